package com.belvira.tuisong.uiean.listener;

/**
 * Ean列表操作监听
 */
public interface EanAdapterListener {

	/**
	 * 替换
	 * @param position 位置
	 */
	public void EanTihuan(int position);

	/**
	 * 删除
	 * @param position 位置
	 */
	public void EanShanchu(int position);
}
