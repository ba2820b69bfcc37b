/*
 * Runs Bluetooth LE setup of a gateway. The search button checks runtime permissions, then sousuo
 * enables the adapter, creates a BluetoothLeClass and runs a 10-second LE scan that lists devices
 * whose name contains the gateway prefix, keeping one entry per address. Tapping an item's button
 * connects over GATT under a 10-second timeout; once services are discovered, the gateway's notify
 * and send characteristics are wired up. A connect-status broadcast sets the shared
 * Bluetoothtools.BluetoothType, triggers a version query and then a dialog to call the gateway,
 * disconnect or push network data through SendYunbaIotUtil. shuaxinUI maps states 0 to 4 onto the
 * screen, and onDestroy restores the shared BLE values saved in init.
 */
package com.belvira.tuisong.uilanyapeiwang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.iBeaconClass;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.SendYunbaIotUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.ViewRefreshEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ViewRefreshListener;
import com.belvira.tuisong.uilanyapeiwang.adapter.LanyaShebeiAdapter;
import com.belvira.tuisong.uilanyapeiwang.view.HujiaoPeiwangView;
import com.belvira.tuisong.view.TishiQuanxianView;
import com.belvira.tuisong.view.ZhuanfaqiWIFIDialogView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
* 蓝牙配置Activity
* */
public class LanyaPeiwangActivity extends jichuActivity implements View.OnClickListener, MRequestListener {
    private TitleBarUI titleBarUI;
    private TextView biaotiTV;//标题
    private TextView neirong_TV;//文字
    private TextView caozuoTV;//操作步骤
    private TextView tishi_TV;//提示
    private TextView nameTV;//网关名称
    private Button sousuo_BT;//搜索按钮
    private ProgressBar progress;
    //	搜索的网关适配器
    private LanyaShebeiAdapter adapter;
    /**
     * Backing list shared with the adapter, one entry per bluetoothAddress; it is filled only on
     * the UI thread by the scan callback and cleared at the start of every search.
     */
    private List<iBeaconClass.iBeacon> list;
    private MYProgrssDialog progressDialog;

    private RecyclerView listview;
    private ImageView tubiaoIV;
    /**
     * Created in sousuo when missing or when the adapter is off, and replaced on every manual
     * connect in sendlianjie, so it always refers to the latest GATT session.
     */
    private BluetoothLeClass mBLE;// 蓝牙通讯ble类
    /**
     * Name filter for scan results; getConnectAddr also strips this prefix plus an underscore from
     * the device name to derive the gateway number.
     */
    private static final String Lanya_Qianzhui = "ENZD_GW";
    /**
     * Action received by mReceiver, which reads its "CONNECT_STATUC" int extra; the receiver is
     * registered on the application context in init.
     */
    private static final String AMOMCU_CONNECT_GW = "AMOMCU_CONNECT_GW";//连接成功的广播


