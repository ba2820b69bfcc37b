/*
 * Edits which light channels, channel groups and areas one sensor drives from its key group G1,
 * and saves that choice as control matches. onCreate only sets the layout. initData runs 100 ms
 * later through the handler: it loads the filtered channel list, appends areas as negative-id
 * type-2 pseudo-channels, and reads the sensor's stored channel items into mapTop, the per-key
 * selection shared by the label, the checklist dialog and saving. A key click copies mapTop's list
 * into currentCheckedChannelList; dialog toggles edit that copy, and the confirm button writes it
 * back to mapTop. The title bar save button runs Basesave under TimeOutUtil, which replaces the
 * sensor's control matches, clears its scene and area sensor items and stores the sensor record
 * before the screen closes.
 */
package com.belvira.Activity;

import android.content.Context;
import android.content.Intent;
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

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.state.PublicFlag;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.TimeOutUtil;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.DiaLog_tiaoSe_View;
import com.belvira.view.DianliangChaxunView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Overrides Basesave and BaseRefresh from KaiguanJIchuActivity. Basesave is also run from the
 * title bar save path through TimeOutUtil, and its outcome is passed on through the saveFailed and
 * isgengxinKongzhimoshi fields.
 */
public class ActTiaoseTiaoguang extends KaiguanJIchuActivity implements View.OnClickListener

{
    /**
     * Holds the light value as text. displayJianWeiSeGuang fills it from stored sensor items, and
     * tankuangTiaoshi sets it from the tuning dialog. When saving, createControlMatchs reads it
     * through MY_Seguan_Tools.getStateByText into state2 for params 10 and 50.
     */
    private TextView seGuang_value_youxia;
    private TextView btnShowKeyGroup1;
    private TextView btnShowKeyGroup1Channel;
    private TextView btnShowKeyGroup2Channel;
    private ChannelManager channelManager;
    AreaManager areaManager;
    private SensorManager sensorManager;
    private ControlMatchManager controlMatchManager;

    private TableLayout dataLayout;
    private MYProgrssDialog myProgrssDialog;
    /**
     * Comes from the intent extra "id" and defaults to 0. It is used as the sensor id for
     * GetSensor, for loading stored channel items and for reading control matches. saveSensor
     * looks the sensor up by deviceAddress instead.
     */
    private int deviceId;
    private UnitCode unitcode;
    private String deviceName;
    private String deviceAddress;
    /**
     * Index i of the dialog's scene rows maps to Areas.get(i). setCurrentCheckedScene subtracts
     * allChannels.size() from the dialog position to reach this index.
     */
    List<Area> Areas;
    List<Area> currentCheckedAreaList;

    /**
     * Holds every dialog channel row, in dialog order, with the area pseudo-channels at the end.
     * getChannelNameArray removes INFRARED entries from it in place, so indices handed back by the
     * dialog refer to the filtered list. zidongtianjiaZu rebuilds it with loadAllChannels.
     */
    private List<Channel> allChannels;
    private ControlBL controlBL;
    private XmlOrDatabaseOperator xmlOperator;
    /**
     * Set to "G1" by keyGroup1ClickListener before the dialog opens. copyCheckedChannels,
     * saveCurrentCheckedChannelsToCatch, refreshKeyAndChannel, zidongtianjiaZu and showDialog all
     * read it, so it must be set before any of them runs.
     */
    private String currentKeyCode;
    private CTAreaManager ctAreaManager;
    private List<Area> ctAreas;

    /**
     * The working selection while the dialog is open. It starts as a copy of mapTop's list, so
     * cancelling leaves mapTop unchanged. Confirming stores this list object itself into mapTop.
     */
    private List<Channel> currentCheckedChannelList;

    /**
     * G1 is the only code given trigger params in InitData and createControlMatchs. G2 gets an
     * empty list in mapTop and adds no sensor items.
     */
    private List<String> groupCodeList;
    /**
     * Maps a key group code to its selected channels. InitData puts a list under every code in
     * groupCodeList, even when no stored items exist, so mapTop.get("G1") is non-null after
     * initData.
     */
    private Map<String, List<Channel>> mapTop;
    private String deviceType;
    private int controllerId;
    /**
     * Set true by saveSensor for a sensor that is not stored yet, and by getDeleteSensorKeyChannel
     * when a stored channel is no longer selected. Basesave calls AddSensor when it is true and
     * UpdateSensor otherwise.
     */
    private boolean isModify = false;
    /**
     * keyGroup1ClickListener opens the dialog only while this is false.
     */
    private boolean IsDialogShow = false;
    /**
     * Maps a key group code to its selected areas. displaySceneArea and
     * saveCurrentCheckedChannelsToCatch fill it, and Basesave passes it to SingleKeySetUtil.
     */
    private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
    private int type;
    /**
     * Counts how often channels are used. bigRun gates each checkbox check, and UpdataNum adds or
     * removes counts. When genggai is set, InitData pre-counts the stored channels.
     */
    private TuisongGuanxi tuisongGuanxi;
    private TextView kongzhiguanxi_leixing_TV;
    AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
    private int operateType;
    /**
     * Holds one element. Its trigger id is written into every saved sensor item and is restored
     * from stored items by displayJianWeiSeGuang.
     */
    private TiaojianXuanzeItemView[] tiaojianIVs;
    /**
     * Chooses the state codes to save. When it is unchecked, setTState swaps base codes for their
     * _V2 counterparts. setTiaoguangCB unchecks it when the stored items already use _V2 codes.
     */
    private CheckBox tiaoguangCB;
    private LinearLayout shipin_IV;
    private TextView JikongTV;
    /**
     * Set true by createControlMatchs when it builds at least one match. Basesave then stores
     * modle 14 on the sensor, otherwise -1.
     */
    private boolean isselect;
    /**
     * Taken from the intent extra "genggai". When true, tuisongGuanxi is built with the stored
     * sensor and InitData counts the channels it loads.
     */
    private boolean genggai = false;
    private LinearLayout BeiguangLL;
    private LinearLayout rl_shiled;
    private ImageView e2_4;
    /**
     * Loaded by deviceId in initData and null when no such sensor is stored. shipinUI, the
     * shared-data check and the layout choice all test it before use.
     */
    private Sensor sensor;
    /**
     * Written last by a successful Basesave. HaoshiZhongzhi reads it to decide whether to show
     * showTishiTuisongSmart before closing.
     */
    boolean isgengxinKongzhimoshi = false;
    private boolean saveFailed = false;
    private BeiguangTubiaoView tubiaoLL;
    /**
     * Maps a trigger param to every stored channel InitData accepted for it, including channels
     * left out of mapTop by the isSeGuang filter. getDeleteSensorKeyChannel compares it with
     * mapTop to find channels that were removed.
     */
    private Map<String, List<Channel>> sourceMapKeyChannel;
    private TextView tvDeviceAddress;
    private TextView tvDeviceName;

