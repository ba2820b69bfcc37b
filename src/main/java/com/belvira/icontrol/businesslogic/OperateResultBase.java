/*
 * Mutable result holder. Only type and data have getters; id, success and version can be set but
 * not read back through this class.
 */
package com.belvira.icontrol.businesslogic;

/**
 * ControlBL 异步操作的结果
 */
public class OperateResultBase {

	// 控制器编号
	private int id;
	// 结果类别
	private OperateType type;
	// 是否成功
	private boolean success;
	// 结果数据
	private Object data;
	// 控制器是否为新版本
	private boolean version;

	public void setId(int id) {
		this.id = id;
	}

	public OperateType getType() {
		return type;
	}

	public void setType(OperateType type) {
		this.type = type;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setVersion(boolean version) {
		this.version = version;
	}
}
