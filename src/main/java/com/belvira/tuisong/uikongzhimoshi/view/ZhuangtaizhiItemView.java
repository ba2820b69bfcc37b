/*
 * Renders one ZhuangtaiZhiEntity as a row: its name, a radio button with a default label, and, for
 * type 0 entries whose gonggongflag is not 1, a grid of linked switch devices kept in the list
 * field. Tapping the trigger card opens a device picker built from SensorManager, with each sensor
 * pre-checked when its address matches an entry in list; confirming the picker edits list in place
 * and stores it back on the entity. Checking a device in the picker, or tapping a grid cell, opens
 * a key dialog that writes a hex key count plus passage codes into params and joined key names
 * into paramNames. bind must run before the dialogs can work, since entity and list come from it,
 * and setClickListener should follow bind so the tags carry the current position.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.Kaiguanjianweiadapter;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.ui.Mytoast;
import com.belvira.view.AutoGridView;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据类型 显示 item样式
 */
public class ZhuangtaizhiItemView extends FrameLayout implements View.OnClickListener
        , AdapterView.OnItemClickListener {

    private TextView name_TV, morenzhiTV;
    private RadioButton radioButton;
    private LinearLayout zhuLL;
    private AutoGridView tianjiahuiluGridView;
    private TextView kaiguan_wuTV;
    private LinearLayout morenzhiLL;
    private CardView chufakaiguanLL;
    /**
     * Kept for inflation, resource lookups, dialogs and toasts.
     */
    private Context context;
    private ZhuangtaiZhiEntity entity;
    private Kaiguanjianweiadapter adapter;
    /**
     * Either the entity's own list or a new empty one made in bind; both dialogs edit this object
     * in place.
     */
    private ArrayList<huilu> list;
    /**
     * Replaced on each showXuanzeAnjian call; the dismiss listener clears whichever view is stored
     * here when its dialog closes.
     */
    private XuanzeKaiguanAnjianView xuanzeKaiguanAnjianView;
    private SensorManager sensorManager;
    private View.OnClickListener clickListener;
    /**
     * Set by bind and used as the tag on the views wired in setClickListener.
     */
    private int position;
    public ZhuangtaizhiItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZhuangtaizhiItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZhuangtaizhiItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // Passing this as root attaches the layout to the row, so initView can find its children
        // on this view.
        LayoutInflater.from(context).inflate(R.layout.item_zhaungtaizhi, this);
        adapterInit(this);

    }

    /**
     * Views must be found before initClick attaches listeners, which is why initView runs first.
     */
    public void adapterInit(View view) {
        initView(view);
        initData();
        initClick();
    }

    private void initClick() {
        chufakaiguanLL.setOnClickListener(this);
        tianjiahuiluGridView.setOnItemClickListener(this);
    }

    private void initData() {
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        name_TV = view.findViewById(R.id.name_TV);
        morenzhiTV = view.findViewById(R.id.morenzhiTV);
        radioButton = view.findViewById(R.id.radioButton);
        zhuLL = view.findViewById(R.id.zhuLL);
        tianjiahuiluGridView = view.findViewById(R.id.tianjiahuiluGridView);
        kaiguan_wuTV = view.findViewById(R.id.kaiguan_wuTV);
        chufakaiguanLL = view.findViewById(R.id.chufakaiguanLL);
        morenzhiLL = view.findViewById(R.id.morenzhiLL);
        // Each row creates its own SensorManager; the picker and the key dialog both read sensors
        // through it.
        sensorManager = new SensorManager();
    }


    public void bind(ZhuangtaiZhiEntity entity, int position) {
        this.entity = entity;
        this.position = position;
        if (entity != null) {
            name_TV.setText(entity.getName());
            // Type 1 hides both the radio button and the default label; for any other type, flag 1
            // checks the button and shows the label, while INVISIBLE otherwise keeps the label's
            // space so the row layout does not shift.
            if (entity.getType() == 1) {
                //无默认值控件
                radioButton.setVisibility(View.GONE);
                morenzhiTV.setVisibility(View.GONE);
            } else {
                radioButton.setVisibility(View.VISIBLE);
                if (entity.getFlag() == 1) {
                    radioButton.setChecked(true);
                    morenzhiTV.setVisibility(View.VISIBLE);
                } else {
                    radioButton.setChecked(false);
                    morenzhiTV.setVisibility(View.INVISIBLE);
                }

            }
            DebugLog.E_Z("=entity.getGonggongflag()=" + entity.getGonggongflag());
            // The trigger card and grid appear only for type 0 entries whose gonggongflag is not
            // 1; every other case hides the card.
            if (entity.getType() == 0 && entity.getGonggongflag() != 1) {
                chufakaiguanLL.setVisibility(View.VISIBLE);
                //灯控通道
                list = entity.getList();
                // A null list becomes an empty one here, but it is only written back to the entity
                // when the picker is confirmed.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The empty hint is shown exactly when there are no linked devices; queding
                // repeats the same rule after editing.
                if (list.size() > 0) {
                    kaiguan_wuTV.setVisibility(View.GONE);
                } else {
                    kaiguan_wuTV.setVisibility(View.VISIBLE);
                }
                // The adapter is created once per view; on later binds, such as a reused row, the
                // new list is passed through updata instead of setting a new adapter.
                if (adapter == null) {
                    adapter = new Kaiguanjianweiadapter(list, context);
                    tianjiahuiluGridView.setAdapter(adapter);
                } else {
                    adapter.updata(list);
                }
            }else{
                chufakaiguanLL.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Every clickable part gets the same position tag and listener, so one shared listener can
     * tell which row was tapped.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        zhuLL.setTag(position);
        zhuLL.setOnClickListener(clickListener);
        radioButton.setTag(position);
        radioButton.setOnClickListener(clickListener);
        morenzhiTV.setTag(position);
        morenzhiTV.setOnClickListener(clickListener);
        morenzhiLL.setTag(position);
        morenzhiLL.setOnClickListener(clickListener);
        name_TV.setTag(position);
        name_TV.setOnClickListener(clickListener);

    }

    /**
     * 设置触发的开关按键
     */
    private void showTiaoshiAnjian() {
        /*控制器页面配置设备*/
        List<Sensor> sensors = sensorManager.GetAllSensors(1);
        // Holds the sensors that pass the filters below; its order fixes the positions used by the
        // dialog and the arrays built from it.
        List<PaiXu_entity> paiXu_entities_temp = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            Sensor sensor = sensors.get(i);
            // Sensors whose type is 0x0202 are left out of the picker.
            if (sensor.getType() == 0x0202) {
                continue;
            }
            boolean dingshiqi = SensorType.isDingshiQi(sensor.getType());
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            // Timer sensors get the localized timer word in brackets after their name.
            paiXu_entity.name = sensor.getName() + (dingshiqi ? ("(" + getResources().getString(R.string.UIDingshiqi) + ")") : "");
            paiXu_entity.id = sensor.getSensorId();
            paiXu_entity.address = sensor.getAddress();
            paiXu_entity.typestr = SensorType.GetSensorType_String(context, sensor.getType());
            paiXu_entity.flag = 6;
            paiXu_entity.type = sensor.getType();
            // Set when a list entry's address equals this sensor's address, ignoring case; entries
            // with a blank address are skipped.
            boolean flag = false;
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (StringTool.getIsNull(list.get(j).getDizhi())) {
                        continue;
                    }
                    if (list.get(j).getDizhi().equalsIgnoreCase(sensor.getAddress())) {
                        flag = true;
                        break;
                    }
                }
            }
            /*定时器已经被使用不显示*/
            if (dingshiqi && !flag && !StringTool.getIsNull(sensor.getPublicData())) {
                // A timer that is not already linked here and has non-empty public data is
                // dropped, while a linked timer stays listed so it can be unchecked.
                continue;
            }
            paiXu_entity.checkedFlag = flag;

            paiXu_entities_temp.add(paiXu_entity);
        }
        // The arrays are parallel to paiXu_entities_temp, so the position passed to item_onclick
        // indexes them directly.
        PaiXu_entity[] paiXu_entities = new PaiXu_entity[paiXu_entities_temp.size()];
        boolean[] xuanzhongs = new boolean[paiXu_entities_temp.size()];
        for (int i = 0; i < paiXu_entities_temp.size(); i++) {
            paiXu_entities[i] = paiXu_entities_temp.get(i);
            xuanzhongs[i] = paiXu_entities_temp.get(i).checkedFlag;
        }
        /*弹出对话  添加灯控的设备*/
        ShowDialog showDialog = new ShowDialog(context);
        // The dialog is built from the same temp list, which keeps its positions aligned with
        // paiXu_entities.
        DialogXuanzeShebeiView dialogXuanzeShebeiView = new DialogXuanzeShebeiView(context, paiXu_entities_temp);
        dialogXuanzeShebeiView.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean isChecked) {
                // Checking a device opens the key dialog with no huilu, so the chosen keys go only
                // onto the PaiXu_entity and reach list when the picker is confirmed; unchecking
                // leaves params as they were.
                if (isChecked) {
                    showXuanzeAnjian(null, paiXu_entities[position]);
                }
                xuanzhongs[position] = isChecked;
                paiXu_entities[position].checkedFlag = isChecked;
            }
        });

        dialogXuanzeShebeiView.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {


            @Override
            public void quexiao() {
                // Cancelling closes the picker without touching list, although keys chosen
                // meanwhile stay on the PaiXu_entity objects.
                if (null != showDialog) {
                    showDialog.dismiss();
                }
            }
            @Override
            public void queding() {
                //确定
                if (list == null) {
                    list = new ArrayList<>();
                }
                //删除已经反选的设备
                for (int i = 0; i < list.size(); i++) {
                    boolean isDelete = true;
                    for (int j = 0; j < paiXu_entities.length; j++) {
                        if (StringTool.getIsNull(list.get(i).getDizhi())) {
                            continue;
                        }
                        if (list.get(i).getDizhi().equalsIgnoreCase(paiXu_entities[j].address)) {
                            if (paiXu_entities[j].checkedFlag) {
                                isDelete = false;
                            }
                            break;
                        }
                    }
                    if (isDelete) {
                        list.remove(i);
                        i--;
                    }
                }

                boolean isadddelete;
                huilu huilu = null;
                // Add pass: a checked item with no matching entry becomes a new huilu copying its
                // name, address, id, params and type; a matched entry only takes params and
                // paramNames that are not blank, so its earlier key choice stays when none was
                // made.
                for (int i = 0; i < paiXu_entities.length; i++) {
                    if (paiXu_entities[i].checkedFlag) {
                        isadddelete = true;
                        for (int j = 0; j < list.size(); j++) {
                            if (paiXu_entities[i].address.equalsIgnoreCase(list.get(j).getDizhi())) {
                                isadddelete = false;
                                huilu = list.get(j);
                                break;
                            }
                        }
                        if (isadddelete) {
                            //  添加此设备
                            huilu huilu1 = new huilu();
                            huilu1.setName(paiXu_entities[i].name);
                            huilu1.setDizhi(paiXu_entities[i].address);
                            huilu1.setId(paiXu_entities[i].id);
                            huilu1.paramNames = paiXu_entities[i].paramNames;
                            huilu1.params = paiXu_entities[i].params;
                            huilu1.type = paiXu_entities[i].type;
                            list.add(huilu1);
                        } else {
                            /*更新数据*/
                            if (!StringTool.getIsNull(paiXu_entities[i].paramNames)) {
                                huilu.paramNames = paiXu_entities[i].paramNames;
                            }
                            if (!StringTool.getIsNull(paiXu_entities[i].params)) {
                                huilu.params = paiXu_entities[i].params;
                            }
                        }
                    }
                }
                // The edited list is stored on the entity, then the grid and empty hint are
                // refreshed the same way bind does it.
                entity.setList(list);
                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    kaiguan_wuTV.setVisibility(View.GONE);
                } else {
                    kaiguan_wuTV.setVisibility(View.VISIBLE);
                }
                if (null != showDialog) {
                    showDialog.dismiss();
                }
            }



        });

        // Setting the dialog not cancelable leaves the two buttons as the only way to close it.
        showDialog.setCancelable(false);
        showDialog.setView(dialogXuanzeShebeiView);

    }


    /**
     * 显示选择按键的对话框
     */
    private void showXuanzeAnjian(huilu huilu, PaiXu_entity paiXu_entity) {

        // Address and param come from the huilu first, else from the picker item; param starts as
        // "00" until one of them supplies it.
        String address = null;
        String param = "00";
        if (huilu != null) {
            address = huilu.getDizhi();
            param = huilu.params;
            // Linked timers have no key choice, so tapping them in the grid does nothing.
            if (SensorType.isDingshiQi(huilu.type)) {
                /*定时器*/
                return;
            }
        }
        if (address == null && paiXu_entity != null) {
            address = paiXu_entity.address;
            param = paiXu_entity.params;
            // For a timer picked in the picker, paramNames is filled from DingshiqiUtil for that
            // sensor and no key dialog is shown.
            if (SensorType.isDingshiQi(paiXu_entity.type)) {
                if (huilu != null) {
                    huilu.type = paiXu_entity.type;
                }
                paiXu_entity.paramNames = DingshiqiUtil.HuoqudingshiqiParam(sensorManager.GetSensor(address));
                return;
            }
        }
        if (address == null) {
            return;
        }
        ShowDialog showDialog = new ShowDialog(context);
        Sensor sensor = sensorManager.GetSensor(address);
        xuanzeKaiguanAnjianView = new XuanzeKaiguanAnjianView(context, sensor);
        // The dialog is configured with flag 0 and the current param string before it is shown.
        xuanzeKaiguanAnjianView.setFlag(0);
        xuanzeKaiguanAnjianView.setParam(param);
        xuanzeKaiguanAnjianView.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            //实现接口
            @Override
            public void queding(Object object) {
                ArrayList<tianjiahuilu_entity> tianjiahuilu_listss = (ArrayList<tianjiahuilu_entity>) object;
                StringBuffer Passage = new StringBuffer();
                StringBuffer PassageName = new StringBuffer();


                // n_sum counts the selected keys; each selected passage goes through puJianchaNum
                // with width 8 and its name is joined with "、".
                int n_sum = 0;
                if (tianjiahuilu_listss != null) {
                    for (int t = 0; t < tianjiahuilu_listss.size(); t++) {
                        if (tianjiahuilu_listss.get(t).isxuanzhong) {
                            Passage.append(TouchuanUtil.puJianchaNum(tianjiahuilu_listss.get(t).passage, 8));
                            if (PassageName.length() != 0) {
                                PassageName.append("、");
                            }
                            PassageName.append(KaiguanUtil.GetKaigaunjianwei(sensor, tianjiahuilu_listss.get(t).passage));
                            n_sum++;
                        }
                    }
                }
                //保存按钮调整数据
                if (n_sum == 0) {
                    // With nothing selected, a toast is shown and the dialog stays open.
                    Mytoast.show(context, context.getString(R.string.StrZhixianXuanzeyigeAnjian));
                    return;
                }
                // The count is written as hex before puJianchaNum with width 2; for example, 12
                // keys give Integer.toHexString(12) = "c". Only the object the dialog was opened
                // for is updated, since the callers pass one of huilu and paiXu_entity as null.
                if (huilu != null) {
                    huilu.params = TouchuanUtil.puJianchaNum(Integer.toHexString(n_sum), 2) + Passage.toString();
                    huilu.paramNames = PassageName.toString();
                    adapter.notifyDataSetChanged();
                }
                if (paiXu_entity != null) {
                    paiXu_entity.params = TouchuanUtil.puJianchaNum(Integer.toHexString(n_sum), 2) + Passage.toString();
                    paiXu_entity.paramNames = PassageName.toString();
                }
                if (null != showDialog) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (null != showDialog) {
                    showDialog.dismiss();
                }
            }
        });

        // Whether the dialog is closed by confirm or cancel, the view held in the field is
        // cleared.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (xuanzeKaiguanAnjianView != null) {
                    xuanzeKaiguanAnjianView.Clear();
                }
            }
        });
        showDialog.setView(xuanzeKaiguanAnjianView);
    }

    @Override
    public void onClick(View v) {
        // Only the trigger card is handled here; the row's other views use the listener given to
        // setClickListener.
        switch (v.getId()) {
            case R.id.chufakaiguanLL:
                /*触发的开关按键*/
                showTiaoshiAnjian();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.tianjiahuiluGridView:
                // The position is checked against list before lookup; the chosen entry is passed
                // on so its params and the grid update on confirm.
                if (position < list.size()) {
                    showXuanzeAnjian(list.get(position), null);
                }
                break;
        }
    }


}
