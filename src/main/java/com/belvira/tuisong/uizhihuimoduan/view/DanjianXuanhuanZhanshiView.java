/*
 * Inflates a fixed explanation layout into this frame from each of its constructors, then runs
 * view, data and click setup in that order; the setup steps and the click switch act on nothing,
 * so the view only shows what the layout declares.
 */
package com.belvira.tuisong.uizhihuimoduan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;

public class DanjianXuanhuanZhanshiView extends FrameLayout implements View.OnClickListener {

    private Context context;

    public DanjianXuanhuanZhanshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DanjianXuanhuanZhanshiView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanjianXuanhuanZhanshiView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        // Passing this as the root attaches the inflated children directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_danjianxunhuan_shuoming_view,this);
        initView();
        initData();
        initClick();
    }


    private void initClick(){}

    private void initData(){}

    private void initView(){}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
