/*
 * Presents a settings screen as a list built from string resources, filtered by login state, flags
 * stored in preferences and the app version read from ConfigManager, and routes each tap by
 * comparing the tapped row's name with those same resource strings. Background callbacks, a timer
 * and network helpers report back through one Handler by numbered messages, which dismiss or
 * update the progress dialog, refresh the list and refresh the sibling views held in static
 * fields. Several flows share fields: the list and its adapter, progressDialog and timer for
 * enabling the UIQiyongYuancheng mode, fs and dfs for renaming a room, and shangDianZhuangTai and
 * booSCN, which are mirrored to SharedPreferences. Further flows log out and wipe local data,
 * delete a room locally or on the server, and push a firmware file to the default gateway after a
 * permission query, a file choice and a confirmation. init must run initview before initData,
 * because toSetAdapter reads iszhikong, which initview sets.
 */
package com.belvira.tuisong.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvira.Activity.Shezhi_Beifei_Activity;
import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shouye_shezhi_adapter;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.newui.YindaoInit;
import com.belvira.state.Appstore;
import com.belvira.tiaopin.activity.TiaopinActivity;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.ReadXMLUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.Upload;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.download_tools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.GujianShengjiListener;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.DianshiChanghongUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HouseHttpUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSetView;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uilanyapeiwang.LanyaPeiwangActivity;
import com.belvira.tuisong.uishezhiwangguan_scn.FangjianSehzhiActivity;
import com.belvira.tuisong.uitools.LianyaChaxunLogActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.FileEncryptor;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.tuisong.uixitongzhuangtai.view.XuanzeGujianView;
import com.belvira.tuisong.uizhihuimoduan.PiliangGujianShengjiActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.layout.SmartRefreshLayout;
import com.belvira.ui.layout.api.RefreshLayout;
import com.belvira.ui.layout.listener.OnLoadmoreListener;
import com.belvira.view.XListView;
import com.belvira.view.XuanzeWenjianView;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements four listener interfaces, but only two lead anywhere: onLoadMore goes to UpdataUI and
 * adapterClick goes to toClick with type 0, while onClick and onRefresh are empty.
 */
