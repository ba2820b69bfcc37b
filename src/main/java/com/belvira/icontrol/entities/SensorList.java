/*
 * Keeps an ordered list of ControlMatchSensorItem entries without duplicates. Two items match when
 * their sensor id and trigger sensor id are equal and their event logic and param are equal
 * ignoring case. add checks containByAllAttribute first and remove uses the same test, while
 * removeBySenserId and containBySensenId look only at the sensor id.
 */
package com.belvira.icontrol.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SensorList {
	
	private List<ControlMatchSensorItem> listSensor;
	/**
	 * Counts successful adds and is never lowered by remove or clear, so the value add returns
	 * equals the item's list position only while nothing has been removed.
	 */
	private int index = -1;

	public SensorList() {
		super();
		listSensor = new ArrayList<ControlMatchSensorItem>();
	}

	
	/**
	 * Returns the backing list itself, so changes made through it skip the duplicate check.
	 */
	public Collection<ControlMatchSensorItem> getAll() {
		return listSensor;
	}


	/**
	 * Returns -1 for a duplicate; stored items need a non-null EventLogic and Param, because
	 * equalsIgnoreCase is called on them.
	 */
	public int add(ControlMatchSensorItem controlMatchSensorItem) {
		boolean b = containByAllAttribute(controlMatchSensorItem);
		if (b) {
			return -1;
		}

		listSensor.add(controlMatchSensorItem);
		index++;
		return index;
	}

	public boolean remove(ControlMatchSensorItem controlMatchSensorItem) {// 按照所有属性来判断
		ControlMatchSensorItem controlMatchSensor = null;
		Iterator<ControlMatchSensorItem> it = listSensor.iterator();
		while (it.hasNext()) {
			controlMatchSensor = it.next();
			if (controlMatchSensor.getSensorId() == controlMatchSensorItem.getSensorId()
					&& controlMatchSensor.getEventLogic().equalsIgnoreCase(controlMatchSensorItem.getEventLogic())
					&& controlMatchSensor.getParam().equalsIgnoreCase(controlMatchSensorItem.getParam())
					&& controlMatchSensor.getTriggerSensorId() == controlMatchSensorItem.getTriggerSensorId()) {
				break;
			}
			// Reset on each miss so that a null after the loop means no item matched.
			controlMatchSensor = null;
		}
		if (controlMatchSensor == null) {
			return false;
		}
		listSensor.remove(controlMatchSensor);
		return true;
	}
	
	public boolean removeBySenserId(int SenserId) 
	{
		// Matches are collected first and removed afterwards, since removing inside the for-each
		// loop would throw ConcurrentModificationException.
		List<ControlMatchSensorItem> deleteList = new ArrayList<ControlMatchSensorItem>();
		for(ControlMatchSensorItem item:listSensor)
		{
			if(item.getSensorId() == SenserId)
			{
				deleteList.add(item);
			}
		}
		
		if(deleteList.size() == 0)
		{
			return false;
		}
		
		for(ControlMatchSensorItem item:deleteList)
		{
			listSensor.remove(item);
		}
		
		return true;
	}


	public boolean clear() {
		listSensor.clear();
		return true;
	}

	public int size() {
		return listSensor.size();
	}

	
	public ControlMatchSensorItem get(int position) {
		return listSensor.get(position);
	}

	/***
	 * 按照所有属性来判断
	 */
	
	public boolean containByAllAttribute(ControlMatchSensorItem controlMatchSensorItem) {
		ControlMatchSensorItem controlMatchSensor = null;
		boolean flag = false;
		Iterator<ControlMatchSensorItem> it = listSensor.iterator();
		while (it.hasNext()) {
			controlMatchSensor = it.next();
			if (controlMatchSensor.getSensorId() == controlMatchSensorItem.getSensorId()
					&& controlMatchSensor.getEventLogic().equalsIgnoreCase(controlMatchSensorItem.getEventLogic())
					&& controlMatchSensor.getParam().equalsIgnoreCase(controlMatchSensorItem.getParam())
					&& controlMatchSensor.getTriggerSensorId() == controlMatchSensorItem.getTriggerSensorId()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 按照sensorId来判断
	 */
	
	public boolean containBySensenId(int sensenId) {
		ControlMatchSensorItem controlMatchSensor = null;
		boolean flag = false;
		Iterator<ControlMatchSensorItem> it = listSensor.iterator();
		while (it.hasNext()) {
			controlMatchSensor = it.next();
			if (controlMatchSensor.getSensorId() == sensenId) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
