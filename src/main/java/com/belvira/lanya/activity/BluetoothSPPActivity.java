/*
 * Lists nearby Bluetooth devices found by BLESPPUtils discovery and connects to the one the user
 * taps. Devices whose name starts with "ENZD" go through a GATT connection in BluetoothLeClass;
 * others go through BLESPPUtils.connect. Both success paths run setControlData, which saves the
 * address and updates or creates the default Controller, and then post CONNECTED, which closes the
 * activity. A 10 s Timer posts ERROR_DEVICE unless it is cancelled first. Callbacks reach the UI
 * through the handler, which also receives the remote-control messages for the flow started from
 * the title bar's right button.
 */
package com.belvira.lanya.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.adapter.LeDeviceListAdapter;
import com.belvira.lanya.entity.iBeaconClass;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothSPPActivity extends jichuActivity implements AdapterView.OnItemClickListener, LeDeviceListAdapter.lianjie_Listener, BLESPPUtils.OnBluetoothAction {
    /**
     * Holds the current instance. It is set in onCreate and cleared in onDestroy, so it is null
     * while no instance is alive.
     */
    public static BluetoothSPPActivity BluetoothActivity;
    private ListView lsit_LV;


    private LeDeviceListAdapter mLeDeviceListAdapter = null;
    private BluetoothAdapter mBluetoothAdapter;


    private MYProgrssDialog myProgrssDialog;
    /**
     * Read from the "isqiehuan" intent extra, defaulting to false. When true, setControlData sets
     * result -1, which is Activity.RESULT_OK, and CONNECT_TIME_OUT with BluetoothType 1 checks it.
     */
    private boolean isqiehuan = false;
    private ControllerManager controllerManager;
    private TitleBarUI titleBarUI;
    /**
     * Progress dialog for the remote-control flow only. dismiss() acts on myProgrssDialog and
     * never on this one.
     */
    private MYProgrssDialog progressDialog;
    /**
     * Shared by the device-connect timeout and the remote-control flow. It is cancelled on
     * CONNECTED, KAIQIYUANCHENGKONGZHI, onConnectFailed and onDestroy.
     */
    private Timer timer;

    // Handler message codes
    private static final int CONNECT_TIME_OUT = 1;
    /**
     * The last three codes belong to the remote flow, whose handler is passed to
     * YuanchengUtil.QidongYuancheng. The others come from the connect paths in this class.
     */
    private static final int CONNECTED_TIME_OUT = 39296;
    private static final int CONNECTED = 39297;
    private static final int ERROR_DEVICE = 39298;
    private static final int SHUAXIN_TITLE = 39318;
    private static final int KAIQIYUANCHENGKONGZHI = 39319;
    private static final int HUOQUWANGGUANYUANCHENGIP = 39320;
    private static final int YUANCHENGLOGIN = 39321;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothActivity = this;
        setContentView(R.layout.bluetooth_activity);
        DebugLog.E_Z("--BluetoothSPPActivity--");
        init();
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("搜索蓝牙设备");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        // The remote-connect text appears whenever the power flag is not exactly "0". A null flag
        // also shows it, because "0".equals(null) is false.
        if (!"0".equals(ConfigManager.GetPowerflag())) {
            titleBarUI.setRightTextcolor(getResources().getString(R.string.UIYuanchengLianjie), getResources().getColor(R.color.baise));
        }
        // Left finishes the activity, the middle does nothing, and right asks for confirmation
        // before starting remote control.
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                BluetoothSPPActivity.this.finish();
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                yuanchenLianjie();
            }
        });

    }

    /**
     * On confirm, creates a fresh progress dialog and Timer and hands them, with the handler, to
     * YuanchengUtil. Its outcome returns as HUOQUWANGGUANYUANCHENGIP, KAIQIYUANCHENGKONGZHI or
     * YUANCHENGLOGIN messages.
     */
    private void yuanchenLianjie() {
        ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this, "确定要使用远程的方式管理控制区域内的设备吗？", 5);
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                progressDialog = MYProgrssDialog.createProgrssDialog(BluetoothSPPActivity.this);
                timer = new Timer();
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                YuanchengUtil.QidongYuancheng(BluetoothSPPActivity.this, handler, progressDialog, timer);

            }
        });
        showDialog.setView(dialog_view);
    }


    /**
     * Order matters here: the list view must exist before the adapter is attached at the end, and
     * blesppUtils must be ready before onResume calls startDiscovery.
     */
    private void init() {
        initTitle();
        initview();

        checkBlePermission();
        // Registered on the application context, so onDestroy unregisters on that same context.
        // onReceive runs on the main thread after init returns, so blesppUtils is assigned by
        // then.
        getApplicationContext().registerReceiver(mReceiver, makeFilter());
        // finish() only schedules closing, so the remaining setup below still runs after this
        // branch.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            DebugLog.E_DPID("initialize Bluetooth, has BLE system");
        }

        // BluetoothManager needs API 18. Below that, the adapter stays null and the check below
        // finishes the activity.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        DebugLog.E_DPID("mBluetoothAdapter = " + mBluetoothAdapter);
        // From API 31, enabling needs BLUETOOTH_CONNECT. If it is not granted yet,
        // onRequestPermissionsResult enables the adapter once the user grants it.
        if (android.os.Build.VERSION.SDK_INT < 31) {
            mBluetoothAdapter.enable();
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothAdapter.enable();
            }
        }
        // BLESPPUtils is obtained through getInstance and reports discovery and connection events
        // back to this activity through OnBluetoothAction.
        blesppUtils = BLESPPUtils.getInstance(this);
        //设置回调
        blesppUtils.setmOnBluetoothAction(this);
        blesppUtils.onCreate();
        controllerManager = new ControllerManager();
        if (mLeDeviceListAdapter == null) {
            mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        }
        mLeDeviceListAdapter.setLianjie_Listener(this);
        lsit_LV.setAdapter(mLeDeviceListAdapter);

        intent();
    }

    /**
     * Both requests use request code 1 and can both fire in one call. The Bluetooth pair is asked
     * for when either permission is missing. The location pair is asked for only when both are
     * missing.
     */
    public void checkBlePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                this.requestPermissions(permission, 1);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {    // 如果 API level 是大于等于 23(Android 6.0) 时
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                this.requestPermissions(permission, 1);
            }
        }
    }

    /**
     * Reads the "isqiehuan" extra. A missing extra means false.
     */
    private void intent() {
        isqiehuan = getIntent().getBooleanExtra("isqiehuan", false);
    }

    private void initview() {
        lsit_LV = (ListView) findViewById(R.id.lsit_LV);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume empties the list and restarts discovery, so found devices are collected
        // afresh each time the screen returns.
        if (mLeDeviceListAdapter == null) {
            mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        } else {
            mLeDeviceListAdapter.clear();
        }
        mLeDeviceListAdapter.notifyDataSetChanged();
        blesppUtils.startDiscovery();
        try {
            // The 1200 ms delay gives discovery time to fill the list. toLcation prompts only if
            // the list is still empty and GPS is off.
            titleBarUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toLcation();
                }
            }, 1200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The timer is cancelled so ERROR_DEVICE is not posted after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothActivity = null;
        if (timer != null) {
            timer.cancel();
        }
        // blesppUtils is torn down only when the stored type is 0. After an SPP connection sets
        // BLEType 1, it is left running.
        if (Appstore.BLEType == 0 && blesppUtils != null) {
            blesppUtils.onDestroy();
        }

        getApplicationContext().unregisterReceiver(this.mReceiver);
    }

    private final String ACTION_CONNECT = "AMOMCU_CONNECT";

    /**
     * Only adapter on/off transitions are listened for.
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }


    /**
     * On STATE_ON, clears the list and recreates blesppUtils before discovering again. On
     * STATE_OFF, tears it down. The transitional states do nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra yields 0, which matches no case, so nothing happens.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_ON:    //开启蓝牙
                            if (mLeDeviceListAdapter == null) {
                                mLeDeviceListAdapter = new LeDeviceListAdapter(BluetoothSPPActivity.this);
                            } else {
                                mLeDeviceListAdapter.clear();
                            }
                            mLeDeviceListAdapter.notifyDataSetChanged();
                            blesppUtils.onDestroy();
                            blesppUtils.onCreate();
                            blesppUtils.startDiscovery();
                            break;
                        case BluetoothAdapter.STATE_OFF:    //关闭蓝牙
                            blesppUtils.onDestroy();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:   //正在开启
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:  //正在关闭
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes only the device-connect dialog created in lianjie.
     */
    public void dismiss() {
        if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
            myProgrssDialog.dismiss();
        }
    }

    /**
     * Set by BLEconnect or onConnectSuccess just before setControlData reads them.
     */
    private String bluetoothAddress;
    private String bluetoothName;

    /**
     * The handler is built while the activity is constructed on the main thread, so Timer and
     * Bluetooth callbacks that post here get their UI work run on that thread. The outer catch
     * keeps a failing case from propagating.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case ERROR_DEVICE:
                        try {
                            dismiss();
                            showToast(getResources().getString(R.string.str_connect_fail), 0);
                        } catch (Exception e) {
                        }
                        break;
                    // When BluetoothType is 1, this message does nothing. Otherwise it closes the
                    // dialog and reports failure.
                    case CONNECT_TIME_OUT:
                        try {
                            if (Bluetoothtools.BluetoothType == 1) {
                                if (!isqiehuan) {
                                }
                            } else {
                                dismiss();
                                showToast(getResources().getString(R.string.str_connect_fail), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent at the start of displayGattServices, so the dialog closes even when no
                    // service list arrives.
                    case CONNECTED_TIME_OUT:
                        dismiss();
                        break;
                    // Cancelling the timer stops the pending ERROR_DEVICE. The 300 ms delay lets
                    // the success toast appear before finish.
                    case CONNECTED://连接成功
                        dismiss();
                        showToast(getResources().getString(R.string.str_connect_success), 0);
                        if (timer != null) {
                            timer.cancel();
                        }
                        titleBarUI.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 300);
                        break;
                    case SHUAXIN_TITLE:
                        shuaxinTitle();
                        break;
                    case HUOQUWANGGUANYUANCHENGIP:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));
                        }
                        break;
                    // Stops the remote flow's timer and dialog and turns remote mode off. An arg1
                    // of 1 skips the error prompt; any other value shows it.
                    case KAIQIYUANCHENGKONGZHI:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ConfigManager.SetYuancheng(false);
                        if (msg.arg1 != 1) {
                            YuanchengUtil.ErrorTishi(BluetoothSPPActivity.this);
                        }
                        break;
                    // Acts only while the remote progress dialog is still showing. Appstore.isIOT
                    // decides between success, which finishes the activity, and disconnect, which
                    // clears the remote state. The title is refreshed in both cases.
                    case YUANCHENGLOGIN:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            if (Appstore.isIOT) {
                                Mytoast.show(BluetoothSPPActivity.this, "连接成功");
                                finish();
                            } else {
                                Mytoast.show(BluetoothSPPActivity.this, "断开连接");
                                ConfigManager.SetYuancheng(false);
                                YuanchengUtil.IOTClear();
                            }
                            shuaxinTitle();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Called by the list adapter with the tapped row. A null device at that position is ignored.
     */
    @Override
    public void lianjie(int position) {
        final iBeaconClass.iBeacon device = mLeDeviceListAdapter.getDevice(position);
        if (device == null) return;
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(BluetoothSPPActivity.this);
        myProgrssDialog.shows(myProgrssDialog, getResources().getString(R.string.StrZhengzaiHuoquFuwu), 0, 0);
        // Each tap restarts the 10 s timeout, so an earlier tap's timer cannot fire ERROR_DEVICE
        // for this attempt.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Fires after 10000 ms unless CONNECTED, onConnectFailed or onDestroy cancels the timer
        // first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(ERROR_DEVICE);
            }
        }, 10000);

        // The name prefix alone picks the path: "ENZD..." uses GATT through BLEconnect, and any
        // other name uses BLESPPUtils.
        if (device.name.startsWith("ENZD")) {
            BLEconnect(device);
        } else {

            blesppUtils.connect(device.device);
        }

    }

    /**
     * Only one GATT connection is kept; the previous one is disconnected and closed first. A
     * failed initialize is only logged, and connect is still attempted.
     */
    private void BLEconnect(iBeaconClass.iBeacon beacon) {
        this.bluetoothAddress = beacon.bluetoothAddress;
        this.bluetoothName = beacon.name;
        if (mBLE != null) {

            mBLE.disconnect();
            mBLE.close();
        }
        mBLE = new BluetoothLeClass(this);
        if (!mBLE.initialize()) {
            DebugLog.E_DPID("Unable to initialize Bluetooth");
        }

        mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
        mBLE.connect(beacon.bluetoothAddress);
    }

    private BluetoothLeClass mBLE;

    /**
     * After service discovery, passes mBLE's current service list to displayGattServices.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    /**
     * With a null list, nothing is saved and CONNECTED is not sent. The still-running 10 s timer
     * then posts ERROR_DEVICE. Otherwise the GATT connection is saved as type 0 and CONNECTED
     * follows.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        handler.sendEmptyMessage(CONNECTED_TIME_OUT);
        if (gattServices == null) return;
        setControlData();
        SharedPreferencesTool.putInt(this, "BLEType", 0);
        Appstore.BLEType = 0;
        handler.sendEmptyMessage(CONNECTED);

    }


    /**
     * With an existing default controller that has an address, renames it and replaces the address
     * unless the stored one is 8 characters long. For example, "12345678" is kept, while a
     * 17-character address is overwritten. Without such a controller, a new default one with id 99
     * is added. Concatenating with "" turns a null address into the text "null".
     */
    private void setControlData() {
        SharedPreferencesTool.putString(this, "PEIZHI_Address", bluetoothAddress);
        DebugLog.E_DPID("bluetoothAddress==" + bluetoothAddress);
        Controller controller = controllerManager.GetDefaultController();
        if (controller != null && controller.getAddress() != null) {

            // A null or empty name falls back to the "unnamed" string resource.
            if (this.bluetoothName == null || "".equalsIgnoreCase(this.bluetoothName)) {
                this.bluetoothName = getResources().getString(
                        R.string.unnamed);
            }
            controller.setName(this.bluetoothName);
            if (controller.getAddress().length() != 8)
                controller.setAddress("" + bluetoothAddress);
            controller.setDefault(true);
            controllerManager.UpdateController(controller);
        } else {
            Controller newController = new Controller();
            newController.setAddress("" + bluetoothAddress);
            if (this.bluetoothName == null || "".equalsIgnoreCase(this.bluetoothName)) {
                this.bluetoothName = getResources().getString(
                        R.string.unnamed);
            }
            newController.setName(this.bluetoothName);
            newController.setDefault(true);
            newController.setControllerId(99);

            controllerManager.AddController(newController);
        }
        ControlBL.getInstance(this).AddInitConnection();
        // Only when opened with isqiehuan does the caller get RESULT_OK (-1).
        if (isqiehuan) {
            setResult(-1);
        }
        DebugLog.E_DPID("controllerManager.GetAllControllers().size()=="
                + controllerManager.GetAllControllers().size());
    }

    /**
     * Rebuilds the title, whose right text depends on the power flag. It also recolours the status
     * bar here and on shouyeActivity by remote mode, refreshes the static views that are alive,
     * and flags the home lighting page for update.
     */
    private void shuaxinTitle() {
        initTitle();
        if (ConfigManager.GetisYuancheng()){
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        }else{
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
        if (shouyeActivity.activity != null) {
            if (ConfigManager.GetisYuancheng()){
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
            }else{
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
            }
        }
        if (shezhi_view.view != null) {
            shezhi_view.view.initTitle();
        }
        if (dengguang_view.view != null) {
            dengguang_view.view.initTitle();
        }
        Appstore.isgengxin_shouye_dengguang = true;
        if (changjing_view.view != null) {
            changjing_view.view.initData();
        }
    }


    /**
     * Prompts only when the GPS provider is disabled and discovery has found nothing yet.
     */
    private void toLcation() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (mLeDeviceListAdapter.getCount() == 0) {
                tishi(getResources().getString(R.string.StrLanyaGPSTishi));
            }
        }
    }

    /**
     * On confirm, opens the system location settings with request code 8866. Cancel just closes
     * the dialog.
     */
    private void tishi(String str) {
        ShowView change = new ShowView(this);
        tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this, " " + str, 5);
        dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (change.dlg != null) {
                    change.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (change.dlg != null) {
                    change.dlg.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 8866);

            }
        });
        change.showDialog2(dialog_view);
    }

    /**
     * Wraps the device with rssi 0 and no scan record. runOnUiThread keeps the adapter change on
     * the main thread.
     */
    @Override
    public void onFoundDevice(final BluetoothDevice device) {
        final iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, 0, null);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLeDeviceListAdapter.addDevice(ibeacon);
            }
        });
    }

    @Override
    public void onFinishFoundDevice() {

    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        // On the SPP path the address and name come from the connected device. A missing name
        // gets the "unnamed" fallback in setControlData.
        bluetoothAddress = device.getAddress();
        bluetoothName = device.getName();
        setControlData();
        // BLEType 1 keeps blesppUtils alive in onDestroy. BluetoothType 1 makes CONNECT_TIME_OUT
        // do nothing. The timer is cancelled only when CONNECTED is handled.
        SharedPreferencesTool.putInt(this, "BLEType", 1);
        Appstore.BLEType = 1;
        Bluetoothtools.BluetoothType = 1;
        handler.sendEmptyMessage(CONNECTED);
    }


    @Override
    public void onReceiveBytes(byte[] bytes) {

    }

    @Override
    public void onSendBytes(byte[] bytes) {

    }

    /**
     * Resets BluetoothType to 0 and cancels the timer, so the failure is reported by this one
     * ERROR_DEVICE rather than again at 10 s.
     */
    @Override
    public void onConnectFailed(String message) {
        DebugLog.E_Z("---" + message);
        Bluetoothtools.BluetoothType = 0;
        if (timer != null) {
            timer.cancel();
        }
        handler.sendEmptyMessage(ERROR_DEVICE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is used for both the Bluetooth and the location requests, so either grant reaches
        // this branch.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //判断是否有权限权限
                Log.i("tag", "同意申请");
                // On a grant, what is still missing is asked for and the adapter is enabled now
                // that permission exists. Only the first result is checked.
                checkBlePermission();
                // Before API 31, enabling needs no runtime permission.
                if (mBluetoothAdapter != null && (android.os.Build.VERSION.SDK_INT < 31
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                    mBluetoothAdapter.enable();
                }
            } else {
                Log.i("tag", "拒绝申请");
            }
        }
    }

    /**
     * Used by onResume, the state receiver, lianjie and onDestroy, and assigned in init.
     */
    private BLESPPUtils blesppUtils;
}
