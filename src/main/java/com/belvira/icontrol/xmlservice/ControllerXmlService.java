/*
 * Reads controller configuration XML from a stream with an Android pull parser and extracts four
 * pieces of it: the list-level url, the controller definitions together with server addresses, a
 * project/home pair, and a timer address. Each public method builds its own parser, decodes the
 * stream with the charset named by Appstore.encodingstr, and walks events until END_DOCUMENT or an
 * early return. Parse and I/O errors are caught and printed, so callers get whatever was collected
 * before the failure instead of an exception. GetControllers also writes shared state: the Server
 * ip goes to SharedPreferences and Appstore.IP_Server, and the NtpServer address goes to
 * Appstore.Time_Server.
 */
package com.belvira.icontrol.xmlservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.ControllerDef;
import com.belvira.state.Appstore;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.Edzk_xml_entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ControllerXmlService {
		/**
		 * Returns the url attribute of a ControllerDefList element, or an empty string when no
		 * such element carries a non-empty url. If several carry one, the last non-empty value
		 * wins because each match overwrites resutlt.
		 */
		public String getUrl(InputStream inputStream) {
			String resutlt = "";
            XmlPullParser xmlPullParser = Xml.newPullParser();  
            try {
            	// If the platform does not support the encoding name, the reader constructor
            	// throws UnsupportedEncodingException, which lands in the first catch and leaves
            	// the result empty.
            	xmlPullParser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
                int eventType = xmlPullParser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT) {  
                    // getName is null for events other than tags; equalsIgnoreCase called on a
                    // constant with a null argument just returns false, so no null check is
                    // needed.
                    String tagName = xmlPullParser.getName();  
                    switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:
                        break;  
                    case XmlPullParser.START_TAG:  
                       if("ControllerDefList".equalsIgnoreCase(tagName)){
                    	   String resutlt2=xmlPullParser.getAttributeValue(null, "url");
                    	   // A missing or empty url is ignored, so any earlier value is kept.
                    	   if(resutlt2!=null&&!resutlt2.equals("")){
                    		   resutlt=resutlt2;
                    	   }
                       }
                        break;
                    case XmlPullParser.END_TAG:
                    	if("ControllerDef".equalsIgnoreCase(tagName)){  
                            break;
                    	}
                    	if("ControllerDefList".equalsIgnoreCase(tagName)){  
                            break;
                    	}
                        break;  
                    }  
                    eventType = xmlPullParser.next();  
                }  
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            return resutlt;
		}
		
		/// <summary>
        /// 把控制器xml 转换为 控制器列表
        /// </summary>
        /// <param name="inputStream">控制器Xml输入流</param>
        /// <param name="context">用于保存服务器地址</param>
        /// <returns>控制器列表</returns>
		public List<ControllerDef> GetControllers(InputStream inputStream,Context context) {
			ControllerDef controller=null;
            List<ControllerDef> controllers=new ArrayList<ControllerDef>();
            XmlPullParser xmlPullParser = Xml.newPullParser();  
            try {
            	xmlPullParser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
                int eventType = xmlPullParser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT) {  
                    String tagName = xmlPullParser.getName();  
                    switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:  
                        break;  
                    case XmlPullParser.START_TAG:  
                        if ("Configurations".equalsIgnoreCase(tagName)){
                        	
                        }
                        // The Server ip is persisted only when commonTool.getIsNull reports it as
                        // not null. It is stored under key Server in the BelviRa preferences file
                        // and mirrored to Appstore.IP_Server so running code sees it without
                        // reading preferences.
                        if("Server".equalsIgnoreCase(tagName)){
                        	 String resutlt2=xmlPullParser.getAttributeValue(null, "ip");
                        	 DebugLog.E_Z("Server"+resutlt2);
                        	 if(!commonTool.getIsNull(resutlt2)){
                        	   	SharedPreferences sharedPreferences = context.getSharedPreferences("BelviRa", 0);
        						SharedPreferences.Editor editor = sharedPreferences.edit();
        						editor.putString("Server",resutlt2);
        						// commit writes synchronously on the parsing thread before parsing
        						// continues.
        						editor.commit();
        						Appstore.IP_Server=resutlt2;
                        	 }
                        }
                        // The NtpServer addr only updates the in-memory Appstore.Time_Server;
                        // unlike Server, it is not written to preferences.
                        if("NtpServer".equalsIgnoreCase(tagName)){
                        	 String resutlt2=xmlPullParser.getAttributeValue(null, "addr");
                        	 DebugLog.E_Z("NtpServer"+resutlt2);
                        	 if(!commonTool.getIsNull(resutlt2)){
                        		 Appstore.Time_Server=resutlt2;
                        	 }
                        	 
                        }
                        // The ControllerDefList start tag replaces controllers with a fresh list,
                        // so ControllerDef elements seen before it are dropped. Without that tag,
                        // the list created at the top collects them.
                        if("ControllerDefList".equalsIgnoreCase(tagName)){  
                            controllers=new ArrayList<ControllerDef>();
                            break;
                    	}
                        if("ControllerDef".equalsIgnoreCase(tagName)){
                        	controller=new ControllerDef();
                        	// id and port are parsed as decimal integers, e.g. port="8080" becomes
                        	// 8080; the other attributes are copied as strings and are null when
                        	// absent.
                        	controller.setControllerId(Integer.parseInt(xmlPullParser.getAttributeValue(null, "id")));
                        	controller.setName(xmlPullParser.getAttributeValue(null, "name"));
                        	controller.setDescription(xmlPullParser.getAttributeValue(null, "description"));
                        	controller.setIpAddress(xmlPullParser.getAttributeValue(null, "ip"));
                        	controller.setPort(Integer.parseInt(xmlPullParser.getAttributeValue(null, "port")));
                        	controller.setPassword(xmlPullParser.getAttributeValue(null, "password"));
                        	controller.setAddress(xmlPullParser.getAttributeValue(null, "address"));
                        	// The default flag is true only for the value yes in any letter case,
                        	// e.g. YES or Yes; every other value gives false.
                        	if(xmlPullParser.getAttributeValue(null, "default").equalsIgnoreCase("yes")){
                        		//默认控制器
                        		controller.setDefault(true);
                        	}
                        	else
                        	{
                        		controller.setDefault(false);
                        	}
                        	// Controllers are appended in document order.
                        	controllers.add(controller);
                         }
                        break;  
                    case XmlPullParser.TEXT:
                    	break;
                    
                    case XmlPullParser.END_TAG:
                    	if("ControllerDefList".equalsIgnoreCase(tagName)){  
                            break;
                    	}
                        break;  
                    }
                    eventType = xmlPullParser.next(); 
                } 
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After a caught parse or I/O error, this still returns the controllers built so far.
			return controllers;
		}

		
		 /**
		  * Builds one Edzk_xml_entity from the project and home elements. It returns null for a
		  * null stream, for a document with no Edzk_Project, or when Edzk_Home appears before any
		  * Edzk_Project. Parsing stops at the first closing Edzk_Project or ControllerDefList tag,
		  * so later elements are never read.
		  */
		 public Edzk_xml_entity GetEDZK(InputStream inputStream) {
			 if(inputStream==null)return null;
			 Edzk_xml_entity edzk_xml_entity=null;
            XmlPullParser xmlPullParser = Xml.newPullParser();  
            try {
            	xmlPullParser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
                int eventType = xmlPullParser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT) {  
                    String tagName = xmlPullParser.getName();  
                    switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:  
                        break;  
                    case XmlPullParser.START_TAG:  
                        if ("Edzk_Project".equalsIgnoreCase(tagName)){
                        	// A second Edzk_Project start tag replaces the entity, discarding the
                        	// earlier project and home values.
                        	edzk_xml_entity=new Edzk_xml_entity();
                            edzk_xml_entity.setProjectId(xmlPullParser.getAttributeValue(null, "ProjectId"));
                            edzk_xml_entity.setProjectName(xmlPullParser.getAttributeValue(null, "ProjectName"));
                        }
                        if ("Edzk_Home".equalsIgnoreCase(tagName)){
                        	// Home values need an entity to land on, so a home element before any
                        	// project ends the parse with null.
                        	if(edzk_xml_entity==null)return null;
                        	edzk_xml_entity.setHomeId(xmlPullParser.getAttributeValue(null, "HomeId"));
                            edzk_xml_entity.setHomeName(xmlPullParser.getAttributeValue(null, "HomeName"));
                        }
                        break;  
                    case XmlPullParser.TEXT:
                    	break;
                    
                    case XmlPullParser.END_TAG:
                    	if("Edzk_Project".equalsIgnoreCase(tagName)){  
                            return edzk_xml_entity;
                    	}
                    	if("ControllerDefList".equalsIgnoreCase(tagName)){  
                            return edzk_xml_entity;
                    	}
                        break;  
                    }
                    eventType = xmlPullParser.next(); 
                } 
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return edzk_xml_entity;
		}
		 
		 
		 
		/**
		 * Returns the addr attribute of a TimerParameters element, or an empty string when none is
		 * present; as in getUrl, the last non-empty match wins.
		 */
		public String getDingshiqi(InputStream inputStream) {
			String resutlt="";
            XmlPullParser xmlPullParser = Xml.newPullParser();  
            try {
            	xmlPullParser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
                int eventType = xmlPullParser.getEventType();  
                while (eventType != XmlPullParser.END_DOCUMENT) {  
                    String tagName = xmlPullParser.getName();  
                    switch (eventType) {  
                    case XmlPullParser.START_DOCUMENT:
                        break;  
                    case XmlPullParser.START_TAG:  
                       if ("TimerParameters".equalsIgnoreCase(tagName)){  
                    	   String resutlt2=xmlPullParser.getAttributeValue(null, "addr");
                    	   if(resutlt2!=null&&!resutlt2.equals("")){
                    		   resutlt=resutlt2;
                    	   }
                       }
                        break;
                    }  
                    eventType = xmlPullParser.next();  
                }  
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            return resutlt;
		}
}
