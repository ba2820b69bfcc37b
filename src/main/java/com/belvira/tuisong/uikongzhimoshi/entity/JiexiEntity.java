package com.belvira.tuisong.uikongzhimoshi.entity;

/**
 * 解析结果：解析出的数据和解析后的位置
 */
public class JiexiEntity {

	/** 解析出的数据 */
	public String data;
	/** 解析后的下标 */
	public int position;
}
