/*
 * Inflates layout_xuanze_lianjie into this FrameLayout as a choice between two cards and a cancel
 * icon, and reports taps to an optional MySwitchListener. The yuanchengCV card is hidden when
 * ConfigManager.GetPowerflag() returns "0". Taps on yuanchengCV call queding(1), taps on bendiCV
 * call queding(0), and the quxiaoIV icon calls quxiao(). With no listener set, taps do nothing.
 */
package com.belvira.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.listener.MySwitchListener;

/**
 * 选择连接View
 */
public class XuanzeLianjieView extends FrameLayout implements View.OnClickListener {
    private MySwitchListener mySwitchListener;
    private CardView yuanchengCV;
    private CardView bendiCV;
    private Context context;

    public XuanzeLianjieView(Context context) {
        this(context, null);
    }

    public XuanzeLianjieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuanzeLianjieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so init runs once per instance whichever
        // constructor is used.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.layout_xuanze_lianjie, this);
        // initView must run first because initData and initClick dereference the card fields it
        // looks up.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        yuanchengCV = findViewById(R.id.yuanchengCV);
        bendiCV = findViewById(R.id.bendiCV);
    }

    private void initData() {
        // Calling equals on the literal keeps a null flag from throwing. Null or any value other
        // than "0" leaves the card visible.
        if ("0".equals(ConfigManager.GetPowerflag())) {
            yuanchengCV.setVisibility(View.GONE);
        }
    }

    private void initClick() {
        yuanchengCV.setOnClickListener(this);
        bendiCV.setOnClickListener(this);
        findViewById(R.id.quxiaoIV).setOnClickListener(this);
    }

    /**
     * Each call replaces the previous listener, and passing null makes taps silent again.
     */
    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuanchengCV:
                //远程
                if (mySwitchListener != null) {
                    mySwitchListener.queding(1);
                }
                break;
            case R.id.bendiCV:
                //本地
                if (mySwitchListener != null) {
                    mySwitchListener.queding(0);
                }
                break;
            case R.id.quxiaoIV:
                //取消
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
        }
    }
}
