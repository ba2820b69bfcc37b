/*
 * Binds condition entities into a RecyclerView, one title row each, using the inflater, list and
 * click wiring of BaseListAdapter. Each row shows the entity's condition names, cut to ten
 * characters.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhaoduEntity;

import java.util.List;

public class ZhaoduShuxingAdapter extends BaseListAdapter<ZhaoduEntity>{

    public ZhaoduShuxingAdapter(Context context, List<ZhaoduEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_title_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ZhaoduEntity model = list.get(position);
        TextView tv = ViewHolder.get(holder.itemView, R.id.titleTV);
        String name = model.getTiaojianNames();
        // Names longer than ten characters become the first ten plus "...". A twelve-character
        // name shows ten characters and the dots, while a ten-character name shows unchanged. A
        // null name is set as is.
        if(name != null && name.length() > 10){
            name = name.substring(0, 10) + "...";
        }
        tv.setText(name);
        // Row clicks go through the base adapter's internal click handling with this position and
        // no extra tag.
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount(){
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }
}
