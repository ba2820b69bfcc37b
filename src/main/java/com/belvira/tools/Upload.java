/*
 * Turns the database into XML bytes and sends them to the stored controllers. The constructor
 * loads the controller list once. sendUpload rewires the upload object to this listener and starts
 * uploadFile, which the listener interface can also call again. A 200 ms watchdog raises the
 * static Common.currentCount, update_12 sets it back to zero, and either uploadComplete or a
 * timeout stops the watchdog.
 */
package com.belvira.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.UploadAnddownload;

import java.util.List;
import java.util.Random;

/**
 * Uploads the configuration built from the database to every stored controller, shows its
 * progress and tells an optional outer handler how it ended: 10 when every controller took it, 11
 * (obj = result text) when one failed, 12 on timeout. The per-controller bookkeeping and the retry
 * are done by icontrol.utilities.Upload; this class is the screen side of it, like download_tools
 * for the download.
 */
public class Upload implements OnUploadConfigListener {
    private Context context;
    private Handler handler;
    private MYProgrssDialog progressDialog;
    private ControlBL controlBL;
    private List<Controller> controllers;
    private com.belvira.icontrol.utilities.Upload upload;

    public Upload(Context context) {
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        controllers = new ControllerManager().GetAllControllers();
        upload = com.belvira.icontrol.utilities.Upload.getInstance(context, controllers);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 上传配置
     */
    public void sendUpload() {
        upload.clear();
        upload.setGo_ON(null);
        upload.setcontext(context, controlBL);
        upload.setHandler(this, controllers);
        controlBL.setOnUploadConfigListener(upload);
        uploadFile();
    }

    @Override
    public void uploadFile() {
        Common.currentCount = 0;
        Common.progressnumm = 1;
        // Cancels any pending watchdog tick before posting a new one. A repeated uploadFile
        // therefore keeps a single timer chain, not two chains counting twice as fast.
        clear();
        timeoutHandler.post(myRunnable);
        // Creates a dialog only when none is open, so a repeat call keeps the current one.
        // closeProgress sets the field to null, so the next run builds a new dialog.
        if (progressDialog == null) {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_configuration_up), 1);
        }
        XmlOrDatabaseOperator xmlOperator = new XmlOrDatabaseOperator(context);
        byte[] data = xmlOperator.DatabaseToXml(context);
        // nextInt(1000) gives an id from 0 to 999. Each call picks a new id and stores it on the
        // upload object together with the same data passed to the thread.
        int serial_id = new Random().nextInt(1000);
        upload.setdata(data);
        upload.setserial_id(serial_id);
        new UploadAnddownload(true, upload.GetXinmima(), controlBL, data, serial_id).start();
    }

    /**
     * 所有控制器都有结果：mes 为结果文字
     */
    @Override
    public void uploadComplete(String mes) {
        clear();
        jichuActivity.showToast(context, mes);
        if (handler != null) {
            // Only the exact success string counts as success. Any other text, including a null
            // mes, goes to the outer handler as message 11.
            if (context.getString(R.string.str_configuration_up_succeed).equals(mes)) {
                handler.sendEmptyMessage(10);
            } else {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = mes;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void uploadFail(String address, int code) {
    }

    /** 控制器要求续传：有进展，超时重新计 */
    @Override
    public void update_12(int id, int packetNum) {
        // num is not reset here, so after this reset the next increment can come less than a
        // second later.
        Common.currentCount = 0;
    }

    @Override
    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Upload
     * must therefore be constructed on a thread that has a looper, such as the main thread.
     */
    private Handler timeoutHandler = new Handler();

    private void clear() {
        timeoutHandler.removeCallbacks(myRunnable);
    }

    private int num = 0;
    private int MAX_COUNT = 15;// 计时最大次数

    /**
     * Ticks every 200 ms and adds one to Common.currentCount every 5 ticks, so MAX_COUNT 15 times
     * out after about 15 s without progress.
     */
    private Runnable myRunnable = new Runnable() {
        public void run() {
            // This check runs before any rescheduling. Once the count reaches 15, no new tick is
            // posted, the count goes back to 0 and the dialog closes.
            if (Common.currentCount >= MAX_COUNT) {
                Common.currentCount = 0;
                closeProgress();
                jichuActivity.showToast(context, context.getString(R.string.over_time));
                if (handler != null) {
                    handler.sendEmptyMessage(12);
                }
                clear();
            } else {
                // Reposts itself first and counts afterwards. For example, ticks 1 to 4 only raise
                // num, and tick 5 raises Common.currentCount by one and resets num.
                timeoutHandler.postDelayed(this, 200);
                num++;
                if (num >= 5) {
                    Common.currentCount += 1;
                    num = 0;
                }
                if (progressDialog != null) {
                    progressDialog.setprogress(Common.progressnumm, false, true);
                }
            }
        }
    };
}
