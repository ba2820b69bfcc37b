package com.belvira.tuisong.uishezhiwangguan_scn.listener;

import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;

import java.util.Map;

/**
 * SCN批量设置监听
 */
public interface SCNpiliangShezhiListener {

	/**
	 * 返回各网关的设置结果
	 * @param entityMap 网关地址对应的网关
	 */
	public void teturnScnpiliang(Map<String, GatewayEntity> entityMap);
}
