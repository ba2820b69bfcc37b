/*
 * Adapts a list of SignalEntity records to signal-query rows and hands all view work to
 * ChaxunXinhaoItemView. On first inflation, the item view finds its children through init and is
 * stored as the row's tag. Every call then binds the current entity to it, so bind alone refills a
 * recycled row. A null list yields no rows.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.view.ChaxunXinhaoItemView;

import java.util.List;

/**
 * 查询信号的适配器
 */
public class ChaxunXinhaoAdapter extends BaseAdapter {

    private Context context;
    private List<SignalEntity> list;

    public List<SignalEntity> getList() {
        return list;
    }

    public void setList(List<SignalEntity> list) {
        this.list = list;
    }

    public ChaxunXinhaoAdapter(Context context, List<SignalEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ChaxunXinhaoItemView viewHolder;
        if (convertView == null) {
            // Inflated with no parent, then linked to its holder through init; recycled rows skip
            // both steps.
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_chaxun_xinhao, null);
            viewHolder = new ChaxunXinhaoItemView(this.context);
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChaxunXinhaoItemView) convertView.getTag();
        }
        SignalEntity signalEntity = this.list.get(position);

        viewHolder.bind(signalEntity);
        return convertView;
    }
}
