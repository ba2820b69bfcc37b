/*
 * Checks which stored control modes depend on a sensor, scene or channel the user changed, marks
 * them in the database, and drives the dialogs and push steps that send the changed setup onward.
 * isXiugai fills two static fields, the list of affected modes and the first of them, which
 * showTishi and tiaozhuanYemian read later, so the check must run before those dialogs. The push
 * path runs from a confirm dialog through tuisong (channel list) and TuisongWangguan (gateway
 * query), or on an instance through TuisongSSHuanjing then sendAllSmartSwitch, each instance step
 * guarded by a 15-second timer posting to a Handler. Other static helpers rewrite stored
 * addresses, resync modes of type 3 and 10 with their linked scene keys, and answer lookup
 * questions about sensors and modes.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belvira.Activity.Shezhi_Dingshiqi_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TuisongFupeizhiListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.TuisongHuanjingcanshuListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TongxunServerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uikongzhimoshi.KongzhiMoshiActivity;
import com.belvira.tuisong.uikongzhimoshi.QiyeModelActivity;
import com.belvira.tuisong.uikongzhimoshi.UnidentifiedActivity;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 控制模式的修改检查与推送工具
 */
public class ControlModelUtil {
	/**
	 * Context used by the instance push chain; showTishiTuisongSmart and TuisongAllSmartSwitch
	 * both overwrite it with the caller's context before pushing, and the Handler uses it for
	 * toasts.
	 */
	private Context context;
	/**
	 * Progress dialog of the current instance push step; each step creates a new one and the
	 * Handler dismisses whichever is current when a message arrives.
	 */
	private MYProgrssDialog progressDialog;
	/**
	 * Timeout timer of the current push step; the Handler cancels it when the step ends, so a
	 * result that arrives first stops the 15-second fallback message.
	 */
	private Timer timer;
	/**
	 * Set once the environment-parameter step has ended, so message 5 from the listener and from
	 * the timeout together start sendAllSmartSwitch only once; TuisongSSHuanjing clears it for
	 * each new run.
	 */
	private boolean huanjingJieshu;

	/**
	 * 影响到的控制模式静态集合
	 */
	private static List<ConModelEntity> yingxianglist;

	/**
	 * 第一个影响到的控制模式
	 */
	private static ConModelEntity mconModelEntity;

