/*
 * Shows a project's house gateways in a two-column grid and checks each gateway's status over a
 * remote connection. Construction inflates the layout, makes sure remote mode is on, then
 * downloads the project's gateways, sorts them and starts a batch query. A Handler runs the rest
 * on the thread that built the view. Message 2 starts a query, 0 applies one gateway's result, 1
 * ends a query after a ten-second timeout, and 3 reloads the project once the remote link is up.
 * The project's full gateway set is kept in baselist, while list holds the rows shown, which an
 * abnormal-only filter can narrow. Clear turns remote mode back off when this view turned it on,
 * and stops the timer and the batch sender.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.content.Intent;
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
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;
import com.belvira.tuisong.uizhihuimoduan.util.IOTBatchSendThreadUtil;
import com.belvira.tuisong.uizhushou.adapter.StatusAdapter;
import com.belvira.ui.Mytoast;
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
 * Row states used in this class: 4 means a query is running, 3, 11 and 12 count as abnormal, and 0
 * marks a gateway with no address. updateUI is the batch sender's callback for one finished
 * gateway.
 */
public class StatusDetectionView extends FrameLayout implements View.OnClickListener, PiliangGujianShengjianListener {
    private Context context;
    private RecyclerView listview;
    /**
     * Rows the adapter shows. The filter clears and refills this same instance in place, so the
     * adapter and the batch sender keep working on one object.
     */
    private List<GatewayEntity> list;
    /**
     * Every gateway of the project, in sorted order; shaixuanUI rebuilds list from it.
     */
    private List<GatewayEntity> baselist;
    private StatusAdapter adapter;
    private ShuaxinListener shuaxinListener;
    private Button chaxun_BT;
    /**
     * True while a full query runs, and only progressStateUI changes it. While set, it blocks item
     * clicks and the filter switch.
     */
    private boolean isRunFlag;
    private ProgressBar progress;
    private SwitchButton piliangSB;
    /**
     * When true, list keeps only rows in states 3, 11 or 12.
     */
    private boolean isshaixuanFlag;


