/*
 * Keeps the app's public scenes and virtual sensors in step with a remote server, and wraps the
 * server calls that create, rename and delete them. send fetches the scene list over a blocking
 * POST (toHttp) on a new thread, refills the public scene table, then setSQL reconciles the local
 * scene table against it and raises Appstore.isgengxin_changjing when anything changed. The other
 * public methods build a query URL from the stored project id and token, run it through
 * MYhttptools and report through HttpResponseListener. Failure paths mostly report null, and a few
 * report a code or message instead. getXunikaiguanList also reconciles local sensors through
 * calibrationSensor. send, getXunikaiguanList and AddSensor do nothing while
 * ConfigManager.GetisJikong() is false, and Clean sets it false.
 */
package com.belvira.tuisong.tools.jikong;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.ScenePublicManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.entity.HouseDeviceEntity;
import com.belvira.tuisong.entity.SceneHouseEntity;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.sql.WeizhiService;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; the state they share lives in the database managers, SharedPreferences and
 * the Appstore.isgengxin_changjing flag.
 */
public class JikongUtil
{
	/**
	 * Passes 0, so cached public scenes are reused when present and the server is not contacted.
	 */
	public static void send(final Context context)
	{
		JikongUtil.send(context, 0);
	}

	/**
	 * ungengxin equal to 0 reuses the public scene table if it has rows; any other value forces a
	 * fetch from the server.
	 */
	public static void send(final Context context, int ungengxin)
	{

		if (!ConfigManager.GetisJikong())
		{
			return;
		}
		final ScenePublicManager scenePublicManager = new ScenePublicManager();

		// With cached rows the reconcile runs synchronously on the caller's thread and returns
		// before any network work.
		if (ungengxin == 0)
		{
			List<Scene> scenes = scenePublicManager.GetAllScenes();
			if (scenes != null && scenes.size() != 0)
			{
				setSQL(context, scenes);
				return;
			}

		}

		// The fetch runs on its own thread because toHttp blocks for up to 20 s on connect and
		// again on read; setSQL then also runs on this thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String serverIP = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "admin/developers/getScenes.action";

				// This request reads the "token" preference, while the other requests in this
				// class read "Controltoken"; a missing preference becomes an empty string.
				String url = serverIP + "?proid=" + SharedPreferencesTool.getString(context, "projectId", "") + "&token="
						+ SharedPreferencesTool.getString(context, "token", "");
				// the token is part of the query, so only the address without it is logged
				DebugLog.E_Z("url===" + serverIP);

				String dataStr = toHttp(url);

				DebugLog.E_Z("dataStr==" + dataStr);

				// toHttp gives null on any non-200 status or IO failure, so in that case nothing
				// local is touched.
				if (!StringTool.getIsNull(dataStr))
				{
					JSONObject jsonObject = null;
					List<Scene> scenelist = new ArrayList<>();
					try
					{
						jsonObject = new JSONObject(dataStr);
						int code = jsonObject.getInt("code");
						// Only code 0 replaces data. The public table is cleared before parsing,
						// so a JSONException partway through leaves just the scenes parsed so far,
						// and setSQL is not called.
						if (code == 0)
						{
							scenePublicManager.DeleteScene();
							JSONObject dataObj = jsonObject.getJSONObject("data");
							JSONArray ScenesList = null;
							// A null or absent "scenes" leaves scenelist empty, and setSQL then
							// deletes every local scene that carries publicData.
							if (!dataObj.isNull("scenes"))
							{
								ScenesList = dataObj.getJSONArray("scenes");
							}
							if (ScenesList != null)
							{
								for (int i = 0; i < ScenesList.length(); i++)
								{
									JSONObject ScenesObj = (JSONObject) ScenesList.get(i);
									// The server's sceneID is stored as a string in publicData and
									// "spare1" becomes addr; these are the two keys setSQL matches
									// on.
									int Scenesh_b_id = ScenesObj.getInt("sceneID");
									String addr = ScenesObj.getString("spare1");
									String sceneName = ScenesObj.getString("sceneName");
									DebugLog.E_Z("sceneName:" + sceneName);
									Scene scene = new Scene();
									scene.setPublicData(Scenesh_b_id + "");
									// public 共用的

									scene.setName(sceneName);
									scene.setAddr(addr);
									scenePublicManager.AddScene(scene);
									scenelist.add(scene);
								}

							}
							setSQL(context, scenelist);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

			}
		}).start();

	}

