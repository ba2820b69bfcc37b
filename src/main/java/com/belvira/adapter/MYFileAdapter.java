/*
 * Backs a ListView of file-system entries. items gives a label for each row, where "goroot" and
 * "goparent" mark navigation rows, and paths gives each row's file path. The optional datas list
 * (fangjian) supplies a display name and a flag that shows a new marker. The row count comes from
 * paths, so items and datas are read at the same position and must be at least as long. A click on
 * each row's right-hand panel reports that row's position to shanchu_Listener. The isSelected and
 * isVisibility maps hold per-position state for callers and are not read by getView.
 */
package com.belvira.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.fangjian;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MYFileAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> items;
    private List<String> paths;
    /**
     * Keyed by row position; init fills it with false for each item, and setadata replaces it with
     * an empty map.
     */
    private Map<Integer, Boolean> isSelected;
    private Bitmap mIcon1;
    private Bitmap mIcon2;
    private Bitmap mIcon3;
    private List<fangjian> datas;

    /**
     * Every holder created in getView is appended, so this grows with the number of inflated row
     * views, not with the row count, and is never cleared.
     */
    private List<ViewHolder> VHs = new ArrayList<>();

    private Context context;
    public MYFileAdapter(Context context, List<String> it, List<String> pa) {
        init(context, it, pa, null);
    }

    public MYFileAdapter(Context context, List<String> it, List<String> pa, List<fangjian> da) {
        init(context, it, pa, da);
    }

    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Map<Integer,Boolean> selected){
        isSelected = selected;
    }

    private Map<Integer,Integer> isVisibility;
    public Map<Integer,Integer> getIsVisibility() {
        return isVisibility;
    }

    /**
     * The three navigation and folder bitmaps are decoded once here and shared by all rows.
     */
    public void init(Context context, List<String> it, List<String> pa, List<fangjian> da) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // With a null or empty item list the maps are not created, so on first init getIsSelected
        // and getIsVisibility return null.
        if(it!=null&&it.size()>0){
            isSelected = new HashMap<>();
            isVisibility = new HashMap<>();
            for (int i = 0; i < it.size(); i++) {
                isSelected.put(i, false);
                isVisibility.put(i, View.GONE);
            }
        }
        items = it;
        paths = pa;
        datas = da;
        mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.backroot);
        mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.backparent);
        mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);

    }

    /**
     * The new maps start empty rather than prefilled, so reading any position returns null until
     * the caller puts a value.
     */
    public void setadata(List<String> it, List<String> pa, List<fangjian> da) {
        isSelected = new HashMap<>();
        isVisibility = new HashMap<>();
        items = it;
        paths = pa;
        datas = da;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.file_item, null);
            holder = new ViewHolder();
            VHs.add(holder);
            holder.item_right_saomiao = (LinearLayout) convertView.findViewById(R.id.item_right_saomiao);
            holder.saomiao_LL = (LinearLayout) convertView.findViewById(R.id.saomiao_LL);
            holder.text = (TextView) convertView.findViewById(R.id.file_name);
            holder.text.setTextColor(context.getResources().getColor(R.color.black));
            holder.icon = (ImageView) convertView.findViewById(R.id.file_image);
            holder.new_tu_IV = (ImageView) convertView.findViewById(R.id.new_tu_IV);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1,
                -1);
        holder.saomiao_LL.setLayoutParams(layoutParams1);

        int width = PhoneTools.getAPPwidth(context);
        // The right panel is two fifths of the app width, dividing first: a width of 1080 gives
        // 1080/5 = 216, times 2 = 432 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/5*2,
                -1);
        holder.item_right_saomiao.setLayoutParams(layoutParams);
        // The tag is rewritten on every bind, so a recycled row's panel reports its current
        // position when clicked.
        holder.item_right_saomiao.setTag(position);
        holder.item_right_saomiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shanchu_Listener != null) {
                    final int position = (Integer) v.getTag();
                    shanchu_Listener.shanchu(position, v);
                }
            }
        });

        final File file = new File(paths.get(position).toString());
        // Resets the marker, because a recycled view may still show it from an earlier row.
        holder.new_tu_IV.setVisibility(View.GONE);

        if (items.get(position).toString().equals("goroot")) {
            holder.text.setText(context.getString(R.string.Back_root_diretcoty));
            holder.icon.setImageBitmap(mIcon1);
        }
        else if (items.get(position).toString().equals("goparent")) {
            holder.text.setText(context.getString(R.string.Previous_page_Return_previous));
            holder.icon.setImageBitmap(mIcon2);
        }
        else {
            holder.text.setText(file.getName());
            // isDirectory checks the live file system each time the row is bound.
            if (file.isDirectory()) {
                holder.icon.setImageBitmap(mIcon3);
            }
            else {
                // datas is read at the row's position, and a nonzero flag shows the new marker.
                if(datas!=null&&datas.get(position).getFlag()!=0){
                    holder.new_tu_IV.setVisibility(View.VISIBLE);
                }else{
                    holder.new_tu_IV.setVisibility(View.GONE);
                }
                // The name from datas replaces the file name only when commonTool.getIsNull
                // returns false for it.
                if(datas!=null&&!commonTool.getIsNull(datas.get(position).getName())){
                    holder.text.setText(datas.get(position).getName());
                }
                holder.icon.setImageResource(R.drawable.doc);
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView text;
        public ImageView icon;
        public CheckBox cBox;
        public LinearLayout item_right_saomiao;
        public ImageView new_tu_IV;
        public LinearLayout saomiao_LL;
    }

    public shanchu_Listener shanchu_Listener;

    public void setShanchu_Listener(
            MYFileAdapter.shanchu_Listener shanchu_Listener) {
        this.shanchu_Listener = shanchu_Listener;
    }

    public interface shanchu_Listener {
        public void shanchu(int position, View v);
    }

    public List<ViewHolder> getVHs() {
        return VHs;
    }
}
