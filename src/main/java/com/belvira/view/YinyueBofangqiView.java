/*
 * Music player control panel that turns play, pause, skip and volume input into state values sent
 * for one Channel through ControlBL. Each control passes a hex string to sendState, which parses
 * it, stores it on the channel and calls changeUnitState with a random number below 1000. The same
 * view can instead show a message panel (showContent) or a grid of the four player actions
 * (showSelectUI). Both hide the control area and route confirm, cancel, close and grid taps to a
 * MySwitchListener. setChannel, or the two-argument constructor, must run before any control is
 * used, because sendState reads channel.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.hongwai;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YinyueBofangqiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView Content_TV, queding_BT, quxiao_BT;
    private ProgressBar progress;
    private LinearLayout kongzhiLL, button_LL, neirong_LL;
    private GridView xuanzeZhuangtaiGV;

    private ImageView yinliangBT;

    private Channel channel;
    private ChannelManager channelManager;

    private ImageView bofangIV;

    private ImageView xiayishouIV;

    private ImageView shangyishouIV;


    private SeekBar seekBar;

    private ImageView guanbiIV;

    /**
     * Mode from the last showContent call. It is handed back to the listener when the confirm
     * button is tapped.
     */
    private int progressflag = 0;


    private List<hongwai> list;
    private hongwai_adapter adapter;

    private ControlBL controlBL;
    private Context context;

    private MySwitchListener mySwitchListener;

    public YinyueBofangqiView(Context context) {
        super(context);
        init(context);
    }

    public YinyueBofangqiView(Context context, Channel channel) {
        super(context);
        init(context);
        setChannel(channel);
    }

    private void init(Context context) {
        this.context = context;

        // The layout is inflated into this view, so initview can find children directly. iniclick
        // must follow initview because it registers listeners on the fields initview fills.
        LayoutInflater.from(context).inflate(R.layout.view_yinyuebofangqi_kongzhi, this);
        initview();
        iniclick();
        initData();
    }

    private void iniclick() {
        bofangIV.setOnClickListener(this);
        xiayishouIV.setOnClickListener(this);
        shangyishouIV.setOnClickListener(this);
        guanbiIV.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isseekbar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the progress is sent as a hex string: progress 26 becomes "1a", which
                // sendState parses back to 26. Progress 0 also switches the volume icon to muted.
                isseekbar = false;
                sendState(Integer.toHexString(seekBar.getProgress()));
                if (seekBar.getProgress() == 0) {
                    yinliangBT.setImageResource(R.drawable.ic_baseline_volume_off_24);
                } else {
                    yinliangBT.setImageResource(R.drawable.ic_baseline_volume_up_24);
                }

            }
        });
    }

    private void initData() {

    }

    private void initview() {
        yinliangBT = (ImageView) findViewById(R.id.yinliangBT);

        bofangIV = (ImageView) findViewById(R.id.bofangIV);

        xiayishouIV = (ImageView) findViewById(R.id.xiayishouIV);

        shangyishouIV = (ImageView) findViewById(R.id.shangyishouIV);

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        guanbiIV = (ImageView) findViewById(R.id.guanbiIV);

        progress = (ProgressBar) findViewById(R.id.progress);
        Content_TV = (TextView) findViewById(R.id.Content_TV);

        kongzhiLL = (LinearLayout) findViewById(R.id.kongzhiLL);

        neirong_LL = (LinearLayout) findViewById(R.id.neirong_LL);

        queding_BT = (TextView) findViewById(R.id.queding_BT);
        quxiao_BT = (TextView) findViewById(R.id.quxiao_BT);
        button_LL = (LinearLayout) findViewById(R.id.button_LL);

        xuanzeZhuangtaiGV = (GridView) findViewById(R.id.xuanzeZhuangtaiGV);

        channelManager = new ChannelManager();
        // The ControlBL instance is fetched once here and used by every later sendState call.
        controlBL = ControlBL.getInstance(context);
    }

    private boolean isseekbar = false;

    /**
     * i selects the buttons. 0 hides the button row, 1 shows only the confirm button labelled for
     * channel search, and 2 shows confirm and cancel; other values leave the row as it was. While
     * loading, the spinner shows and confirm, cancel and close are disabled, so the panel cannot
     * be dismissed.
     */
    public void showContent(String content, boolean loading, int i) {
        neirong_LL.setVisibility(VISIBLE);
        kongzhiLL.setVisibility(GONE);

        this.progressflag = i;
        if (loading) {
            progress.setVisibility(VISIBLE);
            queding_BT.setEnabled(false);
            quxiao_BT.setEnabled(false);
            guanbiIV.setEnabled(false);

        } else {
            progress.setVisibility(INVISIBLE);
            queding_BT.setEnabled(true);
            quxiao_BT.setEnabled(true);
            guanbiIV.setEnabled(true);
        }

        switch (i) {
            case 0:
                button_LL.setVisibility(GONE);
                break;
            case 1:
                button_LL.setVisibility(VISIBLE);
                queding_BT.setText(R.string.search_channel);
                quxiao_BT.setVisibility(GONE);
                break;
            case 2:
                button_LL.setVisibility(VISIBLE);
                queding_BT.setText(R.string.ok);
                quxiao_BT.setVisibility(VISIBLE);
                break;
        }
        Content_TV.setText(content);
    }

    public void showSelectUI() {

        // iconList, nameList and states are parallel arrays: index i of each describes one grid
        // cell, so they must keep the same length and order.
        int[] iconList = new int[]{
                R.drawable.ic_baseline_play_circle_outline_24,
                R.drawable.ic_baseline_pause_circle_outline_24,
                R.drawable.ic_baseline_skip_previous_24,
                R.drawable.ic_baseline_skip_next_24
        };

        String[] nameList = new String[]{
                "播放",
                "暂停",
                "上一首",
                "下一首"
        };

        // The Chinese labels are replaced by English ones when YuyanUtil reports the language is
        // not Chinese.
        if (!YuyanUtil.GetIsZhong(context)) {
            nameList = new String[]{
                    "Play",
                    "Pause",
                    "Previous",
                    "Next"
            };
        }

        // These match the strings onClick sends for the same actions (play "65", pause "66",
        // previous "68", next "67"). Here they go to the listener unparsed.
        String states[] = {"65", "66", "68", "67"};

        neirong_LL.setVisibility(VISIBLE);
        kongzhiLL.setVisibility(GONE);
        button_LL.setVisibility(GONE);


        Content_TV.setText(R.string.StrChufaZhuangtai);


        xuanzeZhuangtaiGV.setVisibility(VISIBLE);
        list = new ArrayList<>();

        for (int i = 0; i < nameList.length; i++) {
            hongwai h = new hongwai();
            h.setPositionName(nameList[i]);
            h.setIconID(iconList[i]);
            h.state = states[i];
            list.add(h);
        }
        adapter = new hongwai_adapter(context, list);
        xuanzeZhuangtaiGV.setAdapter(adapter);
        xuanzeZhuangtaiGV.setOnItemClickListener(this);
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    /**
     * A null argument is replaced with a new empty Channel, so later sendState calls have an
     * object to write to.
     */
    public void setChannel(Channel channel) {
        if (channel == null) {
            this.channel = new Channel();
        } else {
            this.channel = channel;
        }

    }

    private void sendState(String state) {
        Random random = new Random();
        // Random value from 0 to 999, passed along with each command.
        int number = random.nextInt(1000);
        int state1 = 0;
        try {
            // Parsed as hex, so "65" gives 101. If parsing fails, state1 stays 0 and 0 is still
            // sent, while the channel keeps its old state.
            state1 = Integer.parseInt(state, 16);
            channel.setState(state1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        controlBL.changeUnitState(channel.getChannelId(), state1, number);
    }

    /**
     * Local play state, starting as paused. It is only toggled here and never read back from the
     * device.
     */
    private boolean isBofang = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bofangIV:
                // Going to playing shows the pause icon and sends "65". Going to paused shows the
                // play icon and sends "66".
                isBofang = !isBofang;
                if (!isBofang) {
                    bofangIV.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                    sendState("66");
                } else {

                    bofangIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                    sendState("65");
                }

                showAnimation(view);


                break;
            case R.id.xiayishouIV:
                sendState("67");
                showAnimation(view);
                // Skipping forward or back counts as playing, so the button shows pause and the
                // next tap on it sends "66".
                isBofang = true;
                bofangIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                break;
            case R.id.shangyishouIV:
                sendState("68");
                showAnimation(view);
                isBofang = true;
                bofangIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                break;
            case R.id.guanbiIV:
                // The close icon and the cancel button both end in quxiao.
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;

            case R.id.queding_BT:
                if (mySwitchListener != null) {
                    mySwitchListener.queding(progressflag);
                }
                break;
            case R.id.quxiao_BT:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            default:
                break;
        }
    }

    private void showAnimation(View view) {
        try {
            // Animation load failures are caught and only printed; the command has already been
            // sent by then.
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_view_click));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //选择执行状态
        if (mySwitchListener != null && list != null && i >= 0 && i < list.size()) {
            // The null and bounds checks cover taps that arrive before showSelectUI has built the
            // list.
            mySwitchListener.queding(list.get(i).state);
        }
    }
}
