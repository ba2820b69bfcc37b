/*
 * Shows a pageable list of entries (exitm) and lets the user either pick one or type a new name,
 * then applies that choice. When isbend is true, pages come from HuiFuFile_Util.getlist; otherwise
 * they come from QieHuan_Util.getdata, whose results return through the getdata callback.
 * quedingTiaozhuan applies the choice: a picked entry is restored by HuiFuFile_Util.huifu or
 * fetched by QieHuan_Util.xiazai_New, and a typed name is created by xinjian. Completion lands in
 * on_wancheng, which opens shezhi_saomiao_Activity. Timer threads and remote-connection helpers
 * report back through one main-thread Handler, and a polling runnable closes the progress dialog
 * after about 15 seconds.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.guidview.OnViewInflateListener;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_sousuo_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.YindaoInit;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.state.Appstore;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.Upload;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.showadapter;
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
import com.belvira.tuisong.tools.SearchedController_Tools;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.ShadowDrawable;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.XListView;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class qiehuan_Activity extends jichuActivity implements View.OnClickListener, XListView.IXListViewListener, QieHuan_Util.getdata_Listener,
		HuiFuFile_Util.huifu_Listener, showadapter.on_click_item_Listener, SearchedController_Tools.searched_Listener, MYhttptools.ErrorListener, MYhttptools.uploadSucsessListener
{
	/**
	 * Static reference to the running instance, assigned in onCreate so other code can reach it;
	 * nothing here clears it.
	 */
	public static qiehuan_Activity	Activity;
	private TextView				title_qiehaun,xinjianTV,dsq_zhou2_TV,dsq_zhou1_TV ;
	private EditText				edit_query;
	private SwipeListView			shezhi_saomiao_lv;
	private List<exitm>				list;
	private LinearLayout			title_qiehuanLL ,XinjianLL;
	private showadapter				adapter;
	private QieHuan_Util			QieHuan_Util;// 方法
	private TitleBarUI				titleBarUI;
	private ControllerManager				ControllerManager;
	private FangjianManager				fangjianManager;// 房间DB
	private XiangmuManager				xiangmuManager;// 项目DB
	/**
	 * isdenglu turns false only when no token is stored, and xinjian then takes its branch without
	 * a token.
	 */
	private boolean					isdenglu			= true;
	/**
	 * Chooses the list source; onClick on dsq_zhou1_TV flips it.
	 */
	private boolean					isbend				= true;
	/**
	 * Number of pages already appended to list; it is the next page index requested from either
	 * source.
	 */
	private int						pager				= 0;
	/**
	 * Index of the picked row in list, or -1 when nothing is picked; always kept in step with
	 * dexitm.
	 */
	private int						dexitm_id			= -1;
	private exitm					dexitm;
	private boolean					isback				= false;
	private Upload					Upload;
	private boolean					isshuaxinWeizhi		= false;
	private HuiFuFile_Util			HuiFuFile_Util;
	/**
	 * Intent extra "flag"; the value 1 forces the getdata source in initview even when local rows
	 * exist.
	 */
	private int						flag				= 0;

	public static boolean				isXInJian = false;	
	/**
	 * Minimum time in milliseconds the loading dialog from message 39322 stays up before
	 * sendhandData delivers message 273, counted from timelong.
	 */
	private long					Delay				= 1000;
	private XmlOrDatabaseOperator			xmlOperator;
	private boolean					iszhijie_denglu;
	private boolean					isdenglu_fig;
	private Timer					timer;
	private MYProgrssDialog			progressDialog;
	private long					timelong;
	
	/**
	 * Created in a field initializer, so it is bound to the main thread; Timer threads and helper
	 * callbacks post here to touch views safely. Every message is handled in a try block, so a
	 * failing case is only logged.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(@NonNull Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case 1:
						shezhi_saomiao_lv.stopRefresh();
						break;
					// Both codes open shezhi_saomiao_Activity and close this screen.
					case 10:
					case 11:
						// 跳转 同步数据
						Intent	intent = new Intent(qiehuan_Activity.this, shezhi_saomiao_Activity.class);
						startActivity(intent);
						qiehuan_Activity.this.finish();

						break;
					// Loads page pager + 1 from HuiFuFile_Util on the main thread. pager only
					// advances when that page has rows, so a later load-more asks for the same
					// page again; it then also stops the timeout loop.
					case 2:// 加载更多
						shezhi_saomiao_lv.stopLoadMore();
						List<exitm> li = HuiFuFile_Util.getlist(pager + 1);
						if (li == null || li.size() == 0)
						{
							showToast(qiehuan_Activity.this, getResources().getString(R.string.ui_yimeiyou_gengduoshuju));
						} else
						{
							pager = pager + 1;
							list.addAll(li);
							adapter.notifyDataSetChanged();
						}
						try
						{
							if (progressDialog != null)
							{
								progressDialog.dismiss();
							}
							timeoutHandler.removeCallbacks(myRunnable);
							myrun = false;
							currentCount = 0;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 39318:
						shuaxinTitle();
						break;
					// Ends a remote-connection attempt: the timer and dialog are dropped and the
					// remote flag is reset. arg1 == 1 suppresses the error prompt.
					case 39319:
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
						
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						ConfigManager.SetYuancheng(false);
						
						if (msg.arg1 != 1)
						{
							YuanchengUtil.ErrorTishi(qiehuan_Activity.this);
						}
						break;
					case 39320:
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.setMessage(getResources().getString(R.string.StrJianchaWangguanIP));
							
						}
						break;
					// Appstore.isIOT decides the outcome. When true, the choice is applied with
					// istishi false so the connection prompt is skipped; otherwise the remote
					// state is cleared. The title refresh happens only when the dialog was still
					// showing.
					case 39321:
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
							if (Appstore.isIOT)
							{
								Mytoast.show(qiehuan_Activity.this, getString(R.string.str_connect_success));
								quedingTiaozhuan(false);
							} else
							{
								Mytoast.show(qiehuan_Activity.this, getString(R.string.StrDuankaiLianjie));
								ConfigManager.SetYuancheng(false);
								YuanchengUtil.IOTClear();
							}
							
							shuaxinTitle();

						}
						break;
					// Each time this runs it builds a fresh dialog and stamps timelong, which
					// sendhandData uses to keep the dialog up for at least Delay.
					case 39322:
						try
						{
							progressDialog = MYProgrssDialog.createProgrssDialog(qiehuan_Activity.this);
							progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_jiazai_fuwuqi_quyu), 0, 0);
							timelong = System.currentTimeMillis();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					// Common close path: it dismisses the dialog and stops myRunnable by clearing
					// myrun, so a pending post exits at its first check.
					case 273:
						try
						{
							if (progressDialog != null)
							{
								progressDialog.dismiss();
							}
							timeoutHandler.removeCallbacks(myRunnable);
							myrun = false;
							currentCount = 0;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	});
	/**
	 * Timeout loop for getdata requests. myRunnable re-posts itself every 500 ms while myrun is
	 * true and sends 273 once currentCount reaches MAX_COUNT.
	 */
	private Handler	timeoutHandler			= new Handler();
	private int		MAX_COUNT				= 30;
	private boolean	myrun					= false;
	private int		currentCount			= 0;
	private Runnable myRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			if (!myrun)
			{
				currentCount = 0;
				return;
			}
			// Example: counts 0 to 29 each re-post once, and the 31st run sees 30, giving about 30
			// × 500 ms = 15 s before the dialog is forced closed.
			if (currentCount >= MAX_COUNT)
			{
				currentCount = 0;
				handler.sendEmptyMessage(273);
			} else
			{
				currentCount++;
				timeoutHandler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiehuanquyu);
		// Set before init so that callbacks raised during setup can already use the static
		// reference.
		Activity = this;
		init();
	}

	private void init()
	{
		// initTitle must come first because it calls initintent, which reads the flags initview
		// branches on. yindaoUI comes last because it targets views found in initview.
		initTitle();
		initview();
		initclick();
		yindaoUI();
	}

	private void initclick()
	{
		dsq_zhou1_TV.setOnClickListener(this);
		// dsq_zhou3_TV is given this listener, but onClick has no case for its id.
		findViewById(R.id.dsq_zhou2_TV).setOnClickListener(this);
		findViewById(R.id.dsq_zhou3_TV).setOnClickListener(this);

		// 查询 输入函数
		edit_query.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// A non-blank name drops the current pick, so quedingTiaozhuan sees either a typed
			// name or a picked row, not both. The size check guards against a list that shrank
			// since the pick.
			@Override
			public void afterTextChanged(Editable s)
			{

				if (edit_query.getText().toString().trim().length() > 0)
				{
					 DebugLog.E_Z("newtext==" + StringTool.GarbledCodeName(edit_query.getText().toString().trim()));
					// 把选中的取消
					if (dexitm != null && dexitm_id != -1 && list != null && list.size() > dexitm_id)
					{
						list.get(dexitm_id).isclick = false;
						adapter.notifyDataSetChanged();
						dexitm_id = -1;
						dexitm = null;
					}

				}
			}
		});
		
	}

	private void initview()
	{
		// Pull-to-refresh is off and load-more is on; onLoadMore drives paging for both sources.
		shezhi_saomiao_lv = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
		shezhi_saomiao_lv.setPullRefreshEnable(false);
		shezhi_saomiao_lv.setPullLoadEnable(true);
		shezhi_saomiao_lv.setXListViewListener(this);
		shezhi_saomiao_lv.mHintView_hide();
		
		shezhi_saomiao_lv.ishuadong = false;
		title_qiehaun = (TextView) findViewById(R.id.title_qiehaun);
		dsq_zhou1_TV = (TextView)findViewById(R.id.dsq_zhou1_TV); 
		dsq_zhou2_TV = (TextView)findViewById(R.id.dsq_zhou2_TV); 
		
		edit_query = (EditText) findViewById(R.id.edit_query);
		title_qiehuanLL = (LinearLayout) findViewById(R.id.title_qiehuanLL);
		xinjianTV = (TextView) findViewById(R.id.xinjianTV);
		XinjianLL = (LinearLayout) findViewById(R.id.XinjianLL);
		
		// Kept unfocusable until a list has loaded; initData or a getdata branch below turns focus
		// back on.
		edit_query.setFocusable(false);
		
		StringTool.setEditTextInhibitInputSpeChat(edit_query);

		HuiFuFile_Util = new HuiFuFile_Util(this);
		QieHuan_Util = new QieHuan_Util(this);
		ControllerManager = new ControllerManager();
		xiangmuManager = new XiangmuManager();
		fangjianManager = new FangjianManager();
		xmlOperator = new XmlOrDatabaseOperator(this);
		// 错误监听
		QieHuan_Util.setErrorListener(this);

		ShadowDrawable.setShadowDrawable(dsq_zhou2_TV, getResources().getColor(R.color.lightskyblue), Color.parseColor("#8087CEFA"), 50, getResources().getColor(R.color.bi_80000000), 20, 0, 8);
		
		// 未登录
		if (commonTool.getIsNull(MYhttptools.totoken(this)))
		{
			isdenglu = false;
			isbend = true;
			title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_bendi));
			dsq_zhou1_TV.setVisibility(View.GONE);
			String	newname = getnew_name(getResources().getString(R.string.qiehuan_quyu), fangjianManager.GetMaxId() + 1);
			edit_query.setText(newname);
		} else
		{
			// 保存过来 如果有项目数据 直接显示本地
			if (flag == 1)
			{
				isbend = false;
				pager = 0;
				handler.sendEmptyMessage(39322);
				QieHuan_Util.getdata(this, 0);
				title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_fuwuqi));
				dsq_zhou1_TV.setText(R.string.UI_qiehuan_quyu_bendichazhao);
				edit_query.setFocusable(true);
				edit_query.setFocusableInTouchMode(true);
			} else if (isdenglu_fig)
			{
				// 直接登录
				List<fangjian> list_f = fangjianManager.select_all();
				if (list_f.size() == 0)
				{

					isbend = false;
					pager = 0;
					handler.sendEmptyMessage(39322);
					QieHuan_Util.getdata(this, 0);
					title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_fuwuqi));
					edit_query.setFocusable(true);
					edit_query.setFocusableInTouchMode(true);
				} else
				{
					isbend = true;
					title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_bendi));
				}
				dsq_zhou1_TV.setVisibility(View.GONE);
				xiangmu x = xiangmuManager.select_ByDefault();
				if (x != null)
				{
					titleBarUI.setZhongjianText("" + x.getName());
				}
			}
		}
		
		// With a token but neither flag == 1 nor isdenglu_fig, isbend keeps its default true and
		// the local first page is shown.
		if (isbend)
		{
			list = HuiFuFile_Util.getlist(pager);
			initData();
			if (isshuaxinWeizhi)
			{
				getWeizhi();
			}
		}
		
		if (iszhijie_denglu)
		{
			findViewById(R.id.dsq_zhou2_TV).setVisibility(View.GONE);
		}
		
		// Runs last so it sees the final text of dsq_zhou1_TV.
		setBaCoData();
	}

	private void setBaCoData()
	{
		// The colour is picked by comparing the button's current text, ignoring case, with
		// UI_qiehuan_quyu_fuwuqichazhao: that text gets the lanse/touminglanse pair and any other
		// text gets lvse. Callers must set the text first.
		String hint = dsq_zhou1_TV.getText().toString().trim();
		int bian = getResources().getColor(R.color.lanse);
		int ba = getResources().getColor(R.color.touminglanse);
		if (!getResources().getString(R.string.UI_qiehuan_quyu_fuwuqichazhao).equalsIgnoreCase(hint))
		{
			bian = getResources().getColor(R.color.lvse);
			ba = Color.parseColor("#8066BB6A");
		}
		ShadowDrawable.setShadowDrawable(dsq_zhou1_TV, bian, ba, 50, getResources().getColor(R.color.bi_80000000), 20, 0, 8);
	}

	@Override
	protected void initData()
	{
		if (list == null)
		{
			list = new ArrayList<exitm>();
		}
		
		// Removes the row whose ID string equals the current fangjian id, so the area already in
		// use is not offered. Only the first match is removed, and this runs on every refresh.
		fangjian sss = QieHuan_Util.GET_F();
		if(sss != null) {
			for(int i = 0 ; i < list.size() ; i++ ) {
				if(list.get(i).ID.equals(""+sss.getId())) {
					list.remove(i);
					break;
				}
			}
		}
		
		// The existing adapter is reused with the new list, so the list view keeps a single
		// adapter for its lifetime.
		if (adapter != null)
		{
			adapter.setList(list);
			shezhi_saomiao_lv.startLayoutAnimation(); 
		} else
		{
			adapter = new showadapter(this, list, this);
			shezhi_saomiao_lv.setAdapter(adapter);
		}
		
		// Scrolls to the end, so after load-more the newly appended rows are in view.
		shezhi_saomiao_lv.setSelection(adapter.getCount());
		
		// 刷新
		if (edit_query.isFocusable() == false)
		{
			edit_query.setFocusable(true);
			edit_query.setFocusableInTouchMode(true);
		}
	}

	private void initTitle()
	{
		// Re-reads the intent flags; shuaxinTitle calls initTitle again, which resets the title
		// text and listener as well.
		initintent();
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_saomiao_TB); // 提供对应布局文件的ID
		titleBarUI.setZhongjianText(getResources().getString(R.string.qiehuan_quyu));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRightTextcolor(getString(R.string.UI_peizhi_kaishi), getResources().getColor(R.color.baise));
		titleBarUI.setListener(new TitleBarListener()
		{
			@Override
			public void zuobian()
			{
				// Left button behaves like the back key in onKeyDown. A direct-login entry returns
				// to denglu_Activity with isback. Otherwise the screen closes only if a current
				// fangjian exists, and a dialog is shown if not.
				if (iszhijie_denglu)
				{
					Intent i = new Intent(qiehuan_Activity.this, denglu_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isback", true);
					i.putExtras(bundle);
					qiehuan_Activity.this.startActivity(i);
					qiehuan_Activity.this.finish();
				} else
				{
					fangjian fg = QieHuan_Util.GET_F();
					if (fg == null)
					{
						showDialogs();
					} else
					{
						finish();
					}
				}
			}

			@Override
			public void youbian()
			{
				// 选中 上传
				quedingTiaozhuan(true);
			}

			@Override
			public void zhongjian()
			{
			}
		});
	}

	private void initintent()
	{
		Intent inc = getIntent();
		isdenglu_fig = inc.getBooleanExtra("isdenglu", false);
		iszhijie_denglu = inc.getBooleanExtra("iszhijie_denglu", false);
		isback = inc.getBooleanExtra("isback", false);
		flag = inc.getIntExtra("flag", 0);
		isshuaxinWeizhi = inc.getBooleanExtra("isshuaxinWeizhi", false);
		// A direct login always triggers the getWeizhi lookup after the local list loads.
		if (isdenglu_fig)
		{
			isshuaxinWeizhi = true;
		}
	}

	/** 返回跳转 */
	private void quedingTiaozhuan(boolean istishi)
	{
		// 获取编辑框的文字
		final String pingmu = edit_query.getText().toString().trim();
		// istishi true means the Bluetooth connection prompt may be shown. Callers that return
		// from the prompt, a search or a remote connection pass false to skip it.
		DebugLog.E_DPID(Appstore.BendType + "==Appstore.BendType=======" + Bluetoothtools.BluetoothType);

		// A non-blank name leads to xinjian. A blank name applies the picked row, or closes the
		// screen when the current area and default project already exist.
		if (!commonTool.getIsNull(pingmu))
		{
			// 是否连接
			if (Appstore.BendType == 2)
			{
				if (istishi && Bluetoothtools.BluetoothType != 1)
				{
					showTishilianjie();
					return;
				}
				
				// Ensures at least one controller record, marked default, exists before
				// continuing; the GetAllControllers call is repeated for the null and size checks.
				if (ControllerManager.GetAllControllers() == null || ControllerManager.GetAllControllers().size() <= 0)
				{
					// 保存一个数据库
					Controller controllers = new Controller();
					controllers.setName("ENZD-CONFIG-TOOL");
					controllers.setAddress("1B:36:4B:CA:E5:0B");
					controllers.setDefault(true);
					controllers.setControllerId(99);
					ControllerManager.AddController(controllers);
				}
				
			} else
			{
				// 是否连接
				Controller controller = ControllerManager.GetDefaultController();
				// For other BendType values, a missing default controller or id 0 starts a search
				// and returns, so xinjian waits. searched_OK re-enters with false; over_time opens
				// shezhi_sousuo_Activity for result 56831, and onActivityResult re-enters with
				// true.
				if (controller == null || controller.getControllerId() == 0)
				{
					SearchedController_Tools SearchedController_Tools = new SearchedController_Tools(this);
					SearchedController_Tools.setSearched_Listener(new SearchedController_Tools.searched_Listener()
					{
						@Override
						public void over_time()
						{
							showToast(qiehuan_Activity.this, "" + getString(R.string.str_search_controller));
							// 网关
							Intent intent = new Intent(qiehuan_Activity.this, shezhi_sousuo_Activity.class);
							intent.putExtra("isqiehuan", true);
							startActivityForResult(intent, 56831);
						}

						@Override
						public void searched_OK(String str)
						{
							//返回
							quedingTiaozhuan(false);
						}
					});
					SearchedController_Tools.send();
					return;
				}
			}
			
			// 新建
			xinjian(pingmu);
		} else
		{
			if (Appstore.BendType == 2)
			{
				// Unlike the named branch, this check also skips the prompt while a remote
				// connection is active.
				if (istishi && Bluetoothtools.BluetoothType != 1 && !ConfigManager.GetisYuancheng())
				{
					showTishilianjie();
					return;
				}
				
				if (ControllerManager.GetAllControllers() == null || ControllerManager.GetAllControllers().size() <= 0)
				{
					// 保存一个数据库
					Controller controllers = new Controller();
					controllers.setName("ENZD-CONFIG-TOOL");
					controllers.setAddress("1B:36:4B:CA:E5:0B");
					controllers.setDefault(true);
					controllers.setControllerId(99);
					ControllerManager.AddController(controllers);
				}

			}
			
			// The current data is backed up first. A locally listed row is then restored after 300
			// ms under its own dialog; otherwise it is fetched by ID and name. Completion reaches
			// on_wancheng.
			if (dexitm != null)
			{
				// 备份
				HuiFuFile_Util.beifen(false);
				if (isbend)
				{
					final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
					progressDialog.shows(progressDialog, getResources().getString(R.string.ui_qiehuan_kongzhiquyu), 0, 0);
					titleBarUI.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							HuiFuFile_Util.setHuifu_Listener(qiehuan_Activity.this);
							HuiFuFile_Util.huifu("" + dexitm.name, progressDialog);
						}
					}, 300);
				} else
				{
					QieHuan_Util.xiazai_New(dexitm.ID, dexitm.name, this);
				}
			} else
			{
				// A fresh QieHuan_Util reads the current fangjian; both it and a default xiangmu
				// must exist to leave without choosing.
				fangjian sss = new QieHuan_Util(this).GET_F();
				xiangmu x = xiangmuManager.select_ByDefault();
				if (sss != null && x != null)
				{
					finish();
				} else
				{
					showToast(this, getResources().getString(R.string.ui_qingxuanze_kongzhiquyu));
				}
			}
		}
	}

	/**
	 * 没选中从新建
	 * 
	 * @param newtext
	 */
	private void xinjian(final String newtext)
	{
		// 查询 名称
		fangjian fangjian = fangjianManager.select_By_name(newtext);
		// 重名的
		if (fangjian != null && fangjian.getId() != 0)
		{
			// A name already used by a stored fangjian is rejected and the box is emptied so the
			// user retypes.
			showToast(this, getString(R.string.act_controller_nameExist));
			edit_query.setText("");
			return;
		}
		// Both branches back up, clear stored data and controllers, then create the fangjian 300
		// ms later before restoring under the new name. Only this branch needs a token, resets the
		// backlight settings and marks the new row with flag 2.
		if (isdenglu)
		{
			// 判断是否登录
			final String token = MYhttptools.totoken(qiehuan_Activity.this);
			if (token == null)
			{
				// 判断登陆的用户
				showToast(this, getResources().getString(R.string.denglu_zhanghao));
				return;
			}
			final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_xinjiankongzhiquyu), 0, 0);
			// 备份
			HuiFuFile_Util.beifen(false);
			// 把北光设置干掉
			ConfigManager.SetBeiguangShuiMianID(0);
			ConfigManager.updateBeiguangGaojiFlag(0);
	    	ConfigManager.updateBeiguangZiQidongFlag(0);
			// 删除数据库中的数据
			xmlOperator.ClearAllDataFromDataBase();
			xmlOperator.DeleteController();
			titleBarUI.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Inside the delayed runnable the name is checked again after the clear; the
					// project link is updated only when a new row is inserted.
					xiangmu x = xiangmuManager.select_ByDefault();
					// 先查询这个房间是否存在
					fangjian fangjian = fangjianManager.select_By_name(newtext);
					if (fangjian == null || fangjian.getId() == 0)
					{
						fangjian f = new fangjian();
						f.setXiangmuid("" + x.getId());
						f.setName(newtext);
						// 模板
						f.setFlag(2);
						int id = fangjianManager.add_entity(f);
						f.setId(id);
						// 把房间 保存到项目
						x.setFangjianid("" + f.getId());
						xiangmuManager.UpdateXiangmu(x);
					}
					
					// huifu runs here whether or not a row was inserted, whereas the else branch
					// restores only after inserting one.
					HuiFuFile_Util.beifen();
					HuiFuFile_Util.setHuifu_Listener(qiehuan_Activity.this);
					HuiFuFile_Util.huifu("" + newtext, progressDialog, true);
				}
			}, 300);

		}
		else 
		{	
			final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_xinjiankongzhiquyu), 0, 0);
			// 备份
			HuiFuFile_Util.beifen(false);
			// 删除数据库中的数据
			xmlOperator.ClearAllDataFromDataBase();
			xmlOperator.DeleteController();
			titleBarUI.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					fangjian fangjian = fangjianManager.select_By_name(newtext);
					if (fangjian == null || fangjian.getId() == 0)
					{
						xiangmu x = xiangmuManager.select_ByDefault();
						fangjian f = new fangjian();
						f.setXiangmuid("" + x.getId());
						f.setName(newtext);
						int id = fangjianManager.add_entity(f);
						f.setId(id);
						// 把房间 保存到项目
						x.setFangjianid("" + f.getId());
						xiangmuManager.UpdateXiangmu(x);
						// 备份
						HuiFuFile_Util.beifen();
						HuiFuFile_Util.setHuifu_Listener(qiehuan_Activity.this);
						HuiFuFile_Util.huifu("" + newtext, progressDialog, true);
					}
				}
			}, 300);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.dsq_zhou1_TV:
				// Each press swaps sources. Clear resets paging and the pick, and the button then
				// shows the other option. The getdata path starts its request 800 ms after the
				// dialog message is queued.
				edit_query.setFocusable(true);
				isbend = !isbend;
				Clear();
				// 解析模板xml
				if (isbend)
				{
					title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_bendi));
					dsq_zhou1_TV.setText("" + getString(R.string.UI_qiehuan_quyu_fuwuqichazhao));
					list = HuiFuFile_Util.getlist(0);
					setBaCoData();
					AnimUtil.zhangkai(title_qiehuanLL);
					initData();
				} else
				{
					title_qiehaun.setText("" + getString(R.string.qiehuan_quyu_fuwuqi));
					dsq_zhou1_TV.setText("" + getString(R.string.UI_qiehuan_quyu_bendichazhao));
					handler.sendEmptyMessage(39322);
					pager = 0;
					setBaCoData();
					AnimUtil.zhangkai(title_qiehuanLL);
					titleBarUI.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							QieHuan_Util.getdata(qiehuan_Activity.this, 0);
						}
					}, 800);
				}
				break;
			case R.id.dsq_zhou2_TV:
				kaiguan();
				break;

			default:
				break;
		}
	}

	/**
	 * Empties list in place and refreshes through initData, so the adapter keeps the same list
	 * object. Skipped before the adapter exists.
	 */
	private void Clear()
	{
		pager = 0;
		dexitm = null;
		dexitm_id = -1;
		if (list != null && adapter != null)
		{
			list.clear();
			initData();
		}

	}

	/** 切换后清空查询 */
	private void clear_edit()
	{
		// Emptying the text fires afterTextChanged, but blank text skips deselection, so a pick
		// made in onitem_click survives. setFocusable(false) drops focus before focus is
		// re-enabled.
		edit_query.setText("");
		edit_query.setFocusable(false);
		edit_query.setFocusable(true);
		edit_query.setFocusableInTouchMode(true);
	}

	/** 开关灯 */
	private void kaiguan()
	{
		// Uses a separate HuiFuFile_Util to back up before kaiguan_chazhao runs.
		new HuiFuFile_Util(this).beifen(false);
		QieHuan_Util.kaiguan_chazhao(this);
	}

	private void sendhandData(final int what)
	{
		final Message msg = Message.obtain();
		msg.what = what;

		// Keeps the loading dialog visible for at least Delay. Example: a dialog shown 300 ms ago
		// gives cha = 700, so the message is posted from a Timer thread after 700 ms; shown 1200
		// ms ago gives cha = -200, so it is sent at once.
		long cha = Delay - (System.currentTimeMillis() - timelong);
		if (cha > 0)
		{
			// Handler把当前的操作抛到其所在线程排队。
			// Timer是使用自己的线程来完成操作的。
			final Timer delayTimer = new Timer();
			delayTimer.schedule(new TimerTask()
			{
				public void run()
				{
					handler.sendMessage(msg);
					// Cancelling after the single run lets the Timer thread end.
					delayTimer.cancel();
				}
			}, cha);
		} else
		{
			handler.sendMessage(msg);
		}
	}

	private void shuaxinTitle()
	{
		// After a remote-connection change the title is rebuilt, and the status bar colour follows
		// GetisYuancheng here and on any open screens reached through their static references.
		initTitle();

		if(ConfigManager.GetisYuancheng()) {
			SystembarTools.setLopStatBar(this, R.color.bi_0469E0); 
		}else {
			SystembarTools.setLopStatBar(this, R.color.bi_009AD3); 
		}
		
		//shouye
		if (shouyeActivity.activity != null)
		{
			if(ConfigManager.GetisYuancheng()) {
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0); 				
			}else {
				SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3); 
			}
		}
		//设置
		if (shezhi_view.view != null)
		{
			shezhi_view.view.initTitle();
		}
		//灯光
		if (dengguang_view.view != null)
		{
			dengguang_view.view.initTitle();
		}
		// Flag raised for other screens to pick up; changjing_view is reloaded immediately if it
		// exists.
		Appstore.isgengxin_shouye_dengguang = true;
		if (changjing_view.view != null)
		{
			changjing_view.view.initData();
		}
	}

	@Override
	public void onRefresh()
	{
		// 刷新
		new Timer().schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				handler.sendEmptyMessage(1);
			}
		}, 1 * 1000);
	}

	@Override
	public void onLoadMore()
	{
		// The local source loads on the main thread through message 2 after one second. The
		// getdata source requests page pager and starts the 15-second timeout loop, which getdata,
		// Error or message 2 stop.
		if (isbend)
		{
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(2);
				}
			}, 1 * 1000);
		} else
		{
			try
			{
				shezhi_saomiao_lv.stopLoadMore();
				handler.sendEmptyMessage(39322);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			QieHuan_Util.getdata(this, pager);
			currentCount = 0;
			myrun = true;
			timeoutHandler.post(myRunnable);
		}
	}

	@Override
	public void getdata(ArrayList<exitm> data)
	{
		// Callback for QieHuan_Util.getdata. Rows are appended and pager advances only for a
		// non-empty batch, so an empty reply leaves paging where it was.
		if (list == null)
		{
			list = new ArrayList<exitm>();
		}
		if (data != null && data.size() > 0)
		{
			pager++;
			list.addAll(data);
			initData();
			// pager == 1 means this batch was the first page, so the list is scrolled back to the
			// top.
			if (pager == 1)
			{
				shezhi_saomiao_lv.scrollTo(0, 0);
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				
			}
			getWeizhi();
		} else
		{
			// An empty first page during a direct login stays silent; any other empty page shows
			// the no-more-data toast.
			if (!isdenglu_fig || pager != 0)
			{
				showToast(this, getResources().getString(R.string.ui_yimeiyou_gengduoshuju));
			}
			shezhi_saomiao_lv.stopLoadMore();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		// Always closes the dialog, delayed by sendhandData so it has been visible for at least
		// Delay.
		sendhandData(273);
	}

	private void getWeizhi()
	{
		
		// Runs only when GetisJikong is set. Two chained requests precede the match, and only
		// their success callbacks continue.
		if (!ConfigManager.GetisJikong()) {
			return;
		}
	
		// 获取位置
		WeizhiUtil.getWeizhi(this, new HttpResponseListener()
		{
			@Override
			public void onHttpSuccess(Object user)
			{
				WeizhiUtil.getHouseOnWeizhi(qiehuan_Activity.this, new HttpResponseListener()
				{
					@Override
					public void onHttpSuccess(Object user)
					{
						// 获取所有的房间
						List<fangjian> list_f_s = fangjianManager.select_all();
						// Each row takes getServers_version from the first local fangjian whose
						// name matches ignoring case; rows without a match keep their old weizhi.
						// The list is read at callback time, so rows appended since the request
						// are included.
						for (exitm ex : list)
						{
							for (fangjian f : list_f_s)
							{
								if (f.getName().equalsIgnoreCase(ex.name))
								{
									ex.weizhi = f.getServers_version();
									break;
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void on_wancheng(Object bean)
	{
		
		// bean carries an Integer: 1 opens shezhi_saomiao_Activity plainly, and any other value
		// adds the "xinjian" extra.
		QieHuan_Util.add_SHANGCHUAN();
		int PAGER = (Integer) bean;
		
		// 保存切换标记
		SharedPreferencesTool.putBoolean(qiehuan_Activity.this, "qiehuan", true);
		
		// 发送极控数据
		JikongUtil.send(this);
		
		//获取状态刷新
		ZhuangtaiHttpUtil.getZhuangtaiShuxin();
		Appstore.jianchaFlag = false;
		
		if (PAGER == 1)
		{
			// 跳转 同步数据
			Intent i = new Intent(this, shezhi_saomiao_Activity.class);
			finish();
			startActivity(i);
			
		} else
		{
			// 跳转 同步数据
			Intent i = new Intent(this, shezhi_saomiao_Activity.class);
			finish();
			i.putExtra("xinjian", "xinjian");
			startActivity(i);
		}
	}

	@Override
	public void onitem_click(int position)
	{
		// Records the pick by position in list, which matches adapter order because the adapter
		// holds this list.
		dexitm_id = position;
		dexitm = list.get(position);
		clear_edit();// 清除查询条件
	}

	@Override
	public void over_time()
	{
		// BendType 2 ignores a search timeout.
		if (Appstore.BendType != 2)
		{
			Intent intent = new Intent(this, shezhi_sousuo_Activity.class);
			intent.putExtra("isqiehuan", true);
			startActivityForResult(intent, 56831);
		}
	}

	@Override
	public void searched_OK(String str)
	{
		// Closes any open shezhi_saomiao_Activity before starting a new one, so only one instance
		// remains.
		if (shezhi_saomiao_Activity.activity != null)
		{
			shezhi_saomiao_Activity.activity.finish();
		}
		Intent intent = new Intent(this, shezhi_saomiao_Activity.class);
		startActivity(intent);
		finish();
	}

	// 退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Mirrors the left title button. When the dialog is shown, returning without calling super
		// keeps the default back handling from closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (iszhijie_denglu)
			{
				Intent i = new Intent(this, denglu_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isback", true);
				i.putExtras(bundle);
				startActivity(i);
				finish();
			} else
			{

				fangjian fg = QieHuan_Util.GET_F();
				if (fg == null)
				{
					showDialogs();
					return false;
				} else
				{
					this.finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialogs()
	{
		final ShowView ShowView = new ShowView(this);
		// The positive button only dismisses. The negative button goes to denglu_Activity, passing
		// isback only if this screen was opened with it.
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.title_setarea), 6);
		tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.ui_haode), getResources().getString(R.string.ui_tuichu));

		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener()
		{
			@Override
			public void queding()
			{
				if (ShowView.dlg != null)
				{
					ShowView.dlg.dismiss();
				}
			}

			@Override
			public void quxiao()
			{
				if (ShowView.dlg != null)
				{
					ShowView.dlg.dismiss();
				}
				Intent AC = new Intent(qiehuan_Activity.this, denglu_Activity.class);
				if (isback)
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean("isback", true);
					AC.putExtras(bundle);
				}
				startActivity(AC);
				finish();
			}
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 56831 is shared by shezhi_sousuo_Activity and BluetoothActivity; an OK
		// result from either applies the choice again with the prompt allowed.
		if(requestCode == 56831 && resultCode == RESULT_OK){
			//返回
			quedingTiaozhuan(true);
		}
	}

	@Override
	public void uploadSucsess(fangjian f)
	{
		// Backs up after a successful upload, then closes.
		HuiFuFile_Util.beifen(false);//上传成功后，备份文件
		finish();
	}

	/**
	 * Returns name + i, raising i until no stored fangjian uses that name. Example: name "A" and i
	 * = 3, where "A3" exists and "A4" does not, returns "A4". Recursion depth grows by one per
	 * taken name.
	 */
	public String getnew_name(String name, int i)
	{
		fangjian f = fangjianManager.select_By_name(name + i);
		if (f != null && f.getId() != 0)
		{
			return getnew_name(name, i + 1);
		} else
		{
			return name + i;
		}
	}

	/**
	 * Same cleanup as message 273, applied to any error from QieHuan_Util regardless of flag or
	 * message.
	 */
	@Override
	public void Error(Object flag, int message)
	{
		// 关闭滚动框
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			timeoutHandler.removeCallbacks(myRunnable);
			myrun = false;
			currentCount = 0;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showTishilianjie()
	{
		// Connection prompt with up to three choices. Connect opens BluetoothActivity for result
		// 56831. Ignore applies the choice with istishi false. The third button appears only when
		// GetPowerflag is not "0".
		final ShowDialog showDialog = new ShowDialog(this);
		String string = getResources().getString(R.string.StrLianjiePeizhiGuanliqi);
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 5);
		tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.connect), getResources().getString(R.string.act_main_ignore));
		
		if(!"0".equals((ConfigManager.GetPowerflag()))) {
			tianjiachangyong_dialog_view.setQuxiao2(getResources().getString(R.string.UIYuanchengLianjie));
		}
		
		tianjiachangyong_dialog_view.setQuxiao2Listener(new tianjiachangyong_dialog_view.quxiao2_Listener() {

			@Override
			public void quxiao2() {
				

				// The dialog and timer are stored in fields so that handler cases 39319 and 39321
				// can cancel and dismiss them when YuanchengUtil reports back.
				progressDialog = MYProgrssDialog.createProgrssDialog(qiehuan_Activity.this);
					timer = new Timer();
					
					if (showDialog != null)
					{
						showDialog.dismiss();
					}
					
					YuanchengUtil.QidongYuancheng(qiehuan_Activity.this,handler,progressDialog,timer);
				
			}
		});
		   tianjiachangyong_dialog_view.setShipin_IV(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
                  //根据url从资源文件中读取地址
                  YindaoUrlUtil.StartView(qiehuan_Activity.this,YindaoUrlUtil.URLTYPE.Configurator_URL);
              }
          });  
		
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener()
		{
			@Override
			public void quxiao()
			{
				if (showDialog != null)
				{
					showDialog.dismiss();
				}

				// 直接上传
				quedingTiaozhuan(false);
			}

			@Override
			public void queding()
			{
				if (showDialog != null)
				{
					showDialog.dismiss();
				}
				// 设置
				showToast(qiehuan_Activity.this, getString(R.string.str_search_controller));
				Intent intent = new Intent(qiehuan_Activity.this, BluetoothActivity.class);
				intent.putExtra("isqiehuan", true);
				startActivityForResult(intent, 56831);
			}
		});
		// Not cancelable, so the user must pick one of the buttons.
		showDialog.setCancelable(false);
		showDialog.setView(tianjiachangyong_dialog_view);
	}
	
	/**
	 * Set by the guide's skip button so that onComplete does nothing after a skip.
	 */
	private boolean istiaoguo=false;
	private void yindaoUI()
	{
		
		
		// The three-step guide runs once; the stored flag is set on skip or completion.
		if (YindaoInit.getYindaoflag(this, YindaoInit.YindaoType.SELECT_AREA_TYPE))
		{
			return;
		}
		
		final GuideCaseQueue guideCaseQueue = new GuideCaseQueue();
		
		final String[] strings = getResources().getStringArray(R.array.kongzhiquyu_strings);
		GuideCaseView guideCase1 = new GuideCaseView.Builder(this)
				.title(strings[0]).titleSize(18, 2)
				.focusOn(title_qiehaun).fitWindowsAuto()
				.customView(R.layout.tiaoguoyindao, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        TextView textView = view.findViewById(R.id.gcv_title);
                        textView.setText(strings[0]);
                        textView.setTextSize(18);
                        textView.setTextColor(getResources().getColor(R.color.baise));
                        
                        view.findViewById(R.id.textview_3).setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							
    							// Guarded so repeated taps cancel the queue and store the flag
    							// only once.
    							if (!istiaoguo)
    							{
    								istiaoguo = true;
    								guideCaseQueue.cancel(true);
    								YindaoInit.setYindaoflag(qiehuan_Activity.this, YindaoInit.YindaoType.SELECT_AREA_TYPE, true);
    							}
    							
    						}
    					});
                    }
                }).build();
		
		GuideCaseView guideCase2 = new GuideCaseView.Builder(this)
				.title(strings[1]).titleSize(18, 2)
				.focusOn(XinjianLL)
				.focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(90)
				.enterAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_in)).fitWindowsAuto()
				.build();

        GuideCaseView guideCase3 = new GuideCaseView.Builder(this)
                .title(strings[2]).titleSize(18, 2)
                .focusOn(titleBarUI.youbianTextView).fitWindowsAuto()
                .build();
 
		guideCaseQueue.add(guideCase1).add(guideCase2).add(guideCase3).setCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (istiaoguo)
                {
                	return;
                }
            
            	YindaoInit.setYindaoflag(qiehuan_Activity.this, YindaoInit.YindaoType.SELECT_AREA_TYPE, true);
         	   // On completion with no pick and a non-empty list: when no current fangjian exists,
         	   // the first row is picked and applied with the prompt allowed; when one exists, the
         	   // screen jumps to shezhi_saomiao_Activity instead.
         	   if (dexitm ==null && list != null && list.size() > 0)
         	   {
         		    fangjian fg = QieHuan_Util.GET_F();
					if (fg == null || fg.getId() == 0)
					{
						list.get(0).isclick = true;
						dexitm =list.get(0);
						dexitm_id = 0;
						
						adapter.notifyDataSetChanged();
						shezhi_saomiao_lv.setSelection(0);
						
					}else
					{
						 Intent intent = new Intent(qiehuan_Activity.this, shezhi_saomiao_Activity.class);
				         finish();
				         startActivity(intent);
				         return;
					}
  
         	   }
         	  // Also reached with an empty list or an existing pick, where quedingTiaozhuan falls
         	  // back to the typed name or the no-selection check.
         	  quedingTiaozhuan(true);
            }
        }).show();
 	
		
		
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Besides the base refresh, the title bar background is redrawn.
		titleBarUI.setBeijing();
	}
}
