/*
 * Turns one-key set (SingleKeySet) XML into entities and writes them, together with generated
 * sets, to the database. GetAllSingleKeySetEntity builds SingleKeySetEntity objects. Each holds a
 * SingleItemEntity target list from its ChannelList and a SingleKeySetItemEntity condition list
 * from its ControllingSensors. XmlToDatabase then clears both stored tables, inserts the parsed
 * sets and items, and passes each sensor from SensorManager.GetNotContainTimeSensor to
 * addSingleKeySet. addSingleKeySet builds sets for a sensor's keys from control-match and area
 * records, but only for keys that GetSingleKeySetOnSensor reports as having none.
 */
package com.belvira.icontrol.xmlservice;

import android.content.Context;
import android.util.Xml;

import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.SingleKeysetItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.SingleKeySetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SingleKeySetXmlService {
	
	/**
	 * The application context comes from the YtlAppliction singleton and is passed to every
	 * SingleKeySetUtil call. The data-access and manager objects below are created per service
	 * instance.
	 */
	private Context context = YtlAppliction.getInstance().getApplicationContext();
	private SingleKeysetService   singleKeysetService = new SingleKeysetService();
	private SingleKeysetItemService  singleKeysetItemService = new SingleKeysetItemService();
	private SensorManager sensorManager  = new  SensorManager() ;
	private ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
	private ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
	private AreaSensorItemManager  areaSensorItemManager = new  AreaSensorItemManager();
 
	/**
	 * 获取xml 一键服务列表
	 * @param inSteam
	 * @return 一键服务列表
	 */
	public List<SingleKeySetEntity> GetAllSingleKeySetEntity(InputStream inSteam) {	
		List<SingleKeySetEntity>  singleKeySetEntities = new ArrayList<SingleKeySetEntity>();
		try{
			// Parse state carried across events: singleKeySetEntity is the open set, singlelist
			// and singleKeySetItemEntities are its current lists, and sensorhisItem is the item
			// created by the latest Param. sersorDetailid and eventlogic hold the values from the
			// latest Sensor and Eventlogic tags.
			SingleKeySetEntity singleKeySetEntity = null ;
			List<SingleItemEntity> singlelist = null ;
			List<SingleKeySetItemEntity>  singleKeySetItemEntities = null ;
			SingleKeySetItemEntity sensorhisItem  = null ;
			// isSingleKeySetList gates all element handling. isSingleKeySet is true between a
			// SingleKeySet start tag and its end tag, and decides whether new lists are attached
			// to the open set.
			boolean isSingleKeySetList = false ;
			boolean isSingleKeySet = false ;
			XmlPullParser parse = Xml.newPullParser();
			parse.setInput(new InputStreamReader(inSteam, Appstore.encodingstr));
			int event_type = parse.getEventType();
			boolean flag_end = false ;
			int sersorDetailid = 0 ;
			String eventlogic = null ;
			while(event_type != XmlPullParser.END_DOCUMENT) {
				String tagname = parse.getName();
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("SingleKeySetList".equalsIgnoreCase(tagname)) {
						singleKeySetEntities = new ArrayList<SingleKeySetEntity>();
						isSingleKeySetList = true ;
					}
					if(isSingleKeySetList) {
						if("SingleKeySet".equalsIgnoreCase(tagname)) {
							singleKeySetEntity= new SingleKeySetEntity();
							// A missing or non-numeric id throws NumberFormatException. That
							// exception is not one of the caught types, so it propagates to the
							// caller.
							singleKeySetEntity.setSingleKeySetId(Integer.parseInt(parse.getAttributeValue(null, "id")));					
							singleKeySetEntity.setAddress(parse.getAttributeValue(null, "address"));
							
							// ConditionId is only stored in spare1 here. XmlToDatabase later turns
							// it into a type-10 target.
							String conditionId = parse.getAttributeValue(null, "ConditionId");
							if(!StringTool.getIsNull(conditionId)){
								singleKeySetEntity.setSpare1(conditionId);
							}
							
							singleKeySetEntities.add(singleKeySetEntity);
						    isSingleKeySet = true;
						}
						
						//通道列表ChannelList 解析
						if("ChannelList".equalsIgnoreCase(tagname)){
							// A fresh list is created for every ChannelList and attached only
							// inside a SingleKeySet. A list created outside one still collects the
							// target tags that follow, but is never attached.
							singlelist = new ArrayList<SingleItemEntity>();
							if(isSingleKeySet){
								if(singleKeySetEntity != null){
									singleKeySetEntity.setList(singlelist);//解析过来的数据都放一起去，还原的时候再做处理
								}
							}
						}
						
						//通道组解析
						if("ChannelGroup".equalsIgnoreCase(tagname)){
							// Target tags map to SingleItemEntity type codes: Channel 0,
							// ChannelGroup 1, Area 2, DeviceGroup 4. Each needs a refid that
							// StringTool accepts and that parses as an int. Targets are ignored
							// until some ChannelList has been seen.
							if(singlelist != null){
								String chanelGroup = parse.getAttributeValue(null, "refid");
								if(!StringTool.getIsNull(chanelGroup)){
									int ItemId = Integer.parseInt(chanelGroup);
									SingleItemEntity entity = new SingleItemEntity(1,ItemId);
									singlelist.add(entity);
								}
							}
						}
						
						//区域解析
						if("Area".equalsIgnoreCase(tagname)){
							if(singlelist != null){
								String areaitem = parse.getAttributeValue(null, "refid");
								if(!StringTool.getIsNull(areaitem)){
									int ItemId = Integer.parseInt(areaitem);
									SingleItemEntity entity = new SingleItemEntity(2,ItemId);
									singlelist.add(entity);
								}
							}
						}
						
						//单通道解析
						if("Channel".equalsIgnoreCase(tagname)){
							if(singlelist != null){
								String areaitem = parse.getAttributeValue(null, "refid");
								if(!StringTool.getIsNull(areaitem)){
									int ItemId = Integer.parseInt(areaitem);
									SingleItemEntity entity = new SingleItemEntity(0,ItemId);
									singlelist.add(entity);
								}
							}
						}
						
						//设备组解析
						if("DeviceGroup".equalsIgnoreCase(tagname)){
							if(singlelist != null){
								String DeviceGroup = parse.getAttributeValue(null, "refid");
								if(!StringTool.getIsNull(DeviceGroup)){
									int ItemId = Integer.parseInt(DeviceGroup);
									SingleItemEntity entity = new SingleItemEntity(4,ItemId);
									singlelist.add(entity);
								}
							}
						}
						
						
						//控制传感器列表ControllingSensors 解析
						if("ControllingSensors".equalsIgnoreCase(tagname)){
							singleKeySetItemEntities = new ArrayList<SingleKeySetItemEntity>();
							if(isSingleKeySet){
								if(singleKeySetEntity != null){
									singleKeySetEntity.setSingleKeySetItemEntities(singleKeySetItemEntities);//解析过来的数据都放一起去，还原的时候再做处理
								}
							}
						}
						
						
						//传感器解析
						if("Sensor".equalsIgnoreCase(tagname)){
							// The refid is kept until the next Sensor tag and is not reset between
							// sets. Each Param therefore uses the latest Sensor and Eventlogic
							// values seen before it.
							sersorDetailid = Integer.parseInt(parse.getAttributeValue(null, "refid"));
						}
						
						
						//传感器事件解析
						if("Eventlogic".equalsIgnoreCase(tagname)){
							eventlogic = parse.getAttributeValue(null, "value");
						}
						
						//传感器参数解析
						if("Param".equalsIgnoreCase(tagname)){
							String Param = parse.getAttributeValue(null, "value1");
							// Each Param creates one item. For example, Sensor refid=5 and
							// Eventlogic value=A followed by two Param tags give two items, both
							// with sensor 5 and logic A.
							sensorhisItem = new SingleKeySetItemEntity();
							sensorhisItem.setSensorId(sersorDetailid) ;
							sensorhisItem.setEventLogic(eventlogic);
							sensorhisItem.setParam(Param) ;
							if(singleKeySetItemEntities != null){
								singleKeySetItemEntities.add(sensorhisItem) ;
							}
							
						}
						
						//传感器状态解析
						if("State".equalsIgnoreCase(tagname)){
							String state = parse.getAttributeValue(null, "value");
							// State applies to the item from the latest Param, so it must follow
							// that Param. A State before any Param is dropped.
							if(sensorhisItem != null){
								sensorhisItem.setState(state);//解析过来的数据都放一起去，还原的时候再作处理
							}
						}
						
						
					}
					break;
				case XmlPullParser.END_TAG:// 判断结尾标签的名字
					// Closing a SingleKeySet clears isSingleKeySet, so later ChannelList or
					// ControllingSensors lists are not attached to that set.
					if("SingleKeySetList".equalsIgnoreCase(tagname)){
						flag_end = true ;
					}
					
					else if("SingleKeySet".equalsIgnoreCase(tagname)){
						isSingleKeySet = false  ;
					}
					
					break;
				}
				// The loop breaks before next(), so nothing after the SingleKeySetList end tag is
				// read.
				if(flag_end)
					break;
				event_type = parse.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Unlike the other services here, failures are rethrown as RuntimeException, so the
			// caller never receives a partial list.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return singleKeySetEntities;
	}


	
	
	/**
	 * 一键服务还原到数据库
	 */
	public void XmlToDatabase(List<SingleKeySetEntity> singleKeySetEntities,boolean backupBeiguang){
		try {
			
			//删除之前的信息  
			singleKeysetService.DeleteSingleKeySetAll();
			singleKeysetItemService.DeleteSingleKeySetAll();
			//传感器--控制器--通道 信息还原
			List<SingleKeySetItemEntity> singleKeySetItemEntities = null ;

			for(int i=0;i<singleKeySetEntities.size();i++){	
				SingleKeySetEntity singleKeySetEntity = singleKeySetEntities.get(i);
					
				//条件ID作为类型10的项加入列表
				List<SingleItemEntity>  singlelist = singleKeySetEntity.getList() ;
								
				// A ConditionId stored in spare1 is appended to the set's target list as a type-10
				// item. It must parse as an int.
				if(!StringTool.getIsNull(singleKeySetEntity.getSpare1())){
					singlelist.add(new SingleItemEntity(10,Integer.parseInt(singleKeySetEntity.getSpare1()))) ;
				}

				singleKeySetEntity.setList(singlelist) ;
				singleKeysetService.AddSingleKeySetEntity(singleKeySetEntity) ;//添加到数据库		
				
				singleKeySetItemEntities = singleKeySetEntity.getSingleKeySetItemEntities();
				// MaxId is read once per set, before that set's items are inserted. Each kept item
				// gets MaxId + index + 1. For example, with MaxId 20 and items [A, B with an empty
				// param, C]: A gets 21, B is removed and j steps back, C shifts to index 1 and
				// gets 22.
				int MaxId = singleKeysetItemService.GetMaxId();
				for(int j=0; singleKeySetItemEntities!=null && j<singleKeySetItemEntities.size();j++){
					SingleKeySetItemEntity singleKeySetItemEntity = singleKeySetItemEntities.get(j) ;
					
					// The removal works on the entity's own list, so items with an empty param are
					// also gone from the SingleKeySetEntity afterwards.
					if(StringTool.getIsNull(singleKeySetItemEntity.getParam())){
						singleKeySetItemEntities.remove(j);
						j--;
					}else{
						int associationEventId = MaxId +j+1 ;//关联事件ID
						singleKeySetItemEntity.setSingleKeySetItemId(associationEventId);
						if(!StringTool.getIsNull(singleKeySetEntity.getSpare1())){
							// Each item receives the set's condition id in spare and the set's id
							// as its owner.
							singleKeySetItemEntity.setSpare(singleKeySetEntity.getSpare1());;
						}
						singleKeySetItemEntity.setSingleKeySetId(singleKeySetEntity.getSingleKeySetId());
						singleKeysetItemService.AddSingleKeySetItemEntity(singleKeySetItemEntity) ;
					}
					
				}					
			}
			
			// 一键服务还原的时候，根据数据库的传感器列表添加一键服务
			List<Sensor> all_beiguang_sensors = sensorManager.GetNotContainTimeSensor();
			for (int j = 0; j < all_beiguang_sensors.size(); j++) {
				Sensor sensor = all_beiguang_sensors.get(j);
				addSingleKeySet(sensor);
			}
			
			// JianchaSingleKeySet runs last, after both the parsed and the generated sets have
			// been stored.
			SingleKeySetUtil.JianchaSingleKeySet(context);
			
		} catch (Exception e) {
			// Any exception in the steps above, including NumberFormatException from the id
			// parses, is wrapped in a RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
		
	}
	
	// 根据传感器添加一套对应的一键服务
	private void addSingleKeySet(Sensor sensor ) {
		if(!SensorType.isBeiguang(sensor.getType())){
			return;
		}
	
		// The key count comes from the sensor type. Key j uses code anjian[j], so the array allows
		// at most eight keys.
		int anjian_num  = BeiguangTypeUtil.GetAnjianNum(sensor.getType()) ;
		
		String[] anjian = {"10","30","50","70","90","B0","D0","F0"};

		// Types that SensorType.isNewBeiguang rejects get fewer keys: 7 becomes 6, and any other
		// count is halved by integer division. For example, 8 gives 4 (codes 10, 30, 50, 70) and 3
		// gives 1. Accepted types keep the full count.
		int anjian_def = anjian_num/2;
		
		//旧背光面板只按一半按键数添加（7键为6）
		if(!SensorType.isNewBeiguang(sensor.getType())){
			if(anjian_num == 7){
				anjian_num = 6;
			}else{
				anjian_num = anjian_def;
			}
		}
		
		
		
		for(int j=0;j< anjian_num;j++){
			String ybmc = anjian[j] ;
			 Map<Integer, String>  	singleKeySetItemEntities = SingleKeySetUtil.GetSingleKeySetOnSensor(context, sensor, ybmc) ;	
			 // A key is filled only when GetSingleKeySetOnSensor returns an empty map for it. Keys
			 // that already have sets are left untouched.
			 if(singleKeySetItemEntities.size() == 0){
				 //插入一行一键服务
				 
				 Map<Integer,  List<SingleItemEntity>> allSingleKeySet = new HashMap<Integer, List<SingleItemEntity>>();//触发传感器ID -> 要关联的item
				 List<ControlMatchSensorItem>  controlMatchSensorItem = controlMatchSensorItemManager.GetControlMatchSensorItem(sensor.getSensorId(), ybmc) ;
				 for(int i=0;i< controlMatchSensorItem.size() ; i++){
					 		ControlMatchSensorItem controlMatchSensorOneItem = controlMatchSensorItem.get(i);
							String state = controlMatchSensorOneItem.getState();
							// Only records whose state is F0, F2, F7 or E7 (any case) are used.
							// The area records below are filtered the same way.
							if("F0".equalsIgnoreCase(state) || "F2".equalsIgnoreCase(state) || "F7".equalsIgnoreCase(state) || "E7".equalsIgnoreCase(state)){
								int controlMatchId = controlMatchSensorOneItem.getControlMatchId(); //配对的关联事件ID	
								int userid =  0;
								if(controlMatchSensorOneItem.getTriggerSensorId() != 0){
									userid = controlMatchSensorOneItem.getTriggerSensorId();
								}
								List<SingleItemEntity> singleKeyItemList = null; 
								// A trigger id seen again reuses its list, so targets from several
								// records with the same trigger end up in one set.
								if(allSingleKeySet.containsKey(userid)){
									singleKeyItemList = allSingleKeySet.get(userid);
								}else{
									singleKeyItemList = new ArrayList<SingleItemEntity>();
								}
								
								  List<ControlMatchChannelItem>  controlMatchChannelItem  = controlMatchChannelItemManager.GetControlMatchChannelItemsByMatchId(controlMatchId) ;
									  if(controlMatchChannelItem != null && controlMatchChannelItem.size() > 0){
										   for(ControlMatchChannelItem	controlMatchChannelOneItem : controlMatchChannelItem){
											   	int channelId = controlMatchChannelOneItem.getChannelId() ;
											    int channelType   = controlMatchChannelOneItem.getChannelType() ;
											    // Channel type 1 stays target type 1, and every
											    // other channel type becomes 0.
											    if(channelType ==1){//类型1保留，其余按单通道处理
											    	channelType = 1 ;
											    }else{
											    	channelType = 0 ;
											    }						    	
												singleKeyItemList.add(new SingleItemEntity(channelType,channelId));	
										    }
										}
									  // The entry is stored even when the match has no channel
									  // items. Such a trigger can still produce a set with an
									  // empty list.
									  allSingleKeySet.put(userid, singleKeyItemList);
								}
							}
					 
				 //获取所有的区域对应的触发情景
				 List<AreaSensorItem> areaSensorItems = areaSensorItemManager.GetAreaSensorsBySensorIdandParam(sensor.getSensorId(), ybmc);
				// Removing in place and then doing i-- keeps the index on the element that shifted
				// down. For example, states [F0, A1, E7] leave [F0, E7].
				for(int i=0;i<areaSensorItems.size();i++){
					AreaSensorItem areaSensorItem = areaSensorItems.get(i);
					String state = areaSensorItem.getState();
					if(!"F0".equalsIgnoreCase(state) && !"F2".equalsIgnoreCase(state) && !"F7".equalsIgnoreCase(state) && !"E7".equalsIgnoreCase(state)){
						areaSensorItems.remove(i);
						i--;
					}
					
				}
				for(int i=0; i< areaSensorItems.size(); i++){
					int userid =  0;
					if(i>=0 && i<areaSensorItems.size()){
						if(areaSensorItems.get(i).getTriggerSensorId() != 0){
							userid = areaSensorItems.get(i).getTriggerSensorId();
						}
					}
					
					List<SingleItemEntity> singleKeyItemList = null; 
					if(allSingleKeySet.containsKey(userid)){
						singleKeyItemList = allSingleKeySet.get(userid);
					}else{
						singleKeyItemList = new ArrayList<SingleItemEntity>();
					}
					// Each remaining area record adds one type-2 target, holding its area id, to
					// its trigger's list.
					singleKeyItemList.add(new SingleItemEntity(2,areaSensorItems.get(i).getAreaId()));	
					allSingleKeySet.put(userid, singleKeyItemList);
				}
						

				// One AddSingleKeySetEntity call is made per trigger id. If no record passed the
				// state filter, the map is empty and nothing is added for this key.
				for(Integer keyid : allSingleKeySet.keySet()){
					List<SingleItemEntity> singleKeyItemList = allSingleKeySet.get(keyid);
					SingleKeySetUtil.AddSingleKeySetEntity(context, singleKeyItemList, sensor, ybmc,keyid);
				}
				 
				 
			 }
			
		}
		
		
	}
	
	
	
}
