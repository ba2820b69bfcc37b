/*
 * Shows a live log of the data frames that ControlBL delivers through the SendDaYinListener
 * callback, in either a Bluetooth mode or a serial mode chosen by the "typeflag" intent extra. In
 * Bluetooth mode the user first picks up to MaxNum devices in a dialog. The activity then sends an
 * open command through sendLanyaDate with their addresses and the filter flag. A status-0 reply
 * sets the static Appstore.PeizhiFlag to 1 and switches the screen to the log view. Each incoming
 * frame passes through onCharacteristic24Read into setText, which appends a line to logTV and a
 * LogEntity to loglist. PeizhiFlag decides whether leaving the screen sends an end command first,
 * and a broadcast receiver tracks the Bluetooth link and re-sends the open command after a
 * reconnect.
 */
package com.belvira.tuisong.uitools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.datainterface.SendDaYinListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.lanya.tools.ChonglianUtils;
import com.belvira.listener.KaiqiLogListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uitools.adapter.LogNeirongAdapter;
import com.belvira.tuisong.uitools.adapter.ShaixuanAdapter;
import com.belvira.tuisong.uitools.entity.LogEntity;
import com.belvira.tuisong.uitools.util.Chuankou24LogUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Lianya24LogActivity extends jichuActivity implements View.OnClickListener, SendDaYinListener {

    /**
     * Each schedule is one-shot: distanceMaintain creates a fresh Timer after every send, so this
     * is a chain of single timers rather than a repeating schedule. Every open or pause reply
     * cancels it, and so does jieshuDayin.
     */
    private Timer mtimer;   //远程操作时定期发送开启指令的Timer，每3分钟发送一次

    /**
     * Shared by the 4 s open timeout in fasongKaiqiZhiling and the 5 s pause timeout in
     * setZanting; a status-0 reply cancels whichever was armed last.
     */
    private Timer timer;      //超时时间定时器
    private PowerManager.WakeLock wakeLock;//唤醒锁
    /**
     * True means paused. It is flipped by tapping the title strip and passed to setZanting.
     */
    private boolean iszanting;
    /**
     * Written only inside setText's posted runnable. The first frame has no predecessor, so it is
     * never flagged; for example, a frame at 1000 ms followed by one at 1002 ms gives a gap of 2
     * and errorflag 1.
     */
    Date bufdate;     //上一条数据的时间，与当前时间相差不超过2ms的标记为错误

    /**
     * 通道数据处理
     */
    private ControlBL controlBL;

    /**
     * Devices chosen for listening. Their addresses form the list sent with every command, they
     * drive the address-to-name replacement in setText, and each one's index fixes its color
     * through putColor. Rebuilt under synchronized(this) because the maintenance timer thread
     * reads it under the same lock.
     */
    private List<PaiXu_entity> items;

    private ChannelManager channelManager;// 通道列表

    private SensorManager sensorManager;

    private ControllerManager controllerManager;

    private ShaixuanAdapter shaixuanAdapter;

    private LogNeirongAdapter logadapter;

    /**
     * Read once in initent and never changed afterwards. Serial mode skips the device dialog and
     * the name replacement.
     */
    private int typeflag = 0;   //0蓝牙，1串口

    private ProgressBar progress, progress2;

    private TitleBarUI titleBarUI;
    private TextView logTV;
    private ScrollView scrollView;
    private AslidingGridView gridView;
    private TextView xuanzeQijianTV;
    private TextView wuTV;
    private Button qingliBT;
    private Button endBT;
    private Button baocunBT;
    private LinearLayout caozuo_LL;
    private Button kaiqiBT;
    private ListView neirong_LV;
    private LinearLayout biaotiLL;
    private ImageView biaotiIV;
    private TextView biaotiTV;
    private LinearLayout kaiqiLL;

    /**
     * Backs logadapter. While it is non-empty, the back key and the title's left button ask about
     * saving instead of leaving.
     */
    private List<LogEntity> loglist;

    private LinearLayout jiantingshebeiLL;
    private LinearLayout chuankoudayinLL;

    private SwitchButton datawlSB;//数据未处理
    private SwitchButton data24SB;//24字节数据


    /**
     * Kept at 10 in remote mode; in local mode init lowers it to 5 when the firmware check fails.
     */
    private int MaxNum = 10; //最大打印监听设备数量
    /**
     * Always "000000" followed by the two characters built from isclicks in setFilterFlagData, and
     * sent with every command.
     */
    private String filterflag = "00000000";//过滤设置
    boolean isyuancheng = false;
    /**
     * Set when saving starts from the exit prompt, so a successful write in onActivityResult also
     * leaves the screen.
     */
    private boolean isTishibaocun = false;

    /**
     * 判断数据未处理 二进制10      数据24处理 二进制01     同时接收 01+10====0x03
     */
    boolean isclicks[] = {false, false};


    /**
     * init must run before initData because initData uses the views and the typeflag that init
     * fills in; click listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanya_24_chaxun);
        init();
        initData();
        initclick();
    }

    /**
     * Each switch and its label row reach the same case in onClick, so tapping either toggles the
     * same filter bit.
     */
    private void initclick() {
        xuanzeQijianTV.setOnClickListener(this);
        wuTV.setOnClickListener(this);

        baocunBT.setOnClickListener(this);
        endBT.setOnClickListener(this);
        qingliBT.setOnClickListener(this);

        kaiqiBT.setOnClickListener(this);
        biaotiLL.setOnClickListener(this);

        datawlSB.setOnClickListener(this);
        data24SB.setOnClickListener(this);

        findViewById(R.id.datawlLL).setOnClickListener(this);      //点击文字事件
        findViewById(R.id.data24LL).setOnClickListener(this);      //点击文字事件
    }


    /**
     * The left button follows the same order as the back key: ask to save if there are log lines,
     * otherwise end printing if it is active, otherwise just finish.
     */
    private void initTitle() {
        DebugLog.E_Z("#####");
        titleBarUI = findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
        titleBarUI.setyuyinIVisible(false);
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.shezhi);

        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                if (loglist != null && loglist.size() > 0) {
                    isdayinTishi();
                    return;
                }
                if (Appstore.PeizhiFlag != 0) {
                    jieshuDayin();
                } else {
                    finish();
                }
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                shezhi();
            }

        });
    }

    /**
     * Opens the settings screen with two extras; the save routine later reads its folder from the
     * EDLOGPATH preference.
     */
    private void shezhi() {
        Intent intent = new Intent(this, Shezhi_Huifu_Activity.class);
        intent.putExtra("isPathSelection", true);
        intent.putExtra("PathSelectionNum", 1);
        startActivity(intent);
    }


    /**
     * Registers this activity with the ControlBL singleton so frames arrive in
     * onCharacteristic24Read. It also creates the managers used by getChannelNameArray and
     * registers the receiver that onDestroy unregisters.
     */
    private void init() {
        initTitle();
        initent();

        // A partial wake lock keeps the CPU running while logging. onResume acquires it and only
        // onDestroy releases it, so it stays held while the activity is paused.
        PowerManager powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Edzk::MyWakelockTag"
        );

        logTV = findViewById(R.id.logTV);
        scrollView = findViewById(R.id.scrollView);
        gridView = findViewById(R.id.gridView);
        xuanzeQijianTV = findViewById(R.id.xuanzeQijianTV);
        wuTV = findViewById(R.id.wuTV);
        qingliBT = findViewById(R.id.qingliBT);
        endBT = findViewById(R.id.endBT);
        baocunBT = findViewById(R.id.baocunBT);
        caozuo_LL = findViewById(R.id.caozuo_LL);
        kaiqiBT = findViewById(R.id.kaiqiBT);
        neirong_LV = findViewById(R.id.neirong_LV);
        biaotiLL = findViewById(R.id.biaotiLL);
        biaotiIV = findViewById(R.id.biaotiIV);
        biaotiTV = findViewById(R.id.biaotiTV);
        progress = findViewById(R.id.progress);
        kaiqiLL = findViewById(R.id.kaiqiLL);
        progress2 = findViewById(R.id.progress2);
        jiantingshebeiLL = findViewById(R.id.jiantingshebeiLL);
        chuankoudayinLL = findViewById(R.id.chuankoudayinLL);

        datawlSB = findViewById(R.id.datawlSB);
        data24SB = findViewById(R.id.data24SB);

        controlBL = ControlBL.getInstance(this);
        controlBL.setSendDaYinListener(this);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controllerManager = new ControllerManager();

        isyuancheng = ConfigManager.GetisYuancheng();
        // Appstore is static and outlives this screen, so the flag is reset here and every opening
        // starts in the not-printing state.
        Appstore.PeizhiFlag = 0;
        if (isyuancheng == false) { //本地APP--按固件版本判断最大监听数量
            String verstr = SharedPreferencesTool.getString(this, "firmware_ver", "2.0.0.4");
            String verstr20 = "4.5.7.1";
            boolean isver = DuibiVerUtil.isup(verstr, verstr20);
            if (Appstore.BLEType == 1) {
                isver = true;
            }
            if (isver) {
                MaxNum = 10;
            } else {
                MaxNum = 5;
            }
        }
        registerBroadcastReceiver();
    }


    private void initent() {
        // A missing extra gives 0, which is Bluetooth mode.
        typeflag = getIntent().getIntExtra("typeflag", 0);//0蓝牙，1串口
    }


    /**
     * Posts its work to logTV's UI queue so it can be called from the data callback. strs[0] is
     * the display text and strs[1] the forward count. logTV receives the timestamped line that is
     * later saved to file, while loglist receives a LogEntity for the list view. A null array or
     * an empty first element drops the frame.
     */
    private void setText(final String[] strs, final String rawText, final String rssi) {
        logTV.post(new Runnable() {
            @Override
            public void run() {
                if (strs == null) {
                    return;
                }
                String s = strs[0];
                if (StringTool.getIsNull(s)) {
                    return;
                }

                Date date = new Date();
                logTV.append("\n");
                logTV.append(DateUtil.startDate2byLogstr(date) + "\t");

                // Flags a frame that arrives 2 ms or less after the previous one; bufdate is
                // updated even when the frame is flagged.
                boolean iserror = false;
                if (bufdate != null) {
                    long distanceTime = date.getTime() - bufdate.getTime();
                    if (distanceTime <= 2) {
                        iserror = true;
                    }
                }
                bufdate = date;
                LogEntity entity = new LogEntity();
                entity.setZhuanfaNum(strs[1]);
                entity.setErrorflag(iserror ? 1 : 0);
                // srssi is built from s before any replacement, so it keeps the device marker text
                // that is later stripped from s.
                String srssi;
                if (!StringTool.getIsNull(rssi)) {
                    srssi = s + "\t\t\t" + rssi;
                    entity.setRssi(rssi);
                } else {
                    srssi = s;
                }
                PaiXu_entity pEntity = null;
                // Works on a copy of items plus two extra entries. The first has address
                // "FFFFFFFF" and an empty name, so that address is simply deleted from the text.
                // The second has the same text as both name and address, so it only sets pEntity
                // and its color when its marker appears.
                if ((typeflag != 1) && (items != null)) {
                    List<PaiXu_entity> buflist = new ArrayList<>();
                    buflist.addAll(items);
                    buflist.add(new PaiXu_entity("", "FFFFFFFF"));
                    buflist.add(new PaiXu_entity("多路执行器", "多路执行器", R.color.bi_878DA2));//特殊执行器器件名称
                    // For each entry, a marker of the form 器件“address” is removed from s and that
                    // entry becomes pEntity; the last match wins. Any remaining bare address in s
                    // or srssi is then swapped for the entry's name. So logTV still shows the
                    // marker with the name inside it, while the entity message loses the marker
                    // and carries the name and color in separate fields.
                    for (int i = 0; i < buflist.size(); i++) {  //器件“T9999”--> 客厅吊灯(替换地址)
                        String address = buflist.get(i).address;
                        if (s.contains("器件“" + address + "”")) {
                            s = s.replace("器件“" + address + "”", "");
                            pEntity = buflist.get(i);
                        }
                        if (s.contains(buflist.get(i).address)) {
                            s = s.replace(buflist.get(i).address, buflist.get(i).name);
                        }
                        if (srssi.contains(buflist.get(i).address)) {
                            srssi = srssi.replace(buflist.get(i).address, buflist.get(i).name);
                        }
                    }
                }
                // The text view gets the line with RSSI and names, while the entity keeps the
                // stripped message and the unmodified raw text.
                logTV.append(srssi);
                entity.setMsg(s);
                entity.setYuanmsg(rawText);
                entity.setTime(DateUtil.startDate2byLogstr(new Date()));

                //打印的收发数据添加通道（器件）名称、颜色
                if (pEntity != null) {
                    entity.setName(pEntity.name);
                    entity.setColor(pEntity.getColor());
                }
                loglist.add(entity);
                logadapter.notifyDataSetChanged();
                // The 50 ms delay lets the adapter take the new row before the list is scrolled to
                // its last position.
                neirong_LV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        neirong_LV.setSelection(logadapter.getCount() - 1);
                    }
                }, 50);
            }
        });
    }

    @Override
    public void initData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        shaixuanAdapter = new ShaixuanAdapter(this, items);
        gridView.setAdapter(shaixuanAdapter);
        // With nothing selected, the grid is hidden and wuTV is shown; tapping wuTV opens the
        // selection dialog.
        if (items.size() == 0) {
            wuTV.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            wuTV.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        updataPeizhiflagUI();

        loglist = new ArrayList<>();
        logadapter = new LogNeirongAdapter(this, loglist);
        neirong_LV.setAdapter(logadapter);
        setTypeFlagUI();
    }


    //设置UI，如果是串口打印的话，不显示中间筛选部分，展示 开启打印 按钮
    private void setTypeFlagUI() {
        // Only switches to the serial layout. Since typeflag never changes after initent, nothing
        // switches back.
        if (typeflag == 1) {
            jiantingshebeiLL.setVisibility(View.GONE);
            chuankoudayinLL.setVisibility(View.VISIBLE);
        }
    }

    //设置打印状态UI，PeizhiFlag为0：未开启打印，否则：打印中
    private void updataPeizhiflagUI() {
        // Flag 0 shows only the start area; any other value shows the control bar and the log
        // list.
        if (Appstore.PeizhiFlag == 0) {
            caozuo_LL.setVisibility(View.GONE);
            neirong_LV.setVisibility(View.GONE);
            kaiqiLL.setVisibility(View.VISIBLE);
        } else {
            caozuo_LL.setVisibility(View.VISIBLE);
            neirong_LV.setVisibility(View.VISIBLE);
            kaiqiLL.setVisibility(View.GONE);
        }
    }


    /*
    ToDo 开启选择器件监听页面
     */
    public void showDialogs() {
        //如果是串口，直接开启打印，不设置最大数量
        if (typeflag == 1) {     //串口
            kaiqichuankouDayin();
            return;
        }
        if (isyuancheng == true || Bluetoothtools.BluetoothType == 1) { //远程 || 蓝牙已连接
            ShowView showView = new ShowView(this);

            /**获取通道数据*/
            PaiXu_entity names[] = getChannelNameArray();
            boolean checkedItems[] = new boolean[names.length];
            for (int i = 0; i < checkedItems.length; i++) {
                boolean isopen = false;
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        if (names[i].address.equals(items.get(j).address)) {
                            isopen = true;
                            names[i].isopen = true;
                            break;
                        }
                    }
                }
                checkedItems[i] = isopen;
            }
            DialogXuanzeShebeiView view = new DialogXuanzeShebeiView(this, names, checkedItems);
            view.SetTitle(getResources().getString(R.string.UI_Kaiqidayin));
            view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
                // Unchecking is always accepted. When checking, the current count is taken first;
                // for example, with MaxNum 5 and five already checked, the sixth tap is reverted
                // in the view and a toast is shown, leaving the arrays unchanged.
                @Override
                public void item_onclick(int position, boolean isopen) {
                    if (isopen == true) {
                        int num = 0;
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                num++;
                            }
                        }
                        if (num >= MaxNum) { //监听器件数量不能超过MaxNum
                            view.updata_item(position);
                            String tvs = getResources().getString(R.string.Str_ChaochuJiantingshuliang);
                            Mytoast.show(Lianya24LogActivity.this, tvs);
                            return;
                        }
                    }
                    checkedItems[position] = isopen;
                    names[position].isopen = isopen;
                }
            });
            view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
                @Override
                public void quexiao() {
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                }

                @Override
                public void queding() {
                    // Rebuilt under the activity lock that distanceMaintain's timer also takes.
                    // Colors follow selection order in the list: the first checked entry gets 0,
                    // the next 1, and so on.
                    synchronized (Lianya24LogActivity.this) {
                        if (items == null) {
                            items = new ArrayList<>();
                        } else {
                            items.clear();
                        }
                        for (int i = 0; i < names.length; i++) {
                            if (names[i].isopen) {
                                names[i].putColor(items.size());  //将颜色传递为items的长度
                                items.add(names[i]);
                            }
                        }
                    }
                    // Refresh the grid first, then send the open command for the new address list.
                    initData();
                    fasongKaiqiZhiling(true);
                    if (showView.dlg != null) {
                        showView.dlg.dismiss();
                    }
                }
            });
            showView.showDialog2(view, false);
            return;
        }

        //APP开启按钮点击后跳转连接蓝牙
        String tvs = getResources().getString(R.string.StrPeizhiguanliqiDuankai);
        Mytoast.show(Lianya24LogActivity.this, tvs);
        finish();
        lastClickTime = 0;
        Intent intent = new Intent(this, BluetoothActivity.class);
        startActivity(intent);

    }



    /*
    ToDo通知所有器件开启或结束打印，开启时定时器超时时间4秒
     */
    private void fasongKaiqiZhiling(boolean isopen) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            list.add(items.get(i).address);
        }
        if (isopen) {
            kaiqiBT.setEnabled(false);
            progress2.setVisibility(View.VISIBLE);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    kaiqiBT.post(new Runnable() {
                        @Override
                        public void run() {
                            kaiqiBT.setEnabled(true);
                            progress2.setVisibility(View.GONE);
                            if (isyuancheng == false) {
                                String tvs = getString(R.string.StrKaiqiChaoshi);
                                Mytoast.show(Lianya24LogActivity.this, tvs);
                            }
                        }
                    });
                }
            }, 4 * 1000);
        }
        controlBL.sendLanyaDate(list, isopen ? 0 : 1, typeflag, filterflag, new KaiqiLogListener() {
            @Override
            public void returnLogData(int statuas, Object data) {
                // Cancelling the previous keep-alive before distanceMaintain creates a new one
                // keeps a single chain running instead of two.
                if (mtimer != null) {
                    mtimer.cancel();
                }
                if (statuas == 2) {
                    String tvs = getString(R.string.StrKongzhiqiBuzhichi);
                    Mytoast.show(Lianya24LogActivity.this, tvs);
                } else if (statuas == 0 && isopen) {
                    distanceMaintain();
                }

                if (statuas == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    Appstore.PeizhiFlag = 1;
                    kaiqiBT.post(new Runnable() {
                        @Override
                        public void run() {
                            kaiqiBT.setEnabled(true);
                            progress2.setVisibility(View.GONE);
                            updataPeizhiflagUI();
                        }
                    });
                }
            }
        }, this);

    }

    /*
    ToDo 找到所有的通道器件信息
     */
    private PaiXu_entity[] getChannelNameArray() {
        // 通道列表
        List<Channel> channelDtos = channelManager.GetAllChannelsG();
        // 传感器列表
        List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();

        // 默认网关
        Controller controller = controllerManager.GetDefaultController();

        List<PaiXu_entity> names = new ArrayList<>();
        for (int i = 0; i < channelDtos.size(); i++) {
            if (ChannelType.isYinxiangXuni(channelDtos.get(i).getChannelType())) {
                //虚拟通道不需要添加显示
                continue;
            }
            if (4322 == channelDtos.get(i).getChannelType()) {
                continue;
            }
            if (SensorType.isBeiguang(channelDtos.get(i).getChannelType())
                    || 4111 == (channelDtos.get(i).getChannelType())) {
                continue;
            }
            PaiXu_entity entity = new PaiXu_entity();
            entity.name = channelDtos.get(i).getName();
            entity.id = channelDtos.get(i).getChannelId();
            entity.type = channelDtos.get(i).getChannelType();

            entity.typestr = ChannelType.GetChannelType_String(this, entity.type);
            entity.address = channelDtos.get(i).getAddress();
            entity.channel = channelDtos.get(i);
            entity.TypeFlag = 0; //0器件、通道，1传感器，2网关
            names.add(entity);
        }

        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getAddress().equals(controller.getAddress())) {
                continue;
            }
            PaiXu_entity entity = new PaiXu_entity();
            entity.name = sensors.get(i).getName();
            entity.id = sensors.get(i).getSensorId();
            entity.type = sensors.get(i).getType();
            entity.typestr = SensorType.GetSensorType_String(this, entity.type);
            entity.address = sensors.get(i).getAddress();
            entity.TypeFlag = 1;
            entity.flag = 6;
            names.add(entity);
        }

        //网关地址为8位时添加网关
        if (StringTool.getIsNull(controller.getAddress()) == false && controller.getAddress().length() == 8) {
            PaiXu_entity entity = new PaiXu_entity();
            entity.name = "网关";
            entity.address = controller.getAddress();
            entity.TypeFlag = 2;
            names.add(entity);
        }

        PaiXu_entity[] joinData = new PaiXu_entity[names.size()];
        for (int i = 0; i < names.size(); i++) {
            joinData[i] = names.get(i);
        }
        return joinData;
    }




    /*
    ToDo  如果存在日志，需要提示保存。否则执行保存退出
     */
    private void isdayinTishi() {
        final ShowDialog showDialog = new ShowDialog(Lianya24LogActivity.this);
        String tishi = getString(R.string.StrTishidayinxinxi);
        final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(Lianya24LogActivity.this, tishi, 5);
        String stravllianjie = getString(R.string.UIBaocunWenjian);
        String stravstopandreplace = getString(R.string.UIBubaocun);
        view.setanniu(stravllianjie, stravstopandreplace);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (Appstore.PeizhiFlag != 0) {
                    jieshuDayin();
                } else {
                    finish();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                isTishibaocun = true;
                baocunWenjian();
            }
        });
        showDialog.setView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loglist != null && loglist.size() > 0) {
                    isdayinTishi();
                    return false;
                }
                if (Appstore.PeizhiFlag != 0) {
                    jieshuDayin();
                    return false;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick from the base class drops rapid repeat taps before any action runs.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.wuTV:
                showDialogs();
                break;
            case R.id.endBT:
                jieshuDayin();
                break;
            case R.id.qingliBT:
                qingkongLog();
                break;
            case R.id.baocunBT:
                isTishibaocun = false;
                baocunWenjian();
                break;
            case R.id.xuanzeQijianTV:
                showDialogs();
                break;
            case R.id.kaiqiBT:
                kaiqi();
                break;
            case R.id.biaotiLL:
                iszanting = !iszanting;
                setZanting(iszanting);
                break;
            // A filter change flips one bit, then re-sends the open command so the devices get the
            // new flag at once; this also re-arms the 4 s timeout.
            case R.id.data24LL:   //点击数据24文字
            case R.id.data24SB:   //点击数据24 滑动开关
                setFilterFlagData(1);
                //设置完重新发指令
                fasongKaiqiZhiling(true);
                break;
            case R.id.datawlLL:   //点击数据未处理文字
            case R.id.datawlSB:   //点击数据未处理 滑动开关
                setFilterFlagData(0);
                //设置完重新发指令
                fasongKaiqiZhiling(true);
                break;

        }
    }


    /**
     * Flips the chosen bit, updates its switch and rebuilds filterflag: isclicks[0] gives the high
     * bit and isclicks[1] the low one. For example, both on gives binary "11", which is 3, and "3"
     * is passed to puJianchaNum with width 2 before "000000" is prepended. An index outside the
     * array returns without changing filterflag.
     */
    private void setFilterFlagData(int position) {
        if (position < isclicks.length) {
            switch (position) {
                case 0:   //数据未处理   滑动开关
                    isclicks[position] = !isclicks[position];
                    if (isclicks[position]) {
                        datawlSB.setToggleOn();
                    } else {
                        datawlSB.setToggleOff();
                    }
                    break;
                case 1:   //24字节数据
                    isclicks[position] = !isclicks[position];
                    if (isclicks[position]) {
                        data24SB.setToggleOn();
                    } else {
                        data24SB.setToggleOff();
                    }
                    break;
            }
        } else {
            return;
        }

        String s = (isclicks[0] ? "1" : "0") + (isclicks[1] ? "1" : "0");
        String hex = Integer.toHexString(Integer.parseInt(s, 2));
        hex = TouchuanUtil.puJianchaNum(hex, 2);

        filterflag = "000000" + hex;
    }

    /*
     * 开启串口打印。直接请求
     */
    private void kaiqichuankouDayin() {
        synchronized (this) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
        }
        fasongKaiqiZhiling(true);
    }



    /**
     * true requests a pause by sending code 1 for the current addresses; false resumes by sending
     * code 0. The title shows a waiting state until a reply arrives, and after 5 s without a
     * status-0 reply it is forced to the paused look. A status-0 reply sets PeizhiFlag to 0 for a
     * pause or 1 for a resume, and a resume also restarts the remote keep-alive.
     */
    private void setZanting(final boolean istingzhi) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            list.add(items.get(i).address);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                kaiqiBT.post(new Runnable() {
                    @Override
                    public void run() {
                        iszanting = true;
                        setBiaoTi(iszanting, false);
                    }
                });
            }
        }, 5 * 1000);
        setBiaoTi(istingzhi, true);
        controlBL.sendLanyaDate(list, istingzhi ? 1 : 0, typeflag, filterflag, new KaiqiLogListener() {
            @Override
            public void returnLogData(int statuas, Object data) {
                if (mtimer != null) {
                    mtimer.cancel();
                }
                if (statuas == 2) {
                    String tvs = getString(R.string.StrKongzhiqiBuzhichi);
                    Mytoast.show(Lianya24LogActivity.this, tvs);
                } else if (statuas == 0 && istingzhi == false) {
                    distanceMaintain();
                }
                if (statuas == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    kaiqiBT.post(new Runnable() {
                        @Override
                        public void run() {
                            if (istingzhi) {
                                Appstore.PeizhiFlag = 0;
                            } else {
                                Appstore.PeizhiFlag = 1;
                            }
                            setBiaoTi(iszanting, false);
                        }
                    });
                }
            }
        }, this);
    }

    /**
     * Only in remote mode: after 180 s it copies the addresses under the activity lock, re-sends
     * the open command, and then calls itself to schedule the next send, replacing mtimer each
     * time.
     */
    private void distanceMaintain() {
        if (ConfigManager.GetisYuancheng() == false) { //仅远程操作时定期发送开启指令
            return;
        }
        mtimer = new Timer();
        mtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                synchronized (Lianya24LogActivity.this) {
                    for (int i = 0; i < items.size(); i++) {
                        list.add(items.get(i).address);
                    }
                }
                LogFile.tologfile2("定期发起命令");
                controlBL.sendLanyaDate(list, 0, typeflag, filterflag, new KaiqiLogListener() {
                    @Override
                    public void returnLogData(int statuas, Object data) {
                        if (statuas == 2) {
                            String tvs = getString(R.string.StrKongzhiqiBuzhichi);
                            Mytoast.show(Lianya24LogActivity.this, tvs);
                        }
                    }
                }, Lianya24LogActivity.this);
                distanceMaintain();
            }
        }, 180 * 1000);
    }


    /*
     * 设置标题部分提示，
     * isdianji：true,临时点击动作
     * */
    private void setBiaoTi(boolean istingzhi, boolean isdianji) {
        if (istingzhi) {
            biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai_shanchu);
        } else {
            biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai);
        }
        if (isdianji) {
            biaotiLL.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
            biaotiIV.setVisibility(View.GONE);
            biaotiTV.setText(getString(R.string.StrQingShaohou) + "...");
        } else {
            biaotiLL.setEnabled(true);
            progress.setVisibility(View.GONE);
            biaotiIV.setVisibility(View.VISIBLE);
            if (istingzhi) {
                biaotiIV.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                biaotiTV.setText(R.string.StrYizanting);
            } else {
                biaotiIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                biaotiTV.setText(getString(R.string.UIDayinzhong) + "...");
            }
        }
    }

    /*
    ToDo 开启所有监听
     */
    private void kaiqi() {
        showDialogs();
    }

    /*
    ToDo清空数据
     */
    private void qingkongLog() {
        logTV.setText("");
        loglist.clear();
        logadapter.notifyDataSetChanged();
    }

    /*
    ToDo  结束打印
     */
    private void jieshuDayin() {
        controlBL.sendLanyaDate(null, 1, typeflag, filterflag, new KaiqiLogListener() {
            @Override
            public void returnLogData(int statuas, Object data) {
                if (statuas == 0) {
                    Appstore.PeizhiFlag = 0;
                }
            }
        }, this);
        neirong_LV.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
        if (mtimer != null) {
            mtimer.cancel();
        }
    }

    /**
     * Request code passed to startActivityForResult in createFile.
     */
    private static final int CREATE_FILE = 1;

    /*
    ToDo  保存本地
     */
    private void baocunWenjian() {
        String path = "";
        String name = "";
        String FILE_NAME = logTV.getText().toString().trim();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String defaultVal = Environment.getExternalStorageDirectory() + "/edLog";
                path = SharedPreferencesTool.getString(this, "EDLOGPATH", defaultVal);
                File dir = new File(path);
                final String FILE_NAME_Time = "DebugLog" + DateUtil.date2str(new Date(), "MM-dd(HHmm)") + ".txt";
                name = FILE_NAME_Time;

                if (Build.VERSION.SDK_INT >= 30) { //android11  api 30版本以上
                    Uri fileUri = File_Urltools.getUriFromFile(this, dir);
                    createFile(fileUri, FILE_NAME_Time);
                    return;
                }

                // mkdir creates only the last folder level, so a saved path whose parent is
                // missing stays uncreated and the write then fails with an IOException.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(path, FILE_NAME_Time);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(FILE_NAME.toString().getBytes());
                } finally {
                    fos.close();
                }

            } else {
                Mytoast.show(Lianya24LogActivity.this, "保存失败！");
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Mytoast.show(Lianya24LogActivity.this, "保存失败！");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Mytoast.show(Lianya24LogActivity.this, "保存失败！");
            return;
        }
        // Reached only on the direct-write path below API 30.
        String tvs = "保存成功！\n" + "存储位置：" + path + "/" + name;
        Mytoast.show(Lianya24LogActivity.this, tvs);

    }


