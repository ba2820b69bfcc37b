/*
 * Fetches the welcome-speech list or the background-music list, marks the item the current room
 * has selected, sets the room's speech, and sends test playback or check requests, all as GET
 * requests through MYhttptools with the progress box hidden. Each URL is built from the server
 * base from TiaoshiFuwuqiUtil plus the stored projectId, token or current room id. Results go back
 * through HttpResponseListener.onHttpSuccess, which carries both success and failure as different
 * payloads. With type 0 and a non-empty list, the two list fetches chain into
 * getHuanyingyuFangjian, which marks the selection on the same list before handing it to the
 * listener.
 */
package com.belvira.tuisong.uixiaoduyinxiang.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载欢迎语
 */
public class HuanyingyuHttpUtil {
	/**
	 * 获取欢迎语数据
	 */
	public static void getHuanyingyu(final HttpResponseListener httpResponseListener) {
		// Passes type 0, so a non-empty speech list also triggers the room-selection lookup before
		// the listener sees it.
		getHuanyingyu(httpResponseListener, 0);
	}
	/**
	 * 获取欢迎语数据
	 * @param type  为 0 时再查询房间的选择状态
	 */
	public static void getHuanyingyu(final HttpResponseListener httpResponseListener,final int type) {
		// Uses the application's base context instead of an Activity, so the request and any toast
		// do not depend on a screen still being open.
		final Context con = YtlAppliction.getInstance().getBaseContext();
		String url = "";
		url += TiaoshiFuwuqiUtil.getFuwuqiURL(con);
		url = url + "admin/developers/selectSpeech.action?proid=";
		// A missing projectId or token is read as "", which leaves that query value empty rather
		// than stopping the request.
		url += SharedPreferencesTool.getString(con, "projectId", "");
		url = url + "&token=";
		url += SharedPreferencesTool.getString(con, "token", "");
		MYhttptools yhttptools = new MYhttptools(con, url);
		yhttptools.setIsshowBOX(false);
		yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
			@Override
			public void Error(Object error, int id) {
				if(httpResponseListener != null){
					// A network error is reported through the success callback with null, so
					// callers treat null as failure and an empty list as a server reply with no
					// items.
					httpResponseListener.onHttpSuccess(null);
				}
			}
		});
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject object, MYProgrssDialog dialog) {
				try {
					// A missing "code" key makes getInt throw, which the catch below turns into a
					// null result.
					if(object.getInt("code")==0){
						List<exitm> list =  new ArrayList<exitm>();
						JSONObject data_jsonJsonObject = object.getJSONObject("data");
						if(data_jsonJsonObject != null){
							// A missing or JSON-null "speech" array yields an empty list, not an
							// error.
							if(!data_jsonJsonObject.isNull("speech")){
								JSONArray value = data_jsonJsonObject.getJSONArray("speech");
								for (int i = 0; i < value.length(); i++) {
									JSONObject jsonObject1 = value.getJSONObject(i);
									exitm m = new exitm();
									if(!jsonObject1.isNull("speech")){
										// Keys that are absent or null leave the matching exitm
										// fields at their defaults.
										m.name = jsonObject1.getString("speech");
									}
									if(!jsonObject1.isNull("id")){
										m.ID = String.valueOf(jsonObject1.getInt("id"));
									}
									if(!jsonObject1.isNull("no")){
										// The item's number goes into the city field as text, e.g.
										// "no": 3 becomes "3".
										m.city = String.valueOf(jsonObject1.getInt("no"));
									}
									list.add(m);
								}
							}
						}
						// With type 0 and items present, this callback does not notify the
						// listener itself; the follow-up room request delivers the list, so the
						// listener still fires exactly once.
						if(type==0){
							if(list.size()>0){//查询房间当前选择
								getHuanyingyuFangjian(httpResponseListener,list);
							}else{
								if(httpResponseListener != null){
									httpResponseListener.onHttpSuccess(list);
								}
							}
						}else{
							if(httpResponseListener != null){
								httpResponseListener.onHttpSuccess(list);
							}
						}
					}else{
						// For a non-zero code the server message is shown as a toast and the
						// caller gets null.
						jichuActivity.showToast(con, ""+object.getString("message"));
						if(httpResponseListener != null){
							httpResponseListener.onHttpSuccess(null);
						}
					}
				} catch (Exception e) {
					if(httpResponseListener != null){
						httpResponseListener.onHttpSuccess(null);
					}
				}
			}
		});
		yhttptools.begin();
	}
	/**
	 * 获取用音乐数据
	 * @param type  为 0 时再查询房间的选择状态
	 */
	public static void getHuanyingyuYinyue(final HttpResponseListener httpResponseListener,final int type) {
		final Context con = YtlAppliction.getInstance().getBaseContext();
		String url = "";
		url += TiaoshiFuwuqiUtil.getFuwuqiURL(con);
		// Same flow as the speech fetch, but it reads the "bgm" array from the music endpoint.
		url = url + "admin/developers/selectBgm.action?proid=";
		url += SharedPreferencesTool.getString(con, "projectId", "");
		url = url + "&token=";
		url += SharedPreferencesTool.getString(con, "token", "");
		MYhttptools yhttptools = new MYhttptools(con, url);
		yhttptools.setIsshowBOX(false);
		yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
			@Override
			public void Error(Object error, int id) {
				if(httpResponseListener != null){
					httpResponseListener.onHttpSuccess(null);
				}
			}
		});
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject object, MYProgrssDialog dialog) {
				try {
					if(object.getInt("code")==0){
						List<exitm> list =  new ArrayList<exitm>();
						JSONObject data_jsonJsonObject = object.getJSONObject("data");
						if(data_jsonJsonObject != null){
							if(!data_jsonJsonObject.isNull("bgm")){
								JSONArray value = data_jsonJsonObject.getJSONArray("bgm");
								for (int i = 0; i < value.length(); i++) {
									JSONObject jsonObject1 = value.getJSONObject(i);
									exitm m = new exitm();
									if(!jsonObject1.isNull("spare2")){
										// For music, the display name comes from "spare2" rather
										// than "speech".
										m.name = jsonObject1.getString("spare2");
									}
									if(!jsonObject1.isNull("id")){
										m.ID = String.valueOf(jsonObject1.getInt("id"));
									}
									if(!jsonObject1.isNull("no")){
										m.city = String.valueOf(jsonObject1.getInt("no"));
									}
									list.add(m);
								}
							}
						}
						if(type==0){
							if(list.size()>0){//查询房间当前选择
								getHuanyingyuFangjian(httpResponseListener,list);
							}else{
								if(httpResponseListener != null){
									httpResponseListener.onHttpSuccess(list);
								}
							}
						}else{
							if(httpResponseListener != null){
								httpResponseListener.onHttpSuccess(list);
							}
						}
					}else{
						jichuActivity.showToast(con, ""+object.getString("message"));
						if(httpResponseListener != null){
							httpResponseListener.onHttpSuccess(null);
						}
					}
				} catch (Exception e) {
					if(httpResponseListener != null){
						httpResponseListener.onHttpSuccess(null);
					}
				}
			}
		});
		yhttptools.begin();
	}
	/**
	 * 获取房间欢迎语音乐
	 * @param exitms 欢迎语和list  如果正确会设置exitms 选择状态
	 */
	public static void getHuanyingyuFangjian(final HttpResponseListener httpResponseListener ,final List<exitm> exitms){
		final Context con = YtlAppliction.getInstance().getBaseContext();
		String url = "";
		url += TiaoshiFuwuqiUtil.getFuwuqiURL(con);
		QieHuan_Util util = new QieHuan_Util(con);
		fangjian f = util.GET_F();
		url = url + "admin/developers/selectHouseSpeech.action?houseid=";
		// Falls back to house id "0" when there is no current room or its id is blank.
		String houseid = "0";
		if(f != null && !StringTool.getIsNull(f.getHouseid())){
			houseid = f.getHouseid();
		}
		url += houseid;
		url = url + "&token=";
		url += SharedPreferencesTool.getString(con, "token", "");
		MYhttptools yhttptools = new MYhttptools(con, url);
		yhttptools.setIsshowBOX(false);
		yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
			@Override
			public void Error(Object error, int id) {
				if(httpResponseListener != null){
					// On a network error the list is returned unchanged, so the caller can still
					// show items, just without a marked selection.
					httpResponseListener.onHttpSuccess(exitms);
				}
			}
		});
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject object, MYProgrssDialog dialog) {
				try {
					int code = object.getInt("code");
					if(code== 0){
						if(!object.isNull("data")){
							JSONObject data_js = object.getJSONObject("data");
							if(!data_js.isNull("id")){
								int id = data_js.getInt("id");
								if(exitms != null){
									// Items before the match are set to false, and the loop stops
									// at the match. For ids 1, 2, 3 and a server id of 2, item 1
									// becomes false, item 2 becomes true, and item 3 keeps its
									// earlier isclick.
									for (int j = 0; j < exitms.size(); j++) {
										exitm exitm = exitms.get(j);
										if(exitm != null && exitm.ID != null){
											// A non-numeric ID throws here, and the catch still
											// returns the list with any marks already made.
											if(Integer.parseInt(exitm.ID) == id ){
												exitm.isclick = true;
												break;
											}else{
												exitm.isclick = false;
											}
										}
									}
								}
							}
						}
					}else if(code == 28){//28 不提示
						
					}else{
						jichuActivity.showToast(con, ""+object.getString("message"));
					}
					// The listener receives the same list for every response code, so the caller
					// never gets null from this method.
					if(httpResponseListener != null){
						httpResponseListener.onHttpSuccess(exitms);
					}
				} catch (Exception e) {
					if(httpResponseListener != null){
						httpResponseListener.onHttpSuccess(exitms);
					}
				}
			}
		});
		yhttptools.begin();
		
	}
	/**
	 * 设置欢迎语
	 * @param m 欢迎语
	 */
	public static void setHuanyingyu(final exitm m, final HttpResponseListener httpResponseListener){
		// A null item returns at once and the listener is never called.
		if(m == null){
			return;
		}
		// A blank ID is replaced by "0" on the caller's own object before it is sent as speechid.
		if(StringTool.getIsNull(m.ID)){
			m.ID = "0";
		}
		final Context con = YtlAppliction.getInstance().getBaseContext();
		String url = "";
		url += TiaoshiFuwuqiUtil.getFuwuqiURL(con);
		QieHuan_Util util = new QieHuan_Util(con);
		fangjian f = util.GET_F();
		String houseid = "0";
		if(f != null && !StringTool.getIsNull(f.getHouseid())){
			houseid = f.getHouseid();
		}
		String token = SharedPreferencesTool.getString(con, "token", "");
		url = url + "admin/developers/setSpeech.action?houseid="+houseid+"&speechid="+m.ID+"&token="+token;
		MYhttptools yhttptools = new MYhttptools(con, url);
		yhttptools.setIsshowBOX(false);
		// No error listener is set, so on a network failure or a non-zero code the listener is
		// never called. Only code 0 calls it, with null.
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject object, MYProgrssDialog dialog) {
				try {
					if(object.getInt("code") == 0){
						if(httpResponseListener != null){
							httpResponseListener.onHttpSuccess(null);
						}
					}else{
						jichuActivity.showToast(con, ""+object.getString("message"));
					}
				} catch (Exception e) {
				}
			}
		});
		yhttptools.begin();
	}
	/**
	 * 发送测试控制请求到服务器
	 * @param type  为 1 时改发 pushCheck 请求
	 * @param channel  为 null 或无描述时不发送
	 * @param code  控制码
	 */
	public static void sendTestKongzhi(final HttpResponseListener httpResponseListener, int type,final Channel channel, String code){
		final Context con = YtlAppliction.getInstance().getBaseContext();
		String url = "";
		url += TiaoshiFuwuqiUtil.getFuwuqiURL(con);
		ControllerManager controllerManager = new ControllerManager();
		final Controller controller = controllerManager.GetDefaultController();
		// The default controller's address must be exactly 8 characters long. Otherwise the method
		// returns without a request or a callback.
		if (controller == null || controller.getAddress() == null || controller.getAddress().length() != 8) {
			return;
		}
		
		String channel_id = null;
		// The channel's description is sent as the areaid. Without it the method returns without
		// any callback.
		if(channel != null && channel.getDescription() != null){
			channel_id = channel.getDescription();
		}
		if(channel_id == null){
			return;
		}
		String url_jc = url + "admin/developers/playVoice.action?";
		url_jc += "smartid=" + controller.getAddress();
		url_jc += "&areaid=" + channel_id;
		url_jc += "&code=" + code;
		
		// Type 1 replaces the playVoice URL with pushCheck type=4, which ignores channel and code.
		// The channel check above still has to pass first.
		if(type == 1){
			String url_baojing = url + "admin/developers/pushCheck.action?";
			url_baojing += "smartid=" + controller.getAddress();
			url_baojing += "&type=4";
			url_jc = url_baojing;	
		}
		
		
		MYhttptools yhttptools = new MYhttptools(con, url_jc);
		yhttptools.setIsshowBOX(false);
		yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
			
			@Override
			public void Error(Object error, int id) {
				if(httpResponseListener != null){
					// A network failure reports -1, so callers get an int result rather than null.
					httpResponseListener.onHttpSuccess(-1);
				}
			}
		});
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject object, MYProgrssDialog dialog) {
				try {
					int code = object.getInt("code");
					// Success reports 0, and other codes are passed through after the toast. A
					// parse exception reports nothing.
					if(code == 0){
						if(httpResponseListener != null){
							httpResponseListener.onHttpSuccess(0);
						}
					}else{
						jichuActivity.showToast(con, ""+object.getString("message"));
						if(httpResponseListener != null){
							httpResponseListener.onHttpSuccess(code);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		yhttptools.begin();
	}
	
	
	

}
