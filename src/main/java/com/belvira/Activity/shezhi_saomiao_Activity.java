/*
 * Lists the control area's channels and then its sensors as swipeable rows, and sends row taps and
 * side buttons to the detail, edit, replace, test, check and push screens. getData fills a list of
 * row maps and a parallel channel list, and both are handed to the adapter by reference. Because
 * of that, every reload clears and refills those same lists and then notifies the adapter.
 * Deleting a row goes through a delete utility, then marks the data changed, saves the version,
 * regenerates the control map and raises the scan-refresh flag. The add, edit and replace screens
 * are opened for a result, so a successful save reloads the rows.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvira.R;
import com.belvira.adapter.shezhi_saomiao_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.DeleteChannelUtil;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.downLoadApk_Util;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.activity.tuisongzhu_Activity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.SmartSwitchActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置--回路与传感器: every channel and sensor of the current control area. A row opens its
 * details (channel) or its control-match settings (sensor); the row's side buttons delete,
 * replace, test, check and push it; the title bar's right button adds a device.
 */
public class shezhi_saomiao_Activity extends jichuActivity implements
        shezhi_saomiao_adapter.onItem_tiaozhuanClickListener,
        shezhi_saomiao_adapter.onRightItemClickListener,
        shezhi_saomiao_adapter.onItem_XiugaiTihuangClickListener {
    /**
     * The instance on screen, null once it is destroyed. Both names are read by other screens.
     */
    public static shezhi_saomiao_Activity activity;
    /**
     * Set together with activity in onCreate and cleared together with it in onDestroy, so either
     * name finds the same live instance.
     */
    public static shezhi_saomiao_Activity mactivity;

    /**
     * Request code used only by the title bar's add button.
     */
    private static final int TIANJIA = 101;// 添加
    /**
     * Request code shared by details, edit, replace and sensor test; onActivityResult handles it
     * the same way as TIANJIA.
     */
    private static final int XIUGAI = 102;// 修改、替换、详情

    private TitleBarUI titleBarUI;
    public SwipeListView shezhi_saomiao_lv;
    private shezhi_saomiao_adapter adapter;
    /**
     * One map per row, read by the adapter through fixed keys. With 3 channels and 2 sensors there
     * are 5 maps: positions 0 to 2 are channels and 3 to 4 are sensors. The adapter holds this
     * same list object, so it is never replaced, only cleared and refilled.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Only the channel part of the rows, also shared with the adapter by reference.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private ControllerManager controllerManager;
    private ControlBL controlBL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_saomiao);
        activity = this;
        mactivity = this;
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controllerManager = new ControllerManager();
        controlBL = ControlBL.getInstance(this);
        initTitle();
        shezhi_saomiao_lv = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
        // Pull to load and pull to refresh are both off, because getData loads every row at once.
        shezhi_saomiao_lv.setPullLoadEnable(false);
        shezhi_saomiao_lv.setPullRefreshEnable(false);
        // The row's side buttons take five sevenths of the width (see the adapter).
        shezhi_saomiao_lv.setmRightViewWidth(PhoneTools.getAPPwidth(this) / 7 * 5);
        // initData needs shezhi_saomiao_lv already found, because it sets the adapter on it.
        initData();
        // Home and login pass showapk when this screen replaces them as the first one seen.
        if (getIntent().getBooleanExtra("showapk", false)) {
            // Without the extra, no version check runs from this screen.
            new downLoadApk_Util(this).JianChaBanBen();
        }
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_saomiao_TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_loop_and_sensor));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);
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
                Intent intent = new Intent(shezhi_saomiao_Activity.this, shezhi_tianjiahuilu_Activity.class);
                startActivityForResult(intent, TIANJIA);
            }
        });
    }

    @Override
    protected void initData() {
        // The lists must be filled before the adapter is built on them.
        getData();
        adapter = new shezhi_saomiao_adapter(this, list, channels);
        adapter.setOnItem_tiaozhuanClickListener(this);
        adapter.setOnRightItemClickListener(this);
        adapter.setonItem_XiugaiTihuangClickListener(this);
        shezhi_saomiao_lv.setAdapter(adapter);
    }

    /**
     * Builds the rows in the keys the adapter reads: channels first, then sensors.
     */
    private void getData() {
        list.clear();
        channels.clear();
        // Channel groups are left out, so no row here is ever a group. A null result leaves the
        // channel part empty instead of failing.
        List<Channel> allChannels = channelManager.GetAllChannelNotContainChannelGroup();
        if (allChannels != null) {
            channels.addAll(allChannels);
        }
        for (Channel channel : channels) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", channel.getChannelId());
            map.put("type", channel.getChannelType());
            map.put("isChannel", true);
            map.put("name", channel.getName());
            map.put("address", channel.getAddress());
            // Channel rows get an empty PublicData and a Passage, while sensor rows get their
            // PublicData and an isEan flag. The adapter therefore finds PublicData on every row.
            map.put("PublicData", "");
            map.put("Passage", channel.getPassage());
            list.add(map);
        }
        List<Sensor> sensors = sensorManager.GetAllSensors();
        if (sensors != null) {
            for (Sensor sensor : sensors) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", sensor.getSensorId());
                map.put("type", sensor.getType());
                map.put("isChannel", false);
                map.put("name", sensor.getName());
                map.put("address", sensor.getAddress());
                map.put("PublicData", sensor.getPublicData());
                map.put("isEan", KaiguanUtil.isEan(sensor));
                list.add(map);
            }
        }
    }

    /**
     * Reloads the rows from the database.
     */
    private void shuaxin() {
        getData();
        // shuaxin can also be reached through the public refresh methods, so the adapter may not
        // have been built yet when it runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after a smart switch was unbound elsewhere.
     */
    public void shuaxinSmartSwitch() {
        shuaxin();
    }

    /**
     * Called after the gateway was changed or unbound elsewhere.
     */
    public void shuaxinWangguan() {
        shuaxin();
    }

    /**
     * Deletes a sensor with everything that refers to it, marks the configuration changed and
     * reloads the rows.
     */
    public void DeleteSensor(Sensor sensor) {
        KaiguanUtil.DeleteSensor(this, sensor);
        ConfigManager.UpdateDataSign(1);
        UP_version.UP_version_save(this, false);
        // The map is regenerated only after the deletion and the data sign, so it is built from
        // the database without the removed sensor.
        controlBL.GenerateMap();
        Appstore.isgengxin_saomiao = true;
        shuaxin();
    }

    /**
     * Same sequence as DeleteSensor, but the channel is removed through DeleteChannelUtil. Only
     * the confirm dialog calls it.
     */
    private void DeleteChannel(Channel channel) {
        DeleteChannelUtil.DeleteChannel(this, channel);
        ConfigManager.UpdateDataSign(1);
        UP_version.UP_version_save(this, false);
        controlBL.GenerateMap();
        Appstore.isgengxin_saomiao = true;
        shuaxin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add, edit and replace answer RESULT_OK once they stored something.
        if ((requestCode == TIANJIA || requestCode == XIUGAI) && resultCode == RESULT_OK) {
            // A cancelled screen leaves the rows as they are. Coming back from a result screen
            // usually also passes through onRestart, so the rows may load twice; each load clears
            // the lists first, so no row is duplicated.
            shuaxin();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Names and types may have been changed by the screens opened from a row.
        shuaxin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while the static still points here, so a newer instance that has already
        // stored itself keeps its reference.
        if (activity == this) {
            activity = null;
        }
        if (mactivity == this) {
            mactivity = null;
        }
    }

    /**
     * Row tap: the gateway opens its settings, a smart switch its own screen, another channel its
     * details and a sensor the settings its type calls for.
     */
    @Override
    public void Item_tiaozhuan(View v, int position) {
        // Positions index list directly; the boxed values in the map are unboxed by the casts.
        Map<String, Object> map = list.get(position);
        int type = (int) map.get("type");
        int id = (int) map.get("id");
        if ((boolean) map.get("isChannel")) {
            // The gateway row goes to its settings without reading the channel from the database.
            if (type == ChannelType.DENGTOU_WANGGUAN_0002) {
                startActivity(new Intent(this, ShezhiWangguan_Activity.class));
                return;
            }
            // The channel is read again by id, so the details screen gets the stored values rather
            // than the row's copy. If the channel has been deleted since, the tap does nothing.
            Channel channel = channelManager.GetChannel(id);
            if (channel == null) {
                return;
            }
            Intent intent = new Intent(this, Huilu_XiangqingActivity.class);
            intent.putExtra("deviceType", channel.getChannelType());
            intent.putExtra("deviceName", channel.getName());
            intent.putExtra("id", channel.getChannelId());
            intent.putExtra("deviceAddress", channel.getAddress());
            // Always 0 here, because getData never loads channel groups.
            intent.putExtra("isGroup", 0);
            intent.putExtra("Passage", channel.getPassage());
            // Infrared types 0x1006 and 0x100E take the default controller and type 1.
            if (channel.getChannelType() == ChannelType.INFRARED || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
                Controller controller = controllerManager.GetDefaultController();
                intent.putExtra("type", 1);
                if (controller != null) {
                    intent.putExtra("controllerId", controller.getControllerId());
                }
            } else {
                // Every other channel type opens the details with operateType instead of type and
                // controllerId.
                intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
            }
            startActivityForResult(intent, XIUGAI);
        } else {
            Sensor sensor = sensorManager.GetSensor(id);
            if (sensor == null) {
                return;
            }
            // The smart switch screen is started with no extras and not for a result.
            if (sensor.getType() == SensorType.SMART_SWITCH) {
                startActivity(new Intent(this, SmartSwitchActivity.class));
                return;
            }
            KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(this, sensor, 1);
        }
    }

    /**
     * Row's delete (or unbind) button: asks first.
     */
    @Override
    public void onRightItemClick(final View v, final int position) {
        // The map is taken at tap time and captured by the dialog. A reload while the dialog is
        // open builds new maps, so the confirmation still acts on the row that was tapped.
        final Map<String, Object> map = list.get(position);
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(this,
                getResources().getString(R.string.act_device_delete_warning_info), 6);
        dialogView.setanniu(getResources().getString(R.string.ok), getResources().getString(R.string.back));
        dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                // The device is looked up again by id. If it is already gone, nothing is deleted,
                // but the swiped row is still closed.
                int id = (int) map.get("id");
                if ((boolean) map.get("isChannel")) {
                    Channel channel = channelManager.GetChannel(id);
                    if (channel != null) {
                        DeleteChannel(channel);
                    }
                } else {
                    Sensor sensor = sensorManager.GetSensor(id);
                    if (sensor != null) {
                        DeleteSensor(sensor);
                    }
                }
                // The button's parent is the swiped row, and that row is what hiddenRight closes.
                shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
            }
        });
        // The dialog can only be closed through its two buttons.
        showDialog.setCancelable(false);
        showDialog.setView(dialogView);
    }

    @Override
    public void Item_tuisong(View v, int position) {
        // The push screen receives no data from the tapped row.
        shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
        startActivity(new Intent(this, tuisongzhu_Activity.class));
    }

    @Override
    public void Item_Xiugai(View v, int position) {
        shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
        Map<String, Object> map = list.get(position);
        Intent intent = new Intent(this, shezhi_xiugaihuilu_Activity.class);
        // Type 2 lets the edit screen choose channel or sensor by isChannel.
        intent.putExtra("type", 2);
        // Only the id and the kind are passed, so the edit screen reads the device itself.
        intent.putExtra("deviceId", (int) map.get("id"));
        intent.putExtra("isChannel", (boolean) map.get("isChannel"));
        startActivityForResult(intent, XIUGAI);
    }

    /**
     * Replace button (type 0) or the pending-replacement label (type 1): both open the replace
     * screen on the row's device.
     */
    @Override
    public void Item_Tihuan(View v, int position, int type) {
        shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
        Map<String, Object> map = list.get(position);
        boolean isChannel = (boolean) map.get("isChannel");
        // The replace screen fills its labels from the stored device (no shezhi_saomiao_entity: its
        // labels would show the name as the old address).
        Intent intent = new Intent(this, shezhi_tihuanhuilu_Activity.class);
        intent.putExtra("type", 2);
        intent.putExtra("deviceId", (int) map.get("id"));
        intent.putExtra("isChannel", isChannel);
        startActivityForResult(intent, XIUGAI);
    }

    /**
     * Test button: a channel is made to show itself (the gateway and its calls are called), a
     * sensor opens its control-mode choice.
     */
    @Override
    public void Item_Ceshi(View v, int position) {
        shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
        Map<String, Object> map = list.get(position);
        int id = (int) map.get("id");
        int type = (int) map.get("type");
        if ((boolean) map.get("isChannel")) {
            Channel channel = channelManager.GetChannel(id);
            if (channel == null) {
                return;
            }
            // If the channel's own controller is missing, the default controller is used. With
            // neither, the test does nothing.
            Controller controller = controllerManager.GetController(channel.getControllerId());
            if (controller == null) {
                controller = controllerManager.GetDefaultController();
            }
            if (controller == null) {
                return;
            }
            // Both gateway types call the controller by its IP address instead of debugging a
            // channel.
            if (type == ChannelType.DENGTOU_WANGGUAN_0004 || type == ChannelType.DENGTOU_WANGGUAN_0002) {
                controlBL.callControllerByJson(controller.getIpAddress());
            } else {
                controlBL.debugChannelByJson(channel, controller);
            }
        } else {
            Sensor sensor = sensorManager.GetSensor(id);
            if (sensor == null) {
                return;
            }
            Intent intent = new Intent(this, kongzhi_xuanzekongzhimoshi_Activity.class);
            intent.putExtra("deviceName", sensor.getName());
            intent.putExtra("deviceAddress", sensor.getAddress());
            // The sensor type is sent as its display string, not as the number.
            intent.putExtra("deviceType", SensorType.GetSensorType_String(this, sensor.getType()));
            intent.putExtra("id", sensor.getSensorId());
            intent.putExtra("controllerId", sensor.getControllerId());
            intent.putExtra("type", 1);
            intent.putExtra("genggai", true);
            // Opened for a result, so a changed sensor reloads the rows.
            startActivityForResult(intent, XIUGAI);
        }
    }

    /**
     * Check button (channels only): the device-signal check.
     */
    @Override
    public void Item_Jiance(View v, int position) {
        shezhi_saomiao_lv.hiddenRight((View) v.getParent(), true);
        Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
        intent.putExtra(XitongZhuangtaiWangguanActivity.FLAGDATA, 2);
        startActivity(intent);
    }
}
