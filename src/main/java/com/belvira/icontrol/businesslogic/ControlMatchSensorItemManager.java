/*
 * Passes sensor-match item queries, counts, inserts, updates and deletes to one
 * ControlMatchSensorItemService, created per manager instance. Every method forwards its arguments
 * unchanged and returns the service's result directly. Null results, missing rows and id rules are
 * therefore decided by the service, not here. The delete overloads take a sensor id alone, with a
 * gateway id, or with a gateway id and passage, and pass exactly those values through.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ControlMatchSensorItemService;
import com.belvira.icontrol.entities.ControlMatchSensorItem;

import java.util.List;

public class ControlMatchSensorItemManager {
	/**
	 * Created in the constructor and shared by every method. Methods on a manager therefore all
	 * use the same service instance.
	 */
	private ControlMatchSensorItemService controlMatchSensorItemService = null;
	
	public ControlMatchSensorItemManager(){
		controlMatchSensorItemService = new ControlMatchSensorItemService();
	}

	public List<ControlMatchSensorItem> GetAllControlMatchSensorsByMatchId(int controlSensorMatchId){
		return  controlMatchSensorItemService.GetAllControlMatchSensorsByMatchId(controlSensorMatchId);
	}
	
	public List<ControlMatchSensorItem> GetControlMatchSensorItem(int sensorId){
		return controlMatchSensorItemService.GetControlMatchSensorItem(sensorId);
	}
	
	/**
	 * Adds a passage argument to the sensor lookup and forwards both values without checking
	 * whether the passage is empty.
	 */
	public List<ControlMatchSensorItem> GetControlMatchSensorItem(int sensorId,String passage){
		return controlMatchSensorItemService.GetControlMatchSensorItem(sensorId, passage);
	}

	public List<ControlMatchSensorItem> GetControlMatchSensorItemAllOnState2(){
		return controlMatchSensorItemService.GetControlMatchSensorItemAllOnState2();
	}
	
	public int GetMaxItemId(){
		return controlMatchSensorItemService.GetMaxItemId();
	}
	
	public int GetControlMatchSensorItemCount(int sensorId){
		return controlMatchSensorItemService.GetControlMatchSensorItemCount(sensorId);
	}
	
	public boolean AddControlMatchSensorItem(ControlMatchSensorItem item){
		return controlMatchSensorItemService.AddControlMatchSensorItem(item);
	}
	
	public boolean UpdateSensorItemByTriggerSensorId(int triggerSensorId){
		return controlMatchSensorItemService.UpdateSensorItemByTriggerSensorId(triggerSensorId);
	}
	
	public boolean UpdateSensorItemByState(ControlMatchSensorItem item){
		return controlMatchSensorItemService.UpdateSensorItemByState(item);
	}
	
	public boolean DeleteCotrolMatchSensorItem(ControlMatchSensorItem item){
		return controlMatchSensorItemService.DeleteCotrolMatchSensorItem(item);
	}
	
	public boolean DeleteControlMatchSensorItemBySensor(int sensorId){
		return controlMatchSensorItemService.DeleteControlMatchSensorItemBySensor(sensorId);
	}
	
	public boolean DeleteControlMatchSensorItemBySensor(int sensorId,int gatewayId){
		return controlMatchSensorItemService.DeleteControlMatchSensorItemBySensor(sensorId,gatewayId);
	}
	
	/**
	 * The widest of the three delete-by-sensor overloads. The passage is forwarded as given, even
	 * when null or empty.
	 */
	public boolean DeleteControlMatchSensorItemBySensor(int sensorId,int gatewayId,String Passage){
		return controlMatchSensorItemService.DeleteControlMatchSensorItemBySensor(sensorId,gatewayId,Passage);
	}
	
	public boolean DeleteControlMatchSensorItem(int sensorId){
		return controlMatchSensorItemService.DeleteControlMatchSensorItem(sensorId);
	}
	/**
	 * Takes no arguments and forwards directly to the service's argument-free delete.
	 */
	public boolean DeleteControlMatchSensorItem(){
		return controlMatchSensorItemService.DeleteControlMatchSensorItem();
	}
	
	/**
	 * Looks the match id up from a string key and returns the service's int unchanged.
	 */
	public int getControlMatchId(String item){
		return controlMatchSensorItemService.getControlMatchId(item);
	}
}
