/*
 * ListView adapter for ChannelGroup rows. Each row shows the group name and a delete view on the
 * right. The channel type text is appended in parentheses unless SensorType.isBeiguang is true for
 * the type. The adapter itself is the click listener for every delete view: onClick reads the row
 * position from the view's tag and forwards the delete view's parent and that position to
 * onRightItemClickListener. updata swaps the list and refreshes the rows.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.PhoneTools;

import java.util.List;

/**
 * 功    能：控制组 的 adapter
 */
public class Shezhi_KongzhiZu_adapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * getCount calls size directly, so the list passed to the constructor or updata must not be
     * null.
     */
    private List<ChannelGroup> list;
    private Context context;

    public Shezhi_KongzhiZu_adapter(Context context, List<ChannelGroup> list) {
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final houdview viewsHolder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_shezhi_kongzhizu, null);
            viewsHolder = new houdview();
            viewsHolder.kongzhizuitem_name_TV = (TextView) view.findViewById(R.id.kongzhizuitem_name_TV);
            viewsHolder.item_right_chanchu_kongzhizu = (TextView) view.findViewById(R.id.item_right_chanchu_kongzhizu);
            viewsHolder.kongzhizu_LL = (LinearLayout) view.findViewById(R.id.kongzhizu_LL);
            viewsHolder.item_right_kongzhizu = (LinearLayout) view.findViewById(R.id.item_right_kongzhizu);
            view.setTag(viewsHolder);
        } else {
            viewsHolder = (houdview) view.getTag();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        viewsHolder.kongzhizu_LL.setLayoutParams(layoutParams);

        int width = PhoneTools.getAPPwidth(context);
        // The right panel is two fifths of the app width: a width of 720 gives 720/5 = 144, times
        // 2 = 288 pixels.
        layoutParams = new LinearLayout.LayoutParams(width / 5 * 2,
                LinearLayout.LayoutParams.MATCH_PARENT);
        viewsHolder.item_right_kongzhizu.setLayoutParams(layoutParams);


        ChannelGroup item = list.get(position);
        int type = item.getChannelType();
        // 名字，类型
        if (SensorType.isBeiguang(type)) {
            // 背光：不加后缀名
            viewsHolder.kongzhizuitem_name_TV.setText(item.getName());
        } else {
            // A group named "Hall" gives "Hall(" plus the type text from
            // ChannelType.GetChannelType_String plus ")".
            String name=item.getName()+ "(" +ChannelType.GetChannelType_String(context, type) + ")";
            viewsHolder.kongzhizuitem_name_TV.setText(name);
        }

        // 删除
        viewsHolder.item_right_chanchu_kongzhizu.setTag(position);
        // One listener, this adapter, serves all rows; only the position tag set just above tells
        // the rows apart.
        viewsHolder.item_right_chanchu_kongzhizu.setOnClickListener(this);

        return view;
    }

    /**
     * Replaces the list reference without copying, so later changes to list2 show up on the next
     * refresh.
     */
    public void updata(List<ChannelGroup> list2) {
        list = list2;
        notifyDataSetChanged();
    }

    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public int dip2px( float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 100 px at density 3.0 gives 33.33 + 0.5, which casts to 33.
        return (int) (pxValue / scale + 0.5f);
    }
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    @Override
    public void onClick(View v) {
        // The tag is rewritten on every bind, so a recycled delete view reports the row it shows
        // now.
        int position = (Integer) v.getTag();
        if (mListener != null) {
            // The view passed on is the delete view's direct parent, the layout that holds it, not
            // necessarily the row's root view.
            mListener.onRightItemClick((View) v.getParent(), position);
        }
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class houdview {
        private TextView kongzhizuitem_name_TV;
        private TextView item_right_chanchu_kongzhizu;
        private LinearLayout kongzhizu_LL;
        private LinearLayout item_right_kongzhizu;

    }
}
