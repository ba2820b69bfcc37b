/*
 * Shows a scrollable screen whose title bar text follows the scroll position. It reads the login
 * title near the top and shows the current vertical offset beyond 50. The back icon is hidden and
 * every title bar callback does nothing.
 */
package com.belvira.tuisong.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

public class XiugaichangjingActivity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBarUI;// 标题栏
	private LinearLayout changjingNameLL;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaichangjing2);
		init();
	}

	private void init() {
		initTitle();
		initview();
		initData();
		initclick();
	}

	private void initclick() {
		// OnScrollChangeListener exists only from API 23, so on older devices the title stays
		// fixed at its initial text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					DebugLog.E_Z(scrollY + "==onScrollChange==" + oldScrollY);
					// At 50 or less the title goes back to the login title; otherwise the offset
					// itself is shown, so scrollY 120 shows "120".
					if (scrollY <= 50) {
						titleBarUI.setZhongjianText(getResources().getString(R.string.title_log_in), false);
					} else {
						titleBarUI.setZhongjianText(scrollY + "", false);
					}

				}
			});
		}
	}

	private void initview() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.denglu_TB);
		// The false argument is passed the same way in the scroll handler, so both title updates
		// are made alike.
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_log_in), false);
		titleBarUI.setfanhuivisibility(false);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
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
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

}
