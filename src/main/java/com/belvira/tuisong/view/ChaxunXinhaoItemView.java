/*
 * A list row that shows one signal-query result. The constructor inflates the row layout and calls
 * init to look up its views; bind stores a SignalEntity and calls setview to fill them. setview
 * labels the address by its dev_sign code, writes the average, maximum and minimum strengths with
 * a placeholder for empty values, and fills the sliding grid with at most two relay entries
 * stronger than -82. The max and min views are hidden in init, and setview only changes their
 * text.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.ChaxunXinhaoFWItemAdapter;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询信号 列表条目view
 */
public class ChaxunXinhaoItemView extends FrameLayout implements View.OnClickListener{
    private TextView name_TV ,// 设备类型及地址
            Max_TV ,
            avg_TV ,
            Min_TV ,
            fwMax_TV ,// 中继
            fwavg_TV ,// 中继
            fwMin_TV , // 中继
            shebei_name_TV;  // 设备名称

    private ChaxunXinhaoFWItemAdapter adapter;  // 中继的适配器
    private AslidingGridView sliding_GV ; //  GridView
    private Context context;
    /**
     * Last entity passed to bind; setview reads only this field, so a null bind leaves the
     * previous row content in place.
     */
    private SignalEntity entity;

    public ChaxunXinhaoItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        // The layout is attached to this view, so init(this) can find its children; init must run
        // after inflate.
        inflate(context, R.layout.item_chaxun_xinhao,this);
        init(this);
    }

    public void init(View mView) {
        // With a null view every field stays null and the later setview calls would fail.
        if(mView == null){
            return;
        }
        name_TV = (TextView) mView.findViewById(R.id.name_TV);
        Max_TV = (TextView) mView.findViewById(R.id.Max_TV);
        avg_TV = (TextView) mView.findViewById(R.id.avg_TV);
        Min_TV = (TextView) mView.findViewById(R.id.Min_TV);
        fwMax_TV = (TextView) mView.findViewById(R.id.fwMax_TV);
        fwavg_TV = (TextView) mView.findViewById(R.id.fwavg_TV);
        fwMin_TV = (TextView) mView.findViewById(R.id.fwMin_TV);
        shebei_name_TV = (TextView) mView.findViewById(R.id.shebei_name_TV);
        sliding_GV = (AslidingGridView) mView.findViewById(R.id.sliding_GV);

        // Hidden whatever the data is; setview sets their text but never makes them visible again.
        Max_TV.setVisibility(View.GONE);
        Min_TV.setVisibility(View.GONE);
        fwMax_TV.setVisibility(View.GONE);
        fwMin_TV.setVisibility(View.GONE);
    }

    /**
     * 设置 item 的基本数据
     */
    public void bind(SignalEntity entity) {
        // A null entity is ignored, so the row keeps showing its previous data.
        if(entity == null){
            return;
        }
        this.entity = entity;
        setview();  // 设置 itemview 显示的状态
    }

    /**
     * 设置 itemview 显示的状态
     */
    private void setview() {
        if(entity == null){
            return;
        }
        // 设置设备地址
        if(!StringTool.getIsNull(entity.getDev_addr())){
            // A dev_sign of "0" gets the StrZhuji label and "1" gets the StrShebei label; any
            // other value, null included, falls through to the Strhuilu label. An empty address
            // leaves name_TV with whatever text it had before.
            if("0".equalsIgnoreCase(entity.getDev_sign())){
                name_TV.setText(context.getResources().getString(R.string.StrZhuji)+": "+entity.getDev_addr());
            }else if("1".equalsIgnoreCase(entity.getDev_sign())){
                name_TV.setText(context.getResources().getString(R.string.StrShebei)+": "+entity.getDev_addr());
            }else{
                name_TV.setText(context.getResources().getString(R.string.Strhuilu)+": "+entity.getDev_addr());
            }

        }
        // 设置设备名称
        if(!StringTool.getIsNull(entity.dev_name)){
            shebei_name_TV.setText(entity.dev_name+"");
            shebei_name_TV.setVisibility(VISIBLE);
        }else{
            shebei_name_TV.setVisibility(GONE);
        }
        // 设置最高信号强度
        if(!StringTool.getIsNull(entity.getMax_rssi())){
            Max_TV.setText("Max: " + entity.getMax_rssi());
        }else{
            Max_TV.setText("Max: " +context.getResources().getString(R.string.ui_null));
        }
        // 设置平均信号强度
        if(!StringTool.getIsNull(entity.getAvg_rssi())){
            // When the value is empty, the ui_null string replaces it so the label still reads
            // "label: placeholder".
            avg_TV.setText(context.getResources().getString(R.string.StrXinhaoQiangdu) + ": " + entity.getAvg_rssi());
        }else{
            avg_TV.setText(context.getResources().getString(R.string.StrXinhaoQiangdu)+": "+context.getResources().getString(R.string.ui_null));
        }
        // 设置最低信号强度
        if(!StringTool.getIsNull(entity.getMin_rssi())){
            Min_TV.setText("Min: "+entity.getMin_rssi());
        }else{
            Min_TV.setText("Min: " +context.getResources().getString(R.string.ui_null));
        }
        // 设置中继平均信号强度
        if(!StringTool.getIsNull(entity.getFw_avg_rssi()))
        {
            fwavg_TV.setText(context.getResources().getString(R.string.StrZhongjiXinhaoQiangdu)
                    + ": " + entity.getFw_avg_rssi());
            // Only the relay average is toggled visible; the relay max and min below are only ever
            // hidden.
            fwavg_TV.setVisibility(View.VISIBLE);
        }else{
            fwavg_TV.setVisibility(View.GONE);
        }
        // 设置中继最高信号强度
        if(!StringTool.getIsNull(entity.getFw_max_rssi())){
            fwMax_TV.setText("Max: "+entity.getFw_max_rssi());
        }else{
            fwMax_TV.setVisibility(View.GONE);
        }
        // 设置中继最低信号强度
        if(!StringTool.getIsNull(entity.getFw_min_rssi())){
            fwMin_TV.setText("Min: "+entity.getFw_min_rssi());
        }else{
            fwMin_TV.setVisibility(View.GONE);
        }

        // 中继信号强度 列表（最多显示两个信号强于 -82 的中继）
        if (entity.fw_list != null && entity.fw_list.size()>0) {
            List<SignalEntity> signalEntityList = new ArrayList<>(); // 中继设备列表
            for (int i = 0; i < entity.fw_list.size(); i++) {
                // This local shadows the field, which is why the list is read through this.entity.
                SignalEntity entity = this.entity.fw_list.get(i);
                int avg_rssi = entity.getint_avg_rssi();
                int fwavg_rssi = entity.getint_fwavg_rssi();
                if(avg_rssi> -82||fwavg_rssi>-82) {
                    signalEntityList.add(entity);
                }
                if(signalEntityList.size()>=2){
                    break;
                }
            }
            adapter = new ChaxunXinhaoFWItemAdapter(signalEntityList,context);
            sliding_GV.setAdapter(adapter);
            sliding_GV.setVisibility(View.VISIBLE);
        }else{
            sliding_GV.setVisibility(View.GONE);
        }


    }

    /**
     * Empty, and this class never registers itself as a click listener.
     */
    @Override
    public void onClick(View v) {

    }
}
