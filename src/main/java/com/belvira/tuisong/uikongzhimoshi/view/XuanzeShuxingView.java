/*
 * Shows one selectable property as a row: a name label, the chosen value in ShuimianTV, and an
 * optional checkbox. SetData takes a UIXuanzeShuxingEntity, builds display labels from entity.data
 * according to its flag, and seeds entity.xuanzhong from entity.getXiabiao(). Tapping the row
 * opens a picker that fits the flag: a time picker for flag 4, a scene dialog for 3 and 769, a
 * prompt when a flag 7 or 8 list is empty, and the Myppw list otherwise. The picker callbacks
 * write the chosen key back into the same entity and pass it to XuanzeShuxingListener. The entity
 * is shared and changed in place, so SetData must run before any tap is handled.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.uikongzhimoshi.entity.UIXuanzeShuxingEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.CheckBoxClickListener;
import com.belvira.tuisong.uikongzhimoshi.listener.XuanzeShuxingListener;
import com.belvira.tuisong.view.SelectXiangqingView;
import com.belvira.ui.Myppw;
import com.belvira.view.Myselect_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row view that also receives Myppw list picks through onitem and taps on ShuimianLL and the
 * checkbox through onClick.
 */
public class XuanzeShuxingView extends FrameLayout implements Myppw.MyclickListener, View.OnClickListener {

    private Context context;
    private LinearLayout Add_LL;
    private Myppw myppw;
    private TextView shuxingname_TV;
    private TextView ShuimianTV;
    private LinearLayout ShuimianLL;
    /**
     * Entity set by SetData and changed in place by every picker callback. While it is null, row
     * taps do nothing and a checkbox tap reports null.
     */
    private UIXuanzeShuxingEntity entity;
    private ImageView ShuimianIV;
    private CheckBox checkBox;
    /**
     * Each listener below is optional. It is only called when a caller has set it, and callbacks
     * skip it while it is null.
     */
    private CheckBoxClickListener checkBoxClickListener;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    private LinearLayout zhuti_LL;
    private ShuaxinListener shuaxinListener;
    private XuanzeShuxingListener xuanzeShuxingListener;
    public XuanzeShuxingView(@NonNull Context context) {
        super(context);
        this.context = context;
        // The layout must be inflated before init so that the findViewById lookups there find the
        // child views.
        inflate(context, R.layout.layout_xuanze_view, this);
        init(this);

    }

    public void init(View view) {
        if (view == null) {
            return;
        }
        shuxingname_TV = (TextView) view.findViewById(R.id.shuxingname_TV);
        ShuimianLL = (LinearLayout) view.findViewById(R.id.ShuimianLL);
        ShuimianTV = (TextView) view.findViewById(R.id.ShuimianTV);
        ShuimianIV = (ImageView) view.findViewById(R.id.ShuimianIV);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        Add_LL = (LinearLayout) view.findViewById(R.id.Add_LL);
        zhuti_LL = (LinearLayout) view.findViewById(R.id.zhuti_LL);


        // myppw must exist before click() runs, because click() registers this view as its item
        // listener.
        myppw = new Myppw(context);
        quyuZhuangtaiService = new QuyuZhuangtaiService();
        initdata();
        click();
    }

