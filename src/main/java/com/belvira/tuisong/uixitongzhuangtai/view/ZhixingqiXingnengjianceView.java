/*
 * Runs a send-and-count link test against one device address and shows the result. Pressing the
 * confirm button checks the typed address, stores it in a short recent-address list in config,
 * picks a random session byte and hands packet 1 to TouchuanBL. A Timer then sends one more packet
 * every 200 ms until PacketCount is reached. Device replies arrive through returnShezhiZhuangtai,
 * which sorts each packet number into accepted or error lists. The timer thread and the reply
 * callback post messages to the handler, which redraws progress and statistics on the thread that
 * built the view.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as its own click, seek bar and TouchuanBL reply listener, so every event funnels into
 * the shared counters below.
 */
public class ZhixingqiXingnengjianceView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    /**
     * Config key for the recent-address list, stored as up to three addresses joined by "-",
     * newest first.
     */
    private final String ZHIXINGQIXINGNENGCESHIDIZHI = "ZhixingqiXingnengCeshiDizhi";

    private Button queding_BT;
    private FrameLayout jinduFL;
    private TextView baifenbiTV;
    private ProgressBar mprogress;
    private TextView shuomingTV;

    private EditText name_ET;
    private TagFlowLayout shebeiLL;

    private TextView name_TV;

    private SeekBar danbaoSB;
    private TextView danbaoTV;

    private SeekBar shuliangSB;
    private TextView shuliangTV;

    /**
     * Shared TouchuanBL instance that sends each test packet and calls back this view with replies
     * once registered in jiance.
     */
    private TouchuanBL touchuanBL;

    /**
     * Drives the 200 ms send chain; set to null by Clear, which is the signal for sendData to stop
     * rescheduling.
     */
    private Timer timer;
    private String addr;
    /**
     * Distinct packet-number strings echoed back with the right session byte; its size is the
     * "replies received" figure.
     */
    private List<String> datas;
    /**
     * Rejected replies stored as "packetNumber-reason", where reason 1 means a repeated packet
     * number and 2 means a wrong session byte; setmsgUI splits on "-" to read them back.
     */
    private List<String> errors;
    /**
     * Receive count last reported by the device itself, taken from the reply, not counted locally.
     */
    private int ReceivedNum;

    private boolean isSprogress = false;
    /**
     * Padding size passed with each packet; the seek bar sets it to 20 plus its progress.
     */
    private int tianchongsize = 30;

    public ZhixingqiXingnengjianceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZhixingqiXingnengjianceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZhixingqiXingnengjianceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Built without an explicit Looper, so it binds to the constructing thread and lets timer and
     * reply threads update widgets safely. What 1 redraws progress, 2 restores the idle layout, 3
     * refreshes only the statistics text.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1://进度条
                    setstateUI(0);
                    break;

                case 2://结束
                    setstateUI(1);
                    break;

                case 3:
                    setmsgUI();


                    break;
                default:
                    break;
            }

            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });


    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        // Inflation must come before initView, since the findViewById calls there resolve against
        // this layout.
        inflate(context, R.layout.layout_zhixingqi_xingnengjiance, this);

        initView();
        initData();
        initClick();
    }

    private void initClick() {
        queding_BT.setOnClickListener(this);
        danbaoSB.setOnSeekBarChangeListener(this);
        shuliangSB.setOnSeekBarChangeListener(this);
    }

    /**
     * Rebuilds the address chips from config; this runs only during construction, so an address
     * saved by a test shows up as a chip only in a newly built view. Empty config leaves the
     * container visible but empty.
     */
    private void initData() {
        shebeiLL.removeAllViews();
        shebeiLL.setVisibility(VISIBLE);

        String shebei_data = ConfigManager.GetConfigValue(ZHIXINGQIXINGNENGCESHIDIZHI);
        if (!StringTool.getIsNull(shebei_data)) {
            String[] dizhis = shebei_data.split("-");
            for (int i = 0; i < dizhis.length; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_jichu_neirong, shebeiLL, false);
                TextView title_TV = view.findViewById(R.id.title_TV);
                title_TV.setText(dizhis[i]);
                // The tag holds the array index so the click handler can copy that address into
                // the input field.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        name_ET.setText(dizhis[position]);
                    }
                });
                shebeiLL.addView(view);
            }
        }
    }

    private void initView() {
        queding_BT = findViewById(R.id.queding_BT);
        jinduFL = findViewById(R.id.jinduFL);
        baifenbiTV = findViewById(R.id.baifenbiTV);
        mprogress = findViewById(R.id.mprogress);
        shuomingTV = findViewById(R.id.shuomingTV);

        name_ET = findViewById(R.id.name_ET);
        shebeiLL = findViewById(R.id.shebeiLL);

        name_TV = findViewById(R.id.name_TV);

        danbaoSB = findViewById(R.id.danbaoSB);
        danbaoTV = findViewById(R.id.danbaoTV);

        shuliangSB = findViewById(R.id.shuliangSB);
        shuliangTV = findViewById(R.id.shuliangTV);

        touchuanBL = TouchuanBL.getInstance(context);
    }

    /**
     * Starts a run: validates input, resets all counters and lists, sends packet 1 immediately and
     * leaves packets 2 onward to the timer chain.
     */
    private void jiance() {
        addr = name_ET.getText().toString();
        // Addresses that are empty or shorter than 8 characters are rejected before anything is
        // sent or saved.
        if (StringTool.getIsNull(addr) || addr.length() < 8) {
            Mytoast.show(context, "请输入正确的设备地址");
            return;
        }

        // Saved before sending, so even a run that gets no reply records the address.
        setHuancunData(addr);

        // Session byte in 0 to 254, which fits the two hex characters replies are matched on.
        random = new Random().nextInt(255);
        datas = new ArrayList<>();
        errors = new ArrayList<>();
        ReceivedNum = 0;
        PacketNum = 1;
        shuomingTV.setText("");

        // The listener is registered only here, after datas and errors exist, so replies never
        // meet null lists.
        touchuanBL.setShezhiZhuangtaiListener(ZhixingqiXingnengjianceView.this);
        touchuanBL.xingnengjiance(addr, random, PacketNum, PacketCount, tianchongsize);
        setstateUI(0);

        // Cancels any earlier chain so two runs cannot send interleaved packets.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendData();
            }
        }, 200);
    }

    /**
     * Puts a new address at the front of the list, keeping at most three. Example: stored "A-B-C",
     * new "D" gives "D-A-B"; stored "A", new "D" gives "D-A". A match found ignoring case leaves
     * the stored value unchanged.
     */
    private void setHuancunData(String addr) {
        boolean yes = true;
        String shebeilist = ConfigManager.GetConfigValue(ZHIXINGQIXINGNENGCESHIDIZHI);
        if (!StringTool.getIsNull(shebeilist)) {
            String[] id_s = shebeilist.split("-");
            for (int i = 0; i < id_s.length; i++) {
                if (id_s[i].equalsIgnoreCase(addr)) {
                    yes = false;
                    break;
                }
            }

            // Keeps only the two newest so the front insert yields three entries.
            if (id_s.length >= 3) {
                shebeilist = id_s[0] + "-" + id_s[1];
            }
        }

        if (yes) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(addr);
            if (!StringTool.getIsNull(shebeilist)) {
                stringBuilder.append("-").append(shebeilist);
            }
            ConfigManager.SetConfigValue(ZHIXINGQIXINGNENGCESHIDIZHI, stringBuilder.toString());
        }
    }

    /**
     * 0 shows the running layout with inputs and seek bars locked so PacketCount and padding
     * cannot change mid-run; any other value restores the idle layout.
     */
    private void setstateUI(int pro1_res2) {
        if (pro1_res2 == 0) {
            queding_BT.setVisibility(GONE);
            jinduFL.setVisibility(VISIBLE);
            // Integer percentage: packet 1 of 3 shows 33%, packet 25 of 100 shows 25%.
            baifenbiTV.setText(PacketNum * 100 / PacketCount + "%");
            mprogress.setProgress(PacketNum * 100 / PacketCount);

            name_TV.setVisibility(VISIBLE);
            name_TV.setText(addr);
            name_ET.setVisibility(GONE);
            shebeiLL.setVisibility(GONE);

            danbaoSB.setEnabled(false);
            shuliangSB.setEnabled(false);
            setmsgUI();
        } else {
            queding_BT.setVisibility(VISIBLE);
            jinduFL.setVisibility(GONE);

            name_TV.setVisibility(GONE);
            name_ET.setVisibility(VISIBLE);
            shebeiLL.setVisibility(VISIBLE);

            danbaoSB.setEnabled(true);
            shuliangSB.setEnabled(true);
            setmsgUI();

        }
    }

    /**
     * PacketCount follows the quantity seek bar; PacketNum is the last packet sent; random is the
     * session byte replies must echo.
     */
    private int PacketCount = 100;
    private int PacketNum = 1;
    private int random = 0;

    /**
     * Runs on the Timer thread. Each tick sends the next packet, posts a progress update and
     * schedules a fresh Timer for 200 ms later. With PacketCount 1, the first tick finds 2 greater
     * than 1 and only posts the end message.
     */
    private void sendData() {
        if (PacketNum + 1 <= PacketCount) {
            PacketNum = PacketNum + 1;
            touchuanBL.xingnengjiance(addr, random, PacketNum, PacketCount, tianchongsize);
            handler.sendEmptyMessage(1);
            // Locks on the view like Clear, so a cancel between ticks is seen here and the chain
            // ends instead of recreating the timer.
            synchronized (this) {
                if (timer == null) {
                    return;
                }
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendData();
                    }
                }, 200);
            }
        } else {
            // Posted one tick after the last packet, giving its reply 200 ms to arrive before the
            // idle layout returns.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Builds the statistics text from packets sent, the device's own count, distinct replies and
     * each error with its reason.
     */
    private void setmsgUI() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("APP发送数量：" + PacketNum + "\n设备接收数量：" + ReceivedNum);

        if (datas != null) {
            stringBuilder.append("\n接收到设备回复数量：" + datas.size());
        }
        if (errors != null && errors.size() > 0) {
            stringBuilder.append("\n异常重复数据：" + errors.size());
            for (int i = 0; i < errors.size(); i++) {
                String[] errorstr = errors.get(i).split("-");
                // Reason "1" is shown as duplicate data; any other reason is shown as a
                // random-number error.
                stringBuilder.append("\nerrornum:" + errorstr[0] + "-异常原因：" + (errorstr[1].equals("1") ? "数据重复" : "随机数错误"));
            }

        }

        shuomingTV.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_BT:
                jiance();
                break;

        }
    }

    /**
     * Stops the send chain; it does not reset the layout or counters.
     */
    public void Clear() {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Wraps raw bytes in a message with id 99 and type 2, queues it on the ControlBehavior
     * instance and runs the queue; any exception is logged and swallowed.
     */
    private void tongzhiCommunication(byte[] data) {
        try {
            CommunicationManager mainCommunication = CommunicationManager.getInstance(YtlAppliction.getInstance());
            CommunicationArgs communicationArgs = new CommunicationArgs();
            communicationArgs.setId(99);
            communicationArgs.setMessageType(2);
            communicationArgs.setData(data);
            ControlBehavior behavior = ControlBehavior.getInstance(mainCommunication);
            behavior.addmsgQueue(communicationArgs);
            behavior.rundata();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.E_Z("-----error-----" + e.getMessage());
        }

    }

    /**
     * Reply layout read from the hex string: session byte at offset 0, device receive count at 2,
     * packet number at 10.
     */
    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity entity) {
        if (entity != null && entity.getData() != null) {
            String data = entity.getData();
            String random_str = TouchuanUtil.mySubstring(data, 0, 2);
            String Received_num = TouchuanUtil.mySubstring(data, 2, 4);
            TouchuanUtil.mySubstring(data, 6, 4);
            String PacketNumstr = TouchuanUtil.mySubstring(data, 10, 4);

            LogFile.tologfile2(random_str + "==Received_num===" + Received_num + "==PacketNumstr==" + PacketNumstr, 2);

            // Both fields are parsed as hexadecimal, and text that is not hex throws
            // NumberFormatException, which this method does not catch.
            int r = Integer.parseInt(random_str, 16);


            // A reply from another session counts as error 2 and does not update ReceivedNum.
            if (random == r) {
                ReceivedNum = Integer.parseInt(Received_num, 16);

                // Packet numbers are compared as their raw hex strings, so a repeat of the same
                // field is recorded as error 1.
                if (!datas.contains(PacketNumstr)) {
                    datas.add(PacketNumstr);
                    DebugLog.E_Z("-塞数据-" + datas.size());
                } else {
                    errors.add(PacketNumstr + "-1");
                }
            } else {
                errors.add(PacketNumstr + "-2");
            }
            // Only the text is refreshed, so replies arriving after the run ends still update the
            // statistics.
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.danbaoSB:
                // Padding ranges from 20 upward; progress 10 gives 30 bytes.
                tianchongsize = 20 + progress;
                danbaoTV.setText(tianchongsize + "字节");
                break;

            case R.id.shuliangSB:
                // Plus one keeps at least one packet, which also keeps the percentage division
                // from dividing by zero.
                PacketCount = progress + 1;
                shuliangTV.setText(PacketCount + "");
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