public class gaoji_Activity extends jichuActivity implements
        View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, shouye_shezhi_adapter.adapterClickListener {
    /**
     * Created once in setdata and then only notified, so it keeps a reference to the same list
     * object; toSetAdapter must refill that list in place instead of replacing it.
     */
    private shouye_shezhi_adapter adapter;
    private XmlOrDatabaseOperator xmlOperator;
    private ControllerManager controllerManager;
    /**
     * fs and dfs carry a rename from showedit to message 52428: fs is the room with its new name
     * already set, and dfs holds the name it had before.
     */
    private fangjian fs = null;
    private String dfs = null;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
     * classes can reach this screen while it exists.
     */
    public static gaoji_Activity activity;
    /**
     * Replaced by whichever flow runs last (project switch, logout, UIQiyongYuancheng). Every
     * handler case checks it for null and isShowing before touching it, so late messages after a
     * dismissal do nothing to it.
     */
    private MYProgrssDialog progressDialog;
    private TitleBarUI titleBarUI;
    private ListView shezhi_saomiao_lv;
    /**
     * Fallback for the UIQiyongYuancheng flow that posts 39321 after 15 seconds. Messages 39319
     * and 39321 cancel it and set it to null.
     */
    private Timer timer;
    /**
     * The field has the same name as its class. In expression position Java resolves the name to
     * this field, so calls such as QieHuan_Util.qiehuan() are instance calls on it. In type
     * position, as in new QieHuan_Util.showListLentener(), the name still refers to the class.
     */
    private QieHuan_Util QieHuan_Util;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set to true only when commonTool.getIsNull reports the stored token as null. toSetAdapter
     * then hides several rows and turns the exit row into a log-in row.
     */
    private boolean iszhikong;
    private FangjianManager fangjianManager;
    private SeManager seManager;
    private XiangmuManager xiangmuManager;
    /**
     * Holds "FF" or "00". toSetAdapter reloads it from preferences, and the
     * UI_gaoji_shezhishangdian switch shows as on only for "FF".
     */
    private String shangDianZhuangTai = "FF";
    /**
     * Mirrors the preference ZUIHUIFUTUISONGFALG, which defaults to true and is reread at the
     * start of each toSetAdapter.
     */
    private boolean booSCN = false;
    /**
     * This Handler(Callback) constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so every case may touch views. Each case runs inside one
     * try/catch: an exception is printed and the rest of that message is skipped. The callback
     * always returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    // Marks isgengxin_saomiao as 2 and reloads the lighting and settings views.
                    // This code is the one handed to download_tools through setHandler in
                    // xiazaipeizhi.
                    case 10:
                        showToast(gaoji_Activity.this, getString(R.string.str_configuration_download_succeed));
                        SharedPreferencesTool.putInt(gaoji_Activity.this, "isgengxin_saomiao", 2);
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }
                        break;
                    case 12:
                        showToast(gaoji_Activity.this, getString(R.string.over_time));
                        break;
                    // Final step of a successful project switch. It turns off the
                    // UIQiyongYuancheng and UDP flags, wipes scene data and controllers, refreshes
                    // the sibling views and hands over to QiehuanNewActivity with isshuaxinWeizhi
                    // set, then closes this screen.
                    case 221:
                        showToast(gaoji_Activity.this, getString(R.string.msg_qeihuan_s));
                        ConfigManager.SetYuancheng(false);
                        ConfigManager.SetisUDP(false);
                        xmlOperator.ClearAllDataFromDataBase_scene();
                        xmlOperator.DeleteController();
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }

                        Intent intent = new Intent(gaoji_Activity.this,
                                QiehuanNewActivity.class);
                        intent.putExtra("isshuaxinWeizhi", true);
                        startActivity(intent);
                        finish();
                        break;
                    // 36865 only closes the progress dialog. 36866 replaces the dialog text with
                    // msg.obj, which senders set to a String such as DownloadEntity.getMsg().
                    case 36865:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 36866:

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage((String) msg.obj);
                        }
                        break;
                    // Sent after the UIQiyongYuancheng mode is turned off. It recolours the title
                    // bar and status bars, then rebuilds the list so rows tied to GetisYuancheng
                    // appear or disappear.
                    case 39318:
                        shuaxinTitle();
                        toSetAdapter();
                        break;
                    // Sent when the permission step of the UIQiyongYuancheng flow fails or is
                    // cancelled. arg1 == 1 marks a user cancel from quxiao; in that case the error
                    // hint from YuanchengUtil.ErrorTishi is skipped.
                    case 39319:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ConfigManager.SetYuancheng(false);
                        // The row may be missing, because toSetAdapter hides it when GetPowerflag
                        // is "0"; the loop then changes nothing.
                        for (int i = 0; i < list.size(); i++) {
                            if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(list.get(i).name)) {
                                list.get(i).open = false;
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (msg.arg1 != 1) {
                            YuanchengUtil.ErrorTishi(gaoji_Activity.this);
                        }
                        toSetAdapter();
                        break;
                    // Only updates the progress text once the permission step has succeeded and
                    // QidongYuancheng has started.
                    case 39320:

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));
                        }
                        break;
                    // The 15-second timer and QidongYuancheng can both post this code. The body
                    // runs only while the progress dialog is still showing, so only the first
                    // 39321 after the dialog opens takes effect. With Appstore.isIOT set it shows
                    // success; otherwise it shows msg.obj or a default text, turns the mode off
                    // and clears the connection. In both cases the switch is then set from
                    // GetisYuanchengOnly.
                    case 39321:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            if (Appstore.isIOT) {
                                Mytoast.show(gaoji_Activity.this, getString(R.string.str_connect_success));
                            } else {
                                DebugLog.E_Z("-obj---" + msg.obj);
                                if (msg.obj != null) {
                                    String e = (String) msg.obj;
                                    Mytoast.show(gaoji_Activity.this, e);
                                } else {
                                    Mytoast.show(gaoji_Activity.this, getString(R.string.StrDuankaiLianjie));
                                }
                                ConfigManager.SetYuancheng(false);
                                YuanchengUtil.IOTClear();
                            }
                            shuaxinTitle();
                            // The switch is set from the stored flag rather than from the branch
                            // above, so the list shows whatever ConfigManager holds after this
                            // step.
                            boolean isYuan = ConfigManager.GetisYuanchengOnly();
                            for (int i = 0; i < list.size(); i++) {
                                if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(list.get(i).name)) {
                                    list.get(i).open = isYuan;
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            toSetAdapter();
                        }
                        break;
                    // Finishes a rename. It is posted directly when there is no token, or by
                    // uploadSucsessListener after the server accepts the change.
                    case 52428://更新房间...

                        // fs still carries the new name here, so the database row is saved under
                        // it.
                        fangjianManager.UpdateFangjian(fs);
                        HuiFuFile_Util hu = new HuiFuFile_Util(gaoji_Activity.this);
                        // fs is set back to the old name so that HuiFuFile_Util.delete targets the
                        // old entry before beifen runs. fs keeps the old name after this case.
                        fs.setName(dfs);
                        hu.delete(fs);
                        hu.beifen();

                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }
                        titleBarUI.setZhongjianText(getResources().getString(R.string.title_advanced_setup));
                        showToast(gaoji_Activity.this, getString(R.string.str_modify_succeed));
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
    private ArrayList<shezhi_entity> list;
    private boolean isShuaxinShezhi = false;
    /**
     * Routes the upload callback through message 52428, so the database and view work runs on the
     * handler's thread instead of the HTTP callback's thread.
     */
    MYhttptools.uploadSucsessListener uploadSucsessListener = new MYhttptools.uploadSucsessListener() {

        @Override
        public void uploadSucsess(fangjian fj) {
            handler.sendEmptyMessage(52428);
        }
    };
    private boolean boosendflag = false;
    /**
     * num and longtime count pull-up gestures in UpdataUI. num rises while pulls arrive less than
     * 3000 ms apart, and longtime holds the time of the last pull in milliseconds.
     */
    private int num = 0;
    private long longtime = 0;
    /**
     * Becomes true after three quick pulls in UpdataUI. Nothing in this class sets it back, so the
     * UIhuifuchuchang row stays visible until a new instance is created.
     */
    private boolean booshowHuifuChuchang = false;
    /**
     * Mirrors ConfigManager.GetKillflag() as a boolean, where "1" means true, and is flipped by
     * its row in toClick.
     */
    boolean killflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is inflated, so other classes can see the instance as soon
        // as onCreate starts.
        activity = this;
        setContentView(R.layout.tuisong_gaoji_activity);
        init();
    }

    /**
     * Order matters: the title bar must exist before initData runs, and initview must create the
     * managers and set iszhikong before toSetAdapter reads them.
     */
    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
    }

    private void initclick() {
        shezhi_saomiao_lv.setOnItemClickListener(this);
    }

    /**
     * Computes iszhikong and creates the shared helpers (QieHuan_Util, FangjianManager, SeManager,
     * XiangmuManager) that the click handlers use.
     */
    private void initview() {
        String token = MYhttptools.totoken(this);
        shezhi_saomiao_lv = (ListView) findViewById(R.id.shezhi_saomiao_lv);
        if (commonTool.getIsNull(token)) {
            iszhikong = true;
        }
        QieHuan_Util = new QieHuan_Util(this);
        fangjianManager = new FangjianManager();
        seManager = new SeManager();
        xiangmuManager = new XiangmuManager();
    }

    /**
     * Builds the list first, then sets up the refresh layout. Only pull-up is enabled, and each
     * pull-up calls UpdataUI, the hidden counter that unlocks the UIhuifuchuchang row.
     */
    @Override
    protected void initData() {

        controllerManager = new ControllerManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        toSetAdapter();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                UpdataUI();
            }
        });

    }

    /**
     * Rebuilds the row list from scratch. The candidates in data are checked in order, and each
     * rule may clear add; a later rule can hide a row that an earlier one kept. Example with
     * version "6": UIzhihuimoduanShezhi is hidden, UIShebeiShengji and UIshezhiSCNgongneng are
     * shown, and UI_scn_congkongzhiquyu_xiazai and UI_scn_kaiqi_tuisong are left out, with
     * ZUIHUIFUTUISONGFALG written as false.
     */
    public void toSetAdapter() {
        // The field's current value is the fallback, so "FF" is used on first run.
        shangDianZhuangTai = SharedPreferencesTool.getString(this, "shangDianZhuangTai", shangDianZhuangTai);
        booSCN = SharedPreferencesTool.getBoolean(this, "ZUIHUIFUTUISONGFALG", true);
        // The list is cleared rather than replaced, because the adapter built in setdata holds
        // this exact object.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // The order of this array sets the display order. It also matters for booyuan: the
        // UIQiyongYuancheng row comes before UI_gaoji_xiugaimima and exit, so its outcome is known
        // when those rows are built.
        String[] data = {
                getResources().getString(R.string.qiehuan_xiangmu),
                getResources().getString(R.string.UIshezhiSCNgongneng),
                getResources().getString(R.string.UIPiliangZhinengSuoShezhi),
                getResources().getString(R.string.StrTiaoshifuwuqidizhi),
                getResources().getString(R.string.xiugai_quyu_name),
                getResources().getString(R.string.UIShanchukongzhiquyu),
                getResources().getString(R.string.empty_configuration),
                getResources().getString(R.string.zhineng_changchuanwenjian),
                getResources().getString(R.string.zhineng_mubanbaoxun),
                getResources().getString(R.string.zhineng_beifenwenjian),
                getResources().getString(R.string.zhineng_huifuwenjian),
                getResources().getString(R.string.UIhuifuchuchang),
                getResources().getString(R.string.UIQiyongYuancheng),
                getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai),
                getResources().getString(R.string.UI_gaoji_xiugaimima),
                getResources().getString(R.string.exit),
                getResources().getString(R.string.UIzhihuimoduanShezhi),
                getResources().getString(R.string.UI_gaoji_shezhishangdian),
                getResources().getString(R.string.UI_scn_kaiqi_tuisong),
                getResources().getString(R.string.StrZidongjianchafangjianpeizhi),
                getResources().getString(R.string.UI_xinshouyindao),
                getResources().getString(R.string.UILanyaPeiwang),
                getResources().getString(R.string.UIanjianpeiwang),
                getResources().getString(R.string.UIChanghongDianshi),
                getResources().getString(R.string.StrsetServer),
                "PingTools",
                getResources().getString(R.string.UIPiliangShezhi),
                getResources().getString(R.string.UIGujianShengji),
                getResources().getString(R.string.UIShebeiShengji)

        };

        // Compared as a string against "0", "1" and "6" in the rules below. The GetAPPFuVersion
        // result on the next line is not used.
        String version = ConfigManager.GetAPPVersion();
        ConfigManager.GetAPPFuVersion();
        // Becomes true only when the UIQiyongYuancheng row is actually added; the password and
        // log-in rows below use it to pick their shezhi_entity constructor.
        boolean booyuan = false;
        for (int i = 0; i < data.length; i++) {
            boolean add = true;
            if (data[i].equals(getResources().getString(R.string.empty_configuration))) {
                add = false;
            } else if (data[i].equals(getResources().getString(R.string.zhineng_changchuanwenjian))) {
                add = false;
            } else if (data[i].equals(getResources().getString(R.string.UIzhihuimoduanShezhi))) {
                DebugLog.E_Z("=appver=" + version);
                // Version "6" hides the row, and version "0" hides it as well.
                add = !"6".equalsIgnoreCase(version);
                if ("0".equalsIgnoreCase(version)) {
                    add = false;
                }
            }

            // Rules for the iszhikong state. Project switch, password change, UIShanchukongzhiquyu
            // and UIshezhiSCNgongneng are hidden.
            if (this.iszhikong) {//增加游客可用权限
                if (data[i].equalsIgnoreCase(getString(R.string.qiehuan_xiangmu))) {
                    add = false;
                } else if (data[i].equalsIgnoreCase(getString(R.string.UI_gaoji_xiugaimima))) {//修改密码
                    add = false;
                } else if (data[i].equals(getResources().getString(R.string.UIShanchukongzhiquyu))) {

                    add = false;
                } else if (data[i].equalsIgnoreCase(getString(R.string.exit))) {
                    // Overwrites data[i] itself, so every later comparison sees title_log_in; the
                    // password and log-in branch below relies on that.
                    data[i] = getResources().getString(R.string.title_log_in);
                } else if (getResources().getString(R.string.UIshezhiSCNgongneng).equals(data[i])) {
                    add = false;
                }
                // This check runs after the if/else chain, so both rows are hidden whichever
                // branch ran above.
                if (data[i].equalsIgnoreCase(getString(R.string.StrTiaoshifuwuqidizhi)) || data[i].equalsIgnoreCase(getString(R.string.UIQiyongYuancheng))) {
                    add = false;
                }
            }
            // Of the three resources tested here, only UI_scn_congkongzhiquyu_xiazai appears in
            // data, so that is the only row this rule can remove.
            if (!booSCN) {//如果不是SCN去掉这几行
                if (data[i].equalsIgnoreCase(getString(R.string.UI_scn_chaxun_zhuangtai)) || data[i].equalsIgnoreCase(getString(R.string.UI_scn_congkongzhiquyu_xiazai)) || data[i].equalsIgnoreCase(getString(R.string.UI_scn_chaxun_xinhao))) {

                    add = false;
                }
            }
            // The UIhuifuchuchang row stays hidden until UpdataUI has counted three quick pulls.
            if (!booshowHuifuChuchang) {//未开启恢复出厂时去掉恢复出厂
                if (data[i].equalsIgnoreCase(getString(R.string.UIhuifuchuchang))) {

                    add = false;
                }
            }
            // GetPowerflag "0" hides UIQiyongYuancheng, and UIPiliangShezhi appears only while
            // GetisYuancheng is true.
            if (data[i].equalsIgnoreCase(getString(R.string.UIQiyongYuancheng))) {
                if ("0".equals(ConfigManager.GetPowerflag())) {
                    add = false;
                }
            } else if (data[i].equalsIgnoreCase(getString(R.string.UIPiliangShezhi))) {//批量设置

                if (!ConfigManager.GetisYuancheng()) {
                    add = false;
                }
            }
            // An unconditional rule, so StrTiaoshifuwuqidizhi never appears in this list whatever
            // the earlier rules decided.
            if (data[i].equalsIgnoreCase(getResources().getString(R.string.StrTiaoshifuwuqidizhi))) {
                add = false;
            }

            // Rows that pass are built with one of four shezhi_entity constructors; those with a
            // leading 1 get a switch value taken from config or preferences.
            if (add) {

                // The switch is on only when shangDianZhuangTai is "FF".
                if (data[i].equalsIgnoreCase(getString(R.string.UI_gaoji_shezhishangdian))) {

                    list.add(new shezhi_entity(data[i], 1, "FF".equalsIgnoreCase(shangDianZhuangTai)
                            , false));
                } else if (getResources().getString(R.string.StrZidongjianchafangjianpeizhi).equalsIgnoreCase(data[i])) {
                    // Reads the preference that toClick flips for this row; it defaults to false.
                    boolean isYunxu = SharedPreferencesTool.getBoolean(this, "ZIDONGCHAXUNPEIZHIBANBEN", false);
                    list.add(new shezhi_entity(data[i], 1, isYunxu));
                } else if (data[i].equalsIgnoreCase(getString(R.string.UIQiyongYuancheng))) {
                    // Built with the same four-argument form as UIzhihuimoduanShezhi, with the
                    // switch set from GetisYuanchengOnly.
                    boolean yuiadefflag = ConfigManager.GetisYuanchengOnly();
                    list.add(new shezhi_entity(data[i], 1, yuiadefflag, true));
                    booyuan = true;
                } else if (getResources().getString(R.string.UIzhihuimoduanShezhi).equalsIgnoreCase(data[i])) {
                    // The value is kept in isShuaxinShezhi, so the back handlers can tell whether
                    // the flag changed while the screen was open and then refresh shezhi_view.
                    isShuaxinShezhi = ConfigManager.GetisZhihuiModuan();
                    list.add(new shezhi_entity(data[i], 1, isShuaxinShezhi, true));
                } else if (data[i].equalsIgnoreCase(getString(R.string.UI_scn_kaiqi_tuisong))) {
                    // Shown only for version "1". For any other version the preference is forced
                    // to false, which booSCN picks up on the next rebuild because this pass has
                    // already read it.
                    if (!"1".equals(version)) {
                        SharedPreferencesTool.putBoolean(this, "ZUIHUIFUTUISONGFALG", false);
                    } else {
                        list.add(new shezhi_entity(data[i], 1, booSCN));
                    }
                } else if (data[i].equalsIgnoreCase(getString(R.string.UI_scn_congkongzhiquyu_xiazai))) {
                    // Shown for versions "1" and "0". The booSCN rule above may already have
                    // removed it.
                    if ("1".equals(version) || "0".equals(version)) {
                        list.add(new shezhi_entity(data[i]));
                    }
                } else if (data[i].equalsIgnoreCase(getResources().getString(R.string.StrsetServer))) {//内网地址不显示


                } else if (getResources().getString(R.string.UIshezhiSCNgongneng).equals(data[i])) {
                    // The reverse of the row above: shown for every version except "1" and "0".
                    if (!"1".equals(version) && !"0".equals(version)) {
                        list.add(new shezhi_entity(data[i]));
                    }
                } else if (getResources().getString(R.string.UIshiyongWangguanTongxun)
                        .equals(data[i])) {

                    list.add(new shezhi_entity(data[i], true));

                } else if (getResources().getString(R.string.UIShebeiShengji).equals(data[i])) {
                    // Shown only for version "6".
                    if ("6".equals(version)) {
                        list.add(new shezhi_entity(data[i]));
                    }
                } else if ("killswitch推送标志".equals(data[i])) {
                    killflag = "1".equalsIgnoreCase(ConfigManager.GetKillflag());
                    list.add(new shezhi_entity(data[i], 1, killflag));

                } else if (getResources().getString(R.string.UI_gaoji_xiugaimima).equals(data[i])

                        || getResources().getString(R.string.title_log_in).equals(data[i])) {
                    // The same row uses the single-argument constructor when the UIQiyongYuancheng
                    // row was added, and the (name, true) form otherwise.
                    if (booyuan) {
                        list.add(new shezhi_entity(data[i]));
                    } else {
                        list.add(new shezhi_entity(data[i], true));
                    }


                } else if (getResources().getString(R.string.zhineng_mubanbaoxun).equals(data[i]) || getResources().getString(R.string.UIhuifuchuchang).equals(data[i])) {
                    // UI_scn_kaiqi_tuisong is left out whenever the version differs from "1", and
                    // UI_gaoji_xiugaimima and UIQiyongYuancheng are left out under iszhikong; rows
                    // built here use the (name, true) constructor.
                    list.add(new shezhi_entity(data[i], true));
                } else {
                    list.add(new shezhi_entity(data[i]));
                }
            }

        }

        // On the first call this creates the adapter; on later calls it only notifies the adapter,
        // which already holds the refilled list.
        setdata(list);
    }

    private void setdata(ArrayList<shezhi_entity> list) {
        // The first call also registers this activity for adapterClick, which feeds toClick with
        // type 0.
        if (adapter == null) {
            adapter = new shouye_shezhi_adapter(this, list);
            adapter.setAdapterClickListener(this);
            shezhi_saomiao_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Updates only the UI_gaoji_shezhishangdian switch, without rebuilding the list. It must run
     * after shangDianZhuangTai has been changed.
     */
    private void setShangDianZhuangTaiUI() {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(getString(R.string.UI_gaoji_shezhishangdian))) {
                list.get(i).open = "FF".equalsIgnoreCase(shangDianZhuangTai);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    //是否启用标记
    public void setBooSCN() {
        // Rebuilding rereads booSCN from preferences, so the caller has to write
        // ZUIHUIFUTUISONGFALG before calling this, as showDialogs type 5 does.
        toSetAdapter();
    }


    public void setzhongjian_Title() {
        titleBarUI.setZhongjianText(getResources()
                .getString(R.string.title_advanced_setup));

    }

    /**
     * Also called from shuaxinTitle, so every call sets the title text, the images and fresh
     * listeners again on the same TitleBarUI.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        setzhongjian_Title();
        // The right-hand quick action opens XitongZhuangtaiActivity without closing this screen.
        titleBarUI.setFanhuiImage(R.drawable.xitongzhuangtai);
        titleBarUI
                .setFanhui_listener(new TitleBarUI.fanhui_listener() {

                    @Override
                    public void kuaisufanhui() {
                        startActivity(new Intent(gaoji_Activity.this, XitongZhuangtaiActivity.class));
                    }
                });
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                // Compares the flag read when the list was built with the current one, and reloads
                // shezhi_view only when UIzhihuimoduanShezhi changed. onKeyDown repeats this for
                // the hardware back key.
                if (isShuaxinShezhi != ConfigManager.GetisZhihuiModuan()) {
                    if (shezhi_view.view != null) {
                        shezhi_view.view.initData();
                    }
                }
                finish();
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
     * Registers three callbacks on the shared QieHuan_Util and then starts the switch. The
     * callbacks must be set before qiehuan_Xiangmu runs, because they carry every later step to
     * the handler.
     */
    private void qiehuan_xiangmu() {

        QieHuan_Util
                .setShowListLentener(new QieHuan_Util.showListLentener() {

                    @Override
                    public void showList(final int type, exitm e) {
                        progressDialog = MYProgrssDialog
                                .createProgrssDialog(gaoji_Activity.this);
                        progressDialog.shows(
                                progressDialog,
                                getResources().getString(
                                        R.string.StrChaxunWurenMoshi), 0, 0);
                        // The 100 ms delay lets the progress dialog show before XiazaiFangjian
                        // starts its work.
                        titleBarUI.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                QieHuan_Util.XiazaiFangjian(type, e);

                            }
                        }, 100);

                    }
                });
        // Any error only closes the progress dialog, through 36865.
        QieHuan_Util.setErrorListener(new MYhttptools.ErrorListener() {

            @Override
            public void Error(Object str, int errorcode) {
                handler.sendEmptyMessage(36865);
            }
        });
        QieHuan_Util
                .setXiazai_xiangmu_New_Listener(new
                                                        QieHuan_Util.xiazai_xiangmu_New_Listener() {

                                                            @Override
                                                            public void xiazaiwancheng(DownloadEntity entity) {
                                                                // A non-zero code keeps the dialog open and shows
                                                                // the entity's message through 36866. A null entity
                                                                // or code 0 closes the dialog and then finishes the
                                                                // switch through 221; the two messages are handled
                                                                // in the order they were sent.
                                                                if (entity != null && entity.getCode() != 0) {
                                                                    Message message = Message
                                                                            .obtain();
                                                                    message.what = 36866;
                                                                    message.obj = entity
                                                                            .getMsg();
                                                                    handler.sendMessage(message);
                                                                } else {
                                                                    handler.sendEmptyMessage(36865);
                                                                    handler.sendEmptyMessage(221);
                                                                }

                                                            }
                                                        });
        // Starts the project switch on the shared helper; its callbacks report back to the
        // listeners set above.
        QieHuan_Util.qiehuan_Xiangmu();

    }


    private void qiehuan() {
        QieHuan_Util.qiehuan();

    }

    //确认开启或关闭智慧模端
    private void showTishiModuan(final shezhi_entity ent) {
        // Called after toClick has already flipped ent.open, so the prompt text describes the new
        // state: StrZhihuiModuankaiqi when it is on, StrZhihuiModuanguanbi when it is off.
        final ShowDialog showDialog = new ShowDialog(this);
        String context = getString(R.string.StrZhihuiModuankaiqi);
        if (!ent.open) {
            context = getString(R.string.StrZhihuiModuanguanbi);
        }
        tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(this, context, 5);

        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Cancel restores the value the row had before the tap.
                if (ent.open) {
                    ent.open = false;
                } else {
                    ent.open = true;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // Confirm stores the new value. Turning it on also closes this screen and opens
                // TiaojianShezhiActivity; turning it off keeps the screen open.
                ConfigManager.SetZhihuiModuan(ent.open);
                if (ent.open) {
                    if (isShuaxinShezhi != ConfigManager.GetisZhihuiModuan()) {
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }
                    }
                    finish();
                    startActivity(new Intent(gaoji_Activity.this, TiaojianShezhiActivity.class));
                }
            }
        });
        showDialog.setView(dView);

    }


    /**
     * Re-registers the title bar, then colours this screen's status bar and the home screen's by
     * GetisYuancheng (bi_0469E0 when true, bi_009AD3 otherwise). It also reloads the sibling
     * views' titles and the scene view.
     */
    private void shuaxinTitle() {
        initTitle();
        if (ConfigManager.GetisYuancheng()) {
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        } else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }

        if (shouyeActivity.activity != null) {
            if (ConfigManager.GetisYuancheng()) {
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
            } else {
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
            }
        }

        if (shezhi_view.view != null) {
            shezhi_view.view.initTitle();
        }
        if (dengguang_view.view != null) {
            dengguang_view.view.initTitle();
        }

        Appstore.isgengxin_shouye_dengguang = true;

        if (changjing_view.view != null) {
            changjing_view.view.initData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * The back key gets the same UIzhihuimoduanShezhi refresh as the title back button. The event
     * is still passed to super after finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShuaxinShezhi != ConfigManager.GetisZhihuiModuan()) {
                if (shezhi_view.view != null) {
                    shezhi_view.view.initData();
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One confirmation dialog for six actions chosen by type: 0 log out, 1 clear configuration, 2
     * upload, 3 download configuration, 4 toggle shangDianZhuangTai, 5 toggle booSCN. Any other
     * type leaves dView null, so the dialog is shown without a listener.
     */
    private void showDialogs(final int type) {
        final ShowView ShowView = new ShowView(this);
        tianjiachangyong_dialog_view dView = null;
        if (type == 0) {
            dView = new tianjiachangyong_dialog_view(this,
                    getResources().getString(R.string.determine_cancellation_remote), 6);
        } else if (type == 1) {
            dView = new tianjiachangyong_dialog_view(this,
                    getResources().getString(R.string.determine_empty_configuration) + "?", 6);
        } else if (type == 2) {
            dView = new tianjiachangyong_dialog_view(this,
                    getResources().getString(R.string.zhineng_changchuanwenjian)
                            + "?", 5);
        } else if (type == 3) {
            dView = new tianjiachangyong_dialog_view(this,
                    getResources().getString(R.string.zhineng_xiazaiwenjian) + "?", 6);

        } else if (type == 4) {
            String final_content;
            String message;
            // Text and message depend on the current state, so an "FF" state is described using
            // the "guan" variants.
            if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                final_content = getResources().getString(R.string.ui_morenshangdianzhuangtai_guan);

                message = getResources().getString(R.string.UIxianjiakaiguangShangdianguan);
            } else {
                final_content = getResources().getString(R.string.ui_morenshangdianzhuangtai_kai);
                message = getResources().getString(R.string.UIxianjiakaiguangShangdiankai);
            }
            dView = new tianjiachangyong_dialog_view(this,
                    message, 5);
            dView.setcontext(final_content);

        } else if (type == 5) {
            // Type 5: when booSCN is already on, the text is the turn-off prompt; otherwise the
            // stored gateway firmware version decides the text.
            boosendflag = true;
            String content;
            if (booSCN) {//已开启SCN
                content = getResources().getString(R.string.ui_guanbiscn_message);
            } else {
                String head = getResources().getString(R.string.ui_scn_tishikaiqi_message);
                String firmware_ver = SharedPreferencesTool.getString(this, "firmware_ver", "2.0.0.4");
                if (StringTool.getIsNull(firmware_ver)) {
                    content = head + getResources().getString(R.string.ui_kaiqi_scn_message);
                } else {
                    // Letter prefixes are removed before comparing: "V1.0.9" becomes "1.0.9".
                    if (firmware_ver.contains("v")) {
                        firmware_ver = firmware_ver.replace("v", "");
                    }
                    if (firmware_ver.contains("V")) {
                        firmware_ver = firmware_ver.replace("V", "");
                    }

                    if (isup(firmware_ver, "1.1.0.0")) {
                        content = head + getResources().getString(R.string.StrLianjianBanben) + "“" + firmware_ver + "”，"
                                + getResources().getString(R.string.StrQuedingKaiqi);
                    } else {
                        boosendflag = false;
                        content = head + getResources().getString(R.string.StrLianjianBanben) + "“" + firmware_ver + "”，"
                                + getResources().getString(R.string.StrPeizhiGuanliqiBuzhichi);
                    }
                }
            }
            dView = new tianjiachangyong_dialog_view(this,
                    content, 6);
            // For older firmware only the button labels change to ui_hulue_kaiqi and quxiao.
            // queding below flips booSCN either way.
            if (!boosendflag) {
                dView.setanniu(getResources().getString(R.string.ui_hulue_kaiqi), getResources().getString(R.string.quxiao));
            }
        }
        if (dView != null) {
            dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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
                    // Logging out first offers an upload when any project row is flagged for it;
                    // otherwise it logs out at once.
                    if (type == 0) {
                        if (fangjianManager.select_xiangmuBYflag().size() > 0) {// 表示有上传的
                            tishi_shangchuan();
                        } else {

                            tuichu();
                        }
                    } else if (type == 1) {
                        // Wipes scenes and controllers, writes a backup of the emptied state,
                        // refreshes the lighting view, then returns to shezhi_saomiao_Activity
                        // through bank_fanhui.
                        xmlOperator.ClearAllDataFromDataBase_scene();//快速删除
                        xmlOperator.DeleteController();
                        new HuiFuFile_Util(gaoji_Activity.this).beifen();
                        if ((dengguang_view.view != null)) {
                            dengguang_view.view.initData();
                        }
                        YtlAppliction.getInstance().bank_fanhui();
                        startActivity(new Intent(gaoji_Activity.this, shezhi_saomiao_Activity.class));
                        finish();
                    } else if (type == 2) {
                        shangchuan();
                    } else if (type == 3) {
                        xiazaipeizhi();
                    } else if (type == 4) {
                        // Switches between "FF" and "00", saves the value and updates only the
                        // matching row.
                        if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                            shangDianZhuangTai = "00";
                        } else {
                            shangDianZhuangTai = "FF";
                        }
                        SharedPreferencesTool.putString(gaoji_Activity.this, "shangDianZhuangTai", shangDianZhuangTai);
                        setShangDianZhuangTaiUI();
                    } else if (type == 5) {
                        // The preference is written before setBooSCN, because the rebuild reads
                        // booSCN back from it.
                        booSCN = !booSCN;
                        SharedPreferencesTool.putBoolean(gaoji_Activity.this, "ZUIHUIFUTUISONGFALG", booSCN);
                        setBooSCN();
                    }
                }
            });
        }

        // Shown for every type; for types outside 0 to 5 dView is still null here.
        ShowView.showDialog(dView);
    }

    /**
     * Logs out. It reuses a progress dialog that is already showing, or creates one, then waits
     * 100 ms so the dialog can draw before the wipe.
     */
    private void tuichu() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.showJindu();
        } else {
            progressDialog = MYProgrssDialog
                    .createProgrssDialog(gaoji_Activity.this);
            progressDialog.shows(progressDialog, "", 0, 0);
        }
        titleBarUI.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The tables are cleared and a default xiangmu row is added back, so the project
                // table is not left empty.
                seManager.delete_all();
                fangjianManager.delete_all();
                xiangmuManager.delete_all();
                xiangmuManager.add_Defaultentity();
                xmlOperator.ClearAllDataFromDataBase_scene();
                xmlOperator.DeleteController();
                // Deletes the files under File_Urltools.getFILEURL() and one level of subfolders.
                // File.delete returns false for a folder that is not empty, so a folder with
                // deeper nesting stays.
                String filename = File_Urltools.getFILEURL();
                File qieifile = new File(filename);
                if (qieifile.exists() && qieifile.canWrite()) {
                    File[] afiles = qieifile.listFiles();

                    for (File afile : afiles) {
                        if (afile.isDirectory()) {
                            File[] fs = afile.listFiles();
                            for (File f : fs) {
                                f.delete();
                            }

                        }
                        afile.delete();
                    }

                }
                // Clears the stored user id, the IOT address, key and name, version "0", kill flag
                // "0", the Ean topic, the UIQiyongYuancheng, UDP and UIzhihuimoduanShezhi flags
                // and the send-scene flag, so toSetAdapter's version rules start from "0" on the
                // next login.
                SharedPreferencesTool.putString(gaoji_Activity.this, "userid", "");
                ConfigManager.SetIOTAddr("");
                ConfigManager.SetIOTKey("");
                ConfigManager.SetIOTName("");
                ConfigManager.UpdataAPPVersion("0");
                ConfigManager.UpdataKillflag("0");
                ConfigManager.UpdataAPPFuVersion("");
                ConfigManager.UpdataEanTopic("");
                ConfigManager.UpdataisEan(false);
                ConfigManager.SetYuancheng(false);
                ConfigManager.SetisUDP(false);
                ConfigManager.SetZhihuiModuan(false);
                ConfigManager.SetSendSceneflag("0");
                JikongUtil.Clean(gaoji_Activity.this);
                showToast(gaoji_Activity.this, getString(R.string.cancellation_of_success));
                YuanchengUtil.IOTClear();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The intent to denglu_Activity carries isback = true, and the home screen's
                // settings view is reloaded after the switch.
                finish();
                Intent intent = new Intent(gaoji_Activity.this, denglu_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isback", true);
                intent.putExtras(bundle);
                startActivity(intent);
                if (shouyeActivity.activity != null) {
                    if (shouyeActivity.activity.shezhi_view != null) {
                        shouyeActivity.activity.shezhi_view.initData();
                    }
                }

            }
        }, 100);
    }

    /**
     * The handler is passed to download_tools so that it can report back through this activity's
     * messages.
     */
    private void xiazaipeizhi() {
        Controller con = new ControllerManager().GetDefaultController();
        download_tools downtools = new download_tools(gaoji_Activity.this);
        downtools.setHandler(handler);
        downtools.setController(con);
        downtools.senddownload();
    }

    private void shangchuan() {
        Upload up = new Upload(this);
        up.sendUpload();

    }

    /**
     * Renames the current room taken from QieHuan_Util.GET_F and does nothing when it returns
     * null. The dialog cannot be dismissed by tapping outside, only by its buttons.
     */
    private void showedit() {

        //此处获取数据
        final fangjian f = QieHuan_Util.GET_F();
        if (f == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(this);
        xiugai_mingcheng_dialog_view xm = new xiugai_mingcheng_dialog_view(this);
        xm.settitle(true, getResources().getString(
                R.string.xiugai_quyu_name));
        xm.setedittext(f.getName());
        xm.setEditTextInhibitInputSpeChat();
        xm.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

            @Override
            public void queding(String edittext, int type) {
                String newName = edittext;
                // An unchanged name only shows a toast and leaves the dialog open.
                if (f.getName().equals(edittext)) {
                    showToast(gaoji_Activity.this, getResources().getString(R.string.ui_quyuname_xiangtong));
                    return;
                }

                String token = MYhttptools.totoken(gaoji_Activity.this);
                // The old name is saved in dfs and the entity is renamed before any upload,
                // because message 52428 reads both fields.
                dfs = f.getName();

                f.setName("" + newName);
                fs = f;
                // Only a null token saves locally. A token that is empty but not null still goes
                // to the upload branch.
                if (token == null) {
                    handler.sendEmptyMessage(52428);
                } else {
                    // The upload goes to the server URL from TiaoshiFuwuqiUtil with
                    // "file/upconfig.action" appended, and success comes back through
                    // uploadSucsessListener.
                    String fuwuqi = TiaoshiFuwuqiUtil.getFuwuqiURL(gaoji_Activity.this);
                    String url = fuwuqi
                            + "file/upconfig.action";

                    MYhttptools mYhttptools = new MYhttptools(gaoji_Activity.this, url);
                    mYhttptools
                            .setUploadSucsessListener(uploadSucsessListener);
                    mYhttptools.setIsshowBOX(false);
                    // If xiugai throws, the entity gets its old name back, the message is shown
                    // and the dialog stays open.
                    try {
                        mYhttptools.xiugai(f);
                    } catch (Exception e) {
                        e.printStackTrace();
                        f.setName(dfs);
                        Mytoast.show(gaoji_Activity.this, String.valueOf(e.getMessage()));
                        return;
                    }

                }
                // The dialog closes once the rename has been started, not when it finishes.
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
        showDialog.setView(xm);

    }

    /**
     * Asked before logging out when flagged projects exist. The negative button logs out without
     * uploading.
     */
    private void tishi_shangchuan() {
        final ShowView ShowView = new ShowView(this);
        tianjiachangyong_dialog_view dView;
        dView = new tianjiachangyong_dialog_view(this,
                getResources().getString(R.string.msg_sahngchaun) + "?", 5);
        dView.setanniu(getResources().getString(R.string.ui_queding_shangchuan), getResources().getString(R.string.ui_bushangchuan));
        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                tuichu();
            }

            // The positive button writes a backup and opens xuanze_Activity with type_xuanze 2.
            // Logout then happens in onActivityResult, and only when that screen returns
            // RESULT_OK.
            @Override
            public void queding() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                try {
                    new HuiFuFile_Util(gaoji_Activity.this).beifen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(gaoji_Activity.this, xuanze_Activity.class);
                intent.putExtra("type_xuanze", 2);
                startActivityIfNeeded(intent, 0x8888);

            }
        });
        ShowView.showDialog(dView);
    }

    /**
     * 0x8888 is the upload screen launched before logout; 0x8889 is the firmware file picker
     * started in showXuanze on API 30 and later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x8888) {

            if (resultCode == RESULT_OK) {
                tuichu();
            }
        } else if (requestCode == 0x8889) {
            // The picked URI is turned into a File with the helper that suits the platform level.
            // A null file does nothing, and any exception, including a null data intent, is
            // printed.
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    DebugLog.E_Z("uri" + uri.toString());
                    File f = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        f = File_Urltools.uriToFileApiQ(this, uri);
                    } else {
                        f = File_Urltools.uriToFile(uri, this);
                    }
                    if (f != null) {
                        showTishi(f.getAbsolutePath(), controllerManager.GetDefaultController());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public boolean isup(String last, String current) {
        // Identical strings return true before any parsing.
        if (last.equals(current)) {
            return true;
        }

        // Dots become dashes before splitting, so a dash already in the string also acts as a
        // separator.
        if (last.contains(".") && current.contains(".")) {
            last = last.replace(".", "-");
            current = current.replace(".", "-");

            String[] temps1 = last.split("-");
            String[] temps2 = current.split("-");


            int temp = 0;
            // The longer length drives the loop, so a missing segment on either side can be
            // detected.
            if (temps1.length >= temps2.length) {
                temp = temps1.length;
            } else {
                temp = temps2.length;
            }
            System.err.println(temps1.length + "==" + temps2.length + "=====" + temp);
            if (temp > 0) {
                boolean flag = false;
                for (int i = 0; i < temp; i++) {
                    if (i < temps2.length) {
                        if (i < temps1.length) {
                            if (Integer.parseInt(temps1[i]) > Integer.parseInt(temps2[i])) {
                                return true;
                            } else if (Integer.parseInt(temps1[i]) < Integer.parseInt(temps2[i])) {
                                return false;
                            }
                        }
                    } else {
                        // Indexes past the end of current mean last has extra segments; indexes
                        // past the end of last leave flag unchanged.
                        flag = true;
                    }

                }
                return flag;
            } else {
                return false;
            }
        } else {
            // Used when at least one side has no dot. Only the first character of a dotted side is
            // parsed: last "2.1" against current "2" gives 2 >= 2, true; last "3" against current
            // "2.5" gives 3 > 2, true. Two different undotted strings give false.
            boolean flag = false;
            if (last.contains(".")) {
                if (Integer.parseInt(last.substring(0, 1)) >= Integer.parseInt(current)) {
                    flag = true;
                }
            }

            if (current.contains(".")) {
                current = current.substring(0, 1);

                if (Integer.parseInt(last) > Integer.parseInt(current)) {
                    flag = true;
                }
            }
            return flag;
        }
    }

    /**
     * onClick and onRefresh have no behaviour; only onLoadMore is used from XListView's callbacks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        UpdataUI();
    }

    /**
     * A hidden unlock: three pull-ups each less than 3000 ms apart show the UIhuifuchuchang row.
     * Example: pulls at 0 s, 1 s and 2 s give num 1, 2 and 3, with toasts saying 2 and then 1
     * remain. A gap of 3 s or more resets num to 1.
     */
    private void UpdataUI() {
        // Once unlocked, further pulls are ignored; load-more is also switched off below.
        if (booshowHuifuChuchang) {
            return;
        }
        long t = System.currentTimeMillis();
        if (t - longtime >= 3 * 1000) {
            num = 1;
        } else {
            num++;
        }
        longtime = t;
        if (num >= 1) {
            // The list is rebuilt so the factory-reset rule in toSetAdapter now keeps that row.
            if (num >= 3) {//开启恢复出厂设置

                booshowHuifuChuchang = true;
                toSetAdapter();
                Toast.makeText(this, R.string.StrYIkaiqiHuifuChuchang, Toast.LENGTH_SHORT).show();
            } else {
                if (YuyanUtil.GetIsZhong(this)) {
                    // The remaining count is 3 - num, shown in Chinese or English depending on
                    // YuyanUtil.GetIsZhong.
                    Toast.makeText(this, "还有" + (3 - num) + "次开启恢复出厂功能", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "There are " + (3 - num) + " times to enable the factory recovery function.", Toast.LENGTH_SHORT).show();
                }

            }


        }
        // The load-more animation is ended on every pull; after the unlock the gesture is also
        // disabled.
        if (booshowHuifuChuchang) {
            refreshLayout.finishLoadmore(300, true);
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.finishLoadmore(400, true);
        }
    }

    /**
     * Row taps arrive with type 1; adapterClick passes type 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toClick(position, 1);
    }

    /**
     * Dispatches by the row's display name compared with resource strings, so a row whose text
     * toSetAdapter rewrote (exit becoming title_log_in) is matched by its new text. Several
     * branches test names that toSetAdapter never adds, and those branches are reached only if a
     * row carries that text.
     */
    private void toClick(int index, int type) {
        shezhi_entity ent = list.get(index);
        String name = ent.name;

        // Each branch below either opens a screen, shows a confirmation dialog, or changes a flag
        // in place.
        if (getResources().getString(R.string.tuisong).equals(name)) {
            startActivity(new Intent(this, shezhi_tuisong_Activity.class));

        } else if (getResources().getString(R.string.zhineng_changchuanwenjian)
                .equals(name)) {
            showDialogs(2);

        } else if (getResources().getString(R.string.zhineng_mubanbaoxun)

                .equals(name)) {

            Intent intent3 = new Intent(getBaseContext(),
                    Shezhi_Beifei_Activity.class);
            intent3.putExtra("baocun", "muban");

            startActivity(intent3);

        } else if (getResources().getString(R.string.zhineng_beifenwenjian)
                .equals(name)) {

            // Backup and restore both need the default controller to have a non-null address;
            // otherwise the str_search_controller toast is shown.
            if (controllerManager.GetDefaultController().getAddress() == null) {

                Mytoast.show(this, getResources().getString(R.string.str_search_controller));
                return;
            }

            Intent intent3 = new Intent(getBaseContext(),
                    Shezhi_Beifei_Activity.class);

            startActivity(intent3);

        } else if (getResources().getString(R.string.zhineng_huifuwenjian)
                .equals(name)) {

            if (controllerManager.GetDefaultController().getAddress() == null) {

                Mytoast.show(this, getResources().getString(R.string.str_search_controller));
                return;
            }

            Intent intent3 = new Intent(this,

                    Shezhi_Huifu_Activity.class);
            startActivity(intent3);

        } else if (getResources().getString(R.string.exit).equals(name)

                || getResources().getString(R.string.title_log_in).equals(name)) {
            // Under iszhikong this row is the log-in row and opens denglu_Activity; otherwise it
            // goes through the logout confirmation.
            if (iszhikong) {
                startActivity(new Intent(getBaseContext(), denglu_Activity.class));
                finish();
            } else {
                showDialogs(0);
            }
        } else if (getResources().getString(R.string.qiehuan_quyu).equals(name)) {
            qiehuan();
        } else if (getResources().getString(R.string.qiehuan_xiangmu).equals(
                name)) {
            qiehuan_xiangmu();
        } else if (getResources().getString(R.string.empty_configuration)
                .equals(name)) {
            showDialogs(1);
        } else if (getResources().getString(R.string.xiugai_quyu_name).equals(
                name)) {
            showedit();
        } else if (getResources().getString(R.string.UIShanchukongzhiquyu).equals(
                name)) {

            showShanchuHouseid();
        } else if (getResources().getString(R.string.cache).equals(name)) {
            startActivity(new Intent(this, bendihuancun2_Activity.class));
        } else if (getResources().getString(R.string.UI_gaoji_xiugaimima).equals(name)) {
            startActivity(new Intent(this, XiugaiMimaActivity.class));
        } else if (getResources().getString(R.string.title_firmware_versions)
                .equals(name)) {
            startActivity(new Intent(this, shezhi_gujian_Activity.class));
        } else if (getResources().getString(R.string.UI_gaoji_shezhishangdian)
                .equals(name)) {
            // UI_gaoji_shezhishangdian, StrZidongjianchafangjianpeizhi and UIzhihuimoduanShezhi
            // ignore a plain row tap (type 1) and react only when adapterClick passes type 0.
            if (type == 1) {
                return;
            }
            showDialogs(4);
        } else if (getResources().getString(R.string.UI_scn_chaxun_zhuangtai)
                .equals(name)) {
            startActivity(new Intent(this, SCNTuisongChaxunActivity.class));

        } else if (getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai)
                .equals(name)) {
            startActivity(new Intent(this, SCNChaxunFujinActivity.class));

        } else if (getResources().getString(R.string.UI_scn_chaxun_xinhao)
                .equals(name)) {
            startActivity(new Intent(this, SCNxinhaozhiliangActivity.class));

        } else if (getResources().getString(R.string.UI_scn_kaiqi_tuisong)
                .equals(name)) {
            showDialogs(5);

        } else if (getResources().getString(R.string.UIhuifuchuchang)
                .equals(name)) {
            startActivity(new Intent(this, HuifuChuchang_Activity.class));
        } else if (getResources().getString(R.string.StrTiaoshifuwuqidizhi)
                .equals(name)) {
            // StrTiaoshifuwuqidizhi and StrsetServer each hand the whole task to a
            // TiaoshiFuwuqiUtil method.
            TiaoshiFuwuqiUtil.setServerUrl(this);
        } else if (getResources().getString(R.string.StrsetServer)
                .equals(name)) {//内网地址

            TiaoshiFuwuqiUtil.setServerBendi(this);


        } else if (getResources().getString(R.string.UIanjianpeiwang)
                .equals(name)) {
            // The default controller's address is passed on only when it is not empty, not the
            // ui_null text, and exactly 8 characters long.
            Controller controller = new ControllerManager().GetDefaultController();

            Intent mIntent = new Intent(this, SmartConfigActivity.class);

            String addr = controller.getAddress();
            if (!getResources().getString(R.string.ui_null).equals(addr) && !StringTool.getIsNull(addr) && addr.length() == 8)
                mIntent.putExtra("addr", addr);
            startActivityIfNeeded(mIntent, 9);
        } else if ("PingTools".equals(name)) {
            startActivity(new Intent(this, PingToolActivity.class));
        } else if ("killswitch推送标志".equals(name)) {
            // Because name came from list.get(index), the check inside the loop matches on its
            // first pass and sets that row's switch. The flag is then stored as "1" or "0".
            killflag = !killflag;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(index).name.equals(name)) {
                    list.get(index).open = killflag;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            if (killflag) {
                ConfigManager.UpdataKillflag("1");
            } else {
                ConfigManager.UpdataKillflag("0");
            }
        } else if (getResources().getString(R.string.StrZidongjianchafangjianpeizhi).equalsIgnoreCase(name)) {
            if (type == 1) {
                return;
            }
            // Flips the stored preference, mirrors it into the row and writes it back.
            boolean isYunxu = !SharedPreferencesTool.getBoolean(this, "ZIDONGCHAXUNPEIZHIBANBEN", false);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(index).name.equals(name)) {
                    list.get(index).open = isYunxu;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            SharedPreferencesTool.putBoolean(this, "ZIDONGCHAXUNPEIZHIBANBEN", isYunxu);
        } else if (getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(name)) {

            // Enabling saves the flag first and sets the switch, shows progress and starts a
            // 15-second timer that posts 39321. It then asks YuanchengUtil.QuanxianKaiqi for
            // permission. Disabling clears the connection and posts 39318.
            boolean yuiadefflag = !ConfigManager.GetisYuanchengOnly();
            ConfigManager.SetYuancheng(yuiadefflag);
            ent.open = yuiadefflag;
            adapter.notifyDataSetChanged();
            if (yuiadefflag) {
                progressDialog = MYProgrssDialog
                        .createProgrssDialog(gaoji_Activity.this);
                progressDialog.shows(
                        progressDialog,
                        getResources().getString(
                                R.string.StrHuoquQuanxian), 0, 0);
                // The timer limits how long the progress dialog can stay open if no connection
                // result arrives.
                timer = new Timer();
                timer.schedule(new TimerTask()

                               {
                                   @Override
                                   public void run() {
                                       handler.sendEmptyMessage(39321);
                                   }
                               },
                        15 * 1000);
                YuanchengUtil.QuanxianKaiqi(this, new MySwitchListener() {

                    @Override
                    public void queding(Object o) {
                        int state = (int) o;
                        // State 0 continues to QidongYuancheng; any other state ends the flow
                        // through 39319 with the error hint.
                        if (state == 0) {
                            handler.sendEmptyMessage(39320);
                            QidongYuancheng();
                        } else {
                            handler.sendEmptyMessage(39319);
                        }

                    }

                    // A user cancel also posts 39319, but with arg1 = 1 so that no error hint is
                    // shown.
                    @Override
                    public void quxiao() {
                        Message message = Message.obtain();
                        message.what = 39319;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });
            } else {
                // The flag was already saved as false above; 39318 then rebuilds the title and the
                // list.
                YuanchengUtil.IOTClear();
                handler.sendEmptyMessage(39318);
            }

        } else if (getResources().getString(R.string.UIshezhiSCNgongneng).equalsIgnoreCase(name)) {
            startActivity(new Intent(this, FangjianSehzhiActivity.class));

        } else if (getResources().getString(R.string.UIshiyongWangguanTongxun).equals(name)) {
            Controller controller = controllerManager.GetDefaultController();
            if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
                Mytoast.show(this, getResources().getString(R.string.StrWeibangdingWangguan));
                return;
            }
            startActivity(new Intent(this, SousuoLianjieWangguanActivity.class));

        } else if (getResources().getString(R.string.UI_xinshouyindao).equals(name)) {
            // Resets every YindaoInit flag, then opens QiehuanNewActivity and closes this screen.
            YindaoInit.ResetAllflag(this);
            startActivity(new Intent(this, QiehuanNewActivity.class));
            finish();
        } else if (getResources().getString(R.string.UIzhihuimoduanShezhi).equals(name)) {
            if (type == 1) {
                return;
            }
            // The switch is flipped before the prompt; showTishiModuan either stores the new value
            // or flips it back.
            ent.open = !ent.open;
            adapter.notifyDataSetChanged();
            showTishiModuan(ent);
        } else if ("批处理".equals(name)) {
            pichuli();
        } else if (getResources().getString(R.string.UIGujianShengji).equals(name)) {
            showShengjiTishi();
        } else if ("配置管理器工具".equals(name)) {

            Intent intent4 = new Intent(this, LianyaChaxunLogActivity.class);
            startActivity(intent4);
        } else if ("RGB效果设置".equals(name)) {
            ShowDialog showDialog = new ShowDialog(this);
            RGBZhuangtaiSetView view = new RGBZhuangtaiSetView(this);
            showDialog.setView(view);
        } else if (getResources().getString(R.string.UIShebeiShengji).equals(name)) {
            huoquQuanxian(1);
        } else if (getResources().getString(R.string.UILanyaPeiwang).equals(name)) {
            startActivity(new Intent(this, LanyaPeiwangActivity.class));
        } else if (getResources().getString(R.string.UIPiliangShezhi).equals(name)) {

            Intent intent4 = new Intent(this, WurenXiangqingActivity.class);
            intent4.putExtra("FLAGDATA", 1);
            startActivity(intent4);

        } else if (getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance).equals(name)) {
            showStatusDetection(name);
        } else if (getResources().getString(R.string.UIChanghongDianshi).equals(name)) {
            changhongshangbao(name);

        } else if ("设备跳频".equals(name)) {
            startActivity(new Intent(this, TiaopinActivity.class));
        } else if (getResources().getString(R.string.UIPiliangZhinengSuoShezhi).equals(name)) {

            Intent intent4 = new Intent(this, WurenXiangqingActivity.class);
            intent4.putExtra("FLAGDATA", 6);
            startActivity(intent4);
        }

    }

    /**
     * Deleting a room is refused while the current configuration still has devices. isCunzaipeizhi
     * shows its own dialog in that case.
     */
    private void showShanchuHouseid() {
        if (isCunzaipeizhi()) {
            return;
        }
        // A fresh QieHuan_Util is used here rather than the shared field; when no current room
        // exists, nothing happens.
        QieHuan_Util q = new QieHuan_Util(this);

        fangjian e = q.GET_F();
        if (e == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(this);
        // The warning names the room, in Chinese or English depending on YuyanUtil.GetIsZhong.
        String message = "确定要删除“" + e.getName() + "”控制区域吗？删除后将无法恢复，请谨慎操作！";

        if (!YuyanUtil.GetIsZhong(this)) {
            message = "Are you sure you want to delete the control area" + e.getName() + "? After deletion, it cannot be restored. Please operate with caution! ";
        }

        tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(this, message, 6);

        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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
                quedingshanchuHouse(e);
            }
        });
        showDialog.setView(dView);

    }

    /**
     * Returns true when any channel exists or when a sensor other than a time sensor counts as a
     * device, and then also shows a dialog. With GetisJikong set, a sensor counts only if its
     * public data is empty or its public address differs from its own address. Otherwise any
     * sensor counts.
     */
    private boolean isCunzaipeizhi() {
        int temp = new ChannelManager().GetAllChannelsG().size();
        boolean bflag = false;
        if (temp > 0) {
            bflag = true;
        }
        if (!bflag) {
            List<Sensor> sensors = new SensorManager().GetNotContainTimeSensor();
            if (ConfigManager.GetisJikong()) {//集控存在默认的传感器，只有非默认的才算设备
                for (int i = 0; i < sensors.size(); i++) {
                    Sensor se = sensors.get(i);
                    if (StringTool.getIsNull(se.getPublicData()) || !se.getPublicAddr().equals(se.getAddress())) {
                        bflag = true;
                        break;
                    }
                }

            } else {
                if (sensors.size() > 0) {
                    bflag = true;
                }
            }
        }

        if (bflag) {
            final ShowDialog showDialog = new ShowDialog(this);

            String message = "对不起，当前配置中尚且存在设备，请删除后重试。";


            tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(this, message, 6);

            dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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

                    // Confirming this dialog goes back to shezhi_saomiao_Activity so that devices
                    // can be removed; bank_fanhui is called after startActivity.
                    startActivity(new Intent(gaoji_Activity.this, shezhi_saomiao_Activity.class));
                    if (shouyeActivity.activity != null) {
                        shouyeActivity.activity.setLopStatBar();
                    }
                    YtlAppliction.getInstance().bank_fanhui();

                }
            });
            showDialog.setView(dView);
        }
        return bflag;
    }

    private void quedingshanchuHouse(final fangjian e) {
        // A room with an empty house id or "0" is deleted locally only. Any other id is first
        // removed on the server, and the same local steps run in onHttpSuccess.
        if (StringTool.getIsNull(e.getHouseid()) || "0".equals(e.getHouseid())) {
            fangjianManager.delete_entity(e);
            // When other rooms remain, the default project's fangjianid is cleared.
            if (fangjianManager.select_all().size() > 0) {//删除时才去修改
                xiangmu m = xiangmuManager.select_ByDefault();
                m.setFangjianid("");
                xiangmuManager.UpdateXiangmu(m);
            }
            startActivity(new Intent(gaoji_Activity.this, QiehuanNewActivity.class));
            if (shouyeActivity.activity != null) {
                shouyeActivity.activity.setLopStatBar();
            }
            YtlAppliction.getInstance().bank_fanhui();
        } else {
            // The id is parsed with Integer.parseInt, so it must be a decimal integer.
            HouseHttpUtil.RemoveHouse(this, Integer.parseInt(e.getHouseid()), new HttpResponseListener() {
                @Override
                public void onHttpSuccess(Object o) {
                    DebugLog.E_Z("删除成功");
                    fangjianManager.delete_entity(e);
                    if (fangjianManager.select_all().size() > 0) {//删除时才去修改
                        xiangmu m = xiangmuManager.select_ByDefault();
                        m.setFangjianid("");
                        xiangmuManager.UpdateXiangmu(m);
                    }
                    startActivity(new Intent(gaoji_Activity.this, QiehuanNewActivity.class));
                    if (shouyeActivity.activity != null) {
                        shouyeActivity.activity.setLopStatBar();
                    }
                    YtlAppliction.getInstance().bank_fanhui();
                }
            });
        }

    }

    /**
     * The name argument is not used; the work is left to DianshiChanghongUtil.shangbao.
     */
    private void changhongshangbao(String name) {
        DianshiChanghongUtil dianshiChanghongUtil = new DianshiChanghongUtil();
        dianshiChanghongUtil.shangbao();
    }

    /**
     * Shows the name as the prompt, and on confirm opens WurenXiangqingActivity with FLAGDATA 4.
     */
    private void showStatusDetection(String name) {
        final ShowDialog showDialog = new ShowDialog(this);

        tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(this, name, 5);

        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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

                Intent intent4 = new Intent(gaoji_Activity.this, WurenXiangqingActivity.class);
                intent4.putExtra("FLAGDATA", 4);
                startActivity(intent4);

            }
        });
        showDialog.setView(dView);
    }

    /**
     * The two buttons lead to different upgrades: the positive one upgrades the bound gateway
     * through huoquQuanxian(0), and the negative one opens the batch upgrade screen instead of
     * only closing the dialog.
     */
    private void showShengjiTishi() {
        final ShowDialog showDialog = new ShowDialog(this);

        tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(gaoji_Activity.this,
                getResources().getString(R.string.UIGujianShengji), 5);
        if (YuyanUtil.GetIsZhong(this)) {
            dView.setanniu("升级当前网关", "批量升级");
        } else {
            dView.setanniu("To Upgrade the Gateway", "Batch Update");
        }
        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                Intent intent4 = new Intent(gaoji_Activity.this, PiliangGujianShengjiActivity.class);
                startActivity(intent4);

            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                huoquQuanxian(0);

            }
        });
        showDialog.setView(dView);

    }

    /**
     * First attempt: gong 0 and retry count 0.
     */
    private void QidongYuancheng() {
        QidongYuancheng(0, 0);
    }

    /**
     * Connects with YuanchengUtil.Qidong. When the callback reports flag 1 on the first attempt,
     * the IOT name and key are cleared and one retry with gong 2 is made. A second flag 1 ends the
     * flow through 39321.
     */
    private void QidongYuancheng(int gong, final int num) {
        YuanchengUtil.Qidong(this, gong, new IOTConnectListener() {
            @Override
            public void iotSubscribe(int msgid, String topic) {

            }

            @Override
            public void iotConnect(int flag) {
                DebugLog.E_Z(num + "---flag--" + flag);
                if (flag == 1) {

                    if (num < 1) {
                        YuanchengUtil.IOTClear();
                        ConfigManager.SetIOTName("");
                        ConfigManager.SetIOTKey("");
                        QidongYuancheng(2, num + 1);
                        // The timer is cancelled but not set to null, so the 15-second fallback no
                        // longer fires and the retry's own result must post 39321. The handler
                        // later cancels it again and sets it to null.
                        if (timer != null) {
                            timer.cancel();
                        }
                    } else {
                        handler.sendEmptyMessage(39321);
                    }

                } else {
                    // Any other flag ends with 39321 carrying a text, which the handler shows
                    // instead of the default StrDuankaiLianjie when Appstore.isIOT is false.
                    Message message2 = new Message();
                    message2.what = 39321;
                    message2.obj = "无效客户机标识";

                    //iot连接失败
                    handler.sendMessage(message2);
                }
            }
        });
    }

    /**
     * @param in 0 查询权限后升级固件，其他 打开网关状态页面
     */
    private void huoquQuanxian(int in) {
        // The permission query passes when the response text contains the character "2". Version
        // "6" then goes through epcGujianChaxun; other versions go straight to file choice.
        if (in == 0) {
            WeizhiUtil.PaichaGrants(this, true, new HttpResponseListener() {
                @Override
                public void onHttpSuccess(Object o) {
                    String res = (String) o;
                    boolean booquanxian = false;
                    if (res != null) {
                        if (res.contains("2")) {//有权限
                            booquanxian = true;
                            if ("6".equals(ConfigManager.GetAPPVersion())) {
                                epcGujianChaxun();
                            } else {
                                showXuanze();
                            }
                        }
                    }
                    // A null response, or one without "2", shows the UIgujianshengjiwuquanxian
                    // toast.
                    if (!booquanxian) {//无权限提示
                        Mytoast.show(gaoji_Activity.this, getResources().getString(R.string.UIgujianshengjiwuquanxian));
                    }


                }
            });
        } else {
            // Any value other than 0 opens XitongZhuangtaiWangguanActivity with FLAGDATA 10.
            Intent intent4 = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent4.putExtra("FLAGDATA", 10);
            startActivity(intent4);
        }


    }

    /**
     * Needs a bound gateway whose address is 8 characters. The picker view gets a one-element
     * channel list made from that address with type DENGTOU_WANGGUAN_0004.
     */
    private void epcGujianChaxun() {
        Controller controller = controllerManager.GetDefaultController();
        if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
            Mytoast.show(this, getResources().getString(R.string.str_binding_controller));
            return;
        }
        List<Channel> list = new ArrayList<>();
        Channel channel = new Channel();
        channel.setAddress(controller.getAddress());
        channel.setChannelType(ChannelType.DENGTOU_WANGGUAN_0004);
        list.add(channel);
        final ShowDialog showDialog = new ShowDialog(this);
        XuanzeGujianView bv = new XuanzeGujianView(this);

        bv.setGatewayShangbaoListener(new GatewayShangbaoListener() {
            @Override
            public void sendShangbao(int type, Object o) {
                // The view reports 0 to close, 1 to choose a local file through showXuanze, and 2
                // with a FirwareFileEntity to upgrade from that entity.
                switch (type) {
                    case 0://关闭
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        break;
                    case 1://ep
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        showXuanze();
                        break;
                    case 2://un_ep
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        FirwareFileEntity entity = (FirwareFileEntity) o;
                        if (entity != null) {
                            gujianShengji(null, entity);
                        }
                        break;
                }
            }
        });
        bv.setMCUflag(1);
        bv.setChannelList(list);
        showDialog.setView(bv);
    }

    /**
     * Upgrades the default gateway from either a local path (entityU null) or a ready
     * FirwareFileEntity. XipingTools.xipingSet(true) is set first and set back to false when the
     * upgrade callback arrives.
     */
    private void gujianShengji(String path, FirwareFileEntity entityU) {
        // isXiazaiFlag stays true only for the entity path; it decides whether the result is
        // reported afterwards.
        boolean isXiazaiFlag = true;
        XipingTools.xipingSet(true);
        FirwareFileEntity entity = entityU;
        if (entity == null) {
            isXiazaiFlag = false;
            entity = new FirwareFileEntity();
            byte[] filebytes = ReadXMLUtil.getBytesByFile(path);
            // A file whose name contains "enc" is decrypted. If decryption throws, the exception
            // is printed and no payload is kept.
            if (path.contains("enc")) {
                try {
                    filebytes = FileEncryptor.decrypt(filebytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    filebytes = null;
                }
            }
            entity.setFilebytes(filebytes);
        } else {
            // For a supplied entity, the file name rather than the path decides decryption, with
            // the same rule of clearing the bytes when decryption fails.
            if (entity.getFilename().contains("enc")) {
                try {
                    entity.setFilebytes(FileEncryptor.decrypt(entity.getFilebytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                    entity.setFilebytes(null);
                }
            }
        }
        FirwareFileEntity fileEntity = entity;
        GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(this);
        // Copied into final locals so the anonymous listeners below can capture them.
        boolean finalIsXiazaiFlag = isXiazaiFlag;
        // The gateway is queried first; only its reply starts gengXinGujian with the prepared
        // file.
        gatewayUDPUtil.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
            @Override
            public void gatewayXitongChaxun(Object obj) {
                try {
                    gatewayUDPUtil.gengXinGujian(fileEntity, new GujianShengjiListener() {
                        @Override
                        public void returnGujianShengji(Request2_4GEntity entity) {
                            // An upgrade from a supplied entity is reported on a background thread
                            // with operation type 2 and an EPC built from the gateway address.
                            if (finalIsXiazaiFlag) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        Controller con = controllerManager.GetDefaultController();
                                        FirwareEntity firwareEntity = fileEntity.getFirwareEntity();
                                        firwareEntity.setOperationType(2);
                                        firwareEntity.setEpc(ShepinBiaoqianUtil.getEPCStr(con.getAddress(), 4));
                                        ShepinBiaoqianUtil.Shangbao(firwareEntity);
                                    }
                                }).start();
                            }
                            XipingTools.xipingSet(false);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            }
        });
        // Starts the query whose callback, registered above, runs the upgrade.
        gatewayUDPUtil.chaxunWangguan(false);
    }

    /**
     * Needs an 8-character gateway address. From API 30 the system document picker is opened at
     * the Download folder for one octet-stream file, and the result arrives in onActivityResult
     * with 0x8889. Below API 30 the in-app XuanzeWenjianView is used after the storage permission
     * check.
     */
    private void showXuanze() {
        Controller controller = controllerManager.GetDefaultController();
        if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
            Mytoast.show(this, getResources().getString(R.string.str_binding_controller));
            return;
        }

        if (Build.VERSION.SDK_INT >= 30) {
            Uri uriFirst = Uri
                    .parse("content://com.android.externalstorage.documents/document/primary:Download");
            DebugLog.E_Z("==" + uriFirst.toString());
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uriFirst);
            startActivityForResult(intent, 0x8889);
        } else {
            // When the permission is missing, a request is started and this call stops here;
            // onRequestPermissionsResult calls showXuanze again.
            if (!initPermission()) {
                return;
            }
            final ShowDialog showDialog = new ShowDialog(this);
            XuanzeWenjianView bv = new XuanzeWenjianView(this);
            bv.setFlag(1);
            bv.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
            });
            // A chosen file closes the picker and leads to the confirmation in showTishi.
            bv.setXuanzeClickListener(new XuanzeClickListener() {
                @Override
                public boolean xuanzeClick(String path, int flag) {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    showTishi(path, controller);
                    return false;
                }
            });
            showDialog.setView(bv);
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission with request code 2 and returns false.
     */
    private boolean initPermission() {
        boolean bflag = true;
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 2);
            bflag = false;
        }
        return bflag;
    }

    /**
     * Re-enters showXuanze when the first result is granted, without checking the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showXuanze();
        }
    }

    /**
     * Confirms a firmware push to the given controller. The shown name is the last path segment
     * with ".bin" removed, passed through StringTool.decode, and then ".bin" added back:
     * "/x/Download/gw.bin" becomes decode("gw") + ".bin".
     */
    private void showTishi(final String path, final Controller controller) {
        final ShowDialog showDialog = new ShowDialog(this);
        String[] s = path.split("/");
        String name = path;
        if (s != null && s.length > 0) {
            name = s[s.length - 1];
        }
        try {
            name = StringTool.decode(name.replace(".bin", "")) + ".bin";
        } catch (Exception e) {
            // A decode failure is rethrown unchecked, so no dialog is shown for that file.
            throw new RuntimeException(e);
        }
        String text = "您确定向网关“" + controller.getAddress() + "”推送固件文件“" + name + "”吗?这个过程会有些长，请您耐心等待。";

        if (!YuyanUtil.GetIsZhong(this)) {
            text = "Are you sure to push the firmware file " + name + " to the gateway " + controller.getAddress() + "? This process will be a little long, please wait patiently.";
        }


        tianjiachangyong_dialog_view dView = new tianjiachangyong_dialog_view(this, text, 5);

        dView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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
                // Confirming upgrades from the path with no entity, so the file is read from disk
                // and no result report follows.
                gujianShengji(path, null);

            }
        });
        showDialog.setView(dView);
    }

    /**
     * adapterClick passes type 0, which is the only route through which the switch rows in toClick
     * react.
     */
    @Override
    public void adapterClick(int index) {
        toClick(index, 0);
    }

    private void pichuli() {
        ReadXMLUtil.sendtest(this);
    }


    /**
     * After the base refresh, the title bar background is reapplied.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
