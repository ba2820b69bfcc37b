package com.belvira.tuisong.tools;
import android.content.Context;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uikongzhimoshi.util.ModelItemParamUtil;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tuisong_tools implements  ControlBehavior.topush_Listener
		, ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener
		, TuisongChongchuanListener, 
		ZhixingqiZhuangtaiListener {
	
	private AreaChannelItemManager areaChannelItemManager;
	private AreaSensorItemManager areaSensorItemManager;
	private AreaManager areaManager;
	private SensorManager SensorManager;
	private ControlModelManager controlModelManager;
	private ControlModelItemManager controlModelItemManager;
	private YinxiangFenquService yinxiangFenquService;

	private YinxiangFenquItemService yinxiangFenquItemService;
	private SceneChannelItemManager SceneChannelItemManager;
	private List<huilu> list;
	private Context context;
	
	/**
	 * 把已有设备加入推送
	 * 
	 * @param channel
	 */
	private List<tuisong> addAreaTuisongs(List<tuisong> alltuisongs , Channel channel , Sensor OldtriggerSensor , boolean isshiduanshezhi){
		// Builds one entry per sensor item of each area the channel is in, then one per area or
		// all-lights address. Entries are appended to alltuisongs, which is returned.
		List<AreaChannelItem> allAreaChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId()); // 查找这个用通道Id找到的AreaItem列表
		if(allAreaChannelItems != null) {
			for(AreaChannelItem areaChannelItem : allAreaChannelItems) {// allAreaChannelItems为区域列表
				List<AreaSensorItem> allAreaSensorItems = areaSensorItemManager.GetAllAreaSensorsByArea(areaChannelItem.getAreaId()); // 查找这个AreaItem的触发器
				
				if(allAreaSensorItems != null) {
					for (AreaSensorItem areaSensorItem : allAreaSensorItems) {
						String Zigbeeaddr = "";
						boolean isGonggong = false;
						Sensor triggerSensor = null;
						triggerSensor = SensorManager.GetSensor(areaSensorItem.getSensorId());
						if(triggerSensor != null){
							// The trigger sensor being replaced is skipped, so no entry is built
							// for it.
							if(OldtriggerSensor != null && triggerSensor.getAddress().equalsIgnoreCase(OldtriggerSensor.getAddress()))
								continue;
							
							Zigbeeaddr = triggerSensor.getPublicAddr();
							if(triggerSensor.getPublicType() != -1)
								isGonggong = true;
						}
						
						// A sensor item without a state produces no entry.
						if(commonTool.getIsNull(areaSensorItem.getState())){
							continue;
						}
						
						try {
							// Only for channel type 4105: a state whose hex value is zero becomes
							// "FF". A state that is not hex is printed and left as it is.
							if(channel.getChannelType() == 4105 && Integer.parseInt(areaSensorItem.getState(), 16) == 0){
								areaSensorItem.setState("FF");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The offset is the current list size, so entries are numbered in the
						// order they are added.
						tuisong tuisong = new tuisong(channel.getAddress(),
								Zigbeeaddr,alltuisongs.size(),
								channel.getInitialstate(),areaSensorItem.getParam(),areaSensorItem.getEventLogic(), "03",areaSensorItem.getState());//参数  ，触发逻辑
						// For G1 logic on any other channel type, the state value moves into the
						// delay. The entry then goes out with control logic "01" and with send
						// data and state "00".
						if("G1".equalsIgnoreCase(areaSensorItem.getEventLogic()) && channel.getChannelType() != 4105){//将触发接通加入
							tuisong.setDelay(areaSensorItem.getState());
							tuisong.setCtrlogic("01");
							tuisong.setSendata("00");
							tuisong.setState("00");
						}
						// When isshiduanshezhi is set, the channel number comes from the channel
						// itself; otherwise it comes from the area link. Either value must be
						// decimal text, because parseInt is not guarded here.
						if(isshiduanshezhi){
							if(!commonTool.getIsNull(channel.getPassage()))
								tuisong.setChannel(Integer.parseInt(channel.getPassage()));
						}else{
							if(!commonTool.getIsNull(areaChannelItem.getPassage()))
								tuisong.setChannel(Integer.parseInt(areaChannelItem.getPassage()));
						}
						
						// For isBeiguang channel types, a configured state replaces "FF" in state,
						// or fills state2 when state is "F0". Without a configured value the state
						// is kept.
						if(SensorType.isBeiguang(channel.getChannelType())){
							if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
								if("FF".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState(ConfigManager.GetBeiguangState());
								}else if("F0".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState2(ConfigManager.GetBeiguangState());
								}
							}
						}else{
							if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))){
								Area areaItem = areaManager.GetArea(areaChannelItem.getAreaId());
								if(!StringTool.getIsNull(areaItem.getInitialct())){
									tuisong.setState2(areaItem.getInitialct());
								}
							}else if(ChannelType.isTiaoguang(channel.getChannelType())){
								// 如果是调光通道，则将调光状态添加到操作状态中的
								Area areaItem = areaManager.GetArea(areaChannelItem.getAreaId());
								String SubstringName = areaItem.getInitialct();
								if(!StringTool.getIsNull(SubstringName)){
									if(SubstringName.length() >= 4){
										// Only the last two characters are read, as hex, and
										// values over 100 lose 100. For example, "0A6E" gives 0x6E
										// = 110, which becomes 10 and is stored as "a".
										// toHexString gives lowercase with no padding.
										int ll = Integer.parseInt(TouchuanUtil.mySubstring(SubstringName, SubstringName.length() - 2, 2),16);
										
										if(ll > 100){
											ll -= 100;
										}
										SubstringName = Integer.toHexString(ll);
										
										tuisong.setState2(SubstringName);
									}
								}
							}
						}
						
						tuisong.ChannelName = channel.getName();
						tuisong.Control_type_id = areaChannelItem.getAreaId();
						tuisong.TiaojianID = "" + areaSensorItem.getTriggerSensorId();
						tuisong.TiaojianParamStr = TiaojianUtil.getParamStr(context, "" + areaSensorItem.getTriggerSensorId());
						tuisong.setGonggongflag(isGonggong);
						
						alltuisongs.add(tuisong);
					}
				}
				
			}
			
			
		}

		// 该通道所在区域以及音响分区全部灯光的推送
		List<AreaChannelItem> allhrogramItemChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId()); // 查找这个用通道Id找到的AreaItem列表

		// The ref flag is 1 when isshiduanshezhi is set and 0 otherwise.
		List<YinxiangFenquItemEntity> yxfqitem=yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(channel.getChannelId(),isshiduanshezhi? 1:0);
	    for(int j=0;j<yxfqitem.size();j++){
	    	YinxiangFenquItemEntity yxfqitementity=yxfqitem.get(j);
	    	if(yxfqitementity.getAlllights()==1){
	    		YinxiangFenquEntity yxfqentity=yinxiangFenquService.GetYinxiangFenquEntity(yxfqitementity.getFenquId());
	    		AreaChannelItem acitem=new AreaChannelItem();
	    		acitem.setChannelAddr(yxfqentity.getAlllightsaddr());
	    		// fenquId is shifted by 100 to form the area id, so fenquId 3 becomes 103. The
	    		// same id is used for the address write-back below and as Control_type_id.
	    		acitem.setAreaId(yxfqentity.getFenquId()+100); 
	    		allhrogramItemChannelItems.add(acitem);
	    	}
	    	
		}
				if (allhrogramItemChannelItems != null) {
					for (int ww = 0; ww < allhrogramItemChannelItems.size(); ww++) {
						// 通道地址为空时分配虚拟地址并写回区域
						String addr = allhrogramItemChannelItems.get(ww).getChannelAddr();
						// An empty address gets a virtual one, which is also stored on the area
						// with this item's area id.
						if(StringTool.getIsNull(addr)){
							addr = XuniKaiguanTools.getVirtualAddr();
							Area area = new Area();
							area.setAreaId(allhrogramItemChannelItems.get(ww).getAreaId());
							area.setAddr(addr);
							areaManager.UpdateAreaByaddr(area);
						}
						
						// These entries always use param "10", logic "01", "03" and state "FF",
						// whatever the sensor items hold.
						tuisong tuisong2 = new tuisong(channel.getAddress(),
								addr,
								alltuisongs.size(),
								channel.getInitialstate(),
								"10" ,
								"01" ,
								"03",
								"FF");
														if(isshiduanshezhi){
															if(!commonTool.getIsNull(channel.getPassage()))
																tuisong2.setChannel(Integer.parseInt(channel.getPassage()));
														}else{
															if(!commonTool.getIsNull(allhrogramItemChannelItems.get(ww).getPassage()))
																tuisong2.setChannel(Integer.parseInt(allhrogramItemChannelItems.get(ww).getPassage()));
														}
														
														
														if(SensorType.isBeiguang(channel.getChannelType())){
																if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
																	if("FF".equalsIgnoreCase(tuisong2.getState())){
																		tuisong2.setState(ConfigManager.GetBeiguangState());
																	}else if("F0".equalsIgnoreCase(tuisong2.getState())){
																		tuisong2.setState2(ConfigManager.GetBeiguangState());
																	}
																}
															}else{
																if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))){
																	Area areaItem = areaManager.GetArea(allhrogramItemChannelItems.get(ww).getAreaId());
																	if(!StringTool.getIsNull(areaItem.getInitialct())){
																		tuisong2.setState2(areaItem.getInitialct());
																	}
																}else if(ChannelType.isTiaoguang(channel.getChannelType())){
																	// 如果是调光通道，则将调光状态添加到操作状态中的
																	Area areaItem = areaManager.GetArea(allhrogramItemChannelItems.get(ww).getAreaId());
																	String SubstringName = areaItem.getInitialct();
																	DebugLog.E_Z("initialct==" + SubstringName);
						
																	if(!StringTool.getIsNull(SubstringName)){
																		if(SubstringName.length() >= 4){
																		try {
																			if(SubstringName.contains("\u4eae\u5ea6")){
																				String arr[] = SubstringName.split("\u4eae\u5ea6");
																				if(arr.length >= 2){
																					String subsubstring = arr[1].replace("%", "");
																						// The text after the marker, with "%" removed, is
																						// still parsed as hex. A tail of "32%" gives 0x32 =
																						// 50, not 32.
																						int ll = Integer.parseInt(subsubstring, 16);
																						if(ll > 100){
																							ll -= 100;
																						}
																						tuisong2.setState2(Integer.toHexString(ll));
																				}
																				
																			}else{
																				int ll = Integer.parseInt(TouchuanUtil.mySubstring(SubstringName, SubstringName.length() - 2, 2),16);
						
																				if(ll > 100){
																					ll -= 100;
																				}
																				tuisong2.setState2(Integer.toHexString(ll));
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	
																	}
																}
																}
																
															}
						
														tuisong2.Control_type_id = allhrogramItemChannelItems.get(ww).getAreaId();
														tuisong2.ChannelName = channel.getName() ;
														alltuisongs.add(tuisong2);
					}
				}


		return alltuisongs;
	}

	/**
	 * Adds entries from control models of type 101. For isBeiguang channels these are every such
	 * model that contains the channel address; otherwise they are the models found by the channel
	 * id.
	 */
	private List<tuisong> addPaifengshan(List<tuisong> list, Channel channel,
			Sensor oldTriggerSensor) {
		// 添加排风扇
		if(SensorType.isBeiguang(channel.getChannelType())){
			List<ConModelEntity> ConModelEntitys = controlModelManager.GetAllConModelEntitysBy(101);
			if(ConModelEntitys != null){
				for (int i = 0; i < ConModelEntitys.size(); i++) {
					ConModelEntity conModelEntity = ConModelEntitys.get(i);
					if(conModelEntity.getModelType() == 101){
						ArrayList<ConModelItemEntity> ConModelItemEntitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
						boolean isfind = false;
						for (int j = 0; j < ConModelItemEntitys.size(); j++) {
							if(ConModelItemEntitys.get(j).getAddress().equalsIgnoreCase(channel.getAddress())){
								isfind = true;
								break;
							}
							
						}
						// 只处理包含这个通道的控制模式
						if(isfind){
							for (int j = 0; j < ConModelItemEntitys.size(); j++) {
								ConModelItemEntity ConModelItemEntity = ConModelItemEntitys.get(j);
								Sensor AddrSensor = null;
								boolean isGonggong = false;
								String sensorAddr="";
								String[] arrpublicaddr = null;
								try {
									// An exception in this lookup is swallowed. The item is then
									// still processed with an empty address and flagged as not
									// public.
									AddrSensor = SensorManager.GetSensor(ConModelItemEntity.getAddress());
									if(AddrSensor != null){
										if(oldTriggerSensor != null && AddrSensor.getAddress().equalsIgnoreCase(oldTriggerSensor.getAddress()))
											continue;
										
										sensorAddr = AddrSensor.getPublicAddr();
										if(AddrSensor.getPublicType() != -1)
											isGonggong = true;
										
										
										// For isNewBeiguang sensors, a scene address containing
										// "-" is split, and one entry is built per part instead of
										// using the public address.
										if(SensorType.isNewBeiguang(AddrSensor.getType())){
											String str = conModelEntity.getSceneaddr();
											if(str.contains("-")){
												arrpublicaddr = str.split("-");
											}
										}
									}
								} catch (Exception e1) {
									// 出错时按非公共设备处理
								}
								
								List<String> Paramlist = ModelItemParamUtil.setParam(ConModelItemEntity.getParam());
								for (int p = 0; p < Paramlist.size(); p++) {
									
									if(arrpublicaddr != null){
										for (int k = 0; k < arrpublicaddr.length; k++) {
											sensorAddr = arrpublicaddr[k];
											String param = Paramlist.get(p);
											DebugLog.E_Z("==conModelEntity.getTime()===" + conModelEntity.getTime());
											String state;
											// Send data is "000000FF", then the model time in hex
											// passed through puJianchaNum with width 4, then
											// "00000000". A time of 30 enters as "1e".
											String sendata = "000000FF"
													+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
													+ "00000000";
											// With a split scene address, the second part (k == 1)
											// gets state "00" and empty send data. Every other
											// part gets "FF" with the timed send data.
											if(k == 1){
												state = "00";
												sendata="";
											}else{
												state = "FF";
											}
											
											tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr,list.size()
													,channel.getInitialstate(),param,"01", "01", state,sendata);

											
											tuisong.setGonggongflag(isGonggong);
											
											// 按参数值确定通道号
											String[] channelParams = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
											// Param maps to a 1-based channel: "10" gives 1, "30"
											// gives 2, and so on up to "F0" giving 8. Any other
											// param keeps 1.
											int channelIndex = 1;
											for (int c = 0; c < channelParams.length; c++) {
												if(channelParams[c].equalsIgnoreCase(param)){
													channelIndex = c + 1;
												}
											}
											tuisong.setChannel(channelIndex);
											
											list.add(tuisong);
										}
									}else{
											String param = Paramlist.get(p);
											String sendata = "000000FF"
													+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
													+ "00000000";
											tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr,list.size()
													,channel.getInitialstate(),param, "01", "01","F0",sendata);
											tuisong.setGonggongflag(isGonggong);
											
											// 按参数值确定通道号
											String[] channelParams = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
											int channelIndex = 1;
											for (int c = 0; c < channelParams.length; c++) {
												if(channelParams[c].equalsIgnoreCase(param)){
													channelIndex = c + 1;
												}
											}
											tuisong.setChannel(channelIndex);
											
											list.add(tuisong);
									}
									
									
								}
								
							}
						}
						
					}
				}
			}
		}else{
			List<ConModelEntity> ConModelEntitys = controlModelManager.GetAllConModelEntitysByWindow(""+channel.getChannelId());
			if(ConModelEntitys != null){
				for (int i = 0; i < ConModelEntitys.size(); i++) {
					ConModelEntity conModelEntity = ConModelEntitys.get(i);
					if(conModelEntity.getModelType() == 101){
						ArrayList<ConModelItemEntity> ConModelItemEntitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
						// 以 地址-参数 去重
						Map<String,tuisong> map = new HashMap<String , tuisong>();
						for (int j = 0; j < ConModelItemEntitys.size(); j++) {
							ConModelItemEntity ConModelItemEntity = ConModelItemEntitys.get(j);
							Sensor AddrSensor = null;
							boolean isGonggong = false;
							String sensorAddr = "";
							String[] arrpublicaddr = null;
							try {
								AddrSensor = SensorManager.GetSensor(ConModelItemEntity.getAddress());
								// 按地址查不到时改用备用字段中的设备ID
								if(AddrSensor.getSensorId() == 0 && ConModelItemEntity.getSpare1() != null){
									AddrSensor = SensorManager.GetSensor(Integer.parseInt(ConModelItemEntity.getSpare1()));
								}
								if(AddrSensor != null){
									if(oldTriggerSensor != null && AddrSensor.getAddress().equalsIgnoreCase(oldTriggerSensor.getAddress()))
										continue;
									
									sensorAddr = AddrSensor.getPublicAddr();
									if(AddrSensor.getPublicType() != -1)
										isGonggong = true;
									
									
									if(SensorType.isNewBeiguang(AddrSensor.getType())){
										String str = conModelEntity.getSceneaddr();
										if(str.contains("-")){
											arrpublicaddr = str.split("-");  
										}
									}
								}
							} catch (Exception e1) {
								// 出错时按非公共设备处理
							}
								
						List<String> Paramlist = ModelItemParamUtil.setParam(ConModelItemEntity.getParam());
							for (int p = 0; p < Paramlist.size(); p++) {
							if(arrpublicaddr != null)
							{
								for (int k = 0; k < arrpublicaddr.length; k++) {
									sensorAddr = arrpublicaddr[k];
										
									String param = Paramlist.get(p);
									
									String sendata = "000000FF"
											+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
											+ "00000000";
									String state;
									if(k == 1){
										sendata="";
										state = "00";
									}else{
										state = "FF";
									}
									
									tuisong tuisong = new tuisong(channel.getAddress(),
											sensorAddr,
											list.size(),
											channel.getInitialstate(),
											param,
											"01", 
											"01",
											state,
											sendata);

									tuisong.setGonggongflag(isGonggong);
									
									map.put(sensorAddr + "-" + param, tuisong);
								}
							}
							else
							{
								String param = Paramlist.get(p);
								
								String sendata = "000000FF"
										+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
										+ "00000000";
								tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr, list.size(),channel.getInitialstate()
										,param, "01", "01","F0",sendata);

								tuisong.setGonggongflag(isGonggong);
								
								
								map.put(sensorAddr + "-" + param, tuisong);
							}
						}
						
					}
						
					for (String string : map.keySet()) {
						tuisong tuisong = map.get(string);
						if(tuisong != null){
							// Every entry in the map was built with the same list.size(), because
							// the list does not grow while the map fills. The offset is reassigned
							// here so entries get consecutive values. HashMap iteration order is
							// unspecified, so the order of these entries in the list is not
							// stable.
							tuisong.setOffset(list.size());
							list.add(tuisong);
						}
					}
				}
			}
			}
			
		}
		
		
		return list;
		
	}

	/**
	 * Runs only when GetisZhihuiModuan is set and the channel is not isBeiguang. For the scene of
	 * each given item, it adds a filler item for every sceneId-spare pair that the scene has in
	 * storage but the given list lacks. For example, if scene 5 is stored with spares "a" and "b"
	 * and only 5-a is given, one 5-b filler is added.
	 */
	private void setBuchongSceneChannels(List<SceneChannelItem> listSceneChannelItems,Channel channel){
		if(!ConfigManager.GetisZhihuiModuan())
			return;
		
		if(SensorType.isBeiguang(channel.getChannelType()))
			return;
		
		if(listSceneChannelItems != null){
			List<SceneChannelItem> listNew = new ArrayList<SceneChannelItem>();
			Map<String, List<SceneChannelItem>> map = new HashMap<String, List<SceneChannelItem>>();
			for (int i = 0; i < listSceneChannelItems.size(); i++) {
				SceneChannelItem sceneChannelItem = listSceneChannelItems.get(i);
				// Groups the given items by sceneId-spare, the same key that is built from stored
				// items below.
				String key = sceneChannelItem.getSceneId() + "-" + sceneChannelItem.getSpare();
				List<SceneChannelItem> listtemp = null;
				if(map.containsKey(key)){
					listtemp = map.get(key);
				}else{
					listtemp = new ArrayList<SceneChannelItem>();
				}
				listtemp.add(sceneChannelItem);
				map.put(key, listtemp);
			}
			
			for (int i = 0; i < listSceneChannelItems.size(); i++) {
				SceneChannelItem sceneChannelItem = listSceneChannelItems.get(i);
				List<SceneChannelItem> listt = SceneChannelItemManager.GetAllSceneChannelItems(sceneChannelItem.getSceneId());
				List<String> listKey = new ArrayList<String>();
				for (int j = 0; j < listt.size(); j++) {
					SceneChannelItem channeltemp= listt.get(j);
					String key = channeltemp.getSceneId() + "-" + channeltemp.getSpare();
					if(!listKey.contains(key)){
						listKey.add(key);
					}
				}
				
				if(!listKey.isEmpty()){
					for (int j = 0; j < listKey.size(); j++) {
						String key2 = listKey.get(j);
						if(!map.containsKey(key2)){
							String[] arrspare = key2.split("-");
							// A key whose spare holds "-" splits into more than two parts and is
							// skipped.
							if(arrspare != null && arrspare.length == 2){
								// A null spare becomes the text "null" in the key, so it is mapped
								// back to an empty spare.
								if("null".equalsIgnoreCase(arrspare[1]))
									arrspare[1] = "";
								
								SceneChannelItem sceneChannelItemt = new SceneChannelItem();
								sceneChannelItemt.setSceneId(sceneChannelItem.getSceneId());
								sceneChannelItemt.setChannelId(sceneChannelItem.getChannelId());
								sceneChannelItemt.setChannelType(sceneChannelItem.getChannelType());
								sceneChannelItemt.setChannelDefType(sceneChannelItem.getChannelDefType());
								sceneChannelItemt.setSpare(arrspare[1]);
								// Fillers copy the scene, channel and types of the current item
								// but carry state MENJIN_NULL and no delay.
								sceneChannelItemt.setState(Common.MENJIN_NULL);
								sceneChannelItemt.setDelay(0);
								listNew.add(sceneChannelItemt);
								// Recording the key stops a second filler for the same pair when
								// another item of the same scene is visited.
								map.put(key2, listNew);
							}
						}
					}
				}
				
			}
			// Fillers are collected separately and appended at the end, so the loops above visit
			// only the original items.
			listSceneChannelItems.addAll(listNew);
		}
	}
}
