/*
 * Places a remote call to a device over the IoT connection, then switches one of its channels off
 * and on again. Each step is reported through YuanchengHujiaoListener.returnHujiao: 1 when the
 * call is answered, 2 when off is done, 0 when on is done, -1 on timeout and -2 when login is
 * cancelled. sendHujiao needs a saved phone number, asking for login otherwise, and a running
 * connection, starting one otherwise, before hujiao sends request 1202. receiveData then chains
 * request 3201, first off and then on. zhixing and qingchu, guarded by this object's lock, let a
 * connection clear that falls mid-sequence wait until jieshu ends the sequence.
 */
package com.belvira.shengchan.util;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.YuanchengHujiaoListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.view.DengluView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuanchengHujiaoUtil  implements UdpUtil.ReceiveDataListener{

	private Context context;
	private ShengChanEntity entity;
	private YuanchengHujiaoListener listener;
	private Timer timer;
	/**
	 * Target state of the 3201 request in flight. receiveData uses it to tell the off step from
	 * the on step.
	 */
	boolean kongzhiflag = false;
	/**
	 * True from hujiao until jieshu. While it is set, the clear timer only sets qingchu instead of
	 * clearing.
	 */
	private boolean zhixing = false;
	private boolean qingchu = false;
	
	public YuanchengHujiaoUtil(Context context){
		this.context = context;
	}
	
	public void setListener(YuanchengHujiaoListener listener) {
		this.listener = listener;
	}
	
	public void sendHujiao(ShengChanEntity entity){
		this.entity = entity;
		final String addr_luya = entity.getAddr();
		String phone = SharedPreferencesTool.getString(context,"phone2","");
    	// With server flag 1 the number comes from phone_jikong instead of phone2.
    	if(ConfigManager.GetFuwuqiFlag() == 1){
    		phone = SharedPreferencesTool.getString(context,"phone_jikong","");
    	}
		// With no number, the login dialog blocks this thread until it is closed.
		if (StringTool.getIsNull(phone)) {
        	showDenglu();
        }else{
        	// Without a running connection, the connection is started first and hujiao runs later
        	// from the connect callback.
        	if(!IOTConnectBL.getInstance().isRun()){
        		try {
					YuanchengQidong(addr_luya);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}else
        		hujiao(addr_luya);
        }
	}
	
	private void YuanchengQidong(final String addr_luya) {
		YuanchengUtil.Qidong(context, new IOTConnectListener() {
			
			@Override
			public void iotSubscribe(int resultCode, String result) {
				
			}
			
			@Override
			public void iotConnect(int qiyong) {
				// When refresh_psw is 1 the connection is started again instead of placing the
				// call.
				if (Appstore.refresh_psw == 1) {
					YuanchengQidong(addr_luya);
				} else {
					try {
						// Waits 500 ms on the callback thread before sending the call.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					hujiao(addr_luya);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Clears the connection 5 seconds after the call is sent, or when the
							// sequence ends if it is still running then.
							synchronized (YuanchengHujiaoUtil.this) {
								if (zhixing)
									qingchu = true;
								else
									IOTConnectBL.getInstance().Clear();
							}
						}
					}, 5000);
				}
			}
		});
	}
	
	/**
	 * Ends the sequence. If the 5-second clear fired while the sequence was running, the clear it
	 * put off happens now. Every timeout calls this, and so does the final 3201 reply.
	 */
	private synchronized void jieshu(){
		zhixing = false;
		if (qingchu) {
			qingchu = false;
			IOTConnectBL.getInstance().Clear();
		}
	}
	
	private void showDenglu(){
		// Looper.prepare throws if this thread already has a Looper, so this must run on a thread
		// without one. Looper.loop below blocks until a button handler quits it.
		Looper.prepare();
		final Looper looper = Looper.myLooper();
    	final ShowDialog dialog =new ShowDialog(context);
		DengluView dengluView = new DengluView(
				context);
		dengluView.setShengchanFlag(true);
		dengluView.setTishiClickListener(new TishiClickListener() {
			@Override
			public void quxiaoClick() {
				if(dialog != null)
        			dialog.dismiss();
				looper.quit();
				
				if(listener != null)
					listener.returnHujiao(-2, entity);
			}
			@Override
			public void quedingClick(Object result) {
				// The result must be an Integer. Only 0 closes the dialog and retries sendHujiao;
				// any other value keeps the dialog open.
				int resultInt = (Integer) result;
				if (resultInt == 0) {
					if(dialog != null)
	        			dialog.dismiss();
					looper.quit();
					sendHujiao(entity);
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setView(dengluView);
		Looper.loop();
	}
	
	private void hujiao(final String address){
		synchronized (this) {
			zhixing = true;
		}
		// An 8-second timeout reports -1 and ends the sequence unless receiveData cancels it
		// first.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(listener != null)
					listener.returnHujiao(-1, entity);
				jieshu();
			}
		}, 8000);
		
		JSONObject obj = new JSONObject();
		try {
			String uidd = ConfigManager.GetUUIDStr();
			JSONObject request = new JSONObject();
			obj.put("request", request);
			request.put("from_srv", "$baidu/iot/general/" +  uidd);
			request.put("from", "00000001");
			request.put("to", address);
			request.put("uid", "12345678");
			// receiveData matches request_id 1202 to recognise the call reply.
			request.put("request_id", 1202);
			request.put("arguments", "null");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is set before sending so that the reply reaches receiveData.
		IOTConnectBL.getInstance().setReceiveDataListener(this);
		IOTConnectBL.getInstance().SendData(address, obj.toString());
		
	}
	
	/**
	 * Sends request 3201, setting the entity's channel to 000000FF when target is true or to
	 * 00000000 when false, with a 4-second timeout.
	 */
	private void kongzhi(boolean target){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(listener != null)
					listener.returnHujiao(-1, entity);
				jieshu();
			}
		}, 4000);
		
		this.kongzhiflag = target;
		
		
		JSONObject obj = new JSONObject();
		try {
			String uidd = ConfigManager.GetUUIDStr();
			JSONObject request = new JSONObject();
			obj.put("request", request);
			request.put("from_srv", "$baidu/iot/general/" +  uidd);
			request.put("from", "00000001");
			request.put("to", entity.getAddr());
			request.put("uid", "12345678");
			request.put("request_id", 3201);
			JSONArray arguments = new JSONArray();
			request.put("arguments", arguments);
			JSONObject topic = new JSONObject();
			arguments.put(topic);
			topic.put("addr", entity.getChannel().getAddress());
			topic.put("state", target ? "000000FF" : "00000000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		IOTConnectBL.getInstance().setReceiveDataListener(this);
		IOTConnectBL.getInstance().SendData(entity.getAddr(), obj.toString());
	}

	@Override
	public void receiveData(String qos, String data) {
		// The JSON reply is read from the first argument, qos; data is not read.
		if(StringTool.getIsNull(qos))return;
		try {
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(qos);
			com.alibaba.fastjson.JSONObject resultJson = jsonObject.getJSONObject("result");
			String addr_luya = resultJson.getString("from");
			// A missing result, request_id or code throws here, because getInteger returns null
			// and unboxing fails. The catch below swallows the exception, so such replies are
			// ignored.
			int request_id = resultJson.getInteger("request_id");
			int code = resultJson.getInteger("code");
			if(request_id == 1202){
				// Replies with a non-zero code or from another address are ignored, which leaves
				// the timeout to report -1.
				if(code == 0 && addr_luya.equalsIgnoreCase(entity.getAddr())){
					if(timer != null)
						timer.cancel();
					if(listener != null)
						listener.returnHujiao(1, entity);
					DebugLog.E_Z("--呼叫反馈--");
					kongzhi(false);
				}
			}else if(request_id == 3201){
				if(code == 0 && addr_luya.equalsIgnoreCase(entity.getAddr())){
					if(timer != null)
						timer.cancel();
					
					// kongzhiflag false means the off step just finished, so report 2 and switch
					// on. True means the on step finished, so report 0 and end the sequence.
					if(!kongzhiflag){
						if(listener != null)
							listener.returnHujiao(2, entity);
						kongzhi(true);
					}else{
						if(listener != null)
							listener.returnHujiao(0, entity);
						jieshu();
					}
					
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
