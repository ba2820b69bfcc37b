/*
 * Lists the stored control modes as swipeable rows, and lets the user add, edit, enable or
 * disable, and delete them. initData reads every mode from the local database, fills in a missing
 * name or gateway address, filters the rows by the SuixinKongFlag intent extra and binds them to a
 * MoshiAdapter; any result for request code MOSHITIANJIAHUOXIUGAI runs initData again. On creation
 * a Volley GET asks the server for a gateway address, which is stored in GWaddress. The response
 * goes through the Handler no sooner than Delay ms after the request started. Deleting a mode
 * first goes through MoshiShanchuUtil on the device, then shanchuSQL removes the mode's rows, the
 * conditions that point to it and its related scenes or sensors, and updates the list in place.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelTiaojianManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.WangluoUitl;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.DingshiqiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.adapter.MoshiAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ShanchuMoshiListener;
import com.belvira.tuisong.uikongzhimoshi.util.MoshiShanchuUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SensorMUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.TianjiaMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.TianjiaXuanzeMoshiView;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * Receives its own button clicks and the adapter's row callbacks: onRightItemClick for the swipe
 * delete and onDianjia for the edit and toggle buttons. Both callbacks index into list by adapter
 * position, so list and adapter must stay in step.
 */
public class KongzhiDuliMoshiActivity extends jichuActivity implements View.OnClickListener,
        MoshiAdapter.onRightItemClickListener {

    /**
     * Request code for ShezhiWangguan_Activity; only a RESULT_OK answer with data sets GWaddress,
     * from its "Address" extra.
     */
    private final int BANGDINGFLAG = 0x9999;
    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    /**
     * Backs the adapter. initData replaces it and shanchuSQL removes entries, so adapter positions
     * are always read against the current list.
     */
    private List<MoshiEntity> list;
    private MoshiAdapter adapter;
    public static final String KONGZHIMOSHIFLAG = "KONGZHIMOSHIFLAG";
    public static final String KONGZHIMOSHIID = "KONGZHIMOSHIID";
    public static final String KONGZHIMOSHIADDRESS = "Address";
    /**
     * Set to the newest instance in onCreate. This class does not clear it.
     */
    public static KongzhiDuliMoshiActivity activity;
    private LinearLayout zanwushujuLL;
    private RequestQueue mRequestQueue;
    private QieHuan_Util QieHuan_Util;
    private MYProgrssDialog progressDialog;
    /**
     * Gateway used by the wurenTV button. It is null after the server query starts and stays null
     * or blank until a code 0 reply with "addr" arrives or a gateway binding returns; in that
     * state wurenTV shows the bind prompt instead of opening a screen.
     */
    private String GWaddress;
    /**
     * Taken from QieHuan_Util.GET_F() in init. chaxunJK skips the server query when it, or its
     * house id, is null.
     */
    private fangjian fangjian = null;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    private ControlModelManager controlModelManager;
    private ControlModelItemManager controlModelItemManager;
    private ControlModelZiItemManager controlModelZiItemManager;
    private ControlModelTiaojianManager controlModelTiaojianManager;
    private ControlModelChanneManager controlModelChanneManager;
    private FangjianManager fangjianManager;
    private SensorManager sensorManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private SceneManager sceneManager;
    private SceneChannelItemManager sceneChannelItemManager;
    /**
     * Request code for every add or edit screen and for the SmartSwitch search. onActivityResult
     * reloads the list for any result code, so changes made in those screens show up on return.
     */
    private final int MOSHITIANJIAHUOXIUGAI = 0x9998;

    /**
     * Read from the intent extra of the same name, default 0. When it is 1, only type 11 modes are
     * listed and both add buttons create a type 11 mode directly, with no selection dialog.
     */
    private int SuixinKongFlag = 0;
    private int DuodianDingshiFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before chaxunJK, which needs fangjian and the request queue, and before
        // initData, which needs the managers and listView; click wires the buttons last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kongzhi_duli_moshi);
        activity = this;
        init();
        chaxunJK();
        initData();
        click();
    }

    private void init() {
        listView = (SwipeListView) findViewById(R.id.moshi_list_LL);
        initTitle();
        initent();

        listView.setPullLoadEnable(false);// 不能加载更多
        listView.setPullRefreshEnable(false);// 不能下拉刷新
        zanwushujuLL = (LinearLayout) findViewById(R.id.zanwushujuLL);
        mRequestQueue = Volley.newRequestQueue(this);
        QieHuan_Util = new QieHuan_Util(this);
        // GET_F supplies the house whose id is sent in the gateway query.
        fangjian = QieHuan_Util.GET_F();
        fangjianManager = new FangjianManager();
        sensorManager = new SensorManager();
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        controlModelZiItemManager = new ControlModelZiItemManager();
        controlModelChanneManager = new ControlModelChanneManager();
        controlModelTiaojianManager = new ControlModelTiaojianManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        sceneManager = new SceneManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        quyuZhuangtaiService = new QuyuZhuangtaiService();
    }

    private void initent() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, which gives the normal mode list.
        SuixinKongFlag = intent.getIntExtra("SuixinKongFlag", 0);
        DuodianDingshiFlag = intent.getIntExtra("DuodianDingshiFlag", 0);
    }

    @Override
    public void initData() {
        // The first SMART_SWITCH sensor, if there is one, becomes the fallback gateway for every
        // mode saved without one.
        List<Sensor> list2 = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        if (list2 == null || list2.size() == 0) {
            // Only shows a prompt; loading continues, and modes without a gateway are then
            // labelled as not run by any SmartSwitch.
            TishiTianjiaSmartSwitch();
        }
        String SSaddress = "";
        if (list2 != null && list2.size() > 0 && list2.get(0) != null) {
            SSaddress = list2.get(0).getAddress();
        }
        // Rebuilt from the database on each call, and a new adapter is created below, so a reload
        // drops any in-memory row state.
        list = new ArrayList<MoshiEntity>();
        List<ConModelEntity> list1 = controlModelManager.GetAllConModelEntitys();
        for (int i = 0; i < list1.size(); i++) {
            ConModelEntity conModelEntity = list1.get(i);
            MoshiEntity entity = new MoshiEntity();
            String name = conModelEntity.getSpare2();
            String qita = null;
            // Picks the default label from the model type. Types not listed here, such as 10 or
            // 16, leave qita null.
            switch (conModelEntity.getModelType()) {
                case 7:
                    qita = getResources().getString(R.string.UIzidongtiaojiemoshi);
                    break;
                case 1:
                    qita = getResources().getString(R.string.UIdingshimoshi);
                    break;
                case 3:
                    qita = getResources().getString(R.string.UIqiyemoshi);
                    break;
                case 5:
                    qita = getResources().getString(R.string.UIwenxinmoshi);
                    break;
                case 2:
                    qita = getResources().getString(R.string.UIwurenmoshi);
                    break;
                case 8:
                    qita = getResources().getString(R.string.UIwurenmoshi_zengqiang);
                    break;
                case 4:
                    qita = getResources().getString(R.string.UIhuanyingmoshi);
                    break;
                case 9:
                    qita = getResources().getString(R.string.UIlidianmoshi);
                    break;
                case 6:
                    qita = getResources().getString(R.string.UIkongtiaojieneng);
                    break;
                case 12:
                    qita = getResources().getString(R.string.UIDuohongwaiMoshi);
                    break;
                case 11:
                    qita = getResources().getString(R.string.UIzhinengMoshi);
                    break;
                case 14:
                    qita = getResources().getString(R.string.UIMenxianMoshi);
                    break;
                case 101:
                    qita = getResources().getString(R.string.UIPaifengshanMoshi);
                    break;
                case 254:
                    qita = getResources().getString(R.string.UIZongkongMoshi);
                    break;
                case 17:
                    qita = getResources().getString(R.string.UIDuodianDingshi);
                    break;
                case 13:
                    qita = getResources().getString(R.string.UIqichuangmoshi);
                    break;
                case 18:
                    qita = getResources().getString(R.string.UImoshiZengqinghuanying);
                    break;
            }
            entity.isshowkaiguan = true;
            // Spare3 equal to "1" marks the mode's switch as hidden; any other value, or none,
            // shows it. onDianjia writes the same encoding.
            if (!StringTool.getIsNull(conModelEntity.getSpare3()) && "1".equalsIgnoreCase(conModelEntity.getSpare3())) {
                entity.isshowkaiguan = false;
            }
            // A blank stored name is replaced by the type's default label and written back, so
            // later loads and other screens see a name.
            if (StringTool.getIsNull(name)) {
                controlModelManager.UpdateByName(conModelEntity.getControlmodelid(), qita);
                name = qita;
            }
            entity.setName(name);
            entity.setType(conModelEntity.getModelType());
            entity.setAddr(conModelEntity.getGateway());
            entity.setId(conModelEntity.getControlmodelid());
            // An empty gateway or "00000000" counts as unassigned. If a smart switch exists, the
            // mode is moved to it and saved; for example, gateway "00000000" with SSaddress "A1"
            // stores "A1" and shows "被SmartSwitch A1 执行".
            if (StringTool.getIsNull(entity.getAddr()) || "00000000".equalsIgnoreCase(entity.getAddr())) {
                if (StringTool.getIsNull(SSaddress)) {
                    entity.setShuoming("未被SmartSwitch执行");
                } else {
                    conModelEntity.setGateway(SSaddress);
                    controlModelManager.Update(conModelEntity);
                    entity.setAddr(conModelEntity.getGateway());
                    entity.setShuoming("被SmartSwitch " + entity.getAddr() + " 执行");
                }
            } else {
                entity.setShuoming("被SmartSwitch " + entity.getAddr() + " 执行");
            }
            // Row filter. With SuixinKongFlag 1 only type 11 rows stay. Otherwise type 11 rows are
            // dropped, and type 3 rows are dropped too when the app version is "6"; for example,
            // flag 0, type 3 and version "5" keeps the row.
            boolean isAdd = true;
            if (11 == entity.getType()) {
                if (SuixinKongFlag != 1) {
                    isAdd = false;
                }
            } else {
                if (SuixinKongFlag == 1 || (3 == entity.getType() && "6".equalsIgnoreCase(ConfigManager.GetAPPVersion()))) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                list.add(entity);
            }
        }
        adapter = new MoshiAdapter(this, list);
        adapter.setOnRightItemClickListener(this);
        listView.setAdapter(adapter);
        // Must come after list is filled so the empty-state view matches the new contents.
        shuxinList();
    }

    private void click() {
        findViewById(R.id.wurenTV).setOnClickListener(this);
        findViewById(R.id.qiyeTV).setOnClickListener(this);
        findViewById(R.id.qianqutianjiaBT).setOnClickListener(this);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));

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
                // Same choice as the qianqutianjiaBT button in onClick, so both add entry points
                // behave alike.
                if (SuixinKongFlag == 1) {
                    int type = 11;
                    MoshiEntity entity = new MoshiEntity();
                    entity.setType(type);
                    setAddMoshi(entity);
                } else {
                    // NEWSELECTMODE, default true, chooses between the two add dialogs; each
                    // dialog flips it when the user switches to the other one.
                    if (SharedPreferencesTool.getBoolean(KongzhiDuliMoshiActivity.this, "NEWSELECTMODE", true)) {
                        TianjiaKongzhiMoshi();
                    } else {
                        TianjiaMoshiOld();
                    }
                }
            }
        });
    }

    /**
     * Runs only with a non-blank token and a room with a house id; otherwise no dialog is shown
     * and GWaddress keeps its current value.
     */
    private void chaxunJK() {
        if (StringTool.getIsNull(MYhttptools.totoken(this))) {
            return;
        }
        if (fangjian == null) {
            return;
        }
        if (fangjian.getHouseid() == null) {
            return;
        }
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        // Start time of the request, used by onResponse to hold the reply back until Delay ms have
        // passed, so the progress dialog stays up at least that long.
        timelong = System.currentTimeMillis();
        final String xiaoqu = fangjian.getHouseid();
        GWaddress = null;
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(this) + "speaker/queryGatewaySpeaker.action?houseid=" + xiaoqu;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The message carries the raw JSON to handler case 1, where it is parsed
                        // on the handler's thread.
                        final Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = response;
                        long currentTime = System.currentTimeMillis();
                        long time = currentTime - timelong;
                        // Remaining wait. For example, a reply after 300 ms gives 1000 - 300 =
                        // 700, so a Timer sends it 700 ms later; a reply after 1200 ms gives -200
                        // and is sent at once.
                        long ll = (Delay - time);
                        if (ll > 0) {
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendMessage(msg);
                                }
                            };
                            timer.schedule(timerTask, ll);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure goes to case 2, which hands the handler to
                // WangluoUitl.wangluoYichang.
                handler.sendEmptyMessage(2);
            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }

    private long timelong;
    private long Delay = 1000;

    /**
     * Created in a field initializer, so with no Looper given it binds to the thread that builds
     * the activity; messages sent from the Volley callback or the Timer thread are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case 2:
                    WangluoUitl.wangluoYichang(KongzhiDuliMoshiActivity.this, handler);
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Only code 0 with a non-null "addr" in "data" updates GWaddress. A
                        // missing key throws JSONException, which is only printed; finally
                        // dismisses the dialog on both paths.
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject != null && !jsonObject.isNull("addr")) {
                                String GWaddresss = jsonObject.getString("addr");
                                GWaddress = GWaddresss;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                // Dismisses the dialog and shows msg.obj as text in a toast.
                case 2441:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String ss = msg.obj + "";
                    showToast(KongzhiDuliMoshiActivity.this, ss);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * flag 0 shows the bind-gateway prompt with bind and cancel buttons, and confirming opens
     * ShezhiWangguan_Activity for BANGDINGFLAG. Flags 1 and 2 show another message with only a
     * confirm button, which just closes the dialog.
     */
    private void Showtishi(final int flag) {
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view qdview = new tianjiachangyong_dialog_view(this,
                getResources().getString(R.string.StrBangdingWangguanTishi), 6);
        // qdview is built first with the binding text; flags 1 and 2 replace it with a fresh view,
        // so the button setup for flag 0 does not carry over.
        if (flag == 0) {
            qdview.setanniu(getResources().getString(R.string.UIQuBangding), getResources().getString(R.string.cancel));
        } else if (flag == 1) {
            qdview = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.StrQiyetishi), 6);
            qdview.setgone_quxiao();
        } else if (flag == 2) {
            qdview = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.StrDenglutishi), 6);
            qdview.setgone_quxiao();
        }
        qdview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                if (flag == 0) {
                    Intent intent3 = new Intent(KongzhiDuliMoshiActivity.this, ShezhiWangguan_Activity.class);
                    startActivityForResult(intent3, BANGDINGFLAG);
                }
            }
        });
        showDialog.setView(qdview);
    }

    /**
     * New-style add dialog. A null pick means the user chose the classic chooser: the preference
     * is set to false so later adds open that one, and it is shown now.
     */
    private void TianjiaKongzhiMoshi() {
        final ShowDialog showDialog = new ShowDialog(this);
        TianjiaXuanzeMoshiView kview = new TianjiaXuanzeMoshiView(this);
        kview.setKongzhiquyuListener(new TianjiaXuanzeMoshiView.KongzhiquyuListener() {

            @Override
            public void monItemClick(MoshiEntity kongzhiquyu) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (kongzhiquyu == null) {//点击了传统模式，切换到传统模式
                    SharedPreferencesTool.putBoolean(KongzhiDuliMoshiActivity.this, "NEWSELECTMODE", false);
                    TianjiaMoshiOld();
                    return;
                }
                setAddMoshi(kongzhiquyu);
            }
        });
        showDialog.setView(kview);
    }

    /**
     * The local GWaddress shadows the field: it is the first smart switch's address, or "" if
     * there is none, and it is what the add screen receives. Type 1 can exist only once; if any
     * type 1 mode is stored, a notice is shown and nothing opens.
     */
    private void setAddMoshi(MoshiEntity setAddMoshi) {
        String GWaddress = "";
        List<Sensor> list2 = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        if (list2 != null && list2.size() != 0) {
            GWaddress = list2.get(0).getAddress();
        }
        Intent intent = new Intent();
        switch (setAddMoshi.getType()) {
            case 7:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 1:
                List<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitysBy(setAddMoshi.getType());
                if (conModelEntities.size() > 0) {
                    showTishi();
                    return;
                }
                intent.setClass(KongzhiDuliMoshiActivity.this, Shezhi_Dingshiqi_Activity.class);
                break;
            case 5:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 2:
                intent.setClass(KongzhiDuliMoshiActivity.this, UnidentifiedActivity.class);
                break;
            case 8:
                intent.setClass(KongzhiDuliMoshiActivity.this, UnidentifiedActivity.class);
                break;
            case 4:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 9:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 6:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 12:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 11:
                intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                break;
            case 3:
                intent.setClass(KongzhiDuliMoshiActivity.this, QiyeModelActivity.class);
                break;
            case 14:
                intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                break;
            case 101:
                intent.setClass(KongzhiDuliMoshiActivity.this, QiChuangMoshiActivity.class);
                break;
            case 254:
                intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                break;
            case 17:
                intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                break;
            case 16:
                // Type 16 opens no screen; it is sent straight to the smart switch through
                // tiaoshi.
                tiaoshi(GWaddress);
                return;
            case 13:
                intent.setClass(KongzhiDuliMoshiActivity.this, QiChuangMoshiActivity.class);
                break;
            case 18:
                intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                break;
            case 10:
                intent.setClass(KongzhiDuliMoshiActivity.this, QiyeModelActivity.class);
                break;
        }
        // Unlike onDianjia, no KONGZHIMOSHIID extra is added, only the type and the gateway
        // address.
        intent.putExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIFLAG, setAddMoshi.getType());
        intent.putExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIADDRESS, GWaddress);
        startActivityForResult(intent, MOSHITIANJIAHUOXIUGAI);
    }

    /**
     * Classic add dialog, the mirror of TianjiaKongzhiMoshi: a null pick switches back to the new
     * dialog and stores true.
     */
    private void TianjiaMoshiOld() {
        final ShowDialog showDialog = new ShowDialog(this);
        TianjiaMoshiView kview = new TianjiaMoshiView(this);
        kview.setKongzhiquyuListener(new TianjiaMoshiView.KongzhiquyuListener() {

            @Override
            public void monItemClick(MoshiEntity kongzhiquyu) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (kongzhiquyu == null) {
                    TianjiaKongzhiMoshi();
                    SharedPreferencesTool.putBoolean(KongzhiDuliMoshiActivity.this, "NEWSELECTMODE", true);
                    return;
                }
                setAddMoshi(kongzhiquyu);
            }
        });
        showDialog.setView(kview);
    }

    /**
     * Sends a type 16 setup to the given gateway and reports success only when the callback code
     * is 0. The gateway may be "" when no smart switch exists.
     */
    private void tiaoshi(String gwaddress) {
        SmartSwitchUtil smartSwitchUtil = new SmartSwitchUtil(this);
        smartSwitchUtil.setGatewayShebeiListener(new GatewayShebeiListener() {
            @Override
            public void sendShebei(final int code, Object obj) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            showToast(getResources().getString(R.string.str_setup_succeed));
                        } else {
                            showToast(getResources().getString(R.string.str_setup_fail));
                        }
                    }
                };
                // Posting to the title bar view runs the toast on the main thread, whatever thread
                // calls sendShebei.
                titleBarUI.post(runnable);
            }

            @Override
            public void ChaxunShebei(int code, Object obj) {
            }
        });
        smartSwitchUtil.sendUPList(gwaddress, 16, null, 1);
    }

    /**
     * Notice that a type 1 mode already exists; its only button closes it.
     */
    private void showTishi() {
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view qdview = new tianjiachangyong_dialog_view(this,
                getResources().getString(R.string.StrdingshiqiChongfuTianjia), 5);
        qdview.setgone_quxiao();
        qdview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setView(qdview);
    }

    /**
     * Offers to add a SmartSwitch. Confirming opens the search screen with "sousuoSmartSwitchflag"
     * under MOSHITIANJIAHUOXIUGAI, so on return initData runs again and can pick up the new
     * switch's address.
     */
    private void TishiTianjiaSmartSwitch() {
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view qdview = new tianjiachangyong_dialog_view(this,
                getResources().getString(R.string.UITishiTianjiaSS), 5);
        qdview.setanniu(getResources().getString(R.string.title_left_add), getResources().getString(R.string.quxiao));
        qdview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                Intent intent = new Intent(KongzhiDuliMoshiActivity.this, Huilu_Sousuo_Tianjia_Activity.class);
                intent.putExtra("sousuoSmartSwitchflag", true);
                startActivityForResult(intent, MOSHITIANJIAHUOXIUGAI);
            }
        });
        showDialog.setView(qdview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wurenTV:
                // wurenTV needs a login token (otherwise prompt 2) and a gateway address from the
                // query or a binding (otherwise prompt 0) before UnidentifiedActivity opens with
                // that address.
                if (StringTool.getIsNull(MYhttptools.totoken(this))) {
                    Showtishi(2);
                    return;
                }
                if (StringTool.getIsNull(GWaddress)) {
                    Showtishi(0);
                    return;
                }
                Intent intent = new Intent(this, UnidentifiedActivity.class);
                intent.putExtra(KONGZHIMOSHIADDRESS, GWaddress);
                startActivity(intent);
                break;
            case R.id.qiyeTV:
                // qiyeTV opens QiyeModelActivity only while ZUIHUIFUTUISONGFALG is true, which is
                // the default; otherwise it shows prompt 1.
                if (!SharedPreferencesTool.getBoolean(this, "ZUIHUIFUTUISONGFALG", true)) {
                    Showtishi(1);
                    return;
                }
                intent = new Intent(this, QiyeModelActivity.class);
                startActivity(intent);
                break;
            case R.id.qianqutianjiaBT:
                if (SuixinKongFlag == 1) {
                    int type = 11;
                    MoshiEntity entity = new MoshiEntity();
                    entity.setType(type);
                    setAddMoshi(entity);
                } else {
                    if (SharedPreferencesTool.getBoolean(this, "NEWSELECTMODE", true)) {
                        TianjiaKongzhiMoshi();
                    } else {
                        TianjiaMoshiOld();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list when it has rows and the empty placeholder when it has none; list must
     * already be built.
     */
    private void shuxinList() {
        if (list.size() > 0) {
            zanwushujuLL.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            zanwushujuLL.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BANGDINGFLAG updates GWaddress only on RESULT_OK with data. MOSHITIANJIAHUOXIUGAI
        // reloads for any result, including a cancel.
        switch (requestCode) {
            case BANGDINGFLAG:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        GWaddress = data.getStringExtra("Address");
                    }
                }
                break;
            case MOSHITIANJIAHUOXIUGAI:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // Closes the swiped row before the dialog. Types for which isWuWangguan is true skip the
        // device delete and go straight to the prompt with flag 1, which deletes locally.
        listView.hiddenRight((View) v.getParent(), true);
        MoshiEntity moshiEntity = list.get(position);
        if (SmartSwitchUtil.isWuWangguan(moshiEntity.getType())) {
            tishiShanchu(moshiEntity, 1);
            return;
        }
        tishiShanchu(moshiEntity, 0);
    }

    /**
     * Deletes the mode on the device first. Only a callback type of 0 deletes it locally; any
     * other result asks again with flag 1, which offers a local-only delete. Public timer cleanup
     * runs only once the mode is deleted locally.
     */
    private void Shanchu(final MoshiEntity moshiEntity) {
        DebugLog.E_Z("-shanchu--" + moshiEntity);
        if (moshiEntity == null) {
            return;
        }
        final MoshiShanchuUtil shanchuUtil = new MoshiShanchuUtil(this);
        shanchuUtil.setShanchuMoshiListener(new ShanchuMoshiListener() {

            @Override
            public void ShanchuMoshi(int type) {
                if (type == 0) {//删除成功
                    shanchuSQL(moshiEntity);
                    shanchuGonggongDingshiqi(moshiEntity);
                } else {
                    tishiShanchu(moshiEntity, 1);
                }
            }
        });
        shanchuUtil.shanchu(moshiEntity.getAddr(), moshiEntity.getType(), moshiEntity.getId());
    }

    /**
     * Acts only when FuwuqiFlag is 1 and the mode is type 1. Every timer sensor with non-empty
     * public data is deleted together with its scene-sensor items, and then the timer is changed
     * on the server for the mode's address; the success callback does nothing.
     */
    private void shanchuGonggongDingshiqi(MoshiEntity moshiEntity) {
        if(ConfigManager.GetFuwuqiFlag() != 1){
            return;
        }
        if(moshiEntity.getType() != 1){
            return;
        }
        List<Sensor> list = sensorManager.GetAllTimerSensor();
        for (int i = 0; i < list.size(); i++) {
            Sensor sensor = list.get(i);
            if (!StringTool.getIsNull(sensor.getPublicData())) {
                // 公共的定时器，需要删除
                sensorManager.DeleteSensor(sensor.getSensorId());
                sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensor.getSensorId());
            }
        }
        DingshiqiHttpUtil.XiugaiDingshiqi(this, moshiEntity.getAddr(), new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object obj) {
            }
        });
    }

    /**
     * Removes the mode and all its rows keyed by id. If the database has no row for the id, a bare
     * entity carrying only the id is used, so the delete still has an id, but the later
     * scene-address and window lookups then read from that bare entity.
     */
    private void shanchuSQL(final MoshiEntity moshiEntity) {
        ConModelEntity conModelEntity = new ConModelEntity();
        conModelEntity.setControlmodelid(moshiEntity.getId());
        ArrayList<ConModelEntity> conModelEntityssss = controlModelManager.GetAllConModelEntitysByID(moshiEntity.getId());
        if (conModelEntityssss != null && conModelEntityssss.size() > 0) {
            conModelEntity = conModelEntityssss.get(0);
        }
        controlModelManager.delete_entity(conModelEntity);// 删除主数据
        controlModelItemManager.delete_entity(moshiEntity.getId());// 删除item数据
        controlModelZiItemManager.delete_entity(moshiEntity.getId());// 删除子Item数据
        controlModelTiaojianManager.delete_entity(moshiEntity.getId());// 删除条件Item数据
        controlModelChanneManager.delete_entity(moshiEntity.getId());// 删除smartswitch Item数据
        // 删除引用该模式的条件项
        TiaojianManager tiaojianManager = new TiaojianManager();
        List<TiaojianEntity> tiaojianEntityList = tiaojianManager.GetAllData();
        for (int i = 0; i < tiaojianEntityList.size(); i++) {
            TiaojianEntity tiaojianEntity1 = tiaojianEntityList.get(i);
            // Only type 5 and 6 conditions can point to a mode, by its id as text in spare1. For
            // example, mode 42 matches an item whose spare1 is "42". Only the first match is
            // removed, and break leaves the for-each before the list changes under it.
            if (tiaojianEntity1.getType() == 5 || tiaojianEntity1.getType() == 6) {
                List<TiaojianItemEntity> tiaojianItemEntityList = tiaojianEntity1.getTiaojianItemEntities();
                for (TiaojianItemEntity tiaojianItemEntity : tiaojianItemEntityList) {
                    if (String.valueOf(moshiEntity.getId()).equalsIgnoreCase(tiaojianItemEntity.getSpare1())) {
                        tiaojianItemEntityList.remove(tiaojianItemEntity);
                        break;
                    }
                }
                // A condition left with no items is deleted as a whole; otherwise it is saved with
                // its remaining items, even when nothing was removed.
                if (tiaojianItemEntityList.size() == 0) {
                    TiaojianUtil.DeleteTiaojian(tiaojianEntity1);// 删除
                } else {
                    tiaojianEntity1.setTiaojianItemEntities(tiaojianItemEntityList);
                    tiaojianManager.Update(tiaojianEntity1);// 修改
                }
            }
        }
        switch (moshiEntity.getType()) {
            case 12:
                break;
            case 13:
                // sceneaddr holds addresses joined by "-". For example, "a-b" gives two lookups,
                // and each scene found is deleted along with its channel items.
                String sceneaddr = conModelEntity.getSceneaddr();
                if (!StringTool.getIsNull(sceneaddr)) {
                    String[] sceneaddrs = sceneaddr.split("-");
                    for (int i = 0; i < sceneaddrs.length; i++) {
                        List<Scene> scenes = sceneManager.GetSceneByaddr2(sceneaddrs[i]);
                        for (int j = 0; j < scenes.size(); j++) {
                            Scene scene = scenes.get(j);
                            int id = scene.getId();
                            sceneManager.DeleteScene(id);
                            sceneChannelItemManager.DeleteSceneChannelItem(id);
                        }
                    }
                }
                break;
            case 17:
                // For type 17, the entity's window value is the key passed to GetSensor, and that
                // sensor is deleted through SensorMUtil.
                SensorMUtil.DeleteSensor(sensorManager.GetSensor(conModelEntity.getWindow()).getSensorId());
                break;
        }
        // The row is removed by object, then the adapter, saved version and empty view are
        // refreshed, so the screen updates without a reload.
        list.remove(moshiEntity);
        adapter.notifyDataSetChanged();
        UP_version.UP_version_save();
        shuxinList();
    }

    /**
     * flag 0 asks for a normal delete, which goes through the device via Shanchu. flag 1 says the
     * SmartSwitch setting failed and, on confirm, deletes only locally. The text is in Chinese or
     * English according to YuyanUtil.GetIsZhong.
     */
    private void tishiShanchu(final MoshiEntity moshiEntity, final int flag) {
        if (moshiEntity == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(this);
        String tishi = "";
        if (flag == 1) {
            if (YuyanUtil.GetIsZhong(this)) {
                tishi = "SmartSwitch设置未成功，确定要删除该控制模式吗？";
            } else {
                tishi = "SmartSwitch setting was not successful. Are you sure you want to delete this control mode?";
            }
        } else {
            if (YuyanUtil.GetIsZhong(this)) {
                tishi = "您确定要将该控制模式删除吗？";
            } else {
                tishi = "Are you sure you want to delete this control mode?";
            }
        }
        tianjiachangyong_dialog_view qdview = new tianjiachangyong_dialog_view(this, tishi, 6);
        qdview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                if (flag == 1) {
                    shanchuSQL(moshiEntity);
                    shanchuGonggongDingshiqi(moshiEntity);
                } else {
                    Shanchu(moshiEntity);
                }
            }
        });
        showDialog.setView(qdview);
    }

    @Override
    public void onDianjia(View v, int position, int button) {
        final MoshiEntity moshiEntity = list.get(position);
        // Button 0 opens the mode's editor with its type, id and gateway, and the return reloads
        // the list. Any other button toggles the mode's on/off switch.
        if (button == 0) {
            Intent intent = new Intent();
            switch (moshiEntity.getType()) {
                case 7:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 1:
                    intent.setClass(KongzhiDuliMoshiActivity.this, Shezhi_Dingshiqi_Activity.class);
                    break;
                case 3:
                    intent.setClass(KongzhiDuliMoshiActivity.this, QiyeModelActivity.class);
                    break;
                case 10:
                    intent.setClass(KongzhiDuliMoshiActivity.this, QiyeModelActivity.class);
                    break;
                case 5:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 2:
                    intent.setClass(KongzhiDuliMoshiActivity.this, UnidentifiedActivity.class);
                    break;
                case 8:
                    intent.setClass(KongzhiDuliMoshiActivity.this, UnidentifiedActivity.class);
                    break;
                case 4:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 9:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 6:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 12:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 11:
                    intent.setClass(KongzhiDuliMoshiActivity.this, KongzhiMoshiActivity.class);
                    break;
                case 14:
                    intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                    break;
                case 101:
                    intent.setClass(KongzhiDuliMoshiActivity.this, QiChuangMoshiActivity.class);
                    break;
                case 254:
                    intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                    break;
                case 17:
                    intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                    break;
                case 13:
                    intent.setClass(KongzhiDuliMoshiActivity.this, QiChuangMoshiActivity.class);
                    break;
                case 18:
                    intent.setClass(KongzhiDuliMoshiActivity.this, MenxianMoshiActivity.class);
                    break;
            }
            intent.putExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIFLAG, moshiEntity.getType());
            intent.putExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIID, moshiEntity.getId());
            intent.putExtra(KongzhiDuliMoshiActivity.KONGZHIMOSHIADDRESS, moshiEntity.getAddr());
            startActivityForResult(intent, MOSHITIANJIAHUOXIUGAI);
        } else {
            MoshiShanchuUtil shanchuUtil = new MoshiShanchuUtil(KongzhiDuliMoshiActivity.this);
            // The listener is set before QiyongGuanbi so it can receive the result. Only a result
            // of 0 flips isshowkaiguan, stores Spare3 as "" for shown or "1" for hidden, marks the
            // data as changed and saves the version.
            shanchuUtil.setShanchuMoshiListener(new ShanchuMoshiListener() {

                @Override
                public void ShanchuMoshi(int type) {
                    if (type == 0) {
                        moshiEntity.isshowkaiguan = !moshiEntity.isshowkaiguan;
                        if (moshiEntity.isshowkaiguan) {
                            // 空：显示，1：不显示
                            controlModelManager.UpdateBySpare3(moshiEntity.getId(), "");
                        } else {
                            controlModelManager.UpdateBySpare3(moshiEntity.getId(), "1");
                        }
                        adapter.notifyDataSetChanged();
                        ConfigManager.UpdateDataSign(1);
                        UP_version.UP_version_save(KongzhiDuliMoshiActivity.this, true);
                    }
                }
            });
            // QiyongGuanbi gets the opposite of the current state. For example, a shown mode
            // (true) sends false, and on success becomes hidden with Spare3 "1". With no stored
            // row the call is skipped and the row stays as it is.
            List<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitysByID(moshiEntity.getId());
            if (conModelEntities != null && conModelEntities.size() > 0) {
                shanchuUtil.QiyongGuanbi(conModelEntities.get(0), !moshiEntity.isshowkaiguan);
            }
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
