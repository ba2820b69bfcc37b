/*
 * Lets the user bind or unbind a gateway address and a speaker account for the current room, using
 * a remote server through one shared Volley queue. On start it loads the room from QieHuan_Util
 * and queries the server for the room's current gateway address, speaker account and speaker
 * device; that reply fills both the screen and bangdingEntity. Later edits are compared against
 * bangdingEntity by getbangdingtype, which chooses between gateway binding, speaker binding or
 * both in sequence. If the room has no server-side house id yet, the save path first uploads the
 * room and resumes binding from uploadSucsess. Every request shares the single progressDialog
 * field, and a successful bind or unbind usually finishes the activity.
 */
package com.belvira.tuisong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.BangdingEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.view.DialogTishiView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.yidongdao_dialog_view;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置网关
 */
public class ShezhiWangguan2_Activity extends jichuActivity implements View.OnClickListener,MYhttptools.uploadSucsessListener{
	private TextView dizhi_TV, Jiebang_TV;// dizhi_TV 网关地址显示, newdizhi_ET
											// 新的网关地址输入,Jiebang_TV 解绑按钮
	private LinearLayout Jiebang2_LL;
	private ControllerManager controllerManager;
	/**
	 * Default controller loaded in initData; bind, unbind and the initial query write the server's
	 * gateway address into it and persist it through controllerManager.
	 */
	private Controller decontroller;
	private QieHuan_Util qieHuanUtil;
	private PhoneTools phoneTools;
	/**
	 * Most server calls here return without a request when this is null or has no house id.
	 */
	private fangjian fangjian = null;//房间实体类

	/**
	 * Created in initTitle, shared by every request in this screen, and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	private TitleBarUI titleBarUI;//titleBar

	private FangjianManager fangjianManager;
	private EditText newdizhi_ET;
	private ProgressBar moren_PB;

	/**
	 * A single field reused by every request, so each new request replaces the previous dialog;
	 * bangdingJK(true) leaves it open for yinxiangBind to reuse.
	 */
	private MYProgrssDialog progressDialog;
	/**
	 * Baseline from the server query that getbangdingtype compares the edit fields against; until
	 * the query answers it is an empty entity.
	 */
	private BangdingEntity bangdingEntity = null;
	private LinearLayout yinxiang_LL;
	private EditText yinxiangName_ET, yinxiang_ET;
	/**
	 * Speaker device id sent when binding; 0 means no id is added to the request, and getEquipment
	 * resets it to 0 before each lookup.
	 */
	private int equipmentid;
	/**
	 * 记录旧的设备ID  当要解绑的时候的设备ID
	 */
	private int oldequipmentid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before chaxunJK, because the query needs fangjian, the views, the queue
		// and decontroller. setShowView(0, null) runs at once, before the asynchronous reply, and
		// shows the empty-address placeholder.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_wangguan2);

