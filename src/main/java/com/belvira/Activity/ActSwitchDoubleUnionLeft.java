package com.belvira.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for linking each key group of a switch to channels, scenes, areas and device groups. Each
 * group button opens a multi-choice dialog listing those items.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {
    /**
     * CHANNEL is never assigned here, so it holds the default 0, while SENSOR is 1. Both are
     * static and shared by every instance.
     */
    private static int CHANNEL;
    private static int SENSOR = 1;
    private ControlBL controlBL;
    /** 设备名称 */
    private TextView tvDeviceName;
    /** 设备描述 */
    private TextView tvDeviceAddress;
    /** 数据层容器 */
    private TableLayout dataLayout;
    /** 当前设备的控制码 */
    private String deviceAddress;
    /** 当前设备的唯一ID */
    private int deviceId;
    /** 当前智控器的唯一ID */
    private int controllerId;
    /** 当前设备的名称 */
    private String deviceName;
    private String deviceType;

    /** 所有的通道，用于捆绑通道，和控制通道 */
    private List<Channel> allChannels;


    /** 标题栏 */
    private TitleBarUI titleBarUI;

    private List<String> groupCodeList;

    /** 增加删除通道网关控制码列表 */
    private  List<String> keyCodeList;

    /** 删除某个通道之前的通道列表 */
    private List<Channel> currentCheckedChannelList;

    private List<Channel> currentCheckedChannelList2;

    /** 删除某个通道之前的区域列表 */
    List<Area> currentCheckedAreaList;

    /** 删除某个通道之前的设备组列表 */
    private List<DeviceGroup> currentCheckedDeviceGroupList;

    /** 删除某个通道之前的场景列表 */
    private List<Scene> currentCheckedSceneList;

    /** 当前选择按键编号 */
    private String currentKeyCode;

    /** 按键组1下方的按键组提示语言 */
    private TextView btnShowKeyGroup1;
    private TextView btnShowKeyGroup1Channel;
    /** 按键组2下方的按键组提示语言 */
    private TextView btnShowKeyGroup2;
    private TextView btnShowKeyGroup2Channel;
    /** 按键组3下方的按键组提示语言 */
    private TextView btnShowKeyGroup3;
    private TextView btnShowKeyGroup3Channel;
    private TextView btnShowKeyGroupChannel;
    /** 执行模式 */
    private TextView kongzhiguanxi_leixing_TV;
    private int model;
    /** 执行类型 */
    private int operateType;

    private ImageView e2_4;
    private LinearLayout shipin_IV;

    private UnitCode unitcode;
    private MYProgrssDialog myProgrssDialog;

    /** 灵敏度显示TV */
    private TextView seGuang_value_1;
    private TextView seGuang_value_2;
    private TextView seGuang_value_3;
    /**
     * Displayed sensitivity values start as "0" until set.
     */
    private String seGuang_zhi_1 = "0";
    private String seGuang_zhi_2 = "0";
    private String seGuang_zhi_3 = "0";

    /* 逻辑项列表 */
    private List<ControlMatch> controlMatchList;
    private ControlMatchManager controlMatchManager;
    private Sensor sensor;//传感器
    private int type;//点动  渐变
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private SceneManager sceneManager;
    private List<Channel> allChannels2 = new ArrayList<>();
    private TuisongGuanxi tuisongGaunxi;
    private List<Scene> scenes;
    private Map<String,List<Channel>> mapTop;
    private Map<String,List<DeviceGroup>> mapDeviceTop = new HashMap<>();

    private TiaojianXuanzeItemView[] tiaojianIVs;
    /**
     * Starts false.
     */
    private boolean isModify = false;
    private boolean IsDialogShow = false;
    private TextView  JikongTV;


    /**---------------------远程推送------------------*/
    private DeviceGroupService deviceGroupService;
    private List<DeviceGroup> deviceGroups;
    private CheckBox tiaoguangCB;
    private Map<String ,List<Channel>> sourceMapKeyChannel;
    DeviceGroupSensorItemService  deviceGroupSensorItemService = new DeviceGroupSensorItemService();


    private Map<String,List<Area>> mapAreaTop = new HashMap<>();
    private List<Area> ctAreas;
    private CTAreaManager ctAreaManager;
    /** 区域*/
    List<Area> Areas;

    private XmlOrDatabaseOperator xmlOperator;
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();

    private Map<String,List<Scene>> mapSceneTop = new HashMap<>();
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();


    /** 遮挡*/
    private boolean select = false;
    private LinearLayout rl_shiled;
    private LinearLayout BeiguangLL;
    private BeiguangTubiaoView tubiaoLL;
    /**
     * Starts false.
     */
    private boolean genggai = false;//遮挡

    AreaManager areaManager;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Any exception from initData is printed instead of propagating out of the handler.
            try {
                // Only message 7 reloads the screen data; other messages do nothing here.
                if (msg.what == 7) {
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_double_union);
        huanchong();
    }





    boolean isgengxinKongzhimoshi =false;


    /** 增加按键组1到该逻辑项 */
    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped, so one tap opens at most one dialog.
            if (isFastDoubleClick())
                return;
            currentKeyCode = "G1";
            // Copies of the key's current links are taken before the dialog opens, keeping the
            // selection as it was before this edit. These copies and currentKeyCode are refreshed
            // even when a dialog is already showing.
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            // No second dialog is opened while one is already showing.
            if(!IsDialogShow){
                // Names and checked flags are appended in the same order (channels, scenes, areas,
                // device groups), so the flag at index i marks entity i. Reordering one chain
                // without the other misplaces the checkmarks.
                PaiXu_entity[] allEntities = getChannelNameArray2(currentKeyCode);//通道
                allEntities = getChannelSceneName(allEntities,getSceneNameArray());//情景
                allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);

                checkedFlags = getCheckFlags(checkedFlags,getSceneCheckedFlags(currentKeyCode));
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                // The last argument is 2 for the groups that include scenes and 1 for the "G3"
                // group, which has none.
                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 2);
            }

           }
    };

    /** 增加按键组2到该逻辑项 */
    private View.OnClickListener keyGroup2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            // The second key group button edits key code "G3" and the third edits "G2", so the
            // codes do not follow button order. Swapping them would make each button show and
            // change the other group's stored links.
            currentKeyCode = "G3";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            if(!IsDialogShow){
                 // This group's dialog lists channels, areas and device groups only, with no
                 // scenes. The channel names come from the key-independent getChannelNameArray
                 // rather than the per-key variant.
                 PaiXu_entity[] allEntities = getChannelNameArray();//通道
                 allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags(currentKeyCode);
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 1);
            }
           }
    };

    /** 增加按键组3到该逻辑项 */
    private View.OnClickListener keyGroup3ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "G2";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if(!IsDialogShow){
                PaiXu_entity[] allEntities = getChannelNameArray2(currentKeyCode);//通道
                allEntities = getChannelSceneName(allEntities,getSceneNameArray());//情景
                allEntities = getChannelSceneName(allEntities,getAreaNameArray());//区域

                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);

                checkedFlags = getCheckFlags(checkedFlags,getSceneCheckedFlags(currentKeyCode));
                checkedFlags = getCheckFlags(checkedFlags,getAreaCheckedFlags(currentKeyCode));

                allEntities = getChannelSceneName(allEntities,getDeviceGroupNameArray());//设备组
                checkedFlags = getCheckFlags(checkedFlags,getDeviceGroupCheckedFlags(currentKeyCode));

                ActSwitchDoubleUnionLeft.this.showDialog(ActSwitchDoubleUnionLeft.this, allEntities,
                        checkedFlags, 2);
            }
           }
    };

}
