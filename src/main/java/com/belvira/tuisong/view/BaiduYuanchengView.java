/*
 * Sends a gateway's remote-server settings through SendYunbaIotUtil and shows progress and the
 * outcome. Sending starts from the enable button or, when the constructor flag is set, right away.
 * While a send is pending the button is disabled, and returnData re-enables it on the view's
 * thread. The finish button only notifies the FinishListener.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.tools.SendYunbaIotUtil;

/**
 * 网关的远程(百度 IoT)设置: 把远程服务器配置发给网关, 显示结果
 * 刚绑定网关(isbangding)时自动发送; 完成按钮回调 FinishListener
 */
public class BaiduYuanchengView extends FrameLayout implements View.OnClickListener, MRequestListener {
    private Context context;
    private Controller controller;
    private TextView dizhi_TV; // 网关地址
    private TextView zhuangtai_TV; // 设置结果
    private ProgressBar jindu_PB;
    private Button kaiqi_BT; // 开启远程
    private Button wancheng_BT; // 完成
    private FinishListener finishListener;

    public BaiduYuanchengView(Context context, Controller controller, boolean isbangding) {
        super(context);
        this.context = context;
        this.controller = controller;
        inflate(context, R.layout.view_baidu_yuancheng, this);
        dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
        zhuangtai_TV = (TextView) findViewById(R.id.zhuangtai_TV);
        jindu_PB = (ProgressBar) findViewById(R.id.jindu_PB);
        kaiqi_BT = (Button) findViewById(R.id.kaiqi_BT);
        wancheng_BT = (Button) findViewById(R.id.wancheng_BT);
        kaiqi_BT.setOnClickListener(this);
        wancheng_BT.setOnClickListener(this);
        jindu_PB.setVisibility(View.GONE);
        // A null controller leaves the address blank and makes every send attempt a no-op.
        dizhi_TV.setText(controller == null ? "" : controller.getAddress());
        zhuangtai_TV.setText("");
        if (isbangding) {
            // The automatic send runs inside the constructor, before setFinishListener can be
            // called; it does not need that listener.
            kaiqiYuancheng();
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void kaiqiYuancheng() {
        if (controller == null) {
            return;
        }
        jindu_PB.setVisibility(View.VISIBLE);
        // Disabling the button blocks a second send until returnData arrives.
        kaiqi_BT.setEnabled(false);
        zhuangtai_TV.setText(YuyanUtil.GetIsZhong(context) ? "正在设置网关远程..." : "Setting up gateway remote...");
        SendYunbaIotUtil sendYunbaIotUtil = new SendYunbaIotUtil(context);
        sendYunbaIotUtil.setmRequestListener(this);
        sendYunbaIotUtil.sendData(controller.getAddress());
    }

    @Override
    public void returnData(final int status, Object obj) {
        // The result may arrive on another thread, so the UI changes are posted to the view's
        // message queue.
        post(new Runnable() {
            @Override
            public void run() {
                jindu_PB.setVisibility(View.GONE);
                kaiqi_BT.setEnabled(true);
                boolean zhong = YuyanUtil.GetIsZhong(context);
                switch (status) {
                    case SendYunbaIotUtil.CHENGGONG:
                        zhuangtai_TV.setText(zhong ? "网关远程设置成功" : "Gateway remote set up");
                        break;
                    case SendYunbaIotUtil.CHAOSHI:
                        zhuangtai_TV.setText(context.getString(R.string.over_time));
                        break;
                    // Any status other than success or timeout shows the generic failure text.
                    default:
                        zhuangtai_TV.setText(context.getString(R.string.str_setup_fail));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference, not by id.
        if (v == kaiqi_BT) {
            kaiqiYuancheng();
        } else if (v == wancheng_BT) {
            if (finishListener != null) {
                finishListener.tofinish();
            }
        }
    }
}
