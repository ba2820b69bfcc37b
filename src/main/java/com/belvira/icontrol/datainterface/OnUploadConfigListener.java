/*
 * Upload callbacks: completion or failure by address with a code, packet progress, file
 * regeneration, and closing progress.
 */
package com.belvira.icontrol.datainterface;

/**
 * 上传配置文件结果
 */
public interface OnUploadConfigListener {
	void uploadComplete(String address);

	void uploadFail(String address, int code);

	void update_12(int id, int packetNum);

	/**
	 * 需要重新生成并上传配置文件（Upload 重试时调用）
	 */
	void uploadFile();

	/**
	 * 上传结束，关闭进度框
	 */
	void closeProgress();
}
