/*
 * ListView adapter for YinxiangFenquEntity rows that show a name and an equipment line, with a
 * side panel sized from the app width. Inflated rows are reused by keeping their houdview in the
 * row's tag. Four clickable views in each row share one listener supplied through
 * setClickListener, and each carries its row position as its tag so that listener can index the
 * list. Call setClickListener before rows are drawn, because getView attaches whatever listener is
 * current at bind time.
 */
package com.belvira.tuisong.uixiaoduyinxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;

import java.util.List;

public class YinxiangFenquAdapter extends BaseAdapter {
    private Context context;
    private List<YinxiangFenquEntity> list;
    private View.OnClickListener clickListener;
    public List<YinxiangFenquEntity> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<YinxiangFenquEntity> list) {
        this.list = list;
    }

    public YinxiangFenquAdapter(Context context, List<YinxiangFenquEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Holds child views found once at inflation, so later binds skip findViewById.
        houdview hou = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_yinxiang_fenqu, null);
            hou = new houdview();
            hou.name_TV = (TextView) convertView
                    .findViewById(R.id.saomiaoitem_name_TV);
            hou.addr_TV = (TextView) convertView
                    .findViewById(R.id.saomiaoitem_leixing_TV);
            hou.zhuti_LL = (LinearLayout) convertView.findViewById(R.id.zhuti_LL);
            hou.JianchaTV = (TextView) convertView.findViewById(R.id.JianchaTV);
            hou.item_right_saomiao = (LinearLayout) convertView
                    .findViewById(R.id.item_right_saomiao);
            hou.item_right_tihuan_saomiao = (TextView) convertView
                    .findViewById(R.id.item_right_tihuan_saomiao);
            hou.item_right_chanchu_saomiao = (TextView) convertView
                    .findViewById(R.id.item_right_chanchu_saomiao);
            // The chanchu label never changes per row, so it is set once when the row is inflated.
            hou.item_right_chanchu_saomiao.setText(R.string.UiJieBang);
            convertView.setTag(hou);
        } else {
            hou = (houdview) convertView.getTag();
        }
        // The side panel is three fifths of the app width, with integer division done first. For
        // example, 1082 / 5 = 216, and 216 * 3 = 648, so the remainder is dropped.
        int APPwidth = PhoneTools.getAPPwidth(context);
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(APPwidth / 5 * 3, ViewGroup.LayoutParams.MATCH_PARENT);
        hou.item_right_saomiao.setLayoutParams(layout_params);
        YinxiangFenquEntity entity = list.get(position);
        hou.name_TV.setText(entity.getName());
        // Empty equipment shows StrWeijihuo in the lighter grey and hides JianchaTV. INVISIBLE
        // keeps its space, so the row layout does not shift.
        if (StringTool.getIsNull(entity.getEquipment())){
            hou.addr_TV.setText(R.string.StrWeijihuo);
            hou.addr_TV.setTextColor(context.getResources().getColor(R.color.bi_C3C3C3));
            hou.JianchaTV.setVisibility(View.INVISIBLE);
        }else {
            hou.addr_TV.setText(entity.getEquipment());
            hou.addr_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
            hou.JianchaTV.setVisibility(View.VISIBLE);

        }
        // Tags are rewritten on every bind because a recycled row would otherwise report the
        // position it was last bound to.
        hou.item_right_chanchu_saomiao.setTag(position);
        hou.item_right_chanchu_saomiao.setOnClickListener(clickListener);
        hou.item_right_tihuan_saomiao.setTag(position);
        hou.item_right_tihuan_saomiao.setOnClickListener(clickListener);
        hou.zhuti_LL.setTag(position);
        hou.zhuti_LL.setOnClickListener(clickListener);
        hou.JianchaTV.setTag(position);
        hou.JianchaTV.setOnClickListener(clickListener);
        return convertView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class houdview {
        private TextView name_TV;
        private TextView addr_TV;
        private TextView JianchaTV;
        private LinearLayout item_right_saomiao;
        private TextView item_right_tihuan_saomiao;
        private TextView item_right_chanchu_saomiao;
        private LinearLayout zhuti_LL;
    }

}
