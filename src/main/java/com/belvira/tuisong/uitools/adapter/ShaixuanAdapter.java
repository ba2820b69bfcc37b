/*
 * Binds PaiXu_entity items into item_logdayin_shaixuan rows, each showing a name on a card and an
 * optional number badge. getView inflates a row only when none is recycled and caches the views
 * and their default text and card colors in a holder stored as the view tag. For each item it
 * first restores those defaults and then applies the item's color and seekBarnum, so a recycled
 * row never keeps another item's tint. updata swaps the backing list and triggers a redraw.
 */
package com.belvira.tuisong.uitools.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.tools.commonTool;

import java.util.List;

public class ShaixuanAdapter  extends BaseAdapter {
    private Context context ;
    private List<PaiXu_entity> list;
    public ShaixuanAdapter(Context context,
                           List<PaiXu_entity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is held by reference and must not be null, since its size is read directly.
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
        houdview houdview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_logdayin_shaixuan, null);
            houdview = new houdview();
            houdview.name_TV = (TextView) convertView.findViewById(R.id.name_TV);
            houdview.numTV = (TextView) convertView.findViewById(R.id.numTV);
            houdview.cardview = (CardView) convertView.findViewById(R.id.cardview);
            // Default text and card colors are read once from the freshly inflated layout and
            // reused as the reset values for every later bind of this row.
            houdview.defaultTextColors = houdview.name_TV.getTextColors();
            houdview.defaultCardColors = houdview.cardview.getCardBackgroundColor();
            convertView.setTag(houdview);
        } else{
            houdview = (houdview)convertView.getTag();
        }
        PaiXu_entity item = list.get(position);
        // The defaults are restored before looking at the item, because the branches below only
        // apply a color and never undo one.
        houdview.name_TV.setTextColor(houdview.defaultTextColors);
        houdview.cardview.setCardBackgroundColor(houdview.defaultCardColors);
        if(!commonTool.getIsNull(item.name)){
            houdview.name_TV.setText(""+item.name);
            // A color of 0 means no color resource, so both the text and the card keep their
            // default color.
            if(item.getColor()!=0){
                houdview.name_TV.setTextColor(context.getResources().getColor(item.getColor()));
                houdview.cardview.setCardBackgroundColor(context.getResources().getColor(item.getColor()));
            }
        }else{
            houdview.name_TV.setText("");
        }
        // Any nonzero seekBarnum, negative ones included, shows the badge, so 5 shows "5" and 0
        // hides it.
        if(item.seekBarnum!=0){
            houdview.numTV.setVisibility(View.VISIBLE);
            houdview.numTV.setText(item.seekBarnum+"");
        }else{
            houdview.numTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views and their original colors, and is attached with setTag for reuse.
     */
    class houdview {
        private TextView name_TV;
        private TextView numTV;
        private CardView cardview;
        private ColorStateList defaultTextColors;
        private ColorStateList defaultCardColors;
    }

    //更新数据
    public void updata(List<PaiXu_entity> list) {
        // The new list replaces the old reference, and notifyDataSetChanged makes the view rebind
        // its rows from it.
        this.list = list;
        notifyDataSetChanged();
    }
}
