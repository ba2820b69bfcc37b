package com.belvira.tuisong.uikongzhimoshi.listener;

import com.belvira.lanya.entity.tuisong;

/**
 * 查询设备配置信息监听
 */
public interface ChaxunPeizhixiListener {

	/**
	 * 返回查询到的配置
	 * @param tuisong 解析后的配置
	 */
	public void returnChaxunPeizhi(tuisong tuisong);
}
