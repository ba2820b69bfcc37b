/*
 * Moves a set of channels onto a new RF channel in two phases and reports progress through one
 * UIShuaxinListener. setTiaopinChannels resets the session and starts a handshake in which
 * sendWoshou addresses one channel at a time. It moves on when a matching reply reaches woshou or
 * when a 2500 ms timer fires. After the last channel it broadcasts the execute command and also
 * calls setTiaopin on the main link. zhixing records each channel that reports back and posts
 * entity 3 once every acknowledged channel is on the new channel; otherwise the broadcast timer
 * posts it. The single timer field is reused across these phases, so timerclear cancels only the
 * most recent one.
 */
package com.belvira.tiaopin.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belvira.entity.UIShuaxinEntity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.UIShuaxinListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.listener.TiaopinListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通道调频，扫频工具类
 *
 */
public class TiaopinUtil implements ShezhiZhuangtaiListener {

    /**
     * Index 0 to 11, which getXindaoStr reaches as type minus 71.
     */
    private static final String[] xindaos = new String[]{
            "2471MHz","2472MHz","2473MHz","2474MHz",
            "2475MHz","2476MHz","2477MHz","2478MHz",
            "2479MHz","2480MHz","2481MHz","2482MHz"} ;

    private ControlBL controlBL;
    private TouchuanBL touchuanBL;

    private UIShuaxinListener uiShuaxinListener;
    private List<huilu> channels;//选中的调频的集合 被选择的目标
    private int rf_channel_num;// 新的频道信道
    /**
     * Index into channels of the channel now in its handshake; it equals channels.size() once all
     * have been tried.
     */
    private int  sendPosition = 0;
    /**
     * Holds the timeout of setTiaopin, the current per-channel handshake or the broadcast,
     * whichever was assigned last.
     */
    private Timer timer; //定时器
    /**
     * Eight characters sent with every handshake; replies whose first eight characters differ
     * belong to another session and are ignored.
     */
    private String RandomSn;// 随机包号
    /**
     * True from the moment the broadcast starts until the next setTiaopinChannels.
     */
    private boolean isSendtiaopinflag = false; //是否发送了调频指令  false 没有发送

    /**
     * Both links are shared singletons built from the application context, so this object holds no
     * Activity.
     */
    public TiaopinUtil() {

        Context applicationContext = YtlAppliction.getInstance().getApplicationContext();
        controlBL = ControlBL.getInstance(applicationContext); //主线
        touchuanBL = TouchuanBL.getInstance(applicationContext);//透传
    }

