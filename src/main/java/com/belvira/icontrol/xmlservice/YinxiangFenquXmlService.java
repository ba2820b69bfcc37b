/*
 * Parses IntelligentSpeaker elements from XML into YinxiangFenquEntity objects, each with a list
 * of YinxiangFenquItemEntity references, and stores them in two tables. Items come from two
 * places. Channel, ChannelGroup, Area, Scene and DeviceGroup children of a ChannelList go straight
 * into the speaker's own list. Sensor children of a SensorsList are collected separately and
 * appended when the SensorsList closes. XmlToDatabase clears both tables, optionally rewrites the
 * equipment and address fields, then inserts each speaker followed by its items, with item ids
 * continuing after the current highest id.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.XuniKaiguanTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YinxiangFenquXmlService {

	private YinxiangFenquService yinxiangFenquService = new YinxiangFenquService();
	private YinxiangFenquItemService yinxiangFenquItemService=new YinxiangFenquItemService();
	
	/**
	 * Speakers are added to the result at their start tag and filled afterwards through shared
	 * references. A ChannelList start creates a new list and hands that same list to the current
	 * speaker, so later items appear on it directly. Parse and I/O errors are printed and the
	 * partial result is returned.
	 */
	public List<YinxiangFenquEntity> GetAllYinxiangFenquEntity(InputStream inStream)
	{
		List<YinxiangFenquEntity> yinxiangFenquEntities = new ArrayList<YinxiangFenquEntity>();
	
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inStream, Appstore.encodingstr));
			int event = parser.getEventType(); // 产生第一个事件
				
			YinxiangFenquEntity yinxiangFenquEntity=null;
			// Both lists stay set after their element closes and are replaced only by the next
			// ChannelList or SensorsList start.
			List<YinxiangFenquItemEntity> yinxiangFenquItemEntities = null;
			List<YinxiangFenquItemEntity> sensorEntities = null;
			while (event != XmlPullParser.END_DOCUMENT) { // 文档没有结束
				
				String tag = parser.getName();// 获得当前节点的名称
				
				switch (event) {				
				case XmlPullParser.START_TAG:
					if ("IntelligentSpeakerList".equalsIgnoreCase(tag))
					{
						yinxiangFenquEntities = new ArrayList<YinxiangFenquEntity>();
					}				
					if ("IntelligentSpeaker".equalsIgnoreCase(tag))
					{
						yinxiangFenquEntity = new YinxiangFenquEntity();
						yinxiangFenquEntity.setFenquId(Integer.parseInt(parser.getAttributeValue(null, "id")));
						yinxiangFenquEntity.setName(parser.getAttributeValue(null, "name"));
						yinxiangFenquEntity.setEquipment(parser.getAttributeValue(null, "equipment"));
						yinxiangFenquEntity.setAlllightsaddr(parser.getAttributeValue(null, "alllightsaddr"));
						yinxiangFenquEntity.setFlag(parser.getAttributeValue(null, "flag"));
						yinxiangFenquEntities.add(yinxiangFenquEntity);
					}		
					if ("ChannelList".equalsIgnoreCase(tag))
					{
						yinxiangFenquItemEntities = new ArrayList<YinxiangFenquItemEntity>();
						if(yinxiangFenquEntity!=null)
							yinxiangFenquEntity.setYinxiangFenquItemEntities(yinxiangFenquItemEntities);
					}	
					if ("Channel".equalsIgnoreCase(tag)||"ChannelGroup".equalsIgnoreCase(tag)||"Area".equalsIgnoreCase(tag)||"Scene".equalsIgnoreCase(tag)||"DeviceGroup".equalsIgnoreCase(tag))
					{
						if(yinxiangFenquItemEntities!= null)
						{
							String refStr = parser.getAttributeValue(null, "refid");
							String alliasStr = parser.getAttributeValue(null, "alias");
							String alllightsStr = parser.getAttributeValue(null, "alllights"); 
							String infraredStr=parser.getAttributeValue(null, "infraredtype");
							// A child whose refid is blank per StringTool.getIsNull is skipped.
							// Alias, alllights and infraredtype are optional and are set only when
							// present.
							if(!StringTool.getIsNull(refStr))
							{
								int refid = Integer.parseInt(refStr);
								// Reftype codes: Channel 0, ChannelGroup 1, Area 2, Scene 3,
								// DeviceGroup 5. The value 4 is not produced here, and sensors use
								// 6.
								int reftype=0;
								if("Channel".equalsIgnoreCase(tag))
								{
									reftype=0;
								}
								if("ChannelGroup".equalsIgnoreCase(tag))
								{
									reftype=1;
								}
								if("Area".equalsIgnoreCase(tag))
								{
									reftype=2;
								}
								if("Scene".equalsIgnoreCase(tag))
								{
									reftype=3;
								}
								if("DeviceGroup".equalsIgnoreCase(tag))
								{
									reftype=5;
								}
								YinxiangFenquItemEntity yinxiangFenquItemEntity = new YinxiangFenquItemEntity();
								yinxiangFenquItemEntity.setRefid(refid);
								yinxiangFenquItemEntity.setReftype(reftype);
								if(!StringTool.getIsNull(alliasStr))
								{
									yinxiangFenquItemEntity.setAlias(alliasStr);
								}
								if(!StringTool.getIsNull(alllightsStr))
								{
									yinxiangFenquItemEntity.setAlllights(Integer.parseInt(alllightsStr));
								}
								if(!StringTool.getIsNull(infraredStr))
								{
									yinxiangFenquItemEntity.setInfraredtype(Integer.parseInt(infraredStr));
								}
								yinxiangFenquItemEntities.add(yinxiangFenquItemEntity);
							}
						}				
					}
					if ("SensorsList".equalsIgnoreCase(tag))
					{
						sensorEntities = new ArrayList<YinxiangFenquItemEntity>();						
					}	
					if("Sensor".equalsIgnoreCase(tag))
					{
						if(sensorEntities!= null)
						{
							String refStr = parser.getAttributeValue(null, "refid");
							String alliasStr = parser.getAttributeValue(null, "alias");
							String alllightsStr = parser.getAttributeValue(null, "alllights"); 
							String infraredStr=parser.getAttributeValue(null, "infraredtype");
							if(!StringTool.getIsNull(refStr))
							{
								int refid = Integer.parseInt(refStr);
								// Every sensor reference is stored with reftype 6, apart from the
								// codes used for ChannelList children.
								int reftype=6;
								
								YinxiangFenquItemEntity yinxiangFenquItemEntity = new YinxiangFenquItemEntity();
								yinxiangFenquItemEntity.setRefid(refid);
								yinxiangFenquItemEntity.setReftype(reftype);
								if(!StringTool.getIsNull(alliasStr))
								{
									yinxiangFenquItemEntity.setAlias(alliasStr);
								}
								if(!StringTool.getIsNull(alllightsStr))
								{
									yinxiangFenquItemEntity.setAlllights(Integer.parseInt(alllightsStr));
								}
								if(!StringTool.getIsNull(infraredStr))
								{
									yinxiangFenquItemEntity.setInfraredtype(Integer.parseInt(infraredStr));
								}
								sensorEntities.add(yinxiangFenquItemEntity);
							}
						}		
					}
					break;
				case XmlPullParser.END_TAG:
					if ("IntelligentSpeakerList".equalsIgnoreCase(tag))
					{
						
					}
					if ("SensorsList".equalsIgnoreCase(tag))
					{
						// Sensors are appended to the list already attached by ChannelList, so a
						// speaker's channel items come before its sensor items. For example, two
						// channels and then one sensor give a three-item list in that order. This
						// requires that an earlier ChannelList has set the speaker's list.
						if(sensorEntities!= null&&yinxiangFenquEntity!=null)
						{
							List<YinxiangFenquItemEntity> list = yinxiangFenquEntity.getYinxiangFenquItemEntities();
							list.addAll(sensorEntities);
							yinxiangFenquEntity.setYinxiangFenquItemEntities(list);
						}
					}

					break;
				}				
				event = parser.next(); // 进入下一个元素
			}
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return yinxiangFenquEntities;
	}
	
	/**
	 * Both tables are emptied before inserting, so the stored set is replaced. Exceptions are
	 * printed and leave the rows written up to that point.
	 */
	public void XmlToDatabase(List<YinxiangFenquEntity> yinxiangFenquEntities, boolean isReaddata)
	{
		try
		{
			yinxiangFenquService.DeleteAll();
			yinxiangFenquItemService.DeleteAll();
			for (int i = 0; i < yinxiangFenquEntities.size(); i++) 
			{
				YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquEntities.get(i);
				
				//增加虚拟地址   
				if(isReaddata)
				{
					// When isReaddata is true, the parsed equipment is blanked and alllightsaddr
					// is replaced by a value from XuniKaiguanTools.getVirtualAddr. Otherwise the
					// parsed values are stored as they are.
					yinxiangFenquEntity.setEquipment("");
					yinxiangFenquEntity.setAlllightsaddr(XuniKaiguanTools.getVirtualAddr());
				}
				yinxiangFenquService.AddYinxiangFenquEntity(yinxiangFenquEntity);	
				List<YinxiangFenquItemEntity> yinxiangFenquItemEntities = yinxiangFenquEntity.getYinxiangFenquItemEntities();
				// Item ids continue from the current maximum, read after the speaker is added and
				// before its items. For example, a maximum of 10 with three items gives ids 11, 12
				// and 13.
				int yinxiangFenquItemId=yinxiangFenquItemService.GetMaxId();
				for(int j=0;j<yinxiangFenquItemEntities.size();j++)
				{
					YinxiangFenquItemEntity yinxiangFenquItemEntity = yinxiangFenquItemEntities.get(j);
					yinxiangFenquItemEntity.setFenquItemId(yinxiangFenquItemId+j+1);
					// Items are linked to the speaker by its parsed fenquId, not by any id
					// assigned on insert.
					yinxiangFenquItemEntity.setFenquId(yinxiangFenquEntity.getFenquId());
					
					yinxiangFenquItemService.AddYinxiangFenquItemEntity(yinxiangFenquItemEntity);
				}
			}				
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
}
