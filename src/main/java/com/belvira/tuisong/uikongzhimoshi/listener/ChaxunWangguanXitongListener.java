package com.belvira.tuisong.uikongzhimoshi.listener;

import java.util.Map;

/**
 * 查询网关系统信息监听
 */
public interface ChaxunWangguanXitongListener {

	/**
	 * 返回查询结果
	 * @param from 网关地址
	 * @param map 解析后的信息
	 */
	public void returnChaxunFankui(String from, Map<Integer, String> map);
}
