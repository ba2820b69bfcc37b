/*
 * Binds a list of LogEntity rows to a list view, inflating item_logdayin_neirong only when no
 * recycled row is passed in and caching its text views in a holder kept as the view tag. getView
 * reads the entity at the position and fills in the name, RSSI, forward count, time and message.
 * It picks colors from the entity's color id, its parsed RSSI value and its error flag. Because
 * rows are recycled, the text or visibility of each view is set on both branches, so values from
 * an earlier row do not carry over. updata swaps in a new list and asks the view to redraw.
 */
package com.belvira.tuisong.uitools.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.uitools.entity.LogEntity;

import java.util.List;

/**
 * Rows are read straight from the list in getView, so getItem and getItemId are not used to build
 * them.
 */
public class LogNeirongAdapter  extends BaseAdapter {
    private Context context ;
    private List<LogEntity> list;
    public LogNeirongAdapter(Context context,
                               List<LogEntity> list) {
        this.context = context;
        // The list is kept by reference, and getCount reads its current size, so it must not be
        // null.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder pattern keeps findViewById off the scroll path, because the lookups run only
        // for newly inflated rows.
        houdview houdview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_logdayin_neirong, null);
            houdview = new houdview();
            houdview.time_TV = (TextView) convertView.findViewById(R.id.time_TV);
            houdview.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            // The layout's own name color is captured once per inflated row, so a recycled row
            // that was tinted by an earlier item can be put back to it.
            houdview.name_defaultColors = houdview.name_TV.getTextColors();
            houdview.msg_TV = (TextView) convertView.findViewById(R.id.msg_TV);
            houdview.rssiTV = (TextView) convertView.findViewById(R.id.rssiTV);
            houdview.ZhuanfaTV = (TextView) convertView.findViewById(R.id.ZhuanfaTV);
            convertView.setTag(houdview);
        } else{
            houdview = (houdview)convertView.getTag();
        }
        // position is within 0..getCount()-1, so this read stays inside the current list.
        LogEntity item = list.get(position);
        // When the name is missing, only the text is cleared and the name color is left as it was.
        if(!commonTool.getIsNull(item.getName())){
            houdview.name_TV.setText(""+item.getName());
            // A color of 0 means no color resource, so the name uses the layout's default text color.
            if(item.getColor()!=0){
                houdview.name_TV.setTextColor(context.getResources().getColor(item.getColor()));
            }else{
                houdview.name_TV.setTextColor(houdview.name_defaultColors);
            }
        }else{
            houdview.name_TV.setText("");
        }
        // The RSSI view is hidden when there is no RSSI text, and it is shown again when a later
        // item has one.
        if(!commonTool.getIsNull(item.getRssi())){
            houdview.rssiTV.setVisibility(View.VISIBLE);
            houdview.rssiTV.setText(item.getRssi());
            // getIntRssi parses the text, so "-75dBm" gives -75, which is above -82 and shows
            // huise, while "-90dBm" shows orangered. Text without "dBm" parses as 0 and also shows
            // huise.
            if(item.getIntRssi()>-82){
                houdview.rssiTV.setTextColor(context.getResources().getColor(R.color.huise));
            }else{
                houdview.rssiTV.setTextColor(context.getResources().getColor(R.color.orangered));
            }
        }else{
            houdview.rssiTV.setVisibility(View.GONE);
        }
        // Only an errorflag of exactly 1 turns the time orangered, and any other value gets
        // bi_B0B8C9.
        if(item.getErrorflag()==1){
            houdview.time_TV.setTextColor(context.getResources().getColor(R.color.orangered));
        }else{
            houdview.time_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
        }
        // For a forward count of 3 the label reads the UIZhuanfaStr text followed by "3", and a
        // count of 0 hides the view.
        if(item.getZhuanfaNum()>0){
            houdview.ZhuanfaTV.setVisibility(View.VISIBLE);
            houdview.ZhuanfaTV.setText(context.getString(R.string.UIZhuanfaStr)+item.getZhuanfaNum());
        }else{
            houdview.ZhuanfaTV.setVisibility(View.GONE);
        }
        // Time and message are set for every row, whatever the branches above chose.
        houdview.time_TV.setText(item.getTime());
        houdview.msg_TV.setText(item.getMsg());
        return convertView;
    }

    /**
     * Holds one row's views plus the default name colors, and is stored with setTag so recycled
     * rows skip the lookups.
     */
    class houdview {
        private TextView time_TV;
        private TextView name_TV;
        private ColorStateList name_defaultColors;
        private TextView msg_TV;
        private TextView rssiTV;
        private TextView ZhuanfaTV;
    }

    //更新数据
    public void updata(List<LogEntity> list) {
        // Replacing the reference and then notifying makes getCount and getView read the new list
        // on the next layout pass.
        this.list = list;
        notifyDataSetChanged();
    }
}
