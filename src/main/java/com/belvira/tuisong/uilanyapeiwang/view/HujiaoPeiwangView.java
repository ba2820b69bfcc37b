/*
 * Self-inflating panel with a title and three buttons whose clicks are reported to one
 * ViewRefreshListener as ViewRefreshEntity codes: 0 for the call button, 1 for cancel and 2 for
 * confirm. The constructor inflates the layout, looks up the views and only then wires the clicks,
 * so every view field is set before a click can arrive. Callers attach the listener afterwards
 * through setViewRefreshListener.
 */
package com.belvira.tuisong.uilanyapeiwang.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.tuisong.uikongzhimoshi.entity.ViewRefreshEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ViewRefreshListener;

public class HujiaoPeiwangView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private Button hujiao1BT;
    private ViewRefreshListener viewRefreshListener;
    private TextView quxiao_BT,queding_BT,titleTV;

    public HujiaoPeiwangView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        // Attaches the inflated layout to this FrameLayout; this must happen before the
        // findViewById lookups in initView, or they would find nothing.
        this.inflate(context, R.layout.view_lanyahujiao,this);
        initView();
        initdata();
        click();
    }

    public void setViewRefreshListener(ViewRefreshListener viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    private void initView() {
        titleTV=findViewById(R.id.titleTV);
        hujiao1BT =  findViewById(R.id.hujiao1BT);
        quxiao_BT =   findViewById(R.id.quxiao_BT);
        queding_BT =  findViewById(R.id.queding_BT);
    }

    public void setTitleTV(String s){
        this.titleTV.setText(s);
    }

    private void click() {
        hujiao1BT.setOnClickListener(this);
        quxiao_BT.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // In each case, clicks that arrive while no listener is set are dropped.
        switch (view.getId()) {
            case R.id.hujiao1BT://呼叫
                if (null != viewRefreshListener) {
                    // A new entity is created per click, and the receiver can tell the buttons
                    // apart only by this code.
                    viewRefreshListener.ViewRefresh(new ViewRefreshEntity(0));
                }
                break;
            case R.id.quxiao_BT:
                if (null != viewRefreshListener) {
                    viewRefreshListener.ViewRefresh(new ViewRefreshEntity(1));
                }
                break;
            case R.id.queding_BT:
                if (null != viewRefreshListener) {
                    viewRefreshListener.ViewRefresh(new ViewRefreshEntity(2));
                }
                break;
        }
    }


    private void initdata() {

    }
}
