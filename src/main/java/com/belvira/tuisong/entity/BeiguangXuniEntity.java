/*
 * Plain data holder for one record: a numeric id, an address and a parameter string, two scene
 * addresses, three spare strings and an extra parameter, each read and written through a getter
 * and setter pair, with toString for logging.
 */
package com.belvira.tuisong.entity;

public class BeiguangXuniEntity {
	private int beiguang_changjingid;
	private String address;
	private String param;
	private String sceneaddr;
	private String sceneaddr2;
	private String Spare1;
	private String Spare2;
	private String Spare3;
	private String AddParam;
	/**
	 * Public and without accessors, unlike the other fields; toString leaves it out, so its value
	 * never shows in logged output.
	 */
	public int flag;
	public int getBeiguang_changjingid() {
		return beiguang_changjingid;
	}
	public void setBeiguang_changjingid(int beiguang_changjingid) {
		this.beiguang_changjingid = beiguang_changjingid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getSceneaddr() {
		return sceneaddr;
	}
	public void setSceneaddr(String sceneaddr) {
		this.sceneaddr = sceneaddr;
	}
	public String getSceneaddr2() {
		return sceneaddr2;
	}
	public void setSceneaddr2(String sceneaddr2) {
		this.sceneaddr2 = sceneaddr2;
	}
	public String getSpare1() {
		return Spare1;
	}
	public void setSpare1(String spare1) {
		this.Spare1 = spare1;
	}
	public String getSpare2() {
		return Spare2;
	}
	public void setSpare2(String spare2) {
		this.Spare2 = spare2;
	}
	public String getSpare3() {
		return Spare3;
	}
	public void setSpare3(String spare3) {
		this.Spare3 = spare3;
	}
	public String getAddParam() {
		return AddParam;
	}

	/**
	 * The parameter addParam differs from the field AddParam only in the case of its first letter,
	 * so the bare assignment still reaches the field; renaming either one to match the other would
	 * make it assign to itself.
	 */
	public void setAddParam(String addParam) {
		AddParam = addParam;
	}
	@Override
	public String toString() {
		return "BeiguangXuniEntity{" +
				"beiguang_changjingid=" + beiguang_changjingid +
				", address='" + address + '\'' +
				", param='" + param + '\'' +
				", sceneaddr='" + sceneaddr + '\'' +
				", sceneaddr2='" + sceneaddr2 + '\'' +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				", Spare3='" + Spare3 + '\'' +
				", AddParam='" + AddParam + '\'' +
				'}';
	}
}
