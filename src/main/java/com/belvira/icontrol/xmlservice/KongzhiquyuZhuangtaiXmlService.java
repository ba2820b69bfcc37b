/*
 * Turns control-area status XML and virtual-sensor XML into entity lists, and writes such lists
 * into their database tables. GetKongzhiquyuZhuangtais builds one KongzhiQuyuZhuangtaiEntity per
 * ControlAreaStatus element. It attaches the ItemStatus values of each ItemStatusList to the area
 * entity read most recently. GetXuniChuanganqis builds one XuniChuanganqiEntity per
 * VirtualSensorDef element. The two XmlToDatabase methods clear the matching table through the
 * service fields, then insert every entity of the given list in order.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KongzhiquyuZhuangtaiXmlService
{

	/**
	 * Service for the control-area status table; only XmlToDatabase uses it.
	 */
	private QuyuZhuangtaiService quyuZhuangtaiService = new QuyuZhuangtaiService();

	/**
	 * Service for the virtual-sensor table; only XmlToDatabaseOnXuni uses it.
	 */
	private XuniChuanganqiService xuniChuanganqiService = new XuniChuanganqiService();

	public List<KongzhiQuyuZhuangtaiEntity> GetKongzhiquyuZhuangtais(InputStream inStream)
	{

		List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntities = new ArrayList<KongzhiQuyuZhuangtaiEntity>();

		try
		{
			String str = Appstore.encodingstr;

			// The area opened most recently; ItemStatusList end tags attach their values to it, so
			// an item list must come after its area element.
			KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = null;
			List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities = null;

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

						if ("ControlAreaStatusList".equalsIgnoreCase(xmlNodeName))
						{
							// A ControlAreaStatusList start tag replaces the result with a fresh
							// list, so only entries from the last such list are returned.
							kongzhiQuyuZhuangtaiEntities = new ArrayList<KongzhiQuyuZhuangtaiEntity>();
						}
						if ("ControlAreaStatus".equalsIgnoreCase(xmlNodeName))
						{
							kongzhiQuyuZhuangtaiEntity = new KongzhiQuyuZhuangtaiEntity();

							String id = pullParser.getAttributeValue(null, "id");
							String name = pullParser.getAttributeValue(null, "name");
							String state = pullParser.getAttributeValue(null, "state");
							String update_mode = pullParser.getAttributeValue(null, "update_mode");
							String publicid = pullParser.getAttributeValue(null, "public_id");
							String huxingid = pullParser.getAttributeValue(null, "house_id");// 户型id

							String addParam = pullParser.getAttributeValue(null, "AddParam");

							String spare1 = pullParser.getAttributeValue(null, "Sensorid");
							String spare2 = pullParser.getAttributeValue(null, "Channelid");
							// id must be a decimal integer; otherwise NumberFormatException is
							// thrown, and the catch blocks below do not handle it.
							kongzhiQuyuZhuangtaiEntity.setQuyuzhuangtaiId(Integer.parseInt(id));

							kongzhiQuyuZhuangtaiEntity.setName(name);

							kongzhiQuyuZhuangtaiEntity.setUpdate_mode(update_mode);

							kongzhiQuyuZhuangtaiEntity.setState(state);
							kongzhiQuyuZhuangtaiEntity.setAddParam(addParam);
							if (!StringTool.getIsNull(spare1))
							{
								kongzhiQuyuZhuangtaiEntity.setSpare1(spare1);
							}
							if (!StringTool.getIsNull(spare2))
							{
								kongzhiQuyuZhuangtaiEntity.setSpare1(spare2);
							}
							// The public_id value becomes the flag, and house_id is stored only
							// when public_id is present too.
							if (publicid != null)
							{

								kongzhiQuyuZhuangtaiEntity.setFlag(Integer.parseInt(publicid));
								if (huxingid != null)
								{
									kongzhiQuyuZhuangtaiEntity.setSpare2(huxingid);
								}
							}

							kongzhiQuyuZhuangtaiEntities.add(kongzhiQuyuZhuangtaiEntity);
						}

						if ("ItemStatusList".equalsIgnoreCase(xmlNodeName))
						{
							// Each ItemStatusList starts a new list, so one area's items are not
							// mixed into the next area's.
							zhuangtaiZhiEntities = new ArrayList<ZhuangtaiZhiEntity>();
						}
						if ("ItemStatus".equalsIgnoreCase(xmlNodeName))
						{
							// ItemStatus elements seen before any ItemStatusList are skipped.
							if (zhuangtaiZhiEntities != null)
							{
								String id = pullParser.getAttributeValue(null, "id");
								String state = pullParser.getAttributeValue(null, "state");
								String name = pullParser.getAttributeValue(null, "name");

								// Entries with an empty id are skipped; when there is an id, both
								// id and state are parsed as decimal integers.
								if (!StringTool.getIsNull(id))
								{
									int statusid = Integer.parseInt(id);
									ZhuangtaiZhiEntity zhuangtaiZhiEntities_Lei = new ZhuangtaiZhiEntity(name,
											Integer.parseInt(state));
									zhuangtaiZhiEntities_Lei.setId(statusid);
									zhuangtaiZhiEntities.add(zhuangtaiZhiEntities_Lei);
								}

							}

						}

						break;

					case XmlPullParser.END_TAG:

						if ("ItemStatusList".equalsIgnoreCase(xmlNodeName))
						{
							// Nothing is attached if no area or no item list has been seen yet.
							if (kongzhiQuyuZhuangtaiEntity != null && zhuangtaiZhiEntities != null)
							{
								// 把读取出来的状态添加到状态区域
								kongzhiQuyuZhuangtaiEntity.putUpdate(zhuangtaiZhiEntities);
							}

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
		// After a parse or read error, the entities built so far are returned.
		return kongzhiQuyuZhuangtaiEntities;
	}

	/**
	 * 
	 * <xml转换为数据库表>
	 * @param kongzhiQuyuZhuangtaiEntities
	 * @param isReplace
	 */
	public void XmlToDatabase(List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntities, boolean isReplace)
	{
		try
		{
			// The whole table is cleared before the new rows go in, so when every insert succeeds
			// the table holds exactly the given list.
			quyuZhuangtaiService.DeleteData();

			// An exception from AddData ends the loop, and the remaining entities are not
			// inserted.
			for (int i = 0; i < kongzhiQuyuZhuangtaiEntities.size(); i++)
			{
				KongzhiQuyuZhuangtaiEntity templet = kongzhiQuyuZhuangtaiEntities.get(i);
				quyuZhuangtaiService.AddData(templet);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <xml转换为数据库表>
	 * @param xuniChuanganqiEntities
	 * @param isReplace
	 */
	public void XmlToDatabaseOnXuni(List<XuniChuanganqiEntity> xuniChuanganqiEntities, boolean isReplace)
	{
		try
		{
			// Uses the same clear-then-insert order as XmlToDatabase, against the virtual-sensor
			// table.
			xuniChuanganqiService.DeleteData();

			for (int i = 0; i < xuniChuanganqiEntities.size(); i++)
			{
				XuniChuanganqiEntity templet = xuniChuanganqiEntities.get(i);
				xuniChuanganqiService.AddData(templet);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <获得虚拟传感器>
	 * @param inStream
	 * @return
	 */
	public List<XuniChuanganqiEntity> GetXuniChuanganqis(InputStream inStream)
	{
		List<XuniChuanganqiEntity> xuniChuanganqiEntities = new ArrayList<XuniChuanganqiEntity>();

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

						if ("VirtualSensorList".equalsIgnoreCase(xmlNodeName))
						{
							// A VirtualSensorList start tag replaces the result, so only the last
							// list's sensors are returned.
							xuniChuanganqiEntities = new ArrayList<XuniChuanganqiEntity>();
						}
						if ("VirtualSensorDef".equalsIgnoreCase(xmlNodeName))
						{
							XuniChuanganqiEntity xuniChuanganqiEntity = new XuniChuanganqiEntity();

							String id = pullParser.getAttributeValue(null, "id");
							String name = pullParser.getAttributeValue(null, "name");
							String modeType = pullParser.getAttributeValue(null, "modeType");
							String fictitious = pullParser.getAttributeValue(null, "fictitious");
							String controlAreaStatusid = pullParser.getAttributeValue(null, "controlAreaStatusid");
							String state = pullParser.getAttributeValue(null, "state");
							// id and modeType must be decimal integers; the other attributes are
							// stored as raw strings, and are null when absent.
							xuniChuanganqiEntity.setXunichuanganqiId(Integer.parseInt(id));
							xuniChuanganqiEntity.setName(name);
							xuniChuanganqiEntity.setType(Integer.parseInt(modeType));
							xuniChuanganqiEntity.setFictitious_data(fictitious);
							xuniChuanganqiEntity.setQuyuzhuangtaiId(controlAreaStatusid);
							xuniChuanganqiEntity.setState(state);
							xuniChuanganqiEntities.add(xuniChuanganqiEntity);
						}

						break;

					case XmlPullParser.END_TAG:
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
		return xuniChuanganqiEntities;
	}

}
