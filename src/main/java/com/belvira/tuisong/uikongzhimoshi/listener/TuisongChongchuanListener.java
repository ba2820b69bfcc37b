package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 推送重传监听
 */
public interface TuisongChongchuanListener {

	/**
	 * 需要重传
	 * @param addr 地址
	 * @param id 需要重传的包号
	 * @param Config_type 配置类型
	 */
	public void returnChongchuan(String addr, int id, int Config_type);

	/**
	 * 已发送
	 */
	public void returnSendOut();
}
