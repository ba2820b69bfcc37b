/*
 * Backs a ListView of TiaojianEntity rows from item_moshi_list, each showing the entity's name and
 * paramName, and forwards taps to an onRightItemClickListener. getView reuses convertView with an
 * ItemHolder kept in its tag, stretches changjing_LL to fill the row and sizes
 * item_right_changjong to two fifths of the app width. It then tags the three clickable views with
 * the row position, which the shared click handler reads back to report which row was tapped. Taps
 * do nothing until setOnRightItemClickListener is called.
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
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.onRightItemClickListener;

import java.util.List;

public class TiaojianAdapter extends BaseAdapter {
    private List<TiaojianEntity> list;
    private Context context;

    public TiaojianAdapter(Context context, List<TiaojianEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return list.size();
    }

    /**
     * getItem always returns null and getItemId always 0, so rows cannot be looked up through the
     * adapter; view tags carry the positions instead.
     */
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_moshi_list, null);
            holder = new ItemHolder();
            holder.changjongitem_name_TV = (TextView) convertView.findViewById(R.id.changjongitem_name_TV);
            holder.item_right_changjingchanchu = (TextView) convertView.findViewById(R.id.item_right_changjingchanchu);
            holder.isxianshi_imageView = (ImageView) convertView.findViewById(R.id.isxianshi_imageView);
            holder.kaiguananiu_IV = (ImageView) convertView.findViewById(R.id.kaiguananiu_IV);
            holder.changjing_LL = (LinearLayout) convertView.findViewById(R.id.changjing_LL);
            holder.item_right_changjong = (LinearLayout) convertView.findViewById(R.id.item_right_changjong);
            holder.dingshiqi_dazi_TextView = (TextView) convertView.findViewById(R.id.dingshiqi_dazi_TextView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.changjing_LL.setLayoutParams(ll);

        int width = PhoneTools.getAPPwidth(context);
        // The division is done first in integers: width 1080 gives 1080 / 5 = 216, times 2 = 432
        // px, and 1083 also gives 432 because the remainder is dropped.
        LinearLayout.LayoutParams LayoutParams_xuanze = new LinearLayout.LayoutParams(width / 5 * 2, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right_changjong.setLayoutParams(LayoutParams_xuanze);


        TiaojianEntity entity = list.get(position);
        // On an empty name the text is cleared, so a recycled row does not keep the name it
        // showed before.
        if (!commonTool.getIsNull(entity.getName())) {
            holder.changjongitem_name_TV.setText(entity.getName() + "");
        } else {
            holder.changjongitem_name_TV.setText("");
        }

        holder.dingshiqi_dazi_TextView.setText(entity.paramName + "");

        // The listener reads the position from the tapped view's tag instead of capturing it, so a
        // recycled view always reports the position set on its latest bind.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_right_changjingchanchu:
                        int tag = (Integer) v.getTag();
                        if (mListener != null) {
                            // This case passes the tapped view's parent, not the view itself, to
                            // onRightItemClick.
                            mListener.onRightItemClick((View) v.getParent(), tag);
                        }
                        break;
                    case R.id.changjing_LL:

                        int tag1 = (Integer) v.getTag();
                        if (mListener != null) {
                            // The row body and kaiguananiu_IV both go to onDianjia; the third
                            // argument tells them apart, 0 for the body and 1 for the image.
                            mListener.onDianjia(v, tag1, 0);
                        }

                        break;
                    case R.id.kaiguananiu_IV:
                        int tag2 = (Integer) v.getTag();
                        if (mListener != null) {
                            mListener.onDianjia(v, tag2, 1);
                        }

                        break;
                }

            }
        };
        holder.item_right_changjingchanchu.setTag(position);
        holder.item_right_changjingchanchu.setOnClickListener(listener);

        holder.changjing_LL.setTag(position);
        holder.changjing_LL.setOnClickListener(listener);

        holder.kaiguananiu_IV.setTag(position);
        holder.kaiguananiu_IV.setOnClickListener(listener);

        return convertView;
    }

    class ItemHolder {
        private TextView changjongitem_name_TV, item_right_changjingchanchu;
        private LinearLayout changjing_LL, item_right_changjong;
        private TextView dingshiqi_dazi_TextView;
        private ImageView isxianshi_imageView, kaiguananiu_IV;
    }

    /**
     * 更新UI
     */
    public void updata(List<TiaojianEntity> lis) {
        // The given list replaces the held one without copying, and every row is redrawn.
        this.list = lis;
        notifyDataSetChanged();
    }

    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5, so 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        // The reverse, rounded the same way: 28 px at density 2.75 gives about 10.18 + 0.5, so 10
        // dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
