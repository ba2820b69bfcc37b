/*
 * Turns a tapped shortcut entry into the screen or action it names, and builds the full catalogue
 * of such entries. toClick compares the entry's display text with localized string resources one
 * after another; the first match either starts an activity from the activity currently in front,
 * refuses with a toast when a gateway or device is not bound, flips a stored on/off flag, or
 * starts background work. That background work is a ping of the default controller, a simulated
 * IOT connection raced against a ten-second timer, and a configuration upload behind a
 * confirmation dialog. Results from background threads are posted through the View handed to
 * setView, so without it those results are not shown. getAddList builds the entries from the same
 * resources, so its names match toClick's comparisons in the current language.
 */
package com.belvira.tuisong.uixitongzhuangtai.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.belvira.Activity.Shezhi_Beifei_Activity;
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
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.newui.YindaoInit;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.BeiguangSehzhiActivity;
import com.belvira.tuisong.activity.HuifuChuchang_Activity;
import com.belvira.tuisong.activity.PingToolActivity;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.RGBMoshiShzhiActivity;
import com.belvira.tuisong.activity.SCNChaxunFujinActivity;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.activity.SCNxinhaozhiliangActivity;
import com.belvira.tuisong.activity.SmartConfigActivity;
import com.belvira.tuisong.activity.SousuoLianjieWangguanActivity;
import com.belvira.tuisong.activity.XiugaiMimaActivity;
import com.belvira.tuisong.activity.YidajiaGongnengActivity;
import com.belvira.tuisong.activity.bendihuancun2_Activity;
import com.belvira.tuisong.activity.denglu_Activity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.activity.shezhi_tuisong_Activity;
import com.belvira.tuisong.activity.tuisongzhu_Activity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.ZhongDuanHuidiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uiduotongdao.ShoujiXuniChuanganqiListActivity;
import com.belvira.tuisong.uiduotongdao.TiaoseTiaoguangShezhiActivity;
import com.belvira.tuisong.uifangjian.FangjianActivity;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uilanyapeiwang.LanyaPeiwangActivity;
import com.belvira.tuisong.uishebeizu.DeviceGroupActivity;
import com.belvira.tuisong.uishezhiwangguan_scn.FangjianSehzhiActivity;
import com.belvira.tuisong.uitools.IOTConnectDuibiLogActivity;
import com.belvira.tuisong.uitools.Lianya24LogActivity;
import com.belvira.tuisong.uitools.XiaoduDayinLogActivity;
import com.belvira.tuisong.uixitongzhuangtai.ChaxunPeizhiActivity;
import com.belvira.tuisong.uixitongzhuangtai.ShengchanxinxiActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;
import com.belvira.tuisong.uizhihuimoduan.SuixinkongShezhiActivity;
import com.belvira.tuisong.uizhihuimoduan.TiaojianShezhiActivity;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instances are not bound to one screen: every method looks up the application's top activity at
 * the moment it runs, so dialogs and started activities belong to whatever activity is in front at
 * that time.
 */
public class ChangyongTiaozhuanUitl {
	/**
	 * Shared by the foreground branches and by the background ping thread, which reads the default
	 * controller from it off the main thread.
	 */
	private ControllerManager controllerManager = new ControllerManager();
	/**
	 * Used only by the upload path to find the default project.
	 */
	private XiangmuManager xiangmuManager = new XiangmuManager();
	/**
	 * Used by the upload path, both to load the project's room and to reset a room's flag after a
	 * successful upload.
	 */
	private FangjianManager fangjianManager = new FangjianManager();

