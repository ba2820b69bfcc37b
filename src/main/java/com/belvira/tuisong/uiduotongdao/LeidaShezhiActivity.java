/*
 * Shows one LeidaShezhiView inside the nierongFL container and hands it the device address taken
 * from the launching intent. onCreate runs init, which sets up the title bar, looks up the
 * container and reads the address, before initData, so the address is already known when the view
 * is built. The title bar's left button closes the activity.
 */
package com.belvira.tuisong.uiduotongdao;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uiduotongdao.view.LeidaShezhiView;
import com.belvira.ui.TitleBarUI;

public class LeidaShezhiActivity extends jichuActivity implements View.OnClickListener{

	private TitleBarUI titleBarUI;
	private FrameLayout nierongFL;
	private String deviceAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leida_shezhi);
		init();
		initData();
		click();
	}
	
	private void init() {
		initTitle();
		nierongFL = (FrameLayout) findViewById(R.id.nierongFL);
		initent();
	}
	
	private void initent() {
		deviceAddress  =  getIntent().getStringExtra("deviceAddress");
	}

	@Override
	public void initData() {
		// Clearing the container first means a second call to initData replaces the view instead
		// of stacking a new one on top of it.
		nierongFL.removeAllViews();
		LeidaShezhiView leidaShezhiView = new LeidaShezhiView(this);
		// deviceAddress is null if the intent carried no "deviceAddress" extra, and it is passed
		// to the view as it is.
		leidaShezhiView.setAddr(deviceAddress);
		nierongFL.addView(leidaShezhiView);
	}
	
	private void click() {
	}
	
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				finish();
			}
			@Override
			public void youbian() {
			}
			@Override
			public void zhongjian() {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
