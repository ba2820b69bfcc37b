/*
 * Binds a list of BeiguangZhuangtaiEntity rows into list items, each showing a name TextView and a
 * BeiguangAnjianUI indicator. getView inflates a row only when no recycled view is passed in,
 * caches its two child views in a houdview holder stored as the view tag, and recycled rows reuse
 * that holder. Each bind copies the entity's name, its ZiProgress as the text grade and its
 * Progress as the spot grade. updata swaps in a new list and triggers a rebind.
 */
package com.belvira.tuisong.view.beiguang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.ui.BeiguangAnjianUI;

import java.util.ArrayList;
import java.util.List;

public class BeiguangZhuangtaiItemAdapter extends BaseAdapter {

    private Context context;
    private List<BeiguangZhuangtaiEntity> list;

    public BeiguangZhuangtaiItemAdapter(Context context, List<BeiguangZhuangtaiEntity> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // The list must be non-null; its size decides how many rows the list view asks for.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        houdview houdview;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_beiguang_zhuangtai_view, null);
            houdview = new houdview();
            houdview.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            houdview.beiguangAnjianUI = (BeiguangAnjianUI) convertView.findViewById(R.id.beiguangAnjianUI);
            convertView.setTag(houdview);
        } else {
            houdview = (houdview) convertView.getTag();
        }


        // Runs for both fresh and recycled rows, so all three values are written on every call to
        // replace what a recycled row showed.
        BeiguangZhuangtaiEntity beiguangZhuangtaiEntity = list.get(position);
        houdview.nameTV.setText(beiguangZhuangtaiEntity.getName());
        houdview.beiguangAnjianUI.setTextGrade(beiguangZhuangtaiEntity.getZiProgress());
        houdview.beiguangAnjianUI.setSpotGrade(beiguangZhuangtaiEntity.getProgress());

        return convertView;
    }

    public void updata(ArrayList<BeiguangZhuangtaiEntity> tag112) {
        // The adapter holds the given list itself, so getCount and getView read it directly from
        // now on.
        this.list = tag112;
        this.notifyDataSetChanged();
    }

    class houdview {
        private TextView nameTV;
        private BeiguangAnjianUI beiguangAnjianUI;
    }
}
