/*
 * Shows how one scene is related to the rest of the system. It loads the scene, then builds one
 * flat list with three groups: switch sensors that act in the scene (type 1), timer sensors (type
 * 2), and control modes whose stored addresses match the scene's address (type 3).
 * ChangjingGuanxiAdapter renders that list. Tapping a group entry opens the matching editor for a
 * result. onActivityResult then rebuilds the whole list through initData. The right title button
 * opens the scene editor and closes this screen.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvira.Activity.Dingshiqi_tianjia_Activity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.ChangjingGuanxiAdapter;
import com.belvira.tuisong.entity.ChangjingGuanxiEntity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.JianweiNameUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.QiyeModelActivity;
import com.belvira.tuisong.uikongzhimoshi.UnidentifiedActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 场景关系详情
 */
public class ChangjingGuanxiXiangqingActivity extends jichuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBarUI titleBarUI;
    private TextView nameTV;
    private ListView listView;
    /**
     * Extra keys sent to the control-mode screens that onItemClick opens for type 3 entries.
     */
    public static final String KONGZHIMOSHIFLAG = "KONGZHIMOSHIFLAG";
    public static final String KONGZHIMOSHIID = "KONGZHIMOSHIID";
    public static final String KONGZHIMOSHIADDRESS = "Address";

    /**
     * 详情跳转请求码
     */
    private final int XIANGQINGTIAOZHUAN = 0x1001;

    private ChangjingGuanxiAdapter adapter;

    /**
     * Flat list given to the adapter. onItemClick indexes it by the clicked position, so it must
     * be the same list the current adapter was built from.
     */
    private List<ChangjingGuanxiEntity> list;
    private SceneManager sceneManager;
    private SceneSensorItemManager sceneSensorItemManager;
    /**
     * Stays null when the intent has no nonzero "sceneid". initData then shows an empty list.
     */
    private Scene scene;
    private SensorManager sensorManager;
    private TiaojianManager tiaojianManager;
    private TiaojianItemManager tiaojianItemManager;
    private ControlModelManager controlModelManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjing_guanxi);
        // The init order matters: initview reads the intent and creates the managers that initData
        // uses.
        init();
    }

    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
    }

    @Override
    protected void initData() {
        // A new list is made on every call, so a rebuild from onActivityResult never duplicates
        // entries.
        list = new ArrayList<>();
        if (null != scene) {
            nameTV.setText(scene.getName());
            List<ChangjingGuanxiEntity> kaiguan = new ArrayList<>();
            List<ChangjingGuanxiEntity> dingshiqi = new ArrayList<>();
            // Walks each sensor item stored for this scene and sorts it into the switch group or
            // the timer group.
            List<SceneSensorItem> sceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
            for (int i = 0; i < sceneSensorItems.size(); i++) {
                SceneSensorItem sceneSensorItem = sceneSensorItems.get(i);
                Sensor sensor = sensorManager.GetSensor(sceneSensorItem.getSensorId());
                // Items whose sensor comes back with id 0 get no entry at all.
                if (0 != sensor.getSensorId()) {
                    ChangjingGuanxiEntity changjingGuanxiEntity = new ChangjingGuanxiEntity();
                    changjingGuanxiEntity.setSensor(sensor);
                    changjingGuanxiEntity.setName(sensor.getName());
                    // Timer sensors take their description from the sensor's own settings. The
                    // DUODIAN_MOMENT_SENSOR type is the exception: it also uses the scene item's
                    // param.
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        String shuoming;
                        if (SensorType.DUODIAN_MOMENT_SENSOR == sensor.getType()) {
                            shuoming = KaiguanUtil.GetKaigaunjianwei(sensor, sceneSensorItem.getParam());
                        } else {
                            shuoming = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        }
                        changjingGuanxiEntity.setShuoming(shuoming);
                        changjingGuanxiEntity.setType(2);
                        dingshiqi.add(changjingGuanxiEntity);
                    } else {
                        // Every sensor that is not a timer goes into the switch group, with a
                        // description built by getShuoming.
                        changjingGuanxiEntity.setShuoming(getShuoming(sceneSensorItem, sensor));
                        changjingGuanxiEntity.setType(1);
                        kaiguan.add(changjingGuanxiEntity);
                    }
                }
            }
            // Groups are added in a fixed order: switches, then timers, then control modes. Each
            // group gets a separately built entry in front of it, but only when the group is not
            // empty. Example: 2 switches, no timers and 1 control mode give 5 rows: entry(1,1),
            // switch, switch, entry(1,3), mode.
            if (kaiguan.size() > 0) {
                list.add(new ChangjingGuanxiEntity(1, 1));
                list.addAll(kaiguan);
            }
            if (dingshiqi.size() > 0) {
                list.add(new ChangjingGuanxiEntity(1, 2));
                list.addAll(dingshiqi);
            }
            List<ChangjingGuanxiEntity> controlModels = getControlModel();
            if (controlModels.size() > 0) {
                list.add(new ChangjingGuanxiEntity(1, 3));
                list.addAll(controlModels);
            }
        }
        // The adapter and click listener are replaced on every rebuild, so the adapter always
        // holds the newest list.
        adapter = new ChangjingGuanxiAdapter(list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds a switch entry's text in a fixed order: key name, an optional condition, an optional
     * delay, and finally " 控制". Example: key name "K1", trigger id 5 with paramName "P", and delay
     * "3" give "K1 P条件下 延时3s 控制".
     */
    private String getShuoming(SceneSensorItem sceneSensorItem, Sensor sensor) {
        StringBuilder builder = new StringBuilder();
        JianweiNameUtil jianweiNameUtil = new JianweiNameUtil(this);
        String shuoming;
        int type = sensor.getType();
        // Virtual switches resolve their key name from the whole sensor. Other types resolve it
        // from the type value alone.
        if (type == SensorType.XUNIKAIGUANLEIXING) {
            shuoming = jianweiNameUtil.GetNameOnXuni(sensor, sceneSensorItem.getParam());
        } else {
            shuoming = jianweiNameUtil.GetName(sensor.getType(), sceneSensorItem.getParam());
        }
        builder.append(shuoming);
        // A nonzero trigger id is looked up as a condition record. Its item entities are attached
        // before paramName is read.
        if (0 != sceneSensorItem.getTriggerSensorId()) {
            builder.append(" ");
            TiaojianEntity tiaojianEntity = tiaojianManager.GetTiaojianEntitysByTiaojianId(sceneSensorItem.getTriggerSensorId());
            tiaojianEntity.setTiaojianItemEntities(tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(sceneSensorItem.getTriggerSensorId()));
            String paramName = tiaojianEntity.paramName;
            builder.append(paramName);
            builder.append("条件下");
        }
        // The delay is appended only when StringTool.getIsNull says it is not empty. It is written
        // as seconds with an "s" suffix.
        if (!StringTool.getIsNull(sceneSensorItem.getDelay())) {
            builder.append(" ");
            builder.append("延时");
            builder.append(sceneSensorItem.getDelay() + "s");
        }
        builder.append(" ");
        builder.append("控制");
        return builder.toString();
    }

    private void initview() {
        // Must run first, because it loads scene from the intent extra before anything reads it.
        initent();
        nameTV = findViewById(R.id.nameTV);
        listView = findViewById(R.id.listView);
        sceneSensorItemManager = new SceneSensorItemManager();
        sensorManager = new SensorManager();
        tiaojianManager = new TiaojianManager();
        tiaojianItemManager = new TiaojianItemManager();
        controlModelManager = new ControlModelManager();
    }

    private void initent() {
        Intent intent = getIntent();
        // A missing or zero "sceneid" leaves scene unset.
        int sceneId = intent.getIntExtra("sceneid", 0);
        sceneManager = new SceneManager();
        if (0 != sceneId) {
            scene = sceneManager.GetScene(sceneId);
        }
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.shezhi);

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
                // The right button leads to the scene editor.
                tiaozhuanXiangqing();
            }
        });
    }

    private void tiaozhuanXiangqing() {
        // Opens xiugaichangjingActivity with type 1 and the scene id. This screen then finishes,
        // so it is not left underneath the editor.
        Intent intent = new Intent(ChangjingGuanxiXiangqingActivity.this, xiugaichangjingActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("sceneId", scene.getId());
        startActivity(intent);
        finish();
    }

    /**
     * 获取场景相关控制模式
     *
     * @return
     */
    private List<ChangjingGuanxiEntity> getControlModel() {
        // Checks every stored control mode against the scene's address. modelType decides which
        // fields are compared and how. Each matched role appends a label, and a mode becomes an
        // entry only if at least one label was appended.
        List<ChangjingGuanxiEntity> changjingGuanxiEntities = new ArrayList<>();
        String addr = scene.getAddr();
        ArrayList<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitys();
        if (null != conModelEntities) {
            for (int i = 0; i < conModelEntities.size(); i++) {
                StringBuilder builder = new StringBuilder();
                ConModelEntity conModelEntity = conModelEntities.get(i);
                int modelType = conModelEntity.getModelType();
                switch (modelType) {
                    case 2://无人场景
                    case 8:
                        // Types 2 and 8 need an exact, case-insensitive match of sceneaddr.
                        if (addr.equalsIgnoreCase(conModelEntity.getSceneaddr())) {

                            builder.append(" 无人场景");
                        }
                        break;
                    case 3://起夜场景
                    case 10:
                        // Types 3 and 10 check three fields on their own, so one mode can collect
                        // several labels. sceneaddr and window are substring matches; addParam
                        // must equal the address, ignoring case.
                        if (null != conModelEntity.getSceneaddr() && conModelEntity.getSceneaddr().contains(addr)) {
                            builder.append(" 起夜场景");
                        }
                        if (null != conModelEntity.getWindow() && conModelEntity.getWindow().contains(addr)) {
                            builder.append(" 睡眠场景");
                        }
                        if (addr.equalsIgnoreCase(conModelEntity.getAddParam())) {
                            builder.append(" 小睡场景");
                        }
                        break;
                    case 4://欢迎场景
                        if (null != conModelEntity.getSceneaddr() && conModelEntity.getSceneaddr().contains(addr)) {
                            builder.append(" 欢迎场景");
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        // sceneaddr holds "-"-separated parts. Part j is named by season
                        // params[j], and it counts when the scene address contains it. Example:
                        // sceneaddr "X-Y" with addr containing "Y" gives " 夏季 触发场景". Labels after
                        // the first are separated by "、".
                        if (null != conModelEntity.getSceneaddr()) {
                            String[] params = {"春季", "夏季", "秋季", "冬季"};
                            String[] split = conModelEntity.getSceneaddr().split("-");
                            for (int j = 0; j < split.length; j++) {
                                if (addr.contains(split[j])) {
                                    if (builder.length() > 0) {
                                        builder.append("、");
                                    }
                                    builder.append(" " + params[j]);
                                    builder.append(" 触发场景");
                                }
                            }
                            // The window field adds an energy-saving label on a substring match.
                            if (null != conModelEntity.getWindow() && conModelEntity.getWindow().contains(addr)) {
                                builder.append(" 节能场景");
                            }
                        }
                        break;
                    case 12://有人无人场景
                        // sceneaddr and window decide the no-one and someone labels.
                        if (null != conModelEntity.getSceneaddr() && conModelEntity.getSceneaddr().contains(addr)) {
                            builder.append(" 无人时启动场景");
                        }
                        if (null != conModelEntity.getWindow() && conModelEntity.getWindow().contains(addr)) {
                            builder.append(" 有人时启动场景");
                        }
                        if (!StringTool.getIsNull(conModelEntity.getAddParam())) {
                            // addParam is "-"-separated. Part 0 or part 1 must equal the address,
                            // ignoring case; part 1 is checked only when part 0 does not match.
                            // Example: "A-B-C" with addr "B" appends UIShinengChangjing. Part 2,
                            // when present, is a substring match for UIChufaChangjing.
                            String[] split = conModelEntity.getAddParam().split("-");
                            if (split.length >= 2) {
                                if (split[0].equalsIgnoreCase(addr)) {
                                    builder.append(" ");
                                    builder.append(getResources().getString(R.string.UIJinzhiChangjing));
                                } else if (split[1].equalsIgnoreCase(addr)) {
                                    builder.append(" ");
                                    builder.append(getResources().getString(R.string.UIShinengChangjing));
                                }
                                if (split.length > 2) {
                                    if (split[2].contains(addr)) {
                                        builder.append(" ");
                                        builder.append(getResources().getString(R.string.UIChufaChangjing));

                                    }
                                }
                            }

                        }
                        break;
                    default:
                        // Any other model type only checks whether sceneaddr contains the address.
                        if (null != conModelEntity.getSceneaddr() && conModelEntity.getSceneaddr().contains(addr)) {
                            builder.append(" 触发场景");
                        }
                        break;
                }
                // The entry's name comes from getSpare2, and the mode itself is kept for the click
                // handler.
                if (builder.length() > 0) {
                    ChangjingGuanxiEntity changjingGuanxiEntity = new ChangjingGuanxiEntity();
                    changjingGuanxiEntity.setType(3);
                    changjingGuanxiEntity.setShuoming(builder.toString());
                    changjingGuanxiEntity.setName(conModelEntity.getSpare2());
                    changjingGuanxiEntity.setConModel(conModelEntity);
                    changjingGuanxiEntities.add(changjingGuanxiEntity);
                }
            }
        }
        return changjingGuanxiEntities;
    }

    private void initclick() {
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds whatever the request or result code, so changes made in any screen opened from
        // here show up on return.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChangjingGuanxiEntity changjingGuanxiEntity = list.get(position);
        // Entries with biaoti flag 1 do nothing when tapped.
        if (changjingGuanxiEntity.getBiaotiFlag() != 1) {
            Intent intent;
            switch (changjingGuanxiEntity.getType()) {
                case 1:
                    intent = KaiguanTiaozhuanUtil.gettoKaiguanTiaozhuan(this, changjingGuanxiEntity.getSensor(), 1);
                    // A null intent from KaiguanTiaozhuanUtil means this switch has no screen to
                    // open, and the tap is ignored.
                    if (null != intent) {
                        startActivityForResult(intent, XIANGQINGTIAOZHUAN);
                    }
                    break;
                case 2:
                    Sensor sensor = changjingGuanxiEntity.getSensor();
                    // The timer's settings come back as a map, and each value is unpacked into an
                    // extra for Dingshiqi_tianjia_Activity. The map key "min" goes out as
                    // "minute". Each cast must match the type the map holds.
                    Map<String, Object> dingshiEntity = new DingshiqiUtil().getDingshiEntity(sensor);
                    intent = new Intent();
                    intent.putExtra("id", sensor.getSensorId());
                    intent.putExtra("senseType", (Integer) dingshiEntity.get("type"));
                    intent.putExtra("name", (String) dingshiEntity.get("name"));
                    intent.putExtra("day", (boolean[]) dingshiEntity.get("day"));
                    intent.putExtra("hour", (Integer) dingshiEntity.get("hour"));
                    intent.putExtra("minute", (Integer) dingshiEntity.get("min"));
                    intent.putExtra("isSunRise", (Integer) dingshiEntity.get("isSunRise"));
                    intent.putExtra("isAdvanced", (Integer) dingshiEntity.get("isAdvanced"));
                    intent.putExtra("dates", (String) dingshiEntity.get("dates"));
                    intent.putExtra("state", (Boolean) dingshiEntity.get("state"));
                    intent.setClass(ChangjingGuanxiXiangqingActivity.this, Dingshiqi_tianjia_Activity.class);
                    startActivityForResult(intent, XIANGQINGTIAOZHUAN);
                    break;
                case 3:
                    ConModelEntity conModelEntity = changjingGuanxiEntity.getConModel();
                    intent = new Intent();
                    List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
                    String address = "";
                    // The address of the first SMART_SWITCH sensor goes to the mode screen. It is
                    // an empty string when there is none.
                    if (null != sensors && sensors.size() != 0) {
                        address = sensors.get(0).getAddress();
                    }

                    // The target screen follows the same type grouping as getControlModel: 2 and 8
                    // open UnidentifiedActivity, 3 and 10 open QiyeModelActivity, and all others
                    // open KongzhiMoshiActivity.
                    switch (conModelEntity.getModelType()) {
                        case 2://无人场景
                        case 8:
                            intent.setClass(this, UnidentifiedActivity.class);
                            break;
                        case 3://起夜场景
                        case 10:
                            intent.setClass(this, QiyeModelActivity.class);
                            break;
                        default:
                            intent.setClass(this, KongzhiMoshiActivity.class);
                            break;
                    }
                    intent.putExtra(KONGZHIMOSHIFLAG, conModelEntity.getModelType());
                    intent.putExtra(KONGZHIMOSHIID, conModelEntity.getControlmodelid());
                    intent.putExtra(KONGZHIMOSHIADDRESS, address);
                    startActivityForResult(intent, XIANGQINGTIAOZHUAN);
                    break;
            }
        }

    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
