/*
 * Supplies ViewPager pages, one per YinxiangFenquEntity, each inflated from a layout that shows a
 * background image, the name and the shebei text. addAll replaces the backing list with a copy but
 * does not notify the pager, so the caller has to call notifyDataSetChanged afterwards. Because
 * getItemPosition returns POSITION_NONE, every existing page is then rebuilt. The click listener
 * is attached only when a page is created, so a listener set later reaches only pages created
 * after that.
 */
package com.belvira.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.R;
import com.belvira.icontrol.entities.YinxiangFenquEntity;

import java.util.ArrayList;
import java.util.List;

public class FangjianPagerAdapter extends PagerAdapter {
    private List<YinxiangFenquEntity> mItems = new ArrayList<>();
    int MAX_VALUE = 200;
    private View.OnClickListener clickListener;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_fangjian_biaoti_item, container, false);
        TextView nameTV = view.findViewById(R.id.nameTV);
        TextView settingTV = view.findViewById(R.id.shebeiTV);
        AppCompatImageView imageIV = view.findViewById(R.id.beijingIV);
        YinxiangFenquEntity item = mItems.get(position);

        imageIV.setImageResource(item.getImageId());
        nameTV.setText(item.getName());
        settingTV.setText(item.getShebeiStr());
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        // The page has to be added to the container here; destroyItem removes the same view when
        // the pager discards the page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager recreate existing pages after notifyDataSetChanged, so
        // they show the current content.
        return POSITION_NONE;
    }

    @Override
    public String getPageTitle(int position) {
        return mItems.get(position).getName();
    }

    public void addAll(List<YinxiangFenquEntity> list) {
        // Copying means later changes to the caller's list do not change getCount until addAll is
        // called again.
        this.mItems = new ArrayList<>(list);
    }
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
