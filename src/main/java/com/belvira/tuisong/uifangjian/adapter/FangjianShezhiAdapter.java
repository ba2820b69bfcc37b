/*
 * Binds a list of YinxiangFenquEntity rows into item views for an AdapterView. It caches each
 * row's child views in a holder stored as the view's tag, so recycled rows skip the findViewById
 * lookups. Each row shows the entity's name, device text and background image. The yinxiangIV icon
 * is hidden when StringTool reports the equipment value as null, and the caozuo_LL block is hidden
 * when UIflag is 1. Once a click listener is set, the delete and yinxiangIV icons carry the row
 * position as their tag, so one shared listener can tell which row was tapped.
 */
package com.belvira.tuisong.uifangjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvira.R;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.tools.StringTool;

import java.util.List;

public class FangjianShezhiAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    private Context context;
    private List<YinxiangFenquEntity> list;

    /**
     * The list is stored by reference, and getCount reads its size on every layout pass, so later
     * changes to that list show up on the next rebind.
     */
    public FangjianShezhiAdapter(Context context, List<YinxiangFenquEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Every position returns null here and 0 from getItemId, so click handlers must look up the
     * entity in their own copy of the list by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        houdview hu ;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are cached once; otherwise the holder from the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_fangjian_shezhi_item, null);
            hu  = new houdview();

            hu.nameTV = view.findViewById(R.id.nameTV);
            hu.shebeiTV = view.findViewById(R.id.shebeiTV);
            hu.beijingIV = view.findViewById(R.id.beijingIV);
            hu.shanchu_IV = view.findViewById(R.id.shanchu_IV);
            hu.caozuo_LL = view.findViewById(R.id.caozuo_LL);
            hu.yinxiangIV = view.findViewById(R.id.yinxiangIV);
            view.setTag(hu);
        } else {
            hu = (houdview) view.getTag();
        }
        YinxiangFenquEntity entity = list.get(i);
        hu.nameTV.setText(entity.getName());
        hu.shebeiTV.setText(entity.getShebeiStr());
        hu.beijingIV.setImageResource(entity.getImageId());
        if (StringTool.getIsNull(entity.getEquipment())) {
            hu.yinxiangIV.setVisibility(View.GONE);
        } else {
            hu.yinxiangIV.setVisibility(View.VISIBLE);
        }
        if (entity.getUIflag() == 1) {
            hu.caozuo_LL.setVisibility(View.GONE);
        } else {
            hu.caozuo_LL.setVisibility(View.VISIBLE);
        }
        // Tags are rewritten on every bind because a recycled view would otherwise still carry the
        // position of the row it showed last.
        if (null != clickListener) {
            hu.shanchu_IV.setTag(i);
            hu.shanchu_IV.setOnClickListener(clickListener);
            hu.yinxiangIV.setTag(i);
            hu.yinxiangIV.setOnClickListener(clickListener);
        }
        return view;
    }

    class houdview {
        private TextView nameTV;
        private TextView shebeiTV;
        private AppCompatImageView beijingIV;
        private LinearLayout caozuo_LL;
        private ImageView shanchu_IV;
        private ImageView yinxiangIV;
    }

    /**
     * Replaces the backing list reference and asks the attached view to rebind its visible rows
     * against it.
     */
    public void updata(List<YinxiangFenquEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