	/**
	 * 设置本地数据库
	 * 
	 * @param context
	 *            上下文
	 * @param scenes
	 *            从服务器传过来的情景
	 */
	private static void setSQL(Context context, List<Scene> scenes)
	{
		// delete
		SceneManager sceneManager = new SceneManager();
		// The managers are created per call; setSQL keeps no state of its own between runs.
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
		SensorManager sensorManager = new SensorManager();

		// Only local scenes whose publicData is non-empty can be deleted below; private scenes are
		// left alone.
		List<Scene> localscenes = sceneManager.GetAllScenes(1);

		for (int i = 0; i < localscenes.size(); i++)
		{
			if (!StringTool.getIsNull(localscenes.get(i).getPublicData()))
			{
				// 以前添加过公共情景
				boolean isdelete = true;
				for (Scene scene : scenes)
				{
					// Either key is enough for a match, ignoring case. For example, a server scene
					// with publicData "7" and a changed addr still keeps the local scene whose
					// publicData is "7".
					if (scene.getAddr().equalsIgnoreCase(localscenes.get(i).getAddr()) || scene.getPublicData().equalsIgnoreCase(localscenes.get(i).getPublicData()))
					{
						isdelete = false;
						break;
					}
				}
				if (isdelete)
				{
					// The scene row and its channel and sensor items are removed by the same scene
					// id, so no orphaned items remain.
					int id = localscenes.get(i).getId();
					sceneManager.DeleteScene(id);
					sceneChannelItemManager.DeleteSceneChannelItem(id);
					sceneSensorItemManager.DeleteSceneSensorItem(id);
					Appstore.isgengxin_changjing = true;

				}

			}
		}

		// add
		for (Scene scene : scenes)
		{
			// The lookup is by server id first and falls back to addr; when several rows match,
			// only the first is used.
			List<Scene> locals = sceneManager.GetSceneByPublicData(scene.getPublicData());
			if (locals.size() == 0)
			{
				// 没找到
				locals = sceneManager.GetSceneByaddr2(scene.getAddr());
			}

			if (locals.size() > 0)
			{
				// 本地有
				Scene scenelocal = locals.get(0);
				// A local private scene matched by addr becomes public here. It takes the server
				// id, name and addr. Its sensor items whose sensor has no publicData are dropped,
				// and continue skips the name and addr checks below.
				if (StringTool.getIsNull(scenelocal.getPublicData()))
				{
					// 以前不是公共场景
					Scene localnew = locals.get(0);
					localnew.setPublicData(scene.getPublicData());
					localnew.setName(scene.getName());
					localnew.setAddr(scene.getAddr());
					sceneManager.UpdateScene(localnew);
					// 删除无效传感器
					List<SceneSensorItem> ssisl = sceneSensorItemManager.GetAllSceneSensors(localnew.getId());
					for (SceneSensorItem ssi : ssisl)
					{
						Sensor sensor = sensorManager.GetSensor(ssi.getSensorId());
						if (StringTool.getIsNull(sensor.getPublicData()))
						{
							sceneSensorItemManager.DeleteSceneSensorItem(ssi);
						}
					}
					Appstore.isgengxin_changjing = true;
					continue;
				}

				// Name and addr are compared separately, so a scene that differs in both is
				// written twice.
				if (!scenelocal.getName().equals(scene.getName()))
				{
					scenelocal.setName(scene.getName());
					sceneManager.UpdateScene(scenelocal);
					Appstore.isgengxin_changjing = true;
				}
				if (!scenelocal.getAddr().equals(scene.getAddr()))
				{
					scenelocal.setAddr(scene.getAddr());
					sceneManager.UpdateScene(scenelocal);
					Appstore.isgengxin_changjing = true;

				}

			}
			else
			{
				// The new id is one past the current maximum, for example 13 when the highest is
				// 12; the scene is stored enabled and displayed.
				int id = sceneManager.GetMaxId() + 1;
				scene.setId(id);
				scene.setEnabled(true);
				scene.setDisplay(true);
				sceneManager.AddScene(scene);
				Appstore.isgengxin_changjing = true;
			}
		}
	}

