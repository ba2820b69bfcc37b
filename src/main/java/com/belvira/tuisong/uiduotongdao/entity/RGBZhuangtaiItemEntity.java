/*
 * Holds one step of an RGB state sequence: a colour, a brightness, a row flag that separates
 * colour rows from delete and add rows, and the channel type.
 */
package com.belvira.tuisong.uiduotongdao.entity;

/**
 * RGB状态模式中的一步（颜色和亮度）
 */
public class RGBZhuangtaiItemEntity {

	/** 颜色，六位十六进制 */
	private String colorhex;
	/** 亮度 0-100 */
	private int liangdu;
	/** 0颜色，1显示删除，2添加按钮 */
	private int flag;
	/** 通道类型 97、98、99 */
	private int type;

	public String getColorhex() {
		return colorhex;
	}

	public void setColorhex(String colorhex) {
		this.colorhex = colorhex;
	}

	public int getLiangdu() {
		return liangdu;
	}

	public void setLiangdu(int liangdu) {
		this.liangdu = liangdu;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
