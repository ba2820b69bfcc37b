/*
 * Reports a config download: assembled bytes with controller address and IP, a missing-packet
 * count, or an error code.
 */
package com.belvira.icontrol.datainterface;

/**
 * 下载配置文件结果
 */
public interface OnDownloadConfigListener {
	void downloadComplete(byte[] data, String controllerAddress, String controllerIp);

	void download_Lack(int id, int lackPacketNum, int serial_id);

	void download_error(int id, int code);
}
