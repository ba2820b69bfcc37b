/*
 * Lets the user search the local network for gateways over UDP and test the stored default one.
 * The default controller from ControllerManager fills the header fields. The search button clears
 * the list, opens a progress overlay and calls GatewayUDPUtil.sousuo; its results come back
 * through sousuoWangguan and are added to the list on the UI thread. The test button and list taps
 * send Huajiao to an address and IP. The timer and clickview fields are shared: each action
 * cancels the old timer and records its button, and the new timer task closes the overlay from
 * that button's spot.
 */
package com.belvira.tuisong.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.tianjiahuilu_adapter;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.SousuoWangguanAdapter;
import com.belvira.tuisong.listener.SousuoWangguanListener;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click handler for the switch and both buttons, as the search listener handed to
 * GatewayUDPUtil, and as the item click listener of the result adapter.
 */
public class SousuoLianjieWangguanActivity extends jichuActivity implements View.OnClickListener, SousuoWangguanListener, tianjiahuilu_adapter.ItemClickListener {
    private TitleBarUI titleBarUI;
    private TextView name_TV, ip_TV, wangluoTV;
    private Button sousuo_BT, ceshi_BT;
    private ListView listView;
    /**
     * Results of the current search, changed only on the UI thread. The default gateway, when
     * found, goes to index 0 and all others are appended.
     */
    private List<Controller> list;
    private SousuoWangguanAdapter adapter;

    private GatewayUDPUtil gatewayUDPUtil;
    /**
     * The stored default gateway, read once in initData. Its IP is overwritten when a search finds
     * the same address at a new IP.
     */
    private Controller controller;
    private ControllerManager controllerManager;
    /**
     * Holds at most one pending overlay-closing task. Each search or test replaces it, and
     * onDestroy cancels it.
     */
    private Timer timer;

