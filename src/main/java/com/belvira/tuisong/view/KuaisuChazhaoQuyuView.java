/*
 * Runs a one-shot switch search and turns the found switch address into a room, which it hands to
 * the MySwitchListener. The constructor inflates the layout and calls beifen(false) on
 * HuiFuFile_Util. It then starts an eight-second timer and asks ControlBL to search.
 * searchedSersor cancels the timer and passes the address to ChazhaoQuyu on the UI thread. A room
 * already linked to the address in the local tables is returned at once through queding. Otherwise
 * the server is asked for the room's house id, the house file is downloaded into the default
 * project's folder, and on_ok looks the room up by name and returns it; most failure paths end in
 * quxiao.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.fledownloadtools;
import com.belvira.ui.Mytoast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaisuChazhaoQuyuView extends FrameLayout implements ControlBL.OnSearchSersorListener, View.OnClickListener, fledownloadtools.MYsingleListener {
    private TextView neirong_TV;
    private ControlBL controlBL;
    /**
     * Kept for string resources, toasts and the tool constructors that need a Context.
     */
    private Context context;
    private SeManager seManager;
    private FangjianManager fangjianManager;
    /**
     * Receives the outcome: queding with the room when one is found, quxiao when the flow is
     * abandoned. It may be null, and each call site checks it first.
     */
    private MySwitchListener mySwitchListener;

    public KuaisuChazhaoQuyuView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_qiehuanquyu_caozuolan_sousuo_dig, this);
        init();
    }

    /**
     * The managers are created before ChazhaoKaiguan starts the search, because the search
     * callbacks read them.
     */
    private void init() {
        neirong_TV = findViewById(R.id.neirong_TV);
        controlBL = ControlBL.getInstance(context);
        seManager = new SeManager();
        fangjianManager = new FangjianManager();
        xiangmuManager = new XiangmuManager();
        findViewById(R.id.quxiao).setOnClickListener(this);
        ChazhaoKaiguan();
    }

    /**
     * The timeout is armed before the listener is registered and searchSersorByJson(0) is issued,
     * so a search that never answers still ends after eight seconds.
     */
    private void ChazhaoKaiguan() {
        new HuiFuFile_Util(context).beifen(false);
        setTimer();
        controlBL.setOnSearchSersorListener(this);
        controlBL.searchSersorByJson(0);
    }

    /**
     * Shared by setTimer and TimerCancel; TimerCancel cancels it but leaves the field set.
     */
    Timer timer;

    /**
     * Creates the Timer on first use and schedules a single task after 1000 * 8 = 8000 ms. The
     * task shows the timeout toast and calls quxiao; quxiao runs on the Timer's own thread, not
     * the UI thread.
     */
    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside the task lets the timer thread end after this run.
                TimerCancel();
                sendMsg(context.getString(R.string.over_time));
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
            }
        }, 1000 * 8);
    }

    private void TimerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Posts to this view's handler so the toast is shown on the UI thread even when called from
     * the timer thread.
     */
    private void sendMsg(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Mytoast.show(context, msg);
            }
        });
    }

    //监听
    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    //查找到开关后，开始查
    public void ChazhaoQuyu(final String address) {
        DebugLog.E_Z("QieHuan_Util is_OK() address=" + address);
        se_fangjian se = seManager.select_By_address(address);
        boolean isbendi = false;
        if (se != null && se.getId() != 0) {
            // getFangjianid is parsed with Integer.valueOf, so a non-numeric stored value throws
            // NumberFormatException here.
            fangjian fj = fangjianManager.select_entity(Integer.valueOf(se.getFangjianid()));
            if (fj != null && fj.getId() != 0) {
                isbendi = true;
                //直接切换
                fj.uiAddr = address;
                if (mySwitchListener != null) {
                    mySwitchListener.queding(fj);
                }
            }
        } else {
            DebugLog.E_Z("QieHuan_Util is_OK() null");
        }

        // isbendi stays false both when there is no switch row and when the row points to a
        // missing room.
        if (!isbendi) {
            /**
             本地没有这个开关的id
             需要从服务器中获取到这个开关的id，再下载文件
             */
            String totoken = MYhttptools.totoken(context);
            // With no token this branch shows a toast and then calls quxiao().
            if (commonTool.getIsNull(totoken)) {
                jichuActivity.showToast(context,
                        context.getResources().getString(R.string.StrBendiWukaiguanQutianjia));
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
            } else {
                // This text stays on screen while the server lookup runs, since the request itself
                // shows no dialog.
                neirong_TV.setText("开关地址："+address + "\n"
                        + context.getResources().getString(R.string.StrBendiWukaiguanQuFuwuqi));
                //查找这个开关的id，在从这个id下下载
                select_Sensor_JK(address);
            }
        } else {
            DebugLog.E_Z("QieHuan_Util is_OK() isbendi=ture");
        }
    }

    /**
     查找这个开关的id，在从这个id下下载
     */
    private void select_Sensor_JK(final String address) {
        // The token string is appended to the query as it is; a null token stops the flow with the
        // login toast.
        String totoken = MYhttptools.totoken(context);
        if (totoken == null) {
            jichuActivity.showToast(context, context.getResources().getString(R.string.denglu_zhanghao));
            if (mySwitchListener != null) {
                mySwitchListener.quxiao();
            }
            return;
        }
        fangjianManager = new FangjianManager();
        // The project id comes from SharedPreferences under "projectId"; an empty value stops the
        // flow before any request.
        String projectId = SharedPreferencesTool.getString(context, "projectId", "");
        if (commonTool.getIsNull(projectId)) {
            jichuActivity.showToast(context,
                    context.getResources().getString(R.string.mei_xiangmu));
            if (mySwitchListener != null) {
                mySwitchListener.quxiao();
            }
            return;
        }
        // For project 7 and address A1 the query ends in projectId=7&address=A1& followed by the
        // token text.
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) +
                "project/select_Sensor.action?" + "projectId=" + projectId + "&address=" + address + "&" + totoken;
        mYhttptools = new MYhttptools(context, url);
        mYhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog dialog) {
                try {
                    int code = response.getInt("code");
                    // Only code 0 with a data object leads to the download; housename becomes the
                    // file and room name, and houseid the server id.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            String housename = data.getString("housename");
                            String houseid = data.getString("houseid");
                            xiazaiNew(houseid, housename);
                        }
                    } else {
                        String message = response.getString("message");

                        // Codes 2 and 3 get a fixed message naming the address, in Chinese when
                        // YuyanUtil reports Chinese and in English otherwise. Any other nonzero
                        // code shows the server's own message.
                        if (code == 3 || code == 2) {
                            if (YuyanUtil.GetIsZhong(context)) {
                                jichuActivity.showToast(context, "服务器没有开关“" + address + "”的信息，请添加至控制区域并上传服务器后重试");
                            } else {
                                jichuActivity.showToast(context, "The server does not have the information of switch " + address + ". Please add it to the control area and upload it to the server and try again.");
                            }
                        } else {
                            jichuActivity.showToast(context, "" + message);
                        }
                        if (mySwitchListener != null) {
                            mySwitchListener.quxiao();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.E_Z("QieHuan_Util select_Sensor_JK() catch");
                    if (mySwitchListener != null) {
                        mySwitchListener.quxiao();
                    }
                }
            }
        });
        mYhttptools.setIsshowBOX(false);
        mYhttptools.begin();
    }


    private XiangmuManager xiangmuManager;

    //拼接链接，准备下载文件
    private void xiazaiNew(String id, String name) {
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/HouseDownload_Id.action?" +
                "houseId=" + id + "&" + MYhttptools.totoken(context);
        String pathName = "";
        // When the default project's id is 0, the folder part stays empty and the file goes
        // directly under FILEURL.
        xiangmu xiangmu = xiangmuManager.select_ByDefault();
        if (xiangmu.getId() != 0) {
            pathName = xiangmu.getName();
        }

        File path = new File(File_Urltools.getFILEURL() + pathName);
        File file = new File(File_Urltools.getFILEURL() + pathName, name + ".xml");
        // name comes from the server response, so a value containing .. could point outside the
        // folder. Such a target ends the flow before any row or file is written.
        if (!isInsideFolder(path, file)) {
            if (mySwitchListener != null) {
                mySwitchListener.quxiao();
            }
            return;
        }
        // An existing room for this house id only gets its name refreshed; otherwise the fields
        // are filled and a new row is added with xiangmuid "1".
        fangjian fj = fangjianManager.select_By_Houseid(id);
        if (fj != null && fj.getId() != 0) {
            fj.setName(name);
            fangjianManager.UpdateFangjian(fj);
        } else {
            fj.setHouseid(id);
            fj.setName(name);
            fj.setXiangmuid("1");
            fangjianManager.add_entity(fj);
        }
        // The folder is created only after the room row is written, just before the download needs
        // it.
        if (!path.exists()) {
            path.mkdirs();
        }

        fledownloadtools = new fledownloadtools(context, url, file);
        fledownloadtools.setMYsingleListener(this);
        fledownloadtools.setFilename(name);
        fledownloadtools.setIsshowBOX(false);
        fledownloadtools.setIsshowToast(false);
        fledownloadtools.bign();

    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. For example,
     * folder /f/p and file /f/p/../q.xml give /f/q.xml, which does not start with /f/p/, so the
     * result is false. The added separator keeps /f/p from matching /f/pq/x.xml. An IOException
     * counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return filePath.startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }


    //查找到开关后
    @Override
    public void searchedSersor(final String address, int intfamily, String intdevtype, String intversion, String Devname, JsonArgsSearchResultChannel channel, int channelIndex) {
        // Cancels the timeout first, then switches to the UI thread because ChazhaoQuyu sets
        // neirong_TV and shows toasts. The address is saved for on_ok.
        TimerCancel();
        post(new Runnable() {
            @Override
            public void run() {
                SersorAddr=address;
                ChazhaoQuyu(address);
            }
        });
    }

    @Override
    public void searchedSersorFail() {
        // Failure cancels the timeout so the timer cannot show a second toast or call quxiao
        // again.
        TimerCancel();
        post(new Runnable() {
            @Override
            public void run() {
                Mytoast.show(context, context.getString(R.string.over_time));
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao:
                // Stopping the timer here keeps it from calling quxiao a second time after the
                // user has closed.
                TimerCancel();
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            default:
        }
    }
    private MYhttptools mYhttptools;
    private fledownloadtools fledownloadtools;
    /**
     * Set in searchedSersor and copied into the downloaded room's uiAddr in on_ok.
     */
    private String SersorAddr;

    @Override
    public void on_ok(String intpath) {
        if (commonTool.getIsNull(intpath)) {
            if (mySwitchListener != null) {
                mySwitchListener.quxiao();
            }
            return;
        }
        fangjian fj = fangjianManager.select_By_name(intpath);
        if (fj == null || fj.getId() == 0) {
            fj.setName(intpath);
            fj.setXiangmuid("" + xiangmuManager.select_ByDefault().getId());
            fangjianManager.add_entity(fj);
        }
        fangjian fj2 = fangjianManager.select_By_name(intpath);
        if (fj2 != null && fj2.getId() != 0) {
            fj2.setUiXiazaiflag(1);
            fj2.uiAddr = SersorAddr;
            if (mySwitchListener != null) {
                mySwitchListener.queding(fj2);
            }
        }
    }
}
