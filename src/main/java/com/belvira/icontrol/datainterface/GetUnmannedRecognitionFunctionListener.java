/*
 * Two callbacks report the unmanned-recognition reading, each with an int, a source string and an
 * untyped payload.
 */
package com.belvira.icontrol.datainterface;

/**
 * 获取无人识别功能结果
 */
public interface GetUnmannedRecognitionFunctionListener {
	void returnGetUnmanned(int code, String from, Object data);

	void returnGetUnmannedByAC(int next, String from, Object data);
}