    private BluetoothAdapter mBluetoothAdapter;// 蓝牙适配器
    private boolean mScanning;// 搜索圈圈
    /**
     * One timer shared by the scan timeout and the connect timeout; each new schedule cancels the
     * previous one, so only the latest 10-second deadline can fire.
     */
    private Timer timer;// 定时器，用于超时处理
    /**
     * MBLEType and MBluetoothType hold the values found in init, because this screen overwrites
     * the stored "BLEType" and Bluetoothtools.BluetoothType while it runs; onDestroy writes these
     * copies back.
     */
    private int MBLEType;
    private int MBluetoothType;
    /**
     * Device last chosen in sendlianjie; it supplies the name shown in states 3 and 4, the
     * repeated-tap check and the address returned by getConnectAddr.
     */
    private iBeaconClass.iBeacon connectdevice;
    /**
     * Permission hint dialog; it is dismissed when the permission result arrives and in onDestroy.
     */
    private ShowDialog showQuanxian;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanya_peiwang);
        init();
    }

    /**
     * Views must be looked up before initData, because shuaxinUI(0) and the adapter setup touch
     * them, and before initclick attaches the search listener.
     */
    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
        // Falls back to 0 when no "BLEType" value has been stored yet.
        MBLEType = SharedPreferencesTool.getInt(this, "BLEType", 0);
        MBluetoothType = Bluetoothtools.BluetoothType;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AMOMCU_CONNECT_GW);
        // Registered on the application context, so onDestroy must unregister it on the same
        // context.
        getApplicationContext().registerReceiver(mReceiver, intentFilter);

    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titleTV);
        titleBarUI.goneZhongjianIV();
        titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {

            }

            @Override
            public void zhongjian() {

            }
        });
    }

    private void initclick() {
        sousuo_BT.setOnClickListener(this);
    }

    private void initview() {
        biaotiTV = (TextView) findViewById(R.id.biaotiTV);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        caozuoTV = (TextView) findViewById(R.id.caozuoTV);
        tishi_TV = (TextView) findViewById(R.id.tishi_TV);
        sousuo_BT = (Button) findViewById(R.id.sousuo_BT);
        progress = (ProgressBar) findViewById(R.id.progress);
        tubiaoIV = (ImageView) findViewById(R.id.tubiaoIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        listview = (RecyclerView) findViewById(R.id.listview);
    }

    /**
     * Only in remote-only mode: switches remote mode off, clears the IoT state, and rebuilds the
     * title bar and status bar colour to match local mode.
     */
    private void DuankaiYuancheng() {
        //断开远程
        if (ConfigManager.GetisYuanchengOnly()) {
            ConfigManager.SetYuancheng(false);
            YuanchengUtil.IOTClear();
            initTitle();// 切换主题
            // 改变顶部状态栏
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
    }

    @Override
    protected void initData() {
        DuankaiYuancheng();
        shuaxinUI(0);

        // 显示网关搜索到的list
        list = new ArrayList<iBeaconClass.iBeacon>();
        adapter = new LanyaShebeiAdapter(this, list);
        // Taps are ignored while islianjieflag is true, that is between the connecting state 3 and
        // the result state 4. Scanning stops first; if the tapped gateway has the same address as
        // the one already connected and BluetoothType is 1, no reconnect is done and the network
        // data is sent at once.
        adapter.setOnInViewClickListener(R.id.PeiwangBT, new BaseListAdapter.onInternalClickListener() {

            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (!islianjieflag) {//没有点击过，
                    scanLeDevice(false);
                    if (connectdevice != null && Bluetoothtools.BluetoothType == 1) {
                        if (connectdevice.bluetoothAddress.equals(list.get(position).bluetoothAddress)) {
                            sendYunbaIot();
                            return;
                        }
                    }
                    sendlianjie(list.get(position));
                }
            }
        });

        // A grid with a span count of 1 lays the gateways out as a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(100);
        listview.setItemAnimator(itemAnimator);
        listview.setLayoutManager(mLayoutManager);
        listview.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {//主界面的点击事件
        switch (v.getId()) {
            case R.id.sousuo_BT://搜索配网
                if (checkBlePermission()) {
                    sousuo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when both checks pass. Example on API 33: scan and connect granted, coarse
     * and fine location both denied, so flag stays true, flag2 becomes false, location is
     * requested and its hint shown, and the method returns false; the search then resumes from
     * onRequestPermissionsResult.
     */
    public boolean checkBlePermission() {//权限获取成功，返回true
        boolean flag = true;
        boolean flag2 = true;
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            // On API 31 and above, the request is made when BLUETOOTH_SCAN or BLUETOOTH_CONNECT
            // has not been granted. The hint dialog is posted 100 ms later, after
            // the system permission prompt has been opened.
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                        1);

                tishi_TV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showQuanxian = new ShowDialog(LanyaPeiwangActivity.this);
                        TishiQuanxianView tishiQuanxianView = new TishiQuanxianView(LanyaPeiwangActivity.this);
                        tishiQuanxianView.show(Manifest.permission.BLUETOOTH_SCAN);
                        showQuanxian.setView(tishiQuanxianView, Gravity.TOP);
                    }
                }, 100);
                flag = false;
            } else {
                flag = true;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23是M-6.0系统
            // The location request is made only when coarse and fine are both denied; either one
            // granted counts as passing.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
                flag2 = false;
                // 未请求蓝牙权限时才显示定位权限提示
                if (flag) {
                    showQuanxian = new ShowDialog(LanyaPeiwangActivity.this);
                    TishiQuanxianView tishiQuanxianView = new TishiQuanxianView(LanyaPeiwangActivity.this);
                    tishiQuanxianView.show(Manifest.permission.ACCESS_COARSE_LOCATION);
                    showQuanxian.setView(tishiQuanxianView, Gravity.TOP);
                }
            } else {
                flag2 = true;
            }
        }
        // Below API 23 neither branch runs and both flags stay true.
        return flag && flag2;
    }

    /*
     * 手动连接网关蓝牙
     * */
    private void sendlianjie(iBeaconClass.iBeacon ib) {
        if (mBLE != null) {
            mBLE.disconnect();// 断开GATT连接
            mBLE.close();// 关闭GATT服务
        }
        Appstore.GWBLEFlag = 1;
        Bluetoothtools.BluetoothType = 0;
        connectdevice = ib;
        mBLE = new BluetoothLeClass(this);
        // A failed initialize is only logged; connect is still attempted on the new instance.
        if (!mBLE.initialize()) {
            DebugLog.E_DPID("Unable to initialize Bluetooth");
        }
        mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
        mBLE.connect(ib.bluetoothAddress);
        shuaxinUI(3); // 显示蓝牙连接中界面
        // Cancelling here also stops a pending scan timeout, so the scan-finished screen cannot
        // overwrite the connecting screen.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // If no connect broadcast cancels this within 10 seconds, state 4 is shown with
        // BluetoothType still 0, which reads as "连接失败"; the timer thread posts the UI change to
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                biaotiTV.post(new Runnable() {
                    public void run() {
                        shuaxinUI(4); // 显示连接结果界面

                    }
                });
            }
        }, 10000);
    }

    /**
     * Called once the GATT services are discovered; scanning stops and the gateway characteristics
     * are picked out of the service list.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {//蓝牙连接成功后回调
            scanLeDevice(false);// 停止搜索蓝牙
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    // 注册系统蓝牙广播
    private void registerBluetoothStateReceiver() {
        // 注册蓝牙状态变化的广播
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    // 蓝牙状态变化的广播接收器
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    if (checkBlePermission()) {//已获取权限
                        sousuo();
                    }
                }
            }
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void sousuo() {
        // Full setup runs on the first search (mBLE null) or when the adapter is turned off;
        // otherwise only the list reset and a new scan run.
        if (mBLE == null || (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())) {
            if (Build.VERSION.SDK_INT >= 18) {
                BluetoothManager bluetoothManager = (BluetoothManager) this
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            // With no Bluetooth adapter the screen shows a toast and closes.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported,
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // 注册系统蓝牙广播
            registerBluetoothStateReceiver();
            // 获取本地蓝牙适配器:打开蓝牙
            if (Build.VERSION.SDK_INT < 31 ||
                    ActivityCompat.checkSelfPermission(LanyaPeiwangActivity.this,
                            Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                DebugLog.E_Z("//尝试蓝@@@@@@@@@@@牙连接");
                mBluetoothAdapter.enable(); // 打开蓝牙
            }

            // 初始化蓝牙类
            mBLE = new BluetoothLeClass(this);
            // 初始化失败则退出
            if (!mBLE.initialize()) {
                DebugLog.E_DPID("Unable to initialize Bluetooth");
                finish();
            }
            // 设置服务发现监听
            mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);

            setLeScanCallback();
        }
        // Each search starts from an empty list, so results from earlier scans are not kept.
        list.clear();
        adapter.notifyDataSetChanged();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After 10 seconds the scan stops and state 2 reports either no gateway or the list of
        // found gateways.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DebugLog.E_Z("=====timer====scanLeDevice======");
                scanLeDevice(false); // 停止搜索
                tishi_TV.post(new Runnable() {
                    public void run() {
                        shuaxinUI(2); // 显示搜索完成结果界面
                    }
                });
            }
        }, 10000);
        // The scan starts before state 1 is shown; if scan permission is missing on API 31+,
        // scanLeDevice returns early and only the timeout moves the screen on.
        scanLeDevice(true); // 开始搜索
        shuaxinUI(1); // 显示blue搜索中界面
    }

    // =========================================BLE
    private BluetoothAdapter.LeScanCallback mLeScanCallback = null;// BLE扫描回调

    /**
     * The callback is created only on API 18+; when it stays null, scanLeDevice neither starts nor
     * stops anything.
     */
    private void setLeScanCallback() {
        if (Build.VERSION.SDK_INT >= 18) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // Parsing happens on the scan callback thread, while the list and adapter are
                    // changed only on the UI thread.
                    final iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only names containing the gateway prefix are kept. Duplicates are
                            // found by a linear search on bluetoothAddress: a second advertisement
                            // from an address already at index 0 sets disanbao_bo to false and is
                            // not added.
                            if (ibeacon.name != null && ibeacon.name.contains(Lanya_Qianzhui)) {
                                //如果已扫描网关在list列表
                                boolean disanbao_bo = true;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).bluetoothAddress.equals(ibeacon.bluetoothAddress)) {
                                        disanbao_bo = false;
                                        break;
                                    }
                                }
                                if (disanbao_bo) {
                                    list.add(ibeacon);
                                    // Only the new last row is announced, so rows already shown
                                    // are not redrawn.
                                    adapter.notifyItemInserted(list.size() - 1);
                                }
                            }
                        }
                    });
                }
            };
        }
    }

    // 开始或停止搜索蓝牙
    private void scanLeDevice(boolean enable) {
        // Starting runs both the LE scan and classic discovery, cancelling any discovery already
        // under way first; stopping ends both. On API 31+ without BLUETOOTH_SCAN, both directions
        // return after setting mScanning.
        if (enable) {
            mScanning = true;
            if (Build.VERSION.SDK_INT >= 18 && mLeScanCallback != null) {
                if (Build.VERSION.SDK_INT >= 31
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                mBluetoothAdapter.startDiscovery();
            }
        } else {
            mScanning = false;
            if (Build.VERSION.SDK_INT >= 18 && mLeScanCallback != null) {
                if (Build.VERSION.SDK_INT >= 31
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mBluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /*
     * 蓝牙连接网关结果的广播回调
     * */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A CONNECT_STATUC of 0 means failure and any other value success, stored in
            // Bluetoothtools.BluetoothType as 0 or 1. The timer is cancelled so the 10-second
            // connect timeout does not also show state 4.
            if (intent.getAction().equals(AMOMCU_CONNECT_GW)) {
                int TYPE = intent.getIntExtra("CONNECT_STATUC", 0);
                DebugLog.E_Z(Bluetoothtools.BluetoothType + "=Bluetoothtools.BluetoothType=" + TYPE);
                if (TYPE == 0) {
                    Bluetoothtools.BluetoothType = 0;
                }else {
                    Bluetoothtools.BluetoothType = 1;
                }
                if (timer != null) {
                    timer.cancel();
                }
                // When isFastDoubleClick returns true the broadcast is dropped after the type and
                // timer are updated, so the result screen is not shown a second time.
                if(isFastDoubleClick())return;
                tishi_TV.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             shuaxinUI(4);
                                             // On success, a progress dialog covers a version
                                             // query on the ControlBL singleton; when the version
                                             // arrives, the dialog is closed on the UI thread and
                                             // the call-gateway dialog opens.
                                             if (Bluetoothtools.BluetoothType == 1) {
                                                 progressDialog = MYProgrssDialog.createProgrssDialog(LanyaPeiwangActivity.this);
                                                 progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
                                                 ControlBL mControlBL = ControlBL.getInstance(context);
                                                 mControlBL.setQueryVersionListener(new ControlBehavior.QueryVersionListener() {

                                                     @Override
                                                     public void ReturnVersion(final int ck_version, final Object sn, final String npro_version, final String app_version, final String boot_version) {
                                                         tishi_TV.post(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 if (progressDialog != null) {
                                                                     progressDialog.dismiss();
                                                                 }
                                                                 showHujiao();
                                                             }
                                                         });
                                                     }

                                                 });
                                                 mControlBL.QueryVersion();
                                             }
                                         }
                                     }
                        , 1800);
            }
        }
    };
    /**
     * Set by state 3 and cleared by state 4; while true, list taps do nothing.
     */
    private boolean islianjieflag = false;//是否是连接状态

    // 根据状态刷新界面
    private void shuaxinUI(int flag) {
        switch (flag) {
            case 0://初始
                neirong_TV.setVisibility(View.VISIBLE);
                caozuoTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                sousuo_BT.setVisibility(View.VISIBLE);
                biaotiTV.setText(R.string.UIShiyongLanyapeiwang);
                neirong_TV.setText("1.网关断电30秒后重新上电\n2.本APP被授权了蓝牙权限和发现搜索权限\n3.搜索并连接网关蓝牙\n4.向网关推送配网信息\n5.网关连接到指定网络，网关指示灯常亮");
                nameTV.setVisibility(View.GONE);
                break;
            case 1://搜索蓝牙
                neirong_TV.setVisibility(View.GONE);
                caozuoTV.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                sousuo_BT.setVisibility(View.GONE);
                tishi_TV.setVisibility(View.VISIBLE);
                biaotiTV.setText("蓝牙搜索中...");
                tubiaoIV.setImageResource(R.drawable.ic_lanya_biaozhi);
                nameTV.setVisibility(View.GONE);
                break;
            case 2://蓝牙搜索结果
                neirong_TV.setVisibility(View.VISIBLE);
                caozuoTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                sousuo_BT.setVisibility(View.VISIBLE);
                nameTV.setVisibility(View.GONE);
                // An empty list after the scan timeout shows the troubleshooting steps instead of
                // the connect steps.
                if (list.size() == 0) {
                    biaotiTV.setText("没有搜索到网关");
                    tubiaoIV.setImageResource(R.drawable.ic_tanhao);
                    caozuoTV.setText("请检查以下步骤：");

                    neirong_TV.setText("1.网关断电30秒后重新上电\n2.本APP被授权了蓝牙权限和发现搜索权限");

                } else {
                    biaotiTV.setText("连接网关蓝牙");
                    caozuoTV.setText(R.string.UICaozuoBuzhou);
                    neirong_TV.setText("3.连接搜索到的网关蓝牙\n4.向网关推送配网信息\n5.网关连接到指定网络，网关指示灯常亮");
                }
                break;

            case 3://blue配网中
                islianjieflag = true;
                neirong_TV.setVisibility(View.GONE);
                caozuoTV.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                sousuo_BT.setVisibility(View.GONE);
                tishi_TV.setVisibility(View.VISIBLE);
                nameTV.setVisibility(View.VISIBLE);
                if (connectdevice != null) {
                    nameTV.setText(connectdevice.name);
                }
                biaotiTV.setText("连接蓝牙中...");
                tubiaoIV.setImageResource(R.drawable.ic_lanya_biaozhi);
                break;
            case 4://blue配网结果
                islianjieflag = false;
                neirong_TV.setVisibility(View.VISIBLE);
                caozuoTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                sousuo_BT.setVisibility(View.VISIBLE);
                nameTV.setVisibility(View.VISIBLE);
                String moshimingc;
                // BluetoothType decides the outcome: 0 shows the warning icon and checks, anything
                // else shows the connected text and hides the step texts.
                if (Bluetoothtools.BluetoothType == 0) {
                    tubiaoIV.setImageResource(R.drawable.ic_tanhao);
                    caozuoTV.setText("请检查以下步骤：");
                    neirong_TV.setText("1.网关断电30秒后重新上电（蓝牙可用5分钟）\n2.本APP被授权了蓝牙权限和发现搜索权限\n3.连接搜索到的网关蓝牙");
                    moshimingc = "连接失败";
                } else {
                    caozuoTV.setText(R.string.UICaozuoBuzhou);
                    moshimingc = "已连接网关蓝牙";
                    neirong_TV.setVisibility(View.GONE);
                    caozuoTV.setVisibility(View.GONE);
                }
                if (connectdevice != null) {
                    nameTV.setText(connectdevice.name);
                }
                biaotiTV.setText(moshimingc);

                break;
            default:
                break;
        }
    }

    /**
     * 连接网关蓝牙成功后通过服务和特征来赋值收发数据
     * 发现蓝牙连接的服务和特征，才发送相应的请求
     *
     * @param gattServices
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        // 解析GATT服务
        // 循环所有GATT特征
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> characteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
                gattCharacteristic.getPermissions();
                gattCharacteristic.getProperties();
                if (gattCharacteristic.getUuid().toString()
                        .equals(BluetoothLeClass.UUID_Gateway)) {//收到网关数据
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);//订阅
                }
                if (gattCharacteristic.getUuid().toString()
                        .equals(BluetoothLeClass.UUID_GatewaySend)) {//发送数据到网关
                    BluetoothLeClass.setGattCharacteristic_send(gattCharacteristic);
                }
            }
        }
        // The stored and in-memory BLE type are forced to 0 for this session; onDestroy writes
        // back the values saved in init.
        SharedPreferencesTool.putInt(this, "BLEType", 0);
        Appstore.BLEType = 0;

    }


    //开始呼叫网关
    private void showHujiao(){
        final ShowDialog showDialog = new ShowDialog(this);
        HujiaoPeiwangView hujiaoPeiwangView = new HujiaoPeiwangView(this);
        hujiaoPeiwangView.setViewRefreshListener(new ViewRefreshListener() {
            @Override
            public void ViewRefresh(ViewRefreshEntity entity) {
                switch (entity.getCode()){
                    case 0://重新呼叫
                        hujiaoWangguan();
                        break;
                    case 1://断开蓝牙并退出
                        if (showDialog != null){
                            showDialog.dismiss();
                        }
                        if (mBLE != null) {
                            mBLE.disconnect();
                        }
                        break;
                    case 2://远程配网
                        if (showDialog != null){
                            showDialog.dismiss();
                        }
                        sendYunbaIot();
                        break;
                }
            }
        });
        hujiaoPeiwangView.setTitleTV("网关“" + getConnectAddr() + "”连接成功");
        showDialog.setCancelable(false);
        showDialog.setView(hujiaoPeiwangView);

    }

    private void hujiaoWangguan(){
        // Sends a channel test to the gateway address picked by getConnectAddr.
        TouchuanBL.getInstance(this).ceshiChannel(getConnectAddr());
    }

    /*
     * 发送yunba IoT数据
     * */
    private void sendYunbaIot() {
        // Reuses a progress dialog that is already showing, such as the one from the version
        // query, instead of stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = MYProgrssDialog
                    .createProgrssDialog(this);
            progressDialog.shows(progressDialog,
                    getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        }
        SendYunbaIotUtil sendYunbaIotUtil = new SendYunbaIotUtil(this);
        sendYunbaIotUtil.setmRequestListener(this);
        // The result comes back through returnData, because this activity is the request listener.
        sendYunbaIotUtil.sendData(getConnectAddr());
    }
    /*
     * 获取连接的网关地址
     * */
    private String getConnectAddr() {
        // Defaults to the default controller's address. When a gateway was chosen, its name minus
        // "ENZD_GW_" replaces it only if exactly 8 characters remain; for example
        // "ENZD_GW_1234ABCD" yields "1234ABCD", while a remainder of any other length keeps the
        // default. Scanned entries always have a name containing the prefix, so name is non-null.
        String addr = new ControllerManager().GetDefaultController()
                .getAddress();
        if (connectdevice != null) {
            String gwbianhao = connectdevice.name.replace(Lanya_Qianzhui + "_", "");
            if (gwbianhao.length() == 8) {
                addr = gwbianhao;
            }
        }
        return addr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showQuanxian != null){
            showQuanxian.dismiss();
        }
        // 取消广播
        try {
            getApplicationContext().unregisterReceiver(mReceiver);
                if (bluetoothStateReceiver != null){
                    unregisterReceiver(bluetoothStateReceiver);
                }
        } catch (Exception e) {
        }
        if (timer != null) {
            timer.cancel();
        }

        if (mBLE != null) {
            mBLE.disconnect();// 断开GATT连接
            mBLE.close();// 关闭GATT服务
            mBLE.onDestroy();
        }
        // Restores the BLE type and Bluetooth type saved in init, and GWBLEFlag returns to 0 after
        // sendlianjie set it to 1.
        SharedPreferencesTool.putInt(this, "BLEType", MBLEType);
        Appstore.BLEType = MBLEType;
        Bluetoothtools.BluetoothType = MBluetoothType;
        Appstore.GWBLEFlag = 0;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (showQuanxian != null) {
            showQuanxian.dismiss();
        }
        // Only the first grant result is checked; checkBlePermission then checks everything again
        // and may issue a further request before the search starts.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && checkBlePermission()) {
            sousuo();
        }
    }

    /**
     * 手机配网 + 小接口
     *
     * @param gwAddress
     */
    private void wifiZhuanfa(String gwAddress) {
        // A blank address skips the dialog.
        if (StringTool.getIsNull(gwAddress)) {
            return;
        }
        final ShowView showDialog = new ShowView(LanyaPeiwangActivity.this);
        final ZhuanfaqiWIFIDialogView zhuanfaqiDialogView = new ZhuanfaqiWIFIDialogView(this, gwAddress);

        // Confirm closes the dialog, shows the success toast and finishes the screen; cancel only
        // closes the dialog.
        zhuanfaqiDialogView.setMyclickListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null) {
                    if (showDialog.dlg != null) {
                        showDialog.dlg.dismiss();
                    }
                }
                Mytoast.show(LanyaPeiwangActivity.this, getString(R.string.StrPeiwangChenggong));
                finish();
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    if (showDialog.dlg != null) {
                        showDialog.dlg.dismiss();
                    }
                }
            }
        });
        showDialog.showDialog2(zhuanfaqiDialogView, false);

    }

    /*
     * 发送配网数据的结果回调
     * */
    @Override
    public void returnData(final int finalType, final Object obj) {
        // The callback may arrive off the UI thread, so the work is posted; the progress dialog is
        // always dismissed, and codes other than 151 to 153 do nothing more.
        tishi_TV.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                switch (finalType) {
                    case 151:// 连接超时,弹出提示信息框
                        Mytoast.show(LanyaPeiwangActivity.this, getResources()
                                .getString(R.string.over_time));
                        break;
                    case 152:
                        Mytoast.show(LanyaPeiwangActivity.this, getResources()
                                .getString(R.string.str_setup_fail));
                        break;
                    case 153://小接口转发成功
                        // On 153 the Wi-Fi forwarding dialog opens for the same gateway address
                        // used for sending.
                        wifiZhuanfa(getConnectAddr());
                        break;

                }
            }
        });
    }

    /*
    * 更换标题栏的颜色
    * */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // 自定义区域底色
        titleBarUI.setBeijing();
    }

}