    /**
     * Created on the first query with the list reference at that time, then reused for every later
     * query.
     */
    private IOTBatchSendThreadUtil iotBatchSendThreadUtil;
    /**
     * Holds the one pending timeout; setTimeOut cancels the old one before scheduling a new one.
     */
    private Timer outtimer;
    private LinearLayout error_LL;
    private TextView errorTV;
    private TextView error_ite_TV;
    /**
     * True only once this view has switched remote mode on itself, so Clear turns it off only in
     * that case.
     */
    boolean iskaiqiflag=false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chaxun_BT://查询
                // Posting message 2 makes a manual query follow the same path as the automatic
                // query after loading.
                handler.sendEmptyMessage(2);
                break;
            case R.id.piliangSB://批量
                if (!isRunFlag) {

                    // A single-row query sets a row to 4 without setting isRunFlag, so this scan
                    // is what stops filtering while such a query is running.
                    boolean flag=false;
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).getState()==4){
                            Mytoast.show(context,"“"+list.get(i).getHouseName()+"”正在查询中，请稍后...");
                            flag=true;
                            break;
                        }
                    }
                    if (flag){
                        return;
                    }

                    // The switch state and the filter flag are flipped together so they stay in
                    // step.
                    if (piliangSB.isToggleOn()) {
                        piliangSB.setToggleOff();
                        isshaixuanFlag = false;
                    } else {
                        piliangSB.setToggleOn();
                        isshaixuanFlag = true;
                    }
                    shaixuanUI();
                }
                break;
        }
    }

    public StatusDetectionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StatusDetectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusDetectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Views must be found before initData, because initData uses listview and the buttons and then
     * starts the remote connection and the load.
     */
    private void init(Context mContext) {
        this.context = mContext;
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_status_zhuye, this);
        initView();
        initData();
        initClick();

    }

    private void initClick() {
        chaxun_BT.setOnClickListener(this);
        piliangSB.setOnClickListener(this);

    }

    private void initData() {

        // list has not been created yet at this point. obtainProject later hands the real list to
        // the adapter through updata.
        listview.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new StatusAdapter(context, list);

        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Clicks are ignored during a full query, so a single query cannot overlap it.
                if (isRunFlag) {
                    return;
                }
                // A state 3 row is queried again on its own: only matching rows go to state 4, and
                // if the 10-second timeout fires first, rows still at 4 go back to 3.
                if (list.get(position).getState() == 3) {
                    setTimeOut(10);//10秒超时
                    getXitongZhuangtai(list.get(position));//查询该设备
                } else if(list.get(position).getState() == 11||list.get(position).getState() == 12) {
                    showDetails(list.get(position));
                }
            }
        });
        listview.setAdapter(adapter);
        progressStateUI(1);//查询中
        lianjieYuancheng();


    }

    private void showDetails(GatewayEntity gatewayEntity) {
        final ShowDialog showDialog = new ShowDialog(context);

        StatusDetailsView detailsView = new StatusDetailsView(context);
        // Any failure while binding is rethrown unchecked, so it is not swallowed here.
        try {
            detailsView.bindData(gatewayEntity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        detailsView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object value) {

                if (showDialog != null) {
                    showDialog.dismiss();
                }

                if (shuaxinListener != null) {
                    shuaxinListener.shuaxin(null);
                }

                // On confirm, the refresh listener is told first, then the gateway status screen
                // is opened with FLAGDATA set to 2.
                Intent intent=new Intent(context,XitongZhuangtaiWangguanActivity.class);
                intent.putExtra("FLAGDATA",2);
                context.startActivity(intent);

            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(detailsView);
    }


    private void lianjieYuancheng() {
        // If remote-only mode is already on, the project loads at once. Otherwise remote mode is
        // switched on and loading waits for the connect callback, which posts message 3.
        boolean flag1 = ConfigManager.GetisYuanchengOnly();
        if (!flag1) {
            ConfigManager.SetYuancheng(true);
            QidongYuancheng();
        } else {
            obtainProject();
        }
    }


    private void QidongYuancheng() {
        QidongYuancheng( 0, 0);
    }

    /**
     * i counts retries. For example, call (0,0) gets callback 1, clears the link and calls (2,1);
     * the next callback posts message 3 even if it is 1 again, because 1 < 1 is false. Any
     * first-attempt result other than 1 posts 3 at once.
     */
    private void QidongYuancheng(final int type, final int i) {
        // Set before connecting, so Clear knows this view switched remote mode on.
        iskaiqiflag=true;
        YuanchengUtil.Qidong(context, type, new IOTConnectListener() {
            @Override
            public void iotConnect(int arg0) {
                if (arg0 == 1 && i < 1) {
                    YuanchengUtil.IOTClear();
                    QidongYuancheng( 2, i + 1);
                } else {
                    DebugLog.E_Z("连接成功###########");
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void iotSubscribe(int arg0, String arg1) {
            }
        });
    }


    private void initView() {
        listview = findViewById(R.id.listview);
        chaxun_BT = findViewById(R.id.chaxun_BT);
        piliangSB = findViewById(R.id.piliangSB);
        progress = findViewById(R.id.progress);
        error_LL = findViewById(R.id.error_LL);
        errorTV = findViewById(R.id.errorTV);
        error_ite_TV = findViewById(R.id.error_ite_TV);
    }



    /**
     * Each load builds new list and baselist instances, so a reload never adds duplicates to the
     * previous rows. The project id comes from shared preferences and is empty when it was never
     * stored.
     */
    private void obtainProject() {
        list = new ArrayList<>();
        baselist = new ArrayList<>();
        String pid = SharedPreferencesTool.getString(context, "projectId", "");
        String urls = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/getProjectHouseGateway.action";
        urls = urls + "?pid=" + pid;
        MYhttptools myhttptools = new MYhttptools(context, urls);
        // The shared progress box stays hidden because this view shows its own progress bar.
        myhttptools.setIsshowBOX(false);
        myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            public void onResponse(JSONObject arg0, MYProgrssDialog arg1) {
                if (arg0 != null) {
                    try {
                        DebugLog.E_Z("-response---" + arg0.toString());
                        List<String> listaddress = new ArrayList<String>();
                        // A non-zero code, or a JSON error, stops the progress bar without
                        // starting a query.
                        int code = arg0.getInt("code");
                        if (code == 0) {
                            JSONObject data = arg0.getJSONObject("data");

                            if (data != null) {
                                String projectScnstatus = "";
                                if (!data.isNull("projsectScnstatus")) {
                                    projectScnstatus = data.getString("projsectScnstatus");
                                }
                                JSONArray houses = data.getJSONArray("houses");
                                if (houses != null) {
                                    for (int i = 0; i < houses.length(); i++) {
                                        JSONObject house = houses.getJSONObject(i);
                                        int houseid = house.getInt("houseid");
                                        String houseName = house.getString("houseName");
                                        String gatewayAddr = house.getString("gatewayAddr");
                                        String equipmentName = house.getString("equipmentName");
                                        // Duplicates are removed by the raw address, and the first
                                        // house wins. For example, A with "X", B with "X" and C
                                        // with "" keep A and C; a later house with "" is also
                                        // dropped.
                                        if (!listaddress.contains(gatewayAddr)) {
                                            listaddress.add(gatewayAddr);
                                            GatewayEntity deviceEntity = new GatewayEntity();
                                            deviceEntity.setHouseId(houseid);
                                            deviceEntity.setHouseName(houseName);
                                            // A blank address or the text "null" is stored as
                                            // null, and getXitongZhuangtai then marks that row
                                            // state 0 without querying it.
                                            if (StringTool.getIsNull(gatewayAddr) || "null".equalsIgnoreCase(gatewayAddr)) {
                                                gatewayAddr = null;
                                            }
                                            deviceEntity.setAddress(gatewayAddr);
                                            deviceEntity.setEquipmentName(equipmentName);
                                            list.add(deviceEntity);
                                        }
                                    }
                                }

                                //按房间名称排序
                                Collections.sort(list, new Comparator<GatewayEntity>() {
                                    // Collator uses the default locale, so house names sort by
                                    // that locale's rules rather than by char codes.
                                    private final Collator collator = Collator.getInstance();
                                    public int compare(GatewayEntity object1, GatewayEntity object2) {
                                        return collator.getCollationKey(object1.getHouseName()).compareTo(collator.getCollationKey(object2.getHouseName()));
                                    }
                                });
                                // baselist is filled after sorting, so the unfiltered view keeps
                                // the same order.
                                baselist.addAll(list);
                                adapter.updata(list);
                                // A full query starts as soon as the gateway list is shown.
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            progressStateUI(0);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressStateUI(0);
                    }
                }
            }
        });
        myhttptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object str, int code) {
                progressStateUI(0);
            }
        });
        myhttptools.begin();
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the view. The timer thread
     * and the batch sender post here, so every UI change runs on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                // Message 3 arrives once the remote connection is up: the refresh listener is
                // told, then the project loads.
                case 3:
                    if (shuaxinListener != null) {
                        shuaxinListener.shuaxin(null);
                    }
                    obtainProject();
                    break;
                case 0:
                    // The row is found by the entity itself. If the filter has removed it, indexOf
                    // gives -1, no row is redrawn, and the completion check below still runs.
                    int position = list.indexOf(msg.obj);
                    if (position >= 0) {
                        int state = list.get(position).getState();
                        DebugLog.E_Z( position+"=state=="+state);
                        adapter.notifyItemChanged(position);
                    }
                    // The query counts as finished only when no row in list is still at 4. Then
                    // the timeout is cancelled, progress is reset, the error count is updated and
                    // the filter is applied again.
                    boolean flag = true;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getState() == 4) {//查询中
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        if (outtimer != null) {
                            outtimer.cancel();
                        }
                        progressStateUI(0);//查询完成
                        setErrorNumUI();//报警数量
                        shaixuanUI();//刷新界面
                    } else {
                        setErrorNumUI();//报警数量
                    }
                    break;

                // On timeout, every row still waiting is marked state 3, so it counts as abnormal
                // and can be clicked to query it again.
                case 1://超时
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getState() == 4) {//查询中
                            list.get(i).setState(3);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    progressStateUI(0);//查询完成
                    setErrorNumUI();//报警数量
                    shaixuanUI();//刷新界面
                    break;
                case 2:
                    progressStateUI(1);//查询中
                    setTimeOut(10);//10秒超时
                    getXitongZhuangtai();//查询
                    break;
            }
            return false;
        }
    });

    /**
     * Counts the rows of list in states 3, 11 or 12. For example, states [3, 11, 0, 12, 4] give 3,
     * so the count is shown with the abnormal label; 0 hides the count and shows the green label.
     */
    private void setErrorNumUI() {
        int errorNum = 0;
        for (int i = 0; i < list.size(); i++) {
             int state = list.get(i).getState();
            if (state == 3||state == 11||state == 12) {//异常
                errorNum = errorNum + 1;
            }
        }
        if (errorNum == 0) {
            error_LL.setVisibility(GONE);
            errorTV.setText("");

            error_ite_TV.setTextColor(context.getResources().getColor(R.color.lvse));
            error_ite_TV.setText(R.string.UIWeijianceYichang);
        } else {
            error_LL.setVisibility(VISIBLE);
            errorTV.setText(errorNum + "");
            error_ite_TV.setTextColor(context.getResources().getColor(R.color.bi_655F86));
            error_ite_TV.setText(R.string.UIYiChangShuliang);
        }
    }

    /**
     * Results are written to the shared entity objects, so rebuilding from baselist picks up the
     * latest states in either mode.
     */
    private void shaixuanUI() {
        if (isshaixuanFlag) {
            list.clear();
            for (int i = 0; i < baselist.size(); i++) {
                GatewayEntity entity=baselist.get(i);
                if(entity.getState() == 3||entity.getState() == 11||entity.getState() == 12){
                    list.add(entity);
                }
            }
        } else {
            list.clear();
            list.addAll(baselist);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The seconds become milliseconds as a long: 10 gives a delay of 10000 ms. It is synchronized
     * so two callers cannot both replace outtimer.
     */
    private synchronized void setTimeOut(int sencond) {
        if (outtimer != null) {
            outtimer.cancel();
        }
        outtimer = new Timer();
        outtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so it only posts message 1 and leaves all list
                // and UI work to the handler.
                handler.sendEmptyMessage(1);

            }
        }, sencond * 1000L);
    }


    /**
     * State 1 means running: the progress bar shows and the query button hides. Any other value
     * switches back to idle.
     */
    private void progressStateUI(int state) {

        switch (state) {
            case 1://查询中
                isRunFlag = true;
                progress.setVisibility(VISIBLE);
                chaxun_BT.setVisibility(GONE);
                break;
            default:
                isRunFlag = false;
                progress.setVisibility(GONE);
                chaxun_BT.setVisibility(VISIBLE);
                break;
        }
    }
    //开始查询
    private void getXitongZhuangtai() {
        getXitongZhuangtai(null);

    }

    //开始查询，单个查询
    private void getXitongZhuangtai(GatewayEntity entity) {
        if (iotBatchSendThreadUtil == null) {
            iotBatchSendThreadUtil = new IOTBatchSendThreadUtil(list);
        }
        for (int i = 0; i < list.size(); i++) {
            GatewayEntity deviceEntity = list.get(i);
            // Rows without an address are set to 0 and never queried, even when a single row is
            // the target.
            if (StringTool.getIsNull(deviceEntity.getAddress())) {
                deviceEntity.setState(0);
                adapter.notifyItemChanged(i);
                continue;
            }
            // With no target, every row with an address is set to 4. With a target, only rows
            // whose address equals its address are set to 4.
            if (entity == null) {
                deviceEntity.setState(4);
                adapter.notifyItemChanged(i);
            } else if (entity.getAddress().equals(deviceEntity.getAddress())) {
                deviceEntity.setState(4);
                adapter.notifyItemChanged(i);
            }
        }
        // The listener is set before the query starts, so results come back to updateUI.
        iotBatchSendThreadUtil.setPiliangGujianShengjianListener(this);
        iotBatchSendThreadUtil.getXitongZhuangtai();
    }


    @Override
    public void updateUI(int arg0, int position, GatewayEntity entity) {
        // A negative position is dropped. A valid one is passed on with the entity in obj, which
        // is what the handler uses to find the row.
        if (position < 0) {
            return;
        }
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = position;
        message.arg2 = arg0;
        message.obj = entity;
        handler.sendMessage(message);


    }

    public void Clear() {
        DebugLog.E_Z("=Claer恢复状态=");
        // Remote mode is turned off only when this view turned it on, leaving a remote-only setup
        // as it was.
        if(iskaiqiflag){
            ConfigManager.SetYuancheng(false);
        }
        YuanchengUtil.IOTClear();//关闭远程连接
        ConfigManager.SetPiliangFLAG(false);
        if (outtimer != null) {
            outtimer.cancel();

        }
        // Pending results from the batch sender are dropped, so none of them reaches the adapter
        // after Clear.
        handler.removeMessages(0);
        if (iotBatchSendThreadUtil != null) {
            iotBatchSendThreadUtil.Clear();
        }
    }

}
