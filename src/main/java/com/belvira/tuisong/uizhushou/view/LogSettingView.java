/*
 * Shows and changes the log switch of the app's default gateway. Its 8-character address comes
 * from the default controller, and construction immediately queries the state through TouchuanBL.
 * Every query or set hides the controls behind a spinner and starts a five-second Timer. The
 * TouchuanBL callback cancels that timer, and both the callback and the timeout post back to the
 * UI thread to restore the controls. The switch mirrors stateflag, and the details card, which
 * opens WurenXiangqingActivity, is visible only while logging is on.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;

import java.util.Timer;
import java.util.TimerTask;

public class LogSettingView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private SwitchButton zhaungtaiSB;
    private CardView xiangqingCV;
    private ProgressBar progress;

    private int funcflag = 0;    // 0表示查询 1表示设置
    /**
     * Last state confirmed by the gateway; progressStateUI(0) redraws the switch and card from it,
     * so a failed or timed-out request leaves the previous state on screen.
     */
    private int stateflag = 0;   // 0表示关、1表示开
    /**
     * Stays null unless the default controller's address is non-empty and exactly 8 characters
     * long; it is passed to every TouchuanBL request as is.
     */
    private String addr;
    private TouchuanBL touchuanBL;
    /**
     * Current timeout timer; Timeout replaces it, a reply cancels it, and a detach cancels it and
     * sets it to null.
     */
    private Timer timer;

    public LogSettingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LogSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LogSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_rizhi_shezhi, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        zhaungtaiSB.setOnClickListener(this);
        xiangqingCV.setOnClickListener(this);
    }

    private void initData() {
        chaxunState();
    }

    private void initView() {
        zhaungtaiSB = findViewById(R.id.zhaungtaiSB);
        xiangqingCV = findViewById(R.id.xiangqingCV);
        progress = findViewById(R.id.progress);

        touchuanBL = TouchuanBL.getInstance(context);

        // 网关状态
        ControllerManager manager = new ControllerManager();
        Controller c = manager.GetDefaultController();
        if (!StringTool.getIsNull(c.getAddress())) {
            if (c.getAddress().length() == 8) {
                addr = c.getAddress();
            }
        }

    }

    /**
     * 进度页面展现
     *
     * @param state
     */
    private void progressStateUI(int state) {
        switch (state) {
            case 1:
                progress.setVisibility(VISIBLE);
                zhaungtaiSB.setVisibility(GONE);
                xiangqingCV.setVisibility(GONE);
                break;
            default:
                progress.setVisibility(GONE);
                zhaungtaiSB.setVisibility(VISIBLE);
                // Any state other than 1 shows the switch off and hides the details card.
                if (stateflag == 1) {
                    zhaungtaiSB.setToggleOn();
                    xiangqingCV.setVisibility(VISIBLE);
                } else {
                    zhaungtaiSB.setToggleOff();
                    xiangqingCV.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * 超时界面处理
     *
     * @param time
     */
    private void Timeout(int time) {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // The task cancels the timer it was scheduled on, captured here, rather than whatever the
        // field holds when it fires. The toast and UI restore are posted to the view's thread
        // because a TimerTask runs on the Timer thread; time is in seconds.
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                current.cancel();
                LogSettingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Mytoast.show(context, context.getString(R.string.over_time));
                        progressStateUI(0);
                    }
                });
            }
        }, time * 1000);
    }

    /**
     * 查询透传配置的状态
     */
    private void chaxunState() {
        funcflag = 0;

        // 查询的时候无法点击
        progressStateUI(1);
        Timeout(5);

        // A query sends funcflag 0 with state 0; the callback cancels the timeout and posts the
        // result handling to the UI thread.
        touchuanBL.setChaxunRizhi(addr, funcflag, 0, new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity entity) {
                if (timer != null) {
                    timer.cancel();
                }

                LogSettingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is parsed as hex, so "00" means success and any non-zero
                        // value shows the failure toast. On success, the characters
                        // TouchuanUtil.mySubstring returns from data for 8 and 2 decide the state:
                        // "00" means off and anything else on. A null result just restores the
                        // controls.
                        if (entity.getResult() != null) {
                            // 返回的信息
                            int result = Integer.parseInt(entity.getResult(), 16);

                            // 出现问题的设备信息
                            if (0 != result) {
                                Mytoast.show(context, context.getString(R.string.str_setup_fail));
                            } else {
                                // 全部设置成功
                                String status = TouchuanUtil.mySubstring(entity.getData(), 8, 2);
                                if ("00".equals(status)) {
                                    stateflag = 0;
                                } else {
                                    stateflag = 1;
                                }
                                DebugLog.E_Z("data:" + entity.getData());
                            }
                        }
                        progressStateUI(0);
                    }
                });

            }
        });
    }

    /**
     * 设置透传的状态
     *
     * @param state 0表示关、1表示开
     */
    private void setState(int state) {
        funcflag = 1;

        // 查询的时候无法点击
        progressStateUI(1);
        Timeout(5);

        touchuanBL.setChaxunRizhi(addr, funcflag, state, new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity entity) {
                if (timer != null) {
                    timer.cancel();
                }

                LogSettingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.getResult() != null) {
                            // 返回的信息
                            int result = Integer.parseInt(entity.getResult(), 16);

                            // 出现问题的设备信息
                            if (0 != result) {
                                Mytoast.show(context, context.getString(R.string.str_setup_fail));
                            } else {
                                // Only a zero result adopts the requested state; otherwise
                                // stateflag keeps its old value and the switch redraws as it was.
                                stateflag = state;
                                Mytoast.show(context, context.getString(R.string.str_setup_succeed));
                            }
                        }
                        progressStateUI(0);
                    }
                });

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores a timeout for a request that still shows the spinner, because detaching cancels
        // the timer and sets it to null.
        if (timer == null && progress.getVisibility() == VISIBLE) {
            Timeout(5);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaungtaiSB:
                // 设置状态
                if (zhaungtaiSB.isToggleOn()) {
                    setState(0);
                } else {
                    setState(1);
                }
                break;
            case R.id.xiangqingCV:
                Intent intent = new Intent(context, WurenXiangqingActivity.class);
                // FLAGDATA 3 is passed to the details activity as is.
                intent.putExtra("FLAGDATA", 3);

                context.startActivity(intent);
                break;
        }
    }
}
