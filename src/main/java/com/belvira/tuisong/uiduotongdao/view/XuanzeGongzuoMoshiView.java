/*
 * Shows the work mode choices for a channel, highlights the one stored in the channel's
 * description, and saves a new choice to the device. Clicking a card only changes modelflag and
 * the highlight. The save button runs MoshiFengjiChaxun, which shows a progress dialog and sends
 * the mode through TouchuanBL with a five-second timeout. A reply with result "00" writes the mode
 * back into the channel's description and database record and notifies switchListener; a failed
 * reply or the timeout shows a toast instead, with the UI work moved onto the UI thread through
 * titleTV.post.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

public class XuanzeGongzuoMoshiView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView titleTV;
    private TextView XiankongTV1;
    private TextView XiankongTV2;
    private CardView liangxianLianguanTV;
    private CardView sanxianLianguanTV;
    private CardView liangxianSiguanTV;
    /**
     * Selected mode: 0 and 1 come from the two visible cards, 2 only from a stored description. It
     * is kept as hex in the channel description.
     */
    private int modelflag = 0;
    private Channel currentChannel;
    private MYProgrssDialog myProgrssDialog;
    private int SetQuery = 0;
    private ChannelManager channelManager;
    private MySwitchListener switchListener;

    public XuanzeGongzuoMoshiView(@NonNull Context context, Channel currentChannel) {
        super(context);
        this.currentChannel = currentChannel;
        init(context);
    }

    public XuanzeGongzuoMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public XuanzeGongzuoMoshiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanzeGongzuoMoshiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fengji_channel_moshi, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        XiankongTV1 = findViewById(R.id.XiankongTV1);
        XiankongTV2 = findViewById(R.id.XiankongTV2);
        liangxianLianguanTV = findViewById(R.id.liangxianLianguanTV);
        sanxianLianguanTV = findViewById(R.id.sanxianLianguanTV);
        liangxianSiguanTV = findViewById(R.id.liangxianSiguanTV);


        // The third card is hidden, so mode 2 can be highlighted but not picked here.
        liangxianSiguanTV.setVisibility(GONE);
        titleTV.setText(R.string.UIGongzuoMoshiShezhi);
        XiankongTV1.setText(R.string.UIGongzuoMoshiShezhi1);
        XiankongTV2.setText(R.string.UIGongzuoMoshiShezhi2);

        channelManager = new ChannelManager();
    }

    /**
     * Reloads the mode from the new channel and refreshes the highlight.
     */
    public void setChannel(Channel channel) {
        currentChannel = channel;
        initData();
    }

    /**
     * The description is read as hex, so "01" gives mode 1. A description rejected by
     * StringTool.getIsNull keeps the current modelflag, and non-hex text makes parseInt throw.
     */
    private void initData() {
        if (currentChannel == null)
            return;
        String description = currentChannel.getDescription();
        if (!StringTool.getIsNull(description)) {
            modelflag = Integer.parseInt(description, 16);
        }
        setXuanzeUI();
    }

    private void initClick() {
        liangxianLianguanTV.setOnClickListener(this);
        sanxianLianguanTV.setOnClickListener(this);
        findViewById(R.id.baocunBT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liangxianLianguanTV:
                modelflag = 0;
                setXuanzeUI();
                break;
            case R.id.sanxianLianguanTV:
                modelflag = 1;
                setXuanzeUI();
                break;
            case R.id.baocunBT:
                MoshiFengjiChaxun(context, 1);
                break;
        }
    }

    /**
     * Resets all three cards to the plain background before marking the selected one; a modelflag
     * outside 0 to 2 leaves none marked.
     */
    private void setXuanzeUI() {
        liangxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        sanxianLianguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        liangxianSiguanTV.setBackgroundResource(R.drawable.yuanjiaobeijing);
        switch (modelflag) {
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

    /**
     * 发送工作模式设置
     */
    public void MoshiFengjiChaxun(Context context, int isQueding) {
        this.context = context;
        // isQueding 0 shows the query message and any other value the save message; the save
        // button always passes 1.
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog, context.getString(isQueding == 0 ? R.string.StrChaxunXitongXinxi : R.string.shuju_baocun_tishi), 0, 0);
        shezhi(context, currentChannel);
    }

    /**
     * With no channel, only the dialog is closed. Otherwise a one-shot Timer reports a timeout
     * after 5000 ms unless a reply cancels it first. The reply listener is registered before the
     * request is sent, and the mode goes out as hex passed through puJianchaNum with width 8.
     */
    private void shezhi(Context context, Channel channel) {
        if (channel == null) {
            if (myProgrssDialog != null)
                myProgrssDialog.dismiss();
            return;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run stops the timer's thread after this single firing.
                timer.cancel();
                setErrorUI(getResources().getString(R.string.over_time));
            }
        }, 5000);
        TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
        touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity request2_4GEntity) {
                if (timer != null)
                    timer.cancel();
                setData(request2_4GEntity);
            }
        });
        SetQuery = 1;
        touchuanBL.ShezhiWenkongqi(channel.getAddress(), SetQuery, 0, TouchuanUtil.puJianchaNum(Integer.toHexString(modelflag), 8));

    }

    /**
     * The timer fires on its own thread, so closing the dialog and showing the toast are posted
     * through titleTV to the UI thread.
     */
    private void setErrorUI(final String msg) {
        titleTV.post(new Runnable() {
            @Override
            public void run() {
                if (myProgrssDialog != null)
                    myProgrssDialog.dismiss();
                Mytoast.show(context, msg);
            }
        });
    }

    /**
     * Only result "00" counts as success. The mode is then saved as two hex digits in the
     * description, where initData reads it back, and the channel record is updated. The dialog is
     * closed and switchListener.queding receives the same string on the UI thread. Any other
     * result shows the setup-failure toast.
     */
    private void setData(Request2_4GEntity request2_4GEntity) {
        boolean isSueecss = false;
        if ("00".equals(request2_4GEntity.getResult())) {
            isSueecss = true;
            final String moshi = TouchuanUtil.puJianchaNum(Integer.toHexString(modelflag), 2);
            currentChannel.setDescription(moshi);
            channelManager.UpdateChannelByDescription(currentChannel);
            titleTV.post(new Runnable() {
                @Override
                public void run() {
                    if (myProgrssDialog != null)
                        myProgrssDialog.dismiss();
                    if (switchListener != null)
                        switchListener.queding(moshi);
                }
            });
        }
        if (!isSueecss) {
            setErrorUI(getResources().getString(R.string.str_setup_fail));

        }
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
