/*
 * Fills a grid of TV keypad buttons, each a round TextView built in code that shows the key's
 * name, or a return arrow for the return key. Cells come back from the grid for reuse, so only the
 * text changes per position.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.tuisong.entity.DianshiAnniuEntity;

import java.util.List;

/**
 * 电视数字键盘：每个按键是一个圆形按钮，显示按键名称，返回键显示返回箭头。
 * The buttons are built in code.
 */
public class AnniuAdapter extends BaseAdapter {
    private Context context;
    private List<DianshiAnniuEntity> list;

    public AnniuAdapter(Context context, List<DianshiAnniuEntity> list) {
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
     * Truncates to whole pixels: dp(56) at density 2.0 gives 112 px, and at 1.5 gives 84.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView anniu;
        if (convertView == null) {
            anniu = new TextView(context);
            // AbsListView.LayoutParams is the kind a grid expects for its cells, making each cell
            // a fixed 56 by 56 dp square.
            anniu.setLayoutParams(new AbsListView.LayoutParams(dp(56), dp(56)));
            anniu.setGravity(Gravity.CENTER);
            anniu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            anniu.setTextColor(Color.WHITE);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#3D3D3D"));
            anniu.setBackground(bg);
            convertView = anniu;
        } else {
            // A recycled view is always one of these TextViews, since this adapter creates no
            // other kind.
            anniu = (TextView) convertView;
        }
        DianshiAnniuEntity entity = list.get(position);
        if (entity.isIsfanhui()) {
            anniu.setText("\u21B5");
        } else {
            anniu.setText(entity.getName());
        }
        return convertView;
    }
}
