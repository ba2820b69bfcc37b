/*
 * Runs request and reply exchanges with a gateway controller over UDP: most request methods choose
 * a controller, start a GatewayThread with a request id and payload, and get the replies back
 * through receiveData, Timeout and the two progress callbacks. Replies and timer expirations
 * become integer codes posted to the Handler built by setHandler, whose handleMessage updates the
 * progress dialog, shows prompts and calls the registered listeners. One shared Timer/TimerTask
 * pair is the deadline for the current exchange, and fields such as controller, currentThread,
 * huilus, map and fenbaoMaps hold the state of the latest call, so a new call replaces the
 * previous call's state. The configuration push is a chain: system query, then report setting
 * (code 9, request 2210), then upload (request 2207), then success code 1, with one retry prompt
 * (code 7) before failure code 3. With the two-argument constructor and a false flag no Handler
 * exists and every posted code is dropped.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.datainterface.SendDaYinListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.GJsonResult;
import com.belvira.icontrol.jsonentities.GJsonResultBase;
import com.belvira.icontrol.jsonentities.GJsonResultBaseLong;
import com.belvira.icontrol.jsonentities.GJsonResultLong;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.ChaxunZhuangtaiListener;
import com.belvira.listener.KaiqiLogListener;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.GenxinUIListener;
import com.belvira.tuisong.listener.GujianShengjiListener;
import com.belvira.tuisong.listener.IOTTuisongListener;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.listener.ShebeiXinhaoChaxunListener;
import com.belvira.tuisong.listener.SousuoWangguanListener;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.listener.UDPTimeoutListener;
import com.belvira.tuisong.listener.XiazaiPeizhiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunWangguanXitongListener;
import com.belvira.tuisong.uishezhiwangguan_scn.listener.ChaxunSCNZhuangtaiListener;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.IPUtil;
import com.belvira.tuisong.uixitongzhuangtai.util.JianceTongwangUtil;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements four callbacks: Timeout from a GatewayThread, receiveData for UDP replies,
 * GenxinGujian for firmware packets and gengxinUI for upload progress. All of them turn their
 * input into Handler codes or listener calls.
 */
public class GatewayUDPUtil implements UDPTimeoutListener, UdpUtil.ReceiveDataListener, UDPGengXinGujianListener,GenxinUIListener {


    private ChaxunZhuangtaiListener chaxunZhuangtaiListener;
    private GatewayXitongChaxunListener gatewayXitongChaxunListener;
    private GatewayTuisongListener gatewayTuisongListener;
    private MRequestListener mRequestListener;
    private ControlBehavior.getyunbaio_Listener getyunbaio_listener;
    private MyTouchuanListener myTouchuanListener;
    private boolean ischongchuan = false;
    private ControlBehavior.QueryDeviceListListener queryDeviceListListener;
    private ControlBehavior.setUpEquipmentListener setUpEquipmentListener;
    private ControlBehavior.setyunbaio_Listener setyunbaio_Listener;
    private GujianShengjiListener gujianShengjiListener;
    /**
     * Channels of the current remote push set by YuanchengTuisong; codes 257 and 258 write each
     * reply's pushed_ret into these objects and read it back to count finished channels.
     */
    private List<Channel> huilus;
    private IOTTuisongListener iotTuisongListener;
    private ShebeiXinhaoChaxunListener shebeiXinhaoChaxunListener;
    /**
     * Set by the 8-second query deadline in chaxunWangguan(boolean, Controller); chaxunxitong
     * returns at once while it is true, so a reply that arrives after the timeout prompt changes
     * nothing.
     */
    boolean isclose = false;
    private SousuoWangguanListener sousuoWangguanListener;
    /**
     * When true, chaxunWangguan and setShangBao open no progress dialog, code 1793 opens none, and
     * code 8 shows no timeout prompt.
     */
    private boolean hindDialog = false;
    private Context context;
    /**
     * Gateway used by the download and by every retransmit request in xiazai; null makes
     * xiazaiPeizhi fall back to the default controller.
     */
    private Controller xiazaiController;
    private WifiManager wifiManager;
    private ControllerManager controllerManager;
    private MYProgrssDialog progressDialog;
    private Controller controller;
    /**
     * Latest worker thread; each request replaces it, and xiazai closes its UdpUtil once all
     * packets of a download are in.
     */
    private GatewayThread currentThread;
    private JiantingThread jiantingThread;
    /**
     * Shared deadline for the current exchange. A cancelled Timer cannot be scheduled again, so
     * each site that arms a deadline calls timerCancel and then creates a new Timer.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True while a report setting, upload or remote push is running; Timeout reads it to choose
     * between the single retry prompt and immediate failure code 3.
     */
    private boolean ischangchuan = false;
    /**
     * Guards only the rearming of the deadline in shangchuanPeizhi, which may run on the worker
     * thread started by code 4 while timer tasks and the handler touch the same fields.
     */
    private final Lock lock = new ReentrantLock();
    private GatewayShangbaoListener gatewayShangbaoListener;
    private Handler handler;
    /**
     * Copied from arg1 of code 9: arg1 1 clears it, any other value sets it. When false, code 7
     * fails with code 3 instead of asking the user to push again.
     */
    boolean isTishiChongchuan = true;
    /**
     * Decides whether code 3 shows the timeout toast; success code 1 clears it and a new upload
     * sets it again.
     */
    boolean showchaoshiflag = true;
    /**
     * Packets of the running 2206 download keyed by curr_pktnum; a repeated packet number keeps
     * its first copy.
     */
    private Map<Integer, GJsonResultBaseLong> map;
    private XiazaiPeizhiListener xiazaiPeizhiListener;
    /**
     * Makes the firmware success dialog and listener call happen at most once per gengXinGujian,
     * even if several success codes arrive.
     */
    private boolean  showMsgflag = false;
    /**
     * Records that the single retry of the upload is used up: the first timeout sets it and posts
     * 7, the next posts 3.
     */
    private boolean chongtuiFlag = false;
    /**
     * When true, the report-setting step is the end of the flow: code 4 reports success to
     * gatewayShangbaoListener and the deadline posts 1025 instead of moving on to the upload.
     */
    private boolean isshangbaoflag = false;
    /**
     * Highest packet number accepted in order during a download; xiazai compares each new packet
     * with num + 1 to spot gaps.
     */
    private int num = 0;
    /**
     * Count of retransmit requests sent during the current download; after three, gaps are skipped
     * without asking again.
     */
    private int XuchuanNum = 0;
    /**
     * First packet number asked for by the last retransmit request, or 0 when none is pending; it
     * throttles further retransmit requests.
     */
    private int diubaoNum = 0;
    private boolean isshangchuan;  //查询后是否上传配置
    /**
     * True while a remote push with at least one channel runs; success code 1 then opens the
     * waiting dialog for per-channel results instead of ending the push.
     */
    private boolean isYUANCHENGLIST = false;
    /**
     * Firmware stall deadline: every progress code restarts it, and if 25 seconds pass without one
     * it posts a failure code.
     */
    private Timer shengjiTimer;
    /**
     * Number of 100 ms ticks waited in ShowDengDaiList; code 257 sets it to 0, so each fresh
     * per-channel result extends the wait.
     */
    private int numWaitFor = 0;
    /**
     * Set while the waiting dialog of ShowDengDaiList is open, so a second success code does not
     * start a second wait; the final 257/258 result clears it.
     */
    private boolean showDengdai = false;

    private MYhttptools.ErrorListener errorListener;
    private KaiqiLogListener kaiqiLogListener;
    /**
     * Packets of a multi-packet 2216 or 2217 reply keyed by packet number. SendData and SendDataUP
     * create a new map for each request; while it is null those replies are ignored.
     */
    private Map<Integer, String> fenbaoMaps = null;
    private SendDaYinListener sendDaYinListener;

    /**
     * Builds the Handler on the calling thread, so handleMessage and every listener it calls run
     * on that thread; that thread needs a Looper for Handler construction to succeed.
     */
    public GatewayUDPUtil(Context context) {
        this.context = context;
        controllerManager = new ControllerManager();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        isshangbaoflag = false;
        setHandler();
    }

    /**
     * With fleg false no Handler is created: handlerSendMsg drops every code, so only the direct
     * listener calls in receiveData and the query path work.
     */
    public GatewayUDPUtil(Context context,boolean fleg) {
        this.context = context;
        controllerManager = new ControllerManager();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        isshangbaoflag=false;
        if (fleg) {
            setHandler();
        }
    }
    /**
     * 查询网关系统 判断上传配置，上传SCN
     */
    public void chaxunWangguan() {
        // Query followed by the configuration push, the usual entry point.
        chaxunWangguan(true);
    }
    public void setHindDialog(boolean hindDialog) {
        this.hindDialog = hindDialog;
    }
    /**
     * 查询网关系统 判断上传配置，上传SCN
     */
    public void chaxunWangguan(boolean isshangchuan) {
        chaxunWangguan(isshangchuan,null);
    }

