/*
 * Backs a ListView of huilu entries, showing each entry's name, its paramNames, and its dizhi
 * text. The dizhi view is hidden when StringTool.getIsNull is true for it. updata swaps in a new
 * list and refreshes the view.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;
import java.util.List;

public class Kaiguanjianweiadapter extends BaseAdapter {
    private List<huilu> list;

    private Context Context;

    public Kaiguanjianweiadapter(ArrayList<huilu> huilist, Context context) {
        super();
        Context = context;
        // A null list becomes an empty one so getCount and getView never touch null.
        if (huilist == null) {
            list = new ArrayList<huilu>();
        } else {
            list = huilist;
        }
    }

    /**
     * The given list itself is kept and not copied, and notifyDataSetChanged then redraws the
     * rows.
     */
    public void updata(ArrayList<huilu> huilist) {
        if (huilist == null) {
            list = new ArrayList<huilu>();
        } else {
            list = huilist;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed, so callers must look up a row's data by position in their own
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int p, View view, ViewGroup viewGroup) {
        houdview h = null;
        if (view == null) {
            // Inflating with a null parent drops the layout params declared on the XML root.
            view =  LayoutInflater.from(Context).inflate(R.layout.xuanze_item_kaiguan_jianwei,
                    null);
            h = new houdview();
            h.saomiaoitem_name_TV = (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
            h.saomiaoitem_leixing_TV = (TextView) view.findViewById(R.id.saomiaoitem_leixing_TV);
            h.saomiaoitem_dizhi_TV = (TextView) view.findViewById(R.id.saomiaoitem_dizhi_TV);
            // The holder is stored under a keyed tag, and the lookup below must use the same key.
            view.setTag(R.id.name_item_kongzhi_TV, h);
        } else {
            h = (houdview) view.getTag(R.id.name_item_kongzhi_TV);
        }
        huilu dictionary = list.get(p);
        // Concatenating with "" turns a non-String or null name into its text form.
        h.saomiaoitem_name_TV.setText(dictionary.getName() + "");
        h.saomiaoitem_dizhi_TV.setText(dictionary.paramNames);
        // The dizhi value is shown in the leixing view, while paramNames go to the dizhi view.
        if (StringTool.getIsNull(dictionary.getDizhi())) {
            h.saomiaoitem_leixing_TV.setVisibility(View.GONE);
        } else {
            h.saomiaoitem_leixing_TV.setVisibility(View.VISIBLE);
            h.saomiaoitem_leixing_TV.setText(dictionary.getDizhi());
        }
        return view;
    }

    /**
     * Caches the three text views per recycled row so findViewById runs only on inflation.
     */
    class houdview {
        private TextView saomiaoitem_name_TV;
        private TextView saomiaoitem_leixing_TV;
        private TextView saomiaoitem_dizhi_TV;
    }

}
