/*
 * Bundles a named condition with the channels, scenes, linked areas and device groups chosen for
 * it, as a mutable holder filled by the constructor or the setters. The constructor and setters
 * keep the caller's list references without copying, so changes made to those lists elsewhere show
 * through the getters.
 */
package com.belvira.tuisong.uizhihuimoduan.entity;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;

import java.util.ArrayList;
import java.util.List;

public class AnjianTiaojianEntity {
	private String name; //条件名称
	private List<Channel> currentCheckedChannelList; //条件通道列表
	private List<Scene> currentCheckedSceneList; //条件情景模式列表
	private List<Area> currentCheckedAreaList; //条件联动区域
	private List<DeviceGroup> currentCheckedDeviceGroupList;
	public AnjianTiaojianEntity(String name,List<Channel> currentCheckedChannelList,List<Scene> currentCheckedSceneList,List<Area> currentCheckedAreaList
			,List<DeviceGroup> currentCheckedDeviceGroupList) {
		this.name=name;
		this.currentCheckedChannelList=currentCheckedChannelList;
		this.currentCheckedSceneList=currentCheckedSceneList;
		this.currentCheckedAreaList=currentCheckedAreaList;
		this.currentCheckedDeviceGroupList=currentCheckedDeviceGroupList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Channel> getCurrentCheckedChannelList() {
		// When the field is null, a new empty list is returned on every call and not stored, so
		// adding to it leaves this object unchanged. The scene and area getters behave the same
		// way.
		return currentCheckedChannelList==null?new ArrayList<Channel>():currentCheckedChannelList;
	}
	public void setCurrentCheckedChannelList(List<Channel> currentCheckedChannelList) {
		this.currentCheckedChannelList = currentCheckedChannelList;
	}
	public List<Scene> getCurrentCheckedSceneList() {
		return currentCheckedSceneList==null?new ArrayList<Scene>():currentCheckedSceneList;
	}
	public void setCurrentCheckedSceneList(List<Scene> currentCheckedSceneList) {
		this.currentCheckedSceneList = currentCheckedSceneList;
	}
	public List<Area> getCurrentCheckedAreaList() {
		return currentCheckedAreaList==null?new ArrayList<Area>():currentCheckedAreaList;
	}
	public void setCurrentCheckedAreaList(List<Area> currentCheckedAreaList) {
		this.currentCheckedAreaList = currentCheckedAreaList;
	}
	public List<DeviceGroup> getCurrentCheckedDeviceGroupList() {
		// No null fallback here, unlike the other three list getters, so callers must check for
		// null before iterating.
		return currentCheckedDeviceGroupList;  
	}
	public void setCurrentCheckedDeviceGroupList(List<DeviceGroup> currentCheckedDeviceGroupList) {
		this.currentCheckedDeviceGroupList = currentCheckedDeviceGroupList;
	}
}
