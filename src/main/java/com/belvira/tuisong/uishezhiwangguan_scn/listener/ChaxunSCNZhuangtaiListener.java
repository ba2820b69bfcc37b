package com.belvira.tuisong.uishezhiwangguan_scn.listener;

import java.util.Map;

/**
 * 查询网关SCN状态监听
 */
public interface ChaxunSCNZhuangtaiListener {

	/**
	 * 返回查询结果
	 * @param wangguanMac 网关地址
	 * @param ziduanMap 解析后的字段
	 */
	public void chaxunSCNZhuangtai(String wangguanMac, Map<Integer, String> ziduanMap);
}
