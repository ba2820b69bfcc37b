/*
 * Reads an EntranceCard XML stream with a pull parser and builds one DoorSenserDef per card. Each
 * card's refid becomes its id. The Inserted and PulledOut elements set the card's param and delay
 * and turn on collecting, so Channel and ChannelGroup elements inside them become ControllerGroup
 * entries in a shared working list. When Inserted or PulledOut closes, that list is copied into
 * the card's insert or pull-out channels. The card is added to the result when its own element
 * closes, and parsing stops at the end of EntranceCardList.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.entities.ControllerGroup;
import com.belvira.icontrol.xmlentities.DoorSenserDef;
import com.belvira.state.Appstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorSenserXmlService
{
	public DoorSenserXmlService()
	{

	}

	public List<DoorSenserDef> GetAllDoorSensors(InputStream inStream)
	{
		List<DoorSenserDef> doorList = new ArrayList<DoorSenserDef>();
		DoorSenserDef curDoor = null;
		// True only between the start and end of an Inserted or PulledOut element; Channel and
		// ChannelGroup elements outside that span are ignored.
		boolean isInsertFirst = false;

		try
		{
			List<ControllerGroup> channels = null;

			XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

			pullParser.setInput(new InputStreamReader(inStream, Appstore.encodingstr)); // 设置输入流
																						// 并指明编码方式

			int eventType = pullParser.getEventType(); // 产生第一个事件

			// Cleared at the end of EntranceCardList, so nothing after the list is read.
			boolean needContinue = true;

			while (eventType != XmlPullParser.END_DOCUMENT && needContinue)
			{
				String xmlNodeName = pullParser.getName();
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;// 判断当前事件是否为文档开始事件

					case XmlPullParser.START_TAG:

						// 判断当前事件是否为标签元素开始事件

						if ("EntranceCardList".equalsIgnoreCase(xmlNodeName))
						{
						}
						else if ("EntranceCard".equalsIgnoreCase(xmlNodeName))
						{
							// Each EntranceCard starts a new object; Inserted and PulledOut must
							// come inside one, because they write to curDoor.
							curDoor = new DoorSenserDef();

							curDoor.setId(pullParser.getAttributeValue(null, "refid"));
							System.out.println("^^^^^door id: "
									+ curDoor.getId());
						}
						else if ("Inserted".equalsIgnoreCase(xmlNodeName))
						{
							curDoor.setParam(pullParser.getAttributeValue(null, "param"));

							isInsertFirst = true;
						}
						else if ("PulledOut".equalsIgnoreCase(xmlNodeName))
						{
							curDoor.setDelay(pullParser.getAttributeValue(null, "delay"));

							isInsertFirst = true;
						}
						else if ("ChannelList".equalsIgnoreCase(xmlNodeName))
						{
							// Each ChannelList begins an empty working list; the channels gathered
							// into it are handed out at the next Inserted or PulledOut end tag.
							channels = new ArrayList<ControllerGroup>();
						}
						else if ("Channel".equalsIgnoreCase(xmlNodeName))
						{
							if (isInsertFirst)
							{

								ControllerGroup channel = new ControllerGroup();

								channel.setChannelId(Integer.parseInt(pullParser.getAttributeValue(null, "refid")));
								// The state attribute is hexadecimal, so "ff" becomes 255. A
								// missing or non-numeric refid or state throws
								// NumberFormatException, which neither catch block below handles.
								channel.setState(Integer.parseInt(pullParser.getAttributeValue(null, "state"), 16));// 获取节点属性

								// Type 0 marks a single channel; the ChannelGroup branch below
								// uses type 1.
								channel.setChannelDefType(0);

								channels.add(channel);
							}
						}
						else if ("ChannelGroup".equalsIgnoreCase(xmlNodeName))
						{
							if (isInsertFirst)
							{
								ControllerGroup channel = new ControllerGroup();

								channel.setChannelId(Integer.parseInt(pullParser.getAttributeValue(null, "refid")));
								channel.setState(Integer.parseInt(pullParser.getAttributeValue(null, "state"), 16));// 获取节点属性

								channel.setChannelDefType(1);

								channels.add(channel);
							}
						}
						break;

					case XmlPullParser.END_TAG:

						if ("EntranceCardList".equalsIgnoreCase(xmlNodeName))
						{
							System.out.println("^^^^^88 chnnels: ");

							needContinue = false;
						}
						else if ("Inserted".equalsIgnoreCase(xmlNodeName))
						{

							// The new list holds the same ControllerGroup objects, so later
							// changes to the working list do not change the card's list, though
							// the elements themselves are shared.
							List<ControllerGroup> insertChannels = new ArrayList<ControllerGroup>();

							if (channels != null)
							{
								for (int i = 0; i < channels.size(); i++)
								{
									insertChannels.add(channels.get(i));
								}
							}

							curDoor.setChannels(insertChannels);

							isInsertFirst = false;
						}

						else if ("PulledOut".equalsIgnoreCase(xmlNodeName))
						{

							List<ControllerGroup> pullChannels = new ArrayList<ControllerGroup>();

							if (channels != null)
							{
								for (int i = 0; i < channels.size(); i++)
								{

									pullChannels.add(channels.get(i));
								}
							}

							curDoor.setPullChannels(pullChannels);

							System.out.println("^^^^^7 chnnels: "
									+ (channels == null ? 0 : channels.size()));

							isInsertFirst = false;
						}

						else if ("EntranceCard".equalsIgnoreCase(xmlNodeName))
						{

							System.out.println("^^^^^aa 87 chnnels: ");
							doorList.add(curDoor);

							isInsertFirst = false;
						}

						break;
				}
				eventType = pullParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// After a parse or read error, the cards completed so far are returned.
		return doorList;
	}
}
