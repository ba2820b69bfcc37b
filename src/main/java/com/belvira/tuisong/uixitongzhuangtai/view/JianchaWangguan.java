/*
 * Shows a panel that checks whether the default gateway's device configuration matches the app's
 * and lets the user refresh the comparison or bring the two in line. On construction it asks the
 * gateway for its WiFi settings, shows the SSID, then queries the device list.
 * `ChaxunShebeionList` removes duplicate addresses, compares the configuration and updates the
 * status text and buttons. Every utility callback posts a numbered message to `mHandler`, so all
 * view changes happen in one place. `timer` and `progressDialog` are shared by each request and
 * cleared when a reply or the 5-second timeout arrives. The update button either sends the device
 * list or, when push mode is off, offers a UDP read or push, with a network check before reading.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.dialog_duibi_adapter;
import com.belvira.tuisong.entity.SCNconfigEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayShebeionListListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.XiazaiPeizhiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.GatewayPeizhiUtil;
import com.belvira.tuisong.tools.GatewaySCN20PeizhiUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.TuisongReadTools;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listener interfaces of the gateway utilities so that this view receives their
 * replies and turns each one into a handler message code.
 */
public class JianchaWangguan extends FrameLayout implements GatewayShebeiListener, GatewayShebeionListListener, View.OnClickListener, GatewayPeizhiUtil.GatewayPeizhiListener, GatewayTuisongListener, XiazaiPeizhiListener, GatewayXitongChaxunListener,TuisongReadTools.enXiazaiPeizhiListener {
    private Context context;
    private String addr;
    private ListView ListView;
    private TextView shebeizhaungtai;
    private Button shuaxin_BT, Gengxin_BT;
    /**
     * Message codes: 0 and 5 mean the WiFi-settings reply arrived (ok or failed), 6 is the UDP
     * system-query result, 7 is a network mismatch, 1 means the comparison is done, 2 is a
     * connection error, 3 is a timeout and 4 confirms the device-list push. The handler is created
     * in a field initializer, so it uses the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes 0 and 5 take the same path; for 5, `WIFISSID` was set to null, so the SSID
            // comes from the stored WiFi data instead.
            if (msg.what == 0 || msg.what == 5) {
                if (!StringTool.getIsNull(WIFISSID)) {
                    SSID_TV.setText(WIFISSID);
                } else {
                    String SSID = ConfigManager.GetWIFIdata();
                    try {
                        TouchuanUtil tou = new TouchuanUtil();
                        // The stored value is split by `jiexiSSIDpwd`, and its second element is
                        // shown in the SSID field.
                        String[] ts = tou.jiexiSSIDpwd(SSID);
                        SSID_TV.setText(ts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                QueryDevice();
            } else if (msg.what == 6 || msg.what == 7) {
                if (msg.what == 6) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssidgateway = null;
                    if(wifiInfo!=null){
                        // Android reports the SSID in double quotes, so they are removed before
                        // the comparison; for example "\"Home\"" becomes "Home".
                        ssidgateway = wifiInfo.getSSID().replace("\"", "");
                    }
                    Controller c = (Controller) msg.obj;
                    if (c != null) {
                        String gawaySSID = c.getDescription();
                        // The phone's current SSID is compared with the controller description,
                        // ignoring case; only a match reads the configuration directly.
                        if (ssidgateway != null && ssidgateway.equalsIgnoreCase(gawaySSID)) {
                            UDPduqu();
                        } else {
                            // On a mismatch, code 7 is posted, which opens the prompt to switch
                            // networks.
                            Message message = Message.obtain();
                            message.what = 7;
                            message.obj = gawaySSID;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // With no controller in the reply, the configuration is read without
                        // checking the network.
                        UDPduqu();
                    }
                } else if (msg.what == 7) {
                    String gawaySSID = (String) msg.obj;
                    tishiQiehuanwangluo(gawaySSID);
                }
            } else {
                // Every other code ends a pending request: cancelling the timer stops a later
                // timeout toast, and the spinner is closed.
                if (timer != null) {
                    timer.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                switch (msg.what) {
                    case 1:// 配置 接收回复
                        if (isconfigyizhi) {
                            shebeizhaungtai.setText(R.string.UIYizhi);
                            shebeizhaungtai.setTextColor(context.getResources().getColor(R.color.lvse));
                            Gengxin_BT.setVisibility(View.GONE);
                            shuaxin_BT.setVisibility(View.VISIBLE);
                        } else {
                            shebeizhaungtai.setText(R.string.UIBuYizhi);
                            shebeizhaungtai.setTextColor(context.getResources().getColor(R.color.maroon));
                            Gengxin_BT.setVisibility(View.VISIBLE);
                            shuaxin_BT.setVisibility(View.GONE);
                        }
                        // The adapter is rebuilt because `ChaxunShebeionList` replaced `list` with
                        // a new instance.
                        adapter = new dialog_duibi_adapter(list, context);
                        ListView.setAdapter(adapter);
                        // With no entries, the `wurenTV` placeholder is shown in place of the
                        // empty list.
                        if(list.size()==0){
                            wurenTV.setVisibility(View.VISIBLE);
                            ListView.setVisibility(View.GONE);
                        }else {
                            wurenTV.setVisibility(View.GONE);
                            ListView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:// TCP回复错误
                        jichuActivity.showToast(context, context.getResources().getString(R.string.str_connect_fail));
                        break;
                    case 3:// 连接超时
                        jichuActivity.showToast(context, context.getResources().getString(R.string.over_time));
                        break;
                    case 4:// 确认设备回复
                        jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_succeed));
                        if (finishListener != null) {
                            finishListener.tofinish();
                        }
                        break;

                    default:
                        break;
                }
            }
            return false;
        }
    });
    private dialog_duibi_adapter adapter;
    private ArrayList<Map<String, Object>> list;
    private Timer timer;
    private ControllerManager controllerManager;
    private GatewayShebeiUtil gatewayShebeiUtil;
    private GatewayPeizhiUtil gatewayPeizhiUtil;
    private MYProgrssDialog progressDialog;
    private String WIFISSID;
    private TextView SSID_TV, dizhi_TV, name_TV;
    private WifiManager wifiManager;
    /**
     * Starts as true and is rewritten by each `ChaxunShebeionList` reply before code 1 reads it.
     */
    private boolean isconfigyizhi = true;
    private FinishListener finishListener;
    private TextView wurenTV;

