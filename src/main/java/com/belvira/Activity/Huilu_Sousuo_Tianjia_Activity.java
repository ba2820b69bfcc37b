/*
 * Scans for devices through ControlBL, gives each result a unique name, and stores the entries the
 * user checks as channels or sensors of the chosen controller. Each result arrives at
 * searchedChannel and is filed into weiArray (not stored yet, pre-checked) or yiArray (already
 * stored). myRunnable ticks every 200 ms and posts handler messages that rebuild searchSource, the
 * list object the adapter is bound to, from those two lists, and it ends the search after a
 * stretch with no results. When the search ends, DuotongShuxin and then ChaxunRGB ask the devices
 * for their layout and split multi-channel and RGB entries. The title bar's add button builds
 * Channel objects in setting and persists them in savedata, or stores one sensor in smart-switch
 * mode. The istihuan, isHuifuchuchang and isChaxunShengchan extras turn the screen into a
 * single-pick list handled by tihuan.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnCallControllerListener;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnPairChannelListener;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.ShezhiWangguan_Activity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.HuifuChuchangTools;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.RGBchannelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.uixitongzhuangtai.view.ShengchanXinxiView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Huilu_Sousuo_Tianjia_Activity extends jichuActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSearchChannelListener, OnPairChannelListener, OnDownloadConfigListener, OnUploadConfigListener, AdapterView.OnItemClickListener, OnCallControllerListener, OnErrorListener, Upload.Go_ON, Shezhi_Sousuo_Tianjia_adapter.MYClickListener, Shezhi_Sousuo_Tianjia_adapter.TihuanHuiluListener {

    /**
     * Number of one-second timeout steps that myRunnable allows without a new search result before
     * it ends the search. The field is static, so the value 20 set by the search button stays in
     * force for later instances of this screen in the same process. The starting value 3 applies
     * only before any search has been started.
     */
    private static int MAX_COUNT = 3;
    /**
     * Static map from a channel address to a parameter string. initData replaces it with an empty
     * map, and savedata copies a matching value into the channel's param before the channel is
     * stored.
     */
    public static Map<String, String> DuotongdaoJianMap;
    /**
     * Address of the channel the pick is meant for, read from the intent. In istihuan mode the
     * search result with this address, compared ignoring case, stays listed but returns before it
     * gets the gonechecked flag.
     */
    private String channeladdr;
    private ShortCutManager shortCutManager;
    private AreaChannelItemManager areaChannelItemManager;
    private AreaManager areaManager;
    /**
     * Snapshot of the stored channels taken when a search starts. getNewChannelName reads it to
     * avoid duplicate names and also appends a placeholder channel with searchflag 1 for every
     * name it hands out, so names stay unique within one search.
     */
    private List<Channel> existChannels;
    /**
     * Stored sensors, taken at search start, that getNewSmartSwitchName checks so that a new
     * sensor name never repeats an existing one.
     */
    private List<Sensor> existSensors;
    private TextView setting_channel_TV, Tishi_TV;
    private ListView tianjia_saomiao_huiluLL;
    private LinearLayout zidongtinajia_kongzhiqi_LL, sousuo_quanxuan_LinearLayout;
    private TextView zidongtinajia_kongzhiqi_TV;
    private ImageView zidongtinajia_kongzhiqi_IV;
    private CheckBox tinajia_sousuo_checkBox;
    /**
     * The list the adapter is bound to. After initData it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the same object. After each rebuild it holds the
     * weiArray entries followed by the yiArray entries.
     */
    private List<Map<String, Object>> searchSource;
    /**
     * Entries whose state_title is str_did_add; mSearchedChannel marks them checked, so a plain
     * confirm adds them.
     */
    private List<Map<String, Object>> weiArray; // 未添加
    /**
     * Entries matched to a stored channel or sensor (state_title str_added); they start unchecked,
     * and in istihuan mode they get bootihuan false.
     */
    private List<Map<String, Object>> yiArray; // 已添加
    private ArrayList<shezhi_saomiao_entity> list;
    /**
     * Position in searchSource of the entry being renamed. onItemClick sets it; baocun and the
     * rename dialog's duplicate check read it, and the check skips this position.
     */
    private int updateIndex;
    private Button search_channel_TV;
    private ControlBL controlBL;
    /**
     * Set by searchIsComplete. When a search ends with nothing listed, message 2 shows the
     * over-time toast if this is true and the disconnected toast otherwise.
     */
    private boolean isno;
    /**
     * Sent back as the "entities" extra in the result intents built by tofinish and by message 4.
     */
    private ArrayList<shezhi_saomiao_entity> entities = new ArrayList<>();
    private TitleBarUI titleBarUI;
    private SensorManager sensorManager;
    private Shezhi_Sousuo_Tianjia_adapter adapter;
    private int channelNum;
    /**
     * Set in init; cleared when a download or upload finishes (messages 3, 4 and 5, and
     * uploadComplete).
     */
    private Boolean isAtThisUI = false;
    private MYProgrssDialog progressDialog;
    private XmlOrDatabaseOperator xmlOperator;
    private ControllerManager controllerManager;
    private Upload upload;
    /**
     * Controllers read from the database. kongzhiqizus holds their names in the same order, so an
     * item index in the controller drop-down also indexes this list in showtankuang.
     */
    private List<Controller> controllers;
    private String[] kongzhiqizus;
    /**
     * Controller used for searching, pairing and every new channel or sensor. init picks the
     * default controller, or else the first one, and the value stays 1 when there are no
     * controllers. The drop-down in showtankuang can change it.
     */
    int controllerId = 1;
    /**
     * Keeps myRunnable going. When false, its next tick resets the counters and posts message 2,
     * which ends the search or upload display. searchIsComplete and getgo clear it; the search
     * button, uploadFile and getstop set it.
     */
    private Boolean run = true;
    /**
     * True until the first accepted search result. That result is put into searchSource at once
     * and shown through message 0, instead of waiting up to a second for the next message 1
     * rebuild.
     */
    private Boolean isFirst = true;
    /**
     * True while a configuration upload runs. It makes myRunnable post progress updates (message
     * 8) instead of list rebuilds (message 1), and it makes message 2 show the upload message
     * instead of the search outcome.
     */
    private Boolean isup = false;
    /**
     * Runs myRunnable on the main thread; onDestroy removes its pending callbacks.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Gate for the title bar's add button outside smart-switch mode: setting and confirm run only
     * while this is 0. Message 1 and error reset it to 0.
     */
    private int clickNum = 0;
    /**
     * Channels built by setting from the checked entries. confirm, savedata, baocun, GetVer and
     * the pairing callbacks all work on this list.
     */
    private List<Channel> channels;
    /**
     * Counts 200 ms ticks of myRunnable; on every fifth tick it wraps back to 0 and one timeout
     * step is counted.
     */
    private int num = 0;
    private ChannelManager channelManager;
    /**
     * Channel type a pick in istihuan mode must match. Results of this type get bootihuan true,
     * and tihuan returns only such a result.
     */
    private int channeltype;
    /**
     * istihuan mode from the intent: one result can be picked and returned, and message 1 sorts
     * results with bootihuan true to the front.
     */
    private boolean istihuan = false;
    /**
     * Up to three names entered most recently, newest first, offered in the rename dialog; the
     * list is created on the first rename.
     */
    private List<huilu> zuijinhuilus;
    /**
     * Index into channels of the channel being paired; PairFailure and error advance it.
     */
    private int currentIndex;
    /**
     * Timeout and progress ticker that reposts itself every 200 ms. Every fifth tick, about once a
     * second, it raises Common.currentCount, which mSearchedChannel resets to 0 on each result. A
     * search therefore ends about MAX_COUNT seconds after the last result: with MAX_COUNT 20 that
     * is about 100 ticks. Ending clears Common.dynamicIP and posts message 2. The ending branches
     * do not repost, so another post is needed to restart the loop.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Stopped from outside by searchIsComplete or getgo: no repost, counters reset, and
            // message 2 finishes up.
            if (run == false) {

                Common.currentCount = 0;
                isup = false;
                handler.sendEmptyMessage(2);
            } else {
                // Timed out: the same clean-up as a stop, and Common.dynamicIP is also cleared.
                if (Common.currentCount >= MAX_COUNT) {

                    Common.dynamicIP = 0;
                    Common.currentCount = 0;
                    isup = false;
                    handler.sendEmptyMessage(2);
                } else {

                    // Reposted before the counting below, so the ticker keeps running along this
                    // branch.
                    timeoutHandler.postDelayed(myRunnable, 200);
                    num++;
                    // About once a second: one timeout step is counted and, unless an upload is
                    // running, the visible list is rebuilt (message 1).
                    if (num >= 5) {
                        Common.currentCount++;
                        if (isup == false) {
                            handler.sendEmptyMessage(1);
                        }
                        num = 0;
                    } else {
                        // On the other four ticks a running upload refreshes its progress bar
                        // (message 8).
                        if (isup) {
                            handler.sendEmptyMessage(8);
                        }
                    }

                }

            }
        }
    };
    /**
     * isHuifuchuchang mode from the intent. mSearchedChannel skips its type filters, so every
     * result is listed, and picking one runs huifuChuchang.
     */
    private boolean isHuifuchuchang = false;
    /**
     * isChaxunShengchan mode: picking a result opens ChaxunShengchan, and message 2 does not start
     * the multi-channel query.
     */
    private boolean isChaxunShengchan = false;
    /**
     * Smart-switch mode: only SMART_SWITCH results are listed, and the add button runs
     * tianjiaSmartSwitch instead of setting.
     */
    private boolean sousuoSmartSwitchflag = false;
    /**
     * Initial state given to most new channels in setting. onResume reloads it from shared
     * preferences, with the current value as the fallback.
     */
    private String shangDianZhuangTai = "FF";
    /**
     * Last SMART_SWITCH sensor added by tianjiaSmartSwitch; tofinish returns its address and
     * version.
     */
    private Sensor SmartSwitchSensor;
    /**
     * Set to 1 by the title bar's quick-return action and back to 0 by the back button and by any
     * key press.
     */
    private int iskuaisufanhui = 0;

    /**
     * Main-thread handler for the search and transfer flow. Codes: 8 upload progress, 0 first
     * result, 1 periodic rebuild, 2 search or upload ended, 3 download done, 4 upload done, 5
     * reset after a transfer, 6 show upload progress. Exceptions in any branch are printed and
     * swallowed, and the callback always returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // 上传进度
                if (msg.what == 8) {
                    // Progress comes from Common.progressnumm, which the upload side updates. The
                    // early return also skips the debug log, which would otherwise run on most
                    // ticks.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setprogress(Common.progressnumm);
                    }
                    return false;
                }
                DebugLog.E_Z("--msg.what---" + msg.what);
                try {
                    switch (msg.what) {
                        // Shows the first result added by mSearchedChannel; the select-all row
                        // stays hidden in the three single-pick modes.
                        case 0:
                            if (!istihuan && !isHuifuchuchang && !isChaxunShengchan) {
                                sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        // Periodic rebuild of searchSource from the two lists, not-yet-stored
                        // entries first; nothing changes while both lists are empty.
                        case 1:
                            clickNum = 0;
                            if (yiArray.size() > 0 || weiArray.size() > 0) {
                                if (!istihuan && !isHuifuchuchang && !isChaxunShengchan) {
                                    sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
                                }
                                searchSource.clear();
                                searchSource.addAll(weiArray);
                                searchSource.addAll(yiArray);
                                // Collections.sort is stable, so entries keep their arrival order
                                // within each group, and the comparator puts bootihuan true before
                                // false. The cast and unboxing need every entry to carry a
                                // bootihuan Boolean while istihuan is set.
                                if (istihuan && searchSource != null) {
                                    // 可替换的排在前面
                                    Collections.sort(searchSource, new Comparator<Map<String, Object>>() {
                                        @Override
                                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                                            boolean left = (Boolean) lhs.get("bootihuan");
                                            boolean right = (Boolean) rhs.get("bootihuan");
                                            if (left ^ right) {
                                                return right ? 1 : -1;
                                            }
                                            return 0;
                                        }
                                    });
                                }
                                adapter.notifyDataSetChanged();
                            }
                            tianjia_saomiao_huiluLL.setSelection(tianjia_saomiao_huiluLL.getBottom());
                            break;
                        // Search or upload has ended because myRunnable was stopped or timed out.
                        // The controller buffer is reset and the progress dialog closed before
                        // either outcome is shown.
                        case 2: {
                            controlBL.resetBuffer();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // Upload path. With no results listed, only the upload message is
                            // shown: success and time-out messages go to a toast, other messages
                            // go to the application's dialog, or to a toast when showDialog
                            // returns false. Appstore.ifFree is then set to true.
                            if (isup) {
                                if (yiArray.size() <= 0 && weiArray.size() <= 0) {
                                    if (!upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))
                                            && !upload.getMes().equals(getResources().getString(R.string.over_time))) {
                                        if (!YtlAppliction.getInstance().showDialog(upload.getMes())) {
                                            Mytoast.show(getBaseContext(), upload.getMes());
                                        }
                                    } else {
                                        Mytoast.show(getBaseContext(), upload.getMes());
                                    }
                                    Appstore.ifFree = true;
                                    break;
                                }
                                // With results listed after an upload, the list is rebuilt and
                                // each entry is numbered by its position under "num".
                                sousuo_quanxuan_LinearLayout.setVisibility(View.VISIBLE);
                                searchSource.clear();
                                searchSource.addAll(weiArray);
                                searchSource.addAll(yiArray);
                                for (int i = 0; i < searchSource.size(); i++) {
                                    searchSource.get(i).put("num", i);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            // Search path: the select-all box is ticked only when every entry is
                            // checked. An entry without a "checked" value throws, and the catch
                            // leaves the box unchanged.
                            try {
                                boolean isNotAll = false;
                                for (int i = 0; i < searchSource.size(); i++) {
                                    if (!(Boolean) searchSource.get(i).get("checked")) {
                                        isNotAll = true;
                                    }
                                }
                                if (!isNotAll) {
                                    tinajia_sousuo_checkBox.setChecked(true);
                                } else {
                                    tinajia_sousuo_checkBox.setChecked(false);
                                }
                            } catch (Exception e) {
                            }
                            // An empty list gets a toast only when no result passed the filters,
                            // that is, while isNOdialog is false.
                            if (searchSource.size() == 0 && !isNOdialog) {
                                if (isno) {
                                    Mytoast.show(getBaseContext(), getResources().getString(R.string.over_time));
                                } else {
                                    Mytoast.show(getBaseContext(), getResources().getString(R.string.duankai));
                                }
                            }
                            // Starts the follow-up queries: DuotongShuxin, which calls ChaxunRGB
                            // when it is done.
                            if (!isChaxunShengchan) {
                                DuotongShuxin();
                            }
                            break;
                        }
                        // Download finished (posted by downloadComplete): the screen closes, the
                        // configuration state is refreshed, and the scene, light and common views
                        // that exist reload their data.
                        case 3:
                            isup = false;
                            Common.currentCount = 0;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            Mytoast.show(Huilu_Sousuo_Tianjia_Activity.this, getResources().getString(R.string.str_configuration_download_succeed));
                            Appstore.isgengxin_saomiao = false;
                            isAtThisUI = false;
                            finish();
                            Appstore.xiazaipeizhi();
                            if (changjing_view.view != null) {
                                changjing_view.view.initData();
                            }
                            if (dengguang_view.view != null) {
                                dengguang_view.view.initData();
                            }
                            Appstore.isgengxin_shouye_dengguang = true;
                            if (changyong_view.view != null) {
                                changyong_view.view.initData();
                            }
                            break;
                        // Upload finished (posted by uploadComplete): the result intent is set,
                        // the screen closes, and each controller's status is written from the
                        // upload's success list.
                        case 4: {
                            Appstore.xiazaipeizhi();
                            isup = false;
                            Common.currentCount = 0;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("entities", entities);
                            mIntent.putExtras(mBundle);
                            setResult(RESULT_OK, mIntent);
                            finish();
                            if (dengguang_view.view != null) {
                                dengguang_view.view.initData();
                            }
                            Appstore.isgengxin_shouye_dengguang = true;
                            // 上传成功的控制器状态为 0，其余为 1
                            for (Controller controller : controllerManager.GetAllControllers()) {
                                boolean isSuccess = false;
                                // Addresses that commonTool.getIsNull flags are skipped; any other
                                // address must equal the controller address exactly, case
                                // included.
                                Iterator<String> iterator = upload.getsuccessList().iterator();
                                while (iterator.hasNext()) {
                                    String address = iterator.next();
                                    if (!commonTool.getIsNull(address) && address.equals(controller.getAddress())) {
                                        isSuccess = true;
                                        break;
                                    }
                                }
                                if (isSuccess) {
                                    controller.setStatus("0");
                                } else {
                                    controller.setStatus("1");
                                }
                                controllerManager.UpdateControllerstatus(controller);
                            }
                            Mytoast.show(Huilu_Sousuo_Tianjia_Activity.this, upload.getMes());
                            isAtThisUI = false;
                            // Stops the ticker so no further progress or timeout messages arrive
                            // after the upload.
                            timeoutHandler.removeCallbacks(myRunnable);
                            break;
                        }
                        // Clears the transfer state and closes the dialog without leaving the
                        // screen.
                        case 5:
                            isup = false;
                            Common.currentCount = 0;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            isAtThisUI = false;
                            break;
                        // Opens the upload progress dialog at step 1 and switches myRunnable to
                        // progress updates.
                        case 6:
                            progressDialog = MYProgrssDialog.createProgrssDialog(Huilu_Sousuo_Tianjia_Activity.this);
                            progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
                            isup = true;
                            Common.progressnumm = 1;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initData, because init creates controllerManager and picks
        // controllerId, and initData uses both to give the adapter its controller.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huilu_tianjia_sousuo);
        init();
        initData();
        click();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen, so a changed preference takes
        // effect at the next setting call.
        super.onResume();
        shangDianZhuangTai = SharedPreferencesTool.getString(this, "shangDianZhuangTai", shangDianZhuangTai);
    }

    @Override
    protected void onDestroy() {
        // Removes the ticker and all queued messages so that no handler branch touches views or
        // dialogs of a destroyed activity.
        timeoutHandler.removeCallbacks(myRunnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        // Binds the views, reads the mode extras, registers this activity for the ControlBL
        // callbacks, creates the data managers and picks the controller. initTitle runs first
        // because initent hides a title-bar button in the single-pick modes.
        initTitle();
        search_channel_TV = (Button) this.findViewById(R.id.search_channel_TV);
        setting_channel_TV = (TextView) findViewById(R.id.setting_channel_TV);
        zidongtinajia_kongzhiqi_IV = (ImageView) findViewById(R.id.zidongtinajia_kongzhiqi_IV);
        zidongtinajia_kongzhiqi_TV = (TextView) findViewById(R.id.zidongtinajia_kongzhiqi_TV);
        tinajia_sousuo_checkBox = (CheckBox) findViewById(R.id.tinajia_sousuo_checkBox);
        tianjia_saomiao_huiluLL = (ListView) findViewById(R.id.tianjia_saomiao_huiluLL);
        sousuo_quanxuan_LinearLayout = (LinearLayout) findViewById(R.id.sousuo_quanxuan_LinearLayout);
        zidongtinajia_kongzhiqi_LL = (LinearLayout) findViewById(R.id.zidongtinajia_kongzhiqi_LL);
        Tishi_TV = (TextView) findViewById(R.id.Tishi_TV);
        // Needs titleBarUI and Tishi_TV, which are both bound above.
        initent();

        tinajia_sousuo_checkBox.setChecked(true);
        isAtThisUI = true;
        updateIndex = 0;

        // ControlBL is a shared instance; registering here routes its search, pairing, download,
        // upload, controller-call and error callbacks to this screen.
        controlBL = ControlBL.getInstance(this);
        controlBL.setOnSearchChannelListener(this);
        controlBL.setOnPairChannelListener(this);
        controlBL.setOnDownloadConfigListener(this);
        controlBL.setOnUploadConfigListener(this);
        controlBL.setOnCallControllerListener(this);
        controlBL.setOnErrorListener(this);
        channels = new ArrayList<Channel>();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        shortCutManager = new ShortCutManager();
        areaChannelItemManager = new AreaChannelItemManager();
        areaManager = new AreaManager();
        controllerManager = new ControllerManager();
        controllers = controllerManager.GetAllControllers();
        // 下拉选择控制器
        kongzhiqizus = new String[controllers.size()];
        if (controllers != null && kongzhiqizus != null) {
            for (int i = 0; i < kongzhiqizus.length; i++) {
                kongzhiqizus[i] = controllers.get(i).getName();
            }
        }
        // The default controller wins and its name is shown on the label. Without a default, the
        // first controller is used and the label keeps its layout text. Example: controllers A
        // (not default) and B (default) give B's id.
        if (controllers != null && controllers.size() > 0) {
            boolean flag = true;
            for (Controller c : controllers) {
                if (c.getDefault()) {
                    controllerId = c.getControllerId();
                    zidongtinajia_kongzhiqi_TV.setText(c.getName());
                    flag = false;
                    break;
                }
            }
            if (flag) {
                controllerId = controllers.get(0).getControllerId();
            }

        }
        // Upload is a shared instance that gets the controller list; setGo_ON routes uploadFile,
        // closeProgress, getgo and getstop back to this screen.
        upload = Upload.getInstance(this, controllers);
        upload.setGo_ON(this);
        setting_channel_TV.setVisibility(View.GONE);
        sousuo_quanxuan_LinearLayout.setVisibility(View.GONE);
        // istihuan and isHuifuchuchang pick a single entry, so the select-all box is hidden.
        if (istihuan || isHuifuchuchang) {
            tinajia_sousuo_checkBox.setVisibility(View.GONE);
        }

    }

    private void initent() {
        // Reads the mode extras; every flag defaults to off, so a plain start is the normal add
        // flow.
        Intent intent = getIntent();
        //换路
        channeltype = intent.getIntExtra("channeltype", 0);
        istihuan = intent.getBooleanExtra("istihuan", false);
        channeladdr = intent.getStringExtra("channeladdr");
        isHuifuchuchang = intent.getBooleanExtra("isHuifuchuchang", false);
        isChaxunShengchan = intent.getBooleanExtra("isChaxunShengchan", false);
        sousuoSmartSwitchflag = intent.getBooleanExtra("sousuoSmartSwitchflag", false);
        // The single-pick modes hide the add button.
        if (istihuan || isHuifuchuchang || isChaxunShengchan) {
            titleBarUI.setRightTextViewVisibility(false);
        }
        // Smart-switch mode swaps the hint text and hides the two other hints.
        if (sousuoSmartSwitchflag) {
            Tishi_TV.setText(R.string.UISmartShangdianTishi);
            this.findViewById(R.id.Tishi2_TV).setVisibility(View.GONE);
            this.findViewById(R.id.Tishi3_TV).setVisibility(View.GONE);
        } else {
            Tishi_TV.setText(R.string.UIHuiludianTishi);
        }

    }

    private void click() {
        search_channel_TV.setOnClickListener(this);
        setting_channel_TV.setOnClickListener(this);
        zidongtinajia_kongzhiqi_LL.setOnClickListener(this);
        tinajia_sousuo_checkBox.setOnClickListener(this);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) this.findViewById(R.id.huilu_tianjiasousuo_TBUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.zidongtianjia_zhixingqi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRightTextcolor(getResources().getString(R.string.title_left_add), getResources().getColor(R.color.baise));
        // The quick-return action marks iskuaisufanhui and lets the title bar handle the return.
        titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {
            @Override
            public void kuaisufanhui() {
                iskuaisufanhui = 1;
                titleBarUI.MYkuaisufanhui();
            }
        });
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                iskuaisufanhui = 0;
                finish();
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                // Add action. Smart-switch mode stores one sensor; otherwise the checked entries
                // are built into channels and saved, but only while clickNum is 0.
                if (sousuoSmartSwitchflag) {
                    tianjiaSmartSwitch();
                } else {
                    if (clickNum == 0) {
                        channels = setting();
                        confirm();
                    }
                }
            }
        });
    }

    private void tianjiaSmartSwitch() {
        // Stores at most one checked, new SMART_SWITCH result as a sensor and closes the screen.
        // Checked entries whose address already has a sensor are ignored. When more than one new
        // sensor would result, a toast is shown, every checked entry after the first in list order
        // is unchecked, and nothing is stored, so the user can confirm again.
        List<Sensor> sensors = new ArrayList<>();
        Sensor sensor;
        int MaxId;

        // Upper limit of new sensors per confirmation.
        int shangxian = 1;
        for (int i = 0; i < searchSource.size(); i++) {
            Map<String, Object> cMap = searchSource.get(i);
            if (Boolean.valueOf(cMap.get("checked").toString())) {
                if (!sensorManager.SensorIsExist(cMap.get("address").toString())) {
                    sensor = new Sensor();
                    sensor.setName(cMap.get("name").toString());
                    sensor.setAddress(cMap.get("address").toString());
                    sensor.setType(Integer.parseInt(cMap.get("type").toString()));
                    sensor.setVersion(cMap.get("version").toString());
                    if (cMap.containsKey("isZengqiang")) {
                        sensor.isZengqiang = (Boolean) cMap.get("isZengqiang");
                    }
                    sensors.add(sensor);
                }
            }

        }
        // Example: three checked new switches give sensors.size() 3, which is above 1, so the
        // second and third are unchecked and the method returns.
        if (sensors.size() > shangxian) {
            showToast(getResources().getString(R.string.StrtainjiaSmartshangxian));

            int num = 0;
            for (int i = 0; i < searchSource.size(); i++) {
                Map<String, Object> cMap = searchSource.get(i);
                if (Boolean.valueOf(cMap.get("checked").toString())) {
                    if (num == 0) {
                        num = 1;
                    } else {
                        cMap.put("checked", false);
                    }

                }
            }
            adapter.notifyDataSetChanged();
            return;
        }
        boolean iszengqiang = false;
        // New ids follow the current maximum: with GetMaxId 7, the single sensor gets id 8.
        MaxId = sensorManager.GetMaxId();
        for (int i = 0; i < sensors.size(); i++) {
            sensor = sensors.get(i);
            sensor.setSensorId(MaxId + i + 1);
            sensor.setControllerId(controllerId);
            sensorManager.AddSensor(sensor);

            // Only SMART_SWITCH types set SmartSwitchSensor and the isZengqiang flag that tofinish
            // returns.
            if (sensor.getType() == SensorType.SMART_SWITCH) {
                this.SmartSwitchSensor = sensor;
                if (sensor.isZengqiang) {
                    iszengqiang = true;
                }
                ControlModelUtil.XiugaiSmart(this, sensor.getAddress());
            }
        }
        // Same bookkeeping as savedata: the saved version is bumped, the gateway refreshed, new
        // entries flagged "T" and the scan list marked for refresh. This also runs when no sensor
        // was added.
        UP_version.UP_version_save(this);
        UP_version.UP_Gateway(this);
        ConfigManager.UpdateXinzengHuiluFlag("T");
        Appstore.isgengxin_saomiao = true;
        tofinish(iszengqiang);

    }

    @Override
    protected void initData() {
        // Creates the lists and binds the adapter to searchSource, which then stays the same
        // object for the life of the screen. The adapter reports row checks, mode buttons and
        // single-pick actions back to this activity.
        DuotongdaoJianMap = new HashMap<>();
        list = new ArrayList<shezhi_saomiao_entity>();
        searchSource = new ArrayList<Map<String, Object>>();
        weiArray = new ArrayList<Map<String, Object>>();
        yiArray = new ArrayList<Map<String, Object>>();
        adapter = new Shezhi_Sousuo_Tianjia_adapter(this, searchSource);
        adapter.setMYClickListener(this);
        adapter.setTihuanHuiluListener(this);

        adapter.setMclicklistener(this);
        // The adapter gets the controller picked in init; showtankuang updates it when the
        // drop-down changes.
        adapter.setController(controllerManager.GetController(controllerId));
        tianjia_saomiao_huiluLL.setAdapter(adapter);
        tianjia_saomiao_huiluLL.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_channel_TV:
                // A search starts only when Bluetoothtools.BluetoothType is 1 or remote mode is
                // on; otherwise a dialog with StrPeizhiguanliqiDuankai is shown.
                if (Bluetoothtools.BluetoothType == 1 || ConfigManager.GetisYuancheng()) {
                    Tishi_TV.setVisibility(View.GONE);
                    findViewById(R.id.shuoming_LL).setVisibility(View.GONE);
                    // Allows about 20 seconds without a new result before the search ends; see
                    // myRunnable.
                    MAX_COUNT = 20;
                    upload.clear();
                    run = true;
                    isFirst = true;
                    sousuo_quanxuan_LinearLayout.setVisibility(View.GONE);
                    isNOdialog = false;
                    progressDialog = MYProgrssDialog.createProgrssDialog(this);
                    progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search), 0, 0);

                    searchSource.clear();
                    weiArray.clear();
                    yiArray.clear();
                    adapter.notifyDataSetChanged();
                    // Fresh snapshots for naming; getNewChannelName appends placeholders to
                    // existChannels as this search proceeds.
                    existChannels = channelManager.GetAllChannelsG();
                    existSensors = sensorManager.GetNotContainTimeSensor();
                    channelNum = 0;
                    Common.currentCount = 0;
                    // The ticker starts before the request, so the timeout counts from now;
                    // Common.currentCount was reset just above.
                    timeoutHandler.post(myRunnable);
                    controlBL.setOnSearchChannelListener(this);
                    controlBL.searchChannelByJson(controllerId, 32);
                } else {
                    YtlAppliction.getInstance().showDialog2(getString(R.string.StrPeizhiguanliqiDuankai), 0);
                }
                break;
            case R.id.zidongtinajia_kongzhiqi_LL:
                showtankuang(kongzhiqizus, zidongtinajia_kongzhiqi_TV, zidongtinajia_kongzhiqi_IV);
                break;
            case R.id.tinajia_sousuo_checkBox:
                // Applies the select-all box's new state to every entry.
                boolean flag = tinajia_sousuo_checkBox.isChecked();
                for (int i = 0; i < searchSource.size(); i++) {
                    searchSource.get(i).put("checked", flag);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.genggaiMoshiTV:
                // The mode button's tag carries the position of its row.
                XuanzeMoshi((Integer) v.getTag());
                break;
        }
    }

    private void XuanzeMoshi(final int position) {
        // Opens a two-option dialog for an RGB entry's mode and applies the choice through
        // setRGBMoshi. The target row is the entry whose address is this entry's address with its
        // first character replaced by "2", or row 0 when there is no such entry.
        Map<String, Object> map = searchSource.get(position);
        final Channel channel = new Channel();
        channel.setName(map.get("name").toString());
        channel.setAddress(map.get("address").toString());
        channel.setChannelType(Integer.parseInt(map.get("type").toString()));

        // Example: "1A2B3C4D" gives "2A2B3C4D", the address ChaxunRGB uses for the companion
        // entry.
        String address = "2" + channel.getAddress().substring(1);
        final int finalMposition;
        // Which option starts selected: the first one (Version 1), unless the companion row exists
        // and the clicked entry's own type is DIMMER_LIGHT.
        boolean orangeClick = true;
        boolean found = false;
        int i = 0;
        for (; i < searchSource.size(); i++) {
            String address2 = searchSource.get(i).get("address").toString();
            if (address.equalsIgnoreCase(address2)) {
                if (Integer.parseInt(map.get("type").toString()) == ChannelType.DIMMER_LIGHT) {
                    orangeClick = false;
                } else {
                    orangeClick = true;
                }
                found = true;
                break;
            }
        }
        if (!found) {
            i = 0;
        }
        finalMposition = i;
        List<exitm> list = new ArrayList<>();
        exitm m = new exitm();
        m.name = "RGB灯带+调色调光";
        m.Version = 1;
        m.isclick = orangeClick;
        list.add(m);
        m = new exitm();
        m.name = "RGB灯带+调光";
        m.Version = 0;
        m.isclick = !orangeClick;
        list.add(m);


        final ShowDialog showDialog = new ShowDialog(this);
        Showlist showlist = new Showlist(this);
        showlist.setList(list);
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object m) {
                exitm clickm = (exitm) m;
                // The chosen option's Version becomes RGBMoshiFlag, which setRGBMoshi reads when
                // the device answers.
                channel.RGBMoshiFlag = clickm.Version;
                channel.RGBCodeFlag = 1;
                setRGBMoshi(channel, finalMposition);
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
        showDialog.setView(showlist);
    }

    //添加通道
    private List<Channel> setting() {
        // Builds Channel objects from the checked entries of searchSource in list order, without
        // saving them. New channels get ids counting up from the stored maximum, netid "23" and
        // the controller picked in the drop-down. Example: GetMaxId 10 and two new single entries
        // give ids 11 and 12; a new DOUBLE_PIPE_SIMPLE_LIGHT entry takes two ids, with addresses
        // ending "01" and "02".
        int MaxId = channelManager.GetMaxId();
        Channel channel;
        List<Channel> Channels = new ArrayList<Channel>();
        Map<String, Object> cMap;
        for (int i = 0; i < searchSource.size(); i++) {
            cMap = searchSource.get(i);
            if (Boolean.valueOf(cMap.get("checked").toString())) {
                // A checked entry that is already stored (for DOUBLE_PIPE_SIMPLE_LIGHT, either of
                // its "01" or "02" addresses) ends the build: the channels collected so far are
                // returned and the later entries are left out.
                if (Integer.parseInt(cMap.get("type").toString()) == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {
                    if (channelManager.ChannelIsExist(cMap.get("address").toString() + "01")
                            || channelManager.ChannelIsExist(cMap.get("address").toString() + "02")) {
                        return Channels;
                    }

                } else {
                    if (channelManager.ChannelIsExist(cMap.get("address").toString())) {
                        return Channels;
                    }

                }
                // isWangguanType entries already marked str_added are skipped.
                if (ChannelType.isWangguanType(Integer.parseInt(cMap.get("type").toString()))) {
                    if (getResources().getString(R.string.str_added).equals(cMap.get("state_title"))) {

                        continue;
                    }

                }

                //如果洪外开关属于其中的一个
                if (isHongwaiKaiguan(Integer.parseInt(cMap.get("type").toString()))) {
                    // The isHongwaiKaiguan types get an entry only when no sensor with that
                    // address exists. savedata then stores them as sensors.
                    if (!sensorManager.SensorIsExist(cMap.get("address").toString())) {
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate("00");

                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);
                    }

                } else if (Integer.parseInt(cMap.get("type").toString()) == ChannelType.SIMPLE_LIGHT
                        || Integer
                        .parseInt(cMap.get("type").toString()) == ChannelType.SIMPLE_LIGHT_NEW) {
                    // A pair state starting with "01" and a stored channel at this address reuse
                    // that channel under the new name; otherwise a new channel is built. Both
                    // SIMPLE_LIGHT variants are stored as SIMPLE_LIGHT.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address")
                                .toString())) {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString());
                            channel.setName(cMap.get("name").toString());
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);

                            channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        }
                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);

                        channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);
                    }
                } else if (ChannelType.isChuangLian(Integer.parseInt(cMap
                        .get("type").toString()))) {
                    // isChuangLian types keep their reported type and start with initial state
                    // "00" instead of shangDianZhuangTai.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address")
                                .toString())) {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString());
                            channel.setName(cMap.get("name").toString());
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate("00");

                            channel.setChannelType(Integer.parseInt(cMap
                                    .get("type").toString()));
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        }
                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate("00");

                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);
                    }
                } else if (ChannelType.isTiaoguang(Integer.parseInt(cMap
                        .get("type").toString()))) {
                    //current channel is dimmer
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address")
                                .toString())) {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString());
                            channel.setName(cMap.get("name").toString());
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setChannelType(ChannelType.DIMMER_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        }
                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }

                } else if (Integer.parseInt(cMap.get("type").toString()) == ChannelType.COLOR_TEMPERATURE) {
                    // Same pattern as the branch above, storing COLOR_TEMPERATURE on the "01"
                    // path.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address").toString())) {
                            channel = channelManager.GetChannel(cMap.get("address").toString());
                            channel.setName(cMap.get("name").toString());
                            channel.version = cMap.get("version").toString();
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setChannelType(ChannelType.COLOR_TEMPERATURE);
                            channel.setControllerId(controllerId);
                            channel.version = cMap.get("version").toString();
                            Channels.add(channel);
                        }
                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }

                } else if (Integer
                        .parseInt(cMap.get("type").toString()) == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {
                    // Two channels per device: address + "01" at position 1 and address + "02" at
                    // position 2, named with the channel-one and channel-two suffixes.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "01")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道一");
                            channel.setAddress(cMap.get("address").toString() + "01");
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setPosition(1);
                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "01");
                            // A stored channel keeps its own suffix after the first "-" when that
                            // suffix is longer than one character. Example: stored "Hall-Lamp" and
                            // the new name "Porch" give "Porch-Lamp".
                            String[] n = channel.getName().split("-");
                            if (n != null && n.length > 1 && n[1] != null
                                    && n[1].length() > 1) {
                                channel.setName(cMap.get("name").toString() + "-" + n[1]);
                            } else {
                                channel.setName(cMap.get("name").toString() + "-通道一");
                            }
                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channel.setPosition(1);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道一");
                        channel.setAddress(cMap.get("address").toString() + "01");
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setPosition(1);
                        channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "02")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道二");
                            channel.setAddress(cMap.get("address").toString() + "02");
                            channel.setNetid("23");
                            channel.setPosition(2);
                            // The second channel on this path starts at "00", while the first uses
                            // shangDianZhuangTai.
                            channel.setInitialstate("00");

                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "02");
                            String[] n = channel.getName().split("-");
                            if (n != null && n.length > 1 && n[1] != null
                                    && n[1].length() > 1) {
                                channel.setName(cMap.get("name").toString() + "-" + n[1]);
                            } else {
                                channel.setName(cMap.get("name").toString() + "-通道二");
                            }
                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channel.setPosition(2);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道二");
                        channel.setAddress(cMap.get("address").toString() + "02");
                        channel.setNetid("23");
                        channel.setPosition(2);
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }

                } else if (Integer.parseInt(cMap.get("type").toString()) == ChannelType.AC) {
                    // AC entries also split into "01" and "02" channels, both stored as
                    // SIMPLE_LIGHT.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "01")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道一");
                            channel.setAddress(cMap.get("address").toString() + "01");
                            channel.setNetid("23");
                            channel.setPosition(1);
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                            channel.setControllerId(controllerId);
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "01");
                            channel.setName(cMap.get("name").toString() + "-通道一");
                            channel.setPosition(1);
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道一");
                        channel.setAddress(cMap.get("address").toString() + "01");
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setPosition(1);
                        channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "02")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道二");
                            channel.setAddress(cMap.get("address").toString() + "02");
                            channel.setNetid("23");
                            channel.setInitialstate("00");

                            // The initial state that takes effect here is shangDianZhuangTai.
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setPosition(2);
                            channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "02");
                            channel.setName(cMap.get("name").toString() + "-通道二");
                            channel.setPosition(2);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道二");
                        channel.setAddress(cMap.get("address").toString() + "02");
                        channel.setNetid("23");
                        channel.setInitialstate("00");

                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setPosition(2);
                        channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }

                } else if (Integer.parseInt(cMap.get("type").toString()) == 8194) {
                    // Type 8194 entries split into two DIMMER_LIGHT channels ending "01" and "02";
                    // savedata also turns any remaining 8194 channel into DIMMER_LIGHT.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "01")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道一");
                            channel.setAddress(cMap.get("address").toString() + "01");
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setPosition(1);
                            channel.setChannelType(ChannelType.DIMMER_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "01");
                            channel.setName(cMap.get("name").toString() + "-通道一");
                            channel.setPosition(1);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道一");
                        channel.setAddress(cMap.get("address").toString() + "01");
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setPosition(1);
                        channel.setChannelType(ChannelType.DIMMER_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (!channelManager.ChannelIsExist(cMap.get("address")
                                .toString()
                                + "02")) {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString() + "-通道二");
                            channel.setAddress(cMap.get("address").toString() + "02");
                            channel.setNetid("23");
                            channel.setInitialstate("00");

                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setPosition(2);
                            channel.setChannelType(ChannelType.DIMMER_LIGHT);
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString()
                                    + "02");
                            channel.setName(cMap.get("name").toString() + "-通道二");
                            channel.setPosition(2);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);

                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString() + "-通道二");
                        channel.setAddress(cMap.get("address").toString() + "02");
                        channel.setNetid("23");
                        channel.setInitialstate("00");

                        channel.setPosition(2);
                        channel.setChannelType(ChannelType.DIMMER_LIGHT);
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);

                    }

                } else if (Integer.parseInt(cMap.get("type").toString()) == ChannelType.CHAZUO_ZHIXINGQI
                        || Integer.parseInt(cMap.get("type").toString()) == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
                    // CHAZUO_ZHIXINGQI and DENGTOU_OR_DENGZUO_ZHIXINGQI entries stay single
                    // channels with their reported type.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address")
                                .toString())) {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString());
                            channel.setName(cMap.get("name").toString());
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setChannelType(Integer.parseInt(cMap
                                    .get("type").toString()));
                            channel.setControllerId(controllerId);
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        channel.setControllerId(controllerId);
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);
                    }

                } else {

                    // All other types keep their reported type. For DENGTOU_OR_HONGWAI_ZHUANGFA
                    // and DENGTOU_OR_HONGWAI_JICHENG_MAKU the entry's "status" becomes the
                    // description. For TONGDAO_12, TONGDAO_TIAOGUANG and isSeGuangDuolu types, the
                    // parent "baseaddress" recorded by DuotongShuxin goes into spare.
                    if (String.valueOf(cMap.get("state")).startsWith("01")) {
                        if (channelManager.ChannelIsExist(cMap.get("address")
                                .toString())) {
                            channel = channelManager.GetChannel(cMap.get("address")
                                    .toString());
                            channel.setName(cMap.get("name").toString());
                            Channels.add(channel);
                        } else {
                            MaxId++;
                            channel = new Channel();
                            channel.setChannelId(MaxId);
                            channel.setName(cMap.get("name").toString());
                            channel.setAddress(cMap.get("address").toString());
                            channel.setNetid("23");
                            channel.setInitialstate(shangDianZhuangTai);
                            channel.setChannelType(Integer.parseInt(cMap
                                    .get("type").toString()));
                            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                                if (cMap.get("status") != null) {
                                    channel.setDescription(cMap.get("status").toString());
                                }
                            }
                            channel.setControllerId(controllerId);
                            if (channel.getChannelType() == ChannelType.TONGDAO_12 || channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))) {
                                if (cMap.get("baseaddress") != null && !StringTool.getIsNull(cMap.get("baseaddress").toString())) {
                                    channel.setSpare(cMap.get("baseaddress").toString());
                                }
                            }
                            channel.version = cMap
                                    .get("version").toString();
                            Channels.add(channel);
                        }

                    } else {
                        MaxId++;
                        channel = new Channel();
                        channel.setChannelId(MaxId);
                        channel.setName(cMap.get("name").toString());
                        channel.setAddress(cMap.get("address").toString());
                        channel.setNetid("23");
                        channel.setChannelType(Integer.parseInt(cMap
                                .get("type").toString()));
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                            if (cMap.get("status") != null) {
                                channel.setDescription(cMap.get("status").toString());
                            }
                        }
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setControllerId(controllerId);
                        if (channel.getChannelType() == ChannelType.TONGDAO_12 || channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))) {
                            if (cMap.get("baseaddress") != null && !StringTool.getIsNull(cMap.get("baseaddress").toString())) {
                                channel.setSpare(cMap.get("baseaddress").toString());
                            }
                        }
                        channel.version = cMap
                                .get("version").toString();
                        Channels.add(channel);
                    }
                }
            }


        }

        // The version read during the search is copied into the persisted version field wherever
        // one was reported.
        for (Channel c : Channels) {
            if (!StringTool.getIsNull(c.version)) {
                c.setVersion(c.version);
            }
        }

        return Channels;

    }

    @Override
    public void success(String str) {

        // OnCallControllerListener callback: shows the call-out-succeeded toast.
        Toast.makeText(this, this.getResources().getString(R.string.str_call_out_succeed), Toast.LENGTH_SHORT).show();

    }

    // 全部选中或全部取消
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets every entry's checked flag to the new state, the same effect as a click on the
        // select-all box.
        for (int i = 0; i < searchSource.size(); i++) {
            searchSource.get(i).put("checked", isChecked);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void searchedChannel(Channel cc) {
        // Entry point for each search result from ControlBL; an address already in weiArray or
        // yiArray is dropped.
        if (isExists(cc.getAddress())) {
            return;
        }
        mSearchedChannel(cc);


        // FENGJIDUOGONGNENG and isGaizaoBeiguang results also get a second entry with the same
        // address, typed TONGDAO_12 and keeping the original type as def type. It bypasses
        // isExists. When the first entry left a placeholder, getNewChannelName names the second
        // after it with "多路" appended.
        if (cc.getChannelType() == ChannelType.FENGJIDUOGONGNENG
                || SensorType.isGaizaoBeiguang(
                cc.getChannelType())) {
            Channel c = new Channel();
            c.setChannel(cc);
            c.setChannelType(ChannelType.TONGDAO_12);
            c.setChannelDefType(cc.getChannelType());
            c.version = cc.version;
            c.setRssiStr(cc.getRssiStr());
            mSearchedChannel(c);

        }

    }

    /**
     * Filters one result, names it and files it into weiArray or yiArray. The visible list picks
     * it up at the next message 1 rebuild, except for the very first result, which is added at
     * once. Resetting Common.currentCount keeps myRunnable's timeout from expiring while results
     * keep arriving.
     */
    private void mSearchedChannel(Channel value) {
        try {
            Channel channel = value;
            Common.currentCount = 0;
            if (!isHuifuchuchang) {
                if (sousuoSmartSwitchflag) {
                    boolean isZengqiang = false;
                    if (4 == channel.getChannelType() && !StringTool.getIsNull(channel.version)) {
                        isZengqiang = DuibiVerUtil.isup(channel.version, "3.5.0.0");
                        if (isZengqiang) {
                            channel.setChannelType(SensorType.SMART_SWITCH);
                            channel.Del = 9;
                        }
                    }
                    if (SensorType.SMART_SWITCH != channel.getChannelType() && !isZengqiang) {
                        return;
                    }
                } else {
                    // Outside smart switch mode, only channel types, the isHongwaiKaiguan types
                    // and type 4 are listed. In isHuifuchuchang mode the filters above are skipped
                    // and every result is listed.
                    if (!ChannelType.isChannelType(channel.getChannelType()) &&
                            !isHongwaiKaiguan(channel.getChannelType()) && 4 != channel.getChannelType()) {

                        return;
                    }
                }

            }


            // Records that at least one result passed the filters, which suppresses the
            // empty-result toast in message 2.
            isNOdialog = true;

            // setting, DuotongShuxin and ChaxunRGB call toString on address, type, name, version
            // and rssi, and read state, checked and state_title from these maps.
            Map<String, Object> cMap = new HashMap<String, Object>();
            cMap.put("address", channel.getAddress());
            cMap.put("type", channel.getChannelType());
            cMap.put("state", channel.getPairState());
            cMap.put("forward", channel.getForward());

            String rssi1 = channel.getRssiStr();

            cMap.put("rssi", rssi1);
            cMap.put("Ext_dev_flag", channel.getExt_dev_flag());

            cMap.put("channel_state", true);
            cMap.put("checked", false);
            //设置版本号
            cMap.put("version", channel.version);
            //status
            cMap.put("status", channel.getDescription());
            String[] n;
            // SMART_SWITCH and isHongwaiKaiguan results are named against sensors; all others are
            // named against channels, which also reserves the name.
            if (SensorType.SMART_SWITCH == channel.getChannelType()) {
                n = getNewSmartSwitchName(channel, 0);
                DebugLog.E_Z("channel.Del==" + channel.Del);
                cMap.put("isSmartSwitch", true);
                cMap.put("isZengqiang", channel.Del == 9);
            } else if (isHongwaiKaiguan(channel.getChannelType())) {
                n = getNewSmartSwitchName(channel, 1);
            } else {
                n = getNewChannelName(channel, 0);
            }

            cMap.put("name", n[0]);
            cMap.put("state_title", n[1]);
            // A state title of str_did_add means not stored yet: the entry is checked by default
            // and goes to weiArray.
            if (n[1].equals(getResources().getString(R.string.str_did_add))) {
                cMap.put("checked", true);
                weiArray.add(cMap);
            } else {
                if (istihuan) {
                    cMap.put("bootihuan", false);
                }
                yiArray.add(cMap);
            }
            // In istihuan mode the entry for channeladdr stays listed but leaves before
            // gonechecked is set. Other entries become pickable when their type equals
            // channeltype.
            if (istihuan) {
                if (channeladdr != null && channeladdr.equalsIgnoreCase(channel.getAddress())) {
                    return;
                }
                cMap.put("gonechecked", true);
                if (channel.getChannelType() == channeltype) {
                    cMap.put("bootihuan", true);
                } else {
                    cMap.put("bootihuan", false);
                }

            }
            // These modes make every entry pickable.
            if (isHuifuchuchang || isChaxunShengchan) {
                cMap.put("bootihuan", true);
                cMap.put("gonechecked", true);
                if (isHuifuchuchang) {
                    cMap.put("isHuifuchuchuang", true);
                }
                if (isChaxunShengchan) {
                    cMap.put("isChaxunShengchan", true);
                }
            }


            // Only the first result goes straight into searchSource; the next message 1 clears and
            // refills the list, so it is not listed twice.
            if (isFirst) {
                isFirst = false;
                searchSource.add(cMap);
                handler.sendEmptyMessage(0);
            }


            Common.currentCount = 0;
            // The isHongwaiKaiguan types are stored as sensors, so the version backfill below is
            // for channels only.
            if (!isHongwaiKaiguan(channel.getChannelType())) {

                // A stored channel with an empty version, or the text "null", gets the version
                // just reported.
                Channel cTemp = channelManager.GetChannel(channel.getAddress());
                if (cTemp != null && cTemp.getChannelId() != 0) {

                    if (StringTool.getIsNull(cTemp.getVersion()) || "null".equalsIgnoreCase(cTemp.getVersion())) {

                        cTemp.setVersion(channel.version);
                        channelManager.UpdateChannel(cTemp);
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {name, state title} for a sensor-type result. A stored sensor of the same type whose
     * first eight address characters equal this address, ignoring case, gives its name before the
     * first "-" and str_added. Otherwise the type label gets the first free number from 1 up,
     * compared ignoring case against existSensors and the names in searchSource: with "X1" stored
     * and "X2" listed, the result is "X3". Entries waiting in weiArray or yiArray count only after
     * a rebuild puts them into searchSource.
     */
    private String[] getNewSmartSwitchName(Channel channel, int model) {
        //name[0] name, name[1] user state
        String name[] = new String[2];
        String newChannelName;
        Boolean isrepear;
        String address = channel.getAddress();
        int index = 0;
        List<Sensor> sensors = sensorManager.GetAllSensorsByType(channel.getChannelType());
        try {
            for (Sensor c : sensors) {
                if (c.getAddress() != null && c.getAddress().length() >= 8
                        && address != null
                        && address.length() >= 8
                        && c.getAddress()
                        .substring(0, 8).equalsIgnoreCase(address)) {

                    name[0] = c.getName().split("-")[0];
                    name[1] = getResources().getString(
                            R.string.str_added);

                    return name;
                }
            }
            // The label comes from SensorType; the UISmartSwitch string read first is replaced on
            // the next line.
            String tempName = getResources().getString(R.string.UISmartSwitch);
            tempName = SensorType.GetSensorType_String(this, channel.getChannelType());
            do {
                index++;
                newChannelName = tempName + index;
                isrepear = false;
                for (Sensor s : existSensors) {
                    if (s.getName().equalsIgnoreCase(newChannelName)) {
                        isrepear = true;
                        break;
                    }
                }

                if (!isrepear) {
                    for (Map<String, Object> c : searchSource) {

                        String name1 = (String) c.get("name");

                        if (name1.equalsIgnoreCase(newChannelName)) {

                            isrepear = true;
                            break;

                        }
                    }

                }
            } while (isrepear);
            name[0] = newChannelName;
            name[1] = getResources().getString(R.string.str_did_add);

            return name;

        } catch (Exception e) {
            // Any failure yields the name "error" with the not-stored title.
            DebugLog.ui("自动取名出错 >>" + e.getMessage());
            e.printStackTrace();
            name[0] = "error";
            name[1] = getResources().getString(R.string.str_did_add);
        }
        return name;
    }

    /**
     * Returns {name, state title} for a channel-type result and, for new results, reserves the
     * name by adding a placeholder to existChannels. isWangguanType results are named by their
     * type and count as stored only when their address equals the default controller's. A stored
     * channel whose first eight address characters equal this address, ignoring case, gives its
     * base name before the first "-" and str_added.
     */
    private String[] getNewChannelName(Channel channel, int model) {
        // isrepear: true 为名称已存在，false 为可用
        //name[0] name, name[1] user state
        String name[] = new String[2];
        String newChannelName;
        Boolean isrepear;
        String address = channel.getAddress();
        int index = 0;

        try {
            // 网关类型

            if (ChannelType.isWangguanType(channel
                    .getChannelType())) {
                // 区分默认控制器和已添加控制器
                name[0] = ChannelType.GetChannelType_String(this,
                        channel.getChannelType());

                if (controllerManager.GetDefaultController().getAddress()
                        .equalsIgnoreCase(address)) {
                    name[1] = getResources().getString(R.string.str_added);
                } else {
                    name[1] = getResources().getString(
                            R.string.str_did_add);
                }
                return name;
            }

            // 是否已存在

            for (Channel c : existChannels) {

                if (c.getAddress() != null && c.getAddress().length() >= 8
                        && address != null
                        && address.length() >= 8
                        && c.getAddress()
                        .substring(0, 8).equalsIgnoreCase(address)) {
                    // Second entry of a FENGJIDUOGONGNENG or isGaizaoBeiguang pair: the
                    // placeholder left by the first entry has searchflag 1 and a type equal to
                    // this entry's def type, so this entry gets that base name plus "多路" and stays
                    // not stored.
                    if (channel.getChannelDefType() == c.getChannelType() && c.searchflag == 1) {
                        name[0] = c.getName().split("-")[0] + "多路";
                        name[1] = getResources().getString(R.string.str_did_add);
                        return name;
                    }

                    name[0] = c.getName().split("-")[0];
                    if (SensorType.isGaizaoBeiguang(c.getChannelType())) {
                        name[0] = c.getName();
                    }
                    name[1] = getResources().getString(
                            R.string.str_added);

                    return name;
                }
            }
            String tempName = ChannelType.GetChannelType_String(this, channel.getChannelType());
            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
                tempName = getResources().getString(R.string.HongwaileixingJiancheng);
            }
            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                tempName = getResources().getString(R.string.StrHongwaiYuyin);
            }
            // isSeGuang types use StrTiaosetiaoguang plus a suffix for Ext_dev_flag 2, 3 or 4;
            // flag 1 and other values add nothing.
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                tempName = getResources().getString(R.string.StrTiaosetiaoguang);
                int filg = channel.getExt_dev_flag();
                switch (filg) {
                    case 1:
                        break;
                    case 2:
                        tempName += getString(R.string.UIDengdai);
                        break;
                    case 3:
                        tempName += getString(R.string.UIQiupao);
                        break;
                    case 4:
                        tempName += getString(R.string.UIlantiandeng);
                        break;
                }

            }
            // DIMMER_LIGHT with a non-zero Ext_dev_flag uses UITiaoguang plus a suffix for flags 1
            // to 4.
            if (channel.getChannelType() == ChannelType.DIMMER_LIGHT) {
                int fla = channel.getExt_dev_flag();
                if (fla != 0) {
                    tempName = getString(R.string.UITiaoguang);
                    switch (fla) {
                        case 1:
                            tempName += getString(R.string.dimmer_channel_qudongDianyuan);
                            break;
                        case 2:
                            tempName += getString(R.string.UIDengdai);
                            break;
                        case 3:
                            tempName += getString(R.string.UIQiupao);
                            break;
                        case 4:
                            tempName += getString(R.string.UIlantiandeng);
                            break;
                    }
                }
            }
            // These checks run last, so they replace any name chosen above.
            if (channel.getChannelType() == SensorType.BEIGUANG_KAIGUAN) {
                tempName = getResources().getString(R.string.UIBeiguangkaiguan);
            } else if (SensorType.isBeiguang(channel.getChannelType())) {
                tempName = SensorType.GetSensorType_String(this, channel.getChannelType());
            } else if (isHongwaiKaiguan(channel.getChannelType())) {
                tempName = getResources().getString(R.string.UIhongwairenti);
            } else if (channel.getChannelType() == ChannelType.TONGDAO_RGB) {
                tempName = "炫彩灯带";
            } else if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG) {
                tempName = getResources().getString(R.string.UIFengjipanguan);
            }

            // First free name: index 1 uses the base name alone, then base + "2", base + "3" and
            // so on. Example: stored "Lamp" and "Lamp2" give "Lamp3". For stored multi-channel
            // channels the candidate also clashes with candidate + "-1", "-2" and so on up to
            // DuoTongdaoUtil.getMAX of their type.
            do {
                index++;
                if (index == 1) {
                    newChannelName = tempName;
                } else {
                    newChannelName = tempName + index;
                }
                isrepear = false;
                for (Channel c : existChannels) {
                    if (c.getChannelType() == ChannelType.TONGDAO_12 || c.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(c.getChannelType()))) {
                        for (int d = 0; d < DuoTongdaoUtil.getMAX(c.getChannelType()); d++) {
                            String name1 = newChannelName + "-" + (d + 1);
                            if (c.getName().equalsIgnoreCase(name1)) {
                                isrepear = true;
                                break;
                            }
                        }
                        if (isrepear) {
                            break;
                        }
                    }


                    if (c.getName().equalsIgnoreCase(newChannelName)) {
                        isrepear = true;
                        break;
                    }
                }
            } while (isrepear);
            // The placeholder makes later results in this search skip the name. With model 1, used
            // for DuotongShuxin sub-channels, TONGDAO_12 results reserve nothing, because the
            // caller names them itself.
            if (model == 0 || ChannelType.TONGDAO_12 != channel.getChannelType()) {
                Channel c = new Channel();
                c.setAddress(address);
                c.setName(newChannelName);
                c.setChannelType(channel.getChannelType());
                c.searchflag = 1;
                existChannels.add(c);
            }

            name[0] = newChannelName;
            name[1] = getResources().getString(R.string.str_did_add);

            return name;

        } catch (Exception e) {
            e.printStackTrace();
            name[0] = "error";
            name[1] = getResources().getString(R.string.str_did_add);
        }
        return name;
    }

    // 判断查询的地址是否已经存在Map中
    private boolean isExists(String address) {
        // Exact, case-sensitive address match against both lists; searchSource is not consulted,
        // since its entries are drawn from these lists.
        boolean isexit = false;
        int i = 0;
        for (; i < weiArray.size(); i++) {
            Map<String, Object> tempMap = weiArray.get(i);
            if (tempMap.get("address").toString().equals(address)) {
                isexit = true;
                return isexit;
            }
        }
        for (i = 0; i < yiArray.size(); i++) {
            Map<String, Object> tempMap = yiArray.get(i);
            if (tempMap.get("address").toString().equals(address)) {
                isexit = true;
                return isexit;
            }
        }
        return false;
    }

    @Override
    public void searchIsComplete() {
        // The controller reports the search finished: isno selects the over-time toast, and
        // clearing run makes myRunnable's next tick post message 2.
        isno = true;
        run = false;
    }

    @Override
    public void PairSuccess(Channel cc) {

    }

    /**
     * After a failed pairing, the next entry of channels is paired. Once the last entry has
     * failed, only the dialog is closed.
     */
    @Override
    public void PairFailure() {

        // Example: with three channels, failures at index 0 and 1 pair index 1 and 2; a failure at
        // index 2 closes the dialog.
        if (currentIndex >= channels.size() - 1) {
            if (progressDialog != null) {
                progressDialog.dismiss();

            }
            return;
        }
        currentIndex++;
        controlBL.pairChannelByJson(controllerId, channels.get(currentIndex));
    }

    @Override
    public void error() {
        // OnErrorListener callback. Unlike PairFailure it only advances currentIndex without
        // pairing. It closes the dialog and resets clickNum once currentIndex is past the last
        // channel: with three channels that needs currentIndex 3 or more.
        try {
            if (currentIndex > channels.size() - 1) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    clickNum = 0;
                }
                return;
            }
            currentIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadComplete(byte[] data, String gatewayAddress,
                                 String ipAddress) {
        // The controller for the gateway address is looked up, or created when missing, and gets
        // the reported IP address.
        Controller controller = controllerManager.GetControllerByAddress(gatewayAddress);
        if (controller == null) {
            controller = new Controller();
            controller.setAddress(gatewayAddress);
            controller.setConnectPassword("172168");
        }
        controller.setIpAddress(ipAddress);
        // The whole database is cleared, so the import starts from an empty store; shortcuts and
        // the ControlBL map are then rebuilt before message 3 closes the screen.
        xmlOperator.ClearAllDataFromDataBase();
        xmlOperator.XmlToDatabase(this, data, null);
        shortCutManager.UpdateShortCut();
        controlBL.GenerateMap();
        handler.sendEmptyMessage(3);
    }

    @Override
    public void download_error(int error, int currentFrame) {
    }

    @Override
    public void download_Lack(int gatewayNum, int totalNum, int id) {

    }

    /**
     * Upload.Go_ON callback that starts sending the exported configuration. myRunnable is
     * restarted: while isup is true it posts progress (message 8), and it ends the upload display
     * through message 2 on a time-out or stop. After setOnUploadConfigListener, ControlBL's upload
     * callbacks go to Upload.
     */
    @Override
    public void uploadFile() {
        {
            run = true;
            timeoutHandler.post(myRunnable);
            controlBL.AddInitConnection();
            controlBL.GenerateMap();
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
            byte[] data = xmlOperator.DatabaseToXml(this);
            Common.progressnumm = 1;
            isup = true;
            controlBL.GenerateMap();
            Random ran = new Random();
            // Random serial id from 0 to 999, shared by Upload and the UploadAnddownload thread
            // for this transfer.
            int n = ran.nextInt(1000);
            upload.setdata(data);
            upload.setserial_id(n);
            upload.setcontext(this, controlBL);
            upload.setHandler(this, controllers);
            controlBL.setOnUploadConfigListener(upload);
            new UploadAnddownload(true, upload.GetXinmima(), controlBL, data, n).start();

        }
    }

    private void setzongnum(byte[] data) {
        // Total number of 512-byte frames for all controllers, rounded up. Example: 1300 bytes
        // give 2 full frames plus a remainder, so 3 frames; with 2 controllers Common.zongnum
        // becomes 6.
        int zongnum1 = data.length / 512;
        int zongnum2 = data.length % 512 > 0 ? zongnum1 + 1 : zongnum1;
        Common.zongnum = controllerManager.GetAllControllers()
                .size() * zongnum2;
    }

    @Override
    public void closeProgress() {
        // Upload.Go_ON callback; setting the dialog to null makes later dismiss checks skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void uploadFail(String getSerialNum, int what) {

    }

    @Override
    public void uploadComplete(String getSerialNum) {
        // Restores the normal connection and map; message 4 then returns the result and records
        // the upload status of each controller.
        controlBL.AddInitConnection();
        controlBL.GenerateMap();
        handler.sendEmptyMessage(4);
        isAtThisUI = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping a not-yet-stored entry opens the rename dialog; stored entries keep their names.
        updateIndex = position;
        Map<String, Object> cMap;

        cMap = searchSource.get(position);

        if (getResources().getString(R.string.str_added).equals(cMap.get("state_title"))) {
            return;
        }
        xiugaimingcheng(cMap);
    }

    private void xiugaimingcheng(Map<String, Object> cMap) {

        // Rename dialog for one entry. Suggestions come from searchSource, set 2 for
        // isHongwaiKaiguan types and set 1 for the rest. When more than one area exists, the
        // recent names plus every area except ids -1 and 1 are offered, each area with its id.
        if (zuijinhuilus == null) {
            zuijinhuilus = new ArrayList<huilu>();
        }

        final ShowView showView;
        showView = new ShowView(this);
        xiugai_mingcheng_dialog_view xiugai_mingcheng_dialog_view = new xiugai_mingcheng_dialog_view(this);
        xiugai_mingcheng_dialog_view.setedittext(cMap.get("name").toString());
        if (isHongwaiKaiguan(Integer.parseInt(cMap
                .get("type").toString()))) {
            xiugai_mingcheng_dialog_view.setTuijian(2, searchSource);
        } else {
            xiugai_mingcheng_dialog_view.setTuijian(1, searchSource);
        }

        int listLength = 0;
        List<huilu> zuijinhuilus1 = new ArrayList<>();
        listLength = zuijinhuilus.size();
        for (int i = 0; i < listLength; i++) {
            zuijinhuilus1.add(zuijinhuilus.get(i));
        }

        List<Area> cAreas = areaManager.GetAllAreas();
        if (cAreas != null && cAreas.size() > 1) {

            for (int i = 0; i < cAreas.size(); i++) {

                if (cAreas.get(i).getAreaId() == -1 || cAreas.get(i).getAreaId() == 1) {
                    continue;
                }
                huilu ml = new huilu();
                ml.setConfig_type(0);
                ml.setName(cAreas.get(i).getName());
                ml.setId(cAreas.get(i).getAreaId());
                zuijinhuilus1.add(ml);
            }
            xiugai_mingcheng_dialog_view.setoncli(zuijinhuilus1, searchSource);
        }
        xiugai_mingcheng_dialog_view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding(String mmc, int areaid) {
                // Rejects a name equal, ignoring case, to the name of any other entry; the entry
                // at updateIndex is skipped, so keeping its current name is allowed.
                for (int i = 0; i < searchSource.size(); i++) {
                    if (i != updateIndex) {
                        String xxxx = searchSource.get(i).get("name").toString();
                        if (xxxx != null && xxxx.equalsIgnoreCase(mmc)) {
                            showToast(getString(R.string.name_exist));
                            return;
                        }
                    }
                }
                baocun(mmc, areaid);
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(xiugai_mingcheng_dialog_view);

    }

    private boolean baocun(String mmc, int areaid) {


        // Applies the new name and area to the entry at updateIndex and records the name in the
        // recent list. Channels in channels whose 10-character address starts with the entry's
        // address keep their last "-" suffix, or else get the channel-one suffix when the last two
        // characters are "01" and the channel-two suffix otherwise.
        Map<String, Object> map = searchSource.get(updateIndex);
        String address1;
        Channel channel;
        String[] n;
        for (int i = 0; i < channels.size(); i++) {
            channel = channels.get(i);
            address1 = channel.getAddress();
            if (address1.startsWith(map.get("address").toString()) && address1.length() == 10) {
                n = channel.getName().split("-");
                if (n != null && n.length > 1 && n[n.length - 1] != null
                        && n[n.length - 1].length() > 0) {
                    channel.setName(mmc + "-" + n[n.length - 1]);
                } else {
                    channel.setName(mmc + ((channel.getAddress().substring(8).equalsIgnoreCase("01")) ? "-通道一" : "-通道二"));
                }
            } else {
                channel.setName(mmc);
            }
        }
        map.put("name", mmc);
        map.put("areaid", areaid);

        //加入到常用

        huilu zuijin = new huilu();

        zuijin.setName(mmc);
        zuijin.setConfig_type(1);
        // Keeps at most three recent names, newest first: with three already stored, the oldest is
        // dropped before the new one goes to index 0.
        if (zuijinhuilus.size() >= 3) {
            zuijinhuilus.remove(zuijinhuilus.size() - 1);
        }
        zuijinhuilus.add(0, zuijin);
        adapter.notifyDataSetChanged();
        return false;
    }

    private void confirm() {
        // Persists channels when there are any and otherwise clears the scan-refresh flag; the
        // screen closes either way.
        if (channels != null && channels.size() > 0) {
            savedata();


        } else {
            Appstore.isgengxin_saomiao = false;
        }


        tofinish();
    }

    private void tofinish() {
        tofinish(false);
    }

    private void tofinish(boolean iszengqiang) {

        // Sets the result intent and finishes. When new entries were stored
        // (Appstore.isgengxin_saomiao) and ControlModelUtil.getWurenList returns true, finishing
        // waits for the tip dialog's callback.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("entities", entities);
        mIntent.putExtras(mBundle);
        if (iszengqiang) {
            mIntent.putExtra("isZengqiang", true);
        }
        if (sousuoSmartSwitchflag) {
            if (null != SmartSwitchSensor) {
                mIntent.putExtra("addr", SmartSwitchSensor.getAddress());
                mIntent.putExtra("version", SmartSwitchSensor.getVersion());
            }
        }

        // 设置返回数据
        setResult(RESULT_OK, mIntent);
        if (Appstore.isgengxin_saomiao && ControlModelUtil.getWurenList(this)) {
            ControlModelUtil.showTishi(this, new FinishListener() {
                @Override
                public void tofinish() {
                    finish();
                }
            }, false, true);
        } else {
            finish();
        }
    }

    private void savearea() {
    }

    private void savedata() {
        // Stores each built channel. Type 4 entries are not stored; the address and version of the
        // last one open ShezhiWangguan_Activity afterwards. isHongwaiKaiguan types become sensors.
        // A channel not stored yet is added, with extra steps for some types. A stored one is
        // deleted by id and added again, unless it is a BEIGUANG_KAIGUAN, isBeiguang or TONGDAO_12
        // channel, which is left as it is.
        String newaddr = null;
        String versionStr = null;
        for (int i = 0; i < channels.size(); i++) {

            Channel cltemp = channels.get(i);
            // Type 4 entries are only remembered; a later one overwrites an earlier one.
            if (cltemp.getChannelType() == 4) {
                newaddr = cltemp.getAddress();
                versionStr = cltemp.version;
            } else {
                if (cltemp.getChannelType() == 8194) {
                    cltemp.setChannelType(ChannelType.DIMMER_LIGHT);
                }

                // The isHongwaiKaiguan types become sensors only.
                if (isHongwaiKaiguan(cltemp.getChannelType())) {
                    addBeiguangKaiguan(cltemp);
                } else {

                    // DuotongdaoJianMap is keyed by the channel's full address.
                    if (DuotongdaoJianMap != null) {
                        if (DuotongdaoJianMap.containsKey(cltemp.getAddress())) {
                            cltemp.setParam(DuotongdaoJianMap.get(cltemp.getAddress()));
                        }
                    }
                    if (!StringTool.getIsNull(cltemp.version)) {
                        cltemp.setVersion(cltemp.version);
                    }

                    if (!channelManager.ChannelIsExist(cltemp.getAddress())) {
                        channelManager.AddChannel(cltemp);
                        if (cltemp.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                            HongwaiYuyinUtil.saveServer(this, cltemp);
                        } else if (cltemp.getChannelType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(cltemp.getChannelType())) {
                            addBeiguangKaiguan(cltemp);

                        } else if (ChannelType.TONGDAO_12 == cltemp.getChannelType()) {
                            DuoTongdaoUtil.setXulieNamesDef(this, cltemp);
                        }


                    } else {
                        if (cltemp.getChannelType() != SensorType.BEIGUANG_KAIGUAN && !SensorType.isBeiguang(cltemp.getChannelType()) && ChannelType.TONGDAO_12 != cltemp.getChannelType()) {
                            channelManager.DeleteChannel(cltemp.getChannelId());
                            channelManager.AddChannel(cltemp);
                        }

                    }
                }

            }

        }
        // Bookkeeping after a save: the stored version is bumped, the gateway refreshed, new
        // entries flagged "T" and the scan list marked for refresh.
        UP_version.UP_version_save(this);
        UP_version.UP_Gateway(this);
        ConfigManager.UpdateXinzengHuiluFlag("T");
        Appstore.isgengxin_saomiao = true;
        savearea();
        if (!StringTool.getIsNull(newaddr)) {
            Intent intent = new Intent(this, ShezhiWangguan_Activity.class);
            intent.putExtra("newaddr", newaddr);
            intent.putExtra("isLianwang", "0");
            intent.putExtra("gatewayversion", versionStr);
            intent.putExtra("isadd", true);
            startActivity(intent);
        }

    }

    private void addBeiguangKaiguan(Channel c) {
        // Adds a sensor for the channel unless a sensor with the same address or the same name
        // already exists; either case shows its own toast and adds nothing. The new id is one
        // above the current maximum. CHUPINGKAIGUAN_JICHANEG sensors also get a
        // DENGTOU_OR_THERMOSTAT channel from tianjiaWenkong.
        if (c == null) {
            return;
        }

        if (sensorManager.SensorIsExist(c.getAddress())) {
            showToast(this, "" + this.getResources().getString(R.string.act_relating_channel_address_exist));
            return;
        }
        if (sensorManager.SensorContainSensorName(c.getName())) {
            showToast(this, "" + this.getResources().getString(R.string.name_exist));
            return;
        }
        int maxid = sensorManager.GetMaxId();
        Sensor sensor = new Sensor();
        sensor.setName(c.getName());
        sensor.setAddress(c.getAddress());
        sensor.setControllerId(c.getControllerId());
        sensor.setType(c.getChannelType());
        sensor.setSensorId(maxid + 1);
        sensorManager.AddSensor(sensor);

        if (sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {

            tianjiaWenkong(sensor);
        }
    }

    private void tianjiaWenkong(Sensor s) {
        // Builds the companion channel: the sensor's address with its first character replaced by
        // "2" (for example "1A2B3C4D" becomes "2A2B3C4D"), an id one above the channel maximum,
        // the netid from ChannelManager, initial state "FF", and the screen's controllerId rather
        // than the sensor's.
        Channel channel = new Channel();
        String NetId = channelManager.GetNetId();
        channel.setChannelId(channelManager.GetMaxId() + 1);

        channel.setControllerId(controllerId);
        channel.setName(s.getName() + "空调");
        channel.setAddress("2" + s.getAddress().substring(1));
        channel.setChannelType(ChannelType.DENGTOU_OR_THERMOSTAT);
        channel.setNetid(NetId);
        channel.setDescription("");
        channel.setInitialstate("FF");
        channelManager.AddChannel(channel);
    }

    private void showtankuang(final String[] str, final View v,
                              final View iv) {
        // Drop-down under the controller label listing str; the arrow icon rotates on open and
        // back on dismiss. Each row's tag is its index, which selects the same index in
        // controllers, so str must follow the order of controllers, as init builds it. Picking a
        // row changes controllerId, the label and the adapter's controller.
        iv.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.rotale_left));
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_shouye_changyong, null);
        final LinearLayout LL = (LinearLayout) layout
                .findViewById(R.id.neirong_LL);
        LL.removeAllViews();
        for (int i = 0; i < str.length; i++) {
            View item = inflater.inflate(R.layout.dialog_shouye_changyong_item,
                    null);
            TextView t = (TextView) item.findViewById(R.id.item_TV);
            t.setText(str[i] + "");
            LL.addView(item);
        }
        final PopupWindow pop = new PopupWindow(layout, v.getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(v, layout.getMeasuredWidth(), -v.getHeight());

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation a = AnimationUtils.loadAnimation(
                        Huilu_Sousuo_Tianjia_Activity.this,
                        R.anim.rotale_right);
                iv.startAnimation(a);

            }
        });

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int index = (Integer) view.getTag();
                controllerId = controllers.get(index).getControllerId();
                ((TextView) v).setText(str[index] + "");
                if (adapter != null) {
                    adapter.setController(controllerManager.GetController(controllerId));
                }
                pop.dismiss();
            }
        };

        for (int i = 0; i < str.length; i++) {
            LL.getChildAt(i).setTag(i);
            LL.getChildAt(i).setOnClickListener(listener);
        }
    }

    @Override
    public void getgo() {
        // Upload.Go_ON callback: myRunnable stops at its next tick and posts message 2.
        run = false;
    }

    @Override
    public void getstop() {
        // Lets myRunnable keep going; nothing is posted here, so it matters only while the ticker
        // is still scheduled.
        run = true;
    }

    @Override
    public void update_12(int go, int stop) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key clears the quick-return marker before normal key handling.
        iskuaisufanhui = 0;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void click(View view, boolean isChecked) {
        // Adapter callback after a row's checkbox changes: the select-all box is ticked only when
        // every entry is checked.
        boolean isclickall = false;
        for (int i = 0; i < searchSource.size(); i++) {
            if (!(Boolean) searchSource.get(i).get("checked")) {
                isclickall = true;
                break;
            }
        }
        if (isclickall) {
            tinajia_sousuo_checkBox.setChecked(false);
        } else {
            tinajia_sousuo_checkBox.setChecked(true);
        }
    }

    @Override
    public void tihuan(int pos) {
        // Adapter callback for a single-pick action on one row. isHuifuchuchang and
        // isChaxunShengchan open their dialogs for the row's address and type. istihuan returns
        // the address and version and closes the screen, but only when the type equals
        // channeltype.
        try {
            if (pos >= 0 && pos < searchSource.size()) {
                Map<String, Object> cMap = searchSource.get(pos);
                if (cMap != null) {
                    String address = (String) cMap.get("address");
                    String version = cMap.get("version").toString();
                    Integer channeltype_ = (Integer) cMap.get("type");

                    if (isHuifuchuchang) {
                        huifuChuchang(address, channeltype_);
                    }
                    if (isChaxunShengchan) {
                        ChaxunShengchan(address, channeltype_);
                    }
                    if (istihuan) {
                        if (channeltype == channeltype_) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("addr", address);
                            mIntent.putExtra("version", version);
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void huifuChuchang(String address, Integer channeltype_) {
        // Wraps the address and type in a one-item list, with the address as both name and dizhi
        // and id 9999, and asks for confirmation through showtishi.
        List<huilu> zuijinhuilus1 = new ArrayList<huilu>();
        huilu hl = new huilu();
        hl.setName(address);
        hl.setDizhi(address);
        hl.setLeixing(channeltype_ + "");
        hl.setId(9999);
        zuijinhuilus1.add(hl);

        showtishi(zuijinhuilus1);
    }

    private void ChaxunShengchan(String address, Integer channeltype_) {
        // Shows ShengchanXinxiView queried for the address; only the cancel button closes the
        // dialog.
        final ShowDialog showDialog = new ShowDialog(this);
        ShengchanXinxiView dialogView = new ShengchanXinxiView(this);
        dialogView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object value) {
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        dialogView.setType(channeltype_);
        dialogView.chaxun(address);
        showDialog.setView(dialogView);
    }

    private void showtishi(final List<huilu> zuijinhuilus1) {
        // Confirmation that cannot be cancelled by outside means; confirm closes it and runs
        // HuifuChuchangTools.qingKong on the given list.
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view v = new tianjiachangyong_dialog_view(
                this,
                getResources().getString(
                        R.string.StrHuifuchuchang), 6);
        v.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                HuifuChuchangTools huifuChuchangTools = new HuifuChuchangTools(Huilu_Sousuo_Tianjia_Activity.this, zuijinhuilus1);

                huifuChuchangTools.qingKong();
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(v);
    }


    // 检查所选通道的版本是否一致
    private boolean GetVer() {
        boolean isXiugaiVer = true;
        int ver = -1;
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                String v = channels.get(i).version;
                // When the text starts with V or v, every such letter is removed; empty results
                // are skipped.
                if (v.startsWith("V")) {
                    v = v.replace("V", "");
                }
                if (v.startsWith("v")) {
                    v = v.replace("v", "");
                }
                if (StringTool.getIsNull(v)) {
                    continue;
                }
                if (StringTool.isup(v, "5.1.0.0")) {
                    if (ver == 0 || ver == 2) {
                        isXiugaiVer = false;
                        break;
                    }
                    ver = 1;
                } else if (StringTool.isup(v, "5.0.0.0")) {
                    if (ver == 0 || ver == 1) {
                        isXiugaiVer = false;
                        break;
                    }
                    ver = 2;
                } else if (ChannelType.isWenkong(channels.get(i).getChannelType()) || channels.get(i).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                    if (StringTool.isup(v, "2.0.0.0")) {
                        if (ver == 0 || ver == 2) {
                            isXiugaiVer = false;
                            break;
                        }
                        ver = 1;

                    }
                } else if (channels.get(i).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
                    if (StringTool.isup(v, "3.0.0.0")) {
                        if (ver == 0 || ver == 2) {
                            isXiugaiVer = false;
                            break;
                        }
                        ver = 1;

                    }
                } else {
                    if (ver == 1 || ver == 2) {
                        isXiugaiVer = false;
                        break;
                    }
                    ver = 0;

                }

            }
        }
        return isXiugaiVer;
    }

    private void showTixing() {
        // Reminder dialog: ok only closes it, while the ignore button closes it, saves the
        // channels and finishes.
        final ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view v = new tianjiachangyong_dialog_view(
                this,
                getResources().getString(
                        R.string.StrTianjiahuiluTixing), 6);
        v.setanniu(getString(R.string.ok), getString(R.string.act_main_ignore));
        v.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                savedata();
                tofinish();
            }
        });

        showDialog.setView(v);
    }

    private void DuotongShuxin() {
        // After a search, asks DuoTongdaoUtil for the layout of every TONGDAO_12,
        // TONGDAO_TIAOGUANG and isSeGuangDuolu entry, and replaces each answered entry by one
        // entry per enabled sub-channel. ChaxunRGB runs afterwards in every case.
        List<Channel> duoTongdaoList = new ArrayList<>();
        final List<Map<String, Object>> removes = new ArrayList<>();
        for (int i = 0; i < searchSource.size(); i++) {
            Map<String, Object> cMap = searchSource.get(i);

            final Channel channel = new Channel();
            channel.setName(cMap.get("name").toString());
            channel.setAddress(cMap.get("address").toString());
            channel.setChannelType(Integer.parseInt(cMap.get("type").toString()));
            channel.version = cMap.get("version").toString();
            channel.setRssiStr(cMap.get("rssi").toString());
            if ((channel.getChannelType() == ChannelType.TONGDAO_12 || channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType())))) {
                duoTongdaoList.add(channel);
                removes.add(cMap);
            }

        }
        // No multi-channel entries: go straight to the RGB query.
        if (duoTongdaoList.size() == 0) {
            ChaxunRGB();
            return;
        }
        DuoTongdaoUtil duoTongdaoUtil = new DuoTongdaoUtil();
        duoTongdaoUtil.DuotongDaoChaxun(this, duoTongdaoList, new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                List<Channel> list = (List<Channel>) object;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Channel channel = list.get(i);
                        Map<String, Object> DuoTongdaoRemove = null;
                        for (int k = 0; k < removes.size(); k++) {
                            Map<String, Object> d = removes.get(k);
                            if (channel.getAddress().equalsIgnoreCase(d.get("address").toString())) {
                                DuoTongdaoRemove = d;
                                searchSource.remove(DuoTongdaoRemove);
                                yiArray.remove(DuoTongdaoRemove);
                                weiArray.remove(DuoTongdaoRemove);
                                break;
                            }
                        }
                        // The first four characters of param are read as hex and turned into a
                        // binary string through TouchuanUtil.puJianchaNum; character j counted
                        // from the right end describes sub-channel j+1.
                        String jianString = null;
                        if (!StringTool.getIsNull(channel.getParam())) {
                            jianString = TouchuanUtil.puJianchaNum(
                                    Integer.toBinaryString(Integer
                                            .parseInt(TouchuanUtil
                                                            .puJianchaNum(
                                                                    channel.getParam(),
                                                                    4),
                                                    16)), 16);
                        }
                        String fixedName = channel.getName();
                        String channelAddress = channel.getAddress();
                        // DuoTongdaoUtil.getMAX gives the number of sub-channels for this type and
                        // string.
                        int max = DuoTongdaoUtil.getMAX(channel.getChannelType(), jianString);
                        for (int j = 0; j < max; j++) {
                            String channelName = fixedName + "-" + (j + 1);
                            // Sub-channel address: j+1 in upper-case hex followed by characters 1
                            // to 7 of the parent address. Example: parent "1A2B3C4D" with j 1
                            // gives "2A2B3C4D", and j 9 gives "AA2B3C4D". The parent address stays
                            // in baseaddress for setting.
                            String address = Integer.toHexString(j + 1).toUpperCase() + TouchuanUtil.mySubstring(channel.getAddress(), 1, 7);
                            channel.setAddress(address);


                            // 只添加已启用的通道
                            if (StringTool.getIsNull(jianString)) {
                                continue;
                            }
                            boolean isJian = "0".equalsIgnoreCase(TouchuanUtil.mySubstring(jianString, jianString.length() - 1 - j, 1));
                            if (isJian) {
                                continue;
                            }
                            Map<String, Object> cMap = new HashMap<String, Object>();
                            cMap.put("address", channel.getAddress());
                            cMap.put("type", channel.getChannelType());
                            cMap.put("state", channel.getPairState());
                            cMap.put("forward", channel.getForward());
                            cMap.put("baseaddress", channelAddress);
                            cMap.put("rssi", channel.getRssiStr());
                            cMap.put("Ext_dev_flag", channel.getExt_dev_flag());

                            cMap.put("channel_state", true);
                            cMap.put("checked", false);
                            //设置版本号
                            cMap.put("version", channel.version);

                            // Only the state title is taken from this call; the name is always the
                            // parent name, "-" and the sub-channel number.
                            String[] n = getNewChannelName(channel, 1);


                            cMap.put("name", channelName);
                            cMap.put("state_title", n[1]);
                            if (n[1].equals(getResources().getString(R.string.str_did_add))) {
                                cMap.put("checked", true);
                                weiArray.add(cMap);
                            } else {
                                if (istihuan) {
                                    cMap.put("bootihuan", false);
                                }
                                // A stored-looking sub-channel for which ChannelManager returns a
                                // channel with an empty address is treated as new: checked and
                                // retitled str_did_add. Otherwise the row shows the stored
                                // channel's name.
                                Channel cTemp = channelManager.GetChannel(channel.getAddress());
                                if (StringTool.getIsNull(cTemp.getAddress())) {
                                    cMap.put("checked", true);
                                    cMap.put("state_title", getResources().getString(R.string.str_did_add));
                                    weiArray.add(cMap);
                                } else {
                                    cMap.put("name", cTemp.getName());
                                    yiArray.add(cMap);
                                }

                            }
                            if (istihuan) {
                                cMap.put("gonechecked", true);
                                if (n[1].equals(getResources().getString(R.string.str_did_add))) {
                                    cMap.put("bootihuan", channel.getChannelType() == channeltype);
                                }

                            }
                            if (isHuifuchuchang) {
                                cMap.put("bootihuan", true);
                                cMap.put("gonechecked", true);
                                cMap.put("isHuifuchuchuang", true);
                            }
                            searchSource.add(cMap);
                        }
                    }

                }

                // Entries added to searchSource above are discarded here: the list is rebuilt from
                // weiArray and yiArray, which hold every new entry.
                searchSource.clear();
                searchSource.addAll(weiArray);
                searchSource.addAll(yiArray);
                DebugLog.E_Z("==searchSource=" + searchSource.size());
                adapter.notifyDataSetChanged();
                ChaxunRGB();

            }
        });


    }

    private void ChaxunRGB() {
        // Asks RGBchannelUtil, in query mode 0, for the mode of each TONGDAO_RGB entry. For an
        // answer whose param starts with "00", the entry is renamed with "-RGB", and a companion
        // entry is added at the address with its first character replaced by "2": SE_WEN_2700 when
        // characters 2 and 3 are "01", DIMMER_LIGHT otherwise. The list is then rebuilt from
        // weiArray and yiArray.
        List<Channel> rgbList = new ArrayList<>();
        final List<Map<String, Object>> removes = new ArrayList<>();
        for (int i = 0; i < searchSource.size(); i++) {
            Map<String, Object> cMap = searchSource.get(i);

            final Channel channel = new Channel();
            channel.setName(cMap.get("name").toString());
            channel.setAddress(cMap.get("address").toString());
            channel.setChannelType(Integer.parseInt(cMap.get("type").toString()));
            channel.version = cMap.get("version").toString();
            channel.setRssiStr(cMap.get("rssi").toString());
            if ((channel.getChannelType() == ChannelType.TONGDAO_RGB)) {
                rgbList.add(channel);
                removes.add(cMap);
            }

        }
        RGBchannelUtil rgBchannelUtil = new RGBchannelUtil();
        rgBchannelUtil.MoshiRGBChaxun(this, rgbList, 0, new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                List<Channel> list = (List<Channel>) object;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Channel cltemp = list.get(i);
                        if (StringTool.getIsNull(cltemp.getParam())) {
                            continue;
                        }
                        Map<String, Object> DuoTongdaoRemove = null;
                        for (int k = 0; k < removes.size(); k++) {
                            Map<String, Object> d = removes.get(k);
                            if (cltemp.getAddress().equalsIgnoreCase(d.get("address").toString())) {
                                DuoTongdaoRemove = d;
                                searchSource.remove(DuoTongdaoRemove);
                                yiArray.remove(DuoTongdaoRemove);
                                weiArray.remove(DuoTongdaoRemove);
                                break;
                            }
                        }
                        String param = cltemp.getParam();
                        String moshi = TouchuanUtil.mySubstring(param, 0, 2);
                        String leixing = TouchuanUtil.mySubstring(param, 2, 2);
                        String name;
                        if ("00".equals(moshi)) {
                            int type;
                            if ("01".equals(leixing)) {
                                type = ChannelType.SE_WEN_2700;
                                name = "调色调光";
                            } else {
                                type = ChannelType.DIMMER_LIGHT;
                                name = "调光";
                            }
                            // The companion's name ends in "-调色调光" or "-调光", the two labels
                            // setRGBMoshi switches between.
                            String add = "2" + cltemp.getAddress().substring(1);
                            Map<String, Object> RGBMap = new HashMap<String, Object>();
                            RGBMap.put("address", add);
                            RGBMap.put("type", type);
                            RGBMap.put("state", cltemp.getPairState());
                            RGBMap.put("forward", cltemp.getForward());
                            RGBMap.put("baseaddress", cltemp.getAddress());
                            RGBMap.put("rssi", cltemp.getRssiStr());
                            RGBMap.put("Ext_dev_flag", cltemp.getExt_dev_flag());

                            RGBMap.put("channel_state", true);
                            RGBMap.put("checked", false);
                            //设置版本号
                            RGBMap.put("version", cltemp.version);
                            cltemp.setAddress(add);
                            String[] n = getNewChannelName(cltemp, 0);
                            RGBMap.put("name", cltemp.getName() + "-" + name);
                            RGBMap.put("state_title", n[1]);
                            // The original entry returns to the list its own state title belongs
                            // to.
                            if (DuoTongdaoRemove != null) {
                                DuoTongdaoRemove.put("name", cltemp.getName() + "-RGB");
                                if (DuoTongdaoRemove.get("state_title").toString().equals(getResources().getString(R.string.str_did_add))) {
                                    weiArray.add(DuoTongdaoRemove);
                                } else {
                                    yiArray.add(DuoTongdaoRemove);
                                }

                            } else {
                                yiArray.add(RGBMap);
                            }
                            // The companion is placed by its own state title; a stored companion
                            // shows the stored channel's name.
                            if (n[1].equals(getResources().getString(R.string.str_did_add))) {
                                RGBMap.put("checked", true);
                                if (istihuan) {
                                    RGBMap.put("gonechecked", true);
                                    DebugLog.E_Z(type + "---" + channeltype);
                                    if (type == channeltype) {
                                        RGBMap.put("bootihuan", true);
                                    } else {
                                        RGBMap.put("bootihuan", false);
                                    }

                                }
                                weiArray.add(RGBMap);
                            } else {
                                if (istihuan) {
                                    RGBMap.put("gonechecked", true);
                                    RGBMap.put("bootihuan", false);
                                }
                                RGBMap.put("name", channelManager.GetChannel(cltemp.getAddress()).getName());
                                yiArray.add(RGBMap);
                            }
                        }
                    }
                }

                searchSource.clear();
                searchSource.addAll(weiArray);
                searchSource.addAll(yiArray);
                DebugLog.E_Z("==searchSource=" + searchSource.size());
                adapter.notifyDataSetChanged();

            }
        });


    }

    private void setRGBMoshi(final Channel channel, final int finalMposition) {
        // Sends the chosen mode (RGBMoshiFlag, query mode 1) for one RGB channel. On a reply
        // starting with "00", the entry at finalMposition switches to the "-调光" label with
        // DIMMER_LIGHT for flag 0, or to the "-调色调光" label with SE_WEN_2700 for flag 1. Any other
        // reply shows the setup-failed toast.
        final List<Channel> rgbList = new ArrayList<>();
        rgbList.add(channel);
        RGBchannelUtil rgBchannelUtil = new RGBchannelUtil();
        rgBchannelUtil.MoshiRGBChaxun(this, rgbList, 1, new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                List<Channel> list = (List<Channel>) object;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Channel cltemp = list.get(i);
                        if (StringTool.getIsNull(cltemp.getParam())) {
                            continue;
                        }
                        String param = cltemp.getParam();
                        String moshi = TouchuanUtil.mySubstring(param, 0, 2);

                        String name;
                        if ("00".equals(moshi)) {
                            Map<String, Object> map = searchSource.get(finalMposition);
                            int type;
                            name = map.get("name").toString();
                            if (cltemp.RGBMoshiFlag == 0) {
                                name = name.replace("-调色调光", "-" + "调光");
                                type = ChannelType.DIMMER_LIGHT;
                            } else {
                                name = name.replace("-调光", "-调色调光");
                                type = ChannelType.SE_WEN_2700;
                            }

                            map.put("type", type);
                            map.put("name", name);


                            adapter.notifyDataSetChanged();
                        } else {
                            Mytoast.show(Huilu_Sousuo_Tianjia_Activity.this, getResources().getString(R.string.str_setup_fail));
                        }
                    }
                }
            }
        });


    }

    /**
     * True once a search result has passed the filters; the search button resets it to false.
     */
    boolean isNOdialog = false;

    @Override
    public void refreshTitle() {
        // Calls titleBarUI.setBeijing after the base class has refreshed the title.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    private boolean isHongwaiKaiguan(int type) {
        // The five sensor types this screen treats as sensors: they are named by
        // getNewSmartSwitchName, get rename suggestion set 2, and setting builds them only while
        // no sensor has their address.
        if (SensorType.HONGWAIRENTIGANYING == type ||
                SensorType.HONGWAIRENTIGANYINGWUYUAN == type ||
                SensorType.HONGWAILEIDA == type ||
                SensorType.CHUPINGKAIGUAN == type ||
                SensorType.CHUPINGKAIGUAN_JICHANEG == type

        ) {
            return true;
        }
        return false;
    }
}
