/*
 * Holds one infrared mapping row. Code-library rows use dev_class and mapping_Dev_class. Key rows
 * use button_code and the four mapping bytes. Custom-key rows use position and
 * mapping_Button_code. attr_type says whether the row is a code-library row or a key row.
 */
package com.belvira.tuisong.uihongwaiyingshe.entity;

/**
 * 红外映射的一项（码库、按键或自定义按键）
 */
public class HongwaiItemEntity {

	/** 码库：设备类型 */
	private String dev_class;
	/** 码库：映射的设备类型 */
	private String mapping_Dev_class;
	/** 按键：按键码 */
	private String button_code;
	/** 按键：映射码第1字节 */
	private String mapping_Button_code3;
	/** 按键：映射码第2字节 */
	private String mapping_Button_code2;
	/** 按键：映射码第3字节 */
	private String mapping_Button_code1;
	/** 按键：映射码第4字节 */
	private String mapping_Button_code0;
	/** 自定义：按键位置 */
	private String position;
	/** 自定义：映射的按键码 */
	private String mapping_Button_code;
	/** 1码库，2按键 */
	private int attr_type;

	public String getDev_class() {
		return dev_class;
	}

	public void setDev_class(String dev_class) {
		this.dev_class = dev_class;
	}

	public String getMapping_Dev_class() {
		return mapping_Dev_class;
	}

	public void setMapping_Dev_class(String mapping_Dev_class) {
		this.mapping_Dev_class = mapping_Dev_class;
	}

	public String getButton_code() {
		return button_code;
	}

	public void setButton_code(String button_code) {
		this.button_code = button_code;
	}

	/**
	 * code3 holds characters 0-1 of the 8-character key mapping, and code0 holds characters 6-7;
	 * HongwaiYingsheView splits and rejoins the mapping in that order.
	 */
	public String getMapping_Button_code3() {
		return mapping_Button_code3;
	}

	public void setMapping_Button_code3(String mapping_Button_code3) {
		this.mapping_Button_code3 = mapping_Button_code3;
	}

	public String getMapping_Button_code2() {
		return mapping_Button_code2;
	}

	public void setMapping_Button_code2(String mapping_Button_code2) {
		this.mapping_Button_code2 = mapping_Button_code2;
	}

	public String getMapping_Button_code1() {
		return mapping_Button_code1;
	}

	public void setMapping_Button_code1(String mapping_Button_code1) {
		this.mapping_Button_code1 = mapping_Button_code1;
	}

	public String getMapping_Button_code0() {
		return mapping_Button_code0;
	}

	public void setMapping_Button_code0(String mapping_Button_code0) {
		this.mapping_Button_code0 = mapping_Button_code0;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMapping_Button_code() {
		return mapping_Button_code;
	}

	public void setMapping_Button_code(String mapping_Button_code) {
		this.mapping_Button_code = mapping_Button_code;
	}

	/**
	 * HongwaiYingsheView sets this to 1 for code-library rows and 2 for key rows, matching the
	 * stored encoding type.
	 */
	public void setAttr_type(int attr_type) {
		this.attr_type = attr_type;
	}
}
