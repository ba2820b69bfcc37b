/*
 * Loads entries from XML documents into three local tables through three parse-then-store pairs:
 * GetAllHongwai feeds XmlToDatabase, GetAllHongwaiYingshe feeds XmlToDatabaseByHongwaiYingshe, and
 * GetAllHongwaiMaku feeds XmlToDatabaseByHongwaiMaku. Each parser pull-reads one stream and
 * collects entries only while it is inside its list element. On a parser or I/O error it returns
 * whatever it gathered so far. Each store step first empties its table and then inserts the list,
 * and it turns any failure into an unchecked exception. The three table managers are created once
 * per service instance and shared by the methods.
 */
package com.belvira.icontrol.dataaccess;

import android.util.Log;
import android.util.Xml;

import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HongwaiXmlService {

	/**
	 * Table managers built once in the constructor and reused by every store call: mananger holds
	 * the InfraredName entries, and the other two hold the mapping and code entries.
	 */
	private HongwaiManager mananger;
	private HongwaiYingsheManager hongwaiYingsheManager;
	private HongwaiMakuManager hongwaiMakuManager;
	public HongwaiXmlService() {
		mananger = new HongwaiManager();
		hongwaiYingsheManager = new HongwaiYingsheManager();
		hongwaiMakuManager = new HongwaiMakuManager();
	}

	/**
	 * Builds one hongwai per InfraredName element found inside an InfraredNameList. The entry is
	 * filled from the element's attributes at its start tag and added to the list at its end tag.
	 * On XmlPullParserException or IOException the stack trace is printed and the entries read so
	 * far are returned, so a broken document yields a short list rather than an error.
	 */
	public List<hongwai> GetAllHongwai(InputStream in) {
		List<hongwai> sos_list = new ArrayList<hongwai>();
		
		
		// True only between the list's start and end tags, so InfraredName elements outside a list
		// are ignored.
		boolean isCurrent = false;
        try {
        	 XmlPullParser parser = Xml.newPullParser(); 
             parser.setInput(new InputStreamReader(in)); 
             int eventType = parser.getEventType(); 
             hongwai sos_ent = null; 
             
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	
                String tagName = parser.getName(); //获得当前节点的名称
                // Text and document-level events carry no name, so they only advance the parser
                // and never reach the switch.
                if (tagName == null) {
                    eventType = parser.next(); //获得下一个解析事件
                } else {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: //文档开始事件,可以进行数据初始化处理
                        break;
                    case XmlPullParser.START_TAG: //标签开始事件
                        if ("InfraredNameList".equalsIgnoreCase(tagName)) {
                        	// Each list start discards earlier entries. With two lists of 3 and 2
                        	// entries, only the last 2 are returned.
                        	sos_list = new ArrayList<hongwai>();
                            isCurrent = true;
                        }
                        if (isCurrent) {
                           if ("InfraredName".equalsIgnoreCase(tagName)) {
                        	   sos_ent = new hongwai();

                        	   // When StringTool.getIsNull rejects the value the id stays unset. A
                        	   // non-numeric value throws NumberFormatException, which is not one
                        	   // of the caught exceptions and so reaches the caller.
                        	   if(parser.getAttributeValue(null, "channelID")!=null){
                        		   String temp = parser.getAttributeValue(null, "channelID");
                        		   if(!StringTool.getIsNull(temp)){
                        			   sos_ent.setId(Integer.parseInt(temp));
                        		   }
                        	   }
                              // These three are copied as given, so a missing attribute stores
                              // null. The optional ones below are set only when present.
                              sos_ent.setPositionID(parser.getAttributeValue(null, "positionID")); 
                              sos_ent.setAddress(parser.getAttributeValue(null, "address"));
                              sos_ent.setPositionName(parser.getAttributeValue(null, "name"));
                              if(parser.getAttributeValue(null, "type")!=null){
                            	  sos_ent.setSpare1(parser.getAttributeValue(null, "type"));
                              }
                              if(parser.getAttributeValue(null, "typeNumber")!=null){
                            	  sos_ent.setSpare2(parser.getAttributeValue(null, "typeNumber"));
                              }
                              if(parser.getAttributeValue(null, "ConfigData")!=null){
                            	  sos_ent.setConfigData(parser.getAttributeValue(null, "ConfigData"));
                              }
                              
                           }
                        }
                        break;
                    case XmlPullParser.END_TAG: //标签结束事件
                        if (isCurrent) {
                           if ("InfraredNameList".equalsIgnoreCase(tagName)) {
                              isCurrent = false;
                           } else if ("InfraredName".equalsIgnoreCase(tagName)) {
                        	   // The entry is added only at its end tag, so an element cut off by
                        	   // a parse error is not returned.
                        	   if(sos_ent!=null){
                        		   sos_list.add(sos_ent);
                        	   }
                        }
                        }
                        break;
                    }
                      eventType = parser.next();
                  }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return sos_list;
	}

	/**
	 * Replaces the whole table. Existing rows are deleted first, then every parsed entry is
	 * inserted under a new id. A null list still clears the table, because the deletion runs
	 * before the loop fails. A failure is rethrown unchecked, so the caller does not take the
	 * import as done.
	 */
	public void XmlToDatabase(List<hongwai> sos_list) {
		try {
			mananger.DeleteHongWais();
			ChannelManager channelManager = new ChannelManager();
			
			
			// New row ids continue from the max id read after the delete. For example, a max of 5
			// gives three entries the ids 6, 7 and 8.
			int currentId = mananger.GetMaxId();
			for (int i = 0; i < sos_list.size(); i++) {
				hongwai sos_ent = sos_list.get(i);
				
				//通过地址获取通道
				Channel ent = channelManager.GetChannel(sos_ent.getAddress());
				
				//如果地址没找到设备，判断通道号是否在设备里
				if(ent == null || ent.getChannelId() == 0 ){
					// The fallback looks up the channel by the channelID parsed from XML, which
					// getId still holds at this point. It must run before setId below overwrites
					// that value with the row id. A match copies the channel's address into the
					// entry. An entry with no match is still inserted with its own address.
					ent = channelManager.GetChannel(sos_ent.getId());
					//如果地址和通道号都没找到设备，忽略
					if(ent != null && ent.getChannelId() != 0){
						//用通道号找到的通道地址来设置设备
						sos_ent.setAddress(ent.getAddress());
					}
				}
				currentId++;
				sos_ent.setId(currentId);
				mananger.add_entity(sos_ent);
			}
			// Logs how many rows the table holds after the import, read back through the manager.
			DebugLog.E_DPID("@hongwai@@@@@@@@@@" + mananger.GetAllHONGwais().size());

		} catch (Exception e2) {
			Log.v("DB", "写入hongwai出错 > " + e2.getMessage());
			throw new RuntimeException(e2);
		}

	}
	
	/**
	 * Same parse loop as GetAllHongwai, applied to InfraredMapping elements inside an
	 * InfraredMappingList. channelID and EncodingType are read as ints and the two button codes as
	 * strings. Error handling is the same: partial results on parser or I/O errors, and
	 * NumberFormatException propagates.
	 */
	public List<HongwaiYingsheSQLEntity> GetAllHongwaiYingshe(InputStream in) {
		List<HongwaiYingsheSQLEntity> sos_list = new ArrayList<HongwaiYingsheSQLEntity>();
		boolean isCurrent = false;
        try {
        	 XmlPullParser parser = Xml.newPullParser(); 
             parser.setInput(new InputStreamReader(in)); 
             int eventType = parser.getEventType(); 
             HongwaiYingsheSQLEntity sos_ent = null; 
             
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	
                String tagName = parser.getName(); //获得当前节点的名称
                if (tagName == null) {
                    eventType = parser.next(); //获得下一个解析事件
                } else {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: //文档开始事件,可以进行数据初始化处理
                        break;
                    case XmlPullParser.START_TAG: //标签开始事件
                        // As above, a later list start replaces the entries collected so far.
                        if ("InfraredMappingList".equalsIgnoreCase(tagName)) {
                        	sos_list = new ArrayList<HongwaiYingsheSQLEntity>();
                            isCurrent = true;
                        }
                        if (isCurrent) {
                           if ("InfraredMapping".equalsIgnoreCase(tagName)) {
                        	   sos_ent = new HongwaiYingsheSQLEntity();

                        	   if(parser.getAttributeValue(null, "channelID")!=null){
                        		   String temp = parser.getAttributeValue(null, "channelID");
								   if (!StringTool.getIsNull(temp)) {
									   sos_ent.setChannelid(Integer.parseInt(temp));
                        		   }
                        	   }
                        	   if(parser.getAttributeValue(null, "EncodingType")!=null){
                        		   String temp = parser.getAttributeValue(null, "EncodingType");
                        		   if(!StringTool.getIsNull(temp)){
                        			   sos_ent.setEncodingType(Integer.parseInt(temp));
                        		   }
                        	   }
                        	   
                        	   sos_ent.setButtonCode(parser.getAttributeValue(null, "ButtonCode"));
                        	   sos_ent.setMappingButtonCode(parser.getAttributeValue(null, "MappingButtonCode"));   
                           }
                        }
                        break;
                    case XmlPullParser.END_TAG: //标签结束事件
                        if (isCurrent) {
                           if ("InfraredMappingList".equalsIgnoreCase(tagName)) {
                              isCurrent = false;
                           } else if ("InfraredMapping".equalsIgnoreCase(tagName)) {
                        	   if(sos_ent!=null){
                        		   sos_list.add(sos_ent);
                        	   }
                        }
                        }
                        break;
                    }
                      eventType = parser.next();
                  }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return sos_list;
	}
	
	/**
	 * Empties the mapping table, then inserts each entry whose channel id is not -1, as parsed and
	 * with no new ids assigned. A null list fails after the delete, and that failure is rethrown
	 * unchecked like any other.
	 */
	public void XmlToDatabaseByHongwaiYingshe(List<HongwaiYingsheSQLEntity> sos_list) {
		try {
			hongwaiYingsheManager.delete_all();
			for (int i = 0; i < sos_list.size(); i++) {
				HongwaiYingsheSQLEntity sos_ent = sos_list.get(i);
				if(sos_ent.getChannelid() != -1){
					hongwaiYingsheManager.add_entity(sos_ent);
				}
			}

		} catch (Exception e2) {
			Log.v("DB", "写入hongwai出错 > " + e2.getMessage());
			throw new RuntimeException(e2);
		}

	}
	
	
	
	/**
	 * Same parse loop for InfraredCode elements inside an InfraredCodeList. The type attribute
	 * fills the encoding type and Code fills the button code. There is no mapping-button field
	 * here.
	 */
	public List<HongwaiMakuSQLEntity> GetAllHongwaiMaku(InputStream in) {
		List<HongwaiMakuSQLEntity> sos_list = new ArrayList<HongwaiMakuSQLEntity>();
		boolean isCurrent = false;
        try {
        	 XmlPullParser parser = Xml.newPullParser(); 
             parser.setInput(new InputStreamReader(in)); 
             int eventType = parser.getEventType(); 
             HongwaiMakuSQLEntity sos_ent = null; 
             
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	
                String tagName = parser.getName(); //获得当前节点的名称
                if (tagName == null) {
                    eventType = parser.next(); //获得下一个解析事件
                } else {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: //文档开始事件,可以进行数据初始化处理
                        break;
                    case XmlPullParser.START_TAG: //标签开始事件
                        if ("InfraredCodeList".equalsIgnoreCase(tagName)) {
                        	sos_list = new ArrayList<HongwaiMakuSQLEntity>();
                            isCurrent = true;
                        }
                        if (isCurrent) {
                           if ("InfraredCode".equalsIgnoreCase(tagName)) {
                        	   sos_ent = new HongwaiMakuSQLEntity();

                        	   if(parser.getAttributeValue(null, "channelID")!=null){
                        		   String temp = parser.getAttributeValue(null, "channelID");
                        		   if(!StringTool.getIsNull(temp)){
                        			   sos_ent.setChannelid(Integer.parseInt(temp));
                        		   }
                        	   }
                        	   if(parser.getAttributeValue(null, "type")!=null){
                        		   String temp = parser.getAttributeValue(null, "type");
                        		   if(!StringTool.getIsNull(temp)){
                        			   sos_ent.setEncodingType(Integer.parseInt(temp));
                        		   }
                        	   }
                        	   
                        	   sos_ent.setButtonCode(parser.getAttributeValue(null, "Code"));
                        	   
                           }
                        }
                        break;
                    case XmlPullParser.END_TAG: //标签结束事件
                        if (isCurrent) {
                           if ("InfraredCodeList".equalsIgnoreCase(tagName)) {
                              isCurrent = false;
                           } else if ("InfraredCode".equalsIgnoreCase(tagName)) {
                        	   if(sos_ent!=null){
                        		   sos_list.add(sos_ent);
                        	   }
                        }
                        }
                        break;
                    }
                      eventType = parser.next();
                  }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return sos_list;
	}
	
	/**
	 * Empties the code table and inserts every entry without filtering, unlike the mapping import,
	 * which skips channel id -1. Failures are rethrown unchecked.
	 */
	public void XmlToDatabaseByHongwaiMaku(List<HongwaiMakuSQLEntity> sos_list) {
		try {
			hongwaiMakuManager.delete_all();
			for (int i = 0; i < sos_list.size(); i++) {
				HongwaiMakuSQLEntity sos_ent = sos_list.get(i);
					hongwaiMakuManager.add_entity(sos_ent);
				
			}

		} catch (Exception e2) {
			Log.v("DB", "写入hongwai出错 > " + e2.getMessage());
			throw new RuntimeException(e2);
		}

	}


}