	/**
	 * Sends a POST with an empty body and all parameters in the query string. It returns the
	 * response body with its lines joined, or null on a non-200 status, a malformed URL or an
	 * IOException.
	 */
	public static String toHttp(String url)
	{
		URL myURL = null;
		String dataStr = null;
		StringBuffer data = null;
		HttpURLConnection connection = null;

		try
		{
			myURL = new URL(url);
			// the query carries the token, so it is left out of the log
			YT.L(myURL.getProtocol() + "://" + myURL.getAuthority() + myURL.getPath());
			connection = (HttpURLConnection) myURL.openConnection();
			// Connect and read each get 20 s, so one call can block for about 40 s in the worst
			// case.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			// Opening and closing the output stream without writing sends an empty form body;
			// setDoOutput(true) above is what allows the stream to be opened.
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

			dos.flush();
			dos.close();

			connection.connect();
			int response = connection.getResponseCode();
			Log.e("yuancheng", "" + response);
			if (response == HttpURLConnection.HTTP_OK)
			{
				InputStream errorStream = connection.getInputStream();

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
				StringBuilder stringBuilder = new StringBuilder();
				String line;

				// readLine drops line terminators, so a response split over lines is joined with
				// no separator, which still leaves valid JSON.
				do
				{
					line = bufferedReader.readLine();
					if (line != null)
					{
						stringBuilder.append(line);
					}
				} while (line != null);
				dataStr = stringBuilder.toString();
				data = new StringBuffer(dataStr);

				if (!commonTool.getIsNull(data.toString()))
				{
					Log.e("yuancheng", "" + data.toString());
				}
			}
			else
			{
				// On a non-200 status the status and message are only logged and the method
				// returns null.
				Log.e("yuancheng", "" + connection.getResponseMessage() + "===" + response);
				data = null;
			}
		}
		catch (MalformedURLException e)
		{

			e.printStackTrace();
			YT.L("MalformedURLException");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			YT.L("IOException");

		}
		finally
		{
			YT.L("disconnect");
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		// data stays null on every failure path, while a 200 with an empty body returns "".
		if (data == null)
		{
			return null;

		}

		return data.toString();
	}

	/**
	 * Clears the device-replacement and location tables and the public scene table, then switches
	 * the mode flag off so send, getXunikaiguanList and AddSensor return early afterwards. Local
	 * scenes in SceneManager are not touched.
	 */
	public static void Clean(Context context)
	{
		ShebeiTihuanManager shebeiTihuanManager = new ShebeiTihuanManager();
		shebeiTihuanManager.delete_all();
		WeizhiService weizhiService = new WeizhiService();
		weizhiService.DeleteData();
		DebugLog.E_Z("清空公共场景");
		ScenePublicManager scenePublicManager = new ScenePublicManager();
		scenePublicManager.DeleteScene();

		ConfigManager.UpdataisJikong(false);
	}

	/**
	 * 
	 * 获取公共场景的配置
	 * 
	 * @param listener
	 *            返回服务器情况回调接口
	 */
	public static void getGonggongChangjingPeizhi(final Context context, String id, final HttpResponseListener listener)
	{

		// These requests use getURL_TOP_YUNTONGYI rather than the getFuwuqiURL base used by send,
		// and id is appended without encoding.
		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/getPublicSceneDetail.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");
		url += "&id=" + id;

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						List<SceneHouseEntity> sces = new ArrayList<>();

						JSONObject dataObj = response.getJSONObject("data");
						JSONArray ScenesList = null;
						if (!dataObj.isNull("scenes"))
						{
							ScenesList = dataObj.getJSONArray("scenes");
						}
						if (ScenesList != null)
						{
							for (int i = 0; i < ScenesList.length(); i++)
							{
								JSONObject ScenesObj = (JSONObject) ScenesList.get(i);
								String houseid = ScenesObj.getString("houseid");
								String housename = ScenesObj.getString("housename");
								JSONArray devicesList = ScenesObj.getJSONArray("devices");
								// The dedupe list is rebuilt for each house, so the same device
								// may appear again under another house.
								List<HouseDeviceEntity> houseDeviceEntityList = new ArrayList<>();
								List<String> tmplist = new ArrayList<>();
								if (devicesList != null)
								{
									for (int j = 0; j < devicesList.length(); j++)
									{
										JSONObject devicesObj = (JSONObject) devicesList.get(j);
										String devicesName = devicesObj.getString("name");
										int devices_id = devicesObj.getInt("id");
										String actType = devicesObj.getString("actType");
										String type = devicesObj.getString("type");
										String status = devicesObj.getString("status");
										// Devices are deduplicated per house by the "name-status"
										// key, and the first one is kept. Two entries "Lamp" with
										// status "1" yield one, while "Lamp" with status "0" is
										// kept separately.
										if (!tmplist.contains(devicesName + "-" + status))
										{
											tmplist.add(devicesName + "-" + status);
										}
										else
										{
											continue;
										}

										HouseDeviceEntity h = new HouseDeviceEntity();
										h.setId(devices_id);
										h.setName(devicesName);
										h.setType(type);
										h.setStatus(status);
										h.setActType(actType);
										houseDeviceEntityList.add(h);
									}

								}
								// 有配置才添加
								boolean ispz = false;
								// Houses left with no devices are omitted from the result.
								if (houseDeviceEntityList.size() > 0)
								{
									ispz = true;
								}

								if (ispz)
								{
									SceneHouseEntity sceneHouseEntity = new SceneHouseEntity();
									sceneHouseEntity.setHouseid(houseid);
									sceneHouseEntity.setHousename(housename);
									sceneHouseEntity.setHouseDeviceEntityList(houseDeviceEntityList);
									sces.add(sceneHouseEntity);
								}
							}

						}

						// On success the listener receives a possibly empty
						// List<SceneHouseEntity>; server errors, parse errors and network errors
						// all deliver null.
						if (listener != null)
						{
							listener.onHttpSuccess(sces);
						}

					}
					else
					{
						// errorCode shows the server's message as a toast for any non-zero code.
						errorCode(context, code, response.getString("message") + "");

						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (listener != null)
					{
						listener.onHttpSuccess(null);
					}

				}
			}

		});
		HttpTool.setErrorListener(new MYhttptools.ErrorListener()
		{

			@Override
			public void Error(Object object, int state)
			{
				if (listener != null)
				{
					listener.onHttpSuccess(null);
				}

			}

		});
		// setIsshowBOX(false) turns off the loading dialog for this request.
		HttpTool.setIsshowBOX(false);// 不显示loading 框框
		HttpTool.begin();

	}

	/**
	 * 
	 * 删除公共场景
	 */
	public static void RemoveChangjing(final Context context, String id, final HttpResponseListener listener)
	{

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/deletePublicScene.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");
		url += "&id=" + id;

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					// The listener must check the argument's type: null on success and on any
					// failure, a String explanation for code 25, and an Integer code for other
					// server errors.
					if (code == 0)
					{
						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}

					}
					else if (code == 25)
					{
						// If "data" or "houses" is missing, getJSONObject or getJSONArray throws,
						// and the catch below reports null.
						JSONObject data = response.getJSONObject("data");

						if (data != null)
						{
							JSONArray houses = data.getJSONArray("houses");

							StringBuffer houses2 = new StringBuffer();
							// House names are joined with a full-width comma; ["A","B"] becomes
							// "A，B".
							for (int i = 0; i < houses.length(); i++)
							{
								String string = houses.getString(i);
								if (houses2.length() > 0)
								{
									houses2.append("，");
								}
								houses2.append(string);
							}

							if (listener != null)
							{
								String msg = "对不起，您不能删除此场景，该公共场景已经配置了多个房间的回路，您需要清空场景配置后才能删除。\n其中场景配置包括以下房间：\n" + houses2.toString();
								listener.onHttpSuccess(msg);
							}
						}

					}
					else
					{
						errorCode(context, code, response.getString("message") + "");
						if (listener != null)
						{
							listener.onHttpSuccess(code);
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (listener != null)
					{
						listener.onHttpSuccess(null);
					}
				}
			}

		});
		HttpTool.setErrorListener(new MYhttptools.ErrorListener()
		{

			@Override
			public void Error(Object object, int state)
			{
				if (listener != null)
				{
					listener.onHttpSuccess(null);
				}

			}

		});
		HttpTool.begin();

	}

	public static void XiugaiChangjing(final Context context, final String name, final int id, final HttpResponseListener listener)
	{

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/modifyPublicScene.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");
		String name2 = name;
		try
		{
			// The name is URL-encoded as UTF-8; if encoding fails, the raw name is sent.
			name2 = URLEncoder.encode(name2, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		url += "&name=" + name2 + "&id=" + id;

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					// Only the public table row keyed by publicData equal to id gets the new name.
					// The next send with the cached table carries the name into the local scene
					// through setSQL's name check.
					if (code == 0)
					{
						Scene s = new Scene();
						s.setPublicData(id + "");
						s.setName(name);
						ScenePublicManager su = new ScenePublicManager();
						su.UpdateScene(s);

						if (listener != null)
						{
							listener.onHttpSuccess(0);
						}
					}
					else
					{
						// The listener is called only on code 0; server errors, exceptions and
						// network errors do not reach it.
						errorCode(context, code, response.getString("message") + "");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});
		HttpTool.begin();

	}

	/**
	 * 
	 * 添加公共场景
	 */
	public static void AddChangjing(final Context context, final Scene cj, final HttpResponseListener listener)
	{

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/addPublicScene.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		String name = cj.getName();
		try
		{
			name = URLEncoder.encode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		url += "&name=" + name;

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						// Creation returns no id, so the public list is fetched again and cj is
						// linked to the new server scene by name.
						getGonggongChangjing(context, cj, listener);

					}
					else
					{
						errorCode(context, code, response.getString("message") + "");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});
		HttpTool.begin();
	}

	/**
	 * 获取公共场景
	 * 
	 * @param context
	 * @param cj
	 *            用来找对应情景，，这样sql才能关联上
	 * @param listener
	 */
	public static void getGonggongChangjing(final Context context, final Scene cj, final HttpResponseListener listener)
	{

		// cj must already exist locally, because its own id is used for the SceneManager update
		// below.
		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/getPublicScenes.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		final ScenePublicManager scenePublicManager = new ScenePublicManager();
		final SceneManager sceneManager = new SceneManager();
		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						List<Scene> sces = new ArrayList<>();

						JSONObject dataObj = response.getJSONObject("data");
						JSONArray ScenesList = null;
						if (!dataObj.isNull("scenes"))
						{
							ScenesList = dataObj.getJSONArray("scenes");
						}
						if (ScenesList != null)
						{
							for (int i = 0; i < ScenesList.length(); i++)
							{
								JSONObject ScenesObj = (JSONObject) ScenesList.get(i);
								int Scenesh_b_id = ScenesObj.getInt("sceneID");

								String addr = ScenesObj.getString("spare1");
								String sceneName = ScenesObj.getString("sceneName");

								// The first server scene whose name equals cj's name wins, so
								// duplicate names link to the earliest entry in the list.
								if (cj != null && cj.getName() != null)
								{
									if (cj.getName().equals(sceneName))
									{
										cj.setAddr(addr);
										cj.setPublicData(Scenesh_b_id + "");
										sceneManager.UpdateScene(cj);
										Scene publicScene = scenePublicManager.GetSceneonPublicData(cj.getPublicData());
										// A row with id 0 counts as absent, so cj is added to the
										// public table only once per publicData.
										if (publicScene == null || publicScene.getId() == 0)
										{
											scenePublicManager.AddScene(cj);
										}
										break;
									}
								}
							}
						}

						// On code 0 the listener receives an empty list, since nothing is added to
						// sces; failures deliver null.
						if (listener != null)
						{
							listener.onHttpSuccess(sces);
						}

					}
					else
					{
						errorCode(context, code, response.getString("message") + "");

						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					if (listener != null)
					{
						listener.onHttpSuccess(null);
					}

				}
			}

		});
		HttpTool.setErrorListener(new MYhttptools.ErrorListener()
		{

			@Override
			public void Error(Object object, int state)
			{
				if (listener != null)
				{
					listener.onHttpSuccess(null);
				}

			}

		});
		HttpTool.begin();

	}

	/**
	 * Code 15 only adds a log line; every code, 15 included, shows the server message as a toast.
	 */
	private static void errorCode(Context context, int code, String string)
	{
		if (code == 15)
		{
			DebugLog.E_Z("--token过期-");
		}
		jichuActivity.showToast(context, string);
	}

	/**
	 * 获取所有房间的设备
	 * 
	 * @param context
	 * @param houseid
	 * @param listener
	 */
	public static void getAllDevices(final Context context, final int houseid, final HttpResponseListener listener)
	{

		// The query is keyed by houseid and token only, without the project id.
		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/getAllDevices.action?houseid=" + houseid + "&token="
				+ SharedPreferencesTool.getString(context, "Controltoken", "");

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setIsshowBOX(false);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						JSONObject dataObj = response.getJSONObject("data");

						// A missing "devices" object throws, and the catch below reports null to
						// the listener.
						JSONObject devicesObj = dataObj.getJSONObject("devices");

						Map<String, String> groupmap = new HashMap<String, String>();
						Map<String, String> actormap = new HashMap<String, String>();
						Map<String, String> scenemap = new HashMap<String, String>();
						Map<String, String> sensormap = new HashMap<String, String>();
						// group&&type
						JSONArray groupList = null;
						if (!devicesObj.isNull("group"))
						{
							groupList = devicesObj.getJSONArray("group");
							for (int i = 0; i < groupList.length(); i++)
							{
								JSONObject obj = groupList.getJSONObject(i);
								// Values are "name&&typeID"; actuatorName "Lamp" with
								// actuatorTypeID "3" at address "0102" gives "0102" → "Lamp&&3". A
								// repeated address keeps the last entry.
								groupmap.put(obj.getString("address"), obj.getString("actuatorName") + "&&" + obj.getString("actuatorTypeID"));
							}
						}
						// actor&&type
						JSONArray actorList = null;
						if (!devicesObj.isNull("actor"))
						{
							actorList = devicesObj.getJSONArray("actor");
							for (int i = 0; i < actorList.length(); i++)
							{
								JSONObject obj = actorList.getJSONObject(i);
								actormap.put(obj.getString("address"), obj.getString("actuatorName") + "&&" + obj.getString("actuatorTypeID"));
							}
						}

						// scene
						JSONArray sceneList = null;
						if (!devicesObj.isNull("scene"))
						{
							sceneList = devicesObj.getJSONArray("scene");
							for (int i = 0; i < sceneList.length(); i++)
							{
								JSONObject songObj = sceneList.getJSONObject(i);
								// Scenes are keyed by "spare1" and store only the name, with no
								// type suffix.
								scenemap.put(songObj.getString("spare1"), songObj.getString("sceneName"));
							}
						}
						if (!devicesObj.isNull("sensor"))
						{

							JSONArray sensorList = devicesObj.getJSONArray("sensor");
							for (int i = 0; i < sensorList.length(); i++)
							{
								JSONObject Obj = sensorList.getJSONObject(i);
								// Sensors use the same "name&&typeID" format as groups and actors.
								sensormap.put(Obj.getString("address"), Obj.getString("sensorName") + "&&" + Obj.getString("sensorTypeID"));
							}
						}
						FangjianEntity fd = new FangjianEntity();
						fd.setHouseId(houseid + "");
						fd.setActormap(actormap);
						fd.setGroupmap(groupmap);
						fd.setScenemap(scenemap);
						fd.setSensormap(sensormap);
						if (listener != null)
						{
							listener.onHttpSuccess(fd);
						}

					}
					else
					{
						errorCode(context, code, response.getString("message") + "");
						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					if (listener != null)
					{
						listener.onHttpSuccess(null);
					}

				}
			}

		});
		HttpTool.setErrorListener(new MYhttptools.ErrorListener()
		{

			@Override
			public void Error(Object object, int state)
			{
				if (listener != null)
				{
					listener.onHttpSuccess(null);
				}

			}

		});
		HttpTool.begin();

	}

	/**
	 * 获取虚拟传感器列表
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getXunikaiguanList(final Context context, final HttpResponseListener listener)
	{
		// Nothing is fetched and the listener is not called while the mode flag is off.
		if (!ConfigManager.GetisJikong())
		{
			return;
		}

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/getVirtualSensor.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");
		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setIsshowBOX(false);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{
						List<Sensor> sensors = new ArrayList<>();
						if (!response.isNull("data"))
						{
							JSONArray dataObj = response.getJSONArray("data");
							for (int i = 0; i < dataObj.length(); i++)
							{
								JSONObject object = dataObj.getJSONObject(i);
								Sensor sensor = new Sensor();
								int type = -1;
								// The server's "address" goes into publicData and "props" into the
								// sensor's address; calibrationSensor matches on this mapping, and
								// AddSensor sends it back the same way.
								if (!object.isNull("address"))
								{
									String address = object.getString("address");
									sensor.setPublicData(address);
								}
								if (!object.isNull("name"))
								{
									String name = object.getString("name");
									sensor.setName(name);
								}
								if (!object.isNull("type"))
								{
									String type2 = object.getString("type");
									// A non-numeric type throws NumberFormatException, which the
									// catch below turns into a null result.
									type = Integer.parseInt(type2);
									sensor.setType(type);

								}

								if (!object.isNull("projectid"))
								{
									// The project id is read and not stored.
									object.getInt("projectid");

								}
								if (!object.isNull("props"))
								{
									String props = object.getString("props");
									sensor.setAddress(props);

								}

								sensors.add(sensor);

							}

							// Local sensors are reconciled before the listener hears the result.
							// With a null "data" this step is skipped, and an empty list is
							// reported.
							JikongUtil.calibrationSensor(context, sensors);
						}

						if (listener != null)
						{
							listener.onHttpSuccess(sensors);
						}

					}
					else
					{
						errorCode(context, code, response.getString("message") + "");
						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (listener != null)
					{
						listener.onHttpSuccess(null);
					}
				}
			}

		});
		HttpTool.setErrorListener(new MYhttptools.ErrorListener()
		{

			@Override
			public void Error(Object object, int state)
			{
				if (listener != null)
				{
					listener.onHttpSuccess(null);
				}
			}
		});

		HttpTool.setIsshowBOX(false);

		HttpTool.begin();

	}

	/**
	 * 校准本地传感器
	 * 
	 * @param sensors
	 *            服务器的采集输入名单
	 */
	private static void calibrationSensor(Context context, List<Sensor> sensors)
	{
		SensorManager sensormanager = new SensorManager();

		ControllerManager scm = new ControllerManager();
		Controller controller = scm.GetDefaultController();

		// Time sensors are excluded by the query, and the loop below then drops sensors whose
		// publicType is -1.
		List<Sensor> sensorsLocal = sensormanager.GetNotContainTimeSensor();
		for (int j = 0; j < sensorsLocal.size(); j++)
		{
			Sensor mSensor = sensorsLocal.get(j);
			if (mSensor.getPublicType() == -1)
			{
				// -1 不是公共场景
				sensorsLocal.remove(mSensor);
				// Stepping j back after a removal keeps the element that slid into slot j from
				// being skipped. With publicTypes [-1, -1, 1], both -1 entries are removed.
				j--;
			}
		}

		// 遍历服务器的传感器，与本地的比对
		for (int i = 0; i < sensors.size(); i++)
		{
			Sensor mSensor = sensors.get(i);
			boolean isfind = false;
			for (int j2 = 0; j2 < sensorsLocal.size(); j2++)
			{
				Sensor localline = sensorsLocal.get(j2);
				// Sensors of publicType 1 are matched by publicAddr and have their address
				// restored from the server's props. Any other type is matched by address alone.
				if (localline.getPublicType() == 1)
				{
					if (localline.getPublicAddr().equals(mSensor.getPublicData()))
					{
						if (!localline.getAddress().equalsIgnoreCase(mSensor.getAddress()))
						{
							localline.setAddress(mSensor.getAddress());// 还原房间位置
							sensormanager.UpdateSensor(localline);
						}

						// Removing the matched local means each local pairs with at most one
						// server sensor, and whatever is left afterwards is surplus.
						sensorsLocal.remove(localline);
						isfind = true;
						break;
					}

				}
				else
				{
					if (localline.getAddress().equals(mSensor.getPublicData()))
					{
						sensorsLocal.remove(localline);
						isfind = true;
						break;
					}
				}

			}
			if (!isfind)
			{
				// An unmatched server sensor is added under the default controller with id max+1.
				// Its address is the server address, which replaces the props value, and its
				// publicData is that address plus "-0". For example, "A1" gives address "A1" and
				// publicData "A1-0".
				String jiedianaddr = mSensor.getPublicData();

				mSensor.setSensorId(sensormanager.GetMaxId() + 1);
				mSensor.setDescription("");
				mSensor.setControllerId(controller.getControllerId());
				mSensor.setAddress(jiedianaddr);
				mSensor.setPublicData(jiedianaddr + "-" + 0);// 0是房间位置

				sensormanager.AddSensor(mSensor);

			}

		}

		// 本地多余的传感器删除
		if (sensorsLocal.size() > 0)
		{
			// Every remaining local public sensor is deleted, so an empty server array removes all
			// of them.
			for (int ii = 0; ii < sensorsLocal.size(); ii++)
			{
				Sensor channel = sensorsLocal.get(ii);
				KaiguanUtil.DeleteSensor(context, channel);
			}
		}

	}

	/**
	 * 
	 * 添加虚拟开关
	 */
	public static void AddSensor(final Context context, final Sensor sensor, final HttpResponseListener listener)
	{
		if (!ConfigManager.GetisJikong())
		{
			return;
		}

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/addVirtualSensor.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		String name = sensor.getName();
		try
		{
			name = URLEncoder.encode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		url += "&name=" + name;

		// Type, publicAddr and address are appended unencoded, as type, address and props; this is
		// the inverse of the mapping read in getXunikaiguanList.
		url += "&type=" + sensor.getType();
		url += "&address=" + sensor.getPublicAddr();
		url += "&props=" + sensor.getAddress();

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						// On success the listener gets null; on a server error only the toast
						// appears and the listener is not called.
						if (listener != null)
						{
							listener.onHttpSuccess(null);
						}
					}
					else
					{
						errorCode(context, code, response.getString("message") + "");

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}

		});
		HttpTool.begin();

	}

	/**
	 * Sends the same parameters as AddSensor but is not gated by the mode flag; the listener
	 * receives 0 only on code 0.
	 */
	public static void XiugaiSensor(final Context context, final Sensor sensor, final HttpResponseListener listener)
	{

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/modifyVirtualSensor.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		String name = sensor.getName();
		try
		{
			name = URLEncoder.encode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		url += "&name=" + name;

		url += "&type=" + sensor.getType();
		url += "&address=" + sensor.getPublicAddr();
		url += "&props=" + sensor.getAddress();

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setIsshowBOX(false);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						if (listener != null)
						{
							listener.onHttpSuccess(0);
						}
					}
					else
					{
						errorCode(context, code, response.getString("message") + "");

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}

		});
		HttpTool.begin();

	}

	/**
	 * 
	 * 删除虚拟开关
	 */
	public static void RemoveSensor(final Context context, final Sensor sensor, final HttpResponseListener listener)
	{

		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/deleteVirtualSensor.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token=" + SharedPreferencesTool.getString(context, "Controltoken", "");

		// The sensor is identified only by its publicAddr, sent as "address".
		url += "&address=" + sensor.getPublicAddr();

		MYhttptools HttpTool = new MYhttptools(context, url);
		HttpTool.setOn_OKListener(new MYhttptools.on_OKListener()
		{

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog MyProgressDialog)
			{

				try
				{
					DebugLog.E_Z("-response---" + response.toString());

					int code = response.getInt("code");
					if (code == 0)
					{

						// The listener receives 0 on code 0 and is not called on any error.
						if (listener != null)
						{
							listener.onHttpSuccess(0);
						}
					}
					else
					{
						errorCode(context, code, response.getString("message") + "");

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}

		});
		HttpTool.begin();

	}

}
