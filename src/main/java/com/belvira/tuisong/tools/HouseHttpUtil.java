/*
 * Deletes a house on the server by building a request URL from the stored server base, the saved
 * project id, the token and the house id, then sending it with MYhttptools. The JSON reply is
 * parsed in the callback: a code of 0 notifies the listener, and any other code goes to errorCode,
 * which shows the server's message as a toast.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;

import org.json.JSONObject;

public class HouseHttpUtil {
	/** 删除房子 */
	public static void RemoveHouse(final Context context, int mhouseId, final HttpResponseListener listener) {
		String nowpath = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
		String token = MYhttptools.getMtoken(context);

		String url = nowpath
				+ "admin/developers/deletehouse.action?projectid="
				+ SharedPreferencesTool.getString(context, "projectId", "");
		url += "&token=" + token;
		url += "&houseid=" + mhouseId;

		MYhttptools httphander = new MYhttptools(context, url);
		httphander.setOn_OKListener(new MYhttptools.on_OKListener() {

			@Override
			public void onResponse(JSONObject response, MYProgrssDialog progrssDialog) {
				try {
					DebugLog.E_Z("-response---" + response.toString());
					int code = response.getInt("code");
					if (code == 0) {
						if (listener != null)
							listener.onHttpSuccess(0);
					} else {
						String mess = response.getString("message");
						errorCode(context, code, "" + mess);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		httphander.begin();
	}

	/**
	 * code =15 token过期
	 * */
	private static void errorCode(Context mcontext, int code, String message) {
		// Code 15 adds a log line, but the toast is still shown as for any other error.
		if (code == 15) {
			DebugLog.E_Z("--token过期-");
		}
		jichuActivity.showToast(mcontext, message);
	}
}
