/*
 * Binds each exitm item as a row that shows its name and, when present, its weizhi text. A row is
 * styled as selected when stateflag is 1, and a marker image is shown when isflag is set. Spacer
 * views above and below are shown only at the list edges.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class QiehuanNewAdapter extends BaseListAdapter<exitm> {

    public QiehuanNewAdapter(Context context, List<exitm> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_view_qiehuan_fangjian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        exitm exitm = list.get(position);
        TextView shijianTV = ViewHolder.get(holder.itemView, R.id.shijianTV);
        TextView chongfuTV = ViewHolder.get(holder.itemView, R.id.chongfuTV);
        LinearLayout xuanzeLL = ViewHolder.get(holder.itemView, R.id.xuanzeLL);
        View top = ViewHolder.get(holder.itemView, R.id.top);
        View bottom = ViewHolder.get(holder.itemView, R.id.bottom);
        ImageView icon = ViewHolder.get(holder.itemView, R.id.icon);
        ImageView imageView = ViewHolder.get(holder.itemView, R.id.imageView);

        shijianTV.setText(exitm.name);
        String weizhi = exitm.weizhi;
        // The weizhi text is hidden when it is empty or is the literal text "null" in any letter
        // case.
        if (StringTool.getIsNull(weizhi) || "null".equalsIgnoreCase(weizhi)) {
            chongfuTV.setVisibility(View.GONE);
        } else {
            chongfuTV.setText(weizhi);
            chongfuTV.setVisibility(View.VISIBLE);
        }

        // A stateflag of 1 gives a selected background, a white bold name and a white icon. Any
        // other value clears the background with resource 0 and restores normal text and the
        // default icon, so a recycled row does not keep the selected look.
        if (exitm.getStateflag() == 1) {
            xuanzeLL.setBackgroundResource(R.drawable.mybeijing_xuanze_new);
            shijianTV.setTextColor(mContext.getResources().getColor(R.color.baisewenzi));
            shijianTV.setTypeface(null, Typeface.BOLD);
            icon.setImageResource(R.drawable.ic_fangjian_tubiao_bai);
            chongfuTV.setTextColor(mContext.getResources().getColor(R.color.bi_EBEEF3));
        } else {
            shijianTV.setTextColor(mContext.getResources().getColor(R.color.bi_878DA2));
            shijianTV.setTypeface(null, Typeface.NORMAL);
            xuanzeLL.setBackgroundResource(0);
            icon.setImageResource(R.drawable.ic_fangjian_tubiao);
            chongfuTV.setTextColor(mContext.getResources().getColor(R.color.bi_B0B8C9));
        }

        if (exitm.isflag) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Both spacers are hidden first because recycled rows keep their old visibility. bottom
        // shows only on the last row and top on positions 0 and 1. For example, a one-item list
        // shows both spacers on its only row.
        top.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
        if (position == list.size() - 1) {
            bottom.setVisibility(View.VISIBLE);
        }
        if (position == 0 || position == 1) {
            top.setVisibility(View.VISIBLE);
        }

        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }
}
