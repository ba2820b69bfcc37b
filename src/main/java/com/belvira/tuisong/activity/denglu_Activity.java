/*
 * Runs the login screen, which has two server cards. Each card has its own phone and password
 * fields, and the chosen card is stored through ConfigManager as a flag. A login runs as a chain
 * of calls: denglu_JS calls the mobile login URL and keeps the reply in responseDL, jikongDenglu
 * gets a cookie, huoququanxian fetches a grants map, and setJiexiDenglu turns the reply's project
 * array into one of three outcomes: a message screen, a project picker, or an immediate project
 * switch and download. The direct-config path resets stored settings and the default project, then
 * moves on through the handler. A stored agreement flag under SHOWYINSI must be true before login
 * or direct config can start. A long press on either card opens a pager for picking the server
 * type.
 */
package com.belvira.tuisong.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_sousuo_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.SoftKeyBoardListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.downLoadApk_Util;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.FuwuqiPagerAdapter;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.FuwuqiEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.SearchedController_Tools;
import com.belvira.tuisong.tools.SmartSwitchHuanjingCanshu;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.view.YinshiWebView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides view clicks and long clicks, the activity receives the project-download result in
 * xiazaiwancheng and the controller-search callbacks over_time and searched_OK, so it is passed as
 * the listener to QieHuan_Util and SearchedController_Tools.
 */
public class denglu_Activity extends jichuActivity implements View.OnClickListener, QieHuan_Util.xiazai_xiangmu_New_Listener, SearchedController_Tools.searched_Listener, View.OnLongClickListener {
    private TitleBarUI titleBarUI;
    /**
     * Project array from the login reply, kept by showDialogs so that zhijie_denglu can still read
     * it after xuanze_Activity returns.
     */
    private JSONArray projects;
    /**
     * yunkongCV is highlighted for flags 0 and 2, and jikongCV for flags 1, 3 and 4 (see
     * setYunKong).
     */
    private CardView yunkongCV, jikongCV;
    /**
     * First credential pair. Login reads it unless the stored flag is 1.
     */
    private EditText passEditView;
    private EditText usernameEditView;

    /**
     * Second credential pair. Login reads it only when ConfigManager.GetFuwuqiFlag() returns 1.
     */
    private EditText passEditView2;
    private EditText usernameEditView2;
    private TextView zhuceTextView;
    /**
     * Hidden in initData, but its click listener still opens the server URL setter if it is ever
     * shown.
     */
    private TextView ShezhiServer_TV;
    private ControllerManager controllerManager;
    /**
     * Created in xiazaiXiangmu. It is dismissed on a download error, on download completion, and
     * in onDestroy.
     */
    private MYProgrssDialog myProgrssDialog;
    private TextView yunkonTV, jikongTV;
    /**
     * Exactly one of the two is visible after setYunKong; qiehuanServer reads yingIV1's visibility
     * to recover which card is selected.
     */
    private ImageView yingIV1, yingIV2;
    private RelativeLayout buttonOneLinearlayout;
    private RelativeLayout buttonLinearlayout;

    private RelativeLayout buttonOneLinearlayout2;
    private RelativeLayout buttonLinearlayout2;

