/*
 * Sends gateway binding and unbinding requests for a device address to the configured server on
 * background threads, then routes every outcome back through one Handler keyed by message codes.
 * Raw replies arrive as 153 (Binding.action) or 152 (JieBang.action). They are parsed as JSON,
 * update the default Controller, back up data and refresh open views, and are re-posted through
 * yanshigengxin as result codes 1, 2, 3, 49 or 50. Follow-up steps depend on caller flags and
 * config: a UDP gateway query (code 4), an upload prompt (showshangchuan) or toactfinish on the
 * listener. When the current fangjian has no house id, bangdingJK uploads configuration first, and
 * upload success posts 9, which re-enters bangdingJK. Callers set the address and listeners before
 * starting either request.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TuisongFupeizhiListener;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingUtil
        implements MYhttptools.uploadSucsessListener, MYhttptools.ErrorListener {
    /**
     * Used for toasts, dialogs, resources and preferences, and passed to every helper this class
     * creates.
     */
    private Context context; // 父界面上下文
    private RequestQueue mRequestQueue;
    private JiebangListenr jiebangListenr;
    /**
     * Most flows end by calling toactfinish on this listener; each call is null-checked, so
     * leaving it unset just skips the callback.
     */
    private ToBingdingListener toBingdingListener; // 监听产品配置的中心监听器

    private MYProgrssDialog progressDialog;
    private QieHuan_Util qieHuan_util;
    private fangjian fangjian;
    private FangjianManager fangjianManager;
    private ControllerManager controllerManager;
    /**
     * When true, the end of a bind or unbind flow calls showshangchuan to offer an upload; when
     * false it calls toactfinish instead.
     */
    private boolean changchuanflag = true;// 是否上传，上传过字节跳转
    /**
     * When false, a successful bind calls toactfinish right after getdata, skipping the gateway
     * query and the upload prompt.
     */
    private boolean UDPtuisong = true;// 如果一方面也是强制推送。就设置成false
    /**
     * Start time of the current request, set just before the worker thread starts, so
     * yanshigengxin can measure how long the request took.
     */
    private long timelong;
    /**
     * Minimum milliseconds between request start and result handling, so the progress dialog is
     * not dismissed at once on fast replies.
     */
    private long Delay = 1000;
    /**
     * Gateway address sent in both requests; bangdingJK upper-cases it in place, so later handler
     * cases see the upper-case form.
     */
    private String address;

    /**
     * Handler(Callback) binds to the looper of the constructing thread, so BangdingUtil must be
     * built on a thread with a Looper for the UI work in these cases to run there. Worker threads,
     * timers and upload callbacks post here, and every case returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
            // Bind success, posted by case 153 after updating the controller; getdata reports the
            // address with 0 before the next step is chosen.
            case 1:// 绑定网关
                try {
                    String s = (String) msg.obj;
                    if (!StringTool.getIsNull(s)) {
                        jichuActivity.showToast(context, s);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (toBingdingListener != null) {
                        toBingdingListener.getdata(address, 0);
                    }
                    if (!UDPtuisong) {// 设置成强制推送。如果一方面也是强制推送。就设置成false
                        if (toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                        return false;
                    } else {
                        // Unless PROJECTPUSHFLAG is "1", the gateway UDP query runs 500 ms later
                        // through case 4. When it is "1", the flow goes straight to the upload
                        // prompt or finishes.
                        if (!"1".equals(ConfigManager.GetConfigValue(
                                "PROJECTPUSHFLAG"))) {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {// 延时提示推送
                                        public void run() {
                                            handler.sendEmptyMessage(4);
                                            // Cancelling inside run ends the one-shot timer's
                                            // thread once the message is posted.
                                            timer.cancel();
                                        }
                                    }, 500);
                        } else {
                            if (changchuanflag)
                                showshangchuan();
                            else {
                                if (toBingdingListener != null)
                                    toBingdingListener.toactfinish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unbind result, used for both success and parse failure; qingkongFlag resets stored
            // config flags before the flow moves on.
            case 2:// 解除绑定网关
                try {
                    String s1 = (String) msg.obj;
                    if (!StringTool.getIsNull(s1)) {
                        jichuActivity.showToast(context, s1);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    qingkongFlag();
                    if (changchuanflag)
                        showshangchuan();
                    else {
                        if (toBingdingListener != null)
                            toBingdingListener.toactfinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Terminal case for network failure on bind and a non-success code on unbind; it only
            // shows the text and dismisses the dialog, and no listener is called.
            case 3:// 绑定网关
                try {
                    String s1 = (String) msg.obj;
                    if (!StringTool.getIsNull(s1)) {
                        jichuActivity.showToast(context, s1);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Queries the gateway over UDP; when GatewayUDPUtil reports completion, the flow takes
            // the same upload-or-finish branch as the other cases.
            case 4:// 绑定wangguan的tai
                GatewayUDPUtil util = new GatewayUDPUtil(context);
                util.setGatewayTuisongListener(new GatewayTuisongListener() {
                    @Override
                    public void gatewayTuisongWancheng(Object o) {
                        if (changchuanflag)
                            showshangchuan();
                        else {
                            if (toBingdingListener != null)
                                toBingdingListener.toactfinish();
                        }
                    }
                });
                util.chaxunWangguan();
                break;
            // Posted after an upload succeeds. If the upload came from the showshangchuan prompt,
            // istishishangchuan is true and the flow finishes. If it was the pre-bind upload
            // started by bangdingJK, the bind is retried, now that the project may have a house
            // id.
            case 9:
                if (istishishangchuan) {
                    if (toBingdingListener != null) {
                        toBingdingListener.toactfinish();
                    }
                } else {
                    bangdingJK();
                }
                break;
            // Bind failure for any code other than 0 or 2, or an unparsable reply; the listener is
            // only finished when the caller enabled isBangdingshibai.
            case 49:// 绑定网关-请求不成功
                try {
                    String s1 = (String) msg.obj;
                    if (!StringTool.getIsNull(s1)) {
                        jichuActivity.showToast(context, s1);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isBangdingshibai && toBingdingListener != null) {
                    toBingdingListener.toactfinish();
                }

                break;
            // Bind reply code 2; the message is shown in a modal dialog instead of a toast, and
            // that dialog decides whether to finish.
            case 50:// 绑定网关 不成功 有绑定的关系
                try {
                    String s1 = (String) msg.obj;
                    if (!StringTool.getIsNull(s1)) {
                        errorTishi(s1);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Raw unbind reply. Codes 0 and 4 count as success. On success, if PEIZHI_Address
            // holds a stored address, the default controller is reset to it with description and
            // setting password cleared. JiebangListenr then gets the unbound address field, not
            // the stored one. A missing code or message key throws JSONException, which falls
            // through to case 2 with empty text.
            case 152:// 解除绑定网关
                try {
                    String s1 = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(s1);
                    int ec = jsonObject.getInt("code");
                    if (ec == 0 || ec == 4) {// 成功
                        String add = SharedPreferencesTool.getString(context,
                                "PEIZHI_Address", "");
                        if (!StringTool.getIsNull(add)) {
                            Controller controller = controllerManager
                                    .GetDefaultController();
                            controller.setAddress(add);
                            controller.setDescription("");
                            controller.setSettingPassword("");
                            controllerManager.UpdateController(controller);
                            if (jiebangListenr != null)
                                jiebangListenr.Jiebang(address);
                            new HuiFuFile_Util(context).beifen(false);// 更新控制器数据，备份数据库
                            if (shezhi_view.view != null)// 刷新设置界面
                                shezhi_view.view.initData();
                            if (dengguang_view.view != null)
                                dengguang_view.view.tubiao();
                            Appstore.isgengxin_shouye_dengguang = true;
                        }
                        // Posted even when no stored address exists, so the unbind still reports
                        // success without touching the controller.
                        yanshigengxin(2, jsonObject.getString(
                                "message" + ""));
                    } else {
                        yanshigengxin(3, jsonObject.getString(
                                "message" + ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    yanshigengxin(2, "");
                }
                break;
            // Raw bind reply. Code 0 stores the address on the default controller with status "1",
            // backs up the database, refreshes the settings and light views and then posts 1. Code
            // 2 posts 50, and anything else posts 49. A malformed reply also posts 49.
            case 153:// 绑定网关
                try {
                    String s1 = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(s1);
                    int ec = jsonObject.getInt("code");
                    if (ec == 0) {// 成功
                        Controller controller = controllerManager
                                .GetDefaultController();
                        controller.setAddress(address);
                        controller.setStatus("1");
                        controllerManager.UpdateController(controller);
                        new HuiFuFile_Util(context).beifen(false);// 更新控制器数据，备份数据库
                        if (shezhi_view.view != null)// 刷新设置界面
                            shezhi_view.view.initData();
                        if (dengguang_view.view != null)
                            dengguang_view.view.tubiao();
                        Appstore.isgengxin_shouye_dengguang = true;
                        yanshigengxin(1,
                                jsonObject.getString("message" + ""));
                    } else if (ec == 2) {
                        yanshigengxin(50,
                                jsonObject.getString("message" + ""));
                    } else {
                        yanshigengxin(49,
                                jsonObject.getString("message" + ""));// 申请成功，但是返回的状态码为错误代码
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    yanshigengxin(49, "");
                }
                break;
            // Timeout posted by setendtoConMode after 5 s. arg1 is 1 for a bind, and in that case
            // the listener is not finished when changchuanflag is false.
            case 407:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                jichuActivity.showToast(context,
                        context.getResources().getString(R.string.StrChaoshiWangguan));
                if (changchuanflag)
                    showshangchuan();
                else {
                    if (msg.arg1 != 1) {
                        if (toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                    }
                }
                break;
            // Cancelling mytimer first stops the pending 5 s timeout from posting 407 after
            // success, if it has not fired yet.
            case 409:
                // 配置完服务器 本地配置完网关
                if (mytimer != null) {
                    mytimer.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                jichuActivity.showToast(context,
                        context.getResources().getString(R.string.str_setup_succeed));
                if (changchuanflag)
                    showshangchuan();
                else {
                    if (msg.arg1 != 1) {
                        if (toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                    }
                }
                break;
            // Upload or HTTP error forwarded by Error; arg1 carries the error type from
            // MYhttptools. Type 5 gets a modal dialog, and other types get a toast plus an
            // optional finish.
            case 2425:
                try {
                    int errType = msg.arg1;
                    String data = (String) msg.obj;
                    if (errType == 5) {
                        errorTishi(data);
                    } else {
                        jichuActivity.showToast(context, data);
                        if (isBangdingshibai && toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            return false;
        }
    });

    /**
     * Takes a snapshot of the current fangjian once; isshangchua and uploadSucsess reload it
     * later.
     */
    public BangdingUtil(Context context) {
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
        qieHuan_util = new QieHuan_Util(context);
        fangjian = qieHuan_util.GET_F();
        fangjianManager = new FangjianManager();
        controllerManager = new ControllerManager();
    }

    public void setChangchuanflag(boolean changchuanflag) {
        this.changchuanflag = changchuanflag;
    }

    public void setUDPtuisong(boolean UDPtuisong) {
        this.UDPtuisong = UDPtuisong;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**********************
     * 默认工程号不为空，否则不推送。
     ****************/
    public boolean isshangchua() {
        fangjian = qieHuan_util.GET_F();
        if (fangjian == null || fangjian.getHouseid() == null
                || "".equalsIgnoreCase(fangjian.getHouseid())
                || "0".equalsIgnoreCase(fangjian.getHouseid())) {
            return true;
        }
        return false;
    }

    /**
     * Serialises the database to XML bytes with DatabaseToXmlclear and uploads them to
     * file/upconfig.action with toasts off. Success arrives at uploadSucsess, and failure arrives
     * at Error.
     */
    private void shangchuan() {
        if (fangjian == null)
            return;
        String ymString = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        MYhttptools yhttptools = new MYhttptools(context,
                ymString + "file/upconfig.action");
        try {// 上传网络路径
            yhttptools.setUploadSucsessListener(this);
            yhttptools.setErrorListener(this);
            yhttptools.setIsshowtoast(false);
            XmlOrDatabaseOperator operator = new XmlOrDatabaseOperator(context);
            byte[] file = operator.DatabaseToXmlclear();
            yhttptools.setData(file);
            yhttptools.shangchuan(fangjian, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects whether failure and error paths also call toactfinish; when false, the screen stays
     * open after a failed bind.
     */
    private boolean isBangdingshibai = false;

    /********************
     * 绑定服务器和网关
     *************/
    public void bangdingJK() {
        if (isshangchua()) {// 没有工程号时先上传配置
            istishishangchuan = false;
            shangchuan();
            return;
        }
        if (StringTool.getIsNull(address)) {
            jichuActivity.showToast(context, context.getString(
                    R.string.act_replace_device_address_null_warning));
            return;
        }
        // Upper-casing before the thread starts means the URL and the later controller update in
        // case 153 use the same form.
        address = address.toUpperCase();
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog,
                context.getResources().getString(R.string.str_please_wait)
                        + "...",
                0, 0);
        timelong = System.currentTimeMillis();
        // The house id is read on the calling thread. That is safe because isshangchua just
        // returned false, so fangjian is non-null with a usable id.
        final String houseid = fangjian.getHouseid();
        new Thread(new Runnable() {

            public void run() {
                String ymString = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                String userid = SharedPreferencesTool.getString(context,
                        "userid", "");
                // Query parameters are concatenated directly into the URL, and toHttp posts with
                // an empty body.
                String url = ymString + "gateway/Binding.action?" + "address=" + address
                        + "&houseid=" + houseid;
                url += "&userid=" + userid;
                // Returns the response body on HTTP 200, or null on any other status or IO
                // failure.
                String data = toHttp(url);
                // 如果返回的数据为空
                if (StringTool.getIsNull(data)) {
                    // 判断网络是否通畅
                    if (WangluoUitl.isOnline()) {
                        // 服务器访问不到
                        yanshigengxin(3,
                                context.getResources().getString(
                                        R.string.StrFuwuqiwufafangwen));
                    } else {
                        // 亲，网络打不开啊
                        yanshigengxin(3,
                                context.getResources().getString(
                                        R.string.check_your_network));
                    }
                    return;
                }
                // The raw body goes to case 153 without delay; the minimum-delay rule applies only
                // to the results that case re-posts.
                Message msg = Message.obtain();
                msg.obj = data;
                msg.what = 153;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /********************
     * 解除网关与服务器
     *************/
    public void JiebangJK() {

        if (StringTool.getIsNull(address)) {
            jichuActivity.showToast(context, context.getString(
                    R.string.act_replace_device_address_null_warning));
            return;
        }
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog,
                context.getResources().getString(R.string.str_please_wait)
                        + "...",
                0, 0);
        timelong = System.currentTimeMillis();
        final String houseid = fangjian != null ? fangjian.getHouseid() : null;
        new Thread(new Runnable() {

            public void run() {
                String ymString = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                String url = ymString + "gateway/JieBang.action?" + "address=" + address
                        + "&houseid=" + houseid;
                String data = toHttp(url);
                // 如果返回的数据为空
                if (StringTool.getIsNull(data)) {
                    // 判断网络是否通畅
                    if (WangluoUitl.isOnline()) {
                        // 服务器访问不到
                        yanshigengxin(2,
                                context.getResources().getString(
                                        R.string.StrFuwuqiwufafangwen));
                    } else {
                        // 亲，网络打不开啊
                        yanshigengxin(2,
                                context.getResources().getString(
                                        R.string.check_your_network));
                    }
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = data;
                msg.what = 152;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Delivers the result no sooner than Delay ms after timelong. With Delay 1000 and a reply
     * after 300 ms, dtime is 700 and a one-shot timer posts the message 700 ms later. A reply
     * after 1500 ms gives dtime -500, and the message is sent at once. It can be called from
     * worker threads because the message is only queued on the handler.
     */
    private void yanshigengxin(int what, String obj) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        long dtime = Delay - (System.currentTimeMillis() - timelong);
        if (dtime > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {
                    handler.sendMessage(msg);
                    timer.cancel();
                }
            }, dtime);
        } else {
            handler.sendMessage(msg);
        }
    }

    public boolean isBangdingshibai() {
        return isBangdingshibai;
    }

    public void setBangdingshibai(boolean isBangdingshibai) {
        this.isBangdingshibai = isBangdingshibai;
    }

    /**
     * Set true only when showshangchuan opens the upload prompt; case 9 reads it to decide between
     * finishing and retrying the bind.
     */
    private boolean istishishangchuan = false;

    /**
     * Offers an upload for the room of the default project. Without a default project, or with no
     * room id selected, it shows a toast and finishes only when isBangdingshibai is true. The room
     * id is parsed with Integer.valueOf, so it must be numeric.
     */
    private void showshangchuan() {
        istishishangchuan = false;
        xiangmu xi = new XiangmuManager().select_ByDefault();
        if (xi == null) {
            jichuActivity.showToast(context, context.getResources()
                    .getString(R.string.mei_xiangmu));
            if (isBangdingshibai && toBingdingListener != null) {
                toBingdingListener.toactfinish();
            }
        } else if (!commonTool.getIsNull(xi.getFangjianid())) {
            fangjian finalfang = fangjianManager
                    .select_entity(Integer.valueOf(xi.getFangjianid()));
            istishishangchuan = true;
            showd(finalfang);
        } else {
            jichuActivity.showToast(context, context.getResources()
                    .getString(R.string.mei_xuanze));
            if (isBangdingshibai && toBingdingListener != null) {
                toBingdingListener.toactfinish();
            }
        }
    }

    /**
     * Callback to the hosting screen: getdata receives the bound address and 0 after a successful
     * bind, and toactfinish ends each completed flow.
     */
    public interface ToBingdingListener {
        public void toactfinish();

        public void getdata(Object obj, int banzhi);
    }

    /**
     * Notified with the address after an unbind succeeds and a stored PEIZHI_Address was applied
     * to the controller.
     */
    public interface JiebangListenr {
        public void Jiebang(String address);
    }

    /***************************************
     * 提示是否上传公共
     *************************************/
    private void showd(fangjian finalfang) {
        final fangjian f = finalfang;
        final ShowView ShowView = new ShowView(context);
        tianjiachangyong_dialog_view tianjiadialog = new tianjiachangyong_dialog_view(context,
                context.getResources().getString(R.string.ui_tishi_xiugai_wangguan_shangchuan),
                5);
        tianjiadialog.setanniu(context.getResources().getString(
                R.string.act_main_upload),
                context.getResources().getString(R.string.quxiao));
        tianjiadialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                if (toBingdingListener != null) {
                    toBingdingListener.toactfinish();
                }
            }

            @Override
            public void queding() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                String ymString = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                MYhttptools yhttptools = new MYhttptools(context,
                        ymString + "file/upconfig.action");
                try {
                    yhttptools.setUploadSucsessListener(BangdingUtil.this);
                    yhttptools.setErrorListener(BangdingUtil.this);
                    yhttptools.shangchuan(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ShowView.showDialog(tianjiadialog, false);
    }

    /**
     * Shows the server message with only the confirm button visible; either button dismisses the
     * dialog if it is showing and finishes when isBangdingshibai is true.
     */
    private void errorTishi(String s) {
        final ShowView ShowView = new ShowView(context);
        final tianjiachangyong_dialog_view tianjiadialog = new tianjiachangyong_dialog_view(context,
                s + "", 6);
        tianjiadialog.setgone_quxiao();
        tianjiadialog
                .setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
                    @Override
                    public void quxiao() {
                        if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
                            ShowView.dlg.dismiss();
                        }
                        if (isBangdingshibai && toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                    }

                    @Override
                    public void queding() {
                        if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
                            ShowView.dlg.dismiss();
                        }
                        if (isBangdingshibai && toBingdingListener != null) {
                            toBingdingListener.toactfinish();
                        }
                    }
                });
        ShowView.showDialog(tianjiadialog);
    }

    /**
     * May be called off the main thread, so it only packs the text and error type into a 2425
     * message for the handler.
     */
    @Override
    public void Error(Object obj, int t) {
        String error = (String) obj;
        Message msg = Message.obtain();
        msg.what = 2425;
        msg.arg1 = t;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public void uploadSucsess(fangjian entity) {
        // 更新备份的数据库
        new HuiFuFile_Util(context).beifen(false);
        fangjian = new QieHuan_Util(context).GET_F();
        if (fangjian != null) {
            fangjian.setFlag(0);
            fangjianManager.UpdateFangjian(fangjian);// 清空上传标识
        }
        handler.sendEmptyMessage(9);
    }

    public void setJiebangListenr(JiebangListenr jiebangListenr) {
        this.jiebangListenr = jiebangListenr;
    }

    // 设置监听器
    public void setToBingdingListener(ToBingdingListener bingdingListener) {
        this.toBingdingListener = bingdingListener;
    }

    /**
     * Blocking POST with 20 s connect and read timeouts, so it must run off the main thread. On
     * status 200 the body is read in 1024-byte chunks and decoded with the platform default
     * charset. On any other status, a MalformedURLException or an IOException, stringBuffer stays
     * or becomes null and null is returned. The finally block disconnects on every path, including
     * the early return.
     */
    private String toHttp(String urlstr) {
        String data = "";
        HttpURLConnection connection = null;
        StringBuffer stringBuffer = null;
        try {
            URL url = new URL(urlstr);
            YT.L(urlstr);
            // 设置
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // 得到输出流
            DataOutputStream outputStream = new DataOutputStream(
                    connection.getOutputStream());
            // 输出完成后刷新并关闭流
            outputStream.flush();
            outputStream.close(); // 重要且易忽略步骤 (关闭流,切记!)
            // 连接
            connection.connect();
            // 接收
            int responseCode = connection.getResponseCode();

            Log.e("yuancheng", responseCode + "");
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                int length;
                byte[] buffer = new byte[1024];
                stringBuffer = new StringBuffer();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((length = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, length);
                }
                stringBuffer.append(bytes.toString());
                if (!commonTool.getIsNull(stringBuffer.toString()))
                    Log.e("yuancheng", stringBuffer.toString() + "");
                return stringBuffer.toString();
            }
            Log.e("yuancheng", connection.getResponseMessage() + "===" + responseCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YT.L("MalformedURLException");
        } catch (IOException e) {
            e.printStackTrace();
            stringBuffer = null;
            YT.L("IOException");
        } finally {
            YT.L("disconnect");
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (stringBuffer == null) {
            return null;
        }
        data = stringBuffer.toString();
        return data;
    }

    /**
     * Holds the 5 s timeout started by setendtoConMode; case 409 cancels it.
     */
    private Timer mytimer;

    /**
     * Checks the first ConModelEntity of model type 1 to decide whether to ask before continuing.
     * For a bind, it asks when that entity's spare1 is "2", or when a non-empty address differs
     * from the entity's gateway. For an unbind, any such entity triggers the question. Without a
     * question the flow goes to the upload prompt. If changchuanflag is false, only an unbind
     * finishes.
     */
    private void KongzhiMoshi(final boolean isbangding, final String address) {
        final ControlModelManager modelManager = new ControlModelManager();
        List<ConModelEntity> list = modelManager.GetAllConModelEntitysBy(1);
        ConModelEntity entity = null;
        if (list != null && list.size() > 0) {
            entity = list.get(0);
        }
        boolean istishi = false;
        if (isbangding) {// 切换网关
            if (entity != null
                    && ("2".equalsIgnoreCase(entity.getSpare1())
                    || (!StringTool.getIsNull(address) && !address.equalsIgnoreCase(entity.getGateway())))) {
                istishi = true;
            }
        } else {// 解除绑定
            if (entity != null) {
                istishi = true;
            }
        }

        if (!istishi) {
            if (changchuanflag)
                showshangchuan();
            else {
                if (!isbangding) {
                    if (toBingdingListener != null)
                        toBingdingListener.toactfinish();
                }
            }
            return;
        }

        final ShowDialog showDialog = new ShowDialog(context);
        String string = context.getResources().getString(
                R.string.StrWurenmoshiTishi);
        String string3 = null;
        if (isbangding)
            string3 = context.getResources().getString(R.string.StrWurenmoshiTishi);
        else
            string3 = string;
        tianjiachangyong_dialog_view tianjiadialog = new tianjiachangyong_dialog_view(
                context, string3, 5);
        // Cancel follows the same branch as the no-question path; confirm starts setendtoConMode
        // with the same model manager and address.
        tianjiadialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
                if (changchuanflag)
                    showshangchuan();
                else {
                    if (!isbangding) {
                        if (toBingdingListener != null)
                            toBingdingListener.toactfinish();
                    }
                }
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                setendtoConMode(modelManager, address, isbangding);
            }
        });
        showDialog.setView(tianjiadialog);
    }

    /**
     * Shows progress and starts a one-shot 5 s timer that posts 407, with arg1 1 for a bind so
     * case 407 will not finish the screen. For an unbind, all type-1 model entities are deleted at
     * once, before the timeout fires.
     */
    private void setendtoConMode(ControlModelManager modelManager,
                                 final String address, final boolean isbangding) {
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog,
                context.getResources().getString(R.string.str_please_wait)
                        + "...",
                0, 0);
        mytimer = new Timer();
        mytimer.schedule(new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 407;
                msg.obj = address;
                msg.arg1 = isbangding ? 1 : 0;
                handler.sendMessage(msg);
            }
        }, 5000);
        if (!isbangding)// 解除绑定，则删除阻止模式
            modelManager.delete_entityBymodelType(1);
    }

    /**
     * Marks the XinzengHuilu flag "T" while the push prompt runs and resets it to "F" when the
     * push reports completion. The flow then goes to the upload prompt or finishes, depending on
     * changchuanflag.
     */
    private void fuPeizhiTuisong() {
        qingkongFlag();
        ConfigManager.UpdateXinzengHuiluFlag("T");
        SCNConfigNewUtil.tishiTuisongFuPeizhi(context,
                new TuisongFupeizhiListener() {
                    @Override
                    public void tuisongWancheng(Object o) {
                        DebugLog.E_Z("tuisongWancheng===" + changchuanflag);
                        ConfigManager.UpdateXinzengHuiluFlag("F");
                        if (changchuanflag)
                            showshangchuan();
                        else {
                            if (toBingdingListener != null)
                                toBingdingListener.toactfinish();
                        }
                    }
                });

    }

    /**
     * Resets the stored XinzengHuilu flag to "F" and empties the saved WIFI and server data in
     * ConfigManager; case 2 calls this after every unbind result it handles.
     */
    private void qingkongFlag() {
        ConfigManager.UpdateXinzengHuiluFlag("F");
        ConfigManager.UpdateWIFIdata("");
        ConfigManager.UpdateServerdata("");
    }
}
