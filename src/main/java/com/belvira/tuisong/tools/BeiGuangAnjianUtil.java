/*
 * Links the indicator keys of backlight switches to control groups, scenes, areas and device
 * groups held by the app's database managers, and leads the user through dialogs that create
 * groups or fixed-pattern scenes. Key codes 10, 30, 50, 70, 90, B0, D0 and F0 become one-based
 * passages, shifted by a per-model offset built from BeiguangTypeUtil.GetAnjianNum,
 * SensorType.isNewBeiguang and the text flag in ConfigManager. Some public entry points write rows
 * directly (Zhuanhuan, addChannelGroup, putZongkongScenes). Others open dialogs whose callbacks
 * carry the flow on and end with BeiguangTishiTianjiaListener.toFankuan, sending 0 to continue or,
 * on several cancel paths, 1. A BeiguangKongzhiEntity carries the backlight, target, passages,
 * name and listeners across dialogs and recursive calls, and new rows take the current maximum id
 * plus one.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DeleteChannelUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangKongzhiEntity;
import com.belvira.tuisong.entity.BeiguangXuniEntity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.BeiguangUtilNeibuListener;
import com.belvira.tuisong.listener.BeiguangZhuanhuanAnjianListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.util.ModelItemParamUtil;
import com.belvira.tuisong.view.DialogTishiView;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and each call builds its own manager and service objects, so nothing is
 * cached between calls and every read goes back to the data layer. Variants of the same
 * passage-offset rule recur in many methods below, so a change to that rule has to be made in each
 * of them.
 */
public class BeiGuangAnjianUtil {
	private static final boolean ZIDONGTISHI = false;

	/**
	 * Label lookup for type 305, whose table maps passages 1 to 8 onto array entries 14, 15, 18,
	 * 19, 4, 5, 8 and 9.
	 */
	public static String getXuanzeAnjian(int banbenflag) {
		return getXuanzeAnjian(305, banbenflag);
	}

	/**
	 * Returns the display label for a backlight key from the beigaungdenglist string array, chosen
	 * by channel type and one-based passage. Types that share a case share one table, and any type
	 * or passage not listed falls back to entry 8. Example: type 308 with passage 5 gives entry 2,
	 * while type 308 with passage 7 gives entry 8. The array must hold at least 28 entries,
	 * because the 341/357 table reads index 27.
	 */
	public static String getXuanzeAnjian(int sersornum, int banbenflag) {
		// Resources are read through the application singleton, so this works without a context
		// from the caller.
		Context context = YtlAppliction.getInstance().getBaseContext();
		String[] beigaungdenglist = context.getResources().getStringArray(
				R.array.beigaungdenglist);
		// Default label, kept when neither the type nor the passage matches a case below.
		String guangangname = beigaungdenglist[8];
		switch (sersornum) {
		case 324:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[10];
				break;
			case 2:
				guangangname = beigaungdenglist[4];
				break;
			case 3:
				guangangname = beigaungdenglist[5];
				break;
			case 4:
				guangangname = beigaungdenglist[6];
				break;
			case 5:
				guangangname = beigaungdenglist[7];
				break;
			case 6:
				guangangname = beigaungdenglist[8];
				break;
			case 7:
				guangangname = beigaungdenglist[9];
				break;
			default:
				break;
			}
			break;

		// Four types share this table. Passages 1 to 4 map to entries 4, 5, 8 and 9.
		case 339:
		case 342:
		case 355:
		case 387:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[4];
				break;
			case 2:
				guangangname = beigaungdenglist[5];
				break;
			case 3:
				guangangname = beigaungdenglist[8];
				break;
			case 4:
				guangangname = beigaungdenglist[9];
				break;
			default:
				break;
			}
			break;

