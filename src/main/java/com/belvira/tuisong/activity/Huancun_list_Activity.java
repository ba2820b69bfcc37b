/*
 * Lists the .xml files and subdirectories of the folder from File_Urltools.getFILEURL() in a
 * SwipeListView. Tapping a subdirectory lists its children in place, and the swipe delete button
 * removes an entry after a confirmation dialog. Deletion runs from show, optionally through
 * tishi_shangchuan, to qingli_quyu for a single file or qingli_xiangmu for a directory. Both clear
 * the matching database rows as well as the files. items, paths and datas are parallel lists
 * indexed by the same position, so each removal must touch all of them. A deletion sets isxiuggai,
 * which makes onDestroy refresh dengguang_view and shezhi_view.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvira.R;
import com.belvira.adapter.MYFileAdapter;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存文件列表
 * 
 * @title Huancun_list_Activity.java
 */
public class Huancun_list_Activity extends jichuActivity implements
		View.OnClickListener, MYFileAdapter.shanchu_Listener, AdapterView.OnItemClickListener {
	private TitleBarUI titleBarUI;

	private SwipeListView huancun_list;
	/**
	 * Holds display names; paths holds the full path at the same index.
	 */
	private ArrayList<String> items = null;
	private ArrayList<String> paths = null;
	/**
	 * Stays null at the top level and is only filled in onItemClick, with one entry per child,
	 * which may be null.
	 */
	private ArrayList<fangjian> datas =null; 
	private MYFileAdapter MYFileAdapter;
	private ShowView ShowView;
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	private SeManager seManager;
	private QieHuan_Util QieHuan_Util;

	private boolean isdangqian = false;// 是否是当前项目
	private XmlOrDatabaseOperator xmlOperator;
	/**
	 * Set by either delete path and read in onDestroy to trigger refreshes elsewhere.
	 */
	private boolean isxiuggai = false;
	private ShebeiTihuanManager shebeiTihuanManager;
    /**
     * True while a subdirectory listing is shown, so the title-bar back button rebuilds the top
     * level instead of finishing.
     */
    private boolean isfanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huancun_list_activity);
		init();
	}

	private void init() {
		// initview must run before initData, because initData sets the adapter on huancun_list.
		initTitle();
		initview();
		initData();
		initclick();
	}

	private void initview() {
		huancun_list = (SwipeListView) findViewById(R.id.huancun_list);
		huancun_list.setPullLoadEnable(false);
		huancun_list.setPullRefreshEnable(false);
		ShowView = new ShowView(this);
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager();
		seManager = new SeManager();
		QieHuan_Util = new QieHuan_Util(this);
		xmlOperator = new XmlOrDatabaseOperator(this);
		shebeiTihuanManager = new ShebeiTihuanManager();
	}

	@Override
	protected void initData() {
		// Resets to the top-level listing, where datas is null.
		isfanhui =false;
		datas = null;
		File file = new File(File_Urltools.getFILEURL());
			// If the folder is missing or not writable, items and paths keep their previous
			// values, so on the first call they stay null and no adapter is set.
			if (file != null && file.exists() && file.canWrite()) {
				items = new ArrayList<String>();
				paths = new ArrayList<String>();
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i ++) {
					boolean  isXml = false;
					File file1 = files[i];
					if(!file1.isDirectory()){
						isXml=false;
						// Only these two spellings pass, so "a.Xml" is left out of the list.
						if (file1.getName().endsWith(".XML") || file1.getName().endsWith(".xml")) {
							isXml=true;
						}
						if(isXml){
							items.add(file1.getName());
							paths.add(file1.getPath());
						}
					}else{
						// Directories are listed without any name filter.
						items.add(file1.getName());
						paths.add(file1.getPath());
					}} }
				// Builds a new adapter on every call and passes datas as null.
				if (items != null && paths != null) {
					MYFileAdapter = new MYFileAdapter(this, items, paths,datas);
					MYFileAdapter.setShanchu_Listener(this);
					huancun_list.setAdapter(MYFileAdapter);
					huancun_list.setOnItemClickListener(this);
					
			}
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(
				R.string.cache_chakan));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				// In a subdirectory, back returns to the top-level list; otherwise it closes the
				// screen.
				if(isfanhui){
					initData();
				}else{
					finish();
				}
				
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
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}

 

	@Override
	public void shanchu(int position, View view) {
		// Closes the swiped-open row, which is the button's parent, before the dialog appears.
		View viewfu = (View)view.getParent();
		if(viewfu!=null){
			huancun_list.hiddenRight(viewfu, true);
		}
		show(position);
	}

	/**
	 * 提示
	 * 
	 * @param id
	 */
	private void show(final int id) {
		String string = getResources().getString(R.string.ui_is_qinglihuancun);
		isdangqian = false;
		// The current-entry check applies only inside a directory, where datas is set, and only to
		// a file. If its id equals QieHuan_Util.GET_F(), the message changes and queding only
		// dismisses.
		if(datas!=null){
		if (paths != null  && !new File(paths.get(id).toString()).isDirectory()) {
			fangjian fangjian = QieHuan_Util.GET_F();
			if (fangjian != null && fangjian.getId() == datas.get(id).getId()) {
				string = getResources().getString(R.string.ui_dangqianquyu_bunengshanchu);
				isdangqian = true;
			}}
		}
		tianjiachangyong_dialog_view shenqing_dialog_view = new tianjiachangyong_dialog_view(
				this, string, 6);
		shenqing_dialog_view
				.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

					@Override
					public void quxiao() {
						if (ShowView.dlg.isShowing()) {
							ShowView.dlg.dismiss();
						}
					}

					@Override
					public void queding() {
						if (isdangqian) {
							if (ShowView.dlg.isShowing()) {
								ShowView.dlg.dismiss();
							}
						} else {
							if (items != null && paths != null) {
								File file = new File(paths.get(id).toString());
								if (file.isDirectory()) {
									if (ShowView.dlg.isShowing()) {
										ShowView.dlg.dismiss();
									}
									List<fangjian> select_xiangmu = fangjianManager
											.select_xiangmuBYflag();
								 	// Any row from select_xiangmuBYflag makes the user choose
								 	// first through tishi_shangchuan with type 1.
								 	if (select_xiangmu .size()>0 ) {
										tishi_shangchuan(file, id, 1);
								 	} else {
								 		qingli_xiangmu(file, id);
									}
								} else {
									if (ShowView.dlg.isShowing()) {
										ShowView.dlg.dismiss();
									}
									fangjian select_entity = datas != null ? fangjianManager
											.select_entity(datas.get(id).getId()) : null;
									// A nonzero flag on the stored entity triggers the type 0
									// prompt; otherwise the file is cleared at once.
									if (select_entity != null && select_entity.getFlag()!=0) {
										tishi_shangchuan(file, id, 0);
									} else {
										qingli_quyu(file, id);
									}
								}
							}

						}

					}
				});
		ShowView.showDialog(shenqing_dialog_view);
	}

	private void qingli_quyu(File file, int id) {
		// Database rows are removed only when datas holds this index, so top-level files go
		// straight to list removal.
		if (datas != null&&datas.size()>id) {
			fangjianManager.delete_entity(datas.get(id));

			shebeiTihuanManager.delete_entityByfangjianid(datas.get(id)
					.getId());
			seManager.delete_Byfangjianid(datas
					.get(id).getId() + "");
			// Removing from all three lists at the same index keeps them aligned for the adapter.
			datas.remove(id);
		}
		items.remove(id);
		paths.remove(id);
		MYFileAdapter.notifyDataSetChanged();
		isxiuggai = true;
		// -1 is RESULT_OK, which tells the caller that data changed.
		setResult(-1);
		file.delete();

	}

	/**
	 * 清理项目
	 * 
	 * @param file
	 * @param id
	 */
	private void qingli_xiangmu(File file, int id) {
		// Finds the xiangmu by the directory name shown in items.
		xiangmu xiangmu = xiangmuManager.select_entity_Byanme(items.get(id));
		List<fangjian> select_entity_ByBianhao = fangjianManager
				.select_xiangmu(xiangmu.getId() + "");
		if (select_entity_ByBianhao != null
				&& select_entity_ByBianhao.size() > 0) {
			for (fangjian entity : select_entity_ByBianhao) {
				seManager.delete_Byfangjianid(entity.getId() + "");
				shebeiTihuanManager.delete_entityByfangjianid(entity.getId());
			}
		}
		fangjianManager.delete_Byxiangmuid(xiangmu.getId() + "");
		// Deletes the direct children first, then the directory itself.
		File[] files = file.listFiles();
		for (File file2 : files) {
			file2.delete();
		}
		file.delete();
		// 将当前项目设置为0；
		xiangmu.setFangjianid("0");
		xiangmuManager.UpdateXiangmu(xiangmu);
		// Also clears the scene data and controller held by xmlOperator.
		xmlOperator.ClearAllDataFromDataBase_scene();
		xmlOperator.DeleteController();
		//当前项目为空
		fangjian fangjian = QieHuan_Util.GET_F();
 
		// If no current entry remains, opens QiehuanNewActivity and finishes; the list removal
		// below still runs.
		if (fangjian == null) {
			Intent intent1 = new Intent(this, QiehuanNewActivity.class);
			startActivity(intent1);
			finish();
		}

		items.remove(id);
		paths.remove(id);
		MYFileAdapter.notifyDataSetChanged();
		isxiuggai = true;
		setResult(-1);
	}

	/**
	 * 备份 type ,0删除房间，1删除项目
	 */
	private void tishi_shangchuan(final File file, final int id,
			final int type) {
		tianjiachangyong_dialog_view shenqing_dialog_view = null;
		// Type 1 uses the msg_sahngchaun text and type 0 uses msg_tuisong_tishi; both get the same
		// two relabelled buttons.
		if (type == 1) {
			shenqing_dialog_view = new tianjiachangyong_dialog_view(this,
					getResources().getString(R.string.msg_sahngchaun) + "?", 5);
		} else {
			shenqing_dialog_view = new tianjiachangyong_dialog_view(this,
					getResources().getString(R.string.msg_tuisong_tishi) + "?",
					5);
		}
		shenqing_dialog_view.setanniu(getResources().getString(
				R.string.ui_queding_shangchuan), getResources().getString(
				R.string.ui_bushangchuan));
		shenqing_dialog_view
				.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

					@Override
					public void quxiao() {
						if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
							ShowView.dlg.dismiss();
						}
						if (type == 1) {
							qingli_xiangmu(file, id);
						} else {
							qingli_quyu(file, id);
						}
					}

					@Override
					public void queding() {
						if (ShowView.dlg != null && ShowView.dlg.isShowing()) {
							ShowView.dlg.dismiss();
						}
						try {

							HuiFuFile_Util huiFuFile_Util = new HuiFuFile_Util(
									Huancun_list_Activity.this);
							huiFuFile_Util.beifen();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent intent = new Intent(
								Huancun_list_Activity.this,
								xuanze_Activity.class);
						intent.putExtra("type_xuanze", 1);
						startActivity(intent);
					}
				});
		ShowView.showDialog(shenqing_dialog_view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Row positions are one ahead of list indices, so tapping position 1 opens paths.get(0).
		File file = new File(paths.get(position-1).toString());
		DebugLog.E_Z(file.isDirectory()+"==position=="+file.getName()	);
		if (file.isDirectory()) {
			// Replaces all three lists with the directory's children; this is the only place datas
			// is filled.
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			datas = new ArrayList<fangjian>();
			File[] listFiles = file.listFiles();
			for (File childFile:listFiles) {
				items.add(childFile.getName());
				paths.add(childFile.getPath());
				// Looks up the stored fangjian by file path; a child with no match adds null,
				// keeping indices aligned.
				fangjian select_By_path = fangjianManager.select_By_path(childFile.getPath());
				datas.add(select_By_path);
			}
			// Reuses the existing adapter with the new lists rather than building a new one.
			MYFileAdapter.setadata(items, paths,datas);	
			isfanhui = true;
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only after a deletion, refreshing the static view instances if they exist and
		// flagging the home light view for update.
		if (isxiuggai) {
			if (dengguang_view.view != null) {
				dengguang_view.view.initData();
			}
			Appstore.isgengxin_shouye_dengguang = true;
			if (shezhi_view.view != null) {
				shezhi_view.view.initData();
			}
		}
	}

	/**
	 * Intentionally empty; no click wiring is needed beyond the title bar and the list.
	 */
	private void initclick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
