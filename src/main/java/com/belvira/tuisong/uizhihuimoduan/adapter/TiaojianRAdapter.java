/*
 * Binds TiaojianEntity records into RecyclerView rows inflated from item_moshi_list, showing each
 * entity's name and paramName. Row views are looked up through ViewHolder.get on each bind instead
 * of being kept in fields. Click handling is handed to BaseListAdapter's addInternalClickListener
 * with the row's root view and current position.
 */
package com.belvira.tuisong.uizhihuimoduan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uizhihuimoduan.listener.onRightItemClickListener;

import java.util.List;

public class TiaojianRAdapter extends BaseListAdapter<TiaojianEntity> {


    public TiaojianRAdapter(Context context, List<TiaojianEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied to
        // the row.
        View inflate = mInflater.inflate(R.layout.item_moshi_list, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        TiaojianEntity entity = list.get(position);
        TextView changjongitem_name_TV=(TextView)ViewHolder.get(viewHolder.itemView,R.id.changjongitem_name_TV);
        TextView dingshiqi_dazi_TextView =(TextView)ViewHolder.get(viewHolder.itemView,R.id.dingshiqi_dazi_TextView);
        LinearLayout changjing_LL=(LinearLayout)ViewHolder.get(viewHolder.itemView,R.id.changjing_LL);

        // On an empty name the text is cleared, so a recycled row does not keep its earlier name.
        if (!commonTool.getIsNull(entity.getName())) {
            changjongitem_name_TV.setText(entity.getName() + "");
        } else {
            changjongitem_name_TV.setText("");
        }

        dingshiqi_dazi_TextView.setText(entity.paramName + "");
        // Logs the position and name once per bind, so scrolling produces a line for each row
        // rebound.
        DebugLog.E_Z(position+"===="+entity.getName());
        addInternalClickListener(viewHolder.itemView, position, null);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder, reading list without a check,
        // from being called.
        return list == null ? 0 : list.size();
    }


    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
