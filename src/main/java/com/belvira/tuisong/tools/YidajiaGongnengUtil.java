/*
 * Wraps the gateway and speaker workflows that run against a remote configuration server through
 * one Volley queue. It downloads the speakers of the current house and syncs them into the local
 * speaker-zone table, binds or unbinds the gateway through BangdingUtil, and binds or unbinds
 * speakers to zones. It also sends a "hujiao" request to the gateway and then polls receiveMsg for
 * the gateway's answer, and measures round-trip latency. Results from network callbacks and timers
 * are routed into one Handler, which reports them to the registered listeners and dialogs. The
 * flows share one progress dialog, the start time timelong, the base URL UrlType and the flags
 * ischaxun8 and ispingbaidu, so running two flows at once makes them overwrite each other's state.
 */
package com.belvira.tuisong.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MeThread;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.uifangjian.FangjianActivity;
import com.belvira.tuisong.uijikong.entity.DialogEntity;
import com.belvira.tuisong.uixiaoduyinxiang.util.YinxiangXuniShebeiUtil;
import com.belvira.tuisong.view.ServerBiemingView;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build and use this object on a thread that has a Looper, normally the main thread, because the
 * handler field is created with the one-argument Handler constructor, which binds to the
 * constructing thread's Looper.
 */
public class YidajiaGongnengUtil {

    /**
     * The field is replaced by a fresh instance every time isErrorHouseid() runs, and later calls
     * to GET_F() use that replacement.
     */
    private QieHuan_Util QieHuan_Util;
    private Context context;
    /**
     * One Volley queue serves every request made here. By default Volley delivers the listener
     * callbacks on the main thread.
     */
    private RequestQueue mRequestQueue;
    /**
     * The flows share this one dialog. Each flow may replace it, and every later dismiss() acts on
     * whichever instance was stored last.
     */
    private MYProgrssDialog progressDialog;
    private FangjianManager fangjianManager;
    private ControllerManager controllerManager;
    private YinxiangFenquService yinxiangFenquService;
    private YinxiangFenquItemService yinxiangFenquItemService;
    /**
     * Read by bangdingJK and by HujiaoJS(int). It is set by setNewaddr or by the bind dialog in
     * genghuanWangguan, so it must be set before queding(0) is confirmed.
     */
    private String newaddr;//新网关地址
    private BangdingUtil bangdingUtil;
    /**
     * Holds the speaker serial from the last bind response. Handler case 3 passes it on to
     * yinxiangListener.
     */
    private String myinxiangcode;
    private YinxiangListener yinxiangListener;
    private ChaxunQuyuYinxiangListener chaxunQuyuYinxiangListener;
    public void setNewaddr(String newaddr) {
        this.newaddr = newaddr;
    }

    public YidajiaGongnengUtil(Context context) {
        this.context=context;
        mRequestQueue = Volley.newRequestQueue(context);
        QieHuan_Util = new QieHuan_Util(context);
        fangjianManager = new FangjianManager();
        controllerManager = new ControllerManager();
        bangdingUtil = new BangdingUtil(context);
        yinxiangFenquService = new YinxiangFenquService();
        yinxiangFenquItemService = new YinxiangFenquItemService();
    }

