/*
 * Single no-argument callback signalled when communication fails.
 */
package com.belvira.icontrol.datainterface;

/**
 * 通信错误
 */
public interface OnErrorListener {
	void error();
}
