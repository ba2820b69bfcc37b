/*
 * Binds a list of ChangjingDuibiEntity rows to a RecyclerView and styles each row from the
 * entity's flag. Flag 0 shows the name in lvse with the ic_wancheng icon and hides the second
 * text. Flags 1 to 3 show the ic_shibai icon, the red gradient background and a visible second
 * text. Views are looked up through ViewHolder.get on every bind, and each row is registered with
 * the base class's addInternalClickListener at its position.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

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
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangjingDuibiEntity;

import java.util.List;

public class ChangjingShangbaoShzhiAdapter extends BaseListAdapter<ChangjingDuibiEntity> {
    public ChangjingShangbaoShzhiAdapter(Context context, List<ChangjingDuibiEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root's layout_* attributes from XML
        // are not applied against the RecyclerView.
        View v = mInflater.inflate(R.layout.item_view_changjing_shangbao_shezhi, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChangjingDuibiEntity t = list.get(position);
        TextView nameTV = ViewHolder.get(holder.itemView, R.id.nameTV);
        TextView wangguan_TV = ViewHolder.get(holder.itemView, R.id.wangguan_TV);
        ImageView iconIV = ViewHolder.get(holder.itemView, R.id.icon);
        LinearLayout zhuLL = ViewHolder.get(holder.itemView, R.id.zhu_LL);

        // Each case sets text, size and color on both text views, so a recycled row never keeps
        // another row's styling. Case 1 pairs the name with ui_null. Case 2 swaps the roles: the
        // name line shows ui_null at 14sp and the second line shows getWangguanname at 15sp. Case
        // 3 pairs the name with getPeizhixijie.
        switch (t.getFlag()) {
            case 0:
                nameTV.setTextSize(15);
                nameTV.setTextColor(mContext.getResources().getColor(R.color.lvse));
                nameTV.setText(t.getName());
                iconIV.setImageResource(R.drawable.ic_wancheng);
                // This view must be hidden here because a holder last bound with flag 1, 2 or 3
                // left it visible.
                wangguan_TV.setVisibility(View.GONE);
                zhuLL.setBackgroundResource(R.drawable.touming_jianbian_xianxing_lv);
                break;
            case 1:
                nameTV.setTextSize(15);
                nameTV.setTextColor(mContext.getResources().getColor(R.color.bi_3D3D3D));
                nameTV.setText(t.getName());
                iconIV.setImageResource(R.drawable.ic_shibai);
                wangguan_TV.setText(R.string.ui_null);
                wangguan_TV.setTextSize(14);
                wangguan_TV.setTextColor(mContext.getResources().getColor(R.color.ceshi));
                wangguan_TV.setVisibility(View.VISIBLE);
                zhuLL.setBackgroundResource(R.drawable.touming_jianbian_xianxing_hong);
                break;
            case 2:
                nameTV.setTextSize(14);
                nameTV.setTextColor(mContext.getResources().getColor(R.color.ceshi));
                nameTV.setText(R.string.ui_null);
                iconIV.setImageResource(R.drawable.ic_shibai);
                wangguan_TV.setText(t.getWangguanname());
                wangguan_TV.setTextSize(15);
                wangguan_TV.setTextColor(mContext.getResources().getColor(R.color.bi_3D3D3D));
                wangguan_TV.setVisibility(View.VISIBLE);
                zhuLL.setBackgroundResource(R.drawable.touming_jianbian_xianxing_hong);
                break;
            case 3:
                nameTV.setTextSize(15);
                nameTV.setTextColor(mContext.getResources().getColor(R.color.bi_3D3D3D));
                nameTV.setText(t.getName());
                iconIV.setImageResource(R.drawable.ic_shibai);
                wangguan_TV.setText(t.getPeizhixijie());
                wangguan_TV.setTextSize(14);
                wangguan_TV.setTextColor(mContext.getResources().getColor(R.color.ceshi));
                wangguan_TV.setVisibility(View.VISIBLE);
                zhuLL.setBackgroundResource(R.drawable.touming_jianbian_xianxing_hong);
                break;
            // Any other flag changes nothing, so the row keeps whatever the recycled holder last
            // displayed.
            default:
                break;
        }
        // Registered on every bind so that the listener carries the holder's current position
        // rather than the one from its first bind.
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }
}
