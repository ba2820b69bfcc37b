/*
 * Shows project information in a panel that starts out with only its progress area visible. It
 * asks TongxunServerUtil for environment parameters and fills the panel from ConfigManager, the
 * default project record and shared preferences once tuisonHuanjingLiucheng is called back. Its
 * buttons close the panel through TishiClickListener, copy the project name, open
 * QiehuanNewActivity, or start a project switch through QieHuan_Util. Switch callbacks arrive from
 * timers and network code, so they are turned into numbered messages for MyHandler. MyHandler
 * drives the progress dialog and, on success, clears scenes and controllers and reopens room
 * selection.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for its own buttons and as the TuisongHuanjingcanshuListener passed
 * to ChaxunHuanjingCanshu.
 */
public class XiangmuXinxiView extends FrameLayout implements View.OnClickListener, TuisongHuanjingcanshuListener {

    private Context context;
    private TishiClickListener tishiClickListener;
    private ImageView quxiao_BT;
    private TextView xiangmuNameTV;
    private TextView ZulinTV;
    /**
     * Holds whatever setFangjian last received, including null.
     */
    private fangjian fangjian;
    private TextView fangjianTV;
    private XiangmuManager xiangmuManager;
    private LinearLayout ZulinLL;
    private LinearLayout kuan_LL;
    private TextView qianfeiTV;
    private LinearLayout ShangbaoLL;
    private TextView WangguanShangbao_TV;
    private TextView xiangmuIDTV;
    private TextView Tuisong_TV;
    private TextView Yunxing_TV;
    private TextView Xitongbanben_TV;
    private LinearLayout SeekBarLL;
    /**
     * Created anew in each showList callback; message 2 dismisses it and message 4 changes its
     * text, both only while it is showing.
     */
    private MYProgrssDialog progressDialog;
    /**
     * Created in init with the no-argument Handler constructor, so its messages run on the looper
     * of the thread that built the view.
     */
    private MyHandler handler;
    private QieHuan_Util qieHuan_util;
    private ImageView IPkaopeiIV;

    public XiangmuXinxiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public XiangmuXinxiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XiangmuXinxiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The room label is only rewritten for a non-null room, so passing null clears the field but
     * leaves the previous text on screen.
     */
    public void setFangjian(com.belvira.tuisong.entity.fangjian fangjian) {
        this.fangjian = fangjian;
        if (fangjian != null) {
            if (fangjianTV != null) {
                fangjianTV.setText(getResources().getString(R.string.UIDangqianFangjian)+" ："+fangjian.getName());
            }
        }
    }

    /**
     * All three constructors end here; views and helpers are set up before chaxunpeizhi so the
     * later callback finds every field assigned.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_xiangmu, this);
        xiangmuNameTV = (TextView) findViewById(R.id.xiangmuNameTV);
        Xitongbanben_TV = (TextView) findViewById(R.id.Xitongbanben_TV);
        ZulinTV = (TextView) findViewById(R.id.ZulinTV);
        quxiao_BT = (ImageView) findViewById(R.id.quxiao_BT);
        ZulinLL = (LinearLayout) findViewById(R.id.ZulinLL);
        kuan_LL = (LinearLayout) findViewById(R.id.kuan_LL);
        SeekBarLL = (LinearLayout) findViewById(R.id.SeekBarLL);
        qianfeiTV = (TextView) findViewById(R.id.qianfeiTV);
        ShangbaoLL = (LinearLayout) findViewById(R.id.ShangbaoLL);
        WangguanShangbao_TV = (TextView) findViewById(R.id.WangguanShangbao_TV);
        xiangmuIDTV = (TextView) findViewById(R.id.xiangmuIDTV);
        Tuisong_TV = (TextView) findViewById(R.id.Tuisong_TV);
        Yunxing_TV = (TextView) findViewById(R.id.Yunxing_TV);
        fangjianTV = (TextView) findViewById(R.id.fangjianTV);
        IPkaopeiIV = (ImageView) findViewById(R.id.IPkaopeiIV);
        xiangmuManager = new XiangmuManager();
        handler = new MyHandler(this);
        qieHuan_util = new QieHuan_Util(context);
        click();

        chaxunpeizhi();
    }

    /**
     * Shows the progress area and hides the content until tuisonHuanjingLiucheng swaps them back;
     * the 2 is passed through as the query type.
     */
    private void chaxunpeizhi() {
        SeekBarLL.setVisibility(View.VISIBLE);
        kuan_LL.setVisibility(View.GONE);
        TongxunServerUtil.ChaxunHuanjingCanshu(context, 2, this);
    }

