/*
 * Builds a hex command string listing every device group mapped to a given channel, along with
 * each group's states and delays. getYingshePeizhi gathers DeviceGroupChannelItem mappings into a
 * map keyed by device-group id. It draws them first from each channel group that contains the
 * channel, then from mappings on the channel itself. For backlight channels, group mappings are
 * expanded to one item per passage, and curtain groups get recomputed states via
 * getJianweiDanjian. Each device group then becomes one record of id, length and body, with
 * backlight states merged per passage by SetState. getTiaoguangXuanniuChannelGroup appends fixed
 * records for dimming sensors matched to the channel or its group.
 */
package com.belvira.tuisong.uishebeizu.util;

import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TuisongYingsheTools {
	private DeviceGroupService deviceGroupService;
	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	private ChannelGroupManager channelGroupManager;
	private ChannelGroupItemManager channelGroupItemManager;
	private SensorManager sensorManager;
	private ControlMatchManager controlMatchManager;
	
	
	public TuisongYingsheTools() {
		deviceGroupService   =new DeviceGroupService();
		deviceGroupChannelItemService=new DeviceGroupChannelItemService();
		channelGroupManager=new ChannelGroupManager();
		channelGroupItemManager=new ChannelGroupItemManager();
		sensorManager=new SensorManager();
		controlMatchManager=new ControlMatchManager();
	}

	/**
	 * 获取通道映射配置
	 * @param entity 要获取配置的通道
	 * @return 映射配置命令
	 */
	public String getYingshePeizhi(Channel entity) {
		// 获取设备组、通道，映射到entity
		//两个条件获取映射关系，1.绑定组时的映射关系deviceGroup--组--entity
		//2.deviceGroup--entity(直接映射)
		//返回命令
		
		boolean isBeiguangSensor = SensorType.isBeiguang(entity.getChannelType());
		
		// Every group membership of this channel; when it is empty, only the direct mappings below
		// contribute.
		List<ChannelGroupItem> lists= channelGroupItemManager.GetChannelonGroups(entity.getChannelId());//获取此通道所有的组
		
		// A HashMap, so records are later emitted in key-set order, not in the order the groups
		// were collected.
		Map<Integer, List<DeviceGroupChannelItem>> deviceGroupItems=new HashMap<Integer, List<DeviceGroupChannelItem>>();//设备组对应的映射用来合成新的设备命令
		
		ChannelGroup channelGroup=null;
		if (lists.size()>0) {
			for (ChannelGroupItem channelGroupItem : lists) {//循环组
				// Passes the channel group's id as the lookup key, so this fetches mappings made
				// on the group rather than on the channel.
				List<DeviceGroupChannelItem> channelItems=deviceGroupChannelItemService.GetAllDeviceGroupChannelItemsByChannelId(channelGroupItem.getChannelGroupId());//获取组对应的设备映射
				
				channelGroup=channelGroupManager.GetChannelGroup(channelGroupItem.getChannelGroupId());
				//设备组对应的隐射
				for (DeviceGroupChannelItem deviceGroupChannelItem : channelItems) {//具体设备与通道逻辑绑定关系
					List<DeviceGroupChannelItem> deviceItems=null;
					// Get-or-create: a new list is stored by the put at the end of the loop body.
					if(deviceGroupItems.containsKey(deviceGroupChannelItem.getDevicegroupId())){
						deviceItems=deviceGroupItems.get(deviceGroupChannelItem.getDevicegroupId());
					}else{
						deviceItems=new ArrayList<DeviceGroupChannelItem>();
					}
					
					if (isBeiguangSensor) {//如果是背光设备
						// Backlight channels can span several passages of one group, so each
						// passage gets its own item. The passage comes from the group item, while
						// states and delays are copied from the group mapping.
						List<ChannelGroupItem> items=channelGroupItemManager.GetChannelonGroupsByChannelIDAndGroupID(entity.getChannelId(),channelGroupItem.getChannelGroupId());
						//当前通道属于此组中多路（背光可能几路在一起的）
						for (int i = 0; i < items.size(); i++) {
							ChannelGroupItem channelGroupItem2=items.get(i);
							DeviceGroupChannelItem entity_=new DeviceGroupChannelItem();
							entity_.setDevicegroupId(deviceGroupChannelItem.getDevicegroupId());
							entity_.setChannelId(entity.getChannelId());
							entity_.setPassage(channelGroupItem2.getPassage());
							entity_.setState(deviceGroupChannelItem.getState());
							entity_.setState2(deviceGroupChannelItem.getState2());
							entity_.setDelay(deviceGroupChannelItem.getDelay());
							entity_.setDelay2(deviceGroupChannelItem.getDelay2());
							if(ChannelType.isChuangLian(channelGroup.getChannelType()))
							{
								// An empty passage counts as passage 1.
								int passage =1;
								if (!StringTool.getIsNull(channelGroupItem2.getPassage())) {
									passage=Integer.parseInt(channelGroupItem2.getPassage());
								}
								//组类型为窗帘
								String state="1";
								String state2="0";
								// Single-key passages set each state to "1" only when the original
								// is "FA", otherwise "0". Other passages depend on parity: for
								// passage 2 with state "FA" and state2 "00", state becomes "0" and
								// state2 "1". For passage 3 with both "FA", both become "1".
								if(getJianweiDanjian(entity.getAddress(),passage)){
									state="0";
									state2="0";
										if ("FA".equalsIgnoreCase(entity_.getState())) {
											state="1";
										}
										if ("FA".equalsIgnoreCase(entity_.getState2())) {
											state2="1";
										}	
								}
								else{
									if("FA".equalsIgnoreCase(entity_.getState())){
										if (passage%2==0) {
											state="0";
										}
									}
									else{
										if (passage%2==0) {
											
										}
										else{
											state="0";
										}
										
									}
									if("FA".equalsIgnoreCase(entity_.getState2())){
										if (passage%2==0) {
											
										}else{
											state2="1";
										}
									}
									else{
										if (passage%2==0) {
											state2="1";
									}
								}

								}
								
								
								entity_.setState(state);
								entity_.setState2(state2);
							}
							
							deviceItems.add(entity_);
						}
						
					}else {
						// Non-backlight channels keep the group mapping unchanged.
						deviceItems.add(deviceGroupChannelItem);
					}
					deviceGroupItems.put(deviceGroupChannelItem.getDevicegroupId(), deviceItems);
				}
			}
			
		}
		
		// 获取通道的直接映射
		List<DeviceGroupChannelItem> mGroupistItems=deviceGroupChannelItemService.GetAllDeviceGroupChannelItemsByChannelId(entity.getChannelId());
		//具体设备与通道逻辑绑定关系
		for (DeviceGroupChannelItem deviceGroupChannelItem : mGroupistItems) {
			List<DeviceGroupChannelItem> deviceItems=null;
			if(deviceGroupItems.containsKey(deviceGroupChannelItem.getDevicegroupId())){
				deviceItems=deviceGroupItems.get(deviceGroupChannelItem.getDevicegroupId());
			}else{
				deviceItems=new ArrayList<DeviceGroupChannelItem>();
			}
			deviceItems.add(deviceGroupChannelItem);
			deviceGroupItems.put(deviceGroupChannelItem.getDevicegroupId(), deviceItems);
			
		}
		// 遍历所有设备，作为返回命令
		StringBuilder buffer =new StringBuilder();
		Set<Integer> it = deviceGroupItems.keySet();
		for (Integer integer : it) {
			List<DeviceGroupChannelItem> deviceItems=deviceGroupItems.get(integer);
			if (deviceItems!=null) {
				// 用来拼接一个设备的返回命令
				DeviceGroup dev= deviceGroupService.GetDevicegroup(integer);
				// "00" only when the group exists and is disabled; a group missing from the
				// database still gets "FF".
				String deviceTitleString="FF";
				if (dev != null) {
					if (!dev.getEnabled()) {
						deviceTitleString="00";
					}
				}
				//拼接标题4
				buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(integer), 4));
				String stateString="FFFFFF";
				String state2String="FFFFFF";
				int delay=0;
				int delay2=0;
				
				for (int i = 0; i < deviceItems.size(); i++) {
					DeviceGroupChannelItem mDeviceGroupChannelItem=deviceItems.get(i);
					// Delays always come from the first item only.
					if (i==0) {//延时时间以第一个为准
						delay=mDeviceGroupChannelItem.getDelay();
						delay2=mDeviceGroupChannelItem.getDelay2();
					}
					// Backlight items each write their own passage digit into the running state,
					// starting from "FFFFFF". A non-backlight channel takes the first item's
					// states and stops.
					if (isBeiguangSensor) {//如果是背光，则需要一个一个的拼接
						stateString=SetState(stateString, mDeviceGroupChannelItem.getState(), mDeviceGroupChannelItem.getPassage());
						state2String=SetState(state2String, mDeviceGroupChannelItem.getState2(), mDeviceGroupChannelItem.getPassage());
					}else {
						stateString=mDeviceGroupChannelItem.getState();
						state2String=mDeviceGroupChannelItem.getState2();
						break;
					}
				}
				
				StringBuilder sub_buffer =new StringBuilder();
				sub_buffer.append(TouchuanUtil.puJianchaNum(deviceTitleString, 8));
				sub_buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(delay), 4));
				sub_buffer.append(TouchuanUtil.puJianchaNum(stateString, 8));
				sub_buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(delay2), 4));
				sub_buffer.append(TouchuanUtil.puJianchaNum(state2String, 8));
				
				// A byte count, which is half the body's hex length. If each field returns at its
				// given width, the body is 8+4+8+4+8 = 32 characters, written as "10".
				buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sub_buffer.length()/2), 2));
				buffer.append(sub_buffer);
			}
		}
		
		// 调光指令分组
		buffer.append(getTiaoguangXuanniuChannelGroup(entity));
		DebugLog.E_Z("--设备组映射--"+buffer.toString());
		return buffer.toString();
	}
	
	/**
	 *获取调光状态的通道组 单相 ，多相 ，dali 
	 * @param entity
	 * @return
	 */
	private String getTiaoguangXuanniuChannelGroup(Channel entity){
		StringBuilder buffer =new StringBuilder();
		// Sensors of these three types are merged into one candidate list for matching.
		List<Sensor> sensors_single=sensorManager.GetAllSensorsByType(SensorType.XUANNIU_SENSORS);
		List<Sensor> sensors_moreXiang=sensorManager.GetAllSensorsByType(SensorType.XUANNIU_ANJIAN);
		List<Sensor> sensors_Dali=sensorManager.GetAllSensorsByType(SensorType.BEIGUANG_KAIGUAN_YUANNIU);
		
		List<Sensor> tiaoguangs=new ArrayList<Sensor>();
		tiaoguangs.addAll(sensors_single);
		tiaoguangs.addAll(sensors_moreXiang);
		tiaoguangs.addAll(sensors_Dali);
		
		//通道属于组时用组id，否则用通道id
		int sensorId=entity.getChannelId();
		ChannelGroupItem item = channelGroupItemManager.GetChannelGroupItem(entity.getChannelId());
		if (item != null) {
			sensorId=item.getChannelGroupId();
		}
		List<Sensor> tiaoguang_state= controlMatchManager.GetTiaoguangStateSensor(sensorId,tiaoguangs);
		for (Sensor sensor : tiaoguang_state) {
			//标题2
			buffer.append("00"+TouchuanUtil.puJianchaNum(sensor.getParam2(), 2));
			//单独
			StringBuilder sub_buffer =new StringBuilder();
			sub_buffer.append(TouchuanUtil.puJianchaNum("ff", 8));
			sub_buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(0), 4));
			sub_buffer.append(TouchuanUtil.puJianchaNum("ff", 8));
			sub_buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(0), 4));
			sub_buffer.append(TouchuanUtil.puJianchaNum("00", 8));
			
			buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sub_buffer.length()/2), 2));
			buffer.append(sub_buffer);
		}
		return buffer.toString();
	}
	
	/**
	 * 传进来传感器的地址和第几路，判断该路的控制映射是否为单键（F0、F2、F7、E7）
	 * 各路对应参数：10,30,50,70,90,B0,D0,F0
	 * @param address
	 * @param passage
	 * @return
	 */
	private boolean getJianweiDanjian(String address,int passage){
	boolean is_true=false;
	Sensor sensor = sensorManager.GetSensor(address);
	
	// The passage picks its parameter by index, so passage 3 looks up "50". A passage outside 1..8
	// or an unknown sensor leaves the value empty, and the method returns false.
	String[] params=new String[]{"10","30","50","70","90","B0","D0","F0"};
	
	String chuanliTongdao="";
	if (sensor != null && sensor.getSensorId() != 0) {
		if(passage>=1 && passage<=params.length){
			chuanliTongdao=controlMatchManager.GetControlMatchStateBysnesoridAndParam(sensor.getSensorId(), params[passage-1]);
		}
	}
	// Returns true only for these four values, compared case-insensitively.
	if ("F0".equalsIgnoreCase(chuanliTongdao)||"F2".equalsIgnoreCase(chuanliTongdao)||"F7".equalsIgnoreCase(chuanliTongdao)||"E7".equalsIgnoreCase(chuanliTongdao)) {
		is_true=true;
	}
	return is_true;

	}
	
	/**
	 * 转换数据
	 * @param string
	 * @param temp_state
	 * @param jw
	 * @return
	 */
	private String SetState(String string, String temp_state, String jw) {
		// Merges one passage's digit into a hex state by going through octal. The digit is the
		// value of temp_state's last two hex characters when that value is below 8, and "1"
		// otherwise or when temp_state is empty; non-hex input throws. Example: "FFFFFF" is octal
		// 77777777, and temp_state "03" with jw "2" gives 77777737, which returns "ffffdf".
		String chuanliTongdao ="1";
		if (!StringTool.getIsNull(temp_state)) {
			String dringtemp_state_=temp_state;
			if (temp_state.length()>=2) {
				dringtemp_state_=temp_state.substring(temp_state.length()-2);			
			}
			//转成int数值
			int temp_state_ =Integer.parseInt(dringtemp_state_, 16);
			if (temp_state_<8) {//小于8
				if (temp_state_==0) {
					chuanliTongdao="0";
				}
				else{
					chuanliTongdao=String.valueOf(temp_state_);
				}
			}
		}
		String yansechang_jiange = Integer.toOctalString(Integer.parseInt(string,16));
		StringBuffer temp_jiange =new StringBuffer(yansechang_jiange);
		//拿到写入第几位
		int jw_=0;
		if (!StringTool.getIsNull(jw)) {
			jw_=Integer.parseInt(jw);//转int整型
		}
		// jw counts octal digits from the right, so jw 1 replaces the last digit; a jw of 0 or
		// empty leaves the value unchanged.
		if (jw_ != 0) {
			temp_jiange.replace(temp_jiange.length()-jw_, temp_jiange.length()-jw_+1, chuanliTongdao);
		}
		// If the rebuilt octal string fails to parse, the incoming string is returned unchanged.
		try{
			string=Integer.toHexString(Integer.parseInt(temp_jiange.toString(),8));
		}catch(Exception e){
			
		}
		
		return string;
	}
}
