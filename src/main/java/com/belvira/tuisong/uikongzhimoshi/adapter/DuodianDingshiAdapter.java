/*
 * Binds a list of DingshiqiDuodianEntity timer entries to RecyclerView rows through
 * BaseListAdapter, which supplies the inflater, the list and the click wiring. Each bind fills the
 * time, repeat and scene texts and the type icon. It then switches the row between an editing look
 * and a normal look according to the item's UIflag.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uikongzhimoshi.entity.DingshiqiDuodianEntity;

import java.util.List;

public class DuodianDingshiAdapter extends BaseListAdapter<DingshiqiDuodianEntity> {


    public DuodianDingshiAdapter(Context context, List<DingshiqiDuodianEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the inflater does not apply the layout root's own layout_ attributes.
        View view = mInflater.inflate(R.layout.item_moshi_duodiandingshi, null);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingshiqiDuodianEntity item = list.get(position);
        TextView shijianTV = ViewHolder.get(holder.itemView, R.id.shijianTV);
        TextView chongfuTV = ViewHolder.get(holder.itemView, R.id.chongfuTV);
        TextView ChangjingTV = ViewHolder.get(holder.itemView, R.id.ChangjingTV);
        ImageView leixingIV = ViewHolder.get(holder.itemView, R.id.leixingIV);
        LinearLayout shoukongLL = ViewHolder.get(holder.itemView, R.id.shoukongLL);
        ImageView shanchuIV = ViewHolder.get(holder.itemView, R.id.shanchuIV);

        shijianTV.setText(item.getTimeName());//时间
        chongfuTV.setText(item.getRepeatName());//重复
        ChangjingTV.setText(item.getSceneName());//场景
        leixingIV.setImageResource(item.getImageIDOnTimerType());//定时器类型
        // UIflag 1 shows the delete icon and hides shoukongLL; any other value, such as 0, hides
        // the delete icon and shows shoukongLL.
        if (item.getUIflag() == 1) {//编辑状态
            shanchuIV.setVisibility(View.VISIBLE);
            shoukongLL.setVisibility(View.GONE);
        } else {
            shanchuIV.setVisibility(View.GONE);
            shoukongLL.setVisibility(View.VISIBLE);
        }

        // Passes the row view and its current position to the base class's
        // addInternalClickListener, with null as the third argument.
        addInternalClickListener(holder.itemView, position, null);


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return null == list ? 0 : list.size();
    }


}
