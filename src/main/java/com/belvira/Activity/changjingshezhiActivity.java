/*
 * Shows the locally stored scenes in a swipeable list and opens xiugaichangjingActivity to add a
 * scene (request 101) or edit one (request 102), reloading the list when that screen returns OK.
 * Appstore.isgengxin_changjing is the shared change flag: edits set it, and leaving through the
 * back key or zuobian then offers a dialog that pushes channels with tuisong_tools and afterwards
 * contacts the gateway. A configuration transfer runs on an UploadAnddownload thread while
 * myRunnable polls every 200 ms, feeding progress and timeouts into handler; the download and
 * upload callbacks stop the polling and post message 1 or 0, whose handling refreshes the home
 * views and leaves the screen. When ConfigManager.GetisJikong is true, pull-to-refresh sends a
 * JikongUtil request and then reloads the list.
 */
package com.belvira.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.belvira.R;
import com.belvira.adapter.shezhi_changjing_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.ScenePublicManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MyItemClickListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.newui.YindaoInit;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.XListView;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself with controlBL for download and error callbacks, while upload callbacks go to
 * the Upload object, which calls back here through Go_ON.
 */
public class changjingshezhiActivity extends jichuActivity implements
        View.OnClickListener, TitleBarListener, AdapterView.OnItemClickListener,
        OnDownloadConfigListener, OnUploadConfigListener, OnErrorListener,
        Upload.Go_ON, shezhi_changjing_adapter.onRightItemClickListener, XListView.IXListViewListener, MyItemClickListener {

    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    private ArrayList<changyong_entity> list;
    private Upload upload;
    private MYProgrssDialog progressDialog;
    /**
     * Gates myRunnable: while true each tick reschedules itself, and once false the next tick
     * resets Common.currentCount and stops; getgo and getstop let Upload flip it.
     */
    private Boolean run = true;
    /**
     * Chooses what a timeout reports: message 0 when an upload was started here, otherwise message
     * 2; it starts false and is only ever set to true.
     */
    private boolean isup = false;
    private XmlOrDatabaseOperator xmlOperator;
    /**
     * Timeout limit in units of Common.currentCount; one unit is 5 ticks of 200 ms, so 15 units is
     * about 15 seconds.
     */
    private static final int MAX_COUNT = 15;
    private shezhi_changjing_adapter adapter;
    /**
     * Backs the adapter; list positions are one higher than indexes here, so onItemClick reads
     * position - 1.
     */
    private List<Scene> scenes;
    private LinearLayout zanwushujuLL;
    private SceneManager sceneManager;
    private ChannelManager channelManager;
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    private ShortCutManager shortCutManager;
    private List<Controller> controllers;
    /**
     * First controller whose getDefault() is true, else the first controller; stays null when
     * there are no controllers.
     */
    private Controller defaultController;
    private ScenePublicManager scenePublicManager;
    /**
     * The field has the same name as its class, so in expressions in this class the name refers to
     * the field, while after new it still names the type.
     */
    private QieHuan_Util QieHuan_Util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar must run before yindao, which focuses titleBarUI.youbianImageView, and init
        // must run before initData, which uses listView and sceneManager.
        setContentView(R.layout.activity_changjingshezhi);
        initTitleBar();
        init();
        initData();
        initClick();
        // Runs after initData so that the automatic refresh it starts reloads a list whose adapter
        // is already set.
        shuaxinPublic();
        yindao();
    }

    private void initClick() {
        findViewById(R.id.qianqutianjiaBT).setOnClickListener(this);
    }

    private void shuaxinPublic() {
        // Pull-to-refresh stays disabled (see init) unless this check passes.
        if(!ConfigManager.GetisJikong()){
            return;
        }
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Set before startRefresh so that the onRefresh it triggers sends 0 as an automatic
        // refresh instead of 1.
        isAutomaticRefreshFlag = true;
        listView.startRefresh();
    }

    private void init() {
        listView = (SwipeListView) findViewById(R.id.changjingshezhi_lv);
        // Both pull modes start off; only shuaxinPublic turns refresh back on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        zanwushujuLL = (LinearLayout) findViewById(R.id.zanwushujuLL);
        sceneManager = new SceneManager();
        channelManager = new ChannelManager();
        controlBL = ControlBL.getInstance(this);
        controllerManager = new ControllerManager();
        scenePublicManager = new ScenePublicManager();
        controllers = controllerManager.GetAllControllers();
        // Example: for [A, B] where only B is default, the loop stops at B; when neither is
        // default, ss stays true and A is taken.
        if (controllers != null && controllers.size() > 0) {
            boolean ss = true;
            for (Controller c : controllers) {
                if (c.getDefault()) {
                    defaultController = c;
                    ss = false;
                    break;
                }
            }
            if (ss) {
                defaultController = controllers.get(0);
            }
        }
        shortCutManager = new ShortCutManager();
        // The shared Upload instance gets this activity as its Go_ON target, handler owner and
        // context before being registered as controlBL's upload listener.
        upload = Upload.getInstance(this, controllers);
        upload.setGo_ON(this);
        upload.setHandler(changjingshezhiActivity.this, controllers);
        upload.setcontext(changjingshezhiActivity.this, controlBL);
        controlBL.setOnUploadConfigListener(upload);
        xmlOperator = new XmlOrDatabaseOperator(this);
        controlBL.setOnDownloadConfigListener(this);
        controlBL.setOnErrorListener(this);
        QieHuan_Util = new QieHuan_Util(this);
    }

    @Override
    protected void initData() {
        // Reloads scenes from storage on every call; the first call builds the adapter and wires
        // its listeners, later calls only swap its list.
        scenes = sceneManager.GetAllScenes(1);
        if (adapter == null) {
            adapter = new shezhi_changjing_adapter(this, scenes);
            adapter.setOnRightItemClickListener(this);
            adapter.setMyItemClickListener(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setList(scenes);
        }
        // Must follow the assignment above, because it reads scenes to choose between the list and
        // the empty view.
        shuaxinList();
    }

    private void initTitleBar() {
        titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(
                R.string.plan_setting));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);
        titleBarUI
                .setFanhui_listener(new TitleBarUI.fanhui_listener() {
                    @Override
                    public void kuaisufanhui() {
                        // Marks the quick-return path so GenxinDialog and handler call
                        // MYkuaisufanhui instead of finish; zuobian and onKeyDown reset it to 0.
                        iskuaisufanhui = 1;
                        titleBarUI.MYkuaisufanhui();
                    }
                });
        titleBarUI.setListener(this);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from tianjiaChangjing (add); result code 3 from that screen closes
        // this activity as well.
        if (requestCode == 101) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    initData();
                    adapter.notifyDataSetChanged();
                    // Flags unsent changes so leaving this screen offers the push dialog.
                    Appstore.isgengxin_changjing = true;
                    break;
                case 3:
                    finish();
                    break;

            }
        } else if (requestCode == 102) {
            // Request 102 comes from onItemClick (edit) and only reacts to RESULT_OK.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    initData();
                    adapter.notifyDataSetChanged();
                    Appstore.isgengxin_changjing = true;
                    break;
            }
        }

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Either 0 or 1; decides how the screen is left after a dialog or transfer ends.
     */
    private int iskuaisufanhui = 0; /* 是否是快速返回 */

    @Override
    public void zuobian() {
        iskuaisufanhui = 0;
        // 推送灯光和网关设备
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        // Finishes at once when nothing was changed or no channels exist; otherwise the push
        // dialog decides.
        if (!Appstore.isgengxin_changjing || channelManager.GetChannels().size() <= 0) {
            finish();
        } else {
            show();
        }
    }

    /**
     * 推送灯光和网关设备
     */
    private void tuisong() {
        // Builds one huilu per channel from GetAllChannelsG, skipping type 4114 and types
        // ChannelType.isYinxiangXuni accepts; the type is stored as decimal text, so type 3
        // becomes "3".
        ChannelManager mChannelManager = new ChannelManager();
        List<huilu> sbList = new ArrayList<huilu>();
        List<Channel> Channels = mChannelManager.GetAllChannelsG();
        for (int i = 0; i < Channels.size(); i++) {
            Channel chan = Channels.get(i);
            if (4114 == chan.getChannelType() || ChannelType.isYinxiangXuni(chan.getChannelType())) {
                continue;
            }
            huilu sb = new huilu();
            sb.setName(chan.getName());
            sb.setDizhi(chan.getAddress());
            sb.setLeixing(chan.getChannelType() + "");
            sb.setId(chan.getChannelId());
            sbList.add(sb);
        }
        // With no channel left to push, returns before shuaxin, so the change flag stays set.
        if (sbList.size() == 0) {
            return;
        }
        // Clears the change flag and refreshes the home views before the push starts.
        shuaxin();//推送之前更新之前的
        tuisong_tools t = new tuisong_tools(this, sbList);
        t.setTuisongZongjieListener(new TuisongZongjieListener() {
            @Override
            public void TuisongZongjie(boolean zhijiefanhui) {
                DebugLog.E_Z("---推送流程结束---");
                // Any value other than "1", including a missing one, leads to the UDP gateway
                // query; exactly "1" leads to GatewayShebei.
                if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))){
                    GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(changjingshezhiActivity.this);
                    gatewayUDPUtil.chaxunWangguan();
                }else {
                   GatewayShebei();
                }
            }
        });
        t.tuisong();
    }

    private void show() {
        // Both buttons set RESULT_OK; quxiao closes the screen, while queding stays here and
        // starts tuisong.
        ShowView ShowView = new ShowView(this);
        String sh = getResources().getString(R.string.push_huilu_tishi);
        tianjiachangyong_dialog_view tianjiachangshebei_dialog_view = new tianjiachangyong_dialog_view(this, sh, 5);
        tianjiachangshebei_dialog_view.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
        tianjiachangshebei_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                // Dismisses only if still showing, so a second tap does not dismiss twice.
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                setResult(Activity.RESULT_OK);
                changjingshezhiActivity.this.finish();
            }

            @Override
            public void queding() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                setResult(Activity.RESULT_OK);
                tuisong();
            }
        });
        ShowView.showDialog(tianjiachangshebei_dialog_view);
    }

    private void GenxinDialog() {
        // The upload branch matches uploadFile, but it also sets Common.zongnum, clears upload and
        // starts the thread with the controllers list and serial id 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.zhineng_changchuanwenjian);
        builder.setPositiveButton(R.string.act_main_upload,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run = true;
                        isup = true;
                        // Posting now starts the 200 ms progress and timeout polling before the
                        // upload thread starts.
                        timeoutHandler.post(myRunnable);
                        // 更新配置信息
                        controlBL.AddInitConnection();
                        controlBL.GenerateMap();
                        progressDialog = MYProgrssDialog.createProgrssDialog(changjingshezhiActivity.this);
                        progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
                        byte[] data = new XmlOrDatabaseOperator(YtlAppliction
                                .getInstance())
                                .DatabaseToXml(YtlAppliction.getInstance());
                        // Progress restarts at 1 for each transfer.
                        Common.progressnumm = 1;
                        setzongnum(data);
                        upload.clear();
                        upload.setHandler(changjingshezhiActivity.this, controllers);
                        UploadAnddownload u = new UploadAnddownload(true,
                                controllers, controlBL, data, 0);
                        u.start();
                    }
                }).setNegativeButton(R.string.act_main_ignore,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignoring the upload clears the change flag, and the screen is left
                        // through quick return or through finish after refreshing the home scene
                        // view.
                        if (iskuaisufanhui == 1) {
                            titleBarUI.MYkuaisufanhui();
                        } else {
                            if (changjing_view.view != null) {
                                changjing_view.view.initData();
                            }
                            finish();
                        }
                        Appstore.isgengxin_changjing = false;
                    }
                });
        builder.show();
        builder.create();
    }

    private void shuaxinList() {
        // Shows exactly one of the list and the empty-data layout, based on the current scenes.
        if (scenes.size() > 0) {
            zanwushujuLL.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            zanwushujuLL.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void zhongjian() {

    }

    @Override
    public void youbian() {
        tianjiaChangjing();
    }

    private void tianjiaChangjing() {
        Intent intent = new Intent(this, xiugaichangjingActivity.class);
        // For locale country US the two strings get a space between them; other locales join them
        // directly.
        if (getResources().getConfiguration().locale.getCountry()
                .equalsIgnoreCase("US")) {
            intent.putExtra("changjingtitle", getResources().getString(R.string.title_left_add) + " " + getResources().getString(R.string.act_main_scene));
        } else {
            intent.putExtra("changjingtitle", getResources().getString(R.string.title_left_add) + getResources().getString(R.string.act_main_scene));
        }
        // Request code 101 is handled in onActivityResult as an add.
        startActivityForResult(intent, 101);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        iskuaisufanhui = 0;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键监听
            if (channelManager == null) {
                channelManager = new ChannelManager();
            }
            // Same rule as zuobian; the finish branch then falls through to super.onKeyDown.
            if (!Appstore.isgengxin_changjing || channelManager.GetChannels().size() <= 0) {
                finish();
            } else {
                show();
                // Returning without calling super skips the default back handling, so the activity
                // stays open behind the dialog.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll and drops pending handler messages so no toast or finish runs after
        // destruction.
        run = false;
        timeoutHandler.removeCallbacks(myRunnable);
        handler.removeCallbacksAndMessages(null);
        // Passes any still-pending scene change on to the home views.
        shuaxin();
    }

    /**
     * 刷新首页灯光与场景
     */
    private void shuaxin() {
        try {
            // The flag is cleared before refreshing, so repeated calls refresh the home views only
            // once per change.
            if (Appstore.isgengxin_changjing) {
                Appstore.isgengxin_changjing = false;
                // 通知首页更新 更新首页灯光
                if (dengguang_view.view != null) {
                    dengguang_view.view.initData();
                }
                // 记录需要更新首页灯光
                Appstore.isgengxin_shouye_dengguang = true;
                // 更新首页场景
                if (changjing_view.view != null) {
                    changjing_view.view.initData();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // Closes the swiped row, which is the parent of the clicked button, and flags the data as
        // changed.
        listView.hiddenRight((View) v.getParent(), true);
        Appstore.isgengxin_changjing = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap while a row's right menu is shown is ignored.
        if (listView.isShowns()) {
            return;
        }
        if (listView.ii == 1) {
            Intent mIntent = new Intent(this, xiugaichangjingActivity.class);
            // Position 1 opens scenes.get(0); position 0 and positions past the list end open
            // nothing.
            if (position > 0 && position - 1 < scenes.size()) {
                mIntent.putExtra("type", 1);
                mIntent.putExtra("sceneId", scenes.get(position - 1).getId());
                startActivityForResult(mIntent, 102);
            }
        } else {
            Log.i("zjp", "不跳转");
        }
    }

    @Override
    public void download_Lack(int b, int a, int j) {

    }

    @Override
    public void download_error(int a, int b) {

    }


    @Override
    public void downloadComplete(byte[] bytes, String fullMacAddress, String host) {
        // Stops the poll and sets isTip so a late timeout message gives no toast.
        run = false;
        isTip = true;
        Controller controller = controllerManager.GetControllerByAddress(fullMacAddress);
        // An address unknown to controllerManager gets a new Controller with that address and a
        // fixed connect password.
        if (controller == null) {
            controller = new Controller();
            controller.setAddress(fullMacAddress);
            controller.setConnectPassword("172168");
        }
        controller.setIpAddress(host);
        // All stored data is cleared before the downloaded XML is imported, and GenerateMap runs
        // after the import so the map is built from the new data.
        xmlOperator.ClearAllDataFromDataBase();
        xmlOperator.XmlToDatabase(this, bytes, controller);
        controlBL.GenerateMap();
        controlBL.AddInitConnection();
        // Message 1 takes the download-success path in handler.
        handler.sendEmptyMessage(1);
        shortCutManager.UpdateShortCut();
    }

    @Override
    public void error() {
        // Only dismisses the progress dialog; polling continues until it times out or a completion
        // callback stops it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void update_12(int b, int a) {

    }

    @Override
    public void uploadFail(String mes, int fullMacAddress) {

    }

    @Override
    public void uploadFile() {
        // Same start sequence as the upload in GenxinDialog.
        run = true;
        isup = true;
        timeoutHandler.post(myRunnable);
        controlBL.AddInitConnection();
        controlBL.GenerateMap();
        progressDialog = MYProgrssDialog.createProgrssDialog(changjingshezhiActivity.this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_configuration_up), 1);
        byte[] data = new XmlOrDatabaseOperator(YtlAppliction
                .getInstance()).DatabaseToXml(YtlAppliction
                .getInstance());
        Common.progressnumm = 1;
        Random random=new Random();
        // Serial id from 0 to 999, handed to both upload and the transfer thread so they use the
        // same value.
        int serial_id =random.nextInt(1000);
        upload.setdata(data);
        upload.setserial_id(serial_id);
        upload.setcontext(this, controlBL);
        upload.setHandler(this, controllers);
        // The upload listener is set again on every call, along with data, serial id, context and
        // handler.
        controlBL.setOnUploadConfigListener(upload);
        UploadAnddownload u = new UploadAnddownload(true,
                upload.GetXinmima(), controlBL, data,serial_id);
        u.start();

    }

    @Override
    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes handler and error skip the dismiss later.
            progressDialog = null;
        }
    }

    @Override
    public void uploadComplete(String controller) {
        // Like downloadComplete, but message 0 takes the upload path, which reads upload.getMes().
        run = false;
        isTip = true;
        // 通知网关更新配置文件
        controlBL.GenerateMap();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getgo() {
        // Stops polling on the next tick, which also resets Common.currentCount.
        run = false;
    }

    @Override
    public void getstop() {
        // Only affects a runnable that is still scheduled; a poll that has already returned is not
        // posted again.
        run = true;
    }

    private void setzongnum(byte[] data) {
        // Number of 512-byte blocks rounded up, times the controller count; example: 1300 bytes is
        // 2 blocks with 276 left over, so 3 blocks, and 2 controllers give 6.
        int num = data.length / 512;
        int yu = data.length % 512;
        if (yu > 0) {
            num = num + 1;
        }
        Common.zongnum = controllerManager.GetAllControllers().size() * num;
    }

    /**
     * Tick counter from 0 to 4; every fifth tick adds one to Common.currentCount.
     */
    private int num;
    private Handler timeoutHandler = new Handler();
    /**
     * Each 200 ms tick posts message 8 for progress; after 5 ticks Common.currentCount rises by
     * one, and when it reaches MAX_COUNT the tick sends 0 or 2 instead of posting itself again.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                Common.currentCount = 0;
                return;
            }
            // The limit is checked before rescheduling, so the tick that reaches it is the last
            // one.
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                if (isup) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                timeoutHandler.postDelayed(this, 200);
                num++;
                if (num >= 5) {
                    Common.currentCount = Common.currentCount + 1;
                    num = 0;
                }
                handler.sendEmptyMessage(8);

            }
        }
    };
    /**
     * Set by the completion callbacks and never reset here, so once set no later timeout shows a
     * toast.
     */
    private boolean isTip = false;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // Message 8 only updates the progress bar; every other message ends the transfer.
                if (msg.what == 8) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setprogress(Common.progressnumm);
                    }
                    return false;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Resets the shared timeout count so the next transfer starts from zero.
                Common.currentCount = 0;
                // Message 2 is a timeout, and resetBuffer runs only together with its toast.
                if (msg.what == 2) { // 连接超时,如果isTip为true 则说明已经提示过，不用提示
                    if (isTip) {
                    } else {
                        Toast.makeText(changjingshezhiActivity.this,
                                getResources().getString(R.string.over_time),
                                Toast.LENGTH_SHORT).show();
                        controlBL.resetBuffer();
                    }
                } else {
                    // Messages 0 (upload) and 1 (download) share this path: polling stops,
                    // Appstore.xiazaipeizhi runs and the home lights view is refreshed.
                    run = false;
                    Appstore.xiazaipeizhi();
                    // 通知首页更新 更新首页灯光
                    if (dengguang_view.view != null) {
                        dengguang_view.view.initData();
                    }
                    // 记录需要更新首页灯光
                    Appstore.isgengxin_shouye_dengguang = true;
                    if (msg.what == 0) {
                        // A message that is neither the download-success text nor the timeout text
                        // first goes to YtlAppliction.showDialog, with a toast if that returns
                        // false; both of those texts are shown as a toast.
                        if (!upload
                                .getMes()
                                .equals(getResources()
                                        .getString(
                                                R.string.str_configuration_download_succeed))&&!upload.getMes().equals(getResources().getString(R.string.over_time))) {
                            if (!YtlAppliction.getInstance().showDialog(upload.getMes())) {
                                Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.str_configuration_download_succeed), Toast.LENGTH_SHORT).show();
                    }
                    if (changjing_view.view != null) {
                        changjing_view.view.initData();
                    }
                    // An upload that ended with the timeout text keeps the screen open; any other
                    // result leaves it by quick return or finish.
                    if (msg.what == 0 && upload.getMes().equals(getResources().getString(R.string.over_time))) {
                    } else {
                        if (iskuaisufanhui == 1) {
                            titleBarUI.MYkuaisufanhui();
                        } else {
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * 推送网关
     */
    private void GatewayShebei() {

        // Pushes only when DuibiVerUtil.isYuanchengTuisong is false for the firmware version, the
        // address is exactly 8 characters long and the status is "1" (compared ignoring case).
        Controller controller = controllerManager.GetDefaultController();
        //判断是否远程推送网关
        if (!DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())) {
            if (controller.getAddress() != null && controller.getAddress().length() == 8){
                if("1".equalsIgnoreCase(controller.getStatus())){
                    GatewayShebeiUtil gatewayShebeiUtil = new GatewayShebeiUtil(this);
                    gatewayShebeiUtil.sendUPList();
                }
            }
        }

    }

    private void yindao() {
        // The guide shows until its flag is stored, which happens only in onComplete.
        if (YindaoInit.getYindaoflag(this, YindaoInit.YindaoType.SCENE_SETTINGS_TYPE)) {
            return;
        }
        // Needs at least two entries: the first is a general step, and the second focuses the
        // right title-bar image.
        String[] list = getResources().getStringArray(R.array.changjingshezhi_strings);
        GuideCaseView build1 = new GuideCaseView.Builder(this)
                .title(list[0])
                .titleSize(18, 2)
                .fitWindowsAuto()
                .build();
        GuideCaseView build2 = new GuideCaseView.Builder(this)
                .title(list[1])
                .titleSize(18, 2)
                .focusOn(titleBarUI.youbianImageView)
                .fitWindowsAuto()
                .build();
        GuideCaseQueue queue = new GuideCaseQueue();
        queue.add(build1)
                .add(build2)
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        YindaoInit.setYindaoflag(changjingshezhiActivity.this, YindaoInit.YindaoType.SCENE_SETTINGS_TYPE, true);
                    }
                })
                .show();
    }

    /**
     * True only for the refresh started by shuaxinPublic; onRefresh resets it after sending.
     */
    private boolean isAutomaticRefreshFlag = false;

    @Override
    public void onRefresh() {
        long startTime = System.currentTimeMillis();

        // Sends 0 for that automatic first refresh and 1 for every pull by the user or from
        // myClick.
        JikongUtil.send(this, !isAutomaticRefreshFlag ? 1 : 0);
        isAutomaticRefreshFlag = false;

        // Keeps the spinner up for at least 500 ms from the start: if the send took 120 ms the
        // wait is 380 ms, and if it took 700 ms the negative value is clamped to 0.
        long time = startTime + 500 - System.currentTimeMillis();

        titleBarUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                // Reloads scenes from storage after the request, then refreshes the empty view.
                initData();
            }
        }, time < 0 ? 0 : time);

    }

    @Override
    public void onClick(View v) {
        // Only qianqutianjiaBT registers this listener, so any click opens the add screen.
        tianjiaChangjing();
    }

    @Override
    public void onLoadMore() {

    }

    public void myClick(int position, Object entity1) {
        // The adapter passes a Scene as Object, and the cast relies on that.
        final Scene entity = (Scene) entity1;

        JikongUtil.RemoveChangjing(this, entity.getPublicData(), new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object httpResult) {
                // A null result counts as success: the local public data is deleted if non-empty,
                // then a user-type refresh (send 1) reloads the list.
                if (httpResult == null) {
                    if (!StringTool.getIsNull(entity.getPublicData())) {
                        scenePublicManager.DeleteOnScenePublicData(entity.getPublicData());
                    }
                    isAutomaticRefreshFlag = false;
                    if (listView != null) {
                        listView.startRefresh();
                    }
                } else {
                    String str = (String) httpResult;
                    // A non-null result is treated as a message string and shown in a dialog.
                    showDialog(str, null);
                }
            }
        });

    }


    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Re-applies the title bar background after the base class refresh.
        titleBarUI.setBeijing();
    }
}
