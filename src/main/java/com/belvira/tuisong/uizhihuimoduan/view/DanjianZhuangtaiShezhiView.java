/*
 * Lets the user pick a single-key cycle behaviour for a circuit entity, either from a grid of
 * templates or from a two-row custom editor. initData fills xuanzelist with three fixed templates
 * plus stored sensor items that fit the circuit type, deduplicated by display name. The custom
 * editor keeps its rows in SceneChannellist. A template tap or confirm copies state, state3 and
 * yanshi2 into the shared entity and reports code 0 to the listener; cancel reports -1. Only the
 * entity constructor sets entity, so views built from XML pass null to the listener.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.adapter.sceneAdapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeDanjianMoshiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanjianZhuangtaiShezhiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private sceneAdapter adapter;
    /**
     * Row 0 holds the first state and row 1 holds the state and delay after the wait; confirm
     * reads both by index.
     */
    private List<SceneChannelItem> SceneChannellist;


    /**
     * Positions match the grid positions, because the grid adapter is built on this list and
     * onItemClick indexes it directly.
     */
    private List<hongwai> xuanzelist;
    private hongwai_adapter mubanadapter;
    private GridView mubanGV;
    private LinearLayout zidingyiLL;
    private LinearLayout mubanLL;
    private ImageView fanhuiIV;
    private LinearLayout Anniu_LL;
    private Button tianjia_BT;
    private tianjiahuilu_entity entity;
    private XuanzeDanjianMoshiListener xuanzeDanjianMoshiListener;
    private ControlMatchSensorItemManager sensorItemManager;

    /**
     * entity is set before init so that initData and setZidingyiZhuangtaiUI can read its type.
     */
    public DanjianZhuangtaiShezhiView(@NonNull Context context, tianjiahuilu_entity entity) {
        super(context);
        this.entity=entity;
        init(context);
    }

    public DanjianZhuangtaiShezhiView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanjianZhuangtaiShezhiView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_danjianxunhuan_shezhi_view,this);
        // initView must run first: initData uses sensorItemManager and mubanGV, which are only
        // assigned there.
        initView();
        initData();
        initClick();
        // Builds the custom rows and starts in template mode.
        setEntity(entity);
    }



    private void initClick(){
        mubanGV.setOnItemClickListener(this);//模板的监听
        tianjia_BT.setOnClickListener(this);
        fanhuiIV.setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
    }

    private void initData(){
        xuanzelist = new ArrayList<>();//存放有限的选择集合
        String[] name = {
                context.getString(R.string.UIZhuangtaiZhifan),//状态置反
                "开后延时3秒关",
                "关后延时3秒开"
        };
        // In a non-Chinese locale the two fixed Chinese labels are replaced; the first label
        // always comes from resources.
        if(!YuyanUtil.GetIsZhong(context)) {
            name[1] = "After Open, delay 3S to Close";
            name[2] = "After Close, delay 3S to Open";
        }
        // Column i of name, state, state3 and yanshi forms one template; e.g. index 1 switches to
        // FF, then after delay "03" to 00.
        String[] state = {"F0", "FF", "00"}; /*开或者关*/
        String[] state3 = {"F0", "00", "FF"}; /*多状态按钮的值，对应单键循环的开和关*/
        String[] yanshi = {"","03","03"}; /*延时*/
        // Without an entity (e.g. inflated from XML) the same default type as the custom editor is used.
        int huiluType = entity != null ? entity.type : 0x1001;
        boolean isChuangLian = ChannelType.isChuangLian(huiluType);
        // Curtain types use F2, FA and FB in place of F0, FF and 00, keeping the same column
        // order.
        if (isChuangLian) {
            state = new String[]{"F2", "FA", "FB"}; /*窗帘开或者关*/
            state3 = new String[]{"F2", "FB", "FA"}; /*多状态按钮的值，对应单键循环的开和关*/
        }

        // Used as a set of display names so no label appears twice; the stored value is never
        // read.
        Map<String, Integer> mapBiaojiHq = new HashMap<>();
        for (int i = 0; i < name.length; i++) {
            hongwai hongwai1 = new hongwai();
            hongwai1.setPositionName(name[i]);
            hongwai1.state = state[i];
            hongwai1.state3 = state3[i];
            hongwai1.yanshi2=yanshi[i];
            hongwai1.setId(i);
            xuanzelist.add(hongwai1);
            mapBiaojiHq.put(name[i], 0);//把模板加入Map中
        }

        /*下面为筛选单键的代码*/
        List<ControlMatchSensorItem> listMatchSensor = sensorItemManager.GetControlMatchSensorItemAllOnState2();
        for (ControlMatchSensorItem item : listMatchSensor) {
            // Skips items whose state2 StringTool.getIsNull flags or that has 8 characters or
            // fewer.
            if (StringTool.getIsNull(item.getState2()) || item.getState2().length() <= 8) {
                continue;
            }

            // Skips empty states and F0 or F2, the first-state codes of the fixed first template.
            if (StringTool.getIsNull(item.getState()) || "f0".equalsIgnoreCase(item.getState()) || "F2".equalsIgnoreCase(item.getState())) {
                continue;
            }

            // Called before item.state3 and item.yanshi2 are copied below.
            item.SetState3Data();

            //用当前回路类型生成附加描述
            tianjiahuilu_entity huilu_entity = new tianjiahuilu_entity();
            huilu_entity.type = huiluType;
            huilu_entity.state3 = item.state3;
            huilu_entity.yanshi2 = item.yanshi2;
            huilu_entity.state = item.getState();

            boolean isTrue = false;
            // The circuit type is passed as hex text, e.g. 0x1001 gives "1001".
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(huiluType))) {
                // state3 must be hex text, or parseLong throws. Leading zeros drop out: "000100"
                // gives 256, so "100" with 3 digits is accepted, while "0000FF" gives "ff" and
                // needs state FC or FD.
                String hq = Long.toHexString(Long.parseLong(huilu_entity.state3, 16));//去掉前导零的十六进制色光值
                if ("FC".equalsIgnoreCase(item.getState()) || "FD".equalsIgnoreCase(item.getState()) || hq.length() > 2){
                    isTrue = true;
                }
            } else if (ChannelType.isChuangLian(huiluType)) {
                if ("FA".equalsIgnoreCase(item.getState()) || "FB".equalsIgnoreCase(item.getState())) {
                    isTrue = true;//判断窗帘开状态和关状态
                }
            } else {
                if ("FF".equalsIgnoreCase(item.getState()) || "00".equalsIgnoreCase(item.getState())) {
                    isTrue = true;//判断普通单键开状态和关状态
                }
            }
            if (isTrue) {
                hongwai hongwai1 = new hongwai();
                hongwai1.setPositionName(huilu_entity.getfujiaStr());
                hongwai1.state = item.getState();
                hongwai1.state3 = item.state3;
                hongwai1.yanshi2=item.yanshi2;

                // The first item with a given label wins, so a stored item whose label matches a
                // fixed template or an earlier item is dropped.
                if (!mapBiaojiHq.containsKey(hongwai1.getPositionName())) {
                    mapBiaojiHq.put(hongwai1.getPositionName(), 0);
                    xuanzelist.add(hongwai1);
                }
            }
        }
        mubanadapter = new hongwai_adapter(context, xuanzelist);
        mubanGV.setAdapter(mubanadapter);
    }



    /**
     * True shows the custom editor, its buttons and the back icon and hides the template grid and
     * add button; false does the reverse. zidingyiLL stays visible in both.
     */
    private void setShuxinUI(boolean isZiKong) {
        if (isZiKong) {
            zidingyiLL.setVisibility(VISIBLE);
            mubanLL.setVisibility(GONE);
            Anniu_LL.setVisibility(VISIBLE);
            tianjia_BT.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            fanhuiIV.setVisibility(VISIBLE);
        } else {
            zidingyiLL.setVisibility(VISIBLE);
            mubanLL.setVisibility(VISIBLE);
            Anniu_LL.setVisibility(GONE);
            tianjia_BT.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
            fanhuiIV.setVisibility(View.INVISIBLE);
        }
    }

    private void setZidingyiZhuangtaiUI() {
        listView.setVisibility(VISIBLE);

        // With no entity or a type of 0, the defaults are type 0x1001 and state FF; a curtain type
        // starts at FA.
        int type = 0x1001;
        String state = "FF";
        if (entity != null) {
            if (entity.type != 0) {
                type = entity.type;
                if (ChannelType.isChuangLian(entity.type)) {
                    state = "FA";
                }
            }
        }

        SceneChannellist = new ArrayList<>();
        SceneChannelItem item = new SceneChannelItem();
        item.setChannelDefType(type);
        item.setName(getResources().getString(R.string.StrTiaojianSehzhi1));//状态值
        item.jinyongYanshi = 1;
        item.setState(state);
        SceneChannellist.add(item);

        item = new SceneChannelItem();
        item.setChannelDefType(type);
        item.setName(getResources().getString(R.string.StrTiaojianSehzhi2));//延时值
        // The second row starts with a 3-second delay; confirm later reads its state as state3.
        item.setDelay(3);  /*默认延时3秒*/

        SceneChannellist.add(item);

        adapter = new sceneAdapter(context, SceneChannellist, 1);
        listView.setAdapter(adapter);
    }

    private void initView(){
        listView = findViewById(R.id.ListView);
        mubanGV = findViewById(R.id.mubanGV);
        zidingyiLL = findViewById(R.id.zidingyiLL);
        mubanLL = findViewById(R.id.mubanLL);
        fanhuiIV = findViewById(R.id.fanhuiIV);
        Anniu_LL = findViewById(R.id.Anniu_LL);
        tianjia_BT = findViewById(R.id.tianjia_BT);
        sensorItemManager = new ControlMatchSensorItemManager();
    }

    public void setXuanzeDanjianMoshiListener(XuanzeDanjianMoshiListener xuanzeDanjianMoshiListener) {
        this.xuanzeDanjianMoshiListener = xuanzeDanjianMoshiListener;
    }

    /**
     * Reads the entity field, not the parameter; both callers pass the same object.
     */
    private void setEntity(tianjiahuilu_entity entity) {

        setZidingyiZhuangtaiUI();
        setShuxinUI(false);
    }

    /**
     * Reverses the byte order of an 8-character hex string, e.g. "12345678" gives "78563412";
     * other lengths come back unchanged.
     */
    private String fanzhuan(String result) {
        if (result.length() == 8) {
            String str1 = result.substring(6);
            String str2 = result.substring(4, 6);
            String str3 = result.substring(2, 4);
            String str4 = result.substring(0, 2);
            String[] str = {str1, str2, str3, str4};
            StringBuffer sb = new StringBuffer();
            for (String s : str) {
                sb.append(s);
            }
            return sb.toString();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhuiIV:
                // Back returns to template mode without touching entity.
                setShuxinUI(false);
                break;
            case R.id.quxiao_BT://取消
                if (xuanzeDanjianMoshiListener != null) {
                    // Cancel leaves entity as it was.
                    xuanzeDanjianMoshiListener.XuanzeDanjian(-1, entity);//-1表示取消返回
                }
                break;
            case R.id.queding_BT://确定
                // The delay becomes unpadded lower-case hex, e.g. 3 gives "3" and 12 gives "c".
                // With no entity, the listener still gets 0 with null.
                if (entity != null) {
                    entity.state = SceneChannellist.get(0).getState();//状态值
                    entity.state3 = SceneChannellist.get(1).getState();//延时后的状态值
                    entity.yanshi2 = Integer.toHexString(SceneChannellist.get(1).getDelay());//延时时间
                }
                DebugLog.E_Z("------------" + entity);
                if (xuanzeDanjianMoshiListener != null) {
                    xuanzeDanjianMoshiListener.XuanzeDanjian(0, entity);
                }
                break;
            case R.id.tianjia_BT:
                setShuxinUI(true);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is copied unless a listener is set, so the entity stays unchanged when no one
        // would be told.
        if (xuanzeDanjianMoshiListener != null) {
            if (entity != null) {
                hongwai hong = xuanzelist.get(position);//拿到点击的模板
                entity.state = hong.state;//模板状态值
                entity.state3 = hong.state3;//模板延时后的状态值
                entity.yanshi2 = hong.yanshi2;//模板延时值
            }
            xuanzeDanjianMoshiListener.XuanzeDanjian(0, entity);//回调设置模板的值
        }

    }
}
