/*
 * Holds one row of a batch gateway operation. The row records which room and gateway it is, the
 * gateway's version, and its progress through the operation as a state code, a percentage, and
 * loading and selection flags. It also carries the command to send or resend, the firmware to
 * upgrade with, an untyped data slot and a resend counter. isshowflag and chongchuannum are public
 * and used directly. isshowflag starts true, so every row is shown until a filter clears it.
 */
package com.belvira.tuisong.uishezhiwangguan_scn.entity;

import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;

/**
 * 房间的网关，批量操作时的一行
 */
public class GatewayEntity {

	/** 房间id */
	private int houseId;
	/** 房间名称 */
	private String houseName;
	/** 网关地址 */
	private String address;
	/** 设备名称 */
	private String equipmentName;
	/** 版本 */
	private String ver;
	/** 状态（0未操作，1成功，2失败，3超时，4进行中…） */
	private int state;
	/** 开关 0关 1开 */
	private int kaiguan;
	/** 1显示加载中 */
	private int showlod;
	/** 1选中 */
	private int xuanzeflag;
	/** 进度（百分比） */
	private int progressnum;
	/** 待发送（重发）的命令 */
	private Request2_4GEntity request2_4GEntity;
	/** 要升级的固件 */
	private FirwareFileEntity fileEntity;
	/** 附带的数据 */
	private Object data;
	/** 网关类型（网关ID的最后一个字节） */
	private int x1flag;
	/** 是否在筛选中（显示） */
	public boolean isshowflag = true;
	/** 重发次数 */
	public int chongchuannum;

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getState() {
		return state;
	}

	/**
	 * Any int is accepted, and no check limits it to the codes listed on the field.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getKaiguan() {
		return kaiguan;
	}

	public void setKaiguan(int kaiguan) {
		this.kaiguan = kaiguan;
	}

	public int getShowlod() {
		return showlod;
	}

	public void setShowlod(int showlod) {
		this.showlod = showlod;
	}

	public int getXuanzeflag() {
		return xuanzeflag;
	}

	public void setXuanzeflag(int xuanzeflag) {
		this.xuanzeflag = xuanzeflag;
	}

	public int getProgressnum() {
		return progressnum;
	}

	/**
	 * The value is stored unclamped, so keeping it within 0 to 100 is left to the caller.
	 */
	public void setProgressnum(int progressnum) {
		this.progressnum = progressnum;
	}

	public Request2_4GEntity getRequest2_4GEntity() {
		return request2_4GEntity;
	}

	/**
	 * Replaces any earlier pending command; it is not merged with it.
	 */
	public void setRequest2_4GEntity(Request2_4GEntity request2_4GEntity) {
		this.request2_4GEntity = request2_4GEntity;
	}

	public FirwareFileEntity getFileEntity() {
		return fileEntity;
	}

	public void setFileEntity(FirwareFileEntity fileEntity) {
		this.fileEntity = fileEntity;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Returns the stored int gateway type, not a boolean.
	 */
	public int isX1flag() {
		return x1flag;
	}

	public void setX1flag(int x1flag) {
		this.x1flag = x1flag;
	}
}
