/*
 * Name and content pair for a form row. flag has no setter or constructor argument, so it stays 0
 * (read-only) for every instance.
 */
package com.belvira.shengchan.entity;

/**
 * 表格中的一行：名称和内容
 */
public class FormItemEntity {

	/** 名称 */
	private String name;
	/** 内容 */
	private String neirong;
	/** 0只读，其他可编辑 */
	private int flag;

	public FormItemEntity(String name, String neirong) {
		this.name = name;
		this.neirong = neirong;
	}

	public String getName() {
		return name;
	}

	public String getNeirong() {
		return neirong;
	}

	public int getFlag() {
		return flag;
	}
}