    private TitleBarUI titleBarUI;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set here so that the findViewById calls in initData, which runs after the
        // delay in huanchong, find their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_single_up_on_down_off);
        huanchong();
    }

    @Override
    protected void initData()
    {
        btnShowKeyGroup1 = (TextView) findViewById(R.id.btnShowKeyGroup1);
        btnShowKeyGroup1Channel = (TextView) findViewById(R.id.btnShowKeyGroup1Channel);
        seGuang_value_youxia = (TextView) findViewById(R.id.seGuang_value_youxia);
        // Holds a single slot. The item view is made visible only when
        // ConfigManager.GetisZhihuiModuan is true, and otherwise keeps its layout visibility.
        tiaojianIVs = new TiaojianXuanzeItemView[1];
        tiaojianIVs[0] = (TiaojianXuanzeItemView) findViewById(R.id.btnKey1);
        if (ConfigManager.GetisZhihuiModuan())
        {
            for (int i = 0; i < tiaojianIVs.length; i++)
            {
                tiaojianIVs[i].setVisibility(View.VISIBLE);
            }
        }

        inititle();
        rl_shiled = findViewById(R.id.rl_shiled);
        tvDeviceName = findViewById(R.id.txvName);
        tvDeviceAddress = findViewById(R.id.txvAddress);
        kongzhiguanxi_leixing_TV = (TextView) findViewById(R.id.kongzhiguanxi_leixing_TV);
        e2_4 = findViewById(R.id.e2_4);
        dataLayout = (TableLayout) findViewById(R.id.dataLayout);
        tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
        BeiguangLL = (LinearLayout) findViewById(R.id.BeiguangLL);
        shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
        JikongTV = ((TextView) findViewById(R.id.JikongTV));
        tiaoguangCB = (CheckBox) findViewById(R.id.tiaoguangCB);
        tiaoguangCB.setVisibility(View.VISIBLE);

        // The managers must exist before loadAllChannels, which reads channelManager and the
        // ctAreas loaded just below.
        areaManager = new AreaManager();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controlBL = ControlBL.getInstance(this);
        controlMatchManager = new ControlMatchManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        unitcode = new UnitCode(this);
        ctAreaManager = new CTAreaManager();
        ctAreas = ctAreaManager.GetAllAreas();

        // Areas with id -1 are dropped first. loadAllChannels negates area ids, so -1 would
        // otherwise become channel id 1 instead of a negative id.
        Iterator<Area> areaIterator = ctAreas.iterator();
        while (areaIterator.hasNext())
        {
            if (areaIterator.next().getAreaId() == -1)
                areaIterator.remove();
        }
        loadAllChannels();

        // The string extras are read with getSerializableExtra and cast to String. A missing
        // deviceType stays null, and the later deviceType.equals call then throws; handleMessage
        // catches that and closes the screen.
        Intent intent = this.getIntent();
        genggai = intent.getBooleanExtra("genggai", false);
        deviceName = (String) intent.getSerializableExtra("deviceName");
        deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
        deviceType = (String) intent.getSerializableExtra("deviceType");

        // A missing "id" gives 0, and a missing "controllerId" gives 0 as well. saveSensor uses
        // controllerId only when it creates a new sensor.
        deviceId = (Integer) intent.getIntExtra("id", 0);
        controllerId = (Integer) intent.getIntExtra("controllerId", 0);

        // When version_type is "1" the rl_shiled block is hidden. Otherwise the second key label
        // shows unitcode.getCode(deviceId).
        if (this.getString(R.string.version_type).equals("1"))
        {
            rl_shiled.setVisibility(View.GONE);
        }
        else
        {
            btnShowKeyGroup2Channel = (Button) findViewById(R.id.btnShowKeyGroup2Channel);
            btnShowKeyGroup2Channel.setText(unitcode.getCode(deviceId));
        }

        // groupCodeList must be filled before InitData, which iterates it. tuisongGuanxi must also
        // exist before then, because InitData counts loaded channels in it.
        groupCodeList = new ArrayList<String>();
        groupCodeList.add("G1");
        groupCodeList.add("G2");
        // sensor is null when the device is not stored yet; every use below allows for that.
        sensor = sensorManager.GetSensor(deviceId);

        // Passing 0 only sets the video entry's visibility from the sensor type and does not open
        // anything.
        shipinUI(0);

        if (genggai)
            tuisongGuanxi = new TuisongGuanxi(this, sensor);
        else
            tuisongGuanxi = new TuisongGuanxi(this);

        // Runs only when a stored sensor has public data. The label gets the shared prefix and the
        // public address only when that address differs from the sensor's own.
        // PublicFlag.isKaiguanGonggongflag is static, so the 2-second hint appears once per
        // process, posted 100 ms later.
        if (sensor != null && !StringTool.getIsNull(sensor.getPublicData()))
        {
            JikongTV.setVisibility(View.VISIBLE);

            String str = sensor.getPublicAddr();
            if (!sensor.getAddress().equals(str))
            {
                JikongTV.setText(getResources().getString(R.string.UIGonggong) + " " + str);
            }

            if (!PublicFlag.isKaiguanGonggongflag)
            {
                //提示共用
                PublicFlag.isKaiguanGonggongflag = true;
                JikongTV.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        showShuoming(2);
                    }
                }, 100);
            }
        }
        // mapTop is built from the stored channel items of this sensor id. InitData also fills
        // sourceMapKeyChannel as a side effect.
        mapTop = InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));
        type = intent.getExtras().getInt("type", 0);

        // The field's current value, 0 at this point, is the default when the extra is missing.
        operateType = intent.getIntExtra("operateType", operateType);
        // The first branch covers sensors that are neither the 2.4G switch type nor a backlight
        // switch. The second branch covers stored backlight sensors, and the four listed types
        // there get the extra argument 14. Every other case, for example deviceType equal to the
        // backlight name but with no stored backlight sensor, hides dataLayout.
        if (!deviceType.equals(getString(R.string._2_4G_KAIGUAN_Str)) && !deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan)) && (sensor == null || !SensorType.isBeiguang(sensor.getType())))
        {

            e2_4.setVisibility(View.VISIBLE);
        }
        else if (sensor != null && SensorType.isBeiguang(sensor.getType()))
        {
            BeiguangLL.setVisibility(View.VISIBLE);


            if (SensorType.BEIGUANG_KAIGUA_BATONGDAO == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_SIJIAN == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO == sensor.getType() || SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA == sensor.getType())
            {
                tubiaoLL.PutUI(sensor.getType(), 14);
            }
            else
            {
                tubiaoLL.PutUI(sensor.getType());
            }
            tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
            e2_4.setVisibility(View.GONE);
        }
        else
        {
            dataLayout.setVisibility(View.GONE);
            e2_4.setVisibility(View.VISIBLE);
            BeiguangLL.setVisibility(View.GONE);
        }

        tvDeviceName.setText(deviceName);
        tvDeviceAddress.setText(deviceAddress);
        kongzhiguanxi_leixing_TV.setText(deviceType);

        btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
        btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
        // DisplayKeyChannel only writes the G1 label. The G2 pass only re-runs the empty-label
        // hint check on that same label.
        for (String key : groupCodeList)
        {
            DisplayKeyChannel(key);
        }
        // The stored light value and trigger id are shown before setTiaoguangCB reads the stored
        // state codes; the two read the same matches independently.
        displayJianWeiSeGuang(deviceId);
        setTiaoguangCB();


        // The DianliangChaxunView panel is added only when deviceType is non-empty, is neither of
        // the two backlight names, and the sensor is not a new backlight type.
        if (!StringTool.getIsNull(deviceType) && !deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
                && !deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)))
        {
            if (sensor == null || !SensorType.isNewBeiguang(sensor.getType()))
            {
                DianliangView();
            }

        }
        // Click handlers are attached last, after all views they use have their content.
        initclick();
    }

    private void initclick()
    {
        seGuang_value_youxia.setOnClickListener(this);
        shipin_IV.setOnClickListener(this);
        JikongTV.setOnClickListener(this);
    }


    /**
     * initData runs 100 ms after onCreate, through handler message 7. The Timer fires on its own
     * thread, but handler was created on the main thread while the activity was constructed, so
     * initData itself runs there. Its exceptions are caught and printed in handleMessage, and the
     * screen is then closed.
     */
    private void huanchong()
    {
        // This is a one-shot timer: the task cancels its Timer after posting, so its thread ends
        // after a single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(7);
                timer.cancel();
            }

        }, 100);
    }

    /**
     * Replaces whatever Add_LL holds with one DianliangChaxunView bound to deviceAddress. Nothing
     * happens when the layout has no Add_LL.
     */
    private void DianliangView()
    {
        LinearLayout f2_ll = (LinearLayout) findViewById(R.id.Add_LL);
        if (f2_ll != null)
        {
            f2_ll.removeAllViews();
            DianliangChaxunView shexiang = new DianliangChaxunView(ActTiaoseTiaoguang.this);
            shexiang.bind(deviceAddress);
            f2_ll.addView(shexiang);
        }
    }

    /**
     * Only message 7 is handled. Returning false leaves the message to the Handler's own
     * handleMessage, which does nothing for a plain Handler.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(@NonNull Message msg)
        {
            try
            {
                if (msg.what == 7)
                {
                    initData();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
            return false;
        }
    });

    private void inititle()
    {
        titleBarUI = (TitleBarUI) findViewById(R.id.acttop);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_control_match_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.baocun);
        titleBarUI.setListener(new TitleBarListener()
        {
            @Override
            public void zuobian()
            {
                finish();
            }

            @Override
            public void youbian()
            {
                // The flag is set before the timed save starts, whether or not the save later
                // succeeds.
                Appstore.isgengxin_saomiao = true;
                // TimeOutUtil runs Basesave as the timed work. HaoshiZhongzhi then closes the
                // screen unless Basesave failed, going through showTishiTuisongSmart first when Basesave set
                // isgengxinKongzhimoshi. Both close paths report result 1 and call SetResult on
                // shezhi_tianjiahuilu_Activity.activity when it is present.
                TimeOutUtil.finishd(ActTiaoseTiaoguang.this, new TimeOutUtil.TimeOutUtilListener()
                {
                    @Override
                    public void Haoshi()
                    {
                        Basesave();
                    }

                    @Override
                    public void HaoshiZhongzhi()
                    {
                        // After a failed save the screen stays open, so the user can try again;
                        // Basesave has already printed the exception.
                        if (saveFailed)
                            return;
                        if (isgengxinKongzhimoshi)
                        {
                            ControlModelUtil util = new ControlModelUtil(ActTiaoseTiaoguang.this);
                            util.showTishiTuisongSmart(ActTiaoseTiaoguang.this, new FinishListener()
                            {
                                @Override
                                public void tofinish()
                                {
                                    setResult(1);
                                    if (shezhi_tianjiahuilu_Activity.activity != null)
                                        shezhi_tianjiahuilu_Activity.activity.SetResult();
                                    finish();
                                }
                            });
                        }
                        else
                        {
                            setResult(1);
                            if (shezhi_tianjiahuilu_Activity.activity != null)
                                shezhi_tianjiahuilu_Activity.activity.SetResult();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void zhongjian()
            {

            }
        });
    }

    /**
     * Builds mapAreaTop from the area sensor registrations of deviceId. An area is selected for a
     * key when, for any of the params, its value is one of the listed states. Duplicates are
     * skipped with contains.
     */
    private void displaySceneArea()
    {

        // Declared outside the key loop, so G2, which sets no params of its own, reuses the G1
        // array. This relies on G1 being first in groupCodeList; otherwise the inner loop would
        // iterate a null array.
        String[] triggerSensorItemParams = null;
        for (String key : groupCodeList)
        {
            //场景
            List<Area> checkAreas = new ArrayList<Area>();
            if (key.equalsIgnoreCase("G1"))
            {
                triggerSensorItemParams = new String[]{"10", "40", "20"};
            }
            for (String param : triggerSensorItemParams)
            {

                for (Area area : this.Areas)
                {
                    HashMap<Integer, HashMap<String, String>> map = this.areaManager.GetSensors(area.getAreaId());

                    if (map.containsKey(deviceId))
                    {
                        HashMap<String, String> paramAreas = map.get(deviceId);
                        if (paramAreas.containsKey(param))
                        {
                            String areaParams = paramAreas.get(param);
                            if (areaParams.equalsIgnoreCase(Common.OPEN) ||
                                    areaParams.equalsIgnoreCase(Common.CLOSE) || areaParams.equalsIgnoreCase(Common.DIMMER_UP)
                                    || areaParams.equalsIgnoreCase(Common.DIMMER_DOWN) || areaParams.equalsIgnoreCase(Common.CURTAIN_UP)
                                    || areaParams.equalsIgnoreCase(Common.CURTAIN_DOWN) || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_UP)
                                    || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_DOWN) || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_NOT)
                                    || areaParams.equalsIgnoreCase(Common.DIMMER_UP_V2) || areaParams.equalsIgnoreCase(Common.DIMMER_DOWN_V2) || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_UP_V2)
                                    || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_DOWN_V2) || areaParams.equalsIgnoreCase(Common.CURTAIN_SE_NOT_V2))
                            {
                                if (!checkAreas.contains(area))
                                {
                                    checkAreas.add(area);
                                }

                            }
                        }
                    }
                }
            }
            mapAreaTop.put(key, checkAreas);
        }
    }

    /**
     * Marks each Areas index whose id appears in mapAreaTop under keycode. Example: Areas ids [3,
     * 5, 8] and checked [5] give [false, true, false]. The key must be in mapAreaTop, or the null
     * list throws.
     */
    private boolean[] getAreaCheckedFlags(String keycode)
    {
        boolean[] areaCheckedFlags = new boolean[Areas.size()];
        List<Area> checkedAreas = mapAreaTop.get(keycode);
        for (Area a : checkedAreas)
        {
            for (int i = 0; i < Areas.size(); i++)
            {
                if (a.getAreaId() == Areas.get(i).getAreaId())
                {
                    areaCheckedFlags[i] = true;
                }
            }

        }
        return areaCheckedFlags;
    }

    /**
     * Each area becomes a row named with the area suffix, with its area id and type -1.
     */
    private PaiXu_entity[] getAreaNameArray()
    {
        PaiXu_entity[] scenNames = new PaiXu_entity[Areas.size()];
        for (int i = 0; i < Areas.size(); i++)
        {
            scenNames[i] = new PaiXu_entity();
            scenNames[i].name = Areas.get(i).getName() + "(" + getString(R.string.area) + ")";
            scenNames[i].id = Areas.get(i).getAreaId();
            scenNames[i].type = -1;

        }

        return scenNames;

    }

    /**
     * Channel rows come first and area rows after them, so for 4 channels and 2 areas, row 5 is
     * Areas[1]. setCurrentCheckedScene relies on this order.
     */
    private PaiXu_entity[] getChannelSceneName(PaiXu_entity[] channelNames, PaiXu_entity[] areaNames)
    {
        PaiXu_entity[] scenChannelNames = new PaiXu_entity[channelNames.length + areaNames.length];
        System.arraycopy(channelNames, 0, scenChannelNames, 0, channelNames.length);
        System.arraycopy(areaNames, 0, scenChannelNames, channelNames.length, areaNames.length);
        return scenChannelNames;

    }

    /**
     * Uses the same channels-then-areas order as getChannelSceneName, so flag i lines up with row
     * i.
     */
    private boolean[] getCheckFlags(boolean[] channelCheckedFlags, boolean[] scenCheckedFlags)
    {
        boolean[] checkFlags = new boolean[channelCheckedFlags.length + scenCheckedFlags.length];
        System.arraycopy(channelCheckedFlags, 0, checkFlags, 0, channelCheckedFlags.length);
        System.arraycopy(scenCheckedFlags, 0, checkFlags, channelCheckedFlags.length, scenCheckedFlags.length);
        return checkFlags;

    }

    private void setCurrentCheckedScene(int position, boolean ischeck)
    {
        if (currentCheckedAreaList == null)
            currentCheckedAreaList = new ArrayList<Area>();
        // position is a combined dialog index. For example, with 4 channel rows, position 5
        // selects Areas.get(1).
        Area currentArea = Areas.get(position - allChannels.size());

        boolean mexist = false;
        // Areas are matched by id. Unchecking removes the first match, and checking adds the area
        // only when it is absent, so the list never holds an id twice.
        for (int i = 0; i < currentCheckedAreaList.size(); i++)
        {
            if (currentArea.getAreaId() == currentCheckedAreaList.get(i).getAreaId())
            {
                if (!ischeck)
                {
                    currentCheckedAreaList.remove(i);
                }
                mexist = true;
                break;
            }
        }
        if (!mexist && ischeck)
        {
            currentCheckedAreaList.add(currentArea);
        }

    }

    private void removeExistsAreas(Sensor sensor)
    {
        areaSensorItemManager.DeleteAreaSensorItemBySensor(sensor.getSensorId());
    }

    /**
     * For every key and param, adds an AreaSensorItem for each checked area that lacks one for
     * this sensor and param. Only param 10 gets state NOT, and every item gets event logic "10".
     * The return value is true when any checked area exists, even if every item was already
     * present.
     */
    private boolean createAreas(Sensor sensor)
    {
        boolean flag = false;
        // As in displaySceneArea, G2 reuses the G1 params because this variable lives outside the
        // key loop.
        String[] triggerSensorItemParams = null;
        for (String key : groupCodeList)
        {
            //场景
            List<Area> checkedAreas = mapAreaTop.get(key);
            if (key.equalsIgnoreCase("G1"))
            {
                triggerSensorItemParams = new String[]{"10", "40", "20"};
            }
            for (String param : triggerSensorItemParams)
            {

                for (Area area : checkedAreas)
                {
                    boolean exist = false;
                    List<AreaSensorItem> sensorItems = area.getAreaSensorItems();
                    for (AreaSensorItem item : sensorItems)
                    {
                        if (item.getSensorId() == sensor.getSensorId() && item.getParam().equalsIgnoreCase(param) && item.getAreaId() == area.getAreaId())
                        {
                            exist = true;
                        }

                    }
                    if (!exist)
                    {
                        AreaSensorItem item = new AreaSensorItem();
                        item.setSensorId(sensor.getSensorId());
                        item.setAreaId(area.getAreaId());
                        item.setParam(param);
                        if (param.equalsIgnoreCase("10"))
                        {
                            item.setState(Common.NOT);
                        }
                        item.setEventLogic("10");
                        item.setGroupId(0);
                        // GetMaxItemId is read again for each new item, so items added one after
                        // another receive consecutive ids.
                        item.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
                        areaSensorItemManager.AddAreaSensorItem(item);
                    }
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Builds a new list holding the same Area objects as the stored one.
     */
    private List<Area> copyCheckedAreas(String keycode)
    {
        List<Area> copyList = new ArrayList<Area>();
        List<Area> checkedAreas = mapAreaTop.get(keycode);
        for (Area area : checkedAreas)
        {
            copyList.add(area);
        }
        return copyList;
    }

    private View.OnClickListener keyGroup1ClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (isFastDoubleClick())
                return;
            currentKeyCode = "G1";
            // The dialog edits a copy, so cancelling leaves mapTop as it was.
            currentCheckedChannelList = copyCheckedChannels(currentKeyCode);
            if (!IsDialogShow)
            {
                showDialog(ActTiaoseTiaoguang.this);
            }

        }
    };

    /**
     * Joins the names with commas, and any channel with id 0 gets the group suffix. For example,
     * Lamp and a group Hall give "Lamp,Hall" plus the suffix. Only key G1 writes to
     * btnShowKeyGroup1Channel.
     */
    private void DisplayKeyChannel(String keyCode)
    {
        StringBuilder sbLocal = new StringBuilder();
        boolean first = true;
        for (Channel channel : mapTop.get(keyCode))
        {
            if (!first)
            {
                sbLocal.append(",");
            }
            else
            {
                first = false;
            }
            if (channel.getChannelId() == 0)
                sbLocal.append(channel.getName() + getResources().getString(R.string.UI_zuStr));
            else
                sbLocal.append(channel.getName());
        }

        //场景名字
        StringBuilder sbScen = new StringBuilder();

        if (keyCode.equalsIgnoreCase("G1"))
        {
            if (sbScen.toString().length() != 0)
            {
                if (sbLocal.toString().length() != 0)
                {
                    btnShowKeyGroup1Channel.setText(sbLocal.toString() + "," + sbScen.toString());
                }
                else
                {
                    btnShowKeyGroup1Channel.setText(sbScen.toString());
                }
            }
            else
                btnShowKeyGroup1Channel.setText(sbLocal.toString());

        }

        is_kong(btnShowKeyGroup1Channel);


    }


    /**
     * Sets the hint text only for an empty label; a label with text keeps its hint unchanged.
     */
    private void is_kong(TextView tv)
    {
        if (tv.getText().toString().length() == 0)
        {
            tv.setHint(getResources().getString(R.string.act_door_sensor_control_hint));
        }
    }

    /**
     * One flag per allChannels row. Groups match by group id. Area entries, type 2, compare -|id|
     * with the pseudo-channel id, so area 3 checks row -3. Other channels match equal ids on rows
     * that are not type 2. Any exception, such as a key missing from mapTop, is printed and the
     * flags found so far are returned.
     */
    private boolean[] getKeyChannelCheckedFlags(String keyGroupCode)
    {
        boolean[] checkedFlags = new boolean[allChannels.size()];
        try
        {
            for (Channel channel : mapTop.get(keyGroupCode))
            {
                for (int i = 0; i < allChannels.size(); i++)
                {
                    Channel c = allChannels.get(i);
                    if (channel instanceof ChannelGroup)
                    {
                        if (c instanceof ChannelGroup)
                        {

                            ChannelGroup c1 = (ChannelGroup) channel;
                            ChannelGroup c2 = (ChannelGroup) c;
                            if (c1.getChannelGroupId() == c2.getChannelGroupId())
                                checkedFlags[i] = true;
                            continue;
                        }
                    }
                    else
                    {
                        if (channel.getChannelType() == 2)
                        {
                            if (-Math.abs(channel.getChannelId()) == c.getChannelId())
                                checkedFlags[i] = true;
                            continue;
                        }
                        if (channel.getChannelId() == c.getChannelId())
                        {
                            if (c.getChannelType() != 2)
                                checkedFlags[i] = true;
                        }

                    }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return checkedFlags;
    }

    /**
     * Removes INFRARED entries from allChannels itself, not from a copy. Each later index,
     * including the flags array and the dialog positions, then refers to the filtered list. The
     * i-- keeps the next element from being skipped after a removal.
     */
    private PaiXu_entity[] getChannelNameArray()
    {
        for (int i = 0; i < allChannels.size(); i++)
        {
            //所有数据的筛选
            if (allChannels.get(i).getChannelType() == ChannelType.INFRARED)
            {
                allChannels.remove(i);
                i--;
            }
        }
        PaiXu_entity[] channelNames = new PaiXu_entity[allChannels.size()];
        for (int i = 0; i < allChannels.size(); i++)
        {
            channelNames[i] = new PaiXu_entity();
            channelNames[i].name = allChannels.get(i).getName();
            channelNames[i].id = allChannels.get(i).getChannelId();
            channelNames[i].type = allChannels.get(i).getChannelType();
            channelNames[i].channel = allChannels.get(i);
            // An id of 0 marks a channel group in this list, and its name gets the group suffix.
            if (allChannels.get(i).getChannelId() == 0)
                channelNames[i].name += getResources().getString(R.string.UI_zuStr);

        }
        return channelNames;

    }

    /**
     * Applies one checkbox change to currentCheckedChannelList. Checking first asks
     * tuisongGuanxi.bigRun; if that is false, the dialog row is reverted with updata_item and
     * false is returned with the list unchanged. Unchecking always decrements the count in
     * tuisongGuanxi, even when the channel is not in the list. Otherwise the return value equals
     * ischeck.
     */
    private boolean setCurrentCheckedChannel(int position, boolean ischeck, View view)
    {
        if (currentCheckedChannelList == null)
            currentCheckedChannelList = new ArrayList<Channel>();
        Channel currentChannel = allChannels.get(position);
        boolean mexist = false;

        if (ischeck)
        {

            // Argument 4 is used for dialog toggles here, while InitData counts loaded channels
            // with 1.
            if (tuisongGuanxi.bigRun(currentChannel.getChannelId(), 0, 4))
            {
                tuisongGuanxi.UpdataNum(currentChannel.getChannelId(), 0, 4, true);

            }
            else
            {
                ((tianjiahuilu_dialog_view) view).updata_item(position);
                // The dialog row has been reverted to unchecked, and the selection list is not
                // touched.
                return false;
            }

        }
        else
        {
            tuisongGuanxi.UpdataNum(currentChannel.getChannelId(), 0, 4, false);
        }


        // Uses the same matching rules as getKeyChannelCheckedFlags. A match found while
        // unchecking is removed. mexist stops a checked channel from being added twice.
        for (int i = 0; i < currentCheckedChannelList.size(); i++)
        {
            Channel currentChannel2 = currentCheckedChannelList.get(i);
            if (currentChannel instanceof ChannelGroup)
            {
                if (currentChannel2 instanceof ChannelGroup)
                {
                    ChannelGroup c1 = (ChannelGroup) currentChannel;
                    ChannelGroup c2 = (ChannelGroup) currentChannel2;
                    if (c1.getChannelGroupId() == c2.getChannelGroupId())
                    {
                        if (!ischeck)
                            currentCheckedChannelList.remove(i);
                        mexist = true;
                        break;
                    }
                }
            }
            else if (currentChannel2 instanceof ChannelGroup)
                continue;
            else
            {
                if (currentChannel.getChannelType() == 2)
                {
                    if (currentChannel.getChannelId() == currentChannel2.getChannelId())
                    {
                        if (!ischeck)
                            currentCheckedChannelList.remove(i);
                        mexist = true;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                if (currentChannel.getChannelId() == currentChannel2.getChannelId() && currentChannel2.getChannelType() != 2)
                {
                    if (!ischeck)
                        currentCheckedChannelList.remove(i);
                    mexist = true;
                    break;
                }
            }


            int[] GenerateTypes = GenerateTypes();
            for (int v = 0; v < GenerateTypes.length; v++)
            {
                if (GenerateTypes[v] != ChannelType.CHAZUO_ZHIXINGQI && GenerateTypes[v] != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI
                        && currentChannel.getChannelType() != ChannelType.CHAZUO_ZHIXINGQI && currentChannel.getChannelType() != ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI)
                {
                    if (currentChannel instanceof ChannelGroup)
                    {
                        int channeltype = ((ChannelGroup) (currentChannel)).getChannelType();

                    }
                    else
                    {
                        int channeltype = currentChannel.getChannelType();

                    }
                }
            }


        }
        // A checked channel is appended only when no match was found.
        if (!mexist && ischeck)
        {
            currentCheckedChannelList.add(currentChannel);
        }
        return ischeck;
    }

    /**
     * Returns the channel type of each selected entry in list order, reading groups through
     * ChannelGroup. An empty selection gives an empty array.
     */
    private int[] GenerateTypes()
    {
        int[] arr = new int[currentCheckedChannelList.size()];
        if (currentCheckedChannelList.size() > 0)
        {
            for (int i = 0; i < arr.length; i++)
            {
                if (currentCheckedChannelList.get(i) instanceof ChannelGroup)
                {
                    arr[i] = ((ChannelGroup) (currentCheckedChannelList.get(i))).getChannelType();
                }
                else
                {
                    arr[i] = currentCheckedChannelList.get(i).getChannelType();
                }
            }
        }
        return arr;
    }

    /**
     * Creates an empty list for every key code before looking at map, so a null map still gives a
     * full key set. Only G1 reads the stored params 10, 30, 50 and 70. Channels whose state is
     * outside the listed values are ignored completely.
     */
    private Map<String, List<Channel>> InitData(Map<String, List<Channel>> map)
    {
        Map<String, List<Channel>> mapChannel = new HashMap<String, List<Channel>>();
        sourceMapKeyChannel = new HashMap<String, List<Channel>>();
        for (String key : groupCodeList)
        {
            List<Channel> list = new ArrayList<Channel>();
            mapChannel.put(key, list);
            if (map == null)
                continue;
            String[] triggerSensorItemParams = null;
            if (key.equalsIgnoreCase("G1"))
            {
                triggerSensorItemParams = new String[]{"10", "30", "50", "70"};
            }

            if (triggerSensorItemParams == null)
                continue;
            for (String param : triggerSensorItemParams)
            {

                if (!map.containsKey(param))
                    continue;
                List<Channel> list_channel = map.get(param);
                for (Channel channel : list_channel)
                {
                    // 控制状态：找出可用option
                    if (channel.getState() == 0XFF || channel.getState() == 0 || channel.getState() == 0XFC || channel.getState() == 0XFD || channel.getState() == 0XFA || channel.getState() == 0XFB || channel.getState() == 0XF8 || channel.getState() == 0XF9
                            || channel.getState() == 0XF7 || channel.getState() == 0XEA || channel.getState() == 0XEB || channel.getState() == 0XE8 || channel.getState() == 0XE9 || channel.getState() == 0xE7)
                    {
                        // Skips a channel already in list, matching groups by group id and other
                        // channels by id.
                        boolean flag1 = false;
                        for (Channel channels : list)
                        {
                            if (channel instanceof ChannelGroup && channels instanceof ChannelGroup)
                            {
                                ChannelGroup c1 = (ChannelGroup) channel;
                                ChannelGroup c2 = (ChannelGroup) channels;
                                if (c1.getChannelGroupId() != c2.getChannelGroupId())
                                    continue;
                                flag1 = true;
                                break;
                            }
                            // Stored area items keep a positive area id. Negating makes them equal
                            // to the -areaId pseudo-channels. -Math.abs is idempotent, so 4
                            // becomes -4 and then stays -4.
                            if (channel.getChannelType() == 2)
                            {
                                channel.setChannelId(-Math.abs(channel.getChannelId()));
                            }
                            if (channel.getChannelId() != channels.getChannelId())
                                continue;
                            flag1 = true;
                            break;
                        }
                        if (!flag1)
                        {
                            if (channel.getChannelType() == 2)
                            {
                                // The area name is looked up with the positive id. GetArea must
                                // find the area, or getName throws.
                                channel.setName(ctAreaManager.GetArea(Math.abs(channel.getChannelId())).getName());
                            }
                            // Only channel types accepted by isSeGuang go into the visible
                            // selection. Other accepted channels are still recorded in
                            // sourceMapKeyChannel below.
                            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())))
                            {
                                list.add(channel);
                                // When editing an existing relation (genggai), each loaded channel
                                // is counted in tuisongGuanxi with UpdataNum(id, 0, 1, true)
                                // before any checkbox is toggled.
                                if (genggai)
                                {
                                    tuisongGuanxi.UpdataNum(channel.getChannelId(), 0, 1, true);
                                }

                            }

                        }
                        // Every accepted channel is recorded under its param. Because this happens
                        // for each param, one channel can appear under several params.
                        if (!sourceMapKeyChannel.containsKey(param))
                        {
                            sourceMapKeyChannel.put(param, new ArrayList<Channel>());
                        }

                        List<Channel> channels = sourceMapKeyChannel.get(param);
                        channels.add(channel);

                        // This pass also negates the first type-2 channel of a key. That channel
                        // skipped the inner loop above because list was empty, and it is the same
                        // object already placed in list.
                        for (Channel channels2 : sourceMapKeyChannel.get(param))
                        {
                            if (channels2.getChannelType() == 2)
                            {
                                channels2.setChannelId(-Math.abs(channels2.getChannelId()));
                            }
                        }
                    }
                }


            }

        }

        return mapChannel;
    }

    private void refreshKeyAndChannel()
    {

        DisplayKeyChannel(currentKeyCode);

    }

    /**
     * Reads mapTop under currentKeyCode; the keyCode argument is not consulted, so callers set
     * currentKeyCode first, as keyGroup1ClickListener does. The new list holds the same Channel
     * objects.
     */
    private List<Channel> copyCheckedChannels(String keyCode)
    {
        List<Channel> ll = new ArrayList<Channel>();
        List<Channel> checkedChannels = mapTop.get(currentKeyCode);


        for (Channel channel : checkedChannels)
        {
            ll.add(channel);
        }
        return ll;
    }

    private void saveCurrentCheckedChannelsToCatch()
    {
        // The working lists are stored directly, not copied. The next dialog opening makes a fresh
        // copy, so later edits do not reach mapTop before confirm.
        mapTop.put(currentKeyCode, currentCheckedChannelList);
        mapAreaTop.put(currentKeyCode, currentCheckedAreaList);

    }

    /**
     * An existing sensor, found by address, has its control matches deleted here, before Basesave
     * writes new ones. A new sensor gets id GetMaxId()+1 and the TWO_BUTTON_SWITCH_SENSOR type,
     * and isModify is set so Basesave adds it.
     */
    private Sensor saveSensor()
    {
        Sensor sensor = null;
        if (sensorManager.SensorIsExist(deviceAddress))
        {
            sensor = sensorManager.GetSensor(deviceAddress);
            // If the address check succeeds but GetSensor returns null, null is returned, and
            // Basesave fails at its first sensor id read and sets saveFailed.
            if (sensor != null)
                controlMatchManager.DeleteControlMatchSensor(sensor.getSensorId());
        }
        else
        {
            isModify = true;
            sensor = new Sensor();
            sensor.setSensorId(sensorManager.GetMaxId() + 1);
            sensor.setControllerId(controllerId);
            sensor.setName(deviceName);
            sensor.setAddress(deviceAddress);
            sensor.setType(SensorType.TWO_BUTTON_SWITCH_SENSOR);
            sensor.setDescription("");
        }
        return sensor;
    }

    /**
     * createControlMatchs builds its matches from mapTop for each key group.
     */
    private List<ControlMatch> convertToControlMatchs(Sensor sensor)
    {
        List<Channel> allCheckedChannels = getAllCheckedChannels();
        return createControlMatchs(allCheckedChannels, sensor);
    }

    /**
     * Lists, per trigger param, the stored channels whose id is missing from the current G1
     * selection. Example: param "10" stored ids [5, -3] and G1 now holding [5] give [-3] under
     * "10", and isModify becomes true. The result has a single entry, keyed by the sensor id.
     */
    private Map<Integer, Map<String, List<Channel>>> getDeleteSensorKeyChannel(Sensor sensor)
    {
        // All four trigger params belong to G1, matching the params InitData reads for that key.
        Map<String, String> paramMapKeyGroupCode = new HashMap<String, String>();
        paramMapKeyGroupCode.put("10", "G1");
        paramMapKeyGroupCode.put("30", "G1");
        paramMapKeyGroupCode.put("50", "G1");
        paramMapKeyGroupCode.put("70", "G1");

        Map<Integer, Map<String, List<Channel>>> sourceMapSensor = new HashMap<Integer, Map<String, List<Channel>>>();
        sourceMapSensor.put(sensor.getSensorId(), new HashMap<String, List<Channel>>());

        Iterator<String> key迭代器 = sourceMapKeyChannel.keySet().iterator();
        while (key迭代器.hasNext())
        {
            String key = key迭代器.next();
            List<Channel> deleteChannels = new ArrayList<Channel>();
            sourceMapSensor.get(sensor.getSensorId()).put(key, deleteChannels);
            List<Channel> sourceChannels = sourceMapKeyChannel.get(key);

            for (Channel ts : sourceChannels)
            {
                boolean flag = false;
                List<Channel> list = mapTop.get(paramMapKeyGroupCode.get(key));
                for (Channel ch : list)
                {
                    if (ts.getChannelId() == ch.getChannelId())
                    {
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                {
                    isModify = true;
                    deleteChannels.add(ts);
                }
            }
        }
        return sourceMapSensor;
    }

    /**
     * Merges the selections of every key. While the result is still empty, the next key's list is
     * added whole, duplicates included. Later keys add only entries not yet present.
     */
    private List<Channel> getAllCheckedChannels()
    {

        List<Channel> allCheckedChannels = new ArrayList<Channel>();
        for (String key : groupCodeList)
        {
            List<Channel> checkedChannels = mapTop.get(key);
            if (allCheckedChannels.size() == 0)
            {
                allCheckedChannels.addAll(checkedChannels);
                continue;
            }

            for (Channel channel : checkedChannels)
            {
                boolean flag = false;
                for (Channel c : allCheckedChannels)
                {
                    // An id of 0 is taken to mean a ChannelGroup, and the cast below relies on
                    // that.
                    if (channel.getChannelId() == 0)
                    {
                        // When matching a group, entries that are not groups are skipped.
                        if (!(c instanceof ChannelGroup))
                            continue;
                        ChannelGroup cc1 = (ChannelGroup) channel;
                        ChannelGroup cc2 = (ChannelGroup) c;
                        if (cc1.getChannelGroupId() == cc2.getChannelGroupId())
                        {
                            flag = true;
                            break;
                        }
                    }
                    else
                    {
                        if (channel.getChannelId() == c.getChannelId())
                        {
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag)
                    allCheckedChannels.add(channel);
            }
        }
        return allCheckedChannels;
    }

    /**
     * Builds one ControlMatch per key whose selection holds channels passing isSeGuang or of type
     * 2, and sets isselect when it does. The list argument is not read; the data comes from
     * mapTop.
     */
    private List<ControlMatch> createControlMatchs(List<Channel> list, Sensor sensor)
    {
        List<ControlMatch> controlMatchs = new ArrayList<ControlMatch>();

        for (String key : groupCodeList)
        {
            List<Channel> keyList = mapTop.get(key);
            List<Channel> channels = new ArrayList<Channel>();
            for (Channel channel : keyList)
            {
                DebugLog.E_DPID(channel.getName() + "############@@@@@@@@@@@@" + channel.getChannelType());
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())) || channel.getChannelType() == 2)
                    channels.add(channel);
            }


            if (channels.size() > 0)
            {
                isselect = true;
                ControlMatch controlMatch = new ControlMatch();
                controlMatch.setName("");
                // 16388 is the match type written for every match built here.
                controlMatch.setControlMatchType(16388);// create新条款
                controlMatchs.add(controlMatch);
                for (Channel c : channels)
                {
                    ControlMatchChannelItem item = new ControlMatchChannelItem();
                    // A group entry, id 0, is saved by its group id with channel type 1. Other
                    // channels keep their own id and type.
                    if (c.getChannelId() == 0)
                    {
                        item.setChannelId(((ChannelGroup) c).getChannelGroupId());
                        item.setChannelType(1);
                    }
                    else if (item.getChannelType() == 2)
                    {
                        item.setChannelType(2);
                    }
                    else
                    {
                        item.setChannelId(c.getChannelId());
                        item.setChannelType(c.getChannelType());
                    }

                    controlMatch.getMatchItemList().addChannel(item);
                }
                String[] triggerSensorItemParams = null;
                if (key.equalsIgnoreCase("G1"))
                {
                    triggerSensorItemParams = new String[]{"10", "30", "50", "70"};
                }

                // G2 has no params, so a G2 match would be added above without sensor items.
                if (triggerSensorItemParams == null)
                    continue;
                // Each param becomes one trigger item with event logic "02": 10 uses
                // CURTAIN_SE_UP, 30 CURTAIN_SE_DOWN, 50 DIMMER_UP and 70 DIMMER_DOWN. Each state
                // passes through setTState, so the checkbox decides between base and _V2 codes.
                for (String param : triggerSensorItemParams)
                {
                    ControlMatchSensorItem item = new ControlMatchSensorItem();
                    item.setSensorId(sensor.getSensorId());
                    item.setControlMatchId(controlMatch.getControlMatchId());
                    item.setEventLogic("02");// 触发条件
                    item.setParam(param);
                    if (param.equalsIgnoreCase("50"))
                    {
                        item.setState(setTState(Common.DIMMER_UP));
                    }
                    if (param.equalsIgnoreCase("70"))
                    {
                        item.setState(setTState(Common.DIMMER_DOWN));
                    }
                    if (param.equalsIgnoreCase("10"))
                    {
                        item.setState(setTState(Common.CURTAIN_SE_UP));
                    }
                    if (param.equalsIgnoreCase("30"))
                    {
                        item.setState(setTState(Common.CURTAIN_SE_DOWN));
                    }

                    // The light value from the label is attached as state2 only to params 10 and
                    // 50. displayJianWeiSeGuang reads it back from those same two params.
                    String guangyi = MY_Seguan_Tools.getStateByText(seGuang_value_youxia);
                    if (param.equals("10"))
                        item.setState2(guangyi);
                    else if (param.equals("50"))
                        item.setState2(guangyi);

                    item.setGroupId(0);
                    // Every trigger item of every match gets the single condition id from
                    // tiaojianIVs[0].
                    item.setTriggerSensorId(tiaojianIVs[0].getTiaojianID());
                    controlMatch.getMatchItemList().addSensor(item);
                }


            }
        }
        return controlMatchs;
    }

    /**
     * With the checkbox unchecked, a base code is swapped for the _V2 code at the same index; for
     * example, DIMMER_UP becomes DIMMER_UP_V2. Codes missing from s1, or any code while the box is
     * checked, come back unchanged.
     */
    private String setTState(String Scentute)
    {
        String[] s1 = new String[]{Common.DIMMER_UP, Common.DIMMER_DOWN, Common.CURTAIN_SE_NOT, Common.CURTAIN_SE_UP, Common.CURTAIN_SE_DOWN};
        String[] s2 = new String[]{Common.DIMMER_UP_V2, Common.DIMMER_DOWN_V2, Common.CURTAIN_SE_NOT_V2, Common.CURTAIN_SE_UP_V2, Common.CURTAIN_SE_DOWN_V2};
        if (!tiaoguangCB.isChecked())
        {
            for (int i = 0; i < s1.length; i++)
            {
                if (s1[i].equals(Scentute))
                {
                    Scentute = s2[i];
                    break;
                }
            }
        }
        return Scentute;
    }

    public void showDialog(Context context)
    {
        final ShowDialog showDialog = new ShowDialog(context);
        // Java evaluates arguments left to right, so getChannelNameArray removes INFRARED rows
        // from allChannels before getKeyChannelCheckedFlags sizes its array from
        // allChannels.size(). The rows and flags therefore have equal length.
        final tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(this, true, getChannelNameArray(), getKeyChannelCheckedFlags(currentKeyCode));
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener()
        {

            @Override
            public void item_onclick(int index, boolean isCheck)
            {
                // Indices below allChannels.size() are channel rows, and anything higher is
                // treated as an area row under the channels-then-areas layout.
                if (index < allChannels.size())
                    setCurrentCheckedChannel(index, isCheck, view);
                else
                    setCurrentCheckedScene(index, isCheck);

            }
        });
        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener()
        {

            @Override
            public void quexiao()
            {
                // Cancelling only dismisses. The edited copy is dropped at the next opening, which
                // copies mapTop again.
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding()
            {
                // Order matters here. The selection must be in mapTop and on the label before
                // zidongtianjiaZu runs, because that method reads mapTop for currentKeyCode and
                // may replace the selection with a newly created group.
                saveCurrentCheckedChannelsToCatch();
                refreshKeyAndChannel();
                if (showDialog != null)
                    showDialog.dismiss();
                zidongtianjiaZu();
            }

        });
        view.setback();

        // The dialog cannot be dismissed with back or an outside tap, so it closes only through
        // its cancel or confirm buttons.
        showDialog.setCancelable(false);//设置不可取消
        showDialog.setView(view);
    }


    @Override
    public void onClick(View v)
    {
        // Repeated fast taps are ignored, so one tap cannot open two dialogs or start two timers.
        if (isFastDoubleClick())
            return;

        switch (v.getId())
        {
            case R.id.seGuang_value_youxia:
                // The G1 selection is handed to the value chooser, which writes its result into
                // seGuang_value_youxia.
                List<Channel> channels = mapTop.get("G1");

                MY_Seguan_Tools.ShowTishiChushizhi(ActTiaoseTiaoguang.this, getWindowManager().getDefaultDisplay().getWidth(), channels, seGuang_value_youxia);

                break;
            case R.id.shipin_IV:
                shipinUI(1);
                break;

            case R.id.JikongTV:
                // JikongTV is disabled for these 5 seconds and re-enabled when the hint ends or is
                // closed.
                showShuoming(5);
                break;
        }
    }

    /**
     * Opens the tuning dialog seeded from the label. Every send overwrites the label, Logout
     * resets it to "25", and confirm only closes the dialog.
     */
    private void tankuangTiaoshi()
    {
        final ShowView showView = new ShowView(this);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        final DiaLog_tiaoSe_View view = new DiaLog_tiaoSe_View(ActTiaoseTiaoguang.this, width);

        String state = seGuang_value_youxia.getText().toString();
        // The label text "25" is handed to the dialog as "2BC8"; any other text is passed through
        // unchanged.
        if ("25".equals(state))
            state = "2BC8";
        view.setstate(state);
        view.setTiaoshiclickListener(new DiaLog_tiaoSe_View.TiaoshiclickListener()
        {
            @Override
            public void Logout()
            {
                seGuang_value_youxia.setText("25");
                if (showView.dlg != null)
                    showView.dlg.dismiss();
            }

            @Override
            public void send(int Guangdu, int SeWen)
            {
                // Each value is scaled and then offset. For Guangdu 50 and SeWen 50: 50*30/100+35
                // = 50, or "32", and 50*99/100+101 = 150, or "96", giving "3296". With inputs from
                // 0 to 100 the parts stay from 35 to 65 and from 101 to 200. Each part is two
                // lowercase hex digits, so 100 and 100 give "41c8".
                int andu = Guangdu * 30 / 100 + 35;
                int liangdu = SeWen * 99 / 100 + 101;
                String pp = Integer.toHexString(andu) + Integer.toHexString(liangdu);
                seGuang_value_youxia.setText(pp);
            }

            @Override
            public void queding()
            {
                if (showView.dlg != null)
                    showView.dlg.dismiss();
            }
        });
        showView.showDialog2(view);
    }

    private void loadAllChannels()
    {
        // Only channel types accepted by isSeGuang are kept. DuoTongdaoUtil.setAllChannels is
        // called before the area rows are appended.
        allChannels = new ArrayList<Channel>();
        for (Channel c : channelManager.GetAllChannels2())
        {
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(c.getChannelType())))
            {
                allChannels.add(c);
            }
        }
        DuoTongdaoUtil.setAllChannels(this, allChannels);
        // Each area becomes a type-2 pseudo-channel with id -areaId, so area 3 becomes id -3. That
        // is the id that stored area items are negated to in InitData.
        for (Area area : ctAreas)
        {
            Channel channel = new Channel();
            channel.setChannelId(-area.getAreaId());
            channel.setName(area.getName());
            channel.setChannelType(2);
            allChannels.add(channel);
        }
    }

    private void zidongtianjiaZu()
    {
        // The sensor is looked up by address, and the current key's selection is passed with the
        // param set "10-30-50-70".
        Sensor sensor = sensorManager.GetSensor(deviceAddress);
        List<Channel> channels = mapTop.get(currentKeyCode);
        BeiGuangAnjianUtil.setZidongTianjia(this, sensor, "10-30-50-70", channels, null, null, new BeiguangTishiTianjiaListener()
        {
            @Override
            public void toFankuan(int type, Object obj)
            {
                // Callback type 0 carries a new group id. The selection is then replaced by the
                // group rows with that id and stored in mapTop. Other callback types leave the
                // selection unchanged.
                if (type == 0)
                {
                    int zuId = (int) obj;
                    // allChannels is rebuilt as in onCreate, with the seGuang filter and the area
                    // pseudo-channels. Later dialog rows index this list.
                    loadAllChannels();
                    currentCheckedChannelList = new ArrayList<Channel>();
                    for (int i = 0; i < allChannels.size(); i++)
                    {
                        Channel c = allChannels.get(i);
                        if (c instanceof ChannelGroup)
                        {
                            ChannelGroup c1 = (ChannelGroup)c;
                            if (zuId == c1.getChannelGroupId()){
                                currentCheckedChannelList.add(c);
                            }
                        }
                    }
                    saveCurrentCheckedChannelsToCatch();
                    refreshKeyAndChannel();
                }
            }
        });
    }

    /**
     * Reads every control match of the sensor. Only items of this sensor with a state2 that parses
     * as positive hex, on param 10 or 50, set the label, and later items overwrite earlier ones.
     * The trigger id is copied from every item, so the last item read wins.
     */
    public void displayJianWeiSeGuang(int sensorId)
    {
        List<ControlMatch> matchs = null;
        matchs = controlMatchManager.GetAllControlMatchBysensorId(sensorId);
        for (int i = 0; i < matchs.size(); i++)
        {
            for (int j = 0; j < matchs.get(i).getControlMatchSensorItems().size(); j++)
            {
                String state = matchs.get(i).getControlMatchSensorItems().get(j).getState2();

                if (ifSet(state))
                {
                    if (sensorId == matchs.get(i).getControlMatchSensorItems().get(j).getSensorId())
                    {
                        if (matchs.get(i).getControlMatchSensorItems().get(j).getParam().equals("10"))
                        {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_youxia, matchs.get(i).getControlMatchSensorItems().get(j).getState2());
                        }
                        else if (matchs.get(i).getControlMatchSensorItems().get(j).getParam().equals("50"))
                        {
                            MY_Seguan_Tools.setStateOnText(seGuang_value_youxia, matchs.get(i).getControlMatchSensorItems().get(j).getState2());
                        }
                    }
                }
                tiaojianIVs[0].setTiaojianID(matchs.get(i).getControlMatchSensorItems().get(j).getTriggerSensorId());

            }
        }
    }

    /**
     * Unchecks the box at the first stored item of this device that uses a _V2 code, and the loops
     * end there. When no such item exists, the box keeps its layout state.
     */
    private void setTiaoguangCB()
    {
        List<ControlMatch> matchs = controlMatchManager.GetAllControlMatchBysensorId(deviceId);
        for (int i = 0; i < matchs.size(); i++)
        {
            boolean isfinish = false;
            for (int j = 0; j < matchs.get(i).getControlMatchSensorItems().size(); j++)
            {
                ControlMatchSensorItem cmsi = matchs.get(i).getControlMatchSensorItems().get(j);
                if (deviceId == cmsi.getSensorId())
                {
                    if (Common.DIMMER_UP_V2.equalsIgnoreCase(cmsi.getState()) || Common.DIMMER_DOWN_V2.equalsIgnoreCase(cmsi.getState())
                            || Common.CURTAIN_SE_NOT_V2.equalsIgnoreCase(cmsi.getState()) || Common.CURTAIN_SE_UP_V2.equalsIgnoreCase(cmsi.getState())
                            || Common.CURTAIN_SE_DOWN_V2.equalsIgnoreCase(cmsi.getState()))
                    {
                        tiaoguangCB.setChecked(false);
                        isfinish = true;
                        break;
                    }
                }
            }
            if (isfinish)
                break;
        }
    }

    /**
     * Parses the text as a hexadecimal long and reports whether it is above zero. For example,
     * "1A" gives 26 and true, while "0", null, non-hex text or a value beyond long range give
     * false.
     */
    private boolean ifSet(String ControlMatchId)
    {
        boolean flag = false;
        if (ControlMatchId == null)
            return false;
        try
        {
            if (Long.parseLong(ControlMatchId, 16) > 0)
                flag = true;
        }
        catch (Exception ex)
        {

        }
        return flag;
    }

    @Override
    public void Basesave()
    {

        // The steps run in this order, and an exception stops the remaining ones, is printed and
        // keeps the screen open. isgengxinKongzhimoshi is set last; HaoshiZhongzhi reads it to
        // choose how to close.
        saveFailed = false;
        try
        {
            Sensor sensor = saveSensor();
            List<ControlMatch> controlMatchs = convertToControlMatchs(sensor);
            controlMatchManager.UpdateComplexControlMatchBySensor(controlMatchs);
            SceneSensorItemManager sceneSensorSensorItemManager = new SceneSensorItemManager();
            // Scene and area sensor items of this sensor are deleted on every save, so triggers
            // set up elsewhere for it are removed too.
            sceneSensorSensorItemManager.DeleteSceneSensorItemBySensor(sensor.getSensorId());
            removeExistsAreas(sensor);

            // isselect comes from createControlMatchs above, so this must run after
            // convertToControlMatchs.
            if (isselect)
            {
                sensor.setModle(14);
            }
            else
            {
                sensor.setModle(-1);
            }
            if (isModify)
                sensorManager.AddSensor(sensor);
            else
                sensorManager.UpdateSensor(sensor);
            // Receives both selection maps together with an empty list.
            SingleKeySetUtil.setSingleKeySet(this, sensor, new ArrayList<String>(), mapTop, mapAreaTop, null);

            // Runs only after the sensor and its matches are stored, so an exception earlier skips
            // it.
            UP_version.UP_version_save(this, false);
            ConfigManager.UpdateDataSign(1);
            isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(this);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            saveFailed = true;
        }

    }

    @Override
    public void BaseRefresh()
    {
        // Any refresh request simply closes the screen.
        finish();
    }

    private void shipinUI(int isclick)
    {

        // A null sensor gives no URL, which hides the entry or makes a click do nothing.
        YindaoUrlUtil.URLTYPE url = sensor == null ? null : YindaoUrlUtil.getUrl(sensor.getType());
        if (isclick == 1)
        {
            if (url != null)
            {
                YindaoUrlUtil.StartView(this, url);
            }

        }
        else
        {
            if (url != null)
            {
                shipin_IV.setVisibility(View.VISIBLE);
            }
            else
                shipin_IV.setVisibility(View.GONE);

        }
    }

    //提示弹框。time秒后提示消失
    private void showShuoming(int time)
    {
        // The label stays disabled while the hint shows, so a tap cannot stack a second hint and
        // timer.
        JikongTV.setEnabled(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                timer.cancel();
                // The timer runs on its own thread, so re-enabling is posted to the view's thread.
                JikongTV.post(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        JikongTV.setEnabled(true);
                    }
                });

            }
        }, time * 1000);

        // The hint stays for the same time*1000 milliseconds as the timer. Its close icon cancels
        // the timer and re-enables JikongTV at once.
        CookieBar.builder(this).setMessage(getResources().getString(R.string.StrGonggongKaiguan)).setBackgroundColor(R.color.lvse)// 设置背景色

                .setDuration(time * 1000)// 设置显示多少时间，单位毫秒
                .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        hideKeyBoard();
                        timer.cancel();
                        JikongTV.setEnabled(true);
                    }
                }).show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // tubiaoLL is assigned only in initData, which runs 100 ms after onCreate, so it can still
        // be null when the screen closes sooner or initData failed first.
        if (tubiaoLL != null)
            tubiaoLL.Clear();
    }
}
