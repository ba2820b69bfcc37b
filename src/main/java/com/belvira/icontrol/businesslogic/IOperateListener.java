/*
 * One-method callback that receives each OperateResultBase.
 */
package com.belvira.icontrol.businesslogic;

/**
 * ControlBL 操作结果监听器
 */
public interface IOperateListener {

	void notify(OperateResultBase result);
}
