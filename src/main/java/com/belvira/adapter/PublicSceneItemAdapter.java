/*
 * Shows each HouseDeviceEntity as a cell holding its name and a state text. The text comes from
 * StateUtil.getState, which is given the entity's status and its actType parsed as hexadecimal. A
 * null list gives zero cells, and updateList swaps the list and refreshes the view.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.HouseDeviceEntity;
import com.belvira.tuisong.tools.StateUtil;

import java.util.List;

public class PublicSceneItemAdapter extends BaseAdapter {
    private Context context;
    private List<HouseDeviceEntity> list;

    public PublicSceneItemAdapter(Context context, List<HouseDeviceEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(List<HouseDeviceEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning zero for a null list lets SceneHouseTitleAdapter build this adapter with null
        // and fill it later.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give no per-position data, so callers must read entities from
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.jichu_item_scene_device,null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV = convertView.findViewById(R.id.nameTV);
            viewHolder.neirong_TV = convertView.findViewById(R.id.neirong_TV);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The entity is read by position from the current list, which updateList may have replaced
        // since the last bind.
        HouseDeviceEntity entity = list.get(position);
        // For a null entry nothing is set, so a recycled view keeps the texts of the row it showed
        // before.
        if (entity != null){
            viewHolder.nameTV.setText(entity.getName());
            try {
                // actType is parsed as hexadecimal, so "1A" gives 26. If parsing or state lookup
                // fails, the exception is caught and the state text is cleared. The name is
                // already set by then.
                int chanType = Integer.parseInt(entity.getActType(), 16);
                String status = entity.getStatus();
                String value = StateUtil.getState(context, status, chanType);


                viewHolder.neirong_TV.setText(value);

            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.neirong_TV.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder{
        public TextView nameTV;
        public TextView neirong_TV;
    }
}
