/*
 * Hosts one RGBZhuangtaiSetView for adding or editing a light mode and feeds it the ids and
 * channel type taken from the starting Intent. initent reads RGBLightModeId, MoshiId and type,
 * each defaulting to -1, and runs before initData so the view receives them. When the view reports
 * a save with a non-negative delay, the screen calls UP_version.UP_version_save, returns RESULT_OK
 * and closes, and the list screen answers by reloading.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.R;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSetView;
import com.belvira.ui.TitleBarUI;

public class RGBMoshiShzhiXiugaiActivity extends jichuActivity implements View.OnClickListener {
	private TitleBarUI titleBarUI;
	private LinearLayout zhuti_LL;
 
	private int RGBLightModeId;
	private int MoshiId;
	private int chaneltype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rgb_moshi_shzhi_xiugai);
		init();
	}
	
	private void init(){
		initTitle();
		initview();
		initent();
		initData();
		click();
	}
	
	private void initent(){
		Intent intent = getIntent();
		RGBLightModeId = intent.getIntExtra("RGBLightModeId", -1);
		MoshiId = intent.getIntExtra("MoshiId", -1);
		chaneltype = intent.getIntExtra("type", -1);
	}
	
	private void initTitle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		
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
	
	
	private void click(){
 	}
	
	@Override
	protected void initData() {
		
		// Clearing first lets initData rebuild the editor without stacking a second copy of it.
		zhuti_LL.removeAllViews();
 		RGBZhuangtaiSetView tiaozheng_view=new RGBZhuangtaiSetView(this);
 		tiaozheng_view.setMoshiId(RGBLightModeId,MoshiId,chaneltype);
		
 		tiaozheng_view.setBaocunListener(new BaocunListener() {
			@Override
			public void baocun(int delay) {
				// A negative delay leaves the screen open and sets no result, so the caller does
				// not reload.
				if (delay<0)return;
				UP_version.UP_version_save();
				setResult(RESULT_OK);
				finish();
			}

			 
		});
		
		zhuti_LL.addView(tiaozheng_view);
	}
	
	private void initview(){
		zhuti_LL = (LinearLayout) findViewById(R.id.zhuti_LL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
