/*
 * Shows and edits the switch sensors that trigger one scene, together with the keys chosen on each
 * sensor. The rows are held in list, which is shared with the grid adapter, so changes to list are
 * followed by adapter.notifyDataSetChanged. The two setData overloads fill list, either from
 * stored scene items or from ConModelItemEntity records, and callers read it back through getList.
 * Tapping the title opens a sensor picker when flag is 0, and its confirm rebuilds list; tapping a
 * row, or checking a sensor in that picker, opens a key picker that writes a count-prefixed params
 * string and a readable paramNames string. setType should be called before any picker opens,
 * because type changes both which sensors are offered and how wide each key entry is.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.xuanzeadapter;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.ui.Mytoast;
import com.belvira.view.AutoGridView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单个触发开关情景
 */
public class ChufaChangjingKaiguanView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private AutoGridView tianjiahuiluGridView;
    /**
     * The same instance is handed to the adapter; setData clears it instead of replacing it, so
     * the grid keeps showing this object.
     */
    private ArrayList<huilu> list;
    private xuanzeadapter adapter;
    private LinearLayout biaotiLL;
    private TextView biaoti_TV;
    private ImageView jiantouIV;
    /**
     * Set by setTitle; only the value 0 lets a tap on the title open the sensor picker.
     */
    private int flag;
    private SensorManager sensorManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private ShuaxinListener shuaxinListener;
    /**
     * Set by setType. When it is 1, each key entry is 10 characters instead of 8, and the last 2
     * characters go to GetHongwaijinzhi. The picker also leaves out more sensor types, and the
     * value is passed to the key picker through setFlag.
     */
    private int type;
    /**
     * Holds only the most recently opened key picker, so Clear and the dismiss listener reach that
     * one alone.
     */
    private XuanzeKaiguanAnjianView xuanzeKaiguanAnjianView;//选择按键界面

    public void setType(int type) {
        this.type = type;
    }

    public ChufaChangjingKaiguanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChufaChangjingKaiguanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChufaChangjingKaiguanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first: initView looks up children of this layout, initData needs the
     * grid to attach the adapter, and initClick needs biaotiLL.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_kongzhimoshi_changjing_kaiguan, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        biaotiLL.setOnClickListener(this);
    }

    /**
     * The adapter gets this view as its click listener; onClick handles the tuisong_item_LL id and
     * reads the row index from the view tag.
     */
    private void initData() {
        list = new ArrayList<>();
        if (adapter == null) {
            adapter = new xuanzeadapter(list, context);
            adapter.setYincangBox(true);
            adapter.setClickListener(this);
            tianjiahuiluGridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        tianjiahuiluGridView = findViewById(R.id.tianjiahuiluGridView);
        biaoti_TV = findViewById(R.id.biaoti_TV);
        biaotiLL = findViewById(R.id.biaotiLL);
        jiantouIV = findViewById(R.id.jiantouIV);
        sensorManager = new SensorManager();
        sceneSensorItemManager = new SceneSensorItemManager();
    }

    /**
     * 设置标题
     */
    public void setTitle(String title, int flag) {
        biaoti_TV.setText(title);
        this.flag = flag;
        // The arrow is only ever made visible here, never hidden, so a later call with a non-zero
        // flag leaves it showing while title taps do nothing.
        if (flag == 0) {
            jiantouIV.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the live list, not a copy; edits made by the caller show in the grid after the next
     * notify.
     */
    public List<huilu> getList() {
        return list;
    }


    /**
     * 设置情景里面的数据
     *
     * @param scene
     */
    public void setData(Scene scene) {
        // A null scene leaves the grid empty after the notify at the end.
        list.clear();
        if (scene != null) {
            // Maps a sensor id to its concatenated params. Because this is a HashMap, the row
            // order follows its key iteration order and not the order of the scene items.
            HashMap<Integer, String> map = new HashMap<>();
            //拿到所有情景明细
            List<SceneSensorItem> sceneSensorItems = sceneSensorItemManager.GetAllSceneSensors(scene.getId());
            for (int i = 0; i < sceneSensorItems.size(); i++) {
                SceneSensorItem sceneSensorItem = sceneSensorItems.get(i);
                int sensorId = sceneSensorItem.getSensorId();
                // Items of the same sensor are merged into one string, with their params joined
                // without separators. Each param goes through puJianchaNum with width 8.
                if (map.containsKey(sensorId)) {
                    String s = map.get(sensorId);
                    s = s + TouchuanUtil.puJianchaNum(sceneSensorItem.getParam(), 8);
                    map.put(sensorId, s);
                } else {
                    map.put(sensorId, TouchuanUtil.puJianchaNum(sceneSensorItem.getParam(), 8));
                }
            }
            // One row per sensor. A sensor yields no row when it is not found, has id 0, has type
            // 514 or has an empty address, even though its items were read.
            for (int key : map.keySet()) {
                DebugLog.E_Z(key + "-key--" + map.get(key));
                Sensor sensor = sensorManager.GetSensor(key);
                if (sensor == null || sensor.getSensorId() == 0) {
                    continue;
                }
                if (sensor.getType() == 514) {
                    continue;
                }
                boolean isshizhi = SensorType.isDingshiQi(sensor.getType());
                if (StringTool.getIsNull(sensor.getAddress())) {
                    continue;
                }
                huilu huiluTem = new huilu();
                huiluTem.setId(sensor.getSensorId());
                // Timers get the UIDingshiqi string in parentheses after their name; the other
                // setData and the sensor picker name rows the same way.
                huiluTem.setName(sensor.getName() + (isshizhi ? ("(" + getResources().getString(R.string.UIDingshiqi) + ")") : ""));
                huiluTem.setDizhi(sensor.getAddress());
                huiluTem.params = map.get(key);
                if (!StringTool.getIsNull(huiluTem.params)) {
                    // The prefix is the character length of params divided by 8, in hex, put
                    // through puJianchaNum with width 2. One item "00000003" gives length 8, so 8
                    // / 8 = 1 and the prefix is from "1". No separators add to the length.
                    huiluTem.params = TouchuanUtil.puJianchaNum(Integer.toHexString(huiluTem.params.length() / 8), 2) + huiluTem.params;
                }
                huiluTem.type = sensor.getType();
                // Every row built from a scene is marked on.
                huiluTem.setIspitch_on(true);
                list.add(huiluTem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置情景里面的数据
     *
     * @param sceneSensorItems
     */
    public void setData(List<ConModelItemEntity> sceneSensorItems) {
        // Unlike the Scene overload, items are not merged by sensor, and params is stored exactly
        // as given, with no count prefix added here.
        list.clear();
        if (sceneSensorItems != null) {
            for (int i = 0; i < sceneSensorItems.size(); i++) {
                ConModelItemEntity sceneSensorItem = sceneSensorItems.get(i);
                // The sensor is looked up by address rather than by id, so each record becomes its
                // own row.
                Sensor sensor = sensorManager.GetSensor(sceneSensorItem.getAddress());
                if (StringTool.getIsNull(sensor.getAddress())) {
                    continue;
                }
                boolean isshizhi = SensorType.isDingshiQi(sensor.getType());
                huilu huiluTem = new huilu();
                huiluTem.setId(sensor.getSensorId());
                huiluTem.setName(sensor.getName() + (isshizhi ? ("(" + getResources().getString(R.string.UIDingshiqi) + ")") : ""));
                huiluTem.setDizhi(sensor.getAddress());
                huiluTem.params = sceneSensorItem.getParam();
                // Timers other than DUODIAN_MOMENT_SENSOR get their display text from
                // DingshiqiUtil; all other rows start with an empty paramNames until the key
                // picker is confirmed for them.
                if (isshizhi&&sensor.getType()!=SensorType.DUODIAN_MOMENT_SENSOR){
                    huiluTem.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                }else {
                    huiluTem.paramNames ="";
                }
                huiluTem.type = sensor.getType();
                huiluTem.setIspitch_on(true);
                list.add(huiluTem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置机位和按键具体名称
     */
    private void setParamname(@NonNull Sensor sensor, huilu huiluTem) {
        StringBuffer stringBuffer = new StringBuffer();
        String params = huiluTem.params;
        if (params == null) {
            return;
        }
        int startIndex = 2;
        int istart = 8;
        if (type == 1) {
            istart = 10;
        }
        // Example with type 0 and params "02" + "00000003" + "0000000A", 18 characters: the check
        // gives 18-(2+8)=8 and 18-(10+8)=0, so chunks start at 2 and 10; next, 18-(18+8) is
        // negative and the loop ends. Any shorter tail is ignored.
        while (params.length() - (startIndex + (istart)) >= 0) {
            String data = TouchuanUtil.mySubstring(params, startIndex, istart);
            startIndex += istart;
            if (!StringTool.getIsNull(data)) {
                String hongwai = null;
                if (type == 1) {
                    // With type 1, the last 2 characters of the chunk are split off for
                    // GetHongwaijinzhi, and the first 8 are the key.
                    hongwai = TouchuanUtil.mySubstring(data, 8, 2);
                    data = TouchuanUtil.mySubstring(data, 0, 8);
                }
                // Parsing as hex and printing back drops leading zeros and gives lowercase, e.g.
                // "0000000A" becomes "a", which is the form handed to GetKaigaunjianwei. A chunk
                // that is not hex makes parseLong throw NumberFormatException.
                String anjianhao = Long.toHexString(Long.parseLong(data, 16));
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("、");
                }
                String keyname = KaiguanUtil.GetKaigaunjianwei(sensor, anjianhao);
                stringBuffer.append(keyname);
                // An infrared value, when present, follows its key name after a tab.
                if (!StringTool.getIsNull(hongwai)) {
                    stringBuffer.append("\t");
                    stringBuffer.append(KaiguanUtil.GetHongwaijinzhi(hongwai));
                }
            }

        }
        huiluTem.paramNames = stringBuffer.toString();
    }


    public void setShuaxinListener(ShuaxinListener listener) {
        shuaxinListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuisong_item_LL:
                // The tag is cast to int and used as an index into list, so the key picker opens
                // for that existing row.
                int xuhao = (int) v.getTag();
                showXuanzeAnjian(list.get(xuhao), null);
                break;
            case R.id.biaotiLL:
                // Title taps open the sensor picker only when flag is 0.
                if (flag == 0) {
                    showTiaoshiAnjian();
                }
                break;
        }
    }

    /**
     * Builds the sensor picker from the sensors returned by GetAllSensors(1) and preselects those
     * whose address is already in list. Selections live in two parallel arrays held by the dialog
     * callbacks. list changes only on confirm, so cancelling throws away both the checks and any
     * keys chosen in the meantime.
     */
    private void showTiaoshiAnjian() {
        ShowView showSelectsensorView = new ShowView(context);
        List<Sensor> li = sensorManager.GetAllSensors(1);
        final List<PaiXu_entity> paixu = new ArrayList<>();
        for (int i = 0; i < li.size(); i++) {
            Sensor sensor = li.get(i);
            if (sensor.getType() == 514) {
                continue;
            }
            // With type 1, every type matched by this condition is left out; otherwise only
            // CHUPINGKAIGUAN and CHUPINGKAIGUAN_JICHANEG are left out.
            if (type == 1) {
                if (SensorType.isDingshiQi(sensor.getType()) || SensorType.isHongwai(sensor.getType())
                        || SensorType.isBeiguang(sensor.getType()) || sensor.getType() == SensorType.XUNIKAIGUANLEIXING
                        || sensor.getType() == SensorType.CHUPINGKAIGUAN
                        || sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG
                        || sensor.getType() == SensorType.SMART_SWITCH) {
                    continue;
                }
            } else {
                if (sensor.getType() == SensorType.CHUPINGKAIGUAN

                        || sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
                    continue;
                }
            }

            boolean isshizhi = SensorType.isDingshiQi(sensor.getType());
            PaiXu_entity paiXu_entity;
            paiXu_entity = new PaiXu_entity();
            paiXu_entity.name = sensor.getName() + (isshizhi ? ("(" + getResources().getString(R.string.UIDingshiqi) + ")") : "");
            paiXu_entity.id = sensor.getSensorId();
            paiXu_entity.address = sensor.getAddress();
            paiXu_entity.flag = 6;
            paiXu_entity.type = sensor.getType();
            // A sensor counts as already chosen when some row has the same address, compared
            // without regard to case.
            boolean isopen = false;
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (!StringTool.getIsNull(list.get(j).getDizhi()) && list.get(j).getDizhi().equalsIgnoreCase(sensor.getAddress())) {
                        isopen = true;
                        break;
                    }
                }
            }
            // Timers with non-empty public data are not offered, unless this list already holds them.
            if (isshizhi && !isopen && !StringTool.getIsNull(sensor.getPublicData())) {
                continue;
            }
            paiXu_entity.isopen = isopen;
            paixu.add(paiXu_entity);

        }
        final PaiXu_entity[] paiXu_entity = new PaiXu_entity[paixu.size()];
        // xuanzhongs mirrors each entity's isopen; item_onclick updates both, so they stay equal
        // index by index.
        final boolean[] xuanzhongs = new boolean[paixu.size()];
        for (int i = 0; i < paixu.size(); i++) {
            paiXu_entity[i] = paixu.get(i);
            xuanzhongs[i] = paixu.get(i).isopen;
        }

        tianjiahuilu_dialog_view tianjiahuiluDialogView = new tianjiahuilu_dialog_view(context, true, paiXu_entity, xuanzhongs);
        tianjiahuiluDialogView.setBackgroundResource(R.drawable.baise_yuanjiao);
        tianjiahuiluDialogView.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean ischecked) {
                // Checking a sensor opens the key picker at once for that entity, with no row
                // passed. Confirming that picker stores params and paramNames on the entity, which
                // queding later copies into a row. Unchecking opens nothing.
                if (ischecked) {
                    showXuanzeAnjian(null, paiXu_entity[position]);
                }
                xuanzhongs[position] = ischecked;
                paiXu_entity[position].isopen = ischecked;
            }
        });
        tianjiahuiluDialogView.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
            @Override
            public void quexiao() {
                if (showSelectsensorView.dlg != null) {
                    showSelectsensorView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (list == null) {
                    list = new ArrayList<>();
                }
                //先删除已经去掉的触发开关情景
                for (int i = 0; i < list.size(); i++) {
                    // A row is kept only if some entity has its address and is still open. Rows
                    // with an empty address, and rows whose sensor is not among the entities, are
                    // removed. The i-- after each removal stops the next row from being skipped.
                    boolean xianqushanchu = true;
                    for (int j = 0; j < paiXu_entity.length; j++) {
                        if (StringTool.getIsNull(list.get(i).getDizhi())) {
                            continue;
                        }
                        if (list.get(i).getDizhi().equalsIgnoreCase(paiXu_entity[j].address)) {
                            if (paiXu_entity[j].isopen) {
                                xianqushanchu = false;
                            }
                            break;
                        }
                    }
                    if (xianqushanchu) {
                        list.remove(i);
                        i--;
                    }
                }

                // An open entity with no row gets a new row. An existing row takes the entity's
                // params and paramNames only when they are non-empty, so a kept row keeps its
                // earlier keys unless new keys were picked.
                for (int i = 0; i < paiXu_entity.length; i++) {
                    if (paiXu_entity[i].isopen) {
                        huilu huiluTem = null;
                        boolean isfind = false;
                        for (int j = 0; j < list.size(); j++) {
                            if (paiXu_entity[i].address.equalsIgnoreCase(list.get(j).getDizhi())) {
                                isfind = true;
                                huiluTem = list.get(j);
                                break;
                            }
                        }
                        if (!isfind) {
                            huiluTem = new huilu();
                            huiluTem.setName(paiXu_entity[i].name);
                            huiluTem.setDizhi(paiXu_entity[i].address);
                            huiluTem.setId(paiXu_entity[i].id);
                            huiluTem.paramNames = paiXu_entity[i].paramNames;
                            huiluTem.params = paiXu_entity[i].params;
                            huiluTem.type = paiXu_entity[i].type;
                            list.add(huiluTem);
                        } else {

                            if (!StringTool.getIsNull(paiXu_entity[i].paramNames)) {
                                huiluTem.paramNames = paiXu_entity[i].paramNames;
                            }
                            if (!StringTool.getIsNull(paiXu_entity[i].params)) {
                                huiluTem.params = paiXu_entity[i].params;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (showSelectsensorView.dlg != null) {
                    showSelectsensorView.dlg.dismiss();
                }
            }

        });
        showSelectsensorView.showDialog2(tianjiahuiluDialogView, false);

    }

    /**
     * Opens the key picker for an existing row or for a picker entity; the row wins when it has an
     * address. Timers never get a key picker: for a row nothing happens, and for an entity only
     * its paramNames are filled from DingshiqiUtil. With no address from either, nothing opens.
     */
    private void showXuanzeAnjian(final huilu huilu, final PaiXu_entity paiXu_entity) {
        String address = null;
        String csbaocun = "00";
        if (huilu != null) {
            address = huilu.getDizhi();
            csbaocun = huilu.params;
            if (SensorType.isDingshiQi(huilu.type)){
                return;
            }
        }
        if (address == null && paiXu_entity != null) {
            address = paiXu_entity.address;
            csbaocun = paiXu_entity.params;
            if (SensorType.isDingshiQi(paiXu_entity.type)) {
                if (huilu!=null){
                    huilu.type =paiXu_entity.type;
                }
                paiXu_entity.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensorManager.GetSensor(address));
                return;
            }
        }

        if (address == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        final Sensor sensor = sensorManager.GetSensor(address);

        // The new picker replaces the field, so Clear and the dismiss listener below act on this
        // one.
        xuanzeKaiguanAnjianView = new XuanzeKaiguanAnjianView(context, sensor);
        xuanzeKaiguanAnjianView.setFlag(type);

        xuanzeKaiguanAnjianView.setParam(csbaocun);
        xuanzeKaiguanAnjianView.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object object) {

                // The picker returns a list of tianjiahuilu_entity. Each selected entry adds its
                // passage, through puJianchaNum with width 8, to the params buffer. With type 1 it
                // also adds jinyongflag in hex with width 2. Its key name goes into the paramNames
                // buffer.
                ArrayList<tianjiahuilu_entity> cankaoparams = (ArrayList<tianjiahuilu_entity>) object;
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer1 = new StringBuffer();
                int num = 0;
                if (cankaoparams != null) {
                    for (int i = 0; i < cankaoparams.size(); i++) {
                        if (cankaoparams.get(i).isxuanzhong) {
                            stringBuffer.append(TouchuanUtil.puJianchaNum(cankaoparams.get(i).passage, 8));
                            if (stringBuffer1.length() != 0) {
                                stringBuffer1.append("、");
                            }
                            String name = KaiguanUtil.GetKaigaunjianwei(sensor, cankaoparams.get(i).passage);
                            stringBuffer1.append(name);
                            if (type == 1) {
                                stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(cankaoparams.get(i).jinyongflag), 2));
                                stringBuffer1.append("\t");
                                stringBuffer1.append(KaiguanUtil.GetHongwaijinzhi(TouchuanUtil.puJianchaNum(Integer.toHexString(cankaoparams.get(i).jinyongflag), 2)));
                            }
                            num++;
                        }


                    }
                }
                if (num == 0) {
                    // When nothing is picked for a new sensor, a toast asks for at least one key,
                    // and the return skips the dismiss, so the dialog stays open. When nothing is
                    // picked for an existing row, that row is removed from list.
                    if (huilu == null) {
                        Mytoast.show(context, context.getString(R.string.StrZhixianXuanzeyigeAnjian));
                        return;
                    } else {
                        list.remove(huilu);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (huilu != null) {
                        // The prefix is the count of picked keys, not a count of 8-character
                        // blocks. Example: two keys with type 1 give num 2, so the prefix comes
                        // from "2", followed by two 10-character entries.
                        huilu.params = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 2) + stringBuffer.toString();
                        huilu.paramNames = stringBuffer1.toString();
                        adapter.notifyDataSetChanged();
                    }
                    // Only the entity is updated here; its values reach list when the sensor
                    // picker's queding runs.
                    if (paiXu_entity != null) {
                        paiXu_entity.params = TouchuanUtil.puJianchaNum(Integer.toHexString(num), 2) + stringBuffer.toString();
                        paiXu_entity.paramNames = stringBuffer1.toString();
                    }
                }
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
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (xuanzeKaiguanAnjianView != null) {
                    xuanzeKaiguanAnjianView.Clear();
                }
            }
        });
        // The picker is handed to the dialog only after the confirm, cancel and dismiss listeners
        // are in place.
        showDialog.setView(xuanzeKaiguanAnjianView);

    }

    /**
     * 清空
     */
    public void Clear() {
        // Does nothing if no key picker has been opened yet; otherwise it clears only the last one
        // opened.
        if (xuanzeKaiguanAnjianView != null) {
            xuanzeKaiguanAnjianView.Clear();
        }
    }
}
