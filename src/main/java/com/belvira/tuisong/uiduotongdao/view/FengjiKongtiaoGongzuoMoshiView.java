/*
 * Lets the user view a fan air-conditioner channel's working mode, queried from the device, and
 * pick another from a dialog. Constructing with a channel calls MoshiFengjiChaxun, which shows a
 * progress dialog, arms a 5-second timeout and sends the query through TouchuanBL. The reply
 * reaches setData inside the listener callback, and each UI change is posted through titleTV. Both
 * the timeout and a rejected reply end in setErrorUI. intModel holds the mode shown, and
 * setModelUI maps it to one of two labels.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调控制工作模式设置
 */
public class FengjiKongtiaoGongzuoMoshiView extends FrameLayout implements View.OnClickListener {

    private Channel currentChannel;
    private TextView XiankongTV;//点击这里选择工作模式
    private Context context;
    private TextView titleTV;
    private MYProgrssDialog myProgrssDialog;
    private LinearLayout zhu_LL;
    /**
     * setData accepts a reply only while this is 0. chaxun always sets it to 0 before sending.
     */
    private int SetQuery=0;//0查询，1更新
    /**
     * 0 shows the first mode label, and any other value shows the second.
     */
    private int intModel=0;//工作模式

    /**
     * Only this constructor sets the channel before init, so only it queries the device at
     * construction.
     */
    public FengjiKongtiaoGongzuoMoshiView(@NonNull Context context, Channel channel) {
        super(context);
        this.currentChannel = channel;
        init(context);
    }

    public FengjiKongtiaoGongzuoMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FengjiKongtiaoGongzuoMoshiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FengjiKongtiaoGongzuoMoshiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_kongtiao_gongzuo_moshi_shezhi, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        titleTV = (TextView) this.findViewById(R.id.titleTV);
        XiankongTV = (TextView) this.findViewById(R.id.XiankongTV);
        zhu_LL = (LinearLayout) this.findViewById(R.id.zhu_LL);
    }

    public void setChannel(Channel channel) {
        this.currentChannel = channel;

    }

    private void initData() {
        if (currentChannel == null) {
            return;
        }
        MoshiFengjiChaxun(context, 0);
    }

    private void initClick() {
        zhu_LL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhu_LL:
                shezhiMoshi();
                break;
            default:
                break;
        }

    }

    /**
     * 设置模式
     */
    private void shezhiMoshi() {
        // Shows XuanzeGongzuoMoshiView in a dialog, and either button closes the dialog.
        ShowDialog showDialog=new ShowDialog(context);
        XuanzeGongzuoMoshiView gongzuoMoshiView = new XuanzeGongzuoMoshiView(context, currentChannel);
        gongzuoMoshiView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (object!=null){
                    String str= (String) object;
                    // The picked value is parsed as a hex string, so "01" gives 1 and the second
                    // label. A non-hex string throws NumberFormatException. Nothing is sent to the
                    // device from here.
                    intModel= Integer.parseInt(str,16);
                    setModelUI();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(gongzuoMoshiView);
    }


    /**
     * 界面数据查询
     */
    public void MoshiFengjiChaxun(Context context,int query) {
        this.context = context;
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        // A query value of 0 picks the system-info message, and any other value picks the saving
        // message.
        String msg=context.getString(query==0?R.string.StrChaxunXitongXinxi:R.string.shuju_baocun_tishi);
        myProgrssDialog.shows(myProgrssDialog, msg,0,0);
        // The query value is also stored on the channel as RGBCodeFlag.
        currentChannel.RGBCodeFlag = query;
        chaxun(context, currentChannel);

    }

    private void chaxun(Context context, Channel currentChannel) {
        if (currentChannel == null) {
            return;
        }
        final Timer timer = new Timer();//定义个定时器,这里是超时处理，相当于是需要就开启，不需要就停止
        // After 5 seconds the task runs on the Timer's own thread and only closes the progress
        // dialog through setErrorUI.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                setErrorUI("");
                timer.cancel();
            }
        }, 5000);

        TouchuanBL instance = TouchuanBL.getInstance(context);
        // A reply cancels the timeout, reveals zhu_LL and hands the entity to setData.
        instance.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity entity) {
                if (timer != null) {
                    timer.cancel();
                }
                // Posted to the view so the visibility change runs on the UI thread.
                titleTV.post(new Runnable() {
                    @Override
                    public void run() {
                        zhu_LL.setVisibility(VISIBLE);
                    }
                });
                setData(entity);
            }
        });

        // The request is sent with SetQuery 0 and mode 0, whatever query value was passed to
        // MoshiFengjiChaxun.
        SetQuery=0;
        //查询工作模式
        instance.ShezhiWenkongqi(currentChannel.getAddress(), SetQuery,0, null);

    }

    private void setErrorUI(final String strCmd) {
        // Posts to the UI thread, closes the dialog, and shows strCmd as a toast unless
        // StringTool.getIsNull reports it as null.
        titleTV.post(new Runnable() {
            @Override
            public void run() {
                if (myProgrssDialog != null) {
                    myProgrssDialog.dismiss();
                }
                if (!StringTool.getIsNull(strCmd)) {
                    Mytoast.show(context, strCmd);
                }
            }
        });
    }

    /**
     * 更新界面
     */

    private void setData(Request2_4GEntity entity) {
        // b records whether the reply was accepted. Any other outcome falls through to the
        // connection-failure toast.
        boolean b=false;
        //查询/更新工作模式
        if ("00".equals(entity.getResult())&&SetQuery==0) {
            String str = entity.getData();
            // Shorter data counts as a failure. The last slice below starts at offset 10.
            if (str.length() >= 12) {
                //1bit设置标识		0查询  1更新
                String ShezhiType = TouchuanUtil.mySubstring(str, 0, 2);
                //空调工作模式
                String KongtiaoGongzuoMoshi = TouchuanUtil.mySubstring(str, 2, 8);

                // The count field is parsed as hex. A reply is accepted only when the count is 1
                // and the type is "00". In that case the mode slice is parsed as hex, so a slice
                // that parses to 1 shows the second label.
                int ShuliangStr = Integer.parseInt(TouchuanUtil.mySubstring(str, 10, 2), 16);
                if (1 == ShuliangStr&&"00".equals(ShezhiType)) {
                    b = true;
                    intModel= Integer.parseInt(KongtiaoGongzuoMoshi,16);
                    titleTV.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myProgrssDialog != null) {
                                myProgrssDialog.dismiss();
                            }
                            setModelUI();
                        }
                    });

                }
            }
        }
        if (!b) {
            setErrorUI(getResources().getString(R.string.str_connect_fail));
        }
    }

    private void setModelUI() {
        if (intModel==0){
            XiankongTV.setText(R.string.UIGongzuoMoshiShezhi1);
        }else {
            XiankongTV.setText(R.string.UIGongzuoMoshiShezhi2);
        }
    }
}
