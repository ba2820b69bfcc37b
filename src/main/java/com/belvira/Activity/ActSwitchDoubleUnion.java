package com.belvira.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
 * Activity for a double union switch: three key groups G1, G2 and G3, each opening one
 * multi-select dialog of channels, scenes, areas and device groups.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements View.OnClickListener {

    private static int SENSOR = 1;
    /**
     * Not initialised, so it holds 0 unless assigned elsewhere.
     */
    private static int CHANNEL;
    private TitleBarUI titleBarUI;
    private LinearLayout BeiguangLL;
    private int controllerId;
    private String deviceAddress;
    private String deviceType;
    private String deviceName;
    private int type;
    private Sensor sensor;
    private int deviceId;
    private XmlOrDatabaseOperator xmlOperator;
    private UnitCode unitcode;
    private SensorManager sensorManager;
    private ControlBL controlBL;
    private BeiguangTubiaoView tubiaoLL;
    private TiaojianXuanzeItemView[] tiaojianIVs;
    private TextView JikongTV;
    private List<Channel> currentCheckedChannelList;
    private List<Channel> currentCheckedChannelList2;
    private Map<String, List<Channel>> mapTop;
    private CheckBox tiaoguangCB;
    private String currentKeyCode;

    private Map<String, List<Channel>> sourceMapKeyChannel;
    private MYProgrssDialog myProgrssDialog;
    private List<Channel> allChannels;

    private TextView tvDeviceName;
    private TextView tvDeviceAddress;
    private TextView kongzhiguanxi_leixing_TV;
    private ImageView e2_4;
    private LinearLayout shipin_IV;
    private LinearLayout rl_shiled;

    private TuisongGuanxi tuisongGaunxi;

    /**
     * Three values held as strings, each starting at "0".
     */
    private String seGuang_zhi_1 = "0";
    private String seGuang_zhi_2 = "0";
    private String seGuang_zhi_3 = "0";

    private TextView seGuang_value_1;
    private TextView seGuang_value_2;
    private TextView seGuang_value_3;

    private ChannelManager channelManager;
    private List<Channel> allChannels2 = new ArrayList<>();

    private TextView btnShowKeyGroup1;
    private TextView btnShowKeyGroup2;
    private TextView btnShowKeyGroup3;
    private TextView btnShowKeyGroup1Channel;
    private TextView btnShowKeyGroup2Channel;
    private Button btnShowKeyGroup3Channel;
    private TextView btnShowKeyGroupChannel;
    private List<String> keyCodeList;
    private List<String> keyCodeA;
    private int operateType;

    private TableLayout dataLayout;

    private ControlMatchManager controlMatchManager;
    private List<ControlMatch> controlMatchList;


    private boolean isModify = false;
    private boolean IsDialogShow = false;

    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
    private List<DeviceGroup> currentCheckedDeviceGroupList;
    private List<DeviceGroup> deviceGroups;
    private DeviceGroupService deviceGroupService;
    DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    List<Area> currentCheckedAreaList;


    List<Area> Areas;
    private List<Area> ctAreas;
    private List<Scene> scenes;
    private CTAreaManager ctAreaManager;
    AreaManager areaManager;
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
    SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
    private SceneManager sceneManager;
    private Map<String, List<Scene>> mapSceneTop = new HashMap<String, List<Scene>>();
    private List<Scene> currentCheckedSceneList;
    private List<String> groupCodeList;
    private boolean select = false;
    private boolean genggai = false;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // Only message code 7 is handled; it reloads the screen data. Exceptions are
                // printed and swallowed so a failed reload does not crash the activity.
                if (msg.what==7){
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    boolean isgengxinKongzhimoshi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_double_union);
        huanchong();
    }



    /**
     * G1 offers channels, scenes, areas and device groups and opens the dialog in mode 2.
     */
    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped so that one tap opens at most one dialog.
            if (isFastDoubleClick()) {
                return;
            }
            // currentKeyCode keys every lookup below, so it must be set before the copy and flag
            // calls.
            currentKeyCode = "G1";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            // The selection snapshots above are refreshed even when a dialog is already flagged as
            // shown; only opening a second dialog is skipped.
            if (IsDialogShow==false) {
                // Channels, scenes, areas and device groups are shown together in one list
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelSceneName(getChannelNameArray2(currentKeyCode), getSceneNameArray()), getAreaNameArray());
                // The flags must be appended in the same order as the names (channels, scenes,
                // areas, device groups) so that index i of checkedFlags belongs to entry i of the
                // name array; reordering one side without the other ticks the wrong items.
                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);
                checkedFlags = getCheckFlags(getCheckFlags(checkedFlags, getSceneCheckedFlags(currentKeyCode)), getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 2);
            }
        }
    };

    private View.OnClickListener keyGroup3ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            // This listener edits key code G2.
            currentKeyCode = "G2";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedSceneList = copyCheckedScenes(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);

            if (IsDialogShow==false) {
                // The list is built in the same order as for G1: channels, then scenes, areas and
                // device groups.
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelSceneName(getChannelNameArray2(currentKeyCode), getSceneNameArray()), getAreaNameArray());
                boolean[] checkedFlags = getKeyChannelCheckedFlags2(currentKeyCode);
                checkedFlags = getCheckFlags(getCheckFlags(checkedFlags, getSceneCheckedFlags(currentKeyCode)), getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 2);
            }
        }
    };

    private View.OnClickListener keyGroup2ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            // This listener edits key code G3, and it leaves currentCheckedSceneList untouched.
            currentKeyCode = "G3";
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            currentCheckedAreaList = copyCheckedAreas(currentKeyCode);
            currentCheckedDeviceGroupList = copyCheckedDeviceGroups(currentKeyCode);
            if (IsDialogShow==false) {
                // This key group offers no scenes
                PaiXu_entity[] channelSceneAreaDeviceGroupChannel = getChannelSceneName(getChannelNameArray(), getAreaNameArray());
                // Flags follow the name order channels, areas, device groups, and use the non-"2"
                // channel variants to match getChannelNameArray() above.
                boolean[] checkedFlags = getKeyChannelCheckedFlags(currentKeyCode);
                checkedFlags = getCheckFlags(checkedFlags, getAreaCheckedFlags(currentKeyCode));
                channelSceneAreaDeviceGroupChannel = getChannelSceneName(channelSceneAreaDeviceGroupChannel, getDeviceGroupNameArray());
                checkedFlags = getCheckFlags(checkedFlags, getDeviceGroupCheckedFlags(currentKeyCode));

                // Unlike G1 and G2, this dialog is opened with mode 1.
                showDialog(ActSwitchDoubleUnion.this, channelSceneAreaDeviceGroupChannel, checkedFlags, 1);
            }
        }
    };




}
