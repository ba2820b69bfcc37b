/*
 * List adapter that shows each channel's name in the platform's one-line list row. updata replaces
 * the list and redraws; a null list shows no rows.
 */
package com.belvira.shengchan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.icontrol.entities.Channel;

import java.util.List;

/**
 * 空闲（还没有绑定设备）的灯光回路，每格显示回路名称
 */
public class KongxianAdapter extends BaseAdapter {
    private List<Channel> list;
    private Context context;

    public KongxianAdapter(Context context, List<Channel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, so later changes to it need another notifyDataSetChanged to
     * appear.
     */
    public void updata(List<Channel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes position is inside the list; getCount guards only against a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; only its text is reset below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView nameTV = (TextView) convertView.findViewById(android.R.id.text1);
        nameTV.setText(list.get(position).getName());
        return convertView;
    }
}