/*
ToDo  CREATE_FILE 保存本地数据
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        DebugLog.E_Z("requestCode===" + requestCode);
        if (resultCode == RESULT_OK) {
            try {
                String logstr = logTV.getText().toString().trim();
                OutputStream fos = getContentResolver().openOutputStream(resultData.getData());
                try {
                    fos.write(logstr.toString().getBytes());
                } finally {
                    fos.close();
                }

                if (isTishibaocun) { //是退出时的提示框，保存后需要退出页面
                    if (Appstore.PeizhiFlag != 0) {
                        jieshuDayin();
                    } else {
                        finish();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system create-document picker for a text file with a suggested name, starting in
     * the folder given by the Uri.
     */
    private void createFile(Uri pickerInitialUri, String docName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, docName);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

        startActivityForResult(intent, CREATE_FILE);
    }


    @Override
    public void onCharacteristic24Read(int iLen, String Msg, String rssi) {
        if (typeflag == 1) {
            String orginMsg = Msg;
            setText(new String[]{Msg, ""}, orginMsg, rssi);
            return;
        }
        setText(Chuankou24LogUtil.setData(Msg), Msg, rssi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //唤醒锁是计数的，已持有时不再重复获取
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }


    /**
     * The wake lock is not released here, so logging keeps the CPU awake while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
            LogFile.tologfile2("解除唤醒锁");
        }
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        if (ConfigManager.GetisYuancheng() == false) {
            ChonglianUtils.Clear();
        }
        super.onDestroy();
    }


    /**
     * Broadcast actions the receiver listens for; the connection actions carry their state in the
     * CONNECT_STATUC extra.
     */
    public final String ACTION_NAME_RSSI = "AMOMCU_RSSI";
    public final String ACTION_CONNECT = "AMOMCU_CONNECT"; //蓝牙连接状态
    public static final String ACTION_CONNECT_IOT = "ACTION_CONNECT_IOT"; //连接IOT标志
    public final String ACTION_SPP_CONNECT = "AMOMCU_SPP_CONNECT";//连接状态

    /**
     * Registered on the application context, so it stays registered until onDestroy unregisters
     * it.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME_RSSI);
        myIntentFilter.addAction(ACTION_CONNECT);
        myIntentFilter.addAction(ACTION_SPP_CONNECT);
        myIntentFilter.addAction(ACTION_CONNECT_IOT);
        getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.E_Z("################" + action);
            if (action.equals(ACTION_NAME_RSSI)) {//RSSI更新，不处理

            } else if (action.equals(ACTION_CONNECT)) {
                if (intent.getIntExtra("CONNECT_STATUC", 0) == 0) {
                    DebugLog.E_Z("蓝牙断开连接");
                    Bluetoothtools.BluetoothType = 0;
                    if (!ConfigManager.GetisYuancheng()) {
                        ChonglianUtils ctu = new ChonglianUtils();
                        ChonglianUtils.mrun = true;
                        ctu.start();
                    }
                } else {
                    DebugLog.E_Z("蓝牙已连接");
                    Bluetoothtools.BluetoothType = 1;
                    // After a reconnect, the open command is sent again 1.5 s later so printing
                    // picks up where it left off, if it is open.
                    titleBarUI.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Appstore.PeizhiFlag != 0) {
                                fasongKaiqiZhiling(true);
                            }
                        }
                    }, 1500);
                }
            }else if (action.equals(ACTION_CONNECT_IOT)){ //接收到ACTION_CONNECT_IOT标志
                if(ConfigManager.GetPiliangFLAG()){//批量设置
                    return;
                }
                DebugLog.E_Z("--status-"+intent.getIntExtra("CONNECT_STATUC", 0));
            }
        }
    };

    /**
     * 刷新状态栏颜色
     */
    @Override
    public void refreshTitle() {
        // After the base refresh, the title bar repaints its background to match.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }


}
