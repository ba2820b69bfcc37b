/*
 * Carries one device found during production testing. Address, type and the bound Channel go
 * through getters and setters. The remaining progress and result fields are public, so callers
 * read and write them directly.
 */
package com.belvira.shengchan.entity;

import com.belvira.icontrol.entities.Channel;

/**
 * 生产测试中搜索到的一个设备（绑定一个空闲的灯光回路）
 */
public class ShengChanEntity {

	/** 设备地址 */
	private String addr;
	/** 设备类型 */
	private int type;
	/** 绑定的回路 */
	private Channel channel;
	/** 版本 */
	public String version;
	/** 推送定时时新建的传感器地址 */
	public String sensorAddr;
	/** 进行到的步骤（10以后为配网、呼叫） */
	public int flag;
	/** 0进行中，1通过，2失败 */
	public int stateflag;
	/** 1显示进度 */
	public int showlodflag;
	/** 倒计时 */
	public int num;
	/** 说明 */
	public String shuoming;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
}