    //查询
    public void chaxunJK(){
        // When there is no current house, the saved "PEIZHI_Address" preference is written into
        // the default controller and the listener gets code -1 with a null entity, without any
        // request being sent.
        fangjian fangjian = QieHuan_Util.GET_F();
        if (fangjian == null || fangjian.getHouseid()==null){
            String addr = SharedPreferencesTool.getString(context, "PEIZHI_Address", "");
            Controller controller = controllerManager.GetDefaultController();
            controller.setAddress(addr);
            controllerManager.UpdateController(controller);
            if (chaxunQuyuYinxiangListener != null) {
                chaxunQuyuYinxiangListener.ChaxunQuyuYinxiang(-1,null);
            }
            return;
        }
        timelong=System.currentTimeMillis();
        String houseid  =  fangjian.getHouseid();

        String fuwuqiurl = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        //查询关联音响信息
        final String url1 = fuwuqiurl+"speaker/queryGatewaySpeaker.action?houseid="+houseid;
        // Zone query for the house captured here. The callback compares later against this
        // houseid, not against whatever house is current then.
        final String url = fuwuqiurl+"speaker/querySpeakerbyArea.action?houseid="+houseid;
        DebugLog.E_Z( ConfigManager.GetFuwuqiFlag()+"url=="+url);
        // A body-less GET. On a code 0 response the callback fills a ChuaxunEntity, rewrites the
        // local zone table and finally reports to chaxunQuyuYinxiangListener.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.E_Z("====="+response.toString());
                        try {
                            int code = response.getInt("code");
                            ChuaxunEntity entity = new ChuaxunEntity();
                            entity.code = code;
                            // With a non-zero code the entity carries only the code. No table
                            // changes happen, and the listener still receives the code and the
                            // entity.
                            if (code == 0) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                entity.message = response.getString("message");
                                if (jsonObject != null) {
                                    // The gateway address from the server is written into the
                                    // default controller only if the user is still on the same
                                    // house, and only when it differs from the stored one. This
                                    // avoids a database write on every query.
                                    if (!jsonObject.isNull("addr")) {
                                        String s = jsonObject.getString("addr");
                                        entity.addr = s;
                                        try {
                                            fangjian fangjian = QieHuan_Util.GET_F();
                                            if (fangjian != null) {
                                                if (houseid!=null) {
                                                    if (houseid.equals(fangjian.getHouseid())) {
                                                        Controller controller = controllerManager.GetDefaultController();
                                                        if (!controller.getAddress().equals(s)) {
                                                            controller.setAddress(s);
                                                            controllerManager.UpdateController(controller);
                                                        }
                                                    }
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    List<YinxiangFenquEntity> yinxiangFenquEntities = yinxiangFenquService.GetAllYinxiangFenquEntity();

                                    // Collects every equipmentname in the response. After the
                                    // loop, any local zone whose equipment is not in this list has
                                    // its equipment cleared.
                                    List<String> equipments = new ArrayList<String>();
                                    // The server answers in one of two shapes: a "speaker" array
                                    // with one object per speaker, or the speaker fields placed
                                    // directly on "data".
                                    if (!jsonObject.isNull("speaker")) {
                                        JSONArray ja = jsonObject.getJSONArray("speaker");
                                        if (ja != null){
                                            // The entity fields are overwritten for each array
                                            // element, so after the loop the entity describes the
                                            // last speaker in the array.
                                            for (int a = 0; a < ja.length(); a++) {
                                                // When "equipmentid" or "equipmentname" is missing,
                                                // the defaults 0 and null are what get stored in the
                                                // zone row below.
                                                int equipmentid = 0;
                                                String equipment = null;
                                                JSONObject obj = ja.getJSONObject(a);
                                                if (!obj.isNull("equipmentid")) {
                                                    equipmentid = obj.getInt("equipmentid");
                                                    entity.equipmentid = equipmentid;
                                                }
                                                if (!obj.isNull("equipmentname")) {
                                                    equipment = obj.getString("equipmentname");
                                                    entity.equipmentname = equipment;
                                                    equipments.add(equipment);
                                                }
                                                if (!obj.isNull("pubScene")) {
                                                    entity.pubScene = obj.getInt("pubScene");
                                                }
                                                if (!obj.isNull("speakertype")) {
                                                    entity.speakertype = obj.getInt("speakertype");
                                                }
                                                if (!obj.isNull("equipmentmac")) {
                                                    entity.equipmentmac = obj.getString("equipmentmac");
                                                }

                                                //areaid
                                                if (!obj.isNull("areaid")) {
                                                    String areaid = obj.getString("areaid");
                                                    int currentareaid =0;
                                                    if (!StringTool.getIsNull(areaid) && areaid.contains("-")){
                                                        String[] split = areaid.split("-");
                                                        if (split.length > 1) {
                                                            currentareaid = Integer.parseInt(split[1]);
                                                        }
                                                    }
                                                    entity.areaid = currentareaid;
                                                    try {
                                                        YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(currentareaid);
                                                        // A zone id of 0 is taken as "no such zone row". An
                                                        // existing row gets the speaker name, the id as text
                                                        // in spare1 and, when a MAC is present,
                                                        // "<speakertype>-<mac>" in spare2 (for example type
                                                        // 2 and MAC "AB12" give "2-AB12").
                                                        if (yinxiangFenquEntity.getFenquId() != 0) {
                                                            yinxiangFenquEntity.setEquipment(equipment);
                                                            yinxiangFenquEntity.setSpare1(equipmentid+"");
                                                            if (!StringTool.getIsNull(entity.equipmentmac)) {
                                                                yinxiangFenquEntity.setSpare2(entity.speakertype +"-"+ entity.equipmentmac);
                                                            }
                                                            yinxiangFenquService.UpdateYinxiangFenquEntity(yinxiangFenquEntity);
                                                        }else{
                                                            // Missing zones are created locally with the default
                                                            // name "分区" followed by the equipment id, using the
                                                            // parsed zone number as the zone id.
                                                            YinxiangFenquEntity fenquEntity = new YinxiangFenquEntity();

                                                            fenquEntity.setEquipment(equipment);
                                                            fenquEntity.setSpare1(equipmentid+"");
                                                            fenquEntity.setName("分区"+equipmentid);
                                                            if (!StringTool.getIsNull(entity.equipmentmac)) {
                                                                fenquEntity.setSpare2(entity.speakertype +"-"+ entity.equipmentmac);
                                                            }
                                                            fenquEntity.setFenquId(currentareaid);
                                                            yinxiangFenquService.AddYinxiangFenquEntity(fenquEntity);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // A speaker without an areaid is detached locally:
                                                    // the zone currently holding that equipment name
                                                    // keeps its row but loses its equipment.
                                                    YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(equipment);
                                                    if (yinxiangFenquEntity.getFenquId() != 0) {
                                                        yinxiangFenquEntity.setEquipment("");
                                                        yinxiangFenquService.UpdateYinxiangFenquEntity(yinxiangFenquEntity);
                                                    }
                                                }

                                            }
                                        }
                                    } else {

                                        // Single-object shape: only the entity is filled, and no
                                        // name is added to equipments. The pruning loop below
                                        // therefore clears the equipment of every local zone.
                                        if (!jsonObject.isNull("equipmentid")) {
                                            int equipmentid = jsonObject.getInt("equipmentid");
                                            entity.equipmentid = equipmentid;
                                        }
                                        if (!jsonObject.isNull("equipmentname")) {
                                            String equipment = jsonObject.getString("equipmentname");
                                            entity.equipmentname = equipment;
                                        }

                                        if (!jsonObject.isNull("pubScene")) {
                                            entity.pubScene = jsonObject.getInt("pubScene");
                                        }
                                    }

                                    // The table is reloaded because the loop above may have added
                                    // or updated rows.
                                    yinxiangFenquEntities = yinxiangFenquService.GetAllYinxiangFenquEntity();
                                    for (int i = 0; i < yinxiangFenquEntities.size(); i++) {

                                        YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquEntities.get(i);
                                        if (!StringTool.getIsNull(yinxiangFenquEntity.getEquipment())) {
                                            boolean isClear = true;
                                            for (int i1 = 0; i1 < equipments.size(); i1++) {
                                                // The match ignores case, so a zone stored as "abc"
                                                // survives when the server reports "ABC".
                                                if (yinxiangFenquEntity.getEquipment().equalsIgnoreCase(equipments.get(i1))) {
                                                    isClear = false;
                                                    break;
                                                }
                                            }
                                            if (isClear) {
                                                yinxiangFenquEntity.setEquipment("");
                                                yinxiangFenquService.UpdateYinxiangFenquEntity(yinxiangFenquEntity);
                                            }
                                        }
                                    }

                                }
                            }
                            // Reached for every parsed response, whatever its code. The listener
                            // gets the server code and the entity.
                            if (chaxunQuyuYinxiangListener != null) {
                                chaxunQuyuYinxiangListener.ChaxunQuyuYinxiang(code,entity);
                            }

                        } catch (JSONException e) {
                            // A malformed response is reported as code -1 with a null entity, the
                            // same as a network failure.
                            e.printStackTrace();
                            if (chaxunQuyuYinxiangListener != null) {
                                chaxunQuyuYinxiangListener.ChaxunQuyuYinxiang(-1,null);
                            }
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failure: code -1 and a null entity, so listeners cannot tell it apart
                // from the "no house" case.
                if (chaxunQuyuYinxiangListener != null) {
                    chaxunQuyuYinxiangListener.ChaxunQuyuYinxiang(-1,null);
                }
            }
        });
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Asks the user to confirm before acting. A type of 0 confirms binding the gateway at newaddr;
     * any other value confirms unbinding the current one.
     */
    public void queding(final int type){
        final ShowView showView = new ShowView(context);
        tianjiachangyong_dialog_view tianjiachang = null;
        if (type == 0){
            tianjiachang = new tianjiachangyong_dialog_view(context, context.getResources().getString(R.string.ui_bangdingwangguan_tishi), 5);
        }else{
            tianjiachang = new tianjiachangyong_dialog_view(context, context.getResources().getString(R.string.ui_jiebangwangguan_tishi), 6);
        }
        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                // The dialog is closed before the work starts, because bangdingJK and Jiebang can
                // open dialogs and toasts of their own.
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (type == 0){
                    bangdingJK();
                }else{
                    Jiebang();
                }

            }
            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                   showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(tianjiachang);
    }

    //解绑
    public void Jiebang(){
        fangjian fangjian = QieHuan_Util.GET_F();
        // An empty house id or "0" counts as "configuration not uploaded". The user gets a toast
        // and nothing is sent to the server.
        if (fangjian==null || fangjian.getHouseid()==null || "".equalsIgnoreCase(fangjian.getHouseid()) || "0".equalsIgnoreCase(fangjian.getHouseid())){
            Context appContext = context;
            Mytoast.show2(appContext,appContext.getResources().getString(R.string.ui_kongzhiquyu_weishangchuan_shangchuan));
            return;
        }

        JiebangJK();
    }

    //绑定到户家
    private void bangdingJK(){
        // The current default controller address is compared with the requested one. Rebinding to
        // the same gateway, compared without regard to case, is refused with a toast.
        String address1 = controllerManager.GetDefaultController().getAddress();
        String newaddr = this.newaddr;
        if (!StringTool.getIsNull(newaddr) && (newaddr.equalsIgnoreCase(address1)) ){
            Context context = this.context;
            jichuActivity.showToast( context, context.getResources().getString(R.string.ui_wangguandizhi_yizhi));
            return;
        }
       // An empty or non-8-character address stops here; jianchaAddr has already shown the reason.
       if (!jianchaAddr(newaddr)){
           return;
       }
        // The constructor always creates bangdingUtil. This check only matters if the field
        // becomes null later.
        if (bangdingUtil==null) {
            bangdingUtil = new BangdingUtil(this.context);
        }

        bangdingUtil.setAddress(newaddr);
        // When BangdingUtil reports that it has finished, the listener gets code 0, type 2 and the
        // new gateway address. getdata callbacks are ignored.
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void toactfinish() {
                if (yinxiangListener != null) {
                    yinxiangListener.jiebangonPeizhiYinxiang(0,2,newaddr);
                }
            }
            @Override
            public void getdata(Object o, int i) {

            }
        });
        bangdingUtil.bangdingJK();
    }

    /**
     * The unbind listener is handed to BangdingUtil only when JiebangJK runs, so it must be set
     * before the unbind is confirmed.
     */
    public void setJiebangListenr(BangdingUtil.JiebangListenr jiebangListenr) {
        this.jiebangListenr = jiebangListenr;
    }

    private BangdingUtil.JiebangListenr jiebangListenr;
    //本地解绑
    private void JiebangJK(){
        // Unbinding always targets the address in the default controller, never newaddr.
        String address1 = controllerManager.GetDefaultController().getAddress();
        if (!jianchaAddr(address1)){
            return;
        }
        if (bangdingUtil==null) {
            bangdingUtil = new BangdingUtil(this.context);
        }
        bangdingUtil.setAddress(address1);
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void toactfinish() {
                //开始配置音响
                if (yinxiangListener != null) {
                    // Finishing an unbind is reported as code 0 and type 3, with the address that
                    // was unbound.
                    yinxiangListener.jiebangonPeizhiYinxiang(0,3,address1);
                }

            }
            @Override
            public void getdata(Object o, int i) {

            }
        });

