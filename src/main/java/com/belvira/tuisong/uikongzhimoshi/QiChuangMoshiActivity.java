/*
 * Creates or edits one stored control mode whose type comes from the launching intent: 13 shows
 * the wake-up view and 101 the exhaust-fan view. onCreate runs init, initent and initData in that
 * order: the first builds views and database managers, the second loads the mode (with its item
 * and channel rows) or starts a new one, and the third mounts the type-specific view in the frame.
 * Saving type 101 writes to the database at once. Saving type 13 sends the mode through
 * SmartSwitchUtil under a progress dialog and a 4-second timer. Gateway replies come back through
 * the listener callbacks, and the handler stores the mode only when the reply reports success.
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
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uikongzhimoshi.view.PaifengshanMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.QiChuangMoshiView;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

// 起床模式/排风扇模式
public class QiChuangMoshiActivity extends jichuActivity implements View.OnClickListener, GatewayShebeiListener {
    private Button baocunBT;
    private SmartSwitchXuanzeView smartSwitchXuanzeView;
    private TitleBarUI titleBarUI;
    private FrameLayout nierongFL;
    private ConModelEntity conModelEntity;
    private List<ConModelItemEntity> conModelItemEntities;
    private List<Channel> channels;
    private ControlModelManager controlModelManager;
    private ControlModelChanneManager controlModelChanneManager;
    private ControlModelItemManager controlModelItemManager;
    private SensorManager sensorManager;
    private SmartSwitchUtil smartSwitchUtil;
    private MYProgrssDialog progressDialog;
    private Timer timer;
    /**
     * 13 selects QiChuangMoshiView and 101 selects PaifengshanMoshiView in initData, getname and
     * baocun; 13 is the default when the intent carries no value.
     */
    private int flag;  //用于区分模式类型
    private int kongzhiMoshiID = -1; //如果是已有。就必须有id值，没有就不用有。
    /**
     * Filled by ChaxunShebei with the ids the gateway reported that match no stored mode of this
     * type; baocun sends its keys as the delete list, and it stays null when there was no
     * successful query.
     */
    private Map<Integer, String> delmaps = null; //删除的 结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initent needs the managers and the selection view made by init, and
        // initData switches on the flag and uses the entity that initent sets.
        setContentView(R.layout.activity_qichuang_moshi);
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
        flag = intent.getIntExtra("KONGZHIMOSHIFLAG", 13);
        kongzhiMoshiID = intent.getIntExtra("KONGZHIMOSHIID", -1);

        //情况一：一进来就有id值,则为修改。
        //如果是修改id
        ArrayList<ConModelEntity> list = controlModelManager.GetAllConModelEntitysByID(kongzhiMoshiID);
        // A non-empty lookup means an existing mode is being edited, and only the first row is
        // used. Item and channel rows are read only when that row has a nonzero controlmodelid,
        // and each list is attached only when it is non-empty.
        if (list != null && list.size() > 0) {
            conModelEntity = list.get(0);
            if (conModelEntity != null && conModelEntity.getControlmodelid() != 0) {
                conModelItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                if (conModelItemEntities != null && conModelItemEntities.size() > 0)
                    conModelEntity.setList(conModelItemEntities);

                List list3 = controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
                if (list3 != null && list3.size() > 0)
                    conModelEntity.setSensorlist(list3);
            }
            // Spare2 holds the mode's display name; when it is blank, a generated default is shown
            // in its place.
            if (!StringTool.getIsNull(conModelEntity.getSpare2()))
                smartSwitchXuanzeView.setName(conModelEntity.getSpare2(), kongzhiMoshiID);
            else smartSwitchXuanzeView.setName(getname(), kongzhiMoshiID);
        } else {
            // A new mode gets only its type here; its gateway, rows and name are filled in at save
            // time.
            conModelEntity = new ConModelEntity();
            conModelEntity.setModelType(flag);
            smartSwitchXuanzeView.setName(getname());
        }
    }


    private void init() {
        //标题
        initTitle();
        nierongFL = (FrameLayout) findViewById(R.id.nierongFL);
        baocunBT = (Button) findViewById(R.id.baocunBT);
        smartSwitchXuanzeView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);
        sensorManager = new SensorManager();
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        controlModelChanneManager = new ControlModelChanneManager();
        smartSwitchUtil = new SmartSwitchUtil(this);
    }

    @Override
    public void initData() {
        // Any flag other than 13 or 101 leaves the frame empty.
        switch (flag) {
            case 13:
                QiChuangMoshiView qiChuangMoshiView = new QiChuangMoshiView(this);
                qiChuangMoshiView.setConModelEntity(conModelEntity);
                nierongFL.removeAllViews();
                nierongFL.addView(qiChuangMoshiView);
                break;
            case 101:
                PaifengshanMoshiView paifengshanMoshiView = new PaifengshanMoshiView(this);
                paifengshanMoshiView.setConModelEntity(conModelEntity);
                nierongFL.removeAllViews();
                nierongFL.addView(paifengshanMoshiView);
                break;
        }
    }

    private void chaxun() {
        if (kongzhiMoshiID == -1)
            return;
        if (conModelEntity != null && "1".equals(conModelEntity.getSpare3()))
            return;
        String gateway = smartSwitchXuanzeView.getAddr();
        if (StringTool.getIsNull(gateway))
            return;
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        }, 4000);
        smartSwitchUtil.setGatewayShebeiListener(this);
        smartSwitchUtil.smartSwitchChaxun(gateway, flag);
    }

    //获取 默认名字
    private String getname() {

        // Returns the plain name for this type if no stored mode uses it exactly. Otherwise it
        // starts the numbered search at one more than the number of stored modes of this type, so
        // with 2 stored modes it tries name3 first.
        ArrayList<ConModelEntity> list = controlModelManager.GetAllConModelEntitysBy(flag);
        int count = list.size();
        // Fallback for flags other than 13 and 101, where the switch changes nothing.
        String name = getResources().getString(R.string.UIqichuangmoshi);
        switch (flag) {
            case 13:
                name = getResources().getString(R.string.UIqichuangmoshi);
                break;
            case 101:
                name = getResources().getString(R.string.UIPaifengshanMoshi);
                break;
        }
        int count_name = controlModelManager.Getcount_Name(name);
        if (count_name == 0) {
            return name;
        }
        count++;
        return sendname(name, count);
    }

    //递归
    private String sendname(String name, int count) {
        // Walks upward one suffix at a time until a name is free. If name3 and name4 are taken,
        // the result is name5, after one recursion per taken suffix.
        int count_name = controlModelManager.Getcount_Name(name + count);
        if (count_name > 0) {
            int count2 = count + 1;
            return sendname(name, count2);
        } else {
            return name + count;
        }
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        //标题
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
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
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        int id = v.getId();
        if (id == R.id.baocunBT) {
            baocun();
        }
    }

    /**
     * @param message 存数据库
     */
    private void SetSQL(ConModelEntity message) {

        // On insert a fresh entity is filled. On update the activity's own conModelEntity is
        // reused, so its database row and controlmodelid are kept. Both callers pass
        // conModelEntity itself, which makes the copy below a self-copy on update.
        ConModelEntity conModelEntity2 = new ConModelEntity();
        boolean flag_insert = true; //true为插入
        if (kongzhiMoshiID == -1) { //新增
            flag_insert = true;
        } else { //更新
            flag_insert = false;
            conModelEntity2 = conModelEntity;
        }

        if (message != null) {
            conModelEntity2.setWindow(message.getWindow());
            conModelEntity2.setSceneaddr(message.getSceneaddr());
            conModelEntity2.setGateway(message.getGateway());
            conModelEntity2.setModelType(message.getModelType());
            conModelEntity2.setTime(message.getTime());
            conModelEntity2.setList(message.getList());

            conModelEntity2.setSensorlist(message.getSensorlist());
            conModelEntity2.setSpare1(message.getSpare1());
            conModelEntity2.setSpare2(message.getSpare2());
            conModelEntity2.setSpare3(message.getSpare3());

            conModelEntity2.setAddParam(message.getAddParam());
        }

        DebugLog.E_Z("===" + conModelEntity2.toString());
        // The name typed in the selection view always replaces whatever Spare2 was copied above.
        conModelEntity2.setSpare2(smartSwitchXuanzeView.getName());
        // 插入状态模式表
        if (flag_insert == true) {
            if (StringTool.getIsNull(conModelEntity2.getSpare2())) {
                conModelEntity2.setSpare2(getname());
            }
            // The id returned for the new row becomes the controlmodelid that the item and channel
            // rows written below point to.
            int id = controlModelManager.add_entity(conModelEntity2);
            conModelEntity2.setControlmodelid(id);
        } else {
            // On update Spare1 always ends up empty. The first test is true for any value that is
            // not the empty string, null included, and an empty value is already empty.
            if (!"".equalsIgnoreCase(conModelEntity2.getSpare1()) || "0".equalsIgnoreCase(conModelEntity2.getSpare1()))
                conModelEntity2.setSpare1("");

            if (StringTool.getIsNull(conModelEntity2.getSpare2())) {
                conModelEntity2.setSpare2(getname());
            }
            controlModelManager.Update(conModelEntity2);
        }

        // Item and channel rows are rewritten from scratch on update, so the old rows for this id
        // are removed before the loops add the current ones.
        if (flag_insert == false) {
            // 删除之前的数据
            controlModelItemManager.delete_entity(conModelEntity2.getControlmodelid());
            controlModelChanneManager.delete_entity(conModelEntity2.getControlmodelid());
        }

        // 插入状态模式部件表
        if (conModelEntity2.getList() != null) {
            // Each item becomes a new row holding its address, param and the mode id. When a
            // sensor with a nonzero id exists at that address, its id goes into Spare1 and its
            // type as hex into Spare2, so type 26 is stored as "1a".
            for (int i = 0; i < conModelEntity2.getList().size(); i++) {

                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(conModelEntity2.getList().get(i)
                        .getAddress());
                conModelItemEntity.setParam(conModelEntity2.getList().get(i)
                        .getParam());
                conModelItemEntity.setControlmodelid(conModelEntity2
                        .getControlmodelid());
                Sensor sensor = sensorManager.GetSensor(conModelEntity2
                        .getList().get(i).getAddress());
                if (sensor != null && sensor.getSensorId() != 0) {
                    conModelItemEntity.setSpare1(sensor.getSensorId() + "");
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor
                            .getType()));
                }

                controlModelItemManager.add_entity(conModelItemEntity);
            }
        }

        // 插入状态模式通道表
        if (conModelEntity2.getSensorlist() != null) {
            // The sensor list is written the same way, but into the channel table.
            for (int i = 0; i < conModelEntity2.getSensorlist().size(); i++) {

                ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
                conModelItemEntity.setAddress(conModelEntity2.getSensorlist().get(i)
                        .getAddress());
                conModelItemEntity.setParam(conModelEntity2.getSensorlist().get(i)
                        .getParam());
                conModelItemEntity.setControlmodelid(conModelEntity2
                        .getControlmodelid());
                Sensor sensor = sensorManager.GetSensor(conModelEntity2
                        .getSensorlist().get(i).getAddress());
                if (sensor != null && sensor.getSensorId() != 0) {
                    conModelItemEntity.setSpare1(sensor.getSensorId() + "");
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor
                            .getType()));
                }

                controlModelChanneManager.add_entity(conModelItemEntity);
            }
        }
    }

    private void baocun() {
        // This is an alias, not a copy, so the setters below change conModelEntity itself.
        ConModelEntity conModel_pt = conModelEntity;
        String gateway = smartSwitchXuanzeView.getAddr();

        // A gateway address is required unless SmartSwitchUtil.isWuWangguan reports that this type
        // works without one; with no gateway the save is silently abandoned.
        if (!SmartSwitchUtil.isWuWangguan(flag)) {
            //判断网关是否为null
            if (StringTool.getIsNull(gateway))
                return;
        }

        conModel_pt.setGateway(gateway);
        conModel_pt.setModelType(flag);
        switch (flag) {
            case 13:
                try {
                    QiChuangMoshiView qiChuangMoshiView = (QiChuangMoshiView) nierongFL.getChildAt(0);
                    // The view checks its own input against the chosen name, and false stops the
                    // save. An exception here is only printed, and the send below still runs with
                    // whatever channels already held.
                    if (!qiChuangMoshiView.Baocun(smartSwitchXuanzeView.getName()))
                        return;
                    channels = qiChuangMoshiView.gettuisongs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Type 101 sends nothing to the gateway. It saves locally, shows success, and finishes
            // through message 5 once the push prompt calls back.
            case 101:
                PaifengshanMoshiView paifengshanMoshiView = (PaifengshanMoshiView) nierongFL.getChildAt(0);
                if (!paifengshanMoshiView.Baocun()) return;
                channels = paifengshanMoshiView.gettuisongs();
                showToast(getResources().getString(R.string.str_setup_succeed));
                conModelEntity.setGateway(gateway);
                conModelEntity.setModelType(flag);
                SetSQL(conModelEntity);
                UP_version.UP_version_save(this, true);
                ControlModelUtil.tishiTuisong(this, new FinishListener() {
                    @Override
                    public void tofinish() {
                        handler.sendEmptyMessage(5);
                    }
                }, null, channels);
                return;
        }


        // If no reply arrives within 4 seconds, the timer posts message 4, which closes the dialog
        // with a timeout toast. Any handler message cancels the timer first, so an earlier reply
        // stops it.
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        }, 4000);

        // Only the ids are sent as the delete list; it stays null when no query result is held.
        List<Integer> delint = null;
        if (delmaps != null) {
            delint = new ArrayList<Integer>();
            Set<Integer> keys = delmaps.keySet();
            for (Integer integer : keys) {
                delint.add(integer);
            }
        }
        smartSwitchUtil.setGatewayShebeiListener(this);
        // An edited mode is sent with its own id. A new one is sent with one above the current
        // maximum id in the mode table, so a max of 7 sends 8.
        if (conModelEntity != null && kongzhiMoshiID != -1)
            smartSwitchUtil.sendUPList(conModelEntity.getGateway(), flag, conModelEntity, conModelEntity.getControlmodelid(), delint);
        else {//如果是非修改模式
            int MAXID = controlModelManager.GetMaxId();
            smartSwitchUtil.sendUPList(conModelEntity.getGateway(),
                    flag,
                    conModelEntity,
                    MAXID + 1,
                    delint);
        }
    }

    //下发指令的结果
    @Override
    public void sendShebei(int result, Object obj) {
        // 0 leads to the success path and 8 to the timeout path. Any other code posts nothing, so
        // only the 4-second timer closes the dialog.
        switch (result) {
            case 0:
                handler.sendEmptyMessage(3);
                break;
            case 8:
                handler.sendEmptyMessage(4);
                break;
        }

    }

    //查询结果返回
    @Override
    public void ChaxunShebei(int result, Object obj) {
        // Cleared first so that a failed or timed-out query leaves no stale delete list.
        delmaps = null;
        switch (result) {
            case 0:
                try {

                    // Removes from the reported map every id that exists locally for this type and
                    // keeps the rest. A report of {3, 5, 9} with stored modes 3 and 5 leaves {9}.
                    // If the cast or the loop throws, delmaps stays null and message 1 is not
                    // sent.
                    Map<Integer, String> maps = (Map<Integer, String>) obj;
                    List<ConModelEntity> list = controlModelManager.GetAllConModelEntitysBy(flag);
                    if (maps != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ConModelEntity conModelEntity = list.get(i);
                            if (maps.containsKey(conModelEntity.getControlmodelid())) {
                                maps.remove(conModelEntity.getControlmodelid());
                            }
                        }
                        delmaps = maps;
                    }
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                handler.sendEmptyMessage(2);
                break;
        }
    }


    /**
     * Built without an explicit Looper while the activity is constructed, so messages from the
     * timer thread and from SmartSwitchUtil callbacks are handled on that creating thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (timer != null)
                timer.cancel();
            switch (message.what) {
                case 1://查询完成
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    break;
                case 2://查询超时
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    showToast(getResources().getString(R.string.over_time));
                    break;
                // The mode is written to the database only after the gateway confirms. The
                // data-sign and version markers are then updated, and the push prompt's callback
                // finishes the activity through message 5.
                case 3://配置成功
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    showToast(getResources().getString(R.string.str_setup_succeed));

                    SetSQL(conModelEntity);
                    ConfigManager.UpdateDataSign(1);

                    UP_version.UP_version_save(QiChuangMoshiActivity.this, true);
                    ControlModelUtil.tishiTuisong(QiChuangMoshiActivity.this, new FinishListener() {
                        @Override
                        public void tofinish() {
                            handler.sendEmptyMessage(5);
                        }
                    }, null, channels);
                    break;
                case 4://配置超时
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    showToast(getResources().getString(R.string.over_time));
                    break;
                case 5://完成返回
                    // RESULT_OK lets the caller know a mode was saved; both save paths end here.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }


}
