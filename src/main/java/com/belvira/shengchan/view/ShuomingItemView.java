/*
 * Shows one instruction card. bind puts the step title in BushuTV and the description in
 * xianzhiTiaojian_TV, and AddFujianView appends extra views, such as sample rows or spacers, into
 * FujianLL. The widgets are looked up once in init after the layout is inflated into this view, so
 * both methods work as soon as the constructor returns.
 */
package com.belvira.shengchan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;

public class ShuomingItemView extends FrameLayout {
    private Context context;
    private TextView BushuTV;
    private TextView xianzhiTiaojian_TV;
    private LinearLayout FujianLL;

    public ShuomingItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShuomingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShuomingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_shuoming_view, this);
        initView();
    }

    private void initView() {
        BushuTV = findViewById(R.id.BushuTV);
        xianzhiTiaojian_TV = findViewById(R.id.xianzhiTiaojian_TV);
        FujianLL = findViewById(R.id.FujianLL);
    }

    /**
     * Calling this again replaces both texts and leaves the views already in FujianLL untouched.
     */
    public void bind(String bushuTV,String xianzhiTiaojian){
        BushuTV.setText(bushuTV);
        xianzhiTiaojian_TV.setText(xianzhiTiaojian);
    }

    /**
     * Views are appended in call order and never removed. addView throws if the view already has a
     * parent, so each view passed in must not be attached elsewhere.
     */
    public void AddFujianView(View view){
        FujianLL.addView(view);
    }
}
