/*
 * Holds one device group's address, state strings, name, order and flags, along with its channel
 * items and sensor items. AddDeviceGroupChannelItemList merges a second list of channel items into
 * the existing one. It copies state and delay onto matching entries and never adds or removes
 * items.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class DeviceGroup {

	private int DevicegroupId;
	private String addr;
	private String state;
	private String state2;
	private String name;
	private String description;
	private int orders;
	private boolean enabled;
	private boolean display;

	private List<DeviceGroupChannelItem> deviceGroupChannelItemList;
	private List<DeviceGroupSensorItem> deviceGroupSensorItemList; //传感器



	public String getSpare() {
		return Spare;
	}

	public void setSpare(String spare) {
		Spare = spare;
	}

	private String Spare;

	/**
	 * 背光灯 0不开，1开
	 */
	private int Beiguangflag;

	public int getBeiguangflag() {
		return Beiguangflag;
	}

	public void setBeiguangflag(int beiguangflag) {
		Beiguangflag = beiguangflag;
	}

	private String PublicData;

	public String getPublicData() {
		return PublicData;
	}

	public void setPublicData(String publicData) {
		PublicData = publicData;
	}

	public List<DeviceGroupChannelItem> getDeviceGroupChannelItemList() {
		return deviceGroupChannelItemList;
	}

	public void setDeviceGroupChannelItemList(List<DeviceGroupChannelItem> deviceGroupChannelItemList) {
		this.deviceGroupChannelItemList = deviceGroupChannelItemList;
	}

	public List<DeviceGroupSensorItem> getDeviceGroupSensorItemList() {
		return deviceGroupSensorItemList;
	}

	public void setDeviceGroupSensorItemList(List<DeviceGroupSensorItem> deviceGroupSensorItemList) {
		this.deviceGroupSensorItemList = deviceGroupSensorItemList;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public int getDevicegroupId() {
		return DevicegroupId;
	}

	public void setDevicegroupId(int devicegroupId) {
		DevicegroupId = devicegroupId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState2() {
		return state2;
	}

	public void setState2(String state2) {
		this.state2 = state2;
	}

	/**
	 * For each existing item, takes the first incoming item with the same devicegroupId, channelId
	 * and channelType whose passage also fits. The incoming getState goes into the existing state2
	 * and getDelay into delay2. Unmatched incoming items are ignored, and a null list on either
	 * side makes the call do nothing. For example, an existing item with group 3, channel 7 and
	 * passage "1", matched by an incoming one with state "01" and delay 5, ends with state2 "01"
	 * and delay2 5.
	 */
	public void  AddDeviceGroupChannelItemList(List<DeviceGroupChannelItem> deviceGroupChannelItems){
		if(deviceGroupChannelItemList==null||deviceGroupChannelItems==null)
				return;
		DeviceGroupChannelItem Old=null;
		DeviceGroupChannelItem New=null;
		for(int i=0;i<deviceGroupChannelItemList.size();i++){
			Old=deviceGroupChannelItemList.get(i);
			for(int j=0;j<deviceGroupChannelItems.size();j++){
				New=deviceGroupChannelItems.get(j);
				if(Old.getDevicegroupId()==New.getDevicegroupId()){
					if( Old.getChannelId()==New.getChannelId()&&Old.getChannelType() == New.getChannelType() ){
						boolean isright=true;
						// A null passage on the existing item accepts any incoming passage.
						// Otherwise the two must be equal, and a mismatch lets the loop try the
						// next incoming item.
						if(Old.getPassage()!=null&&!Old.getPassage().equals(New.getPassage())){
							isright=false;
						}
						if(isright){
							Old.setState2(New.getState());
							Old.setDelay2(New.getDelay());
							break;
						}

					}
				}
			}
		}
	}


}
