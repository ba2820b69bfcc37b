package com.belvira.tuisong.tools;
import android.content.Context;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.SingleKeysetItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tuisong_tools implements ControlBehavior.topush_Listener,  ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener,TuisongChongchuanListener, ZhixingqiZhuangtaiListener {

	
	private Context context;
	private List<huilu> list;
	private int TuisongFlag=1;
	private TiaojianManager tiaojianManager;
	
	private SensorManager SensorManager;

	/**
	 * 给新增单键类型添加虚拟地址. 用作配置推送专用的
	 * @param tuisongs
	 * @param channel
	 */
	private void addSingleKeyXuni(List<tuisong> tuisongs, Channel channel){
	
		// A flag value of 0 disables this adjustment.
		if (TuisongFlag==0) {
			return ;
		}
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			//获取 背光面板对应的绿色继电器
			Sensor sensor=HongwaiYuyinUtil.getSensor(context, channel);
			// A sensor id of 0 is treated the same as no sensor.
			if (sensor==null||sensor.getSensorId()==0) {
				return ;
			}
			int num=BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
			String ctrmold[]={"10","30","50","70","90","B0","D0","F0"};

			int index=(num/2	);
			//添加绿色继电器
			if (SensorType.isNewBeiguang(channel.getChannelType())) {
				index=0;
			}else if (num==7) {
				index=1;
			}

			
			for (;index< num; index++) {
			}
		}
	}
	
	/**
	 * 单键控制调整 确保单键控制可以相互控制.
	 * @param tuisongs
	 * @param channel
	 */
	private void SingleKeySetZhihuan(List<tuisong> tuisongs, Channel channel){
		if (TuisongFlag==0) {
			return ;
		}
		

		List<Sensor> sensors=SensorManager.GetNotContainTimeSensor();
		
		//主要分析 单键的控制 对应的逻辑
		Map<String, Sensor> aSensorMap=new HashMap<String, Sensor>();
		Map<String, SingleKeySetItemEntity> items=new HashMap<String, SingleKeySetItemEntity>();
		SingleKeysetService singleKeysetService =new SingleKeysetService();
		SingleKeysetItemService skise =new SingleKeysetItemService();
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			List<SingleKeySetItemEntity> singlekeysetitem=skise.GetSingleKeySetItemEntityOnSensorId(SensorManager.GetSensor(channel.getAddress()).getSensorId());
		
			for (int i = 0; i <singlekeysetitem.size(); i++) {
				SingleKeySetItemEntity tmp=singlekeysetitem.get(i);
				
				// Items are keyed "param-spare", with spare defaulting to "0". This matches the
				// "sendata-TiaojianID" key used further down.
				String spare="0";
				if (!StringTool.getIsNull(tmp.getSpare())) {
					spare=tmp.getSpare() ;
				}
				
				String keyValue=tmp.getParam()+"-"+spare;
				items.put(keyValue, tmp);
			}
		}
		
		
		
		for (Sensor sensor : sensors) {
			aSensorMap.put(sensor.getAddress(), sensor);
		}
		
		for (tuisong atuisong : tuisongs) {
		
			String ctrmold=atuisong.getState();
			// Only states F0, F2, F7 and E7 are rewritten, unless the channel is infrared, climate
			// or virtual audio, in which case every state is.
			if (!"F0".equalsIgnoreCase(ctrmold)&&!"F2".equalsIgnoreCase(ctrmold)&&!"F7".equalsIgnoreCase(ctrmold)&&!"E7".equalsIgnoreCase(ctrmold)&&!(ChannelType.isHongwaiOrWenkong(channel.getChannelType())||ChannelType.isYinxiangXuni(channel.getChannelType()))) {
				continue;
			}
			
			if (aSensorMap.containsKey(atuisong.getSenid())) {

				Sensor mSensor=aSensorMap.get(atuisong.getSenid());
				
				// Only sensors whose public data is empty are redirected to a virtual address.
				if (mSensor!=null&&StringTool.getIsNull(mSensor.getPublicData())) {
				
					if (StringTool.getIsNull(atuisong.getSendata())) {
						
					}else {
					
					//获取 虚拟地址.
					SingleKeySetEntity setEntity=SingleKeySetUtil.GetSingleKeySetOnSensorByTiaojianID(context,mSensor, atuisong.getSendata(),atuisong.TiaojianID);
				
					String address=setEntity.getAddress();
					if (!StringTool.getIsNull(address)) {
						//处理 背光控制 的单键类型
						if (SensorType.isBeiguang(channel.getChannelType())&&atuisong.getSenid().equals(atuisong.getAddr())) {
							// A matched key is removed so the loop below does not add a second
							// virtual entry for it.
							if (items.containsKey(atuisong.getSendata()+"-"+atuisong.TiaojianID)) {
							
								items.remove(atuisong.getSendata()+"-"+atuisong.TiaojianID);
							}
						}
						
						atuisong.setSenid(address);
						atuisong.setSendata("10");
						atuisong.setState("FF");
						atuisong.setCtrlogic("01");
						atuisong.setCtrmold(SingleKeySetUtil.getSingleKeyTypeOnXuni(setEntity, channel));
						DebugLog.E_Z("调整的控制关系"+atuisong.toString());
						}
					}
				}
			}
		}
		
		//此处用于添加虚拟地址 通用的添加单键虚拟控制
		for (SingleKeySetItemEntity singleKeySetItemEntity : items.values()) {
			
			SingleKeySetEntity keyitem=singleKeysetService.GetSingleKeySetEntity(singleKeySetItemEntity.getSingleKeySetId());
			if (keyitem!=null) {
				String address=keyitem.getAddress();
				tuisong setTuisong = new tuisong(channel.getAddress(), address, tuisongs.size(), channel.getInitialstate(), "10", "01", SingleKeySetUtil.getSingleKeyTypeOnXuni(keyitem,channel), "FF");
			
				setTuisong.setChannel(BeiguangTypeUtil.getPassage(channel,singleKeySetItemEntity.getParam()));
				if (!StringTool.getIsNull(singleKeySetItemEntity.getSpare())) {
					setTuisong.TiaojianID=singleKeySetItemEntity.getSpare();
					
				}
				
				DebugLog.E_Z("填充虚拟地址控制关系"+setTuisong.toString());
				tuisongs.add(setTuisong);
			}
		}
	}

	/**
	 * 整合推送控制模板 合并同类项 提高传输效率
	 * @param tuisongs2
	 * @param channel
	 */
	private List<tuisong> hebingZhihuiModuan(List<tuisong> tuisongs2, Channel channel) {
		
		Map<String, tuisong> map=new HashMap<String, tuisong>();
		
		for (int i = 0; i < tuisongs2.size(); i++) {
		
			tuisong ptuisong=tuisongs2.get(i);
			// Entries with no address or data, or whose address is "99", are dropped from the
			// merge.
			if (ptuisong==null||ptuisong.getSenid()==null||ptuisong.getSendata()==null||"99".equalsIgnoreCase(ptuisong.getSenid())) {
				continue;
			}
			
			String key="";
			
			//原key值
			key=ptuisong.getSenid().toUpperCase()+ptuisong.getSendata().toUpperCase()+ptuisong.getCtrlogic()+ptuisong.getCtrmold();
			
			String addscheNum="";
			int order=999;
			
			if (!StringTool.getIsNull(ptuisong.getState2())&&!"null".equalsIgnoreCase(ptuisong.getState2())&&!"25".equals(ptuisong.getState2())) {
				addscheNum=TouchuanUtil.puJianchaNum(ptuisong.getState2(), 8);
			}
			// state3, when set, takes precedence over the value derived from state2.
			if (!StringTool.getIsNull(ptuisong.state3)) {
				addscheNum=ptuisong.state3;
			}
			
			// A state2 longer than 8 characters replaces both values above. This length check also
			// keeps substring(6, 8) and substring(8) in range.
			if (!StringTool.getIsNull(ptuisong.getState2())&&ptuisong.getState2().length()>8) {
				String tptstrarr=ptuisong.getState2();
				//添加亮度.
				if (ChannelType.isTiaoguang(channel.getChannelType())) {
				
					String bl=tptstrarr.substring(6, 8);
					if (!"FF".equalsIgnoreCase(bl)) {
						// Brightness values above 100 have 100 subtracted, so 0x78 (120) becomes
						// 20 and is written as "14".
						int blv=Integer.parseInt(bl, 16);
						if (blv>100)blv=blv-100;
						
						bl=Integer.toHexString(blv);
					}
					addscheNum=TouchuanUtil.puJianchaNum(bl, 8)+tuisongs2.get(i).getState2().substring(8);
					
				}else if (channel.getChannelType()==4104) {
					
					String bl=tptstrarr.substring(4, 6);
					int blJ=Integer.parseInt(bl,16);
					// Maps the raw value by |v-35|*100/30 with integer division, so 0x41 (65)
					// gives 100, written as "64".
					bl=Integer.toHexString(Math.abs(blJ-35)*100/30);
					addscheNum=TouchuanUtil.puJianchaNum(bl, 8)+tuisongs2.get(i).getState2().substring(8);
				}else {
					addscheNum=tptstrarr;
				}
			}

			
			String str=(StringTool.getIsNull(ptuisong.TiaojianParamStr)?"00":ptuisong.TiaojianParamStr)+TouchuanUtil.puJianchaNum(ptuisong.getDelay(),4)+TouchuanUtil.puJianchaNum(ptuisong.getState(),8)+addscheNum;

			// Prefixes the block with its byte count in hex, so 20 hex characters give 10 and are
			// written as "a".
			str=TouchuanUtil.puJianchaNum(Integer.toHexString(str.length()/2),2)+str;
			
			if (!StringTool.getIsNull(ptuisong.TiaojianID)&&!"null".equalsIgnoreCase(ptuisong.TiaojianID)) {
				// parseInt throws if TiaojianID is not numeric. Entries without an ID keep order
				// 999.
				int tiaojianID=Integer.parseInt(ptuisong.TiaojianID);
				order=tiaojianManager.GetTiaojianEntitysByTiaojianId(tiaojianID).getOrders();
			}
			
			// Entries that share a key are merged into the first tuisong stored under that key.
			// Each entry only adds its own condition block to it.
			if (map.containsKey(key)) {
				ptuisong=map.get(key);
			}
			
			TuisongTiaojianEntity tuisongTiaojianEntity=new TuisongTiaojianEntity();
			tuisongTiaojianEntity.setData(str);
			tuisongTiaojianEntity.setKey(key);
			tuisongTiaojianEntity.setOrder(order);
			ptuisong.addTiaojianEntity(tuisongTiaojianEntity);
			
			
			
			map.put(key, ptuisong);
			
		}
		
		
		
		StringBuffer sbuff=new StringBuffer();
		
		tuisong atuisong=new tuisong();
		atuisong.setAddr(channel.getAddress());
		// HashMap iteration order is unspecified, so the order of groups in the output is not
		// fixed.
		for (String obkey : map.keySet()) {
			atuisong=map.get(obkey);

			List<TuisongTiaojianEntity> clones=atuisong.getTuisongTiaojianEntities();
			
			
			StringBuffer stabuff = new StringBuffer();
			for (int i = 0; i < clones.size(); i++) {
				
				if (!StringTool.getIsNull(clones.get(i).getData())) {
					stabuff.append(clones.get(i).getData());
				}
			}
			
			atuisong.TiaojianParamStr=stabuff.toString(); 
			String pstr=TouchuanUtil.puJianchaNum(atuisong.getSenid().toUpperCase(),8)+"01"+TouchuanUtil.puJianchaNum(atuisong.getSendata(),8);
			pstr=TouchuanUtil.puJianchaNum(Integer.toHexString(pstr.length()/2),2)+pstr;
			
			pstr=pstr+TouchuanUtil.puJianchaNum(atuisong.getCtrlogic(),2)+TouchuanUtil.puJianchaNum(atuisong.getCtrmold(),2)+TouchuanUtil.puJianchaNum(Integer.toHexString(atuisong.Control_type_id),2);
			
			//加上 触摸屏 条件参数
			pstr=pstr+atuisong.TiaojianParamStr;
			
			// Each group is prefixed with its byte length as 4 hex digits.
			sbuff.append(TouchuanUtil.puJianchaNum(Integer.toHexString(pstr.length()/2),4));
			sbuff.append(pstr);
		}
		
		// The caller's list is replaced in place by a single tuisong with config type 5. It is the
		// last group visited, or a new one with the channel address when nothing was merged.
		tuisongs2.clear();
		
		atuisong.setConfig_type(5);
		atuisong.TiaojianParamStr=sbuff.toString();
		tuisongs2.add(atuisong);
		
		return tuisongs2;
	}
	
	
	/**
	 * 设置初始状态
	 */
	private void setInitialstate(Channel channel){
		String initialstate=channel.getInitialstate();
		
		if (SensorType.isNewBeiguang(channel.getChannelType())) {
			
			try {
				char[] fdsf=initialstate.toCharArray();
				String str="";
				for (int i = 0; i < fdsf.length; i++) {
					
					if (!"0".equals(fdsf[i]+"")) {
						str+="1";
					}else {
						str+="0";
					}
				}
				initialstate=str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String initialstatets=TouchuanUtil.puJianchaNum(initialstate,8);
			
			try {
				channel.setInitialstate(Integer.toHexString(Integer.parseInt(initialstatets,8)));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 按背光按键数换算初始状态
	 */
	private void setYanshi(Channel channel){
		//非背光类型不做处理
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			int anjkuKeyNum=BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
					
			String initialstate=channel.getInitialstate();
			
			// "FF" expands to one state character per key, using the configured backlight state or
			// "C".
			if ("FF".equalsIgnoreCase(initialstate)) {
				
				String satetemp=!StringTool.getIsNull(ConfigManager.GetBeiguangState())?ConfigManager.GetBeiguangState():"C";
				
				
				String statshu="";
				for (int i = 0; i <anjkuKeyNum; i++) {
					statshu+=satetemp;
				}
				initialstate=TouchuanUtil.puJianchaNum(statshu,8);
			}
			
			try {
				char[] fdsf=initialstate.toCharArray();
				String str="";
				for (int i = 0; i < fdsf.length; i++) {
					
					// Every non-zero character becomes bit 1, so "0C0C" gives "0101", i.e. 5,
					// stored as "5".
					if (!"0".equals(fdsf[i]+"")) {
						str+="1";
					}else {
						str+="0";
					}
				}
				channel.setInitialstate(Integer.toHexString(Integer.parseInt(str,2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
