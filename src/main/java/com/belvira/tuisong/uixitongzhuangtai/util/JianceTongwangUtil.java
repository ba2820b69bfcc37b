package com.belvira.tuisong.uixitongzhuangtai.util;

import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringTool;

import java.io.IOException;

/**
 * 检测手机与网关（或服务器）是否能ping通
 */
public class JianceTongwangUtil {

	/**
	 * ping一次
	 * @param controller 只用到IP地址
	 * @return 是否ping通
	 * @throws IOException
	 */
	public boolean ping(Controller controller) throws IOException {
		return ping(controller, 1);
	}

	/**
	 * 用系统的ping命令ping count次，每次最多等1秒
	 * @param controller 只用到IP地址
	 * @param count 次数
	 * @return 有回应为true
	 * @throws IOException
	 */
	public boolean ping(Controller controller, int count) throws IOException {
		if (controller == null || StringTool.getIsNull(controller.getIpAddress())) {
			return false;
		}
		// 地址作为单独的参数，不能带入其他ping选项
		Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", String.valueOf(count), "-W", "1", controller.getIpAddress()});
		try {
			return process.waitFor() == 0;
		} catch (InterruptedException e) {
			return false;
		} finally {
			process.destroy();
		}
	}
}
