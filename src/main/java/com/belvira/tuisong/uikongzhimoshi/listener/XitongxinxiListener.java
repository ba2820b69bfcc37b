package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 系统信息监听
 */
public interface XitongxinxiListener {

	/**
	 * 返回系统信息
	 * @param configType 类型
	 * @param data 数据
	 */
	public void returnXitongxinxi(String configType, String data);
}
