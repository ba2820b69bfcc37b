/*
 * ListView adapter showing YinxiangFenquEntity rows with an on/off icon. Tapping the icon flips
 * the entity's isopen flag, redraws the list, then sends a virtual switch command through
 * ControlBL for the entity's alllightsaddr. The local flag is changed and shown before the command
 * is sent, and nothing in this adapter reverts it. One listener, built in the constructor, serves
 * every row, and it finds its entity by the position tag set in getView.
 */
package com.belvira.tuisong.uixiaoduyinxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.tools.StringTool;

import java.util.List;

public class YinxiangSuoyoudengAdapter extends BaseAdapter {
    private Context context;
    private ControlBL controlBL;
    private List<YinxiangFenquEntity> list;
    private View.OnClickListener clickListener;

    public List<YinxiangFenquEntity> getList() {
        return list;
    }

    /**
     * Only swaps the reference without a redraw. The shared listener still sees the new list
     * because it reads the field each time.
     */
    public void setList(List<YinxiangFenquEntity> list) {
        this.list = list;
    }

    public YinxiangSuoyoudengAdapter(Context context, List<YinxiangFenquEntity> list) {
        this.context = context;
        this.list = list;
        controlBL = ControlBL.getInstance(context);
        // Built once and shared by all rows, with the row identified only by the view's tag.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int tag = (Integer) arg0.getTag();
                // Reads the adapter's list field rather than the constructor argument, so the
                // listener keeps working after setList.
                final YinxiangFenquEntity entity = YinxiangSuoyoudengAdapter.this.list.get(tag);
                entity.setIsopen(!entity.isIsopen());
                notifyDataSetChanged();
                JsonXunikaiguan jsonXunikaiguan=new JsonXunikaiguan(entity.getAlllightsaddr());
                // The state string is chosen from the value just flipped, so an entity turned open
                // sends "000000FF" and one turned closed sends "00000000".
                if (entity.isIsopen()){
                    jsonXunikaiguan.setState("000000FF");
                }else {
                    jsonXunikaiguan.setState("00000000");
                }
                controlBL.virtualSwitchControl(jsonXunikaiguan);
            }
        };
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
        houdview hou = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_yinxiang_suoyoudeng, null);
            hou = new houdview();
            hou.name_TV = convertView.findViewById(R.id.name_TV);
            hou.addr_TV = convertView
                    .findViewById(R.id.leixing_TV);
            hou.quyuIV=convertView.findViewById(R.id.quyuIV);
            convertView.setTag(hou);
        } else {
            hou = (houdview) convertView.getTag();
        }
        YinxiangFenquEntity entity = list.get(position);
        hou.name_TV.setText(entity.getName());
        // Empty equipment shows StrWeijihuo in the lighter grey; otherwise the equipment text is
        // shown in the darker color.
        if (StringTool.getIsNull(entity.getEquipment())){
            hou.addr_TV.setText(R.string.StrWeijihuo);
            hou.addr_TV.setTextColor(context.getResources().getColor(R.color.bi_C3C3C3));
        }else {
            hou.addr_TV.setText(entity.getEquipment());
            hou.addr_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
        }
        // The icon mirrors isopen: switch_quyu when open, guananniu when closed. It updates
        // straight after a tap because the listener calls notifyDataSetChanged.
        if (entity.isIsopen()){
            hou.quyuIV.setImageResource(R.drawable.switch_quyu);
        }else {
            hou.quyuIV.setImageResource(R.drawable.guananniu);
        }
        // The position is rewritten on each bind so a recycled icon toggles the entity now shown,
        // not the one it was first bound to.
        hou.quyuIV.setTag(position);
        hou.quyuIV.setOnClickListener(clickListener);
        return convertView;
    }

    private class houdview {
        private TextView name_TV;
        private TextView addr_TV;
        private ImageView quyuIV;
    }

}
