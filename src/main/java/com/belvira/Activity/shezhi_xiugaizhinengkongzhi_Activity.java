/*
 * Adds a new controller or edits an existing one, depending on the "id" intent extra. onCreate
 * binds the views. init_intent then fills the form from the stored controller or from intent
 * extras, and initData draws the default check mark from the isxuanzhong flag. The right title-bar
 * button checks the fields in a fixed order, then either updates the stored controller and its
 * connection's IP and port, or adds a controller with a new id and opens a connection for it. In
 * both cases it finishes with RESULT_OK. huanyuan, is_Null and checkName each reload the full
 * controller list into list_controller.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.List;

public class shezhi_xiugaizhinengkongzhi_Activity extends jichuActivity implements View.OnClickListener{
	/**
	 * Row containers: tapping kz_moren_LL sets the default flag, and kzq_dizhi holds the
	 * controller-address row, which is hidden when the address arrives in the intent.
	 */
	private LinearLayout kz_name_LL, kz_miaoshu_LL, kz_ip_LL, kz_duankou_LL, kz_mima_LL, kz_moren_LL, kzq_dizhi;

	private EditText kz_name_ET, kz_miaoshu_ET, kz_ip_ET, kz_duankou_ET, kz_mima_ET, kzq_dizhi_ET;
	private ImageView kz_moren_IV;
	private TextView sousuo_kongzhiqi_TV;
	private ControllerManager controllerManager;
	/**
	 * True when the controller is to be saved as the default; it comes from the "Default" extra or
	 * from a tap on kz_moren_LL, and a tap can only turn it on.
	 */
	private boolean isxuanzhong = false;
	// -1 表示添加控制器，否则为要修改的控制器ID
	private int ControllerId = -1;

	/**
	 * These values only prefill the form in init_intent; saving reads the EditTexts instead.
	 */
	private String name;
	private String ip_address;
	private String port;
	private String Password;
	private String firmware_version;
	private String description;
	/**
	 * The "address" extra; in edit mode, when commonTool.getIsNull says it is not null, every
	 * value comes from the intent.
	 */
	private String address;
	private TitleBarUI  titleBarUI;

	/**
	 * language is the locale's language code, checked against Common.LANGUAGE_EN and LANGUAGE_ZH
	 * to apply the 20-length name limit; compareName is scratch space for checkName.
	 */
	private String language,compareName;
	List<Controller> list_controller;
	ControlBL controlBL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_xiugaizhineng);
		// init must run first because init_intent uses controllerManager, titleBarUI and
		// kzq_dizhi; initData must follow init_intent because it reads the isxuanzhong value that
		// init_intent may set.
		init();
		init_intent(getIntent());
		initData();
		click();

	}


	/**
	 * When "id" is not -1 (edit mode), values come from the stored controller if there is no
	 * address extra, or else from the intent extras, which also hides the default button and the
	 * address row and changes the title. Only non-null values are written to the fields, and the
	 * address field is never filled here. In add mode the default row is hidden instead.
	 */
	private void init_intent(Intent intent) {
		ControllerId=intent.getIntExtra("id", -1);
		if (ControllerId!=-1) {
			LinearLayout   linear=(LinearLayout) findViewById(R.id.kz_moren_button);
			address=intent.getStringExtra("address");

			if (commonTool.getIsNull(address)) {
				Controller controller = controllerManager.GetController(ControllerId);
				name=controller.getName();
				ip_address=controller.getIpAddress();
				// The port is stored as an int; appending "" turns it into the string shown in
				// kz_duankou_ET.
				port=controller.getPort()+"";
				Password=controller.getConnectPassword();
				firmware_version=controller.getFirmwareVersion();
				description=controller.getDescription();
			}else {
				linear.setVisibility(View.GONE);
				titleBarUI.setZhongjianText(getResources().getString(R.string.title_alter_controller));
				name=intent.getStringExtra("name");
				ip_address=intent.getStringExtra("ip_address");
				port=intent.getStringExtra("port");
				Password=intent.getStringExtra("Password");
				firmware_version=intent.getStringExtra("firmware_version");
				description=intent.getStringExtra("description");
				Log.e("description", "==description=="+description);

				isxuanzhong=intent.getBooleanExtra("Default", false);
				kzq_dizhi.setVisibility(View.GONE);
			}

			if (name!=null) {
				kz_name_ET.setText(""+name);
			}
			if (port!=null) {
				kz_duankou_ET.setText(""+port);
			}
			if (Password!=null) {
				kz_mima_ET.setText(""+Password);
			}
			if (description!=null) {
				kz_miaoshu_ET.setText(""+description);
			}
			if (ip_address!=null) {
				kz_ip_ET.setText(""+ip_address);
			}

		}else {
			LinearLayout   linear=(LinearLayout) findViewById(R.id.kz_moren_LL);
			linear.setVisibility(View.GONE);


		}
	}

	/**
	 * Binds the views and creates the ControllerManager and ControlBL the save path uses; the
	 * title bar is set up first so later code can change its text.
	 */
	private void init() {
		initTitle();
		kz_moren_IV = (ImageView) findViewById(R.id.kz_moren_IV);//默认控制器
		kz_name_ET = (EditText) findViewById(R.id.kz_name_ET);//名称
		kz_miaoshu_ET = (EditText) findViewById(R.id.kz_miaoshu_ET);//描述
		kz_ip_ET = (EditText) findViewById(R.id.kz_ip_ET);//IP地址
		kz_duankou_ET = (EditText) findViewById(R.id.kz_duankou_ET);//端口
		kz_mima_ET = (EditText) findViewById(R.id.kz_mima_ET);//密码
		kzq_dizhi_ET = (EditText) findViewById(R.id.kzq_dizhi_ET);//控制器地址
		kz_name_LL = (LinearLayout) findViewById(R.id.kz_name_LL);
		kz_miaoshu_LL = (LinearLayout) findViewById(R.id.kz_miaoshu_LL);
		kz_ip_LL = (LinearLayout) findViewById(R.id.kz_ip_LL);
		kz_duankou_LL = (LinearLayout) findViewById(R.id.kz_duankou_LL);
		kz_mima_LL = (LinearLayout) findViewById(R.id.kz_mima_LL);
		kz_moren_LL = (LinearLayout) findViewById(R.id.kz_moren_LL);//默认控制器
		kzq_dizhi = (LinearLayout) findViewById(R.id.kzq_dizhi);//控制器地址
		sousuo_kongzhiqi_TV = (TextView) findViewById(R.id.sousuo_kongzhiqi_TV);//搜索控制器
		controllerManager = new ControllerManager();

		language = getResources().getConfiguration().locale.getLanguage();

		controlBL = ControlBL.getInstance(this);

		sousuo_kongzhiqi_TV.setOnClickListener(this);
	}


	private void click() {
		kz_moren_LL.setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_xiugaizhineng_TB);
		// 设置中间文本
		titleBarUI.setZhongjianText(getString(R.string.act_setup_controller_add));
		// 设置图片资源
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.queding);
		// 点击操作
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				finish();
			}

			@Override
			public void zhongjian() {

			}

			// Save handler. Each check stops at the first failure with a toast: name empty, name
			// over 20 (only for English or Chinese locales, and the field is cleared), password
			// empty, not 6 characters, or rejected by ValidatePassword, IP empty or invalid
			// (cleared), port empty, over 5 characters or rejected by ValidatePort.
			@Override
			public void youbian() {
				// 对输入框的判断
				String name = kz_name_ET.getText().toString().trim();
				String mima = kz_mima_ET.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_name_not_null, Toast.LENGTH_SHORT).show();

					return;
				} else if (language.equalsIgnoreCase(Common.LANGUAGE_EN) && General.GetStringLength(name) > 20) {
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this,
							R.string.act_add_controller_length_limit_warning, Toast.LENGTH_SHORT).show();
					kz_name_ET.setText("");
					return;
				} else if (language.equalsIgnoreCase(Common.LANGUAGE_ZH) && General.GetStringLength(name) > 20) {
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this,
							R.string.act_add_controller_length_limit_warning, Toast.LENGTH_SHORT).show();
					kz_name_ET.setText("");
					return;
				}else if(mima.length() == 0){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_password_not_null, Toast.LENGTH_SHORT).show();

					return;
				}else if(mima.length() != 6){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_password_valid, Toast.LENGTH_SHORT).show();
					return;
				}else if(!General.ValidatePassword(mima)){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_password_valid, Toast.LENGTH_SHORT).show();
					return;
				}else if (kz_ip_ET.getText().toString().trim().length() == 0) {
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_ip_not_null, Toast.LENGTH_SHORT).show();
					return;
				}else if(!General.ValidateIP(kz_ip_ET.getText().toString().trim())){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_setup_ip_valid_warning, Toast.LENGTH_SHORT).show();
					kz_ip_ET.setText("");
					return;
				}else if(kz_duankou_ET.getText().toString().trim().length()==0){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_port_valid, Toast.LENGTH_SHORT).show();

					return;
				}else if((kz_duankou_ET.getText().toString().trim().length()>5)||(!General.ValidatePort(kz_duankou_ET.getText().toString().trim()))){
					Toast.makeText(shezhi_xiugaizhinengkongzhi_Activity.this, R.string.act_add_controller_port_valid, Toast.LENGTH_SHORT).show();
					return;
				}

				// Editing changes the stored controller; adding builds one with id GetMaxId()+1,
				// so if the highest id is 3 the new one gets 4.
				Controller controller ;
				if (ControllerId!= -1) {
					controller=controllerManager.GetController(ControllerId);
				}else {
					controller=new Controller();
					controller.setControllerId(controllerManager.GetMaxId()+1);

				}
					// Only a new controller needs an address of exactly 8 characters; this check
					// runs before any setter, so a failure changes nothing.
					String controllerAddress = kzq_dizhi_ET.getText().toString().trim();
					if(ControllerId == -1){
						if(controllerAddress.length()!=8){
							showToast(getResources().getString(R.string.str_correct_controller_address), 0);
							return;
						}
					}
				controller.setName(kz_name_ET.getText().toString().trim());
				controller.setIpAddress(kz_ip_ET.getText().toString().trim());
				controller.setDescription(kz_miaoshu_ET.getText().toString().trim());
				controller.setConnectPassword(kz_mima_ET.getText().toString().trim());
				// Integer.valueOf throws NumberFormatException if the trimmed text is not a
				// decimal integer.
				controller.setPort(Integer.valueOf(kz_duankou_ET.getText().toString().trim()));
				// The address field is written only when no "address" came in the intent and,
				// when editing, only if one was typed; otherwise the controller keeps its address.
				if (commonTool.getIsNull(address) && (ControllerId == -1 || controllerAddress.length() > 0)) {					
					controller.setAddress(kzq_dizhi_ET.getText().toString().trim());
				}
				// When editing with the flag unset, the stored default is left as it was, so this
				// screen never clears an existing default.
				if (ControllerId == -1 || isxuanzhong) {
					controller.setDefault(isxuanzhong);
				}

				if (ControllerId!= -1) {
					// huanyuan clears every stored default before UpdateController writes this
					// controller, so this controller's true flag is the last one written.
					if (isxuanzhong) {  //判断选中的是不是默认的控制器
						// 如果变为 默认的，那就把所有为True的都变为False
						huanyuan();;
					}
					controllerManager.UpdateController(controller);
					// After the store is updated, the live connection gets the new IP and port,
					// and ConfigManager.UpdateDataSign(1) and UP_version_save run before RESULT_OK
					// is returned.
					controlBL.setIpAndPort(controller.getControllerId(), controller.getIpAddress(), controller.getPort());
					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(shezhi_xiugaizhinengkongzhi_Activity.this, false);
					setResult(RESULT_OK);
					finish();
				}
				// 添加新的控制器
				else if (checkName(name)) {
					// Here name is the trimmed text from the field, not the field itself. A found
					// controller with an id above 0 counts as a match, first for the name and then
					// for the IP.
					Controller controllerName = controllerManager.GetController(name);
					if (controllerName.getControllerId() > 0) {
						showToast(getString(R.string.name_exist));
						kz_name_ET.setText("");
						return;
					}

					Controller controller1 = controllerManager.GetControllerByIP(kz_ip_ET.getText().toString().trim());
					if (controller1.getControllerId() > 0) {
						showToast(getString(R.string.act_add_controller_ip_exist));
						kz_ip_ET.setText("");
						return;
					}

					// The first controller ever added becomes the default even if it was not
					// ticked: an empty list makes is_Null return true.
					if (isxuanzhong) {
						// 如果变为 默认的，那就把所有为True的都变为False
						huanyuan();
					} else{
						//没有控制器时，将该控制器设为首选项
						if(is_Null()){
							controller.setDefault(true);
						}
					}

					// The update time is the current epoch time in milliseconds, stored as a
					// string.
					controller.setUpdatetime(System.currentTimeMillis()+"");
					controllerManager.AddController(controller);

					String appversion =ConfigManager.getURL();
					// Opens a connection for the new controller using its id, IP, port and
					// password, with ConfigManager.getURL() as the third argument.
					controlBL.AddConnection(controller.getControllerId(), controller.getIpAddress(), appversion, controller.getPort(), controller.getConnectPassword(), true);
					ConfigManager.UpdateDataSign(1);
					UP_version.UP_version_save(shezhi_xiugaizhinengkongzhi_Activity.this, false);
					setResult(RESULT_OK);
					finish();
				}else {
					// checkName found a name that matches when case is ignored, so the name field
					// is cleared for another try.
					showToast(getString(R.string.act_controller_nameExist));
					kz_name_ET.setText("");
				}
			}
		});
	}

	/**
	 * Shows the check image when isxuanzhong is true and clears the image (resource 0) otherwise.
	 */
	@Override
	protected void initData() {
		// 默认选项
		if (isxuanzhong) {

			kz_moren_IV.setImageResource(R.drawable.duigou);
		} else {

			kz_moren_IV.setImageResource(0);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Here the default flag only goes from false to true; tapping while it is set shows a
		// warning instead of unticking.
		case R.id.kz_moren_LL://				默认控制器
			if(isxuanzhong){
				showToast(getResources().getString(R.string.str_defaults_controller_warning), 0);
				break;
			}else{
				isxuanzhong = !isxuanzhong;
			}
			// 默认选项
			if (isxuanzhong) {

				kz_moren_IV.setImageResource(R.drawable.duigou);
			} else {

				kz_moren_IV.setImageResource(0);
			}
			break;
		// Opens the search screen with from=1 and request code 1009, then at once finishes this
		// screen with RESULT_OK.
		case R.id.sousuo_kongzhiqi_TV:
			// 搜索控制器
			intent = new Intent(shezhi_xiugaizhinengkongzhi_Activity.this, shezhi_sousuo_Activity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 1009);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("^^^^^onActivityResult: " + requestCode);

		// A successful 1009 result goes back through init_intent, so its extras fill the form the
		// same way the launch intent does.
		if (requestCode == 1009) {
			if (resultCode == RESULT_OK) {
				init_intent(data);

			}

		}


	}
	// 将所有的默认控制器都改为false。
	private void huanyuan(){
		// Writes default=false to every stored controller, one UpdateController call each; an
		// empty list does nothing.
		list_controller = controllerManager.GetAllControllers();
		for(int i=0;i<list_controller.size();i++){
			Controller cTemp=list_controller.get(i);
			cTemp.setDefault(false);
			controllerManager.UpdateController(cTemp);
		}
	}

	/**
	 * 判断是否还没有任何控制器
	 */
	private boolean is_Null() {
		// True only when the stored controller list is empty.
		list_controller = controllerManager.GetAllControllers();
		if (list_controller.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 点击保存时，判断名字是否可用（不存在时返回true）
	 */
	private boolean checkName(String title) {
		// Returns false at the first stored name equal to title with case ignored, so "Home"
		// matches "home"; an empty list or no match returns true.
		list_controller = controllerManager.GetAllControllers();
		boolean isExist = false;
		for (int i = 0; i < list_controller.size(); i++) {
			compareName = list_controller.get(i).getName();
			if (compareName.equalsIgnoreCase(title)) {
				isExist = false;
				return isExist;
			}
		}
		isExist = true;
		return isExist;
	}
	@Override
	public void refreshTitle() {
		// After the base class refreshes, the title bar's setBeijing is called.
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
