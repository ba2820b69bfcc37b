/*
 * Backs a ListView of TiaojianEntity rows from item_tiaojianxuanze_list whose look depends on the
 * entity's flag: 0 greys every text, hides tubiao_IV and hides kongzhiguanxiLL, while 1 shows
 * tubiao_IV, uses normal colours and shows the attached AnjianTiaojian's name when there is one.
 * Taps on zhuti_LL report the row's entity to XuanzeTiaojianListener with code 0. Taps on
 * qingkongPeizhiLL first clear the entity's AnjianTiaojian, set flag to 0 and redraw, then report
 * code 153. Both find the entity from the position stored in the tapped view's tag.
 */
package com.belvira.tuisong.uizhihuimoduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;

import java.util.List;

public class TiaojianXuanzeAdapter extends BaseAdapter {
    private List<TiaojianEntity> list;
    private Context context;

    public TiaojianXuanzeAdapter(Context context, List<TiaojianEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tiaojianxuanze_list, null);
            holder = new ItemHolder();
            holder.changjongitem_name_TV = (TextView) convertView.findViewById(R.id.changjongitem_name_TV);
            holder.dingshiqi_dazi_TextView = (TextView) convertView.findViewById(R.id.dingshiqi_dazi_TextView);

            holder.shuomingTV = (TextView) convertView.findViewById(R.id.shuomingTV);
            holder.tubiao_IV = (ImageView) convertView.findViewById(R.id.tubiao_IV);
            holder.zhuti_LL = (LinearLayout) convertView.findViewById(R.id.zhuti_LL);
            holder.kongzhiguanxiLL = (LinearLayout) convertView.findViewById(R.id.kongzhiguanxiLL);
            holder.kongzhiguanxiTV = (TextView) convertView.findViewById(R.id.kongzhiguanxiTV);
            holder.qingkongPeizhiLL = (LinearLayout) convertView.findViewById(R.id.qingkongPeizhiLL);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        TiaojianEntity entity = list.get(position);
        // The text is blanked on an empty name so that a reused row view drops the name it had.
        if (!StringTool.getIsNull(entity.getName())) {
            holder.changjongitem_name_TV.setText(entity.getName());
        } else {
            holder.changjongitem_name_TV.setText("");
        }

        holder.dingshiqi_dazi_TextView.setText(entity.paramName + "");

        // Flag values other than 0 and 1 match no case, so tubiao_IV, the colours, shuomingTV and
        // kongzhiguanxiLL keep whatever the reused row last showed.
        switch (entity.flag) {
            case 0:
                holder.tubiao_IV.setVisibility(View.INVISIBLE);
                holder.shuomingTV.setText(R.string.UIWeiPeizhi);

                holder.shuomingTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                holder.changjongitem_name_TV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                holder.dingshiqi_dazi_TextView.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));

                holder.kongzhiguanxiLL.setVisibility(View.GONE);
                break;
            case 1:

                holder.tubiao_IV.setVisibility(View.VISIBLE);
                holder.shuomingTV.setText(R.string.UIYishezhi);

                holder.shuomingTV.setTextColor(context.getResources().getColor(R.color.lvse));
                holder.changjongitem_name_TV.setTextColor(context.getResources().getColor(R.color.bi_282828));
                holder.dingshiqi_dazi_TextView.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
                // The line shows only when an AnjianTiaojian exists and StringTool.getIsNull finds
                // a name; otherwise it is hidden so a reused row drops it.
                if (entity.getAnjianTiaojian() != null && !StringTool.getIsNull(entity.getAnjianTiaojian().getName())) {
                    holder.kongzhiguanxiLL.setVisibility(View.VISIBLE);
                    holder.kongzhiguanxiTV.setText(entity.getAnjianTiaojian().getName());
                } else {
                    holder.kongzhiguanxiLL.setVisibility(View.GONE);
                }


                break;
        }


        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.zhuti_LL:
                        int tag1 = (Integer) v.getTag();
                        // The entity is looked up by the tag when tapped, not captured at bind
                        // time, so it matches the row's latest bind.
                        TiaojianEntity entity1 = list.get(tag1);
                        if (xuanzeTiaojianListener != null) {
                            xuanzeTiaojianListener.XuanzeTiaojian(0, entity1);
                        }
                        break;
                    case R.id.qingkongPeizhiLL:
                        int tag = (Integer) v.getTag();
                        TiaojianEntity entity2 = list.get(tag);
                        // The entity object is changed in place, so the list held here, which is
                        // the one passed in rather than a copy, shows the cleared state; the
                        // redraw happens before the listener is told.
                        entity2.setAnjianTiaojian(null);
                        entity2.flag = 0;
                        notifyDataSetChanged();
                        if (xuanzeTiaojianListener != null) {
                            // 153 reports that the configuration was cleared
                            xuanzeTiaojianListener.XuanzeTiaojian(153, entity2);
                        }
                        break;


                }

            }
        };
        // Each bind re-tags both clickable views with the current position, which is what the
        // handler reads back.
        holder.zhuti_LL.setTag(position);
        holder.zhuti_LL.setOnClickListener(listener);

        holder.qingkongPeizhiLL.setTag(position);
        holder.qingkongPeizhiLL.setOnClickListener(listener);

        return convertView;
    }

    class ItemHolder {
        private TextView changjongitem_name_TV;
        private TextView dingshiqi_dazi_TextView;

        private TextView shuomingTV;
        private ImageView tubiao_IV;
        private LinearLayout zhuti_LL;
        private LinearLayout kongzhiguanxiLL, qingkongPeizhiLL;
        private TextView kongzhiguanxiTV;
    }

    /**
     * 更新UI
     */
    public void updata(List<TiaojianEntity> lis) {
        // The given list is kept without copying, and every row is rebuilt from it.
        this.list = lis;
        notifyDataSetChanged();
    }


    private XuanzeTiaojianListener xuanzeTiaojianListener;

    public void setXuanzeTiaojianListener(XuanzeTiaojianListener xuanzeTiaojianListener) {
        this.xuanzeTiaojianListener = xuanzeTiaojianListener;
    }
}
