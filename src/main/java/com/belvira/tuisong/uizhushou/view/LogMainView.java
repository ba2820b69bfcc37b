/*
 * Lists every gateway of the saved project and lets the user query or switch each gateway's log
 * function, either one at a time or as a batch. Construction inflates the layout, wires a
 * two-column grid adapter and fetches the project's houses over HTTP. The reply becomes a
 * de-duplicated, name-sorted GatewayEntity list, and a query then runs automatically. Each query
 * or set call marks the targeted gateways as sending (state 4), builds a Request2_4GEntity per
 * gateway and hands the list to IOTBatchSendThreadUtil. Replies come back through updateUI and the
 * handler, while a ten-second Timer marks any gateway still sending as timed out (state 3).
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;
import com.belvira.tuisong.uizhihuimoduan.util.IOTBatchSendThreadUtil;
import com.belvira.tuisong.uizhushou.adapter.RizhiAdapter;
import com.belvira.ui.SwitchButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its three controls and as the batch util's listener, which
 * reports per-gateway progress through updateUI.
 */
public class LogMainView extends FrameLayout implements View.OnClickListener, PiliangGujianShengjianListener {

    private Context context;
    private LinearLayout zhu_LL;
    private RecyclerView listview;
    private Button chaxun_BT;
    private SwitchButton piliangSB;
    private Button tongbuBT;
    private ProgressBar progress;

    /**
     * Set by setChaxunRizhi on every send; it decides whether a payload carries only the flag
     * value or the full log-switch command.
     */
    private int funcflag = 0;    // 0表示查询 1表示设置
    /**
     * Target state for the batch sync button; only the piliangSB click flips it, and only tongbuBT
     * sends it.
     */
    private int stateflag = 0;   // 0表示关、1表示开


    /**
     * One shared timeout timer; setTimeOut replaces it, and it is cancelled once no gateway is
     * still sending or when Clear runs.
     */
    private Timer outtimer;
    private RizhiAdapter adapter;
    /**
     * obtainProject replaces it before the request goes out and fills it in the HTTP callback; its
     * indices are the positions the adapter uses and the handler receives in arg1.
     */
    private List<GatewayEntity> list;
    /**
     * Created lazily on the first send with the list at that moment, then reused for every later
     * send.
     */
    private IOTBatchSendThreadUtil iotBatchSendThreadUtil;


