/*
 * Shows a selectable condition row. The view loads every condition record from TiaojianManager,
 * adds a local "no condition" entry with id -1, and starts with that entry selected. Tapping the
 * row opens a dialog that lists only the conditions whose key-condition payload has a name, plus
 * an entry that starts XiugaiTiaojianActivity. Choices made there update the shown name, the
 * selected entity and TiaojianID, and setHuidiao passes them on to an outside
 * XuanzeTiaojianListener. Callers fill payloads with PutData for the selected entity or with
 * setData for all entities at once; setNames turns the device lists into a comma-joined label, and
 * setJishuNum drives the count badge.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 条件选择 view
 */
public class TiaojianXuanzeItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Kept for inflating the dialogs, starting the edit activity and reading string resources.
     */
    private Context context;
    /**
     * Filled once in initData and shared by every method here. Right after init, its last element
     * is the local "no condition" entry.
     */
    private List<TiaojianEntity> tiaojianEntities;
    private TextView name_TV;
    //条件数量文本
    private TextView itaojianshuliangTV;
    /**
     * The selected entity. PutData writes into it and setHuidiao moves payloads onto it. It starts
     * as the "no condition" entry.
     */
    private TiaojianEntity tiaojian;
    private TiaojianManager tiaojianManager;

    /**
     * Id of the selected condition, where -1 means no condition. The selection callback and
     * setTiaojianID change it.
     */
    private int TiaojianID=-1;

    private XuanzeTiaojianListener xuanzeTiaojianListener;

    /**
     * Single-select mode. It is passed to the picker view and decides in setHuidiao whether
     * payloads are merged onto the selected entity.
     */
    private boolean isdanxuanflag;
    public TiaojianXuanzeItemView(@NonNull Context context) {
        super(context);
        init(context);
    }
    public TiaojianXuanzeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public TiaojianXuanzeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters. initView creates tiaojianManager, which initData then reads, so swapping
     * them would dereference a null manager.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tiaojian_xuanze_item,this);
        initView();
        initData();
        initClick();
    }

    private void initClick(){
        findViewById(R.id.tiaojianLL).setOnClickListener(this);
    }

    /**
     * The "no condition" entry uses the localized label and id -1. It is added only to the
     * in-memory list, so it is also what the view shows as selected at start.
     */
    private void initData() {
        tiaojianEntities=tiaojianManager.GetAllData();
        TiaojianEntity tiaojian1=new TiaojianEntity();
        tiaojian1.setName(getResources().getString(R.string.UIwutiaojian));
        tiaojian1.setTiaojianId(-1);
        tiaojianEntities.add(tiaojian1);
        tiaojian=tiaojian1;

    }

    public void setIsdanxuanflag(boolean isdanxuanflag) {
        this.isdanxuanflag = isdanxuanflag;
    }

    private void initView(){
        name_TV = ((TextView) findViewById(R.id.name_TV));
        itaojianshuliangTV= ((TextView) findViewById(R.id.itaojianshuliangTV));

        tiaojianManager=new TiaojianManager();
    }

    public int getTiaojianID() {
        return TiaojianID;
    }

    /**
     * Selects the first entity whose id matches and bolds its label. For -1, or when no entity
     * matches, only the field is stored, and the current selection and text stay as they were.
     */
    public void setTiaojianID(int tiaojianID) {
        this.TiaojianID = tiaojianID;
        if (TiaojianID != -1){
            for (int i=0;i<tiaojianEntities.size();i++){
                if (tiaojianEntities.get(i).getTiaojianId()==TiaojianID){
                    tiaojian=tiaojianEntities.get(i);
                    name_TV.setText(tiaojianEntities.get(i).getName());
                    name_TV.setTypeface(null, Typeface.BOLD);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the row container is registered, so every click here opens the picker.
        switch (view.getId()){
            case R.id.tiaojianLL:
                showXuanzeTiaojian();
                break;
        }
    }


    private void showDanxuanTiaojian(){
        String name= name_TV.getText().toString().trim();
        List<exitm> exitms=new ArrayList<>();
        exitm exitm=new exitm();
        exitm.name = getResources().getString(R.string.UIwutiaojian);
        exitm.ID="0";
        if (name.equalsIgnoreCase(exitm.name)){
            exitm.isclick=true;
            this.TiaojianID=-1;
        }
        for (int i=0;i<tiaojianEntities.size();i++){
            exitm exitm1=new exitm();
            exitm1.name=tiaojianEntities.get(i).getName();
            exitm1.ID=""+(i+1);
            if (name.equalsIgnoreCase(exitm1.name)){
                exitm1.isclick=true;
                this.TiaojianID=tiaojianEntities.get(i).getTiaojianId();
            }
            exitms.add(exitm1);
        }
        exitms.add(exitm);
        final ShowDialog showDialog=new ShowDialog(context);
        Showlist chageTianjianView=new Showlist(context);
        chageTianjianView.setList(exitms);
        chageTianjianView.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object o) {
                exitm exitm= (com.belvira.tuisong.entity.exitm) o;
                name_TV.setText(exitm.name);
                if (!"0".equals(exitm.ID)){ //默认加粗
                    name_TV.setTypeface(null, Typeface.BOLD);
                    for (int i=0;i<tiaojianEntities.size();i++){
                        if (tiaojianEntities.get(i).getName().equalsIgnoreCase(exitm.name)){
                            TiaojianID= tiaojianEntities.get(i).getTiaojianId();
                            break;
                        }
                    }
                }else {
                    TiaojianID=-1;
                    name_TV.setTypeface(null, Typeface.NORMAL);
                }
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(chageTianjianView);
    }
    /**
     * 带新建条件入口的条件选择视图
     */
    private void showXuanzeTiaojian(){
        // Only entities whose payload has a non-empty name are handed to the picker. The "no
        // condition" entry appears only once setData or PutData has given it a named payload.
        final TiaojianXuanzeChangjingView chageTianjianView=new TiaojianXuanzeChangjingView(context);
        List<TiaojianEntity> tiaojianEntities1=new ArrayList<>();
        for (int i=0;i<tiaojianEntities.size();i++){
            if (tiaojianEntities.get(i).getAnjianTiaojian()!=null&&!StringTool.getIsNull(tiaojianEntities.get(i).getAnjianTiaojian().getName())){
                tiaojianEntities1.add(tiaojianEntities.get(i));
            }
        }
        chageTianjianView.setisdanxuanflag(isdanxuanflag);
        chageTianjianView.bindDataOnKaiguan(tiaojianEntities1);
        final ShowDialog showDialog=new ShowDialog(context);
        // The "new condition" entry opens XiugaiTiaojianActivity and closes the dialog. The list
        // here is not reloaded afterwards.
        chageTianjianView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,XiugaiTiaojianActivity.class));
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        // Cancel closes the dialog. Confirm from this listener does nothing, because selections
        // arrive through XuanzeTiaojianListener instead.
        chageTianjianView.setSwitchListener(new MySwitchListener() {
            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(Object o) {

            }
        });
        /**
         * 传递选中回调
         */
        chageTianjianView.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {

            @Override
            public void XuanzeTiaojian(int flag, TiaojianEntity tiaojian) {
                // The entity is matched by id. With flag 153, the matched entity's payload is
                // removed, its flag is reset to 0 and the badge is recounted. setHuidiao runs only
                // if that entity is the selected one, and the early return leaves the dialog open
                // and TiaojianID unchanged. Any other flag makes the matched entity the selection.
                for (int i = 0; i< tiaojianEntities.size(); i++){
                    if (tiaojian.getTiaojianId()== tiaojianEntities.get(i).getTiaojianId()){
                        if (flag==153){
                            tiaojianEntities.get(i).setAnjianTiaojian(null);
                            tiaojianEntities.get(i).flag=0;
                            //设置条件数量
                            setJishuNum();
                            if (TiaojianXuanzeItemView.this.tiaojian.getTiaojianId()==tiaojian.getTiaojianId()){
                                setHuidiao(flag);
                            }
                            return;
                        }
                        TiaojianXuanzeItemView.this.tiaojian= tiaojianEntities.get(i);
                        break;
                    }
                }
                // The id and label come from the callback's entity even when no list entry
                // matched. In that case this.tiaojian keeps its previous value.
                TiaojianID=tiaojian.getTiaojianId();
                name_TV.setText(tiaojian.getName());
                // Only positive ids get a bold label, so the -1 entry, and any id 0, is shown in
                // normal weight.
                if (TiaojianID >0){ //默认加粗
                    name_TV.setTypeface(null, Typeface.BOLD);
                }else {
                    name_TV.setTypeface(null, Typeface.NORMAL);
                }
                setHuidiao(flag);
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(chageTianjianView);
    }

    /**
     * In single-select mode, the first entity that carries a payload lends it to the selected
     * entity, and the source is then cleared if it is a different object. For example, if A has a
     * payload and B is selected, B receives A's payload and A's becomes null. The badge is not
     * recounted here.
     */
    private void setHuidiao(int flag){
        if (isdanxuanflag){
            for (int i=0;i< tiaojianEntities.size();i++){
                //只取第一条本地数据
                AnjianTiaojianEntity anjianTiaojianEntity= tiaojianEntities.get(i).getAnjianTiaojian();
                if (anjianTiaojianEntity!=null){
                    this.tiaojian.setAnjianTiaojian(anjianTiaojianEntity);
                    if (tiaojianEntities.get(i)!=this.tiaojian) tiaojianEntities.get(i).setAnjianTiaojian(null);
                    break;
                }
            }
            // In single-select mode the outside listener hears only clear events (flag 153). Plain
            // selections stay inside this view.
            if (flag==153&&xuanzeTiaojianListener!=null){
                xuanzeTiaojianListener.XuanzeTiaojian(flag, tiaojian);
            }
        }else {
            // In multi-select mode every flag is passed on with the selected entity.
            if (xuanzeTiaojianListener!=null){
                xuanzeTiaojianListener.XuanzeTiaojian(flag, tiaojian);
            }
        }

    }

    /**
     * Overload without device groups, which passes null for them.
     */
    public void PutData(String name, List<Channel> channels, List<Scene> scenes, List<Area> areas){
        PutData( name,  channels,  scenes,  areas,null);
    }
    public void PutData(String name, List<Channel> channels, List<Scene> scenes, List<Area> areas,List<DeviceGroup> deviceGroups){
        // Builds the payload from the given label and lists and stores it on the selected entity
        // only. Other entities keep theirs.
        if (tiaojian!=null){
            AnjianTiaojianEntity anjianTiaojianEntity=new AnjianTiaojianEntity(name, channels, scenes, areas, deviceGroups);
            tiaojian.setAnjianTiaojian(anjianTiaojianEntity);
        }
        setJishuNum();
    }

    public void setData(Map<Integer, List<Channel>> channels, Map<Integer, List<Scene>> sceneMap, Map<Integer, List<Area>> areaMap){
        setData(channels,sceneMap,areaMap,null);
    }
    /**
     * For each entity, reads its lists from the maps under the entity's id and builds a payload
     * from them. The null map overload skips device groups.
     */
    public void setData(Map<Integer, List<Channel>> channels, Map<Integer, List<Scene>> sceneMap, Map<Integer, List<Area>> areaMap,Map<Integer, List<DeviceGroup>> deviceGroupMap){
        for (int i=0;i<tiaojianEntities.size();i++){
            List<Channel> channelsList=null;
            List<Scene> scenesList=null;
            List<Area> areaList=null;
            List<DeviceGroup> deviceGroupList=null;
            TiaojianEntity tiaojian=tiaojianEntities.get(i);
            // Negative ids are read under key 0. For example, the "no condition" entry (-1) picks
            // up channels.get(0), sceneMap.get(0) and so on.
            int id=tiaojian.getTiaojianId()<0?0:tiaojian.getTiaojianId();
            if (channels!=null&&channels.containsKey(id)){
                channelsList=channels.get(id);
            }
            if (sceneMap!=null&&sceneMap.containsKey(id)){
                scenesList= sceneMap.get(id);
            }
            if (areaMap!=null&&areaMap.containsKey(id)){
                areaList= areaMap.get(id);
            }
            if (deviceGroupMap!=null&&deviceGroupMap.containsKey(id)){
                deviceGroupList= deviceGroupMap.get(id);
            }
            String name=setNames(channelsList, scenesList, areaList, deviceGroupList);
            // A payload is set only when the built label passes getIsNull. Entities with nothing
            // in the maps keep whatever payload they already had.
            if (!StringTool.getIsNull(name)){
                AnjianTiaojianEntity anjianTiaojianEntity=new AnjianTiaojianEntity(name, channelsList, scenesList, areaList, deviceGroupList);
                tiaojian.setAnjianTiaojian(anjianTiaojianEntity);
            }
        }
        //设置条件数量
        setJishuNum();
    }
    /**
     * Counts entities whose payload has a non-empty name. The badge shows the number only above
     * one: a count of 1 hides it and a count of 3 shows "3". The return value is ignored by the
     * callers here.
     */
    private int setJishuNum(){
        int jishu=0;
        for (int i=0;i<tiaojianEntities.size();i++){
            if (tiaojianEntities.get(i).getAnjianTiaojian()!=null&& !StringTool.getIsNull(tiaojianEntities.get(i).getAnjianTiaojian().getName())){
                jishu++;
            }
        }
        //设置条件数量
        if (jishu>1){//条件数量大于1个时才显示
            itaojianshuliangTV.setText(""+jishu);
            itaojianshuliangTV.setVisibility(VISIBLE);
        }else {
            itaojianshuliangTV.setVisibility(GONE);
        }
        return jishu;
    }


    /**
     * Builds the label as channels first, then scenes, areas and device groups, joined by commas.
     * Each item gets a suffix that says its kind or state.
     */
    private String setNames(List<Channel> channels,List<Scene> scenes,List<Area> areas,List<DeviceGroup> deviceGroups) {
        StringBuilder kaiguanstr = new StringBuilder();
        List<String> names=new ArrayList<>();
        if (channels != null) {
            boolean isempty=true;
            for (Channel channel : channels) {
                boolean isadd=true;
                // Channels are de-duplicated by name. A channel with a null name never matches, so
                // each one is kept.
                for (int j = 0; j < names.size(); j++) {
                    if (channel.getName() != null && channel.getName().equals(names.get(j))) {
                        isadd=false;
                        break;
                    }
                }
                if (isadd){
                    if (!isempty){
                        kaiguanstr.append(",");
                    }else {
                        isempty=false;
                    }
                    try {
                        // Channel types with raw states, including every type
                        // ChannelType.isWenkong accepts, are shown with their state as eight
                        // upper-case hex digits.
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                                || ChannelType.isWenkong(channel.getChannelType())
                                || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                            StringBuffer stringBuffer = new StringBuffer();
                            String statestr=channel.statestr;
                            // When statestr is empty, the state int in hex is used instead.
                            if (StringTool.getIsNull(statestr)){
                                statestr=  Integer.toHexString(channel.getState());
                            }
                            // Left-pads to eight digits. For example, state 0x1A2 gives "1a2",
                            // which becomes "Name(000001A2)". Strings already 8 or more long are
                            // left unchanged.
                            if (statestr.length()<8){
                                for (int j = 0; j < (8-statestr.length()); j++) {
                                    stringBuffer.append("0");
                                }
                            }
                            kaiguanstr.append(channel.getName()+"("+stringBuffer.toString()+statestr.toUpperCase()+")");
                        }else if (SensorType.isBeiguang( channel.getChannelType() )){
                            // For backlight key types, passage holds device codes separated by
                            // "-". For example, "3-5" yields "Name(k3),Name(k5)", where each key
                            // name comes from BeiGuangAnjianUtil.
                            String statestr=channel.getPassage();
                            if (!StringTool.getIsNull(statestr)){
                                String[] statestrs=null;
                                if (statestr.contains("-")){
                                    statestrs=statestr.split("-");
                                }else {
                                    statestrs=new String[1];
                                    statestrs[0]=statestr;
                                }
                                // If any code fails to parse, the exception is caught and the
                                // partly built buffer is dropped, so none of this channel's keys
                                // are added. The separator before it has already been written.
                                try {
                                    StringBuffer stringBuffer=new StringBuffer();
                                    for (int j=0;j<statestrs.length;j++){
                                        int devcode=Integer.parseInt(statestrs[j]);
                                        if (stringBuffer.length()!=0){
                                            stringBuffer.append(",");
                                        }
                                        String name=BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(),devcode);
                                        stringBuffer.append(channel.getName()+"("+name+")");
                                    }
                                    kaiguanstr.append(stringBuffer);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                kaiguanstr.append(channel.getName());
                            }
                        } else {
                            // Channel id 0 gets the group suffix string after its name.
                            if (channel.getChannelId() == 0) {
                                kaiguanstr.append(channel.getName() + getResources().getString(R.string.UI_zuStr));
                            } else {
                                kaiguanstr.append(channel.getName());
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    // The name is recorded even if formatting threw, so later channels with the
                    // same name are still skipped.
                    names.add(channel.getName());
                }
            }
        }
        // Each area is written as its name plus the localized area suffix, separated by commas.
        StringBuilder quyustr = new StringBuilder();
        if (areas != null) {
            boolean isempty=true;
            for (Area area : areas) {
                if (!isempty){
                    quyustr.append(",");
                }else {
                    isempty=false;
                }
                quyustr.append(area.getName());
                quyustr.append("(" + context.getString(R.string.area) + ")");
            }
        }
        // Device groups follow the same pattern with the device-group suffix.
        StringBuilder deviceGroupstr = new StringBuilder();
        if (deviceGroups != null) {
            boolean isempty=true;
            for (DeviceGroup deviceGroup : deviceGroups) {
                if (!isempty){
                    deviceGroupstr.append(",");
                }else {
                    isempty=false;
                }
                deviceGroupstr.append(deviceGroup.getName());
                deviceGroupstr.append("(" + context.getString(R.string.UIShebeizu) + ")");
            }
        }
        StringBuilder changjingstr = new StringBuilder();
        if (scenes != null) {
            boolean isempty=true;
            for (Scene scene : scenes) {
                if (!isempty){
                    changjingstr.append(",");
                }else {
                    isempty=false;
                }
                // A scene with non-empty public data gets the public-scene suffix. Other scenes
                // get the plain scene suffix.
                if (!StringTool.getIsNull(scene.getPublicData())){//公共情景
                    changjingstr.append(scene.getName());
                    changjingstr.append("(" + getResources().getString(R.string.UIGonggongChangjing) + ")");
                }else {
                    changjingstr.append(scene.getName());
                    changjingstr.append("(" + context.getString(R.string.act_main_scene) + ")");
                }
            }
        }
        // Areas and then device groups are appended after the scenes. A comma is added only when
        // something is already there, so no entry starts with a separator.
        if (!commonTool.getIsNull(quyustr+"")){
            if (!commonTool.getIsNull(changjingstr+"")){
                changjingstr.append(",");
            }
            changjingstr.append(quyustr);
        }

        if (!commonTool.getIsNull(deviceGroupstr+"")){
            if (!commonTool.getIsNull(changjingstr+"")){
                changjingstr.append(",");
            }
            changjingstr.append(deviceGroupstr);
        }
        // The channel part comes first. For example, "A" and "S(scene)" give "A,S(scene)". If
        // either part is empty, the other is returned alone, and if both are empty the result is
        // "".
        StringBuilder mystr=new StringBuilder();
        if (changjingstr.toString().length()!=0){
            if (kaiguanstr.toString().length()!=0){
                mystr.append(kaiguanstr.toString()+","+changjingstr.toString());
            }else {
                mystr.append(changjingstr);
            }
        }else {
            mystr.append(kaiguanstr.toString());
        }
        return mystr.toString();

    }

    /**
     * Returns the live list itself, so changes made by a caller show up in this view's selection
     * and badge.
     */
    public List<TiaojianEntity> getTiaojianEntities() {
        return tiaojianEntities;
    }


    public XuanzeTiaojianListener getXuanzeTiaojianListener() {
        return xuanzeTiaojianListener;
    }

    /**
     * The listener receives events as decided in setHuidiao, which depends on isdanxuanflag.
     */
    public void setXuanzeTiaojianListener(XuanzeTiaojianListener xuanzeTiaojianListener) {
        this.xuanzeTiaojianListener = xuanzeTiaojianListener;
    }




}
