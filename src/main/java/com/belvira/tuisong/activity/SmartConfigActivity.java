/*
 * Provisions a Wi-Fi device with ESPTouch from the phone's current network, then finds and binds
 * the gateway that joined it. A broadcast receiver keeps the shown SSID, its raw bytes, the BSSID
 * and a saved password in step with the connected network. That receiver is registered once
 * location permission allows it. Pressing start runs EsptouchAsyncTask4 in the background. Its
 * success dialog saves the password and, when no "addr" extra came in, starts a UDP query to the
 * device's IP with at most four sends. A matching reply reaches the main-thread handler, which
 * asks the user to confirm binding and, once bound, returns the gateway address as the result and
 * finishes.
 */
package com.belvira.tuisong.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.belvira.R;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.taskutil.SweetDialogActivity;
import com.belvira.tuisong.taskutil.sweet.SweetAlertDialog;
import com.belvira.tuisong.tools.BangdingUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmartConfigActivity extends SweetDialogActivity implements View.OnClickListener {
    private Button start;
    private TitleBarUI titleBarUI;
    /**
     * Address passed in by the caller as the "addr" extra. When it is empty, a successful
     * configuration goes on to query the gateway over UDP; otherwise the success button simply
     * finishes the activity.
     */
    private String addr;


    /**
     * Request code that onRequestPermissionsResult matches against the location-permission request
     * made by setPermission.
     */
    private static final int REQUEST_PERMISSION = 0x01;

    /**
     * Shows the connected SSID as text and carries its original bytes as a tag. onClick prefers
     * the tag, so the exact bytes rather than a re-encoded string are sent to ESPTouch.
     */
    private TextView tv_ssid;

    private EditText et_psw;
    private LinearLayout kz_SSID_LL;
    private TextView tishi_TV;
    /**
     * Set in onDestroy so that a permission result arriving afterwards does not register the
     * receiver on a finished activity.
     */
    private boolean mDestroyed = false;
    /**
     * IP of the configured device, taken from the ESPTouch results. Only replies reported from
     * this host are accepted by the UDP query.
     */
    private String ipaddress;


    /**
     * Built during construction on the main thread, so its messages run there. What 1 carries the
     * gateway address from a UDP reply; what 9 carries the address once binding has finished.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Closes the query progress opened by chaxunWangguan before the binding
                    // question is shown.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String gwaddr = (String) msg.obj;
                    showtishi(gwaddr);
                    break;
                case 9:
                    try {

                        String gwaddr1 = (String) msg.obj;
                        Intent intent = new Intent();
                        intent.putExtra("addr", gwaddr1);
                        // -1 is Activity.RESULT_OK; the caller receives the bound gateway address
                        // under "addr".
                        SmartConfigActivity.this.setResult(-1, intent);
                        SmartConfigActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            // Returning false lets the Handler's own handleMessage run too, which a plain Handler
            // leaves empty.
            return false;
        }
    });

    private MYProgrssDialog progressDialog;
    /**
     * Reply slot for the current UDP round. Null means no reply yet, which the resend timer
     * checks. The listeners fill it on the first reply so that later replies in the same round are
     * ignored.
     */
    private Message ms = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartconfg);
        init();

    }

    /**
     * Views must exist before setPermission runs, because registering the receiver can deliver the
     * current network state at once, and onWifiChanged writes into these views.
     */
    private void init() {
        initent();
        initView();//初始化View
        initData();//设置数据
        setPermission();

    }

    private void initent() {
        Intent intent = getIntent();
        addr = intent.getStringExtra("addr");
    }

    @Override
    protected void initData() {

        start.setOnClickListener(this);
    }

    private void initTitle() {

        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.ui_yijianpeiwang));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        // The left title button closes the activity; the middle and right callbacks do nothing.
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                SmartConfigActivity.this.finish();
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Unregistering a receiver that was never registered throws. Registration is skipped while
        // location permission is refused, hence the flag.
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only a grant registers the receiver. After a refusal no network info arrives, so the
            // SSID stays empty and start shows the change-Wi-Fi message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !mDestroyed) {
                this.registerBroadcastReceiver();
            }
        }
    }

    private void initView() {
        initTitle();
        et_psw = (EditText) findViewById(R.id.et_psw);
        start = (Button) findViewById(R.id.start);
        tv_ssid = (TextView) findViewById(R.id.tv_ssid);
        kz_SSID_LL = (LinearLayout) findViewById(R.id.kz_SSID_LL);
        tishi_TV = (TextView) findViewById(R.id.tishi_TV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Kept in fields so that putString can store this password under this SSID after a
                // successful run.
                baseapPassword = et_psw.getText().toString();
                baseapSsid = tv_ssid.getText().toString();
                // An empty SSID means no connected Wi-Fi is known, either because it is
                // disconnected or because the receiver is not registered, so nothing is started.
                if (StringTool.getIsNull(baseapSsid)) {
                    Mytoast.show(this, getResources().getString(R.string.configure_wifi_change_message));
                    return;
                }
                byte[] ssid = tv_ssid.getTag() == null ? ByteUtil.getBytesByString(tv_ssid.getText().toString()) : (byte[]) tv_ssid.getTag();
                byte[] password = ByteUtil.getBytesByString(et_psw.getText().toString());
                byte[] bssid = com.espressif.iot.esptouch.util.TouchNetUtil.parseBssid2bytes(Bssidstr);
                // The ASCII text "1" asks for exactly one device, which doInBackground parses back
                // to 1. The single byte 1 in broadcast turns packet broadcast on.
                byte[] deviceCount = "1".getBytes();
                byte[] broadcast = {(byte) 1};


                // Only one run at a time: the previous task is cancelled, its dialog closed and
                // its ESPTouch task interrupted before a new one starts.
                if (mTask != null) {
                    mTask.cancelEsptouch();
                }

                mTask = new EsptouchAsyncTask4(this);
                // doInBackground reads the five arrays by position, so this order must match
                // params[0] to params[4].
                mTask.execute(ssid, bssid, password, deviceCount, broadcast);
                break;

            default:
                break;
        }
    }

    private String baseapSsid;
    private String baseapPassword;

    /**
     * The prompt text is Chinese or English depending on YuyanUtil. Cancelling finishes the
     * activity without binding; confirming calls bangding with the same address.
     */
    private void showtishi(final String gwaddr) {
        final ShowView showView = new ShowView(SmartConfigActivity.this);
        String text = "发现您一键配网的网关为“" + gwaddr + "”,确定要绑定到当前控制区域吗？";
        if (!YuyanUtil.GetIsZhong(SmartConfigActivity.this)) {
            text = "The gateway of your one-key distribution network is found to be " + gwaddr + ". Are you sure to bind to the current control area?";
        }
        tianjiachangyong_dialog_view hospitalDialog = new tianjiachangyong_dialog_view(
                SmartConfigActivity.this, text, 5);
        hospitalDialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                // The ShowView dialog is closed before either action so that it does not outlive
                // the activity.
                if (showView.dlg != null && showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                finish();

            }

            @Override
            public void queding() {
                if (showView.dlg != null && showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                bangding(gwaddr);

            }
        });
        showView.showDialog(hospitalDialog);
    }

    /**
     * Binds through BangdingUtil for the given address. Only toactfinish is acted on: it posts
     * what 9 so the result is set and the activity finished on the main thread.
     */
    private void bangding(final String gwaddr) {
        BangdingUtil bangdingUtil = new BangdingUtil(SmartConfigActivity.this);
        bangdingUtil.setAddress(gwaddr);
        bangdingUtil.setBangdingshibai(true);
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void getdata(Object obj, int gwtype) {

            }

            @Override
            public void toactfinish() {
                try {


                    Message message = Message.obtain();
                    message.what = 9;
                    message.obj = gwaddr;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
        bangdingUtil.bangdingJK();
    }

    /**
     * Shows a progress dialog, then starts the first UDP round after 2000 ms with count 0. If no
     * round gets a matching reply, sends go out at about 2, 8, 14 and 20 s and the give-up runs at
     * about 26 s.
     */
    private void chaxunWangguan(final String ipaddress) {
        progressDialog = MYProgrssDialog.createProgrssDialog(SmartConfigActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.UiChaxunWangguanDizhi), 0, 0);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends this one-shot timer's thread once the task returns.
                timer.cancel();
                sendudp("{\"request\":{\"arguments\":null,\"from\":\"00000001\",\"request_id\":1203,\"to\":\"FFFFFFFF\",\"uid\":\"12345678\"}}",
                        ipaddress, 0);
            }
        }, 2000);

    }


    /**
     * Static, holding the activity only through a WeakReference, so the task does not keep it
     * strongly reachable. mLock keeps the creation of mEsptouchTask apart from the interrupt
     * issued by the dialog's button.
     */
    private static class EsptouchAsyncTask4 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        private IEsptouchTask mEsptouchTask;
        private WeakReference<SmartConfigActivity> mActivity;
        private final Object mLock = new Object();

        EsptouchAsyncTask4(SmartConfigActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        /**
         * cancel(true) also interrupts the background thread. The dialog is closed inside a try so
         * that a failure there still lets the ESPTouch task be interrupted.
         */
        void cancelEsptouch() {
            cancel(true);
            try {
                if (sweetAlertDialog != null) {
                    sweetAlertDialog.cancel();
                }
            } catch (Exception printStackTrace) {
                printStackTrace.printStackTrace();
            }
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        private SweetAlertDialog sweetAlertDialog;

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPreExecute() {
            Activity activity = this.mActivity.get();
            sweetAlertDialog = new SweetAlertDialog(activity, 5);
            // The progress dialog cannot be dismissed with back. Its confirm button is the only
            // way to close it and interrupt the running ESPTouch task.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText(activity.getString(R.string.configuring_message));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    synchronized (mLock) {
                        sweetAlertDialog.cancel();
                        if (EsptouchAsyncTask4.this.mEsptouchTask != null) {
                            EsptouchAsyncTask4.this.mEsptouchTask.interrupt();
                        }
                    }
                }
            });
            sweetAlertDialog.show();

        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            SmartConfigActivity activity = this.mActivity.get();
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // An empty count array gives -1. onClick always sends "1", so executeForResults is
                // asked for one result.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                // True here, because onClick passes a broadcast byte of 1.
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                mEsptouchTask.setEsptouchListener(activity.myListener);
            }
            // Runs outside the lock, so the UI thread's button handler can still take mLock while
            // this call blocks.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            SmartConfigActivity activity = this.mActivity.get();
            // A null list switches the dialog to the failure title and alert type 1, then returns
            // before activity.mTask is cleared.
            if (result == null) {
                sweetAlertDialog.setTitleText(activity.getResources().getString(R.string.configure_result_failed_port)).changeAlertType(1);


                return;
            }

            // The first result decides the outcome. A cancelled first result leaves the dialog as
            // it is.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    // Reset and then overwritten by each result's host address, so the last result
                    // wins; with a count of 1 there is a single result.
                    activity.ipaddress = null;
                    ArrayList<CharSequence> resultMsgList = new ArrayList<>(result.size());
                    for (IEsptouchResult touchResult : result) {
                        String message = activity.getString(R.string.configure_result_success_item,
                                touchResult.getBssid(),
                                touchResult.getInetAddress().getHostAddress());

                        resultMsgList.add(message);
                        activity.ipaddress = touchResult.getInetAddress().getHostAddress();
                    }
                    CharSequence[] items = new CharSequence[resultMsgList.size()];
                    // Only the first result's message is shown, with alert type 2.
                    sweetAlertDialog.setTitleText(activity.getResources().getString(R.string.configure_result_success))
                            .setContentText(resultMsgList.get(0).toString())
                            .changeAlertType(2);


                    if (sweetAlertDialog != null) {
                        // Replaces the progress-stage listener. Confirming saves the SSID and
                        // password, then queries the gateway when addr is empty or finishes when
                        // it is set, and finally closes the dialog and interrupts the task.
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                synchronized (mLock) {
                                    activity.putString();
                                    if (StringTool.getIsNull(activity.addr)) {
                                        activity.chaxunWangguan(activity.ipaddress);
                                    } else {
                                        activity.finish();
                                    }
                                    sweetAlertDialog.cancel();
                                    if (EsptouchAsyncTask4.this.mEsptouchTask != null) {
                                        EsptouchAsyncTask4.this.mEsptouchTask.interrupt();
                                    }
                                }
                            }
                        });
                    }


                } else {
                    sweetAlertDialog.setTitleText(activity.getResources().getString(R.string.configure_result_failed)).changeAlertType(1);

                }
            }
            // Clearing the reference stops onWifiChanged from cancelling a task that has already
            // ended.
            activity.mTask = null;
        }

    }

    /**
     * Stores the password under the SSID as its key. onWifiChanged reads it back to prefill the
     * field whenever that network is connected again. Nothing is stored for an empty SSID.
     */
    private void putString() {
        if (StringTool.getIsNull(baseapSsid)) {
            return;
        }
        DebugLog.E_Z(baseapSsid);
        SharedPreferencesTool.putString(SmartConfigActivity.this, baseapSsid, baseapPassword);
    }

    /**
     * sendnum counts the sends in this query, starting at 0. Each call that does not give up
     * clears ms and sends the same request again.
     */
    private void sendudp(final String senddata, final String ipaddress, final int sendnum) {
        if (sendnum > 3) {//多次发送仍没有成功，则提示去扫描页面去扫描绑定
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            jichuActivity.showToast(SmartConfigActivity.this, getResources().getString(R.string.UiWeifaxianTishiSaomiao));
            finish();
            return;
        }
        // This first listener accepts only a reply whose host equals ipaddress. It fills ms with
        // the gateway address and closes the UDP channel, but does not post ms to the handler.
        final UdpUtil udpUtil = UdpUtil.getInstance();
        udpUtil.setReceiveDataListener(new UdpUtil.ReceiveDataListener() {
            @Override
            public void receiveData(String receive, String host) {
                if (StringTool.getIsNull(host)) {
                    return;
                }
                if (host.equalsIgnoreCase(ipaddress)) {

                    ms = Message.obtain();
                    try {

                        JSONObject value_json = JSONObject.parseObject(receive);

                        JSONObject result = value_json.getJSONObject("result");
                        String gwaddr = result.getString("from");
                        ms.what = 1;
                        ms.obj = gwaddr;
                        udpUtil.Close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // With no reply within 6 s (the search's own timeout), the query goes out again with the
        // count raised by one, so an unanswered query also ends in the give-up above.
        final Timer resendTimer = new Timer();
        resendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ms == null) {
                    sendudp(senddata, ipaddress, sendnum + 1);
                }
            }
        }, 6000);
        // Cleared after the timer is scheduled and before the send, so the timer sees whether this
        // send was answered.
        ms = null;
        udpUtil.sendUdp(senddata);
        udpUtil.setReceiveDataListener(new UdpUtil.ReceiveDataListener() {
            @Override
            public void receiveData(String receive, String host) {
                // This listener checks the address that udpUtil reports, not the host argument.
                String hostAddress = udpUtil.getHostAddress();
                if (ms != null) {
                    return;
                } else {
                    // The first reply of a round cancels the resend timer and claims ms, so
                    // further replies are dropped. A reply from any other host immediately starts
                    // a new round with the count raised by one, and that round clears ms again.
                    resendTimer.cancel();
                    ms = Message.obtain();
                    if ((StringTool.getIsNull(hostAddress))
                            || (!hostAddress
                            .equalsIgnoreCase(ipaddress))) {
                        sendudp(senddata, ipaddress, sendnum + 1);
                        return;
                    }
                    try {
                        JSONObject value_json = JSONObject.parseObject(receive);
                        // The reply is expected as a JSON object whose "result" object has a
                        // "from" field. That value is passed to the handler as the gateway address
                        // under what 1.
                        JSONObject result = value_json.getJSONObject("result");
                        String gwaddr = result.getString("from");
                        ms.what = 1;
                        ms.obj = gwaddr;
                        handler.sendMessage(ms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Passed to every EsptouchTask. Each device the task reports is forwarded to
     * onEsptoucResultAddedPerform, which posts a runnable to the UI thread.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }

    };

    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }

        });
    }

    private EsptouchAsyncTask4 mTask;

    /**
     * Location permission is requested only on Android 9 and later. There, the receiver is
     * registered only after the grant; earlier versions register it straight away.
     */
    private void setPermission() {
        if (isSDKAtLeastP()) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_PERMISSION);
                return;
            }
        }
        registerBroadcastReceiver();
    }

    private boolean isSDKAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private boolean mReceiverRegistered = false;

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (isSDKAtLeastP()) {
            // On Android 9 and later, turning location on or off also re-reads the Wi-Fi info,
            // because the SSID there depends on location.
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    @SuppressLint("StaticFieldLeak")
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    // Uses the WifiInfo carried in the broadcast when present, and otherwise falls
                    // back to the current connection info.
                    WifiInfo info = intent.hasExtra(WifiManager.EXTRA_WIFI_INFO) ?
                            intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO) :
                            manager.getConnectionInfo();
                    onWifiChanged(info);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    WifiInfo wifiInfo = manager.getConnectionInfo();
                    onWifiChanged(wifiInfo);
                    break;
            }
        }
    };
    private String Bssidstr;

    private void onWifiChanged(WifiInfo info) {

        // Counts as connected only with a network id other than -1 and a real SSID. "<unknown
        // ssid>" is the placeholder Android reports when it withholds the name.
        boolean connected = info != null &&
                info.getNetworkId() != -1 &&
                !"<unknown ssid>".equals(info.getSSID());
        if (!connected) {
            tv_ssid.setText("");
            tv_ssid.setTag(null);
            Bssidstr = "";
            // On Android 9 and later, the name can be hidden because location services are off, so
            // the user is told when they are.
            if (isSDKAtLeastP()) {
                checkLocation();
            }
            // A network loss during a run cancels that run and tells the user to check the Wi-Fi.
            if (mTask != null) {
                mTask.cancelEsptouch();
                mTask = null;
                new AlertDialog.Builder(SmartConfigActivity.this)
                        .setMessage(R.string.configure_wifi_change_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

        } else {

            String ssid = info.getSSID();
            // getSSID wraps UTF-8 names in quotes, so "\"Home\"" becomes "Home". Names without
            // quotes are kept as they are.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Prefills the password saved by putString for this SSID, or an empty string when none
            // has been saved.
            String psw = SharedPreferencesTool.getString(SmartConfigActivity.this, ssid, "");
            et_psw.setText(psw);
            tv_ssid.setText(ssid);
            tv_ssid.setTag(ByteUtil.getBytesByString(ssid));
            byte[] originSsidBytes = com.espressif.iot.esptouch.util.TouchNetUtil.getOriginalSsidBytes(info);
            // This second setTag replaces the first one, so the tag ends up holding the bytes from
            // TouchNetUtil.getOriginalSsidBytes.
            tv_ssid.setTag(originSsidBytes);

            Bssidstr = info.getBSSID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The value is the frequency in MHz. Anything between 4900 and 5900 counts as 5
                // GHz, so 5180 shows the warning and 2437 does not. The toast only warns; start
                // remains allowed.
                int networkId = info.getFrequency();
                if (networkId > 4900 && networkId < 5900) {
                    jichuActivity.showToast(SmartConfigActivity.this, getResources().getString(R.string.wifi_5g_message));
                }
            }
        }
    }

    private void checkLocation() {
        // Location counts as on when either the GPS or the network provider is enabled. Only a
        // toast results; nothing is blocked.
        boolean locationServiceEnable = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                locationServiceEnable = true;
            }
        }

        if (!locationServiceEnable) {
            jichuActivity.showToast(SmartConfigActivity.this, getResources().getString(R.string.location_disable_message));


        }
    }
}
