/*
 * Business layer for sensors on top of SensorService. It sorts the results of several list queries
 * with SensorComparator. It also clears stored power readings through DianliangManager before
 * sensors are deleted. GenerateSensorMap builds, for each sensor returned by
 * GetNotContainTimeSensor, a lookup from trigger parameter codes to that sensor, chosen by the
 * sensor type.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.component.SensorComparator;
import com.belvira.icontrol.dataaccess.SensorService;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tuisong.sql.DianliangManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorManager {
    private SensorService sensorService =null;
    private DianliangManager dianliangManager = null;
    
    public SensorManager(){
    	sensorService = new SensorService();
    	dianliangManager = new DianliangManager();
    }

    public List<Sensor> GetAllSensors()
    {
    	return GetAllSensors(0);
    }
    /**
     * The list from the service is sorted in place with SensorComparator; the no-argument version
     * above passes 0.
     */
    public List<Sensor> GetAllSensors(int nostate)
    {
    	List<Sensor> sensors = sensorService.GetAllSensors(nostate);
    	Collections.sort(sensors, new SensorComparator());
        return sensors;
    }
    /**
     * Takes the unsorted list from the service's no-argument query and drops every sensor whose id
     * matches. It walks backwards so that each removal leaves the indices still to be visited
     * unchanged.
     */
    public List<Sensor> GetAllSensorsbesidesself(int sensorid)
    {
    	List<Sensor> sensors = sensorService.GetAllSensors(); 
    	for (int i=sensors.size()-1;i>=0 ;i-- ) {
			if (sensors.get(i).getSensorId()==sensorid) {
				sensors.remove(i);
			}
		}
        return sensors;
    }
    
    public List<Sensor> GetAll24Sensor()
    {
    	List<Sensor> sensors = sensorService.GetAll24Sensor();
    	Collections.sort(sensors, new SensorComparator());
        return sensors;
    }
    
    
    public List<Sensor> GetNotContainTimeSensor()
    {
    	List<Sensor> sensors = sensorService.GetNotContainTimeSensor();
    	Collections.sort(sensors, new SensorComparator());
        return sensors;
    }
    
    public List<Sensor> GetAllNotContainTimeSensors(int nostate)
    {
    	List<Sensor> sensors = sensorService.GetAllNotContainTimeSensors(nostate);
    	Collections.sort(sensors, new SensorComparator());
        return sensors;
    }
    
    public List<Sensor> GetAllTimerSensor()
    {
    	List<Sensor> sensors = sensorService.GetAllTimerSensor();//获得所有时间
    	Collections.sort(sensors, new SensorComparator());
        return sensors;
    }
    
    /**
     * Unlike most list queries here, this result is returned without sorting.
     */
    public List<Sensor> GetAllDoorSensor()
    {
        return sensorService.GetAllDoorSensor();//获得所有门锁
    }
    
    public Sensor GetSensor(int sensorid)
    {
        return sensorService.GetSensor(sensorid);
    }
    public Sensor GetSensor(String address)
    {
    	
        return sensorService.GetSensor(address);
    }
    public int GetMaxId()
    {
        return sensorService.GetMaxId();
    }
    public boolean SensorIsExist(String address){
    	return sensorService.SensorIsExist(address);
    }
    
    public boolean SensorIsExistById(int sensorid){
    	return sensorService.SensorIsExistById(sensorid);
    }
    
    public boolean SensorContainSensorName(String sensorName){
    	return sensorService.SensorContainSensorName(sensorName);
    }
    
    
    public boolean AddSensor(Sensor sensor)
    {
        return sensorService.AddSensor(sensor);
    }
    
	public boolean AddSensor2(Sensor sensor) {
		return sensorService.AddSensor2(sensor);

	}
    
	public boolean UpdateSensor(Sensor sensor) {
		return sensorService.UpdateSensor(sensor);

	}
	
	public boolean UpdateSensor(int sensorid,String name) {
		return sensorService.UpdateSensor(sensorid,name);
	}
    
    public boolean UpdateSensor(int sensorid,int intDisplayed2)
    {
		return sensorService.UpdateSensor(sensorid,intDisplayed2);
	}
    
    /**
     * Power data is deleted first, by the sensor's address, but only when the sensor and its
     * address are found. Any exception or error from that step is caught, so the sensor row is
     * deleted in every case.
     */
    public boolean DeleteSensor(int sensorid)
    {
    	try {
		   // 删除电量数据
    		try {
    				Sensor sensor =sensorService.GetSensor(sensorid);
					if (sensor!=null) {
						if (sensor.getAddress()!=null) {
							dianliangManager.DeletedianliangByAddress(sensor.getAddress());
							}
						}
				} catch (Exception e) {
				e.printStackTrace();
				}
		} catch (Throwable e) {
		}
        return sensorService.DeleteSensor(sensorid);
    }
    /**
     * Clears all power data before deleting all sensors; a failure while clearing is caught and
     * does not stop the sensor deletion.
     */
    public boolean DeleteSensor()
	{
    	try {
		   try {
			   dianliangManager.delete_all();
		   } catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
        return sensorService.DeleteSensor();
	}
    
    /**
     * Maps trigger codes to each sensor by its type. Type 0x0102 gets "10" and "30"; type 0x0104
     * gets "10", "30", "50" and "70"; type 0x0114 gets "08". Sensors of any other type still get
     * an entry, holding an empty map.
     */
    public HashMap<Integer, HashMap<String, Sensor>> GenerateSensorMap()
    {
        HashMap<Integer, HashMap<String, Sensor>> sensormaps = new HashMap<Integer, HashMap<String, Sensor>>();
        List<Sensor> sensors = GetNotContainTimeSensor();
        for (Sensor sensor : sensors)
        {
        	HashMap<String, Sensor> sensorMap = new HashMap<String, Sensor>();
        	if (sensor.getType() == 0x0102)//锁
            {
            	sensorMap.put("10", sensor);
            	sensorMap.put("30", sensor);
            }
        	if (sensor.getType() == 0x0104)//窗帘
            {
        		sensorMap.put("10", sensor);
        		sensorMap.put("30", sensor);
        		sensorMap.put("50", sensor);
        		sensorMap.put("70", sensor);
            }
        	if (sensor.getType() == 0x0114)//电视或空调
            {
        		sensorMap.put("08", sensor);
            }
            // Keyed by sensor id, so if two sensors share an id, the map of the later one replaces
            // the earlier one.
            sensormaps.put(sensor.getSensorId(), sensorMap);
        }
        return sensormaps;


    }
    
    
    
    //获取所有传感器的键值对
    public Map<String, String> GetAllSensorsMap(){
        return  sensorService.GetAllSensorsMap();
    }
	public int GetCount() {
		return sensorService.GetCount();
	}
	public List<Sensor> GetAllSensorsByType(int type) {
		return sensorService.GetAllSensorsByType(type);
	}

	/**
	 * Sorted with SensorComparator in the same way as the other list queries.
	 */
	public  List<Sensor>  GetAllBeiguangNewSensors() {
		List<Sensor> sensors = sensorService.GetAllBeiguangNewSensors();
		Collections.sort(sensors, new SensorComparator());
		return sensors;
	}
	public Sensor GetSensorByName(String name) {
		return sensorService.GetSensorByName(name);
	}
	
	public List<Sensor> GetSensorsByBaseID(Sensor sensor){
		return sensorService.GetSensorsByBaseID(sensor);
	}
}
