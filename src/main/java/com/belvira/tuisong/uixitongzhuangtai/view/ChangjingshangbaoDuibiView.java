/*
 * Shows how the scene-report configuration read from a gateway compares with the scenes stored
 * locally, and lets the user push to the gateway. getData queues a loading message, arms a
 * 10-second timeout and requests the list through ChangjingShangbaoUtil. On success, chaxunpeizhi
 * queries the default controller's gateway through TouchuanBL, fills the shared list with
 * ChangjingDuibiEntity rows and posts the result. Every screen change goes through mHandler:
 * message 2 clears the list and shows the loading layout, 0 shows the rows and decides whether the
 * push button appears, and 1 shows an error or timeout toast. The push button runs a gateway UDP
 * query and then calls the finish listener.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.GatewaySCN20PeizhiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uixitongzhuangtai.adapter.ChangjingShangbaoShzhiAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangjingDuibiEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.ChangjingShangbaoUtil;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChangjingshangbaoDuibiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private ChangjingShangbaoShzhiAdapter adapter;
    private List<ChangjingDuibiEntity> list;
    private ControllerManager controllerManager;
    private SceneManager sceneManager;
    /**
     * Timeout timer for the current refresh. getData cancels the old one before creating a new
     * one, and mHandler cancels it when a result or error arrives, so at most one timeout is
     * pending per refresh.
     */
    private Timer timer;
    private Button shauxin_BT;
    private LinearLayout yizhiLL;
    private Button Tuisong_BT;
    private FinishListener finishListener;
    private TouchuanBL touchuanBL;
    /**
     * Handler built without an explicit Looper, so it binds to the looper of the thread that
     * constructs the view. Message codes are 0 for a result, 1 for a failure with optional text in
     * obj, and 2 for loading.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every handled message except loading cancels whatever timer the field holds at that moment.
            if (timer != null && msg.what != 2) {
                timer.cancel();
            }
            switch (msg.what) {
                case 0:
                    yizhiLL.setVisibility(View.GONE);
                    shauxin_BT.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // arg1 is 1 only when the gateway data differed from the local report string,
                    // so the push button is offered. Otherwise arg1 keeps the 0 that
                    // Message.obtain starts with, and a consistent toast is shown instead.
                    if (msg.arg1 == 1) {
                        Tuisong_BT.setVisibility(View.VISIBLE);
                    } else {
                        Mytoast.show(context, context.getString(R.string.UIPeizhiDuibiyizhi));
                        Tuisong_BT.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    yizhiLL.setVisibility(View.GONE);
                    shauxin_BT.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    String StrJianchaWangluoMsg = context.getString(R.string.StrJianchaWangluoMsg5);
                    // obj carries the over_time text when the timeout timer fires. The empty-data
                    // failure in chaxunpeizhi sends no obj, so it falls back to the generic
                    // network message.
                    if ((String)msg.obj!=null){
                        StrJianchaWangluoMsg = (String)msg.obj;
                    }
                    Mytoast.show(context, StrJianchaWangluoMsg);
                    break;
                case 2:
                    yizhiLL.setVisibility(View.VISIBLE);
                    shauxin_BT.setVisibility(View.GONE);
                    // Clearing here, before any reply arrives, keeps rows from an earlier refresh
                    // from mixing with the new rows that chaxunpeizhi appends.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; this Handler does not
            // override it, so that call does nothing.
            return false;
        }
    });

    public ChangjingshangbaoDuibiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.changjingshangbao_view, this);
        initView();
        initdata();
        click();

    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        yizhiLL = findViewById(R.id.yizhiLL);
        Tuisong_BT = findViewById(R.id.Tuisong_BT);
        shauxin_BT = findViewById(R.id.shauxin_BT);
        controllerManager = new ControllerManager();
        sceneManager = new SceneManager();
        touchuanBL = TouchuanBL.getInstance(context);
    }

    private void initdata() {
        list = new ArrayList<>();
        adapter = new ChangjingShangbaoShzhiAdapter(context, list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);
        getData();
    }

    /**
     * Refresh entry used at construction and by the refresh button. The loading message is queued
     * first, so the list is cleared before a result can be posted. Only success is handled here;
     * if the request never succeeds, the 10-second timer posts message 1 with the over_time text.
     */
    private void getData() {
        mHandler.sendEmptyMessage(2);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = context.getString(R.string.over_time);
                mHandler.sendMessage(message);
            }
        }, 10 * 1000);

        ChangjingShangbaoUtil.getList(context, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object result) {
                chaxunpeizhi();
            }

        });
    }

    /**
     * Builds the comparison rows from the gateway reply and ends with message 0, except when the
     * reply data is empty, which sends message 1 without text.
     */
    private void chaxunpeizhi() {
        final Controller controller = controllerManager.GetDefaultController();
        // Queries the default controller's gateway with code 11; the reply arrives in
        // returnShezhiZhuangtai.
        touchuanBL.GetChaxunWangguanPeizhi(controller.getAddress(), 11,
                new ShezhiZhuangtaiListener() {

                    @Override
                    public void returnShezhiZhuangtai(Request2_4GEntity entity) {
                        Message message = Message.obtain();
                        if (StringTool.getIsNull(entity.getData())) {
                            message.what = 1;
                            mHandler.sendMessage(message);
                            return;
                        }
                        List<Scene> list1 = sceneManager.GetAllScenes();
                        GatewaySCN20PeizhiUtil util = new GatewaySCN20PeizhiUtil(
                                context);
                        // When the reply equals the locally built report string, ignoring case,
                        // every local scene that has scene parameters is listed with flag 0. arg1
                        // stays 0, so no push is offered.
                        if (util.getChangjingShangbao()
                                .equalsIgnoreCase(entity.getData())) {
                            for (int i = 0; i < list1.size(); i++) {
                                Scene sceneProgram = list1.get(i);
                                if (sceneProgram.getSceneParam() != null) {
                                    ChangjingDuibiEntity changjingDuibiEntity = new ChangjingDuibiEntity();
                                    changjingDuibiEntity.setName(sceneProgram
                                            .getName());
                                    changjingDuibiEntity.setFlag(0);
                                    list.add(changjingDuibiEntity);
                                }
                            }
                        } else {
                            // Otherwise the reply is parsed into per-address entries, and each is
                            // matched to a local scene by address. No local scene, or a scene
                            // without parameters, gives flag 2 with the gateway address. Equal
                            // item data gives flag 0, and different item data gives flag 3 with a
                            // fixed detail text.
                            message.arg1 = 1;
                            List<SceneParamEntity> list2 = util
                                    .jiexiChangjingShengbaoPeizhi(entity
                                            .getData());
                            List<String> scenenames = new ArrayList<>();
                            for (int i = 0; i < list2.size(); i++) {
                                SceneParamEntity paramEntity = list2.get(i);
                                List<Scene> list3 = sceneManager
                                        .GetSceneByaddr2(paramEntity.addr);
                                ChangjingDuibiEntity changjingDuibiEntity = new ChangjingDuibiEntity();
                                // The row is added before its fields are set, so every parsed
                                // entry yields exactly one row, including the no-match path.
                                list.add(changjingDuibiEntity);
                                if (list3 != null && list3.size() > 0) {
                                    Scene scene = list3.get(0);
                                    scenenames.add(scene.getName());
                                    if (scene.getSceneParam() == null) {
                                        changjingDuibiEntity
                                                .setWangguanname(paramEntity.addr);
                                        changjingDuibiEntity.setFlag(2);
                                    } else {
                                        String itemData = util
                                                .getItemScenePeizhi(scene);
                                        if (itemData
                                                .equalsIgnoreCase(paramEntity.itemData)) {
                                            changjingDuibiEntity.setName(scene
                                                    .getName());
                                            changjingDuibiEntity.setFlag(0);
                                        } else {
                                            changjingDuibiEntity.setName(scene
                                                    .getName());
                                            changjingDuibiEntity
                                                    .setPeizhixijie("配置不一致");
                                            changjingDuibiEntity.setFlag(3);
                                        }
                                    }
                                } else {
                                    // Removing the entry shifts the next one into index i, so i is
                                    // decremented to avoid skipping it. For example, with entries
                                    // A, B, C and A unmatched, B moves to index 0 and the loop
                                    // revisits 0.
                                    list2.remove(paramEntity);
                                    i = i - 1;
                                    changjingDuibiEntity.setWangguanname(paramEntity.addr);
                                    changjingDuibiEntity.setFlag(2);
                                }
                            }
                            // Second pass: each local scene with parameters whose name no gateway
                            // entry matched gets flag 1. Matching is by name, so a local scene
                            // counts as matched if another scene with the same name was matched.
                            for (int i = 0; i < list1.size(); i++) {
                                Scene sceneProgram = list1.get(i);
                                if (sceneProgram.getSceneParam() != null) {
                                    if (!scenenames.contains(sceneProgram
                                            .getName())) {
                                        ChangjingDuibiEntity changjingDuibiEntity = new ChangjingDuibiEntity();
                                        changjingDuibiEntity
                                                .setName(sceneProgram.getName());
                                        changjingDuibiEntity.setFlag(1);
                                        list.add(changjingDuibiEntity);
                                    }
                                }
                            }
                        }
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void click() {
        Tuisong_BT.setOnClickListener(this);
        shauxin_BT.setOnClickListener(this);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.Tuisong_BT) {
            tuisongWangguan();

        } else if (id == R.id.shauxin_BT) {
            getData();
        }
    }

    /**
     * Turns the XipingTools flag on for the push. It is turned off only in the completion
     * callback, which also calls the finish listener when one is set.
     */
    private void tuisongWangguan() {
        XipingTools.xipingSet(true);
        GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
        gatewayUDPUtil.setGatewayTuisongListener(new GatewayTuisongListener() {
            @Override
            public void gatewayTuisongWancheng(Object result) {
                XipingTools.xipingSet(false);
                if (finishListener != null) {
                    finishListener.tofinish();
                }
            }
        });
        gatewayUDPUtil.chaxunWangguan();
    }
}
