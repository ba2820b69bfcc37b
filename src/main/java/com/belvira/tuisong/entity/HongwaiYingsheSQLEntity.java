/*
 * Row holder for one infrared key mapping, with a getter and setter for each column and no checks.
 * A row pairs ButtonCode with MappingButtonCode for one Channelid and EncodingType. The class does
 * not enforce that pairing or any range of encoding values.
 */
package com.belvira.tuisong.entity;

/**
 * 红外映射, 对应表 t_hongwai_yingshe
 * 列: HongwaiYingsheId, Channelid, EncodingType, ButtonCode, MappingButtonCode, Spare1, Spare2, Spare3
 */
public class HongwaiYingsheSQLEntity {
	private int HongwaiYingsheId;
	private int Channelid;
	private int EncodingType;
	/**
	 * Source key code; both codes are kept as text.
	 */
	private String ButtonCode;
	//映射到的按键码
	private String MappingButtonCode;
	private String Spare1;
	private String Spare2;
	private String Spare3;

	public int getHongwaiYingsheId() {
		return HongwaiYingsheId;
	}

	public void setHongwaiYingsheId(int hongwaiYingsheId) {
		HongwaiYingsheId = hongwaiYingsheId;
	}

	public int getChannelid() {
		return Channelid;
	}

	public void setChannelid(int channelid) {
		Channelid = channelid;
	}

	public int getEncodingType() {
		return EncodingType;
	}

	public void setEncodingType(int encodingType) {
		EncodingType = encodingType;
	}

	public String getButtonCode() {
		return ButtonCode;
	}

	public void setButtonCode(String buttonCode) {
		ButtonCode = buttonCode;
	}

	public String getMappingButtonCode() {
		return MappingButtonCode;
	}

	public void setMappingButtonCode(String mappingButtonCode) {
		MappingButtonCode = mappingButtonCode;
	}

	public String getSpare1() {
		return Spare1;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public String getSpare3() {
		return Spare3;
	}

	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}
}
