/*
 * Sends the phone's Wi-Fi password, and optionally the SSID, to a controller through EasySdk and
 * waits for its reply. It then finds that controller on the LAN, registers it and downloads its
 * configuration. All steps run on the main thread: the recv poller and the timeout runnables on
 * timeoutHandler post numbered messages to handler, whose switch drives the next step. ControlBL
 * callbacks feed found controllers and download results back in. The static Common.currentCount is
 * shared by the search and download timeouts and is reset before each phase, while a first-run
 * guide overlay walks the user through its steps keyed by state.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.shezhi_sousuo_adapter;
import com.belvira.apconfig.apconfignote1;
import com.belvira.entity.changyong_entity;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnCallControllerListener;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.yidongdao_dialog_view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yhq.jad.easysdk.EasySdk;

@SuppressLint("NewApi")
public class kongzhi_juyuwang_Activity extends jichuActivity implements View.OnClickListener, OnSearchControllerListener,
        OnCallControllerListener, OnDownloadConfigListener, DrmManagerClient.OnErrorListener, OnGetControllerTimeListener,
        shezhi_sousuo_adapter.onclick_lianjielinener {
    /**
     * Set in onCreate to the newest instance; onDestroy clears it only if it still points at this
     * one, so destroying an older instance leaves a newer one in place.
     */
    public static kongzhi_juyuwang_Activity activity;
    private LinearLayout TiShiCeng_LL;
    private EditText kz_mima_ET = null;// 密码
    private TextView kongzhiqi_lianjie_TV;// 连接按钮
    private TextView kz_SSID_TV;// SSID
    private ImageView kz_danxuan_IV, kz_duoxuan_IV;// 单控xuanze
    private CheckBox kz_xianshimima_checkBox, kz_duokongzhi_checkBox;
    private LinearLayout kz_danxuan_LL, kz_duoxuan_LL;
    private ListView sousuo_kongzhiqi_LV;
    private shezhi_sousuo_adapter adapter;
    /**
     * Counts recv polls that found no reply, and is reset to 0 when messages 0 and 1 are handled.
     * At 500 polls of 50 ms, about 25 seconds, recv gives up.
     */
    private int time = 0;
    private EasySdk sdk = new EasySdk();
    /**
     * The controller matched by IP in sousoucontrolle, either the saved entry with the same
     * address or a newly added one; the download and the password retry both work on it.
     */
    private Controller the_controller = null;
    /**
     * Static multicast lock, created in onStart when absent or not held, acquired in lianjie
     * before the SDK starts and released in Close.
     */
    static WifiManager.MulticastLock lock;
    private ShortCutManager shortCutManager;
    private XmlOrDatabaseOperator xmlOperator;
    private boolean isduoxuan = false;
    private ControllerManager controllerManager;
    private ControlBL controlBL;
    private MYProgrssDialog dialog;
    /**
     * Address of the matched controller, copied when message 7 is handled and later given to the
     * success dialog, whose call option passes it to callControllerByJson.
     */
    private String dizhi;
    /**
     * True once a found controller matched the IP from the reply; sousoucontrolle then ignores
     * further results, and messages 2 and 6 show the timeout toast while it is still false.
     */
    private boolean isSousouKongzhiqi = false;
    private boolean isXiazaiChonggong = false;
    private ProgressDialog progressDialog;
    /**
     * Id of a controller this screen just added, so message 4 can delete it if the download times
     * out; it stays -1 when the match was already saved, so no earlier entry is named for
     * deletion.
     */
    private int dele_controller_Id = -1;
    /**
     * Guide step: 0 until onStart sees Wi-Fi on, 1 while the SSID and password panels show, 2 once
     * a password is entered, 3 while the connect button is offered.
     */
    private int state = 0;
    private TextView kongzhiqi_lianjie_TV_Ying;
    private LinearLayout mima_Xianshi_LL, mingcheng_Xianshi_LL;
    private CheckBox kz_xianshimima_checkBox_Ying;
    private EditText kz_mima_ET_Ying;
    private TextView kz_SSID_TV_Ying;
    private ImageView tishiDonghua_IV;
    private TextView tishiNeirong_TV;
    private TextView xiayibu_TV;
    /**
     * Lets the swap from the name panel to the password panel animate only on the first tap in
     * step 1; later taps in that step show a toast instead.
     */
    private boolean isanim = true;
    private Animation danchu, danru;// 淡出，淡入动画
    private TitleBarUI titleBarUI;
    private Handler timeoutHandler = new Handler();
    /**
     * Stops myRunnable on its next tick; set when a match is handled (message 2) or when the
     * search times out (message 6).
     */
    private boolean isrun = false;
    /**
     * Stops myRunnables on its next tick; set when the download finishes (message 3), when it
     * fails into the password prompt (message 8) or when that prompt is cancelled.
     */
    private boolean ismyrun = false;
    /**
     * Search timeout: each tick re-posts itself 2 s later, repeats the LAN search and counts in
     * Common.currentCount. sousou zeroes the count, so ticks 1 to 10 each search and increment it,
     * and tick 11, about 20 s later, sees 10 and sends message 6 instead.
     */
    private Runnable myRunnable = new Runnable() {
        public void run() {
            if (isrun) {
                return;
            } else {
                if (Common.currentCount == 10) {
                    Common.currentCount = 0;
                    handler.sendEmptyMessage(6);
                    return;
                }
                timeoutHandler.postDelayed(this, 2000);
                controlBL.setSearchControllerListener(kongzhi_juyuwang_Activity.this);
                controlBL.SearchControllerByJson();
                Common.currentCount++;
            }
        }
    };
    private int currentCount2 = 0;
    private boolean isrun2 = false;
    /**
     * Listing window for the fallback search: message 0 sets isrun2 and posts this. It re-posts
     * every 1 s, and on its fourth run, about 3 s in, it sees the count at 3 and sends message 9
     * to close the dialog and show what was collected.
     */
    private Runnable myRunnable2 = new Runnable() {
        public void run() {
            if (!isrun2) return;
            else if (currentCount2 >= 3) {
                currentCount2 = 0;
                handler.sendEmptyMessage(9);
            } else {
                timeoutHandler.postDelayed(this, 1000);
                currentCount2++;
            }
        }
    };
    /**
     * Download timeout in Common.currentCount units; myRunnables adds one unit per 5 ticks of 200
     * ms, so 15 units are about 15 s.
     */
    private static final int MAX_COUNT = 15;
    /**
     * Ticks of myRunnables since the last counted second; it goes back to 0 at 5.
     */
    int num = 0;
    /**
     * Download progress ticker: every 200 ms it asks handler to redraw the bar (message 11), and
     * every fifth tick, one second, it adds one to Common.currentCount. When the count equals
     * MAX_COUNT it resets it and sends message 4, the download timeout. Message 10 zeroes the
     * count, so each request for a missing piece restarts the 15 s window.
     */
    private Runnable myRunnables = new Runnable() {
        public void run() {
            if (ismyrun) {
                return;
            } else {
                if (Common.currentCount == MAX_COUNT) {
                    Common.currentCount = 0;
                    handler.sendEmptyMessage(4);
                    return;
                }
                timeoutHandler.postDelayed(this, 200);
                num++;
                if (num >= 5) {
                    Common.currentCount++;
                    num = 0;
                }
                handler.sendEmptyMessage(11);
            }
        }
    };
    /**
     * Main-thread state machine for the whole flow; one try wraps every case, so a failing step
     * only prints a trace. Codes: 0 fallback listing, 1 search for the replying controller, 2
     * match found, 3 download done, 4 download timeout, 5 download done without toast, 6 search
     * timeout, 7 start download, 8 ask for password, 9 listing over, 10 fetch a missing piece, 11
     * progress redraw.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Reached when recv times out or gets a reply of unknown length. Instead of
                    // matching one controller, it lists every controller that answers for about 3
                    // s, and searchedController fills lists while isrun2 is true.
                    case 0:
                        progressDialog.setMessage(getResources().getString(R.string.str_search_within_the_lan_controller));
                        isrun2 = true;
                        currentCount2 = 0;
                        lists.clear();
                        timeoutHandler.post(myRunnable2);
                        controlBL.setSearchControllerListener(kongzhi_juyuwang_Activity.this);
                        controlBL.SearchControllerByJson();
                        time = 0;
                        break;
                    // Reached from a recv reply carrying a MAC, or from sousou_2; zeroing time and
                    // calling sousou starts the repeated search whose results sousoucontrolle
                    // matches against Ip.
                    case 1:
                        progressDialog.setMessage(getResources().getString(R.string.str_in_the_search));
                        time = 0;
                        sousou();
                        break;
                    // Sent by sousoucontrolle on a match. The isrun check lets only the first such
                    // message through, and setting isrun also stops myRunnable. The one-second
                    // sleep blocks the main thread before message 7 starts the download.
                    case 2:
                        if (progressDialog != null) {
                            controlBL.resetBuffer();
                            if (!isSousouKongzhiqi) {
                                progressDialog.dismiss();
                                Mytoast.show(kongzhi_juyuwang_Activity.this, getResources().getString(R.string.over_time));
                                return false;
                            }
                            if (isrun) {
                                progressDialog.dismiss();
                                return false;
                            }
                            isrun = true;
                            if (the_controller != null) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(7);
                            }
                        }
                        break;
                    // Download finished: stopping myRunnables and zeroing the shared counter keep
                    // message 4 from firing later. The control map and any open light and scene
                    // views are then rebuilt from the new data, and the success dialog offers next
                    // steps for dizhi.
                    case 3:
                        ismyrun = true;
                        Common.currentCount = 0;
                        isXiazaiChonggong = true;
                        controlBL.GenerateMap();
                        if (dialog != null) {
                            dialog.dismiss();
                            Mytoast.show(kongzhi_juyuwang_Activity.this, getResources().getString(R.string.str_configuration_download_succeed));
                        }
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (changjing_view.view != null) {
                            changjing_view.view.initData();
                        }
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        Appstore.isgengxin_saomiao = false;
                        Appstore.ifFree = true;
                        showDialog(dizhi);
                        break;
                    // Download timed out: the controller this screen added, if any, is removed
                    // again through dele_controller_Id.
                    case 4:
                        if (dialog != null) {
                            dialog.dismiss();
                            controllerManager.DeleteController(dele_controller_Id);
                            Mytoast.show(kongzhi_juyuwang_Activity.this, getResources().getString(R.string.str_configuration_download_timeout));
                        }
                        break;
                    case 5:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Common.currentCount = 0;
                        isXiazaiChonggong = true;
                        controlBL.GenerateMap();
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        Appstore.ifFree = true;
                        showDialog(dizhi);
                        break;
                    // Search gave up after its tenth retry. isrun keeps a late match from starting
                    // the download through message 2, and the toast appears only if nothing
                    // matched.
                    case 6:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            controlBL.resetBuffer();
                            isrun = true;
                        }
                        if (!isSousouKongzhiqi) {
                            Mytoast.show(kongzhi_juyuwang_Activity.this, getResources().getString(R.string.over_time));
                        }
                        break;
                    // Starts or retries the configuration download for the_controller;
                    // getControllerTimeSuccess and the password dialog also send this. It opens a
                    // fresh progress dialog, sets the bar to 1 and starts myRunnables before the
                    // request, so the timeout covers the whole download.
                    case 7:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        run = false;
                        currentCount = 0;
                        if (the_controller != null) {
                            DebugLog.E_Z("======the_controller.getControllerId()=======" + the_controller.getControllerId() + "===" + controllerManager.GetAllControllers().size());
                            dizhi = the_controller.getAddress();
                            controlBL.AddInitConnection();
                            controlBL.GenerateMap();
                            ismyrun = false;
                            dialog = MYProgrssDialog.createProgrssDialog(kongzhi_juyuwang_Activity.this);
                            dialog.shows(dialog, getResources().getString(R.string.str_configuration_download), 1);
                            Common.progressnumm = 1;
                            timeoutHandler.post(myRunnables);
                            controlBL.downloadConfigFileByJson(the_controller);
                            DebugLog.E_Z("controller.getControllerId()" + the_controller.getControllerId());
                        }
                        break;
                    // Sent when download_error reports result 3: the progress ticker is stopped
                    // and the password dialog shown, and confirming it comes back here through
                    // message 7.
                    case 8:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ismyrun = true;
                        timeoutHandler.removeCallbacks(myRunnables);
                        Common.currentCount = 0;
                        isrun = false;
                        run = false;
                        showDialog();
                        break;
                    // End of the fallback listing; setting the adapter again redraws the list with
                    // the collected controllers.
                    case 9:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        isrun2 = false;
                        adapter.notifyDataSetChanged();
                        sousuo_kongzhiqi_LV.setAdapter(adapter);
                        break;
                    // Sent by download_Lack: arg2 carries the result and obj the piece number,
                    // both handed to download_upload for the_controller, while arg1 is not passed
                    // on. Zeroing Common.currentCount restarts the download timeout.
                    case 10:
                        Common.currentCount = 0;
                        int index1 = (int) msg.obj;
                        controlBL.download_upload(the_controller.getControllerId(), 1, msg.arg2, index1);
                        break;
                    // Redraws the bar from the shared Common.progressnumm, and only while the
                    // download dialog is showing.
                    case 11:
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.setprogress(Common.progressnumm);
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
     * Shared by both show-password boxes so the guide copy and the main copy stay in step. Each
     * setChecked on the other box fires this listener again, and the loop ends because setChecked
     * does nothing when the state is unchanged. Checked shows both password fields as plain text,
     * and unchecked masks them; lianjie also reads this box to decide whether the SSID goes into
     * the payload.
     */
    CompoundButton.OnCheckedChangeListener chek_onclik = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            kz_xianshimima_checkBox_Ying.setChecked(arg1);
            kz_xianshimima_checkBox.setChecked(arg1);
            if (arg1) {
                System.out.println("^^^^in here");
                kz_mima_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                kz_mima_ET_Ying.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                System.out.println("^^^^in t88here");
                kz_mima_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                kz_mima_ET_Ying.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    /**
     * init must run before initData and click, since both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_shezhi_kongzhi_juyuwang);
        init();
        initData();
        click();
    }

    /**
     * Opens the search phase: it zeroes the shared counter so myRunnable allows ten retries, then
     * issues the first search, whose results arrive in searchedController.
     */
    private void sousou() {
        controlBL = ControlBL.getInstance(this);
        controlBL.AddInitConnection();
        System.out.println("搜索中，请稍后..." + StrHead);
        Common.currentCount = 0;
        timeoutHandler.post(myRunnable);
        controlBL.SearchControllerByJson();
    }

    /**
     * Searches for a controller at a known address without the SDK step. Ip gets the same "IP="
     * form recv builds, so sousoucontrolle matches on it, and the flags are cleared so the first
     * match is handled.
     */
    public void sousou_2(String ipAddress) {
        DebugLog.E_Z("==============" + ipAddress);
        Ip = "IP=" + ipAddress;
        isSousouKongzhiqi = false;
        isrun = false;
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_in_the_search));
        handler.sendEmptyMessage(1);
    }

    /**
     * Looks up the views, builds the managers and registers this activity for ControlBL search,
     * call and download callbacks. The guide overlay is shown unless the JaoCheng preference
     * equals 1, which baocun writes when the guide ends.
     */
    private void init() {
        initTitle();
        kz_SSID_TV = (TextView) findViewById(R.id.kz_SSID_TV);
        kongzhiqi_lianjie_TV = (TextView) findViewById(R.id.kongzhiqi_lianjie_TV);
        kz_mima_ET = (EditText) findViewById(R.id.kz_mima_ET);
        kz_mima_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        kz_danxuan_IV = (ImageView) findViewById(R.id.kz_danxuan_IV);
        kz_duoxuan_IV = (ImageView) findViewById(R.id.kz_duoxuan_IV);
        kz_xianshimima_checkBox = (CheckBox) findViewById(R.id.kz_xianshimima_checkBox);
        kz_duokongzhi_checkBox = (CheckBox) findViewById(R.id.kz_duokongzhi_checkBox);
        kz_danxuan_LL = (LinearLayout) findViewById(R.id.kz_danxuan_LL);
        kz_duoxuan_LL = (LinearLayout) findViewById(R.id.kz_duoxuan_LL);
        sousuo_kongzhiqi_LV = (ListView) findViewById(R.id.sousuo_kongzhiqi_LV);
        controllerManager = new ControllerManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        shortCutManager = new ShortCutManager();
        controlBL = ControlBL.getInstance();
        controlBL.AddInitConnection();
        controlBL.setSearchControllerListener(this);
        controlBL.setOnCallControllerListener(this);
        controlBL.setOnDownloadConfigListener(this);
        TiShiCeng_LL = (LinearLayout) findViewById(R.id.TiShiCeng_LL);
        kongzhiqi_lianjie_TV_Ying = (TextView) findViewById(R.id.kongzhiqi_lianjie_TV_Ying);
        mima_Xianshi_LL = (LinearLayout) findViewById(R.id.mima_Xianshi_LL);
        mingcheng_Xianshi_LL = (LinearLayout) findViewById(R.id.mingcheng_Xianshi_LL);
        kz_xianshimima_checkBox_Ying = (CheckBox) findViewById(R.id.kz_xianshimima_checkBox_Ying);
        kz_mima_ET_Ying = (EditText) findViewById(R.id.kz_mima_ET_Ying);
        kz_mima_ET_Ying.setTransformationMethod(PasswordTransformationMethod.getInstance());
        kz_SSID_TV_Ying = (TextView) findViewById(R.id.kz_SSID_TV_Ying);
        tishiDonghua_IV = (ImageView) findViewById(R.id.tishiDonghua_IV);
        tishiNeirong_TV = (TextView) findViewById(R.id.tishiNeirong_TV);
        xiayibu_TV = (TextView) findViewById(R.id.xiayibu_TV);
        SharedPreferences sharedPref = getSharedPreferences("BelviRa", Context.MODE_PRIVATE);
        int keys = sharedPref.getInt("JaoCheng", -1);
        // Guide chain: the SSID panel fades in, then every 500 ms the next element appears. The
        // overlay only accepts taps after the last step, about 1.5 s in, when the bouncing arrow
        // starts.
        if (keys != 1) {
            mima_Xianshi_LL.setVisibility(View.GONE);
            kongzhiqi_lianjie_TV_Ying.setVisibility(View.GONE);
            danchu = AnimationUtils.loadAnimation(getBaseContext(), R.anim.danchu);
            danru = AnimationUtils.loadAnimation(getBaseContext(), R.anim.danru);
            mingcheng_Xianshi_LL.startAnimation(danru);
            mingcheng_Xianshi_LL.postDelayed(new Runnable() {
                public void run() {
                    tishiDonghua_IV.setVisibility(View.VISIBLE);
                    tishiNeirong_TV.setVisibility(View.VISIBLE);
                    Animation danru = AnimationUtils.loadAnimation(getBaseContext(), R.anim.danru);
                    tishiDonghua_IV.startAnimation(danru);
                    tishiNeirong_TV.startAnimation(danru);
                    tishiNeirong_TV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xiayibu_TV.setVisibility(View.VISIBLE);
                            Animation danru = AnimationUtils.loadAnimation(getBaseContext(), R.anim.danru);
                            xiayibu_TV.startAnimation(danru);
                            xiayibu_TV.postDelayed(new Runnable() {
                                public void run() {
                                    TiShiCeng_LL.setOnClickListener(kongzhi_juyuwang_Activity.this);
                                    Animation shangxiayidong = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shangxiayidong);
                                    tishiDonghua_IV.startAnimation(shangxiayidong);
                                }
                            }, 500);
                        }
                    }, 500);
                }
            }, 500);
        } else {
            // Guide already done: the connect button is wired at once and the overlay hidden.
            kongzhiqi_lianjie_TV.setFocusable(true);
            kongzhiqi_lianjie_TV.setOnClickListener(this);
            TiShiCeng_LL.setVisibility(View.GONE);
        }
        setadapter();
    }

    /**
     * Shared with the adapter, so searchedController adding to it and lianjie clearing it change
     * what the list shows once the adapter is notified.
     */
    private ArrayList<shezhi_sousuo_entity> lists;

    private void setadapter() {
        lists = new ArrayList<shezhi_sousuo_entity>();
        adapter = new shezhi_sousuo_adapter(this, lists);
        adapter.setOnclick_lianjielinener(this);
        sousuo_kongzhiqi_LV.setAdapter(adapter);
    }

    /**
     * Both show-password boxes get the same listener, which keeps them in step.
     */
    private void click() {
        kz_danxuan_LL.setOnClickListener(this);
        kz_duoxuan_LL.setOnClickListener(this);
        kz_xianshimima_checkBox.setOnCheckedChangeListener(chek_onclik);
        kz_xianshimima_checkBox_Ying.setOnCheckedChangeListener(chek_onclik);
        TextView ap_TV = (TextView) findViewById(R.id.tiaozhuanap);
        ap_TV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ap_TV.setOnClickListener(this);
    }

    /**
     * Both title bar side buttons close the screen.
     */
    private void initTitle() {
        titleBarUI = findViewById(R.id.shezhi_kongzhi_juyuwang_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_controller_LAN));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {
                finish();
            }

            @Override
            public void zhongjian() {
            }
        });
    }

    /**
     * Placeholder quotes until onStart fills in the SSID.
     */
    @Override
    protected void initData() {
        kz_SSID_TV.setText("“”");
        kz_SSID_TV_Ying.setText("“”");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kz_danxuan_LL:// 单选
                kz_danxuan_IV.setImageResource(R.drawable.xuanzhongdanxuankuang);
                kz_duoxuan_IV.setImageDrawable(null);
                isduoxuan = false;
                break;
            case R.id.kz_duoxuan_LL:// 多选
                kz_danxuan_IV.setImageDrawable(null);
                kz_duoxuan_IV.setImageResource(R.drawable.xuanzhongdanxuankuang);
                isduoxuan = true;
                break;
            // Clears the match flags so the next search result can be matched, then starts the SDK
            // exchange.
            case R.id.kongzhiqi_lianjie_TV:// 连接按钮
                Appstore.ifFree = false;
                isSousouKongzhiqi = false;
                isrun = false;
                lianjie();
                break;
            case R.id.TiShiCeng_LL:// 屏蔽下层东西
                // a filled-in password moves the guide from step 1 straight on to step 2
                if (state == 1) {
                    if (commonTool.getIsNull(kz_mima_ET_Ying.getText().toString())) {
                        String message = getResources().getString(R.string.str_import_wifi_password);
                        tishiNeirong_TV.setText(message);
                    } else {
                        kz_mima_ET.setText(kz_mima_ET_Ying.getText().toString());
                        state = 2;
                    }
                }
                // Example: in step 1 with the password empty, the first tap swaps the SSID panel
                // for the password panel and later taps only toast. Once a password is typed, the
                // next tap copies it to the main field and runs step 2, which shows the connect
                // button, and a tap in step 3 closes the guide for good.
                switch (state) {
                    case 0://只是出现了这个引导界面
                        break;
                    case 1:
                        if (isanim == true) {
                            mingcheng_Xianshi_LL.startAnimation(danchu);
                            mima_Xianshi_LL.startAnimation(danru);
                            isanim = false;
                        } else
                            showToast(getBaseContext(), getResources().getString(R.string.str_import_wifi_password));
                        mima_Xianshi_LL.setVisibility(View.VISIBLE);
                        mingcheng_Xianshi_LL.setVisibility(View.INVISIBLE);
                        kongzhiqi_lianjie_TV_Ying.setVisibility(View.GONE);
                        break;
                    case 2:
                        state = 3;
                        mima_Xianshi_LL.startAnimation(danchu);
                        kongzhiqi_lianjie_TV_Ying.setAnimation(danru);
                        mingcheng_Xianshi_LL.setVisibility(View.INVISIBLE);
                        mima_Xianshi_LL.setVisibility(View.INVISIBLE);
                        kongzhiqi_lianjie_TV_Ying.setVisibility(View.VISIBLE);
                        kongzhiqi_lianjie_TV.setFocusable(true);
                        kongzhiqi_lianjie_TV.setOnClickListener(this);
                        kongzhiqi_lianjie_TV_Ying.setOnClickListener(this);
                        String message = getResources().getString(R.string.str_import_wifi_reminder_LAN);
                        tishiNeirong_TV.setText(message);
                        break;
                    case 3:
                        // Closing the guide also saves the flag, so the guide is not shown on
                        // later visits.
                        TiShiCeng_LL.setVisibility(View.GONE);
                        baocun();
                    default:
                        break;
                }
                break;
            case R.id.tiaozhuanap:
                Intent intent = new Intent();
                intent.setClass(this, apconfignote1.class);
                startActivity(intent);
                break;
            // The guide's own connect button closes the guide, saves the flag and then does what
            // the main connect button does.
            case R.id.kongzhiqi_lianjie_TV_Ying:// 连接按钮
                kongzhiqi_lianjie_TV.setFocusable(true);
                kongzhiqi_lianjie_TV.setOnClickListener(this);
                TiShiCeng_LL.setVisibility(View.GONE);
                baocun();
                Appstore.ifFree = false;
                isSousouKongzhiqi = false;
                isrun = false;
                lianjie();
                break;
            default:
                break;
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before the connect work that may follow.
     */
    private void baocun() {
        SharedPreferences sharedPref = getSharedPreferences("BelviRa", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("JaoCheng", 1);
        editor.commit();
    }

    /**
     * Clears the old list, holds the multicast lock, hands the payload to EasySdk and starts recv
     * polling on the main thread. With Wi-Fi off it returns right after clearing the list, with no
     * dialog opened.
     */
    private void lianjie() {
        lists.clear();
        adapter.notifyDataSetChanged();
        sousuo_kongzhiqi_LV.setAdapter(adapter);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            System.out.println("Please connect WIFI,then start configure");
            return;
        } else {
            Appstore.ifFree = false;
            run = false;
            currentCount = 0;
            progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_import_wifi_configuration_controller));
            lock.acquire();
            String psk_data;
            byte[] PSK_DATA;
            int psk_len = 0;
            System.out.println("psk_data length: " + kz_mima_ET.getText().length());
            if (kz_xianshimima_checkBox.isChecked()) {
                // password, a zero byte as separator, then the SSID
                psk_data = kz_mima_ET.getText().toString() + "0" + kz_SSID_TV.getText().toString();
                PSK_DATA = psk_data.getBytes();
                // Example: password "abc" and SSID "Home" give "abc0Home"; the '0' at index 3, the
                // password's length, becomes byte 0, and psk_len is 8.
                PSK_DATA[kz_mima_ET.getText().length()] = 0;
                psk_len = PSK_DATA.length;
            } else {
                psk_data = kz_mima_ET.getText().toString();
                psk_len = psk_data.length();
                PSK_DATA = psk_data.getBytes();
            }
            System.out.println("^^^^^^^^^^^ssidString: " + kz_SSID_TV.getText().toString());
            sdk.Start(PSK_DATA, psk_len);
            handler.post(recv);
            // recv refills Ip only from a 42-byte reply.
            Ip = "";
        }
    }

    String ssidString;

    /**
     * Returns lowercase hexadecimal with no padding: 10 gives "a" and 255 gives "ff"; recv pads
     * single digits itself.
     */
    String convertDecimalToBinary(int decimal) {
        return Integer.toHexString(decimal);
    }

    /**
     * Runs on each return to the screen. With Wi-Fi on it refreshes the SSID and moves the guide
     * to step 1, and with Wi-Fi off it leaves a prompt to connect. A new lock is made only if the
     * old one is missing or not held, so a held lock is not replaced.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (lock == null || !lock.isHeld())
            lock = wifiManager.createMulticastLock("UDPwifi");
        if (!wifiManager.isWifiEnabled()) {
            showToast(this, getResources().getString(R.string.str_wifi_disabled));
            String message = getResources().getString(R.string.str_connect_to_your_wifi);
            tishiNeirong_TV.setText(message);
        } else {
            ssidString = wifiManager.getConnectionInfo().getSSID();
            // A quoted SSID is unwrapped: "\"Home\"" has a quote at index 0, and substring(1, 5)
            // yields Home; without a quote the name is kept as it is.
            int index = ssidString.indexOf('\"');
            if (index >= 0) {
                ssidString = ssidString.substring(index + 1, ssidString.length() - 1);
            }
            kz_SSID_TV.setText(ssidString);
            kz_SSID_TV_Ying.setText(ssidString);
            String message = getResources().getString(R.string.str_this_is_your_connection_wifi);
            tishiNeirong_TV.setText(message);
            state = 1;
        }
    }

    /**
     * Either empty or "IP=" followed by an address; sousoucontrolle compares what follows the
     * 3-character prefix with each found controller's IP.
     */
    String Ip = "";
    /**
     * MAC text from the last reply, "MAC=" plus six colon-separated hex pairs; it is only logged,
     * in sousou.
     */
    String StrHead = "";

    /**
     * Polls EasySdk every 50 ms for the reply. A 42-byte reply holds the MAC in bytes 36 to 41 and
     * comes with an IP from chek_ip, which allows the direct match. Any other multiple of 6 yields
     * a MAC from the first 6 bytes but no IP, and other lengths or 500 empty polls fall back to
     * the listing of message 0. Each outcome calls Close first.
     */
    Runnable recv = new Runnable() {
        public void run() {
            StrHead = "";
            byte[] rcv = sdk.chek_data();
            Ip = "";
            DebugLog.E_Z(sdk.chek_ip() + "==========" + sdk.hashCode() + "======!!!!!!!!!!!=====" + rcv);
            if (rcv != null) {
                int len = rcv.length;
                System.out.println("^^^^^^^ len:" + len);
                int n = 0;
                StrHead = "";
                // 42 is tested first because it is also a multiple of 6.
                if (len == 42) {
                    StrHead = "MAC=";
                    Ip = "IP=";
                    Ip += sdk.chek_ip();
                    for (int i = 36; i < 42; i++) {
                        // Bytes are signed, so -1 becomes 255 and prints "ff"; 10 prints "a" and
                        // is padded to "0a".
                        if (rcv[i] < 0)
                            n = ((int) rcv[i]) + 256;
                        else
                            n = (int) rcv[i];
                        String t = "";
                        t += convertDecimalToBinary(n);
                        if (t.length() == 1)
                            t = "0" + t;
                        StrHead = StrHead + t;
                        if (i != 41) {
                            StrHead = StrHead + ":";
                        }
                    }
                } else if (len % 6 == 0) {
                    StrHead = "MAC=";
                    for (int i = 0; i < 6; i++) {
                        if (rcv[i] < 0)
                            n = ((int) rcv[i]) + 256;
                        else
                            n = (int) rcv[i];
                        String t = "";
                        t += convertDecimalToBinary(n);
                        if (t.length() == 1)
                            t = "0" + t;
                        StrHead = StrHead + t;
                        if (i != 5) {
                            StrHead = StrHead + ":";
                        }
                    }
                } else {
                    Close();
                    handler.sendEmptyMessage(0);
                    return;
                }
                Close();
                handler.sendEmptyMessage(1);
            } else {
                System.out.println("^^^^^^^ receive null");
                time++;
                if (time >= 500) {
                    Close();
                    handler.sendEmptyMessage(0);
                } else
                    handler.postDelayed(recv, 50);
            }
        }
    };

    /**
     * Releases the lock, stops the SDK and cancels pending recv polls. It runs both when recv
     * finishes and from onDestroy, so a second release of a lock no longer held throws, and the
     * catch swallows it.
     */
    private void Close() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (sdk != null) {
                sdk.Stop();
            }
        } catch (Exception e) {
        }
        handler.removeCallbacks(recv);
    }

    /**
     * Pending messages and runnables are removed first, so none runs against the views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
        Close();
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Success dialog after a download. Option 0 closes this screen and any
     * shezhi_zhinengkongzhi_Activity instance, then opens the scan screen. Option 1 calls the
     * controller at dizhi and leaves the dialog open, with success showing the toast. Option 2
     * returns RESULT_OK and closes.
     */
    private void showDialog(String dizhi) {
        final AlertDialog dlg = new AlertDialog.Builder(kongzhi_juyuwang_Activity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        String biaoti = getResources().getString(R.string.str_search_succeed);
        yidongdao_dialog_view dialogView = new yidongdao_dialog_view(this, new String[]{getResources().getString(R.string.start_adding_circuit), getResources().getString(R.string.call), getResources().getString(R.string.back)}, biaoti);
        dialogView.setListener(new yidongdao_dialog_view.Listener() {
            @Override
            public void huanwei(Map<String, changyong_entity> map) {
                // seekBarnum of the itemTitle entry carries the tapped option's index, in the
                // order of the String array above.
                int index = map.get("itemTitle").seekBarnum;
                switch (index) {
                    case 0:
                        finish();
                        if (shezhi_zhinengkongzhi_Activity.activity != null) {
                            shezhi_zhinengkongzhi_Activity.activity.finish();
                        }
                        Intent intent = new Intent(kongzhi_juyuwang_Activity.this, shezhi_saomiao_Activity.class);
                        startActivity(intent);
                        dlg.dismiss();
                        break;
                    case 1:
                        System.out.println("^^^^^ dizhi:" + dizhi);
                        controlBL.callControllerByJson(dizhi);
                        break;
                    case 2:
                        setResult(RESULT_OK);
                        finish();
                        dlg.dismiss();
                        break;
                }
            }

            @Override
            public void quexiao() {
            }
        });
        // Window size and content are set after show(), since the dialog installs its own layout
        // when first shown and would replace dialogView otherwise.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(dialogView);
    }

    @Override
    public void success(String msg) {
        Mytoast.show(this, getResources().getString(R.string.str_call_out_succeed));
    }

    private int[] getArr(String ip) {
        int[] arrint = null;
        String[] arr = ip.split(".");
        if (arr == null || arr.length < 4) {
            return arrint;
        }
        arrint = new int[4];
        for (int i = 0; i < arr.length; i++) {
            try {
                arrint[i] = Integer.parseInt(arr[i]);
            } catch (Exception ex) {
                return null;
            }
        }
        return arrint;
    }

    /**
     * Called for each controller a search finds. In listing mode (isrun2) it adds controllers not
     * yet listed, de-duplicated by address, with names decoded from HTML character references. In
     * every case it then tries the IP match.
     */
    @Override
    public void searchedController(Controller controller) {
        if (isrun2) {
            boolean isxiangdeng = false;
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getDizhi().equals(controller.getAddress())) {
                    isxiangdeng = true;
                    break;
                }
            }
            if (!isxiangdeng) {
                shezhi_sousuo_entity en = new shezhi_sousuo_entity();
                en.setDizhi(controller.getAddress());
                String name = "";
                if (!commonTool.getIsNull(controller.getName())) {
                    name = controller.getName();
                    if (name.contains("&#x")) {
                        name = name.replace("&#x", "\\u");
                        name = name.replace(";", "");
                        name = name.trim();
                        name = unicodeToString(name);
                    } else {
                        name = tr(name);
                    }
                } else {
                    name = getResources().getString(R.string.unnamed);
                }
                en.setName(name);
                en.setIpAddress(controller.getIpAddress());
                en.setPort(controller.getPort());
                en.setFirmwareVersion(controller.getFirmwareVersion());
                lists.add(en);
            }
        }
        DebugLog.E_Z("--isSousouKongzhiqi--" + isSousouKongzhiqi);
        DebugLog.E_Z("^^^^ ip=" + Ip + ":" + controller.getIpAddress() + ":" + controller.getName() + ":" + controller.getPort() + ":" + controller.getAddress());
        sousoucontrolle(controller);
    }

    /**
     * Only the first controller whose IP equals the address after "IP=" is taken. A saved
     * controller with the same address is reused. Otherwise the found one is stored under the next
     * id, with a default name and a fixed connect password, and its id is kept so a download
     * timeout can remove it.
     */
    private void sousoucontrolle(Controller controller) {
        if (isSousouKongzhiqi) {
            return;
        }
        // A length over 3 means Ip holds more than the bare "IP=" prefix.
        if (Ip.length() > 3 && Ip.substring(3).equals(controller.getIpAddress())) {
            isSousouKongzhiqi = true;
            dele_controller_Id = -1;
            boolean iszaishi = true;
            Iterator<Controller> it = controllerManager.GetAllControllers().iterator();
            while (it.hasNext()) {
                Controller saved = it.next();
                if (controller.getAddress().equals(saved.getAddress())) {
                    // Reusing the saved object keeps its stored password and id for the download.
                    the_controller = saved;
                    iszaishi = false;
                    break;
                }
            }
            if (iszaishi) {
                the_controller = controller;
                if (commonTool.getIsNull(the_controller.getName())) {
                    the_controller.setName(getResources().getString(R.string.unnamed));
                }
                the_controller.setConnectPassword("172168");
                the_controller.setControllerId(controllerManager.GetMaxId() + 1);
                controllerManager.AddController(the_controller);
                dele_controller_Id = the_controller.getControllerId();
            }
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * DRM error listener: closes the download dialog and reports a failed download.
     */
    @Override
    public void onError(DrmManagerClient arg0, DrmErrorEvent arg1) {
        dialog.dismiss();
        Mytoast.show(this, getResources().getString(R.string.str_configuration_download_fail));
    }

    /**
     * The controller is looked up by address, or built with the default password if unknown, and
     * given the current IP. The database is cleared before the XML is imported, then shortcuts and
     * the control map are rebuilt, and message 3 finishes the step on the handler's thread.
     */
    @Override
    public void downloadComplete(byte[] controllerData, String controllerAddress, String controllerIP) {
        DebugLog.E_Z("===" + new String(controllerData));
        Controller controller = controllerManager.GetControllerByAddress(controllerAddress);
        if (controller == null) {
            controller = new Controller();
            controller.setAddress(controllerAddress);
            controller.setConnectPassword("172168");
        }
        controller.setIpAddress(controllerIP);
        xmlOperator.ClearAllDataFromDataBase();
        xmlOperator.XmlToDatabase(this, controllerData, controller);
        shortCutManager.UpdateShortCut();
        controlBL.GenerateMap();
        controlBL.AddInitConnection();
        handler.sendEmptyMessage(3);
    }

    private Runnable myR = new Runnable() {
        public void run() {
            if (!run) {
                return;
            }
            if (currentCount >= 6) {
                handler.sendEmptyMessage(8);
            } else {
                currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };
    private Boolean run = true;
    private int currentCount = 0;

    /**
     * Forwards a missing-piece report to message 10, so download_upload runs on the handler's
     * thread.
     */
    @Override
    public void download_Lack(int nIndex, int result, int num_) {
        DebugLog.E_Z("================" + nIndex);
        Message msg = Message.obtain();
        msg.what = 10;
        msg.arg1 = nIndex;
        msg.arg2 = result;
        msg.obj = num_;
        handler.sendMessage(msg);
    }

    /**
     * Reaching the controller's time also starts the download through message 7.
     */
    @Override
    public void getControllerTimeSuccess(Time controllerTime) {
        handler.sendEmptyMessage(7);
    }

    /**
     * Password prompt after result 3. Cancel resets the counters and stops the progress ticker,
     * abandoning the download. Confirm stores the typed password on the_controller and retries
     * through message 7. Outside taps do not close it, so one of the two must be chosen.
     */
    private void showDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(kongzhi_juyuwang_Activity.this, R.style.AppBaseTheme)).create();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        int imageIndex = 1;
        tianjiachangyong_dialog_view passwordView = new tianjiachangyong_dialog_view(this, imageIndex, "");
        passwordView.setXiuGai_mima_Listener(new tianjiachangyong_dialog_view.XiuGai_mima_Listener() {
            @Override
            public void quxiao() {
                dlg.dismiss();
                run = false;
                ismyrun = true;
                Common.currentCount = 0;
                currentCount = 0;
            }

            @Override
            public void queding(String mima) {
                dlg.dismiss();
                the_controller.setConnectPassword(mima);
                handler.sendEmptyMessage(7);
            }
        });
        dlg.setView(passwordView);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * 功能描述：方法一，通过正则表达式解析Unicode并还原
     *
     * @param str Unicode字符串
     */
    public static String tr(String str) {
        // Decimal entities: in "&#65;", 65 is replaced by "A", then "&#" and ";" are stripped,
        // giving "A".
        String regex = "\\&\\#(\\d+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            char a = (char) Integer.valueOf(m.group(1)).intValue();
            String b = "" + a;
            // quoteReplacement keeps a "$" or "\" in the decoded character from being read as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("&#" + b));
        }
        m.appendTail(sb);
        // The final replace also removes any other ";" in the text, so "a;b" becomes "ab".
        return sb.toString().replace("&#", "").replace(";", "").trim();
    }

    /**
     * 功能描述：方法二，通过正则表达式解析Unicode并还原
     *
     * @param str Unicode字符串
     * @return String 还原的UTF-8字符串
     */
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    //连接
    @Override
    public void lianjie(View v, int index) {
        // Adapter callback for a listed controller: its fields go to ActConnectController as
        // string extras, with the port converted by String.valueOf.
        shezhi_sousuo_entity en = lists.get(index);
        Intent intent = new Intent();
        intent.putExtra("address", en.getDizhi());
        intent.putExtra("ip_address", en.getIpAddress());
        intent.putExtra("port", String.valueOf(en.getPort()));
        intent.putExtra("name", en.getName());
        intent.putExtra("firmware_version", en.getFirmwareVersion());

        intent.setClass(kongzhi_juyuwang_Activity.this, ActConnectController.class);
        startActivity(intent);
    }

    /**
     * Result 3 leads to the password prompt through message 8.
     */
    @Override
    public void download_error(int nIndex, int result) {
        if (result == 3) {
            handler.sendEmptyMessage(8);
        } else if (result == 100) {
            handler.sendEmptyMessage(14);
        }
    }

    /**
     * The base refresh runs first, then the title bar background is repainted.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
