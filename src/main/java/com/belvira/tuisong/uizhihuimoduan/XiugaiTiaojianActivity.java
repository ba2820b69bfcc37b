/*
 * Lets the user create or edit a named condition made of condition items, then saves it. onCreate
 * wires the views and data managers and reads the condition id from the launching intent, which
 * either loads a stored condition and its items or starts a new one. It then builds a selection
 * grid of fixed item kinds, control models and area states, and shows the current items as tags.
 * Grid taps, the time and day/night buttons and tag taps open one of two dialogs, whose confirm
 * callback merges the edited item into the in-memory list; long-pressing a tag deletes that item.
 * Nothing reaches the database until the save button, which writes the condition and replaces all
 * of its items.
 */
package com.belvira.tuisong.uizhihuimoduan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jp.xui.widget.guidview.DismissListener;
import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.tuisong.uizhihuimoduan.view.ShezhiTiaojianView;
import com.belvira.tuisong.uizhihuimoduan.view.ZhaoduQujianView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class XiugaiTiaojianActivity extends jichuActivity implements View.OnClickListener , View.OnLongClickListener,AdapterView.OnItemClickListener{
    private ControlModelManager controlModelManager;
    private TiaojianItemManager tiaojianItemManager;
    private TiaojianManager tiaojianManager;
    /**
     * Working copy of the condition's items. It is loaded once in initData, then changed only in
     * memory by the dialogs and by deletion until baocun writes it back. Each tag view stores an
     * index into this list.
     */
    private List<TiaojianItemEntity> list;
    private TextView tianjiaGengduoTV;
    private TextView zhouyeTV;
    private TextView shijianTV;
    private EditText changjingNameEditText;
    private TextView wuTV;
    /**
     * The condition being edited. inintent loads it by id, or creates a fresh entity when no id is
     * passed, and isAdd records which case applies so baocun knows whether to insert or update.
     */
    private TiaojianEntity entity;
    private boolean isAdd;
    private TagFlowLayout tagFlowLayout;
    private GridView xuanzeGV;
    /**
     * Backing data of the selection grid. onItemClick indexes it by grid position, so its order
     * must match the adapter's order.
     */
    private List<hongwai> xuanzelist;
    private hongwai_adapter adapter;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    /**
     * Set from the "Yindao" intent extra; when true, onCreate runs the guided walkthrough after
     * everything else is set up.
     */
    private boolean isYindao = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_tiaojian);
        initTitleBar();
        // Order matters here. init creates the managers and finds the name field that inintent
        // uses. inintent sets entity, whose id initData needs to load items. yindao needs the grid
        // list and adapter that initData builds.
        init();
        inintent();
        initData();
        click();
        if(isYindao)
            yindao();
    }

    private void inintent() {
        Intent intent = getIntent();
        isYindao = intent.getBooleanExtra("Yindao",false);
        // -1 means no id was passed, which switches the screen to creating a new condition.
        int id = intent.getIntExtra("TiaojianId",-1);
        if(id != -1){
            entity = tiaojianManager.GetTiaojianEntitysByTiaojianId(id);
            changjingNameEditText.setText(entity.getName());
            isAdd = false;
        }else{
            entity = new TiaojianEntity();
            isAdd = true;
        }
    }

    private void click() {
        shijianTV.setOnClickListener(this);
        zhouyeTV.setOnClickListener(this);
        tianjiaGengduoTV.setOnClickListener(this);
    }

    private void init() {
        tagFlowLayout = (TagFlowLayout)findViewById(R.id.tagFlowLayout);
        shijianTV =  (TextView)findViewById(R.id.shijianTV);
        zhouyeTV =  (TextView)findViewById(R.id.zhouyeTV);
        changjingNameEditText = (EditText)findViewById(R.id.changjingNameEditText);
        name_TV = (TextView)findViewById(R.id.name_TV);
        wuTV = (TextView)findViewById(R.id.wuTV);
        xuanzeGV = (GridView)findViewById(R.id.xuanzeGV);
        tianjiaGengduoTV = (TextView)findViewById(R.id.tianjiaGengduoTV);
        tiaojianManager = new TiaojianManager();
        tiaojianItemManager = new TiaojianItemManager();
        quyuZhuangtaiService = new QuyuZhuangtaiService();
        controlModelManager = new ControlModelManager();
    }

    @Override
    public void initData() {
        setxuanzeData();
        list =  tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(entity.getTiaojianId());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the grid list from scratch, so it can run again after the area-state editor
     * returns. Entries get consecutive ids across four groups: the four fixed kinds (ids 0–3, with
     * Chinese or English labels depending on YuyanUtil.GetIsZhong), control models queried with 8,
     * those queried with 10, and area states. The last three groups store their model or state id
     * as text in spare1. For example, two, one and three entries in those groups get ids 4–5, 6
     * and 7–9.
     */
    private void setxuanzeData() {
        xuanzelist = new ArrayList<>();
        int key = 0;

        String[] array = new String[] { "时间", "昼夜", "四季", "是否入住"};
        if(!YuyanUtil.GetIsZhong(this)){
            String[] array1 = new String[] { "Time" , "Day/Night" , "Four Seasons", "Check In"};
            array = array1;
        }
        for (int i = 0 ;array != null && i < array.length ;i++)
        {
            hongwai hw = new hongwai();
            hw.setPositionName(array[i]);
            hw.setId(i);
            xuanzelist.add(hw);
        }
        // key counts the entries added so far and becomes the id offset of the next group; j
        // restarts at zero for each group.
        key += array.length;
        List<ConModelEntity> conModellist =  controlModelManager.GetAllConModelEntitysBy(8);

        List<ConModelEntity> conModellistYe =  controlModelManager.GetAllConModelEntitysBy(10);
        int j =0;
        for (ConModelEntity conModelEntity : conModellist ) {
            hongwai hw = new hongwai();
            hw.setPositionName(conModelEntity.getSpare2());
            hw.setSpare1(conModelEntity.getControlmodelid()+"");
            // tuisongFlag marks the group (5, 6 or 7 here, 0 for the fixed kinds), and onItemClick
            // uses it as the item type.
            hw.tuisongFlag = 5;
            hw.setId(key+j);
            xuanzelist.add(hw);
            j++;
        }
        key +=j;
        j=0;
        for (ConModelEntity conModelEntity : conModellistYe ) {
            hongwai hw = new hongwai();
            hw.setPositionName(conModelEntity.getSpare2());
            hw.setSpare1(conModelEntity.getControlmodelid()+"");
            hw.tuisongFlag = 6;
            hw.setId(key+j);
            xuanzelist.add(hw);
            j++;
        }
        key +=j;
        List<KongzhiQuyuZhuangtaiEntity> quyuzhuantailist = quyuZhuangtaiService.getAllData();
        if(quyuzhuantailist!= null&&quyuzhuantailist.size()>0){
            j=0;
            for (int i = 0 ;i<quyuzhuantailist.size();i++){
                hongwai hw = new hongwai();
                hw.setPositionName(quyuzhuantailist.get(i).getName());
                hw.setSpare1(quyuzhuantailist.get(i).getQuyuzhuangtaiId()+"");
                hw.setId(key+j);
                hw.tuisongFlag = 7;
                xuanzelist.add(hw);
                j++;
            }
        }
        // A new adapter replaces the old one on each call, and the item click listener is attached
        // again.
        adapter = new hongwai_adapter(this,xuanzelist);
        xuanzeGV.setAdapter(adapter);
        xuanzeGV.setOnItemClickListener(this);
    }

    /**
     * Redraws every tag from list. An item whose text from TiaojianUtil.getTiaojian is empty is
     * removed from list itself, and i steps back so the next item, which has shifted into that
     * index, is not skipped. Each tag's view tag is the item's index in list after those removals,
     * which onClick and onLongClick rely on.
     */
    private void notifyDataSetChanged(){
        tagFlowLayout.removeAllViews();
        if(list.size() == 0){
            wuTV.setVisibility(View.VISIBLE);
            tagFlowLayout.setVisibility(View.GONE);
        }else {
            wuTV.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0;i < list.size();i ++){

            TiaojianItemEntity entity = list.get(i);
            // Inflated against the layout for its params but not attached, so the addView below
            // attaches it exactly once.
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_textview, tagFlowLayout, false);
            convertView.setBackgroundResource(R.drawable.jianbianbg_bai_300);
            TextView title_TV = (TextView)convertView.findViewById(R.id.title_TV);
            title_TV.setTextSize(13);
            String tiaojian = TiaojianUtil.getTiaojian(entity);
            if(StringTool.getIsNull(tiaojian)){
                list.remove(i);
                i--;
                continue;
            }
            title_TV.setText(tiaojian);
            title_TV.setTag(i);
            title_TV.setOnClickListener(this);
            title_TV.setOnLongClickListener(this);
            tagFlowLayout.addView(convertView);
        }
    }
    private TextView name_TV;
    TitleBarUI titleBarUI;
    private void initTitleBar() {
        titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.plan_setting));//标题
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.ic_baocun);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // Going back discards every edit, because the items only live in memory until the
                // save.
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                baocun();
            }
        });
    }

    /**
     * Validates, then saves. A name that is blank after trimming, or an empty item list, shows a
     * toast and stops. A new condition also stops if its name already exists; otherwise it gets an
     * id and an order one above the current maxima. An existing condition is updated without the
     * name check.
     */
    private void baocun() {
       String changjingName = changjingNameEditText.getText().toString().trim();
        if(StringTool.getIsNull(changjingName)){
            Mytoast.show(XiugaiTiaojianActivity.this,getResources().getString(R.string.act_area_editnamewarn));
            return;
        }
        entity.setName(changjingName);
        if(list.size() == 0){
            Mytoast.show(XiugaiTiaojianActivity.this,getResources().getString(R.string.Str_tiaojianxuanxiang_null));
            return;
        }
        if(isAdd){
            boolean isName = tiaojianManager.ChannelContainName(changjingName);
            if(isName){
                Mytoast.show(XiugaiTiaojianActivity.this,getResources().getString(R.string.name_exist));
                return;
            }
            int id = tiaojianManager.GetMaxId();
            entity.setTiaojianId(id+1);
            entity.setOrders(tiaojianManager.GetMaxOrders()+1);
            tiaojianManager.add_entity(entity);
        }else {
            tiaojianManager.Update(entity);
        }
        // Items are replaced rather than diffed. All stored items of this condition are deleted,
        // then every item in list is inserted again with new consecutive ids starting after the
        // maximum left after the delete. For example, a remaining maximum of 12 and three items
        // gives ids 13, 14 and 15.
        tiaojianItemManager.deleteEntityByTiaojianId(entity.getTiaojianId());
        int id = tiaojianItemManager.GetMaxId();
        for (int i = 0 ; i < list.size();i++){
            TiaojianItemEntity itemEntity = list.get(i);
            itemEntity.setTiaojianId(entity.getTiaojianId());
            itemEntity.setTiaojianItemId(id+1+i);
            tiaojianItemManager.add_entity(itemEntity);
        }
        // After writing, the version is recorded through UP_version_save, RESULT_OK goes back to
        // the caller and the screen closes.
        UP_version.UP_version_save();
        setResult(RESULT_OK);
        finish();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shijianTV:
                shijianClick();
                break;
            case R.id.tianjiaGengduoTV:
                tianjiaGengduo();
                break;
            case  R.id.title_TV:
                // The tag holds the list index set in notifyDataSetChanged; the size check guards
                // against an index that is out of range.
                int position = (int)v.getTag();
                if(list.size() > position){
                    TiaojianItemEntity itemEntity = list.get(position);
                    // Type 7 items with a spare1 are tied to an area state, and mode "01" opens the
                    // range editor instead of the standard one.
                    if (itemEntity.getType() == 7 && !StringTool.getIsNull(itemEntity.getSpare1())) {
                        // The area state is looked up by the id stored as text in spare1.
                        KongzhiQuyuZhuangtaiEntity entityQuyu = quyuZhuangtaiService.getItemData(String.valueOf(itemEntity.getSpare1()));
                        if ("01".equalsIgnoreCase(entityQuyu.getUpdate_mode())) {
                            showTiaoshiQujian(itemEntity);
                            return;
                        }
                    }
                    showTiaoshi(itemEntity);
                }
                break;
            case R.id.zhouyeTV:
                zhouyeClick();
                break;
        }
    }

    private void tianjiaGengduo() {
        Intent intent = new Intent(this, KongzhiQuyuZhuangtaiActivity.class);
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the area-state editor, cancel included, rebuilds the grid so new or
        // renamed states appear, then redraws the tags.
        if(requestCode == 101){
            setxuanzeData();
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the standard dialog for the type 2 item, editing the existing one if list has one, or
     * a new unsaved one otherwise. Nothing is added until the dialog confirms. shijianClick does
     * the same for type 3.
     */
    private void zhouyeClick(){
        TiaojianItemEntity entityItem = null;
        for (int i = 0;i < list.size();i++){
            if(list.get(i).getType() == 2){
                entityItem = list.get(i);
                break;
            }
        }
        if (entityItem == null) {
            entityItem = new TiaojianItemEntity();
            entityItem.setType(2);
        }
        showTiaoshi(entityItem);
    }
    private void shijianClick(){
        TiaojianItemEntity entityItem = null;
        for (int i = 0;i < list.size();i++){
            if(list.get(i).getType() == 3){
                entityItem = list.get(i);
                break;
            }
        }
        if (entityItem == null) {
            entityItem = new TiaojianItemEntity();
            entityItem.setType(3);
        }
        showTiaoshi(entityItem);
    }

    /**
     * Finds the item to edit for a grid entry. Types 5, 6 and 7 match on type plus spare1 equal to
     * parm1 as text, so each model or area state has its own item; other types match on type
     * alone. When isTiaojianQujian is true, the standard dialog opens directly. Otherwise the area
     * state with id parm1 is fetched, and update mode "01" selects the range dialog.
     */
    private void qitaClick(int type,int parm1,boolean isTiaojianQujian){
        TiaojianItemEntity entityItem = null;
        for (int i = 0;i < list.size();i++){
            if(list.get(i).getType() == type) {
                if(type == 7 || type == 5 || type == 6){
                    if(!StringTool.getIsNull(list.get(i).getSpare1()) && list.get(i).getSpare1().equalsIgnoreCase(String.valueOf(parm1))) {
                        entityItem = list.get(i);
                        break;
                    }
                }else{
                    entityItem = list.get(i);
                    break;
                }
            }
        }
        if (entityItem == null) {
            entityItem = new TiaojianItemEntity();
            entityItem.setType(type);
            if(type == 7 || type == 5 || type == 6){
                entityItem.setSpare1(String.valueOf(parm1));
            }
        }
        if(isTiaojianQujian){
            showTiaoshi(entityItem);
            return;
        }

        KongzhiQuyuZhuangtaiEntity entityQuyu = quyuZhuangtaiService.getItemData(String.valueOf(parm1));
        if("01".equalsIgnoreCase(entityQuyu.getUpdate_mode())){
            showTiaoshiQujian(entityItem);
        } else {
            showTiaoshi(entityItem);
        }
    }

    /**
     * Shows ZhaoduQujianView in a dialog. On confirm, the returned item is merged using the same
     * matching rule as qitaClick: a match only takes the new param, and anything else is appended.
     * This keeps at most one item per type, or per type and spare1 for types 5–7.
     */
    private void showTiaoshiQujian(TiaojianItemEntity entityItem){
        final ShowDialog dialog = new ShowDialog(this);
        ZhaoduQujianView view = new ZhaoduQujianView(this);
        view.setEntity(entityItem);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                TiaojianItemEntity entity = (TiaojianItemEntity)object;
                boolean isAdd = true;
                for (int i = 0;i < list.size();i++){
                    int type = entity.getType();
                    if(list.get(i).getType() == entity.getType()){
                        if(type == 7 || type == 5 || type == 6){
                            if(!StringTool.getIsNull(list.get(i).getSpare1()) && list.get(i).getSpare1().equalsIgnoreCase(String.valueOf(entity.getSpare1()))) {
                                list.get(i).setParam(entity.getParam());
                                isAdd = false;
                                break;
                            }
                        }else{
                            list.get(i).setParam(entity.getParam());
                            isAdd = false;
                            break;
                        }
                    }
                }
                if(isAdd){
                    list.add(entity);
                }
                notifyDataSetChanged();
                if(dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void quxiaoClick() {
                if(dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setView(view);
    }

    /**
     * Does the same merge on confirm using ShezhiTiaojianView, which takes and returns a list.
     * Only the first element of the returned list is used, and an empty returned list just closes
     * the dialog.
     */
    private void showTiaoshi(TiaojianItemEntity entityItem){
        List<TiaojianItemEntity> itemlist = new ArrayList<>();
        itemlist.add(entityItem);
        final ShowDialog dialog = new ShowDialog(this);
        ShezhiTiaojianView view = new ShezhiTiaojianView(this);
        view.setgone();
        view.setData(itemlist);
        view.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object object) {
                // The callback object is cast unchecked, so the view must deliver a List of items
                // here.
                List<TiaojianItemEntity> itemlistCallBack = (List<TiaojianItemEntity>)object;
                if(itemlistCallBack.size() > 0){
                    TiaojianItemEntity entity = itemlistCallBack.get(0);
                    boolean isAdd = true;
                    for (int i = 0;i < list.size();i++){
                        int type = entity.getType();
                        if(list.get(i).getType() == entity.getType()){
                            if(type == 7 || type == 5 || type == 6){
                                if(!StringTool.getIsNull(list.get(i).getSpare1()) && list.get(i).getSpare1().equalsIgnoreCase(String.valueOf(entity.getSpare1()))) {
                                    list.get(i).setParam(entity.getParam());
                                    isAdd = false;
                                    break;
                                }
                            }else{
                                list.get(i).setParam(entity.getParam());
                                isAdd = false;
                                break;
                            }
                        }
                    }
                    if(isAdd){
                        list.add(entity);
                    }
                    notifyDataSetChanged();
                }
                if(dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void quxiaoClick() {
                if(dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setView(view);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press.
        int position = (int)v.getTag();
        // The same range guard on the stored index as in onClick.
        if(list.size() > position){
            TiaojianItemEntity entityItem = list.get(position);
            tishiShanchu(entityItem);
        }
        return true;
    }

    /**
     * Asks for confirmation before deleting. On confirm, the dialog closes, the item is removed
     * from list and the tags are redrawn; cancel only closes the dialog.
     */
    private void tishiShanchu(final TiaojianItemEntity entityItem) {

        final ShowDialog dialog = new ShowDialog(this);
        String message = getResources().getString(R.string.Str_tishishanchutiaojian);
        tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(this, message, 6);
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Removes by object rather than by index, so the right item goes even if redraws
                // have shifted the indexes since the long press.
                list.remove(entityItem);
                notifyDataSetChanged();
            }

        });
        dialog.setView(tianjiachangyongDialogView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions 0–3 are the fixed entries built first in setxuanzeData: time (type 3),
        // day/night (type 2), then types 4 and 1, each with parm 0. Later entries use tuisongFlag
        // as the type, or 7 when it is 0, and spare1 parsed as the parm. For example, a flag 6
        // entry with spare1 "12" calls qitaClick(6, 12, true), which skips the area-state lookup.
        if(position == 0){
            shijianClick();
        }else if(position == 1){
            zhouyeClick();
        } else if(position == 2){
            qitaClick(4,0,false);
        }else if(position == 3){
            qitaClick(1,0,false);
        }  else {
            boolean isTiaojianQujian = false;
            int parm = 0;
            int  type = 7;
            if(xuanzelist.get(position).tuisongFlag != 0){
                type = xuanzelist.get(position).tuisongFlag;
                if(xuanzelist.get(position).tuisongFlag == 5 || xuanzelist.get(position).tuisongFlag == 6){
                    isTiaojianQujian = true;
                }
            }
            if(!StringTool.getIsNull(xuanzelist.get(position).getSpare1()))
                parm = Integer.parseInt(xuanzelist.get(position).getSpare1());
            qitaClick(type,parm,isTiaojianQujian);
        }
    }
    //引导
    private void yindao(){
        // Appends a demo grid entry (spare1 "99", flag 7, no id set) to the grid data only; the
        // item list is not touched.
        hongwai hw = new hongwai();
        hw.setPositionName("睡眠状态");
        hw.setSpare1("99");
        hw.tuisongFlag = 7;
        xuanzelist.add(hw);
        adapter.notifyDataSetChanged();

        final LinearLayout yishezhiLL = (LinearLayout)findViewById(R.id.yishezhiLL);
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Pushes the guide title 800 pixels down from the top of its frame.
        tvParams.topMargin = 800;
        final String[] suixinkongYuyan_strings = this.getResources().getStringArray(R.array.suixinkong_strings);

        // The queue shows the guide steps in order: first the grid, then the yishezhiLL section.
        GuideCaseQueue queue = new GuideCaseQueue();
        GuideCaseView guideCase = new GuideCaseView.Builder(this)
                .title(suixinkongYuyan_strings[7])
                .titleSize(18, 2)
                .titleLayoutParams(tvParams)
                .focusOn(xuanzeGV)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
                .fitWindowsAuto()
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String key) {
                        // When the first step is dismissed, a sample tag is added straight to the
                        // layout without touching list and without click listeners, so it is only
                        // visual.
                        View convertView = LayoutInflater.from(XiugaiTiaojianActivity.this).inflate(R.layout.item_textview, tagFlowLayout, false);
                        convertView.setBackgroundResource(R.drawable.jianbianbg_bai_300);
                        TextView title_TV = (TextView)convertView.findViewById(R.id.title_TV);
                        title_TV.setTextSize(13);
                        title_TV.setText("睡眠状态-睡眠");
                        title_TV.setTag(99);
                        tagFlowLayout.addView(convertView);
                        wuTV.setVisibility(View.GONE);
                        tagFlowLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSkipped(String key) {

                    }
                })

                .build();
        GuideCaseView guideCaseYishezhi = new GuideCaseView.Builder(this)
                .title(suixinkongYuyan_strings[8])
                .titleSize(18, 2)
                .titleLayoutParams(tvParams)
                .focusOn(yishezhiLL)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
                .fitWindowsAuto()
                .build();

        // Finishing both steps shows a toast and closes the activity, so the walkthrough never
        // saves anything.
        queue.add(guideCase)
                .add(guideCaseYishezhi)
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Mytoast.show(XiugaiTiaojianActivity.this, XiugaiTiaojianActivity.this.getResources().getString(R.string.UITuichuYindao));
                        XiugaiTiaojianActivity.this.finish();
                    }
                })
        .show();


    }

    @Override
    public void refreshTitle() {
        // After the base refresh, setBeijing is applied to this screen's title bar.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
