/*
 * Shows a list of shezhi_huilu_entity rows in which a long press selects one row and reveals its
 * three action views (xiugai, tihuan, shanchu) on a changed background. The selection is kept in
 * each entity's islongclick flag and in the adapter's id field. getView redraws every row from
 * those flags, so the listeners only change the data and then call notifyDataSetChanged. tihuan
 * and xiugai start an activity with the row's entity in the extras, shanchu removes the row, and a
 * click on another row's body clears the selection.
 */
package com.belvira.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.Activity.shezhi_tihuanhuilu_Activity;
import com.belvira.Activity.shezhi_xiugaihuilu_Activity;
import com.belvira.R;
import com.belvira.entity.shezhi_huilu_entity;

import java.io.Serializable;
import java.util.ArrayList;

public class shezhi_huilu_adapter extends BaseAdapter {


    private Context context;
    private ArrayList<shezhi_huilu_entity> list;
    /**
     * Position of the row last long-pressed, or -1 when no row is selected; only a click on a
     * different row's body sets it back to -1.
     */
    private int id = -1;


    public shezhi_huilu_adapter(Context context, ArrayList<shezhi_huilu_entity> list) {
        this.context = context;
        // The list is held by reference, so shanchu removes entries from the caller's list as
        // well.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        houdview houd;
        // A null view means no recycled row is available, so the child views are looked up once
        // and cached in the tag; a recycled view reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_huilu_listview, null);
            houd = new houdview();
            houd.item_huilu_nameTV = (TextView) view.findViewById(R.id.item_huilu_nameTV);
            houd.item_huilu_tihuanTV = (TextView) view.findViewById(R.id.item_huilu_tihuanTV);
            houd.item_huilu_xiugaiTV = (TextView) view.findViewById(R.id.item_huilu_xiugaiTV);
            houd.item_huilu_shanchuTV = (TextView) view.findViewById(R.id.item_huilu_shanchuTV);
            houd.item_huilu_zhuLL = (LinearLayout) view.findViewById(R.id.item_huilu_zhuLL);
            view.setTag(houd);
        } else {
            houd = (houdview) view.getTag();
        }
        final shezhi_huilu_entity entity = list.get(position);
        houd.item_huilu_nameTV.setText("" + entity.name);

        // Both branches set every action view and the background, because a recycled view may
        // still show the state of the row it displayed before.
        if (entity.islongclick) {
            houd.item_huilu_xiugaiTV.setVisibility(View.VISIBLE);
            houd.item_huilu_tihuanTV.setVisibility(View.VISIBLE);
            houd.item_huilu_shanchuTV.setVisibility(View.VISIBLE);
            houd.item_huilu_zhuLL.setBackgroundResource(R.color.huisexiantiao);
        } else {
            houd.item_huilu_xiugaiTV.setVisibility(View.GONE);
            houd.item_huilu_tihuanTV.setVisibility(View.GONE);
            houd.item_huilu_shanchuTV.setVisibility(View.GONE);
            houd.item_huilu_zhuLL.setBackgroundResource(R.color.baise);
        }

        // Listeners are set again on every bind, so the captured position always matches the row
        // now shown.
        houd.item_huilu_zhuLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing every flag first keeps at most one row selected; e.g. long-pressing row
                // 3 while row 1 is selected sets row 1 to false and row 3 to true, then id becomes
                // 3.
                updata_islongclick(false);
                list.get(position).islongclick = true;
                id = position;
                notifyDataSetChanged();
                // Returning true consumes the long press, so the click listener on the same layout
                // does not also fire.
                return true;
            }
        });

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_huilu_shanchuTV:
                        // The later rows shift up by one, and the refresh rebinds them with their
                        // new positions.
                        list.remove(position);
                        notifyDataSetChanged();
                        break;
                    case R.id.item_huilu_tihuanTV:
                        // The flag is cleared before the entity goes into the extras, so the row
                        // is redrawn with its action views hidden.
                        list.get(position).islongclick = false;
                        Intent tihuan = new Intent(context, shezhi_tihuanhuilu_Activity.class);
                        Bundle bundle = new Bundle();
                        // The cast throws ClassCastException unless the entity class implements
                        // Serializable.
                        bundle.putSerializable("shezhi_huilu_entity", (Serializable) list.get(position));
                        tihuan.putExtras(bundle);
                        context.startActivity(tihuan);
                        notifyDataSetChanged();
                        break;
                    case R.id.item_huilu_xiugaiTV:
                        list.get(position).islongclick = false;
                        Intent xiugai = new Intent(context, shezhi_xiugaihuilu_Activity.class);
                        Bundle bundles = new Bundle();
                        bundles.putSerializable("shezhi_huilu_entity", (Serializable) list.get(position));
                        xiugai.putExtras(bundles);
                        context.startActivity(xiugai);
                        notifyDataSetChanged();
                        break;
                    case R.id.item_huilu_zhuLL:
                        // Nothing happens when no row is selected or when the selected row's own
                        // body is clicked.
                        if (id != -1) {
                            if (id != position) {
                                id = -1;
                                updata_islongclick(false);
                                notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
        houd.item_huilu_zhuLL.setOnClickListener(onclick);
        houd.item_huilu_xiugaiTV.setOnClickListener(onclick);
        houd.item_huilu_tihuanTV.setOnClickListener(onclick);
        houd.item_huilu_shanchuTV.setOnClickListener(onclick);

        return view;
    }


    private void updata_islongclick(boolean islongclick) {
        // Sets one value on every entity; it is called with false to drop the current selection
        // before a new one is made or when the selection is cleared.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).islongclick = islongclick;
        }
    }


    class houdview {
        private TextView item_huilu_nameTV, item_huilu_tihuanTV, item_huilu_xiugaiTV, item_huilu_shanchuTV;
        private LinearLayout item_huilu_zhuLL;
    }


}
