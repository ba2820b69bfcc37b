/*
 * Screen for choosing a controller address and then hosting a BaiduYuanchengView for it. The
 * address comes from the "controller" intent extra, from typing, or from a QR scan that fills the
 * input field. Each accepted address is set on the default controller from ControllerManager, and
 * the hosted view is rebuilt. When that view reports it is done, the typed address can be returned
 * to the caller as "addr" before the screen closes.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.view.BaiduYuanchengView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

public class BaiduWangguanActivity extends jichuActivity implements
		View.OnClickListener {
	private TitleBarUI titleBarUI;
	private LinearLayout neirong_LL,WangguanLL;
	
	private EditText newdizhi_ET;
	private ImageView erweima_IV;
	private Button queding_BT;
	
	private Controller controller;
	private ControllerManager controllerManager;
	/**
	 * Read from the "isbangding" extra (false when absent) and passed unchanged into each
	 * BaiduYuanchengView that is built.
	 */
	boolean isbangding;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_baiduwangguan);
		 init();
	}

	private void init() {
		initTitle();
		initview();
		initclick();
	}
	private void initview() {
		neirong_LL=(LinearLayout) findViewById(R.id.neirong_LL);
		WangguanLL=(LinearLayout) findViewById(R.id.WangguanLL);
		queding_BT=(Button) findViewById(R.id.queding_BT);
		erweima_IV=(ImageView) findViewById(R.id.erweima_IV);
		newdizhi_ET=(EditText) findViewById(R.id.newdizhi_ET);
		
		controllerManager = new ControllerManager();
		controller=controllerManager.GetDefaultController();
		initent();
	}
	
	private void initent(){
		Intent intent = getIntent();
		String addr= intent.getStringExtra("controller");
		isbangding=intent.getBooleanExtra("isbangding", false);
		// With an address in the extra, the view is built at once. Otherwise the manual input row
		// is shown so the user can type or scan one.
		if (!StringTool.getIsNull(addr)) {
			controller.setAddress(addr);
			setBaiduUI();
		}
		else{
			WangguanLL.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.title);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.qiehuan_quyu));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		// Only the left title icon acts; it closes the screen without setting a result.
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
	protected void initData() {
		
	}

	private void initclick() {
	     queding_BT.setOnClickListener(this);
	     erweima_IV.setOnClickListener(this);
	}
	
	private void setBaiduUI() {
		// Clearing first means repeated confirms replace the hosted view instead of stacking a new
		// one under the old.
		neirong_LL.removeAllViews();
		BaiduYuanchengView baiduView = new BaiduYuanchengView(this,controller,isbangding);
		baiduView.setFinishListener(new FinishListener() {
			
			@Override
			public void tofinish() {
				try {
					// The typed address is returned only while the input row is not GONE and the
					// text is non-blank. finish runs either way, so without setResult the caller
					// gets the default result.
					if (WangguanLL.getVisibility()!=View.GONE) {
						String str_newdizhi=  newdizhi_ET.getText().toString().trim();
						if (!StringTool.getIsNull(str_newdizhi)) {
							Intent intent = new Intent();
							intent.putExtra("addr", str_newdizhi);
							setResult(RESULT_OK, intent);
						}																					
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		neirong_LL.addView(baiduView);
	}


	private void saomiao() {
		Intent serverIntent = new Intent(this, Shezhi_SaoMiaos_Activiyt.class);
		// Request code 5 is the value onActivityResult checks to recognise the scan result.
		startActivityForResult(serverIntent, 5);
	}

	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	    	if (requestCode == 5) {//扫描二维码，获得地址
	    		if (resultCode == RESULT_OK) {
		            Bundle b = data.getExtras();
		            // The scanned "code" extra is trimmed and only placed in the input field; the
		            // user must still press confirm for it to be validated and applied.
		            String code = b.getString("code").trim();
				    newdizhi_ET.setText(code);
	    		}
	    	}
	    }

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.queding_BT) {

			String str_newdizhi=  newdizhi_ET.getText().toString().trim();
			// Accepts exactly 8 characters after trimming: "1234ABCD" passes, "123" or blank
			// fails. A failure also removes any hosted view so the old controller's view does not
			// stay on screen.
			if (StringTool.getIsNull(str_newdizhi)||str_newdizhi.length()!=8) {
				Mytoast.show(BaiduWangguanActivity.this, getResources().getString(R.string.str_correct_controller_address));
				neirong_LL.removeAllViews();
				return;
			}
			controller.setAddress(str_newdizhi);
			setBaiduUI();
			
		} else if (i == R.id.erweima_IV) {

			saomiao();
			
		}

	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
