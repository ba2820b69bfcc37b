/*
 * Binds ShengchanWuliuEntity records to RecyclerView rows showing product name, EPC, firmware
 * version, date, batch, operator and an operation status. The status text and colour come from the
 * record's operation type. Each bound row is handed to addInternalClickListener with its position.
 */
package com.belvira.shengchan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.shengchan.entity.ShengchanWuliuEntity;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class LogisticsAdapter extends BaseListAdapter<ShengchanWuliuEntity> {

    public LogisticsAdapter(Context context, List<ShengchanWuliuEntity> list) {
        super(context, list);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = mInflater.inflate(R.layout.item_shengchan_wuliu, null);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ShengchanWuliuEntity entity = list.get(position);
        TextView nameTV = ViewHolder.get(holder.itemView, R.id.nameTV);
        TextView epcTV = ViewHolder.get(holder.itemView, R.id.epcTV);
        TextView banben_TV = ViewHolder.get(holder.itemView, R.id.banben_TV);
        TextView zhuangtaiTV = ViewHolder.get(holder.itemView, R.id.zhuangtaiTV);
        TextView shijianTV = ViewHolder.get(holder.itemView, R.id.shijianTV);
        TextView caozuoTV = ViewHolder.get(holder.itemView, R.id.caozuoTV);
        TextView piciTV = ViewHolder.get(holder.itemView, R.id.piciTV);
        nameTV.setText(entity.getProductName());
        epcTV.setText("EPC:" + entity.getEpc());
        banben_TV.setText(entity.getFirewareVersion());
        shijianTV.setText(entity.getOperationDate());
        piciTV.setText(entity.getProductionBatch());
        // operationPerson is an int, so a record whose operator was never set shows 0 rather than
        // a blank.
        caozuoTV.setText("操作员：" + entity.getOperationPerson());
        // Matching ignores case and is called on the constant, so a null type does not throw, and
        // "in" and "IN" both take this branch. Only this branch uses the lvse colour.
        if ("In".equalsIgnoreCase(entity.getOpeartionType())) {
            zhuangtaiTV.setText("生产入库");
            zhuangtaiTV.setTextColor(mContext.getResources().getColor(R.color.lvse));
        } else if ("Upgrade".equalsIgnoreCase(entity.getOpeartionType())) {
            zhuangtaiTV.setText("固件升级");
            zhuangtaiTV.setTextColor(mContext.getResources().getColor(R.color.lanse));
        } else {
            zhuangtaiTV.setText("出库");
            zhuangtaiTV.setTextColor(mContext.getResources().getColor(R.color.lanse));
        }

        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

   
}
