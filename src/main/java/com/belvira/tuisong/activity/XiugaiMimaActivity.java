/*
 * Lets a user change their account password on the server. The account field is prefilled from
 * saved preferences and the inputs are checked locally. update_JS then sends the request through
 * MYhttptools. Its callback saves the new credentials and closes the screen when the server
 * returns code 0; otherwise it shows the server's message.
 */
package com.belvira.tuisong.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.ui.TitleBarUI;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiMimaActivity extends jichuActivity implements View.OnClickListener {
	private TitleBarUI titleBarUI;// 标题栏

	private EditText zhuce_zhanghao_ET;
	private EditText zhuce_mima_ET;
	private EditText zhuce_yanzhengma_ET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);
		init();
	}

	private void init() {
		initTitle();
		initview();
		initData();
		click();

	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText("修改密码");
		titleBarUI.setLeftImageResources(R.drawable.ic_fanhui);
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

	private void click() {
		findViewById(R.id.zhuce_queding_TV).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// phone2 is the default account; when ConfigManager.GetFuwuqiFlag() is 1, the phone_jikong
		// account replaces it.
		String user = SharedPreferencesTool.getString(this, "phone2", "");
		if (ConfigManager.GetFuwuqiFlag() == 1) {
			user = SharedPreferencesTool.getString(this, "phone_jikong", "");
		}
		zhuce_zhanghao_ET.setText(user);
	}

	private void initview() {
		zhuce_zhanghao_ET = (EditText) findViewById(R.id.zhuce_zhanghao_ET);
		zhuce_mima_ET = (EditText) findViewById(R.id.zhuce_mima_ET);
		zhuce_yanzhengma_ET = (EditText) findViewById(R.id.zhuce_yanzhengma_ET);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_queding_TV:
			baocun();
			break;
		}
	}

	private void baocun() {
		// Inputs are trimmed, so entries made only of spaces reduce to an empty string before the
		// checks below.
		String zhanghao = zhuce_zhanghao_ET.getText().toString().trim();
		String password = zhuce_mima_ET.getText().toString().trim();
		// The third field holds the new password.
		String newpassword = zhuce_yanzhengma_ET.getText().toString().trim();

		if (commonTool.getIsNull(zhanghao)) {
			showToast(getString(R.string.user_name_null), Toast.LENGTH_SHORT);
			return;
		}
		if (commonTool.getIsNull(password)) {
			showToast(getString(R.string.act_setup_password_not_null_warning), Toast.LENGTH_SHORT);
			return;
		}
		if (commonTool.getIsNull(newpassword)) {
			showToast(getString(R.string.act_setup_newpassword_not_null_warning), Toast.LENGTH_SHORT);
			return;
		}
		// A new password equal to the current one is rejected before any request is made.
		if (password.equals(newpassword)) {
			showToast(getString(R.string.StrXinmimaYuanmimaYizhi), Toast.LENGTH_SHORT);
			return;
		}
		// When a password2 is saved, the typed current password must match it; with none saved
		// this check is skipped.
		String pass = SharedPreferencesTool.getString(this, "password2", "");
		if (!StringTool.getIsNull(pass)) {
			if (!pass.equals(password)) {
				showToast(getString(R.string.str_input_wrong_password), Toast.LENGTH_SHORT);
				return;
			}
		}
		update_JS(zhanghao, password, newpassword);
	}

	private void update_JS(final String user, final String password, final String newpassword) {
		// Each value goes through Uri.encode so characters such as & or spaces cannot break the
		// query string; for example, a password a&b is sent as a%26b.
		String yhttpURL = TiaoshiFuwuqiUtil.getFuwuqiURL(this) + "mobileuser/Modify_password.action?phone=" + Uri.encode(user)
				+ "&password=" + Uri.encode(password) + "&Newpassword=" + Uri.encode(newpassword);
		MYhttptools yhttptools = new MYhttptools(this, yhttpURL);
		yhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {

			@Override
			public void onResponse(JSONObject jsobj, MYProgrssDialog progressDialog) {
				try {
					// On code 0 the account and new password are saved under phone2 and password2,
					// and also under the _jikong keys when the server flag is 1. The next baocun
					// check then compares against the new password.
					if (jsobj.getInt("code") == 0) {
						SharedPreferencesTool.putString(XiugaiMimaActivity.this, "phone2", user);
						SharedPreferencesTool.putString(XiugaiMimaActivity.this, "password2", newpassword);
						if (ConfigManager.GetFuwuqiFlag() == 1) {
							SharedPreferencesTool.putString(XiugaiMimaActivity.this, "phone_jikong", user);
							SharedPreferencesTool.putString(XiugaiMimaActivity.this, "password_jikong", newpassword);
						}
						jichuActivity.showToast(XiugaiMimaActivity.this, "" + jsobj.getString("message"));
						XiugaiMimaActivity.this.finish();
					} else {
						// For any other code the screen stays open and shows the server's message.
						jichuActivity.showToast(XiugaiMimaActivity.this, "" + jsobj.getString("message"));

					}
				} catch (JSONException e) {
					// A reply missing code or message is only logged, and the screen stays open.
					e.printStackTrace();
				}
			}
		});
		yhttptools.begin();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
