/*
 * Holds the gateway's no-person detection settings: private fields with getters and setters for
 * the values sent, and public lists and flags for screen use.
 */
package com.belvira.icontrol.jsonentities;

import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import java.util.List;

/**
 * 网关无人识别功能的设置。flag 1 有效 0 无效；GW 网关地址，MC 门磁地址，AC 红外传感器地址，
 * VS 场景地址，time 时间（分钟）。下面的公共字段只在界面里使用，不发送。
 */
public class UnidentifiedEntity {
	private int flag;
	private String GW;
	private String MC;
	/**
	 * An array, so one setting can name several infrared sensors.
	 */
	private String[] AC;
	private String VS;
	private int time;
	/**
	 * The public lists hold items and conditions the screen works with; nothing in this class
	 * fills or reads them.
	 */
	public List<ConModelItemEntity> MClist;
	public List<ConModelItemEntity> AClist;
	public List<ConModelItemEntity> Clist;
	public List<ConModelItemEntity> Slist;
	public List<ConModelTiaojianEntity> Tlist;
	public List<ConModelTiaojianEntity> CFlist;
	public String AddParam;
	public int Read_delay;
	public boolean isMC;
	public boolean isVS;
	public boolean istime;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getGW() {
		return GW;
	}

	public void setGW(String GW) {
		this.GW = GW;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String MC) {
		this.MC = MC;
	}

	public String[] getAC() {
		return AC;
	}

	public void setAC(String[] AC) {
		this.AC = AC;
	}

	public String getVS() {
		return VS;
	}

	public void setVS(String VS) {
		this.VS = VS;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
