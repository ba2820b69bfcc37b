/*
 * Stores three string settings (chushizhi, JianlianShijian, JianmieShijian) with plain getters and
 * setters. Nothing is parsed or checked, so any string or null is kept as given.
 */
package com.belvira.tuisong.uiduotongdao.entity;

public class TiaoseTiaoguangShezhiEntity {

	private String chushizhi;
	private String JianlianShijian;
	private String JianmieShijian;

	public String getChushizhi() {
		return chushizhi;
	}

	public void setChushizhi(String chushizhi) {
		this.chushizhi = chushizhi;
	}

	public String getJianlianShijian() {
		return JianlianShijian;
	}

	public void setJianlianShijian(String jianlianShijian) {
		JianlianShijian = jianlianShijian;
	}

	public String getJianmieShijian() {
		return JianmieShijian;
	}

	public void setJianmieShijian(String jianmieShijian) {
		JianmieShijian = jianmieShijian;
	}

}
