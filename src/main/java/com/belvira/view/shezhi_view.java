/*
 * A settings screen, built as a FrameLayout, that turns a fixed array of string-resource labels
 * into a filtered menu and opens the matching screen when an entry is tapped. Which entries show
 * depends on the login token, the stored app version and a ConfigManager flag. The view also runs
 * several server flows: switching the control area, choosing a project and downloading its area
 * files or zip, and uploading the selected area's file. Results come back through the download and
 * upload listener methods this class implements. The flows share instance state: the chosen
 * project's id and name, the zip path, and a snapshot of the earlier project row. They depend on
 * that state being set before the download callbacks fire.
 */
package com.belvira.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.Activity.Shezhi_Huifu_Activity;
import com.belvira.Activity.Shezhi_KongzhiZu_Activity;
import com.belvira.Activity.changjingshezhiActivity;
import com.belvira.Activity.shezhi_guanyu_Activity;
import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.Activity.shezhi_quyu_Activity;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shouye_shezhi_adapter;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.BeiguangSehzhiActivity;
import com.belvira.tuisong.activity.RGBMoshiShzhiActivity;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.activity.YidajiaGongnengActivity;
import com.belvira.tuisong.activity.bendihuancun2_Activity;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.activity.tuisongzhu_Activity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ZhongDuanHuidiaoListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.SmartSwitchHuanjingCanshu;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.ZipUtil;
import com.belvira.tuisong.tools.fledownloadtools;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uiduotongdao.ShoujiXuniChuanganqiListActivity;
import com.belvira.tuisong.uiduotongdao.TiaoseTiaoguangShezhiActivity;
import com.belvira.tuisong.uifangjian.FangjianActivity;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uishebeizu.DeviceGroupActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.tuisong.uixitongzhuangtai.util.ChangjingShangbaoUtil;
import com.belvira.tuisong.uizhihuimoduan.SuixinkongShezhiActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the single-file and zip download callbacks and the upload callback, so the
 * fledownloadtools and MYhttptools instances created below report back to on_ok, on_ok_zip and
 * uploadSucsess on this view.
 */
