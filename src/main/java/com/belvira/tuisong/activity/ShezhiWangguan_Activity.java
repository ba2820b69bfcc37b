/*
 * Runs the screen that binds a gateway address to the current control area. It shows the address
 * the server reports for the current fangjian and lets the user type, scan or search for a new
 * 8-character address, then bind, unbind (JiebangJK), call (hujiao) or set up the network for that
 * gateway. onCreate runs init, then chaxunJK's server query, then initent's intent handling; the
 * query reply reaches the UI later as handler message 1. Results from timers, worker threads,
 * Volley callbacks and helper listeners are posted to the one handler, whose message codes drive
 * the UI. dizhi_TV holds the bound address, or the ui_null string when none; newdizhi_ET holds the
 * candidate, and most actions fall back to the bound text when the candidate is under 8
 * characters.
 */
package com.belvira.tuisong.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShuaxinListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.WangguanAnniuPeiwangListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.MeThread;
import com.belvira.tools.Paixucomparator;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.DragListAdapter2;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.BangdingUtil;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.WangluoUitl;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.view.ServerBiemingView;
import com.belvira.tuisong.view.WangguanShuxingView;
import com.belvira.tuisong.view.ZhuanfaqiWIFIDialogView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.AutoListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the click and upload/error callbacks, the activity receives gateway device-list results
 * (sendShebei, ChaxunShebei), UDP system-query results (gatewayXitongChaxun), refresh requests
 * from the properties view (shuaxin) and ControlBL lookups (result_getyunba). Each one either
 * posts to handler or changes a field that a later step reads.
 */
