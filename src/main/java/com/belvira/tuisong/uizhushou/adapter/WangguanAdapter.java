/*
 * Lists GatewayEntity rows in the item_piliangshengji_wanguan layout, filling only the house name
 * and the address. The state, switch and progress views that other adapters drive are left as the
 * layout defines them. updata replaces the list and redraws the rows, and each bind registers the
 * base adapter's click handling for its position.
 */
package com.belvira.tuisong.uizhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;

import java.util.List;

public class WangguanAdapter extends BaseListAdapter<GatewayEntity> {
    public WangguanAdapter(Context context, List<GatewayEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_piliangshengji_wanguan, null);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GatewayEntity s = list.get(position);

        TextView name_TV = ViewHolder.get(holder.itemView, R.id.name_TV);
        TextView addr_TV = ViewHolder.get(holder.itemView, R.id.addr_TV);

        name_TV.setText(s.getHouseName());

        // When StringTool.getIsNull flags the address, the ui_null string resource is shown in its
        // place.
        if (StringTool.getIsNull(s.getAddress()))
            addr_TV.setText(R.string.ui_null);
        else
            addr_TV.setText(s.getAddress());

        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so updata(null) empties the list safely.
        return list == null ? 0 : list.size();
    }

    //设置值
    public void updata(List<GatewayEntity> arrays) {
        list = arrays;
        notifyDataSetChanged();
    }

}
