package com.belvira.icontrol.standard;

/**
 * 控制器返回数据的类别
 */
public enum DataType {
	// 应答
	Answer,
	// 校验
	Verify,
	// 配置
	Config,
	// 配置文件
	ConfigFile,
	// 多个控制单元状态
	MultiUnitState,
	// 传感器状态
	SensorState,
	// 通道屏蔽状态
	ChannelShieldState,
	// 传感器屏蔽状态
	SensorShieldState,
	// 短信：传感器状态
	SmsOfSensorState,
	// 短信：传感器历史状态
	SmsOfSensorHistoryState,
	// 空气质量
	AirQuality
}
