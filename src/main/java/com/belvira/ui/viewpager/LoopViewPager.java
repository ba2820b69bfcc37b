/*
 * Makes a ViewPager wrap around by giving it LoopPagerAdapterWrapper. The wrapper adds a copy of
 * the last page before the first and a copy of the first page after the last, and maps inner
 * positions to real ones. One internal listener watches the pager. When the pager comes to rest on
 * a copy, the listener jumps without animation to the matching real page. It also forwards
 * selections, scrolls and state changes to the outside listeners in real positions. The listener
 * methods are overridden to fill a separate list, so outside listeners never see inner positions.
 */
package com.belvira.ui.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环的 ViewPager：最后一页之后是第一页，第一页之前是最后一页。
 * With two pages or more, the adapter is wrapped with a copy of the last page before the first and a
 * copy of the first page after the last; when a copy comes to rest the pager jumps to the real page.
 * getAdapter, getCurrentItem, setCurrentItem and the page-change listeners all use the real page
 * positions. setCanSwipe(false) turns off swiping by hand.
 */
public class LoopViewPager extends ViewPager {

	private LoopPagerAdapterWrapper mAdapter;
	private boolean mBoundaryCaching = false;
	private boolean mCanSwipe = true;
	/**
	 * Outside listeners; the base ViewPager is given only onPageChangeListener.
	 */
	private List<OnPageChangeListener> mOuterPageChangeListeners = new ArrayList<OnPageChangeListener>();

	/**
	 * Offset from the previous onPageScrolled call, used to tell that the pager has settled.
	 */
	private float mPreviousOffset = -1;
	/**
	 * Last real position sent to onPageSelected, used to skip repeats; -1 means none has been sent
	 * yet.
	 */
	private float mPreviousPosition = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is used because the override would only add to the outside list. The listener and
		// the list come from field initializers, which have run by the time the constructor body
		// calls this.
		super.addOnPageChangeListener(onPageChangeListener);
	}

	/** 边界页的缓存（两边的复制页总是重新生成，此设置只作记录） */
	public void setBoundaryCaching(boolean flag) {
		mBoundaryCaching = flag;
	}

	/** 是否可以用手滑动 */
	public void setCanSwipe(boolean canSwipe) {
		mCanSwipe = canSwipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off, the pager neither intercepts nor handles touches, so they go to its
		// pages or parents; setCurrentItem still moves it.
		return mCanSwipe && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanSwipe && super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
		super.setAdapter(mAdapter);
		// Reset so the first selection after a new adapter reaches the listeners.
		mPreviousPosition = -1;
		if (mAdapter != null) {
			// Starts on real page 0, which is inner position 1 when looping.
			super.setCurrentItem(mAdapter.toInnerPosition(0), false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return mAdapter != null ? mAdapter.getRealAdapter() : null;
	}

	@Override
	public int getCurrentItem() {
		return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		super.setCurrentItem(mAdapter.toInnerPosition(item), smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Smooth-scrolls only when the page actually changes.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	@Override
	public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
		mOuterPageChangeListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
		mOuterPageChangeListeners.remove(listener);
	}

	@Override
	public void clearOnPageChangeListeners() {
		mOuterPageChangeListeners.clear();
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (mAdapter == null) {
				return;
			}
			int realPosition = mAdapter.toRealPosition(position);
			// Landing on a copy and then jumping to its real page selects the same real page
			// twice; this check sends it on once. With three pages, inner 4 and inner 1 both give
			// real 0.
			if (mPreviousPosition != realPosition) {
				mPreviousPosition = realPosition;
				// Iterates over a copy so a listener may remove itself during the callback.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOuterPageChangeListeners)) {
					l.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int realPosition = position;
			if (mAdapter != null) {
				realPosition = mAdapter.toRealPosition(position);
				// Two zero offsets in a row mean the pager has settled; if it rests on a copy, it
				// jumps to the real page.
				if (positionOffset == 0 && mPreviousOffset == 0 && mAdapter.isFake(position)) {
					setCurrentItem(realPosition, false);
				}
			}
			mPreviousOffset = positionOffset;
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOuterPageChangeListeners)) {
				// On the last real page the pager scrolls toward the copy of the first, so the
				// offset is not passed on. Past halfway this reports page 0, otherwise the last
				// page, both with offset 0.
				if (mAdapter != null && realPosition == mAdapter.getRealCount() - 1 && mAdapter.isLooping()) {
					if (positionOffset > .5) {
						l.onPageScrolled(0, 0, 0);
					} else {
						l.onPageScrolled(realPosition, 0, 0);
					}
				} else {
					l.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mAdapter != null) {
				// super.getCurrentItem gives the inner position; the override would return the
				// real one.
				int position = LoopViewPager.super.getCurrentItem();
				if (state == SCROLL_STATE_IDLE && mAdapter.isFake(position)) {
					setCurrentItem(mAdapter.toRealPosition(position), false);
				}
			}
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mOuterPageChangeListeners)) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * 包装的适配器：真实页之外两边各加一个复制页
	 */
	private static class LoopPagerAdapterWrapper extends PagerAdapter {

		private PagerAdapter mRealAdapter;

		LoopPagerAdapterWrapper(PagerAdapter realAdapter) {
			mRealAdapter = realAdapter;
			// Passes changes in the real data on, so the wrapper's count and copies follow them.
			mRealAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					LoopPagerAdapterWrapper.this.notifyDataSetChanged();
				}
			});
		}

		PagerAdapter getRealAdapter() {
			return mRealAdapter;
		}

		int getRealCount() {
			return mRealAdapter.getCount();
		}

		boolean isLooping() {
			return getRealCount() > 1;
		}

		boolean isFake(int position) {
			// Only the two end positions count, and only when there are at least two real pages.
			return isLooping() && (position == 0 || position == getCount() - 1);
		}

		int toRealPosition(int position) {
			int realCount = getRealCount();
			if (realCount == 0) {
				return 0;
			}
			if (!isLooping()) {
				return position;
			}
			// With three pages, inner 0 gives -1, which wraps to 2; inner 4 gives 0; inner 1 to 3
			// give 0 to 2.
			int realPosition = (position - 1) % realCount;
			if (realPosition < 0) {
				realPosition += realCount;
			}
			return realPosition;
		}

		int toInnerPosition(int realPosition) {
			return isLooping() ? realPosition + 1 : realPosition;
		}

		@Override
		public int getCount() {
			int realCount = getRealCount();
			// With one real page or none there are no copies, so the pager does not loop.
			return realCount > 1 ? realCount + 2 : realCount;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// A copy is built by the real adapter from the same real position as the page it
			// copies.
			return mRealAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			mRealAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			return mRealAdapter.getItemPosition(object);
		}

		@Override
		public void startUpdate(@NonNull ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(@NonNull ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public Parcelable saveState() {
			return mRealAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mRealAdapter.restoreState(state, loader);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mRealAdapter.getPageTitle(toRealPosition(position));
		}
	}
}
