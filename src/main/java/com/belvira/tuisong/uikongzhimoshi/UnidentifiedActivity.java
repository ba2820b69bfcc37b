/*
 * Edits one control-mode record that is stored in local SQL tables and mirrored on a gateway. The
 * screen has two layouts, chosen by the KONGZHIMOSHIFLAG extra: flag 8 shows the zilist trigger
 * grid with start-mode, condition and device lists, and any other value shows a single door-sensor
 * picker. onCreate binds the views, loads the stored record into the pickers and grids, and
 * registers clicks. baocun validates the screen, packs a ConModelEntity and passes it to
 * SmartSwitchUtil.sendUPList. Gateway replies arrive in sendShebei and ChaxunShebei, which post
 * numbered messages to handler. A successful send runs the environment push in TuisongSSHuanjing,
 * after which message 3 writes the same data locally through SetSQL.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.UnidentifiedEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.xuanzeadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.listener.XuanZhongListener;
import com.belvira.tuisong.listener.XuanzeTubiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelTiaojianManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.DuibiKongzhiMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.ShebeiLiebiaoView;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.uikongzhimoshi.view.WurenZongkongShezhiView;
import com.belvira.tuisong.uikongzhimoshi.view.XianzhiTiaojianView;
import com.belvira.tuisong.uikongzhimoshi.view.XuanzeChufaTubiaoView;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoGridView;
import com.belvira.view.shezhi_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * 无人模式
 */
public class UnidentifiedActivity extends jichuActivity implements View.OnClickListener, SwitchButton.OnToggleChanged, GatewayShebeiListener, Myppw.MyclickListener, XuanzeTubiaoListener, XuanZhongListener {
    /**
     * Number of one-second ticks myRunnable counts before a pending request is treated as timed
     * out. With the 1000 ms repost this is about ten seconds.
     */
    private static final int MAX_COUNT = 10;
    private TitleBarUI titleBarUI;

    private LinearLayout saomiao_leixing_tianjiaLL;
    private TextView saomiao_leixing_tianjiaTV;
    private ImageView saomiao_leixing_tianjiaIV;

    private LinearLayout saomiao_shangdianLL;
    private TextView saomiao_shangdianTV;
    private ImageView saomiao_shangdianIV;

    private LinearLayout ChangjingLL;
    private TextView ChangjingTV;
    private ImageView ChangjingIV;

    private LinearLayout hongwaiyanshiLL, ChufaLL;
    private TextView hongwaiyanshiTV, ChufaTV;
    private ImageView hongwaiyanshiIV, ChufaIV;

    private ImageView QidongfangshiIV;

    private Button baocunBT;
    private LinearLayout Canshu_LL;
    private TextView saomiao_dizhi_tianjiaET;
    private LinearLayout chufaTiaojianLL;
    private LinearLayout QidongfangshiZhuLL,QidongfangshiLL,MenciDanLL, FujianLL,zongkongShezhiLL;
    private TextView xianzhiTiaojian_TV,shebeilistTV,chufaTiaojianTV,kaiguanlistTV,QidongfangshiTV,zongkongShezhiTV;
    private SmartSwitchXuanzeView smartSwitchXuanzeView;//网关选择

    private LinearLayout menciLL;
    private AutoGridView chufaGridView;//触发的组合列表
    private AutoGridView tianjiahuiluGridView;//回路列表
    private xuanzeadapter adapter;

    /**
     * Stored record loaded in initent when ConModelID matches a row, and null for a new record.
     * setStringData strips a "-N" suffix from its AddParam in place. SetSQL updates this same
     * object, not a copy.
     */
    private ConModelEntity conModelEntity;
    private List<Scene> scenes;
    /**
     * Sensors of type MENCICHUANGNEW, reloaded by setStringData. baocun and setView match the
     * door-sensor picker text as name(address) against it. In flag 8 it decides which selected
     * triggers get the control-relationship check.
     */
    private List<Sensor> MenciList;
    /**
     * Delay choices 1..120 with id equal to seconds. They feed the delay picker and turn spare3 or
     * Read_delay back into label text.
     */
    private List<huilu> ACyanshilist;
    /**
     * Timeout choices 1..30 with id equal to minutes. baocun finds the chosen label here to
     * recover the number, and setView uses it to decide istime.
     */
    private List<huilu> huiluList;
    /**
     * Labels for the trigger picker. setChufaList or showTishiXuanze rebuild it before each use,
     * so it follows the current language and sensor type.
     */
    private List<String> ChufaList;

    /**
     * Entries of tianjiahuiluGridView. Their selection is what baocun sends as AClist. initData
     * replaces this list and its adapter on every call, so references held elsewhere go stale.
     */
    private ArrayList<huilu> list;
    private ControlBL controlBL;
    private SensorManager sensorManager;
    private ChannelManager channelManager;
    private ControlModelManager controlModelManager;
    private ControlModelItemManager controlModelItemManager;
    private ControlModelZiItemManager controlModelZiItemManager;
    private ControlModelChanneManager controlModelChanneManager;
    private ControlModelTiaojianManager controlModelTiaojianManager;
    private SceneManager sceneManager;

    /**
     * Id of the stored record being edited, from the KONGZHIMOSHIID extra. -1 means a new record:
     * getUnidentified then returns without querying, and baocun sends the highest local id plus
     * one.
     */
    private int ConModelID = -1;
    /**
     * Mode from the KONGZHIMOSHIFLAG extra, default 6. The value 8 selects the multi-trigger
     * layout and the extra condition and device lists; any other value uses the single door-sensor
     * picker. It is saved as the record's model type and passed with every gateway query and send.
     */
    private int flag;

    private Animation animationIn;

    private Animation animationOut;
    private Myppw myppw;

    private MYProgrssDialog progressDialog;

    /**
     * Gateway-side state for the current request. ChaxunShebei fills it from a query reply for
     * setView. baocun builds it before a send, and SetSQL reads it after message 3.
     */
    private UnidentifiedEntity entity;

    private SmartSwitchUtil smartSwitchUtil;
    private List<ConModelTiaojianEntity> conModelTiaojianEntities;
    /**
     * Rows of the current record from the ControlModelItemManager table, loaded in initData. They
     * mark the list grid and are compared with the gateway's AClist in showDuibi; they stay null
     * when no record is stored.
     */
    private List<ConModelItemEntity> conModelItemEntities;
    /**
     * Rows of the current record from the ControlModelZiItemManager table, loaded by
     * setZengqiangAdapter in flag 8. showDuibi compares them with the gateway's MClist.
     */
    private List<ConModelItemEntity> conModelItemEntities2;
    private List<ConModelItemEntity> conModelItemChannels;
    /**
     * Mirrors the record's AddParam: true exactly when it reads "00". baocun writes "00" back when
     * true and "01" when false, and xianzhiTiaojian passes its negation to the dialog.
     */
    private boolean jinyongflag = true;
    private List<ConModelTiaojianEntity> chufatiaojianlist;//触发条件列表
    /**
     * Start-mode labels for the QidongfangshiLL popup. Position 0 disables the device-list button
     * in setLiebiaoUI, and baocun empties shebeilist when the shown text equals the first label.
     */
    private String[] QidongFangshis = {"酒店", "家庭"};
    //设备列表临时存储
    private List<ConModelItemEntity> kaiguanlist, shebeilist;
    //条件临时存储
    private List<ConModelTiaojianEntity> wuchufaList;//无效触发条件

