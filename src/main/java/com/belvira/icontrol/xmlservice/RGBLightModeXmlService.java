/*
 * Reads RGB light mode definitions from XML and stores them in the mode table.
 * GetRGBLightModelists makes one RGBLightMoshiEntity per RGBLightModeDef element. XmlToDatabase
 * clears the table, then inserts the list and numbers the entries by their position.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * <彩灯模式服务>
 */
public class RGBLightModeXmlService
{

	private RGBLightMoshiService rgbLightMoshiService = new RGBLightMoshiService();

	/**
	 * 
	 * <获得彩灯模式列表>
	 * @param inStream
	 * @return
	 */
	public List<RGBLightMoshiEntity> GetRGBLightModelists(InputStream inStream)
	{
		List<RGBLightMoshiEntity> rgbLightMoshiEntities = new ArrayList<RGBLightMoshiEntity>();
		try
		{
			String str = Appstore.encodingstr;

			XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

			pullParser.setInput(new InputStreamReader(inStream, str)); // 设置输入流
			// 并指明编码方式

			int eventType = pullParser.getEventType(); // 产生第一个事件

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String xmlNodeName = pullParser.getName();
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;// 判断当前事件是否为文档开始事件

					case XmlPullParser.START_TAG:

						// 判断当前事件是否为标签元素开始事件

						if ("RGBLightModeList".equalsIgnoreCase(xmlNodeName))
						{
							// A RGBLightModeList start tag resets the result, so only the last
							// list's modes are kept.
							rgbLightMoshiEntities = new ArrayList<RGBLightMoshiEntity>();
						}
						if ("RGBLightModeDef".equalsIgnoreCase(xmlNodeName))
						{
							String modeId = pullParser.getAttributeValue(null, "modeType");
							String delay = pullParser.getAttributeValue(null, "Delay");
							String closeDelay = pullParser.getAttributeValue(null, "CloseDelay");
							String config = pullParser.getAttributeValue(null, "config");
							String changeType = pullParser.getAttributeValue(null, "changeType");
							String channelType = pullParser.getAttributeValue(null, "channelType");
							RGBLightMoshiEntity rgbLightMoshiEntity = new RGBLightMoshiEntity();
							// The modeType attribute supplies the mode id. modeType, Delay,
							// CloseDelay and changeType must be decimal integers; otherwise
							// NumberFormatException is thrown and is not caught here.
							rgbLightMoshiEntity.setModeId(Integer.parseInt(modeId));
							rgbLightMoshiEntity.setDelay(Integer.parseInt(delay));
							rgbLightMoshiEntity.setCloseDelay(Integer.parseInt(closeDelay));
							rgbLightMoshiEntity.setCofig(config);
							rgbLightMoshiEntity.setType(Integer.parseInt(changeType));
							// channelType is optional; without it, the channel id keeps the
							// entity's default.
							if (!StringTool.getIsNull(channelType))
							{
								rgbLightMoshiEntity.setChannelId(Integer.parseInt(channelType));
							}
							rgbLightMoshiEntities.add(rgbLightMoshiEntity);
						}

						break;
					case XmlPullParser.END_TAG:
						if ("RGBLightModeDef".equalsIgnoreCase(xmlNodeName))
						{

						}
						if ("RGBLightModeList".equalsIgnoreCase(xmlNodeName))
						{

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
		// After a parse or read error, the modes built so far are returned.
		return rgbLightMoshiEntities;
	}

	/**
	 * 
	 * <xml转换为数据库>
	 * @param rgbLightMoshiEntities
	 * @param isReplace
	 */
	public void XmlToDatabase(List<RGBLightMoshiEntity> rgbLightMoshiEntities, boolean isReplace)
	{
		try
		{
			rgbLightMoshiService.DeleteRGBLightMoshiEntity();
			for (int i = 0; i < rgbLightMoshiEntities.size(); i++)
			{
				RGBLightMoshiEntity templet = rgbLightMoshiEntities.get(i);
				// Ids follow list position starting at 1, so the third entry gets id 3, replacing
				// any earlier value.
				templet.setRGBLightModeId(i + 1);
				// A channel id of 0 is stored as 99, so no stored row has channel id 0.
				if (templet.getChannelId() == 0)
				{
					templet.setChannelId(99);
				}
				// An exception ends the loop after the table has already been cleared, and later
				// entries are not inserted.
				rgbLightMoshiService.AddRGBLightMoshiEntity(templet);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
