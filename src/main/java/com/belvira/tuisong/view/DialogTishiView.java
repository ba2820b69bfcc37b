/*
 * A prompt dialog body with a title, a content text, confirm and cancel buttons, and a check box.
 * Each constructor inflates the layout, finds the views and wires both buttons to onClick, which
 * forwards to the TishiClickListener set by the caller. Callers adjust the dialog with setTitle,
 * setcontext, setQuxiao_BT and showCheckBox, and read the box with getCheckBox.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.TishiClickListener;

/**
 * 提示对话框 布局视图
 */
public class DialogTishiView extends FrameLayout implements View.OnClickListener {
    private TextView tiaojia_neirong_TV, // 标题
            neirong_TV; // 内容
    private Button queding_BT; // 确定
    private Button quxiao_BT; // 取消
    private TishiClickListener tishiClickListener;
    private CheckBox checkBox;

    public DialogTishiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DialogTishiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogTishiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化数据
     */
    private void init(Context context) {
        // The layout must be inflated into this view before findViewById can return its children.
        inflate(context, R.layout.dlalog_tishi, this);
        tiaojia_neirong_TV = (TextView) findViewById(R.id.tiaojia_neirong_TV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        quxiao_BT = (Button) findViewById(R.id.quxiao_BT);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        click();
    }

    /**
     * 点击事件
     */
    private void click() {
        queding_BT.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);
    }

    public void setQuxiao_BT(boolean b) {
        if(b){
            quxiao_BT.setVisibility(VISIBLE);
        }else{
            quxiao_BT.setVisibility(GONE);
        }
    }
    public void setTitle( String title ){
        // An empty title keeps the title already in the layout.
        if(StringTool.getIsNull(title)){
            return;
        }
        tiaojia_neirong_TV.setText(title+"");
    }


    /**
     * 设置点击事件监听
     */
    public void setTishiClickListener(TishiClickListener listener){
        tishiClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set; confirm always passes null to quedingClick.
        int i = v.getId();
        if (i == R.id.queding_BT) {
            if(tishiClickListener != null){
                tishiClickListener.quedingClick(null);
            }
        } else if (i == R.id.quxiao_BT) {
            if(tishiClickListener != null){
                tishiClickListener.quxiaoClick();
            }
        }
    }

    public  void setcontext(String str){
        // The content view is made visible on every call, even when the text is empty.
        neirong_TV.setVisibility(View.VISIBLE);
        neirong_TV.setText(str);
    }

    public void showCheckBox(){
        // The box is shown already checked, so getCheckBox returns true unless the user unchecks
        // it.
        checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(true);
    }

    public boolean getCheckBox(){
        return checkBox.isChecked();
    }

}
