/*
 * Runs a wireless channel search on the default controller and lists each found device with a
 * proposed name and an added or to-add state. When the list is saved, stored channels and sensors
 * whose name and type match a found device are moved to that device's address. searchChannel
 * starts the search, and controlBL then calls searchedChannel once per device; mSearchedChannel
 * turns each device into a SearchedChannelEntity. searchIsComplete posts handler messages 1 and 2:
 * message 1 closes the search view and sorts the list, and message 2 runs DuotongShuxin and then
 * ChaxunRGB, which split multi-circuit and RGB devices into one entry per circuit. The shared
 * state is list, weiArray, yiArray and existChannels, which naming extends with reserved names;
 * tihuan turns the list into channels through setting and writes the matches.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.MubanSousuoAdapter;
import com.belvira.tuisong.entity.SearchedChannelEntity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.RGBchannelUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.ui.RippleView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模版配置
 */
public class MuBanSousuoActivity extends jichuActivity implements View.OnClickListener,
        OnSearchChannelListener {
    /**
     * Ripple animation shown during a search; it is started in searchChannel and stopped by
     * handler message 1 or in onDestroy.
     */
    private RippleView kuosanV;
    private Button search_channel_TV;
    private CardView shuoming_LL;
    /**
     * listLL holds the results and qishiLL replaces it when a search ends with an empty list; both
     * are hidden while sousuo_LL, the searching panel, is visible.
     */
    private LinearLayout listLL, qishiLL;
    private CardView sousuo_LL;
    private RecyclerView recyclerView;
    private TextView shuliangTV;
    private ControlBL controlBL;
    /**
     * Every entry the adapter shows. This same instance is handed to MubanSousuoAdapter, so later
     * code clears and refills it in place rather than assigning a new list; a new list would leave
     * the adapter drawing the old one.
     */
    private List<SearchedChannelEntity> list;
    private MubanSousuoAdapter adapter;
    /**
     * Starts at 1 and is replaced in initData by the default controller's id; it is sent with the
     * search request and written into every channel built by setting.
     */
    private int controllerId = 1;
    /**
     * Save button; a click runs tihuan.
     */
    private Button bancun;
    private ChannelManager channelManager;

    /**
     * init must run before initData, because initData uses the managers and the RecyclerView that
     * init creates and finds; click comes last, so neither button can fire before the lists exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo_muban);
        init();
        initData();
        initTitle();
        click();

    }

    @Override
    protected void initData() {
        // The three result lists must exist before any search callback, because isExists and
        // mSearchedChannel read weiArray and yiArray.
        list = new ArrayList<SearchedChannelEntity>();
        yiArray = new ArrayList<>();
        weiArray = new ArrayList<>();
        // Assumes a default controller is stored; a null from GetDefaultController would throw
        // here and stop onCreate.
        controllerId = controllerManager.GetDefaultController()
                .getControllerId();
        // Snapshots taken once per screen. Naming compares against them, and getNewChannelName
        // appends each name it hands out to existChannels, so a second device of the same type in
        // one search gets the next number instead of the same name.
        existChannels = channelManager.GetAllChannelsG();
        existSensors = sensorManager.GetNotContainTimeSensor();
        adapter = new MubanSousuoAdapter(this, list);
        // A one-column grid lays the entries out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
    }

    private ControllerManager controllerManager;
    private TitleBarUI titleBarUI;

    /**
     * Sets the title text and back icon; only the left button acts, closing the screen without
     * saving.
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_deng));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {

            }

            @Override
            public void zhongjian() {

            }
        });
    }

    /**
     * Finds the views and creates the managers. hongwaiMananger is used only by tihuan, to move
     * stored infrared data from an old address to a new one.
     */
    public void init() {
        kuosanV = findViewById(R.id.kuosanV);
        search_channel_TV = findViewById(R.id.search_channel_TV);
        shuoming_LL = findViewById(R.id.shuoming_LL);
        listLL = findViewById(R.id.listLL);
        qishiLL = findViewById(R.id.qishiLL);
        sousuo_LL = findViewById(R.id.sousuo_LL);
        recyclerView = findViewById(R.id.recyclerView);
        shuliangTV = findViewById(R.id.shuliangTV);
        bancun = findViewById(R.id.bancun);
        controlBL = ControlBL.getInstance(this);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controllerManager = new ControllerManager();
        hongwaiMananger = new HongwaiManager();
    }

    private void click() {
        search_channel_TV.setOnClickListener(this);
        bancun.setOnClickListener(this);
    }

    /**
     * Only the search button and the save button are registered in click, so the default branch
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_channel_TV:
                searchChannel();
                break;
            case R.id.bancun:
                tihuan();
                break;
            default:
                break;
        }

    }

    /**
     * Hides the results and empty panels and shows the searching panel with its ripple. The
     * listener is registered before the request so that callbacks for this search reach
     * searchedChannel and searchIsComplete. The earlier results are not cleared, so on a repeated
     * search isExists drops addresses already listed.
     */
    private void searchChannel() {
        qishiLL.setVisibility(View.GONE);
        listLL.setVisibility(View.GONE);
        sousuo_LL.setVisibility(View.VISIBLE);
        kuosanV.startRipple();
        controlBL.setOnSearchChannelListener(this);
        controlBL.searchChannelByJson(controllerId, 32);
    }

    /**
     * Stops the ripple if the screen closes while a search is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (kuosanV != null) {
            kuosanV.stopRipple();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the stored intent, so later getIntent calls see the newest one rather than the one
     * that first created the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * 存储扫描出来的未添加设备
     */
    private List<SearchedChannelEntity> weiArray;

    /**
     * 存储扫描出来的已添加设备
     */
    private List<SearchedChannelEntity> yiArray;

    /**
     * Called once per found device. An address already in weiArray or yiArray is ignored, so a
     * device reported twice is listed once.
     */
    @Override
    public void searchedChannel(Channel channel) {
        if (!isExists(channel.getAddress())) {

            mSearchedChannel(channel);
            // A fan multi-function or retrofit backlight device gets a second entry: a copy with
            // type TONGDAO_12 whose channelDefType keeps the real type. DuotongShuxin later splits
            // that copy into circuits, and getNewChannelName uses channelDefType to recognise it.
            if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG || SensorType.isGaizaoBeiguang(channel.getChannelType())){
                Channel channel2 =new Channel();
                channel2.setChannel(channel);
                channel2.setChannelType(ChannelType.TONGDAO_12);
                channel2.setChannelDefType(channel.getChannelType());
                channel2.version =channel.version;
                channel2.setRssiStr(channel.getRssiStr());
                mSearchedChannel(channel2);
            }

        }
    }

    /**
     * Builds one list entry from a found channel, picks its name and state title, files it into
     * weiArray or yiArray as well as list, and updates the count label. Channel types that are not
     * recognised are dropped without an entry.
     */
    private void mSearchedChannel(Channel channel) {
        try {
            Common.currentCount = 0;

            if (!(ChannelType.isChannelType(channel.getChannelType()) || isHongwaiKaiguan(channel
                    .getChannelType()))) {
                return;
            }

            isNOdialog = true;
            SearchedChannelEntity entity = new SearchedChannelEntity();
            entity.setAddress(channel.getAddress());
            entity.setType(channel.getChannelType());
            entity.setState(channel.getPairState());
            entity.setForward(channel.getForward());
            entity.setRssi(channel.getRssiStr());
            entity.setExt_dev_flag(channel.getExt_dev_flag());
            entity.setIschannelState(true);
            entity.setIschecked(false);
            entity.setVersion(channel.version);
            entity.setStatus(channel.getDescription());
            String[] names;
            // Type 290 is named through the sensor path with flag 0 and is marked as a smart
            // switch; zengqiang is set only when the channel's Del field is 9.
            if (290 == channel.getChannelType()) {
                names = getNewSmartSwitchName(channel, 0);
                entity.setSmartSwitch(true);
                entity.setZengqiang(channel.Del == 9);
            } else if (isHongwaiKaiguan(channel.getChannelType())) {// 红外开关的名称走传感器的命名逻辑
                names = getNewSmartSwitchName(channel, 1);
            } else {
                // Every other type uses channel naming, which can also reserve the new name in
                // existChannels.
                names = getNewChannelName(channel, 0);
            }

            entity.setName(names[0]);
            entity.setState_title(names[1]);
            // The title decides the group. Entries titled str_did_add are pre-checked and go to
            // weiArray; any other title, in practice str_added, goes to yiArray.
            if (names[1].equals(getResources().getString(R.string.str_did_add))) {
                entity.setIschecked(true);
                weiArray.add(entity);
            } else {
                yiArray.add(entity);
            }
            // list holds the same entity objects as the two group lists, so the later remove calls
            // by object find it in all three.
            list.add(entity);

            // The count label is updated through the handler rather than directly, so the view
            // change runs on the handler's looper, the one that was current when the activity
            // built this field.
            handler.sendEmptyMessage(0);
            Common.currentCount = 0;
            // Infrared switches are synced as sensors in tihuan, so only the other types look up a
            // stored channel for the version backfill.
            if (!isHongwaiKaiguan(channel.getChannelType())) {
                Channel channel2 = channelManager.GetChannel(channel
                        .getAddress());
                // A channel id of 0 is treated as no stored channel. Only a blank or literal
                // "null" version is overwritten, so an existing version is kept.
                if (channel2 != null && channel2.getChannelId() != 0
                        && (StringTool.getIsNull(channel2.getVersion()) || "null".equalsIgnoreCase(channel2
                        .getVersion()))) {// 已存在的通道没有版本号时补上版本号
                    channel2.setVersion(channel.version);
                    channelManager.UpdateChannel(channel2);
                }
            }

        } catch (Exception e) {
            // An exception stops work on this one device only; it is printed and not rethrown, so
            // later callbacks still run.
            e.printStackTrace();
        }

    }

    /**
     * Message 0 refreshes the count, message 1 closes the search view and shows the results or the
     * empty panel, and message 2 starts the circuit queries. Message 1 is sent again after each
     * rebuild of the list, so each rebuild is sorted and redrawn.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {

                case 0:
                    shuliangTV.setText("已搜索数量:" + list.size());
                    break;
                case 1:
                    // Hides the searching panel and stops the ripple before choosing between the
                    // empty panel and the results.
                    sousuo_LL.setVisibility(View.INVISIBLE);
                    kuosanV.stopRipple();
                    if (list.size() == 0) {
                        listLL.setVisibility(View.GONE);
                        qishiLL.setVisibility(View.VISIBLE);
                    } else {
                        listLL.setVisibility(View.VISIBLE);
                        qishiLL.setVisibility(View.GONE);
                        // 按信号值排序
                        Collections.sort(list, new Comparator<SearchedChannelEntity>() {
                            @Override
                            public int compare(SearchedChannelEntity o1, SearchedChannelEntity o2) {
                                // Sorts by descending signal value. For example, with o1 at -40
                                // and o2 at -70, -70 - (-40) = -30 is negative, so -40 comes first
                                // and the strongest signal leads.
                                return o2.getintrssi() - o1.getintrssi();
                            }
                        });
                        // The adapter is notified only in the non-empty case; for an empty list,
                        // the results panel is hidden instead.
                        adapter.notifyDataSetChanged();



                    }
                    break;
                case 2:
                    DuotongShuxin();
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Returns {name, state title}. Gateways are named by type and are only added when they are the
     * default controller. A found address that matches a stored channel reuses that channel's base
     * name with the str_added title. Anything else gets a fresh numbered name with the str_did_add
     * title. When the stored name is checked, flag 0 reserves the new name in existChannels; flag
     * 1 does the same except for TONGDAO_12 channels.
     */
    private String[] getNewChannelName(Channel channel, int flag) {
        String[] names = new String[2];
        String address = channel.getAddress();
        try {
            // A gateway is marked str_added only when its address equals the default controller's
            // address, ignoring case; every other gateway is offered for adding.
            if (ChannelType.isWangguanType(channel.getChannelType())) {
                names[0] = ChannelType.GetChannelType_String(this, channel.getChannelType());


                if (controllerManager.GetDefaultController().getAddress().equalsIgnoreCase(address)) {
                    names[1] = getResources().getString(R.string.str_added);
                } else {
                    names[1] = getResources().getString(R.string.str_did_add);
                }
                return names;
            }

            // Matches when the first 8 characters of a stored address equal the whole found
            // address, ignoring case. For example, a stored "1A2B3C4D9" matches a found
            // "1a2b3c4d", while a found address of 9 characters never matches, because it is
            // compared with an 8-character prefix.
            if (address != null && address.length() >= 8) {
                for (Channel mChannel : existChannels) {
                    if (mChannel.getAddress() != null
                            && mChannel.getAddress().length() >= 8
                            && address != null
                            && address.length() >= 8
                            && mChannel.getAddress().substring(0, 8)
                            .equalsIgnoreCase(address)) {

                        /**
                         * 只针对多路干接点 的 回路 如果已添加 就显示多路
                         */
                        if (channel.getChannelDefType() == mChannel.getChannelType() && mChannel.searchflag == 1) {
                            // Applies to the TONGDAO_12 copy made in searchedChannel once its real
                            // device has reserved a name in this search (searchflag 1, same def
                            // type). The copy takes that base name plus the 多路 suffix and is
                            // offered for adding.
                            names[0] = mChannel.getName().split("-")[0] + "多路";
                            names[1] = getResources().getString(R.string.str_did_add);
                            return names;
                        }

                        // The name is cut at the first "-", so a stored circuit name such as
                        // "Relay-2" yields "Relay"; retrofit backlights keep the full stored name.
                        names[0] = mChannel.getName().split("-")[0];
                        if (SensorType.isGaizaoBeiguang(mChannel.getChannelType())) {
                            names[0] = mChannel.getName();
                        }
                        names[1] = getResources().getString(R.string.str_added);
                        return names;
                    }
                }
            }

            // The type label is the base name; the checks below replace it for particular types,
            // and the final if/else-if chain overrides anything set before it.
            String addressName = ChannelType.GetChannelType_String(this, channel.getChannelType());
            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
                addressName = getResources().getString(R.string.HongwaileixingJiancheng);
            }


            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                addressName = getResources().getString(R.string.StrHongwaiYuyin);
            }
            // isSeGuang takes the type as a hex string. ext_dev_flag 2, 3 or 4 appends a fixture
            // word, while flag 1 and other values keep the plain label.
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                addressName = getResources().getString(R.string.StrTiaosetiaoguang);
                if (channel.getExt_dev_flag() == 1) {
                    //驱动电源不追加名称
                } else if (channel.getExt_dev_flag() == 2) {
                    addressName += getString(R.string.UIDengdai);
                } else if (channel.getExt_dev_flag() == 3) {
                    addressName += getString(R.string.UIQiupao);
                } else if (channel.getExt_dev_flag() == 4) {
                    addressName += getString(R.string.UIlantiandeng);
                }
            }
            // A dimmer with flag 0 keeps its type label. Any non-zero flag switches to the
            // UITiaoguang label, and flag 1 additionally appends the driver power wording that
            // color lights omit.
            if (channel.getChannelType() == ChannelType.DIMMER_LIGHT) {
                if (channel.getExt_dev_flag() != 0) {
                    addressName = getString(R.string.UITiaoguang);
                    if (channel.getExt_dev_flag() == 1) {
                        addressName += getString(R.string.dimmer_channel_qudongDianyuan);
                    } else if (channel.getExt_dev_flag() == 2) {
                        addressName += getString(R.string.UIDengdai);
                    } else if (channel.getExt_dev_flag() == 3) {
                        addressName += getString(R.string.UIQiupao);
                    } else if (channel.getExt_dev_flag() == 4) {
                        addressName += getString(R.string.UIlantiandeng);
                    }
                }

            }
            if (channel.getChannelType() == 0x0130) {
                addressName = getResources().getString(R.string.UIBeiguangkaiguan);

            } else if (SensorType.isBeiguang(channel.getChannelType())) {
                addressName = SensorType.GetSensorType_String(this,
                        channel.getChannelType());
            } else if (isHongwaiKaiguan(channel.getChannelType())) {
                addressName = getResources().getString(R.string.UIhongwairenti);
            } else if (channel.getChannelType() == ChannelType.TONGDAO_RGB) {
                addressName = "炫彩灯带";
            } else if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG) {
                addressName = getResources().getString(R.string.UIFengjipanguan);
            }
            // The first candidate is the bare label, then label2, label3 and so on. For example,
            // with "Lamp" and "Lamp2" stored, the loop tries "Lamp" and "Lamp2" and returns
            // "Lamp3". The loop ends because existChannels is finite and only a finite number of
            // candidates can be taken.
            int i = 0;
            String name;
            while (true) {
                i++;
                if (i == 1) {
                    name = addressName;
                } else {
                    name = addressName + i;
                }
                boolean isExist = false;
                for (Channel mChannel : existChannels) {
                    // For stored multi-circuit channels, a candidate also counts as taken when any
                    // circuit name candidate-1 to candidate-N exists, where N comes from
                    // DuoTongdaoUtil.getMAX for that type, so a new device cannot reuse a name
                    // whose circuits are stored.
                    if (mChannel.getChannelType() == ChannelType.TONGDAO_12
                            || mChannel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG
                            || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(mChannel.getChannelType()))
                    ) {

                        int mCount = DuoTongdaoUtil.getMAX(mChannel.getChannelType());
                        for (int s = 0; s < mCount; s++) {
                            String mName = name + "-" + (s + 1);
                            if (mChannel.getName().equalsIgnoreCase(mName)) {
                                isExist = true;
                                break;
                            }
                        }

                        if (isExist) {
                            break;
                        }
                    }
                    // Plain names are compared whole and ignoring case, so "lamp" blocks "Lamp".
                    if (mChannel.getName().equalsIgnoreCase(name)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    boolean isAdd = true;
                    // With flag 1, as DuotongShuxin passes for each circuit, TONGDAO_12 circuits
                    // do not reserve a name; other types still do.
                    if (flag != 0) {
                        isAdd = ChannelType.TONGDAO_12 != channel.getChannelType();
                    }
                    if (isAdd) {
                        Channel mChannel = new Channel();
                        mChannel.setAddress(address);
                        mChannel.setName(name);
                        mChannel.setChannelType(channel.getChannelType());
                        // searchflag 1 marks a name reserved during this search rather than loaded
                        // from storage; the multi-circuit check above depends on it.
                        mChannel.searchflag = 1;
                        existChannels.add(mChannel);
                    }

                    names[0] = name;
                    names[1] = getResources().getString(R.string.str_did_add);
                    break;
                }
            }
            return names;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields the name "error" with the str_did_add title, so the entry still
            // shows and stays offered for adding.
            names[0] = "error";
            names[1] = getResources().getString(R.string.str_did_add);
        }
        return names;
    }

    /**
     * Sensor-style naming for smart switches and infrared switches. A stored sensor of the same
     * type matched by the 8-character address prefix gives that sensor's base name with the
     * str_added title; otherwise the first free label1, label2, … is used. Unlike channel naming,
     * numbering always starts at 1.
     */
    private String[] getNewSmartSwitchName(Channel channel, int flag) {
        String addr = channel.getAddress();
        String[] names = new String[2];
        // This local list shadows the field, which is why the entries of the current search are
        // read through this.list below.
        List<Sensor> list = sensorManager.GetAllSensorsByType(channel.getChannelType());
        try {
            if (addr != null && addr.length() >= 8) {
                for (Sensor mSensor : list) {
                    if (mSensor.getAddress() != null
                            && mSensor.getAddress().length() >= 8
                            && addr != null
                            && addr.length() >= 8
                            && mSensor.getAddress().substring(0, 8)
                            .equalsIgnoreCase(addr)) {
                        names[0] = mSensor.getName().split("-")[0];
                        names[1] = getResources().getString(R.string.str_added);
                        return names;
                    }
                }
            }

            String addressName = getResources().getString(R.string.UISmartSwitch);
            addressName = SensorType.GetSensorType_String(this,
                    channel.getChannelType());
            int i = 0;
            String name;
            while (true) {
                i++;
                // A candidate is taken when a stored sensor or an entry already listed in this
                // search has that name, ignoring case. For example, with "Switch1" stored and
                // "Switch2" just listed, the result is "Switch3".
                name = addressName + i;
                boolean isExist = false;
                for (Sensor mSensor : existSensors) {
                    if (mSensor.getName().equalsIgnoreCase(name)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    for (SearchedChannelEntity bean : this.list) {
                        if (bean.getName().equalsIgnoreCase(name)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    names[0] = name;
                    names[1] = getResources().getString(R.string.str_did_add);
                    break;
                }
            }
            return names;
        } catch (Exception e) {
            e.printStackTrace();
            names[0] = "error";
            names[1] = getResources().getString(R.string.str_did_add);
        }
        return names;
    }

    /**
     * Case-sensitive exact match over both groups. A device is only ever added to one of them, so
     * searching both covers every entry listed so far.
     */
    private boolean isExists(String addr) {
        boolean b = false;
        for (int i = 0; i < weiArray.size(); i++) {
            if (weiArray.get(i).getAddress().equals(addr)) {
                b = true;
                break;
            }
        }
        if (!b) {
            for (int i = 0; i < yiArray.size(); i++) {
                if (yiArray.get(i).getAddress().equals(addr)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Messages are handled in the order sent, so the search view is closed and the list sorted
     * before the circuit queries start.
     */
    @Override
    public void searchIsComplete() {
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    boolean isNOdialog = false;

    /**
     * Splits each multi-circuit device into one entry per enabled circuit, using a per-device
     * query through DuoTongdaoUtil, then rebuilds list and goes on to ChaxunRGB. With no
     * multi-circuit entries, it goes straight to ChaxunRGB.
     */
    private void DuotongShuxin() {

        /**
         *无线多回路配置相关
         */
        List<Channel> channels = new ArrayList<>();
        // removes keeps the original entries so that, once the query answers, each device's single
        // entry can be replaced by its circuit entries.
        List<SearchedChannelEntity> removes = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            SearchedChannelEntity entity = this.list.get(i);
            Channel mChannel = new Channel();
            mChannel.setName(entity.getName());
            mChannel.setAddress(entity.getAddress());
            mChannel.setChannelType(entity.getType());
            mChannel.version=entity.getVersion();
            mChannel.setRssiStr(entity.getRssi());
            // The types collected here are the same ones that getNewChannelName treats as having
            // numbered circuit names.
            if (mChannel.getChannelType() == ChannelType.TONGDAO_12 || mChannel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(mChannel.getChannelType()))) {//多路干接点
                channels.add(mChannel);
                removes.add(entity);
            }

        }
        if (channels.size() == 0) {
            ChaxunRGB();
        } else {
            new DuoTongdaoUtil().DuotongDaoChaxun(this, channels, new ShezhiListener() {
                @Override
                public void Shezhireturn(Object object) {
                    // The query result comes back as an untyped object and is cast to a channel
                    // list. A null result skips the splitting, but the list is still rebuilt and
                    // ChaxunRGB still runs.
                    List<Channel> channels = (List<Channel>) object;
                    if (channels != null) {

                        for (int j = 0; j < channels.size(); j++) {
                            Channel mChannel = channels.get(j);
                            //删除搜索出来的原设备条目
                            for (int i = 0; i < removes.size(); i++) {
                                SearchedChannelEntity entity = removes.get(i);
                                // Removes the device's original entry from all three lists by
                                // object identity; only the first entry with a matching address,
                                // ignoring case, is removed.
                                if (mChannel.getAddress().equalsIgnoreCase(entity.getAddress())) {
                                    list.remove(entity);
                                    yiArray.remove(entity);
                                    weiArray.remove(entity);
                                    break;
                                }
                            }
                            // param is passed through puJianchaNum with 4, read as hex, written
                            // out in binary and passed through puJianchaNum with 16. The resulting
                            // bu holds one character per circuit; a blank param leaves bu null.
                            String bu = null;
                            if (!StringTool.getIsNull(mChannel.getParam())) {
                                bu = TouchuanUtil.puJianchaNum(
                                        Integer.toBinaryString(Integer
                                                .parseInt(TouchuanUtil.puJianchaNum(mChannel.getParam(), 4), 16)), 16);
                            }
                            String NameOld = mChannel.getName();
                            String AddressOld = mChannel.getAddress();
                            // The circuit count depends on the type and on bu, so the mask can
                            // change how many circuits are considered.
                            int mCount = DuoTongdaoUtil.getMAX(mChannel.getChannelType(), bu);
                            for (int i = 0; i < mCount; i++) {
                                // Circuit entries are named after the device, e.g. "Relay" gives
                                // "Relay-1", "Relay-2", …; getNewChannelName below is used only
                                // for the state title.
                                String mName = NameOld + "-" + (i + 1);
                                // Each circuit address is the circuit number in uppercase hex
                                // followed by part of the device address taken with mySubstring
                                // from index 1; for example circuit 10 starts with "A" and circuit
                                // 1 with "1".
                                mChannel.setAddress(Integer.toHexString((i + 1)).toUpperCase() + TouchuanUtil.mySubstring(mChannel.getAddress(), 1, 7));

                                // Without a mask, no circuit entry is made for this device.
                                if (StringTool.getIsNull(bu))
                                    continue;

                                // Circuit i+1 reads the character counted from the right end of
                                // bu, so circuit 1 uses the last character; a "0" there leaves
                                // that circuit out of the list.
                                if ("0".equalsIgnoreCase(TouchuanUtil.mySubstring(bu, bu.length() - 1 - i, 1))) {
                                    continue;
                                }
                                SearchedChannelEntity entity = new SearchedChannelEntity();
                                entity.setAddress(mChannel.getAddress());
                                entity.setType(mChannel.getChannelType());
                                entity.setState(mChannel.getPairState());
                                entity.setForward(mChannel.getForward());
                                entity.setBaseaddress(AddressOld);
                                entity.setRssi(mChannel.getRssiStr());
                                entity.setExt_dev_flag(mChannel.getExt_dev_flag());
                                entity.setIschannelState(true);
                                entity.setIschecked(false);
                                entity.setVersion(mChannel.version);
                                // Flag 1 keeps TONGDAO_12 circuits from reserving names in
                                // existChannels.
                                String[] names = getNewChannelName(mChannel, 1);
                                entity.setName(mName);
                                entity.setState_title(names[1]);
                                // A circuit that naming finds already stored is checked against
                                // the stored channel at its own address: an empty address there
                                // still makes it offered for adding, otherwise it takes the stored
                                // name and goes to yiArray.
                                if (names[1].equals(getResources().getString(R.string.str_did_add))) {
                                    entity.setIschecked(true);
                                    weiArray.add(entity);
                                } else {
                                    Channel mChannel1 = channelManager.GetChannel(mChannel.getAddress());
                                    if (StringTool.getIsNull(mChannel1.getAddress())) {
                                        entity.setIschecked(true);
                                        entity.setState_title(getResources().getString(R.string.str_did_add));
                                        weiArray.add(entity);
                                    } else {
                                        entity.setName(mChannel1.getName());
                                        yiArray.add(entity);
                                    }

                                }
                                list.add(entity);


                            }
                        }

                    }
                    // The list is rebuilt from both groups, to-add entries first; the message 1
                    // that follows sorts it by signal again.
                    list.clear();
                    list.addAll(weiArray);
                    list.addAll(yiArray);
                    handler.sendEmptyMessage(1);

                    ChaxunRGB();

                }
            });
        }
    }

    /***
     * 查询RGB 灯带相关
     */
    private void ChaxunRGB() {
        // Splits RGB light strips according to a mode query through RGBchannelUtil. The query is
        // started even when no strip was found, and its callback always rebuilds list and sends
        // message 1, so the screen is refreshed once more after DuotongShuxin.
        List<Channel> channels = new ArrayList<>();
        List<SearchedChannelEntity> removes = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            SearchedChannelEntity entity = this.list.get(i);
            Channel mChannel = new Channel();
            mChannel.setName(entity.getName());
            mChannel.setAddress(entity.getAddress());
            mChannel.setChannelType(entity.getType());
            mChannel.version=entity.getVersion();
            mChannel.setRssiStr(entity.getRssi());
            if (mChannel.getChannelType() == ChannelType.TONGDAO_RGB) {
                channels.add(mChannel);
                removes.add(entity);
            }

        }
        new RGBchannelUtil().MoshiRGBChaxun(this, channels, 0, new ShezhiListener() {
            @Override
            public void Shezhireturn(Object object) {
                List<Channel> channels = (List<Channel>) object;
                if (channels != null) {

                    for (int j = 0; j < channels.size(); j++) {
                        Channel mChannel = channels.get(j);
                        // Only strips that return a param are handled; their original entry is
                        // removed from all three lists and remembered as rgb.
                        if (!StringTool.getIsNull(mChannel.getParam())) {
                            SearchedChannelEntity rgb = null;
                            for (int i = 0; i < removes.size(); i++) {
                                SearchedChannelEntity entity = removes.get(i);
                                if (mChannel.getAddress().equalsIgnoreCase(entity.getAddress())) {
                                    rgb = removes.get(i);
                                    list.remove(rgb);
                                    yiArray.remove(rgb);
                                    weiArray.remove(rgb);
                                    break;
                                }
                            }


                            // The first two characters of param are read as the RGB part and the
                            // next two as the C part.
                            String bu = mChannel.getParam();
                            String RGB = TouchuanUtil.mySubstring(bu, 0, 2);
                            String C = TouchuanUtil.mySubstring(bu, 2, 2);
                            // With RGB part "00" the strip gets a second entry: a dimmer named 调光,
                            // or a color-temperature light named 调色调光 when the C part is "01".
                            if ("00".equals(RGB)) {
                                String PR1name = "调光";
                                int type = ChannelType.DIMMER_LIGHT;
                                if ("01".equals(C)) {
                                    PR1name = "调色调光";
                                    type = ChannelType.SE_WEN_2700;
                                }
                                // The extra entry's address replaces the first character of the
                                // strip's address with "2", e.g. "1ABCDEF0" gives "2ABCDEF0"; the
                                // strip's own address is kept as its base address.
                                String PR1address = "2" + mChannel.getAddress().substring(1);
                                SearchedChannelEntity entity = new SearchedChannelEntity();
                                entity.setAddress(PR1address);
                                entity.setType(type);
                                entity.setState(mChannel.getPairState());
                                entity.setForward(mChannel.getForward());
                                entity.setBaseaddress(mChannel.getAddress());
                                entity.setRssi(mChannel.getRssiStr());
                                entity.setExt_dev_flag(mChannel.getExt_dev_flag());
                                entity.setIschannelState(true);
                                entity.setIschecked(false);
                                entity.setVersion(mChannel.version);
                                mChannel.setAddress(PR1address);
                                String[] names = getNewChannelName(mChannel, 0);
                                // The two entries are named after the strip, e.g. "Strip-调光"
                                // beside "Strip-RGB". The RGB entry goes back into the group its
                                // existing title names.
                                entity.setName(mChannel.getName() + "-" + PR1name);
                                entity.setState_title(names[1]);
                                if (rgb != null){
                                    rgb.setName(mChannel.getName()+"-"+"RGB");
                                    if (rgb.getState_title().equals(getResources().getString(R.string.str_did_add))) {
                                        weiArray.add(rgb);
                                    }else {
                                        yiArray.add(rgb);
                                    }
                                }else {
                                    yiArray.add(entity);
                                }




                                // The extra entry is classed by its own naming result; when
                                // already stored, it takes the stored channel's name at the
                                // derived address.
                                if (names[1].equals(getResources().getString(R.string.str_did_add))) {
                                    entity.setIschecked(true);
                                    weiArray.add(entity);
                                } else {
                                    Channel mChannel1 = channelManager.GetChannel(mChannel.getAddress());
                                    entity.setName(mChannel1.getName());
                                    yiArray.add(entity);
                                }
                            }
                        }
                    }
                }
                // Rebuilds list from both groups so that the removed originals are gone and the
                // split entries appear; message 1 sorts and redraws it.
                list.clear();
                list.addAll(weiArray);
                list.addAll(yiArray);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * channels holds what setting built, and channelList and sensorList are fresh reads made at
     * save time; they are separate from existChannels and existSensors, which naming extended
     * during the search.
     */
    private List<Channel> channels;
    private List<Channel> channelList;
    private List<Channel> existChannels;
    private List<Sensor> sensorList;
    private List<Sensor> existSensors;
    private SensorManager sensorManager;
    private HongwaiManager hongwaiMananger;

    /**
     * Saves by matching, not inserting. Each built channel is matched against stored records with
     * the same trimmed name and type, and the first match takes the new address and spare. Built
     * channels that match nothing are not written anywhere. Afterwards the scan settings screen is
     * reopened with a refresh flag.
     */
    public void tihuan() {
        channels = setting();

        channelList = channelManager.GetAllChannelsG();
        sensorList = sensorManager.GetNotContainTimeSensor();

        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            // Infrared switches are stored as sensors, so they are matched against sensorList
            // rather than channelList.
            if (isHongwaiKaiguan(channel.getChannelType())) {// 同步到 sensor 里面
                boolean result;
                for (int j = 0; j < sensorList.size(); j++) {
                    Sensor sensor = sensorList.get(j);
                    result = channel.getName().trim().equals(sensor.getName().trim()) && channel.getChannelType() == sensor.getType();
                    if (result) {
                        // The old address is read before the sensor is changed, because both the
                        // companion channel and XiugaiSensorAddr need the old and the new address.
                        String address = sensor.getAddress();
                        sensor.setAddress(channel.getAddress());// 新设备的id
                        sensor.setSpare(channel.getSpare());
                        sensorManager.UpdateSensor(sensor);
                        // This switch type also owns a channel whose address is its own with the
                        // first character replaced by "2"; that channel is moved the same way,
                        // from "2"+old[1..] to "2"+new[1..].
                        if (sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {// 同时替换对应的 "2" 开头地址的通道
                            Channel channel_LJZT = channelManager.GetChannel("2" + address.substring(1));
                            channel_LJZT.setAddress("2" + channel.getAddress().substring(1));
                            channelManager.UpdateChannel(channel_LJZT);
                        }
                        // Passes the sensor with its old and new address to
                        // ControlModelUtil.XiugaiSensorAddr.
                        ControlModelUtil.XiugaiSensorAddr(sensor, address, sensor.getAddress());
                        // A stored ShebeiTihuan record for the new address is deleted once the
                        // device has been matched; failures are printed and do not stop the save.
                        try {
                            ShebeiTihuanManager shebeiTihuanManager = new ShebeiTihuanManager();
                            ShebeiTihuan shebeiTihuan = shebeiTihuanManager
                                    .GetShebeiTihuansByAddress(channel
                                            .getAddress());
                            if (null != shebeiTihuan
                                    && shebeiTihuan.getId() != 0) {
                                shebeiTihuanManager
                                        .DeleteShebeiTihuanByAddress(channel
                                                .getAddress());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the first match is updated, so among stored sensors with the same
                        // name and type, the later ones keep their address.
                        break;
                    }

                }

            } else {// 其他的同步 channel 里面

                for (int j = 0; j < channelList.size(); j++) {
                    boolean result = channels.get(i).getName().trim().equals(channelList.get(j).getName().trim()) &&
                            channels.get(i).getChannelType() == channelList.get(j).getChannelType();
                    if (result) {

                        // UpdateHongWai receives the new address and then the stored old one, and
                        // it runs before the stored channel's address is overwritten on the next
                        // lines.
                        hongwaiMananger.UpdateHongWai(channels.get(i).getAddress(), channelList.get(j).getAddress());
                        // The old address must be taken before setAddress, because the backlight
                        // sensor lookup below needs it.
                        String oldAddress = channelList.get(j).getAddress();
                        channelList.get(j).setAddress(channels.get(i).getAddress());
                        // spare carries the parent device address that setting copied from the
                        // entry's base address, for circuit and split RGB entries.
                        channelList.get(j).setSpare(channels.get(i).getSpare());
                        channelManager.UpdateChannel(channelList.get(j));
                        // Backlight types also have a sensor stored at the old address, which is
                        // moved to the new one; GetSensor is expected to find it.
                        if (SensorType.isBeiguang(channels.get(i).getChannelType())) {
                            Sensor sensor = sensorManager.GetSensor(oldAddress);
                            sensor.setAddress(channels.get(i).getAddress());
                            sensorManager.UpdateSensor(sensor);
                            ControlModelUtil.XiugaiSensorAddr(sensor,
                                    oldAddress, sensor.getAddress());
                        }
                        try {
                            ShebeiTihuanManager shebeiTihuanManager = new ShebeiTihuanManager();
                            ShebeiTihuan shebeiTihuan = shebeiTihuanManager.
                                    GetShebeiTihuansByAddress(channels.get(i).getAddress());
                            if (null != shebeiTihuan && shebeiTihuan.getId() != 0) {
                                shebeiTihuanManager.
                                        DeleteShebeiTihuanByAddress(channels.get(i).getAddress());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

            }
        }
        // CLEAR_TOP brings an existing scan settings screen back to the top, and the Refresh extra
        // tells it to reload; this screen then finishes.
        Intent intent = new Intent(this, shezhi_saomiao_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Refresh", true);
        startActivity(intent);
        finish();

    }

    /**
     * Preference value passed to every new channel as its initial state; "FF" is the default when
     * nothing is stored.
     */
    private String shangDianZhuangTai = "FF";

    /**
     * 根据搜索结果生成用于替换的通道列表
     *
     * @return
     */
    private List<Channel> setting() {
        // Builds one Channel for each listed entry whose address is not yet stored. New channels
        // get ids counting up from the stored maximum, the fixed net id "23", the preference
        // initial state and the controller id. Infrared switches not yet stored as sensors get
        // initial state "00". The result only feeds the matching in tihuan.
        shangDianZhuangTai = SharedPreferencesTool.getString(this, "shangDianZhuangTai", shangDianZhuangTai);

        List<Channel> channels = new ArrayList<Channel>();
        // New ids count up from here: with a maximum of 12 and two new lights, the lights get 13
        // and 14.
        int max = channelManager.GetMaxId();
        for (int i = 0; i < this.list.size(); i++) {
            SearchedChannelEntity entity = list.get(i);
            // Skips any entry whose address is already a stored channel and goes on with the
            // remaining entries.
            if (channelManager.ChannelIsExist(entity.getAddress())) {
                continue;
            }

            // Infrared switches are never numbered through max++ and are skipped once a sensor
            // already exists at their address.
            if (isHongwaiKaiguan(entity.getType())) {
                if (!sensorManager.SensorIsExist(entity.getAddress())) {// 已经配置过,不必再添加

                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate("00");
                    channel.setChannelType(entity.getType());
                    channel.setControllerId(controllerId);
                    channels.add(channel);
                }
                continue;
            } else if (entity.getType() == ChannelType.SIMPLE_LIGHT || entity.getType() == ChannelType.SIMPLE_LIGHT_NEW) {
                // The branch is chosen by the text form of the entity's pair state starting with
                // "01".
                if (String.valueOf(entity.getState()).startsWith("01")) {
                    if (channelManager.ChannelIsExist(entity.getAddress())) {
                        Channel channel = channelManager.GetChannel(entity
                                .getAddress());
                        channel.setName(entity.getName());
                        channels.add(channel);
                        continue;
                    } else {
                        max++;
                        Channel channel = new Channel();
                        channel.setChannelId(max);
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getAddress());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                        channel.setControllerId(controllerId);
                        channels.add(channel);
                        continue;
                    }

                } else {
                    max++;
                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(ChannelType.SIMPLE_LIGHT);
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion());
                    }
                    channels.add(channel);
                    continue;
                }
            } else if (entity.getType() == ChannelType.CURTAIN_CONTROLLER) {
                // In the "01" branch, a new curtain gets "FA" when the preference is "FF" and "FB"
                // otherwise; the other branch passes the preference through unchanged.
                if (String.valueOf(entity.getState()).startsWith("01")) {
                    if (channelManager.ChannelIsExist(entity.getAddress())) {
                        Channel channel = channelManager.GetChannel(entity
                                .getAddress());
                        channel.setName(entity.getName());
                        channels.add(channel);
                        continue;
                    } else {
                        max++;
                        Channel channel = new Channel();
                        channel.setChannelId(max);
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getAddress());
                        channel.setNetid("23");
                        if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                            channel.setInitialstate("FA");
                        } else {
                            channel.setInitialstate("FB");
                        }
                        channel.setChannelType(ChannelType.CURTAIN_CONTROLLER);
                        channel.setControllerId(controllerId);
                        if (entity.getVersion() != null) {
                            channel.setVersion(entity.getVersion());
                        }
                        channels.add(channel);
                        continue;
                    }

                } else {
                    max++;
                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(ChannelType.CURTAIN_CONTROLLER);
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion().toString());
                    }
                    channels.add(channel);
                    continue;
                }
            } else if (entity.getType() == ChannelType.DIMMER_LIGHT || entity.getType() == ChannelType.DIMMER_LIGHT_NEW) {
                // Both dimmer types are stored as DIMMER_LIGHT, the same way the light types are
                // normalised above.
                if (String.valueOf(entity.getState()).startsWith("01")) {
                    if (channelManager.ChannelIsExist(entity.getAddress())) {
                        Channel channel = channelManager.GetChannel(entity
                                .getAddress());
                        channel.setName(entity.getName());
                        channels.add(channel);
                        continue;
                    } else {
                        max++;
                        Channel channel = new Channel();
                        channel.setChannelId(max);
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getAddress());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(ChannelType.DIMMER_LIGHT);
                        channel.setControllerId(controllerId);
                        channels.add(channel);
                        continue;
                    }

                } else {
                    max++;
                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(ChannelType.DIMMER_LIGHT);
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion().toString());
                    }
                    channels.add(channel);
                    continue;
                }
            } else if (entity.getType() == ChannelType.COLOR_TEMPERATURE) {
                // Color-temperature and the executor types below keep the entry's own type.
                if (String.valueOf(entity.getState()).startsWith("01")) {
                    if (channelManager.ChannelIsExist(entity.getAddress())) {
                        Channel channel = channelManager.GetChannel(entity
                                .getAddress());
                        channel.setName(entity.getName());
                        channels.add(channel);
                        continue;
                    } else {
                        max++;
                        Channel channel = new Channel();
                        channel.setChannelId(max);
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getAddress());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(entity.getType());
                        channel.setControllerId(controllerId);
                        channels.add(channel);
                        continue;
                    }

                } else {
                    max++;
                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(entity.getType());
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion().toString());
                    }
                    channels.add(channel);
                    continue;
                }
            } else if (entity.getType() == ChannelType.CHAZUO_ZHIXINGQI || entity.getType() == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {
                // For the executor types, both new-channel paths copy the version when the entry
                // has one.
                if (String.valueOf(entity.getState()).startsWith("01")) {

                    if (channelManager.ChannelIsExist(entity.getAddress())) {
                        Channel channel = channelManager.GetChannel(entity
                                .getAddress());
                        channel.setName(entity.getName());
                        channels.add(channel);
                        continue;
                    } else {

                        max++;
                        Channel channel = new Channel();

                        channel.setChannelId(max);
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getAddress());
                        channel.setNetid("23");
                        channel.setInitialstate(shangDianZhuangTai);
                        channel.setChannelType(entity.getType());
                        channel.setControllerId(controllerId);
                        if (entity.getVersion() != null) {
                            channel.setVersion(entity.getVersion().toString());
                        }
                        channels.add(channel);
                        continue;

                    }

                } else {

                    max++;
                    Channel channel = new Channel();

                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(entity.getType());
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion().toString());
                    }
                    channels.add(channel);

                    continue;

                }


            }

            // Any other type reaches this fallback, which includes circuit entries from
            // DuotongShuxin and the split RGB entries from ChaxunRGB.
            if (String.valueOf(entity.getState()).startsWith("01")) {

                if (channelManager.ChannelIsExist(entity.getAddress())) {
                    Channel channel = channelManager.GetChannel(entity
                            .getAddress());
                    channel.setName(entity.getName());
                    channels.add(channel);
                    continue;
                } else {

                    max++;
                    Channel channel = new Channel();
                    channel.setChannelId(max);
                    channel.setName(entity.getName());
                    channel.setAddress(entity.getAddress());
                    channel.setNetid("23");
                    channel.setInitialstate(shangDianZhuangTai);
                    channel.setChannelType(entity.getType());
                    channel.setControllerId(controllerId);
                    if (entity.getVersion() != null) {
                        channel.setVersion(entity.getVersion().toString());
                    }
                    channels.add(channel);
                    continue;

                }


            } else {

                max++;
                Channel channel = new Channel();
                channel.setChannelId(max);
                channel.setName(entity.getName());
                channel.setAddress(entity.getAddress());
                channel.setNetid("23");
                channel.setInitialstate(shangDianZhuangTai);
                channel.setChannelType(entity.getType());
                channel.setControllerId(controllerId);
                // The entry's base address, the parent device address of a circuit or split entry,
                // is kept in spare, and tihuan copies it to the matched stored channel.
                if (entity.getBaseaddress() != null && !StringTool.getIsNull(entity.getBaseaddress())) {
                    channel.setSpare(entity.getBaseaddress());
                }
                if (entity.getVersion() != null) {
                    channel.setVersion(entity.getVersion().toString());
                }
                channels.add(channel);
                continue;

            }


        }
        return channels;
    }


    /**
     * Runs the base refresh first, then has the title bar apply its background.
     */
    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    /**
     * Five sensor types count as infrared switches here; they are named through sensor naming and
     * saved as sensors, never as channels.
     */
    private boolean isHongwaiKaiguan(int type) {
        return (SensorType.HONGWAIRENTIGANYING == type ||
                SensorType.HONGWAIRENTIGANYINGWUYUAN == type ||
                SensorType.HONGWAILEIDA == type ||
                SensorType.CHUPINGKAIGUAN == type ||
                SensorType.CHUPINGKAIGUAN_JICHANEG == type);
    }

}
