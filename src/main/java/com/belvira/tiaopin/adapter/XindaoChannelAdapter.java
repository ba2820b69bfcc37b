/*
 * Binds each huilu in the list to one row of item_view_xindao_channel. The row shows the name, the
 * address, the type text from ChannelType and a check box that mirrors isnew(). A channel label
 * reads TiaopinUtil.getXindaoStr in one colour when xindaoType is set, or "未知" in grey when it is
 * 0. Clicks inside the row are handed to the base adapter's internal click listener with the row
 * position.
 */
package com.belvira.tiaopin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tiaopin.util.TiaopinUtil;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

/**
 * 选择通道Adapter
 *
 */
public class XindaoChannelAdapter extends BaseListAdapter<huilu> {

    public XindaoChannelAdapter(Context context, List<huilu> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the layout_ attributes on the item's root are not applied, so the row
        // uses the RecyclerView's default layout params.
        View itemView = mInflater.inflate(R.layout.item_view_xindao_channel, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        huilu s = list.get(position);

        TextView NameTV = ViewHolder.get(holder.itemView,R.id.NameTV); //名称
        TextView addrTV = ViewHolder.get(holder.itemView,R.id.addrTV);//地址
        TextView typeTV = ViewHolder.get(holder.itemView,R.id.typeTV);//类型
        TextView xindaoTV = ViewHolder.get(holder.itemView,R.id.xindaoTV);
        CheckBox xuanzeCB = ViewHolder.get(holder.itemView,R.id.xuanzeCB); //选择框

        NameTV.setText(s.getName());
        addrTV.setText(s.getDizhi());
        typeTV.setText(ChannelType.GetChannelType_String(mContext, s.type));
        // Every field is set again on each bind, so a recycled row never keeps the check state or
        // label of the item it showed before.
        xuanzeCB.setChecked(s.isnew());

        // A zero xindaoType means no channel has been recorded for this item yet, for example
        // before TiaopinUtil.zhixing sets it.
        if (s.xindaoType != 0){
            xindaoTV.setText(TiaopinUtil.getXindaoStr(s.xindaoType));
            xindaoTV.setTextColor(mContext.getResources().getColor(R.color.lvse));
        }else{
            xindaoTV.setText("未知");
            xindaoTV.setTextColor(mContext.getResources().getColor(R.color.bi_B0B8C9));
        }

        addInternalClickListener(holder.itemView, position, null);// 内部View点击事件
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }
}
