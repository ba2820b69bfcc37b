/*
 * Callback that hands back the reply to a query as one string.
 */
package com.belvira.tuisong.uikongzhimoshi.listener;

public interface QueryRGBChannelStateListener {
	

	/**
	 * 把查询到的回调信息作为返回数据
	 * @param Info 
	 */
	public void returnQueryRGBChannelState(String Info);
}
