/*
 * A FrameLayout that inflates a condition-picking layout, fills a ListView through
 * TiaojianXuanzeAdapter with conditions from TiaojianManager.GetAllData, and marks those the
 * caller already chose. bindData and bindDataOnKaiguan do the marking by setting flag to 1 on
 * entries whose id matches, and can drop entries whose paramName contains "照度". In the
 * multi-select mode turned on by setDuoxuanFlag, row taps toggle flags, keep the -1 "no condition"
 * entry exclusive of the others, and refresh the joined names in name_TV. The cancel, exit and
 * confirm controls report to a MySwitchListener, and confirm hands back the whole list with its
 * flags.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uizhihuimoduan.adapter.TiaojianXuanzeAdapter;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置条件--选择条件
 */

public class TiaojianXuanzeChangjingView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView Tianjia_TV;
    private ListView listView;
    private List<TiaojianEntity> list;
    private TiaojianXuanzeAdapter adapter;
    private TextView danxuanTV;
    private LinearLayout anjianLL;
    private TextView quxiao_BT;
    private TextView queding_BT;
    private MySwitchListener switchListener;
    private int duoxuanflag = 0;
    private TextView name_TV;

    private TiaojianManager tiaojianManager;
    private ImageView tuichuIV;

    public TiaojianXuanzeChangjingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TiaojianXuanzeChangjingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TiaojianXuanzeChangjingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView can find its children, and
     * initView must run before initData (which needs listView) and initClick (which needs the
     * buttons).
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tiaojian_xuanze_changjing,this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        Tianjia_TV.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);
        tuichuIV.setOnClickListener(this);
    }

    private void initData() {
        // The list starts empty. Each bind call later replaces this field, and the confirm button
        // and setName read whatever list the field holds at that moment.
        list = new ArrayList<>();
        adapter = new TiaojianXuanzeAdapter(context,list);
        listView.setAdapter(adapter);
    }

    public void bindData(List<TiaojianEntity> listData){
        bindData(listData,0);
    }

    /**
     * Selection is matched by id. For example, with stored ids 3, 5 and 7 and listData holding
     * only 5, just entry 5 gets flag 1. Entries that do not match keep the flag they came with.
     * With flag 1, entries whose name mentions "照度" are then removed.
     */
    public void bindData(List<TiaojianEntity> listData,int flag){
        list = tiaojianManager.GetAllData();
        for (int j = 0; j < list.size(); j++) {
            TiaojianEntity tiaojianEntity = list.get(j);
            boolean xuanzhong = false;
            for (int i = 0; i < listData.size(); i++) {
                TiaojianEntity tiaojianEntityi = listData.get(i);
                if(tiaojianEntity.getTiaojianId()==tiaojianEntityi.getTiaojianId()){
                    xuanzhong = true;
                    break;
                }
            }
            if(xuanzhong){
                tiaojianEntity.flag = 1;
            }
        }
        // On a removal, i-- offsets the i++ that follows. For example, with entries A("照度") and B,
        // removing A at index 0 shifts B to index 0, and i goes to -1 and back to 0, so B is still
        // checked.
        if(flag == 1){
            int i = 0;
            while (i < list.size()){
                TiaojianEntity tiaojianEntity = list.get(i);
                if(tiaojianEntity.paramName != null && tiaojianEntity.paramName.contains("照度")){
                    list.remove(tiaojianEntity);
                    i--;
                }
                i++;
            }

        }

        adapter.updata(list);
    }

    public void bindDataOnKaiguan(List<TiaojianEntity> listData){
        bindDataOnKaiguan(listData,0);
    }

    /**
     * This works like bindData, but it also appends a "no condition" entry and copies each matched
     * selection's anjianTiaojian onto the reloaded entry, so that setting survives the reload.
     */
    public void bindDataOnKaiguan(List<TiaojianEntity> listData,int flag){
        list = tiaojianManager.GetAllData();
        // The entry built with -1 is the one the multi-select handler treats as exclusive. Its
        // paramName is set so the "照度" filter sees a non-null name.
        TiaojianEntity weixiaonengliang = new TiaojianEntity(getResources().getString(R.string.UIwutiaojian),-1);
        weixiaonengliang.paramName = context.getString(R.string.ui_null);
        list.add(weixiaonengliang);
        for (int j = 0; j < list.size(); j++) {
            TiaojianEntity tiaojianEntity = list.get(j);
            boolean xuanzhong = false;
            for (int i = 0; i < listData.size(); i++) {
                TiaojianEntity tiaojianEntityi = listData.get(i);
                if(tiaojianEntity.getTiaojianId()==tiaojianEntityi.getTiaojianId()){
                    xuanzhong = true;
                    tiaojianEntity.setAnjianTiaojian(tiaojianEntityi.getAnjianTiaojian());
                    break;
                }
            }
            if(xuanzhong){
                tiaojianEntity.flag = 1;
            }
        }
        if(flag == 1){
            int i = 0;
            while (i < list.size()){
                TiaojianEntity tiaojianEntity = list.get(i);
                if(tiaojianEntity.paramName != null && tiaojianEntity.paramName.contains("照度")){
                    list.remove(tiaojianEntity);
                    i--;
                }
                i++;
            }

        }

        adapter.updata(list);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        danxuanTV = (TextView) findViewById(R.id.danxuanTV);
        Tianjia_TV = (TextView) findViewById(R.id.Tianjia_TV);
        anjianLL = (LinearLayout) findViewById(R.id.anjianLL);
        quxiao_BT = (TextView) findViewById(R.id.quxiao_BT);
        queding_BT = (TextView) findViewById(R.id.queding_BT);
        name_TV = (TextView) findViewById(R.id.name_TV);
        tuichuIV = (ImageView) findViewById(R.id.tuichuIV);
        tiaojianManager = new TiaojianManager();
    }

    /**
     * A later call to setDuoxuanFlag replaces the listener set here with its own toggle handler.
     */
    public void setXuanzeTiaojianListener(XuanzeTiaojianListener xuanzeTiaojianListener){
        if(adapter != null){
            adapter.setXuanzeTiaojianListener(xuanzeTiaojianListener);
        }
    }

    /**
     * This replaces the view's own listener on Tianjia_TV, so the Tianjia_TV case in onClick no
     * longer runs.
     */
    public void setClickListener(OnClickListener onClickListener){
        Tianjia_TV.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Tianjia_TV:
                break;
            case R.id.tuichuIV:
            case R.id.quxiao_BT:
                if(switchListener != null){
                    switchListener.quxiao();
                }
                break;
            case R.id.queding_BT:
                if(switchListener != null){
                    // The whole list is passed, not only the selected entries, so the receiver
                    // must check each entry's flag.
                    switchListener.queding(list);
                }
                break;
        }
    }

    /**
     * Passing false leaves the current visibility unchanged. It does not hide the view.
     */
    public void setisdanxuanflag(boolean isdanxuan){
        if(isdanxuan){
            danxuanTV.setVisibility(VISIBLE);
        }
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
        // The exit icon appears only once a listener exists to receive its quxiao call.
        tuichuIV.setVisibility(VISIBLE);
    }

    /**
     * Multi-select mode hides the add button, shows the cancel and confirm bar, and installs a row
     * handler that toggles flags in place. Unlike setSwitchListener, it does not show the exit
     * icon.
     */
    public void setDuoxuanFlag(MySwitchListener switchListener) {
        this.switchListener = switchListener;

        duoxuanflag = 1;
        Tianjia_TV.setVisibility(GONE);
        anjianLL.setVisibility(VISIBLE);
        if(adapter != null){
            adapter.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
                @Override
                public void XuanzeTiaojian(int postion, TiaojianEntity tiaojianEntity) {
                    if(tiaojianEntity.flag == 0){
                        tiaojianEntity.flag=1;
                    }else {
                        tiaojianEntity.flag=0;
                    }
                    // id -1 is the "no condition" entry; it excludes every other selection
                    if(tiaojianEntity.getTiaojianId() == -1){
                        DebugLog.E_Z("==="+tiaojianEntity.toString());
                        // Selecting "no condition" clears every other flag. For example, with A
                        // and C flagged, tapping -1 leaves only -1 flagged. Unselecting it changes
                        // nothing else.
                        if(tiaojianEntity.flag == 1){
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).getTiaojianId() != -1){
                                    list.get(i).flag = 0;
                                }
                            }
                        }

                    }else{
                        // Selecting any real condition clears the -1 entry. Unselecting a real
                        // condition leaves the others as they are.
                        if(tiaojianEntity.flag == 1){
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).getTiaojianId() == -1){
                                    list.get(i).flag = 0;
                                    break;
                                }
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    setName();
                }
            });
        }
    }

    /**
     * This joins the names of flagged entries with "、". For example, flagged A and C give "A、C",
     * and no flags give empty text. It is called only from the multi-select handler, so a bind
     * call does not refresh name_TV.
     */
    private void setName() {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).flag != 0){
                if(name.length() != 0){
                    name.append("、");
                }
                name.append(list.get(i).getName());
            }
        }

        name_TV.setText(name);
    }
}
