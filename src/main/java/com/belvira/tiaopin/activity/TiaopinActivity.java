/*
 * Lists the channels returned by ChannelManager.GetAllChannelNotContainChannelGroup as rows with
 * check boxes, lets the user pick one of twelve radio channels, and hands the ticked rows and that
 * channel to TiaopinUtil. onCreate creates TiaopinUtil with this activity as its UI listener and
 * asks it straight away, with flag 0, for the gateway's current channel. TiaopinUtil reports back
 * through shuaxinUI, which switches on the report type to show no response, failure, completion,
 * progress or the gateway's channel. The start button is disabled when a run starts and enabled
 * again by report types 1, 2 and 3.
 */
package com.belvira.tiaopin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.entity.UIShuaxinEntity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.UIShuaxinListener;
import com.belvira.tiaopin.adapter.XindaoChannelAdapter;
import com.belvira.tiaopin.util.TiaopinUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备跳频: reads the gateway's current radio channel, then moves the ticked devices and the
 * gateway to the channel chosen (2471 to 2482 MHz, channel numbers 71 to 82) through TiaopinUtil.
 */
public class TiaopinActivity extends jichuActivity implements View.OnClickListener, UIShuaxinListener {

    /**
     * Dialog row i maps to channel XINDAO_MIN + i, so the 12 rows give 71 for row 0 through 82 for
     * row 11.
     */
    private static final int XINDAO_MIN = 71;// 2471MHz
    private static final int XINDAO_COUNT = 12;

    private TitleBarUI titleBarUI;
    private TextView dangqianxindao_TV;// 当前信道
    private TextView xuanzexindao_TV;// 选择新信道
    private TextView zhuangtai_TV;// 进度
    private Button kaishi_BT;// 开始跳频
    private RecyclerView tiaopin_RV;
    private XindaoChannelAdapter adapter;

