/*
 * Static helpers for switch-like sensors. DeleteSensor removes a sensor and then clears the stored
 * records that refer to it: control matches, area, scene and blocking items, control modes,
 * single-key settings and area-state links. GetAnjianList maps a sensor's type to its keys,
 * pairing each localized label with a two-character hex channel code. GetKaigaunjianwei resolves a
 * hex key id to its label through that list. isEan classifies sensors by type and description, and
 * GetHongwaijinzhi turns an enable code into a label; labels come from the application's base
 * context.
 */
package com.belvira.tuisong.uiean.util;

import android.content.Context;
import android.content.res.Resources;

import com.belvira.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DeleteSensorUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.DingshiqiDuodianEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.util.ArrayList;
import java.util.List;

public class KaiguanUtil {

	/**
	 * 删除设备（同时删除其情景，集控，一键设定用到的地方）
	 * @param context
	 * @param sensor
	 */
	public static void DeleteSensor (Context context,Sensor sensor){
		int sensorId = sensor.getSensorId();
		SensorManager mySensorManager = new SensorManager();
		SeManager seManager = new SeManager();
		ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		BlockingSensorItemManager blockingSensorItemManager=new BlockingSensorItemManager();
		// The record held by SeManager is removed by address, while every other store below is
		// cleared by sensor id.
		seManager.delete_By_address(sensor.getAddress());
		mySensorManager.DeleteSensor(sensorId);
		
		// This reads the sensor's control-match items, so it must run before they are deleted
		// below. Each match and its channel items are dropped when all of that match's items
		// belong to this sensor.
		List<ControlMatchSensorItem> gaitijis = controlMatchSensorItemManager.GetControlMatchSensorItem(sensorId);
		for (ControlMatchSensorItem gaitiji : gaitijis) {
			int matchId = gaitiji.getControlMatchId();
			int itemcount = controlMatchSensorItemManager.GetAllControlMatchSensorsByMatchId(matchId).size();
			int own = 0;
			for (ControlMatchSensorItem other : gaitijis) {
				if (other.getControlMatchId() == matchId)
					own++;
			}
			// For example, if match 7 holds 3 items and 2 of them belong to this sensor, then own
			// is 2 and itemcount is 3, so the match is kept. If all 3 belong to it, the match and
			// its channel items are deleted.
			if(own==itemcount){
				controlMatchManager.DeleteControlMatch(matchId);
				controlMatchChannelItemManager.DeleteControlMatchChannelItem(matchId);
			}
		} 
		
		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
		areaSensorItemManager.DeleteAreaSensorItemBySensor(sensorId);
		sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensorId);
		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
		
		// Blocking items key the sensor by its id as a string, not as an int.
		blockingSensorItemManager.deleteBlockingBySensorId(String.valueOf(sensorId));
		//删除遮蔽集控为空的数据
		blockingSensorItemManager.deleteAllNullBlockingMatch();
		
		ControlModelItemManager controlModelItemManager=new ControlModelItemManager();
		controlModelItemManager.GetAllConModelItemEntitysBySpare1(String.valueOf(sensorId));
		DeleteSensorUtil.DeleteOnControlMode(sensor);
		
		// For backlight switch types, the single-key settings tied to this sensor are removed, and
		// then SingleKeySetUtil.JianchaSingleKeySet runs over the remaining settings.
		if(SensorType.isBeiguang(sensor.getType())){
			SingleKeySetUtil.DeleteSingleKeySetOnSenSor(context, sensor);
			SingleKeySetUtil.JianchaSingleKeySet(context);
		}
		
