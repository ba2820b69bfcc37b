/*
 * Production-side screen that swaps a device-search panel and a settings panel inside one
 * container, and connects to a saved Bluetooth LE configuration device. The int flag picks the
 * panel: 0 shows the search view with a back arrow and a settings icon, and 1 shows the settings
 * view with the usage-guide link. Flag starts at 1 only when no channels are stored. The title
 * bar, the Back key and returning results all set or keep flag and then call initTitle and
 * initData, so the title and the panel stay in step. On create, permissions are requested and a
 * timer starts the BLE connection to the address saved under "PEIZHI_Address". A runnable then
 * polls Bluetoothtools.BluetoothType until the status label can turn green.
 */
package com.belvira.shengchan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.Activity.Shezhi_Beifei_Activity;
import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.Activity.shezhi_tihuanhuilu_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.shengchan.listener.ShengchanShezhiListener;
import com.belvira.shengchan.view.ShengChanShezhiView;
import com.belvira.shengchan.view.ShengchanJiaochengView;
import com.belvira.shengchan.view.ShengchanSousuoView;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.ui.TitleBarUI;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 生产端
 */
public class ShengChanActivity extends jichuActivity implements ShengchanShezhiListener, View.OnClickListener {

    private TitleBarUI titleBarUI;
    private LinearLayout zhuLL;
    private ShengchanSousuoView sousuoView;
    private ShengChanShezhiView shezhiView;
    private ChannelManager channelManager;
    /**
     * Panel selector: 0 means the search view and the "发现器件" title, 1 means the settings view. It
     * defaults to 0 and jianchaCeshiHuilu sets it to 1 when no channels exist.
     */
    private int flag;
    private TextView lanyaTV;
    /**
     * Link to the usage-guide dialog, shown only while flag is 1.
     */
    private LinearLayout shiyongLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_sheng_chan);

        // Permission requests and the BLE connect attempt start before the views exist. init runs
        // synchronously right after, so lanyaTV is assigned before the 200 ms connect timer can
        // use it.
        getpermission();
        LanYa();

        init();
    }

    private void init() {
        initView();
        // Mode 1 builds and shows the first panel without the switch animation.
        initData(1);

        initClick();
    }

    private void initClick() {
        lanyaTV.setOnClickListener(this);
        shiyongLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Entry point for the base class and for the title-bar, Back-key and result paths; mode 0
        // plays the switch animation on zhuLL.
        initData(0);
    }

    /**
     * @param mode 0 时播放切换动画
     */
    private void initData(int mode) {
        // Both panels are created once, on the first call while the container is empty. Later
        // calls only toggle visibility and refresh whichever panel is visible.
        if (zhuLL.getChildCount() == 0) {
            sousuoView = new ShengchanSousuoView(this);
            zhuLL.addView(sousuoView);
            shezhiView = new ShengChanShezhiView(this);
            shezhiView.setShengchanShezhiListener(this);
            zhuLL.addView(shezhiView);
        }


        // With flag 0 the search list is refreshed through updata; otherwise the settings panel
        // reloads its data.
        if (flag == 0) {
            shezhiView.setVisibility(View.GONE);
            sousuoView.setVisibility(View.VISIBLE);
            if (sousuoView != null) {
                sousuoView.updata();
            }
        } else {
            shezhiView.setVisibility(View.VISIBLE);
            sousuoView.setVisibility(View.GONE);

            if (shezhiView != null) {
                shezhiView.initData();
            }
        }
        if (mode == 0) {
            startAnimat(zhuLL);
        }
    }

    private void initView() {
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        lanyaTV = (TextView) findViewById(R.id.lanyaTV);
        shiyongLL = (LinearLayout) findViewById(R.id.shiyongLL);

        // Must run before initTitle and initData, because it may set flag to 1 and both of them
        // read flag.
        jianchaCeshiHuilu();//检查测试绘路是否为空
        initTitle();
    }

    /**
     * 检测测试绘路是否为空
     */
    private void jianchaCeshiHuilu() {
        // A null or empty channel list forces the settings panel (flag 1); otherwise flag keeps
        // its default of 0.
        channelManager = new ChannelManager();
        List<Channel> channels = channelManager.GetAllChannelsG();
        if (channels == null || channels.size() == 0)
            flag = 1;
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title_TV);
        titleBarUI.setLeftImageResources(R.drawable.fanhui);

        // Called again whenever flag changes, so each branch sets the title text, the right icon
        // and the guide link visibility.
        if (flag == 0) {
            titleBarUI.setZhongjianText("发现器件");
            titleBarUI.setRighttImageResources(R.drawable.shezhi);
            shiyongLL.setVisibility(View.GONE);
        } else {
            titleBarUI.setZhongjianText("设置");
            titleBarUI.setRightImageisVisibility(false);
            shiyongLL.setVisibility(View.VISIBLE);
        }

        // Left button: on the search panel it finishes the activity, and on the settings panel it
        // returns to search. Right button: on the search panel it opens settings; on the settings
        // panel the icon is hidden and the click does nothing.
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                if (flag == 0) {
                    finish();
                } else {
                    flag = 0;
                    initTitle();
                    initData();
                }
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                if (flag == 0) {
                    flag = 1;
                    initTitle();
                    initData();
                }
            }
        });
    }

    /**
     * Connection object for the configuration device. LanYa disconnects and closes any earlier
     * instance before creating a new one.
     */
    private BluetoothLeClass mBLE;

    /**
     * Runs on the UI thread every 100 ms until Bluetoothtools.BluetoothType becomes 1, then shows
     * the connected state. It is first posted only after a connect call.
     */
    Runnable mLanyaRun = new Runnable() {
        @Override
        public void run() {
            if (Bluetoothtools.BluetoothType == 1) {
                shuxinLanyaUI();
            } else {
                lanyaTV.postDelayed(mLanyaRun, 100);
            }
        }
    };

    /**
     * 刷新蓝牙UI
     */
    private void shuxinLanyaUI() {
        // Type 1 means connected and gives a green label; any other value shows the not-connected
        // text in grey.
        if (Bluetoothtools.BluetoothType == 1) {
            lanyaTV.setText("配置管理器:已连接");
            lanyaTV.setBackgroundResource(R.color.lvse);
        } else {
            lanyaTV.setText("配置管理器:未连接");
            lanyaTV.setBackgroundResource(R.color.huise);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label each time the screen comes back, for example after the Bluetooth
        // screens opened from onClick.
        shuxinLanyaUI();
    }

    private void LanYa() {
        BluetoothAdapter mBluetoothAdapter = null;
        try {
            // A missing BLE feature only shows a toast, and execution continues. Any exception
            // while getting the adapter is swallowed and leaves mBluetoothAdapter null, which
            // skips the enable call below.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            }
            if (Build.VERSION.SDK_INT >= 18) {//API 18 及以上通过 BluetoothManager 获取适配器
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
                // Checks if Bluetooth is supported on the device.
                if (bluetoothManager.getAdapter() == null) {
                    Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }

        String addr = SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
        // Bluetooth is switched on only when a saved address exists. On Android 12+ without the
        // BLUETOOTH_CONNECT grant the method returns here, before mBLE is created and before the
        // connect timer is scheduled.
        if (!StringTool.getIsNull(addr)) {
            if (mBluetoothAdapter != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mBluetoothAdapter.enable();
            }
        }
        // Releases an earlier connection first, so only one BluetoothLeClass is held.
        if (mBLE != null) {
            mBLE.disconnect();
            mBLE.close();
        }
        mBLE = new BluetoothLeClass(this);
        // The task runs 200 ms later on the timer's background thread and cancels the timer, so it
        // fires once. It re-reads the saved address and connects only if initialize succeeds and
        // the address is non-empty. postDelayed then hands mLanyaRun to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (mBLE.initialize()) {
                    String addr = SharedPreferencesTool.getString(ShengChanActivity.this, "PEIZHI_Address", "");
                    DebugLog.E_DPID("addr" + addr);
                    if (!commonTool.getIsNull(addr)) {
                        mBLE.connect("" + addr, true);
                        lanyaTV.postDelayed(mLanyaRun, 100);
                    }
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, so static state such as
        // Bluetoothtools.BluetoothType starts fresh on the next launch.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 257 to 259 come from the search, replace and restore screens launched in
        // ShengchanClick, and they refresh the current panel. Code 260 from the backup screen
        // causes no refresh.
        switch (requestCode) {
            case 257:
            case 258:
            case 259:
                initData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the settings panel, Back returns to the search panel instead of leaving. On the
        // search panel the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && flag != 0) {
            flag = 0;
            initTitle();
            initData();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void ShengchanClick(int view, Object deviceInfo) {
        // view names the action chosen in the settings panel, and each action opens its screen for
        // result with codes 257 to 260. deviceInfo is read only for case 1, where it must be a
        // Channel; its id is passed as deviceId.
        switch (view) {
            case 0://搜索
                Intent intent0 = new Intent();
                intent0.putExtra("AddTest", true);
                intent0.setClass(this, Huilu_Sousuo_Tianjia_Activity.class);
                startActivityForResult(intent0, 257);
                break;
            case 1://替换回路

                Channel channel = (Channel) deviceInfo;
                Intent intent1 = new Intent();
                intent1.putExtra("AddTest", true);
                intent1.putExtra("deviceId", channel.getChannelId());
                intent1.putExtra("type", 0);
                intent1.putExtra("isChannel", true);
                intent1.setClass(this, shezhi_tihuanhuilu_Activity.class);
                startActivityForResult(intent1, 258);
                break;
            case 2://恢复
                Intent intent2 = new Intent();
                intent2.putExtra("ShengchanTest", true);
                intent2.setClass(this, Shezhi_Huifu_Activity.class);
                startActivityForResult(intent2, 259);
                break;
            case 3://备份
                Intent intent3 = new Intent();
                intent3.putExtra("ShengchanTest", true);
                intent3.setClass(this, Shezhi_Beifei_Activity.class);
                startActivityForResult(intent3, 260);
                break;
        }
    }

    public static BluetoothAdapter getDefaultAdapter(Context context) {

        // Below API 18 the static default adapter is used, and from API 18 on the adapter comes
        // from BluetoothManager.
        if (Build.VERSION.SDK_INT <= 17) {
            return BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= 18) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        } else
            return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lanyaTV:
                // With Appstore.BendType 2 and no connection, the Bluetooth screen opens.
                // Otherwise an enabled adapter leads to shezhi_gujian_Activity, and a missing or
                // disabled adapter also falls back to the Bluetooth screen.
                if (Appstore.BendType == 2 && Bluetoothtools.BluetoothType != 1) {
                    Intent intent = new Intent(this, BluetoothActivity.class);
                    startActivity(intent);
                } else {
                    BluetoothAdapter mBluetoothAdapter = getDefaultAdapter(this);
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        Intent i = new Intent(this, shezhi_gujian_Activity.class);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this, BluetoothActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.shiyongLL:
                chakanJiaochengUI();
                break;
        }
    }

    private void chakanJiaochengUI() {
        // Wraps a new ShengchanJiaochengView in a ShowDialog through setView.
        ShowDialog dialog = new ShowDialog(this);
        dialog.setView(new ShengchanJiaochengView(this));
    }

    private void getpermission() {
        // Asks for storage and both location permissions when storage read access is missing, or
        // on API 23+ when neither coarse nor fine location is granted. The request uses code
        // 10111, which onRequestPermissionsResult recognizes.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        10111);
            else
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    10111);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for 10111 are consumed without action, and the screen carries on whether or not
        // they were granted. Any other code goes to the superclass.
        if (requestCode != 10111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
