/*
 * Screen that creates a new channel group or edits a stored one: it lists the group's member
 * items, lets the user pick member channels (with chosen passages for Beiguang channels), a
 * controller, a type and a start state, and then stores the group and its items. onCreate runs
 * init, init_intent and click in that order; init_intent picks add mode (type 0) or edit mode
 * (type 1) and fills allChannels and sceneChannelItems. save checks the name, may show a
 * confirmation listing existing scene, sensor, door or timer links, then calls deleteControlMarch
 * or addGroup, both of which call setShangdian first. The fields allChannels, checkedFlags,
 * sceneChannelItems, oldSelect and type_kongzhiqi carry state between the popups, the dialogs and
 * save.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TianjiaShebeiUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.ui.MyEditLayout;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the member, controller, type and start-state text views through onClick; the
 * title bar's right button triggers save.
 */
public class Shezhi_KongzhiZu_xiugai_Activity extends jichuActivity implements View.OnClickListener {

    private TitleBarUI titleBarUI;
    private EditText kongzhizuNameEditText;
    private TextView kongzhizu_shangdianTV;
    private TextView kongzhizu_leixing_TV;
    private TextView kongzhizu_TextView;
    private ImageView kongzhizu_leixing_IV;
    private ImageView kongzhizu_kongzhiqi_IV;
    private ImageView kongzhizu_shangdianIV;
    private TextView kongzhizu_kongzhiqi_TV;
    private LinearLayout kongzhizu_leixing_LL;
    private LinearLayout kongzhizu_kongzhiqi_LL;
    /**
     * Filled with two labels in init_intent and later replaced by a two-, three- or six-entry
     * array depending on the channel type; setShangdian reads the meaning of the start-state label
     * by comparing it with entries 0, 1, 3, 4 and 5 of this array.
     */
    private String[] shangdianList = new String[2];
    /**
     * Holds huilu names in the same order as huilus, so the index picked in the type popup is also
     * an index into huilus.
     */
    private String[] leixinglist;
    /**
     * Holds controller names in the same order as controllers; type_kongzhiqi indexes both arrays.
     */
    private String[] kongzhiqiList;
    private ChannelManager channelManager;
    private ChannelGroupManager channelGroupManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private AreaChannelItemManager areaChannelItemManager;
    private SceneChannelItemManager sceneChannelItemManager;
    private ControlMatchManager controlMatchManager;
    private ControlMatchSensorItemManager controlMatchSensorItemManager = null;
    private ControlMatchChannelItemManager controlMatchChannelItemManager;
    private ControllerManager controllerManager;
    private SceneManager sceneManager;
    private SensorManager sensorManager = null;
    private DoorItemService doorItemSerice = null;
    /**
     * An index into controllers and kongzhiqiList, not a controller id; it stays 0 when no stored
     * controller matches.
     */
    private int type_kongzhiqi = 0;
    private ListView xiugaikongzhizu_lv;

    private ArrayList<Map<String, String>> list;

    private ChannelGroup group;
    /**
     * Candidate channels shown in the member dialog; the positions of its entries match the dialog
     * rows and checkedFlags, so removing or adding entries must happen before getCheckFlags builds
     * the flags.
     */
    private List<Channel> allChannels;
    /**
     * Set by every popup pick, whatever the popup kind; only type picks compare it with oldSelect.
     */
    private int newSelect;
    /**
     * Index into huilus of the type currently applied; it is used to reload candidates after a
     * controller change or transfer.
     */
    private int oldSelect;
    private List<Controller> controllers;

    /**
     * The group's member items as edited on screen; stored items are loaded by putYicundata, and
     * the member dialog's confirm rebuilds the list from checkedFlags.
     */
    private List<ChannelGroupItem> sceneChannelItems;
    /**
     * Controller index the group had when the screen opened or after the last transfer; edit mode
     * compares it with type_kongzhiqi to decide whether to ask for a transfer.
     */
    private int old_type_kongzhiqi;
    private List<Channel> oldchannels;
    private List<huilu> huilus;
    /**
     * 0 for add mode and 1 for edit mode, set in init_intent and never changed afterwards.
     */
    private int type;
    /**
     * Last item id handed out; it starts at the stored maximum and is incremented before each new
     * item takes it.
     */
    private int itemId;
    /**
     * sensorFlag and sceneFlag are reset in save and set by getSenerStr and getSceneStr when a
     * member has such links.
     */
    private boolean sensorFlag = false;
    private boolean sceneFlag = false;
    private boolean timerFlag = false;
    /**
     * Scene ids, sensor ids and timer sensor ids collected by getSceneStr and getSenerStr;
     * deleteControlMarch uses scList and timerList to remove scenes and timers that end up empty.
     */
    private List<Integer> scList = new ArrayList<>();
    private List<Integer> senorList = new ArrayList<>();
    private List<Integer> timerList = new ArrayList<>();
    /**
     * Group id from the intent, or -1; in add mode it is replaced by the stored maximum plus one.
     */
    private int XiuGai_id = -1;
    private int XiuGai_conID = -1;
    /**
     * True from the moment the transfer dialog is shown until close, or until the save that
     * follows finishes; while true, saving keeps the screen open and sets the new controller id on
     * the group.
     */
    private boolean isxiugai_zhuanyi = false;

