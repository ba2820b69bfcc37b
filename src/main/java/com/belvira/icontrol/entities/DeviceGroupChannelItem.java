/*
 * Extends SceneChannelItem with a device group id and its own state2 and delay2 storage behind
 * overridden accessors. Setting the group id also sets the inherited scene id to the same value.
 */
package com.belvira.icontrol.entities;

public class DeviceGroupChannelItem extends SceneChannelItem {


	private int  DevicegroupId;
	private String state2;
	private int delay2;

	@Override
	public int getDelay2() {
		return delay2;
	}
	@Override
	public void setDelay2(int delay2) {
		this.delay2 = delay2;
	}
	@Override
	public String getState2() {
		return state2;
	}
	@Override
	public void setState2(String state2) {
		this.state2 = state2;
	}

	public int getDevicegroupId() {
		return DevicegroupId;
	}

	public void setDevicegroupId(int devicegroupId) {
		DevicegroupId = devicegroupId;
		this.setSceneId(devicegroupId);
	}
}
