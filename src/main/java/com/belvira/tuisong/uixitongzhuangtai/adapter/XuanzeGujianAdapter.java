/*
 * Shows firmware records in a RecyclerView, one card per record, with the file name, version,
 * batch, update date and display name copied straight from each FirwareEntity. A record whose
 * showflag is 1 keeps its row but has the card hidden. Inflation, the backing list and the click
 * wiring come from BaseListAdapter.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;

import java.util.List;

/**
 * 固件Adapter
 */
public class XuanzeGujianAdapter extends BaseListAdapter<FirwareEntity> {
    public XuanzeGujianAdapter(Context context, List<FirwareEntity> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_view_xuanzegujian, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FirwareEntity firwareEntity = list.get(position);
        TextView nameTV = ViewHolder.get(holder.itemView, R.id.nameTV);
        TextView banben_TVt = ViewHolder.get(holder.itemView, R.id.banben_TV);
        TextView xiangqingTV = ViewHolder.get(holder.itemView, R.id.xiangqingTV);
        TextView piciTV = ViewHolder.get(holder.itemView, R.id.piciTV);
        TextView shijianTV = ViewHolder.get(holder.itemView, R.id.shijianTV);
        CardView zhu_LL = ViewHolder.get(holder.itemView, R.id.zhu_LL);

        // Both branches run on every bind, so a holder reused from a hidden record shows its card
        // again; any showflag other than 1, including the default 0, keeps the card visible.
        if (firwareEntity.getShowflag() == 1) {
            zhu_LL.setVisibility(View.GONE);
        } else {
            zhu_LL.setVisibility(View.VISIBLE);
        }
        //名称
        nameTV.setText(firwareEntity.getFileName());
        //版本
        banben_TVt.setText(firwareEntity.getFirewareVersion());
        //批次
        piciTV.setText(firwareEntity.getProductionBatch());
        //时间
        shijianTV.setText(firwareEntity.getUpdateDate());
        //详情
        xiangqingTV.setText(firwareEntity.getFirewareName());
        // Every row, including one whose card is hidden, is passed to addInternalClickListener
        // with its position.
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }
}
