/*
 * Keeps the stored single key sets in step with sensor key assignments. A set holds a list of
 * typed items (0 channel, 1 channel group, 2 area, 4 device group, 10 linked trigger) and an
 * address. Each SingleKeySetItemEntity ties a sensor and param to one set, so params that control
 * the same items share one set. setSingleKeySet rebuilds a sensor's items through
 * AddSingleKeySetEntity, and DeleteSingleKeySetOnChannel removes one item from every set; both end
 * with JianchaSingleKeySet, which deletes sets left without channels or items. The Get methods
 * read sets back per channel or per sensor and param.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleKeySetUtil {

	/**
	 * Rebuilds all items for one sensor. The maps are keyed by param and give the channels, areas
	 * and device groups that param controls; each param yields one item list for
	 * AddSingleKeySetEntity.
	 */
	public static void setSingleKeySet(Context context,Sensor sensor,List<String> paramlist,Map<String, List<Channel>> channelMap
			,Map<String, List<Area>> areaMap,Map<String, List<DeviceGroup>> deviceGroupMap){

		// The sensor's old items are deleted first so the rebuild adds no duplicates. Sets emptied
		// by this are removed by JianchaSingleKeySet at the end.
		DeleteSingleKeySetOnSenSor(context, sensor);

		ControlMatchSensorItemManager cmsit= new ControlMatchSensorItemManager();
		AreaSensorItemManager ai = new AreaSensorItemManager();
		DeviceGroupSensorItemService asis = new DeviceGroupSensorItemService();

		for(String param :paramlist){
			// Params G1, G2 and G3, in any letter case, never get a set.
			if("G1".equalsIgnoreCase(param) ||"G2".equalsIgnoreCase(param)||"G3".equalsIgnoreCase(param) ){
				continue;
			}
			List<Channel> lchs=channelMap.get(param);
			List<SingleItemEntity> sls=new ArrayList<SingleItemEntity>();
			if(lchs!=null && lchs.size()>0){
				for(Channel ch :lchs){
					// Channels of these types are left out of the list. AddSingleKeySetEntity
					// repeats the same test for a list of one channel.
					if(ChannelType.isHongwaiOrWenkong(ch.getChannelType())){
						continue;
					}
					if(ChannelType.isYinxiangXuni(ch.getChannelType())){
						continue;
					}
					// item type: 0 channel, 1 channel group
					int type=0;
					int id=ch.getChannelId();
					// A ChannelGroup is also a Channel, so it is stored as type 1 with its group
					// id instead of its channel id.
					if(ch instanceof ChannelGroup){
						type=1;
						id=((ChannelGroup) ch).getChannelGroupId();
					}

					SingleItemEntity sl= new SingleItemEntity(type, id);
					sls.add(sl);
				}
			}
			List<Area> lar =areaMap.get(param);
			if(lar!=null && lar.size()>0){
				for(Area ch:lar){
					// item type 2: area
					SingleItemEntity sl= new SingleItemEntity(2, ch.getAreaId());
					sls.add(sl);
				}

			}

			List<DeviceGroup> ldg =deviceGroupMap.get(param);
			if(ldg!=null&&ldg.size()>0){
				for(DeviceGroup dg:ldg){
					// item type 4: device group
					SingleItemEntity sl= new SingleItemEntity(4, dg.getDevicegroupId());
					sls.add(sl);
				}
			}
			int hbId=0;
			// A trigger sensor id is looked up only in this configuration mode. The control-match,
			// area and device-group tables are asked in that order, and the first positive id is
			// kept. Otherwise the id stays 0 and no trigger item is added.
			if(ConfigManager.GetisZhihuiModuan())
			{
				List<ControlMatchSensorItem> mlist= cmsit.GetControlMatchSensorItem(sensor.getSensorId(), param);
				if(null!=mlist && mlist.size()>0)
				{
					hbId = mlist.get(0).getTriggerSensorId();
				}
				if(hbId<=0)
				{
					List<AreaSensorItem> alist=ai.GetAreaSensorsBySensorIdandParam(sensor.getSensorId(), param);
					if(null!=alist && alist.size()>0)
					{
						hbId = alist.get(0).getTriggerSensorId();
					}
				}
				if(hbId<=0)
				{
					List<DeviceGroupSensorItem> alist=asis.GetAllSceneSensorsBySensorIdByParam(sensor.getSensorId(), param);
					if(null!=alist && alist.size()>0)
					{
						hbId = alist.get(0).getTriggerSensorId();
					}
				}
			}


			AddSingleKeySetEntity(context, 
					sls, 
					sensor, 
					param,
					hbId);
		}

		JianchaSingleKeySet(context);

	}

	/**
	 * Works as the six-argument overload with spareAddrFlag 0, so no spare address is assigned.
	 */
	public static void AddSingleKeySetEntity(Context context,
											 List<SingleItemEntity> list,
											 Sensor sensor,
											 String param,
											 int hbChannelID){

		AddSingleKeySetEntity(context, list, sensor, param, hbChannelID, 0);

	}
	/**
	 * Does nothing unless SensorType.isNewBeiguang accepts the sensor type. A stored set with the
	 * same channel list is reused. Otherwise a new one is created with id GetMaxId()+1 and a
	 * virtual address, plus a second virtual address in spare1 when spareAddrFlag is 1. In both
	 * cases a new item links the sensor and param to that set.
	 */
	public static void AddSingleKeySetEntity(Context context,
			List<SingleItemEntity> list,
			Sensor sensor,
			String param,
			int hbChannelID,int spareAddrFlag ){

		if(!SensorType.isNewBeiguang(sensor.getType())){
			return ;
		}


		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();

		SingleKeySetEntity entity = new SingleKeySetEntity();

		boolean isSetSK=true;
		// An empty list, or a list holding one plain channel of an excluded type, stores nothing,
		// not even an item.
		if(list.size()==0){
			isSetSK=false;
		 
		}else if (list.size()==1 &&list.get(0).getType()==0){
			ChannelManager cm= new ChannelManager();
			Channel ch = cm.GetChannel( list.get(0).getId());
			
			if(ChannelType.isHongwaiOrWenkong(ch.getChannelType())){
				isSetSK=false;
				
			}
			if(ChannelType.isYinxiangXuni(ch.getChannelType())){
				isSetSK=false;
				
			}
		}
		if(isSetSK){
			if(hbChannelID>0)
			{
				// item type 10: linked trigger
				list.add(new SingleItemEntity(10, hbChannelID));
			}
			entity.setList(list);
			SingleKeySetEntity k=sks.GetSingleKeySetEntity(entity.getChannelLsit());
			// An empty address means no stored set matched, so k is filled in and saved as a new
			// set.
			if(StringTool.getIsNull(k.getAddress())){

				int maxid=sks.GetMaxId();
				k.setList(list);
				k.setAddress(XuniKaiguanTools.getVirtualAddr());
				if (spareAddrFlag==1){
					k.setSpare1(XuniKaiguanTools.getVirtualAddr());
				}
				k.setSingleKeySetId(maxid+1);
				sks.AddSingleKeySetEntity(k);
			}

			SingleKeySetItemEntity ski= new SingleKeySetItemEntity ();
			ski.setSingleKeySetItemId(skis.GetMaxId()+1);
			ski.setSingleKeySetId(k.getSingleKeySetId());
			// The item always gets state "F0" and event logic "01". When a trigger is present, its
			// id goes into spare, which GetSingleKeySetOnSensor reads back as its map key.
			ski.setState("F0");
			ski.setEventLogic("01");
			ski.setSensorId(sensor.getSensorId());
			ski.setParam(param);
		 if(hbChannelID>0)
		 {
			 ski.setSpare(""+hbChannelID);
		 }
			skis.AddSingleKeySetItemEntity(ski);
		}

		return;
	}


	/**
	 * Removes every item of the sensor but leaves the sets for JianchaSingleKeySet.
	 */
	public static void DeleteSingleKeySetOnSenSor(Context context,Sensor sensor)
	{
		SingleKeysetItemService skis =new SingleKeysetItemService();
		skis.DeleteSingleKeySetOnSenSor(sensor.getSensorId());
	}


	/**
	 * Removes single key sets that have no channels or no items, then logs the remaining entries.
	 * @param context
	 */
	public static void JianchaSingleKeySet(Context context)
	{

		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();

		// The first pass deletes each set whose channel list is empty or that has no items.
		List<SingleKeySetEntity> sklist = sks.GetAllSingleKeySetEntity();
		for (int i = 0; i < sklist.size(); i++) {
			SingleKeySetEntity sk = sklist.get(i);
			boolean isr = false;
			if(StringTool.getIsNull(sk.getChannelLsit()) ){
				isr = true;
			}else
			{
				List<SingleKeySetItemEntity>  ski=skis.GetSingleKeySetItemEntity(sk.getSingleKeySetId());
				if(ski==null ||ski.size()==0){
					isr = true;
				}
			}

			if(isr){
				sks.DeleteSingleKeySet(sk.getSingleKeySetId());
			}
		}


		// The lists are read again after the deletions, so the log shows only what remains.
		sklist = sks.GetAllSingleKeySetEntity();
		List<SingleKeySetItemEntity> itemlist = skis.GetAllSingleKeySetItemEntity();

		for (int i = 0; i < sklist.size(); i++) {
			SingleKeySetEntity s = sklist.get(i);
			DebugLog.E_Z("="+s.toString());
		}

		for (int i = 0; i < itemlist.size(); i++) {
			SingleKeySetItemEntity s = itemlist.get(i);
			DebugLog.E_Z("="+s.toString());
		}

	}

	/**
	 * @param type item type
	 * @param id item id
	 */
	public static void DeleteSingleKeySetOnChannel(Context context,int type,int id){
		// Removes the item matching type and id from every set that has one. For a trigger (type
		// 10), UpdateSingleKeySetItemEntityOnSpare is also called with the id, which is the value
		// AddSingleKeySetEntity stores in item spare fields.
		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();


		Map<String, SingleKeySetEntity> mapt= new HashMap<String, SingleKeySetEntity>();
		List<SingleKeySetEntity> sklist = sks.GetAllSingleKeySetEntity();
		if(sklist!=null){
			for (int i = 0; i < sklist.size(); i++) {
				SingleKeySetEntity sk = sklist.get(i);
				List<SingleItemEntity> list= sk.getList();

				SingleItemEntity chitem=null;
				if(list!=null){
					for(SingleItemEntity it :list){
						// The break means only the first match in each set is removed.
						if(it.getType()==type && it.getId()==id ){
							chitem=it;
							break;
						}
					}
				}
				if(chitem!=null){
					list.remove(chitem);
					sk.setList(list);;
					sks.UpdateSingleKeySetEntity(sk);
				}
			}

		}
		if(type== 10){
			skis.UpdateSingleKeySetItemEntityOnSpare(String.valueOf(id));
		}

		// items of sets with the same channel list are moved onto the first such set
		if(sklist!=null){
			// Sets are compared by channel list in the order GetAllSingleKeySetEntity returned
			// them, using the in-memory objects updated above. A later set with the same list has
			// its items moved to the first one. It is then left with no items, so
			// JianchaSingleKeySet deletes it.
			for (int i = 0; i < sklist.size(); i++) {
				SingleKeySetEntity sk = sklist.get(i);
				if(mapt.containsKey(sk.getChannelLsit())){
					SingleKeySetEntity sk2=mapt.get(sk.getChannelLsit());
					skis.UpdateSingleKeySetItemEntityOnSingleKeySetId(sk.getSingleKeySetId(),sk2.getSingleKeySetId());

				}else {
					mapt.put(sk.getChannelLsit(), sk);
				}
			}

		}



		JianchaSingleKeySet(context);


	}

	/**
	 * @param index sensor type
	 * @param type item type
	 * @param id item id
	 */
	public static List<SingleKeySetEntity> GetSingleKeySetOnChannel(Context context, int index, int type,int id){
		// Returns every set that holds an item of the given type and id. Each set has its items
		// loaded and numbered by getBeiguangTongdao.
		SingleKeysetService sks= new  SingleKeysetService();
		List<SingleKeySetEntity> mapt= new ArrayList<>();
		List<SingleKeySetEntity> sklist = sks.GetAllSingleKeySetEntity();
		for (int i = 0; i < sklist.size(); i++) {
			SingleKeySetEntity sk = sklist.get(i);
			List<SingleItemEntity> list= sk.getList();
			SingleItemEntity chitem=null;
			if(list!=null){

			for(SingleItemEntity it :list){

				if(it.getType()==type && it.getId()==id ){
					chitem=it;
					break;
				}
			}
				}
			if( chitem!=null){
				getBeiguangTongdao(context, index, type, sk);
				mapt.add(sk);
			}
		}
		return mapt;


	}





	private static void getBeiguangTongdao(Context context, int index, int type,
			SingleKeySetEntity sk) {
		SingleKeysetItemService skis =new SingleKeysetItemService();

		List<SingleKeySetItemEntity> skList = skis.GetSingleKeySetItemEntity(sk.getSingleKeySetId());

		for (int j=0;j<skList.size();j++)
		{
			SingleKeySetItemEntity ski = skList.get(j);

			int tongdao = 1;
			// Each item gets channel number 1 unless the item type is 0 or 1 and
			// SensorType.isBeiguang accepts index. In that case the item param is matched against
			// the state table below.
			if( (type==0||type==1) && (SensorType.isBeiguang(index)))
			{
				int iTongdaos = BeiguangTypeUtil.GetAnjianNum(index);
				String[] sStatearray = new String[8];

				sStatearray[0] = "10";
				sStatearray[1] = "30";
				sStatearray[2] = "50";
				sStatearray[3] = "70";
				sStatearray[4] = "90";
				sStatearray[5] = "B0";
				sStatearray[6] = "D0";
				sStatearray[7] = "F0";

				// New-type sensors match from table entry 0. Other sensors start at 1 when they
				// have 7 keys and at half the key count otherwise, and table entry d-iStart means
				// key d+1. Example: an older 4-key sensor has iStart 2, so param "30" matches
				// entry 1 at d=3 and gives channel 4. A new 4-key sensor gives channel 2 for the
				// same param.
				int iStart = 0;
				int ibase = iTongdaos/2;

				if(!SensorType.isNewBeiguang(index))
				{
					if (iTongdaos==7)
					{
						iStart = 1;
					}
					else
					{
						iStart = ibase;
					}
				}
				for (int d=iStart;d<iTongdaos;d++)
				{
					if (sStatearray[d-iStart].equalsIgnoreCase(ski.getParam()))
					{
						tongdao = d+1;
						break;
					}
				}

			}
			ski.setChannelNum(tongdao);

		}

		// The numbered items are attached to the set, so callers receive them along with it.
		sk.setSingleKeySetItemEntities(skList);

	}


	/**
	 * Maps each item of the sensor and param to its set's address. The key is the number in the
	 * item's spare field, or 0 when spare is empty, and when items share a key only the last
	 * address is kept.
	 */
	public static Map<Integer, String> GetSingleKeySetOnSensor(Context context,Sensor sensor ,String param){
		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();

		Map<Integer, String> mapd= new HashMap<Integer, String>();
		List<SingleKeySetItemEntity> sklist = skis.GetSingleKeySetItemEntityOnSensorParam(sensor.getSensorId(), param);
		for (int i = 0; i < sklist.size(); i++) {
			SingleKeySetItemEntity ski = sklist.get(i);
			SingleKeySetEntity key = sks.GetSingleKeySetEntity(ski.getSingleKeySetId());
			int jianhao  = 0;
			if(!StringTool.getIsNull(ski.getSpare())){
				jianhao=Integer.parseInt(ski.getSpare());
			}
			if(key!=null){
				setAddr(key);
				mapd.put(jianhao,key.getAddress());
			}
		}
		return mapd;


	}

	private static void setAddr(SingleKeySetEntity key) {
	}


	/**
	 * Finds the item for this sensor, param and ID, then returns the set that item belongs to.
	 */
	public static SingleKeySetEntity GetSingleKeySetOnSensorByTiaojianID(Context context,Sensor sensor ,String param,String ID){
		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();

		SingleKeySetItemEntity ski = skis.GetSingleKeySetItemEntityOnSensorParamTiaojianID(sensor.getSensorId(), param,ID);
		SingleKeySetEntity  sk= sks.GetSingleKeySetEntity(ski.getSingleKeySetId());
		setAddr(sk);

		return sk;


	}

	/**
	 * 
	 * @param sk 单键设置
	 * @param channel 通道
	 * @return
	 */
	public static String getSingleKeyTypeOnXuni(SingleKeySetEntity sk,Channel channel)
	{
		// Returns "10" when some device-group item (type 4) of the set covers the channel, either
		// directly or through the channel group holding it. Otherwise it returns "03". The loop
		// stops at the first such item.
		String sType = "03";

		DeviceGroupChannelItemService dgcis = new DeviceGroupChannelItemService();
		ChannelGroupItemManager cgim = new ChannelGroupItemManager();

		List<SingleItemEntity> sklist = sk.getList();
		if(sklist != null)
		{
			for (int j=0;j<sklist.size();j++)
			{
				SingleItemEntity si = sklist.get(j);
				boolean isFind = false;
				if (si.getType() == 4)
				{
					List<DeviceGroupChannelItem>  lst = dgcis.GetAllDeviceGroupChannelItemsANDchannelID(si.getId(), channel.getChannelId());
					
					ChannelGroupItem ci = cgim.GetChannelGroupItem(channel.getChannelId());
					if (ci != null)
					{
						lst.addAll(dgcis.GetAllDeviceGroupChannelItemsANDchannelID(si.getId(), ci.getChannelGroupId()));
					}
					
					if (!lst.isEmpty())
					{
						isFind = true;
						sType = "10";
					}
				}
				
				if (isFind)
				{
					break;
				}
			}
		}
		return sType;
	}
	
	public static boolean GetisChuanglianSingleKeySetOnSensor(Context context,Sensor sensor ,String param){
		SingleKeysetService sks= new  SingleKeysetService();
		SingleKeysetItemService skis =new SingleKeysetItemService();
		// The item is looked up with an empty ID, and its set counts only if it exists and has an
		// address. Any channel or channel-group item whose type ChannelType.isChuangLian accepts
		// makes the result true; other item types are not checked.
		SingleKeySetItemEntity ski = skis.GetSingleKeySetItemEntityOnSensorParamTiaojianID(sensor.getSensorId(), param,"");
		SingleKeySetEntity sk = sks.GetSingleKeySetEntity(ski.getSingleKeySetId());

		if(sk==null || StringTool.getIsNull(sk.getAddress()))
		{
			return false;
		}
		List<SingleItemEntity> list = sk.getList();
		ChannelGroupManager cgm = new ChannelGroupManager();
		ChannelManager cm = new ChannelManager();
		if (list!=null)
		{
			for (int i=0;i<list.size();i++)
			{
				if( 1 == list.get(i).getType() )
				{
					ChannelGroup cg =cgm.GetChannelGroup(list.get(i).getId());
					if(ChannelType.isChuangLian(cg.getChannelType()))
					{
						return true;
					}
				}
				else if (list.get(i).getType() == 0)
				{
					Channel channel = cm.GetChannel(list.get(i).getId());
					if(ChannelType.isChuangLian(channel.getChannelType()))
					{
						return true;
					}	
				}
			}
		}
		return false;

	}
}
