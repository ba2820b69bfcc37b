package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;
import java.util.List;

public class TianjiaShebeiUtil {
	
	 public static final int[] KAIGUANTYPES={261, 265, 264, 270, 263,277,1537,339,336, 337, 338, 340, 341, 342, 355, 
		 352, 353, 354, 356, 357,305,306 ,307,308,
		 324,304,266, 267, 268,269,1283,514, 262,271};
	 /**向房间setting添加的***/
	 public static List<huilu> eanList(Context context)
	 {
		  int[] kaiguantypes={ 262,1537};
		  DebugLog.E_Z("kaiguantypes=="+ kaiguantypes.length);
		  List<huilu> list=new ArrayList<huilu>();
		  for(int i=0;i<kaiguantypes.length;i++)
		  {     
			  huilu h=new huilu();
			   h.setName(SensorType.GetSensorType_String(context, kaiguantypes[i]));
			   h.type=kaiguantypes[i];
			   h.setConfig_type(1);
			   list.add(h);
		  }
		return list;
	 }
	 /**向房间添加设备
	 * @param fangzhuang 0：只添加回路，1：只添加开关，其他：全部添加**/
	 public static List<huilu> huoquList(Context context,int fangzhuang)
	 {
		  int[] deng={4097,14558,14054,14049,4103,4112,4110,4111,4106,4107,4108,4113,4116,4118,4117,4354,4098,4358,7169,8705,18150,4115};
		  int[] danyou={4105,4101,4104,4355};
		  int[] kaiguantypes_ximai=KAIGUANTYPES;
		  DebugLog.E_Z("kaiguantypes=="+ kaiguantypes_ximai.length);
		  List<huilu> list=new ArrayList<huilu>();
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
		 
		 int[] zu={4097,14558,14054,14049,4103,4113,4116,4118,4354,4101,4104,4115,18150,8705};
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
	 
	 public static boolean isKaiguan(int type)
	 {
		boolean b=false;
		if(type==290)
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
