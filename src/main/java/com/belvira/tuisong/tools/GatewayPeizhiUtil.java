/*
 * Queries the default gateway's WiFi and server configuration through the shared TouchuanBL and
 * reports the outcome to a GatewayPeizhiListener: state 0 (success, with the YunbaIo result), 1
 * (failure), 2 (timeout) or 3 (firmware check not passed, reported only when isQuxiaoxianzhi is
 * true). chaxunWIFIfuwuqi starts a one-second ticker and an optional progress dialog, then sends
 * the request. The TouchuanBL reply and the ticker's timeout both post to handler, so results are
 * handled on the looper of the thread that built this object. Each branch calls hindUI first,
 * which stops the ticker and dismisses the dialog. Set the listener before querying, or results
 * are dropped.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.ui.Mytoast;

public class GatewayPeizhiUtil implements TouchuanBL.ChaxunWangguanWifiFuwuqiXinxiListener {
    private Context context;
    private MYProgrssDialog progressDialog;
    private boolean isShowprogress = true;

    /**
     * Gates the ticker: when it is false, a tick that still runs resets the count and does not
     * repost itself.
     */
    private boolean run = false;
    /**
     * The ticker first runs at 0 s with count 0 and then reposts every second; the run at 5 s
     * finds count 5 and sends message 2, so a query times out after about five seconds.
     */
    private int MaxNum = 5; //查询超时时间
    private int currentCount = 0;
    /**
     * When true, a failed firmware check is reported as state 3, the push-flag check is skipped,
     * and no toasts are shown.
     */
    private boolean isQuxiaoxianzhi;

    /**
     * Like handler, this is built with no explicit Looper, so it posts to the constructing
     * thread's looper.
     */
    private Handler timeoutHandler = new Handler();
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                currentCount = 0;
                return;
            }
            if (currentCount >= MaxNum) {
                currentCount = 0;
                handler.sendEmptyMessage(2);
            } else {
                timeoutHandler.postDelayed(this, 1000);
                currentCount++;
            }
        }
    };

    //自定义接口
    public interface GatewayPeizhiListener {
        void returnGatewayPeizhi(int state, YunbaIo item);
    }

    private GatewayPeizhiListener gatewayPeizhiListener;

    public GatewayPeizhiUtil(Context context) {
        this.context = context;
        touchuanBL = TouchuanBL.getInstance(context);
        controllerManager = new ControllerManager();
    }

    /**
     * True when either string from ConfigManager is empty by commonTool.getIsNull or shorter than
     * 4 characters; for example, "abc" for either one gives true.
     */
    public boolean isGengxinChaxun() {
        String wifiverXinxi = ConfigManager.GetWIFIdata();
        String serververXinxi = ConfigManager.GetServerdata();
        if (commonTool.getIsNull(wifiverXinxi) || commonTool.getIsNull(serververXinxi) || wifiverXinxi.length() < 4 || serververXinxi.length() < 4)
            return true;
        else
            return false;
    }

    public void chaxunWIFIfuwuqi() {
        chaxunWIFIfuwuqi(false);
    }

    public void chaxunWIFIfuwuqi(boolean isQuxiaoxianzhi) {
        this.isQuxiaoxianzhi = isQuxiaoxianzhi;
        boolean isupCun = DuibiVerUtil.isup(SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4"), "2.0.0.4");
        if (!isupCun) {
            if (isQuxiaoxianzhi && gatewayPeizhiListener != null)
                gatewayPeizhiListener.returnGatewayPeizhi(3, null);
            return;
        }
        // Outside isQuxiaoxianzhi mode, the query ends silently with no listener call when
        // PROJECTPUSHFLAG is "1" and the stored ZUIHUIFUTUISONGFALG (default true) is false.
        if (!isQuxiaoxianzhi) {
            boolean ZUIHUIFUTUISONGFALG = SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
            String projectflag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
            //判断项目推送标志位
            boolean isxmpush = "1".equals(projectflag);
            //判断恢复配置推送标志位
            boolean isPushflag = ZUIHUIFUTUISONGFALG;
            //项目推送开启而恢复配置推送关闭时不查询
            if (isxmpush && !isPushflag) {
                return;
            }

        }
        // showUI runs before the address check, so when the default controller's address is not 8
        // characters no request is sent, and the query ends through the ticker with state 2.
        showUI();
        Controller LocalDefault = controllerManager.GetDefaultController();
        if (LocalDefault.getAddress() != null && LocalDefault.getAddress().length() == 8) {
            touchuanBL = TouchuanBL.getInstance(context);
            // The listener is registered on the shared instance before sending, so the reply
            // reaches returnChaxunWangguanWifiFuwuqiXinxi.
            touchuanBL.setChaxunWangguanWifiFuwuqiXinxiListener(this);
            touchuanBL.ChaxunWangguanWifiFuwuqiXinxi(LocalDefault.getAddress());
        }
    }

    private ControllerManager controllerManager;
    private TouchuanBL touchuanBL;

    public boolean isShowprogress() {
        return isShowprogress;
    }

    public void setShowprogress(boolean showprogress) {
        isShowprogress = showprogress;
    }

    /**
     * Posts the ticker at once with a zeroed count. The dialog appears only when isShowprogress is
     * true, and YuyanUtil.GetIsZhong picks its language.
     */
    private void showUI() {
        run = true;
        currentCount = 0;
        timeoutHandler.post(myRunnable);

        String hint = "";
        if (isShowprogress) {
            if (!YuyanUtil.GetIsZhong(context))
                hint = "Querying the gateway configuration information, please make sure your gateway can work normally, please wait...";
            else
                hint = "正在查询网关配置信息中，请确定您的网关可以正常工作，请稍后...";
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, hint, 0, 0);
        }
    }

    /**
     * Clearing run also stops a tick that is already executing, while removeCallbacks drops a
     * pending one.
     */
    private void hindUI() {
        run = false;
        currentCount = 0;
        if (timeoutHandler != null && myRunnable != null) {
            timeoutHandler.removeCallbacks(myRunnable);
        }
        if (isShowprogress) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    public void setGatewayPeizhiListener(GatewayPeizhiListener gatewayPeizhiListener) {
        this.gatewayPeizhiListener = gatewayPeizhiListener;
    }

    /**
     * Message 1 carries TouchuanBL's reply, with arg1 0 meaning success; message 2 is the ticker's
     * timeout. Returning false lets Handler.handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    hindUI();
                    if (msg.arg1 == 0) {
                        YunbaIo item = (YunbaIo) msg.obj;
                        // Toasts appear only when a progress dialog was in use and isQuxiaoxianzhi
                        // is false.
                        if (isShowprogress && !isQuxiaoxianzhi) {
                            if (YuyanUtil.GetIsZhong(context))
                                Mytoast.show(context, "查询网关配置信息成功");
                            else
                                Mytoast.show(context, "Query gateway configuration information successfully");
                        }

                        if (gatewayPeizhiListener != null)
                            gatewayPeizhiListener.returnGatewayPeizhi(0, item);

                    } else {
                        if (gatewayPeizhiListener != null)
                            gatewayPeizhiListener.returnGatewayPeizhi(1, null);
                        if (isShowprogress && !isQuxiaoxianzhi) {
                            if (YuyanUtil.GetIsZhong(context))
                                Mytoast.show(context, "查询网关配置信息失败");
                            else
                                Mytoast.show(context, "Failed to query gateway configuration information");
                        }
                    }

                    break;

                case 2:
                    hindUI();
                    if (gatewayPeizhiListener != null)
                        gatewayPeizhiListener.returnGatewayPeizhi(2, null);
                    if (isShowprogress && !isQuxiaoxianzhi) {
                        if (YuyanUtil.GetIsZhong(context))
                            Mytoast.show(context, "查询网关配置信息超时");
                        else
                            Mytoast.show(context, "Timeout querying gateway configuration information");
                    }
                    break;

            }


            return false;
        }
    });


    @Override
    public void returnChaxunWangguanWifiFuwuqiXinxi(int what, Object item) {
        // The reply may come on another thread, so it is moved onto handler: what 1, arg1 = result
        // code, obj = payload, which is cast to YunbaIo only when the code is 0.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = what;
        msg.obj = item;
        handler.sendMessage(msg);
    }

}
