package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 查询通道状态监听
 */
public interface QueryChannelStateListener {

	/**
	 * 把查询到的回调信息作为返回数据
	 * @param strCmd 
	 */
	public void returnQueryChannelState(String strCmd);
}
