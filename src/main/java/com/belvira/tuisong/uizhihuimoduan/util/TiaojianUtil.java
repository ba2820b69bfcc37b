/*
 * Turns stored condition records into display text and into the hex string sent for one condition,
 * and keeps those records in step with the database. getTiaojian reads an item's type and hex
 * param and picks a label from string resources or from control-model and area-status rows,
 * handing illuminance statuses to setZhaodu. getParamStr packs all items of one condition id into
 * length-prefixed hex fields. The remaining static methods look up a condition id for a sensor,
 * delete a condition together with its links, and seed default season and day/night conditions. No
 * state is kept between calls.
 */
package com.belvira.tuisong.uizhihuimoduan.util;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.dataaccess.ControlMatchService;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.util.ArrayList;
import java.util.List;

public class TiaojianUtil {
	/**
	 * Returns an empty string when no case sets a label. Examples are a type 3 param shorter than
	 * eight characters, a type 5 or 6 item with no matching control model, and a default item
	 * whose area status is missing or throws. Hex indexes past the end of a choice array are
	 * clamped to its last entry, so param "07" on type 1 still yields picUrls[5].
	 */
	public static String getTiaojian(TiaojianItemEntity model){
		String param = model.getParam();
		Context rContext = YtlAppliction.getInstance().getBaseContext();
		String[] picUrls = rContext.getResources().getStringArray(R.array.zhuangtaimobanitems2);
		String str = "";
		int mtype =model.getType();
		switch (mtype) {
		case 1:
			String[] datas=new String[]{picUrls[4],picUrls[5]};
			int selectindex =Integer.parseInt(param,16);
			if(selectindex>=datas.length)selectindex=datas.length-1;
			str = datas[selectindex];
			break;
		case 2://昼夜控制
			// Only a param worth zero gives the daytime label; any other hex value gives the night
			// label.
			String s = hexToPaddedDecimal(param);
			str = "00".equals(s)?rContext.getString(R.string.UITiaojianBaitian):rContext.getString(R.string.UITiaojianWanshang);
			break;
		case 3://时间控制
			// The param holds four hex bytes: begin hour, begin minute, end hour, end minute. For
			// example, "08001230" gives "08:00-18:48".
			if(param.length()>=8){
				String str1 = param.substring(0, 2);
				String str2 = param.substring(2, 4);
				String str3 = param.substring(4, 6);
				String str4 = param.substring(6, 8);
				String str11 = hexToPaddedDecimal(str1);
				String str21 = hexToPaddedDecimal(str2);
				String str31 = hexToPaddedDecimal(str3);
				String str41 = hexToPaddedDecimal(str4);
				String beginTime = str11+":"+str21;
				String endTime = str31+":"+str41;
				// An hour byte whose top three bits are nonzero is relative. "25" is 00100101,
				// which gives type 1 and hour 5, so the begin text becomes the type-1 label plus
				// "05时" and the minute.
				int[] ret=SetHouseAndType(str1);	
				if(ret[0]!=0){//前字段不是绝对时间
					String shijianleixing = GetTimeTypeStr(ret[0]);
					// Converts the five-bit hour to hex only so that hexToPaddedDecimal can
					// zero-pad it.
					str11 = hexToPaddedDecimal(Integer.toHexString(ret[1]));
					beginTime = shijianleixing+str11+"时"+hexToPaddedDecimal(str2);
				}
				ret=SetHouseAndType(str3);
				if(ret[0]!=0){//后字段不是绝对时间
					String shijianleixing = GetTimeTypeStr(ret[0]);
					str11 = hexToPaddedDecimal(Integer.toHexString(ret[1]));
					endTime = shijianleixing+str11+"时"+hexToPaddedDecimal(str4);
				}
				beginTime=beginTime+"-"+endTime;
				str = beginTime;
			}
			break;
		case 4://四季
			String[] datas2=rContext.getResources().getStringArray(R.array.siji_strs);
			
			int selectindex2 =Integer.parseInt(param,16);
			if(selectindex2>=datas2.length)selectindex2=datas2.length-1;
			str =datas2[selectindex2];
			break;
		case 5:
		case 6:
			String[] datas3=null;
			if(model.getType()==5){
				datas3=new String[]{picUrls[0],picUrls[1]};
			}else{
				datas3=new String[]{picUrls[2],picUrls[3]};
			}
			
			int selectindex3 =Integer.parseInt(param,16);	
			if(selectindex3>=datas3.length)selectindex3=datas3.length-1;
			
			// spare1 holds the decimal id of a control model; that model's spare2 text becomes the
			// prefix of the label.
			ControlModelManager mCm = new ControlModelManager();
			ConModelEntity cm=null;
			if(!StringTool.getIsNull(model.getSpare1())){
				ArrayList<ConModelEntity> listcm= mCm.GetAllConModelEntitysByID(Integer.parseInt(model.getSpare1()));
				if(listcm!=null&&listcm.size()>0){
					cm=listcm.get(0);
				}
			}
			if (cm != null)
				str = cm.getSpare2()+"-"+datas3[selectindex3];
			break;
		default:
			if(!StringTool.getIsNull(model.getSpare1())){
				QuyuZhuangtaiService qZhuangtaiService = new QuyuZhuangtaiService();
				KongzhiQuyuZhuangtaiEntity quyuZhuangtai = qZhuangtaiService.getItemData(model.getSpare1());
				
				// An id of 0 counts as no area status found.
				if(quyuZhuangtai!=null&&quyuZhuangtai.getQuyuzhuangtaiId()!=0){
					// Update mode "01" marks an illuminance status, whose param is a lux threshold
					// rather than a state number, so setZhaodu formats it instead.
					if("01".equals(quyuZhuangtai.getUpdate_mode())){
						str = setZhaodu(quyuZhuangtai,model);
						break;
					}
					try {
						List<ZhuangtaiZhiEntity> zhuangtaiZhiList = quyuZhuangtai.setUpdate();
						int oldState =0;
						// Params longer than eight hex characters are not parsed and match state
						// 0. A state with no named entry falls back to "状态" plus its number.
						if(param.length()<=8){
							oldState =Integer.parseInt(param,16);
						}
						String oldState_str="状态"+oldState;
						if(zhuangtaiZhiList!=null){
							for (int i = 0; i < zhuangtaiZhiList.size(); i++) {
								ZhuangtaiZhiEntity model3 = zhuangtaiZhiList.get(i);
								if(oldState==model3.getState()){
									oldState_str = model3.getName();
									break;
								}
							}
						}
						if(quyuZhuangtai.getQuyuzhuangtaiId()!=0){
							str = quyuZhuangtai.getName()+"-"+oldState_str;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		
		return str;
	}
	/**
	 * Builds "area name-lux text". The comparison type comes from spare2 read as hex when it is
	 * set. Otherwise it comes from the first hex byte of param, and the characters after that byte
	 * are the value. Type 1 prints one value with 以上 and type 2 with 以下. Types 3 and 4 need more
	 * than eight hex characters: the first eight are one value and the rest are the other. For
	 * example, type 3 with "0000006400000BB8" gives "100以上且3000lux以下". Any other type, or a
	 * shorter type 3 or 4 value, leaves the text after the dash empty.
	 */
	private static String setZhaodu(KongzhiQuyuZhuangtaiEntity quyuZhuangtai,
			TiaojianItemEntity model) {
		int duanshuCount=0,type=0;
		String param = model.getParam();
		String zhaoduStr1 = "";
		if(!StringTool.getIsNull(model.getSpare2())){
			type = Integer.parseInt(model.getSpare2(),16);
		}else{
			try {
				if(param != null&&param.length()>2){
					type =Integer.parseInt(TouchuanUtil.mySubstring(param,0,2),16);
					param = TouchuanUtil.mySubstring(param,2,param.length()-2);
				}
			} catch (Exception e) {
			}
		}
		if(type!=0){
			long zhaodu=0,zhaodu1=0;
			if(type==1){//只需要判断上限值
				// A value that is not hex makes Long.parseLong throw out of this method.
				zhaodu =Long.parseLong(param, 16);
				zhaoduStr1 =zhaodu+"lux以上";
			}else if(type ==2){//只需要判断下限值
				zhaodu =Long.parseLong(param, 16);
				zhaoduStr1 =zhaodu+"lux以下";
			}else if(type==3||type==4){//都需要判断
				if(param.length()>8){
					String beginStr = param.substring(0,8);
					String endStr = param.substring(8);
					zhaodu =Long.parseLong(beginStr, 16);
					zhaodu1=Long.parseLong(endStr, 16);
					if(type==3){
						String zhaoduStr="以上且";
						zhaoduStr1 =zhaodu+zhaoduStr+zhaodu1+"lux以下";
					}else{
						String zhaoduStr="以下或";
						zhaoduStr1 =zhaodu+zhaoduStr+zhaodu1+"lux以上";
					}
				}
			}
		}
		
		return quyuZhuangtai.getName()+"-"+zhaoduStr1;
	}
	/**
	 * Returns null when the ConfigManager flag is off, when the id is empty or the text "null", or
	 * when the condition has no items. Each item is written as a type byte, then a byte counting
	 * the hex pairs that follow, then the body. The whole string is prefixed by one byte counting
	 * the hex pairs of all items.
	 */
	public static String getParamStr(Context context,String tiaojianId){//把多条件拼成字符串
		boolean isMoudenOpen = ConfigManager.GetisZhihuiModuan();
		if(!isMoudenOpen){
			return null;
		}
		StringBuffer rebuffer = new StringBuffer();
		if(!StringTool.getIsNull(tiaojianId)&&!"null".equalsIgnoreCase(tiaojianId)){
			TiaojianItemManager tiaojianItemManager = new TiaojianItemManager();
			List<TiaojianItemEntity>		itemList = tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(Integer.parseInt(tiaojianId));
			for (int i = 0; i < itemList.size(); i++) {
				String param = itemList.get(i).getParam();
				int tjtype= itemList.get(i).getType();
				String paramAll="";
				// A type 7 body starts with spare1 (decimal) as four hex digits and spare2 (hex)
				// as two. Types 5 and 6 start with spare1 only. In these cases spare1 must be a
				// decimal number, or parseInt throws.
				if(tjtype==7){
					int spare1 = Integer.parseInt(itemList.get(i).getSpare1());
					int spare2 =0;//类型
					if(!StringTool.getIsNull(itemList.get(i).getSpare2())){
						spare2 = Integer.parseInt(itemList.get(i).getSpare2(),16);
					}
					paramAll = TouchuanUtil.puJianchaNum(Integer.toHexString(spare1),4)+
					TouchuanUtil.puJianchaNum(Integer.toHexString(spare2),2)+param;
				}else if(tjtype==6||tjtype==5){
					int spare1 = Integer.parseInt(itemList.get(i).getSpare1());
					paramAll = TouchuanUtil.puJianchaNum(Integer.toHexString(spare1),4)+param;
				}else{
					paramAll = param;
				}
				// Counts hex pairs, so the body must have an even length. At the widths passed to
				// puJianchaNum, a type 2 item with param "01" becomes "02"+"01"+"01". Alone, it
				// gives "03020101" once the total is prefixed.
				String paramlen = TouchuanUtil.puJianchaNum(Integer.toHexString(paramAll.length()/2),2);
				paramAll = paramlen+paramAll;
				rebuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(tjtype),2));
				rebuffer.append(paramAll);
			}
		}
		if(rebuffer.length()>0){
			// The total is written into a two-digit field, so totals above 255 pairs need more
			// digits than requested.
			String paramStr =TouchuanUtil.puJianchaNum(Integer.toHexString(rebuffer.length()/2),2)+ rebuffer.toString();
			return paramStr;
		}else{
			return null;
		}
	}
	/**
	 * Looks for the condition id matched to this sensor and param among control matches first. If
	 * none is found, it takes the first nonzero trigger sensor id among area sensor items, and
	 * returns 0 when neither source has one.
	 */
	public static int getTiaojianId(int sensorid,String param){
		int id=0;
		ControlMatchService		matchService = new ControlMatchService();
		id = matchService.GetControlMatchTiaojianIDBysnesoridAndParam(sensorid,param);
		if(id==0){
			AreaSensorItemManager aItemManager = new AreaSensorItemManager();
			List<AreaSensorItem> list = aItemManager.GetAreaSensorsBySensorIdandParam(sensorid,param);
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					int xsensorid = list.get(i).getTriggerSensorId(); 
					if(xsensorid!=0){
						id = xsensorid;
						break;
					}
				}
			}
		}
		return id;
	}
	/**
	 * Removes the condition row, then the scene channel items whose spare holds this id. It then
	 * updates the area sensor items and control match items that use this id as their trigger
	 * sensor id.
	 */
	public static void DeleteTiaojian(TiaojianEntity model){
		TiaojianManager manager = new TiaojianManager();
		TiaojianItemManager itemManager = new TiaojianItemManager();
		SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
		AreaSensorItemManager sensorItemManager = new AreaSensorItemManager();
		ControlMatchSensorItemManager matchSensorItemManager = new ControlMatchSensorItemManager();
		manager.delete_entity(model);
		itemManager.GetTiaojianItemEntitysByTiaojianId(model.getTiaojianId());
//		删除情景
		sceneChannelItemManager.DeleteSceneChannelItemBySpare(model.getTiaojianId()+"");
//		删除区域状态
		sensorItemManager.UpdateAreaSensorItemByTriggerSensorId(model
				.getTiaojianId());
		
		matchSensorItemManager.UpdateSensorItemByTriggerSensorId(model.getTiaojianId());
	}
	/**
	 * Parses hex and pads single digits: "0A" gives "10" and "05" gives "05". Values of 100 or
	 * more come out with three digits.
	 */
	private static String hexToPaddedDecimal(String hex){
		int value = Integer.parseInt(hex, 16);
		String respunStr="";
		if (value < 10) {
			respunStr="0"+value;
		}else{
			respunStr=value+"";
		}
		return respunStr;
	}
	/**
	 * Splits a one-byte hex value into its top three bits (0 to 7, the index for GetTimeTypeStr)
	 * and its low five bits (the hour, 0 to 31), returned in that order. For example, "25" gives
	 * {1, 5}.
	 */
	public static int[] SetHouseAndType(String str1){
		int shijian,shijianleixing;
		String str4=	TouchuanUtil.puJianchaNum(Integer.toBinaryString(Integer.parseInt(str1,16)),8);
		String str5=str4.substring(0,3);
		String str6=str4.substring(3);
		shijianleixing = Integer.parseInt(str5,2);	
		shijian = Integer.parseInt(str6,2);
		return new int[]{shijianleixing,shijian};
	}
	/**
	 * Clamps the index into the resource array, so negative values give the first label and values
	 * past the end give the last.
	 */
	public static String GetTimeTypeStr(int spare1){
		String[] str=GetTimeTypeStrs();
		if(spare1<0)spare1=0;
		int i = spare1;
		if(i>=str.length){
			i=str.length-1;
		}
		return str[i];
	}
	public static String[] GetTimeTypeStrs(){
		Context rContext = YtlAppliction.getInstance().getBaseContext();
		return rContext.getResources().getStringArray(R.array.shijianleixing_strs);
	}
	
	/**
	 * These two arrays run in parallel. Each code is a type byte and a param byte: "0401" is a
	 * type 4 item with param "01" named 夏季, and "0201" is a type 2 item whose param selects the
	 * night label.
	 */
	public static final String[] addData=new String[]{"0400","0401","0402","0403","0200","0201"};
	public static final String[] addName=new String[]{"春季","夏季","秋季","冬季","白天","晚上"};
	
	/**
	 * Adds one condition with a single item for each addData code that no existing condition
	 * reports as its param data, comparing case-insensitively, so repeated calls add nothing. The
	 * existing list is read once before the loop. Each new id and order is one above the current
	 * maximum.
	 */
	public static void AddTiaojian(){
		TiaojianManager manager = new TiaojianManager();
		TiaojianItemManager itemManager = new TiaojianItemManager();
		boolean isOk=false;
		List<TiaojianEntity>		itemList = manager.GetAllData();
		for (int i = 0; i < addData.length; i++) {
			String str3=addData[i];
			isOk=true;
			for (int j = 0; j < itemList.size(); j++) {
				if(str3.equalsIgnoreCase(itemList.get(j).getParamData())){
					isOk=false;
					break;
				}
			}
			if(isOk){
				TiaojianEntity model = new TiaojianEntity();
				model.setName(addName[i]);
				model.setTiaojianId(manager.GetMaxId()+1);
				model.setOrders(manager.GetMaxOrders()+1);
				manager.add_entity(model);
				
				int mmax=itemManager.GetMaxId()+1;
				TiaojianItemEntity itemEntity = new TiaojianItemEntity();
				itemEntity.setType(Integer.parseInt(TouchuanUtil.mySubstring(str3, 0, 2),16));
				itemEntity.setParam(TouchuanUtil.puJianchaNum(TouchuanUtil.mySubstring(str3, 2, 2),2));
				itemEntity.setTiaojianId(model.getTiaojianId());
				itemEntity.setTiaojianItemId(mmax);
				itemManager.add_entity(itemEntity);
			}
		}
	}
}
