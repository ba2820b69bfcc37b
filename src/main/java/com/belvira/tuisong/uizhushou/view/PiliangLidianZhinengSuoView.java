/*
 * Shows the project's gateways as a two-column grid, lets the user select some, and sends them
 * either a status query or an on/off command, tracking each reply. On construction it inflates the
 * layout, requests the project's houses from the server, keeps one entry per gateway address
 * sorted by house name, and at once queries every selected gateway. setChaxunRizhi marks each sent
 * entry with state 4 and hands the shared list to IOTBatchSendThreadUtil. Replies come back
 * through updateUI and the handler, while a ten-second timer turns any entry still pending into
 * state 3. Clear stops the timer and the sender and resets the batch flag set in initView.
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
import android.widget.TextView;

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
 * 批量离电智能锁
 */
public class PiliangLidianZhinengSuoView extends FrameLayout implements View.OnClickListener, PiliangGujianShengjianListener {

    private RecyclerView listview;
    private Button chaxun_BT;
    private Button tongbuBT;
    private TextView titleTV;

    private Context context;
    private RizhiAdapter adapter;
    private List<GatewayEntity> list;
    private SwitchButton piliangSB;
    /**
     * Target state for the sync button, 1 or 0, toggled by piliangSB; also passed as the state
     * argument of the first query after loading.
     */
    private int stateflag=0;
    /**
     * Created on the first send with the list at that moment; list is assigned once in
     * obtainProject before any send, so the sender and this view work on one shared list.
     */
    private IOTBatchSendThreadUtil iotBatchSendThreadUtil;
    private ProgressBar progress;

    private LinearLayout zhu_LL;

    /**
     * Timeout timer; it is replaced on each send, so only the latest ten-second window can post
     * message 1.
     */
    private Timer outtimer;
    /**
     * Kind of the latest send: 0 for a query, 1 for setting a state.
     */
    private int funcflag=0;
    private TextView xuanzhongTV;

    public PiliangLidianZhinengSuoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PiliangLidianZhinengSuoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PiliangLidianZhinengSuoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: views must be found before initData wires the adapter, and initData ends by
     * starting the server request.
     */
    private void init(Context context) {
        this.context = context;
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
        // list is still null at this point; obtainProject creates it, and adapter.updata hands it
        // over once the response arrives.
        adapter = new RizhiAdapter(context, list);
        adapter.setOnInViewClickListener(R.id.switchButton, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View v, View parentV, Integer position, Object values) {
                // Toggling one item's switch selects it, flips its stored on/off value and sends
                // that value to this gateway alone through the filter argument; for example
                // kaiguan 0 becomes 1 and data "0101" goes only to that address.
                list.get(position).setXuanzeflag(1);
                if(list.get(position).getKaiguan()==0){
                    list.get(position).setKaiguan(1);
                }else{
                    list.get(position).setKaiguan(0);
                }

                setTimeOut(10);
                setChaxunRizhi(1,list.get(position).getKaiguan(),list.get(position));
                setXuanzhongTV();
            }
        });
        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View v, View parentV, Integer position, Object values) {
                GatewayEntity obj = list.get(position);
                // An entry in state 4 is waiting for a reply, so its selection is locked until the
                // reply or the timeout.
                if (obj.getState()== 4) return;
                if (obj.getXuanzeflag()==0){
                    obj.setXuanzeflag(1);
                }else{
                    obj.setXuanzeflag(0);
                }
                adapter.notifyItemChanged(position);
                setXuanzhongTV();
            }
        });
        listview.setAdapter(adapter);
        obtainProject();

    }

    private void initView() {
        zhu_LL=findViewById(R.id.zhu_LL);
        listview = (RecyclerView) findViewById(R.id.listview);
        chaxun_BT = (Button) findViewById(R.id.chaxun_BT);
        piliangSB = (SwitchButton) findViewById(R.id.piliangSB);
        tongbuBT = (Button) findViewById(R.id.tongbuBT);
        progress = findViewById(R.id.progress);
        xuanzhongTV=findViewById(R.id.xuanzhongTV);
        titleTV=findViewById(R.id.titleTV);
        titleTV.setText(R.string.UIZhinengsuo);
        zhu_LL.setVisibility(VISIBLE);
        // Batch mode stays on while this view is live; Clear turns it off.
        ConfigManager.SetPiliangFLAG(true);
    }

    private void obtainProject() {
        // Assigned before the request returns, so a click before the response finds an empty list
        // rather than null.
        list=new ArrayList<>();
        String pid = SharedPreferencesTool.getString(context, "projectId", "");
        String urlStr1 = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/getProjectHouseGateway.action";
        urlStr1 += ("?pid=" + pid);
        MYhttptools httptools = new MYhttptools(context, urlStr1);
        httptools.setIsshowBOX(false);
        httptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject jb, MYProgrssDialog myProgrssDialog) {
                if (jb != null) {
                    try {
                        DebugLog.E_Z("-response---" + jb.toString());
                        List<String> list1 = new ArrayList<>();
                        if (jb.getInt("code") == 0) {
                            JSONObject jo = jb.getJSONObject("data");
                            if (jo != null) {
                                if (!jo.isNull("projsectScnstatus")) {
                                    jo.getString("projsectScnstatus");
                                }


                                JSONArray houses = jo.getJSONArray("houses");
                                if (houses != null) {
                                    for (int i = 0; i < houses.length(); i++) {
                                        JSONObject ho = houses.getJSONObject(i);
                                        int houseid = ho.getInt("houseid");
                                        String houseName = ho.getString("houseName");
                                        String address = ho.getString("gatewayAddr");
                                        String equipmentName = ho.getString("equipmentName");
                                        // Houses are keyed by gateway address: only the first
                                        // house per address is kept, so two houses on one gateway
                                        // show as one entry, and houses sharing the same empty or
                                        // "null" address text also collapse into one.
                                        if (!list1.contains(address)) {
                                            list1.add(address);
                                            GatewayEntity gatewayEntity = new GatewayEntity();
                                            gatewayEntity.setHouseId(houseid);
                                            gatewayEntity.setHouseName(houseName);
                                            // Empty or literal "null" addresses are stored as null
                                            // and left unselected, so setChaxunRizhi marks them
                                            // state 0 and never sends to them.
                                            gatewayEntity.setAddress(((StringTool.getIsNull(address) || "null".equalsIgnoreCase(address)) == false) ? address : null);
                                            gatewayEntity.setEquipmentName(equipmentName);
                                            if (StringTool.getIsNull(address) || "null".equalsIgnoreCase(address)) {
                                                gatewayEntity.setXuanzeflag(0);
                                            } else {
                                                gatewayEntity.setXuanzeflag(1);
                                            }

                                            list.add(gatewayEntity);
                                        }
                                    }
                                }
                                // Collator compares house names by the default locale's rules
                                // instead of raw char codes.
                                Collections.sort(list, new Comparator<GatewayEntity>() {
                                    // 按房间名称排序的比较器
                                    Collator collator = Collator.getInstance();

                                    @Override
                                    public int compare(GatewayEntity o1, GatewayEntity o2) {
                                        return collator.getCollationKey(o1.getHouseName()).
                                                compareTo(collator.getCollationKey(o2.getHouseName()));
                                    }
                                });

                                // After loading, every gateway with an address is queried once,
                                // with the spinner shown and a ten-second timeout.
                                adapter.updata(list);
                                setXuanzhongTV();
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
        httptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object o, int i) {

            }
        });
        httptools.begin();
    }

    /**
     * Counts entries whose xuanzeflag is 1 and hides the label when none are selected.
     */
    private void setXuanzhongTV() {
        int xuanze_num=0;
        for(int i=0;i<list.size();i++){
            if ( list.get(i).getXuanzeflag()==1) xuanze_num++;
        }
        if (xuanze_num==0){
            xuanzhongTV.setVisibility(INVISIBLE);
        }else{
            xuanzhongTV.setVisibility(VISIBLE);
            xuanzhongTV.setText("选中设备："+xuanze_num+"个");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chaxun_BT:
                progressStateUI(1);
                setTimeOut(10);
                setChaxunRizhi(0,0);

                break;
            // Only flips the target state; nothing is sent until tongbuBT is pressed.
            case R.id.piliangSB:
                if (piliangSB.isToggleOn()) {
                    piliangSB.setToggleOff();
                    stateflag=0;
                } else {
                    piliangSB.setToggleOn();
                    stateflag=1;
                }
                break;
            case R.id.tongbuBT:
                progressStateUI(1);
                setTimeOut(10);
                // Sets every selected gateway to stateflag, skipping those whose kaiguan already
                // equals it.
                setChaxunRizhi(1,stateflag);
                break;
        }
    }

    /**
     * Cancelling first keeps at most one timer alive; the TimerTask runs on the Timer's own
     * thread, so it posts message 1 to the handler instead of touching views.
     */
    private synchronized void setTimeOut(int timeOut) {
        if (outtimer != null) {
            outtimer.cancel();
        }

        outtimer = new Timer();
        outtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000L * timeOut);
    }

    /**
     * 1 swaps the query button for the spinner; any other value restores the button.
     */
    private void progressStateUI(int visible) {
        switch (visible) {
            case 1:
                progress.setVisibility(View.VISIBLE);
                chaxun_BT.setVisibility(View.GONE);
                break;
            default:
                progress.setVisibility(View.GONE);
                chaxun_BT.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setChaxunRizhi(int flag, int buguan ) {
        setChaxunRizhi( flag, buguan, null);
    }

    /**
     * flag 0 queries and flag 1 sets state buguan; with a filter only the entry with the same
     * address is considered and the kaiguan check is skipped.
     */
    private void setChaxunRizhi(int flag, int buguan, GatewayEntity filter) {
        funcflag=flag;
        if (iotBatchSendThreadUtil == null) {
            iotBatchSendThreadUtil = new IOTBatchSendThreadUtil(list);
        }
        int fanhuiNum = 0;

        for (int i = 0; i < list.size(); i++) {
            GatewayEntity obj = list.get(i);
            //当批量时，网关地址为空的不发送
            if (StringTool.getIsNull(obj.getAddress())) {
                obj.setState(0);
                adapter.notifyItemChanged(i);
                continue;
            }
            //单个
            if(filter!=null){
                if(obj.getAddress().equals(filter.getAddress())==false){
                    continue;
                }
            }else if(funcflag==1&&buguan==obj.getKaiguan()){
                continue;
            }
            DebugLog.E_Z(obj.getHouseName()+" setXuanzhongTV();=="+obj.getXuanzeflag());
            if(obj.getXuanzeflag()!=0){
                // Payload: a query is "00"; a set is "01" followed by "01" for on or "00" for off,
                // so buguan 0 gives "0100".
                Request2_4GEntity request2_4GEntity = new Request2_4GEntity(24341);
                request2_4GEntity.setTargetID(obj.getAddress());
                StringBuffer data = new StringBuffer();
                if(flag==1){
                    obj.setKaiguan(buguan);
                    data.append("01").append((buguan==1)?"01":"00");
                }else{
                    data.append("00");
                }
                DebugLog.E_Z("data:"+data.toString());
                request2_4GEntity.setData(data.toString());
                obj.setRequest2_4GEntity(request2_4GEntity);
                // State 4 means awaiting a reply; the handler keeps the spinner up while any entry
                // holds it, and the timeout turns it into 3.
                obj.setState(4);
                obj.chongchuannum=1;
                adapter.notifyItemChanged(i);
                fanhuiNum++;
            }

        }
        // The listener is attached before the send starts, so replies reach updateUI.
        iotBatchSendThreadUtil.setPiliangGujianShengjianListener(this);
        iotBatchSendThreadUtil.setChaxunLidianZhinengSuo();
        // With nothing queued no reply will come, so message 0 with arg1 0 is posted to run the
        // same end check and hide the spinner at once.
        if (fanhuiNum == 0) {
            handler.sendEmptyMessage(0);
        }


    }
    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * view; both the timer and the sender callback post here, so the list and views are updated on
     * that one thread.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is the index of the item that replied; it is checked against the list
                    // size before refreshing that item.
                    int position=msg.arg1;
                    if(position<list.size()){
                        DebugLog.E_Z(position+"=state=="+list.get(position).getState());
                        adapter.notifyItemChanged(position);
                    }
                    // The spinner stays while any entry is still in state 4; once none are left,
                    // the timeout is cancelled and the button returns.
                    boolean isqiutingzhong=true;
                    for(int i=0;i<list.size();i++){
                         if(list.get(i).getState()==4){
                             isqiutingzhong=false;
                             break;
                         }
                     }
                    if(isqiutingzhong){
                        if(outtimer!=null){
                            outtimer.cancel();
                        }
                        progressStateUI(0);
                    }
                    break;
                case 1:

                    // Timeout: every entry still awaiting a reply becomes state 3 and the spinner
                    // is hidden; a reply that arrives later still refreshes its item through
                    // message 0.
                    for (int i = 0; i < list.size(); i++) {
                         if(list.get(i).getState()==4){
                             list.get(i).setState(3);
                             adapter.notifyItemChanged(i);
                         }
                    }
                    progressStateUI(0);

                break;
            }
            return false;
        }
    });

    @Override
    public void updateUI(int isSucess, int position, GatewayEntity gatewayEntity) {
        // Negative positions are dropped; the result is forwarded as a message so the list and
        // views are updated on the handler's thread.
        if (position>=0){
            Message message=Message.obtain();
            message.what=0;
            message.arg1=position;
            message.arg2=isSucess;
            handler.sendMessage(message);
        }
    }

    /**
     * Stops remote work and the pending timeout, turns batch mode off, and drops queued reply
     * messages before clearing the sender.
     */
    public void Clear() {
        YuanchengUtil.IOTClear();
        ConfigManager.SetPiliangFLAG(false);
        if(outtimer!=null){
            outtimer.cancel();
        }
        handler.removeMessages(0);
        if (iotBatchSendThreadUtil != null) iotBatchSendThreadUtil.Clear();
    }


}
