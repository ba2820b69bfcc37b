/*
 * Sends a YunbaIo setting to the default controller through ControlBL while a progress dialog is
 * shown, then waits for the result or a 2-second timer. A result of 0 makes myhandler close the
 * dialog, save isqidong under "isController_YC" and send 99 to the outside handler. If the timer
 * fires while the dialog is still held, it closes the dialog, shows a timeout toast and sends 98.
 * Whichever message arrives first nulls progrssDialog, so the later one does nothing.
 */
package com.belvira.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.state.Appstore;

import java.util.Timer;
import java.util.TimerTask;

public class yunba_iotools {

    private Context context;
    private boolean isqidong = false;
    private MYProgrssDialog progrssDialog;
    private Handler handler;
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public yunba_iotools(Context context) {
        this.context = context;
    }

    private Handler myhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (progrssDialog != null) {
                            if (progrssDialog.isShowing()) {
                                progrssDialog.dismiss();
                            }
                            progrssDialog=null;
                            SharedPreferencesTool.putBoolean(context, "isController_YC", isqidong);
                        }
                        break;
                    case 2:
                        if (progrssDialog != null) {
                            if (progrssDialog.isShowing()) {
                                progrssDialog.dismiss();
                            }
                            progrssDialog=null;
                            Toast.makeText(context, R.string.over_time, Toast.LENGTH_SHORT).show();
                            if (handler != null) {
                                handler.sendEmptyMessage(98);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });


    public void sendsetyunba(boolean isqidong_1) {
        this.isqidong = isqidong_1;
        ControllerManager controllerManager = new ControllerManager();
        // With no default-controller address, nothing is sent and no dialog appears.
        if (!commonTool.getIsNull(controllerManager.GetDefaultController().getAddress())) {
            ControlBL.getInstance(context);
            progrssDialog = MYProgrssDialog.createProgrssDialog(context);
            YunbaIo yunbaIo = new YunbaIo();
            // When the flag is true, name, appkey, serveralias and topic are filled in, each read
            // from SharedPreferences with a fallback; when it is false, an empty YunbaIo is sent.
            if (isqidong) {
                progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.yuancheng_Kongzhiqi) + "...", 0, 0);
                yunbaIo.setName(Appstore.YUNBA_name);
                yunbaIo.setAppkey(SharedPreferencesTool.getString(context, "appkey", Appstore.YUNBA_APPKEY));
                yunbaIo.setServeralias(SharedPreferencesTool.getString(context, "serveralias", "enzdserver1"));
                yunbaIo.setTopic(SharedPreferencesTool.getString(context, "topic", "enzdtopic1001"));
            } else {
                progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.yuancheng_Kongzhiqi_close) + "...", 0, 0);
            }
            // fastjson turns the bean into a JSONObject for the request.
            ControlBL.getInstance(context).setYunbaIo((JSONObject) JSON.toJSON(yunbaIo), setyunbaio_listener);

            // The timer runs on its own thread, so it posts message 2 back to myhandler and then
            // cancels itself.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    myhandler.sendEmptyMessage(2);
                    timer.cancel();
                }
            }, 2000);
        }
    }

    private ControlBehavior.setyunbaio_Listener setyunbaio_listener = new ControlBehavior.setyunbaio_Listener() {
        @Override
        public void result_setyunba(String address, int result) {
            // Nonzero results are ignored, which leaves the dialog to the 2-second timeout.
            if (result == 0) {//设置成功
                myhandler.sendEmptyMessage(1);
                if (handler != null) {
                    handler.sendEmptyMessage(99);
                }
            }
        }

        @Override
        public void result_querenYunba(int result) {

        }
    };
}
