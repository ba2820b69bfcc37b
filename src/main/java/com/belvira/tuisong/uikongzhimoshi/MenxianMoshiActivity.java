/*
 * Edits or creates one control-mode record and pushes it to a gateway. The intent supplies the
 * mode type and record id, the stored record is loaded with its item and channel rows, and a
 * mode-specific view is placed in the content frame. On save, that view validates and fills the
 * shared record, and SmartSwitchUtil sends it to the gateway while a 4-second timer acts as a
 * timeout. Gateway callbacks only post message codes to the handler, which dismisses the dialog
 * and, on success, writes the record and its child rows locally, then finishes with RESULT_OK. The
 * order matters: init must run before initent, which must run before initData.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.entity.ViewRefreshEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ViewRefreshListener;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.DuodianDingshiMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.MenxianMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.tuisong.uikongzhimoshi.view.ZengqiangHuanyingiView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As GatewayShebeiListener it receives save results in sendShebei and query results in
 * ChaxunShebei. Both only translate codes into handler messages, so the dialog, toasts and
 * database writes all happen in the handler.
 */
public class MenxianMoshiActivity extends jichuActivity implements View.OnClickListener, GatewayShebeiListener {

    private TitleBarUI titleBarUI;
    private FrameLayout nierongFL;
    private Button baocunBT;
    private SmartSwitchUtil smartSwitchUtil;
    private SmartSwitchXuanzeView smartSwitchXuanzeView;
    private List<Channel> channels;
    /**
     * Timeout timer for the current gateway request. Every handler message cancels it first, so
     * whichever of the reply or the 4000 ms timeout arrives first wins the race.
     */
    private Timer timer;
    private ControlModelManager controlModelManager;
    private ControlModelItemManager controlModelItemManager;
    private ControlModelChanneManager controlModelChanneManager;
    private MYProgrssDialog progressDialog;
    /**
     * Mode type from the intent, defaulting to 14. It selects the content view, the base name in
     * getname, the save branch in baocun, and the extra timer save for type 17.
     */
    private int flag;
    /**
     * -1 marks a new record. Any other value is the id of the stored record being edited.
     */
    private int kongzhiMoshiID = -1;
    private SensorManager sensorManager;
    private List<ConModelItemEntity> conModelItemEntities;
    /**
     * Record shared by the content view, baocun and SetSQL. For a new record it starts with only
     * the model type set.
     */
    private ConModelEntity conModelEntity;
    /**
     * Ids reported by the gateway query that have no local record of this type. It is null until a
     * query succeeds, and its keys are sent with the next save.
     */
    private Map<Integer, String> delmaps = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qichuang_moshi);
        // init creates the managers and finds the selector view that initent uses. initData then
        // needs the flag and record that initent sets.
        init();
        initent();
        initData();
        click();
    }

    private void click() {
        baocunBT.setOnClickListener(this);
    }

    private void initent() {
        Intent intent = getIntent();
        // A missing extra gives 14, which initData maps to MenxianMoshiView.
        flag = intent.getIntExtra("KONGZHIMOSHIFLAG", 14);
        kongzhiMoshiID = intent.getIntExtra("KONGZHIMOSHIID", -1);

        // A null or empty result sends control to the new-record branch below.
        List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysByID(kongzhiMoshiID);
        if (entities != null && entities.size() > 0) {
            conModelEntity = entities.get(0);
            if (conModelEntity != null) {
                // Child rows are loaded only for a nonzero controlmodelid. Each list is replaced
                // only when the query returns rows, so an empty result leaves the entity's current
                // list as it is.
                if (conModelEntity.getControlmodelid() != 0) {
                    //控制模式操作
                    conModelItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                    if (conModelItemEntities != null && conModelItemEntities.size() > 0) {
                        conModelEntity.setList(conModelItemEntities);
                    }
                    //控制模式通道操作
                    List<ConModelItemEntity> sensorEntities = controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                    if (sensorEntities != null && sensorEntities.size() > 0) {
                        conModelEntity.setSensorlist(sensorEntities);
                    }
                }
            }
            // A stored name in spare2 is shown as it is. Otherwise a free name is generated the
            // same way as for a new record.
            if (!StringTool.getIsNull(conModelEntity.getSpare2())) {
                smartSwitchXuanzeView.setName(conModelEntity.getSpare2(), kongzhiMoshiID);
            } else {
                smartSwitchXuanzeView.setName(getname(), kongzhiMoshiID);
            }
        } else {
            // A fresh entity whose type equals flag, so the content view and the save path both
            // see the right mode type.
            conModelEntity = new ConModelEntity();
            conModelEntity.setModelType(flag);
            smartSwitchXuanzeView.setName(getname());
        }
    }

    private void init() {
        initTitle();
        nierongFL = findViewById(R.id.nierongFL);
        baocunBT = findViewById(R.id.baocunBT);
        smartSwitchXuanzeView = findViewById(R.id.smartSwitchXuanzeView);
        sensorManager = new SensorManager();
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        controlModelChanneManager = new ControlModelChanneManager();
        smartSwitchUtil = new SmartSwitchUtil(this);
    }

    @Override
    public void initData() {
        // Each case puts exactly one child into nierongFL. baocun and SetDuodianDingshi later read
        // it back with getChildAt(0) and cast it to the matching type. Any other flag leaves the
        // frame empty.
        switch (flag) {
            case 14:
            case 254:
                MenxianMoshiView menxianMoshiView = new MenxianMoshiView(this);
                menxianMoshiView.setConModelEntity(conModelEntity);
                nierongFL.removeAllViews();
                nierongFL.addView(menxianMoshiView);
                break;
            case 17:
                DuodianDingshiMoshiView duodianDingshiMoshiView = new DuodianDingshiMoshiView(this);

                duodianDingshiMoshiView.setConModelEntity(conModelEntity);
                duodianDingshiMoshiView.setViewRefreshListener(new ViewRefreshListener() {
                    @Override
                    public void ViewRefresh(ViewRefreshEntity viewRefreshEntity) {
                        // The view reports code 0 to hide the save button, and any other code
                        // shows it again.
                        if (viewRefreshEntity.getCode() == 0) {
                            baocunBT.setVisibility(View.GONE);
                        } else {
                            baocunBT.setVisibility(View.VISIBLE);
                        }
                    }
                });
                nierongFL.removeAllViews();
                nierongFL.addView(duodianDingshiMoshiView);
                break;
            case 18:
                ZengqiangHuanyingiView zengqiangHuanyingiView = new ZengqiangHuanyingiView(this);
                zengqiangHuanyingiView.setConModelEntity(conModelEntity);
                nierongFL.removeAllViews();
                nierongFL.addView(zengqiangHuanyingiView);
                break;
        }
    }

    /**
     * Asks the gateway which mode ids it holds; the answer arrives in ChaxunShebei. It is skipped
     * for a new record, when spare3 is "1", or when no gateway address is selected.
     */
    private void chaxun() {
        if (kongzhiMoshiID == -1) {
            return;
        }

        if (conModelEntity != null && "1".equals(conModelEntity.getSpare3())) {
            return;
        }

        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr)) {
            return;
        }
        progressDialog = MYProgrssDialog.createProgrssDialog(MenxianMoshiActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        // If no reply comes within 4000 ms, message 4 dismisses the dialog and shows the timeout
        // toast.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        }, 4000);
        smartSwitchUtil.setGatewayShebeiListener(this);
        smartSwitchUtil.smartSwitchChaxun(addr, flag);

    }


    /**
     * Picks a base name by flag, with 14 and any other value using the gate-mode string. If no
     * record already has the base name, that name is returned. Otherwise numbering starts at the
     * count of records of this type plus one. Example: flag 17, two stored records and the base
     * name taken, so "name3" is tried first.
     */
    private String getname() {
        List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysBy(flag);
        String name = getResources().getString(R.string.UIMenxianMoshi);
        if (flag == 254) {
            name = getResources().getString(R.string.UIZongkongMoshi);
        } else if (flag == 17) {
            name = getResources().getString(R.string.UIDuodianDingshi);
        } else if (flag == 18) {
            name = getResources().getString(R.string.UImoshiZengqinghuanying);
        }
        int num = controlModelManager.Getcount_Name(name);
        if (num == 0) {
            return name;
        } else {
            return sendname(name, entities.size() + 1);
        }
    }

    /**
     * Each call makes one count query and moves on to the next number while the name is taken. For
     * example, "name3" taken and "name4" free returns "name4".
     */
    private String sendname(String name, int y) {
        int num = controlModelManager.Getcount_Name(name + y);
        if (num > 0) {
            return sendname(name, y + 1);
        } else {
            return name + y;
        }
    }

    private void initTitle() {
        titleBarUI = findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // The left title button closes the screen without saving.
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.baocunBT:
                baocun();
                break;
        }
    }


    /**
     * Valid only when flag is 17, because only then does initData put a DuodianDingshiMoshiView at
     * index 0. It runs after SetSQL has written the record.
     */
    private void SetDuodianDingshi() {
        DuodianDingshiMoshiView duodianDingshiMoshiView = (DuodianDingshiMoshiView) nierongFL.getChildAt(0);
        duodianDingshiMoshiView.baocunDingshiqiSensor();
    }

    /**
     * Writes the record and its child rows after the gateway has confirmed the save. A new record
     * is copied field by field into a fresh entity and inserted. An edit uses this.conModelEntity
     * as the target, which is the same object the handler passes in, so those copies leave the
     * values unchanged.
     */
    private void SetSQL(ConModelEntity conModelEntity2) {


        ConModelEntity conModelEntity2Sql = new ConModelEntity();
        int iinsert = 0;
        if (kongzhiMoshiID == -1) {
            //新增操作
            iinsert = 1;
        } else {
            iinsert = 0;
            conModelEntity2Sql = conModelEntity;
        }

        DebugLog.E_Z("--"+conModelEntity2.getSceneaddr());
        if (conModelEntity2 != null) {
            conModelEntity2Sql.setWindow(conModelEntity2.getWindow());
            conModelEntity2Sql.setSceneaddr(conModelEntity2.getSceneaddr());
            conModelEntity2Sql.setGateway(conModelEntity2.getGateway());
            conModelEntity2Sql.setModelType(conModelEntity2.getModelType());
            conModelEntity2Sql.setTime(conModelEntity2.getTime());
            conModelEntity2Sql.setList(conModelEntity2.getList());
            conModelEntity2Sql.setSensorlist(conModelEntity2.getSensorlist());
            conModelEntity2Sql.setSpare1(conModelEntity2.getSpare1());
            conModelEntity2Sql.setSpare2(conModelEntity2.getSpare2());
            conModelEntity2Sql.setSpare3(conModelEntity2.getSpare3());
            conModelEntity2Sql.setAddParam(conModelEntity2.getAddParam());
        }

        // The name typed in the selector view always overrides spare2. The generated-name fallback
        // below covers an empty field.
        conModelEntity2Sql.setSpare2(smartSwitchXuanzeView.getName());

        if (iinsert != 0) {
            if (StringTool.getIsNull(conModelEntity2Sql.getSpare2())) {
                conModelEntity2Sql.setSpare2(getname());
            }
            // add_entity returns the new row id. It is stored as controlmodelid so the child rows
            // written below link to the new record.
            int id = controlModelManager.add_entity(conModelEntity2Sql);
            conModelEntity2Sql.setControlmodelid(id);
        } else {
            // After this step spare1 is always the empty string. A null value passes the first
            // test and is replaced, and an empty value stays empty.
            if (!"".equalsIgnoreCase(conModelEntity2Sql.getSpare1()) || "0".equalsIgnoreCase(conModelEntity2Sql.getSpare1())) {
                conModelEntity2Sql.setSpare1("");
            }
            if (StringTool.getIsNull(conModelEntity2Sql.getSpare2())) {
                //名称为空自动生成名称
                conModelEntity2Sql.setSpare2(getname());
            }
            controlModelManager.Update(conModelEntity2Sql);
        }


        if (conModelEntity2 != null) {
            // Copies the final name back to the caller's entity, which matters when it was
            // generated here.
            conModelEntity2.setSpare2(conModelEntity2Sql.getSpare2());
        }

        // On edit, both child tables are cleared for this id before being rewritten, so the saved
        // lists replace the old rows instead of being appended to them.
        if (iinsert == 0) {
            controlModelItemManager.delete_entity(conModelEntity2Sql.getControlmodelid());
            //编辑操作，删除子表数据
            controlModelChanneManager.delete_entity(conModelEntity2Sql.getControlmodelid());
        }
        if (conModelEntity2Sql.getList() != null) {
            // 写入数据控制数据
            for (int i = 0; i < conModelEntity2Sql.getList().size(); i++) {
                // One item row per entry, holding address, param and parent id. When the address
                // matches a sensor with a nonzero id, spare1 gets that id and spare2 gets the
                // sensor type in hex; for example, type 26 is stored as "1a".
                ConModelItemEntity entity = new ConModelItemEntity();
                entity.setAddress(conModelEntity2Sql.getList().get(i).getAddress());
                entity.setParam(conModelEntity2Sql.getList().get(i).getParam());
                entity.setControlmodelid(conModelEntity2Sql.getControlmodelid());
                Sensor sensor = sensorManager.GetSensor(conModelEntity2Sql.getList().get(i).getAddress());
                if (sensor != null) {
                    if (sensor.getSensorId() != 0) {
                        entity.setSpare1(sensor.getSensorId() + "");
                        entity.setSpare2(Integer.toHexString(sensor.getType()));
                    }
                }
                controlModelItemManager.add_entity(entity);
            }
        }

        if (conModelEntity2Sql.getSensorlist() != null) {
            // 写入数据传感器数据
            for (int i = 0; i < conModelEntity2Sql.getSensorlist().size(); i++) {
                // Same mapping as the item rows above, but written to the channel table from the
                // sensor list.
                ConModelItemEntity entity = new ConModelItemEntity();
                entity.setAddress(conModelEntity2Sql.getSensorlist().get(i).getAddress());
                entity.setParam(conModelEntity2Sql.getSensorlist().get(i).getParam());
                entity.setControlmodelid(conModelEntity2Sql.getControlmodelid());
                Sensor sensor = sensorManager.GetSensor(conModelEntity2Sql.getSensorlist().get(i).getAddress());
                if (sensor != null) {
                    if (sensor.getSensorId() != 0) {
                        entity.setSpare1(sensor.getSensorId() + "");
                        entity.setSpare2(Integer.toHexString(sensor.getType()));
                    }
                }
                controlModelChanneManager.add_entity(entity);
            }
        }


    }


    /**
     * Saves only when a gateway address is selected. The current content view's Baocun() must
     * return true, and a false result stops the save before any dialog or request. Exceptions from
     * that step are printed and the save goes on. The request is then sent with a 4-second
     * timeout, and the result comes back through sendShebei.
     */
    private void baocun() {
        // The local copy refers to the same object as the field, so the changes below are visible
        // to SetSQL later.
        ConModelEntity conModelEntity = this.conModelEntity;
        String addr = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(addr)) {
            return;
        }

        try {
            switch (flag) {
                case 14:
                case 254:
                    MenxianMoshiView menxianMoshiView = (MenxianMoshiView) nierongFL.getChildAt(0);
                    if (!menxianMoshiView.Baocun()) {
                        return;
                    }
                    break;
                case 17:
                    DuodianDingshiMoshiView duodianDingshiMoshiView = (DuodianDingshiMoshiView) nierongFL.getChildAt(0);
                    if (!duodianDingshiMoshiView.Baocun()) {
                        return;
                    }
                    break;
                case 18:
                    ZengqiangHuanyingiView zengqiangHuanyingiView = (ZengqiangHuanyingiView) nierongFL.getChildAt(0);
                    if (!zengqiangHuanyingiView.Baocun()) {
                        return;
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        conModelEntity.setGateway(addr);
        conModelEntity.setModelType(flag);

        progressDialog = MYProgrssDialog.createProgrssDialog(MenxianMoshiActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        }, 4000);
        // ids stays null when no query has succeeded. Otherwise it holds the keys left in delmaps
        // by ChaxunShebei.
        List<Integer> ids = null;
        if (delmaps != null) {
            ids = new ArrayList<Integer>();
            for (Integer key : delmaps.keySet()) {
                ids.add(key);
            }
        }
        smartSwitchUtil.setGatewayShebeiListener(this);
        // An edit sends its stored controlmodelid. A new record sends the current maximum id plus
        // one, for example 8 when the largest stored id is 7.
        if (this.conModelEntity != null && kongzhiMoshiID != -1) {
            smartSwitchUtil.sendUPList(conModelEntity.getGateway(), this.flag, this.conModelEntity, this.conModelEntity.getControlmodelid(), ids);
        } else {
            int id = controlModelManager.GetMaxId();
            smartSwitchUtil.sendUPList(conModelEntity.getGateway(), this.flag, conModelEntity, id + 1, ids);
        }
    }

    @Override
    public void sendShebei(int code, Object info) {
        // Code 0 leads to the success path in message 3, and code 8 to the timeout toast in
        // message 4. Other codes are ignored, which leaves the timer to post message 4.
        switch (code) {
            case 0:
                handler.sendEmptyMessage(3);
                break;
            case 8:
                handler.sendEmptyMessage(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void ChaxunShebei(int code, Object info) {
        // Cleared first, so a failed or timed-out query leaves no stale ids from an earlier one.
        delmaps = null;
        switch (code) {
            case 0:

                //移除不需要的id

                try {
                    // The reported map is reduced in place by removing every id that has a local
                    // record of this type. Example: the gateway reports 3, 5 and 9 while 3 and 5
                    // exist locally, so delmaps becomes {9}. If this throws, message 1 is never
                    // posted and the still-running timer later posts 4.
                    Map<Integer, String> maps = (Map<Integer, String>) info;
                    List<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitysBy(flag);
                    if (maps != null) {
                        for (int i = 0; i < conModelEntities.size(); i++) {
                            ConModelEntity conModelEntity = conModelEntities.get(i);
                            //移除map
                            if (maps.containsKey(conModelEntity.getControlmodelid())) {
                                maps.remove(conModelEntity.getControlmodelid());
                            }
                        }
                        delmaps = maps;
                    }
                    handler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 8:
                handler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background after the base class refresh.
        titleBarUI.setBeijing();
    }

    /**
     * Built on the thread that creates the activity, so the callbacks run on that thread's looper.
     * Codes: 1 query finished, 2 query timeout, 3 save confirmed, 4 timeout, 5 close with
     * RESULT_OK.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Cancelling on every message stops a pending timeout from showing a second toast
            // after a real reply has been handled.
            if (timer != null) {
                timer.cancel();
            }
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.over_time));
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.str_setup_succeed));
                    // The record is written first, because SetDuodianDingshi and the data-change
                    // flag rely on the saved state. The screen closes only when the push prompt
                    // reports that it has finished.
                    SetSQL(conModelEntity);
                    if (flag == 17) {
                        SetDuodianDingshi();
                    }
                    ConfigManager.UpdateDataSign(1);
                    UP_version.UP_version_save(MenxianMoshiActivity.this, true);
                    //调用推送
                    ControlModelUtil.tishiTuisong(MenxianMoshiActivity.this, new FinishListener() {
                        @Override
                        public void tofinish() {
                            handler.sendEmptyMessage(5);
                        }
                    }, null, channels);
                    break;
                case 4:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.over_time));
                    break;
                case 5:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }

            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
