/*
 * Registration screen. It checks the phone number, the password and its confirmation, and an
 * 8-character controller address in a fixed order, stopping at the first failure with a toast. It
 * then sends them to the server in one request. On code 0 it returns the phone number and password
 * to the calling screen through setResult and closes; otherwise it shows the server's message.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.ConfigParamters;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class Zhuce_Activity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titlebarUI;
	/**
	 * Account (phone), password, password confirmation and controller address input fields.
	 */
	private EditText zhuce_zhanghao_ET,zhuce_mima_ET,zhuce_yanzhengma_ET,zhuce_kongzhiqi_ET;
	private TextView zhuce_queding_TV,zhuce_yonghuxieyi_TV;
	private RequestQueue mRequestQueue;
	private MYProgrssDialog progressDialog;
	/**
	 * userName and userMobile are filled from the same account field; the request sends
	 * userMobile.
	 */
	private String userName;
	private String userMobile;
	private String password;
	private ConfigParamters cp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		init();
	}

	private void init(){
		// iniTitle also creates the request queue, so it must run before any click can reach
		// zhuce.
		iniTitle();
		initview();
		initData();
		onclick();
	}

	/**
	 * Empty here; init still calls it to keep the base class's order of steps.
	 */
	@Override
	protected void initData() {
	}

	private void iniTitle() {
		// One Volley queue per screen instance, used for the registration request.
		mRequestQueue = Volley.newRequestQueue(Zhuce_Activity.this);
		titlebarUI=(TitleBarUI)findViewById(R.id.titlebarUI);
		titlebarUI.setZhongjianText(getResources().getString(R.string.title_register));
		titlebarUI.setLeftImageResources(R.drawable.fanhui);//左边图像
		titlebarUI.setListener(new TitleBarListener() {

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

	private void initview() {
		zhuce_zhanghao_ET=(EditText) findViewById(R.id.zhuce_zhanghao_ET);
		zhuce_mima_ET=(EditText) findViewById(R.id.zhuce_mima_ET);
		zhuce_yanzhengma_ET=(EditText) findViewById(R.id.zhuce_yanzhengma_ET);
		zhuce_queding_TV=(TextView) findViewById(R.id.zhuce_queding_TV);
		zhuce_yonghuxieyi_TV=(TextView) findViewById(R.id.zhuce_yonghuxieyi_TV);
		zhuce_kongzhiqi_ET=(EditText) findViewById(R.id.zhuce_kongzhiqi_ET);
		// The locale's country code is compared case-insensitively, so only a "US" locale switches
		// the two password fields to a sans-serif font.
		String ss=getResources().getConfiguration().locale.getCountry();
		if (ss.equalsIgnoreCase("US")) {
			zhuce_mima_ET.setTypeface(Typeface.SANS_SERIF);
			zhuce_yanzhengma_ET.setTypeface(Typeface.SANS_SERIF);
		}
		cp  = new ConfigParamters(true, true, false, "POST");
	}

	private void onclick() {
		zhuce_queding_TV.setOnClickListener(this);
		zhuce_yonghuxieyi_TV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button triggers registration; a click on any other view does nothing
		// here.
		if (v.getId() == R.id.zhuce_queding_TV) {
			getJS();
		}
	}
	
	private void getJS(){
		userName=zhuce_zhanghao_ET.getText().toString().trim();
		userMobile=zhuce_zhanghao_ET.getText().toString().trim();
		password=zhuce_mima_ET.getText().toString().trim();
		String yanzhengma=zhuce_yanzhengma_ET.getText().toString().trim();
		String controllerAddr=zhuce_kongzhiqi_ET.getText().toString().trim();
		// The checks run in order and each failure returns at once, so only the first problem is
		// reported.
		if (commonTool.getIsNull(userName)) {
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.user_name_null));
			return ;
		}
		// If the phone check fails, the account field is cleared so the user re-enters the number.
		if (!PhoneTools.issPhoneNumberNO(userMobile)) {
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.str_correct_phone_number));
			zhuce_zhanghao_ET.setText("");
			return ;
		}
		// An empty password or an empty confirmation produces the same not-empty warning.
		if (commonTool.getIsNull(password)||commonTool.getIsNull(yanzhengma)) {
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.act_setup_password_not_null_warning));
			return ;
		}
		// On a mismatch only the confirmation field is cleared; the password is kept.
		if( !(yanzhengma.equals(password))){
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.str_confirm_password_does_not_newpassword));
			zhuce_yanzhengma_ET.setText("");
			return ;
		}
		if (commonTool.getIsNull(controllerAddr)) {
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.str_binding_controller));
			return ;
		}
		// Exactly 8 characters are required after trimming; for example "1234567" (7) or
		// "123456789" (9) is rejected.
		if (controllerAddr.length()!=8) {
			jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.str_correct_controller_address));
			return ;
		}
		zhuce(userMobile, password,controllerAddr);
	}
	
	private void zhuce(String name,String pass,String controllerAddr) {
		progressDialog=MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait)+"...", 0, 0);
		// This Volley constructor takes no method argument and is given a null body, so Volley
		// sends it as GET; all three values are placed in the query string after Uri.encode.
		JsonObjectRequest request=new JsonObjectRequest("https://www.vendor.example/api/user/userRegister.action?userPhone="+Uri.encode(name)+"&password="+Uri.encode(pass)+"&controllersId="+Uri.encode(controllerAddr),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						YT.L("====="+response.toString());
						try {
							// Code 0 means success. Any other code shows the server's "message",
							// and a missing key is only printed, with no toast.
							if (response.getInt("code")==0) {
								jichuActivity.showToast(Zhuce_Activity.this, getResources().getString(R.string.str_register_success));
								// Passes the same phone and password that were sent, so the caller
								// can use them.
								zhuce_finish(name,pass);
							}else {
								jichuActivity.showToast(Zhuce_Activity.this,""+ response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						YT.L("出错了。。。。。"+error.getMessage());
						// Falls back to the error's toString when Volley gives no message, so the
						// toast is never the text "null" for that reason.
						jichuActivity.showToast(Zhuce_Activity.this, ""+(error.getMessage() != null ? error.getMessage() : error.toString()));
					}
				});
		mRequestQueue.add(request);
	}
	
	/**
	 * Returns the credentials as the "name" and "pwd" extras with RESULT_OK. A caller must have
	 * started this screen for a result to receive them.
	 */
	private void zhuce_finish(String name ,String pwd){
		Intent mIntent = new Intent();
		mIntent.putExtra("name", name);
		mIntent.putExtra("pwd", pwd);
		setResult(RESULT_OK, mIntent); 
		finish();	
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titlebarUI.setBeijing();
	}
}
