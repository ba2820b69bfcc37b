/*
 * Holds one single-key set whose channels are kept as a hex string in ChannelLsit, with each
 * channel read as two hex characters of type followed by four of id. setList sorts a list and
 * encodes it into ChannelLsit, and getList decodes ChannelLsit back into that same list field.
 * getMap separately groups the item entities by sensor id.
 */
package com.belvira.icontrol.entities;

import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单键设置实体类
 */
public class SingleKeySetEntity implements Serializable {
	private int SingleKeySetId;
	private String ChannelLsit;
	private String Address;
	private String Spare1;
	private String Spare2;
	
	private List<SingleItemEntity> list;
	private List<SingleKeySetItemEntity> singleKeySetItemEntities;
	
	public int getSingleKeySetId() {
		return SingleKeySetId;
	}
	public void setSingleKeySetId(int singleKeySetId) {
		SingleKeySetId = singleKeySetId;
	}
	public String getChannelLsit() {
		return ChannelLsit;
	}
	public void setChannelLsit(String channelLsit) {
		ChannelLsit = channelLsit;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getSpare1() {
		return Spare1;
	}
	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}
	public String getSpare2() {
		return Spare2;
	}
	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}
	public List<SingleKeySetItemEntity> getSingleKeySetItemEntities() {
		return singleKeySetItemEntities;
	}
	public void setSingleKeySetItemEntities(List<SingleKeySetItemEntity> singleKeySetItemEntities) {
		this.singleKeySetItemEntities = singleKeySetItemEntities;
	}
	/**
	 * 获取相同sensorId的为一组
	 */
	public Map<Integer, List<SingleKeySetItemEntity>>  getMap()
	{
		 // Keys are sensor ids, and each value keeps the items in their original order; a null
		 // item list gives an empty map.
		 Map<Integer, List<SingleKeySetItemEntity>>  map = new HashMap<Integer, List<SingleKeySetItemEntity>>();
		 if(singleKeySetItemEntities!=null)
		 {
			 for(int i=0;i<singleKeySetItemEntities.size();i++)
			 {
				 List<SingleKeySetItemEntity> list =new ArrayList<SingleKeySetItemEntity>();
				 SingleKeySetItemEntity finit = singleKeySetItemEntities.get(i);
				 if(map.containsKey(finit.getSensorId()))
				 {
					 list = map.get(finit.getSensorId());
				 }
				 list.add(finit);
				 map.put(finit.getSensorId(), list);
			 }
		 }
		
		return map;
	}
	
	public void setList(List<SingleItemEntity> list) {
		// The stored reference is the caller's list, which getList later clears and refills.
		this.list = list;
		StringBuffer channelBuffer = new StringBuffer();
		if (list != null ) {
			// Sorts the caller's list in place by (type << 8) + id before encoding. The comparator
			// returns 0 for equal keys.
			Collections.sort(list,new Comparator<SingleItemEntity>() {								 
				public int compare(SingleItemEntity entity, SingleItemEntity other) {
					// Each type step is worth 256, so type 1 id 5 sorts as 261, ahead of type 2 id
					// 0 at 512; an id of 256 or more can pass the next type, since type 1 id 300
					// is 556.
					int a = (entity.getType()<<8) + entity.getId();
					int c = (other.getType() << 8)+other.getId();
					return a > c ? 1 : (a < c ? -1 : 0);
				}
			});
			for (int i = 0; i < list.size(); i++) {
				channelBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(list.get(i).getType()),2));
				channelBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(list.get(i).getId()),4));	
			}
		}
		ChannelLsit = channelBuffer.toString();
	}
	
	public List<SingleItemEntity> getList() {
		// With an empty ChannelLsit the current list is returned unchanged and may be null;
		// otherwise it is rebuilt from the string on every call.
		if (!StringTool.getIsNull(ChannelLsit)) {
			if (list == null) {
				list = new ArrayList<SingleItemEntity>();
			}else {
				list.clear();
			}	
			int index = 0;
			while ((ChannelLsit.length() - index) >= 4) {
				// Six characters are consumed per channel, so "010003" decodes as type 1, channel
				// 3.
				String channelType = TouchuanUtil.mySubstring(ChannelLsit, index, 2);
				index += 2;
				String channelBit = TouchuanUtil.mySubstring(ChannelLsit, index, 4);
				index +=4;
				//将16进制的转化为10进制
				int type=0;
				if(!StringTool.getIsNull(channelType))
				{
					type = Integer.parseInt(channelType,16);
				}else
				{
					type =0;
				}
				
				int channelNum = 0;
				if (!StringTool.getIsNull(channelBit)) {
					channelNum = Integer.parseInt(channelBit,16);
				}else {
					channelNum = 0;
				}
				// Channels whose id decodes to 0 are dropped.
				if (channelNum != 0) {
					list.add(new SingleItemEntity(type, channelNum));
				}
			}
		}
		return list;
	}

	
	@Override
	public String toString() {
		return "SingleKeySetEntity{" +
				"SingleKeySetId=" + SingleKeySetId +
				", ChannelLsit='" + ChannelLsit + '\'' +
				", Address='" + Address + '\'' +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				", list=" + list +
				'}';
	}
}