		// Passages 1 to 6 map to consecutive entries 4 through 9.
		case 340:
		case 356:
		case 388:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[4];
				break;
			case 2:
				guangangname = beigaungdenglist[5];
				break;
			case 3:
				guangangname = beigaungdenglist[6];
				break;
			case 4:
				guangangname = beigaungdenglist[7];
				break;
			case 5:
				guangangname = beigaungdenglist[8];
				break;
			case 6:
				guangangname = beigaungdenglist[9];
				break;
			default:
				break;
			}
			break;

		case 305:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[14];
				break;
			case 2:
				guangangname = beigaungdenglist[15];
				break;
			case 3:
				guangangname = beigaungdenglist[18];
				break;
			case 4:
				guangangname = beigaungdenglist[19];
				break;
			case 5:
				guangangname = beigaungdenglist[4];
				break;
			case 6:
				guangangname = beigaungdenglist[5];
				break;
			case 7:
				guangangname = beigaungdenglist[8];
				break;
			case 8:
				guangangname = beigaungdenglist[9];
				break;
			default:
				break;
			}
			break;

		case 306:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[10];
				break;
			case 2:
				guangangname = beigaungdenglist[0];
				break;
			default:
				break;
			}
			break;

		case 307:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[11];
				break;
			case 2:
				guangangname = beigaungdenglist[13];
				break;
			case 3:
				guangangname = beigaungdenglist[1];
				break;
			case 4:
				guangangname = beigaungdenglist[3];
				break;
			default:
				break;
			}
			break;

		case 308:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[11];
				break;
			case 2:
				guangangname = beigaungdenglist[12];
				break;
			case 3:
				guangangname = beigaungdenglist[13];
				break;
			case 4:
				guangangname = beigaungdenglist[1];
				break;
			case 5:
				guangangname = beigaungdenglist[2];
				break;
			case 6:
				guangangname = beigaungdenglist[3];
				break;
			default:
				break;
			}
			break;

		// For these types only passage 1 has its own label; every other passage keeps the default.
		case 336:
		case 352:
			if (banbenflag == 1) {
				guangangname = beigaungdenglist[0];
			}
			break;

		case 337:
		case 353:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[1];
				break;
			case 2:
				guangangname = beigaungdenglist[3];
				break;
			default:
				break;
			}
			break;

		case 338:
		case 354:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[1];
				break;
			case 2:
				guangangname = beigaungdenglist[2];
				break;
			case 3:
				guangangname = beigaungdenglist[3];
				break;
			default:
				break;
			}
			break;

		// Passages 1 to 8 map to entries 20, 21, 24, 25, 22, 23, 26 and 27, the highest indexes
		// this method reads.
		case 341:
		case 357:
			switch (banbenflag) {
			case 1:
				guangangname = beigaungdenglist[20];
				break;
			case 2:
				guangangname = beigaungdenglist[21];
				break;
			case 3:
				guangangname = beigaungdenglist[24];
				break;
			case 4:
				guangangname = beigaungdenglist[25];
				break;
			case 5:
				guangangname = beigaungdenglist[22];
				break;
			case 6:
				guangangname = beigaungdenglist[23];
				break;
			case 7:
				guangangname = beigaungdenglist[26];
				break;
			case 8:
				guangangname = beigaungdenglist[27];
				break;
			default:
				break;
			}
			break;

		// An unknown type keeps entry 8 whatever the passage.
		default:
			break;
		}
		return guangangname;

	}
	
	
	/**
	 * Single-key overload that passes null for the device-group list.
	 */
	public static void setZidongTianjia(Context context,Sensor beiguang,String key,List<Channel> list,List<Scene> listScene,List<Area> listArea,BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
		setZidongTianjia(context,beiguang,key,list,listScene,listArea,null, beiguangTishiTianjiaListener);
	}
	
	/**
	 * Key-array overload that passes null for the device-group list.
	 */
	public static void setZidongTianjia(Context context,Sensor beiguang,String[] keys,List<Channel> list,List<Scene> listScene,List<Area> listArea,BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
		setZidongTianjia(context,beiguang,keys,list,listScene,listArea,null, beiguangTishiTianjiaListener);
	}
	
	
	
	/**
	 * 自动添加背光指示灯
	 * @param context
	 * @param beiguang
	 * @param key
	 * @param list
	 * @param listScene
	 * @param listArea
	 * @param listDeviceGroup
	 * @param beiguangTishiTianjiaListener
	 */
	public static void setZidongTianjia(Context context,Sensor beiguang,
			String key,List<Channel> list,List<Scene> listScene,List<Area> listArea, List<DeviceGroup> listDeviceGroup, BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {

		// Expands a compound key name into the key codes it covers, compared case-insensitively.
		// G1 becomes 10 and 30, G2 becomes 50 and 70, and 10-30-50-70 becomes all four. Any other
		// string goes on unchanged as a one-element array, so a plain code such as B0 stays a
		// single key.
		String[] parmsg = new String[1];
		parmsg[0] = key;
		if("G1".equalsIgnoreCase(key)){
			parmsg = new String[2];
			parmsg[0] = "10";
			parmsg[1] = "30";
		}else if("G2".equalsIgnoreCase(key)){
			parmsg = new String[2];
			parmsg[0] = "50";
			parmsg[1] = "70";
		}else if("10-30-50-70".equalsIgnoreCase(key)){
			parmsg = new String[4];
			parmsg[0] = "10";
			parmsg[1] = "30";
			parmsg[2] = "50";
			parmsg[3] = "70";
		}
		
		setZidongTianjia(context,beiguang,parmsg,list,listScene,listArea,listDeviceGroup, beiguangTishiTianjiaListener);
	}
	
	public static void setZidongTianjia(Context context,Sensor beiguang,String[] parmsg,List<Channel> list,List<Scene> listScene,List<Area> listArea, List<DeviceGroup> listDeviceGroup, BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
	}

	/**
	 * 判断背光按键是否需要添加到组、场景、区域或设备组
	 * @param context
	 * @param mchannel
	 * @param list
	 * @param listScene
	 * @param listArea
	 * @param listDeviceGroup
	 * @param parmsg
	 * @return
	 */
	private static boolean isadd(Context context, Channel mchannel, List<Channel> list, List<Scene> listScene,
			List<Area> listArea, List<DeviceGroup> listDeviceGroup, String[] parmsg) {
		// Decides whether a backlight still needs linking. Returns true as soon as one key in
		// parmsg has a passage that is not in the same control group as the list's first channel,
		// or is not yet an item of the first scene, area or device group given. Returns false once
		// every key passes all non-empty checks. It also returns false at once when the list's
		// first channel is the backlight itself.
		ChannelGroupManager channelGroupManager = new ChannelGroupManager();
		ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
		// Key count of this model; below it is halved or used whole to find how many passages come
		// before the indicator keys.
		int num = BeiguangTypeUtil.GetAnjianNum(mchannel.getChannelType());
		// Key codes in passage order: a code's index plus one, plus the offset, gives its passage.
		String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		for (int p = 0; p < parmsg.length; p++) {
			// Offset rule: new models use 0 when the text flag is on and the full key count
			// otherwise. Older models use half the count, or 0 with the flag, and a 7-key model
			// uses 1 either way. Example: an older 6-key model with the flag off gets 3, so code
			// 50 (index 2) becomes passage 6.
			int halfNum = num / 2;
			int jishuBeiguang;
			if(SensorType.isNewBeiguang(mchannel.getChannelType())){
				if(ConfigManager.GetisBeiguanWenziFlag()){
					jishuBeiguang = 0;
				}else{
					jishuBeiguang = num;
				}
			}else{
				if(ConfigManager.GetisBeiguanWenziFlag()){
					jishuBeiguang = 0;
				}else{
					jishuBeiguang = halfNum;
				}
				
				if(num == 7){
					jishuBeiguang = 1;
				}
			}
			// Fallback for a code not found in the table: its position within parmsg stands in for
			// the table index.
			int i = p + 1 + jishuBeiguang;
			for (int j = 0; j < key.length; j++) {
				if (key[j].equalsIgnoreCase(parmsg[p])) {
					i = j + 1 + jishuBeiguang;
					break;
				}
			}
			
			if (list != null && list.size() > 0) {
				Channel channel = list.get(0);
				// A backlight linked to itself needs nothing, so scenes, areas and device groups
				// are not checked at all.
				if(channel.getChannelId() == mchannel.getChannelId()){
					return false;
				}
				
				int[] keypassages = new int[parmsg.length];
				for (int j = 0; j < keypassages.length; j++) {
					int k = j + 1 + halfNum;
					for (int m = 0; m < key.length; m++) {
						if (key[m].equalsIgnoreCase(parmsg[j])) {
							k = m + 1 + halfNum;
							break;
						}
					}
					keypassages[j] = k;//转换key为passage
				}
				
				ChannelGroup channelGroup = null;
				ChannelGroup channelGroup2 = null;
				// Finds the target's control group three ways: the target is itself a group, it
				// carries a non-zero group id, or a ChannelGroupItem exists for its id and passage
				// (item id 0 means not found).
				if(channel.getGroupId() !=0 || channel instanceof ChannelGroup){
					if(channel instanceof ChannelGroup){
						channelGroup = (ChannelGroup) channel;
					}else{
						channelGroup = channelGroupManager.GetChannelGroup(channel.getGroupId());
					}
				}else{
					ChannelGroupItem channelGroupItem = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId(), channel.getPassage());
					if(channelGroupItem !=null && channelGroupItem.getItemId()!=0){
						channelGroup = channelGroupManager.GetChannelGroup(channelGroupItem.getChannelGroupId());
					}
				}
				
				// Group that currently holds this backlight passage, looked up by channel id and
				// the passage as a string.
				ChannelGroupItem channelGroupItem = channelGroupItemManager.GetChannelGroupItem(mchannel.getChannelId(),i +"");
				if(channelGroupItem !=null && channelGroupItem.getItemId()!=0){
					channelGroup2 = channelGroupManager.GetChannelGroup(channelGroupItem.getChannelGroupId());
				}
				//判断通道是否在同一个组内
				if(!(channelGroup != null && channelGroup2 !=null && channelGroup.getChannelGroupId() == channelGroup2.getChannelGroupId())){
					return true;
				}
			}
			
			//判断是否存在场景中
			if (listScene != null && listScene.size() > 0) {
				// Only the first scene is checked. The key needs adding when none of that scene's
				// items has this backlight channel with passage i.
				List<SceneChannelItem> list2 = new SceneChannelItemManager()
						.GetAllSceneChannelItems(listScene.get(0).getId());
				boolean isEdit = false;
				if (list2 != null && list2.size() > 0) {
					for (int j = 0; j < list2.size(); j++) {
						SceneChannelItem bclist = list2.get(j);
						if (bclist.getChannelId() == mchannel.getChannelId()
								&&(""+i).equalsIgnoreCase(bclist.getPassage())) {
							isEdit = true;
							break;
						}
					}
				}
				if (!isEdit) {
					return true;
				}
			}

			// Same membership test against the first area's channel items.
			if (listArea != null && listArea.size() > 0) {
				Area area = listArea.get(0);
				List<AreaChannelItem> list2 = new AreaChannelItemManager().GetAllAreaChannelItemByArea(area.getAreaId());
				boolean isEdit = false;
				if (list2 != null && list2.size() > 0) {
					for (int j = 0; j < list2.size(); j++) {
						AreaChannelItem channelItem = list2.get(j);
						if (channelItem.getChannelId() == mchannel.getChannelId()
								&&(""+i).equalsIgnoreCase(channelItem.getPassage())) {
							isEdit = true;
							break;
						}
					}
				}
				if (!isEdit) {
					return true;
				}
			}
			
			// Same membership test against the first device group's channel items.
			if (listDeviceGroup != null && listDeviceGroup.size() > 0) {
				DeviceGroup deviceGroup = listDeviceGroup.get(0);
				List<DeviceGroupChannelItem> list2 = new DeviceGroupChannelItemService()
						.GetAllDeviceGroupChannelItems(deviceGroup.getDevicegroupId());
				boolean isEdit = false;
				if (list2 != null && list2.size() > 0) {
					for (int j = 0; j < list2.size(); j++) {
						DeviceGroupChannelItem channelItem = list2.get(j);
						if (channelItem.getChannelId() == mchannel.getChannelId()
								&&(""+i).equalsIgnoreCase(channelItem.getPassage())) {
							isEdit = true;
							break;
						}
					}
				}
				if (!isEdit) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 背光自动添加，存在 删除，重新添加 判断
	 * @param context
	 * @param mchannel
	 * @param list
	 * @param listScene
	 * @param listArea
	 * @param listDeviceGroup
	 * @param parmsg
	 * @param beiguangTishiTianjiaListener
	 */
	static void zidongTianjia(Context context, Channel mchannel, List<Channel> list,List<Scene> listScene,List<Area> listArea, List<DeviceGroup> listDeviceGroup, String[] parmsg,  BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
		
		// Adds the requested backlight keys to the given target. With a non-empty channel list,
		// all keys become passages and go to putChannelGroup in one call, which walks them itself.
		// The method then returns, so scenes, areas and device groups are not touched in that
		// call. Otherwise each key's passage is added to the first scene, area and device group
		// given.
		int num = BeiguangTypeUtil.GetAnjianNum(mchannel.getChannelType());
		// Same offset as in isadd. Example: an older 4-key model with the flag off gets 2, so
		// codes 10 and 30 become passages 3 and 4.
		int jishuBeiguang = num / 2;
		if(SensorType.isNewBeiguang(mchannel.getChannelType())){
			if(ConfigManager.GetisBeiguanWenziFlag()){
				jishuBeiguang = 0;
			}else{
				jishuBeiguang = num;
			}
		}else{
			if(ConfigManager.GetisBeiguanWenziFlag()){
				jishuBeiguang = 0;
			}
			
			if(num == 7){
				jishuBeiguang = 1;
			}
		}
		
		String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		
		for (int p = 0; p < parmsg.length; p++) {
			// Passage for this key. An unknown code falls back to its position in parmsg, as in
			// isadd.
			int i = p + 1 + jishuBeiguang;
			for (int j = 0; j < key.length; j++) {
				if (key[j].equalsIgnoreCase(parmsg[p])) {
					i = j + 1 + jishuBeiguang;
					break;
				}
			}
			
			

			// 自动添加组时判断通道是否在组内
			if (list != null && list.size() > 0) {
				Channel channel = list.get(0);

				// All passages are worked out in advance so that putChannelGroup can step from
				// each passage to the next in keypassages; the walk starts at the first one.
				int[] keypassages = new int[parmsg.length];
				
				for (int j = 0; j < keypassages.length; j++) {
					int k = j + 1 + jishuBeiguang;
					for (int m = 0; m < key.length; m++) {
						if (key[m].equalsIgnoreCase(parmsg[j])) {
							k = m + 1 + jishuBeiguang;
							break;
						}
					}
					keypassages[j] = k;//转换key为passage
				}
				
				BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
				beiguangKongzhiEntity.beiguang = mchannel;
				beiguangKongzhiEntity.channel = channel;
				beiguangKongzhiEntity.passage = keypassages[0];
				beiguangKongzhiEntity.keypassages = keypassages;
				beiguangKongzhiEntity.beiguangTishiTianjiaListener = beiguangTishiTianjiaListener;
				DebugLog.E_Z(beiguangKongzhiEntity.passage+"--keypassages.length--"+keypassages.length);
				putChannelGroup(context,beiguangKongzhiEntity);
				
				// Returning here means only the first loop pass runs in the group case; the
				// remaining keys are carried by keypassages.
				return;
			}
	

			// Scene, area and device-group additions each use only the first element of their
			// list. Device groups are added with type 0, which writes state2 as 00.
			if(listScene != null && listScene.size() > 0){
				AddScenes(context, mchannel, listScene.get(0), i);
			}
					
			if(listArea != null && listArea.size() > 0){
				Area area = listArea.get(0);
				AddAreas(context, mchannel, area, i);
			}
			
			if(listDeviceGroup != null && listDeviceGroup.size()>0){
				AddDeviceGroups(context,0,mchannel,listDeviceGroup.get(0),i);
			}

		}
	}
	
	/**
	 * Adds a backlight passage to an area unless that area already has an item with this channel
	 * and passage. Before inserting, the passage is removed from control groups and from area
	 * items through the delete-by-channel calls, so it does not stay in a group or another area at
	 * the same time. The new item id is the current maximum plus one.
	 */
	private static void AddAreas(Context context,Channel beiguang,Area area,int passage){
		ChannelGroupItemManager groupItemManager = new ChannelGroupItemManager();
		AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
		List<AreaChannelItem> list = areaChannelItemManager.GetAllAreaChannelItemByArea(area.getAreaId());
		boolean isEdit = false;
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				AreaChannelItem channelItem = list.get(i);
				if(channelItem.getChannelId() == beiguang.getChannelId() && (""+passage).equalsIgnoreCase(channelItem.getPassage())){
					isEdit = true;
					break;
				}
			}
		}
		
		if(!isEdit){//组一个通道只能存在一个 。ui背光移除该组
			groupItemManager.DeleteChannelGroupItemBychannelid(beiguang.getChannelId(),passage+"");
			
			areaChannelItemManager.DeleteAreaChannelItemByChannel(beiguang.getChannelId(),passage+"");
			int itemid = areaChannelItemManager.GetMaxItemId();
			AreaChannelItem areaChannelItem = new AreaChannelItem();
			areaChannelItem.setChannelId(beiguang.getChannelId());
			areaChannelItem.setAreaId(area.getAreaId());
			areaChannelItem.setPassage(passage+"");
			areaChannelItem.setItemId(itemid + 1);
			areaChannelItemManager.AddAreaChannelItem(areaChannelItem);
		}
	}
	
	
	/**
	 * Puts a backlight passage into a device group. A matching item is updated in place; otherwise
	 * one is inserted with id max plus one. The state is the channel state as lowercase hex
	 * without padding: 255 gives ff and 0 gives 0. With type 1, state2 is 01 when the state is 0
	 * and 00 otherwise; any other type writes 00.
	 */
	private static void AddDeviceGroups(Context context,int type,Channel beiguang,DeviceGroup devicegroup,int passage){
		DeviceGroupChannelItemService devicegroupitemmanager = new DeviceGroupChannelItemService();
		List<DeviceGroupChannelItem> channelitemlist = devicegroupitemmanager.GetAllDeviceGroupChannelItems(devicegroup.getDevicegroupId());
		boolean isEdit = false;
		if(channelitemlist != null && channelitemlist.size() > 0){
			for (int i = 0; i < channelitemlist.size(); i++) {
				DeviceGroupChannelItem channelItem = channelitemlist.get(i);
				if(channelItem.getChannelId() == beiguang.getChannelId() && (""+passage).equalsIgnoreCase(channelItem.getPassage())){
					isEdit = true;
					// Matching item: state and state2 are refreshed and saved through
					// updateDeviceGroupChannelItemByState, and the loop stops at the first match.
					String state = Integer.toHexString(beiguang.getState());
					if(type == 1){
						if(!"0".equalsIgnoreCase(state)){
							channelItem.setState(state);
							channelItem.setState2("00");
						}else{
							channelItem.setState(state);
							channelItem.setState2("01");
						}
					}else{
						channelItem.setState(state);
						channelItem.setState2("00");
					}
					devicegroupitemmanager.updateDeviceGroupChannelItemByState(channelItem);
					break;
				}
			}
		}
		
		if(!isEdit){
			int itemid = devicegroupitemmanager.GetMaxItemId();
			DeviceGroupChannelItem devicegroupchannelitem = new DeviceGroupChannelItem();
			devicegroupchannelitem.setChannelId(beiguang.getChannelId());
			devicegroupchannelitem.setDevicegroupId(devicegroup.getDevicegroupId());
			devicegroupchannelitem.setPassage(passage+"");
			devicegroupchannelitem.setItemId(itemid + 1);
			String state = Integer.toHexString(beiguang.getState());
			DebugLog.E_Z("add state=="+state);
			if(type == 1){
				if(!"0".equalsIgnoreCase(state)){
					devicegroupchannelitem.setState(state);
					devicegroupchannelitem.setState2("00");
				}else{
					devicegroupchannelitem.setState(state);
					devicegroupchannelitem.setState2("01");
				}
			}else{
				devicegroupchannelitem.setState(state);
				devicegroupchannelitem.setState2("00");
			}
			
			devicegroupitemmanager.AddDeviceGroupChannelItem(devicegroupchannelitem);
		}
	}
	
	/**
	 * Adds a backlight passage to a scene, with the channel state as hex. If the passage is
	 * already in the scene, its state is updated only when the scene's beiguangflag is not 1, and
	 * the method returns without inserting.
	 */
	private static void AddScenes(Context context, Channel beiguang, Scene scene, int passage) {
		ChannelGroupItemManager groupItemManager = new ChannelGroupItemManager();
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		List<SceneChannelItem> list = scenemanager.GetAllSceneChannelItems(scene.getId());
		SceneManager sceneManager3 = new SceneManager();
		Scene scene3 = sceneManager3.GetScene(scene.getId());
		// A scene that reads back with id 0 is treated as missing, and nothing is written.
		if(scene3.getId() == 0){
			return;
		}
		boolean isEdit = false;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SceneChannelItem bclist = list.get(i);
				if (bclist.getChannelId() == beiguang.getChannelId() 
						&& (""+passage).equalsIgnoreCase(bclist.getPassage())
						) {
					if(scene3.getBeiguangflag() != 1){
						bclist.setState(Integer.toHexString(beiguang.getState()));
						scenemanager.updateSceneChannelItemByState(bclist);
					}
					
					return;
				}
			}
		}
		
		// Getting here means no item matched, because a match returns above. The passage first
		// leaves any control group, then is inserted with id max plus one.
		if (!isEdit) {// 组一个通道只能存在一个 。ui背光移除该组
			groupItemManager.DeleteChannelGroupItemBychannelid(beiguang.getChannelId(), passage + "");
			int itemid2 = scenemanager.GetMaxItemId();
			SceneChannelItem scenechannelitem2 = new SceneChannelItem();
			scenechannelitem2.setChannelId(beiguang.getChannelId());
			scenechannelitem2.setSceneId(scene3.getId());
			scenechannelitem2.setPassage(passage+"");
			scenechannelitem2.setItemId(itemid2 + 1);
			scenechannelitem2.setState(Integer.toHexString(beiguang.getState()));
			scenemanager.AddSceneChannelItem(scenechannelitem2);
		}
	}
	
	/**
	 * Joins one backlight passage to the target's control group, or creates a new group when the
	 * target has none. zu is the target's group, and zu2 is the group that holds this passage now.
	 * When both exist and differ, the passage leaves zu2, and zu2 is deleted with its channel
	 * record once it has no items. If the passage is already in zu, nothing is written. Otherwise
	 * it is removed from scenes, areas and device groups, added to zu, and the power-on state is
	 * updated.
	 */
	private static void putChannelGroup(Context context,BeiguangKongzhiEntity beiguangKongzhiEntity) {

		ChannelGroupManager zumanager = new ChannelGroupManager();
		ChannelGroupItemManager groupItemManager = new ChannelGroupItemManager();
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
		DeviceGroupChannelItemService groupitemmanager = new DeviceGroupChannelItemService();
		
		Channel channel = beiguangKongzhiEntity.channel;
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		int i = beiguangKongzhiEntity.passage;
		BeiguangTishiTianjiaListener beiguangTishiTianjiaListener = beiguangKongzhiEntity.beiguangTishiTianjiaListener;
		
		ChannelGroup zu = null;
		ChannelGroup zu2 = null;
		// Same three-way group lookup as in isadd.
		if(channel.getGroupId() !=0 || channel instanceof ChannelGroup){
			if(channel instanceof ChannelGroup){
				zu = (ChannelGroup) channel;
			}else{
				zu = zumanager.GetChannelGroup(channel.getGroupId());
			}
		}else{
			ChannelGroupItem channelGroupItem = groupItemManager.GetChannelGroupItem(channel.getChannelId(), channel.getPassage());
			if(channelGroupItem !=null && channelGroupItem.getItemId()!=0){
				zu = zumanager.GetChannelGroup(channelGroupItem.getChannelGroupId());
			}
		}
		
		ChannelGroupItem channelGroupItem = groupItemManager.GetChannelGroupItem(beiguang.getChannelId(),i +"");
		if(channelGroupItem !=null && channelGroupItem.getItemId()!=0){
			zu2 = zumanager.GetChannelGroup(channelGroupItem.getChannelGroupId());
		}
		
		
		
		
		if (zu != null) {
			boolean isedit = false;
			if(zu2 != null && zu.getChannelGroupId() != zu2.getChannelGroupId()){
				isedit = true;
				groupItemManager.DeleteChannelGroupItemBychannelid(beiguang.getChannelId(), i + "");
				List<ChannelGroupItem> list = groupItemManager
						.GetAllChannelGroupItems(zu2.getChannelGroupId());
				if (list == null || list.size() == 0) {
					zumanager.DeleteChannelGroup(zu2.getChannelGroupId());
					DeleteChannelUtil.DeleteChannelId(context, zu2.getChannelGroupId());
				}
			}else if(zu2 == null || zu.getChannelGroupId() != zu2.getChannelGroupId()){
				isedit = true;
			}
			
			if(isedit){
				scenemanager.DeleteSceneChannelItemByChannel(beiguang.getChannelId(), i + "");
				areaChannelItemManager.DeleteAreaChannelItemByChannel(beiguang.getChannelId(), i + "");
				groupitemmanager.DeleteDeviceGroupChannelItemByChannel(beiguang.getChannelId(), i + "");
				
				// Group item ids come from GetMaxId plus one.
				int itemid = groupItemManager.GetMaxId();
				ChannelGroupItem groupItem = new ChannelGroupItem();
				groupItem.setChannelId(beiguang.getChannelId());
				groupItem.setChannelGroupId(zu.getChannelGroupId());
				groupItem.setPassage(i + "");
				groupItem.setItemId(itemid + 1);
				groupItemManager.AddChannelGroupItem(groupItem);
				
				DebugLog.E_Z("passage==="+i);
				setShangDianZhuangtai(context, beiguangKongzhiEntity);
				
			}
			
			// After each passage, recursion moves on to the next entry of keypassages, and the
			// listener gets toFankuan(0, group id) only after the last one. Example: keypassages
			// [3, 4] handles 3, sets passage to 4, recurses, then reports. A single passage
			// reports at once.
			if(beiguangKongzhiEntity.keypassages.length == 1){
				if(beiguangTishiTianjiaListener != null){
					beiguangTishiTianjiaListener.toFankuan(0, zu.getChannelGroupId());
				}
			}else{
				if(beiguangKongzhiEntity.keypassages[beiguangKongzhiEntity.keypassages.length-1]!=beiguangKongzhiEntity.passage){
					for (int j = 0; j < beiguangKongzhiEntity.keypassages.length; j++) {
						if(beiguangKongzhiEntity.passage == beiguangKongzhiEntity.keypassages[j]){
							// passage is changed on the shared entity, so the caller sees its last
							// value after the walk.
							beiguangKongzhiEntity.passage = beiguangKongzhiEntity.keypassages[j + 1];
							putChannelGroup(context, beiguangKongzhiEntity);
							break;
						}
					}
				}else{
					if(beiguangTishiTianjiaListener != null){
						beiguangTishiTianjiaListener.toFankuan(0, zu.getChannelGroupId());
					}
				}
			}
			
			

		} else {
			// The target has no group: the passage's old group, if any, goes to addChannelGroup,
			// which empties it before building a new group.
			beiguangKongzhiEntity.beiguangzu = zu2;
			addChannelGroup(context, beiguangKongzhiEntity);
		}
	}
	
	/**
	 * 设置上电开关状态
	 * @param context
	 * @param beiguangKongzhiEntity
	 */
	private static void setShangDianZhuangtai(Context context,
			BeiguangKongzhiEntity beiguangKongzhiEntity) {
		// Writes the power-on state of one backlight passage into the backlight channel's
		// initialstate, one character per passage counted from the right. It first decides whether
		// the target, or the group passed in, counts as on at power-up, then replaces the
		// character at index length minus passage. passage must lie between 1 and the string
		// length, or StringBuffer.replace throws.
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		Channel channel = beiguangKongzhiEntity.channel;
		int passage = beiguangKongzhiEntity.passage;
		
		ChannelManager channelManager = new ChannelManager();
		ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		
		// A group's record is fetched by its group id, a plain channel's record by its channel id.
		int groupid = channel.getChannelId();
		if(channel instanceof ChannelGroup){
			groupid = ((ChannelGroup) channel).getChannelGroupId();
		}
		
		Channel channel2 = channelManager.GetChannel(groupid);
		String initialstate = channel2.getInitialstate();
		boolean isKai = false;
		// For a group, the initial state of its first member that is not a backlight stands for
		// the group; if there is no such member, the group's own value stays.
		if(channel2 instanceof ChannelGroup){
			ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
			List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(groupid);
			if(channelGroupItems != null){
				for (int i = 0; i < channelGroupItems.size(); i++) {
					ChannelGroupItem item = channelGroupItems.get(i);
					Channel channel3 = channelManager.GetChannel(item.getChannelId());
					if(!SensorType.isBeiguang(channel3.getChannelType())){
						initialstate = channel3.getInitialstate();
						break;
					}
				}
			}
		}
		// Curtain-type targets are read through FA/FB codes rather than FF.
		boolean ischuanglian = ChannelType.isChuangLian(channel2.getChannelType());
		if(ischuanglian){
			String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
			Sensor beiguangkaiguang = HongwaiYuyinUtil.getSensor(context, beiguang);
			// Offset of the indicator passages, worked out like the other offset rules. A passage
			// above it maps back to the key code at index passage minus 1 minus offset.
			int Shigujianweinum = 0;
			int num = BeiguangTypeUtil.GetAnjianNum(beiguang.getChannelType());
			if(SensorType.isNewBeiguang(beiguang.getChannelType())){
				if(ConfigManager.GetisBeiguanWenziFlag()){
					Shigujianweinum = 0;
				}else{
					Shigujianweinum = num;
				}
			}else{
				Shigujianweinum = num / 2;
				if(ConfigManager.GetisBeiguanWenziFlag()){
					Shigujianweinum = 0;
				}
				
				if(num == 7){
					Shigujianweinum = 1;
				}
			}
			
			// isZhuifa is set when the sensor's control-match item for that key has state FA or
			// FB; only the first item returned is read.
			boolean isZhuifa = false;
			if(passage > Shigujianweinum){
				List<ControlMatchSensorItem> list =controlMatchSensorItemManager.GetControlMatchSensorItem(beiguangkaiguang.getSensorId(), key[passage-1-Shigujianweinum]);
				String state2 ="";
				if(list != null && list.size()>0){
					ControlMatchSensorItem controlMatchSensorItem = list.get(0);
					state2 = controlMatchSensorItem.getState();
				}
				if("FA".equalsIgnoreCase(state2) || "FB".equalsIgnoreCase(state2)){
					isZhuifa = true;
				}
			}
			
			// With FA/FB key states, on and off alternate by passage. For initial state FA, odd
			// passages are on, and type 324 flips this to even passages. FB reverses both cases,
			// and any other initial state leaves isKai false. Example: FA, passage 3, type not 324
			// gives on.
			if(isZhuifa){
				if("FA".equalsIgnoreCase(initialstate)){
					if(324 == beiguang.getChannelType()){
						isKai = passage%2==0;
					}else{
						isKai = passage%2!=0;
					}
				}else if("FB".equalsIgnoreCase(initialstate)){
					if(324 == beiguang.getChannelType()){
						isKai = passage%2!=0;
					}else{
						isKai = passage%2==0;
					}
				}
			}else{
				// Without FA/FB key states, the curtain counts as on only when its initial state
				// is FA.
				isKai = "FA".equalsIgnoreCase(initialstate);
			}
			
		}else{
			// A non-curtain target counts as on only when its initial state is FF.
			isKai = "FF".equalsIgnoreCase(initialstate);
		}
		
		
		
		//群组设置的状态赋值给背光开关（上电开关）
		channel2 = channelManager.GetChannel(beiguang.getChannelId());
		
		// New models mark an on passage with 1, older ones with C; the stored state is read fresh
		// from the backlight's own record.
		boolean iskonke = false;
		if(SensorType.isNewBeiguang(channel2.getChannelType())){
			iskonke = true;
		}
		
		// Short forms are widened to eight characters before editing: 00 becomes 00000000, and FF
		// becomes 11111111 for new models or CCCCCCCC for older ones. Any other value is edited as
		// stored.
		String state2 = channel2.getInitialstate();
		DebugLog.E_Z(passage+"initialstate=="+state2+"--"+initialstate);
				if("00".equalsIgnoreCase(state2)){
					state2 = "00000000";
				}else if("FF".equalsIgnoreCase(state2)){
					if(iskonke){
						state2 = "11111111";
					}else{
						state2 = "CCCCCCCC";
					}
				}
		
		
		//添加背光按键对应的状态
		String abd = "";
		if(iskonke){
			abd = "1";
		}else{
			abd = "C";
		}
				if(!isKai){
					abd = "0";
				}
				
		// Passage 1 is the rightmost character. Example: 00000000 with passage 3, an older model
		// and an on state becomes 00000C00.
		StringBuffer mstringBuffer = new StringBuffer(state2);		
		mstringBuffer.replace(mstringBuffer.length()-passage, mstringBuffer.length()-passage+1, abd);
		state2 = mstringBuffer.toString();
		channel2.setInitialstate(state2);		
		DebugLog.E_Z(abd+"替换后initialstate=="+state2);
		channelManager.UpdateChannelByShangDian(channel2);
	}
	
	/**
	 * Copies the rightmost character of the backlight's initialstate over its last num characters
	 * and saves the result. 00 and FF are first widened to 00000000 and CCCCCCCC. Example:
	 * 0000000C with num 3 becomes 00000CCC. num must not exceed the string length, and num 0
	 * leaves the value as it is.
	 */
	private static void setShangDianZhuangtaiOnBeiguang(Context context,Channel channel2,int num){
		ChannelManager channelManager = new ChannelManager();
		Channel beiguangchannel = channelManager.GetChannel(channel2.getChannelId());
		String state2 = beiguangchannel.getInitialstate();
		if("00".equalsIgnoreCase(state2)){
			state2 = "00000000";
		}else if("FF".equalsIgnoreCase(state2)){
			state2 = "CCCCCCCC";
		}
		
		String currentKey = state2.substring(state2.length()-1);
		String string2 = "";
		for (int i = 0; i < num; i++) {
			string2 += currentKey;
		}
		
		state2 = state2.substring(0,state2.length()-num) + string2;
		
		beiguangchannel.setInitialstate(state2);		
		DebugLog.E_Z(currentKey+"替换后initialstate=!!="+state2);
		channelManager.UpdateChannelByShangDian(beiguangchannel);
		
	}
	
	
	/**
	 * Builds a new control group that holds one backlight passage and the target channel. Any
	 * previous group of the passage (beiguangzu) first loses that item and is deleted with its
	 * channel record when it is left empty. The new group gets id max plus one, a virtual address,
	 * controller 99 and initial state FF.
	 */
	private static void addChannelGroup(Context context,BeiguangKongzhiEntity beiguangKongzhiEntity) {
		ChannelGroup zu =  beiguangKongzhiEntity.beiguangzu;
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		Channel channel = beiguangKongzhiEntity.channel;
		int passage = beiguangKongzhiEntity.passage;
		DebugLog.E_Z("-@@-passage-"+passage);
		BeiguangTishiTianjiaListener beiguangTishiTianjiaListener = beiguangKongzhiEntity.beiguangTishiTianjiaListener;

		ChannelGroupManager zumanager = new ChannelGroupManager();
		ChannelGroupItemManager groupItemManager = new ChannelGroupItemManager();
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
		DeviceGroupChannelItemService groupitemmanager = new DeviceGroupChannelItemService();
		if (zu != null) {
			groupItemManager.DeleteChannelGroupItemBychannelid(beiguang.getChannelId(), passage+"");
			List<ChannelGroupItem> list = groupItemManager
					.GetAllChannelGroupItems(zu.getChannelGroupId());
			if (list == null || list.size() == 0) {
				zumanager.DeleteChannelGroup(zu.getChannelGroupId());
				DeleteChannelUtil.DeleteChannelId(context, zu.getChannelGroupId());
			}
		}
		// 添加数据

		int groupID = zumanager.GetMaxId();
		ChannelGroup channelGroup = new ChannelGroup();
		String newAddr = XuniKaiguanTools.getVirtualAddr();
		// An empty name falls back to the target's own name.
		if(StringTool.getIsNull(beiguangKongzhiEntity.newname)){
			beiguangKongzhiEntity.newname = channel.getName();
		}
		channelGroup.setName( beiguangKongzhiEntity.newname);
		channelGroup.setAddress(newAddr);
		// Backlight and TONGDAO_12 targets give a SIMPLE_LIGHT group; any other target passes its
		// own type on to the group.
		if(SensorType.isBeiguang(channel.getChannelType()) || (ChannelType.TONGDAO_12 == channel.getChannelType())){
			channelGroup.setChannelType(ChannelType.SIMPLE_LIGHT);
		}else{
			channelGroup.setChannelType(channel.getChannelType());
		}
		channelGroup.setControllerId(99);
		channelGroup.setChannelGroupId(groupID + 1);
		channelGroup.setInitialstate("FF");
		zumanager.AddChannelGroup(channelGroup);

		// The passage is removed from scenes, areas and device groups before it joins the group,
		// so it does not keep those relations as well.
		scenemanager.DeleteSceneChannelItemByChannel(beiguang.getChannelId(), passage + "");
		areaChannelItemManager.DeleteAreaChannelItemByChannel(beiguang.getChannelId(), passage + "");
		groupitemmanager.DeleteDeviceGroupChannelItemByChannel(beiguang.getChannelId(), passage + "");
		// Both items come from one maximum read: the backlight passage gets max plus one and the
		// target max plus two. The target's passage is copied only when it is non-empty.
		int itemid = groupItemManager.GetMaxId();
		ChannelGroupItem groupItem = new ChannelGroupItem();
		groupItem.setChannelId(beiguang.getChannelId());
		groupItem.setChannelGroupId(channelGroup.getChannelGroupId());
		groupItem.setPassage(passage + "");
		groupItem.setItemId(itemid + 1);
		groupItemManager.AddChannelGroupItem(groupItem);

		ChannelGroupItem groupItem2 = new ChannelGroupItem();
		groupItem2.setChannelId(channel.getChannelId());
		groupItem2.setChannelGroupId(channelGroup.getChannelGroupId());
		if(!StringTool.getIsNull(channel.getPassage())){
			groupItem2.setPassage(channel.getPassage());
		}
		groupItem2.setItemId(itemid + 2);
		groupItemManager.AddChannelGroupItem(groupItem2);
		// The power-on state is written only after both items exist.
		setShangDianZhuangtai(context, beiguangKongzhiEntity);
		DebugLog.E_Z("==添加回路==");
		// Same walk over keypassages as in putChannelGroup. Later passages go through
		// putChannelGroup, which can now find the new group through the target and join it instead
		// of creating another.
		if(beiguangKongzhiEntity.keypassages.length == 1){
			if(beiguangTishiTianjiaListener != null){
				beiguangTishiTianjiaListener.toFankuan(0, channelGroup.getChannelGroupId());
			}
		}else{
			if(beiguangKongzhiEntity.keypassages[beiguangKongzhiEntity.keypassages.length-1]!=beiguangKongzhiEntity.passage){
				for (int j = 0; j < beiguangKongzhiEntity.keypassages.length; j++) {
					if(beiguangKongzhiEntity.passage == beiguangKongzhiEntity.keypassages[j]){
						beiguangKongzhiEntity.passage = beiguangKongzhiEntity.keypassages[j + 1];
						putChannelGroup(context, beiguangKongzhiEntity);
						break;
					}
				}
			}else{
				if(beiguangTishiTianjiaListener != null){
					beiguangTishiTianjiaListener.toFankuan(0, channelGroup.getChannelGroupId());
				}
			}
		}
		
	}
	
	/**
	 * Shows the naming dialog for a new control group. The suggested name is the target's name
	 * made unique by zitianjiaName; when flag is not 1, the old group's own name is accepted too.
	 * On confirm, the name is checked for being empty, for a length over 30 by
	 * General.GetStringLength, and for being in use. Then flag 1 goes to zidongtianjiaZu and any
	 * other value to addChannelGroup, while cancel reports toFankuan(1, null).
	 */
	private static void showXinjianZU(Context context,final BeiguangKongzhiEntity beiguangKongzhiEntity){
		
		String newname = "";
		if(beiguangKongzhiEntity.flag==1){
			newname = zitianjiaName(context,""+beiguangKongzhiEntity.channel.getName(), 0,null);
		}else{
			newname = zitianjiaName(context,""+beiguangKongzhiEntity.channel.getName(), 0,beiguangKongzhiEntity.beiguangzu);
		}
		
		final ChannelGroupManager zumanager = new ChannelGroupManager();
			
		final ShowDialog showDialog = new ShowDialog(context);
		xiugai_mingcheng_dialog_view dialog_mingcheng_view = new xiugai_mingcheng_dialog_view(
				context);
		dialog_mingcheng_view.settitle(true, context.getResources().getString(R.string.UIXinjianKongzhizu));
		dialog_mingcheng_view.setedittext(newname);
		
		dialog_mingcheng_view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

			@Override
			public void queding(String newname, int currentid) {
				if(newname == null || newname.length() == 0){
					Mytoast.show(context, context.getResources().getString(R.string.input_groupname));
					return;
				}

				if(General.GetStringLength(newname)>30){
					Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
					return;
				}
				
				// Duplicate names are refused only for flag 0, and reusing the old group's own
				// name is allowed.
				if(beiguangKongzhiEntity.flag==0 && (beiguangKongzhiEntity.beiguangzu == null||!newname.equalsIgnoreCase(beiguangKongzhiEntity.beiguangzu.getName()))  && zumanager.IsExist(newname) ){
					Mytoast.show(context, context.getResources().getString(R.string.name_exist));
					return;
				}
				
				if(showDialog != null){
					showDialog.dismiss();
				}
				
				beiguangKongzhiEntity.newname = newname;
				if(beiguangKongzhiEntity != null){
					if(beiguangKongzhiEntity.flag==1){
						zidongtianjiaZu(context, beiguangKongzhiEntity.channel,newname,beiguangKongzhiEntity.beiguangTishiTianjiaListener);
					}else{
						addChannelGroup(context,beiguangKongzhiEntity);
					}
				}
			}

			@Override
			public void quxiao() {
				if(showDialog != null){
					showDialog.dismiss();
				}
				if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
					beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(1, null);
				}
				
			}
		});
		
		showDialog.setCancelable(false);
		showDialog.setView(dialog_mingcheng_view);

	}

	
	
	/**
	 * Lists the target channel plus each backlight passage (keypassages, or passage when that is
	 * null), each labelled with its key name in parentheses. It then gathers where these are used:
	 * scenes, switches or timers, areas and device groups. If any use exists, a tip dialog offers
	 * to remove it before grouping; otherwise the naming dialog opens straight away.
	 */
	private static void showHuiluKongzhiGuanxi(Context context, final BeiguangKongzhiEntity beiguangKongzhiEntity) {
		
		Channel channel = beiguangKongzhiEntity.channel;
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		int passage = beiguangKongzhiEntity.passage;
		List<ChannelGroupItem> listSceneChannels;
		String messageString = "";
		
		listSceneChannels = new ArrayList<ChannelGroupItem>();
		ChannelGroupItem sceneChannelItem = new ChannelGroupItem();
		sceneChannelItem.setChannelId(channel.getChannelId());
		sceneChannelItem.setName(channel.getName());
		listSceneChannels.add(sceneChannelItem);
		
		if(beiguangKongzhiEntity.keypassages!=null){
			for (int k = 0; k < beiguangKongzhiEntity.keypassages.length; k++) {
				int keypassage = beiguangKongzhiEntity.keypassages[k];
				String xuanzebuzhuString = BeiGuangAnjianUtil.getXuanzeAnjian(beiguang.getChannelType(), keypassage);
				if(!StringTool.getIsNull(xuanzebuzhuString)){
					xuanzebuzhuString = "("+xuanzebuzhuString+")";
				}
				ChannelGroupItem sceneChannelItem2 = new ChannelGroupItem();
				sceneChannelItem2.setChannelId(beiguang.getChannelId());
				sceneChannelItem2.setName(beiguang.getName()+xuanzebuzhuString);
				sceneChannelItem2.setPassage(keypassage+"");
				listSceneChannels.add(sceneChannelItem2);
			}
		}else{
			String xuanzebuzhuString = BeiGuangAnjianUtil.getXuanzeAnjian(beiguang.getChannelType(), passage);
			if(!StringTool.getIsNull(xuanzebuzhuString)){
				xuanzebuzhuString = "("+xuanzebuzhuString+")";
			}
			ChannelGroupItem sceneChannelItem2 = new ChannelGroupItem();
			sceneChannelItem2.setChannelId(beiguang.getChannelId());
			sceneChannelItem2.setName(beiguang.getName()+xuanzebuzhuString);
			sceneChannelItem2.setPassage(passage+"");
			listSceneChannels.add(sceneChannelItem2);
		}
		
		//是否在场景中
		String 在场景中 = getSceneStr(context, listSceneChannels);
		String 在区域中 = getAreaStr(context, listSceneChannels);
		String 在定时器中 = getSenerStr(context, listSceneChannels);
		String 在设备组中 = getDeviceGroupStr(context, listSceneChannels);
		
		
		
		if(!StringTool.getIsNull(在场景中)){
			messageString+=在场景中;
		}
		if(!StringTool.getIsNull(在定时器中)){
			messageString+=在定时器中;
		}
		if(!StringTool.getIsNull(在区域中)){
			messageString+=在区域中;
		}
		if(!StringTool.getIsNull(在设备组中)){
			messageString+=在设备组中;
		}
		// commonTool.getIsNull decides whether anything was found, and the deletion notice is
		// appended only then.
		if(!commonTool.getIsNull(messageString)){
			messageString +=context.getResources().getString(R.string.str_control_group_delete);
			
			createTipDialog(context,"“"+channel.getName()+"”"+context.getResources().getString(R.string.UIcuanzaikongzhiGuanxi),messageString,listSceneChannels,beiguangKongzhiEntity);
			
		}else{
			showXinjianZU(context,beiguangKongzhiEntity);
		}
		
	}
	
	/**
	 * Builds text naming each item that appears in scenes, followed by the quoted scene names. The
	 * per-item map makes a scene id that repeats for one item get looked up and named once. Items
	 * without scene rows add nothing, so an empty result means no scene uses any item.
	 */
	private static String getSceneStr(Context context, List<ChannelGroupItem> listSceneChannels){
		
		SceneChannelItemManager scechan=	new SceneChannelItemManager();
		SceneManager sceneManager = new SceneManager();
		StringBuilder 在场景中 = new StringBuilder();
		if(listSceneChannels !=null){
			for (int i = 0; i < listSceneChannels.size(); i++) {
				ChannelGroupItem bgchgrpi = listSceneChannels.get(i);
				List<SceneChannelItem> listsc = scechan.getAllSceneChannelItemsByChannelId(bgchgrpi.getChannelId(),bgchgrpi.getPassage());
				Map<Integer, String> 场景名=new HashMap<Integer, String>();
				if(listsc != null && listsc.size() > 0){
					在场景中.append(bgchgrpi.getName());
					在场景中.append("被场景");
					for (int j = 0; j < listsc.size(); j++) {
						SceneChannelItem sceneChannel=listsc.get(j);
						if(!场景名.containsKey(sceneChannel.getSceneId())){
							Scene scene=sceneManager.GetScene(sceneChannel.getSceneId());
							String name = scene.getName();
							场景名.put(sceneChannel.getSceneId(), name);
							在场景中.append("“"+name+"”");
							if(j<listsc.size()-1){
								在场景中.append("、");
							}
						}
					}
					在场景中.append("控制, ");
				}
			}
		}
		return 在场景中.toString();
	}
	
	
	/**
	 * Joins the names of items that have area rows with commas and appends the area suffix once.
	 * Empty input, or no item with area rows, gives an empty string.
	 */
	private static String getAreaStr(Context context, List<ChannelGroupItem> listSceneChannels){
		StringBuilder 在空间中 = new StringBuilder();
		AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
		List<ChannelGroupItem> listSceneChannels2;
		listSceneChannels2 = listSceneChannels;
			if(listSceneChannels2 != null && listSceneChannels2.size() >0){
				for (int i = 0; i < listSceneChannels2.size(); i++) {
					ChannelGroupItem bgchgrpi2 = listSceneChannels2.get(i);
					List<AreaChannelItem> listAreaItem = areaChannelItemManager.GetAllAreaChannelItemByChannel(bgchgrpi2.getChannelId(), bgchgrpi2.getPassage());
					if(listAreaItem != null && listAreaItem.size() > 0){
						if(在空间中.length()==0){
							在空间中.append(bgchgrpi2.getName());
						}else{
							在空间中.append(","
									+ bgchgrpi2.getName());
						}
						
					}
				}
				
				if(在空间中.length()>0){
					在空间中.append("被区域控制  ");
				}
			}
		return 在空间中.toString();
	}
	
	/**
	 * Built like getAreaStr, but from device-group channel items, and it appends the same suffix
	 * text.
	 */
	private static String getDeviceGroupStr(Context context, List<ChannelGroupItem> listSceneChannels){
		StringBuilder 在空间中 = new StringBuilder();
		DeviceGroupChannelItemService groupChannelItemService = new DeviceGroupChannelItemService();
		List<ChannelGroupItem> listSceneChannels2;
		listSceneChannels2 = listSceneChannels;
			if(listSceneChannels2 != null && listSceneChannels2.size() >0){
				for (int i = 0; i < listSceneChannels2.size(); i++) {
					ChannelGroupItem bgchgrpi2 = listSceneChannels2.get(i);
					List<DeviceGroupChannelItem> listAreaItem = groupChannelItemService.GetAllDeviceGroupChannelItemsByChannelId(bgchgrpi2.getChannelId(), bgchgrpi2.getPassage());
					if(listAreaItem != null && listAreaItem.size() > 0){
						if(在空间中.length()==0){
							在空间中.append(bgchgrpi2.getName());
						}else{
							在空间中.append(","
									+ bgchgrpi2.getName());
						}
						
					}
				}
				
				if(在空间中.length()>0){
					在空间中.append("被区域控制  ");
				}
			}
		return 在空间中.toString();
	}
	
	/**
	 * Describes which switches and timers control each item. All control matches are loaded once.
	 * A match counts for an item when one of its channel items has the item's channel id; passages
	 * are not compared. Each sensor of such a match is sorted by type: the listed clock and cycle
	 * types go to the timer list, all others to the switch list. Both lists pass through
	 * StringTool.ShaiXuan before the text is built.
	 */
	private static String getSenerStr(Context context, List<ChannelGroupItem> listSceneChannels){
		
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		SensorManager sensorManager=	new SensorManager();
		StringBuilder 在定时器中 = new StringBuilder();
		if(listSceneChannels !=null){
			
			List<String> 在开关中List = new ArrayList<String>();
			List<String> 在定时中List = new ArrayList<String>();
			List<ControlMatch> listControlMatch = controlMatchManager.GetAllControlMatchs();
			for (int i = 0; i < listSceneChannels.size(); i++) {
				ChannelGroupItem bgchgrpi = listSceneChannels.get(i);
				// The two lists are reused for every item, so they are cleared first.
				在开关中List.clear();
				在定时中List.clear();
				for(ControlMatch controlMatch : listControlMatch){
					if(controlMatch.getControlMatchChannelItems() != null && controlMatch.getControlMatchChannelItems().size() > 0){
						for (int j = 0; j < controlMatch.getControlMatchChannelItems().size(); j++) {
							if(controlMatch.getControlMatchChannelItems().get(j).getChannelId() == bgchgrpi.getChannelId()){
								List<ControlMatchSensorItem> controlMatchSensorItems = controlMatch.getControlMatchSensorItems();
								for(int p=0;p<controlMatchSensorItems.size(); p++ ){
									int id=controlMatchSensorItems.get(p).getSensorId();
									Sensor sensor = sensorManager.GetSensor(id);
									
									switch (sensor.getType()) {
									
									
									case SensorType.MOMENT_SENSOR:
									case SensorType.TIME_INTERVAL_SENSOR:
									case SensorType.CLOCKING_SENSOR:
									case SensorType.MONTH_CYCLE_SENSOR:
									case SensorType.WEEK_CYCLE_SENSOR:
									case SensorType.INTEGER_POINT_SENSOR:
									case SensorType.MOMENT_SENSOR_Di:
									case SensorType.TIME_INTERVAL_SENSOR_Di:
									case SensorType.WEEK_CYCLE_SENSOR_Di:
										在定时中List.add(sensor.getName());
										break;
									
										default:
											在开关中List.add(sensor.getName());
											break;
									}
									
								}
								// One matching channel item is enough; the rest of this match's
								// channel items are not scanned.
								break;
							}
						}
					}
				}
				
				
				
				
				List<String> 开关名List = StringTool.ShaiXuan(在开关中List);
				if(开关名List != null && 开关名List.size() > 0){
					在定时器中.append(bgchgrpi.getName());
					在定时器中.append("被开关");
					for(int i2=0;i2<开关名List.size(); i2++){
						在定时器中.append("“"+开关名List.get(i2)+"”");
						if(i2<开关名List.size()-1){
							在定时器中.append("、");
						}
					}
					在定时器中.append("控制,");
				}
				
				
				List<String> 定时名List = StringTool.ShaiXuan(在定时中List);
				if(定时名List != null && 定时名List.size() > 0){
					在定时器中.append(bgchgrpi.getName());
					在定时器中.append("被定时器");
					for(int i2=0;i2<定时名List.size(); i2++){
						在定时器中.append(定时名List.get(i2));
						if(i2<定时名List.size()-1){
							在定时器中.append("、");
						}
					}
					在定时器中.append("控制，");
				}
				
			
			}
		}
		return 在定时器中.toString();
	}
	
	
	/**
	 * Builds text that lists, for each control group, the items belonging to it; several items in
	 * one group are joined with a separator. HashMap order decides the order of the groups in the
	 * text. With type 0 it returns noadd when every item is in a group and all those groups are
	 * the same one. Example: three passages all in group 7 give noadd, while one ungrouped passage
	 * makes the text come back instead. Type 0 with an empty list also returns noadd.
	 */
	private static String getGroupStr(Context context, List<ChannelGroupItem> listSceneChannels,int type){
		ChannelGroupItemManager channelgroupitemmanager = new ChannelGroupItemManager();
		ChannelGroupManager zumanager = new ChannelGroupManager();
		StringBuilder 在组中 = new StringBuilder();
		List<Integer> list01 = new ArrayList<Integer>();
		Map<String, String> listradio2 = new HashMap<String, String>();
		
		if(listSceneChannels !=null){
			for (int i = 0; i < listSceneChannels.size(); i++) {
				ChannelGroupItem bgchgrpi = listSceneChannels.get(i);
				ChannelGroupItem channelGroupItem = channelgroupitemmanager.GetChannelGroupItem(bgchgrpi.getChannelId(), bgchgrpi.getPassage());
				ChannelGroup zu = null;
				if(channelGroupItem != null && channelGroupItem.getItemId() !=0){
					list01.add(channelGroupItem.getChannelGroupId());
					zu = zumanager.GetChannelGroup(channelGroupItem.getChannelGroupId());
					
					String string = bgchgrpi.getName();
					if(listradio2.containsKey(zu.getName())){//此组有多个背光 指示灯
						String string2 = listradio2.get(zu.getName());
						string = string2+"、"+bgchgrpi.getName();
					}
					listradio2.put(zu.getName(), string);
				}
			}
			
			Iterator itea = listradio2.keySet().iterator();
			while (itea.hasNext()) {
				String key = (String) itea.next();
				在组中.append(listradio2.get(key));
				在组中.append("被控制组");
				在组中.append("“"+key+"”");
				在组中.append("控制, ");
			}
		}
		
		if(type == 0){
			// 所有按键都在同一个组内时不需要再添加
			boolean isZhushou = false;
			if(listSceneChannels != null && list01.size() !=listSceneChannels.size()){
				isZhushou = true;
			}
			
			if(!isZhushou){
				int mm = 0;
				// mm holds the previous group id. Because mm starts at 0 the first id only starts
				// the comparison, and any later id that differs sets isZhushou.
				for (int i = 0; i < list01.size(); i++) {
					if(mm != 0 && mm != list01.get(i)){
						  isZhushou = true;
						break;
					}
					mm=list01.get(i);
				}
			}
			if(!isZhushou){
				return "noadd";
			}
		}
		return 在组中.toString();
	}
	



	/**
	 * Confirm/cancel dialog for removing existing relations. When beiguangUtilNeibuListener is
	 * set, confirm removes only group memberships (type 1) and continues through toChuanDi.
	 * Without it, confirm removes all relations (type 0) and opens the group naming dialog. With
	 * an empty list, confirm only dismisses. Cancel also continues through toChuanDi when that
	 * listener is set, and otherwise reports toFankuan(1, null).
	 */
	private static void createTipDialog(final Context context,String titleString,String messageString,final List<ChannelGroupItem> listSceneChannels,BeiguangKongzhiEntity beiguangKongzhiEntitydd){
		final BeiguangKongzhiEntity beiguangKongzhiEntity = beiguangKongzhiEntitydd;
		final ShowDialog showDialog = new ShowDialog(context);
		final tianjiachangyong_dialog_view dialog_login_showView = new tianjiachangyong_dialog_view(
				context, titleString,5);
		dialog_login_showView.setcontext(messageString);
		dialog_login_showView.setanniu(
				context.getResources().getString(R.string.ok),
				context.getResources().getString(R.string.cancel));
		dialog_login_showView
		.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void queding() {
				if(showDialog !=null){
					showDialog.dismiss();
				}
				if(listSceneChannels !=null && listSceneChannels.size()>0){
					if(beiguangKongzhiEntity.beiguangUtilNeibuListener != null){
						deleteControlMarch(context,listSceneChannels,1);
						beiguangKongzhiEntity.beiguangUtilNeibuListener.toChuanDi(0, null);
					}else{
						deleteControlMarch(context,listSceneChannels,0);
							showXinjianZU(context,beiguangKongzhiEntity);
					}
					
				}
			}
			
			@Override
			public void quxiao() {
				if(showDialog !=null){
					showDialog.dismiss();
				}
				if(beiguangKongzhiEntity.beiguangUtilNeibuListener != null){
					beiguangKongzhiEntity.beiguangUtilNeibuListener.toChuanDi(0, null);
				}else if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
					beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(1, null);
				}
				
			}
		});
		
		
		showDialog.setCancelable(false);
		//设置显示
		showDialog.setView(dialog_login_showView);
	}
	
	

	/**
	 * 删除控制关系
	 * @param context
	 * @param listSceneChannels
	 * @param type
	 */
	private static void deleteControlMarch(Context context,List<ChannelGroupItem> listSceneChannels,int type) {
		// Removes the relations of each listed channel and passage. Type 0 deletes area and
		// device-group items, control matches that would lose their only channel, scene items
		// (plus any scene left with no items), and control-match channel items. Every type then
		// removes the group membership and deletes a group left empty, together with its channel
		// record.
		AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
		DeviceGroupChannelItemService deviceGroupChannelItemService = new DeviceGroupChannelItemService();
		ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
		ChannelGroupManager channelGroupManager = new ChannelGroupManager();
		
		
		SceneManager sceneManager = new SceneManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		for (int i = 0; i < listSceneChannels.size(); i++) {
			ChannelGroupItem channelGroupItem = listSceneChannels.get(i);
			int channelId = channelGroupItem.getChannelId();
			String passage = channelGroupItem.getPassage();
			if(type ==0){
				areaChannelItemManager.DeleteAreaChannelItemByChannel(channelId, passage);//删除空间控制关系
				deviceGroupChannelItemService.DeleteDeviceGroupChannelItemByChannel(channelId, passage);
				
				List<ControlMatchChannelItem> list = controlMatchChannelItemManager.GetControlMatchChannelItem(channelId, passage);
				for (int j = 0; j < list.size(); j++) {
					ControlMatchChannelItem controlMatchChannelItem = list.get(j);
					// Counted before this channel's control-match items are deleted further down,
					// so a count of 1 means this channel is the match's only one and the whole
					// match is deleted.
					int matchid = controlMatchChannelItemManager.GetControlMatchChannelCount(controlMatchChannelItem.getControlMatchId());
					if(matchid == 1){
						controlMatchManager.DeleteControlMatch(controlMatchChannelItem.getControlMatchId());
						controlMatchSensorItemManager.DeleteControlMatchSensorItem(controlMatchChannelItem.getControlMatchId());
					}
				}
				
				// Scene ids are captured before the items are deleted, so scenes left empty can be
				// found and deleted afterwards.
				List<SceneChannelItem> list2 = scenemanager.getAllSceneChannelItemsByChannelId(channelId, passage);
				DebugLog.E_Z("sceneChannelItems==="+list2.size());
				
				//删除包含此通道的场景
				scenemanager.DeleteSceneChannelItemByChannel(channelId, passage);
				
				for (int j = 0; j < list2.size(); j++) {
					List<SceneChannelItem> list3 = scenemanager.GetAllSceneChannelItems(list2.get(j).getSceneId());
					if(list3.size() == 0){
						sceneManager.DeleteScene(list2.get(j).getSceneId());
						sceneSensorItemManager.DeleteSceneSensorItem(list2.get(j).getSceneId());
					}
				}
				
				controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(channelId, passage);
			}
			
			// Read before the deletion, to know which group to check for emptiness afterwards.
			ChannelGroupItem channelGroupItem2 = channelGroupItemManager.GetChannelGroupItem(channelId, passage);
			channelGroupItemManager.DeleteChannelGroupItemBychannelid(channelId, passage);
			if(channelGroupItem2 != null && channelGroupItemManager.GetAllChannelGroupItems(channelGroupItem2.getChannelGroupId()).size() == 0){
				channelGroupManager.DeleteChannelGroup(channelGroupItem2.getChannelGroupId());
				DeleteChannelUtil.DeleteChannelId(context, channelGroupItem2.getChannelGroupId());
			}
		}
		
	}

	/**
	 * Returns newname, or newname followed by the lowest counter from 1 upward that no group uses.
	 * Example: if Lamp and Lamp1 exist, the result is Lamp2. When zu is given and a numbered
	 * candidate equals its name, that name is returned, so a group may keep its own name.
	 */
	private static String zitianjiaName(Context context,String newname,int num,ChannelGroup zu) {
		String s = "";
		if(num != 0){
			s= num+"";
		}
		String string = newname + s;
		ChannelGroupManager groupManager = new ChannelGroupManager();
		if(zu !=null && string.equalsIgnoreCase(zu.getName()) && num>0){
			return string;
		}
		
		if(groupManager.IsExist(string)){
			num++;
			return zitianjiaName(context, newname, num,zu);
		}
		
		return string;
	}
	
	/**
	 * Offers to group all passages of a backlight. param is parsed as an integer mode, and
	 * non-numeric text throws NumberFormatException. Mode 2 ends at once for 2- or 7-key models;
	 * otherwise it halves the passage count and switches to another hint text. If all passages
	 * already share one group, the flow ends, and in mode 2 it first checks the indicator
	 * passages' groups through jianchaTongdaoZu. Otherwise existing uses are shown for removal, or
	 * a confirm dialog leads to the naming dialog with flag 1.
	 */
	public static void tishiTianjiazu(Context context,Channel mchannel, 
			final BeiguangTishiTianjiaListener listener) {
		String simucode = "";
		if(!StringTool.getIsNull(mchannel.getParam())){
			simucode = mchannel.getParam();
		}
		
		int fangshi = 0;
		if(!StringTool.getIsNull(simucode)){
			fangshi = Integer.parseInt(simucode);
		}
		String tishiStr = context.getResources().getString(R.string.StrJianrongMoshiTishi);
		
		int num = BeiguangTypeUtil.GetAnjianNum(mchannel.getChannelType());
		if(fangshi == 2){
			if(num == 2 || num == 7){
				if(listener != null){
					listener.toFankuan(0, null);
				}
				return;
			}
			tishiStr = context.getResources().getString(R.string.StrYouxianMoniMoshiTishi);
			num = num / 2;
			DebugLog.E_Z("--maxnum--"+num);
		}
		
		
		List<ChannelGroupItem> listSceneChannels = new ArrayList<ChannelGroupItem>();
		
		for (int j = 0; j < num ; j++) {
			int k = j + 1;
			// setPassage changes the caller's channel object; after the loop it holds the last
			// passage number.
			mchannel.setPassage(""+k);
			int passage = 0;
			if(!StringTool.getIsNull(mchannel.getPassage())){
				passage = Integer.parseInt(mchannel.getPassage());
			}
			String xuanzebuzhuString = getXuanzeAnjian(mchannel.getChannelType(), passage);
			if(!StringTool.getIsNull(xuanzebuzhuString)){
				xuanzebuzhuString = "("+xuanzebuzhuString+")";
			}
			ChannelGroupItem  sceneChannelItem = new ChannelGroupItem();
			sceneChannelItem.setChannelId(mchannel.getChannelId());
			sceneChannelItem.setName(mchannel.getName()+xuanzebuzhuString);
			sceneChannelItem.setPassage(mchannel.getPassage());
			
			listSceneChannels.add(sceneChannelItem);
		}
		// Type 0 makes getGroupStr return noadd when nothing needs grouping.
		String 在组中 = getGroupStr(context, listSceneChannels,0);
		if("noadd".equalsIgnoreCase(在组中)){
			if(fangshi == 2){
				BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
				beiguangKongzhiEntity.beiguang = mchannel;
				beiguangKongzhiEntity.beiguangTishiTianjiaListener = listener;
				// Whatever jianchaTongdaoZu decides, this listener ends the flow with toFankuan(0,
				// null).
				beiguangKongzhiEntity.beiguangUtilNeibuListener = new BeiguangUtilNeibuListener() {
					
					@Override
					public void toChuanDi(int type, Object object) {
						if(listener != null){
							listener.toFankuan(0, null);
						}
					}
				};
				jianchaTongdaoZu(context, beiguangKongzhiEntity);
			}else{
				if(listener != null){
					listener.toFankuan(0, null);
				}
			}
			
			
			return;
		}
		
		final String 在场景中 = getSceneStr(context, listSceneChannels);
		String 在区域中 = getAreaStr(context, listSceneChannels);
		String 在定时器中 = getSenerStr(context, listSceneChannels);

		String messageString = "";
		if(!StringTool.getIsNull(在场景中)){
			messageString+=在场景中;
		}
		if(!StringTool.getIsNull(在定时器中)){
			messageString+=在定时器中;
		}
		if(!StringTool.getIsNull(在组中)){
			messageString+=在组中;
		}
		
		if(!StringTool.getIsNull(在区域中)){
			messageString+=在区域中;
		}
		
		// Some use was found. The tip dialog removes it and then opens the naming dialog, since
		// flag 1 with no inner listener leads there.
		if(!commonTool.getIsNull(messageString)){
			messageString +=context.getResources().getString(R.string.str_control_group_delete);
			BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
			beiguangKongzhiEntity.channel = mchannel;
			beiguangKongzhiEntity.flag = 1;
			beiguangKongzhiEntity.beiguangTishiTianjiaListener = listener;
			createTipDialog(context, tishiStr, messageString, listSceneChannels, beiguangKongzhiEntity);
			return;
		}


		final Channel mchannel2 = mchannel;
		final ShowDialog showDialog = new ShowDialog(context);
		final tianjiachangyong_dialog_view dialog_login_showView = new tianjiachangyong_dialog_view(
				context, tishiStr, 5);
		dialog_login_showView
		.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
				beiguangKongzhiEntity.channel = mchannel2;
				beiguangKongzhiEntity.flag = 1;
				beiguangKongzhiEntity.beiguangTishiTianjiaListener = listener;
				showXinjianZU(context,beiguangKongzhiEntity);
			}

			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				if(listener != null){
					listener.toFankuan(1, null);
				}
				

			}
		});
		showDialog.setView(dialog_login_showView);
	}
	
	/**
	 * Creates one control group named newname that holds passages 1 to num of the backlight. num
	 * follows the offset rule, or equals the key count when the mode is 0. Mode defaults to 2 here
	 * when param is empty. The first passage found without a group creates the group and adds
	 * every passage 1..num to it; later passes then find their items and skip, as long as the
	 * lookups see the new items. Last, the power-on state is spread over num passages and
	 * toFankuan(0, null) is sent.
	 */
	private static void zidongtianjiaZu(Context context,Channel mchannel, String newname, BeiguangTishiTianjiaListener listener) {
		String simucode = "";
		if(!StringTool.getIsNull(mchannel.getParam())){
			simucode = mchannel.getParam();
		}
		
		int fangshi = 2;
		if(!StringTool.getIsNull(simucode)){
			fangshi = Integer.parseInt(simucode);
		}
		
		ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
		ChannelGroupManager zumanager = new ChannelGroupManager();
		int num = 0;
		int num2 = BeiguangTypeUtil.GetAnjianNum(mchannel.getChannelType());
		
		if(SensorType.isNewBeiguang(mchannel.getChannelType())){
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num = 0;
			}else{
				num = num2;
			}
		}else{
			num = num2 / 2;
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num = 0;
			}
			
			if(num2 == 7){
				num = 1;
			}
		}
		
		
				if(fangshi == 0){
					num = num2;
				}
				
				String string = "";
				for (int j = 0; j < num ; j++) {
					int k = j + 1;
					ChannelGroupItem zuitem = channelGroupItemManager.GetChannelGroupItem(mchannel.getChannelId(), k +"");
					if(zuitem != null && zuitem.getItemId() !=0){
						continue;
					}
					
					int groupID = zumanager.GetMaxId();
					ChannelGroup channelGroup = new ChannelGroup();
					string = XuniKaiguanTools.getVirtualAddr();
					channelGroup.setName(newname);
					channelGroup.setAddress(string);
					channelGroup.setChannelType(ChannelType.SIMPLE_LIGHT);
					channelGroup.setControllerId(99);
					channelGroup.setChannelGroupId(groupID + 1);
					channelGroup.setInitialstate("FF");
					zumanager.AddChannelGroup(channelGroup);
					
					int itemid = channelGroupItemManager.GetMaxId();
					for (int m = 0; m < num; m++) {
						ChannelGroupItem groupItem = new ChannelGroupItem();
						groupItem.setChannelId(mchannel.getChannelId());
						groupItem.setChannelGroupId(channelGroup.getChannelGroupId());
						groupItem.setPassage((m+1) + "");
						// Item ids rise by one per passage from a maximum read once before the
						// inner loop.
						groupItem.setItemId(itemid + 1);
						itemid++;
						channelGroupItemManager.AddChannelGroupItem(groupItem);
					}
					
				}
				
				
				DebugLog.E_Z("-num--"+num);
				setShangDianZhuangtaiOnBeiguang(context, mchannel,num);
				
				if(listener != null){
					listener.toFankuan(0, null);
				}
	}

	/**
	 * Service-state prompt. It looks up two channels by fixed names, trying the Chinese name first
	 * and then the English one. If both exist and neither is in a control group,
	 * ziDongtainjiaChangjing with flag 1 checks the three service-state scenes, and the flow ends
	 * with toFankuan(0, null) when all three exist. In every other case a dialog explains the
	 * state, and only the case with missing scenes lets confirm go on to the group check and scene
	 * creation.
	 */
	public static void tishiTianjiaChangjing(Context context,Channel beiguang,BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
		String string = context.getResources().getString(R.string.StrFuwumoshiTishi);
		
		ChannelManager channelManager = new ChannelManager();
		String prefix = "请勿打扰";
		boolean exists = channelManager.ChannelContainChannelName(prefix);
		if(!exists){
			prefix= "Do Not Disturb";
			exists = channelManager.ChannelContainChannelName(prefix);
		}
		String prefix2 = "请打扫";
		boolean exists2 = channelManager.ChannelContainChannelName(prefix2);
		if(!exists2){
			prefix2= "Please Clean";
			exists2=  channelManager.ChannelContainChannelName(prefix2);
		}
		final boolean existsFinal = exists;
		final boolean exists2Final = exists2;
		boolean iscz = false;
		final BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
		beiguangKongzhiEntity.beiguangTishiTianjiaListener = beiguangTishiTianjiaListener;
		beiguangKongzhiEntity.beiguang = beiguang;
				if(exists &&exists2){//存在
					Channel channel0 = channelManager.ChannelgetChannelName(prefix);
					Channel channel1 = channelManager.ChannelgetChannelName(prefix2);
					beiguangKongzhiEntity.channel = channel0;
					beiguangKongzhiEntity.channel2 = channel1;
					
					ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
					ChannelGroupItem channelGroupItem = channelGroupItemManager.GetChannelGroupItem(channel0.getChannelId());
					ChannelGroupItem channelGroupItem2 = channelGroupItemManager.GetChannelGroupItem(channel1.getChannelId());
					// If either channel is in a control group, scene generation is blocked and the
					// dialog only informs.
					if(( channelGroupItem !=null && channelGroupItem.getChannelId() !=0) || (  channelGroupItem2 !=null && channelGroupItem2.getChannelId() !=0)){
						if(!YuyanUtil.GetIsZhong(context)){
							string = "Your backlight switch has enabled the service state mode within the current control area请勿打扰,请打扫The light of the service state name has been added to the control group. The control relationship between the scene and the backlight loop cannot be automatically added for you";
						}else{
							string = "您的背光开关启用了服务状态模式 ，您房间内“请勿打扰”“请打扫”设备已添加到控制组，无法继续生成互锁场景";
						}
						
						iscz = true;
					}else{
						if(!ziDongtainjiaChangjing(context, beiguangKongzhiEntity,1)){
							if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
								beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
							}
							return;
						}
						iscz = false;
					}
				}else{
					
					if(!YuyanUtil.GetIsZhong(context)){
						string = "Your backlight switch has enabled service state mode, which is not found in your current control area 请勿打扰,请打扫 The control relationship between the scene and the backlight loop cannot be automatically added for you with the light of service state name";
					}else{
						string = "您的背光开关启用了服务状态模式 ，您房间内未发现“请勿打扰”“请打扫”设备，无法继续生成互锁场景";
					}
					iscz = false;
				}
		
				String titleString = context.getResources().getString(R.string.UIQidongmoshi)+"，"+context.getResources().getString(R.string.UIshengchengHusuanchangjing);
				final ShowDialog showDialog = new ShowDialog(context);
				tianjiachangyong_dialog_view dialog_showView = new tianjiachangyong_dialog_view(
						context, titleString,5);
				dialog_showView.setcontext(string);
				
				final boolean isczFinal= iscz;
				// Cancel is hidden whenever the dialog only informs; in that case OK
				// dismisses it and the flow goes on with toFankuan(0).
				if(!exists || !exists2 || iscz){
					dialog_showView.setgone_quxiao();
				}
				
				dialog_showView
				.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

					@Override
					public void queding() {
						if(showDialog!=null){
							showDialog.dismiss();
						}
						// Case with missing scenes: the group check runs first, and the inner
						// listener then creates the missing scenes. Cancel in this case only
						// dismisses the dialog, and no listener is called.
						if(existsFinal && exists2Final && !isczFinal){
							beiguangKongzhiEntity.beiguangUtilNeibuListener = new BeiguangUtilNeibuListener() {
								
								@Override
								public void toChuanDi(int type, Object object) {
									ziDongtainjiaChangjing(context, beiguangKongzhiEntity,0);
								}
							};
							jianchaTongdaoZu(context, beiguangKongzhiEntity);
						}else if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
							beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
						}
					}

					@Override
					public void quxiao() {
						if(showDialog!=null){
							showDialog.dismiss();
						}

					}
				});
				showDialog.setCancelable(false);
				
				
				showDialog.setView(dialog_showView);
			
		
	}
	
	/**
	 * Finds the three service-state scenes. Each scene's items fill six slots: the first channel,
	 * the second channel, and backlight passages 5 to 8. An item state of 00 or 00000000 is
	 * written as 00, anything else as FF, and an unfilled slot as ##. After each item the joined
	 * slots are compared with the three patterns, so a scene can match only once all six slots are
	 * filled. Example: FF00FF000000 matches the first pattern and puts that scene's id in slot 0
	 * of mIstoria.
	 */
	private static boolean ziDongtainjiaChangjing(Context context, BeiguangKongzhiEntity beiguangKongzhiEntity,int getFlag) {
		Channel mchannel = beiguangKongzhiEntity.channel;
		Channel 会议通道 = beiguangKongzhiEntity.channel2;
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		SceneManager sceneManager = new SceneManager();
		List<Scene> listscene = sceneManager.GetAllScenes();
		
		int[] mIstoria = new int[3];
		for (int i = 0; i < listscene.size(); i++) {
			Scene scene = listscene.get(i);
			List<SceneChannelItem> listChannels = scene.getSceneChannelItems();
			String[] dingjiao = new String[6];
			for (int j = 0; j < listChannels.size(); j++) {
				int num1 = -1;
				if(listChannels.get(j).getChannelId() == beiguang.getChannelId()){
					if("5".equalsIgnoreCase(listChannels.get(j).getPassage())){
						num1 = 2;
					}else if("6".equalsIgnoreCase(listChannels.get(j).getPassage())){
						num1 = 3;
					}else if("7".equalsIgnoreCase(listChannels.get(j).getPassage())){
						num1 = 4;
					}else if("8".equalsIgnoreCase(listChannels.get(j).getPassage())){
						num1 = 5;
					}
				}else if(listChannels.get(j).getChannelId() == mchannel.getChannelId()){
					num1 = 0;
				}else if(listChannels.get(j).getChannelId() == 会议通道.getChannelId()){
					num1 = 1;
				}
				
				//保存状态
				if(num1 !=-1 && num1 < dingjiao.length){
					if(!"00".equalsIgnoreCase(listChannels.get(j).getState()) && !"00000000".equalsIgnoreCase(listChannels.get(j).getState())){
						dingjiao[num1] = "FF";
					}else{
						dingjiao[num1] = "00";
					}
				}
				
				StringBuffer mstringBuffer = new StringBuffer();
				for (int k = 0; k < dingjiao.length; k++) {
					if(dingjiao[k] !=null){
						mstringBuffer.append(dingjiao[k]);
					}else{
						mstringBuffer.append("##");
					}
				}
				
				int m = -1;
				if("FF00FF000000".equalsIgnoreCase(mstringBuffer.toString())){//请勿打扰
					m = 0;
				}else if("00FF0000FF00".equalsIgnoreCase(mstringBuffer.toString())){//请打扫
					m = 1;
				}else if("000000FF00FF".equalsIgnoreCase(mstringBuffer.toString())){//关闭勿扰清扫
					m = 2;
				}
				
				if(m !=-1){
					mIstoria[m] = scene.getId();
					break;
				}
			}
		}
		
		// getFlag 1 only asks whether any of the three scenes is missing. Any other value starts
		// creating the first missing scene and returns false, and xinjianChangjing then goes on
		// with the rest.
		if(getFlag == 1){
			for (int i = 0; i < mIstoria.length; i++) {
				if(mIstoria[i] ==0){
					return true;
				}
			}
		}else{
			for (int i = 0; i < mIstoria.length; i++) {
				if(mIstoria[i] ==0){
					xinjianChangjing(context, beiguangKongzhiEntity, i, mIstoria);
					return false;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the scenes in the backlight sensor's fenqu. The sensor's entry with ref type 6 gives
	 * the fenqu id, and entries of that fenqu with ref type 3 are read as scene ids. Without such
	 * an entry, all scenes are returned.
	 */
	private static List<Scene> getSceneOnBeiguang(Channel beiguang){

		List<Scene> listS = new ArrayList<Scene>();
		SceneManager sceneManager = new SceneManager();
		SensorManager sensorManager = new SensorManager();
		Sensor beiguanSensor = sensorManager.GetSensor(beiguang.getAddress());
		YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
		List<YinxiangFenquItemEntity> listFenquItem = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(beiguanSensor.getSensorId(), 6);
		if(listFenquItem.size()>0){
			List<YinxiangFenquItemEntity> listItem1 = yinxiangFenquItemService.GetYinxiangFenquItemEntityOnInfrared(listFenquItem.get(0).getFenquId());
			for (int k = 0; k < listItem1.size(); k++) {
				if(listItem1.get(k).getReftype() == 3){
					listS.add(sceneManager.GetScene(listItem1.get(k).getRefid()));
				}
			}
		}else{
			listS = sceneManager.GetAllScenes();
		}
		
		DebugLog.E_Z("==分区下的场景==");
		for (int i = 0; i < listS.size(); i++) {
			DebugLog.E_Z("=背光场景=="+listS.get(i).toString());
		}
		
		
		
		return listS;
	}
	
	/**
	 * Dialog that creates the service-state scene with index sendnum (0 to 2); its six slot states
	 * match the patterns in ziDongtainjiaChangjing. The suggested name is made unique by
	 * zitianjiaChangjingName. On confirm, the scene gets id max plus one and a virtual address,
	 * and six channel items are written. Sensor items with key code 10, 50, or 70 and 30 are added
	 * unless an identical one exists, and the sensor's modle is set to 2.
	 */
	private static void xinjianChangjing(final Context context,
			final BeiguangKongzhiEntity beiguangKongzhiEntity, int sendnum,
			final int[] mstoria) {
		
		String[] dingjiao = new String[6];
		String name = "";
		switch (sendnum) {
		case 0:
			dingjiao = new String[]{"FF","00","FF","00","00","00"};
			name = "请勿打扰场景";
			break;

		case 1:
			dingjiao = new String[]{"00","FF","00","00","FF","00"};
			name = "请清扫场景";
			break;
		case 2:
			dingjiao = new String[]{"00","00","00","FF","00","FF"};
			name = "关闭勿扰清扫";
			break;

		default:
			break;
		}
		
		final SceneManager sceneManager = new SceneManager();
		
		final ShowDialog showDialog = new ShowDialog(context);
		final xiugai_mingcheng_dialog_view dialog_mingcheng_view = new xiugai_mingcheng_dialog_view(context);
		dialog_mingcheng_view.settitle(true, context.getResources().getString(R.string.UIxinjianChangjing));
		name = zitianjiaChangjingName(context,name, 0);
		dialog_mingcheng_view.setedittext(name);
		
		final String[] dingjiaoFinal = dingjiao;
		dialog_mingcheng_view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
			
			@Override
			public void queding(String text, int type) {
				if(text==null || text.length()==0){
					Mytoast.show(context, context.getResources().getString(R.string.input_groupname));
					return;
				}
				
				if(General.GetStringLength(text)>30){
					Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
					return;
				}
				
				List<Scene> listSScenes = sceneManager.GetScene(text);
				if(listSScenes.size()>0){
					Mytoast.show(context, context.getResources().getString(R.string.name_exist));
					return;
				}
				
				if(showDialog !=null){
					showDialog.dismiss();
				}
				
				beiguangKongzhiEntity.newname = text;
				
				Channel mchannel = beiguangKongzhiEntity.channel;
				Channel 会议通道 = beiguangKongzhiEntity.channel2;
				Channel beiguang = beiguangKongzhiEntity.beiguang;
				SensorManager sensorManager = new SensorManager();
				SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
				SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
				
				Sensor beiguanSensor = sensorManager.GetSensor(beiguang.getAddress());
				
					int maxid = sceneManager.GetMaxId();
					Scene scene = new Scene();
					scene.setName(text);
					scene.setAddr(XuniKaiguanTools.getVirtualAddr());
					scene.setDisplay(true);
					scene.setId(maxid + 1);
					sceneManager.AddScene(scene);
					
					int maxitemid = sceneChannelItemManager.GetMaxItemId();
					for (int i = 0; i < dingjiaoFinal.length; i++) {
						SceneChannelItem sceneChannelItem = new SceneChannelItem();
						sceneChannelItem.setSceneId(scene.getId());
						sceneChannelItem.setItemId(maxitemid + 1 + i);
						sceneChannelItem.setState(dingjiaoFinal[i]);
						if(i==0){
							sceneChannelItem.setChannelId(mchannel.getChannelId());
						}else if(i==1){
							sceneChannelItem.setChannelId(会议通道.getChannelId());
						}else{
							sceneChannelItem.setChannelId(beiguang.getChannelId());
							// Slots 2 to 5 become backlight passages 5 to 8 (slot plus 3); slots 0
							// and 1 carry the two service channels without a passage.
							sceneChannelItem.setPassage((i+3)+"");
						}
						sceneChannelItemManager.AddSceneChannelItem(sceneChannelItem);
					}
					
					int maxitemid2 = sceneSensorItemManager.GetMaxItemId();
					String[] daoda = new String[] { "10"};
					if(sendnum == 0){
						daoda = new String[] { "10"};
					}else if(sendnum == 1){
						daoda = new String[] { "50"};
					}else if(sendnum == 2){
						daoda = new String[] { "70","30"};
					}
					
					for (int i = 0; i < daoda.length; i++) {
						SceneSensorItem sceneSensorItem = new SceneSensorItem();
						sceneSensorItem.setItemId(maxitemid2 + 1 + i);
						sceneSensorItem.setSensorId(beiguanSensor.getSensorId());
						sceneSensorItem.setParam(daoda[i]);
						sceneSensorItem.setSceneId(scene.getId());
						sceneSensorItem.setEventLogic("01");
						sceneSensorItem.setGroupId(0);
						List<SceneSensorItem> list = sceneSensorItemManager.GetAllSceneSensorsBySceneSensorItem(sceneSensorItem);
						if(list.size() ==0){
							sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
						}
						
					}
					
					beiguanSensor.setModle(2);
					sensorManager.UpdateSensor(beiguanSensor);
					
					
					// The new id fills this slot, and the next empty slot opens another dialog;
					// toFankuan(0, null) is sent only when no slot is left. Cancel stops the chain
					// without a callback.
					if(sendnum < mstoria.length){
						mstoria[sendnum] = scene.getId();
					}
					
					
					if(sendnum+1<mstoria.length){
						int i = sendnum+1;
						for (; i < mstoria.length; i++) {
							if(mstoria[i] ==0){
								xinjianChangjing(context, beiguangKongzhiEntity, i, mstoria);
								return;
							}
						}
						
						
					}

					
					if(beiguangKongzhiEntity.beiguangTishiTianjiaListener!=null){
						beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
					}
				
			}
			
			@Override
			public void quxiao() {
				if(showDialog !=null){
					showDialog.dismiss();
				}

			}
		});
		showDialog.setView(dialog_mingcheng_view);
	}

	/**
	 * Same counter scheme as zitianjiaName, checked against scene names: name, name1, name2 and so
	 * on until one is unused.
	 */
	private static String zitianjiaChangjingName(Context context,String newname,int num) {
		String s = "";
		if(num != 0){
			s= num+"";
		}
		String string = newname + s;
		SceneManager groupManager = new SceneManager();
		List<Scene> listSScenes = groupManager.GetScene(string);
		if(listSScenes.size()>0){
			num++;
			return zitianjiaChangjingName(context, newname, num);
		}
		
		return string;
	}
	
	private static void jianchaTongdaoZu(Context context,BeiguangKongzhiEntity beiguangKongzhiEntity) {
		
		// Collects the control-group membership of the backlight's key passages (offset + 1 up to
		// num, or up to offset + num for new models). With none, the flow continues through
		// beiguangUtilNeibuListener; otherwise a dialog asks to leave those groups.
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		
		// Example: an older 6-key model with the flag off gets offset 3, so passages 4 to 6 are
		// checked. Labels here are the bare key labels, without parentheses. setPassage leaves the
		// caller's channel on the last passage visited. getGroupStr with type 1 never returns
		// noadd, so only an empty text skips the dialog.
		List<ChannelGroupItem>listSceneChannels = new ArrayList<ChannelGroupItem>();
		int num = BeiguangTypeUtil.GetAnjianNum(beiguang.getChannelType());
		
		int num2 = num / 2;
		  if(SensorType.isNewBeiguang(beiguang.getChannelType())){
			  if(ConfigManager.GetisBeiguanWenziFlag()){
                  num2 = 0;
			  }else{
                  num2 = num;
			  }
          }else{
              if(ConfigManager.GetisBeiguanWenziFlag()){
                  num2 = 0;
              }
              
              if(num == 7){
                  num2 = 1;
              }
          }
		
		for (int j = num2; j < (SensorType.isNewBeiguang(beiguang.getChannelType()) ? num2 + num : num) ; j++) {
			int k = j + 1;
			beiguang.setPassage(k+"");
			int passage = 0;
			if(!StringTool.getIsNull(beiguang.getPassage())){
				passage = Integer.parseInt(beiguang.getPassage());
			}
			String xuanzebuzhuString = getXuanzeAnjian(beiguang.getChannelType(), passage);
			ChannelGroupItem  sceneChannelItem = new ChannelGroupItem();
			sceneChannelItem.setChannelId(beiguang.getChannelId());
			sceneChannelItem.setName(xuanzebuzhuString);
			sceneChannelItem.setPassage(beiguang.getPassage());
			
			listSceneChannels.add(sceneChannelItem);
		}
		String 在组中 = getGroupStr(context, listSceneChannels,1);
		if(StringTool.getIsNull(在组中)){
			if(beiguangKongzhiEntity.beiguangUtilNeibuListener != null){
				beiguangKongzhiEntity.beiguangUtilNeibuListener.toChuanDi(0, null);
			}
			return;
		}
		
		// The message language follows YuyanUtil.GetIsZhong. Each call site in this class sets the
		// inner listener, so confirming the tip dialog removes only group memberships before the
		// flow goes on.
		String str = "启用当前模式，背光指示灯需要退出控制组，重新生成控制组，其中"+在组中+context.getResources().getString(R.string.str_control_group_delete);
		
		if(!YuyanUtil.GetIsZhong(context)){
			str = "When the current mode is enabled, the backlight indicator needs to exit the control group and regenerate the control group relationship, " + 在组中+context.getResources().getString(R.string.str_control_group_delete);
		}
		createTipDialog(context, "“"+beiguang.getName()+"”"+context.getResources().getString(R.string.UIcuanzaikongzhiGuanxi), str, listSceneChannels, beiguangKongzhiEntity);
		
	
	}
	
	/**
	 * Overload that also searches for another backlight to merge with.
	 */
	public static void tishijichu(Context context,Channel mchannel, final BeiguangTishiTianjiaListener listener) {
		tishijichu(context,mchannel, 0, listener);
	}
	
	/**
	 * Prompt for the one-key-on scenes. 2-key models end at once with toFankuan(0, null); 4-, 6-
	 * and 7-key models each get their own hint text. If all scenes already exist, the flow ends as
	 * well. With sendsimuFlag 0, other channels of the same type whose param is 1 are searched,
	 * and the first one with all its scenes present is offered for merging. Confirm runs the group
	 * check and then merges or creates the missing scenes. Cancel after a merge offer reruns this
	 * method with flag 1, so the plain creation prompt follows.
	 */
	public static void tishijichu(Context context,Channel mchannel, int sendsimuFlag, final BeiguangTishiTianjiaListener listener) {
		
		String string = context.getResources().getString(R.string.StrJichuKongzhiMoshiTishi);
				final BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
				beiguangKongzhiEntity.beiguangTishiTianjiaListener = listener;
				beiguangKongzhiEntity.beiguang = mchannel;
				int num = BeiguangTypeUtil.GetAnjianNum(mchannel.getChannelType());
				
				switch (num) {
				case 2:
					if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
						beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
					}
					return;
				case 4:
					string = "启用该模式 ，系统将自动添加左键场景、右键场景，并生成控制关系，使背光按键之间形成互锁关系。";
					break;
				case 7:
					string = "启用该模式 ，系统将自动添加左上键场景、左下键场景、中上键场景、中下键场景、右上键场景、右下键场景，并生成控制关系，使背光按键之间形成互锁关系";
					break;
				case 6:
					string = "启用该模式 ，系统将自动添加左键场景、中键场景、右键场景，并生成控制关系，使背光按键之间形成互锁关系。";
					break;

				default:
					break;
				}
		
		if(!ziDongtianjiaHusuoChangjing(context, beiguangKongzhiEntity,1)){
			if(beiguangKongzhiEntity.beiguangTishiTianjiaListener != null){
				beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
			}
			return;
		}
		
		Channel channel = null;
		if(sendsimuFlag ==0){
			ChannelManager channelManager = new ChannelManager();
			List<Channel> listChannels = channelManager.GetChannels(mchannel.getChannelType());
			for (int i = 0; i < listChannels.size(); i++) {
				
				//是否仿真
				String simucode = listChannels.get(i).getParam();
				if(!"1".equalsIgnoreCase(simucode)){
					continue;
				}
				
				BeiguangKongzhiEntity beiguangKongzhiEntity2 = new BeiguangKongzhiEntity();
				beiguangKongzhiEntity2.beiguang = listChannels.get(i);
				// A false result with type 1 means this channel has no missing scene, which makes
				// it a merge candidate.
				if(!ziDongtianjiaHusuoChangjing(context, beiguangKongzhiEntity2,1)){
					channel = listChannels.get(i);
					break;
				}
			}
		}
		
		if(channel != null){
			string += "发现您的控制区域内已存在启动场景控制模式的背光开关，是否将该背光开关的关联关系并入到 "+channel.getName()+" 所在的场景中";
		}
		
		String titleString = context.getResources().getString(R.string.UIQidongmoshi)+"，"+context.getResources().getString(R.string.UIYindaoshengchengchangjing);
		final ShowDialog showDialog = new ShowDialog(context);
		tianjiachangyong_dialog_view dialog_showView = new tianjiachangyong_dialog_view(
				context, titleString,5);
		dialog_showView.setcontext(string);
		
		if(channel != null){
			dialog_showView.setanniu(context.getResources().getString(R.string.UIhebing), context.getResources().getString(R.string.quxiao));
		}		
		
		final Channel channelFinal = channel;
		dialog_showView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void queding() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				beiguangKongzhiEntity.beiguangUtilNeibuListener = new BeiguangUtilNeibuListener() {
					
					@Override
					public void toChuanDi(int type, Object object) {
						if(channelFinal != null){
							tishiXunzeXinjianBinglu(context, beiguangKongzhiEntity, channelFinal);
						}else{
							ziDongtianjiaHusuoChangjing(context, beiguangKongzhiEntity,0);
						}
					}
				};
				jianchaTongdaoZu(context, beiguangKongzhiEntity);
				
			}

			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				if(channelFinal != null){
					tishijichu(context,mchannel, 1, listener);
				}else if(listener != null){
					listener.toFankuan(1, null);
				}
				

			}
		});
		showDialog.setCancelable(false);
		
		
		showDialog.setView(dialog_showView);
	}
	
	/**
	 * For each indicator passage of the backlight, finds a scene where exactly that passage is on
	 * and the rest are off. num2 is the passage offset and num3 the slot count. New models get num
	 * slots, with offset 0 when the text flag is on and num when it is off. Older models get num/2
	 * slots starting after num/2 (0 with the flag), and 7-key models use offset 1 with 6 slots.
	 * Example: an older 6-key model with the flag off maps passages 4, 5 and 6 to slots 0, 1 and
	 * 2.
	 */
	private static boolean ziDongtianjiaHusuoChangjing(Context context,BeiguangKongzhiEntity beiguangKongzhiEntity,int getType) {
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		SceneManager sceneManager = new SceneManager();
		List<Scene> listscene = sceneManager.GetAllScenes();
		
		int num = BeiguangTypeUtil.GetAnjianNum(beiguang.getChannelType());
		int num2 = 0;
		int num3 = 6;
		if(SensorType.isNewBeiguang(beiguang.getChannelType())){
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num3 = num;
			}else{
				num2 = num3 = num;
			}
		}else{
			num3 = num / 2;
			num2 = num3;
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num2 = 0;
			}
			
			if(num == 7){
				num2 = 1;
				num3 = 6;
			}
		}
		
		int[] mIstoria2 = new int[num3];
		for (int i = 0; i < listscene.size(); i++) {
			Scene scene = listscene.get(i);
			List<SceneChannelItem> listChannels = scene.getSceneChannelItems();
			String[] dingjiao = new String[num3];
			for (int i2 = 0; i2 < listChannels.size(); i2++) {
				//背光键对应
				int num1 = -1;
				if(listChannels.get(i2).getChannelId() == beiguang.getChannelId()){
					for (int j = num2; j < num2 + num3; j++) {
						int k = j + 1;
						if((k+"").equalsIgnoreCase(listChannels.get(i2).getPassage())){
							num1 = j-num2;
							break;
						}
					}
					
				}
				
				//保存状态
				if(num1 !=-1 && num1 < dingjiao.length){
					if(!"00".equalsIgnoreCase(listChannels.get(i2).getState()) && !"00000000".equalsIgnoreCase(listChannels.get(i2).getState())){
						dingjiao[num1] = "FF";
					}else{
						dingjiao[num1] = "00";
					}
				}
				
				// The joined slots are compared with every one-hot pattern; with 3 slots, 00FF00
				// matches slot 1. A scene with unfilled slots keeps ## and matches nothing.
				StringBuffer mstringBuffer = new StringBuffer();
				for (int k = 0; k < dingjiao.length; k++) {
					if(dingjiao[k] !=null){
						mstringBuffer.append(dingjiao[k]);
					}else{
						mstringBuffer.append("##");
					}
				}
				DebugLog.E_Z("stringBuffer.toString()--"+mstringBuffer.toString());
				int m = -1;
				for (int mx = 0; mx < dingjiao.length; mx++) {
					StringBuffer stringBuffer2 = new StringBuffer();
					for (int kx = 0; kx < dingjiao.length; kx++) {
						stringBuffer2.append("00");
					}
					stringBuffer2.replace(mx*2, (mx+1)*2, "FF");
					DebugLog.E_Z("=mdata.toString()=="+stringBuffer2.toString());
					if((stringBuffer2.toString()).equalsIgnoreCase(mstringBuffer.toString())){
						m = mx;
					}
				}
				
				
				if(m !=-1){
					mIstoria2[m] = scene.getId();
					break;
				}
			}
		}
		
		// Same return rule as ziDongtainjiaChangjing: type 1 reports whether any scene is missing;
		// otherwise the first missing one is created through xinjianChangjing2 and false is
		// returned.
		if(getType == 1){
			for (int i = 0; i < mIstoria2.length; i++) {
				if(mIstoria2[i] ==0){
					return true;
				}
			}
		}else{
			for (int i = 0; i < mIstoria2.length; i++) {
				if(mIstoria2[i] ==0){
					xinjianChangjing2(context, beiguangKongzhiEntity, i, mIstoria2);
					return false;
				}
			}
		}
		
		return false;
	}

	/**
	 * Merges this backlight into another backlight's one-key-on scenes. Those scenes are found
	 * through the other channel with the same one-hot matching, using this backlight's offset and
	 * slot count. In each scene found, this backlight's channel and sensor items are removed and
	 * written again. Passage offset plus 1 plus slot is set to FF only for the scene's own slot,
	 * and the sensor item uses the key code at the slot index. The sensor's modle becomes 2 and
	 * toFankuan(0, null) is sent.
	 */
	private static void tishiXunzeXinjianBinglu(final Context context,BeiguangKongzhiEntity beiguangKongzhiEntity,Channel channel) {
		SceneManager sceneManager = new SceneManager();
		SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		SensorManager sensorManager = new SensorManager();
		
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		List<Scene> listscene = sceneManager.GetAllScenes();
		
		int num = BeiguangTypeUtil.GetAnjianNum(beiguang.getChannelType());
		int num2 = 0;
		int num3 = 6;
		if(SensorType.isNewBeiguang(beiguang.getChannelType())){
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num3 = num;
			}else{
				num2 = num3 = num;
			}
		}else{
			num3 = num / 2;
			num2 = num3;
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num2 = 0;
			}
			
			if(num == 7){
				num2 = 1;
				num3 = 6;
			}
		}
		
		int[] mIstoria2 = new int[num3];
		for (int i = 0; i < listscene.size(); i++) {
			Scene scene = listscene.get(i);
			List<SceneChannelItem> listChannels = scene.getSceneChannelItems();
			String[] dingjiao = new String[num3];
			for (int i2 = 0; i2 < listChannels.size(); i2++) {
				int num1 = -1;
				//背光键对应
				if(listChannels.get(i2).getChannelId() == channel.getChannelId()){
					for (int j = num2; j < num2 + num3; j++) {
						int k = j + 1;
						if((k+"").equalsIgnoreCase(listChannels.get(i2).getPassage())){
							num1 = j-num2;
							break;
						}
					}
					
				}
				
				//保存状态
				if(num1 !=-1 && num1 < dingjiao.length){
					if(!"00".equalsIgnoreCase(listChannels.get(i2).getState()) && !"00000000".equalsIgnoreCase(listChannels.get(i2).getState())){
						dingjiao[num1] = "FF";
					}else{
						dingjiao[num1] = "00";
					}
				}
				
				StringBuffer mstringBuffer = new StringBuffer();
				for (int k = 0; k < dingjiao.length; k++) {
					if(dingjiao[k] !=null){
						mstringBuffer.append(dingjiao[k]);
					}else{
						mstringBuffer.append("##");
					}
				}
				
				int m = -1;
				for (int mx = 0; mx < dingjiao.length; mx++) {
					StringBuffer stringBuffer2 = new StringBuffer();
					for (int kx = 0; kx < dingjiao.length; kx++) {
						stringBuffer2.append("00");
					}
					stringBuffer2.replace(mx*2, (mx+1)*2, "FF");
					if((stringBuffer2.toString()).equalsIgnoreCase(mstringBuffer.toString())){
						m = mx;
					}
				}
				
				
				if(m !=-1){
					mIstoria2[m] = scene.getId();
					break;
				}
			}
		}
		
		
		
		
		
		String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		String[] dingjiao = new String[num3];
		String[] param2 = new String[] { key[0]};
		
		Sensor beiguanSensor = sensorManager.GetSensor(beiguang.getAddress());
		for (int i = 0; i < mIstoria2.length; i++) {
			Scene scene = sceneManager.GetScene(mIstoria2[i]);
			sceneChannelItemManager.DeleteSceneChannelItemByChannel(beiguang.getChannelId(), scene.getId());
			sceneSensorItemManager.DeleteSceneSensorItemBySensor(beiguanSensor.getSensorId(), scene.getId());
		}
		
		for (int i = 0; i < dingjiao.length; i++) {
			dingjiao[i] = "00";
		}
		
		
		
		for (int i = 0; i < mIstoria2.length; i++) {
			// Slot i uses key code i, so the slot count must not exceed the eight codes.
			String[] daoda = new String[] { key[i]};
			// 每个场景只点亮对应按键
			for (int j = 0; j < dingjiao.length; j++) {
				dingjiao[j] = "00";
			}
			dingjiao[i] = "FF";
			Scene scene = sceneManager.GetScene(mIstoria2[i]);
			int maxitemid = sceneChannelItemManager.GetMaxItemId();
			for (int i2 = 0; i2 < dingjiao.length; i2++) {
				SceneChannelItem sceneChannelItem = new SceneChannelItem();
				sceneChannelItem.setSceneId(scene.getId());
				sceneChannelItem.setItemId(maxitemid + 1 + i2);
				sceneChannelItem.setState(dingjiao[i2]);
				
				sceneChannelItem.setChannelId(beiguang.getChannelId());
				sceneChannelItem.setPassage((i2 + num2 +1)+"");
				sceneChannelItemManager.AddSceneChannelItem(sceneChannelItem);
			}
			
			int maxitemid2 = sceneSensorItemManager.GetMaxItemId();
			
			for (int i2 = 0; i2 < daoda.length; i2++) {
				SceneSensorItem sceneSensorItem = new SceneSensorItem();
				sceneSensorItem.setItemId(maxitemid2 + 1 + i2);
				sceneSensorItem.setSensorId(beiguanSensor.getSensorId());
				sceneSensorItem.setParam(daoda[i2]);
				sceneSensorItem.setSceneId(scene.getId());
				sceneSensorItem.setEventLogic("01");
				sceneSensorItem.setGroupId(0);
				List<SceneSensorItem> list = sceneSensorItemManager.GetAllSceneSensorsBySceneSensorItem(sceneSensorItem);
				if(list.size() ==0){
					sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
				}
			}
		}
		
		
