/*
 * Carries one parsed binary-protocol result to listeners through notify: the connection id, data
 * type, success flag, raw bytes and the four type codes. As a plain bean with no checks, every
 * field stays 0, false or null until set.
 */
package com.belvira.icontrol.behavior;

import com.belvira.icontrol.standard.DataType;

/**
 * 二进制协议的解析结果
 * 
 * current* 为收到的数据包的数据报类型和功能类型，response* 为应答包里所应答的命令的类型。
 */
public class BehaviorResultBase {

	// 连接编号（控制器编号）
	private int id;
	// 数据类别
	private DataType dataType;
	// 是否成功
	private boolean success;
	// 数据内容
	private byte[] data;
	private int currentDatagramType;
	private int currentFunctionType;
	private int responseDatagramType;
	private int responseFunctionType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Returns the stored array itself, so a change made by one reader is seen by every other
	 * holder of this result.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getCurrentDatagramType() {
		return currentDatagramType;
	}

	public void setCurrentDatagramType(int currentDatagramType) {
		this.currentDatagramType = currentDatagramType;
	}

	public int getCurrentFunctionType() {
		return currentFunctionType;
	}

	public void setCurrentFunctionType(int currentFunctionType) {
		this.currentFunctionType = currentFunctionType;
	}

	/**
	 * Holds the datagram type of the command being answered, which can differ from the reply
	 * packet's own currentDatagramType.
	 */
	public int getResponseDatagramType() {
		return responseDatagramType;
	}

	public void setResponseDatagramType(int responseDatagramType) {
		this.responseDatagramType = responseDatagramType;
	}

	public int getResponseFunctionType() {
		return responseFunctionType;
	}

	public void setResponseFunctionType(int responseFunctionType) {
		this.responseFunctionType = responseFunctionType;
	}
}
