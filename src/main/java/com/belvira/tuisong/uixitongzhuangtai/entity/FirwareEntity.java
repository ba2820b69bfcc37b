/*
 * Carries one firmware record's attributes as a plain bean with a getter and setter per field.
 * Most accessors store and return values unchanged. The exception is the operation type, which is
 * kept as an int index but read back as one of three strings. showflag is read by
 * XuanzeGujianAdapter, where the value 1 hides a record's card.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

public class FirwareEntity {
	//在线未在线
	private int showflag;
	// 固件ID
	private int firewareID;
	// 产品信息表编号
	private int productInfoID;
	// 固件文件名称
	private String fileName;
	// 固件显示名称
	private String firewareName;
	// 感应电压
	private float batteryVoltage;
	// 感应信号强度
	private int signalStrength;
	// MCU相关
	private String mcu;
	// 操作类型(In：入库；Out：出库；Upgrade：升级)
	private int operationType;
	// EPC
	private String epc;
	// 固件版本
	private String firewareVersion;
	// 生产批次
	private String productionBatch;
	// 更新日期
	private String updateDate;
	// 固件长度
	private int firewareLength;

	private String relatedSystemVer;

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getMcu() {
		return mcu;
	}

	public void setMcu(String mcu) {
		this.mcu = mcu;
	}

	/**
	 * Maps the stored index through a fresh array: 0 gives "In", 1 gives "Out" and 2 gives
	 * "Upgrade". The setter accepts any int, but a value below 0 or above 2 makes this getter
	 * throw ArrayIndexOutOfBoundsException, so callers must keep the value in the range 0 to 2.
	 */
	public String getOperationType() {
		final String []on= new String[]{"In","Out","Upgrade"};
		return on[operationType];
	}

	/**
	 * Takes the raw index, not one of the strings that getOperationType returns; for example,
	 * passing 2 makes the getter return "Upgrade".
	 */
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public String getEpc() {
		return epc;
	}

	public void setEpc(String epc) {
		this.epc = epc;
	}

	public int getShowflag() {
		return showflag;
	}

	public void setShowflag(int showflag) {
		this.showflag = showflag;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFirewareID() {
		return firewareID;
	}

	public void setFirewareID(int firewareID) {
		this.firewareID = firewareID;
	}

	public int getProductInfoID() {
		return productInfoID;
	}

	public void setProductInfoID(int productInfoID) {
		this.productInfoID = productInfoID;
	}

	public String getFirewareVersion() {
		return firewareVersion;
	}

	public void setFirewareVersion(String firewareVersion) {
		this.firewareVersion = firewareVersion;
	}

	public String getRelatedSystemVer() {
		return relatedSystemVer;
	}

	public void setRelatedSystemVer(String relatedSystemVer) {
		this.relatedSystemVer = relatedSystemVer;
	}

	public String getProductionBatch() {
		return productionBatch;
	}

	public void setProductionBatch(String productionBatch) {
		this.productionBatch = productionBatch;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getFirewareName() {
		return firewareName;
	}

	public void setFirewareName(String firewareName) {
		this.firewareName = firewareName;
	}

	public int getFirewareLength() {
		return firewareLength;
	}

	public void setFirewareLength(int firewareLength) {
		this.firewareLength = firewareLength;
	}

}
