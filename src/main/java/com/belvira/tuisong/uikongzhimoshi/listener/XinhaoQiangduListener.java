package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 信号强度监听
 */
public interface XinhaoQiangduListener {

	/**
	 * 返回信号强度
	 * @param addr 地址
	 * @param rssi 信号强度
	 * @param towangguanrssi 到网关的信号强度
	 */
	public void returnXinhaoQiangdu(String addr, int rssi, int towangguanrssi);
}