    /**
     * Ticks counted by myRunnable since the current request started. Every handler case that ends
     * a request resets it to 0, so the next request counts from zero.
     */
    private int currentCount = 0;
    private Handler timeoutHandler = new Handler();
    /**
     * Watchdog: each run checks the count, reposts itself after 1000 ms, then increments. It is
     * posted just before currentCount is reset, so its first run sees 0 and the run that sees 10,
     * about ten seconds later, sends message 2. Whichever request started it, query or save, the
     * timeout therefore arrives as message 2. It keeps reposting until a case calls
     * removeCallbacks, which cases 1, 2, 3, 4 and 8 do.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCount == MAX_COUNT) {
                currentCount = 0;//为下次进入做准备
                handler.sendEmptyMessage(2);//释放
            }
            timeoutHandler.postDelayed(this, 1000);
            currentCount++;//递增

        }
    };
    /**
     * Dispatches the gateway replies, push timer and dialog results on the thread that built the
     * activity. An exception inside any case is printed and swallowed. Returning false lets
     * Handler fall through to its own empty handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {

                    // Query reply stored in entity is applied to the pickers and grids by setView.
                    case 1://查询完成

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;//为下次进入做准备
                        timeoutHandler.removeCallbacks(myRunnable);
                        setView();
                        break;
                    // Timeout path: initData reloads from the local tables and rebuilds list and
                    // adapter. The isError flags are then set on the new list entries, so the
                    // refreshed adapter shows every sensor as unconfirmed.
                    case 2://超时
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;//为下次进入做准备
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.over_time));
                        //超时设置呆滞变灰
                        initData();
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isError = true;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Send and environment push both finished. SetSQL persists this.entity, and
                    // ConfigManager.UpdateDataSign and UP_version mark the configuration as
                    // changed. shezhi_view is refreshed if one exists, and message 5 closes the
                    // screen once the tishiTuisong prompt calls back.
                    case 3://无人模式设置成功
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;//为下次进入做准备
                        timeoutHandler.removeCallbacks(myRunnable);

                        showToast(getResources().getString(R.string.str_setup_succeed));
                        SetSQL(entity, true);
                        ConfigManager.UpdateDataSign(1);
                        UP_version.UP_version_save(UnidentifiedActivity.this, true);
                        if (shezhi_view.view != null){
                            shezhi_view.view.initData();
                        }
                        ControlModelUtil.tishiTuisong(UnidentifiedActivity.this, new FinishListener() {
                            @Override
                            public void tofinish() {

                                handler.sendEmptyMessage(5);
                            }
                        });
                        break;
                    // Send failure reported by sendShebei code 8. Unlike case 2 it keeps the
                    // current screen state and does not reload.
                    case 4://超时
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        currentCount = 0;//为下次进入做准备
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.over_time));
                        break;
                    // Posted from the tishiTuisong callback after a successful save.
                    case 5:
                        finish();
                        break;
                    // Posted after QieHuan_Util reports a successful restore from the showDuibi
                    // dialog, to reload every list from the restored tables.
                    case 7:
                        initData();
                        break;
                    // Send accepted (sendShebei code 0). The watchdog stops here because
                    // TuisongSSHuanjing uses its own 15 s timer.
                    case 8://推送无人模式环境参数
                        currentCount = 0;//为下次进入做准备
                        timeoutHandler.removeCallbacks(myRunnable);
                        TuisongSSHuanjing();
                        break;
                    // Empty query reply in flag 8 mode. ChaxunShebei posts it just before message
                    // 1.
                    case 9:
                        showToast(getResources().getString(R.string.StriTishiSSshengji));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    /**
     * Icons for the three trigger choices, indexed by picker position. setBiaozhiID rewrites index
     * 2 and showTishiXuanze replaces the whole array, so its content depends on the last call.
     */
    private int[] images = {R.drawable.settings, R.drawable.bihe, R.drawable.lakai};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unidentified);
        init();
        initData();
        click();

    }

    /**
     * Binds views and creates the managers that initData, baocun and SetSQL use. It ends with
     * initent, which needs smartSwitchXuanzeView and controlModelManager already assigned.
     */
    private void init() {
        initTitle();
        saomiao_leixing_tianjiaLL = findViewById(R.id.saomiao_leixing_tianjiaLL);
        saomiao_leixing_tianjiaTV = findViewById(R.id.saomiao_leixing_tianjiaTV);
        saomiao_leixing_tianjiaIV = findViewById(R.id.saomiao_leixing_tianjiaIV);

        saomiao_shangdianLL = findViewById(R.id.saomiao_shangdianLL);
        saomiao_shangdianTV = findViewById(R.id.saomiao_shangdianTV);
        saomiao_shangdianIV = findViewById(R.id.saomiao_shangdianIV);

        ChangjingLL = findViewById(R.id.ChangjingLL);
        ChangjingTV = findViewById(R.id.ChangjingTV);
        ChangjingIV = findViewById(R.id.ChangjingIV);

        hongwaiyanshiLL = findViewById(R.id.hongwaiyanshiLL);
        hongwaiyanshiTV = findViewById(R.id.hongwaiyanshiTV);
        hongwaiyanshiIV = findViewById(R.id.hongwaiyanshiIV);

        ChufaLL = findViewById(R.id.ChufaLL);
        ChufaTV = findViewById(R.id.ChufaTV);
        ChufaIV = findViewById(R.id.ChufaIV);

        baocunBT = findViewById(R.id.baocunBT);
        tianjiahuiluGridView = findViewById(R.id.tianjiahuiluGridView);
        Canshu_LL = findViewById(R.id.Canshu_LL);
        saomiao_dizhi_tianjiaET = findViewById(R.id.saomiao_dizhi_tianjiaET);
        smartSwitchXuanzeView = findViewById(R.id.smartSwitchXuanzeView);
        MenciDanLL = findViewById(R.id.MenciDanLL);
        menciLL = findViewById(R.id.menciLL);
        chufaGridView = findViewById(R.id.chufaGridView);
        FujianLL = findViewById(R.id.FujianLL);
        QidongfangshiIV = findViewById(R.id.QidongfangshiIV);
        xianzhiTiaojian_TV = findViewById(R.id.xianzhiTiaojian_TV);
        shebeilistTV = findViewById(R.id.shebeilistTV);
        chufaTiaojianLL = findViewById(R.id.chufaTiaojianLL);
        chufaTiaojianTV = findViewById(R.id.chufaTiaojianTV);
        kaiguanlistTV = findViewById(R.id.kaiguanlistTV);
        QidongfangshiZhuLL = findViewById(R.id.QidongfangshiZhuLL);
        QidongfangshiLL = findViewById(R.id.QidongfangshiLL);
        QidongfangshiTV = findViewById(R.id.QidongfangshiTV);
        zongkongShezhiLL = findViewById(R.id.zongkongShezhiLL);
        zongkongShezhiTV = findViewById(R.id.zongkongShezhiTV);
        myppw = new Myppw(this);
        myppw.setListener(this);
        controlBL = ControlBL.getInstance(this);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        controlModelZiItemManager = new ControlModelZiItemManager();
        controlModelChanneManager = new ControlModelChanneManager();
        controlModelTiaojianManager = new ControlModelTiaojianManager();
        smartSwitchUtil = new SmartSwitchUtil(this);
        initent();

    }

    //初始化选中网关
    private void initent() {
        Intent intent = getIntent();
        String Address = intent.getStringExtra("Address");
        flag = intent.getIntExtra("KONGZHIMOSHIFLAG", 6);
        ConModelID = intent.getIntExtra("KONGZHIMOSHIID", -1);

        // With an id, the first returned row becomes conModelEntity and its gateway is
        // preselected. If no row is found conModelEntity stays null, so the lists behave as for a
        // new record although ConModelID stays set.
        if (ConModelID != -1) {
            ArrayList<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitysByID(ConModelID);
            if (conModelEntities != null && conModelEntities.size() > 0) {
                conModelEntity = conModelEntities.get(0);
                smartSwitchXuanzeView.setAddr(conModelEntity.getGateway());

                // spare2 holds the saved display name. An empty one is replaced by a generated
                // unique name from getname.
                if (!StringTool.getIsNull(conModelEntity.getSpare2())) {
                    smartSwitchXuanzeView.setName(conModelEntity.getSpare2(),ConModelID);
                } else {
                    smartSwitchXuanzeView.setName(getname(),ConModelID);
                }

            }

        } else {
            smartSwitchXuanzeView.setName(getname());
        }

        // An Address extra takes priority over the stored gateway. Without it, a model that was
        // not loaded takes the first type 290 sensor as gateway and a name from getname().
        if (!StringTool.getIsNull(Address)) {
            smartSwitchXuanzeView.setAddr(Address);
        } else if (conModelEntity == null) {
            SensorManager sensorManager = new SensorManager();
            List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
            if (sensors != null && sensors.size() > 0) {
                smartSwitchXuanzeView.setAddr(sensors.get(0).getAddress());
                smartSwitchXuanzeView.setName(getname());
            }
        }
    }

    @Override
    public void initData() {
        //获取无人时设备列表
        ConModelEntity temp = setStringData();
        //获取快关列表或者开关列表
        setShebeiList(temp);
        //条件触发列表
        setTaojianList(temp);
        list = new ArrayList<huilu>();
        List<Sensor> sensors = sensorManager.GetAllSensors();
        for (int j = 0; j < sensors.size(); j++) {
            // Only these six sensor types enter list. MENCICHUANGNEW is left out here but included
            // in zilist, and HONGWAILEIDA is here but not in zilist.
            if (SensorType.JIAOLIUJIEDIAN_SENSOR == sensors.get(j).getType() || SensorType.HONGWAIRENTIGANYING == sensors.get(j).getType() || SensorType.HONGWAIRENTIGANYINGWUYUAN == sensors.get(j).getType() || SensorType.INPUT_SWITCH_SENSOR == sensors.get(j).getType() || SensorType.ENOCEAN_OCCUPANCY_SENSOR == sensors.get(j).getType() || SensorType.HONGWAILEIDA == sensors.get(j).getType()) {
                huilu channels = new huilu();
                channels.setId(sensors.get(j).getSensorId());
                channels.setName(sensors.get(j).getName());
                channels.setDizhi(sensors.get(j).getAddress());
                channels.type = sensors.get(j).getType();
                channels.setIspitch_on(false);
                list.add(channels);
            }
        }

        boolean istisShowHongwai = true;
        // A record with controlmodelid 0 is handled like no stored record: nothing is preselected
        // and the default delay text applies.
        if (temp != null && temp.getControlmodelid() != 0) {
            conModelItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(temp.getControlmodelid());
            for (int i = 0; i < list.size(); i++) {
                boolean ispitch_on = false;
                for (int j = 0; j < conModelItemEntities.size(); j++) {
                    ConModelItemEntity conModelItemEntity = conModelItemEntities.get(j);
                    try {

                        // spare1 holds either a short numeric sensor id or an address. Under 8
                        // characters it is parsed as an int and compared with getId, so "12"
                        // matches sensor id 12; 8 or more characters are compared with the
                        // address, ignoring case. A short non-numeric value throws, and the catch
                        // skips only that row.
                        if (conModelItemEntity.getSpare1() != null) {
                            if (conModelItemEntity.getSpare1().length() < 8) {
                                if (Integer.parseInt(conModelItemEntity.getSpare1()) == list.get(i).getId()) {
                                    ispitch_on = true;
                                }
                            } else {
                                if (conModelItemEntity.getSpare1().equalsIgnoreCase(list.get(i).getDizhi())) {
                                    ispitch_on = true;
                                }
                            }
                        }

                        if (ispitch_on)
                            break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                list.get(i).setIspitch_on(ispitch_on);
            }

            // A non-empty spare3 means setStringData already showed the stored delay, so the
            // default below is skipped.
            istisShowHongwai = StringTool.getIsNull(temp.getSpare3());
            conModelItemChannels = controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(temp.getControlmodelid());
        }
        // The default delay text comes from the first sensor in list that decides it.
        // HONGWAIRENTIGANYINGWUYUAN gives 25, HONGWAILEIDA gives 15, HONGWAIRENTIGANYING is
        // skipped, and any other type gives 20. Example: [HONGWAIRENTIGANYING,
        // JIAOLIUJIEDIAN_SENSOR] skips the first and yields "20". An empty list, or one holding
        // only HONGWAIRENTIGANYING, keeps "4".
        if (istisShowHongwai) {
            String time = "4";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == SensorType.HONGWAIRENTIGANYINGWUYUAN) {
                    time = "25";
                    break;
                } else if (list.get(i).type == SensorType.HONGWAILEIDA) {
                    time = "15";
                    break;
                }
                if (list.get(i).type == SensorType.HONGWAIRENTIGANYING || list.get(i).type == SensorType.HONGWAIRENTIGANYINGWUYUAN) {
                    continue;
                }
                time = "20";
                break;
            }
            hongwaiyanshiTV.setText(time + getResources().getString(R.string.add_device_second));
        }

        // A new adapter on every call. setView and showDuibi notify this one, so they must run
        // after the latest initData.
        adapter = new xuanzeadapter(list, this);
        //大小尺寸
        adapter.setCompact(true);
        adapter.setXuanZhongListener(this);
        tianjiahuiluGridView.setAdapter(adapter);

    }

    //设置配置设备列表
    private void setShebeiList(ConModelEntity temp) {
        // Flag 8 only. Stored channel rows are split by param: rows with a non-empty param go to
        // kaiguanlist, the rest stay in shebeilist. This reverses how SetSQL merges both lists
        // into one table.
        if (flag == 8) {
            QidongfangshiZhuLL.setVisibility(View.VISIBLE);
            kaiguanlist = new ArrayList<>();
            if (temp != null && temp.getControlmodelid() != 0) {
                //获取设备和通道的列表
                shebeilist = controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(temp.getControlmodelid());
                //"1"快关
                for (int i = 0; i < shebeilist.size(); i++) {
                    ConModelItemEntity conModelItemEntity = shebeilist.get(i);
                    try {

                        if (!StringTool.getIsNull(conModelItemEntity.getParam())) {
                            kaiguanlist.add(conModelItemEntity);
                            // Removing while walking forward needs i-- so the element shifted into
                            // slot i is not skipped.
                            shebeilist.remove(i);
                            i--;
                        }
                    } catch (Exception e) {

                    }

                }

                // With no device rows left, start mode 0 is shown and the device-list button
                // disabled; otherwise mode 1 and the button enabled.
                if (shebeilist.size() == 0) {

                    setLiebiaoUI(0);
                } else {
                    setLiebiaoUI(1);
                }
            } else {
                setLiebiaoUI(0);
                shebeilist = new ArrayList<>();

                // New record: kaiguanlist is prefilled with every sensor from
                // GetNotContainTimeSensor except infrared, SMART_SWITCH and MENCICHUANGNEW types.
                // Each gets param "1" and its type in lowercase hex from Integer.toHexString, so
                // 42 becomes "2a".
                List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
                for (int i = 0; i < sensors.size(); i++) {
                    if (!SensorType.isHongwai(sensors.get(i).getType()) && SensorType.SMART_SWITCH != sensors.get(i).getType() && SensorType.MENCICHUANGNEW != sensors.get(i).getType()) {

                        ConModelItemEntity conModelItemChannel = new ConModelItemEntity();
                        conModelItemChannel.setAddress(sensors.get(i).getAddress());
                        conModelItemChannel.setParam("1");
                        conModelItemChannel.setSpare2(Integer.toHexString(sensors.get(i).getType()));
                        kaiguanlist.add(conModelItemChannel);
                    }
                }
            }

        }
    }

    //设置配置条件列表
    private void setTaojianList(ConModelEntity temp) {
        // Flag 8 only. Stored condition rows are split by their type read as hex. Rows above 0x30
        // move to chufatiaojianlist and the rest stay in wuchufaList, mirroring how SetSQL merges
        // both into one table.
        if (flag == 8) {
            chufatiaojianlist = new ArrayList<>();
            if (temp != null && temp.getControlmodelid() != 0) {
                //获取设备和通道的列表
                wuchufaList = controlModelTiaojianManager.GetAllConModelTiaojianEntitysBycontrolmodelid(temp.getControlmodelid());
                for (int i = 0; i < wuchufaList.size(); i++) {
                    ConModelTiaojianEntity conModelTiaojianEntity = wuchufaList.get(i);
                    try {

                        // Example: "31" is 49 and moves, "30" is 48 and stays. An unparsable type
                        // throws, the empty catch ignores it, and the row stays in wuchufaList.
                        if (Integer.parseInt(conModelTiaojianEntity.getType(), 16) > 0x30) {

                            chufatiaojianlist.add(conModelTiaojianEntity);
                            wuchufaList.remove(i);
                            i--;
                        }
                    } catch (Exception e) {

                    }

                }
                // Read after setStringData has cut the "-N" suffix, so a stored "00-3" compares as
                // "00".
                jinyongflag = "00".equalsIgnoreCase(temp.getAddParam());
            } else {
                wuchufaList = new ArrayList<>();
            }


        }
    }

    //设置数据
    private ConModelEntity setStringData() {


        // Fills the picker texts from the local tables and the stored record and sets which layout
        // parts are visible for the flag. It returns the stored record, or null for a new one, to
        // the list builders in initData.
        ConModelEntity conModelEntity = this.conModelEntity;
        scenes = sceneManager.GetAllScenes();
        MenciList = sensorManager.GetAllSensorsByType(SensorType.MENCICHUANGNEW);
        huiluList = new ArrayList<>();

        // Thirty timeout choices with ids 1..30 and labels of the number plus the minute string.
        for (int i = 1; i <= 30; i++) {

            huilu huilu = new huilu();
            huilu.setName(i + getResources().getString(R.string.str_minute));
            huilu.setId(i);
            huiluList.add(huilu);
        }


        if (conModelEntity != null) {
            // An AddParam of the form "XX-N" carries a channel id N. The record keeps "XX" in
            // memory, N goes to zongkongchannelid, and a positive N shows its settings row.
            // Example: "01-4" leaves "01" and channel 4. Because the record is changed in place, a
            // later call finds no "-" and leaves zongkongchannelid as it was. A non-numeric N
            // throws out of this method.
            if (!StringTool.getIsNull(conModelEntity.getAddParam()) && conModelEntity.getAddParam().contains("-")) {
                String[] split = conModelEntity.getAddParam().split("-");
                conModelEntity.setAddParam(split[0]);
                zongkongchannelid = Integer.parseInt(split[1]);
                if (zongkongchannelid > 0) {
                    zongkongShezhiLL.setVisibility(View.VISIBLE);
                }
            }

        }


        // One hundred twenty delay choices with ids 1..120 and labels of the number plus the
        // second string.
        ACyanshilist = new ArrayList<>();
        for (int i = 1; i <= 120; i++) {

            huilu huilu = new huilu();
            huilu.setName(i + getResources().getString(R.string.add_device_second));
            huilu.setId(i);
            ACyanshilist.add(huilu);
        }

        // Flag 8 shows the multi-sensor trigger grid and condition rows and builds zilist. Other
        // flags show only the single door-sensor row.
        if (flag == 8) {
            MenciDanLL.setVisibility(View.GONE);
            menciLL.setVisibility(View.VISIBLE);
            chufaGridView.setVisibility(View.VISIBLE);
            FujianLL.setVisibility(View.VISIBLE);
            chufaTiaojianLL.setVisibility(View.VISIBLE);
            setZengqiangAdapter(conModelEntity);
        } else {//无人
            MenciDanLL.setVisibility(View.VISIBLE);
            menciLL.setVisibility(View.GONE);
            chufaGridView.setVisibility(View.GONE);
            FujianLL.setVisibility(View.GONE);
            chufaTiaojianLL.setVisibility(View.GONE);
            // The first door sensor is the default. A stored window value replaces it, looked up
            // as an id when under 8 characters and as an address otherwise, but only if the found
            // sensor has an address.
            if (MenciList.size() > 0) {
                saomiao_leixing_tianjiaTV.setText(MenciList.get(0).getName() + "(" + MenciList.get(0).getAddress() + ")");
                if (conModelEntity != null && conModelEntity.getWindow() != null) {
                    try {

                        if (conModelEntity.getWindow().length() < 8) {
                            Sensor sensor = sensorManager.GetSensor(Integer.parseInt(conModelEntity.getWindow()));
                            if (!StringTool.getIsNull(sensor.getAddress())) {
                                saomiao_leixing_tianjiaTV.setText(sensor.getName() + "(" + sensor.getAddress() + ")");
                            }
                        } else {
                            Sensor sensor = sensorManager.GetSensor(conModelEntity.getWindow());
                            if (!StringTool.getIsNull(sensor.getAddress())) {
                                saomiao_leixing_tianjiaTV.setText(sensor.getName() + "(" + sensor.getAddress() + ")");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        }

        // Ten minutes is the default text. A stored time replaces it even when it is outside the
        // 1..30 choices.
        saomiao_shangdianTV.setText(10 + getResources().getString(R.string.str_minute));

        if (conModelEntity != null) {
            saomiao_shangdianTV.setText(conModelEntity.getTime() + getResources().getString(R.string.str_minute));
            if (!StringTool.getIsNull(conModelEntity.getSpare3())) {
                // spare3 is the delay in hex seconds, so "1e" is 30. Its label is shown only when
                // the value is one of 1..120.
                int d = Integer.parseInt(conModelEntity.getSpare3(), 16);
                for (int i = 0; i < ACyanshilist.size(); i++) {


                    if (ACyanshilist.get(i).getId() == d) {

                        hongwaiyanshiTV.setText(ACyanshilist.get(i).getName());
                    }
                }
            }


        }

        // The scene text defaults to the first scene. Like window, sceneaddr is read as an id
        // under 8 characters and otherwise looked up as an address with GetSceneByaddr2.
        if (scenes.size() > 0) {

            ChangjingTV.setText(scenes.get(0).getName());
            if (conModelEntity != null && conModelEntity.getSceneaddr() != null) {
                try {

                    if (conModelEntity.getSceneaddr().length() < 8) {
                        Scene scene = sceneManager.GetScene(Integer.parseInt(conModelEntity.getSceneaddr()));
                        ChangjingTV.setText(scene.getName());
                    } else {
                        List<Scene> s = sceneManager.GetSceneByaddr2(conModelEntity.getSceneaddr());
                        if (s != null && s.size() > 0) {
                            ChangjingTV.setText(s.get(0).getName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
        return conModelEntity;
    }

    //设置增强接口
    private void setZengqiangAdapter(ConModelEntity temp) {
        zilist = new ArrayList<>();
        List<Sensor> sensors = sensorManager.GetAllSensors();
        List<ConModelItemEntity> conModelItemEntities = controlModelZiItemManager.GetAllConModelItemEntitys();
        for (int j = 0; j < sensors.size(); j++) {
            if (SensorType.MENCICHUANGNEW == sensors.get(j).getType()
                    || SensorType.JIAOLIUJIEDIAN_SENSOR == sensors.get(j).getType()
                    || SensorType.HONGWAIRENTIGANYING == sensors.get(j).getType()
                    || SensorType.HONGWAIRENTIGANYINGWUYUAN == sensors.get(j).getType()
                    || SensorType.INPUT_SWITCH_SENSOR == sensors.get(j).getType()
                    || SensorType.ENOCEAN_OCCUPANCY_SENSOR == sensors.get(j).getType()
            ) {
                huilu channels = new huilu();
                channels.setId(sensors.get(j).getSensorId());
                channels.setName(sensors.get(j).getName());
                channels.setDizhi(sensors.get(j).getAddress());
                channels.type = sensors.get(j).getType();
                channels.setIspitch_on(false);
                channels.UItype = 1;

                boolean isAdd = true;
                // The first ZiItem row whose spare1 matches decides, using the same id-or-address
                // rule as initData: the same record keeps the sensor, and any other record drops
                // it. A short non-numeric spare1 throws and is skipped silently.
                for (int i = 0; i < conModelItemEntities.size(); i++) {

                    ConModelItemEntity c = conModelItemEntities.get(i);

                    try {

                        if (c.getSpare1() != null) {
                            if (c.getSpare1().length() < 8) {
                                if (Integer.parseInt(c.getSpare1()) == channels.getId()) {
                                    if (temp != null && temp.getControlmodelid() != 0 && temp.getControlmodelid() == c.getControlmodelid()) {
                                        isAdd = true;
                                    } else {
                                        isAdd = false;
                                    }
                                    break;
                                }
                            } else {
                                if (c.getSpare1().equalsIgnoreCase(channels.getDizhi())) {
                                    if (temp != null && temp.getControlmodelid() != 0 && temp.getControlmodelid() == c.getControlmodelid()) {
                                        isAdd = true;
                                    } else {
                                        isAdd = false;
                                    }
                                    break;
                                }
                            }
                        }
                        if (!isAdd)
                            break;

                    } catch (Exception e) {


                    }
                }
                if (isAdd)
                    zilist.add(channels);
            }

        }
        // For a stored record, marks the sensors it already uses and copies each matching row's
        // param, so setBiaozhiID can pick the icon.
        if (temp != null && temp.getControlmodelid() != 0) {
            conModelItemEntities2 = controlModelZiItemManager.GetAllConModelItemEntitysBycontrolmodelid(temp.getControlmodelid());

            if (conModelItemEntities2.size() > 0)
                setChufaList();
            for (int i = 0; i < zilist.size(); i++) {
                boolean ispitch_on = false;
                for (int j = 0; j < conModelItemEntities2.size(); j++) {
                    try {
                        ConModelItemEntity conModelItemChannel = conModelItemEntities2.get(j);
                        if (conModelItemChannel.getSpare1() != null) {
                            if (conModelItemChannel.getSpare1().length() < 8) {
                                if (Integer.parseInt(conModelItemChannel.getSpare1()) == zilist.get(i).getId()) {
                                    ispitch_on = true;
                                }
                            } else {
                                if (conModelItemChannel.getSpare1().equalsIgnoreCase(zilist.get(i).getDizhi())) {
                                    ispitch_on = true;
                                }
                            }
                        }
                        if (ispitch_on) {
                            zilist.get(i).params = conModelItemChannel.getParam();
                            setBiaozhiID(zilist.get(i));
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                zilist.get(i).setIspitch_on(ispitch_on);

            }
        }

        ziadapter = new xuanzeadapter(zilist, this);
        ziadapter.setCompact(true);
        ziadapter.setXuanzeTubiaoListener(this);
        ziadapter.setXuanZhongListener(this);
        // Keeps the extra settings row visible only while at least one zilist entry is selected
        // and every selected entry is MENCICHUANGNEW. Selecting any other type, or clearing all,
        // hides it, and baocun then drops the channel suffix.
        ziadapter.setMYClickListener(new Shezhi_Sousuo_Tianjia_adapter.MYClickListener() {
            @Override
            public void click(View view, boolean isxuanzhong) {
                boolean isxuan = false;
                for (int i = 0; i < zilist.size(); i++) {

                    if (zilist.get(i).ispitch_on()) {
                        isxuan = true;
                        break;
                    }
                }
                if (isxuan) {
                    for (int i = 0; i < zilist.size(); i++) {

                        if (zilist.get(i).type != SensorType.MENCICHUANGNEW) {
                            if (zilist.get(i).ispitch_on()) {
                                isxuan = false;
                                break;
                            }
                        }

                    }
                }

                if (isxuan) {
                    zongkongShezhiLL.setVisibility(View.VISIBLE);
                } else {
                    zongkongShezhiLL.setVisibility(View.GONE);
                }
            }
        });
        chufaGridView.setAdapter(ziadapter);
    }


    private void click() {
        saomiao_leixing_tianjiaLL.setOnClickListener(this);
        saomiao_shangdianLL.setOnClickListener(this);
        ChangjingLL.setOnClickListener(this);
        baocunBT.setOnClickListener(this);
        hongwaiyanshiLL.setOnClickListener(this);
        ChufaLL.setOnClickListener(this);
        xianzhiTiaojian_TV.setOnClickListener(this);
        shebeilistTV.setOnClickListener(this);
        chufaTiaojianTV.setOnClickListener(this);
        kaiguanlistTV.setOnClickListener(this);
        QidongfangshiLL.setOnClickListener(this);
        zongkongShezhiTV.setOnClickListener(this);


    }

    /**
     * Only the left button acts, closing the screen; the other two title callbacks do nothing.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }


            @Override
            public void youbian() {

            }

            @Override
            public void zhongjian() {

            }
        });
    }

    //edit页面设置
    private void setView() {

        if (entity == null)
            return;
        // A gateway address in the reply replaces the one chosen on screen.
        if (!StringTool.getIsNull(entity.getGW())) {
            smartSwitchXuanzeView.setAddr(entity.getGW());
        }
        if (entity.getFlag() == 1) {
            if (flag == 8) {
                // Flag 8: a zilist entry ends up selected exactly when its address appears in
                // MClist, taking that entry's param for its icon. isMC is then set true without a
                // comparison.
                if (entity.MClist != null) {
                    setChufaList();
                    List<huilu> channels = new ArrayList<>();
                    for (int i = 0; i < entity.MClist.size(); i++) {
                        boolean issure = true;
                        for (int j = 0; j < zilist.size(); j++) {
                            if (zilist.get(j).getDizhi().equalsIgnoreCase(entity.MClist.get(i).getAddress())) {
                                issure = false;
                                break;
                            }

                        }
                        if (issure) {
                            huilu channels1 = new huilu();
                            channels1.setDizhi(entity.MClist.get(i).getAddress());
                            channels1.setName(entity.MClist.get(i).getAddress());
                            channels1.setIspitch_on(true);
                            channels1.type = SensorType.MENCICHUANGNEW;
                            try {
                                String s = entity.MClist.get(i).getSpare2();
                                if (!StringTool.getIsNull(s))
                                    channels1.type = Integer.parseInt(s, 16);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            channels.add(channels1);
                        }

                    }

                    for (int i = 0; i < zilist.size(); i++) {

                        zilist.get(i).setIspitch_on(false);
                        for (int j = 0; j < entity.MClist.size(); j++) {
                            if (zilist.get(i).getDizhi().equalsIgnoreCase(entity.MClist.get(j).getAddress())) {
                                zilist.get(i).setIspitch_on(true);
                                zilist.get(i).params = entity.MClist.get(j).getParam();
                                setBiaozhiID(zilist.get(i));
                                break;
                            }
                        }
                    }
                    ziadapter.notifyDataSetChanged();


                }
                entity.isMC = true;
            } else {
                // Single-sensor mode: isMC is true only when the reported address belongs to a
                // known door sensor, which then becomes the shown choice. Otherwise the picker
                // keeps its text.
                boolean isexist = false;
                if (!StringTool.getIsNull(entity.getMC())) {

                    String mc = entity.getMC() + "(" + entity.getMC() + ")";
                    for (int i = 0; i < MenciList.size(); i++) {
                        if (entity.getMC().equalsIgnoreCase(MenciList.get(i).getAddress())) {
                            mc = MenciList.get(i).getName() + "(" + MenciList.get(i).getAddress() + ")";
                            saomiao_leixing_tianjiaTV.setText(mc);
                            isexist = true;
                            break;
                        }
                    }
                }
                entity.isMC = isexist;
            }

            // isVS is true when the reported scene address matches a local scene, whose name is
            // then shown.
            boolean isVs = false;
            if (!StringTool.getIsNull(entity.getVS())) {
                String vs = entity.getVS();

                for (int i = 0; i < scenes.size(); i++) {
                    if (entity.getVS().equalsIgnoreCase(scenes.get(i).getAddr())) {
                        vs = scenes.get(i).getName();

                        ChangjingTV.setText(vs);
                        isVs = true;
                        break;
                    }

                }
            }
            entity.isVS = isVs;


            // The time text always shows the reported value. istime is true only when that value
            // is one of the 1..30 choices, so a reply of 45 is shown but istime stays false.
            saomiao_shangdianTV.setText(entity.getTime() + getResources().getString(R.string.str_minute));

            boolean istime = false;
            for (int i = 0; i < huiluList.size(); i++) {
                if (huiluList.get(i).getId() == entity.getTime()) {
                    saomiao_shangdianTV.setText(entity.getTime() + getResources().getString(R.string.str_minute));

                    istime = true;
                    break;
                }
            }
            entity.istime = istime;
            // The reported delay replaces the label only when it is one of 1..120.
            for (int i = 0; i < ACyanshilist.size(); i++) {
                if (ACyanshilist.get(i).getId() == entity.Read_delay) {

                    hongwaiyanshiTV.setText(entity.Read_delay + getResources().getString(R.string.add_device_second));
                    break;
                }
            }
            // list selection is reset to exactly the addresses in AClist, matched ignoring case.
            // Reported addresses missing from list are not added to the grid.
            if (entity.AClist != null) {
                List<huilu> channels = new ArrayList<>();
                for (int j = 0; j < entity.AClist.size(); j++) {
                    boolean issure = true;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDizhi().equalsIgnoreCase(entity.AClist.get(j).getAddress())) {
                            issure = false;
                            break;
                        }
                    }
                    if (issure) {
                        huilu channels1 = new huilu();
                        channels1.setDizhi(entity.AClist.get(j).getAddress());
                        channels1.setName(entity.AClist.get(j).getAddress());
                        channels1.setIspitch_on(true);
                        channels1.type = SensorType.JIAOLIUJIEDIAN_SENSOR;
                        try {
                            String s = entity.AClist.get(j).getSpare2();
                            if (!StringTool.getIsNull(s))
                                channels1.type = Integer.parseInt(s, 16);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        channels.add(channels1);
                    }

                }

                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIspitch_on(false);
                    for (int j = 0; j < entity.AClist.size(); j++) {
                        if (list.get(i).getDizhi().equalsIgnoreCase(entity.AClist.get(j).getAddress())) {
                            list.get(i).setIspitch_on(true);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            }

        } else {
            // An invalid reply marks every sensor entry isError for the adapter and turns the
            // three pickers red until a new choice resets them in onitem or ShowChangjing.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isError = true;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            setTextColor(saomiao_leixing_tianjiaTV,true);
            setTextColor(ChangjingTV,true);
            setTextColor(saomiao_shangdianTV,true);
        }
    }

    /**
     * Picks the icon for a selected trigger from its param, reversing what showTishiXuanze writes.
     * Empty params leave BiaozhiID unchanged. Note that it writes into the shared images array.
     */
    private void setBiaozhiID(huilu huilu) {
        String params = huilu.params;
        if (!StringTool.getIsNull(params)) {

            int id = 0;
            if (SensorType.JIAOLIUJIEDIAN_SENSOR == huilu.type || SensorType.HONGWAIRENTIGANYING == huilu.type || SensorType.HONGWAIRENTIGANYINGWUYUAN == huilu.type || SensorType.INPUT_SWITCH_SENSOR == huilu.type || SensorType.ENOCEAN_OCCUPANCY_SENSOR == huilu.type) {
                images[2] = R.drawable.ic_baseline_arrow_circle_up_24;
                // The five input and infrared types use three fixed strings that map to positions
                // 0, 1 and 2. Index 2 becomes the arrow icon, and any other string keeps position
                // 0.
                if ("02000000FF030000000004".equals(params)) {
                    id = 0;
                } else if ("01000000FF03".equals(params)) {
                    id = 1;
                } else if ("02000000FF020000000002".equals(params)) {
                    id = 2;
                }
            } else {
                // Other types read the first part of params as hex. A value above 1 gives position
                // 0. Otherwise the part at offset 8 decides: "FF", ignoring case, gives position 1
                // and anything else gives 2.
                images[2] = R.drawable.lakai;
                int j = Integer.parseInt(TouchuanUtil.mySubstring(params, 0, 2), 16);
                if (j > 1) {
                    id = 0;
                } else {
                    if ("FF".equalsIgnoreCase(TouchuanUtil.mySubstring(params, 8, 2))) {
                        id = 1;
                    } else {
                        id = 2;
                    }
                }
            }
            huilu.BiaozhiID = images[id];
        }
    }

    //开始对比
    private void showDuibi(UnidentifiedEntity entity) {
        if (entity == null)
            return;
        List<UIHuanjingSmartSwitchEntity> uiHuanjingSmartSwitchEntities = new ArrayList<>();

        // The reply's sensor address is shown as name(address) when a local sensor has it, and as
        // the raw address otherwise.
        String mc = entity.getMC();
        Sensor sensor = sensorManager.GetSensor(entity.getMC());
        if (sensor != null && sensor.getSensorId() != 0) {
            mc = sensor.getName() + "(" + sensor.getAddress() + ")";
        }
        // Flag 8 compares the trigger list; other flags compare the single door sensor.
        if (flag == 8) {
            StringBuffer stringBuffer = new StringBuffer();
            if (entity.MClist != null) {
                for (int i = 0; i < entity.MClist.size(); i++) {
                    if (stringBuffer.length() != 0) {
                        stringBuffer.append("\n");
                    }
                    stringBuffer.append(entity.MClist.get(i).getAddress());
                }

            }
            UIHuanjingSmartSwitchEntity uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.UIChufaWurenMoshiShebei), stringBuffer.toString(), 0);
            uiHuanjingSmartSwitchEntities.add(uiHuanjingSmartSwitchEntity);
            //计算忠是否用差异
            boolean isError = false;
            // When the sizes match (or either list is null), every stored address must appear in
            // the reply, ignoring case. Different sizes mark the row at once. Example: stored [A,
            // B] against reply [B, A] is equal, while stored [A, B] against reply [A, C] differs.
            if (conModelItemEntities2 == null || (entity.MClist == null || conModelItemEntities2.size() == entity.MClist.size())) {
                for (int i = 0; i < entity.MClist.size(); i++) {
                    DebugLog.E_Z("entity.MClist size" + entity.MClist.get(i).toString());
                }
                for (int i = 0; i < conModelItemEntities2.size(); i++) {
                    DebugLog.E_Z("conModelItemEntities2 " + conModelItemEntities2.get(i).toString());
                }
                //同数量循环对比数据
                if (conModelItemEntities2 != null) {
                    for (int i = 0; i < conModelItemEntities2.size(); i++) {
                        boolean isAVe = true;
                        if (entity.MClist != null) {
                            for (int j = 0; j < entity.MClist.size(); j++) {
                                if (conModelItemEntities2.get(i).getAddress().equalsIgnoreCase(entity.MClist.get(j).getAddress())) {
                                    isAVe = false;
                                    break;
                                }
                            }
                        }
                        if (isAVe) {
                            isError = true;
                            break;
                        }
                    }

                }
            } else {
                isError = true;
            }
            DebugLog.E_Z("门磁list s " + isError);
            // The local column lists each stored trigger as name(address) when a sensor exists,
            // else the raw address, one per line. isMC is forced false so the dialog opens.
            if (isError) {

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < conModelItemEntities2.size(); i++) {

                    if (sb.length() != 0) {
                        sb.append("\n");
                    }
                    DebugLog.E_Z("conModelItemEntities2.get(i).getAddress()--" + conModelItemEntities2.get(i).getAddress());
                    Sensor sensor1 = sensorManager.GetSensor(conModelItemEntities2.get(i).getAddress());
                    if (sensor1 == null || sensor1.getSensorId() == 0) {
                        sb.append(conModelItemEntities2.get(i).getAddress());
                    } else {
                        sb.append(sensor1.getName() + "(" + sensor1.getAddress() + ")");
                    }
                }

                uiHuanjingSmartSwitchEntity.setFuwquqiNeirong(sb.toString());
                //用比较
                uiHuanjingSmartSwitchEntity.flag = 1;
                uiHuanjingSmartSwitchEntity.biaotiflag = 1;
                entity.isMC = false;
                DebugLog.E_Z(uiHuanjingSmartSwitchEntity.getNeirong() + "-menciDuibi-" + uiHuanjingSmartSwitchEntity.getFuwquqiNeirong());
            }


        } else {
            // Single-sensor mode takes isMC from setView. When it is false, the local side is the
            // current picker text.
            UIHuanjingSmartSwitchEntity uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.UIMencichuang), mc, 0);
            uiHuanjingSmartSwitchEntities.add(uiHuanjingSmartSwitchEntity);
            if (!entity.isMC) {
                uiHuanjingSmartSwitchEntity.setFuwquqiNeirong(saomiao_leixing_tianjiaTV.getText().toString().trim());
                uiHuanjingSmartSwitchEntity.flag = 1;
                uiHuanjingSmartSwitchEntity.biaotiflag = 1;
            }
        }


        // The time row differs when setView found the reported time outside the picker choices.
        UIHuanjingSmartSwitchEntity uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.UIShibieChaoshiShijian), entity.getTime() + getResources().getString(R.string.str_minute), 0);
        if (!entity.istime) {
            uiHuanjingSmartSwitchEntity.setFuwquqiNeirong(saomiao_shangdianTV.getText().toString().trim());
            uiHuanjingSmartSwitchEntity.flag = 1;
            uiHuanjingSmartSwitchEntity.biaotiflag = 1;
        }
        uiHuanjingSmartSwitchEntities.add(uiHuanjingSmartSwitchEntity);


        // The reply scene is shown as name(addr) when a local scene has that address.
        String vs = entity.getVS();
        List<Scene> scenes = sceneManager.GetSceneByaddr2(entity.getVS());
        if (scenes != null && scenes.size() > 0) {
            Scene scene = scenes.get(0);
            vs = scene.getName() + "(" + scene.getAddr() + ")";
        }
        uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.UIChufaChangjing), vs, 0);
        uiHuanjingSmartSwitchEntities.add(uiHuanjingSmartSwitchEntity);
        if (!entity.isVS) {

            uiHuanjingSmartSwitchEntity.setFuwquqiNeirong(ChangjingTV.getText().toString().trim());
            uiHuanjingSmartSwitchEntity.flag = 1;
            uiHuanjingSmartSwitchEntity.biaotiflag = 1;
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (entity.AClist != null) {
            for (int i = 0; i < entity.AClist.size(); i++) {
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append(entity.AClist.get(i).getAddress());


            }

        }
        uiHuanjingSmartSwitchEntity = new UIHuanjingSmartSwitchEntity(getResources().getString(R.string.act_device_adjust_trigger_on_delay_off), stringBuffer.toString(), 0);
        uiHuanjingSmartSwitchEntities.add(uiHuanjingSmartSwitchEntity);


        //计算忠是否用差异
        boolean isError = false;
        // The same set comparison as for MClist, between AClist and the stored list rows.
        if (conModelItemEntities == null || (entity.AClist == null || conModelItemEntities.size() == entity.AClist.size())) {

            //同数量循环对比数据
            if (conModelItemEntities != null) {
                for (int i = 0; i < conModelItemEntities.size(); i++) {
                    boolean isAVe = true;
                    if (entity.AClist != null) {
                        for (int j = 0; j < entity.AClist.size(); j++) {
                            if (conModelItemEntities.get(i).getAddress().equalsIgnoreCase(entity.AClist.get(j).getAddress())) {
                                isAVe = false;
                                break;
                            }
                        }
                    }
                    if (isAVe) {
                        isError = true;
                        break;
                    }
                }

            }
        } else {
            isError = true;
        }
        if (isError) {

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < conModelItemEntities.size(); i++) {

                if (sb.length() != 0) {
                    sb.append("\n");
                }

                Sensor sensor2 = sensorManager.GetSensor(conModelItemEntities.get(i).getAddress());
                if (sensor2 == null || sensor2.getSensorId() == 0) {
                    sb.append(conModelItemEntities.get(i).getAddress());
                } else {
                    sb.append(sensor2.getName() + "(" + sensor2.getAddress() + ")");
                }
            }

            uiHuanjingSmartSwitchEntity.setFuwquqiNeirong(sb.toString());
            //用比较
            uiHuanjingSmartSwitchEntity.flag = 1;
            uiHuanjingSmartSwitchEntity.biaotiflag = 1;
            DebugLog.E_Z(uiHuanjingSmartSwitchEntity.getNeirong() + "-hongwaiduibi-" + uiHuanjingSmartSwitchEntity.getFuwquqiNeirong());
        }

        DebugLog.E_Z(isError + "---" + entity.isVS + "\n" + entity.isMC + "\n" + entity.istime);
        // Any differing part (sensor lists, scene, door sensor or time) opens the dialog; an
        // identical state shows nothing.
        if (isError || !entity.isVS || !entity.isMC || !entity.istime) {

            final ShowDialog showDialog = new ShowDialog(this);
            DuibiKongzhiMoshiView duibiKongzhiMoshiView = new DuibiKongzhiMoshiView(this);
            duibiKongzhiMoshiView.Bangding(uiHuanjingSmartSwitchEntities);
            duibiKongzhiMoshiView.setTuisongZongjieListener(new TuisongZongjieListener() {
                @Override
                public void TuisongZongjie(boolean isSuss) {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    if (isSuss) {//选中
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {


                                if (conModelItemEntities != null) {
                                    for (int j = 0; j < conModelItemEntities.size(); j++) {
                                        if (!StringTool.getIsNull(conModelItemEntities.get(j).getAddress()) && conModelItemEntities.get(j).getAddress().equalsIgnoreCase(list.get(i).getDizhi())) {
                                            list.get(i).setIspitch_on(true);
                                            break;
                                        }
                                    }
                                }


                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (zilist != null) {
                            for (int i = 0; i < zilist.size(); i++) {


                                if (conModelItemEntities2 != null) {
                                    for (int j = 0; j < conModelItemEntities2.size(); j++) {
                                        if (!StringTool.getIsNull(conModelItemEntities2.get(j).getAddress()) && conModelItemEntities2.get(j).getAddress().equalsIgnoreCase(zilist.get(i).getDizhi())) {
                                            zilist.get(i).setIspitch_on(true);
                                            break;
                                        }
                                    }
                                }


                            }
                        }
                        if (ziadapter != null)
                            ziadapter.notifyDataSetChanged();
                        baocun();//选中之后提交
                    }
                }
            });
            duibiKongzhiMoshiView.setMySwitchListener(new MySwitchListener() {
                @Override
                public void queding(Object object) {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    // Choice 1 opens the gateway status screen with FLAGDATA 3. Any other id
                    // re-downloads the current house through QieHuan_Util; add_SHANGCHUAN runs
                    // whatever the result, and result 1 posts message 7 to reload.
                    int id = (Integer) object;
                    if (id == 1) {
                        Intent intent = new Intent(UnidentifiedActivity.this, XitongZhuangtaiWangguanActivity.class);
                        intent.putExtra("FLAGDATA", 3);
                        startActivity(intent);
                    } else {
                        //无人页面退出复原项目配置
                        QieHuan_Util qieHuan_util = new QieHuan_Util(UnidentifiedActivity.this);
                        fangjian f = qieHuan_util.GET_F();
                        //直接走切换
                        qieHuan_util.xiazai_New(f.getHouseid(), f.getName(), new HuiFuFile_Util.huifu_Listener() {
                            @Override
                            public void on_wancheng(Object o) {
                                qieHuan_util.add_SHANGCHUAN();//上传标记
                                int flag = (int) o;//--- 0 失败 1 成功
                                if (flag == 1) {
                                    //成功
                                    handler.sendEmptyMessage(7);

                                }
                            }
                        });
                    }

                }

                @Override
                public void quxiao() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
            });
            showDialog.setCancelable(false);
            showDialog.setView(duibiKongzhiMoshiView);

        }
    }

    /**
     * Maroon marks a value that did not match the reply; the normal colour is restored after a new
     * choice. A null view is ignored.
     */
    private void setTextColor(TextView tv, boolean isError) {
        if (tv != null) {
            if (isError) {
                tv.setTextColor(getResources().getColor(R.color.maroon));
            } else {
                tv.setTextColor(getResources().getColor(R.color.bi_80000000));
            }
        }
    }

    //开始查询
    private void getUnidentified() {
        if (ConModelID == -1) {
            return;
        }
        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr)) {
            return;
        }
        progressDialog = MYProgrssDialog.createProgrssDialog(UnidentifiedActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        timeoutHandler.post(myRunnable);
        currentCount = 0;


        smartSwitchUtil.setGatewayShebeiListener(this);
        smartSwitchUtil.smartSwitchChaxun(addr, flag);


    }

    @Override
    public void onClick(View v) {
        List<String> list = new ArrayList<>();
        switch (v.getId()) {
            case R.id.saomiao_leixing_tianjiaLL://选择门磁窗
                list = new ArrayList<>();
                if (MenciList != null) {
                    for (int i = 0; i < MenciList.size(); i++) {
                        list.add(MenciList.get(i).getName() + "(" + MenciList.get(i).getAddress() + ")");
                    }
                }
                myppw.ShowXuanze(list, saomiao_leixing_tianjiaTV);
                break;

            case R.id.saomiao_shangdianLL:
                list = new ArrayList<>();
                if (huiluList != null) {
                    for (int i = 0; i < huiluList.size(); i++) {
                        list.add(huiluList.get(i).getName());
                    }
                }
                myppw.ShowXuanze(list, saomiao_shangdianTV);
                break;
            case R.id.ChangjingLL:
                ShowChangjing();

                break;
            case R.id.xianzhiTiaojian_TV:
                xianzhiTiaojian();
                break;
            case R.id.shebeilistTV:
                shebeiList(false);

                break;
            case R.id.chufaTiaojianTV:
                chufaTiaojian();

                break;
            case R.id.kaiguanlistTV:
                kaiguanList();

                break;
            case R.id.hongwaiyanshiLL:
                list = new ArrayList<>();
                if (ACyanshilist != null) {
                    for (int i = 0; i < ACyanshilist.size(); i++) {
                        list.add(ACyanshilist.get(i).getName());
                    }
                }
                myppw.ShowXuanze(list, hongwaiyanshiTV);
                break;
            // ChufaList is rebuilt on each click so its language follows the current setting.
            case R.id.ChufaLL:
                setChufaList();
                myppw.ShowXuanze(ChufaList, ChufaTV);

                break;
            case R.id.QidongfangshiLL:

                list = new ArrayList<>();
                for (String s : QidongFangshis) {
                    list.add(s);
                }

                myppw.showtankuang(list, QidongfangshiTV,QidongfangshiIV);
                break;
            case R.id.baocunBT:
                baocun();

                break;
            case R.id.zongkongShezhiTV:
                zongkong();
                break;


        }
    }

    /**
     * Channel id for the extra settings row. It is parsed from the "-N" suffix of the stored
     * AddParam and changed by the zongkong dialog. 0 means none; baocun appends it only when
     * positive and the row is visible.
     */
    private int zongkongchannelid = 0;

    /**
     * Dialog preset with the current channel. Confirming stores the int it returns; cancelling
     * keeps the old value. Nothing is saved until baocun.
     */
    private void zongkong() {

        final ShowDialog showDialog = new ShowDialog(UnidentifiedActivity.this);
        WurenZongkongShezhiView shezhi_view = new WurenZongkongShezhiView(UnidentifiedActivity.this);
        shezhi_view.setzongkonUI(zongkongchannelid);
        shezhi_view.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                zongkongchannelid = (int) object;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(shezhi_view);

    }

    /**
     * Scene picker that preselects the last scene whose name equals the current text, ignoring
     * case, else index 0. Shezhireturn opens the scene editor for the returned position if it is
     * still inside scenes. Confirming changes only the shown name, which baocun maps back to an
     * address.
     */
    private void ShowChangjing() {
        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        SelectXiangqingView siriView = new SelectXiangqingView(UnidentifiedActivity.this);
        List<SelectXiangqingEntity> selectXiangqingEntities = new ArrayList<>();
        String string = ChangjingTV.getText().toString();

        int index = 0;
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            if (scene.getName().equalsIgnoreCase(string))
                index = i;
            SelectXiangqingEntity selectXiangqingEntity = new SelectXiangqingEntity();

            selectXiangqingEntity.setAddr(scene.getAddr());
            selectXiangqingEntity.setName(scene.getName());
            selectXiangqingEntity.setType(0);
            selectXiangqingEntity.setPosition(i);

            selectXiangqingEntities.add(selectXiangqingEntity);

        }

        siriView.setList(selectXiangqingEntities, index);
        siriView.setShezhiListener(new ShezhiListener() {

            @Override
            public void Shezhireturn(Object massage) {
                SelectXiangqingEntity selectXiangqingEntity = (SelectXiangqingEntity) massage;

                int i = selectXiangqingEntity.getPosition();
                if (scenes.size() > i) {
                    Intent intent = new Intent(UnidentifiedActivity.this, xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId", scenes.get(i).getId());

                    startActivity(intent);

                }
            }

        });
        siriView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
                SelectXiangqingEntity selectXiangqingEntity = (SelectXiangqingEntity) object;

                ChangjingTV.setText(selectXiangqingEntity.getName());
                setTextColor(ChangjingTV,false);


            }

            @Override
            public void quxiao() {
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }

            }
        });
        shezhi_show.setShowStyle(1);
        shezhi_show.setView(siriView, 80);

    }

    /**
     * Three trigger labels in Chinese or English, chosen by YuyanUtil. Their positions match
     * images and the params written in showTishiXuanze.
     */
    private void setChufaList() {
        ChufaList = new ArrayList<>();
        if (YuyanUtil.GetIsZhong(UnidentifiedActivity.this)) {
            ChufaList.add("闭合/分离");
            ChufaList.add("闭合");
            ChufaList.add("分离");
        } else {
            ChufaList.add("ALL");
            ChufaList.add("Closure");
            ChufaList.add("Separation");
        }
    }

    /**
     * Validates the screen, turns shown text back into ids and addresses, and sends the result to
     * the gateway. The local tables change only later, in SetSQL after message 3. Every failed
     * check shows a toast and returns before the progress dialog and watchdog start; a missing
     * gateway returns silently.
     */
    private void baocun() {
        UnidentifiedEntity entity = new UnidentifiedEntity();
        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr)) {
            return;
        }
        entity.setGW(addr);
        entity.setFlag(1);//1有效 0无效
        String time = saomiao_shangdianTV.getText().toString().trim();
        String scene = ChangjingTV.getText().toString().trim();
        String windows = saomiao_leixing_tianjiaTV.getText().toString().trim();
        String readyTime = hongwaiyanshiTV.getText().toString().trim();//检测到延时时间的参数

        if (StringTool.getIsNull(scene)) {

            showToast(getResources().getString(R.string.StrselectChangjing));
            return;
        }
        // Single-sensor mode needs a door sensor. It refuses one for which
        // getWurenChufaKaiguanGuanxi returns true; here the check gets the picker text, and it
        // runs again below on the resolved address.
        if (flag != 8) {
            if (StringTool.getIsNull(windows)) {

                showToast(getResources().getString(R.string.StrselectMencichuang));
                return;
            }
                boolean iswchufa = ControlModelUtil.getWurenChufaKaiguanGuanxi(this, windows);

                if (iswchufa) {
                    if (!YuyanUtil.GetIsZhong(this)) {

                        showToast("The door magnetic device triggering the unmanned mode has a control relationship when it is closed, which will affect the control effect of the unmanned mode. Please clear the control relationship before handling");
                        return;
                    } else {
                        showToast("触发无人模式的门磁设备存在闭合时控制关系，这将影响无人模式的控制效果，请清除控制关系后再处理");
                        return;
                    }
            }

        } else {
            // Flag 8 needs one to eight selected zilist sensors; the door-sensor toast is shown
            // for both zero and more than eight.
            List<String> addrs = new ArrayList<>();
            for (int i = 0; i < zilist.size(); i++) {
                if (zilist.get(i).ispitch_on()) {

                    addrs.add(zilist.get(i).getDizhi());
                }
            }
            if (addrs.size() == 0 || addrs.size() > 8) {//超过八个控制通道
                showToast(getResources().getString(R.string.StrselectMencichuang));
                return;
            }
        }


        // The delay and time texts are matched by exact label against the picker lists. A text not
        // found there leaves Read_delay or time at the entity's initial value.
        if (ACyanshilist != null) {
            for (int i = 0; i < ACyanshilist.size(); i++) {
                if (readyTime.equals(ACyanshilist.get(i).getName())) {

                    entity.Read_delay = ACyanshilist.get(i).getId();
                    break;
                }
            }
        }
        if (huiluList != null) {
            for (int i = 0; i < huiluList.size(); i++) {
                if (time.equals(huiluList.get(i).getName())) {

                    entity.setTime(huiluList.get(i).getId());
                    break;
                }
            }
        }
        // The scene text is replaced by the address of the first scene with exactly that name. If
        // none matches, the name itself is sent, so the check below fails only when the matched
        // scene has an empty address.
        entity.setVS(scene);
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                if (scene.equals(scenes.get(i).getName())) {
                    entity.setVS(scenes.get(i).getAddr());
                    break;
                }
            }
        }
        if (StringTool.getIsNull(entity.getVS())) {
            showToast(getResources().getString(R.string.StrChangjingXunidizhi));
            return;
        }

        // MC starts as the picker text and becomes the address when the text equals a door
        // sensor's name(address).
        entity.setMC(windows);

        for (int i = 0; i < MenciList.size(); i++) {
            if (windows.equals(MenciList.get(i).getName() + "(" + MenciList.get(i).getAddress() + ")")) {
                entity.setMC(MenciList.get(i).getAddress());
                break;
            }
        }
        // Selected list sensors become AClist entries with address and hex type; one to eight are
        // required.
        List<ConModelItemEntity> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ispitch_on()) {
                ConModelItemEntity entity1 = new ConModelItemEntity();
                entity1.setAddress(list.get(i).getDizhi());
                entity1.setSpare2(Integer.toHexString(list.get(i).type));
                temp.add(entity1);
            }
        }

        if (temp.size() == 0 || temp.size() > 8) {
            showToast(getResources().getString(R.string.UIHongwaiChuanganqi));
            return;
        } else {
            String[] arry = new String[temp.size()];
            for (int i = 0; i < arry.length; i++) {

                arry[i] = temp.get(i).getAddress();
            }

            entity.setAC(arry);
            entity.AClist = temp;
        }

        if (flag != 8) {

            boolean iswchufa = ControlModelUtil.getWurenChufaKaiguanGuanxi(this, entity.getMC());

            if (iswchufa) {
                if (!YuyanUtil.GetIsZhong(this)) {

                    showToast("The door magnetic device triggering the unmanned mode has a control relationship when it is closed, which will affect the control effect of the unmanned mode. Please clear the control relationship before handling");
                    return;
                } else {
                    showToast("触发无人模式的门磁设备存在闭合时控制关系，这将影响无人模式的控制效果，请清除控制关系后再处理");
                    return;

                }
            }

        }


        // MClist carries the selected zilist sensors with their params. Each one found in
        // MenciList is checked for a control relationship, and the first hit stops the save with a
        // toast naming that sensor.
        if (flag == 8) {
            List<ConModelItemEntity> temp3 = new ArrayList<>();
            for (int i = 0; i < zilist.size(); i++) {
                if (zilist.get(i).ispitch_on()) {
                    ConModelItemEntity entity1 = new ConModelItemEntity();
                    entity1.setAddress(zilist.get(i).getDizhi());
                    entity1.setSpare2(Integer.toHexString(zilist.get(i).type));
                    entity1.setParam(zilist.get(i).params);

                    temp3.add(entity1);
                }
            }

            for (int i = 0; i < temp3.size(); i++) {
                ConModelItemEntity conModelItemEntity = temp3.get(i);
                Sensor sensor = null;
                for (int j = 0; j < MenciList.size(); j++) {
                    if (conModelItemEntity.getAddress() != null && conModelItemEntity.getAddress().equalsIgnoreCase(MenciList.get(j).getAddress())) {
                        sensor = MenciList.get(j);
                        break;
                    }
                }
                if (sensor != null) {
                    boolean iswchufa = ControlModelUtil.getWurenChufaKaiguanGuanxi(this, sensor.getAddress());

                    if (iswchufa) {
                        int type = sensor.getType();
                        if (!YuyanUtil.GetIsZhong(this)) {
                            if (type == SensorType.MENCICHUANGNEW) {

                                showToast("The door magnetic device " + sensor.getName() + " triggering the unmanned mode has a control relationship when closed, which will affect the control effect of the unmanned mode. Please clear the control relationship before handling");
                            }else {
                                showToast("The Infrared device " + sensor.getName() + " triggering the unmanned mode has a control relationship when closed, which will affect the control effect of the unmanned mode. Please clear the control relationship before handling");
                            }
                        } else {
                            if (type == SensorType.MENCICHUANGNEW) {

                                showToast("触发无人模式的门磁设备“" + sensor.getName() + "”存在闭合时控制关系，这将影响无人模式的控制效果，请清除控制关系后再处理");
                            }else {
                                showToast("触发无人模式的红外设备“" + sensor.getName() + "”存在无人时控制关系，这将影响无人模式的控制效果，请清除控制关系后再处理");
                            }
                        }
                        return;
                    }
                }
            }

            // With the first start mode shown, the device list is emptied before sending.
            // shebeilist itself is cleared, not a copy.
            if (QidongFangshis[0].equals(QidongfangshiTV.getText().toString())) {
                if (shebeilist != null) {
                    shebeilist.clear();
                }
            }
            // Clist, Tlist, Slist and CFlist are assigned the same list objects as shebeilist,
            // wuchufaList, kaiguanlist and chufatiaojianlist, not copies.
            entity.MClist = temp3;
            if (shebeilist != null) {
                entity.Clist = shebeilist;
            }
            if (wuchufaList != null) {
                entity.Tlist = wuchufaList;
            }
            if (kaiguanlist != null) {
                entity.Slist = kaiguanlist;
            }
            if (chufatiaojianlist != null) {
                entity.CFlist = chufatiaojianlist;
            }
        }

        // From here a request is pending: the watchdog runs, and this.entity is kept for SetSQL in
        // message 3.
        progressDialog = MYProgrssDialog.createProgrssDialog(UnidentifiedActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        this.entity = entity;

        ConModelEntity conModelEntity = new ConModelEntity();

        conModelEntity.setGateway(entity.getGW());
        conModelEntity.setTime(entity.getTime());
        conModelEntity.setSceneaddr(entity.getVS());

        conModelEntity.setWindow(entity.getMC());
        // The delay is sent as hex seconds, so 20 becomes "14".
        conModelEntity.setSpare3(Integer.toHexString(entity.Read_delay));
        conModelEntity.setModelType(flag);
        conModelEntity.setChannellist(entity.Clist);
        conModelEntity.setTiaojianlist(entity.Tlist);
        conModelEntity.setSensorlist(entity.Slist);
        conModelEntity.setChufalist(entity.CFlist);
        // AddParam is "00" or "01" from jinyongflag, plus "-N" when the channel row is visible and
        // N is positive, for example "01-4". entity.AddParam keeps that combined value for SetSQL.
        conModelEntity.setAddParam(jinyongflag ? "00" : "01");


        conModelEntity.setList(entity.AClist);
        conModelEntity.setZilist(entity.MClist);



        if (zongkongShezhiLL.getVisibility() == View.VISIBLE && zongkongchannelid > 0) {
            conModelEntity.setAddParam(conModelEntity.getAddParam() + "-" + zongkongchannelid);
            entity.AddParam = conModelEntity.getAddParam();
        }
        smartSwitchUtil.setGatewayShebeiListener(this);
        // delmaps holds gateway record ids with no local record of this flag, collected by
        // ChaxunShebei, and they are passed along for deletion. It stays null, and delids too,
        // until a non-empty query reply arrives.
        List<Integer> delids = null;
        if (delmaps != null) {
            delids = new ArrayList<>();
            for (Integer ss : delmaps.keySet()) {
                delids.add(ss);
            }
        }
        // A loaded record with a set ConModelID keeps its id; otherwise the highest local id plus
        // one is sent.
        if (this.conModelEntity != null && ConModelID != -1) {
            smartSwitchUtil.sendUPList(entity.getGW(), flag, conModelEntity, this.conModelEntity.getControlmodelid(), delids);
        } else {
            int maxId = controlModelManager.GetMaxId();
            smartSwitchUtil.sendUPList(entity.getGW(), flag, conModelEntity, maxId + 1, delids);
        }
    }

    /**
     * Writes the sent configuration into the local tables. It inserts a new parent row or updates
     * this.conModelEntity in place, then deletes all child rows of that id and inserts them again
     * from entity's lists. It runs only after the gateway accepted the send, and isupdate affects
     * only spare1.
     */
    private void SetSQL(UnidentifiedEntity entity, boolean isupdate) {
        ConModelEntity conModelEntity = new ConModelEntity();
        conModelEntity.setModelType(flag);
        boolean insert = false;
        // A new row is inserted only when there is neither an id nor a loaded record; otherwise
        // the loaded object is changed and updated.
        if (ConModelID == -1&&this.conModelEntity==null) {
            insert = true;
        }else {
            conModelEntity = this.conModelEntity;
        }
        DebugLog.E_Z("flag==" + flag);
        conModelEntity.setGateway(entity.getGW());
        // Scene and window are stored as addresses, and only when the local scene or sensor is
        // found. Otherwise an updated record keeps its old values.
        List<Scene> scenes = sceneManager.GetSceneByaddr2(entity.getVS());
        if (scenes != null && scenes.size() > 0) {
            conModelEntity.setSceneaddr("" + scenes.get(0).getAddr());
        }

        Sensor sensor = sensorManager.GetSensor(entity.getMC());
        if (sensor != null && sensor.getSensorId() != 0) {
            conModelEntity.setWindow("" + sensor.getAddress());
        }
        conModelEntity.setTime(entity.getTime());
        if (flag == 8) {
            conModelEntity.setAddParam(jinyongflag ? "00" : "01");

        }
        // A zero delay leaves spare3 as it was.
        if (entity.Read_delay != 0) {

            conModelEntity.setSpare3(Integer.toHexString(entity.Read_delay));
        }
        // The combined "XX-N" value from baocun replaces the plain "00" or "01".
        if (!StringTool.getIsNull(entity.AddParam)) {
            conModelEntity.setAddParam(entity.AddParam);
        }
        // The name comes from the gateway picker view; an empty one falls back to getname below.
        conModelEntity.setSpare2(smartSwitchXuanzeView.getName());

        if (insert) {
            if (StringTool.getIsNull(conModelEntity.getSpare2())){
                conModelEntity.setSpare2(getname());
            }
            conModelEntity.setControlmodelid(controlModelManager.add_entity(conModelEntity));
        } else {
            // With isupdate, any spare1 other than "" (including null) becomes "".
            if (isupdate && (!"".equalsIgnoreCase(conModelEntity.getSpare1()) || "0".equalsIgnoreCase(conModelEntity.getSpare1()))) {
                conModelEntity.setSpare1("");
            }
            if (StringTool.getIsNull(conModelEntity.getSpare2())){
                conModelEntity.setSpare2(getname());
            }

            controlModelManager.Update(conModelEntity);

        }

        // Children are replaced wholesale: all four tables are deleted by controlmodelid, then
        // filled again, so rows missing from entity disappear.
        if (!insert) {
            controlModelItemManager.delete_entity(conModelEntity.getControlmodelid());
            controlModelZiItemManager.delete_entity(conModelEntity.getControlmodelid());
            controlModelTiaojianManager.delete_entity(conModelEntity.getControlmodelid());
            controlModelChanneManager.delete_entity(conModelEntity.getControlmodelid());
        }

        // spare1 and spare2 are set only when a local sensor has the address. spare1 then holds
        // the address, which initData matches as an address when it has 8 or more characters.
        if (entity.AClist != null)
            for (int i = 0; i < entity.AClist.size(); i++) {
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(entity.AClist.get(i).getAddress());
                conModelItemEntity.setControlmodelid(conModelEntity.getControlmodelid());


                Sensor sensor2 = sensorManager.GetSensor(entity.AClist.get(i).getAddress());
                if (sensor2 != null && sensor2.getSensorId() != 0) {
                    conModelItemEntity.setSpare1("" + sensor2.getAddress());
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor2.getType()));

                }
                controlModelItemManager.add_entity(conModelItemEntity);
            }
        if (entity.MClist != null)
            for (int i = 0; i < entity.MClist.size(); i++) {
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(entity.MClist.get(i).getAddress());
                conModelItemEntity.setControlmodelid(conModelEntity.getControlmodelid());
                conModelItemEntity.setParam(entity.MClist.get(i).getParam());

                Sensor sensor2 = sensorManager.GetSensor(entity.MClist.get(i).getAddress());
                if (sensor2 != null && sensor2.getSensorId() != 0) {
                    conModelItemEntity.setSpare1("" + sensor2.getAddress());
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor2.getType()));

                }
                controlModelZiItemManager.add_entity(conModelItemEntity);
            }

        // Conditions and channel lists exist only in flag 8.
        if (flag != 8)
            return;
        // Tlist and CFlist share one table; setTaojianList separates them again by the 0x30 type
        // rule. addAll appends into Tlist itself, which is the wuchufaList object assigned in
        // baocun.
        if (entity.Tlist != null) {
            if (entity.CFlist != null) {
                entity.Tlist.addAll(entity.CFlist);
            }
            for (int i = 0; i < entity.Tlist.size(); i++) {
                ConModelTiaojianEntity conModelTiaojianEntity = new ConModelTiaojianEntity();
                conModelTiaojianEntity.setType(entity.Tlist.get(i).getType());
                conModelTiaojianEntity.setControlmodelid(conModelEntity.getControlmodelid());
                conModelTiaojianEntity.setParam(entity.Tlist.get(i).getParam());
                controlModelTiaojianManager.add_entity(conModelTiaojianEntity);
            }
        }


        // Clist and Slist share the channel table and are separated again in setShebeiList by
        // whether param is empty. Each address is looked up as a channel first, then as a sensor,
        // and spare2 gets that channel or sensor type in hex.
        if (entity.Clist != null) {
            if (entity.Slist != null) {
                entity.Clist.addAll(entity.Slist);
            }
            for (int i = 0; i < entity.Clist.size(); i++) {
                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(entity.Clist.get(i).getAddress());
                conModelItemEntity.setControlmodelid(conModelEntity.getControlmodelid());
                conModelItemEntity.setParam(entity.Clist.get(i).getParam());


                Channel channel = channelManager.GetChannel(entity.Clist.get(i).getAddress());
                if (channel == null || channel.getChannelId() == 0) {

                    //查不到则表明这是个开关设备回路
                    Sensor sensor2 = sensorManager.GetSensor(entity.Clist.get(i).getAddress());
                    if (sensor2 != null && sensor2.getSensorId() != 0) {
                        conModelItemEntity.setSpare1("" + sensor2.getAddress());
                        conModelItemEntity.setSpare2(Integer.toHexString(sensor2.getType()));

                    }


                } else {
                    conModelItemEntity.setSpare1("" + channel.getAddress());
                    conModelItemEntity.setSpare2(Integer.toHexString(channel.getChannelType()));

                }
                controlModelChanneManager.add_entity(conModelItemEntity);
            }
        }

    }

    /**
     * Returns the base name for this flag when no record uses it. Otherwise it counts this flag's
     * records and tries the base plus count + 1 upward through sendname. Example: with two
     * records, and both the base and base + "3" taken, the result is base + "4".
     */
    private String getname() {
        ArrayList<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitysBy(flag);
        String user_name = getResources().getString(R.string.UIwurenmoshi);
        if (flag == 8) {
            user_name = getResources().getString(R.string.UIwurenmoshi_zengqiang);
        }
        int co = controlModelManager.Getcount_Name(user_name);
        if (co == 0) {
            return user_name;
        }
        int c = conModelEntities.size();

        return sendname(user_name, c + 1);
    }

    /**
     * One recursive call per taken suffix, until a count of zero is returned.
     */
    private String sendname(String user_name, int c2) {
        int ll = controlModelManager.Getcount_Name(user_name + c2);
        if (ll > 0) {
            return sendname(user_name, c2 + 1);

        }
        return user_name + c2;//一直增加直到名字没有重复

    }

    @Override
    public void onToggle(boolean son) {
        setViewtoShow(son);
    }


    /**
     * The animations are loaded once and reused. Showing makes the panel visible at once and hides
     * the save button until the slide-in ends. Hiding sets GONE only when the slide-out ends, so
     * the panel stays visible while it animates.
     */
    private void setViewtoShow(boolean isshow) {
        if (isshow) {
            if (animationIn == null) {
                Canshu_LL.setVisibility(View.VISIBLE);
                animationIn = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);

                animationIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //显示保存按键隐藏
                        baocunBT.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Canshu_LL.setVisibility(View.VISIBLE);
                        baocunBT.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
            Canshu_LL.startAnimation(animationIn);
        } else {
            if (animationOut == null) {

                animationOut = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_out);

                animationOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Canshu_LL.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
            Canshu_LL.startAnimation(animationOut);
        }
    }

    //服务器请求网关发送数据
    @Override
    public void sendShebei(int comdid, Object object) {
        DebugLog.E_Z("==code===" + comdid);
        switch (comdid) {
            case 0://发送门窗传感器成功

                handler.sendEmptyMessage(8);//推送环境参数
                break;
            case 8://发送门窗传感器失败

                handler.sendEmptyMessage(4);

                break;

        }
    }

    @Override
    public void ChaxunShebei(int comdid, Object object) {

        switch (comdid) {
            case 0://查询门窗传感器成功


                try {
                    Map<Integer, String> maps = (Map<Integer, String>) object;
                    if (maps != null && maps.size() > 0) {
                        DebugLog.E_Z("maps==" + maps);
                        entity = new UnidentifiedEntity();
                        List<ConModelEntity> conModelEntityList = controlModelManager.GetAllConModelEntitysBy(flag);
                        // Flag 8 records are parsed with jiexiWurenZengqing and others with
                        // jiexuWuren. A reply without ConModelID leaves entity newly created but
                        // empty.
                        if (maps.containsKey(ConModelID)) {
                            String param = maps.get(ConModelID);
                            SmartSwitchUtil smartSwitchUtil = new SmartSwitchUtil(this);
                            ConModelEntity timeConModelEntity = null;
                            if (flag == 8) {
                                timeConModelEntity = smartSwitchUtil.jiexiWurenZengqing(param);
                            } else {
                                timeConModelEntity = smartSwitchUtil.jiexuWuren(param);
                            }
                            // The gateway stored in entity is the one chosen on screen, not a
                            // value taken from the reply.
                            String gwvalue = smartSwitchXuanzeView.getAddr();
                            if (timeConModelEntity != null) {
                                entity.setFlag(1);
                                entity.setTime(timeConModelEntity.getTime());
                                entity.setMC(timeConModelEntity.getWindow());
                                entity.setVS(timeConModelEntity.getSceneaddr());
                                entity.setGW(gwvalue);
                                entity.AClist = new ArrayList<>();
                                if (timeConModelEntity.getList() != null)
                                    for (int i = 0; i < timeConModelEntity.getList().size(); i++) {
                                        entity.AClist.add(timeConModelEntity.getList().get(i));
                                    }
                                if (flag == 8) {

                                    entity.MClist = new ArrayList<>();

                                    if (timeConModelEntity.getZilist() != null) {
                                        for (int i = 0; i < timeConModelEntity.getZilist().size(); i++) {
                                            entity.MClist.add(timeConModelEntity.getZilist().get(i));
                                        }
                                    }
                                    entity.Clist = timeConModelEntity.getChannellist();
                                    entity.Tlist = timeConModelEntity.getTiaojianlist();
                                    entity.Slist = timeConModelEntity.getSensorlist();
                                    entity.CFlist = timeConModelEntity.getChufalist();

                                }
                                // Read_delay defaults to 20 when the reply has no spare3;
                                // otherwise spare3 is parsed as hex, so "0f" is 15.
                                int time_value = 20;
                                if (!StringTool.getIsNull(timeConModelEntity.getSpare3())) {
                                    time_value = Integer.parseInt(timeConModelEntity.getSpare3(), 16);
                                }
                                entity.Read_delay = time_value;
                            }
                        }

                        // Removing ids of local records leaves only gateway records unknown
                        // locally. Example: reply ids {1, 2, 5} with local {1, 2} give delmaps
                        // {5}, which baocun sends for deletion. delmaps is the reply map object
                        // itself.
                        for (int i = 0; i < conModelEntityList.size(); i++) {
                            ConModelEntity conModelEntity = conModelEntityList.get(i);
                            if (maps.containsKey(conModelEntity.getControlmodelid())) {
                                maps.remove(conModelEntity.getControlmodelid());
                            }
                        }
                        delmaps = maps;

                    }else {
                        // An empty reply keeps the previous entity; flag 8 posts the hint toast
                        // (message 9) first.
                        if (flag == 8) {
                            handler.sendEmptyMessage(9);
                        }
                    }

                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // A query failure goes through the timeout path, message 2.
            case 8://查询门窗传感器失败
                handler.sendEmptyMessage(2);

                break;

        }
    }

    /**
     * Null until a non-empty query reply arrives.
     */
    private Map<Integer, String> delmaps = null;

    //选择列表点击回调
    @Override
    public void onitem(Object address) {
        Map<String, Object> addre = (Map<String, Object>) address;
        int viewID = (int) addre.get("viewid");
        int position = (int) addre.get("id");

        switch (viewID) {
            case R.id.ChangjingTV:
                setTextColor(ChangjingTV,false);
                break;
            case R.id.saomiao_shangdianTV:
                setTextColor(saomiao_shangdianTV,false);
                break;
            case R.id.saomiao_leixing_tianjiaTV:
                setTextColor(saomiao_leixing_tianjiaTV,false);
                break;
            case R.id.QidongfangshiTV:
                setLiebiaoUI(position);

                if (position != 0) {
                    shebeiList(true);
                }
                break;
        }
    }

    /**
     * An out-of-range position skips the text but still sets the button: enabled for anything
     * other than 0.
     */
    private void setLiebiaoUI(int position) {
        if (position >= 0 && position < QidongFangshis.length) {
            QidongfangshiTV.setText(QidongFangshis[position]);
        }
        if (position == 0) {
            shebeilistTV.setTextColor(getResources().getColor(R.color.bi_C3C3C3));
            shebeilistTV.setEnabled(false);
        } else {
            shebeilistTV.setTextColor(getResources().getColor(R.color.bi_282828));
            shebeilistTV.setEnabled(true);
        }
    }

    //推送智联环境(参数)
    private void TuisongSSHuanjing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.UITuisongHuanjingcanshu) + "...");
        } else {
            progressDialog = MYProgrssDialog.createProgrssDialog(UnidentifiedActivity.this);
            progressDialog.shows(progressDialog, getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
        }
        progressDialog.showJindu();


        // pushTimer is captured so the task cancels its own timer even if a later call replaces
        // timer.
        final Timer pushTimer = new Timer();
        timer = pushTimer;
        // The timer task and the reply can race; compareAndSet lets only the first of them post
        // message 3, so SetSQL runs once.
        final AtomicBoolean finished = new AtomicBoolean(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pushTimer.cancel();
                if (finished.compareAndSet(false, true)) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, 15 * 1000);

        TongxunServerUtil.ChaxunHuanjingCanshu(this, new TuisongHuanjingcanshuListener() {
            @Override
            public void tuisonHuanjingLiucheng(int code) {
                // Any reply code counts as finished. The timer is cancelled and the save completes
                // through message 3, unless the fallback has already sent it.
                if (timer != null) {
                    timer.cancel();
                }
                if (finished.compareAndSet(false, true)) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Latest push timer, cancelled by the push reply.
     */
    private Timer timer;

    /**
     * Trigger picker for one zilist entry. It first sets images and ChufaList for the entry's
     * type, then on a pick stores the icon and writes params. The generic forms are
     * "02000000FF"+t+"00000000"+t, "01000000FF"+t and "0100000000"+t, with t "02", or "03" for
     * flag 2, or "04" for flag 3. setBiaozhiID maps these back to the same positions when the
     * record is reloaded.
     */
    private void showTishiXuanze(final huilu item) {


        if (item.type == SensorType.HONGWAIRENTIGANYING || item.type == SensorType.HONGWAIRENTIGANYINGWUYUAN
                || item.type == SensorType.INPUT_SWITCH_SENSOR || item.type == SensorType.JIAOLIUJIEDIAN_SENSOR
        ) {
            images = new int[]{R.drawable.settings, R.drawable.bihe, R.drawable.ic_baseline_arrow_circle_up_24};
            ChufaList = new ArrayList<>();
            if (YuyanUtil.GetIsZhong(UnidentifiedActivity.this)) {
                ChufaList.add("有人/无人");
                ChufaList.add("有人");
                ChufaList.add("全触发");
            } else {
                ChufaList.add("ALL");
                ChufaList.add("Someone");
                ChufaList.add("Full Trigger");
            }

        } else {
            images = new int[]{R.drawable.settings, R.drawable.bihe, R.drawable.lakai};
            setChufaList();
        }

        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        final XuanzeChufaTubiaoView chooseTubiaoView = new XuanzeChufaTubiaoView(UnidentifiedActivity.this);
        chooseTubiaoView.setData(ChufaList, images);
        chooseTubiaoView.setTitle(getResources().getString(R.string.StrXuanzeChufamoshiChuanganqi));
        final int finalFlag = flag;
        chooseTubiaoView.setItemClickListener(new XuanzeChufaTubiaoView.ItemClickListener() {
            @Override
            public void ItemClick(Object title) {

                if (title != null) {
                    int position = (int) title;
                    item.BiaozhiID = images[position];
                    String type = "02";
                    // With flag 8, the only mode that builds zilist, t stays "02"; position 1 then
                    // gives "01000000FF02".
                    if (finalFlag == 2) {
                        type = "03";
                    } else if (finalFlag == 3) {
                        type = "04";
                    }
                    switch (position) {
                        case 0:
                            item.params = "02000000FF" + type + "00000000" + type;

                            break;
                        case 1:
                            item.params = "01000000FF" + type;

                            break;
                        case 2:
                            item.params = "0100000000" + type;

                            break;
                    }

                    // The five input and infrared types overwrite the generic string with fixed
                    // values, matching the strings setBiaozhiID looks for.
                    if (SensorType.JIAOLIUJIEDIAN_SENSOR == item.type || SensorType.HONGWAIRENTIGANYING == item.type || SensorType.HONGWAIRENTIGANYINGWUYUAN == item.type || SensorType.INPUT_SWITCH_SENSOR == item.type || SensorType.ENOCEAN_OCCUPANCY_SENSOR == item.type) {
                        switch (position) {
                            case 0:
                                item.params = "02000000FF030000000004";
                                break;
                            case 1:

                                item.params = "01000000FF03";
                                break;
                            case 2:

                                item.params = "02000000FF020000000002";
                                break;
                        }

                    }
                    ziadapter.notifyDataSetChanged();


                }
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }
        });
        shezhi_show.setView(chooseTubiaoView);
    }

    //选择触发方式
    @Override
    public void ItemClickXuanze(int position, Object zijiedian) {

        if (position>=0&&position<zilist.size()){

            huilu channels = zilist.get(position);

            showTishiXuanze(channels);
        }
    }

    //限制条件
    private void xianzhiTiaojian() {
        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        XianzhiTiaojianView view = new XianzhiTiaojianView(UnidentifiedActivity.this);
        view.setData(!jinyongflag, wuchufaList);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                try {
                    ConModelEntity timeConModelEntity = (ConModelEntity) object;
                    wuchufaList = timeConModelEntity.getTiaojianlist();
                    jinyongflag = "00".equalsIgnoreCase(timeConModelEntity.getAddParam());

                } catch (Exception e) {

                }
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }

            @Override
            public void quxiaoClick() {
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }
        });
        shezhi_show.setView(view);

    }
    //触发条件

    private void chufaTiaojian() {
        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        XianzhiTiaojianView view = new XianzhiTiaojianView(UnidentifiedActivity.this);
        view.setChufaView();
        view.setData(true, chufatiaojianlist);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                try {
                    ConModelEntity timeConModelEntity = (ConModelEntity) object;
                    chufatiaojianlist = timeConModelEntity.getTiaojianlist();

                } catch (Exception e) {

                }
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }

            @Override
            public void quxiaoClick() {
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }
        });
        shezhi_show.setView(view);

    }

    //显示设备列表
    private void shebeiList(final boolean booguanlian) {
        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        ShebeiLiebiaoView view = new ShebeiLiebiaoView(UnidentifiedActivity.this);
        view.setBiaotiTV(getResources().getString(R.string.UISheBeiliebiao));
        view.setList(shebeilist);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                try {
                    ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) object;
                    shebeilist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isxuanzhong) {
                            ConModelItemEntity conModelItemChannel = new ConModelItemEntity();
                            conModelItemChannel.setAddress(list.get(i).addr);
                            conModelItemChannel.setSpare2(Integer.toHexString(list.get(i).type));

                            shebeilist.add(conModelItemChannel);
                        }
                    }
                    //选择对应的设备条件

                    if (booguanlian) {
                        // Leaving a start-mode change with nothing ticked switches back to mode 0
                        // and disables the button.
                        if (shebeilist.size() == 0) {
                            setLiebiaoUI(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }

            @Override
            public void quxiaoClick() {

                // Cancel applies the same rule, using whatever shebeilist held before.
                if (booguanlian) {
                    if (shebeilist.size() == 0) {
                        setLiebiaoUI(0);
                    }
                }
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }
        });
        shezhi_show.setView(view);

    }

    //快关灯设备


    private void kaiguanList() {
        final ShowDialog shezhi_show = new ShowDialog(UnidentifiedActivity.this);
        ShebeiLiebiaoView view = new ShebeiLiebiaoView(UnidentifiedActivity.this);
        view.setBiaotiTV(getResources().getString(R.string.UIKaiguanList));
        view.setKaiguanView();
        view.setList(kaiguanlist);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                try {
                    ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) object;
                    kaiguanlist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isxuanzhong) {
                            ConModelItemEntity conModelItemChannel = new ConModelItemEntity();
                            conModelItemChannel.setAddress(list.get(i).addr);
                            conModelItemChannel.setParam("1");
                            conModelItemChannel.setSpare2(Integer.toHexString(list.get(i).type));
                            kaiguanlist.add(conModelItemChannel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }

            @Override
            public void quxiaoClick() {
                if (shezhi_show != null) {
                    shezhi_show.dismiss();
                }
            }
        });
        shezhi_show.setView(view);

    }

    private xuanzeadapter ziadapter;
    /**
     * Trigger sensors for flag 8. Only setZengqiangAdapter builds them, so they stay null in other
     * modes.
     */
    private ArrayList<huilu> zilist;

    @Override
    public boolean setXunze(int position,int type) {
        boolean isAdd = true;
        if (flag == 8) {
            if (type == 1) {
                huilu huilu = zilist.get(position);
                for (int i = 0; i < list.size(); i++) {
                    huilu channels1 = list.get(i);
                    if (channels1.ispitch_on() && huilu.getDizhi().equalsIgnoreCase(channels1.getDizhi())) {
                        isAdd = false;
                        break;
                    }
                }
            } else {
                huilu huilu = list.get(position);
                for (int i = 0; i < zilist.size(); i++) {
                    huilu channels1 = zilist.get(i);

                    if (channels1.ispitch_on() && huilu.getDizhi().equalsIgnoreCase(channels1.getDizhi())) {
                        isAdd = false;
                        break;
                    }
                }
            }
        }
        if (!isAdd) {
            Mytoast.show(this, getResources().getString(R.string.StrYijingTianjiaTishi));
        }
        return isAdd;
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
