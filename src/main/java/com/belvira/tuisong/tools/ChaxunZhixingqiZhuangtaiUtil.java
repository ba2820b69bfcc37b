/*
 * Queries one control unit's status through ControlBL and reports the outcome on the handler's
 * thread. chaxun resets state, arms a timeout timer, optionally shows a progress dialog, and
 * passes this object as the callback. returnQueryControlUnitStatus parses the reply into an entity
 * and posts a message, while the timer posts a failure message if no reply comes first. The
 * handler acts only on the first message after each chaxun, tracked by the waiting field, then
 * hides the dialog and notifies the two optional listeners. Fields are shared across calls, so one
 * instance tracks one query at a time.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;

import java.util.Timer;
import java.util.TimerTask;

public class ChaxunZhixingqiZhuangtaiUtil implements ControlBehavior.QueryControlUnitStatusLinsener {

    /**
     * Receives a summary code. It is 0 or 2 after a parsed reply, chosen by the version
     * comparison, and 1 after a failure or timeout. It is never called when flag is 2.
     */
    public interface ChaxunZhixingqiLinsener {
        public void returnChaxunZhixingqi(int errorCode);
    }

    private Context context;
    private Timer timer;
    /**
     * Mode passed to chaxun. 1 gives a 5 s timeout and a worded dialog, 2 suppresses the dialog
     * and the summary listener, and any other value uses 3 s.
     */
    private int flag;
    private String addr;
    private MYProgrssDialog progressDialog;
    private ControlBL controlBL;
    private boolean showflag = true;
    /**
     * Set by chaxun and cleared by the first handled message, so a later reply or timer message
     * for the same query is dropped.
     */
    private boolean waiting;
    private ChaxunZhixingqiLinsener chaxunZhixingqiLinsener;
    private ZhixingqiZhuangtaientity entity;
    private ZhixingqiZhuangtaiListener zhixingqiZhuangtaiListener;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper. Both the timer thread and
     * returnQueryControlUnitStatus post here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (!waiting) {
                    return false;
                }
                waiting = false;
                switch (msg.what) {
                    case 1:
                        // Cancels the timer and dismisses any dialog before the listeners run.
                        setWaitForUI(false);
                        // Stays true when no entity was parsed, so the summary listener then gets
                        // 0.
                        boolean isup = true;
                        if (entity != null) {
                            String str = entity.getVersion();
                            if (str.contains("v")) {
                                str = str.replace("v", "");
                            }
                            if (str.contains("V")) {
                                str = str.replace("V", "");
                            }
                            isup = DuibiVerUtil.isup(str, "5.0.0.0");
                            if (zhixingqiZhuangtaiListener != null) {
                                int errorCode = msg.arg1;

                                zhixingqiZhuangtaiListener.ZhixingqiZhuangtai(errorCode, entity);
                            }
                        }

                        if (chaxunZhixingqiLinsener != null && flag!=2) {
                            chaxunZhixingqiLinsener.returnChaxunZhixingqi(isup ? 0 : 2);
                        }
                        break;

                    // Failure path, posted either by the timer with arg1 -1 or by
                    // returnQueryControlUnitStatus with its result code.
                    case 39321:
                        setWaitForUI(false);
                        if (chaxunZhixingqiLinsener != null && flag!=2) {
                            chaxunZhixingqiLinsener.returnChaxunZhixingqi(1);
                        }
                        if (zhixingqiZhuangtaiListener != null) {
                            int errorCode = msg.arg1;

                            // In silent mode the listener gets a fresh entity carrying only the
                            // queried address; otherwise it gets null.
                            if(flag==2){
                                ZhixingqiZhuangtaientity entity=new ZhixingqiZhuangtaientity();
                                entity.setAddr(addr);
                                zhixingqiZhuangtaiListener.ZhixingqiZhuangtai(errorCode, entity);
                            }else{
                                zhixingqiZhuangtaiListener.ZhixingqiZhuangtai(errorCode, null);
                            }

                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception from a listener or the version handling is printed and swallowed.
                // waiting is already false, so the query counts as finished.
                e.printStackTrace();
            }
            return false;
        }
    });

    public ChaxunZhixingqiZhuangtaiUtil(Context c) {
        context = c;
        controlBL = ControlBL.getInstance(c);
    }

    /**
     * Default mode 0 uses a 3 s timeout and, if showflag is set, a dialog with empty text.
     */
    public void chaxun(String addr) {
        chaxun(addr, 0);
    }


    // flag 1:表示带文字提示并且等待时间更长，2：表示不带提示
    public void chaxun(String addr, int flag) {
        this.flag = flag;
        this.addr = addr;
        // showflag is only cleared here, so later calls on the same instance stay silent until
        // setShowflag(true) is called.
        if(flag==2){
            showflag=false;
        }
        // Resets the parsed result and re-arms waiting before the timer and request start, so the
        // first message that arrives afterwards ends this query.
        entity = null;
        waiting = true;
        setWaitForUI(true);
        controlBL.QueryControlUnitStatus(addr, this);
    }

    public void setShowflag(boolean showflag) {
        this.showflag = showflag;
    }

    private void setWaitForUI(boolean wait) {
        try {
            if (wait) {
                int time = 0;
                if (flag == 1) {
                    time = 5 * 1000;
                } else {
                    time = 3 * 1000;
                }

                // The timeout task runs on the Timer's own thread and only posts to the handler,
                // which does the UI work.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 39321;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                }, time);
                if (showflag) {
                    progressDialog = MYProgrssDialog.createProgrssDialog(context);
                    // flag 0 uses the shows overload with empty text; other flags show the
                    // localized please-wait text followed by an ellipsis.
                    if (flag != 0) {
                        progressDialog.shows(progressDialog, context.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
                    } else {
                        progressDialog.shows(progressDialog, "", 1);
                    }
                }
            } else {
                if (timer != null)
                    timer.cancel();
                // progressDialog stays null when showflag was false; otherwise the most recently
                // created dialog is dismissed.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setChaxunZhixingqiLinsener(
            ChaxunZhixingqiLinsener chaxunZhixingqiLinsener) {
        this.chaxunZhixingqiLinsener = chaxunZhixingqiLinsener;
    }

    public void setZhixingqiZhuangtaiListener(ZhixingqiZhuangtaiListener zhixingqiZhuangtaiListener) {
        this.zhixingqiZhuangtaiListener = zhixingqiZhuangtaiListener;
    }

    @Override
    public void returnQueryControlUnitStatus(int resultCode, Object obj) {
        // Only resultCode 0 with a non-null obj counts as a reply, and obj must then be a fastjson
        // JSONObject or the cast throws.
        boolean error = true;
        if (resultCode == 0 && obj != null) {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject != null) {
                DebugLog.E_Z("jsonObject=" + jsonObject.toJSONString());
                try {
                    String addr = jsonObject.getString("addr");
                    String state = jsonObject.getString("state");
                    String type = jsonObject.getString("type");
                    String version = jsonObject.getString("version");
                    String Spe_fun = jsonObject.getString("Spe_fun");

                    // The entity is stored in the field before posting because the handler reads
                    // the field. Spe_fun goes into setsys_s.
                    entity = new ZhixingqiZhuangtaientity();
                    entity.setAddr(addr);
                    entity.setState(state);
                    entity.setType(type);
                    entity.setVersion(version);
                    entity.setsys_s(Spe_fun);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = resultCode;
                    msg.obj = entity;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared even if parsing threw JSONException. In that case no message is posted here,
            // and only the timer ends the wait.
            error = false;
        }
        if (error) {
            Message msg = Message.obtain();
            msg.what = 39321;
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }
    }
}
