/*
 * Runs a chained self-check inside a list view and shows one row for each finding. Each step is
 * started by a handler message, in this order: the gateway device list (row type 1), the gateway
 * report settings (type 2), device signal status (type 3), the Xiaodu speaker list (type 4), then
 * every channel in turn (type 5 rows). Message 4 then closes the progress dialog. When a gateway
 * is bound, steps one to four each arm the shared timer for 10 seconds, so a step that never gets
 * a reply still moves the chain on. Rows of types 1 to 4 are written through updata on the
 * handler's thread, and a click on a row opens the matching detail screen or dialog.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShuaxinListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayShebeionListListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.HuiluJianceListener;
import com.belvira.tuisong.listener.ShebeiXinhaoChaxunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uixiaoduyinxiang.XiaoduXinxiView;
import com.belvira.tuisong.uixiaoduyinxiang.listener.XiaoduChaxunDuibiListener;
import com.belvira.tuisong.uixiaoduyinxiang.util.XiaoduUtil;
import com.belvira.tuisong.uixitongzhuangtai.ChaxunActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.adapter.JianceXitongAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.HuiluJianceEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.JianceXitongEntity;
import com.belvira.tuisong.view.WangguanShuxingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own button, row-click and gateway-callback listener, so every reply of the check
 * lands in the methods of this class.
 */
public class ZongtiJianceView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, GatewayShebeiListener, GatewayShebeionListListener, GatewayXitongChaxunListener, ShebeiXinhaoChaxunListener {
    private Context context;
    /**
     * Result rows shown by the adapter. updata keeps rows of types 1 to 4 unique by type, while
     * type 5 rows are appended once per channel that has findings.
     */
    private List<JianceXitongEntity> list;
    private JianceXitongAdapter adapter;

    private ControllerManager controllerManager;
    private SensorManager sensorManager;
    private ChannelManager channelManager;

    /**
     * Last gateway reply from the report-settings step; the properties dialog reuses it and
     * queries again only while it is null.
     */
    private Controller mcontroller;
    /**
     * Channels tested one by one in the last step, fixed at start-up after dropping those that
     * ChannelType.isYinxiangXuni marks.
     */
    private List<Channel> channels;

    private ListView ListView;
    private TextView shuomingTV;
    private Button xitongZijianBT;

    /**
     * One progress dialog shared by all steps; later steps only change its message or progress
     * while it is still showing.
     */
    private MYProgrssDialog myProgrssDialog;

    /**
     * True from the start of a run until message 4; while false, handsend turns every step request
     * into message 4.
     */
    private boolean mrun = false;
    /**
     * Holds the one pending timeout; each step that arms a new timer overwrites this slot, and the
     * handler cancels it on every message except 5.
     */
    private Timer timer;