        bangdingUtil.setJiebangListenr(jiebangListenr);
        bangdingUtil.JiebangJK();
    }

    /**
     * longtime is stamped when a hujiao response arrives while ischaxun8 is set, otherwise
     * wuyingzilongtime is. getmessage subtracts one of them from the current time to report the
     * elapsed milliseconds.
     */
    private long longtime = 0,wuyingzilongtime = 0;
    public void HujiaoJS(){
        // Defaults to server type 1, which makes sendHujiao and getmessage use the alternative
        // base URL and action.
        HujiaoJS(1);
    }
    public void HujiaoJS(int fuwuqitype) {
        // hujiaoFlag stays set for later sendHujiao and getmessage calls, including the latency
        // flow, until another HujiaoJS(int) call changes it.
        hujiaoFlag = fuwuqitype;
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait)+"...", 0, 0);
        String netstr = newaddr;
        // A pending newaddr wins. Otherwise the stored controller address is used, but only when
        // it has exactly 8 characters.
        if (StringTool.getIsNull(netstr)){
            Controller controller = controllerManager.GetDefaultController();
            if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length()==8){
                netstr = controller.getAddress();
            }
        }

        // The dialog was shown before validation, so it has to be dismissed on this early exit.
        if (!jianchaAddr(netstr)){
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        // These flags make getmessage treat the poll result as a plain gateway call: one result
        // dialog, with no latency lines.
        ischaxun8 = true;
        ispingbaidu = false;

        sendHujiao(netstr);

    }

    /**
     * Returns true only for a non-empty address of exactly 8 characters. For example "1234567"
     * shows the invalid-address toast and returns false.
     */
    private boolean jianchaAddr(String netstr) {
        if (StringTool.getIsNull(netstr)){
            jichuActivity.showToast(context, context.getResources().getString(R.string.act_replace_device_address_null_warning));
            return false;
        }

        if (netstr.length() != 8){
            jichuActivity.showToast(context, context.getResources().getString(R.string.act_replace_device_address_invalid_warning));
            return false;
        }

        return true;
    }

    /**
     * A value of 1 switches the hujiao and receiveMsg requests to the alternative base URL. Any
     * other value uses the URL from TiaoshiFuwuqiUtil.SetBitURL.
     */
    private int hujiaoFlag = 0;
    public void sendHujiao(final String address) {
        // The public entry is always a first attempt (type 0), which allows one token refresh on
        // code 15.
        sendHujiao(address,0);
    }

    private void sendHujiao(final String address,final int type) {
        // The first 8 hex characters of a random UUID. The same uId is sent here and in every
        // receiveMsg poll, so the server can match the gateway's answer to this call.
        final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        final String tokenstr = SharedPreferencesTool.getString(context, "Controltoken", "");
        String token = "";
        // The token parameter is added only when a "Controltoken" preference exists.
        if (!StringTool.getIsNull(tokenstr)){
            token  = "&token=" +tokenstr;
        }
        // The first assignment is overwritten at once. The effective base is SetBitURL's result,
        // or the fixed alternative base with its own action when hujiaoFlag is 1.
        UrlType = "http://api.vendor.example/ControlServer/";
        UrlType = TiaoshiFuwuqiUtil.SetBitURL(context);
        String ACTION= "gateway/hujiao.action";
        if (hujiaoFlag==1){
            UrlType = "http://www.vendor.example/Ean/";
            ACTION= "admin/link/hujiao.action";
        }
        DebugLog.E_Z("--url-" + UrlType+ACTION+ "?address=" + address + "&uId=" + uid);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, UrlType+ACTION+ "?address=" + address + "&uId=" + uid+token,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The timestamp is taken when the call is acknowledged, not when it is sent, so
                // the later "total time" counts only the polling phase.
                if (ischaxun8) {
                    longtime = System.currentTimeMillis();
                }else{
                    wuyingzilongtime = System.currentTimeMillis();
                }
                YT.L("=====" + response.toString());
                try {
                    int code = response.getInt("code");
                    // Code 0 starts polling at attempt 0. Code 15 on the first attempt fetches a
                    // new token and retries once with type 1. On the retry, code 15 falls through
                    // to the toast with the server's message.
                    if (code == 0) {
                        getmessage(uid, 0);
                    } else if (code == 15 && type == 0){
                        //token错误，重新获取token
                       getControlToken(address);
                    } else {
                        if (progressDialog != null ) {
                            progressDialog.dismiss();
                        }
                        jichuActivity.showToast(context, "" + response.getString("message"));
                    }
                } catch (JSONException e) {
                    // An unparseable response dismisses the dialog and is handled as a network
                    // failure.
                    e.printStackTrace();
                    if (progressDialog != null ) {
                        progressDialog.dismiss();
                    }
                    WangluoUitl.wangluoYichang(context,handler);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                YT.L("出错了。。。。。" + arg0.getMessage());
                WangluoUitl.wangluoYichang(context,handler);
            }
        });
        mRequestQueue.add(jsObjRequest);
    }

    private void getControlToken(final String addr) {
        // Builds the token request the way the JsonRequestBase and MeThread helpers expect, keyed
        // by the request id and a random uuid.
        JsonRequestBase jsonRequestBase = new JsonRequestBase(1001, 1, "null");
        MeThread getServerThread = new MeThread();
        getServerThread.setUuid(UUID.randomUUID() + "");
        getServerThread.setMapkey(jsonRequestBase.getRequest_id());
        getServerThread.setJsonData(jsonRequestBase);
        // The token passed to the callback is not used. The retry rebuilds its query from the
        // stored "Controltoken" preference.
        getServerThread.setTokenListener(new MeThread.getControlTokenListener() {
            @Override
            public void getToken(String token) {
                sendHujiao(addr,1);
            }
        });
        getServerThread.start();
    }

    /**
     * The minimum time in milliseconds that a progress dialog stays up. Responses that arrive
     * sooner are held back for the rest of this time; for example a reply after 300 ms is
     * delivered 700 ms later.
     */
    private long Delay =1000L;
    /**
     * The start time for the Delay padding and for the latency measurement. Each flow restarts it,
     * so overlapping flows get wrong delays.
     */
    private long timelong;
    /**
     * Messages handled: 2441 shows msg.obj as a toast, 2 reports a network failure, 3 a speaker
     * bind result, 4 a speaker unbind result, 5 a latency result and 6 a bind queued after an
     * unbind. Returning false lets the default handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2441:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    jichuActivity.showToast(context, String.valueOf(msg.obj));
                    break;

                case 2:
                    WangluoUitl.wangluoYichang(context, handler);
                    break;
                case 3:
                    // The response object already carries "fenquid", added in BangdingYinxiang. If
                    // that value was null, org.json removes the key, so fenquid stays "0".
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        int code = obj.getInt("code");
                        String message = obj.getString("message");
                        String fenquid = "0";
                        if (!obj.isNull("fenquid")) {
                             fenquid = obj.getString("fenquid");
                        }

                        if (yinxiangListener != null) {
                            // The listener sees the server code with type 0 and the serial saved
                            // by the bind response.
                            yinxiangListener.jiebangonPeizhiYinxiang(code,0,myinxiangcode);
                        }
                        Mytoast.show2(context, message);

                        // Only a successful bind adds a virtual device for the zone. The zone text
                        // must be numeric here, or parseInt throws.
                        if (code==0){
                            //绑定成功
                            YinxiangXuniShebeiUtil.AddXuniShebei(Integer.parseInt(fenquid),0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed even when the JSON cannot be read.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    break;
                case 4:
                    JSONObject obj4 = (JSONObject) msg.obj;
                    try {
                        int code = obj4.getInt("code");
                        String fenquid = "0";
                        if (!obj4.isNull("fenquid")) {
                             fenquid = obj4.getString("fenquid");
                        }
                        if (yinxiangListener != null) {
                            // Unbind results use type 1 and no serial.
                            yinxiangListener.jiebangonPeizhiYinxiang(code,1,null);
                        }
                        if (code==0){
                            //删除子设备
                            YinxiangXuniShebeiUtil.RemoveXuniShebei(Integer.parseInt(fenquid));
                        }
                        Mytoast.show2(context, "" + obj4.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 5:
                    JSONObject obj5 = (JSONObject) msg.obj;
                    boolean haswuying = false;
                    boolean jixuChaxun = false;
                    Controller controller = controllerManager.GetDefaultController();
                    // A gateway counts as present when the default controller has an 8-character
                    // address. That decides whether the latency test also calls the gateway.
                    if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length()==8){
                        haswuying = true;
                    }
                    try {
                        int code = obj5.getInt("code");
                        // Only code 1 is a latency answer. "data" holds the server's own delay in
                        // ms, and msg.arg1 holds the app's full round trip. For example arg1 450
                        // and data 300 give 150 ms between app and server, and 300 ms on the
                        // server side.
                        if (code == 1) {
                            int serverDelay = obj5.getInt("data");
                            String s = "";
                            String s2 = "";
                            if (YuyanUtil.GetIsZhong(context)){
                                s = "APP与服务器的通讯耗时 "+Math.abs(msg.arg1-serverDelay)+" ms";
                                s2 = "配置服务器与百度云服务器通讯耗时 "+serverDelay+" ms";
                            }else{
                                s = "Communication time between app and server "+Math.abs(msg.arg1-serverDelay)+" ms";
                                s2 = "Communication time between server and Baidu cloud server "+serverDelay+" ms";
                            }
                            // With a gateway, both lines are kept in stringList and a gateway call
                            // follows. getmessage then shows them together with a third line.
                            if (haswuying){//有网关时继续查询
                                stringList[0] = s;
                                stringList[1] = s2;
                                jixuChaxun = true;
                                HujiaoJS(controller.getAddress());
                            }else{//无网关直接返回数据
                                // Without a gateway, the two lines are shown at once.
                                String[] strings = {s, s2};
                                showTishilists(strings);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // The dialog stays open only when the gateway call continues the flow,
                        // because HujiaoJS(String) reuses it and changes its text.
                        if (!jixuChaxun) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    break;

                case 6:
                    // Unpacks the entity built by JiebangAndBangding. The speaker type travels as
                    // text in the flag field and must parse as an int.
                    YinxiangFenquEntity entity = (YinxiangFenquEntity) msg.obj;
                    String code = entity.getEquipment();
                    int state = entity.getState();
                    String fenquid = String.valueOf(entity.getFenquId());
                    int yinxiangType = Integer.parseInt(entity.getFlag());
                    BangdingYinxiang(code,state,fenquid,yinxiangType);

                    break;
            }
            return false;
        }

    });

    public void tianjiaYinxiang(Activity activity){
        // No zone and equipment id -1 give a plain bind (type 0) once the dialog is confirmed.
        tianjiaYinxiang(activity,null,-1);
    }
    public void tianjiaYinxiang(final Activity activity,final String fenquid,final int equipmenid) {

        // Stops with a toast when isErrorHouseid() returns false, that is, when the current house
        // has no usable id.
        if (!isErrorHouseid()) {
            Mytoast.show(context, context.getString(R.string.StrShangchuanpeizhitishi));
            return;
        }

        final ShowView showView = new ShowView(activity);
        final ServerBiemingView serverBiemingView = new ServerBiemingView(activity);
        serverBiemingView.setYinxiang();
        // When a zone id is given, the zone field of the dialog is hidden.
        if (!StringTool.getIsNull(fenquid)){
            serverBiemingView.gonefenquTV();
        }
        serverBiemingView.setSetWangguanListener(new ServerBiemingView.SetWangguanListener() {
            @Override
            public void SetWangguan(int type, Object object) {
                if (type == 2) {//设置
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                    // In this dialog entity, message is the speaker serial, code is the state
                    // passed on as pubScene, and data is the speaker type.
                    DialogEntity DialogEntity = (DialogEntity) object;
                    // Duplicate check, made only when a zone is given: a serial that already sits
                    // in a zone with a non-zero id is refused.
                    if (fenquid != null){
                        YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(DialogEntity.getMessage());
                        if (yinxiangFenquEntity != null && yinxiangFenquEntity.getFenquId()!=0) {
                            Mytoast.show(context,"对不起，该音箱序列id已经添加到当前控制中,您不需要重复添加");
                            return;
                        }
                    }

                    int yinxiangtype = (int)DialogEntity.getData();
                    // An equipment id of -1 selects a plain bind (type 0). Any other value selects
                    // type 2, which unbinds that equipment first and then binds.
                    quedingBangdingorJiebang(DialogEntity.getMessage(),DialogEntity.getCode(),equipmenid,fenquid,equipmenid==-1?0:2,yinxiangtype);


                } else if (type == -1) {//扫描
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                    DialogEntity entity = (DialogEntity) object;
                    if (entity != null){
                        // Scanning happens in a separate activity. The chosen pubScene and, when
                        // present, the speaker type are passed in extras, and the result comes
                        // back to the caller's onActivityResult with request code 6.
                        Intent intent = new Intent(context, Shezhi_SaoMiaos_Activiyt.class);
                        intent.putExtra("pubScene",entity.getCode());

                        DebugLog.E_Z("-entity.getData()--"+entity.getData());
                        if (entity.getData() != null) {
                            intent.putExtra("YinxiangType", (int)entity.getData());
                        }
                        activity.startActivityForResult(intent, 6);
                    }
                }else{
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                    // Type 3 opens the room picker with request code 0x0801. Any other type only
                    // closes the dialog.
                    if (type == 3) {//房间
                        Intent intent = new Intent(context, FangjianActivity.class);
                        activity.startActivityForResult(intent, 0x0801);
                    }
                }

            }
        });
        showView.showDialog2(serverBiemingView, false);
    }


    public boolean isErrorHouseid(){
        // Returns true only when the current house id is non-empty and not "0". A new QieHuan_Util
        // is built first, so the check reads fresh data.
        QieHuan_Util = new QieHuan_Util(context);
        fangjian fangjian = QieHuan_Util.GET_F();
        if (fangjian == null || StringTool.getIsNull(fangjian.getHouseid()) || "0".equals(fangjian.getHouseid())){
            return false;
        }
        return true;
    }

    //配置音响绑定或者解绑的确定
    public void quedingBangdingorJiebang(final String code, final int state, final int equipmenid, final String fenquid, final int type,final int yinxiangType){

        // Builds a confirmation dialog and routes the choice. Type 1 unbinds, type 2 unbinds then
        // binds, and any other value binds directly.
        final ShowView showView = new ShowView(context);
        String newfenquname = "";
        // The zone label used in the Chinese text is the zone's name in quotes, "当前房间" when the
        // name is empty, or "当前控制区域" when no zone is given. The English text always says the
        // current control area.
        if (!StringTool.getIsNull(fenquid)) {
            // fenquid must be numeric here, or parseInt throws before the dialog appears.
            int fenquidint = Integer.parseInt(fenquid);
            YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(fenquidint);
            if (StringTool.getIsNull(yinxiangFenquEntity.getName())){
                newfenquname = "当前房间";
            }else{
                newfenquname= "“"+yinxiangFenquEntity.getName()+"”";
            }
        }else{
            newfenquname= "当前控制区域";
        }

        tianjiachangyong_dialog_view tianjiachang = null;
        if (YuyanUtil.GetIsZhong(context)) {
            if (type==1) {
                tianjiachang = new tianjiachangyong_dialog_view(context, "您确定将序列号为“" + code + "”的音箱设备从"+newfenquname+"解绑吗？", 6);
            } else {
                tianjiachang = new tianjiachangyong_dialog_view(context, "您确定将序列号为“" + code + "”的音箱设备绑定到"+newfenquname+"吗？", 5);
            }
        }else{
            if (type==1) {
                tianjiachang = new tianjiachangyong_dialog_view(context, "Are you sure to unbind the speaker device with serial number "
                        + code + " from the current control area?", 6);
            } else {
                tianjiachang = new tianjiachangyong_dialog_view(context, "Are you sure that the speaker device with serial number "
                        + code +" is bound to the current control area?", 5);
            }
        }

        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                // Unlike the other dialogs in this class, dlg is not checked for null here, so the
                // dialog must have been shown.
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                if (type==1){
                    jiebangYinxiang(equipmenid,fenquid);
                }else if (type==2){//直接绑定
                    //先解绑，再绑定
                    JiebangAndBangding(code,state,fenquid,equipmenid,yinxiangType);
                } else {
                    BangdingYinxiang(code,state,fenquid,yinxiangType);
                }
            }
        });
        showView.showDialog(tianjiachang);
    }

    /**
     * Unbinds whatever is attached to the zone, then queues the bind through handler case 6. This
     * way the bind runs after this callback has returned.
     */
    private void JiebangAndBangding(final String code,final int state,final String fenquid,int equipmenid,int yinxiangType){
        try {
            fangjian fangjian = QieHuan_Util.GET_F();
            if (fangjian==null || fangjian.getHouseid() == null){
                return;
            }
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrJiebangYinxiangShebei)+"，"+ context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
            // With a zone, the area unbind action is used and areaid is "<houseid>-<fenquid>", for
            // example "100-3". Without a zone, the plain unbind action is used. equipmentid is
            // sent only when it is non-zero.
            url += !StringTool.getIsNull(fenquid) ? "speaker/JieBangArea.action" : "speaker/JieBang.action";
            url += "?houseid=" + houseid;
            if (equipmenid != 0) {
                url += "&equipmentid=" + equipmenid;
            }
            url += !StringTool.getIsNull(fenquid) ? "&areaid=" + houseid + "-" + fenquid : "";
            url += "&speakertype="+yinxiangType;
            DebugLog.E_Z("url==" + url);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int code1 = response.getInt("code");
                        if (code1 == 0) {//解绑成功后然后绑定
                            // The bind arguments are carried in a YinxiangFenquEntity, with the
                            // speaker type as text in flag. fenquid must be numeric here.
                            YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
                            yinxiangFenquEntity.setEquipment(code);
                            yinxiangFenquEntity.setState(state);
                            yinxiangFenquEntity.setFenquId(Integer.parseInt(fenquid));
                            yinxiangFenquEntity.setFlag(yinxiangType+"");
                            Message message1 = Message.obtain();
                            message1.obj = yinxiangFenquEntity;
                            message1.what = 6;
                            handler.sendMessage(message1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Failures go to handler case 2. A non-zero server code simply ends the flow,
                    // with no message.
                    handler.sendEmptyMessage(2);
                    YT.L("出错了。。。。。" + arg0.getMessage());
                }
            });
            mRequestQueue.add(jsObjRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //解绑音响
    public void jiebangYinxiang(final int equipmenid,final String fenquid) {

        try {
            fangjian fangjian = QieHuan_Util.GET_F();
            // Without a house the method returns silently, before any dialog is shown.
            if (fangjian==null || fangjian.getHouseid() == null){
                return;
            }
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrJiebangYinxiangShebei)+"，"+ context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
            String url = "";
            url += !StringTool.getIsNull(fenquid) ? "speaker/JieBangArea.action" : "speaker/JieBang.action";
            url = fuwuqiURL + url;
            url += "?houseid=" + houseid;
            if (equipmenid != 0) {
                url += "&equipmentid=" + equipmenid;
            }
            // Same URL rules as in JiebangAndBangding, but without the speakertype parameter.
            url += !StringTool.getIsNull(fenquid) ? "&areaid=" + houseid + "-" + fenquid : "";

            DebugLog.E_Z("url==" + url);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = response;
                    try {
                        // The zone id is stored on the response so that handler case 4 knows which
                        // virtual device to remove.
                        response.put("fenquid",fenquid);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Keeps the dialog up for at least Delay ms since timelong. The one-shot Timer
                    // posts the message and then cancels itself so its thread ends.
                    long delay = Delay - (System.currentTimeMillis() - timelong);
                    if (delay > 0) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendMessage(msg);
                                timer.cancel();
                            }
                        }, delay);
                    } else {
                        handler.sendMessage(msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handler.sendEmptyMessage(2);
                    YT.L("出错了。。。。。" + arg0.getMessage());
                }
            });
            mRequestQueue.add(jsObjRequest);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //绑定音响
    private void BangdingYinxiang(final String code,final int state,final String fenquid,final int yinxiangType) {

        fangjian fangjian = QieHuan_Util.GET_F();

        boolean isCancel = false;
        // When a dialog from an earlier step is still showing, only its text is changed, so the
        // user sees one continuous wait.
        boolean isLoading = progressDialog != null && progressDialog.isShowing() ? true : false; //页面是否是loading状态

        if (fangjian == null || fangjian.getHouseid()==null){
            isCancel = true;
        }
        // Serials of 50 or more characters are refused with a toast. code must not be null.
        if (code.length() >= 50){
            if (YuyanUtil.GetIsZhong(context)) {
                Mytoast.show(context,"对不起，您的音箱序列号长度过长，请检查序列号是否正确");
            }else{
                Mytoast.show(context,"Sorry, your speaker serial number is too long. Please check if it is correct");
            }
            isCancel = true;
        }

        // On cancel, a dialog left by an earlier step is closed. Nothing new has been opened yet.
        if (isCancel){
            if (isLoading) {
                if (progressDialog != null ) {
                    progressDialog.dismiss();
                }
            }
            return;
        }

        if (isLoading){
            progressDialog.setMessage(context.getResources().getString(R.string.str_please_wait)+"...");
        }else{
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        }
        timelong = System.currentTimeMillis();
        String houseid = fangjian.getHouseid();
        String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String url = fuwuqiURL;
        // With a zone, the area bind action and an areaid of "<houseid>-<fenquid>" are used;
        // otherwise the bind-to-equipment action. pubScene is sent only when
        // ConfigManager.GetFuwuqiFlag() returns 1.
        url += !StringTool.getIsNull(fenquid) ? "speaker/BindingToArea.action" : "speaker/BindingToEquipment.action";
        url += "?houseid=" + houseid;
        url += "&equipment=" + code;
        if (ConfigManager.GetFuwuqiFlag()==1) {
            url += "&pubScene=" + state;
        }
        url += !StringTool.getIsNull(fenquid) ? "&areaid=" + houseid + "-" + fenquid : "";
        url += "&speakertype="+yinxiangType;
        DebugLog.E_Z("url--" + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // The serial is saved before the delayed delivery, so handler case 3 reports the
                // serial of this response.
                myinxiangcode = code;
                DebugLog.E_Z("=====" + response.toString());
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = response;
                try {
                    response.put("fenquid",fenquid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The same Delay padding as in jiebangYinxiang. The message goes to handler case
                // 3.
                long delay = Delay - (System.currentTimeMillis() - timelong);
                if (delay > 0) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendMessage(msg);
                            timer.cancel();
                        }
                    }, delay);
                } else {
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures go to handler case 2.
                handler.sendEmptyMessage(2);
            }
        });
        mRequestQueue.add(jsObjRequest);

    }


    //更换网关
    public void genghuanWangguan(final Activity activity) {

        // With no usable house id the method returns without a message, unlike tianjiaYinxiang.
        if (!isErrorHouseid()){
            return;
        }

        Controller controller = controllerManager.GetDefaultController();
        String address = null;
        // The current gateway address is shown in the dialog only when it has exactly 8
        // characters; otherwise setbind gets null.
        if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length()== 8){
            address = controller.getAddress();
        }

        final ShowView showView = new ShowView(activity);
        final ServerBiemingView serverBiemingView = new ServerBiemingView(activity);
        serverBiemingView.setWangguan();
        serverBiemingView.setSetWangguanListener(new ServerBiemingView.SetWangguanListener() {

            @Override
            public void SetWangguan(int type, Object object) {
                if (type == 2) {
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                    String address2 = ((DialogEntity) object).getMessage();
                    // The entered address becomes newaddr, and queding(0) asks for confirmation
                    // before bangdingJK validates it and binds.
                    newaddr = address2;
                    queding(0);
                } else if (type == -1) {//扫描
                    // The scan result comes back through the caller's onActivityResult with
                    // request code 7. This dialog is left open.
                    Intent intent = new Intent(context, Shezhi_SaoMiaos_Activiyt.class);
                    activity.startActivityForResult(intent, 7);
                }else{
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                }
            }

        });
        serverBiemingView.setbind(address);
        showView.showDialog2(serverBiemingView, false);
    }

    /**
     * The base URL shared by sendHujiao and by the polling thread in getmessage, which both
     * reassign it before use.
     */
    private String UrlType = "https://api.vendor.example/ConfigureServer/";
    /**
     * pingbaidu allocates it and handler case 5 fills slots 0 and 1. getmessage adds them as the
     * first two lines of the three-line result.
     */
    private String[] stringList;

    //查询通讯耗时
    public void pingbaidu() {
        // ispingbaidu stays true until HujiaoJS(int) clears it, so the gateway call started from
        // handler case 5 reports in latency mode.
        ispingbaidu = true;
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        timelong = System.currentTimeMillis();
        stringList = new String[2];
        String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        final String tokenstr = SharedPreferencesTool.getString(context, "Controltoken", "");
        String token = "";
        String ACTION = "admin/developers/getDuTime.action";
        if (!StringTool.getIsNull(tokenstr)) {
            // The token is the first query parameter of this action, so it starts with "?" rather
            // than "&".
            token = "?token=" + tokenstr;
        }


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, fuwuqiURL+ACTION + token,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                YT.L("=====" + response.toString());
                final Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = response;
                long currentTimeMillis = System.currentTimeMillis();
                // The app's full round trip is measured from timelong. It travels in arg1 to
                // handler case 5, and the same value sets the Delay padding.
                long timelong2 =   currentTimeMillis - timelong;
                long delay = Delay - timelong2;
                try {
                    // The cast to int keeps only the low 32 bits, which is enough for any
                    // realistic number of milliseconds.
                    msg.arg1 = (int)timelong2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (delay > 0) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendMessage(msg);
                            timer.cancel();
                        }
                    }, delay);
                } else {
                    handler.sendMessage(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failures go to handler case 2.
                handler.sendEmptyMessage(2);
            }
        });
        mRequestQueue.add(jsObjRequest);


    }


    /**
     * Starts false. Both HujiaoJS overloads set it true and nothing in this class sets it false,
     * so the wuyingzilongtime branches are taken only when sendHujiao runs before any HujiaoJS
     * call.
     */
    boolean ischaxun8 = false;
    boolean ispingbaidu = false;

    /**
     * The latency flow uses this to call the gateway. If the dialog is still showing it is reused
     * with new text, which keeps the wait continuous after handler case 5. The result is always
     * true.
     */
    private boolean HujiaoJS(String address) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(context.getResources().getString(R.string.StrHuijiaoWangguan));
        } else {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        }
        ischaxun8 = true;

        sendHujiao(address);

        return true;
    }

    /**
     * Shows each string as one row of a list dialog. The dialog has no cancel button, cannot be
     * dismissed by back or outside touch, and both listener paths only close it.
     */
    private void showTishilists(String[] ss) {
        final ShowDialog showDialog = new ShowDialog(context);
        final Showlist showlist = new Showlist(context);
        List<exitm> exitms = new ArrayList<exitm>();
        for (String s:ss){
            exitm exitm = new exitm();
            exitm.name = s;
            exitm.isxianshi = false;
            exitms.add(exitm);
        }
        showlist.setList2(exitms);
        showlist.goneQuxiao();
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object obj) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

        });
        showDialog.setCancelable(false);
        showDialog.setView(showlist);
    }

    public void setChaxunQuyuYinxiangListener(ChaxunQuyuYinxiangListener chaxunQuyuYinxiangListener) {
        this.chaxunQuyuYinxiangListener = chaxunQuyuYinxiangListener;
    }

    public void setYinxiangListener(YinxiangListener yinxiangListener) {
        this.yinxiangListener = yinxiangListener;
    }

    /**
     * code is the server code. -1 means no house, a network failure or an unreadable response;
     * then the entity is null.
     */
    public interface ChaxunQuyuYinxiangListener{
        void ChaxunQuyuYinxiang(int code, ChuaxunEntity chuaxunEntity);
    }

    public interface YinxiangListener{
        /**
         * type 0 is a speaker bind, 1 a speaker unbind, 2 a finished gateway bind and 3 a finished
         * gateway unbind. myinxiangcode carries the speaker serial for 0, null for 1 and the
         * gateway address for 2 and 3.
         */
        void jiebangonPeizhiYinxiang(int code,int type,String myinxiangcode);
    }


    //确认后更新默认控制器地址
    private void showMes(String s, final String newdomain) {

        // The dialog is attached to the activity that YtlAppliction reports as topmost, not to the
        // stored context.
        final Activity topActivity = YtlAppliction.getInstance().getTopActivity();
        final ShowDialog showDialog = new ShowDialog(topActivity);
        tianjiachangyong_dialog_view tianjiachang = new tianjiachangyong_dialog_view(topActivity, s, 6);
        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Only confirming writes newdomain into the default controller. Cancelling leaves
                // the address unchanged.
                Controller controller = controllerManager.GetDefaultController();
                controller.setAddress(newdomain);
                controllerManager.UpdateController(controller);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianjiachang);
    }

    /**
     * Polls receiveMsg for the answer to hujiao uId, with i as the attempt number. Each attempt
     * runs on a new thread: attempts 0 to 9 sleep 50 ms first and attempts 10 to 20 sleep 1000 ms,
     * so at most 21 requests follow about 11.5 s of sleeping.
     */
    private void getmessage(final String uid,final int i) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlType = "https://api.vendor.example/ConfigureServer/";
                UrlType = TiaoshiFuwuqiUtil.SetBitURL(context);
                // The base URL is chosen again on every attempt, so a change of hujiaoFlag in the
                // meantime changes where later polls go.
                if (hujiaoFlag==1){
                    UrlType = "http://www.vendor.example/Ean/";
                }
                try {
                    if (i < 10) {
                        Thread.sleep(50);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                final String tokenstr = SharedPreferencesTool.getString(context, "Controltoken", "");
                String token = "";
                if (!StringTool.getIsNull(tokenstr)){
                    token  = "&token=" +tokenstr;
                }
                // A stored "projectId" preference is appended after the token parameter.
                String projectId = SharedPreferencesTool.getString(context, "projectId", "");
                if (!StringTool.getIsNull(projectId)){
                    token  = token +"&projectId=" +projectId;
                }

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, UrlType+"receiveMsg/receiveMsg.action?uId="+uid+token,
                        null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        YT.L(i+"=====" + response.toString());
                        boolean isChaxun = true;
                        JSONObject data = null;
                        try {
                            if (!response.isNull("data")){
                                data = response.getJSONObject("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A null or missing "data" means the gateway has not answered yet. The
                        // next attempt is scheduled until attempt 20 has also come back empty.
                        if (data == null) {//查询未绑定
                            if (i < 20) {
                                getmessage(uid, i + 1);
                            } else {
                                isChaxun = false;
                            }
                        } else {//查询已绑定
                            // In gateway-call mode the dialog closes and one result dialog shows
                            // the total time since longtime, or the timeout text with the time
                            // since wuyingzilongtime.
                            if (!ispingbaidu) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (ischaxun8) {//网关配置
                                    errorTishi(context.getResources().getString(R.string.ui_hujiao_chenggong)+","+context.getResources().getString(R.string.StrZonghaoshi)+" "+(System.currentTimeMillis()-longtime)+"ms");
                                }else{
                                    if (YuyanUtil.GetIsZhong(context)){
                                        errorTishi("呼叫网关超时，服务器与百度云连接的耗时为"+(System.currentTimeMillis()-wuyingzilongtime)+"ms,请检查您的网关是否工作正常！");
                                    }else{
                                        errorTishi("Call gateway timeout, the server and baidu cloud connection time is "+(System.currentTimeMillis()-wuyingzilongtime)+"ms, please check whether your gateway is working properly!");
                                    }
                                }
                                isChaxun = false;
                            } else {//查询通讯耗时

                                // In latency mode the gateway line is added as the third entry
                                // after the two lines stored by handler case 5.
                                String shoudu = context.getResources().getString(R.string.ui_hujiao_chenggong) + "," + context.getResources().getString(R.string.StrZonghaoshi) + " " + (System.currentTimeMillis() - longtime) + "ms";
                                if (!ischaxun8) {
                                    if (YuyanUtil.GetIsZhong(context)) {
                                        shoudu = "呼叫网关超时，服务器与百度云连接的耗时为" + (System.currentTimeMillis() - wuyingzilongtime) + "ms,请检查您的网关是否工作正常！";
                                    } else {
                                        shoudu = "Call gateway timeout, the server and baidu cloud connection time is " + (System.currentTimeMillis() - wuyingzilongtime) + "ms, please check whether your gateway is working properly!";
                                    }
                                }
                                String[] strings = {stringList[0], stringList[1],shoudu};
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showTishilists(strings);
                                isChaxun = false;
                            }

                        }
                        // Reached only after attempt 20 also returned no data. The dialog closes
                        // and a timeout toast is shown.
                        if (!isChaxun && i >= 20 && data == null) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (YuyanUtil.GetIsZhong(context)) {
                                jichuActivity.showToast(context, "呼叫网关超时，请检查您的网关是否工作正常！");
                            }else{
                                jichuActivity.showToast(context, "Call gateway timeout, please check whether your gateway is working properly!");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network error ends the polling; no further attempt is scheduled.
                        WangluoUitl.wangluoYichang(context, handler);
                        YT.L("出错了。。。。。" + arg0.getMessage());
                    }
                });
                mRequestQueue.add(jsObjRequest);
            }
        }).start();

    }

    private void errorTishi(String s) {
        final ShowView showView = new ShowView(context);
        // A single-button notice: the cancel button is hidden and both callbacks only close the
        // dialog.
        tianjiachangyong_dialog_view tianjiachang =new tianjiachangyong_dialog_view(context, ""+s, 6);
        tianjiachang.setgone_quxiao();
        tianjiachang.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg != null && showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {

                if (showView.dlg != null && showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(tianjiachang);
    }
}