    private TiaopinUtil tiaopinUtil;
    /**
     * Rows handed to the adapter; each row's isnew flag serves as its ticked state.
     */
    private List<huilu> list = new ArrayList<huilu>();
    /**
     * Snapshot of the rows ticked when a run starts; its size is the total shown in progress
     * messages.
     */
    private List<huilu> xuanzeList = new ArrayList<huilu>();
    /**
     * Stays 0 until a dialog choice is made, and kaishiTiaopin refuses to start while it is 0.
     */
    private int rf_channel_num = 0;// 选中的新信道，0为未选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaopin);
        initTitle();
        dangqianxindao_TV = (TextView) findViewById(R.id.dangqianxindao_TV);
        xuanzexindao_TV = (TextView) findViewById(R.id.xuanzexindao_TV);
        zhuangtai_TV = (TextView) findViewById(R.id.zhuangtai_TV);
        kaishi_BT = (Button) findViewById(R.id.kaishi_BT);
        tiaopin_RV = (RecyclerView) findViewById(R.id.tiaopin_RV);
        xuanzexindao_TV.setOnClickListener(this);
        kaishi_BT.setOnClickListener(this);
        tiaopinUtil = new TiaopinUtil();
        tiaopinUtil.setUiShuaxinListener(this);
        initData();
        // Flag 0 only asks for the gateway's current channel.
        dangqianxindao_TV.setText(getString(R.string.screens_tiaopin_dangqian, getString(R.string.screens_tiaopin_weizhi)));
        tiaopinUtil.setTiaopin(0, 0);
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.tiaopin_TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.screens_tiaopin_title));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }
        });
    }

    @Override
    protected void initData() {
        // Cleared first so that calling initData again does not append duplicate rows.
        list.clear();
        List<Channel> channels = new ChannelManager().GetAllChannelNotContainChannelGroup();
        // A null result leaves the list empty and the screen shows no rows.
        if (channels != null) {
            for (Channel channel : channels) {
                huilu hu = new huilu();
                hu.setId(channel.getChannelId());
                hu.setName(channel.getName());
                hu.setDizhi(channel.getAddress());
                hu.type = channel.getChannelType();
                // Every row starts unticked.
                hu.setIsnew(false);
                list.add(hu);
            }
        }
        adapter = new XindaoChannelAdapter(this, list);
        // The check box of a row ticks or unticks that device.
        adapter.setOnInViewClickListener(R.id.xuanzeCB, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Toggles the tick of the row at position and redraws only that row.
                huilu hu = list.get(position);
                hu.setIsnew(!hu.isnew());
                adapter.notifyItemChanged(position);
            }
        });
        // A one-column grid lays the rows out as a plain vertical list.
        tiaopin_RV.setLayoutManager(new GridLayoutManager(this, 1));
        tiaopin_RV.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuanzexindao_TV:
                xuanzeXindao();
                break;
            case R.id.kaishi_BT:
                kaishiTiaopin();
                break;
            default:
                break;
        }
    }

    /** 选择新信道 */
    private void xuanzeXindao() {
        // Labels are built for 71 to 82 in order, so the tapped index maps back to a channel by
        // adding XINDAO_MIN.
        String[] xindaos = new String[XINDAO_COUNT];
        for (int i = 0; i < XINDAO_COUNT; i++) {
            xindaos[i] = TiaopinUtil.getXindaoStr(XINDAO_MIN + i);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.screens_tiaopin_xuanze)
                .setItems(xindaos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping the fourth item (which is 3) selects channel 74.
                        rf_channel_num = XINDAO_MIN + which;
                        xuanzexindao_TV.setText(TiaopinUtil.getXindaoStr(rf_channel_num));
                    }
                })
                .show();
    }

    /**
     * The ticked devices are told the new channel one by one, then the gateway is moved too.
     */
    private void kaishiTiaopin() {
        // Without a chosen channel the run is refused with a toast, and the button stays enabled.
        if (rf_channel_num == 0) {
            Mytoast.show(this, getResources().getString(R.string.screens_tiaopin_qingxuanze));
            return;
        }
        // A fresh list on each start keeps the progress total in step with this run. It may be
        // empty if nothing is ticked, and it is still passed on.
        xuanzeList = new ArrayList<huilu>();
        for (huilu hu : list) {
            if (hu.isnew()) {
                xuanzeList.add(hu);
            }
        }
        // Stays disabled until a report of type 1, 2 or 3 enables it again, so the button cannot
        // be pressed a second time during a run.
        kaishi_BT.setEnabled(false);
        tiaopinUtil.setTiaopinChannels(xuanzeList, rf_channel_num);
    }

    /**
     * TiaopinUtil reports from its timers and the connection threads, so the screen is changed on
     * the UI thread.
     */
    @Override
    public void shuaxinUI(final UIShuaxinEntity uiShuaxinEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports that arrive while the screen is closing are dropped instead of touching
                // its views.
                if (isFinishing()) {
                    return;
                }
                switch (uiShuaxinEntity.type) {
                    case 1:// 网关无响应
                        zhuangtai_TV.setText(R.string.screens_tiaopin_wuxiangying);
                        kaishi_BT.setEnabled(true);
                        break;
                    case 2:// 失败
                        zhuangtai_TV.setText(uiShuaxinEntity.msg);
                        kaishi_BT.setEnabled(true);
                        break;
                    case 3:// 完成
                        zhuangtai_TV.setText(R.string.screens_tiaopin_wancheng);
                        // xuanzeList holds the same huilu objects as list, so redrawing every row
                        // shows any change made to them during the run.
                        adapter.notifyDataSetChanged();
                        kaishi_BT.setEnabled(true);
                        break;
                    case 4:// 进度
                        // Shows progrssnum against the number of ticked devices, for example 2 of
                        // 5.
                        zhuangtai_TV.setText(getString(R.string.screens_tiaopin_jindu,
                                uiShuaxinEntity.progrssnum, xuanzeList.size()));
                        break;
                    case 5:// 网关的信道
                        // The current-channel label changes only when state is 6 or flag is 1,
                        // with progrssnum carrying the channel number. Other type 5 reports leave
                        // the label as it is.
                        if (uiShuaxinEntity.state == 6 || uiShuaxinEntity.flag == 1) {
                            dangqianxindao_TV.setText(getString(R.string.screens_tiaopin_dangqian,
                                    TiaopinUtil.getXindaoStr(uiShuaxinEntity.progrssnum)));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background after the base class refresh.
        titleBarUI.setBeijing();
    }
}
