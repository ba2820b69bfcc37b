/*
 * Runs an on-screen check of whether a speaker can receive pushed welcome messages. In default
 * mode it may first look up the room's speaker id, then asks the configured server to push a
 * welcome; in gateway mode (flag 1) it triggers the gateway through TouchuanBL and waits up to
 * five seconds for a reply. After a push succeeds, a question panel asks whether the speaker
 * spoke, and the two answer buttons lead to a success or failure text. Background threads and
 * Timer tasks post numbered messages to one handler that updates the views, and the label on
 * hujiao_BT decides what its next click does.
 */
package com.belvira.tuisong.uixiaoduyinxiang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.state.YT;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * Handles clicks for all of its own controls and receives the gateway's status reply as a
 * ShezhiZhuangtaiListener. The host closes the view through MySwitchListener.quxiao.
 */
public class HujiaoYinxiangView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener {
    /**
     * Question panel asking whether the speaker spoke. showXunwenUI reveals it, and either answer
     * button sets it to GONE again.
     */
    private LinearLayout xunwenLL;
    /**
     * Main action button. Its current text is the state that onClick reads, so any code that
     * changes the label also changes what the next tap does.
     */
    private Button hujiao_BT;
    private ProgressBar progressbar;
    /**
     * Progress and verdict area. showXunwenUI swaps it out for xunwenLL, and the answer buttons
     * swap it back in to show the verdict in shuaxin_TV.
     */
    private FrameLayout frameLayout;
    /**
     * The three step buttons are checked in order by setXulie. A finished query re-enables them,
     * and their clicks are ignored while show is true.
     */
    private RadioButton tishi1_TV;
    private RadioButton tishi2_TV;
    private RadioButton tishi3_TV;
    private ImageView biaozhi1_IV;
    private ImageView biaozhi2_IV;
    private ImageView biaozhi3_IV;
    private Button jieguoBT;
    private Button jieguo2BT;
    /**
     * Status line for error, hint and verdict texts. Only some paths set its colour, so a colour
     * stays until another path changes it.
     */
    private TextView shuaxin_TV;
    /**
     * Its checked state is the inverse of the stored TISHIXIAODUHUANYINGYU preference, so checked
     * means the stored flag is false.
     */
    private CheckBox TixingHujiaoCB;
    /**
     * Shared instance from TouchuanBL.getInstance. hujiaoWangghuan registers this view as its
     * status listener before it triggers the gateway.
     */
    private TouchuanBL touchuanBL;
    /**
     * Chooses how oldHujiao finishes. When true, a success schedules the question panel through
     * the handler and a failure writes the error into shuaxin_TV. When false, it waits three
     * seconds on the calling thread and then shows the panel.
     */
    private boolean iszongjie=true;
    private ControllerManager controllerManager;
    /**
     * One slot shared by the 5 s gateway timeout and the 3 s delay after a reply. Each path
     * cancels the old Timer before replacing it, so a successful reply drops the pending timeout.
     */
    private Timer timer;
    /**
     * Created with the looper of the thread that builds the view, so every case runs there.
     * Message 1 starts hujiao, 2 reports a network or setup failure, 3 carries a server reply from
     * chaxun, 4096 means the gateway accepted, 4097 means it failed or timed out, and 4098 shows
     * the question panel.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    hujiao();
                    break;
                case 2:
                    // This is the default failure text; a String in msg.obj, such as the upload
                    // hint from updatacuid, replaces it. The button comes back with the OK label,
                    // and show is cleared so the step buttons respond again.
                    String checknetwork = context.getResources().getString(R.string.check_your_network);
                    if (msg.obj != null) {
                        checknetwork = (String) msg.obj;
                    }
                    Mytoast.show(context, checknetwork);
                    progressbar.setVisibility(INVISIBLE);
                    hujiao_BT.setText(R.string.double_switch_setting_ok);
                    hujiao_BT.setVisibility(VISIBLE);
                    shuaxin_TV.setVisibility(VISIBLE);
                    shuaxin_TV.setText(checknetwork);
                    show=false;
                    break;
                case 3:
                    try {
                        // arg1 is the flag that chaxun was called with, and it decides how the
                        // reply is unwrapped. mhind was stored by the worker thread just before
                        // this message was sent.
                        int what = msg.arg1;
                        JSONObject msgobj= (JSONObject) msg.obj;
                        // Flag 7 replies are wrapped. Code 0 means the push result is the JSON
                        // text under data, which is parsed and passed to oldHujiao. Any other code
                        // only acts when a message field is present, which is then shown as a
                        // toast and in shuaxin_TV.
                        if (what==7){
                            try {
                                if (!msgobj.isNull("code")) {
                                    int code = msgobj.getInt("code");
                                    if (code==0) {
                                        String data = msgobj.getString("data");
                                        JSONObject object=new JSONObject(data);
                                        oldHujiao(mhind, object);
                                    } else {
                                        if (!msgobj.isNull("message")) {
                                            String message = msgobj.getString("message");
                                            Mytoast.show(context, message);
                                            progressbar.setVisibility(INVISIBLE);
                                            hujiao_BT.setText(R.string.double_switch_setting_ok);
                                            shuaxin_TV.setVisibility(VISIBLE);
                                            shuaxin_TV.setText(message);

                                            // Code 2 offers the upload action: relabelling the
                                            // button makes its next click open showShangchuan
                                            // instead of running the check again.
                                            if (code==2){
                                                //显示上传配置(确定后去上传因为没有上传配置)
                                                hujiao_BT.setVisibility(View.VISIBLE);
                                                hujiao_BT.setText(R.string.act_main_upload);
                                                shuaxin_TV.setText(message+",请上传配置后重试");
                                            }

                                        }

                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            // Replies for flags 4, 5 and 6 go to oldHujiao unchanged, so their
                            // errno and errmsg are read at the top level.
                            oldHujiao(mhind,msgobj);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                // The gateway replied 00. Cancelling first drops the pending 5 s timeout from
                // hujiaoWangghuan, and the question panel follows three seconds later through
                // message 4098.
                case 4096:
                    if (timer!=null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer runs on its own thread, so it only posts a message and
                            // leaves the view work to the handler.
                            handler.sendEmptyMessage(4098);
                        }
                    }, 3000);
                    break;
                // Reached for a gateway reply other than 00 or when no reply comes within 5 s. The
                // timer is cancelled so a later timeout does not repeat this text.
                case 4097:
                    progressbar.setVisibility(INVISIBLE);
                    if (timer!=null){
                        timer.cancel();
                    }

                    // This non-Chinese text is kept unless YuyanUtil reports a Chinese locale.
                    String mess="Überprüfen Sie, ob Ihr Gateway normal eingeschaltet ist und ob die Firmware-Version höher als V5002 ist";
                    if (YuyanUtil.GetIsZhong(context)){
                        mess="检测您的网关是否正常通电，固件版本是否高于V5002";
                    }

                    shuaxin_TV.setVisibility(VISIBLE);
                    shuaxin_TV.setText(mess);
                    break;
                // Only the 3 s task scheduled in case 4096 sends this message.
                case 4098:
                    if (timer!=null){
                        timer.cancel();
                    }
                    showXunwenUI();
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler also call its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    /**
     * Start mode, set only by the first constructor. The default 0 runs the server check, while 1
     * runs the gateway check and changes what the no-answer button reports.
     */
    private int flag=0;
    /**
     * Host callback whose quxiao closes the view. It may be null, and each call site checks it.
     */
    private MySwitchListener mySwitchListener;

