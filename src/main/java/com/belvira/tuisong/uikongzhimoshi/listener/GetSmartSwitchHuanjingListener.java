package com.belvira.tuisong.uikongzhimoshi.listener;

import java.util.Map;

/**
 * 查询智慧开关环境推送监听
 */
public interface GetSmartSwitchHuanjingListener {

	/**
	 * 返回查询到的环境推送参数
	 * @param cofig 参数
	 */
	public void returnGetSmartSwitchHuanjingConfig(Map<Integer, String> cofig);
}
