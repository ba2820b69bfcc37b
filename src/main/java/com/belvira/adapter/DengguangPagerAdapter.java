/*
 * Supplies ViewPager pages, one new DengguangItemView per YinxiangFenquEntity, each tagged with
 * its position and given the shared click listener when one is set. Page titles come from the
 * entity names, and addAll followed by notifyDataSetChanged rebuilds all pages because every page
 * reports POSITION_NONE.
 */
package com.belvira.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.view.DengguangItemView;

import java.util.ArrayList;
import java.util.List;

public class DengguangPagerAdapter extends PagerAdapter {
	 int MAX_VALUE = 200;
	private List<YinxiangFenquEntity> mItems = new ArrayList<YinxiangFenquEntity>();
	private BaocunListener baocunListener;

	private View.OnClickListener clickListener;

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// A fresh view is built per call, and destroyItem removes it from the container.
		DengguangItemView itemView = new DengguangItemView(container.getContext());
		itemView.setEntity(mItems.get(position));
		// The tag lets the shared click listener tell which page was tapped.
		itemView.setTag(Integer.valueOf(position));
		if (clickListener != null) {
			itemView.setOnClickListener(clickListener);
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// addAll replaces the items, so every page is rebuilt after addAll plus
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public String getPageTitle(int position) {
		return mItems.get(position).getName();
	}

	public void addAll(List<YinxiangFenquEntity> items){
		// Copies the given list, so later changes to the caller's list do not reach the pager
		// until addAll is called again.
		mItems = new ArrayList<>(items);
	}

	public void setBaocunListener(BaocunListener baocunListener) {
		this.baocunListener = baocunListener;
	}

	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
}
