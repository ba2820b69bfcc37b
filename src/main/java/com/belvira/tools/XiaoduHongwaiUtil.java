/*
 * Fetches the infrared appliances bound to a smart speaker from the app server and sends infrared
 * control commands, reporting each result through an HttpResponseListener. chaxunMakuxin works out
 * the speaker id from the channel: it either reads a stored area record or, when the channel has
 * no area, runs an asynchronous query whose callback supplies the equipment name. It then hands
 * that id to getGetHongwailist. Both request methods build a query-string URL from the saved token
 * and the server base, log it with the token masked, and parse the JSON reply in a response
 * callback. The parse paths shown report failures as onHttpSuccess(null) rather than through a
 * separate error call.
 */
package com.belvira.tools;

import android.content.Context;

import com.belvira.entity.ChuaxunEntity;
import com.belvira.entity.HongwaiXuniEntity;
import com.belvira.entity.HongwaiXuniShebeiEntity;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoduHongwaiUtil {

	/**
	 * 查询红外控制宝
	 * 
	 * @param context
	 * @param channel
	 * @param listener
	 *            返回List<HongwaiXuniShebeiEntity>
	 */
	public static void chaxunMakuxin(final Context context, Channel channel,
									 final HttpResponseListener listener) {

		// A null channel is reported as a success with a null result, so callers must read null as
		// "no data" rather than wait for an error.
		if (null == channel) {
			if (null != listener) {
				listener.onHttpSuccess(null);
			}
			return;
		}

		int fenquid;

		// The description holds the area id as text; Integer.parseInt throws NumberFormatException
		// on non-numeric text, and nothing here catches it.
		if (!StringTool.getIsNull(channel.getDescription()))
			fenquid = Integer.parseInt(channel.getDescription());
		else
			fenquid = 0;
		YinxiangFenquService service = new YinxiangFenquService();

		// With area 0 there is no stored area record, so the equipment name is fetched
		// asynchronously, and this method returns before that callback runs.
		if (fenquid == 0) {

			YidajiaGongnengUtil util = new YidajiaGongnengUtil(context);

			util.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
				@Override
				public void ChaxunQuyuYinxiang(int JZBtype,
											   ChuaxunEntity entity) {

					// When the query yields no entity, this path passes nothing to the listener.
					if (null != entity) {
						getGetHongwailist(context, entity.equipmentname,
								listener);
					}
				}
			});
			util.chaxunJK();
			return;
		}
		// The area's equipment value becomes the cuid parameter of the device query.
		getGetHongwailist(context, service.GetYinxiangFenquEntity(fenquid).getEquipment(), listener);
	}

	/**
	 * 获取红外控制宝
	 * 
	 * @param context
	 * @param fenquid
	 * @param listener
	 *            返回List<HongwaiXuniShebeiEntity>
	 */
	public static void getGetHongwailist(final Context context,
			String fenquid, final HttpResponseListener listener) {
		String token = SharedPreferencesTool.getString(context, "token", "");
		String fuwuqi = TiaoshiFuwuqiUtil.getFuwuqiURL(context);

		String url = fuwuqi+ "admin/developers/getBaiduDevice.action?cuid=" + fenquid
				+ "&token=" + token;
		url+="&botId=__speaker_ir__" ;
		// 日志中隐藏token
		DebugLog.E_Z("===" + url.replace("token=" + token, "token=***"));
		MYhttptools myhttptools = new MYhttptools(context, url);
		myhttptools.setIsshowBOX(false);

		myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject response,
								   MYProgrssDialog progrssDialog) {

				try {
					// 解析数据
					DebugLog.E_Z("-response---" + response.toString());
					// errno 0 means success. A missing errno key makes getInt throw, which the
					// catch below turns into a null result.
					int errno = response.getInt("errno");
					if (errno == 0) {
						List<HongwaiXuniShebeiEntity> list = new ArrayList<HongwaiXuniShebeiEntity>();
						// A missing or null data array still produces an empty list, so "no
						// devices" arrives as an empty list, distinct from the null failure
						// result.
						if (!response.isNull("data")) {
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject object = data.getJSONObject(i);
								HongwaiXuniShebeiEntity entity = new HongwaiXuniShebeiEntity();
								// Each field is copied only when it is present and non-null; every
								// array element still becomes one entity, even when all its fields
								// are absent.
								if (!object.isNull("applianceId")) {
									entity.setApplianceId(object
											.getString("applianceId"));
								}
								if (!object.isNull("applianceName")) {
									entity.setApplianceName(object
											.getString("applianceName"));
								}
								if (!object.isNull("botId")) {
									entity.setBotId(object.getString("botId"));
								}
								if (!object.isNull("groupName")) {
									entity.setGroupName(object
											.getString("groupName"));
								}
								list.add(entity);
							}

						}
						if (null != listener) {
							listener.onHttpSuccess(list);
						}
					} else {
						if (null != listener) {
							listener.onHttpSuccess(null);
						}
					}
				} catch (Exception e) {
					// Any parse exception, such as an element that is not an object, drops the
					// partly built list and reports null.
					if (null != listener) {
						listener.onHttpSuccess(null);
					}
				}
			}
		});
		myhttptools.begin();
	}

	/**
	 * 执行控制
	 * 
	 * @param context
	 * @param entity
	 * @param listener
	 *            成功返回0，失败返回null
	 */
	public static void exeControl(final Context context,
			HongwaiXuniEntity entity, final HttpResponseListener listener) {

		String token = SharedPreferencesTool.getString(context, "token", "");
		String fuwuqi = TiaoshiFuwuqiUtil.getFuwuqiURL(context);

		String url = fuwuqi + "admin/developers/exeControl.action?token="
				+ token;
		// With a null entity the URL carries only the token, and the request is still sent.
		if (null != entity) {
			// Entity values are appended as they are, with no URL encoding.
			url += "&type=" + entity.getType();
			url += "&address=" + entity.getAddress();
			url += "&status=" + entity.getStatus();
			url += "&smartid=" + entity.getSmartid();
			url += "&areaid=" + entity.getAreaid();
		}

		// 日志中隐藏token
		DebugLog.E_Z("===" + url.replace("token=" + token, "token=***"));
		MYhttptools myhttptools = new MYhttptools(context, url);
		myhttptools.setIsshowBOX(false);

		myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject response,
								   MYProgrssDialog progrssDialog) {

				try {
					// 解析数据
					DebugLog.E_Z("-response---" + response.toString());
					int errno = response.getInt("errno");
					// The listener gets Integer 0 only for errno 0; any other errno, a missing
					// errno or a parse exception gives null.
					if (errno == 0) {
						if (null != listener) {
							listener.onHttpSuccess(0);
						}
					} else {
						if (null != listener) {
							listener.onHttpSuccess(null);
						}
					}
				} catch (Exception e) {
					if (null != listener) {
						listener.onHttpSuccess(null);
					}
				}
			}
		});
		myhttptools.begin();
	}
}
