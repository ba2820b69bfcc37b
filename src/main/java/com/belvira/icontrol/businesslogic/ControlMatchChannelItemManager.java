/*
 * Passes channel-match item queries, inserts, updates and deletes to one
 * ControlMatchChannelItemService, created per manager instance. Most methods forward their
 * arguments unchanged. The only decisions made here are: taking the first item's passage; sending
 * a passage or channel that StringTool.getIsNull flags to the gateway-wide service call; and
 * sending channel type 2 to the area insert.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ControlMatchChannelItemService;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.tools.StringTool;

import java.util.List;

public class ControlMatchChannelItemManager {
	/**
	 * Created in the constructor and used by every method.
	 */
	private ControlMatchChannelItemService controlMatchItemService = null;
	
	public ControlMatchChannelItemManager(){
		controlMatchItemService = new ControlMatchChannelItemService();
	}

	public List<ControlMatchChannelItem> GetControlMatchChannelItemsByMatchId(int gatewayId){
		return controlMatchItemService.GetControlMatchChannelItemByMatchId(gatewayId);
	}
	
	/**
	 * Returns the passage of the first matching item. Null is returned when the service gives a
	 * null or empty list, so callers must handle a missing match.
	 */
	public String GetControlMatchChannelItemPassage(int gatewayId,String channelKey){
		List<ControlMatchChannelItem> list = controlMatchItemService.GetControlMatchChannelItem(gatewayId,channelKey);
		if(list!=null&&list.size()>0)
			return list.get(0).getPassage();
		
		return null;
	}
	

	public int GetMaxItemId(){
		return controlMatchItemService.GetMaxItemId();
	}
	public int GetMaxItemId_ctarea(){
		return controlMatchItemService.GetMaxItemId_ctarea();
	}
	public boolean ChannelIsExists(int ChannelItemId){
		return controlMatchItemService.ChannelIsExists(ChannelItemId);
	}
	public boolean AreaIsExists(int areaId){
		return controlMatchItemService.AreaIsExists(areaId);
	}
	
	public List<ControlMatchChannelItem> GetControlMatchChannelItem(int gatewayId){
		return controlMatchItemService.GetControlMatchChannelItem(gatewayId);
	}
	
	/**
	 * A passage that StringTool.getIsNull flags falls back to all items of the gateway. Any other
	 * passage filters by it.
	 */
	public List<ControlMatchChannelItem> GetControlMatchChannelItem(int gatewayId,String Passage){
		if(StringTool.getIsNull(Passage))
			return controlMatchItemService.GetControlMatchChannelItem(gatewayId);
		else
			return controlMatchItemService.GetControlMatchChannelItemByPassage(gatewayId,Passage);
	}
	
	public int GetControlMatchChannelCount(int ChannelItemId){
		return controlMatchItemService.GetControlMatchChannelCount(ChannelItemId);
	}
	
	/**
	 * Items with channel type 2 go to AddControlMatchAreaItem, and every other type goes to the
	 * channel insert. A null item throws at getChannelType.
	 */
	public boolean AddControlMatchChannelItem(ControlMatchChannelItem item){
		if(item.getChannelType()==2){
			return controlMatchItemService.AddControlMatchAreaItem(item);
		}else{
			return controlMatchItemService.AddControlMatchChannelItem(item);
		}
		
	}
	
	public boolean DeleteControlMatchChannelItem(int gatewayid){
		return controlMatchItemService.DeleteControlMatchChannelItem(gatewayid);
	}
	
	
	public boolean DeleteControlMatchChannelItemByChannel(int channelId){
		return controlMatchItemService.DeleteControlMatchChannelItemByChannel(channelId);
	}
	
	
	/**
	 * A channel that StringTool.getIsNull flags makes this call the one-argument service delete
	 * with gatewayId. Otherwise the delete is scoped to that gateway and channel.
	 */
	public boolean DeleteControlMatchChannelItemByChannel(int gatewayId,String channel){
		if(StringTool.getIsNull(channel))
			return controlMatchItemService.DeleteControlMatchChannelItemByChannel(gatewayId);
		else
			return controlMatchItemService.DeleteControlMatchChannelItemByChannel(gatewayId, channel);
	}

	
	public boolean DeleteControlMatchChannel(){
		return controlMatchItemService.DeleteControlMatchChannel();
	}
	
	public boolean updateChannelItemByChannelId(ControlMatchChannelItem item,int ChannelId){
		return controlMatchItemService.updateChannelItemByChannelId(item, ChannelId);
	}
	public boolean updateChannelItemByPassage(ControlMatchChannelItem item){
		return controlMatchItemService.updateChannelItemByPassage(item);
	}
}
