/*
 * Runs a screen for the speaker bound to the current room, shown with the gateway's settings. From
 * it the user can bind a speaker by a typed or scanned serial, unbind it, check a scanned serial
 * against the bound one, and time the network path, which can then call the gateway. Each server
 * call goes through one Volley queue. Each reply is posted to `handler` as a numbered Message: 1
 * query, 2 failure, 3 bind, 4 unbind, 5 timing. Replies are held back until Delay milliseconds
 * after `timelong`, so the progress dialog stays up at least that long. `fangjian`,
 * `equipmentname`, `equipmentid`, `progressDialog`, `timelong` and `stringList` are shared between
 * the request methods and the handler.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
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
import com.belvira.tuisong.taskutil.sweet.SweetAlertDialog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.WangluoUitl;
import com.belvira.tuisong.view.ServerBiemingView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view on the screen is routed through this activity's single onClick; the title
 * bar uses its own listener instead.
 */
public class YidajiaGongnengActivity extends jichuActivity implements View.OnClickListener {


    private TitleBarUI titleBarUI;
    private TextView gaoji_View13;
    private TextView gaoji_View12;
    private TextView duibixuliehao_TV;
    private LinearLayout gongnengLL;
    private Button jiebangBT;
    private Button duibiBT;
    private ControllerManager controllerManager;
    private FangjianManager fangjianManager;
    private RequestQueue mRequestQueue;