	/**
	 * Only stores the context; the push chain also needs finishListener set on the instance, as
	 * showTishi and showTishiTuisongSmart do, or no one is told when it ends.
	 */
	public ControlModelUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 对于修改控制模式时状态的改变的影响
	 * @param context
	 * @param type
	 * 3-设备、2-场景、4-通道、1-传感器
	 * @param id
	 * @return
	 */
	public static boolean isXiugai(Context context, int type, int id){
		// Runs the same check without writing the Spare1 change marks.
		return isXiugai(context, type, id, false);
	}
	/**
	 * 对于修改控制模式时状态的改变的影响
	 * @param context
	 * @param type 
	 * 3设备 2场景 4通道 1传感器
	 * @param id
	 * @param isxiugai 是否修改“是否有影响标记”
	 * @return
	 */
	public static boolean isXiugai(Context context, int type, int id, boolean isxiugai){
		String address = null;
		// Resets the shared results first, so a call that finds no affected mode leaves both
		// static fields null instead of keeping the previous call's hits.
		mconModelEntity = null;
		yingxianglist = null;
		
		ControlModelManager controlModelManager = new ControlModelManager();
		ControlModelItemManager controlModelItemManager = new ControlModelItemManager();
		ControlModelChanneManager controlModelChannelItemManager = new ControlModelChanneManager();

		ChannelManager channelManager = new ChannelManager();
		SensorManager sensorManager = new SensorManager();
		SceneManager sceneManager = new SceneManager();
		
		// Resolves the changed object's address by kind: types 1 and 3 both read a sensor by id, 2
		// reads a scene, 4 a channel. Any other type leaves the address null, and every comparison
		// below requires a non-null address, so nothing can match.
		switch (type) {
		case 1:
			Sensor tempobject = sensorManager.GetSensor(id);
			address = tempobject.getAddress();
			break;
		case 2:
			Scene tempScene = sceneManager.GetScene(id);
			address = tempScene.getAddr();
			break;
		case 3:
			Sensor tempsensor = sensorManager.GetSensor(id);
			address = tempsensor.getAddress();
			break;
		case 4:
			Channel channel = channelManager.GetChannel(id);
			address = channel.getAddress();
			break;
		default:
			break;
		}
		
		// isyingxiang records a hit on any mode and is the return value; isy is reset for each
		// mode and marks only the current one.
		boolean isyingxiang = false;
		List<ConModelEntity> conModelEntitys = controlModelManager.GetAllConModelEntitys();
		for (int i = 0; i < conModelEntitys.size(); i++) {
			ConModelEntity conModelEntity = conModelEntitys.get(i);
			DebugLog.E_Z("conModelEntity--"+conModelEntity.toString());
			boolean isy = false;
			// Item rows of this mode; they are compared after the per-type switch, and only for
			// sensor or device changes (type 1 or 3).
			List<ConModelItemEntity> ConModelItemEntitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
			//模式涉及到的设备
			switch (conModelEntity.getModelType()) {
			// Scene-linkage modes load their channel rows into the entity and call
			// setZengqaingSensors before reading back the channel and sensor lists; channels are
			// matched against a channel change (type 4) and sensors against a sensor change (type
			// 1).
			case 8://场景联动模式
			{
				List<ConModelItemEntity> channelEntitys = controlModelChannelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
				List<ConModelItemEntity> conModelItemEntityList = new ArrayList<ConModelItemEntity>();
				conModelEntity.setChannellist(channelEntitys);
				conModelEntity.setZengqaingSensors();
				List<ConModelItemEntity> channellist = conModelEntity.getChannellist();
				List<ConModelItemEntity> sensorlist = conModelEntity.getSensorlist();
				
				DebugLog.E_Z(address+"==="+type+"--ss--"+channellist.size());
				if(type == 4){
					for (int j = 0; j < channellist.size(); j++) {
						if(address != null && address.equalsIgnoreCase(channellist.get(j).getAddress())){
							isyingxiang = true;
							isy = true;
							break;
						}
					}
				}
				else if(1 == type){
					for (int j = 0; j < sensorlist.size(); j++) {
						if(address != null && address.equalsIgnoreCase(sensorlist.get(j).getAddress())){
							isyingxiang = true;
							isy = true;
							break;
						}
					}
				}
				break;
			}
			case 10:
			case 3://空调模式
			{
				// For type 10 a window value of 8 or more characters keeps only its first 8 before
				// comparing, e.g. a 12-character value is cut to its first 8; type 3 compares it
				// whole. Only a scene change (type 2) is matched here.
				String windowaddr = conModelEntity.getWindow();
				if(conModelEntity.getModelType() == 10 && !StringTool.getIsNull(windowaddr) && windowaddr.length() >= 8){
					windowaddr = windowaddr.substring(0,8);
				}
				if(!StringTool.getIsNull(windowaddr) && (type == 2)){
					if(address != null && address.equalsIgnoreCase(windowaddr)){
						isyingxiang = true;
						isy = true;
						break;
					}
				}
				break;
			}
				
			case 4:
			{
				// Type 4 modes compare their window address with a sensor change (type 1),
				// ignoring case.
				if(!StringTool.getIsNull(conModelEntity.getWindow()) && (type == 1)){
					if(address != null && address.equalsIgnoreCase(conModelEntity.getWindow())){
						isyingxiang = true;
						isy = true;
						break;
					}
				}
				break;
			}
			case 2://无人模式
				// Type 2 modes compare their window address with a device change (type 3),
				// ignoring case.
				if(!StringTool.getIsNull(conModelEntity.getWindow()) && (type == 3)){
					if(address != null && address.equalsIgnoreCase(conModelEntity.getWindow())){
						isyingxiang = true;
						isy = true;
						break;
					}
				}
				break;
				
			case 6://气体传感器
			case 7://PM2.5联动
			{
				// Types 6 and 7 compare their window address with a channel change (type 4),
				// ignoring case.
				if(!StringTool.getIsNull(conModelEntity.getWindow()) && (type == 4)){
					if(address != null && address.equalsIgnoreCase(conModelEntity.getWindow())){
						isyingxiang = true;
						isy = true;
						break;
					}
				}
				break;
			}
		
			default:
				break;
			}
			
			if(ConModelItemEntitys != null){
				//模式涉及到的设备
				if(type == 1 || type == 3){
					for (int j = 0; j < ConModelItemEntitys.size(); j++) {
						DebugLog.E_Z(address+"----"+ConModelItemEntitys.get(j).getAddress());
						if(address != null && address.equalsIgnoreCase(ConModelItemEntitys.get(j).getAddress())){
							isyingxiang = true;
							isy = true;
							break;
						}
					}
				}
			}
			
			//场景联动，单键开关界面显示和执行到的场景
			if(!StringTool.getIsNull(conModelEntity.getSceneaddr()) && (type == 2)){
				// The scene address field may list several scenes joined by '-'; e.g. "A-B" splits
				// into A and B, and a scene change matching either one counts as a hit.
				String[] scenes = conModelEntity.getSceneaddr().split("-");
				for (int j = 0; j < scenes.length; j++) {
					if(address != null && address.equalsIgnoreCase(scenes[j])){
						isyingxiang = true;
						isy = true;
						break;
					}
				}
			}
			if(isy){
				// mconModelEntity keeps the first affected mode in the order the manager returns
				// them; yingxianglist gains every affected mode, so its size tells showTishi
				// whether more than one mode was touched.
				if(mconModelEntity == null){//第一个
					mconModelEntity = conModelEntity;
				}
				if(yingxianglist == null){
					yingxianglist = new ArrayList<ConModelEntity>();
				}
				yingxianglist.add(conModelEntity);
			}
			// Spare1 serves as the change mark: an affected mode gets "1" unless it already holds
			// "1" or "2", so a "2" is never overwritten here. An unaffected mode is reset to "0"
			// only when it holds "1"; other values stay. Each write goes straight to the database
			// through Update.
			if(isxiugai)//修改控制模式的是否有影响过的参数信息
				if(isy){//有影响
					if(!"1".equalsIgnoreCase(conModelEntity.getSpare1()) &&
							!"2".equalsIgnoreCase(conModelEntity.getSpare1())){//之前未修改过
						conModelEntity.setSpare1("1");//保存是修改过的控制模式
						controlModelManager.Update(conModelEntity);
					}
				}else{//没有影响
					if("1".equalsIgnoreCase(conModelEntity.getSpare1())){//数据修改后再修改回来，减少推送次数
						conModelEntity.setSpare1("0");
						controlModelManager.Update(conModelEntity);
					}
				}
		}
		return isyingxiang;
	}
	/**
	 * 对于修改控制模式时状态的改变的影响
	 * @param context
	 * @param curSensor
	 * @param isxiugai 修改控制模式的是否有影响过的参数信息
	 * @return
	 */
	public static boolean isXiugai(Context context, Sensor curSensor, boolean isxiugai){
		// Maps a sensor to the kind code of the four-argument isXiugai: type MENCICHUANGNEW is
		// checked as a device (3) and every other type, the five listed ones included, as a sensor
		// (1). A null sensor counts as no effect and touches no stored mark.
		if(curSensor != null){
			if(curSensor.getType() == SensorType.JIAOLIUJIEDIAN_SENSOR
					|| curSensor.getType() == SensorType.INPUT_SWITCH_SENSOR
					|| curSensor.getType() == SensorType.HONGWAIRENTIGANYING
					|| curSensor.getType() == SensorType.HONGWAIRENTIGANYINGWUYUAN
					|| curSensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR)
			{
				return isXiugai(context, 1, curSensor.getSensorId(), isxiugai);
			} else if(curSensor.getType() == SensorType.MENCICHUANGNEW){
				return isXiugai(context, 3, curSensor.getSensorId(), isxiugai);
			}
			else{
				return isXiugai(context, 1, curSensor.getSensorId(), isxiugai);
			}
		}else{
			return false;
		}
	}


