/*
 * Edit screen for a single backlight status entry. It reads the int extra "zhuangtaiID" (0 when
 * absent) and loads the matching entity through BeiguangZhuangtaiManager. The entity is bound to
 * one BeiguangZhuangtaiSetItemView, which reports saves back through baocun. A save calls
 * UP_version.UP_version_save, sets RESULT_OK and closes; leaving by the title icon closes without
 * a result.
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
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.view.beiguang.BeiguangZhuangtaiSetItemView;
import com.belvira.ui.TitleBarUI;

public class BeiguangZhuangtaiActivity extends jichuActivity implements
		View.OnClickListener, BaocunListener {
	private TitleBarUI titleBarUI;
	private LinearLayout XinzengLL;
	private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
	private BeiguangZhuangtaiEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beiguang_shzhi);
		init();
	}

	private void init() {
		initTitle();
		// initview must run before initent, because initview creates the manager that initent uses
		// to load the entity.
		initview();
		initent();
		initData();
		click();
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.UI_scn_congkongzhiquyu_xiazai));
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

	
	private void initent() {
		Intent intent = getIntent();
		int zhuangtaiID = intent.getIntExtra("zhuangtaiID", 0);
		entity= beiguangZhuangtaiManager.GetEntity(zhuangtaiID);
	}
	
	
	@Override
	protected void initData() {
		XinzengLL.setVisibility(View.VISIBLE);
		XinzengLL.removeAllViews();
		BeiguangZhuangtaiSetItemView tview = new BeiguangZhuangtaiSetItemView(this);
		// Whatever GetEntity returned for the id, including for the default 0, is bound unchanged.
		tview.bindData(entity);
		tview.setBaocunListener(this);
		XinzengLL.addView(tview);
	}

	private void initview() {
		XinzengLL = (LinearLayout) findViewById(R.id.XinzengLL);
		beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
	}

	private void click() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	@Override
	public void baocun(int chanelID) {
		UP_version.UP_version_save();
		setResult(RESULT_OK);
		finish();
	}

}
