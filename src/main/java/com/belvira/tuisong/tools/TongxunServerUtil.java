/*
 * Fetches a project's environment settings from a server with Volley, encodes them as hex fields
 * keyed by number, and sends them as one configuration to the first smart-switch sensor.
 * ChaxunHuanjingCanshu starts the flow, and its flag picks what follows a reply: 0 pushes the
 * parsed map, any other value only notifies the listener, and 2 also runs a permission check when
 * the project is marked running. TuisongHuanjingcanshu does the push; when it gets no map,
 * getQueshengMap rebuilds one from strings an earlier query saved in shared preferences. A failed
 * permission check leads to tuichu, which wipes local data and settings and opens the login
 * screen. Callers learn the outcome through tuisonHuanjingLiucheng, with 0 for a finished flow and
 * 199 for lost permission.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;
import com.belvira.ui.Mytoast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. State shared between calls lives in shared preferences and ConfigManager, so
 * the HUANJING_* strings saved by one query are the defaults that a later push without a map
 * reads.
 */
public class TongxunServerUtil {
	

	/**
	 * Uses flag 0, so every path of the query, including a missing token or a failed request, ends
	 * in a push to the switch.
	 */
	public static void ChaxunHuanjingCanshu(final Context context,final TuisongHuanjingcanshuListener tuisongHuanjingcanshuListener){
		ChaxunHuanjingCanshu(context, 0, tuisongHuanjingcanshuListener);
	}
	/**
	 * Queries the project's environment parameters from the server.
	 * @param context
	 */
	public static void ChaxunHuanjingCanshu(final Context context,int flag,final TuisongHuanjingcanshuListener tuisongHuanjingcanshuListener){
		RequestQueue mQueue = MYhttptools.getSharedQueue(context);
		String token=SharedPreferencesTool.getString(context, "token", "");
		// With no token no request is sent. Flag 0 still pushes the saved or built-in defaults,
		// because a null map makes TuisongHuanjingcanshu call getQueshengMap.
		if(StringTool.getIsNull(token)){
			
			if(flag==0){
				TuisongHuanjingcanshu(context, null, tuisongHuanjingcanshuListener);
			}else{
				if(tuisongHuanjingcanshuListener!=null){
					tuisongHuanjingcanshuListener.tuisonHuanjingLiucheng(0);
				}
			}
			return;
		}
		
		String add=TiaoshiFuwuqiUtil.getFuwuqiURL(context);
		QieHuan_Util qieHuan_Util = new QieHuan_Util(context);
		
		fangjian fangjian = qieHuan_Util.GET_F();
		// House id "0" is sent when no room is selected or the room has no id.
		String fanjianid="0";
		if(fangjian!=null && !StringTool.getIsNull(fangjian.getHouseid())){
			fanjianid = fangjian.getHouseid();
		}
		
		String proid = SharedPreferencesTool.getString(context, "projectId", "");
		String url = add+"admin/developers/getProjectParam.action?houseid="
				+fanjianid+"&token="+token
				+"&proid="+proid;
		
		// the token is left out of the log
		DebugLog.E_Z(add+"admin/developers/getProjectParam.action?houseid="
				+fanjianid+"&proid="+proid);
		
		// Volley calls both callbacks on the main thread once the queue has handled the request,
		// so this method returns before any parsing happens.
		JsonObjectRequest request  = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DebugLog.E_Z("===response.toString()=="+response.toString());
				
				// The map is declared outside the try, so entries put before a JSONException
				// survive. For example, a missing sunrise keeps only the entries written before
				// that point.
				Map<Integer, String> maps = new HashMap<Integer, String>();
				try {
					int code = response.getInt("code");
					
					// A non-zero code leaves the map empty but not null. With flag 0 the empty map
					// is still pushed, so only keys 1 and 49 are added later and the saved
					// defaults are not used.
					if(code==0){
						JSONObject data = response.getJSONObject("data");
						String wendu="";
						if(!data.isNull("housestate")){
							wendu = data.getString("housestate");
						}
						JSONObject info = data.getJSONObject("info");
						
						String timezone = info.getString("timezone");
						
						String version="";
						String pushFlag = "1";
						if(!info.isNull("version")){
							version = info.getString("version");
							exitm vermsg = StringTool.getexitmVer(version,new exitm());
							// Only version "5" turns the IoT mode on; any other version turns it
							// off.
							if("5".equals(version)){
								ConfigManager.SetisJikongIOT(true);
							}else{
								ConfigManager.SetisJikongIOT(false);
							}
							
							ConfigManager.UpdataAPPVersion(vermsg.Version+"");
							
							if(!StringTool.getIsNull(vermsg.fubanben)){
								ConfigManager.UpdataAPPFuVersion(vermsg.fubanben+"");
							}
							
							if(!"1".equalsIgnoreCase(ConfigManager.GetAPPVersion())){
								SharedPreferencesTool.putBoolean(context, "ZUIHUIFUTUISONGFALG", false);
							}
							
							if("1".equals(ConfigManager.GetAPPVersion())||"0".equals(ConfigManager.GetAPPVersion())){
								pushFlag = "1";
							}else{
								pushFlag = "4";
							}
							
						}
						if(!info.isNull("pushFlag")){
							pushFlag = info.getString("pushFlag");
						}

						ConfigManager.SetConfigValue("PROJECTPUSHFLAG", pushFlag);
						
						if(!info.isNull("isRuning")){
							String isRuning = info.getString("isRuning");
							ConfigManager.SetConfigValue("PROJECTISRUNING", isRuning);
							// The permission check starts only for flag 2 and a running project
							// ("1"). Its reply comes back asynchronously, after this response has
							// finished.
							if(flag==2 && "1".equals(isRuning)){
								chaxunQuanxin(context, tuisongHuanjingcanshuListener);
							}
						}
						if(!info.isNull("statusFlag")){//网关上报状态标志
							String flag = info.getString("statusFlag");
							ConfigManager.UpdataWangguanShangbaoflag(flag+"");
						}
						
						if(!info.isNull("rentmode")){
							// rentenable is read whenever rentmode is present. If rentenable is
							// missing, getInt throws, and every field after this one is skipped.
							int killflag = info.getInt("rentmode");
							int killQianfeiflag = info.getInt("rentenable");
							ConfigManager.UpdataKillflag(killflag+"");
							ConfigManager.UpdataKillQianfeiflag(killQianfeiflag+"");
						}
						if(!info.isNull("pushPms")){
							String sendSceneflag = info.getString("pushPms");
							ConfigManager.SetSendSceneflag(sendSceneflag);
						}else{
							ConfigManager.SetSendSceneflag("0");
						}
						
						
						// The time zone defaults to 8. "+8" becomes 8, and text that is not a
						// number also becomes 8.
						int timezoneNum=8;
						if(!StringTool.getIsNull(timezone)){
							if(timezone.startsWith("+")){//+8
								timezone = timezone.replace("+", "");
							}
							try{
								timezoneNum = Integer.parseInt(timezone);
							}catch(NumberFormatException ex){
								ex.printStackTrace();
								timezoneNum = 8;
							}
						}
						
						int sunrise = info.getInt("sunrise");
						int sunset = info.getInt("sunset");
						
						int jingdu=0;
						int weidu=0;
						try{
							String lon = info.getString("lon");
							String lat = info.getString("lat");
							double lonNum = Double.parseDouble(lon);
							double latNum = Double.parseDouble(lat);
							// Coordinates are scaled by 100 and truncated. For example, lat "39.5"
							// gives 3950, whose hex is "f6e". If either value fails to parse, both
							// are set to 0.
							jingdu = (int) (lonNum*100);
							weidu = (int) (latNum*100);
						}catch(Exception ex){
							ex.printStackTrace();
							jingdu = 0;
							weidu = 0;
						}
						
						// An empty housestate, or the text "null", is sent as "01".
						if(StringTool.getIsNull(wendu) || "null".equalsIgnoreCase(wendu)){
							wendu = "01";
						}
						
						
						// The two leading digits match each field's width: "01" with 2 hex digits,
						// "02" with 4, and "04" with 8 at keys 1 and 49. getQueshengMap defaults
						// follow the same layout.
						maps.put(33, "01"+TouchuanUtil.puJianchaNum(wendu, 2));
						maps.put(2, "01"+TouchuanUtil.puJianchaNum(Integer.toHexString(timezoneNum), 2));//设置时区
						maps.put(5, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(sunrise), 4));//日出
						maps.put(6, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(sunset), 4));//日落
						maps.put(3, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(jingdu), 4));//经度
						maps.put(4, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(weidu), 4));//纬度
						
						// These values are saved so a later push without a map, such as after a
						// failed request or with no token, reuses them. Housestate (key 33) is not
						// saved here.
						SharedPreferencesTool.putString(context, "HUANJING_SHIQU_STR", maps.get(2));//设置时区
						SharedPreferencesTool.putString(context, "HUANJING_BAITIAN_STR", maps.get(5));
						SharedPreferencesTool.putString(context, "HUANJING_WANSHANG_STR", maps.get(6));
						SharedPreferencesTool.putString(context, "HUANJING_JIANGDU_STR", maps.get(3));
						SharedPreferencesTool.putString(context, "HUANJING_WEIDU_STR", maps.get(4));
						
						JSONArray jsonArray = info.getJSONArray("seasons");//季节
						// Seasons are used only when there are exactly four. Each "start-end"
						// entry becomes two 2-digit hex values after "02". For example, "2-4"
						// splits into 2 and 4, giving the same layout as the default "0204".
						if(jsonArray.length()==4){//季节 4个
							DebugLog.E_Z("=====JsonArray data ======");
							String chunji = jsonArray.getString(0);
							String xiaji = jsonArray.getString(1);
							String qiuji = jsonArray.getString(2);
							String dongji = jsonArray.getString(3);
							
							String[] chunjis = chunji.split("-");
							String[] xiajis = xiaji.split("-");
							String[] qijis = qiuji.split("-");
							String[] dongjis = dongji.split("-");
							if(chunjis.length==2){
								maps.put(7, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(chunjis[0])), 2)
										 + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(chunjis[1])), 2));
							}
							
							if(xiajis.length==2){
								maps.put(8, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(xiajis[0])), 2)
										 + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(xiajis[1])), 2));
							}
							
							if(qijis.length==2){
								maps.put(9, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(qijis[0])), 2)
										 + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(qijis[1])), 2));
							}
							
							if(dongjis.length==2){
								maps.put(10, "02"+TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(dongjis[0])), 2)
										 + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(dongjis[1])), 2));
							}
							
							
							SharedPreferencesTool.putString(context, "HUANJING_CHUNJI_STR", maps.get(7));
							SharedPreferencesTool.putString(context, "HUANJING_XIAJI_STR", maps.get(8));
							SharedPreferencesTool.putString(context, "HUANJING_QIUJI_STR", maps.get(9));
							SharedPreferencesTool.putString(context, "HUANJING_DONGJI_STR", maps.get(10));
						}
						
						DebugLog.E_Z("maps="+maps);
						
						 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				DebugLog.E_Z("-flag-"+flag);
				// Only flag 0 pushes the parsed map. Flags 1 and 2 report 0 to the listener
				// without sending anything to the switch.
				if(flag==0){
					TuisongHuanjingcanshu(context, maps, tuisongHuanjingcanshuListener);
				}else{
					if(tuisongHuanjingcanshuListener!=null){
						tuisongHuanjingcanshuListener.tuisonHuanjingLiucheng(0);
					}
				}
			}

	
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.E_Z("出错了。。。。。"+error.getMessage());
				// The error path pushes the defaults whatever the flag is, so a caller using flag
				// 2 still gets a push on network failure.
				TuisongHuanjingcanshu(context, null, tuisongHuanjingcanshuListener);
			}
		});
		
		mQueue.add(request);
	}
	
	/**
	 * Checks the debugging permissions and logs out when they are no longer valid.
	 * @param context
	 * @param tuisongHuanjingcanshuListener
	 */
	private static void chaxunQuanxin(final Context context,final TuisongHuanjingcanshuListener tuisongHuanjingcanshuListener){
		
		Appstore.jianchaFlag = true;
		
		// Only the success callback is handled; no other outcome of the grant query triggers
		// anything here.
		WeizhiUtil.PaichaGrants(context, false,new HttpResponseListener() {
			
			@Override
			public void onHttpSuccess(Object data) {
				String quanxian = (String) data;
				
				// The session is kept only when the grant string contains a 0, 1 or 2. For
				// example, "3" or null logs out, while "1,3" stays logged in.
				boolean isTuichu = true;
				if(quanxian==null ||!(quanxian.contains("0")||
						quanxian.contains("1")||quanxian.contains("2"))){
					isTuichu = true;
				}else{
					isTuichu = false;
				}
				
				if(isTuichu){
					
					if(tuisongHuanjingcanshuListener!=null){
						// 199 reaches the listener before the toast and the logout run.
						tuisongHuanjingcanshuListener.tuisonHuanjingLiucheng(199);
					}
					
					Mytoast.show(context, context.getString(R.string.StrTiaoshiQuanxianShixiao));
					
					//退出
					tuichu(context);
				}
			}
		});

	}
	
	/**
	 * Clears local data and returns to the login screen.
	 */
	private static void tuichu(final Context context) {
		SeManager se_Manager = new SeManager();
		FangjianManager fangjianManager = new FangjianManager();
		XiangmuManager xiangmuManager = new XiangmuManager();
		XmlOrDatabaseOperator xmlOrDatabaseOperator = new XmlOrDatabaseOperator(context);
		// The tables are emptied first, and then a default project entry is added back.
		se_Manager.delete_all();
		fangjianManager.delete_all();
		xiangmuManager.delete_all();
		xiangmuManager.add_Defaultentity();
		xmlOrDatabaseOperator.ClearAllDataFromDataBase_scene();
		xmlOrDatabaseOperator.DeleteController();
		File	file = new File(File_Urltools.getFILEURL());
	    if (file.exists() && file.canWrite())
	    {
	    	// Walks two levels. Each child's own files are deleted first, so a child directory
	    	// with no subfolders is empty when it is deleted.
	    	for (File child : file.listFiles()) {
				if (child.isDirectory()) {
					File[] grandchilds = child.listFiles();
					for (File grandchild : grandchilds) {

						grandchild.delete();
					}
				}
				child.delete();
			}
	    }
		// Clears the user id and resets the IoT, version, kill, remote and scene settings to their
		// starting values, ready for the next login.
		SharedPreferencesTool.putString(context, "userid", "");
		
		
		
		ConfigManager.SetIOTAddr("");
		ConfigManager.SetIOTKey("");
		ConfigManager.SetIOTName("");
		
		
		ConfigManager.UpdataAPPVersion("0");
		ConfigManager.UpdataKillflag("0");
		ConfigManager.UpdataAPPFuVersion("");
		ConfigManager.UpdataEanTopic("");
		ConfigManager.UpdataisEan(false);
		ConfigManager.SetYuancheng(false);
		ConfigManager.SetisUDP(false);
		ConfigManager.SetZhihuiModuan(false);
		
		ConfigManager.SetSendSceneflag("0");
		
		JikongUtil.Clean(context);
		YuanchengUtil.IOTClear();
		
		// The move to the login screen runs after 100 ms on the Timer's background thread, after
		// all local data has been wiped.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
			
				// The task runs on the Timer thread, which has no Looper of its own. The loop is
				// told to quit once queued messages are handled, and the timer is then cancelled.
				Looper.prepare();
				
				
				Intent intent3 = new Intent(context,denglu_Activity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putBoolean("isback", true);
				
				intent3.putExtras(bundle3);
				
				
				// The shared progress dialog is dismissed, and the static reference is cleared so
				// it is not dismissed twice.
				if(MYProgrssDialog.m_progrssDialog!=null){
					MYProgrssDialog.m_progrssDialog.dismiss();

					MYProgrssDialog.m_progrssDialog = null;
				}
				YtlAppliction.getInstance().bank_fanhui();
				// The login screen opens with isback=true, and only when the home activity
				// reference still exists; otherwise no screen is started.
				if(shouyeActivity.activity!=null){
					shouyeActivity.activity.startActivity(intent3);
				}
				
				Looper.myLooper().quitSafely();
				Looper.loop();
				timer.cancel();
				
			}
		}, 100);
	}
	
	
	
	/**
	 * Sends the environment parameters to the first environment sensor.
	 * @param context
	 * @param map parameters by key; defaults are used when null
	 */
	public static void TuisongHuanjingcanshu(final Context context,Map<Integer, String> map,final TuisongHuanjingcanshuListener tuisongHuanjingcanshuListener){
		
		// A null map means the caller has no server data, so the saved or default values are used.
		if(map==null){
			map = getQueshengMap(context);
		}
		
		SensorManager sensorManager = new SensorManager();
		// Only the first SMART_SWITCH sensor receives the configuration. With no such sensor, or
		// one with no address, the listener gets 0 and nothing is sent.
		List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		
		String address = null;
		if(sensors!=null && sensors.size()>0){
			address =sensors.get(0).getAddress();
		}
		if(address==null){
			if(tuisongHuanjingcanshuListener!=null){
				tuisongHuanjingcanshuListener.tuisonHuanjingLiucheng(0);
			}
			return;
		}
		
		TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
	
		TouchuanUtil touchuanUtil = new TouchuanUtil();
		
		// Key 49 is filled from the default controller only when its address is exactly 8
		// characters. A value the caller already supplied is kept.
		if(!map.containsKey(49)){
			Controller controller = new ControllerManager().GetDefaultController();
			if(!StringTool.getIsNull(controller.getAddress())&&controller.getAddress().length()==8){
				map.put(49,"04"+TouchuanUtil.puJianchaNum(controller.getAddress(), 8));
			}
		}
		
		if(!map.containsKey(1)){
			// Key 1 holds the current time in seconds, as 8 hex digits after "04". It is added
			// only when missing, so a map from getQueshengMap keeps the time set there.
			map.put(1, "04"+HexUtil.jianchaNum(Long.toHexString(System.currentTimeMillis()/1000), 8));
		}
		
		String canshu = touchuanUtil.shenchengSmartSwitchConfig(map, 1);
		// The listener is registered before the send so it receives the reply. The result code is
		// ignored, and the caller always gets 0.
		touchuanBL.setSetSmartSwitchHuanjingListener(new SetSmartSwitchHuanjingListener() {
			
			@Override
			public void returnSetSmartSwitchHuanjingConfig(int result) {
				if(tuisongHuanjingcanshuListener!=null){
					tuisongHuanjingcanshuListener.tuisonHuanjingLiucheng(0);
				}
			}
			
		});
		touchuanBL.SetSmartSwitchHuanjingConfig(address, canshu);
		
	}
	
	
	/***
	 * Builds the default environment parameters from the saved values.
	 * @param context
	 * @return
	 */
	private static Map<Integer, String> getQueshengMap(final Context context) {
		
		Map<Integer, String> maps = new HashMap<Integer, String>();
		// Key 33 is read from HUANJING_RUZHU_STR, which nothing in this class writes, so it falls
		// back to "01" plus "01" unless that key is set elsewhere.
		String ruzhushifouquns = SharedPreferencesTool.getString(context, "HUANJING_RUZHU_STR","01"+HexUtil.jianchaNum("01", 2));
		String yizhikongshi = SharedPreferencesTool.getString(context, "HUANJING_SHIQU_STR","01"+HexUtil.jianchaNum(""+Integer.toHexString(8), 2));
		// Built-in coordinates use the same ×100 scale as the parsed ones: 11630 and 3950. The
		// default seasons below use the 2+2 digit "start-end" layout.
		String dijingdu = SharedPreferencesTool.getString(context, "HUANJING_JIANGDU_STR","02"+HexUtil.jianchaNum(""+Integer.toHexString(11630), 4));
		String dixiaowei = SharedPreferencesTool.getString(context, "HUANJING_WEIDU_STR","02"+HexUtil.jianchaNum(""+Integer.toHexString(3950), 4));
		String riluobaitianwanshang = SharedPreferencesTool.getString(context, "HUANJING_BAITIAN_STR","02"+HexUtil.jianchaNum(""+Integer.toHexString(-10), 4));
		String riluobaitianwanshang2 = SharedPreferencesTool.getString(context, "HUANJING_WANSHANG_STR","02"+HexUtil.jianchaNum(""+Integer.toHexString(10), 4));
		String chunji = SharedPreferencesTool.getString(context, "HUANJING_CHUNJI_STR","02"+HexUtil.jianchaNum("0204", 4));
		String xiaji = SharedPreferencesTool.getString(context, "HUANJING_XIAJI_STR","02"+HexUtil.jianchaNum("0505", 4));
		String qiuji =  SharedPreferencesTool.getString(context, "HUANJING_QIUJI_STR","02"+HexUtil.jianchaNum("0807", 4));
		String dongji = SharedPreferencesTool.getString(context, "HUANJING_DONGJI_STR","02"+HexUtil.jianchaNum("0B07", 4));
		
		// The time is taken fresh on each call, so defaults pushed later carry that moment's
		// seconds rather than a stored value.
		maps.put(1, "04"+HexUtil.jianchaNum(Long.toHexString(System.currentTimeMillis()/1000), 8));
		maps.put(2, yizhikongshi);
		maps.put(3, dijingdu);
		maps.put(4, dixiaowei);
		maps.put(5, riluobaitianwanshang);
		maps.put(6, riluobaitianwanshang2);
		maps.put(7, chunji);
		maps.put(9, qiuji);
		maps.put(8, xiaji);
		maps.put(10, dongji);
		maps.put(33, ruzhushifouquns);
		
		
		return maps;
	}
	
	
}
