/*
 * Shows a checkbox list of tianjiahuilu_entity rows, where each row's image follows its
 * isxuanzhong flag and a tap on the row toggles that flag. updataall sets every flag at once. Both
 * paths redraw through notifyDataSetChanged, so the images change only in getView.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.tools.commonTool;

import java.util.ArrayList;

public class shezhi_quyutianjia_adapter extends BaseAdapter {

    private Context context;
    private ArrayList<tianjiahuilu_entity> list;

    public shezhi_quyutianjia_adapter(Context context, ArrayList<tianjiahuilu_entity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        houdview houd;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shezhi_quyutianjia, null);
            houd = new houdview();
            houd.item_tianjia_IV = (ImageView) view.findViewById(R.id.item_tianjia_IV);
            houd.item_tianjia_TV = (TextView) view.findViewById(R.id.item_tianjia_TV);
            houd.xuanzhong_tianjia_LL = (LinearLayout) view.findViewById(R.id.xuanzhong_tianjia_LL);
            view.setTag(houd);
        } else {
            houd = (houdview) view.getTag();
        }

        // The entity is captured as final, so the click listener, which is replaced on every bind,
        // toggles the row now shown.
        final tianjiahuilu_entity entity = list.get(position);

        if (entity.isxuanzhong) {
            houd.item_tianjia_IV.setImageResource(R.drawable.duigou);
        } else {
            houd.item_tianjia_IV.setImageResource(R.drawable.fuxuankuang);
        }

        // An empty text is set for a missing name, so a recycled row does not show the previous
        // entity's name.
        if (!commonTool.getIsNull(entity.name)) {
            houd.item_tianjia_TV.setText("" + entity.name);
        } else {
            houd.item_tianjia_TV.setText("");
        }
        houd.xuanzhong_tianjia_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag changes in the entity itself, so the caller's list holds the selection
                // after the redraw.
                entity.isxuanzhong = !entity.isxuanzhong;
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * true checks every row and false clears them all; an empty list only triggers a redraw.
     */
    public void updataall(boolean isonoff) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isxuanzhong = isonoff;
        }
        notifyDataSetChanged();
    }

    class houdview {

        private ImageView item_tianjia_IV;
        private TextView item_tianjia_TV;
        private LinearLayout xuanzhong_tianjia_LL;
    }
}
