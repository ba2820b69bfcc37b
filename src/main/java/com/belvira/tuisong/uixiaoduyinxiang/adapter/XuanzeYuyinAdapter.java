/*
 * Binds a list of huilu records to RecyclerView rows that show a name, the getDizhi text, an icon
 * picked by type and a selection background. Child views are looked up on each bind through
 * ViewHolder.get on the row's item view. Row clicks are handed to the base adapter through
 * addInternalClickListener with the bound position.
 */
package com.belvira.tuisong.uixiaoduyinxiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.List;

public class XuanzeYuyinAdapter extends BaseListAdapter<huilu> {

    public XuanzeYuyinAdapter(Context context, List<huilu> list) {
        super(context, list);
    }

    /**
     * Inflates with a null parent, so the layout's root params are not resolved against the
     * RecyclerView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //用ViewHolder获得view
        View view = mInflater.inflate(R.layout.item_view_xuanzeyuyin, null);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderaa, int position) {
        huilu huilu = list.get(position);
        TextView shijianTV = ViewHolder.get(holderaa.itemView, R.id.shijianTV);
        TextView chongfuTV = ViewHolder.get(holderaa.itemView, R.id.chongfuTV);
        CardView changjingLL = ViewHolder.get(holderaa.itemView, R.id.changjing_LL);
        LinearLayout xuanzeLL = ViewHolder.get(holderaa.itemView, R.id.xuanzeLL);
        ImageView icon = ViewHolder.get(holderaa.itemView, R.id.icon);
        shijianTV.setText(huilu.getName());
        chongfuTV.setText(huilu.getDizhi());

        // Only UItype 1 hides the changjing card; every other value shows it. Both branches are
        // set because recycled rows keep the last visibility.
        if (huilu.UItype == 1) {
            changjingLL.setVisibility(View.GONE);
        } else {
            changjingLL.setVisibility(View.VISIBLE);
        }
        // Type 0 gets the ic_yuyin icon and any other value, such as 1 or 2, gets ic_yinyue.
        if (huilu.type==0) {
            icon.setImageResource(R.drawable.ic_yuyin);
        } else {
            icon.setImageResource(R.drawable.ic_yinyue);
        }
        if (huilu.ispitch_on()) {
            xuanzeLL.setBackgroundResource(R.drawable.mybeijing_xuanze);
        } else {
            // Passing 0 clears the background, so a recycled row that was selected does not keep
            // the selection drawable.
            xuanzeLL.setBackgroundResource(0);
        }

        // Registers the row with the base adapter's click handling using the position bound now.
        addInternalClickListener(holderaa.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

}
