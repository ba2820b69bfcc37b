/*
 * Called when a refresh starts, with the layout to finish it later.
 */
package com.belvira.ui.layout.listener;

import com.belvira.ui.layout.api.RefreshLayout;

/**
 * 下拉刷新的回调
 */
public interface OnRefreshListener {
	void onRefresh(RefreshLayout refreshlayout);
}