    private void click() {
        myppw.setListener(this);
        ShuimianLL.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    //根据子列表算出选择列表
    public void SetData(UIXuanzeShuxingEntity entity) {
        if (entity == null) {
            return;
        }
        this.entity = entity;
        // Flag 4 stores a packed time, not a list index. It only renders that time and skips the
        // label list, the checkbox and the visibility reset.
        if (entity.getFlag() == 4) {
            setData(entity.xuanzhong);
        } else {
            List<String> shuimian_mList = new ArrayList<>();
            try {
                // Resets visibility on each call, because a previous flag 9 call hid zhuti_LL and
                // showed Add_LL.
                zhuti_LL.setVisibility(View.VISIBLE);
                Add_LL.setVisibility(View.GONE);
                switch (entity.getFlag()) {
                    case 1://通道
                        List<Channel> list = (List<Channel>) entity.data;
                        for (int i = 0; i < list.size(); i++) {
                            shuimian_mList.add(list.get(i).getName() + "(" + list.get(i).getAddress() + ")");
                        }
                        // Seeds xuanzhong from the index only when it is still empty, so a value
                        // that is already stored takes priority over xiabiao.
                        if (entity.getXiabiao() >= 0 && list.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list.get(entity.getXiabiao()).getAddress();
                        }

                        break;
                    case 2:
                        List<Integer> list2 = (List<Integer>) entity.data;
                        // Appends the values 1 to 30 to entity.data. With a list that starts
                        // empty, index 4 holds 5, so xuanzhong becomes "5" and the label reads 5
                        // plus the minute string.
                        for (int i = 1; i <= 30; i++) {
                            list2.add(i);
                            shuimian_mList.add(i + getResources().getString(R.string.str_minute));
                        }
                        if (entity.getXiabiao() >= 0 && list2.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list2.get(entity.getXiabiao()) + "";
                        }
                        break;
                    case 3://场景
                    case 769://场景
                        List<Scene> list1 = (List<Scene>) entity.data;
                        for (int i = 0; i < list1.size(); i++) {
                            shuimian_mList.add(list1.get(i).getName());
                        }
                        // Flag 769 adds a ui_null label with no matching scene, so the label list
                        // is one longer than entity.data.
                        if (entity.getFlag() == 769) {
                            shuimian_mList.add(getResources().getString(R.string.ui_null));
                        }
                        if (entity.getXiabiao() >= 0 && list1.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list1.get(entity.getXiabiao()).getAddr();
                        }
                        break;
                    case 5://传感器
                        List<Sensor> list3 = (List<Sensor>) entity.data;
                        for (int i = 0; i < list3.size(); i++) {
                            shuimian_mList.add(list3.get(i).getName() + "(" + list3.get(i).getAddress() + ")");
                        }
                        if (entity.getXiabiao() >= 0 && list3.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list3.get(entity.getXiabiao()).getAddress();
                        }
                        break;
                    case 6: {
                        List<Integer> list4 = (List<Integer>) entity.data;
                        // Index equals value here, from 0 to 180. Index 0 is labelled ui_null and
                        // index 45 is labelled 45 plus the seconds string.
                        for (int i = 0; i <= 180; i++) {
                            list4.add(i);
                            if (i == 0) {
                                shuimian_mList.add(getResources().getString(R.string.ui_null));
                            } else {
                                shuimian_mList.add(i + getResources().getString(R.string.add_device_second));
                            }
                        }
                        if (entity.getXiabiao() >= 0 && list4.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list4.get(entity.getXiabiao()) + "";
                        }
                    }
                    break;
                    case 7://条件
                        List<TiaojianEntity> list5 = (List<TiaojianEntity>) entity.data;
                        for (TiaojianEntity tiaojianEntity : list5) {
                            shuimian_mList.add(tiaojianEntity.getName());
                        }
                        if (entity.getXiabiao() >= 0 && list5.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list5.get(entity.getXiabiao()).getTiaojianId() + "";
                        }
                        break;
                    case 8://区域状态
                        List<KongzhiQuyuZhuangtaiEntity> list6 = (List<KongzhiQuyuZhuangtaiEntity>) entity.data;
                        for (KongzhiQuyuZhuangtaiEntity quyuZhuangtaiEntity : list6) {
                            shuimian_mList.add(quyuZhuangtaiEntity.getName());
                        }
                        if (entity.getXiabiao() >= 0 && list6.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list6.get(entity.getXiabiao()).getQuyuzhuangtaiId() + "-" + list6.get(entity.getXiabiao()).getState();
                        }
                        break;
                    case 1281://传感器
                        List<Sensor> list30 = (List<Sensor>) entity.data;
                        for (int i = 0; i < list30.size(); i++) {
                            shuimian_mList.add(list30.get(i).getName() + "(" + list30.get(i).getAddress() + ")");
                        }
                        if (entity.getXiabiao() >= 0 && list30.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            int type=list30.get(entity.getXiabiao()).getType();
                            // Sensors of type 2 or 8 are keyed by sensor id. All other sensor
                            // types are keyed by address.
                            if(type==2||type==8) {
                                entity.xuanzhong = list30.get(entity.getXiabiao()).getSensorId()+"";
                            }else{
                                entity.xuanzhong = list30.get(entity.getXiabiao()).getAddress();
                            }
                        }
                        break;
                    case 9: {//条件触发场景
                        // Flag 9 builds no picker. It swaps zhuti_LL for a
                        // ChufaChangjingKaiguanView filled from the entity's conModelItemEntities.
                        Add_LL.setVisibility(View.VISIBLE);
                        Add_LL.removeAllViews();
                        ChufaChangjingKaiguanView chufaChangjingKaiguanView = new ChufaChangjingKaiguanView(context);
                        chufaChangjingKaiguanView.setTitle(entity.getName(), 0);
                        chufaChangjingKaiguanView.setData(entity.getConModelItemEntities());
                        Add_LL.addView(chufaChangjingKaiguanView);
                        zhuti_LL.setVisibility(View.GONE);
                    }
                    break;
                    case 10: {//配置类型
                        List<huilu> list4 = (List<huilu>) entity.data;
                        for (huilu huilu : list4) {
                            shuimian_mList.add(huilu.getName());
                        }
                        if (entity.getXiabiao() >= 0 && list4.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            // The key is the config type written in hex, so config type 26 is
                            // stored as "1a".
                            entity.xuanzhong = Integer.toHexString(list4.get(entity.getXiabiao()).getConfig_type());
                        }
                    }
                    break;
                    case 513:
                    case 514:
                        List<Integer> list20 = (List<Integer>) entity.data;
                        // For 513 the values run 0 to 30 and for 514 they run 0 to 31. Index 0 is
                        // ui_null in both. For 514, index 1 is labelled "30S" and index i from 2
                        // up is labelled i-1 minutes, so stored value 3 displays as 2 minutes.
                        int i1 = 30;
                        boolean i_second = false;
                        if (entity.getFlag() == 514) {
                            i_second = true;
                            i1 = 31;
                        }
                        for (int i = 0; i <= i1; i++) {
                            list20.add(i);
                            if (i == 0) {
                                shuimian_mList.add(getResources().getString(R.string.ui_null));
                            } else if (i_second && i == 1) {
                                shuimian_mList.add("30S");
                            } else {
                                shuimian_mList.add((i_second ? i - 1 : i) + getResources().getString(R.string.str_minute));
                            }
                        }
                        if (entity.getXiabiao() >= 0 && list20.size() > entity.getXiabiao() && StringTool.getIsNull(entity.xuanzhong)) {
                            entity.xuanzhong = list20.get(entity.getXiabiao()) + "";
                        }
                        break;

                }
            } catch (Exception e) {
                // A wrong element type or a null list in entity.data lands here. Labels added
                // before the failure are still stored and shown below.
                e.printStackTrace();
            }
            // ischeckBoxflag 0 hides the checkbox, 1 shows it checked and 2 shows it unchecked,
            // matching what onClick writes back.
            if (entity.getIscheckBoxflag() == 0) {
                checkBox.setVisibility(GONE);
            } else {
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(entity.getIscheckBoxflag() == 1);
            }
            entity.setList(shuimian_mList);
            // An in-range xiabiao shows its label in the normal colour. Otherwise a non-empty
            // xuanzhong is shown raw in maroon, marking a value that matches no list entry.
            if (entity.getList() != null && entity.getXiabiao() >= 0 && entity.getList().size() > entity.getXiabiao()) {
                ShuimianTV.setText(entity.getList().get(entity.getXiabiao()));
                setTextColor(ShuimianTV, false);
            } else {
                ShuimianTV.setText("");
                if (!StringTool.getIsNull(entity.xuanzhong)) {
                    ShuimianTV.setText(entity.xuanzhong);
                    setTextColor(ShuimianTV, true);
                }
            }
        }

        // Runs for every flag, including flag 4, which returns from the branch early.
        shuxingname_TV.setText(entity.getName());
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }
    /**
     * Receives a pick from Myppw as a map. "viewid" identifies the anchor view and "id" is the
     * index into entity.data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onitem(Object o) {
        try {
            Map<String, Object> map = (Map<String, Object>) o;
            // A missing key or a non-Integer value makes the unboxing throw, which is caught below
            // and leaves the entity unchanged.
            int mid = (int) map.get("viewid");
            int id = (int) map.get("id");
            switch (mid) {
                // Only picks anchored on ShuimianTV are handled. For each flag, the key is derived
                // from entity.data with the same rule SetData uses. Except for flags 3 and 769,
                // xiabiao is not updated here.
                case R.id.ShuimianTV://睡眠
                    setTextColor(ShuimianTV, false);
                    try {
                        List<Scene> list1;
                        switch (entity.getFlag()) {
                            case 1://通道
                                List<Channel> list = (List<Channel>) entity.data;
                                if (list!=null&&list.size() > id) {
                                    entity.xuanzhong = list.get(id).getAddress();
                                }
                                break;
                            case 2:
                                List<Integer> list2 = (List<Integer>) entity.data;
                                if (list2!=null&&list2.size() > id) {
                                    entity.xuanzhong = list2.get(id) + "";
                                }
                                break;
                            case 3://场景
                            case 769://场景
                                // An index past the scene list, such as 769's trailing ui_null
                                // entry, clears the value and sets xiabiao to -1.
                                list1 = (List<Scene>) entity.data;
                                if (list1!=null&&list1.size() > id) {
                                    entity.xuanzhong = list1.get(id).getAddr();
                                } else {
                                    entity.xuanzhong = "";
                                    entity.setXiabiao(-1);
                                }
                                break;
                            case 5://传感器
                                List<Sensor> list3 = (List<Sensor>) entity.data;
                                if (list3!=null&&list3.size() > id) {
                                    entity.xuanzhong = list3.get(id).getAddress();
                                }
                                break;
                            // These flags store the value at the index, which equals the index
                            // when the list was built by SetData from empty.
                            case 6:
                            case 513:
                            case 514: {
                                List<Integer> list4 = (List<Integer>) entity.data;
                                if (list4!=null&&list4.size() > id) {
                                    entity.xuanzhong = list4.get(id) + "";
                                }
                            }
                            break;
                            case 7://条件
                                List<TiaojianEntity> list5 = (List<TiaojianEntity>) entity.data;
                                if (list5!=null&&list5.size() > id) {
                                    entity.xuanzhong = list5.get(id).getTiaojianId() + "";
                                }
                                break;
                            case 8://区域状态
                                List<KongzhiQuyuZhuangtaiEntity> list6 = (List<KongzhiQuyuZhuangtaiEntity>) entity.data;
                                if (list6!=null&&id >= 0 && list6.size() > id) {
                                    entity.xuanzhong = list6.get(id).getQuyuzhuangtaiId() + "-" + list6.get(id).getState();
                                }
                                break;
                            case 10: {//配置类型
                                List<huilu> list4 = (List<huilu>) entity.data;
                                if(list4!=null) {
                                    if (id >= 0 && list4.size() > id) {
                                        entity.xuanzhong = Integer.toHexString(list4.get(id).getConfig_type());
                                    }
                                }
                            }
                            break;
                            case 1281: {//传感器
                                List<Sensor> list30 = (List<Sensor>) entity.data;
                                if (list30!=null&&list30.size() > id) {
                                    int type=list30.get(id).getType();
                                    if(type==2||type==8) {
                                        entity.xuanzhong = list30.get(id).getSensorId()+"";

                                    }else{
                                        entity.xuanzhong = list30.get(id).getAddress();
                                    }
                                }
                            }
                            break;
                        }
                        DebugLog.E_Z(id+"==="+entity.toString());
                        // The listener is notified even when the index was out of range and
                        // xuanzhong was left unchanged.
                        if (xuanzeShuxingListener != null) {
                            xuanzeShuxingListener.itemXuanzeShuxing(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setXuanzeShuxingListener(XuanzeShuxingListener xuanzeShuxingListener) {
        this.xuanzeShuxingListener = xuanzeShuxingListener;
    }

    //对字体颜色设置黑色和红色
    private void setTextColor(TextView textView, boolean isred) {
        // isred true selects maroon for values without a matching label. false selects the normal
        // colour.
        if (textView != null) {
            if (isred) {
                textView.setTextColor(getResources().getColor(R.color.maroon));
            } else {
                textView.setTextColor(getResources().getColor(R.color.bi_80000000));
            }
        }
    }


    /**
     * Opens a bottom time picker for flag 4. It decodes the current xuanzhong to preset the hour
     * and minute, and defaults to 22:00 when xuanzhong is null or fails to parse.
     */
    private void SELECT_timer() {
        final ShowView showView = new ShowView(context);
        Myselect_view mView = new Myselect_view(context, 1);
        int hour=22;
        int minute=0;
        try {
            if(entity.xuanzhong!=null) {
                // xuanzhong is a hex string of (hour << 6) + minute, so "59e" = 1438 gives minute
                // 1438 & 0x3f = 30 and hour 1438 >> 6 = 22.
                hour = Integer.parseInt(entity.xuanzhong, 16);
                minute=hour&0x3f;
                hour=hour>>6;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        mView.SetTimer(hour, minute);
        mView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (o != null) {
                    try {
                        String s = (String) o;
                        if (s.contains("-")) {
                            String[] ss = s.split("-");
                            if (ss.length >= 2) {
                                int hour = Integer.parseInt(ss[0]);
                                int minute = Integer.parseInt(ss[1]);
                                // The picker returns "hour-minute". For "22-30" this gives (22 <<
                                // 6) + 30 = 1438, stored as "59e". Input without a dash or with
                                // fewer than two parts is ignored.
                                int sumhour = (hour << 6) + (minute & 0x3f);
                                String min = Integer.toHexString(sumhour);
                                entity.xuanzhong=min;
                                setData(min);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });

        showView.showDialog2(mView, Gravity.BOTTOM);
    }

    /**
     * Renders a packed hex time as hour:minute followed by the execute string. Minutes below 10
     * get a leading zero, so "585" shows 22:05. An empty value blanks the text.
     */
    private void setData(String xuanzhong) {
        if (StringTool.getIsNull(xuanzhong)) {
            ShuimianTV.setText("");
            return;
        }
        StringBuffer zongduanstr = new StringBuffer();
        try {
            // A parse failure leaves the buffer empty, so only the execute string is shown.
            long min = Long.parseLong(xuanzhong, 16);
            long minute = min&0x3f;
            long hour= min>>6;
            zongduanstr.append(hour).append(":");
            if (minute < 10)
                zongduanstr.append("0");
            zongduanstr.append(minute);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a US locale gets a space between the time and the execute string.
        if (getResources().getConfiguration().locale.getCountry().equals("US")) {
            zongduanstr.append(" ");
        }
        zongduanstr.append(getResources().getString(R.string.str_execute));
        ShuimianTV.setText(zongduanstr);
    }
    /**
     * Row taps choose a picker by flag. Checkbox taps store the new state in the entity and
     * forward it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ShuimianLL:
                if(entity!=null&&entity.getFlag()==4){
//                    判断显示定时器
                    SELECT_timer();
                }else{
                    if (entity != null && entity.getList() != null) {
                        // The flag 8 list is rebuilt from QuyuZhuangtaiService on each tap.
                        // entity.data and the labels are replaced together, so onitem indices
                        // match the rows just shown.
                        if (entity.getFlag() == 8) {//区域状态要特殊处理区域状态
                            List<KongzhiQuyuZhuangtaiEntity> list6 = quyuZhuangtaiService.getAllData();
                            List<KongzhiQuyuZhuangtaiEntity> successList = new ArrayList<>();
                            List<String> shuimian_mList = new ArrayList<>();
                            for (int i = 0; i < list6.size(); i++) {
                                KongzhiQuyuZhuangtaiEntity k = list6.get(i);
                                // Keeps only entries whose update mode is none of "01", "02" or
                                // "03" and whose isGonggongQuanxian is true. Each kept entry
                                // expands into one row per state from setUpdate(), named
                                // "entry-state" and carrying that state.
                                if (!"01".equalsIgnoreCase(k.getUpdate_mode()) && !"03".equalsIgnoreCase(k.getUpdate_mode()) && !"02".equalsIgnoreCase(k.getUpdate_mode()) && k.isGonggongQuanxian()) {
                                    List<ZhuangtaiZhiEntity> list = k.setUpdate();
                                    for (int l = 0; l < list.size(); l++) {
                                        KongzhiQuyuZhuangtaiEntity k1 = new KongzhiQuyuZhuangtaiEntity();
                                        k1.setQuyuzhuangtaiId(k.getQuyuzhuangtaiId());
                                        k1.setName(k.getName() + "-" + list.get(l).getName());
                                        k1.setState(list.get(l).getState() + "");
                                        successList.add(k1);
                                        shuimian_mList.add(k1.getName());
                                    }
                                }
                            }
                            entity.setList(shuimian_mList);
                            entity.data = successList;
                        }
                        // A flag 7 list with one label or fewer, or an empty flag 8 list, shows
                        // the add-prompt instead of a picker.
                        if (entity.getFlag() == 7 && (entity.getList() == null || entity.getList().size() <= 1)) {
//                    到条件界面去添加条件
                            ShowTiaozhuan(entity.getFlag());
                        } else if (entity.getFlag() == 8 && (entity.getList() == null || entity.getList().size() == 0)) {
                            ShowTiaozhuan(entity.getFlag());
                        } else {
                            if (entity.getFlag() == 3 || entity.getFlag() == 769) {
                                ShowChangjing();
                            } else {
//                            没有特殊处理直接设置都能显示
                                myppw.ShowXuanze(entity.getList(),  ShuimianTV);
                            }
                        }
                    }
                }
                break;
            case R.id.checkBox:
                // Checked stores 1 and unchecked stores 2, the values SetData reads back. 0, which
                // hides the box, is never written here.
                boolean isChecked=checkBox.isChecked();
                if(entity!=null){
                    if(isChecked){
                        entity.setIscheckBoxflag(1);
                    }else{
                        entity.setIscheckBoxflag(2);
                    }
                }
                if(checkBoxClickListener!=null){
                    checkBoxClickListener.CheckBocClick(entity);
                }
                break;
        }


    }

    /**
     * Shows scenes in a SelectXiangqingView dialog with positions 0 to n-1. For flag 769 a ui_null
     * entry is added at position n, and the current xiabiao is preselected.
     */
    private void ShowChangjing() {
        final ShowDialog showDialog = new ShowDialog(context);
        SelectXiangqingView selectXiangqingView = new SelectXiangqingView(context);
        List<Scene> scenes = (List<Scene>) entity.data;
        List<SelectXiangqingEntity> list = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            SelectXiangqingEntity selectXiangqingEntity = new SelectXiangqingEntity();
            selectXiangqingEntity.setAddr(scene.getAddr());
            selectXiangqingEntity.setName(scene.getName());
            selectXiangqingEntity.setType(0);
            selectXiangqingEntity.setPosition(i);
            list.add(selectXiangqingEntity);
        }
        if (entity.getFlag() == 769) {
            SelectXiangqingEntity selectXiangqingEntity = new SelectXiangqingEntity();
            selectXiangqingEntity.setName(context.getResources().getString(R.string.ui_null));
            selectXiangqingEntity.setType(0);
            selectXiangqingEntity.setPosition(scenes.size());
            list.add(selectXiangqingEntity);
        }
        selectXiangqingView.setList(list, entity.getXiabiao());
//        设置
        selectXiangqingView.setShezhiListener(new ShezhiListener() {
            @Override
            public void Shezhireturn(Object o) {
                // The settings action opens xiugaichangjingActivity with type 1 and the scene id,
                // but only for a real scene position, never for the ui_null entry.
                SelectXiangqingEntity selectXiangqingEntity = (SelectXiangqingEntity) o;
                int position = selectXiangqingEntity.getPosition();
                if (scenes.size() > position) {
                    Intent intent = new Intent(context, xiugaichangjingActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("sceneId", scenes.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });

        selectXiangqingView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                SelectXiangqingEntity SelectXiangqingEntity = (SelectXiangqingEntity) o;
                int position = SelectXiangqingEntity.getPosition();
                // A real scene stores its addr and position. The ui_null entry clears xuanzhong
                // and sets xiabiao to -1. In both cases the label is shown in the normal colour
                // and the listener is notified.
                if (scenes.size() > position) {
                    entity.xuanzhong = scenes.get(position).getAddr();
                    entity.setXiabiao(position);
                } else {
                    entity.xuanzhong = "";
                    entity.setXiabiao(-1);
                }
                ShuimianTV.setText(SelectXiangqingEntity.getName());
                setTextColor(ShuimianTV, false);
                if (xuanzeShuxingListener != null) {
                    xuanzeShuxingListener.itemXuanzeShuxing(entity);
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        // Style 1 and bottom gravity are applied before the view is attached, which shows the
        // dialog.
        showDialog.setShowStyle(1);
        showDialog.setView(selectXiangqingView, Gravity.BOTTOM);

    }

    private void initdata() {

    }

//    跳转到添加条件界面
    private void ShowTiaozhuan(final int flag) {
        // Prompts the user to add items. Flag 8 uses the second message and every other flag uses
        // the first. The dialog cannot be cancelled, so it must be closed with one of its two
        // buttons.
        final ShowDialog showDialog = new ShowDialog(context);
        String xiangqing = context.getString(R.string.StrTianjiaTiaojianMsg1);
        if (flag == 8) {
            xiangqing = context.getString(R.string.StrTianjiaTiaojianMsg2);
        }
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, xiangqing, 5);
        view.setanniu(context.getString(R.string.UIQianquTianjia), context.getString(R.string.cancel));
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                // Confirming sends a fangjian with flag 0 and id set to the calling flag (7 or 8),
                // so the receiver can tell which kind was requested.
                if (shuaxinListener != null) {
                    fangjian fangjian = new fangjian();
                    fangjian.setFlag(0);
                    fangjian.setId(flag);
                    shuaxinListener.shuaxin(fangjian);
                }
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(view);
    }

    public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }
}
