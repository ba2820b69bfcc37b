/*
 * Lets the user pick a control mode for a device and then opens the settings screen for that mode.
 * The device's name, address, type and ids arrive as intent extras. The type string, the stored
 * Sensor and the stored Channel decide which mode names fill moshiList. Tapping the mode label
 * opens a popup listing moshiList, and picking a row shows that name with a matching description.
 * The title bar's next-step action reads the shown name, picks a target screen, forwards the
 * device extras and starts it with request code 11. When that screen returns result 1, this screen
 * closes with result 1 too.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.icontrol.entities.common.SensorType;

import java.util.ArrayList;
import java.util.List;

/***
 * 设置控制模式界面
 */
public class kongzhi_xuanzekongzhimoshi_Activity extends jichuActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TitleBarUI titleBarUI;
    /**
     * Label showing the current mode name and its description text; the arrow icon next to the
     * label rotates while the popup is open.
     */
    private TextView kongzhi_moshi_TV, shuoming_kongzhimoshi_TV;
    private ImageView kongzhi_moshi_IV;
    /**
     * Mode names offered in the popup, in display order. Its indexes are what isLiujianBeiguang
     * turns into typeModel numbers and what isLiujianBeiguangShuoming maps to descriptions. It
     * stays null when no device type was passed.
     */
    private String[] moshiList;
    private int tankuang = -1;
    private String deviceName;//名字
    private String deviceAddress;//地址
    private String deviceType;//类型
    /**
     * Read from extras with a default of 0 and forwarded to the target screen.
     */
    private int controllerId;
    private int deviceId;
    /**
     * Forwarded only for the door/window and virtual contact modes.
     */
    private int dooWindowType;//门磁类型
    private String[] moshishuoming;
    /**
     * Forwarded unchanged to every target screen; the extra defaults to 1 when absent.
     */
    private int type;
    /**
     * Also forwarded unchanged; defaults to 0 when absent.
     */
    private int operateType;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * True when this screen was opened from an edit screen; it is only passed on to the next
     * screen.
     */
    private boolean genggai = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init runs initTitle, which reads the intent and builds moshiList,
        // before init shows the first mode; click then hooks up the label.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kongzhi_moshi);
        init();
        initData();
        click();
    }

    private void init() {
        // Shows moshiList[0] as the default choice with its description. Six-key backlit switches
        // get their text from isLiujianBeiguangShuoming and return early. For other types the name
        // is matched against each mode in turn, and a name with no match leaves the description
        // unchanged.
        initTitle();
        kongzhi_moshi_TV = (TextView) findViewById(R.id.kongzhi_moshi_TV);
        shuoming_kongzhimoshi_TV = (TextView) findViewById(R.id.shuoming_kongzhimoshi_TV);
        kongzhi_moshi_IV = (ImageView) findViewById(R.id.kongzhi_moshi_IV);
        if (moshiList != null && moshiList.length > 0) {
            kongzhi_moshi_TV.setText(moshiList[0]);
            if (isLiujianBeiguangShuoming(0)) {
                return;
            }
            String name = moshiList[0];
            if (name.equals(getString(R.string.looping_on_off))) {
                shuoming_kongzhimoshi_TV.setText(R.string.looping_on_or_off_details);
            }
            if (name.equals(getString(R.string.up_on_down_off))) {
                shuoming_kongzhimoshi_TV.setText(R.string.up_on_down_off_details);
            }
            if (name.equals(getString(R.string.push_on_delay_off))) {
                shuoming_kongzhimoshi_TV.setText(R.string.push_on_delay_off_details);
            }
            if (name.equals(getString(R.string.trigger_on_delay_off))) {
                shuoming_kongzhimoshi_TV.setText(R.string.trigger_on_delay_off_details);
            }
            if (name.equals(getString(R.string.scene_setting))) {
                shuoming_kongzhimoshi_TV.setText(R.string.set_scene_details);
            }
            // The union name and the right-mix name share the union description.
            if (name.equals(getString(R.string.union)) || name.equals(getString(R.string.UI_right_hunhe))) {
                shuoming_kongzhimoshi_TV.setText(R.string.union_details);
            }
            if (name.equals(getString(R.string.UI_left_hunhe))) {
                shuoming_kongzhimoshi_TV.setText(R.string.UI_union_details_left);
            }
            if (name.equals(getString(R.string.lift_right_model))) {
                shuoming_kongzhimoshi_TV.setText(R.string.left_right_details);
            } else if (name.equals(getString(R.string.UIMenghuanlianMoshi))) {
                shuoming_kongzhimoshi_TV.setText(R.string.MsgMenghuanlianShuoming);
            }
        }
    }

    @Override
    protected void initData() {

    }

    private void click() {
        // Only the mode label opens the popup; the title bar actions are wired in initTitle.
        kongzhi_moshi_TV.setOnClickListener(this);
    }

    // 页面标题
    private void initTitle() {
        // Must run first: it fills the device fields and moshiList that init and the title bar
        // actions rely on.
        init_intent();
        titleBarUI = (TitleBarUI) findViewById(R.id.huilu_kongzhimoshi_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_control_mode));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRightTextcolor(getResources().getString(R.string.next_step), getResources().getColor(R.color.baise));
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                // The back arrow just closes the screen without setting a result.
                finish();
            }

            @Override
            public void zhongjian() {
            }

            // The next-step button starts the chosen settings screen. This one stays open until
            // the result chain closes it.
            @Override
            public void youbian() {
                tiaozhuan();
            }
        });
    }

    // 获取传递过来的数据
    private void init_intent() {
        // The managers are created before the null-intent check, so they exist even when no intent
        // came in.
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        deviceName = intent.getExtras().getString("deviceName");
        deviceAddress = intent.getExtras().getString("deviceAddress");
        deviceType = intent.getExtras().getString("deviceType");
        // Missing ids fall back to 0.
        deviceId = intent.getIntExtra("id", 0);
        controllerId = intent.getIntExtra("controllerId", 0);
        dooWindowType = intent.getIntExtra("dooWindowType", 0);
        type = intent.getExtras().getInt("type", 1);
        operateType = intent.getExtras().getInt("operateType", 0);
        genggai = intent.getBooleanExtra("genggai", false);// 判断是否从更改界面过来
        DebugLog.E_Z("deviceType==" + deviceType);
        // The stored sensor, looked up by address, drives both the list filtering below and the
        // per-type override at the end.
        sensor = sensorManager.GetSensor(deviceAddress);
        // Without a device type no list is built. moshiList then stays null, init shows no default
        // mode and tapping the label does nothing.
        if (StringTool.getIsNull(deviceType)) {
            return;
        }

        /* 根据传递过来对应的类型值显示相应的控制模式 */
        if (deviceType.equals(getString(R.string.double_rocker_switch))) {
            moshiList = getResources().getStringArray(R.array.control_pattern_switch_array_union);
        }

        // All of these backlit and 2.4G switch types start from the same union list.
        if (deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8))
                || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || getString(R.string.UIBeiGuangKaiguanGaizao_Sijian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua).equalsIgnoreCase(deviceType)) {
            moshiList = getResources().getStringArray(R.array.control_pattern_switch_2_4_union);
            // For the four-key variants, the channel's param picks a model, defaulting to 2 when
            // the param is empty. Models 1 and 3 shrink the list to looping on/off only. For
            // example, param "3" gives model 3 and a single option, while param "2" keeps the full
            // list.
            if (deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || getString(R.string.UIBeiGuangKaiguanGaizao_Sijian).equalsIgnoreCase(deviceType)||getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua).equalsIgnoreCase(deviceType)) {

                Channel channel = channelManager.GetChannel(deviceAddress);
                int model = 2;
                if (!StringTool.getIsNull(channel.getParam())) {
                    model = Integer.parseInt(channel.getParam());
                }
                if (model == 1 || model == 3) {
                    moshiList = new String[]{getString(R.string.looping_on_off)};
                }
            }
            // 非公用场景的设备不显示调色调光模式
            if (sensor.getPublicType() != -1) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < moshiList.length; i++) {
                    if (!getString(R.string.title_tiaosetiaoguang).equals(moshiList[i])) {
                        list.add(moshiList[i]);
                    }
                }
                String moshiLists[] = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    moshiLists[i] = list.get(i);
                }
                moshiList = moshiLists;
            }
        }
        if (deviceType.equals(getString(R.string.title_shuangjian_kongzhiqi))) {
            moshiList = getResources().getStringArray(R.array.control_pattern_switch_shuangjian);
        }
        if (deviceType.equals(getString(R.string.single_rocker_switch)) || deviceType.equals(getString(R.string.eight_button_rocker_switch))) {
            moshiList = getResources().getStringArray(R.array.control_pattern_switch_array);
        }
        if (deviceType.equals(getString(R.string.wireless_occupancy_sensor))
                || deviceType.equals(getString(R.string.exist_sensors))) {
            moshiList = getResources().getStringArray(R.array.controll_pattern_occupancy_array);
        }
        if (deviceType.equals(getString(R.string.four_switch))) {
            moshiList = getResources().getStringArray(R.array.controll_patten_four_switch_array);
        }
        if (deviceType.equals(getString(R.string.door_window_contact))) {
            moshiList = getResources().getStringArray(R.array.controll_patten_window_contact_array);
        }
        if (deviceType.equals(getString(R.string.xu_ni_contact))) {
            moshiList = getResources().getStringArray(R.array.controll_xuni_contact_array);
        }
        // 按设备类型覆盖控制模式列表
        if (sensor != null) {
            // This runs after all the string checks, so for these sensor types the list is
            // replaced whatever deviceType said. Other sensor types keep the list chosen above.
            switch (sensor.getType()) {
                case SensorType.BEIGUANG_KAIGUAN_QITONGDAO:
                case SensorType.BEIGUANG_KAIGUAN_LIUJIAN:
                case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO:
                case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA:
                    moshiList = getResources().getStringArray(R.array.controll_beiguang_liujian_array);
                    break;
                case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
                case SensorType.BEIGUANG_KAIGUAN_BAJIAN:
                case SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO:
                    // These two types get exactly two options, built in code rather than read from
                    // an array.
                    moshiList = new String[]{getString(R.string.looping_on_off), getString(R.string.up_on_down_off)};
                    break;
                case SensorType.XUANNIU_ANJIAN:
                case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
                    moshiList = getResources().getStringArray(R.array.xuanniu_moshi);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the popup only when a list exists; with no device type, moshiList is null and the
        // tap is ignored.
        switch (v.getId()) {
            case R.id.kongzhi_moshi_TV:
                if (moshiList != null) {
                    showtankuang(moshiList, kongzhi_moshi_TV);
                }
                break;
        }
    }

    private void tiaozhuan() {
        // The launch intent is built from the mode name shown on the label, not from an index, so
        // the text must equal one of the mode string resources for a block below to match.
        // controllerId and genggai go on every intent.
        String moshiName = kongzhi_moshi_TV.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("controllerId", controllerId);
        intent.putExtra("genggai", genggai);
        DebugLog.E_Z(moshiName + "==" + deviceType);
        // Six- and eight-key backlit switches are launched inside isLiujianBeiguang with their own
        // typeModel, so the generic blocks below are skipped for them.
        if (isLiujianBeiguang(moshiName, intent)) {
            return;
        }
        // The blocks below are independent ifs, and within a block a later setClass replaces an
        // earlier one. For an eight-button rocker switch, the else branch first picks
        // KaiguanShezhiActivity with typeModel 1. The check below then replaces the target with
        // ActSwitchEightSetting, while the typeModel extra stays on the intent.
        if (moshiName.equals(getString(R.string.looping_on_off)) || moshiName.equals(getString(R.string.scene_setting))) {
            if (deviceType.equals(getString(R.string.single_rocker_switch))) {
                intent.setClass(this, ActSwitchSingleSetting.class);
            }
            if (deviceType.equals(getString(R.string.title_shuangjian_kongzhiqi))) {
                intent.setClass(this, ActSwitchSingleSetting.class);
            }
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))||deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, ActSwitchDoubleSetting.class);
            } else {
                intent.setClass(this, KaiguanShezhiActivity.class);
                intent.putExtra("typeModel", 1);
            }
            if (deviceType.equals(getString(R.string.eight_button_rocker_switch))) {
                intent.setClass(this, ActSwitchEightSetting.class);
            }
            if (deviceType.equals(getString(R.string.four_switch))) {
                intent.setClass(this, ActFour_SwitchSetting.class);
            }
            // A double-key backlit sensor always ends on the double settings screen, whatever the
            // type string chose above.
            if (sensor != null && sensor.getType() == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN) {
                intent.setClass(this, ActSwitchDoubleSetting.class);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
            // Scene setting shares the looping screens and is told apart only by this extra.
            if (moshiName.equals(getString(R.string.scene_setting))) {
                intent.putExtra("setScene", "setScene");
            }
        }
        // Only a four-way switch gets a target class here; the device extras are added in every
        // case.
        if (moshiName.equals(getString(R.string.lift_right_model))) {
            if (deviceType.equals(getString(R.string.four_switch))) {
                intent.setClass(this, ActFour_Switch_LRSetting.class);
            }

            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        // Same shape as the looping block. The two-key style types get the double up/down screen
        // and other types get KaiguanShezhiActivity with typeModel 2. The eight-button and
        // double-key sensor checks then override last.
        if (moshiName.equals(getString(R.string.up_on_down_off))) {
            if (deviceType.equals(getString(R.string.single_rocker_switch))) {
                intent.setClass(this, ActSwitchSingleUpOnDownOff.class);
            }
            if (deviceType.equals(getString(R.string.title_shuangjian_kongzhiqi))) {
                intent.setClass(this, ActSwitchSingleSetting.class);
            }
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))||deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, ActSwitchDoubleUpOnDownOff.class);
            } else {
                intent.setClass(this, KaiguanShezhiActivity.class);
                intent.putExtra("typeModel", 2);
            }
            if (deviceType.equals(getString(R.string.eight_button_rocker_switch))) {
                intent.setClass(this, ActSwitchEightUpOnDownOff.class);
            }
            if (sensor != null && sensor.getType() == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN) {
                intent.setClass(this, ActSwitchDoubleUpOnDownOff.class);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        if (moshiName.equals(getString(R.string.union))) {
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        if (moshiName.equals(getString(R.string.UI_right_hunhe))) {
            // Right mix: two-key style switches and the four-way switch use the double union
            // screen. Any other type falls back to KaiguanShezhiActivity with typeModel 9.
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getString(R.string.four_switch)) ||
                    deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))|| deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, ActSwitchDoubleUnion.class);
            } else {
                intent.setClass(this, KaiguanShezhiActivity.class);
                intent.putExtra("typeModel", 9);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        if (moshiName.equals(getString(R.string.UI_left_hunhe))) {
            // Left mix mirrors the right one with its own screen and typeModel 15, and it also
            // sends model 15.
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str))|| deviceType.equals(getString(R.string.four_switch)) ||
                    deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))|| deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, ActSwitchDoubleUnionLeft.class);
            } else {
                intent.setClass(this, KaiguanShezhiActivity.class);
                intent.putExtra("typeModel", 15);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
            intent.putExtra("model", 15);
        }
        if (moshiName.equals(getString(R.string.push_on_delay_off))) {
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        if (moshiName.equals(getString(R.string.trigger_on_delay_off))) {
            // Only occupancy and presence sensors get the infrared settings screen for this mode.
            if (deviceType.equals(getString(R.string.wireless_occupancy_sensor)) || deviceType.equals(getString(R.string.exist_sensors))) {
                intent.setClass(this, ActInfraredSetting.class);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        // The four contact modes share one screen. controlType carries which of them was chosen,
        // and loadType 1 plus dooWindowType are added for that screen.
        if (moshiName.equals(getString(R.string.window_on_loop_on)) || moshiName.equals(getString(R.string.window_on_loop_off)) || moshiName.equals(getString(R.string.xuni_on_loop_on)) || moshiName.equals(getString(R.string.xuni_on_loop_off))) {
            if (deviceType.equals(getString(R.string.door_window_contact)) || deviceType.equals(getString(R.string.xu_ni_contact))) {
                intent.setClass(this, ActWindowContactSetting.class);
            }
            if (moshiName.equals(getString(R.string.window_on_loop_on))) {
                intent.putExtra("controlType", getString(R.string.window_on_loop_on));
            }
            if (moshiName.equals(getString(R.string.window_on_loop_off))) {
                intent.putExtra("controlType", getString(R.string.window_on_loop_off));
            }
            if (moshiName.equals(getString(R.string.xuni_on_loop_on))) {
                intent.putExtra("controlType", getString(R.string.xuni_on_loop_on));
            }
            if (moshiName.equals(getString(R.string.xuni_on_loop_off))) {
                intent.putExtra("controlType", getString(R.string.xuni_on_loop_off));
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
            intent.putExtra("loadType", 1);
            intent.putExtra("dooWindowType", dooWindowType);
        }

        if (moshiName.equals(getString(R.string.title_tiaosetiaoguang))) {

            // The tiaosetiaoguang mode opens ActTiaoseTiaoguang for the two-key style switch
            // types.
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))||deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, ActTiaoseTiaoguang.class);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
        }
        if (moshiName.equals(getString(R.string.UIMenghuanlianMoshi))) {

            // This mode reuses KaiguanShezhiActivity for the two-key style types; typeModel 17 is
            // sent for every device type.
            if (deviceType.equals(getString(R.string.double_rocker_switch)) || deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
                    || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian)) || deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian))||deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua))) {
                intent.setClass(this, KaiguanShezhiActivity.class);
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
            intent.putExtra("typeModel", 17);
        }

        try {
            // Request code 11 is the one onActivityResult checks. A launch exception is printed
            // and otherwise ignored, leaving this screen open as it was.
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建弹框内容
     *
     * @param text  选项文字
     * @param views 弹框依附的控件
     */
    private void showtankuang(final String[] text, final View views) {
        // Turns the arrow left while the popup is open; the dismiss listener turns it back.
        Animation sa = AnimationUtils.loadAnimation(this, R.anim.rotale_left);// 向左
        kongzhi_moshi_IV.startAnimation(sa);

        LayoutInflater layoutInflater = LayoutInflater.from(kongzhi_xuanzekongzhimoshi_Activity.this);// 根据上下文获取布局解析器
        View popView = layoutInflater.inflate(R.layout.dialog_shouye_changyong, null);
        LinearLayout layout = popView.findViewById(R.id.neirong_LL);// 获取
        // Cleared before rows are added, so child j always holds text[j]; the tag loop at the end
        // relies on this.
        layout.removeAllViews();
        for (int i = 0; i < text.length; i++) {
            View v = layoutInflater.inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView title = v.findViewById(R.id.item_TV);
            title.setText("" + text[i]);
            layout.addView(v);
        }

        // The popup is as wide as the anchor label and as tall as its rows; the last argument
        // makes it focusable.
        final PopupWindow pop = new PopupWindow(popView, views.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background, together with outside touch, lets a tap outside close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int xoffInDp = popView.getMeasuredWidth();
        // A negative y offset equal to the anchor's height moves the popup up, so its top lines up
        // with the label's top instead of dropping below it.
        int yoffInDp = -views.getHeight();
        pop.showAsDropDown(views, xoffInDp, yoffInDp);
        //设置监听
        pop.setOnDismissListener(this);
        // Rotates the arrow back to the right whenever the popup closes, whether by a row tap or
        // an outside touch.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation sd = AnimationUtils.loadAnimation(kongzhi_xuanzekongzhimoshi_Activity.this, R.anim.rotale_right);// 向右旋转
                kongzhi_moshi_IV.startAnimation(sd);
            }
        });

        // 监听事件,退出刷新
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the row index set in the loop at the end, so text[i] is the picked
                // name.
                Integer i = (Integer) v.getTag();
                TextView view = (TextView) views;
                view.setText("" + text[i]);
                // Read back from the label, so name equals the picked text.
                String name = kongzhi_moshi_TV.getText().toString();

                // Six-key backlit switches get their description by index. For other types the
                // name is matched against each mode: contact modes clear the description, and a
                // name with no match keeps the previous text.
                if (!isLiujianBeiguangShuoming(i)) {
                    if (name.equals(getString(R.string.eight_button_rocker_switch))) {
                        shuoming_kongzhimoshi_TV.setText(null);
                    } else {
                        if (name.equals(getString(R.string.looping_on_off))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.looping_on_or_off_details);
                        }
                        if (name.equals(getString(R.string.up_on_down_off))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.up_on_down_off_details);
                        }
                        if (name.equals(getString(R.string.push_on_delay_off))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.push_on_delay_off_details);
                        }
                        if (name.equals(getString(R.string.trigger_on_delay_off))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.trigger_on_delay_off_details);
                        }
                        if (name.equals(getString(R.string.scene_setting))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.set_scene_details);
                        }
                        if (name.equals(getString(R.string.union))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.union_details);
                        }
                        if (name.equals(getString(R.string.window_on_loop_on))) {
                            shuoming_kongzhimoshi_TV.setText("");
                        }
                        if (name.equals(getString(R.string.window_on_loop_off))) {
                            shuoming_kongzhimoshi_TV.setText("");
                        }
                        if (name.equals(getString(R.string.lift_right_model))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.left_right_details);
                        }
                        if (name.equals(getString(R.string.UIMenghuanlianMoshi))) {
                            shuoming_kongzhimoshi_TV.setText(R.string.MsgMenghuanlianShuoming);
                        }
                    }
                }
                // Closing the popup also fires the dismiss listener, which rotates the arrow back.
                pop.dismiss();
            }
        };

        // Each row's tag is its own index, which the listener above reads back.
        for (int j = 0; j < text.length; j++) {
            layout.getChildAt(j).setTag(j);
            layout.getChildAt(j).setOnClickListener(listener);
        }
    }

    // 六键背光开关按所选模式下标显示说明
    private boolean isLiujianBeiguangShuoming(int i) {

        // Returns true only for the four six-key backlit types, after showing a description;
        // callers then skip their own name matching. Index 0 uses the looping on/off text, and
        // index k from 1 to 7 uses moshishuoming[k-1], so index 3 shows entry 2. Any other index
        // keeps the looping text.
        boolean result = false;
        String[] moshiTishi = getResources().getStringArray(R.array.moshishuoming);
        if (getString(R.string.UIBeiGuangKaiguanLiujian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanXin_Liujian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanGaizao_Liujian).equalsIgnoreCase(deviceType)||getString(R.string.UIBeiGuangKaiguanGaizao_Liujian_Jianhua).equalsIgnoreCase(deviceType)) {
            result = true;
            String tishi = getResources().getString(R.string.looping_on_or_off_details);

            switch (i) {
                case 0:
                    tishi = getResources().getString(R.string.looping_on_or_off_details);
                    break;
                case 1:
                    tishi = moshiTishi[0];
                    break;
                case 2:
                    tishi = moshiTishi[1];
                    break;
                case 3:
                    tishi = moshiTishi[2];
                    break;
                case 4:
                    tishi = moshiTishi[3];
                    break;
                case 5:
                    tishi = moshiTishi[4];
                    break;
                case 6:
                    tishi = moshiTishi[5];
                    break;
                case 7:
                    tishi = moshiTishi[6];
                    break;
            }
            shuoming_kongzhimoshi_TV.setText(tishi);
        }
        return result;
    }

    // 六键、八键背光开关直接跳转到开关设置界面
    private boolean isLiujianBeiguang(String moshiName, Intent intent) {
        // Handles six- and eight-key backlit switches itself and returns true after starting
        // KaiguanShezhiActivity. Other types return false and leave the intent untouched.
        boolean result = false;
        if (getString(R.string.UIBeiGuangKaiguanLiujian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanXin_Liujian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanGaizao_Liujian).equalsIgnoreCase(deviceType)
                || getString(R.string.UIBeiGuangKaiguanGaizao_Liujian_Jianhua).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanXin_BAjian).equalsIgnoreCase(deviceType) || getString(R.string.UIBeiGuangKaiguanGaizao_BAjian).equalsIgnoreCase(deviceType) ) {
            // Position of the chosen name in moshiList. It stays 0 when the name is not found,
            // which then maps like the first mode.
            int moshiType = 0;
            if (moshiList != null) {
                for (int i = 0; i < moshiList.length; i++) {
                    if (moshiName.equalsIgnoreCase(moshiList[i])) {
                        moshiType = i;
                        break;
                    }
                }
            }
            // 前两个模式编号固定，其余按下标偏移
            switch (moshiType) {
                case 0:
                    moshiType = 2;
                    break;
                case 1:
                    moshiType = 1;
                    break;
                // From the third mode on, typeModel is the index plus 28: index 2 becomes 2 + 30 -
                // 2 = 30, and index 5 becomes 33. Index 0 maps to 2 and index 1 to 1.
                default:
                    moshiType += 30;
                    moshiType = moshiType - 2;
            }
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceAddress", deviceAddress);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("id", deviceId);
            intent.putExtra("type", type);
            intent.putExtra("operateType", operateType);
            intent.putExtra("typeModel", moshiType);
            intent.setClass(this, KaiguanShezhiActivity.class);
            // Uses the same request code 11 as tiaozhuan, so result 1 from this screen also closes
            // this one.
            try {
                startActivityForResult(intent, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onDismiss() {
        // Rotates the arrow back to the right, the same animation the popup's own dismiss listener
        // plays.
        Animation sd = AnimationUtils.loadAnimation(this, R.anim.rotale_right);// 向右旋转
        kongzhi_moshi_IV.startAnimation(sd);
    }

    @Override
    public void refreshTitle() {
        // Runs the base refresh, then calls the title bar's setBeijing so the bar is updated as
        // well.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
