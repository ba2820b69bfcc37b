/*
 * Hosts one of seven views in frameLayout, chosen by the int extra FLAGDATA (0 to 6, default 0).
 * onCreate sets up the title bar and reads the extra, then initData builds the matching child. The
 * title buttons, back key, onActivityResult and onDestroy all cast frameLayout.getChildAt(0) to
 * the type that flag implies, so the view built in initData must stay the first child. For flag 6
 * it also starts a remote IOT connection and, if it started it, switches it off again on destroy.
 */
package com.belvira.tuisong.uizhushou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.FangjianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhushou.entity.UnmannedEntity;
import com.belvira.tuisong.uizhushou.view.LogMainView;
import com.belvira.tuisong.uizhushou.view.LogReadView;
import com.belvira.tuisong.uizhushou.view.LogSettingView;
import com.belvira.tuisong.uizhushou.view.PiliangLidianZhinengSuoView;
import com.belvira.tuisong.uizhushou.view.StatusDetectionView;
import com.belvira.tuisong.uizhushou.view.UnmannedBaseLogDetailsView;
import com.belvira.tuisong.uizhushou.view.UnmannedLogDetailsView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

public class WurenXiangqingActivity extends jichuActivity implements FinishListener, ShuaxinListener {

    /**
     * 附加数据的键
     */
    public static final String FLAGDATA = "FLAGDATA";
    //标题顶部控件
    private TitleBarUI titleBarUI;