    /**
     * 为了区别是否网关唤醒
     * @param context
     * @param flag  默认0   网关1
     */
    public HujiaoYinxiangView(@NonNull Context context,String cuid, int flag) {
        super(context);
        this.cuid = cuid;
        // flag must be set before init, because init reads it to choose the startup path.
        this.flag=flag;
        init(context);
    }

    /**
     * flag stays 0, so init runs the server check with the given cuid.
     */
    public HujiaoYinxiangView(@NonNull Context context, String cuid) {
        super(context);
        this.cuid=cuid;
        init(context);
    }

    /**
     * Layout constructors leave cuid unset and flag at 0, so init takes the server-check path
     * without a known speaker id.
     */
    public HujiaoYinxiangView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HujiaoYinxiangView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String cuid;
    private Context context;

    /**
     * Order matters. initView must look up the views and helpers before initData, initClick and
     * the startup path use them. With flag 0 an empty cuid is first resolved by updatacuid,
     * otherwise hujiao starts at once; any other flag value only builds the UI.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_baiduhujiao, this);
        initView();
        initData();
        initClick();
        if (flag==0){
            if (StringTool.getIsNull(cuid)){
                updatacuid();
            }else {
                hujiao();
            }
        }else if (flag==1){
            hujiaoWangghuan();
        }

    }

    /**
     * 网关唤醒
     */
    private void hujiaoWangghuan() {
        // The 5 s timeout is armed before the gateway is triggered, so a missing reply still ends
        // in message 4097. returnShezhiZhuangtai later reports the gateway's answer.
        hujiao_BT.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.VISIBLE);

        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4097);

            }
        },5000);
        Controller controller=controllerManager.GetDefaultController();
        // The listener is set before the trigger is sent so the gateway's reply is routed to
        // returnShezhiZhuangtai.
        touchuanBL.setShezhiZhuangtaiListener(this);
        touchuanBL.ZhudongChufaEntity(controller.getAddress(),0);

    }

    /**
     * 检查服务器是否绑定cuid
     */
    private void hujiao() {
        // Runs the push-by-smart-switch query (flag 4). hind true means a successful push leads on
        // to the question panel.
        hujiao_BT.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        chaxun(4,true);
    }

    /**
     * On a worker thread, this fetches the speaker name bound to the current room's houseid. On
     * code 0, equipmentname replaces cuid when present, and message 1 starts hujiao. A nonzero
     * code or a parse error posts message 2.
     */
    private void updatacuid() {
        hujiao_BT.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.VISIBLE);



        // The room is read on the calling thread; only the HTTP call and parsing run on the
        // worker.
        QieHuan_Util qieHuan_util=new QieHuan_Util(context);
        fangjian room = qieHuan_util.GET_F();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (room != null && !StringTool.getIsNull(room.getHouseid())){
                    String houseid=room.getHouseid();
                    //直接进行下一步
                    String fuwuqiURL= TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                    String URL=fuwuqiURL+"speaker/queryGatewaySpeaker.action?houseid="+houseid;

                    String json = toHttp(URL);
                    if (!StringTool.getIsNull(json)) {
                        try {
                            JSONObject olddate=new JSONObject(json);
                            int code=olddate.getInt("code");
                            if (code==0){
                                JSONObject data=olddate.getJSONObject("data");
                                if (!data.isNull("equipmentname")){
                                    // cuid is replaced only when the reply names a device. The
                                    // write happens before message 1 is sent, so hujiao on the
                                    // handler thread sees the new value.
                                    cuid=data.getString("equipmentname");
                                }
                                //去唤醒
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }

                    }else {
                        //说明没网
                        handler.sendEmptyMessage(2);
                    }


                }else {
                    // With no room or houseid, the upload hint travels in msg.obj so case 2 shows
                    // it instead of the network text.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj =context.getResources().getString(R.string.ui_kongzhiquyu_weishangchuan_shangchuan);
                    handler.sendMessage(msg);
                }



            }
        }).start();

    }


    /**
     * A single onClick handles every control. guanbiIV is looked up here because no field keeps
     * it.
     */
    private void initClick() {
        hujiao_BT.setOnClickListener(this);
        tishi1_TV.setOnClickListener(this);
        tishi2_TV.setOnClickListener(this);
        tishi3_TV.setOnClickListener(this);
        jieguoBT.setOnClickListener(this);
        jieguo2BT.setOnClickListener(this);
        findViewById(R.id.guanbiIV).setOnClickListener(this);
        TixingHujiaoCB.setOnClickListener(this);
    }

    private void initData() {
        // All three steps start checked.
        setXulie(3);
        TixingHujiaoCB.setVisibility(VISIBLE);

        // The default false leaves the box checked until the user unticks it.
        boolean isbuzaitishi=SharedPreferencesTool.getBoolean(context,"TISHIXIAODUHUANYINGYU",false);
        DebugLog.E_Z("=isbuzaitishi=="+isbuzaitishi);
        TixingHujiaoCB.setChecked(!isbuzaitishi);



    }

    /**
     * touchuanBL and controllerManager are created here because init's startup path, which runs
     * after initView, needs them at once.
     */
    private void initView() {
        xunwenLL = (LinearLayout) findViewById(R.id.xunwenLL);
        hujiao_BT= (Button) findViewById(R.id.hujiao_BT);
        progressbar= (ProgressBar) findViewById(R.id.progressbar);
        frameLayout= (FrameLayout) findViewById(R.id.frameLayout);
        tishi1_TV= (RadioButton) findViewById(R.id.tishi1_TV);
        tishi2_TV= (RadioButton) findViewById(R.id.tishi2_TV);
        tishi3_TV= (RadioButton) findViewById(R.id.tishi3_TV);
        biaozhi1_IV= (ImageView) findViewById(R.id.biaozhi1_IV);
        biaozhi2_IV= (ImageView) findViewById(R.id.biaozhi2_IV);
        biaozhi3_IV= (ImageView) findViewById(R.id.biaozhi3_IV);
        jieguoBT= (Button) findViewById(R.id.jieguoBT);
        jieguo2BT= (Button) findViewById(R.id.jieguo2BT);
        shuaxin_TV= (TextView) findViewById(R.id.shuaxin_TV);
        TixingHujiaoCB= (CheckBox) findViewById(R.id.TixingHujiaoCB);

        touchuanBL= TouchuanBL.getInstance(context);
        controllerManager = new ControllerManager();
    }

    /**
     * Written by chaxun's worker thread before it sends message 3, and read when the handler
     * unwraps that reply.
     */
    private boolean mhind;//是否隐藏
    /**
     * 查询服务器
     * @param hind 查询结束是否隐藏界面
     */
    private void chaxun(int flag,boolean hind) {
        // Only the first smart switch found is used as the smartid.
        List<Sensor> sensors = new SensorManager().GetAllSensorsByType(SensorType.SMART_SWITCH);
        String sensoraddr=null;
        if (sensors!=null && sensors.size()>0){
            Sensor sensor = sensors.get(0);
            sensoraddr=sensor.getAddress();
        }

        // Flag 4 pushes by smartid, so without a switch it stops here. It shows a toast, restores
        // the button and step buttons for another try, and clears show.
        if (flag==4&& StringTool.getIsNull(sensoraddr)){
            Mytoast.show(context,"对不起，您的房间尚未添加逻辑开关");
            progressbar.setVisibility(INVISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
            hujiao_BT.setVisibility(View.VISIBLE);
            tishi1_TV.setEnabled(true);
            tishi2_TV.setEnabled(true);
            tishi3_TV.setEnabled(true);
            show=false;
            return;
        }

        // While show is true, clicks on the step buttons are ignored. It is cleared by
        // showXunwenUI, by message 2 or by the early return above.
        show=true;
        final String finalSensoraddr = sensoraddr;
        progressbar.setVisibility(VISIBLE);
        // The URL is built in a task posted through the progress bar, so it runs later on the UI
        // thread. Only the HTTP call runs on the new thread.
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                // houseid falls back to the text 0 when no room with a houseid is selected.
                String houseid="0";
                QieHuan_Util qieHuan_util=new QieHuan_Util(context);
                fangjian room = qieHuan_util.GET_F();
                if (room != null && !StringTool.getIsNull(room.getHouseid())){
                    houseid=room.getHouseid();
                }



                String fuwuqiURL= TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                String editurl=fuwuqiURL+"admin/developers/welcomeCheck.action";
                // The default request, also used by flag 7, sends all three ids. With no room, for
                // example, it ends in ?cuid=<cuid>&houseid=0&smartid=<first switch address>.
                String data="?cuid="+cuid+"&houseid="+houseid+"&smartid="+ finalSensoraddr;
                // Flags 4, 6 and 5 each switch to a narrower endpoint that carries one id, but
                // only when that id is non-null. Otherwise, and for any flag outside 4 to 7, the
                // default check URL is kept.
                switch (flag){
                    //通过smartid
                    case 4:
                        if (finalSensoraddr !=null){
                            editurl=fuwuqiURL+"admin/developers/pushWelcome.action";
                            data="?smartid="+ finalSensoraddr;
                        }

                        break;

                    //通过cuid
                    case 6:
                        if (cuid !=null){
                            editurl=fuwuqiURL+"admin/developers/welcomeByCuid.action";
                            data="?cuid="+ cuid;
                        }
                        break;

                    //通过houseid
                    case 5:
                        if (houseid !=null){
                            editurl=fuwuqiURL+"admin/developers/welcomeByHOuse.action";
                            data="?houseid="+ houseid;
                        }
                        break;
                    //通过三部分
                    case 7:

                        editurl=fuwuqiURL+"admin/developers/welcomeCheck.action";
                        data="?cuid="+ cuid +"&houseid="+houseid+"&smartid="+ finalSensoraddr;
                        break;

                }


                String finalUrl = editurl + data;
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        DebugLog.E_Z("--"+ finalUrl);
                        // toHttp returns null on a non-200 status or an IO error, and that ends in
                        // message 2 just like an empty body.
                        String json = toHttp(finalUrl);
                        if (!StringTool.getIsNull(json)) {
                            try {
                                // mhind is set before the message is sent so the handler reads the
                                // hind of this call.
                                mhind=hind;
                                JSONObject object = new JSONObject(json);
                                Message message = Message.obtain();
                                message.what = 3;
                                // arg1 keeps the flag so case 3 knows whether the reply is
                                // wrapped.
                                message.arg1=flag;
                                message.obj = object;
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }else {
                            //说明没网
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        });
    }

    private boolean show;
    /**
     * @param hind
     */
    private void oldHujiao(boolean hind,JSONObject object) {
        // Reads a push result made of errno and, on failure, errmsg. When errno is absent, the
        // view is left as it is.
        try {
            if (!object.isNull("errno")) {
                int errno = object.getInt("errno");
                if (errno == 0) {
                    object.isNull("data");
                    // The 3 s delay is posted to the handler rather than slept, so the UI thread
                    // is not blocked.
                    if (iszongjie&&hind){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showXunwenUI();
                            }
                        }, 3000);
                    }



                } else {
                    String errmsg = object.getString("errmsg");
                    // Only the text after the first full-width colon is kept. For example, A：B：C
                    // becomes B：C, and text without that colon is shown whole.
                    if (errmsg.contains("：")) {
                        String[] messages = errmsg.split("：", 2);
                        errmsg = messages[1];
                    }

                    Mytoast.show(context, errmsg);
                    progressbar.setVisibility(INVISIBLE);

                    if (iszongjie){
                        hujiao_BT.setText(R.string.double_switch_setting_ok);
                        shuaxin_TV.setVisibility(VISIBLE);
                        shuaxin_TV.setTextColor(getResources().getColor(R.color.bi_80000000));
                        shuaxin_TV.setText(errmsg);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果不是总界面，都要显示下一步
        if (!iszongjie && hind){
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showXunwenUI();
        }


    }

    /**
     * Swaps the progress area for the question panel, opened with AnimUtil.zhangkai, and
     * re-enables the step buttons. Clearing show lets their clicks change the checked steps again.
     */
    private void showXunwenUI() {
        progressbar.setVisibility(INVISIBLE);
        frameLayout.setVisibility(View.GONE);
        xunwenLL.setVisibility(VISIBLE);
        hujiao_BT.setVisibility(View.VISIBLE);

        AnimUtil.zhangkai(xunwenLL);
        tishi1_TV.setEnabled(true);
        tishi2_TV.setEnabled(true);
        tishi3_TV.setEnabled(true);
        show=false;
    }

    /**
     * Checks the first x step buttons and unchecks the rest, for x from 1 to 3; for example, 2
     * checks steps one and two. Other values change nothing.
     */
    private void setXulie(int x) {
        switch (x){
            case 1:
                tishi1_TV.setChecked(true);
                tishi2_TV.setChecked(false);
                tishi3_TV.setChecked(false);
                break;
            case 2:
                tishi1_TV.setChecked(true);
                tishi2_TV.setChecked(true);
                tishi3_TV.setChecked(false);
                break;
            case 3:
                tishi1_TV.setChecked(true);
                tishi2_TV.setChecked(true);
                tishi3_TV.setChecked(true);
                break;
        }
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    /**
     * 上传提示框
     */
    private void showShangchuan(final fangjian fangjian) {

        // Asks for confirmation before uploading the room. Cancel closes the dialog and the whole
        // view through quxiao. Confirm uploads to file/upconfig.action, and once MYhttptools
        // reports success, message 1 runs hujiao again.
        final ShowView sv = new ShowView(context);
        tianjiachangyong_dialog_view tjccdv = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.title_ShangchuanFuwuqi) + "?", 5);
        tjccdv.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (sv.dlg != null) {
                    sv.dlg.dismiss();
                }
                if (mySwitchListener!=null){
                    mySwitchListener.quxiao();
                }

            }

            @Override
            public void queding() {
                if (sv.dlg != null) {
                    sv.dlg.dismiss();
                }
                //更新服务器
                String fuwuqiURL= TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                MYhttptools yhttptools = new MYhttptools(context,fuwuqiURL+"file/upconfig.action");
                try {
                    // The success listener is registered before shangchuan starts the upload, so
                    // the callback has a target.
                    yhttptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {
                        @Override
                        public void uploadSucsess(fangjian fangjian) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                    if (fangjian.getFlag()==2){
                        yhttptools.shangchuan(fangjian, true);
                    }else {
                        yhttptools.shangchuan(fangjian);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sv.showDialog(tjccdv);
    }



    /**
     * Dispatches by view id. The main button's branch depends on its label, and the no-answer
     * branch depends on flag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TixingHujiaoCB:
                boolean checked = TixingHujiaoCB.isChecked();
                DebugLog.E_Z("==showhujiao=="+!checked);
                // Stores the inverse of the box, keeping the preference and the box consistent
                // with initData.
                SharedPreferencesTool.putBoolean(context,"TISHIXIAODUHUANYINGYU",!checked);

                break;
            case R.id.guanbiIV:
                if (mySwitchListener!=null){
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.hujiao_BT:
                // The label was set by the handler or jianchaUI. A label equal to
                // configure_result_success closes the view, the upload label opens the upload
                // prompt, and any other label runs the full check with flag 7.
                final String mes = hujiao_BT.getText().toString().trim();
                String next = context.getResources().getString(R.string.configure_result_success);
                // The closing label is compared ignoring case, while the upload label must match
                // exactly.
                if (next.equalsIgnoreCase(mes)) {
                    //结束
                    if (mySwitchListener != null) {
                        mySwitchListener.quxiao();
                    }
                }else if (context.getResources().getString(R.string.act_main_upload).equals(mes)){
                    // The upload prompt opens only for a room with a houseid; otherwise the tap
                    // does nothing.
                    QieHuan_Util qieHuan_util=new QieHuan_Util(context);
                    fangjian room = qieHuan_util.GET_F();
                    if (room != null && !StringTool.getIsNull(room.getHouseid())){
                        showShangchuan(room);
                    }
                } else {
                    //下一步，执行查询
                    hujiao_BT.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.VISIBLE);
                    chaxun(7,true);

                }

                break;

            case R.id.jieguoBT:

                // In gateway mode, a no answer shows the gateway checklist instead of going
                // through jianchaUI. The verdict area then replaces the question panel.
                if (flag==1){
                    String bendishuchu="";
                    if (!YuyanUtil.GetIsZhong(context)){
                         bendishuchu="Das Gateway konnte keine Informationen an den Sprecher senden!\n" +
                                "1. Bitte überprüfen Sie, ob Ihr Gateway-Netzwerk normal ist\n" +
                                "2. Bitte überprüfen Sie, ob Ihr kleines Lautsprechernetz normal ist\n" +
                                "3. Bitte überprüfen Sie, ob die Seriennummer Ihres Lautsprechers korrekt ist\n" +
                                "4. Ihr Sprecher hat möglicherweise keine Berechtigung, diese Funktion zu nutzen. Bitte fügen Sie Administrator-Kontoinformationen hinzu";
                    }else {
                         bendishuchu="网关未能推送信息到音箱!\n" +
                                "1.请检查您的网关联网是否正常." + "\n" +
                                "2.请检查您的小度音箱联网是否正常." + "\n" +
                                "3.请检查您的音箱序列号是否正确." + "\n" +
                                "4.您的音箱可能没有权限使用此功能，请添加管理员账号信息";
                    }
                    shuaxin_TV.setVisibility(VISIBLE);
                    shuaxin_TV.setText(bendishuchu);
                    hujiao_BT.setText(R.string.double_switch_setting_ok);

                    frameLayout.setVisibility(View.VISIBLE);
                    xunwenLL.setVisibility(View.GONE);
                    return;
                }else {
                    // In server mode, a no answer gets its failure verdict from jianchaUI(false).
                    jianchaUI(false);
                    frameLayout.setVisibility(View.VISIBLE);
                    xunwenLL.setVisibility(View.GONE);

                    return;
                }




            case R.id.jieguo2BT:
                // A yes answer goes through jianchaUI(true) in either mode.
                jianchaUI(true);
                frameLayout.setVisibility(View.VISIBLE);
                xunwenLL.setVisibility(View.GONE);
                break;

            case R.id.tishi1_TV:
                // Ignored while a query runs; otherwise it checks the steps up to the one that was
                // tapped.
                if (!show){
                    setXulie(1);
                }

                break;
            case R.id.tishi2_TV:
                if (!show){
                    setXulie(2);
                }
                break;
            case R.id.tishi3_TV:
                if (!show){
                    setXulie(3);
                }
                break;
        }
    }

    private int sendflag=0;
    int[] sendflags=new int[3];

    /**
     * Turns the user's answer into a verdict. With iszongjie true, yes sets x to 1 and no sets x
     * to 2 with resid 0, whose text says the speaker cannot receive pushes. Both set the button to
     * the OK label.
     */
    private void jianchaUI(boolean yesorno) {
        int x=0;//顺序必须
        int y=0;//因为更改可能结束
        int resid=-1;

        /**
         * 状态：0=起始，1yes 2no 3failed
         */

        if (!iszongjie) {
            switch (sendflag) {
                case 0:
                    if (yesorno) {
                        sendflags[0]=1;
                        sendflags[1]=1;
                        sendflags[2]=1;
                    } else {
                        //1.2 第一次，no，1~3=2
                        if (sendflags[0] == 0) {
                            sendflags[0] = 2;
                        }
                        if (sendflags[1] == 0) {
                            sendflags[1] = 2;
                        }
                        if (sendflags[2] == 0) {
                            sendflags[2] = 2;
                        }
                        //然后1yes，2=3，2yes，1=3
                        if (sendflags[1] == 1) {
                            sendflags[2] = 3;
                        } else if (sendflags[0] == 1) {
                            sendflags[1] = 3;
                        }
                    }
                    break;
                case 1:
                    //2.1 第二次
                    if (yesorno) {
                        sendflags[0] = 1;
                        sendflags[1] = 1;
                        if (sendflags[2]==2) {
                            sendflags[2] = 3;
                        }
                    } else {
                        if (sendflags[0] == 0) {
                            sendflags[0] = 2;
                        }
                        if (sendflags[1] == 0) {
                            sendflags[1] = 2;
                        }
                        if (sendflags[0] == 1) {
                            sendflags[1] = 3;
                        }
                    }
                    break;
                case 2:
                    //3.1第二次
                    if (yesorno) {
                        sendflags[0] = 1;
                        if (sendflags[1] == 2 && sendflags[2] != 2) {
                            sendflags[1] = 3;
                        }
                    } else {
                        //失败
                        sendflags[0] = 3;
                    }
                    break;
            }

            //根据传入值显示中间状态
            BiaozhiUI(biaozhi1_IV, sendflags[0]);
            BiaozhiUI(biaozhi2_IV, sendflags[1]);
            BiaozhiUI(biaozhi3_IV, sendflags[2]);



            //判断是否结束，文案是下一步，还是失败
            for (int i = 0; i < sendflags.length; i++) {
                if (sendflags[i]!=1){
                    y=0;//没有结束
                    break;
                }
                y=1;//结束了

            }
            if (y!=1){
                for (int i = 0; i < sendflags.length; i++) {
                    if (sendflags[i]==3){
                        //结束了，但失败了
                        x=2;
                        resid=i;
                        break;
                    }

                }
            }else {
                x=1;
            }

        }else {
            if (yesorno){
                x=1;
            }else {
                x=2;
                resid=0;
            }
        }



        // x selects the outcome: 0 means more steps remain, 1 means success and 2 means failure.
        // resid picks which failure text is shown, and the language check chooses the Chinese or
        // the other wording.
        switch (x){
            case 0:
                hujiao_BT.setText(R.string.next_step);


                if (sendflags[0]==2||sendflags[0]==0){
                    setXulie(1);
                }else {
                    if (sendflags[1]==2||sendflags[1]==0){
                        setXulie(2);
                    }else {
                        setXulie(3);
                    }

                }

                break;

            case 2:
                //失败了

                hujiao_BT.setText(R.string.double_switch_setting_ok);
                shuaxin_TV.setVisibility(VISIBLE);
                shuaxin_TV.setTextColor(getResources().getColor(R.color.bi_282828));
                if (YuyanUtil.GetIsZhong(context)){
                    switch (resid){
                        case 0:
                            shuaxin_TV.setText("小度音箱不具备推送功能!\n" +
                                    "1.请检查您的小度音箱联网是否正常." + "\n" +
                                    "2.请检查您的音箱序列号是否正确." + "\n" +
                                    "3.您的音箱可能没有权限使用此功能，请添加管理员账号信息");
                            break;
                        case 1:
                            shuaxin_TV.setText("服务器不具备小度音箱的关联关系!\n" +
                                    "1.请刷新页面并检查您的房间是否绑定了小度音箱." + "\n" +
                                    "2.请检查您的音箱序列号是否正确.");
                            break;
                        case 2:
                            shuaxin_TV.setText("服务器当前房间不具备逻辑开关信息!\n" +
                                    "1.请检查您的房间是否添加了逻辑开关，并上传服务器.");
                            break;
                    }

                }else {
                    switch (resid){
                        case 0:
                            shuaxin_TV.setText("Small speaker does not have push function!\n" +
                                    "1. Please check if your mini speaker network is normal\n" +
                                    "2. Please check if your speaker serial number is correct\n" +
                                    "3. Your speaker may not have permission to use this function, please add administrator account information");
                            break;
                        case 1:
                            shuaxin_TV.setText("The server does not have a small speaker association!\n" +
                                    "1. Please refresh the page and check whether your room is bound with a small speaker\n" +
                                    "2. Please check if your speaker serial number is correct");
                            break;
                        case 2:
                            shuaxin_TV.setText("The server current room does not have logic switch information!\n" +
                                    "1. please check if you have added logic switch in your room and upload the server");
                            break;
                    }
                }



                break;

            case 1:
                //成功！
                hujiao_BT.setText(R.string.double_switch_setting_ok);
                shuaxin_TV.setVisibility(VISIBLE);
                shuaxin_TV.setTextColor(context.getResources().getColor(R.color.lvse));
                if (YuyanUtil.GetIsZhong(context)){
                    shuaxin_TV.setText("检测完毕，小度音箱具备推送欢迎语功能");
                }else {
                    shuaxin_TV.setText("After testing, the small speaker has the function of pushing welcome message");
                }

                break;
        }

    }



    /**
     * Maps a step state to its icon. 0 hides the view, 1 shows ic_wancheng, 2 shows ic_weizhi and
     * 3 shows ic_shibai; other values leave the view as it is.
     */
    private void BiaozhiUI(ImageView iv, int yesorno) {
        switch (yesorno){
            case 0:
                iv.setVisibility(INVISIBLE);

                break;
            case 1:
                iv.setVisibility(VISIBLE);
                iv.setImageResource(R.drawable.ic_wancheng);
                break;
            case 2:
                iv.setVisibility(VISIBLE);
                iv.setImageResource(R.drawable.ic_weizhi);
                break;
            case 3:
                iv.setVisibility(VISIBLE);
                iv.setImageResource(R.drawable.ic_shibai);
                break;
        }
    }

    /**
     * Sends a POST whose parameters are all in the URL, with 20 s connect and read timeouts. On
     * status 200 it reads the whole body and decodes it with the platform default charset. Any
     * other status, a malformed URL or an IO error returns null, and finally always disconnects
     * the connection.
     */
    private String toHttp(String str) {

        HttpURLConnection httpURLConnection = null;
        URL url = null;
        try {
            url = new URL(str);
            YT.L(str);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Opening and closing the output stream with nothing written sends an empty POST body.
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());

            dos.flush();
            dos.close();
            // 连接服务器
            httpURLConnection.connect();
            int code = httpURLConnection.getResponseCode();
            Log.e("yuancheng", "" + code);
            if (code == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] buffer2 = new byte[1024];
                int count = 0;
                StringBuffer sb = new StringBuffer();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until end of stream, so bodies of any length are
                // collected before decoding.
                while ((count = inputStream.read(buffer2)) != -1) {

                    bos.write(buffer2, 0, count);
                }
                sb.append(bos.toString());

                String ss = sb.toString();
                if (!commonTool.getIsNull(ss)) {
                    Log.e("yuancheng", "" + sb.toString());
                }
                return sb.toString();


            } else {
                String msg = httpURLConnection.getResponseMessage();

                Log.e("yuancheng", msg + "===" + code);

            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
            YT.L("MalformedURLException");
        } catch (IOException e) {
            e.printStackTrace();
            YT.L("IOException");
        } finally {
            YT.L("disconnect");
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * TouchuanBL calls this with the gateway's status reply, and only data exactly equal to 00
     * counts as success. Both outcomes go through the handler, so view work runs on its looper
     * whichever thread delivers the reply.
     */
    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity entity) {
        if ("00".equals(entity.getData())) {
            handler.sendEmptyMessage(4096);
        } else {
            handler.sendEmptyMessage(4097);
        }
    }



}
