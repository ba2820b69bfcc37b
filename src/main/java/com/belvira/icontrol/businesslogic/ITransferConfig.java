package com.belvira.icontrol.businesslogic;

/**
 * 同步修改密码时向用户索取密码。实现者在用户答复后设置 TransferParameters 的密码、
 * 是否继续，并清除等待标志。
 */
public interface ITransferConfig {

	/**
	 * 接入密码错误
	 */
	void OnConnectPasswordError(TransferParameters args);

	/**
	 * 配置密码错误
	 */
	void OnSettingPasswordError(TransferParameters args);
}
