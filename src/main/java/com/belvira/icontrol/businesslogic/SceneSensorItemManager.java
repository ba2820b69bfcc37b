/*
 * Passes calls for scene sensor items straight to SceneSensorItemService, which links scenes to
 * the sensors and parameters that trigger them. Every method forwards its arguments unchanged and
 * returns the service result. SceneManager uses GetAllSceneSensors to fill the sensor items of
 * each scene it loads.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.SceneSensorItemService;
import com.belvira.icontrol.entities.SceneSensorItem;

import java.util.List;
import java.util.Map;

public class SceneSensorItemManager {

    private SceneSensorItemService sceneSensorItemService =null;
    
    public SceneSensorItemManager(){
    	 sceneSensorItemService = new SceneSensorItemService();
    }
    
    /**
     * Filters by scene id; SceneManager calls this once for every scene it fills.
     */
    public List<SceneSensorItem> GetAllSceneSensors(int sceneid)
    {
        return sceneSensorItemService.GetAllSceneSensors(sceneid);
    }
    
    /**
     * Filters by sensor id rather than scene id, so it returns the items of every scene that this
     * sensor triggers.
     */
    public List<SceneSensorItem> GetAllSceneSensorsBySensorId(int sensorid)
    {
        return sceneSensorItemService.GetAllSceneSensorsBySensorId(sensorid);
    }
    
    public int GetMaxItemId()
    {
        return sceneSensorItemService.GetMaxItemId();
    }
    
    public boolean IsSetSensor(int sensorid)
    {
        return sceneSensorItemService.IsSetSensor(sensorid);
    }
    public boolean AddSceneSensorItem(SceneSensorItem item)
    {
        return sceneSensorItemService.AddSceneSensorItem(item);
    }
    public boolean DeleteSceneSensorItem(SceneSensorItem item)
    {
        return sceneSensorItemService.DeleteSceneSensorItem(item);
    }
    
    public boolean DeleteSceneSensorItemByParam(SceneSensorItem item)
    {
        return sceneSensorItemService.DeleteSceneSensorItemByParam(item);
    }
    public boolean DeleteSceneSensorItemByParam2(String address,String param)
    {
        return sceneSensorItemService.DeleteSceneSensorItemByParam2(address,param);
    }
    
    /**
     * Removes items by sensor id; the overload below also takes an item id, so it can narrow the
     * deletion to a single item.
     */
    public boolean DeleteSceneSensorItemBySensor(int sensorid){
    	return sceneSensorItemService.DeleteSceneSensorItemBySensor(sensorid);
    }
    
    public boolean DeleteSceneSensorItemBySensor(int sensorid ,int itemid){
    	return sceneSensorItemService.DeleteSceneSensorItemBySensor(sensorid,itemid);
    }
    
    /**
     * The int here is a scene id, unlike the sensor ids above. The no-argument overload below
     * calls the service with no filter at all.
     */
    public boolean DeleteSceneSensorItem(int sceneid){
    	return sceneSensorItemService.DeleteSceneSensorItem(sceneid);
    }
    public boolean DeleteSceneSensorItem(){
    	return sceneSensorItemService.DeleteSceneSensorItem();
    }
    
    /**
     * 删除此场景下不存在的面板按钮
     */
    public boolean DeleteErrorSceneSensorItem(){
    	return sceneSensorItemService.DeleteErrorSceneSensorItem();
    }
    /**
     * 获得指定触发状态关联的场景
     * @param sensorid
     * @param param
     */
    public List<SceneSensorItem> GetAllSceneSensorsBySensorIdByParam(int sensorid,String param)
    {
        return sceneSensorItemService.GetAllSceneSensorsBySensorIdByParam(sensorid,param);
    }
    
    public List<SceneSensorItem> GetAllSceneSensorsBySceneidAndSensorId(int sceneid,int sensorid)
    {
        return sceneSensorItemService.GetAllSceneSensorsBySceneidAndSensorId(sceneid,sensorid);
    }
    
    public List<SceneSensorItem> GetAllSceneSensorsBySceneSensorItem(SceneSensorItem item)
    {
        return sceneSensorItemService.GetAllSceneSensorsBySceneSensorItem(item);
    }
    
    /**
     * 获取虚拟按键的触发事件
     * @param sensorid
     */
    public  Map<String, List<SceneSensorItem>> GetSceneSensorsByXuni(int sensorid)
    {
    	 return sceneSensorItemService.GetSceneSensorsByXuni(sensorid);
    }
    
}
