/*
 * Shows a wheel picker of delay values and reports the chosen one to a MySwitchListener through
 * queding, or reports cancellation through quxiao. setDelayList stores the raw values, builds a
 * fresh adapter over them and scrolls to the matching entry. Each time the wheel asks for an
 * item's text, the adapter reads the current type and formats the value with one of two
 * formatters. Confirm reads the wheel's current index back into the stored list, so setDelayList
 * has to run before a confirm click.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.belvira.R;
import com.belvira.listener.MySwitchListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTimerView extends FrameLayout implements View.OnClickListener {

    private MySwitchListener mySwitchListener;
    private Context context;
    private WheelAdapter adapter;
    private WheelView selectItemView;
    /**
     * Raw delay values; the wheel shows formatted text, but confirm hands back the raw value at
     * the selected index.
     */
    private List<Integer> delayList;
    // 0 使用 getYanshiStr 显示，其他使用 getYanshi2Str 显示
    private int type=0;

    public SelectTimerView(Context context) {
        super(context);
        this.context=context;
        initData(context);
    }

    private void initData(Context context) {
        inflate(context, R.layout.view_select_timer,this);
        initview();
        initclick();
    }

    private void initclick() {
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
    }

    private void initview() {
        selectItemView=findViewById(R.id.dingshi_shi_STV);

    }
    public void setType(int type){
        this.type=type;
    }

    /**
     * The first entry equal to delay becomes the wheel position, and it stays 0 when nothing
     * matches. For example, list [5, 10, 20] with delay 10 selects index 1.
     */
    public void setDelayList(List<Integer> delayList,int delay){
        this.delayList=delayList;
        adapterData();
        int currentItem=0;
        for(int i=0;i<delayList.size();i++){
            if(delayList.get(i)==delay){
                currentItem=i;
                break;
            }
        }
        selectItemView.setCurrentItem(currentItem);

    }
    private void adapterData() {
        // A null list is replaced by an empty one, so the adapter reports zero items.
        if(delayList==null)delayList=new ArrayList<>();


        // getItem reads type on every call, so a later setType also changes how items are rendered
        // afterwards.
        adapter=new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return delayList.size();
            }

            @Override
            public String getItem(int i) {
                int delay=delayList.get(i);
                if(type==0){
                    return getYanshiStr(delay);
                }else {
                    return getYanshi2Str(delay);
                }
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        };


        selectItemView.setCyclic(false);//是否循环滚动
        selectItemView.setAdapter(adapter);
    }

    /**
     * Maps the codes 0, 1, 2, 3 and 6 to fixed second labels, for example 2 gives "1.5" plus the
     * unit. Any other code falls back to "0" plus the unit.
     */
    private String getYanshi2Str(int delay) {
        String unit=context.getString(R.string.add_device_second);

        String result="0"+unit;
        switch (delay) {
            case 0:
                result="0"+unit;
                break;
            case 1:
                result="0.75"+unit;
                break;
            case 2:
                result="1.5"+unit;
                break;
            case 3:
                result="3"+unit;
                break;
            case 6:
                result="6"+unit;
                break;
        }

        return result;
    }

    /**
     * Treats delay as tenths of a second, with 600 per minute. Below 600, 25 gives "2.5s" and 30
     * gives "3s". At 600 or more, 725 splits into 1 minute and a remainder of 125, giving "1",
     * then the minute unit, then "12.5s". An exact 1200 gives just "2" and the unit.
     */
    private String getYanshiStr(int delay) {
        StringBuilder sb=new StringBuilder();
        if (delay < 600) {
            sb.append(delay / 10);
            int yu = delay % 10;
            if (yu != 0) {
                sb.append(".");
                sb.append(yu);
            }
            sb.append("s");

        } else {
            String unit=context.getString(R.string.act_infrared_setting_minute);

            int miao = delay / 600;
            sb.append(miao);
            sb.append(unit);

            int yu = delay % 600;
            if (yu != 0) {
                sb.append(yu / 10);
                int yu1 = yu % 10;
                if (yu1 != 0) {
                    sb.append(".");
                    sb.append(yu1);
                }
                sb.append("s");
            }
        }
        return sb.toString();
    }


    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.queding_BT:
                // The selected index is turned back into the stored raw value, not passed as a
                // position.
                int delaypositon=selectItemView.getCurrentItem();
                if(mySwitchListener!=null){
                    mySwitchListener.queding(delayList.get(delaypositon));
                }
                break;
            case R.id.quxiao_BT:
                if(mySwitchListener!=null){
                    mySwitchListener.quxiao();
                }
                break;
        }
    }
}
