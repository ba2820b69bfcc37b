/*
 * Shows the sub-channels of one multi-channel device as a checkable list, refreshes that list from
 * a device state query, and returns the chosen entries through a MySwitchListener. The list is
 * built by initData from DuoTongdaoUtil.getAdapterList. initData runs once during construction and
 * again whenever the handler receives message 1. Jiance sends the query through TouchuanBL and
 * arms a 5-second timer, and both the reply and the timeout come back to the handler, which
 * rebuilds the list. JianceFlag and the visibility of shuomingTV together decide how the adapter
 * is flagged and which rows the save button returns.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.adapter.DuoTongdaoShangdianAdapter;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryChannelStateListener;
import com.belvira.view.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**多通道统一调节
 */
public class DuoTongdaoView extends FrameLayout implements XuanzeClickListener, View.OnClickListener {
    /**
     * The device channel whose sub-channels are listed. When it is null, initData does nothing and
     * Jiance returns without querying.
     */
    private Channel currentChannel;
    /**
     * The backing list handed to the adapter. initData clears it and refills it with the same
     * objects as hongwais, so a checkbox changed through the adapter shows up when iterating
     * either list.
     */
    private List<hongwai> list = new ArrayList<hongwai>();
    /**
     * Holds the entries from the last initData run. It stays null until initData gets past its
     * null-channel check.
     */
    private List<hongwai> hongwais;
    private TextView kongzhimoshiTV;
    private TextView Tishi_TV;
    private DuoTongdaoShangdianAdapter adapter;
    private AutoListView listView;
    private ProgressBar progressbar;
    private ChannelManager channelManager;
    private ImageView guanbiTV;
    private LinearLayout tishiBiaotiLL;
    private TextView genggaiMingchengTV;
    private Button baocunBT;
    private TextView shuomingTV;
    private Context context;
    private MySwitchListener mySwitchListener;
    /**
     * Read by initData to pick the adapter flag (2 gives adapter flag 1, 3 gives adapter flag 2
     * and the save button). The save handler reads it too: with 3 it considers every row whatever
     * its checkbox. Message 2 only acts when it is 3.
     */
    private int JianceFlag = 0;//是否是监测多通道来源，是就不用显示默认通电还是默认断电

    /**
     * Only this constructor sets the channel before init, so only it loads the list at
     * construction. The other constructors leave the list empty until a channel is set and
     * initData runs again through message 1.
     */
    public DuoTongdaoView(@NonNull Context context, Channel channel) {
        super(context);
        this.currentChannel = channel;
        init(context);
    }

    public DuoTongdaoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DuoTongdaoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuoTongdaoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this FrameLayout itself, so the findViewById calls in initView search the
        // inflated layout.
        View.inflate(context, R.layout.duotongdao_tongduan, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        Tishi_TV = (TextView) this.findViewById(R.id.Tishi_TV);
        guanbiTV = (ImageView) this.findViewById(R.id.guanbiTV);
        listView = (AutoListView) this.findViewById(R.id.listView);
        progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
        tishiBiaotiLL = (LinearLayout) this.findViewById(R.id.tishiBiaotiLL);
        kongzhimoshiTV = (TextView) this.findViewById(R.id.kongzhimoshiTV);
        genggaiMingchengTV = (TextView) this.findViewById(R.id.genggaiMingchengTV);
        baocunBT = (Button) this.findViewById(R.id.baocunBT);
        shuomingTV = (TextView) this.findViewById(R.id.shuomingTV);

        // Used by the save handler to test whether a sub-channel name already exists as a channel.
        channelManager = new ChannelManager();
    }

    /**
     * 设置扫描的状态，是扫描状态就不用显示通电断电的设置
     *
     * @param flag 0正常状态1单通道检测2监测模式3多通道监测
     */
    public void setFlag(int flag) {
        // Changes only text and visibility here. The adapter picks up the new flag the next time
        // initData runs, for example on message 1 after Jiance gets a reply or times out.
        JianceFlag = flag;
        progressbar.setVisibility(VISIBLE);
        tishiBiaotiLL.setVisibility(GONE);
        kongzhimoshiTV.setText(R.string.UI_ZhengTiJiance);
        if (JianceFlag == 2) {
            genggaiMingchengTV.setVisibility(INVISIBLE);
        }
    }

