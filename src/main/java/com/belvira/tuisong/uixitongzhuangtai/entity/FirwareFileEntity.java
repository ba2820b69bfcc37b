/*
 * Carries one downloaded firmware file: a status code, file name, raw bytes and its FirwareEntity,
 * each behind a plain getter and setter. Nothing links code to the other fields.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

/**
 * 下载的固件文件
 */
public class FirwareFileEntity {

	/** 0成功，-1失败 */
	private int code;
	/** 文件名 */
	private String filename;
	/** 文件内容 */
	private byte[] filebytes;
	/** 固件信息 */
	private FirwareEntity firwareEntity;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public byte[] getFilebytes() {
		return filebytes;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later writes to that array show here.
	 */
	public void setFilebytes(byte[] filebytes) {
		this.filebytes = filebytes;
	}

	public FirwareEntity getFirwareEntity() {
		return firwareEntity;
	}

	public void setFirwareEntity(FirwareEntity firwareEntity) {
		this.firwareEntity = firwareEntity;
	}
}