    private TextView Tishi_TV;
    private ProgressBar progress;
    /**
     * Progress overlay that opens and closes with a circular animation.
     */
    private LinearLayout jindu_LL;
    private LinearLayout zhuLL;

    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sousuo_lianjie_wangguan);

        init();
    }

    /**
     * initView must run first, because initData writes to the views it looks up and initClick
     * attaches listeners to its buttons.
     */
    private void init() {
        initView();
        initData();
        initClick();

    }

    private void initView() {
        initTitle();

        name_TV = (TextView) findViewById(R.id.name_TV);
        ip_TV = (TextView) findViewById(R.id.ip_TV);

        wangluoTV = (TextView) findViewById(R.id.wangluoTV);

        switchButton = (SwitchButton) findViewById(R.id.switchButton);

        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        jindu_LL = (LinearLayout) findViewById(R.id.jindu_LL);

        sousuo_BT = (Button) findViewById(R.id.sousuo_BT);
        ceshi_BT = (Button) findViewById(R.id.ceshi_BT);
        progress = (ProgressBar) findViewById(R.id.progress);

        Tishi_TV = (TextView) findViewById(R.id.Tishi_TV);
        listView = (ListView) findViewById(R.id.listView);

        controllerManager = new ControllerManager();
        gatewayUDPUtil = new GatewayUDPUtil(this);

    }

    @Override
    protected void initData() {

        // The returned controller is read at once, so a default controller must exist before this
        // screen opens.
        controller = controllerManager.GetDefaultController();

        name_TV.setText(controller.getAddress());
        ip_TV.setText(controller.getIpAddress());
        wangluoTV.setText(controller.getDescription());

        list = new ArrayList<Controller>();
        adapter = new SousuoWangguanAdapter(list, this);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);

        // The switch starts from the saved UDP flag, so it shows what the last toggle stored.
        if (ConfigManager.GetisUDP()) {
            switchButton.setToggleOn();
        } else {
            switchButton.setToggleOff();
        }

    }

    private void initClick() {

        switchButton.setOnClickListener(this);

        sousuo_BT.setOnClickListener(this);
        ceshi_BT.setOnClickListener(this);

    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title_TV);
        titleBarUI.setZhongjianText("");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        // Only the left icon acts, and it closes the screen. Middle and right taps do nothing.
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Taps that isFastDoubleClick reports are ignored before any action runs.
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.sousuo_BT:

                sousuo();

                break;
            case R.id.ceshi_BT:

                hujiao();

                break;
            case R.id.switchButton:

                // The toggle is flipped by hand and the new state is then saved, so ConfigManager
                // holds what the switch shows.
                if (switchButton.isToggleOn()) {
                    switchButton.setToggleOff();
                } else {
                    switchButton.setToggleOn();
                }

                ConfigManager.SetisUDP(switchButton.isToggleOn());

                // Recolours the status bars and reloads the titles of this screen and any other
                // open screens.
                shuaxinTitle();

                break;
            default:
                break;
        }
    }

    private void hujiao() {

        // Opens the overlay from the test button and records that button, so the timer closes the
        // overlay from the same spot.
        visibleView(ceshi_BT);

        // Cancelling the old timer stops an earlier search's 6 s task from closing this overlay
        // early.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the timer's own thread, so the view changes are posted to the UI
        // thread. The delay here is 800 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                titleBarUI.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        disvisibleView(clickview);
                    }

                });

            }

        }, 800);

        gatewayUDPUtil.Huajiao(controller.getAddress(), controller.getIpAddress());
    }

    private void sousuo() {

        // Old results are cleared, and the list shown empty, before the new search starts.
        list.clear();
        adapter.notifyDataSetChanged();

        visibleView(sousuo_BT);

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Results reach the screen as they arrive; the panel closes after the 6 s window.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                titleBarUI.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        disvisibleView(clickview);
                        // A last notify makes the list match its data when the window ends.
                        adapter.notifyDataSetChanged();
                    }

                });

            }

        }, 1000 * 6);

        // The listener is set just before sousuo, so this search's results reach sousuoWangguan.
        gatewayUDPUtil.setSousuoWangguanListener(this);

        gatewayUDPUtil.sousuo();

    }

    /**
     * The button that opened the overlay. visibleView sets it, and the timer tasks pass it to
     * disvisibleView.
     */
    private View clickview;

    /**
     * On API 21 and up, closes the overlay with a circle that shrinks from full size to zero at a
     * point near the tapped button. On older levels it only hides the overlay.
     */
    private void disvisibleView(View v) {
        // 大于5.0使用此方法
        jindu_LL.setVisibility(View.VISIBLE);

        final int diaplayWidth = jindu_LL.getHeight();// 展示框的高
        final int displayHeight = jindu_LL.getWidth();// 展示框的宽
        // The larger side is the start radius. For example, 1080 wide and 1920 high gives 1920.
        final int final_diameter = Math.max(diaplayWidth, displayHeight);// 取宽高中较大者作为半径
        int point_x, point_y;

        // Starts from the centre, which is kept when the button has no width yet.
        point_x = displayHeight / 2;
        point_y = diaplayWidth / 2;

        // 获取到按钮的位置
        if (v.getWidth() != 0) {
            // The test button's point sits near the right edge and the search button's near the
            // left, both near the top. For example, with overlay width 1080, a 200x100 button and
            // dip2px(10) at 30: x = 1080 - 100 - 30 = 950, y = 50 + 30 = 80.
            if (v.getId() == R.id.ceshi_BT) {
                point_x = displayHeight - v.getWidth() / 2 - dip2px(10);
                point_y = v.getHeight() / 2 + dip2px(10);
            } else {
                point_x = v.getWidth() / 2 + dip2px(10);
                point_y = v.getHeight() / 2 + dip2px(10);
            }

        }

        if (Build.VERSION.SDK_INT >= 21) {
            Animator animator = ViewAnimationUtils.createCircularReveal(jindu_LL, point_x, point_y, final_diameter, 0);

            // The test overlay animates in 300 ms, the search overlay in 800 ms.
            animator.setDuration(v.getId() == R.id.ceshi_BT ? 300 : 800);
            animator.start();

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    // GONE is set only when the shrink ends, so the animation stays on screen
                    // while it runs.
                    jindu_LL.setVisibility(View.GONE);
                }

            });
        } else {
            jindu_LL.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the overlay and spinner. On API 21 and up it then grows a circle from zero to the
     * larger side at the same button-relative point; on older levels the overlay simply appears.
     */
    private void visibleView(View v) {

        // 大于5.0使用此方法
        jindu_LL.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);

        clickview = v;

        // Sizes come from zhuLL here, while disvisibleView measures jindu_LL.
        final int diaplayWidth = zhuLL.getHeight();// 展示框的高
        final int displayHeight = zhuLL.getWidth();// 展示框的宽
        final int final_diameter = Math.max(diaplayWidth, displayHeight);// 取宽高中较大者作为半径
        int point_x, point_y;

        point_x = displayHeight / 2;
        point_y = diaplayWidth / 2;
        // 获取到按钮的位置
        if (v.getWidth() != 0) {
            if (v.getId() == R.id.ceshi_BT) {
                point_x = displayHeight - v.getWidth() / 2 - dip2px(10);
                point_y = v.getHeight() / 2 + dip2px(10);
            } else {
                point_x = v.getWidth() / 2 + dip2px(10);
                point_y = v.getHeight() / 2 + dip2px(10);
            }

        }
        if (Build.VERSION.SDK_INT >= 21) {
            Animator animator = ViewAnimationUtils.createCircularReveal(jindu_LL, point_x, point_y, 0, final_diameter);
            animator.setDuration(v.getId() == R.id.ceshi_BT ? 300 : 800);
            animator.start();

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                }

            });
        }

    }

    /**
     * Handles one search result, comparing addresses without regard to case. A match with the
     * default gateway gets status "1" and goes to the top of the list.
     */
    @Override
    public void sousuoWangguan(Controller controller) {

        if (controller.getAddress().equalsIgnoreCase(this.controller.getAddress())) {
            controller.setStatus("1");

            // If the default gateway answered from a new IP, the stored record is updated through
            // ControllerManager and the shown IP is refreshed on the UI thread.
            if (!controller.getIpAddress().equalsIgnoreCase(this.controller.getIpAddress())) {
                this.controller.setIpAddress(controller.getIpAddress());
                controllerManager.UpdateController(this.controller);
                titleBarUI.post(new Runnable() {

                    @Override
                    public void run() {
                        ip_TV.setText(SousuoLianjieWangguanActivity.this.controller.getIpAddress());
                    }
                });

            }
            // The list is changed and the adapter notified on the UI thread.
            addResult(controller, true);
        } else {
            addResult(controller, false);
        }

    }


    /**
     * The status bar colour follows GetisYuancheng: bi_0469E0 when true, bi_009AD3 when false. It
     * is applied here and on each other screen whose static reference is not null, and those
     * screens reload their titles or data.
     */
    private void shuaxinTitle() {

        // Running initTitle again also sets a new title listener.
        initTitle();

        boolean b = ConfigManager.GetisYuancheng();


        if (b) {
            SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
        } else {
            SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
        }

        if (shouyeActivity.activity != null) {
            if (b) {
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
            } else {
                SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
            }
        }

        if (gaoji_Activity.activity != null) {
            if (b) {
                SystembarTools.setLopStatBar(gaoji_Activity.activity, R.color.bi_0469E0);
            } else {
                SystembarTools.setLopStatBar(gaoji_Activity.activity, R.color.bi_009AD3);
            }
            gaoji_Activity.activity.setzhongjian_Title();

        }
        if (shezhi_view.view != null) {
            shezhi_view.view.initTitle();
        }

        if (dengguang_view.view != null) {
            dengguang_view.view.initTitle();
        }

        if (changjing_view.view != null) {
            changjing_view.view.initData();
        }

    }

    /**
     * position indexes list, so the adapter must show list in the same order. Sends the same call
     * as the test button, but to the tapped gateway and with no overlay.
     */
    @Override
    public void ItemClick(int position, tianjiahuilu_entity entity) {

        Controller controller = list.get(position);
        gatewayUDPUtil.Huajiao(controller.getAddress(), controller.getIpAddress());

    }

    /**
     * Passing first as true puts the result at index 0, so the default gateway stays above the
     * others from the same search.
     */
    private void addResult(final Controller c, final boolean first) {
        titleBarUI.post(new Runnable() {

            @Override
            public void run() {
                if (first) {
                    list.add(0, c);
                } else {
                    list.add(c);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refreshTitle() {

        super.refreshTitle();

        // Repaints the title bar background after the base refresh.
        titleBarUI.setBeijing();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending task from touching views after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