    public JianchaWangguan(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_jiancha_wangguan, this);

        initView();
        initdata();
        click();
    }

    private void initView() {
        ListView = (ListView) findViewById(R.id.ListView);
        shebeizhaungtai = (TextView) findViewById(R.id.shebeizhaungtai);
        shuaxin_BT = (Button) findViewById(R.id.shuaxin_BT);
        Gengxin_BT = (Button) findViewById(R.id.Gengxin_BT);

        name_TV = (TextView) findViewById(R.id.name_TV);
        dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
        SSID_TV = (TextView) findViewById(R.id.SSID_TV);
        wurenTV = (TextView) findViewById(R.id.wurenTV);

        gatewayShebeiUtil = new GatewayShebeiUtil(context);
        gatewayPeizhiUtil = new GatewayPeizhiUtil(context);
        controllerManager = new ControllerManager();
    }

    private void initdata() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Controller defController = controllerManager.GetDefaultController();
        boolean is = true;
        // Only a non-null address of exactly 8 characters starts the check; otherwise the panel
        // stays blank and nothing is queried.
        if (defController.getAddress() == null || defController.getAddress().length() != 8) {
            is = false;
        }
        if (is) {
            addr = defController.getAddress();
            name_TV.setText(addr);
            gatewayPeizhiUtil.setGatewayPeizhiListener(this);
            // The reply comes back through `returnGatewayPeizhi`, which posts code 0 or 5.
            gatewayPeizhiUtil.chaxunWIFIfuwuqi(true);
        }

    }

    private void click() {
        shuaxin_BT.setOnClickListener(this);
        Gengxin_BT.setOnClickListener(this);
    }

    private void QueryDevice() {
        // A fresh empty list clears the previous results from the screen while the query is
        // running.
        list = new ArrayList<Map<String, Object>>();
        adapter = new dialog_duibi_adapter(list, context);
        ListView.setAdapter(adapter);
        shebeizhaungtai.setText("");

        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        gatewayShebeiUtil.setGatewayShebeiListener(this);
        gatewayShebeiUtil.setGatewayShebeionListListener(this);
        // Errors come back through `ChaxunShebei` and the device data through
        // `ChaxunShebeionList`.
        gatewayShebeiUtil.QueryDevice();
        //超时
        timer = new Timer();
        // After 5000 ms the handler gets code 3 (timeout) unless a reply has already cancelled
        // this timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        }, 5 * 1000);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 更新设备列表到网关
     */
    private void Gengxin() {
        // A value of "1" sends the device list straight away; any other value, including null,
        // shows the read-or-push dialog and returns.
        String iszhilianmoshi = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
        if ("1".equals(iszhilianmoshi)) {
        } else {
            tishi();
            return;
        }
        // The reply arrives in `sendShebei`, which posts code 4 on success or code 2 on failure.
        gatewayShebeiUtil.sendUPList();
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        //超时
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        }, 5 * 1000);
    }

    private void tishi() {
        final ShowDialog dialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.StrWangguanShebeiBuyizhi), 6);
        view.setcontext(context.getResources().getString(R.string.Strxiwangcaozuo));
        view.setanniu(context.getResources().getString(R.string.push), context.getResources().getString(R.string.UIDuqu));
        view.setQuxiao2(context.getResources().getString(R.string.quxiao));
        view.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {
            @Override
            public void quxiao2() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The `quxiao` callback reads the gateway system information and the `queding` callback
        // pushes the configuration; both close the dialog first.
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                UDPchaxuan();
                DebugLog.E_Z("-----向网关读取配置--------");
            }

            @Override
            public void queding() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                UDPtuisong();
                DebugLog.E_Z("-----向网关推送配置--------");
            }

        });
        dialog.setView(view);
    }

    /**
     * The reply is handled in `gatewayTuisongWancheng`.
     */
    private void UDPtuisong() {
        GatewayUDPUtil udpUtil = new GatewayUDPUtil(context);
        udpUtil.setGatewayTuisongListener(this);
        udpUtil.chaxunWangguan();
    }

    /**
     * The reply is handled in `gatewayXitongChaxun`, which leads to the network check under code
     * 6.
     */
    private void UDPchaxuan() {
        GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
        gatewayUDPUtil.setGatewayXitongChaxunListener(this);
        gatewayUDPUtil.chaxunWangguan(false);
    }

    /**
     * The downloaded configuration is returned as a string to `xiazaipeizhi`.
     */
    private void UDPduqu() {
        GatewayUDPUtil udpUtil = new GatewayUDPUtil(context);
        udpUtil.setXiazaiPeizhiListener(this);
        udpUtil.xiazaiPeizhi();
    }

    @Override
    public void sendShebei(int resultFlag, Object result) {
        // A flag of 0 means success; any other value is shown as a connection failure.
        if (resultFlag == 0) {
            mHandler.sendEmptyMessage(4);
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void ChaxunShebei(int resultFlag, Object result) {
        // A success here is ignored, because the device data arrives separately in
        // `ChaxunShebeionList`.
        if (resultFlag != 0) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void ChaxunShebeionList(Controller controller) {
        list = gatewayShebeiUtil.getYichangData(controller);
        //去除重复地址
        Map<String, Object> how = new HashMap<String, Object>();
        // Stepping `i` back after a removal keeps it on the element that moved into the freed
        // slot. Example: addresses A, B, A; at i=2 the second A is removed, i drops to 1, the loop
        // moves it to 2 and stops at size 2. Entries with empty addresses are never removed.
        for (int i = 0; i < list.size(); i++) {
            String address = (String) list.get(i).get("address");
            if (!StringTool.getIsNull(address)) {
                if (how.containsKey(address)) {
                    list.remove(i);
                    i--;
                } else {
                    how.put(address, i);
                }
            }
        }
        // A true result means the configurations differ.
        boolean contrastagain = gatewayShebeiUtil.ContrastCfg(controller);
        if(contrastagain){
            //不一致
            isconfigyizhi = false;
        }else {
            //一致
            isconfigyizhi = true;
        }
        // Code 1 updates the status, buttons and list on the handler thread.
        mHandler.sendEmptyMessage(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Gengxin_BT://更新
                Gengxin();
                break;
            case R.id.shuaxin_BT://刷新
                QueryDevice();
                break;

            default:
                break;
        }
    }


    @Override
    public void returnGatewayPeizhi(int resultFlag, YunbaIo configEntity) {

        // On success the gateway's SSID is kept; if the entity is null, `WIFISSID` keeps its
        // earlier value.
        if (resultFlag == 0) {//通信正常
            if (configEntity != null) {
                WIFISSID = configEntity.WifiSSID;
            }
            mHandler.sendEmptyMessage(0);
        } else {//通信不正常
            WIFISSID = null;
            mHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void gatewayTuisongWancheng(Object result) {
        // The result is cast to Integer, and only 0 closes the panel; other values do nothing.
        int flag = (Integer) result;
        if (flag == 0) {
            // The finish listener runs through the view's message queue, not directly in this
            // callback.
            ListView.post(new Runnable() {
                @Override
                public void run() {
                    if (finishListener != null) {
                        finishListener.tofinish();
                    }
                }
            });
        }
    }

    @Override
    public void xiazaipeizhi(String result) {
        // The downloaded text is parsed into an entity and then applied by `TuisongReadTools`,
        // which reports back through the `en*` methods below.
        GatewaySCN20PeizhiUtil peizhiUtil = new GatewaySCN20PeizhiUtil(context);
        SCNconfigEntity entity = peizhiUtil.jiexiPeizhi(result);
        TuisongReadTools tuisongReadTools = new TuisongReadTools(context);
        tuisongReadTools.setEnListener(this);
        tuisongReadTools.jiexipeizhiWangguanPeizhi(entity);
    }

    @Override
    public void gatewayXitongChaxun(Object result) {
        try {
            // `obj` stays null when the query returned nothing; the handler then reads the
            // configuration without a network check.
            Message mesgae = new Message();
            mesgae.what = 6;
            if (result != null) {
                mesgae.obj = result;
            }
            mHandler.sendMessage(mesgae);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enxiazai() {
    }

    @Override
    public void enPeizhichaxun(String dizhi, int size) {

    }

    /**
     * No action is taken, so a failure leaves the panel open without a message.
     */
    @Override
    public void enFail() {
    }

    @Override
    public void enSuccess() {
        // On success the panel is closed and the scan settings screen is opened.
        if (finishListener != null) {
            finishListener.tofinish();
        }
        context.startActivity(new Intent(context, shezhi_saomiao_Activity.class));
    }

    @Override
    public void enChufaxitong(String result) {

    }

    /**
     * 提示切换wifi网络
     * @param ssid
     */
    private void tishiQiehuanwangluo(String ssid) {
        // With a known SSID the message names the network to join; otherwise it only says the
        // networks differ.
        final boolean is = !StringTool.getIsNull(ssid);
        String tish = "";
        if (is) {
            // The text is in Chinese or English, chosen by the app's language setting.
            if(YuyanUtil.GetIsZhong(context)) {
                tish = "您的网关需要推送配置，发现网关所在的网络为“" + ssid + "”请连接该网络后，再向网关推送配置。";
            }else {
                tish = "You need to push the configuration information to the gateway. If the network of the gateway is " + ssid + ", please connect the network and push the configuration to the gateway.";
            }
        } else {
            if(YuyanUtil.GetIsZhong(context)) {
                tish = "您的网关需要推送配置，发现网关所在的网络与当前网络不一致，请重新配网网络后重试。";
            }else {
                tish = "You need to push the configuration information to the gateway. It is found that the network where the gateway is located is inconsistent with the current network. Please redistribute the network and try again.";
            }
        }
        final ShowDialog dialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, tish, 5);
        view.setanniu(context.getResources().getString(R.string.StrXiugaiWangluo), context.getResources().getString(R.string.cancel));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming reads the configuration even though the network was reported as
                // different.
                UDPduqu();
            }

            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog cannot be dismissed, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setView(view);
    }

}
