/*
 * Lets the user pick a project or a house and load it, either by querying the server or by
 * restoring data already on the device. Selection dialogs lead to server requests: login and
 * project list, a paged house list, or a lookup of a switch address. Results are written to
 * SharedPreferences, ConfigManager and the xiangmu, fangjian and se_fangjian tables. House XML
 * files are then downloaded one at a time, or many at once on a thread pool whose completions are
 * counted on a Handler and guarded by a polling timeout. Each request replaces the shared
 * MYhttptools_2 and progressDialog fields, and callbacks report back through listeners set before
 * the flow starts.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQiehuanListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the discovery, zip-download, single-download and batch-thread callbacks so that
 * results come back to this instance. That lets them reach the listeners and fields set by
 * whichever public call started the flow.
 */
public class QieHuan_Util implements kaiguan_tools.is_OK_faxian_Listener, fledownloadtools.MYisokListener, fledownloadtools.MYsingleListener,
        DownloadThread.OnListener {
    /**
     * Created in the constructor, replaced by the download tool's dialog in xiazai, and recreated
     * in is_OK when it is not showing; on_ok only starts a restore when this is non-null.
     */
    private MYProgrssDialog progressDialog;
    private Context context;
    private showListLentener showListLentener;
    private fledownloadtools fledownloadtools;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction has to happen on a Looper thread such as the UI thread.
     */
    private Handler timeoutHandler = new Handler(); // 用于批量下载超时检查的Handler
    /**
     * Holds the most recent request only; qiehuan_Xiangmu and select_Sensor_JK replace it, and
     * their response callbacks read the field, so they see whichever request was created last.
     */
    private MYhttptools MYhttptools_2;
    /**
     * Handed to every HuiFuFile_Util restore this class starts; kaiguan_chazhao and xiazai_New set
     * it before the download or lookup that ends in a restore.
     */
    private HuiFuFile_Util.huifu_Listener huifu_Listener;
    /**
     * Static, so every instance shares it; keys are a fangjian id written as a decimal string and
     * values are that fangjian, maintained by the three SHANGCHUAN methods at the end.
     */
    public static Map<String, Object> SHANGCHUAN_map = new HashMap<>();
    private XiangmuManager xiangmuManager;
    private FangjianManager fangjianManager;
    private SeManager seManager;
    /**
     * Receives code 1 when no token exists and code 2 when projectId is empty or a response fails
     * to parse; it is also passed into each MYhttptools when a request is built.
     */
    private MYhttptools.ErrorListener errorListener;
    private ShowView ShowView;
    /**
     * Written by xiazai_xiangmu before the zip download starts and read later by jdt_zip, so the
     * unzip step depends on that earlier call on the same instance.
     */
    private String file_zip;


    /**
     * Set this before starting a request, because qiehuan_Xiangmu copies the current value into
     * the MYhttptools it creates at that moment.
     */
    public void setErrorListener(MYhttptools.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }


    /**
     * The progress dialog is created up front so that is_OK can show it before any download has
     * supplied its own dialog.
     */
    public QieHuan_Util(Context context) {
        this.context = context;
        xiangmuManager = new XiangmuManager();
        fangjianManager = new FangjianManager();
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        seManager = new SeManager();
    }

    /**
     * First menu of the older switch flow: position 0 opens the choice dialog in mode 0, and any
     * other position opens it in mode 1; the menu dialog is dismissed before the next dialog is
     * built.
     */
    public void qiehuan_old() {
        ShowView = new ShowView(context);
        Showlist showlist = new Showlist(context);
        showlist.setqiehaun();
        showlist.setOnclick_qiehuan_Listener(new OnclickQiehuanListener() {

            @Override
            public void item(Object ob, int pos) {
                if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                if (pos == 0) {
                    showXuanZe(0);
                } else {
                    showXuanZe(1);
                }
            }
        });
        ShowView.showDialog(showlist);

    }

    /**
     * Offers two entries with IDs "0" and "1", and "0" is preselected. In mode 0 the entry chosen
     * is ignored and a switch discovery starts, whose result arrives in is_OK. In mode 1, "0"
     * lists the project's houses from the server and "1" opens the local restore list.
     */
    private void showXuanZe(int id) {
        ShowView = new ShowView(context);
        Showlist showlist = new Showlist(context);
        showlist.setTitle_text(context.getResources().getString(R.string.msg_tishi_qieren));
        List<exitm> list = new ArrayList<>();
        exitm exitm_ = new exitm();
        // Concatenation turns the int into the string "0", which the confirm handler compares with
        // equals rather than as a number.
        exitm_.ID = 0 + "";
        exitm_.isclick = true;
        exitm_.name = context.getResources().getString(R.string.StrCongFuwuqiHuoqu);
        list.add(exitm_);
        exitm exitm = new exitm();
        exitm.ID = 1 + "";
        exitm.name = context.getResources().getString(R.string.StrCongBendiHuoqu);
        list.add(exitm);

        showlist.setList(list);
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object obj) {
                exitm exitm = (com.belvira.tuisong.entity.exitm) obj;
                if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                // id is the captured parameter of showXuanZe, not the ID of the selected entry;
                // the selected entry only matters in mode 1.
                if (id == 0) {
                    kaiguan_tools kaiguan_tools = new kaiguan_tools(context);
                    kaiguan_tools.setIs_OK_faxian_Listener(QieHuan_Util.this);
                    kaiguan_tools.send();
                } else {
                    if (exitm.ID.equals("0")) {
                        qiehuan_Xiangmu(0);
                    } else {
                        new HuiFuFile_Util(context).showlist();
                    }

                }
            }

            @Override
            public void quxiao() {
                if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
            }
        });

        ShowView.showDialog(showlist);

    }

    /**
     * id=0 显示房间列表，id=1 登录并选择项目，id=2 下载项目房间，id=3 分页获取房间列表
     *
     * @param id
     */
    public void qiehuan_Xiangmu(int id) {
        // Page 0 is only placed in the URL for ids 2 and 3; ids 0 and 1 ignore it.
        qiehuan_Xiangmu(id, 0);
    }

    /**
     * Builds one request according to id and handles its JSON reply. Ids 0, 2 and 3 call
     * selectproject with the stored projectId, and id 1 logs in with stored credentials. A reply
     * with code 0 is dispatched by id, and any other code shows the server's message.
     */
    public void qiehuan_Xiangmu(int id, int pagerid) {
        String token = MYhttptools_2.totoken(context);
        // Without a token nothing is sent; the user gets a toast and errorListener receives code
        // 1.
        if (token == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            if (errorListener != null) {
                errorListener.Error(null, 1);
            }
            return;
        }
        // A new manager each call, so the response handler works with the manager that belongs to
        // this request.
        fangjianManager = new FangjianManager();
        String urlstring = "";
        int ccc = 0;
        String username = null, password = null;
        if (id == 0 || id == 2 || id == 3) {
            String projectId = SharedPreferencesTool.getString(context, "projectId", "");
            // An empty stored projectId stops ids 0, 2 and 3 before any request, with error code
            // 2.
            if (commonTool.getIsNull(projectId)) {
                jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xiangmu));
                if (errorListener != null) {
                    errorListener.Error(null, 2);
                }
                return;
            }
            String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
            urlstring = ip + "project/selectproject.action?projectId=" + projectId + "&" + token;
            // Paging example: id 3 with pagerid 2 appends "&pagerid=2&countid=999" to the
            // selectproject URL.
            if (id == 3 || id == 2) {
                ccc = pagerid;
                urlstring = urlstring + "&pagerid=" + ccc + "&countid=999";
            }
        } else if (id == 1) {
            String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
            username = SharedPreferencesTool.getString(context, "phone2", "");
            password = SharedPreferencesTool.getString(context, "password2", "");
            // When the server flag is 1, the credentials come from the alternate preference keys
            // and replace the ones read just above.
            if (ConfigManager.GetFuwuqiFlag() == 1) {
                username = SharedPreferencesTool.getString(context, "phone_jikong", "");
                password = SharedPreferencesTool.getString(context, "password_jikong", "");
            }

            // Uri.encode percent-encodes the phone and password, so characters such as & or =
            // cannot break the query string.
            urlstring = ip + "mobileuser/login.action?phone=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            // For id 1 this makes id equal finalCcc, which routes the reply to huoququanxian; ids
            // 0, 2 and 3 are caught by the earlier branch of the handler.
            ccc = 1;
        }
        // 只记录不含查询参数的地址，避免密码和token写入日志
        YT.L("UTL==" + urlstring.split("\\?")[0]);
        MYhttptools_2 = new MYhttptools(context, urlstring);
        // Copied into effectively final locals because the anonymous response listener captures
        // them.
        String finalUsername = username;
        int finalCcc = ccc;
        MYhttptools_2.setOn_OKListener(new MYhttptools.on_OKListener() {

            @Override
            public void onResponse(JSONObject response, com.belvira.tools.MYProgrssDialog progressDialog) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Only the id 2 download path calls YuanchengUtil.IOTClear(), and it does
                        // so before the new house list is processed.
                        if (id == 2) {
                            YuanchengUtil.IOTClear();
                        }
                        if (id == 0 || id == 2 || id == 3) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            if (jsonObject != null) {
                                ArrayList<exitm> list = new ArrayList<>();
                                JSONArray houses = jsonObject.getJSONArray("houses");

                                // Runs before the houses array is read, so it happens even when
                                // the server returns no houses.
                                fangjianManager.delete_all_BYtime();
                                for (int i = 0; i < houses.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) houses.get(i);

                                    exitm exitm = new exitm();
                                    exitm.name = jsonObject1.getString("houseName") + "";
                                    exitm.ID = jsonObject1.getString("houseId");
                                    // The house url is kept in the city field;
                                    // xiazaiXiangmuFangjian later copies it into fangjian.setUrl.
                                    exitm.city = jsonObject1.getString("url");
                                    exitm.isflag = false;
                                    if (i == 0) {
                                        if (id == 1) {
                                            exitm.isclick = true;
                                        }
                                    }
                                    // Each se_fangjian is matched by address. A new address is
                                    // added under this house's local fangjian row; an existing one
                                    // is renamed and updated. On update, setFangjianid is called
                                    // twice, and the later call wins, so the stored id is the
                                    // local fangjian row id.
                                    if (exitm.getSe_list() != null) {
                                        for (se_fangjian se_fangjian : exitm.getSe_list()) {
                                            se_fangjian se_fangjian1 = seManager.select_By_address(
                                                    se_fangjian.getAddress());
                                            fangjian fangjian_db = fangjianManager.select_By_Houseid(exitm.ID);
                                            if (se_fangjian1 == null || se_fangjian1.getId() == 0) {
                                                se_fangjian.setFangjianid(fangjian_db.getId() + "");
                                                seManager.add_entity(se_fangjian);
                                            } else {
                                                se_fangjian1.setFangjianid(se_fangjian.getFangjianid());
                                                se_fangjian1.setName(se_fangjian.getName());
                                                se_fangjian1.setFangjianid(fangjian_db.getId() + "");
                                                seManager.Updatese_fangjian(se_fangjian1);
                                            }
                                        }
                                    }
                                    list.add(exitm);
                                }
                                // An empty page under id 3 still calls the pager listener with the
                                // empty list, so the caller learns there are no more entries.
                                // Under id 2 the download listener gets null. Ids 0 and 2 then
                                // restore the box flag and show a no-area toast.
                                if (list.size() == 0) {
                                    if (id == 3) {
                                        if (getdata_Listener != null) {
                                            getdata_Listener.getdata(list);
                                        }
                                    } else {
                                        if (id == 2) {
                                            if (xiazai_xiangmu_New_Listener != null) {
                                                xiazai_xiangmu_New_Listener.xiazaiwancheng(null);
                                            }
                                        }

                                        // Restores the show-box flag that ids 2 and 3 turn off
                                        // before the request starts.
                                        if (MYhttptools_2 != null) {
                                            MYhttptools_2.setIsshowBOX(true);
                                        }
                                        jichuActivity.showToast(context, context.getResources().getString(R.string.wu_quyu));
                                    }
                                } else {
                                    // A non-empty result is shown as a pick list for id 0,
                                    // batch-downloaded for id 2, or passed to the pager listener
                                    // for id 3.
                                    if (id == 0) {
                                        show(list, id);
                                    } else if (id == 2) {
                                        xiazaiXiangmuFangjian(list);
                                    } else if (id == 3) {
                                        if (getdata_Listener != null) {
                                            getdata_Listener.getdata(list);
                                        }
                                    }
                                }
                            }
                        } else if (id == finalCcc) {
                            // The login reply is not parsed yet; permissions are fetched first,
                            // and parsing happens in their success callback.
                            huoququanxian(finalUsername, response, progressDialog);
                        }
                    } else {
                        if (MYhttptools_2 != null) {
                            MYhttptools_2.setIsshowBOX(true);
                        }
                        String msg = response.getString("message");
                        jichuActivity.showToast(context, msg + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.E_Z("QieHuan_Util qiehuan_Xiangmu() catch");
                    // A malformed reply is reported as code 2, the same code used for a missing
                    // projectId.
                    if (errorListener != null) {
                        errorListener.Error(null, 2);
                    }

                }
            }
        });

        // Ids 2 and 3 run with the box flag off, set before begin so it applies to this request.
        if (id == 2 || id == 3) {
            MYhttptools_2.setIsshowBOX(false);
        }
        if (errorListener != null) {
            MYhttptools_2.setErrorListener(errorListener);
        }
        MYhttptools_2.begin();
    }

    /**
     * Parses the login reply. The token and userid are saved only when at least one project
     * exists, and the first project is preselected. The list is shown in mode 1, so confirming a
     * project goes through XiazaiFangjian(1, ...). An empty projects array only shows a toast and
     * leaves the stored token unchanged.
     */
    private void JiexiXiangmuList(JSONObject response, Map<Integer, String> map) throws JSONException {
        JSONObject jsonObject = response.getJSONObject("data");
        String userid = jsonObject.getString("userid");
        String token = jsonObject.getString("token");
        JSONArray jsonArray = jsonObject.getJSONArray("projects");
        if (jsonArray != null && jsonArray.length() > 0) {
            SharedPreferencesTool.putString(context, "token", token);
            SharedPreferencesTool.putString(context, "userid", userid);
            ArrayList<exitm> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                exitm exitm = AddExitem(object, map);
                if (i == 0) {
                    exitm.isclick = true;
                }
                list.add(exitm);
            }
            show(list, 1);
        } else {
            jichuActivity.showToast(context, context.getResources().getString(R.string.wu_xiangmu));
        }

    }

    /**
     * Builds a project entry from one JSON object. org.json isNull is true for both a missing key
     * and JSON null, so each optional field is read only when a value is present. Fields that are
     * skipped keep the defaults of exitm.
     */
    private exitm AddExitem(JSONObject object, Map<Integer, String> map) throws JSONException {
        String name = object.getString("projectname");
        exitm exitm = new exitm();
        exitm.name = name;
        exitm.ID = "" + object.getInt("projectid");
        if (!object.isNull("token")) {
            exitm.token = object.getString("token");
        }
        if (!object.isNull("projectversion")) {
            // The object returned by StringTool.getexitmVer replaces exitm, so every field after
            // this point is set on that returned object.
            exitm = StringTool.getexitmVer(object.getString("projectversion"), exitm);
        }
        if (!object.isNull("killflag")) {
            exitm.killflag = (object.getInt("killflag"));
        }
        if (!object.isNull("powerflag")) {
            exitm.powerflag = object.getInt("powerflag");
        }

        if (!object.isNull("topic")) {
            exitm.EanTopic = object.getString("topic");
        }
        if (!object.isNull("eanflag")) {
            String eanflag = object.getString("eanflag");
            // eanflag "1" becomes true; any other value, for example "0" or "yes", becomes false.
            exitm.isEan = "1".equalsIgnoreCase(eanflag);
        }
        if (!object.isNull("focusflag")) {
            exitm.focusflag = (object.getInt("focusflag"));
        }
        if (!object.isNull("runing")) {
            exitm.isRuning = object.getString("runing");
        }
        if (map != null) {
            exitm.setGrants(map);
        }
        return exitm;
    }

    /**
     * Requests the user's permission grants. Only the success callback is overridden here: it
     * dismisses the dialog, then parses the saved login response together with the grant map. A
     * parse failure reports error code 2.
     */
    private void huoququanxian(String username, JSONObject response, MYProgrssDialog progressDialog) {
        WeizhiUtil.GetGrants(context, username, null, true, progressDialog, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object result) {
                Map<Integer, String> map = (Map<Integer, String>) result;
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JiexiXiangmuList(response, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (errorListener != null) {
                        errorListener.Error(null, 2);
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadFile(exitm exitm) {
        // DownloadThread may call this from pool threads, so only a message is sent; counting then
        // runs on the handler's thread, and each finished house triggers a fresh count.
        handler.sendEmptyMessage(56785);
    }

    /**
     * When set, it receives the confirmed entry from show() in place of the default XiazaiFangjian
     * handling.
     */
    public interface showListLentener {
        void showList(int id_y, exitm exitm);
    }

    public void setShowListLentener(QieHuan_Util.showListLentener showListLentener) {
        this.showListLentener = showListLentener;
    }

    /**
     * Shows a searchable pick list; the search text is cleared whenever the dialog closes, and
     * confirming closes the dialog before passing on the selected entry.
     */
    private void show(ArrayList<exitm> list, int id_y) {
        ShowDialog ShowDialog = new ShowDialog(context);
        Showlist showlist = new Showlist(context);
        showlist.setList(list);
        showlist.showSousuo();

        ShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showlist.clearSousuo();
            }
        });
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object obj) {
                exitm exitm = (com.belvira.tuisong.entity.exitm) obj;
                if (ShowDialog != null && ShowDialog.isShowing()) {
                    ShowDialog.dismiss();
                }

                if (showListLentener != null) {
                    showListLentener.showList(id_y, exitm);
                } else {
                    XiazaiFangjian(
                            id_y,
                            exitm);
                }
            }

            @Override
            public void quxiao() {
                if (ShowDialog != null && ShowDialog.isShowing()) {
                    ShowDialog.dismiss();
                }
            }
        });
        ShowDialog.setView(showlist);

    }

    /**
     * Mode 0 downloads the chosen house. Mode 1 switches to the chosen project: it saves it as
     * project row 1, stores projectId and token, resets config values, clears local data and
     * re-downloads all houses with qiehuan_Xiangmu(2). Any other mode does nothing.
     */
    public void XiazaiFangjian(int id_y,
                               exitm exitm) {
        if (id_y == 0) {
            xiazai(exitm.ID, exitm.name);
        } else if (id_y == 1) {
            id_xiangmu = exitm.ID;
            name_xiangmu = exitm.name;
            xiangmu xiangmu = new xiangmu();
            xiangmu.setCityID(exitm.city);
            xiangmu.setName(name_xiangmu);
            xiangmu.setProjectId(id_xiangmu);
            xiangmu.setIsDefault(1);
            // The project is always stored as row id 1, and xiazaiXiangmuFangjian links new houses
            // to xiangmuid "1" to match it.
            xiangmu.setId(1);
            // Only non-empty values overwrite the stored ones, so an entry without a token keeps
            // the earlier token for the request that follows.
            if (!StringTool.getIsNull(id_xiangmu)) {
                SharedPreferencesTool.putString(context, "projectId",
                        id_xiangmu);
            }
            if (!StringTool.getIsNull(exitm.token)) {
                SharedPreferencesTool.putString(context, "token",
                        exitm.token);
            }
            SmartSwitchHuanjingCanshu.setHuanjingCanshu(context);
            JikongUtil.Clean(context);
            SharedPreferencesTool.putBoolean(context, "TISHIZENGQIANGXINGQIYE", false);
            // String concatenation turns a null Version into the text "null" before it is stored.
            ConfigManager.UpdataAPPVersion(exitm.Version + "");
            ConfigManager.UpdataKillflag(exitm.killflag + "");
            ConfigManager.UpdataPowerflag(exitm.powerflag + "");
            if (!StringTool.getIsNull(exitm.EanTopic)) {
                ConfigManager.UpdataEanTopic("" + exitm.EanTopic);
            }
            ConfigManager.UpdataisEan(exitm.isEan);
            // An empty fubanben is stored as "" rather than as the text produced by concatenating
            // null.
            if (StringTool.getIsNull(exitm.fubanben)) {
                ConfigManager.UpdataAPPFuVersion("");
            } else {
                ConfigManager.UpdataAPPFuVersion(exitm.fubanben + "");
            }
            // Flag 0 stores false; any other flag value stores true.
            if (ConfigManager.GetFuwuqiFlag() == 0) {
                ConfigManager.UpdataisJikong(false);
            } else {
                ConfigManager.UpdataisJikong(true);
            }
            // A row read back with id 0 is treated as missing, so the project is inserted on first
            // use and updated afterwards.
            if (xiangmuManager.select_entity(1).getId() == 0) {
                xiangmuManager.add_entity(xiangmu);
            } else {
                xiangmuManager.UpdateXiangmu(xiangmu);
            }
            // Local data is cleared before the id 2 request, so the house rows that request
            // inserts are not deleted afterwards.
            QingkongBendi();
            qiehuan_Xiangmu(2);

        }
    }

    /**
     * Resets local state: environment parameters, the se_fangjian and fangjian tables, and the
     * files under the file root. Only one level of subfolders is emptied. For example,
     * root/P/a.xml is deleted and then P, but with root/P/s/b.xml the delete of s fails because
     * File.delete does not remove a non-empty directory, so P stays.
     */
    private void QingkongBendi() {
        // 清除环境参数
        TongxunServerUtil.ChaxunHuanjingCanshu(context, 1, null);
        seManager.delete_all();
        fangjianManager.delete_all();
        File file = new File(File_Urltools.getFILEURL());
        if (file != null && file.exists() && file.canWrite()) {
            for (File file2 : file.listFiles()) {
                if (file2.isDirectory()) {
                    File[] fils = file2.listFiles();
                    for (File fil : fils) {
                        fil.delete();
                    }
                }
                file2.delete();
            }
        }

    }

    /**
     * Downloads a whole project as a zip named after name_car in the file root. The success
     * callback is on_ok_zip, which unzips it.
     */
    private void xiazai_xiangmu(String houseId, String name_car) {
        String token = MYhttptools_2.totoken(context);
        if (token == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            return;
        }
        String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String urlstr = ip + "project/ProjectDownload_Id.action?ProjectId=" + houseId + "&" + token;
        file_zip = File_Urltools.getFILEURL() + name_car + ".zip";
        File file = new File(file_zip);
        // A name that resolves outside the root, such as "../x", ends the call before anything is
        // downloaded.
        if (!isInsideFolder(new File(File_Urltools.getFILEURL()), file)) {
            DebugLog.E_Z("QieHuan_Util xiazai_xiangmu() invalid name");
            return;
        }
        fledownloadtools = new fledownloadtools(
                context,
                urlstr, file);
        fledownloadtools.setMYisokListener(this);
        fledownloadtools.setIsshowBOX(true);
        fledownloadtools.setIsshowToast(false);
        fledownloadtools.bign();
    }

    /**
     * Makes sure a local fangjian row exists for houseId: a new row is linked to xiangmuid "1",
     * and an existing row is renamed. It then downloads the house XML into the default project's
     * folder, and on_ok handles the finished file.
     */
    private void xiazai(String houseId, String name_car) {
        String token = MYhttptools_2.totoken(context);
        if (token == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            return;
        }
        fangjian entity = fangjianManager.select_By_Houseid(houseId);
        // A row with id 0 counts as not stored, so it is filled in and inserted.
        if (entity == null || entity.getId() == 0) {
            entity.setHouseid(houseId);
            entity.setName(name_car);
            entity.setXiangmuid("1");
            fangjianManager.add_entity(entity);
        } else {
            entity.setName(name_car);
            fangjianManager.UpdateFangjian(entity);
        }
        String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String urlstr = ip + "project/HouseDownload_Id.action?houseId=" + houseId + "&" + token;


        // 只记录不含查询参数的地址，避免token写入日志
        DebugLog.E_Z("-urlstr-" + urlstr.split("\\?")[0]);
        xiangmu xiangmu = xiangmuManager.select_ByDefault();
        String PATH = "";
        // With no default project row, PATH stays empty and the file goes straight into the file
        // root.
        if (xiangmu.getId() != 0) {
            PATH = xiangmu.getName();
        }
        File filedir = new File(File_Urltools.getFILEURL() + PATH);
        File file = new File(File_Urltools.getFILEURL() +
                PATH, name_car + ".xml");
        // Both checks must pass, so a name such as "a/../../b" that leaves the project folder or
        // the root is refused before any folder is created.
        if (!isInsideFolder(filedir, file)
                || !isInsideFolder(new File(File_Urltools.getFILEURL()), file)) {
            DebugLog.E_Z("QieHuan_Util xiazai() invalid name");
            return;
        }
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        fledownloadtools = new fledownloadtools(
                context,
                urlstr, file);
        fledownloadtools.setMYsingleListener(this);
        fledownloadtools.setFilename(name_car);
        fledownloadtools.setIsshowToast(false);
        fledownloadtools.bign();
        // Takes the download tool's dialog, so on_ok can reuse it to show restore progress.
        progressDialog = fledownloadtools.getProgressDialog();
    }

    /**
     * Compares canonical paths, which resolve ".." and links, and adds a trailing separator first.
     * That way "/d/files2/x" does not count as inside "/d/files", and the base itself does not
     * count as inside. Any IOException returns false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Handles the switch address found by discovery. If a local se_fangjian maps it to a stored
     * house, that house is restored with a progress dialog. If not, and a token exists, the server
     * is asked which house owns the address; without a token, the user is told to add the switch.
     */
    @Override
    public void is_OK(Object ob) {
        String address = (String) ob;
        DebugLog.E_Z("QieHuan_Util is_OK() address=" + address);
        boolean isbendi = false;
        se_fangjian se_fangjian = seManager.select_By_address(address);
        if (se_fangjian != null && se_fangjian.getId() != 0) {
            //本地查找
            fangjian entity = fangjianManager.select_entity(Integer.valueOf(se_fangjian.getFangjianid()));
            if (entity != null && entity.getId() != 0) {
                isbendi = true;
                progressDialog.shows(progressDialog,
                        "" + context.getString(R.string.str_please_wait), 0, 0);
                progressDialog.showJindu();
                HuiFuFile_Util huiFuFile_Util = new HuiFuFile_Util(context);
                huiFuFile_Util.setHuifu_Listener(huifu_Listener);
                huiFuFile_Util.huifu(entity.getName(), progressDialog);
            }
        } else {
            DebugLog.E_Z("QieHuan_Util is_OK() null");
        }
        if (isbendi == false) {
            if (commonTool.getIsNull(MYhttptools_2.totoken(context))) {
                jichuActivity.showToast(context, context.getResources().getString(R.string.StrBendiWukaiguanQutianjia));
            } else {
                if (progressDialog != null) {
                    // A dialog that is already showing only has its text changed; otherwise a new
                    // one is created, which replaces the field.
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(context.getResources().getString(R.string.StrBendiWukaiguanQuFuwuqi));
                    } else {
                        progressDialog = MYProgrssDialog
                                .createProgrssDialog(context);
                        progressDialog.shows(progressDialog,
                                context.getResources().getString(R.string.StrBendiWukaiguanQuFuwuqi), 0, 0);
                        progressDialog.showJindu();
                    }
                }

                select_Sensor_JK(address);
            }

        } else {
            DebugLog.E_Z("QieHuan_Util is_OK() isbendi=ture");
        }
    }

    /**
     * The zip has finished downloading; unzipping happens off the UI thread in jdt_zip.
     */
    @Override
    public void on_ok_zip(MYProgrssDialog progressDialogs) {
        jdt_zip(progressDialogs);
    }


    /**
     * Unzips the downloaded project on a new thread, and only when a default project row exists.
     * Message 21845 then goes to the handler with the dialog to close. It is sent whether or not
     * unzipping ran, but not when an IOException occurs.
     */
    private void jdt_zip(final MYProgrssDialog progressDialog) {
        File zip = new File(file_zip);
        if (zip.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //解压
                        xiangmu db = xiangmuManager.select_ByDefault();
                        List<fangjian> list_i = fangjianManager.select_all();
                        DebugLog.E_Z("@@@@@@@@" + list_i.size());
                        if (db.getId() != 0) {
                            ZipUtil.decompress(file_zip, File_Urltools.getFILEURL(), "", list_i, db, fangjianManager, seManager);
                        }
                        Message message = Message.obtain();
                        message.what = 21845;
                        message.obj = progressDialog;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        DebugLog.E_Z("QieHuan_Util on_ok_zip() catch");
                    }
                }
            }).start();
        }
    }

    /**
     * Receives messages from worker threads and the timeout poller and handles them on its own
     * Looper thread. Exceptions are caught so that a bad message cannot stop message handling.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    // Closes the dialog passed from jdt_zip and signals completion with a null
                    // entity.
                    case 21845:
                        MYProgrssDialog progressDialog1 = (MYProgrssDialog) msg.obj;
                        if (progressDialog1 != null) {
                            if (progressDialog1.isShowing()) {
                                progressDialog1.dismiss();
                            }
                        }
                        if (xiazai_xiangmu_New_Listener != null) {
                            xiazai_xiangmu_New_Listener.xiazaiwancheng(null);
                        }
                        break;
                    case 56785://房间下载完成
                        // Each completed house resets the timeout counter, so the roughly 12 s
                        // window is measured from the latest completion.
                        currentCount = 0;
                        int jishu = 0;
                        int jishu2 = 0;
                        // Counts the entries with stateflag 1 and with stateflag 2. Example: 5
                        // houses, two with flag 2 and none with flag 1, give "5/2" in the progress
                        // text, and because none has flag 1 the final message is queued.
                        for (int i = 0; i < list_msg.size(); i++) {
                            if (list_msg.get(i).getStateflag() == 1) {

                                jishu++;
                            } else if (list_msg.get(i).getStateflag() == 2) {

                                jishu2++;
                            }
                        }
                        String nnn = context.getString(R.string.StrChaxunWurenMoshi)
                                + "\n" + context.getString(R.string.UIFangjianXiazaiShuliang)
                                + "：" + list_msg.size() + "/" + jishu2;

                        if (xiazai_xiangmu_New_Listener != null) {
                            xiazai_xiangmu_New_Listener.xiazaiwancheng(new DownloadEntity(1, nnn));
                        }
                        if (jishu == 0) {
                            // 延迟后发送消息
                            handler.sendEmptyMessageDelayed(56797, 200);
                        }
                        break;
                    case 56797:
                        // isrun lets only the first 56797 of a batch reach the listener, whether
                        // that message came from completion or from the timeout.
                        if (isrun) {
                            isrun = false;
                            // 移除之前的Runnable，防止多次执行
                            timeoutHandler.removeCallbacks(myRunnable);
                            if (xiazai_xiangmu_New_Listener != null) {
                                xiazai_xiangmu_New_Listener.xiazaiwancheng(new DownloadEntity(0, null));
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * The same exitm objects handed to the download threads; the handler reads their stateflag to
     * count progress.
     */
    private List<exitm> list_msg;

    /**
     * Runs after a single house XML has downloaded. It makes sure a fangjian row exists for the
     * name, then updates its date, path and flag 0. It then restores the house with the current
     * dialog. Example path: root + "P/Room1.xml" for project P and name Room1. An empty name is
     * ignored.
     */
    @Override
    public void on_ok(final String name) {

        if (commonTool.getIsNull(name)) {
            return;
        }
        fangjian entity = fangjianManager.select_By_name(name);
        if (entity == null || entity.getId() == 0) {
            //没有房间id
            entity.setName(name);
            entity.setXiangmuid("" + xiangmuManager.select_ByDefault().getId());
            fangjianManager.add_entity(entity);
        }
        // Read again after a possible insert, so the row carries its database id.
        entity = fangjianManager.select_By_name(name);
        if (entity != null && entity.getId() != 0) {
            // The project row is found from the house's own xiangmuid, and its name decides the
            // folder in the stored path.
            xiangmu PN = xiangmuManager.select_entity(Integer.valueOf(entity.getXiangmuid()));
            entity.setDatetime(DateUtil.date2str(new Date()));
            entity.setPath(File_Urltools.getFILEURL() + PN.getName() + "/" + name + ".xml");
            entity.setXiangmuid(PN.getId() + "");
            entity.setFlag(0);
            fangjianManager.UpdateFangjian(entity);

            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(R.string.ui_qiehuan_kongzhiquyu));
                progressDialog.showJindu();
                HuiFuFile_Util huiFuFile_Util = new HuiFuFile_Util(context);
                huiFuFile_Util.setHuifu_Listener(huifu_Listener);
                huiFuFile_Util.huifu(name, progressDialog);

            }
        } else {
            DebugLog.E_Z("QieHuan_Util on_ok() null");
        }
    }

    public void qiehuan() {
        qiehuan(0);
    }

    public void qiehuan(int l) {


        // Both overloads just open QiehuanNewActivity with the stored context.
        Intent intent = new Intent(context, QiehuanNewActivity.class);
        context.startActivity(intent);

    }


    /**
     * Asks for confirmation first; confirming dismisses the dialog and starts the login and
     * project-list flow with id 1.
     */
    public void qiehuan_Xiangmu() {

        final ShowView ShowView = new ShowView(context);
        tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(context
                , context.getString(R.string.msg_tishi_qieren_xiangmu), 6);
        tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {

                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                qiehuan_Xiangmu(1);
            }
        });
        ShowView.showDialog(tianjiachangyong_dialog_view);
    }

    /**
     * Stores the restore listener, then starts switch discovery; the result arrives in is_OK.
     */
    public void kaiguan_chazhao(HuiFuFile_Util.huifu_Listener huifu_Listener) {
        this.huifu_Listener = huifu_Listener;
        kaiguan_tools kaiguan_tools = new kaiguan_tools(context);
        kaiguan_tools.setIs_OK_faxian_Listener(this);
        kaiguan_tools.send();
    }

    public interface getdata_Listener {
        void getdata(ArrayList<exitm> list);
    }

    /**
     * Requests one page of houses with id 3; the listener gets the page, or an empty list when
     * there are no more entries.
     */
    public void getdata(getdata_Listener getdata_Listener, int pagerid) {
        DebugLog.E_Z("==pagerid===" + pagerid);
        setGetdata_Listener(getdata_Listener);
        qiehuan_Xiangmu(3, pagerid);
    }

    private getdata_Listener getdata_Listener;

    public void setGetdata_Listener(QieHuan_Util.getdata_Listener getdata_Listener) {
        this.getdata_Listener = getdata_Listener;
    }

    /**
     * Sets the restore listener before downloading, so on_ok hands the downloaded house to it.
     */
    public void xiazai_New(String houseId, String houseName, HuiFuFile_Util.huifu_Listener huifu_Listener) {
        this.huifu_Listener = huifu_Listener;
        xiazai(houseId, houseName);
    }

    public interface xiazai_xiangmu_New_Listener {
        void xiazaiwancheng(DownloadEntity obj);
    }

    /**
     * True from the start of a batch until the first 56797 is handled; myRunnable stops polling
     * once it is false.
     */
    private boolean isrun = false;

    private QieHuan_Util.xiazai_xiangmu_New_Listener xiazai_xiangmu_New_Listener;
    private String id_xiangmu;
    private String name_xiangmu;

    /**
     * Clears local data, stores the listener and names, then downloads all houses with id 2. The
     * request reads projectId from preferences, not from id_xiangmu.
     */
    public void xiazai_xiangmu_New(String id_xiangmu, String name_car, QieHuan_Util.xiazai_xiangmu_New_Listener xiazai_xiangmu_New_Listener) {
        QingkongBendi();
        setXiazai_xiangmu_New_Listener(xiazai_xiangmu_New_Listener);
        this.id_xiangmu = id_xiangmu;
        this.name_xiangmu = name_car;
        qiehuan_Xiangmu(2);
    }

    public void setXiazai_xiangmu_New_Listener(QieHuan_Util.xiazai_xiangmu_New_Listener xiazai_xiangmu_New_Listener) {
        this.xiazai_xiangmu_New_Listener = xiazai_xiangmu_New_Listener;
    }

    /**
     * Returns the house linked to the default project, or null when that link is empty or the row
     * reads back with id 0.
     */
    public fangjian GET_F() {
        fangjian entity = null;
        xiangmu PN = xiangmuManager.select_ByDefault();
        if (commonTool.getIsNull(PN.getFangjianid()) == false) {
            entity = fangjianManager.select_entity(Integer.parseInt(PN.getFangjianid()));
        } else {
            DebugLog.E_Z("QieHuan_Util GET_F() null");
        }
        if (entity == null || entity.getId() == 0) {
            entity = null;
        }
        return entity;
    }

    @Override
    public void on_err_zip() {

    }

    /**
     * Asks the server which house owns a switch address and downloads that house with the current
     * restore listener. Code 3 with the server's address error message gets a toast, in Chinese or
     * English, that names the address; other errors show the server message.
     */
    private void select_Sensor_JK(String address) {
        String token = MYhttptools_2.totoken(context);
        if (token == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            return;
        }
        fangjianManager = new FangjianManager();
        String projectId = SharedPreferencesTool.getString(context, "projectId", "");
        // A missing projectId closes any showing dialog before the toast, because is_OK may
        // already have shown one.
        if (commonTool.getIsNull(projectId)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xiangmu));
            return;
        }
        String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String urlstring = ip + "project/select_Sensor.action?"
                + "projectId=" + projectId
                + "&address=" + address
                + "&" + token;
        MYhttptools_2 = new MYhttptools(context, urlstring);
        MYhttptools_2.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog progressDialog) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (jsonObject != null) {

                            String housename = jsonObject.getString("housename");
                            String houseid = jsonObject.getString("houseid");
                            xiazai_New(houseid, housename, huifu_Listener);
                        }
                    } else {
                        if (MYhttptools_2 != null) {
                            MYhttptools_2.setIsshowBOX(true);
                        }
                        String msg = response.getString("message");
                        if (code == 3
                                && "address参数错误".equalsIgnoreCase(msg)) {
                            if (YuyanUtil.GetIsZhong(context)) {
                                jichuActivity.showToast(context, "服务器没有开关“" + address + "”的信息，请添加至控制区域并上传服务器后重试");
                            } else {
                                jichuActivity.showToast(context, "The server does not have the information of switch "
                                        + address + ". Please add it to the control area and upload it to the server and try again.");
                            }
                        } else {
                            jichuActivity.showToast(context, msg + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.E_Z("QieHuan_Util select_Sensor_JK() catch");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    jichuActivity.showToast(context, e.getMessage() + "");

                }
            }
        });
        // Reuses the dialog that is_OK already showed, with the box flag off.
        MYhttptools_2.setProgressDialog(progressDialog);
        MYhttptools_2.setIsshowBOX(false);
        MYhttptools_2.begin();
    }

    /**
     * jk true sets the current house's flag to 0. jk false sets it to 1 unless it is already 2;
     * for example, flag 2 stays 2 and flag 0 becomes 1.
     */
    public void setfalg(boolean jk) {
        fangjian FFF = GET_F();
        if (FFF != null) {
            if (jk == false) {
                if (FFF.getFlag() != 2) {
                    FFF.setFlag(1);
                }
            } else {
                FFF.setFlag(0);
            }
            fangjianManager.UpdateFangjian(FFF);
        } else {
            DebugLog.E_Z("QieHuan_Util setfalg() null");
        }
    }

    /**
     * Stores one fangjian row per house, linked to project row "1" and carrying the url, then
     * starts the batch download. An empty list calls the completion listener with null.
     */
    private void xiazaiXiangmuFangjian(List<exitm> exitmlist) {
        if (exitmlist != null && exitmlist.size() > 0) {
            List<fangjian> list = new ArrayList<>();
            for (exitm exitm : exitmlist) {
                fangjian fangjian = new fangjian();
                fangjian.setName(exitm.name);
                fangjian.setHouseid(exitm.ID);
                fangjian.setXiangmuid("1");
                fangjian.setUrl(exitm.city);
                list.add(fangjian);
            }
            fangjianManager.addall(list);
            xiazai_list(exitmlist);
        } else {
            if (xiazai_xiangmu_New_Listener != null) {
                xiazai_xiangmu_New_Listener.xiazaiwancheng(null);
            }
        }
    }

    /**
     * Counts 200 ms ticks since the batch started or since the last completed house.
     */
    private int currentCount = 0; // 当前请求的计数器
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the batch has finished, so the poller ends by itself.
            if (!isrun) {
                return;
            }
            if (currentCount >= 60) { // 超时阈值约12秒（60 x 200ms）
                currentCount = 0;
                // 超时处理逻辑
                handler.sendEmptyMessage(56797);
            } else {
                timeoutHandler.postDelayed(this, 200); // 每隔200ms检查一次超时情况
                currentCount++;
            }
        }
    };

    /**
     * Starts the timeout poller before any thread runs, then runs one DownloadThread per house.
     * Each completion arrives in onDownloadFile. Without a token nothing starts, and errorListener
     * gets code 1.
     */
    private void xiazai_list(List<exitm> list_msg) {
        String token = MYhttptools_2.totoken(context);
        if (token == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            if (errorListener != null) {
                errorListener.Error(null, 1);
            }
            return;
        }
        isrun = true;
        // 启动定时器
        currentCount = 0;
        timeoutHandler.post(myRunnable);

        this.list_msg = list_msg;
        DebugLog.E_Z("=批量下载==");
        // At most 15 downloads run together; with 40 houses, 15 start and 25 wait in the queue.
        ExecutorService executorService = Executors.newFixedThreadPool(15);
        for (int i = 0; i < list_msg.size(); i++) {
            exitm exitm = list_msg.get(i);
            DownloadThread downloadThread = new DownloadThread(exitm);
            downloadThread.setOnListener(this);
            executorService.execute(downloadThread);
        }
        // shutdown lets queued downloads finish but accepts no new tasks; it does not wait for
        // them.
        executorService.shutdown();
    }

    /**
     * True only when the current house's id is a key in the shared map; no current house gives
     * false.
     */
    public boolean isup_SHANGCHUAN() {
        boolean isup = false;
        fangjian fangjian = GET_F();
        if (fangjian == null) {
            return false;
        }
        if (SHANGCHUAN_map.containsKey("" + fangjian.getId())) {
            isup = true;
        }
        return isup;
    }

    /**
     * Marks the current house in the shared map; does nothing when there is no current house.
     */
    public void add_SHANGCHUAN() {
        fangjian fangjian = GET_F();
        if (fangjian == null) {
            return;
        }
        SHANGCHUAN_map.put("" + fangjian.getId(), fangjian);
    }

    /**
     * Removes the current house's mark; does nothing when there is no current house.
     */
    public void remove_SHANGCHUAN() {
        fangjian fangjian = GET_F();
        if (fangjian == null) {
            return;
        }
        SHANGCHUAN_map.remove("" + fangjian.getId());
    }
}
