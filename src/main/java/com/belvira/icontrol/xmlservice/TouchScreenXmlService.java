/*
 * Turns a touch screen XML description into flat TouchScreenItemEntity rows and replaces the
 * stored set with them. Parsing carries two pieces of context across events: the SensorId of the
 * enclosing TouchScreen, and a base type taken from the name of the enclosing TouchScreenItemList.
 * Each Channel, ChannelGroup or Scene element inside both becomes one entity holding those two
 * values, its own id and a type code. XmlToDatabase then clears the table and inserts the list
 * with ids numbered from 1.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.state.Appstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TouchScreenXmlService {

	private TouchScreenItemService touchScreenItemService = new TouchScreenItemService();
	
	/**
	 * Context is reset on end tags. A Channel outside a TouchScreen is therefore skipped because
	 * sensorId is null, and one inside a list whose name matches none of the five known values is
	 * skipped because baseType stays 0.
	 */
	public List<TouchScreenItemEntity> GetTouchScreenItems(InputStream inStream)
	{
		List<TouchScreenItemEntity> touchScreenItemEntities = new ArrayList<TouchScreenItemEntity>();
	
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inStream, Appstore.encodingstr));
			int event = parser.getEventType(); // 产生第一个事件
				
			String sensorId = null;
			int baseType=0;
			
			
			while (event != XmlPullParser.END_DOCUMENT) { // 文档没有结束
				
				String tag = parser.getName();// 获得当前节点的名称
				
				switch (event) {
				
				case XmlPullParser.START_TAG:
					if ("TouchScreenList".equalsIgnoreCase(tag))
					{
						touchScreenItemEntities = new ArrayList<TouchScreenItemEntity>();
					}				
					if ("TouchScreen".equalsIgnoreCase(tag))
					{
						sensorId = parser.getAttributeValue(null, "SensorId");
					}		
					
					if("TouchScreenItemList".equalsIgnoreCase(tag))
					{
						String name = parser.getAttributeValue(null, "name");
						// Exactly five name strings map to base types 1 to 5 in this order. Any
						// other name leaves baseType unchanged, which is 0 once the previous list
						// has closed.
						if("通断回路".equals(name))
						{
							baseType = 1;
						}else if("场景".equals(name))
						{
							baseType = 2;
						}else if("调光电源".equals(name))
						{
							baseType = 3;
						}else if("窗帘".equals(name))
						{
							baseType = 4;
						}else if("空调".equals(name))
						{
							baseType = 5;
						}
					}
					
					if("Channel".equalsIgnoreCase(tag)||"ChannelGroup".equalsIgnoreCase(tag)||"Scene".equalsIgnoreCase(tag))
					{
						// Reftype codes: Channel 0, ChannelGroup 1, Scene 2.
						int reftype=0;
						if("Channel".equalsIgnoreCase(tag))
						{
							reftype=0;
						}
						if("ChannelGroup".equalsIgnoreCase(tag))
						{
							reftype=1;
						}
						if("Scene".equalsIgnoreCase(tag))
						{
							reftype=2;
						}
						String refid = parser.getAttributeValue(null, "id");
						// For example, Scene id="7" inside TouchScreen SensorId="3" and a list
						// with the third name gives sensorId 3, refid 7, reftype 2 and baseType 3.
						// A missing id makes parseInt throw, which is not caught here.
						if(sensorId!=null&&baseType!=0)
						{
							TouchScreenItemEntity touchScreenItemEntity = new TouchScreenItemEntity();
							touchScreenItemEntity.setSensorId(Integer.parseInt(sensorId));
							touchScreenItemEntity.setRefid(Integer.parseInt(refid));
							touchScreenItemEntity.setReftype(reftype);
							touchScreenItemEntity.setBaseType(baseType);
							
							touchScreenItemEntities.add(touchScreenItemEntity);
						}
							
					}
					break;
				case XmlPullParser.END_TAG:
					if ("TouchScreen".equalsIgnoreCase(tag))
					{
						sensorId = null;
					}	
					if ("TouchScreenItemList".equalsIgnoreCase(tag))
					{
						baseType=0;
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
		return touchScreenItemEntities;
	}
	
	public void XmlToDatabase(List<TouchScreenItemEntity> tiaojianEntities, boolean isReaddata)
	{
		try
		{
			// Empties the table first. Ids are assigned 1 to n from the list position rather than
			// taken from parsing. Any exception is printed and leaves the rows added before it.
			touchScreenItemService.DeleteTouchScreenAll();
			for (int i = 0; i < tiaojianEntities.size(); i++) {
				TouchScreenItemEntity touchScreenItemEntity = tiaojianEntities.get(i);
				touchScreenItemEntity.setTouchScreenItemId(i+1);		
				touchScreenItemService.AddTouchScreenItemEntity(touchScreenItemEntity);
			}				
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
}
