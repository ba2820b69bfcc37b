/*
 * Called when a load-more starts, with the layout to finish it later.
 */
package com.belvira.ui.layout.listener;

import com.belvira.ui.layout.api.RefreshLayout;

/**
 * 上拉加载更多的回调
 */
public interface OnLoadmoreListener {
	void onLoadmore(RefreshLayout refreshlayout);
}
