/*
 * A settings screen for the local cache with three actions: save the current data as a local
 * backup, open the list of saved caches, or clear the cache. Saving and clearing each start with a
 * confirm dialog shown through one ShowView, and every dialog callback closes that dialog before
 * it acts. Clearing may first offer a backup. It then wipes the database tables and the files
 * under the cache root, refreshes any live views, and falls back to the setup screen when nothing
 * is left. tianjia is static, so it can write the whole dataset to a named XML file without an
 * activity instance.
 */
package com.belvira.tuisong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.FileOutputStream;

public class bendihuancun_Activity extends jichuActivity implements View.OnClickListener{
	private TitleBarUI titleBarUI;
	
	/**
	 * One ShowView hosts every dialog this screen opens, and each callback checks and dismisses
	 * its dlg before doing its own work.
	 */
	private ShowView ShowView;
	
	private SeManager seManager;
	
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	private ShebeiTihuanManager shebeiTihuanManager ;
	/**
	 * Used only by qingli, where GET_F returning null decides that no data remains after clearing.
	 */
	private QieHuan_Util QieHuan_Util;
	
	private XmlOrDatabaseOperator xmlOperator;
    private ControllerManager controllerManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuisong_huancun_activity);
		init();
	}
	
	/**
	 * Click listeners are registered last, so a tap cannot reach show() or qingli() before
	 * initview has created the managers they use.
	 */
	private void init(){
		initTitle();
		
		initview();
		
		initData();
		
		initclick();
	}

	private void initclick() {
		findViewById(R.id.gaoji_View1).setOnClickListener(this);
		findViewById(R.id.gaoji_View2).setOnClickListener(this);
		findViewById(R.id.gaoji_View3).setOnClickListener(this);
	}
	private void initview(){
		ShowView = new ShowView(this);
		seManager = new SeManager();
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager(); 
		QieHuan_Util = new QieHuan_Util(this);
		xmlOperator = new XmlOrDatabaseOperator(this);
		
		shebeiTihuanManager = new ShebeiTihuanManager();
	}


	@Override
	protected void initData() {
	  
	    controllerManager = new ControllerManager();	
	}
	
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.cache));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gaoji_View1://保存到本地
			// Argument 0 selects the save prompt, and queding then runs shangchuan.
			show(0);
			break;
		case R.id.gaoji_View2://从本地取出

			Intent intent = new Intent(this, Huancun_list_Activity.class);
			// The request code is 1024*64-1 = 65535, and onActivityResult compares against the
			// same expression, so the two must change together.
			startActivityForResult(intent, 1024*64-1);
			break;
		case R.id.gaoji_View3://清理缓存
			show(1);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result from the cache list, the only effect is resetting the title text to the
		// cache string.
		if (requestCode == 1024*64-1 && resultCode==Activity.RESULT_OK) {//返回
			titleBarUI.setZhongjianText(getResources().getString(R.string.cache));
		}
	}
	
	private void show(final int type){
		// Only type 1 gives the clear-cache question, and any other value gives the save-to-local
		// question, matching the branch in queding.
		String s = type==1 ? getResources().getString(R.string.ui_is_qinglihuancun):getResources().getString(R.string.ui_shifoubaocundaobendi);
		tianjiachangyong_dialog_view tianjia_dialog = new tianjiachangyong_dialog_view(this, s, 6);
		
		tianjia_dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}				
			}
			
			@Override
			public void queding() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}	
				
				if (type==1) {//清理缓存
					// When select_xiangmuBYflag returns any rows, the user is asked about
					// uploading first; with none the data is cleared at once.
					if (fangjianManager.select_xiangmuBYflag().size()>0) {
						tishi_shangchuan();
					}else{
						qingli();
					}

				}else {//保存到本地
					shangchuan();
				}

				
			}
		});
		ShowView.showDialog(tianjia_dialog);
	}
	
	/**
	 * A follow-up dialog with custom button labels. "Don't upload" clears at once, while "upload"
	 * runs beifen(false), prints any exception and opens xuanze_Activity with type_xuanze 1. The
	 * upload branch does not call qingli here.
	 */
	private void tishi_shangchuan(){
		String msg = getResources().getString(R.string.msg_sahngchaun) +"?";
		tianjiachangyong_dialog_view tianjia_dialog = new tianjiachangyong_dialog_view(this, msg, 5);
		tianjia_dialog.setanniu(getResources().getString(R.string.ui_queding_shangchuan), getResources().getString(R.string.ui_bushangchuan));
		
		tianjia_dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				qingli();
			}
			
			@Override
			public void queding() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				// The backup is wrapped so that a failure still lets the selection screen open.
				try {
					HuiFuFile_Util HuiFuFile_Util = new HuiFuFile_Util(bendihuancun_Activity.this);
					HuiFuFile_Util.beifen(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				Intent intent = new Intent(bendihuancun_Activity.this, xuanze_Activity.class);
				intent.putExtra("type_xuanze", 1);
				startActivity(intent);
			}
		});
		ShowView.showDialog(tianjia_dialog);
	}
	/**
	 * Runs in this order: database tables, then scene and controller data, then the cache files,
	 * then view refreshes, then the empty-data check, so GET_F sees the state after everything is
	 * deleted.
	 */
	private void qingli(){
		/**删除场景表*/
		seManager.delete_all();	
		/**删除房间表*/
		fangjianManager.delete_all();	
		/**删除设备替换*/
		shebeiTihuanManager.delete_all();	
		/**删除情景*/
		xmlOperator.ClearAllDataFromDataBase_scene();
		/**删除设备*/
		xmlOperator.DeleteController();
		
		File fileParent = new File(File_Urltools.getFILEURL());				
		// File.delete on a directory only succeeds once it is empty, so each subdirectory's direct
		// children are deleted before the entry itself. Only one nesting level is emptied this
		// way.
		if (fileParent.exists() && fileParent.canWrite()) {
			File[]  files = fileParent.listFiles();
			for (File file : files) {

				if (file.isDirectory()) {//目录
					File[] childfiles = file.listFiles();
					for (File childfile : childfiles) {

						childfile.delete();

					}
				}  
				file.delete();

			}
		}
		
		// These views are reached through static fields and reloaded only when they currently
		// exist.
		if (dengguang_view.view!=null) {
			dengguang_view.view.initData();
		}
		
		/** 通知刷新首页 */
		Appstore.isgengxin_shouye_dengguang = true;
		if (changjing_view.view!=null) {
			changjing_view.view.initData();
		}
		if (shezhi_view.view!=null) {
			shezhi_view.view.initData();
		}
		
		/**判断如果再没东西了  启动向导界面*/
		if (QieHuan_Util.GET_F() == null) {
        	startActivity(new Intent(bendihuancun_Activity.this,QiehuanNewActivity.class));	
        	finish();
        }	
	}
	
	
	private void shangchuan(){
		
		// Saving requires a default project whose fangjianid is not empty, and otherwise only the
		// mei_xiangmu toast is shown.
		xiangmu select_ByDefault = xiangmuManager.select_ByDefault();
		if (select_ByDefault== null || commonTool.getIsNull(select_ByDefault.getFangjianid())) {
			jichuActivity.showToast(this, getResources().getString(R.string.mei_xiangmu));
		}else{

			HuiFuFile_Util HuiFuFile_Util = new HuiFuFile_Util(this);
			// Here beifen is not wrapped, so the success toast appears only if it returns
			// normally.
			HuiFuFile_Util.beifen(false);


			jichuActivity.showToast(bendihuancun_Activity.this, getResources().getString(R.string.ui_huancun_chengggong));
		}
	}
	/**
	 * Asks for a file name through a type-1 Showlist. On confirm, "" + o turns the returned object
	 * into text and passes it to tianjia as the file name.
	 */
	private void showedit(){
		
		Showlist Showlist = new Showlist(this);
		Showlist.setType(1);
		Showlist.setName_TV("文件名称");
		Showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			
			@Override
			public void queding(Object o) {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				tianjia("" + o,bendihuancun_Activity.this);
			}
			
			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog2(Showlist);
	}
	
	
	
	/**
	 * Builds the path as cache root + default project name + "/" + name + ".xml". For example, a
	 * project "Home" and the name "a" give root + "Home/a.xml". When the default project's id is
	 * 0, the title stays "" and the file lands at root + "/a.xml".
	 */
	public static void tianjia(String powerpoint, Context context){
		FileOutputStream fos=null;
		try {
			String title = "";
			/**默认项目的名称作为保存目录*/		
			XiangmuManager xiangmuManager = new XiangmuManager();
			xiangmu select_ByDefault = xiangmuManager.select_ByDefault();
			if (select_ByDefault.getId() != 0) {
				title = select_ByDefault.getName();
			}

			final File file = new File(File_Urltools.getFILEURL() + title +"/"+ powerpoint+".xml");
			fos = new FileOutputStream(file);	
			XmlOrDatabaseOperator dataOperator = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
			 // The whole dataset is serialized through the application context into the open
			 // stream, so the output does not depend on the context passed in.
			 dataOperator.saveToXml(YtlAppliction.getInstance(), fos);
			 


			jichuActivity.showToast(context, context.getResources().getString(R.string.ui_baocun_chenggong));
		} catch (Exception e) {
			// Any failure, including one opening the file, is printed and reported with a toast.
			e.printStackTrace();
			jichuActivity.showToast(context, context.getResources().getString(R.string.StrCunchuShibai));
		} finally {
			// The stream is closed whether the write succeeded or failed. A failure while closing
			// is only printed and does not change the toast already shown.
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}



	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
