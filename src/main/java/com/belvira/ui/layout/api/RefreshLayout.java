/*
 * Contract for a refresh/load-more container; every method except autoRefresh returns the layout,
 * so calls can be chained.
 */
package com.belvira.ui.layout.api;

/**
 * 可下拉刷新、上拉加载更多的布局。
 */
public interface RefreshLayout {

	RefreshLayout setEnableRefresh(boolean enable);

	RefreshLayout setEnableLoadmore(boolean enable);

	/** 显示刷新并回调 onRefresh */
	boolean autoRefresh();

	RefreshLayout finishRefresh();

	RefreshLayout finishLoadmore();

	/** delayed 毫秒后结束加载 */
	RefreshLayout finishLoadmore(int delayed, boolean success);
}
