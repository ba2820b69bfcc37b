/*
 * Lists stored switch records, showing each one's device name, type text and device address in
 * three text views. getView inflates the row once and caches the three views in a holder on the
 * plain tag. On every call it writes the fields of the entity at that position. setList swaps the
 * backing list without notifying the view, and a null list yields no rows.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.List;

public class CunchuKaiguanAdapter extends BaseAdapter {

    private Context context;
    private List<SignalEntity> list;

    public List<SignalEntity> getList() {
		return list;
	}

	public void setList(List<SignalEntity> list) {
		this.list = list;
	}

	public CunchuKaiguanAdapter(Context context,
                                       List<SignalEntity> list) {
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

    public View getView(int position, View convertView, ViewGroup arg2) {

        houdview holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_qingchukaiguan, null);
            holder = new houdview();

            //设备
            holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            //回路信息
            holder.shebei_name_TV = ((TextView) convertView.findViewById(R.id.shebei_name_TV));
            //类型
            holder.leixing_TV = ((TextView) convertView.findViewById(R.id.leixing_TV));

            convertView.setTag(holder);
        } else {
            holder = (houdview) convertView.getTag();
        }

       // The entity is read without a null check, so every entry in the list must be non-null.
       final SignalEntity entity = list.get(position);

        holder.name_TV.setText(entity.dev_name);


        holder.leixing_TV.setText(entity.leixing);
        // The address comes from getDev_addr, while the name and type are read straight from
        // fields.
        holder.shebei_name_TV.setText(entity.getDev_addr());

        return convertView;
    }


    class houdview {
        private TextView name_TV;//设备
        private TextView shebei_name_TV;//回路信息
        private TextView leixing_TV;//类型
    }

}
