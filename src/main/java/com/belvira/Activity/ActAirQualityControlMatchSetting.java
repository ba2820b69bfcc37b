/*
 * Lets the user pick which simple-light channels an air-quality sensor switches, and saves that
 * choice as one control match. onCreate reads the device extras, loads every SIMPLE_LIGHT channel
 * and the sensor's stored key-code-to-channel map, and condenses that map into mapTop, which holds
 * the single group "G1". Tapping either G1 button copies G1's list into a scratch list and opens a
 * multi-choice dialog; toggles edit only the copy, and OK writes it back into mapTop and redraws
 * the button text. The save icon then finds or creates the sensor, rebuilds its control match from
 * mapTop and stores it.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActAirQualityControlMatchSetting extends jichuActivity {

    private ChannelManager channelManager;
    private SensorManager sensorManager;

    private List<String> groupCodeList;
    private List<Channel> allChannels;
    private TitleBarUI titleBarUI;

    private TextView tvDeviceName;
    private TextView tvDeviceAddress;

    private String deviceName;
    private String deviceAddress;

    private int deviceId;
    private String deviceType;
    private ControlMatchManager controlMatchManager;

    private Button btnShowKeyGroup1;
    private Button btnShowKeyGroup1Channel;
    private Button btnShowKeyGroup2Channel;
    private int type;
    private int operateType;
    private int controllerId;
    private UnitCode unitcode;
    private RelativeLayout rl_shiled;
    private boolean isModify = false;
    List<ControlMatch> controlMatchs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_airquality_controlmatch_setting);
        inititle();
        rl_shiled =(RelativeLayout)findViewById(R.id.rl_shiled);
        btnShowKeyGroup1 = (Button) findViewById(R.id.btnShowKeyGroup1);
        btnShowKeyGroup1Channel = (Button) findViewById(R.id.btnShowKeyGroup1Channel);
        tvDeviceName = (TextView) findViewById(R.id.txvName);
        tvDeviceAddress = (TextView) findViewById(R.id.txvAddress);
 
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controlMatchManager = new ControlMatchManager();
        unitcode =new UnitCode(this);
        Intent intent = this.getIntent();
        
        deviceName = (String) intent.getSerializableExtra("deviceName");
        deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
        deviceType = (String) intent.getSerializableExtra("deviceType");
        deviceId = intent.getIntExtra("id", 0);
        type = this.getIntent().getExtras().getInt("type", 0);
        operateType = intent.getIntExtra("operateType", operateType);
        controllerId = intent.getIntExtra("controllerId", 0);

        // The order of this list fixes the dialog's item indexes: both the name array and the
        // checked flags walk it by position, and setCurrentCheckedChannel maps the index back
        // through it.
        allChannels = channelManager.GetChannels(ChannelType.SIMPLE_LIGHT);

        // groupCodeList must be filled before InitData, because InitData creates an entry in
        // mapTop only for the codes listed here.
        groupCodeList = new ArrayList<>();
        groupCodeList.add("G1");
        Map<String, List<Channel>> sourceMapKeyChannels = controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId);
        mapTop = InitData(sourceMapKeyChannels);

        tvDeviceName.setText(deviceName);
        tvDeviceAddress.setText(deviceAddress);
       // When version_type is "1" the rl_shiled layout is hidden and btnShowKeyGroup2Channel is
       // never looked up; otherwise that button shows unitcode's code for deviceId.
       if(getString(R.string.version_type).equals("1"))
       {
    	   rl_shiled.setVisibility(View.GONE);
       }
       else
       {
    	   btnShowKeyGroup2Channel = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
    	   btnShowKeyGroup2Channel.setText(unitcode.getCode(deviceId));  
       }
       // Both buttons share one listener, so tapping either opens the same G1 dialog.
       btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
       btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
        

        // Runs after InitData so that mapTop already holds a list for every group code.
        for (String g : groupCodeList) {
            DisplayKeyChannel(g);
        }
    }

    private void inititle() {
        titleBarUI = (TitleBarUI) this.findViewById(R.id.acttop);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {
            }

            // Order matters: saveSensor yields the sensor id that every new sensor item needs, and
            // for an existing sensor it first deletes the old sensor rows. The data sign and
            // version save follow the database update.
            @Override
            public void youbian() {
                try {
                    Sensor sensor = saveSensor();
                    List<ControlMatch> controlMatches = convertToControlMatchs(sensor);
                    controlMatchManager.UpdateComplexControlMatchBySensor(controlMatches);
                    ConfigManager.UpdateDataSign(1);
                    UP_version.UP_version_save(ActAirQualityControlMatchSetting.this, false);
                    
                    ActAirQualityControlMatchSetting.this.setResult(1);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Working selection, keyed by group code; filled by InitData, replaced per group by the
     * dialog's OK button and read when saving.
     */
    private Map<String, List<Channel>> mapTop;

    private void updateControlMatchSensor(List<ControlMatch> controlMatchs) {
        for (ControlMatch cm : controlMatchs) {
            for (ControlMatchSensorItem it : cm.getControlMatchSensorItems()) {
                if (it.getSensorId() == this.deviceId) {
                    this.controlMatchManager.UpdateControlMatch(cm);
                }
            }
        }
    }

    /**
     * Joins the channel names with commas, e.g. channels "Hall" and "Bed" give "Hall,Bed", and an
     * empty list gives an empty label.
     */
    private void DisplayKeyChannel(String g) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Channel cc : mapTop.get(g)) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(cc.getName());
        }
        if (g.equalsIgnoreCase("G1")) {
            btnShowKeyGroup1Channel.setText(sb.toString());
        }
    }

    /**
     * Group code the open dialog is editing; set by the button listener before any dialog helper
     * reads it.
     */
    private String currentKeyCode;

    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentKeyCode = "G1";
            // Working on a copy means Cancel leaves mapTop as it was.
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            CreateDialog(ActAirQualityControlMatchSetting.this);
        }
    };

    /**
     * Marks each position of allChannels whose id appears in the group's list, e.g. allChannels
     * ids [3,5,7] with G1 holding id 7 give [false,false,true].
     */
    private boolean[] getKeyChannelCheckedFlags(String code) {
        boolean[] checkedKeys = new boolean[allChannels.size()];
        for (Channel ch : mapTop.get(code)) {
            for (int i = 0; i < allChannels.size(); i++) {
                if (ch.getChannelId() == allChannels.get(i).getChannelId()) {
                    checkedKeys[i] = true;
                }
            }
        }
        return checkedKeys;
    }

    private String[] getChannelNameArray() {
        String[] array = new String[allChannels.size()];
        for (int i = 0; i < allChannels.size(); i++) {
            array[i] = allChannels.get(i).getName();
        }
        return array;
    }

    /**
     * Scratch selection for the open dialog; it becomes mapTop's list for the group when OK is
     * pressed.
     */
    private List<Channel> currentCheckedChannelList;

    /**
     * i is a dialog index into allChannels. Matching is by channel id, so checking an already
     * present channel adds nothing, and unchecking removes only the first match.
     */
    private void setCurrentCheckedChannel(int i, boolean isSet) {
        if (currentCheckedChannelList == null) {
            currentCheckedChannelList = new ArrayList<Channel>();
        }
        Channel current = allChannels.get(i);
        boolean isExist = false;
        for (int j = 0; j < currentCheckedChannelList.size(); j++) {
            if (current.getChannelId() == currentCheckedChannelList.get(j).getChannelId()) {
                isExist = true;
                if (!isSet) {
                    currentCheckedChannelList.remove(j);
                }
                break;
            }
        }
        if (!isExist && isSet) {
            currentCheckedChannelList.add(current);
        }

    }


    /**
     * Builds one list per group code, merging the stored channels of key codes "01" and then "00"
     * and skipping ids already taken, so the object from "01" wins for a shared id. A null source
     * map leaves every group with an empty list. As a side effect it replaces sourceMapKeyChannel.
     */
    private Map<String, List<Channel>> InitData(Map<String, List<Channel>> sourceMapKeyChannels) {
        Map<String, List<Channel>> currentKeyChannels = new HashMap<>();
        sourceMapKeyChannel = new HashMap<>();
        for (String g : groupCodeList) {
            List<Channel> lc = new ArrayList<>();
            currentKeyChannels.put(g, lc);
            if (sourceMapKeyChannels == null) {
                continue;
            }
            String[] codes = null;
            //如果是G1，可能的KeyCode是00和01
            if (g.equalsIgnoreCase("G1")) {
                codes = new String[]{"01", "00"};
            }
            if (codes == null) {
                continue;
            }

            for (String keyCode : codes) {
                if (sourceMapKeyChannels.containsKey(keyCode)) {
                    List<Channel> cs = sourceMapKeyChannels.get(keyCode);
                    for (Channel c : cs) {
                        // Only channels whose state is 0xff or 0 are taken. For example, "01"
                        // holding [id 3, state 0xff] and "00" holding [id 3, state 0; id 5, state
                        // 1] give G1 just [id 3], and id 5 is dropped.
                        if ((c.getState() == 0xff || c.getState() == 0)) {
                            boolean flag = false;
                            for (Channel tc : lc) {
                                if (c.getChannelId() == tc.getChannelId()) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                lc.add(c);
                            }
                            // Unlike the group list, this per-key-code record is not deduplicated,
                            // so id 3 above is kept under both "01" and "00".
                            if (!sourceMapKeyChannel.containsKey(keyCode)) {
                                sourceMapKeyChannel.put(keyCode, new ArrayList<Channel>());
                            }
                            sourceMapKeyChannel.get(keyCode).add(c);
                        }
                    }
                }
            }
        }
        return currentKeyChannels;

    }


    /**
     * Loaded channels per key code as filled by InitData, before any edits.
     */
    private Map<String, List<Channel>> sourceMapKeyChannel;

    /**
     * With no channels it shows a toast and returns null without opening a dialog. Otherwise the
     * items are pre-checked from mapTop, not from the scratch list.
     */
    public Dialog CreateDialog(Context context) {
    	if(allChannels.size()==0)
    	{
    		Toast.makeText(this, R.string.act_setup_no_channel, Toast.LENGTH_SHORT).show();
    		return null;
    	}
        AlertDialog.Builder lb = new AlertDialog.Builder(context);
        lb.setMultiChoiceItems(getChannelNameArray(), getKeyChannelCheckedFlags(currentKeyCode), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                setCurrentCheckedChannel(which, isChecked);
            }
        });
        // OK stores the scratch list as the group's selection and updates the button label.
        lb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveCurrentCheckedChannelsToCatch();
                refreshKeyAndChannel();
            }
        });
        // Cancel discards the scratch list; mapTop keeps its previous list.
        lb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = lb.create();
        dialog.show();
        return dialog;
    }

    private void refreshKeyAndChannel() {
        DisplayKeyChannel(currentKeyCode);
    }

    /**
     * Reads currentKeyCode rather than its parameter, so currentKeyCode must be set first. The new
     * list holds the same Channel objects.
     */
    private List<Channel> copyCheckedChannels(String keyCode) {
        List<Channel> saveData = new ArrayList<>();
        for (Channel c : mapTop.get(currentKeyCode)) {
            saveData.add(c);
        }
        return saveData;
    }

    private void saveCurrentCheckedChannelsToCatch() {
        mapTop.put(currentKeyCode, currentCheckedChannelList);
    }

    /**
     * The sensor is looked up by deviceAddress. An existing sensor has its control-match sensor
     * rows deleted before it is returned; otherwise a new air-quality sensor is created and added.
     */
    private Sensor saveSensor() {
        if (sensorManager.SensorIsExist(deviceAddress)) {      
               Sensor s = sensorManager.GetSensor(deviceAddress);
            if(s!=null){
            controlMatchManager.DeleteControlMatchSensor(s.getSensorId());}
            return s;
        }

        else {
        	isModify = true;
            Sensor sensor = new Sensor();
            // The new id is one past the current maximum, e.g. a maximum of 12 gives 13.
            int id = sensorManager.GetMaxId() + 1;
            sensor.setSensorId(id);
            sensor.setControllerId(this.controllerId);
            sensor.setName(deviceName);
            sensor.setAddress(deviceAddress);
            sensor.setType(SensorType.AIR_QUALITY_SENSOR);
            sensor.setDescription("");
            sensorManager.AddSensor(sensor);
            return sensor;
        }
    }

    private List<ControlMatch> convertToControlMatchs(Sensor sensor) {
        List<ControlMatch> cms = createControlMatchs(getAllCheckedChannels(), sensor);
        return cms;
    }

    private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor) {
        Map<Integer, Map<String, List<Channel>>> returnValue = new HashMap<>();
        Map<String, String> sourceKeyCodeAndCurrentKeyCode = new HashMap<>();
        sourceKeyCodeAndCurrentKeyCode.put("08", "G1");
        sourceKeyCodeAndCurrentKeyCode.put("09", "G1");

        returnValue.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());
        for (String key : sourceMapKeyChannel.keySet()) {
            List<Channel> lc = new ArrayList<Channel>();
            returnValue.get(sensor.getSensorId()).put(key, lc);
            List<Channel> sourceChannels = sourceMapKeyChannel.get(key);
            for (Channel sc : sourceChannels) {
                boolean flag = false;
                for (Channel targetChannel : mapTop.get(sourceKeyCodeAndCurrentKeyCode.get(key))) {
                    if (sc.getChannelId() == targetChannel.getChannelId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                	isModify = true;
                    lc.add(sc);
                }
            }
        }
        return returnValue;
    }

    /**
     * Union of all groups' lists, deduplicated by channel id; the first list is copied unchanged.
     * With only G1 the result is G1's list.
     */
    private List<Channel> getAllCheckedChannels() {
        List<Channel> lc = new ArrayList<Channel>();
        for (String key : groupCodeList) {
            List<Channel> cs = mapTop.get(key);
            if (lc.size() == 0) {
                lc.addAll(cs);
                continue;
            }
            for (Channel c : cs) {
                boolean flag = false;
                for (Channel tc : lc) {
                    if (c.getChannelId() == tc.getChannelId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    lc.add(c);
                }
            }

        }
        return lc;
    }

    /**
     * Builds a single control match holding one channel item per selected channel and, for G1, two
     * sensor items. Key code "01" gets Common.OPEN and "00" gets Common.CLOSE, both with event
     * logic "07" and group 0.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> channels, Sensor sensor) {
        List<ControlMatch> cms = new ArrayList<>();
        ControlMatch cm = new ControlMatch();
        cm.setName("");
        //空气质量的匹配类型
        cm.setControlMatchType(0x4001);
        cms.add(cm);

        //添加通道
        for (Channel c : channels) {
            ControlMatchChannelItem ccmi = new ControlMatchChannelItem();
            // A channel id of 0 is treated as a channel group: the object is cast to ChannelGroup,
            // its group id is stored and the channel type is set to 1.
            if (c.getChannelId() == 0) {
                ccmi.setChannelId(((ChannelGroup) c).getChannelGroupId());
                ccmi.setChannelType(1);
            } else {
                ccmi.setChannelId(c.getChannelId());
                ccmi.setChannelType(c.getChannelType());
            }
            cm.getMatchItemList().addChannel(ccmi);
        }

        for (String g : groupCodeList) {
            String[] codes = null;
            //如果是G1，可能的KeyCode是00和01
            if (g.equalsIgnoreCase("G1")) {
                codes = new String[]{"01", "00"};
            }
            if (codes == null) {
                continue;
            }

            for (String keyCode : codes) {
                ControlMatchSensorItem cmi = new ControlMatchSensorItem();
                cmi.setSensorId(sensor.getSensorId());
                cmi.setControlMatchId(cm.getControlMatchId());
                cmi.setEventLogic("07");
                cmi.setParam(keyCode);
                if (keyCode.equalsIgnoreCase("01")) {
                    cmi.setState(Common.OPEN);
                }
                if (keyCode.equalsIgnoreCase("00")) {
                    cmi.setState(Common.CLOSE);
                }
                cmi.setGroupId(0);
                cm.getMatchItemList().addSensor(cmi);
            }
        }

        return cms;
    }

    /**
     * Nothing to load here; onCreate does all the set-up.
     */
    @Override
    protected void initData() {

    }

}
