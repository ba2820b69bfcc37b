/*
 * Changes either the connection password (type 1) or the configuration password (type 2) on every
 * stored controller, chosen by the "type" intent extra. The title bar's right button checks three
 * six-character fields. A background thread then saves each controller's current password into
 * oldPeizhi, stores the typed old password locally and sends the new one through ControlBL.
 * Success callbacks collect controllers in XiuGailist while myRunnable counts seconds on
 * timeoutHandler; whichever finishes first posts to handler, which stops the count, dismisses the
 * dialog and writes the final passwords. Common.currentCount and isrun are shared by the ticker,
 * the send methods and handler.
 */
package com.belvira.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnSetAccessPasswordListener;
import com.belvira.icontrol.datainterface.OnSetConfigPasswordListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shezhi_GenggaiMima extends jichuActivity implements OnSetAccessPasswordListener,OnSetConfigPasswordListener{
	private TitleBarUI titleBarUI;//顶部标题
	private LinearLayout mima_old_LL,mima_xin_LL,mima_queren_LL;
	private EditText mima_old_ET,mima_xin_ET,mima_queren_ET;

	private String old_mm,xin_mm,qr_mm;
	/**
	 * Stays -1 when the extra is missing; the confirm button then still validates but sends
	 * nothing, since only 1 and 2 are dispatched.
	 */
	private int type=-1;//1连接修改，2配置修改
	/**
	 * Controllers confirmed by success callbacks in the current attempt; it is cleared at each
	 * send start, and its size is compared with the controller count to detect completion.
	 */
	private List<Controller> XiuGailist = new ArrayList<Controller>();
	/**
	 * One single-entry map per controller, in GetAllControllers order, from controller id to the
	 * password it had before the attempt; the timeout branch uses it to roll local records back.
	 */
	private List<HashMap<Integer, String>> oldPeizhi;

	/**
	 * Gates myRunnable: it is set true when a send starts and false as soon as handler takes a
	 * result, so a pending tick stops reposting.
	 */
	private boolean isrun=false;
	private boolean isTishi_old=false;
	private ProgressDialog progressDialog;
	private Handler timeoutHandler = new Handler();
	/**
	 * Runs on the main thread; what 1 means timeout and what 2 means every controller confirmed.
	 * Both first reset the counter, stop the ticker, dismiss the dialog and reset the ControlBL
	 * buffer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message arg0) {
			try {
				Common.currentCount=0;
				isrun=false;
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				controlBL.resetBuffer();
			switch (arg0.what) {
			case 1://超时
				// Timeout: every stored password is first put back from the snapshot, matched by
				// list index and then by controller id. This is skipped when the snapshot count
				// differs from the controller count, for example while the sending thread has not
				// reached every controller yet.
				if(type==2){
					List<Controller> listAll = controllerManager.GetAllControllers();
					if(oldPeizhi!=null&&oldPeizhi.size()==listAll.size()){
						for (int i = 0; i < listAll.size(); i++) {
							listAll.get(i).setSettingPassword(oldPeizhi.get(i).get(listAll.get(i).getControllerId()));
							controllerManager.UpdateControllerSetPassword(listAll.get(i));
						}
					}
				}else if(type==1){
					List<Controller> listAll = controllerManager.GetAllControllers();
					if(oldPeizhi!=null&&oldPeizhi.size()==listAll.size()){
						for (int i = 0; i < listAll.size(); i++) {
							listAll.get(i).setConnectPassword(oldPeizhi.get(i).get(listAll.get(i).getControllerId()));
							controllerManager.UpdateControllerConnectPassword(listAll.get(i));
						}
					}
				}
				if(XiuGailist==null){
					if(isTishi_old){
						showToast(getResources().getString(R.string.str_input_wrong_password), 0);
						isTishi_old=false;
					}else{
						showToast(getResources().getString(R.string.str_modify_timeout), 0);
					}
				}else{
					// Joins the addresses of successful controllers with commas; successes at A
					// and then B give "A,B".
					String ret="";
					boolean isf=true;
					for (int i = 0; i < XiuGailist.size(); i++) {
						if(isf){
							ret+=XiuGailist.get(i).getAddress();
							isf=false;
						}else {
							ret+=","+XiuGailist.get(i).getAddress();
						}
					}
					if(commonTool.getIsNull(ret)){
						if(isTishi_old){
							showToast(getResources().getString(R.string.str_input_wrong_password), 0);
							isTishi_old=false;
						}else{
							showToast(getResources().getString(R.string.str_modify_timeout), 0);
						}
					}else {
						showToast(ret+getResources().getString(R.string.str_modify_succeed),0);
						// Matching by address gives only the confirmed controllers the new
						// password, overwriting the rollback just done, so a partial run leaves
						// the others with their old value.
						List<Controller> listAll = controllerManager.GetAllControllers();
						for (int j = 0; j < listAll.size(); j++) {
							for (int i = 0; i < XiuGailist.size(); i++) {
								if(listAll.get(j).getAddress().equals(XiuGailist.get(i).getAddress())){
									if(type==1){
										listAll.get(j).setConnectPassword(qr_mm);
										controllerManager.UpdateControllerConnectPassword(listAll.get(j));
									}else if(type==2){
										listAll.get(j).setSettingPassword(qr_mm);
										controllerManager.UpdateControllerSetPassword(listAll.get(j));
									}
								}
							}
						}
						// Reloads the settings screen if it is open, so it shows the new state
						// before this one closes.
						if(shezhi_zhinengkongzhi_Activity.activity!=null){
							shezhi_zhinengkongzhi_Activity.activity.initData();
						}
						finish();
					}
				}
				break;
			case 2://设置成功
				showToast(getResources().getString(R.string.str_modify_succeed),0);
				// All controllers answered, so every stored record gets the new password with no
				// rollback.
				List<Controller> listAll = controllerManager.GetAllControllers();
				for (int i = 0; i < listAll.size(); i++) {
					if(type==1){
						listAll.get(i).setConnectPassword(qr_mm);
						controllerManager.UpdateControllerConnectPassword(listAll.get(i));
					}else if(type==2){
						listAll.get(i).setSettingPassword(qr_mm);
						controllerManager.UpdateControllerSetPassword(listAll.get(i));
					}
				}
				if(shezhi_zhinengkongzhi_Activity.activity!=null){
					shezhi_zhinengkongzhi_Activity.activity.initData();
				}
				finish();
				break;

			default:
				break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	/**
	 * Ticks once a second while isrun is set. The first run is posted at once with currentCount at
	 * 0, so the count reaches 5 after five one-second delays and message 1 goes out about five
	 * seconds after sending began.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			if(!isrun){
				return;
			}
			if (Common.currentCount == 5) {//超时
				handler.sendEmptyMessage(1);
            } else {
				Common.currentCount++;
				timeoutHandler.postDelayed(this, 1000);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_xiugaimima);
		init();
	}

	@Override
	protected void initData() {
	}

	private ControllerManager controllerManager;
	private ControlBL controlBL;
	private void init(){
		initview();
		initData();
		onclick();
	}
	private void initview(){
		type=getIntent().getIntExtra("type",-1);//1连接修改，2配置修改
		initTitle();
		mima_old_LL=(LinearLayout) findViewById(R.id.mima_old_LL);
		mima_xin_LL=(LinearLayout) findViewById(R.id.mima_xin_LL);
		mima_queren_LL=(LinearLayout) findViewById(R.id.mima_queren_LL);
		mima_old_ET=(EditText) findViewById(R.id.mima_old_ET);
		mima_xin_ET=(EditText) findViewById(R.id.mima_xin_ET);
		mima_queren_ET=(EditText) findViewById(R.id.mima_queren_ET);
		// Only in a US locale do the three fields get the sans-serif typeface.
		if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")){
			mima_old_ET.setTypeface(Typeface.SANS_SERIF);
			mima_xin_ET.setTypeface(Typeface.SANS_SERIF);
			mima_queren_ET.setTypeface(Typeface.SANS_SERIF);
		}

		controllerManager=new ControllerManager();
		controlBL = ControlBL.getInstance();
	}
	
	private void initTitle(){
		titleBarUI=(TitleBarUI) findViewById(R.id.shezhi_xiugaimima_TB);
		// Outside a CN locale the title is fixed English text and the old-password label is chosen
		// by type; in CN the title itself depends on type.
		if(!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){
			titleBarUI.setZhongjianText("Change Password");
			if(type==1){
				((TextView) findViewById(R.id.mima_old_TV)).setText(getString(R.string.old_password_lianjie));
			}else {
				((TextView) findViewById(R.id.mima_old_TV)).setText(getString(R.string.old_password_peizhi));
			}
		}else{
			if(type==1){
				titleBarUI.setZhongjianText(getResources().getString(R.string.zhineng_lianjiemima));
			}else{
				titleBarUI.setZhongjianText(getResources().getString(R.string.zhineng_genggaimima));
			}
		}
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.queding);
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

				old_mm=mima_old_ET.getText().toString().trim();
				xin_mm=mima_xin_ET.getText().toString().trim();					
				qr_mm=mima_queren_ET.getText().toString().trim();
				if(commonTool.getIsNull(old_mm)){
					showToast(getResources().getString(R.string.act_setup_password_not_null_warning), 0);
					mima_old_ET.setText("");
					return;
				}
				if(commonTool.getIsNull(xin_mm)){
					showToast(getResources().getString(R.string.act_setup_newpassword_not_null_warning), 0);
					mima_xin_ET.setText("");
					return;					
				}
				
				// All three values must be exactly six characters after trimming; an empty
				// confirmation is rejected here, since only the old and new fields have their own
				// empty checks.
				if(!(old_mm.length()==6&&xin_mm.length()==6&&qr_mm.length()==6)){
					showToast(getResources().getString(R.string.act_add_controller_password_valid), 0);
					return;
				}else{
					if(type==1){
						// Marks that the typed old password differs from the default controller's
						// stored one; it only changes which message a timeout shows when nothing
						// succeeded.
						if(!old_mm.equals(controllerManager.GetDefaultController().getConnectPassword())){
							isTishi_old=true;
						}
					}
					// A mismatch clears only the confirmation field and keeps the others.
					if(!xin_mm.equals(qr_mm)){
						showToast(getResources().getString(R.string.str_confirm_password_does_not_newpassword), 0);
						mima_queren_ET.setText("");
						return;
					}
					//修改
					if(type==1){
						XiugaiMima_Liajie();
					}else if(type==2){
						XiugaiMima_Paizhi();
					}
				}
			}
		});
	}

	/**
	 * 修改配置密码
	 */
	@SuppressLint("UseSparseArrays") private void XiugaiMima_Paizhi(){
		// State is reset and the ticker started before the thread sends anything, so the
		// five-second limit covers the whole send loop.
		XiuGailist.clear();
        controlBL.AddInitConnection();
		controlBL.setOnSetConfigPasswordListener(this);
		Common.currentCount=0;
		isrun=true;
		timeoutHandler.post(myRunnable);
		progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_configuration_change_password_wait));
		final List<Controller> controlleAll = controllerManager.GetAllControllers();
		// Created on the UI thread but filled by the worker thread one entry per controller, so
		// its size grows while the timeout may already be counting.
		oldPeizhi = new ArrayList<HashMap<Integer,String>>();
		new Thread(){
			@Override
			public void run() {
				for (int i = 0; i < controlleAll.size(); i++) {
					HashMap<Integer, String> map = new HashMap<Integer, String>();
					map.put(controlleAll.get(i).getControllerId(), controlleAll.get(i).getSettingPassword());
					oldPeizhi.add(map);
					// The stored record is set to the typed old password and saved before the
					// request for that id goes out; the snapshot just above keeps the previous
					// value for rollback.
					controlleAll.get(i).setSettingPassword(old_mm);
					controllerManager.UpdateControllerSetPassword(controlleAll.get(i));
					// qr_mm equals xin_mm here, because the confirm check passed.
					controlBL.setControllerConfigPasswordByJson(controlleAll.get(i).getControllerId(), qr_mm);
					try {
						// Runs on its own thread, so the 200 ms gaps hold up neither the dialog nor
						// the timeout ticks.
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 修改连接密码
	 */
	private void XiugaiMima_Liajie(){
		XiuGailist.clear();
        controlBL.AddInitConnection();
		controlBL.setOnSetAccessPasswordListener(this);
		Common.currentCount=0;
		isrun=true;
		timeoutHandler.post(myRunnable);
		// Replaced before the thread starts, so a timeout never restores entries from an earlier
		// attempt.
		oldPeizhi = new ArrayList<HashMap<Integer,String>>();

		progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_connect_change_password_wait));
		final List<Controller> controlleAll = controllerManager.GetAllControllers();
		new Thread(){
			@Override
			public void run() {
				for (int i = 0; i < controlleAll.size(); i++) {
					HashMap<Integer, String> map = new HashMap<Integer, String>();
					map.put(controlleAll.get(i).getControllerId(), controlleAll.get(i).getConnectPassword());
					oldPeizhi.add(map);
					controlleAll.get(i).setConnectPassword(old_mm);
					controllerManager.UpdateControllerConnectPassword(controlleAll.get(i));
					// Sends the new connection password for this controller id; the reply arrives
					// through setAccessPasswordComplete.
					controlBL.setControllerAccessPasswordByJson(controlleAll.get(i).getControllerId(), qr_mm);

					try {
						// Same pattern with a 500 ms gap per controller, also off the UI thread.
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void setAccessPasswordComplete(Controller controller, boolean success) {
		// Failures are ignored; only successes count toward completion, so any controller that
		// fails leaves the attempt to end by timeout.
		if(success){
			XiuGailist.add(controller);
			DebugLog.E_Z(XiuGailist.size()+"=======================" +
					""+controllerManager.GetAllControllers().size());
			// Completion is checked against the current controller count, so message 2 is sent
			// when the last of them confirms.
			if(XiuGailist.size()==controllerManager.GetAllControllers().size()){
				handler.sendEmptyMessage(2);
			}
			DebugLog.E_Z(success+"===========修改连接成功==============="+controller.getAddress());
		}
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background after the base class refreshes the title.
		titleBarUI.setBeijing();
	}

	private void onclick(){
		
	}

	@Override
	public void setConfigPasswordComplete(Controller controller, boolean success) {
		if(success){
			XiuGailist.add(controller);
			// Same completion rule as the connection callback, for configuration password replies.
			if(XiuGailist.size()==controllerManager.GetAllControllers().size()){
				handler.sendEmptyMessage(2);
			}
			DebugLog.E_Z("===========修改配置成功==============="+controller.getAddress());
		}
	}
	
}