    /**
     * Current room taken from QieHuan_Util.GET_F(); it may be null, and every speaker request
     * builds its URL from its houseid.
     */
    private fangjian fangjian = null;
    private LinearLayout zhuti_LL;
    private QieHuan_Util QieHuan_Util;
    private TextView ChaxunTV;
    private MYProgrssDialog progressDialog;
    /**
     * Serial of the bound speaker; it is cleared before each query reply is parsed, and whether it
     * is empty decides between showing the add link and the function panel.
     */
    private String equipmentname;
    /**
     * Server id of the bound device, filled from the query reply; 0 means not known, and the
     * unbind URL only gains an equipmentid parameter when it is non-zero.
     */
    private int equipmentid = 0;
    /**
     * Set to 1 by the title-bar refresh; from then on for this activity, a query reply with a
     * non-zero code shows the server's message as a toast.
     */
    private int shuaxinflag = 0;
    /**
     * Minimum time in ms from `timelong` to the handler message: a reply after 300 ms is posted
     * 700 ms later, a reply after 1200 ms is posted at once.
     */
    private long Delay = 1000;
    private LinearLayout server_LL;
    /**
     * Holds the two timing lines of the network test so the gateway poll can show them with its
     * own result; pingbaidu makes a new array each run.
     */
    private String[] stringList;
    /**
     * Base address for the gateway call and its reply poll, replaced in init by
     * TiaoshiFuwuqiUtil.SetBitURL; the other requests use getFuwuqiURL instead.
     */
    private String UrlType = "https://server.example/ConfigureServer/";
    /**
     * `timelong` is the start of the current request, `longtime` when the gateway call was
     * answered, and `wuyingzilongtime` the same moment when `ischaxun8` is false.
     */
    private long timelong, longtime = 0, wuyingzilongtime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yidajia_gongneng);
        // init must come first because chaxunJK reads `fangjian`, `mRequestQueue` and
        // `controllerManager`, which initview sets.
        init();
        //请求数据
      chaxunJK();
    }

    private void init() {
        initview();//控件初始化
        initData();//数据初始化
        initclick();
        // Runs after the views exist; the result is only read by sendHujiao and getmessage.
        UrlType  = TiaoshiFuwuqiUtil.SetBitURL(this);
    }

    private void initTitle() {
        titleBarUI = findViewById(R.id.gaoji_TB);
        //设置左边图标
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        //中间标题的文本
        titleBarUI.setZhongjianText(getResources().getString(R.string.UI_yidajia_gongneng));
        //右边文字的文本内容和文本颜色
        titleBarUI.setRightTextcolor(getResources().getString(R.string.act_main_popupWindow_array1), getResources().getColor(R.color.baise));
        // Left icon closes the screen; right text sets the refresh flag and re-runs the query so a
        // failure message will be shown.
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                YidajiaGongnengActivity.this.finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

                //刷新
                shuaxinflag = 1;
                chaxunJK();

            }
        });
    }

    private void initview() {
        initTitle();
        gaoji_View13 = (TextView) findViewById(R.id.gaoji_View13);
        gaoji_View12 = (TextView) findViewById(R.id.gaoji_View12);
        duibixuliehao_TV = (TextView) findViewById(R.id.duibixuliehao_TV);
        gongnengLL = (LinearLayout) findViewById(R.id.gongnengLL);
        jiebangBT = (Button) findViewById(R.id.jiebangBT);
        duibiBT = (Button) findViewById(R.id.duibiBT);
        ChaxunTV = (TextView) findViewById(R.id.ChaxunTV);
        server_LL = (LinearLayout) findViewById(R.id.server_LL);
        zhuti_LL = (LinearLayout) findViewById(R.id.zhuti_LL);

        // One request queue serves the whole screen and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);
        QieHuan_Util = new QieHuan_Util(this);
        //获取战区
        fangjian = QieHuan_Util.GET_F();
        fangjianManager = new FangjianManager();
        controllerManager = new ControllerManager();
    }

    @Override
    protected void initData() {
        // The server row is always shown; tapping it opens the server switch.
        server_LL.setVisibility(View.VISIBLE);
    }
    private void initclick() {
        gaoji_View13.setOnClickListener(this);
        duibixuliehao_TV.setOnClickListener(this);
        jiebangBT.setOnClickListener(this);
        duibiBT.setOnClickListener(this);
        ChaxunTV.setOnClickListener(this);
        server_LL.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gaoji_View13:
               Intent intent = new Intent(this, ShezhiWangguan_Activity.class);
               startActivity(intent);
                break;
            case R.id.jiebangBT:
                // Shadows the field and reads the shown text only for the confirm dialog; the
                // unbind request itself is built from houseid and `equipmentid`.
                String equipmentname = gaoji_View12.getText().toString().trim();
                quedingBangdingorJiebang(equipmentname, 1);
                break;
            case R.id.duibiBT:
                Intent intentsm = new Intent(this, Shezhi_SaoMiaos_Activiyt.class);
                // Request code 5 is the one onActivityResult checks to use the scanned serial.
                startActivityForResult(intentsm,5);

                break;
            case R.id.duibixuliehao_TV:
                tianjiaYinxiang();
                break;
            case R.id.ChaxunTV:
                // Ignores quick repeat taps so two timing tests don't run over the same dialog and
                // `stringList`.
                if(isFastDoubleClick()) return;
              pingbaidu();
                break;
            case R.id.server_LL:

                setServerBendi();
                break;

            default:
                break;
        }
    }


    /**
     * Re-reads the room each time, so a room uploaded by showd is seen; returns true only when the
     * room exists, its houseid is not empty and not "0".
     */
    private boolean isErrorHouseid() {
        QieHuan_Util = new QieHuan_Util(this);
        //获取战区
        fangjian = QieHuan_Util.GET_F();
        //如果这个房间不为空
        if (fangjian != null && !StringTool.getIsNull(fangjian.getHouseid()) && !"0".equals(fangjian.getHouseid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加音箱
     */
    private void tianjiaYinxiang() {
        // With no usable houseid the user is first asked to upload the room; if the room is null,
        // showd returns and nothing is shown.
        if (!isErrorHouseid()) {
            showd(fangjian);
            return;
        }

        final ShowView ShowView = new ShowView(YidajiaGongnengActivity.this);
        ServerBiemingView dialogView = new ServerBiemingView(this);
        dialogView.setYinxiang();
        //设置接口回调
        dialogView.setSetWangguanListener(new ServerBiemingView.SetWangguanListener() {
            @Override
            public void SetWangguan(int windows, Object data) {
                // The dialog reports 2 for a typed serial, -1 for a request to scan, and any other
                // value just closes it.
                if (windows == 2) {
                    if (ShowView.dlg != null) {
                        ShowView.dlg.dismiss();
                    }
                    //绑定序列号
                    String code = ((com.belvira.tuisong.uijikong.entity.DialogEntity) data).getMessage();
                    // The typed serial goes through the same confirm dialog as a scanned one, with
                    // 0 meaning bind.
                    quedingBangdingorJiebang(code, 0);
                }else   if( windows ==-1){
                    if (ShowView.dlg != null) {
                        ShowView.dlg.dismiss();
                    }
                    Intent intentsm = new Intent(YidajiaGongnengActivity.this, Shezhi_SaoMiaos_Activiyt.class);
                    startActivityForResult(intentsm,5);
                }
                else {
                    if (ShowView.dlg != null) {
                        ShowView.dlg.dismiss();
                    }
                }
            }
        });

        //显示自定义view的dialog
        ShowView.showDialog2(dialogView, false);
    }
    /**
     * 解绑
     */
    private void jiebangYinxiang() {
        // Sends the unbind request for the current houseid and hands the reply to the handler as
        // message 4; any exception while building it is only printed.
        try {


            //菊花等待开始
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.StrJiebangYinxiangShebei)+"，" +getResources().getString(R.string.str_please_wait) + "...", 0, 0);
            // Start time used below to hold the reply until Delay has passed.
            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            final String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(YidajiaGongnengActivity.this);
            String urlpankong = fuwuqiURL + "speaker/JieBang.action?houseid=" + houseid;
            if (equipmentid != 0)
                urlpankong += "&equipmentid=" + equipmentid;
            JsonObjectRequest jsonObjectRequest = new
                    JsonObjectRequest(Request.Method.POST, urlpankong, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            final Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = response;
                            // Example: a reply at 250 ms gives delayTime 750, so a Timer posts it
                            // 750 ms later; the Timer cancels itself after sending so its thread
                            // ends.
                            long delayTime = Delay - (System.currentTimeMillis() - timelong);
                            if (delayTime > 0) {
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendMessage(msg);
                                        timer.cancel();
                                    }
                                };

                                timer.schedule(timerTask, delayTime);
                            } else {
                                handler.sendMessage(msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure becomes message 2, which passes the error to WangluoUitl.
                    handler.sendEmptyMessage(2);
                    YT.L("出错了。。。。。" + volleyError.getMessage());
                }
            });
            //添加请求
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks to upload the room's configuration; after a successful upload, tianjiaYinxiang runs
     * again and re-checks the houseid before opening the add dialog.
     */
    private void showd(fangjian b) {
        if (b == null) {
            return;
        }
        final ShowView ShowView = new ShowView(YidajiaGongnengActivity.this);
        tianjiachangyong_dialog_view ll_dialog_view = new tianjiachangyong_dialog_view(YidajiaGongnengActivity.this, getResources().getString(R.string.UiTishiShangchuan) +
                "?", 5);
        ll_dialog_view.setanniu(getResources().getString(R.string.act_main_upload),
                getResources().getString(R.string.quxiao));
        ll_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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
                // totoken runs before the uploader is built, so the upload uses the token it
                // prepares.
                MYhttptools.totoken(YidajiaGongnengActivity.this);
                final String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(YidajiaGongnengActivity.this);
                final MYhttptools yhttptools = new MYhttptools(YidajiaGongnengActivity.this, fuwuqiURL + "file/upconfig.action");

                try {
                    yhttptools.setIsshowtoast(true);
                    //上传房间成功后继续添加音箱
                    yhttptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {
                        @Override
                        public void uploadSucsess(fangjian fangjian) {
                           tianjiaYinxiang();

                        }
                    });
                    // Rooms with flag 2 use the two-argument upload; any other flag uses the
                    // one-argument form.
                    if (b.getFlag() == 2) {
                        yhttptools.shangchuan(b, true);
                    } else {
                        yhttptools.shangchuan(b);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ShowView.showDialog(ll_dialog_view);
    }
    /**
     * Both branches use the same title and the same text with the serial in quotes; only the alert
     * type, success or error, differs.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void showtishi(boolean sucessbool, String  code) {
        SweetAlertDialog sd = new SweetAlertDialog(YidajiaGongnengActivity.this);
        if (sucessbool){
            sd.setTitleText(getResources().getString(R.string.StrXuliehaoYizhi))
              .setContentText(getResources().getString(R.string.StrXuliehaowei)+"“"+code+"”")
              .setConfirmText(getResources().getString(R.string.ok))
              .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }else {
            sd.setTitleText(getResources().getString(R.string.StrXuliehaoYizhi))
                    .setContentText(getResources().getString(R.string.StrXuliehaowei)+"“"+code+"”")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

        }
        sd.show();
    }
    /**
     * Confirms a bind (aa other than 1) or an unbind (aa 1) of the given serial, with Chinese or
     * English text chosen by YuyanUtil.GetIsZhong, then runs the matching request.
     */
    private void quedingBangdingorJiebang(final String code, final int  aa) {
        final ShowView showView = new ShowView(this);
        tianjiachangyong_dialog_view ll_dialog_view;
        if (YuyanUtil.GetIsZhong(this)){
            if (aa == 1){
                ll_dialog_view = new tianjiachangyong_dialog_view(this, "您确定将序列号为“" + code + "”的音箱设备从当前控制区域解绑吗？", 6);
            }else {
                ll_dialog_view = new tianjiachangyong_dialog_view(this, "您确定将序列号为“" + code + "”的音箱设备绑定到当前控制区域吗？", 5);
            }
        }else {
            if (aa == 1){
                ll_dialog_view = new tianjiachangyong_dialog_view(this, "Are you sure to unbind the speaker device with serial number " + code + " from the current control area?", 6);
            }else {
                ll_dialog_view = new tianjiachangyong_dialog_view(this, "Are you sure that the speaker device with serial number " + code + " is bound to the current control area?", 5);
            }
        }
        ll_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                // Dismiss only when showing, so a dialog already closed is not dismissed again.
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                if (aa == 1){
                    jiebangYinxiang();
                }else {
                    BangdingYinxiang(code);
                }
            }
        });
        showView.showDialog(ll_dialog_view);
    }

    /**
     * Binds the serial to the current room; does nothing when the room or its houseid is null, and
     * rejects serials of 50 or more characters before any request (a 49-character serial passes).
     */
    private void BangdingYinxiang(final String code) {
        if (fangjian != null && fangjian.getHouseid() != null) {
            if (code.length() >= 50){
                if (YuyanUtil.GetIsZhong(this)){
                    Mytoast.show(YidajiaGongnengActivity.this, "对不起，您的音箱序列号长度过长，请检查序列号是否正确");
                }else {
                    Mytoast.show(YidajiaGongnengActivity.this, "Sorry, your speaker serial number is too long. Please check if it is correct");
                }
                return;
            }
            //菊花开始等待
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);

            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            final String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
            // The serial is appended to the query string as it is, after the houseid.
            String urlpankong = fuwuqiURL + "speaker/BindingToEquipment.action?houseid=" + houseid +
                    "&equipment=" + code;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlpankong, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // The serial is kept only when the server returns code 0, so message 3 can
                    // show it at once without waiting for the follow-up query.
                    equipmentname = null;
                    YT.L("=====" + response.toString());
                    try {
                        int code1 = response.getInt("code");
                        if (code1 == 0) {
                            equipmentname = code;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = response;
                    long delayTime = Delay - (System.currentTimeMillis() - timelong);
                    if (delayTime > 0) {
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendMessage(msg);
                                timer.cancel();
                            }
                        };

                        timer.schedule(timerTask, (delayTime));
                    } else {
                        handler.sendMessage(msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handler.sendEmptyMessage(2);
                }
            });
            //添加请求
            mRequestQueue.add(jsonObjectRequest);


        }
    }

    /**
     * Created on the thread that builds the activity, so each case runs there and may touch views;
     * every case returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Closes the progress dialog and shows whatever msg.obj holds as text.
                case 2441:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    jichuActivity.showToast(YidajiaGongnengActivity.this,msg.obj+"");
                        break;
                case 1://查询
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        int code = jsonObject.getInt("code");
                        // Cleared first, so a reply without equipmentname, or with a non-zero
                        // code, leaves the screen in the no-speaker state.
                        equipmentname = null;
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                // The address from the server replaces the default controller's
                                // address; errors here are only printed, so the rest of the reply
                                // is still applied.
                                if (!data.isNull("addr")) {
                                    String proaddress = data.getString("addr");
                                    try {
                                        Controller controller = controllerManager.GetDefaultController();
                                        controller.setAddress(proaddress);
                                        controllerManager.UpdateController(controller);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (!data.isNull("equipmentid")) {
                                    equipmentid = data.getInt("equipmentid");
                                }
                                if (!data.isNull("equipmentname")) {
                                    equipmentname = data.getString("equipmentname");
                                    gaoji_View12.setText(equipmentname);
                                }
                            }
                        } else {
                            // Failure messages appear only after a manual refresh, not on the
                            // first automatic query.
                            if (shuaxinflag == 1) {
                                String message = jsonObject.getString("message");
                                showToast(message);
                            }

                        }
                        //判断设备名称是否为空
                        if (StringTool.getIsNull(equipmentname)) {
                            //没有查询到音箱设备
                            gaoji_View12.setText(R.string.ui_null);
                            // With no serial the name shows the empty text and the add link
                            // replaces the function panel; with a serial it is the other way
                            // round.
                            duibixuliehao_TV.setText(R.string.title_left_add);
                            duibixuliehao_TV.setVisibility(View.VISIBLE);
                            gongnengLL.setVisibility(View.GONE);

                        } else {

                            duibixuliehao_TV.setText(R.string.ui_duibi_xuliehao_tishi);
                            duibixuliehao_TV.setVisibility(View.GONE);
                            gongnengLL.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                    break;
                case 2://访问失败
                    WangluoUitl.wangluoYichang(YidajiaGongnengActivity.this, handler);
                    break;
                case 3://绑定
                    // Starts true and only turns false on a non-zero code or bad JSON, so a
                    // successful bind is followed by a new query even when `equipmentname` stayed
                    // empty.
                    boolean ischaxun = true;
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        int code5 = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code5 == 0) {
                            if (!StringTool.getIsNull(equipmentname)) {
                                gaoji_View12.setText(equipmentname);
                                duibixuliehao_TV.setText(R.string.ui_duibi_xuliehao_tishi);
                                duibixuliehao_TV.setVisibility(View.GONE);
                                gongnengLL.setVisibility(View.VISIBLE);
                                ischaxun = true;
                            }
                        } else {
                            ischaxun = false;
                        }
                        showToast(message, 0);

                    } catch (JSONException e) {
                        ischaxun = false;
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                    // The follow-up query fetches `equipmentid` and the stored name, which the
                    // bind reply alone does not set.
                    if (ischaxun ==true) {
                        chaxunJK();
                    }
                    break;
                case 4://解绑
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        int code12 = jsonObject.getInt("code");
                        // The screen returns to the no-speaker state only on code 0; the server's
                        // message is shown in every case.
                        if (code12 == 0) {
                            gaoji_View12.setText(R.string.ui_null);
                            duibixuliehao_TV.setText(R.string.title_left_add);
                            duibixuliehao_TV.setVisibility(View.VISIBLE);
                            gongnengLL.setVisibility(View.GONE);
                        }
                        String str = jsonObject.getString("message");
                        showToast(str + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                    break;
                case 5:

                    // Timing reply: msg.arg1 holds the full round trip measured in pingbaidu.
                    JSONObject data = (JSONObject) msg.obj ;
                    final Controller controller = controllerManager.GetDefaultController();
                    //有8位网关地址时继续呼叫网关
                    boolean ishuijiao = !StringTool.getIsNull(controller.getAddress())&& controller.getAddress().length() == 8;
                    boolean hujiaoStarted = false;
                    try {
                        //返回数值
                        int code = data.getInt("code");
                        // Code 1 means "data" holds the server-side time in ms; any other code
                        // shows nothing, and the finally block closes the dialog.
                        if (code == 1) {
                            int arg1 = data.getInt("data");
                            String fuwuqiShijian ,bauiduYunshijian;
                            if (YuyanUtil.GetIsZhong(YidajiaGongnengActivity.this)) {
                                // The app-to-server time is the round trip minus the server time:
                                // arg1 420 and data 150 give 270 ms.
                                fuwuqiShijian= "APP与服务器的通讯耗时 "+Math.abs(msg.arg1 - arg1)+" ms";
                                bauiduYunshijian = "配置服务器与百度云服务器通讯耗时 "+arg1+" ms";
                            }else {
                                fuwuqiShijian= "Communication time between app and server "+Math.abs(msg.arg1 - arg1)+" ms";
                               bauiduYunshijian = "Communication time between server and Baidu cloud server "+arg1+" ms";
                            }
                            // With a gateway address the two lines are kept in the field for the
                            // poll to show later; without one they are shown at once in a local
                            // array.
                            if (ishuijiao ==true){
                                stringList[0]= fuwuqiShijian;
                                stringList[1]= bauiduYunshijian;
                                hujiaoStarted = HujiaoJS(controller.getAddress());
                            } else {
                                String[] stringList = new String[2];
                                stringList[0] = fuwuqiShijian;
                                stringList[1] = bauiduYunshijian;
                                showTishilists(stringList);
                            }
                        }
                    } catch (JSONException e){
                        e.printStackTrace();

                    } finally {
                        // The dialog stays open while the gateway call runs, because HujiaoJS
                        // reuses it and the poll closes it.
                        if (!hujiaoStarted && progressDialog != null)
                            progressDialog.dismiss();
                    }

                    break;
            }
            return false;
        }
    });

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      //输入序列号后添加
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // The scanner returns the serial in the "code" extra, trimmed here.
            String code = data.getExtras().getString("code").trim();
            // A hidden add link means a speaker is already bound, so the scan is a comparison;
            // otherwise the scanned serial is offered for binding.
            if (duibixuliehao_TV.getVisibility() == View.GONE) {
            //扫码进行对比
                String equipmentname = gaoji_View12.getText().toString().trim();
                // Slashes are removed from both sides before a case-insensitive match: "AB/12" and
                // "ab12" count as equal.
                if (equipmentname.contains("/")) {
                    equipmentname = equipmentname.replace("/", "");
                }
                if (code.contains("/")) {
                    code = code.replace("/", "");
                }
                if (!StringTool.getIsNull(equipmentname)&& equipmentname.equalsIgnoreCase(code)) {
                    showtishi(true, code);
                } else {
                    showtishi(false, code);
                }
            } else {
                quedingBangdingorJiebang(code, 0);
             }
        }
    }

    /**
     * 网络测试
     */
    private void pingbaidu() {
        //菊花开始等待
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        // Network test: the server answers with its own timing, and the reply becomes message 5
        // with the round trip in arg1.
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        timelong = System.currentTimeMillis();
        stringList = new String[2];
        final String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
        String url = fuwuqiURL + "admin/developers/getDuTime.action";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                YT.L("=====" + response.toString());
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = response;
                long currentTime = System.currentTimeMillis();
                long delayTime = Delay - (currentTime - timelong);
                try {
                    // Round trip in ms, narrowed to int for arg1; the handler subtracts the
                    // server's figure from it.
                    msg.arg1 = (int)(currentTime-timelong);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (delayTime > 0) {
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendMessage(msg);
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, delayTime);
                } else {
                    handler.sendMessage(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(2);
            }
        });
        //添加请求
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Queries the speaker bound to the room and posts the reply as message 1; it is called from
     * onCreate, the refresh button and after a successful bind.
     */
    private void chaxunJK() {
        if (fangjian != null && fangjian.getHouseid() != null) {
            //菊花开始等待
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            final String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
            String url = fuwuqiURL + "speaker/queryGatewaySpeaker.action?houseid=" + houseid;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DebugLog.E_Z("=====" + response.toString());
                    final Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    long delayTime = Delay - (System.currentTimeMillis() - timelong);
                    if (delayTime > 0) {
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendMessage(msg);
                                timer.cancel();
                            }
                        };
                        timer.schedule(timerTask, delayTime);
                    } else {
                        handler.sendMessage(msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handler.sendEmptyMessage(2);
                }
            });
            //添加请求
            mRequestQueue.add(jsonObjectRequest);
        }else {
           // With no room, the default controller gets the address saved under "PEIZHI_Address",
           // or an empty string if none was saved.
           String  proaddress = SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
            Controller controller = controllerManager.GetDefaultController();
            controller.setAddress(proaddress);
            controllerManager.UpdateController(controller);
        }
    }
    /**
     * 显示提示框
     *
     */
    private void showTishilists(final String[] list) {
        // Shows each string as one row of a list dialog with no cancel button; both callbacks only
        // close it, and it can't be dismissed with back.
        final ShowDialog mShowDialog = new ShowDialog(YidajiaGongnengActivity.this);
        //显示列表
        Showlist showlist = new Showlist(this);
        List<exitm> list2 = new ArrayList<exitm>();
        for (int i = 0; i < list.length; i++) {
            exitm ex = new exitm();
            String s = list[i];
            ex.name = s;
            ex.isxianshi = false;
            list2.add(ex);
        }
        showlist.setList2(list2);
        showlist.goneQuxiao();
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object position) {
                if (mShowDialog != null) {
                    mShowDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (mShowDialog != null) {
                    mShowDialog.dismiss();
                }
            }
        });
        mShowDialog.setCancelable(false);
        mShowDialog.setView(showlist);
    }

    /**
     * 呼叫网关
     */
    private boolean HujiaoJS(String address) {
        // If the timing test's dialog is still up, only its message changes; otherwise a new one
        // is opened. It sets the timing mode to true and always returns true.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.StrHuijiaoWangguan));
        } else {
            //菊花等待开始
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        }
        ischaxun8 = true;
        sendHujiao(address);
        return true;
    }
    /**
     * Chooses which timestamp the gateway reply records and which result text the poll builds.
     */
    private boolean ischaxun8;
    private void sendHujiao(String address){
        // The call id is the first 8 hex characters of a random UUID with dashes removed; the same
        // id is used to poll for the gateway's reply.
        String randomZifuchuan = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        DebugLog.E_Z("-UrlType---"+UrlType+"gateway/hujiao.action?address="+address+"&uId="+randomZifuchuan);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                UrlType+"gateway/hujiao.action?address="+address+"&uId="+randomZifuchuan, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ischaxun8) {
                    longtime = System.currentTimeMillis();
                } else {
                    wuyingzilongtime = System.currentTimeMillis();
                }
                try {
                    int code = response.getInt("code");
                    // Code 0 means the call was accepted, and polling starts at attempt 0; any
                    // other code closes the dialog and shows the server's message.
                    if (code == 0) {
                        getmessage(randomZifuchuan, 0);

                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        String message = response.getString("message");
                        jichuActivity.showToast(YidajiaGongnengActivity.this, message+"");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                WangluoUitl.wangluoYichang(YidajiaGongnengActivity.this, handler);
                YT.L("出错了。。。。。" + volleyError.getMessage());
            }
        });
        //添加请求
       mRequestQueue.add(jsonObjectRequest);
    }
    /**
     * Polls for the gateway reply on a new thread per attempt. Attempts 0–9 wait 50 ms and later
     * ones wait 1000 ms. A reply with a "data" object ends the poll, and otherwise it recurses
     * until num reaches 20. That is 21 attempts and about 11.5 s of sleeping.
     */
    private void getmessage(final String randomZifuchuan, final int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (num < 10) {
                        Thread.sleep(50);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                        UrlType+"receiveMsg/receiveMsg.action?uId="+randomZifuchuan,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        YT.L(num + "=====" + response.toString());
                        boolean ischaxuns = true;
                        boolean youshuju = false;
                        try {
                            JSONObject jsonArray = null;
                            if (!response.isNull("data")) {
                                jsonArray = response.getJSONObject("data");
                            }
                            if (jsonArray != null) {
                                //有数据返回
                                youshuju = true;
                                // Time in ms since the gateway call was answered.
                                String xiaoshi = System.currentTimeMillis() - longtime + "ms";
                                String hujiaoshijian = getResources().getString(R.string.ui_hujiao_chenggong)+"," +getResources().getString(R.string.StrZonghaoshi)+" "+xiaoshi+"";
                                if (ischaxun8== false)
                                    hujiaoshijian = YuyanUtil.GetIsZhong(YidajiaGongnengActivity.this) ? "呼叫网关超时，服务器与百度云连接的耗时为" + (System.currentTimeMillis() - wuyingzilongtime) + "ms,请检查您的网关是否工作正常！" :
                                            "Call gateway timeout, the server and baidu cloud connection time is " + (System.currentTimeMillis() - wuyingzilongtime) + "ms, please check whether your gateway is working properly!";
                                ischaxuns = false;
                                //将接口返回内容传递进去
                                        String[] arr ;
                                        // The two timing lines from the network test are joined
                                        // with the gateway result into one three-row list.
                                        arr = new String[] { stringList[0], stringList[1], hujiaoshijian};
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                showTishilists(arr);
                            }

                             if (ischaxuns ==true) {
                                if (num < 20) {
                                    getmessage(randomZifuchuan, num + 1);
                                } else {
                                    ischaxuns = false;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (ischaxuns ==true) {
                                if (num < 20) {
                                    getmessage(randomZifuchuan, num + 1);
                                } else {
                                    ischaxuns = false;
                                }
                            }
                        } finally {
                            // The timeout toast appears only on the last attempt, num 20, when no
                            // data came back.
                            if (ischaxuns == false && num>= 20 && !youshuju) {
                                boolean is = ischaxun8;
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                if (YuyanUtil.GetIsZhong(YidajiaGongnengActivity.this)) {
                                    jichuActivity.showToast(YidajiaGongnengActivity.this, "呼叫网关超时，请检查您的网关是否工作正常！");
                                } else {
                                    jichuActivity.showToast(YidajiaGongnengActivity.this, "Call gateway timeout, please check whether your gateway is working properly!");
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed poll request stops the polling; no further attempt is
                        // scheduled.
                        WangluoUitl.wangluoYichang(YidajiaGongnengActivity.this, handler);
                        YT.L("出错了。。。。。" + volleyError.getMessage());
                    }
                });

                mRequestQueue.add(jsonObjectRequest);
            }
        }).start();

    }
    /**
     * 切换服务器
     */
    private void setServerBendi() {
        // Server switching is handled entirely by TiaoshiFuwuqiUtil.
        TiaoshiFuwuqiUtil.setServerBendi(this);
    }
    @Override
    public void refreshTitle(){
        super.refreshTitle();
        // Applies the title bar background again after the base class refreshes the title.
        titleBarUI.setBeijing();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen closes.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
