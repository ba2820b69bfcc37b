/*
 * Walks a TV remote through three infrared matching steps and then queries the result, all driven
 * by messages on one Handler. sendData sends the current step through TouchuanBL and starts a
 * 30-second timeout. A success reply (what 1) waits 3 seconds and then either advances the step
 * (what 3) or starts the result query (what 4). A failure reply or a timeout (what 2) shows retry,
 * skip and close. The query reply is written to the infrared code table and then reported as
 * success (what 5) or failure (what 6). jinduBushu, istiaoguo and timer are the shared state that
 * every path reads or resets.
 */
package com.belvira.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.listener.HongwaiYaokongPipeiJieguoListener;
import com.belvira.tuisong.listener.HongwaiYaokongPipeiListener;
import com.belvira.tuisong.listener.ReStartAnimationListener;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 电视遥控器匹配
 */
public class DialoDianshiYaokongPipeiView extends FrameLayout implements View.OnClickListener, HongwaiYaokongPipeiListener, HongwaiYaokongPipeiJieguoListener {

    private ImageView guanbi;
    private TextView tishiTV;
    private Context context;
    private Button queding_BT;
    private LinearLayout PipeiYaokongLL;
    private ProgressBar progressbar;
    private TextView chenggongTV;
    private MySwitchListener switchListener;
    private TouchuanBL touchuanBL;
    private ChannelManager channelManager;
    private Button tiaoguo_BT;

    /**
     * channel and Jidinghetype are assigned before init because init sends the first step straight
     * away.
     */
    public DialoDianshiYaokongPipeiView(@NonNull Context context, Channel channel1, int Jidinghetype) {
        super(context);

        this.channel = channel1;
        this.Jidinghetype = Jidinghetype;

        init(context);
    }

