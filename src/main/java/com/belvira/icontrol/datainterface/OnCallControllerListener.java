/*
 * Notified with the controller's address when a call to it succeeds.
 */
package com.belvira.icontrol.datainterface;

/**
 * 呼叫控制器结果
 */
public interface OnCallControllerListener {
	void success(String address);
}