public class shezhi_view extends FrameLayout implements AdapterView.OnItemClickListener,
		fledownloadtools.MYisokListener, fledownloadtools.MYsingleListener, MYhttptools.uploadSucsessListener{

	/**
	 * Set only when the home activity already exists at construction time; otherwise it stays
	 * null.
	 */
	private PhoneTools tools;
	private Context context;

	/**
	 * Holds the most recently constructed instance, assigned in the constructor, so other code can
	 * reach this view statically, as this class does with dengguang_view.view.
	 */
	public  static shezhi_view view;
	
	private ListView shezhi_lv;
	private shouye_shezhi_adapter adapter;
	/**
	 * Entries backing the adapter. initData rebuilds it, setBooSCN inserts or removes one entry,
	 * and toClick reads it by position, so it must stay the same object the adapter holds.
	 */
	private ArrayList<shezhi_entity> list;
	/**
	 * Candidate labels in menu order; initData may overwrite one slot in place, replacing the
	 * upload label with the upload-and-login label when no token exists.
	 */
	private String[] names;
	private TitleBarUI titleBarUI;
	/**
	 * Dialog host shared by tishi, showedit and show; their click handlers dismiss its dlg. showd
	 * uses its own local instance instead.
	 */
	private ShowView ShowView = null;
	private ControllerManager controllerManager;
	
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	/**
	 * Set when a project is confirmed in show (type 1) and read later by getlist(2) to download
	 * that project's zip.
	 */
	private String id_xiangmu;
	private String name_xiangmu;
	/**
	 * Snapshot of project row 1 taken before show overwrites it; buffer() writes it back, treating
	 * an id of 0 as no earlier project.
	 */
	private xiangmu xiangmu_buffer;
	/**
	 * Stays null until setBooSCN runs, which is why toClick null-checks it before comparing.
	 */
	private String STRINGSCN;

	public shezhi_view(Context context) {
		super(context);
		// The layout is inflated before init because init and initTitle look up child views by id;
		// initData then needs the title bar and list that init found.
		this.context = context;
		view =this;
		LayoutInflater.from(context).inflate(
				R.layout.view_shezhi, this);
		this.controllerManager  	=new ControllerManager();
		init();
		initData();
	}

	private void init() {
		initTitle();// 初始化标题栏
		shezhi_lv = (ListView) findViewById(R.id.shezhi_lv);
		ShowView = new ShowView(context);
		fangjianManager = new FangjianManager();
		xiangmuManager = new XiangmuManager();
		// PhoneTools is bound to the home activity, so it is only obtained while that activity is
		// alive.
		if (shouyeActivity.activity != null) {
			tools 		= PhoneTools.getInstance(shouyeActivity.activity);
		}
	}
	
	

	/**
	 * Restores the centre title to the system-settings text, the same text initData sets.
	 */
	public void settitleYT() {
		titleBarUI.setZhongjianText("" + (context.getString(R.string.sys_set)));

	}

	//初始化标题栏
	public void initTitle() {

		titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_TitleBarUI);
		titleBarUI.setYT_str();

		// The remote-title callback forwards to the home activity's update_Title only when that
		// activity still exists.
		titleBarUI.setYuancheng_Listener(new TitleBarUI.yuancheng_Listener() {

			@Override
			public void YT_str() {
				if (shouyeActivity.activity != null) {
					shouyeActivity.activity.update_Title();
				}
			}
		});
		// 初始化标题栏
		titleBarUI.setLeftImageResources(R.drawable.xitongzhuangtai);
		titleBarUI.setzhongjianview(R.drawable.changyonglogo);
		titleBarUI.setfanhuivisibility(false);
		// Right button opens the pending-upload area list, left button opens system status, and
		// the centre button does nothing.
		titleBarUI
				.setListener(new TitleBarListener() {

					@Override
					public void youbian() {
						tishi();
					}

					@Override
					public void zuobian() {
						context.startActivity(new Intent(context,XitongZhuangtaiActivity.class));

					}

					@Override
					public void zhongjian() {
					}
				});
	}

	//显示待上传的区域，点击后切换控制区域
	private void tishi(){
		// Rooms with a non-zero flag are listed by numeric database id and name. An empty result
		// still opens the dialog with no rows. Picking one restores that area and then opens loop
		// setup.
		Showlist show = new Showlist(context);
		show.setTitle_text( getResources().getString(R.string.daiShangChuan));
		List<exitm> list = new ArrayList<exitm>();
   		List<fangjian> select_all = fangjianManager.select_all();
   		for (fangjian fangjian : select_all) {
   			 int flag = fangjian.getFlag();
			if (flag != 0) {
				exitm e = new exitm();
				e.ID = "" + fangjian.getId();
				e.name = fangjian.getName();
				e.isflag = true;
				e.isxianshi = false;
				list.add(e);
			}
		}
		 
   		 
		show.setList(list);
		show.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Showlist was opened through ShowView.showDialog, so dismissing ShowView.dlg
				// closes this picker before the switch starts.
				if (ShowView != null && ShowView.dlg != null) {
					ShowView.dlg.dismiss();
				}
				DebugLog.E_Z("==切换控制区域="+list.get(position).name);
				
				final HuiFuFile_Util huifu = new HuiFuFile_Util(context);
				// beifen(false) runs before the progress dialog appears and before the delayed
				// restore is scheduled.
				huifu.beifen(false);
				
				final MYProgrssDialog mProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
				mProgrssDialog.shows(mProgrssDialog, getResources().getString(R.string.ui_qiehuan_kongzhiquyu), 0, 0);
				
				// The progress dialog is shown first; 300 ms later the completion listener is
				// registered and the restore starts, so the listener is always set before huifu
				// runs.
				titleBarUI.postDelayed(new Runnable() {
					@Override
					public void run() {
						huifu.setHuifu_Listener(new HuiFuFile_Util.huifu_Listener() {
							
							@Override
							public void on_wancheng(Object json) {
								// The completion payload must be an Integer, because a different
								// type would fail this cast.
								int qiehuan = (Integer) json;
								// After a successful switch the "qiehuan" preference is set, the
								// JikongUtil, ZhuangtaiHttpUtil and ChangjingShangbaoUtil calls
								// run in this order, Appstore.jianchaFlag is cleared, and the loop
								// setup screen opens.
								SharedPreferencesTool.putBoolean(context, "qiehuan", true);  
								JikongUtil.send(context);
								ZhuangtaiHttpUtil.getZhuangtaiShuxin();
								JikongUtil.getXunikaiguanList(context, null);
								ChangjingShangbaoUtil.getList(context, null);
								Appstore.jianchaFlag = false;
								Intent intent=new Intent(context,shezhi_saomiao_Activity.class); 
								context.startActivity(intent);
							}
						});
						// The area is restored by its name, not its id, and huifu receives the
						// progress dialog created above.
						huifu.huifu("" +list.get(position).name,mProgrssDialog);
					}
				}, 300);
					
					
					
			}
		});
		show.goneanniu();
		ShowView.showDialog(show);
	}

	/**
	 * The label array order is the menu order. Each label runs through the visibility checks
	 * below, and only visible labels become entries.
	 */
	public void initData() {
		titleBarUI.setZhongjianText("" + (context.getString(R.string.sys_set)));
		String STR = MYhttptools.totoken(context);
		String  appVersion = ConfigManager.GetAPPVersion();
		names = new String[] {  getResources().getString(R.string.zhineng_sousuobangling),
								getResources().getString(R.string.UISuixinkong),
								context.getString(R.string.plan_setting),
								getResources().getString(R.string.UI_Fangjianguanli),
								context.getString(R.string.UIGongzuoMoshi),
								context.getString(R.string.UIShebeiguanli),
								context.getString(R.string.area_set),// 区域设置
								context.getString(R.string.group_setting),// 控制组
								getResources().getString(R.string.StrDingshiqiShezhi),// 定时器设置
								getResources().getString(R.string.title_loop_and_sensor),// 路设置
								
								getResources().getString(R.string.push),
								getResources().getString(R.string.title_ShangchuanFuwuqi),
								
								getResources().getString(R.string.title_advanced_setup),// 高级
								context.getString(R.string.plan_muban), //模板
								getResources().getString(R.string.UItianXitongZhuangtaiJiancha),//系统状态检查
								getResources().getString(R.string.UIQiehuanKongzhiquyu),//切换控制区域
								getResources().getString(R.string.UITiaoseTiaoguangShezhi),//调色调光设置
								getResources().getString(R.string.UIBeiguangShezhi),//背光设置
								getResources().getString(R.string.UIRGBmoshiShezhi),//RGB模式
								
								context.getString(R.string.title_as_regards_ZN)};// 关于

		list = new ArrayList<shezhi_entity>();
		// Becomes true once the Suixinkong label is hidden. Because that label comes before
		// plan_setting in the array, the plan_setting entry is then built with true; for example,
		// appVersion "0" hides Suixinkong and sets bo to true.
		boolean bo = false;
		for (int i = 0; i < names.length; i++) {
			
			boolean in = true;
			
			// An empty token counts as logged out. The upload entry is then relabelled, and
			// toClick maps the new label to the login screen instead of uploading.
			if(commonTool.getIsNull(STR)){//未登陆
				if(names[i].equals(getResources().getString(R.string.title_ShangchuanFuwuqi))){
					names[i] = getResources().getString(R.string.title_ShangchuanFuwuqi_andDengLu);
				}
				
				if(names[i].equals(getResources().getString(R.string.UI_yidajia_gongneng))){
					in = false;
				}else{
					in = true;
				}
			}
			// The timer entry is always excluded here, whatever the login state or version.
			if(names[i].equals(getResources().getString(R.string.StrDingshiqiShezhi))  ){//定时器
				in = false;
			}
			// Device management shows only when the stored app version is exactly "6"; Suixinkong
			// is hidden only when it is exactly "0".
			if(names[i].equals(getResources().getString(R.string.UIShebeiguanli)) && !"6".equals(appVersion)){
				in = false; 
			}
			if(names[i].equals(getResources().getString(R.string.UISuixinkong)) && "0".equals(appVersion)){
				in = false; 
			}
			
			// Later checks only ever set in to false, so any one failing check hides the entry
			// regardless of earlier results.
			if(!ConfigManager.GetisZhihuiModuan()){//不是智慧模块
				if(names[i].equals(getResources().getString(R.string.UI_tiaojainShezhi))
						|| names[i].equals(context.getString(R.string.UIZhuangtaiShezhi))
						|| names[i].equals(context.getString(R.string.UIShoujiXuniChuanganqiShezhi))){
					in = false;
				}  
			}
			if (in) {
				// These four labels get true as the entry's second argument, plan_setting gets bo,
				// and every other visible label uses the one-argument constructor.
				if(getResources().getString(R.string.UISuixinkong).equals(names[i]) 
						|| getResources().getString(R.string.push).equals(names[i])
						|| getResources().getString(R.string.UITiaoseTiaoguangShezhi).equals(names[i]) 
						|| getResources().getString(R.string.title_as_regards_ZN).equals(names[i])){
					list.add(new shezhi_entity(names[i], true));
				} else{
					if(context.getString(R.string.plan_setting).equals(names[i])){
						list.add(new shezhi_entity(names[i], bo));
					}else{
						list.add(new shezhi_entity(names[i]));
					}
				}
			} else{
				if(getResources().getString(R.string.UISuixinkong).equals(names[i])){
					bo = true;
				}
			} 
		}
		// The adapter receives this same list instance, so later edits in setBooSCN show after
		// notifyDataSetChanged.
		adapter = new shouye_shezhi_adapter(context, list);
		shezhi_lv.setAdapter(adapter);
		shezhi_lv.setOnItemClickListener(this);
		// Refreshes the pending-upload icon here and on the lighting view, if one exists.
		tubiao();
		if(dengguang_view.view != null){
			dengguang_view.view.tubiao();
		}
	}
	/**
	 * 设置遥控器是否显示二维码扫描
	 */
	public void setBooSCN(){
		// Must run after initData, since it reads list and adapter. The entry's presence follows
		// the "ZUIHUIFUTUISONGFALG" preference, which defaults to true.
		STRINGSCN = context.getString(R.string.UI_scn_chaxun_zhuangtai);

		boolean boo = SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
		
		shezhi_entity scn_model = null;
		for (int i = 0; i < list.size(); i++) {
			shezhi_entity shezhi_entity = list.get(i);
			// The existing entry is matched by case-insensitive label, so repeated calls never add
			// a second copy.
			if (STRINGSCN.equalsIgnoreCase(shezhi_entity.name)) {
				scn_model = shezhi_entity;
				break;
			}
		}
		
		if (boo) {
			if (scn_model == null) {
				shezhi_entity shezhi_entity = new shezhi_entity(STRINGSCN);
				// Inserted one slot before the end, so the entry that was last stays last; this
				// needs a non-empty list, since an empty one would give index -1.
				list.add(list.size() - 1, shezhi_entity);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (scn_model != null) {
				list.remove(scn_model);
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	
	/**
	 * 显示统计区域文件数量
	 */
	public void tubiao(){
   		// The icon shows when at least one room has a non-zero flag. Its drawable is set only in
   		// that case, while the visibility call runs either way to hide the icon when no room
   		// qualifies.
   		List<fangjian> select_all = fangjianManager.select_all();
   		boolean bool = false;
   		for (fangjian fangjian : select_all) {
   			 int flag = fangjian.getFlag();
			if (flag != 0) {
				bool = true;
				break;
			}
		}
   		if(bool){
   			titleBarUI.setRighttImageResources(R.drawable.new_tu);
   		}
   		titleBarUI.setRightImageisVisibility(bool);
	}
	
	/**
	 * 获取蓝牙适配器：若API<=17，使用BluetoothAdapter.getDefaultAdapter()；否则经由BluetoothManager获取
	 * @param context
	 * @return
	 */
	public static BluetoothAdapter getDefaultAdapter(Context context) {
		// The two branches cover every API level, so the result is null only when the platform
		// reports no adapter; callers must check for null.
		BluetoothAdapter bta_temp = null;

		if (Build.VERSION.SDK_INT <= 17) {
			return BluetoothAdapter.getDefaultAdapter();
		} else if (Build.VERSION.SDK_INT >= 18) {
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			bta_temp = bluetoothManager.getAdapter();
		}
		return bta_temp; 
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		toClick(position);
	}
	/**
	 * Dispatch goes by the entry's label text, not its position, so reordering the menu is
	 * harmless but labels must stay distinct.
	 */
	private void toClick(int position){
		String name = list.get(position).name;
		if (getResources().getString(R.string.zhineng_sousuobangling)
				.equals(name)) {
			// With BendType 2 and BluetoothType not 1, the Bluetooth screen opens directly.
			// Otherwise the firmware screen opens only when an adapter exists and is enabled, and
			// the Bluetooth screen opens in every other case.
			if(Appstore.BendType == 2 && Bluetoothtools.BluetoothType != 1){
				startactivity(BluetoothActivity.class);
			}else{
				BluetoothAdapter bluetoothAdapter = getDefaultAdapter(context);
				if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
					startactivity(shezhi_gujian_Activity.class);
				}else{
					startactivity(BluetoothActivity.class);
				}
			}
		} else if (getResources().getString(R.string.UIQiehuanKongzhiquyu)
				.equals(name)) {// "区域切换"
		 
			qiehuan();
		} else if (getResources().getString(R.string.title_loop_and_sensor).equals(name)) {// "路设置"
			// Loop setup is blocked, with a toast, while the default controller has no address.
			if(isxianzhi()){
				return;
			}
			startactivity(shezhi_saomiao_Activity.class);
		} else if (getResources().getString(R.string.push).equals(name)) {// "推送设置"
			startactivity(tuisongzhu_Activity.class);
		} else if (getResources().getString(R.string.title_ShangchuanFuwuqi).equals(name)) {// "上传到服务器"
			shangchuan(); 
		} else if ( getResources().getString(R.string.cache).equals(name)) {// "本地缓存"
			startactivity(bendihuancun2_Activity.class);
		} else if (getResources().getString(R.string.title_advanced_setup).equals(name)) {// "高级"
			startactivity(gaoji_Activity.class);
		}else if (getResources().getString(R.string.title_as_regards_ZN).equals(name)) {// "关于"
			startactivity(shezhi_guanyu_Activity.class);
		}else if (getResources().getString(R.string.title_ShangchuanFuwuqi_andDengLu).equals(name)) {
			startactivity(denglu_Activity.class);
		}else if ((getResources().getString(R.string.area_set).equals(name))) {
			startactivity(shezhi_quyu_Activity.class);
		}else if ((context.getString(R.string.plan_setting).equals(name))) {
			startactivity(changjingshezhiActivity.class);
		}else if ((context.getString(R.string.plan_muban).equals(name))) {// 模板
			// Same controller-address guard as isxianzhi, written inline; the restore screen then
			// opens with extra BAOCUN=MUBAN.
			if(this.controllerManager.GetDefaultController().getAddress()==null){
				Mytoast.show(this.context, getResources().getString(R.string.str_search_controller));
				return;
			}
			Intent intent = new Intent(context, Shezhi_Huifu_Activity.class);
			intent.putExtra("BAOCUN", "MUBAN");
			context.startActivity(intent);
		}else if (STRINGSCN != null && STRINGSCN.equals(name)) {
			Intent intent = new Intent(context,SCNTuisongChaxunActivity.class);
			context.startActivity(intent);
		}else if (getResources().getString(R.string.UI_yidajia_gongneng).equals(name)) {//乙大家功能
			Intent intent = new Intent(context, YidajiaGongnengActivity.class);
			context.startActivity(intent);
		 
		} else if (getResources().getString(R.string.UIGongzuoMoshi).equals(name)) {//工作模式
			Intent intent = new Intent(context, KongzhiDuliMoshiActivity.class);
			context.startActivity(intent);
		} else if (getResources().getString(R.string.StrDingshiqiShezhi).equals(name)) {//定时器设置
			Intent intent = new Intent(context, Shezhi_Dingshiqi_Activity.class);
			context.startActivity(intent);
		} else if (getResources().getString(R.string.UItianXitongZhuangtaiJiancha).equals(name)) {//系统状态检查
			Intent intent = new Intent(context, XitongZhuangtaiActivity.class);
			context.startActivity(intent);
		}else if (context.getResources().getString(R.string.group_setting).equals(name)) {//控制组
			Intent intent = new Intent(context, Shezhi_KongzhiZu_Activity.class);
			context.startActivity(intent);
		}else if (context.getResources().getString(R.string.UIBeiguangShezhi).equals(name)) {//背光设置
			Intent intent = new Intent(context, BeiguangSehzhiActivity.class);
			context.startActivity(intent);
		}else if (getResources().getString(R.string.UI_tiaojainShezhi).equals(name)) {//条件设置
			Intent intent = new Intent(context, TiaojianShezhiActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UIZhuangtaiShezhi).equals(name)) {//设备的按钮和工作模式设置
			Intent intent = new Intent(context, KongzhiQuyuZhuangtaiActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UIRGBmoshiShezhi).equals(name)) {//RGB模式设置
			Intent intent = new Intent(context, RGBMoshiShzhiActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UITiaoseTiaoguangShezhi).equals(name)) {//调色调光设置
			Intent intent = new Intent(context, TiaoseTiaoguangShezhiActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UIShoujiXuniChuanganqiShezhi).equals(name)) {//手机虚拟传感器设置
			Intent intent = new Intent(context, ShoujiXuniChuanganqiListActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UISuixinkong).equals(name)) {//随心控
			Intent intent = new Intent(context, SuixinkongShezhiActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UI_Fangjianguanli).equals(name)) {//房间管理
			Intent intent = new Intent(context, FangjianActivity.class);
			context.startActivity(intent);
		}else if (context.getString(R.string.UIShebeiguanli).equals(name)) {//设备管理
			Intent intent = new Intent(context, DeviceGroupActivity.class);
			context.startActivity(intent);
		}
	}

	
	private void xinjian() {
		showedit();
	}
	
	private void qiehuan(){
		new QieHuan_Util(context).qiehuan();
	}
	
	/**
	 * Returns true and shows a "search controller" toast when the default controller has no
	 * address; callers return early on true.
	 */
	public boolean isxianzhi(){
		if(this.controllerManager.GetDefaultController().getAddress()==null){
			Mytoast.show(this.context, getResources().getString(R.string.str_search_controller));
			return true;
		}
		return false;
	}
	
	/**
	 * Opens a type-1 Showlist with a file-name field. Confirming without a token shows the login
	 * toast and leaves the dialog open; otherwise the dialog closes. Cancelling closes it.
	 */
	private void showedit(){
		Showlist show = new Showlist(context);
		show.setType(1);
		show.setName_TV( getResources().getString(R.string.file_name));
		show.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			
			@Override
			public void queding(Object json) {
					String STR = MYhttptools.totoken(context);
					if(STR == null){
						jichuActivity.showToast(context, getResources().getString(R.string.denglu_zhanghao));
						return;
					}
					if(ShowView.dlg!=null  && ShowView.dlg.isShowing()){
						ShowView.dlg.dismiss();
					}
			}
			
			@Override
			public void quxiao() {
				if(ShowView.dlg!=null  && ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog2(show);
	}
	
	//获取区域，项目
	private void getlist(int type){
		// type 0 and 2 query the areas of the stored project; type 1 lists projects. The token
		// string is appended as query parameters, and without a token the method stops with a
		// login toast.
		shouyeActivity activity = shouyeActivity.activity;
		String STR = MYhttptools.totoken(context);
		if(STR == null){
			jichuActivity.showToast(context, getResources().getString(R.string.denglu_zhanghao));
			return;
		}
		String url = ""; 
		if(type != 0 && type != 2){
			if(type == 1){//区域选择项目
				url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/selectprojectbycity.action?"+STR;
			}
		}else{//查询项目区域
			String string = SharedPreferencesTool.getString(context, "projectId", "");
			// The area query needs a stored projectId; when it is empty a toast is shown and no
			// request is made.
			if(commonTool.getIsNull(string) ){//项目编号为空
				jichuActivity.showToast(context, getResources().getString(R.string.mei_xiangmu));
				return;
			}
			url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/selectproject.action?projectId="+string+"&"+STR;
		}
		MYhttptools myhttptools = new MYhttptools(context, url);
		myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			
			@Override
			public void onResponse(JSONObject json, MYProgrssDialog mProgrssDialog) {
				try {
					int code = json.getInt("code");
					if (code == 0) {
						// Areas are stored locally before either follow-up: each houseId row is
						// updated if found, else inserted, with project id "1". The first area is
						// preselected.
						if(type == 0 || type == 2){//查询项目区域
							JSONObject object = json.getJSONObject("data");
							if(object != null){
								ArrayList<exitm> exitms = new ArrayList<exitm>();
								JSONArray jsonArray = object.getJSONArray("houses");
								// Runs before the loop, so rows it clears are replaced by the
								// upserts that follow.
								fangjianManager.delete_all_BYtime();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									exitm exitm = new exitm();
									exitm.name = "" + jsonObject.getString("houseName");
									exitm.ID = jsonObject.getString("houseId");
									exitm.city = jsonObject .getString("url");
									if(i == 0){
										exitm.isclick = true;
									}
									fangjian e = new fangjian();
									e.setName(exitm.name);
									e.setHouseid(exitm.ID);
									e.setXiangmuid("1");
									e.setUrl(exitm.city);
									fangjian fangjian = fangjianManager.select_By_Houseid(exitm.ID);
									if(fangjian == null || fangjian.getId() == 0 ){
										fangjianManager.add_entity(e);
									}else{
										fangjian.setName(exitm.name);
										fangjian.setUrl(exitm.city);
										fangjianManager.UpdateFangjian(fangjian);
									}
									exitms.add(exitm);
								}
							
								
								if(exitms.size() == 0){
									jichuActivity.showToast(context, getResources().getString(R.string.wu_quyu));
								}else{
									// type 0 opens the area picker, while type 2 moves straight on
									// to downloading the project zip, using the id and name stored
									// by show.
									if(type == 0){
										show(exitms,type);
									}else if(type == 2){
										xiazai_xiangmu(id_xiangmu,name_xiangmu);
									}
								}
							}
							// Ends here for types 0 and 2, even when data is null, so the
							// project-list branch below runs only for type 1.
							return;
						} 
						if(type == 1){//区域选择项目
							String str_keji = SharedPreferencesTool.getString(context,"projectId", "");
							JSONArray jsonArray = json.getJSONArray("data");
							ArrayList<exitm> exitms = new ArrayList<exitm>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								exitm exitm = new exitm();
								exitm.name = "" + jsonObject.getString("projectName");
								exitm.ID = jsonObject.getString("projectId");
								exitm.city = jsonObject.getString("city");
								// Version (with its sub-version) under the name the project list
								// carries; queding stores it for the picked project.
								if(!jsonObject.isNull("projectversion")){
									exitm = StringTool.getexitmVer(jsonObject.getString("projectversion"), exitm);
								}
								// Preselection: with no stored projectId the first project is
								// marked; otherwise the project whose id matches it, ignoring
								// case, is marked.
								if(commonTool.getIsNull(str_keji)){
									if(i == 0){
										exitm.isclick = true;
									}
								}else{
									if(exitm.ID.equalsIgnoreCase(str_keji)){
										exitm.isclick = true;
									}
								}
								
								exitms.add(exitm);
							}
							if(exitms.size() == 0){
								jichuActivity.showToast(context, getResources().getString(R.string.wu_xiangmu));
							}else{
								show(exitms,type);
							}
						}
					} else {
						// A non-zero code surfaces the server's message as a toast. JSON errors
						// below, including a missing key, are only logged.
						jichuActivity.showToast(context, "" + json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		myhttptools.begin();
	}
	
	private void startactivity(Class<?> class1){
		Intent intent = new Intent(context, class1);
		context.startActivity(intent);
	}
	
	/**
	 * Confirming an item dismisses the shared dialog first. For type 0 it downloads that area's
	 * file; for type 1 it makes the item the current project and then refreshes areas through
	 * getlist(2).
	 */
	private void show(ArrayList<exitm> arratList,final int type){
		Showlist show = new Showlist(context);
		show.setList(arratList);
		show.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
			
			@Override
			public void queding(Object json) {
				exitm exitm = (com.belvira.tuisong.entity.exitm) json;
				
				if(ShowView.dlg!=null  && ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss(); 
				}
				
				if(type == 0){
					/** 下载城市下的所有区域文件*/
					xiazai(exitm.ID,exitm.name);
				}else if(type == 1){
					// These fields must be set before getlist(2), whose type-2 response reads them
					// to build the project download.
					id_xiangmu = exitm.ID;
					name_xiangmu = exitm.name;
					city_xiangmu = exitm.city;
					xiangmu e = new xiangmu();
					e.setCityID(city_xiangmu);
					e.setName(name_xiangmu);
					e.setIsDefault(1);
					e.setId(1);
					// Keeps the earlier projectId so buffer() can restore it. The new id is saved
					// only when non-empty.
					ID_buffer= SharedPreferencesTool.getString(context, "projectId", "");
					
					//保存项目编号
					if(!StringTool.getIsNull(id_xiangmu))
					SharedPreferencesTool.putString(context, "projectId", id_xiangmu);
					
					/** 不强行启用*/
					SharedPreferencesTool.putBoolean(context, "TISHIZENGQIANGXINGQIYE", false);
					
					// An empty sub-version is stored as an empty string; the version and killflag
					// values are stored through string concatenation as they come.
					ConfigManager.UpdataAPPVersion(""+exitm.Version);
					ConfigManager.UpdataKillflag(""+exitm.killflag);
					if(StringTool.getIsNull(exitm.fubanben)){
						ConfigManager.UpdataAPPFuVersion("");
					}else{
						ConfigManager.UpdataAPPFuVersion(""+exitm.fubanben);
					}
					
					SmartSwitchHuanjingCanshu.setHuanjingCanshu(context);
					
					// Row 1 is the single project record. Its previous contents go into
					// xiangmu_buffer, or a new empty xiangmu when none existed, before the row is
					// inserted or overwritten.
					xiangmu select_entity = xiangmuManager.select_entity(1);
					if(select_entity.getId() == 0 ){
						xiangmu_buffer = new xiangmu();
						xiangmuManager.add_entity(e);
					}else{
						xiangmu_buffer = select_entity;
						xiangmuManager.UpdateXiangmu(e);
					}
					// 刷新保存区域
					getlist(2);
				}
				
			}
			
			@Override
			public void quxiao() {
				if(ShowView.dlg!=null  && ShowView.dlg.isShowing()){
					ShowView.dlg.dismiss();
				}
			}
		});
		ShowView.showDialog(show);
	}
	
	//下载区域
	private void xiazai(final String houseIDe ,String houseNAme){
		String STR = MYhttptools.totoken(context);
          if (STR == null) {
               jichuActivity.showToast(context,getResources().getString(R.string.denglu_zhanghao));
               return;
          }

          // Saves to <base><projectName>/<houseName>.xml, with the project name taken from row 1
          // or empty when none exists.
          String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/HouseDownload_Id.action?houseId="+houseIDe+"&"+STR;
			xiangmu select_entity = xiangmuManager.select_entity(1);
			String name = "";
			if(select_entity.getId() != 0){
				name = select_entity.getName();
			}
			File base = new File(File_Urltools.getFILEURL());
			File f = new File(File_Urltools.getFILEURL()+name);
			File file = new File(File_Urltools.getFILEURL()+name,houseNAme+".xml");
			// The target must resolve inside the project folder, and a non-empty project folder
			// inside the base folder. For example, an area named "../x" resolves outside and the
			// download is silently skipped.
			if(!isInside(f, file) || (!commonTool.getIsNull(name) && !isInside(base, f))){
				return;
			}
			if(!f.exists()){
				f.mkdirs();
			}
			// The single-file listener plus setFilename make on_ok receive the area name when the
			// download finishes.
			fledownloadtools = new fledownloadtools(context,url,file);
			fledownloadtools.setMYsingleListener(this);
			fledownloadtools.setFilename(houseNAme);
			fledownloadtools.bign();
	}
	
	//下载项目
	private void xiazai_xiangmu(final String houseIDe ,String houseNAme){
		String STR = MYhttptools.totoken(context);
        if (STR == null) {
             jichuActivity.showToast(context,getResources().getString(R.string.denglu_zhanghao));
             return;
        }
        DebugLog.E_Z("下载项目");
        String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/ProjectDownload_Id.action?ProjectId="+houseIDe+"&"+STR;
        
        // The zip path is checked against the base folder and stored in file_zip before the
        // download starts, because on_ok_zip reads it.
        String zipPath = File_Urltools.getFILEURL()+houseNAme+".zip";
        File file = new File(zipPath);
        if(!isInside(new File(File_Urltools.getFILEURL()), file)){
            return;
        }
        file_zip = zipPath;
        
		fledownloadtools = new fledownloadtools(context,url,file);
		fledownloadtools.setMYisokListener(this);
		fledownloadtools.bign();
	}
	
	/**
	 * Compares canonical paths and adds a trailing separator, so "/a/bc" is not inside "/a/b". The
	 * base itself is not counted as inside, and an IOException counts as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Rolls back project row 1 and the stored projectId to the snapshot taken in show. A snapshot
	 * id of 0 means no project existed, so all projects are deleted and projectId is cleared. Both
	 * paths reset TISHIZENGQIANGXINGQIYE to false.
	 */
	private void buffer(){
		if(xiangmu_buffer != null){
			if(xiangmu_buffer.getId() == 0 ){
				xiangmuManager.delete_all();
				SharedPreferencesTool.putString(context, "projectId", "");
				/** 不强行启用*/
				SharedPreferencesTool.putBoolean(context, "TISHIZENGQIANGXINGQIYE", false);
			}else{
				xiangmuManager.UpdateXiangmu(xiangmu_buffer);
				SharedPreferencesTool.putString(context, "projectId", ""+ID_buffer);
				/** 不强行启用*/
				SharedPreferencesTool.putBoolean(context, "TISHIZENGQIANGXINGQIYE", false);
			}
		}
	} 
	
	private fledownloadtools fledownloadtools;
	/**
	 * Zip path written by xiazai_xiangmu and read by on_ok_zip.
	 */
	private String file_zip;
	/**
	 * projectId that was stored before show replaced it; buffer() restores it.
	 */
	private String ID_buffer;
	private String city_xiangmu;
	
	
 	@Override
	public void on_ok(String filename) {
		// filename is the area name given to setFilename in xiazai. The matching room gets its
		// date stamped only when a saved row, one with a non-zero id, is found.
		if(commonTool.getIsNull(filename)){
			return;
		}
		fangjian fangjian = fangjianManager.select_By_name(filename);
		if(fangjian != null && fangjian.getId() != 0){
			//表示下载成功，需要更新数据库，日期
			fangjian.setDatetime(DateUtil.date2str(new Date()));
			fangjianManager.UpdateFangjian(fangjian);
		}
	}
	
	@Override
	public void on_ok_zip(MYProgrssDialog mProgrssDialog) {
		if(mProgrssDialog != null && mProgrssDialog.isShowing()){
			mProgrssDialog.dismiss();
		}
		// Nothing is unpacked if the zip is missing. Decompression into the base folder runs only
		// when project row 1 exists, and it receives all room rows and both managers.
		File f = new File(file_zip);
		if (!f.exists()){
			return;
		}
		try {
			SeManager seManager = new SeManager();
			xiangmu select_entity = xiangmuManager.select_entity(1);
			ArrayList<fangjian> select_all = fangjianManager.select_all();
			if(select_entity.getId() != 0){
				ZipUtil.decompress(file_zip,File_Urltools.getFILEURL(),"",select_all,select_entity,fangjianManager,seManager); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	 
	@Override
	public void on_err_zip() {
		
	}

	
	/** 上传服务器到云	*/
	private void shangchuan(){  
		// When PanduanTishi returns true the upload stops here.
		boolean pandx = ChannelParamUtil.PanduanTishi(context,new ZhongDuanHuidiaoListener() {

			@Override
			public void jixunzhixing(int type) {
				
			}
		});
		if(pandx){
			return;
		}
		xiangmu select_entity = xiangmuManager.select_ByDefault();
		
		// The upload needs a default project whose room id is set; that id is parsed with
		// Integer.valueOf, so a non-numeric value throws NumberFormatException.
		if(select_entity == null || select_entity.getId() == 0){
			jichuActivity.showToast(context, getResources().getString(R.string.mei_xiangmu));
			return;
		}

		if(!commonTool.getIsNull(select_entity.getFangjianid()) ){
			fangjian e = fangjianManager.select_entity(Integer.valueOf(select_entity.getFangjianid()));
			showd(e);
		}else{
			jichuActivity.showToast(context, getResources().getString(R.string.mei_xuanze));
		}
	}
	private void showd(final fangjian f){
		// A local ShowView hides the field of the same name, so these handlers dismiss only this
		// confirmation dialog.
		final ShowView ShowView = new ShowView(context);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, getResources().getString(R.string.title_ShangchuanFuwuqi)+"?", 5);
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if(ShowView.dlg != null){
					ShowView.dlg.dismiss();
				}
			}
			
			@Override
			public void queding() {
				if(ShowView.dlg != null){
					ShowView.dlg.dismiss();
				}
				String share_id =MYhttptools.totoken(context);
				//远程网络地址
				String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
				MYhttptools myh = new MYhttptools(context,url + "file/upconfig.action");
				try {
					myh.setUploadSucsessListener(shezhi_view.this);
					// Rooms flagged 2 use the two-argument upload overload; any failure thrown
					// here is logged and shown as an upload-failed toast.
					if(f.getFlag() == 2){
						myh.shangchuan(f,true); 
					}else{
						myh.shangchuan(f); 
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					jichuActivity.showToast(context, getResources().getString(R.string.UiShangChuanshibai));
				}   
			}
		}); 
		ShowView.showDialog(view);
	}
	@Override
	public void uploadSucsess(fangjian f1) {
			// After an upload, beifen(false) runs, the currently selected room's flag is reset to
			// 0, which removes it from the pending list in tishi and tubiao, and both icon views
			// are refreshed.
			HuiFuFile_Util uh = new HuiFuFile_Util(context);
			uh.beifen(false);
			QieHuan_Util qiehuan = new QieHuan_Util(context);
			fangjian fangjian = qiehuan.GET_F();
			if(fangjian != null){//保存当前选中
				fangjian.setFlag(0);
				fangjianManager.UpdateFangjian(fangjian);
			}
			WeizhiUtil.showWeizhi(context,fangjian, null);
			
			tubiao();
			if(dengguang_view.view != null){
				dengguang_view.view.tubiao();
			}
			}
	
}
