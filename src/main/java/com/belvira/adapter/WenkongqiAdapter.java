/*
 * Shows WenkongqiEntity items as one text button per row, labelled with the entity's name. The
 * background comes from bgflag, and a grey selector overrides it when the entity is marked
 * isxuanze with xuanze other than 1. Rows are reused through a ViewHolder tag, and the adapter
 * attaches no listeners.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.WenkongqiEntity;

import java.util.List;

public class WenkongqiAdapter extends BaseAdapter {
    private Context context;
    private List<WenkongqiEntity> list;

    public WenkongqiAdapter(Context context, List<WenkongqiEntity> bitmaplist) {
        this.context = context;
        this.list = bitmaplist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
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
        final ViewHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hongwai, null);
            viewholder = new ViewHolder();
            viewholder.hongwai_BT = (TextView) convertView.findViewById(R.id.hongwai_BT);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        final WenkongqiEntity entity = list.get(position);
        // Any bgflag other than 1 or 2 leaves the background unchanged. The grey override below is
        // applied after bgflag, so it takes precedence.
        if (entity != null) {
            viewholder.hongwai_BT.setText(entity.getName());
            switch (entity.getBgflag()) {
                case 1:
                    viewholder.hongwai_BT.setBackgroundResource(R.drawable.btn_lanse_selector);
                    break;
                case 2:
                    viewholder.hongwai_BT.setBackgroundResource(R.drawable.btn_base_selector);
                    break;
            }
            if (entity.isxuanze) {
                if (entity.xuanze != 1) {
                    viewholder.hongwai_BT.setBackgroundResource(R.drawable.btn_huise_selector);
                }
            }
        }


        return convertView;
    }

    class ViewHolder {
        public TextView hongwai_BT;

    }

}
