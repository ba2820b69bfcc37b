/*
 * Supplies ViewPager pages for server entries, one inflated page per FuwuqiEntity, with parts of
 * each page shown or hidden by the entry's server flag. instantiateItem adds the page to the
 * container itself and returns the page view as the key. isViewFromObject matches that key by
 * identity, and destroyItem removes it. Taps on each page's main layout go to one shared listener,
 * which reads the page position from the tag.
 */
package com.belvira.tuisong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvira.R;
import com.belvira.tuisong.entity.FuwuqiEntity;

import java.util.ArrayList;
import java.util.List;

public class FuwuqiPagerAdapter extends PagerAdapter {

    private List<FuwuqiEntity> list;
    private View.OnClickListener clickListener;

    public FuwuqiPagerAdapter() {

        list = new ArrayList<FuwuqiEntity>();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated against the container for layout params but not attached, since addView below
        // attaches it exactly once.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.view_denglu_fuwuqi, container,false);

        TextView xiabiaoTV1 = (TextView) view.findViewById(R.id.xiabiaoTV1);
        TextView xiabiaoTV2 = (TextView) view.findViewById(R.id.xiabiaoTV2);
        LinearLayout yidaLL = (LinearLayout) view.findViewById(R.id.yidaLL);
        ImageView yingIV2 = (ImageView) view.findViewById(R.id.yingIV2);
        LinearLayout zhuLL = (LinearLayout) view.findViewById(R.id.zhu_LL);

        //根据服务器标志显示或隐藏部分控件
        int serverflag = list.get(position).getServerflag();
        // Flag 0 hides both labels, 1 fills them with text, and 2 hides the yidaLL block and
        // yingIV2; any other value leaves the page as inflated.
        switch (serverflag) {
            case 0:
                xiabiaoTV1.setVisibility(View.GONE);
                xiabiaoTV2.setVisibility(View.GONE);
                break;

            case 1:
                xiabiaoTV1.setText("test");
                xiabiaoTV2.setText("test");
                break;

            case 2:
                yidaLL.setVisibility(View.GONE);
                yingIV2.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        zhuLL.setTag(position);
        // The listener is read when the page is built, so pages built before setClickListener keep
        // the old listener.
        zhuLL.setOnClickListener(clickListener);
        container.addView(view);
        return view;
    }

    @Override
    public String getPageTitle(int position) {

        return "";
    }

    public void addAll(List<FuwuqiEntity> list) {
        // Replaces the entries with a copy of the given list rather than appending, and does not
        // call notifyDataSetChanged itself.
        this.list = new ArrayList<>(list);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
