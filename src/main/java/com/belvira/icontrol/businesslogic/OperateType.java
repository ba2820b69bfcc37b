package com.belvira.icontrol.businesslogic;

/**
 * ControlBL 异步操作结果的类别
 */
public enum OperateType {
	// 改变控制单元状态
	changeUnitStateResult,
	// 改变任务状态
	changeTaskStateResult,
	// 查询控制单元状态
	queryUnitStateResult,
	// 读取配置文件
	readConfigFileResult,
	// 设置控制器时间
	setControllerTimeResult,
	// 查询控制器时间
	queryControllerTimeResult,
	// 设置接入密码
	setConnectPasswordResult,
	// 设置配置密码
	setSettingPasswordResult,
	// 查询配置文件版本
	queryConfigVersionResult,
	// 删除回路
	deleteChannelResult,
	// 删除传感器
	deleteSensorResult
}
