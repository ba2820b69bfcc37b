/*
 * Queries and displays the relay fault records of one channel. After filling in the name, address
 * and type, it sends a query through TouchuanBL with the channel's address and formats the
 * returned records as text. A 4-second Timer guards the query, and every partial-item callback
 * restarts it. Either the final result (what 1) or the timeout (what 2) reaches the Handler, which
 * cancels the timer, re-enables retry and shows the text or a toast. Retry reruns the query; the
 * close icon calls the MySwitchListener. Only the Channel constructor starts a query
 * automatically.
 */
package com.belvira.tuisong.view;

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

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.entity.GuzhangItemEntity;
import com.belvira.tuisong.listener.ChaxunJidianqiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.Mytoast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChaxunGuzhangLogView extends FrameLayout implements View.OnClickListener {
    private ImageView guan_TV;
    private TextView titleTV;
    private ProgressBar progress;
    private LinearLayout xinxiLL;
    private TextView name_TV;
    private TextView addr_TV;
    private TextView leixing_TV;
    private TextView neirong_TV;
    private Button chongshi_BT2;
    private Channel channel;

    private MySwitchListener switchListener;
    private Context context;
    /**
     * Replaced on every query and restart; the Handler cancels whichever timer is current.
     */
    private Timer timer;
    /**
     * Timer callbacks and query callbacks both post here, so view updates run on this Handler's
     * looper, which for this constructor belongs to the thread that built the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Cancelling here stops a pending timeout from showing the over-time toast
                    // after the result has arrived.
                    if (timer != null)
                        timer.cancel();
                    chaxunGuzhangUI(false);
                    String result = (String) msg.obj;
                    neirong_TV.setText(result);
                    break;
                // A timeout only restores the idle UI and shows a toast; any earlier text in
                // neirong_TV stays. A result that arrives after the timeout is still shown through
                // case 1.
                case 2:
                    if (timer != null)
                        timer.cancel();
                    chaxunGuzhangUI(false);
                    Mytoast.show(context, context.getResources().getString(R.string.over_time));
                    break;
            }
            return false;
        }
    });

    public ChaxunGuzhangLogView(@NonNull Context context, Channel activity) {
        super(context);
        this.channel = activity;
        init(context);
    }

    public ChaxunGuzhangLogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChaxunGuzhangLogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_shebei_jiance_log, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        chongshi_BT2.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
    }

    private void initData() {
        // Without a channel no query is started and the labels stay as inflated.
        if (channel == null)
            return;
        name_TV.setText(channel.getName());
        addr_TV.setText(channel.getAddress());
        leixing_TV.setText(ChannelType.GetChannelType_String(context, channel.getChannelType()));
        titleTV.setText(R.string.UIChaxunGuzhang);
        guzhuangjilu();
    }

    private void initView() {
        guan_TV = (ImageView) findViewById(R.id.guan_TV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        progress = (ProgressBar) findViewById(R.id.progress);
        xinxiLL = (LinearLayout) findViewById(R.id.xinxiLL);
        name_TV = (TextView) findViewById(R.id.name_TV);
        addr_TV = (TextView) findViewById(R.id.addr_TV);
        leixing_TV = (TextView) findViewById(R.id.leixing_TV);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        chongshi_BT2 = (Button) findViewById(R.id.chongshi_BT2);
    }

    /**
     * 查询中 / 查询结束 的界面切换
     */
    private void chaxunGuzhangUI(boolean state) {
        // true means querying: spinner visible, retry disabled, details hidden; false reverses all
        // three.
        if (state) {
            progress.setVisibility(VISIBLE);
            chongshi_BT2.setEnabled(false);
            xinxiLL.setVisibility(GONE);
        } else {
            progress.setVisibility(INVISIBLE);
            chongshi_BT2.setEnabled(true);
            xinxiLL.setVisibility(VISIBLE);
        }
    }

    /**
     * 查询继电器故障记录，超时 4 秒
     */
    private void guzhuangjilu() {
        // Starts the 4000 ms timeout before sending the query, so a query with no reply at all
        // still ends in message 2.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 4000);
        // Disabling retry here keeps the button from starting a second, overlapping query.
        chaxunGuzhangUI(true);
        TouchuanBL.getInstance(context).ChaxunJidianqi(channel.getAddress(), new ChaxunJidianqiListener() {
            @Override
            public void returnChaxunJidianqi(String result) {
                StringBuffer sb = new StringBuffer();
                TouchuanUtil util = new TouchuanUtil();
                List<GuzhangItemEntity> list = util.jiexuGuzhuangPeizhi(result);
                // For example, records (1,"05") and (3,"00") format as "负载短路记录 05", a blank line,
                // then "第一次继电器粘连记录 ". An unknown type adds no label but still adds its data.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        switch (list.get(i).getType()) {
                            case 1:
                                sb.append("负载短路记录 ");
                                break;
                            case 2:
                                sb.append("负载过载记录 ");
                                break;
                            case 3:
                                sb.append("第一次继电器粘连记录 ");
                                break;
                            case 4:
                                sb.append("继电器震动(断开->闭合)记录 ");
                                break;
                        }
                        // Data equal to "00" in any letter case is left out, leaving only the
                        // label.
                        if (!"00".equalsIgnoreCase(list.get(i).getData())) {
                            sb.append(list.get(i).getData());
                        }
                        // Two newlines go between records only, never after the last one.
                        if (i + 1 < list.size()) {
                            sb.append("\n");
                            sb.append("\n");
                        }
                    }
                } else
                    sb.append(context.getResources().getString(R.string.ui_null));

                // Hands the finished text to the Handler instead of touching the views from this
                // callback.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }

            @Override
            public void returnChaxunJidianqiItem(int type) {
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, 4000);
            }
        });
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chongshi_BT2:
                // Starts a fresh query with a new timeout; the button is enabled only once the
                // previous query has ended.
                guzhuangjilu();
                break;
            case R.id.guan_TV:
                if (switchListener != null)
                    switchListener.quxiao();
                break;
        }
    }
}