    public void setChannel(Channel channel) {
        // Only stores the channel. The list is not rebuilt until initData runs again through the
        // handler.
        this.currentChannel = channel;

    }

    /***********根据传过来的通道去查询这个通道有几个调控**********/
    private void initData() {
        if (currentChannel == null) {
            return;
        }
        // Channel id 0 shows the close icon and the test-channel prompt. Any other id hides the
        // icon and shows the power-on-state prompt.
        if (currentChannel.getChannelId() == 0) {
            guanbiTV.setVisibility(VISIBLE);
            Tishi_TV.setText(R.string.test_channel);
        } else {
            guanbiTV.setVisibility(INVISIBLE);
            Tishi_TV.setText(R.string.power_on_state);
        }


        kongzhimoshiTV.setText(R.string.UITongDaoshzhi);//多通道调节
        // The title row is made visible only while shuomingTV is not shown.
        if (shuomingTV.getVisibility() != VISIBLE) {
            tishiBiaotiLL.setVisibility(VISIBLE);
        }
        list.clear();
        hongwais = DuoTongdaoUtil.getAdapterList(context, currentChannel);
        for (int i = 0; i < hongwais.size(); i++) {
            hongwai hongwai = hongwais.get(i);
            // Each address is the positionID, read as a decimal integer and written as uppercase
            // hex, followed by a slice of the channel address. For example, positionID "10" gives
            // the prefix "A". A non-numeric positionID throws NumberFormatException.
            String address = Integer.toHexString(Integer.parseInt(hongwai.getPositionID())).toUpperCase() + TouchuanUtil.mySubstring(currentChannel.getAddress(), 1, 7);
            hongwai.setAddress(address);
        }
        list.addAll(hongwais);
        adapter = new DuoTongdaoShangdianAdapter(context, list);
        // Flag 2 switches the adapter to its mode 1.
        if (JianceFlag == 2) {
            adapter.setFlag(1);
        } else if (JianceFlag == 3) {
            //多通道如果是多通道监控，就是所有都是选中状态 ，shuomingTV出现就不在多通道监控状态
            if (shuomingTV.getVisibility() == VISIBLE) {
                adapter.setFlag(2);
                // In flag 3 with shuomingTV visible, every row starts checked, which overwrites
                // any earlier checkbox state.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).checkBox = true;
                }
            }
            // The save button appears for flag 3 whatever shuomingTV shows.
            baocunBT.setVisibility(VISIBLE);
        }
        // Row choices in the adapter call back into xuanzeClick.
        adapter.setXuanzeClickListener(this);
        listView.setAdapter(adapter);
    }

    private void initClick() {
        guanbiTV.setOnClickListener(this);
        baocunBT.setOnClickListener(this);
    }


    /**
     * Called by the adapter when a row is chosen. With a non-null name, it rebuilds the
     * initial-state string from all rows in list and stores it on currentChannel. It always
     * returns false.
     */
    @Override
    public boolean xuanzeClick(String postionName, int type) {

        if (postionName != null) {
            //初始化默认状态
            String initialStr = DuoTongdaoUtil.getinitialStr(list);
            currentChannel.setInitialstate(initialStr);

        }
        return false;
    }


    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbiTV:
                if (mySwitchListener != null) {
                    // The close icon cancels through the listener, if one is set.
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.baocunBT:
                if (mySwitchListener != null) {
                    // Save collects the rows to return. With flag 3 every row is considered,
                    // otherwise only checked ones.
                    List<hongwai> xuanzhong = new ArrayList<hongwai>();
                    StringBuffer maxChannelName = new StringBuffer();
                    for (int i = 0; i < hongwais.size(); i++) {
                        hongwai hongwai = hongwais.get(i);
                        if (hongwai.checkBox || JianceFlag == 3) {
                            // Rows whose name already exists as a channel are gathered into a
                            // comma-separated string such as "A,B" and never enter the returned
                            // selection.
                            if (channelManager.ChannelContainChannelName(hongwai.getPositionName())) {
                                // 通道已经存在，判断是否保存
                                if (maxChannelName.length() == 0) {
                                    maxChannelName.append(hongwai.getPositionName());
                                } else {
                                    maxChannelName.append("," + hongwai.getPositionName());
                                }
                            } else {
                                // When shuomingTV is visible a row must also be checked. In both
                                // branches, rows with cunhuFlag 1 are left out.
                                if (shuomingTV.getVisibility() == VISIBLE) {
                                    if (hongwai.checkBox && hongwai.cunhuFlag != 1) {
                                        xuanzhong.add(hongwai);
                                    }
                                } else {
                                    if (hongwai.cunhuFlag != 1) {
                                        xuanzhong.add(hongwai);
                                    }
                                }
                            }
                        }
                    }
                    // The list handed over may be empty when no row qualifies.
                    mySwitchListener.queding(xuanzhong);
                }
                break;
        }

    }


    /**
     * 多通道调节的时候根据这个地址去查询通断电设置的默认通断电是多少
     */

    public void Jiance(ShezhiListener shezhiListener) {
        // Captured as final so the reply callback keeps the channel that was queried, even if
        // setChannel later replaces currentChannel.
        final Channel channel = currentChannel;
        if (channel == null) {
            return;
        }
        final Timer timer = new Timer();//定义个定时器,这里是超时处理，相当于是需要就开启，不需要就停止
        // The 5-second timeout sends message 1 and then message 2, so the list is rebuilt before
        // the flag-3 notice hides it. The task runs on the Timer's own thread, which is why it
        // sends messages instead of touching views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                timer.cancel();
            }
        }, 5000);
        TouchuanBL instance = TouchuanBL.getInstance(context);
        // The listener is set on the instance from TouchuanBL.getInstance before QueryChannelState
        // is called at the end of this method.
        instance.setQueryChannelStateListener(new QueryChannelStateListener() {
            @Override
            public void returnQueryChannelState(String strCmd) {
                if (timer != null) {
                    // Cancelling stops the timeout task if it has not started yet, so messages 1
                    // and 2 from the timer are not sent.
                    timer.cancel();
                }
                if (shezhiListener != null) {
                    // The raw reply goes to the caller whether or not it is empty.
                    shezhiListener.Shezhireturn(strCmd);
                }
                if (!StringTool.getIsNull(strCmd)) {
                    // A non-empty reply is stored as the channel's param and then kept in one of
                    // two places.
                    channel.setParam(strCmd);
                    ChannelManager channelManager = new ChannelManager();
                    Channel savedChannel = channelManager.GetChannel(channel.getAddress());
                    // A channel with no saved record, or a saved id of 0, keeps the reply in the
                    // static map on Huilu_Sousuo_Tianjia_Activity, keyed by address, but only if
                    // that map exists.
                    if (savedChannel == null || savedChannel.getChannelId() == 0) {
                        if (Huilu_Sousuo_Tianjia_Activity.DuotongdaoJianMap != null) {
                            Huilu_Sousuo_Tianjia_Activity.DuotongdaoJianMap.put(channel.getAddress(), strCmd);
                        }
                    } else {
                        // A saved channel gets the new param persisted through UpdateChannel
                        // unless SensorType.isGaizaoBeiguang accepts its type.
                        if (!SensorType.isGaizaoBeiguang(currentChannel.getChannelDefType())) {
                            savedChannel.setParam(strCmd);
                            channelManager.UpdateChannel(savedChannel);
                        }
                    }
                }
                // Rebuilds the list through the handler after every reply, empty or not.
                handler.sendEmptyMessage(1);

            }
        });
        instance.QueryChannelState(channel.getAddress());
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the view. Messages sent from the timer and reply callbacks are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 hides the progress bar and rebuilds the list.
                    progressbar.setVisibility(INVISIBLE);
                    initData();
                    break;
                case 2:
                    // Message 2 acts only in flag 3. It shows the not-queried notice and hides the
                    // list, the save button and the title row. Because shuomingTV becomes visible,
                    // later initData runs and saves also behave differently.
                    if (JianceFlag == 3) {
                        shuomingTV.setVisibility(VISIBLE);
                        shuomingTV.setText(R.string.UIweichaxunDuotongdao2);
                        shuomingTV.setTextColor(context.getResources().getColor(R.color.salmon));
                        baocunBT.setVisibility(GONE);
                        listView.setVisibility(GONE);
                        tishiBiaotiLL.setVisibility(GONE);
                    }
                    break;
            }
            return false;
        }
    });
}
