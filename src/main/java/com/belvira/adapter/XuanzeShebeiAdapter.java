/*
 * Binds PaiXu_entity items to selectable rows with a name, an optional type label and a checkbox,
 * and the look of each row comes entirely from checkedFlag. The adapter handles no clicks itself.
 * It tags the row container and the checkbox with the position and gives both the one listener
 * supplied through setClickListener. That listener should be set before rows are drawn, since
 * views bound earlier keep whatever listener was current then.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.tools.StringTool;

import java.util.List;

public class XuanzeShebeiAdapter extends BaseAdapter {

    private Context context;
    private List<PaiXu_entity> list;

    private View.OnClickListener clickListener;

    public XuanzeShebeiAdapter(Context context, List<PaiXu_entity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so callers must index the
        // list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        houdview holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_xuanze_shebei, null);
            holder = new houdview();
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.leixing_TV = (TextView) convertView.findViewById(R.id.leixing_TV);
            holder.checked = (CheckBox) convertView.findViewById(R.id.checked);
            holder.zhuLL = (LinearLayout) convertView.findViewById(R.id.zhuLL);
            convertView.setTag(holder);
        } else {
            holder = (houdview) convertView.getTag();
        }
        PaiXu_entity entity = list.get(position);
        holder.nameTV.setText(entity.name);
        // The type label is hidden whenever StringTool.getIsNull returns true for typestr.
        if (!StringTool.getIsNull(entity.typestr)) {
            holder.leixing_TV.setVisibility(View.VISIBLE);
            holder.leixing_TV.setText(entity.typestr);
        } else {
            holder.leixing_TV.setVisibility(View.GONE);
        }
        // Selected rows get darker text and the _xuanze background, and unselected rows get the
        // plain selector. Both branches reset the values because views are reused.
        if (entity.checkedFlag) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.bi_2A2A2A));
            holder.zhuLL.setBackgroundResource(R.drawable.mybaiseselector_xuanze);
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
            holder.zhuLL.setBackgroundResource(R.drawable.mybaiseselector);
        }
        holder.checked.setChecked(entity.checkedFlag);
        // The shared listener needs the position from these tags to find which entity was tapped.
        holder.zhuLL.setTag(position);
        holder.zhuLL.setOnClickListener(clickListener);
        holder.checked.setTag(position);
        holder.checked.setOnClickListener(clickListener);
        return convertView;
    }

    class houdview {
        private TextView nameTV, leixing_TV;
        private CheckBox checked;
        private LinearLayout zhuLL;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