		init();
		chaxunJK();
		setShowView(0, null);
	}

	private void init() {
		// initTitle creates the request queue. initview must run before initData, which writes to
		// dizhi_TV and reads from controllerManager. initclick needs the views that initview
		// finds.
		initTitle();
		initview();
		initData();
		initclick();
	}

	private void initclick() {
		findViewById(R.id.erweima_IV).setOnClickListener(this);
		findViewById(R.id.Hujiao_TV).setOnClickListener(this);
		findViewById(R.id.Bangding_TV).setOnClickListener(this);
		Jiebang_TV.setOnClickListener(this);
		findViewById(R.id.yinxiangZhanghao_BT).setOnClickListener(this);
		findViewById(R.id.yinxiangName_BT).setOnClickListener(this);
		findViewById(R.id.Jiebang2_TV).setOnClickListener(this);
		yinxiangclick();
	}

	/**
	 * Three triggers start a speaker lookup from the account field: an enter or search key event,
	 * the back key, and loss of focus while the device row is hidden.
	 */
	private void yinxiangclick() {
		yinxiangName_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              // Accepts the IME search action or a hardware enter key-down, but the lookup below
              // only runs when a key event object is present; a search action without an event
              // falls through and returns false.
              if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                      && event.getAction() == KeyEvent.ACTION_DOWN)) {
				  String name = yinxiangName_ET.getText().toString().trim();
				  if (event != null) {
					  // An empty account consumes the key and shows a prompt instead of querying.
					  if (StringTool.getIsNull(name)) {
						  showToast(getString(R.string.StrYinxiangZhanghao));
						  return true;
					  }
					  getEquipment();
				  }
              }
              return false;
          }
		 });
		//返回键
		yinxiangName_ET.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the back key while this field has focus, so back does not close the
				// screen from here. The key action is not checked, so both key-down and key-up
				// reach getEquipment, which uses isFastDoubleClick to drop a repeated call.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					String name = yinxiangName_ET.getText().toString().trim();
					if (event != null) {
						if (!StringTool.getIsNull(name)) {
							getEquipment();
						}
					}
					return true;
				}
				return false;
			}
		});

		yinxiangName_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Runs only when the result row is hidden, that is, before any lookup has
					// shown a device for this account.
					if (yinxiang_LL.getVisibility() != View.VISIBLE) {
						String name = yinxiangName_ET.getText().toString().trim();
						if (!StringTool.getIsNull(name)) {
							getEquipment();
						}
					}
				}

			}
		});
	}

	private void initview() {
		dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
		newdizhi_ET = (EditText) findViewById(R.id.newdizhi_ET);
		Jiebang_TV = (TextView) findViewById(R.id.Jiebang_TV);
		yinxiangName_ET = (EditText) findViewById(R.id.yinxiangName_ET);
		yinxiang_ET = (EditText) findViewById(R.id.yinxiang_ET);
		Jiebang2_LL = (LinearLayout) findViewById(R.id.Jiebang2_LL);
		yinxiang_LL = (LinearLayout) findViewById(R.id.yinxiang_LL);
		moren_PB = (ProgressBar) findViewById(R.id.moren_PB);
		controllerManager = new ControllerManager();
		phoneTools = PhoneTools.getInstance(this);
		qieHuanUtil = new QieHuan_Util(this);
		fangjian = qieHuanUtil.GET_F();

		fangjianManager = new FangjianManager();
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Placeholder shown until chaxunJK returns an address.
		dizhi_TV.setText(R.string.ui_null);
		dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
		decontroller = controllerManager.GetDefaultController();
	}
	
	/**
	 * 初始化titleBar
	 */
	private void initTitle() {
		mRequestQueue = Volley.newRequestQueue(this);
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.ui_bangding_wangguan));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				finish();
			}
			@Override
			public void zhongjian() {
				// Tapping the title text reveals the speaker-unbind row, which chaxunJK otherwise
				// shows only when a device is already bound.
				Jiebang2_LL.setVisibility(View.VISIBLE);
			}

			@Override
			public void youbian() {
			}
		});
	}
	
	private void save(){
		// For speaker changes (types 2 and 3), a blank account with a device name still filled is
		// rejected. A filled account with no device name starts a lookup instead of saving, so the
		// user must press save again after it fills yinxiang_ET.
		int  type = getbangdingtype();
		if (type == 3 || type == 2) {
			String equipmentName = yinxiang_ET.getText().toString().trim();
			String speakername = yinxiangName_ET.getText().toString().trim();
			if (StringTool.getIsNull(speakername)) {//解绑音箱
				if (!StringTool.getIsNull(equipmentName)) {
					Mytoast.show(this, getString(R.string.StrYinxiangShebeiWeikong));
					return;
				}
			}else{//绑定
				if (StringTool.getIsNull(equipmentName)) {
					getEquipment();
					return;
				}
			}
		}
		// The confirmation dialog opens only when the default controller already has an address;
		// otherwise the click has no effect.
		if(!StringTool.getIsNull(decontroller.getAddress())){
			queding(0);
		}
	}
	
	private void shangchuan(){
		// Uploads the room configuration to the server. This activity is registered as the success
		// listener, so uploadSucsess continues the bind once the room exists on the server.
		if (fangjian == null) {
			return;
		}
		String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
		MYhttptools yhttptools = new MYhttptools(this, fuwuqiURL  + "file/upconfig.action");
		try {
			yhttptools.setUploadSucsessListener(this);
			yhttptools.setIsshowtoast(true);
			yhttptools.shangchuan(fangjian, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * ss selects the action: 0 saves or binds, 2 unbinds the speaker, and any other value (1 from
	 * the unbind button) unbinds the gateway. For ss 0 the dialog text follows getbangdingtype,
	 * and the same type is evaluated again when the user confirms.
	 */
	private void queding(int ss){
		final ShowView showView = new ShowView(this);
		String string = "";
		tianjiachangyong_dialog_view tianjiachangyong_dialog_view = null;
		if (ss == 0) {
			int  type = getbangdingtype();
			if (type == 2) {//只改音箱
				string = getString(R.string.StrYinxaingMsg1);
				tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 5);
			}else if (type == 3) {//音箱和网关地址都改了
				string = getString(R.string.StrYinxaingMsg2);
				tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 5);
			}else{//只改网关地址
				string = getString(R.string.StrYinxaingMsg3);
				tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 5);
			}
		}else if (ss == 2) {//解绑音箱
			string = getString(R.string.StrYinxaingMsg4);
			tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 6);
		}else{//解绑网关
			string = getString(R.string.StrYinxaingMsg5);
			tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 6);
		}
		
		tianjiachangyong_dialog_view
				.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
					@Override
					public void queding() {
						if (showView.dlg != null) {
							showView.dlg.dismiss();
						}
						// 房间还没有上传到服务器时先上传
						if (fangjian != null
								&& (fangjian.getHouseid() == null
								|| "".equalsIgnoreCase(fangjian.getHouseid())||"0".equalsIgnoreCase(fangjian.getHouseid()))) {
							// A house id that is null, empty or "0" counts as not yet on the
							// server. Only the save path uploads the room first; for unbind
							// actions, confirming just closes the dialog.
							if (ss == 0) {
								shangchuan();
							}
							return;
						}
						if (ss == 0) {//绑定
							// Type 2 binds only the speaker, type 3 binds the gateway and then the
							// speaker, and types 0 and 1 bind only the gateway.
							int  type = getbangdingtype();
							if (type == 2) {
								yinxiangBind();
							}else if (type == 3) {
								bangdingJK(true);
							}else{
								bangdingJK();
							}
						} else if (ss == 2) {// 解绑音箱
							jieBangBySpeak();
						} else {
							JiebangJK();
						}
					}
					
					@Override
					public void quxiao() {
						if (showView.dlg != null) {
							showView.dlg.dismiss();
						}
					}
				});
		showView.showDialog(tianjiachangyong_dialog_view);
	}
	/**
	 * Checks only that the trimmed address is non-empty and exactly 8 characters long. For
	 * example, "12AB34CD" passes and "12AB34C" is rejected.
	 */
	private boolean isSaveOk() {
		String addr = newdizhi_ET.getText().toString().trim();
		if(StringTool.getIsNull(addr)){
			showToast(getResources().getString(R.string.act_replace_device_address_null_warning));
			return false;
		}
		if(addr.length() != 8){
			showToast(getResources().getString(R.string.act_replace_device_address_invalid_warning));
			return false;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.erweima_IV:// 二维码
			saomiao();
			break;
		// Calling and binding both require a valid address; calling also requires a network
		// connection before any request is sent.
		case R.id.Hujiao_TV:// 呼叫
			if (isSaveOk()) {
				if(!phoneTools.isNetworkAvailable(this)){
					showToast(this, getResources().getString(R.string.check_your_network));
					return;
				}
				HujiaoJS();
			}
			break;
		case R.id.Bangding_TV:// 保存(绑定)
			if (isSaveOk()) {
				save();
			}
			break;
		case R.id.Jiebang_TV:
			if (isSaveOk()) {
				queding(1);
			}
			break;
		// Speaker unbind skips isSaveOk because it does not use the gateway address.
		case R.id.Jiebang2_TV:
			queding(2);
			break;
		case R.id.yinxiangName_BT:
			String str=getString(R.string.StrYinxaingMsg7);
			showTishi(str);
			break;
		case R.id.yinxiangZhanghao_BT:
			String yinxiangMsg=getString(R.string.StrYinxaingMsg6);
			showTishi(yinxiangMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a hint dialog whose only button just closes it; the cancel button is turned off.
	 */
	private void showTishi(String yinxiangMsg) {
		ShowView showView=new ShowView(this);
		DialogTishiView dialogTishiView=new DialogTishiView(this);
		dialogTishiView.setQuxiao_BT(false);
		dialogTishiView.setTitle(yinxiangMsg);
		dialogTishiView.setTishiClickListener(new TishiClickListener() {

			@Override
			public void quedingClick(Object o) {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}

			@Override
			public void quxiaoClick() {
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog2(dialogTishiView);
	}

	/**
	 * 二维码扫描
	 */
	private void saomiao() {
		// 打开扫描界面扫描条形码或二维码
		Intent openCameraIntent = new Intent(this, Shezhi_SaoMiaos_Activiyt.class);
		// Request code 5 is matched in onActivityResult, which copies the scanned text into the
		// address field.
		startActivityForResult(openCameraIntent, 5);
	}

	/**
	 * 轮询呼叫结果，最多重试到第4次
	 */
	private void getmessage(final String uid, final int num){
		// Polls the server for the reply to a call identified by uid. Each attempt sleeps one
		// second on a new thread and then queues a Volley request. Volley delivers the callbacks
		// on the main thread, so they can touch the views and recurse.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
				JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
						Request.Method.GET,
						fuwuqiURL +"receiveMsg/receiveMsg.action?uId="+uid,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								YT.L(num+"=====" +response.toString());
								boolean isOver = false;
								boolean isSucceed = false;
								try {
									JSONObject data = null;
									if (!response.isNull("data")) {
										 data = response.getJSONObject("data");
									}
									if (data == null) {
										// Retries while num is below 4. Starting at 0, up to five
										// polls run (num 0 to 4), and an empty reply on the fifth
										// ends the polling with a timeout toast.
										if (num < 4) {
											getmessage(uid, num+1);
										}else{
											isOver = true;
										}
									}else{
										showToast(ShezhiWangguan2_Activity.this, getString(R.string.str_call_out_succeed));
										isOver = true;
										isSucceed = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (num < 4) {
										getmessage(uid, num+1);
									}else{
										isOver = true;
									}
								}
								if (isOver) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// The timeout toast is shown only when polling stopped on the
									// last attempt without a result. A successful reply already
									// showed its own toast.
									if (num >=4 && !isSucceed) {
										showToast(ShezhiWangguan2_Activity.this,getString(R.string.ui_hujiao_chaoshi));
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// 错误回调
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								showToast(ShezhiWangguan2_Activity.this,
										"呼叫失败，请检查您的网络");
								YT.L("出错了。。。。。" + arg0.getMessage());

							}
						});
				// 加入请求队列
				mRequestQueue.add(mJsonObjectRequest);
			}
		}).start();
	}
	/**
	 * Asks the server to call the gateway at the typed address and tags the request with a fresh
	 * uid. A code of 0 starts polling with that uid, and any other code shows the server message
	 * and closes the progress dialog.
	 */
	private void HujiaoJS() {
		progressDialog = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, 
				getResources().getString(R.string.str_please_wait)+"...", 0, 0);
		final String address = newdizhi_ET.getText().toString().trim();
		String uuid = UUID.randomUUID().toString();
		// Takes the first 8 hex characters of a random UUID with its dashes removed. For example,
		// "3f2a9c1e-..." becomes "3f2a9c1e".
		final String uid = uuid.replace("-", "").substring(0, 8);
		String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				fuwuqiURL +"gateway/hujiao.action?address="+address+"&uId="+uid,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						YT.L("=====" +response.toString());
						try {
							int code = response.getInt("code");
							if (code == 0) {
								getmessage(uid, 0);
							}else{
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								showToast(ShezhiWangguan2_Activity.this, "" + response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 错误回调
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg1));
						YT.L("出错了。。。。。" + arg0.getMessage());

					}
				});
		// 加入请求队列
		mRequestQueue.add(mJsonObjectRequest);

	}
	

	private void bangdingJK() {
		bangdingJK(false);
	}
	/**
	 * @param xuchuan 绑定网关成功后是否继续绑定音箱
	 */
	private void bangdingJK(final boolean xuchuan) {
		// Binds the typed address to the room's house id. With xuchuan true, the progress dialog
		// stays open and a successful bind continues into yinxiangBind instead of finishing.
		if (fangjian != null && fangjian.getHouseid() != null) {
			progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, 
					getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			final String address = newdizhi_ET.getText().toString().trim();
			String houseid=fangjian.getHouseid();
			String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
			JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET,
					fuwuqiURL  +"gateway/Binding.action?address="+address+"&houseid="+houseid,
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							YT.L("=====" + response.toString());
							try {
								int code = response.getInt("code");
								DebugLog.E_Z("==message=="+response.getString("message"));
								if (code == 0) {
									if (!xuchuan) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
									}
									// 保存操作
									decontroller.setAddress(address);
									controllerManager.UpdateController(decontroller);
									HuiFuFile_Util huiFuFile_Util=new HuiFuFile_Util(ShezhiWangguan2_Activity.this);
									huiFuFile_Util.beifen(false);

									if (shezhi_view.view != null) {
										shezhi_view.view.initData();
									}
									if (dengguang_view.view != null) {
										dengguang_view.view.tubiao();
									}
									if (xuchuan) {
										yinxiangBind();
									}else{
										showToast(ShezhiWangguan2_Activity.this,response.getString("message")+"");
										finish();
									}
								} else {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									showToast(ShezhiWangguan2_Activity.this,response.getString("message")+"");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// 错误回调
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg2));
							YT.L("出错了。。。。。" + arg0.getMessage());

						}
					});
			// 加入请求队列
			mRequestQueue.add(mJsonObjectRequest);

		}
	}


	
	private void chaxunJK() {
		// A fresh entity is created before the request, so with no room, or a failed reply,
		// getbangdingtype compares against empty values.
		bangdingEntity = new BangdingEntity();
		if (fangjian != null && fangjian.getHouseid() != null) {
			progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, 
					getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			String houseid=fangjian.getHouseid();
			String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
			JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
					fuwuqiURL +"speaker/queryGatewaySpeaker.action?houseid="+houseid,
					null, new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							YT.L("=====" + response.toString());
							try {
								int code = response.getInt("code");
								if (code == 0) {
									JSONObject data=response.getJSONObject("data");
									if (data != null) {
										if (!data.isNull("addr")) {
											String address=data.getString("addr");
											bangdingEntity.setAddr(address);
											// A bound address is copied into the default
											// controller, the display, the edit field and the
											// baseline, and it makes the gateway-unbind button
											// visible.
											decontroller.setAddress(address);
											controllerManager.UpdateController(decontroller);
											setShowView(0, address);
											dizhi_TV.setText(""+address);
											dizhi_TV.setTextColor(getResources().getColor(R.color.bi_282828));
											newdizhi_ET.setText(""+address);
											Jiebang_TV.setVisibility(View.VISIBLE);
										}else{
											setShowView(0, null);
											dizhi_TV.setText(R.string.ui_null);
											dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
											newdizhi_ET.setText("");
											Jiebang_TV.setVisibility(View.GONE);
										}
										if (!data.isNull("speakername")) {
											String name=data.getString("speakername");
											bangdingEntity.setSpeakername(name);
											yinxiangName_ET.setText(name);
										}
										if (!data.isNull("equipmentname")) {
											String equipment=data.getString("equipmentname");
											bangdingEntity.setEquipmentname(equipment);
											yinxiang_ET.setText(equipment);
											yinxiang_LL.setVisibility(View.VISIBLE);
											Jiebang2_LL.setVisibility(View.VISIBLE);
										}
										// Both ids start equal. equipmentid may later change
										// through a lookup, while oldequipmentid keeps the bound
										// device for jieBangBySpeak.
										if (!data.isNull("equipmentid")) {
											oldequipmentid=data.getInt("equipmentid");
											equipmentid=data.getInt("equipmentid");
										}

									}
								}else if (code == 1) {
									// Code 1 is treated like a reply without an address: the
									// placeholder is shown and the gateway-unbind button is
									// hidden.
									setShowView(0, null);
									dizhi_TV.setText(R.string.ui_null);
									dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
									newdizhi_ET.setText("");
									Jiebang_TV.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								// Closes the dialog for every parsed or failed-to-parse reply.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// 错误回调
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg3));
							YT.L("出错了。。。。。" + arg0.getMessage());
							// A network error closes the screen, because without the query there
							// is no baseline to compare edits against.
							finish();

						}
					});
			// 加入请求队列
			mRequestQueue.add(mJsonObjectRequest);
		}
	}
	

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful scan from request 5 fills the address field; the scanned text is
		// trimmed first.
		if (requestCode == 5 && resultCode == RESULT_OK) {

			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("code").trim();
			newdizhi_ET.setText(scanResult);
		}
	}

	/**
	 * 解绑
	 */
	private void JiebangJK() {
		// Unbinds the typed address from the room. Codes 0 and 4 both count as done: the
		// controller address is reset to the value stored under "PEIZHI_Address" when one exists,
		// and the screen closes. Any other code only shows the server message.
		if (fangjian != null && fangjian.getHouseid() != null) {
			progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, 
					getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			final String address = newdizhi_ET.getText().toString().trim();
			String houseid=fangjian.getHouseid();
			String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
			JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
					fuwuqiURL + "gateway/JieBang.action?address="+address+"&houseid="+houseid,
					null, new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							YT.L("=====" + response.toString());
							try {
								int code = response.getInt("code");
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								showToast(ShezhiWangguan2_Activity.this, response.getString("message")+"");
								if (code == 0||code==4) {
									String addressString = SharedPreferencesTool.getString(
											ShezhiWangguan2_Activity.this, "PEIZHI_Address", "");
									if (!StringTool.getIsNull(addressString)) {
										decontroller.setAddress(addressString);
										controllerManager.UpdateController(decontroller);
										HuiFuFile_Util huiFuFile_Util=new HuiFuFile_Util(ShezhiWangguan2_Activity.this);
										huiFuFile_Util.beifen(false);

										if (shezhi_view.view != null) {
											shezhi_view.view.initData();
										}
										if (dengguang_view.view != null) {
											dengguang_view.view.tubiao();
										}
									}
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// 错误回调
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg4));
							YT.L("出错了。。。。。" + arg0.getMessage());

						}
					});
			// 加入请求队列
			mRequestQueue.add(mJsonObjectRequest);
		}
	}
	
	
	/**
	 * A null or empty address always forces case 1, the grey placeholder, whatever sss was passed.
	 */
	private void setShowView(int sss, String string) {

		if (StringTool.getIsNull(string)) {
			sss = 1;
		}
		switch (sss) {
		case 0:
			dizhi_TV.setText(""+string);
			dizhi_TV.setTextColor(getResources().getColor(R.color.bi_282828));
			break;
		case 1:
			dizhi_TV.setText(R.string.ui_null);
			dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
			break;
			

		default:
			break;
		}
	}
	
	
	/**
	 * 获取音箱设备
	 */
	private void getEquipment() {
		// Looks up the speaker devices linked to the typed account. The spinner replaces the
		// result row until the reply or error arrives, and equipmentid is cleared so an outdated
		// id is not sent if the lookup finds nothing.
		if (isFastDoubleClick()) {
			return;
		}
		boolean iszhongwen = YuyanUtil.GetIsZhong(this);
		equipmentid = 0;
		String name = yinxiangName_ET.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		moren_PB.setVisibility(View.VISIBLE);
		yinxiang_LL.setVisibility(View.GONE);
		try {
			// The account is URL-encoded with UTF-8 before it is put in the JSON body; bind
			// requests encode their fields the same way.
			jsonObject.put("speaker_account", URLEncoder.encode(name, "UTF-8"));
			String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
			JsonObjectRequest obj = new JsonObjectRequest(Request.Method.POST,
					fuwuqiURL + "speaker/getEquipment.action", jsonObject,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(final JSONObject jsonObject) {
							yinxiang_LL.setVisibility(View.VISIBLE);
							moren_PB.setVisibility(View.GONE);
							YT.L("=====" + jsonObject.toString());
							String name = "";
							try {
								int code = jsonObject.getInt("code");
								if (code == 0) {
									JSONArray data = jsonObject.getJSONArray("data");
									// With more than one device the user picks from a list, and
									// name stays empty, so no toast or field update happens here;
									// showList sets the name and id later.
									if (data.length() > 1) {//如果是多个音箱
										String [] strtings = new String[data.length()];
										int[] equipmentids = new int[data.length()];
										for (int i = 0; i < data.length(); i++) {
											JSONObject dObject=data.getJSONObject(i);
											strtings[i]=dObject.getString("equipmentName");
											equipmentids[i]=dObject.getInt("equipmentid");
										}
										showList(strtings, equipmentids);
									}else {
										// With exactly one device, its name and id are taken. An
										// empty array leaves name empty and equipmentid at 0.
										for (int i = 0; i < data.length(); i++) {
											JSONObject dObject=data.getJSONObject(i);
											name=dObject.getString("equipmentName");
											equipmentid = dObject.getInt("equipmentid");
										}
									}
								}
								// An empty name gives no message. The literal text "null" as a
								// device name is treated as no speaker found.
								if (StringTool.getIsNull(name) || "null".equalsIgnoreCase(name)) {
									if("null".equalsIgnoreCase(name)){
										showToast(ShezhiWangguan2_Activity.this,
												getString(R.string.StrWeiFaxianYinxiang));
									}
								}else{
									if (iszhongwen) {
										showToast(ShezhiWangguan2_Activity.this,
												"查询到该账号的关联音箱设备为“"+name+"”");
									}else {
										showToast(ShezhiWangguan2_Activity.this, "The speaker device associated with this account is found to be “"+name+"”");
									}
									setYinxianName(name);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							yinxiang_LL.setVisibility(View.VISIBLE);
							moren_PB.setVisibility(View.GONE);
							showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg5));
							YT.L("出错了。。。。。" + arg0.getMessage());
						}
					});
			mRequestQueue.add(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty name clears the device field, focuses it and asks for the soft keyboard so the user
	 * can type a name. Otherwise it fills the field, moves the cursor to the end and hides the
	 * keyboard.
	 */
	private void setYinxianName(String name) {
		if (StringTool.getIsNull(name)) {
			yinxiang_ET.setText("");
			//光标移动到第一个
			yinxiang_ET.setSelection(0);
			yinxiang_ET.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(yinxiang_ET, InputMethodManager.SHOW_IMPLICIT);
		}else{
			yinxiang_ET.setText(""+name);
			//光标移动到最后一个
			yinxiang_ET.setSelection(name.length());
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getWindow().peekDecorView();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Shows the device names from a multi-result lookup. The chosen title is matched back to its
	 * id by position, and the first equal name wins when names repeat.
	 */
	private void showList(String[] sss,final int[] equipmentids){
		final ShowView showview = new ShowView(this);
		yidongdao_dialog_view mBackDialogView=new yidongdao_dialog_view(
				this, sss, getString(R.string.StrXuanzeDuogeYinxiang));
		mBackDialogView.setQuxiao(getString(R.string.UIQuxiaotianjia));
		mBackDialogView.setListener(new yidongdao_dialog_view.Listener() {
			@Override
			public void quexiao() {
				if (showview.dlg!=null) {
					showview.dlg.dismiss();
				}
			}

			@Override
			public void huanwei(Map<String, changyong_entity> map) {
				if(map != null){
					changyong_entity entity =map.get("itemTitle");
					DebugLog.E_Z("name==="+entity.name);
					if (equipmentids != null) {
						for (int i = 0; i < sss.length; i++) {
							if (entity.name.equals(sss[i])) {
								equipmentid = equipmentids[i];
								break;
							}
						}
					}
					setYinxianName(entity.name);
				}
			}

		});
		showview.showDialog(mBackDialogView);
	}
	
	/**
	 * 用音箱绑定
	 */
	private void yinxiangBind() {
		if (fangjian != null && fangjian.getHouseid() != null) {
			// If bangdingJK(true) left the dialog showing, only its message changes. Otherwise a
			// new progress dialog is created.
			if (progressDialog != null&progressDialog.isShowing()) {
				progressDialog.setMessage(getString(R.string.StrBangdingYinxiangShebei));
			}else {
				progressDialog = MYProgrssDialog.createProgrssDialog(this);
				progressDialog.shows(progressDialog, 
						getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			}
			String houseid=fangjian.getHouseid();
			String yinxiangName = yinxiangName_ET.getText().toString().trim();
			String yinxiangShebei = yinxiang_ET.getText().toString().trim();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("speaker_account", URLEncoder.encode(yinxiangName, "UTF-8"));
				jsonObject.put("equipment", URLEncoder.encode(yinxiangShebei, "UTF-8"));
				String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
				// The house id and speaker_type=0 go in the query string, and the encoded account
				// and device name go in the JSON body. equipmentid is appended only when it is
				// non-zero.
				String url = fuwuqiURL + "speaker/Binding.action?houseid="+houseid+"&speaker_type=0";
				if (equipmentid != 0) {
					url += "&equipmentid="+equipmentid;
				}
				JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
						url,
						jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						YT.L("=====" + response.toString());
						int code = 0;
						try {
							code = response.getInt("code");
							showToast(ShezhiWangguan2_Activity.this, response.getString("message")+"");
							if (code == 0) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 错误回调
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg2));
						YT.L("出错了。。。。。" + arg0.getMessage());
					}
				});
				mRequestQueue.add(mJsonObjectRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 用音箱设备解绑
	 */
	private void jieBangBySpeak() {
		// Unbinds the speaker by house id, adding oldequipmentid, the device reported by chaxunJK,
		// when it is non-zero. Any exception while building the request closes the progress
		// dialog.
		try {
			progressDialog = MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, ""+getString(R.string.StrJiebangYinxiangShebei)+"，"+
					getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			String houseid = fangjian.getHouseid();
			String fuwuqiURL = TiaoshiFuwuqiUtil.getFuwuqiURL(ShezhiWangguan2_Activity.this);
			String urlstr = fuwuqiURL + "speaker/JieBang.action?houseid="+houseid+"";
			if (oldequipmentid != 0) {
				urlstr += "&equipmentid="+oldequipmentid;
			}
			JsonObjectRequest m = new JsonObjectRequest(Request.Method.POST, urlstr ,
					null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject jsonObject) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					YT.L("=====" + jsonObject.toString());
					try {
						int code = jsonObject.getInt("code");
						// Success clears both speaker fields and finishes; the server message is
						// shown whatever the code.
						if (code == 0) {
							yinxiang_ET.setText("");
							yinxiangName_ET.setText("");
							finish();
						}
						showToast(ShezhiWangguan2_Activity.this, jsonObject.getString("message")+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast(ShezhiWangguan2_Activity.this, getString(R.string.StrJianchaWangluoMsg4));
					YT.L("出错了。。。。。" + arg0.getMessage());
				}
			});
			mRequestQueue.add(m);
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 是否有改网关地址、是否有改音箱
	 * return 0. 绑定数据未动
	 * 		1.只改网关地址
	 * 		2.只改音箱
	 * 		3.网关地址和音箱都改了
	 */
	public int getbangdingtype() {
		// Blank speaker or device fields count as unchanged. With stored address "12AB34CD" and
		// speaker "abc", the same address and speaker "xyz" give type 2, while a new address with
		// the same speaker gives type 1.
		int type = 0;
		if (bangdingEntity != null) {
			String addr = newdizhi_ET.getText().toString().trim();
			String equipment = yinxiang_ET.getText().toString().trim();
			String speaker = yinxiangName_ET.getText().toString().trim();
			
			// When no address was bound, the stored address is null and equalsIgnoreCase returns
			// false, so any typed address counts as changed.
			boolean addrb = addr.equalsIgnoreCase(bangdingEntity.getAddr());
			if (!addrb) {
				boolean speakerb = StringTool.getIsNull(speaker)||speaker.equalsIgnoreCase(bangdingEntity.getSpeakername());
				if (!speakerb) {
					type = 1;
				}
				if (type == 0) {
					boolean equipmentb = StringTool.getIsNull(equipment)||equipment.equalsIgnoreCase(bangdingEntity.getEquipmentname());
					if (!equipmentb) {
						type = 1;
					}
				}
				if (type != 0) {
					type = 3;
				}else{
					type = 1;
				}
			}else{
				boolean speakerb = StringTool.getIsNull(speaker)||speaker.equalsIgnoreCase(bangdingEntity.getSpeakername());
				if (!speakerb) {
					type = 1;
				}
				if (type == 0) {
					boolean equipmentb = StringTool.getIsNull(equipment)||equipment.equalsIgnoreCase(bangdingEntity.getEquipmentname());
					if (!equipmentb) {
						type = 1;
					}
				}
				if (type != 0) {
					type = 2;
				}
			}
		}
		DebugLog.E_Z("======type====="+type);
		return type ;
	}

	@Override
	public void uploadSucsess(fangjian uploaded) {
		// Runs after shangchuan succeeds. It writes a backup, reloads the room so the bind uses
		// its refreshed house id, resets its flag to 0 and stores it locally.
		new HuiFuFile_Util(this).beifen(false);
		
		QieHuan_Util qieHuan_Util = new QieHuan_Util(this);
		fangjian = qieHuan_Util.GET_F();
		if (fangjian != null) {
			fangjian.setFlag(0);
			fangjianManager.UpdateFangjian(fangjian);
		}
		// Posting through a view queues the bind on the UI thread, repeating the choice that the
		// save dialog made.
		titleBarUI.post(new Runnable() {
			@Override
			public void run() {
				int  type = getbangdingtype();
				if (type == 2) {
					yinxiangBind();
				}else if (type == 3) {
					bangdingJK(true);
				}else{
					bangdingJK();
				}
			}
		});
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so no further queued requests are started after the screen
		// is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
}
