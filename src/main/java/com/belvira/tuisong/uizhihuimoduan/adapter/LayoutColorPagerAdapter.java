/*
 * Feeds a ViewPager with one ChangjingShezhiView page per ColorItem, giving each page the item's
 * entity, the shared click listener, the BaocunListener and its position as tag. Both listeners
 * are read only when a page is built, so they must be set before the pager creates pages. addAll
 * replaces the list with a copy but does not call notifyDataSetChanged, so the caller has to.
 */
package com.belvira.tuisong.uizhihuimoduan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.uizhihuimoduan.entity.ColorItem;
import com.belvira.tuisong.uizhihuimoduan.view.ChangjingShezhiView;

import java.util.ArrayList;
import java.util.List;

public class LayoutColorPagerAdapter extends PagerAdapter {

	private List<ColorItem> mItems = new ArrayList<ColorItem>();
	private BaocunListener baocunListener;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ChangjingShezhiView sceneView = new ChangjingShezhiView(container.getContext());
		sceneView.setClickListener(clickListener);
		sceneView.setEntity(mItems.get(position).getEntity());
		sceneView.setBaocunListener(baocunListener);
		sceneView.setTag(position);

		container.addView(sceneView);
		return sceneView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Keeps the PagerAdapter default, which reports every page as unchanged, so pages already
		// built are not recreated after a data change.
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough here.
		return view == object;
	}

	@Override
	public String getPageTitle(int position) {
		return mItems.get(position).name;
	}

	public ColorItem getColorItem(int position) {
		return mItems.get(position);
	}

	public void addAll(List<ColorItem> entitylist) {
		mItems = new ArrayList<ColorItem>(entitylist);

	}

	public void setBaocunListener(BaocunListener baocunListener) {
		this.baocunListener = baocunListener;

	}

	private View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
