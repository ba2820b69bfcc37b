/*
 * Runs one configuration upload to all given controllers on its own thread, first setting the
 * shared progress totals in Common.
 */
package com.belvira.icontrol.utilities;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Controller;

import java.util.List;

/**
 * 在后台线程上传配置文件到各控制器。上传结果由 ControlBL 的
 * OnUploadConfigListener（通常是 Upload）收到。
 */
public class UploadAnddownload extends Thread {

	// true 上传
	private boolean isUpload;
	private List<Controller> controllers;
	private ControlBL controlBL;
	private byte[] data;
	private int serial_id;

	public UploadAnddownload(boolean isUpload, List<Controller> controllers, ControlBL controlBL, byte[] data,
			int serial_id) {
		this.isUpload = isUpload;
		this.controllers = controllers;
		this.controlBL = controlBL;
		this.data = data;
		this.serial_id = serial_id;
	}

	@Override
	public void run() {
		if (!isUpload || controllers == null || controllers.size() == 0) {
			return;
		}
		// 进度按所有控制器的包数计算
		int packets = data.length / 512 + (data.length % 512 > 0 ? 1 : 0);
		Common.zongnum = packets * controllers.size();
		Common.progressnumm = 1;
		// Passes 0 and 0 for the packet arguments, where a resume request in Upload passes the
		// requested packet.
		controlBL.uploadConfigFileByJson(controllers, data, 0, 0);
		DebugLog.bl(String.format("UploadAnddownload serial_id %d finished sending", serial_id));
	}
}
