/*
 * Shows a RecyclerView list of FormItemEntity rows, each with a name label and a content value
 * that is either read-only text or placed in an edit field, depending on the item's flag. Rows
 * come from the list handed to the BaseListAdapter superclass, and each bound row is passed to
 * addInternalClickListener with its position.
 */
package com.belvira.shengchan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.shengchan.entity.FormItemEntity;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class FormAdapter extends BaseListAdapter<FormItemEntity> {

    public FormAdapter(Context context, List<FormItemEntity> list) {
        super(context, list);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = mInflater.inflate(R.layout.item_form, null);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FormItemEntity entity = list.get(position);
        TextView nameTV = ViewHolder.get(holder.itemView, R.id.nameTV);
        TextView neirong_TV = ViewHolder.get(holder.itemView, R.id.neirong_TV);
        TextView editET = ViewHolder.get(holder.itemView, R.id.editET);
        nameTV.setText(entity.getName());
        // Flag 0 selects the read-only text; any other value, such as 1 or -1, selects the edit
        // field. Both visibilities are set on every bind because a recycled row keeps whatever
        // state its previous item left.
        if (entity.getFlag() == 0) {
            editET.setVisibility(View.GONE);
            neirong_TV.setVisibility(View.VISIBLE);
            neirong_TV.setText(entity.getNeirong());
        } else {
            editET.setVisibility(View.VISIBLE);
            neirong_TV.setVisibility(View.GONE);
            editET.setText(entity.getNeirong());
        }
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return list == null ? 0 : list.size();
    }

}
