/*
 * Lists the default project's cache folder (subfolders and .xml files, each paired with the room
 * record found by its path) and deletes cached entries together with their database rows. initData
 * fills three parallel lists that the adapter shares. A swipe-delete reaches show(), which
 * confirms and then calls qingli_quyu for a file or qingli_xiangmu for a folder, sometimes through
 * an upload prompt whose result returns in onActivityResult. The gaoji_View3 button leads through
 * show_all to qingli, which wipes every table and the whole cache root. When no current room
 * remains, QiehuanNewActivity is opened and intChangeFlag makes onDestroy refresh the static
 * views.
 */
package com.belvira.tuisong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvira.Activity.Shezhi_Beifei_Activity;
import com.belvira.R;
import com.belvira.adapter.MYFileAdapter;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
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
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the clear-all button, as the adapter's delete callback and as
 * the list's row-click listener.
 */
public class bendihuancun2_Activity extends jichuActivity implements View.OnClickListener,MYFileAdapter.shanchu_Listener  ,AdapterView.OnItemClickListener{

	/**
	 * items, paths and datas are parallel: index i in each describes the same entry, so every
	 * removal must hit all three at the same index. They stay null until initData finds a writable
	 * folder.
	 */
	private ArrayList<String> items = null;
	private ArrayList<String> paths = null;
	private ArrayList<fangjian> datas = null;
	private QieHuan_Util QieHuan_Util;
	private SwipeListView huancun_list;
	private MYFileAdapter MYFileAdapter;
	private ShowView ShowView;
	private TitleBarUI titleBarUI;
	private FangjianManager fangjianManager;
	private SeManager seManager;
	private XmlOrDatabaseOperator xmlOperator;
	private ControllerManager controllerManager;
	private XiangmuManager xiangmuManager;
	private ShebeiTihuanManager shebeiTihuanManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.huancun_list_activity);
		init();
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
	/**
	 * initview must run before initData, because initData uses huancun_list and the manager
	 * objects that initview creates.
	 */
	private void init(){
		initTitle();
		initview();
		initData();
		initclick();
	}
	private void initclick(){
		findViewById(R.id.gaoji_View3).setOnClickListener(this); 
	}
	private void initview() {
		ShowView = new ShowView(this);
		huancun_list=(SwipeListView) findViewById(R.id.huancun_list);
		huancun_list.setPullLoadEnable(false);// 是否可加载
		huancun_list.setPullRefreshEnable(false);// 是否可下拉
		// The swipe panel width is two fifths of the app width in integer steps, e.g. 1080 / 5 =
		// 216, times 2 = 432.
		huancun_list.setmRightViewWidth(PhoneTools.getAPPwidth(this) / 5 * 2);
		seManager=new SeManager();
		fangjianManager=new FangjianManager();
		xiangmuManager=new XiangmuManager();
		QieHuan_Util=new QieHuan_Util(this);
		xmlOperator = new XmlOrDatabaseOperator(this);
		controllerManager = new ControllerManager();
		shebeiTihuanManager=new ShebeiTihuanManager();
	}
	@Override
	protected void initData() {
		final xiangmu xiangmu= xiangmuManager.select_ByDefault();
		// The folder is the cache root plus "/" plus the default project's name; it is listed only
		// if it exists and is writable.
		File f = new File(File_Urltools.getFILEURL()+ "/" +xiangmu.getName());
		boolean i_isSDcard;
		if (f.exists() && f.canWrite())
			i_isSDcard = true;
		else
			i_isSDcard = false;
		
		if (i_isSDcard) {
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			datas = new ArrayList<fangjian>();
			File[] files = f.listFiles();
			for(int i=0;i<files.length;i++){
				File file = files[i];
				boolean i_suport;
				// Directories are always kept; the suffix test is case-sensitive, so "a.xml" and
				// "a.XML" pass but "a.Xml" does not.
				if (file.isDirectory() || file.getName().endsWith(".XML")||file.getName().endsWith(".xml"))
					i_suport = true;
				else
					i_suport = false;

				if (i_suport) {
					items.add(file.getName());
					paths.add(file.getPath());
					final fangjian fangjian = fangjianManager.select_By_path(file.getPath());
					datas.add(fangjian);
				}
			}
		}
		// Without a writable folder the lists stay null, so no adapter or row listener is set and
		// the list stays empty.
		if(items!=null&&paths!=null){
		MYFileAdapter=new MYFileAdapter(this, items, paths, datas);
		MYFileAdapter.setShanchu_Listener(this);
		huancun_list.setAdapter(MYFileAdapter);
		huancun_list.setOnItemClickListener(this);
		}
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.gaoji_View3:
			show_all();
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x041b is the request code used by the clear-all upload prompt and 0x041a the one used
		// by the single-entry prompt; clearing for both waits until RESULT_OK returns here.
		if(requestCode==0xffff){
			if(resultCode == RESULT_OK )
				titleBarUI.setZhongjianText(getResources().getString(R.string.cache));
		}else if(requestCode==0x041b){
			if(resultCode == RESULT_OK )
				qingli();
		}else if(requestCode==0x041a){
			if(resultCode == RESULT_OK ){
				 // The index comes back in the result Intent and falls back to -1 when the extra
				 // is missing.
				 int file_id=data.getIntExtra("file_id", -1);
				 if(items==null||paths==null)return;
				 	File f=new File (paths.get(file_id).toString());
				 	if(f.isDirectory()){
						qingli_xiangmu(f,file_id);			
					}else{
						qingli_quyu(f,file_id);
					}
					showToast(this, getResources().getString(R.string.ui_qingli_chenggong));
			}
		}
	}
	/**
	 * Set by show() and read again inside its confirm callback; true marks the entry as the
	 * current room, which must not be deleted.
	 */
	private boolean isdangqian=false;
	private void show(final int id){
		String meg=getResources().getString(R.string.ui_is_qinglihuancun);
		isdangqian=false;
		if(datas!=null&&paths!=null){
		File f=new File(paths.get(id).toString());
		// Only files are compared with the current room from GET_F(); a matching id shows a toast
		// instead of the confirm dialog.
		if(!f.isDirectory()){
			final fangjian entity=QieHuan_Util.GET_F();
			if(entity!=null){
				if(entity.getId()==datas.get(id).getId()){
					meg=getResources().getString(R.string.ui_dangqianquyu_bunengshanchu);
					isdangqian=true;
				}
			}
		}}
		if(isdangqian){
			showToast(this, meg);
			return;
		}
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, meg,6);
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if(ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();}
			}

			@Override
			public void queding() { 
				if(isdangqian){
					if(ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();}
					return;
				}
				if (items == null || paths == null)return;

				final File f = new File(paths.get(id).toString());
				if (f.isDirectory()) {
					if(ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();}
					// If any room is returned by select_xiangmuBYflag, or this room's flag is
					// nonzero, the user is asked about uploading before anything is deleted.
					if (fangjianManager.select_xiangmuBYflag().size() > 0) {
						tishi_shangchuan(f, id, 1);
					} else {
						qingli_xiangmu(f, id);
					}
				} else {
					if(ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();}
					// The room row is read again by id, so a nonzero flag stored in the database
					// sends the user to the upload prompt first.
					if (fangjianManager.select_entity(datas.get(id)
							.getId()).getFlag() != 0) {
						tishi_shangchuan(f, id, 0);
					} else {
						qingli_quyu(f, id);
					}
				}
			}
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);
	}
	/**
	 * Deletes the room row, then its replacement rows, then its devices (by the id as a string),
	 * then the list entries and the file. If datas is shorter than file_id, only items and paths
	 * lose the entry.
	 */
	private void qingli_quyu(File f,int file_id){
		/**清除与这个区域有关连的设备，情景，场景*/
		if(datas!=null&&datas.size()>file_id){
			/**删除这个场景对应的房间*/
			fangjianManager.delete_entity(datas.get(file_id)); 
			/** 删除这个场景对应的替换*/
			shebeiTihuanManager.delete_entityByfangjianid(datas.get(file_id).getId());
			/**删除这个房间下的设备*/
			seManager.delete_Byfangjianid(datas.get(file_id).getId()+"");
			datas.remove(file_id);
		}
		items.remove(file_id);
		paths.remove(file_id);
		MYFileAdapter.notifyDataSetChanged();
		setResult(RESULT_OK);
		f.delete();
	}
	private void qingli_xiangmu(File f,int file_id){
		// The project is looked up by the listed name, so a folder name must match a project name.
		xiangmu xiangmu = xiangmuManager.select_entity_Byanme(items.get(file_id));
		
		/**清除与这个区域有关连的设备，情景，场景*/
		final List<fangjian> list = fangjianManager.select_xiangmu(xiangmu
				.getId() + "");
		if (list != null && list.size() > 0) {
			for (final fangjian fangjian : list) {
				/**
				 * 场景ID 先删除这个项目下的所有的设备
				 */
				seManager.delete_Byfangjianid(fangjian.getId() + "");
				/** 这个场景对应的替换*/
				shebeiTihuanManager.delete_entityByfangjianid(fangjian.getId());
			}
		}
		/**先删除这个项目下的所有的场景*/
		fangjianManager.delete_Byxiangmuid(xiangmu.getId() + "");
		// Deletion goes one level deep; File.delete returns false instead of throwing for a
		// non-empty directory, and no result is checked.
		for (final File file_item : f.listFiles()) {
			file_item.delete();
		}
		f.delete();
		/**把项目设置成空*/
		xiangmu.setFangjianid("0");
		/**更新项目*/
		xiangmuManager.UpdateXiangmu(xiangmu);
		
		/**清除场景设备，清除控制平台*/
		xmlOperator.ClearAllDataFromDataBase_scene();
		// Scene data and controller are cleared for the whole database, not only for this project.
		xmlOperator.DeleteController();

		// With no current room left, the switch screen opens and intChangeFlag is set so that
		// onDestroy refreshes the shared views.
		if(QieHuan_Util.GET_F()==null){
			intChangeFlag=1;
			startActivity(new Intent(this,QiehuanNewActivity.class)); 
			finish();
		}
		items.remove(file_id);
		paths.remove(file_id);
		if(datas!=null&&datas.size()>file_id)
			datas.remove(file_id);
		MYFileAdapter.notifyDataSetChanged();
		setResult(RESULT_OK);
	}
	//type=1 是项目，0是区域
	private void tishi_shangchuan(final File f, final int ID,final int type) {
		final boolean ISTOKEN = commonTool.getIsNull(MYhttptools
				.totoken(this));
		tianjiachangyong_dialog_view dialog = null;
		if (type == 1) {
			if (ISTOKEN) {
				qingli_xiangmu(f, ID);
				return;
			} else {
				dialog = new tianjiachangyong_dialog_view(this, getResources()
						.getString(R.string.msg_sahngchaun) + "?",5);
			}
		} else {
			if (ISTOKEN) {
				dialog=new tianjiachangyong_dialog_view(this,getResources().getString(R.string.ui_shifoubaocundaobendi),5);
			} else {
				dialog = new tianjiachangyong_dialog_view(this, getResources()
					.getString(R.string.msg_tuisong_tishi) + "?",5);
			}
		}
		// Only when ISTOKEN is false are the buttons relabelled to upload / don't upload.
		if (!ISTOKEN) {
			dialog.setanniu(
					getResources().getString(R.string.ui_queding_shangchuan),
					getResources().getString(R.string.ui_bushangchuan));
		}
		dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				// Cancel still clears the entry, just without any upload.
				if (type == 1) {
					qingli_xiangmu(f, ID);
				} else {
					qingli_quyu(f, ID);
				}
			}

			@Override
			public void queding() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				
				// The Intent is built for xuanze_Activity and retargeted by setClass when ISTOKEN
				// is true.
				final Intent inner = new Intent(bendihuancun2_Activity.this,
						xuanze_Activity.class);
				
				// With ISTOKEN true, the backup screen opens and nothing is cleared here.
				// Otherwise a local backup runs first; if it throws, nothing is cleared, and if it
				// succeeds the clear happens after 0x041a returns with RESULT_OK.
				if(ISTOKEN){ 
					inner.setClass(bendihuancun2_Activity.this,
							com.belvira.Activity.Shezhi_Beifei_Activity.class);
					startActivity(inner);
				}else{
					try {
						new HuiFuFile_Util(bendihuancun2_Activity.this).beifen(false);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					inner.putExtra("type_xuanze", 1);
					inner.putExtra("file_id", ID);
					startActivityForResult(inner, 0x041a);
				}
			}
		});
		ShowView.showDialog(dialog);
	}
	/**
	 * 弹出提示，如果有配置没有保存，直接删除的提示
	 */
	private void tishi_T(){
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(
				this,getResources().getString(
						R.string.ui_ninyoupeizhi_shangweibaocun_shanchu),5);
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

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
				qingli();	
			}
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);
	}
	/**
	 * Clear-all entry point: unlike show(), there is no current-room check before confirming.
	 */
	private void show_all(){
		String meg=getResources().getString(R.string.ui_is_qinglihuancun); 
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, meg,6);
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if(ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();}
			}

			@Override
			public void queding() { 
				if(ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();}
					
					// If no room is returned by select_xiangmuBYflag, everything is cleared at
					// once. Otherwise the getIsNull result on the token decides between the
					// warning in tishi_T and the upload prompt.
					if(fangjianManager.select_xiangmuBYflag().size()>0){
						if(commonTool.getIsNull(MYhttptools.totoken(bendihuancun2_Activity.this))){
							tishi_T();
						}else{
							tishi_shangchuan();
						}
					}else{
						qingli();
					}
				}
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);
	}
	/**
	 * Cancel clears at once; confirm backs up first and defers the clear to the 0x041b result. A
	 * failed backup stops with nothing cleared.
	 */
	private void tishi_shangchuan(){
		final tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, getResources()
				.getString(R.string.msg_sahngchaun)+ "?",5);
		tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.ui_queding_shangchuan),getResources().getString(R.string.ui_bushangchuan));
		tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				/**清除场景设备，清除控制平台*/
				qingli();
			}

			@Override
			public void queding() {
				if (ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();
				}
				
				/**直接保存到本地*/
				try {
					/**保存到文件*/
					new HuiFuFile_Util(bendihuancun2_Activity.this).beifen();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				final Intent inner = new Intent(bendihuancun2_Activity.this,
						xuanze_Activity.class);
				inner.putExtra("type_xuanze", 1);
				startActivityForResult(inner, 0x041b);
			} 
		});
		ShowView.showDialog(tianjiachangyong_dialog_view);
	}
	/**
	 * 清理数据
	 */
	private void qingli(){
		/**删除所有的设备
		 * 
		 * 删除所有的房间*/
		seManager.delete_all();
		fangjianManager.delete_all();
		shebeiTihuanManager.delete_all();
		
		/**清除场景设备，清除控制平台*/
		xmlOperator.ClearAllDataFromDataBase_scene();
		xmlOperator.DeleteController();
		/**删除完设备之后删除数据源*/
		final File f=new File (File_Urltools.getFILEURL());
		boolean i_isSDcard;
		if(f.exists()&&f.canWrite())
			i_isSDcard=true;
		else
			i_isSDcard=false;
		
		// Each child of the cache root is deleted, and each subfolder's direct children before it;
		// deeper levels are not walked.
		if(i_isSDcard){
			File[] files = f.listFiles();
			for(int i=0;i<files.length;i++){
				File f1 = files[i];
				if(f1.isDirectory()){
					File[] files2 = f1.listFiles();
					for(int j=0;j<files2.length;j++){
						File f2 = files2[j];
						 f2.delete();
					}
				}
				f1.delete();
			} 
		}
		if (dengguang_view.view != null) {
			dengguang_view.view.initData();
		} 
		// Set whether or not the view exists, so the lighting view refreshes when the home page
		// shows next.
		com.belvira.state.Appstore.isgengxin_shouye_dengguang=true;
		if (changjing_view.view != null) {
			changjing_view.view.initData();
		}
		if (shezhi_view.view != null) {
			shezhi_view.view.initData();
		}
		/**如果房间是空，直接切换场景*/
		fangjian f2=QieHuan_Util.GET_F();
		// With no current room left, the switch screen opens and intChangeFlag lets onDestroy
		// refresh the views again after finish().
		if(f2==null){
			intChangeFlag=1;
			startActivity(new Intent(this,QiehuanNewActivity.class)); 
			finish();
		}
	}
	
	private void shangchuan(){
		xiangmu xiangmu = xiangmuManager.select_ByDefault();
		// Needs a default project whose fangjianid passes getIsNull; otherwise only a toast is
		// shown.
		if(xiangmu==null||commonTool.getIsNull(xiangmu.getFangjianid())){
			jichuActivity.showToast(this, getResources().getString(R.string.mei_xiangmu));
			return;
		}
		new HuiFuFile_Util(this).beifen();
		jichuActivity.showToast(this,getResources().getString(R.string.ui_huancun_chengggong));
	}
	/**
	 * The name entered in the Showlist dialog is passed to tianjia on confirm.
	 */
	private void showedit(){
		Showlist showlist = new Showlist(this);
		showlist.setType(1);
		showlist.setName_TV("文件名称");
		showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			
			@Override
			public void queding(Object data) {
				if(ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();}
				tianjia(data + "",bendihuancun2_Activity.this);
			}
			
			@Override
			public void quxiao() {
				if(ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();}
				
			}
		});
		ShowView.showDialog2(showlist);
	}
	
	/**
	 * Static so it can be called with any Context. It writes the XML produced by saveToXml into a
	 * file named after the given name.
	 */
	public static void tianjia(String name,Context ctt){
		FileOutputStream outputStream=null;
		try {
			XiangmuManager xiangmuManager = new XiangmuManager();
			xiangmu s = xiangmuManager.select_ByDefault();
			String xiangamuName="";
			// A default project with id 0 adds no folder name, so name "a" gives getFILEURL() +
			// "/a.xml".
			if(s.getId()!=0)
				xiangamuName=s.getName();
			File f1 = new File(File_Urltools.getFILEURL()+xiangamuName+"/"+name+".xml");
			outputStream = new FileOutputStream(f1); 
			XmlOrDatabaseOperator xmlOperator1 = new XmlOrDatabaseOperator(YtlAppliction.getInstance());
			xmlOperator1.saveToXml(YtlAppliction.getInstance(), outputStream);
			jichuActivity.showToast(ctt,ctt.getResources().getString(R.string.ui_baocun_chenggong));
		} catch (Exception e) {
			e.printStackTrace();
			jichuActivity.showToast(ctt,ctt.getResources().getString(R.string.StrCunchuShibai));
		} finally {
			// The stream is closed on both success and failure; a failure while closing is only
			// printed.
			if(outputStream!=null){
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		// The clicked position minus one is the list index, so row 1 maps to paths[0].
		File f = new File(paths.get(arg2-1).toString());
		DebugLog.E_Z(f.isDirectory()+"==position=="+f.getName());
		if (f.isDirectory()){
			// Opening a folder swaps in new lists of all its children, with no suffix filter, and
			// hands them to the adapter; later deletions then act on this folder's content.
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			datas = new ArrayList<fangjian>();
			File[] files = f.listFiles();
			for(int i=0;i<files.length;i++){
				File file = files[i];
				items.add(file.getName());
				paths.add(file.getPath());
				final fangjian fangjian = fangjianManager.select_By_path(file.getPath());
				datas.add(fangjian);
			}
			MYFileAdapter.setadata(items, paths, datas);
		}
	}
	@Override
	public void shanchu(final int pistion, View View) { 
		View settingHolder =(View) View.getParent();
		 if(settingHolder != null)
	            huancun_list.hiddenRight(settingHolder,true);
		show(pistion);
	}
	/**
	 * Set to 1 only when clearing left no current room; onDestroy reads it.
	 */
	private int intChangeFlag=0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**如果房间为空要切换到主页，所以必须在销毁的时候刷新*/
		if (intChangeFlag == 1) {
			if (dengguang_view.view != null) {
				dengguang_view.view.initData();
			}
			Appstore.isgengxin_shouye_dengguang=true;
			if (shezhi_view.view != null) {
				shezhi_view.view.initData();
			}
		}
	}
}
