package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 设置智慧开关一体化参数监听
 */
public interface SetSmartSwitchListener {

	/**
	 * 返回设置结果
	 * @param code 结果码
	 */
	public void returnSetSmartSwitchConfig(int code);
}
