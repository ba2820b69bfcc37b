/*
 * Receives the result of setting unmanned recognition as a code, source and payload.
 */
package com.belvira.icontrol.datainterface;

/**
 * 设置无人识别功能结果
 */
public interface SetUnmannedRecognitionFunctionListener {
	void returnSetUnmanned(int code, String from, Object data);
}
