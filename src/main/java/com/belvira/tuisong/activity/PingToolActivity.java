/*
 * Runs the system ping command against a host the user types or picks, and shows each reply as it
 * arrives in a list of item views. A tap on the ping button or the search key goes through
 * ZhiliangJiance to ZhiliangJianceByIP, which sets the isrun guard, shows a progress dialog,
 * clears the list and posts a 2051 message. The handler then calls myping, which runs ping on a
 * worker thread. The worker only posts messages: 2049 adds a row, 2050 refreshes it after each
 * reply, 2052 calls saveTimeout at the end and 32785 closes the dialog. When the screen is opened
 * with a nonzero "flag" extra, it also shows the current SSID and quick pings of the gateway and
 * baidu.com, and asks the user to switch networks if the SSID differs from the "ssid" extra.
 */
package com.belvira.tuisong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.apconfig.WLANAPI;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.PingEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.view.ZhiliangGaojiItemView;
import com.belvira.ui.MyEditLayout;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingToolActivity extends jichuActivity implements View.OnClickListener {
    /**
     * Read from the "flag" intent extra; zero skips every Wi-Fi step in getSSID, so mWifiAdmin
     * then stays null.
     */
    private int flag;
    private WLANAPI mWifiAdmin;
    /**
     * Network the caller wants checked, taken from the "ssid" extra; null turns off the
     * switch-network prompt.
     */
    private String ssid;
    private TextView SSID_TV;
    private EditText kz_ip_ET;
    private TextView ping_TV;
    private LinearLayout jiankong_LL;
    private TextView pingG;
    private TextView pingB;
    private LinearLayout jianchaLL;
    private LinearLayout leixing_LL;
    private MyEditLayout myEditlayout;
    private final String BAIDUADDR = "baidu.com";
    private TitleBarUI titleBarUI;
    /**
     * Set while the switch-network dialog is up and cleared by its dismiss listener, so repeated
     * getSSID calls (onCreate, then every onResume) open at most one prompt at a time.
     */
    private boolean showtishi = false;
    private MYProgrssDialog progrssDialog;
    /**
     * True from the moment a ping is requested until the worker finishes; both entry methods
     * return at once while it is set, so taps during a run are ignored rather than queued.
     */
    private boolean isrun = false;
    private ControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingtools);
        // init must run first: initData uses myEditlayout and controllerManager, and initent uses
        // the text field and the views that getSSID fills.
        init();
        initData();
        initclick();
        initent();
    }

    /**
     * Fills the address field from the "IP" extra when one is given, then reads flag and ssid
     * before getSSID, because getSSID branches on both.
     */
    private void initent() {
        Intent intent = getIntent();
        String ip = intent.getStringExtra("IP");
        if (!StringTool.getIsNull(ip)) {
            kz_ip_ET.setText(ip);
        }
        flag = intent.getIntExtra("flag", 0);
        ssid = intent.getStringExtra("ssid");
        getSSID();
    }
    private void initclick() {
        ping_TV.setOnClickListener(this);
        pingB.setOnClickListener(this);
        pingG.setOnClickListener(this);
        kz_ip_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware Enter key-down;
                // returning true consumes the event so Enter does not also insert a line break.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ZhiliangJiance();
                    return true;
                }
                return false;
            }
        });
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("PingTools");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
            }
        });
    }

    @Override
    protected void initData() {
        myEditlayout.setShowIV();
        String queshengstr[] = {"IOT服务器", "注册服务器", "配置服务器"};
        // The labels are Chinese by default and replaced in place for other languages; the click
        // listener below compares against this same array, so labels and host mapping always stay
        // in step.
        if (!YuyanUtil.GetIsZhong(this)) {
            queshengstr[0] = "IoT Server";
            queshengstr[1] = "Registration Server";
            queshengstr[2] = "Config Server";
        }
        List<String> list = new ArrayList<>();
        Controller controller = controllerManager.GetDefaultController();
        // The default controller's IP is offered as the first choice only when its address string
        // is exactly eight characters long.
        if (controller != null &&controller.getAddress()!=null&& 8 == controller.getAddress().length()) {
            list.add(controller.getIpAddress());
        }
        list.add(queshengstr[0]);
        list.add(queshengstr[1]);
        list.add(queshengstr[2]);
        myEditlayout.AddLayout(6, new MyEditLayout.MyEditClickListener() {
            @Override
            public void myEditClick(String str) {
                // A picked label is turned into its server host name; any other entry, such as the
                // controller IP, is copied into the field unchanged.
                if (queshengstr[0].equals(str)) {
                    str = "iot-broker.example";
                } else if (queshengstr[1].equals(str)) {
                    str = "www.register-server.example";
                } else if (queshengstr[2].equals(str)) {
                    // The config server host depends on ConfigManager.GetFuwuqiFlag(): any nonzero
                    // value picks the first name, zero picks the second.
                    if (ConfigManager.GetFuwuqiFlag() != 0) {
                        str = "jk.config-server.example";
                    } else {
                        str = "xdu.config-server.example";
                    }
                }
                kz_ip_ET.setText(str);
            }
        }, null, list);
    }

    private void init() {
        initTitle();
        jiankong_LL = (LinearLayout) findViewById(R.id.jiankong_LL);
        kz_ip_ET = (EditText) findViewById(R.id.kz_ip_ET);
        ping_TV = (TextView) findViewById(R.id.ping_TV);
        pingG = (TextView) findViewById(R.id.pingG);
        pingB = (TextView) findViewById(R.id.pingB);
        jianchaLL = (LinearLayout) findViewById(R.id.jianchaLL);
        SSID_TV = (TextView) findViewById(R.id.SSID_TV);
        leixing_LL = (LinearLayout) findViewById(R.id.leixing_LL);
        myEditlayout = (MyEditLayout) findViewById(R.id.myEditlayout);
        controllerManager = new ControllerManager();
    }

    private void getSSID() {
        if (flag == 0) {
            return;
        }
        mWifiAdmin = new WLANAPI(this);
        // 获取当前连接网络的ssid
        String ssidnew = mWifiAdmin.getSSID();
        if (!StringTool.getIsNull(ssidnew)) {
            // Surrounding double quotes are stripped so the network name can be compared with the
            // plain "ssid" extra.
            ssidnew = ssidnew.replace("\"", "");
        }
        // Prompts only when a target SSID was given and differs from the current one; a null
        // current SSID also counts as different.
        if (null != ssid && !ssid.equals(ssidnew)) {
            tishiXuanzeQiehuanWangluo(ssid);
        }
        jianchaLL.setVisibility(View.VISIBLE);
        leixing_LL.setVisibility(View.GONE);
        if (mWifiAdmin != null) {
            //获取网关IP
            String WGIP = mWifiAdmin.intToIp(mWifiAdmin.getGateway());
            if (!StringTool.getIsNull(WGIP)) {
                // Both quick-ping buttons get their labels only when a gateway address string is
                // obtained, so they show the address they will ping.
                pingG.setText(getResources().getString(R.string.UIpingWangguan) + "(" + WGIP + ")");
                pingB.setText(getResources().getString(R.string.UIpingBaidu) + "(" + BAIDUADDR + ")");
            }
        }
        SSID_TV.setText("SSID:" + ssidnew);
    }

    private void tishiXuanzeQiehuanWangluo(final String ss) {
        // Returns while a prompt is already open, because this runs from both onCreate and
        // onResume.
        if (showtishi) {
            return;
        }
        showtishi = true;
        final ShowDialog showDialog = new ShowDialog(this);
        String tishi_cn = "您好，请切换网络至“" + ss + "”，来检查该网络的网络通讯质量";
        String tishi_EN = "Hello, please switch to " + ss + " to check the network communication quality of the network";
        String tishi = tishi_cn;
        if (!YuyanUtil.GetIsZhong(this)) {
            tishi = tishi_EN;
        }
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this, tishi, 5);
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (null != showDialog) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (null != showDialog) {
                    showDialog.dismiss();
                }
                startwifi();
            }
        });
        // Clearing the flag on dismiss covers both buttons and any other way the dialog closes, so
        // a later resume can prompt again.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showtishi = false;
            }
        });
        showDialog.setView(dialog_view);
    }

    private void startwifi() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // Opens the system Wi-Fi settings with request code 0x3333; when the user returns,
        // onResume calls getSSID again and compares the new network.
        startActivityForResult(intent, 0X3333);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the SSID and gateway every time the screen comes back, for example after the
        // user switches networks in settings.
        getSSID();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ping_TV:
                ZhiliangJiance();
                break;
            case R.id.pingG://网关
                // mWifiAdmin is only created by getSSID when flag is nonzero, so with flag 0 this
                // button does nothing.
                if (mWifiAdmin != null) {
                    //获取网关IP
                    String WGIP = mWifiAdmin.intToIp(mWifiAdmin.getGateway());
                    if (!StringTool.getIsNull(WGIP)) {
                        ZhiliangJianceByIP(WGIP);
                    }
                }
                break;
            case R.id.pingB://百度
                ZhiliangJianceByIP(BAIDUADDR);
                break;
        }
    }

    private void ZhiliangJiance() {
        if (isrun) {
            return;
        }
        // Trimmed so an address of only spaces is treated as empty and shows the "IP must not be
        // empty" toast instead of starting a ping.
        String ip = kz_ip_ET.getText().toString().trim();
        if (ip.length() == 0) {
            Mytoast.show(this, getString(R.string.act_add_controller_ip_not_null));
            return;
        }
        ZhiliangJianceByIP(ip);
    }

    private void ZhiliangJianceByIP(String ip) {
        if (isrun) {
            return;
        }
        // Set here on the main thread before any work is posted; the worker in myping clears it in
        // its finally block.
        isrun = true;
        progrssDialog = MYProgrssDialog.createProgrssDialog(PingToolActivity.this);
        progrssDialog.shows(progrssDialog, getResources().getString(R.string.str_jiancha_wangluo), 0);
        progrssDialog.showJindu();
        // Rows from the previous run are removed, so the 2050 and 2052 lookups normally see only
        // this run's row.
        jiankong_LL.removeAllViews();
        Message msg = Message.obtain();
        msg.what = 2051;
        msg.obj = ip;
        // The ping is started through the handler rather than called directly, so the progress
        // dialog is shown first and myping runs on a later loop turn.
        handler.sendMessage(msg);
    }

    /**
     * Created with no explicit looper while the activity is built on the main thread, so every
     * case below runs on the UI thread and may touch views. Worker threads talk to the UI only
     * through this handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                ZhiliangGaojiItemView iv = null;
                switch (msg.what) {
                    // 2049 carries the PingEntity of a new run; the row binds to that entity, so
                    // later additions to entity.list appear when the row is refreshed.
                    case 2049:
                        PingEntity entity1 = (PingEntity) msg.obj;
                        if (null != entity1) {
                            ZhiliangGaojiItemView iv1 = new ZhiliangGaojiItemView(PingToolActivity.this);
                            iv1.bind(entity1);
                            jiankong_LL.addView(iv1);
                        }
                        break;
                    case 2051:
                        try {
                            String ip = (String) msg.obj;
                            myping(ip);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 2050:
                        ZhiliangGaojiItemView iv2;
                        Controller controller = (Controller) msg.obj;
                        if (null != controller) {
                            // Searches from the newest row backwards and matches by object
                            // identity with the Controller the worker created, so only the row of
                            // this run is refreshed.
                            for (int i = jiankong_LL.getChildCount() - 1; i >= 0; i--) {
                                iv = (ZhiliangGaojiItemView) jiankong_LL.getChildAt(i);
                                if (iv.getEntity() != null) {
                                    if (iv.getEntity().controller == controller) {
                                        iv2 = iv;
                                        iv2.Shuaxin();
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A null controller falls back to the last row in the list.
                            int count = jiankong_LL.getChildCount();
                            if (count > 0) {
                                iv = (ZhiliangGaojiItemView) jiankong_LL.getChildAt(count - 1);
                                iv.Shuaxin();
                            }
                        }
                        break;
                    case 2052:
                        Controller controller1 = (Controller) msg.obj;
                        if (null != controller1) {
                            for (int i = jiankong_LL.getChildCount() - 1; i >= 0; i--) {
                                iv = (ZhiliangGaojiItemView) jiankong_LL.getChildAt(i);
                                if (iv.getEntity() != null) {
                                    if (iv.getEntity().controller == controller1) {
                                        iv2 = iv;
                                        iv2.saveTimeout();
                                        break;
                                    }
                                }
                            }
                        } else {
                            int count = jiankong_LL.getChildCount();
                            if (count > 0) {
                                iv = (ZhiliangGaojiItemView) jiankong_LL.getChildAt(count - 1);
                                iv.saveTimeout();
                            }
                        }
                        break;
                    // Sent from the worker's finally block, so the dialog closes whether ping
                    // succeeded or threw.
                    case 32785:
                        if (null != progrssDialog) {
                            progrssDialog.dismiss();
                        }
                        break;
                    // 2054 carries the summary line's time text but is deliberately ignored.
                    case 2054:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning false also passes the message on to the Handler's own handleMessage, which
            // does nothing here.
            return false;
        }
    });

    /**
     * A new Controller is built for every run, with name, address and IP all set to the typed
     * text, so the identity lookups in the handler match only this run's row.
     */
    private void myping(final String ip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Controller controller = new Controller();
                    controller.setName(ip);
                    controller.setAddress(ip);
                    controller.setIpAddress(ip);
                    ping(controller);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Cleared on the worker before the dismiss message is sent, so a new run can
                    // start as soon as this one finishes, whether or not ping() throws.
                    isrun = false;
                    handler.sendEmptyMessage(32785);
                }
            }
        }).start();
    }

    private void ping(Controller controller) throws IOException {
        // The command runs with "-c 3", which sends three echo requests, and "-W 4", which waits
        // up to four seconds for each reply.
        String size = "4";
        String TIMES = "3";
        PingEntity entity = new PingEntity();
        entity.type = 1;
        entity.isAPP = true;
        entity.controller = controller;
        entity.name = "APP";
        entity.list = new ArrayList<>();
        // The row is posted before the process starts, so it appears while ping is still running.
        Message msg = Message.obtain();
        msg.what = 2049;
        msg.obj = (Object) entity;
        handler.sendMessage(msg);
        // address passed as a single argument so it cannot add extra ping options
        Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", TIMES, "-W", size, controller.getIpAddress()});
        InputStreamReader r = new InputStreamReader(process.getInputStream());
        LineNumberReader returnData = new LineNumberReader(r);
        String returnMsg = "";
        String line = "";
        int zhishu = 0;
        try {
        // Each stdout line is logged and counted; zhishu is the running line count, which serves
        // as the row id when no sequence number can be read.
        while ((line = returnData.readLine()) != null) {
            DebugLog.E_DPID("line=" + line);
            zhishu++;
            if (line.contains(":")) {
                int seq = 0;
                String times[] = line.split(":");
                String end = times[1];
                end = end.replace("=", "");
                boolean isfinish = false;
                if (end.contains("time")) {
                    times = end.split("time");
                    if (times != null && times.length == 2) {
                        try {
                            if (times[0].contains("icmp_seq")) {
                                String seqq = times[0].split("icmp_seq")[1];
                                // Only the first character after "icmp_seq" is kept. In the
                                // example the part after it is "1 ttl64 ", so seq is 1; a value of
                                // 12 would also give 1.
                                seqq = seqq.substring(0, 1);
                                seq = Integer.parseInt(seqq);
                            } else {
                                // If no icmp_seq can be read, or parsing fails, the line counter
                                // is used as the id instead.
                                seq = zhishu;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            seq = zhishu;
                        }
                        end = times[1];
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", seq);
                        map.put("ping", end);
                        entity.list.add(map);
                        Message msgjian = Message.obtain();
                        msgjian.obj = (Object) controller;
                        msgjian.what = 2050;
                        handler.sendMessage(msgjian);
                        isfinish = true;
                    }
                }
                // Lines with a colon but no single "time" split are still recorded, with the line
                // count as id and the raw remainder as the ping text. No 2050 refresh is sent for
                // them.
                if (!isfinish) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", zhishu);
                    map.put("ping", end);
                    entity.list.add(map);
                }
            } else if (line.contains("time")) {
                String times[] = line.split("time");
                if (times != null && times.length == 2) {
                    DebugLog.E_Z("-times[1]--" + times[1]);
                    Message msg2 = Message.obtain();
                    msg2.obj = times[1];
                    msg2.what = 2054;
                    handler.sendMessage(msg2);
                }
            }
            // Lines are joined without separators; the joined text is only used for the
            // packet-loss check below.
            returnMsg = returnMsg + line;
        }
        } finally {
            // Closes the reader and destroys the process even when reading throws, so no ping
            // process is left behind.
            returnData.close();
            process.destroy();
        }
        // Sent after the output ends, so the matching row can run saveTimeout once all replies
        // have been read.
        Message msgjian = Message.obtain();
        msgjian.obj = (Object) controller;
        msgjian.what = 2052;
        handler.sendMessage(msgjian);
        // Only a "100% packet loss" substring in the output counts as unreachable, and the result
        // only goes to the debug log.
        if (returnMsg.indexOf("100% packet loss") != -1) {
            DebugLog.E_DPID("与 " + controller.getIpAddress() + " 连接不畅通.");
        } else {
            DebugLog.E_DPID("与 " + controller.getIpAddress() + " 连接畅通.");
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

}
