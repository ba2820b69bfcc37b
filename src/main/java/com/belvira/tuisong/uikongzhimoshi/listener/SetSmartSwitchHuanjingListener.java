package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 设置智慧开关环境推送监听
 */
public interface SetSmartSwitchHuanjingListener {

	/**
	 * 返回设置结果
	 * @param result 结果码
	 */
	public void returnSetSmartSwitchHuanjingConfig(int result);
}
