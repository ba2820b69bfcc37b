/*
 * Runs the area settings screen. It lists each area as a header row followed by its channel rows,
 * and lets the user reorder areas, add or edit an area, and view all lights. Reordering edits two
 * parallel lists that share the same header map objects, and onDestroy writes the header order
 * back to the database. Leaving after a change calls HuiFuFile_Util.beifen and, when channels
 * exist, offers to push circuits to the devices. Configuration download and upload callbacks also
 * arrive here: a 200 ms polling runnable times out uploads, and a main-thread handler closes the
 * progress dialog, refreshes other views and finishes the screen.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.belvira.R;
import com.belvira.adapter.shezhi_quyu_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.component.ChannelComparator;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.newui.YindaoInit;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SuoyouDengView;
import com.belvira.view.changjing_view;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter's item and move callbacks, the download and upload listeners, and
 * Upload.Go_ON. In init this activity is registered as controlBL's download listener, while the
 * Upload instance is registered as its upload listener.
 */
public class shezhi_quyu_Activity extends jichuActivity implements View.OnClickListener,
        shezhi_quyu_adapter.onRightItemClickListener, OnDownloadConfigListener, OnUploadConfigListener, shezhi_quyu_adapter.shangxialistener, Upload.Go_ON {

    private ListView shezhi_quyu_lv;
    private AreaManager areaManager;
    private shezhi_quyu_adapter adapter;
    /**
     * Rows shown by the list: each area header map, followed by its channel row maps. Header rows
     * carry seekBarnum -1, which shang and xia use to find where one area's block ends.
     */
    private List<Map<String, changyong_entity>> mylist = new ArrayList<Map<String, changyong_entity>>();
    private List<Area> areas;
    private List<Channel> channels;
    private TitleBarUI titleBarUI;

    private ChannelManager channelManager;
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    private XmlOrDatabaseOperator xmlOperator;
    private ShortCutManager shortCutManager;
    private MYProgrssDialog myProgrssDialog;
    /**
     * Only the header maps, in display order, as the same objects that sit in mylist. shang and
     * xia compare maps with ==, so both lists must hold identical references, and onDestroy saves
     * this order as each area's orders value.
     */
    private List<Map<String, changyong_entity>> splitList = new ArrayList<Map<String, changyong_entity>>();
    private List<Controller> controllers;
    private Upload upload;
    private QieHuan_Util QieHuan_Util;
    /**
     * Picked in init: the first controller whose getDefault is true, else the first one; it stays
     * null when there are no controllers.
     */
    private Controller defaultController;
    private CTAreaManager ctAreaManager;
    private LinearLayout suoyoudengLL;
    private YinxiangFenquService yinxiangFenquService;
    /**
     * Cleared when an upload or download finishes or when getgo is called; myRunnable checks it on
     * each tick and stops rescheduling itself once it is false.
     */
    private Boolean run = true;
    private Handler timeoutHandler = new Handler();
    /**
     * Timeout limit in Common.currentCount units. At one unit per five 200 ms ticks, a count
     * starting at 0 reaches 15 after 15 × 5 × 200 ms = 15 seconds, if nothing else changes the
     * shared counter.
     */
    private static final int MAX_COUNT = 15;


    /**
     * Upload timeout watchdog, started by uploadFile through timeoutHandler.post. Each tick sends
     * message 8 so the handler refreshes the progress bar; on reaching MAX_COUNT it sends message
     * 0, which the handler treats as an ended upload.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                Common.currentCount = 0;
                num = 0;
                return;
            }
            // Both counters are reset before reporting, so a later upload starts its count from
            // zero.
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                num = 0;
                handler.sendEmptyMessage(0);
                return;
            }
            // Reposted before counting, so the chain goes on every 200 ms until run becomes false
            // or the limit is hit.
            timeoutHandler.postDelayed(this, 200);
            num++;
            if (num >= 5) {//5 次 200ms 即 1 秒
                Common.currentCount++;//按秒计的超时计数
                num = 0;
            }
            handler.sendEmptyMessage(8);
        }
    };

    /**
     * Count of 200 ms ticks since the last whole-second step; it goes back to 0 at 5.
     */
    private int num;

    /**
     * Set by downloadComplete and uploadComplete; once true, a message 2 no longer shows the
     * timeout toast or resets the controlBL buffer.
     */
    private boolean isTip =false;
    /**
     * Runs on the main thread. 7 is the first data load, 8 a progress refresh, 2 a timeout. 0
     * means an upload ended (finished or timed out) and 1 a download finished. Exceptions are only
     * printed; a failed first load (7) also closes the loading dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg2) {
            try {
                if (msg2.what == 7) {
                    initData();
                    yindao();
                    myProgrssDialog.dismiss();
                    return false;
                } else if (msg2.what == 8) {
                    if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
                        myProgrssDialog.setprogress(Common.progressnumm);
                    }
                    return false;
                } else {
                    // Every ending message, meaning anything but 7 and 8, closes the dialog,
                    // clears the timeout counters and sets Appstore.ifFree back to true.
                    if (myProgrssDialog != null) {
                        myProgrssDialog.dismiss();
                    }

                    Common.currentCount = 0;
                    num = 0;
                    //代表结束下载
                    Appstore.ifFree = true;
                    // Message 2 is a timeout: unless a transfer already completed (isTip), it
                    // toasts and resets controlBL's buffer, and the screen stays open.
                    if (msg2.what == 2) {
                        if (!isTip) {
                            Mytoast.show(shezhi_quyu_Activity.this,getResources().getString(R.string.over_time));
                            controlBL.resetBuffer();
                        }

                    } else {
                        // Messages 0 and 1 stop the watchdog, call Appstore.xiazaipeizhi and
                        // reload whichever of the shared light, scene and common views currently
                        // exist, since their data may have changed.
                        run = false;
                        Appstore.xiazaipeizhi();
                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (changjing_view.view != null) {
                            changjing_view.view.initData();
                        }
                        if (changyong_view.view != null) {
                            changyong_view.view.initData();
                        }
                        if (msg2.what == 0) {
                            // After an upload, each controller is marked by whether its address
                            // appears in upload.getsuccessList(): status "0" if it does, "1" if
                            // not. Empty entries in that list are skipped.
                            List<Controller> controllers = controllerManager.GetAllControllers();
                            for (Controller con : controllers) {
                                boolean isc = false;
                                for (String dizhi : upload.getsuccessList()) {
                                    if (commonTool.getIsNull(dizhi)) {
                                        continue;
                                    }
                                    if (dizhi.equals(con.getAddress())) {
                                        isc = true;
                                        break;
                                    }
                                }
                                if (isc) {
                                    con.setStatus("0");
                                } else {
                                    con.setStatus("1");
                                }
                                controllerManager.UpdateControllerstatus(con);
                            }
                        }
                        if (msg2.what == 0) {
                            // Upload messages other than success or timeout go first to
                            // YtlAppliction.showDialog; a toast is shown only when that returns
                            // false.
                            if (!upload.getMes()
                                    .equals(getResources().getString(R.string.str_configuration_up_succeed)) && !upload.getMes().equals(getResources().getString(R.string.over_time))) {
                                if (!YtlAppliction.getInstance().showDialog(upload.getMes())) {
                                    Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), upload.getMes(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.str_configuration_download_succeed), Toast.LENGTH_SHORT).show();
                        }
                        // The screen is left after a download, or after an upload that did not end
                        // with the timeout message; a timed-out upload keeps the user here.
                        // iskuaisufanhui 1 routes the exit through the title bar's quick return
                        // instead of finish.
                        if (msg2.what != 0 || !upload.getMes().equals(getResources().getString(R.string.over_time))) {
                            if (iskuaisufanhui == 1) {
                                titleBarUI.MYkuaisufanhui();
                            } else
                                finish();
                            Appstore.isgengxin_dengguang = false;
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (msg2.what == 7 && myProgrssDialog != null) {
                    myProgrssDialog.dismiss();
                }
            }
            return false;
        }
    });
    /**
     * 1 when the last exit request came from the title bar's quick-return action; 0 after the back
     * key or the left title button. It is read when an upload or download ends.
     */
    private int iskuaisufanhui = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_quyu);
        Appstore.isgengxin_dengguang = false;
        init();
        click();
        // Non-cancelable loading dialog, shown until message 7 has built the list.
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(this);
        myProgrssDialog.setMessage(getResources().getString(R.string.str_load_data));
        myProgrssDialog.setCancelable(false);
        myProgrssDialog.setShowanim(2);
        myProgrssDialog.show();//显示

        // After 300 ms a Timer thread sends message 7, and the timer cancels itself after its
        // single run. The handler was created on the main thread, so initData and yindao then run
        // there.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(7);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 300);
    }





    /**
     * Creates the managers and prepares the Upload singleton before any upload can start.
     * Upload.clear is called, this activity becomes its Go_ON callback, and controlBL forwards
     * upload events to it, while download events come to this activity.
     */
    private void init() {
        initTitle();
        shezhi_quyu_lv = (ListView) findViewById(R.id.shezhi_quyu_lv);
        suoyoudengLL = (LinearLayout) findViewById(R.id.suoyoudengLL);
        areaManager = new AreaManager();
        controlBL = ControlBL.getInstance(this);
        controllerManager = new ControllerManager();
        xmlOperator = new XmlOrDatabaseOperator(this);
        shortCutManager = new ShortCutManager();
        controlBL.setOnDownloadConfigListener(this);
        channelManager = new ChannelManager();
        controllers = controllerManager.GetAllControllers();

        if (controllers != null && controllers.size() > 0) {
            boolean isdef = true;
            for (Controller con : controllers) {
                if (con.getDefault()) {
                    defaultController = con;
                    isdef = false;
                    break;
                }
            }
            if (isdef)
                defaultController = controllers.get(0);
        }
        // Upload.getInstance receives the controller list read just above, so controllers are
        // loaded first.
        upload = Upload.getInstance(this, controllers);
        //开始初始化
        upload.clear();
        upload.setGo_ON(this);
        upload.setcontext(this, controlBL);
        upload.setHandler(this, controllers);
        controlBL.setOnUploadConfigListener(upload);

        ctAreaManager = new CTAreaManager();
        QieHuan_Util = new QieHuan_Util(this);
        yinxiangFenquService = new YinxiangFenquService();
    }

    private void click() {
        suoyoudengLL.setOnClickListener(this);
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_quyu_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.area_set));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);
        // Quick return sets iskuaisufanhui to 1 and leaves at once, skipping the backup and push
        // prompt that the left button offers.
        titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {
            @Override
            public void kuaisufanhui() {
                iskuaisufanhui = 1;
                titleBarUI.MYkuaisufanhui();
            }
        });
        titleBarUI.setListener(new TitleBarListener() {

            // The left button mirrors the back-key path in onKeyDown. After changes it calls
            // HuiFuFile_Util.beifen, then asks about pushing when channels exist; otherwise it
            // finishes.
            @Override
            public void zuobian() {
                iskuaisufanhui = 0;
                if (Appstore.isgengxin_dengguang) {
                    new HuiFuFile_Util(shezhi_quyu_Activity.this).beifen();
                }
                if (channelManager == null)
                    channelManager = new ChannelManager();
                if (Appstore.isgengxin_dengguang) {
                    if (channelManager.GetChannels().size() > 0)
                        show();
                    else
                        finish();
                } else
                    finish();

            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                // Request 100 opens the add-area screen; onActivityResult rebuilds the list when
                // that screen returns RESULT_OK.
                Intent intent = new Intent(shezhi_quyu_Activity.this,
                        shezhi_quyutianjia_Activity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Rebuilds mylist and splitList from the database and sets a fresh adapter. Areas are read in
     * GetAllAreas order, skipping the all-lights area; each gets a header row, then one row per
     * channel sorted by ChannelComparator. Backlight channels become one row per key. In a named
     * area, the row shows the key the channel holds there; in area -1, only keys not already seen
     * in an earlier area are listed. The result therefore depends on areas with keys coming before
     * area -1.
     */
    @Override
    protected void initData() {
        mylist.clear();
        splitList.clear();
        areas = areaManager.GetAllAreas();
        if (areas != null) {
            Map<String, changyong_entity> map;
            changyong_entity entity;
            // Maps a channel id to the keys already placed in named areas, joined with "-". For
            // example, it holds "2-3" after keys 2 and 3 were seen.
            Map<Integer, String> passageHas = new HashMap<Integer, String>();//记录已经对应上的通道
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).getAreaId() == SuoyouDengView.SUOYOUDENGQUYU) {
                    continue;
                }
                map = new HashMap<String, changyong_entity>();
                entity = new changyong_entity(areas.get(i).getName());
                entity.setId(areas.get(i).getAreaId());
                // Address flag 3 together with seekBarnum -1 marks this map as an area header.
                entity.setAddressFlag(3);
                map.put("itemTitle", entity);
                entity.seekBarnum = -1;
                // Right after an area is added, the one with the largest id is put first in both
                // lists so the user sees it at the top. isgengxin is cleared at once, so only one
                // area is moved.
                if (isgengxin && areas.get(i).getAreaId() == areaManager.GetMaxId()) {
                    isgengxin = false;
                    mylist.add(0, map);
                    splitList.add(0, map);
                } else {
                    mylist.add(map);
                    splitList.add(map);
                }

                channels = areas.get(i).getChannels();
                Collections.sort(channels, new ChannelComparator());
                //获取分区下的通道
                if (channels != null && channels.size() > 0) {
                    for (Channel channel : channels) {
                        map = new HashMap<String, changyong_entity>();
                        boolean isTiaojie = false;
                        // Dimmable and colour-temperature channels set the third constructor flag,
                        // isTiaojie.
                        if (ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                            isTiaojie = true;
                        }
                        String showName = channel.getName();
                        if (channel instanceof ChannelGroup) {//是组。
                            showName = channel.getName() + getResources().getString(R.string.UI_zuStr);
                        }
                        entity = new changyong_entity(showName, false, isTiaojie);
                        // Channel id 0 marks a group, so the row takes the group id instead and is
                        // flagged as a group.
                        if (channel.getChannelId() == 0) {//是组。
                            entity.setId(((ChannelGroup) channel).getChannelGroupId());
                            entity.setGroup(true);
                        } else {
                            entity.setId(channel.getChannelId());
                        }
                        // For ten-character addresses, the last two characters pick flag 1 for
                        // "01" or 2 for "02"; any other address keeps the default flag.
                        if (channel.getAddress() != null && channel.getAddress().length() == 10) {
                            if (channel.getAddress().endsWith("01")) {//是第一个无线地址。
                                entity.setAddressFlag(1);
                            } else if (channel.getAddress().endsWith("02")) {//是第二个无线地址。
                                entity.setAddressFlag(2);
                            }
                        }
                        entity.setSe_guang_Type(channel.getChannelType());
                        //处理背光类型的通道
                        if (SensorType.isBeiguang(channel.getChannelType())) {
                            //判断分区如果是无分区，则分开保存，如果有分区，则现在通道名称上添加上按键。
                            if (areas.get(i).getAreaId() == -1) {
                                String has = null;
                                if (passageHas.containsKey(channel.getChannelId())) {
                                    has = passageHas.get(channel.getChannelId());
                                }

                                // Area -1 gets one row per key in notGroupPassage that is not in
                                // passageHas for this channel. The channel itself gets no plain
                                // row, hence the continue below.
                                if (channel.notGroupPassage != null) {//有背光通道未对应在组内
                                    for (int e = 0; e < channel.notGroupPassage.size(); e++) {
                                        int passageStr = channel.notGroupPassage.get(e);
                                        if (has == null || !has.contains("" + passageStr)) {//当前按键未分配。
                                            map = new HashMap<String, changyong_entity>();
                                            showName = channel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), passageStr) + ")";
                                            entity = new changyong_entity(showName, false, isTiaojie);
                                            entity.setSe_guang_Type(channel.getChannelType());
                                            entity.setId(channel.getChannelId());
                                            entity.seekBarnum = areas.get(i).getAreaId();
                                            entity.Passage = "" + passageStr;
                                            map.put("itemTitle", entity);
                                            mylist.add(map);
                                        }
                                    }
                                }
                                continue;
                            } else {//处理多个分区的背光按键问题。
                                // In a named area, the row name gets the key label from
                                // BeiGuangAnjianUtil, and the key is recorded in passageHas. It is
                                // appended with "-" only when the stored text does not already
                                // contain it. An empty passage leaves the row as a plain channel
                                // row.
                                String n = channel.getPassage();
                                if (!StringTool.getIsNull(n)) {
                                    int name = Integer.parseInt(n);
                                    changyong_entity en = entity;
                                    en.name = channel.getName() + "(" + BeiGuangAnjianUtil.getXuanzeAnjian(channel.getChannelType(), name) + ")";
                                    entity.setSe_guang_Type(channel.getChannelType());
                                    entity.Passage = n;
                                    String ss = "";
                                    if (!passageHas.containsKey(channel.getChannelId())) {
                                        passageHas.put(channel.getChannelId(), n);
                                    } else {
                                        ss = passageHas.get(channel.getChannelId());
                                        if (!StringTool.getIsNull(ss) && !ss.contains(n)) {
                                            ss += "-" + n;
                                        }
                                        passageHas.put(channel.getChannelId(), ss);
                                    }

                                }
                            }
                        }
                        // Channel rows carry their area id in seekBarnum; for channels of area -1
                        // this value is also -1.
                        entity.seekBarnum = areas.get(i).getAreaId();
                        map.put("itemTitle", entity);
                        mylist.add(map);
                    }
                }
            }
        }
        // Reset here as well, in case no area matched the largest id.
        isgengxin = false;
        adapter = new shezhi_quyu_adapter(this, mylist, splitList);
        adapter.setOnRightItemClickListener(this);
        adapter.setShangxialistener(this);
        adapter.setClickListener(this);
        shezhi_quyu_lv.setAdapter(adapter);
        // The all-lights bar is animated in only the first time it becomes visible.
        if (suoyoudengLL.getVisibility() != View.VISIBLE) {
            suoyoudengLL.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_item3));
            suoyoudengLL.setVisibility(View.VISIBLE);//文字上方的所有灯
        }


    }

    /**
     * Set by onActivityResult after an area is added, so the next initData places the newest area
     * first.
     */
    boolean isgengxin = false;

    /**
     * Request 100 is the add screen and 101 the edit screen. On RESULT_OK both rebuild the list
     * and set Appstore.isgengxin_dengguang, so leaving later offers the push.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {// shezhi_quyutianjia_Activity
            switch (resultCode) {
                case RESULT_OK:
                    String name = data.getStringExtra("name");
                    String text = data.getStringExtra("text");
                    isgengxin = true;
                    Appstore.isgengxin_dengguang = true;
                    initData();
                    showToast(getResources().getString(R.string.act_area_addSuccess), Toast.LENGTH_SHORT);

                    break;
                case RESULT_CANCELED:

                    break;
                // Result code 3 from the add screen closes this screen too.
                case 3:
                    finish();
                    break;
            }
        } else if (requestCode == 101) {//shezhi_quyutianjia_Activity
            switch (resultCode) {
                case RESULT_OK:
                    Appstore.isgengxin_dengguang = true;
                    initData();
                    break;
                case RESULT_CANCELED:

                    break;

            }
        }
    }

    /**
     * Back key (code 4): after changes it calls HuiFuFile_Util.beifen. If channels exist, it shows
     * the push prompt and returns false without passing the key on, so the screen stays open until
     * the user answers. Otherwise finish is called and the key still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        iskuaisufanhui = 0;
        //这是表示是返回键
        if (keyCode == 4) {
            if (Appstore.isgengxin_dengguang) {
                new HuiFuFile_Util(this).beifen();
            }

            if (channelManager == null)
                channelManager = new ChannelManager();
            if (Appstore.isgengxin_dengguang) {
                if (channelManager.GetChannels().size() > 0) {
                    show();
                    return false;
                } else
                    finish();
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 推送回路
     */

    private void tuisong() {
        // Collects every channel and group except music players and virtual audio channels as
        // huilu entries holding name, address, type and id.
        ChannelManager manager = new ChannelManager();
        List<huilu> huilus = new ArrayList<huilu>();
        List<Channel> channelGroups = manager.GetAllChannelsG();
        for (Channel channelGroup : channelGroups) {
            if (ChannelType.TONGDAO_YINYUEBOFANGQI == channelGroup.getChannelType()
                    || ChannelType.isYinxiangXuni(channelGroup.getChannelType())) {
                continue;
            }
            huilu huilu = new huilu();
            huilu.setName(channelGroup.getName());

            huilu.setDizhi(channelGroup.getAddress());
            huilu.setLeixing(channelGroup.getChannelType() + "");

            huilu.setId(channelGroup.getChannelId());

            huilus.add(huilu);
        }
        // With nothing to push, it returns without finishing, so the screen stays open after the
        // prompt closes.
        if (huilus.size() == 0) {
            return;
        } else {
            // Bluetooth type 0 while not in remote mode shows a dialog and drops the push.
            if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
                YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
                return;
            }
            // shuaxin clears the change flag and reloads the shared views before the push starts.
            shuaxin();

            tuisong_tools tuisong_tools = new tuisong_tools(this, huilus);
            tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
                @Override
                public void TuisongZongjie(boolean isSuccess) {
                    DebugLog.E_Z("---推送流程结束---");
                    // After the push, the gateway is queried over UDP unless config value
                    // PROJECTPUSHFLAG is "1"; with "1", GatewayShebei decides whether to report to
                    // it.
                    if (!"1".equals((ConfigManager.GetConfigValue("PROJECTPUSHFLAG")))) {
                        new GatewayUDPUtil(shezhi_quyu_Activity.this).chaxunWangguan();
                    } else {
                        GatewayShebei();
                    }

                }
            });
            tuisong_tools.tuisong();
        }

    }

    /**
     * Does its work at most once per change. It clears Appstore.isgengxin_dengguang before
     * reloading the light and settings views, so calls from tuisong and onDestroy do not repeat
     * the reload.
     */
    private void shuaxin() {
        if (Appstore.isgengxin_dengguang) {
            Appstore.isgengxin_dengguang = false;
            if (dengguang_view.view != null) {
                dengguang_view.view.initData();
            }
            if (shezhi_view.view != null) {
                shezhi_view.view.initData();
            }
        }
    }

    /**
     * Push prompt: the negative button closes it and finishes; the positive one closes it and
     * calls tuisong.
     */
    private void show() {
        final ShowView ShowView = new ShowView(shezhi_quyu_Activity.this);
        String s = getResources().getString(R.string.push_huilu_tishi);
        tianjiachangyong_dialog_view dialogone = new tianjiachangyong_dialog_view(shezhi_quyu_Activity.this, s, 5);
        dialogone.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));

        dialogone.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                finish();
            }

            @Override
            public void queding() {
                if (ShowView.dlg.isShowing()) {
                    ShowView.dlg.dismiss();
                }
                tuisong();

            }
        });
        ShowView.showDialog(dialogone);
    }

    /**
     * Saves the display order: header i of splitList gets orders i. For splitList [B, A, C], that
     * stores B=0, A=1, C=2. An exception stops the loop and is only printed, so later areas keep
     * their stored order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            shuaxin();
            for (int i = 0; i < splitList.size(); i++) {
                Area area = areaManager.GetArea(splitList.get(i).get("itemTitle").getId());
                area.setOrders(i);
                areaManager.UpdateArea(area);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 列表的点击事件。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suoyoudengLL:
                suoyoudengView();
                break;
            case R.id.item_left_quyuLL1:// shezhi_quyutianjia_Activity
                // The row view's tag holds its list position; positions past the current list size
                // are ignored.
                int position1 = (int) v.getTag();
                if (mylist.size() > position1) {
                    changyong_entity en = mylist.get(position1).get("itemTitle");
                    // Only ids above 0 open the edit screen, so area -1 and rows with id 0 or
                    // below do nothing.
                    if (en != null && en.getId() > 0) {
                        Intent intent = new Intent(shezhi_quyu_Activity.this, shezhi_quyutianjia_Activity.class);
                        intent.putExtra("areaid", en.getId());
                        startActivityForResult(intent, 101);
                    }
                }
                break;
        }
    }


    /**
     * Called when a configuration download arrives. It stops the watchdog, wipes the database and
     * imports the received XML for the controller at CON_Address, creating one with a fixed
     * connect password when none is stored. isTip is set before message 1 is sent, so any later
     * message 2 shows no timeout toast.
     */
    @Override
    public void downloadComplete(byte[] data, String CON_Address, String IP_Address) {
        run = false;

        // 数据库清空所有数据
        xmlOperator.ClearAllDataFromDataBase();
        byte[] datas = data;
        Controller tempController = controllerManager.GetControllerByAddress(CON_Address);
        if (tempController == null) {
            tempController = new Controller();
            tempController.setAddress(CON_Address);
            tempController.setConnectPassword("172168");
        }
        tempController.setIpAddress(IP_Address);
        xmlOperator.XmlToDatabase(this, datas, tempController);
        shortCutManager.UpdateShortCut();
        isTip = true;
        controlBL.GenerateMap();
        handler.sendEmptyMessage(1);
    }

    /**
     * Starts a configuration upload. The watchdog begins at once, a new progress dialog replaces
     * the field, the database is serialized to XML, and a random serial id from 0 to 999 tags the
     * transfer. The Upload singleton gets the data and is reattached as controlBL's upload
     * listener before the UploadAnddownload thread starts.
     */
    @Override
    public void uploadFile() {
        run = true;
        //设置超时退出
        timeoutHandler.post(myRunnable);
        controlBL.AddInitConnection();

        controlBL.GenerateMap();
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(this);
        myProgrssDialog.shows(myProgrssDialog, getResources().getString(R.string.str_configuration_up), 1);
        Common.progressnumm = 1;
        XmlOrDatabaseOperator xmlOperator = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
        byte[] data = xmlOperator.DatabaseToXml(YtlAppliction.getInstance());
        Random rd = new Random();
        int serial_id = rd.nextInt(1000);
        upload.setdata(data);
        upload.setserial_id(serial_id);
        upload.setcontext(this, controlBL);
        upload.setHandler(this, controllers);
        controlBL.setOnUploadConfigListener(upload);
        UploadAnddownload uad = new UploadAnddownload(true, upload.GetXinmima(), controlBL, data, serial_id);
        uad.start();
    }

    /**
     * Computes the total block count for progress: 512-byte blocks, rounded up, times the
     * controller count. For 1300 bytes, 1300 / 512 = 2 with remainder 276, so 3 blocks; with 2
     * controllers, Common.zongnum becomes 6.
     */
    private void setzongnum(byte[] data) {
        int yushu = data.length % 512;
        int chushu = data.length / 512;
        int num = 0;
        if (yushu > 0) {
            num = chushu + 1;
        } else {
            num = chushu;
        }
        Common.zongnum = controllers.size() * num;
    }

    @Override
    public void uploadFail(String ip_address, int serial_id) {
    }

    /**
     * Upload finished: it stops the watchdog and blocks the timeout toast, then sends message 0 so
     * the handler updates controller status and leaves the screen.
     */
    @Override
    public void uploadComplete(String filename) {
        run = false;
        isTip = true;

        controlBL.GenerateMap();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onRightItemClick(View v, int position) {

    }

    /**
     * Moves the area whose header is at row position above the area before it. Example: mylist [A,
     * a1, B, b1, b2, C], splitList [A, B, C], position 2. B is removed from both lists, A is found
     * at row 0, and b1 and b2 are cut out. B and its rows are then inserted before A, giving [B,
     * b1, b2, A, a1, C] and splitList [B, A, C].
     */
    @Override
    public void shang(View v, int position) {// 区域上移
        Appstore.isgengxin_dengguang = true;
        if (position > 0) {// 有分区
            Map<String, changyong_entity> removepork = mylist.get(position);// 获取当前分区
            int removeindex = -1;
            // 1 删除为止，先删除区域信息
            for (int i = 1; i < splitList.size(); i++) {
                Map<String, changyong_entity> meim = splitList.get(i);
                if (meim == removepork) {// 找到了
                    splitList.remove(i);
                    mylist.remove(position);// 删除前面的区域标题
                    removeindex = i;
                    break;
                }

            }
            // A header not found in splitList leaves both lists untouched.
            if (removeindex == -1 && removeindex <= 0) {
                return;
            }
            int movefindex = -1;
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i).get("itemTitle").seekBarnum == -1 && splitList.get(removeindex - 1) == mylist.get(i)) {
                    movefindex = i;
                    break;
                }
            }
            List<Map<String, changyong_entity>> ms = new ArrayList<Map<String, changyong_entity>>();
            List<Integer> nums = new ArrayList<Integer>();
            // The header has already been removed, so position now points at the area's first
            // channel row; rows are taken until the next row with seekBarnum -1.
            for (int i = position; i < mylist.size(); i++) {
                if (mylist.get(i).get("itemTitle").seekBarnum == -1) {// 找到了
                    break;
                }
                ms.add(mylist.get(i));
                nums.add(i);
            }
            for (int i = 0; i < ms.size(); i++) {
                mylist.remove(ms.get(i));
            }
            if (movefindex == -1) {
                return;
            }
            // Inserting at removeindex - 1 in splitList, and at the previous header's row in
            // mylist, puts the moved header directly before it, with its rows right after.
            splitList.add(removeindex - 1, removepork);
            mylist.add(movefindex, removepork);
            mylist.addAll(movefindex + 1, ms);
            adapter.notifyDataSetChanged();

        } else {
            showToast(getResources().getString(R.string.act_area_cannotmove), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Moves the area at row position down by pulling the next area's block in front of it.
     * Example: mylist [A, a1, B, b1, C], splitList [A, B, C], position 0. B is found at row 2 and
     * b1 is cut. B is then removed from both lists and put at splitList index 0 and row 0, giving
     * [B, b1, A, a1, C] and splitList [B, A, C].
     */
    @Override
    public void xia(View v, int position) {// 区域下移
        Appstore.isgengxin_dengguang = true;
        if (position + 1 < mylist.size()) {// 有分区
            Map<String, changyong_entity> removepork = mylist.get(position);// 获取当前分区
            int removeindex = -1;
            // 1 删除为止，先删除区域信息
            for (int i = 0; i < splitList.size(); i++) {
                Map<String, changyong_entity> meim = splitList.get(i);
                if (meim == removepork) {// 找到了
                    removeindex = i;
                    break;
                }

            }
            // A header among the last two entries of splitList is refused; with three headers,
            // only index 0 can move down.
            if (removeindex == -1 && removeindex + 1 >= splitList.size()) {// 下面是0，不能移动。
                showToast(getResources().getString(R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
                return;
            } else if (removeindex + 2 >= splitList.size()) {
                showToast(getResources().getString(R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
                return;
            }

            int movefindex = -1;
            for (int i = 0; i < mylist.size(); i++) {
                // The next header is matched by identity with splitList[removeindex + 1]; this
                // match is skipped when the current header's id is -1.
                if (mylist.get(i).get("itemTitle").seekBarnum == -1 && splitList.get(removeindex).get("itemTitle").getId() != -1) {//找到下一个。
                    if (splitList.get(removeindex + 1) == mylist.get(i)) {
                        movefindex = i;
                        break;
                    }
                }
            }
            List<Map<String, changyong_entity>> ms = new ArrayList<Map<String, changyong_entity>>();
            List<Integer> nums = new ArrayList<Integer>();
            // Rows after the next header are taken until the following row with seekBarnum -1.
            for (int i = movefindex + 1; i < mylist.size(); i++) {
                if (mylist.get(i).get("itemTitle").seekBarnum == -1) {// 找到了
                    break;
                }
                ms.add(mylist.get(i));
                nums.add(i);
            }
            for (int i = 0; i < ms.size(); i++) {
                mylist.remove(ms.get(i));
            }
            if (movefindex == -1) {
                return;
            }
            // The next header and its rows are reinserted at the moved area's old spot, position
            // and position + 1, so the moved area ends up directly after them.
            Map<String, changyong_entity> nm = mylist.get(movefindex);
            splitList.remove(mylist.get(movefindex));
            mylist.remove(movefindex);
            splitList.add(removeindex, nm);
            mylist.add(position, nm);
            mylist.addAll(position + 1, ms);
            adapter.notifyDataSetChanged();

        } else {
            showToast(getResources().getString(R.string.act_area_cannotmove_down), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Upload.Go_ON callback: setting run false makes the watchdog's next tick reset the counters
     * and stop.
     */
    @Override
    public void getgo() {
        run = false;
    }

    /**
     * Setting run true does not repost myRunnable; it only lets a chain that is still scheduled
     * keep going.
     */
    @Override
    public void getstop() {
        run = true;
    }

    /**
     * Acts only when DuibiVerUtil.isYuanchengTuisong is false for the default controller's
     * firmware. In that case, if the controller has an eight-character address and status "1" (the
     * value the handler gives controllers missing from the upload success list),
     * GatewayShebeiUtil.sendUPList reports to the gateway.
     */
    private void GatewayShebei() {
        Controller controller = controllerManager.GetDefaultController();
        if (DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())) {
            //新固件，不处理，下位机处理
        } else {
            //远程.

            if (controller.getAddress() != null && controller.getAddress().length() == 8 && "1".equalsIgnoreCase(controller.getStatus())) {
                //旧固件，上报给网关
                new GatewayShebeiUtil(shezhi_quyu_Activity.this).sendUPList();
            }
        }
    }

    /**
     * 查看所有灯
     */

    private void suoyoudengView() {
        final ShowDialog qiehuan = new ShowDialog(this);
        SuoyouDengView suoyoudeng = new SuoyouDengView(this);
        suoyoudeng.setTishiClickListener(new TishiClickListener() {

            @Override
            public void quedingClick(Object s) {
                if (qiehuan != null) {
                    qiehuan.dismiss();

                }
                // Confirming the all-lights dialog marks a change, so leaving later offers the
                // push; cancelling only closes it.
                Appstore.isgengxin_dengguang = true;

            }

            @Override
            public void quxiaoClick() {
                if (qiehuan != null) {
                    qiehuan.dismiss();

                }

            }
        });
        qiehuan.setView(suoyoudeng);
    }

    /**
     * 新手引导
     */

    private void yindao() {
        // Skipped when YindaoInit already marks the area settings guide as done.
        if (YindaoInit.getYindaoflag(this, YindaoInit.YindaoType.AREA_SETTINGS_TYPE)) {
            return;
        }
        final String[] quyuTitles = getResources().getStringArray(R.array.QUYUshezhi_strings);
        String[] listTitles = getResources().getStringArray(R.array.yindaoshuju_strs);
        final String[] endTitles = getResources().getStringArray(R.array.denghekaiguan_strings);

        // Replaces the loaded rows with a sample: a header at index 0 with id -1 in both lists,
        // then one simple-light row with id 1 shown only in mylist.
        splitList.clear();
        mylist.clear();
        for (int i = 0; i < 2; i++) {
            Map<String, changyong_entity> map = new HashMap<String, changyong_entity>();
            changyong_entity entity = new changyong_entity(getString(R.string.act_area_other));
            if (i == 0) {
                entity.setId(-1);
                entity.setAddressFlag(3);

            } else {
                entity.name = listTitles[0];
                entity.addr = "88888888";
                entity.setAddressFlag(0);
                entity.setId(1);
                entity.setSe_guang_Type(ChannelType.SIMPLE_LIGHT);
            }
            map.put("itemTitle", entity);

            if (i == 0) {
                splitList.add(map);
            }
            mylist.add(map);
        }
        adapter.notifyDataSetChanged();

        final GuideCaseView topGuide = new GuideCaseView.Builder(this).title(quyuTitles[0])
                .titleSize(18, 2).fitWindowsAuto().build();

        final GuideCaseView lastGuide = new GuideCaseView.Builder(this).title(quyuTitles[1])
                .titleSize(18, 2).focusOn(titleBarUI.youbianImageView).fitWindowsAuto().build();

        final GuideCaseQueue guideCaseQueue = new GuideCaseQueue();

        guideCaseQueue.add(topGuide).add(lastGuide)
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The second list row is the sample light row, and its text view is the
                        // focus of the third step; focusOn receives null when that row view does
                        // not exist yet.
                        View view = shezhi_quyu_lv.getChildAt(1);
                        TextView TV = null;
                        if (view != null)
                            TV = (TextView) view.findViewById(R.id.item_quyuneirong_TV);

                        final GuideCaseView viewGuide = new GuideCaseView.Builder(shezhi_quyu_Activity.this).title(quyuTitles[2])
                                .titleSize(18, 2).focusOn(TV).fitWindowsAuto().build();
                        guideCaseQueue.add(viewGuide);
                        guideCaseQueue.setCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                // The flag is saved and initData runs only after the last step,
                                // restoring the real areas in place of the sample.
                                YindaoInit.setYindaoflag(shezhi_quyu_Activity.this, YindaoInit.YindaoType.AREA_SETTINGS_TYPE, true);
                                initData();
                                Mytoast.show(shezhi_quyu_Activity.this, endTitles[(endTitles.length - 1)]);
                            }
                        });
                        guideCaseQueue.show();
                    }
                }).show();
    }

    @Override
    public void download_error(int count, int serial_id) {

    }

    @Override
    public void update_12(int count, int serial_id) {

    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    @Override
    public void download_Lack(int chaoshishu, int zongshu, int xiazai) {

    }

    /**
     * The field is nulled after dismissing so the handler's null checks skip it; uploadFile
     * creates a new dialog for the next upload.
     */
    @Override
    public void closeProgress() {
        if (myProgrssDialog != null) {
            myProgrssDialog.dismiss();
            myProgrssDialog = null;
        }

    }
}
