/*
 * Builds lists of huilu entries from fixed arrays of ChannelType and SensorType codes, giving each
 * entry a localized display name, its type code and a config type (0 for channel codes, 1 for
 * sensor or switch codes). The shared KAIGUANTYPES array feeds both the switch section of
 * huoquList and the type check in isKaiguan(int), so editing it changes both. isKaiguan(Context,
 * String) rebuilds the switch-only list through huoquList(context, 1) and matches by display name,
 * so its answer depends on the current locale's strings.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;
import java.util.List;

public class TianjiaShebeiUtil {
	
	 /**
	  * Array order sets the order of switch entries in huoquList; isKaiguan(int) scans it
	  * linearly, so a code listed twice only yields a duplicate list entry.
	  */
	 public static final int[] KAIGUANTYPES={SensorType._2_4G_KAIGUAN, SensorType.SHUANGJIAN_SENSORS, 264, SensorType.XUANNIU_ANJIAN, SensorType.XUANNIU_SENSORS,SensorType.CHUPINGKAIGUAN_JICHANEG,SensorType.YUYIN_SENSORS,SensorType.BEIGUANG_KAIGUAN_SIJIAN,SensorType.BEIGUANG_KAIGUAN_DANJIAN, SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN, SensorType.BEIGUANG_KAIGUAN_SANJIAN, SensorType.BEIGUANG_KAIGUAN_LIUJIAN, SensorType.BEIGUANG_KAIGUAN_BAJIAN, SensorType.BEIGUANG_KAIGUAN_YUANNIU, SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO, 
		 SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO, SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO, SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO, SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO, SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO,SensorType.BEIGUANG_KAIGUA_BATONGDAO,SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN ,SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG,SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN,
		 SensorType.BEIGUANG_KAIGUAN_QITONGDAO,SensorType.BEIGUANG_KAIGUAN,SensorType.MENCICHUANGNEW, SensorType.HONGWAIRENTIGANYING, SensorType.HONGWAIRENTIGANYINGWUYUAN,SensorType.HONGWAILEIDA,SensorType.JIAOLIUJIEDIAN_SENSOR,514, SensorType.HUJIAO_SENSORS,SensorType.CHUPINGKAIGUAN};
	 /**向房间setting添加的***/
	 public static List<huilu> eanList(Context context)
	 {
		  // A local list of just two sensor codes, separate from KAIGUANTYPES; both codes also
		  // appear there.
		  int[] kaiguantypes={ SensorType.HUJIAO_SENSORS,SensorType.YUYIN_SENSORS};
		  DebugLog.E_Z("kaiguantypes=="+ kaiguantypes.length);
		  List<huilu> list=new ArrayList<huilu>();
		  for(int i=0;i<kaiguantypes.length;i++)
		  {     
			  huilu h=new huilu();
			   // The name comes from context resources, so the same type can show different names
			   // per locale.
			   h.setName(SensorType.GetSensorType_String(context, kaiguantypes[i]));
			   h.type=kaiguantypes[i];
			   // Config type 1 marks sensor entries, matching the switch section of huoquList.
			   h.setConfig_type(1);
			   list.add(h);
		  }
		return list;
	 }
	 /**向房间添加设备
	 * @param fangzhuang 0：只添加回路，1：只添加开关，其他：全部添加**/
	 public static List<huilu> huoquList(Context context,int fangzhuang)
	 {
		  // Channel codes emitted first whenever fangzhuang is not 1.
		  int[] deng={ChannelType.SIMPLE_LIGHT,ChannelType.SE_WEN_CHANNEL,ChannelType.SE_WEN_2700,ChannelType.SE_WEN_2700_6000,ChannelType.CURTAIN_CONTROLLER,ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU,ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU,ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU,ChannelType.DENGTOU_OR_THERMOSTAT,ChannelType.FENGJIPANGUAN,ChannelType.FENGJIDUOGONGNENG,ChannelType.DENGTOU_OR_CHUANGLIAN,ChannelType.MENGHUANCHUANGLIAN,ChannelType.CHUANGLIANDIANJI_JUANLIAN,ChannelType.ZHINENGCHUANG,ChannelType.CHAZUO_ZHIXINGQI,4098,ChannelType.GANJIEDIANZHIXINGQI,ChannelType.TONGDAO_12,ChannelType.TONGDAO_TIAOGUANG,ChannelType.SE_WEN_2700DUOLU,ChannelType.TONGDAO_RGB};
		  // Channel codes appended after the switch entries, so for fangzhuang 2 the order is
		  // deng, then KAIGUANTYPES, then danyou.
		  int[] danyou={ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA,ChannelType.DIMMER_LIGHT,ChannelType.COLOR_TEMPERATURE,ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI};
		  // Array assignment copies only the reference, so this is the shared static array itself.
		  int[] kaiguantypes_ximai=KAIGUANTYPES;
		  DebugLog.E_Z("kaiguantypes=="+ kaiguantypes_ximai.length);
		  List<huilu> list=new ArrayList<huilu>();
		  // Trace: fangzhuang 0 gives deng plus danyou; 1 gives only KAIGUANTYPES entries; any
		  // other value, e.g. 2, gives all three groups.
		  if(fangzhuang!=1)
		  {
		  for(int i=0;i<deng.length;i++)
		  {     
			  huilu h=new huilu();
			   h.setName(ChannelType.GetChannelType_String(context, deng[i]));
			   h.type=deng[i];
			   h.setConfig_type(0);
			   list.add(h);
		  }
		  }
		  if(fangzhuang!=0)
		  {
		  for(int i=0;i<kaiguantypes_ximai.length;i++)
		  {     
			  huilu h=new huilu();
			   h.setName(SensorType.GetSensorType_String(context, kaiguantypes_ximai[i]));
			   h.type=kaiguantypes_ximai[i];
			   h.setConfig_type(1);
			   list.add(h);
		  }
		  }
		  if(fangzhuang!=1)
		  {
		  for(int i=0;i<danyou.length;i++)
		  {     
			  huilu h=new huilu();
			   h.setName(ChannelType.GetChannelType_String(context, danyou[i]));
			   h.type=danyou[i];
			   h.setConfig_type(0);
			   list.add(h);
		  }
		  }
		  return list;
	 }
	 /**获取组的类型***/
	 public static  List<huilu> getZu(Context context)
	 {
		 
		 // Group types reuse channel codes from both deng and danyou (e.g. DIMMER_LIGHT), all
		 // tagged config type 0.
		 int[] zu={ChannelType.SIMPLE_LIGHT,ChannelType.SE_WEN_CHANNEL,ChannelType.SE_WEN_2700,ChannelType.SE_WEN_2700_6000,ChannelType.CURTAIN_CONTROLLER,ChannelType.DENGTOU_OR_CHUANGLIAN,ChannelType.MENGHUANCHUANGLIAN,ChannelType.CHUANGLIANDIANJI_JUANLIAN,ChannelType.CHAZUO_ZHIXINGQI,ChannelType.DIMMER_LIGHT,ChannelType.COLOR_TEMPERATURE,ChannelType.TONGDAO_RGB,ChannelType.SE_WEN_2700DUOLU,ChannelType.TONGDAO_TIAOGUANG};
	  List<huilu> list=new ArrayList<huilu>();
	  for(int i=0;i<zu.length;i++)
	  {     
		  huilu h=new huilu();
		   h.setName(ChannelType.GetChannelType_String(context, zu[i]));
		   h.type=zu[i];
		   h.setConfig_type(0);
		   list.add(h);
	  }
	  return list;
	 }
	 
	 /**
	  * SMART_SWITCH is accepted before the array scan; any other code must appear in KAIGUANTYPES.
	  */
	 public static boolean isKaiguan(int type)
	 {
		boolean b=false;
		if(type==SensorType.SMART_SWITCH)
		{
			b=true;
		}else{

		for(int i=0;i<KAIGUANTYPES.length;i++)
		{
			if(type==KAIGUANTYPES[i])
			{
				b=true;
				 break;
			}
		}
		}
		return b;
	 }
	 /**
	  * Rebuilds the switch-only list on every call and compares names case-insensitively; null
	  * entries and null names are skipped, and a null name argument never matches because
	  * equalsIgnoreCase(null) returns false.
	  */
	 public static boolean isKaiguan(Context context,String name)
	 {
		 boolean b=false;
		 List<huilu> list=TianjiaShebeiUtil.huoquList(context, 1);
		 for(int i=0;i<list.size();i++)
		 {
			 if(list.get(i)!=null&&list.get(i).getName()!=null&&list.get(i).getName().equalsIgnoreCase(name))
			 {
				 b=true;
				 break;
			 }
		 }
		return b;
	 }
}
