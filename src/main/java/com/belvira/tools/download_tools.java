/*
 * Runs a configuration download for the controller given to setController, shows its progress, and
 * rebuilds the local data from the XML that arrives. senddownload resets the shared Common
 * counters and starts a 200 ms polling runnable on timeoutHandler. It then registers this object
 * with ControlBL and requests the download. ControlBL's callbacks are turned into messages on
 * myHandler, which updates or closes the dialog, shows toasts and resets Common.currentCount. An
 * optional outside handler gets message 10 on success, 11 with the error code on failure and 12 on
 * timeout. clear stops the polling once a result or a timeout ends the run.
 */
package com.belvira.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;

import java.util.Timer;
import java.util.TimerTask;

public class download_tools implements OnDownloadConfigListener {
    private Context context;
    private MYProgrssDialog progressDialog;
    private Handler handler;
    /**
     * Built in a field initializer, so the object must be created on a thread with a Looper; every
     * UI change runs here. Any exception is printed and swallowed, and false is always returned.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1://计时
                        // Redraws the dialog with the shared Common.progressnumm value; isok stays
                        // false until message 3.
                        progressDialog.setprogress(Common.progressnumm, isok, true);
                        break;
                    case 2:
                        int index = msg.arg1;
                        // Zeroing the count on each progress callback restarts the roughly 15 s
                        // timeout window.
                        Common.currentCount = 0;//当前计数
                        int deviceAmount = (int) msg.obj;
                        controlBL.download_upload(index, 1, msg.arg2, deviceAmount);
                        break;
                    case 3:
                        // 此时已经完成
                        isok = true;
                        progressDialog.setprogress(100, true, true);
                        // The Timer fires on its own thread, so it only posts 65670 back to
                        // myHandler, which closes the dialog about 100 ms after it shows 100. It
                        // then cancels itself so its thread ends.
                        final Timer closeTimer = new Timer();
                        closeTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                myHandler.sendEmptyMessage(65670);
                                closeTimer.cancel();

                            }
                        }, 100);
                        break;
                    case 5://超时
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Common.currentCount = 0;//当前计数
                        break;
                    case 4://错误
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Common.currentCount = 0;//当前计数
                        // msg.obj holds the boxed error code from download_error. Codes 3 and 100
                        // each pick their own string; any other code falls back to
                        // str_configuration_download_fail.
                        int errorCode = (int) msg.obj;
                        if (errorCode == 3) {
                            jichuActivity.showToast(context, context.getString(R.string.str_connect_password_error));
                        } else if (errorCode == 100) {
                            jichuActivity.showToast(context,context.getString(R.string.str_controller_busy));
                        } else {
                            jichuActivity.showToast(context, context.getString(R.string.str_configuration_download_fail));
                        }
                        break;
                    case 65670://完成后关闭进度框
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Common.currentCount = 0;//当前计数
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Set only by message 3, and reset by senddownload.
     */
    private boolean isok;//本次是否传输成功
    private ControllerManager controllerManager;
    private XmlOrDatabaseOperator xmlOperator;
    private ShortCutManager shortCutManager;
    private ControlBL controlBL;
    /**
     * The field shares the type's name; in expressions Controller means this field, while in
     * declarations and new it means the type.
     */
    private Controller Controller = null;

    public Handler getHandler() {
        return handler;
    }

    /**
     * Optional; while it is null, no outside notifications are sent.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public download_tools(Context context) {

        this.context = context;
        controlBL = ControlBL.getInstance(context);
        controllerManager = new ControllerManager();
        xmlOperator = new XmlOrDatabaseOperator(context);
        shortCutManager = new ShortCutManager();
    }

    public void setController(Controller controllerTemp) {
        Controller = controllerTemp;
    }

    public void senddownload() {
        // With no controller set, the call does nothing: no dialog, no polling, no request.
        if (Controller == null) {
          return;
        }

        Common.currentCount = 0;// 当前的超时计数
        Common.progressnumm = 1;
        isok = false;
        timeoutHandler.post(myRunnable);
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_configuration_download), 1);
        // The listener is registered before the request so that no callback is lost.
        controlBL.setOnDownloadConfigListener(this);
        controlBL.downloadConfigFileByJson(Controller.getControllerId());

    }
    private Handler timeoutHandler = new Handler();

    public void clear() {
        // Removing the pending runnable stops the ticks; the replacement Handler binds to the
        // calling thread's Looper.
        timeoutHandler.removeCallbacks(myRunnable);
        timeoutHandler = new Handler();
    }

    private int num = 0;
    /**
     * Each count is 5 ticks of 200 ms, so 15 counts take about 15 s without progress.
     */
    private int MAX_COUNT = 15;// 计时最大次数

    private Runnable myRunnable = new Runnable() {
        public void run() {
            if (Common.currentCount >= MAX_COUNT) {// 如果达到最大的连续执行次数
                Common.currentCount = 0;
                if (handler != null) {
                    handler.sendEmptyMessage(12);
                }
                myHandler.sendEmptyMessage(5);
                clear();
            } else {
                // The next tick is queued before the counting, so polling continues until clear
                // removes it.
                timeoutHandler.postDelayed(this, 200);
                num++;
                if (num >= 5) {
                    Common.currentCount += 1;
                    num = 0;
                }
                myHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void downloadComplete(byte[] xml, String deviceAddress, String controllerip) {
        // No stored record, or one with no address, means this controller is unknown, so a new one is made
        // with the default connect password.
        Controller ImportedController = controllerManager.GetControllerByAddress(deviceAddress);
        if (ImportedController == null || ImportedController.getAddress() == null || "".equals(ImportedController.getAddress())) {
            ImportedController = new Controller();
            ImportedController.setAddress(deviceAddress);
            ImportedController.setConnectPassword("172168");
        }
        // The name of the selected controller is kept only when the downloaded address matches it.
        if (Controller != null) {
            if (ImportedController.getAddress().equals(Controller.getAddress()))
                ImportedController.setName(Controller.getName());
        }
        ImportedController.setIpAddress(controllerip);
        // The database is emptied before the import, and shortcuts and the map are updated only
        // after the new data is written.
        xmlOperator.ClearAllDataFromDataBase();//清除数据
        xmlOperator.XmlToDatabase(context, xml, ImportedController);//生成数据库
        shortCutManager.UpdateShortCut();//快捷方式同步
        controlBL.GenerateMap();
        if (handler != null) {
            handler.sendEmptyMessage(10);
        }
        myHandler.sendEmptyMessage(3);

        // Stops polling so that no timeout message follows the success.
        clear();
    }

    @Override
    public void download_Lack(int index, int count, int deviceAmount) {
        // Moves the callback onto myHandler's thread; deviceAmount is boxed into obj and count
        // travels as arg2.
        Message msgs = Message.obtain();
        msgs.what = 2;
        msgs.arg1 = index;
        msgs.arg2 = count;
        msgs.obj = deviceAmount;
        myHandler.sendMessage(msgs);
    }

    @Override
    public void download_error(int type, int error) {
        if (handler != null) {
            Message msgs = Message.obtain();
            msgs.obj = error;
            msgs.what = 11;
            handler.sendMessage(msgs);
        }
        Message msgs = Message.obtain();
        msgs.obj = error;
        msgs.what = 4;
        // The local error handling runs whether or not an outside handler is set.
        myHandler.sendMessage(msgs);
        clear();
    }
}
