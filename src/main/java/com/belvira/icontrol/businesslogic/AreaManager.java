/*
 * Assembles Area objects for display by joining areas from AreaService with their channel items,
 * channels and sensor items taken from the other managers. GetAllAreas also appends a synthetic
 * area with id -1 that collects the channels that belong to no area. GetArea resolves type-2 items
 * as references to other areas through CTAreaService. Deleting one area first clears its
 * YinxiangFenqu links, and most other methods forward directly to AreaService.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.AreaService;
import com.belvira.icontrol.dataaccess.CTAreaService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.chanxunEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaManager {
	private AreaService				areaService;					// 区域服务
	private AreaChannelItemManager	areaChannelItemManager;			// 区域项通道服务
	private ChannelManager			channelManager;					// 通道服务
	private AreaSensorItemManager	areaSensorItemManager;			// 区域项传感器
	private SensorManager			sensorManager;					// 传感器
	private ControlMatchChannelItemManager		matchChannelItemManager;
	private YinxiangFenquItemService  yinxiangFenquItemService;  
	private CTAreaService ctarea;
	/**
	 * Each AreaManager creates its own instance of every collaborator; nothing is shared between
	 * managers through this class.
	 */
	public AreaManager() {
		areaService = new AreaService();
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		areaChannelItemManager = new AreaChannelItemManager();
		areaSensorItemManager = new AreaSensorItemManager();
		matchChannelItemManager=new ControlMatchChannelItemManager();
		yinxiangFenquItemService=new YinxiangFenquItemService();
		ctarea=new CTAreaService();
	}

	/**
	 * 获取所有区域
	 * 
	 * @return 区域列表
	 */
	public List<Area> GetAllAreas() {
		// Per area, loads its channel items, resolves each one to a Channel, and attaches the
		// channels and sensor items. For example, 3 stored areas yield a list of 4, with the
		// synthetic area last.
		List<Area> areas = areaService.GetAllAreas();
		Map<Integer, String> map = new HashMap<Integer, String>();

		for (int i = 0; i < areas.size(); i++) {
			List<AreaChannelItem> channelitems = areaChannelItemManager.GetAllAreaChannelItemByArea(areas.get(i).getAreaId());
			areas.get(i).setChannelItems(channelitems);
			List<Channel> channels = new ArrayList<Channel>();
			for (int j = 0; j < channelitems.size(); j++) {
				Channel channel = null;

				// Items of type 2 get no Channel here and are left out of the area's channel list,
				// though they remain in its channel items.
				if (channelitems.get(j).getChannelType() != 2) {
					channel = channelManager.GetChannel(channelitems.get(j).getChannelId());
					// Copies the item's passage onto the Channel and marks whether
					// ControlMatchChannelItemManager has a match for that channel id.
					channel.setPassage(channelitems.get(j).getPassage());
					boolean issens=matchChannelItemManager.ChannelIsExists(channel.getChannelId());
					channel.setIsMatchSensor(issens);
				}
				// A channel whose name is null is dropped from the list.
				if (channel != null && channel.getName()!=null&&!map.containsKey(channel.getChannelId())) {
					channels.add(channel);
				}
			}

			areas.get(i).setChannels(channels);
			List<AreaSensorItem> sensoritems = areaSensorItemManager.GetAllAreaSensorsByArea(areas.get(i).getAreaId());
			areas.get(i).setAreaSensorItems(sensoritems);
		}
		// Builds the catch-all area: id -1, order 0, displayed, empty item lists, and a localized
		// name from resources.
		Area area = new Area();
		area.setAreaId(-1);
		area.setOrders(0);
		area.setDisplay(true);

		List<AreaChannelItem> channelitems = new ArrayList<AreaChannelItem>();
		area.setChannelItems(channelitems);

		List<AreaSensorItem> sensoritems = new ArrayList<AreaSensorItem>();
		area.setAreaSensorItems(sensoritems);

		area.setName(YtlAppliction.getInstance().getApplicationContext().getString(R.string.act_area_other));

		List<Channel> channels = channelManager.GetChannelsNotExistArea();
		for (int i = 0; i < channels.size(); i++) {
			if (map.containsKey(channels.get(i).getChannelId())) {
				channels.remove(i);
			}
		}
		area.setChannels(channels);
		// Marks the sensor-match flag on the catch-all channels the same way as on the channels of
		// stored areas.
		for (Channel channel : area.getChannels()) {
			boolean issens=matchChannelItemManager.ChannelIsExists(channel.getChannelId());
			channel.setIsMatchSensor(issens);
		}
		
		areas.add(area);

		return areas;
	}

	/**
	 * 获取指定区域
	 * 
	 * @param areaId
	 *            区域编号
	 * @return 区域
	 */
	public Area GetArea(int areaId) {
		// Unlike GetAllAreas, this keeps type-2 items and channels with null names, and it sets no
		// passage or sensor-match flag.
		Area myarea = areaService.GetArea(areaId);
		
		List<AreaChannelItem> areachlittems = areaChannelItemManager.GetAllAreaChannelItemByArea(areaId);
		

		List<Channel> channels = new ArrayList<Channel>();
		

		for (int i = 0; i < areachlittems.size(); i++) {
			Channel channel = new Channel();
			
			// A type-2 item points at another area: a channel id of -5 looks up area 5, keeps -5
			// as its id, and takes that area's name; if no area is found, the name stays unset.
			if (areachlittems.get(i).getChannelType() == 2) {
				Area cartainarea=ctarea.GetArea(Math.abs(areachlittems.get(i).getChannelId()));
				if(cartainarea!=null){
					channel.setName(cartainarea.getName());
				}
				channel.setChannelId(areachlittems.get(i).getChannelId());
				channel.setChannelType(2);
			}else{
				
				// For any other type, the Channel from ChannelManager replaces the placeholder
				// built above.
				channel = channelManager.GetChannel(areachlittems.get(i).getChannelId());
			}
			channels.add(channel);
			
			
		}
		myarea.setChannels(channels);
		myarea.setAreaSensorItems(areaSensorItemManager.GetAllAreaSensorsByArea(areaId));
		return myarea;
	}

	public boolean AreaContainAreaName(String areaName) {
		return areaService.AreaContainAreaName(areaName);
	}

	public int GetMaxId() {
		return areaService.GetMaxId();
	}

	public int GetMaxOrders() {
		return areaService.GetMaxOrders();
	}

	public boolean AddArea(Area area) {
		return areaService.AddArea(area);
	}

	public boolean UpdateArea(Area area) {
		return areaService.UpdateArea(area);
	}

	/**
	 * Removes the YinxiangFenqu items with reference type 2 that point at this area before
	 * deleting the area itself; the returned value reflects only the area delete.
	 */
	public boolean DeleteArea(int areaId) {
		yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(2, areaId);
		return areaService.DeleteArea(areaId);

	}

	public boolean DeleteArea() {
		return areaService.DeleteArea();
	}





	public boolean SensorIsExistArea(int AreaId, String sortId, String name) {

		return areaService.SensorIsExistArea( AreaId,  sortId, name);
	}


	public HashMap<Integer, HashMap<String, String>> GetSensors(int sensorId) {

		return areaService.GetSensors(sensorId);
	}
	public HashMap<String,List<Area>> GetSensorsOnSensorId( int sensorId) {

		return areaService.GetSensorsOnSensorId(sensorId);
	}



	public HashMap<String, Map<Integer, List<Area>>> GetSensorsMapByTiaojian(int sensorId) {

		return areaService.GetSensorsMapByTiaojian(sensorId);
	}




	public HashMap<Integer, HashMap<String, String>> GetAreaSensor(int areaId) {

		HashMap<Integer, HashMap<String, String>> sensorvalues=new  HashMap<Integer, HashMap<String, String>>();
		 HashMap<Integer, HashMap<String, String>>map=GetSensors( areaId);
		List<Sensor> sensorlist=sensorManager.GetNotContainTimeSensor();
		for (Sensor sensor1 : sensorlist) {
			if(map.containsKey(sensor1.getSensorId())){
				sensor1.getType();
				sensor1.getType();
			}
		}
		return sensorvalues;
	}


