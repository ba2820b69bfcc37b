/*
 * A FrameLayout panel that shows one gateway's house name and address and two lists of its signal
 * entries: those reporting a fault and those with weak signal strength. bindData splits the
 * gateway's signals into the two lists and refreshes both adapters. It then asks the backend for
 * the house's devices, and the callback fills each entry's dev_name from a matching sensor or
 * channel. The close icon forwards to the switch listener. The details text backs up the current
 * files, then restores the selected house's files and reports completion through the same
 * listener.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhushou.adapter.StatusErrorAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatusDetailsView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView quxiaoIV;
    private TextView nameTV;
    private TextView address_TV;
    private CardView guzhangCV;
    private RecyclerView guzhangRV, xinhaoRV;
    private StatusErrorAdapter guzhangAdapter, xinhaoAdapter;
    /**
     * Backing lists handed to the adapters in initData; bindData clears and refills them in place,
     * so the adapters keep seeing the same list objects.
     */
    private List<SignalEntity> guzhangList, xinhaoList;
    /**
     * Set only by bindData with non-null data; getAllDevices and the delayed restore both read it,
     * so bindData must run before either.
     */
    private GatewayEntity gatewayEntity;
    private FangjianEntity fangjianEntity;
    private MySwitchListener switchListener;
    private TextView xiangqingTV;

    public StatusDetailsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StatusDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //<editor-fold desc="方法">
    private void init(Context context) {
        this.context = context;
        // The order matters: initView must look up the child views before initData attaches
        // adapters and initClick sets listeners, otherwise those fields are still null.
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_status_details, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        quxiaoIV.setOnClickListener(this);
        xiangqingTV.setOnClickListener(this);
    }

    private void initData() {
        guzhangList = new ArrayList<SignalEntity>();
        guzhangAdapter = new StatusErrorAdapter(context, guzhangList);
        // A span count of 1 lays the entries out as a single column.
        guzhangRV.setLayoutManager(new GridLayoutManager(context, 1));
        guzhangRV.setAdapter(guzhangAdapter);

        xinhaoList = new ArrayList<SignalEntity>();
        xinhaoAdapter = new StatusErrorAdapter(context, xinhaoList);
        xinhaoRV.setLayoutManager(new GridLayoutManager(context, 1));
        xinhaoRV.setAdapter(xinhaoAdapter);
    }

    private void initView() {
        nameTV = findViewById(R.id.nameTV);
        address_TV = findViewById(R.id.address_TV);
        quxiaoIV = findViewById(R.id.quxiaoIV);
        guzhangCV = findViewById(R.id.guzhangCV);
        guzhangRV = findViewById(R.id.guzhangRV);
        xinhaoRV = findViewById(R.id.xinhaoRV);
        xiangqingTV = findViewById(R.id.xiangqingTV);
    }


    /**
     * 获取 后台上所有设备信息
     */
    private void getAllDevices() {
        JikongUtil.getAllDevices(context, gatewayEntity.getHouseId(), new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object o) {
                // The fetched rooms are used to label entries. dev_sign "1" looks up only a
                // sensor. "2" prefers a channel with a non-zero channel type and falls back to a
                // sensor with a non-zero type. Entries with any other sign keep their current
                // name.
                fangjianEntity = (FangjianEntity) o;
                for (int i = 0; i < guzhangList.size(); i++) {
                    SignalEntity signalEntity = guzhangList.get(i);
                    if ("1".equalsIgnoreCase(signalEntity.getDev_sign())) {
                        Sensor sensor = fangjianEntity.getSensor(signalEntity.getDev_addr());
                        if (sensor != null && sensor.getType() != 0) {
                            signalEntity.dev_name = sensor.getName();
                        }
                    } else if ("2".equalsIgnoreCase(signalEntity.getDev_sign())) {
                        Channel channel = fangjianEntity.getChannel(signalEntity.getDev_addr());
                        if (channel != null && channel.getChannelType() != 0) {
                            signalEntity.dev_name = channel.getName();
                        } else {
                            Sensor sensor = fangjianEntity.getSensor(signalEntity.getDev_addr());
                            if (sensor != null && sensor.getType() != 0) {
                                signalEntity.dev_name = sensor.getName();
                            }
                        }
                    }
                    // Only the fault list falls back to showing the raw dev_addr when no name was
                    // found; the weak-signal loop below has no such fallback.
                    if (StringTool.getIsNull(signalEntity.dev_name)) {
                        signalEntity.dev_name = signalEntity.getDev_addr();
                    }
                    // Refreshing by index is correct because the list is not reordered while names
                    // are filled in.
                    guzhangAdapter.notifyItemChanged(i);
                }

                // These are the copies made in bindData, so their names are set separately from
                // the fault entries, even when both come from the same signal.
                for (int i = 0; i < xinhaoList.size(); i++) {
                    SignalEntity signalEntity = xinhaoList.get(i);
                    if ("1".equalsIgnoreCase(signalEntity.getDev_sign())) {
                        Sensor sensor = fangjianEntity.getSensor(signalEntity.getDev_addr());
                        if (sensor != null && sensor.getType() != 0) {
                            signalEntity.dev_name = sensor.getName();
                        }
                    } else if ("2".equalsIgnoreCase(signalEntity.getDev_sign())) {
                        Channel channel = fangjianEntity.getChannel(signalEntity.getDev_addr());
                        if (channel != null && channel.getChannelType() != 0) {
                            signalEntity.dev_name = channel.getName();
                        } else {
                            Sensor sensor = fangjianEntity.getSensor(signalEntity.getDev_addr());
                            if (sensor != null && sensor.getType() != 0) {
                                signalEntity.dev_name = sensor.getName();
                            }
                        }
                    }
                    xinhaoAdapter.notifyItemChanged(i);
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="操作">
    public void bindData(GatewayEntity data) throws Exception {
        // Null data leaves the view unchanged. A null signal list still updates the name and
        // address but returns before the lists are cleared, so the previous entries stay on
        // screen.
        if (data == null) {
            return;
        }
        gatewayEntity = data;
        nameTV.setText(data.getHouseName());
        address_TV.setText(data.getAddress());
        List<SignalEntity> signals = (List<SignalEntity>) data.getData();
        if (signals == null) {
            return;
        }

        guzhangList.clear();
        xinhaoList.clear();
        for (int i = 0; i < signals.size(); i++) {
            SignalEntity signalEntity = signals.get(i);
            // Any Dev_fault other than "00", including null, puts the entity itself into the fault
            // list and tags it with errorflag 11; for example, "01" is listed as a fault.
            if (!"00".equals(signalEntity.Dev_fault)) {
                signalEntity.errorflag = 11;
                guzhangList.add(signalEntity);
            }
            // An rssi below -82 adds a copy tagged 12, for example -90; exactly -82 is not listed.
            // Copying keeps the errorflag 11 of a signal that is both faulty and weak from being
            // overwritten.
            if (signalEntity.getRssi() < -82) {
                SignalEntity signalEntity2 = new SignalEntity();
                signalEntity2.setSignalEntity(signalEntity);
                signalEntity2.errorflag = 12;
                xinhaoList.add(signalEntity2);
            }
        }
        guzhangAdapter.notifyDataSetChanged();
        xinhaoAdapter.notifyDataSetChanged();
        // Only the fault card is hidden when it has no entries; the weak-signal list has no such
        // toggle here.
        if (guzhangList.size() == 0) {
            guzhangCV.setVisibility(GONE);
        } else {
            guzhangCV.setVisibility(VISIBLE);
        }
        // The device lookup starts after both lists are filled, so the callback labels the current
        // entries.
        getAllDevices();
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }
    //</editor-fold>

    //<editor-fold desc="点击">
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing does nothing if no switch listener has been set.
        if (id == R.id.quxiaoIV) {//取消
            if (switchListener != null) {
                switchListener.quxiao();
            }
        } else if (id == R.id.xiangqingTV) {//详情 切换房间
            qiehuanFangjian();
        }
    }
    //</editor-fold>

    //<editor-fold desc="切换房间">
    private HuiFuFile_Util huiFuFileUtil;

    private void qiehuanFangjian() {
        // 备份
        // 恢复
        huiFuFileUtil = new HuiFuFile_Util(context);
        // Current data is backed up before the switch, then a progress dialog is shown with the
        // switching message.
        huiFuFileUtil.beifen(false);
        final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.ui_qiehuan_kongzhiquyu), 0, 0);

        // The restore runs 300 ms later on the UI thread through this view's handler, after the
        // dialog has been shown.
        xiangqingTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The completion listener is registered before huifu starts, so on_wancheng can
                // reach the switch listener's queding with a null argument.
                huiFuFileUtil.setHuifu_Listener(new HuiFuFile_Util.huifu_Listener() {
                    @Override
                    public void on_wancheng(Object o) {
                        if (switchListener != null) {
                            switchListener.queding(null);
                        }
                    }
                });
                // Concatenating with "" turns a null house name into the text "null" rather than
                // passing null; gatewayEntity itself must already be set by bindData.
                huiFuFileUtil.huifu("" + gatewayEntity.getHouseName(), progressDialog);
            }
        }, 300);
    }
    //</editor-fold>
}