	/**
	 * 提示不生效
	 * @param context
	 */
	public static void showTishi(Context context) {
		// The shorter overloads default the deletion and push-list flags to false and the listener
		// to null.
		showTishi(context, null);
	}
	public static void showTishi(Context context, final FinishListener finishListener) {
		showTishi(context, finishListener, false, false);
	}

	public static void showTishi(Context context, final FinishListener finishListener, boolean isShanchu) {
		showTishi(context, finishListener, isShanchu, false);
	}
	
	/**
	 * Builds the push prompt. With istuisonglist the text asks about the push list; otherwise,
	 * when not deleting and more than one mode is affected, the text names them from Spare2 joined
	 * by '、', e.g. two modes named A and B give A、B. YuyanUtil picks the Chinese or English
	 * sentence. The dialog can't be cancelled, so the user must press one of the two buttons.
	 */
	public static void showTishi(final Context context, final FinishListener finishListener, final boolean isShanchu, final boolean istuisonglist) {
		final ShowDialog showDialog = new ShowDialog(context);
		String shuoming = context.getResources().getString(R.string.StrWurenmoshiTishi);
		
		if(istuisonglist){//推送列表的提示
			shuoming = context.getResources().getString(R.string.StrTishiWurenShebei);
		}else if(!isShanchu){//修改设备在联动控制界面的逻辑
			if(yingxianglist != null && yingxianglist.size() > 1){
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < yingxianglist.size(); i++) {
					if(buffer.length() == 0){
						buffer.append(yingxianglist.get(i).getSpare2());
					}else{
						buffer.append("、"+yingxianglist.get(i).getSpare2());
					}
				}
				//您修改了控制模式“”、“”等多个模式中的相关设备，是否统一推送这几个控制模式到SmartSwitch?
				shuoming = YuyanUtil.GetIsZhong(context)?"您修改了控制模式“"+buffer.toString()+"”等多个模式中的相关设备，是否统一推送这几个控制模式到SmartSwitch?":"You have modified the control mode “" + buffer.toString() + "”, and other related devices in multiple modes. Are these control modes uniformly pushed to the SmartSwitch?";
			}
		}
		