public class ShezhiWangguan_Activity extends jichuActivity implements View.OnClickListener, MYhttptools.uploadSucsessListener
        , MYhttptools.ErrorListener, GatewayShebeiListener, GatewayXitongChaxunListener, ShuaxinListener, ControlBehavior.getyunbaio_Listener {
    /**
     * Public constant address value that sendHujiao compares against the called address in its
     * failure branch.
     */
    public static final String SHADOWOBJECTS = "88888888";
    private TitleBarUI titleBarUI;
    private TextView dizhi_TV, BiaozhiTV, ShezhiServer_TV;
    private EditText newdizhi_ET;
    private Button Jiebang_TV, Bangding_TV, Hujiao_TV, Peizwang_TV, Faxuanwangguan_TV, Faxuanwangguan_TV2, hujiao24_TV;
    private TextView tainjia_TV;
    private TextView Shezhifuwuqi_TV;
    private ControllerManager controllerManager;
    private Controller decontroller;
    private PhoneTools phoneTools;
    private QieHuan_Util QieHuan_Util;
    private Timer timer;
    private fangjian fangjian = null;
    private LinearLayout shurukuang_LL, server_LL, fuwuqiLL;
    private BangdingUtil bangdingUtil;
    private MYProgrssDialog progressDialog;
    private AutoListView listview_id;
    private LinearLayout tishi_TV, bangding_LL, WangguanShuxingLL, GengduoLL;
    /**
     * Set in beforeTextChanged and cleared in afterTextChanged, so the after-handler runs once per
     * edit. Programmatic setText calls also pass through the watcher, so they run that logic too.
     */
    private boolean isnewdizhiShuru = false;
    /**
     * Chooses which timestamp sendHujiao stores and which dialog getmessage shows on success.
     * HujiaoJS sets it to true before every hujiao request.
     */
    boolean ischaxun8 = false;
    /**
     * Millisecond timestamps taken when the hujiao response arrives: longtime when ischaxun8 is
     * true, wuyingzilongtime otherwise. getmessage subtracts them from the time of the polled
     * reply to report the elapsed time.
     */
    private long longtime = 0, wuyingzilongtime = 0;
    /**
     * Every asynchronous result is funnelled through this handler, created on the main thread, so
     * view changes run there. Codes: 1 from chaxunJK; 3 toasts a text; 4 and 1026 refresh the
     * properties view; 9 from JiebangJK; 1027 from ChaxunFuwuqiZhuangtai; 2440 after pushing
     * parameters; 2456 from send/sendShebei; 2441, 151 and 153 show toasts and may finish.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The callback returns false, so a Handler handleMessage would also run after this
            // switch; the plain Handler built here adds no work of its own.
            switch (msg.what) {
                // Reply of the QueryRoomGateway request from chaxunJK. The data field carries a
                // gateway address, and the stored default controller is written only when that
                // address differs from the stored one, ignoring case.
                case 1:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        int code = json.getInt("code");
                        if (code == 0) {
                            String data = json.getString("data");
                            decontroller = controllerManager.GetDefaultController();
                            if (!decontroller.getAddress().equalsIgnoreCase(data)) {
                                decontroller.setAddress(data);
                                controllerManager.UpdateController(decontroller);
                            }
                            dizhi_TV.setText("" + data);
                            dizhi_TV.setTextColor(getResources().getColor(R.color.bi_282828));
                            newdizhi_ET.setHint(R.string.UITihuanWangguanTixing);
                            newAddrShuaxinUI();
                            if (GengduoLL.getVisibility() == View.VISIBLE) {
                                Jiebang_TV.setVisibility(View.VISIBLE);
                            }
                            // A missing type marks the gateway with the unknown label in red. type
                            // 1 hides the label, and any other type shows the old label in orange.
                            // Both non-null branches recompute UrlType from
                            // TiaoshiFuwuqiUtil.SetBitURL.
                            if (json.isNull("type")) {
                                BiaozhiTV.setVisibility(View.VISIBLE);
                                BiaozhiTV.setText(R.string.UIWeizhi);
                                BiaozhiTV.setTextColor(getResources().getColor(R.color.indianred));
                            } else {
                                int type = json.getInt("type");
                                if (type == 1) {
                                    BiaozhiTV.setVisibility(View.GONE);
                                    UrlType = TiaoshiFuwuqiUtil.SetBitURL(ShezhiWangguan_Activity.this);
                                } else {
                                    BiaozhiTV.setVisibility(View.VISIBLE);
                                    BiaozhiTV.setText(R.string.UIJiu);
                                    BiaozhiTV.setTextColor(getResources().getColor(R.color.orange));
                                    UrlType = TiaoshiFuwuqiUtil.SetBitURL(ShezhiWangguan_Activity.this);
                                }
                            }
                            setbangdingUI(true);
                        } else if (code == 1) {
                            dizhi_TV.setText(getResources().getString(R.string.ui_null));
                            dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
                            newdizhi_ET.setText("");
                            if (!StringTool.getIsNull(newaddr)) {
                                newdizhi_ET.setText(newaddr);
                            }
                            newAddrShuaxinUI();
                            Jiebang_TV.setVisibility(View.GONE);

                            String data = json.getString("data");

                            decontroller.setAddress(data);
                            decontroller.setStatus("0");
                            controllerManager.UpdateController(decontroller);
                            setbangdingUI(false);

                        } else {
                            setbangdingUI(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    break;
                // Shows obj as a toast when it is a non-empty String and closes any progress
                // dialog. The catch also absorbs a ClassCastException if obj is not a String.
                case 3:
                    try {
                        String data = (String) msg.obj;
                        if (!StringTool.getIsNull(data))
                            showToast(ShezhiWangguan_Activity.this, data);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by gatewayXitongChaxun after a UDP query, or by onClick when the panel is
                // reopened. gengxinWangguanUI(true) then shows mcontrol, or the default controller
                // when no query result is held.
                case 4:
                    gengxinWangguanUI(true);
                    break;
                // Posted by JiebangJK's getdata. code 0 stores the returned address with status
                // "0" and shows it as both the bound and the candidate address. code 1 clears both
                // fields and switches to the unbound layout.
                case 9:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        int code = json.getInt("code");
                        if (code == 0) {
                            String data = json.getString("data");
                            decontroller.setAddress(data);
                            decontroller.setStatus("0");
                            controllerManager.UpdateController(decontroller);
                            dizhi_TV.setText("" + data);
                            dizhi_TV.setTextColor(getResources().getColor(R.color.bi_282828));
                            newdizhi_ET.setText("" + data);
                            newAddrShuaxinUI();
                            if (GengduoLL.getVisibility() == View.VISIBLE) {
                                Jiebang_TV.setVisibility(View.VISIBLE);
                            }
                            setbangdingUI(true);
                        } else if (code == 1) {
                            dizhi_TV.setText(getResources().getString(R.string.ui_null));
                            dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
                            newdizhi_ET.setText("");
                            newAddrShuaxinUI();
                            Jiebang_TV.setVisibility(View.GONE);
                            setbangdingUI(false);
                        } else {
                            setbangdingUI(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Refresh request from the properties view (shuaxin): it clears the shown
                // properties, then starts a new UDP query whose result comes back as message 4.
                case 1026:
                    gengxinWangguanUI(false);
                    chaxunWangguan(false);
                    break;
                // Posted by ChaxunFuwuqiZhuangtai's 3 s timer, with the address in obj. arg1 1 or
                // 2 asks the user to open the server screen for that address. That timer always
                // sends arg1 3, which only cancels the timer and closes the dialog.
                case 1027:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String address = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        tishiTiaozhuanFuwuqi(address, "检测到您的网关需要更改为本地模式，请前往更改");
                    } else if (msg.arg1 == 2) {
                        tishiTiaozhuanFuwuqi(address, "检测到您的网关需要更改为远程模式，请前往更改");
                    }
                    break;
                // Posted exactly once by tuisongHuanjingCanshu, either from its 5 s timer or from
                // the push listener. Cancelling the timer here stops it from firing after the
                // listener has already answered.
                case 2440:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    bangdingChengongLiucheng();
                    break;
                // Outcome of the device-list push from send(). arg1 -1 comes from the 8 s timeout,
                // and other codes come from sendShebei. Each case toasts and then finishes the
                // activity.
                case 2456:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The timer is cancelled so that a real result is not followed by the 8 s
                    // timeout message.
                    try {
                        if (sendUPListtimer != null) {
                            sendUPListtimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int code = msg.arg1;
                    switch (code) {
                        case -1:
                            showToast(getResources().getString(R.string.over_time));
                            finish();
                            break;
                        case 0:
                            // 0表示成功
                            showToast(getResources().getString(R.string.str_setup_succeed));
                            finish();
                            break;
                        default:
                            showToast(getResources().getString(R.string.str_setup_fail));
                            finish();
                            break;

                    }
                    break;
                // Shows the gateway-timeout toast and finishes. When arg1 is 1, obj is returned to
                // the caller as the "Address" extra with RESULT_OK.
                case 151:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.StrChaoshiWangguan));

                    if (msg.arg1 == 1) {
                        String data = (String) msg.obj;
                        try {
                            Intent intent = new Intent();
                            intent.putExtra("Address", data);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                    break;
                // Same as case 151, but with the success toast.
                case 153:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.str_setup_succeed));
                    if (msg.arg1 == 1) {
                        String data = (String) msg.obj;
                        try {
                            Intent intent = new Intent();
                            intent.putExtra("Address", data);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        finish();
                    }
                    break;
                case 2441:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(ShezhiWangguan_Activity.this, String.valueOf(msg.obj));
                    break;
            }
            // Returning false leaves the message unconsumed by this callback.
            return false;
        }
    });
    /**
     * Kept as a field only for the request-7 path in onActivityResult, so that onDestroy can
     * remove that util's pending callbacks.
     */
    private GatewayUDPUtil gatewayUDPUtil;
    /**
     * Static base URL for the hujiao and receiveMsg requests, shared by every instance. It is
     * reassigned from TiaoshiFuwuqiUtil.SetBitURL whenever the server choice may have changed.
     */
    public static String UrlType = "http://control.example/ControlServer/";
    /**
     * Decides what muploadSucsess does after an upload. true, set by showshangchuan, runs the
     * close check in guanbiPanduan; false runs bangdingJK again.
     */
    private boolean istishishangchuan = false;
    /**
     * Candidate address passed in the "newaddr" intent extra. initent, the 20-type prompt and
     * handler case 1 read it again.
     */
    String newaddr;
    /**
     * Minimum time in ms between the start of chaxunJK (timelong) and delivery of a non-zero reply
     * or of an error. This keeps the progress dialog up for at least that long.
     */
    private long Delay = 1000;
    /**
     * Timeout timer for send(); it is cancelled by handler case 2456 and by onDestroy.
     */
    Timer sendUPListtimer;// 计时器
    /**
     * Dialog view from chaxunServer, kept so that the request-6 scan result can be passed back
     * into it.
     */
    private ServerBiemingView view;
    /**
     * Gateway firmware version from the intent or from the search result (request 151). It is
     * cleared before each search, and an empty value makes JianchaSS treat the gateway as version
     * 3.5 or later.
     */
    private String mversion = "";

    private RequestQueue mRequestQueue;
    boolean isHuoqushuju = false;

    private ImageView kaopeiIV;
    private SensorManager sensorManager;
    private ShebeiTihuanManager shebeiTihuanManager;
    /**
     * Start time of chaxunJK, read by its delay logic and by yanshigengxin.
     */
    private long timelong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_wangguan);

        // chaxunJK needs the fangjian, managers and request queue that init creates. initent runs
        // while the query is still pending, so handler case 1 can later restore newaddr when the
        // server reports no gateway.
        init();
        chaxunJK();
        initent();

        // Queries the environment parameters at startup with an empty listener, so the result is
        // not used on this screen.
        TongxunServerUtil.ChaxunHuanjingCanshu(ShezhiWangguan_Activity.this, 1, new TuisongHuanjingcanshuListener() {
            @Override
            public void tuisonHuanjingLiucheng(int type) {

            }
        });

    }


    /**
     * Order matters: initTitle creates mRequestQueue, initview creates the managers and loads
     * fangjian, initData needs controllerManager, initclick needs the views, and initListData
     * fills the list.
     */
    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
        initListData();
    }

    /**
     * Arrow icon that toggles the GengduoLL panel. It is rotated right when the panel is collapsed
     * and left when it is expanded.
     */
    private ImageView ChaxunGengguoTV;

    /**
     * true makes the next panel expansion run a UDP gateway query. It becomes false after that
     * query starts, and is set back to true by the query's error listener or by confirming the
     * WiFi dialog.
     */
    private boolean isShowChaxun = true;
    /**
     * 1 when the intent has "tihuan" set. toactfinish then skips the smart-switch sensor handling
     * and pushes parameters directly.
     */
    int newaddrflag = 0;

    /**
     * Handles the intent extras. With "tihuan" or "isadd" and a non-empty "newaddr", the address
     * is placed in the edit field and a confirmation prompt opens: type 20 for isadd, which names
     * the address and leads to the WiFi dialog, and type 0 for tihuan. Without an address, the
     * edit field only takes focus.
     */
    private void initent() {

        Intent intent = getIntent();

        boolean istihuan = intent.getBooleanExtra("tihuan", false);
        boolean isadd = intent.getBooleanExtra("isadd", false);
        mversion = intent.getStringExtra("gatewayversion");
        DebugLog.E_Z(isadd + "==istihuan=" + istihuan);
        // isadd takes priority when choosing the prompt, but only tihuan sets newaddrflag.
        if (istihuan || isadd) {
            try {
                if (istihuan) {
                    newaddrflag = 1;
                }
                newaddr = intent.getStringExtra("newaddr");
                if (!StringTool.getIsNull(newaddr)) {

                    newdizhi_ET.setText(newaddr);
                    if (isadd) {
                        quedingtishi(20);
                    } else {
                        quedingtishi(0);
                    }

                } else {
                    newdizhi_ET.setSelection(0);
                    newdizhi_ET.setFocusable(true);
                    newdizhi_ET.setFocusableInTouchMode(true);
                    newdizhi_ET.requestFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Wires every button to onClick and watches the candidate address field.
     */
    private void initclick() {
        findViewById(R.id.erweima_IV).setOnClickListener(this);// 配网二维码
        Hujiao_TV.setOnClickListener(this);// 呼叫
        Bangding_TV.setOnClickListener(this);// 绑定
        Jiebang_TV.setOnClickListener(this);
        tainjia_TV.setOnClickListener(this);
        Shezhifuwuqi_TV.setOnClickListener(this);
        fuwuqiLL.setOnClickListener(this);
        server_LL.setOnClickListener(this);
        bangding_LL.setOnClickListener(this);
        ChaxunGengguoTV.setOnClickListener(this);
        Peizwang_TV.setOnClickListener(this);
        Faxuanwangguan_TV.setOnClickListener(this);
        Faxuanwangguan_TV2.setOnClickListener(this);
        hujiao24_TV.setOnClickListener(this);
        kaopeiIV.setOnClickListener(this);

        newdizhi_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isnewdizhiShuru = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isnewdizhiShuru) {
                    isnewdizhiShuru = false;
                    DebugLog.E_Z("-----@@@@@@@@--文字录入----" + s.toString());
                    // Children in WangguanShuxingLL mean the unbound layout holds the properties
                    // view. A new 8-character candidate that differs from the shown address clears
                    // the stale gateway properties and hides that panel, unless isFastDoubleClick
                    // reports true.
                    if (WangguanShuxingLL.getChildCount() > 0) {
                        String addr = dizhi_TV.getText().toString().trim();
                        String addrnew = newdizhi_ET.getText().toString().trim();
                        if (!addr.equals(addrnew)) {
                            if (!StringTool.getIsNull(addrnew) && addrnew.length() == 8) {
                                if (!isFastDoubleClick()) {
                                    gengxinWangguanUI(false);
                                    WangguanShuxingLL.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    // Runs after every edit so that the bind, call and network buttons follow the
                    // field's length.
                    newAddrShuaxinUI();
                }

            }
        });


    }

    /**
     * Looks up the views and creates the managers and helpers used by the other methods. fangjian
     * comes from QieHuan_Util.GET_F and may be null, which makes chaxunJK show the unbound layout.
     */
    private void initview() {
        dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
        newdizhi_ET = (EditText) findViewById(R.id.newdizhi_ET);
        Jiebang_TV = (Button) findViewById(R.id.Jiebang_TV);
        tainjia_TV = (TextView) findViewById(R.id.tainjia_TV);
        shurukuang_LL = (LinearLayout) findViewById(R.id.shurukuang_LL);
        Bangding_TV = (Button) findViewById(R.id.Bangding_TV);
        Hujiao_TV = (Button) findViewById(R.id.Hujiao_TV);
        Shezhifuwuqi_TV = (TextView) findViewById(R.id.Shezhifuwuqi_TV);
        listview_id = (AutoListView) findViewById(R.id.listview_id);
        tishi_TV = (LinearLayout) findViewById(R.id.tishi_TV);
        BiaozhiTV = (TextView) findViewById(R.id.BiaozhiTV);
        ShezhiServer_TV = (TextView) findViewById(R.id.ShezhiServer_TV);
        server_LL = (LinearLayout) findViewById(R.id.server_LL);
        fuwuqiLL = (LinearLayout) findViewById(R.id.fuwuqiLL);
        bangding_LL = (LinearLayout) findViewById(R.id.bangding_LL);
        WangguanShuxingLL = (LinearLayout) findViewById(R.id.WangguanShuxingLL);
        GengduoLL = (LinearLayout) findViewById(R.id.GengduoLL);
        ChaxunGengguoTV = (ImageView) findViewById(R.id.ChaxunGengguoTV);

        Peizwang_TV = (Button) findViewById(R.id.Peizwang_TV);
        Faxuanwangguan_TV = (Button) findViewById(R.id.Faxuanwangguan_TV);
        Faxuanwangguan_TV2 = (Button) findViewById(R.id.Faxuanwangguan_TV2);
        hujiao24_TV = (Button) findViewById(R.id.hujiao24_TV);
        kaopeiIV = (ImageView) findViewById(R.id.kaopeiIV);

        // -----------------数据库初始化----------------
        controllerManager = new ControllerManager();
        sensorManager = new SensorManager();
        shebeiTihuanManager = new ShebeiTihuanManager();
        phoneTools = PhoneTools.getInstance(this);
        QieHuan_Util = new QieHuan_Util(this);
        fangjian = QieHuan_Util.GET_F();

        fangjianManager = new FangjianManager();

        // This class receives the device-list callbacks sendShebei and ChaxunShebei from this
        // util.
        gatewayShebeiUtil = new GatewayShebeiUtil(ShezhiWangguan_Activity.this);
        gatewayShebeiUtil.setGatewayShebeiListener(this);


        // Starts the arrow in the same orientation that onClick uses for a collapsed panel.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotale_right);
        ChaxunGengguoTV.startAnimation(operatingAnim);

    }

    private FangjianManager fangjianManager;
    private GatewayShebeiUtil gatewayShebeiUtil;

    /**
     * ui_null is the placeholder that many methods compare dizhi_TV against to tell whether a
     * gateway is bound. The properties view is first added to GengduoLL, and setbangdingUI later
     * moves it to one container or the other.
     */
    @Override
    protected void initData() {
        dizhi_TV.setText(R.string.ui_null);
        dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
        decontroller = controllerManager.GetDefaultController();

        bangdingUtil = new BangdingUtil(this);


        UrlType = TiaoshiFuwuqiUtil.SetBitURL(this);
        // The default controller's firmware version is cleared before the properties view receives
        // it.
        decontroller.setFirmwareVersion("");
        wangguanShuxingView = new WangguanShuxingView(this, decontroller);
        wangguanShuxingView.setShuaxinListener(this);
        GengduoLL.addView(wangguanShuxingView);
    }

    // 初始化titleBar
    private void initTitle() {

        mRequestQueue = Volley.newRequestQueue(this);

        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.ui_bangding_wangguan));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.ic_shipin);
        titleBarUI.setRightTextcolor(getResources().getString(R.string.UIwifiruwang), getResources().getColor(R.color.baise));
        titleBarUI.setRightTextViewVisibility(false);

        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                guanbiPanduan();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // While the right image is visible, the right action opens the guide page instead.
                // Otherwise YuanchengUtil.isQidongXianzhi can block it, and if not blocked the
                // WiFi dialog opens.
                if (titleBarUI.youbianImageView.getVisibility() == View.VISIBLE) {
                    YindaoUrlUtil.StartView(ShezhiWangguan_Activity.this, YindaoUrlUtil.URLTYPE.Gateway_URL);
                    return;
                }
                if (YuanchengUtil.isQidongXianzhi(ShezhiWangguan_Activity.this)) {
                    return;
                }
                // wifi转发
                String addrtv = newdizhi_ET.getText().toString().trim();
                String addr = dizhi_TV.getText().toString().trim();

                // Falls back to the bound address when the candidate is empty or shorter than 8
                // characters. For example, candidate "A1B2" with bound "A1B2C3D4" uses "A1B2C3D4".
                // When nothing is bound the short candidate is kept, and wifiZhuanfa toasts only
                // if it is empty.
                if (StringTool.getIsNull(addrtv) || addrtv.length() < 8) {
                    if (!getResources().getString(R.string.ui_null).equals(addr)) {
                        addrtv = addr;
                    }
                }

                wifiZhuanfa(addrtv);
            }
        });

    }

    /**
     * Three-way choice dialog: quxiao3 opens SmartConfigActivity with request 9, quxiao starts the
     * gateway search, and queding opens the WiFi dialog for the shown bound text. Results of
     * request 9 fill the candidate field in onActivityResult.
     */
    private void tiaozhuanTishi() {
        final ShowDialog showDialog = new ShowDialog(this);
        String tishi;
        if (YuyanUtil.GetIsZhong(this)) {
            tishi = "请选择网关配网方式";
        } else {
            tishi = "Please select gateway distribution mode";
        }

        final tianjiachangyong_dialog_view jiaShuchuang_View = new tianjiachangyong_dialog_view(this, tishi, 5);
        jiaShuchuang_View.setAnniuStyle();

        if (YuyanUtil.GetIsZhong(this)) {
            jiaShuchuang_View.setAnniu("网关配网", "搜索网关", "按键配网方式（仅支持带按钮网关）");

        } else {
            jiaShuchuang_View.setAnniu("Gateway distribution network", "Search gateway", "Key distribution mode (only gateway with button is supported)");
        }
        Controller controller = controllerManager.GetDefaultController();
        if (controller != null) {
            // The first button is hidden only when the default controller has a non-null address
            // whose length is not 8. A null address keeps it.
            if (controller.getAddress() != null && controller.getAddress().length() != 8) {
                jiaShuchuang_View.goneByQuanding1();
            }
        }

        jiaShuchuang_View.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {

            @Override
            public void quxiao2() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });

        jiaShuchuang_View.setQuxiao3Listener(new tianjiachangyong_dialog_view.quxiao3_Listener() {

            @Override
            public void quxiao3() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                Intent intent = new Intent(ShezhiWangguan_Activity.this, SmartConfigActivity.class);
                String addr = dizhi_TV.getText().toString().trim();
                if (!getResources().getString(R.string.ui_null).equals(addr)) {
                    intent.putExtra("addr", addr);
                }
                startActivityIfNeeded(intent, 9);
            }
        });

        jiaShuchuang_View.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                TiaozhuanSousuo();
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                String ADD = dizhi_TV.getText().toString().trim();
                // wifi转发
                wifiZhuanfa(ADD);
            }
        });

        showDialog.setView(jiaShuchuang_View);

    }

    private void TiaozhuanSousuo() {

        // 可寻路网关
        if (DuibiVerUtil.isup(SharedPreferencesTool.getString(ShezhiWangguan_Activity.this, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
            Intent intent = new Intent(ShezhiWangguan_Activity.this, WangguanSousuoActivity.class);
            String addr = dizhi_TV.getText().toString().trim();
            if (!getResources().getString(R.string.ui_null).equals(addr)) {
                intent.putExtra("addr", addr);
            }
            mversion = "";
            startActivityIfNeeded(intent, 151);
        } else {
            String tishi = "";
            if (YuyanUtil.GetIsZhong(this)) {
                tishi = "对不起，您连接的配置管理器不支持此功能，请升级您的配置管理器";
            } else {
                tishi = "Sorry, the configuration manager you are connected to does not support this function. Please upgrade your configuration manager";
            }
            final ShowDialog showDialog = new ShowDialog(this);
            final tianjiachangyong_dialog_view jiaShuchuang_View = new tianjiachangyong_dialog_view(ShezhiWangguan_Activity.this, tishi, 6);
            jiaShuchuang_View.setanniu(getResources().getString(R.string.cancel), getResources().getString(R.string.act_main_ignore));

            jiaShuchuang_View.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

                @Override
                public void queding() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }

                @Override
                public void quxiao() {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    Intent intent = new Intent(ShezhiWangguan_Activity.this, WangguanSousuoActivity.class);
                    String addr = dizhi_TV.getText().toString().trim();
                    if (!getResources().getString(R.string.ui_null).equals(addr)) {
                        intent.putExtra("addr", addr);
                    }
                    mversion = "";
                    startActivityIfNeeded(intent, 151);
                }
            });
            showDialog.setView(jiaShuchuang_View);
        }

    }

    private void wifiZhuanfa(String addrtv) {
        wifiZhuanfa(addrtv, false);
    }

    /**
     * Opens the WiFi dialog for an address; an empty address only toasts. The properties panel is
     * collapsed first. Confirming resets isShowChaxun and binds through quedingtishi(10). When the
     * stored controller already has an 8-character address, binding happens only if isBangding is
     * true.
     */
    private void wifiZhuanfa(String addrtv, final boolean isBangding) {

        if (StringTool.getIsNull(addrtv)) {
            showToast(getResources().getString(R.string.UiShuruWangguanDizhi));
        } else {
            if (GengduoLL.getVisibility() == View.VISIBLE) {
                GengduoLL.setVisibility(View.GONE);
                Jiebang_TV.setVisibility(View.GONE);

            }
            final ShowView showView = new ShowView(this);
            ZhuanfaqiWIFIDialogView view = new ZhuanfaqiWIFIDialogView(this, addrtv);
            view.setMyclickListener(new MySwitchListener() {

                @Override
                public void quxiao() {
                    if (showView != null && showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                }

                @Override
                public void queding(Object param) {
                    if (showView != null && showView.dlg != null) {
                        showView.dlg.dismiss();
                    }

                    isShowChaxun = true;

                    Controller decon = controllerManager.GetDefaultController();
                    // Example: stored address "A1B2C3D4" with isBangding false closes the dialog
                    // without binding; a stored address of any other length always binds.
                    if (decon != null && !StringTool.getIsNull(decon.getAddress()) && decon.getAddress().length() == 8) {
                        if (isBangding) {
                            quedingtishi(10);
                        }
                    } else {
                        quedingtishi(10);
                    }

                }
            });

            // The button-based network setup passes the stored address to SmartConfigActivity only
            // when it has exactly 8 characters. The result arrives as request 9.
            view.setWangguanAnniuPeiwangListener(new WangguanAnniuPeiwangListener() {

                @Override
                public void wangguanPeiwangAnniu(Object param) {
                    if (showView != null && showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                    Controller decon = controllerManager.GetDefaultController();
                    Intent intent = new Intent(ShezhiWangguan_Activity.this, SmartConfigActivity.class);
                    // 传入网关地址
                    String addr = decon.getAddress();
                    if (!getResources().getString(R.string.ui_null).equals(addr)) {
                        if (!StringTool.getIsNull(addr) && addr.length() == 8) {
                            intent.putExtra("addr", addr);
                        }

                    }
                    startActivityForResult(intent, 9);
                }
            });

            showView.showDialog2(view, false);
        }

    }

    // 保存
    private void save() {
        quedingtishi(0);
    }

    // 上传到服务器
    private void shangchuan() {
        if (fangjian == null) {
            return;
        }
        String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan_Activity.this);
        MYhttptools http = new MYhttptools(ShezhiWangguan_Activity.this, fuwuqiURL + "file/upconfig.action");


        try {
            http.setUploadSucsessListener(ShezhiWangguan_Activity.this);
            http.setErrorListener(ShezhiWangguan_Activity.this);
            http.setIsshowtoast(false);
            http.shangchuan(fangjian, true);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Routes by type. 10 binds at once with no prompt. 0 shows the standard bind prompt. 20 shows
     * a prompt naming newaddr, and confirming it opens the WiFi dialog in binding mode. Any other
     * value, such as 1 from the unbind button, shows the unbind prompt in style 6.
     */
    private void quedingtishi(final int type) {
        final ShowView showView = new ShowView(ShezhiWangguan_Activity.this);
        String tishiStr = getResources().getString(R.string.ui_bangdingwangguan_tishi);

        int yangshi = 5;
        if (type == 0) {
            tishiStr = getResources().getString(R.string.ui_bangdingwangguan_tishi);
        } else if (type == 20) {
            if (YuyanUtil.GetIsZhong(this)) {
                tishiStr = "确定将网关“" + newaddr + "”绑定到当前控制区域吗？";
            } else {
                tishiStr = "Are you sure to bind gateway “" + newaddr + "” to the current control area?";
            }
        } else if (type == 10) {
            bangdingJK();
            return;
        } else {
            tishiStr = getResources().getString(R.string.ui_jiebangwangguan_tishi);
            yangshi = 6;
        }

        final tianjiachangyong_dialog_view jiaShuchuang_View = new tianjiachangyong_dialog_view(ShezhiWangguan_Activity.this, tishiStr, yangshi);
        jiaShuchuang_View.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (type == 0) {
                    bangdingJK();
                } else if (type == 20) {
                    wifiZhuanfa(newaddr, true);
                } else {
                    // 解绑
                    fangjian = QieHuan_Util.GET_F();
                    // Unbinding needs a server house id that is neither empty nor "0", because
                    // JiebangJK works against the server record; without one, only a toast
                    // appears.
                    if (fangjian != null && fangjian.getHouseid() != null && !"".equalsIgnoreCase(fangjian.getHouseid())
                            && !"0".equalsIgnoreCase(fangjian.getHouseid())) {
                        // 如果存在服务器房间号，则进行解绑
                        JiebangJK();

                    } else {
                        showToast(getResources().getString(R.string.ui_kongzhiquyu_weishangchuan_shangchuan));
                    }

                }
            }
        });
        showView.showDialog(jiaShuchuang_View);
    }

    /**
     * type 1 checks the bound text and requires only that it is non-empty. Any other type checks
     * the candidate and also requires exactly 8 characters, so "A1B2C3" gets the invalid-address
     * warning.
     */
    private boolean isSaveOk(int type) {
        String addr = newdizhi_ET.getText().toString().trim();
        if (type == 1) {
            addr = dizhi_TV.getText().toString().trim();
        }
        if (StringTool.getIsNull(addr)) {
            showToast(getResources().getString(R.string.act_replace_device_address_null_warning));
            return false;
        } else if (type != 1 && addr.length() != 8) {
            showToast(getResources().getString(R.string.act_replace_device_address_invalid_warning));
            return false;
        }

        return true;
    }

    /**
     * addr is used only by the hujiao case.
     */
    @Override
    public void onClick(View v) {
        String addr = "";
        switch (v.getId()) {
            case R.id.server_LL:
                // After the server-mode dialog is confirmed, UrlType is recomputed so that later
                // hujiao requests use the chosen server.
                TiaoshiFuwuqiUtil.setServerBendi(this, new TishiClickListener() {

                    @Override
                    public void quxiaoClick() {

                    }

                    @Override
                    public void quedingClick(Object param) {
                        UrlType = TiaoshiFuwuqiUtil.SetBitURL(ShezhiWangguan_Activity.this);
                    }
                });
                break;
            case R.id.Jiebang_TV:

                if (isSaveOk(1)) {
                    quedingtishi(1);
                }
                break;
            case R.id.kaopeiIV:
                PhoneTools.copyToClipboard(this, dizhi_TV.getText().toString().trim());
                jichuActivity.showToast(this, getString(R.string.StrFuzhiChenggong));
                break;
            case R.id.Bangding_TV:
                if (isSaveOk(0)) {
                    save();
                }
                break;
            case R.id.ChaxunGengguoTV:
            case R.id.bangding_LL:
                // Toggles the properties panel together with the unbind button and the arrow
                // rotation. The first expansion, or the first after a query error, runs a UDP
                // query; later expansions only re-show mcontrol through message 4.
                if (GengduoLL.getVisibility() == View.VISIBLE) {
                    GengduoLL.setVisibility(View.GONE);
                    Jiebang_TV.setVisibility(View.GONE);
                    Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotale_right);
                    ChaxunGengguoTV.startAnimation(operatingAnim);
                } else {
                    GengduoLL.setVisibility(View.VISIBLE);
                    Jiebang_TV.setVisibility(View.VISIBLE);
                    Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
                    ChaxunGengguoTV.startAnimation(operatingAnim);
                    if (isShowChaxun) {
                        isShowChaxun = false;
                        gengxinWangguanUI(false);

                        chaxunWangguan(false);

                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }

                break;
            case R.id.Hujiao_TV:
                addr = dizhi_TV.getText().toString().trim();
                // With nothing bound, the candidate must pass the 8-character check; otherwise
                // only the bound text must be non-empty.
                if (getResources().getString(R.string.ui_null).equals(addr)) {
                    if (isSaveOk(0)) {
                        HujiaoJS();
                    }
                } else {
                    if (isSaveOk(1)) {
                        HujiaoJS();
                    }
                }

                break;
            case R.id.hujiao24_TV:
                hujiao24G();
                break;
            case R.id.tainjia_TV:
                // Reveals the input row with the circular animation and renames the bind button.
                startAnimat(shurukuang_LL);
                tainjia_TV.setVisibility(View.GONE);
                Bangding_TV.setText(R.string.ui_bangding_str);

                break;
            case R.id.Shezhifuwuqi_TV:
                chaxunServer();
                break;

            case R.id.fuwuqiLL:
                shezhiServer();
                break;
            case R.id.erweima_IV:

                saomiao();
                break;

            case R.id.Peizwang_TV:
                // YuanchengUtil.isQidongXianzhi can block network setup, in the same way as the
                // title-bar action.
                if (YuanchengUtil.isQidongXianzhi(this)) {
                    return;
                }
                String addrtv = newdizhi_ET.getText().toString().trim();
                String addr1 = dizhi_TV.getText().toString().trim();

                if (StringTool.getIsNull(addrtv) || addrtv.length() < 8) {
                    if (!getResources().getString(R.string.ui_null).equals(addr1)) {
                        addrtv = addr1;
                    }
                }

                // 配网
                wifiZhuanfa(addrtv);

                break;
            case R.id.Faxuanwangguan_TV:
            case R.id.Faxuanwangguan_TV2:
                if (YuanchengUtil.isQidongXianzhi(this)) {
                    return;
                }
                // 查询
                TiaozhuanSousuo();
                break;

            default:

                break;
        }
    }

    /**
     * Sends ControlBL.debugChannel for the candidate address (or the bound address when the
     * candidate is short), with arguments 1 and 0 and the default controller. No progress dialog
     * or result handling happens here.
     */
    private void hujiao24G() {
        String addrtv = newdizhi_ET.getText().toString().trim();
        String addr1 = dizhi_TV.getText().toString().trim();

        if (StringTool.getIsNull(addrtv) || addrtv.length() < 8) {
            if (!getResources().getString(R.string.ui_null).equals(addr1)) {
                addrtv = addr1;
            }
        }

        Controller decon = controllerManager.GetDefaultController();
        ControlBL.getInstance(this).debugChannel(addrtv, 1, 0, decon);
    }

    private void saomiao() {
        // Request 5 returns a scanned code that onActivityResult cuts to 8 characters.
        Intent intent = new Intent(this, Shezhi_SaoMiaos_Activiyt.class);
        startActivityIfNeeded(intent, 5);
    }

    // 查询网关信息
    private void chaxunWangguan(boolean flag) {
        mcontrol = null;
        Controller.SCNflag = 0;
        GatewayUDPUtil udpUtil = new GatewayUDPUtil(this);
        udpUtil.setGatewayXitongChaxunListener(this);
        udpUtil.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object result, int flag) {
                isShowChaxun = true;
            }
        });
        udpUtil.chaxunWangguan(flag);
    }

    private void chaxunWangguan2(Controller controller) {
        // Skipped in remote mode. Unlike chaxunWangguan, no error listener is set.
        if (ConfigManager.GetisYuancheng()) {
            return;
        }
        mcontrol = null;
        Controller.SCNflag = 0;
        GatewayUDPUtil udpUtil = new GatewayUDPUtil(this);
        udpUtil.setGatewayXitongChaxunListener(this);
        udpUtil.chaxunWangguan(controller);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of shezhiServer when nothing was bound. The returned address fills the
            // candidate only when the field is empty, and then reveals the input row.
            case 39304:
                if (resultCode == RESULT_OK && data != null) {
                    String str = data.getExtras().getString("addr").trim();
                    if (StringTool.getIsNull(newdizhi_ET.getText().toString().trim())) {
                        newdizhi_ET.setText("" + str);
                        newAddrShuaxinUI();
                        startAnimat(shurukuang_LL);
                        tainjia_TV.setVisibility(View.GONE);
                        Bangding_TV.setText(R.string.ui_bangding_str);
                    }

                }
                break;
            // Results of SmartConfigActivity (9) and of the gateway search (151) replace the
            // candidate address. The unbind button reappears if the panel is open.
            case 9:
            case 151:
                if (resultCode == RESULT_OK) {
                    final String addra = data.getExtras().getString("addr").trim();
                    newdizhi_ET.setText("" + addra);
                    newAddrShuaxinUI();
                    if (GengduoLL.getVisibility() == View.VISIBLE) {
                        Jiebang_TV.setVisibility(View.VISIBLE);
                    }

                    // The search also returns the firmware version for JianchaSS. Unless
                    // "isLianwang" is "1" or the app is in remote mode, the WiFi dialog opens 100
                    // ms later with isBangding true, so confirming it binds the found gateway.
                    if (151 == requestCode) {
                        mversion = data.getExtras().getString("version").trim();

                        String islianwang = data.getExtras().getString("isLianwang");
                        if (!"1".equals(islianwang)) {
                            if (ConfigManager.GetisYuancheng()) {
                                return;
                            }
                            titleBarUI.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    wifiZhuanfa(addra, true);
                                }
                            }, 100);
                        }

                    }

                }

                break;
            case 5:// 扫码结果
                if (resultCode == RESULT_OK) {
                    String str = data.getExtras().getString("code").trim();
                    // Codes longer than 8 characters are passed to TouchuanUtil.mySubstring with
                    // start length minus 8 and count 8. A 12-character code therefore gives start
                    // 4.
                    if (str.length() > 8) {
                        str = TouchuanUtil.mySubstring(str, str.length() - 8, 8);
                    }
                    newdizhi_ET.setText(str);
                    newAddrShuaxinUI();
                }
                break;
            case 6:// 二维码
                // Scan started by the ServerBiemingView dialog; the code goes back into that view,
                // which then refreshes.
                if (resultCode == RESULT_OK) {
                    String str = data.getExtras().getString("code").trim();
                    if (view != null) {
                        view.setbind(str);
                        view.shuaxin();
                    }
                }
                break;
            // Return from the server screen opened after a bind. When the push flag is "1" the
            // configuration uploads at once; otherwise a UDP gateway query runs first and the
            // upload starts when it reports completion.
            case 7:


                if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
                    showshangchuan();
                } else {
                    gatewayUDPUtil = new GatewayUDPUtil(ShezhiWangguan_Activity.this);
                    gatewayUDPUtil.setGatewayTuisongListener(new GatewayTuisongListener() {

                        @Override
                        public void gatewayTuisongWancheng(Object param) {
                            showshangchuan();
                        }

                    });

                    gatewayUDPUtil.chaxunWangguan();
                    return;
                }
                break;
        }
    }

    private void sendHujiao(final String address) {
        sendHujiao(address, 0);
    }

    /**
     * type 0 is the first attempt. A code-15 reply then fetches a control token and calls again
     * with type 1, so the token fetch happens at most once per hujiao. code 0 starts polling
     * getmessage with the same uId; other codes close the dialog and toast the server message.
     */
    private void sendHujiao(final String address, final int type) {

        String uid = UUID.randomUUID().toString();
        // The request id is the first 8 hex digits of a random UUID without dashes. For example,
        // "3f2a9c1e-..." gives "3f2a9c1e".
        uid = uid.replace("-", "").substring(0, 8);

        String token = SharedPreferencesTool.getString(ShezhiWangguan_Activity.this, "Controltoken", "");
        String tokenStr = "";
        if (!StringTool.getIsNull(token)) {
            tokenStr = "&token=" + token;
        }
        final String uidStr = uid;
        String url = UrlType + "gateway/hujiao.action?address=" + address + "&uId=" + uid + tokenStr;
        YT.L(UrlType + "gateway/hujiao.action?address=" + address + "&uId=" + uid);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                // Stamps the response time that getmessage later subtracts to report the elapsed
                // time.
                if (ischaxun8) {
                    longtime = System.currentTimeMillis();
                } else {
                    wuyingzilongtime = System.currentTimeMillis();
                }
                YT.L("=====" + arg0.toString());
                try {
                    int code = arg0.getInt("code");
                    if (code == 0) {
                        getmessage(uidStr, 0);

                    } else if (code == 15 && type == 0) {
                        getControlToken(address);
                        return;
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String message = "" + arg0.getString("message");
                        if (!message.contains("未注册") && SHADOWOBJECTS.equals(address)) {
                            showToast(ShezhiWangguan_Activity.this, message);
                        } else {
                            showToast(ShezhiWangguan_Activity.this, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                YT.L("出错了。。。。。" + arg0.getMessage());
                // Network errors go to WangluoUitl.wangluoYichang together with the handler, and
                // no polling starts.
                WangluoUitl.wangluoYichang(ShezhiWangguan_Activity.this, handler);
            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Polls receiveMsg for the reply to a hujiao uId, each attempt on a new thread. num 0 to 9
     * sleep 50 ms and num 10 to 20 sleep 1000 ms, so the 21 attempts wait about 0.5 s plus 11 s in
     * total. A non-null data object ends polling; otherwise the next attempt is queued until num
     * reaches 20.
     */
    private void getmessage(final String uidStr, final int num) {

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

                // Token and projectId are read again on every poll, so a token fetched during
                // polling is used by the next attempt.
                String token = SharedPreferencesTool.getString(ShezhiWangguan_Activity.this, "Controltoken", "");
                String tokenStr = "";
                if (!StringTool.getIsNull(token)) {
                    tokenStr = "&token=" + token;
                }

                String projectId = SharedPreferencesTool.getString(ShezhiWangguan_Activity.this, "projectId", "");
                if (!StringTool.getIsNull(projectId)) {
                    tokenStr = tokenStr + "&projectId=" + projectId;
                }

                YT.L(num + "===sss===" + UrlType + "receiveMsg/receiveMsg.action?uId=" + uidStr);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, UrlType + "receiveMsg/receiveMsg.action?uId=" + uidStr + tokenStr, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {

                        YT.L(num + "=====" + arg0.toString());

                        boolean isgengxinUI = false;
                        try {
                            JSONObject jsonObject = null;
                            if (!arg0.isNull("data")) {
                                jsonObject = arg0.getJSONObject("data");
                            }

                            if (jsonObject != null) {
                                isgengxinUI = true;
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // With ischaxun8 set, a success dialog shows the total time since
                                // the hujiao response. Otherwise the timeout-style dialog shows
                                // the elapsed time since wuyingzilongtime.
                                if (ischaxun8) {
                                    long longtime1 = System.currentTimeMillis();
                                    errorTishi(0, getResources().getString(R.string.ui_hujiao_chenggong) + "," + getResources().getString(R.string.StrZonghaoshi) + " "
                                            + (longtime1 - longtime) + "ms");
                                } else {

                                    long current1 = System.currentTimeMillis();
                                    YT.L("呼叫网关超时，服务器与百度云连接的耗时为" + (current1 - wuyingzilongtime) + "ms,请检查您的网关是否工作正常！");

                                    if (YuyanUtil.GetIsZhong(ShezhiWangguan_Activity.this)) {
                                        errorTishi("呼叫网关超时，服务器与百度云连接的耗时为" + (current1 - wuyingzilongtime) + "ms,请检查您的网关是否工作正常！");
                                    } else {
                                        errorTishi("Call gateway timeout, the server and baidu cloud connection time is " + (current1 - wuyingzilongtime)
                                                + "ms, please check whether your gateway is working properly!");
                                    }
                                }
                                // The finally block still runs after this return, but isgengxinUI
                                // is already true, so no further poll is queued.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Missing data or a JSON failure schedules num + 1. At num 20
                            // isgengxinUI becomes true, and the code below shows the timeout
                            // toast.
                            if (!isgengxinUI) {
                                if (num < 20) {
                                    getmessage(uidStr, num + 1);
                                } else {
                                    isgengxinUI = true;
                                }
                            }
                        }

                        // 重试次数用完后提示超时
                        if (isgengxinUI && num >= 20) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (YuyanUtil.GetIsZhong(ShezhiWangguan_Activity.this)) {
                                showToast(ShezhiWangguan_Activity.this, "呼叫网关超时，请检查您的网关是否工作正常！");
                            } else {
                                showToast(ShezhiWangguan_Activity.this, "Call gateway timeout,  please check whether your gateway is working properly!");
                            }
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A request error stops the polling chain and reports through WangluoUitl.
                        WangluoUitl.wangluoYichang(ShezhiWangguan_Activity.this, handler);
                        YT.L("出错了。。。。。" + arg0.getMessage());
                        YT.L("请求异常===" + arg0.getMessage());
                    }
                });
                mRequestQueue.add(jsonObjectRequest);

            }
        }).start();

    }

    /**
     * Sends a JsonRequestBase with id 1001 on a MeThread under a random UUID. When the listener
     * receives a token, the hujiao is repeated with type 1.
     */
    private void getControlToken(final String address) {
        JsonRequestBase request = new JsonRequestBase(1001, 1, "null");

        MeThread trd = new MeThread();
        trd.setUuid("" + UUID.randomUUID());
        trd.setMapkey(request.getRequest_id());
        trd.setJsonData(request);
        trd.setTokenListener(new MeThread.getControlTokenListener() {

            @Override
            public void getToken(String orderUUID) {
                sendHujiao(address, 1);
            }
        });
        trd.start();
    }

    /**
     * Shows the wait dialog, picks the candidate or the bound address by the same 8-character
     * fallback, and starts the hujiao flow; the dialog closes in sendHujiao or getmessage.
     */
    private void HujiaoJS() {

        progressDialog = MYProgrssDialog.createProgrssDialog(ShezhiWangguan_Activity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        // 呼叫
        String addrtv = newdizhi_ET.getText().toString().trim();
        String addr = dizhi_TV.getText().toString().trim();

        if (StringTool.getIsNull(addrtv) || addrtv.length() < 8) {
            if (!getResources().getString(R.string.ui_null).equals(addr)) {
                addrtv = addr;
            }
        }
        ischaxun8 = true;
        sendHujiao(addrtv);

    }

    // 绑定
    private void bangdingJK() {
        final String addrtv = newdizhi_ET.getText().toString().trim();
        final String addr = dizhi_TV.getText().toString().trim();
        // Binding the address that is already shown is refused with a toast, comparing without
        // case.
        if (!StringTool.getIsNull(addrtv) && addrtv.equalsIgnoreCase(addr)) {
            jichuActivity.showToast(this, getResources().getString(R.string.ui_wangguandizhi_yizhi));
            // 网关地址已绑定
            return;
        }

        if (bangdingUtil == null) {
            bangdingUtil = new BangdingUtil(ShezhiWangguan_Activity.this);
        }
        bangdingUtil.setAddress(addrtv);
        // UDP pushing is turned off for this bind.
        bangdingUtil.setUDPtuisong(false);
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void getdata(Object param, int type) {
                // Runs on the UI thread 500 ms after the bind data arrives. It stores the new
                // address on the default controller when it differs, shows it in both fields,
                // rewrites virtual-sensor data from the old bound text to the new address and
                // switches to the bound layout.
                titleBarUI.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        decontroller = controllerManager.GetDefaultController();
                        if (!decontroller.getAddress().equalsIgnoreCase(addrtv)) {
                            decontroller.setAddress(addrtv);
                            controllerManager.UpdateController(decontroller);
                        }
                        dizhi_TV.setText("" + addrtv);
                        dizhi_TV.setTextColor(getResources().getColor(R.color.bi_282828));
                        newdizhi_ET.setText("" + addrtv);
                        gengxinCanshu(addr, addrtv);

                        newAddrShuaxinUI();

                        setbangdingUI(true);
                    }
                }, 500);
            }

            @Override
            public void toactfinish() {
                try {
                    // The new address is returned to the caller as "Address" before the
                    // smart-switch handling and the parameter push.
                    Intent intent = new Intent();
                    intent.putExtra("Address", addrtv);
                    setResult(RESULT_OK, intent);
                    DebugLog.E_Z("==newaddrflag=" + newaddrflag);
                    if (newaddrflag == 1) {
                        tuisongHuanjingCanshu();
                    } else {
                        // Only the first SMART_SWITCH sensor is checked. If a ShebeiTihuan record
                        // with a non-zero id exists for its address, that sensor is moved to the
                        // new address; otherwise JianchaSS decides between add (1), replace (2)
                        // and a plain push (0).
                        List<Sensor> ssList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
                        String ooldss = "";
                        boolean ismatching = false;
                        if (ssList.size() > 0) {
                            ooldss = ssList.get(0).getAddress();
                            ShebeiTihuan shebeiTihuan = shebeiTihuanManager.GetShebeiTihuansByAddress(ssList.get(0).getAddress());
                            if (shebeiTihuan != null && shebeiTihuan.getId() != 0) {
                                ismatching = true;
                            }
                        }
                        if (ismatching) {
                            showTishiSS(addrtv, 2, ooldss);
                        } else {
                            int jianchaSS = JianchaSS(addr);
                            switch (jianchaSS) {
                                case 0:
                                    tuisongHuanjingCanshu();
                                    break;
                                case 1:
                                    showTishiSS(addrtv, 1, addr);
                                    break;
                                case 2:
                                    showTishiSS(addrtv, 2, addr);
                                    break;
                            }
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bangdingUtil.bangdingJK();

    }

    /**
     * 网关地址变更后，替换虚拟传感器数据中的旧网关地址
     *
     * @param oldData
     * @param newData
     */
    private void gengxinCanshu(String oldData, String newData) {
        // Runs only when ConfigManager.GetFuwuqiFlag returns 1. Both addresses are upper-cased and
        // each spare2 containing the old one is rewritten, saved and sent with
        // ZhuangtaiHttpUtil.SetShoujiZhuangtai. For example, old "a1b2c3d4" and new "e5f6a7b8"
        // turn "X:A1B2C3D4" into "X:E5F6A7B8"; a lower-case "a1b2c3d4" in spare2 is not matched.
        int fd = ConfigManager.GetFuwuqiFlag();
        if (fd == 1) {
            String newData1 = newData.toUpperCase();
            oldData = oldData.toUpperCase();
            XuniChuanganqiService service = new XuniChuanganqiService();
            List<XuniChuanganqiEntity> list = service.getAllData();
            for (int i = 0; i < list.size(); i++) {
                XuniChuanganqiEntity entity = list.get(i);
                String data = entity.getSpare2();
                DebugLog.E_Z(oldData + "=data===" + data);
                if (data != null) {
                    if (data.contains(oldData)) {
                        entity.setSpare2(data.replace(oldData, newData1));
                        service.UpdateData(entity);
                        ZhuangtaiHttpUtil.SetShoujiZhuangtai(1, entity, null);
                    }
                }
            }

        }

    }

    private int JianchaSS(String ooldss) {
        Controller controller = wangguanShuxingView.getController();

        if (controller != null) {

            boolean isTrue = false;
            if(!StringTool.getIsNull(mversion)){
            	if (DuibiVerUtil.isup(mversion, "3.5.0.0")) {
                    isTrue = true;//大于3.5
                }
            }else{
            	isTrue = true;//老固件默认大于3.5
            }

            // With a queried controller: if the version passes and sensors exist, any sensor whose
            // address equals ooldss ignoring case gives 2, and otherwise 0. If the version passes
            // and no sensors exist, the result is 1; if the version fails, 0.
            if (isTrue) {
                List<Sensor> ssList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
                if (ssList.size() > 0) {
                    for (int i = 0; i < ssList.size(); i++) {
                        Sensor ssss = ssList.get(i);
                        if (ooldss.equalsIgnoreCase(ssss.getAddress())) {
                            return 2;
                        }
                    }

                    if (ssList.size() > 0) {
                        return 0;
                    }
                }
            }
            return isTrue ? 1 : 0;

        } else {
            List<Sensor> ssList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
            boolean isTrue = false;
            if(!StringTool.getIsNull(mversion)){
            	if (DuibiVerUtil.isup(mversion, "3.5.0.0")) {
                    isTrue = true;//大于3.5
                }
            }else{
            	isTrue = true;//老固件默认大于3.5
            }
            if (ssList.size() <= 0 && isTrue) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * type 1 adds or reuses a smart-switch sensor, and any other type moves the sensor at ooldss
     * to newss. Both paths then push parameters.
     */
    private void showTishiSS(final String newss, final int type, final String ooldss) {

        if (type == 1) {

            TianjiaSSData(newss);
        } else {

            TihuanSSData(newss, ooldss);

        }
        tuisongHuanjingCanshu();

    }

    /**
     * Does nothing when either address is empty. Otherwise the sensor found at the old address
     * gets the new address, is saved, and ControlModelUtil.XiugaiSmart is told the new address.
     */
    private void TihuanSSData(String newss, String ooldss) {
        if (StringTool.getIsNull(ooldss) || StringTool.getIsNull(newss)) {

            return;
        } else {
            Sensor sensor = sensorManager.GetSensor(ooldss);
            sensor.setAddress(newss);
            sensorManager.UpdateSensor(sensor);
            ControlModelUtil.XiugaiSmart(this, sensor.getAddress());
        }

    }

    /**
     * Reuses the first existing smart switch when one exists; otherwise a new sensor gets the
     * highest id plus one, so a maximum id of 7 gives 8. Either way it is renamed from its type,
     * readdressed and tied to the default controller.
     */
    private void TianjiaSSData(String newss) {

        List<Sensor> ssList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        boolean isupdate = false;
        Sensor sensor = new Sensor();
        if (ssList.size() > 0) {
            sensor = ssList.get(0);
            isupdate = true;
        } else {

            int sensorId = sensorManager.GetMaxId() + 1;
            sensor.setSensorId(sensorId);
        }
        sensor.setType(SensorType.SMART_SWITCH);
        sensor.setName(SensorType.GetSensorType_String(this, sensor.getType()));
        sensor.setAddress(newss);
        sensor.setControllerId(controllerManager.GetDefaultController().getControllerId());
        if (isupdate) {
            sensorManager.UpdateSensor(sensor);
        } else {
            sensorManager.AddSensor(sensor);
        }
        ControlModelUtil.XiugaiSmart(this, sensor.getAddress());
    }


    /**
     * The 5 s timer and the push listener race to send message 2440. compareAndSet on the shared
     * AtomicBoolean lets only the first one through, so the follow-up flow runs once. An empty map
     * is passed to the push.
     */
    private void tuisongHuanjingCanshu() {
        progressDialog = MYProgrssDialog.createProgrssDialog(ShezhiWangguan_Activity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
        timer = new Timer();
        final AtomicBoolean fasong2440 = new AtomicBoolean(false);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (fasong2440.compareAndSet(false, true)) {
                    handler.sendEmptyMessage(2440);
                }
            }
        }, 5000);
        Map<Integer, String> map = new HashMap<Integer, String>();
        TongxunServerUtil.TuisongHuanjingcanshu(this, map, new TuisongHuanjingcanshuListener() {

            @Override
            public void tuisonHuanjingLiucheng(int type) {
                if (fasong2440.compareAndSet(false, true)) {
                    handler.sendEmptyMessage(2440);
                }
            }
        });
    }


    /**
     * isJikong stays true unless the push flag is "1", in which case ConfigManager.GetisJikong
     * decides. When it is false, isshowtishi is set and the configuration uploads. Otherwise the
     * server screen opens with request 7, but only when the stored controller has an 8-character
     * address.
     */
    private void bangdingChengongLiucheng() {

        boolean isJikong = true;
        if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
            isJikong = ConfigManager.GetisJikong();
        }
        if (!isJikong) {
            isshowtishi = true;
            showshangchuan();
        } else {

            Intent intent = new Intent(ShezhiWangguan_Activity.this, BaiduWangguanActivity.class);
            Controller controller = controllerManager.GetDefaultController();
            if (controller != null) {
                if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8) {
                    intent.putExtra("isbangding", true);
                    intent.putExtra("controller", controller.getAddress());
                    startActivityForResult(intent, 7);
                }
            }
        }
    }


    /**
     * Delivers a message no sooner than Delay ms after timelong. With Delay 1000 and 300 ms
     * elapsed, it waits 700 ms; when 1200 ms have already passed, it sends at once. what 3 goes
     * through WangluoUitl.wangluoYichang instead of the handler.
     */
    private void yanshigengxin(int what, String param) {
        final int what1 = what;
        final Object param1 = param;
        final Message msg = Message.obtain();
        msg.what = what1;
        msg.obj = param1;
        long curtime = System.currentTimeMillis();
        long newmm = Delay - (curtime - timelong);
        if (newmm > 0) {
            new Timer().schedule(new TimerTask() {
                public void run() {
                    if (what1 == 3) {
                        WangluoUitl.wangluoYichang(ShezhiWangguan_Activity.this, handler);
                    } else {
                        handler.sendMessage(msg);
                    }
                }
            }, newmm);
        } else {
            handler.sendMessage(msg);
        }
    }


    private Controller mcontrol;// 查询网关信息
    private WangguanShuxingView wangguanShuxingView;// 查询网关信息


    /**
     * 更新网关UI
     *
     * @param flag
     */
    private void gengxinWangguanUI(boolean flag) {
        // flag true first resets the default controller's setting password, firmware version and
        // description in memory. A held mcontrol with an address then replaces it for display.
        if (flag) {
            Controller decon = controllerManager.GetDefaultController();
            if (decon != null) {
                decon.setSettingPassword("172168");
                decon.setFirmwareVersion("");
                decon.setDescription("");
            }

            if (mcontrol != null && mcontrol.getAddress() != null) {
                decon = mcontrol;
                if (decon != null) {
                    WangguanShuxingLL.setVisibility(View.VISIBLE);
                    // The bind button is enabled when TypeFlag is above 0x10, or otherwise when
                    // the description is non-empty and not "0000". In any other case the button is
                    // disabled and a hint toast appears.
                    if (mcontrol.TypeFlag > 0x10) {
                        Bangding_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
                        Bangding_TV.setEnabled(true);
                    } else {
                        String typess = decon.getDescription();
                        if (!StringTool.getIsNull(typess) && !"0000".equalsIgnoreCase(typess)) {
                            Bangding_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
                            Bangding_TV.setEnabled(true);

                        } else {
                            Bangding_TV.setBackgroundResource(R.drawable.btn_huise_selector);
                            Bangding_TV.setEnabled(false);
                            showToast(getResources().getString(R.string.UIWangguanTishiBangding));
                        }
                    }
                }
            }


            // The view receives mcontrol, or the reset default controller when no query result is
            // held.
            wangguanShuxingView.updata(decon);
        } else {
            // flag false clears the properties view and always re-enables the bind button.
            wangguanShuxingView.updata(null);
            Bangding_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
            Bangding_TV.setEnabled(true);
        }

    }


    /**
     * When true, guanbiPanduan may push the device list before closing. It is set by ChaxunShebei
     * on a true result and by the non-jikong bind path, and cleared only by QueryDevice.
     */
    private boolean isshowtishi = false;

    /**
     * Loads the default xiangmu and its fangjianid, which must parse as an Integer, then uploads
     * that fangjian. istishishangchuan is set so that a successful upload leads to the close check
     * instead of another bind.
     */
    private void showshangchuan() {

        try {
            istishishangchuan = false;
            xiangmu tempxiangmu = new XiangmuManager().select_ByDefault();
            if (tempxiangmu != null) {
                if (!commonTool.getIsNull(tempxiangmu.getFangjianid())) {
                    fangjian fangjian = fangjianManager.select_entity(Integer.valueOf(tempxiangmu.getFangjianid()));
                    istishishangchuan = true;
                    showd(fangjian);


                } else {
                    jichuActivity.showToast(ShezhiWangguan_Activity.this, getResources().getString(R.string.mei_xuanze));
                }
            } else {
                jichuActivity.showToast(ShezhiWangguan_Activity.this, getResources().getString(R.string.mei_xiangmu));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fangjian with flag 2 uploads the database as XML from DatabaseToXmlclear; any other flag
     * uploads the plain fangjian. Success and failure come back through uploadSucsess and Error.
     */
    private void showd(fangjian fangjian) {
        try {
            String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan_Activity.this);
            MYhttptools thread = new MYhttptools(ShezhiWangguan_Activity.this, fuwuqiURL + "file/upconfig.action");
            try {
                thread.setUploadSucsessListener(ShezhiWangguan_Activity.this);
                thread.setErrorListener(ShezhiWangguan_Activity.this);
                if (fangjian.getFlag() == 2) {
                    XmlOrDatabaseOperator xml = new XmlOrDatabaseOperator(this);
                    thread.setData(xml.DatabaseToXmlclear());
                    thread.shangchuan(fangjian, true);
                } else {
                    thread.shangchuan(fangjian);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Rows for DragListAdapter2, each map holding one entry under "itemTitle"; splitList holds one
     * title row per area.
     */
    public List<Map<String, changyong_entity>> mylist;

    public DragListAdapter2 adapter;
    public List<Map<String, changyong_entity>> splitList;// 记录分隔条的位置

    /**
     * Only one layout is active at a time. A view can have only one parent, so both containers are
     * emptied before the shared wangguanShuxingView is added to GengduoLL (bound) or to the hidden
     * WangguanShuxingLL (unbound). The static Appstore.isYuancheng follows the bound state.
     */
    private void setbangdingUI(boolean flag) {

        if (flag) {
            startAnimat(shurukuang_LL);
            ShezhiServer_TV.setVisibility(View.VISIBLE);

            tainjia_TV.setVisibility(View.GONE);
            Bangding_TV.setText(R.string.ui_xiugai_bangding);
            listview_id.setVisibility(View.VISIBLE);
            tishi_TV.setVisibility(View.VISIBLE);
            findViewById(R.id.faxianxianshiLL).setVisibility(View.GONE);
            findViewById(R.id.JianyanWangluoLL).setVisibility(View.VISIBLE);
            findViewById(R.id.fuwuqiLL).setVisibility(View.VISIBLE);
            findViewById(R.id.WangguanLL).setVisibility(View.VISIBLE);
            findViewById(R.id.biaoti_TV).setVisibility(View.VISIBLE);
            WangguanShuxingLL.removeAllViews();
            GengduoLL.removeAllViews();
            GengduoLL.addView(wangguanShuxingView);
            titleBarUI.setRightTextViewVisibility(true);
            titleBarUI.setRightImageisVisibility(false);
            Appstore.isYuancheng = true;
            // In the bound state the network is checked against UrlType, and UrlType is recomputed
            // after the check reports back.
            TiaoshiFuwuqiUtil.jianchaWangluo(this, UrlType, new BaocunListener() {

                @Override
                public void baocun(int num) {
                    UrlType = TiaoshiFuwuqiUtil.SetBitURL(ShezhiWangguan_Activity.this);
                }
            });

        } else {
            startAnimat(shurukuang_LL);
            shurukuang_LL.setVisibility(View.GONE);
            ShezhiServer_TV.setVisibility(View.VISIBLE);

            Bangding_TV.setText(R.string.ui_bangding_str);
            listview_id.setVisibility(View.GONE);
            tishi_TV.setVisibility(View.GONE);
            findViewById(R.id.faxianxianshiLL).setVisibility(View.VISIBLE);
            findViewById(R.id.JianyanWangluoLL).setVisibility(View.GONE);
            findViewById(R.id.fuwuqiLL).setVisibility(View.VISIBLE);
            findViewById(R.id.WangguanLL).setVisibility(View.GONE);
            findViewById(R.id.biaoti_TV).setVisibility(View.GONE);
            WangguanShuxingLL.removeAllViews();
            GengduoLL.removeAllViews();
            WangguanShuxingLL.addView(wangguanShuxingView);
            WangguanShuxingLL.setVisibility(View.GONE);
            titleBarUI.setRightTextViewVisibility(false);
            Appstore.isYuancheng = false;
        }

    }

    /**
     * Cancels both timers, stops the request queue and drops every pending handler message, so
     * late callbacks do not update views of a finished activity. Appstore.isYuancheng is reset
     * because it is static.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (sendUPListtimer != null) {
            sendUPListtimer.cancel();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (gatewayUDPUtil != null) {
            gatewayUDPUtil.hremoveCallback();
        }
        Appstore.isYuancheng = false;

    }


    /**
     * After 100 ms the view is made visible, and on API 21 or later it runs an 800 ms circular
     * reveal centred on the view. The local cx holds the height and cy the width. A zero width
     * falls back to the display width, and a zero height to dip2px(45). For a view of width 1080
     * and height 0, the radius is max(1080, dip2px(45)).
     */
    public static void startAnimat(final View view) {
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    view.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 21) {
                        int cx = view.getHeight();
                        int cy = view.getWidth();

                        if (cy == 0) {
                            cy = jichuActivity.activity.getWindowManager().getDefaultDisplay().getWidth();
                        }
                        if (cx == 0) {
                            cx = dip2px(45);
                        }

                        int finalRadius = cx > cy ? cx : cy;
                        Animator animator = ViewAnimationUtils.createCircularReveal(view, cy / 2, cx / 2, 0, finalRadius);
                        animator.setDuration(800);
                        animator.start();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    /**
     * Needs a fangjian with a house id; without one, the unbound layout is shown at once. The
     * request asks the server which gateway belongs to that house id, with a progress dialog open.
     */
    private void chaxunJK() {
        if (fangjian != null && fangjian.getHouseid() != null) {
            Delay = 1000;
            progressDialog = MYProgrssDialog.createProgrssDialog(ShezhiWangguan_Activity.this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
            progressDialog.showJindu();

            timelong = System.currentTimeMillis();
            String houseid = fangjian.getHouseid();
            String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan_Activity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, fuwuqiURL + "gateway/QueryRoomGateway.action?houseid=" + houseid, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject arg0) {
                            YT.L("=====" + arg0.toString());

                            final Message msg = Message.obtain();
                            msg.obj = arg0;
                            msg.what = 1;

                            try {
                                int code = arg0.getInt("code");
                                // A code-0 reply is delivered at once; any other code, or an
                                // unreadable code, is held until Delay ms have passed since the
                                // request started, then sent as message 1.
                                if (code == 0) {
                                    handler.sendMessage(msg);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            long curtime = System.currentTimeMillis();
                            long newmm = Delay - (curtime - timelong);
                            if (newmm > 0) {
                                new Timer().schedule(new TimerTask() {
                                    public void run() {
                                        handler.sendMessage(msg);
                                    }
                                }, newmm);
                            } else {
                                handler.sendMessage(msg);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On a request error a delayed network-error notice is sent, and the layout is
                    // chosen from the stored controller: bound when it has an 8-character address,
                    // unbound otherwise.
                    yanshigengxin(3, getResources().getString(R.string.StrFuwuqiwufafangwen));

                    Controller decon = controllerManager.GetDefaultController();
                    if (decon != null && !StringTool.getIsNull(decon.getAddress()) && decon.getAddress().length() == 8) {
                        setbangdingUI(true);
                    } else {
                        setbangdingUI(false);
                    }
                    YT.L("出错了。。。。。" + arg0.getMessage());
                }
            });
            mRequestQueue.add(jsonObjectRequest);
        } else {
            setbangdingUI(false);
        }
    }

    // 解绑
    private void JiebangJK() {
        final String addr = dizhi_TV.getText().toString().trim();
        if (bangdingUtil == null) {
            bangdingUtil = new BangdingUtil(ShezhiWangguan_Activity.this);
        }
        bangdingUtil.setAddress(addr);
        bangdingUtil.setJiebangListenr(new BangdingUtil.JiebangListenr() {

            @Override
            public void Jiebang(String address) {
                Sensor sensor = sensorManager.GetSensor(address);
                if (sensor != null && sensor.getSensorId() != 0 && shezhi_saomiao_Activity.mactivity != null) {
                    shezhi_saomiao_Activity.mactivity.DeleteSensor(sensor);
                    shezhi_saomiao_Activity.mactivity.shuaxinSmartSwitch();
                }
            }
        });
        bangdingUtil.setToBingdingListener(new BangdingUtil.ToBingdingListener() {
            @Override
            public void getdata(Object param, int type) {
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = param;
                handler.sendMessage(msg);
            }

            @Override
            public void toactfinish() {
                // After finishing, the scan activity, if it exists, refreshes its gateway list and
                // deletes the sensor at the old address.
                try {
                    finish();
                    if (shezhi_saomiao_Activity.mactivity != null) {
                        shezhi_saomiao_Activity.mactivity.shuaxinWangguan();
                        Sensor sensor = sensorManager.GetSensor(addr);
                        if (sensor != null && sensor.getSensorId() != 0) {
                            shezhi_saomiao_Activity.mactivity.DeleteSensor(sensor);
                            shezhi_saomiao_Activity.mactivity.shuaxinSmartSwitch();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bangdingUtil.JiebangJK();
    }

    @Override
    public void uploadSucsess(fangjian fangjian) {
        muploadSucsess();
    }

    /**
     * Backs up files, reloads the current fangjian and saves it with flag 0. The next step is
     * posted to the UI thread: the close check when the upload came from showshangchuan, otherwise
     * bangdingJK.
     */
    private void muploadSucsess() {
        HuiFuFile_Util hfu = new HuiFuFile_Util(ShezhiWangguan_Activity.this);
        hfu.beifen(false);
        QieHuan_Util qu = new QieHuan_Util(this);
        this.fangjian = qu.GET_F();
        if (this.fangjian != null) {
            this.fangjian.setFlag(0);
            fangjianManager.UpdateFangjian(this.fangjian);
        }

        titleBarUI.post(new Runnable() {

            @Override
            public void run() {
                if (istishishangchuan) {
                    guanbiPanduan();
                } else {
                    bangdingJK();
                }

            }
        });
    }

    private void errorTishi(String message) {
        errorTishi(1, message);
    }

    /**
     * type 0 uses dialog style 5 and any other value style 6, with the cancel button hidden. Both
     * buttons dismiss only a dialog that is still showing.
     */
    private void errorTishi(int type, String message) {
        final ShowView showView = new ShowView(this);
        final tianjiachangyong_dialog_view queding = new tianjiachangyong_dialog_view(this, "" + message,
                type == 0 ? 5 : 6);
        queding.setgone_quxiao();
        queding.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (null == showView.dlg || (null != showView.dlg && !showView.dlg.isShowing()))
                    return;
                showView.dlg.dismiss();
            }

            @Override
            public void queding() {
                if (null == showView.dlg || (null != showView.dlg && !showView.dlg.isShowing()))
                    return;
                showView.dlg.dismiss();
            }
        });
        showView.showDialog(queding);
    }

    @Override
    public void Error(Object result, int flag) {


        String data = (String) result;
        // flag 5 shows a dialog and everything else a toast; result must be a String.
        if (flag == 5) {
            errorTishi(data);
        } else {
            showToast(data);
        }


    }


    /**
     * Opens ServerBiemingView for the bound text. type -1 from the view starts a scan with request
     * 6, whose result goes back into the view through the field; any other type closes the dialog.
     */
    private void chaxunServer() {

        String addr = dizhi_TV.getText().toString().trim();

        final ShowView showView = new ShowView(this);
        view = new ServerBiemingView(this);
        view.setSetWangguanListener(new ServerBiemingView.SetWangguanListener() {

            @Override
            public void SetWangguan(int type, Object data) {
                if (type == -1) {
                    Intent intent = new Intent(ShezhiWangguan_Activity.this, Shezhi_SaoMiaos_Activiyt.class);
                    startActivityForResult(intent, 6);
                } else {
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                }
            }
        });
        view.setbind(addr);
        view.shuaxin();
        showView.showDialog2(view, false);

    }

    /**
     * Builds the channel list from every area except id 1. Each area becomes a title row in
     * splitList, and its channels, sorted by Paixu, become rows in mylist.
     */
    public void initListData() {
        mylist = new ArrayList<Map<String, changyong_entity>>();
        splitList = new ArrayList<Map<String, changyong_entity>>();

        AreaManager areaM = new AreaManager();
        CTAreaManager ctAreaManager = new CTAreaManager();
        List<Area> aList = areaM.GetAllAreas();
        Map<String, changyong_entity> map;
        changyong_entity data;

        Map<Integer, List<Channel>> map_channel = new HashMap<Integer, List<Channel>>();
        if (aList != null && aList.size() > 0) {
            for (Area area : aList) {
                if (area.getAreaId() == 1) {
                    continue;
                }
                map = new HashMap<String, changyong_entity>();
                data = new changyong_entity(area.getName());
                data.setId(area.getAreaId());
                data.setAddressFlag(3);

                data.istitle = 1;
                data.setIsshouqi(area.getDisplay());
                map.put("itemTitle", data);
                splitList.add(map);

                if (area.getChannels() != null && area.getChannels().size() > 0) {
                    List<Channel> chlist = Paixu(area.getChannels());
                    for (Channel channel : chlist) {// 添加到listview中
                        int id = channel.getChannelType();

                        map = new HashMap<String, changyong_entity>();
                        boolean isjin = ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE;

                        data = new changyong_entity(channel.getName(), false, isjin);

                        // Later setAddressFlag calls overwrite earlier ones. A COLOR_TEMPERATURE
                        // channel first gets 6, but a 10-character address ending in "02" turns
                        // that into 2; the type checks below can overwrite it again.
                        if (ChannelType.isChuangLian(channel.getChannelType())) {
                            data.ischaunglian = 1;
                            data.isjindutiao = false;
                            data.setSe_guang_Type(channel.getChannelType());
                        } else if (channel.getChannelType() == ChannelType.TONGDAO_RGB) {
                            data.isjindutiao = true;
                            data.setSe_guang_Type(channel.getChannelType());
                        }
                        if (channel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                            data.setAddressFlag(6);
                        }
                        // A channel id of 0 marks a ChannelGroup, so the group id becomes the row
                        // id.
                        if (channel.getChannelId() == 0) {
                            ChannelGroup cg = (ChannelGroup) channel;
                            data.setId(cg.getChannelGroupId());
                            data.setGroup(true);

                        } else {
                            data.setId(channel.getChannelId());

                        }

                        if (channel.getAddress() != null && channel.getAddress().length() == 10) {
                            if (channel.getAddress().endsWith("01")) {

                                data.setAddressFlag(1);
                            } else if (channel.getAddress().endsWith("02")) {
                                data.setAddressFlag(2);
                            }
                        }

                        // Se-guang types get flag 7. Type 2 takes its real type from the CT area
                        // at the absolute channel id and gets flag 8. Both read bounds from
                        // MY_Seguan_Tools.getnum for the slider.
                        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())) || channel.getChannelType() == 2) {
                            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                                data.setAddressFlag(7);
                            } else {
                                channel.setChannelType(ctAreaManager.GetArea(Math.abs(channel.getChannelId())).getCtAreatype());
                                data.setAddressFlag(8);
                            }
                            data.setSe_guang_Type(channel.getChannelType());
                            int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(channel
                                    .getChannelType()));
                            if (num != null) {
                                data.setXiaxian(num[0]);
                                data.setShangxian(num[1]);

                            }
                            data.isjindutiao = true;
                        }
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                            data.setAddressFlag(9);
                        } else if (ChannelType.isWenkong(channel.getChannelType())) {
                            data.setAddressFlag(10);
                        } else if (channel.getChannelType() == 0x1002) {
                            data.setAddressFlag(11);
                        } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                                || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                                || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                                || channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
                            data.setAddressFlag(12);
                        } else if (channel.getChannelType() == ChannelType.ZHINENGCHUANG) {
                            data.setAddressFlag(13);
                        } else if (ChannelType.isYinxiangXuni(channel.getChannelType())) {

                            data.setAddressFlag(14);
                        }

                        // Rows are added only for groups or for types that SensorType.isBeiguang
                        // rejects; those rows are always shown expanded, whatever the area's
                        // display flag says.
                        if (channel.getChannelId() == 0 || !SensorType.isBeiguang(channel.getChannelType())) {
                            data.setIsshouqi(true);
                            map.put("itemTitle", data);
                            mylist.add(map);
                        }
                    }
                }
            }
        }
        adapter = new DragListAdapter2(this, mylist, splitList);
        adapter.setlistview(listview_id);
        listview_id.setAdapter(adapter);

    }

    /**
     * Applies only to TONGDAO_12 channels. Area -1 adds a row for each notGroupPassage not already
     * recorded in ids for that channel and returns true. Other areas rename data after its passage
     * and record that passage in ids.
     */
    private boolean setDuotongdao(Channel channel, Area ci, Map<Integer, String> ids, boolean isshowKong, changyong_entity data) {

        if (ChannelType.TONGDAO_12 == channel.getChannelType()) {
            boolean isxuanzhong = false;
            if (ci.getAreaId() == -1) {
                isxuanzhong = true;
                String zhizhen = null;
                if (ids.containsKey(channel.getChannelId())) {
                    zhizhen = ids.get(channel.getChannelId());
                }

                if (channel.notGroupPassage != null) {
                    for (int i = 0; i < channel.notGroupPassage.size(); i++) {
                        int passage = channel.notGroupPassage.get(i);
                        if (zhizhen == null || !zhizhen.contains("" + passage)) {
                            Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();

                            String name = "";
                            if (ChannelType.TONGDAO_12 == channel.getChannelType()) {
                                name = DuoTongdaoUtil.getXulieName(this,channel, passage);
                            } else {
                                name = channel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), passage) + ")";
                            }
                            data = new changyong_entity(name, false, isshowKong);

                            data.setId(channel.getChannelId());
                            data.Passage = "" + passage;
                            data.setSe_guang_Type(channel.getChannelType());

                            map.put("itemTitle", data);
                            data.setIsshouqi(ci.getDisplay());

                            mylist.add(map);
                        }

                    }
                }
            } else {
                String passage = channel.getPassage();

                if (!StringTool.getIsNull(passage)) {
                    int passageint = Integer.parseInt(passage);
                    if (ChannelType.TONGDAO_12 == channel.getChannelType()) {
                        data.name = DuoTongdaoUtil.getXulieName(this,channel, passageint);
                    } else {
                        data.name = channel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), passageint) + ")";
                    }

                    data.Passage = passage;
                    data.setSe_guang_Type(channel.getChannelType());

                    // Passages for one channel are joined with "-": "3" plus passage "4" gives
                    // "3-4". The containment check works on substrings, so passage "1" counts as
                    // present in "12".
                    if (ids.containsKey(channel.getChannelId())) {
                        String zhizhen = ids.get(channel.getChannelId());
                        if (!StringTool.getIsNull(zhizhen) && !zhizhen.contains(passage)) {
                            passage = zhizhen + "-" + passage;
                        } else {
                            passage = zhizhen;
                        }
                    }
                    ids.put(channel.getChannelId(), passage);

                }
            }
            return isxuanzhong;
        }
        return false;
    }

    /**
     * Sorts the channels with Paixucomparator by way of PaiXu_entity wrappers, then reloads each
     * one from ChannelManager or ChannelGroupManager. The passage and notGroupPassage of the
     * original are copied over, and entries that no longer load are left out.
     */
    private List<Channel> Paixu(List<Channel> pacyongEntitys) {
        ChannelManager cdbm = new ChannelManager();
        ChannelGroupManager cdbg = new ChannelGroupManager();
        List<Channel> chaneList = new ArrayList<Channel>();
        List<PaiXu_entity> list = new ArrayList<PaiXu_entity>();
        for (int j = 0; j < pacyongEntitys.size(); j++) {
            PaiXu_entity entity = new PaiXu_entity();
            entity.channel = pacyongEntitys.get(j);
            entity.id = pacyongEntitys.get(j).getChannelId();
            if (entity.id == 0) {
                ChannelGroup cgg = (ChannelGroup) pacyongEntitys.get(j);
                entity.seekBarnum = cgg.getChannelGroupId();
            }
            entity.name = pacyongEntitys.get(j).getName();
            entity.Passage = pacyongEntitys.get(j).getPassage();
            list.add(entity);
        }
        Collections.sort(list, new Paixucomparator());
        for (int k = 0; k < list.size(); k++) {
            Channel ch = null;
            if (list.get(k).id != 0) {
                ch = cdbm.GetChannel(list.get(k).id);
            } else {
                ch = cdbg.GetChannelGroup(list.get(k).seekBarnum);
            }
            if (ch != null) {
                ch.setPassage(list.get(k).Passage);
                ch.notGroupPassage = list.get(k).channel.notGroupPassage;
                chaneList.add(ch);
            }

        }

        return chaneList;
    }


    /**
     * The bind button needs a candidate of at least 8 characters. The hujiao, 2.4G and network
     * buttons also accept the bound text: an empty candidate with bound "A1B2C3D4" leaves bind
     * disabled but hujiao enabled.
     */
    private void newAddrShuaxinUI() {
        String newAddr = newdizhi_ET.getText().toString().trim();
        if (!StringTool.getIsNull(newAddr) && newAddr.length() >= 8) {
            Bangding_TV.setEnabled(true);
            Bangding_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
        } else {
            Bangding_TV.setEnabled(false);
            Bangding_TV.setBackgroundResource(R.drawable.btn_huise_selector);
        }

        String addrtv = dizhi_TV.getText().toString().trim();
        if (StringTool.getIsNull(newAddr) || newAddr.length() < 8) {
            if (!getResources().getString(R.string.ui_null).equals(addrtv)) {
                newAddr = addrtv;
            }
        }
        if (!StringTool.getIsNull(newAddr) && newAddr.length() >= 8) {
            Hujiao_TV.setEnabled(true);
            hujiao24_TV.setEnabled(true);
            Peizwang_TV.setEnabled(true);
            Hujiao_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
            hujiao24_TV.setBackgroundResource(R.drawable.btn_base_selector);
            Peizwang_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
        } else {
            Hujiao_TV.setEnabled(false);
            hujiao24_TV.setEnabled(false);
            Peizwang_TV.setEnabled(false);
            Hujiao_TV.setBackgroundResource(R.drawable.btn_huise_selector);
            hujiao24_TV.setBackgroundResource(R.drawable.btn_huise_selector);
            Peizwang_TV.setBackgroundResource(R.drawable.btn_huise_selector);
        }
    }

    /**
     * With a bound 8-character address the server screen opens directly. Otherwise a toast warns
     * and the screen opens for request 39304, whose returned address can fill the candidate field.
     */
    private void shezhiServer() {
        Intent intent = new Intent(this, BaiduWangguanActivity.class);
        Controller controller = controllerManager.GetDefaultController();

        if (controller != null && !StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8) {
            intent.putExtra("controller", controller.getAddress());
            startActivity(intent);
        } else {
            Mytoast.show(this, getString(R.string.StrWeibangdingWangguan));
            startActivityForResult(intent, 39304);
        }
    }

    private void showTishi() {
        send();
    }

    /**
     * Runs only when the push flag is "1". The device list is pushed with an 8 s timeout that
     * posts 2456 with arg1 -1; sendShebei posts the real code, and handler case 2456 finishes the
     * activity either way.
     */
    private void send() {
        if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
            return;

        }

        try {
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.TuisongWangguanShebei) + "...", 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendUPListtimer = new Timer();// 计时器
        sendUPListtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.arg1 = -1;
                msg.what = 2456;
                handler.sendMessage(msg);
            }
        }, 8000);
        gatewayShebeiUtil.sendUPList();
    }

    /**
     * Clears isshowtishi before asking the gateway for devices; ChaxunShebei may set it again.
     */
    private void QueryDevice() {
        if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
            isshowtishi = false;
            gatewayShebeiUtil.QueryDevice();
        }

    }

    /**
     * A 3 s timer posts message 1027 with arg1 3, which closes the wait. An open progress dialog
     * is reused with a new message. The yunba lookup reports to result_getyunba, and getyunbamap
     * is replaced for each query.
     */
    private void ChaxunFuwuqiZhuangtai(final String address) {
        isHuoqushuju = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = address;
                msg.what = 1027;
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }, 3000);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.StrChaxunWurenMoshi));
        } else {
            progressDialog = MYProgrssDialog.createProgrssDialog(ShezhiWangguan_Activity.this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        }
        getyunbamap = new HashMap<>();
        ControlBL.getInstance(ShezhiWangguan_Activity.this).getYunbaIo(address, this);
    }

    /**
     * 发送标准用户列表成功后接口回调
     *
     * @param code -1代表超时，0代表成功，其他定义为出错
     */
    @Override
    public void sendShebei(int code, Object message) {
        // Moving the code onto the handler lets case 2456 cancel the timeout timer and finish on
        // the main thread.
        Message msg = Message.obtain();
        msg.arg1 = code;
        msg.what = 2456;
        handler.sendMessage(msg);
    }

    @Override
    public void ChaxunShebei(int code, Object data) {

        // Only a true Boolean result sets isshowtishi; a false or non-zero result leaves it
        // unchanged.
        if (code == 0) {
            if (data != null) {
                if ((Boolean) data) {
                    isshowtishi = true;
                }
            }
        } else {
            DebugLog.E_Z("--code--" + code);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back goes through the same close check as the title's left button.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            guanbiPanduan();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    /**
     * The device list is pushed before closing only when isshowtishi is set, the stored controller
     * has an 8-character address with status "1", the push flag is "1", and
     * DuibiVerUtil.isYuanchengTuisong rejects the firmware version. Every other case finishes at
     * once.
     */
    private void guanbiPanduan() {
        Controller controller = controllerManager.GetDefaultController();
        if (isshowtishi && controller.getAddress() != null && controller.getAddress().length() == 8
                && "1".equalsIgnoreCase(controller.getStatus())) {
            if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
                finish();
            } else if (!DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())) {
                // 显示是否上传
                showTishi();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    // 主机地址
    private String setAddr(String addr) {
        String juhua1 = "";
        if (StringTool.getIsNull(addr)) {
            return addr;
        }
        if (addr.startsWith("tcp://")) {
            juhua1 = "tcp://";
            addr = addr.substring(juhua1.length());
        }
        juhua1 = ":1883";
        if (addr.endsWith(juhua1)) {
            addr = addr.substring(0, addr.length() - juhua1.length());
        }
        return addr;
    }


    @Override
    public void gatewayXitongChaxun(Object param) {
        // A null param leaves mcontrol as chaxunWangguan cleared it, so message 4 then shows the
        // default controller.
        try {
            if (param != null) {
                mcontrol = (Controller) param;
            }
            handler.sendEmptyMessage(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public List<Channel> shuaxin() {
        handler.sendEmptyMessage(1026);
        return null;
    }


    /**
     * Confirming opens the server screen for the given address; cancelling only closes the dialog.
     */
    private void tishiTiaozhuanFuwuqi(final String address, String message) {

        try {
            final ShowDialog showDialog = new ShowDialog(ShezhiWangguan_Activity.this);
            final tianjiachangyong_dialog_view jiaShuchuang_View = new tianjiachangyong_dialog_view(ShezhiWangguan_Activity.this, message, 5);
            jiaShuchuang_View.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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

                    Intent intent = new Intent(ShezhiWangguan_Activity.this, BaiduWangguanActivity.class);
                    intent.putExtra("controller", address);
                    startActivity(intent);

                }
            });

            showDialog.setView(jiaShuchuang_View);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refreshTitle() {
        // Re-applies the title bar background after the base refresh.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }


    /**
     * Replaced with a fresh map by each ChaxunFuwuqiZhuangtai call.
     */
    private Map<Integer, String> getyunbamap = new HashMap<>();


    @Override
    public void result_getyunba(String message, int code, Object param) {
    }

}
