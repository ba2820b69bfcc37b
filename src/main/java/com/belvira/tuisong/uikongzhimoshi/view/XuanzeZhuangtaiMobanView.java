/*
 * Offers a two-column grid of state templates built from the parallel arrays zhuangtaimoban
 * (names) and zhuangtaimobanshuomings (descriptions). A tapped template is passed to the listener
 * set through setKongzhiquyuListener.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.tuisong.uikongzhimoshi.adapter.MoshiTianjiaAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;

import java.util.ArrayList;
import java.util.List;

public class XuanzeZhuangtaiMobanView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context context;
    private List<MoshiEntity> list;
    private GridView add_gridview;
    private MoshiTianjiaAdapter moshiTianjiaAdapter;
    private TianjiaMoshiView.KongzhiquyuListener kongzhiquyuListener;

    public XuanzeZhuangtaiMobanView(@NonNull Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_tianjia_moshi, this);
        add_gridview = (GridView) findViewById(R.id.add_gridview);
        initdata();
        click();
    }

    private void initdata() {
        list = new ArrayList<>();
        String[] temStrings = context.getResources().getStringArray(R.array.zhuangtaimoban);
        String[] beizhuStrings = context.getResources().getStringArray(R.array.zhuangtaimobanshuomings);
        // The description array must have at least as many entries as the name array, or the
        // lookup by index throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < temStrings.length; i++) {
            MoshiEntity entity = new MoshiEntity();
            entity.setName(temStrings[i]);
            entity.setShuoming(beizhuStrings[i]);
            // An entry's type is its array index, except index 5, which gets 129, and index 7,
            // which gets 130. For example, index 6 keeps type 6.
            if (i == 5)
                entity.setType(129);
            else if (i == 7)
                entity.setType(130);
            else entity.setType(i);
            list.add(entity);
        }
        moshiTianjiaAdapter = new MoshiTianjiaAdapter(context, list);
        add_gridview.setAdapter(moshiTianjiaAdapter);
        add_gridview.setOnItemClickListener(this);
        add_gridview.setNumColumns(2);
    }

    private void click() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps are dropped, and positions outside the list are ignored.
        if (kongzhiquyuListener != null && list != null && position < list.size()) {
            kongzhiquyuListener.monItemClick(list.get(position));
        }
    }

    public void setKongzhiquyuListener(TianjiaMoshiView.KongzhiquyuListener kongzhiquyuListener) {
        this.kongzhiquyuListener = kongzhiquyuListener;
    }
}
