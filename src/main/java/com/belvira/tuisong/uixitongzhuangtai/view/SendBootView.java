/*
 * Sends the boot command to the default gateway in a loop and shows progress. Pressing the button
 * while it reads 开始 starts a round: it shows the GIF, sets the label to 停止, calls
 * TouchuanBL.JinruBooT and arms a 300 ms Timer. The Timer tick reaches handler as message 1 and,
 * while isrun is true, starts the next round, so the command repeats until Clear runs. Message 2
 * carries a Request2_4GEntity reply; it cancels the timer and shows a toast unless the result is
 * "00". Closing or stopping goes through Clear and then MySwitchListener.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

public class SendBootView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private Button queding_BT;
    private TextView biaotiTV;
    private ImageView gifIm;
    private ControllerManager controllerManager;
    private Controller controller;
    private TouchuanBL touchuanBL;  //透传
    private boolean isrun = false; //底部按钮的状态 是在检测 还是 开始检测
    private MySwitchListener switchListener;  //对外的接口
    private Timer timer;
    private RecyclerView listview;

    public SendBootView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SendBootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendBootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first, because initView looks up children with findViewById, which finds
     * nothing until the layout is attached to this frame.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_wangluojiance_duankouchaxun, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        queding_BT.setOnClickListener(this);
        findViewById(R.id.guan_TV).setOnClickListener(this);
    }

    private void initData() {
        listview.setVisibility(GONE);
    }

    private void initView() {
        queding_BT = findViewById(R.id.queding_BT);
        gifIm = findViewById(R.id.gifIm);
        biaotiTV = findViewById(R.id.biaotiTV);
        listview = findViewById(R.id.listview);
        findViewById(R.id.BiaotiLL).setVisibility(VISIBLE);
        TextView titleTV = findViewById(R.id.titleTV);
        touchuanBL = TouchuanBL.getInstance(context);

        controllerManager = new ControllerManager();
        // The title reads this controller's address straight away, so construction needs
        // GetDefaultController to return a controller.
        controller = controllerManager.GetDefaultController();

        titleTV.setText("网关“" + controller.getAddress() + "”发送boot指令");
        biaotiTV.setTextSize(16);
        biaotiTV.setText("进入BOOT");

    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Starts or repeats one send round. The timeout handler calls this again while isrun is true,
     * so each round sets the label back to 停止 and restarts the GIF.
     */
    private void jiance() {
        gifIm.setVisibility(VISIBLE);
        biaotiTV.setVisibility(GONE);
        //切换成停止
        queding_BT.setText("停止");
        sendData();

    }

    /**
     * 发送数据
     */
    private void sendData() {
        isrun = true;
        Glide.with(this).asGif().load(R.raw.saomiao).into(gifIm);
        // The value 3 becomes 3 * 100 = 300 ms inside setTimout.
        setTimout(3);
        touchuanBL.JinruBooT(controller.getAddress(), 1, 0);
        biaotiTV.setVisibility(VISIBLE);
        biaotiTV.setText("发送BOOT指令...");
    }

    /**
     * Replaces any pending timeout with one that fires after time * 100 milliseconds. Cancelling
     * the old Timer first keeps only one tick in flight.
     */
    private void setTimout(int time) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts message 1 and leaves
                // all view work to the handler.
                handler.sendEmptyMessage(1);
            }
        }, time * 100L);
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // After Clear, every message is dropped. Nothing in this class resets isclear, so a
            // cleared view stays inert.
            if (isclear) {
                return false;
            }
            switch (msg.what) {
                case 1://超时
                    // sendData sets isrun before it arms the timer, so a tick after a send takes
                    // the resend branch. The other branch sets the label back to 开始 and reports
                    // completion with queding(null).
                    if (isrun) {
                        jiance();
                    } else {
                        Clear();
                        queding_BT.setText("开始");
                        if (switchListener != null) {
                            switchListener.queding(null);
                        }
                    }
                    break;
                case 2:
                    try {
                        Glide.with(context).onStop();
                    } catch (Exception e) {

                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Message 2 must carry a Request2_4GEntity in obj. The GIF and timer are
                    // stopped before the result is checked.
                    Request2_4GEntity request2_4GEntity = (Request2_4GEntity) msg.obj;
                    if (!"00".equals(request2_4GEntity.getResult())) {
                        Mytoast.show(context, "设备进入到boot模式失败，您的设备暂不支持此功能！");
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guan_TV://手动关闭
                Clear();
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
            case R.id.queding_BT://检测选中发送信号
                // The button label holds the state: 开始 starts sending, and any other label (停止
                // once a round has begun) stops and closes the panel.
                if ("开始".equals(queding_BT.getText().toString().trim())) {
                    jiance();
                } else {
                    Clear();
                    if (switchListener != null) {
                        switchListener.quxiao();
                    }
                }
                break;

        }
    }

    boolean isclear = false;

    /**
     * Stops the resend loop at every point: the timer, the isclear gate, already-queued messages
     * and the GIF load. A Glide exception is swallowed rather than passed to the caller.
     */
    public void Clear() {
        if (timer != null) {
            timer.cancel();
        }
        isclear = true;
        handler.removeCallbacksAndMessages(null);
        try {
            Glide.with(this).onStop();
        } catch (Exception e) {

        }
    }

}
