/*
 * Shows the app's saved shortcuts as rows in a swipe list, keeps each row's on/off state in step
 * with the area and channel states that QueryChannelState reports, and runs configuration download
 * and upload with a progress dialog and a timeout. initData turns each ShortCut into a
 * changyong_entity and hands the list to the adapter. refresh registers this view with
 * QueryChannelState, whose callback posts upDate back onto this view's Handler. Download and
 * upload start a polling runnable and report through callbacks that send numbered messages to one
 * Handler, which closes the dialog and shows the result. State is shared through the static view
 * field and through static fields of Appstore and Common.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shouye_changyong_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.Upload;
import com.belvira.icontrol.utilities.UploadAnddownload;
import com.belvira.listener.OnUiRefreshChannelStateListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.commonTool;
import com.belvira.ui.TitleBarUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint({ "NewApi", "HandlerLeak", "InflateParams" })
public class changyong_view extends FrameLayout implements shouye_changyong_adapter.onRightItemClickListener ,OnUiRefreshChannelStateListener, XListView.IXListViewListener
, android.view.View.OnClickListener ,OnDownloadConfigListener, OnUploadConfigListener{
	// Set to each new instance in the constructor, so it points to the last one built.
	public static changyong_view view;
	private SwipeListView changyong_lv;
	public ArrayList<changyong_entity> list = new ArrayList<changyong_entity>();
	private shouye_changyong_adapter adapter;
	private TextView changyong_TV;
	private Context context;
	private ShortCutManager shortCutManager;
	// Row filter for the list: 1 shows only open rows, 2 only closed rows, and any other value
	// shows all rows. upDate reads it on every state refresh, so the chosen filter is kept.
	public int XUNZE_ZHUANGTAI=0;
	private List<ShortCut> shortCuts;
	private Handler handlerRefreshState;
	private ControlBL controlBL;
	private XmlOrDatabaseOperator xmlOperator;
	private ControllerManager controllerManager;
	private ChannelManager channelManager;
	private CTAreaManager ctareaManager;
	// Set to -1 after a timeout or a finished upload, and passed to shangchuan_ when an upload is
	// asked for.
	private int conid_=-1;
	private MYProgrssDialog progressDialog;
	private Upload upload;
	private TitleBarUI titleBarUI;
	
	// Ends the pull-to-refresh animation and rebuilds row states. Posting it through
	// handlerRefreshState runs upDate on the thread that built the view, whichever thread delivers
	// the state callback.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			changyong_lv.stopRefresh();
			upDate();
		}
	};
	
	public changyong_view(Context context) {
		super(context);
		this.context=context;
		changyong_view.view = this;
		// The layout must be inflated first, because init finds the list, text and title bar
		// inside it.
		LayoutInflater.from(context).inflate(R.layout.view_changyong, this);
		init();
		initData();
	}

	private void init() {
		inittitle();
		changyong_lv = (SwipeListView) findViewById(R.id.changyong_lv);
		changyong_TV = (TextView) findViewById(R.id.changyong_TV);
		changyong_lv.setXListViewListener(this);
		// Pull-to-load-more is turned off, so only pull-to-refresh reaches onRefresh.
		changyong_lv.setPullLoadEnable(false);

		shortCutManager = new ShortCutManager();
		// Created on the constructing thread, so work posted to it runs on that thread.
		handlerRefreshState = new Handler();
		controlBL = ControlBL.getInstance(context);
		xmlOperator = new XmlOrDatabaseOperator(context);
		controllerManager = new ControllerManager();
		channelManager = new ChannelManager();
		ctareaManager = new CTAreaManager();
		changyong_TV.setOnClickListener(this);
	}
	
	// Shows the warning icon unless Appstore.model is 2. show_tishi_d also sets model to 2, after
	// which neither method changes the icon.
	public void show_tishi(){
		if(Appstore.model!=2){
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
		}
	}
	
	public void show_tishi_d(){
		if(Appstore.model!=2){
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
			Appstore.model=2;
		}
	}
	
	public void refresh(){
		// Only registers this view. States arrive later through OnRefreshChannelState, which leads
		// to upDate.
		QueryChannelState.registRefreshListeners(this);
	}
	
	public void initData() {
		// Rebuilds the list from scratch each call, so rows are not duplicated when it runs again.
		shortCuts = shortCutManager.GetAllShortCuts();
		list.clear();	
		if (shortCuts != null && shortCuts.size() > 0) {
			for (ShortCut sh : shortCuts) {
				
				changyong_entity entity=new changyong_entity(sh.getObjectName());
				entity.setId(sh.getObjectId());
				// The checks below are separate ifs, not else-ifs. A later match overwrites the
				// address flag of an earlier one, and the color check at the end sets flag 7
				// whatever type set before.
				if(sh.getObjectType()==Common.DIMMER_LIGHTING_SHORT_CUT || sh.getObjectType()==Common.COLOR_SHORT_CUT
						|| sh.getObjectType()==Common.GROUP_SHORT_CUT2){
					entity.isjindutiao=true;
				}
				if(sh.getObjectType()==Common.GROUP_SHORT_CUT2 || sh.getObjectType()==Common.GROUP_SHORT_CUT){
					entity.setGroup(true);
				}
				if(sh.getObjectType()==Common.SWITCH_DOUBLE_SHORT_CUT){
					entity.setAddressFlag(1);
				}
				if(sh.getObjectType()==Common.SWITCH_DOUBLE_SHORT_CUT2){
					entity.setAddressFlag(2);
				}
				if(sh.getObjectType()==Common.AREA_SHORT_CUT){
					entity.setAddressFlag(3);
				}
				if(sh.getObjectType()==Common.SCENE_SHORT_CUT){
					entity.setAddressFlag(4);
				}
				if(sh.getObjectType()==Common.CURTAIN_CHUANGLIAN){
					entity.setAddressFlag(5);
				}
				if(sh.getObjectType()==Common.SEWEN_ZHIXINGQI){
					entity.setAddressFlag(6);
					entity.isjindutiao=true;
				}
				if(sh.getObjectType()==Common.SEWEN_QUYU){
					entity.setAddressFlag(8);
				}
				// The object type is tested as a hex string. When MY_Seguan_Tools returns a pair,
				// setXiaxian gets nums[0] and setShangxian gets nums[1].
				if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(sh.getObjectType()))){
					entity.setSe_guang_Type(sh.getObjectType());
					int[]nums= MY_Seguan_Tools.getnum(Integer.toHexString(sh.getObjectType()));
					if(nums!=null){
						entity.setXiaxian(nums[0]);
						entity.setShangxian(nums[1]);
					}
					entity.setAddressFlag(7);
					 entity.isjindutiao=true;
				}
				
				list.add(entity);
			}
		}
		

		// A new adapter is built and attached each time, so the list shows the fresh rows at once.
		adapter = new shouye_changyong_adapter(context,list);
		adapter.setOnRightItemClickListener(this);
		changyong_lv.setAdapter(adapter);

	}
	
	@Override
	public void OnRefreshChannelState(List<Area> arealist) {
		handlerRefreshState.post(runnable);
	}
	
	private void showDialog_mima(final int conid){

		 // Password prompt shown when a download fails with error type 3. The outside touch does
		 // not close it, so the user must confirm or cancel.
		 final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AppBaseTheme)).create();
		 dlg.getWindow().setGravity(Gravity.CENTER);
		 tianjiachangyong_dialog_view tianjiachangyong_dialogv = new tianjiachangyong_dialog_view(context,1,"");
		 tianjiachangyong_dialogv.setXiuGai_mima_Listener(new tianjiachangyong_dialog_view.XiuGai_mima_Listener() {
				
				@Override
				public void quxiao() {
					// Cancel sets run to false and resets the shared count, so myRunnable stops
					// polling at its next tick.
					dlg.dismiss();
					Common.currentCount = 0;
                    run = false;
				}
				
				@Override
				public void queding(String _mima) {
					dlg.dismiss();
					// Confirm saves the new connect password on the controller, then starts the
					// download again.
					Controller sc = controllerManager.GetController(conid);
					sc.setConnectPassword(_mima);
					controllerManager.UpdateControllerConnectPassword(sc);
					xiazai_(conid);
				}
			});
	        
	        dlg.setView(tianjiachangyong_dialogv);
	        dlg.setCanceledOnTouchOutside(false);
	        dlg.show();
		
	}
	
	private void upDate() {
		List<Area> Allareas = QueryChannelState.getAreaList();
		// With no area data there is nothing to match, so row states are left as they are.
		if (Allareas == null || Allareas.size()==0) {
			return;
		}
		if (list != null && list.size() > 0) {
			for (changyong_entity entity_ : list) {

				if (Allareas == null || Allareas.size() <= 0) {
					return;
				}
				
				// Flag 3 entries are matched against areas by id. isopen follows the area state
				// here.
				if(entity_.getAddressFlag()==3){
					for (Area area : Allareas) {
						if(area.getAreaId()==entity_.getId()){
							if(area.getState()>0){
								entity_.isopen=true;
							}else{
								entity_.isopen=false;
							}
							break;
						}
					}
					continue;
				}
				
				// Flag 8 rows are always shown as closed and are never matched to a channel.
				if(entity_.getAddressFlag()==8){
					entity_.isopen=false;
					continue;
				}
				
				// Searches every area's channels until the first match. The labeled break ends the
				// whole search for this row, so a later channel with the same id is never read.
				loop: for (Area area : Allareas) {
					List<Channel> channels = area.getChannels();
					if (channels != null && channels.size() > 0) {
						for (Channel ch : channels) {
							if (entity_.isGroup()) {
								// Group rows match only channels whose channel id is 0, read as a
								// ChannelGroup, when the group id equals the row id.
								if (ch.getChannelId() == 0) {
									ChannelGroup channelGroup = (ChannelGroup) ch;
									if (channelGroup.getChannelGroupId() == entity_
											.getId()) {
										// Flag 5 rows map the state to ischaunglian: 250 gives 2,
										// 251 gives 1, and any other value gives 0. isopen is left
										// unchanged for these rows.
										if(entity_.getAddressFlag()==5){
											if (ch.getState() == 250) {
												
												entity_.ischaunglian=2;
											}else if(ch.getState() == 251){
												
												entity_.ischaunglian=1;
											}else{
												entity_.ischaunglian=0;
											}
										}else{
											// For other rows, a positive state opens the row and
											// copies the state into seekBarnum. For example, state
											// 60 gives isopen true and seekBarnum 60. State 0
											// closes the row and keeps the old seekBarnum.
											if (channelGroup.getState() > 0) {
												entity_.isopen = true;
												entity_.seekBarnum=channelGroup.getState();
											}else{
												entity_.isopen = false;
											}
										}
										break loop;
									}
								}
							}else{
								if (ch.getChannelId() == entity_.getId()) {
									
									if(entity_.getAddressFlag()==5){
										if (ch.getState() == 250) {
											
											entity_.ischaunglian=2;
										}else if(ch.getState() == 251){
											
											entity_.ischaunglian=1;
										}else{
											entity_.ischaunglian=0;
										}
									}else{
										
										if (ch.getState() > 0) {
											entity_.isopen = true;
											entity_.seekBarnum=ch.getState();
										}else{
											entity_.isopen=false;
										}
									}
									break loop;
								}
							}
						}
					}
				}
			}
			// Applies the current filter to the refreshed states. Rows are copied into a new list,
			// so list itself keeps every row.
			if(XUNZE_ZHUANGTAI==1){
				ArrayList<changyong_entity> lists=new ArrayList<changyong_entity>();
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).isopen){
						lists.add(list.get(i));
					}
				}
				adapter.updata(lists);
			}else if(XUNZE_ZHUANGTAI==2){
				ArrayList<changyong_entity> lists=new ArrayList<changyong_entity>();
				for (int i = 0; i < list.size(); i++) {
					if(!list.get(i).isopen){
						lists.add(list.get(i));
					}
				}
				adapter.updata(lists);
			}else{
				adapter.updata(list);
			}
			adapter.notifyDataSetChanged();
		}

	}
	
	public void settitleYT(){
		titleBarUI.setYT_str();
	}
	
	
	private void inittitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.changyong_TitleBarUI);
		titleBarUI.setYT_str();
		// When the title bar reports a change to its remote text, the home activity refreshes its
		// title, if an activity has been set.
		titleBarUI.setYuancheng_Listener(new TitleBarUI.yuancheng_Listener() {
			@Override
			public void YT_str() {
				if(shouyeActivity.activity!=null){
					shouyeActivity.activity.update_Title();
				}
			}
		});
		
		titleBarUI.setzhongjianview(R.drawable.changyonglogo);
		titleBarUI.setRighttImageResources(R.drawable.caidan);
		titleBarUI.setfanhuivisibility(false);
		titleBarUI.setListener(new TitleBarListener() {

			@Override
			public void zuobian() {
				
			}

			@Override
			public void zhongjian() {
				
			}

			@Override
			public void youbian() {
				ShowYoubian();
			}
		});
	}
	
	private void ShowYoubian(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext()); 
		// Builds the right-hand menu popup with four actions: show all, show open, show closed and
		// refresh.
		View view = mLayoutInflater.inflate(R.layout.dialog_shouye_changyong, null);
		
		TextView chakansuoyou_TV=(TextView) view.findViewById(R.id.chakansuoyou_TV);
		TextView suoyou_kai_TV=(TextView) view.findViewById(R.id.suoyou_kai_TV);
		TextView suoyou_guan_TV=(TextView) view.findViewById(R.id.suoyou_guan_TV);
		TextView shuaxin_TV=(TextView) view.findViewById(R.id.shuaxin_TV);
		
		shuaxin_TV.setVisibility(View.VISIBLE);
		final PopupWindow pop = new PopupWindow(view, 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Drops the popup below the title bar with an x offset of the view width minus the menu's
		// measured width, and a y offset of 5 pixels.
		pop.showAsDropDown(titleBarUI, getWidth()-view.getMeasuredWidth(), 5);
		android.view.View.OnClickListener ll=new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.suoyou_kai_TV:
					pop.dismiss();
					// Storing the filter mode makes later upDate calls keep showing only open
					// rows.
					XUNZE_ZHUANGTAI=1;
					if(adapter!=null){
						adapter.updata(list);
						ArrayList<changyong_entity> lists=new ArrayList<changyong_entity>();
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i).isopen){
								lists.add(list.get(i));
							}
						}
						adapter.updata(lists);
					}
					break;
				case R.id.suoyou_guan_TV:
					pop.dismiss();
					XUNZE_ZHUANGTAI=2;
					if(adapter!=null){
						adapter.updata(list);
						ArrayList<changyong_entity> lists=new ArrayList<changyong_entity>();
						for (int i = 0; i < list.size(); i++) {
							if(!list.get(i).isopen){
								lists.add(list.get(i));
							}
						}
						adapter.updata(lists);
					}
					break;
				case R.id.chakansuoyou_TV:
					pop.dismiss();
					XUNZE_ZHUANGTAI=0;
					// Showing all rows uses list directly.
					adapter.updata(list);
					break;
				case R.id.shuaxin_TV:
					// Refresh only registers for state updates, and the rows change when the
					// callback arrives.
					refresh();
					pop.dismiss();
					break;
				}
			}
		};
		shuaxin_TV.setOnClickListener(ll);
		chakansuoyou_TV.setOnClickListener(ll);
		suoyou_kai_TV.setOnClickListener(ll);
		suoyou_guan_TV.setOnClickListener(ll);
	}
	
	
	public void istishi(){
		// In remote mode the mode is set to 0 and the refresh icon is shown, with no check of the
		// controllers.
		if(Appstore.isYuancheng){
			Appstore.model=0;
			titleBarUI.setlainjie_Image(R.drawable.shuaxinanniu);
			return;
		}
		boolean is=true;
		// Every controller must have been updated within the last 60000 ms. getUpdatetime is read
		// as milliseconds since the epoch.
		for (Controller sc : controllerManager.GetAllControllers()) {
			if(System.currentTimeMillis()-Long.parseLong(sc.getUpdatetime())>1000*60){
				is=false;
				break;
			}
		}
		
		// Mode 0 with the refresh icon only when map_banben is empty and every controller is
		// fresh. Otherwise mode 1 with the warning icon.
		if(Appstore.map_banben.size()==0 && is){
			Appstore.model=0;
			titleBarUI.setlainjie_Image(R.drawable.shuaxinanniu);
		}else{
			Appstore.model=1;
			titleBarUI.setlainjie_Image(R.drawable.tanhao);
		}
	}

	 private void xiazai_(int conid) {
			// isup false makes a timeout send message 0 (download timeout) rather than 2.
			run=true;
			isup=false;
			Common.currentCount = 0;
			
			// The download always uses the default controller's id.
			Controller defaultController =  controllerManager.GetDefaultController();
			int connectControllerId = defaultController.getControllerId();
			// Starts the timeout poller before the request, so a request that never answers still
			// ends in a timeout message.
			timeoutHandler.post(myRunnable);

	        progressDialog = MYProgrssDialog.createProgrssDialog(context);
	        progressDialog.shows(progressDialog,getResources().getString(R.string.str_configuration_download),1);
			Common.progressnumm=1;
			// The listener must be set before downloadConfigFileByJson, so its callbacks reach
			// this view.
			controlBL.setOnDownloadConfigListener(this);
			controlBL.downloadConfigFileByJson(connectControllerId);
			
		}
	 
	 private void shangchuan_(int conid,int type_) {
		  	run=true;
		  	// isup true makes a timeout send message 2, which closes the dialog and shows the
		  	// upload message.
		  	isup=true;
			Common.currentCount = 0;
			List<Controller> clist = controllerManager.GetAllControllers();
			timeoutHandler.post(myRunnable);
			controlBL.AddInitConnection();
			controlBL.GenerateMap(); // 创建实时刷新 data 报文映射表
	        progressDialog = MYProgrssDialog.createProgrssDialog(context);
	        progressDialog.shows(progressDialog,getResources().getString(R.string.str_configuration_up),1);
	        // The database is exported to XML bytes. setzongnum uses them to set the total block
	        // count for progress.
	        byte[] chuan_ = xmlOperator.DatabaseToXml(context);
	        Common.progressnumm=1;
	        setzongnum(chuan_);
	        controlBL.GenerateMap(); // 创建实时刷新 data 报文映射表
			// A random serial id from 0 to 999 tags this upload run and is given to both Upload
			// and the upload thread.
			int cishu = new Random().nextInt(1000);
			upload = Upload.getInstance(this,clist);
			// 重置 upload 数据
			if(type_==0){
				upload.clear();
			}
			upload.setcontext(context,controlBL);
			upload.setHandler(this,clist);
			upload.setdata(chuan_);
			upload.setserial_id(cishu);
			// Upload callbacks go to the Upload object, not to this view.
			controlBL.setOnUploadConfigListener(upload);//回调
			UploadAnddownload uthread;
			if(type_==0){
				uthread = new UploadAnddownload(true, clist, controlBL,chuan_, cishu);
			}else{
				uthread = new UploadAnddownload(true, upload.GetXinmima(), controlBL,chuan_, cishu);
			}
			uthread.start();
	}
	 
	 private void setzongnum(byte[] data){
		  // Number of 512-byte blocks, rounded up. For example, 1300 bytes give 2 full blocks with
		  // 276 bytes left over, so 3 blocks. With 2 controllers Common.zongnum is 6.
		  int kuai_shu = data.length / 512;
		  if(data.length%512>0){
			  kuai_shu++;
		  }
		  List<Controller> clist = controllerManager.GetAllControllers();
		  Common.zongnum=clist.size()*kuai_shu;
	 }
	 
	@Override
	public void onRightItemClick(View v, int position) {
		// Closes the swiped-open right side of the row whose child was tapped.
		changyong_lv.hiddenRight((View) v.getParent(), true);
	}

	@Override
	public void onRefresh() {
		// Asks for fresh states and rechecks the status icon. The refresh animation is stopped
		// after 3.5 s even if no state callback arrives.
		refresh();
		istishi();
		changyong_lv.postDelayed(new Runnable() {
			public void run() {
				changyong_lv.stopRefresh();
			}
		}, 3500);
	}

	@Override
	public void onLoadMore() {
		// Only stops the load-more indicator after 1 s, since no more rows are ever loaded.
		changyong_lv.postDelayed(new Runnable() {
			public void run() {
				changyong_lv.stopLoadMore();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changyong_TV:
			break;
		}
	}
	
	// 定时
    private int num = 0;
    // Keeps myRunnable polling. It is cleared by cancel, timeout, completion, password error and
    // busy messages.
    public boolean run=false;
    // Chooses the timeout message: 2 for upload, 0 for download.
    private boolean isup = false;

    // Runs every 200 ms while run is true. Every 5 ticks it adds 1 to Common.currentCount, about
    // once a second. When the count reaches 15 it stops posting and sends the timeout message,
    // about 15 s after start if nothing else changes the count. Each tick also sends message 8 to
    // update the dialog progress.
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                return;
            }

            if (Common.currentCount >= 15) {
                Common.currentCount = 0;
                
             if (isup) {
            	 handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(0);
			}

            } else {
                timeoutHandler.postDelayed(myRunnable, 200);
                num++;
                if (num >= 5) {
                    Common.currentCount++;
                    num = 0;
                }
                handler.sendEmptyMessage(8);
            }
        }
    };
    
    private Handler timeoutHandler = new Handler();
	// Handles all messages for transfer progress and results on the thread that created this view.
	// Any exception is caught and printed, so a failed message does not end the handler.
	Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
			try {
				// Set for every message, including the progress ticks.
				Appstore.ifFree = true;
				// Progress ticks only update an open dialog and return early.
				if(msg.what==8){
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.setprogress(Common.progressnumm);
					}
					return false;
				}
				switch (msg.what) {
				case 0: // 超时
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					conid_=-1;
					Common.currentCount = 0;
					Appstore.istankuan=false;
	                run = false;
					shouyeActivity.showToast(context, getResources().getString(R.string.over_time));
					break; 
				case 1:  //下载   download_complete
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
	                run = false;
	                istishi();
					shouyeActivity.showToast(context, getResources().getString(R.string.str_configuration_download_succeed));
					break;
				case 2:  // 上传
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					conid_=-1;
					Common.currentCount = 0;
                    run = false;
                    istishi();
					// Upload results other than the success and timeout texts are shown in a
					// dialog. Those two texts are shown as a short toast.
					if (!upload.getMes().equals(getResources().getString(R.string.str_configuration_up_succeed))&&
							!upload.getMes().equals(getResources().getString(R.string.over_time))) {
					commonTool.showDialog(context, upload.getMes());
					}else{
						Toast.makeText(context, upload.getMes(), Toast.LENGTH_SHORT).show();
					}
					break; 
				case 3:
					// Missing part of a download: arg1 and arg2 from download_Lack are passed back
					// with mode 1 (download) to ask the controller in obj again.
					int zuhao_1 = msg.arg1;
					int zhuangtai_1 = msg.arg2;
					int conid_1 = (Integer) msg.obj;
					controlBL.download_upload(zuhao_1, 1, zhuangtai_1,
							conid_1);// 1为下载
					break;
				case 4:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
					
					 run = false;
					// The controller id from download_error, used to ask for its password.
					int conid_1_ = (Integer) msg.obj;
					showDialog_mima(conid_1_);
					break;
				case 14:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Common.currentCount = 0;
	                run = false;
					shouyeActivity.showToast(context,context.getString( R.string.str_controller_busy));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
	});
	
	/***********下载上传回调********/
	

	@Override
	public void downloadComplete(byte[] nsg_,String changshangdizhi_,String dizhi) {
		
	// Before the received configuration replaces the database, the current one is saved to
	// old.xml. This only happens when the folder is writable and at least one controller exists.
	File florecg_ = new File(Appstore.folderPath);
		if (!florecg_.exists()) {
			florecg_.mkdir();
		}
		List<Controller> contrs= controllerManager.GetAllControllers();
		File nnnnn = new File(Appstore.folderPath, "old.xml");
		if (florecg_.canWrite()) {
			if (contrs!=null && contrs.size()>0) {
				FileOutputStream filestream = null;
				try {
					filestream = new FileOutputStream(nnnnn);
					xmlOperator.saveToXml(context, filestream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				}
			}
		
		 // Finds the controller by its address. If none is found, a new one is built with that
		 // address and the default password, and the IP it answered from is stored.
		 Controller c = controllerManager.GetControllerByAddress(changshangdizhi_);
         if (c == null) {
             c = new Controller();
             c.setAddress(changshangdizhi_);
             c.setConnectPassword("172168"); // 默认 连接控制器密码
         }
         c.setIpAddress(dizhi);
         
         // The database is cleared before import, so the received XML becomes the whole
         // configuration.
         xmlOperator.ClearAllDataFromDataBase();
		xmlOperator.XmlToDatabase(context, nsg_, c);
		shortCutManager.UpdateShortCut();	     //更新快捷键
		controlBL.GenerateMap();
		// Completion is reported to the UI once the data is rebuilt, then connections are set up
		// again and the new state is saved to new.xml.
		handler.sendEmptyMessage(1);
				
        controlBL.AddInitConnection();
				
		File nnnnnn  = new File(Appstore.folderPath, "new.xml");
		if (florecg_.canWrite()) {
			FileOutputStream filestream = null;
			try {
				filestream = new FileOutputStream(nnnnnn);
				xmlOperator.saveToXml(context, filestream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void download_Lack(int weizhi, int allnum, int contorid) {
		Message msg= Message.obtain();
		msg.what=3;
		msg.arg1 = weizhi;
		msg.arg2 = allnum;

		msg.obj = contorid;
		handler.sendMessage(msg);
	}

	@Override
	public void download_error(int contorid, int type) {
		// Type 3 leads to the password dialog (message 4), and type 100 to the controller-busy
		// toast (message 14). Other types send nothing, so the timeout poller ends the attempt.
		if(type == 3){
			Message msg= Message.obtain();
			msg.what=4;
			msg.obj = contorid;
			handler.sendMessage(msg);
		}else if(type==100){
			handler.sendEmptyMessage(14);
		}
	}

	/***********上传********/

	@Override
	public void uploadComplete(String contid) {
		// The map is rebuilt from the uploaded data before message 2 closes the dialog.
		controlBL.GenerateMap(); // 创建实时刷新 data 报文映射表
		handler.sendEmptyMessage(2);
	}

	@Override
	public void uploadFail(String contid, int last) {
		
	}

	@Override
	public void uploadFile() {
		// Starts an upload of type 1, which targets the controllers from upload.GetXinmima() and
		// keeps the current upload state.
		shangchuan_(conid_,1);
	}
	
	@Override
	public void update_12(int zongshu, int senum) {
		
	}
	
	@Override
	public void closeProgress() {
		// Closes the dialog but leaves the poller running. Only the handler messages stop it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
