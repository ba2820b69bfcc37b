package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.AreaChannelItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.tools.StringTool;

import java.util.List;

/**
 * Wraps AreaChannelItemService; apart from the passage check in DeleteAreaChannelItemByChannel,
 * all methods forward unchanged and return the service result.
 */
public class AreaChannelItemManager {
	private AreaChannelItemService areaChannelItemService;

	public AreaChannelItemManager() {
		areaChannelItemService = new AreaChannelItemService();
	}

	/**
	 * 获取所有区域项
	 * 
	 * @return 区域项列表
	 */
	public List<AreaChannelItem> GetAllAreaItems() {
		return areaChannelItemService.GetAllAreaItems();
	}

	/**
	 * 获取指定区域内的所有区域项
	 * 
	 * @param areaId
	 *            区域编号
	 * @return 区域项列表
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByArea(int areaId) {
		return areaChannelItemService.GetAllAreaChannelItemByArea(areaId);
	}

	/**
	 * 获取指定通道的所有区域项
	 * 
	 * @param channelId
	 *            通道编号
	 * @return 区域项列表
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId) {
		return areaChannelItemService.GetAllAreaChannelItemByChannel(channelId);
	}

	/***
	 * 通过回路号和通道号去查找
	 * 
	 * @param channelId
	 * @param passage
	 * @return
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId, String passage) {
		return areaChannelItemService.GetAllAreaChannelItemByChannel(channelId, passage);
	}

	/**
	 * 获取当前最大的区域项编号
	 * 
	 * @return 区域项编号
	 */
	public int GetMaxItemId() {
		return areaChannelItemService.GetMaxItemId();
	}

	/**
	 * 添加区域项
	 * 
	 * @param newAreaItem
	 *            区域项
	 * @return 是否成功
	 */
	public boolean AddAreaChannelItem(AreaChannelItem newAreaItem) {
		return areaChannelItemService.AddAreaChannelItem(newAreaItem);
	}

	/**
	 * 删除指定区域项
	 * 
	 * @param areaItem
	 *            区域项
	 * @return 是否成功
	 */
	public boolean DeleteAreaChannelItem(AreaChannelItem areaItem) {
		return areaChannelItemService.DeleteAreaChannelItem(areaItem);
	}

	/**
	 * 删除指定通道的所有区域项
	 * 
	 * @param channelId
	 *            通道编号
	 * @return 是否成功
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId) {
		return areaChannelItemService.DeleteAreaChannelItemByChannel(channelId);
	}

	/***
	 * 通过回路号和通道号去删除区域项，回路号为空时按通道号删除
	 * 
	 * @param channelId
	 * @param passage
	 *            回路号
	 * @return
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId, String passage) {
		// A null or empty passage, as judged by StringTool.getIsNull, widens the delete to every
		// item of the channel rather than one passage.
		if (!StringTool.getIsNull(passage)) {
			return areaChannelItemService.DeleteAreaChannelItemByChannel(channelId, passage);
		} else {
			return areaChannelItemService.DeleteAreaChannelItemByChannel(channelId);
		}
	}

	/**
	 * 删除指定区域内的所有区域项
	 * 
	 * @param areaId
	 *            区域编号
	 * @return 是否成功
	 */
	public boolean DeleteAreaChannelItemByArea(int areaId) {
		// Calls the service's int overload of DeleteAreaChannelItem, so the argument is taken as
		// an area id; the no-argument overload below removes all items instead.
		return areaChannelItemService.DeleteAreaChannelItem(areaId);
	}

	/**
	 * 删除所有区域项
	 * 
	 * @return 是否成功
	 */
	public boolean DeleteAreaChannelItem() {
		return areaChannelItemService.DeleteAreaChannelItem();
	}

	/***
	 * 通过区域号查找区域项
	 * 
	 * @param areaId
	 * @return
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByAreaAndName(int areaId) {
		return areaChannelItemService.GetAllAreaChannelItemByAreaAndName(areaId);
	}

	public Area GetAreaByChannel(int channelId) {
		return areaChannelItemService.GetAreaByChannel(channelId);
	}

	/***
	 * 修改区域项
	 * 
	 * @param area
	 * @param passage
	 * @return
	 */
	public boolean updateChannelItemByChannelId(AreaChannelItem area, int passage) {
		// passage is an int here, unlike the String passage used by the lookup and delete
		// overloads.
		return areaChannelItemService.updateChannelItemByChannelId(area, passage);
	}
	/***
	 * 修改通道
	 * 
	 * @param item
	 * @return
	 */
	public boolean updateChannelItemByPassage(AreaChannelItem item) {
		return areaChannelItemService.updateChannelItemByPassage(item);
	}
}
