/*
 * RecyclerView adapter with one item per SceneHouseEntity. Each item shows the house name and a
 * GridView of the house's devices, filled through a PublicSceneItemAdapter. Every holder sizes its
 * container to four fifths of the app height.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.PhoneTools;
import com.belvira.tuisong.entity.SceneHouseEntity;

import java.util.List;

public class SceneHouseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SceneHouseEntity> list;

    public SceneHouseAdapter(Context context, List<SceneHouseEntity> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jichu_item_changjing_fangjian,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        myViewHolder.textView.setText(list.get(position).getHousename());

        // A new inner adapter is built on each bind, so the grid always shows the devices of the
        // entity now at this position.
        PublicSceneItemAdapter adapter = new PublicSceneItemAdapter(context,list.get(position).getHouseDeviceEntityList());
        myViewHolder.listView.setAdapter(adapter);
        // Tablets get two columns; on other devices the column count is left as the layout or an
        // earlier bind set it.
        if(PhoneTools.isTablet(context.getApplicationContext())){
            myViewHolder.listView.setNumColumns(2);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no items.
        return list == null ? 0 : list.size();
    }

    /**
     * Inner (non-static) class because the constructor reads the adapter's context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public GridView listView;
        public LinearLayout zhu_LL;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.nameTV);
            listView = itemView.findViewById(R.id.listView);
            zhu_LL = itemView.findViewById(R.id.zhu_LL);
            // Example: an app height of 2000 gives 2000/5 = 400, times 4 = 1600 pixels for zhu_LL.
            int height = PhoneTools.getAPPheight(context.getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height/5*4);
            zhu_LL.setLayoutParams(layoutParams);
        }
    }
}
