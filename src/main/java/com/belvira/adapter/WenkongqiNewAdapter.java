/*
 * Shows thermostat infrared keys as grid cells, each an icon above a name, built in code and
 * recycled through a ViewHolder. Each entry carries two faces, open and closed, and openflag
 * chooses which one the cell shows. Changing openflag and refreshing the adapter therefore
 * switches both the picture and the label.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.tuisong.entity.WenkongqiEntity;
import com.belvira.tuisong.entity.WenkongqiNewEntity;

import java.util.List;

/**
 * 温控器（红外）按键：每个按键有开、关两个样子，openflag 为 1 时显示开的图标和名称，否则显示关的。
 * The cells are built in code: an icon above its name.
 */
public class WenkongqiNewAdapter extends BaseAdapter {
    private Context context;
    private List<WenkongqiNewEntity> list;

    public WenkongqiNewAdapter(Context context, List<WenkongqiNewEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Truncates to whole pixels, e.g. dp(48) at density 1.5 gives 72 px, and dp(6) at density 1.75
     * gives 10.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(0, dp(6), 0, dp(6));
            viewholder = new ViewHolder();
            viewholder.icon = new ImageView(context);
            // Fixes the icon's view at 48 by 48 dp whatever the drawable's own size.
            layout.addView(viewholder.icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            viewholder.name = new TextView(context);
            viewholder.name.setGravity(Gravity.CENTER);
            viewholder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewholder.name.setTextColor(Color.DKGRAY);
            layout.addView(viewholder.name);
            convertView = layout;
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        WenkongqiNewEntity entity = list.get(position);
        // A null entry, or a null face, sets nothing on the cell's views.
        if (entity != null) {
            // Only openflag == 1 picks the open face; 0 and any other value, such as 2, show the
            // closed one.
            WenkongqiEntity show = entity.openflag == 1 ? entity.getWenkongkai() : entity.getWenkongguan();
            if (show != null) {
                // imageid must be a drawable resource id, because setImageResource loads it from
                // the app's resources.
                viewholder.icon.setImageResource(show.imageid);
                viewholder.name.setText(show.getName());
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