    private FrameLayout frameLayout;
    /**
     * Selects the view; every switch here reads it, and a value outside 0 to 6 leaves the frame
     * empty and the right title button without action.
     */
    private int flag;
    private GatewayEntity gatewayEntity;
    private UnmannedEntity unmannedEntity;
    private FangjianEntity fangjianEntity;
    /**
     * Set only when lianjieYuancheng switched remote mode on, so onDestroy switches it off only in
     * that case.
     */
    boolean isQidongYuancheng = false;
    /**
     * Stays false until the first connect result with Appstore.isIOT true, which only sets it;
     * later successful results show a toast instead.
     */
    private boolean isshouci = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitong_zhuangtai_wangguan);
        init();
    }

    private void init() {
        initView();
        initData();
        initClick();
    }

    private void initView() {
        initTitle();
        // initTitle must run before initInent, which sets the right title text per flag;
        // frameLayout is looked up only afterwards, so initInent must not touch it.
        initInent();
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    /**
     * 获取Intent附加的数据
     */
    private void initInent() {
        Intent intent = getIntent();
        // A missing extra gives 0, the gateway case, whose GatewayEntity may then be null;
        // initData checks for that.
        flag = intent.getIntExtra(FLAGDATA,0);
        switch (flag){
            case 0:
                gatewayEntity = (GatewayEntity) intent.getSerializableExtra("GatewayEntity");
                // Only flags 0 and 3 get right-hand title text, matching the two flags youbian
                // acts on.
                titleBarUI.setRightTextcolor(getString(R.string.act_main_popupWindow_array1), getResources().getColor(R.color.baise));
                break;
            case 3:
                //日志读取
                titleBarUI.setRightTextcolor(getString(R.string.UIDaochuwenjian), getResources().getColor(R.color.baise));
                break;
            case 5:
                //无人模式日志
                unmannedEntity = (UnmannedEntity) intent.getSerializableExtra("unmannedEntity");
                fangjianEntity = (FangjianEntity) intent.getSerializableExtra("fangjianEntity");
                break;
            case 6:
                //批量添加路灯智能锁
                lianjieYuancheng();
                break;
        }
    }

    /**
     * 初始化数据，根据不同的flag跳转不同的View中去
     */
    @Override
    public void initData() {
        // Cleared first so the new view is the only child, at index 0, where the other methods
        // look for it.
        frameLayout.removeAllViews();
        switch (flag) {
            case 0:
                UnmannedBaseLogDetailsView baseonalityDetailsView = new UnmannedBaseLogDetailsView(this);
                if (gatewayEntity != null){
                    baseonalityDetailsView.setGatewayEntity(gatewayEntity);
                }
                frameLayout.addView(baseonalityDetailsView);
                break;
            case 1:
                //Log 日志查看主页面
                LogMainView logMainView = new LogMainView(this);
                frameLayout.addView(logMainView);
                break;
            case 2:
                //Log 日志查看主页面-系统设置
                LogSettingView logSettingView = new LogSettingView(this);
                frameLayout.addView(logSettingView);
                break;
            case 3:
                //Log 日志读取
                LogReadView logReadView = new LogReadView(this);
                frameLayout.addView(logReadView);
                break;
            case 4:
                //系统状态检测
                titleBarUI.goneZhongjianIV();
                // The view reports refreshes through shuaxin on this activity, which rebuilds the
                // title and recolours the status bar.
                StatusDetectionView statusDetectionView = new StatusDetectionView(this);
                statusDetectionView.setShuaxinListener(this);
                frameLayout.addView(statusDetectionView);
                break;
            // The view is added only when both entities arrived in the intent; otherwise the frame
            // stays empty.
            case 5:
                //无人模式日志
                if (unmannedEntity != null && fangjianEntity != null) {
                    unmannedEntity.setMultiple(false);
                    UnmannedLogDetailsView unmannedLogDetailsView = new UnmannedLogDetailsView(this);
                    unmannedLogDetailsView.putData(unmannedEntity, fangjianEntity);
                    unmannedLogDetailsView.showRizhi(true);
                    frameLayout.addView(unmannedLogDetailsView);
                }
                break;
            case 6:
                //批量添加路灯智能锁
                PiliangLidianZhinengSuoView piliangLidianZhinengSuoView = new PiliangLidianZhinengSuoView(this);
                frameLayout.addView(piliangLidianZhinengSuoView);
                break;
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIwangguanshebeijiance));
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // Outside flag 3 the left button just closes; in flag 3 it does nothing while the
                // LogReadView reports isRun.
                if (flag != 3){
                    finish();
                    return;
                }
                //-----日志界面专有
                LogReadView logReadView = (LogReadView) frameLayout.getChildAt(0);
                if (logReadView.isRun()){
                    return;
                }
                finish();
                //-----
            }

            @Override
            public void youbian() {
                switch (flag) {
                    case 0:
                        UnmannedBaseLogDetailsView baseonalityDetailsView = (UnmannedBaseLogDetailsView) frameLayout.getChildAt(0);
                        baseonalityDetailsView.chaxunMoshi();
                        break;
                    case 3:
                        //-----日志界面专有
                        LogReadView logReadView = (LogReadView) frameLayout.getChildAt(0);
                        // Request code 3 is the one onActivityResult checks in order to hand the
                        // result back to this same view.
                        logReadView.exportFile(WurenXiangqingActivity.this, 3);
                        //----
                        break;
                }
            }

            @Override
            public void zhongjian() {

            }
        });
    }

    private void initClick() {

    }

    /**
     * 启动远程连接
     */
    private void lianjieYuancheng() {
        // When ConfigManager.GetisYuanchengOnly is true nothing is started and isQidongYuancheng
        // stays false.
        if (!ConfigManager.GetisYuanchengOnly()) {
            isQidongYuancheng = true;
            ConfigManager.SetYuancheng(true);
            QidongYuancheng();
        }
    }

    private void QidongYuancheng() {
        // First attempt: isqi 0 and a retry count of 0.
        QidongYuancheng(0, 0);
    }

    /**
     * Here flag is the retry count and hides the field of the same name; isqi is forwarded to
     * YuanchengUtil.Qidong.
     */
    private void QidongYuancheng(int isqi, int flag) {
        YuanchengUtil.Qidong(this, isqi, new IOTConnectListener() {
            @Override
            public void iotConnect(int so) {
                // 连接失败时重试一次
                if (so == 1) {
                    // so equal to 1 with count 0 clears the IOT state and tries again with isqi 2
                    // and count 1; a second such result, or any other so, goes on to the UI
                    // update.
                    if (flag < 1) {
                        YuanchengUtil.IOTClear();
                        QidongYuancheng(2, flag + 1);
                        return;
                    }
                }

                // Posting through titleBarUI runs lianjieJieguoUI on the main thread, where views
                // may be changed.
                titleBarUI.post(new Runnable() {
                    @Override
                    public void run() {
                        lianjieJieguoUI();
                    }
                });
            }

            @Override
            public void iotSubscribe(int so, String s) {

            }
        });
    }

    private void lianjieJieguoUI() {
        // Appstore.isIOT is read as the connection result; on failure remote mode is switched back
        // off and its IOT state cleared, and in both cases shuaxin recolours the status bar for
        // the current mode.
        if (Appstore.isIOT) {
            // The first success stays silent; each later one shows the connected toast.
            if (!isshouci){
                isshouci = true;
            }else {
                Mytoast.show(WurenXiangqingActivity.this, getResources().getString(R.string.str_connect_success));
            }
        } else {
            ConfigManager.SetYuancheng(false);
            YuanchengUtil.IOTClear();
        }
        shuaxin(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听按Back键点击事件
            if (flag == 3) {
                //-----日志界面专有
                LogReadView logReadView = (LogReadView) frameLayout.getChildAt(0);
                // While a flag-3 read is running, returning false skips both finish and the
                // superclass handling, so the page stays open.
                if (logReadView.isRun()){
                    return false;
                }
                //-----
            }
            // finish is called before super.onKeyDown, so the back key closes the page whatever
            // the superclass does.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Only views 1, 4 and 6 need Clear; each cast relies on initData having added that type at
        // index 0.
        switch (flag) {
            case 1:
                //Log 日志查看主页面
                LogMainView logMainView = (LogMainView) frameLayout.getChildAt(0);
                logMainView.Clear();
                break;
            case 4:
                //系统状态检测
                StatusDetectionView statusDetectionView = (StatusDetectionView) frameLayout.getChildAt(0);
                statusDetectionView.Clear();
                break;
            case 6:
                //智能锁路灯批量添加
                PiliangLidianZhinengSuoView piliangLidianZhinengSuoView = (PiliangLidianZhinengSuoView) frameLayout.getChildAt(0);
                piliangLidianZhinengSuoView.Clear();
                // Remote mode is switched off only if this activity switched it on in
                // lianjieYuancheng.
                if (isQidongYuancheng) {
                    ConfigManager.SetYuancheng(false);
                    YuanchengUtil.IOTClear();
                }
                break;

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            //-----日志界面专有
            LogReadView logReadView = (LogReadView) frameLayout.getChildAt(0);
            logReadView.monActivityResult(resultCode, data);
            //-----
        }
    }

    @Override
    public void tofinish() {
        // Lets a FinishListener caller close the activity.
        finish();
    }

    @Override
    public void shuaxin(fangjian fangjian) {
        // Runs initTitle again, which resets the left image, title text and button listener; the
        // status bar colour then follows ConfigManager.GetisYuancheng.
        initTitle();
        if (ConfigManager.GetisYuancheng()){
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        }else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();

        titleBarUI.setBeijing();
    }
}