    /**
     * Controller id of the first candidate found among the members by getCheckFlags; it is set
     * once and stays -1 if no candidate matched.
     */
    private int ControllerId = -1;
    private YinxiangFenquItemService yinxiangFenquItemService;
    private List<String> strlist;
    private ShortCutManager shortCutManager;
    /**
     * Name compared with the typed name in edit mode; init_intent sets it from the intent and then
     * from the stored group.
     */
    private String oldName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaikongzhizu);
        // init must run first because init_intent uses the managers and views it creates, and
        // click runs last because it reads the mode set in init_intent.
        init();
        init_intent();
        click();
    }

    private void init_intent() {
        // Default labels for the start-state view; edit mode replaces this array further on.
        shangdianList[0] = getResources().getString(R.string.open);
        shangdianList[1] = getResources().getString(R.string.close);
        Intent intent = getIntent();
        XiuGai_id = intent.getIntExtra(Shezhi_KongzhiZu_Activity.XIUGAI_ID, -1);
        XiuGai_conID = intent.getIntExtra(Shezhi_KongzhiZu_Activity.XIUGAI_KONGZHIQI, -1);

        // Controller names are built in the same order as controllers so that one index serves
        // both.
        controllers = controllerManager.GetAllControllers();
        kongzhiqiList = new String[controllers.size()];
        for (int i = 0; i < controllers.size(); i++) {
            kongzhiqiList[i] = controllers.get(i).getName();
        }

        // huilus starts from the list returned by TianjiaShebeiUtil.getZu and is then extended
        // with color-light types found among the stored channels.
        huilus = TianjiaShebeiUtil.getZu(this);
        List<Channel> list = channelManager.GetAllChannelsG();
        for (int i = 0; i < list.size(); i++) {
            // The channel type is turned into a lowercase hex string without leading zeros, which
            // is the form MY_Seguan_Tools checks.
            String num = Integer.toHexString(list.get(i).getChannelType());
            if (MY_Seguan_Tools.isSeGuang(num) && MY_Seguan_Tools.getnum(num) != null) {
                int index = -1;
                // Searches huilus for an entry with this type so that each qualifying type is
                // added only once; a new entry gets its name from ChannelType and config type 0.
                for (int j = 0; j < huilus.size(); j++) {
                    if (huilus.get(j).type == list.get(i).getChannelType()) {
                        index = j;
                        break;
                    }
                }
                if (index == -1) {
                    huilu h = new huilu();
                    h.setName(ChannelType.GetChannelType_String(this, list.get(i).getChannelType()));
                    h.type = list.get(i).getChannelType();
                    h.setConfig_type(0);
                    huilus.add(h);
                }
            }
        }


        // Built after huilus is extended, so every huilu, including the added ones, has a label at
        // the same index.
        leixinglist = new String[huilus.size()];
        for (int i = 0; i < huilus.size(); i++) {
            leixinglist[i] = huilus.get(i).getName();
        }


        // An intent id other than -1 means an existing group is edited.
        if (XiuGai_id != -1) {
            type = 1;
            // When both the name and the type extras are missing, the method returns before
            // initData, so the list adapter is not set and sceneChannelItems stays null.
            if (intent.getStringExtra(Shezhi_KongzhiZu_Activity.XIUGAI_NAME) == null
                    && intent.getStringExtra(Shezhi_KongzhiZu_Activity.XIUGAI_LEIXING) == null) {
                return;
            }
            oldName = intent.getStringExtra(Shezhi_KongzhiZu_Activity.XIUGAI_NAME);
            kongzhizuNameEditText.setText(oldName + "");
            titleBarUI.setZhongjianText(getResources().getString(R.string.update_group));
            // Turns the stored controller id into an index; if no controller matches, both indexes
            // remain 0 and the first controller is shown.
            if (XiuGai_conID != -1) {
                for (int i = 0; i < controllers.size(); i++) {
                    if (controllers.get(i).getControllerId() == XiuGai_conID) {
                        type_kongzhiqi = i;
                        old_type_kongzhiqi = i;
                        break;
                    }
                }
            }
            kongzhizu_leixing_TV.setText(getString(R.string.channel_controller));
            kongzhizu_kongzhiqi_TV.setText(kongzhiqiList[type_kongzhiqi]);

            // Edit mode loads candidates with the group id, the group's channel type and the
            // selected controller's id.
            group = channelGroupManager.GetChannelGroup(XiuGai_id);
            allChannels = channelManager.GetChannels(XiuGai_id, group.getChannelType(), controllers.get(type_kongzhiqi).getControllerId());
            String typeName = ChannelType.GetChannelType_String(this, group.getChannelType());
            kongzhizu_leixing_TV.setText(typeName);
            // Marks the group's own type as selected in the type popup; if the type is not in
            // huilus, both indexes stay 0.
            for (int i = 0; i < huilus.size(); i++) {
                if (huilus.get(i).type == group.getChannelType()) {
                    oldSelect = i;
                    newSelect = i;
                    break;
                }
            }
            // The stored group name replaces the intent name, so save's duplicate check compares
            // with what is stored.
            oldName = group.getName();
            // Loads the stored members and merges their channels into allChannels before the start
            // state is worked out from them.
            putYicundata(group.getChannelType());

            shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan)};
            // The start-state index is read from the members' stored initial states; the loop
            // stops at the first member whose channel type equals the group type, so later members
            // don't override it.
            int shangdianIndex = 0;
            if (sceneChannelItems != null && sceneChannelItems.size() > 0) {
                for (int i = 0; i < sceneChannelItems.size(); i++) {
                    int channelID = sceneChannelItems.get(i).getChannelId();
                    Channel ch = channelManager.GetChannel(channelID);
                    String initState = ch.getInitialstate();
                    if (StringTool.getIsNull(initState)) {
                        continue;
                    }
                    if (SensorType.isBeiguang(ch.getChannelType())) {
                        // Short Beiguang states are widened to eight characters: FF becomes the
                        // default from BeiguangTypeUtil and anything else becomes eight zeros.
                        if (initState.length() < 8) {
                            if ("FF".equalsIgnoreCase(initState)) {
                                initState = BeiguangTypeUtil.DefaultShangDian(ch.getChannelType(), true, 0);
                            } else {
                                initState = "00000000";
                            }
                        }
                        String str = sceneChannelItems.get(i).getPassage();
                        // The passage defaults to 1 when empty and values above 8 are reduced by
                        // 8, so passage 10 reads digit 2; a parse failure leaves position at 1.
                        int position = 1;
                        try {
                            if (StringTool.getIsNull(str)) {
                                position = 1;
                            } else {
                                position = Integer.parseInt(str);
                            }
                            if (position > 8) {
                                position = position - 8;
                            }
                        } catch (Exception e) {
                        }
                        // Reads the digit at the passage counted from the right: for 00000C00,
                        // passage 3 gives substring(5, 6) = C and keeps index 0, while passage 1
                        // gives 0 and selects index 1.
                        if ("0".equalsIgnoreCase(initState.substring(initState.length() - position, initState.length() - position + 1))) {
                            shangdianIndex = 1;
                        }
                    } else if (ChannelType.isChuangLian(ch.getChannelType())) {
                        // Curtain channels get three options, and six for the three types that
                        // also offer 25%, 50% and 75%.
                        shangdianIndex = 3;
                        shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong)};
                        if (ch.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || ch.getChannelType() == ChannelType.MENGHUANCHUANGLIAN || ch.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                            shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong), "25%", "50%", "75%"};
                        }
                        // FA selects index 0 and FB index 1; for the six-option types the state is
                        // read as a hex percentage, for example 32 parses to 50 and selects index
                        // 4, while any other value selects index 2.
                        if ("FA".equalsIgnoreCase(ch.getInitialstate())) {
                            shangdianIndex = 0;
                        } else if ("FB".equalsIgnoreCase(ch.getInitialstate())) {
                            shangdianIndex = 1;
                        } else {
                            if (ch.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || ch.getChannelType() == ChannelType.MENGHUANCHUANGLIAN || ch.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                                int jindu = Integer.parseInt(ch.getInitialstate(), 16);
                                if (jindu == 25) {
                                    shangdianIndex = 3;
                                } else if (jindu == 50) {
                                    shangdianIndex = 4;
                                } else if (jindu == 75) {
                                    shangdianIndex = 5;
                                } else {
                                    shangdianIndex = 2;
                                }
                            } else {
                                shangdianIndex = 2;
                            }
                        }
                    } else if ("00".equalsIgnoreCase(ch.getInitialstate())) {
                        shangdianIndex = 1;
                    }
                    if (ch.getChannelType() == group.getChannelType()) {
                        break;
                    }
                }
            }
            // Guards the lookup so an index beyond the current option array leaves the label
            // unchanged.
            if (shangdianList.length > shangdianIndex) {
                kongzhizu_shangdianTV.setText(shangdianList[shangdianIndex]);
            }
        } else {
            type = 0;
            // A new group takes the stored maximum id plus one, and candidates are simple-light
            // channels of the first controller.
            XiuGai_id = channelGroupManager.GetMaxId() + 1;
            group = new ChannelGroup();
            group.setChannelGroupId(XiuGai_id);

            allChannels = channelManager.GetChannels(ChannelType.SIMPLE_LIGHT, controllers.get(type_kongzhiqi).getControllerId());
            oldSelect = 0;
            newSelect = 0;
            kongzhizu_leixing_TV.setText(getString(R.string.channel_controller));
            // Controllers and their names are loaded a second time here, replacing the arrays
            // built above.
            controllers = controllerManager.GetAllControllers();

            kongzhiqiList = new String[controllers.size()];
            for (int i = 0; i < controllers.size(); i++) {
                kongzhiqiList[i] = controllers.get(i).getName();
            }


            // A new group starts showing the second start-state label.
            kongzhizu_shangdianTV.setText(shangdianList[1]);
            kongzhizu_kongzhiqi_TV.setText(kongzhiqiList[type_kongzhiqi]);

        }

        // Fills the member list; in add mode sceneChannelItems is still null here, so initData
        // gives it an empty list.
        initData();
    }

    /**
     * Loads the stored items of XiuGai_id, names them, and moves the channels that fit the given
     * type into allChannels with their passage data; the parameter type hides the mode field of
     * the same name.
     */
    private void putYicundata(int type) {
        sceneChannelItems = channelGroupItemManager.GetAllChannelGroupItems(XiuGai_id);
        oldchannels = new ArrayList<Channel>();
        Map<Integer, String> shebeiPassMap = new HashMap<Integer, String>();
        for (ChannelGroupItem cgitem : sceneChannelItems) {
            boolean isBoolean = true;
            Channel ch = channelManager.GetChannel(cgitem.getChannelId());
            // Beiguang items get the button name from BeiGuangAnjianUtil appended in brackets to
            // the channel name.
            cgitem.setName(ch.getName());
            if (SensorType.isBeiguang(ch.getChannelType())) {
                if (!StringTool.getIsNull(cgitem.getPassage())) {
                    int passage = Integer.parseInt(cgitem.getPassage());
                    cgitem.setName(
                            ch.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(ch.getChannelType(), passage) + ")");
                    String str2 = cgitem.getPassage();
                    // Several items of one Beiguang channel are merged into one passage string
                    // joined by "-", so passages 2 and 5 give 2-5; the second and later items set
                    // isBoolean false so the channel is added to the candidates once.
                    if (shebeiPassMap.containsKey(cgitem.getChannelId())) {
                        str2 = shebeiPassMap.get(cgitem.getChannelId()) + "-" + cgitem.getPassage();
                        isBoolean = false;
                    }
                    shebeiPassMap.put(cgitem.getChannelId(), str2);
                    ch.setPassage(str2);
                }
            } else {
                // Non-Beiguang members are kept only for a non-zero type equal to their own, with
                // TONGDAO_12 and SIMPLE_LIGHT accepted for each other.
                if (type == 0) {
                    isBoolean = false;
                } else if (!(ch.getChannelType() == type
                        || (ch.getChannelType() == ChannelType.TONGDAO_12 && type == ChannelType.SIMPLE_LIGHT)
                        || (ch.getChannelType() == ChannelType.SIMPLE_LIGHT && type == ChannelType.TONGDAO_12))) {
                    isBoolean = false;
                }
            }
            if (isBoolean) {
                // Removes any copy of the same channel id from the candidates before adding this
                // channel object, so the candidate entry carries the member's passage data.
                for (int i = 0; i < allChannels.size(); i++) {
                    if (ch.getChannelId() == allChannels.get(i).getChannelId()) {
                        allChannels.remove(i);
                        break;
                    }
                }
                // passages 1..8 that are free or already belong to this group
                List<Integer> aaa = new ArrayList<Integer>();
                // Asks for the group item on each of passages 1 to 8; an item that is missing or
                // has item id 0 counts as free.
                for (int i = 0; i < 8; i++) {
                    ChannelGroupItem cgi = channelGroupItemManager.GetChannelGroupItem(ch.getChannelId(), (i + 1) + "");
                    if (null == cgi || 0 == cgi.getItemId()) {
                        aaa.add((i + 1));
                    } else if (cgi.getChannelGroupId() == group.getChannelGroupId()) {
                        aaa.add((i + 1));
                    }
                }

                ch.notGroupPassage = aaa;
                allChannels.add(ch);
                oldchannels.add(ch);
            }
        }
        // After every item is seen, the full joined passage string is written onto the matching
        // candidate entry.
        for (int id : shebeiPassMap.keySet()) {
            String passage = shebeiPassMap.get(id);
            for (int i = 0; i < allChannels.size(); i++) {
                if (id == allChannels.get(i).getChannelId()) {
                    allChannels.get(i).setPassage(passage);
                    break;
                }
            }
        }
    }

    private void init() {
        initTitle();
        xiugaikongzhizu_lv = (ListView) findViewById(R.id.xiugaikongzhizu_lv);
        kongzhizu_leixing_TV = (TextView) findViewById(R.id.kongzhizu_leixing_TV);
        kongzhizu_TextView = (TextView) findViewById(R.id.kongzhizu_TextView);
        kongzhizu_leixing_IV = (ImageView) findViewById(R.id.kongzhizu_leixing_IV);
        kongzhizu_kongzhiqi_IV = (ImageView) findViewById(R.id.kongzhizu_kongzhiqi_IV);
        kongzhizuNameEditText = (EditText) findViewById(R.id.kongzhizuNameEditText);
        kongzhizu_kongzhiqi_TV = (TextView) findViewById(R.id.kongzhizu_kongzhiqi_TV);
        kongzhizu_leixing_LL = (LinearLayout) findViewById(R.id.kongzhizu_leixing_LL);
        kongzhizu_kongzhiqi_LL = (LinearLayout) findViewById(R.id.kongzhizu_kongzhiqi_LL);

        kongzhizu_shangdianTV = (TextView) findViewById(R.id.kongzhizu_shangdianTV);
        kongzhizu_shangdianIV = (ImageView) findViewById(R.id.kongzhizu_shangdianIV);
        channelManager = new ChannelManager();
        channelGroupManager = new ChannelGroupManager();
        channelGroupItemManager = new ChannelGroupItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        controlMatchManager = new ControlMatchManager();
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        controllerManager = new ControllerManager();
        sceneManager = new SceneManager();
        sensorManager = new SensorManager();
        doorItemSerice = new DoorItemService();
        // New items get ids above the stored maximum taken here, since itemId is incremented
        // before each use.
        itemId = channelGroupItemManager.GetMaxId();
        shortCutManager = new ShortCutManager();
        yinxiangFenquItemService = new YinxiangFenquItemService();

    }

    private void click() {
        kongzhizu_TextView.setOnClickListener(this);
        kongzhizu_shangdianTV.setOnClickListener(this);
        // The type arrow is shown in both modes; edit mode also shows the controller arrow, while
        // both modes make the controller text clickable.
        kongzhizu_leixing_IV.setVisibility(View.VISIBLE);
        kongzhizu_leixing_TV.setOnClickListener(this);
        if (type == 0) {
            kongzhizu_kongzhiqi_TV.setVisibility(View.VISIBLE);
            kongzhizu_kongzhiqi_TV.setOnClickListener(this);
        } else {
            kongzhizu_kongzhiqi_TV.setOnClickListener(this);
            kongzhizu_kongzhiqi_IV.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.xiugai_kongzhizuTitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.add_group));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                // Leaving by the back button finishes without saving anything.
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                save();
            }
        });
    }

    /**
     * Runs when the transfer dialog is cancelled: it clears the transfer flag and restores the
     * previous controller index and label.
     */
    private void close() {
        isxiugai_zhuanyi = false;
        type_kongzhiqi = old_type_kongzhiqi;
        kongzhizu_kongzhiqi_TV.setText(kongzhiqiList[type_kongzhiqi]);
    }

    private void save() {
        // Checks run in this order: empty name, length over 30 as measured by
        // General.GetStringLength, then an existing group with the same name; the last two clear
        // the field.
        String name = kongzhizuNameEditText.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.input_groupname, Toast.LENGTH_SHORT).show();
            return;
        }
        int len = General.GetStringLength(name);
        if (len > 30) {
            Toast.makeText(this, R.string.act_add_name_length_limit_warning, Toast.LENGTH_SHORT).show();
            kongzhizuNameEditText.setText("");
            return;
        }
        if (type == 0) {
            channelGroupManager = new ChannelGroupManager();
            if (channelGroupManager.IsExist(name)) {
                Toast.makeText(this, R.string.name_exist, Toast.LENGTH_SHORT).show();
                kongzhizuNameEditText.setText("");
                return;
            }
        } else {
            // In edit mode the duplicate check is skipped when the name only differs in letter
            // case or is unchanged, since equalsIgnoreCase compares them.
            if (!oldName.equalsIgnoreCase(name)) {
                if (channelGroupManager.IsExist(name)) {
                    Toast.makeText(this, R.string.name_exist, Toast.LENGTH_SHORT).show();
                    kongzhizuNameEditText.setText("");
                    return;
                }
            }
        }

        // A group needs at least one member item before anything is written.
        if (sceneChannelItems == null || sceneChannelItems.size() == 0) {
            Toast.makeText(this, R.string.act_door_sensor_control_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Called once validation has passed and before any writes of this save.
        UP_version.UP_version_save(this);

        group.setName(name);
        if (type == 0) {
            if (sceneChannelItems != null) {
                // In add mode getstr lists members with existing links; if the text is not empty
                // the user must confirm, and confirm calls deleteControlMarch without update,
                // otherwise addGroup runs directly.
                String result = getstr(sceneChannelItems);
                if (!commonTool.getIsNull(result)) {
                    String sc = "";
                    sc = "" + result;
                    sc += getResources().getString(R.string.str_control_group_delete);
                    createTipDialog(this, sc, sceneChannelItems, false);
                } else {
                    addGroup(sceneChannelItems, false);
                }
            }

        } else {
            // Flags and id lists are reset because save can run more than once, for example again
            // from the transfer dialog.
            sceneFlag = false;
            sensorFlag = false;
            scList.clear();
            senorList.clear();
            timerList.clear();
            String scene = getSceneStr(sceneChannelItems);
            String timer = getSenerStr(sceneChannelItems);
            String sc = "";
            // The message is the scene part, then a space when both are present, then the sensor
            // part, followed by a fixed question.
            if (sceneFlag) {
                sc += scene;
            }
            if (sensorFlag) {
                if (sceneFlag) {
                    sc += " ";
                }
                sc += timer;
            }
            if (sceneFlag || sensorFlag) {
                sc += "本次操作将删除这些控制关系，确定要继续吗？";
                // Confirming here calls deleteControlMarch in update mode; otherwise addGroup
                // stores the group as an update.
                createTipDialog(this, sc, sceneChannelItems, true);
            } else {
                addGroup(sceneChannelItems, true);
            }
        }

    }

    @Override
    protected void initData() {
        // Rebuilds the rows from the item names on every call and sets a new adapter; when there
        // are no items it gives sceneChannelItems an empty list.
        list = new ArrayList<Map<String, String>>();
        if (sceneChannelItems != null && sceneChannelItems.size() > 0) {
            for (int i = 0; i < sceneChannelItems.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", sceneChannelItems.get(i).getName());
                list.add(map);
            }

        } else {
            sceneChannelItems = new ArrayList<ChannelGroupItem>();
        }

        xiugaikongzhizu_lv.setVisibility(View.VISIBLE);
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_shezhi_kongzhizu, new String[]{"name"},
                new int[]{R.id.kongzhizuitem_name_TV});
        xiugaikongzhizu_lv.setAdapter(adapter);
        // Each call also sets up the name suggestion layout again.
        shezhiGengduoLL();
    }

    @Override
    public void onClick(View v) {
        boolean shangdian_isAllow = false;
        switch (v.getId()) {
            case R.id.kongzhizu_TextView:
                showDialog();
                break;
            case R.id.kongzhizu_kongzhiqi_TV:
                showtankuang(kongzhiqiList, kongzhizu_kongzhiqi_TV, kongzhizu_kongzhiqi_IV, 2);
                break;
            // In add mode the type popup always opens; in edit mode it opens only when every
            // member is a Beiguang channel, which holds for an empty member list too.
            case R.id.kongzhizu_leixing_TV:
                if (type == 0) {
                    shangdian_isAllow = true;
                } else {
                    shangdian_isAllow = true;
                    for (int i = 0; i < sceneChannelItems.size(); i++) {
                        Channel channel = channelManager.GetChannel(sceneChannelItems.get(i).getChannelId());
                        if (!SensorType.isBeiguang(channel.getChannelType())) {
                            shangdian_isAllow = false;
                            break;
                        }
                    }
                }
                if (shangdian_isAllow) {
                    showtankuang(leixinglist, kongzhizu_leixing_TV, kongzhizu_leixing_IV, 1);
                }

                break;
            case R.id.kongzhizu_shangdianTV:
                // The option set is chosen by comparing the shown type label with the localized
                // names of four curtain types: three options for curtains, six for three of them,
                // and two for anything else.
                String kongzhizu_leixing_TV_str = kongzhizu_leixing_TV.getText().toString().trim();
                if (ChannelType.GetChannelType_String(this, ChannelType.CURTAIN_CONTROLLER).equalsIgnoreCase(kongzhizu_leixing_TV_str) || ChannelType.GetChannelType_String(this, ChannelType.DENGTOU_OR_CHUANGLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str)
                        || ChannelType.GetChannelType_String(this, ChannelType.CHUANGLIANDIANJI_JUANLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str) || ChannelType.GetChannelType_String(this, ChannelType.MENGHUANCHUANGLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str)) {
                    shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong)};
                    if (ChannelType.GetChannelType_String(this, ChannelType.DENGTOU_OR_CHUANGLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str) || ChannelType.GetChannelType_String(this, ChannelType.MENGHUANCHUANGLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str)
                            || ChannelType.GetChannelType_String(this, ChannelType.CHUANGLIANDIANJI_JUANLIAN).equalsIgnoreCase(kongzhizu_leixing_TV_str)) {
                        shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong), "25%", "50%", "75%"};
                    }
                } else {
                    shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan)};
                }
                showtankuang(shangdianList, kongzhizu_shangdianTV, kongzhizu_shangdianIV, 3);
                break;
        }
    }

    public void showDialog() {
        final ShowView showView = new ShowView(this);
        // getChannelNameArray runs first because it drops infrared channels from allChannels, and
        // the flags must be built over the shortened list so indexes line up.
        PaiXu_entity[] names = getChannelNameArray();
        boolean[] cc = getCheckFlags();
        // The flags are copied into a new array, so the array given to the dialog and checkedFlags
        // are separate objects from here on.
        checkedFlags = new boolean[cc.length];
        for (int i = 0; i < cc.length; i++) {
            checkedFlags[i] = cc[i];
        }

        final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(Shezhi_KongzhiZu_xiugai_Activity.this, true,
                names,
                cc);
        view.setBackgroundResource(R.drawable.baise_yuanjiao);
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

            @Override
            public void item_onclick(int position, boolean isxuanzhong) {
                // position indexes allChannels; ticking a Beiguang channel opens the passage
                // chooser, which sets the flag on confirm, instead of setting it here.
                final Channel channel = allChannels.get(position);
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    if (isxuanzhong) {
                        showTishiBeiGuang(channel, view, position);
                        return;
                    }
                }
                checkedFlags[position] = isxuanzhong;
            }
        });
        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                // Confirm rebuilds the members from scratch out of checkedFlags, and each new item
                // takes the next itemId, so repeated confirms keep raising the ids.
                sceneChannelItems.clear();
                for (int i = 0; i < checkedFlags.length; i++) {
                    if (checkedFlags[i]) {
                        ChannelGroupItem sci = new ChannelGroupItem();
                        // For this channel type the entry is cast to ChannelGroup and its group id
                        // becomes the item's channel id.
                        if (allChannels.get(i).getChannelType() == 8194) {
                            sci.setChannelId(((ChannelGroup) allChannels.get(i)).getChannelGroupId());
                        } else if (ChannelType.isChuangLian(allChannels.get(i).getChannelType())) {
                            sci.setChannelId(allChannels.get(i).getChannelId());
                        } else {
                            sci.setChannelId(allChannels.get(i).getChannelId());
                        }

                        // A Beiguang channel yields one item per passage in its joined string, so
                        // 2-5 gives items with passages 2 and 5; with no passage the channel
                        // yields no item.
                        if (SensorType.isBeiguang(allChannels.get(i).getChannelType())) {
                            String str = allChannels.get(i).getPassage();
                            DebugLog.E_Z(allChannels.get(i).getChannelId() + "---" + allChannels.get(i).toString());
                            if (StringTool.getIsNull(str)) {
                                continue;
                            }
                            String[] aary;
                            if (str.contains("-")) {
                                aary = str.split("-");
                            } else {
                                aary = new String[]{str};
                            }

                            try {
                                for (int k = 0; k < aary.length; k++) {
                                    int passage = Integer.parseInt(aary[k]);
                                    boolean isbyi = true;

                                    // A passage is skipped when an item for the same channel and
                                    // passage is already in the list.
                                    for (int j = 0; j < sceneChannelItems.size(); j++) {
                                        ChannelGroupItem channelGroupItem = sceneChannelItems.get(j);
                                        if (channelGroupItem.getChannelId() == allChannels.get(i).getChannelId()) {
                                            if (!SensorType.isBeiguang(allChannels.get(i).getChannelType())) {
                                                break;
                                            }
                                            if (aary[k] != null && aary[k].equalsIgnoreCase(channelGroupItem.getPassage())) {
                                                isbyi = false;
                                            }
                                        }
                                    }
                                    if (isbyi) {
                                        ChannelGroupItem channelGroupItem = new ChannelGroupItem();
                                        channelGroupItem.setName(allChannels.get(i).getName() + "("
                                                + BeiGuangAnjianUtil.getXuanzeAnjian(allChannels.get(i).getChannelType(), passage) + ")");
                                        channelGroupItem.setChannelId(allChannels.get(i).getChannelId());
                                        channelGroupItem.setPassage(aary[k]);
                                        itemId++;
                                        channelGroupItem.setItemId(itemId);
                                        channelGroupItem.setChannelGroupId(XiuGai_id);
                                        sceneChannelItems.add(channelGroupItem);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other channels give exactly one item carrying the channel's own
                            // passage value.
                            sci.setName(allChannels.get(i).getName());
                            itemId++;
                            sci.setItemId(itemId);
                            sci.setChannelGroupId(XiuGai_id);
                            sci.setPassage(allChannels.get(i).getPassage());
                            sceneChannelItems.add(sci);
                        }
                    }
                }
                // The list is refreshed before the dialog is dismissed.
                initData();
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(view, false);
    }

    private PaiXu_entity[] getChannelNameArray() {
        // Infrared channels are removed in place, and the i-- keeps the loop from skipping the
        // entry that moves into the freed slot.
        for (int i = 0; i < allChannels.size(); i++) {
            if (allChannels.get(i).getChannelType() == ChannelType.INFRARED) {
                allChannels.remove(i);
                i--;
            }
        }

        // Each entry keeps the channel object as well, in the same order as allChannels.
        PaiXu_entity[] names = new PaiXu_entity[allChannels.size()];
        for (int i = 0; i < allChannels.size(); i++) {
            names[i] = new PaiXu_entity();
            names[i].name = allChannels.get(i).getName();
            names[i].id = allChannels.get(i).getChannelId();
            names[i].type = allChannels.get(i).getChannelType();

            names[i].channel = allChannels.get(i);
        }
        return names;
    }

    /**
     * Shows a drop-down of the given labels under the anchor view; s selects what a pick does: 1
     * for type, 2 for controller and 3 for start state.
     */
    private void showtankuang(final String[] list, final View view, final View v, final int s) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotale_left));

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_shouye_changyong, null);

        LinearLayout neirong_LL = (LinearLayout) contentView.findViewById(R.id.neirong_LL);
        neirong_LL.removeAllViews();

        for (int i = 0; i < list.length; i++) {
            View view_xuanze = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView xuanze_TV = (TextView) view_xuanze.findViewById(R.id.item_TV);
            xuanze_TV.setText(list[i] + "");
            neirong_LL.addView(view_xuanze);
        }

        // The popup is as wide as the anchor and is moved up by the anchor's height so it covers
        // the anchor.
        final PopupWindow pop = new PopupWindow(contentView, view.getWidth(), LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(view, contentView.getMeasuredWidth(), -(view.getHeight()));
        // The arrow turns one way when the popup opens and back when it closes, however it is
        // closed.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation openAnimation = AnimationUtils.loadAnimation(Shezhi_KongzhiZu_xiugai_Activity.this, R.anim.rotale_right);
                v.startAnimation(openAnimation);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // The tag holds the row index set in the loop at the end of this method.
                int select = (Integer) itemView.getTag();
                newSelect = select;
                ((TextView) view).setText(list[select] + "");
                pop.dismiss();
                if (s == 1) {
                    if (huilus != null) {
                        // Picking the type already applied changes nothing more.
                        if (oldSelect == newSelect) {
                            return;
                        }
                        int type = 0;
                        if (select < huilus.size()) {
                            huilu h = huilus.get(select);
                            oldSelect = newSelect;
                            type = h.type;
                            // Candidates are reloaded for the new type and the current controller;
                            // the current members are saved and put back because putYicundata
                            // replaces sceneChannelItems with the stored items.
                            allChannels = channelManager.GetChannels(type, controllers.get(type_kongzhiqi).getControllerId());
                            List<ChannelGroupItem> xuanzeItems = sceneChannelItems;
                            putYicundata(type);
                            sceneChannelItems = xuanzeItems;

                            // Drops non-Beiguang members whose type is not exactly the new type;
                            // Beiguang members are kept.
                            for (int i = 0; i < sceneChannelItems.size(); i++) {
                                Channel channel = channelManager.GetChannel(sceneChannelItems.get(i).getChannelId());
                                boolean isRemove = false;
                                if (!SensorType.isBeiguang(channel.getChannelType())) {
                                    if (channel.getChannelType() != type) {
                                        isRemove = true;
                                    }
                                }
                                if (isRemove) {
                                    sceneChannelItems.remove(i);
                                    i--;
                                }
                            }
                            initData();
                            // Options follow the new type; moving to a type without the third
                            // option turns a shown StrBudong label back to StrKai.
                            if (ChannelType.isChuangLian(type)) {
                                shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong)};
                                if (type == ChannelType.DENGTOU_OR_CHUANGLIAN || type == ChannelType.MENGHUANCHUANGLIAN || type == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                                    shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong), "25%", "50%", "75%"};
                                }
                            } else {
                                shangdianList = new String[]{getResources().getString(R.string.StrKai), getResources().getString(R.string.StrGuan)};
                                if (getResources().getString(R.string.StrBudong).equals(kongzhizu_shangdianTV.getText().toString().trim())) {
                                    kongzhizu_shangdianTV.setText(getResources().getString(R.string.StrKai));
                                }
                            }
                        }
                    }
                } else if (s == 2) {
                    // Nothing happens when the same controller is picked again.
                    if (type_kongzhiqi != select) {
                        type_kongzhiqi = select;
                        int channelType = 0;

                        // The channel type for the reload comes from huilus at oldSelect. The
                        // fixed table is used only when oldSelect is outside huilus.
                        switch (oldSelect) {
                            case 0:
                                channelType = ChannelType.SIMPLE_LIGHT;
                                break;
                            case 1:
                                channelType = ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT;
                                break;
                            case 2:
                                channelType = ChannelType.DIMMER_LIGHT;
                                break;
                            case 3:
                                channelType = ChannelType.COLOR_TEMPERATURE;
                                break;
                            case 4:
                                channelType = ChannelType.CHAZUO_ZHIXINGQI;
                                break;
                            default:
                                break;
                        }
                        if (huilus != null && oldSelect < huilus.size()) {
                            channelType = huilus.get(oldSelect).type;
                        }
                        // In add mode the candidates are reloaded; in edit mode a controller other
                        // than the original opens the transfer dialog, and returning to the
                        // original reloads the candidates.
                        if (type == 0) {
                            allChannels = channelManager.GetChannels(channelType, controllers.get(type_kongzhiqi).getControllerId());
                        } else if (type == 1) {
                            if (old_type_kongzhiqi != type_kongzhiqi) {
                                showDialogs(controllers.get(type_kongzhiqi).getControllerId());
                            } else {
                                allChannels = channelManager.GetChannels(channelType, controllers.get(type_kongzhiqi).getControllerId());
                            }
                        }
                    }
                } else if (s == 3) {
                    // Picking a start state clears the initial state of every in-memory candidate
                    // channel.
                    for (Channel channel : allChannels) {
                        channel.setInitialstate("");
                    }
                }
            }
        };
        // Tags and listeners are set after the listener exists; the row index stored here is what
        // onClick reads.
        for (int i = 0; i < list.length; i++) {
            neirong_LL.getChildAt(i).setTag(i);
            neirong_LL.getChildAt(i).setOnClickListener(listener);
        }
    }

    /**
     * For each member, looks up scene items by channel and passage; a hit sets sceneFlag, adds the
     * scene ids to scList (one per scene item found) and appends the member name, a fixed phrase
     * and the scene names joined by full-width commas.
     */
    private String getSceneStr(List<ChannelGroupItem> sclist) {
        StringBuilder sb = new StringBuilder();
        if (sclist != null) {
            for (int j = 0; j < sclist.size(); j++) {
                ChannelGroupItem cgi = sclist.get(j);
                List<SceneChannelItem> sselist = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(cgi.getChannelId(), cgi.getPassage());
                if (sselist != null && sselist.size() > 0) {
                    sceneFlag = true;
                    sb.append(cgi.getName());
                    sb.append("被场景");
                    for (int i = 0; i < sselist.size(); i++) {
                        SceneChannelItem sci = sselist.get(i);
                        scList.add(sci.getSceneId());
                        sb.append(sceneManager.GetScene(sci.getSceneId()).getName());
                        if (i < sselist.size() - 1) {
                            sb.append("，");
                        }
                    }
                    sb.append("控制, ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Collects, per member, the sensors of control matches that include the member's channel, plus
     * door items on that channel, and writes one phrase per kind; sensor ids go to timerList or
     * senorList and sensorFlag is set.
     */
    private String getSenerStr(List<ChannelGroupItem> sclist) {
        StringBuilder sb = new StringBuilder();
        if (sclist != null) {
            List<String> oclist = new ArrayList<String>();
            List<String> tclist = new ArrayList<String>();
            // All control matches are read once and scanned again for each member.
            List<ControlMatch> cmlist = controlMatchManager.GetAllControlMatchs();
            for (int i = 0; i < sclist.size(); i++) {
                ChannelGroupItem cgi = sclist.get(i);
                oclist.clear();
                tclist.clear();
                for (ControlMatch c : cmlist) {
                    if (c.getControlMatchChannelItems() != null && c.getControlMatchChannelItems().size() > 0) {
                        for (int j = 0; j < c.getControlMatchChannelItems().size(); j++) {
                            ControlMatchChannelItem cmci = c.getControlMatchChannelItems().get(j);
                            // A channel item matches on channel id, and also on passage (ignoring
                            // case) when the member has a passage; a member without a passage
                            // matches any passage.
                            if (cmci.getChannelId() == cgi.getChannelId()) {
                                if (cgi.getPassage() != null) {
                                    if (!cgi.getPassage().equalsIgnoreCase(cmci.getPassage())) {
                                        continue;
                                    }
                                }
                                List<ControlMatchSensorItem> cmcmsi = c.getControlMatchSensorItems();
                                for (int k = 0; k < cmcmsi.size(); k++) {
                                    sensorFlag = true;
                                    ControlMatchSensorItem cmsi = cmcmsi.get(k);
                                    Sensor sensor = sensorManager.GetSensor(cmsi.getSensorId());
                                    // timer sensor types
                                    switch (sensor.getType()) {
                                        case SensorType.MOMENT_SENSOR:
                                        case SensorType.TIME_INTERVAL_SENSOR:
                                        case SensorType.CLOCKING_SENSOR:
                                        case SensorType.MONTH_CYCLE_SENSOR:
                                        case SensorType.WEEK_CYCLE_SENSOR:
                                        case SensorType.INTEGER_POINT_SENSOR:
                                        case SensorType.MOMENT_SENSOR_Di:
                                        case SensorType.TIME_INTERVAL_SENSOR_Di:
                                        case SensorType.WEEK_CYCLE_SENSOR_Di:
                                            tclist.add(sensor.getName());
                                            timerList.add(sensor.getSensorId());
                                            break;
                                        default:
                                            oclist.add(sensor.getName());
                                            senorList.add(sensor.getSensorId());
                                            break;
                                    }


                                }
                                // After the first matching channel item of a match, the rest of
                                // that match's channel items are not checked.
                                break;
                            }
                        }
                    }
                }
                // Door items are looked up by channel id alone, so every passage of one channel
                // finds the same door items.
                List<DoorChannelItem> dlist = doorItemSerice.GetAllDoorChannelItems(cgi.getChannelId());
                if (dlist != null && dlist.size() > 0) {
                    sensorFlag = true;
                    sb.append(cgi.getName());
                    sb.append("被门卡");
                    for (int j = 0; j < dlist.size(); j++) {
                        DoorChannelItem dci = dlist.get(j);
                        sb.append(dci.getName());
                        if (j < dlist.size() - 1) {
                            sb.append("，");
                        }
                    }
                    sb.append("控制, ");
                }
                // Sensor names gathered for this member are passed through StringTool.ShaiXuan
                // before being written, first the non-timer sensors and then the timers.
                List<String> ocResult = StringTool.ShaiXuan(oclist);
                if (ocResult != null && ocResult.size() > 0) {
                    sb.append(cgi.getName());
                    sb.append("被开关");
                    for (int j = 0; j < ocResult.size(); j++) {
                        String cci = ocResult.get(j);
                        sb.append(cci);
                        if (j < ocResult.size() - 1) {
                            sb.append("，");
                        }
                    }
                    sb.append("控制,");
                }
                List<String> tcResult = StringTool.ShaiXuan(tclist);
                if (tcResult != null && tcResult.size() > 0) {
                    sb.append(cgi.getName());
                    sb.append("被定时器");
                    for (int j = 0; j < tcResult.size(); j++) {
                        String cci = tcResult.get(j);
                        sb.append(cci);
                        if (j < tcResult.size() - 1) {
                            sb.append("，");
                        }
                    }
                    sb.append("控制, ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Used in add mode: collects member names that have scene items or control matches with
     * sensors, each name once, and returns text with the actuator label before each name plus a
     * closing phrase; the result is empty when none is found.
     */
    private String getstr(List<ChannelGroupItem> sclist) {
        StringBuffer sb = new StringBuffer();
        strlist = new ArrayList<String>();
        List<ControlMatch> cmlist = controlMatchManager.GetAllControlMatchs();
        for (int i = 0; i < sclist.size(); i++) {
            ChannelGroupItem cgi = sclist.get(i);
            List<SceneChannelItem> sselist = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(cgi.getChannelId(), cgi.getPassage());
            if (sselist != null && sselist.size() > 0) {
                if (!strlist.contains(cgi.getName() + "")) {
                    strlist.add(cgi.getName() + "");
                }
                // A member with scene items is already listed, so its control matches are not
                // checked.
                continue;
            }
            for (ControlMatch c : cmlist) {
                if (c.getControlMatchChannelItems() != null && c.getControlMatchChannelItems().size() > 0) {
                    for (int j = 0; j < c.getControlMatchChannelItems().size(); j++) {
                        ControlMatchChannelItem cmci = c.getControlMatchChannelItems().get(j);
                        if (cmci.getChannelId() == cgi.getChannelId()) {
                            boolean isCunzai = true;
                            if (cgi.getPassage() != null) {
                                if (!cgi.getPassage().equalsIgnoreCase(cmci.getPassage())) {
                                    isCunzai = false;
                                }
                            }
                            if (isCunzai) {
                                List<ControlMatchSensorItem> cmcmsi = c.getControlMatchSensorItems();
                                if (cmcmsi != null && cmcmsi.size() > 0) {
                                    if (!strlist.contains(cgi.getName() + "")) {
                                        strlist.add(cgi.getName() + "");
                                    }
                                }
                                // Stops at the first matching channel item of this match whether
                                // or not the match has sensors.
                                break;
                            }

                        }
                    }
                }
            }
        }
        for (String c : strlist) {
            if (commonTool.getIsNull(sb.toString())) {
                sb.append(getResources().getString(R.string.actuator) + c);
            } else {
                sb.append("，" + getResources().getString(R.string.actuator) + c);
            }
        }
        if (!commonTool.getIsNull(sb.toString())) {
            sb.append(getResources().getString(R.string.str_existing_control_relationship) + "，");
        }
        return sb.toString();
    }

    /**
     * Shows a confirmation with the given text; cancel only closes it, so nothing is saved.
     */
    public void createTipDialog(Context task, String sb, final List<ChannelGroupItem> clist, final boolean isUPDATE) {
        final ShowDialog showDialog = new ShowDialog(task);

        final tianjiachangyong_dialog_view sd3 = new tianjiachangyong_dialog_view(task, sb, 5);
        sd3.setanniu(getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
        sd3.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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

                // Confirm closes the dialog and then saves, skipping the save when the list is
                // empty.
                if (clist != null && clist.size() > 0) {
                    deleteControlMarch(clist, isUPDATE);
                }
            }
        });
        showDialog.setView(sd3);
    }

    private void deleteControlMarch(List<ChannelGroupItem> clist, boolean isUPDATE) {
        // Start states are written to the member channels before any links are deleted or the
        // group is stored.
        setShangdian();
        if (isUPDATE) {
            // In update mode all stored items of the group are removed first; each member is added
            // back at the end of the loop.
            channelGroupItemManager.DeleteChannelGroupItem(XiuGai_id);
        }
        for (ChannelGroupItem c : clist) {
            int channelid = c.getChannelId();
            String passage = c.getPassage();

            // For each member the area, door, sound-zone, scene and control-match links are
            // removed; door, sound-zone and single-key cleanup use the channel id only, so they
            // apply to every passage of that channel.
            areaChannelItemManager.DeleteAreaChannelItemByChannel(channelid, passage);
            doorItemSerice.DeleteDoorChannelItemByChannel(channelid);
            yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(0, channelid);
            List<ControlMatchChannelItem> cmc = controlMatchChannelItemManager.GetControlMatchChannelItem(channelid, passage);
            for (int i = 0; i < cmc.size(); i++) {
                ControlMatchChannelItem cmitem = cmc.get(i);
                // The channel-item count is read before the member's channel items are deleted, so
                // a count of 1 means this member is the only channel of the match, and the match
                // and its sensor items are deleted with it.
                int count2 = controlMatchChannelItemManager.GetControlMatchChannelCount(cmitem.getControlMatchId());
                if (count2 == 1) {
                    controlMatchManager.DeleteControlMatch(cmitem.getControlMatchId());
                    controlMatchSensorItemManager.DeleteControlMatchSensorItem(cmitem.getControlMatchId());
                }
            }

            sceneChannelItemManager.DeleteSceneChannelItemByChannel(channelid, passage);
            controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(channelid, passage);
            SingleKeySetUtil.DeleteSingleKeySetOnChannel(this, 0, channelid);

            channelGroupItemManager.AddChannelGroupItem(c);
        }
        if (timerList != null && timerList.size() > 0) {
            for (int sid : timerList) {
                // A timer sensor is deleted once no control match refers to it any more.
                if (controlMatchManager.GetControlMatchChannelItemMapBySensorId(sid) == null) {
                    sensorManager.DeleteSensor(sid);
                }
            }
        }
        if (scList != null && scList.size() > 0) {
            for (int sid : scList) {
                // Scene ids 1 and 2 are skipped here and never deleted.
                if (sid == 1 || sid == 2) {
                    continue;
                }
                List<SceneChannelItem> scilist = sceneChannelItemManager.GetAllSceneChannelItems(sid);
                // A scene left with no items is deleted together with its shortcut of object type
                // 1.
                if (scilist == null || scilist.size() == 0) {
                    sceneManager.DeleteScene(sid);
                    ShortCut shortCut = new ShortCut();
                    shortCut.setObjectId(sid);
                    shortCut.setObjectType(1);
                    shortCutManager.DeleteShortCut(shortCut);
                }
            }
        }

        // The group type becomes the type of the first non-Beiguang candidate in allChannels,
        // otherwise the group's current type; a result of 0 falls back to SIMPLE_LIGHT.
        int zuType = group.getChannelType();
        for (int i = 0; i < allChannels.size(); i++) {
            if (!SensorType.isBeiguang(allChannels.get(i).getChannelType())) {
                zuType = allChannels.get(i).getChannelType();
                break;
            }
        }
        if (zuType == 0) {
            zuType = ChannelType.SIMPLE_LIGHT;
        }

        group.setChannelType(zuType);
        // The controller id is read from the first entry of allChannels, or from the selected
        // controller when it is empty. A controller transfer then replaces that id.
        group.setControllerId(allChannels.isEmpty() ? controllers.get(type_kongzhiqi).getControllerId() : allChannels.get(0).getControllerId());
        if (isxiugai_zhuanyi) {
            group.setControllerId(controllers.get(type_kongzhiqi).getControllerId());
        }
        // An update keeps an existing address and creates one only when it is missing; a new group
        // always gets a fresh virtual address.
        if (isUPDATE) {
            if (StringTool.getIsNull(group.getAddress())) {
                String str = XuniKaiguanTools.getVirtualAddr();
                group.setAddress(str);
            }
            channelGroupManager.UpdateChannelGroup(group);
            shortCutManager.UpdateShortCut();
        } else {
            String str = XuniKaiguanTools.getVirtualAddr();
            group.setAddress(str);
            channelGroupManager.AddChannelGroup(group);
        }
        setResult(RESULT_OK);
        // Without a transfer the screen closes; after a transfer it stays open, reloads the
        // candidates for the applied type and the new controller, appends the member channels, and
        // makes the new controller the baseline.
        if (!isxiugai_zhuanyi) {
            finish();
        } else {
            int type = ChannelType.SIMPLE_LIGHT;
            if (huilus != null) {
                if (oldSelect < huilus.size()) {
                    huilu huilu = huilus.get(oldSelect);
                    type = huilu.type;
                }
            }
            allChannels = channelManager.GetChannels(type, controllers.get(type_kongzhiqi).getControllerId());
            for (ChannelGroupItem c : sceneChannelItems) {
                Channel channel = channelManager.GetChannel(c.getChannelId());
                allChannels.add(channel);
            }
            old_type_kongzhiqi = type_kongzhiqi;
            isxiugai_zhuanyi = false;
        }

    }

    /**
     * Stores the group and its items when no existing links need removing; unlike
     * deleteControlMarch it skips TONGDAO_12 when choosing the group type and stores the group
     * before the items.
     */
    private void addGroup(List<ChannelGroupItem> clist, boolean isUPDATE) {
        setShangdian();

        int zuType = this.group.getChannelType();
        for (int i = 0; i < allChannels.size(); i++) {
            if (!SensorType.isBeiguang(allChannels.get(i).getChannelType()) && ChannelType.TONGDAO_12 != allChannels.get(i).getChannelType()) {
                zuType = allChannels.get(i).getChannelType();
                break;
            }
        }
        if (zuType == 0) {
            zuType = ChannelType.SIMPLE_LIGHT;
        }
        this.group.setChannelType(zuType);
        this.group.setControllerId(this.allChannels.isEmpty() ? controllers.get(type_kongzhiqi).getControllerId() : this.allChannels.get(0).getControllerId());
        if (isxiugai_zhuanyi) {
            this.group.setControllerId(controllers.get(type_kongzhiqi).getControllerId());
        }
        if (isUPDATE) {

            // In update mode the stored items are removed before the group is updated, and the
            // current items are added back in the loop below.
            channelGroupItemManager.DeleteChannelGroupItem(XiuGai_id);

            if (StringTool.getIsNull(group.getAddress())) {
                String str = XuniKaiguanTools.getVirtualAddr();
                group.setAddress(str);
            }

            channelGroupManager.UpdateChannelGroup(this.group);
            shortCutManager.UpdateShortCut();
        } else {
            if (StringTool.getIsNull(group.getAddress())) {
                String str = XuniKaiguanTools.getVirtualAddr();
                group.setAddress(str);
            }

            channelGroupManager.AddChannelGroup(this.group);
        }
        int type;
        for (ChannelGroupItem c : clist) {
            int channelid = c.getChannelId();
            String passage = c.getPassage();

            // Each member's area link for that channel and passage is removed before the item is
            // added.
            this.areaChannelItemManager.DeleteAreaChannelItemByChannel(channelid, passage);
            this.channelGroupItemManager.AddChannelGroupItem(c);
        }
        setResult(RESULT_OK);

        // Without a transfer each member's stored state is logged and the screen closes; otherwise
        // the candidates are reloaded as in deleteControlMarch.
        if (!isxiugai_zhuanyi) {
            for (ChannelGroupItem cgi : sceneChannelItems) {
                Channel ch = channelManager.GetChannel(cgi.getChannelId());
                DebugLog.E_Z("=====Initialstate=====" + ch.getInitialstate());
            }
            finish();
        } else {
            isxiugai_zhuanyi = false;
            type = ChannelType.SIMPLE_LIGHT;
            if (huilus != null) {
                if (oldSelect < huilus.size()) {
                    huilu h = huilus.get(oldSelect);
                    type = h.type;
                }
            }
            allChannels = channelManager.GetChannels(type, controllers.get(type_kongzhiqi).getControllerId());

            for (ChannelGroupItem c : sceneChannelItems) {
                Channel channel = channelManager.GetChannel(c.getChannelId());
                allChannels.add(channel);
            }
            old_type_kongzhiqi = type_kongzhiqi;
            isxiugai_zhuanyi = false;
        }

    }

    /**
     * Writes each member channel's initial state from the shown start-state label and the group
     * type, and updates the channel; with no group it does nothing.
     */
    private void setShangdian() {
        if (group == null) {
            return;
        }
        int s = group.getChannelType();
        String str = "00";
        Map<Integer, String> shebeiPassMap = new HashMap<Integer, String>();
        // pos indexes this table to pick the key used to look up the control-match sensor item.
        String[] str_init = new String[]{"10", "30", "50", "70", "90", "B0", "D0", "F0"};
        for (ChannelGroupItem cgi : sceneChannelItems) {
            Channel channel = channelManager.GetChannel(cgi.getChannelId());
            // The label is compared with entries of shangdianList, so that array must match the
            // options that were on screen when the label was picked.
            String btn = kongzhizu_shangdianTV.getText().toString().trim();
            boolean isNeew = SensorType.isNewBeiguang(channel.getChannelType());
            if (SensorType.isBeiguang(channel.getChannelType())) {
                String initState = null;
                // Several items of one Beiguang channel share one state string through the map, so
                // each passage edits the result of the previous one: with 00000000 and C, passage
                // 2 gives 000000C0 and passage 5 then gives 000C00C0.
                if (shebeiPassMap.containsKey(cgi.getChannelId())) {
                    initState = shebeiPassMap.get(cgi.getChannelId());
                } else {
                    initState = channel.getInitialstate();
                    if (initState.length() < 8) {
                        if ("FF".equalsIgnoreCase(initState)) {
                            initState = BeiguangTypeUtil.DefaultShangDian(channel.getChannelType(), true, 0);
                        } else {
                            initState = "00000000";
                        }
                    }
                }
                String type = cgi.getPassage();
                int passage = 1;
                // The passage defaults to 1 and stays 1 if it fails to parse.
                if (StringTool.getIsNull(type)) {
                    passage = 1;
                } else {
                    try {
                        passage = Integer.parseInt(type);
                    } catch (Exception e) {
                    }
                }
                // For a curtain group the channel's sensor is looked up and banjian is half its
                // button count, for example 6 buttons give 3; 7 buttons on an older type give 1,
                // and new types give 0.
                if (ChannelType.isChuangLian(s)) {
                    Sensor sense = HongwaiYuyinUtil.getSensor(this, channel);
                    int anjian = BeiguangTypeUtil.GetAnjianNum(sense.getType());
                    int banjian = anjian / 2;

                    if (!isNeew && anjian == 7) {
                        banjian = 1;
                    } else if (isNeew) {
                        banjian = 0;
                    }

                    boolean isFaFb = false;
                    // Passages above banjian read the stored sensor item state: with 6 buttons,
                    // passage 5 gives pos 5 - 1 - 3 = 1; a state of FA or FB sets isFaFb.
                    if (passage > banjian) {
                        int pos = passage - 1 - banjian;
                        List<ControlMatchSensorItem> list = controlMatchSensorItemManager.GetControlMatchSensorItem(sense.getSensorId(), str_init[pos]);
                        String init = "";
                        if (list != null && list.size() > 0) {
                            init = list.get(0).getState();
                        }
                        if ("FA".equalsIgnoreCase(init)) {
                            isFaFb = true;
                        } else if ("FB".equalsIgnoreCase(init)) {
                            isFaFb = true;
                        }
                    }
                    // When isFaFb is set, passage parity decides which digit takes the on value
                    // and which takes 0, and BEIGUANG_KAIGUAN_QITONGDAO uses the opposite parity;
                    // the on value is ConfigManager.GetBeiguangState() or C when that is empty.
                    if (isFaFb) {
                        if (btn.equals(shangdianList[0])) {
                            if (SensorType.BEIGUANG_KAIGUAN_QITONGDAO == channel.getChannelType()) {
                                if (passage % 2 == 0) {
                                    if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                        str = "C";
                                    } else {
                                        str = ConfigManager.GetBeiguangState();
                                    }
                                } else {
                                    str = "0";
                                }
                            } else {
                                if (passage % 2 == 0) {
                                    str = "0";
                                } else {
                                    if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                        str = "C";
                                    } else {
                                        str = ConfigManager.GetBeiguangState();
                                    }
                                }
                            }
                        } else if (btn.equals(shangdianList[1])) {
                            if (SensorType.BEIGUANG_KAIGUAN_QITONGDAO == channel.getChannelType()) {
                                if (passage % 2 != 0) {
                                    if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                        str = "C";
                                    } else {
                                        str = ConfigManager.GetBeiguangState();
                                    }
                                } else {
                                    str = "0";
                                }
                            } else {
                                if (passage % 2 == 0) {
                                    if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                        str = "C";
                                    } else {
                                        str = ConfigManager.GetBeiguangState();
                                    }
                                } else {
                                    str = "0";
                                }
                            }
                        } else {
                            // The third option writes 0 for this passage.
                            str = "0";
                        }
                    } else {
                        // Without FA or FB, the first option writes the on value and anything else
                        // writes 0.
                        if (btn.equals(shangdianList[0])) {
                            if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                str = "C";
                            } else {
                                str = ConfigManager.GetBeiguangState();
                            }

                        } else {
                            str = "0";
                        }
                    }
                } else {
                    if (btn.equals(shangdianList[0])) {
                        if (StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                            str = "C";
                        } else {
                            str = ConfigManager.GetBeiguangState();
                        }

                    } else {
                        str = "0";
                    }
                }

                // New-type Beiguang channels store 1 for any non-zero digit.
                if (isNeew && !"0".equalsIgnoreCase(str)) {
                    str = "1";
                }

                StringBuffer sb = new StringBuffer(initState);
                // Replaces the digit counted from the right: on eight characters, passage 3
                // replaces index 5.
                sb.replace(sb.length() - passage, sb.length() - passage + 1, str);
                initState = sb.toString();
                shebeiPassMap.put(cgi.getChannelId(), initState);
                channel.setInitialstate(initState);

            } else {
                // Curtains store FA for the first option, FB for the second and 00 otherwise; the
                // three six-option types store 25, 50 or 75 as hex, which gives 19, 32 or 4b.
                if (ChannelType.isChuangLian(channel.getChannelType())) {
                    if (btn.equals(shangdianList[0])) {
                        str = "FA";
                        channel.setInitialstate(str);
                    } else if (btn.equals(shangdianList[1])) {
                        str = "FB";
                        channel.setInitialstate(str);
                    } else {
                        str = "00";
                        channel.setInitialstate(str);
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || channel.getChannelType() == ChannelType.MENGHUANCHUANGLIAN
                                || channel.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                            if (btn.equals(shangdianList[3])) {
                                channel.setInitialstate(Integer.toHexString(25));
                            } else if (btn.equals(shangdianList[4])) {
                                channel.setInitialstate(Integer.toHexString(50));
                            } else if (btn.equals(shangdianList[5])) {
                                channel.setInitialstate(Integer.toHexString(75));
                            }
                        }
                    }
                } else if (ChannelType.isTiaoguang(channel.getChannelType()) || ChannelType.COLOR_TEMPERATURE == channel.getChannelType() || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                    if (btn.equals(shangdianList[0])) {

                        if ("00".equalsIgnoreCase(channel.getInitialstate())) {
                            channel.setInitialstate("FF");
                        }
                    } else {
                        channel.setInitialstate("00");
                    }
                } else {
                    if (btn.equals(shangdianList[0])) {
                        channel.setInitialstate("FF");
                    } else {
                        channel.setInitialstate("00");
                    }
                }
            }
            // A non-Beiguang channel stored as 00 also gets its param cleared.
            if (!SensorType.isBeiguang(channel.getChannelType())) {
                if ("00".equalsIgnoreCase(channel.getInitialstate())) {
                    channel.setParam("");
                }
            }

            DebugLog.E_Z("setInitialstate==" + channel.getInitialstate());
            // Every member channel is written; when the group type is 1, its controller id is also
            // set to the selected controller.
            channelManager.UpdateChannel(channel);
            if (s == 1) {

                channelManager.UpdateChannelConID(channel.getChannelId(), controllers.get(type_kongzhiqi).getControllerId());
            }

        }
    }

    /**
     * Sets the transfer flag before showing the dialog; confirm runs save, which keeps the screen
     * open because the flag is set, and cancel runs close.
     */
    private void showDialogs(final int conID) {
        isxiugai_zhuanyi = true;
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        // The dialog can't be dismissed by back or outside touch, so one of its two buttons must
        // be used.
        dlg.setCancelable(false);
        final Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        window.setGravity(Gravity.CENTER);

        tianjiachangyong_dialog_view sd = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.str_control_group_warning1) + "\""
                + controllerManager.GetController(conID).getName() + "\"，" + getResources().getString(R.string.str_control_group_warning2), 5);
        sd.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                close();
                dlg.dismiss();
            }

            @Override
            public void queding() {
                save();
                dlg.dismiss();
            }
        });

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(sd);
    }

    /**
     * Tick state for each candidate, in the same order as allChannels.
     */
    private boolean[] checkedFlags;

    /**
     * Marks each candidate whose channel id matches a member; the first match also records its
     * controller id in ControllerId if none was recorded yet.
     */
    private boolean[] getCheckFlags() {
        checkedFlags = new boolean[allChannels.size()];
        for (int i = 0; i < sceneChannelItems.size(); i++) {
            for (int j = 0; j < allChannels.size(); j++) {
                if (allChannels.get(j).getChannelId() == sceneChannelItems.get(i).getChannelId()) {
                    checkedFlags[j] = true;
                    if (ControllerId == -1) {
                        ControllerId = allChannels.get(j).getControllerId();
                    }
                    break;
                }
            }
        }

        return checkedFlags;
    }

    /**
     * Lets the user choose passages of one Beiguang channel and stores them joined by "-", for
     * example ids 2 and 5 give 2-5; choosing none or cancelling clears or keeps the passage and
     * resets the dialog row.
     */
    private void showTishiBeiGuang(final Channel channel, final tianjiahuilu_dialog_view baseview, final int ids) {
        final ShowDialog showDialog = new ShowDialog(this);
        final BeiguangXuanzeView view = new BeiguangXuanzeView(this, channel);
        view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object entity) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                try {
                    ArrayList<tianjiahuilu_entity> relist = (ArrayList<tianjiahuilu_entity>) entity;
                    StringBuffer passage = new StringBuffer();
                    boolean isxuanping = false;
                    for (int i = 0; i < relist.size(); i++) {
                        tianjiahuilu_entity t = relist.get(i);
                        if (t.isxuanzhong) {
                            if (passage.length() == 0) {
                                passage.append(t.id);
                            } else {
                                passage.append("-" + t.id);
                            }

                            isxuanping = true;
                        }
                    }
                    if (isxuanping) {
                        channel.setPassage(passage.toString());
                        int xuanzhongIndex = -1;

                        // The loop does not stop, so the last candidate with the same address,
                        // ignoring case, gets its flag set.
                        for (int i = 0; i < allChannels.size(); i++) {
                            if (channel.getAddress() != null) {
                                if (channel.getAddress().equalsIgnoreCase(allChannels.get(i).getAddress())) {
                                    xuanzhongIndex = i;
                                }
                            }
                        }

                        if (xuanzhongIndex != -1) {
                            if (xuanzhongIndex < checkedFlags.length) {
                                checkedFlags[xuanzhongIndex] = true;
                            }
                        }
                    } else {
                        channel.setPassage("");
                        baseview.updata_item(ids);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                baseview.updata_item(ids);
            }
        });

        // The chooser view is cleared whenever the dialog closes, by either button.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (view != null) {
                    view.Clear();
                }
            }
        });
        showDialog.setView(view);

    }

    /**
     * Adds the name suggestion layout with the group's name or null, and a picked name fills the
     * name field.
     */
    private void shezhiGengduoLL() {
        MyEditLayout myLayout = (MyEditLayout) findViewById(R.id.myEditlayout);
        myLayout.AddLayout(5, new MyEditLayout.MyEditClickListener() {

            @Override
            public void myEditClick(String name) {
                kongzhizuNameEditText.setText(name);
            }
        }, group == null ? null : group.getName());
    }


    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Re-applies the title bar background after the base class refresh.
        titleBarUI.setBeijing();
    }

}
