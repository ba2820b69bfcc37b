/*
 * Turns Wi-Fi connection, mobile connection and a custom "testluwang" broadcast into a state push
 * through YuanchengXuniUtil. A Wi-Fi connect or the custom action calls sendMsg with flag 0; a
 * mobile connect calls it with flag 1 after one second. sendMsg holds a wake lock and, 1.5 seconds
 * later, runs yanshisendMsg, which builds the entity from the first stored virtual-sensor record
 * for this device. The push happens only when the resolved record's update mode is "04". Two
 * timestamps on the instance debounce the paths: 400 ms for sendMsg and 1200 ms for the mobile
 * path.
 */
package com.belvira.tuisong.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.FangjianUtil;
import com.belvira.tuisong.tools.WakeLockManager;
import com.belvira.tuisong.tools.YuanchengXuniUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.JianceTongwangUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络状态广播接收器
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Time of the last sendMsg call isFastDoubleClick accepted.
     */
    public long lastClickTime = 0;
    public long lastClickTime2 = 0;

    /**
     * Returns true if under 400 ms have passed since the last accepted call, and updates the
     * timestamp only when it accepts. For example, with an acceptance at 1000, a call at 1300 is
     * rejected and one at 1450 is accepted.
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
     * Same rule with a 1200 ms window; it guards the mobile-connection path.
     */
    public boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime2;
        if (timeD < 1200) {
            return true;
        }
        lastClickTime2 = time;
        return false;
    }


    /**
     * Both checks stamp the current time, so a sendMsg within 400 ms, or a mobile event within
     * 1200 ms, of construction is rejected.
     */
    public NetworkConnectChangedReceiver() {
        isFastDoubleClick();
        isFastDoubleClick2();
        DebugLog.E_Z("NetworkConnectChangedReceiver");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The custom action goes straight into the flag-0 path, the same as a Wi-Fi connect.
        if ("testluwang".equals(intent.getAction())) {
            sendMsg(context, "", 0);
            return;
        }
        // Only the CONNECTED state triggers a send; other Wi-Fi states are ignored.
        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
                DebugLog.E_Z("isConnected:" + isConnected);
                if (isConnected) {
                    sendMsg(context, "", 0);
                }
            }
        }
        // On this path a Wi-Fi connection is only logged, because Wi-Fi sends come from the
        // STATE_CHANGE branch above.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) { // 注意，这个判断一定要的哦，要不然会出错
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        DebugLog.E_Z("--connected to wifi-");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        DebugLog.E_Z("--connected to the mobile signal-");
                        if (isFastDoubleClick2()) {
                            return;
                        }
                        // A one-shot Timer that cancels itself inside its task, so its thread ends
                        // after the single run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                sendMsg(context, "", 1);
                                timer.cancel();
                            }
                        }, 1000);

                    }
                } else {
                    DebugLog.E_Z("--无网络连接-");
                }
            } else {
                DebugLog.E_Z("-- not connected to the internet-");
            }
        }
    }

    /**
     * Pings the default controller and returns false if the ping throws IOException.
     */
    private boolean isHuijia(Context context) {
        boolean istongguo = false;
        ControllerManager ctm = new ControllerManager();
        JianceTongwangUtil jianceTongwangUtil = new JianceTongwangUtil();
        try {
            istongguo = jianceTongwangUtil.ping(ctm.GetDefaultController());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return istongguo;
    }

    /**
     * Rejected within 400 ms of the last accepted call. The wake lock is taken before the 1.5 s
     * delay and released in the timer task after yanshisendMsg returns.
     */
    private void sendMsg(final Context context, String strname, final int flag) {
        if (isFastDoubleClick()) {
            return;
        }
        String wifiName = null;
        if (flag == 0) {
            // For flag 0, logs the current Wi-Fi link details first.
            wifiName = getWifiName(context);
        }
        WakeLockManager.acquireWakeLock(context);
        String join = "";
        // The logged label depends on the flag, so flag 0 and flag 1 events appear differently in
        // the log file.
        if (flag == 0) {
            join = "入网";
        } else {
            join = "离网";
        }
        LogFile.tologfile2(join);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                yanshisendMsg(context, flag);
                WakeLockManager.releaseWakeLock();
                timer.cancel();
            }
        }, 1500);
    }

    /**
     * Uses the first type-1 virtual-sensor record for this device's Android ID. With no record,
     * Zhuangtai stays null and the method returns before sending.
     */
    private void yanshisendMsg(final Context context, final int flag) {
        XuniChuanganqiService service = new XuniChuanganqiService();
        QuyuZhuangtaiService quyuZhuangtaiService = new QuyuZhuangtaiService();
        UIHuanjingSmartSwitchEntity entity = new UIHuanjingSmartSwitchEntity();
        entity.Zhuangtaitype = 1;
        List<XuniChuanganqiEntity> listdata = service.getDataBytypeAndData(1, PhoneTools.getandroidId());
        if (listdata != null && listdata.size() > 0) {
            XuniChuanganqiEntity entity1 = listdata.get(0);
            boolean isshiyong = true;
            // When the server flag is 1 and the shared-device list has at least two entries, entry
            // 0 is compared with the current house id. On a mismatch, entry 1 becomes the target
            // addr and a placeholder in mode "04" is used; for example, ["h1","d9"] with current
            // house "h2" targets "d9".
            if (ConfigManager.GetFuwuqiFlag() == 1) {
                List<String> gongxianShebeiEntity = entity1.getGongxianShebeiEntity();
                if (gongxianShebeiEntity != null && gongxianShebeiEntity.size() >= 2) {
                    fangjian fj = FangjianUtil.GETF();
                    if (fj != null && fj.getHouseid() != null && fj.getHouseid().equals(gongxianShebeiEntity.get(0))) {
                        isshiyong = true;
                    } else {
                        isshiyong = false;
                        entity.addr = gongxianShebeiEntity.get(1);
                    }
                }
            }
            KongzhiQuyuZhuangtaiEntity kzqyEntity = null;
            if (isshiyong) {
                // In the local case, the stored state entity is loaded by the record's id.
                kzqyEntity = quyuZhuangtaiService.getItemData(entity1.getQuyuzhuangtaiId());
            } else {
                kzqyEntity = new KongzhiQuyuZhuangtaiEntity();
                kzqyEntity.setUpdate_mode("04");
                if (!StringTool.getIsNull(entity1.getQuyuzhuangtaiId())) {
                    // A non-empty id must be numeric; otherwise parseInt throws
                    // NumberFormatException.
                    kzqyEntity.setQuyuzhuangtaiId(Integer.parseInt(entity1.getQuyuzhuangtaiId()));
                }
            }
            // Only mode "04" fills Zhuangtai and state. Any other mode leaves Zhuangtai null, so
            // the check below returns without sending.
            if ("04".equals(kzqyEntity.getUpdate_mode())) {
                entity.Zhuangtai = kzqyEntity;
                entity.state = flag;
            }
        }
        if (entity.Zhuangtai == null) {
            return;
        }
        LogFile.tologfile2(PhoneTools.isDeviceAwake(context) + "联网设置数据读取正常" + entity.Zhuangtai.getQuyuzhuangtaiId());
        // The remote-virtual flag is set to 1 before sending.
        ConfigManager.SetisXuniYuancheng(1);
        YuanchengXuniUtil yuanchengXuniUtil = new YuanchengXuniUtil(context);
        yuanchengXuniUtil.sendZhuangtai(entity);
    }

    /**
     * Logs the IP as formatted by TouchNetUtil, the frequency (API 21+), the link speed and the
     * RSSI, then returns the SSID without the quotes Android puts around it, e.g. "\"Home\""
     * becomes Home.
     */
    private String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) YtlAppliction.getInstance().getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String wifiName = (info == null ? "" : info.getSSID());
        String yitwangwang = "手机IP：" + TouchNetUtil.__formatString(info.getIpAddress());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            yitwangwang += " 频率:" + info.getFrequency() + "MHz";
        }
        yitwangwang += " 速度:" + info.getLinkSpeed() + "Mbps";
        yitwangwang += " 信号:" + info.getRssi() + "dbs";
        LogFile.tologfile2(yitwangwang);
        return wifiName.replace("\"", "");
    }

    /**
     * Logs the three permission results as PackageManager codes: 0 for granted, -1 for denied.
     */
    private void getpermission(Context context) {
        int pecount = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int pecount1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int wifiState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);

        DebugLog.E_Z(pecount + "");
        DebugLog.E_Z(pecount1 + "");
        DebugLog.E_Z(wifiState + "");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getSSID(final Context context) {
        NetworkRequest request =
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = 
                    context.getSystemService(ConnectivityManager.class);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // do nothing
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                        DebugLog.E_Z(wifiInfo.toString());
                    }
                }
            };

            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }
}
