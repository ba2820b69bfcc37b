/*
 * Pass-through layer over one AreaSensorItemService that is created in the constructor; every
 * method forwards its arguments and returns the service's result. Lookups here work by area, by
 * sensor id or type, by group, and by param or state, and the deletes work by item, by param, by
 * sensor, by area, or on all items.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.AreaSensorItemService;
import com.belvira.icontrol.entities.AreaSensorItem;

import java.util.List;

public class AreaSensorItemManager {
	/**
	 * Owned by this manager alone, so two managers each hold a separate service instance.
	 */
	private AreaSensorItemService areaSensorItemService;

	public AreaSensorItemManager() {
		areaSensorItemService = new AreaSensorItemService();
	}

	/**
	 * 获取指定区域的所有传感器区域项目
	 * 
	 * @param areaId
	 *            区域编号
	 * @return 传感器区域项目列表
	 */
	public List<AreaSensorItem> GetAllAreaSensorsByArea(int areaId) {
		return areaSensorItemService.GetAllAreaSensorsByArea(areaId);
	}

	/*****
	 * 通过传感器类型获取所有group
	 * @param sensorId
	 *            传感器类型
	 * @return 区域传感器项目列表
	 */
	public List<AreaSensorItem> GetAllAreaSensorsBySensorId(int sensorId, String group) {
		return areaSensorItemService.GetAllAreaSensorsBySensorId(sensorId, group);
	}

	public boolean IsSetSensor(int sensorId) {
		return areaSensorItemService.IsSetSensor(sensorId);
	}


	public int GetMaxItemId() {
		return areaSensorItemService.GetMaxItemId();
	}

	/**
	 * 添加传感器区域项
	 * 
	 * @param newAreaItem
	 *            传感器区域项
	 * @return 是否成功
	 */
	public boolean AddAreaSensorItem(AreaSensorItem newAreaItem) {
		return areaSensorItemService.AddAreaSensorItem(newAreaItem);
	}

	/**
	 * 删除指定的传感器区域项
	 * 
	 * @param areaItem
	 *            传感器区域项
	 * @return 是否成功
	 */
	public boolean DeleteAreaSensorItem(AreaSensorItem areaItem) {
		return areaSensorItemService.DeleteAreaSensorItem(areaItem);
	}

	/**
	 * Unlike DeleteAreaSensorItem, this goes through the service's match-by-param delete; which
	 * fields of the item it matches on is decided there.
	 */
	public boolean DeleteAreaSensorItemByParam(AreaSensorItem item) {
		return areaSensorItemService.DeleteAreaSensorItemByParam(item);
	}

	/**
	 * Despite the name, this forwards the whole item to the service's general
	 * UpdateAreaSensorItem.
	 */
	public boolean UpdateAreaSensorItemforstate(AreaSensorItem item) {
		return areaSensorItemService.UpdateAreaSensorItem(item);
	}

	/***
	 * 通过触发传感器编号更新传感器区域项
	 * @param triggerSensorId
	 * @return
	 */
	public boolean UpdateAreaSensorItemByTriggerSensorId(int triggerSensorId) {
		// Takes only the triggering sensor's id; which rows change and how is decided by the
		// service.
		return areaSensorItemService.UpdateAreaSensorItemByTriggerSensorId(triggerSensorId);
	}

	/****
	 * 通过传感器编号删除传感器区域项目
	 * 
	 * @param sensorId
	 * @return
	 */
	public boolean DeleteAreaSensorItemBySensor(int sensorId) {
		return areaSensorItemService.DeleteAreaSensorItemBySensor(sensorId);
	}

	/**
	 * 删除指定区域内的所有传感器区域项
	 * 
	 * @param areaId
	 *            区域编号
	 * @return 是否成功
	 */
	public boolean DeleteAreaSensorItem(int areaId) {
		return areaSensorItemService.DeleteAreaSensorItem(areaId);
	}

	/**
	 * 删除所有区域项
	 * 
	 * @return 是否成功
	 */
	public boolean DeleteAreaSensorItem() {
		return areaSensorItemService.DeleteAreaSensorItem();
	}

	/**
	 * 通过传感器类型和state查找组名称
	 * 
	 * @param type
	 * @param state
	 * @return
	 */
	public String GetAreaSensorsBySensorIdAndParam(int type, String state) {
		// Note the capital P: this returns a single group-name string for a type and state, while
		// GetAreaSensorsBySensorIdandParam below returns a list.
		return areaSensorItemService.GetAreaSensorsBySensorIdAndParam(type, state);
	}

	/***
	 * 通过传感器类型和param查询集合
	 * 
	 * @param sensorId
	 * @param param
	 * @return
	 */
	public List<AreaSensorItem> GetAreaSensorsBySensorIdandParam(int sensorId, String param) {
		return areaSensorItemService.GetAreaSensorsBySensorIdandParam(sensorId, param);
	}

	/**
	 * Calls the two-argument lookup with a null group; what a null group matches is left to the
	 * service.
	 */
	public List<AreaSensorItem> GetAllAreaSensorsBySensorId(int type) {
		return areaSensorItemService.GetAllAreaSensorsBySensorId(type, null);
	}
	
}
