/*
 * Describes one sensor of the configuration and derives a public type number from its publicData.
 * The copy constructor takes every field except id and name from an entities Sensor, turns its
 * numeric type into hex text, and then calls putPublicType so that publicType matches the copied
 * publicData. The no-arg constructor leaves publicType at -1, and setPublicData does not update
 * it. After setting publicData, a caller must call putPublicType or getTypeOnPublic before
 * getPublicType reflects the new value.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringTool;

/**
 * 配置文件中的传感器（SensorDef），type 为十六进制文本。
 * publicData 形如 "x-n" 时公共类型（publicType）为 n，否则为 -1。
 * message、new_addr、new_message、new_name 和 setnameflag 只在配置比较界面里使用。
 */
public class SensorDef {
	private String id;
	private int controllerId;
	private String name;
	private String description;
	private String type;
	private String address;
	private int modle;
	private int modle1;
	private String paramOne;
	private String paramTwo;
	private String publicData;
	private String voicelist;
	private int sensor_spcl_func;
	/**
	 * -1 means no public type, and it stays -1 until getTypeOnPublic runs.
	 */
	private int publicType = -1;
	public String message;
	public String new_addr;
	public String new_message;
	public String new_name;
	public int setnameflag;

	public SensorDef() {
	}

	/**
	 * 由传感器得出，编号和名称由调用者设置
	 */
	public SensorDef(Sensor sensor) {
		this.controllerId = sensor.getControllerId();
		this.description = sensor.getDescription();
		// Integer.toHexString gives lowercase digits without padding, so type 26 becomes "1a" and
		// a negative type becomes eight hex digits.
		this.type = Integer.toHexString(sensor.getType());
		this.address = sensor.getAddress();
		this.modle = sensor.getModle();
		this.modle1 = sensor.getModle1();
		this.paramOne = sensor.getParam1();
		this.paramTwo = sensor.getParam2();
		this.publicData = sensor.getPublicData();
		// Needed because the field setters are bypassed here and nothing else would derive
		// publicType from the copied publicData.
		putPublicType();
	}

	/**
	 * 由 publicData 得出公共类型并保存
	 */
	public int getTypeOnPublic() {
		// Stays -1 when the getIsNull check passes or when publicData holds no dash.
		int typeOnPublic = -1;
		if (!StringTool.getIsNull(publicData) && publicData.contains("-")) {
			// Only the text between the first and second dash is parsed: "3-12" gives 12, and
			// "3-12-5" also gives 12. "3-" splits into one element, so parts[1] throws
			// ArrayIndexOutOfBoundsException, and non-numeric text such as "3-ab" throws
			// NumberFormatException.
			String parts[] = publicData.split("-");
			typeOnPublic = Integer.parseInt(parts[1]);
		}
		// Stored before returning, so the getter and putPublicType share this one computation.
		publicType = typeOnPublic;
		return typeOnPublic;
	}

	/**
	 * Recomputes publicType and discards the returned number; call it after changing publicData.
	 */
	public void putPublicType() {
		getTypeOnPublic();
	}

	/**
	 * Returns the last stored value without parsing publicData again.
	 */
	public int getPublicType() {
		return publicType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getModle() {
		return modle;
	}

	public void setModle(int modle) {
		this.modle = modle;
	}

	public int getModle1() {
		return modle1;
	}

	public void setModle1(int modle1) {
		this.modle1 = modle1;
	}

	public String getParamOne() {
		return paramOne;
	}

	public void setParamOne(String paramOne) {
		this.paramOne = paramOne;
	}

	public String getParamTwo() {
		return paramTwo;
	}

	public void setParamTwo(String paramTwo) {
		this.paramTwo = paramTwo;
	}

	public String getPublicData() {
		return publicData;
	}

	public void setPublicData(String publicData) {
		this.publicData = publicData;
	}

	public String getVoicelist() {
		return voicelist;
	}

	public void setVoicelist(String voicelist) {
		this.voicelist = voicelist;
	}

	public int getSensor_spcl_func() {
		return sensor_spcl_func;
	}

	public void setSensor_spcl_func(int sensor_spcl_func) {
		this.sensor_spcl_func = sensor_spcl_func;
	}
}
