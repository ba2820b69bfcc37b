/*
 * Shows the bound gateway's address and lets the user either query that gateway again or open a
 * gateway search screen. Queries go through GatewayUDPUtil, and this view registers itself as the
 * listener for both configuration-download and system-query results. In remote mode the
 * configuration is downloaded at once; otherwise the gateway is queried instead. A system-query
 * result is handed to mHandler, which compares the phone's current Wi-Fi name with the gateway's
 * description and then either downloads the configuration or asks the user to switch networks. A
 * downloaded configuration is parsed and passed to TuisongReadTools, whose success callback closes
 * the host and opens the scan settings screen.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.WangguanSousuoActivity;
import com.belvira.tuisong.entity.SCNconfigEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.XiazaiPeizhiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewaySCN20PeizhiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TuisongReadTools;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

public class ChaxunWangguanView extends FrameLayout implements View.OnClickListener, XiazaiPeizhiListener, GatewayXitongChaxunListener, TuisongReadTools.enXiazaiPeizhiListener {
    private Button baocun;
    private TextView dizhi_TV;
    private Activity activity;
    private Button faxian;
    private Context context;
    /**
     * The gateway that queries and downloads target. It starts as the default controller and is
     * replaced by a Controller holding only an address when putdata is called.
     */
    private Controller sendController;
    private ControllerManager controllerManager;
    private GatewayUDPUtil gatewayUDPUtil;
    private FinishListener finishListener;
    private WifiManager wifiManager;
    /**
     * Bound to the looper of the thread that constructs the view, so callbacks posted from
     * elsewhere run on that thread. Message codes: 4 is a system-query result (obj is a Controller
     * or null), 5 is the switch-network prompt (obj is the gateway name), and 1 downloads the
     * configuration for sendController.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        Xiazai(sendController);
                        break;
                    case 4:
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        String connectedWifiName = null;
                        if (connectionInfo != null) {
                            // The SSID comes back wrapped in double quotes, so "Home" becomes Home
                            // before it is compared with the controller description.
                            connectedWifiName = connectionInfo.getSSID().replace("\"", "");
                        }
                        Controller controller = (Controller) msg.obj;
                        if (controller != null) {
                            String gateWayName = controller.getDescription();
                            // The match ignores case, so SSID gw-01 and description GW-01 go on to
                            // the download. A null SSID, which means there was no connection info,
                            // always falls through to the prompt.
                            if (connectedWifiName != null && connectedWifiName.equalsIgnoreCase(gateWayName)) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Message message = Message.obtain();
                                message.what = 5;
                                message.obj = gateWayName;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            // A null result skips the network check and downloads directly.
                            mHandler.sendEmptyMessage(1);
                        }
                        break;
                    case 5:
                        String gatewayName = (String) msg.obj;
                        tishiQiehuanwangluo(gatewayName);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * When an Activity is set, the search screen is started for a result on that Activity instead
     * of being launched from the context.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ChaxunWangguanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated before initView looks up the buttons, and initdata writes to
        // those views.
        LayoutInflater.from(context).inflate(R.layout.view_chaxuanwangguan, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        baocun = findViewById(R.id.baocun);
        dizhi_TV = findViewById(R.id.dizhi_TV);
        faxian = findViewById(R.id.faxian);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        controllerManager = new ControllerManager();
        gatewayUDPUtil = new GatewayUDPUtil(context);
        // Results come back to this view through xiazaipeizhi and gatewayXitongChaxun.
        gatewayUDPUtil.setXiazaiPeizhiListener(this);
        gatewayUDPUtil.setGatewayXitongChaxunListener(this);
    }

    private void initdata() {
        sendController = controllerManager.GetDefaultController();
        // Only an 8-character address counts as bound. For example, 0A1B2C3D is shown with the
        // save button visible, while an empty or 6-character address shows the placeholder and
        // hides the button.
        if (StringTool.getIsNull(sendController.getAddress()) || sendController.getAddress().length() != 8) {
            dizhi_TV.setText(R.string.ui_null);
            baocun.setVisibility(View.GONE);
        } else {
            dizhi_TV.setText(sendController.getAddress());
            baocun.setVisibility(View.VISIBLE);
        }
    }

    private void click() {
        baocun.setOnClickListener(this);
        faxian.setOnClickListener(this);
    }

    /**
     * Shows an address chosen elsewhere and replaces sendController with a Controller holding only
     * that address. It then starts the same remote-or-local request that ChaxunWangguan's save
     * button would.
     */
    public void putdata(String address) {
        dizhi_TV.setText(address);
        baocun.setVisibility(View.VISIBLE);
        sendController = new Controller();
        sendController.setAddress(address);
        if (ConfigManager.GetisYuancheng()) {
            gatewayUDPUtil.xiazaiPeizhi(sendController);
        } else {
            gatewayUDPUtil.chaxunWangguan(sendController);
        }
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    private void ChaxunXitong() {
        // Falls back to the default controller only when none is set, and stops with a toast if
        // GatewayUDPUtil says it is not a gateway. A controller that is already set is used
        // without that check.
        if (sendController == null) {
            sendController = controllerManager.GetDefaultController();
            boolean isgateway = gatewayUDPUtil.isGateway(sendController);
            if (!isgateway) {
                jichuActivity.showToast(context, context.getResources().getString(R.string.StrWeibangdingWangguan));
                return;
            }
        }
        if (ConfigManager.GetisYuancheng()) {
            gatewayUDPUtil.xiazaiPeizhi(sendController);
        } else {
            gatewayUDPUtil.chaxunWangguan(sendController);
        }
    }

    private void Xiazai(Controller controller) {
        gatewayUDPUtil.xiazaiPeizhi(controller);
    }

    /**
     * Builds the switch-network prompt in Chinese or English. With a known gateway name it names
     * the network to join; otherwise it asks the user to set up the gateway's network again.
     */
    private void tishiQiehuanwangluo(String gatewayName) {
        String result = "";
        if (!StringTool.getIsNull(gatewayName)) {
            if (YuyanUtil.GetIsZhong(context)) {
                result = "您需要连接网关，网关所在的网络为“" + gatewayName + "”请连接此网络后重试。";
            } else {
                result = "You need to connect to the gateway. The network of the gateway is " + gatewayName + ". Please connect to the network and try again.";
            }
        } else {
            if (YuyanUtil.GetIsZhong(context)) {
                result = "您需要连接网关，未发现网关所在网络，请向网关重新配网后重试。";
            } else {
                result = "You need to connect the gateway. The network of the gateway is not found. Please reconfigure the network to the gateway and try again.";
            }
        }
        ShowDialog showDialog = new ShowDialog(context);
        com.belvira.view.tianjiachangyong_dialog_view view = new com.belvira.view.tianjiachangyong_dialog_view(context, result, 5);
        view.setanniu(context.getResources().getString(R.string.StrXiugaiWangluo), context.getResources().getString(R.string.cancel));
        view.setClick_Listener(new com.belvira.view.tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Confirming still posts message 1, so the download is attempted even if the
                // network was not changed.
                mHandler.sendEmptyMessage(1);
            }
        });
        // The dialog can't be cancelled, so it closes only through one of the two callbacks.
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baocun:
                ChaxunXitong();
                break;
            case R.id.faxian:
                TiaozhuanSousuo();
                break;
        }
    }

    private void sousuo() {
        // Stops here when YuanchengUtil reports a launch restriction.
        if (YuanchengUtil.isQidongXianzhi(context))
            return;
        Intent intent = new Intent(context, WangguanSousuoActivity.class);
        // Request code 9 is what the host Activity receives in its result callback.
        intent.putExtra("flag", 1);
        if (activity != null) {
            activity.startActivityForResult(intent, 9);
        } else {
            // Without an Activity no result can come back, so the search is started plainly and
            // the host is asked to finish through finishListener.
            context.startActivity(intent);
            if (finishListener != null) {
                finishListener.tofinish();
            }
        }
    }

    private void TiaozhuanSousuo() {
        String defaultVer = "2.0.0.4";
        String newversion = defaultVer;
        // When no firmware version has been saved, ver defaults to the same string as newversion,
        // so a missing value is compared against itself.
        String ver = SharedPreferencesTool.getString(context, "firmware_ver", defaultVer);
        // When isup is false a warning is shown. Its quxiao callback still goes on to the search,
        // while queding only closes the dialog.
        if (!DuibiVerUtil.isup(ver, newversion)) {
            String msg = "";
            if (YuyanUtil.GetIsZhong(context)) {
                msg = "对不起，您连接的配置管理器不支持此功能，请升级您的配置管理器";
            } else {
                msg = "Sorry, the configuration manager you are connected to does not support this function. Please upgrade your configuration manager";
            }
            ShowDialog showDialog = new ShowDialog(context);
            com.belvira.view.tianjiachangyong_dialog_view view = new com.belvira.view.tianjiachangyong_dialog_view(context, msg, 5);
            view.setanniu(getResources().getString(R.string.cancel), getResources().getString(R.string.act_main_ignore));
            view.setClick_Listener(new com.belvira.view.tianjiachangyong_dialog_view.on_click_Listener() {
                @Override
                public void quxiao() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    sousuo();
                }

                @Override
                public void queding() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
            });
            showDialog.setView(view);
        } else {
            sousuo();
        }
    }

    @Override
    public void xiazaipeizhi(String data) {
        GatewaySCN20PeizhiUtil gatewaySCN20PeizhiUtil = new GatewaySCN20PeizhiUtil(context);
        // The raw configuration text is parsed into an SCNconfigEntity and handed to a new
        // TuisongReadTools, which reports back through this view's en callbacks.
        SCNconfigEntity scNconfigEntity = gatewaySCN20PeizhiUtil.jiexiPeizhi(data);
        TuisongReadTools tuisongReadTools = new TuisongReadTools(context);
        tuisongReadTools.setEnListener(this);
        tuisongReadTools.jiexipeizhiWangguanPeizhi(scNconfigEntity);
    }

    @Override
    public void gatewayXitongChaxun(Object o) {
        try {
            Message message = Message.obtain();
            message.what = 4;
            // A null result leaves obj null, which case 4 treats as leave to download without
            // checking Wi-Fi.
            if (o != null) {
                message.obj = o;
            }
            // Posting instead of handling inline moves the Wi-Fi check and any dialog onto
            // mHandler's thread.
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enxiazai() {

    }

    @Override
    public void enSuccess() {
        // The host is told to finish before the scan settings screen is started from the view's
        // context.
        if (this.finishListener != null) {
            this.finishListener.tofinish();
        }
        context.startActivity(new Intent(context, shezhi_saomiao_Activity.class));
    }

    @Override
    public void enFail() {

    }

    @Override
    public void enChufaxitong(String body) {

    }

    @Override
    public void enPeizhichaxun(String body, int fildCode) {

    }
}
