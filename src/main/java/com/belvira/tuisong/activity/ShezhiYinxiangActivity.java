/*
 * Shows which speaker device is bound to the current room and explains how to bind one. On
 * creation it sets up the title bar, views, data and click handlers in that order, then sends a
 * Volley GET request to the configured server with the room's house id. When the response code is
 * 0, the returned name is saved as the default controller's address, persisted through
 * ControllerManager and shown with both input fields enabled. When the code is 1, the empty state
 * stays shown. The two help buttons open a one-button tip dialog, and the request queue is stopped
 * when the activity is destroyed.
 */
package com.belvira.tuisong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.view.DialogTishiView;
import com.belvira.ui.TitleBarUI;

import org.json.JSONException;
import org.json.JSONObject;

public class ShezhiYinxiangActivity extends jichuActivity implements OnClickListener {
	
	private TitleBarUI titleBarUI;
    private TextView dizhi_TV;
    private EditText newdizhi_ET;
    private EditText yinxiang_ET;
    
    private fangjian fangjian = null;
    private QieHuan_Util qieHuan_util;
    private Controller decontroller;
    private FangjianManager fangjianManager;
    private MYProgrssDialog progressDialog;
	private ControllerManager controllerManager;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_shezhi_xiaoduyinxiang);
		 init();
	     // The query runs only after init, because it needs the request queue, the fangjian and
	     // the default controller that init creates.
	     chaxunJK();
	}
	/**
	 * Order matters here: initTitle creates mRequestQueue, and initview creates controllerManager
	 * and finds the views that initData and setShowView use.
	 */
	private  void init(){
		   initTitle();
		   initview();
		   initData();
		   initclick();
	}
	private void  initclick(){
		findViewById(R.id.Bangding_TV).setOnClickListener(this);
		findViewById(R.id.yinxiangZhanghao_BT).setOnClickListener(this);
		findViewById(R.id.yinxiangName_BT).setOnClickListener(this);
		
	}

    private  void initview(){
 	   dizhi_TV = (TextView) findViewById(R.id.dizhi_TV);
 	   newdizhi_ET = (EditText) findViewById(R.id.newdizhi_ET);
 	   yinxiang_ET = (EditText) findViewById(R.id.yinxiang_ET);
 	   controllerManager = new ControllerManager();
	   qieHuan_util = new QieHuan_Util(this);
	   // This value may be null, in which case chaxunJK sends no request and the empty state
	   // stays.
	   fangjian = qieHuan_util.GET_F(); 
	   fangjianManager = new FangjianManager();

    }
	@Override
	protected void initData() {
		// The screen starts in the "no data" state until the server answers.
		setShowView(1, null);
		// The response handler later updates and saves this controller, so initData must run
		// before any response arrives.
		decontroller =  controllerManager.GetDefaultController();
		
	}
	  
	
	
	private  void initTitle(){
		// The queue is created once per activity and stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);// 网络请求队列
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText("绑定第三方音响");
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
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
		
	}
	/********
	 * 显示的设备地址
	 * ntype==0：有数据
	 * ntype==1：没数据
	 * shebeiName：设备名称，为空时按没数据处理
	 */
	private  void  setShowView(int ntype, String shebeiName){
		// A name that StringTool.getIsNull rejects forces the empty state, so setShowView(0, null)
		// behaves like setShowView(1, null).
		if(StringTool.getIsNull(shebeiName)){
			ntype = 1;
		}
		// Any ntype other than 0 or 1 leaves the views unchanged.
		switch (ntype) {
		case 0:	
			dizhi_TV.setText("" + shebeiName );
			dizhi_TV.setTextColor( getResources().getColor(R.color.bi_282828));
			yinxiang_ET.setEnabled(true);
			newdizhi_ET.setEnabled(true);
			break;
		case 1:
			dizhi_TV.setText(R.string.ui_null);
			dizhi_TV.setTextColor(getResources().getColor(R.color.huise));
			yinxiang_ET.setEnabled(false);
			newdizhi_ET.setEnabled(false);
			break;
		}
	}
	/****
	 * 获取音响设备名称
	 */
	private  void chaxunJK(){
		// Without a fangjian or a house id, neither the progress dialog nor the request is
		// created.
		if(null != fangjian && fangjian.getHouseid() !=null){
			progressDialog = 	MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait)+"...", 0, 0);
			//加载数据
			String HouseID = fangjian.getHouseid();
			String host = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
			// 获得信息
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
							host + "gateway/QueryRoomGateway.action?houseid=" + HouseID, null,
							   new Listener<JSONObject>() {
							
							@Override
							public void onResponse(JSONObject response) {
								YT.L( "====="+ response.toString());
								try {
									int ret = response.getInt("code");
									// Codes other than 0 and 1 change nothing on screen, but the
									// finally block still closes the dialog.
									if (ret == 0) {// 有数据
										String shebeiname = response.getString("data");
										// The device name is stored as the controller's address
										// and saved before it is displayed.
										decontroller.setAddress(shebeiname);
										controllerManager.UpdateController(decontroller);
										setShowView(0, shebeiname);
									
									} else if (ret == 1) {// 没有数据时
										setShowView(1, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally{
									// The finally block closes the dialog even when "code" or
									// "data" is missing and a JSONException is thrown.
									if(progressDialog != null) progressDialog.dismiss();
								}
							}
						}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// When the network fails, the dialog is closed and a toast is shown, and
						// the empty state stays on screen.
						if(progressDialog != null)progressDialog.dismiss();
						jichuActivity.showToast(ShezhiYinxiangActivity.this,
								getResources().getString(R.string.check_your_network));
						YT.L("出错了。。。。。" + error.getMessage());
					}
				});
				mRequestQueue.add(jsonObjectRequest);
		
			}
		
		
		
	}
	
	
	private  void showTishi(String title)  {
		final ShowView showView = new ShowView(this);
		DialogTishiView tishiView = new DialogTishiView(this);
		// Only the confirm button is shown, and both callbacks simply close the dialog.
		tishiView.setQuxiao_BT(false);
		tishiView.setTitle(title);
		tishiView.setTishiClickListener(new TishiClickListener() {
			
			@Override
			public void quxiaoClick() {
				// dlg is checked for null because it is set by showDialog2, not by the
				// constructor.
				if(showView.dlg !=null)showView.dlg.dismiss();
			}
			
			@Override
			public void quedingClick(Object obj) {
				if(showView.dlg !=null)showView.dlg.dismiss();
			}
		});
		showView.showDialog2(tishiView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		// A click listener is registered for this view, but the click does nothing yet.
		case R.id.Bangding_TV:
			
			break;
		case R.id.yinxiangZhanghao_BT:
			showTishi("请您联系后台工作人员，获取分配的音箱账号信息。您可以通过使用音箱账号登录“小度APP”完成与音箱的绑定及配网操作");
			break;
		case R.id.yinxiangName_BT:
			showTishi("您可以通过使用音箱账号登录“小度APP”完成与音箱的绑定及配网操作，在查找音箱设备名称，并将其输入到下列输入框中");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so no further queued requests run after the
		// screen is gone.
		if (mRequestQueue != null) mRequestQueue.stop();
		super.onDestroy();
	}
	
}
