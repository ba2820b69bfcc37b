/*
 * Builds a server configuration frame for one gateway, sends it through TouchuanBL, and reports
 * one of three result codes to MRequestListener. A 15-second Timer thread and the reply callback
 * race to call jieshu. jieshu is synchronized and guarded by isjieshu, and isjieshu is never
 * cleared, so an instance reports a result only once.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 把远程(IoT)服务器配置发给网关(透传命令 37123, 回复 37124)
 * 配置取自网关上次上报的服务器数据(ConfigManager.GetServerdata), 没有时用 ConfigManager 中的
 * IOT 地址、用户名和密钥; 订阅主题改为本网关的主题
 * 结果: 151 超时  152 设置失败  153 设置成功
 */
public class SendYunbaIotUtil implements ShezhiZhuangtaiListener {
	/**
	 * These values are passed as the type argument of returnData.
	 */
	public static final int CHAOSHI = 151;
	public static final int SHIBAI = 152;
	public static final int CHENGGONG = 153;

	private Context context;
	private MRequestListener mRequestListener;
	private Timer timer;
	private boolean isjieshu = false;

	public SendYunbaIotUtil(Context context) {
		this.context = context;
	}

	public void setmRequestListener(MRequestListener mRequestListener) {
		this.mRequestListener = mRequestListener;
	}

	/**
	 * @param addr 网关地址
	 */
	public void sendData(String addr) {
		String data = getPeizhi(addr);
		// An empty address or an empty frame fails at once, without starting the timer or sending
		// anything.
		if (StringTool.getIsNull(addr) || StringTool.getIsNull(data)) {
			jieshu(SHIBAI);
			return;
		}
		// The Timer runs on its own thread, which is why jieshu is synchronized.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				jieshu(CHAOSHI);
			}
		}, 15000);
		TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
		touchuanBL.setShezhiZhuangtaiListener(this);
		touchuanBL.setYunbaIot(addr, data);
	}

	/**
	 * 服务器配置帧(十六进制)
	 */
	private String getPeizhi(String addr) {
		if (StringTool.getIsNull(addr)) {
			return null;
		}
		GatewayServerUtil gatewayServerUtil = new GatewayServerUtil();
		YunbaIo yunbaIo = null;
		String serverData = ConfigManager.GetServerdata();
		// Stored server data of four characters or fewer is treated as absent.
		if (serverData != null && serverData.length() > 4) {
			try {
				yunbaIo = gatewayServerUtil.analyticalConfiguration(serverData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (yunbaIo == null) {
			String iotaddr = ConfigManager.GetIOTAddr();
			String iotname = ConfigManager.GetIOTName();
			String iotkey = ConfigManager.GetIOTKey();
			// If any of the three values is empty there is no frame, and sendData reports SHIBAI.
			if (StringTool.getIsNull(iotaddr) || StringTool.getIsNull(iotname) || StringTool.getIsNull(iotkey)) {
				DebugLog.E_Z("没有远程服务器配置");
				return null;
			}
			yunbaIo = new YunbaIo();
			yunbaIo.setSrv_mode(0);
			yunbaIo.setAuto_reg(0);
			yunbaIo.setAddr(iotaddr);
			yunbaIo.setUser_name(iotname);
			yunbaIo.setUser_key(iotkey);
			// The publish topic is the prefix followed by this app's UUID string.
			yunbaIo.setPublish_topic(IOTConnectBL.BAIDUQIANZHUI + ConfigManager.GetUUIDStr());
		}
		// For example, address "AB12" becomes "ab12", giving the prefix followed by "ed_ab12" for
		// any mode except 1.
		String macid = addr.toLowerCase();
		// 与 Tuisong24GTouchuanUtil 相同: 模式 1 直接用地址, 其他模式用 "$baidu/iot/general/ed_" + 地址
		if (yunbaIo.getSrv_mode() != 1) {
			yunbaIo.setSubscribe_topic(IOTConnectBL.BAIDUQIANZHUI + "ed_" + macid);
		} else {
			yunbaIo.setSubscribe_topic(macid);
		}
		byte[] bytes = gatewayServerUtil.getbyte(yunbaIo);
		// An empty frame becomes null, so sendData fails immediately.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return GatewayServerUtil.bytesToHexString(bytes);
	}

	@Override
	public void returnShezhiZhuangtai(Request2_4GEntity request2_4GEntity) {
		// Replies for other commands are ignored and the timer keeps running.
		if (request2_4GEntity == null || request2_4GEntity.getCmd() != TouchuanUtil.CMD_RETURN_SHEZHIFUWUQI) {
			return;
		}
		// The result "00" in any letter case means success; every other result means failure.
		jieshu("00".equalsIgnoreCase(request2_4GEntity.getResult()) ? CHENGGONG : SHIBAI);
	}

	/**
	 * 只回调一次
	 */
	private synchronized void jieshu(int type) {
		if (isjieshu) {
			return;
		}
		isjieshu = true;
		if (timer != null) {
			timer.cancel();
		}
		if (mRequestListener != null) {
			mRequestListener.returnData(type, null);
		}
	}
}
