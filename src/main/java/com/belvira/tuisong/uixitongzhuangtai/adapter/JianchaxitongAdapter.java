/*
 * Shows XitongJianceEntity check items in a RecyclerView. Each row has a name, a waiting spinner
 * or a status icon chosen by flag, and an optional message line. MyViewHolder looks up the four
 * views once when the holder is created, and onBindViewHolder casts each holder back to it to fill
 * them.
 */
package com.belvira.tuisong.uixitongzhuangtai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uixitongzhuangtai.entity.XitongJianceEntity;

import java.util.List;

public class JianchaxitongAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<XitongJianceEntity> list;

    public List<XitongJianceEntity> getList() {
        return list;
    }

    public void setList(List<XitongJianceEntity> list) {
        this.list = list;
    }

    public JianchaxitongAdapter(Context context, List<XitongJianceEntity> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the root's layout params but leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_xitong_jiance, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        XitongJianceEntity entity = list.get(position);
        // A null entity skips binding entirely, so the holder keeps whatever row it showed before.
        if (entity != null) {
            viewHolder.name_TV.setText(entity.getName());
            // Flag 0 hides both indicators, and flag 1 shows only the spinner. Flags 2 and 3 show
            // only the icon: tanhao for 3, ic_wancheng for 2. Any other flag leaves both
            // indicators as the recycled holder had them.
            switch (entity.getFlag()) {
                case 0://不用检查
                    viewHolder.dengdaiPB.setVisibility(View.GONE);
                    viewHolder.zhuangtaiIV.setVisibility(View.GONE);
                    break;
                case 1://等待中
                    viewHolder.dengdaiPB.setVisibility(View.VISIBLE);
                    viewHolder.zhuangtaiIV.setVisibility(View.GONE);
                    break;
                case 2://通过
                case 3://感叹号
                    viewHolder.dengdaiPB.setVisibility(View.GONE);
                    viewHolder.zhuangtaiIV.setVisibility(View.VISIBLE);
                    if (entity.getFlag() == 3) {
                        viewHolder.zhuangtaiIV.setImageResource(R.drawable.tanhao);
                    } else {
                        viewHolder.zhuangtaiIV.setImageResource(R.drawable.ic_wancheng);
                    }

                    break;
            }
            // A non-empty message is shown in chengse when the flag is 3 and in lvse otherwise. An
            // empty one hides the line, so no stale message from another row remains.
            if (!StringTool.getIsNull(entity.getErrorstr())) {
                viewHolder.yichangTV.setText(entity.getErrorstr());
                viewHolder.yichangTV.setVisibility(View.VISIBLE);
                if (entity.getFlag() == 3) {
                    viewHolder.yichangTV.setTextColor(context.getResources().getColor(R.color.chengse));
                } else {
                    viewHolder.yichangTV.setTextColor(context.getResources().getColor(R.color.lvse));
                }
            } else {
                viewHolder.yichangTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four row views found once in the constructor, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name_TV, yichangTV;
        public ProgressBar dengdaiPB;
        public ImageView zhuangtaiIV;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name_TV = itemView.findViewById(R.id.name_TV);
            yichangTV = itemView.findViewById(R.id.yichangTV);
            dengdaiPB = itemView.findViewById(R.id.dengdaiPB);
            zhuangtaiIV = itemView.findViewById(R.id.zhuangtaiIV);
        }
    }
}
