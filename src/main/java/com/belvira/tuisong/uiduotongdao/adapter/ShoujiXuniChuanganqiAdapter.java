/*
 * Binds a list of ShoujiEntity rows, each showing a name, an id, an optional location and a marker
 * shown when isIsbenji is true. The name is drawn darker when benfangjian is set and lighter
 * otherwise. Click handling is left to the caller: getView attaches whichever listeners were set
 * through setClickListener and setOnLongClickListener. The clicked views are tagged with their row
 * position so the caller can look the entity up.
 */
package com.belvira.tuisong.uiduotongdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uiduotongdao.entity.ShoujiEntity;

import java.util.List;

/**
 * 手机虚拟传感器*Adapter
 *
 */
public class ShoujiXuniChuanganqiAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The caller's own list, so its changes show only after the caller calls notifyDataSetChanged.
     */
    private List<ShoujiEntity> list; //加载虚拟手机
    /**
     * Read in getView, so it must be set before rows are bound; rows bound earlier keep the
     * listener, possibly null, that was current then.
     */
    private View.OnClickListener clickListener;
    /**
     * Same binding-time rule as clickListener; only zhuLL receives it.
     */
    private View.OnLongClickListener onLongClickListener;

    public ShoujiXuniChuanganqiAdapter(Context context, List<ShoujiEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflates a row only when no recycled view is given, caching child views in a ViewHolder
        // kept as the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shoujixunichuanganqi_item, null);
            mHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            mHolder.weizhi_TV = (TextView) convertView.findViewById(R.id.weizhi_TV);
            mHolder.idTV = (TextView) convertView.findViewById(R.id.idTV);
            mHolder.zhuLL = (LinearLayout) convertView.findViewById(R.id.zhuLL);
            mHolder.item_right_saomiao = (LinearLayout) convertView.findViewById(R.id.item_right_saomiao);
            mHolder.benjiTV = (TextView) convertView.findViewById(R.id.benjiTV);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Layout params are rebuilt on every bind. The right panel takes two fifths of the app
        // width; for example, 1080 px gives 1080*2/5 = 432.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        mHolder.zhuLL.setLayoutParams(params);
        int app = PhoneTools.getAPPwidth(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(app * 2 / 5
                , LinearLayout.LayoutParams.MATCH_PARENT);
        mHolder.item_right_saomiao.setLayoutParams(params3);

        ShoujiEntity entity = list.get(position);
        // A null entity leaves the recycled row's previous texts and colors in place, while its
        // tags and listeners are still updated below.
        if (entity != null) {
            mHolder.nameTV.setText(entity.getName());
            //id
            mHolder.idTV.setText(entity.getXunileID());
            //位置
            if (!StringTool.getIsNull(entity.getWeizhi())) {
                // Shown only when StringTool.getIsNull does not report the location; otherwise the
                // view is GONE, so it takes no space.
                mHolder.weizhi_TV.setText(entity.getWeizhi());
                mHolder.weizhi_TV.setVisibility(View.VISIBLE);
            } else {
                mHolder.weizhi_TV.setVisibility(View.GONE);
            }
            // 是否属于本房间
            if (entity.benfangjian) {
                // The color is reset on every bind in both branches so a recycled row never keeps
                // the previous row's shade.
                mHolder.nameTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
            } else {
                mHolder.nameTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
            }
            if (entity.isIsbenji()) {
                mHolder.benjiTV.setVisibility(View.VISIBLE);
            } else {
                mHolder.benjiTV.setVisibility(View.GONE);
            }
        }

        // Position tags let the shared click listener find the row; both panels get the same click
        // listener.
        mHolder.item_right_saomiao.setTag(position);
        mHolder.item_right_saomiao.setOnClickListener(clickListener);
        mHolder.zhuLL.setTag(position);
        mHolder.zhuLL.setOnClickListener(clickListener);
        mHolder.zhuLL.setOnLongClickListener(onLongClickListener);
        return convertView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position = (Integer) v.getTag();
        ShoujiEntity entity = list.get(position);
        switch (id) {
            default:
                break;
        }

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public final class ViewHolder {

        private TextView nameTV; //主标题
        private TextView idTV; //虚拟手机id
        private TextView weizhi_TV; //位置
        private TextView benjiTV;
        private LinearLayout zhuLL;
        private LinearLayout item_right_saomiao;//扫描控件
    }

}
