/*
 * Binds ChangyongEntity rows to a RecyclerView in two modes chosen by UIflag. When UIflag is 1,
 * the row shows the sort and delete icons and hides the arrow and the switch. Otherwise type 1
 * shows a SwitchButton set from isOpen, and every other type shows the arrow. Each path sets the
 * visibility of all four controls, so recycled rows stay consistent. Clicks go through the base
 * class's addInternalClickListener.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;
import com.belvira.ui.SwitchButton;

import java.util.List;

public class ChangyongAdapter extends BaseListAdapter<ChangyongEntity> {
    public ChangyongAdapter(Context context, List<ChangyongEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_view_changyong, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChangyongEntity t = list.get(position);
        TextView nameTV = ViewHolder.get(holder.itemView, R.id.nameTV);
        ImageView jiantouIV = ViewHolder.get(holder.itemView, R.id.jiantouIV);
        ImageView paixuIV = ViewHolder.get(holder.itemView, R.id.paixuIV);
        ImageView shanchuIV = ViewHolder.get(holder.itemView, R.id.shanchuIV);
        SwitchButton switchButton = ViewHolder.get(holder.itemView, R.id.switchButton);

        nameTV.setText(t.getName());
        // In UIflag-1 mode the switch is hidden but its toggle state is not reset, so it keeps the
        // state from the holder's previous bind.
        if (t.UIflag == 1) {
            jiantouIV.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            paixuIV.setVisibility(View.VISIBLE);
            shanchuIV.setVisibility(View.VISIBLE);
        } else {
            if (t.getType() == 1) {
                switchButton.setVisibility(View.VISIBLE);
                jiantouIV.setVisibility(View.GONE);
                // The toggle is set on every bind of a type-1 row because the holder may come from
                // a row with the opposite state.
                if (t.isOpen) {
                    switchButton.setToggleOn();
                } else {
                    switchButton.setToggleOff();
                }
            } else {
                switchButton.setVisibility(View.GONE);
                jiantouIV.setVisibility(View.VISIBLE);
            }
            paixuIV.setVisibility(View.GONE);
            shanchuIV.setVisibility(View.GONE);
        }

        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }
}
