package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 删除模式监听
 */
public interface ShanchuMoshiListener {

	/**
	 * 删除模式结果
	 * @param type 0成功，1失败
	 */
	public void ShanchuMoshi(int type);
}
