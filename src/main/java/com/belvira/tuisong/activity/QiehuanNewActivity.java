/*
 * Shows a grid of area entries (exitm) for the user to pick from, create, or reach through a
 * quick-search dialog, and then switches the app to the chosen one. The entries come either from
 * local files through HuiFuFile_Util or from a server request through QieHuan_Util. A bottom bar
 * swaps between four scene layouts in xuanzeUI. Each swap inflates fresh views, so initview and
 * initclick must run again after it. One selected item (stateflag 1) or a search result becomes
 * dexitm, and quedingTiaozhuan restores, downloads or creates that area. Completion comes back
 * through on_wancheng, which refreshes shared state and opens shezhi_saomiao_Activity. Progress of
 * a remote connection arrives as messages on handler.
 */
package com.belvira.tuisong.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.guidview.OnViewInflateListener;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Controller;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.YindaoInit;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.QiehuanNewAdapter;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uixitongzhuangtai.util.ChangjingShangbaoUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.tuisong.view.KuaisuChazhaoQuyuView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Acts as its own click listener, as the restore and create listener of HuiFuFile_Util
 * (on_wancheng), and as the list listener of QieHuan_Util (getdata).
 */
public class QiehuanNewActivity extends jichuActivity implements View.OnClickListener, HuiFuFile_Util.huifu_Listener,
		QieHuan_Util.getdata_Listener {

	/**
	 * Starts true and is set false in init only when no token is stored; xinjian picks its
	 * logged-in or offline path from this value.
	 */
	private boolean isdenglu = true;
	/**
	 * Read from the intent; when true it forces isshuaxinWeizhi on, so every initData call also
	 * refreshes the locations.
	 */
	private boolean isdenglu_fig;

	/**
	 * When set from the intent, both the back arrow and the back key go to denglu_Activity with
	 * isback=true instead of closing.
	 */
	private boolean iszhijie_denglu;

	/**
	 * Intent value; with a token present, 1 opens the create scene 200 ms after startup.
	 */
	private int flag = 0;
	private boolean isback = false;
	private boolean isshuaxinWeizhi = false;

	/**
	 * Index of the scene currently shown (0 default, 1 switch, 2 create, 3 search result). It
	 * starts at 0, so a first xuanzeUI(0) call returns at once and runs no transition.
	 */
	private int UIflag = 0;

	private FrameLayout scene_root;
	private TitleBarUI titleBarUI;
	private TextView BendiTV;
	private TextView FuwuqiTV;
	private QiehuanNewAdapter adapter;
	private List<exitm> list;
	private TextView beijingTV;
	private RecyclerView listview;
	private ImageView quxiao_BT;
	private Button jixupeizhiBT;
	private EditText xinjianET;
	private LinearLayout KuaisuChazhaoLL;

	private TextView neirong_TV; // 快速查找 开关的内容
	private TextView sousuoJieguoTV; // 快速查找的结果提示

	private QieHuan_Util qieHuan_util;

	/**
	 * Stays null until an item, a search result or the guide sets it. When it is still null,
	 * quedingTiaozhuan only closes the screen or shows a toast.
	 */
	private exitm dexitm; // 点击某项后的记录值
	/**
	 * Keeps the local list while the server tab is shown, and xuanxiaoguo(0) copies it back.
	 */
	private List<exitm> buflist;

	private HuiFuFile_Util huiFuFileUtil;
	private MYProgrssDialog progressDialog;
	/**
	 * Created together with progressDialog when a remote connection starts; the handler cancels it
	 * and clears it when the attempt ends.
	 */
	private Timer timer;

	private ControllerManager controllerManager;
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	private XmlOrDatabaseOperator xmlOperator;

	private fangjian faxianSel;// 快速查找到的区域

	// 远程连接过程的消息处理
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				// Each code is matched only by what it triggers here: 39318 refreshes titles,
				// 39320 updates the progress text, 39319 ends a remote attempt, and 39321 handles
				// its completion.
				switch (msg.what) {
				case 39318:
					shuaxinTitle();
					break;
				case 39320:// 检查网关IP
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));
					break;
				case 39319:
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The remote flag is cleared on this path; arg1 equal to 1 suppresses the
					// error prompt.
					ConfigManager.SetYuancheng(false);
					if (msg.arg1 != 1) {
						// 错误提示
						YuanchengUtil.ErrorTishi(QiehuanNewActivity.this);
					}
					break;
				case 39321:
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (progressDialog != null && progressDialog.isShowing()) {
						// Acts only while the progress dialog is still showing, so a late repeat
						// of this message does nothing. With Appstore.isIOT set, the switch
						// continues with quedingTiaozhuan(false), skipping the connection check
						// that has just been satisfied.
						progressDialog.dismiss();
						if (Appstore.isIOT) {
							Mytoast.show(QiehuanNewActivity.this, getString(R.string.str_connect_success));
							quedingTiaozhuan(false);
						} else {
							Mytoast.show(QiehuanNewActivity.this, getResources().getString(R.string.StrDuankaiLianjie));
							ConfigManager.SetYuancheng(false);
							YuanchengUtil.IOTClear();
						}
						shuaxinTitle();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets Handler fall through to its own handleMessage, which adds
			// nothing here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiehuanquyu_new);
		init();
	}

	private void init() {

		// initTitle must run first because it reads the intent extras (flag, isshuaxinWeizhi) that
		// the branches below depend on.
		initTitle();
		initview();
		initclick();

		// With no token, only the local list is offered. The server tab and its label are hidden,
		// and the create scene opens with a suggested free name. xuanzeUI(2) re-binds xinjianET
		// before setText uses it.
		if (commonTool.getIsNull(MYhttptools.totoken(this))) {
			isdenglu = false;
			xuanzeUI(2);
			putList();
			FuwuqiTV.setVisibility(View.GONE);
			findViewById(R.id.biaoqianTV).setVisibility(View.GONE);

			String name = getResources().getString(R.string.qiehuan_quyu);
			// Example: if GetMaxId returns 4, getnew_name tries the name with 5 appended, then 6,
			// and so on.
			String new_name = getnew_name(name, fangjianManager.GetMaxId() + 1);
			xinjianET.setText(new_name);
		} else {
			// UIflag is already 0 here, so this call changes nothing on screen.
			xuanzeUI(0);
			
			putList();
			if (flag == 1) {
				titleBarUI.postDelayed(new Runnable() {

					@Override
					public void run() {
						xuanzeUI(2);
					}
				}, 200);

			}
		}
		
		// Runs last so the guide can preselect from the list that putList has just loaded.
		yindaoUI();
	}

	// 新建查询未被改变的名字
	public String getnew_name(String OLDname, int id) {
		// Recurses with id+1 until no row has that name, or the row found has id 0. Example: if
		// name+5 exists and name+6 does not, the result is name+6.
		fangjian select_By_name = fangjianManager.select_By_name(OLDname + id);
		if (select_By_name == null || select_By_name.getId() == 0) {
			return OLDname + id;
		} else {
			return getnew_name(OLDname, id + 1);
		}
	}

	private void initclick() {
		// The three nullable views exist only in some scene layouts, so they are checked before
		// their listeners are attached. This runs again after every scene swap because the old
		// views are replaced.
		BendiTV.setOnClickListener(this);
		FuwuqiTV.setOnClickListener(this);
		if (KuaisuChazhaoLL != null) {
			KuaisuChazhaoLL.setOnClickListener(this);
		}
		if (jixupeizhiBT != null) {
			jixupeizhiBT.setOnClickListener(this);
		}
		if (quxiao_BT != null) {
			quxiao_BT.setOnClickListener(this);
		}
	}

	private void initview() {

		// Every scene change re-finds these views, because TransitionManager.go has replaced the
		// scene root's children.
		BendiTV = (TextView) findViewById(R.id.BendiTV);
		FuwuqiTV = (TextView) findViewById(R.id.FuwuqiTV);
		beijingTV = (TextView) findViewById(R.id.beijingTV);
		listview = (RecyclerView) findViewById(R.id.listview);
		scene_root = (FrameLayout) findViewById(R.id.scene_root);
		KuaisuChazhaoLL = (LinearLayout) findViewById(R.id.KuaisuChazhaoLL);// 快速查找
		jixupeizhiBT = (Button) findViewById(R.id.jixupeizhiBT);
		quxiao_BT = (ImageView) findViewById(R.id.quxiao_BT);

		// These helpers and managers are created anew on each call, including after every scene
		// change.
		qieHuan_util = new QieHuan_Util(this);

		huiFuFileUtil = new HuiFuFile_Util(this);
		controllerManager = new ControllerManager();
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager();
		xmlOperator = new XmlOrDatabaseOperator(this);

		// Views that exist only in the create scene or the search-result scene are looked up
		// according to the scene now active.
		switch (UIflag) {
		case 2:
			xinjianET = (EditText) findViewById(R.id.xinjianET);// 新建 EditText
			break;
		case 3:
			sousuoJieguoTV = (TextView) findViewById(R.id.sousuoJieguoTV);
			neirong_TV = (TextView) findViewById(R.id.neirong_TV);// 查询到的开关信息
			// faxianSel is set before xuanzeUI(3) runs, so this fills the search-result texts as
			// soon as that scene appears.
			if (faxianSel != null) {
				neirong_TV.setText("开关地址：" + faxianSel.uiAddr);
				sousuoJieguoTV.setText("查找到区域“" + faxianSel.getName() + "” 是否前去配置?");
			}

			break;
		}
	}

	@Override
	protected void initData() {
		// This method is reached both from putList, which may replace list with a new instance,
		// and after in-place clears. In both cases the adapter is handed the current reference.
		if (list == null) {
			list = new ArrayList<exitm>();
		}
		if (adapter != null) {
			adapter.setList(list);
			boolean isres = true;
			int jjjj = -1;
			// Finds the first selected item; isres stays true when nothing is selected, and the
			// scene then falls back to default.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getStateflag() == 1) {
					isres = false;
					jjjj = i;
					break;
				}
			}

			// Scrolls two rows past the selection unless that runs past the end. Example: size 5
			// with item 3 selected gives 5, which is ≥ 5, so it scrolls to 3.
			if (jjjj != -1) {
				jjjj += 2;
				if (jjjj >= list.size())
					jjjj -= 2;

				listview.scrollToPosition(jjjj);
			}

			if (isres) {
				xuanzeUI(0);
			} else {
				xuanzeUI(1);
			}

		} else {
			// Built on the first call only; later calls reuse it through setList.
			adapter = new QiehuanNewAdapter(this, list);

			adapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener() {
				@Override
				public void OnClickListener(View parentV, View v, Integer position, Object values) {
					// Clearing every other selected item before marking the tapped one keeps at
					// most one stateflag of 1 from this path.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getStateflag() != 0) {
							list.get(i).setStateflag(0);
							adapter.notifyItemChanged(i);
						}
					}

					list.get(position).setStateflag(1);
					adapter.notifyItemChanged(position);
					xuanzeUI(1);
				}
			});
			// Two-column grid; the short change animation keeps the selection highlight quick.
			GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
			listview.setLayoutManager(layoutManager);

			DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
			defaultItemAnimator.setChangeDuration(100);
			listview.setItemAnimator(defaultItemAnimator);
			listview.setAdapter(adapter);
		}

		if (isshuaxinWeizhi) {
			getWeizhi();
		}
	}

	// 获取位置
	private void getWeizhi() {
		// Location data is fetched only when ConfigManager reports Jikong mode.
		if(!ConfigManager.GetisJikong())
			return;

		WeizhiUtil.getWeizhi(this, new HttpResponseListener() {
			@Override
			public void onHttpSuccess(Object msg) {
				// The second request runs only after the first one succeeds. Its result is then
				// read back from the local area table.
				WeizhiUtil.getHouseOnWeizhi(QiehuanNewActivity.this, new HttpResponseListener() {
					@Override
					public void onHttpSuccess(Object msg2) {
						// 满足条件 修改当前view UI
						ArrayList<fangjian> flist = fangjianManager.select_all();
						// Each list entry takes servers_version from the first area whose name
						// matches it, ignoring case. Entries with no match keep their old weizhi.
						for (int i = 0; i < list.size(); i++) {
							exitm exitm = list.get(i);
							for (int j = 0; j < flist.size(); j++) {
								fangjian mfangjian = flist.get(j);
								if (mfangjian.getName().equalsIgnoreCase(exitm.name)) {
									exitm.weizhi = mfangjian.getServers_version();
									adapter.notifyItemChanged(i);
									break;
								}
							}
						}
					}
				});
			}
		});
	}

	private void initTitle() {
		// Re-reads the intent extras on every call, and shuaxinTitle calls this method again.
		initintent();

		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_saomiao_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.ic_tianjia);

		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				// Mirrors onKeyDown: login screen first, the exit prompt when there is no current
				// area, otherwise close.
				if (iszhijie_denglu) {

					Intent intent = new Intent(QiehuanNewActivity.this, denglu_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isback", true);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();

				} else if (qieHuan_util.GET_F() == null) {
					showDialogs();
				} else {
					finish();
				}
			}

			@Override
			public void zhongjian() {

			}

			@Override
			public void youbian() {
				// The add button opens the create scene and drops any selection, so the switch
				// path cannot pick up a stale item.
				xuanzeUI(2);
				chongzhiXuanzhong();
			}
		});
		titleBarUI.setyuyinIVisible(false);

	}

	private void initintent() {
		Intent intent2 = getIntent();
		isdenglu_fig = intent2.getBooleanExtra("isdenglu", false);
		iszhijie_denglu = intent2.getBooleanExtra("iszhijie_denglu", false);
		isback = intent2.getBooleanExtra("isback", false);
		flag = intent2.getIntExtra("flag", 0);
		isshuaxinWeizhi = intent2.getBooleanExtra("isshuaxinWeizhi", false);
		// A login arrival always implies refreshing locations, whatever isshuaxinWeizhi said.
		if (isdenglu_fig) {
			isshuaxinWeizhi = true;
		}

	}

	/*
	 * 0默认 1 切换 2新建 3搜索结果
	 */
	private void xuanzeUI(int xuanze) {
		// Asking for the scene already shown does nothing, so views are not re-inflated and input
		// in the create field is not lost.
		if (UIflag == xuanze)
			return;

		UIflag = xuanze;

		ViewGroup sceneRoot = (ViewGroup) findViewById(R.id.scene_root);
		Scene scene = null;
		// 1.初始化Scene对象,获取Scene对象有两种方式
		// 从布局文件获取
		switch (xuanze) {
		// Any unknown value falls through to the default layout.
		default:
		case 0:
			scene = Scene.getSceneForLayout(sceneRoot, R.layout.layout_qiehuanquyu_caozuolan_def,
					QiehuanNewActivity.this);
			break;
		case 1:
			scene = Scene.getSceneForLayout(sceneRoot, R.layout.layout_qiehuanquyu_caozuolan,
					QiehuanNewActivity.this);
			break;
		case 2:
			scene = Scene.getSceneForLayout(sceneRoot, R.layout.layout_qiehuanquyu_caozuolan_add,
					QiehuanNewActivity.this);
			break;
		case 3:
			scene = Scene.getSceneForLayout(sceneRoot, R.layout.layout_qiehuanquyu_caozuolan_sousuo,
					QiehuanNewActivity.this);
			break;
		}

		// 2.创建动画,Transition是个抽象类,实现类有ChangeBounds, ChangeImageTransform等
		Transition changeBounds = new ChangeBounds();
		changeBounds.setDuration(300);

		// 3.调用go()方法执行动画
		TransitionManager.go(scene, changeBounds);

		// After go(), the earlier view references point to detached views. This re-bind and the
		// listener setup must follow every transition.
		initview();
		initclick();
	}


	@Override
	public void onClick(View v) {
		// BendiTV and FuwuqiTV switch between the local and server tabs.
		switch (v.getId()) {
		case R.id.BendiTV:
			xuanxiaoguo(0);
			break;
		case R.id.FuwuqiTV:
			xuanxiaoguo(1);
			break;
		case R.id.quxiao_BT:
			xuanzeUI(0);
			hideKeyBoard();
			break;
		case R.id.KuaisuChazhaoLL:
			// 快速查找开关
			if (UIflag != 3) {
				xuanzeUI(0);
				chongzhiXuanzhong();
				ChazhaoKaiguan();
			}
			break;
		case R.id.jixupeizhiBT:
			jixuPeizhi();
			break;
		default:
			break;
		}
	}

	// 重置所有选择为未选择
	private void chongzhiXuanzhong() {
		// Stops after the first selected item it finds, relying on the item click handler to keep
		// just one selected.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStateflag() == 1) {
				list.get(i).setStateflag(0);
				adapter.notifyItemChanged(i);
				break;
			}
		}
	}

	// 继续配置
	private void jixuPeizhi() {
		// Only scenes 1–3 act. If nothing is selected in scene 1, or the search gave no result in
		// scene 3, dexitm keeps whatever it held before.
		if (UIflag == 1) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getStateflag() == 1) {
					dexitm = list.get(i);
					break;
				}
			}
			quedingTiaozhuan(true);
		} else if (UIflag == 2) {
			quedingTiaozhuan(true);
		} else if (UIflag == 3) {
			if (faxianSel != null) {
				dexitm = new exitm();
				dexitm.name = faxianSel.getName();
				dexitm.ID = faxianSel.getHouseid() + "";
				// Copies the found area into an exitm so the switch path below treats it like a
				// list item; any non-zero flag becomes true.
				dexitm.isflag = faxianSel.getFlag() != 0;
				dexitm.weizhi = faxianSel.getServers_version();
			}
			quedingTiaozhuan(true);
		}

	}

	/**
	 * 确定后新建或切换区域
	 * @param yuancheng 是否先检查配置管理器的连接
	 */
	private void quedingTiaozhuan(boolean yuancheng) {
		// Create scene: an empty or blank name only shows a toast. Whatever happens, this branch
		// returns without reaching the switch logic below.
		if (UIflag == 2) {
			String strings = xinjianET.getText().toString().trim();
			if (!commonTool.getIsNull(strings)) {
				if (Appstore.BendType == 2) {
					if(yuancheng){
						// In BendType 2, a connection check is required only when yuancheng is
						// true. Here a Bluetooth state other than 1 prompts for a connection.
						if (Bluetoothtools.BluetoothType != 1) {
							showTishilianjie();
							return;
						}
					}
					
					// When no controller is registered, a default controller with a fixed name,
					// address and id 99 is added, so later steps always find at least one.
					if (controllerManager.GetAllControllers() == null
							|| controllerManager.GetAllControllers().size() <= 0) {
						Controller receiveController = new Controller();
						receiveController.setName("ENZD-CONFIG-TOOL");
						receiveController.setAddress("1B:36:4B:CA:E5:0B");
						receiveController.setDefault(true);
						receiveController.setControllerId(99);
						controllerManager.AddController(receiveController);
					}
				}

				xinjian(strings);
			} else {
				Mytoast.show(QiehuanNewActivity.this, getResources().getString(R.string.UIShuruQuyuMingcheng));
			}
			return;
		}

		if (Appstore.BendType == 2) {
			if(yuancheng){
				// For switching, an active remote connection satisfies the check as well as a
				// Bluetooth connection does.
				if (Bluetoothtools.BluetoothType != 1 && !ConfigManager.GetisYuancheng()) {
					showTishilianjie();
					return;
				}
			}
			
			if (controllerManager.GetAllControllers() == null || controllerManager.GetAllControllers().size() <= 0) {
				Controller receiveController = new Controller();
				receiveController.setName("ENZD-CONFIG-TOOL");
				receiveController.setAddress("1B:36:4B:CA:E5:0B");
				receiveController.setDefault(true);
				receiveController.setControllerId(99);
				controllerManager.AddController(receiveController);
			}
		}

		// With nothing chosen, the screen closes only if both a current area and a default project
		// exist. Otherwise the user is asked to pick one.
		if (dexitm == null) {
			fangjian select_NameId = new QieHuan_Util(QiehuanNewActivity.this).GET_F();
			xiangmu xiangmu = xiangmuManager.select_ByDefault();
			if (select_NameId == null || xiangmu == null) {
				showToast(this, getResources().getString(R.string.ui_qingxuanze_kongzhiquyu));
			} else {
				finish();
			}
			return;
		}
		// Backs up the current area before replacing it with another.
		huiFuFileUtil.beifen(false);
		// Local tab: restores the named file after 300 ms behind a progress dialog. Server tab:
		// downloads by ID and name. Either way the result arrives in on_wancheng.
		if (bendiFlag == 0) {// 本地
			final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_qiehuan_kongzhiquyu), 0, 0);
			titleBarUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 切换更新
					huiFuFileUtil.setHuifu_Listener(QiehuanNewActivity.this);
					huiFuFileUtil.huifu(dexitm.name + "", progressDialog);
				}
			}, 300);
		} else {

			qieHuan_util.xiazai_New(dexitm.ID, dexitm.name, this);

		}
	}

	// 刷新多个界面
	private void shuaxinTitle() {
		// The status-bar colour follows the remote flag, both here and on the home activity. Other
		// screens held in static fields have their titles or data refreshed as well.
		initTitle();

		if (ConfigManager.GetisYuancheng())
			SystembarTools.setLopStatBar(this, R.color.bi_0469E0);
		else
			SystembarTools.setLopStatBar(this, R.color.bi_009AD3);
		if (shouyeActivity.activity != null) {
			if (ConfigManager.GetisYuancheng())
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
			else
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
		}
		if (shezhi_view.view != null) {
			shezhi_view.view.initTitle();
		}
		if (dengguang_view.view != null) {
			dengguang_view.view.initTitle();
		}
		Appstore.isgengxin_shouye_dengguang = true;
		if (changjing_view.view != null) {
			changjing_view.view.initData();
		}

	}

	/**
	 * 提示连接配置管理器或远程连接
	 */
	private void showTishilianjie() {
		// Connect opens BluetoothActivity; ignore retries the switch without the check. The remote
		// button appears only when Powerflag is non-empty and not "0".
		final ShowDialog showDialog = new ShowDialog(this);
		String string = getResources().getString(R.string.StrLianjiePeizhiGuanliqi);
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string,
				5);
		tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.connect),
				getResources().getString(R.string.act_main_ignore));
		String Powerflag1 = ConfigManager.GetPowerflag();
		boolean isyiyuancheng = !StringTool.getIsNull(Powerflag1) && !"0".equals(Powerflag1);
		if (isyiyuancheng) {
			tianjiachangyong_dialog_view.setQuxiao2(getResources().getString(R.string.UIYuanchengLianjie));
		}
		tianjiachangyong_dialog_view.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {

			@Override
			public void quxiao2() {
				// The dialog and timer are stored in fields so the handler can dismiss and cancel
				// them when the remote attempt ends.
				progressDialog = MYProgrssDialog.createProgrssDialog(QiehuanNewActivity.this);

				timer = new Timer();
				if (showDialog != null) {
					showDialog.dismiss();
				}

				YuanchengUtil.QidongYuancheng(QiehuanNewActivity.this, handler, progressDialog, timer);
			}
		});

		tianjiachangyong_dialog_view.setShipin_IV(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YindaoUrlUtil.StartView(QiehuanNewActivity.this, YindaoUrlUtil.URLTYPE.Configurator_URL);
			}
		});
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				// Passing false skips the connection check, so the dialog does not open again in a
				// loop.
				quedingTiaozhuan(false);
			}

			@Override
			public void queding() {

				if (showDialog != null) {
					showDialog.dismiss();
				}
				showToast(QiehuanNewActivity.this, getString(R.string.str_search_controller));
				Intent intent = new Intent(QiehuanNewActivity.this, BluetoothActivity.class);
				intent.putExtra("isqiehuan", true);
				// Opened for a result with request code 56831 and the isqiehuan extra.
				startActivityForResult(intent, 56831);

			}

		});
		// Cannot be dismissed by tapping outside, so one of the buttons must decide the next step.
		showDialog.setCancelable(false);
		showDialog.setView(tianjiachangyong_dialog_view);
	}


	/*
	 * 新建区域
	 */
	private void xinjian(final String newtext) {

		// A name that already has a row with a non-zero id is rejected, and the field is cleared.
		fangjian select_By_name = fangjianManager.select_By_name(newtext);
		if (select_By_name != null && select_By_name.getId() != 0) {
			showToast(this, getString(R.string.act_controller_nameExist));
			if (null != xinjianET) {
				xinjianET.setText("");
			}
			return;
		}

		if (isdenglu) {

			// The logged-in path still requires a token, and stops with a toast without one.
			if (MYhttptools.totoken(this) == null) {
				showToast(this, getResources().getString(R.string.denglu_zhanghao));
				return;
			}
			final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_xinjiankongzhiquyu), 0,
					0);
			// The current area is backed up first, then the database and controller are cleared.
			// The new area is built 300 ms later, after the progress dialog is shown.
			huiFuFileUtil.beifen(false);
			// 重置背光设置
			ConfigManager.SetBeiguangShuiMianID(0);
			ConfigManager.updateBeiguangGaojiFlag(0);
			ConfigManager.updateBeiguangZiQidongFlag(0);


			// 清空数据库数据和控制器
			xmlOperator.ClearAllDataFromDataBase();
			xmlOperator.DeleteController();

			titleBarUI.postDelayed(new Runnable() {
				@Override
				public void run() {

					// 更新数据库
					xiangmu xiangmu = xiangmuManager.select_ByDefault();

					fangjian fangjian = fangjianManager.select_By_name(newtext);

					// Creates the area row with flag 2 under the default project and stores its
					// new id on that project. Backup and restore then run in every case, passing
					// true as the third argument.
					if (fangjian == null || fangjian.getId() == 0) {

						fangjian creat_default = new fangjian();
						creat_default.setXiangmuid(xiangmu.getId() + "");
						creat_default.setName(newtext);
						creat_default.setFlag(2);
						creat_default.setId(fangjianManager.add_entity(creat_default));

						long Id = creat_default.getId();

						xiangmu.setFangjianid("" + Id);
						xiangmuManager.UpdateXiangmu(xiangmu);
					}

					// 备份本地文件库
					huiFuFileUtil.beifen();

					huiFuFileUtil.setHuifu_Listener(QiehuanNewActivity.this);
					huiFuFileUtil.huifu("" + newtext, progressDialog, true);

				}
			}, 300);

		} else {

			final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_xinjiankongzhiquyu), 0,
					0);
			huiFuFileUtil.beifen(false);
			// 清空数据库数据和控制器
			xmlOperator.ClearAllDataFromDataBase();
			xmlOperator.DeleteController();

			// Unlike the logged-in path, flag is left unset here, and backup and restore run only
			// when a new row was created.
			titleBarUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 更新数据库
					fangjian fangjian = fangjianManager.select_By_name(newtext);

					if (fangjian == null || fangjian.getId() == 0) {
						xiangmu xiangmu = xiangmuManager.select_ByDefault();
						fangjian creat_default = new fangjian();

						creat_default.setXiangmuid(xiangmu.getId() + "");
						creat_default.setName(newtext);
						creat_default.setId(fangjianManager.add_entity(creat_default));

						long Id = creat_default.getId();

						xiangmu.setFangjianid("" + Id);
						xiangmuManager.UpdateXiangmu(xiangmu);

						huiFuFileUtil.beifen();

						huiFuFileUtil.setHuifu_Listener(QiehuanNewActivity.this);
						huiFuFileUtil.huifu("" + newtext, progressDialog, true);
					}

				}
			}, 300);
		}

	}

	private void ChazhaoKaiguan() {// 快速查找开关
		// Clears any earlier result, so a cancelled search leaves faxianSel null.
		faxianSel = null;

		final ShowDialog showDialog = new ShowDialog(this);
		KuaisuChazhaoQuyuView kuaisuChazhaoQuyuView = new KuaisuChazhaoQuyuView(this);
		kuaisuChazhaoQuyuView.setMySwitchListener(new MySwitchListener() {

			@Override
			public void queding(Object bean) {
				if (bean != null) {
					fangjian fangjian = (fangjian) bean;
					// Stored before xuanzeUI(3), so initview can fill the result texts for the new
					// scene.
					faxianSel = fangjian;
					xuanzeUI(3);
				}
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});

		showDialog.setView(kuaisuChazhaoQuyuView);

	}

	/**
	 * Shown when there is no current area. The second button goes to denglu_Activity (with isback
	 * if it was given), and the first only closes the dialog.
	 */
	private void showDialogs() {// 退出

		final ShowView ShowView = new ShowView(this);
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this,
				getResources().getString(R.string.title_setarea), 6);
		tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.ui_haode),
				getResources().getString(R.string.ui_tuichu));
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (ShowView.dlg != null) {
					ShowView.dlg.dismiss();
				}
				Intent intent = new Intent(QiehuanNewActivity.this, denglu_Activity.class);
				if (isback) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isback", true);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				finish();
			}

			@Override
			public void queding() {
				if (ShowView.dlg != null) {
					ShowView.dlg.dismiss();
				}

			}
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);

	}

	/**
	 * Current translationX of beijingTV, kept so the next animation starts where the last one
	 * ended.
	 */
	private int windowx = 0;

	private void pinayi(int x) {
		// Slides beijingTV between 0 and its own measured width. Example: with a width of 120, x=1
		// animates 0→120 and x=0 animates 120→0. The Y holder stays at 0.
		int measuredWidth = beijingTV.getMeasuredWidth();
		PropertyValuesHolder h1 = PropertyValuesHolder.ofFloat("translationX", windowx, x == 0 ? 0 : measuredWidth);
		PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat("translationY", 0, 0);
		windowx = x == 0 ? 0 : measuredWidth;
		ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(beijingTV, h1, h2).setDuration(400);
		ofPropertyValuesHolder.setInterpolator(new OvershootInterpolator());
		ofPropertyValuesHolder.start();

	}

	/**
	 * 0 selects the local file list and 1 the server list, for both putList and quedingTiaozhuan.
	 */
	private int bendiFlag = 0;

	/**
	 * Set when the user skips the guide, so the completion listener does nothing afterwards.
	 */
	private boolean istiaoguo = false;

	private void xuanxiaoguo(int index) {
		// bendiFlag starts at 0 and repeated taps return here, so tab 0 is reached only after tab
		// 1 has filled buflist.
		if (index == bendiFlag) {
			return;
		}

		bendiFlag = index;

		if (index == 0) {
			BendiTV.setTextSize(16);
			BendiTV.setTextColor(getResources().getColor(R.color.baise));
			FuwuqiTV.setTextSize(14);
			FuwuqiTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));

		} else if (index == 1) {
			FuwuqiTV.setTextSize(16);
			FuwuqiTV.setTextColor(getResources().getColor(R.color.baise));
			BendiTV.setTextSize(14);
			BendiTV.setTextColor(getResources().getColor(R.color.bi_B0B8C9));

		}

		pinayi(index);// 动画

		if (list == null) {
			list = new ArrayList<exitm>();
		}
		// Both tabs stay disabled until getdata re-enables them. The local list is saved and an
		// empty grid is shown, and the fetch starts 400 ms later, matching the slide animation.
		if (bendiFlag == 1) {
			BendiTV.setEnabled(false);
			FuwuqiTV.setEnabled(false);
			buflist = new ArrayList<exitm>();
			buflist.addAll(list);
			list.clear();
			initData();

			xuanzeUI(0);
			FuwuqiTV.postDelayed(new Runnable() {

				@Override
				public void run() {
					putList();
				}
			}, 400);

		} else {
			list.clear();
			list.addAll(buflist);

			initData();
		}

	}

	// 初始化文件列表
	private void putList() {
		if (bendiFlag == 0) {// 本地文件
			// The list is replaced with a fresh one from local files. The entry whose ID matches
			// the current area is removed, so the area in use is not offered.
			list = huiFuFileUtil.getlist(0);
			fangjian select_NameId = qieHuan_util.GET_F();
			if (select_NameId != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).ID.equals(select_NameId.getId() + "")) {
						list.remove(i);
						break;
					}
				}
			}
			initData();
		} else {
			// Asynchronous; the result comes back through getdata.
			qieHuan_util.getdata(this, 0);
		}
	}

	// 切换完成
	@Override
	public void on_wancheng(Object msg) {
		// Runs after a switch or create has finished: it queues an upload, marks that a switch has
		// happened, and refreshes the remote-controlled data.
		qieHuan_util.add_SHANGCHUAN();
		// msg must be an Integer. 1 opens the scan screen plainly, and any other value adds the
		// "xinjian" extra.
		int msg1 = (Integer) msg;
		SharedPreferencesTool.putBoolean(this, "qiehuan", true);// 标记已切换过区域
		// 重新更新信息
		JikongUtil.send(this);
		ZhuangtaiHttpUtil.getZhuangtaiShuxin();
		JikongUtil.getXunikaiguanList(this, null);
		ChangjingShangbaoUtil.getList(this, null);
		TiaojianUtil.AddTiaojian();
		Appstore.jianchaFlag = false;

		if (msg1 == 1) {
			Intent intent = new Intent(QiehuanNewActivity.this, shezhi_saomiao_Activity.class);
			finish();
			startActivity(intent);
		} else {
			Intent intent = new Intent(QiehuanNewActivity.this, shezhi_saomiao_Activity.class);
			finish();
			intent.putExtra("xinjian", "xinjian");
			startActivity(intent);
		}
	}

	@Override
	public void getdata(ArrayList<exitm> list2) {
		// Clears in place so the adapter's reference stays valid. Tabs are re-enabled even when
		// the result is empty.
		if (list == null) {
			list = new ArrayList<exitm>();
		} else {
			list.clear();
		}
		BendiTV.setEnabled(true);
		FuwuqiTV.setEnabled(true);
		// The list is filled and shown only for a non-empty result while tab 1 is still active;
		// locations are then refreshed.
		if (list2 != null && list2.size() > 0) {
			if (bendiFlag == 1) {
				list.addAll(list2);
				initData();
			}
			getWeizhi();// 获取位置
		}
	}


	/**
	 * 引导UI
	 */
	private void yindaoUI() {
		// The guide runs once, until its stored flag is set by skipping or completing it.
		if(YindaoInit.getYindaoflag(this, YindaoInit.YindaoType.SELECT_AREA_TYPE)){
			return;
		}
		
		// Preselects the first item and switches to scene 1, which re-binds jixupeizhiBT before
		// the third step focuses on it.
		if (list != null && list.size() > 0) {
			list.get(0).setStateflag(1);
			adapter.notifyItemChanged(0);
			xuanzeUI(1);
		}
		final GuideCaseQueue guideCaseQueue = new GuideCaseQueue();
		// The string array needs at least three entries, one for each step.
		final String[] strings = getResources().getStringArray(R.array.kongzhiquyu_strings);
		GuideCaseView view1 = new GuideCaseView.Builder(this).title(strings[0]).titleSize(18, 2)
				.focusOn(BendiTV).focusShape(FocusShape.ROUNDED_RECTANGLE).fitWindowsAuto()
				.customView(R.layout.tiaoguoyindao, new OnViewInflateListener() {
					@Override
					public void onViewInflated(View view) {
						// 用户引导text
						TextView tx = (TextView) view.findViewById(R.id.gcv_title);
						tx.setText(strings[0]);
						tx.setTextSize(18);
						tx.setTextColor(getResources().getColor(R.color.baise));
						// 跳过 nextTV
						TextView btnNext = (TextView) view.findViewById(R.id.textview_3);
						// 点击跳过引导
						btnNext.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The guard makes repeated taps cancel the queue and store the
								// flag only once.
								if (!istiaoguo){
									istiaoguo = true;
									guideCaseQueue.cancel(true);
									YindaoInit.setYindaoflag(QiehuanNewActivity.this, YindaoInit.YindaoType.SELECT_AREA_TYPE, true);
								}
							}
						});
					}
				}).build();

		View rightTV = titleBarUI.youbianTextView;
		GuideCaseView view2 = new GuideCaseView.Builder(this).title(strings[1]).titleSize(18, 2)
				.focusOn(rightTV).enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in))
				.fitWindowsAuto().build();

		GuideCaseView view3 = new GuideCaseView.Builder(this).title(strings[2]).titleSize(18, 2)
				.focusOn(jixupeizhiBT).focusShape(FocusShape.ROUNDED_RECTANGLE).fitWindowsAuto().build();

		// On normal completion, the guide flag is stored. With nothing chosen and a non-empty
		// list, the first item is picked if there is no current area; otherwise the scan screen
		// opens and this one closes. The switch then proceeds with the connection check.
		guideCaseQueue.add(view1).add(view2).add(view3).setCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete() {
				if (istiaoguo) {
					return;
				}
				YindaoInit.setYindaoflag(QiehuanNewActivity.this, YindaoInit.YindaoType.SELECT_AREA_TYPE, true);
				if (dexitm == null && list != null && list.size() > 0) {
					fangjian select_NameId = qieHuan_util.GET_F();
					if (select_NameId == null || select_NameId.getId() == 0) {
						list.get(0).isclick = true;
						dexitm = list.get(0);
						adapter.notifyItemChanged(0);
					} else {
						Intent intent = new Intent(QiehuanNewActivity.this, shezhi_saomiao_Activity.class);
						finish();
						startActivity(intent);
						return;
					}
				}

				quedingTiaozhuan(true);
			}
		}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same order as the back arrow in initTitle.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iszhijie_denglu) {
				Intent intent = new Intent(this, denglu_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isback", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				if (qieHuan_util.GET_F() == null) {
					showDialogs();
					// Returning false skips super.onKeyDown, so the default back handling does not
					// close the screen while the exit dialog is up.
					return false;
				} else {
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refreshTitle() {
		// Also repaints the title bar background after the base refresh.
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