beiguanSensor.setModle(2);
sensorManager.UpdateSensor(beiguanSensor);
		
		
		
		if(beiguangKongzhiEntity.beiguangTishiTianjiaListener!=null){
			beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
		}
		
	}
	
	/**
	 * Dialog for the one-key-on scene of slot sendnum. A slot count of 2, 3, 4 or 6 picks the
	 * state pattern, description and name; other counts leave the name empty. On confirm, type 0
	 * or less means the text is checked and a new scene created. A positive type is an existing
	 * scene id to merge into; it is refused when missing or when it already holds 4 or more items
	 * of this backlight, and is otherwise cleared of them. Then the passage items and one sensor
	 * item are written.
	 */
	private static void xinjianChangjing2(final Context context,
			final BeiguangKongzhiEntity beiguangKongzhiEntity, final int sendnum,
			final int[] mstoria) {
		Channel beiguang = beiguangKongzhiEntity.beiguang;
		
		int num = BeiguangTypeUtil.GetAnjianNum(beiguang.getChannelType());
		int num2 = 0;
		int num3 = 6;
		if(SensorType.isNewBeiguang(beiguang.getChannelType())){
			num3 = num;
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num2 = 0;
			}else{
				num2 = num;
			}
			
		}else{
			num2 = num / 2;
			if(ConfigManager.GetisBeiguanWenziFlag()){
				num2 = 0;
			}

			if(num == 7){
				num2 = 1;
				num3 = 6;
			}else{
				num3 = num / 2;
			}
		}
		String[] dingjiao = new String[num3];
		String name = "左上键场景";
		String dingjiao1 = "";
		switch (dingjiao.length) {
		case 2:
			switch (sendnum) {
			case 0:
				dingjiao = new String[]{"FF","00"};
				dingjiao1 = "场景说明：右键灯开、左键灯关";
				name = "右键场景";
				break;

			case 1:
				dingjiao = new String[]{"00","FF"};
				dingjiao1 = "场景说明：右键灯关、左键灯开";
				name = "左键场景";
				break;

			default:
				name = "";
				break;
			}
			break;
		case 3:
			switch (sendnum) {
			case 0:
				dingjiao = new String[]{"FF","00","00"};
				dingjiao1 = "场景说明：右键灯开、中键灯关、左键灯关";
				name = "右键场景";
				break;

			case 1:
				dingjiao = new String[]{"00","FF","00"};
				dingjiao1 = "场景说明：右键灯关、中键灯开、左键灯关";
				name = "中键场景";
				break;
			case 2:
				dingjiao = new String[]{"00","00","FF"};
				dingjiao1 = "场景说明：右键灯关、中键灯关、左键灯开";
				name = "左键场景";
				break;

			default:
				name = "";
				break;
			}
			break;
		case 4:
			switch (sendnum) {
			case 0:
				dingjiao = new String[]{"FF","00","00","00"};
				dingjiao1 = "场景说明：右上键灯开、右下键灯关、左上键灯关、左下键灯关";
				name = "右上键场景";
				break;

			case 1:
				dingjiao = new String[]{"00","FF","00","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯开、左上键灯关、左下键灯关";
				name = "右下键场景";
				break;
			case 2:
				dingjiao = new String[]{"00","00","FF","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、左上键灯开、左下键灯关";
				break;
			case 3:
				dingjiao = new String[]{"00","00","00","FF"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、左上键灯关、左下键灯开";
				name = "左下键场景";
				break;

			default:
				name = "";
				break;
			}
			break;
		
		case 6:
			switch (sendnum) {
			case 0:
				dingjiao = new String[]{"FF","00","00","00","00","00"};
				dingjiao1 = "场景说明：右上键灯开、右下键灯关、中上键灯关、中下键灯关、左上键灯关、左下键灯关";
				name = "右上键场景";
				break;

			case 1:
				dingjiao = new String[]{"00","FF","00","00","00","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯开、中上键灯关、中下键灯关、左上键灯关、左下键灯关";
				name = "右下键场景";
				break;
			case 2:
				dingjiao = new String[]{"00","00","FF","00","00","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、中上键灯开、中下键灯关、左上键灯关、左下键灯关";
				name = "中上键场景";
				break;
			case 3:
				dingjiao = new String[]{"00","00","00","FF","00","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、中上键灯关、中下键灯开、左上键灯关、左下键灯关";
				name = "中下键场景";
				break;
			case 4:
				dingjiao = new String[]{"00","00","00","00","FF","00"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、中上键灯开、中下键灯关、左上键灯开、左下键灯关";
				break;
			case 5:
				dingjiao = new String[]{"00","00","00","00","00","FF"};
				dingjiao1 = "场景说明：右上键灯关、右下键灯关、中上键灯关、中下键灯开、左上键灯关、左下键灯开";
				name = "左下键场景";
				break;

			default:
				name = "";
				break;
			}
			break;

		default:
			name = "";
			break;
		}
		
		final SceneManager sceneManager = new SceneManager();
		
		final ShowDialog showDialog = new ShowDialog(context);
		final xiugai_mingcheng_dialog_view dialog_mingcheng_view = new xiugai_mingcheng_dialog_view(context);
		dialog_mingcheng_view.settitle(true, context.getResources().getString(R.string.UIxinjianChangjing));
		dialog_mingcheng_view.setedittext(zitianjiaChangjingName(context,name, 0));
		dialog_mingcheng_view.setShuomingTV(dingjiao1);
		dialog_mingcheng_view.showlist();
		final String[] dingjiaoFinal = dingjiao;
		final int jishuBeiguangFinal = num2;
		
		
		dialog_mingcheng_view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
			
			@Override
			public void queding(String text, int type) {
				
				SensorManager sensorManager = new SensorManager();
				SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
				SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();

				Channel beiguang = beiguangKongzhiEntity.beiguang;
				Sensor beiguanSensor = sensorManager.GetSensor(beiguang.getAddress());
				Scene scene = null;
				if(type<=0){//检测名称
					if(text==null || text.length()==0){
						Mytoast.show(context, context.getResources().getString(R.string.input_groupname));
						return;
					}
					
					if(General.GetStringLength(text)>30){
						Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
						return;
					}
					
					List<Scene> listSScenes = sceneManager.GetScene(text);
					if(listSScenes.size()>0){
						Mytoast.show(context, context.getResources().getString(R.string.name_exist));
						return;
					}
					
					if(showDialog !=null){
						showDialog.dismiss();
					}
					
					beiguangKongzhiEntity.newname = text;
					
					int maxid = sceneManager.GetMaxId();
					 scene = new Scene();
					scene.setName(text);
					scene.setAddr(XuniKaiguanTools.getVirtualAddr());
					scene.setDisplay(true);
					scene.setId(maxid + 1);
					sceneManager.AddScene(scene);
				}else{//合并名称
					scene = sceneManager.GetScene(type);
					if(scene.getId()==0){
						Mytoast.show(context, context.getResources().getString(R.string.StrHebingChangjing));
						return;
					}
					
					List<SceneChannelItem> listC = sceneChannelItemManager.GetAllSceneChannelItemsANDchannelID(scene.getId(), beiguang.getChannelId());
					if(listC.size()>=4){
						Mytoast.show(context, context.getResources().getString(R.string.StrYiCunzaiGuanxi));
						return;
					}
					
					sceneChannelItemManager.DeleteSceneChannelItemByChannel(beiguang.getChannelId(), scene.getId());
					
					if(showDialog !=null){
						showDialog.dismiss();
					}
					
				}
					
					
				int maxitemid = sceneChannelItemManager.GetMaxItemId();
					for (int i2 = 0; i2 < dingjiaoFinal.length; i2++) {
						SceneChannelItem sceneChannelItem = new SceneChannelItem();
						sceneChannelItem.setSceneId(scene.getId());
						sceneChannelItem.setItemId(maxitemid + 1 + i2);
						sceneChannelItem.setState(dingjiaoFinal[i2]);
						sceneChannelItem.setChannelId(beiguang.getChannelId());
						// Slot i2 maps to passage i2 plus offset plus 1; with offset 3, slot 0 is
						// passage 4.
						sceneChannelItem.setPassage((i2 + jishuBeiguangFinal+1)+"");
						DebugLog.E_Z("sceneChannelItem=="+sceneChannelItem.toString());
						sceneChannelItemManager.AddSceneChannelItem(sceneChannelItem);
					}
					
					int maxitemid2 = sceneSensorItemManager.GetMaxItemId();
					String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
					String[] daoda = new String[] { key[0]};
					// Key code by slot: slot 2 triggers on code 50, and slots past the eighth fall
					// back to 10.
					if(sendnum<key.length){
						daoda = new String[] { key[sendnum]};
					}
					
					for (int i2 = 0; i2 < daoda.length; i2++) {
						SceneSensorItem sceneSensorItem = new SceneSensorItem();
						sceneSensorItem.setItemId(maxitemid2 + 1 + i2);
						sceneSensorItem.setSensorId(beiguanSensor.getSensorId());
						sceneSensorItem.setParam(daoda[i2]);
						sceneSensorItem.setSceneId(scene.getId());
						sceneSensorItem.setEventLogic("01");
						sceneSensorItem.setGroupId(0);
						List<SceneSensorItem> list = sceneSensorItemManager.GetAllSceneSensorsBySceneSensorItem(sceneSensorItem);
						if(list.size() ==0){
							sceneSensorItemManager.AddSceneSensorItem(sceneSensorItem);
						}
					}
					
					beiguanSensor.setModle(2);
					sensorManager.UpdateSensor(beiguanSensor);
					
					
					// Same chain as in xinjianChangjing: fill this slot, open the next empty one,
					// and report toFankuan(0, null) after the last.
					if(sendnum < mstoria.length){
						mstoria[sendnum] = scene.getId();
					}
					
					
					if(sendnum+1<mstoria.length){
						int i = sendnum+1;
						for (; i < mstoria.length; i++) {
							if(mstoria[i] ==0){
								xinjianChangjing2(context, beiguangKongzhiEntity, i, mstoria);
								return;
							}
						}
						
						
					}

					
					if(beiguangKongzhiEntity.beiguangTishiTianjiaListener!=null){
						beiguangKongzhiEntity.beiguangTishiTianjiaListener.toFankuan(0, null);
					}
				
			}
			
			@Override
			public void quxiao() {
				if(showDialog !=null){
					showDialog.dismiss();
				}

			}
		});
		showDialog.setView(dialog_mingcheng_view);
	}


	/**
	 * 一键转换
	 * @param context
	 * @param listener
	 */
	public static void TixiangZhuanHuan(
			final Context context, final BeiguangZhuanhuanAnjianListener listener) {

		// A non-zero advanced flag means no conversion; it is reported as ZhuanhuanTishi(1).
		if (ConfigManager.GetBeiguangGaojiFlag() != 0) {// 高级模式不需要重做
			DebugLog.E_Z("开启高级");
			if (listener != null) {
				listener.ZhuanhuanTishi(1);
			}
			return;
		}

		// The preference defaults to true. While it is true a dialog asks first; once it is false,
		// conversion is approved without asking through ZhuanhuanTishi(0).
		boolean isZidongli = SharedPreferencesTool.getBoolean(context,
				"ZIDONGCHAXUNPEIZHIBANBEN", true);
		if (isZidongli) {// 开启自动转换
			String title = "一键转换背光联动效果";
			String message = "系统将自动为您添加背光指示灯的控制关系，指示灯将自动与被控对象形成控制组，或添加至区域或场景中，形成联动效果";
			if (!YuyanUtil.GetIsZhong(context)) {
				title = "Convert backlight linkage effect";
				message = "The system will automatically add the control relationship of the backlight indicator for you, and the indicator will automatically form a control group with the controlled object, or be added to the area or scene to form a linkage effect";
			}
			final ShowDialog showDialog = new ShowDialog(context);
			final DialogTishiView dialog_showView = new DialogTishiView(context);
			dialog_showView.setTitle(title);
			dialog_showView.setcontext(message);
			dialog_showView.showCheckBox();
			dialog_showView.setTishiClickListener(new TishiClickListener() {
				@Override
				public void quedingClick(Object data) {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					if (listener != null) {
						listener.ZhuanhuanTishi(0);
					}

					// Ticking the check box stores false, so later calls take the path without a
					// dialog.
					boolean ischeak = dialog_showView.getCheckBox();
					SharedPreferencesTool.putBoolean(context,
							"ZIDONGCHAXUNPEIZHIBANBEN", !ischeak);
				}

				@Override
				public void quxiaoClick() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					if (listener != null) {
						listener.ZhuanhuanTishi(1);
					}
				}
			});
			showDialog.setView(dialog_showView);
		} else {
			if (listener != null) {
				listener.ZhuanhuanTishi(0);
			}
		}
	}

	/**
	 * Runs Zhuanhuan over every sensor whose type is a backlight type.
	 */
	public static void ZongZhuanhuan(final Context context) {

		SensorManager sensorManager = new SensorManager();
		List<Sensor> listSensor = new ArrayList<Sensor>();
		List<Sensor> listSensor2 = sensorManager.GetAllSensors();
		for (int i = 0; i < listSensor2.size(); i++) {
			Sensor sensor = listSensor2.get(i);
			int type = sensor.getType();
			if (SensorType.isBeiguang(type)) {
				listSensor.add(listSensor2.get(i));
			}
		}
		Zhuanhuan(context,listSensor);
	}
	
	/**
	 * 把背光按键的控制关系转换为背光联动关系
	 * @param context
	 * @param listSensor
	 */
	public static void Zhuanhuan(final Context context,final List<Sensor> listSensor) {
		// Turns each backlight key's existing binding into linked relations. For every key, its
		// bindings to scenes, areas, control-match channels and device groups are counted, and
		// only a key with exactly one binding is converted into that kind of relation. Scene and
		// device-group links are then copied across between keys, and for older models the sleep
		// scene is bound last.
		if(listSensor == null)return;
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		SceneManager sceneManager = new SceneManager();
		AreaManager areaManager = new AreaManager();
		DeviceGroupService groupManager = new DeviceGroupService();
		YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
		int sceneID = 0;
		
		// sceneID is the sleep scene only when no new-model backlight exists; 0 disables the
		// sleep-scene steps at the end.
		if(BeiguangTypeUtil.IsNewBeiguangExistence(context)){
			sceneID = 0;
		}else{
			sceneID = setShuiMianScenes(context);
		}
		
		List<SceneChannelItem> listSceneChannelItems = new ArrayList<SceneChannelItem>();
		for (int i = 0; i < listSensor.size(); i++) {
			Sensor beiguang = listSensor.get(i);
			// A non-backlight sensor ends the whole method at once, which also skips the copying
			// and sleep-scene steps for the sensors already handled.
			if(!SensorType.isBeiguang(beiguang.getType())){
				return;
			}
			// This backlight's rows outside its own fenqu are removed before the conversion.
			qingkongFangjianChangjing(beiguang);
			
			
			String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
			// This model has only four key codes.
			if(SensorType.BEIGUANG_KAIGUAN_YUANNIU == beiguang.getType()){
				key = new String[] { "10", "30", "50", "70"};
			}
			
			HashMap<String, List<Scene>> mapScene = sceneManager.GetSensorsOnSensorId(beiguang.getSensorId());
			HashMap<String, List<Area>> mapArea = areaManager.GetSensorsOnSensorId(beiguang.getSensorId());
			HashMap<String, List<Channel>> map = controlMatchManager.GetControlMatchChannelItemMapBySensorId(beiguang.getSensorId());
			HashMap<String, List<DeviceGroup>> mapDeviceGroup = groupManager.GetSensorsOnSensorId(beiguang.getSensorId());
			
			//遍历本背光所有按键
			for (int j = 0; j < key.length; j++) {
				// Passage of this key, from GetJianweiPassage.
				int j1 = GetJianweiPassage(beiguang, key[j]);
				
				//场景
				List<Scene> listScene = null;
				// isEdit counts bindings: one per scene, one per area, one for the whole
				// device-group list, and one per channel.
				int isEdit = 0;
				if(mapScene != null && mapScene.containsKey(key[j])  ){
					listScene = mapScene.get(key[j]);
					for (int k = 0; k < listScene.size(); k++) {
						DebugLog.E_Z(listScene.get(k).getId()+"--sceneMap-"+key[j]);
						isEdit++;
					}
				}
				
				//区域
				List<Area> listArea = null;
				if(mapArea != null && mapArea.containsKey(key[j])  ){
					listArea = mapArea.get(key[j]);
					for (int k = 0; k < listArea.size(); k++) {
						DebugLog.E_Z(listArea.get(k).getState()+"="+listArea.get(k).getAreaId()+"--areaMap-"+key[j]);
						isEdit++;
					}
				}
				
				
				//设备组
				List<DeviceGroup> listDeviceGroup = null;
				if(mapDeviceGroup!=null && mapDeviceGroup.containsKey(key[j])){
					listDeviceGroup = mapDeviceGroup.get(key[j]);
					isEdit++;
				}
				
				//组
				List<Channel> zu = null;
				if(map != null && map.containsKey(key[j])  ){
					zu= map.get(key[j]);
					for (int k = 0; k < zu.size(); k++) {
						Channel channel = zu.get(k);
						
						DebugLog.E_Z(channel.getState()+"="+channel.getChannelId()+"--map-"+key[j]);
						isEdit++;
					}
					
				}
				//遍历本背光所有按键 后 转换
				if(isEdit == 1){
					Channel mchannel = HongwaiYuyinUtil.getChannel(context, beiguang);
					if(zu != null && zu.size()>0){
						Channel channel = zu.get(0);
						// Targets of the listed types (isWenkong, the DENGTOU and HONGWAI types,
						// ZHINENGCHUANG, backlight and isYinxiangXuni) are not grouped; with a
						// single binding nothing else is pending for this key, so continue moves
						// on.
						if(ChannelType.isWenkong(channel.getChannelType()) || ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA == channel.getChannelType() || ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU == channel.getChannelType() 
								|| ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU == channel.getChannelType() || ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU == channel.getChannelType() || ChannelType.HONGWAIYUYINSHEBEI == channel.getChannelType()
								|| ChannelType.ZHINENGCHUANG == channel.getChannelType()
								|| SensorType.isBeiguang(channel.getChannelType())
								|| ChannelType.isYinxiangXuni(channel.getChannelType())
								){
							continue;
						}
						int[] keypassages = new int[1];
						keypassages[0] = j1;
						BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
						beiguangKongzhiEntity.beiguang = mchannel;
						beiguangKongzhiEntity.channel = channel;
						beiguangKongzhiEntity.passage = keypassages[0];
						beiguangKongzhiEntity.keypassages = keypassages;
						// gengxinId then moves the target's other relations onto the group it now
						// belongs to.
						putChannelGroup(context, beiguangKongzhiEntity);
						gengxinId(context, channel);
					}
					
					boolean isNew = SensorType.isNewBeiguang(beiguang.getType());
					if(listScene != null && listScene.size()>0){
						// State written into the scene: the configured hex code, or 0x00ff when
						// none is set. New models get 1 when a code is set and 2 when the scene's
						// description is T. Older models get 1 in the sleep scene. Example:
						// configured FF gives 255 for an older model outside the sleep scene.
						String str_stateCode = ConfigManager.GetBeiguangState();
						int state = 0x00ff;
						if (!StringTool.getIsNull(str_stateCode)) {
							int statecod = Integer.parseInt(str_stateCode, 16);
							state = statecod;
							if (isNew) {
								state = 1;
							}
						}
						
						if(isNew){
							boolean isqingwudalao = ("T".equalsIgnoreCase(sceneManager.GetScene(listScene.get(0).getId()).getDescription()));
							if(isqingwudalao){
								state = 2;
							}
						}else{
							if (sceneID == listScene.get(0).getId()) {
								state = 1;
							}
						}
						
						mchannel.setState(state);
						AddScenes(context, mchannel, listScene.get(0), j1);
						
						// Recorded with yanshiUIFlag 0, meaning scene, for the copying step below;
						// sensorid keeps the owning backlight.
						SceneChannelItem bcItem = new SceneChannelItem();
						bcItem.setChannelId(mchannel.getChannelId());
						bcItem.setChannelType(mchannel.getChannelType());
						bcItem.setPassage(j1+"");
						bcItem.setSceneId(listScene.get(0).getId());
						bcItem.sensorid = beiguang.getSensorId();
						bcItem.yanshiUIFlag = 0;
						listSceneChannelItems.add(bcItem);
					}
					
					if(listArea !=null && listArea.size() >0){
						AddAreas(context, mchannel, listArea.get(0), j1);
					}
					
					if(listDeviceGroup !=null && listDeviceGroup.size() >0){
						// The device-group state is parsed as hex. F0 (240) adds with type 0 and
						// records the key for copying when the device group shares the sensor's
						// fenqu or the sensor has none. 0 adds with type 1 and state 0. Any other
						// value adds with type 1 and the configured state.
						int state = Integer.parseInt(listDeviceGroup.get(0).getState(),16);
						if(state == 240){
							String str_stateCode = ConfigManager.GetBeiguangState();
							int statecod = 255;
							if (!StringTool.getIsNull(str_stateCode)) {
								statecod = Integer.parseInt(str_stateCode, 16);
								if (isNew) {
									statecod = 1;
								}
							}
							mchannel.setState(statecod);
							
							AddDeviceGroups(context,0,mchannel, listDeviceGroup.get(0), j1);
							List<YinxiangFenquItemEntity> listFenquItemEntity = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(beiguang.getSensorId(), 6);
							boolean isAdd = false;
							if(listFenquItemEntity != null && listFenquItemEntity.size()>0){
								List<YinxiangFenquItemEntity> list2 = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(listDeviceGroup.get(0).getDevicegroupId(), 5);
								if(list2 != null && list2.size()>0 && list2.get(0).getFenquId() == listFenquItemEntity.get(0).getFenquId()){
									isAdd = true;
								}
							}else{
								isAdd = true;
							}
							
							if(isAdd){
								DeviceGroupChannelItem groupChannelItem = new DeviceGroupChannelItem();
								groupChannelItem.setChannelId(mchannel.getChannelId());
								groupChannelItem.setChannelType(mchannel.getChannelType());
								groupChannelItem.setPassage(j1+"");
								groupChannelItem.setSceneId(listDeviceGroup.get(0).getDevicegroupId());
								groupChannelItem.sensorid = beiguang.getSensorId();
								groupChannelItem.yanshiUIFlag = 1;
								listSceneChannelItems.add(groupChannelItem);
							}
						}else if(state == 0){
							mchannel.setState(0);
							AddDeviceGroups(context,1,mchannel, listDeviceGroup.get(0), j1);
						}else{
							String str_stateCode = ConfigManager.GetBeiguangState();
							int statecod = 255;
							if (!StringTool.getIsNull(str_stateCode)) {
								statecod = Integer.parseInt(str_stateCode, 16);
								if (isNew) {
									statecod = 1;
								}
							}
							mchannel.setState(statecod);
							AddDeviceGroups(context,1,mchannel, listDeviceGroup.get(0), j1);
						}
					}
					
				}
			
			}
			
		}
		
		
		
		//查找场景开关是否一样（有一个是勿扰的）
		List<SceneChannelItem> listSceneChannelItems2 = new ArrayList<SceneChannelItem>();
		// Copying step: for every ordered pair of recorded keys whose scene id or flag differ, the
		// second key is copied into the first key's scene or device group. Example: key A recorded
		// for scene 5 and key B for scene 9 give two copies, B into scene 5 and A into scene 9. A
		// pair with equal scene id and flag, including an entry with itself, produces nothing.
		for (int i = 0; i < listSceneChannelItems.size(); i++) {
			SceneChannelItem sceneChannelItem = listSceneChannelItems.get(i);
			for (int j = 0; j < listSceneChannelItems.size(); j++) {
				SceneChannelItem sceneChannelItem2 = listSceneChannelItems.get(j);
				if(!(sceneChannelItem.getSceneId() == sceneChannelItem2.getSceneId() && sceneChannelItem.yanshiUIFlag == sceneChannelItem2.yanshiUIFlag)){
					SceneChannelItem channelItem = new SceneChannelItem();
					channelItem.setChannelId(sceneChannelItem2.getChannelId());
					channelItem.setChannelType(sceneChannelItem2.getChannelType());
					channelItem.setPassage(sceneChannelItem2.getPassage());
					channelItem.setSceneId(sceneChannelItem.getSceneId());
					channelItem.sensorid = sceneChannelItem2.sensorid;
					channelItem.yanshiUIFlag = sceneChannelItem.yanshiUIFlag;
					
					listSceneChannelItems2.add(channelItem);
				}
			}
		}
		
		// A copy is added only when its scene (ref type 3) or device group (ref type 5) is in the
		// same fenqu as its backlight, or when the backlight has no fenqu entry. Copies go in
		// switched off with state 0, except new models in a scene described as T, which get 2.
		for (int i = 0; i < listSceneChannelItems2.size(); i++) {
			SceneChannelItem sceneChannelItem = listSceneChannelItems2.get(i);
			Scene scene = new Scene();
			DeviceGroup deviceGroup = new DeviceGroup();
			if(sceneChannelItem.yanshiUIFlag ==0){
				scene.setId(sceneChannelItem.getSceneId());
			}else{
				deviceGroup.setDevicegroupId(sceneChannelItem.getSceneId());
			}
		
			List<YinxiangFenquItemEntity> listFenquItemEntity = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(sceneChannelItem.sensorid, 6);
			boolean isAdd = false;
			if(listFenquItemEntity != null && listFenquItemEntity.size()>0){
				int reftype = 3;
				if(sceneChannelItem.yanshiUIFlag == 1){
					reftype = 5;
				}
				List<YinxiangFenquItemEntity> list2 = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(sceneChannelItem.getSceneId(), reftype);
				if(list2 != null && list2.size()>0 && list2.get(0).getFenquId() == listFenquItemEntity.get(0).getFenquId()){
					isAdd = true;
				}
			}else{
				isAdd = true;
			}
			
			if(isAdd){
				boolean isNew = SensorType.isNewBeiguang(sceneChannelItem.getChannelType());
				
				Channel mchannel = new Channel();
				mchannel.setChannelId(sceneChannelItem.getChannelId());
				mchannel.setState(0);
				if(sceneChannelItem.yanshiUIFlag ==0){
					if(isNew){
						boolean isqingwudalao = ("T".equalsIgnoreCase(sceneManager.GetScene(scene.getId()).getDescription()));
						if(isqingwudalao){
							mchannel.setState(2);
						}
					}
					
					// A non-numeric passage throws here and is only printed.
					try {
						if(!StringTool.getIsNull(sceneChannelItem.getPassage())){
							AddScenes(context, mchannel, scene, Integer.parseInt(sceneChannelItem.getPassage()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					try {
						if(!StringTool.getIsNull(sceneChannelItem.getPassage())){
							AddDeviceGroups(context,0,mchannel, deviceGroup, Integer.parseInt(sceneChannelItem.getPassage()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		//如果所有背光都绑定的是睡眠场景，则需要将本场景绑定到背光控制
		if(sceneID !=0){
			Scene scene = sceneManager.GetScene(sceneID);
			
			for (int i = 0; i < listSensor.size(); i++) {
				Sensor beiguan = listSensor.get(i);
				if(!SensorType.isBeiguang(beiguan.getType()) || SensorType.isNewBeiguang(beiguan.getType())){
					continue;
				}
				
				Channel beiguang = HongwaiYuyinUtil.getChannel(context, beiguan);
				int num = BeiguangTypeUtil.GetAnjianNum(beiguan.getType());
				int num2 = num / 2;
				// A 7-key model uses one passage; other models are skipped when the text flag is
				// on.
				if(num == 7){
					num2 = 1;
				}else{
					if(ConfigManager.GetisBeiguanWenziFlag()){
						continue;
					}
				}
				ChannelGroupItem item = null;
				ChannelGroupManager channelGroupManager = new ChannelGroupManager();
				ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
				boolean isHebing = false;
				item = channelGroupItemManager.GetChannelGroupItem(beiguang.getChannelId(), "1");
				if(item != null && item.getChannelGroupId() != 0){
					ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(item.getChannelGroupId());
					List<ChannelGroupItem> listgroupitems = channelGroupItemManager.GetAllChannelGroupItems(channelGroup.getChannelGroupId());
					if(listgroupitems.size() == num2){
						boolean isbind = true;
						for (int j = 0; j < listgroupitems.size(); j++) {
							if(!StringTool.getIsNull(listgroupitems.get(j).getPassage())){
								try {
									if(Integer.parseInt(listgroupitems.get(j).getPassage())>=(num2+1)){
										isbind = false;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						if(isbind){
							isHebing = true;
						}
					}
				}
				
				
				if(isHebing){
					SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
					if(item.getChannelGroupId() !=0){
						List<SceneChannelItem> listSceneChannelItems22 = sceneChannelItemManager.GetAllSceneChannelItemsANDchannelID(scene.getId(), item.getChannelGroupId());
						if(listSceneChannelItems22 == null || listSceneChannelItems22.size() ==0){
							int maxitemid3 = sceneChannelItemManager.GetMaxItemId();
							SceneChannelItem sceneChannelItem = new SceneChannelItem();
							sceneChannelItem.setChannelId(item.getChannelGroupId());
							sceneChannelItem.setSceneId(scene.getId());
							sceneChannelItem.setChannelType(1);
							sceneChannelItem.setItemId(maxitemid3+1);
							sceneChannelItem.setState("00");
							sceneChannelItemManager.AddSceneChannelItem(sceneChannelItem);
						}
					}
				}else{
					for (int j = 0; j < num2; j++) {
						int k = j + 1;
						// channel is the same object as beiguang, so the backlight's state stays 0
						// after this loop.
						Channel channel = beiguang;
						channel.setState(0);
						AddScenes(context, channel, scene, k);
					}
				}
				
				
			}
			
			
			
			
		}
		
		
		
		
	}

	/**
	 * Deletes this backlight's scene items and device-group items whose scene or device group is
	 * not in the backlight's fenqu; rows whose scene or group has no fenqu entry are deleted too.
	 * When the sensor itself has no fenqu entry, nothing is removed.
	 */
	private static void qingkongFangjianChangjing(Sensor beiguang) {

		SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
		DeviceGroupChannelItemService deviceGroupChannelItemService = new DeviceGroupChannelItemService();
		ChannelManager channelManager = new ChannelManager();
		YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
		
		List<YinxiangFenquItemEntity> listFenquItemEntity = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(beiguang.getSensorId(), 6);
		if(listFenquItemEntity ==null || listFenquItemEntity.size() ==0){
			return;
		}
		int fenquid = listFenquItemEntity.get(0).getFenquId();
		
		// The channel is looked up by the sensor address.
		Channel channel = channelManager.GetChannel(beiguang.getAddress());
		List<SceneChannelItem> listSceneChannelItems = sceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
		for (int i = 0; i < listSceneChannelItems.size(); i++) {
			SceneChannelItem channelItem = listSceneChannelItems.get(i);
			
			List<YinxiangFenquItemEntity> listFenquItemEntity22 = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(channelItem.getSceneId(), 3);
			boolean isAdd = true;
			if(listFenquItemEntity22 != null && listFenquItemEntity22.size()!=0){
				if(fenquid == listFenquItemEntity22.get(0).getFenquId()){
					isAdd = false;
				}
			}
			
			if(isAdd){
				sceneChannelItemManager.DeleteSceneChannelItem(channelItem);
			}
		}
		
		
		List<DeviceGroupChannelItem> listSceneChannelItems22 = deviceGroupChannelItemService.GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
		for (int i = 0; i < listSceneChannelItems22.size(); i++) {
			DeviceGroupChannelItem channelItem = listSceneChannelItems22.get(i);
			List<YinxiangFenquItemEntity> listFenquItemEntity22 = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(channelItem.getDevicegroupId(), 5);
			boolean isAdd = true;
			if(listFenquItemEntity22 != null && listFenquItemEntity22.size()!=0){
				if(fenquid == listFenquItemEntity22.get(0).getFenquId()){
					isAdd = false;
				}
			}
			
			if(isAdd){
				deviceGroupChannelItemService.DeleteDeviceGroupChannelItem(channelItem);
			}
		}
	}

	/**
	 * Public entry for one key. It turns the key code into a passage and, unless the target has
	 * one of the excluded types, puts that passage and the target in a control group and moves the
	 * target's other relations onto it. No listener is attached, so no callback follows.
	 */
	public static void addChannelGroup(Context context, Sensor mSensor,Channel controlMatch,String key) {
		final int passage = GetJianweiPassage(mSensor, key);
		Channel channel = HongwaiYuyinUtil.getChannel(context, mSensor);
		if(!(ChannelType.isWenkong(controlMatch.getChannelType()) || ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA == controlMatch.getChannelType() || ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU == controlMatch.getChannelType() 
				|| ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU == controlMatch.getChannelType() || ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU == controlMatch.getChannelType() 
				|| ChannelType.ZHINENGCHUANG == controlMatch.getChannelType()
				|| SensorType.isBeiguang(controlMatch.getChannelType())
				|| ChannelType.isYinxiangXuni(controlMatch.getChannelType())
				)){
			Channel beiguang = channel;
			int[] keypassages = new int[1];
			keypassages[0] = passage;
			BeiguangKongzhiEntity beiguangKongzhiEntity = new BeiguangKongzhiEntity();
			beiguangKongzhiEntity.beiguang = beiguang;
			beiguangKongzhiEntity.channel = controlMatch;
			beiguangKongzhiEntity.passage = keypassages[0];
			beiguangKongzhiEntity.keypassages = keypassages;
			putChannelGroup(context, beiguangKongzhiEntity);
			gengxinId(context,controlMatch);
		}
	}
	
	/**
	 * If the channel, by id and passage, now belongs to a control group, each relation table's
	 * update-by-channel-id method gets the channel's id and passage together with the group id.
	 * Then every stored single-key set is scanned, and its first item of type 0 with this channel
	 * id is changed to the group id with type 1 and saved.
	 */
	private static void gengxinId(Context context, Channel channel){
		ChannelGroupManager zumanager = new ChannelGroupManager();
		ChannelGroupItemManager groupItemManager = new ChannelGroupItemManager();
		ChannelGroupItem groupItem = groupItemManager.GetChannelGroupItem(channel.getChannelId(),channel.getPassage());
		if(groupItem != null && groupItem.getChannelGroupId() !=0){
			SceneChannelItemManager scenemanager = new SceneChannelItemManager();
			AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
			DeviceGroupChannelItemService groupitemmanager = new DeviceGroupChannelItemService();
			ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
			
			SceneChannelItem channelItem = new SceneChannelItem();
			channelItem.setPassage(channel.getPassage());
			channelItem.setChannelId(channel.getChannelId());
			scenemanager.updateSceneChannelItemByChannelId(channelItem, groupItem.getChannelGroupId());
			
			AreaChannelItem channelItem2 = new AreaChannelItem();
			channelItem2.setPassage(channel.getPassage());
			channelItem2.setChannelId(channel.getChannelId());
			areaChannelItemManager.updateChannelItemByChannelId(channelItem2, groupItem.getChannelGroupId());
			
			DeviceGroupChannelItem channelItem3 = new DeviceGroupChannelItem();
			channelItem3.setPassage(channel.getPassage());
			channelItem3.setChannelId(channel.getChannelId());
			groupitemmanager.updateDeviceGroupChannelItemByChannelId(channelItem3, groupItem.getChannelGroupId());
			
			
			ControlMatchChannelItem item4 = new ControlMatchChannelItem();
			item4.setPassage(channel.getPassage());
			item4.setChannelId(channel.getChannelId());
			controlMatchChannelItemManager.updateChannelItemByChannelId(item4, groupItem.getChannelGroupId());
			
			
			//刷新存储的上下文
			SingleKeysetService singleKeysetService = new SingleKeysetService();
			List<SingleKeySetEntity> list = singleKeysetService.GetAllSingleKeySetEntity();
			for (int i = 0; i < list.size(); i++) {
				SingleKeySetEntity singleKeySetEntity = list.get(i);
				List<SingleItemEntity> listSingleItemEntities = singleKeySetEntity.getList();
				boolean isEdit = false;
				if(listSingleItemEntities != null){
					for (Iterator<SingleItemEntity> iterator = listSingleItemEntities.iterator(); iterator.hasNext();) {
						SingleItemEntity singleItemEntity = iterator.next();
						if(singleItemEntity.getType() ==0 && singleItemEntity.getId() == item4.getChannelId()){
							singleItemEntity.setId(groupItem.getChannelGroupId());
							singleItemEntity.setType(1);
							isEdit = true;
							break;
						}
					}
				}
				
				if(isEdit){
					singleKeySetEntity.setList(listSingleItemEntities);
					singleKeysetService.UpdateSingleKeySetEntity(singleKeySetEntity);
				}
			}
		}
	}

	/**
	 * Turns a key code into a passage for a sensor. The offset is half the key count for older
	 * models (0 with the text flag, 1 for 7 keys) and 0 for new models. The loop adds one per
	 * table entry until the code matches or the passage reaches the key count. Example: an older
	 * 6-key model with code 30 gives 3 plus 2, which is 5. Code 70 stops at 6 without matching,
	 * and so does an unknown code.
	 */
	public static int GetJianweiPassage(Sensor mSensor, String key) {
		
		int num = BeiguangTypeUtil.GetAnjianNum(mSensor.getType());

		String[] mscene = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		int passage;
		
		int jishuBeiguang = num / 2;
		if(SensorType.isNewBeiguang(mSensor.getType())){
			jishuBeiguang = 0;
		}else{
			if(ConfigManager.GetisBeiguanWenziFlag()){
				jishuBeiguang = 0;
			}
			if(num == 7){
				jishuBeiguang = 1;
			}
		}
		
		passage = jishuBeiguang;
		
		for (int i = 0; i < mscene.length; i++) {
			passage += 1;
			if (mscene[i].equalsIgnoreCase(key)) {
				break;
			}
			if(passage >=num){
				break;
			}
		}
		
		return passage;
	}

	/**
	 * 获取此背光开关上所有的背光地址
	 * @param context
	 * @param sensor
	 * @return
	 */
	public static List<BeiguangXuniEntity> GetBeiguangXuniDizhi(Context context,Sensor sensor) {

		
		// Builds the virtual address entries of a backlight sensor, one or more per key. Returns
		// an empty list for a non-backlight sensor and for one whose public data is set. Keys
		// scanned: half the key count, the full count for new models, and 6 for 7-key models. A
		// key with existing single-key sets uses them; otherwise new sets are built from its
		// control matches and areas. addPaifengMoshi then appends model entries.
		List<BeiguangXuniEntity> listEntities = new ArrayList<BeiguangXuniEntity>();
		if(!SensorType.isBeiguang(sensor.getType())){
			return listEntities;
		}
		
		if(!StringTool.getIsNull(sensor.getPublicData())){
			return listEntities;
		}
		
		AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
		
			int num = BeiguangTypeUtil.GetAnjianNum(sensor.getType());
			String[] key = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
			int jishuBeiguang = num / 2;
			if(SensorType.isNewBeiguang(sensor.getType())){
				jishuBeiguang = num;
			}else{
				if(num == 7){
					jishuBeiguang = 6;
				}
				
			}
			
			ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
			ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
			for (int i = 0; i < jishuBeiguang; i++) {
				String param = key[i];
				Map<Integer, String> mapSingleKeySetEntities = SingleKeySetUtil.GetSingleKeySetOnSensor(context, sensor, key[i]);
				boolean ischuanglian = SingleKeySetUtil.GetisChuanglianSingleKeySetOnSensor(context, sensor, key[i]);
				if(mapSingleKeySetEntities.size() > 0){
					Iterator itea = mapSingleKeySetEntities.keySet().iterator();  
					while (itea.hasNext()) {
						int sceneId = (Integer) itea.next();  
						String sceneaddr = mapSingleKeySetEntities.get(sceneId);
						BeiguangXuniEntity beiguangXuniEntity = new BeiguangXuniEntity();
						beiguangXuniEntity.setBeiguang_changjingid(1);
						beiguangXuniEntity.setParam(param);
						beiguangXuniEntity.setSceneaddr(sceneaddr);
						// Default addParam and spare1 are FF and 00; a key whose single-key set is
						// a curtain gets FA and FB instead.
						beiguangXuniEntity.setAddParam("FF");
						beiguangXuniEntity.setSpare1("00");
						if(ischuanglian){
							beiguangXuniEntity.setAddParam("FA");
							beiguangXuniEntity.setSpare1("FB");
						}
						//判读此情景是否为本背光地址控制 情景
						boolean isTrue = true;
						// An existing set is kept only if every control-match item of this key
						// with a state2 longer than 8 characters has state F0, F2, F7 or E7.
						List<ControlMatchSensorItem> sensorItems = controlMatchSensorItemManager.GetControlMatchSensorItem(sensor.getSensorId(), param);
						for (int j = 0; j < sensorItems.size(); j++) {
							ControlMatchSensorItem controlMatchSensorItem = sensorItems.get(j);
							if(controlMatchSensorItem.getState2() != null && controlMatchSensorItem.getState2().length() > 8){
								String state = controlMatchSensorItem.getState();
								if(!("F0".equalsIgnoreCase(state) || "F2".equalsIgnoreCase(state) || "F7".equalsIgnoreCase(state) || "E7".equalsIgnoreCase(state))){
									isTrue = false;
									break;
								}
							}
						}
						

						if(isTrue){
							listEntities.add(beiguangXuniEntity);
						}
					}
				}else{
					// Groups targets by trigger sensor id, 0 when there is none. Channels of
					// control matches with state F0, F2 or F7 are added as type 0, or type 1 when
					// the match item's channel type is 1. Areas with state F0, F2, F7 or E7 are
					// added as type 2.
					Map<Integer, List<SingleItemEntity>> map = new HashMap<Integer, List<SingleItemEntity>>();
					List<ControlMatchSensorItem> sensorItems = controlMatchSensorItemManager.GetControlMatchSensorItem(sensor.getSensorId(), param);
					for (int j = 0; j < sensorItems.size(); j++) {
						ControlMatchSensorItem controlMatchSensorItem = sensorItems.get(j);
						String state = controlMatchSensorItem.getState();
						if("F0".equalsIgnoreCase(state) || "F2".equalsIgnoreCase(state) || "F7".equalsIgnoreCase(state)){
							int triggerSensorId = 0;
							if(controlMatchSensorItem.getTriggerSensorId() != 0){
								triggerSensorId = controlMatchSensorItem.getTriggerSensorId();
							}
							
							List<SingleItemEntity> list = new ArrayList<SingleItemEntity>();
							if(map.containsKey(triggerSensorId)){
								list = map.get(triggerSensorId);
							}
							
							List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager.GetControlMatchChannelItemsByMatchId(controlMatchSensorItem.getControlMatchId());
							if(controlMatchChannelItems != null && controlMatchChannelItems.size() > 0){
								for (Iterator iterator = controlMatchChannelItems.iterator(); iterator.hasNext();) {
									ControlMatchChannelItem controlMatchChannelItem = (ControlMatchChannelItem) iterator.next();
									int channel_id = controlMatchChannelItem.getChannelId();
									int channel_type = 0;
									if(controlMatchChannelItem.getChannelType() ==1){
										channel_type = 1;
									}
									
									SingleItemEntity itemEntity = new SingleItemEntity(channel_type, channel_id);
									list.add(itemEntity);
								}
							}
							
							map.put(triggerSensorId, list);
						}
					}
					
					List<AreaSensorItem> areaSensorItems = areaSensorItemManager.GetAreaSensorsBySensorIdandParam(sensor.getSensorId(), param);
					for (int j = 0; j < areaSensorItems.size(); j++) {
						String state = areaSensorItems.get(j).getState();
						if("F0".equalsIgnoreCase(state) || "F2".equalsIgnoreCase(state) || "F7".equalsIgnoreCase(state) || "E7".equalsIgnoreCase(state)){
							int triggerSensorId = 0;
							if(areaSensorItems.get(j).getTriggerSensorId() != 0){
								triggerSensorId = areaSensorItems.get(j).getTriggerSensorId();
							}
							List<SingleItemEntity> list = new ArrayList<SingleItemEntity>();
							if(map.containsKey(triggerSensorId)){
								list = map.get(triggerSensorId);
							}
							
							SingleItemEntity itemEntity = new SingleItemEntity(2, areaSensorItems.get(j).getAreaId());
							list.add(itemEntity);
							
							map.put(triggerSensorId, list);
						}else{
							// The non-matching area row is removed from this local list only, and
							// j steps back so the next row is not skipped.
							areaSensorItems.remove(j);
							j--;
						}
						
					}
					
					
					Iterator itea = map.keySet().iterator();  

					while (itea.hasNext()) {
						Integer triggeid = (Integer) itea.next();  
						// Each trigger group becomes a single-key set, which is read back for its
						// address; a set without an address adds no entry.
						SingleKeySetUtil.AddSingleKeySetEntity(context, map.get(triggeid), sensor, param, triggeid);

						SingleKeySetEntity singleKeySetEntity = SingleKeySetUtil.GetSingleKeySetOnSensorByTiaojianID(context, sensor, param, String.valueOf(triggeid));

						String sceneaddr = singleKeySetEntity.getAddress();
						
						if(StringTool.getIsNull(sceneaddr)){
							continue;
						}
						
						
						
						BeiguangXuniEntity beiguangXuniEntity = new BeiguangXuniEntity();
						beiguangXuniEntity.setBeiguang_changjingid(1);
						beiguangXuniEntity.setParam(param);
						beiguangXuniEntity.setSceneaddr(sceneaddr);						
						beiguangXuniEntity.setAddParam("FF");
						beiguangXuniEntity.setSpare1("00");
						
						if(ischuanglian){
							beiguangXuniEntity.setAddParam("FA");
							beiguangXuniEntity.setSpare1("FB");
						}
						listEntities.add(beiguangXuniEntity);
					}
					
				}
			}
			
		
		listEntities = addPaifengMoshi(listEntities, sensor);
		return listEntities;
	}

	/**
	 * Appends entries for the control models fetched with GetAllConModelEntitysBy(101) whose items
	 * name this sensor id in spare1. Each parameter from ModelItemParamUtil.setParam adds one
	 * entry with flag 1, FF and 00. The model's scene address is split on a dash: the part before
	 * it becomes sceneaddr and the part after, if any, sceneaddr2. Example: A1-B2 gives A1 and B2.
	 */
	private static List<BeiguangXuniEntity> addPaifengMoshi(
			List<BeiguangXuniEntity> listEntities, Sensor sensor) {
		ControlModelManager controlModelManager = new ControlModelManager();
		ControlModelItemManager controlModelItemManager = new ControlModelItemManager();
		List<ConModelEntity> listEntity = controlModelManager.GetAllConModelEntitysBy(101);
		if(listEntity != null && listEntity.size()>0){
			for (int i = 0; i < listEntity.size(); i++) {
				ConModelEntity conModelEntity = listEntity.get(i);
				
				ArrayList<ConModelItemEntity> listItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
				
				for (int j = 0; j < listItemEntities.size(); j++) {
					ConModelItemEntity conModelItemEntity = listItemEntities.get(j);
					if(conModelItemEntity.getSpare1().equalsIgnoreCase(sensor.getSensorId()+"")){
						List<String> listString = ModelItemParamUtil.setParam(conModelItemEntity.getParam());
						
						for (int k = 0; k < listString.size(); k++) {
							String param = listString.get(k);
							String[] string = conModelEntity.getSceneaddr().split("-");
							BeiguangXuniEntity beiguangXuniEntity2 = new BeiguangXuniEntity();
							beiguangXuniEntity2.flag = 1;
							beiguangXuniEntity2.setBeiguang_changjingid(1);
							beiguangXuniEntity2.setParam(param);
							beiguangXuniEntity2.setSceneaddr(string[0]);
							beiguangXuniEntity2.setAddParam("FF");
							beiguangXuniEntity2.setSpare1("00");
							if(string.length >= 2){
								beiguangXuniEntity2.setSceneaddr2(string[1]);
							}
							
							listEntities.add(beiguangXuniEntity2);
						}
					}
				}
				
			}
		}
		
		return listEntities;
	}

	/**
	 * Returns the sleep scene id and stores it in the configuration. A stored id whose scene no
	 * longer exists is reset to 0. In that case scene names containing 睡眠 are searched: the loop
	 * stops at an exact 睡眠场景 or 睡眠模式, and otherwise the last name containing the word wins. When
	 * nothing is found, 0 is returned and not stored.
	 */
	public static int setShuiMianScenes(Context context){
		int sceneid = ConfigManager.GetBeiguangShuiMianID();
		SceneManager sceneManager = new SceneManager();
		Scene scene = sceneManager.GetScene(sceneid);
		if(scene == null || scene.getId() ==0){
			ConfigManager.SetBeiguangShuiMianID(0);
			sceneid = 0;
		}
		if(sceneid == 0){
				//当前驱动是否有睡眠场景
				List<Scene> listScene = sceneManager.GetAllScenes();
				for (int m = 0; m < listScene.size(); m++) {
					Scene scene2 = listScene.get(m);
					String name = scene2.getName();
					if(name.contains("睡眠")){
						sceneid = scene2.getId();
						if(name.equalsIgnoreCase("睡眠场景") || name.equalsIgnoreCase("睡眠模式")){
							break;
						}
						
					}
				}
		}
		
		if(sceneid != 0){
			ConfigManager.SetBeiguangShuiMianID(sceneid);
		}
		
		return sceneid;
	}
	
	/**
	 * Adds to the given scene each older-model backlight passage that is a sensor item of the
	 * sleep scene, skipping passages the scene already has. The passage comes from the sensor
	 * item's key code, and AddScenes writes the channel's current state.
	 */
	public static void setQiyeScenes(final Context context,Scene scene){
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		ChannelManager channelManager = new ChannelManager();

		SensorManager sensorManager = new SensorManager();
		
		int sceneID = setShuiMianScenes(context);
		
		
		List<Channel> listQitaChannels = new ArrayList<Channel>();
		List<Channel> listChannels = channelManager.GetAllChannelsG();
		for (int i = 0; i < listChannels.size(); i++) {
			Channel channel = listChannels.get(i);
			if(!SensorType.isBeiguang(channel.getChannelType())){
				listQitaChannels.add(listChannels.get(i));
			}
		}
		
		List<SceneSensorItem> listSceneSensorItems  = sceneSensorItemManager.GetAllSceneSensors(sceneID);
		for (int i = 0; i < listSceneSensorItems.size(); i++) {
			SceneSensorItem sceneSensorItem = listSceneSensorItems.get(i);
			Sensor s1 = sensorManager.GetSensor(sceneSensorItem.getSensorId());
			//为背光 并且不是 新版背光
			if(!SensorType.isBeiguang(s1.getType()) || SensorType.isNewBeiguang(s1.getType())){
				continue;
			}
			int j1 = GetJianweiPassage(s1, sceneSensorItem.getParam());
			Channel sceneChannel = HongwaiYuyinUtil.getChannel(context, s1);
			
			List<SceneChannelItem> sceneChannelItems = scenemanager.GetAllSceneChannelItemsANDchannelID(scene.getId(), sceneChannel.getChannelId(),""+ j1);
			if(sceneChannelItems !=null && sceneChannelItems.size()>0){
				continue;
			}
			AddScenes(context, sceneChannel,scene, j1);
		}
	
	}
	
	/**
	 * Writes backlight passages into two scenes from a hex record string. The first two characters
	 * give the record count. count starts at 2, skips 6 characters per record, takes the key code
	 * through TouchuanUtil.mySubstring(str_key, count, 2) and moves 2 further, so records are 8
	 * characters wide. Example: a count of 2 reads codes at offsets 8 and 16. The code maps to
	 * passages 1 to 8 by table position, or 0 when unknown.
	 */
	public static void putZongkongScenes(Sensor sensor,String str_key,List<Scene> listScene,int type){
		SceneChannelItemManager scenemanager = new SceneChannelItemManager();
		
		ChannelManager channelManager = new ChannelManager();
		Channel sceneChannel = channelManager.GetChannel(sensor.getAddress());
		if(!StringTool.getIsNull(str_key)){
			// The record count is a two-digit hex number; a non-hex prefix throws
			// NumberFormatException.
			int mem = Integer.parseInt(str_key.substring(0,2),16);
			int count = 2;
			for (int i = 0; i < mem; i++) {
				count +=6;
				String equipment = TouchuanUtil.mySubstring(str_key,count,2);
				count +=2;
				
				String[] scene = new String[] { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
				
				int passage = 0;
				for (int k = 0; k < scene.length; k++) {
					if (scene[k].equalsIgnoreCase(equipment)) {
						passage = k+1;
						break;
					}
				}

				// listScene must hold at least two scenes. The first gets 00 for type 1 and FF
				// otherwise; the second gets 00 whatever the type.
				Scene scene1 = listScene.get(0);
				Scene scene2 = listScene.get(1);
				
				//防止重复存储
				List<SceneChannelItem> list2 = scenemanager.GetAllSceneChannelItemsANDchannelID(scene1.getId(),sceneChannel.getChannelId(), ""+passage);
				// An existing item only has its state changed; otherwise a new one is inserted
				// with id max plus one.
				if(list2 != null && list2.size()>0){
					if(type == 1){
						list2.get(0).setState("00");
					}else{
						list2.get(0).setState("FF");
					}
					scenemanager.updateSceneChannelItem(list2.get(0));
				}else{
					SceneChannelItem item = new SceneChannelItem();
					int itemid = scenemanager.GetMaxItemId();
					item.setItemId(itemid+1);
					item.setSceneId(scene1.getId());
					item.setChannelId(sceneChannel.getChannelId());
					item.setPassage(passage+"");
					if(type == 1){
						item.setState("00");
					}else{
						item.setState("FF");
					}
					
					scenemanager.AddSceneChannelItem(item);
				}
				
				
				List<SceneChannelItem> list3 = scenemanager.GetAllSceneChannelItemsANDchannelID(scene2.getId(),sceneChannel.getChannelId(),""+ passage);
				if(list3 != null && list3.size()>0){
					list3.get(0).setState("00");
					scenemanager.updateSceneChannelItem(list3.get(0));
				}else{
					SceneChannelItem item = new SceneChannelItem();
					int itemid = scenemanager.GetMaxItemId();
					item.setItemId(itemid+1);
					item.setSceneId(scene2.getId());
					item.setChannelId(sceneChannel.getChannelId());
					item.setPassage(passage+"");
					item.setState("00");
					
					scenemanager.AddSceneChannelItem(item);
				}
			
				
				
			}
		}
	}
	
}
