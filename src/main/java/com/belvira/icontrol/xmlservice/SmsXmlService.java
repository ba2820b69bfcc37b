/*
 * Streams an XML document through an Android pull parser and builds one SmsDef for each SmsDef
 * element. Each SmsDef is filled in from its nested SmsContent, SmsReceiverList and
 * TriggerCondition elements. A single loop keeps the objects under construction in local
 * variables: it creates them on start tags and attaches the finished lists to the current SmsDef
 * on end tags. Sensor and Channel elements are picked up only inside an SmsDefList, and each
 * Param1 value goes to whichever of the two opened most recently. Parse and I/O errors are
 * printed, and whatever was collected so far is returned.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;
import android.util.Xml;

import com.belvira.icontrol.xmlentities.SmsChannelItem;
import com.belvira.icontrol.xmlentities.SmsDef;
import com.belvira.icontrol.xmlentities.SmsSensorItem;
import com.belvira.state.Appstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsXmlService {

	/**
	 * Returns an empty list if parsing fails before any SmsDef closes. A missing or non-numeric id
	 * or refid attribute makes Integer.parseInt throw NumberFormatException, which is not caught
	 * here.
	 */
	public List<SmsDef> getSmsDefs(InputStream inStream)
	{
		List<SmsDef> smsDefs = new ArrayList<SmsDef>();

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inStream,Appstore.encodingstr));

			int event = parser.getEventType(); // 产生第一个事件
			
			boolean isSmsDef = false;
			// Decides where a Param1 value goes: a Sensor start sets it to false and a Channel
			// start sets it to true, so a Param1 belongs to the last opened of the two.
			boolean isChannel = false; //是否是通道，否则是传感器
			
			SmsDef smsDef = null;
			// Replaced with fresh lists at each TriggerCondition start, so the lists handed to one
			// SmsDef are not reused for the next.
			List<SmsSensorItem> sensorItems = new ArrayList<SmsSensorItem>();
			List<SmsChannelItem> channelItems = new ArrayList<SmsChannelItem>();
			SmsSensorItem sensorItem = null;
			List<String> sensorParam = null;
			SmsChannelItem channelItem = null;
			List<String> channelParam = null;
			List<Integer> smsreceivers = null;
			
			while (event != XmlPullParser.END_DOCUMENT) { // 文档没有结束
				
				String tag = parser.getName();// 获得当前节点的名称
				
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					Log.v("xmlService", tag);
					if ("SmsDefList".equalsIgnoreCase(tag))
					{
						isSmsDef = true;
					}
					
					if ("SmsDef".equalsIgnoreCase(tag))
					{
						// Replaces the reference to the previous SmsDef, which was already added
						// to the result at its end tag.
						smsDef = new SmsDef();
						smsDef.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
						smsDef.setName(parser.getAttributeValue(null, "name"));
						smsDef.setDescription(parser.getAttributeValue(null, "description"));												
					}
					
					if ("SmsContent".equalsIgnoreCase(tag)&&smsDef!=null)
					{
						smsDef.setSmscontent(Integer.parseInt(parser.getAttributeValue(null, "refid")));
					}
					
					if ("SmsReceiverList".equalsIgnoreCase(tag))
					{
						smsreceivers = new ArrayList<Integer>();
					}
					
					if ("SmsReceiver".equalsIgnoreCase(tag))
					{
						smsreceivers.add(Integer.parseInt(parser.getAttributeValue(null, "refid")));
					}

					if ("TriggerCondition".equalsIgnoreCase(tag))
					{
						sensorItems = new ArrayList<SmsSensorItem>();
						channelItems = new ArrayList<SmsChannelItem>();
					}
					
					if ("Sensor".equalsIgnoreCase(tag)&& isSmsDef)
					{
						sensorItem = new SmsSensorItem();
						sensorItem.setSensorId(Integer.parseInt(parser.getAttributeValue(null,"refid")));
						sensorParam = new ArrayList<String>();
						isChannel = false;
					}
					
					if ("Channel".equalsIgnoreCase(tag)&&isSmsDef)
					{
						channelItem = new SmsChannelItem();
						channelItem.setChannelId(Integer.parseInt(parser.getAttributeValue(null, "refid")));
						channelParam = new ArrayList<String>();
						isChannel = true;
					}
					
					if ("Param1".equalsIgnoreCase(tag))
					{
						if(isChannel==false)
						{
							sensorParam.add(parser.getAttributeValue(null, "value1"));
						}
						if(isChannel==true)
						{
							channelParam.add(parser.getAttributeValue(null, "value1"));
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					
					if ("SmsDefList".equalsIgnoreCase(tag))
					{
						isSmsDef = false;
					}
					
					// Items are added at their end tag so that all their Param1 values are
					// collected first. For example, Sensor refid="5" with two Param1 children
					// yields sensorId 5 with two params.
					if ("Sensor".equalsIgnoreCase(tag) && sensorItem!=null)
					{
						sensorItem.setParams(sensorParam);
						sensorItems.add(sensorItem);
					}
					if ("Channel".equalsIgnoreCase(tag) && channelItem!=null)
					{
						channelItem.setParams(channelParam);
						channelItems.add(channelItem);
					}
					if ("SmsReceiverList".equalsIgnoreCase(tag) && smsDef!=null)
					{
						smsDef.setSmsReceiverList(smsreceivers);
					}
					// Attaches the TriggerCondition lists by reference when that element closes,
					// after all its Sensor and Channel items have been added.
					if ("TriggerCondition".equalsIgnoreCase(tag) && smsDef!=null)
					{
						smsDef.setSmsChannelItems(channelItems);
						smsDef.setSmsSensorItems(sensorItems);
					}
					// Added at its end tag so that the SmsDef already carries everything nested
					// inside it.
					if ("SmsDef".equalsIgnoreCase(tag))
					{
						smsDefs.add(smsDef);
					}
					if ("SmsDefList".equalsIgnoreCase(tag))
					{
						isSmsDef = false;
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
		return smsDefs;
	}
}
