package com.belvira.tuisong.uikongzhimoshi.listener;

import java.util.Map;

/**
 * 读取智慧开关一体化参数监听
 */
public interface GetSmartSwitchListener {

	/**
	 * 返回读取到的参数
	 * @param cmdMap 参数
	 */
	public void returnGetSmartSwitchConfig(Map<Integer, String> cmdMap);
}