		tianjiachangyong_dialog_view tishidlg = new tianjiachangyong_dialog_view(context, shuoming, 5);
		tishidlg.setanniu(context.getResources().getString(R.string.push), context.getResources().getString(R.string.Bupush));
		tishidlg.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			// Declining only closes the dialog and tells the listener the flow is over.
			@Override
			public void quxiao() {
				if(showDialog != null)
					showDialog.dismiss();
				if(finishListener != null)
					finishListener.tofinish();
			}
			// On push: the list case opens the first stored type-2 mode if one exists; several
			// affected modes start the instance push chain and return before calling the listener,
			// because the Handler calls it when that chain ends; otherwise the page of the
			// affected mode opens and the listener is called.
			@Override
			public void queding() {
				if(showDialog != null)
					showDialog.dismiss();
				//推送列表跳转页面
				if(istuisonglist){
					Intent intent = new Intent();
					List<ConModelEntity> entitys = new ControlModelManager().GetAllConModelEntitysBy(2);
					if(entitys != null && entitys.size() > 0){
						ConModelEntity conModelEntity = entitys.get(0);
						if(conModelEntity != null){
							intent.setClass(context, UnidentifiedActivity.class);
							intent.putExtra("KONGZHIMOSHIFLAG", conModelEntity.getModelType());
							intent.putExtra("KONGZHIMOSHIID", conModelEntity.getControlmodelid());
							intent.putExtra("Address", conModelEntity.getGateway());
							context.startActivity(intent);
						}
					}
				}else{
					if(!isShanchu && (yingxianglist != null && yingxianglist.size() > 1)){
						ControlModelUtil controlModelUtil = new ControlModelUtil(context);
						// The new instance needs the listener so its Handler can report the end of
						// the chain on success or timeout.
						controlModelUtil.finishListener = finishListener;
						controlModelUtil.TuisongAllSmartSwitch(context);
						return ;
					}
					tiaozhuanYemian(context);
				}
				
				if(finishListener != null)
					finishListener.tofinish();
			}
		});
		
		showDialog.setCancelable(false);
		showDialog.setView(tishidlg);
	}
	
	/**
	 * Opens the edit page of the first mode found by the last isXiugai; when none is stored it
	 * falls back to the first mode whose Spare1 is "1". Types 8 and 2 open UnidentifiedActivity, 3
	 * and 10 QiyeModelActivity, 1 Shezhi_Dingshiqi_Activity, and all others KongzhiMoshiActivity.
	 * The intent carries type, id and gateway. With no mode found nothing opens.
	 */
	public static void tiaozhuanYemian(Context context){
		ConModelEntity conModelEntity = mconModelEntity;
		if(conModelEntity == null){
			ControlModelManager controlModelManager = new ControlModelManager();
			List<ConModelEntity> entitys = controlModelManager.GetAllConModelEntitys();
			if(entitys != null && entitys.size() > 0){
				for (int i = 0; i < entitys.size(); i++) {
					ConModelEntity entity = entitys.get(i);
					if("1".equalsIgnoreCase(entity.getSpare1())){//判断字段是1，为发生变化的模式
						conModelEntity = entity;
						break;
					}
				}
			}
		}
		if(conModelEntity != null){
			Intent it=new Intent();
			switch (conModelEntity.getModelType()) {
			case 8://场景联动模式
				it.setClass(context, UnidentifiedActivity.class);
				break;
			case 10:
			case 3://空调模式
				it.setClass(context, QiyeModelActivity.class);
				break;
			case 2://无人模式
				it.setClass(context, UnidentifiedActivity.class);
				break;
			case 1:
				it.setClass(context, Shezhi_Dingshiqi_Activity.class);
				break;
			case 6://气体传感器
			case 7://PM2.5联动
				it.setClass(context, KongzhiMoshiActivity.class);
				break;
			default:
				it.setClass(context, KongzhiMoshiActivity.class);
				break;
			}
			
			it.putExtra("KONGZHIMOSHIFLAG", conModelEntity.getModelType());
			it.putExtra("KONGZHIMOSHIID", conModelEntity.getControlmodelid());
			it.putExtra("Address", conModelEntity.getGateway());
			context.startActivity(it);
		}
	}
	
	/**
	 * 修改联动控制时推送通道列表到网关
	 * @param context
	 * @param finishListener
	 */
	public static void tishiTuisong(Context context, FinishListener finishListener){
		// With no extra listener and no channel list, tuisong later loads every channel itself.
		tishiTuisong(context, finishListener, null, null);
	}
	public static void tishiTuisong(Context context, FinishListener finishListener, TuisongFupeizhiListener tuisongFupeizhiListener){
		tishiTuisong(context, finishListener, tuisongFupeizhiListener, null);
	}
	public static void tishiTuisong(Context context, FinishListener finishListener, TuisongFupeizhiListener tuisongFupeizhiListener, List<Channel> channelList){
		// Config flag "1" starts at flag 0 (prompt, then push the channel list); any other value,
		// null included, starts at flag 1 (prompt for the gateway push).
		if("1".equals(ConfigManager.GetTuisongFlag())){
			tishiTuisongUI(context, 0, finishListener, tuisongFupeizhiListener, channelList);
		}else{
			tishiTuisongUI(context, 1, finishListener, tuisongFupeizhiListener, channelList);
		}
	}

	/**
	 * 修改联动控制时推送通道列表到网关
	 * @param context
	 * @param flag 0-提示并推送通道列表 1、2-提示推送网关 3-推送通道列表后直接结束
	 * @param finishListener
	 */
	private static void tishiTuisongUI(final Context context, final int flag, 
			final FinishListener finishListener, final TuisongFupeizhiListener tuisongFupeizhiListener, final List<Channel> channellist){
		final ShowView showView = new ShowView(context);
		String shuoming = context.getResources().getString(R.string.StrKongzhimoshiChenggongn);
		// Message text: flag 1 joins the success text and the push prompt with ". ", flag 2 shows
		// only the push prompt, and flags 0 and 3 keep the default success text.
		if(flag == 1){
			shuoming = context.getResources().getString(R.string.StrKongzhimoshiShezhiChenggong) + ". " + context.getResources().getString(R.string.StrTishituisong);
		}else if(flag == 2){
			shuoming = context.getResources().getString(R.string.StrTishituisong);
		}
		
		//推送网关前检查控制器地址和APP版本
		if(flag != 0){
			// The gateway push needs a default controller address of exactly 8 characters and an
			// app version other than "0" or "1"; otherwise the flow ends at once through the
			// listener and no dialog is shown. Flag 0 skips this check because it pushes channels
			// first.
			ControllerManager controllerManager = new ControllerManager();
			Controller controller = controllerManager.GetDefaultController();
			if(!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8){
				String appversion = ConfigManager.GetAPPVersion();
				if("0".equalsIgnoreCase(appversion) || "1".equalsIgnoreCase(appversion)){
					if(finishListener != null)
						finishListener.tofinish();
					return ;
				}
			}else{
				if(finishListener != null)
					finishListener.tofinish();
				return ;
			}
		}
		
		tianjiachangyong_dialog_view tishidlg = new tianjiachangyong_dialog_view(context, shuoming, 5);
		tishidlg.setanniu(context.getResources().getString(R.string.push), context.getResources().getString(R.string.Bupush));
		tishidlg.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				// Declining the channel push (flag 0) offers the gateway push next by calling
				// itself with flag 2; declining at any other flag ends the flow.
				if(showView.dlg.isShowing()) showView.dlg.dismiss();
				if(flag == 0){
					tishiTuisongUI(context, 2, finishListener, tuisongFupeizhiListener, channellist);
				}else
					if(finishListener != null)
						finishListener.tofinish();
			}
			@Override
			public void queding() {
				if(showView.dlg.isShowing()) showView.dlg.dismiss();
				// Accepting at flag 0 or 3 first calls tuisongWancheng(null) on the extra
				// listener, then pushes the channel list; flags 1 and 2 go straight to the gateway
				// push.
				if(flag == 0 || flag == 3){
					if(tuisongFupeizhiListener != null){
						tuisongFupeizhiListener.tuisongWancheng(null);
					}
					tuisong(context, finishListener, tuisongFupeizhiListener, channellist, flag);
				}else if(flag == 1 || flag == 2){
					TuisongWangguan(context, finishListener);
				}
			}
		});
		showView.showDialog(tishidlg, false);
	}
	
	
	private static void tuisong(final Context context, final FinishListener finishListener, 
			final TuisongFupeizhiListener tuisongFupeizhiListener, List<Channel> channellist, final int flag){
		final List<huilu> tuisongdatas = new ArrayList<huilu>();
		// A null list means all channels from ChannelManager.GetAllChannelsG; finalChannels keeps
		// the result so a retry reuses the same list.
		if(channellist == null)
			channellist = new ChannelManager().GetAllChannelsG();
		final List<Channel> finalChannels = channellist;

		// Music player, virtual sound and infrared voice channels are left out; each remaining
		// channel becomes a huilu with name, address, its type as decimal text and its id.
		for (Channel channel : finalChannels) {
			if(ChannelType.TONGDAO_YINYUEBOFANGQI == channel.getChannelType()
					|| ChannelType.isYinxiangXuni(channel.getChannelType())
					|| ChannelType.HONGWAIYUYINSHEBEI == channel.getChannelType())
				continue;
			huilu temp = new huilu();
			temp.setName(channel.getName());
			temp.setDizhi(channel.getAddress());
			temp.setLeixing(channel.getChannelType()+"");
			temp.setId(channel.getChannelId());
			tuisongdatas.add(temp);
		}

		// An empty push list, e.g. when every channel was filtered out, ends the flow without any
		// push.
		if(tuisongdatas.size() == 0){
			if(finishListener != null)
				finishListener.tofinish();
			return ;
		}
		
		// When BluetoothType is 0 and remote mode is off, the StrPeizhiguanliqiDuankai message is
		// shown and the flow ends without pushing.
		if(Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()){
			String string = context.getResources().getString(R.string.StrPeizhiguanliqiDuankai);
			YtlAppliction.getInstance().showDialog2(string, 0);
			if(finishListener != null)
				finishListener.tofinish();
			return ;
		}
		
		tuisong_tools tools = new tuisong_tools(context, tuisongdatas);
		// After the push: flag 3 ends the flow; otherwise success moves on to the gateway push,
		// and failure shows the gateway prompt again with flag 2, passing the same channel list.
		tools.setTuisongZongjieListener(new TuisongZongjieListener() {
			@Override
			public void TuisongZongjie(boolean tuisongwancheng) {
				DebugLog.E_Z(tuisongwancheng+"---推送流程结束---"+ConfigManager.GetTuisongFlag());
				if(flag == 3){
					if(finishListener != null)
						finishListener.tofinish();
				}else{
					if(tuisongwancheng){
						TuisongWangguan(context, finishListener);
					}else{
						tishiTuisongUI(context, 2, finishListener, tuisongFupeizhiListener, finalChannels);
					}
				}
			}
		});
		tools.tuisong();
	}
	
	
	/**
	 * App version "0" or "1" skips the gateway step and ends the flow. Otherwise chaxunWangguan
	 * runs and its completion callback ends the flow whatever object it delivers.
	 */
	public static void TuisongWangguan(final Context context, final FinishListener finishListener){
		/**
		 * 下面将修改过的控制模式推送到网关
		 */
		String appversion = ConfigManager.GetAPPVersion();
		if("0".equalsIgnoreCase(appversion) || "1".equalsIgnoreCase(appversion)){
			if(finishListener != null)
				finishListener.tofinish();
			return ;
		}
		
		//推送控制模式列表
		GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
		gatewayUDPUtil.setGatewayTuisongListener(new GatewayTuisongListener() {
			@Override
			public void gatewayTuisongWancheng(Object object) {
				DebugLog.E_Z("-o--"+object);
				if(finishListener != null)
					finishListener.tofinish();
			}
		});
		gatewayUDPUtil.chaxunWangguan();
	}
	
	//修改所有控制模式的网关地址
	public static void XiugaiSmart(final Context context, String gatewayAddress){
		
		// Marks every mode changed (Spare1 "1") and points it at the new gateway. A type-4 mode
		// whose window equalled its old gateway, ignoring case, has its window moved too, e.g.
		// gateway and window both X both become the new address; the window check must run before
		// setGateway overwrites the old value.
		ControlModelManager controlModelManager = new ControlModelManager();
		List<ConModelEntity> conModelEntities = controlModelManager.GetAllConModelEntitys();
		for (int i = 0; i < conModelEntities.size(); i++) {
			ConModelEntity controlModelEntity = conModelEntities.get(i);
			controlModelEntity.setSpare1("1");//保存是修改过的控制模式
			if(controlModelEntity.getModelType() == 4
					&& controlModelEntity.getGateway() != null//之前网关已经存在
					&& controlModelEntity.getGateway().equalsIgnoreCase(controlModelEntity.getWindow())){//直接控制的设备网关地址
				controlModelEntity.setWindow(gatewayAddress);
			}
			controlModelEntity.setGateway(gatewayAddress);
			controlModelManager.Update(controlModelEntity);
		}
	}
	
	//修改传感器地址
	public static void XiugaiSensorAddr(Sensor sensor, String address, String newaddr){
		// The six listed sensor types first have mode window fields rewritten by
		// UpdateByWindowBySensor and then fall through into default, so every sensor type gets its
		// item, sub-item and channel rows rewritten from address to newaddr.
		ControlModelManager controlModelManager = new ControlModelManager();
		ControlModelItemManager controlModelItemManager = new ControlModelItemManager();
		ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
		ControlModelChanneManager controlModelChanneManager = new ControlModelChanneManager();
		switch (sensor.getType()) {
		case SensorType.MENCICHUANGNEW:
		case SensorType.HONGWAIRENTIGANYING:
		case SensorType.HONGWAIRENTIGANYINGWUYUAN:
		case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
		case SensorType.INPUT_SWITCH_SENSOR:
		case SensorType.JIAOLIUJIEDIAN_SENSOR:
			controlModelManager.UpdateByWindowBySensor(address, newaddr);
		default:
			//联动的传感器地址
			controlModelItemManager.UpdateByAddr(address, newaddr);
			controlModelZiItemManager.UpdateByAddr(address, newaddr);
			controlModelChanneManager.UpdateByAddr(address, newaddr);
			break;
		}
	}
	
	/**
	 * Instance form of the prompt: confirm starts the instance push chain, whose Handler later
	 * calls the stored listener, and decline ends the flow at once. Unlike showTishi it sets no
	 * button labels.
	 */
	public void showTishiTuisongSmart(final Context context, final FinishListener finishListener){
		this.context = context;
		this.finishListener = finishListener;
		final ShowDialog showDialog = new ShowDialog(context);
		String shuoming = context.getResources().getString(R.string.StrWurenmoshiTishi);
		tianjiachangyong_dialog_view tishidlg = new tianjiachangyong_dialog_view(context, shuoming, 5);
		tishidlg.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if(showDialog != null)
					showDialog.dismiss();
				if(finishListener != null)
					finishListener.tofinish();
			}
			@Override
			public void queding() {
				if(showDialog != null)
					showDialog.dismiss();
				TuisongAllSmartSwitch(context);
			}
		});
		showDialog.setCancelable(false);
		showDialog.setView(tishidlg);
	}


	/**
	 * Called when the instance chain ends, on success (message 3) or timeout and failure (message
	 * 4); may be null.
	 */
	private FinishListener finishListener;
	/**
	 * 读取所有界面的配置信息，并且推送到SmartSwitch
	 * @param context
	 */
	public void TuisongAllSmartSwitch(Context context){
		// Starts the two-step chain: environment parameters first, then the SmartSwitch setup push
		// in sendAllSmartSwitch once message 5 arrives.
		this.context = context;
		TuisongSSHuanjing();
	}

	/**
	 * Built when the instance is constructed, bound to that thread's Looper, so instances must be
	 * created on a Looper thread such as the UI thread. Message 3 means setup done, 4 timeout or
	 * failure, 5 end of the environment step; each closes the current progress dialog and timer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
			{
				if (progressDialog != null) {
					progressDialog.dismiss();;
				}
				if (timer != null) {
					timer.cancel();
				}
				jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_succeed));
				
				if(finishListener != null)
					finishListener.tofinish();
				break;
			}
			case 5:
			{
				// Message 5 can come from both the listener and the timer; the flag lets only the
				// first one go on to the next step.
				if (huanjingJieshu)
					break;
				huanjingJieshu = true;
				//环境参数推送结束，推送全部配置
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (timer != null) {
					timer.cancel();
				}
				sendAllSmartSwitch(context);
				break;
			}
			case 4:
			{
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (timer != null) {
					timer.cancel();
				}
				jichuActivity.showToast(context, context.getResources().getString(R.string.over_time));
				
				if(finishListener != null)
					finishListener.tofinish();
				break;
			}
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Shows a wait dialog, arms a 15000 ms timer that posts message 4, and pushes every setting
	 * through SmartSwitchUtil. Result 0 posts 3 and result 8 posts 4; any other result posts
	 * nothing, leaving the timer to end the step.
	 */
	private void sendAllSmartSwitch(Context context){

		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, context.getString(R.string.str_please_wait) + "...", 0, 0);
		timer = new Timer();
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
    			// TimerTask runs on the timer's own thread, so it only posts to the Handler, which
    			// does the dialog and toast work on its Looper thread.
    			handler.sendEmptyMessage(4);
			}
		}, 15000);
    			
		//配置SmartSwitch
		SmartSwitchUtil smartSwitchUtil = new SmartSwitchUtil(context);
		smartSwitchUtil.setGatewayShebeiListener(new GatewayShebeiListener() {
			@Override
			public void sendShebei(int result, Object o) {
				switch (result) {
				case 0:
					handler.sendEmptyMessage(3);
					break;

				case 8:
					handler.sendEmptyMessage(4);
					break;
				}
			}

			@Override
			public void ChaxunShebei(int result, Object o) {

			}
		});

		smartSwitchUtil.TuisongAll(context);
		
	}

	
	/**
	 * Shows a progress dialog, clears huanjingJieshu and arms a 15000 ms timer that posts message
	 * 5, so the chain reaches the setup push even when the environment query never answers; the
	 * listener posts 5 too, whatever flag it receives.
	 */
	private void TuisongSSHuanjing(){

		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, context.getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
		progressDialog.showJindu();
		huanjingJieshu = false;

		timer = new Timer();
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}, 15000);

		//查询环境参数，结束后推送到SmartSwitch
		TongxunServerUtil.ChaxunHuanjingCanshu(context, new TuisongHuanjingcanshuListener() {
			@Override
			public void tuisonHuanjingLiucheng(int flag) {
				handler.sendEmptyMessage(5);
			}
		});
		
	}


	/**
	 * 按关联场景更新企业模式的开关键位
	 */
	public static boolean getQiyeChangjing(Context context){
		// Resyncs every mode of type 3 and 10 with its linked scene and the current sensor list,
		// writing each change straight to the database. Returns true if any step in any mode wrote
		// or flagged a change.
		ControlModelManager controlModelManager = new ControlModelManager();
		ControlModelItemManager modelItemManager = new ControlModelItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		SensorManager sensorManager = new SensorManager();
		SceneManager sceneManager = new SceneManager();
		int modelType = 3;
		List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysBy(modelType);
		entities.addAll(controlModelManager.GetAllConModelEntitysBy(10));
		// Builds the list of sensors that each mode is checked against at the end.
		List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
		
		List<ConModelItemEntity> conModelItemEntityList = new ArrayList<ConModelItemEntity>();
		for (int i = 0; i < sensors.size(); i++) {
			ConModelItemEntity minfo2 = new ConModelItemEntity();
			Sensor curSensor = sensors.get(i);
			// Null entries and sensors with id 0 are skipped, as are the listed types and raw type
			// 0x0202; each kept sensor becomes an unsaved item with its address, its id in Spare1
			// and its type in hex in Spare2, e.g. type 258 gives "102".
			if(curSensor == null || curSensor.getSensorId() == 0){
				continue;
			}

			if(curSensor.getType() == SensorType.JIAOLIUJIEDIAN_SENSOR
					|| curSensor.getType() == SensorType.HONGWAIRENTIGANYING
					|| curSensor.getType() == SensorType.HONGWAIRENTIGANYINGWUYUAN
					|| curSensor.getType() == SensorType.OCCUPANCY_SENSOR
					|| curSensor.getType() == SensorType.INPUT_SWITCH_SENSOR
					|| curSensor.getType() == SensorType.MOMENT_SENSOR
					|| curSensor.getType() == SensorType.TIME_INTERVAL_SENSOR
					|| curSensor.getType() == SensorType.WEEK_CYCLE_SENSOR
					|| curSensor.getType() == SensorType.MOMENT_SENSOR_Di
					|| curSensor.getType() == SensorType.TIME_INTERVAL_SENSOR_Di
					|| curSensor.getType() == SensorType.WEEK_CYCLE_SENSOR_Di
					|| curSensor.getType() == SensorType.MENCICHUANGNEW
					|| curSensor.getType() == 0x0202
					|| curSensor.getType() == SensorType.XUNIKAIGUANLEIXING
					|| curSensor.getType() == SensorType.XU_NI_SENSOR
					|| curSensor.getType() == SensorType.HONGWAILEIDA
					|| curSensor.getType() == SensorType.SMART_SWITCH)
				continue;
			
			minfo2.setAddress(sensors.get(i).getAddress());
			minfo2.setSpare1(""+curSensor.getSensorId());
			minfo2.setSpare2(Integer.toHexString(curSensor.getType()));
			conModelItemEntityList.add(minfo2);
		}
		
		boolean getQiyeChangjing = false;
		// An exception not caught per step skips the rest of that model only. The flag gathered so
		// far is still returned.
	        for (int i = 0; i < entities.size(); i++) {
			try {
				// Window may list several addresses joined by '-'; only the first one is used to
				// find the scene whose id links the scene keys. A failed lookup leaves shuimianid
				// at 0.
				String address = entities.get(i).getWindow();
				int shuimianid = 0;
				try {
					if(address.contains("-")){
						String[] split = address.split("-");
						if(split.length > 0){
							address = split[0];
						}
					}
					List<Scene> scenes = sceneManager.GetSceneByaddr2(address);
					if(scenes != null && scenes.size() > 0){
						shuimianid = scenes.get(0).getId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DebugLog.E_Z(address+"--shuimianid-"+shuimianid);
				List<SceneSensorItem> guanxilist = sceneSensorItemManager.GetAllSceneSensors(shuimianid);
				
				List<ConModelItemEntity> ConModelItemEntitys = modelItemManager.GetAllConModelItemEntitysBycontrolmodelid(entities.get(i).getControlmodelid());
				
				DebugLog.E_Z(ConModelItemEntitys.size()+"-guanxilist--"+guanxilist.size());
				
				//场景里新增的键位补充到控制模式
				for (int j = 0; j < guanxilist.size(); j++) {
					// Add step: for each scene key, find the item whose sensor id matches; if its
					// '-'-joined params already hold the key nothing changes. A missing key is
					// appended to that item, or, with no item for the sensor, a new item is
					// inserted and added to the in-memory list so the later steps see it.
					boolean iscunzai = false;
					ConModelItemEntity conModelItemEntity = null;
					for (int k = 0; k < ConModelItemEntitys.size(); k++) {
						ConModelItemEntity conModelItemEntity2 = ConModelItemEntitys.get(k);
						// An item whose address resolves to no sensor keeps id 0 and so matches no
						// scene key.
						int sensorid = 0;
						try {
							Sensor sensor2 = sensorManager.GetSensor(conModelItemEntity2.getAddress());
							if(sensor2 != null){
								sensorid = sensor2.getSensorId();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(guanxilist.get(j).getSensorId() == sensorid){
							conModelItemEntity = conModelItemEntity2;
							if(conModelItemEntity2.getParam() != null){
								String[] params = conModelItemEntity2.getParam().split("-");
								for (int l = 0; l < params.length; l++) {
									if(StringTool.getIsNull(params[l]) || "null".equalsIgnoreCase(params[l])){
										continue;
									}
									// Keys are hex text. The parse-and-format round trip drops
									// leading zeros and lowercases, e.g. "0A" becomes "a", so it
									// matches the scene param case-insensitively. A non-hex key
									// throws into the per-model catch, which skips the rest of
									// this model.
									String string = Integer.toHexString(Integer.parseInt(params[l],16));
									if(string.equalsIgnoreCase(guanxilist.get(j).getParam())){
										iscunzai = true;
										break;
									}
								}
							}
						}
						if(iscunzai){
							break;
						}
					}
					if(!iscunzai){//没有存在过的键位，说明是新添加进来的
						if(conModelItemEntity == null){
							conModelItemEntity = new ConModelItemEntity();
							// The key passes through TouchuanUtil.puJianchaNum with 8 before it is
							// stored, and the new row id is written back onto the item.
							conModelItemEntity.setParam(TouchuanUtil.puJianchaNum(guanxilist.get(j).getParam(), 8));
							Sensor sensor2 = sensorManager.GetSensor(guanxilist.get(j).getSensorId());
							conModelItemEntity.setAddress(sensor2.getAddress());
							conModelItemEntity.setControlmodelid(entities.get(i).getControlmodelid());
							conModelItemEntity.setSpare1(""+sensor2.getSensorId());
							conModelItemEntity.setSpare2(Integer.toHexString(sensor2.getType()));
							long add_entity = modelItemManager.add_entity(conModelItemEntity);
							conModelItemEntity.setControlmodel_item_id(add_entity);
							ConModelItemEntitys.add(conModelItemEntity);
							DebugLog.E_Z("新增了开关控制场景的键位需要做新增"+guanxilist.get(j).getParam());
						}
						else{
							conModelItemEntity.setParam(conModelItemEntity.getParam()+"-"+TouchuanUtil.puJianchaNum(guanxilist.get(j).getParam(), 8));
							modelItemManager.Update(conModelItemEntity);
							DebugLog.E_Z("新增了开关控制场景的键位需要做更新"+guanxilist.get(j).getParam());
						}
						getQiyeChangjing = true;
					}
				}
				
				//场景里已经没有的键位从控制模式里去掉
				for (int k = 0; k < ConModelItemEntitys.size(); k++) {
					ConModelItemEntity conModelItemEntity2 = ConModelItemEntitys.get(k);
					int sensorid = 0;
					try {
						Sensor sensor = sensorManager.GetSensor(conModelItemEntity2.getAddress());
						if(sensor != null){
							sensorid = sensor.getSensorId();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(conModelItemEntity2.getParam() != null){
						String[] params = conModelItemEntity2.getParam().split("-");
						List<String> paramlists = new ArrayList<String>();
						for (int l = 0; l < params.length; l++) {
							if(!StringTool.getIsNull(params[l]) && !"null".equalsIgnoreCase(params[l])){
								String string = Integer.toHexString(Integer.parseInt(params[l],16));
								if(!StringTool.getIsNull(string))
									string = string.toUpperCase();
								List<SceneSensorItem> sceneSensorItems = sceneSensorItemManager.GetAllSceneSensorsBySensorIdByParam(sensorid, string);
								if(sceneSensorItems != null && sceneSensorItems.size() > 0){
									paramlists.add(params[l]);
								}
							}
						}
						if(params.length != paramlists.size()){
							StringBuffer stringBuffer = new StringBuffer();
							if(paramlists.size() > 0){
								for (int l = 0; l < paramlists.size(); l++) {
									if(stringBuffer.length() == 0){
										stringBuffer.append(paramlists.get(l));
									}else{
										stringBuffer.append("-"+paramlists.get(l));
									}
								}
								conModelItemEntity2.setParam(stringBuffer.toString());
								modelItemManager.Update(conModelItemEntity2);
								DebugLog.E_Z("减少了开关控制场景的键位需要做更新"+stringBuffer.toString());
							}else{
								DebugLog.E_Z("减少了开关控制场景的键位需要做删除"+conModelItemEntity2.toString());
								modelItemManager.delete_entityBycontrolmodel_item_id(conModelItemEntity2.getControlmodel_item_id());
							}
							getQiyeChangjing = true;
						}
					}
				}
				
				//传感器已经被删除的，删除控制模式里的数据
				for (int k = 0; k < ConModelItemEntitys.size(); k++) {
					ConModelItemEntity conModelItemEntity2 = ConModelItemEntitys.get(k);
					int sensorid = 0;
					try {
						Sensor sensor2 = sensorManager.GetSensor(conModelItemEntity2.getAddress());
						if(sensor2 != null){
							sensorid = sensor2.getSensorId();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(sensorid == 0){
						modelItemManager.delete_entityBycontrolmodel_item_id(conModelItemEntity2.getControlmodel_item_id());
					}
				}
				
				DebugLog.E_Z(ConModelItemEntitys.size()+"==conModelItemEntityList.size()=="+conModelItemEntityList.size());
				// When the item count differs from the sensor list, each listed sensor whose
				// address has no item is inserted for this mode, and the change flag is set even
				// if nothing is inserted. The same list objects are reused for every mode, so
				// their mode id is overwritten each time.
				if(ConModelItemEntitys.size() != conModelItemEntityList.size()){
					for (int j = 0; j < conModelItemEntityList.size(); j++) {
						boolean isyes = false;
						for (int k = 0; k < ConModelItemEntitys.size(); k++) {
							if(conModelItemEntityList.get(j).getAddress().equalsIgnoreCase(ConModelItemEntitys.get(k).getAddress())){
								isyes = true;
								break;
							}
						}
						if(!isyes){
							ConModelItemEntity conModelItemEntity2 = conModelItemEntityList.get(j);
							conModelItemEntity2.setControlmodelid(entities.get(i).getControlmodelid());
							modelItemManager.add_entity(conModelItemEntity2);
						}
					}
					getQiyeChangjing = true;
				}
				
				// The flag stays set once any mode changed, so this mode and every later one sends
				// the first scene of its '-'-joined scene address to
				// BeiGuangAnjianUtil.setQiyeScenes.
				if(getQiyeChangjing){
					String address2 = entities.get(i).getSceneaddr();
					if(address2.contains("-")){
						String[] split = address2.split("-");
						if(split.length > 0){
							address2 = split[0];
						}
					}
					List<Scene> scenes2 = sceneManager.GetSceneByaddr2(address2);
					if(scenes2 != null && scenes2.size() > 0){
						DebugLog.E_Z("=scenes.get(0)=="+scenes2.get(0).toString());
						BeiGuangAnjianUtil.setQiyeScenes(context, scenes2.get(0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return getQiyeChangjing;
	}

	/**
	 * 判断是否允许无人模式的是否有传感器
	 * @param context
	 * @return
	 */
	public static boolean getWurenList(Context context){
		// True only when at least one SmartSwitch sensor exists and at least one type-2 mode is
		// stored.
		boolean getQiyeWuren = false;
		if(isSmartSwitch(context)){
			ControlModelManager controlModelManager = new ControlModelManager();
			List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysBy(2);
			if(entities != null && entities.size() > 0){
				getQiyeWuren = true;
			}
		}
		return getQiyeWuren;
	}

	/**
	 * 判断无人感应是否触发
	 * @param context
	 * @param curSensor
	 * @return
	 */
	public static boolean getWurenChufa(Context context, Sensor curSensor){
		// True when the sensor address equals, case-sensitively, the window of a type-2 mode or an
		// address in the sub-item rows of any type-8 mode. Type-2 modes are checked first and the
		// search stops at the first hit.
		boolean getQiyeWuren = false;
		ControlModelManager controlModelManager = new ControlModelManager();
		List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysBy(2);
		for (int i = 0; i < entities.size(); i++) {
			String address = entities.get(i).getWindow();
			if(address != null && address.equals(curSensor.getAddress())){
				getQiyeWuren = true;
				break;
			}
		}
		if(!getQiyeWuren){
			ControlModelZiItemManager itemManager = new ControlModelZiItemManager();
			List<ConModelEntity> entities2 = controlModelManager.GetAllConModelEntitysBy(8);
			for (int j = 0; j < entities2.size(); j++) {
				List<ConModelItemEntity> ConModelItemEntitys = itemManager.GetAllConModelItemEntitysBycontrolmodelid(entities2.get(j).getControlmodelid());
				for (int i = 0; i < ConModelItemEntitys.size(); i++) {
					ConModelItemEntity conModelItemEntity = ConModelItemEntitys.get(i);
					if(conModelItemEntity.getAddress().equals(curSensor.getAddress())){
						getQiyeWuren = true;
						break;
					}
				}
				if(getQiyeWuren){
					break;
				}
			}
		}
		return getQiyeWuren;
	}

	/**
	 * 判断开关是否关联过控制模式
	 * @param context
	 * @return
	 */
	public static boolean getWurenChufaKaiguanGuanxi(Context context, String addr){
		SensorManager sensorManager = new SensorManager();
		Sensor curSensor = sensorManager.GetSensor(addr);
		if(curSensor == null)
			return false;
		// 0x010A sensors are looked up in the control-match table with param "FF", all others with
		// "00". Scene relations are checked next with the same param and area relations with addr,
		// and the first hit returns
		// true. An unknown address returns false.
		String param = "00";
		if(SensorType.MENCICHUANGNEW == curSensor.getType())
			param = "FF";
		ControlMatchSensorItemManager managerItemManager = new ControlMatchSensorItemManager();
		List<ControlMatchSensorItem> gunquanliaoliaoItems 
												= managerItemManager.GetControlMatchSensorItem(curSensor.getSensorId(), param);
		if(gunquanliaoliaoItems != null && gunquanliaoliaoItems.size() > 0)
			return true;
		else{
			SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
			List<SceneSensorItem> sceneSensorItems 
									= sceneSensorItemManager.GetAllSceneSensorsBySensorIdByParam(curSensor.getSensorId(), param);
			if(sceneSensorItems != null && sceneSensorItems.size() > 0)
				return true;
			else{
				AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
				List<AreaSensorItem> areaSensorItems 
								= areaSensorItemManager.GetAllAreaSensorsBySensorId(curSensor.getSensorId(), addr);
				if(areaSensorItems != null && areaSensorItems.size() > 0)
					return true;
				else
					return false;
			}
		}
	}

	/**
	 * True when at least one sensor of type SMART_SWITCH is stored.
	 */
	public static boolean isSmartSwitch(Context context){
		boolean isss = false;
		SensorManager sensorManager = new SensorManager();
		List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		if(sensors != null && sensors.size() > 0)
			isss = true;
		return isss;
	}
	
}