    /**
     * The rental row is always hidden once data loads; the name comes from the project
     * XiangmuManager marks as default.
     */
    private void initdata() {
        xiangmu select_byDefault = xiangmuManager.select_ByDefault();
        xiangmuNameTV.setText(select_byDefault.getName());
        ZulinLL.setVisibility(View.GONE);
        setAPPVerUI();
    }

    /**
     * Maps the numeric version to the displayed major number, for example 0 gives "1", 1 gives
     * "3", 2 gives "4", and 7 stays "7". A parse failure or any other exception is caught, leaving
     * the fields set so far in place. YT.EnYunxingBanben is static and only overwritten when the
     * config string is non-empty.
     */
    private void setAPPVerUI() {
        try {
            String EnYunxingBanbenStr = ConfigManager.GetAPPVersion();
            if (!StringTool.getIsNull(EnYunxingBanbenStr)) {
                YT.EnYunxingBanben = Integer.parseInt(EnYunxingBanbenStr);
            }
            String EnYunxingBan = "";
            if (YT.EnYunxingBanben == 0) {
                EnYunxingBan = "1";
            } else if (YT.EnYunxingBanben == 1) {
                EnYunxingBan = "3";
            } else if (YT.EnYunxingBanben == 2) {
                EnYunxingBan = "4";
            } else {
                EnYunxingBan = "" + YT.EnYunxingBanben;
            }
            String EnYunxingFuBanben = ConfigManager.GetAPPFuVersion();

            ShangbaoLL.setVisibility(View.GONE);
            String XitongbanbenDixian = "";
            boolean isWangguanshangbao = false;
            // A raw version of 2 or 4 both map to "4", so either shows the report block, as does
            // any version of 6 or above. With no sub-version every item is later forced to
            // reported and the full-edition suffix is used. Otherwise versions below 6 get the
            // simplified suffix and the rest get none.
            if ("4".equalsIgnoreCase(EnYunxingBan) || YT.EnYunxingBanben >= 6) {
                ShangbaoLL.setVisibility(View.VISIBLE);
                // 查询副版本
                if (StringTool.getIsNull(EnYunxingFuBanben)) {
                    isWangguanshangbao = true;
                    XitongbanbenDixian = getResources().getString(R.string.UIWanZhengban);
                } else {
                    if (YT.EnYunxingBanben < 6) {
                        XitongbanbenDixian = getResources().getString(R.string.UIJianhuaban);
                    } else {
                        XitongbanbenDixian = "";
                    }
                }
            } else if ("1".equalsIgnoreCase(EnYunxingBan)) {
                ShangbaoLL.setVisibility(View.VISIBLE);
            }

            // For example raw 2 with no sub-version shows "4.0 " followed by the full-edition
            // label.
            Xitongbanben_TV.setText(EnYunxingBan + ".0" + " " + XitongbanbenDixian);
            Xitongbanben_TV.setVisibility(VISIBLE);
            String projectPushFlag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
            DebugLog.E_Z("=pushflag=" + projectPushFlag);
            // Only the exact string "1" gives "1.0"; any other value, including null, shows "4.0".
            if ("1".equals(projectPushFlag)) {
                Tuisong_TV.setText("1.0");
            } else {
                Tuisong_TV.setText("4.0");
            }
            // The same variable is reused for the running flag, and anything but "1" shows the
            // maintenance text.
            projectPushFlag = ConfigManager.GetConfigValue("PROJECTISRUNING");
            if ("1".equals(projectPushFlag)) {
                Yunxing_TV.setText("运行状态");
            } else {
                Yunxing_TV.setText("维护状态");
            }
            String[] names = getResources().getStringArray(
                    R.array.wangguan_shangbao_zhuangtais);
            int[] projectflags = ConfigManager.GetWangguanShangbaoflag();
            StringBuffer stringBuffer = new StringBuffer();
            // Builds one "name：status" line per entry of the string array. Index 8 takes its
            // status from IsSendSceneflag, where 0 means not reported. Other indices read
            // projectflags, where 1 or the forced flag means reported. If projectflags is too
            // short for an index, only the label and colon are written, with no status or line
            // break. For example, flags {1,0} with three names give reported, not reported, then a
            // bare label.
            for (int i = 0; i < names.length; i++) {
                stringBuffer.append(names[i] + "：");
                if (i == 8) {
                    if (ConfigManager.IsSendSceneflag() == 0) {
                        stringBuffer.append(getResources().getString(R.string.UIBushangbao) + "\n");
                    } else {
                        stringBuffer.append(getResources().getString(R.string.UIshangbao) + "\n");
                    }
                } else {
                    if (projectflags.length <= i) {
                        continue;
                    }
                    if (projectflags[i] == 1 || isWangguanshangbao) {
                        stringBuffer.append(getResources()
                                .getString(R.string.UIshangbao) + "\n");
                    } else {
                        stringBuffer.append(getResources().getString(R.string.UIBushangbao) + "\n");
                    }
                }
            }
            WangguanShangbao_TV.setText(stringBuffer.toString());

            // The project id comes from shared preferences and is empty when the key was never
            // stored.
            String projectId = SharedPreferencesTool.getString(context, "projectId", "");
            xiangmuIDTV.setText(projectId);
            // Only for mapped version "1", the settings view and the advanced activity are
            // refreshed through their static instances, which are null-checked because those
            // screens may not exist.
            if ("1".equals(EnYunxingBan)) {
                if (shezhi_view.view != null) {
                    shezhi_view.view.initData();
                }
                if (gaoji_Activity.activity != null) {
                    gaoji_Activity.activity.setBooSCN();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Four controls share this view as listener; the id switch in onClick tells them apart.
     */
    private void click() {
        quxiao_BT.setOnClickListener(this);
        IPkaopeiIV.setOnClickListener(this);
        findViewById(R.id.qiehuanXiangmuTV).setOnClickListener(this);
        findViewById(R.id.qiehuanFangjianTV).setOnClickListener(this);
    }

    public void setTishiClickListener(TishiClickListener tishiClickListener) {
        this.tishiClickListener = tishiClickListener;
    }

    @Override
    public void onClick(View v) {
        // Each navigation choice first asks the listener to close the panel, then acts.
        switch (v.getId()) {
            case R.id.quxiao_BT:
                if (tishiClickListener != null) {
                    tishiClickListener.quxiaoClick();
                }
                break;
            case R.id.qiehuanXiangmuTV:
                if (tishiClickListener != null) {
                    tishiClickListener.quxiaoClick();
                }
                qiehuanXiangmu();
                break;
            case R.id.qiehuanFangjianTV:
                if (tishiClickListener != null) {
                    tishiClickListener.quxiaoClick();
                }
                // bank_fanhui runs before the new activity is started, so its effect happens
                // first.
                YtlAppliction.getInstance().bank_fanhui();
                context.startActivity(new Intent(context, QiehuanNewActivity.class));
                break;
            case R.id.IPkaopeiIV:
                // Copies the project-name label with the trimmed displayed name, not the id or
                // version.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(getResources().getString(R.string.UIXiangmuMingcheng)).append(" ：").append(xiangmuNameTV.getText().toString().trim());
                PhoneTools.copyToClipboard(context, stringBuffer.toString());
                jichuActivity.showToast(context, getResources().getString(R.string.Str_yifuzhichenggong));
                break;

        }
    }

    /**
     * Registers all three callbacks before qiehuan_Xiangmu starts the switch. showList opens the
     * dialog and, after a delay, sends message 1 to download rooms. A failed download result sends
     * 4 to show its message, while a null entity or code 0 sends 2 then 3 to dismiss and finish.
     * An error sends 2.
     */
    private void qiehuanXiangmu() {
        qieHuan_util.setShowListLentener(new QieHuan_Util.showListLentener() {
            @Override
            public void showList(int type, exitm mExitm) {
                progressDialog = MYProgrssDialog.createProgrssDialog(context);
                progressDialog.shows(progressDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
                Timer timer = new Timer();
                // The one-shot task fires after 100 ms, hands type and item to the handler thread
                // as message 1, then cancels the timer so its thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = mExitm;
                        message.arg1 = type;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                }, 100);
            }
        });
        qieHuan_util.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object VolleyError, int errorCode) {
                handler.sendEmptyMessage(2);
            }
        });
        qieHuan_util.setXiazai_xiangmu_New_Listener(new QieHuan_Util.xiazai_xiangmu_New_Listener() {
            @Override
            public void xiazaiwancheng(DownloadEntity entity) {
                // A non-zero code keeps the dialog open and replaces its text with the entity
                // message. Messages 2 and 3 are queued in order, so dismissal precedes the
                // cleanup.
                if (entity != null && entity.getCode() != 0) {
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = entity.getMsg();
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(3);
                }
            }
        });
        qieHuan_util.qiehuan_Xiangmu();
    }