    public ZongtiJianceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZongtiJianceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZongtiJianceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Instance field initializers such as handler and sendNum have already run here, because
        // they execute right after super(...) and before the constructor body calls init.
        this.context = context;
        inflate(context, R.layout.layout_tongyi_chaxun_view, ZongtiJianceView.this);
        // initView must run before initData, which needs the views and the channel manager that
        // initView creates.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        xitongZijianBT.setOnClickListener(this);
        ListView.setOnItemClickListener(this);
    }

    private void initData() {
        shuomingTV.setText(R.string.StrTishiXitongJiance);
        list = new ArrayList<>();
        adapter = new JianceXitongAdapter(context, list);
        ListView.setAdapter(adapter);
        channels = channelManager.GetAllChannelsG();
        {
            // Removes matching channels in place. Stepping i back after a remove keeps the element
            // that slid into slot i from being skipped: with [a, b, X, Y] both X and Y go.
            for (int i = 0; i < channels.size(); i++)
            {
                if (ChannelType.isYinxiangXuni(channels.get(i).getChannelType()))
                {
                    channels.remove(i);
                    i--;
                }
            }
        }
        // Starts the first run as soon as the view is built.
        ZongJiance();
    }

    private void initView() {
        xitongZijianBT = findViewById(R.id.xitongZijianBT);
        ListView = findViewById(R.id.ListView);
        shuomingTV = findViewById(R.id.shuomingTV);

        controllerManager = new ControllerManager();
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
    }

    //上次点击时间
    private long lastClickTime;

    /**
     * A click within 500 ms of the last accepted one is rejected without moving lastClickTime, so
     * clicks at 1000, 1300 and 1600 ms give accepted, rejected, accepted.
     */
    public boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    private void ZongJiance() {
        // Clearing and refreshing empties the visible rows before a rerun; the else branch only
        // covers a list that was never created.
        if (list != null) {
            list.clear();
            handler.sendEmptyMessage(5);
        } else {
            list = new ArrayList<>();
        }
        // Must be set before the first step, so that handsend passes step messages through instead
        // of finishing.
        mrun = true;
        chaWangguanList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xitongZijianBT) {//系统自检
            if (isFastDoubleClick()) {
                return;
            }
            ZongJiance();
        }
    }


    private boolean isgaw() {
        Controller contro = controllerManager.GetDefaultController();
        // A gateway counts as bound only when the default controller exists and its address is
        // exactly 8 characters; every gateway step and the row clicks of types 1 and 2 depend on
        // this.
        if (contro != null && !StringTool.getIsNull(contro.getAddress()) && 8 == contro.getAddress().length()) {
            return true;
        }
        return false;
    }

    private void chaWangguanList() {
        // Opens the dialog that later steps reuse through setProgrssDialog.
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog, getResources().getString(R.string.StrXitongchaxunMsg5), 0, 0);
        boolean isgaw = isgaw();
        // Without a gateway, step one records a type 1 row with flag 3 and moves on; steps two to
        // four then skip themselves through their own isgaw checks.
        if (!isgaw) {
            updata(1, 3, getResources().getString(R.string.StrWeiBangdingWanguan));
            handsend(1);
            return;
        }
        // If no device list arrives within 10 seconds, the timer records a flag 3 row and
        // advances. A reply that comes first calls handsend, and the handler then cancels this
        // timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updata(1, 3, getResources().getString(R.string.StrXitongchaxunMsg6));
                handsend(1);
            }
        }, 10000);

        GatewayShebeiUtil gatewayShebeiUtil = new GatewayShebeiUtil(context);
        gatewayShebeiUtil.setGatewayShebeiListener(ZongtiJianceView.this);
        gatewayShebeiUtil.setGatewayShebeionListListener(ZongtiJianceView.this);
        gatewayShebeiUtil.QueryDevice();
    }

    //查询设备
    @Override
    public void ChaxunShebei(int allNum, Object item) {

    }


    @Override
    public void ChaxunShebeionList(Controller item) {
        // A null item sends nothing, which leaves the 10-second timer to advance the chain.
        if (item != null) {
            GatewayShebeiUtil gaw = new GatewayShebeiUtil(context);
            List<Map<String, Object>> yichangList = gaw.getYichangData(item);
            {
                // Drops every later entry whose address already appeared, keeping the first one
                // for each address.
                Map<String, Integer> address_flag = new HashMap<>();
                for (int i = 0; i < yichangList.size(); i++) {
                    String address = (String) yichangList.get(i).get("address");
                    if (address_flag.containsKey(address)) {
                        yichangList.remove(i);
                        i--;
                        continue;
                    }
                    address_flag.put(address, i);
                }
            }
            // ContrastCfg decides the type 1 row: false stores flag 1, true stores flag 2.
            boolean flag = gaw.ContrastCfg(item);
            if (!flag) {
                updata(1, 1, getResources().getString(R.string.StrXitongchaxunMsg7));
            } else {
                updata(1, 2, getResources().getString(R.string.StrXitongchaxunMsg8));
            }
            handsend(1);
        }
    }


    //查询小度设备列表
    private void chaXiaoduList() {
        //如果不是连接网关
        if (!isgaw()) {
            // Without a gateway, the check goes straight to the channel loop and adds no type 4
            // row.
            handsend(6);
            return;
        }
        setProgrssDialog(getResources().getString(R.string.UIXiaoduyinxiangMsg1));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updata(4, 3, getResources().getString(R.string.UIXiaoduyinxiangMsg2));
                handsend(6);
            }
        }, 10000);
        // The reply type decides the row. Above zero gives flag 3 with the returned text appended,
        // under a message that depends on whether the type is 3. Zero with an item gives flag 1.
        // Zero without an item does nothing and waits for the timer. Below zero gives flag 3.
        XiaoduUtil.chaxunShebeiList(context, new XiaoduChaxunDuibiListener() {
            @Override
            public void returnXiaoduDuibi(int type, Object item) {
                if (type > 0) {
                    String msg = (String) item;
                    updata(4, 3, (type == 3 ? getResources().getString(R.string.UIXiaoduyinxiangMsg6) : getResources().getString(R.string.UIXiaoduyinxiangMsg5)) + "\n" + msg);
                    handsend(6);
                    return;
                }
                if (type == 0) {
                    if (item != null) {
                        updata(4, 1, getResources().getString(R.string.UIXiaoduyinxiangMsg3));
                        handsend(6);
                        return;
                    }
                } else {
                    updata(4, 3, getResources().getString(R.string.UIXiaoduyinxiangMsg4));
                    handsend(6);
                }
            }
        });
    }

    /**
     * Index into channels of the one being tested. It is also stamped into each 1537 message, so
     * replies for an earlier channel are ignored.
     */
    private int sendNum = 0;

    //查询网关
    private void chaWangguanXitong() {
        //如果不是连接网关
        if (!isgaw()) {
            // Without a gateway, no type 2 row is made.
            handsend(2);
            return;
        }
        setProgrssDialog(getResources().getString(R.string.StrXitongchaxunMsg3));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updata(2, 3, getResources().getString(R.string.StrXitongchaxunMsg4));
                handsend(2);
            }
        }, 10000);
        // Asks the gateway for its state; the reply arrives in gatewayXitongChaxun.
        GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
        gatewayUDPUtil.setGatewayXitongChaxunListener(this);
        gatewayUDPUtil.setHindDialog(true);
        gatewayUDPUtil.chaxunWangguan(false);
    }

    private void setProgrssDialog(String string) {
        // Reuses the open dialog by changing its text, and builds a new one only if the old one
        // was dismissed or never created.
        if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
            myProgrssDialog.setMessage(string);
        } else {
            myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
            myProgrssDialog.shows(myProgrssDialog, string, 0, 0);
        }
    }

    /**
     * Every message except 5 (list refresh) and a 1537 for a channel already passed first cancels
     * the pending timer, so a step's 10-second timeout or the 1.5-second wait per channel is
     * dropped as soon as that step's result reaches the handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The reply and the 1.5-second timer both send a 1537 for the same channel. Whichever
            // arrives first bumps sendNum, so the other one no longer matches arg1 and is dropped
            // here.
            if (msg.what == 1537 && msg.arg1 != sendNum) {
                return false;
            }
            if (msg.what != 5) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            switch (msg.what) {
                // Messages 1, 2 and 3 each mean that the previous step has finished, and each
                // starts the next step.
                case 1:
                    chaWangguanXitong();
                    break;
                case 2:
                    chaWangguanSCN();
                    break;
                case 3:
                    chaXiaoduList();
                    break;
                case 4:
                    // Final step: closes the dialog and ends the run, so any later handsend call
                    // finishes at once.
                    if (myProgrssDialog != null) {
                        myProgrssDialog.dismiss();
                    }
                    mrun = false;
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        ListView.smoothScrollToPosition(list.size() - 1);
                    }
                    break;
                case 6:
                    // Begins the channel loop at the first channel.
                    sendNum = 0;
                    chaxunHuilu();
                    //开始循环查询
                    break;
                case 1538:
                    // Arms a 1.5-second wait for the current channel; if no reply comes, the
                    // timer's 1537 moves on to the next channel without adding a row.
                    final int num = sendNum;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.obtainMessage(1537, num, 0).sendToTarget();
                        }
                    }, 1500);
                    break;
                case 1537:
                    // Advances to the next channel; chaxunHuilu sends message 4 once the index
                    // passes the end.
                    sendNum++;
                    chaxunHuilu();
                    break;
            }
            return false;
        }
    });

    //逐个查询回路
    private void chaxunHuilu() {
        // Covers both an empty channel list and the end of the loop.
        if (channels.size() <= sendNum) {
            handler.sendEmptyMessage(4);
            return;
        }
        // Progress is (sendNum + 1) * 100 / channels.size(): with 4 channels the second channel
        // shows 50 and the fourth 100, while the first starts at 0.
        if (sendNum == 0) {
            if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
                myProgrssDialog.setMessage(context.getResources().getString(R.string.StrChaxunXitongXinxi));
                myProgrssDialog.setprogress(0, false, true);
            } else {
                myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
                myProgrssDialog.shows(myProgrssDialog, context.getResources().getString(R.string.StrChaxunXitongXinxi), 0, 1);
            }
        } else {
            myProgrssDialog.setprogress((sendNum + 1) * 100 / channels.size());
        }
        // Arms the per-channel wait before the query is sent, so a query that never calls back
        // still advances.
        handler.sendEmptyMessage(1538);
        Controller contro = controllerManager.GetDefaultController();
        Channel channel = channels.get(sendNum);
        // Captures this channel's index so that the reply's 1537 is recognised as stale once the
        // timer has already moved on.
        final int num = sendNum;
        TouchuanBL.getInstance(context).ChaxunHuiluJiance(channel.getAddress(), -82, new HuiluJianceListener() {
            @Override
            public void returnHuiluJiance(Request2_4GEntity temp, String item) {
                // An empty reply builds no row but still advances through the 1537 at the end.
                if (!StringTool.getIsNull(item)) {
                    // Type 5 rows carry flag 2 and the channel address that a click later passes
                    // to ChaxunActivity.
                    JianceXitongEntity entity = new JianceXitongEntity(5, 2, channel.getName());
                    entity.addr = channel.getAddress();
                    HuiluJianceEntity huiluJianceEntity = TouchuanUtil.setHuiluJianceEntity(item);
                    DebugLog.E_Z(channel.getName() + "=@@@@@@=" + item);
                    //版本比较
                    String AppVersion = ConfigManager.GetAPPVersion();
                    // With APP version "0", configverflag becomes -1 and no comparison is made.
                    // Otherwise the stored version, cut to what follows its first 8 characters, is
                    // compared with the channel's config version ignoring case; a 12-character
                    // value keeps its last 4.
                    if (!"0".equals(AppVersion)) {
                        String readVersion = ConfigManager.GetVersion();
                        //版本号处理
                        {
                            readVersion = commonTool.getIsNull(readVersion) ? readVersion : readVersion.length() > 8 ? readVersion.substring(8) : readVersion;
                        }
                        if (!readVersion.equalsIgnoreCase(huiluJianceEntity.getConfig_ver())) {
                            entity.configverflag = 1;
                        }
                    } else {
                        entity.configverflag = -1;
                    }
                    StringBuffer sb = new StringBuffer();
                    // When both the load fault and the relay status differ from "00", the
                    // UI_JiandianqiZhanLian text is added.
                    if (!"00".equalsIgnoreCase(huiluJianceEntity.getLoad_fault()) && !"00".equalsIgnoreCase(huiluJianceEntity.getRelay_status())) {
                        sb.append(getResources().getString(R.string.UI_JiandianqiZhanLian) + "\n");
                    }
                    if (!"00".equalsIgnoreCase(huiluJianceEntity.getLoad_fault())) {
                        // A load fault of exactly "11" adds StrFuzaiGuzhang, while "10" adds
                        // nothing.
                        if ("11".equalsIgnoreCase(huiluJianceEntity.getLoad_fault())) {
                            sb.append(getResources().getString(R.string.StrFuzaiGuzhang) + "\n");
                        } else if ("10".equalsIgnoreCase(huiluJianceEntity.getLoad_fault())) {
                        }
                    }
                    //信号强度
                    if (huiluJianceEntity.getSensorerrList().size() > 0) {
                        StringBuffer sbxinhao = new StringBuffer();
                        // Lists each reported address except unknown sensors or sensors with id 0,
                        // the channel's own address, and sensors that SensorType.isDingshiQi
                        // marks. Names are quoted and joined with "、", and the default gateway's
                        // address is shown as net_gate_way.
                        for (int i = 0; i < huiluJianceEntity.getSensorerrList().size(); i++) {
                            String addr = huiluJianceEntity.getSensorerrList().get(i);
                            Sensor sensor = sensorManager.GetSensor(addr);
                            if (sensor == null || sensor.getSensorId() == 0) {
                                continue;
                            }
                            if (addr.equalsIgnoreCase(entity.addr)) {
                                continue;
                            }
                            if (SensorType.isDingshiQi(sensor.getType())) {
                                continue;
                            }
                            if (sbxinhao.length() != 0) {
                                sbxinhao.append("、");
                            }
                            String name = "“" + sensor.getName() + "”";
                            if (!StringTool.getIsNull(contro.getAddress()) && contro.getAddress().equalsIgnoreCase(sensor.getAddress())) {
                                name = getResources().getString(R.string.net_gate_way);
                            }
                            sbxinhao.append(name);
                        }
                        if (sbxinhao.length() > 0) {
                            // The closing sentence depends on YuyanUtil.GetIsZhong; only a
                            // non-empty name list produces XinhaoStr.
                            if (YuyanUtil.GetIsZhong(context)) {
                                sbxinhao.append("到“" + channel.getName() + "”的信号强度不达标");
                            } else {
                                sbxinhao.append("The signal strength to “" + channel.getName() + "” is not up to standard");
                            }
                            entity.XinhaoStr = sbxinhao.toString();
                        }
                    }
                    if (!"00".equalsIgnoreCase(huiluJianceEntity.getLoad_fault())) {
                        if (huiluJianceEntity.getInfolists().size() > 0) {
                            String[] guzhang_strs = getResources().getStringArray(R.array.fuzaiguzhang_strs);
                            StringBuffer sb1 = new StringBuffer();
                            for (int i = 0; i < huiluJianceEntity.getInfolists().size(); i++) {
                                String str = huiluJianceEntity.getInfolists().get(i);
                                DebugLog.E_Z("==typestr=" + str);
                                // Each info entry is parsed as hex. Codes 1 to 4 pick
                                // guzhang_strs[0] to [3], any other code adds no label, and
                                // entries are separated by newlines.
                                int type = Integer.parseInt(str, 16);
                                if (sb1.length() != 0) {
                                    sb1.append("\n");
                                }
                                switch (type) {
                                    case 0x01:
                                        sb1.append(guzhang_strs[0] + " ");
                                        break;
                                    case 0x02:
                                        sb1.append(guzhang_strs[1] + " ");
                                        break;
                                    case 0x03:
                                        sb1.append(guzhang_strs[2] + " ");
                                        break;
                                    case 0x04:
                                        sb1.append(guzhang_strs[3] + " ");
                                        break;
                                }
                            }
                            // The header guzhang_strs[4] is added only when at least one entry
                            // produced text.
                            if (sb1.length() > 0) {
                                sb.append(guzhang_strs[4] + "：\n");
                                sb.append(sb1.toString());
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        entity.GuzhangStr = sb.toString();
                    }
                    // A channel gets a row only when it has a version mismatch, a fault text or a
                    // signal text; channels with none of these leave no row.
                    if (entity.configverflag == 1 || !StringTool.getIsNull(entity.GuzhangStr) || !StringTool.getIsNull(entity.XinhaoStr)) {
                        list.add(entity);
                    }
                    handler.sendEmptyMessage(5);
                }
                // Sent for every reply, empty or not, tagged with this channel's index.
                handler.obtainMessage(1537, num, 0).sendToTarget();
            }

            @Override
            public void returnHuiluJianceItem(Request2_4GEntity item) {
                // A 1538 from here cancels the running wait in the handler and arms a fresh 1.5
                // seconds for the same channel.
                handler.sendEmptyMessage(1538);
            }
        });
    }

    private void handsend(int what) {
        // Once a run has ended, any late step request, such as a timeout that fires after a
        // refresh, becomes message 4 instead of starting the next step.
        if (mrun) {
            handler.sendEmptyMessage(what);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    //查询网关
    @Override
    public void gatewayXitongChaxun(Object item) {
        // A null item sends nothing, which leaves the 10-second timer to advance.
        if (item != null) {
            mcontroller = (Controller) item;
            //网关上报
            if (!StringTool.getIsNull(mcontroller.shangbao)) {
                boolean isyizhi = false;
                String[] names = getResources().getStringArray(R.array.wangguan_shangbao_zhuangtais);
                String content = mcontroller.shangbao;
                String Wangguan_id = TouchuanUtil.mySubstring(content, 0, 4);
                // The first 4 hex characters give the id length in bytes. Only if the string is
                // long enough is mySubstring called with start 4 and idlen * 2, and the last 2 hex
                // characters of what it returns are the status byte.
                int idlen = Integer.parseInt(Wangguan_id, 16);
                if (content.length() >= 4 + idlen * 2) {
                    content = TouchuanUtil.mySubstring(content, 4, idlen * 2);
                    try {
                        String Wangguan_status = TouchuanUtil.mySubstring(content, content.length() - 2, 2);
                        int statcs = Integer.parseInt(Wangguan_status, 16);
                        String intstr = Integer.toBinaryString(statcs);
                        intstr = TouchuanUtil.puJianchaNum(intstr, 8);
                        int len_bin = intstr.length();
                        StringBuffer sb = new StringBuffer();
                        // Bits 0 to 5 of the status byte, lowest first, are labelled with
                        // names[i]. For example, "2D" is 45, binary 00101101, so bits 0, 2, 3 and
                        // 5 show UIshangbao and bits 1 and 4 show UIBushangbao.
                        for (int i = 0; i < 6; i++) {
                            int index = len_bin - 1 - i;
                            if (index < 0) {
                                continue;
                            }
                            sb.append(names[i] + "：");
                            String mbin = intstr.substring(len_bin - 1 - i, len_bin - i);
                            if ("1".equalsIgnoreCase(mbin)) {
                                sb.append(getResources().getString(R.string.UIshangbao) + "\n");
                            } else {
                                sb.append(getResources().getString(R.string.UIBushangbao) + "\n");
                            }
                        }
                        int[] shangbaoflag = ConfigManager.GetWangguanShangbaoflag();
                        // Any of the first six bits that differs from its GetWangguanShangbaoflag
                        // entry sets isyizhi and gives flag 2; if all match, the flag is 1. Bits
                        // beyond the stored array's length are not compared.
                        for (int i = 0; i < 6; i++) {
                            if (i >= shangbaoflag.length) {
                                continue;
                            }
                            String mbin = intstr.substring(len_bin - 1 - i, len_bin - i);
                            if (!(shangbaoflag[i] + "").equalsIgnoreCase(mbin)) {
                                isyizhi = true;
                                break;
                            }
                        }
                        if (isyizhi) {
                            updata(2, 2, getResources().getString(R.string.Str_wangguanbuyizhi_shangbao));
                        } else {
                            updata(2, 1, getResources().getString(R.string.Str_wangguanyizhi_shangbao));
                        }
                    } catch (Exception e) {
                        // A parse failure leaves no type 2 row, but handsend below still advances.
                        e.printStackTrace();
                    }
                }
            }
            handsend(2);
        }
    }

    private void chaWangguanSCN() {
        boolean isgaw = isgaw();
        // Skipped when no gateway is bound or when is40 is false.
        if (!isgaw || !is40()) {
            handsend(3);
            return;
        }
        //如果是40上面的发
        Controller contro = controllerManager.GetDefaultController();
        setProgrssDialog(getResources().getString(R.string.StrXitongchaxunMsg1));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updata(3, 3, getResources().getString(R.string.StrXitongchaxunMsg2));
                handsend(3);
            }
        }, 10000);
        // The reply comes back through returnChaxunShebei.
        TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
        touchuanBL.setShebeiXinhaoChaxunListener(ZongtiJianceView.this);
        touchuanBL.ChaxunShebeizhuangtaiXinhao(contro.getAddress());
    }

    private boolean is40() {
        String AppVersion = ConfigManager.GetAPPVersion();
        // True for any APP version other than "0" and "1", including null.
        if (!"1".equalsIgnoreCase(AppVersion) && !"0".equalsIgnoreCase(AppVersion)) {
            return true;
        }
        return false;
    }

    @Override
    public void returnChaxunShebei(List<SignalEntity> list) {
        int flagxitongguzhang = 0;
        {
            Map<String, Integer> address_flag = new HashMap<>();
            // Drops repeated device addresses, keeping the first, and names each entry. dev_sign
            // "1" takes the sensor name and "2" the channel name; any other sign, or an empty
            // name, keeps the address.
            for (int i = 0; i < list.size(); i++) {
                SignalEntity item1 = list.get(i);
                item1.dev_name = item1.getDev_addr();
                if (address_flag.containsKey(item1.getDev_addr())) {
                    list.remove(i);
                    i--;
                    continue;
                }
                address_flag.put(item1.getDev_addr(), i);
                if ("1".equalsIgnoreCase(item1.getDev_sign())) {
                    Sensor sensor = sensorManager.GetSensor(item1.getDev_addr());
                    if (!StringTool.getIsNull(sensor.getName())) {
                        item1.dev_name = sensor.getName();
                    }
                } else if ("2".equalsIgnoreCase(item1.getDev_sign())) {
                    Channel channel = channelManager.GetChannel(item1.getDev_addr());
                    if (!StringTool.getIsNull(channel.getName())) {
                        item1.dev_name = channel.getName();
                    }
                }
            }
        }
        // A single entry whose Dev_fault is not "00" is enough for flag 2; otherwise the flag is
        // 1.
        for (SignalEntity item1 : list) {
            if (!"00".equals(item1.Dev_fault)) {
                flagxitongguzhang = 1;
                continue;
            }
        }
        if (flagxitongguzhang == 0) {
            updata(3, 1, getResources().getString(R.string.StrXitongchaxunMsg9));
        } else {
            updata(3, 2, getResources().getString(R.string.StrXitongchaxunMsg10));
        }
        handsend(3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the current rows.
        if (position < 0 || position >= list.size()) {
            return;
        }
        JianceXitongEntity entity = list.get(position);
        // Rows with flag 1 open nothing. Types 1 and 2 also need a bound gateway, while type 3
        // does not.
        switch (entity.getType()) {
            case 1://网关状态
                if (!isgaw()) {
                    return;
                }
                if (entity.getFlag() != 1) {
                    Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
                    intent.putExtra("FLAGDATA", 0);
                    context.startActivity(intent);
                }
                break;
            case 2://网关属性
                if (!isgaw()) {
                    return;
                }
                if (entity.getFlag() != 1) {
                    showWangguanXitong(0);
                }
                break;
            case 3://系统状态
                if (entity.getFlag() != 1) {
                    Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
                    intent.putExtra("FLAGDATA", 5);
                    context.startActivity(intent);
                }
                break;
            case 4://小度音箱
                if (entity.getFlag() != 1) {
                    // The speaker dialog opens only if a device name was saved under
                    // "equipmentname".
                    String name = SharedPreferencesTool.getString(context, "equipmentname", null);
                    if (!StringTool.getIsNull(name)) {
                        showXiandu(name);
                    }
                }
                break;
            case 5://配置版本
                // Type 5 rows open the query screen only for a version mismatch, not for fault or
                // signal text.
                if (entity.configverflag == 1) {
                    Intent intent = new Intent(context, ChaxunActivity.class);
                    intent.putExtra("address", entity.addr);
                    context.startActivity(intent);
                }
                break;
        }
    }

    private void updata(int type, int flag, String str) {
        // Timer callbacks call this off the handler's thread, so the call is reposted to keep all
        // list changes on one thread.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> updata(type, flag, str));
            return;
        }
        // The first row of the same type is updated in place, so each step keeps one row; a
        // timeout row overwritten by a late reply keeps its position.
        JianceXitongEntity entity1 = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == type) {
                    entity1 = list.get(i);
                    break;
                }
            }
        }
        if (entity1 == null) {
            list.add(new JianceXitongEntity(type, flag, str));
        } else {
            entity1.setFlag(flag);
            entity1.setContext(str);
        }
        handler.sendEmptyMessage(5);
    }

    private void showWangguanXitong(int index) {
        ShowDialog showDialog = new ShowDialog(context);
        // With no stored gateway reply, this queries once and then calls itself with index 1,
        // which shows the dialog with whatever came back.
        if (mcontroller == null && index == 0) {
            GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
            gatewayUDPUtil.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
                @Override
                public void gatewayXitongChaxun(Object item) {
                    mcontroller = (Controller) item;
                    showWangguanXitong(1);
                }
            });
            gatewayUDPUtil.chaxunWangguan(false);
            return;
        }
        WangguanShuxingView wangguanShuxingView = new WangguanShuxingView(context, mcontroller);
        wangguanShuxingView.showDialgFlag();
        // Refreshing from the dialog closes it and sends message 1 straight to the handler, which
        // reruns the report-settings step. If the run has already ended, that step's handsend ends
        // it again with message 4.
        wangguanShuxingView.setShuaxinListener(new ShuaxinListener() {
            @Override
            public List<Channel> shuaxin() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                handler.sendEmptyMessage(1);
                return null;
            }
        });
        showDialog.setView(wangguanShuxingView);
    }

    private void showXiandu(String xiaoduName) {
        ShowDialog showDialog = new ShowDialog(context);
        XiaoduXinxiView xiaoduXinxiView = new XiaoduXinxiView(context, xiaoduName);
        // Starts the speaker query while the dialog is built; both confirm and cancel only close
        // it.
        xiaoduXinxiView.startChaxun(0);
        xiaoduXinxiView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object aparam) {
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
        showDialog.setView(xiaoduXinxiView);
    }

    /**
     * Left empty; step one advances only through ChaxunShebeionList or its timeout.
     */
    @Override
    public void sendShebei(int allshebei, Object item) {

    }
}
