/*
 * Shows three fan wiring choices as cards, marks the one the device reports, and writes the chosen
 * one back on save. Querying and saving share MoshiFengjiChaxun: 0 reads and 1 saves. That value
 * is carried on the channel's RGBCodeFlag and sent with fengjimoshi through TouchuanBL. A 5-second
 * timer shows a timeout toast if no reply comes first. A reply cancels the timer, stores the
 * reported mode and redraws the cards.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryRGBChannelStateListener;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

/**
 *风机灯开关模式判断
 */
public class FengjiPanduanView extends FrameLayout implements View.OnClickListener {

    private Channel currentChannel;
    private CardView liangxianLianguanTV;
    private CardView sanxianLianguanTV;
    private CardView liangxianSiguanTV;
    private Button baocunBT;
    private Context context;
    private MYProgrssDialog myProgrssDialog;
    /**
     * The selected mode, where 0, 1 and 2 match the three cards. Card taps and device replies both
     * set it, and it is sent with every query or save.
     */
    private int fengjimoshi=0;

    /**
     * Only this constructor sets the channel before init, so only it queries the device at
     * construction.
     */
    public FengjiPanduanView(@NonNull Context context, Channel channel) {
        super(context);
        this.currentChannel = channel;
        init(context);
    }

    public FengjiPanduanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FengjiPanduanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FengjiPanduanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_fengji_channel_moshi, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        liangxianLianguanTV = (CardView) this.findViewById(R.id.liangxianLianguanTV);
        sanxianLianguanTV = (CardView) this.findViewById(R.id.sanxianLianguanTV);
        liangxianSiguanTV = (CardView) this.findViewById(R.id.liangxianSiguanTV);
        baocunBT = (Button) this.findViewById(R.id.baocunBT);

    }

    public void setChannel(Channel channel) {
        this.currentChannel = channel;

    }

    /***********风机分析来源这个通道的情况为了后面的切换模式**********/
    private void initData() {
        if (currentChannel == null) {
            return;
        }
        MoshiFengjiChaxun(context, 0);
    }

    private void initClick() {
        liangxianLianguanTV.setOnClickListener(this);
        sanxianLianguanTV.setOnClickListener(this);
        liangxianSiguanTV.setOnClickListener(this);
        baocunBT.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Card taps only change the local selection and highlight. Nothing is sent until save.
        switch (v.getId()) {
            case R.id.liangxianLianguanTV:
                fengjimoshi=0;
                setMoshi();
                break;
            case R.id.sanxianLianguanTV:
                fengjimoshi=1;
                setMoshi();
                break;
            case R.id.liangxianSiguanTV:
                fengjimoshi=2;
                setMoshi();
                break;
            case R.id.baocunBT:
                baocun();
                break;
        }
    }


    /**
     * 界面数据查询
     */
    public void MoshiFengjiChaxun(Context context,int query) {
        this.context = context;
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        String msg=context.getString(query==0?R.string.StrChaxunXitongXinxi:R.string.shuju_baocun_tishi);
        myProgrssDialog.shows(myProgrssDialog,msg,0,0);
        // The query value is stored on the channel as RGBCodeFlag and passed as the second
        // argument of QueryFengjiChannelState.
        currentChannel.RGBCodeFlag = query;
        chaxun(context, currentChannel);

    }

    private void chaxun(Context context, Channel currentChannel) {
        if (currentChannel == null) {
            return;
        }
        final Timer timer = new Timer();//定义个定时器,这里是超时处理，相当于是需要就开启，不需要就停止
        // After 5 seconds the task runs on the Timer's own thread and cancels the timer. It then
        // posts to the UI thread to close the dialog and show the timeout toast.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                liangxianLianguanTV.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myProgrssDialog != null) {
                            myProgrssDialog.dismiss();
                        }
                        Mytoast.show(context, getResources().getString(R.string.over_time));
                    }
                });
            }
        }, 5000);

        TouchuanBL instance = TouchuanBL.getInstance(context);
        instance.setQueryRGBChannelStateListener(new QueryRGBChannelStateListener() {
            @Override
            public void returnQueryRGBChannelState(String strCmd) {
                if (timer != null) {
                    timer.cancel();
                }
                if (!StringTool.getIsNull(strCmd)) {
                    // A non-empty reply is parsed as hex into fengjimoshi, so "02" selects the
                    // third card. A non-hex reply throws NumberFormatException. An empty reply
                    // keeps the current selection.
                    fengjimoshi = Integer.parseInt(strCmd, 16);
                }
                liangxianLianguanTV.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myProgrssDialog != null) {
                            myProgrssDialog.dismiss();
                        }
                        setMoshi();
                    }
                });

            }
        });
        // The current fengjimoshi is sent along, and when saving it is the value being written.
        instance.QueryFengjiChannelState(currentChannel.getAddress(), currentChannel.RGBCodeFlag, fengjimoshi);

    }


    /**
     * 保存
     */
    private void baocun() {
        // Saving reuses the query path with 1, so the reply also refreshes the highlighted card.
        MoshiFengjiChaxun(context, 1);
    }

    /**
     * 设置界面的切换类型
     */
    private void setMoshi() {
        // All three cards are reset first so that at most one stays highlighted. A value outside 0
        // to 2 leaves none highlighted.
        liangxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        sanxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        liangxianSiguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        switch (fengjimoshi) {
            case 0:
                liangxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing_xuanzhong);
                break;
            case 1:
                sanxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing_xuanzhong);
                break;
            case 2:
                liangxianSiguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing_xuanzhong);
                break;
        }
    }
}