    /**
     * Container of both cards; it is flipped on a card change and shrunk or restored around the
     * server pager.
     */
    private LinearLayout kapianLL;
    private ViewPager viewpager;
    private TextView xiabiaoTV1, xiabiaoTV2;
    /**
     * Overlay holding the server-type pager. Tapping it hides it again.
     */
    private RelativeLayout pagerRL;
    private RadioButton tongyiRB;
    /**
     * Hidden while the soft keyboard is open and shown again when the keyboard closes.
     */
    private LinearLayout xuanze_LL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu);
        init();
    }


    /**
     * initData fills views and sets the checkbox, so it must run after initview; listeners are
     * attached last, so the text set in initData does not go through the password watcher.
     * qidongService runs only once the agreement has been accepted.
     */
    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
        if (SharedPreferencesTool.getBoolean(getApplicationContext(), SHOWYINSI, false)) {
            qidongService();
        }
    }


    /**
     * Wires clicks for login, privacy, user terms, direct config, the remember box, the server
     * link and both cards, plus long clicks on the cards.
     */
    private void initclick() {
        findViewById(R.id.denglu_TV).setOnClickListener(this);
        findViewById(R.id.YinsiTV).setOnClickListener(this);
        findViewById(R.id.YonghuTV).setOnClickListener(this);
        zhuceTextView.setOnClickListener(this);
        passEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Until the user taps the remember box, its state follows the password field.
                // Typing "a" checks it, and clearing the field unchecks it. After one tap
                // (isShoudongXiugai becomes true) the box is left alone.
                if (!isShoudongXiugai) {
                    if (arg0.length() > 0) {
                        jizhu_CB.setChecked(true);
                    } else {
                        jizhu_CB.setChecked(false);
                    }
                }
            }
        });

        jizhu_CB.setOnClickListener(this);
        ShezhiServer_TV.setOnClickListener(this);
        yunkongCV.setOnClickListener(this);
        jikongCV.setOnClickListener(this);
        yunkongCV.setOnLongClickListener(this);
        jikongCV.setOnLongClickListener(this);
        pagerRL.setOnClickListener(this);
        tongyiRB.setOnClickListener(this);

        // Keeps the card selector out of the way while the keyboard takes screen height.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                DebugLog.E_Z("键盘显示 高度" + height);
                xuanze_LL.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {

                DebugLog.E_Z("键盘隐藏 高度" + height);
                xuanze_LL.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Remember box. Its state is saved under "isCheck" at each login attempt.
     */
    private CheckBox jizhu_CB;

    private void initview() {

        Intent intent = getIntent();
        if (intent != null) {
            // isback decides in onKeyDown whether the home activity is finished along with this
            // screen.
            isback = intent.getBooleanExtra("isback", false);
        }


        passEditView = (EditText) findViewById(R.id.passEditView);

        usernameEditView = (EditText) findViewById(R.id.usernameEditView);
        zhuceTextView = (TextView) findViewById(R.id.zhuceTextView);
        zhuceTextView.setText(getResources().getString(R.string.ui_zhijiepeizhi));
        zhuceTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jizhu_CB = (CheckBox) findViewById(R.id.jizhu_CB);
        ShezhiServer_TV = (TextView) findViewById(R.id.ShezhiServer_TV);
        denglu_TV = (Button) findViewById(R.id.denglu_TV);

        yunkongCV = (CardView) findViewById(R.id.yunkongCV);
        jikongCV = (CardView) findViewById(R.id.jikongCV);

        yunkonTV = (TextView) findViewById(R.id.yunkonTV);
        jikongTV = (TextView) findViewById(R.id.jikongTV);


        yingIV1 = (ImageView) findViewById(R.id.yingIV1);
        yingIV2 = (ImageView) findViewById(R.id.yingIV2);
        xuanze_LL = (LinearLayout) findViewById(R.id.xuanze_LL);

        buttonOneLinearlayout = (RelativeLayout) findViewById(R.id.buttonOneLinearlayout);
        buttonLinearlayout = (RelativeLayout) findViewById(R.id.buttonLinearlayout);

        buttonOneLinearlayout2 = (RelativeLayout) findViewById(R.id.buttonOneLinearlayout2);
        buttonLinearlayout2 = (RelativeLayout) findViewById(R.id.buttonLinearlayout2);


        passEditView2 = (EditText) findViewById(R.id.passEditView2);

        usernameEditView2 = (EditText) findViewById(R.id.usernameEditView2);
        kapianLL = (LinearLayout) findViewById(R.id.kapianLL);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        pagerRL = (RelativeLayout) findViewById(R.id.pagerRL);
        xiabiaoTV1 = (TextView) findViewById(R.id.xiabiaoTV1);
        xiabiaoTV2 = (TextView) findViewById(R.id.xiabiaoTV2);
        tongyiRB = (RadioButton) findViewById(R.id.tongyiRB);
        // Both user name fields go through the same special-character input filter.
        StringTool.setEditTextInhibitInputSpeChat(usernameEditView);
        StringTool.setEditTextInhibitInputSpeChat(usernameEditView2);

        // These managers must exist before initData, zhijiepeizhi, setxiangmu and iszhijie,
        // because all of them use the managers.
        xiangmuManager = new XiangmuManager();
        fangjianManager = new FangjianManager();
        controllerManager = new ControllerManager();

        SearchedController_Tools = new SearchedController_Tools(this);
        QieHuan_Util = new QieHuan_Util(this);
        xmlOperator = new XmlOrDatabaseOperator(this);

        // The radio button starts from the stored agreement flag, default false.
        isyueduflag = SharedPreferencesTool.getBoolean(getApplicationContext(), SHOWYINSI, false);
        tongyiRB.setChecked(isyueduflag);
        if (intent != null) {
            // With the "showapk" extra, a version check starts at once.
            if (intent.getBooleanExtra("showapk", false)) {
                new downLoadApk_Util(this).JianChaBanBen();
            }
        }

    }

    /**
     * Restores both saved credential pairs. The remember box is checked if either stored password
     * is non-empty.
     */
    @Override
    protected void initData() {

        String name2 = SharedPreferencesTool.getString(this, "phone2", "");
        String pwd2 = SharedPreferencesTool.getString(this, "password2", "");

        String name_jikong = SharedPreferencesTool.getString(this, "phone_jikong", "");
        String pwd_jikong = SharedPreferencesTool.getString(this, "password_jikong", "");

        if (!commonTool.getIsNull(name2)) {
            usernameEditView.setText(name2);

        }
        if (!commonTool.getIsNull(pwd2)) {

            passEditView.setText(pwd2);

            jizhu_CB.setChecked(true);
        }

        if (!commonTool.getIsNull(name_jikong)) {
            usernameEditView2.setText(name_jikong);

        }
        if (!commonTool.getIsNull(pwd_jikong)) {

            passEditView2.setText(pwd_jikong);

            jizhu_CB.setChecked(true);
        }


        // serverType comes from ConfigManager before setServerTypeUI reads it. setYunKong gets
        // true, so the stored card is shown without the flip animation.
        ShezhiServer_TV.setVisibility(View.GONE);
        serverType = ConfigManager.GetFuwuqiType();
        setServerTypeUI();


        setYunKong(ConfigManager.GetFuwuqiFlag(), true);
    }

    /**
     * Configures a bare title bar: the middle icon, logo, voice and back controls are hidden, and
     * all three title callbacks do nothing.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.denglu_TB);
        titleBarUI.goneZhongjianIV();
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_log_in), false);
        titleBarUI.hindLogo();
        titleBarUI.setyuyinIVisible(false);
        titleBarUI.setfanhuivisibility(false);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {

            }
        });
    }

    /**
     * Login button. Also disabled while the project picker is open.
     */
    private Button denglu_TV;

    /**
     * Dispatches every click on this screen, including pager items from FuwuqiPagerAdapter, by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.denglu_TV:
                // Without the stored agreement, the privacy dialog is shown and no login starts.
                if (!SharedPreferencesTool.getBoolean(getApplicationContext(), SHOWYINSI, false)) {
                    showYinsiQuanxian();
                    return;
                }
                String name = usernameEditView.getText().toString().trim();
                String pwdString = passEditView.getText().toString().trim();

                // Flag 1 selects the second card, so its fields replace the first pair's values.
                if (ConfigManager.GetFuwuqiFlag() == 1) {
                    name = usernameEditView2.getText().toString().trim();
                    pwdString = passEditView2.getText().toString().trim();
                }

                // Both values are trimmed first, so input of only spaces also counts as empty.
                if (commonTool.getIsNull(name)) {
                    showToast(getString(R.string.user_name_null), 0);
                    return;
                }
                if (commonTool.getIsNull(pwdString)) {
                    showToast(getString(R.string.input_password_title), 0);
                    return;
                }
                denglu_JS(name, pwdString);
                break;
            // Switches to the second card only when it is not already selected. With server type
            // 2, the server URL setter opens on every tap of this card.
            case R.id.jikongCV:
                if (ConfigManager.GetFuwuqiFlag() != 1) {
                    setYunKong(1, false);
                }

                if (serverType == 2) {
                    TiaoshiFuwuqiUtil.setServerUrl(this);
                }
                break;

            // Switches to the first card unless the stored flag is already 0.
            case R.id.yunkongCV:

                if (ConfigManager.GetFuwuqiFlag() != 0) {
                    setYunKong(0, false);
                }

                break;
            case R.id.YinsiTV:

                showYinsiWbeView(null, "http://www.vendor.example/ys.html");
                break;
            case R.id.YonghuTV:

                showYinsiWbeView(null, "http://www.vendor.example/user.html");

                break;
            // Marks the box as set by hand, which stops the password watcher from changing it.
            case R.id.jizhu_CB:

                isShoudongXiugai = true;
                break;
            case R.id.ShezhiServer_TV:

                TiaoshiFuwuqiUtil.setServerUrl(this);
                break;
            case R.id.zhuceTextView:
                if (!SharedPreferencesTool.getBoolean(getApplicationContext(), SHOWYINSI, false)) {
                    showYinsiQuanxian();
                    return;
                }
                zhijiepeizhi();
                break;
            // A RadioButton does not uncheck itself on a click, so the flag is flipped by hand,
            // shown, and written back under SHOWYINSI.
            case R.id.tongyiRB:

                isyueduflag = !isyueduflag;

                tongyiRB.setChecked(isyueduflag);
                SharedPreferencesTool.putBoolean(getApplicationContext(), SHOWYINSI, isyueduflag);
                break;
            case R.id.pagerRL:
                pagerRL.setVisibility(View.GONE);
                AnimUtil.suoxiao(kapianLL, false);
                break;

            // The pager item tag maps to a server type with 0 and 1 swapped: tag 0 gives type 1,
            // tag 1 gives type 0, and tag 2 stays 2. The type is stored before qiehuanServer
            // updates the UI.
            case R.id.zhu_LL:

                int tao = (int) v.getTag();
                if (tao == 0) {
                    serverType = 1;
                } else if (tao == 1) {
                    serverType = 0;
                } else {
                    serverType = tao;
                }

                ConfigManager.updateFuwuqiType(serverType);
                qiehuanServer();
                break;
            default:
                break;
        }
    }


    /**
     * Flags 0 and 2 highlight the first card; 1, 3 and 4 highlight the second. Any other value
     * changes no view but is still stored by updateFuwuqiFlag. Card elevation is set only on API
     * 24 and up.
     */
    private void setYunKong(final int flag, boolean islijishangyi) {
        switch (flag) {
            case 0:

            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //API 24

                    yunkongCV.setCardElevation(dip2px(8.0F));
                    jikongCV.setCardElevation(1);
                }

                yunkongCV.setCardBackgroundColor(getResources().getColor(R.color.lanse));
                jikongCV.setCardBackgroundColor(getResources().getColor(R.color.huisexiantiao));


                yunkonTV.setTextColor(getResources().getColor(R.color.bi_282828));
                jikongTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));


                yingIV1.setVisibility(View.GONE);
                yingIV2.setVisibility(View.VISIBLE);
                break;
            case 1:

            case 3:
            case 4:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //API 24

                    yunkongCV.setCardElevation(1);
                    jikongCV.setCardElevation(dip2px(8.0F));
                }
                yunkongCV.setCardBackgroundColor(getResources().getColor(R.color.huisexiantiao));
                jikongCV.setCardBackgroundColor(getResources().getColor(R.color.lanse));

                yunkonTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));
                jikongTV.setTextColor(getResources().getColor(R.color.bi_282828));

                yingIV1.setVisibility(View.VISIBLE);
                yingIV2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        ConfigManager.updateFuwuqiFlag(flag);
        // When islijishangyi is false, the card container flips after 100 ms; initData and the
        // server-type paths pass true and skip it.
        if (!islijishangyi)
            kapianLL.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimUtil.fanzhuan(kapianLL, flag);
                }
            }, 100);

        // The field and button swap always runs at 450 ms, later than the 100 ms flip start. The
        // same flag groups decide which credential pair and login button style appear.
        kapianLL.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (flag) {
                    case 0:
                    case 2:
                        denglu_TV.setBackgroundResource(R.drawable.btn_lanse_selector);
                        buttonOneLinearlayout.setVisibility(View.VISIBLE);
                        buttonOneLinearlayout2.setVisibility(View.GONE);

                        buttonLinearlayout.setVisibility(View.VISIBLE);
                        buttonLinearlayout2.setVisibility(View.GONE);

                        break;
                    case 1:
                    case 3:
                    case 4:
                        denglu_TV.setBackgroundResource(R.drawable.btn_base_selector);
                        buttonOneLinearlayout.setVisibility(View.GONE);
                        buttonOneLinearlayout2.setVisibility(View.VISIBLE);

                        buttonLinearlayout.setVisibility(View.GONE);
                        buttonLinearlayout2.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        }, 450);

    }


    /**
     * 直接配置
     */
    private void zhijiepeizhi() {

        // Clears the session and resets the version, kill, topic, Ean, mode, push and scene values
        // before switching to a local default project.
        SharedPreferencesTool.putString(this, "token", "");
        SharedPreferencesTool.putString(this, "userid", "");
        ConfigManager.UpdataAPPVersion("0");
        ConfigManager.UpdataKillflag("0");
        ConfigManager.UpdataAPPFuVersion("");
        ConfigManager.UpdataEanTopic("");
        ConfigManager.UpdataisEan(false);
        ConfigManager.SetZhihuiModuan(false);
        ConfigManager.SetConfigValue("PROJECTPUSHFLAG", "1");
        ConfigManager.SetSendSceneflag("0");
        JikongUtil.Clean(this);
        SmartSwitchHuanjingCanshu.setHuanjingCanshu(this);


        // Only a default project row with a non-zero id is reset. Its rooms' scenes are deleted
        // room by room, then the rooms, and it is renamed "Default" with project id "-1". A row
        // already at "-1" is left untouched. Errors while deleting are ignored, so the rename
        // still happens.
        xiangmu xiangmu = xiangmuManager.select_ByDefault();
        if (xiangmu != null && xiangmu.getId() != 0) {
            if (commonTool.getIsNull(xiangmu.getProjectId()) || !xiangmu.getProjectId().equals("-1")) {
                try {
                    ArrayList<fangjian> fangjians = fangjianManager.select_xiangmu(xiangmu.getId() + "");
                    if (fangjians != null && fangjians.size() > 0) {
                        SeManager seManager = new SeManager();
                        for (fangjian fangjian : fangjians) {

                            seManager.delete_Byfangjianid(fangjian.getId() + "");
                        }
                        fangjianManager.delete_Byxiangmuid(xiangmu.getId() + "");
                    }
                } catch (Exception e) {

                }

                xiangmu.setProjectId("-1");
                xiangmu.setName("Default");
                xiangmuManager.UpdateXiangmu(xiangmu);

            }
        } else {
            // With no usable default row, a new default entity is added instead.
            xiangmuManager.add_Defaultentity();
        }
        // The handler then opens the scan screen or the switch screen.
        handler.sendEmptyMessage(48059);

    }

    private XiangmuManager xiangmuManager;
    private FangjianManager fangjianManager;
    /**
     * Reply from the first login call, held until huoququanxian parses it together with the grants
     * map.
     */
    private JSONObject responseDL;
    private XmlOrDatabaseOperator xmlOperator;

    private QieHuan_Util QieHuan_Util;
    private SearchedController_Tools SearchedController_Tools;
    private ShowDialog showDialog;
    /**
     * Mirrors the stored agreement flag and tongyiRB's checked state.
     */
    boolean isyueduflag = false;

    private boolean isback;

    /**
     * Posts one fixed form field to a fixed host with 15-second connect and read timeouts, then
     * reads a 200 reply in 1024-byte chunks. Any other code is only logged.
     */
    private void userLoginh() {


        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL("http://m.image.so.com/");

            YT.L("http://m.image.so.com/");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String data = "q=" + "车";
            YT.L(data);
			/*
			 * 使用OutputStream流向服务器端发送post的数据
			 */
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.writeBytes(data);
            dos.flush();
            dos.close();
			/*
			 * 使用connection对象的各种getXXX()方法获取服务器返回的数据
			 */
            connection.connect();
            int code = connection.getResponseCode();
            Log.e("yuancheng", code + "");
            if (code == 200) {
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuffer bs = new StringBuffer();
                while ((len = is.read(buffer)) != -1) {
                    String string = new String(buffer, 0, len);
                    bs.append(string);
                }

                if (!commonTool.getIsNull(bs + "")) {
                    String html = bs + "";
                    // Takes the text after the marker script tag and up to the first
                    // "]}</script>". The split removes the "]}", so it is appended again. For
                    // example, ...id=initData>{"a":[1]}</script> yields {"a":[1]}.
                    if (html.contains("<script type=\"text/json\"id=initData>")) {
                        String[] parts = html.split("<script type=\"text/json\"id=initData>");
                        if (parts != null && parts.length > 1) {
                            String dd = parts[1].split("\\]\\}</script>")[0] + "]}";
                            DebugLog.E_DPID(dd);
                        }
                    }
                }
            } else {
                Log.e("yuancheng", connection.getResponseMessage() + "===" + code);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            YT.L("MalformedURLException");
        } catch (IOException e) {
            e.printStackTrace();
            YT.L("IOException");
        } finally {
            YT.L("disconnect");
            connection.disconnect();
        }
    }

    /**
     * Sends phone and password as URL-encoded query parameters on the server URL from
     * TiaoshiFuwuqiUtil.
     */
    private void denglu_JS(final String name, final String password) {
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(this) + "mobileuser/login.action?phone=" + Uri.encode(name) + "&password=" + Uri.encode(password);

        SharedPreferencesTool.putBoolean(this, "isCheck", jizhu_CB.isChecked());
        MYhttptools yhttptools = new MYhttptools(this, url);
        yhttptools.setHindProgress(false);
        yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, final MYProgrssDialog progressDialog) {
                try {
                    DebugLog.E_Z("-response---" + response.optInt("code"));
                    int errocode = response.getInt("code");
                    // Code 0 means success. The credentials are then saved as phone2/password2
                    // whatever the remember box says, and also as the second pair when flag 1 is
                    // active.
                    if (errocode == 0) {
                        responseDL = response;
                        SharedPreferencesTool.putString(denglu_Activity.this, "phone2", name);
                        SharedPreferencesTool.putString(denglu_Activity.this, "password2", password);


                        if (ConfigManager.GetFuwuqiFlag() == 1) {
                            SharedPreferencesTool.putString(denglu_Activity.this, "phone_jikong", name);
                            SharedPreferencesTool.putString(denglu_Activity.this, "password_jikong", password);
                        }

                        // getString throws if data lacks userid or token. The catch then only
                        // prints the error, and the chain stops before jikongDenglu.
                        JSONObject object = response.getJSONObject("data");
                        String userid = object.getString("userid");
                        String token = object.getString("token");
                        jikongDenglu(name, password, progressDialog);
                    } else {
                        showToast(denglu_Activity.this, response.getString("message") + "");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        yhttptools.begin();
    }


    /**
     * Grants map from the last login, reused by zhijie_denglu when the project chooser returns.
     */
    private Map<Integer, String> mmaps;

    /**
     * An empty project array shows the message that finishes the screen. With rooms flagged
     * locally, the upload question is asked. Otherwise token and userid are stored, and then
     * several projects open the picker with the first preselected, while one project is switched
     * to at once.
     */
    private void setJiexiDenglu(JSONObject response, Map<Integer, String> mmaps) throws JSONException {
        JSONObject object = response.getJSONObject("data");
        String userid = object.getString("userid");
        String token = object.getString("token");
        ArrayList<exitm> list;
        JSONArray array = object.getJSONArray("projects");
        this.mmaps = mmaps;

        if (array != null && array.length() > 0) {
            if (iszhijie()) {
                showDialogs(array, userid);
            } else {
                SharedPreferencesTool.putString(this, "token", token);
                SharedPreferencesTool.putString(this, "userid", userid);
                if (array.length() > 1) {
                    list = new ArrayList<exitm>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ii = array.getJSONObject(i);
                        exitm entity = AddExitem(ii, mmaps);
                        if (i == 0) {
                            entity.isclick = true;
                        }
                        list.add(entity);
                    }
                    show_list(list);
                } else {

                    exitm entity = AddExitem(array.getJSONObject(0), mmaps);
                    // A single project with isRuning "1" and no grant opens a one-item picker
                    // instead of an immediate switch.
                    if ("1".equals(entity.isRuning) && !entity.isGrants()) {
                        ArrayList<exitm> list2 = new ArrayList<exitm>();
                        list2.add(entity);
                        show_list(list2);
                        return;
                    }
                    this.exitm = entity;
                    setxiangmu(entity);
                    new QieHuan_Util(this).xiazai_xiangmu_New(entity.ID, entity.name, this);

                }
                // The home settings view, if it exists, reloads so it shows the newly stored
                // session.
                if (shouyeActivity.activity != null
                        && shouyeActivity.activity.shezhi_view != null) {
                    shouyeActivity.activity.shezhi_view.initData();
                }
            }
        } else {
            showd();
        }
    }

    private exitm exitm;

    /**
     * "projectname" and "projectid" are required, and getString/getInt throw if they are missing.
     * Every other field is copied only when present and not JSON null. The version string is
     * parsed by StringTool.getexitmVer, whose returned entity replaces the local one.
     */
    private exitm AddExitem(JSONObject ii, Map<Integer, String> mmaps) throws JSONException {

        exitm entity = new exitm();
        entity.name = ii.getString("projectname");
        entity.ID = ii.getInt("projectid") + "";
        if (!ii.isNull("token")) {
            entity.token = ii.getString("token");
        }
        if (!ii.isNull("projectversion"))
            entity = StringTool.getexitmVer(ii.getString("projectversion"), entity);
        if (!ii.isNull("killflag")) {
            entity.killflag = ii.getInt("killflag");
        }
        if (!ii.isNull("powerflag")) {
            entity.powerflag = ii.getInt("powerflag");
        }
        if (!ii.isNull("topic")) {
            entity.EanTopic = ii.getString("topic");
        }
        // Any eanflag other than "1" (case ignored) sets isEan to false.
        if (!ii.isNull("eanflag")) {
            entity.isEan = "1".equalsIgnoreCase(ii.getString("eanflag"));
        }

        if (!ii.isNull("focusflag")) {
            entity.focusflag = ii.getInt("focusflag");
        }

        if (!ii.isNull("runing")) {
            entity.isRuning = ii.getString("runing");
        }


        // Grants are applied only when a map was fetched.
        if (mmaps != null)
            entity.setGrants(mmaps);
        return entity;

    }


    /**
     * Second login step. The success response is the cookie string, which goes straight on to the
     * grants request for the same user name.
     */
    private void jikongDenglu(String name, String pwd, final MYProgrssDialog progressDialog) {
        WeizhiUtil.DengluJK(this, name, pwd, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object response) {
                String cookie = (String) response;
                huoququanxian(name, cookie, progressDialog);
            }
        });

    }


    /**
     * Needs responseDL, set by denglu_JS before this chain starts. The grants map is then parsed
     * together with it, and the progress dialog is closed first.
     */
    private void huoququanxian(final String name, final String cookie, final MYProgrssDialog progressDialog) {
        WeizhiUtil.GetGrants(this, name, cookie, true, progressDialog, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object response) {
                Map<Integer, String> maps = (Map<Integer, String>) response;
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    setJiexiDenglu(responseDL, maps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The request code matches the xuanze_Activity launch in showDialogs; only RESULT_OK continues
     * the login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xaaaa
                && resultCode == RESULT_OK) {
            zhijie_denglu();

        }
    }

    /**
     * 直接登录
     */
    private void zhijie_denglu() {
        // Uses projects and mmaps kept from the login. One project clears stored project ids, then
        // switches and downloads at once. Several projects open the picker with iszhijie true.
        // Entries that fail to parse are left out.
        if (projects != null) {
            if (projects.length() == 1) {

                xiangmuManager.delete_projectId();
                try {
                    exitm entity = AddExitem(projects.getJSONObject(0), mmaps);
                    setxiangmu(entity);
                    new QieHuan_Util(this).xiazai_xiangmu_New(entity.ID, entity.name, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ArrayList<exitm> list = new ArrayList<exitm>();
                exitm entity;
                for (int i = 0; i < projects.length(); i++) {
                    try {
                        entity = AddExitem(projects.getJSONObject(i), mmaps);
                        list.add(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                show_list(list, true);
            }

        } else {
            DebugLog.E_Z("dengli_Activity onActivityResult projects=null");
        }
    }

    /**
     * True when FangjianManager's flag query returns at least one room.
     */
    private boolean iszhijie() {
        return fangjianManager.select_xiangmuBYflag().size() > 0;
    }


    private ShowView ShowView;

    /**
     * Shows the login message with only a confirm button. Any dismissal, by button or otherwise,
     * finishes this activity.
     */
    private void showd() {


        ShowView = new ShowView(this);
        ShowView.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
                getString(R.string.msg_tishi_denglu), 6);
        tianjiachangyong_dialog_view.setgone_quxiao();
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
            }
        });
        ShowView.showDialog(tianjiachangyong_dialog_view, false);
    }

    /**
     * Picker for the normal login path, where stored project ids are not cleared.
     */
    private void show_list(final ArrayList<exitm> list) {
        show_list(list, false);
    }

    /**
     * Runs navigation on the main thread for the search and direct-config callbacks. Exceptions
     * are printed and swallowed, and false is always returned.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    // Search timed out: a toast is shown and the search screen opens in place of
                    // this one.
                    case 43690:

                        Mytoast.show(denglu_Activity.this, getResources().getString(R.string.str_search_controller));

                        Intent intent = new Intent(denglu_Activity.this, shezhi_sousuo_Activity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // If QieHuan_Util.GET_F() returns non-null, the scan screen opens. Otherwise
                    // the switch screen opens with "iszhijie_denglu". Either way the light and
                    // settings views reload and the home light page is marked for refresh.
                    case 48059:

                        if (QieHuan_Util.GET_F() != null) {

                            intent = new Intent(denglu_Activity.this, shezhi_saomiao_Activity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            intent = new Intent(denglu_Activity.this, QiehuanNewActivity.class);

                            intent.putExtra("iszhijie_denglu", true);
                            startActivity(intent);
                            finish();
                        }


                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;


                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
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
     * The dialog object is reused across calls; a new list view is set each time. Cancelling
     * clears token and userid. Confirming without a selection shows a toast and keeps the list
     * open.
     */
    private void show_list(final ArrayList<exitm> list, final boolean iszhijie) {
        if (showDialog == null) {
            showDialog = new ShowDialog(this);
        }
        final Showlist showlist = new Showlist(this);
        showlist.setList(list);
        showlist.showSousuo();
        showlist.setTitle_text(getResources().getString(R.string.ui_xuanzexaingmu));
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                SharedPreferencesTool.putString(denglu_Activity.this, "token", "");
                SharedPreferencesTool.putString(denglu_Activity.this, "userid", "");
            }

            @Override
            public void queding(Object o) {
                exitm = (exitm) o;
                if (exitm == null) {
                    showToast(denglu_Activity.this, getResources().getString(R.string.ui_xuanzexaingmu));
                    return;
                }
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // On the direct path, stored project ids are cleared before the chosen project is
                // downloaded.
                if (iszhijie) {

                    xiangmuManager.delete_projectId();

                }
                xiazaiXiangmu(exitm);


            }
        });
        // Login is disabled while the picker is open and re-enabled 200 ms after it closes.
        // onResume also re-enables it.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                titleBarUI.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        denglu_TV.setEnabled(true);
                    }
                }, 200);

            }
        });
        denglu_TV.setEnabled(false);
        showDialog.setView(showlist);
    }

    /**
     * Shows progress, then sets the project and starts the download 100 ms later. A download error
     * only closes the progress dialog; completion arrives in xiazaiwancheng because this activity
     * is the listener.
     */
    private void xiazaiXiangmu(final exitm exitm) {
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(this);

        myProgrssDialog.shows(myProgrssDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        titleBarUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                setxiangmu(exitm);
                final QieHuan_Util QieHuan_Util = new QieHuan_Util(denglu_Activity.this);
                QieHuan_Util.setErrorListener(new MYhttptools.ErrorListener() {
                    @Override
                    public void Error(Object response, int index) {
                        if (myProgrssDialog != null) {
                            myProgrssDialog.dismiss();
                        }
                    }
                });
                QieHuan_Util.xiazai_xiangmu_New(exitm.ID, exitm.name, denglu_Activity.this);
            }
        }, 100);


    }



    /**
     * Closes any open progress dialog so it does not outlive this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (myProgrssDialog != null) {
            myProgrssDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (denglu_TV != null) {
            denglu_TV.setEnabled(true);
        }
    }

    /**
     * Writes the chosen project into config. A version of 6 turns on the mode flag, and any other
     * version turns it off. The sub-version is stored or cleared. isJikong is false only for flag
     * 0.
     */
    private void setxiangmu(exitm exitm) {

        if (exitm == null) {
            return;
        }
        if (!commonTool.getIsNull(exitm.ID)) {
            SharedPreferencesTool.putString(this, "projectId", exitm.ID);

        }
        if (!commonTool.getIsNull(exitm.token)) {
            SharedPreferencesTool.putString(this, "token", exitm.token);
        }

        SharedPreferencesTool.putString(this, "HUANCUNNAME", "");

        SharedPreferencesTool.putString(this, "HUANCUNPWD", "");

        DebugLog.E_Z("=exitm.Version==" + exitm.Version);

        if (6 == exitm.Version) {
            ConfigManager.SetZhihuiModuan(true);
        } else {
            ConfigManager.SetZhihuiModuan(false);
        }
        ConfigManager.SetSendSceneflag("0");
        ConfigManager.UpdataAPPVersion(exitm.Version + "");
        if (!StringTool.getIsNull(exitm.fubanben)) {
            ConfigManager.UpdataAPPFuVersion(exitm.fubanben + "");
        } else {
            ConfigManager.UpdataAPPFuVersion("");
        }
        SmartSwitchHuanjingCanshu.setHuanjingCanshu(this);
        JikongUtil.Clean(this);
        ConfigManager.UpdataWangguanShangbaoflag("");
        ConfigManager.UpdataPowerflag(exitm.powerflag + "");
        ConfigManager.UpdataKillflag(exitm.killflag + "");
        // An empty topic leaves the previously stored topic unchanged.
        if (!StringTool.getIsNull(exitm.EanTopic)) {
            ConfigManager.UpdataEanTopic(exitm.EanTopic + "");
        }
        ConfigManager.UpdataisEan(exitm.isEan);

        if (ConfigManager.GetFuwuqiFlag() == 0) {
            ConfigManager.UpdataisJikong(false);
        } else {
            ConfigManager.UpdataisJikong(true);
        }
        // Reads back the version just written; for example Version 1 stores "1", which sets
        // ZUIHUIFUTUISONGFALG to true.
        if ("1".equalsIgnoreCase(ConfigManager.GetAPPVersion())) {
            SharedPreferencesTool.putBoolean(this, "ZUIHUIFUTUISONGFALG", true);
        } else {
            SharedPreferencesTool.putBoolean(this, "ZUIHUIFUTUISONGFALG", false);
        }

        // An existing default row is repointed to the project. Its room link is cleared, all
        // stored scenes and controllers are removed, and open views reload. Without that row, a
        // new default entity is added.
        xiangmu xiangmu = xiangmuManager.select_ByDefault();
        if (xiangmu != null && xiangmu.getId() != 0) {
            xiangmu.setFangjianid(null);
            xiangmu.setProjectId(exitm.ID);
            xiangmu.setName(exitm.name);
            xiangmu.setIsDefault(1);
            xiangmuManager.UpdateXiangmu(xiangmu);
            xmlOperator.ClearAllDataFromDataBase_scene();
            xmlOperator.DeleteController();
            if (dengguang_view.view != null) {
                dengguang_view.view.initData();
            }

            if (shezhi_view.view != null) {
                shezhi_view.view.initData();
            }

        } else {
            xiangmu = new xiangmu();
            xiangmu.setProjectId(exitm.ID);
            xiangmu.setName(exitm.name);
            xiangmu.setIsDefault(1);
            xiangmuManager.add_entity(xiangmu);
        }
    }


    /**
     * Back always finishes this screen. When opened with "isback", it also finishes the home
     * activity. super still receives the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isback && shouyeActivity.activity != null) {
                shouyeActivity.activity.finish();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A null entity or code 0 means the download finished: the home title updates and the switch
     * screen opens with "isdenglu". Any other code only puts the entity's message on the progress
     * dialog.
     */
    @Override
    public void xiazaiwancheng(DownloadEntity entity) {

        if (entity == null || entity.getCode() == 0) {//下载完成


            if (myProgrssDialog != null) {
                myProgrssDialog.dismiss();
            }

            if (shouyeActivity.activity != null) {
                shouyeActivity.activity.update_Title();

            }
            Intent intent = new Intent(this, QiehuanNewActivity.class);
            intent.putExtra("isdenglu", true);
            startActivity(intent);
            finish();
        } else {
            if (myProgrssDialog != null) {
                myProgrssDialog.setMessage(entity.getMsg());
            }
        }
    }


    /**
     * Asks whether to upload local data and stores the array in projects for later. "No" stores
     * userid and continues through zhijie_denglu. "Yes" passes the project data to xuanze_Activity
     * for a result.
     */
    private void showDialogs(final JSONArray array, final String userid) {
        final ShowView ShowView = new ShowView(this);
        this.projects = array;
        final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.msg_sahngchaun) + "?", 6);
        tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.ui_queding_shangchuan), getResources().getString(R.string.ui_bushangchuan));
        tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                SharedPreferencesTool.putString(denglu_Activity.this, "userid", userid);
                zhijie_denglu();
            }

            @Override
            public void queding() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                JSONObject bean;
                String[] list = new String[array.length()];
                String[] ints = new String[array.length()];
                int[] Versions = new int[array.length()];
                int[] killflags = new int[array.length()];
                String[] topics = new String[array.length()];
                String[] tokens = new String[array.length()];
                // Builds parallel arrays by project index. A missing field leaves null or 0 at
                // that index. A topic is copied only when eanflag is absent or "1", and a project
                // that throws leaves the rest of its slots unset.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        bean = array.getJSONObject(i);
                        list[i] = bean.getString("projectname");
                        ints[i] = bean.getInt("projectid") + "";

                        if (!bean.isNull("token")) {
                            tokens[i] = bean.getString("token");
                        }
                        if (!bean.isNull("projectversion")) {
                            exitm e = new exitm();
                            Versions[i] = StringTool.getexitmVer(bean.getString("projectversion"), e).Version;
                        }
                        if (!bean.isNull("killflag")) {
                            killflags[i] = bean.getInt("killflag");
                        }
                        if (!bean.isNull("topic")) {
                            boolean isadd = true;
                            if (!bean.isNull("eanflag")) {
                                isadd = "1".equalsIgnoreCase(bean.getString("eanflag"));
                            }
                            if (isadd) {
                                topics[i] = bean.getString("topic");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SharedPreferencesTool.putString(denglu_Activity.this, "userid", userid);
                Intent intent = new Intent(denglu_Activity.this, xuanze_Activity.class);
                intent.putExtra("lists", list);
                intent.putExtra("ints", ints);
                intent.putExtra("Versions", Versions);
                intent.putExtra("killflags", killflags);
                intent.putExtra("tokens", tokens);
                intent.putExtra("topics", topics);

                startActivityForResult(intent, 0xaaaa);
            }
        });
        ShowView.showDialog(tianjiachangyong_dialog_view);

    }

    /**
     * Search timeout callback, routed through the handler to open the search screen.
     */
    @Override
    public void over_time() {
        handler.sendEmptyMessage(43690);
    }

    /**
     * Search success callback. The found string is not used, and the same message as direct config
     * is sent.
     */
    @Override
    public void searched_OK(String str) {
        handler.sendEmptyMessage(48059);
    }

    /**
     * Set on the first tap of the remember box, after which the password watcher stops changing
     * it.
     */
    boolean isShoudongXiugai = false;
    /**
     * Preference key holding whether the privacy agreement was accepted.
     */
    final String SHOWYINSI = "SHOWYINSIQUANXIAN";


    /**
     * When read storage is not granted, read and write access are requested under code 10111,
     * which onRequestPermissionsResult handles.
     */
    private void getpermission() {
        //READ_EXTERNAL_STORAGE　读取存储卡权限，可以读取下载到sd卡的文件
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {


            } else {//直接申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10111);
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10111);
        }
        requestmanageexternalstorage_Permission();
    }

    private void requestmanageexternalstorage_Permission() {
    }

    /**
     * Only the first result for code 10111 is checked; a denial shows a toast asking for read and
     * write access. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 10111) {
            if (grantResults != null
                    && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Mytoast.show(this, "很遗憾你关闭了读写权限。请务必开启读写权限享受我们提供的服务吧。");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * A non-cancelable agreement dialog. Its text link opens the privacy page and passes this
     * dialog along, so closing the page closes both. Agreeing ticks tongyiRB and stores the flag.
     * Declining only closes the dialog.
     */
    private void showYinsiQuanxian() {
        final ShowDialog showDialog = new ShowDialog(this);
        String tishi = getString(R.string.msg_yinsiquanxian);
        tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, tishi, 5);
        tianjiachangyong_dialog_view.setcontextByUI(getString(R.string.msg_yuedufuwuxieyi) + "\n" + getString(R.string.msg_yuedufuwuxieyi2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYinsiWbeView(showDialog, "http://www.vendor.example/ys.html");
            }
        });
        tianjiachangyong_dialog_view.setanniu(getString(R.string.ui_tongyi), getString(R.string.ui_zanbushiyong));
        tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                isyueduflag = true;
                tongyiRB.setChecked(isyueduflag);
                SharedPreferencesTool.putBoolean(getApplicationContext(), SHOWYINSI, isyueduflag);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianjiachangyong_dialog_view);
    }


    /**
     * Both web view buttons close the page dialog and, when given, the dialog below it. Every
     * dismissal clears the web view.
     */
    private void showYinsiWbeView(final ShowDialog showDialog2, String url) {
        final ShowDialog showDialog = new ShowDialog(this);
        final YinshiWebView yinshiWebView = new YinshiWebView(this, url);
        yinshiWebView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
                if (showDialog2 != null)
                    showDialog2.dismiss();
            }

            @Override
            public void queding(Object o) {
                if (showDialog != null)
                    showDialog.dismiss();
                if (showDialog2 != null)
                    showDialog2.dismiss();
            }
        });

        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (yinshiWebView != null) {
                    yinshiWebView.Clear();
                }
            }
        });
        showDialog.setView(yinshiWebView);

    }

    /**
     * Explains the storage use with a single confirm button, then calls qidongService.
     */
    private void showQuanxiantishi() {
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
                "请允许易达使用”存储“权限", 5);
        tianjiachangyong_dialog_view.setcontext("登录过程中，会将服务器项目中每个控制区域的配置文件下载到手机本地。");
        tianjiachangyong_dialog_view.setanniu(getString(R.string.StrZhidaole), "");
        tianjiachangyong_dialog_view.setgone_quxiao();
        tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                qidongService();
            }
        });
        showDialog.setView(tianjiachangyong_dialog_view);

    }

    private void qidongService() {

    }

    /**
     * Compares the given class name with each running service's class name and returns on the
     * first match. The list is capped at Integer.MAX_VALUE entries.
     */
    public boolean isRunService(Context context, String ServiceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(0x7FFFFFFF);
        for (int i = 0; i < myList.size(); i++) {

            if (ServiceName.equals(myList.get(i).service.getClassName())) {

                return true;
            }
        }
        return false;
    }


    /**
     * Default of 1, replaced from ConfigManager in initData and by pager choices.
     */
    private int serverType = 1;

    /**
     * Builds a new adapter on each long press with pages for types 1, 0 and 2, in that order. All
     * three stay in memory, and index 1, the type 0 page, is shown first.
     */
    private void setViewpager() {
        List<FuwuqiEntity> list = new ArrayList<>();
        list.add(new FuwuqiEntity(1));


        list.add(new FuwuqiEntity(0));


        list.add(new FuwuqiEntity(2));


        FuwuqiPagerAdapter pagerAdapter = new FuwuqiPagerAdapter();
        pagerAdapter.addAll(list);
        pagerAdapter.setClickListener(this);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOffscreenPageLimit(3);
        viewpager.setCurrentItem(1, true);


    }

    /**
     * For types 0 and 1 the card choice is reduced to flag 1 or 0 from yingIV1's visibility, so
     * flags 2, 3 or 4 are overwritten. Type 2 selects the second card without animation and opens
     * the server URL setter.
     */
    private void qiehuanServer() {
        pagerRL.setVisibility(View.GONE);
        AnimUtil.suoxiao(kapianLL, false);
        setServerTypeUI();
        switch (serverType) {

            case 0:
            case 1:

                if (yingIV1.getVisibility() == View.VISIBLE) {
                    ConfigManager.updateFuwuqiFlag(1);
                } else {
                    ConfigManager.updateFuwuqiFlag(0);
                }

                break;
            case 2:
                setYunKong(1, true);
                TiaoshiFuwuqiUtil.setServerUrl(this);
                break;
        }
    }


    /**
     * Type 0 hides both labels, and type 1 shows both with a fixed text. Type 2 shows only the
     * second label with the locality text and hides the yidaLL block. Other types leave the views
     * as they are.
     */
    private void setServerTypeUI() {

        switch (serverType) {
            case 0:
                xiabiaoTV1.setVisibility(View.GONE);
                xiabiaoTV2.setVisibility(View.GONE);
                findViewById(R.id.yidaLL).setVisibility(View.VISIBLE);
                break;
            case 1:
                xiabiaoTV1.setText("test");
                xiabiaoTV2.setText("test");
                xiabiaoTV1.setVisibility(View.VISIBLE);
                xiabiaoTV2.setVisibility(View.VISIBLE);
                findViewById(R.id.yidaLL).setVisibility(View.VISIBLE);
                break;
            case 2:
                xiabiaoTV2.setVisibility(View.VISIBLE);
                xiabiaoTV2.setText(R.string.str_locality);

                findViewById(R.id.yidaLL).setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Besides the base refresh, the title background is reset.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }


    /**
     * A long press on either card opens the server pager over the shrunk cards. Returning true
     * stops a click from also firing.
     */
    @Override
    public boolean onLongClick(View v) {
        setViewpager();
        pagerRL.setVisibility(View.VISIBLE);
        AnimUtil.suoxiao(kapianLL, true);
        AnimUtil.suoxiao(pagerRL, false);
        return true;
    }
}
