/*
 * Row holder for one infrared code entry, with a getter and setter for each column. Two public
 * fields are used only during a push. tuisongFlag starts at 0, which is neither of its outcomes,
 * and chongChuanFlag counts retries up from 0.
 */
package com.belvira.tuisong.entity;

/**
 * 红外码库, 对应表 t_hongwai_maku
 * 列: HongwaimakuId, Channelid, EncodingType(1 码库  2 学习码), ButtonCode, Spare1, Spare2, Spare3
 */
public class HongwaiMakuSQLEntity {
	private int HongwaiMakuId;
	/**
	 * Links the code to its channel row.
	 */
	private int Channelid;
	private int EncodingType;
	private String ButtonCode;
	private String Spare1;
	private String Spare2;
	private String Spare3;
	//==推送时用, 不存数据库==
	//1 推送成功  2 推送失败
	public int tuisongFlag;
	//重传次数
	public int chongChuanFlag;

	public int getHongwaiMakuId() {
		return HongwaiMakuId;
	}

	public void setHongwaiMakuId(int hongwaiMakuId) {
		HongwaiMakuId = hongwaiMakuId;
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
