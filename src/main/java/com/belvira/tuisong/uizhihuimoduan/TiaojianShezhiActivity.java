/*
 * Shows the stored condition (tiaojian) records as a reorderable list with delete, and opens
 * XiugaiTiaojianActivity to edit one or add one. initData loads every record from TiaojianManager,
 * drops those whose param data matches an entry in TiaojianUtil.addData, and gives the resulting
 * field list to both adapters. Drag, delete and click callbacks all index into that same list. The
 * static flag Appstore.isgengxin_tiaojian is set when the editor returns RESULT_OK, and leaving
 * while it is set offers to push the channel list through tuisong_tools. onDestroy writes the
 * final row positions back as 1-based orders.
 */
package com.belvira.tuisong.uizhihuimoduan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uizhihuimoduan.adapter.TiaojianAdapter;
import com.belvira.tuisong.uizhihuimoduan.adapter.TiaojianRAdapter;
import com.belvira.tuisong.uizhihuimoduan.listener.onRightItemClickListener;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.XListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds both a SwipeListView and a RecyclerView, but init hides the SwipeListView, so the
 * RecyclerView with TiaojianRAdapter is the list the user sees.
 */
public class TiaojianShezhiActivity extends jichuActivity implements View.OnClickListener, TitleBarListener, onRightItemClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private SwipeListView listView;
	/**
	 * The one list behind both adapters, read by position in every row callback; initData replaces
	 * it with a fresh query result each time it runs.
	 */
	private List<TiaojianEntity> list;
	private LinearLayout zanwushujuLL;
	private TitleBarUI titleBarUI;
	private TiaojianManager tiaojianManager;
	private TiaojianItemManager tiaojianItemManager;
	private SceneChannelItemManager sceneChannelItemManager;
	private ControlMatchSensorItemManager controlMatchSensorItemManager;
	private AreaSensorItemManager areaSensorItemManager;
	private TiaojianAdapter adapter;
	private TiaojianRAdapter radapter;
	private RecyclerView recyclerView;
	/**
	 * Set when a drag starts, so that the return to idle can tell a finished drag apart from other
	 * idle transitions.
	 */
	private boolean ismove = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changjingshezhi);

		initTitleBar();
		// init must run before initData, because initData uses the views and managers that init
		// creates.
		init();
		initData();
		initClick();

	}

	private void initClick() {
		findViewById(R.id.qianqutianjiaBT).setOnClickListener(this);
	}

	private void init() {
		listView = (SwipeListView) findViewById(R.id.changjingshezhi_lv);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setVisibility(View.GONE);
		recyclerView = (RecyclerView) findViewById(R.id.Recv_list);
		recyclerView.setVisibility(View.VISIBLE);
		
		zanwushujuLL = (LinearLayout) findViewById(R.id.zanwushujuLL);
		tiaojianManager = new TiaojianManager();
		tiaojianItemManager = new TiaojianItemManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		areaSensorItemManager = new AreaSensorItemManager();
	}

	@Override
	public void initData() {

		list = tiaojianManager.GetAllData();
		// Removing while iterating forward needs i-- so the element that slides into the freed
		// slot is still checked: with [A,B,C] and B matching at i=1, C moves to index 1, i drops
		// to 0, and the loop increment brings it back to 1.
		for (int i = 0; i < list.size(); i++) {
			TiaojianEntity tiaojianEntity = list.get(i);
			boolean ishave = false;
			for (int j = 0; j < TiaojianUtil.addData.length; j++) {
				String m = TiaojianUtil.addData[j];
				// The match ignores case, so param data that differs from an addData entry only in
				// letter case is also hidden.
				if (m.equalsIgnoreCase(tiaojianEntity.getParamData())) {
					ishave = true;
					break;
				}
			}
			if (ishave) {
				list.remove(tiaojianEntity);
				i--;
			}
		}

		// Each adapter is created once, so its listeners are registered only once; later calls,
		// such as after an edit returns, only hand it the new list.
		if (adapter == null) {
			adapter = new TiaojianAdapter(TiaojianShezhiActivity.this, list);
			adapter.setOnRightItemClickListener(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			adapter.updata(list);
		}


		if (radapter == null) {
			radapter = new TiaojianRAdapter(TiaojianShezhiActivity.this, list);
			radapter.setOnRightItemClickListener(this);
			radapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener() {
				@Override
				public void OnClickListener(View parentV, View v, Integer position, Object values) {
					TiaojianEntity tiaojianEntity = list.get(position);
					Intent intent = new Intent(TiaojianShezhiActivity.this, XiugaiTiaojianActivity.class);
					intent.putExtra("TiaojianId", tiaojianEntity.getTiaojianId());
					startActivityForResult(intent, 10001);
				}
			});
			radapter.setOnInViewClickListener(R.id.item_right_changjingchanchu, new BaseListAdapter.onInternalClickListener() {
				@Override
				public void OnClickListener(View parentV, View v, Integer position, Object values) {
					showRemove(position);

				}
			});

			recyclerView.setAdapter(radapter);
			// A GridLayoutManager with a span count of 1 lays the rows out as a single column.
			RecyclerView.LayoutManager layoutManager = new GridLayoutManager(TiaojianShezhiActivity.this, 1);
			recyclerView.setLayoutManager(layoutManager);
			setRecyclerView();
		} else {
			radapter.setList(list);
		}
		shuaxinList();
	}
	
	private void shuaxinList(){
		if (list.size() > 0) {
			zanwushujuLL.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			zanwushujuLL.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}
	private void setRecyclerView(){
		// Only up and down drags are enabled, and the swipe flags are 0, so ItemTouchHelper starts
		// no swipe gestures from this callback.
		ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
				int oldPosition = viewHolder.getLayoutPosition();
				int newPosition = target.getLayoutPosition();
				// Moves one element by removing it and reinserting it at the target index: with
				// [A,B,C,D], old 0 and new 2 give [B,C,A,D]. The new order is saved only in
				// onDestroy.
				TiaojianEntity tiaojianEntity = list.get(oldPosition);
				list.remove(tiaojianEntity);
				list.add(newPosition, tiaojianEntity);
				radapter.notifyItemMoved(oldPosition, newPosition);
				return true;
			}

			@Override
			public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				switch (actionState) {
					case ItemTouchHelper.ACTION_STATE_DRAG:
						ismove = true;
						break;
					case ItemTouchHelper.ACTION_STATE_IDLE:
						if (ismove) {
							ismove = false;
							// After a drag ends, all rows are rebound 200 ms later, once the move
							// has settled, so each bound row matches its place in the reordered
							// list.
							listView.postDelayed(new Runnable() {
								@Override
								public void run() {
									radapter.notifyDataSetChanged();
								}
							}, 200);
						}
						break;
				}
				DebugLog.E_Z("onSelectedChanged" + actionState);
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
				showRemove(viewHolder.getLayoutPosition());
			}
		};
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	@Override
	protected void onDestroy() {
		// Each row's order is its index plus one, so the third row gets 3; this runs before
		// super.onDestroy, and shuaxin then clears the update flag.
		for (int i = 0; i < list.size(); i++) {
			TiaojianEntity tiaojianEntity = list.get(i);
			tiaojianEntity.setOrders(i + 1);
			tiaojianManager.UpdateOrders(tiaojianEntity);
		}
		shuaxin();
		super.onDestroy();
	}

	private void initTitleBar() {
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.plan_setting));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.tianjia);
		titleBarUI.setListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10001:
				switch (resultCode) {
					case RESULT_OK:
						// Marks that conditions changed, so leaving by back or by the left title
						// button will offer a push; a result code of 3 closes this screen too.
						Appstore.isgengxin_tiaojian = true;
						initData();
						adapter.notifyDataSetChanged();
						break;
					case 3:
						finish();
						break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * position is captured when the dialog is built and is used again when the user confirms.
	 */
	private void showRemove(final int position) {
		ShowDialog showDialog = new ShowDialog(TiaojianShezhiActivity.this);
		String title = getResources().getString(R.string.Strquedingshanchuan);
		tianjiachangyong_dialog_view addview = new tianjiachangyong_dialog_view(TiaojianShezhiActivity.this, title, 6);
		addview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				// On cancel, the row at position is redrawn so it shows in its normal state again.
				radapter.notifyItemChanged(position);
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				// The record is taken from the in-memory list first, then deleted from storage,
				// and shuaxinList shows the empty panel if this was the last row.
				TiaojianEntity tiaojian = list.get(position);
				list.remove(tiaojian);
				radapter.notifyItemRemoved(position);
				// The rows after the removed one are rebound with shifted positions: with 5 rows
				// and position 1 removed, the range (1, 3) covers the new indexes 1 to 3.
				radapter.notifyItemRangeChanged(position, list.size() - position);
				TiaojianUtil.DeleteTiaojian(tiaojian);
				shuaxinList();
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(addview);
	}

	/**
	 * Choosing the Bupush button closes the screen without pushing; choosing push runs tuisong,
	 * which closes the screen only when the push flow reports back.
	 */
	private void showTishiTuisong() {
		final ShowView showView = new ShowView(TiaojianShezhiActivity.this);
		String title = getResources().getString(R.string.push_huilu_tishi);
		tianjiachangyong_dialog_view addview = new tianjiachangyong_dialog_view(TiaojianShezhiActivity.this, title, 5);
		String quding = this.getResources().getString(R.string.push);
		String quxiao = this.getResources().getString(R.string.Bupush);
		addview.setanniu(quding, quxiao);
		addview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showView.dlg.isShowing()) {
					showView.dlg.dismiss();
				}
				finish();
			}

			@Override
			public void queding() {
				if (showView.dlg.isShowing()) {
					showView.dlg.dismiss();
				}
				tuisong();
			}
		});
		showView.showDialog(addview);
	}

	private void tuisong() {
		ChannelManager channelManager = new ChannelManager();
		// The local list shadows the field list; it gets one huilu for each channel except
		// music-player channels and those isYinxiangXuni accepts, and it stores the type as a
		// decimal string.
		List<Channel> tiaojianlist = channelManager.GetAllChannelsG();
		List<huilu> list = new ArrayList<>();
		for (int i = 0; i < tiaojianlist.size(); i++) {
			Channel channel = tiaojianlist.get(i);
			if (ChannelType.TONGDAO_YINYUEBOFANGQI == channel.getChannelType() || ChannelType.isYinxiangXuni(channel.getChannelType())) {
				continue;
			}
			huilu r1 = new huilu();
			r1.setName(channel.getName());
			r1.setDizhi(channel.getAddress());
			r1.setLeixing(channel.getChannelType() + "");
			r1.setId(channel.getChannelId());
			list.add(r1);
		}
		// If no channel qualifies, nothing is pushed and the screen stays open with the update
		// flag still set.
		if (list.size() == 0) {
			return;
		}
		// With BluetoothType 0 and remote mode off, a disconnected message is shown and the push
		// is skipped.
		if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
			YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
			return;
		}
		// The flag is cleared before the push starts, so it will not prompt again.
		shuaxin();
		tuisong_tools tuisong_tools = new tuisong_tools(TiaojianShezhiActivity.this, list);
		tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
			@Override
			public void TuisongZongjie(boolean istuisongCG) {
				DebugLog.E_Z("---推送流程结束---");
				finish();
			}
		});
		tuisong_tools.tuisong();
	}

	private void shuaxin() {
		//刷新
		try {
			// Only resets the flag; the try/catch keeps any failure here from propagating into
			// onDestroy or tuisong.
			if (Appstore.isgengxin_tiaojian) {
				Appstore.isgengxin_tiaojian = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When changes are pending, the method shows the push prompt and returns without calling
		// super, so the key goes no further into the default back handling; otherwise it finishes
		// and then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Appstore.isgengxin_tiaojian) {
				showTishiTuisong();
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void zuobian() {
		// The left title button follows the same rule as the back key.
		if (Appstore.isgengxin_tiaojian) {
			showTishiTuisong();
		} else {
			finish();
		}
	}

	@Override
	public void zhongjian() {

	}

	@Override
	public void youbian() {
		// Opens the editor with no TiaojianId extra, unlike row taps, which pass the row's id;
		// both come back under request code 10001.
		Intent intent = new Intent(TiaojianShezhiActivity.this, XiugaiTiaojianActivity.class);
		startActivityForResult(intent, 10001);
	}

	@Override
	public void onRightItemClick(View v, int position) {
		// Closes the swiped-open menu of the row's parent view first; the bounds check skips the
		// delete when position is past the end of the list.
		listView.hiddenRight((View) v.getParent(), true);
		if (position < list.size()) {
			TiaojianEntity tiaojianEntity = list.get(position);
			list.remove(tiaojianEntity);
			adapter.notifyDataSetChanged();
			tiaojianManager.delete_entity(tiaojianEntity);
			tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(tiaojianEntity.getTiaojianId());
			// Besides deleting the entity from storage, this clears the single-key settings linked
			// to this condition's id.
			SingleKeySetUtil.DeleteSingleKeySetOnChannel(TiaojianShezhiActivity.this, 10, tiaojianEntity.getTiaojianId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onDianjia(View arg0, int position, int arg2) {
		// Does the same as tapping a row in the RecyclerView: it opens the editor for that
		// condition's id.
		TiaojianEntity tiaojianEntity = list.get(position);
		Intent intent = new Intent(TiaojianShezhiActivity.this, XiugaiTiaojianActivity.class);
		intent.putExtra("TiaojianId", tiaojianEntity.getTiaojianId());
		startActivityForResult(intent, 10001);
	}

	@Override
	public void onClick(View arg0) {

		// In this activity, initClick registers this listener only on qianqutianjiaBT, so that
		// button opens the editor for a new entry.
		Intent intent = new Intent(TiaojianShezhiActivity.this, XiugaiTiaojianActivity.class);
		startActivityForResult(intent, 10001);
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// The title bar's background is applied again after the base class refreshes the title.
		titleBarUI.setBeijing();
	}
}
