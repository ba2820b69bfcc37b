/*
 * Shows a settings list for one feature whose on/off state is kept in ConfigManager's ZhihuiModuan
 * flag, and opens the sub-screens that belong to that feature. toSetAdapter rebuilds the rows from
 * string resources each time the flag or the stored data changes. Both list-item taps and adapter
 * callbacks go to toClick. toClick either toggles the first row through confirmation dialogs or
 * opens a sub-screen, but only while the flag is on. After creation, a two-stage guide runs once:
 * the first stage switches the flag on, and the second stage ends by opening a detail screen.
 */
package com.belvira.tuisong.uizhihuimoduan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.guidview.OnViewInflateListener;
import com.belvira.R;
import com.belvira.adapter.shouye_shezhi_adapter;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.YindaoInit;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uiduotongdao.ShoujiXuniChuanganqiListActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiXiangQingActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.layout.SmartRefreshLayout;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;

public class SuixinkongShezhiActivity extends jichuActivity implements View.OnClickListener,
		shouye_shezhi_adapter.adapterClickListener, AdapterView.OnItemClickListener {
	/**
	 * The same list instance is refilled in place by toSetAdapter and handed to the adapter, so
	 * notifyDataSetChanged can show new rows without a new adapter.
	 */
	private ArrayList<shezhi_entity> list;
	private shouye_shezhi_adapter adapter;
	private ListView shezhi_saomiao_lv;
	private TitleBarUI titleBarUI;
	private SmartRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuisong_gaoji_activity);
		initTitleBar();
		// init fills the list before initData schedules the guide, because the guide reads the
		// ListView's child rows.
		init();
		initData();
		initClick();
	}

	private void initClick() {

		shezhi_saomiao_lv.setOnItemClickListener(this);

	}

	private void init() {
		shezhi_saomiao_lv = (ListView) findViewById(R.id.shezhi_saomiao_lv);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(false);

		toSetAdapter();
	}

	@Override
	public void initData() {
		// The 100 ms delay gives the ListView time to lay out its rows, since yindao reads
		// getChildAt, which has no rows before layout.
		shezhi_saomiao_lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				yindao();
			}
		}, 100);
	}

	private void toSetAdapter() {

		if (list == null)
			list = new ArrayList<shezhi_entity>();
		else
			list.clear();
		// The order of this array sets the order of the rows.
		String[] str = new String[] { getResources().getString(R.string.UISuixinkong),
				getResources().getString(R.string.UI_tiaojainShezhi),
				getResources().getString(R.string.UIZhuangtaiShezhi), getResources().getString(R.string.UIzhinengMoshi),
				getResources().getString(R.string.UIShoujiXuniChuanganqiShezhi) };
		for (int i = 0; i < str.length; i++) {
			// The switch row is never added when the app version string is "6". Otherwise it
			// appears when the flag is off, or when the flag is on and isGuanbi finds no stored
			// data. For example, with the flag on and a condition max id of 5, the row is left
			// out. Its open state starts as the flag's value.
			if (getResources().getString(R.string.UISuixinkong).equalsIgnoreCase(str[i])) {
				if(!"6".equalsIgnoreCase(ConfigManager.GetAPPVersion())){
					if (!ConfigManager.GetisZhihuiModuan() || isGuanbi())
						list.add(new shezhi_entity(str[i], 1, ConfigManager.GetisZhihuiModuan()));
				}

			} else if (ConfigManager.GetisZhihuiModuan()) {
				if (getResources().getString(R.string.UI_tiaojainShezhi).equalsIgnoreCase(str[i]))
					list.add(new shezhi_entity(str[i], true));
				else
					list.add(new shezhi_entity(str[i]));
			}

		}
		// The adapter is created and attached once; later calls only refresh it.
		if (adapter == null) {
			adapter = new shouye_shezhi_adapter(this, list);
			adapter.setAdapterClickListener(this);
			shezhi_saomiao_lv.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.plan_setting));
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

	/**
	 * Both helpers are created lazily on the first isGuanbi call and then reused.
	 */
	private TiaojianManager tiaojianManager;
	private QuyuZhuangtaiService quyuZhuangtaiService;

	/**
	 * @Description: 是否关闭随心控
	 */
	private boolean isGuanbi() {
		if (tiaojianManager == null)
			tiaojianManager = new TiaojianManager();
		if (quyuZhuangtaiService == null)
			quyuZhuangtaiService = new QuyuZhuangtaiService();
		// Returns true only when both stores report a max id of 0, meaning no conditions and no
		// states are saved.
		if (tiaojianManager.GetMaxId() == 0 && quyuZhuangtaiService.GetMaxId() == 0)
			return true;
		else
			return false;
	}

	/**
	 * entity.open has already been flipped by toClick. With flag 0 and open now false, the off
	 * state is saved at once without a dialog. With flag 0 and open true, a dialog offers the
	 * change. Flag 1 is used when switching off is refused.
	 */
	private void showTishiModuan(final shezhi_entity entity, final int flag) {
		final ShowDialog showDialog = new ShowDialog(this);
		String warning = getString(R.string.StrZhihuiModuankaiqi);
		if (!entity.open) {
			warning = getString(R.string.StrZhihuiModuanguanbi);
			if (flag == 0) {
				ConfigManager.SetZhihuiModuan(entity.open);
				toSetAdapter();
				return;
			}
		}
		if (flag == 1) {
			warning = getString(R.string.StrGuanbiSuixinkong);
		}
		// Flag 1 uses dialog type 6 and all other cases use type 5. Flag 1 also hides the cancel
		// button.
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(this, warning, flag == 1 ? 6 : 5);
		if (flag == 1)
			dialog_view.setgone_quxiao();
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null)
					showDialog.dismiss();
				// Cancelling undoes the flip made in toClick, so the row shows its earlier state
				// again.
				if (entity.open)
					entity.open = false;
				else
					entity.open = true;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void queding() {
				if (showDialog != null)
					showDialog.dismiss();
				if (flag == 1) {
					// For flag 1, confirming flips open back to true; nothing is saved and the
					// feature stays on.
					entity.open = !entity.open;
					adapter.notifyDataSetChanged();
				} else {
					// Saving the flag and rebuilding the list makes the other four rows appear or
					// disappear.
					ConfigManager.SetZhihuiModuan(entity.open);
					toSetAdapter();
				}

			}
		});
		// Not cancelable, so only the two buttons close the dialog, and each path settles
		// entity.open.
		showDialog.setCancelable(false);
		showDialog.setView(dialog_view);
	}

	private void toClick(int position) {
		// Rows are matched by their name text, not by position, because the set of rows changes
		// with the flag.
		shezhi_entity entity = list.get(position);
		String name = entity.name;
		if (getResources().getString(R.string.UISuixinkong).equals(name)) {
			// The row is flipped before any dialog, so its switch already shows the requested
			// state.
			entity.open = !entity.open;
			adapter.notifyDataSetChanged();
			// Switching on, or switching off when no data is stored, goes through flag 0.
			// Switching off while conditions or states exist goes to flag 1.
			if (entity.open || isGuanbi()) {
				showTishiModuan(entity, 0);
				return;
			}
			showTishiModuan(entity, 1);
		} else if (getResources().getString(R.string.UI_tiaojainShezhi).equals(name)) {
			if (!TishiSuixinKong())
				return;
			Intent intent = new Intent(SuixinkongShezhiActivity.this, TiaojianShezhiActivity.class);

			// Request codes 2 and 1 are the only ones that onActivityResult answers with a list
			// rebuild.
			startActivityForResult(intent, 2);
		} else if (getString(R.string.UIZhuangtaiShezhi).equals(name)) {
			if (!TishiSuixinKong())
				return;
			Intent intent = new Intent(SuixinkongShezhiActivity.this, KongzhiQuyuZhuangtaiActivity.class);
			startActivityForResult(intent, 1);
		} else if (getString(R.string.UIzhinengMoshi).equals(name)) {
			if (!TishiSuixinKong())
				return;
			Intent intent = new Intent(this, KongzhiDuliMoshiActivity.class);
			intent.putExtra("SuixinKongFlag", 1);
			startActivity(intent);
		} else if (getString(R.string.UIShoujiXuniChuanganqiShezhi).equals(name)) {
			if (!TishiSuixinKong())
				return;
			Intent intent = new Intent(this, ShoujiXuniChuanganqiListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the condition or state screens rebuilds the rows, because isGuanbi's
		// result may have changed.
		if (requestCode == 1 || requestCode == 2)
			toSetAdapter();
	}

	/**
	 * Returns the current flag and shows a toast when it is off, so the callers above stop.
	 */
	private boolean TishiSuixinKong() {
		boolean flag = ConfigManager.GetisZhihuiModuan();
		if (!flag)
			Mytoast.show(this, "随心控功能尚未开启!");
		return flag;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void adapterClick(int position) {
		toClick(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toClick(position);
	}

	private void yindao() {

		// The guide is skipped once it has been marked as seen.
		if(YindaoInit.getYindaoflag(this,YindaoInit.YindaoType.SUIXINKONG_TYPE))
			return;

		// With the flag already on, the first stage is skipped.
		if (ConfigManager.GetisZhihuiModuan()) {
			yindao2();
			return;
		}

		View view = shezhi_saomiao_lv.getChildAt(0);
		final String[] str = getResources().getStringArray(R.array.suixinkong_strings);
		final GuideCaseQueue guideCaseQueue = new GuideCaseQueue();
		guideCaseQueue.add(
				new GuideCaseView.Builder(this).title(str[0]).titleSize(18, 2).focusOn(view).focusShape(FocusShape.ROUNDED_RECTANGLE)
						.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in)).fitWindowsAuto()
						.customView(R.layout.tiaoguoyindao, new OnViewInflateListener() {
							@Override
							public void onViewInflated(View view1) {
								TextView mGcvTitle = (TextView) view1.findViewById(R.id.gcv_title);
								mGcvTitle.setText(str[0]);
								mGcvTitle.setTextSize(18);
								mGcvTitle.setTextColor(getResources().getColor(R.color.baise));
								TextView mOpen = (TextView) view1.findViewById(R.id.textview_3);
								mOpen.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The skip button marks the guide as seen before
										// cancelling. If onComplete is then called, its check
										// returns early and the flag is not switched on.
										YindaoInit.setYindaoflag(SuixinkongShezhiActivity.this,YindaoInit.YindaoType.SUIXINKONG_TYPE,true);
										guideCaseQueue.cancel(true);
									}
								});
							}
						}).build()).setCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete() {
				if(YindaoInit.getYindaoflag(SuixinkongShezhiActivity.this,YindaoInit.YindaoType.SUIXINKONG_TYPE))
					return;
				YindaoInit.setYindaoflag(SuixinkongShezhiActivity.this,YindaoInit.YindaoType.SUIXINKONG_TYPE,true);
				// Finishing the first stage turns the feature on and rebuilds the rows. It then
				// waits 100 ms so the new rows are laid out before yindao2 focuses them.
				ConfigManager.SetZhihuiModuan(true);
				toSetAdapter();
				shezhi_saomiao_lv.postDelayed(new Runnable() {
					@Override
					public void run() {
						yindao2();
					}
				}, 100);
			}
		}).show();
	}

	private void yindao2() {
		final String[] str = getResources().getStringArray(R.array.suixinkong_strings);
		final GuideCaseQueue guideCaseQueue1 = new GuideCaseQueue();
		// Stage two highlights the first two visible rows using the second and third guide
		// strings.
		GuideCaseView mGuideCase1 = new GuideCaseView.Builder(activity).title(str[1]).titleSize(18, 2).focusOn(shezhi_saomiao_lv.getChildAt(0))
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in)).fitWindowsAuto().build();
		GuideCaseView mGuideCase2 = new GuideCaseView.Builder(activity).title(str[2]).titleSize(18, 2).focusOn(shezhi_saomiao_lv.getChildAt(1))
				.focusShape(FocusShape.ROUNDED_RECTANGLE)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in)).fitWindowsAuto().build();
		guideCaseQueue1.add(mGuideCase1).add(mGuideCase2).setCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete() {
				// When the queue completes, the guide is marked as seen and the state detail
				// screen opens with Yindao set to true.
				YindaoInit.setYindaoflag(SuixinkongShezhiActivity.this,YindaoInit.YindaoType.SUIXINKONG_TYPE, true);
				Intent intent = new Intent(SuixinkongShezhiActivity.this, KongzhiQuyuZhuangtaiXiangQingActivity.class);
				intent.putExtra("Yindao", true);
				startActivity(intent);
			}
		}).show();
	}


	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// The title bar background is reapplied each time the base class refreshes the title.
		titleBarUI.setBeijing();
	}

}
