/*
 * A RecyclerView adapter over huilu entries, built on BaseListAdapter, which supplies mInflater,
 * list and addInternalClickListener. Each bind finds the row views through ViewHolder.get and
 * hides the card for UItype 1. It then fills in the name, a type description, the address and the
 * selection checkbox. The checkbox is disabled when SCNFlag is 1.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TuisongAdapter extends BaseListAdapter<huilu> {

    private Context context;

    public TuisongAdapter(Context context, List<huilu> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params, while RecyclerView itself adds the view.
        View view = mInflater.inflate(R.layout.item_tuisong_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardView tuisong_item_LL = (CardView) ViewHolder.get(holder.itemView, R.id.tuisong_item_LL);
        CheckBox checkBox3 = (CheckBox) ViewHolder.get(holder.itemView, R.id.checkBox3);
        TextView name_tv = (TextView) ViewHolder.get(holder.itemView, R.id.saomiaoitem_name_TV);
        TextView leixing_tv = (TextView) ViewHolder.get(holder.itemView, R.id.saomiaoitem_leixing_TV);
        TextView dizhi_tv = (TextView) ViewHolder.get(holder.itemView, R.id.saomiaoitem_dizhi_TV);
        huilu item = list.get(position);
        if (item.UItype==1)
            tuisong_item_LL.setVisibility(View.GONE);
        else
            tuisong_item_LL.setVisibility(View.VISIBLE);
        name_tv.setText(item.getName() + "");
        // leixing holds a decimal number string that is converted to hex for the lookups. For
        // example, "33" parses to 33 and becomes "21". An empty leixing leaves the type text
        // blank. A non-numeric one would make parseInt throw.
        if (!commonTool.getIsNull(item.getLeixing())) {
            int type = Integer.parseInt(item.getLeixing());
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type)))
                dizhi_tv.setText(MY_Seguan_Tools.getTypeStr(Integer.toHexString(type)));
            else
                dizhi_tv.setText(ChannelType.GetChannelType_String(context, type) + "");
        } else {
            dizhi_tv.setText("");
        }
        // The address goes into the view with the leixing id, and the type text goes into the
        // dizhi view above.
        leixing_tv.setText(item.getDizhi() + "");
        checkBox3.setChecked(item.ispitch_on());
        if (item.SCNFlag==1)
            checkBox3.setEnabled(false);
        else
            checkBox3.setEnabled(true);
        // Row clicks are routed through the base class with the bound position and null as the
        // extra argument.
        addInternalClickListener(holder.itemView, position, null);
    }

    @Override
    public int getItemCount() {
        // A null list gives no items.
        return list == null ? 0 :list.size();
    }



    /**
     * Replaces the list reference and redraws every item.
     */
    public void updata(ArrayList<huilu> SceneSensorEntitys) {
        this.list= SceneSensorEntitys;
        notifyDataSetChanged();
    }


}
