/*
 * Binds a list of iBeaconClass.iBeacon entries to RecyclerView rows, showing each entry's name and
 * Bluetooth address, and registers row clicks through the base adapter's addInternalClickListener
 * with the row position.
 */
package com.belvira.tuisong.uilanyapeiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.lanya.entity.iBeaconClass;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class LanyaShebeiAdapter extends BaseListAdapter<iBeaconClass.iBeacon> {
    public LanyaShebeiAdapter(Context context, List<iBeaconClass.iBeacon> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row is not attached here; RecyclerView attaches it
        // later.
        View view = mInflater.inflate(R.layout.item_view_lanya_sousuo, null);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        iBeaconClass.iBeacon mModel=list.get(position);

        TextView nameTV = ViewHolder.get(viewHolder.itemView, R.id.nameTV);
        TextView dizhi_TV = ViewHolder.get(viewHolder.itemView, R.id.dizhi_TV);

        nameTV.setText(mModel.name);
        dizhi_TV.setText(mModel.bluetoothAddress);

        // Registered again on every bind, so a recycled row reports its current position rather
        // than the one it was first bound to.
        addInternalClickListener(viewHolder.itemView,position,null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }
}