	/**
	 * Returns true only for the two toggle entries, after writing the new state into entity.isOpen
	 * so the caller can redraw the switch. Every navigation, every refused action and every
	 * unmatched name returns false. The first branch whose text matches wins, so an entry whose
	 * text appears in two branches only reaches the earlier one.
	 */
	public boolean toClick(ChangyongEntity entity) {
		// Resource strings are resolved against this activity, so the comparisons use the same
		// locale as the names that getAddList produced.
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		// The app version string; only the production-information branch reads it, comparing it
		// with "6".
		String PROJECTPUSHFLAG_Verson = ConfigManager.GetAPPVersion();
		// 设置
		String PROJECTPUSHFLAG = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
		// Most branches compare with equals, so case matters; the auto-config, remote and
		// SCN-function entries use equalsIgnoreCase instead.
		String name = entity.getName();

		if (context.getResources().getString(R.string.tuisong).equals(name)) {
			// 推送
			Intent intent = new Intent(context, shezhi_tuisong_Activity.class);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.zhineng_changchuanwenjian).equals(name)) {
			// 场景文件
		} else if (context.getResources().getString(R.string.zhineng_mubanbaoxun).equals(name)) {
			// 模板保存
			Intent intent = new Intent(context, Shezhi_Beifei_Activity.class);
			// Opens the same screen as the backup entry below; the only difference is this extra
			// pair baocun=muban.
			intent.putExtra("baocun", "muban");
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.zhineng_beifenwenjian).equals(name)) {
			// 备份文件
			if (controllerManager.GetDefaultController().getAddress() == null) {
				// Backup and restore need the default controller to have an address. Without one,
				// a toast asks the user to search for a controller and nothing is opened.
				Mytoast.show(context, context.getResources().getString(R.string.str_search_controller));

				return false;
			}

			Intent intent = new Intent(context, Shezhi_Beifei_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.zhineng_huifuwenjian).equals(name)) {
			// 恢复
			if (controllerManager.GetDefaultController().getAddress() == null) {
				Mytoast.show(context, context.getResources().getString(R.string.str_search_controller));

				return false;
			}
			Intent intent = new Intent(context, Shezhi_Huifu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.cache).equals(name)) {
			// 缓存
			Intent intent = new Intent(context, bendihuancun2_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_gaoji_xiugaimima).equals(name)) {
			// 修改密码
			Intent intent = new Intent(context, XiugaiMimaActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.title_firmware_versions).equals(name)) {
			// 固件更新
			Intent intent = new Intent(context, shezhi_gujian_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_gaoji_shezhishangdian).equals(name)) {
			// 设置上电

		} else if (context.getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai).equals(name)) {
			// 从控制区域下载
			Intent intent = new Intent(context, SCNChaxunFujinActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_scn_chaxun_xinhao).equals(name)) {
			// 查询信号质量
			Intent intent = new Intent(context, SCNxinhaozhiliangActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_scn_kaiqi_tuisong).equals(name)) { // SCN使能推送

		} else if (context.getResources().getString(R.string.UIhuifuchuchang).equals(name)) {
			Intent intent = new Intent(context, HuifuChuchang_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.StrTiaoshifuwuqidizhi).equals(name)) {
			// The debug server address entry and the local server entry below hand the whole job
			// to TiaoshiFuwuqiUtil and open no screen here.
			TiaoshiFuwuqiUtil.setServerUrl(context);
		} else if (context.getResources().getString(R.string.StrsetServer).equals(name)) {
			TiaoshiFuwuqiUtil.setServerBendi(context);
		} else if (context.getResources().getString(R.string.UIanjianpeiwang).equals(name)) {
			// 按键配网
			Controller DefaultController = new ControllerManager().GetDefaultController();
			// The intent is built before the address is checked, so the screen always opens; only
			// the addr extra depends on the check.
			Intent intent = new Intent(context, SmartConfigActivity.class);

			String caddress = DefaultController.getAddress();
			// addr is attached only when the address is not the ui_null placeholder text, is not
			// empty, and is exactly 8 characters. For example, an 8-character address is passed
			// on, while an empty or 7-character address opens the screen without addr.
			if (!context.getResources().getString(R.string.ui_null).equals(caddress)) {
				if (StringTool.getIsNull(caddress) == false && caddress.length() == 8) {
					intent.putExtra("addr", caddress);

				}
			}
			context.startActivity(intent);

		} else if (("PingTools").equals(name)) {

			// Matched against a literal rather than a resource, so it is the same in every
			// language and agrees with the literal placed in getAddList.
			Intent pingIntent = new Intent(context, PingToolActivity.class);
			context.startActivity(pingIntent);

		} else if (context.getResources().getString(R.string.StrZidongjianchafangjianpeizhi).equalsIgnoreCase(name)) {
			// A stored flag that is missing reads as false, so the first tap stores true. The
			// entity is updated and true is returned so the caller can show the new state.
			boolean onsold = SharedPreferencesTool.getBoolean(context, "ZIDONGCHAXUNPEIZHIBANBEN", false);
			onsold = !onsold;
			entity.isOpen = onsold;
			SharedPreferencesTool.putBoolean(context, "ZIDONGCHAXUNPEIZHIBANBEN", onsold);
			return true;

		} else if (context.getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(name)) {
			// The remote-only flag is kept by ConfigManager rather than in SharedPreferences; it
			// is flipped and reported the same way as the flag above.
			boolean yuancheng = ConfigManager.GetisYuanchengOnly();
			yuancheng = !yuancheng;
			ConfigManager.SetYuancheng(yuancheng);
			entity.isOpen = yuancheng;
			return true;
		}

		else if (context.getResources().getString(R.string.UIshezhiSCNgongneng).equalsIgnoreCase(name)) {
			Intent intent = new Intent(context, FangjianSehzhiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UIshiyongWangguanTongxun).equals(name)) {
			// Gateway communication needs an 8-character default-controller address; any other
			// value shows the not-bound toast instead of opening the search screen.
			Controller controller = controllerManager.GetDefaultController();
			if (StringTool.getIsNull(controller.getAddress()) == false && controller.getAddress().length() == 8) {

				Intent intent = new Intent(context, SousuoLianjieWangguanActivity.class);
				context.startActivity(intent);
			} else {
				Mytoast.show(context, context.getResources().getString(R.string.StrWeibangdingWangguan));

			}

		} else if (context.getResources().getString(R.string.UI_xinshouyindao).equals(name)) {
			// The guide flags are reset before the switch screen starts. The activity that is in
			// front at that point is then finished.
			YindaoInit.ResetAllflag(context);
			Intent intent = new Intent(context, QiehuanNewActivity.class);
			context.startActivity(intent);

			YtlAppliction.getInstance().getTopActivity().finish();

		} else if (context.getResources().getString(R.string.UILanyaPeiwang).equals(name)) {
			// 蓝牙配网
			Intent intent = new Intent(context, LanyaPeiwangActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UIPiliangShezhi).equals(name)) {
			// 批量设置
			Intent intent = new Intent(context, WurenXiangqingActivity.class);
			// FLAGDATA picks the mode of WurenXiangqingActivity. Across this class the values are
			// 1 for batch settings, 2 for logs, 4 for batch status detection (through the
			// confirmation dialog) and 6 for batch smart-lock settings.
			intent.putExtra("FLAGDATA", 1);
			context.startActivity(intent);

		}else if (context.getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance).equals(name)) {
			// 批量系统状态检测
			showStatusDetection(name);

		} else if (context.getResources().getString(R.string.zhineng_sousuobangling).equals(name)) {
			// With BendType 2 and any BluetoothType other than 1, the Bluetooth screen opens
			// directly. Otherwise the firmware screen opens only when an adapter exists and is
			// enabled; a missing or disabled adapter sends the user to the Bluetooth screen
			// instead.
			if (Appstore.BendType == 2 && Bluetoothtools.BluetoothType != 1) {// 蓝牙版本
				Intent intent = new Intent(context, BluetoothActivity.class);
				context.startActivity(intent);
			} else {
				BluetoothAdapter mBluetoothAdapter = getDefaultAdapter(context);
				if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
					Intent intent = new Intent(context, BluetoothActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, shezhi_gujian_Activity.class);
					context.startActivity(intent);
				}
			}

		} else if (context.getResources().getString(R.string.UIQiehuanKongzhiquyu).equals(name)) {
			// 切换控制区域
			Intent intent = new Intent(context, QiehuanNewActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.title_loop_and_sensor).equals(name)) {
			// 回路号设置
			if (isxianzhi()) {
				return false;
			}
			Intent intent = new Intent(context, shezhi_saomiao_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.push).equals(name)) {
			Intent intent = new Intent(context, tuisongzhu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.title_ShangchuanFuwuqi).equals(name)) {
			// 上传服务器
			shangchuan();

		} else if (context.getResources().getString(R.string.title_advanced_setup).equals(name)) {
			// 高级
			Intent intent = new Intent(context, gaoji_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.title_as_regards_ZN).equals(name)) {
			// 关于ZN
			Intent intent = new Intent(context, shezhi_guanyu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.title_ShangchuanFuwuqi_andDengLu).equals(name)) {
			// 上传服务器+登录
			Intent intent = new Intent(context, denglu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.area_set).equals(name)) {
			// 区域设置
			Intent intent = new Intent(context, shezhi_quyu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.plan_setting).equals(name)) {
			Intent intent = new Intent(context, changjingshezhiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.plan_muban).equals(name)) {
			// Opens the restore screen with the upper-case extra BAOCUN=MUBAN. Intent extra keys
			// are case-sensitive, so this key is separate from the lower-case baocun used by
			// template save.
			if (controllerManager.GetDefaultController().getAddress() == null) {
				Mytoast.show(context, context.getResources().getString(R.string.str_search_controller));

				return false;
			}
			Intent intent2 = new Intent(context, Shezhi_Huifu_Activity.class);
			intent2.putExtra("BAOCUN", "MUBAN");
			context.startActivity(intent2);

		} else if (context.getResources().getString(R.string.UI_yidajia_gongneng).equals(name)) {
			// yidajiagongneng
			Intent intent = new Intent(context, YidajiaGongnengActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UIGongzuoMoshi).equals(name)) {
			// 工作模式设置
			Intent intent = new Intent(context, KongzhiDuliMoshiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.StrDingshiqiShezhi).equals(name)) {
			// 定时器设置
			Intent intent = new Intent(context, Shezhi_Dingshiqi_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UItianXitongZhuangtaiJiancha).equals(name)) {
			Intent intent = new Intent(context, XitongZhuangtaiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.group_setting).equals(name)) {
			// 分组设置
			Intent intent = new Intent(context, Shezhi_KongzhiZu_Activity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UIBeiguangShezhi).equals(name)) {
			// 背光设置
			Intent intent = new Intent(context, BeiguangSehzhiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_tiaojainShezhi).equals(name)) {
			// 智慧联动
			Intent intent = new Intent(context, TiaojianShezhiActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UIZhuangtaiShezhi).equals(name)) {
			// 状态设置
			Intent intent = new Intent(context, KongzhiQuyuZhuangtaiActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UIRGBmoshiShezhi).equals(name)) {
			// RGB模式设置
			Intent intent = new Intent(context, RGBMoshiShzhiActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UITiaoseTiaoguangShezhi).equals(name)) {
			// 调色调光设置
			Intent intent = new Intent(context, TiaoseTiaoguangShezhiActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UIShoujiXuniChuanganqiShezhi).equals(name)) {
			// 虚拟传感器
			Intent intent = new Intent(context, ShoujiXuniChuanganqiListActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UISuixinkong).equals(name)) {
			// 随心控
			Intent intent = new Intent(context, SuixinkongShezhiActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UI_Fangjianguanli).equals(name)) {
			// 房间管理 添加 修改
			Intent intent = new Intent(context, FangjianActivity.class);
			context.startActivity(intent);

		} else if (context.getString(R.string.UIShebeiguanli).equals(name)) {
			// 设备管理
			Intent intent = new Intent(context, DeviceGroupActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_scn_chaxun_zhuangtai).equals(name)) {
			// 查询状态

			if (!("1".equals(PROJECTPUSHFLAG))) {
				// Non-push projects may open the gateway status screen only when the default
				// controller is non-null and has an 8-character address. Here the address is
				// tested for null before its length is read, unlike the earlier branches.
				Controller DefaultController = controllerManager.GetDefaultController();
				if (DefaultController != null && DefaultController.getAddress() != null && DefaultController.getAddress().length() == 8) {
					// XitongZhuangtaiWangguanActivity is opened from many branches with these
					// FLAGDATA values: 1 environment parameters, 2 signal detection, 3 gateway
					// configuration, 4 configuration-manager signal, 5 status query, 6 SmartSwitch
					// unmanned status, 7 self-check, 9 port detection, 10 device upgrade, 11
					// production information, 12 unmanned assistant, 13 scene reporting and 15
					// gateway network setup. The gateway device check opens it with no FLAGDATA.
					Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
					intent.putExtra("FLAGDATA", 5);
					context.startActivity(intent);
				} else {
					// These messages are fixed Chinese or English text chosen by YuyanUtil rather
					// than string resources, so they are shown through showToast and not through
					// Mytoast.show.
					if (YuyanUtil.GetIsZhong(context)) {
						showToast(context, "您尚未绑定网关，请绑定后重试");
					} else {
						showToast(context, "You have not bound the gateway, please bind and try again");
					}
				}
			} else {// 如果是推送项目
				// Push projects go straight to the SCN push query screen, with no gateway check.
				Intent intent = new Intent(context, SCNTuisongChaxunActivity.class);
				context.startActivity(intent);
			}
		} else if (context.getResources().getString(R.string.StrChaxunBaidu).equals(name)) {
			// The Baidu ping is done entirely by YidajiaGongnengUtil.
			YidajiaGongnengUtil util = new YidajiaGongnengUtil(context);
			util.pingbaidu();
		} else if (context.getResources().getString(R.string.UIwangguanshebeijiance).equals(name)) {
			// 网关设备获取
			Controller DefaultController = controllerManager.GetDefaultController();
			if (DefaultController != null && DefaultController.getAddress() != null && DefaultController.getAddress().length() == 8) {
				Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
				context.startActivity(intent);
			} else {
				if (YuyanUtil.GetIsZhong(context)) {
					showToast(context, "您尚未绑定网关，请绑定后重试");
				} else {
					showToast(context, "You have not bound the gateway, please bind and try again");
				}
			}

		} else if (context.getResources().getString(R.string.UIHuanjingCanshuShezhi).equals(name)) {
			// 环境参数设置
			if (isSmartSwitch()) {
				// isSmartSwitch has already shown the not-bound toast when it returns true. Only
				// the environment-parameter and SmartSwitch-status entries make this check.
				return false;
			}
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 1);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.UI_tishi_Xinhaojiance).equals(name)) {
			// 信号检测
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 2);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_tishi_chaxunpeizhi).equals(name)) {
			// 提示查询配置
			Intent intent = new Intent(context, ChaxunPeizhiActivity.class);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_chaxun_wangguan_peizhi).equals(name)) {
			// 提示查询配置-查询网关配置
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 3);
			context.startActivity(intent);

		} else if (context.getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(name)) {
			// When YuanchengUtil.isQidongXianzhi returns true, the entry stops and returns false.
			// The same gate guards the network check, the IOT simulation, data printing and the
			// rule-engine log, but not gateway data printing, which opens the same log screen.
			if (YuanchengUtil.isQidongXianzhi(context)) {// 启动判断
				return false;
			}
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 4);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.UISSwurenzhaungtaiChaxun).equals(name)) {
			// 查询状态
			if (isSmartSwitch()) {
				return false;
			}
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 6);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.UIxitongzijian).equals(name)) {
			// 系统自检
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 7);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.UIHuiluGuzhangJiance).equals(name)) {// 回路故障检测

			// Opens the configuration query screen with the lower-case key flag set to 2. This key
			// is different from FLAGDATA, which the same screen gets with no extra when opened
			// from the configuration-query prompt.
			Intent intent = new Intent(context, ChaxunPeizhiActivity.class);
			intent.putExtra("flag", 2);
			context.startActivity(intent);
		} else if (context.getResources().getString(R.string.UIJianceShoujiWangguanTongwang).equals(name)) {// 检测手机与网关通网
			// 判断是否启动远程
			if (YuanchengUtil.isQidongXianzhi(context)) {// 启动判断
				return false;
			}
			// Runs asynchronously; toClick still returns false at once, before any ping result is
			// known.
			JianchaTongjuyuwang();
		} else if (context.getResources().getString(R.string.UIMuniWangguanIOT).equals(name)) {// 模拟网关连接IOT
			// 判断是否启动远程
			if (YuanchengUtil.isQidongXianzhi(context)) {// 启动判断
				return false;
			}
			// Also asynchronous: the result arrives later through setFlag, either from the timer
			// or from the connection listener.
			MoniLianjieIOT();
		} else if (context.getString(R.string.UIshujudayin).equals(name)) {// 数据打印
			// 判断是否启动远程
			if (YuanchengUtil.isQidongXianzhi(context)) {// 启动判断
				return false;
			}
			Intent intent = new Intent(context, Lianya24LogActivity.class);
			context.startActivity(intent);
		} else if (context.getString(R.string.UIWangguanShujudayin).equals(name)) {// 网关数据打印
			Intent intent = new Intent(context, Lianya24LogActivity.class);
			context.startActivity(intent);
		} else if (context.getString(R.string.UIWangguanChuankoudayin).equals(name)) {// 网关串口打印

			// The permission check answers asynchronously. Only a non-null response string that
			// contains the character 3 opens the log screen with typeflag 1: a response of "2,3"
			// opens it, while "2" or null shows the no-permission toast.
			WeizhiUtil.PaichaGrants(context, true, new HttpResponseListener() {

				@Override
				public void onHttpSuccess(Object responseMsg) {
					String res = (String) responseMsg;
					if (res != null && res.contains("3")) {

						Intent intent = new Intent(context, Lianya24LogActivity.class);
						intent.putExtra("typeflag", 1);
						context.startActivity(intent);
					} else {
						Mytoast.show(context, context.getResources().getString(R.string.UIchuankoudayinwuquanxian));
					}
				}
			});

		} else if (context.getString(R.string.UIguizeYinqing).equals(name)) {// 规则引擎对比日志
			// 判断是否启动远程
			if (YuanchengUtil.isQidongXianzhi(context)) {// 启动判断
				return false;
			}
			Intent intent = new Intent(context, IOTConnectDuibiLogActivity.class);
			context.startActivity(intent);
		} else if (context.getString(R.string.UIxiaoduYinxiangDayin).equals(name)) {

			Intent intent = new Intent(context, XiaoduDayinLogActivity.class);
			context.startActivity(intent);
		} else if (context.getString(R.string.UIChaxunShebeiShengchan).equals(name)) {// 查询生产信息

			// Only an app version string equal to exactly "6" uses the gateway screen with
			// FLAGDATA 11; any other value, null included, opens ShengchanxinxiActivity.
			if ("6".equals(PROJECTPUSHFLAG_Verson)) {
				Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
				intent.putExtra("FLAGDATA", 11);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, ShengchanxinxiActivity.class);
				context.startActivity(intent);
			}
		}else if (context.getResources().getString(R.string.UIDuankoujiance).equals(name)) {
			
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 9);
			context.startActivity(intent);
			
		}else if(context.getResources().getString(R.string.UIShebeiShengji).equals(name)){ //设备升级
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 10);
			context.startActivity(intent);
		}else if(context.getResources().getString(R.string.UIWurenMoshiZhushou).equals(name)){ //无人助手
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 12);
			context.startActivity(intent);
		}else if (context.getResources().getString(R.string.UIRizhiGongneng).equals(name)) {// 日志功能
			Intent intent = new Intent(context, WurenXiangqingActivity.class);
			intent.putExtra("FLAGDATA", 2);
			context.startActivity(intent);
		}else if (context.getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance).equals(name)) {// 批量系统状态检测
			showStatusDetection(name);
		}else if(context.getResources().getString(R.string.UIChangjingshangbaoShezhi).equals(name)){ //场景上报设置
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 13);
			context.startActivity(intent);
		}else if(context.getResources().getString(R.string.ui_wangguan_peiwang).equals(name)){ //网关配网
			Intent intent = new Intent(context, XitongZhuangtaiWangguanActivity.class);
			intent.putExtra("FLAGDATA", 15);
			context.startActivity(intent);
		}else if (context.getResources().getString(R.string.lighting).equals(name)) {
			// The lighting, scene and settings entries all call bank_fanhui first. They then
			// switch the home activity's tab through its static reference, and only when that
			// reference is non-null.
			YtlAppliction.getInstance().bank_fanhui();
			if(shouyeActivity.activity!=null){
				shouyeActivity.activity.setdengguang();
			}
		} else if (context.getResources().getString(R.string.act_main_scene).equals(name)) {
			YtlAppliction.getInstance().bank_fanhui();
			if(shouyeActivity.activity!=null){
				shouyeActivity.activity.setChangjing();
			}
		} else if (context.getResources().getString(R.string.sys_set).equals(name)) {
			YtlAppliction.getInstance().bank_fanhui();
			if(shouyeActivity.activity!=null){
				shouyeActivity.activity.setshezhi();
			}
		}else if(context.getResources().getString(R.string.UIPiliangZhinengSuoShezhi).equals(name)){ //批量智能锁设置
			Intent intent = new Intent(context, WurenXiangqingActivity.class);
			intent.putExtra("FLAGDATA", 6);
			context.startActivity(intent);
		}
		// Shared exit for navigation branches and for names that match no branch.
		return false;
	}

	/**
	 * Used for the fixed bilingual messages; resource-based messages in this class go through
	 * Mytoast.show instead.
	 */
	private void showToast(Context context, String str) {
		Mytoast.show2(context, str);
	}

	/****
	 * 是否是智能开关
	 * 
	 * @return
	 */
	private boolean isSmartSwitch() {
		// Uses the application context rather than the top activity for its toast. A null or empty
		// list of SmartSwitch sensors shows the toast and returns true, which callers treat as a
		// reason to stop.
		Context context = YtlAppliction.getInstance().getApplicationContext();
		SensorManager sensorManager = new SensorManager();
		List<Sensor> list = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		if (list == null || list.size() == 0) {
			if (YuyanUtil.GetIsZhong(context)) {
				showToast(context, "您尚未绑定SmartSwitch，请绑定后重试");
			} else {
				showToast(context, "You have not bound the SmartSwitch, please bind and try again");
			}
			return true;
		} else {
			return false;
		}
	}

	/****
	 * 未绑定网关时提示并返回true
	 * 
	 * @return
	 */
	private boolean isxianzhi() {
		// Only a null address counts as unbound here. An empty or short address passes, unlike the
		// branches that require exactly 8 characters.
		Context context = YtlAppliction.getInstance().getApplicationContext();
		if (controllerManager.GetDefaultController().getAddress() == null) {
			Mytoast.show(context, context.getResources().getString(R.string.str_search_controller));
			return true;
		} else {
			return false;
		}

	}

	@SuppressWarnings("deprecation")
	public static BluetoothAdapter getDefaultAdapter(Context context) {

		BluetoothAdapter mBluetoothAdapter;
		// The two conditions cover every SDK level, 17 and below or 18 and above. Either way the
		// adapter may be null on a device without Bluetooth, so callers test for null, as toClick
		// does.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 2.3到4.2.2的方法
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 4.3上的方法
			BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bm.getAdapter();
		} else {
			mBluetoothAdapter = null;
		}
		return mBluetoothAdapter;
	}

	/***************************************************************** 批量系统状态检测 ********************************************/

	private void showStatusDetection(final String from) {
		// from becomes the dialog's text, with dialog type 5. Cancel only closes the dialog;
		// confirm closes it and opens WurenXiangqingActivity with FLAGDATA 4.
		final Activity context = YtlAppliction.getInstance().getTopActivity();

		final ShowDialog showDialog = new ShowDialog(context);
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, from, 5);
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (null != showDialog)
					showDialog.dismiss();
			}

			@Override
			public void queding() {
				if (null != showDialog)
					showDialog.dismiss();

				Intent intent = new Intent(context, WurenXiangqingActivity.class);
				intent.putExtra("FLAGDATA", 4);
				context.startActivity(intent);

			}
		});
		// The dialog is shown through ShowDialog with this view; both listener methods close it
		// through the same ShowDialog instance.
		showDialog.setView(dialog_view);

	}

	/**
	 * Used only as a main-thread handle for posting results from the ping thread and from setFlag.
	 * It stays null until setView is called, and in that case those results are skipped.
	 */
	private View view;

	public void setView(View view) {
		this.view = view;
	}

	/*************************************************************************** 检测手机跟网关是否联网 ************************************/
	private void JianchaTongjuyuwang() {
		// Shows a progress dialog and pings the default controller on a new thread. A result is
		// posted back through view. A failed ping shows a dialog whose message depends on whether
		// IPUtil.ischeckNetSegment accepts the phone's network segment; a successful ping shows a
		// toast with the gateway IP.
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		final MYProgrssDialog progrssDialog = MYProgrssDialog.createProgrssDialog(context);
		progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.StrJianceWangluoXinhao), 0, 0);

		new Thread(new Runnable() {
			@Override
			public void run() {
				JianceTongwangUtil tongwangUtil = new JianceTongwangUtil();
				try {
					// The default controller is read on this background thread, and the same
					// object is reused inside the posted Runnable for the segment check and the IP
					// text.
					final Controller controller = controllerManager.GetDefaultController();
					final boolean ping = tongwangUtil.ping(controller);
					// Without a view there is no handle to post through, so the ping result is not
					// shown.
					if (view == null) {
						return;
					}
					view.post(new Runnable() {

						@Override
						public void run() {

							if (!ping) {
								String str = "";
								// The segment check picks which message is shown:
								// StrshoujiwangguanMsg2 when the segment is usable,
								// StrshoujiwangguanMsg1 when it is not.
								if (IPUtil.ischeckNetSegment(controller, context)) {// 可用网段
									str = context.getString(R.string.StrshoujiwangguanMsg2);

								} else {// 不可用网段
									str = context.getString(R.string.StrshoujiwangguanMsg1);

								}

								final ShowDialog showDialog = new ShowDialog(context);
								tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, str, 6);
								dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

									@Override
									public void quxiao() {
										if (null != showDialog)
											showDialog.dismiss();
									}

									@Override
									public void queding() {
										if (null != showDialog)
											showDialog.dismiss();
									}
								});
								showDialog.setView(dialog_view);
							} else {
								Mytoast.show(context, "可以ping通网关（" + controller.getIpAddress() + "）");
							}
							// The progress dialog is closed after either outcome has been shown.
							progrssDialog.dismiss();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// The IOException path posts through the activity's runOnUiThread rather than
					// view, so it reports even when no view was set. The default controller is
					// read again because the one from the try block is out of scope here.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progrssDialog.dismiss();
							Controller controller = controllerManager.GetDefaultController();
							if (IPUtil.ischeckNetSegment(controller, context)) {// 可用网段
								Mytoast.show(context, context.getString(R.string.StrshoujiwangguanMsg2));
							} else {// 不可用网段
								Mytoast.show(context, context.getString(R.string.StrshoujiwangguanMsg1));
							}
						}
					});
				}

			}
		}).start();

	}

	/*************************************************************************** 模拟网关连接IOT ************************************/
	private Timer timer;

	/**
	 * Shows a progress dialog with a progress bar, then schedules a 1000 * 10 = 10000 ms timeout
	 * that reports flag 1 unless a connection result arrives first. The remote start follows. The
	 * timer field doubles as the "still waiting" marker: the timeout path sets it to null, and the
	 * listener ignores results once it is null.
	 */
	private void MoniLianjieIOT() {
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		final MYProgrssDialog progrssDialog = MYProgrssDialog.createProgrssDialog(context);
		progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.UIMuniWangguanIOT), 0, 0);
		progrssDialog.showJindu();

		timer = new Timer();
		// ownTimer pins this run's timer. If run A's timeout fires after run B has replaced the
		// field, A cancels only its own timer, and because timer now holds B's it is left in
		// place.
		final Timer ownTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ownTimer.cancel();
				if (timer == ownTimer) {
					timer = null;
				}
				setFlag(1, progrssDialog);
			}
		}, 1000 * 10);

		// Started after the timer is scheduled, so the ten seconds cover the whole connection
		// attempt.
		QidongYuancheng(progrssDialog);
	}

	/***
	 * 启动远程
	 */
	private void QidongYuancheng(final MYProgrssDialog progrssDialog) {
		// Starts the remote connection in mode 1. Connection results are reported through setFlag
		// unless the timeout has already cleared the timer.
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		YuanchengUtil.Qidong(context, 1, new IOTConnectListener() {

			@Override
			public void iotConnect(int flag) {
				// A connect flag of 0 is ignored so the wait continues. A null timer means the
				// timeout has already reported, so a late result is dropped. Any other flag
				// cancels the timer and is reported.
				int lj = Appstore.refresh_psw;
				if (flag == 0) {
					return;
				}
				if (timer == null) {
					return;
				}
				DebugLog.E_Z("-flag--" + flag);
				if (timer != null) {
					timer.cancel();
				}

				setFlag(flag, progrssDialog);

			}

			@Override
			public void iotSubscribe(int state, String subtopic) {

				// Any subscribe result before the timeout, including state 0, stops the timer and
				// is shown at once.
				if (timer == null) {
					return;
				}
				if (timer != null) {
					timer.cancel();
				}

				setFlag(state, progrssDialog);

			}
		});

	}

	/**
	 * Nothing is shown or cleared without a view. The work is posted with a 100 ms delay onto
	 * view's thread, because the timer thread and the listener call this method off the main
	 * thread.
	 */
	private void setFlag(final int flag, final MYProgrssDialog progrssDialog) {
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		if (view == null) {
			return;
		}
		view.postDelayed(new Runnable() {
			@Override
			public void run() {

				int type = 0;
				String str = "";
				// Flag 0 gives message IOT1 with dialog type 5. Flags 1 and 99 give IOT3 with type
				// 6, and 99 replaces that with IOT4. Any other flag gives IOT2 with type 6. For
				// example, the ten-second timeout passes 1, so it shows IOT3.
				if (flag == 0) {
					str = context.getString(R.string.StrMoniwangguanLianjieIOT1);
					type = 5;
				} else if (flag == 1 || flag == 99) {
					str = context.getString(R.string.StrMoniwangguanLianjieIOT3);
					if (flag == 99) {
						str = context.getString(R.string.StrMoniwangguanLianjieIOT4);

						// For flag 99 the progress dialog is closed and the IOT settings are
						// cleared before the dialog is built; the same steps run again after it.
						if (progrssDialog != null) {
							progrssDialog.dismiss();
						}
						YuanchengUtil.IOTClear();
						ConfigManager.SetIOTAddr("");
						ConfigManager.SetIOTKey("");
						ConfigManager.SetIOTName("");
					}

					type = 6;

				} else {
					str = context.getString(R.string.StrMoniwangguanLianjieIOT2);
					type = 6;
				}

				final ShowDialog showDialog = new ShowDialog(context);
				tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, str, type);
				dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

					@Override
					public void quxiao() {
						if (null != showDialog)
							showDialog.dismiss();
					}

					@Override
					public void queding() {
						if (null != showDialog)
							showDialog.dismiss();
					}
				});
				showDialog.setView(dialog_view);

				// Every flag ends here: the progress dialog closes, YuanchengUtil.IOTClear runs,
				// and the stored IOT address, key and name are set to empty strings.
				if (progrssDialog != null) {
					progrssDialog.dismiss();
				}
				YuanchengUtil.IOTClear();
				ConfigManager.SetIOTAddr("");
				ConfigManager.SetIOTKey("");
				ConfigManager.SetIOTName("");
			}
		}, 100);
	}

	/**************************************************************************** 上传服务器 ************************************/
	private void shangchuan() {
		// Stops when ChannelParamUtil.PanduanTishi returns true; its callback does nothing here.
		// The default project must exist and have a room id, otherwise a toast explains which is
		// missing.
		final Activity context = YtlAppliction.getInstance().getTopActivity();
		if (ChannelParamUtil.PanduanTishi(context, new ZhongDuanHuidiaoListener() {

			@Override
			public void jixunzhixing(int flag) {

			}
		})) {
			return;
		}
		xiangmu xmentity = xiangmuManager.select_ByDefault();
		if (xmentity == null) {
			jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xiangmu));
			return;
		} else if (!commonTool.getIsNull(xmentity.getFangjianid())) {
			// The room id is stored as text and parsed with Integer.valueOf, so a non-numeric id
			// throws NumberFormatException here, before any dialog is shown.
			fangjian fjentity = fangjianManager.select_entity(Integer.valueOf(xmentity.getFangjianid()));
			showd(fjentity);
		} else {
			jichuActivity.showToast(context, context.getResources().getString(R.string.mei_xuanze));
		}

	}

	/**
	 * Asks for confirmation with the upload title followed by "?", using dialog type 5. Confirm
	 * fetches a token, builds the uploader for the server's file/upconfig.action path, registers
	 * the success listener and uploads the room. Exceptions thrown during setup or upload become a
	 * toast carrying the exception message.
	 */
	private void showd(final fangjian entity) {
		final Context context = (Context) YtlAppliction.getInstance().getTopActivity();
		final ShowView ShowView = new ShowView(context);
		tianjiachangyong_dialog_view dialog_view = new tianjiachangyong_dialog_view(context, context.getResources().getString(R.string.title_ShangchuanFuwuqi) + "?",
				5);
		dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (ShowView.dlg != null) {
					ShowView.dlg.dismiss();
				}

			}

			@Override
			public void queding() {
				if (ShowView.dlg != null) {
					ShowView.dlg.dismiss();
				}
				// 获取token值
				MYhttptools.totoken(context);
				String url = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
				// The base URL and the path are joined with no separator, so the configured server
				// URL has to end with a slash for the path to land under it.
				MYhttptools mYhttptools = new MYhttptools(context, url + "file/upconfig.action");
				try {
					mYhttptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {

						@Override
						public void uploadSucsess(fangjian entity) {
							// After a successful upload, a local backup runs with beifen(false).
							// The current room from QieHuan_Util is then reset to flag 0 and
							// saved, and the listener's own room parameter is not read.
							HuiFuFile_Util util = new HuiFuFile_Util(context);
							util.beifen(false);

							QieHuan_Util qp = new QieHuan_Util(context);
							fangjian info = qp.GET_F();
							if (info != null) {
								info.setFlag(0);
								fangjianManager.UpdateFangjian(info);
							}
							// Runs whether or not a current room was found, so it may receive
							// null.
							WeizhiUtil.showWeizhi(context, info, null);
						}
					});
					// Rooms with flag 2 use the overload that takes true; every other flag uses
					// the single-argument upload.
					if (entity.getFlag() == 2) {
						mYhttptools.shangchuan(entity, true);
					} else {
						mYhttptools.shangchuan(entity);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Mytoast.show(context, context.getResources().getString(R.string.title_ShangchuanFuwuqi) + ": " + e.getMessage());
				}

			}
		});
		ShowView.showDialog(dialog_view);

	}

	/***
	 * 获取静态list
	 * 
	 * @return
	 */
	public List<ChangyongEntity> getAddList() {
		// Builds a new list on each call from four groups in fixed order: 12 main entries, then 19
		// settings entries, then 21 diagnostic entries, then the 3 home-tab entries, 55 in total.
		// Each name is resolved in the current language, matching the comparisons in toClick.
		final Context context = (Context) YtlAppliction.getInstance().getTopActivity();
		String[] BanbenArr = {
				context.getResources().getString(R.string.zhineng_sousuobangling), context.getResources().getString(R.string.UISuixinkong),
				context.getString(R.string.plan_setting), context.getResources().getString(R.string.UI_Fangjianguanli), context.getString(R.string.UIGongzuoMoshi),
				context.getString(R.string.UIShebeiguanli), context.getString(R.string.area_set), context.getString(R.string.group_setting),
				context.getResources().getString(R.string.push), context.getResources().getString(R.string.UITiaoseTiaoguangShezhi),context.getResources().getString(R.string.UIBeiguangShezhi),
				context.getResources().getString(R.string.UIRGBmoshiShezhi)};
		String[] Banben3Arr = {
				context.getResources().getString(R.string.qiehuan_xiangmu), context.getResources().getString(R.string.UIshezhiSCNgongneng),
				context.getResources().getString(R.string.UIPiliangZhinengSuoShezhi), context.getResources().getString(R.string.xiugai_quyu_name),
				context.getResources().getString(R.string.UIShanchukongzhiquyu), context.getResources().getString(R.string.zhineng_mubanbaoxun),
				context.getResources().getString(R.string.zhineng_beifenwenjian), context.getResources().getString(R.string.zhineng_huifuwenjian),
				context.getResources().getString(R.string.UIhuifuchuchang), context.getResources().getString(R.string.UIQiyongYuancheng),
				context.getResources().getString(R.string.UI_gaoji_shezhishangdian), context.getResources().getString(R.string.StrZidongjianchafangjianpeizhi),
				context.getResources().getString(R.string.UILanyaPeiwang), context.getResources().getString(R.string.UIanjianpeiwang), "PingTools",
				context.getResources().getString(R.string.UIPiliangShezhi), context.getResources().getString(R.string.UIGujianShengji),
				context.getResources().getString(R.string.UIShebeiShengji), context.getResources().getString(R.string.ui_wangguan_peiwang)

		};
		String[] Banben4Arr = { context.getResources().getString(R.string.UI_scn_chaxun_zhuangtai), context.getResources().getString(R.string.UI_tishi_chaxunpeizhi),
				context.getResources().getString(R.string.UIHuiluGuzhangJiance),
				context.getResources().getString(R.string.UISSwurenzhaungtaiChaxun), context.getResources().getString(R.string.UI_tishi_Xinhaojiance),
				context.getResources().getString(R.string.UIshujudayin), context.getResources().getString(R.string.UIWangguanShujudayin),
				context.getResources().getString(R.string.UIWangguanChuankoudayin), context.getResources().getString(R.string.UIwangguanshebeijiance),
				context.getResources().getString(R.string.UIMuniWangguanIOT),
				context.getResources().getString(R.string.UIDuankoujiance), context.getResources().getString(R.string.UIWurenMoshiZhushou),
				context.getResources().getString(R.string.UIRizhiGongneng), context.getResources().getString(R.string.StrChaxunBaidu),
				context.getResources().getString(R.string.UIxiaoduYinxiangDayin), context.getResources().getString(R.string.UIxitongzijian),
				context.getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance), context.getResources().getString(R.string.UIChangjingshangbaoShezhi),
				context.getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi), context.getResources().getString(R.string.UI_chaxun_wangguan_peizhi),
				context.getResources().getString(R.string.UIChaxunShebeiShengchan) };

		String[] Banben5Arr = {
				context.getResources().getString(R.string.lighting),
				context.getResources().getString(R.string.act_main_scene), context.getResources().getString(R.string.sys_set), };
		List<ChangyongEntity> list = new ArrayList<>();
		int len = 0;
		len = BanbenArr.length;
		for (int i = 0; i < len; i++) {
			String value = BanbenArr[i];
			ChangyongEntity entity = new ChangyongEntity();
			entity.setName(value);
			list.add(entity);

		}
		len = Banben3Arr.length;
		for (int i = 0; i < len; i++) {
			String value = Banben3Arr[i];
			ChangyongEntity entity = new ChangyongEntity();
			entity.setName(value);
			// Exactly three entries get type 1: remote, power-on and automatic room-configuration
			// check. toClick toggles two of these, remote and the automatic check, and returns
			// true for them.
			if (context.getResources().getString(R.string.UIQiyongYuancheng).equalsIgnoreCase(value)) { // 网关远程
				entity.setType(1);
			} else if (context.getResources().getString(R.string.UI_gaoji_shezhishangdian).equalsIgnoreCase(value)) {// 设置上电
				entity.setType(1);
			} else if (context.getResources().getString(R.string.StrZidongjianchafangjianpeizhi).equalsIgnoreCase(value)) {// 自动检查房间配置

				entity.setType(1);
			}
			list.add(entity);

		}
		len = Banben4Arr.length;
		for (int i = 0; i < len; i++) {
			String value = Banben4Arr[i];
			ChangyongEntity entity = new ChangyongEntity();
			entity.setName(value);
			list.add(entity);
		}

		len = Banben5Arr.length;
		for (int i = 0; i < len; i++) {
			String value = Banben5Arr[i];
			ChangyongEntity entity = new ChangyongEntity();
			entity.setName(value);
			list.add(entity);
		}
		// A fresh ArrayList, so callers can reorder or trim it without affecting later calls.
		return list;

	}

}
