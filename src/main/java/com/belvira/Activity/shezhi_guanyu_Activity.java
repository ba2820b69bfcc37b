/*
 * About screen: it shows the app logo and version, a system-version line from ConfigManager, an
 * update check and a privacy link. onCreate binds the views, then initData picks the logo and
 * heading from the server flag and calls setAPPVerUI. setAPPVerUI formats the system version.
 * Clicks on the version row start an update check, and clicks on the privacy text open a web page.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.downLoadApk_Util;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

public class shezhi_guanyu_Activity extends jichuActivity implements
		OnClickListener {

	private TitleBarUI titleBarUI;
	private TextView banben_TV, gongsi_TV, wangzhan_TV, guanju_banben_TV,
			Banben_TV, xiangqing_guanyu_TV, Xitongbanben_TV, YinsiTV, yidaTV;
	private LinearLayout banben_LL, gongsi_LL, wangzhan_LL, Banben_LL;
	private ImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_guanyu);

		init();
		initData();
		initclick();
	}

	/**
	 * Only the version row, the system-version text and the privacy text get click handling. The
	 * system-version text does nothing when clicked.
	 */
	private void initclick() {
		Banben_LL.setOnClickListener(this);
		Xitongbanben_TV.setOnClickListener(this);
		YinsiTV.setOnClickListener(this);
	}

	private void init() {
		initTitle();
		banben_LL = (LinearLayout) findViewById(R.id.banben_LL);
		gongsi_LL = (LinearLayout) findViewById(R.id.gongsi_LL);
		wangzhan_LL = (LinearLayout) findViewById(R.id.wangzhan_LL);

		banben_TV = (TextView) findViewById(R.id.banben_TV);
		gongsi_TV = (TextView) findViewById(R.id.gongsi_TV);
		wangzhan_TV = (TextView) findViewById(R.id.wangzhan_TV);

		guanju_banben_TV = (TextView) findViewById(R.id.guanju_banben_TV);
		xiangqing_guanyu_TV = (TextView) findViewById(R.id.xiangqing_guanyu_TV);
		Banben_LL = (LinearLayout) findViewById(R.id.Banben_LL);
		yidaTV = (TextView) findViewById(R.id.yidaTV);
		Xitongbanben_TV = (TextView) findViewById(R.id.Xitongbanben_TV);
		YinsiTV = (TextView) findViewById(R.id.YinsiTV);
		icon = (ImageView) findViewById(R.id.icon);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_guanyu_TB);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.title_as_regards_ZN));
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

	@Override
	protected void initData() {
		PhoneTools phonetool = PhoneTools.getInstance(this);
		// 根据服务器标志显示相应的图标和版本信息

		if (ConfigManager.GetFuwuqiFlag() != 0) {
			icon.setImageResource(R.drawable.logo2);

			guanju_banben_TV.setText(getResources().getString(
					R.string.app_name)
					+ "-集控版\n"
					+ getResources().getString(
							R.string.act_about_ekontrol_version_title)
					+ " "
					+ phonetool.getAppVersionCode());

		} else {
			icon.setImageResource(R.drawable.logo0923);

			guanju_banben_TV.setText(getResources().getString(
					R.string.act_about_ekontrol_version_title)
					+ " " + phonetool.getAppVersionCode());
		}

		// The privacy link is made visible on every load.
		YinsiTV.setVisibility(View.VISIBLE);

		setAPPVerUI();

	}

	/**
	 * Maps the stored version to a display number. 0 shows "1", 1 shows "3", 2 shows "4", and any
	 * other value is shown as is. For example, a stored "2" sets YT.EnYunxingBanben to 2, and the
	 * text becomes the label plus "：4.0 " followed by an edition name.
	 */
	private void setAPPVerUI() {

		// 设置系统版本
		try {
			String ver = ConfigManager.GetAPPVersion();

			// A non-integer value makes parseInt throw. The catch then skips the text, so the view
			// keeps its layout state.
			if (!StringTool.getIsNull(ver)) {
				// Also writes the parsed value into the shared YT.EnYunxingBanben, which keeps its
				// last value when no version is stored.
				YT.EnYunxingBanben = Integer.parseInt(ver);
			}
			if (YT.EnYunxingBanben == 0) {
				ver = "1";
			} else if (YT.EnYunxingBanben == 1) {
				ver = "3";
			} else if (YT.EnYunxingBanben == 2) {
				ver = "4";
			} else {
				ver = "" + YT.EnYunxingBanben;
			}

			String fuVersion = ConfigManager.GetAPPFuVersion();
			String fu = "";
			// An edition name is added only for "4". An empty secondary version gives the
			// full-edition label, and a non-empty one gives the simplified label.
			if ("4".equalsIgnoreCase(ver)) {

				if (StringTool.getIsNull(fuVersion)) {
					fu = getResources().getString(R.string.UIWanZhengban);
				} else {
					fu = getResources().getString(R.string.UIJianhuaban);
				}
			}
			String tiaoshi = "";
			// Adds a debug marker when YT.getTiaoshiProjectId reports a debug project.
			if (YT.getTiaoshiProjectId(this)) {
				tiaoshi = "（调试版本）";
			}
			Xitongbanben_TV.setText(getResources().getString(
					R.string.UIxitongBanben)
					+ "：" + ver + ".0 " + fu + tiaoshi);

			Xitongbanben_TV.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Xitongbanben_TV:
			break;
		case R.id.Banben_LL:
			// Runs an update check with type 1, with its messages to the user turned on.
			downLoadApk_Util du = new downLoadApk_Util(this);
			du.setType(1);
			du.setIsshowtishi(true);
			du.JianChaBanBen();
			break;
		case R.id.YinsiTV:
			// Sends an ACTION_VIEW intent with the privacy page address, so the system picks an
			// app such as a browser to open it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://www.vendor.example/ys.html");
			intent.setData(content_url);
			startActivity(intent);
			break;
		}

	}

	private void showtishi() {
		// 设置系统版本
		String ver = ConfigManager.GetAPPVersion();

		if (!StringTool.getIsNull(ver)) {
			YT.EnYunxingBanben = Integer.parseInt(ver);
		}
		if (YT.EnYunxingBanben == 0) {
			ver = "2";

			ConfigManager.UpdataAPPFuVersion("a");
		} else if (YT.EnYunxingBanben == 1) {
			ver = "2";

		} else if (YT.EnYunxingBanben == 2) {

			String fuVersion = ConfigManager.GetAPPFuVersion();
			if (!StringTool.getIsNull(fuVersion)) {
				ConfigManager.UpdataAPPFuVersion("");
			} else {
				ver = "0";
			}
		}
		DebugLog.E_Z("appver==" + ver);
		ConfigManager.UpdataAPPVersion(ver);

		if ("1".equalsIgnoreCase(ConfigManager.GetAPPVersion())) {
			SharedPreferencesTool.putBoolean(this, "ZUIHUIFUTUISONGFALG", true);

			ConfigManager.SetZhihuiModuan(false);
		} else {
			SharedPreferencesTool.putBoolean(this, "ZUIHUIFUTUISONGFALG", false);
		}
		setAPPVerUI();

	}
}
