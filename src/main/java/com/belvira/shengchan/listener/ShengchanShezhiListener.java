package com.belvira.shengchan.listener;

/**
 * 生产设置点击监听
 */
public interface ShengchanShezhiListener {

	/**
	 * 点击
	 * @param view 点击的项
	 * @param deviceInfo 数据
	 */
	public void ShengchanClick(int view, Object deviceInfo);
}
