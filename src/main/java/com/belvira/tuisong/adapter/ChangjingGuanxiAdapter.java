/*
 * Lists action-linkage entries, where each entry is either a section header or a normal row.
 * Entries with biaotiFlag above zero hide the row body and show only a title chosen from the entry
 * type. Other entries show name, description, and an icon and name colour chosen from the same
 * type. Types 2 and 3 get their own title, icon and colour, and every other type falls back to the
 * sensor ones. Row views are cached in a holder kept under a keyed tag and reused for recycled
 * rows.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.ChangjingGuanxiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作联动的适配器
 */
public class ChangjingGuanxiAdapter extends BaseAdapter {

    private Context context;
    private List<ChangjingGuanxiEntity> list;

    /**
     * A null list is replaced with an empty one, and updata does the same, so getCount, getItem
     * and getView do not meet a null list.
     */
    public ChangjingGuanxiAdapter(List<ChangjingGuanxiEntity> list,
                                  Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<ChangjingGuanxiEntity>();
        } else {
            this.list = list;
        }

    }

    /**
     * Swaps in the new data, with null treated as empty, and asks the list to redraw.
     */
    public void updata(List<ChangjingGuanxiEntity> list) {
        if (list == null) {
            this.list = new ArrayList<ChangjingGuanxiEntity>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {

        houdview holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_changjing_guanxi, null);
            holder = new houdview();

            holder.zhuLL = (LinearLayout) convertView.findViewById(R.id.zhuLL);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            holder.shuomingTV = (TextView) convertView
                    .findViewById(R.id.shuomingTV);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            // The holder is kept under a resource-id key rather than the plain tag, so the read in
            // the else branch must use the same key.
            convertView.setTag(R.id.name_item_kongzhi_TV, holder);

        } else {
            holder = (houdview) convertView
                    .getTag(R.id.name_item_kongzhi_TV);
        }

        ChangjingGuanxiEntity entity = list.get(position);

        if (entity != null) {
            // Both visibilities are set in each branch because a recycled row may have been a
            // header before, or the other way round.
            if (entity.getBiaotiFlag() > 0) {
                holder.zhuLL.setVisibility(View.GONE);
                holder.titleTV.setVisibility(View.VISIBLE);

                String biaoti = "";
                // Only types 2 and 3 have their own title; any other value, including 0 or 1,
                // takes the sensor title.
                switch (entity.getType()) {
                    default:
                        biaoti = context.getString(R.string.sensor);
                        break;

                    case 2:
                        biaoti = context.getString(R.string.UIDingshiqi);
                        break;

                    case 3:
                        biaoti = context.getString(
                                R.string.select_control_pattern_control_pattern);
                        break;
                }

                holder.titleTV.setText(biaoti);
            } else {
                holder.zhuLL.setVisibility(View.VISIBLE);
                holder.titleTV.setVisibility(View.GONE);


                holder.name_TV.setText(entity.getName());
                holder.shuomingTV.setText(entity.getShuoming());

                // Icon and text colour are set in every case because a recycled row may still
                // carry another type's styling.
                switch (entity.getType()) {
                    default:
                        //感应
                        holder.icon.setImageResource(R.drawable.wuyuanshuanglian);
                        holder.name_TV.setTextColor(
                                context.getResources().getColor(R.color.bi_2A2A2A));
                        break;
                    case 2:
                        //定时
                        holder.icon.setImageResource(R.drawable.i_dingshi);
                        holder.name_TV.setTextColor(
                                context.getResources().getColor(R.color.lanse));
                        break;
                    case 3:
                        //情景模式
                        holder.icon.setImageResource(R.drawable.sijianguangfu);
                        holder.name_TV.setTextColor(
                                context.getResources().getColor(R.color.lvse));
                        break;
                }
            }

        }

        //监听
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                int id = view.getId();

                switch (id) {

                    default:
                        break;
                }
            }
        };

        return convertView;
    }

    class houdview {
        private TextView titleTV, name_TV, shuomingTV;
        private LinearLayout zhuLL;
        private ImageView icon;
    }
}
