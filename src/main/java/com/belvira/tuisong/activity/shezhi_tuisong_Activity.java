/*
 * Lets the user pick a province and an area for the first stored xiangmu record, and imports the
 * chosen area's XML file into the database. onCreate runs init (views and managers), then initData
 * (province tables, the stored record and its area label), then click (listeners). Picking an area
 * looks it up on a Timer thread and posts the name to handler, which calls huifu; huifu posts back
 * once more so handler can store the area id on the record. The fields run and currentCount are
 * shared by faxian, myRunnable and handler to time out a sensor search.
 */
package com.belvira.tuisong.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.MYFileAdapter;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.cityxml.citytools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.fledownloadtools;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.changjing_view;
import com.belvira.view.dengguang_view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener, search-box text watcher, sensor-search callback and HTTP response
 * callback at once, so every result path ends in this activity's handler or fields.
 */
public class shezhi_tuisong_Activity extends jichuActivity implements View.OnClickListener, TextWatcher,ControlBL.OnSearchSersorListener ,MYhttptools.on_OKListener {

	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/";
	private String[] mCitys, mAreas;
	private String[] msheng;
	private TextView file_chaxun_TV, file_sousuo_TV,fangjainhao_TV;
	private ListView filelists;
	private EditText file_sousuo_EditText;
	private LinearLayout file_sousuo_LL;
	private List<String> items = new ArrayList<String>();
	private MYFileAdapter m_FileAdapter;
	private List<String> paths = new ArrayList<String>();
	private TitleBarUI titleBarUI;
	private fledownloadtools fledownloadtools;
	private xiangmu xiangmu;
	private citytools ct;
	private exitm thisen;
	private ShowView ShowView = null;
	private XiangmuManager xiangmuManager;
	 private ControllerManager ControllerManager;
	private FangjianManager fangjianManager;
	 private MYProgrssDialog progressDialog;
	private ControlBL controlBL;
	/**
	 * currentCount and run are read by myRunnable and written by faxian and handler; handler
	 * clears both on any message, so the polling loop stops at its next tick.
	 */
	private int currentCount = 0;
	private boolean run = false;
	private int controllerId = 1;
	private Handler timeoutHandler = new Handler();
	
