package com.belvira.tuisong.uikongzhimoshi.listener;

import com.belvira.tuisong.uikongzhimoshi.entity.ViewRefreshEntity;

/**
 * 刷新页面监听
 */
public interface ViewRefreshListener {

	/**
	 * 是否刷新页面
	 * @param viewRefreshEntity 刷新信息
	 */
	public void ViewRefresh(ViewRefreshEntity viewRefreshEntity);
}
