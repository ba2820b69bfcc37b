/*
 * Holds a server result as plain data: a numeric result code, a message text and a firmware list,
 * each set and read through a paired getter and setter that does no checking.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

import java.util.List;

/**
 * 服务器返回的结果
 */
public class MsgEntity {

	/** 结果码，0成功 */
	private int code;
	/** 信息 */
	private String message;
	/** 固件列表 */
	private List<FirwareEntity> firwareEntityList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<FirwareEntity> getFirwareEntityList() {
		return firwareEntityList;
	}

	public void setFirwareEntityList(List<FirwareEntity> firwareEntityList) {
		this.firwareEntityList = firwareEntityList;
	}
}
