/*
 * Checks how well each circuit channel hears its bound sensors and the gateway, then lists the
 * problems as ErrorView rows. In local mode it loads all channels with their sensor address lists
 * and runs XinhaoQiangduUtil. The result comes back through returnChaxunXinhao, and message 1 on
 * mHandler hands the channels to the adapter and starts the gateway check. When the gateway
 * address is usable, a ShebeiXinhaoJianceView child is added and its jiekouwancheng callback sends
 * message 2; otherwise message 2 is sent at once. Message 2 runs jianchu, which filters the
 * signals, gathers weak and missing ones and draws them. In remote mode the query is skipped, and
 * the analysis still runs but nothing is drawn.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.component.CustomListView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SCNXinhaoAdapter;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.JiekongDiaoyongWanchengListener;
import com.belvira.tuisong.tools.XinhaoQiangduUtil;
import com.belvira.tuisong.view.ErrorView;
import com.belvira.tuisong.view.SCNXinhaoItemView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for item refreshes from the adapter, query results from XinhaoQiangduUtil and
 * completion of the gateway child view. Each of these callbacks only posts to mHandler.
 */
public class ShebeiXinhaoJianceHuiluView extends FrameLayout implements View.OnClickListener , SCNXinhaoItemView.shuaxinLinsener,
        XinhaoQiangduUtil.ChaxunXinhaoLinsener, JiekongDiaoyongWanchengListener {
    private Context context;
    private LinearLayout error_LL ,WangguanLL;
    private SCNXinhaoAdapter adapter;
    private List<Channel> channels;
    private CustomListView listview_id;
    private ChannelManager channelManager;
    private ControllerManager controllerManager;
    private XinhaoQiangduUtil xinhaoQiangduUtil;
    private ControlMatchManager controlMatchManager;
    private SensorManager sensorManager;
    private FinishListener finishListener;

    public ShebeiXinhaoJianceHuiluView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_xinhao_chaxunscn2, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        listview_id = findViewById(R.id.listview_id);
        error_LL = findViewById(R.id.error_LL);
        WangguanLL = findViewById(R.id.WangguanLL);
        channelManager = new ChannelManager();
        controllerManager = new ControllerManager();
        xinhaoQiangduUtil = new XinhaoQiangduUtil(context);
        controlMatchManager = new ControlMatchManager();
        sensorManager = new SensorManager();
    }

    /**
     * The adapter is bound to an empty list first. Because channels is reassigned later, the
     * adapter receives the loaded channels only through setList in message 1.
     */
    private void initdata() {
        channels = new ArrayList<>();
        adapter = new SCNXinhaoAdapter(context, channels);
        adapter.setShuaxinLinsener(this);
        adapter.setFlag(1);
        listview_id.setAdapter(adapter);
        if (!ConfigManager.GetisYuancheng()) {
            Gengxin();
        }else {
            channels = channelManager.GetAllChannelsG();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // In remote mode, channels for which isYinxiangXuni is true and channels of type
                // 4322 get no sensor list attached, unlike Gengxin, which attaches one to every
                // channel.
                if(!ChannelType.isYinxiangXuni(channel.getChannelType()) && 4322 != channel.getChannelType()){
                    channel.sensoraddrs = controlMatchManager.GenerateSensorList(channel.getChannelId());
                }
            }
            mHandler.sendEmptyMessage(1);
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Reloads every channel, attaches its bound sensor addresses and starts the signal query. The
     * results replace channels through returnChaxunXinhao.
     */
    private void Gengxin() {
        channels = channelManager.GetAllChannelsG();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            channel.sensoraddrs = controlMatchManager.GenerateSensorList(channel.getChannelId());
        }
        xinhaoQiangduUtil.setChaxunXinhaoLinsener(this);
        xinhaoQiangduUtil.setChannels(channels);
        xinhaoQiangduUtil.setFlag(1);
        xinhaoQiangduUtil.queryStart();
    }

    //分析数据处理
    private void jianchu() {
        // There is nothing to analyse before the channel list is loaded, or when it is empty.
        if (channels == null || channels.size() == 0) {
            return;
        }
        try {
            // Filtering runs first, so the loops below only see signals from sensors listed by
            // GetNotContainTimeSensor, excluding each channel's own address.
            jianchaXunikaiguan();
            List<SignalEntity> list = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // Channels whose type SensorType.isBeiguang accepts are skipped entirely and add
                // neither weak nor missing entries.
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    continue;
                }
                //获取当前信号列表
                if (channel.getSignalEntities() != null) {
                    //遍历数据
                    for (int j = 0; j < channel.getSignalEntities().size(); j++) {
                        SignalEntity signalEntity = channel.getSignalEntities().get(j);
                        //判断强度
                        if (signalEntity.getRssi() < -82) {
                            list.add(signalEntity);
                        }
                        //从 列表中删除
                        if (channel.sensoraddrs != null) {
                            for (int k = 0; k < channel.sensoraddrs.size(); k++) {
                                if (channel.sensoraddrs.get(k) != null && channel.sensoraddrs.get(k).equalsIgnoreCase(signalEntity.getDev_addr())) {
                                    channel.sensoraddrs.remove(k);
                                    k--;
                                }
                            }
                        }
                    }
                }
                //遍历列表 sensoraddrs
                if (channel.sensoraddrs != null && channel.sensoraddrs.size() > 0) {
                    for (int j = 0; j < channel.sensoraddrs.size(); j++) {
                        //将回路自身的地址过滤出去
                        if (!StringTool.getIsNull(channel.getAddress()) && channel.getAddress().equalsIgnoreCase(channel.sensoraddrs.get(j))) {
                            continue;
                        }
                        SignalEntity signalEntity = new SignalEntity();
                        signalEntity.setDev_addr(channel.sensoraddrs.get(j));
                        signalEntity.setDev_sign("1");
                        signalEntity.addr = channel.getAddress();
                        signalEntity.dev_name = "" + sensorManager.GetSensor(channel.sensoraddrs.get(j)).getName();
                        //不需要在此处刷新界面
                        list.add(signalEntity);
                    }
                }
            }
            // wangguan exists only after chaxunWangguan accepted the gateway address. Its weak
            // signals use the same -82 cutoff and are tagged with leixing "0004".
            if (wangguan != null) {
                List<SignalEntity> wangguanList = wangguan.getList();
                for (int i = 0; i < wangguanList.size(); i++) {
                    SignalEntity signalEntity = wangguanList.get(i);
                    if (signalEntity.getRssi() < -82) {
                        signalEntity.leixing = "0004";
                        list.add(signalEntity);
                    }
                }
            }
            if (!ConfigManager.GetisYuancheng()){ //如果不是远程
                AddView(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //只保留无电开关的信号，并去掉与回路自身地址相同的信号
    private void jianchaXunikaiguan() {
        //1.将无电开关的地址取出
        HashMap<String, String> map = new HashMap<>();
        // Keys are upper-cased addresses so the lookup below matches regardless of case; only the
        // keys are read.
        List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
        for (int i = 0; i < sensors.size(); i++) {
            map.put(sensors.get(i).getAddress().toUpperCase(), sensors.get(i).getAddress());
        }
        //循环列表 同时判断 是否包含了 无电开关的地址
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                if (channel.getSignalEntities() != null) {
                    for (int j = 0; j < channel.getSignalEntities().size(); j++) {
                        SignalEntity entity = channel.getSignalEntities().get(j);
                        // Each entry is either kept through continue (a known sensor whose address
                        // differs from the channel's) or removed. j-- after a removal keeps the
                        // index on the element that slid into its place. A null dev_addr counts as
                        // unknown and is removed.
                        if (entity.getDev_addr() != null && map.containsKey(entity.getDev_addr().toUpperCase())) {
                            //包含此地址 但与回路自身地址相同
                            if(entity.getDev_addr() != null && entity.getDev_addr().equalsIgnoreCase(channel.getAddress())){
                                channel.getSignalEntities().remove(entity);
                            } else {
                                continue;
                            }
                        }else {
                            channel.getSignalEntities().remove(entity);
                        }
                        j--;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //添加view
    private void AddView(List<SignalEntity> entities) {
        try {
            // Old rows are removed first, so repeated passes triggered by errorShuaxin or
            // jiekouwancheng do not stack duplicate rows.
            error_LL.removeAllViews();
            //所有信号都作为错误信号显示，离网信号列表为空
            List<SignalEntity> liWangList = new ArrayList<SignalEntity>();
            List<SignalEntity> errorList = new ArrayList<SignalEntity>();
            for (SignalEntity err : entities) {
                errorList.add(err);
            }
            // Both lists are sorted by dev_addr using the default-locale Collator. liWangList
            // stays empty, so only errorList produces rows.
            Collections.sort(liWangList, new Comparator<SignalEntity>() {
                Collator collator = Collator.getInstance();

                @Override
                public int compare(SignalEntity o1, SignalEntity o2) {
                    CollationKey key1 = collator.getCollationKey(o1.getDev_addr());
                    CollationKey key2 = collator.getCollationKey(o2.getDev_addr());

                    return key1.compareTo(key2);
                }
            });
            Collections.sort(errorList, new Comparator<SignalEntity>() {
                Collator collator = Collator.getInstance();

                @Override
                public int compare(SignalEntity o1, SignalEntity o2) {
                    CollationKey key1 = collator.getCollationKey(o1.getDev_addr());
                    CollationKey key2 = collator.getCollationKey(o2.getDev_addr());

                    return key1.compareTo(key2);
                }
            });
            for (int i = 0; i < liWangList.size(); i++) {
                ErrorView errorView = new ErrorView(context);
                errorView.bind(liWangList.get(i));
                error_LL.addView(errorView);
            }
            for (int i = 0; i < errorList.size(); i++) {
                ErrorView errorView = new ErrorView(context);
                errorView.bind(errorList.get(i));
                error_LL.addView(errorView);
            }
            // With no rows, the heading is hidden and a toast shows the
            // ui_wangluo_tongdao_zhengchang string.
            if (error_LL.getChildCount() == 0) {
                findViewById(R.id.biaoti).setVisibility(View.GONE);
                jichuActivity.showToast(context, context.getResources().getString(R.string.ui_wangluo_tongdao_zhengchang));
            } else {
                findViewById(R.id.biaoti).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gateway signal child. It stays null until chaxunWangguan adds one, and jianchu checks for
     * null before reading its list.
     */
    private ShebeiXinhaoJianceView wangguan;
    //查询网关
    private void chaxunWangguan() {
        Controller controller = controllerManager.GetDefaultController();
        // Only an 8-character gateway address gets the child view. An empty address, or one of any
        // other length, skips straight to the analysis with message 2.
        if (StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length() != 8) {
            mHandler.sendEmptyMessage(2);
        } else {
            // A new child replaces any earlier one in WangguanLL, and its completion callback
            // jiekouwancheng later posts message 2.
            wangguan = new ShebeiXinhaoJianceView(context);
            wangguan.setJiekongDiaoyongWanchengListener(this);
            WangguanLL.removeAllViews();
            WangguanLL.addView(wangguan);
        }
    }

    /**
     * Runs on the looper of the thread that built this view, so adapter and view changes made by
     * callbacks happen there. Message 1 accepts a loaded channel list, and message 2 runs the
     * analysis.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        adapter.setList(channels);
                        chaxunWangguan();

                        break;
                    case 2:
                        jianchu();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    private void click() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh button starts a whole new local query instead of only rerunning the
            // analysis.
            case R.id.shuaxin_BT:
                Gengxin();
                break;
        }
    }

    /***
     * 刷新回调
     * @param addr
     */
    @Override
    public void errorShuaxin(String addr) {
        //执行jianchu方法
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void returnChaxunXinhao(List<Channel> lists) {
        // The query result replaces the channel list wholesale before message 1 passes it to the
        // adapter.
        channels = lists;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void jiekouwancheng(int flag) {
        mHandler.sendEmptyMessage(2);
    }
}