    /**
     * Current step, 1 to 3; a value above 3 means the steps are done and the query comes next.
     */
    private int jinduBushu = 1;//进度步数

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_dianshi_pipeiyaokong_view, this);

        //初始化view
        initview();
        //初始化监听
        iniclick();
        //初始化数据
        initData();
    }

    private void initview() {
        tishiTV = (TextView) findViewById(R.id.tishiTV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        PipeiYaokongLL = (LinearLayout) findViewById(R.id.PipeiYaokongLL);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        guanbi = (ImageView) findViewById(R.id.guanbi);
        chenggongTV = (TextView) findViewById(R.id.chenggongTV);
        tiaoguo_BT = (Button) findViewById(R.id.tiaoguo_BT);

        touchuanBL = new TouchuanBL(context);
        channelManager = new ChannelManager();
    }

    private void iniclick() {
        queding_BT.setOnClickListener(this);
        guanbi.setOnClickListener(this);
        tiaoguo_BT.setOnClickListener(this);
    }

    private void initData() {
        istiaoguo=false;
        sendData();
        sendDataUI();
    }

    private int sendDevtype = 0;

    private void sendData() {
        if (channel != null) {


            // Jidinghetype 0, 1 and 2 map to device types 2, 3 and 4; any other value keeps 2.
            sendDevtype = 2;
            switch (Jidinghetype){
                case 0:
                    sendDevtype=2;
                    break;
                case 1:
                    sendDevtype=3;
                    break;
                case 2:
                    sendDevtype=4;
                    break;
            }
            String sendFour = "";
            String sendEight = "";
            // Each step has its own pair of codes; a step outside 1–3 sends "00" with an empty
            // step code.
            switch (jinduBushu) {
                case 1:
                    sendEight = "01";
                    sendFour = "0A";
                    break;
                case 2:
                    sendEight = "02";
                    sendFour = "0B";
                    break;
                case 3:
                    sendEight = "03";
                    sendFour = "0D";
                    break;
                default:
                    sendEight = "";
                    sendFour = "00";
                    break;
            }

            // Once a skip has happened, every later step is sent with "02" in place of its own
            // step code.
            if (istiaoguo) {
                sendEight = "02";//跳过
            }
            touchuanBL.setHongwaiYaokongPipeiListener(this);
            touchuanBL.HongwaiYaokongPipei(channel.getAddress(), sendDevtype, sendFour, sendEight);
            // If no reply arrives within 30 seconds, message 2 fires with arg1 0, which shibaiUI
            // shows as a timeout rather than a failure.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 30000);
        }
    }


    private void sendDataUI() {
        // While a step is pending, close, retry and skip are hidden so the user cannot start a
        // second send.
        progressbar.setVisibility(VISIBLE);
        PipeiYaokongLL.setVisibility(VISIBLE);
        guanbi.setVisibility(INVISIBLE);
        queding_BT.setVisibility(GONE);
        tiaoguo_BT.setVisibility(GONE);
        chenggongTV.setVisibility(GONE);

        switch (jinduBushu) {
            case 1:
                tishiTV.setText(R.string.StrHongwaiTishiDianyuan);
                break;
            case 2:
                tishiTV.setText(R.string.StrHongwaiTishiJingyin);
                break;
            case 3:
                tishiTV.setText(R.string.StrHongwaiTishiCaidan);
                break;
        }
        PipeiYaokongLL.startLayoutAnimation();

        try {
            Animation a = AnimationUtils.loadAnimation(context, R.anim.amin_showprogrss);
            a.setAnimationListener(new ReStartAnimationListener());
            tishiTV.clearAnimation();
            tishiTV.startAnimation(a);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private Timer timer;
    /**
     * Built with no Looper argument, so it runs on the thread that constructs the view; timer
     * threads and transport callbacks reach the widgets only through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any incoming message cancels the pending 30-second timer, so a reply and its timeout
            // cannot both act.
            if (timer != null) {
                timer.cancel();
            }

            switch (message.what) {
                case 1://发送成功
                    wanchengUI();


                    // This 3s delay is not kept in the timer field, so no message cancels it. It
                    // ends its own thread when it runs. After step 3 it moves on to the result query.
                    final Timer buzhouTimer = new Timer();
                    buzhouTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            buzhouTimer.cancel();
                            // After step 3, 3+1 > 3, so message 4 starts the query; after steps 1
                            // and 2, message 3 advances.
                            if (jinduBushu + 1 > 3) {
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }, 3 * 1000);
                    break;
                case 2://发送失败
                    // arg1 is 1 only when the device reported a failure; a timer-posted message
                    // leaves it at 0.
                    boolean isFailt = message.arg1 == 1;
                    shibaiUI(isFailt);
                    break;
                case 3://发送下一步
                    // Increments before sending so sendData and sendDataUI pick up the new step's
                    // codes and prompt.
                    jinduBushu++;
                    sendData();
                    sendDataUI();
                    break;
                case 4://查询结果

                    chaxunJieguo();
                    chaxunJieguoUI();

                    break;
                case 5://查询成功
                    Mytoast.show(context, context.getResources().getString(R.string.StrPipeiChenggong));
                    // Jidinghetype+2 is the same device type that sendData uses for types 0–2.
                    ChannelParamUtil.gengxinParam(channel, channelManager, Jidinghetype + 2);
                    if (switchListener != null) {
                        switchListener.queding("0");
                    }
                    break;
                case 6://查询异常
                    chaxunShibaiUI();
                    break;
            }

            return false;
        }
    });

    /**
     * 匹配完成
     */
    private void wanchengUI() {
        progressbar.setVisibility(INVISIBLE);
        PipeiYaokongLL.setVisibility(GONE);
        tishiTV.clearAnimation();

        switch (jinduBushu) {
            case 1:
                tishiTV.setText(R.string.StrDiyibu);
                break;
            case 2:
                tishiTV.setText(R.string.StrDierbu);
                break;
            case 3:
                tishiTV.setText(R.string.StrDisanbu);
                break;
        }
        chenggongTV.setVisibility(VISIBLE);
        //淡入动画
        Animation a = AnimationUtils.loadAnimation(context, R.anim.danru);
        chenggongTV.startAnimation(a);


        chenggongTV.setTextColor(context.getResources().getColor(R.color.lanse));
        chenggongTV.setText(R.string.StrCaozuowanchengZhixingXiayibu);
    }

    /**
     * 失败时显示 重试、跳过 和关闭
     *
     * @param isSibaishibai 是否是匹配失败，否则为超时
     */
    private void shibaiUI(boolean isSibaishibai) {
        PipeiYaokongLL.setVisibility(GONE);
        progressbar.setVisibility(INVISIBLE);

        queding_BT.setVisibility(VISIBLE);
        guanbi.setVisibility(VISIBLE);

        tishiTV.clearAnimation();
        tiaoguo_BT.setVisibility(VISIBLE);

        chenggongTV.setVisibility(VISIBLE);
        chenggongTV.setTextColor(context.getResources().getColor(R.color.maroon));
        // The retry text differs for a reported failure and for a timeout.
        if (isSibaishibai) {
            chenggongTV.setText(R.string.StrCaozuoShibaiChongshi);
        } else {
            chenggongTV.setText(R.string.StrCaozuoChaoshiChongshi);
        }
    }

    private boolean istiaoguo = false;//是否跳过 true 跳过  false 正常流程

    /**
     * 查询结果
     */
    private void chaxunJieguo() {
        if (channel != null) {

            // "03" asks for the normal result; a skipped run asks with "02" instead.
            String sendEight = "03";
            if (istiaoguo) {
                sendEight = "02";//跳过
            }
            int sendDevtype = 2;
            switch (Jidinghetype){
                case 0:
                    sendDevtype=2;
                    break;
                case 1:
                    sendDevtype=3;
                    break;
                case 2:
                    sendDevtype=4;
                    break;
            }
            touchuanBL.setHongwaiYaokongPipeiJieguoListener(this);
            touchuanBL.ChauxnpipeiJieguo(channel.getAddress(), sendDevtype, "00", sendEight);
            //启动一个 30 秒  未查询结果  原因是 没有回复的时候 不会有超时的提示
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(6);//提示查询异常
                }
            }, 30000);
        }
    }

    /**
     * 查询
     */
    private void chaxunJieguoUI() {
        tishiTV.setText(R.string.StrChaxunPipeiYaokong);
        progressbar.setVisibility(VISIBLE);
        chenggongTV.setVisibility(VISIBLE);
        chenggongTV.setTextColor(context.getResources().getColor(R.color.lvse));
        chenggongTV.setText(context.getResources().getString(R.string.StrChaxunPipeiYaokong) + " " + context.getResources().getString(R.string.str_please_wait) + "...");


    }

    private void chaxunShibaiUI() {

        // Resets to step 1, so retry after a failed query starts the whole matching again;
        // istiaoguo keeps its value here.
        jinduBushu = 1;
        progressbar.setVisibility(INVISIBLE);

        queding_BT.setVisibility(VISIBLE);
        guanbi.setVisibility(VISIBLE);
        chenggongTV.setVisibility(VISIBLE);
        chenggongTV.setTextColor(context.getResources().getColor(R.color.maroon));
        chenggongTV.setText(R.string.StrCaozuoShibaiChongshi);
    }

    private Channel channel;
    private int Jidinghetype;

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry resends the current step without changing jinduBushu.
            case R.id.queding_BT:
                sendData();
                sendDataUI();
                break;
            case R.id.guanbi://关闭
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
            case R.id.tiaoguo_BT:
                // Only one skip is allowed per run; initData is the only place that clears the
                // flag.
                if (!istiaoguo) {
                    istiaoguo = true;

                    jinduBushu = jinduBushu + 1;//当前进度加一

                    // Skipping the last step goes straight to the query and hides retry and skip,
                    // since there is no step left to send.
                    if (jinduBushu > 3) {
                        queding_BT.setVisibility(GONE);
                        tiaoguo_BT.setVisibility(GONE);
                        handler.sendEmptyMessage(4);
                    } else {
                        sendData();
                        sendDataUI();
                    }

                } else {
                    // The language check picks the Chinese or English form of the second-skip
                    // notice.
                    if (YuyanUtil.GetIsZhong(context)) {
                        Mytoast.show(context, "对不起，匹配过程中您已经跳过一次了，不可以跳过两次。");
                    } else {
                        Mytoast.show(context, "Sorry, you have already skipped once in the matching process. You can't skip twice.");
                    }
                }

                break;


        }

    }

    /**
     * 遥控器匹配接口返回结果
     *
     * @param state 0 成功，其他为失败
     */
    @Override
    public void returnYaokongPipei(int state, String bin) {
        // State 0 moves the flow on; any other state posts message 2 with arg1 1 to show the
        // failure text.
        if (state == 0) {
            handler.sendEmptyMessage(1);//发送成功消息
        } else {//返回失败消息,更新失败的ui
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * 查询匹配接口返回结果
     *
     * @param state   0 成功，其他为失败
     * @param message 前两位为遥控类型，后四位为按键码
     */
    @Override
    public void returnYaokongPipeiJieguo(int state, String message) {
        if (state == 0) {
            //将结果存入数据库
            try {

                // Results are stored only for channel type 4112 and a message of at least six
                // characters; otherwise nothing is written, yet success is still reported.
                if (4112 == channel.getChannelType() && message.length() >= 6) {
                    String sType = TouchuanUtil.mySubstring(message, 0, 2);
                    String byte211 = TouchuanUtil.mySubstring(message, 2, 4);

                    // The first two hex characters give the remote encoding type, which forms part
                    // of the table key together with the channel id.
                    int Type = Integer.parseInt(sType, 16);

                    // A code of "0000" writes nothing.
                    if (!"0000".equalsIgnoreCase(byte211)) {
                        HongwaiMakuManager hongwaiMakuManager = new HongwaiMakuManager();
                        HongwaiMakuSQLEntity entity = hongwaiMakuManager.GetHongwaiMakuSQLEntitysByChannelIDAndType(channel.getChannelId(), Type);
                        // A non-zero id means a row already exists for this channel and type;
                        // "FFFF" deletes it, and any other code replaces its button code.
                        if (entity.getHongwaiMakuId() != 0) {
                            //根据通道和遥控器id 修改数据库数据
                            //如果是取消
                            if ("FFFF".equalsIgnoreCase(byte211)) {
                                hongwaiMakuManager.delete_entity(entity);
                            } else {
                                entity.setButtonCode(byte211);
                                hongwaiMakuManager.Update(entity);
                            }
                        } else {
                            //看是不是 取消匹配  如果不是 加入数据库
                            if (!"FFFF".equalsIgnoreCase(byte211)) {
                                entity.setChannelid(channel.getChannelId());
                                entity.setEncodingType(Type);
                                entity.setButtonCode(byte211);
                                hongwaiMakuManager.add_entity(entity);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                //告诉查询结果失败
                handler.sendEmptyMessage(6);
                // Returning here stops a failed write from also posting the success message.
                return;
            }

            //告诉查询结果成功
            handler.sendEmptyMessage(5);
        } else {
            //告诉查询结果失败
            handler.sendEmptyMessage(6);
        }
    }


}
