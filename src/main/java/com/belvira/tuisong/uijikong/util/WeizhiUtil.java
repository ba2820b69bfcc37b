/*
 * Handles the position data of the cloud project. It fetches the position list into WeizhiService
 * and fetches which position each room belongs to into FangjianManager. It also assigns a room to
 * a position and shows a dialog asking for a position when a room has none. Further calls log in
 * to obtain the control token and fetch a user's grant types per project. Every request is a URL
 * built from TiaoshiFuwuqiUtil's base address plus SharedPreferences values and sent by
 * MYhttptools. The login stores its token under "Controltoken", and the other calls send whatever
 * value is stored there. Results come back through HttpResponseListener with a value whose type
 * depends on the method.
 */
package com.belvira.tuisong.uijikong.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.WeizhiService;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uijikong.entity.DialogEntity;
import com.belvira.tuisong.uijikong.entity.WeizhiEntity;
import com.belvira.tuisong.uijikong.listener.DialogOnClickListener;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.view.XiugaiWeizhiView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeizhiUtil {

    /**
     * The switch listener is cancelled at once when ConfigManager.GetisJikong() is false, or when
     * the room already has a position in servers_version, which getHouseOnWeizhi writes. Only an
     * empty value or the literal text "null" opens the prompt.
     */
    public static void showWeizhi(Context context, fangjian fang, MySwitchListener switchListener) {
        if (!ConfigManager.GetisJikong()) {
            if (switchListener != null) {
                switchListener.quxiao();
            }
            return;
        }
        if (StringTool.getIsNull(fang.getServers_version()) ||
                "null".equalsIgnoreCase(fang.getServers_version())) {
            xiugaiweizhi(context, fang, switchListener);
        } else {
            if (switchListener != null) {
                switchListener.quxiao();
            }
        }
    }

    /**
     * 修改地址 弹出框
     */
    public static void xiugaiweizhi(Context context, fangjian fang, final MySwitchListener switchListener) {
        WeizhiService weizhiService = new WeizhiService();
        List<WeizhiEntity> quyuldsJLD = weizhiService.getAllData();
        // With no cached positions there is nothing to choose, so the prompt is skipped and the
        // caller sees a cancel. getWeizhi must have filled WeizhiService first.
        if (quyuldsJLD.size() == 0) {
            if (switchListener != null) {
                switchListener.quxiao();
            }
            return;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        XiugaiWeizhiView xiugaiWeizhiView = new XiugaiWeizhiView(context, fang);
        // Both buttons dismiss the dialog before notifying the caller: confirm forwards queding(0)
        // and cancel forwards quxiao.
        xiugaiWeizhiView.setDialogOnClickListener(new DialogOnClickListener() {

            @Override
            public void queding(DialogEntity jiemianActivity) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (switchListener != null) {
                    switchListener.queding(0);
                }
            }

            @Override
            public void quexiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (switchListener != null) {
                    switchListener.quxiao();
                }
            }
        });
        // Because the dialog is not cancelable, it can only close through one of the two
        // callbacks, so switchListener always hears back.
        showDialog.setCancelable(false);
        showDialog.setView(xiugaiWeizhiView);

    }

    /**
     * On code 0 the cached list is replaced by the server's, each entry stored with its id, name
     * and project id, and the listener gets null. Non-zero codes and exceptions end silently, so
     * the listener hears only of success. This call does not check the server flag.
     */
    public static void getWeizhi(final Context context, final HttpResponseListener listener) {

        final WeizhiService weizhiService = new WeizhiService();

        StringBuilder urlS = new StringBuilder();
        urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()
                + "admin/developers/getPositions.action?projectid="
                + SharedPreferencesTool.getString(context, "projectId", ""));
        urlS.append("&token=" + SharedPreferencesTool.getString(context, "Controltoken", ""));

        MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
        yhttptools.setIsshowBOX(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            public void onResponse(JSONObject response, MYProgrssDialog pd) {
                try {
                    DebugLog.E_Z("-response---" + response.toString());
                    if (response.getInt("code") == 0) {
                        // The table is cleared before parsing so it mirrors the reply. An
                        // exception partway through leaves only the rows stored up to that point.
                        weizhiService.DeleteData();
                        JSONArray data = response.getJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject object = (JSONObject) data.get(i);
                                int positionId = object.getInt("positionId");
                                String positionName = object.getString("positionName");
                                int projectId = object.getInt("projectId");
                                WeizhiEntity weizhiEntity = new WeizhiEntity();
                                weizhiEntity.setPositionId(positionId);
                                weizhiEntity.setPositionName(positionName);
                                weizhiEntity.setProjectId(projectId);
                                weizhiService.AddGuzhang(weizhiEntity);

                            }
                        }

                        if (listener != null) {
                            listener.onHttpSuccess(null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        yhttptools.begin();
    }

    /**
     * Assigns room houseId to a position. The listener gets the server code on any parsed reply or
     * the HTTP status on a transport error, so 0 alone means success; a non-zero code also shows
     * the server message.
     */
    public static void XiugaiWeizhiQuyu(final Context context, int houseId, int positionId, final HttpResponseListener listener) {
        StringBuilder urlS = new StringBuilder();
        urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()
                + "admin/developers/addHousePosition.action?projectid="
                + SharedPreferencesTool.getString(context, "projectId", ""));
        urlS.append("&token=" + SharedPreferencesTool.getString(context, "Controltoken", ""));
        urlS.append("&houseid=" + houseId);
        urlS.append("&positionid=" + positionId);
        MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
        yhttptools.setIsshowBOX(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {

            public void onResponse(JSONObject response, MYProgrssDialog pd) {
                try {

                    int code = response.getInt("code");
                    if (listener != null) {
                        listener.onHttpSuccess(code);
                    }
                    if (code != 0) {
                        jichuActivity.showToast(context, response.getString("message") + "");
                        return;
                    }


                } catch (Exception e) {
                }
            }
        });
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


    /**
     * Each server room's position string is copied onto the local room with the same name and
     * saved, landing in servers_version, which showWeizhi reads to decide whether to prompt.
     */
    public static void getHouseOnWeizhi(final Context context, final HttpResponseListener listener) {

        final FangjianManager fangjianService = new FangjianManager();
        StringBuilder urlS = new StringBuilder();
        urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()
                + "admin/developers/getHouseByProjectAndPosition.action?projectid="
                + SharedPreferencesTool.getString(context, "projectId", ""));
        urlS.append("&token=" + SharedPreferencesTool.getString(context, "Controltoken", ""));

        MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
        yhttptools.setIsshowBOX(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            public void onResponse(JSONObject response, MYProgrssDialog pd) {
                try {
                    DebugLog.E_Z("-response---" + response.toString());
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray houseArray = data.getJSONArray("house");

                        ArrayList<fangjian> roomList = fangjianService.select_all();
                        for (int i = 0; i < houseArray.length(); i++) {
                            JSONObject houseObj = houseArray.getJSONObject(i);
                            int houseid = houseObj.getInt("houseid");
                            String housename = houseObj.getString("housename");
                            String position = houseObj.getString("position");
                            // Names are compared case-insensitively and only the first local match
                            // is updated. Server rooms with no local match are ignored, and local
                            // rooms missing from the reply keep their old value.
                            for (int j = 0; j < roomList.size(); j++) {
                                fangjian fangjian = roomList.get(j);
                                if (fangjian.getName().equalsIgnoreCase(housename)) {
                                    fangjian.setServers_version(position);
                                    fangjianService.UpdateFangjian(fangjian);
                                    break;
                                }
                            }

                        }

                        // The listener is called with null on code 0 only; other codes and
                        // exceptions end without it.
                        if (listener != null) {
                            listener.onHttpSuccess(null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        yhttptools.begin();
    }

    /**
     * Phone and password are both URL-encoded. On code 0, data.token is saved under "Controltoken"
     * for the later requests.
     */
    public static void DengluJK(final Context context, String yonghuming, String mima, final HttpResponseListener listener) {
        StringBuilder urlS = new StringBuilder();
        urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()
                + "admin/developers/login.action?phone=" + encodeParam(yonghuming));
        urlS.append("&password=" + encodeParam(mima));

        MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
        yhttptools.setIsshowBOX(false);
        yhttptools.setIsshowtoast(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            public void onResponse(JSONObject response, MYProgrssDialog pd) {
                String token = null;
                try {
                    // the response carries the login token, so only the code is logged
                    DebugLog.E_Z("-response---" + response.optInt("code"));
                    if (response.getInt("code") == 0) {

                        JSONObject data = response.getJSONObject("data");
                        token = data.getString("token");

                        SharedPreferencesTool.putString(context, "Controltoken", token);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block calls the listener for every parsed reply: with the token
                    // on success, or with null when the code is non-zero or data.token is missing.
                    // A transport error also yields null, so null means the login failed.
                    if (listener != null) {
                        listener.onHttpSuccess(token);
                    }
                }
            }
        });
        yhttptools.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object jsonError, int statCode) {
                if (listener != null) {
                    listener.onHttpSuccess(null);
                }
            }

        });
        yhttptools.begin();
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding. UTF-8 is a
     * charset every Java platform must support, so the fallback to the raw value is not reached in
     * practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Produces the grant string for the current project only. The phone comes from "phone2", or
     * from "phone_jikong" when the server flag is 1. GetGrants is called with no token, so the
     * stored one is used, and with no dialog object.
     */
    public static void PaichaGrants(final Context context, boolean isshow, final HttpResponseListener listener) {
        String mTel = SharedPreferencesTool.getString(context, "phone2", "");
        if (ConfigManager.GetFuwuqiFlag() == 1) {
            mTel = SharedPreferencesTool.getString(context, "phone_jikong", "");
        }
        GetGrants(context, mTel, null, isshow, null, new HttpResponseListener() {

            @Override
            public void onHttpSuccess(Object response) {

                Map<Integer, String> map = (Map<Integer, String>) response;
                String grantsCode = "";
                if (map != null) {

                    // The stored project id is parsed to match the map's Integer keys. With map
                    // {5: "1-3"}, projectId "5" gives "1-3" and "7" gives an empty string.
                    int projId = Integer.parseInt(SharedPreferencesTool.getString(context, "projectId", ""));
                    if (map.containsKey(projId)) {
                        grantsCode = map.get(projId);
                    }
                }


                // A transport error gives a null map and so an empty string. A non-zero server
                // code stops inside GetGrants with a toast, and this listener is not called.
                if (listener != null) {
                    listener.onHttpSuccess(grantsCode);
                }

            }
        });
    }

    /**
     * A token passed in takes priority; otherwise the stored one is used, and the parameter is
     * left out when both are empty. isshow and pd are passed on to MYhttptools for its progress
     * dialog.
     */
    public static void GetGrants(final Context context, final String phone, String token, boolean isshow, MYProgrssDialog pd, final HttpResponseListener listener) {
        StringBuilder urlS = new StringBuilder();
        urlS.append(TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI() + "admin/developers/getGrants.action?phone=" + phone);
        if (StringTool.getIsNull(token)) {
            token = SharedPreferencesTool.getString(context, "Controltoken", "");
        }
        if (!StringTool.getIsNull(token)) {
            urlS.append("&token=" + token);
        }
        MYhttptools yhttptools = new MYhttptools(context, urlS.toString());
        yhttptools.setIsshowBOX(isshow);
        yhttptools.setIsshowtoast(false);
        yhttptools.setProgressDialog(pd);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            public void onResponse(JSONObject response, MYProgrssDialog pd) {
                DebugLog.E_Z(phone + "response===" + response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        JSONArray data = response.getJSONArray("data");
                        Map<Integer, String> grantsMap = new HashMap<Integer, String>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            int type = obj.getInt("type");
                            int projId = obj.getInt("projectid");

                            // Types are grouped per project id in reply order and joined with "-":
                            // (type 1, project 5), (type 3, project 5), (type 2, project 7) give
                            // {5: "1-3", 7: "2"}.
                            String quanxian = type + "";
                            if (grantsMap.containsKey(projId)) {
                                quanxian = grantsMap.get(projId) + "-" + obj.getInt("type");
                            }
                            grantsMap.put(projId, quanxian);
                        }

                        if (listener != null) {
                            listener.onHttpSuccess(grantsMap);
                        }

                    } else {
                        // A non-zero code shows the server message without calling the listener;
                        // only the error listener reports failure, with null.
                        jichuActivity.showToast(context, response.getString("message") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        yhttptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object jsonError, int statCode) {
                if (listener != null) {
                    listener.onHttpSuccess(null);
                }
            }
        });
        yhttptools.begin();
    }

}