    /**
     * 从指定controller查询网关系统 判断上传配置，上传SCN
     * @param isshangchuan 查询后是否上传配置
     */
    public void chaxunWangguan(boolean isshangchuan,Controller outcontroller) {
        // Kept in a field because chaxunxitong runs later from a reply callback and needs it to
        // choose the next step.
        this.isshangchuan =isshangchuan;
        if(outcontroller==null)
            controller = controllerManager.GetDefaultController();
        else
            controller =outcontroller;
        // Cleared before the query so that shangbao only ever holds the value written by this
        // query's reply.
        controller.shangbao=null;
        // An address that fails isGateway ends the call at once with code 3 to the push listener
        // and error 3 to errorListener; no request is sent and no dialog is shown.
        if (!isGateway(controller)) {
            if (gatewayTuisongListener != null)
                gatewayTuisongListener.gatewayTuisongWancheng(3);
            if (errorListener != null)
                errorListener.Error(null, 3);
            return;
        }
        DebugLog.E_Z("-hindDialog--"+hindDialog);
        boolean isYuancheng = ConfigManager.GetisYuancheng();
        int isIot = ConfigManager.GetisXuniYuancheng();
        DebugLog.E_Z(isYuancheng + "IOT==" + isIot);
        LogFile.tologfile2(isYuancheng + "发起请求" + isIot);

        // Remote mode when either source says so: GetisYuancheng false with GetisXuniYuancheng 0
        // gives local; GetisYuancheng false with GetisXuniYuancheng 1 gives remote.
        boolean isYuancheng2;
        if (!isYuancheng && isIot <= 0)
            isYuancheng2 = false;
        else
            isYuancheng2 = true;

        // Remote mode with upload skips the system query and the 8-second deadline and goes
        // straight to code 9, the report-setting step.
        if (isshangchuan) {
            if (isYuancheng2) //远程配置
            {
                if(!hindDialog) {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrJianchaWangguanIP), 0,0);
                progressDialog.showJindu();
                }
                handlerSendMsg(9);
                return;
            }
        }
        // From here the call is a plain query, so the remote-list waiting dialog must not open on
        // a later success code.
        isYUANCHENGLIST = false;
        timerCancel();
        // If no reply arrives within 8 seconds, isclose makes chaxunxitong ignore a late reply and
        // code 8 shows the timeout prompt and sends error 1; any other handled code except 1793
        // cancels this deadline first.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                isclose = true;
                handlerSendMsg(8);
            }
        };
        timer=new Timer();
        timer.schedule(timerTask, 8000);
        isclose = false;
        if(!hindDialog) {
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrJianchaWangguanIP), 0,0);
        progressDialog.showJindu();
        }
        // A remote query goes through SendData as request 2216 without its own dialog or deadline;
        // receiveData joins the packets of the reply and hands the parsed map to chaxunxitong.
        if (isYuancheng2) //远程配置
        {
            this.SendData(null, 2216,false,controller);
            return;
        }
        // A local query goes through TouchuanBL, whose callback passes the parsed map straight to
        // chaxunxitong.
        TouchuanBL touchuanBL=new TouchuanBL(context);
        touchuanBL.setChaxunWangguanXitongListener(new ChaxunWangguanXitongListener() {
            @Override
            public void returnChaxunFankui(String from, Map<Integer, String> map) {
                chaxunxitong(from, map);
            }
        });
        touchuanBL.ChaxunWangguanXitong(controller.getAddress());
    }

    /**
     * Applies a system-query result map to the current controller and picks the next step. Keys 1
     * to 4 are always read, keys 5 to 9 only when present, and an absent key leaves the matching
     * controller field unchanged, except shangbao, which is set to key 5 or null.
     */
    private void chaxunxitong(String from, Map<Integer, String> map) {
        String ip = map.get(1);
        String name = map.get(2);
        String firware = map.get(3);
        String password = map.get(4);
        String mac = null;
        if (map.containsKey(5)) {
            mac = map.get(5);
        }
        String scnflag = null;
        if (map.containsKey(6)) {
            scnflag = map.get(6);
        }
        String TypeFlag = null;
        if (map.containsKey(7)) {
            TypeFlag = map.get(7);
            // Only the last two characters are kept before the hex parse: "0013" becomes "13",
            // parsed as 0x13 = 19.
            if (TypeFlag != null && TypeFlag.length() > 2)
                TypeFlag = TypeFlag.substring(TypeFlag.length() - 2);
        }

        String ver_24 = null;
        if (map.containsKey(8)) {
            ver_24 = map.get(8);
        }
        String lidianFlag = null;
        if (map.containsKey(9)) {
            lidianFlag = map.get(9);
            DebugLog.E_Z("=LidianFlag=" + lidianFlag);
            // Shortened by TouchuanUtil.mySubstring before the hex parse below.
            lidianFlag = TouchuanUtil.mySubstring(lidianFlag, 4, 2);
        }

        // The keys are read before this check, but nothing is written to the controller once the
        // deadline has fired.
        if (isclose) {
            return;
        }
        String ssid = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The SSID comes wrapped in double quotes; they are removed so it can be compared with the
        // gateway name below.
        if (wifiInfo != null)
            ssid = wifiInfo.getSSID().replace("\"", "");
        if (StringTool.getIsNull(ip))
            ip = "0.0.0.0";
        controller.setIpAddress(ip);
        if (!StringTool.getIsNull(name))
            controller.setDescription(name);
        if (!StringTool.getIsNull(firware))
            controller.setFirmwareVersion(firware);
        if (!StringTool.getIsNull(password)) {
            // Passwords longer than 17 characters keep their first 17.
            if (password.length() > 17)
                password = password.substring(0, 17);
            controller.setSettingPassword(password);
        }
        if (!StringTool.getIsNull(scnflag))
            Controller.SCNflag = "00".equalsIgnoreCase(scnflag) ? 2 : 1;
        if (!StringTool.getIsNull(TypeFlag))
            controller.TypeFlag = Integer.parseInt(TypeFlag, 16);

        if (!StringTool.getIsNull(lidianFlag))
            controller.LidianFlag = Integer.parseInt(lidianFlag, 16);

        if (!StringTool.getIsNull(ver_24))
            controller.ver_24 = ver_24;
        controller.shangbao = mac;
        // Saved through ControllerManager only when the queried gateway has the default
        // controller's address, compared without case; any other gateway is updated only in
        // memory.
        if (controllerManager.GetDefaultController().getAddress().equalsIgnoreCase(controller.getAddress()))
                controllerManager.UpdateController(controller);
        DebugLog.E_Z(firware + "-isshangchuan-"+isshangchuan);
        // With upload requested, the next step is chosen in order: TypeFlag above 0x10 (0x13 = 19
        // qualifies) goes straight to code 9; a phone SSID equal to the gateway name goes to the
        // ping check 2561 after a 100 ms pause; otherwise code 9 if network checking is off, else
        // code 5 with the gateway name as obj.
        if (isshangchuan) {
            if (controller.TypeFlag > 0x10){
                handlerSendMsg(9);
                return;
            }
            if (ssid != null && ssid.equalsIgnoreCase(name)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handlerSendMsg(2561);
            } else {
                 if (!ConfigManager.GetisJianceTongWang()) {
                handlerSendMsg(9);
                return;
                 }
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = name;
                handlerSendMsg(msg);
            }
        } else { //SCN查询
            // For a query alone, code 6 hands the controller to gatewayXitongChaxunListener;
            // without a Handler that code is dropped, so the listener is called directly instead.
            handlerSendMsg(6);
             if (handler == null && gatewayXitongChaxunListener!=null) {
                gatewayXitongChaxunListener.gatewayXitongChaxun(controller);
            }
        }
    }

    /**
     * 从指定controller查询网关系统
     * @param outcontroller 要查询的网关
     */
    public void chaxunWangguan(Controller outcontroller) {
            // Variant that always opens the dialog, never sets isclose and never saves through
            // ControllerManager: a reply that comes after the 8-second timeout prompt is still
            // applied and still posts 6. It also skips keys 6, 8 and 9 and the 17-character
            // password limit.
            controller=outcontroller;

        controller.shangbao=null;
        timerCancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //超时
                handlerSendMsg(8);
            }
        };
        timer=new Timer();
        timer.schedule(timerTask, 8000);
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrJianchaWangguanIP), 0,0);
        progressDialog.showJindu();
        TouchuanBL touchuanBL=new TouchuanBL(context);
        touchuanBL.setChaxunWangguanXitongListener(new ChaxunWangguanXitongListener() {
            @Override
            public void returnChaxunFankui(String from, Map<Integer, String> map) {
                String ip = map.get(1);
                String name = map.get(2);
                String firware = map.get(3);
                String password = map.get(4);
                String mac = null;
                if (map.containsKey(5)) {
                    mac = map.get(5);
                }
                String TypeFlag = null;
                if (map.containsKey(7)) {
                    TypeFlag = map.get(7);
                    if (TypeFlag != null && TypeFlag.length() > 2)
                        TypeFlag = TypeFlag.substring(TypeFlag.length() - 2);
                }

                String ssid = null;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                    ssid = wifiInfo.getSSID().replace("\"", "");
                if (StringTool.getIsNull(ip))
                    ip = "0.0.0.0";
                if (!StringTool.getIsNull(TypeFlag))
                    controller.TypeFlag = Integer.parseInt(TypeFlag, 16);
                controller.setIpAddress(ip);
                if (!StringTool.getIsNull(name))
                    controller.setDescription(name);
                if (!StringTool.getIsNull(firware))
                    controller.setFirmwareVersion(firware);
                if (!StringTool.getIsNull(password))
                    controller.setSettingPassword(password);

                controller.shangbao = mac;
                handlerSendMsg(6);

            }
        });
        touchuanBL.ChaxunWangguanXitong(controller.getAddress());
    }

    /**
     * 向默认网关上传配置
     */
    public void shangchuanPeizhi()
    {
        shangchuanPeizhi(true);
    }

    /**
     * Cancels both the task and its Timer and purges it; a later deadline needs a new Timer, which
     * every caller creates.
     */
    private void timerCancel() {
        if(timerTask!=null)
            timerTask.cancel();
        if(timer!=null) {
            timer.cancel();
            timer.purge();
        }
    }
    /**
     * 向默认网关上传配置
     */
    private void shangchuanPeizhi(boolean fleg)
    {
        Controller controller = controllerManager.GetDefaultController();
        if (!isGateway(controller)) {
            handlerSendMsg(3);
            return;
        }
        DebugLog.E_Z("controller.getIpAddress()--"+controller.getIpAddress());
        if(fleg)
            chongtuiFlag = false;
        // The configuration text is built here, on whatever thread calls this; code 4 calls it
        // from a new worker thread.
        GatewaySCN20PeizhiUtil gatewaySCN20PeizhiUtil = new GatewaySCN20PeizhiUtil(context);
        String returdata = gatewaySCN20PeizhiUtil.getPeizhi();
        // One extra half-second of deadline per 768 characters of configuration: 3840 characters
        // give num 5 and a deadline of 20000 + 5 × 500 = 22500 ms.
        int num = returdata.length()/768;

        lock.lock();
        try {
            timerCancel();
             DebugLog.E_Z("jishunum=="+num);
             timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The first expiry asks the user to push again (code 7), the second reports
                    // failure (code 3).
                    if (chongtuiFlag) {
                        handlerSendMsg(3);
                    } else {
                        chongtuiFlag = true;
                        handlerSendMsg(7);
                    }
                }
            };
            timer=new Timer();
            timer.schedule(timerTask, 20000 + num * 500);
            // ischangchuan sends a thread timeout to the retry logic in Timeout, and
            // showchaoshiflag makes code 3 show its toast.
            ischangchuan = true;
            showchaoshiflag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // Code 1793 only opens a dialog when none is showing, and it is the one code that leaves
        // the deadline just armed in place.
        handlerSendMsg(1793);
        // When Tuisong2_4Glist takes over, the device-list send of GatewayShebeiUtil replaces
        // request 2207, and its completion posts success code 1.
        if(Tuisong2_4Glist())
            return;
        LogFile.tologfile2("上传准备工作===");
        // Request 2207 carries the configuration; progress returns through gengxinUI as code 259,
        // and a reply with code 0 posts success code 1. No Timeout listener is set, so only the
        // shared deadline ends a silent upload.
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(returdata, 2207);
        currentThread.setGenxinUIListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    /**
     * 更新固件
     *
     * @param entity 固件文件
     */
    public void gengXinGujian(FirwareFileEntity entity, GujianShengjiListener listener) throws FileNotFoundException {
        // The listener is stored before the gateway check, so a non-gateway default controller
        // returns without any callback or dialog.
        gujianShengjiListener = listener;
        Controller controller = controllerManager.GetDefaultController();
        if (!isGateway(controller)) {
            return;
        }
        // Reuses a dialog that is already showing (for example from a running push) and only
        // resets its progress and text.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setprogress(1);
            progressDialog.setMessage(context.getString(R.string.StrGengxinGujian));
        } else {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getString(R.string.StrGengxinGujian) + "...", 0,0);
            progressDialog.setprogress(1);
        }
        byte[] filebytes = entity.getFilebytes();
        // An empty or missing file closes the dialog, shows a toast and sends nothing; the
        // listener is not called.
        if (null == filebytes || filebytes.length == 0) {
            progressDialog.dismiss();
            Mytoast.show(context, "文件格式错误，请检查您的文件是否正确");
            return;
        }
        showMsgflag = false;
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        // The whole file goes hex-encoded as request 1204. Each packet's progress returns through
        // GenxinGujian and the final reply through receiveData, both as code 513.
        String hex = TouchuanUtil.bytesToHexString(filebytes);
        currentThread.setData(hex, 1204);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.setUdpGengXinGujianListener(this);
        currentThread.start();
    }

    /**
     * Returns true when YT.getTiaoshiProjectId(context) is true, after starting the device-list
     * send of GatewayShebeiUtil; its sendShebei callback posts success code 1 whatever arguments
     * it gets.
     */
    private boolean Tuisong2_4Glist() {
        if (YT.getTiaoshiProjectId(context)) {
            GatewayShebeiUtil gatewayShebeiUtil = new GatewayShebeiUtil(context);
            gatewayShebeiUtil.setGatewayShebeiListener(new GatewayShebeiListener() {
                @Override
                public void sendShebei(int i, Object o) {
                    handlerSendMsg(1);
                }

                @Override
                public void ChaxunShebei(int i, Object o) {

                }
            });
            gatewayShebeiUtil.sendUPList();
            return true;
        }

        return false;
    }

    /**
     * Query without upload; the result arrives through gatewayXitongChaxunListener via code 6.
     */
    public void chaxuanXiazaipeizhi() {
        chaxunWangguan(false);
    }

    public void xiazaiPeizhi() {
        xiazaiController = null;
        xiazaiPeizhi(false); //下载文件
    }

    public void xiazaiPeizhi(Controller xiazaiController) {
        this.xiazaiController = xiazaiController;
        xiazaiPeizhi(false); //下载文件
    }

    /**
     * Every public caller passes false, so each download clears the push listener, arms a
     * 30-second failure deadline, opens the dialog and starts a new packet map before sending.
     */
    private void xiazaiPeizhi(boolean fleg) {
        if (xiazaiController == null)
            xiazaiController = controllerManager.GetDefaultController();

        if (!fleg) {
            // Cleared so that a download timeout (code 3) is not reported to a push listener left
            // from an earlier call.
            gatewayTuisongListener = null;
            if (!isGateway(xiazaiController)) {
                return;
            }
            // The task goes into the timer field but not into timerTask, so timerCancel still
            // stops it through the Timer.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlerSendMsg(3);
                }
            }, 30000);
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0,0);
            progressDialog.showJindu();
            map = new HashMap<>();
            ischongchuan = false;
        }
        ischangchuan = false;
        // Packet counters start again from 0 for every download; xiazai assumes packets are
        // numbered from 1.
        num = 0;
        XuchuanNum = 0;
        diubaoNum = 0;
        DebugLog.E_Z(xiazaiController.getAddress()+"-xiazaiController.getIpAddress()--"+xiazaiController.getIpAddress());
        currentThread = new GatewayThread(xiazaiController.getAddress(), xiazaiController.getIpAddress());
        // An empty payload asks for the file from its start; retransmit requests in xiazai send
        // the first missing packet number instead.
        currentThread.setData("", 2206);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }
    /**
     * Drops every pending code, so queued dialogs or listener calls do not run after the owner
     * stops using this object.
     */
    public void hremoveCallback(){
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);

    }
    private void setHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Every handled message except 1793 first cancels the shared watchdog, so any reply
                // or step counts as progress. Steps that still need a deadline (setShangBao, case
                // 259) schedule a new one afterwards.
                if (message.what != 1793)
                    timerCancel();
                // Exceptions thrown in any case are caught below and logged, so a bad message does
                // not stop later codes from being handled.
                try {
                    String msg;
                    // These codes belong to steps that keep the dialog open; any other code closes
                    // it before its case runs.
                    if (message.what != 1 && message.what != 4 && message.what != 9 && message.what != 257 && message.what != 258 && message.what != 513 && message.what != 2561 && message.what != 1793 && message.what != 259) {  //不消失
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    String from;

                    switch (message.what) {
                        // 257 carries per-channel results from a 4208 report, 258 is posted by
                        // ShowDengDaiList when the wait runs out.
                        case 257:
                        case 258:
                        {
                        // Without a channel list from YuanchengTuisong there is nothing to match,
                        // so the result is ignored.
                        if (huilus == null) return false;
                        if (message.what == 257) //查询计数清零
                            numWaitFor = 0;
                        List<Map<String, Integer>> ret = (List<Map<String, Integer>>) message.obj;
                        int num = 0;
                        int cishu = 0;
                        for (int i = 0; i < huilus.size(); i++) {
                            Channel huilu = huilus.get(i);
                            // Only the first map of the list is checked, and only for this
                            // channel's address; channels without an entry keep the pushed_ret
                            // they had before.
                            if (ret != null && ret.size() >= 1 && ret.get(0) != null && ret.get(0).containsKey(huilu.getAddress())) {
                                huilu.pushed_ret = ret.get(0).get(huilu.getAddress());
                            }
                            // pushed_ret 0 counts as success and 1 as another finished state;
                            // other values, such as -1, count as still pending.
                            if (huilu.pushed_ret == 0)
                                num++;
                            else if (huilu.pushed_ret == 1)
                                cishu++;
                        }
                        int zongshu = num + cishu;
                        int progress = 0;
                        boolean jieshu = false;
                        // The wait ends when every channel is 0 or 1, or at once on 258. Otherwise
                        // progress shows the finished share: 3 of 4 channels gives 3 × 100 / 4 =
                        // 75.
                        if (zongshu == huilus.size() || message.what == 258) {
                            jieshu = true;
                        } else {
                            progress = zongshu * 100 / huilus.size();
                            if (progressDialog != null)
                                progressDialog.setprogress(progress);
                        }

                        if (jieshu) {
                            showDengdai = false;
                            List<huilu> huiluList = new ArrayList<>();
                            for (int i = 0; i < huilus.size(); i++) {
                                Channel xiangyingUtil = huilus.get(i);
                                // Every channel not at 0 is reported with its code, with -1 turned
                                // into 98; TuisongWanbi gets 1 with that list, or 0 and null when
                                // all succeeded.
                                if (xiangyingUtil.pushed_ret != 0) {
                                    huilu huilu = new huilu();
                                    huilu.errorid = (xiangyingUtil.pushed_ret == -1) ? 98 : xiangyingUtil.pushed_ret;
                                    huilu.setName(xiangyingUtil.getName());
                                    huilu.setDizhi(xiangyingUtil.getAddress());
                                    huilu.setId(xiangyingUtil.getChannelId());
                                    huiluList.add(huilu);
                                }
                            }
                            if (huiluList.size() > 0) {
                                if (iotTuisongListener != null) {
                                    iotTuisongListener.TuisongWanbi(1, huiluList);
                                }
                            } else {
                                if (iotTuisongListener != null) {
                                    iotTuisongListener.TuisongWanbi(0, null);
                                }
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    break;
                    case 1: {
                        showchaoshiflag = false;

                        // A remote push with channels now waits for per-channel results; a plain
                        // push is finished, shows the success toast and turns network checking off
                        // for the next push.
                        if (isYUANCHENGLIST) {
                            ShowDengDaiList();
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            showchaoshiflag = false;
                            jichuActivity.showToast(context,context.getResources().getString(R.string.StrWanggaunpeizhiTuisongChenggong));
                            ConfigManager.SetJianceTongWang(false);
                        }
                        if (gatewayTuisongListener != null)
                            gatewayTuisongListener.gatewayTuisongWancheng(0);
                    }
                    break;
                    case 2:  //2206  下载
                        msg = (String) message.obj;
                        if (xiazaiPeizhiListener != null)
                            xiazaiPeizhiListener.xiazaipeizhi(msg);
                        jichuActivity.showToast(context,context.getResources().getString(R.string.StrWanggaunpeizhiXiazaiChenggong));
                        break;
                    case 3:
                        // Failure or timeout code: the toast appears only while showchaoshiflag is
                        // set, network checking is turned back on for the next push, and the push
                        // listener gets 1.
                        isYUANCHENGLIST = false;
                        if (showchaoshiflag) {
                            jichuActivity.showToast(context,context.getResources().getString(R.string.over_time));
                        }
                        ConfigManager.SetJianceTongWang(true);
                        if (gatewayTuisongListener != null)
                            gatewayTuisongListener.gatewayTuisongWancheng(1);
                        break;
                    case 4:
                        DebugLog.E_Z("==isshangbaoflag==" + isshangbaoflag);
                        // With isshangbaoflag the flow ends after the report setting and the
                        // dialog closes; otherwise the upload starts.
                        if (isshangbaoflag) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (gatewayShangbaoListener != null)
                                gatewayShangbaoListener.sendShangbao(0, null);
                            return false;
                        }

                        if (progressDialog != null)
                            progressDialog.setMessage(context.getResources().getString(R.string.StrZhengTuisongHuifuPeizhi) + "...");
                        // shangchuanPeizhi runs off the handler thread; it reaches the dialog only
                        // by posting codes such as 1793 and 3.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                shangchuanPeizhi();
                            }
                        }).start();

                        break;
                    case 5: {
                        String netname = (String) message.obj;
                        tishiQiehuanwangluo(netname);
                    }
                    break;
                    case 6:
                        if (gatewayXitongChaxunListener != null) {
                            gatewayXitongChaxunListener.gatewayXitongChaxun(controller);
                        }
                        break;
                    case 7:
                        // First upload timeout: network checking is turned on again, then the user
                        // is asked to push again, unless code 9 with arg1 1 turned that prompt
                        // off.
                        ConfigManager.SetJianceTongWang(true);
                        if (isTishiChongchuan)
                            chongTuisong();
                        else
                            handlerSendMsg(3);
                        break;
                    case 8:
                        // Query timeout from the 8-second deadline; hindDialog suppresses only the
                        // prompt, errorListener still gets error 1.
                        if (!hindDialog)
                            showTishi(context.getResources().getString(R.string.StrChaxunWangguanXitongChaoshi));
                        if (errorListener != null)
                            errorListener.Error(null, 1);
                        break;

                    case 9:  //网关上报配置

                        // arg1 1 comes from a 2211 reply or the remote-push deadline and turns off
                        // the retry prompt for this push.
                        if (message.arg1 == 1) {
                            isTishiChongchuan = false;
                        } else
                            isTishiChongchuan = true;

                        if (progressDialog != null)
                            progressDialog.setMessage(context.getResources().getString(R.string.StrShezhiWangguanShangbanXinxi) + "...");
                        setShangBao();

                        break;
                    case 10:
                        jianChaTongWang();
                        break;

                    case 11:
                        from = (String) message.obj;
                        tishiWangluoYichang(from);

                        break;
                    case 259: { //上传配置进度
                        // Upload progress from gengxinUI. Every 259 first cancels the deadline at
                        // entry; at 99 or more a new 10-second deadline is armed, with the same
                        // retry-once and then fail behaviour.
                        int per = message.arg1;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setprogress(per);
                            if (per >= 99) {
                                timerCancel();
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (chongtuiFlag) {
                                            handlerSendMsg(3);
                                        } else {
                                            chongtuiFlag = true;
                                            handlerSendMsg(7);
                                        }
                                    }
                                };
                                timer = new Timer();
                                timer.schedule(timerTask, 10 * 1000);
                            }
                        }
                    }

                    break;
                    case 513: {//固件升级
                        if(shengjiTimer!=null)
                            shengjiTimer.cancel();
                        // arg1 0 is success, shown once per update; 0x1001 is progress with arg2
                        // as percent and restarts the 25-second stall deadline; any other code,
                        // including the 0x1002 that deadline posts, is failure.
                        if (message.arg1 == 0) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if(!showMsgflag) {
                                showMsgflag=true;
                                showMsg("升级成功！", 0);
                                if (gujianShengjiListener != null)
                                    gujianShengjiListener.returnGujianShengji(null);
                            }
                        }
                        else  if (message.arg1 ==  0x1001) {
                            if (progressDialog != null)
                                progressDialog.setprogress(message.arg2);
                            shengjiTimer = new Timer();
                            shengjiTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message msg = Message.obtain();
                                    msg.what = 513;
                                    msg.arg1 = 0x1002;
                                    handlerSendMsg(msg);
                                }
                            }, 25000);
                        }
                        else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            showMsg("升级失败！", 1);
                            if (gujianShengjiListener != null)
                                gujianShengjiListener.returnGujianShengji(null);
                        }

                    }
                    break;

                    case 1025: //上报超时
                        // The report-setting step timed out while isshangbaoflag was set.
                        if (gatewayShangbaoListener != null)
                            gatewayShangbaoListener.sendShangbao(1, null);
                        break;
                    case 1793: {
                        // Opens the progress dialog only when none is showing and dialogs are not
                        // hidden, so an upload started from a running push keeps its dialog.
                        if (!hindDialog && (progressDialog == null || !progressDialog.isShowing())) {
                            progressDialog = MYProgrssDialog.createProgrssDialog(context);
                            progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0, 0);
                           progressDialog.showJindu();
                        }
                    }
                    break;
                    case 2561: {
                        jianChaTongWang();
                    }

                    break;
                }
                }catch (Exception e)
            {
                    e.printStackTrace();

                }
            return false;
        }
        });
    }

    /**
     * Ping-failure prompt: continuing goes on to the report setting (code 9) anyway; cancelling
     * only closes the prompt and calls no listener.
     */
    private void tishiWangluoYichang(String mag) {
        // 提示弹窗
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, mag, 6);
        view.setanniu(context.getResources().getString(R.string.msg_tuisong_jixu), context.getResources().getString(R.string.cancel));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
                return;
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                handlerSendMsg(9);

            }
        });
        showDialog.setView(view);
                        if (progressDialog != null)
                            progressDialog.dismiss();
    }

    /**
     * Does nothing without a current controller. With network checking off it goes straight to
     * code 9; otherwise it pings the gateway on a Timer thread 100 ms later, so the network call
     * stays off the handler thread.
     */
    private void jianChaTongWang()
    {
        if(controller!=null) {
            if (!ConfigManager.GetisJianceTongWang()) {
                handlerSendMsg(9);
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(context.getResources().getString(R.string.StrJianceWangluoXinhao) + "...");
            } else {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog, context.getString(R.string.StrJianceWangluoXinhao) + "...",
                        0, 0);
                progressDialog.showJindu();
            }
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    JianceTongwangUtil jianceTongwangUtil = new JianceTongwangUtil();
                    try {
                        // A failed ping checks whether phone and gateway share a subnet and picks
                        // one of two texts for code 11; a successful ping goes to code 9. An
                        // IOException posts no code.
                        if (!jianceTongwangUtil.ping(controller)) {// ping 通不
                            String netname = null;
                            if (!IPUtil.ischeckNetSegment(controller, context))
                                netname = "手机与网关不在同一网段，请更换您链接的网络";
                            else
                                netname = "手机与网关在同一网段，但不能ping通，请检查网关是否已经入网，如已入网请检查网关所在网络是否开启AP隔离，如关闭后重试";

                            Message msg = Message.obtain();
                            msg.what = 11;
                            msg.obj = netname;
                            handler.sendMessage(msg);
                        } else
                            handlerSendMsg(9);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The one-shot Timer is cancelled in finally so its thread ends after this
                        // single run.
                        timer.cancel();
                    }
                }
            };
            timer.schedule(timerTask, 100);
        }
    }
    public void setIsshangbaoflag(boolean isshangbaoflag) {
        this.isshangbaoflag = isshangbaoflag;
    }
    public void setGatewayShangbaoListener(GatewayShangbaoListener gatewayShangbaoListener) {
        this.gatewayShangbaoListener = gatewayShangbaoListener;
    }

    /**
     * Without a Handler the code is dropped silently, so the step it would trigger never runs.
     */
    private void handlerSendMsg(int WP) {
        if (handler != null) {
            handler.sendEmptyMessage(WP);
        }
    }
    private void handlerSendMsg(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
    /**
     * 上传配置
     */
    private void setShangBao() {
        if (!isGateway(controller)) {
            return;
        }
        timerCancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isshangbaoflag)
                    handlerSendMsg(1025); //上报超时
                else
                    handlerSendMsg(4);
            }
        };
        timer=new Timer();
        timer.schedule(timerTask, 16000);
        ischangchuan = true;
        if(!hindDialog) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0,0);
                progressDialog.showJindu();
            }
        }
        GatewaySCN20PeizhiUtil gatewaySCN20PeizhiUtil = new GatewaySCN20PeizhiUtil(context);
        String returdata = gatewaySCN20PeizhiUtil.getPeizhi();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(returdata, 2210);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    /**
     * 提示切换网络
     *
     * @param netname 网关所在的网络名称
     */
    private void tishiQiehuanwangluo(String netname) {
        String msg;
        // An empty name or "0000" gives the general text without a network name; otherwise the
        // gateway's network name goes into the text. YuyanUtil.GetIsZhong chooses between the
        // Chinese and English texts.
        if (StringTool.getIsNull(netname) || "0000".equals(netname)) {
            if (YuyanUtil.GetIsZhong(context))
                msg = "您的网关需要推送配置，发现网关所在的网络与当前网络不一致，请重新配网网络后重试。";
            else
                msg = "You need to push the configuration information to the gateway. It is found that the network where the gateway is located is inconsistent with the current network. Please redistribute the network and try again.";
        } else if (YuyanUtil.GetIsZhong(context))
            msg = "您的网关需要推送配置，发现网关所在的网络为“" + netname + "”请连接该网络后，再向网关推送配置。";
        else
            msg = "You need to push the configuration information to the gateway. If the network of the gateway is " + netname + ", please connect the network and push the configuration to the gateway.";

        ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, msg, 5);
        view.setanniu(context.getResources().getString(R.string.StrXiugaiWangluo), context.getResources().getString(R.string.cancel));
        final ShowDialog showDialog2 = showDialog;
        // Confirming starts the ping check (code 10); cancelling ends the push with 2 to the push
        // listener. The dialog cannot be dismissed any other way.
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog2 != null)
                    showDialog2.dismiss();
                if (gatewayTuisongListener != null)
                    gatewayTuisongListener.gatewayTuisongWancheng(2);
                return;
            }

            @Override
            public void queding() {
                if (showDialog2 != null)
                    showDialog2.dismiss();
                handlerSendMsg(10);

            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    /**
     * Retry prompt: continuing calls shangchuanPeizhi(false), which keeps chongtuiFlag set so a
     * second timeout fails; cancelling reports 2 to the push listener. Any exception while
     * building the dialog is swallowed.
     */
    private void chongTuisong() {
        // 提示弹窗
        try {
            String msg = context.getResources().getString(R.string.StrChongxinTuisong);

            final ShowDialog showDialog = new ShowDialog(context);
            tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, msg, 6);
            view.setanniu(context.getResources().getString(R.string.msg_tuisong_jixu), context.getResources().getString(R.string.cancel));
            view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

                @Override
                public void quxiao() {
                    if (showDialog != null)
                        showDialog.dismiss();
                    if (gatewayTuisongListener != null)
                        gatewayTuisongListener.gatewayTuisongWancheng(2);
                    return;
                }

                @Override
                public void queding() {
                    if (showDialog != null)
                        showDialog.dismiss();
                    shangchuanPeizhi(false);

                }
            });
            showDialog.setCancelable(false);
            showDialog.setView(view);
        } catch (Exception e) {

        }
    }


    public void setGatewayTuisongListener(GatewayTuisongListener gatewayTuisongListene) {
        gatewayTuisongListener = gatewayTuisongListene;
    }

    public void setGatewayXitongChaxunListener(GatewayXitongChaxunListener listener) {
        gatewayXitongChaxunListener = listener;
    }

    /**
     * A gateway is any controller whose address has exactly 8 characters: "1A2B3C4D" passes,
     * "1A2B3C" or null fails.
     */
    public boolean isGateway(Controller controller) {
        if (controller != null && !StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8) {
            return true;
        }
        return false;
    }


    /**
     * One-button prompt used for the query timeout; confirming reports 1 to the push listener.
     */
    private void showTishi(String tishilei) {
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, tishilei, 5);
        view.setgone_quxiao();
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if(showDialog!=null)
                showDialog.dismiss();
            }

            @Override
            public void queding() {
                if(showDialog!=null)
                showDialog.dismiss();
                if (gatewayTuisongListener != null)
                    gatewayTuisongListener.gatewayTuisongWancheng(1);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }
    /**
     * flag 1 shows the dialog in style 6 and any other value in style 5; closing it calls no
     * listener.
     */
    private void showMsg(String tishilei, int flag) {
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, tishilei, flag == 1 ? 6 : 5);
        view.setgone_quxiao();
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }
    /**
     * A timeout from the worker thread. During an upload, report setting or remote push it follows
     * the retry-once rule unless isshangbaoflag is set, in which case it is ignored; in any other
     * exchange it posts failure code 3.
     */
    @Override
    public void Timeout(Object obj) {
        if (ischangchuan) {
            if (!isshangbaoflag) {
                if (chongtuiFlag)
                {
                    handlerSendMsg(3);
                } else {

                    chongtuiFlag = true;
                    handlerSendMsg(7);
                }
            }
        } else
            handlerSendMsg(3);
    }

    //下载文件：1.步骤
    private void xiazai(String returnString) {
        if (!StringTool.getIsNull(returnString)) {
            GJsonResultLong GJsonResultLong = JSON.parseObject(returnString, GJsonResultLong.class);
            GJsonResultBaseLong gJsonResultBase = GJsonResultLong.getResult();
            if (gJsonResultBase.getCode() != 0) {
                return;
            }
            if (!map.containsKey(gJsonResultBase.getCurr_pktnum()))
                map.put(gJsonResultBase.getCurr_pktnum(), gJsonResultBase);


            if (map.size() == gJsonResultBase.getTotal_pktnum()) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 1; i <= map.size(); i++) {
                    GJsonResultBaseLong temp = map.get(i);
                    stringBuffer.append((String) temp.getData());
                }
                DebugLog.E_Z("-string-"+stringBuffer.toString());
                // The socket of the current thread is closed once the file is complete, so later
                // packets of this download are not received.
                if (currentThread != null) {
                    UdpUtil udpUtil = currentThread.getUdpUtil();
                    if (udpUtil != null)
                        udpUtil.Close();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = stringBuffer.toString();
                handlerSendMsg(msg);

            } else {
                // The packet asked for by the last retransmit request has arrived, so another
                // retransmit may be requested.
                if (gJsonResultBase.getCurr_pktnum() == diubaoNum) { //第二次接收第同一包
                    diubaoNum = 0;
                }
                // num tracks the highest packet accepted in order: with num 3, packet 4 makes it
                // 4. A packet at or below num only raises num if it is higher, which never
                // happens, so num stays.
                if (num + 1 == gJsonResultBase.getCurr_pktnum()) {
                    //正常
                    if (num < gJsonResultBase.getCurr_pktnum())
                        num = gJsonResultBase.getCurr_pktnum();
                } else if (num + 1 < gJsonResultBase.getCurr_pktnum()) {
                    //丢包补发，最多补发三次
                    if (XuchuanNum >= 3) {
                        if (num < gJsonResultBase.getCurr_pktnum())
                            num = gJsonResultBase.getCurr_pktnum();
                    } else {
                        if (diubaoNum == 0 || (gJsonResultBase.getCurr_pktnum() - diubaoNum) >= 5) {
                            XuchuanNum++;
                            diubaoNum = num + 1;
                            // The retransmit replaces currentThread, so the close after completion
                            // acts on the newest thread's socket.
                            currentThread = new GatewayThread(xiazaiController.getAddress(), xiazaiController.getIpAddress());
                            currentThread.setData((num + 1) + "", 2206);
                            currentThread.setTimeoutListener(this);
                            currentThread.setReceiveDataListener(this);
                            currentThread.start();
                        }
                    }
                } else { //num+1 > getCurr_pktnum()
                    if (num < gJsonResultBase.getCurr_pktnum())
                        num = gJsonResultBase.getCurr_pktnum();
                }
            }
        }
    }

    @Override
    public void receiveData(String data, String from) {
        if (!StringTool.getIsNull(data) ) {
            // Data containing "#" is not one of the JSON replies handled here and is dropped.
            if(data.contains("#")){
                return;
            }

            GJsonResult gJsonResult = JSON.parseObject(data, GJsonResult.class);
            GJsonResultBase returnData = gJsonResult.getResult();
            String hexString = null;
            // Data without a result object is read as a request pushed by the gateway and
            // dispatched by its request_id; replies with a result are dispatched by their own
            // request_id below.
            if (null == returnData) {
                JSONObject object = JSONObject.parseObject(data).getJSONObject("request");
                int i = object.getIntValue("request_id");
                switch (i) {
                    case 4205:
                        if (object.containsKey("arguments")) {
                            JSONObject arguments = object.getJSONObject("arguments");
                            if (arguments != null) {
                                // ctrl_bytes, rssi and info of a 4205 pass-through message go
                                // unchanged to myTouchuanListener.requestTouchuan.
                                int channel = arguments.getInteger("ctrl_bytes");
                                String rssi = arguments.getString("rssi");
                                String info = arguments.getString("info");
                                if (myTouchuanListener != null)
                                    myTouchuanListener.requestTouchuan(channel, rssi, info);
                            }
                        }
                        break;
                    case 4208:
                        if (object.containsKey("arguments")) {
                            JSONArray pushedRetarr = object.getJSONArray("arguments");
                            // Each entry becomes its own one-key map from addr to pushed_ret; the
                            // list goes to code 257, which checks only its first map.
                            List<Map<String, Integer>>  taskfankuis = new ArrayList<>();
                            for (int u = 0; u < pushedRetarr.size(); u++) {
                                JSONObject ret = pushedRetarr.getJSONObject(u);
                                String dev_addr = ret.getString("addr");
                                String dev_type = ret.getString("type");
                                int ret_id= ret.getIntValue("pushed_ret");
                                Map<String,Integer> map=new HashMap<>();
                                taskfankuis.add(map);
                                map.put(dev_addr,ret_id);
                                DebugLog.E_Z(dev_addr + "-dev_addr--" + dev_type + "==" + ret_id);
                            }

                            Message msg = Message.obtain();
                             msg.what = 257;
                             msg.obj = taskfankuis;
                             handlerSendMsg(msg);
                        }
                        break;
                    case 4212: //打印机报文
                    {
                        // Printer messages are only passed on while Appstore.PeizhiFlag is 1.
                        if (Appstore.PeizhiFlag != 1)
                            return;
                        if (object.containsKey("arguments")) {
                            JSONObject arguments = object.getJSONObject("arguments");
                            if (arguments != null) {
                                String rssi = arguments.getString("rssi");
                                String type = arguments.getString("type");
                                String body = arguments.getString("printf");
                                if (sendDaYinListener != null)
                                    sendDaYinListener.onCharacteristic24Read(i, body, rssi);
                            }
                        }
                    }
                    break;
                }


            } else {
                switch (returnData.getRequest_id()) {
                    case 1203:
                        try {
                            if (sousuoWangguanListener != null) {
                                JSONObject result = (JSONObject) returnData.getData();
                                int code = returnData.getCode();
                                Controller contro = new Controller();
                                // Search reply: code 0 fills address (upper-cased), sender IP and
                                // firmware version; any other code still calls the listener, with
                                // an empty Controller.
                                if (code == 0) {
                                    contro.setAddress(returnData.getFrom().toUpperCase());
                                    contro.setIpAddress(from);
                                    if (result.containsKey("firmware_ver"))
                                        contro.setFirmwareVersion(result.getString("firmware_ver"));

                                }

                                sousuoWangguanListener.sousuoWangguan(contro);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3202: {
                        List<Channel> huiluList = new ArrayList<>();
                        try {

                            JSONArray result = (JSONArray) returnData.getData();
                            for (int i = 0; i < result.size(); i++) {
                                JSONObject jsonObject2 = result.getJSONObject(i);
                                String addr = jsonObject2.getString("addr");
                                String state = jsonObject2.getString("state");
                                Channel huilu = new Channel();
                                huilu.setAddress(addr);
                                huilu.statestr = state;
                                // type is parsed as hex, so "1A" gives channel type 26. A parse
                                // error stops the loop, but the channels collected so far are
                                // still delivered.
                                if (jsonObject2.containsKey("type")) {
                                    state = jsonObject2.getString("type");
                                    if (!StringTool.getIsNull(state)) {
                                        huilu.setChannelType(Integer.parseInt(state, 16));
                                    }
                                }

                                if (jsonObject2.containsKey("special")) {
                                    state = jsonObject2.getString("special");
                                    if (!StringTool.getIsNull(state)) {
                                        huilu.setSpare(state);
                                    }
                                }
                                if(jsonObject2.containsKey("version")){
                                    state=jsonObject2.getString("version");
                                    if (!StringTool.getIsNull(state)) {
                                       huilu.version=state;
                                    }
                                }
                                huiluList.add(huilu);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (chaxunZhuangtaiListener != null)
                            chaxunZhuangtaiListener.ChaxunZhuangtai(huiluList);
                        break;
                    }
                    case 2204:
                    case 2205:
                    case 3204: {//控制
                        // With mRequestListener set the method returns after delivering; without
                        // one the reply is dropped.
                        if (mRequestListener != null){
                            mRequestListener.returnData(returnData.getCode(), returnData.getData());
                            return;
                        }
                        break;
                    }
                    case 3205:
                        if (kaiqiLogListener != null)
                            kaiqiLogListener.returnLogData(returnData.getCode(), returnData.getData());
                        break;
                    case 4214:
                        if (mRequestListener != null)
                            mRequestListener.returnData(returnData.getCode(), returnData);
                        break;
                    case 1204:  //更新固件
                    {
                        // Final firmware reply: its code becomes arg1 of 513, so 0 means success
                        // and other codes mean failure.
                        Message msg = Message.obtain();
                        msg.what = 513;
                        msg.arg1 = returnData.getCode();
                        handlerSendMsg(msg);
                        return;
                    }
                    case 2207:
                        // Replies to 2207 within 400 ms of the previous accepted one are dropped,
                        // and a non-zero code posts nothing, leaving the deadline to end the push.
                        if (!isFastDoubleClick()) {
                            if (returnData.getCode() == 0)
                                handlerSendMsg(1);
                        }
                        break;
                    case 2206://下载文件
                        xiazai(data);
                        break;
                    case 2209: {//查询网关上报设置
                        //bit0	心跳数据上报
                        //bit1	传感器数据上报
                        //bit2	回路数据上报
                        //bit3	墙板 rf 数据透传
                        //bit4	墙板硬件故障信息
                        try {
                            JSONObject result = (JSONObject) returnData.getData();
                            int heartbeat = result.getIntValue("heartbeat_rpt");
                            int snsrParam = result.getIntValue("snsr_param_rpt");
                            int chanState = result.getIntValue("chan_state_rpt");
                            int rfDatTrans = result.getIntValue("rf_dat_trans");
                            int devFault = result.getIntValue("dev_fault_info");
                            int areaState = result.getIntValue("area_state_rpt");
                            StringBuffer stringBuffer = new StringBuffer();
                            // The six flags become binary digits, areaState highest and heartbeat
                            // lowest: heartbeat 1, chanState 1, others 0 give "000101" = 5, hex
                            // "5".
                            stringBuffer.append(areaState == 0 ? "0" : "1").append(devFault == 0 ? "0" : "1").append(rfDatTrans == 0 ? "0" : "1")
                                    .append(chanState == 0 ? "0" : "1").append(snsrParam == 0 ? "0" : "1").append(heartbeat == 0 ? "0" : "1");
                            int j = Integer.parseInt(stringBuffer.toString(), 2);
                            hexString = Integer.toHexString(j);
                            // The hex value, widened by TouchuanUtil.puJianchaNum to 8, follows
                            // the "0004" prefix; code 6 then hands the controller with this
                            // shangbao to the query listener even when parsing failed.
                            hexString = "0004" + TouchuanUtil.puJianchaNum(hexString, 8);
                            if (controller != null)
                                controller.shangbao = hexString;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        handlerSendMsg(6);
                    }
                    break;
                    case 2210:
                        handlerSendMsg(4);
                        break;
                    case 2211: {
                            // Successful remote-push reply: the report-setting step follows, with
                            // the retry prompt turned off.
                            if (returnData.getCode() == 0) {
                                Message msg = Message.obtain();
                                msg.what = 9;
                                msg.arg1 = 1;
                                handlerSendMsg(msg);
                            }
                        }
                        break;
                    case 2212:
                        if (getyunbaio_listener != null)
                            getyunbaio_listener.result_getyunba(returnData.getFrom(), returnData.getCode(), returnData.getData());
                        break;
                    case 2213: {
                        if (setyunbaio_Listener != null)
                            setyunbaio_Listener.result_querenYunba(returnData.getCode());
                    }
                    break;

                    case 2201: //查询设备列表
                        if (queryDeviceListListener != null)
                            try {
                                JSONObject result = (JSONObject) returnData.getData();
                                int total_pktnum = result.getIntValue("total_pktnum");
                                int curr_pktnum = result.getIntValue("curr_pktnum");
                                String dev_list = result.getString("dev_list");
                                JSONObject object = new JSONObject();
                                object.put("pkall", total_pktnum);
                                object.put("pkcur", curr_pktnum);
                                object.put("info", dev_list);
                                // The first argument is always 0; the packet numbers and device
                                // list are passed as pkall, pkcur and info for the listener to
                                // join.
                                queryDeviceListListener.returntQueryDevice(0, object);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        break;
                    case 2202:

                        // Reported as 0 whatever code the reply carries.
                        if (setUpEquipmentListener != null)
                            setUpEquipmentListener.returnSEcomplete(0);
                        break;
                    case 2217:
                        try {
                            if (fenbaoMaps != null) {
                                String result = (String) returnData.getData();
                                // Packets are keyed by number; once the map holds total_pktnum
                                // entries they are joined in order 1 to n, so a missing number
                                // would add "null" to the text.
                                fenbaoMaps.put(returnData.getCurr_pktnum(), result);
                                if (fenbaoMaps.size() == returnData.getTotal_pktnum()) {
                                    if (shebeiXinhaoChaxunListener != null) {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        for (int u = 0; u < fenbaoMaps.size(); u++) {
                                            stringBuffer.append(fenbaoMaps.get(u + 1));
                                        }
                                        List<SignalEntity> list = ShebeiXinhaoUtil.jiexiXinhaoPeizhi(stringBuffer.toString());
                                        shebeiXinhaoChaxunListener.returnChaxunShebei(list);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2216: {
                        try {
                            if (fenbaoMaps != null) {
                                String result = (String) returnData.getData();
                                // Same joining as 2217; the joined text is parsed into the
                                // system-query map and applied by chaxunxitong, which finishes a
                                // remote chaxunWangguan.
                                fenbaoMaps.put(returnData.getCurr_pktnum(), result);
                                if (fenbaoMaps.size() == returnData.getTotal_pktnum()) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int u = 0; u < fenbaoMaps.size(); u++) {
                                        stringBuffer.append(fenbaoMaps.get(u + 1));
                                    }
                                    // 解析IP SSID
                                    Map<Integer, String> map = new GatewayServerUtil().jiexiIPSSID(stringBuffer.toString());
                                    chaxunxitong(returnData.getFrom(), map);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

            }

        }
    }
    public void setmRequestListener(MRequestListener mRequestListener2){
        this.mRequestListener=mRequestListener2;
    }
    public void setKaiqiLogListener(KaiqiLogListener kaiqiLogListener) {
        this.kaiqiLogListener = kaiqiLogListener;
    }

    public void setXiazaiPeizhiListener(XiazaiPeizhiListener listener) {
        xiazaiPeizhiListener = listener;
    }

    /**
     * Remote push of channel states. The deadline is 5 seconds plus 2 per channel (10 channels
     * give 25000 ms), and on expiry it posts 9 with arg1 1, so the report setting and upload still
     * run without the retry prompt. An empty list sends the request but opens no result wait.
     */
    public void YuanchengTuisong(Controller control, List<Channel> huilus) {
        if(huilus==null) return;
        controller = control;
        this.huilus = huilus;

        timerCancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 9;
                msg.arg1 = 1;
                handlerSendMsg(msg);
            }
        };

        timer=new Timer();
        timer.schedule(timerTask, 5000+huilus.size()*2000);

        // Only a non-empty list makes success code 1 open the waiting dialog for 4208 per-channel
        // results.
        isYUANCHENGLIST = (huilus.size() ==0) ? false : true;
        ischangchuan = true;
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0,0);
        }
        currentThread = new GatewayThread(control.getAddress(), control.getIpAddress());
        // Request 2211 carries the channel list; a reply with code 0 posts 9 with arg1 1.
        currentThread.setTuisong(2211, huilus);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    public void setSendDaYinListener(SendDaYinListener sendDaYinListener) {
        this.sendDaYinListener = sendDaYinListener;
    }

    public void Touchuan(String str, Controller controller2, MyTouchuanListener myTouchuanListener2,int port) {
        myTouchuanListener = myTouchuanListener2;
            // controller always becomes the default gateway, even when another gateway is given; a
            // null controller2 also means the default.
            controller = controllerManager.GetDefaultController();
            if(controller2==null)
                controller2=controller;
            try {
                // Pauses the calling thread 100 ms before each send.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentThread = new GatewayThread(controller2.getAddress(), controller2.getIpAddress(),port);
             currentThread.setData(str, 4205);
            currentThread.setTimeoutListener(this);
            currentThread.setReceiveDataListener(this);
            currentThread.start();
        // returnTouchuan(0, null) is called as soon as the thread starts, not when a reply
        // arrives; replies come later through 4205.
        if (myTouchuanListener != null)
            myTouchuanListener.returnTouchuan(0, null);
        }


    public void Touchuan(String str, Controller controller2, MyTouchuanListener myTouchuanListener2) {
        Touchuan( str,  controller2,  myTouchuanListener2,0);
    }


    public void Kongzhi(String str) {
        Kongzhi(str,0);
    }
    public void Kongzhi(String str,int flag) {

            // Always uses the default gateway and replaces the current controller with it.
            controller = controllerManager.GetDefaultController();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        // flag 0 sends request 3201. Any other value sends 3203.
        currentThread.setData(str, flag == 0 ? 3201 : 3203);
            currentThread.setTimeoutListener(this);
            currentThread.setReceiveDataListener(this);
            currentThread.start();
    }

    /**
     * Sends any request code to the default gateway with the Timeout listener set; replies go
     * through receiveData's dispatch by request_id.
     */
    public void sendData(String str, int requestCode){
        controller = controllerManager.GetDefaultController();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(str, requestCode);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }
    public void getYunbaIo(String str, ControlBehavior.getyunbaio_Listener getyunbaio_listen) {
        getyunbaio_listener = getyunbaio_listen;
        controller = controllerManager.GetDefaultController();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        // The 2212 reply is passed on with the sender address, code and data.
        currentThread.setData(str, 2212);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    public void setYunbaIo(String str, ControlBehavior.setyunbaio_Listener setyunbaio_listen) {
        setyunbaio_Listener = setyunbaio_listen;
        controller = controllerManager.GetDefaultController();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(str, 2213);
        currentThread.setTimeoutListener(this);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    public void Chaxun(String data, ChaxunZhuangtaiListener zhuangtaiListener) {
        chaxunZhuangtaiListener = zhuangtaiListener;
        controller = controllerManager.GetDefaultController();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        // No Timeout listener is set, so without a reply chaxunZhuangtaiListener is never called.
        currentThread.setData(data, 3202);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }


    /**
     * Waiting dialog for per-channel results of a remote push. After 3 seconds a timer thread
     * checks every 100 ms for up to 400 ticks, about 40 seconds; a closed dialog ends the wait,
     * and a dialog still open at the end posts 258 to report the result.
     */
    private void ShowDengDaiList() {
        if (showDengdai)
            return;
        showDengdai = true;
        DebugLog.E_Z("ShowDengDaiList===");
        if (progressDialog != null && progressDialog.isShowing()) {
            // An open dialog is reused with its progress bar hidden, and shows(…, 1) switches it
            // to the waiting text.
            progressDialog.hindJindu();
        }else{
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        }
        progressDialog.shows(progressDialog, context.getString(R.string.StrYuanchengPushStraightControlInformation) + "...", 1);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (progressDialog.isShowing()) {
                        numWaitFor = 0;
                        // Each 257 sets numWaitFor back to 0, so the 40 seconds count from the
                        // latest result.
                        while (numWaitFor < 400) { //最多等待约40秒
                            Thread.sleep(100);
                            if (!progressDialog.isShowing())
                                break;
                            numWaitFor++;
                        }
                        if (progressDialog.isShowing()) {  //未收到回复
                            handlerSendMsg(258);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    public void setIotTuisongListener(IOTTuisongListener iotTuisongListener) {
        this.iotTuisongListener = iotTuisongListener;
    }


    /**
     * 查询网关上报数据
     */
    public void ChaxunWangguanShangbao() {
        controller = controllerManager.GetDefaultController();
        timerCancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handlerSendMsg(3);
            }
        };
        timer=new Timer();
        timer.schedule(timerTask, 30000);


        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0,0);
        progressDialog.showJindu();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(2209);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }

    public void setQueryDeviceListListener(ControlBehavior.QueryDeviceListListener queryDeviceListListener) {
        this.queryDeviceListListener = queryDeviceListListener;
    }

    public void setSetUpEquipmentListener(ControlBehavior.setUpEquipmentListener setUpEquipmentListener) {
        this.setUpEquipmentListener = setUpEquipmentListener;
    }

    public void setErrorListener(MYhttptools.ErrorListener errorListener) {
       this.errorListener= errorListener;
    }

    public void SendData(String sendData,int code, boolean isshow) {
        SendData(sendData,code,isshow,controllerManager.GetDefaultController());
    }
    public void SendData(String sendData,int code, boolean isshow,String uid) {
        SendData(sendData,code,isshow,controllerManager.GetDefaultController(),uid);
    }
    public void SendData(String sendData,int code, boolean isshow,Controller controller) {
        SendData(sendData,code,isshow,controller,null);
    }
    /**
     * isshow arms a 30-second failure deadline (code 3) and opens the dialog. A new fenbaoMaps is
     * created on every call, so a multi-packet 2216 or 2217 reply is collected from its first
     * packet.
     */
    public void SendData(String sendData,int code, boolean isshow,Controller controller,String uid) {
        this.controller=controller;
        if (isshow) {
            timerCancel();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    //超时
                    handlerSendMsg(3);
                }
            };
            timer=new Timer();
            timer.schedule(timerTask, 30000);
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0,0);
            progressDialog.showJindu();
        }
        fenbaoMaps = new HashMap<>();
        currentThread = new GatewayThread(controller.getAddress(), controller.getIpAddress());
        currentThread.setData(sendData, code);
        currentThread.setUid(uid);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
        // For 2202 returnsetUpEquipment(0) is called 100 ms after sending, without waiting for the
        // reply; the reply itself reaches returnSEcomplete.
        if(code==2202){
            //下控完成
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (setUpEquipmentListener != null)
                setUpEquipmentListener.returnsetUpEquipment(0);
        }
    }

    public void setShebeiXinhaoChaxunListener(ShebeiXinhaoChaxunListener shebeiXinhaoChaxunListener) {
        this.shebeiXinhaoChaxunListener = shebeiXinhaoChaxunListener;
    }


    /**
     * Collects the 2216 reply through its own listener, so the result goes only to the given
     * listener and not through chaxunxitong or the Handler. It shares the fenbaoMaps field with
     * SendData, so a SendData call in between starts a new map.
     */
    public void SendDataUP(String gatewayAddress, final ChaxunSCNZhuangtaiListener listener) {
        fenbaoMaps = new HashMap<>();
        // The IP is that of the stored controller with the gateway's address; with none stored there is no IP.
        Controller gateway = controllerManager.GetControllerByAddress(gatewayAddress);
        currentThread = new GatewayThread(gatewayAddress, gateway != null ? gateway.getIpAddress() : null);
        currentThread.setData(null, 2216);
        currentThread.setReceiveDataListener(new UdpUtil.ReceiveDataListener() {
            @Override
            public void receiveData(String data, String from) {
                if (!StringTool.getIsNull(data)) {
                    GJsonResult gJsonResult = JSON.parseObject(data, GJsonResult.class);
                    GJsonResultBase returnData = gJsonResult.getResult();
                    if (returnData != null) {
                        switch (returnData.getRequest_id()) {
                            case 2216:
                                try {
                                    if (fenbaoMaps != null) {
                                        String data1 = (String) returnData.getData();
                                        fenbaoMaps.put(returnData.getCurr_pktnum(), data1);
                                        if (fenbaoMaps.size() == returnData.getTotal_pktnum()) {
                                            StringBuffer stringBuffer = new StringBuffer();
                                            for (int i = 0; i < fenbaoMaps.size(); i++) {
                                                stringBuffer.append(fenbaoMaps.get(i + 1));
                                            }
                                            // 解析IP SSID
                                            Map<Integer, String> map = new GatewayServerUtil().jiexiIPSSID(stringBuffer.toString());
                                            if (listener != null) {
                                                listener.chaxunSCNZhuangtai(returnData.getFrom(), map);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
        });
        currentThread.start();
    }

    public void setSousuoWangguanListener(SousuoWangguanListener listener) {
        sousuoWangguanListener=listener;
    }

    public void sousuo() {
        // Empty address and IP; each 1203 reply that reaches receiveData calls
        // sousuoWangguanListener with the sender's address and IP.
        currentThread = new GatewayThread("", "");
        currentThread.setData("", 1203);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }


    public void Huajiao(String controllbasics,String fromip) {
        // Request 1202 to the given address and IP with an empty payload.
        currentThread = new GatewayThread(controllbasics,fromip);
        currentThread.setData("", 1202);
        currentThread.setReceiveDataListener(this);
        currentThread.start();
    }



    @Override
    public void GenxinGujian(ItemEntity itemEntity) {
        Message msg = Message.obtain();
        msg.what = 513;
        msg.arg1 = itemEntity.getCode();
        // Percent of packets sent: packet 3 of 12 gives 3 × 100 / 12 = 25.
        msg.arg2 = itemEntity.getCurrPktnum() * 100 / itemEntity.getTotalPktnum();
        handlerSendMsg(msg);

    }

    @Override
    public void gengxinUI(int pro) {
        Message msg = Message.obtain();
        msg.what = 259;
        msg.arg1 = pro;
        handlerSendMsg(msg);
    }
    private long lastClickTime;

    /**
     * True when less than 400 ms passed since the last accepted call; a rejected call leaves the
     * timestamp unchanged. Accepted at 1000 ms, then 1300 is rejected and 1450 is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * Runs the blocking receive of the UdpUtil singleton on its own thread and logs when it starts
     * and ends.
     */
    class JiantingThread extends Thread {

        @Override
        public void run() {
            UdpUtil udpuser = UdpUtil.getInstance();
            DebugLog.E_Z("--开始监听执行器回馈--");
            udpuser.getReceive();
            DebugLog.E_Z("--监听结束--");
        }
    }
}