	// Polls once per second while a search runs; after 14 ticks it reports a timeout
	private Runnable myRunnable = new Runnable() {
		
		@Override
		public void run() {
			// run is false once handler has seen any result, so the loop ends without rescheduling
			// itself.
			if (!run) {
				currentCount = 0;
				return;
			}
			// faxian posts the runnable at once, and each tick reschedules 1000 ms later, so the
			// count reaches 14 about 14 seconds in; message 2 then shows the timeout toast.
			if (currentCount >= 14) {
				currentCount = 0;
				handler.sendEmptyMessage(2);
				return;
			} else {
				timeoutHandler.postDelayed(this, 1000);
				currentCount++;
			}
		}
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView( R.layout.shezhi_tuisong );
		init();
		initData();
		click();
	}
	@Override
	protected void initData() {
		ct = citytools.getInstance(this);
		if (ct.mProvinDatasMap == null) {
			ct.initProvinceDatas();
		}
		// msheng is only assigned when the province array is non-empty; otherwise it keeps its
		// previous value.
		if (ct.mProvinDatasMap!=null && ct.mProvinDatasMap.length > 0) {
			msheng = ct.mProvinDatasMap;
		}
		// Only the first stored row is edited here; any further rows are ignored.
		ArrayList<xiangmu> list= xiangmuManager.select_all();
		if(list!=null && list.size()>0){
			xiangmu=list.get(0);
		}
		if(xiangmu!=null){
			// When the city name is blank or the literal "null", it is rebuilt from the stored ID:
			// if mProvinceAllMap maps province "X" to "11" and getCityID() is "11", the city
			// becomes "X".
			if(commonTool.getIsNull(xiangmu.getCity()) || "null".equals(xiangmu.getCity())){
				for (int i = 0; i < msheng.length; i++) {
					if(ct.mProvinceAllMap.get(msheng[i]).equals(xiangmu.getCityID())){
						xiangmu.setCity(msheng[i]);
						break;
					}
				}
			}
			DebugLog.E_Z(xiangmu.getCity()+"====="+xiangmu.getCityID());
			file_chaxun_TV.setText(""+xiangmu.getCity());
			file_sousuo_TV.setText(""+xiangmu.getName());
			// thisen mirrors the current province so the province dialog can mark it as selected.
			thisen=new exitm();
			thisen.ID=xiangmu.getCityID();
			thisen.name=xiangmu.getCity();
			// The area label is filled only when the record holds an area id that matches a stored
			// row with a nonzero id.
			if(!commonTool.getIsNull(xiangmu.getFangjianid())){
				fangjian fangjian= fangjianManager.select_entity(Integer.parseInt(xiangmu.getFangjianid()));
				if(fangjian!=null && fangjian.getId()!=0){
					fangjainhao_TV.setText(""+fangjian.getName());
				}
			}
		}
	}
	private void init() {
		initTitle();
		filelists = (ListView) findViewById(R.id.filelists);
		file_sousuo_LL = (LinearLayout) findViewById(R.id.file_sousuo_LL);
		file_sousuo_EditText = (EditText) findViewById(R.id.file_sousuo_EditText);
		file_chaxun_TV = (TextView) findViewById(R.id.file_chaxun_TV);
		file_sousuo_TV = (TextView) findViewById(R.id.file_sousuo_TV);
		fangjainhao_TV = (TextView) findViewById(R.id.fangjainhao_TV);
		 // ControlBL is obtained as a shared instance, so the search listener set in faxian is
		 // registered on that shared object.
		 controlBL = ControlBL.getInstance(this);
		ControllerManager = new ControllerManager();
		 // This dialog is replaced by a new one when an area is picked; handler and huifu act on
		 // whichever instance the field holds then.
		 progressDialog = MYProgrssDialog.createProgrssDialog(this);
		 ShowView = new ShowView(this);
		 xiangmuManager = new XiangmuManager();
		 fangjianManager = new FangjianManager();
	}
	private void click() {
		file_sousuo_EditText.addTextChangedListener(this);
		findViewById(R.id.file_chaxun_ll).setOnClickListener(this);
		findViewById(R.id.file_xiangmu_LL).setOnClickListener(this);
		findViewById(R.id.fangjainhao_LL).setOnClickListener(this);
	}
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.tuisong));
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
	/**
	 * Upsert: a row found with a nonzero id is updated, otherwise the record is inserted; the
	 * activity then closes. onResponse repeats the same rule.
	 */
	private void baocun() {
		
		DebugLog.E_Z(xiangmu.getName()+xiangmu.getCityID()+"===="+xiangmu.getId());
		 xiangmu xiangmu2= xiangmuManager.select_entity(xiangmu.getId());
		if(xiangmu2!=null && xiangmu2.getId()!=0){
			 xiangmuManager.UpdateXiangmu(xiangmu);
		}else{
			xiangmuManager.add_entity(xiangmu);
		}
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One exitm is built per province, with the name as label and the mapped ID as key; the
		// entry whose ID equals thisen.ID starts selected.
		case R.id.file_chaxun_ll:
			final Showlist showlist=new Showlist(this);
			ArrayList<exitm> list1 = new ArrayList<exitm>();
			for (int i = 0; i < msheng.length; i++) {
				final exitm exitm =new exitm();
				exitm.name=msheng[i];
				exitm.ID=ct.mProvinceAllMap.get(msheng[i]);
				if(thisen!=null && thisen.ID.equals(exitm.ID)){
					exitm.isclick=true;
				}
				list1.add(exitm);
			}
			showlist.setList(list1);
			showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
				@Override
				public void queding(Object entity) {
					if (ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();
					}
					thisen=(exitm) entity;
					// A new record is created only in memory when none was stored; nothing is
					// written to the database on this path.
					if(xiangmu==null){
						xiangmu=new xiangmu();
					}
					xiangmu.setCity(thisen.name);
					xiangmu.setCityID(thisen.ID);
					file_chaxun_TV.setText(""+thisen.name);
				}
				@Override
				public void quxiao() {
					if (ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();
					}
				}
			});
			ShowView.showDialog(showlist);
			break;
		case R.id.fangjainhao_LL:
			ArrayList<fangjian> list2= fangjianManager.select_all();
			// A sentinel entry with id -1 is appended so the list always has at least one item;
			// picking it opens the name-entry dialog instead of a restore.
			fangjian fangjian1 = new fangjian();
			fangjian1.setName("新建区域");
			fangjian1.setId(-1);
			list2.add(fangjian1);
			
			
			if(list2==null||list2.size()==0){
				
			}else{
			final Showlist showlist2=new Showlist(this);
			ArrayList<exitm> fangjainlist= new ArrayList<exitm>();
			for (int i = 0; i < list2.size(); i++) {
				exitm exitm =new exitm();
				// Each label joins the area name and its house id with "====", and the key is the
				// numeric id as a string.
				exitm.name=list2.get(i).getName()+"===="+list2.get(i).getHouseid();
				exitm.ID=list2.get(i).getId()+"";
				// The first entry is always preselected, whichever area is current.
				if(i==0){
					exitm.isclick=true;
				}
				fangjainlist.add(exitm);
			}
			showlist2.setList(fangjainlist);
			showlist2.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
				@Override
				public void queding(Object entity) {
					if (ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();
					}
					final exitm thisen=(exitm) entity;
					// The comparison is made on strings because the key was built as getId()+"".
					if(thisen.ID.equals("-1")){
						show();
					}else{
					progressDialog = MYProgrssDialog.createProgrssDialog(shezhi_tuisong_Activity.this);
					
					progressDialog.shows(
							progressDialog,
							"\t\t"
									+ getString(R.string.zhineng_huifuwenjian)+"， "+ getResources().getString(R.string.str_please_wait)+ "...\t\t",
							2, 0);
					// The lookup runs on the Timer thread after 100 ms and its result goes to
					// handler as 0x0000bbbb, a code handler excludes from dismissing the progress
					// dialog, so it stays up during the restore.
					final Timer restoreTimer = new Timer();
					restoreTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancelling inside run lets the timer thread end after this single
							// execution.
							restoreTimer.cancel();
							Message msg = Message.obtain();
							msg.what = 0x0000bbbb;
							msg.obj = fangjianManager.select_entity(Integer.parseInt(thisen.ID)).getName();
							handler.sendMessage(msg);
						}
					}, 100);
					}
					

				}
				@Override
				public void quxiao() {
					if (ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();
					}
				}
			});
			ShowView.showDialog(showlist2);
			}
			break;
		}
	}
	
	private void show() {
		final Showlist showlist=new Showlist(this);
		showlist.setType(1);
		showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			@Override
			public void queding(Object entity) {
				if (ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();
				}
				if(xiangmu==null){
					xiangmu=new xiangmu();
				}
				// The typed text becomes the record's name and the area label; no area row is
				// created here.
				xiangmu.setName(""+entity);
				fangjainhao_TV.setText(""+entity);
			}
			@Override
			public void quxiao() {
				if (ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog2(showlist);
	}
	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// Case-insensitive substring filter over the parallel lists items and paths, whose indexes
		// must match: with item "Room1" and text "oom" the entry is kept. Empty text keeps every
		// entry, and a new adapter is built on each keystroke.
		String text = s.toString();
		List<String> items1 = new ArrayList<String>();
		List<String> paths1 = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if (text != null) {
				String item = items.get(i).toLowerCase();
				text = text.toLowerCase();
				// An item shorter than the query cannot contain it, so this only skips the
				// contains call.
				if (item.length() >= text.length()) {
					if (item.contains(text)) {
						items1.add(items.get(i));
						paths1.add(paths.get(i));
					}
				}
			}
		}
		m_FileAdapter = new MYFileAdapter(getBaseContext(), items1, paths1);
		filelists.setAdapter(m_FileAdapter);
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Starts the timeout loop, then the search on the default controller's id, and shows the
	 * progress dialog last; callbacks reach the UI only through handler.
	 */
	private void faxian() {
		run=true;
		currentCount = 0;
		timeoutHandler.post(myRunnable);
		controlBL.AddInitConnection();
		controlBL.GenerateMap();
		controlBL.setOnSearchSersorListener(this);
		controllerId = ControllerManager.GetDefaultController().getControllerId();
		controlBL.searchSersorByJson(controllerId);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait)
				+ "...", 0, 0);
	}
	@Override
	public void searchedSersor(String controllerIp, int controllerId, String controllerName, 
			String areaName, String sersorName, JsonArgsSearchResultChannel channel,int type) {
		Message msg = Message.obtain();
		// Code 0 leads handler to show the success toast.
		msg.what = 0;
		msg.obj = controllerIp;
		handler.sendMessage(msg);
	}

	@Override
	public void searchedSersorFail() {
		handler.sendEmptyMessage(1);
	}
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				// Every message, success or not, stops the timeout polling.
				currentCount = 0;
				run = false;
				// 0x0000bbbb keeps the dialog open so huifu can close it after its 700 ms delay.
				if (progressDialog.isShowing() && msg.what != 0x00002222 && msg.what != 0x0000bbbb) {
					progressDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					showToast(getResources().getString(R.string.str_upload_succeed), 0);
					break;
				case 1:
				case 2:
					showToast(getResources().getString(R.string.over_time), 0);
					break;
				case 0x0000bbbb:
					String name=msg.obj+"";
					huifu(name);
					break;
				case 0x0000cccc:
					// The area is looked up by name; its id is saved on the record only when found
					// with a nonzero id, but the label is set either way.
					String thisfangjian=(String) msg.obj;
					fangjian fangjian=fangjianManager.select_By_name(thisfangjian);
					if(fangjian!=null && fangjian.getId()!=0 && xiangmu!=null){
						xiangmu.setFangjianid(""+fangjian.getId());
						xiangmuManager.UpdateXiangmu(xiangmu);
					}
					fangjainhao_TV.setText(""+thisfangjian);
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
	/**
	 * Called from handler; the 700 ms timer later closes the dialog and posts 0x0000cccc so
	 * handler can save the area id, while the import below runs at once.
	 */
	private void huifu(final String name) {
		final Timer huifuTimer = new Timer();
		huifuTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				huifuTimer.cancel();
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				Message msg = Message.obtain();
				msg.what = 0x0000cccc;
				msg.obj = name;
				handler.sendMessage(msg);
			}
		}, 700);
		String thisfangjian = name;
		fangjian fangjian=fangjianManager.select_By_name(thisfangjian);
		if(fangjian!=null && fangjian.getId()!=0){
			xiangmu xiangmu1=xiangmuManager.select_entity(Integer.parseInt(fangjian.getXiangmuid()));
			// Path is base URL + project name + "/" + area name + ".xml": area "A" in project "P"
			// gives base+"P/A.xml". If the area is not found, the bare name is used as the path.
			thisfangjian=File_Urltools.getFILEURL()+xiangmu1.getName()+"/"+thisfangjian+".xml";
		}
		
		// The import runs only when that file is writable and at least one controller exists;
		// otherwise the controller-search toast is shown.
		if(new File(thisfangjian+"").canWrite()){
			ControllerManager controllerManager =new ControllerManager();
			if(controllerManager.GetAllControllers()!=null && controllerManager.GetAllControllers().size()>0){
				new XmlOrDatabaseOperator(YtlAppliction.getInstance()).XmlToDatabaseReset(YtlAppliction
						.getInstance(),thisfangjian+"");
				// Views that already exist reload their data, and the flag asks the home page to
				// refresh its light list.
				if (changjing_view.view != null) {
					changjing_view.view.initData();
				}
				if (dengguang_view.view != null) {
					dengguang_view.view.initData();
				}
				Appstore.isgengxin_shouye_dengguang = true;
			}else{
				Mytoast.show(shezhi_tuisong_Activity.this,getResources().getString(R.string.str_search_controller));
			}
		}
	}
	@Override
	public void onResponse(JSONObject response, MYProgrssDialog dialog) {
		if (response != null) {
			// code starts as "1", so a response without "code" counts as failure.
			String code = "1";
			try {
				DebugLog.E_Z(response.toString());
				code = response.getString("code");
				String message = response.getString("message");
				// "0" means success: the record is upserted as in baocun and the activity closes;
				// any other code shows the server's message.
				if ("0".equals(code)) {
					 xiangmu xiangmu2= xiangmuManager.select_entity(xiangmu.getId());
					if(xiangmu2!=null && xiangmu2.getId()!=0){
						xiangmuManager.UpdateXiangmu(xiangmu);
					}else{
						xiangmuManager.add_entity(xiangmu);
					}
					finish();
				} else {
					showToast(getBaseContext(), message+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If "code" was read as "0" but "message" was missing, the record is still saved;
				// other parse failures show an empty toast.
				if ("0".equals(code)) {
					 xiangmu xiangmu2= xiangmuManager.select_entity(xiangmu.getId());
					if(xiangmu2!=null && xiangmu2.getId()!=0){
						xiangmuManager.UpdateXiangmu(xiangmu);
					}else{
						xiangmuManager.add_entity(xiangmu);
					}
					finish();
				} else {
					showToast(getBaseContext(), "" + "");
				}
			}
		}
	}
	@Override
	public void refreshTitle() {
		// The base title refresh runs first, then the title bar background is reset.
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
