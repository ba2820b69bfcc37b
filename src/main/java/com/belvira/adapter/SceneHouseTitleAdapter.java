/*
 * Provides ViewPager pages, one per SceneHouseEntity, using the same layout as SceneHouseAdapter.
 * Each page holds a GridView of the house's devices through its own PublicSceneItemAdapter, and
 * item clicks in every grid go to one shared listener. MyViewHolder only groups a page's views and
 * is not attached to a RecyclerView. addAll replaces the list with a copy without notifying.
 * Because getItemPosition is not overridden, the PagerAdapter default keeps already-built pages
 * after notifyDataSetChanged instead of rebuilding them.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.R;
import com.belvira.tools.PhoneTools;
import com.belvira.tuisong.entity.SceneHouseEntity;

import java.util.ArrayList;
import java.util.List;

public class SceneHouseTitleAdapter extends PagerAdapter {
    private Context context;
    private List<SceneHouseEntity> list;
    private AdapterView.OnItemClickListener listener;

    public SceneHouseTitleAdapter(Context context, List<SceneHouseEntity> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.jichu_item_changjing_fangjian, container, false);
        // A null list gives getCount zero, so this is only reached with a list set.
        SceneHouseEntity item = list.get(position);

        // A fresh holder and inner adapter are made for each page, and nothing keeps them once the
        // page is destroyed.
        SceneHouseTitleAdapter.MyViewHolder myViewHolder = new SceneHouseTitleAdapter.MyViewHolder(view);
        myViewHolder.textView.setText(item.getHousename());
        // updateList swaps in the house's device list and refreshes the grid built empty in the
        // holder.
        myViewHolder.adapter.updateList(list.get(position).getHouseDeviceEntityList());
        // The listener is copied into the grid when the page is created, so setListener affects
        // only pages created later.
        myViewHolder.listView.setOnItemClickListener(listener);
        if(PhoneTools.isTablet(context.getApplicationContext())){
            myViewHolder.listView.setNumColumns(2);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getPageTitle(int position) {
        return list.get(position).getHousename();
    }

    public void addAll(List<SceneHouseEntity> list) {
        this.list = new ArrayList<>(list);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public GridView listView;
        public LinearLayout zhu_LL;
        public TextView xuanzhongTV;
        private PublicSceneItemAdapter adapter;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.nameTV);
            listView = itemView.findViewById(R.id.listView);
            // Starts with a null list, meaning zero cells, until instantiateItem calls updateList;
            // zhu_LL and xuanzhongTV are never looked up and stay null.
            adapter = new PublicSceneItemAdapter(context, null);
            listView.setAdapter(adapter);

        }
    }
}
