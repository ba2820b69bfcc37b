/*
 * Wraps one content view so it can be pulled down to refresh or up to load more. The content moves
 * by translationY while a header or footer follows it into view. onInterceptTouchEvent starts a
 * drag once the content cannot scroll further that way, and onTouchEvent tracks it at half the
 * finger speed. A release at or past the bar height calls startRefresh or startLoadmore. While
 * refreshing or loading, no new drag starts and the bar stays shown until finishRefresh or
 * finishLoadmore moves everything back. autoRefresh starts a refresh without a drag.
 */
package com.belvira.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.tools.YuyanUtil;
import com.belvira.ui.layout.api.RefreshLayout;
import com.belvira.ui.layout.listener.OnLoadmoreListener;
import com.belvira.ui.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载更多的布局：包住一个内容视图（布局里的第一个子视图）。内容到顶后下拉、到底后上拉，
 * 拉过头部（底部）的高度松手即开始刷新（加载），回调监听，直到 finishRefresh（finishLoadmore）。
 * The header and the footer are built in code; the content moves with translationY.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	/**
	 * Offset change per pixel of finger movement, so pulling 100px moves the content 50px.
	 */
	private static final float DRAG_RATE = 0.5f;

	private View mContent;
	private LinearLayout mHeader;
	private TextView mHeaderText;
	private LinearLayout mFooter;
	private TextView mFooterText;
	/**
	 * Height of both bars and also the pull needed to trigger. 60dp is 120px at density 2, so the
	 * finger must travel 240px after the drag starts.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;

	private boolean mEnableRefresh = true;
	private boolean mEnableLoadmore = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadmoreListener mOnLoadmoreListener;

	private float mDownY;
	private float mLastY;
	/** 1 下拉，-1 上拉，0 没有拖动 */
	private int mDragging = 0;
	/**
	 * Current translation of the content: positive shows the header, negative shows the footer.
	 */
	private float mOffset = 0;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = dp(60);
		mHeader = newBar(context);
		// Index 1 is the TextView that newBar adds after its ProgressBar.
		mHeaderText = (TextView) mHeader.getChildAt(1);
		mFooter = newBar(context);
		mFooterText = (TextView) mFooter.getChildAt(1);
		// Both bars are added here, before any inflated child, and start hidden.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.BOTTOM));
		mHeader.setVisibility(INVISIBLE);
		mFooter.setVisibility(INVISIBLE);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private LinearLayout newBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context);
		bar.addView(progressBar, new LinearLayout.LayoutParams(dp(22), dp(22)));
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setPadding(dp(8), 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	private boolean isZhong() {
		return YuyanUtil.GetIsZhong(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The content is the first child that is neither bar; any later child is left alone.
			if (child != mHeader && child != mFooter) {
				mContent = child;
				break;
			}
		}
		// Moving the bars to the end of the child list draws them above the content.
		mHeader.bringToFront();
		mFooter.bringToFront();
	}

	public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
		return this;
	}

	public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
		mOnLoadmoreListener = listener;
		return this;
	}

	@Override
	public RefreshLayout setEnableRefresh(boolean enable) {
		mEnableRefresh = enable;
		return this;
	}

	@Override
	public RefreshLayout setEnableLoadmore(boolean enable) {
		mEnableLoadmore = enable;
		return this;
	}

	@Override
	public boolean autoRefresh() {
		// Returns false while a refresh or load is already running.
		if (mRefreshing || mLoading) {
			return false;
		}
		startRefresh();
		return true;
	}

	@Override
	public RefreshLayout finishRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			moveTo(0);
		}
		return this;
	}

	@Override
	public RefreshLayout finishLoadmore() {
		if (mLoading) {
			mLoading = false;
			moveTo(0);
		}
		return this;
	}

	@Override
	public RefreshLayout finishLoadmore(int delayed, final boolean success) {
		// Posts finishLoadmore() to this view's queue, to run after delayed milliseconds.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				finishLoadmore();
			}
		}, delayed);
		return this;
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderText.setText(isZhong() ? "正在刷新..." : "Refreshing...");
		// Holds the content down by exactly the header height until finishRefresh is called.
		moveTo(mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void startLoadmore() {
		mLoading = true;
		mFooterText.setText(isZhong() ? "正在加载..." : "Loading...");
		moveTo(-mHeaderHeight);
		if (mOnLoadmoreListener != null) {
			mOnLoadmoreListener.onLoadmore(this);
		}
	}

	/** 内容移到 offset（正数露出头部，负数露出底部） */
	private void moveTo(float offset) {
		mOffset = offset;
		if (mContent != null) {
			mContent.setTranslationY(offset);
		}
		mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		// The header is placed at the top, so shifting it by offset minus its height keeps its
		// bottom edge on the content's top: fully hidden at 0 and fully shown at the header
		// height. The footer mirrors this at the bottom.
		mHeader.setTranslationY(offset - mHeaderHeight);
		mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		mFooter.setTranslationY(offset + mHeaderHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No drag starts while busy or when there is no content.
		if (mContent == null || mRefreshing || mLoading) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// dy is measured from the down point, so the touch slop must be passed first.
			// canScrollVertically(-1) false means the content is already at its top.
			if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
				mDragging = 1;
				// Resetting mLastY here starts the offset from the current finger position, so the
				// slop distance is not counted.
				mLastY = ev.getY();
				mHeaderText.setText(isZhong() ? "下拉刷新" : "Pull down to refresh");
				return true;
			}
			if (dy < -mTouchSlop && mEnableLoadmore && !mContent.canScrollVertically(1)) {
				mDragging = -1;
				mLastY = ev.getY();
				mFooterText.setText(isZhong() ? "上拉加载更多" : "Pull up to load more");
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragging == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float offset = mOffset + (ev.getY() - mLastY) * DRAG_RATE;
			mLastY = ev.getY();
			if (mDragging == 1) {
				// Clamping at 0 keeps a pull-down drag from turning into a pull-up.
				offset = Math.max(0, offset);
				mHeaderText.setText(offset >= mHeaderHeight ? (isZhong() ? "释放立即刷新" : "Release to refresh")
						: (isZhong() ? "下拉刷新" : "Pull down to refresh"));
			} else {
				offset = Math.min(0, offset);
				mFooterText.setText(-offset >= mHeaderHeight ? (isZhong() ? "释放立即加载" : "Release to load")
						: (isZhong() ? "上拉加载更多" : "Pull up to load more"));
			}
			moveTo(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared before deciding, so the next gesture starts from the idle state.
			int dragging = mDragging;
			mDragging = 0;
			// Triggers only if released at or past the bar height. Otherwise moveTo(0) puts the
			// content straight back, with no animation.
			if (dragging == 1 && mOffset >= mHeaderHeight) {
				startRefresh();
			} else if (dragging == -1 && -mOffset >= mHeaderHeight) {
				startLoadmore();
			} else {
				moveTo(0);
			}
			return true;
		}
		return true;
	}
}
