/*
 * Turns a recognised text command into an app action. sendMsg takes the text and reads the current
 * top activity from YtlAppliction. It strips trailing punctuation. It then either sends open,
 * switch or configure phrases to the room, scene or switch lookup helpers, or matches the text
 * against the phrase table in data. The row number found there picks a switch case that starts a
 * screen or runs a helper such as project switching, upload, logout or remote connection. Many
 * helpers read and write shared static state such as Appstore flags, ConfigManager settings and
 * the static view references on shouyeActivity, dengguang_view and shezhi_view.
 */
package com.belvira.tuisong.uizhihuimoduan.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.Activity.Shezhi_KongzhiZu_Activity;
import com.belvira.Activity.Shezhi_KongzhiZu_xiugai_Activity;
import com.belvira.Activity.changjingshezhiActivity;
import com.belvira.Activity.shezhi_gujian_Activity;
import com.belvira.Activity.shezhi_quyutianjia_Activity;
import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shezhi_tianjiahuilu_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.Activity.xiugaichangjingActivity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.state.Appstore;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.activity.tuisongzhu_Activity;
import com.belvira.tuisong.entity.DownloadEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiXiangQingActivity;
import com.belvira.tuisong.uitools.Lianya24LogActivity;
import com.belvira.tuisong.uixitongzhuangtai.ChaxunPeizhiActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uizhihuimoduan.SuixinkongShezhiActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;
import com.belvira.view.dengguang_view;
import com.belvira.view.shezhi_view;

import java.io.File;
import java.util.List;

/**
 * Holds no state besides the phrase table, so a fresh instance can serve each command.
 */
