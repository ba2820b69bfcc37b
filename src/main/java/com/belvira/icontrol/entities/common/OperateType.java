package com.belvira.icontrol.entities.common;

/**
 * 打开设置界面时的操作类型（Intent 的 "operateType"）
 */
public class OperateType {
	/**
	 * 修改已有的控制关系，设置界面按它读出原有的控制关系（ActInfraredSetting 判断的 3）
	 */
	public static final int CHANGE_CONTROL_MATCH = 3;
}
