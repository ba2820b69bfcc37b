/*
 * Renders GatewayEntity rows in the item_piliangshengji_wanguan layout. Each row shows a house
 * name, an address, an optional selection mark and one state indicator. The state code decides
 * which of the progress bar, SwitchButton or error text is visible, and kaiguan sets the switch
 * position. updata replaces the backing list and redraws the rows, and each bind registers the
 * base adapter's click handling for its position.
 */
package com.belvira.tuisong.uizhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.ui.SwitchButton;

import java.util.List;

public class RizhiAdapter extends BaseListAdapter<GatewayEntity> {
    public RizhiAdapter(Context context, List<GatewayEntity> list) {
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
        SwitchButton switchButton = ViewHolder.get(holder.itemView, R.id.switchButton);
        ProgressBar mprogress = ViewHolder.get(holder.itemView, R.id.mprogress);
        TextView errorTV = ViewHolder.get(holder.itemView, R.id.errorTV);
        TextView xuanzhongTV = ViewHolder.get(holder.itemView, R.id.xuanzhongTV);

        int state = s.getState();
        // 0 hides all three indicators; 1 shows only the switch; 2 and 3 share a branch showing
        // the UIWeichaxun error text; 4 shows only the progress bar. Values outside these cases
        // change none of the three views.
        switch (state) {
            case 0:
                mprogress.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                errorTV.setVisibility(View.GONE);
                break;
            case 1:
                mprogress.setVisibility(View.GONE);
                switchButton.setVisibility(View.VISIBLE);
                errorTV.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                mprogress.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(R.string.UIWeichaxun);
                break;
            case 4:
                    mprogress.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.GONE);
                    errorTV.setVisibility(View.GONE);
                break;
        }
        // Only a xuanzeflag of exactly 1 shows xuanzhongTV; any other value hides it.
        if(s.getXuanzeflag() == 1){
            xuanzhongTV.setVisibility(View.VISIBLE);
        }else{
            xuanzhongTV.setVisibility(View.GONE);
        }

        // The position is set even when the state hides the switch, so it already matches kaiguan
        // when a later state shows it. 0 means off, and any non-zero value means on.
        if(s.getKaiguan() == 0){
            switchButton.setToggleOff();
        }else{
            switchButton.setToggleOn();
        }

        name_TV.setText(s.getHouseName());

        // When StringTool.getIsNull reports the address, the ui_null string resource is shown in
        // its place.
        if (StringTool.getIsNull(s.getAddress()))
            addr_TV.setText(R.string.ui_null);
        else
            addr_TV.setText(s.getAddress());
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be built or updated with null without
        // failing.
        return list == null ? 0 : list.size();
    }

    //设置值
    public void updata(List<GatewayEntity> arrays) {
        list = arrays;
        notifyDataSetChanged();
    }
}
