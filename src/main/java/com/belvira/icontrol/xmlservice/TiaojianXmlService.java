/*
 * Reads ConditionDef elements from an XML stream into TiaojianEntity objects and writes a list of
 * them to two tables through TiaojianManager and TiaojianItemManager. Parsing takes only the id,
 * name and param attributes, so any item entities must be set on the entities before XmlToDatabase
 * runs. XmlToDatabase gives each entry its list position as its order, fills in a blank name, and
 * links each item to the id returned when its parent row is added.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TiaojianXmlService {

	private TiaojianManager tiaojianManager = new TiaojianManager();
	private TiaojianItemManager tiaojianItemManager = new TiaojianItemManager();
	
	/**
	 * Each ConditionDef is added to the list at its start tag, and any other elements are ignored.
	 * A ConditionDefList start discards entries gathered before it. Parser and I/O errors are
	 * printed and the partial list is returned.
	 */
	public List<TiaojianEntity> GetAllTiaojians(InputStream inStream)
	{
		List<TiaojianEntity> tiaojianEntities = new ArrayList<TiaojianEntity>();
	
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new InputStreamReader(inStream, Appstore.encodingstr));
			int event = parser.getEventType(); // 产生第一个事件
				
			TiaojianEntity tiaojianEntity=null;
			while (event != XmlPullParser.END_DOCUMENT) { // 文档没有结束
				
				String tag = parser.getName();// 获得当前节点的名称
				
				switch (event) {
				
				case XmlPullParser.START_TAG:
					if ("ConditionDefList".equalsIgnoreCase(tag))
					{
						tiaojianEntities = new ArrayList<TiaojianEntity>();
					}				
					if ("ConditionDef".equalsIgnoreCase(tag))
					{
						tiaojianEntity = new TiaojianEntity();
						tiaojianEntity.setTiaojianId(Integer.parseInt(parser.getAttributeValue(null, "id")));
						tiaojianEntity.setName(parser.getAttributeValue(null, "name"));
						tiaojianEntity.setParamData(parser.getAttributeValue(null, "param"));
						tiaojianEntities.add(tiaojianEntity);
					}		
					break;
				case XmlPullParser.END_TAG:
					if ("ConditionDefList".equalsIgnoreCase(tag))
					{
						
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
		return tiaojianEntities;
	}
	
	/**
	 * Both tables are cleared before inserting, so the stored set is replaced. Any exception is
	 * rethrown unchecked and leaves whatever was deleted or inserted up to that point.
	 */
	public void XmlToDatabase(List<TiaojianEntity> tiaojianEntities, boolean isReaddata)
	{
		try
		{
			tiaojianManager.delete_all();
			tiaojianItemManager.delete_all();
	
			for (int i = 0; i < tiaojianEntities.size(); i++) {
				TiaojianEntity tiaojianEntity = tiaojianEntities.get(i);
				// Orders start at 1 from the list position. For example, the third entry gets
				// order 3, and if StringTool.getIsNull reports its name blank it becomes "条件3".
				tiaojianEntity.setOrders(i + 1);
				if(StringTool.getIsNull(tiaojianEntity.getName()))
				{
					tiaojianEntity.setName("条件"+(i + 1));
				}
				// The id returned by add_entity, not the parsed tiaojianId, is written into each
				// item, so items point at the row as stored.
				int tiaojianId = tiaojianManager.add_entity(tiaojianEntity);	
				List<TiaojianItemEntity> tiaojianItemEntities = tiaojianEntity.getTiaojianItemEntities();
				// A null item list ends this loop at once through its condition.
				for(int j=0;tiaojianItemEntities!=null && j<tiaojianItemEntities.size();j++)
				{
					TiaojianItemEntity tiaojianItemEntity = tiaojianItemEntities.get(j);
					tiaojianItemEntity.setTiaojianId(tiaojianId);
					tiaojianItemManager.add_entity(tiaojianItemEntity);
				}
			}				
		}catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
		
	}
}
