/*
 * Thin wrapper that forwards each area channel item call unchanged to a CTAreaService created in
 * the constructor. Behaviour on missing rows or failures is whatever the service does.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.CTAreaService;
import com.belvira.icontrol.entities.AreaChannelItem;

import java.util.List;

/**
 * 中控区域回路项，转调 CTAreaService 的回路项方法
 */
public class CTAreaChannelItemManager {
	private CTAreaService ctAreaService;

	/**
	 * Each manager instance builds its own service instead of sharing one.
	 */
	public CTAreaChannelItemManager() {
		ctAreaService = new CTAreaService();
	}

	/**
	 * 获取指定中控区域内的所有回路项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByArea(int areaId) {
		return ctAreaService.GetAllAreaChannelItemByArea(areaId);
	}

	/**
	 * 获取指定回路的所有中控区域回路项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId) {
		return ctAreaService.GetAllAreaChannelItemByChannel(channelId);
	}

	/**
	 * 获取当前最大的回路项编号
	 */
	public int GetMaxItemId() {
		return ctAreaService.GetMaxItemId();
	}

	/**
	 * 添加回路项
	 */
	public boolean AddAreaChannelItem(AreaChannelItem item) {
		return ctAreaService.AddAreaChannelItem(item);
	}

	/**
	 * 删除指定回路的所有中控区域回路项
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId) {
		// Only the links are removed; the area and the channel themselves are untouched.
		return ctAreaService.DeleteAreaChannelItemByChannel(channelId);
	}

	/**
	 * 删除指定中控区域内的所有回路项
	 */
	public boolean DeleteAreaChannelItemByArea(int areaId) {
		return ctAreaService.DeleteAreaChannelItemByArea(areaId);
	}

	/**
	 * 删除所有中控区域回路项
	 */
	public boolean DeleteAreaChannelItem() {
		return ctAreaService.DeleteAreaChannelItem();
	}
}
