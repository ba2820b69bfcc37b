/*
 * Binds LogEntity records to RecyclerView rows inflated from item_logdayin_neirong. For each row,
 * onBindViewHolder reads the entity's flags to set the visibility and colours of the container,
 * name, signal, time and forward-count views, then registers the base adapter's click handling for
 * that position. updata swaps the whole backing list and redraws the rows.
 */
package com.belvira.tuisong.uizhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uitools.entity.LogEntity;

import java.util.List;

public class LogAdapter extends BaseListAdapter<LogEntity> {
    public LogAdapter(Context context, List<LogEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_logdayin_neirong, null);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogEntity s = list.get(position);
        LinearLayout zhu_LL = ViewHolder.get(holder.itemView, R.id.zhu_LL);
        TextView time_TV = ViewHolder.get(holder.itemView, R.id.time_TV);
        TextView name_TV = ViewHolder.get(holder.itemView, R.id.name_TV);
        TextView msg_TV = ViewHolder.get(holder.itemView, R.id.msg_TV);
        TextView rssiTV = ViewHolder.get(holder.itemView, R.id.rssiTV);
        TextView ZhuanfaTV = ViewHolder.get(holder.itemView, R.id.ZhuanfaTV);
        // Only a showflag of exactly 1 hides the zhu_LL container; 0 or any other value shows it.
        if (s.getShowflag() == 1) {
            zhu_LL.setVisibility(View.GONE);
        } else {
            zhu_LL.setVisibility(View.VISIBLE);
        }
        if (!commonTool.getIsNull(s.getName())) {
            name_TV.setText(s.getName() + "");
            // getColor() is passed to getResources().getColor, so it holds a colour resource id; 0
            // means none was given and the default bi_80000000 colour applies.
            if (s.getColor() != 0)
                name_TV.setTextColor(mContext.getResources().getColor(s.getColor()));
            else
                name_TV.setTextColor(mContext.getResources().getColor(R.color.bi_80000000));
        } else {
            name_TV.setText("");
        }
        if (!commonTool.getIsNull(s.getRssi())) {
            rssiTV.setVisibility(View.VISIBLE);
            rssiTV.setText(s.getRssi());
            // The text comes from getRssi() but the colour from getIntRssi(): -70 is above -82 and
            // gets huise, while exactly -82 or -90 get orangered.
            if (s.getIntRssi() > -82) {
                rssiTV.setTextColor(mContext.getResources().getColor(R.color.huise));
            } else {
                rssiTV.setTextColor(mContext.getResources().getColor(R.color.orangered));
            }
        } else {
            rssiTV.setVisibility(View.GONE);
        }
        if (s.getErrorflag() == 1) {
            time_TV.setTextColor(mContext.getResources().getColor(R.color.orangered));
        } else {
            time_TV.setTextColor(mContext.getResources().getColor(R.color.bi_B0B8C9));
        }
        // A count of 3 shows the UIZhuanfaStr text followed by "3"; zero or a negative count hides
        // the view.
        if (s.getZhuanfaNum() > 0) {
            ZhuanfaTV.setVisibility(View.VISIBLE);
            ZhuanfaTV.setText(mContext.getString(R.string.UIZhuanfaStr) + s.getZhuanfaNum());
        } else {
            ZhuanfaTV.setVisibility(View.GONE);
        }
        // Time and message are set on every bind, unlike name and rssi, which are guarded by the
        // null checks above.
        time_TV.setText(s.getTime());
        msg_TV.setText(s.getMsg());
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so updata(null) leaves the list with no rows instead of
        // throwing.
        return list == null ? 0 : list.size();
    }
    //设置值
    public void updata(List<LogEntity> arrays) {
        list = arrays;
        notifyDataSetChanged();
    }
}
