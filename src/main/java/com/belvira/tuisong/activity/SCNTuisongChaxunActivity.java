/*
 * Shows the system and push status of a node address, with a list of channels the user can query
 * one by one. Each query (chaxunZhuangtai, sousuo, shuaxinZhuangtai, chaxunZhuanfa) sets the
 * shared flags, starts the one-second myRunnable poll and sends a request through ControlBL. The
 * reply callbacks (returnQueryCurren, returnErrorCurren, returnQueryForwardingDevice,
 * returnTriggeringSystem, searchedChannel) turn the results into numbered messages for handler, or
 * the poll sends one when time runs out. handler may retry once with another address while
 * initflag is 0, then draws the result through setSCNUI, setSCN and setErrorList. The fields run,
 * booChaxun, chaxunzhuanfa, MAX_COUNT and Common.currentCount decide which message the poll sends,
 * so they must be set before each request starts.
 */
package com.belvira.tuisong.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.tuisongChaxun2Adapter;
import com.belvira.tuisong.adapter.tuisongChaxunAdapter;
import com.belvira.tuisong.entity.SCNentity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.DialogClickListener;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TuisongNew;
import com.belvira.tuisong.tools.TuisongReadTools;
import com.belvira.tuisong.view.ShareBottomDialog;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.animation.BounceTopEnter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SCNTuisongChaxunActivity extends jichuActivity implements View.OnClickListener, tuisongChaxunAdapter.chaxuanListener, TuisongReadTools.enXiazaiPeizhiListener, ControlBehavior.QueryCurrentsystemStatusLinsener, ControlBehavior.TriggeringSystemStateStatementLinsener, OnSearchChannelListener, ControlBehavior.QueryForwardingDeviceLinsener {

    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static SCNTuisongChaxunActivity activity;
    public ListView listview_id;
    private tuisongChaxun2Adapter adapter;
    /**
     * Rows bound to adapter. initData fills them from local channels and sousuo fills them from
     * search results. pid indexes into this list, and index 1 is the fallback address used after a
     * failed first query.
     */
    private ArrayList<huilu> list;
    private TitleBarUI titleBarUI;
    private Button chaxuan_zhuangtai_BT, chufa_zhuangtai_BT;
    private TextView sousuohuilu_BT, bendihuilu_BT;
    private ImageView daohangtiao_saomiao_IV;

    private EditText zhixingqi_ET;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    /**
     * Comes from the default controller in initview. sousuo refuses to search while it is 0.
     */
    private int controllerId = 0;
    /**
     * Allows one redirect per query cycle. While it is 0, handler cases 2, 3, 4 and 6 may start a
     * second query and set it to 1 first, so a second failure ends the cycle. shuaxin_BT and
     * enSuccess set it back to 0.
     */
    private int initflag = 0;
    /**
     * Selected tab index, 0 for local rows and 1 for searched rows. bianse uses it for the text
     * colour and pingyi for the indicator position.
     */
    private int num = 0;
    /**
     * The indicator's last translationX. pingyi uses it as the start value of the next animation.
     */
    private int windowx = 0;
    /**
     * Address of the status query in progress. returnQueryCurren drops any reply whose "addr"
     * differs, and handler cases 2 and 4 save it as erroraddr before retrying.
     */
    private String addr = "";

    private LinearLayout zhuti_LL, beijings_LL;
    private ControlBL controlBL;
    private ControllerManager controllerManager;

    private TextView zhuangtai_TV, zhukongJiedian_TV, tishixiaoxi_TV, banben_TV, zhukong_ui_TV;

    private LinearLayout tishixinxi_LL, xitongshowLL;

    private AslidingGridView yichangshebei_GV;
    private TextView chaxun_TV, config_TV, xitong_TV, yichangbiaoti_TV, weicunchu_TV, province_line_border;
    private Button xiazai_BT, shuaxin_BT, chaxun_BV, chaxun2_BV;
    private LinearLayout pushing_LL;

    /**
     * Local channels read in initData. getNewChannelName matches found addresses against them and
     * adds each generated name during a search so the name is not handed out twice.
     */
    private List<Channel> existChannels;
    /**
     * Counter for generated channel names. sousuo sets it to 0, and each call to getNewChannelName
     * raises it at least once.
     */
    private int channelNum = 0;

    /**
     * True when the current query came from a row button (chaxun or xiazai). The result then goes
     * to row pid, and only then are forwarding devices queried.
     */
    private boolean isItemClick = false;
    /**
     * Index of the row whose button started the current query. Every use checks it against
     * list.size() first.
     */
    private int pid = 0;

    private LinearLayout chaxunsousuo_LL;

    /**
     * While true, the poll sends message 6 on timeout instead of 2. Case 3 sets it when the status
     * is not "00", so the screen waits for the error list.
     */
    private boolean booChaxun = false;

    private MYProgrssDialog progressDialog;

    /**
     * Message codes: 1 search finished, 2 status query timed out, 3 status received, 4 no or
     * failed reply (arg1 1), 5 trigger result in arg1, 6 error list ready or its wait timed out, 7
     * delayed download, 8 forwarding query done, 9 version check after drawing.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Clearing run makes myRunnable stop at its next tick and reset the shared
                        // counter.
                        run = false;
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Rows show their config controls only while the status panel is visible.
                        // The same rule is applied in initData.
                        boolean bo = false;
                        if (xitongshowLL.getVisibility() == View.VISIBLE) {
                            bo = true;
                        }

                        for (int i = 0; i < list.size(); i++) {

                            list.get(i).booshowPeizhi = bo;

                        }
                        adapter.notifyDataSetChanged();

                        // Putting the first found address in the field makes the next query button
                        // use it.
                        if (list.size() > 0) {

                            zhixingqi_ET.setText(list.get(0).getDizhi());
                        } else {
                            Mytoast.show2(SCNTuisongChaxunActivity.this, getResources()
                                            .getString(R.string.StrWeisousuoTishi),
                                    Toast.LENGTH_LONG);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: {

                    // First timeout: if there are at least two rows, the failed address is kept in
                    // erroraddr and row 1 is queried. Example: rows [A, B] and A times out, so
                    // erroraddr = A and B is queried. If B then reports main address A, setSCNUI
                    // replaces it with B.
                    if (initflag == 0) {
                        initflag = 1;
                        if (list.size() > 1) {
                            erroraddr = addr;
                            chaxunZhuangtai(list.get(1).getDizhi());

                            // The dialog stays open. chaxunZhuangtai sees it showing and only
                            // changes its text.
                            return false;
                        }

                    }

                    // Reached on the second timeout, or on the first one when there is no second
                    // row. The toast depends on whether a status panel is already shown.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (xitongshowLL.getVisibility() == View.VISIBLE) {

                        showToast(getResources().getString(R.string.over_time),
                                Toast.LENGTH_LONG);
                    } else {
                        chaxunsousuo_LL.setVisibility(View.VISIBLE);
                        showToast(getResources().getString(R.string.StrWeiFaxianZhujiedianTishi),
                                Toast.LENGTH_LONG);
                    }
                    break;

                }
                case 3: {

                    // Status "00": if the reply came from a node that is not its main address and
                    // run_s is "01", the main address is queried once. Otherwise the forwarding
                    // query follows. For any other status the poll is re-armed for about 4 ticks
                    // with booChaxun set, so message 6 comes either from returnErrorCurren or from
                    // the timeout.
                    if (scNentity != null) {
                        if ("00".equalsIgnoreCase(scNentity.getStatus())) {
                            if (initflag == 0) {
                                initflag = 1;

                                if (scNentity.getMain_addr() != null && !scNentity.getMain_addr().equalsIgnoreCase(scNentity.getAddr()) && ("01".equalsIgnoreCase(scNentity.getRun_s()))) {
                                    chaxunZhuangtai(scNentity.getMain_addr());
                                    return false;
                                }

                            }

                            chaxunZhuanfa(scNentity.getAddr());


                        } else {
                            // The poll is still running because run stays true. Resetting the
                            // counter restarts the wait from this point.
                            Common.currentCount = 0;
                            MAX_COUNT = 4;
                            booChaxun = true;
                        }
                    }
                }
                break;
                case 4: {

                    // Same one-time retry with row 1 as in case 2, for a null reply or an error ID
                    // from a query callback.
                    if (initflag == 0) {
                        initflag = 1;
                        if (list.size() > 1) {
                            erroraddr = addr;
                            chaxunZhuangtai(list.get(1).getDizhi());

                            return false;
                        }
                    }

                    // With no status shown yet, the layout that offers a search becomes visible.
                    if (xitongshowLL.getVisibility() != View.VISIBLE) {
                        chaxunsousuo_LL.setVisibility(View.VISIBLE);
                    }

                    run = false;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (msg.arg1 == 1) {
                        showToast(getResources().getString(R.string.StrPeizhiGuanliqiWeishoudao),
                                Toast.LENGTH_LONG);
                        // A failed query started from a row clears that row's previous result, so
                        // stale status is no longer drawn.
                        if (isItemClick && list != null && pid < list.size()) {
                            list.get(pid).setScNentity(null);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }
                // arg1 is the hex "result" parsed in returnTriggeringSystem: 0 means success, and
                // 1 and 2 each have their own warning. Any other value only stops the poll and
                // closes the dialog.
                case 5:

                    run = false;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (msg.arg1 == 0) {
                        showToast(getResources().getString(R.string.str_setup_succeed),
                                Toast.LENGTH_LONG);
                    } else if (msg.arg1 == 1) {

                        showToast(getResources().getString(R.string.StrDangqianNoZhukong),
                                Toast.LENGTH_LONG);
                    } else if (msg.arg1 == 2) {
                        showToast(getResources().getString(R.string.StrDangqianBuSCN), Toast.LENGTH_LONG);
                    }
                    break;
                case 6: {

                    // Reached after the error list. Unlike case 3, the redirect to the main
                    // address does not depend on run_s.
                    if (initflag == 0) {
                        initflag = 1;
                        if (scNentity.getMain_addr() != null && !scNentity.getMain_addr().equalsIgnoreCase(scNentity.getAddr())) {
                            chaxunZhuangtai(scNentity.getMain_addr());
                            return false;
                        }
                    }

                    // booChaxun is cleared before chaxunZhuanfa so that a later timeout sends 8
                    // (forwarding) and not 6 again.
                    booChaxun = false;
                    chaxunZhuanfa(scNentity.getAddr());

                }
                break;
                // Sent by the bottom dialog's timer 350 ms after option 0. It downloads the
                // configuration for the main address shown in the panel.
                case 7: {
                    isItemClick = false;
                    zhukongaddr = zhukongJiedian_TV.getText().toString().trim();
                    xiazaipeizhi();

                }
                break;
                case 8: {
                    // The forwarding names gathered by returnQueryForwardingDevice are moved into
                    // the result and the buffer is emptied, so the next query starts from an empty
                    // string.
                    if (scNentity != null) {
                        if (!StringTool.getIsNull(zhuanfaxinxistr)) {
                            scNentity.zhuanfastr = zhuanfaxinxistr;
                            zhuanfaxinxistr = "";
                        } else {
                            scNentity.zhuanfastr = "";
                        }


                    }


                    // Sent when the forwarding query ends, when it times out, or directly for
                    // non-row queries. All of these stop the poll and draw the result.
                    chaxunzhuanfa = false;
                    run = false;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    setSCNUI();

                }
                break;
                case 9:

                    // iszidongxiazai is never cleared in this class, so this check runs once per
                    // activity instance. boupversion arms enPeizhichaxun to store the device
                    // version the next time a match is reported. On a mismatch a read of the main
                    // address is started with false as the second argument, while xiazaipeizhi
                    // passes true.
                    if (!iszidongxiazai) {
                        iszidongxiazai = true;
                        boupversion = true;
                        switch (duibiVersion()) {
                            case 0:
                                banben_TV.setVisibility(View.GONE);
                                break;
                            case 1:
                                banben_TV.setText(R.string.StrWenjianDuibiYizhi);
                                banben_TV.setTextColor(getResources().getColor(R.color.lvse));
                                banben_TV.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                banben_TV
                                        .setText(R.string.StrWenjianDuibiBuyizhi);
                                banben_TV.setTextColor(getResources().getColor(R.color.maroon));
                                banben_TV.setVisibility(View.VISIBLE);

                                String a = zhukongJiedian_TV.getText().toString().trim();
                                TuisongReadTools tuisongXiazai = new TuisongReadTools(SCNTuisongChaxunActivity.this);
                                tuisongXiazai.setEnListener(SCNTuisongChaxunActivity.this);
                                tuisongXiazai.send(a, false);

                                break;

                            default:
                                break;
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Armed by message 9. It is consumed by the first enPeizhichaxun that reports version 1 for
     * the main row, which then saves the device's con_ver through ConfigManager.UpdateVersion.
     */
    private boolean boupversion = false;
    private boolean iszidongxiazai = false;
    /**
     * Address that failed before the fallback to row 1. setSCNUI reads it once and then clears it.
     */
    private String erroraddr;

    /**
     * Latest status reply. chaxunZhuangtai sets it to null, and it stays null until a reply whose
     * addr matches arrives, so older results are never drawn for a new query.
     */
    private SCNentity scNentity;

    /**
     * Number of one-second ticks before a timeout: 12 for normal queries and 4 while waiting for
     * the error list.
     */
    private int MAX_COUNT = 12;
    private boolean run = false;
    private Handler timeoutHandler = new Handler();

    // Polls once per second; on timeout hands the pending query over to the handler
    private Runnable myRunnable = new Runnable() {

        @Override
        public void run() {
            // Once run is false, the chain ends without posting itself again and leaves the shared
            // counter at 0 for the next request.
            if (!run) {
                Common.currentCount = 0;
                return;
            }
            // Which message is sent depends on the flags. With MAX_COUNT 12 the first tick runs at
            // once with count 0, and the tick that sees count 12 fires about 12 s after the start.
            // Any reset of Common.currentCount, including the one in searchedChannel, pushes the
            // timeout back.
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                if (booChaxun) {
                    handler.sendEmptyMessage(6);
                } else if (chaxunzhuanfa) {
                    handler.sendEmptyMessage(8);
                } else {
                    handler.sendEmptyMessage(2);
                }
                return;
            }
            Common.currentCount++;
            timeoutHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.act_tuisongchaxun);
        // initview must run before initData because initData reads xitongshowLL and listview_id.
        // initent must run before the check below. enSuccess calls init again, which rebuilds the
        // list and queries again.
        init();
    }

    private String mainaddr;

    private String zhukongaddr = "";

    private void init() {
        initTitle();
        initview();
        initData();
        click();

        initent();

        // A "mainaddr" extra is queried directly. With no local channels only the search prompt is
        // shown. Otherwise the address field, filled from the first local channel, is queried.
        if (mainaddr != null) {
            isItemClick = false;

            chaxunZhuangtai(mainaddr);

        } else if (list != null && list.size() == 0) {
            findViewById(R.id.chaxun_LL).setVisibility(View.VISIBLE);
            province_line_border.setVisibility(View.GONE);
            listview_id.setVisibility(View.GONE);
        } else {
            isItemClick = false;
            chaxunZhuangtai(null);
        }

    }

    private void initent() {
        Intent intent = getIntent();
        mainaddr = intent.getStringExtra("mainaddr");

    }

    /**
     * The left title action closes the screen and the right one calls MYkuaisufanhui on the title
     * bar.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("查询推送信息");
        titleBarUI.setLeftTextcolor(getResources().getString(R.string.back),
                getResources().getColor(R.color.baise), 1);
        titleBarUI.setRightTextcolor(
                getResources().getString(R.string.ui_jinru_denggguang), getResources()
                        .getColor(R.color.baise));
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                titleBarUI.MYkuaisufanhui();
            }
        });
    }

    /**
     * All listed views go to onClick, which branches on the view id.
     */
    private void click() {
        chaxuan_zhuangtai_BT.setOnClickListener(this);
        chufa_zhuangtai_BT.setOnClickListener(this);
        sousuohuilu_BT.setOnClickListener(this);
        bendihuilu_BT.setOnClickListener(this);
        xiazai_BT.setOnClickListener(this);
        findViewById(R.id.erweima_IV).setOnClickListener(this);
        zhuti_LL.setOnClickListener(this);
        beijings_LL.setOnClickListener(this);
        shuaxin_BT.setOnClickListener(this);
        chaxun_BV.setOnClickListener(this);
        chaxun2_BV.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData() {
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        existChannels = channelManager.GetAllChannelsBYAddr();
        list = new ArrayList<huilu>();

        boolean bo = false;
        if (xitongshowLL.getVisibility() == View.VISIBLE) {
            bo = true;
        }
        for (int i = 0; i < existChannels.size(); i++) {
            huilu entity = new huilu();
            entity.setDizhi(existChannels.get(i).getAddress());
            entity.setLeixing(existChannels.get(i).getChannelType() + "");
            entity.setName(existChannels.get(i).getName());
            entity.type = 1;
            entity.booshowPeizhi = bo;
            list.add(entity);

        }

        adapter = new tuisongChaxun2Adapter(list, SCNTuisongChaxunActivity.this);

        adapter.setChaxuanListener(this);

        listview_id.setAdapter(adapter);

        if (existChannels != null && existChannels.size() > 0) {

            zhixingqi_ET.setText(existChannels.get(0).getAddress());
        }

    }

    /**
     * Finds the views, fits the tab indicator to half the app width for the two tabs, and reads
     * the default controller id. It ends by drawing the tab colours for tab 0.
     */
    private void initview() {
        listview_id = (ListView) findViewById(R.id.listview_id);
        chaxuan_zhuangtai_BT = (Button) findViewById(R.id.chaxuan_zhuangtai_BT);
        chufa_zhuangtai_BT = (Button) findViewById(R.id.chufa_zhuangtai_BT);
        zhixingqi_ET = (EditText) findViewById(R.id.zhixingqi_ET);

        sousuohuilu_BT = (TextView) findViewById(R.id.sousuohuilu_BT);
        xitongshowLL = (LinearLayout) findViewById(R.id.xitongshowLL);

        zhuangtai_TV = (TextView) findViewById(R.id.zhuangtai_TV);
        zhukongJiedian_TV = (TextView) findViewById(R.id.zhukongJiedian_TV);
        tishixiaoxi_TV = (TextView) findViewById(R.id.tishixiaoxi_TV);
        bendihuilu_BT = (TextView) findViewById(R.id.bendihuilu_BT);

        beijings_LL = (LinearLayout) findViewById(R.id.beijings_LL);

        zhuti_LL = (LinearLayout) findViewById(R.id.zhuti_LL);

        daohangtiao_saomiao_IV = (ImageView) findViewById(R.id.daohangtiao_saomiao_IV);

        shuaxin_BT = (Button) findViewById(R.id.shuaxin_BT);
        chaxun_BV = (Button) findViewById(R.id.chaxun_BV);
        province_line_border = (TextView) findViewById(R.id.province_line_border);
        banben_TV = (TextView) findViewById(R.id.banben_TV);

        zhukong_ui_TV = (TextView) findViewById(R.id.zhukong_ui_TV);
        chaxun2_BV = (Button) findViewById(R.id.chaxun2_BV);

        chaxunsousuo_LL = (LinearLayout) findViewById(R.id.chaxunsousuo_LL);

        setXitongzhuangtai();
        setview();

        int windowwidth = PhoneTools.getAPPwidth(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                windowwidth / 2, LinearLayout.LayoutParams.MATCH_PARENT);

        daohangtiao_saomiao_IV.setLayoutParams(layoutParams);

        controlBL = ControlBL.getInstance(this);

        controllerManager = new ControllerManager();
        controllerId = controllerManager.GetDefaultController().getControllerId();
        num = 0;
        bianse();

    }

    /**
     * The header reads the current room name from QieHuan_Util followed by the status label.
     */
    private void setXitongzhuangtai() {
        QieHuan_Util shezhiIni = new QieHuan_Util(SCNTuisongChaxunActivity.this);
        fangjian dqfa = shezhiIni.GET_F();
        zhukong_ui_TV.setText(dqfa.getName() + " " + getResources().getString(R.string.StrXitongZhuangtai));
    }

    /**
     * Looks up the views of the status panel. zhuangtai_TV is found again here with the same id as
     * in initview.
     */
    private void setview() {
        tishixinxi_LL = (LinearLayout) findViewById(R.id.tishixinxi_LL);

        yichangshebei_GV = (AslidingGridView) findViewById(R.id.yichangshebei_GV);

        zhuangtai_TV = (TextView) findViewById(R.id.zhuangtai_TV);
        chaxun_TV = (TextView) findViewById(R.id.chaxun_TV);
        config_TV = (TextView) findViewById(R.id.config_TV);
        xitong_TV = (TextView) findViewById(R.id.xitong_TV);
        xiazai_BT = (Button) findViewById(R.id.xiazai_BT);
        yichangbiaoti_TV = (TextView) findViewById(R.id.yichangbiaoti_TV);
        weicunchu_TV = (TextView) findViewById(R.id.weicunchu_TV);
        pushing_LL = (LinearLayout) findViewById(R.id.pushing_LL);
    }

    /**
     * Both tabs go back to black, and then the one matching num turns blue. pingyi moves the
     * indicator under it.
     */
    private void bianse() {

        sousuohuilu_BT.setTextColor(getResources().getColor(R.color.heise));

        bendihuilu_BT.setTextColor(getResources().getColor(R.color.heise));

        pingyi();

        switch (num) {
            case 0:
                bendihuilu_BT.setTextColor(getResources().getColor(R.color.lanse));
                break;
            case 1:
                sousuohuilu_BT.setTextColor(getResources().getColor(R.color.lanse));
                break;
        }
    }

    @SuppressLint("NewApi")
    private void pingyi() {
        int windowwith = PhoneTools.getAPPwidth(this);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
                "translationX", windowx, num * (windowwith / 2));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                "translationY", 0, 0);

        windowx = (windowwith / 2) * num;

        ObjectAnimator.ofPropertyValuesHolder(daohangtiao_saomiao_IV, pvhX, pvhY)
                .setDuration(100).start();
    }

    @Override
    public void onClick(View v) {

        if (isFastDoubleClick()) { // 防止按钮重复点击
            return;
        }

        switch (v.getId()) {

            // A null argument makes chaxunZhuangtai read the address field.
            case R.id.chaxuan_zhuangtai_BT:
                isItemClick = false;
                chaxunZhuangtai(null);
                break;

            case R.id.chufa_zhuangtai_BT:
                shuaxinZhuangtai();
                break;
            // The search tab clears the rows and asks the controller for channels. The local tab
            // reloads them from storage.
            case R.id.sousuohuilu_BT:
                num = 1;
                bianse();
                sousuo();
                break;
            case R.id.bendihuilu_BT:
                num = 0;
                bianse();
                initData();
                break;
            // Queries the main address shown in the panel again and allows one more redirect.
            case R.id.shuaxin_BT:
                isItemClick = false;

                zhukongaddr = zhukongJiedian_TV.getText().toString().trim();
                initflag = 0;
                chaxunZhuangtai(zhukongaddr);

                break;
            case R.id.xiazai_BT:
                isItemClick = false;

                zhukongaddr = zhukongJiedian_TV.getText().toString().trim();

                xiazaipeizhi();
                break;
            // Opens the nearby-query screen with show set to true and closes this screen.
            case R.id.chaxun_BV:
            case R.id.chaxun2_BV:
                Intent i = new Intent(SCNTuisongChaxunActivity.this, SCNChaxunFujinActivity.class);
                i.putExtra("show", true);
                startActivityForResult(i, 90);
                finish();
                break;

            // Opens the scan screen with type 3. onActivityResult handles request code 5.
            case R.id.erweima_IV:
                Intent intent = new Intent(SCNTuisongChaxunActivity.this, Shezhi_SaoMiaos_Activiyt.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 5);

                break;
            default:
                break;
        }
    }

    /**
     * The main address must not be empty and must not be "00000000". Each case shows its own
     * warning and does not send. The download outcome comes back through the en* listener methods.
     */
    private void xiazaipeizhi() {


        if (StringTool.getIsNull(zhukongaddr)) {
            showToast(getResources().getString(R.string.StrZhujiedianBuKong),
                    Toast.LENGTH_LONG);
            return;
        }
        if ("00000000".equalsIgnoreCase(zhukongaddr)) {
            showToast(getResources().getString(R.string.StrZhuKongjiedianYichang),
                    Toast.LENGTH_LONG);
            return;
        }

        TuisongReadTools tuisongXiazai = new TuisongReadTools(SCNTuisongChaxunActivity.this);
        tuisongXiazai.setEnListener(this);
        tuisongXiazai.send(zhukongaddr, true);
    }

    /**
     * Only request 5 with RESULT_OK (-1) is handled. The "code" extra, trimmed, goes into the
     * address field for the next query.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == -1) {
                if (data != null && data.getExtras() != null) {

                    String result = data.getExtras().getString("code").trim();

                    zhixingqi_ET.setText(result);
                }
            }
        }

    }

    /**
     * Only allowed once a status panel is shown. It starts a 12-tick poll and sends the trigger
     * request to the main address. returnTriggeringSystem turns the reply into message 5, and a
     * timeout gives message 2.
     */
    private void shuaxinZhuangtai() {

        if (xitongshowLL.getVisibility() != View.VISIBLE) {
            Mytoast.show(SCNTuisongChaxunActivity.this, getResources().getString(R.string.StrQingChaxunZhujiedian));
            return;
        }
        run = true;

        progressDialog = MYProgrssDialog
                .createProgrssDialog(SCNTuisongChaxunActivity.this);
        progressDialog.shows(progressDialog,
                getResources().getString(R.string.StrShuaxinZihuifuXitong), 0, 0);

        Common.currentCount = 0;
        MAX_COUNT = 12;
        booChaxun = false;
        timeoutHandler.post(myRunnable);

        if (xitongshowLL.getVisibility() == View.VISIBLE) {
            zhukongaddr = zhukongJiedian_TV.getText().toString().trim();
        } else {
            zhukongaddr = zhixingqi_ET.getText().toString().trim();
        }
        controlBL.TriggeringSystemStateStatement(zhukongaddr, this);
    }


    /**
     * 查询系统状态
     *
     * @param addrs
     */
    private void chaxunZhuangtai(String addrs) {
        // A null or empty argument falls back to the address field. Either way addr holds the
        // target, so later replies can be matched against it.
        if (StringTool.getIsNull(addrs)) {
            addr = zhixingqi_ET.getText().toString().trim();
        } else {
            addr = addrs;
        }

        if (StringTool.getIsNull(addr)) {
            showToast(
                    getResources().getString(R.string.act_replace_device_address_null_warning),
                    Toast.LENGTH_LONG);
            return;
        }

        if (!General.ValidateDeviceAddress(addr)) {
            showToast(getResources().getString(R.string.add_device_channel_address_valid_warning),
                    Toast.LENGTH_LONG);
            return;
        }

        run = true;

        boolean bo = false;

        // A retry from handler arrives while the dialog is still showing. The dialog is reused
        // with new text instead of a second one being opened.
        if (progressDialog != null && progressDialog.isShowing()) {
            bo = true;
            progressDialog.setMessage(getResources().getString(R.string.ui_zihuifu_huifuzhong_dengdai));
        }
        if (bo == false) {
            progressDialog = MYProgrssDialog
                    .createProgrssDialog(SCNTuisongChaxunActivity.this);
            progressDialog.shows(progressDialog,
                    getResources().getString(R.string.ui_zihuifu_huifuzhong_dengdai), 0, 0);
        }
        Common.currentCount = 0;
        MAX_COUNT = 12;
        booChaxun = false;
        // Removing the pending tick before posting keeps a single poll chain, and the counter
        // reset gives the new query a full 12 ticks.
        timeoutHandler.removeCallbacks(myRunnable);
        timeoutHandler.post(myRunnable);

        scNentity = null;

        // The answer comes back through returnQueryCurren, and the error list through
        // returnErrorCurren.
        controlBL.QueryCurrentsystemStatus(addr, 1, this);

    }

    /**
     * 搜索回路
     */
    private void sousuo() {
        // The search needs a default controller. The rows are cleared and names are numbered again
        // from 1. Found channels arrive in searchedChannel, the end of the search in
        // searchIsComplete (message 1), and a timeout gives message 2.
        if (controllerId != 0) {
            run = true;

            progressDialog = MYProgrssDialog
                    .createProgrssDialog(SCNTuisongChaxunActivity.this);
            progressDialog.shows(progressDialog,
                    getResources().getString(R.string.StrSousuoTishi), 0, 0);

            list.clear();
            adapter.notifyDataSetChanged();

            channelNum = 0;

            Common.currentCount = 0;
            MAX_COUNT = 12;
            booChaxun = false;
            timeoutHandler.post(myRunnable);

            controlBL.setOnSearchChannelListener(this);
            controlBL.searchChannelByJson(controllerId, 32);
        } else {
            Mytoast.show(SCNTuisongChaxunActivity.this, getResources()
                    .getString(R.string.str_connect_controller_warning));
        }

    }

    /**
     * Called from a row's query button. The row index is kept so that setSCNUI attaches the result
     * to that row.
     */
    @Override
    public void chaxun(String dizhi, int i) {

        isItemClick = true;
        pid = i;

        chaxunZhuangtai(dizhi);

    }

    /**
     * Called from a row's download button. A posZhujiedian value of 1 turns on setTuisongFupeizhi.
     * No poll is started, so the outcome depends on the listener callbacks alone.
     */
    @Override
    public void xiazai(String addr, int i, int posZhujiedian) {
        pid = i;
        isItemClick = true;
        TuisongReadTools tuisongXiazai = new TuisongReadTools(SCNTuisongChaxunActivity.this);
        tuisongXiazai.setEnListener(this);
        tuisongXiazai.setTuisongFupeizhi(posZhujiedian == 1);
        tuisongXiazai.send(addr, false);
    }

    /**
     * After a successful download the panels are hidden and init runs again, so the rows reload
     * and the status is queried afresh with the redirect allowed.
     */
    @Override
    public void enSuccess() {
        showToast(
                getResources().getString(R.string.ui_jiexipeizhi_wancheng),
                Toast.LENGTH_LONG);
        tishixinxi_LL.setVisibility(View.GONE);
        xitongshowLL.setVisibility(View.GONE);

        initflag = 0;
        init();
    }

    @Override
    public void enFail() {

    }

    /**
     * Wraps the single address in a one-row list, which is the form TuisongNew.send takes. The
     * local list hides the field of the same name.
     */
    @Override
    public void enChufaxitong(String addr) {
        TuisongNew tuisongNew = new TuisongNew(SCNTuisongChaxunActivity.this);

        huilu entity = new huilu();
        entity.setDizhi(addr);
        List<huilu> list = new ArrayList<huilu>();
        list.add(entity);
        tuisongNew.send(list);
    }

    @Override
    public void enPeizhichaxun(String addr, int version) {
        // For a query not started from a row, the first row whose address matches (ignoring case)
        // gets the version, and only the main row updates the banner. For a row query, row pid is
        // updated only when the value changes, so an unchanged version leaves the banner alone.
        if (!isItemClick) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (addr != null
                            && addr.equalsIgnoreCase(list.get(i)
                            .getDizhi())) {
                        list.get(i)
                                .setConfig_type(
                                        version);
                        adapter.notifyDataSetChanged();
                        if (list.get(i).zhikongFlag == 1) {
                            switch (version) {
                                case 0:
                                    banben_TV.setVisibility(View.GONE);
                                    break;
                                case 1:

                                    banben_TV.setText(R.string.StrWenjianDuibiYizhi);
                                    banben_TV.setTextColor(getResources().getColor(R.color.lvse));
                                    banben_TV.setVisibility(View.VISIBLE);
                                    // Only the first matching report after message 9 saves the
                                    // device's con_ver as the local version, because boupversion
                                    // is cleared here.
                                    if (boupversion) {
                                        boupversion = false;
                                        if (list.get(i) != null && list.get(i).getScNentity() != null && list.get(i).getScNentity().getCon_ver() != null) {

                                            ConfigManager.UpdateVersion(list.get(i).getScNentity().getCon_ver());

                                        }
                                    }

                                    break;

                                case 2:
                                    banben_TV
                                            .setText(R.string.StrWenjianDuibiBuyizhi);
                                    banben_TV.setTextColor(getResources().getColor(R.color.maroon));
                                    banben_TV.setVisibility(View.VISIBLE);

                                    break;

                                default:
                                    break;
                            }

                        }


                        break;
                    }
                }
            }
        } else {
            if (list != null && pid < list.size() && list.get(pid).getConfig_type() != version) {

                list.get(pid).setConfig_type(version);
                adapter.notifyDataSetChanged();

                if (list.get(pid).zhikongFlag == 1) {
                    switch (version) {
                        case 0:
                            banben_TV.setVisibility(View.GONE);
                            break;
                        case 1:

                            banben_TV.setText(R.string.StrWenjianDuibiYizhi);
                            banben_TV.setTextColor(getResources().getColor(R.color.lvse));
                            banben_TV.setVisibility(View.VISIBLE);

                            if (boupversion) {
                                boupversion = false;
                                if (list.get(pid) != null && list.get(pid).getScNentity() != null && list.get(pid).getScNentity().getCon_ver() != null) {

                                    ConfigManager.UpdateVersion(list.get(pid).getScNentity().getCon_ver());

                                }
                            }

                            break;
                        case 2:
                            banben_TV
                                    .setText(R.string.StrWenjianDuibiBuyizhi);
                            banben_TV.setTextColor(getResources().getColor(R.color.maroon));
                            banben_TV.setVisibility(View.VISIBLE);

                            break;

                        default:
                            break;
                    }


                }


            }
        }

    }

    /**
     * Downloads for the main address currently shown in the panel.
     */
    @Override
    public void enxiazai() {

        zhukongaddr = zhukongJiedian_TV.getText().toString().trim();
        xiazaipeizhi();
    }

    /**
     * After the base refresh, the title bar background is set again as well.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    @Override
    public void returnQueryCurren(int messageID, Object objs) {
        // ID 0 with an object is a reply. Its "addr" must match the address queried; a
        // non-matching reply is dropped and the poll is left to time out. A null object or ID 8
        // gives message 4 with arg1 1. Other IDs are ignored.
        if (messageID == 0) {
            if (objs != null) {

                JSONObject jsonObject = (JSONObject) objs;
                if (jsonObject != null) {

                    try {
                        String jiedianaddr = jsonObject.getString("addr");
                        if (addr.equalsIgnoreCase(jiedianaddr)) {
                            String sys_s = jsonObject.getString("sys_s");
                            // This local hides the field of the same name. The field still holds
                            // the address used for downloads.
                            String zhukongaddr = jsonObject
                                    .getString("main_addr");
                            String conver = jsonObject.getString("con_ver");

                            // A new result is built from addr, main_addr, sys_s and con_ver, and
                            // case 3 of handler takes it from there.
                            scNentity = new SCNentity();
                            scNentity.setAddr(jiedianaddr);
                            scNentity.setMain_addr(zhukongaddr);
                            scNentity.setsys_s(sys_s);
                            scNentity.setCon_ver(conver);

                            handler.sendEmptyMessage(3);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                Message message = Message.obtain();
                message.what = 4;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        } else if (messageID == 8) {
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void returnErrorCurren(int messageID, Object objs) {

        // Each entry becomes a Channel. A known local channel is used as it is. Otherwise a
        // placeholder is built, named after the address (or the matching sensor's name), with the
        // type parsed as hex, so "1A" becomes 26.
        if (objs != null) {
            JSONArray jsonArray = (JSONArray) objs;
            if (jsonArray != null) {

                try {
                    List<Channel> errorlist = new ArrayList<Channel>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String errorAddr = jsonObject.getString("addr");
                        String type = jsonObject.getString("type");
                        DebugLog.E_Z(type + "--===--" + errorAddr);
                        Channel tb = channelManager.GetChannel(errorAddr);
                        if (tb == null || tb.getAddress() == null) {
                            tb = new Channel();
                            tb.setName(errorAddr);
                            tb.setChannelType(Integer.parseInt(type, 16));
                            tb.setAddress(errorAddr);
                            Sensor se = sensorManager.GetSensor(errorAddr);
                            if (se != null && se.getAddress() != null) {

                                tb.setName(se.getName());
                            }
                        }
                        errorlist.add(tb);
                    }

                    // The list is kept only once a status result exists. ID 0 puts the new entries
                    // before the ones kept earlier and moves on with message 6. ID 1 replaces the
                    // list and sends nothing.
                    if (scNentity != null) {
                        if (messageID == 1) {

                        } else if (messageID == 0) {
                            List<Channel> list = scNentity.getErrorlist();
                            if (list != null) {
                                errorlist.addAll(list);
                            }
                        }

                        scNentity.setErrorlist(errorlist);
                        if (messageID == 0) {
                            handler.sendEmptyMessage(6);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void returnTriggeringSystem(int messageID, Object objs) {

        // Only a reply from the address stored in the zhukongaddr field counts. Its hex "result"
        // is passed to case 5 as arg1, so "01" becomes 1. A null object or ID 8 gives message 4
        // with arg1 1.
        if (messageID == 0) {
            if (objs != null) {

                JSONObject jsonObject = (JSONObject) objs;
                if (jsonObject != null) {

                    try {
                        String zhukongaddr = jsonObject.getString("addr");
                        if (this.zhukongaddr.equalsIgnoreCase(zhukongaddr)) {
                            String result = jsonObject.getString("result");
                            int reint = Integer.parseInt(result, 16);
                            Message message = Message.obtain();
                            message.what = 5;
                            message.arg1 = reint;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                Message message = Message.obtain();
                message.what = 4;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        } else if (messageID == 8) {
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    private int duibiVersion() {
        // Returns 0 unless run_s and scn_flag are both "01". Otherwise it compares the last 8
        // characters of the local version with con_ver, ignoring case: 1 if they match, 2 if not.
        // Example: local "V0012345678" is cut to "12345678" and matches con_ver "12345678", so the
        // result is 1.
        int i = 0;
        if (scNentity != null && "01".equalsIgnoreCase(scNentity.getRun_s()) && "01".equalsIgnoreCase(scNentity.getScn_flag())) {
            String version = ConfigManager.GetVersion();
            if (version.length() > 8) {
                version = version.substring(version.length() - 8);
            }
            DebugLog.E_Z(version + "======version========" + scNentity.getCon_ver());
            if (version.equalsIgnoreCase(scNentity.getCon_ver())) {
                i = 1;
            } else {
                i = 2;
            }

        }
        return i;
    }


    @Override
    public void searchedChannel(Channel tb) {

        try {
            // Each found channel resets the shared counter, so the search times out 12 s after the
            // last channel found. Rows are added and the adapter notified on the UI thread;
            // message 1 refreshes the list once more.
            Common.currentCount = 0;
            // Entries with an empty address or an unrecognised channel type are skipped and add no
            // row.
            if (StringTool.getIsNull(tb.getAddress()))
                return;

            if (!ChannelType.isChannelType(tb.getChannelType()))
                return;

            // Element 0 is the display name and element 1 is the label telling whether the channel
            // was already added.
            String[] update = getNewChannelName(tb.getAddress());

            huilu entity = new huilu();
            entity.setDizhi(tb.getAddress());
            entity.setLeixing(tb.getChannelType() + "");
            entity.setName(update[0]);
            entity.biaoti = update[1];

            entity.ver = tb.version;

            final huilu found = entity;
            listview_id.post(new Runnable() {
                @Override
                public void run() {
                    list.add(found);
                    adapter.notifyDataSetChanged();
                }
            });
            Common.currentCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only signals the end. Case 1 stops the poll, closes the dialog and draws the rows.
     */
    @Override
    public void searchIsComplete() {

        handler.sendEmptyMessage(1);
    }

    /**
     * 按结点地址取结点名
     */
    private String[] getNewChannelName(String addr) {
        // A found address matches a local channel when the first 8 characters of the local address
        // equal it, ignoring case, so only 8-character inputs can match. The name is cut at its
        // first "-". Example: local "12345678AB" named "Hall-1" and found "12345678" give ["Hall",
        // the added label].
        String[] update = new String[2];
        try {
            for (Channel channel : existChannels) {
                if (channel.getAddress() != null
                        && channel.getAddress().length() >= 8) {
                    if (addr != null && addr.length() >= 8) {
                        if (channel.getAddress().substring(0, 8)
                                .equalsIgnoreCase(addr)) {
                            String name = channel.getName();
                            String[] names = name.split("-");
                            name = names[0];
                            update[0] = name;
                            update[1] = getResources().getString(R.string.str_added);
                            return update;
                        }
                    }
                }
            }
            // 新命名
            boolean flag = false;
            String new_name = "";
            // Otherwise the actuator label is followed by the next number, skipping names already
            // used. The new name joins existChannels so later finds move past it. Example:
            // channelNum 0 and "actuator1" taken: 1 is rejected and 2 is used.
            do {
                flag = false;
                ++channelNum;
                new_name = getResources().getString(R.string.actuator)
                        + String.valueOf(channelNum);
                for (Channel channel : existChannels) {
                    if (channel.getName().equalsIgnoreCase(new_name)) {
                        flag = true;
                        break;
                    }
                }
            } while (flag);
            Channel channel = new Channel();
            channel.setAddress(addr);
            channel.setName(new_name);
            existChannels.add(channel);

            update[0] = new_name;
            update[1] = getResources().getString(R.string.str_did_add);
        } catch (Exception e) {
            DebugLog.ui("自动取名出错 >>" + e.getMessage());
            e.printStackTrace();
            update[0] = "error";
            update[1] = getResources().getString(R.string.str_did_add);
        }


        return update;
    }

    private void chaxunZhuanfa(String addr) {

        // Only row queries ask for forwarding devices. MAX_COUNT is left as it is, so after an
        // abnormal status the wait stays at 4 ticks. With chaxunzhuanfa set, a timeout sends 8 and
        // draws whatever names have arrived. Other queries draw at once.
        if (isItemClick) {
            chaxunzhuanfa = true;
            zhuanfaxinxistr = "";

            Common.currentCount = 0;
            run = true;
            timeoutHandler.removeCallbacks(myRunnable);
            timeoutHandler.post(myRunnable);

            controlBL.QueryForwardingDevice(addr, this);
        } else {
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * While true, the poll sends message 8 on timeout. Case 8 clears it.
     */
    private boolean chaxunzhuanfa = false;

    /**
     * Comma-joined names of forwarding devices, built up across reply parts until case 8 moves
     * them into the result.
     */
    private String zhuanfaxinxistr;

    @Override
    public void returnQueryForwardingDevice(int messageID, int lastnum,
                                            Object objs) {
        // Each address is shown by its local channel name when a channel with a non-zero id
        // exists, and by the address otherwise. Example: A known as "Hall" and B unknown give
        // "Hall,B". lastnum 0 marks the last part, and any error or null reply ends the wait at
        // once.
        if (messageID == 0) {
            if (objs != null) {

                JSONArray jsonArray = (JSONArray) objs;
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String errorAddr = jsonObject.getString("addr");
                            String name = errorAddr;
                            Channel tb = channelManager.GetChannel(errorAddr);
                            if (tb != null && tb.getChannelId() != 0) {
                                name = tb.getName();
                            }

                            if (StringTool.getIsNull(zhuanfaxinxistr)) {
                                zhuanfaxinxistr = name;
                            } else {
                                zhuanfaxinxistr = zhuanfaxinxistr + "," + name;
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (lastnum == 0) {
                    handler.sendEmptyMessage(8);
                }
            } else {
                handler.sendEmptyMessage(8);
            }
        } else {
            handler.sendEmptyMessage(8);
        }
    }

    private void setSCNUI() {

        if (scNentity == null) {
            return;
        }
        // A reported main address equal to the address that failed earlier is replaced by row 1's
        // address. erroraddr is then cleared so it affects only this one result.
        String realmain_addr = scNentity.getMain_addr();
        if (realmain_addr != null && realmain_addr.equalsIgnoreCase(erroraddr)) {
            if (list != null && list.size() > 1) {
                realmain_addr = list.get(1).getDizhi();
                scNentity.setMain_addr(realmain_addr);
            }
        }

        erroraddr = null;

        // For a row query only row pid shows the result. The other rows collapse, with animFlag 1
        // set for the change. The row matching the main address becomes the main row. setSCN runs
        // when the main row moved and again when the panel was hidden, so it can run twice.
        if (isItemClick) {

            if (list != null && pid < list.size() && scNentity != null) {
                if (!list.get(pid).isIsshowscn()) {
                    list.get(pid).setIsshowscn(true);
                    list.get(pid).animFlag = 1;
                }

                list.get(pid).setScNentity(scNentity);

                for (int j = 0; j < list.size(); j++) {
                    if (pid != j) {
                        list.get(j).setIsshowscn(false);
                        list.get(j).animFlag = 1;
                    }
                }

                boolean boazhi = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getDizhi() != null && list.get(i).getDizhi().equalsIgnoreCase(realmain_addr)) {
                        if (list.get(i).zhikongFlag != 1) {

                            list.get(i).zhikongFlag = 1;
                            boazhi = true;
                        }
                    } else {
                        if (list.get(i) != null && list.get(i).getDizhi() != null) {
                            if (list.get(i).zhikongFlag == 1) {
                                list.get(i).zhikongFlag = 0;
                            }

                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (boazhi) {
                    setSCN();
                }

            }

            boolean bo = false;
            if (xitongshowLL.getVisibility() != View.VISIBLE) {
                bo = true;
            }
            if (bo) {
                setSCN();
            }
        } else {

            // For other queries every row matching the main address gets the result and the main
            // flag, and all other rows lose it. The panel is always drawn, and a running system
            // ("01") triggers the version check of message 9.
            if (list != null) {
                boolean boazhi = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getDizhi() != null && list.get(i).getDizhi().equalsIgnoreCase(realmain_addr)) {
                        list.get(i).setScNentity(scNentity);
                        if (list.get(i).zhikongFlag != 1) {

                            list.get(i).zhikongFlag = 1;
                        }
                        boazhi = true;
                    } else {
                        if (list.get(i) != null && list.get(i).getDizhi() != null) {
                            list.get(i).zhikongFlag = 0;
                        }
                    }
                }

                if (boazhi) {
                    adapter.notifyDataSetChanged();
                }

            }

            setSCN();
            DebugLog.E_Z("---" + scNentity.toString());
            if ("01".equalsIgnoreCase(scNentity.getRun_s())) {
                handler.sendEmptyMessage(9);
            }


        }

    }

    private void setSCN() {
        // With no result the hint is hidden, and the main address text is cleared only if the
        // panel is visible.
        if (scNentity == null) {
            tishixiaoxi_TV.setVisibility(View.GONE);
            if (xitongshowLL.getVisibility() == View.VISIBLE) {
                zhukongJiedian_TV.setText("");
            }

        } else {

            if ("01".equals(scNentity.Push_status)) {
                pushing_LL.setVisibility(View.VISIBLE);

            } else {
                pushing_LL.setVisibility(View.GONE);
            }

            // Config codes: "00" valid in green, "01" invalid in maroon, "02" being read, "03"
            // pushing, "04" repeated push. The last three, and any unknown code, use grey, and an
            // unknown code keeps the "valid" text. Example: "03" shows the pushing text in grey.
            if (scNentity.getCon_f() == null) {
                config_TV.setVisibility(View.INVISIBLE);
            } else {
                String conf = scNentity.getCon_f();

                String zt = getResources().getString(R.string.StrYouxiao);
                int yanse = getResources()
                        .getColor(R.color.bi_7B7F92);
                if ("00".equalsIgnoreCase(conf)) {
                    zt = getResources().getString(R.string.StrYouxiao);
                    yanse = getResources().getColor(R.color.lvse);
                } else if ("01".equalsIgnoreCase(conf)) {
                    // 无效
                    zt = getResources().getString(R.string.StrWuxiao);
                    yanse = getResources().getColor(R.color.maroon);
                } else if ("02".equalsIgnoreCase(conf)) {
                    zt = getResources().getString(
                            R.string.StrZhengzaiBeiduqu);
                } else if ("03".equalsIgnoreCase(conf)) {
                    zt = getResources().getString(R.string.StrZhengzaiTuisong);
                } else if ("04".equalsIgnoreCase(conf)) {
                    zt = getResources().getString(R.string.StrChongfuTuisong);
                }
                config_TV.setTextColor(yanse);
                config_TV.setText(zt);
            }

            if (scNentity.getRun_s() == null) {
                xitong_TV.setVisibility(View.INVISIBLE);
            } else if ("00".equalsIgnoreCase(scNentity.getRun_s())) {
                xitong_TV.setText(R.string.StrWeiyunxing);
                xitong_TV.setTextColor(getResources().getColor(R.color.maroon));
            } else if ("01".equalsIgnoreCase(scNentity.getRun_s())) {
                xitong_TV.setTextColor(getResources().getColor(R.color.lvse));
                xitong_TV.setText(R.string.StrYunxing);

            }

            // An scn_flag of "01" shows the full panel, coloured by status, with the version
            // banner and the main address, and turns on config controls on every row. Otherwise
            // only the hint "address not in the system" is shown.
            if ("01".equalsIgnoreCase(scNentity.getScn_flag())) {
                chufa_zhuangtai_BT.setVisibility(View.VISIBLE);
                shuaxin_BT.setVisibility(View.VISIBLE);
                tishixinxi_LL.setVisibility(View.VISIBLE);
                xitongshowLL.setVisibility(View.VISIBLE);
                zhuti_LL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setVisibility(View.GONE);
                if ("00".equalsIgnoreCase(scNentity.getStatus())) {
                    beijings_LL.setBackgroundColor(getResources().getColor(R.color.lvse));
                    zhuangtai_TV.setText(R.string.ui_zhengchang);
                } else {
                    beijings_LL.setBackgroundColor(getResources().getColor(R.color.maroon));
                    zhuangtai_TV.setText(R.string.ui_yichang);
                }

                switch (duibiVersion()) {
                    case 0:
                        banben_TV.setVisibility(View.GONE);
                        break;
                    case 1:
                        banben_TV.setText(R.string.StrWenjianDuibiYizhi);
                        banben_TV.setTextColor(getResources().getColor(R.color.lvse));
                        banben_TV.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        banben_TV
                                .setText(R.string.StrWenjianDuibiBuyizhi);
                        banben_TV.setTextColor(getResources().getColor(R.color.maroon));
                        banben_TV.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

                if (!StringTool.getIsNull(scNentity.getMain_addr())) {

                    zhukongJiedian_TV.setText(scNentity.getMain_addr());
                }

                for (int i = 0; i < list.size(); i++) {


                    list.get(i).booshowPeizhi = true;


                }
                adapter.notifyDataSetChanged();


            } else {
                chufa_zhuangtai_BT.setVisibility(View.GONE);
                tishixinxi_LL.setVisibility(View.GONE);
                xitongshowLL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.GONE);
                zhuti_LL.setVisibility(View.GONE);
                tishixiaoxi_TV.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setText(scNentity.getAddr()
                        + " "
                        + getResources().getString(
                        R.string.ui_huilu_weichuyu_scn));

            }

            // A drawn result hides the search prompt.
            if (chaxunsousuo_LL.getVisibility() == View.VISIBLE) {
                chaxunsousuo_LL.setVisibility(View.GONE);
            }
        }
        setErrorList();
    }

    /**
     * Map keys and view ids pair up by position for the error grid's SimpleAdapter: name, type,
     * address.
     */
    private String[] names = new String[]{"name", "leixing", "dizhi"};
    private int[] ids = new int[]{R.id.saomiaoitem_name_TV,
            R.id.saomiaoitem_leixing_TV, R.id.saomiaoitem_dizhi_TV};

    /**
     * The grid is rebuilt for each result. Status "00" hides the whole error section. Otherwise
     * the title is shown together with either the empty label or the grid.
     */
    private void setErrorList() {
        if (scNentity == null) {
            return;
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        List<Channel> errorlist = scNentity.getErrorlist();
        if (errorlist != null) {
            for (int i = 0; i < errorlist.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(names[0], errorlist.get(i).getName());
                String leixing = getTypestr(errorlist.get(i).getChannelType());
                map.put(names[1], "" + leixing);
                map.put(names[2], "" + errorlist.get(i).getAddress());
                list.add(map);

            }
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
                R.layout.item_error, names, ids);
        yichangshebei_GV.setAdapter(simpleAdapter);

        if ("00".equalsIgnoreCase(scNentity.getStatus())) {
            yichangbiaoti_TV.setVisibility(View.GONE);
            weicunchu_TV.setVisibility(View.GONE);
            yichangshebei_GV.setVisibility(View.GONE);
        } else {
            yichangbiaoti_TV.setVisibility(View.VISIBLE);
            if (list.size() == 0) {
                weicunchu_TV.setVisibility(View.VISIBLE);
                yichangshebei_GV.setVisibility(View.GONE);
            } else {
                weicunchu_TV.setVisibility(View.GONE);
                yichangshebei_GV.setVisibility(View.VISIBLE);
            }
        }

    }

    private String getTypestr(int channelType) {
        // The type is given as a hex string to MY_Seguan_Tools, so 26 becomes "1a". If it is not
        // one of theirs, the channel type name is used, and an empty result falls back to the
        // sensor type name.
        String typestr = channelType + "";
        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType))) {
            typestr = MY_Seguan_Tools
                    .getTypeStr(Integer.toHexString(channelType));
        } else {
            typestr = "" + ChannelType.GetChannelType_String(this, channelType);
            if (typestr == null || "".equals(typestr)) {
                typestr = "" + SensorType.GetSensorType_String(this, channelType);
            }
        }
        return typestr;
    }

    private void showtishi() {
        // Opens a bottom dialog bound to the current result. Option 0 sends message 7 after 350 ms
        // from a Timer thread, so the download itself starts inside handler.
        if (scNentity == null) {
            return;
        }

        ShareBottomDialog dialog = new ShareBottomDialog(this, listview_id);

        dialog.bind(scNentity);
        dialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void dialogClick(Object object) {
                try {

                    int type = (Integer) object;

                    switch (type) {
                        case 0:
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(7);
                                }
                            }, 350);

                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showAnim(new BounceTopEnter()).show();

    }

}
