/*
 * Edits the item list of one scene for a selected condition, inside a FrameLayout. setEntity loads
 * the scene's items and resolves each display name against channels, channel groups and areas. It
 * sorts the items by Chinese collation, moves SensorType.isBeiguang items behind an inserted
 * header row (isbiaoti == 1), and shows the result in a single-column RecyclerView, with the
 * condition's items as tags above it. The add button opens a multi-select dialog over allChannels,
 * and checkedFlags is kept index-aligned with allChannels; confirming rebuilds sceneChannelItems
 * from kept and new items. setEntity must run before any button is used, because initData fills
 * allChannels, checkedFlags' source and the adapter.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.adapter.SceneAdapter2;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uizhihuimoduan.entity.ChangjingViewPagerItemEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.ui.TagFlowLayout;
import com.belvira.view.BeiguangYanshiView;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChangjingShezhiView extends FrameLayout implements View.OnClickListener, SceneAdapter2.onRightItemClickListener{

    /**
     * Shows sceneChannelItems through adapter; initData gives it a one-column GridLayoutManager.
     */
    private RecyclerView listView;
    private LinearLayout changjinghuiluRelativeLayout;
    private TextView tianjiahuiluTextVIew;//这是添加灰路那一条
    private TextView beiguangyanshiTV;//这是背光延时那一条


    /**
     * Stays 0 until setEntity; initData uses it to load the scene, and every item created in the
     * add dialog is stamped with it.
     */
    private int sceneId=0;
    private SceneManager sceneManager;
    private SceneChannelItemManager sceneChannelItemManager;
    private SceneSensorItemManager sceneSensorItemManager;
    private ChannelGroupManager channelGroupManager;
    private ChannelManager channelManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private ShortCutManager shortCutManager;
    private Scene scene;

    private Context context;
    private ChangjingViewPagerItemEntity entity;
    /**
     * Taken as-is from the entity when it supplies one, so sorting, putList and the confirm
     * rebuild all change the entity's own list in place; the adapter is handed this same list.
     */
    private List<SceneChannelItem> sceneChannelItems;
    private SceneAdapter2 adapter;

    private BaocunListener baocunListener;

    private CTAreaManager ctAreaManager;
    private List<Area> ctAreas;
    private List<Scene> scenes;
    private Scene theScene;
    /**
     * Seeded with the largest stored item id in initData and incremented before each new item, so
     * new items get max+1, max+2 and so on within one editing session.
     */
    private int itemId;
    /**
     * Ordinary channels, then TONGDAO_YINYUEBOFANGQI channels, then one pseudo-channel per area
     * with a negated id and type 2; channel groups may also appear here as ChannelGroup instances
     * with channel id 0. Index positions must line up with checkedFlags and the dialog's name
     * array.
     */
    private List<Channel> allChannels;
    private List<ChannelGroup> channelGroups;
    /**
     * One flag per allChannels index, rebuilt by getCheckFlags each time the add dialog opens and
     * updated by the dialog callbacks; queding reads it to decide which channels end up in the
     * scene.
     */
    private boolean[] checkedFlags;

    private TuisongGuanxi tuisongGuanxi;

    private TextView wuTV;
    private TagFlowLayout tagFlowLayout;
    private TiaojianItemManager tiaojianItemManager;
    private int TiaojianId;
    /**
     * Condition items for the entity's condition id, reloaded by setTiaojian and rendered as tags.
     */
    private List<TiaojianItemEntity> list;
    /**
     * Attached to each tag TextView when setTiaojian builds it, so it must be set before setEntity
     * for the tags to receive it.
     */
    private View.OnClickListener clickListener;
    /**
     * Made visible only by setBaocunListener, and only when an entity with a non-zero condition id
     * is already set.
     */
    private ImageView shanchu_IV;
    /**
     * Every constructor defers to init, so the layout and managers exist no matter how the view is
     * created; data arrives later through setEntity.
     */
    public ChangjingShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChangjingShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChangjingShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Copies the entity's ids and list before calling initData, which reads them; a null list from
     * the entity makes initData load the items from storage instead.
     */
    public void setEntity(ChangjingViewPagerItemEntity entity) {
        this.entity=entity;
        this.sceneId=entity.getSceneId();
        this.TiaojianId=entity.getTiaojianId();
        this.sceneChannelItems=entity.getSceneChannelItems();
        initData();
    }

    /**
     * Inflating with this as the root attaches the layout to this view, which must happen before
     * initView looks the children up with findViewById.
     */
    private void init(Context context) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_changjingxiugai_shezhi,this);
        initView();
        DebugLog.E_Z("刷新====");
    }
    /**
     * Builds allChannels, resolves the names of the stored items, orders them and installs a fresh
     * adapter; calling it again redoes all of this from storage, including a new adapter and a
     * reset itemId.
     */
    public void initData(){
        setTiaojian();
        if (tuisongGuanxi==null){
            tuisongGuanxi=new TuisongGuanxi(context);
        }
        // Later new items take ids above this maximum.
        this.itemId=sceneChannelItemManager.GetMaxItemId();
        allChannels=channelManager.GetAllChannels2();
        List<Channel> cantong_channels=channelManager.GetChannelsByType(ChannelType.TONGDAO_YINYUEBOFANGQI);
        allChannels.addAll(cantong_channels);
        // allChannels is passed on together with the context and false; what DuoTongdaoUtil keeps
        // from it is not shown in this code.
        DuoTongdaoUtil.setAllChannels(context,allChannels,false);
        ctAreaManager=new CTAreaManager();
        ctAreas=ctAreaManager.GetAllAreas();

        // Areas with id -1 are dropped before pseudo-channels are built, so no pseudo-channel with
        // id 1 is created.
        Iterator<Area> areaIterator=ctAreas.iterator();
        while (areaIterator.hasNext()){
            if(areaIterator.next().getAreaId()==-1){
                areaIterator.remove();
            }
        }

        for (Area area1:ctAreas){
            Channel channel=new Channel();
            // The negated area id keeps area entries apart from real channels: area 5 becomes
            // channel id -5 with type 2, and scene items of type 2 store that same -5, which
            // getCheckFlags matches directly and the type 2 branch below turns back into 5 with
            // Math.abs.
            channel.setChannelId(-area1.getAreaId());
            channel.setName(area1.getName());
            channel.setChannelType(2);//作为场景区来处理
            allChannels.add(channel);
        }

        this.scene=this.sceneManager.GetScene(this.sceneId);
        this.theScene=this.scene;
        // When neither the entity nor storage supplies a list, every later step skips the naming
        // loop, and putList and the adapter then depend on a non-null list.
        if (sceneChannelItems==null){
            sceneChannelItems=sceneChannelItemManager.GetAllSceneChannelItems(sceneId);
        }
        String name="";
        channelGroups=channelGroupManager.GetAllChannelGroups();
        if (sceneChannelItems!=null){
            for (int i=0;i<sceneChannelItems.size();i++){
                // Header rows carry no channel and are left untouched.
                if (sceneChannelItems.get(i).isbiaoti==1){
                    //是标题
                }else {
                    // Any item with a non-empty second state gets showErduanflag = 1, which the
                    // adapter can read.
                    if (!StringTool.getIsNull(sceneChannelItems.get(i).getState2())){
                        sceneChannelItems.get(i).showErduanflag=1;
                    }
                    // Stored items start checked so the adapter shows them as selected.
                    sceneChannelItems.get(i).checkBox=true;
                    // Type 0 items refer to a channel id; the first allChannels entry with that id
                    // supplies the channel type and name.
                    if (sceneChannelItems.get(i).getChannelType()==0){
                        for (int j=0;j<allChannels.size();j++){
                            if (allChannels.get(j).getChannelId()==sceneChannelItems.get(i).getChannelId()){
                                sceneChannelItems.get(i).setChannelDefType(allChannels.get(j).getChannelType());
                                sceneChannelItems.get(i).setName(allChannels.get(j).getName());
                                // For beiguang channels the item's passage is merged into the
                                // channel's dash-separated passage list unless already present:
                                // channel "1-3" with item "2" becomes "1-3-2", while item "3"
                                // leaves it unchanged. The item name then becomes "Name(button)".
                                // The item's passage must be a decimal number, because
                                // Integer.parseInt is applied without a catch.
                                if (SensorType.isBeiguang(allChannels.get(j).getChannelType())){
                                    //是背光
                                    String p=sceneChannelItems.get(i).getPassage();
                                    if (!StringTool.getIsNull(p)){
                                        String ban=allChannels.get(j).getPassage();
                                        if (StringTool.getIsNull(ban)){
                                            allChannels.get(j).setPassage(p);
                                        }else {
                                            if (Arrays.asList(ban.split("-")).contains(p)){
                                                //包含有相应的菜单
                                            }else {
                                                allChannels.get(j).setPassage(ban+"-"+p);
                                            }
                                        }
                                        int num=Integer.parseInt(p);
                                        name=BeiGuangAnjianUtil.getXuanzeAnjian(allChannels.get(j).getChannelType(),num);
                                        sceneChannelItems.get(i).setName(allChannels.get(j).getName()+"("+name+")");
                                    }
                                }

                                break;
                            }
                        }
                    }else if (sceneChannelItems.get(i).getChannelType()==1){
                        for (int j=0;j<channelGroups.size();j++){
                            if (channelGroups.get(j).getChannelGroupId()==sceneChannelItems.get(i).getChannelId()){
                                sceneChannelItems.get(i).setChannelDefType(channelGroups.get(j).getChannelType());
                                sceneChannelItems.get(i).setName(channelGroups.get(j).getName()+getResources().getString(R.string.UI_zuStr));
                                break;
                            }
                        }
                    }else if (sceneChannelItems.get(i).getChannelType()==2){//这是区域
                        Area area=ctAreaManager.GetArea(Math.abs(sceneChannelItems.get(i).getChannelId()));
                        if (area!=null){
                            sceneChannelItems.get(i).setName(area.getName());
                        }
                    }
                }
            }
        }

        // Sorting happens before putList, so the ordinary items and the beiguang items each stay
        // in name order within their own part of the list.
        Paixu();//进行排序
        //把背光与其它分开来显示
        putList(true);
        //加载场景
        adapter=new SceneAdapter2(context,sceneChannelItems);
        adapter.setOnRightItemClickListener(this);
        listView.setLayoutManager(new GridLayoutManager(context,1));
        listView.setAdapter(adapter);
        beiguangyanshiTV.setVisibility(VISIBLE);
    }

    /**
     * Reads entity directly, so it needs setEntity to have run. The empty-text view is shown only
     * when there are no items at all. If every item's text comes back empty, the tag area stays
     * visible but holds no tags.
     */
    public void setTiaojian() {
        this.list=tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(entity.getTiaojianId());
        tagFlowLayout.removeAllViews();
        if (list.size()==0){
            tagFlowLayout.setVisibility(GONE);
            wuTV.setVisibility(VISIBLE);
        }else {
            tagFlowLayout.setVisibility(VISIBLE);
            wuTV.setVisibility(GONE);
        }

        for (int i=0;i<list.size();i++){
            TiaojianItemEntity entity=list.get(i);
            // Inflated against tagFlowLayout for layout params, but not attached until the text
            // check passes.
            View view= LayoutInflater.from(context).inflate(R.layout.item_textview,tagFlowLayout,false);
            view.setBackgroundResource(R.drawable.jianbianbg_bai_300);
            TextView textView=view.findViewById(R.id.title_TV);
            String s=TiaojianUtil.getTiaojian(entity);
            if (!StringTool.getIsNull(s)){
                textView.setTextSize(11);
                textView.setText(s);
                // Each tag carries its condition id so the shared clickListener can tell which tag
                // was tapped.
                textView.setTag(entity.getTiaojianId());
                textView.setOnClickListener(clickListener);
                tagFlowLayout.addView(view);
            }
        }

    }

    /**
     * Creates the data managers here because initData, which may run right after construction,
     * uses them without null checks.
     */
    private void initView() {
        listView=findViewById(R.id.xiugaichangjing_lv);
        changjinghuiluRelativeLayout=findViewById(R.id.changjinghuiluRelativeLayout);
        tianjiahuiluTextVIew=findViewById(R.id.tianjiahuiluTextView);
        beiguangyanshiTV=findViewById(R.id.beiguangyanshiTV);
        tagFlowLayout=findViewById(R.id.tagFlowLayout);
        wuTV=findViewById(R.id.wuTV);
        shanchu_IV=findViewById(R.id.shanchu_IV);

        tianjiahuiluTextVIew.setOnClickListener(this);
        beiguangyanshiTV.setOnClickListener(this);
        shanchu_IV.setOnClickListener(this);

        sceneManager=new SceneManager();
        sceneChannelItemManager=new SceneChannelItemManager();
        sceneSensorItemManager=new SceneSensorItemManager();
        channelGroupManager=new ChannelGroupManager();
        channelManager=new ChannelManager();
        shortCutManager=new ShortCutManager();
        channelGroupItemManager=new ChannelGroupItemManager();
        tiaojianItemManager=new TiaojianItemManager();
    }


    /**
     * 按照名称进行排序
     */
    private void Paixu() {
        // Compares names with a Collator for Locale.CHINA, built anew for each comparison. A null
        // name produces a null collation key, and the pair then compares as equal. Only a pair
        // where both items are null is handled before the names are read.
        Collections.sort(sceneChannelItems,new Comparator<SceneChannelItem>() {
            @Override
            public int compare(SceneChannelItem o1, SceneChannelItem o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                RuleBasedCollator collator = (RuleBasedCollator) Collator
                        .getInstance(Locale.CHINA);
                CollationKey key1 = collator.getCollationKey(o1 .getName());
                CollationKey key2 = collator.getCollationKey(o2
                        .getName());
                if (key1 == null || key2 == null || key1.getSourceString() == null
                        || key2.getSourceString() == null) {
                    return 0;
                }
                return collator.compare(key1.getSourceString(), key2.getSourceString());
            }
        });
    }

    /**
     * @desicription 把背光的排到排序的最后
     */
    private void putList(boolean isPlus) {
        // Moves every beiguang item, judged by channelDefType, to the end of the list behind one
        // new header row. For example, [A, B(bg), C, D(bg)] becomes [A, C, header, B, D]. isPlus
        // decides the showBeiguang value of the header and sets 1 on the moved items; when isPlus
        // is false the moved items keep their own value.
        List<SceneChannelItem> beiguangList = new ArrayList<>();
        // A list that already holds a header row is returned unchanged, so the grouping is applied
        // only once per list state; queding relies on its rebuilt list having no header.
        for (int i=sceneChannelItems.size()-1;i>=0;i--){
            if (sceneChannelItems.get(i).isbiaoti==1){
                return;
            }
        }
        boolean bianshi=false;
        for (int i=0;i<sceneChannelItems.size();i++) {
            SceneChannelItem bean = sceneChannelItems.get(i);
            if (SensorType.isBeiguang(bean.getChannelDefType())) {
                sceneChannelItems.remove(i);
                if (isPlus){
                    bean.showBeiguang=1;
                }
                beiguangList.add(bean);
                // Stepping back one index after a removal makes the loop look at the element that
                // slid into slot i.
                i--;
                bianshi=true;
            }
        }
        // The header is added only when at least one item moved, so a list without beiguang items
        // gets no header row.
        if (bianshi){
            SceneChannelItem bean=new SceneChannelItem();
            bean.isbiaoti=1;
            bean.showBeiguang=0;
            if (isPlus){
                bean.showBeiguang=1;
            }else {
                bean.showBeiguang=0;
            }
            sceneChannelItems.add(bean);
        }
        sceneChannelItems.addAll(beiguangList);
    }

    /**
     * 显示中间的弹出框
     */
    public void showDialogs(){
        //显示要不要修改呢
        PaiXu_entity[] channelNames=getChannelNameArray();
        // getChannelNameArray has already removed INFRARED channels from allChannels, and only
        // then are the flags sized, so names, flags and allChannels share the same indexes.
        getCheckFlags();
        ShowView showView=new ShowView(context);
        // The dialog gets a copy, so its own toggling does not write into checkedFlags;
        // checkedFlags changes only through the listeners below.
        boolean[] checkedFlags2=new boolean[checkedFlags.length];
        for (int i=0;i<checkedFlags2.length;i++){
            checkedFlags2[i]=checkedFlags[i];
        }
        tianjiahuilu_dialog_view view=new tianjiahuilu_dialog_view(context,true, channelNames,checkedFlags2);
        view.setBackgroundResource(R.drawable.baise_yuanjiao);
        view.showQuanxuan(new tianjiahuilu_dialog_view.QuanxuanListener() {
            @Override
            public void quanxuan(boolean isXuanzhong, PaiXu_entity[] xu_entities) {
                // Select-all copies each dialog entry's flag into checkedFlags by index, so the
                // dialog array must be in allChannels order.
                for (int i=0;i<xu_entities.length;i++){
                    checkedFlags[i]=xu_entities[i].checkedFlag;
                }
            }
        });
        view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int position, boolean check) {
                // Checking a beiguang channel opens the button picker instead of setting the flag;
                // showTishiBeiGuang sets it only if at least one button is chosen. Unchecking any
                // channel, and checking any other channel, is written straight into checkedFlags.
                Channel channel=allChannels.get(position);
                //对是背光的进行判断操作
                if (SensorType.isBeiguang(channel.getChannelType())&&check){
                    //调出布局
                    showTishiBeiGuang(channel,view,position);
                }else {
                    checkedFlags[position]=check;
                }

            }
        });
        view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
            @Override
            public void quexiao() {
                if (showView.dlg!=null){
                    showView.dlg.dismiss();
                }
            }

            // Rebuilds the scene list from the flags. Stored items of checked channels are kept in
            // originSceneChannelItems, and checked channels without a stored item get new entries
            // in newsceneChannelItems. Stored items whose channel is unchecked, or not present in
            // allChannels, end up in neither list and are dropped when the list is cleared.
            @Override
            public void queding() {
                if (sceneChannelItems==null){
                    sceneChannelItems=new ArrayList<>();
                }
                //点击确认
                int p=0;
                List<SceneChannelItem> newsceneChannelItems=new ArrayList<>();
                List<SceneChannelItem> originSceneChannelItems=new ArrayList<>();
                for (int i=0;i<checkedFlags.length;i++){
                    if (checkedFlags[i]){
                        boolean haveSame=true;
                        //表示已选择上了
                        int channelId=allChannels.get(i).getChannelId();
                        // Channel groups carry channel id 0, so their group id is used for
                        // matching stored type 1 items.
                        if (channelId==0){
                            if (allChannels.get(i) instanceof ChannelGroup){
                                ChannelGroup groups=(ChannelGroup)allChannels.get(i);
                                if (groups!=null){
                                    channelId=groups.getChannelGroupId();
                                }
                            }
                        }
                        //从原始的没移除部分放进去。
                        haveSame=addChannel(allChannels.get(i),channelId,originSceneChannelItems);
                        if (haveSame){
                            //不存在，添加
                            SceneChannelItem sceneChannelItem=new SceneChannelItem();
                            // Type 8194 entries are stored as group items (type 1) with default
                            // state "FB"; the cast assumes such an entry is a ChannelGroup.
                            if (allChannels.get(i).getChannelType()==8194){
                                sceneChannelItem.setState("FB");//默认设置
                                sceneChannelItem.setChannelType(1);
                                sceneChannelItem.setChannelId(((ChannelGroup)allChannels.get(i)).getChannelGroupId());
                            }else if (ChannelType.isChuangLian(allChannels.get(i).getChannelType())){
                                //是窗帘
                                if (allChannels.get(i).getChannelId()==0){//表示是窗帘组
                                    sceneChannelItem.setChannelType(1);
                                    sceneChannelItem.setChannelId(((ChannelGroup)allChannels.get(i)).getChannelGroupId());
                                }else {
                                    sceneChannelItem.setChannelType(0);
                                    sceneChannelItem.setChannelId(allChannels.get(i).getChannelId());
                                }
                                sceneChannelItem.setState("FB");//默认设置
                            }else {
                                // Default state "00", replaced for a few channel types: "01" for
                                // DENGTOU_OR_HONGWAI_ZHUANGFA and speakers, "49" for Wenkong
                                // types, "29" for the MAKU variant and "D1" for ZHINENGCHUANG.
                                sceneChannelItem.setState("00");
                                if (allChannels.get(i).getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){
                                    sceneChannelItem.setState("01");
                                }else if (ChannelType.isWenkong(allChannels.get(i).getChannelType())){
                                    sceneChannelItem.setState("49");
                                }else if(ChannelType.isYinxiangXuniOnYuyin(allChannels.get(i).getChannelType())){//如果是音箱
                                    sceneChannelItem.setState("01");
                                }else if (allChannels.get(i).getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU){
                                    sceneChannelItem.setState("29");
                                }else if (allChannels.get(i).getChannelType()==ChannelType.ZHINENGCHUANG){
                                    sceneChannelItem.setState("D1");
                                }

                                if (allChannels.get(i).getChannelId()==0){
                                    sceneChannelItem.setChannelType(1);//通道组
                                    sceneChannelItem.setChannelId(((ChannelGroup)allChannels.get(i)).getChannelGroupId());
                                }else {
                                    // Area pseudo-channels (type 2) keep item type 2 and their
                                    // negative id, which initData and getCheckFlags expect.
                                    if (allChannels.get(i).getChannelType()==2){
                                        sceneChannelItem.setChannelType(2);
                                    }else {
                                        sceneChannelItem.setChannelType(0);//通道
                                    }
                                    sceneChannelItem.setChannelId(allChannels.get(i).getChannelId());
                                }
                            }

                            if (SensorType.isBeiguang(allChannels.get(i).getChannelType())){
                                //表示是背光,进行处理
                                String p1=allChannels.get(i).getPassage();
                                String p2[];
                                if (!StringTool.getIsNull(p1)){
                                    if (p1.contains("-")){
                                        p2=p1.split("-");
                                    }else {
                                        p2=new String[]{p1};
                                    }
                                    try {
                                        for (p=0;p<p2.length;p++){
                                            // A stored item of this channel with the same button
                                            // is kept once (contains check) and gets showBeiguang
                                            // 0; the break stops at the first such item.
                                            for (SceneChannelItem sceneChannelItem1:sceneChannelItems){
                                                if (sceneChannelItem1.isbiaoti==1){//是标题

                                                }else {
                                                    if (allChannels.get(i).getChannelId()==sceneChannelItem1.getChannelId()){
                                                        if (sceneChannelItem1.getPassage()!=null&&sceneChannelItem1.getPassage().equalsIgnoreCase(p2[p])){
                                                            if (!originSceneChannelItems.contains(sceneChannelItem1)){
                                                                sceneChannelItem1.showBeiguang=0;
                                                                originSceneChannelItems.add(sceneChannelItem1);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }

                                            }

                                            // A non-numeric button throws here and is caught
                                            // below, which skips this and all later buttons of the
                                            // channel.
                                            int passageNum[]=new int[]{Integer.parseInt(p2[p])};
                                            haveSame=true;
                                            //检验选用数组中是否存在该数据
                                            for (int k=0;k<originSceneChannelItems.size();k++){
                                                if (originSceneChannelItems.get(k).getChannelId()==allChannels.get(i).getChannelId()){
                                                    //表示Id相同
                                                    if (p2[p]!=null&&p2[p].equalsIgnoreCase(originSceneChannelItems.get(k).getPassage())){
                                                        haveSame=false;
                                                    }
                                                    if (!SensorType.isBeiguang(originSceneChannelItems.get(k).getChannelDefType())){
                                                        break;
                                                    }
                                                }
                                            }

                                            if (haveSame){
                                                //表示没有相同的
                                                SceneChannelItem sceneChannelItem1=new SceneChannelItem();
                                                sceneChannelItem1.setChannelDefType(allChannels.get(i).getChannelType());
                                                String name=BeiGuangAnjianUtil.getXuanzeAnjian(allChannels.get(i).getChannelType(),passageNum[0]);
                                                sceneChannelItem1.setName(allChannels.get(i).getName()+"("+name+")");
                                                sceneChannelItem1.setChannelId(allChannels.get(i).getChannelId());
                                                sceneChannelItem1.setPassage(p2[p]);
                                                itemId++;
                                                sceneChannelItem1.setItemId(itemId);
                                                sceneChannelItem1.setSceneId(sceneId);
                                                sceneChannelItem1.checkBox=true;
                                                sceneChannelItem1.setState("0");
                                                newsceneChannelItems.add(sceneChannelItem1);
                                            }
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Non-beiguang path: the new item gets its type and name (group
                                // suffix for ChannelGroup), the next itemId, the scene id and the
                                // channel's passage.
                                DebugLog.E_Z("--toString-"+allChannels.get(i).toString());
                                sceneChannelItem.setChannelDefType(allChannels.get(i).getChannelType());
                                if (allChannels.get(i) instanceof ChannelGroup) {
                                    sceneChannelItem.setName(allChannels.get(i).getName() + getResources().getString(R.string.UI_zuStr));
                                } else {
                                    sceneChannelItem.setName(allChannels.get(i).getName());
                                }

                                itemId++;
                                sceneChannelItem.setItemId(itemId);
                                sceneChannelItem.setSceneId(sceneId);
                                sceneChannelItem.setPassage(allChannels.get(i).getPassage());
                                newsceneChannelItems.add(sceneChannelItem);
                            }
                        }

                    }
                }
                boolean isBeiguang=false;
                // isBeiguang ends up true if the old list's first header row had showBeiguang 0,
                // or if any new item is beiguang. The first loop stops at the first header row
                // either way.
                c:{
                    //再判断一下这里面有没有存在背光选择的
                    for (int q=0;q<sceneChannelItems.size();q++){
                        if (sceneChannelItems.get(q).isbiaoti==1){
                            if (sceneChannelItems.get(q).showBeiguang==0){
                                isBeiguang=true;
                                break c;
                            }
                            break ;
                        }
                    }
                    for (int q=0;q<newsceneChannelItems.size();q++){
                        if (SensorType.isBeiguang(newsceneChannelItems.get(q).getChannelDefType())){
                            isBeiguang=true;
                            break c;
                        }
                    }
                }

                // The list is filled in place so the adapter, which holds this same list, sees the
                // change. New items come before kept ones.
                sceneChannelItems.clear();
                sceneChannelItems.addAll(newsceneChannelItems);
                sceneChannelItems.addAll(originSceneChannelItems);
                // The rebuilt list holds no header row, because kept items never include one, so
                // putList always regroups here. Example: an old header with showBeiguang 1 and no
                // new beiguang items gives putList(true).
                putList(!isBeiguang);
                if (adapter==null){
                    adapter=new SceneAdapter2(context,sceneChannelItems);
                    adapter.setOnRightItemClickListener(ChangjingShezhiView.this);
                    listView.setLayoutManager(new GridLayoutManager(context,1));
                    listView.setAdapter(adapter);
                }else {
                    // The adapter is handed the same list object and then told to redraw.
                    adapter.setList(sceneChannelItems);
                    adapter.notifyDataSetChanged();
                }

                beiguangyanshiTV.setVisibility(VISIBLE);
                if (showView.dlg!=null){
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(view,false);
    }


    /**
     * @descrip 添加表单，用于判断是否要添加
     * @param channel
     * @param channelId
     * @param originSceneChannelItems
     * @return
     */
    private boolean addChannel(Channel channel,int channelId,List<SceneChannelItem> originSceneChannelItems){
        // Collects stored items whose channel id equals channelId into originSceneChannelItems,
        // skipping header rows. For a non-beiguang channel it takes only the first match, sets its
        // showBeiguang to 0 and returns false. For a beiguang channel it adds every item whose
        // passage equals the channel's whole passage string, ignoring case, and returns true. A
        // channel passage of "1-2" therefore matches no item here.
        boolean haveSame=true;
        for (SceneChannelItem sceneChannelItem:sceneChannelItems){
            if (sceneChannelItem.isbiaoti==1){

            }else {
                if (channelId==sceneChannelItem.getChannelId()){
                    if (SensorType.isBeiguang(channel.getChannelType())){
                        if (channel.getPassage()!=null&&sceneChannelItem.getPassage()!=null&&channel.getPassage().equalsIgnoreCase(sceneChannelItem.getPassage())){
                            originSceneChannelItems.add(sceneChannelItem);
                        }

                    }else {
                        sceneChannelItem.showBeiguang=0;
                        originSceneChannelItems.add(sceneChannelItem);
                        haveSame=false;
                        break;
                    }
                }
            }
        }

        return haveSame;
    }
    /**
     * @descripition 点击添加路径按钮后,选中数组的数据赋值问题
     * @return
     */
    private boolean[] getCheckFlags() {
        // Rebuilds checkedFlags from the current items, one per allChannels index. Type 0 and 2
        // items match by channel id, including the negative area ids. Type 1 items match only
        // ChannelGroup entries by group id. In every case the first match wins, and items with no
        // matching entry leave every flag false.
        checkedFlags=new boolean[allChannels.size()];
        if(sceneChannelItems!=null){
            for(int i=0;i<sceneChannelItems.size();i++){
                if (sceneChannelItems.get(i).isbiaoti==1){//表示是标题栏
                    //跳过这个循环
                }else {
                    if(sceneChannelItems.get(i).getChannelType()==0){
                        for(int j=0;j<allChannels.size();j++){
                            if(allChannels.get(j).getChannelId()==sceneChannelItems.get(i).getChannelId()){
                                checkedFlags[j]=true;
                                break;
                            }
                        }
                    }else if(sceneChannelItems.get(i).getChannelType()==1){
                        for(int j=0;j<allChannels.size();j++){
                            if(allChannels.get(j) instanceof ChannelGroup &&((ChannelGroup)allChannels.get(j)).getChannelGroupId()==sceneChannelItems.get(i).getChannelId()){
                                checkedFlags[j]=true;
                                break;
                            }
                        }
                    }else if (sceneChannelItems.get(i).getChannelType()==2){
                        for (int j=0;j<allChannels.size();j++){
                            if (allChannels.get(j).getChannelId()==sceneChannelItems.get(i).getChannelId()){
                                checkedFlags[j]=true;
                                break;
                            }
                        }
                    }
                }

            }
        }

        return checkedFlags;
    }

    /**
     * @param channel
     * @descrip 展示背光的选择
     */
    private void showTishiBeiGuang(Channel channel, tianjiahuilu_dialog_view parentView,int itemId) {
        // Opens the button picker for one beiguang channel; itemId here is the dialog row
        // position, not the itemId field.
        ShowDialog showDialog=new ShowDialog(context);
        BeiguangXuanzeView beiguangView=new BeiguangXuanzeView(context,channel);
        beiguangView.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object object) {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
                boolean hasSelected=false;
                try {
                    // The picker's result is cast to a list of entries; a failed cast or a null
                    // result is caught and leaves the flags as they were.
                    ArrayList<tianjiahuilu_entity> list=(ArrayList)object;
                    StringBuffer bufferForChannel = new StringBuffer();
                    for(int i=0;i<list.size();i++){
                        tianjiahuilu_entity bean = list.get(i);
                        if(bean.isxuanzhong){
                            // Selected ids are joined with "-": ids 1 and 3 give "1-3", which
                            // becomes the channel's passage and is later split again in queding.
                            if(bufferForChannel.length()==0){
                                bufferForChannel.append(bean.id);
                            }else{
                                bufferForChannel.append("-"+bean.id);
                            }
                            hasSelected=true;
                        }
                    }
                    if (hasSelected){
                        //取出当前通道的序号
                        int i2=-1;
                        channel.setPassage(bufferForChannel.toString());
                        //遍历 出通道
                        for (int i=0;i<allChannels.size();i++){
                            if (channel.getAddress()!=null&&channel.getAddress().equalsIgnoreCase(allChannels.get(i).getAddress())){
                                i2=i;
                            }
                        }

                        if (i2!=-1&&i2<checkedFlags.length){
                            //表示找到相同的
                            checkedFlags[i2]=true;
                        }

                    }else {
                        // With nothing selected the passage is cleared and the dialog row is
                        // refreshed; checkedFlags keeps its previous value for this channel.
                        channel.setPassage("");
                        parentView.updata_item(itemId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
                // Cancel only refreshes the dialog row and does not change checkedFlags.
                parentView.updata_item(itemId);
            }
        });
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (beiguangView!=null){
                    // The picker's own Clear runs whenever the dialog goes away, whether by
                    // confirm or by cancel.
                    beiguangView.Clear();
                }
            }
        });
        showDialog.setView(beiguangView);
    }

    /**
     * @desicriptin 得到名称数组
     * @return
     */
    private PaiXu_entity[] getChannelNameArray() {
        // Removes INFRARED channels from allChannels in place, so they are gone for this view
        // until initData runs again; stepping back one index after a removal rechecks the element
        // that slid into slot i.
        for (int i=0;i<allChannels.size();i++){
            if (allChannels.get(i).getChannelType()==ChannelType.INFRARED){
                allChannels.remove(i);
                i--;
            }
        }
        PaiXu_entity[] strings = new PaiXu_entity[allChannels.size()];
        for(int i=0;i<strings.length;i++){
            strings[i]=new PaiXu_entity();
            strings[i].name=allChannels.get(i).getName();
            strings[i].id=allChannels.get(i).getChannelId();
            strings[i].type=allChannels.get(i).getChannelType();
            strings[i].channel=allChannels.get(i);
            // Group entries get the group suffix and flag 1 so the dialog can tell them apart from
            // single channels.
            if(allChannels.get(i) instanceof ChannelGroup){
                strings[i].name=allChannels.get(i).getName()+ getResources().getString(R.string.UI_zuStr);
                strings[i].flag=1;
            }
        }
        return strings;
    }

    /**
     * @desicription 展示延时或背光界面
     * @param item
     */
    private void showYanshi(int item){
        // Opens the delay dialog seeded from the item at index item, with negative values clamped
        // to 0. It needs a non-empty list, and it loads the channel from storage by that item's
        // channel id.
        if (item<0){
            item=0;
        }
        if (sceneChannelItems==null||sceneChannelItems.size()==0){
            return;
        }
        Channel channel=channelManager.GetChannel(sceneChannelItems.get(item).getChannelId());
        int state=0;
        final ShowView showView=new ShowView(context);
        //获取延时
        channel.Del=sceneChannelItems.get(item).getDelay();
        try {
            // A state of "FF" starts at 12, or at the hex value from ConfigManager when that is
            // non-empty. Any other state is read as hex, so "49" gives 73. A parse failure is
            // caught and keeps 0 or 12.
            if ("FF".equalsIgnoreCase(sceneChannelItems.get(item).getState())){
                //表示背光
                state=12;
                if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
                    state=Integer.parseInt(ConfigManager.GetBeiguangState(),16);
                }
            }else {
                state=Integer.parseInt(sceneChannelItems.get(item).getState(),16);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        channel.setState(state);
        channel.checkBox=true;
        final int finalItem = item;
        BeiguangYanshiView beiguangView =new BeiguangYanshiView(context,channel);

        beiguangView.setItemClickListener(new BeiguangYanshiView.ItemClickListener() {
            @Override
            public void ItemClick(Object object) {
                if (showView!=null){
                    if (showView.dlg!=null){
                        showView.dlg.dismiss();
                    }
                }
                if (object!=null){
                    try {
                        Channel channel1=(Channel) object;
                        // When the dialog returns checked, its delay goes to every non-header
                        // item. Beiguang items also take its checkBox, and take its state as
                        // lowercase hex without padding (12 gives "c"), but only while isopen and
                        // the state is above 0. Otherwise only the seeded item is updated.
                        if (channel1.checkBox){//表示选中了
                            for (int i=0;i<sceneChannelItems.size();i++){
                                if (sceneChannelItems.get(i).isbiaoti==1){

                                }else {
                                    if (SensorType.isBeiguang(sceneChannelItems.get(i).getChannelDefType())){
                                        if (sceneChannelItems.get(i).isopen&&channel1.getState()>0){
                                            sceneChannelItems.get(i).setState(Integer.toHexString(channel1.getState()));
                                        }
                                        sceneChannelItems.get(i).setDelay(channel1.Del);
                                        sceneChannelItems.get(i).checkBox=channel1.checkBox;
                                    }else {
                                        sceneChannelItems.get(i).setDelay(channel1.Del);
                                    }
                                }
                            }
                        }else {
                            if (SensorType.isBeiguang(sceneChannelItems.get(finalItem).getChannelDefType())){
                                sceneChannelItems.get(finalItem).setState(Integer.toHexString(channel1.getState()));
                            }
                            sceneChannelItems.get(finalItem).setDelay(channel1.Del);
                            sceneChannelItems.get(finalItem).checkBox=channel1.checkBox;
                        }
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        showView.showDialog(beiguangView);
    }


    @Override
    public void onRightItemClick(View view, int position) {
    }
    /**
     * Shows the delete icon only if setEntity already ran with a non-zero condition id; calling
     * this first leaves the icon as the layout sets it.
     */
    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
        if (entity!=null){
            if(entity.getTiaojianId()!=0){
                shanchu_IV.setVisibility(VISIBLE);
            }
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tianjiahuiluTextView:
                showDialogs();
                break;
            case R.id.beiguangyanshiTV:
                // ischaxun always returns 0, so the delay dialog is always seeded from the first
                // list item.
                showYanshi(ischaxun());
                break;
            case R.id.shanchu_IV:
                showTishiShanchu();
                break;
        }
    }

    /**
     * The prompt is in Chinese unless YuyanUtil says otherwise. On confirm this view removes
     * nothing itself; it passes the condition id to baocunListener, and does so only when both the
     * listener and the entity are set.
     */
    private void showTishiShanchu() {
        ShowDialog showDialog=new ShowDialog(context);
        String str="您确定要删除条件“"+entity.name+"”下的所有配置吗？";
        if (!YuyanUtil.GetIsZhong(context)){
            str="Are you sure you want to delete all configurations under the condition \""+entity.name+"\"?";
        }
        tianjiachangyong_dialog_view view=new tianjiachangyong_dialog_view(context,str,6);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
                if (baocunListener!=null&&entity!=null){
                    baocunListener.baocun(entity.getTiaojianId());
                }
            }
        });
        showDialog.setView(view);
    }

    private int ischaxun()
    {
        return 0;
    }
}
