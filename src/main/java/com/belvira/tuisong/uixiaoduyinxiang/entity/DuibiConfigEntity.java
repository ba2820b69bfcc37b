/*
 * Groups the scenes, areas, channel groups and channels of a configuration, each in a map keyed by
 * its id as a string. The maps are set from outside and returned as the same objects.
 * setSceneMapClear empties the scene map in place.
 */
package com.belvira.tuisong.uixiaoduyinxiang.entity;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;

import java.util.Map;

/**
 * 小度音箱对比的配置：按id（字符串）保存的场景、区域、分组和回路
 */
public class DuibiConfigEntity {

	/** 场景 */
	private Map<String, Scene> sceneMap;
	/** 区域 */
	private Map<String, Area> areaMap;
	/** 分组 */
	private Map<String, ChannelGroup> channelGroupMap;
	/** 回路 */
	private Map<String, Channel> channelMap;

	public Map<String, Scene> getSceneMap() {
		return sceneMap;
	}

	public void setSceneMap(Map<String, Scene> sceneMap) {
		this.sceneMap = sceneMap;
	}

	public Map<String, Area> getAreaMap() {
		return areaMap;
	}

	public void setAreaMap(Map<String, Area> areaMap) {
		this.areaMap = areaMap;
	}

	public Map<String, ChannelGroup> getChannelGroupMap() {
		return channelGroupMap;
	}

	public void setChannelGroupMap(Map<String, ChannelGroup> channelGroupMap) {
		this.channelGroupMap = channelGroupMap;
	}

	public Map<String, Channel> getChannelMap() {
		return channelMap;
	}

	public void setChannelMap(Map<String, Channel> channelMap) {
		this.channelMap = channelMap;
	}

	/**
	 * 清空场景（对比时不比较场景）
	 */
	public void setSceneMapClear() {
		// Empties the map instance held in sceneMap, so any other holder of that map also sees it
		// empty. sceneMap must be set first, otherwise this throws NullPointerException.
		sceneMap.clear();
	}
}
