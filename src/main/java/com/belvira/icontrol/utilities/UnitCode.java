/*
 * Builds a comma-separated list of the names of sensors linked to an item id. It gets the linked
 * sensor ids from BlockingManager and matches them against every sensor from SensorManager.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;

import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;

import java.util.ArrayList;
import java.util.List;

public class UnitCode {
	private SensorManager sensorManager = null;
	private BlockingManager blockingM = null;
	public UnitCode(Context context){
		blockingM = new BlockingManager();
		sensorManager= new SensorManager();
	}
	public String getCode(int id){
		List<String> nameList = new ArrayList<String>();//用于存设备名称
		// Ids of the sensors linked to the given id.
		List<Integer> temp = blockingM.GetBlockingBySensoritemId(id);
		List<Sensor> list = sensorManager.GetAllSensors();
		// Names follow the order of GetAllSensors rather than temp, and an id repeated in temp
		// adds its name twice.
		for(int i=0;i<list.size();i++){
			Sensor sensor = list.get(i);
		for(int j=0;j<temp.size();j++){
			int sensorId = temp.get(j);
			if(sensor.getSensorId()==sensorId){
				nameList.add(sensor.getName());
			}
		}
		}
		String name ="";
		// No separator follows the last name, so names A and B give "A,B", and no matches give an
		// empty string.
		for(int i=0;i<nameList.size();i++){
			if(i==nameList.size()-1){
				name +=nameList.get(i);
			}else{
				name +=nameList.get(i)+",";
			}
		}
		return name;
 
	};

}
