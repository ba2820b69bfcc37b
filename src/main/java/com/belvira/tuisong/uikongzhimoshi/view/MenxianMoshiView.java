/*
 * Lets the user set up a threshold-mode control model. It holds two groups of trigger switches,
 * each switch with the keys chosen for it, plus two scene slots for each group. setConModelEntity
 * reads a ConModelEntity into four lists, and each list feeds its own grid adapter. A
 * device-picker dialog and a key-picker dialog edit the switch lists, and a popup list fills the
 * scene slots through onitem. Baocun checks the selections and writes them back into the same
 * entity, so setConModelEntity must first be given a non-null entity. A model type of 254 switches
 * to a variant that only needs the first group.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.Kaiguanjianweiadapter;
import com.belvira.tuisong.adapter.Yanshishichangadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.view.AutoGridView;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 门限模式
 */
public class MenxianMoshiView extends FrameLayout implements View.OnClickListener
        , AdapterView.OnItemClickListener, Myppw.MyclickListener {
    private LinearLayout chufakaiguanLL;
    private LinearLayout chufakaiguanLL2;
    private TextView beijingTV;
    private TextView zongkongTV;
    private TextView kaiguan_wuTV;
    private TextView kaiguan_wuTV2;
    private AutoGridView lijiqingsaoGV;
    private LinearLayout lijiqingsaozhuLL;
    private AutoGridView qingwudalaoGV;
    private ConModelEntity conModelEntity;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private Kaiguanjianweiadapter adapter;
    /**
     * Entries for the first trigger group, shown by adapter in tianjiahuiluGridView; list2,
     * adapter2 and tianjiahuiluGridView2 form the second group.
     */
    private ArrayList<huilu> list;
    private AutoGridView tianjiahuiluGridView;
    private List<Scene> scenes;
    private SceneManager sceneManager;
    private Myppw myppw;
    private Context context;
    /**
     * Which scene grid opened the popup: 0 for qingwudalaoGV (yanshilist), 1 for lijiqingsaoGV
     * (yanshilist1). Together with xuanzeposition, it tells onitem which slot to fill.
     */
    private int changjingflag = 0;
    private int xuanzeposition;
    /**
     * True when the loaded entity's model type is 254. In that case Baocun accepts an empty second
     * group and skips the check of the second scene pair.
     */
    private boolean isZongkongUIflag = false;
    /**
     * Two scene slots per group, labelled open-scene and close-scene. An id of 0 marks a slot with
     * no scene chosen yet.
     */
    private ArrayList<huilu> yanshilist, yanshilist1;
    private Yanshishichangadapter yanshishichangadapter, yanshishichangadapter2;
    private ArrayList<huilu> list2;
    private AutoGridView tianjiahuiluGridView2;
    private Kaiguanjianweiadapter adapter2;

    public MenxianMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView looks up views, and initdata
     * and click both use the views and managers that initView sets.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_menxian_moshi_menu, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        chufakaiguanLL = (LinearLayout) findViewById(R.id.chufakaiguanLL);
        chufakaiguanLL2 = (LinearLayout) findViewById(R.id.chufakaiguanLL2);
        kaiguan_wuTV = (TextView) findViewById(R.id.kaiguan_wuTV);
        kaiguan_wuTV2 = (TextView) findViewById(R.id.kaiguan_wuTV2);
        tianjiahuiluGridView = (AutoGridView) findViewById(R.id.tianjiahuiluGridView);
        tianjiahuiluGridView2 = (AutoGridView) findViewById(R.id.tianjiahuiluGridView2);
        qingwudalaoGV = (AutoGridView) findViewById(R.id.qingwudalaoGV);
        lijiqingsaoGV = (AutoGridView) findViewById(R.id.lijiqingsaoGV);
        beijingTV = (TextView) findViewById(R.id.beijingTV);
        zongkongTV = (TextView) findViewById(R.id.zongkongTV);
        lijiqingsaozhuLL = (LinearLayout) findViewById(R.id.lijiqingsaozhuLL);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        sceneManager = new SceneManager();
        myppw = new Myppw(context);
        // The scene list is read once here. Both the scene popup and onitem index into this same
        // snapshot.
        scenes = sceneManager.GetAllScenes();
    }

    /**
     * On the first call every adapter is still null, so the four adapters are created and attached
     * to their grids. The else branches only refresh the ones that already exist.
     */
    private void initdata() {
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        if (adapter == null) {
            adapter = new Kaiguanjianweiadapter(list, context);
            tianjiahuiluGridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter2 == null) {
            adapter2 = new Kaiguanjianweiadapter(list2, context);
            tianjiahuiluGridView2.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
        }
        yanshilist = new ArrayList<>();
        yanshilist1 = new ArrayList<>();
        // Each group gets exactly two slots in this order. setConModelEntity and Baocun both
        // depend on the open slot coming first and the close slot second.
        String[] yanshistr = {"开场景", "关场景"};
        if (yanshishichangadapter == null) {
            for (int i = 0; i < yanshistr.length; i++) {
                huilu h = new huilu();
                h.setName(yanshistr[i]);
                // Until a scene is picked, a slot shows the ui_null text and is flagged isError.
                h.paramNames = getResources().getString(R.string.ui_null);
                h.isError = true;
                yanshilist.add(h);
            }
            yanshishichangadapter = new Yanshishichangadapter(yanshilist, context);
            qingwudalaoGV.setAdapter(yanshishichangadapter);
        } else {
            yanshishichangadapter.notifyDataSetChanged();
        }
        if (yanshishichangadapter2 == null) {
            for (int i = 0; i < yanshistr.length; i++) {
                huilu h = new huilu();
                h.setName(yanshistr[i]);
                h.paramNames = getResources().getString(R.string.ui_null);
                h.isError = true;
                yanshilist1.add(h);
            }
            yanshishichangadapter2 = new Yanshishichangadapter(yanshilist1, context);
            lijiqingsaoGV.setAdapter(yanshishichangadapter2);
        } else {
            yanshishichangadapter2.notifyDataSetChanged();
        }
    }

    /**
     * 事件
     */
    private void click() {
        chufakaiguanLL.setOnClickListener(this);
        chufakaiguanLL2.setOnClickListener(this);
        qingwudalaoGV.setOnItemClickListener(this);
        lijiqingsaoGV.setOnItemClickListener(this);
        tianjiahuiluGridView.setOnItemClickListener(this);
        tianjiahuiluGridView2.setOnItemClickListener(this);
        myppw.setListener(this);
    }

    /**
     * 更新UI
     *
     * @param conModelEntity
     */
    public void setConModelEntity(ConModelEntity conModelEntity) {
        // The entity is stored even when null, because Baocun writes into this same object later.
        // New entries are appended to list and list2; nothing here clears them beforehand.
        this.conModelEntity = conModelEntity;
        if (conModelEntity == null) {
            return;
        }
        String sceneaddr = conModelEntity.getSceneaddr();
        isZongkongUIflag = conModelEntity.getModelType() == 254;
        DebugLog.E_Z("--yanshis-");
        if (sceneaddr != null) {
            // sceneaddr holds scene addresses joined by "-", in the order Baocun writes them. For
            // "A-B-C-D", parts 0 and 1 fill yanshilist's open and close slots, and parts 2 and 3
            // fill yanshilist1. An address with no matching scene leaves its slot untouched.
            if (sceneaddr.contains("-")) {
                String[] addrs = sceneaddr.split("-");
                try {
                    for (int i = 0; i < addrs.length; i++) {
                        List<Scene> sc = sceneManager.GetSceneByaddr2(addrs[i]);
                        Scene s1 = null;
                        if (sc.size() > 0) {
                            s1 = sc.get(0);
                        }
                        if (s1 != null) {
                            if (i < 2) {
                                yanshilist.get(i).paramNames = s1.getName();
                                yanshilist.get(i).setId(s1.getId());
                                yanshilist.get(i).isError = false;
                            } else {
                                yanshilist1.get(i - 2).paramNames = s1.getName();
                                yanshilist1.get(i - 2).setId(s1.getId());
                                yanshilist1.get(i - 2).isError = false;
                            }
                        }
                    }
                    yanshishichangadapter.notifyDataSetChanged();
                    yanshishichangadapter2.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (conModelEntity.getList() != null) {
            for (int i = 0; i < conModelEntity.getList().size(); i++) {
                ConModelItemEntity cItem = conModelEntity.getList().get(i);
                huilu h = new huilu();
                h.setDizhi(cItem.getAddress());
                // The lookup is by address first. A sensor id of 0 counts as no match, and then
                // spare1, which Baocun stores as the sensor id in decimal, is parsed for a lookup
                // by id. A non-numeric spare1 makes Integer.parseInt throw here, outside any try.
                Sensor sensor = sensorManager.GetSensor(cItem.getAddress());
                if (sensor.getSensorId() == 0) {
                    if (cItem.getSpare1() != null) {
                        int sensorid = Integer.parseInt(cItem.getSpare1());
                        sensor = sensorManager.GetSensor(sensorid);
                    }
                }
                h.params = cItem.getParam();
                // If neither lookup finds a sensor, the entry keeps only its address and raw
                // params, with no name or id. Timer sensors get their text from DingshiqiUtil; the
                // others have their key names decoded from params.
                if (sensor.getSensorId() != 0) {
                    h.setName(sensor.getName());
                    h.setId(sensor.getSensorId());
                    h.setDizhi(sensor.getAddress());
                    h.type = sensor.getType();
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        h.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                    } else {
                        setParamname(sensor, h);
                    }
                }
                list.add(h);
            }
            adapter.notifyDataSetChanged();
            // kaiguan_wuTV is the empty-state hint, shown only while the group has no entries.
            if (list.size() > 0) {
                kaiguan_wuTV.setVisibility(GONE);
            } else {
                kaiguan_wuTV.setVisibility(VISIBLE);
            }
        }
        // Same decoding as the first group, feeding list2, adapter2 and kaiguan_wuTV2.
        if (conModelEntity.getSensorlist() != null) {
            for (int i = 0; i < conModelEntity.getSensorlist().size(); i++) {
                ConModelItemEntity cItem = conModelEntity.getSensorlist().get(i);
                huilu h = new huilu();
                h.setDizhi(cItem.getAddress());
                Sensor sensor = sensorManager.GetSensor(cItem.getAddress());
                if (sensor.getSensorId() == 0) {
                    if (cItem.getSpare1() != null) {
                        int sensorid = Integer.parseInt(cItem.getSpare1());
                        sensor = sensorManager.GetSensor(sensorid);
                    }
                }
                h.params = cItem.getParam();
                if (sensor.getSensorId() != 0) {
                    h.setName(sensor.getName());
                    h.setId(sensor.getSensorId());
                    h.setDizhi(sensor.getAddress());
                    h.type = sensor.getType();
                    if (SensorType.isDingshiQi(sensor.getType())) {
                        h.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                    } else {
                        setParamname(sensor, h);
                    }
                }
                list2.add(h);
            }
            adapter2.notifyDataSetChanged();
            if (list2.size() > 0) {
                kaiguan_wuTV2.setVisibility(GONE);
            } else {
                kaiguan_wuTV2.setVisibility(VISIBLE);
            }
        }
        // In the 254 variant, the title changes and the second group's scene section is hidden.
        if (isZongkongUIflag) {
            zongkongTV.setText("总控场景");
            lijiqingsaozhuLL.setVisibility(GONE);
        }
    }

    /**
     * Turns the stored key bytes in h.params into readable key names joined by "、". A null params
     * leaves paramNames as it was.
     */
    private void setParamname(Sensor sensor, huilu h) {
        StringBuffer sb = new StringBuffer();
        String param = h.params;
        if (param == null) {
            return;
        }
        // params holds a 2-character count followed by one 8-character hex group per key, and the
        // loop skips the count. Take "02" + "00000001" + "0000000a", 18 characters long. At j=2,
        // 18-2-8=8 ≥ 0, so the first group is read. At j=10 the result is 0, so the second group
        // is read. At j=18 it is -8, so the loop stops.
        for (int j = 2; param.length() - j - 8 >= 0; j += 8) {
            String bytestr = TouchuanUtil.mySubstring(param, j, 8);
            if (StringTool.getIsNull(bytestr)) {
                continue;
            }
            // Parsing the group and printing it back as hex drops the leading zeros, so "0000000a"
            // becomes "a", the form passed to KaiguanUtil.GetKaigaunjianwei.
            long aa = Long.parseLong(bytestr, 16);
            String abc = Long.toHexString(aa);
            if(sb.length()>0){
                sb.append("、");
            }
            sb.append(KaiguanUtil.GetKaigaunjianwei(sensor, abc));
            String paramstr = null;//获取红外静止参数，现在不用
            if (!StringTool.getIsNull(paramstr)) {
                sb.append("\t");
                sb.append(KaiguanUtil.GetHongwaijinzhi(paramstr));
            }
        }
        h.paramNames = sb.toString();
    }

    /**
     * type 0 edits the first trigger group and any other value edits the second. A dialog lists
     * candidate switches, with those already in the group pre-ticked.
     */
    private void showTiaoshiAnjian(int type) {
        // A one-element holder lets the anonymous listeners below read the chosen list, and
        // replace it, while the variable itself stays final.
        final List<huilu>[] list = new List[]{null};
        if (type == 0) {
            list[0] = this.list;
        } else {
            list[0] = list2;
        }
        List<Sensor> sensorlist = sensorManager.GetAllSensors(1);
        final List<PaiXu_entity> xuanzelist = new ArrayList<>();
        for (int j = 0; j < sensorlist.size(); j++) {
            Sensor c = sensorlist.get(j);
            // Sensors of type 514, touch-screen switches, timers and infrared sensors are left out
            // of the candidate list.
            if (c.getType() == 514 || c.getType() == SensorType.CHUPINGKAIGUAN
                    || c.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG
                    || SensorType.isDingshiQi(c.getType())
                    || SensorType.isHongwai(c.getType())) {
                continue;
            }
            PaiXu_entity p = new PaiXu_entity();
            p.name = c.getName();
            p.id = c.getSensorId();
            p.address = c.getAddress();
            p.typestr = SensorType.GetSensorType_String(context, c.getType());
            p.flag = 6;
            p.type = c.getType();
            p.checkedFlag = false;
            // A candidate is pre-ticked when any entry in the group has the same address, compared
            // without regard to case.
            if (list[0] != null) {
                for (int i = 0; i < list[0].size(); i++) {
                    if (!StringTool.getIsNull(list[0].get(i).getDizhi())
                            && list[0].get(i).getDizhi().equalsIgnoreCase(c.getAddress())) {
                        p.checkedFlag = true;
                        break;
                    }
                }
            }
            xuanzelist.add(p);
        }
        PaiXu_entity[] paiXu_entities = new PaiXu_entity[xuanzelist.size()];
        final boolean[] xuanzhongs = new boolean[xuanzelist.size()];
        for (int i = 0; i < xuanzelist.size(); i++) {
            paiXu_entities[i] = xuanzelist.get(i);
            xuanzhongs[i] = xuanzelist.get(i).checkedFlag;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        DialogXuanzeShebeiView dialog = new DialogXuanzeShebeiView(context, xuanzelist);
        dialog.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean flag) {
                // Ticking a switch opens the key picker at once, which writes params and
                // paramNames into that PaiXu_entity. Unticking only clears the flag, and the group
                // itself is not touched until queding.
                if (flag) {
                    showXuanzeAnjian(type, null, paiXu_entities[position]);
                }
                xuanzhongs[position] = flag;
                paiXu_entities[position].checkedFlag = flag;
            }
        });
        dialog.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (list[0] == null) {
                    list[0] = new ArrayList<>();
                }
                // First pass: keep an entry only if some candidate has its address and is ticked.
                // Entries with an empty address, or with no matching candidate, are removed. Doing
                // i-- after a remove keeps the next element from being skipped.
                for (int i = 0; i < list[0].size(); i++) {
                    boolean isDelete = true;
                    for (int j = 0; j < paiXu_entities.length; j++) {
                        if (!StringTool.getIsNull(list[0].get(i).getDizhi())
                                && list[0].get(i).getDizhi().equalsIgnoreCase(paiXu_entities[j].address)) {
                            if (paiXu_entities[j].checkedFlag) {
                                isDelete = false;
                            } else {
                                isDelete = true;
                            }
                            break;
                        }
                    }
                    if (isDelete) {
                        list[0].remove(i);
                        i--;
                    }
                }
                // Second pass: each ticked candidate not yet in the group is added with the params
                // chosen in the key picker. One already present is updated only with non-empty
                // params and paramNames, so it keeps its old keys if the picker was not confirmed.
                for (int i = 0; i < paiXu_entities.length; i++) {
                    if (paiXu_entities[i].checkedFlag) {
                        huilu addItem = null;
                        boolean isAdd = true;
                        for (int j = 0; j < list[0].size(); j++) {
                            if (paiXu_entities[i].address.equalsIgnoreCase(list[0].get(j).getDizhi())) {
                                isAdd = false;
                                addItem = list[0].get(j);
                                break;
                            }
                        }
                        if (isAdd) {
                            addItem = new huilu();
                            addItem.setName(paiXu_entities[i].name);
                            addItem.setDizhi(paiXu_entities[i].address);
                            addItem.setId(paiXu_entities[i].id);
                            addItem.paramNames = paiXu_entities[i].paramNames;
                            addItem.params = paiXu_entities[i].params;
                            addItem.type = paiXu_entities[i].type;
                            list[0].add(addItem);
                        } else {
                            if (!StringTool.getIsNull(paiXu_entities[i].paramNames)) {
                                addItem.paramNames = paiXu_entities[i].paramNames;
                            }
                            if (!StringTool.getIsNull(paiXu_entities[i].params)) {
                                addItem.params = paiXu_entities[i].params;
                            }
                        }
                    }
                }
                // The adapter and empty hint to refresh are chosen by type, matching the list that
                // list[0] held.
                if (type == 0) {
                    adapter.notifyDataSetChanged();
                    if (list[0].size() > 0) {
                        kaiguan_wuTV.setVisibility(GONE);
                    } else {
                        kaiguan_wuTV.setVisibility(VISIBLE);
                    }
                } else {
                    adapter2.notifyDataSetChanged();
                    if (list[0].size() > 0) {
                        kaiguan_wuTV2.setVisibility(GONE);
                    } else {
                        kaiguan_wuTV2.setVisibility(VISIBLE);
                    }
                }
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

        });
        showDialog.setCancelable(false);
        showDialog.setView(dialog);
    }

    /**
     * @param type
     * @param item         不为空是选中的出发开关
     * @param xuanzekaiguan 不为空是选中的自己加的开关
     */
    private void showXuanzeAnjian(int type, huilu item, PaiXu_entity xuanzekaiguan) {
        // "00" is the param used when no entry supplies one: a count of zero with no key groups.
        String dizhistr = null, param = "00";
        if (item != null) {
            dizhistr = item.getDizhi();
            param = item.params;
            // Timer entries have no key picker, so tapping one does nothing.
            if (SensorType.isDingshiQi(item.type)) {
                return;
            }
        }
        if (dizhistr == null && xuanzekaiguan != null) {
            dizhistr = xuanzekaiguan.address;
            param = xuanzekaiguan.params;
            // A newly ticked timer skips the picker as well. Its text is filled straight from the
            // sensor, and its params are left unchanged.
            if (SensorType.isDingshiQi(xuanzekaiguan.type)) {
                if (item != null) {
                    item.type = xuanzekaiguan.type;
                }
                xuanzekaiguan.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensorManager.GetSensor(dizhistr));
                return;
            }
        }
        // If neither argument gives an address, there is nothing to look up, so no dialog opens.
        if (dizhistr == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        final Sensor sensor = sensorManager.GetSensor(dizhistr);
        final XuanzeKaiguanAnjianView kaiguanlist = new XuanzeKaiguanAnjianView(context, sensor);
        kaiguanlist.setFlag(0);
        // The current params are passed in, presumably so the picker can show which keys are
        // already chosen.
        kaiguanlist.setParam(param);
        kaiguanlist.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object o) {
                ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) o;
                StringBuffer sb = new StringBuffer();
                StringBuffer sbname = new StringBuffer();
                int checkedCount = 0;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isxuanzhong) {
                            // Each chosen key's passage is appended at width 8, and its name is
                            // added to the "、"-joined label. This produces the layout that
                            // setParamname reads back.
                            sb.append(TouchuanUtil.puJianchaNum(list.get(i).passage, 8));
                            checkedCount++;
                            if (sbname.length() != 0) {
                                sbname.append("、");
                            }
                            sbname.append(KaiguanUtil.GetKaigaunjianwei(sensor, list.get(i).passage));
                        }
                    }
                }
                // With no key chosen, a newly ticked switch is refused and the dialog stays open
                // because of the early return. An existing entry is removed from its list instead, and
                // processing continues.
                if (checkedCount == 0) {
                    if (item == null) {
                        Mytoast.show(context, context.getString(R.string.StrZhixianXuanzeyigeAnjian));
                        return;
                    } else {
                        (type == 0 ? MenxianMoshiView.this.list : MenxianMoshiView.this.list2).remove(item);
                        (type == 0 ? adapter : adapter2).notifyDataSetChanged();
                    }
                }
                if (item != null) {
                    // The key count goes first, as Integer.toHexString padded to width 2, followed
                    // by the key groups. For three keys the count part starts from "3". An entry
                    // removed above with no keys still gets a zero count here.
                    item.params = TouchuanUtil.puJianchaNum(Integer.toHexString(checkedCount), 2) + sb.toString();
                    item.paramNames = sbname.toString();
                    if (type == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter2.notifyDataSetChanged();
                    }
                }
                // For a candidate from the device dialog, the result is stored on the
                // PaiXu_entity. showTiaoshiAnjian's queding later copies it into the group.
                if (xuanzekaiguan != null) {
                    xuanzekaiguan.params = TouchuanUtil.puJianchaNum(Integer.toHexString(checkedCount), 2) + sb.toString();
                    xuanzekaiguan.paramNames = sbname.toString();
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
        // Clear runs on the key view whenever the dialog closes, whether through queding or
        // quxiao.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (kaiguanlist != null) {
                    kaiguanlist.Clear();
                }
            }
        });
        showDialog.setView(kaiguanlist);
    }

    /**
     * 保存回路，场景
     *
     * @return
     */
    public boolean Baocun() {
        boolean isSelect = false;
        // The 254 variant needs only the first group. Every other model type needs both groups to
        // be non-empty.
        if (isZongkongUIflag) {
            isSelect = list.size() != 0;
        } else {
            isSelect = list.size() != 0 && list2.size() != 0;
        }
        if (!isSelect) {
            Mytoast.show(context, context.getString(R.string.UIXuanzeMenciList));
            return false;
        }
        boolean isshezhi = false;
        // Any scene slot still at id 0 blocks the save. The second pair is checked only outside
        // the 254 variant.
        for (int i = 0; i < yanshilist.size(); i++) {
            if (yanshilist.get(i).getId() == 0) {
                isshezhi = true;
                break;
            }
        }
        if (!isZongkongUIflag) {
            for (int i = 0; i < yanshilist1.size(); i++) {
                if (yanshilist1.get(i).getId() == 0) {
                    isshezhi = true;
                    break;
                }
            }
        }
        if (isshezhi) {
            Mytoast.show(context, context.getString(R.string.StrselectChangjing));
            return false;
        }
        StringBuffer scensestr = new StringBuffer();
        List<Scene> list = new ArrayList<>();
        List<Scene> menuikaiguanlist = new ArrayList<>();
        List<Scene> menuiguanlist = new ArrayList<>();
        // The first pair's scenes go first, then the second pair's, giving four addresses in the
        // order setConModelEntity splits them back into slots. menuikaiguanlist gets the first
        // pair's scenes and menuiguanlist the second's.
        for (int i = 0; i < yanshilist.size(); i++) {
            Scene scence = sceneManager.GetScene(yanshilist.get(i).getId());
            list.add(scence);
            menuikaiguanlist.add(scence);
        }
        for (int i = 0; i < yanshilist1.size(); i++) {
            Scene scence = sceneManager.GetScene(yanshilist1.get(i).getId());
            list.add(scence);
            menuiguanlist.add(scence);
        }
        for (int i = 0; i < list.size(); i++) {
            Scene scence = list.get(i);
            if (scensestr.length() != 0) {
                scensestr.append("-");
            }
            String addr = scence.getAddr();
            // A scene with an empty address writes "00000000", so each position in the "-"-joined
            // string still maps to its slot.
            addr = !StringTool.getIsNull(addr) ? scence.getAddr() : "00000000";
            scensestr.append(addr);
        }
        DebugLog.E_Z("--scenestrs--" + scensestr);
        conModelEntity.setSceneaddr(scensestr.toString());
        List<ConModelItemEntity> l = new ArrayList<>();
        // Each entry becomes a ConModelItemEntity with its address and key params. Entries whose
        // address no longer finds a sensor are still saved, just without spare1 and spare2.
        for (int i = 0; i < this.list.size(); i++) {
            huilu h = this.list.get(i);
            ConModelItemEntity c = new ConModelItemEntity();
            c.setAddress(h.getDizhi());
            c.setParam(h.params);
            Sensor sensor = sensorManager.GetSensor(c.getAddress());
            if (sensor != null && sensor.getSensorId() != 0) {
                // spare1 keeps the sensor id in decimal, which setConModelEntity uses when the
                // address lookup fails. spare2 keeps the sensor type in hex.
                c.setSpare1(sensor.getSensorId() + "");
                c.setSpare2(Integer.toHexString(sensor.getType()));
                // For new backlight sensors, the scene lists are passed to
                // BeiGuangAnjianUtil.putZongkongScenes along with the key params. First-group
                // switches pass the first pair with flag 0 and the second pair with flag 1.
                if (SensorType.isNewBeiguang(sensor.getType())) {
                    BeiGuangAnjianUtil.putZongkongScenes(sensor, h.params, menuikaiguanlist, 0);
                    BeiGuangAnjianUtil.putZongkongScenes(sensor, h.params, menuiguanlist, 1);
                }
            }
            l.add(c);
        }
        conModelEntity.setList(l);
        l = new ArrayList<>();
        for (int i = 0; i < this.list2.size(); i++) {
            huilu h = this.list2.get(i);
            ConModelItemEntity c = new ConModelItemEntity();
            c.setAddress(h.getDizhi());
            c.setParam(h.params);
            Sensor sensor = sensorManager.GetSensor(c.getAddress());
            if (sensor != null && sensor.getSensorId() != 0) {
                c.setSpare1(sensor.getSensorId() + "");
                c.setSpare2(Integer.toHexString(sensor.getType()));
                if (SensorType.isNewBeiguang(sensor.getType())) {
                    // Second-group switches pass the two pairs the other way round: the second
                    // pair with flag 0 and the first pair with flag 1.
                    BeiGuangAnjianUtil.putZongkongScenes(sensor, h.params, menuiguanlist, 0);
                    BeiGuangAnjianUtil.putZongkongScenes(sensor, h.params, menuikaiguanlist, 1);
                }
            }
            l.add(c);
        }
        conModelEntity.setSensorlist(l);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each trigger header opens the device dialog for its own group: 0 for the first and 1 for
        // the second.
        switch (v.getId()) {
            case R.id.chufakaiguanLL://出发开关
                showTiaoshiAnjian(0);
                break;
            case R.id.chufakaiguanLL2://出发开关
                showTiaoshiAnjian(1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.tianjiahuiluGridView://选择自己
                // Tapping an entry opens its key picker. The position check guards taps that fall
                // outside the list's current range.
                if (position < this.list.size()) {
                    showXuanzeAnjian(0, this.list.get(position), null);
                }
                break;
            case R.id.tianjiahuiluGridView2://选择自己
                if (position < this.list2.size()) {
                    showXuanzeAnjian(1, this.list2.get(position), null);
                }
                break;
            case R.id.qingwudalaoGV:
            case R.id.lijiqingsaoGV:
                // The slot position and the grid are saved for onitem. The popup then lists every
                // scene name in the order of the scenes snapshot, anchored to the slot's
                // shijianTV.
                xuanzeposition = position;
                if (parent.getId() == R.id.qingwudalaoGV) {//联动场景
                    changjingflag = 0;
                } else {
                    changjingflag = 1;//普通场景
                }
                TextView textView = (TextView) view.findViewById(R.id.shijianTV);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < scenes.size(); i++) {
                    list.add(scenes.get(i).getName());
                }
                myppw.ShowXuanze(list, textView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onitem(Object o) {
        Map<String, Integer> map = (Map<String, Integer>) o;
        int id = map.get("id");
        // Out-of-range rows or slot positions are ignored. A valid pick stores the scene's name
        // and id in the saved slot and clears isError, so Baocun no longer sees that slot as
        // unset.
        if (id < scenes.size()) {
            if (changjingflag == 0) {
                if (xuanzeposition < yanshilist.size()) {
                    yanshilist.get(xuanzeposition).paramNames = scenes.get(id).getName();
                    yanshilist.get(xuanzeposition).isError = false;
                    yanshilist.get(xuanzeposition).setId(scenes.get(id).getId());
                    yanshishichangadapter.notifyDataSetChanged();
                }
            } else {
                if (xuanzeposition < yanshilist1.size()) {
                    yanshilist1.get(xuanzeposition).paramNames = scenes.get(id).getName();
                    yanshilist1.get(xuanzeposition).isError = false;
                    yanshilist1.get(xuanzeposition).setId(scenes.get(id).getId());
                    yanshishichangadapter2.notifyDataSetChanged();
                }
            }
        }
    }

}
