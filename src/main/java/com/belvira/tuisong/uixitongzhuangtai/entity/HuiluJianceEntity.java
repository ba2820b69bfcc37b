/*
 * Holds config version, relay status and load fault strings plus two string lists. Whenever the
 * load fault value is set, it also derives a ZhixingqiZhuangtaientity from that value.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;

import java.util.List;

public class HuiluJianceEntity {

	private String Config_ver;

	private String Relay_status;

	private String Load_fault;

	private ZhixingqiZhuangtaientity zhixingqi;

	private List<String> sensorerrList;

	private List<String> infolists;

	public ZhixingqiZhuangtaientity getZhixingqi() {
		return zhixingqi;
	}

	public String getConfig_ver() {
		return Config_ver;
	}

	public void setConfig_ver(String config_ver) {
		Config_ver = config_ver;
	}

	public String getRelay_status() {
		return Relay_status;
	}

	public void setRelay_status(String relay_status) {
		Relay_status = relay_status;
	}

	public String getLoad_fault() {
		return Load_fault;
	}

	/**
	 * Each call replaces zhixingqi with a new object fed the same string through setsys_s.
	 * getZhixingqi returns null until this setter has run once, and the class has no other way to
	 * set that object.
	 */
	public void setLoad_fault(String load_fault) {
		Load_fault = load_fault;
		zhixingqi = new ZhixingqiZhuangtaientity();
		zhixingqi.setsys_s(load_fault);
	}

	public List<String> getSensorerrList() {
		return sensorerrList;
	}

	public void setSensorerrList(List<String> sensorerrList) {
		this.sensorerrList = sensorerrList;
	}

	public List<String> getInfolists() {
		return infolists;
	}

	public void setInfolists(List<String> infolists) {
		this.infolists = infolists;
	}

}
