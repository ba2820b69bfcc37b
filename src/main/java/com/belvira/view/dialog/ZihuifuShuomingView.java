/*
 * A dialog body that shows a title, body text and an image, and hands the image to
 * AnimUtil.Zhankai as soon as it is built. Its close button and two buttons have no listener until
 * setClick passes one shared listener for all three.
 */
package com.belvira.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.tools.AnimUtil;

public class ZihuifuShuomingView extends FrameLayout {
    private TextView titleTV;//标题
    private TextView contentTV;//内容文本
    private Button shanghcuanBT;
    private Button xiazaiBT;
    private ImageView guanbiTV;//关闭
    private ImageView shizhongIV;//示功能图
    private Context context;

    public ZihuifuShuomingView(@NonNull Context context) {
        super(context);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        initView();
        initData();
        initClik();
    }
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.zihuifu_shuoming_view,this);
        titleTV = findViewById(R.id.titleTV);
        contentTV = findViewById(R.id.contentTV);
        shanghcuanBT = findViewById(R.id.shanghcuanBT);
        xiazaiBT = findViewById(R.id.xiazaiBT);
        guanbiTV = findViewById(R.id.guanbiTV);
        shizhongIV = findViewById(R.id.shizhongIV);
    }
    private void initClik(){

    }
    private void initData(){
        AnimUtil.Zhankai( shizhongIV);
    }
    public void setTitleTV(String title){
        titleTV.setText(title);
    }
    /**
     * Sets the body text in contentTV; the view's Context is not changed.
     */
    public void setContext(String content){
        contentTV.setText(content);
    }
    /**
     * One listener serves the close button and both buttons, so the caller must tell them apart by
     * view id.
     */
    public void setClick(View.OnClickListener click){
        guanbiTV.setOnClickListener(click);
        shanghcuanBT.setOnClickListener(click);
        xiazaiBT.setOnClickListener(click);
    }
}
