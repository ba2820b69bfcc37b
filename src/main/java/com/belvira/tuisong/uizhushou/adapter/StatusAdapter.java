/*
 * Shows GatewayEntity rows in the item_piliangshengji_wanguan layout, with a house name, an
 * address and a coloured status label or progress bar picked by the state code. Unlike the other
 * gateway adapters here, it also handles states 11 and 12 and colours the label per state. updata
 * replaces the list and redraws the rows, and each bind registers the base adapter's click
 * handling with its position.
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

import java.util.List;

public class StatusAdapter extends BaseListAdapter<GatewayEntity> {
    public StatusAdapter(Context context, List<GatewayEntity> list) {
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
        ProgressBar mprogress = ViewHolder.get(holder.itemView, R.id.mprogress);
        TextView errorTV = ViewHolder.get(holder.itemView, R.id.errorTV);

        int state = s.getState();
        //查询状态
        switch (state) {
            case 0:
                mprogress.setVisibility(View.GONE);
                errorTV.setVisibility(View.GONE);
                break;
            case 1:
                mprogress.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(R.string.ui_zhengchang);
                errorTV.setTextColor(mContext.getResources().getColor(R.color.lvse));
                break;
            case 2:
            case 3:
                mprogress.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(R.string.UILixianTishi);
                errorTV.setTextColor(mContext.getResources().getColor(R.color.bi_99A3B5));
                break;
            case 4:
                mprogress.setVisibility(View.VISIBLE);
                errorTV.setVisibility(View.GONE);
                break;
            // States 11 and 12 use the same codes as errorflag in StatusErrorAdapter, which shows
            // the detail for those two cases.
            case 11:
                mprogress.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(R.string.UIShebeiGuzhang);
                errorTV.setTextColor(mContext.getResources().getColor(R.color.firebrick));
                break;
            case 12:
                mprogress.setVisibility(View.GONE);
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(R.string.UIXinhaoBudabiao);
                errorTV.setTextColor(mContext.getResources().getColor(R.color.chocolate));
                break;
        }

        // The name is set unconditionally, while the address below falls back to the ui_null text
        // when StringTool.getIsNull flags it.
        name_TV.setText(s.getHouseName());

        if (StringTool.getIsNull(s.getAddress()))
            addr_TV.setText(R.string.ui_null);
        else
            addr_TV.setText(s.getAddress());
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    //设置值
    public void updata(List<GatewayEntity> arrays) {
        // The given list becomes the backing list, and notifyDataSetChanged redraws all rows.
        list = arrays;
        notifyDataSetChanged();
    }


}
