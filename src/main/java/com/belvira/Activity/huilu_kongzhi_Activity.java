/*
 * Shows a title bar and finds the name field and text views in its layout; none of the shown
 * methods write to them. Both the back button and the right confirm icon only close the screen.
 */
package com.belvira.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

//回路控制
public class huilu_kongzhi_Activity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBarUI;
	private EditText huilukongzhi_mingcheng_TV;
	private TextView huilukongzhi_dizhi_TV,huilukongzhi_jieshao_TV,sahngjian_kongzhi_TV,xiajian_kongzhi_TV;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kongzhiguanxi);
		// init must run first, since it looks up the title bar and the views.
		init();
		initData();
		click();
	}

	private void init(){
		initTitle();
		huilukongzhi_dizhi_TV=(TextView) findViewById(R.id.huilukongzhi_dizhi_TV);
		huilukongzhi_jieshao_TV=(TextView) findViewById(R.id.huilukongzhi_jieshao_TV);
		sahngjian_kongzhi_TV=(TextView) findViewById(R.id.sahngjian_kongzhi_TV);
		xiajian_kongzhi_TV=(TextView) findViewById(R.id.xiajian_kongzhi_TV);
		huilukongzhi_mingcheng_TV=(EditText) findViewById(R.id.huilukongzhi_mingcheng_TV);
	}
	
	private void initTitle(){
		titleBarUI=(TitleBarUI)findViewById(R.id.kongzhiguanxi_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.act_device_adjust_control_match_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);//左边图像
		// Adds a confirm icon on the right side of the title bar.
		titleBarUI.setRighttImageResources(R.drawable.queding);//右边图像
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
				// The confirm button just closes the screen; the name field is not read first.
				finish();
			}
		});
	}
	
	private void click(){
		
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
