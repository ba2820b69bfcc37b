/*
 * Backlight settings screen that stacks up to four setting views in XinzengLL: mode, merge/control
 * relation, text, and the status view, which is added only when BeiguangTypeUtil reports the newer
 * backlight type. Child views report through listeners, which refresh or save the second-to-last
 * activity in the application's activity list when that activity is a KaiguanJIchuActivity. An OK
 * result for INTBEIGUANGZHUANGTAIFLAG marks the configuration as changed and rebuilds the views.
 * After that, leaving by back key or title icon opens a dialog offering to push every backlight
 * channel through tuisong_tools, and the screen finishes when the push flow ends.
 */
package com.belvira.tuisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.view.BeiguangHebingKongzhiGuanxiView;
import com.belvira.tuisong.view.BeiguangWenziZiLiangqiView;
import com.belvira.tuisong.view.BeiguangmoshiShezhiView;
import com.belvira.tuisong.view.beiguang.BeiguangZhuangtaiSetView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class BeiguangSehzhiActivity extends jichuActivity implements
		View.OnClickListener {
	private TitleBarUI titleBarUI;
	/**
	 * onActivityResult matches this request code; an OK result with it sets isShangchuan and
	 * rebuilds the views.
	 */
	public static final int INTBEIGUANGZHUANGTAIFLAG = 1001;
	private LinearLayout  XinzengLL;
	private BeiguangHebingKongzhiGuanxiView zview;
	/**
	 * Once true, leaving goes through the push dialog instead of finishing directly. Nothing shown
	 * here sets it back to false.
	 */
	private boolean isShangchuan=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beiguang_shzhi);
		init();
	}

	private void init() {
		initTitle();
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
				if (isShangchuan) {
					tuisongPeizhi();
				}else {
					finish();
				}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false skips super, so back does not close the screen while the dialog
			// waits for a choice. In the other branch finish runs and super still handles the key.
			if (isShangchuan) {
				tuisongPeizhi();
				return false;
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Cancel closes the screen without pushing; confirm starts sendTuisong, which decides itself
	 * whether to finish.
	 */
	private void tuisongPeizhi() {
		final ShowDialog showDialog = new ShowDialog(BeiguangSehzhiActivity.this);
		String strshuomin = getString(R.string.UIBeiguangShuomin);
		tianjiachangyong_dialog_view mview=new tianjiachangyong_dialog_view(BeiguangSehzhiActivity.this,strshuomin,5);
		mview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				finish();
			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				sendTuisong();
			}
		});
		// Not cancelable, so the user has to pick one of the two buttons.
		showDialog.setCancelable(false);
		showDialog.setView(mview);
	}
	
	
	private void sendTuisong() {
		ChannelManager cmanager = new ChannelManager();
		// Only channels whose type SensorType.isBeiguang accepts are copied into huilu entries,
		// with the type stored as its decimal string.
		List<Channel> channels = cmanager.GetAllChannelsG();
		List<huilu> floorlist = new ArrayList<huilu>();
		for (Channel channel : channels) {
			if (SensorType.isBeiguang(channel.getChannelType())) { 
				huilu aloong = new huilu();
				aloong.setName(channel.getName());
				aloong.setDizhi(channel.getAddress());
				aloong.setLeixing(channel.getChannelType()+"");
				aloong.setId(channel.getChannelId());
				floorlist.add(aloong);
			}
		}
		// With no backlight channels there is nothing to push, so the screen just closes.
		if (floorlist.size()==0) {
			finish();
			return;
		}
		// With BluetoothType 0 and ConfigManager.GetisYuancheng false, a message is shown and the
		// method returns. The push is skipped and the screen stays open.
		if (Bluetoothtools.BluetoothType==0) {
			if (!ConfigManager.GetisYuancheng()) {//如果是蓝牙设备
				YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai),0);
				return;
			}
		}
		
		tuisong_tools tuisong_toolS = new tuisong_tools(this, floorlist);
		tuisong_toolS.setTuisongZongjieListener(new TuisongZongjieListener() {
			@Override
			public void TuisongZongjie(boolean tuisongisok) {
				// The screen finishes whether tuisongisok is true or false.
				DebugLog.E_Z("---推送流程结束---");
				finish();
			}
		});
		tuisong_toolS.tuisong();
	}

	@Override
	protected void initData() {
		// Clearing before adding lets a rebuild after an OK child result replace the views instead
		// of duplicating them; the adds below fix their top-to-bottom order.
		XinzengLL.setVisibility(View.VISIBLE);
		XinzengLL.removeAllViews();
		AddMoshiView();
		AddZhuanhuanView();
		AddBeiguangWenziView();
		AddBeiguangZhuangtaiView();
	}

	/**
	 * 添加背光状态设置界面
	 */
	private void AddBeiguangZhuangtaiView() {
		if (!BeiguangTypeUtil.IsNewBeiguangExistence(this)) {
			return;
		}
		BeiguangZhuangtaiSetView tview = new BeiguangZhuangtaiSetView(this);
		tview.setActivity(this);
		XinzengLL.addView(tview);
	}

	/**
	 * 添加背光文字设置界面
	 */
	private void AddBeiguangWenziView() {
		BeiguangWenziZiLiangqiView tview = new BeiguangWenziZiLiangqiView(this);
		tview.setTuisongListener(new tuisong_tools.TuisongListener() {
			
			@Override
			public void Success(Object object) {
				try {

					// Looks at the entry just before the last one in YtlAppliction's list. With
					// fewer than two entries, or another type there, nothing is refreshed.
					KaiguanJIchuActivity myAct = null;
					List<Activity> activities = YtlAppliction.getInstance()
							.getlist();
					if (activities.size() > 1) {
						if (activities.get(activities.size() - 2) instanceof KaiguanJIchuActivity) {
							myAct = (KaiguanJIchuActivity) activities
									.get(activities.size() - 2);
						}
					}
					if (myAct != null) {
						myAct.BaseRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		XinzengLL.addView(tview);
	}

	/***
	 * 添加转换 设置界面
	 */
	private void AddZhuanhuanView() {
		zview = new BeiguangHebingKongzhiGuanxiView(this);
		zview.setBaocunListener(new BaocunListener() {

			@Override
			public void baocun(int isSave) {
				try {
					// 更新背光的界面
					KaiguanJIchuActivity myAct = null;
					List<Activity> activities = YtlAppliction.getInstance()
							.getlist();
					if (activities.size() > 1) {
						if (activities.get(activities.size() - 2) instanceof KaiguanJIchuActivity) {
							myAct = (KaiguanJIchuActivity) activities
									.get(activities.size() - 2);
						}
					}
					// isSave 0 refreshes that screen and closes this one. Any other value asks it
					// to save and keeps this screen open.
					if (isSave == 0) {
						if (myAct != null) {
							myAct.BaseRefresh();
						}
						finish();
					} else {
						if (myAct != null) {
							myAct.Basesave();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		XinzengLL.addView(zview);
	}

	private void AddMoshiView() {
		// The mode view is built on a freshly constructed Channel, not one loaded through
		// ChannelManager.
		Channel channel = new Channel();
		BeiguangmoshiShezhiView mview = new BeiguangmoshiShezhiView(
				BeiguangSehzhiActivity.this, channel);
		mview.hindMoshi();
		mview.showShangDian();
		XinzengLL.addView(mview);
	}

	private void initent() {
	}

	private void initview() {
		XinzengLL = (LinearLayout) findViewById(R.id.XinzengLL);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTBEIGUANGZHUANGTAIFLAG
				&& resultCode == Activity.RESULT_OK) {
			isShangchuan=true;
			initData();
		}
	}

	private void click() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear is called on the merge view most recently created by initData.
		if (zview!=null) {
			zview.Clear();
		}
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

}
