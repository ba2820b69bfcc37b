/*
 * Turns power-connect and power-disconnect broadcasts into a state report sent through
 * YuanchengXuniUtil.sendZhuangtai, then starts NotificationService with the charging flag. It
 * reads the first XuniChuanganqiEntity stored for type 0 and this device's Android ID. The
 * KongzhiQuyuZhuangtaiEntity is either loaded by its id or built locally with update mode "04",
 * depending on the server flag and whether the current house matches. Only an entity whose update
 * mode is "04" is attached; without one, the receiver logs the plug event, returns and sends
 * nothing.
 */
package com.belvira.tuisong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.service.NotificationService;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.FangjianUtil;
import com.belvira.tuisong.tools.WakeLockManager;
import com.belvira.tuisong.tools.YuanchengXuniUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;

import java.util.List;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Battery-changed is registered in KeepLifeService together with the power actions, so it
        // is dropped here before any database read is made.
        if (TextUtils.equals(Intent.ACTION_BATTERY_CHANGED, action)){
            return;
        }
        XuniChuanganqiService xuniChuanganqiService = new XuniChuanganqiService();
        QuyuZhuangtaiService quyuZhuangtaiService = new QuyuZhuangtaiService();
        UIHuanjingSmartSwitchEntity uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity();
        // Only the first matching row is used. A null or empty list leaves Zhuangtai unset, so the
        // method ends at the null check below after logging the plug event.
        List<XuniChuanganqiEntity> list = xuniChuanganqiService.getDataBytypeAndData(0, PhoneTools.getandroidId());
        if (list != null && list.size() > 0) {
            XuniChuanganqiEntity xuniChuanganqiEntity = list.get(0);
            // A true flag means the area state is loaded from the local store. It turns false only
            // when the server flag is 1, the entity lists at least two entries, and the current
            // house is null, has no id, or has an id different from entry 0.
            boolean flag = true;
            int gongyonggaojingxuanze = ConfigManager.GetFuwuqiFlag();
            if (gongyonggaojingxuanze == 1) {
                List<String> shebeiEntity = xuniChuanganqiEntity.getGongxianShebeiEntity();
                if (shebeiEntity != null && shebeiEntity.size() >= 2) {
                    fangjian fangjianidentity = FangjianUtil.GETF();
                    if (fangjianidentity == null || fangjianidentity.getHouseid()==null || !fangjianidentity.getHouseid().equals(shebeiEntity.get(0))) {
                        uiHuanjingSmartSwitchEntity.addr = shebeiEntity.get(1); //设备ID
                        flag = false;
                    }
                }
            }

            KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity ;
            if(flag) {
                kongzhiQuyuZhuangtaiEntity = quyuZhuangtaiService.getItemData(xuniChuanganqiEntity.getQuyuzhuangtaiId());
            }else{
                //其他设备
                kongzhiQuyuZhuangtaiEntity = new KongzhiQuyuZhuangtaiEntity();
                kongzhiQuyuZhuangtaiEntity.setUpdate_mode("04");
                // A blank id leaves the new entity's default id in place. A non-numeric id makes
                // parseInt throw NumberFormatException, which ends onReceive here.
                if (!StringTool.getIsNull(xuniChuanganqiEntity.getQuyuzhuangtaiId())) {
                    kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(Integer.parseInt(xuniChuanganqiEntity.getQuyuzhuangtaiId()));
                }
            }

            DebugLog.E_Z("--"+kongzhiQuyuZhuangtaiEntity.toString());

            // The locally built entity always passes this test because its mode was set to "04"
            // above. A loaded entity passes only if its stored mode is "04".
            if ("04".equals(kongzhiQuyuZhuangtaiEntity.getUpdate_mode())) {
                uiHuanjingSmartSwitchEntity.Zhuangtai = kongzhiQuyuZhuangtaiEntity;
            }
        }
        // The "testchongdian" action takes the same path as a real connect, so a broadcast can
        // drive it. Of the registered actions, only these two branches set state: 1 on connect or
        // the test action, and 0 on disconnect.
        if (TextUtils.equals(Intent.ACTION_POWER_CONNECTED, action) || TextUtils.equals("testchongdian", action)) {
            DebugLog.E_Ser("数据线插入");
            LogFile.tologfile2("数据线插入");
            uiHuanjingSmartSwitchEntity.state = 1;
        } else if (TextUtils.equals(Intent.ACTION_POWER_DISCONNECTED, action)) {
            DebugLog.E_Ser("数据线拔出");
            LogFile.tologfile2("数据线拔出");
            uiHuanjingSmartSwitchEntity.state = 0;
        }
        // With no area state there is nothing to report, so the flag write, the send and the
        // notification service start are all skipped.
        if(uiHuanjingSmartSwitchEntity.Zhuangtai == null){
            return;
        }

        LogFile.tologfile2(PhoneTools.isDeviceAwake(context) + "充电设置数据读取正常");
        WakeLockManager.acquireWakeLock(context);
        ConfigManager.SetisXuniYuancheng(1);
        WakeLockManager.releaseWakeLock();
        YuanchengXuniUtil xuniUtil = new YuanchengXuniUtil(context);
        xuniUtil.sendZhuangtai(uiHuanjingSmartSwitchEntity);

        Intent serIntent = new Intent(context, NotificationService.class);
        // NotificationService reads "stateflag" to pick its text: 0 gives the non-charging label,
        // and any other value gives the charging label.
        serIntent.putExtra("stateflag", uiHuanjingSmartSwitchEntity.state);
        // Below API 26 the intent is built, but no service is started.
        if (Build.VERSION.SDK_INT >= 26)
            context.startForegroundService(serIntent);
    }
}