    /**
     * Runs through post on a view so UI changes happen on the UI thread. A result of 199 only
     * closes the panel and never fills it; any other value swaps progress for content and loads
     * the data.
     */
    @Override
    public void tuisonHuanjingLiucheng(final int wancheng) {
        xiangmuNameTV.post(new Runnable() {
            @Override
            public void run() {
                if (wancheng == 199) {
                    if (tishiClickListener != null) {
                        tishiClickListener.quxiaoClick();
                    }
                    return;
                }
                kuan_LL.setVisibility(VISIBLE);
                SeekBarLL.setVisibility(GONE);
                initdata();
            }
        });
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; messages arriving after it is
     * collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<XiangmuXinxiView> weakReference;

        public MyHandler(XiangmuXinxiView tongxunServerTestListView) {
            weakReference = new WeakReference<>(tongxunServerTestListView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            XiangmuXinxiView view = weakReference.get();
            if (view == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case 1:
                        int flag = msg.arg1;
                        exitm exitm = (com.belvira.tuisong.entity.exitm) msg.obj;
                        // Starts the room download with the type and item carried by the message.
                        view.qieHuan_util.XiazaiFangjian(flag, exitm);
                        break;
                    case 2:
                        if (view.progressDialog != null && view.progressDialog.isShowing()) {
                            view.progressDialog.dismiss();
                        }
                        break;
                    case 3:
                        // Success path for a project switch. It turns off the remote and UDP
                        // modes, deletes all scenes and controllers, refreshes the lighting and
                        // settings views if present, and marks the home lighting for update. It
                        // then opens room selection with isshuaxinWeizhi set, updates the home
                        // status bar, and calls bank_fanhui.
                        Context context = view.context;
                        XmlOrDatabaseOperator con = new XmlOrDatabaseOperator(context);

                        jichuActivity.showToast(context, context.getString(R.string.msg_qeihuan_s));
                        ConfigManager.SetYuancheng(false);
                        ConfigManager.SetisUDP(false);
                        //清楚场景
                        con.ClearAllDataFromDataBase_scene();
                        con.DeleteController();

                        if (dengguang_view.view != null) {
                            dengguang_view.view.initData();
                        }
                        Appstore.isgengxin_shouye_dengguang = true;
                        if (shezhi_view.view != null) {
                            shezhi_view.view.initData();
                        }

                        Intent i = new Intent(context, QiehuanNewActivity.class);
                        i.putExtra("isshuaxinWeizhi", true);
                        context.startActivity(i);

                        if (shouyeActivity.activity != null) {
                            shouyeActivity.activity.setLopStatBar();
                        }

                        YtlAppliction.getInstance().bank_fanhui();
                        break;
                    // The new text is only applied while the dialog is showing; otherwise the
                    // message is dropped.
                    case 4:
                        if (view.progressDialog != null && view.progressDialog.isShowing()) {
                            view.progressDialog.setMessage((String) msg.obj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