    public void setTiaopin(int flag, int rf_channel_num){

        // Once the broadcast has started, the broadcast timer already covers the timeout, and
        // creating a second one here would replace it in the timer field.
        if (!isSendtiaopinflag) {
            // 未发送调频指令时使用定时器
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (uiShuaxinListener != null){
                        uiShuaxinListener.shuaxinUI(new UIShuaxinEntity(1));
                    }
                }
            },2500);
        }

        // With flag 0 the reply's own rf_channel_num is reported with state 6; any other flag
        // echoes the requested number.
        controlBL.tiaopin(flag, rf_channel_num, new TiaopinListener() {
            @Override
            public void resultEntity(JsonResultBase result) {

                // Cancels this call's own timeout Timer, so a reply prevents the pending timeout
                // entity from also reaching the UI. The broadcast timer is left running.
                if (!isSendtiaopinflag) timerclear();

                if (result.getCode() == 0){

                    UIShuaxinEntity uiShuaxinEntity = new UIShuaxinEntity(5);

                    if (flag == 0){
                        try {
                            // If the data is not a JSONObject or lacks the key, the exception is
                            // caught and entity 5 is still posted without progress or state 6.
                            String rf_channel_num1 = ((JSONObject) result.getData()).getIntValue("rf_channel_num") + "";
                            uiShuaxinEntity.setProgrssnum(Integer.parseInt(rf_channel_num1));
                            uiShuaxinEntity.setState(6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        if (isSendtiaopinflag)
                            uiShuaxinEntity.setFlag(1); //发了透传的指令
                        // This is the method parameter, not the field, because the parameter
                        // shadows it inside the callback.
                        uiShuaxinEntity.setProgrssnum(rf_channel_num);
                    }

                    if (uiShuaxinListener != null){
                        uiShuaxinListener.shuaxinUI(uiShuaxinEntity);
                    }

                }else{
                    if (uiShuaxinListener != null){
                        // Any non-zero code is reported as entity type 2 with this message,
                        // whatever the flag.
                        uiShuaxinListener.shuaxinUI(new UIShuaxinEntity("操作失败!请检查您的器件是否支持此功能", 2));
                    }
                }

            }
        });
    }

    public void setUiShuaxinListener(UIShuaxinListener uiShuaxinListener) {
        this.uiShuaxinListener = uiShuaxinListener;
    }

    //定时器清除方法
    private void timerclear(){
        // Null only before the first timer is made; cancelling a timer whose task already ran does
        // nothing.
        if (null != timer)  timer.cancel();
    }

    //透传逻辑

    public void setTiaopinChannels(List<huilu> channels, int rf_channel_num) {
        // channels must be non-null; an empty list skips the handshake and goes straight to the
        // broadcast.
        this.channels = channels;
        this.rf_channel_num = rf_channel_num;
        isSendtiaopinflag = false;
        RandomSn = StringTool.generateRandomString(8); //包号
        sendPosition = 0;

        // The listener is registered before the first send so that an early reply is not lost.
        touchuanBL.setShezhiZhuangtaiListener(this); //监听设置状态的返回
        sendWoshou(); //发送透传的包

    }

    //外面通过打开界面通过 setTiaopinChannels 中调用了sendWoshou 。而第一次 ShezhiZhuangtaiListener 接口收到数据后，会再次调用。
    private void sendWoshou() {
        // Reached once from setTiaopinChannels and then after each reply or timeout; the flag
        // check keeps the broadcast to one per session.
        if (sendPosition >= channels.size()){
            //channels是list集合 如果执行过一次 数据下面的条件不再执行
            if (!isSendtiaopinflag)
                sendTiaopinOnCannels(); // 发送执行广播指令
            return;
        }
        final Timer current = new Timer();
        // A new timer per channel lets a late-firing task detect that it is stale.
        timer = current;
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TiaopinUtil.this) {
                    // If woshou has already advanced and set a newer timer, this task exits, so a
                    // reply and a timeout cannot both move past the same channel.
                    if (timer != current) return;
                    sendPosition++;
                    sendWoshou();
                }
            }
        },2500);

        huilu huilu = channels.get(sendPosition);
        // 1 marks a channel as unacknowledged; woshou sets 0 on a "00" reply, and zhixing waits
        // only for channels at 0.
        huilu.errorid = 1;
        // The last argument grows by 10 per position: position 0 sends 50 and position 3 sends 80.
        touchuanBL.tiaopinWoshou(huilu.getDizhi(), RandomSn, rf_channel_num  , sendPosition * 10 + 50 );

        if (uiShuaxinListener != null){
            UIShuaxinEntity uiShuaxinEntity = new UIShuaxinEntity(4);
            // Progress is 1-based, so the first channel reports 1.
            uiShuaxinEntity.setProgrssnum(sendPosition + 1);
            uiShuaxinListener.shuaxinUI(uiShuaxinEntity);
        }

    }

    //发送执行广播指令
    private void sendTiaopinOnCannels() {
        // Set before setTiaopin is called, so that call creates no timeout of its own and tags its
        // success with flag 1.
        isSendtiaopinflag = true;

        // The wait grows with the channel count, for example 4 channels give 4 × 300 + 3000 = 4200
        // ms before entity 3 is posted.
        long time = channels.size() * 300L + 3000L;

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (uiShuaxinListener != null){
                    uiShuaxinListener.shuaxinUI(new UIShuaxinEntity(3));
                }
            }
        },time);

        touchuanBL.tiaopinZhixing( RandomSn, rf_channel_num );                  //另外一个接口 发广播发送透传
        setTiaopin(1, rf_channel_num);                                //透传之后利用主线
    }

    public static String getXindaoStr(int type){

        // Clamped at both ends: 75 gives index 4, "2475MHz"; 60 gives index 0 and 90 gives index
        // 11.
        int xindao = type-71;
        if (xindao < 0) xindao = 0;
        if (xindao >= xindaos.length) xindao = xindaos.length-1;

        return TiaopinUtil.xindaos[xindao];
    }

    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity request2_4GEntity) {

        // Commands other than these two are ignored.
        if (request2_4GEntity.getCmd() == 24562){
            woshou(request2_4GEntity);
        }else if (request2_4GEntity.getCmd() == 24564){
            zhixing(request2_4GEntity);
        }
    }

    private void woshou(Request2_4GEntity request2_4GEntity) {
        String data = request2_4GEntity.getData();

        String head = TouchuanUtil.mySubstring(data, 0, 8);
        String errorid = TouchuanUtil.mySubstring(data, 8, 2);

        // The first eight characters of the reply must match this session's packet number.
        if (head.equals(RandomSn)){
            // Uses the same monitor as the handshake timer task, so only one of them advances
            // sendPosition for a given channel.
            synchronized (this) {
                if ("00".equals(errorid)){
                    huilu huilu = channels.get(sendPosition);
                    huilu.errorid = 0 ;
                }

                timerclear();
                sendPosition ++;
                sendWoshou();
            }
        }

    }

    private void zhixing(Request2_4GEntity request2_4GEntity) {
        String data = request2_4GEntity.getData(); //执行指令
        // An empty execute reply changes nothing and posts nothing.
        if (StringTool.getIsNull(data)) return;
        for (int i = 0; i < channels.size(); i++) {
            huilu huilu = channels.get(i);
            // Only the first channel whose address matches the sender is updated.
            if (huilu.getDizhi().equals(request2_4GEntity.getSourceID())){
                huilu.xindaoType = rf_channel_num ;//信道 刷新数据
                break;
            }
        }

        boolean send = true;

        for (int i = 0; i < channels.size(); i++) {
            huilu huilu = channels.get(i);
            // Channels still at errorid 1 never answered the handshake and are not waited for.
            if (huilu.xindaoType != rf_channel_num && huilu.errorid == 0){
                send = false;
                break;
            }
        }

        // Completion cancels the broadcast timer and posts the same entity 3 that its timeout
        // would have posted.
        if (send) {
            DebugLog.E_Z("清空定时器--");
            timerclear();
            if (uiShuaxinListener != null){
                uiShuaxinListener.shuaxinUI(new UIShuaxinEntity(3));
            }
        }

    }
}
