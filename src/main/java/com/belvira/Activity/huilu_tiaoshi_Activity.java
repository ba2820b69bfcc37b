/*
 * Runs a test screen for a single channel. The name, address and type come from the launching
 * Intent. The user can switch the channel on or off by hand, or start an automatic run that
 * toggles it repeatedly. Both modes end in test(), which sends debugChannel commands through the
 * ControlBL instance with the default Controller. The automatic mode starts a worker thread that
 * posts progress messages to a Handler. Each message flips opFlag and calls test, so the channel
 * alternates while a progress bar fills.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

public class huilu_tiaoshi_Activity extends jichuActivity implements View.OnClickListener {
	private com.belvira.ui.TitleBarUI titleBarUI;

	private TextView huilutiaoshi_dizhi_TV, huilutiaoshi_mingcheng_TV, zidong_baifenbi_TV,  shoudong_zhuangtai_TV;
	private EditText  huilutiaoshi_huilumingcheng_TV,zidong_jiange_ET;
	private ImageView  zidong_kaiguan_IV, shoudong_zhuangtai_IV,  tiaoshileixingtu_IV;
	private ProgressBar zidong_progressBar;
	private ControlBL controlBL;
	private Controller controller;
	
	String name,dizhi;
	 int type;
	private boolean jindukaiguan=false;
	private boolean shoudongkaiguan=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_saomiao_tiaoshihuilu);
		// The order matters: initData writes into the views that init looks up, and the click
		// listeners need those views to exist.
		init();
		initData();
		click();
	    
	

	}

	private void init() {
		initTitle();
		huilutiaoshi_dizhi_TV = (TextView) findViewById(R.id.huilutiaoshi_dizhi_TV);
		huilutiaoshi_mingcheng_TV = (TextView) findViewById(R.id.huilutiaoshi_mingcheng_TV);
		zidong_baifenbi_TV = (TextView) findViewById(R.id.zidong_baifenbi_TV);
		shoudong_zhuangtai_TV = (TextView) findViewById(R.id.shoudong_zhuangtai_TV);
		huilutiaoshi_huilumingcheng_TV = (EditText) findViewById(R.id.huilutiaoshi_huilumingcheng_TV);
		zidong_kaiguan_IV = (ImageView) findViewById(R.id.zidong_kaiguan_IV);
		shoudong_zhuangtai_IV = (ImageView) findViewById(R.id.shoudong_zhuangtai_IV);
		tiaoshileixingtu_IV = (ImageView) findViewById(R.id.tiaoshileixingtu_IV);
		zidong_jiange_ET = (EditText) findViewById(R.id.zidong_jiange_ET);
        zidong_progressBar=(ProgressBar) findViewById(R.id.zidong_progressBar);
	}

	private void click() {
		zidong_kaiguan_IV.setOnClickListener(this);
		shoudong_zhuangtai_IV.setOnClickListener(this);
		huilutiaoshi_huilumingcheng_TV.setOnClickListener(this);
		
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.saomiao_tiaoshihuilu_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_loop_debug));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.queding);
		// The left and right buttons both just close the screen, and the middle one does nothing.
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
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		dizhi = intent.getStringExtra("dizhi");
		// If the Intent has no type extra, the type is 0.
		type = intent.getIntExtra("type", 0);
		huilutiaoshi_dizhi_TV.setText(dizhi);
		// Only types for which ChannelType.isChuangLian is false get a different illustration; the
		// other types keep the one from the layout.
		if(! ChannelType.isChuangLian(type)) {
			tiaoshileixingtu_IV.setImageResource(R.drawable.dengguang_tuceng);
		}
		huilutiaoshi_mingcheng_TV.setText(""+ChannelType.GetChannelType_String(this, type));
		huilutiaoshi_huilumingcheng_TV.setText(name);
		controlBL = ControlBL.getInstance(this);
		controller = new ControllerManager().GetDefaultController();
		
		
	}
	
	/**
	 * The Handler is created while the activity is being constructed, so it binds to that thread's
	 * Looper and runs the view updates there, not on the worker thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
        
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			
			try {

				switch (msg.what) {
                case 1:
                	// Each tick flips the channel, so a full run of five ticks switches it on,
                	// off, on, off, on, starting from the previous opFlag.
                	opFlag=!opFlag;
                	test(opFlag);
                	zidong_progressBar.setProgress((Integer) msg.obj);
                	zidong_baifenbi_TV.setText((Integer) msg.obj+"%");
					// The fifth tick reaches 100, which clears the running flag and restores the
					// start icon without waiting for another tap.
					if((Integer) msg.obj == 100){
						jindukaiguan=false;
                		zidong_kaiguan_IV.setImageResource(R.drawable.kaishianniu);
                		return false;
					}
				
					break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zidong_kaiguan_IV://自动
			zidong();
			break;
		case R.id.shoudong_zhuangtai_IV://手动
			 shoudong();
			break;
		default:
			break;
		}
	}
	

	/**
	 * opFlag is kept across runs, so each new automatic run continues from the state the last run
	 * left.
	 */
	private boolean opFlag = false;
	/**
	 * Each start takes a new number from zidongCishu. A thread stops once a later tap has raised
	 * the counter. The field is volatile because worker threads read it.
	 */
	private volatile int zidongCishu = 0;
	//自动
	private void zidong() {
		// The interval is in seconds. If the text does not parse, for example when it is empty, a
		// toast appears but the run still goes ahead with 5.
		int jiange = 5;
        try {
        	jiange = Integer.parseInt(zidong_jiange_ET.getText().toString());
        }catch (Exception e) {
        	showToast(this, getResources().getString(R.string.StrShuruZhengqueJiange));
        }
        final int tim = jiange;
        final int dangqian = ++zidongCishu;
        // The same button both starts and stops. A stop tap still raises the counter and starts a
        // thread, but that thread sees the flag is false and returns at once.
        jindukaiguan = !jindukaiguan;
        if(jindukaiguan) {
        	zidong_kaiguan_IV.setImageResource(R.drawable.tingzhianniu);
        }else {
        	zidong_kaiguan_IV.setImageResource(R.drawable.kaishianniu);
        }
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i =1;i<=5;i++){

		         // The flag and counter are checked before each step. A thread that is sleeping
		         // notices a stop only after its sleep ends. With an interval of 5, ticks come at
		         // 0, 5, 10, 15 and 20 seconds.
		         if(jindukaiguan && dangqian == zidongCishu) {

			  Message msg = Message.obtain();
					msg.what = 1;
					// The values are 20, 40, 60, 80 and 100 for i = 1 to 5.
					msg.obj = i*20;
					handler.sendMessage(msg);

					 
					try {
						Thread.sleep(tim*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		         }else {
		        	return;
		         }
					
				}
				
		       
				
			}
		}).start();
		
	}
	//手动
	private void shoudong() {
		// The manual state is tracked apart from opFlag, so the two modes can disagree about
		// whether the channel is on.
		shoudongkaiguan=!shoudongkaiguan;
		test(shoudongkaiguan);
	}
	
	private int weizhi = 1;
	private void test(boolean flag) {
		// The last two characters pick the key, then this trims the address to its first 8
		// characters once. After that the length is no longer 10, so later calls leave it unchanged.
		if(type==ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT&&dizhi.length()==10) {
			if(dizhi.endsWith("01")) {
				weizhi=1;
			}else
			if(dizhi.endsWith("02")) {
				weizhi=2;
			}
			dizhi=dizhi.substring(0, 8);
		}
		
		if(flag) {
			shoudong_zhuangtai_TV.setText(getResources().getString(R.string.UI_tishi_dakai_open));
			shoudong_zhuangtai_IV.setImageResource(R.drawable.lakai);
			// The third argument is -1 for on and 0 for off, or 250 and 251 for types where
			// isChuangLian is true. AC channels send the command to both positions 1 and 2.
			if(type==ChannelType.AC) {
				controlBL.debugChannel(dizhi, 1, -1, controller);
				controlBL.debugChannel(dizhi, 2, -1, controller);
			}else {
				// weizhi stays 1 unless a ten-character DOUBLE_PIPE_SIMPLE_LIGHT address ending in
				// "02" changed it.
				controlBL.debugChannel(dizhi, weizhi, ChannelType.isChuangLian(type) ? 250 : -1, controller);
			}
		}else {
			shoudong_zhuangtai_IV.setImageResource(R.drawable.bihe);
			shoudong_zhuangtai_TV.setText(getResources().getString(R.string.str_close_colour));
			if(type==ChannelType.AC) {
				controlBL.debugChannel(dizhi, 1, 0, controller);
				controlBL.debugChannel(dizhi, 2, 0, controller);
			}else {
				controlBL.debugChannel(dizhi, weizhi, ChannelType.isChuangLian(type) ? 251 : 0, controller);
			}
		}
		
		
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// After the base refresh, the title bar is asked to reapply its background.
		titleBarUI.setBeijing();
	}

}
