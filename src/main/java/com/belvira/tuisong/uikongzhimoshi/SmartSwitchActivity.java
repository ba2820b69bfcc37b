/*
 * Shows the smart-switch selection view under a title bar whose left button closes the screen.
 * onCreate sets the layout and then runs the title setup, the view lookup and the empty initData
 * in that order.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.os.Bundle;

import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uikongzhimoshi.view.SmartSwitchXuanzeView;
import com.belvira.ui.TitleBarUI;

/**
 * 智能开关
 */
public class SmartSwitchActivity extends jichuActivity {
    private SmartSwitchXuanzeView smartSwitchXuanzeView;
    private TitleBarUI titleBarUI;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_smart_switch);
        init();
    }

    /**
     * The title bar is set up before the view lookup; initData does nothing in this class.
     */
    private void init() {
        initTitle();
        initView();
        initData();
    }

    @Override
    public void initData() {

    }

    private void initView() {
        smartSwitchXuanzeView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        //标题
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        // Only the left button acts, finishing the activity; the middle and right callbacks are
        // empty.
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
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
