/*
 * Sends a state command for an area to a gateway controller as a UDP pass-through packet, first
 * querying the gateway's system info unless the entity has type 1 and state 1. sendZhuangtai
 * resolves the target address, starts the query with a 3-second fallback timer, and hands off to
 * sendonZhuangtai at most once. That method chooses, by Zhuangtaitype, state and a ping, whether
 * and how to send, then stops NotificationService and schedules clear(). ConfigManager's remote
 * flag is set to 1 or 2 while work is pending and reset to 0 by clear(). The class is its own
 * pass-through listener and only logs replies.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.content.Intent;

import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.tuisong.service.NotificationService;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.JianceTongwangUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Package com.belvira.tuisong.tools
 * @Description 远程控制虚拟
 */
public class YuanchengXuniUtil implements MyTouchuanListener {
	/**
	 * Used to build GatewayUDPUtil, write shared preferences and stop NotificationService.
	 */
	private Context context;

	public YuanchengXuniUtil(Context context) {
		this.context = context;
	}

	public void sendZhuangtai(final UIHuanjingSmartSwitchEntity entity) {
		// Zhuangtai must be non-null because sendTouchuan reads its area id.
		if(entity.Zhuangtai ==null)
			return;
		
		final Controller controller = new ControllerManager()
				.GetDefaultController();
		DebugLog.E_Z("entity.addr=="+entity.addr);
		String address;

		// An empty addr falls back to the default controller's address; otherwise a cached IP for
		// that address from ControlIPMap is applied to the controller before it is used.
		if (StringTool.getIsNull(entity.addr)) {
			address = controller.getAddress();
		} else {
			address = entity.addr;
			if (Appstore.ControlIPMap.containsKey(address)) {
				controller.setIpAddress(Appstore.ControlIPMap.get(address));
			}
		}
		final TouchuanUtil touchuanUtil = new TouchuanUtil();// 透传处理包
		final GatewayUDPUtil gatewayUtil = new GatewayUDPUtil(context, false);
		gatewayUtil.setHindDialog(true);
		
		// Type 1 with state 1 skips the gateway query and sends with the controller as resolved
		// above.
		if (entity.Zhuangtaitype==1&&entity.state ==1) {
			sendonZhuangtai(entity, gatewayUtil, touchuanUtil, controller);
		}else {
			final Timer timer = new Timer();
			// The timer and the query listener can both reach sendonZhuangtai; compareAndSet lets
			// only the first one through.
			final AtomicBoolean sent = new AtomicBoolean(false);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					if (!sent.compareAndSet(false, true)) {
						return;
					}
					LogFile.tologfile2("查询超时，继续发送指令" + controller.getAddress());
					sendonZhuangtai(entity, gatewayUtil, touchuanUtil, controller);
				}
			}, 3000);
			LogFile.tologfile2("--远程查询网关系统信息--" + address);
	
			gatewayUtil
					.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
	
						@Override
						public void gatewayXitongChaxun(Object object) {
							// The IP is cached in ControlIPMap even when the timer has already
							// sent, so later calls can reuse it.
							timer.cancel();
							Controller _controller = (Controller) object;
							Appstore.ControlIPMap.put(_controller.getAddress(),
									_controller.getIpAddress());
							LogFile.tologfile2("查询完毕" + _controller.getAddress()
									+ "==" + _controller.getIpAddress());
							if (!sent.compareAndSet(false, true)) {
								return;
							}
							sendonZhuangtai(entity, gatewayUtil, touchuanUtil,
									_controller);
						}
	
					});
			// Order matters: the remote flag is set and the controller gets the resolved address
			// before the query is started.
			ConfigManager.SetisXuniYuancheng(1);
			controller.setAddress(address);
			gatewayUtil.chaxunWangguan(false, controller);

		}
	}

	/**
	 * @Description:发送状态
	 * @param entity
	 * @param gatewayUtil
	 * @param touchuanUtil
	 * @param controller
	 * @return void
	 */
	private void sendonZhuangtai(UIHuanjingSmartSwitchEntity entity,
			GatewayUDPUtil gatewayUtil, TouchuanUtil touchuanUtil,
			Controller controller) {
		// An expired entity is only logged, the service stopped and clear() scheduled, so
		// no command is sent.
		if (entity.isLongtime()) {
			// str only labels the log line for the four type/state combinations.
			String str ="";
			
			if(entity.Zhuangtaitype ==0){
				if(entity.state ==0){
					str ="非充电";
				}else{
					str ="充电";
				}
			}else{
				if(entity.state ==0){
					str ="入网";
				}else{
					str ="离网";
				}
			}
			LogFile.tologfile2(str+"失去时效性");
			stopService();
			clear();
			return;
		}
		// Type 0 always sends, in mode 2, without a ping.
		if (entity.Zhuangtaitype ==0) {
			ConfigManager.SetisXuniYuancheng(2);
			sendTouchuan(gatewayUtil, entity, touchuanUtil, controller,2);
		} else {
			if(entity.state ==0){
				// For type 1 with state 0, the ping result is saved under wificonnectedflag and
				// the command is sent only if the controller answered; the flag is set to 1 only
				// when IOTConnectBL is not running.
				boolean b = isHuijia(controller);
				SharedPreferencesTool.putBoolean(context, "wificonnectedflag", b);
				if(b){
					if(IOTConnectBL.getInstance().isRun()){
						sendTouchuan(gatewayUtil, entity, touchuanUtil, controller);
					}else{
						ConfigManager.SetisXuniYuancheng(1);
						sendTouchuan(gatewayUtil, entity, touchuanUtil, controller);
					}
				}
			}else{
				// For type 1 with state 1, the command is sent in mode 1 only when the ping fails.
				boolean b = isHuijia(controller);
				if(!b){
					sendTouchuan(gatewayUtil, entity, touchuanUtil, controller,1);
				}
			}
		}
		// Reached whether or not a command was sent.
		stopService();
		clear();
	}

	private void stopService() {
		Intent intent = new Intent(context, NotificationService.class);
		context.stopService(intent);
	}


	private void sendTouchuan(GatewayUDPUtil gatewayUtil,
			UIHuanjingSmartSwitchEntity entity,
			TouchuanUtil touchuanUtil, Controller controller) {

		sendTouchuan(gatewayUtil, entity, touchuanUtil, controller, 0);
	}

	private void sendTouchuan(GatewayUDPUtil gatewayUtil,
			UIHuanjingSmartSwitchEntity entity,
			TouchuanUtil touchuanUtil, Controller controller, int i) {

		int addr = entity.Zhuangtai.getQuyuzhuangtaiId();
		int type = 	entity.state;
		// Packet is "51", the area id in hex via puJianchaNum width 4, "01", then the state in hex
		// via puJianchaNum width 2; e.g. id 10 passes "a" and state 1 passes "1".
		String data = "51" + TouchuanUtil.puJianchaNum(Integer.toHexString(addr), 4) + "01" + TouchuanUtil.puJianchaNum(Integer.toHexString(type), 2);
		Request2_4GEntity req = new Request2_4GEntity(53);
		req.setTargetID(controller.getAddress());
		req.setData(data);
		gatewayUtil.Touchuan(touchuanUtil.getinfo(req), controller, this,i);
	}


	/**
	 * After 100 ms the remote flag returns to 0, and a running IOT connection is cleared unless
	 * PeizhiIOTFlag is 1.
	 */
	private void clear() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				LogFile.tologfile2("远程关闭\n");
				ConfigManager.SetisXuniYuancheng(0);
				if (Appstore.PeizhiIOTFlag != 1) {
					if(IOTConnectBL.getInstance().isRun()){
						IOTConnectBL.getInstance().Clear();
					}
				}
			}
		}, 100L);
	}
	/**
	 * @Description:判断是否在家
	 * @param controller
	 * @return boolean
	 */
	private boolean isHuijia(Controller controller) {
		JianceTongwangUtil JianceTongwangUtil = new JianceTongwangUtil();
		boolean huijia =false;
		// An IOException leaves huijia false, so the controller counts as unreachable.
		try {
			huijia = JianceTongwangUtil.ping(controller, 3);
			if (huijia) {
				LogFile.tologfile2("与 " + controller.getIpAddress() + " 连接畅通.");
			} else {
				LogFile.tologfile2("与 " + controller.getIpAddress() + " 连接不畅通.");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return huijia ;
	}

	@Override
	public void returnTouchuan(int reTouchuanlei, Object object) {
		DebugLog.E_Z("=="+"code="+reTouchuanlei);
	}

	@Override
	public void requestTouchuan(int leixing, String bianhao, String data) {
		// Empty replies are ignored; only non-empty data is logged.
		if (StringTool.getIsNull(data)) {
		} else {
			LogFile.tologfile2("透传回馈 " + data);
		}
	}

}
