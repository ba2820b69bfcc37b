/*
 * Lists SignalEntity devices in the item_piliangshengji_wanguan layout, showing each device's name
 * and address. The errorflag picks an error label: fault codes (11) read a fault type from
 * dev_faults, and signal codes (12) show the rssi in dBm. updata swaps the backing list and
 * redraws the rows, and each bind registers the base adapter's click handling for its position.
 */
package com.belvira.tuisong.uizhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class StatusErrorAdapter extends BaseListAdapter<SignalEntity> {
    public StatusErrorAdapter(Context context, List<SignalEntity> list) {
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
        SignalEntity s = list.get(position);

        TextView name_TV = ViewHolder.get(holder.itemView, R.id.name_TV);
        TextView addr_TV = ViewHolder.get(holder.itemView, R.id.addr_TV);
        TextView errorTV = ViewHolder.get(holder.itemView, R.id.errorTV);
        name_TV.setText(s.dev_name);
        addr_TV.setText(s.getDev_addr());
        int errorflag = s.errorflag;
        // Only errorflag 11 and 12 write to errorTV; other values leave its text, colour and
        // visibility untouched.
        switch (errorflag) {
            case 11:
                int[] dev_faults = s.getDev_faults();
                // Index 1 of dev_faults picks the label: 0 gives UIGuzhang and 1 gives type_error,
                // each followed by a space. Other values leave the text as it was, but the colour
                // and visibility below still apply.
                switch (dev_faults[1]) {
                    case 0:
                        errorTV.setText(mContext.getString(R.string.UIGuzhang) + " ");
                        break;
                    case 1:
                        errorTV.setText(mContext.getString(R.string.type_error) + " ");
                        break;
                }
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setTextColor(mContext.getResources().getColor(R.color.firebrick));
                break;
            case 12:
                errorTV.setVisibility(View.VISIBLE);
                int rssi = s.getRssi();
                // -999 is treated as having no value and shows the ui_null text. Any other reading
                // prints as a number, for example -85 shows "-85dBm ".
                if (-999 == rssi) {
                    errorTV.setText(mContext.getString(R.string.ui_null) + " ");
                } else {
                    errorTV.setText(rssi + "dBm ");
                }
                errorTV.setTextColor(mContext.getResources().getColor(R.color.chocolate));
                break;

        }


        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    //设置值
    public void updata(List<SignalEntity> arrays) {
        list = arrays;
        notifyDataSetChanged();
    }
}
