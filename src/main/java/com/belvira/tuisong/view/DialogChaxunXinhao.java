/*
 * A dialog body that, for one address, either queries signal strengths (isxinhao true) or lists
 * storage-switch entries through ControlBL. Callers set the address with setAddress, then call
 * setIsxinhao, which starts the query at once. The two ControlBehavior callbacks turn replies into
 * SignalEntity objects and post them to handler as what=1, where names are filled in and rows
 * merged. A what=2 message hides the progress bar and refreshes the adapter for the current mode.
 * A one-second timer counts up while progress is showing; each reply resets it, and after five
 * ticks without a reply it posts what=2.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.adapter.ChaxunXinhaoAdapter;
import com.belvira.tuisong.adapter.CunchuKaiguanAdapter;
import com.belvira.tuisong.entity.SignalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询 设备信号 自定义view
 */
public class DialogChaxunXinhao extends FrameLayout implements View.OnClickListener,
        ControlBehavior.QuerySignalQualityLinsener, ControlBehavior.ClearStorageSwitchLinsener,
        AdapterView.OnItemClickListener {

    public DialogChaxunXinhao(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The context is stored first because initview passes it to ControlBL.getInstance. initdata
     * must follow initview, since it sets the adapter on the list view found there.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_chaxun_xinhao, this);
        initview();
        initclick();
        initdata();
    }
    private ListView Beikong_lV; // 查询结果列表
    private TextView name_TV; // 需要查询强度的设备名称
    private TextView addr_TV;  // 需要查询强度的设备地址
    private Context context;
    private TextView tishi;
    private ProgressBar progress; // 进度条
    private Button chaxun_BT; // 查询 按钮
    private LinearLayout shuoming_LL; // 说明 父布局
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private TextView mingcheng_tishi_TV; // 名称 字符提示
    private ChaxunXinhaoAdapter adapter;  //  adapter
    private CunchuKaiguanAdapter adapter2;  //

    /**
     * Rows for signal mode: relay replies are grouped under one parent row per device address,
     * inside that row's fw_list.
     */
    private List<SignalEntity> list = null; // 查询信号 列表 （包含中继设备列表）
    private List<SignalEntity> list2 = null; // 存储开关 列表
    private boolean isxinhao = true; // 查询信号 还是存储开关
    private String address; // 查询 地址
    private Channel channel; // 查询的 回路

    private void initview() {
        Beikong_lV = (ListView) findViewById(R.id.Beikong_lV);
        name_TV = (TextView) findViewById(R.id.name_TV);
        addr_TV = (TextView) findViewById(R.id.addr_TV);
        tishi = (TextView) findViewById(R.id.tishi);
        progress = (ProgressBar) findViewById(R.id.progress);
        chaxun_BT = (Button) findViewById(R.id.chaxun_BT);
        shuoming_LL = (LinearLayout) findViewById(R.id.shuoming_LL);
        mingcheng_tishi_TV = (TextView) findViewById(R.id.mingcheng_tishi_TV);

        controlBL = ControlBL.getInstance(context);
        channelManager = new ChannelManager();
        controllerManager = new ControllerManager();
        sensorManager = new SensorManager();
    }

    private void initdata() {
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter = new ChaxunXinhaoAdapter(context,list);
        adapter2 = new CunchuKaiguanAdapter(context,list2);
        Beikong_lV.setAdapter(adapter);
    }


    /**
     * The field keeps the raw address used by both queries; only the parameter is replaced by the
     * channel name for display. An empty address leaves channel as set by any earlier call and
     * does not change addr_TV.
     */
    public void setAddress(String address) {
        this.address = address;

        if(!StringTool.getIsNull(address)){
            channel = channelManager.GetChannel(address);
            addr_TV.setText(address + "");
        }
        // Only a found channel with a non-zero id swaps the displayed name for the channel name.
        if(channel != null && channel.getChannelId() != 0){
            address = channel.getName();
        }
        name_TV.setText(address+"");
        // The hint is built with Chinese text when YuyanUtil.GetIsZhong is true, and in English
        // otherwise.
        if(YuyanUtil.GetIsZhong(context)){
            mingcheng_tishi_TV.setText("到“"+address+"”的信号强度");
        }else{
            mingcheng_tishi_TV.setText("Signal strength to "+address);
        }

    }

    /**
     * The query is sent before the adapter is swapped. That is safe because replies reach the list
     * only through handler messages, which run later. Both branches register this as the item
     * click listener, whose onItemClick does nothing.
     */
    public void setIsxinhao(boolean isxinhao) {
        this.isxinhao = isxinhao;
        if (isxinhao) {
            QuerySignal();
            Beikong_lV.setAdapter(adapter);
            Beikong_lV.setOnItemClickListener(DialogChaxunXinhao.this);
            tishi.setText(R.string.StrChaxunHuiluXinhao);
            shuoming_LL.setVisibility(View.VISIBLE);

        } else {
            QueryKaiguan();
            Beikong_lV.setAdapter(adapter2);
            Beikong_lV.setOnItemClickListener(DialogChaxunXinhao.this);
            tishi.setText(R.string.StrChaxunHuiluCunchuKaiguan);
            shuoming_LL.setVisibility(View.GONE);
        }
    }

    /**
     * 进度条显示、隐藏
     */
    public void setProgress(boolean progress) {
        // Showing progress disables the query button, zeroes the tick counter and starts the timer
        // at once. Hiding it removes the pending timer tick.
        if (progress) {
            this.progress.setVisibility(View.VISIBLE);
            chaxun_BT.setEnabled(false);
            currentCount = 0;
            timeoutHandler.post(myRunnable);
        } else {
            this.progress.setVisibility(View.GONE);
            chaxun_BT.setEnabled(true);
            currentCount = 0;
            timeoutHandler.removeCallbacks(myRunnable);
        }
    }

    private void initclick() {
        chaxun_BT.setOnClickListener(this);

    }



    /**
     * 查询信号
     */
    private void QuerySignal() {
        // The list is cleared and refreshed before sending, so rows from a previous query
        // disappear at once; 0 is passed as the request tag.
        setProgress(true);
        list.clear();
        adapter.notifyDataSetChanged();
        controlBL.QuerySignalQuality(address, this,0);
    }

    /**
     * 查询 存储开关状态
     */

    private void QueryKaiguan() {
        // Same sequence as QuerySignal, but for list2 and the storage-switch request.
        setProgress(true);
        list2.clear();
        adapter2.notifyDataSetChanged();
        controlBL.ClearStorageSwitch(address, 0,this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chaxun_BT) {// 查询
            if (isxinhao) {
                QuerySignal();
            } else {
                QueryKaiguan();
            }

        }
    }
    /**
     * Number of one-second ticks without a reply before the query is treated as finished.
     */
    private static final int MAX_COUNT = 5;// 超时次数设置


    /**
     * Created on the thread that built the view, so callback results are applied to the lists and
     * adapters on that thread. Message 1 carries one SignalEntity, and message 2 ends the query;
     * its arg1 is never read.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1: {
                        try {
                            SignalEntity entity = (SignalEntity) msg.obj;
                            boolean isfw = false;
                            if (isxinhao) {
                                // The name is resolved by dev_sign: "0" keeps the address as its
                                // name, "1" looks up a sensor, and anything else looks up a
                                // channel. A non-empty fw_dev marks the reply as coming through a
                                // relay.
                                if ("0".equalsIgnoreCase(entity.getDev_sign())) {// 是主机
                                    // 主机 不处理
                                } else if ("1".equalsIgnoreCase(entity.getDev_sign())) {// 是设备
                                    Sensor sensor = sensorManager.GetSensor(entity.getDev_addr());
                                    if(sensor != null && sensor.getName() != null ){
                                        entity.dev_name = sensor.getName();
                                    }
                                } else {
                                    if(!StringTool.getIsNull(entity.getFw_dev())){
                                        isfw = true;
                                        Channel channel = channelManager.GetChannel(entity.getFw_dev());
                                        // The relay name defaults to the relay's address and is
                                        // replaced by the channel name when one is found.
                                        entity.fw_name = entity.getFw_dev();
                                        if(channel != null && channel.getName() != null){
                                            entity.fw_name = channel.getName();
                                        }
                                    }
                                    Channel channel1 = channelManager.GetChannel(entity.getDev_addr());
                                    if(channel1 != null  && channel1.getName() != null){
                                        entity.dev_name = channel1.getName();
                                    }
                                }
                                // Rows are matched by device address, ignoring case; rows with a
                                // null address are skipped.
                                boolean isBool = true;

                                SignalEntity entity1 = null;
                                for (int i = 0; i < list.size(); i++) {
                                    if(list.get(i).getDev_addr() == null){
                                        continue;
                                    }

                                    if (list.get(i).getDev_addr().equalsIgnoreCase(entity.getDev_addr())) {// 有相同的
                                        isBool = false;// 已存在
                                        entity1 = list.get(i);
                                        break;
                                    }
                                }
                                // For a new address, a relay reply is wrapped in a new parent row
                                // whose fw_list holds just that reply. A direct reply is added as
                                // the row itself.
                                if (isBool) {// 没有相同的
                                    if(isfw){

                                        SignalEntity entity2 = new SignalEntity();
                                        entity2.setDev_sign(entity.getDev_sign());
                                        entity2.setDev_addr(entity.getDev_addr());
                                        entity2.dev_name = entity.dev_name;
                                        List<SignalEntity> entitylist = new ArrayList<>();
                                        entitylist.add(entity);
                                        entity2.fw_list = entitylist;
                                        list.add(entity2);
                                    }else{
                                        list.add(entity);
                                    }
                                }else if(isfw && entity1 != null){
                                    List<SignalEntity> entitylist = new ArrayList<>();
                                    if(entity1.fw_list != null){
                                        entitylist = entity1.fw_list;
                                    }
                                    entitylist.add(entity);
                                    entity1.fw_list = entitylist;
                                }else{
                                    // A repeated direct reply overwrites the row's average and
                                    // relay-average strengths in place. entity1 is set here
                                    // because a match was found.
                                    entity1.setAvg_rssi(entity.getAvg_rssi());
                                    entity1.setFw_avg_rssi(entity.getFw_avg_rssi());
                                }

                            } else {
                                Sensor sensor = sensorManager.GetSensor(entity.getDev_addr());
                                if(sensor != null && sensor.getName() != null ){
                                    entity.dev_name = sensor.getName();
                                }
                            }

                            // This runs in both modes, so signal replies also collect in list2;
                            // only QueryKaiguan clears list2.
                            list2.add(entity);
                        } catch (Exception e) {
                        }

                    }
                    break;
                    case 2: {
                        // Rows added by message 1 become visible only here, when the adapter of
                        // the current mode is notified.
                        setProgress(false);
                        if (isxinhao) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter2.notifyDataSetChanged();
                        }

                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }
    });

    /**
     * Ticks since the last reset, counted while progress is showing.
     */
    private int currentCount = 0;     //  当前个数 （单位 ：秒）
    private Handler timeoutHandler = new Handler();
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the tick posted by setProgress(true) sees 0, schedules the next tick and
            // counts to 1. Five seconds later it sees 5, resets to 0 and sends message 2. Message
            // 2 calls setProgress(false), which removes the tick scheduled just before.
            if(currentCount == MAX_COUNT){
                // 超时 时间到了
                currentCount = 0 ;
                handler.sendEmptyMessage(2);
            }
            // 每一次执行过后都需要重新连接下倒时器
            timeoutHandler.postDelayed(this, 1000);
            currentCount ++ ;
        }
    };

    @Override
    public void returnQuerySignalQuality(int state, int flag, Object obj, int returnTag) {
        // A state of 0 is a reply; any other state, or a null reply object, only ends the query.
        if(state == 0){
            // Each reply restarts the five-second timeout.
            currentCount = 0 ;
            if (obj != null) {
                JSONObject json = (JSONObject) obj;
                if (json != null) {
                    try {
                        String D_addr = json.getString("addr");
                        String D_class = json.getString("D_class");
                        // avg_r becomes the device's average strength and avg_f becomes the relay
                        // average, matching what the row view shows.
                        String avg_f = json.getString("avg_f");
                        String avg_r = json.getString("avg_r");
                        String fwDev = json.getString("fw_dev");

                        SignalEntity entity = new SignalEntity();
                        entity.setDev_addr(D_addr);
                        entity.setAvg_rssi(avg_r);
                        entity.setFw_avg_rssi(avg_f);
                        entity.setDev_sign(D_class);
                        entity.setFw_dev(fwDev);
                        // The address serves as the name until the handler finds a sensor or
                        // channel name.
                        entity.dev_name = entity.getDev_addr();
                        Message msg = Message.obtain();
                        msg.obj = entity;
                        msg.what = 1;
                        handler.sendMessage(msg);
                        // A flag of 0 ends the query right after this reply. Other flags leave it
                        // open for more replies until the timer runs out.
                        if(flag == 0){
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }else{
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void returnClearStorageSwitch(int state, int flag, Object data) {
        if(state == 0){
            currentCount = 0 ;
            if (data != null) {
                try {
                    JSONArray jA = (JSONArray) data;
                    if (jA != null) {
                        for (int i = 0; i < jA.size(); i++) {
                            JSONObject json = jA.getJSONObject(i);
                            String D_addr = json.getString("addr");
                            String type = json.getString("type");
                            // The type is read as hexadecimal, so "1A" becomes 26. A non-hex value
                            // throws NumberFormatException, which this JSONException catch does
                            // not handle.
                            String typestr = SensorType.GetSensorType_String(context, Integer.parseInt(type, 16));
                            SignalEntity entity = new SignalEntity();
                            entity.setDev_addr(D_addr);
                            entity.dev_name = entity.getDev_addr();
                            entity.leixing = typestr;
                            Message msg = Message.obtain();
                            msg.obj = entity;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        // Sent after the loop, and handler processes messages in order, so every
                        // message 1 is applied before the refresh.
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }else{
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