		// For type 514, area-state records whose spare1 holds this sensor's id are not deleted.
		// Instead, spare1, update_data and update_names are blanked and each record is saved back.
		if(514==sensor.getType()){
			QuyuZhuangtaiService quyuZhuangtaiService=new QuyuZhuangtaiService();
			List<KongzhiQuyuZhuangtaiEntity> list=quyuZhuangtaiService.getDataByspare1(sensor.getSensorId()+"");
			if (list!=null) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSpare1("");
					list.get(i).setUpdate_data("");
					list.get(i).setUpdate_names("");
					quyuZhuangtaiService.UpdateData(list.get(i));
				}
				
			}
		}

	}

	/**
	 * Only HUJIAO_SENSORS and YUYIN_SENSORS can return true; every other type returns false.
	 */
	public static boolean isEan(Sensor pj) {
		boolean easy=false;
	
		if (pj.getType()==SensorType.HUJIAO_SENSORS) {
			easy=true;
		}else if (pj.getType()==SensorType.YUYIN_SENSORS) {
			// 描述为空，或第3、4位为"00"时视为易安设备
			String description = pj.getDescription();
			if (!StringTool.getIsNull(description)) {
				// The length test runs first so substring(2, 4) never throws. For example, "AB"
				// gives false, "AB00" gives true and "AB12" gives false.
				if (description.length() < 4
						|| !"00".equalsIgnoreCase(description.substring(2, 4))) {
					easy= false;
				}else {
					return true;
				}
			}else {
				return true;
			}
		}else {
			easy= false;
		}
	
		return easy;
	}
	
	/**
	 * 获取按键集合（如三联键A，B，C）
	 * 
	 * @param sensor
	 * @return
	 */
	public static ArrayList<tianjiahuilu_entity> GetAnjianList(Sensor sensor) {

		// Labels are read from the application's base context, not from a caller's context.
		Context context = YtlAppliction.getInstance().getBaseContext();

		ArrayList<tianjiahuilu_entity> threechannellist = new ArrayList<>();

		// These empty defaults mean that a branch which fills nothing yields an empty key list.
		// That happens for a virtual switch without a usable description, or a timer sensor with
		// no matching model.
		String[] items = new String[] {};
		String[] anJianyoutong = new String[] {};

		switch (sensor.getType()) {
		case SensorType.XUANNIU_SENSORS:
			items = new String[] {
					context.getString(R.string.UI_tishi_dakai_anjian),
					context.getString(R.string.UI_tishi_dakai_zuoxuan),
					context.getString(R.string.UI_tishi_dakai_youxuan) };
			// Codes line up with labels by index, and the loop at the end reads anJianyoutong with
			// items' index, so both arrays must have the same length.
			anJianyoutong = new String[] { "10", "40", "20" };
			break;
		case 264:
		case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
		case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
		case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
			items = new String[] { context.getString(R.string.UI_tishi_dakai_anjian) };
			anJianyoutong = new String[] { "10" };
			break;
		case SensorType.MENCICHUANGNEW:
			items = new String[] {
					context.getString(R.string.curtain_button_close),
					context.getString(R.string.UI_tishi_dakai_fenli), };
			anJianyoutong = new String[] { "FF", "00" };
			break;
		case SensorType.HONGWAIRENTIGANYING:
		case SensorType.HONGWAIRENTIGANYINGWUYUAN:
		case SensorType.HONGWAILEIDA:
		case SensorType.JIAOLIUJIEDIAN_SENSOR:
			items = new String[] {
					context.getString(R.string.UI_tishi_dakai_youren),
					context.getString(R.string.UI_tishi_dakai_wuren), };
			anJianyoutong = new String[] { "FF", "00" };
			break;
		// For a description such as "x-12", the states stored under "12" become the keys. Each
		// state's int value is converted to hex, so state 12 becomes "c", and then passed through
		// puJianchaNum with width 2.
		case SensorType.XUNIKAIGUANLEIXING:
			// 描述中"-"后的第二段为区域状态的id
			String description = sensor.getDescription();
			if (!StringTool.getIsNull(description)) {
			
				String split[]=description.split("-");
				if (split!=null&&split.length>1) {
					if (!StringTool.getIsNull(split[1])) {
						QuyuZhuangtaiService service=new QuyuZhuangtaiService();
						List<ZhuangtaiZhiEntity>list= service.getItemData(split[1]).setUpdate();
						items=new String[list.size()];
						anJianyoutong=new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							items[i]=list.get(i).getName();
							anJianyoutong[i]=TouchuanUtil.puJianchaNum(Integer.toHexString(list.get(i).getState()), 2);
						}
					}
				}
			
			}
			break;
		case SensorType.SMART_SWITCH:
			items = new String[] { context.getString(R.string.UI_tishi_dakai_youren),
				context.getString(R.string.UI_tishi_dakai_wuren), };
			anJianyoutong = new String[] { "1F", "10" };
			break;
		case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
		case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
		case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
			items = new String[] {
					context.getString(R.string.double_switch_setting_right),
					context.getString(R.string.double_switch_setting_left), };
			anJianyoutong = new String[] { "10", "30" };
			break;
		case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
		case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
		case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
			items = new String[] {
					context.getString(R.string.double_switch_setting_right),
					context.getString(R.string.UIZhongJian),
					context.getString(R.string.double_switch_setting_left), };
			anJianyoutong = new String[] { "10", "30", "50" };
			break;
		case SensorType.BEIGUANG_KAIGUAN_QITONGDAO:
		case SensorType.BEIGUANG_KAIGUAN_LIUJIAN:
		case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO:
		case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA:
			items = new String[] {
					context.getString(R.string.switch_upper_right),
					context.getString(R.string.switch_lower_right),
					context.getString(R.string.UIZhongshangJian),
					context.getString(R.string.UIZhongxiaJian),
					context.getString(R.string.switch_upper_left),
					context.getString(R.string.switch_lower_left), };
			anJianyoutong = new String[] { "10", "30", "50", "70", "90", "B0" };
			break;
		case SensorType.BEIGUANG_KAIGUAN_BAJIAN:
		case SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO:
			items = new String[] {
					context.getString(R.string.upper_switch_upper_right),
					context.getString(R.string.upper_switch_lower_right),
					context.getString(R.string.upper_switch_upper_left),
					context.getString(R.string.upper_switch_lower_left),
					context.getString(R.string.lower_switch_upper_right),
					context.getString(R.string.lower_switch_lower_right),
					context.getString(R.string.lower_switch_upper_left),
					context.getString(R.string.lower_switch_lower_left) };
			anJianyoutong = new String[] { "10", "30", "50", "70", "90", "B0",
					"D0", "F0" };
			break;
		case SensorType.DUODIAN_MOMENT_SENSOR:
			// The first control model fetched with argument 17 whose window equals this sensor's
			// address supplies the timer points. Each point becomes a key named by its time plus
			// its repeat text, with its hex ID as the code.
			List<ConModelEntity> controlItemEntitys = new ControlModelManager().GetAllConModelEntitysBy(17);
			ConModelEntity pEntity=null;
			for (int i = 0; i < controlItemEntitys.size(); i++) {
				if (controlItemEntitys.get(i).getWindow().equals(sensor.getAddress())) {
					pEntity = controlItemEntitys.get(i);
					break;
				}
			}
			if (pEntity!=null) {
				List<DingshiqiDuodianEntity> list = pEntity.getDuoDianList();
				
				if (list!=null) {
					items=new String[list.size()];
					anJianyoutong=new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						items[i]=list.get(i).getTimeName()+list.get(i).getRepeatName();
						anJianyoutong[i]= TouchuanUtil.puJianchaNum(Integer.toHexString(list.get(i).getID()), 2);
					}
				}
			}
			break;
		// Any type without its own case gets these four keys.
		default:
			// 默认按键
			items = new String[] {
					context.getString(R.string.switch_upper_left),
					context.getString(R.string.switch_upper_right),
					context.getString(R.string.switch_lower_left),
					context.getString(R.string.switch_lower_right), };
			anJianyoutong = new String[] { "50", "10", "70", "30" };

			break;
		}

		// Each key carries its label, its hex code, an id computed by BeiGuangAnjianUtil from the
		// sensor and that code, and the sensor's address.
		for (int i = 0; i < items.length; i++) {// 根据按键个数添加按键点位通道

			tianjiahuilu_entity passageentity = new tianjiahuilu_entity();
			passageentity.name=items[i];
			passageentity.passage=anJianyoutong[i];
			passageentity.id=BeiGuangAnjianUtil.GetJianweiPassage(sensor, anJianyoutong[i] );
			passageentity.addr = sensor.getAddress();
			threechannellist.add(passageentity);
		}

		return threechannellist;

	}

	/**
	 * 将按键的id解析成名字
	 * 
	 * @param sensor
	 * @param id
	 *            16进制的按键id
	 * @return 解析后的名字
	 */
	public static String GetKaigaunjianwei(Sensor sensor, String id) {
		String cmd = "";

		if (StringTool.getIsNull(id)) {
			return "";
		}
		ArrayList<tianjiahuilu_entity> anjianlist = GetAnjianList(sensor);

		// The id is parsed as hex and reformatted so that leading zeros and letter case do not
		// matter. For example, "010" becomes 16, then "10", which matches the code "10". An id
		// that is not valid hex makes Long.parseLong throw NumberFormatException.
		id = TouchuanUtil.puJianchaNum(Long.toHexString(Long.parseLong(id, 16)), 2);
		for (int i = 0; i < anjianlist.size(); i++) {

			if (id.equalsIgnoreCase(anjianlist.get(i).passage)) {
				cmd = anjianlist.get(i).name;
				break;

			}
		}

		// Returns an empty string when no key's code matches.
		return cmd;

	}

	/**
	 * 启用模式与否的按钮显示转换成字符
	 * 
	 * @param enable
	 * @return cmdString 
	 * 
	 */
	public static String GetHongwaijinzhi(String enable) {
		String cmdString="";
		if (StringTool.getIsNull(enable)) {
			return "";
		}
		Resources resources=YtlAppliction.getInstance().getBaseContext().getResources();
		if ("00".equals(enable)) {
			cmdString=resources.getString(R.string.UIJinzhi);
		}else if ("01".equals(enable)) {
			cmdString=resources.getString(R.string.UIShineng);
		}else if ("02".equals(enable)) {
			cmdString=resources.getString(R.string.act_device_adjust_looping);
		}
		return cmdString;
	
	}
	
}
