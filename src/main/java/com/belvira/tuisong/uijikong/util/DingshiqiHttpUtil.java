/*
 * Keeps the local timer sensors and the cloud project's public timers in step, in both directions,
 * over requests built from the stored project id and token. getDingshiqi pulls the server list and
 * merges it into the SensorManager store, matching timers by address. XiugaiDingshiqi pushes every
 * synced local timer back to the server for one gateway, together with the addresses of its linked
 * scenes. Both return at once unless ConfigManager.GetFuwuqiFlag() is 1, and both report through
 * HttpResponseListener once MYhttptools has a reply. A local timer counts as synced when its
 * public data field holds the server timer id, which the pull writes and the push filters on.
 */
package com.belvira.tuisong.uijikong.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingshiqiHttpUtil {

	/**
	 * The listener receives a Boolean that is true when at least one server timer was added or
	 * updated locally.
	 */
	public static void getDingshiqi(final Context context, final HttpResponseListener listener) {
		if (ConfigManager.GetFuwuqiFlag() != 1) {
			return;
		}
		String urlS = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() +
				"admin/developers/getLocalPublicTimers.action?projectid=" + SharedPreferencesTool.getString(context, "projectId", "") +
				"&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		final SensorManager sensorManager = new SensorManager();
		final String mgatewayaddr = new ControllerManager().GetDefaultController().getAddress();
		// The token value is masked before the URL is logged.
		DebugLog.E_Z("===" + urlS.replaceFirst("&token=[^&]*", "&token=***"));
		MYhttptools yhttptools = new MYhttptools(context, urlS);
		yhttptools.setIsshowBOX(false);
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			public void onResponse(JSONObject response, MYProgrssDialog pd) {
				
				
				try {
					DebugLog.E_Z("-response---" + response.toString());
					if (response.getInt("code") == 0) {
						JSONArray data = response.getJSONArray("data");
						// Only timers already bound to a server id stay as match candidates; i--
						// keeps the element that shifts into slot i from being skipped.
						List<Sensor> dingshiqiList = sensorManager.GetAllTimerSensor();
						for (int i = 0; i < dingshiqiList.size(); i++) {
							if (StringTool.getIsNull(dingshiqiList.get(i).getPublicData())) {
								dingshiqiList.remove(i);
								i--;
							}
						}
						boolean needUpdate = false;
						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject object = (JSONObject) data.get(i);
								int id = object.getInt("id");
								// Both the gatewayaddr and gatewayadd keys are accepted, in that
								// order; with neither key present the value stays null.
								String gatewayaddr = null;
								if (!object.isNull("gatewayaddr")) {
									gatewayaddr = object.getString("gatewayaddr");
								} else if (!object.isNull("gatewayadd")) {
									gatewayaddr = object.getString("gatewayadd");
								}
								// When the default controller has an address, an entry with no
								// gateway key is skipped as well, since equalsIgnoreCase(null) is
								// false.
								if (mgatewayaddr != null) {// 控制器地址为空 全部定时器
									// 控制器地址不为空，只要当前控制器对应的地址
									if (!mgatewayaddr.equalsIgnoreCase(gatewayaddr)) {
										continue;
									}
								}

								String addr = object.getString("addr");
								String enable = object.getString("enable");
								String name = object.getString("name");
								String conf = object.getString("conf");
								Sensor dengshiqi = null;
								// A matched local timer is removed from the candidates, so a
								// second server entry with the same address cannot reuse it and is
								// created as a new sensor.
								for (int x = 0; x < dingshiqiList.size(); x++) {
									if (addr.equalsIgnoreCase(dingshiqiList.get(x).getAddress())) {
										dengshiqi = dingshiqiList.get(x);
										dingshiqiList.remove(x);
										break;
									}
								}

								// A sensor id of 0 counts as not stored. A new sensor gets
								// GetMaxId() + 1, so with a current maximum of 41 it is stored as
								// 42.
								if (dengshiqi == null || dengshiqi.getSensorId() == 0) {
									dengshiqi = new Sensor();
									int maxid = sensorManager.GetMaxId();
									maxid++;
									dengshiqi.setSensorId(maxid);
									dengshiqi.setPublicData(id + "");
									dengshiqi.setAddress(addr);
									// An enable value of "1" (case-insensitive) gives model -2,
									// and any other value gives -3.
									dengshiqi.setModle(enable.equalsIgnoreCase("1") ? -2 : -3);
									dengshiqi.setName(name);
									dengshiqi.setDingshiConf(conf);
									sensorManager.AddSensor(dengshiqi);

								} else {
									// A matched sensor that is not a timer type is left unchanged
									// and does not set needUpdate.
									if (!SensorType.isDingshiQi(dengshiqi.getType())) {
										continue;
									}
									dengshiqi.setPublicData(id + "");
									dengshiqi.setModle(enable.equalsIgnoreCase("1") ? -2 : -3);
									dengshiqi.setName(name);
									dengshiqi.setDingshiConf(conf);

									sensorManager.UpdateSensor(dengshiqi);
								}
								needUpdate = true;
							}
						}

						// The listener is reached only on code 0. Non-zero codes and exceptions
						// end without it, and local timers with no server counterpart are left as
						// they are.
						if (listener != null) {
							listener.onHttpSuccess(needUpdate);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		yhttptools.begin();

	}
	
	
	/**
	 * The server code goes to the listener on any parsed reply. The HTTP status goes to it on a
	 * transport error, so 0 is the only success value.
	 */
	public static void XiugaiDingshiqi(final Context context,String gatewayaddr ,  final HttpResponseListener listener) {
		if (ConfigManager.GetFuwuqiFlag() != 1) {
			return;
		}
		
		 SensorManager sensorManager = new SensorManager();
		 SceneManager sceneManager = new SceneManager();
		 SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		StringBuilder urlS = new StringBuilder();
		urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/addLocalPublicTimer.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", ""));
		urlS.append("&token=" + SharedPreferencesTool.getString(context, "Controltoken", ""));
		// The gateway address is appended exactly as passed.
		urlS.append("&gatewayaddr=" + gatewayaddr);

		//获取定时器  and 场景情况
		List<Sensor>  sensorList= sensorManager.GetAllTimerSensor();
		JSONArray timers = new JSONArray();
		
		try {
			// Timers without a server id are not sent.
			for(Sensor sensor : sensorList){
				if(StringTool.getIsNull(sensor.getPublicData())){
					continue;
				}
				JSONObject json = new JSONObject();
				json.put("addr", sensor.getAddress());
				String name = sensor.getName();
				try {
					// Only the name is URL-encoded; if encoding throws, the raw name is kept.
					name = URLEncoder.encode(name , "UTF-8") ;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				json.put("name", name);
				StringBuffer sbSceneAddr=new StringBuffer();//场景地址集合
				// Linked scene addresses are joined with "-", so scenes with addresses A1 and B2
				// give "A1-B2".
				List<SceneSensorItem> ssiList = sceneSensorItemManager.GetAllSceneSensorsBySensorId(sensor.getSensorId());
				for (int m = 0; m < ssiList.size(); m++) {
					Scene scene = sceneManager.GetScene(ssiList.get(m).getSceneId());
					if (sbSceneAddr.length() != 0) {
						sbSceneAddr.append("-");
					}
					sbSceneAddr.append(scene.getAddr());
				}
				
				// The timer's own conf object is sent as a string, and the scene key is added only
				// when the timer has linked scenes.
				JSONObject confJson= sensor.getDingshiqiConf();//定时器各项信息
				
				if(sbSceneAddr.length()>0)//若关联场景  添加场景地址集合
				{
					confJson.put("scene", sbSceneAddr.toString());
				}
				json.put("conf", confJson.toString());
				
				
				timers.put(json);
				
				
			}
		} catch (JSONException e1) {
			// A JSONException ends the loop early, but the request still goes out with the timers
			// collected up to that point.
			e1.printStackTrace();
		}
		
		// The whole timer array travels as a single query parameter.
		urlS.append("&timers=" + timers.toString());
		DebugLog.E_Z("url==" + urlS.toString().replaceFirst("&token=[^&]*", "&token=***"));
		MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
		yhttptools.setIsshowBOX(false);
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			public void onResponse(JSONObject response, MYProgrssDialog pd) {
				try {
					// The listener is notified before the toast, so it sees non-zero codes too.
					int code = response.getInt("code");
					if (listener != null) {
						listener.onHttpSuccess(code);
					}
					
					if (code != 0) {
						jichuActivity.showToast(context, response.getString("message") + "");
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// A transport error reports the HTTP status through the same integer channel as the server
		// code.
		yhttptools.setErrorListener(new MYhttptools.ErrorListener() {

			@Override
			public void Error(Object jsonError, int statCode) {
				if (listener != null) {
					listener.onHttpSuccess(statCode);
				}
			}
			
		});
		yhttptools.begin();

	}
	
}
