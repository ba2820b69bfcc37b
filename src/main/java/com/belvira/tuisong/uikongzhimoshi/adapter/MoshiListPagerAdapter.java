/*
 * Supplies ViewPager pages, each describing one MoshiEntity with its name, its description text
 * and a create button. Pages are inflated on demand from mItems. Every button carries its page
 * position as its tag and shares the single listener from setClickListener. That listener is read
 * when a page is inflated, so it has to be set before pages are built.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.R;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;

import java.util.ArrayList;
import java.util.List;

public class MoshiListPagerAdapter extends PagerAdapter {

    private List<MoshiEntity> mItems = new ArrayList<>();
    private View.OnClickListener clickListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching, then added to the container by hand and returned
        // as the page key, which is why isViewFromObject compares by identity.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_moshi_shuoming_item, container, false);
        TextView titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        TextView msg_TV = (TextView) itemView.findViewById(R.id.msg_TV);
        Button chuangjianBT = (Button) itemView.findViewById(R.id.chuangjianBT);


        MoshiEntity item = mItems.get(position);
        titleTV.setText(item.getName());
        msg_TV.setText(item.getShuoming());
        chuangjianBT.setTag(position);
        chuangjianBT.setOnClickListener(clickListener);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // POSITION_NONE makes the pager recreate pages already created after a data change.
        return POSITION_NONE;
    }

    @Override
    public String getPageTitle(int position) {

        return mItems.get(position).getName();
    }

    public void addAll(List<MoshiEntity> list) {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach the pager; the pager itself is not notified here.
        mItems = new ArrayList<>(list);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
