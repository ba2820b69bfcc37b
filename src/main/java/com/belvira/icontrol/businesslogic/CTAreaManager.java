/*
 * Loads areas from CTAreaService, attaches their channel items and Channel objects, and forwards
 * write calls to the service. Reads go through GetAllAreas or GetArea and then loadChannels, which
 * looks up each item's channel through ChannelManager.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.CTAreaService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 中控区域（色温区域）管理，区域带上其回路
 */
public class CTAreaManager {
	private CTAreaService ctAreaService;
	private ChannelManager channelManager;

	public CTAreaManager() {
		ctAreaService = new CTAreaService();
		channelManager = new ChannelManager();
	}

	/**
	 * 给区域加上它的回路
	 */
	private void loadChannels(Area area) {
		// An item whose channel cannot be found is kept in channelItems but left out of channels,
		// so the two lists can differ in length.
		List<AreaChannelItem> items = ctAreaService.GetAllAreaChannelItemByArea(area.getAreaId());
		List<Channel> channels = new ArrayList<Channel>();
		for (AreaChannelItem item : items) {
			Channel channel = channelManager.GetChannel(item.getChannelId());
			if (channel != null) {
				channels.add(channel);
			}
		}
		area.setChannelItems(items);
		area.setChannels(channels);
	}

	/**
	 * 获取所有中控区域
	 */
	public List<Area> GetAllAreas() {
		List<Area> areas = ctAreaService.GetAllAreas();
		for (Area area : areas) {
			loadChannels(area);
		}
		return areas;
	}

	/**
	 * 获取指定中控区域，没有时返回空的区域对象
	 */
	public Area GetArea(int areaId) {
		Area area = ctAreaService.GetArea(areaId);
		// Guards loadChannels in case the service returns null.
		if (area != null) {
			loadChannels(area);
		}
		return area;
	}

	public boolean AreaContainAreaName(String areaName) {
		return ctAreaService.AreaContainAreaName(areaName);
	}

	public int GetMaxId() {
		return ctAreaService.GetMaxId();
	}

	public boolean AddArea(Area area) {
		return ctAreaService.AddArea(area);
	}

	public boolean UpdateArea(Area area) {
		return ctAreaService.UpdateArea(area);
	}

	/**
	 * 只保存初始色温
	 */
	public boolean UpdateAreaByinitialct(Area area) {
		return ctAreaService.UpdateAreaByinitialct(area);
	}

	/**
	 * 删除中控区域及其回路项
	 */
	public boolean DeleteArea(int areaId) {
		// Items are deleted before the area. The item delete result is ignored, so only the area
		// delete decides the return value.
		ctAreaService.DeleteAreaChannelItemByArea(areaId);
		return ctAreaService.DeleteArea(areaId);
	}

	/**
	 * Unlike DeleteArea(int), this does not call the item delete first.
	 */
	public boolean DeleteArea() {
		return ctAreaService.DeleteArea();
	}
}
