/*
 * Fetches a scene list from the cloud using the stored project id and token. For each entry whose
 * address matches a local scene, it creates or updates that scene's parameter record. The response
 * callback stores the rows first and then hands the raw data array to the optional listener.
 * Failures inside the callback are only printed.
 */
package com.belvira.tuisong.uixitongzhuangtai.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.dataaccess.SceneParamService;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 场景上报：从云端获取需要上报的场景列表（getSendscenes），写入本地场景的参数，
 * 推送给网关的场景上报配置（GatewaySCN20PeizhiUtil.getChangjingShangbao）由这些参数生成。
 */
public class ChangjingShangbaoUtil {

	/**
	 * 获取场景上报列表并保存到本地
	 * 每一项：spare1 场景地址，sceneName 第三方（上报）名称，reportParam 上报参数
	 * @param context
	 * @param listener 成功（code为0）后回调，参数为列表；可为null
	 */
	public static void getList(final Context context, final HttpResponseListener listener) {
		// Both stored values fall back to an empty string when unset, so the request is still
		// sent, with empty parameters.
		String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + MYhttptools.URLSENDSCENES + "?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "") + "&token="
				+ SharedPreferencesTool.getString(context, "Controltoken", "");
		MYhttptools myhttptools = new MYhttptools(context, url);
		// No progress box is shown for this request.
		myhttptools.setIsshowBOX(false);
		myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
				try {
					// Any code other than 0 ends here silently: nothing is stored and the listener
					// is not called.
					if (response.getInt("code") == 0) {
						JSONArray data = null;
						// A null data field still counts as success: nothing is stored and the
						// listener receives null.
						if (!response.isNull("data")) {
							data = response.getJSONArray("data");
							setSQL(data);
						}
						if (listener != null) {
							listener.onHttpSuccess(data);
						}
					}
				} catch (Exception e) {
					// A JSON or database error is printed and swallowed, and the listener is not
					// called. Rows written before the failure stay written.
					e.printStackTrace();
				}
			}
		});
		myhttptools.begin();
	}

	/**
	 * 按场景地址找到本地场景，添加或修改其场景参数
	 */
	private static void setSQL(JSONArray data) throws Exception {
		SceneManager sceneManager = new SceneManager();
		SceneParamService sceneParamService = new SceneParamService();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			String addr = item.optString("spare1");
			// Entries with an empty address are skipped, as are addresses with no local scene.
			if (StringTool.getIsNull(addr)) {
				continue;
			}
			List<Scene> scenes = sceneManager.GetSceneByaddr2(addr);
			if (scenes == null || scenes.size() == 0) {
				continue;
			}
			// When several local scenes share the address, only the first one gets the parameters.
			Scene scene = scenes.get(0);
			SceneParamEntity param = sceneParamService.GetSceneParam(scene.getId());
			boolean isxinjian = param == null;
			if (isxinjian) {
				param = new SceneParamEntity();
				param.setSceneId(scene.getId());
			}
			// Absent or null fields leave the stored value unchanged, so an update never clears an
			// existing name or report parameter.
			if (!item.isNull("sceneName")) {
				param.setThirdPartyParam(item.getString("sceneName"));
			}
			if (!item.isNull("reportParam")) {
				param.setReportParam(item.getString("reportParam"));
			}
			if (isxinjian) {
				sceneParamService.AddSceneParam(param);
			} else {
				sceneParamService.UpdateSceneParam(param);
			}
		}
	}
}