public int getStateNum(int areaId, int tiaojian) {
		
		return areaService.getStateNum( areaId,  tiaojian);
	}


	public List<Area> GetAllAreasByname() {
		
		// For each area, builds channelids by joining the items' channel addresses with no
		// separator, and builds message with one line per item. For example, addresses "01" and
		// "02" named A and B give "0102" and "回路“A”\n回路“B”\n"; a null item list leaves both
		// strings empty.
		List<Area> areas = areaService.GetAllAreas();
		for (int i = 0; i < areas.size(); i++) {
			List<AreaChannelItem> list= areaChannelItemManager.GetAllAreaChannelItemByAreaAndName(areas.get(i).getAreaId());
			StringBuffer sb = new StringBuffer();
			StringBuffer messageb = new StringBuffer();
			
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
					sb.append(list.get(j).getChannelAddr());
					//回路，通道名称
					messageb.append("回路“"+list.get(j).getName()+"”\n");
				}
			}
			areas.get(i).channelids = sb.toString();
			areas.get(i).message = messageb.toString();
		}
		
		
		return areas;
	}


public List<chanxunEntity> GetSensorsBysnesorid(int sensorId) {
		return areaService.GetSensorsBysnesorid( sensorId);
	}
	public Map<String, String> GetAllAreasMap() {
		return areaService.GetAllAreasMap();
	}

	public void UpdateAreaByaddr(Area area) {
		
		areaService.UpdateAreaByaddr(area);
	}

	public Area GetAreaByaddr(String addr) {
		
		return areaService.GetAreaByaddr(addr);
	}

	public void AddDefaultArea() {
		
		areaService.AddDefaultArea();
	}



}