public class MsgUtil {
	/**
	 * 根据文字执行相应的指令
	 * @param msg 指令文字
	 * @return 执行的操作标识
	 */
	public int sendMsg(String msg) {
		// All intents, toasts and helper calls below use this top activity as their context.
		Activity activity = YtlAppliction.getInstance().getTopActivity();
		// index is both the table row chosen and the method's return value; -1 means no action was
		// taken.
		int index = -1;//用来标识识别的文字代表的操作的位置
		// Null, empty or one-character text returns -1 before any parsing.
		if(StringTool.getIsNull(msg)||msg.length() < 2)
			return index;
		// One trailing full-width period is removed first, then one trailing "!", so "灯光!。"
		// becomes "灯光" while "灯光。!" keeps "灯光。".
		if (msg.endsWith("。")) {
			msg = msg.substring(0, msg.length() - 1);
		}
		if (msg.endsWith("!")) {
			msg = msg.substring(0, msg.length() - 1);
		}
		// flag 3 covers both switches and sensors.
		int flag = 0;//0、不用截取，1、打开房间，2、打开场景，3、打开开关
		// Prefix parsing only runs on text longer than four characters, so a bare four-character
		// command such as "切换房间" skips it and is matched by the phrase table instead (row 15).
		if (msg.startsWith("打开") || msg.startsWith("切换")) {
			if(msg.length() > 4){
				// Suffix tests come before prefix tests. "打开客厅房间" ends with "房间" and is cut to
				// "客厅". "打开房间客厅" fails that test, reaches the next one, and also becomes "客厅".
				if(msg.endsWith("房间")){
					msg = msg.substring(2, msg.length() - 2);
					flag = 1;
				}else if(msg.startsWith("打开房间") || msg.startsWith("切换房间")){
					msg = msg.substring(4);
					flag = 1;
				}else if(msg.endsWith("场景")){
					// Only the leading verb is removed here, so "打开会议场景" becomes "会议场景". The kept
					// suffix is harmless because scenes are later matched by checking that the
					// text contains the scene name.
					msg = msg.substring(2);
					flag = 2;
				}else if(msg.startsWith("打开场景") || msg.startsWith("切换场景")){
					msg = msg.substring(4);
					flag = 2;
				}else if(msg.endsWith("开关")){
					msg = msg.substring(2);
					flag = 3;
				}else if(msg.startsWith("传感器")){
					msg = msg.substring(3);
					flag = 3;
				}else if(msg.startsWith("打开开关") || msg.startsWith("切换开关")){
					msg = msg.substring(4);
					flag = 3;
				}else if(msg.startsWith("打开传感器") || msg.startsWith("切换传感器")){
					msg = msg.substring(5);
					flag = 3;
				}
			}
		}else if(msg.startsWith("配置") && msg.length() > 4){
			if(msg.endsWith("开关")){
				msg = msg.substring(2);
				flag = 3;
			}else if(msg.startsWith("传感器")){
				msg = msg.substring(3);
				flag = 3;
			}else if(msg.startsWith("配置传感器")){
				msg = msg.substring(5);
				flag = 3;
			}else if(msg.startsWith("配置开关")){
				msg = msg.substring(4);
				flag = 3;
			}
		}
		// Room and scene requests return the fixed codes 1 and 2 whether or not a name matched.
		// Switch requests return what getdakaiKaiguan reports, 3 or 0.
		if(flag != 0){
			if(flag == 1){//打开房间
				getQiehuanFangjian(activity, msg);
				index = 1;//切换房间
				return index;
			}else if(flag == 2){//打开场景
				getdakaiChangjing(activity, msg);
				index = 2;//打开场景
				return index;
			}else if(flag == 3){//打开开关
				return getdakaiKaiguan(activity, msg);
			}
		}else{
			// With no recognised prefix, a leading "打开" is still dropped, so "打开灯光" is matched as
			// "灯光".
			if(msg.startsWith("打开")){
				msg = msg.substring(2);
			}
		}
		DebugLog.E_Z("msg===" + msg);
		// flagArr records which rows had their first phrase contained in the text during pass one.
		// Pass two skips those rows, and pass three falls back to the first of them.
		int[] flagArr = new int[data.length];
		// Pass one walks the rows in order and stops at the first hit. A row with several phrases
		// counts only if the text equals one of them. A single-phrase row counts as soon as its
		// phrase is contained. Example: "添加定时" marks row 23, because it contains "定时" but equals
		// neither "定时" nor "定时设置". It then hits row 24, whose single phrase "添加定时" is contained,
		// so index is 24.
		for(int i=0; i<data.length; i++){
			if(msg.contains(data[i][0])){
				flagArr[i] = 1;
				if(data[i].length > 1){
					for(int j=0; j<data[i].length; j++){
						if(msg.equals(data[i][j])){
							index = i;
							break;
						}
					}		
				}else{
					index = i;
				}
			}
			// Rows after the hit are never visited, so flagArr only reflects the rows examined
			// before the break.
			if(index != -1){
				break;
			}
		}
		// Pass two looks for exact equality with any phrase in rows whose first phrase was not
		// contained. This catches reordered synonyms: "打印数据" does not contain "数据打印" but equals
		// row 5's second phrase.
		if(index == -1){
			for(int i=0; i<data.length; i++){
				if(flagArr[i] == 0){
					for(int j=0; j<data[i].length; j++){
						if(msg.equals(data[i][j])){
							index = i;
							break;
						}
					}		
				}
				if(index != -1){
					break;
				}
			}
		}
		// Pass three accepts the loosest match, the first row whose first phrase was contained.
		// Example: "查看定时列表" contains "定时" but equals no phrase, so it resolves to row 23.
		if(index == -1){
			for(int i=0; i<flagArr.length; i++){
				if(flagArr[i] != 0){
					index = i;
					break;
				}
			}
		}
		DebugLog.E_Z(msg+"position===" + index);
		
		// Case numbers are row positions in data, so reordering or inserting rows changes which
		// action each phrase triggers.
		switch (index) {
		case 0:// 推送
			activity.startActivity(new Intent(activity, tuisongzhu_Activity.class));
			return index;
		case 1:// 网关呼叫
			new YidajiaGongnengUtil(activity).HujiaoJS(0);
			return index;
		case 2:// 本地呼叫网关
			Controller Coninfo = new ControllerManager().GetDefaultController();
			ControlBL.getInstance(activity).debugChannel(Coninfo.getAddress(), 1, 0,Coninfo);
			return index;
		case 3:// 故障设备
			
			Controller controller = new ControllerManager().GetDefaultController();
			// The gateway screen opens only when the default controller has an address of exactly
			// eight characters. Otherwise a toast asks the user to bind one, in Chinese or English
			// as YuyanUtil.GetIsZhong decides.
			if(controller!=null&&controller.getAddress()!=null&&controller.getAddress().length()==8){
				Intent intent = new Intent(activity, XitongZhuangtaiWangguanActivity.class);
				intent.putExtra("FLAGDATA", 5);
				activity.startActivity(intent);
				return index;
			}else {
				boolean isZhong = YuyanUtil.GetIsZhong(activity);
				if (isZhong) {
					jichuActivity.showToast(activity, "您尚未绑定网关，请绑定后重试");
				} else {
					jichuActivity.showToast(activity, "You have not bound the gateway, please bind and try again");
				}
				return index;
			}
			
		case 4:// 系统状态
			// XitongZhuangtaiWangguanActivity serves cases 3, 4 and 19, which differ only in the
			// FLAGDATA extra (5, 6 and 2).
			Intent intent = new Intent(activity, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 6);
			activity.startActivity(intent);
			return index;
		case 5:// 数据打印
			activity.startActivity(new Intent(activity, Lianya24LogActivity.class));
			return index;
		case 6:// 回路配置
			activity.startActivity(new Intent(activity, ChaxunPeizhiActivity.class));
			return index;
		case 7:// 回路检测
			// Opens the same screen as case 6, with the extra flag set to 2.
			intent = new Intent(activity, ChaxunPeizhiActivity.class);
			intent.putExtra("flag", 2);
			activity.startActivity(intent);
			return index;
		case 8:// 添加场景
			intent = new Intent(activity, xiugaichangjingActivity.class);
			// The title is the "add" string followed by the scene string, separated by a space
			// only when the locale's country is US.
			if (activity.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
				intent.putExtra("changjingtitle",
						activity.getResources().getString(R.string.title_left_add) + " "
								+ activity.getResources().getString(R.string.act_main_scene));
			} else {
				intent.putExtra("changjingtitle", activity.getResources().getString(R.string.title_left_add)
						+ activity.getResources().getString(R.string.act_main_scene));
			}
			// Every screen started for a result in this method uses request code 65536.
			activity.startActivityForResult(intent, 65536);
			return index;
		case 9:// 添加区域
			intent = new Intent(activity, shezhi_quyutianjia_Activity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 10:// 添加设备
			intent = new Intent(activity, Huilu_Sousuo_Tianjia_Activity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 11:// 灯光页面
			// bank_fanhui runs first. Then, if shouyeActivity's static reference is set, that
			// activity switches to its lighting view.
			YtlAppliction.getInstance().bank_fanhui();
			if (shouyeActivity.activity != null)
				shouyeActivity.activity.setdengguang();
			return index;
		case 12:// 场景页面
			activity.startActivityForResult(new Intent(activity, changjingshezhiActivity.class), 65536);
			return index;
		case 13:// 高级设置
			intent = new Intent(activity, gaoji_Activity.class);
			activity.startActivity(intent);
			return index;
		case 14:// 退出登录
			tuichu(activity);
			return index;
		case 15:// 切换房间
			// When the top activity is already the home screen, only its title is updated;
			// otherwise bank_fanhui runs. The room switch screen then starts, and case 34 repeats
			// this pattern for the scan screen.
			if (activity instanceof shouyeActivity) {
				((shouyeActivity) activity).update_Title();
			} else {
				YtlAppliction.getInstance().bank_fanhui();
			}
			intent = new Intent(activity, QiehuanNewActivity.class);
			activity.startActivity(intent);
			return index;
		case 16:// 切换项目
			qiehuanXiangmu(activity);
			return index;
		case 17:// 添加开关
			intent = new Intent(activity, shezhi_tianjiahuilu_Activity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 18:// 上传服务器
			shangchuan(activity);
			return index;
		case 19:// 信号检测
			intent = new Intent(activity, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 2);
			activity.startActivity(intent);
			return index;
		case 20:// 控制模式
			// Case 25 opens this same screen with SuixinKongFlag set to 1.
			intent = new Intent(activity, KongzhiDuliMoshiActivity.class);
			activity.startActivity(intent);
			return index;
		case 21:// 远程连接
			qidongYuancheng(activity);
			return index;
		case 22:// 随心控
			intent = new Intent(activity, SuixinkongShezhiActivity.class);
			activity.startActivity(intent);
			return index;
			
		case 23:// 定时设置
			// Both timer cases pass the default controller's address as "Address"; case 24 also
			// sets isadd to true.
			controller = new ControllerManager().GetDefaultController();
			intent = new Intent(activity, Shezhi_Dingshiqi_Activity.class);
			intent.putExtra("Address", controller.getAddress());
			activity.startActivity(intent);
			return index;
		case 24:// 添加定时
			controller = new ControllerManager().GetDefaultController();
			intent = new Intent(activity, Shezhi_Dingshiqi_Activity.class);
			intent.putExtra("isadd", true);
			intent.putExtra("Address", controller.getAddress());
			activity.startActivity(intent);
			return index;
		case 25:// 智能模式
			intent = new Intent(activity, KongzhiDuliMoshiActivity.class);
			intent.putExtra("SuixinKongFlag", 1);
			activity.startActivity(intent);
			return index;
			
		case 26:// 添加条件
			intent = new Intent(activity, XiugaiTiaojianActivity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 27:// 条件设置
			intent = new Intent(activity, TiaojianShezhiActivity.class);
			activity.startActivity(intent);
			return index;
			
		case 28:// 添加状态
			intent = new Intent(activity, KongzhiQuyuZhuangtaiXiangQingActivity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 29:// 控制区域状态
			intent = new Intent(activity, KongzhiQuyuZhuangtaiActivity.class);
			activity.startActivity(intent);
			return index;
			
		case 30:// 添加控制组
			intent = new Intent(activity, Shezhi_KongzhiZu_xiugai_Activity.class);
			activity.startActivityForResult(intent, 65536);
			return index;
		case 31:// 控制组
			intent = new Intent(activity, Shezhi_KongzhiZu_Activity.class);
			activity.startActivity(intent);
			return index;
		case 32:// 推送网关
			tuisongWangguan(activity);
			return index;
		case 33:// 配置管理器
			// A null adapter (no Bluetooth hardware) or a disabled one leads to BluetoothActivity;
			// only an enabled adapter opens shezhi_gujian_Activity.
			BluetoothAdapter bluetoothAdapter = getDefaultAdapter(activity);
			if (bluetoothAdapter == null) {
				intent = new Intent(activity, BluetoothActivity.class);
				activity.startActivity(intent);
				return index;
			}
			if (bluetoothAdapter.isEnabled()) {
				intent = new Intent(activity, shezhi_gujian_Activity.class);
				activity.startActivity(intent);
			} else {
				intent = new Intent(activity, BluetoothActivity.class);
				activity.startActivity(intent);
			}
			return index;
		case 34:// 扫描界面
			if (activity instanceof shouyeActivity) {
				((shouyeActivity) activity).update_Title();
			} else {
				YtlAppliction.getInstance().bank_fanhui();
			}
			intent = new Intent(activity, shezhi_saomiao_Activity.class);
			activity.startActivity(intent);
			return index;
		case 35:// 断开远程连接
			duanKaiYuancheng(activity);
			return index;
		}
		// Reached only with index -1, since data has 36 rows and every case from 0 to 35 returns
		// earlier.
		return index;
	}
	
	/**
	 * Returns the device's Bluetooth adapter, or null when there is none. API 17 and lower use the
	 * static BluetoothAdapter.getDefaultAdapter. API 18 and higher go through the BluetoothManager
	 * system service, which exists only from API 18.
	 */
	public static BluetoothAdapter getDefaultAdapter(Context context) {
		BluetoothAdapter bluetoothAdapter = null;
		if (Build.VERSION.SDK_INT <= 17) {
			//API17及以下版本
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else if (Build.VERSION.SDK_INT >= 18) {
			//API18及以上版本
			final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		return bluetoothAdapter;
	}
	
	/**
	 * Looks the spoken name up first among the YinxiangFenqu entries, then among the stored
	 * fangjian records. With no match in either, the room switch screen opens.
	 */
	private void getQiehuanFangjian(final Activity context, String msg) {
		YinxiangFenquService yinxiangFenquService = new YinxiangFenquService();
		YinxiangFenquEntity yinxiangFenquEntity = null;
		int index = -1;
		List<YinxiangFenquEntity> yinxiangFenquList = yinxiangFenquService.GetAllYinxiangFenquEntity();
		// The entity is reset to null on every non-matching entry, so after the loop it is
		// non-null only for the first entry whose name the text contains. An empty list leaves it
		// null.
		for(int i=0; i<yinxiangFenquList.size(); i++) {
			yinxiangFenquEntity = yinxiangFenquList.get(i);
			if(msg.contains(yinxiangFenquEntity.getName())) {
				index = i;
				break;
			}else {
				yinxiangFenquEntity = null;
			}
		}
		if(yinxiangFenquEntity != null) {
			// The matched entry's list position, not an id, is stored in
			// Appstore.Dengguangfangjiannum before returning to the lighting view.
			Appstore.Dengguangfangjiannum = index;
			YtlAppliction.getInstance().bank_fanhui();
			if (shouyeActivity.activity != null)
				shouyeActivity.activity.setdengguang(true);
		}else {
			FangjianManager fangjiandb = new FangjianManager();
			fangjian fangjian = null;
			HuiFuFile_Util huiFuFile_Util = new HuiFuFile_Util(context);
			List<fangjian> fangjianList = fangjiandb.select_all();
			for(int i=0; i<fangjianList.size(); i++) {
				fangjian = fangjianList.get(i);
				if(msg.contains(fangjian.getName())) {
					break;
				}else {
					fangjian = null;
				}
			}
			if(fangjian != null) {
				final QieHuan_Util qieHuan_util = new QieHuan_Util(context);
				// The current configuration is backed up with beifen(false) before the chosen
				// room's files are restored.
				huiFuFile_Util.beifen(false);
				final MYProgrssDialog progressDialog = MYProgrssDialog.createProgrssDialog(context);
				progressDialog.shows(progressDialog, context.getResources().getString(R.string.ui_qiehuan_kongzhiquyu),
						0, 0);
				// The listener is registered before huifu is called, so these steps run when
				// restoring completes. They dismiss the dialog, record the switch, set the
				// "qiehuan" preference, refresh remote state and clear Appstore.jianchaFlag. Last,
				// they reopen the scan screen, finishing the current activity first if it already
				// is that screen.
				huiFuFile_Util.setHuifu_Listener(new HuiFuFile_Util.huifu_Listener() {
					@Override
					public void on_wancheng(Object object) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						qieHuan_util.add_SHANGCHUAN();
						SharedPreferencesTool.putBoolean(context, "qiehuan", true);
						JikongUtil.send(context);
						ZhuangtaiHttpUtil.getZhuangtaiShuxin();
						JikongUtil.getXunikaiguanList(context, null);
						Appstore.jianchaFlag = false;
						if (context instanceof shezhi_saomiao_Activity) {
							context.finish();
						}
						YtlAppliction.getInstance().bank_fanhui();
						Intent intent = new Intent(context, shezhi_saomiao_Activity.class);
						context.startActivity(intent);
					}
				});
				// Concatenating with an empty string turns the path into text even if getPath
				// returns null, which yields "null".
				huiFuFile_Util.huifu("" + fangjian.getPath(), progressDialog);
			}else {
				YtlAppliction.getInstance().bank_fanhui();
				Intent intent = new Intent(context, QiehuanNewActivity.class);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * The first scene from GetAllScenes(1) whose name occurs in the text opens
	 * xiugaichangjingActivity with type 1 and that scene's id. With no match, the scene list opens
	 * instead.
	 */
	private void getdakaiChangjing(Activity activity, String msg) {
		SceneManager sceneManager = new SceneManager();
		Scene scene = null;
		List<Scene> sceneList = sceneManager.GetAllScenes(1);
		for(int i=0; i<sceneList.size(); i++) {
			scene = sceneList.get(i);
			if(msg.contains(scene.getName())) {
				break;
			}else {
				scene = null;
			}
		}
		if(scene != null) {
			Intent intent = new Intent(activity, xiugaichangjingActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("sceneId", scene.getId());
			activity.startActivityForResult(intent, 65536);
		}else {
			activity.startActivityForResult(new Intent(activity, changjingshezhiActivity.class), 65536);
		}
	}
	
	/**
	 * The first sensor from GetNotContainTimeSensor whose name occurs in the text goes to
	 * KaiguanTiaozhuanUtil with argument 1, and 3 is returned. With no match nothing opens and 0
	 * is returned, the same code as the push row.
	 */
	private int getdakaiKaiguan(Activity activity, String msg) {
		SensorManager sensorManager = new SensorManager();
		Sensor sensor = null;
		List<Sensor> sensorList = sensorManager.GetNotContainTimeSensor();
		for(int i=0; i<sensorList.size(); i++) {
			sensor = sensorList.get(i);
			if(msg.contains(sensor.getName())) {
				break;
			}else {
				sensor = null;
			}
		}
		if(sensor != null) {
			KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(activity, sensor, 1);
			return 3;
		}
		return 0;
	}
	
	private void tuisongWangguan(final Context context) {
		// The XipingTools setting is turned on before the gateway query and turned off only in the
		// completion callback, so it stays on until that callback fires.
		XipingTools.xipingSet(true);
		GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
		gatewayUDPUtil.setGatewayTuisongListener(new GatewayTuisongListener() {
			@Override
			public void gatewayTuisongWancheng(Object object) {
				XipingTools.xipingSet(false);
			}
		});
		gatewayUDPUtil.chaxunWangguan();
	}
	
	private void qidongYuancheng(Context context) {
		// Starting and stopping the remote connection each build their own YuanchengUtil, so the
		// two share no instance.
		YuanchengUtil yuanchengUtil = new YuanchengUtil(context);
		yuanchengUtil.QidongOnYuancheng(context);
	}
	
	private void duanKaiYuancheng(Activity activity) {
		YuanchengUtil yuanchengUtil = new YuanchengUtil(activity);
		yuanchengUtil.DuankaiYuancheng(activity);
	}
	
	private void qiehuanXiangmu(final Context context) {
		QieHuan_Util qieHuan_Util = new QieHuan_Util(context);
		// The listener is set before qiehuan_Xiangmu starts the switch. Only a null result or code
		// 0 triggers the reset; any other code changes nothing here.
		qieHuan_Util.setXiazai_xiangmu_New_Listener(new QieHuan_Util.xiazai_xiangmu_New_Listener() {
			@Override
			public void xiazaiwancheng(DownloadEntity str) {
				if (str == null||str.getCode() == 0) {
					XmlOrDatabaseOperator dbopera = new XmlOrDatabaseOperator(context);
					jichuActivity.showToast(context, context.getString(R.string.msg_qeihuan_s));
					// The reset turns off the remote and UDP flags and deletes scene data and the
					// controller. It then reloads open views and opens the room switch screen with
					// isshuaxinWeizhi.
					ConfigManager.SetYuancheng(false);
					ConfigManager.SetisUDP(false);
					dbopera.ClearAllDataFromDataBase_scene();
					dbopera.DeleteController();
					// 刷新数据
					if (dengguang_view.view != null) {
						dengguang_view.view.initData();
					}
					Appstore.isgengxin_shouye_dengguang = true;
					if (shezhi_view.view != null) {
						shezhi_view.view.initData();
					}
					Intent intent = new Intent(context, QiehuanNewActivity.class);
					intent.putExtra("isshuaxinWeizhi", true);
					context.startActivity(intent);
					if (shouyeActivity.activity != null) {
						shouyeActivity.activity.setLopStatBar();
					}
					YtlAppliction.getInstance().bank_fanhui();
				}
			}
		});
		qieHuan_Util.qiehuan_Xiangmu();
	}
	
	private void shangchuan(final Context context) {
		// Uploads the default project's current room. No default project shows mei_xiangmu and an
		// empty room id shows mei_xuanze. Otherwise the room is loaded by its numeric id and sent
		// to the server URL plus "file/upconfig.action".
		XiangmuManager xiangmumanager = new XiangmuManager();
		final FangjianManager fangjiandb = new FangjianManager();
		xiangmu xiangmu = xiangmumanager.select_ByDefault();
		if (xiangmu == null) {
			jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xiangmu));
		} else if (!commonTool.getIsNull(xiangmu.getFangjianid())) {
			fangjian fangjian = fangjiandb.select_entity(Integer.valueOf(xiangmu.getFangjianid()));
			String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
			MYhttptools myhttptools = new MYhttptools(context, url + "file/upconfig.action");
			try {
				myhttptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {

					@Override
					public void uploadSucsess(fangjian datafangjian) {
						// After a successful upload the configuration is backed up, the current
						// room's flag is reset to 0 and saved, and icon views refresh. Any
						// exception ends these steps without a message.
						try {
							HuiFuFile_Util huifu = new HuiFuFile_Util(context);
							huifu.beifen(false);
							QieHuan_Util qieHuan_Util = new QieHuan_Util(context);
							fangjian fangjian = qieHuan_Util.GET_F();
							if (fangjian != null) {
								fangjian.setFlag(0);
								fangjiandb.UpdateFangjian(fangjian);
							}
							WeizhiUtil.showWeizhi(context, fangjian, null);
							// 刷新数据
							if (shezhi_view.view != null) {
								shezhi_view.view.tubiao();
							}
							if (dengguang_view.view != null) {
								dengguang_view.view.tubiao();
							}
							Appstore.isgengxin_shouye_dengguang = true;
						} catch (Exception e) {

						}
					}
				});

				// A room whose flag is 2 is uploaded with the extra true argument; every other
				// flag uses the one-argument call.
				if (fangjian.getFlag() == 2) {
					myhttptools.shangchuan(fangjian, true);
				} else {
					myhttptools.shangchuan(fangjian);
				}

			} catch (Exception e) {
				// Exceptions raised while setting up or starting the upload print a trace and show
				// the upload failure toast.
				e.printStackTrace();
				jichuActivity.showToast(context, context.getResources().getString(R.string.UiShangChuanshibai));
			}
		} else {
			jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xuanze));
		}
	}
	
	/**
	 * Logs out by wiping local data. It deletes the se, fangjian and xiangmu rows, removes scene
	 * data, the controller and stored files, resets account and IoT settings, and opens the login
	 * screen with isback set to true.
	 */
	private void tuichu(final Context context) {
		SeManager sedb = new SeManager();
		FangjianManager fangjiandb = new FangjianManager();
		XiangmuManager xiangmumanager=new XiangmuManager();
        XmlOrDatabaseOperator dbopera = new XmlOrDatabaseOperator(context);
		sedb.delete_all();
		fangjiandb.delete_all();
		xiangmumanager.delete_all();
		// Deleting all projects is followed at once by adding a default one, so the project table
		// is not left empty after logout.
		xiangmumanager.add_Defaultentity();
		dbopera.ClearAllDataFromDataBase_scene();
		dbopera.DeleteController();
		/** 删除文件 */
		File file = new File(File_Urltools.getFILEURL());
		// Deletion goes only one level deep: each subdirectory's direct children are deleted, then
		// the subdirectory itself. File.delete fails on a non-empty directory, so anything nested
		// deeper, and its parents, remain.
		if (file.exists() && file.canWrite()) {
			File files[] = file.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					File[] directoryFiles = f.listFiles();
					for (File directoryFile : directoryFiles) {
						directoryFile.delete();
					}
				}
				f.delete();
			}
		}
		// Resets the user id and the IoT address, key and name, plus the version, kill flag, topic
		// and mode settings, to empty, "0" or false.
		SharedPreferencesTool.putString(context, "userid", "");
		ConfigManager.SetIOTAddr("");
		ConfigManager.SetIOTKey("");
		ConfigManager.SetIOTName("");
		ConfigManager.UpdataAPPVersion("0");
		ConfigManager.UpdataKillflag("0");
		ConfigManager.UpdataAPPFuVersion("");
		ConfigManager.UpdataEanTopic("");
		ConfigManager.UpdataisEan(false);

		ConfigManager.SetYuancheng(false);
		ConfigManager.SetisUDP(false);
		ConfigManager.SetZhihuiModuan(false);

		ConfigManager.SetSendSceneflag("0");
		// 清除状态
		JikongUtil.Clean(context);
		jichuActivity.showToast(context, context.getString(R.string.cancellation_of_success));
		YuanchengUtil.IOTClear();
		Intent intent = new Intent(context, denglu_Activity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isback", true);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// The settings view reloads only when the home activity and its settings view are both
		// still set.
		if (shouyeActivity.activity != null && shouyeActivity.activity.shezhi_view != null) {
			shouyeActivity.activity.shezhi_view.initData();
		}

	}
	
	/**
	 * Each row is one action, and its position is the matching case number in sendMsg. A row's
	 * first phrase is the containment key for passes one and three; the other phrases match only
	 * by equality. Short single phrases such as "条件" and "状态" follow their longer "添加" forms, so
	 * the longer commands win in pass one.
	 */
	private final String[][] data = { { "推送", "推送回路", "回路推送", "推送设备", "设备推送" }, { "网关呼叫", "呼叫网关", "远程呼叫网关" }, { "本地呼叫网关" },
			{ "故障设备", "查询系统故障设备", "查询故障设备", "检查系统故障设备", "检查故障设备", "故障设备查询", "故障设备检查", "系统故障设备" },
			{ "系统状态", "查询系统状态", "查询环境参数", "环境参数" }, { "数据打印", "打印数据" }, { "查询回路配置", "回路配置", "设备配置" },
			{ "回路检测", "检测回路", "设备检测", "检测设备" }, { "加场景", "添加场景", "创建场景" }, { "添加区域", "创建区域" }, { "添加设备", "搜索设备" },
			{ "灯光页面", "开灯", "灯光" }, { "场景页面", "场景" }, { "高级设置" }, { "退出登录" }, { "切换房间", "换房间", "切换控制区域", "换控制区域" },
			{ "切换项目", "换项目" }, { "添加开关", "搜索开关" }, { "上传服务器", "上传配置" }, { "信号检测", "信号强度检测", "检测信号强度", "检查信号强度",
					"信号强度检查" }, { "控制模式", "添加控制模式", "创建控制模式", "加控制模式" }, { "远程连接", "远程配置", "启动远程" },
			{ "随心控", "随心控管理" }, { "定时", "定时设置" }, { "添加定时" }, { "智能模式" }, { "添加条件" }, { "条件" }, { "添加状态" }, { "状态" },
			{ "添加控制组" }, { "控制组" }, { "网关推送", "推送网关" }, { "配置管理器", "配置器" }, { "继续配置" }, { "断开远程连接", "关闭远程配置", "断开远程" } };
}
