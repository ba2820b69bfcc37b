/*
 * Lets the user change the controller address bound to their account. On start it loads the saved
 * username and controller address from shared preferences and shows that address. Typing in the
 * new-address field shows the password row once the text is exactly 8 characters long, and hides
 * it again when the field is cleared. Confirm checks both fields and sends them to the server with
 * the saved username. Only after the server answers with code 0 is the new address saved locally
 * and the screen closed.
 */
package com.belvira.Activity;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import org.json.JSONException;
import org.json.JSONObject;

//个人信息
public class Yonghu_Activity extends jichuActivity implements View.OnClickListener ,TextWatcher {

	private TitleBarUI titleBarUI;
	private TextView YuanKongZhiQ0i_TV,zhuce_queding_TV;
	private EditText zhuce_kongzhiqi_ET,zhuce_mima_ET;
	private RequestQueue mRequestQueue;
	/**
	 * Read once in initData and sent with every change request; it is an empty string if no
	 * username was ever saved.
	 */
	private String username;
	private String controlleraddr;
	/**
	 * Created anew for each request and dismissed by whichever of the success or error callbacks
	 * runs.
	 */
	private MYProgrssDialog progressDialog;
	/**
	 * Row holding the password field; onTextChanged controls whether it is visible.
	 */
	private LinearLayout mimaLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghu);
		// initView has to run before initData, because initData writes the saved address into a
		// TextView that initView looks up.
		init();
	}
	
	private void init(){
		initView();
		initData();
		initOnclick();
	}

	private void initView(){
		initTitle();
		YuanKongZhiQ0i_TV=(TextView) findViewById(R.id.YuanKongZhiQ0i_TV);
		zhuce_kongzhiqi_ET=(EditText) findViewById(R.id.zhuce_kongzhiqi_ET);
		zhuce_mima_ET=(EditText) findViewById(R.id.zhuce_mima_ET);
		zhuce_queding_TV=(TextView) findViewById(R.id.zhuce_queding_TV);
		mimaLL=(LinearLayout) findViewById(R.id.mimaLL);
		zhuce_mima_ET.setTypeface(Typeface.SANS_SERIF);
	}
	
	@Override
	public void initData() {
		// Each time this screen is created it gets its own Volley queue, so requests from here go
		// through this queue only.
		mRequestQueue = Volley.newRequestQueue(Yonghu_Activity.this);
		username=SharedPreferencesTool.getString(Yonghu_Activity.this, "username", "");
		controlleraddr=SharedPreferencesTool.getString(Yonghu_Activity.this, "controlleraddr", "");
		// Prefixing with an empty string makes sure a String is passed to setText.
		YuanKongZhiQ0i_TV.setText(""+controlleraddr);
	}
	
	private void initOnclick(){
		zhuce_queding_TV.setOnClickListener(this);
		// The activity watches the address field itself, which is what reveals or hides the
		// password row while the user types.
		zhuce_kongzhiqi_ET.addTextChangedListener(this);
	}
	
	private void initTitle(){
		titleBarUI=(TitleBarUI)findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_alter_controller_YC));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);//左边图像
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				// The left title-bar button closes the screen without sending anything.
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
	public void onClick(View v) {
		if (v.getId() == R.id.zhuce_queding_TV) {
			// Both values are trimmed first, so input made only of spaces reaches the empty checks
			// as empty.
			String kongzhiqi=zhuce_kongzhiqi_ET.getText().toString().trim();
			String mima=zhuce_mima_ET.getText().toString().trim();
			if (commonTool.getIsNull(kongzhiqi)) {
				showWarning(getString(R.string.str_correct_controller_address));
				return;
			}
			if (commonTool.getIsNull(mima)) {
				showWarning(getString(R.string.act_setup_password_not_null_warning));
				return;
			}
			// Reached only when both the address and the password are non-empty; the address
			// length is not checked here.
			xiugai(mima, kongzhiqi);
		}
	}
	
	private void showWarning(String text) {
		jichuActivity.showToast(Yonghu_Activity.this,""+ text);
	}
	
	
	private void xiugai(String mima,String kongzhiqi){
		progressDialog=MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait), 0, 0);
		// Each value goes through Uri.encode, so characters such as '&' or '=' in a password stay
		// inside their own query parameter; the request body is null.
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,"https://www.vendor.example/api/user/getuserinfo.action?username="+Uri.encode(username)+"&password="+Uri.encode(mima)+"&address="+Uri.encode(kongzhiqi),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						YT.L("====="+response.toString());
						try {
							// A missing "code" or "message" key throws JSONException, which is
							// only printed; the dialog is already closed, but no toast appears.
							if (response.getInt("code")==0) {
								jichuActivity.showToast(Yonghu_Activity.this, getResources().getString(R.string.str_update_succeed));
								// The new address is stored only on success, so the next time this
								// screen opens it shows the address the server accepted.
								SharedPreferencesTool.putString(Yonghu_Activity.this, "controlleraddr", kongzhiqi);
								finish();
							}else {
								jichuActivity.showToast(Yonghu_Activity.this,""+ response.getString("message"));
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
						// Any Volley failure, such as a timeout or an error status, ends up here
						// with the same fixed network-failure message.
						jichuActivity.showToast(Yonghu_Activity.this, getResources().getString(R.string.str_logon_failed_check_network));
						YT.L("出错了。。。。。"+error.getMessage());
					}
				});
		mRequestQueue.add(request);
	}

	private void updata_UI() {
		mimaLL.setVisibility(View.VISIBLE);
		// The password row is made visible before the animation starts, so the animation plays on
		// a view that is shown.
		Animation animation_out = AnimationUtils.loadAnimation(this,R.anim.mbase_dialog_in);
		mimaLL.startAnimation(animation_out);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the exact lengths 8 and 0 cause a change. Deleting from 8 characters down to 7
		// leaves the row visible, and every time the text reaches 8 characters again the animation
		// replays.
		if (s.length()==8) {
			updata_UI();
		}else if (s.length()==0) {
			mimaLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
