/*
 * A FrameLayout that shows PaiXu_entity items in a grid with check flags, narrows them by typed
 * search text and by a chosen room (fenqu), and reports item toggles and confirm or cancel taps
 * through listeners. Both constructors store the source list and call init, which finds the views,
 * creates the data services and runs initData. initData rebuilds the visible list and a new
 * adapter each time the search text or room choice changes, reading the shared filter state
 * shaixuan_S and selectFangjianId. The visible list holds the same entity objects as the source
 * list, so toggling checkedFlag here also changes the caller's entities.
 */
package com.belvira.view.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.adapter.XuanzeShebeiAdapter;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class DialogXuanzeShebeiView extends FrameLayout implements View.OnClickListener, TextView.OnEditorActionListener{
    private GridView tianjiahuiluGridView;
    private EditText sousoukuang_tankuang_EditText;//搜索框
    private TextView title_TV;
    private CardView fangjianCV;
    private TextView fangjianTV;
    private XuanzeShebeiAdapter adapter;
    private List<PaiXu_entity> list;
    private String shaixuan_S;
    private Context context;
    private tianjiahuilu_dialog_view.tianjiahuiluListener  tianjiahuiluListener;
    private tianjiahuilu_dialog_view.item_onclickListener item_onclickListener;
    private YinxiangFenquService yinxiangFenquService;
    private YinxiangFenquItemService yinxiangFenquItemService;
    private List<YinxiangFenquEntity> fangjians;
    private SensorManager sensorManager;
    private List<PaiXu_entity> paiXu_entities;
    /**
     * When true, later initData runs do not show the room card.
     */
    boolean goneOnFangjianflag=false;//是否关闭分区
    /**
     * A value of 1 makes selection single-choice: checking one item clears all others. Any other
     * value allows several checked items.
     */
    private int danxuanflag = 0;
    /**
     * 0 means no room filter. Any other value is the fenqu id whose items limit the list.
     */
    int selectFangjianId = 0;


    public DialogXuanzeShebeiView(@NonNull Context context, List<PaiXu_entity> paiXu_entities) {
        super(context);
        this.context = context;
        this.paiXu_entities = paiXu_entities;
        init(context);
    }
    /**
     * Copies checkeds onto the entities with the same index, so the passed entities are changed.
     * Entities beyond the end of checkeds keep their current flag; for example, 3 entities with 2
     * flags leave the third untouched.
     */
    public DialogXuanzeShebeiView(@NonNull Context context, PaiXu_entity [] xu_entities,boolean[] checkeds) {
        super(context);
        List<PaiXu_entity> paiXu_entities = new ArrayList<>();
        for (int i = 0; i < xu_entities.length; i++) {
            if(i<checkeds.length)
               xu_entities[i].checkedFlag = checkeds[i];
            paiXu_entities.add(xu_entities[i]);
        }
        this.context = context;
        this.paiXu_entities = paiXu_entities;
        init(context);
    }

    /**
     * The order matters: initData uses fangjianCV and the grid, and it calls the services, so
     * views and services must exist before it runs.
     */
    private void init(Context context){
        inflate(context, R.layout.dialog_xuanze_shebei,this);
        tianjiahuiluGridView = (GridView) findViewById(R.id.tianjiahuiluGridView);
        sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
        title_TV = (TextView) findViewById(R.id.title_TV);
        fangjianCV = (CardView) findViewById(R.id.fangjianCV);
        fangjianTV = (TextView) findViewById(R.id.fangjianTV);

        //get data
        yinxiangFenquService = new YinxiangFenquService();
        yinxiangFenquItemService = new YinxiangFenquItemService();
        sensorManager = new SensorManager();
        initData();
        //click
        click();
    }
    /**
     * initData has already run in the constructor and may have shown the card, so the card is
     * hidden here directly; the flag keeps later rebuilds from showing it again.
     */
    public void setgoneOnFangjian(){
        goneOnFangjianflag = true;
        fangjianCV.setVisibility(GONE);
    }
    /**
     * Switches the grid to one column and gives the root baseLL a 10dp margin on every side while
     * it still fills its parent.
     */
    public void setNumColumns(){
        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.leftMargin = jichuActivity.dip2px(10);
        params.rightMargin = jichuActivity.dip2px(10);
        params.topMargin = jichuActivity.dip2px(10);
        params.bottomMargin = jichuActivity.dip2px(10);
        findViewById(R.id.baseLL).setLayoutParams(params);
        tianjiahuiluGridView.setNumColumns(1);
    }
    /**
     * Rebuilds list from scratch each time. Entities outside the chosen room are skipped first,
     * then survivors are tagged and kept only if their name contains the search text.
     */
    private void initData(){
        if(paiXu_entities == null)
            paiXu_entities = new ArrayList<>();
        fangjians = yinxiangFenquService.GetAllYinxiangFenquEntity();
        // The room card is shown only when at least one room exists and hiding was not requested.
        if(fangjians.size()>0&&!goneOnFangjianflag){
            fangjianCV.setVisibility(VISIBLE);
            fangjianCV.setOnClickListener(this);
        }
        list = new ArrayList<>();
        for (int i = 0; i < paiXu_entities.size(); i++) {
            PaiXu_entity paiXu_entity = paiXu_entities.get(i);
            //分区
            if(selectFangjianId!=0){
                // The room's items are fetched again for each entity while a room filter is set.
                List<YinxiangFenquItemEntity> yinxiangFenquItemEntities = yinxiangFenquItemService.GetYinxiangFenquItemEntityOnInfrared(selectFangjianId);
                boolean contain = false;
                // Each entity becomes a (refid, reftype) pair to match against room items. By
                // default refid is the entity id. Flags 0 and 1 use the channel id with type 0
                // when a channel is set, a ChannelGroup's group id with type 1, or, for backlight
                // channel types, the sensor id found by channel address with type 6. Flags 2, 3
                // and 6 map to the same type, flags 4 and 5 both map to type 5, and any other flag
                // keeps type 0. For example, a flag 4 entity with id 12 matches a room item with
                // refid 12 and reftype 5.
                int refid = paiXu_entity.id;
                int reftype =0;
                switch (paiXu_entity.flag){
                    case 0:
                    case 1:
                        reftype = 0;
                        if(paiXu_entity.channel!=null){
                            refid = paiXu_entity.channel.getChannelId();
                            if(paiXu_entity.channel instanceof ChannelGroup){
                                refid = ((ChannelGroup) paiXu_entity.channel).getChannelGroupId();
                                reftype = 1;
                            }
                            else if(SensorType.isBeiguang(paiXu_entity.channel.getChannelType())){
                                refid = sensorManager.GetSensor(paiXu_entity.channel.getAddress()).getSensorId();
                                reftype = 6;
                            }
                        }
                        break;
                    case 2:
                        reftype =2;
                        break;
                    case 3:
                        reftype =3;
                        break;
                    case 4:
                        reftype =5;
                        break;
                    case 5:
                        reftype =5;
                        break;
                    case 6:
                        reftype =6;
                        break;
                }
                for (int j = 0; j < yinxiangFenquItemEntities.size(); j++) {
                    if(yinxiangFenquItemEntities.get(j).getRefid() == refid
                            &&yinxiangFenquItemEntities.get(j).getReftype() == reftype){
                        contain = true;
                        break;
                    }
                }
                // An entity is dropped when no room item matches both refid and reftype.
                if(!contain)
                    continue;
            }
            paiXu_entity.setTypeStr();
            // uiid is the index in the source list, not in list. If source entry 0 is filtered
            // out, list position 0 holds the entity with uiid 1.
            paiXu_entity.uiid = i;
            // shaixuan_S stays null until the first search. After a search an empty trimmed string
            // matches every name, since contains("") is true.
            if(shaixuan_S == null){
                list.add(paiXu_entity);
            }
            else if(paiXu_entity.name.length()>=shaixuan_S.length()
                    &&paiXu_entity.name.contains(shaixuan_S)){
                list.add(paiXu_entity);
            }
        }
        // This view is the adapter's click listener, so item taps arrive at onClick.
        adapter = new XuanzeShebeiAdapter(context, list);
        adapter.setClickListener(this);
        tianjiahuiluGridView.setAdapter(adapter);
    }
    private void click(){
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        findViewById(R.id.quxiaoTextView).setOnClickListener(this);
        sousoukuang_tankuang_EditText.setOnClickListener(this);
        sousoukuang_tankuang_EditText.setOnEditorActionListener(this);
    }


//公开方法
    public void setDanxuanFlag(int flag){
        danxuanflag =  flag;
    }
    //item 点击事件
    public void setitem_onclickListener(tianjiahuilu_dialog_view.item_onclickListener item_onclickListener) {
        this.item_onclickListener = item_onclickListener;
    }
    public void setTianjiahuiluListener(tianjiahuilu_dialog_view.tianjiahuiluListener  tianjiahuiluListener) {
        this.tianjiahuiluListener = tianjiahuiluListener;
    }
    //筛选
    private void shaixuan(){
        List<exitm> list = new ArrayList<>();
        String position = fangjianTV.getText().toString().trim();
        for (int i = 0; i < fangjians.size(); i++) {
            YinxiangFenquEntity fenquEntity = fangjians.get(i);
            exitm exitm = new exitm();
            exitm.name = fenquEntity.getName();
            exitm.ID = String.valueOf(fenquEntity.getFenquId());
            if(position.equals(exitm.name))
                exitm.isclick = true;
            list.add(exitm);
        }
        exitm exitm = new exitm();
        exitm.name =context.getString(R.string.all);
        if(exitm.name.equals(position)){
            exitm.isclick = true;
            exitm.ID = "0";
        }
        list.add(exitm);
        // The listener below refers to showDialog, so it is created before the listener; the list
        // view is attached last.
        ShowDialog showDialog = new ShowDialog(context);
        Showlist showlist =new Showlist(context);
        showlist.setTitle_text(getResources().getString(R.string.UIgengjufangjianshaixuan));
        showlist.setList(list);
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null)
                    showDialog.dismiss();
                exitm exit = (exitm) obj;
                fangjianTV.setText(exit.name);
                if(StringTool.getIsNull(exit.ID))
                    selectFangjianId =0;
                else
                    selectFangjianId = Integer.parseInt(exit.ID);
                // Rebuilds with the new room filter while keeping the current search text.
                initData();
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setView(showlist);

    }
    //layout点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checked://item  checked
            case R.id.zhuLL://item 单选
                // The tag is read as the item's position in list, the filtered list.
                int position = (int) view.getTag();
                //选中
                list.get(position).checkedFlag = !list.get(position).checkedFlag;
                // In single-choice mode, turning an item on clears the rest. For example, with
                // item 1 checked, tapping item 3 leaves only item 3 checked. Turning an item off
                // leaves nothing checked.
                if(danxuanflag == 1&&list.get(position).checkedFlag){
                    for (int i = 0; i < list.size(); i++) {
                        if(i!=position&&list.get(i).checkedFlag){
                            list.get(i).checkedFlag = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (item_onclickListener!=null)
                    item_onclickListener.item_onclick(list.get(position).uiid,list.get(position).checkedFlag);
                break;
            case R.id.quxiaoTextView:
                if (tianjiahuiluListener!=null)
                    tianjiahuiluListener.quexiao();
                break;
            case R.id.quedingTextView:
                if (tianjiahuiluListener!=null)
                    tianjiahuiluListener.queding();
                break;
            case R.id.sousoukuang_tankuang_EditText:
                try {
                    // A search sets the box not focusable, so the next tap restores focus, puts
                    // the cursor at the end and toggles the keyboard after 200 ms. If the box is
                    // already focusable, the tap does nothing here.
                    if (! sousoukuang_tankuang_EditText.isFocusable()) {
                        sousoukuang_tankuang_EditText.setFocusable(true);
                        sousoukuang_tankuang_EditText.setFocusableInTouchMode(true);
                        sousoukuang_tankuang_EditText.requestFocus();
                        sousoukuang_tankuang_EditText.findFocus();
                        sousoukuang_tankuang_EditText.setSelection( sousoukuang_tankuang_EditText.getText().toString().length());
                        //自动弹出键盘
                        sousoukuang_tankuang_EditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) sousoukuang_tankuang_EditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            }
                        }, 200);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fangjianCV://shaixuan
                shaixuan();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the IME search action hides the keyboard, stores the trimmed text and rebuilds.
        // Other actions return false so the default handling still runs.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(sousoukuang_tankuang_EditText);
            sousoukuang_tankuang_EditText.setFocusable(false);
            shaixuan_S = sousoukuang_tankuang_EditText.getText().toString().trim();
            initData();
            return true;
        }
        return false;
    }
    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * uiid indexes the source list. The first visible item with the same name has its flag
     * flipped, so among duplicate names only the first changes. If no visible item matches,
     * nothing changes.
     */
    public void updata_item(int uiid){
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).name.equals(paiXu_entities.get(uiid).name)){
                list.get(i).checkedFlag =  !list.get(i).checkedFlag;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The title stays hidden until a title is set here.
     */
    public void SetTitle(String title) {
        title_TV.setVisibility(VISIBLE);
        title_TV.setText(title);
    }
}
