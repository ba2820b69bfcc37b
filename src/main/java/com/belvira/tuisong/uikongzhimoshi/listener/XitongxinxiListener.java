package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 系统信息监听
 */
public interface XitongxinxiListener {

	/**
	 * 返回系统信息
	 * @param addr 类型
	 * @param dizhi 数据
	 */
	public void returnXitongxinxi(String addr, String dizhi);
}
