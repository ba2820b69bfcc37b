/*
 * Checks a channel's system status, shows whether it belongs to an SCN system, then queries signal
 * strength and lists channels and devices with weak signals. initview sends a status query for the
 * first stored address. The reply callback builds an SCNentity and posts message 3; the handler
 * shows the panel through setSCN and starts the signal query. The signal reply posts message 1,
 * which refreshes the adapter and runs jianchu2 to rebuild the error list. A once-per-second
 * runnable using the shared Common.currentCount raises a timeout that retries the second address
 * once, then falls back to the stored channel list.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.CustomListView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SCNXinhaoAdapter;
import com.belvira.tuisong.entity.SCNentity;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.tools.XinhaoQiangduUtil;
import com.belvira.tuisong.view.ErrorView;
import com.belvira.tuisong.view.SCNXinhaoItemView;
import com.belvira.ui.TitleBarUI;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/***
 * SCN监视
 *
 */
public class SCNxinhaozhiliangActivity extends jichuActivity implements XinhaoQiangduUtil.ChaxunXinhaoLinsener, ControlBehavior.QueryCurrentsystemStatusLinsener, SCNXinhaoItemView.shuaxinLinsener, View.OnClickListener {
    private TitleBarUI titleBarUI;// 上面的布局
    private ChannelManager channelManager;
    private CustomListView listview_id;
    /**
     * channels is what the adapter and the weak-signal check work on; list holds the stored
     * channels whose addresses are used as query targets and as the timeout fallback.
     */
    private List<Channel> channels, list;
    private SCNXinhaoAdapter adapter;
    private LinearLayout zhuti_LL, error_LL, beijings_LL;
    private Button chaxun2_BV, xiazai_BT;
    private LinearLayout chaxunsousuo_LL, xitongshowLL;
    private TextView banben_TV;
    private TextView tishixiaoxi_TV;
    private TextView zhukongJiedian_TV;
    private TextView zhukong_ui_TV;
    private TextView zhuangtai_TV;
    private XinhaoQiangduUtil xinhaoQiangduUtil;
    private ControlBL controlBL;
    /**
     * Address of the latest status query; replies carrying any other addr are dropped in
     * returnQueryCurren.
     */
    private String sendaddr;
    private SCNentity scNentity;
    private MYProgrssDialog progressDialog;
    /**
     * Tick limit for myRunnable; chaxunZhuangtai sets it back to 6 before every query.
     */
    private int MAX_COUNT = 6;
    /**
     * Only set true in chaxunZhuangtai; while it is false, the runnable resets the counter and
     * stops posting itself.
     */
    private boolean run = false;
    private Handler timeoutHandler = new Handler();
    /**
     * Ticks once per second while run is true: each tick below MAX_COUNT increments
     * Common.currentCount and reposts. With the counter at 0 and MAX_COUNT 6, ticks at 0 to 5
     * seconds raise it to 6, and the tick at about 6 seconds resets it and sends message 2.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                Common.currentCount = 0;
                return;
            }
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                handler.sendEmptyMessage(2);
            } else {
                Common.currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Set once the single retry against the second stored address has been used, so a later
     * timeout goes straight to the fallback.
     */
    private boolean boochongchuan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scnxinhaozhiliang);
        init();
    }

    /**
     * initview may already send the first status query, before initData creates the adapter;
     * replies reach the adapter only through handler messages, which run after onCreate returns.
     */
    private void init() {
        initTitle();
        initview();
        initData();
        click();
    }

    private void initview() {
        listview_id = findViewById(R.id.listview_id);
        error_LL = findViewById(R.id.error_LL);
        xitongshowLL = findViewById(R.id.xitongshowLL);
        zhuangtai_TV = findViewById(R.id.zhuangtai_TV);
        zhukongJiedian_TV = findViewById(R.id.zhukongJiedian_TV);
        tishixiaoxi_TV = findViewById(R.id.tishixiaoxi_TV);
        beijings_LL = findViewById(R.id.beijings_LL);
        zhuti_LL = findViewById(R.id.zhuti_LL);
        banben_TV = findViewById(R.id.banben_TV);
        zhukong_ui_TV = findViewById(R.id.zhukong_ui_TV);
        xiazai_BT = findViewById(R.id.xiazai_BT);
        chaxunsousuo_LL = findViewById(R.id.chaxunsousuo_LL);
        chaxun2_BV = findViewById(R.id.chaxun2_BV);
        channelManager = new ChannelManager();
        controlBL = ControlBL.getInstance(this);
        list = channelManager.GetAllChannelsBYAddr();
        // Only the first stored address is queried here; with a null or empty list no query,
        // progress dialog or timer is started.
        if (list != null && list.size() > 0) {
            chaxunZhuangtai(list.get(0).getAddress());
        }
    }

    private void click() {
        chaxun2_BV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts empty, so the list shows nothing until a signal reply or the timeout fallback
        // fills it.
        channels = new ArrayList<>();
        adapter = new SCNXinhaoAdapter(this, channels);
        adapter.setShuaxinLinsener(this);
        listview_id.setAdapter(adapter);
    }

    /**
     * A new util is built for each query; its result comes back through returnChaxunXinhao.
     */
    private void chaxunXinhao() {
        xinhaoQiangduUtil = new XinhaoQiangduUtil(this);
        xinhaoQiangduUtil.setChaxunXinhaoLinsener(this);
        xinhaoQiangduUtil.queryStart();
    }

    /**
     * Message codes: 1 is a signal result, 2 a timeout or failed status reply, 3 a parsed status
     * reply, 4 a refresh request from a list row.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setList(channels);
                    jianchu2();
                    break;
                case 2:// 超时
                    // The first timeout re-queries list.get(1) when at least two addresses are
                    // stored; chaxunZhuangtai restarts the counter and timer for it. A second
                    // timeout, or a one-entry list, falls through.
                    if (!boochongchuan) {
                        boochongchuan = true;
                        if (list.size() > 1) {
                            chaxunZhuangtai(list.get(1).getAddress());
                            break;
                        }
                    }
                    // If no status panel is showing, the search button appears and the adapter
                    // gets the full stored channel list.
                    if (xitongshowLL.getVisibility() != View.VISIBLE) {
                        chaxunsousuo_LL.setVisibility(View.VISIBLE);
                        channels = list;
                        adapter.setList(channels);
                    }
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getResources().getString(R.string.over_time), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (scNentity != null) {
                        // Any status other than "00" resets the counter and lowers the tick limit
                        // to 4.
                        if (!"00".equalsIgnoreCase(scNentity.getStatus())) {// 异常
                            Common.currentCount = 0;
                            MAX_COUNT = 4;
                        }
                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // Stops the timeout chain, since a matching reply arrived.
                            timeoutHandler.removeCallbacks(myRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setSCN();
                        try {
                            // Waits 300 ms on this thread between showing the panel and starting
                            // the signal query.
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chaxunXinhao();
                    }
                    break;
                case 4:
                    jianchu2();
                    break;
            }
            return false;
        }
    });

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UI_scn_chaxun_zhuangtai));
        titleBarUI.setLeftTextcolor(getResources().getString(R.string.back), getResources().getColor(R.color.baise), 1);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void youbian() {
            }

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {
            }
        });
    }

    /**
     * 检测信号异常的通道
     */
    private void jianchu2() {
        // With no channels there is nothing to analyse and the error list is left unchanged.
        if (channels == null || channels.size() == 0) {
            return;
        }
        try {
            // The main node address comes from the text set in setSCN; if it is empty, a toast is
            // shown and no analysis runs.
            String top_devaddr = zhukongJiedian_TV.getText().toString().trim();// 主控节点地址
            if (StringTool.getIsNull(top_devaddr)) {
                showToast(this, getResources().getString(R.string.ui_zhukongjiedian_no_kong));
                return;
            }
            if (xinhaoQiangduUtil == null) {
                xinhaoQiangduUtil = new XinhaoQiangduUtil(this);
            }
            // The map starts with the entries Tongdaojisuan returns for the channels and main
            // node, then gains at most one entry per channel below.
            Map<String, SignalEntity> map = xinhaoQiangduUtil.Tongdaojisuan(channels, top_devaddr);
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                List<SignalEntity> signals = channel.getSignalEntities();
                if (signals != null) {
                    for (int m = 0; m < signals.size(); m++) {
                        SignalEntity signalEntity = signals.get(m);
                        // Only the first signal per channel with dev_sign "1" and rssi strictly
                        // below -82 is added, keyed as device address, "-", channel address. For
                        // example, device "A1" on channel "B2" at -90 gives key "A1-B2"; -82
                        // itself is not added. An equal key overwrites the earlier entry.
                        if (signalEntity != null && "1".equals(signalEntity.getDev_sign())) {
                            if (signalEntity.getRssi() < -82) {// 一般信号
                                map.put(signalEntity.getDev_addr() + "-" + channel.getAddress(), signalEntity);
                                break;
                            }
                        }
                    }
                }
            }

            AddView(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds error_LL from the map: the header shows only when the map is non-empty, dev_sign
     * "2" entries come first, then all others, each group sorted by device address. Any exception
     * ends the rebuild silently.
     */
    private void AddView(Map<String, SignalEntity> addrstrs) {
        try {
            error_LL.removeAllViews();
            if (addrstrs.size() > 0) {
                findViewById(R.id.biaoti).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.biaoti).setVisibility(View.GONE);
            }
            List<SignalEntity> dev2List = new ArrayList<>();
            List<SignalEntity> otherList = new ArrayList<>();
            for (String key : addrstrs.keySet()) {
                SignalEntity signalEntity = addrstrs.get(key);
                // Copies errorflag from the channel whose address matches the entry's addr,
                // ignoring case; entries with an empty addr keep their own flag.
                for (int j = 0; j < channels.size(); j++) {
                    if (!StringTool.getIsNull(signalEntity.addr) && signalEntity.addr.equalsIgnoreCase(channels.get(j).getAddress())) {
                        signalEntity.errorflag = channels.get(j).errorflag;
                        break;
                    }
                }
                // A dev_sign "2" entry is kept when its PassagewayFlag is 1, or otherwise only
                // when its rssi is below -82. For example, -70 with any other flag is dropped.
                if ("2".equalsIgnoreCase(signalEntity.getDev_sign())) {// 存在
                    if (signalEntity.PassagewayFlag != 1) {
                        if (signalEntity.getRssi() < -82) {// 不正常
                            dev2List.add(signalEntity);
                        }
                    } else {// 存在
                        dev2List.add(signalEntity);
                    }
                } else {
                    otherList.add(signalEntity);
                }
            }
            // 按设备地址排序
            Collections.sort(otherList, new Comparator<SignalEntity>() {
                @Override
                public int compare(SignalEntity signalEntity, SignalEntity t1) {
                    return Collator.getInstance().getCollationKey(signalEntity.getDev_addr()).compareTo(Collator.getInstance().getCollationKey(t1.getDev_addr()));// 比较
                }
            });
            Collections.sort(dev2List, new Comparator<SignalEntity>() {
                @Override
                public int compare(SignalEntity signalEntity, SignalEntity t1) {
                    return Collator.getInstance().getCollationKey(signalEntity.getDev_addr()).compareTo(Collator.getInstance().getCollationKey(t1.getDev_addr()));// 比较
                }
            });
            for (int i = 0; i < dev2List.size(); i++) {
                ErrorView errorView = new ErrorView(SCNxinhaozhiliangActivity.this);
                errorView.bind(dev2List.get(i));
                error_LL.addView(errorView);
            }
            for (int j = 0; j < otherList.size(); j++) {
                ErrorView errorView = new ErrorView(SCNxinhaozhiliangActivity.this);
                errorView.bind(otherList.get(j));
                error_LL.addView(errorView);
            }
            // The toast depends on whether any view was added, not on the map's size, so it can
            // appear while the header is visible.
            if (error_LL.getChildCount() == 0) {
                showToast(SCNxinhaozhiliangActivity.this.getResources().getString(R.string.ui_wangluo_tongdao_zhengchang));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses a progress dialog that is already showing, otherwise creates one, then restarts the
     * timeout state before sending the query.
     */
    private void chaxunZhuangtai(String addr) {
        sendaddr = addr;

        boolean mr = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.ui_zihuifu_huifuzhong_dengdai));
            mr = true;
        }
        if (!mr) {
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zihuifu_huifuzhong_dengdai), 0, 0);
        }
        Common.currentCount = 0;
        MAX_COUNT = 6;
        run = true;
        // A fresh entity replaces the previous reply, so a late message 3 cannot show stale data
        // from the earlier address.
        scNentity = new SCNentity();
        // Removing before posting keeps a single timer chain running when a retry starts while the
        // old one is still pending.
        timeoutHandler.removeCallbacks(myRunnable);
        timeoutHandler.post(myRunnable);
        controlBL.QueryCurrentsystemStatus(addr, 1, this);
    }

    /**
     * Shows the status panel from scNentity; with a null entity it hides the hint and clears the
     * main node text if the panel is visible.
     */
    private void setSCN() {
        if (scNentity != null) {
            xiazai_BT.setVisibility(View.INVISIBLE);
            // A scn_flag of "01" shows the full panel, green for status "00" and maroon for
            // anything else; any other flag shows only a hint naming the entity's address.
            if ("01".equalsIgnoreCase(scNentity.getScn_flag())) {// 存在
                xitongshowLL.setVisibility(View.VISIBLE);
                zhuti_LL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setVisibility(View.GONE);
                if ("00".equalsIgnoreCase(scNentity.getStatus())) {// 正常
                    beijings_LL.setBackgroundColor(getResources().getColor(R.color.lvse));
                    zhuangtai_TV.setText(R.string.ui_zhengchang);
                } else {// 异常
                    beijings_LL.setBackgroundColor(getResources().getColor(R.color.maroon));
                    zhuangtai_TV.setText(R.string.ui_yichang);
                }
                if (!StringTool.getIsNull(scNentity.getMain_addr()))
                    zhukongJiedian_TV.setText(scNentity.getMain_addr());
                // Marks the channel whose address equals the main node, ignoring case, with
                // zhukongflag 1 and every other channel with 0; the adapter is notified only if
                // some flag changed.
                boolean b = false;
                if (channels != null)
                    for (int i = 0; i < channels.size(); i++) {
                        if (scNentity.getMain_addr() != null && scNentity.getMain_addr().equalsIgnoreCase(channels.get(i).getAddress())) {
                            if (channels.get(i).zhukongflag != 1) {
                                channels.get(i).zhukongflag = 1;
                                b = true;
                            }
                            continue;
                        }
                        if (channels.get(i).zhukongflag != 0) {
                            channels.get(i).zhukongflag = 0;
                            b = true;
                        }
                    }
                if (b)
                    adapter.notifyDataSetChanged();
            } else {
                xitongshowLL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.GONE);
                zhuti_LL.setVisibility(View.GONE);
                tishixiaoxi_TV.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setText(scNentity.getAddr() + " " + getResources().getString(R.string.ui_huilu_weichuyu_scn));
            }
            // Once a status reply is shown, the search button used by the timeout fallback is
            // hidden again.
            if (chaxunsousuo_LL.getVisibility() == View.VISIBLE)
                chaxunsousuo_LL.setVisibility(View.GONE);
        } else {
            tishixiaoxi_TV.setVisibility(View.GONE);
            if (xitongshowLL.getVisibility() == View.VISIBLE)
                zhukongJiedian_TV.setText("");
        }
    }

    @Override
    public void returnChaxunXinhao(List<Channel> list) {
        channels = list;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void returnQueryCurren(int AckCode, Object object) {
        if (AckCode == 0) {
            if (object != null) {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    try {
                        String addr = jsonObject.getString("addr");
                        if (sendaddr.equalsIgnoreCase(addr)) {
                            String sys_s = jsonObject.getString("sys_s");// 00系统正常   其它系统异常
                            String main_addr = jsonObject.getString("main_addr");// 主控节点地址
                            String con_ver = jsonObject.getString("con_ver");// 版本
                            scNentity = new SCNentity();
                            scNentity.setAddr(addr);
                            scNentity.setMain_addr(main_addr);
                            scNentity.setsys_s(sys_s);
                            scNentity.setCon_ver(con_ver);
                            handler.sendEmptyMessage(3);
                            DebugLog.E_Z(scNentity.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Message message = Message.obtain();
                message.what = 2;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void returnErrorCurren(int AckCode, Object object) {
    }

    /**
     * The address is ignored; the whole weak-signal list is recomputed through message 4.
     */
    @Override
    public void errorShuaxin(String addr) {
        handler.sendEmptyMessage(4);
    }

    /**
     * Opens SCNChaxunFujinActivity with extra "show" set to true and request code 90, then closes
     * this screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chaxun2_BV) {
            DebugLog.E_Z("==页面跳转=");
            Intent intent = new Intent(this, SCNChaxunFujinActivity.class);
            intent.putExtra("show", true);
            startActivityForResult(intent, 90);
            finish();
        }
    }

    /**
     * Refreshes the title bar's background after the base refresh.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