    public LogMainView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LogMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LogMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        // Inflating into this view must come first, because initView looks up the child views by
        // id.
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_wuren_zhuye, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        chaxun_BT.setOnClickListener(this);
        tongbuBT.setOnClickListener(this);
        piliangSB.setOnClickListener(this);
    }

    private void initData() {
        listview.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new RizhiAdapter(context, list);
        // Tapping a row's switch flips that gateway's kaiguan between 0 and 1 and at once sends a
        // set command to that gateway alone, with the new value as the target state.
        adapter.setOnInViewClickListener(R.id.switchButton, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {

                if (list.get(position).getKaiguan() == 0) {
                    list.get(position).setKaiguan(1);
                } else {
                    list.get(position).setKaiguan(0);
                }

                // 群开关这里
                setTimeOut(10);
                // Passing the entity limits setChaxunRizhi to gateways with the same address;
                // progressStateUI is not called here, so the query button stays visible during
                // this single send.
                setChaxunRizhi(1, list.get(position).getKaiguan(), list.get(position));
            }
        });
        listview.setAdapter(adapter);

        // Runs after the adapter exists, because the HTTP callback calls adapter.updata.
        obtainProject();
    }

    private void initView() {
        zhu_LL = findViewById(R.id.zhu_LL);
        listview = findViewById(R.id.listview);
        chaxun_BT = findViewById(R.id.chaxun_BT);
        piliangSB = findViewById(R.id.piliangSB);
        tongbuBT = findViewById(R.id.tongbuBT);
        progress = findViewById(R.id.progress);


        zhu_LL.setVisibility(View.VISIBLE);

        // 禁止 下一个页面 自动开始执行
        ConfigManager.SetPiliangFLAG(false);
    }

    /**
     * 获取网关列表
     */
    private void obtainProject() {

        list = new ArrayList<>();

        // The project id comes from SharedPreferences and is sent as the pid query parameter of
        // the gateway lookup.
        String projectId = SharedPreferencesTool.getString(context, "projectId", "");
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/getProjectHouseGateway.action";
        String strurl = url + "?pid=" + projectId;
        MYhttptools tools = new MYhttptools(context, strurl);
        tools.setIsshowBOX(false);
        tools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog myDialog) {
                // The adapter is updated and a query started only for a non-null reply with code 0
                // and a data object; any other reply, or a JSONException, does neither, and the
                // error listener does nothing.
                if (response != null) {
                    try {
                        DebugLog.E_Z("-response---" + response.toString());
                        List<String> addrList = new ArrayList<>();

                        int code = response.getInt("code");
                        if (code == 0) {
                            // 查询项目下的所有房间，封装成状态集合
                            JSONObject data = response.getJSONObject("data");
                            if (data != null) {
                                if (!data.isNull("projsectScnstatus")) {
                                    String projectScnstatus = data.getString("projsectScnstatus");
                                }
                                JSONArray jsonArray = data.getJSONArray("houses");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        int houseid = jsonObject.getInt("houseid");
                                        String houseName = jsonObject.getString("houseName");
                                        String gatewayAddr = jsonObject.getString("gatewayAddr");
                                        String equipmentName = jsonObject.getString("equipmentName");

                                        // Keeps only the first house seen for each gatewayAddr
                                        // string; for example, houses A and B on address X and C
                                        // on Y give two entries, A and C.
                                        if (!addrList.contains(gatewayAddr)) {
                                            addrList.add(gatewayAddr);

                                            GatewayEntity temp = new GatewayEntity();
                                            temp.setHouseId(houseid);
                                            temp.setHouseName(houseName);
                                            // Empty text or the literal "null" becomes a null
                                            // address, which setChaxunRizhi treats as a gateway
                                            // without an address and shows with state 0.
                                            if (StringTool.getIsNull(gatewayAddr) || "null".equalsIgnoreCase(gatewayAddr)) {
                                                gatewayAddr = null;
                                            }
                                            temp.setAddress(gatewayAddr);
                                            temp.setEquipmentName(equipmentName);

                                            list.add(temp);
                                        }

                                    }
                                }

                                // Sorts by house name with the default-locale Collator, so names
                                // follow that locale's ordering rules rather than raw character
                                // codes.
                                Collections.sort(list, new Comparator<GatewayEntity>() {
                                    Collator collator = Collator.getInstance();

                                    @Override
                                    public int compare(GatewayEntity o1, GatewayEntity o2) {
                                        return (collator.getCollationKey(o1.getHouseName())).compareTo(collator.getCollationKey(o2.getHouseName()));
                                    }
                                });

                                adapter.updata(list);

                                // The automatic query after loading targets every gateway that has
                                // an address; with flag 0, stateflag is passed but not encoded in
                                // any payload.
                                progressStateUI(1);
                                setTimeOut(10);
                                setChaxunRizhi(0, stateflag);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object respose, int flag) {

            }
        });
        tools.begin();
    }

    /**
     * The query button queries all gateways, the switch only flips stateflag locally, and the sync
     * button sends stateflag to every gateway whose kaiguan differs from it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chaxun_BT:
                progressStateUI(1);
                setTimeOut(10);
                setChaxunRizhi(0, 0);
                break;
            case R.id.piliangSB:
                if (piliangSB.isToggleOn()) {
                    piliangSB.setToggleOff();
                    stateflag = 0;
                } else {
                    piliangSB.setToggleOn();
                    stateflag = 1;
                }
                break;
            case R.id.tongbuBT:
                progressStateUI(1);
                setTimeOut(10);
                setChaxunRizhi(1, stateflag);
                break;
        }
    }

    /**
     * Cancels any pending timeout before scheduling a new one, so only the latest send can fire
     * it; time is in seconds, so 10 gives a 10000 ms delay.
     */
    private synchronized void setTimeOut(int time) {
        if (outtimer != null) {
            outtimer.cancel();
        }

        outtimer = new Timer();
        outtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only sends message 1 and
                // leaves the list and view work to the handler.
                handler.sendEmptyMessage(1);
            }
        }, time * 1000L);
    }

    /**
     * 进度页面展现
     *
     * @param state
     */
    private void progressStateUI(int state) {
        // State 1 shows the spinner and hides the query button; any other value reverses both.
        switch (state) {
            case 1:
                progress.setVisibility(VISIBLE);
                chaxun_BT.setVisibility(GONE);
                break;
            default:
                progress.setVisibility(GONE);
                chaxun_BT.setVisibility(VISIBLE);
                break;
        }
    }


    /**
     * 查询透传配置的状态
     */
    private void setChaxunRizhi(int flag, int state) {
        // Passing null as the entity makes the call apply to all gateways rather than one.
        setChaxunRizhi(flag, state, null);
    }


    /**
     * 查询透传配置的状态
     */
    private void setChaxunRizhi(int flag, int state, GatewayEntity equipmentChexiaoEntity) {
        // flag is stored here and also becomes the first payload byte; state is used only when
        // flag is 1.
        funcflag = flag;    // 0表示查询 1表示设置

        // 联动所有网关操作
        if (iotBatchSendThreadUtil == null) {
            iotBatchSendThreadUtil = new IOTBatchSendThreadUtil(list);
        }

        // Each gateway is either skipped or given a fresh request and state 4. Gateways without an
        // address are set to 0 and never sent. In a group set, those already at the target state
        // are skipped and keep their current display state.
        for (int i = 0; i < list.size(); i++) {

            GatewayEntity temp = list.get(i);

            if (StringTool.getIsNull(temp.getAddress())) {
                // 网关没有网关地址
                temp.setState(0);
                adapter.notifyItemChanged(i);
                continue;
            }

            if (equipmentChexiaoEntity != null) {
                // 单个
                if (temp.getAddress().equals(equipmentChexiaoEntity.getAddress())) {
                } else {
                    continue;
                }
            } else if (funcflag == 1 && state == temp.getKaiguan()) {
                // 群的，但是相同过滤掉
                continue;
            }

            // 单个网关操作
            Request2_4GEntity entity = new Request2_4GEntity(24341);
            entity.setTargetID(temp.getAddress());

            StringBuffer data = new StringBuffer();

            // A set payload is the flag byte, control type 0101, the content block, and then the
            // hex of the bytes TouchuanUtil.jiaoYan returns for that block alone; a query payload
            // is only the flag byte. For example, flag 1 and state 1 give the content 0003, 01,
            // 01, followed by puJianchaNum("1", 2).
            if (funcflag == 1) {
                // 设置日志功能

                data.append(TouchuanUtil.puJianchaNum(Integer.toHexString(flag), 2));

                // 控制类型
                data.append("0101");

                // 内容
                StringBuffer sb = new StringBuffer();
                sb.append("0003");     // 设置日志
                sb.append("01");     // 长度

                // kaiguan is set to the target before any reply arrives, so the row shows the
                // requested state even if the gateway later times out.
                temp.setKaiguan(state);
                sb.append("01");     // 长度
                sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(state), 2));

                byte[] b = TouchuanUtil.hexStringToBytes(sb.toString());
                byte[] check = TouchuanUtil.jiaoYan(b);

                data.append(sb);
                data.append(TouchuanUtil.bytesToHexString(check));

            } else {

                // 查询日志功能
                data.append(TouchuanUtil.puJianchaNum(Integer.toHexString(flag), 2));

            }
            DebugLog.E_Z("data:" + data.toString());

            entity.setData(data.toString());
            temp.setRequest2_4GEntity(entity);

            // 4 表示发送中
            temp.setState(4);
            // chongchuannum is reset to 1 for each queued gateway before the batch starts.
            temp.chongchuannum = 1;
            adapter.notifyItemChanged(i);
        }

        // The listener is set again on every call, before the batch util starts sending.
        iotBatchSendThreadUtil.setPiliangGujianShengjianListener(this);
        iotBatchSendThreadUtil.setChaxunRizhi();
    }

    /**
     * Created during construction, so it runs on the looper of the thread that builds the view;
     * message 0 carries a finished gateway's index in arg1, and message 1 is the timeout.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case 0:
                    int address = msg.arg1;
                    DebugLog.E_Z(address + "=state==" + list.get(address).getState());
                    adapter.notifyItemChanged(address);

                    // 判断状态是否有更
                    boolean issend = true;
                    // Once no gateway is left in state 4, the timeout is cancelled early and the
                    // query button comes back.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getState() == 4) {
                            issend = false;
                            break;
                        }
                    }

                    if (issend) {
                        // 全部更完
                        if (outtimer != null) {
                            outtimer.cancel();
                        }

                        progressStateUI(0);
                    }
                    break;
                case 1:
                    // 超时
                    for (int i = 0; i < list.size(); i++) {
                        // The timeout turns every gateway still in state 4 into state 3; gateways
                        // that already answered keep their result.
                        if (list.get(i).getState() == 4) {
                            list.get(i).setState(3);
                            adapter.notifyItemChanged(i);
                        }
                    }

                    progressStateUI(0);
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * 状态界面展现
     *
     * @param state
     * @param address
     */
    @Override
    public void updateUI(int state, int address, GatewayEntity entity) {
        // Negative indices are dropped; otherwise the index and state are posted, so list and
        // adapter changes happen on the handler's thread whatever thread calls this.
        if (address >= 0) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = address;
            msg.arg2 = state;
            handler.sendMessage(msg);
        }
    }

    // 界面清理 -----------------------

    public void Clear() {
        // Stops the remote IOT work, clears the batch flag so nothing starts automatically,
        // cancels the timeout, drops pending progress messages and clears the batch util.
        YuanchengUtil.IOTClear();
        ConfigManager.SetPiliangFLAG(false);
        if (outtimer != null) {
            outtimer.cancel();
        }
        handler.removeMessages(0);
        if (iotBatchSendThreadUtil != null) {
            iotBatchSendThreadUtil.Clear();
        }
    }
}
