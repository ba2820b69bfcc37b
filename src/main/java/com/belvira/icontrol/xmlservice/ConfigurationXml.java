/*
 * Turns a Configuration object graph into one XML document whose root is Configurations, either
 * returned as a String or written to a caller's OutputStream. Each public writeXml variant opens
 * the document, puts version and xmlns on the root, adds header elements (Edzk_Project, NtpServer,
 * TimerParameters), then calls section writers in a fixed order, which fixes the element order in
 * the output. All writers share the one XmlSerializer, so each must close every tag it opens
 * before it returns. Several sections take values from ConfigManager or Appstore statics instead
 * of the Configuration, and the url field feeds the ControllerDefList element.
 */
package com.belvira.icontrol.xmlservice;

import android.text.format.Time;
import android.util.Xml;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingChannelItem;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.BlockingParameter;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.ChannelTemplates;
import com.belvira.icontrol.xmlentities.Configuration;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.ControllerDef;
import com.belvira.icontrol.xmlentities.DoorSenserDef;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.icontrol.xmlentities.SmsChannelItem;
import com.belvira.icontrol.xmlentities.SmsContentDef;
import com.belvira.icontrol.xmlentities.SmsDef;
import com.belvira.icontrol.xmlentities.SmsReceiverDef;
import com.belvira.icontrol.xmlentities.SmsSensorItem;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.shengchan.entity.ShengchanXmlEntity;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayServerUtil;
import com.belvira.tuisong.tools.JiamiUtil;
import com.belvira.tuisong.uiduotongdao.entity.TiaoseTiaoguangShezhiEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * xml 数据 写入类
 */
public class ConfigurationXml {
	/**
	 * Written as the url attribute of ControllerDefList whenever it is not the empty string;
	 * writeControllerDefs calls equals on it, so it must not be null when controller definitions
	 * are written.
	 */
	private String url;
	/**
	 * Created once per instance; writeDeviceGroups hands the DeviceGroup section to it with the
	 * same serializer, so its output lands at the current position of the open document.
	 */
	private DeviceGroupXmlService deviceGroupXmlService;
	
	/**
	 * The url given here is stored for writeControllerDefs; nothing is written until a writeXml or
	 * section method is called, and the instance keeps no per-document state between calls besides
	 * url and the delegate service.
	 */
	public ConfigurationXml(String url) {
		Time now = new Time();
		now.setToNow();
		this.url = url;
		deviceGroupXmlService = new DeviceGroupXmlService();
	}
	
	
	/**
	 * 将组态文件转换成为xml
	 * @return {@link String} xml格式
	 */
	public String writeXml(Configuration configuration){
		
		// Passes a newly constructed Edzk_xml_entity rather than null, so the two-argument
		// overload still tests its project name; the Edzk_Project header appears only if that
		// fresh entity reports a non-null project name.
		return writeXml(configuration, new Edzk_xml_entity());
	}

	/**
	 * 将组态文件转换成为xml
	 * @return {@link String} xml格式
	 */
	public String writeXml(Configuration configuration, Edzk_xml_entity edzk_xml_entity) {
		
		// Stays null unless every step up to the toString below succeeds, so a null return tells
		// the caller that one of the caught exceptions occurred.
		String strXML = null;
		XmlSerializer serializer = null;
		StringWriter writer = null;
		try {
			writer = new StringWriter();
			serializer = Xml.newSerializer();
			// The whole document is built in memory; the encoding later passed to startDocument
			// only appears in the XML declaration, because a StringWriter holds characters, not
			// bytes.
			serializer.setOutput(writer);
			// 生成 xml头
			serializer.startDocument(Appstore.encodingstr, true);
			// Root element; every section written below becomes its child, and the endTag near the
			// end of the try closes it.
			serializer.startTag(null, "Configurations");
			// Indentation is requested after the root start tag has been written, so it applies to
			// output from here on; XmlSerializer.setFeature throws IllegalStateException when a
			// serializer cannot support the feature, which the catch below turns into a null
			// return.
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);

			DebugLog.E_Z("=versionn=="+configuration.getVersion());
			// Root attributes must be added before any child start tag, which is why version and
			// xmlns come before every section call; once a child is open the serializer rejects
			// further attributes on the root.
			serializer.attribute(null, "version", configuration.getVersion());
			serializer.attribute(null, "xmlns", configuration.getNamespace());
			if (configuration != null) {
				
				// The Edzk header is written only when an entity is supplied and its project name
				// is non-null; each of its four attributes is further skipped when
				// commonTool.getIsNull reports its value as empty, so an element may carry none of
				// them.
				if (edzk_xml_entity != null) {
					if (edzk_xml_entity.getProjectName() != null) {
						serializer.startTag(null, "Edzk_Project");
						if (!commonTool.getIsNull(edzk_xml_entity.getProjectId())) {
							serializer.attribute(null, "ProjectId", "" + edzk_xml_entity.getProjectId());
						}
						if (!commonTool.getIsNull(edzk_xml_entity.getProjectName())) {
							serializer.attribute(null, "ProjectName", "" + edzk_xml_entity.getProjectName());
						}
						// Edzk_Home is nested in Edzk_Project, so the two end tags below close
						// them in reverse order.
						serializer.startTag(null, "Edzk_Home");
						if (!commonTool.getIsNull(edzk_xml_entity.getHomeId())) {
							serializer.attribute(null, "HomeId", "" + edzk_xml_entity.getHomeId());
						}
						if (!commonTool.getIsNull(edzk_xml_entity.getHomeName())) {
							serializer.attribute(null, "HomeName", "" + edzk_xml_entity.getHomeName());
						}

						serializer.endTag(null, "Edzk_Home");
						serializer.endTag(null, "Edzk_Project");
					}
				}
				
				// The NTP address comes from the static Appstore.Time_Server, not from the
				// configuration, so every document written by this process carries the same value.
				serializer.startTag(null, "NtpServer");
				serializer.attribute(null, "addr", Appstore.Time_Server);
				serializer.endTag(null, "NtpServer");
				
				//定时器参数
				{
					// The timer value is read from ConfigManager at write time, and
					// TimerParameters is omitted entirely when StringTool.getIsNull reports it
					// empty.
					String GetDingshiqi = ConfigManager.GetDingshiqi();
					if(!StringTool.getIsNull(GetDingshiqi)){
						serializer.startTag(null, "TimerParameters");
						serializer.attribute(null, "addr", GetDingshiqi);
						serializer.endTag(null, "TimerParameters");
					}
				}

				// Precondition: in this variant the controller, sensor and channel lists must be
				// non-null, because their writers iterate them directly and a NullPointerException
				// is caught neither there nor here, so it would leave writeXml.
				writeControllerDefs(serializer,
						configuration.getControllerDefs());

				writeSensorDefs(serializer,
						configuration.getSensorDefs());

				writeChannelDefs(serializer,
						configuration.getChannelDefs());

				// Conditions are guarded because writeTiaojianDefs iterates its list without a
				// null check; with a null list no ConditionDefList element appears.
				if(configuration.getTiaojianEntities() != null){
					writeTiaojianDefs(serializer, configuration.getTiaojianEntities());
				}

				// Channel groups, door definitions, CT areas, control matches, scenes and areas
				// are likewise unguarded here, so each of those lists must be non-null; the stream
				// variant writes the same sections in a slightly different order, with CT areas
				// before templates and doors.
				writeChannelGroupDefs(serializer,

				configuration.getChannelGroupDefs());

				writeDoorDefs(serializer, configuration.getDoorDefs());

				writeChannelTemplates(serializer, configuration.getChannelTemplates());

				writeCTAreas(serializer, configuration.getCtareas());

				writeControlMatchs(serializer, configuration.getControlMatchs());

				writeScenes(serializer, configuration.getScenes());

				writeAreas(serializer, configuration.getAreas());
				
				//设备集合。
				writeDeviceGroups(serializer, configuration.getDeviceGroups());
				
				
				// writeBlockingMatchs catches every Exception, so a null blocking list is printed
				// and skipped there instead of propagating out of this method.
				writeBlockingMatchs(serializer, configuration.getBlockingMatchs());
				
				
				// With a null single-key list no SingleKeySetList element is written at all; an
				// empty list still produces the empty wrapper.
				if(configuration.getGetSingleKeySetEntity() != null){
					//单键配置。
					writeSingleKeySetEntity(serializer, configuration.getGetSingleKeySetEntity());
				}
				
				//红外转发器
				writeHongwai(serializer, configuration.getHongwai_entities());

				//自己定义红外码
				writeHongwaiMaku(serializer, configuration.getHongwaiMakuSQLEntities());

				//红外映射内容表
				writeHongwaiYingshe(serializer, configuration.getHongwaiYingsheSQLEntities());
				
				
				// Both backlight sections depend on channel definitions being present, even though
				// the second writer reads a different list; the first also scans those channels to
				// decide whether BacklightDef appears.
				if(configuration.getChannelDefs()!= null){
					//背光
					writeBeiguangZhuangtai(serializer, configuration.getChannelDefs());
					writeBeiguangZhuangtai2(serializer, configuration.getBeiguangZhuangtaiEntities());
				}
				

				// Each of the following optional sections is skipped when its list is null; each
				// writer still emits its wrapper element for an empty list.
				if(configuration.getConModelEntities()!= null){
					//情景模式
					writeConModel(serializer, configuration.getConModelEntities());
				}
				
				if(configuration.getYinxiangFenquEntities()!= null){
					//智能分区管理
					writeYinxiangFenqu(serializer, configuration.getYinxiangFenquEntities());
				}
				
				if(configuration.getKongzhiQuyuZhuangtaiEntities()!= null){
					//控制区域状态表
					writeQuyuZhuangtais(serializer, configuration.getKongzhiQuyuZhuangtaiEntities());
				}

				if(configuration.getTouchScreenItemEntities()!= null){
					//触摸屏
					writeTouchScreen(serializer, configuration.getTouchScreenItemEntities());
				}

				if(configuration.getRgbLightMoshiEntityList()!= null){
					//RGB灯模式
					writeRGBMoshi(serializer, configuration.getRgbLightMoshiEntityList());
				}

				//关联子控制器
				writeSubCof(serializer, configuration.getControllerDefs());
				
				// The null check for the tone settings is made inside writeTiaoseTiaoguang, so
				// this call is safe to make with a missing entity and then writes nothing.
				writeTiaoseTiaoguang(serializer, configuration.getTiaoseTiaoguangShezhiEntity());


				if(configuration.getXuniChuanganqiEntities()!= null){
					//虚拟传感器
					writeXuniChuanganqi(serializer, configuration.getXuniChuanganqiEntities());
				}
			}

			// Closing the root and ending the document flushes pending output into the
			// StringWriter, so toString must come after endDocument.
			serializer.endTag(null, "Configurations");
			serializer.endDocument();
			// The text is captured before flush and close; closing a StringWriter has no effect on
			// its buffer, so that order does not change the result.
			strXML = writer.toString();
			writer.flush();
			writer.close();
			
			

		} catch (IllegalArgumentException e) {
			// Each failure is only printed; strXML remains null and is returned as such.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strXML;

	}

	/**
	 * Groups touch-screen items by sensor id, then by base type, into nested HashMaps, and writes
	 * one TouchScreen per sensor holding one TouchScreenItemList per base type. Output order of
	 * sensors and base types follows HashMap iteration, not input order; items inside one list
	 * keep input order. Example: items (sensor 5, base 1, reftype 0, ref 10), (5, 1, reftype 2,
	 * ref 3), (7, 4, reftype 1, ref 2) give SensorId=5 with one list holding Channel id=10 then
	 * Scene id=3, and SensorId=7 with one list holding ChannelGroup id=2.
	 */
	private void writeTouchScreen(XmlSerializer serializer, List<TouchScreenItemEntity> list) {
		try {
			
			 // Outer key is the sensor id, inner key the base type; the innermost list keeps items
			 // in the order they appear in the input.
			 Map<Integer, Map<Integer, List<TouchScreenItemEntity>>> map =new HashMap<Integer,Map<Integer,List<TouchScreenItemEntity>>>();
			 
			if(list!= null && list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					TouchScreenItemEntity entity=list.get(i);
					Map<Integer, List<TouchScreenItemEntity>> map2;
					// A new inner map or list is created on first sight of a key and stored back
					// with put; storing an existing one again replaces it with the same object, so
					// no earlier items are lost.
					if(map.containsKey(entity.getSensorId())){
						map2=map.get(entity.getSensorId());
					}else {
						map2=new HashMap<Integer, List<TouchScreenItemEntity>>();
					}
					List<TouchScreenItemEntity> list2;
					if(map2.containsKey(entity.getBaseType())){
						list2=map2.get(entity.getBaseType());
					}else {
						list2=new ArrayList<TouchScreenItemEntity>();
					}
					list2.add(entity);
					
					map2.put(entity.getBaseType(), list2);
					map.put(entity.getSensorId(), map2);
				}
			}
			
			// The wrapper is written even when no items were grouped, giving an empty
			// TouchScreenList.
			serializer.startTag(null, "TouchScreenList");
			for (Integer integer : map.keySet()) {
				Map<Integer, List<TouchScreenItemEntity>> map2=map.get(integer);
				serializer.startTag(null, "TouchScreen");
				serializer.attribute(null, "SensorId", integer + "");
				if(map2!= null){
					for (Integer i_1 : map2.keySet()) {
						// The label defaults to the same text as case 2, so any base type outside
						// 1 to 5 is written with that label rather than being skipped.
						String name="场景";
						switch (i_1) {
						case 1:
							name="通断回路";
							break;
						case 2:
							name="场景";
							break;
						case 3:
							name="调光电源";
							break;
						case 4:
							name="窗帘";
							break;
						case 5:
							name="空调";
							break;
						default:
							break;
						}
						List<TouchScreenItemEntity> list2=map2.get(i_1);
						serializer.startTag(null, "TouchScreenItemList");
						
						serializer.attribute(null, "name", name);
						
						if(list2!= null && list2.size()>0){
							for (int j = 0; j < list2.size(); j++) {
								TouchScreenItemEntity entity=list2.get(j);
								
								//RefType 0 通道 1 分组 2 场景
								switch (entity.getReftype()) {
								case 0:
									serializer.startTag(null, "Channel");
									
									serializer.attribute(null, "id", entity.getRefid() + "");
									
									serializer.endTag(null, "Channel");
									break;
								case 1:
									serializer.startTag(null, "ChannelGroup");
									
									serializer.attribute(null, "id", entity.getRefid() + "");
									
									serializer.endTag(null, "ChannelGroup");
									break;
								case 2:
									serializer.startTag(null, "Scene");
									
									serializer.attribute(null, "id", entity.getRefid() + "");
									
									serializer.endTag(null, "Scene");
									break;

								default:
									break;
								}
							}
						}
						
						serializer.endTag(null, "TouchScreenItemList");
					}
				}
				serializer.endTag(null, "TouchScreen");
			}
			

			serializer.endTag(null, "TouchScreenList");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes RGBLightModeList with one RGBLightModeDef per entity, emitting the wrapper even for a
	 * null or empty list. Attribute names differ from the getters that feed them: modeType comes
	 * from getModeId, changeType from getType and channelType from getChannelId; config is written
	 * as returned, while the numeric values are turned into text by concatenation.
	 */
	private void writeRGBMoshi(XmlSerializer serializer, List<RGBLightMoshiEntity> list) {
		try {
			
			 serializer.startTag(null, "RGBLightModeList");
			 if(list!= null && list.size() >0){
				 for (int i = 0; i < list.size(); i++) {
						RGBLightMoshiEntity entity = list.get(i);

						serializer.startTag(null, "RGBLightModeDef");
						
						serializer.attribute(null, "modeType", entity.getModeId()+"");
						serializer.attribute(null, "Delay", entity.getDelay() + "");
						serializer.attribute(null, "CloseDelay", entity.getCloseDelay()+"");
						serializer.attribute(null, "config", entity.getCofig());
						serializer.attribute(null, "changeType", entity.getType() + "");
						serializer.attribute(null, "channelType", entity.getChannelId() + "");

					serializer.endTag(null, "RGBLightModeDef");
				}
			 }
			
			
			

			serializer.endTag(null, "RGBLightModeList");
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 将数据集合组成组态
	 * 
	 * @param configuration
	 * @param outputStream
	 * @return 成功 将返回null, 失败时返回错误信息
	 */
	public String writeXml(Configuration configuration,
			OutputStream outputStream) {
		return writeXml(configuration, outputStream,null);
	}

	/**
	 * 将数据集合组成组态
	 * 
	 * @param configuration
	 * @param outputStream
	 * @return 成功 将返回null, 失败时返回错误信息
	 */
	public String writeXml(Configuration configuration,
			OutputStream outputStream,Edzk_xml_entity edzk_xml_entity) {
		// Null means success; on failure it holds a digit code and the exception message: 0 no
		// serializer, 1 IllegalArgumentException, 2 IllegalStateException, 3 IOException, 4
		// XmlPullParserException. A null stream also returns null without writing anything.
		String totalStr = null;
		if (outputStream != null) {
			try {

				// XmlPullParserFactory.newInstance throws XmlPullParserException when no
				// implementation can be created, which ends the method with code 4; a factory that
				// yields no serializer falls back to Android's Xml.newSerializer.
				XmlSerializer serializer = XmlPullParserFactory.newInstance()
						.newSerializer();
				if (serializer == null) {
					serializer = Xml.newSerializer();
				}
				if (serializer != null) {

					// 设置输出路径和编码格式
					serializer.setOutput(outputStream, Appstore.encodingstr);
					// 生成 xml头
					serializer.startDocument(Appstore.encodingstr, true);
					// Same root as the String variant; the indent feature set next again affects
					// only output after the root start tag.
					serializer.startTag(null, "Configurations");
					serializer.setFeature(
							"http://xmlpull.org/v1/doc/features.html#indent-output",
							true);

					// Start empty so that a null configuration produces a root with no attributes
					// and no children.
					String version = "";
					String namespace = "";
					if (configuration != null) {
						version = configuration.getVersion();
						namespace = configuration.getNamespace();

						// Version and namespace are written only when they are non-null, non-empty
						// and not the literal text null, so a missing value never becomes an empty
						// or null-text attribute on the root.
						if (version != null && !"".equals(version)
								&& !"null".equals(version)) {
							serializer.attribute(null, "version", version);
						}

						if (namespace != null && !"".equals(namespace)
								&& !"null".equals(namespace)) {
							serializer.attribute(null, "xmlns", namespace);
						}

						// Unlike the String variant, the header is written whenever an entity is
						// passed, even if its project name is null; the two-argument overload
						// passes null and so never writes it.
						if (edzk_xml_entity != null) {
								serializer.startTag(null, "Edzk_Project");
								if (!commonTool.getIsNull(edzk_xml_entity.getProjectId())) {
									serializer.attribute(null, "ProjectId", "" + edzk_xml_entity.getProjectId());
								}
								if (!commonTool.getIsNull(edzk_xml_entity.getProjectName())) {
									serializer.attribute(null, "ProjectName", "" + edzk_xml_entity.getProjectName());
								}
								serializer.startTag(null, "Edzk_Home");
								if (!commonTool.getIsNull(edzk_xml_entity.getHomeId())) {
									serializer.attribute(null, "HomeId", "" + edzk_xml_entity.getHomeId());
								}
								if (!commonTool.getIsNull(edzk_xml_entity.getHomeName())) {
									serializer.attribute(null, "HomeName", "" + edzk_xml_entity.getHomeName());
								}

								serializer.endTag(null, "Edzk_Home");
								serializer.endTag(null, "Edzk_Project");
						}
						
						serializer.startTag(null, "NtpServer");
						serializer.attribute(null, "addr", Appstore.Time_Server);
						serializer.endTag(null, "NtpServer");
						
						//定时器参数
						{
							String GetDingshiqi = ConfigManager.GetDingshiqi();
							if(!StringTool.getIsNull(GetDingshiqi)){
								serializer.startTag(null, "TimerParameters");
								serializer.attribute(null, "addr", GetDingshiqi);
								serializer.endTag(null, "TimerParameters");
							}
						}


						// Each section here is skipped when its list is null, so unlike the String
						// variant a missing list drops its element instead of throwing; an empty
						// list still writes the empty wrapper.
						if (configuration.getControllerDefs() != null) {
							writeControllerDefs(serializer,configuration.getControllerDefs());
						}

						if (configuration.getSensorDefs() != null) {
							writeSensorDefs(serializer,configuration.getSensorDefs());
						}

						if (configuration.getChannelDefs() != null) {
							writeChannelDefs(serializer,configuration.getChannelDefs());
						}
						
						if (configuration.getTiaojianEntities() != null) {
							writeTiaojianDefs(serializer, configuration.getTiaojianEntities());
						}

						if (configuration.getChannelGroupDefs() != null) {
							writeChannelGroupDefs(serializer,configuration.getChannelGroupDefs());
						}

						if (configuration.getCtareas() != null) {
							writeCTAreas(serializer, configuration.getCtareas());
						}

						if (configuration.getChannelTemplates() != null) {
							writeChannelTemplates(serializer,configuration.getChannelTemplates());
						}

						if (configuration.getDoorDefs() != null) {
							writeDoorDefs(serializer, configuration.getDoorDefs());
						}

						if (configuration.getControlMatchs() != null) {
							writeControlMatchs(serializer,configuration.getControlMatchs());
						}

						if (configuration.getScenes() != null) {
							writeScenes(serializer, configuration.getScenes());
						}

						if (configuration.getAreas() != null) {
							writeAreas(serializer, configuration.getAreas());
						}
						
						if (configuration.getDeviceGroups() != null) {
							writeDeviceGroups(serializer, configuration.getDeviceGroups());
						}
						
						if (configuration.getBlockingMatchs() != null) {
							writeBlockingMatchs(serializer, configuration.getBlockingMatchs());
						}
						if(configuration.getGetSingleKeySetEntity() != null){
							//单键配置。
							writeSingleKeySetEntity(serializer, configuration.getGetSingleKeySetEntity());
						}
						
						
						// The three infrared writers check for null themselves, so they always
						// produce their wrapper element, empty when the list is null.
						writeHongwai(serializer, configuration.getHongwai_entities());

						writeHongwaiMaku(serializer, configuration.getHongwaiMakuSQLEntities());

						writeHongwaiYingshe(serializer, configuration.getHongwaiYingsheSQLEntities());

						if(configuration.getChannelDefs()!= null){
							//背光
							writeBeiguangZhuangtai(serializer, configuration.getChannelDefs());
							writeBeiguangZhuangtai2(serializer, configuration.getBeiguangZhuangtaiEntities());
						}
						

						if(configuration.getConModelEntities()!= null){
							//情景模式
							writeConModel(serializer, configuration.getConModelEntities());
						}
						
						
						if(configuration.getYinxiangFenquEntities()!= null){
							//智能分区管理
							writeYinxiangFenqu(serializer, configuration.getYinxiangFenquEntities());
						}
						
						if(configuration.getKongzhiQuyuZhuangtaiEntities()!= null){
							//控制区域状态表
							writeQuyuZhuangtais(serializer, configuration.getKongzhiQuyuZhuangtaiEntities());
						}
						
						if(configuration.getTouchScreenItemEntities()!= null){
							//触摸屏
							writeTouchScreen(serializer, configuration.getTouchScreenItemEntities());
						}
						
						if(configuration.getRgbLightMoshiEntityList()!= null){
							//RGB灯模式
							writeRGBMoshi(serializer, configuration.getRgbLightMoshiEntityList());
						}
						
						//关联子控制器
						writeSubCof(serializer, configuration.getControllerDefs());
						
						writeTiaoseTiaoguang(serializer, configuration.getTiaoseTiaoguangShezhiEntity());

						if(configuration.getXuniChuanganqiEntities()!= null){
							//虚拟传感器
							writeXuniChuanganqi(serializer, configuration.getXuniChuanganqiEntities());
						}
						
						// The ProductionEntity section is written only by this stream variant;
						// writeShengchan skips it when the entity is null.
						writeShengchan(serializer, configuration.getShengchanXmlEntity());
					}

					// Reached only when every section returned normally; a caught exception skips
					// these two calls and is reported through the return code instead.
					serializer.endTag(null, "Configurations");
					serializer.endDocument();

				} else {
					// Reached only when both serializer sources returned null.
					totalStr = "0 " + "XmlSerializer is null";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// The digit prefix lets a caller tell the exception type from the returned text,
				// for example a result starting with 3 for an IOException followed by its message.
				totalStr = "1 " + e.getMessage();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				totalStr = "2 " + e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				totalStr = "3 " + e.getMessage();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				totalStr = "4 " + e.getMessage();
			} finally {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalStr;
	}

	/**
	 * Delegates the DeviceGroup section to deviceGroupXmlService with the same serializer, so its
	 * tags land at the current position of this document between areas and blocking matches.
	 */
	private void writeDeviceGroups(XmlSerializer serializer, List<DeviceGroup> list) {
		deviceGroupXmlService.writeDeviceGroups(serializer, list);
	}


	/**
	 * Writes a single ToneEntity element only for a non-null entity. Each of its three attributes,
	 * InitialValue, VignettingTime and EvanescentTime, is skipped when StringTool.getIsNull
	 * reports the source string empty, so the element can appear with no attributes at all.
	 */
	private void writeTiaoseTiaoguang(XmlSerializer serializer,
			TiaoseTiaoguangShezhiEntity pepEntity) {
		try {
			
			if(pepEntity!= null){
				serializer.startTag(null, "ToneEntity");
				
				if(!StringTool.getIsNull(pepEntity.getChushizhi())){
					serializer.attribute(null, "InitialValue", pepEntity.getChushizhi());
				}
				if(!StringTool.getIsNull(pepEntity.getJianlianShijian())){
					serializer.attribute(null, "VignettingTime", pepEntity.getJianlianShijian());
				}
				if(!StringTool.getIsNull(pepEntity.getJianmieShijian())){
					serializer.attribute(null, "EvanescentTime", pepEntity.getJianmieShijian());
				}
				serializer.endTag(null, "ToneEntity");
			}

			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	//虚拟传感器
	private void writeXuniChuanganqi(XmlSerializer serializer,
			List<XuniChuanganqiEntity> list) {
		// Writes VirtualSensorList with one VirtualSensorDef per entity; the wrapper appears even
		// for an empty list, and only the state attribute is optional.
		try {
			
			serializer.startTag(null, "VirtualSensorList");

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					XuniChuanganqiEntity xuniChuanganqiEntity = list.get(i);

					serializer.startTag(null, "VirtualSensorDef");

					// Values are turned into text by concatenation with an empty string, which
					// gives the text null for any null reference rather than an error.
					serializer.attribute(null, "id", xuniChuanganqiEntity.getXunichuanganqiId()+"");
					serializer.attribute(null, "name", xuniChuanganqiEntity.getName());
					serializer.attribute(null, "modeType", xuniChuanganqiEntity.getType()+"");
					serializer.attribute(null, "fictitious", xuniChuanganqiEntity.getFictitious_data()+"");
					serializer.attribute(null, "controlAreaStatusid", xuniChuanganqiEntity.getQuyuzhuangtaiId()+"");
					if(!StringTool.getIsNull(xuniChuanganqiEntity.getState())){
						serializer.attribute(null, "state", xuniChuanganqiEntity.getState()+"");
					}
					

					serializer.endTag(null, "VirtualSensorDef");

				}
			}

			serializer.endTag(null, "VirtualSensorList");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Writes one ProductionEntity element holding SSID, SPWD, Phone and PPWD taken from the
	 * entity's four getters, or nothing when the entity is null; for a non-null entity all four
	 * attributes are written without checks.
	 */
	private void writeShengchan(XmlSerializer serializer,
			ShengchanXmlEntity entity) {
		if(entity!= null){
			try {
				
					serializer.startTag(null, "ProductionEntity");

					serializer.attribute(null, "SSID", entity.getSSID());
					serializer.attribute(null, "SPWD", entity.getSSIDPwd());
					serializer.attribute(null, "Phone", entity.getPhone());
					serializer.attribute(null, "PPWD", entity.getPhonePwd());
					
					serializer.endTag(null, "ProductionEntity");

				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes ControlAreaStatusList with one ControlAreaStatus per entity, emitting the wrapper
	 * even for an empty list. id and name are always present; the remaining attributes and the
	 * ItemStatusList child depend on the entity's values as traced below.
	 */
	private void writeQuyuZhuangtais(XmlSerializer serializer,
			List<KongzhiQuyuZhuangtaiEntity> list) {
		try {
			serializer.startTag(null, "ControlAreaStatusList");
			
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					KongzhiQuyuZhuangtaiEntity entity = list.get(i);

					serializer.startTag(null, "ControlAreaStatus");
					serializer.attribute(null, "id", String.valueOf(entity.getQuyuzhuangtaiId()));
					serializer.attribute(null, "name", entity.getName());
					if(!StringTool.getIsNull(entity.getState())){
						serializer.attribute(null, "state", entity.getState());
					}
					if(!StringTool.getIsNull(entity.getUpdate_mode())){
						serializer.attribute(null, "update_mode", entity.getUpdate_mode());
					}
					// public_id is written only for a non-zero flag, and house_id only together
					// with it, so a spare2 value on an entity with flag 0 is not written.
					if(entity.getFlag() != 0){
						serializer.attribute(null, "public_id", String.valueOf(entity.getFlag()));
						
						if(!StringTool.getIsNull(entity.getSpare2())){
							serializer.attribute(null, "house_id", entity.getSpare2());
						}
					}
					if(!StringTool.getIsNull(entity.getAddParam())){
						serializer.attribute(null, "AddParam", entity.getAddParam());
					}
					// spare1 is written under an attribute name chosen by update_mode: Sensorid
					// for 03, 05 or 06, Channelid for 07, and not at all for any other mode. For
					// example update_mode 07 with spare1 12 gives Channelid="12".
					if ("03".equals(entity.getUpdate_mode()) || "05".equals(entity.getUpdate_mode()) || "06".equals(entity.getUpdate_mode())) {
						if(!StringTool.getIsNull(entity.getSpare1())){
							serializer.attribute(null, "Sensorid", entity.getSpare1());
						}
					}
					if ("07".equals(entity.getUpdate_mode())) {
						if(!StringTool.getIsNull(entity.getSpare1())){
							serializer.attribute(null, "Channelid", entity.getSpare1());
						}
					}
					
					
					
					// The item list comes from the entity's setUpdate(0) call; a null result omits
					// ItemStatusList, while an empty list writes it with no children.
					List<ZhuangtaiZhiEntity> setUpdate = entity.setUpdate(0);
					if(setUpdate != null){
						serializer.startTag(null, "ItemStatusList");
						{
							for (int j = 0; j < setUpdate.size(); j++) {
								ZhuangtaiZhiEntity entity2 = setUpdate.get(j);

								serializer.startTag(null, "ItemStatus");
									
									// Concatenation with an empty string turns a null id, state or
									// name into the text null instead of failing.
									serializer.attribute(null, "id", entity2.getId()+"");
									serializer.attribute(null, "state", entity2.getState()+"");
									serializer.attribute(null, "name", entity2.getName()+"");
									
								serializer.endTag(null, "ItemStatus");
							}
							
						}
						
						serializer.endTag(null, "ItemStatusList");
					}
				
					
					
					serializer.endTag(null, "ControlAreaStatus");
				}
			}

			

			serializer.endTag(null, "ControlAreaStatusList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Writes IntelligentSpeakerList with one IntelligentSpeaker per entity: id and name always,
	 * equipment, alllightsaddr and flag when non-empty, then a ChannelList of referenced items
	 * and, if any item has reftype 6, a SensorsList after it. For example items with reftypes 0, 6
	 * and 1 give ChannelList holding Channel then ChannelGroup, followed by SensorsList holding
	 * one Sensor.
	 */
	private void writeYinxiangFenqu(XmlSerializer serializer, List<YinxiangFenquEntity> list) {
		try {
			serializer.startTag(null, "IntelligentSpeakerList");
			
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					YinxiangFenquEntity yinxiangFenquEntity = list.get(i);

					serializer.startTag(null, "IntelligentSpeaker");
					serializer.attribute(null, "id", String.valueOf(yinxiangFenquEntity.getFenquId()));
					serializer.attribute(null, "name", yinxiangFenquEntity.getName());
					
					if(!StringTool.getIsNull(yinxiangFenquEntity.getEquipment())){
						serializer.attribute(null, "equipment", yinxiangFenquEntity.getEquipment());
					}
					if(!StringTool.getIsNull(yinxiangFenquEntity.getAlllightsaddr())){
						serializer.attribute(null, "alllightsaddr", yinxiangFenquEntity.getAlllightsaddr());
					}
					if(!StringTool.getIsNull(yinxiangFenquEntity.getFlag())){
						serializer.attribute(null, "flag", yinxiangFenquEntity.getFlag());
					}
					
					{
						// A null item list omits both ChannelList and SensorsList for this
						// speaker, leaving it with attributes only.
						List<YinxiangFenquItemEntity> entities = yinxiangFenquEntity.putYinxiangFenquItemEntities();

						if (entities != null) {
							
							// Reftype 6 items are held back because they belong to a sibling
							// element, SensorsList, which can only start after ChannelList is
							// closed.
							List<YinxiangFenquItemEntity> sensors=new ArrayList<YinxiangFenquItemEntity>();
							serializer.startTag(null, "ChannelList");

							for (int j = 0; j < entities.size(); j++) {

								YinxiangFenquItemEntity entity = entities.get(j);

								// An empty alias is replaced with getMyalias on the item itself,
								// so the caller's object is changed by writing it.
								if(StringTool.getIsNull(entity.getAlias())){
									entity.setAlias(entity.getMyalias());
								}
								
								if (entity.getReftype() == 6) {
									//传感器
									sensors.add(entity);
										
								} else {

									// Reftypes map to elements: 1 ChannelGroup, 2 Area, 3 Scene, 5
									// DeviceGroup; every other value except 6, including 0 and 4,
									// falls to Channel. Only ChannelGroup and Channel carry
									// alllights, and only Channel carries infraredtype, and that
									// only when non-zero.
									if (entity.getReftype() == 1) {
										serializer.startTag(null, "ChannelGroup");
										{
											serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
											// String.valueOf on a null alias writes the text null.
											serializer.attribute(null, "alias", String.valueOf(entity.getAlias()));
											serializer.attribute(null, "alllights", String.valueOf(entity.getAlllights()));
										}
										serializer.endTag(null, "ChannelGroup");
									}else if (entity.getReftype() == 2) {
										serializer.startTag(null, "Area");
										{
											serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
											serializer.attribute(null, "alias", String.valueOf(entity.getAlias()));
										}
										serializer.endTag(null, "Area");
									}else if (entity.getReftype() == 3) {
										serializer.startTag(null, "Scene");
										{
											serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
											serializer.attribute(null, "alias", String.valueOf(entity.getAlias()));
										}
										serializer.endTag(null, "Scene");
									}else if (entity.getReftype() == 5) {
										serializer.startTag(null, "DeviceGroup");
										{
											serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
											serializer.attribute(null, "alias", String.valueOf(entity.getAlias()));
										}
										serializer.endTag(null, "DeviceGroup");
									} else {

										serializer.startTag(null, "Channel");
										{
											serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
											serializer.attribute(null, "alias", String.valueOf(entity.getAlias()));
											serializer.attribute(null, "alllights", String.valueOf(entity.getAlllights()));

											if (entity.getInfraredtype() != 0) {
												serializer.attribute(null, "infraredtype", String.valueOf(entity.getInfraredtype()));
											}
										}
										serializer.endTag(null, "Channel");
									}
								
							}
						}

							serializer.endTag(null, "ChannelList");
							
							// SensorsList is written only when at least one reftype 6 item was
							// seen; each Sensor carries just the reference id.
							if(sensors.size()>0){
								serializer.startTag(null, "SensorsList");
									
									for (int j = 0; j < sensors.size(); j++) {

										YinxiangFenquItemEntity entity = sensors.get(j);
										serializer.startTag(null, "Sensor");
										{
										serializer.attribute(null, "refid", String.valueOf(entity.getRefid()));
										}
										serializer.endTag(null, "Sensor");
									}
								
								
								serializer.endTag(null, "SensorsList");
							}
							
							
							
						}
						
				}

					serializer.endTag(null, "IntelligentSpeaker");

				}
			}

			

			serializer.endTag(null, "IntelligentSpeakerList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//单键配置
	private void writeSingleKeySetEntity(XmlSerializer serializer, List<SingleKeySetEntity> list) {
		// Writes SingleKeySetList with one SingleKeySet per entity: id and address, ConditionId
		// from spare1 when non-empty, then a ChannelList of targets and a ControllingSensors block
		// built from the entity's sensor map. Both child blocks sit inside the non-null check on
		// the target list, so a null target list leaves the SingleKeySet with attributes only.
		try {
			
			serializer.startTag(null, "SingleKeySetList");
			
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					SingleKeySetEntity entity = list.get(i);

					serializer.startTag(null, "SingleKeySet");
					{
							serializer.attribute(null, "id", String.valueOf(entity.getSingleKeySetId()));
							serializer.attribute(null, "address", entity.getAddress());
							
							
						
						List<SingleItemEntity> singleItemEntities=entity.getList();
						
						// ConditionId must be added before ChannelList starts, since the
						// serializer rejects attributes once a child tag is open.
						if(!StringTool.getIsNull(entity.getSpare1())){
							serializer.attribute(null, "ConditionId", entity.getSpare1());
						}
						
						
						if(singleItemEntities != null){
							serializer.startTag(null, "ChannelList");
							{
								
								for (int j = 0; j < singleItemEntities.size(); j++) {
									SingleItemEntity entity3=singleItemEntities.get(j);
									
									// Item types map to ChannelGroup (1), Area (2), DeviceGroup
									// (4) and Channel (0); any other type, such as 3, writes
									// nothing.
									if(entity3.getType()==1)
									{
										serializer.startTag(null, "ChannelGroup");
										{
											serializer.attribute(null, "refid", String.valueOf(entity3.getId()));
										}
										serializer.endTag(null, "ChannelGroup");
										
									}else if(entity3.getType() == 2){
										
										serializer.startTag(null, "Area");
										{
											serializer.attribute(null, "refid", String.valueOf(entity3.getId()));
										}
										serializer.endTag(null, "Area");
									}else if(entity3.getType() == 4){
										
										serializer.startTag(null, "DeviceGroup");
										{
											serializer.attribute(null, "refid", String.valueOf(entity3.getId()));
										}
										serializer.endTag(null, "DeviceGroup");
									} else if(entity3.getType() == 0){
										serializer.startTag(null, "Channel");
										{
											serializer.attribute(null, "refid", String.valueOf(entity3.getId()));
										}
										serializer.endTag(null, "Channel");
									} 
									
								}
								
								
								
							}
							
							serializer.endTag(null, "ChannelList");
							
							// Each map key is written as a Sensor refid and its list supplies that
							// sensor's event entries; a null map omits ControllingSensors.
							Map<Integer, List<SingleKeySetItemEntity>> map = entity.getMap();
							if(map != null){
								
								
								serializer.startTag(null, "ControllingSensors");
								{
										for (Integer i1:map.keySet()){
											
												List<SingleKeySetItemEntity> tempList=map.get(i1);
												
												// Keys with a null or empty list are skipped so no
												// empty Sensor is written for them.
												if(tempList == null || tempList.size() == 0){
													continue;
												}
												
												serializer.startTag(null, "Sensor");
												{
													serializer.attribute(null, "refid", String.valueOf(i1));
													
													
													{
														for (int j = 0; j < tempList.size(); j++) {
															
															SingleKeySetItemEntity entity2=tempList.get(j);
															
															// An entry lacking any of param, state or event
															// logic is skipped; if every entry of a key is
															// skipped, the Sensor is still written, carrying
															// only its refid.
															if((StringTool.getIsNull(entity2.getParam()) || (StringTool.getIsNull(entity2.getState())) || (StringTool.getIsNull(entity2.getEventLogic())))){
																continue;
															}
													
															{
																// Each remaining entry nests as Eventlogic with
																// value, then Param with value1, then State with
																// value, one such chain per entry.
																serializer.startTag(null, "Eventlogic");
																	serializer.attribute(null, "value", entity2.getEventLogic());
																{
																	{
																		serializer.startTag(null, "Param");
															    		
																		
															    			serializer.attribute(null, "value1", entity2.getParam());
															    		
																		{
																			serializer.startTag(null, "State");
																			
																			serializer.attribute(null, "value", entity2.getState());
																			
																			
																			serializer.endTag(null, "State");
																		}
														            	serializer.endTag(null, "Param");
															    	}
																}
																serializer.endTag(null, "Eventlogic");
															}
														}
													}
													
													
													
												}
												serializer.endTag(null, "Sensor");
											}
										
									}
								
								
								
									serializer.endTag(null, "ControllingSensors");
								}
							
							
							
						}
						
						
					}
					serializer.endTag(null, "SingleKeySet");

				}
			}

			

			serializer.endTag(null, "SingleKeySetList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/*
	 * 写入ControllerDef
	 */
	public void writeControllerDefs(XmlSerializer serializer,
			List<ControllerDef> controllerDefs) {
		// Writes ControllerDefList, with the url field as an attribute when it is not empty, and
		// one ControllerDef per controller. The list is iterated directly, so it must be non-null.
		try {

			serializer.startTag(null, "ControllerDefList");// <ControllerDefList>

			if (!url.equals("")) {
				serializer.attribute(null, "url", url);
			}
			for (ControllerDef controllerDef : controllerDefs) {

				serializer.startTag(null, "ControllerDef");// <ControllerDef>
				serializer.attribute(null, "id",
						String.valueOf(controllerDef.getControllerId()));
				serializer.attribute(null, "name", controllerDef.getName());
				// A null description or address is replaced with an empty string on the controller
				// object itself, so the caller's data is changed and the attribute is always
				// present.
				if (controllerDef.getDescription() == null) {
					controllerDef.setDescription("");
				}
				serializer.attribute(null, "description",
						controllerDef.getDescription());
				serializer
						.attribute(null, "ip", controllerDef.getIpAddress());
				serializer.attribute(null, "port",
						String.valueOf(controllerDef.getPort()));
				serializer.attribute(null, "password",
						controllerDef.getPassword());
				if (controllerDef.getAddress() == null) {
					controllerDef.setAddress("");
				}
				serializer.attribute(null, "address",
						controllerDef.getAddress());

				// The boolean default flag is written as yes or no.
				if (controllerDef.getDefault()) {
					serializer.attribute(null, "default", "yes");
				} else {

					serializer.attribute(null, "default", "no");
				}

				serializer.endTag(null, "ControllerDef");// </ControllerDef>

			}

			serializer.endTag(null, "ControllerDefList");// </ControllerDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入SensorDef
	 */
	public void writeSensorDefs(XmlSerializer serializer,
			List<SensorDef> sensorDefs) {
		// Writes SensorDefList, choosing one of three attribute layouts by the sensor's type
		// string, which must be non-null because equals is called on it. Types 301, 302 and 304
		// get param1 and param2; the second group (303, 305, 306, 311, 312, 315, 336 to 340) gets
		// param1 only; every other type gets address, model, model1, param2 and publicData or
		// publicFlag instead.
		try {
			serializer.startTag(null, "SensorDefList");// <SensorDefList>

			for (int index = 0; index < sensorDefs.size(); index++) {

				DebugLog.E_Z("--"+sensorDefs.get(index).toString());
				if (sensorDefs.get(index).getType().equals("301") || 
						sensorDefs.get(index).getType().equals("302") || 
						sensorDefs.get(index).getType().equals("304")) {

					serializer.startTag(null, "SensorDef");// <SensorDef>
					serializer.attribute(null, "id", sensorDefs.get(index)

					.getId());
					serializer.attribute(null, "name", sensorDefs.get(index)

					.getName());
					// An absent description is written as an empty attribute, so description is
					// present on every SensorDef.
					if (sensorDefs.get(index).getDescription() != null
							&& sensorDefs.get(index).getDescription().length() > 0) {

						serializer.attribute(null, "description", sensorDefs.get(
								index).getDescription());
					} else {

						serializer.attribute(null, "description", "");
					}
					serializer.attribute(null, "type", sensorDefs.get(index)
							.getType());

					if (sensorDefs.get(index).getParamOne() != null
							&& sensorDefs.get(index).getParamOne().length() > 0) {
						serializer.attribute(null, "param1",
								sensorDefs.get(index).getParamOne());
					}
					if (sensorDefs.get(index).getParamTwo() != null
							&& sensorDefs.get(index).getParamTwo().length() > 0) {

						serializer.attribute(null, "param2",
								sensorDefs.get(index).getParamTwo());
					}

					// state is derived from getModle: exactly -2 gives enable, any other value
					// disable. These first two layouts never write model itself.
					if (sensorDefs.get(index).getModle() == -2) {

						serializer.attribute(null, "state", "enable");
					} else {

						serializer.attribute(null, "state", "disable");
					}

					if (!StringTool
							.getIsNull(sensorDefs.get(index).getAddress())) {
						serializer.attribute(null, "address",
								sensorDefs.get(index).getAddress());
					}
					serializer.attribute(null, "controllerid", String
							.valueOf(sensorDefs.get(index).getControllerId()));

					if (!StringTool.getIsNull(sensorDefs.get(index)
							.getPublicData())) {
						serializer.attribute(null, "publicId", sensorDefs.get(
								index).getPublicData());
					}

					serializer.endTag(null, "SensorDef");

				
				}else if (sensorDefs.get(index).getType().equals("303") || 
						sensorDefs.get(index).getType().equals("305") || 
						sensorDefs.get(index).getType().equals("306") ||
						
						sensorDefs.get(index).getType().equals("311") || 
						sensorDefs.get(index).getType().equals("312") || 
						sensorDefs.get(index).getType().equals("315") ||
						
						sensorDefs.get(index).getType().equals("336") || 
						sensorDefs.get(index).getType().equals("337") || 
						sensorDefs.get(index).getType().equals("338") ||
						sensorDefs.get(index).getType().equals("339") || 
						sensorDefs.get(index).getType().equals("340") 
						) {
					serializer.startTag(null, "SensorDef");// <SensorDef>

					serializer.attribute(null, "id", sensorDefs.get(index)
					.getId());
					serializer.attribute(null, "name", sensorDefs.get(index)
					.getName());
					if (sensorDefs.get(index).getDescription() != null
							&& sensorDefs.get(index).getDescription().length() > 0) {

						serializer.attribute(null, "description", sensorDefs.get(
								index).getDescription());
					} else {

						serializer.attribute(null, "description", "");
					}
					serializer.attribute(null, "type", sensorDefs.get(index)
							.getType());

					if (sensorDefs.get(index).getParamOne() != null
							&& sensorDefs.get(index).getParamOne().length() > 0) {
						serializer.attribute(null, "param1",
								sensorDefs.get(index).getParamOne());
					}
					


					if (sensorDefs.get(index).getModle() == -2) {
						
						serializer.attribute(null, "state", "enable");
					} else {
						
						serializer.attribute(null, "state", "disable");
					}

					if (!StringTool
							.getIsNull(sensorDefs.get(index).getAddress())) {
						serializer.attribute(null, "address",
								sensorDefs.get(index).getAddress());
					}
					
					
					
					serializer.attribute(null, "controllerid", String
							.valueOf(sensorDefs.get(index).getControllerId()));

					if (!StringTool.getIsNull(sensorDefs.get(index)
							.getPublicData())) {
						serializer.attribute(null, "publicId", sensorDefs.get(
								index).getPublicData());
					}

					serializer.endTag(null, "SensorDef");// </SensorDef>

				} else {
					serializer.startTag(null, "SensorDef");// <SensorDef>

					serializer.attribute(null, "id", sensorDefs.get(index)
					.getId());
					serializer.attribute(null, "name", sensorDefs.get(index)
					.getName());
					if (sensorDefs.get(index).getDescription() != null
							&& sensorDefs.get(index).getDescription().length() > 0) {

						// For type 601, compared ignoring case, the description is not put in
						// description, which stays empty, but moved into voicelist; for example
						// type 601 with description a,b gives description="" and voicelist="a,b".
						if (!sensorDefs.get(index).getType().equalsIgnoreCase("601")) {
							serializer.attribute(null, "description", sensorDefs.get(
									index).getDescription());
						}else {
						serializer.attribute(null, "description", "");
						}
					} else {

						serializer.attribute(null, "description", "");
					}
					
					
					if (sensorDefs.get(index).getType().equalsIgnoreCase("601")) {
						if(!commonTool.getIsNull(sensorDefs.get(index).getDescription())){
							serializer.attribute(null, "voicelist", sensorDefs.get(
									index).getDescription());
						}
						
					}
					
					serializer.attribute(null, "type", sensorDefs.get(index)
							.getType());

					// In this layout address is written without an emptiness check, unlike the
					// other two layouts, which skip an empty address.
					serializer.attribute(null, "address", sensorDefs.get(index)
					.getAddress());

					serializer.attribute(null, "model", String
							.valueOf(sensorDefs.get(index).getModle()));
					serializer.attribute(null, "model1", String
							.valueOf(sensorDefs.get(index).getModle1()));
					serializer.attribute(null, "controllerid", String
							.valueOf(sensorDefs.get(index).getControllerId()));
					if (!StringTool.getIsNull(sensorDefs.get(index)
							.getParamTwo())) {
						serializer.attribute(null, "param2", sensorDefs.get(
								index).getParamTwo());
					}

					// With public data present, publicType decides the form: any value other than
					// -1 writes the data as publicData, while -1 writes only publicFlag="true" and
					// drops the data itself.
					if (!StringTool.getIsNull(sensorDefs.get(index)
							.getPublicData())) {
						if (sensorDefs.get(index).getPublicType() != -1) {
							serializer.attribute(null, "publicData", sensorDefs
									.get(index).getPublicData());
						} else {
							serializer.attribute(null, "publicFlag", "true");
						}

						
					}

					serializer.endTag(null, "SensorDef");// </SensorDef>

				}

			}

			serializer.endTag(null, "SensorDefList");// </SensorDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入ChannelDef
	 */
	public void writeChannelDefs(XmlSerializer serializer,
			List<ChannelDef> channelDefs) {
		// Writes ChannelDefList with one ChannelDef per channel: common attributes first, then
		// type-specific ones chosen by case-insensitive comparison of the type string, then BaseID
		// from Spare. The list must be non-null, and so must each address, since its length is
		// read.
		try {
			serializer.startTag(null, "ChannelDefList");// <ChannelDefList>

			for (int index = 0; index < channelDefs.size(); index++) {

				serializer.startTag(null, "ChannelDef");// <ChannelDef>
				serializer.attribute(null, "id", channelDefs.get(index).getId());
				serializer.attribute(null, "name", channelDefs.get(index)

				.getName());
				if (channelDefs.get(index).getDescription() != null
						&& channelDefs.get(index).getDescription().length() > 0) {
					serializer.attribute(null, "description", channelDefs.get(
							index).getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}
				serializer.attribute(null, "type", channelDefs.get(index)
						.getType());

				// netid is tied to address: both appear only for a non-empty address.
				if (channelDefs.get(index).getAddress().length() > 0) {

					serializer.attribute(null, "netid", channelDefs.get(index)
							.getNetId());
					serializer.attribute(null, "address", channelDefs.get(
							index).getAddress());
				}

				if (channelDefs.get(index).getGroupId() != null
						&& channelDefs.get(index).getGroupId().length() > 0) {

					serializer.attribute(null, "group", channelDefs.get(index)
							.getGroupId());
				}

				serializer
						.attribute(
								null,
								"controllerid",
								String.valueOf(channelDefs.get(index)
										.getControllerId()));

				// A null initial state is written as FF so the attribute is always present.
				if (channelDefs.get(index).getInitialstate() == null) {
					serializer.attribute(null, "initialstate", "FF");
				} else {

					serializer.attribute(null, "initialstate", ""
							+ channelDefs.get(index).getInitialstate());
				}
				
				if(!StringTool.getIsNull(channelDefs.get(index).getStateFlag())){
					serializer.attribute(null, "StateFlag", ""
							+ channelDefs.get(index).getStateFlag());
				}
				
				
				// compensation is omitted when null or the string 0.
				if (channelDefs.get(index).getCompensation() != null && !"0".equals(channelDefs.get(index).getCompensation())) {

					serializer.attribute(null, "compensation", ""
							+ channelDefs.get(index).getCompensation());
				}

				
				// The 1009 check is a separate if, not part of the chain below, so a 1009 channel
				// also reaches the final else and gets its Param written. MaxPosition falls back
				// to 6 when the stored value is null or 0.
				if ("1009".equalsIgnoreCase(channelDefs.get(index).getType())) {
					if (channelDefs.get(index).getMaxPosition() != null && !"0".equals(channelDefs.get(index).getMaxPosition())) {
						serializer.attribute(null, "MaxPosition", ""
								+ channelDefs.get(index).getMaxPosition());
					}else {
						serializer.attribute(null, "MaxPosition", "6");
					}
				}
				if ("1010".equalsIgnoreCase(channelDefs.get(index).getType())) {
					
					DebugLog.E_Z(channelDefs.get(index).getName()+"---channelDefs.get(index).Param)-----"+channelDefs.get(index).Param);
					// Matchflag is derived from Param through ChannelParamUtil.getPeizhiFlag and
					// written only when both Param and that result are non-empty.
					if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
						
						String peizhiFlag = ChannelParamUtil.getPeizhiFlag(channelDefs.get(index).Param);
						
						
						if (!StringTool.getIsNull(peizhiFlag)) {
						
							serializer.attribute(null, "Matchflag", peizhiFlag);
						}
						
					}
					
					// For 1010 the MaxPosition fallback is 20 instead of 6.
					if (channelDefs.get(index).getMaxPosition() != null && !"0".equals(channelDefs.get(index).getMaxPosition())) {
						serializer.attribute(null, "MaxPosition", ""
								+ channelDefs.get(index).getMaxPosition());
					}else {
						serializer.attribute(null, "MaxPosition", "20");
					}
					
					
					DebugLog.E_Z("channelDefs.get(index).Version=="+channelDefs.get(index).Version);

					if (!StringTool.getIsNull(channelDefs.get(index).Version)) {
						
						String infraredflag = "0";
						if (DuibiVerUtil.isup(channelDefs.get(index).Version,
								"1.0.2.4")) {
							 infraredflag = "1";
						}
						serializer.attribute(null, "infraredflag", infraredflag);
					}else {
						serializer.attribute(null, "infraredflag", "0");
					}
					
				} else if ("10E2".equalsIgnoreCase(channelDefs.get(index).getType())) {

					// For 10E2 both Matchflag and Param depend on Param being non-empty; Matchflag
					// itself comes from getMatchflag passed through ChannelParamUtil.jianchaNum
					// with 2, and is skipped when getMatchflag is empty.
					if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
						
						String Matchflag = channelDefs.get(index).getMatchflag();
						if (!StringTool.getIsNull(Matchflag)) {
							
							String jianchaNum = ChannelParamUtil.jianchaNum(Matchflag,2);
							serializer.attribute(null, "Matchflag", jianchaNum);
						}
						if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
							serializer.attribute(null, "Param", channelDefs.get(index).Param);
						}
					}
					
					
				} else if ("1007".equalsIgnoreCase(channelDefs.get(index).getType())||"1011".equalsIgnoreCase(channelDefs.get(index).getType())) {
					if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
						serializer.attribute(null, "Param", channelDefs.get(index).Param);
					}
				} else if ("131".equalsIgnoreCase(channelDefs.get(index).getType())||
						"132".equalsIgnoreCase(channelDefs.get(index).getType())||
						"133".equalsIgnoreCase(channelDefs.get(index).getType())||
						"134".equalsIgnoreCase(channelDefs.get(index).getType())||
						"144".equalsIgnoreCase(channelDefs.get(index).getType())||
						"150".equalsIgnoreCase(channelDefs.get(index).getType())||
						
						"151".equalsIgnoreCase(channelDefs.get(index).getType())||
						"152".equalsIgnoreCase(channelDefs.get(index).getType())||
						"153".equalsIgnoreCase(channelDefs.get(index).getType())||
						"154".equalsIgnoreCase(channelDefs.get(index).getType())
						) {
					// For these types Param is written under the name BacklightMode rather than
					// Param.
					if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
						serializer.attribute(null, "BacklightMode", channelDefs.get(index).Param);
					}
				} else {
					// All remaining types, including 1009, write Param under its own name when
					// non-empty.
					if (!StringTool.getIsNull(channelDefs.get(index).Param)) {
						serializer.attribute(null, "Param", channelDefs.get(index).Param);
					}
				}
				
				
				// A non-empty Spare becomes BaseID for every type.
				if (!StringTool.getIsNull(channelDefs.get(index).Spare)) {
					serializer.attribute(null, "BaseID", channelDefs.get(index).Spare);
				}
				
				serializer.endTag(null, "ChannelDef");// </ChannelDef>

			}

			serializer.endTag(null, "ChannelDefList");// </ChannelDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入门禁参数
	 */
	public void writeDoorDefs(XmlSerializer serializer,
			List<DoorSenserDef> channelDefs) {
		// Writes EntranceCardList with one EntranceCard per definition; each holds an Inserted
		// block and a PulledOut block, each wrapping a ChannelList of channels with their states.
		// The param and delay values on those blocks are fixed literals, not taken from the
		// definition.
		try {
			serializer.startTag(null, "EntranceCardList");// <EntranceCardList>

			for (int index = 0; index < channelDefs.size(); index++) {

				serializer.startTag(null, "EntranceCard");// <EntranceCard>
				serializer.attribute(null, "refid", channelDefs.get(index).getId());

				serializer.startTag(null, "Inserted");

				serializer.attribute(null, "param", "10");

				serializer.startTag(null, "ChannelList");

				// The inserted ChannelList is written even when the definition has no channels.
				if (channelDefs.get(index).getChannels() != null
						&& channelDefs.get(index).getChannels().size() > 0) {

					for (int j = 0; j < channelDefs.get(index).getChannels()
							.size(); j++) {
						// Type 0 writes Channel and any other value ChannelGroup; the closing tag
						// below repeats the same test, so both tests must stay in step.
						if ((channelDefs.get(index).getChannels().get(j))
								.getChannelDefType() == 0) {
							serializer.startTag(null, "Channel");
						} else {
							serializer.startTag(null, "ChannelGroup");
						}
						serializer.attribute(null, "refid", String
								.valueOf(channelDefs.get(index).getChannels()
										.get(j).getChannelId()));
						// State is written as lowercase hexadecimal without padding: 10 gives a,
						// 255 gives ff, and a negative value gives eight digits, such as ffffffff
						// for -1.
						serializer.attribute(null, "state", Integer
								.toHexString(channelDefs.get(index)
										.getChannels().get(j).getState()));

						if ((channelDefs.get(index).getChannels().get(j))
								.getChannelDefType() == 0) {
							serializer.endTag(null, "Channel");
						} else {
							serializer.endTag(null, "ChannelGroup");
						}

					}

				}

				serializer.endTag(null, "ChannelList");

				serializer.endTag(null, "Inserted");

				serializer.startTag(null, "PulledOut");

				serializer.attribute(null, "param", "00");
				serializer.attribute(null, "delay", "0a");

				serializer.startTag(null, "ChannelList");// <ChannelList>

				// Pulled-out channels follow the same Channel or ChannelGroup rule and hex state
				// format; their ChannelList is written even when there are none.
				if (channelDefs.get(index).getPullChannels() != null&& channelDefs.get(index).getPullChannels().size() > 0) {

					System.out.println("^^^^channelGroupDefs.get(index).getPullChannels().size():"+ channelDefs.get(index).getPullChannels().size());

					for (int j = 0; j < channelDefs.get(index).getPullChannels().size(); j++) {

						if (channelDefs.get(index).getPullChannels().get(j).getChannelDefType() == 0) {

							serializer.startTag(null, "Channel");

						} else {

							serializer.startTag(null, "ChannelGroup");
						}

						serializer.attribute(
								null,
								"refid",
								String.valueOf(channelDefs.get(index)
										.getPullChannels().get(j).getChannelId()));
						serializer.attribute(
								null,
								"state",
								Integer.toHexString(channelDefs.get(index)
										.getPullChannels().get(j).getState()));

						if ((channelDefs.get(index).getPullChannels().get(j))
								.getChannelDefType() == 0) {
							serializer.endTag(null, "Channel");
						} else {
							serializer.endTag(null, "ChannelGroup");
						}

					}

				}

				serializer.endTag(null, "ChannelList");// </ChannelList>
				serializer.endTag(null, "PulledOut");
				serializer.endTag(null, "EntranceCard");
			}

			serializer.endTag(null, "EntranceCardList");// </EntranceCardList>
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入ChannelGroupDef
	 */
	public void writeChannelGroupDefs(XmlSerializer serializer,
			List<ChannelGroupDef> channelGroupDefs) {
		// Writes ChannelGroupDefList with one ChannelGroupDef per group and, when the group's
		// channel list is non-null, a ChannelList of Channel references. virtualaddr is written
		// for any non-null address, including an empty one.
		try {
			serializer.startTag(null, "ChannelGroupDefList");// <ChannelGroupDefList>

			for (int index = 0; index < channelGroupDefs.size(); index++) {

				serializer.startTag(null, "ChannelGroupDef");
				serializer.attribute(null, "id",
						channelGroupDefs.get(index).getId());
				serializer.attribute(null, "name",
						channelGroupDefs.get(index).getName());
				if (channelGroupDefs.get(index).getDescription() != null
						&& channelGroupDefs.get(index).getDescription().length() > 0) {
					serializer.attribute(null, "description",
							channelGroupDefs.get(index).getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}

				serializer.attribute(null, "type",
						channelGroupDefs.get(index).getType());
				serializer.attribute(
						null,
						"controllerid",
						String.valueOf(channelGroupDefs.get(index)
								.getControllerId()));
				
				if (channelGroupDefs.get(index).getAddr() != null) {
					serializer.attribute(null, "virtualaddr", channelGroupDefs.get(index).getAddr());//虚拟地址
				}

				List<ChannelDef> channelDefs = channelGroupDefs.get(index).getChannels();

				if (channelDefs != null) {

					serializer.startTag(null, "ChannelList");// <ChannelList>
					for (int j = 0; j < channelDefs.size(); j++) {
						serializer.startTag(null, "Channel");// <Channel>
						serializer.attribute(null, "refid", channelDefs.get(j)
								.getId());
						
						
						// subchan is taken from the channel's Passage field and omitted when
						// empty.
						if (!StringTool.getIsNull(channelDefs.get(j).Passage)) {
							serializer.attribute(null, "subchan", channelDefs.get(j).Passage);
						}
						
						serializer.endTag(null, "Channel");// </Channel>
					}
					serializer.endTag(null, "ChannelList");// </ChannelList>
				}
				serializer.endTag(null, "ChannelGroupDef");// </ChannelGroupDef>
			}

			serializer.endTag(null, "ChannelGroupDefList");// </ChannelGroupDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes BlockingList with null name and description written as empty strings. Sensors are
	 * split into common ones, listed plainly under SensorList, and the rest under
	 * ControllingSensors with their event logic; both wrappers appear even when empty. Every
	 * Exception is caught and printed.
	 */
	public void writeBlockingMatchs(XmlSerializer serializer, List<Blocking> blocking) {
		try {
			serializer.startTag(null, "BlockingList");// <BlockingList>

			for (int index = 0; index < blocking.size(); index++) {
				serializer.startTag(null, "Blocking");
				// id is position plus one rather than any stored id, so the first Blocking is 1
				// and reordering the list renumbers the output.
				serializer.attribute(null, "id", String.valueOf(index + 1));
				if (blocking.get(index).getName() == null) {
					serializer.attribute(null, "name", "");
				} else {
					serializer.attribute(null, "name", blocking.get(index).getName());
				}

				if (blocking.get(index).getDescription() == null) {
					serializer.attribute(null, "description", "");
				} else {
					serializer.attribute(null, "description", blocking.get(index)
							.getDescription());
				}

				List<BlockingChannelItem> channelItems = blocking.get(index)
						.getBlockingMatchChannelItems();

				if (channelItems != null) {
					serializer.startTag(null, "ChannelList");// <ChannelList>
					for (int j = 0; j < channelItems.size(); j++) {

						serializer.startTag(null, "Channel");
						serializer.attribute(null, "refid", channelItems.get(j)
								.getChannelId());

						serializer.endTag(null, "Channel");

					}
					serializer.endTag(null, "ChannelList");// </ChannelList>
				}

				List<BlockingSensorItem> sensorItems = blocking.get(index)
						.getBlockingMatchSensorItems();

				List<BlockingSensorItem> topSensorItems = new ArrayList<BlockingSensorItem>();

				List<BlockingSensorItem> bottomSensorItems = new ArrayList<BlockingSensorItem>();

				// The split keeps each group's input order: common sensors A and C with
				// controlling sensor B give SensorList A, C and ControllingSensors B.
				if (sensorItems != null) {
					for (int j = 0; j < sensorItems.size(); j++) {
						if (sensorItems.get(j).isCommonSensor()) {
							topSensorItems.add(sensorItems.get(j));
						} else {
							bottomSensorItems.add(sensorItems.get(j));
						}
					}
				}

				serializer.startTag(null, "SensorList");// <SensorList>
				for (int j = 0; j < topSensorItems.size(); j++) {
					serializer.startTag(null, "Sensor");
					serializer.attribute(null, "refid", topSensorItems.get(j)
							.getSensorId());
					serializer.endTag(null, "Sensor");
				}
				serializer.endTag(null, "SensorList");// </SensorList>

				serializer.startTag(null, "ControllingSensors");// <ControllingSensors>
				for (int j = 0; j < bottomSensorItems.size(); j++) {
					serializer.startTag(null, "Sensor");
					serializer.attribute(null, "refid", bottomSensorItems.get(j)
							.getSensorId());

					List<EventLogic> eventLogics = bottomSensorItems.get(j)
							.getEventlogics();

					if (eventLogics != null) {
						for (int k = 0; k < eventLogics.size(); k++) {
							serializer.startTag(null, "Eventlogic");
							serializer.attribute(null, "value", eventLogics
									.get(k).getValue());

							List<BlockingParameter> parameters = eventLogics
									.get(k).getBlockingParameter();

							if (parameters != null) {
								for (int l = 0; l < parameters.size(); l++) {
									// Each parameter nests as Param with value1, then State with
									// value and value2, then an optional delay element when a
									// delay is set.
									serializer.startTag(null, "Param");
									serializer.attribute(null, "value1",
											parameters.get(l).getParamId());
									serializer.startTag(null, "State");
									serializer.attribute(null, "value",
											parameters.get(l).getStates());
									
									serializer.attribute(null, "value2",
											parameters.get(l).getStates2());
									serializer.endTag(null, "State");
									if(parameters.get(l).getDelay()!= null){
										serializer.startTag(null, "delay");
										serializer.attribute(null, "value",
												parameters.get(l).getDelay());
										serializer.endTag(null, "delay");
									}
									
									
									serializer.endTag(null, "Param");
								}
							}
							serializer.endTag(null, "Eventlogic");
						}
					}
					serializer.endTag(null, "Sensor");
				}
				serializer.endTag(null, "ControllingSensors");
				serializer.endTag(null, "Blocking");
			}
			serializer.endTag(null, "BlockingList");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入ControlMatch
	 */

	public void writeControlMatchs(XmlSerializer serializer,
			List<ControlMatch> controlMatchs) {
		// Writes ControlMatchList with one ControlMatch per entry: a ChannelList of Channel,
		// ChannelGroup or CtArea references and a ControllingSensors block. Consecutive grouped
		// sensors are wrapped in one SensorGroup that ends with a State and sometimes a Delay;
		// ungrouped sensors are written with per-parameter State children.
		try {
			serializer.startTag(null, "ControlMatchList");// <ControlMatchList>

			for (int index = 0; index < controlMatchs.size(); index++) {

				serializer.startTag(null, "ControlMatch");// <ControlMatch>
				serializer.attribute(null, "id", controlMatchs.get(index)
				.getId());
				serializer.attribute(null, "name", controlMatchs.get(index)
				.getName());
				if (controlMatchs.get(index).getDescription() != null
						&& controlMatchs.get(index).getDescription().length() > 0) {

					serializer.attribute(null, "description", controlMatchs.get(
							index).getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}

				serializer.attribute(null, "type", controlMatchs.get(index)
						.getType());

				List<ChannelDefItem> channels = controlMatchs.get(index)
				.getChannelDefItems();
				if (channels != null) {
					serializer.startTag(null, "ChannelList");// <ChannelList>
					for (int j = 0; j < channels.size(); j++) {
						
						DebugLog.E_Z(controlMatchs.get(index).getChannelDefItems().get(j).getChannelId() +"=========="+controlMatchs.get(index).getChannelDefItems().get(j).getChannelType());
						// channelType 1 writes ChannelGroup and 2 writes CtArea; every other
						// value, including 0, writes Channel, the only one that can carry subchan.
						if ((controlMatchs.get(index).getChannelDefItems().get(j))
								.getChannelType() == 1) {// 通道是否分组

							serializer.startTag(null, "ChannelGroup");
							serializer.attribute(null, "refid", channels.get(j)
									.getChannelId());
							serializer.endTag(null, "ChannelGroup");
						} else if (controlMatchs.get(index).getChannelDefItems()
								.get(j).getChannelType() == 2) {
							serializer.startTag(null, "CtArea");
							serializer.attribute(null, "refid", channels.get(j)
									.getChannelId());
							serializer.endTag(null, "CtArea");
						} else {
							serializer.startTag(null, "Channel");
							serializer.attribute(null, "refid", channels.get(j)
									.getChannelId());
							
							
							
							// subchan here is checked only for null, so an empty value is written
							// as an empty attribute.
							if (channels.get(j).subchan != null) {
								serializer.attribute(null, "subchan", channels.get(j).subchan);
							}
							

							serializer.endTag(null, "Channel");
						}
					}
					serializer.endTag(null, "ChannelList");// </ChannelList>
				}

				serializer.startTag(null, "ControllingSensors");// <ControllingSensors>

				List<Sensor> sensors = controlMatchs.get(index).getSensors();

				if (sensors != null) {
					for (int j = 0; j < sensors.size(); j++) {
						if (sensors.get(j).getSensorGroup()) {
							// A run of consecutive grouped sensors shares one SensorGroup. It is
							// opened at a grouped sensor that is first or whose predecessor is
							// ungrouped, and closed after the last grouped sensor of the run.
							if (j == 0 || !sensors.get(j - 1).getSensorGroup()) {
									serializer.startTag(null, "SensorGroup");
							}

							// Inside a group each Sensor holds only Param value attributes; states
							// are not written per sensor but once for the whole group below.
							serializer.startTag(null, "Sensor");

							serializer.attribute(null, "refid", sensors.get(j)
									.getSensorId());

							if (sensors.get(j).getEventLogics() != null) {
								for (int k = 0; k < sensors.get(j)
										.getEventLogics().size(); k++) {
									serializer.startTag(null, "Eventlogic");
									serializer.attribute(null, "value", (sensors
											.get(j).getEventLogics().get(k))
											.getValue());

									List<Parameter> parameters = (sensors.get(j)
											.getEventLogics().get(k))
											.getParameters();

									for (int l = 0; l < parameters.size(); l++) {

										serializer.startTag(null, "Param");

										List<String> params = parameters.get(l)
												.getParam();

										for (int i = 0; i < params.size(); i++) {

											// Parameters become numbered attributes: params 3 and
											// 1 give value1="3" value2="1".
											serializer.attribute(null, "value"
													+ (i + 1), params.get(i));
										}

										serializer.endTag(null, "Param");

									}
									serializer.endTag(null, "Eventlogic");
								}
							}
							serializer.endTag(null, "Sensor");

							// A group ends before an ungrouped sensor or at the list's end, with
							// different State sources: before an ungrouped sensor it is this
							// sensor's first event logic value; at the end it is that event
							// logic's first parameter's first state, plus Delay when that delay is
							// non-empty and not 0. For g1, g2, u3 the group closes after g2 with
							// g2's event logic value. A closing sensor needs at least one event
							// logic, and at the end one parameter with one state.
							if (j + 1 < sensors.size()) {

								if (!sensors.get(j + 1).getSensorGroup()) {

									serializer.startTag(null, "State");
									serializer.attribute(
											null,
											"value",
											sensors.get(j).getEventLogics()
											.get(0).getValue());
									serializer.endTag(null, "State");
									serializer.endTag(null, "SensorGroup");
								}
							} else {
								serializer.startTag(null, "State");
								serializer.attribute(
										null,
										"value",
										((sensors.get(j).getEventLogics().get(0))
										.getParameters().get(0))
										.getState().get(0));
								serializer.endTag(null, "State");

								if ((sensors.get(j).getEventLogics().get(0))
										.getParameters().get(0).getDelay() != null
										&& sensors.get(j).getEventLogics()
										.get(0).getParameters()
										.get(0).getDelay()
										.length() > 0
										&& !"0".equals(sensors.get(j).getEventLogics()
										.get(0).getParameters()
										.get(0).getDelay())) {
									serializer.startTag(null, "Delay");
									serializer
									.attribute(
											null,
											"value",
											sensors.get(j).getEventLogics()
											.get(0).getParameters()
											.get(0).getDelay());
									serializer.endTag(null, "Delay");
								}

								serializer.endTag(null, "SensorGroup");
							}
						} else {

							serializer.startTag(null, "Sensor");

							serializer.attribute(null, "refid", sensors.get(j)
							.getSensorId());
							
							// An ungrouped sensor stands alone; each of its Param elements holds
							// the value attributes followed by its State children and an optional
							// delay.
							if (sensors.get(j).getEventLogics() != null) {
								for (int k = 0; k < sensors.get(j)
										.getEventLogics().size(); k++) {
									serializer.startTag(null, "Eventlogic");
									
										serializer.attribute(null, "value", sensors.get(j).getEventLogics()
												.get(k).getValue());

									List<Parameter> parameters = sensors.get(j)
											.getEventLogics().get(k).getParameters();

									for (int l = 0; l < parameters.size(); l++) {

										
										serializer.startTag(null, "Param");

										List<String> params = parameters.get(l).getParam();

										for (int i = 0; i < params.size(); i++) {

											serializer.attribute(null, "value"
													+ (i + 1), params.get(i));
										}

										
										List<String> states = parameters.get(l).getState();
										List<String> states2 = parameters.get(l).getStates2();
										
										//ConditionId
										TriggerSensor triggerSensors = parameters.get(l).getTriggerSensor();
										
										
										// One State per entry in states; value2 is added only when
										// states2 is non-null and its matching entry is neither
										// null, empty nor the text null, so states2 must be at
										// least as long as states when present. The trigger
										// sensor's id, when set, is repeated as ConditionId on
										// every State.
										if (states!= null) {
											for (int i = 0; i < states.size(); i++) {
												
												serializer.startTag(null, "State");
												
												serializer.attribute(null, "value", states.get(i));

													if(states2 != null && states2.get(i)!=null && !"null".equals(states2.get(i)) && !"".equals(states2.get(i))){
														serializer.attribute(null, "value2", states2.get(i));
													}
													
													if(triggerSensors != null && !StringTool.getIsNull(triggerSensors.getSensorId())){
														serializer.attribute(null, "ConditionId", triggerSensors.getSensorId());
														
													}
												
												serializer.endTag(null, "State");
										}
										}
										

										// A delay element is added only for event logic value 01
										// and a delay that is neither null nor 0.
										if ((sensors.get(j).getEventLogics().get(k))
												.getValue().equals("01")) {
												if (parameters.get(l).getDelay() != null
														&& !parameters.get(l).getDelay().equals("0")) {
													serializer.startTag(null, "delay");
													serializer.attribute(null, "value",
															parameters.get(l).getDelay());
													serializer.endTag(null, "delay");
												}
										}
										serializer.endTag(null, "Param");

									}
									serializer.endTag(null, "Eventlogic");
								}
							}
							serializer.endTag(null, "Sensor");

						}

					}
				}
				serializer.endTag(null, "ControllingSensors");// </ControllingSensors>

				serializer.endTag(null, "ControlMatch");// </ControlMatch>

			}
			serializer.endTag(null, "ControlMatchList");// </ControlMatchList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入Scene 场景
	 */
	public void writeScenes(XmlSerializer serializer, List<Scene> scenes) {
		// Writes SceneList with one Scene per entry: identity and option attributes, a ChannelList
		// of Channel, ChannelGroup and CtArea entries each with state and optional delays, and a
		// ControllingSensors block. Each channel entry is tested against all three types in turn,
		// so an entry of any other type writes nothing.
		try {
			serializer.startTag(null, "SceneList");// <SceneList>

			for (int index = 0; index < scenes.size(); index++) {

				serializer.startTag(null, "Scene");// <Scene>

				serializer.attribute(null, "id", scenes.get(index).getId());
				serializer.attribute(null, "name", scenes.get(index).getName());
				String addr2 = scenes.get(index).getAddr();
				// virtualaddr is skipped for a null or empty address, unlike channel groups, which
				// write an empty one.
				if (addr2 != null && !"".equals(addr2)) {
					serializer.attribute(null, "virtualaddr", addr2);//虚拟地址
				}
				if (scenes.get(index).getDescription() != null
						&& scenes.get(index).getDescription().length() > 0) {

					serializer.attribute(null, "description", scenes.get(index)
					.getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}

				if (!StringTool.getIsNull(scenes.get(index).getPublicData())) {
					serializer.attribute(null, "publicId", scenes.get(index).getPublicData());
				}

				serializer.attribute(null, "enabled", scenes.get(index)
						.getEnabled());
				// Beiguangflag is always written, converted to text by concatenation.
				serializer.attribute(null, "Beiguangflag", ""+scenes.get(index).getBeiguangflag());
				
				
				if (scenes.get(index).getSceneParam() != null) {
					if (!StringTool.getIsNull(scenes.get(index)
							.getSceneParam().getThirdPartyParam())) {

						serializer.attribute(null, "ThirdPartyParam", ""
								+ scenes.get(index)
								.getSceneParam().getThirdPartyParam());
					}
					if (!StringTool.getIsNull(scenes.get(index)
							.getSceneParam().getReportParam())) {
						
						serializer.attribute(null, "ReportParam", ""
								+ scenes.get(index)
								.getSceneParam().getReportParam());
					}
				}

				List<ChannelDefItem> channels = scenes.get(index).getChannels();
				
				
				if (channels != null) {
					serializer.startTag(null, "ChannelList");// <ChannelList>
					for (int j = 0; j < channels.size(); j++) {
						
						
						// The type 0 channel is written inside its own try: channelOpen tracks
						// whether the start tag was emitted, so if an attribute throws, the
						// Channel is still closed and the loop goes on with the next entry instead
						// of abandoning the list.
						boolean channelOpen = false;
						try {
							if (channels.get(j).getChannelType() == 0) {
								serializer.startTag(null, "Channel");// <Channel>
								channelOpen = true;
								serializer.attribute(null, "refid", channels
										.get(j).getChannelId());
								serializer.attribute(null, "state", channels
										.get(j).getState());
								
								if (!StringTool.getIsNull(channels.get(j).subchan)) {
									serializer.attribute(null, "subchan", channels
											.get(j).subchan);
								}
								
								// delay is written only if non-null, non-blank after trimming and
								// not 0; the trim is used only for the test, so a value with
								// surrounding spaces is written as stored.
								if (channels.get(j).getDelay() != null && channels.get(j).getDelay().trim().length()>0
										&& !"0".equals(channels.get(j).getDelay())) {
									serializer.attribute(null, "delay", channels
											.get(j).getDelay());
								}
								
								if(!StringTool.getIsNull(channels.get(j).Spare)){
									serializer.attribute(null, "ConditionId", channels
											.get(j).Spare);
								}
								
								// state2 and delay2 travel together: whenever state2 is non-empty
								// both are written, delay2 without a check of its own.
								if(!StringTool.getIsNull(channels.get(j).getState2())){
									
									serializer.attribute(null, "state2", channels
											.get(j).getState2());
									serializer.attribute(null, "delay2", channels
											.get(j).getDelay2());
								}
								
								

								channelOpen = false;
								serializer.endTag(null, "Channel");// </Channel>
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (channelOpen) {
								serializer.endTag(null, "Channel");// </Channel>
							}
						}

						if (channels.get(j).getChannelType() == 1) {

							serializer.startTag(null, "ChannelGroup");
							serializer.attribute(null, "refid", channels
									.get(j).getChannelId());
							serializer.attribute(null, "state", channels
									.get(j).getState());
							if (channels.get(j).getDelay() != null
									&& channels.get(j).getDelay().trim().length()>0 
									&& !"0".equals(channels.get(j).getDelay())) {
								serializer.attribute(null, "delay", channels
										.get(j).getDelay());
							}
							
							if(!StringTool.getIsNull(channels.get(j).Spare)){
								serializer.attribute(null, "ConditionId", channels
										.get(j).Spare);
							}
							
							if(!StringTool.getIsNull(channels.get(j).getState2())){
								serializer.attribute(null, "state2", channels
										.get(j).getState2());
								serializer.attribute(null, "delay2", channels
										.get(j).getDelay2());
							}
							
							
							
							serializer.endTag(null, "ChannelGroup");
						}

						if (channels.get(j).getChannelType() == 2) {

							serializer.startTag(null, "CtArea");
							// The CtArea id is parsed as an integer and written as its absolute
							// value, so -7 becomes 7. A non-numeric id throws
							// NumberFormatException, an IllegalArgumentException caught only by
							// the method's outer handler, which ends writing of the scene list at
							// that point. CtArea entries carry no subchan or ConditionId.
							serializer.attribute(null, "refid", "" + Math.abs(Integer.parseInt(channels
									.get(j).getChannelId())));
							serializer.attribute(null, "state", channels
									.get(j).getState());
							
							
							
							if (channels.get(j).getDelay() != null
									&& channels.get(j).getDelay().trim().length()>0 
									&& !"0".equals(channels.get(j).getDelay())) {
								serializer.attribute(null, "delay", channels
										.get(j).getDelay());
							}
							
							
							if(!StringTool.getIsNull(channels.get(j).getState2())){
								serializer.attribute(null, "state2", channels
										.get(j).getState2());
								serializer.attribute(null, "delay2", channels
										.get(j).getDelay2());
							}
							
							serializer.endTag(null, "CtArea");
						}

					}
					serializer.endTag(null, "ChannelList");// </ChannelList>
				}

				serializer.startTag(null, "ControllingSensors");// <ControllingSensors>

				List<Sensor> sensors = scenes.get(index).getSensors();

				if (sensors != null) {

					for (int j = 0; j < sensors.size(); j++) {

						serializer.startTag(null, "Sensor");

						serializer.attribute(null, "refid", sensors.get(j)
						.getSensorId());

						List<EventLogic> eventLogics = sensors.get(j)
						.getEventLogics();
						// Each sensor's event logic list must be non-null; an Eventlogic without a
						// value is written with no value attribute.
						for (int k = 0; k < eventLogics.size(); k++) {

							serializer.startTag(null, "Eventlogic");

							if (eventLogics.get(k).getValue() != null) {

								serializer.attribute(null, "value",
										eventLogics.get(k).getValue());
							}

							List<Parameter> parameters = eventLogics.get(k)
							.getParameters();
							for (int l = 0; l < parameters.size(); l++) {

								serializer.startTag(null, "Param");

								List<String> params = parameters.get(l)
								.getParam();
								for (int k1 = 0; k1 < params.size(); k1++) {
									serializer.attribute(null, "value"
											+ (k1 + 1), params.get(k1));
								}
								
								
								
								
								
								// ConditionId sits on Param here, whereas control matches and
								// areas put it on each State.
								TriggerSensor triggerSensors = parameters.get(l).getTriggerSensor();
								if(triggerSensors != null && !StringTool.getIsNull(triggerSensors.getSensorId())){
									serializer.attribute(null, "ConditionId", triggerSensors.getSensorId());
								}
								
								// The delay element is written in its own try whose catch is
								// empty, so a failure there is dropped without any trace.
								try {
									if (parameters.get(l).getDelay() != null
											&& !parameters.get(l).getDelay()
											.equals("0")) {
										serializer.startTag(null,
												"delay");
										serializer
												.attribute(null, "value",
														parameters.get(l)
																.getDelay());
										serializer.endTag(null, "delay");
									}
								} catch (Exception e) {
								}
								
								
								serializer.endTag(null, "Param");
							}
							serializer.endTag(null, "Eventlogic");
						}
						serializer.endTag(null, "Sensor");
					}
				}
				serializer.endTag(null, "ControllingSensors");

				serializer.endTag(null, "Scene");
			}
			serializer.endTag(null, "SceneList");// </SceneList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入区域
	 */
	public void writeAreas(XmlSerializer serializer, List<Area> areas) {
		// Writes AreaList in two passes: first it builds new Area objects carrying the input
		// areas' fields and a merged sensor list, then it writes each of them with its channels,
		// grouped channels last, and its controlling sensors. The input Area objects themselves
		// are not modified.
		try {

			List<Area> temporaryAreas = new ArrayList<Area>();

			for (int index = 0; index < areas.size(); index++) {

				Area area = new Area();

				area.setId(areas.get(index).getId());
				area.setName(areas.get(index).getName());
				area.setDescription(areas.get(index).getDescription());
				area.setDisplay(areas.get(index).getDisplay());
				area.setInitialct(areas.get(index).getInitialct());
				area.setChannels(areas.get(index).getChannels());
				area.setAddr(areas.get(index).getAddr());
				
				// Sensors are merged by id: the first occurrence of each id fixes its position,
				// and every entry with that id folds its event logics into one EventLogic holding
				// all parameters in order, with the value of the last event logic seen. For
				// entries A(01, p1), B(02, p2), A(03, p3) the result is A with value 03 and
				// parameters p1, p3, then B with value 02 and p2.
				List<Sensor> existSensors = new ArrayList<Sensor>();

				List<Sensor> currentSensors = areas.get(index).getSensors();
				for (int j = 0; j < currentSensors.size(); j++) {
					Sensor tempSensor = new Sensor();
					Sensor currentSensor = currentSensors.get(j);

					boolean isExist = false;
					// Checks the ids already merged; a repeated id is skipped because its entries
					// were folded in when its first occurrence was processed.
					for (int x = 0; x < existSensors.size(); x++) {
						if (currentSensor.getSensorId().equals(
								existSensors.get(x).getSensorId())) {
							isExist = true;
						}
					}

					if (!isExist) {
						tempSensor.setSensorId(currentSensor.getSensorId());
						tempSensor.setSensorGroup(currentSensor
								.getSensorGroup());
						tempSensor.setTriggerSensors(currentSensor
								.getTriggerSensors());

						List<EventLogic> existEventLogics = new ArrayList<EventLogic>();

						EventLogic allEventLogic = new EventLogic();// 目的是将CurrentSensors去除重复的方案

						List<Parameter> existParameters = new ArrayList<Parameter>();

						// This inner pass rescans the whole sensor list, including the current
						// entry, so work grows with the square of the sensor count.
						for (int k = 0; k < currentSensors.size(); k++) {
							if (currentSensor.getSensorId().equals(
									currentSensors.get(k).getSensorId())) {
								List<EventLogic> eventLogics = currentSensors
								.get(k).getEventLogics();
								for (int k1 = 0; k1 < eventLogics.size(); k1++) {
									EventLogic eventLogic = eventLogics.get(k1);

									allEventLogic.setValue(eventLogic.getValue());
									existParameters
									.addAll(eventLogic.getParameters());
								}
							}
						}
						allEventLogic.setParameters(existParameters);
						existEventLogics.add(allEventLogic);
						tempSensor.setEventLogics(existEventLogics);
						existSensors.add(tempSensor);
					}
				}

				area.setSensors(existSensors);

				temporaryAreas.add(area);
			}

			serializer.startTag(null, "AreaList");// <AreaList>

			for (int index = 0; index < temporaryAreas.size(); index++) {

				serializer.startTag(null, "Area");// <Area>
				serializer.attribute(null, "id", temporaryAreas.get(index)
				.getId());
				serializer.attribute(null, "name", temporaryAreas.get(index)
				.getName());
				String initialct2 = temporaryAreas.get(index).getInitialct();
				// initialct and virtualaddr are skipped for null or empty values, while
				// description is always present.
				if(initialct2 != null && !"".equals(initialct2)){
					serializer.attribute(null, "initialct", initialct2);
					
				}
				
				DebugLog.E_Z(temporaryAreas.get(index).getName()+"-areas.get(index).getName()--11--");
				
				String addr2 = temporaryAreas.get(index).getAddr();
				if(addr2 != null && !"".equals(addr2)){
					serializer.attribute(null, "virtualaddr", addr2);//虚拟地址
				}
				if (temporaryAreas.get(index).getDescription() != null
						&& temporaryAreas.get(index).getDescription().length() > 0) {
					serializer.attribute(null, "description", temporaryAreas
							.get(index).getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}

				serializer.attribute(null, "display", temporaryAreas.get(
						index).getDisplay());

				serializer.startTag(null, "ChannelList");// <ChannelList>

				List<ChannelDefItem> channels = temporaryAreas.get(index)
				.getChannels();
				
				
				// The channel list must be non-null; its size is read here for logging before the
				// loops run.
				DebugLog.E_Z(temporaryAreas.get(index).getName()+"-areas.get(index).getName()----"+channels.size());
					
				// Two passes order the ChannelList: the first writes Channel (type 0) and CtArea
				// (type 2) entries in input order, the second appends ChannelGroup (type 1)
				// entries. Input G1, C2, A3 gives Channel 2, CtArea 3, ChannelGroup 1; other types
				// are dropped.
				for (int j = 0; j < channels.size(); j++) {
					
						DebugLog.E_Z(channels.get(j).getChannelType()+"==channels.get(i)="+channels.get(j).getChannelId());
					if (channels.get(j).getChannelType() == 0) {
						serializer.startTag(null, "Channel");// <Channel>
						serializer.attribute(null, "refid", channels
								.get(j).getChannelId());
						
						
						if (!StringTool.getIsNull(channels.get(j).subchan)) {
							serializer.attribute(null, "subchan", channels.get(j).subchan);
						}
						
						serializer.endTag(null, "Channel");// </Channel>
					}
					
					if (channels.get(j).getChannelType() == 2) {
						serializer.startTag(null, "CtArea");
						serializer.attribute(null, "refid", channels
								.get(j).getChannelId());
						
						serializer.endTag(null, "CtArea");
					}
				}
				for (int j = 0; j < channels.size(); j++) {
					if (channels.get(j).getChannelType() == 1) {

						serializer.startTag(null, "ChannelGroup");
						serializer.attribute(null, "refid", channels
								.get(j).getChannelId());
						serializer.endTag(null, "ChannelGroup");
					}
				}

				serializer.endTag(null, "ChannelList");// </ChannelList>

				serializer.startTag(null, "ControllingSensors");// <ControllingSensors>

				List<Sensor> sensors = temporaryAreas.get(index).getSensors();

				
				
				if (sensors != null) {
					// Each merged sensor carries exactly one Eventlogic, built in the first pass,
					// so all of its parameters appear under that single element.
					for (int j = 0; j < sensors.size(); j++) {
						serializer.startTag(null, "Sensor");
						serializer.attribute(null, "refid",
								sensors.get(j).getSensorId());
						
						List<EventLogic> eventLogics = sensors.get(j).getEventLogics();
						for (int k = 0; k < eventLogics.size(); k++) {
							serializer.startTag(null, "Eventlogic");
							
							serializer.attribute(null, "value", eventLogics.get(k).getValue());
							
							
							List<Parameter> parameters = eventLogics.get(k).getParameters();
							for (int l = 0; l < parameters.size(); l++) {
								serializer.startTag(null, "Param");
								
								List<String> params = parameters.get(l).getParam();
								
								
								for (int i = 0; i < params.size(); i++) {
									serializer.attribute(null, "value"
											+ (i + 1), params.get(i));
								}
								
								
								
							
								// getState must return a non-null list here, as it is iterated
								// without a check; each State repeats the trigger sensor id as
								// ConditionId when one is set.
								List<String> states = parameters.get(l).getState();
								
								for (int i = 0; i < states.size(); i++) {//多状态
									serializer.startTag(null, "State");
									serializer.attribute(null, "value", states.get(i));
									{
										TriggerSensor triggerSensors = parameters.get(l).getTriggerSensor();
										if(triggerSensors != null && !StringTool.getIsNull(triggerSensors.getSensorId())){
											serializer.attribute(null, "ConditionId", triggerSensors.getSensorId());
										}
									}
									
									serializer.endTag(null, "State");
											
								}
								
								
								
								
								// delay is tied to event logic value 01; the merged event logic
								// carries the last value seen for the sensor, so that one value
								// decides for all merged parameters.
								if (eventLogics.get(k).getValue().equals("01")) {
									if (parameters.get(l).getDelay() != null
																&& !parameters.get(l).getDelay().equals("0")) {
										
										serializer.startTag(null, "delay");
										
										serializer.attribute(null, "value",
												parameters.get(l).getDelay());
										
										serializer.endTag(null, "delay");
									}
								}
								serializer.endTag(null, "Param");
							}
							
							
								
								serializer.endTag(null, "Eventlogic");
							
						}
						
						
						
						serializer.endTag(null, "Sensor");
					}
				}

				serializer.endTag(null, "ControllingSensors");// </ControllingSensors>

				serializer.endTag(null, "Area");// </Area>

			}

			serializer.endTag(null, "AreaList");// </AreaList>
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入CtArea区域
	 */
	public void writeCTAreas(XmlSerializer serializer, List<Area> ctAreas) {
		// Writes CtAreaDefList from new Area objects that keep only id, name, description,
		// display, initialct and channels. initialct is always written, unlike in writeAreas; in
		// each ChannelList type 0 channels come first and type 1 groups after, and any other type
		// is left out.
		try {

			List<Area> temporaryAreas = new ArrayList<Area>();

			for (int index = 0; index < ctAreas.size(); index++) {

				Area area = new Area();

				area.setId(ctAreas.get(index).getId());
				area.setName(ctAreas.get(index).getName());
				area.setDescription(ctAreas.get(index).getDescription());
				area.setDisplay(ctAreas.get(index).getDisplay());
				area.setInitialct(ctAreas.get(index).getInitialct());
				area.setChannels(ctAreas.get(index).getChannels());

				temporaryAreas.add(area);
			}

			serializer.startTag(null, "CtAreaDefList");// <CtAreaDefList>

			for (int index = 0; index < temporaryAreas.size(); index++) {

				serializer.startTag(null, "CtAreaDef");// <CtAreaDef>
				serializer.attribute(null, "id", temporaryAreas.get(index).getId());
				
				serializer.attribute(null, "name", temporaryAreas.get(index).getName());
				
				if (temporaryAreas.get(index).getDescription() != null && temporaryAreas.get(index).getDescription().length() > 0) {

					serializer.attribute(null, "description", temporaryAreas.get(index).getDescription());
				} else {

					serializer.attribute(null, "description", "");
				}

				serializer.attribute(null,
						"initialct", temporaryAreas.get(index).getInitialct());

				serializer.attribute(null, "display", temporaryAreas.get(
						index).getDisplay());

				serializer.startTag(null, "ChannelList");// <ChannelList>

				List<ChannelDefItem> channels = temporaryAreas.get(index)
				.getChannels();
				for (int j = 0; j < channels.size(); j++) {
					if (channels.get(j).getChannelType() == 0) {
						
						serializer.startTag(null, "Channel");// <Channel>
						serializer.attribute(null, "refid", channels
								.get(j).getChannelId());
						
						serializer.endTag(null, "Channel");// </Channel>
					}
				}
				for (int j = 0; j < channels.size(); j++) {
					if (channels.get(j).getChannelType() == 1) {
						
						serializer.startTag(null, "ChannelGroup");
						serializer.attribute(null, "refid", channels
								.get(j).getChannelId());
						serializer.endTag(null, "ChannelGroup");
					}
				}

				serializer.endTag(null, "ChannelList");// </ChannelList>

				serializer.endTag(null, "CtAreaDef");// </CtAreaDef>

			}

			serializer.endTag(null, "CtAreaDefList");// </CtAreaDefList>
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeSmsContent(XmlSerializer serializer,
			List<SmsContentDef> smsContentDefs) {
		// Writes SmsContentDefList with an id and content per entry; String.valueOf turns a null
		// content into the text null.
		try {
			serializer.startTag(null, "SmsContentDefList");// <SmsContentDefList>

			for (int index = 0; index < smsContentDefs.size(); index++) {

				serializer.startTag(null, "SmsContentDef");// <SmsContentDef>

				SmsContentDef smsContentDef = smsContentDefs.get(index);

				serializer.attribute(null, "id",
						String.valueOf(smsContentDef.getId()));

				serializer.attribute(null, "content",
						String.valueOf(smsContentDef.getContent()));
				serializer.endTag(null, "SmsContentDef");// </SmsContentDef>

			}

			serializer.endTag(null, "SmsContentDefList");// </SmsContentDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 写入接受手机列表
	 */
	public void writeSmsReceiver(XmlSerializer serializer,
			List<SmsReceiverDef> smsReceiverDefs) {
		// Writes SmsReceiverDefList with one SmsReceiverDef per entry holding its id and number;
		// the list must be non-null.
		try {
			serializer.startTag(null, "SmsReceiverDefList");// <SmsReceiverDefList>

			for (int index = 0; index < smsReceiverDefs.size(); index++) {

				serializer.startTag(null, "SmsReceiverDef");// <SmsReceiverDef>

				SmsReceiverDef def = smsReceiverDefs.get(index);

				serializer.attribute(null, "id", String.valueOf(def.getId()));

				// The receiver number is written as getNumber returns it.
				serializer.attribute(null, "number", def.getNumber());
				serializer.endTag(null, "SmsReceiverDef");// </SmsReceiverDef>
			}

			serializer.endTag(null, "SmsReceiverDefList");// </SmsReceiverDefList>

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 写入通知方案
	 */
	public void writeSms(XmlSerializer serializer, List<SmsDef> smsDefs) {
		// Writes SmsDefList; each SmsDef names its content by refid, lists receiver ids, and under
		// TriggerCondition lists sensors first, then channels, each with one Param per stored
		// value. The receiver, sensor and channel lists must all be non-null, since their sizes
		// are read directly.
		try {
			serializer.startTag(null, "SmsDefList");

			for (int index = 0; index < smsDefs.size(); index++) {

				SmsDef def = smsDefs.get(index);

				serializer.startTag(null, "SmsDef");// <SmsDef>

				serializer.attribute(null, "id", String.valueOf(def.getId()));
				serializer.attribute(null, "name", def.getName());
				serializer.attribute(null, "description", def.getDescription());

				serializer.startTag(null, "SmsContent");// 通知内容
				serializer.attribute(null, "refid",
						String.valueOf(def.getSmscontent()));

				serializer.endTag(null, "SmsContent");// 通知内容

				serializer.startTag(null, "SmsReceiverList");// 发送列表
				if (def.getSmsReceiverList().size() > 0) {

					for (int j = 0; j < def.getSmsReceiverList().size(); j++) {
						serializer.startTag(null, "SmsReceiver");
						serializer.attribute(null, "refid", String.valueOf(def
								.getSmsReceiverList().get(j)));

						serializer.endTag(null, "SmsReceiver");
					}

				}
				serializer.endTag(null, "SmsReceiverList");

				serializer.startTag(null, "TriggerCondition");// 触发条件
				// TriggerCondition is always written; it stays empty when there are neither sensor
				// nor channel items.
				if (def.getSmsChannelItems().size() > 0
						|| def.getSmsSensorItems().size() > 0) {
					for (int j = 0; j < def.getSmsSensorItems().size(); j++) {
						SmsSensorItem offSensor = def.getSmsSensorItems()
						.get(j);

						serializer.startTag(null, "Sensor");
						serializer.attribute(null, "refid",
								String.valueOf(offSensor.getSensorId()));

						for (int k = 0; k < offSensor.getParams().size(); k++) {
							serializer.startTag(null, "Param");
							serializer.attribute(null, "value1", offSensor
									.getParams().get(k));
							serializer.endTag(null, "Param");
						}
						serializer.endTag(null, "Sensor");
					}

					for (int j = 0; j < def.getSmsChannelItems().size(); j++) {
						SmsChannelItem smsChannelItem = def.getSmsChannelItems()
						.get(j);

						serializer.startTag(null, "Channel");
						serializer.attribute(null, "refid",
								String.valueOf(smsChannelItem.getChannelId()));

						for (int k = 0; k < smsChannelItem.getParams().size(); k++) {
							serializer.startTag(null, "Param");
							serializer.attribute(null, "value1", smsChannelItem
									.getParams().get(k));
							serializer.endTag(null, "Param");
						}

						serializer.endTag(null, "Channel");
					}
				}
				serializer.endTag(null, "TriggerCondition");

				serializer.endTag(null, "SmsDef");// </SmsDef>

			}

			serializer.endTag(null, "SmsDefList");// </SmsDefList>
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 写入模板和设备
	 */
	public void writeChannelTemplates(XmlSerializer serializer,
			List<ChannelTemplates> channelTemplates) {
		// Writes ChannelTemplateList with one ChannelTemplate per channel and its appliances.
		// Appliance ids come from a counter shared across all templates, starting at 1: templates
		// with two and one appliances give ids 1, 2 and 3. description is always empty, and any
		// Exception is caught and printed.
		try {

			serializer.startTag(null, "ChannelTemplateList");// <ChannelTemplateList>
			int index = 0;
			for (int j = 0; j < channelTemplates.size(); j++) {
				serializer.startTag(null, "ChannelTemplate");// <ChannelTemplate>
				serializer.attribute(null, "channelid",
						channelTemplates.get(j).getId());

				for (int k = 0; k < channelTemplates.get(j).getAppliance()
						.size(); k++) {
					index++;
					serializer.startTag(null, "Appliance");
					serializer.attribute(null, "id", String.valueOf(index));
					serializer.attribute(null, "type", String
							.valueOf(channelTemplates.get(j).getAppliance()
									.get(k).getEquipmentType()));
					serializer.attribute(null, "position", String
							.valueOf(channelTemplates.get(j).getAppliance()
									.get(k).getPosition()));
					serializer.attribute(null, "name", channelTemplates.get(j)
							.getAppliance().get(k).getName());
					serializer.attribute(null, "description", "");
					serializer.endTag(null, "Appliance");
				}

				serializer.endTag(null, "ChannelTemplate");// </ChannelTemplate>
			}
			serializer.endTag(null, "ChannelTemplateList");// </ChannelTemplateList>
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//情景模式
	public void writeConModel(XmlSerializer serializer,
			List<ConModelEntity> modelEntities) {
		// Writes ControlModelList with one ControlMode per model: type and modelId, a Param
		// element whose attributes depend on the model type, three item lists present for every
		// model, and for type 8 two extra lists of equipment and conditions.
		try {
			
			YtlAppliction.getInstance().getBaseContext();
			// One ChannelManager serves every window lookup made in this call.
			ChannelManager channelManager=new ChannelManager();
			
			serializer.startTag(null, "ControlModelList");// <ControlModelList>
			
			
			if (modelEntities != null && modelEntities.size() > 0) {
				for (int i = 0; i < modelEntities.size(); i++) {
					
					serializer.startTag(null, "ControlMode");
						
					int modelType2 = modelEntities.get(i).getModelType();
					serializer.attribute(null, "type", "" + modelType2);
					serializer.attribute(null, "modelId", "" + modelEntities.get(i).getControlmodelid());//情景模式ID
					{
						serializer.startTag(null, "Param");
						{
								boolean open=true;
								// open is false only for types 6 and 7 with spare3 equal to 1,
								// ignoring case; the same spare3 is then also written below as
								// Spare, so type 7 with spare3 1 gives open="false" and Spare="1".
								if((modelType2 == 6  || modelType2 == 7) && "1".equalsIgnoreCase(modelEntities.get(i).getSpare3())){
									open=false;
								}
								
								// For type 7 the stored window value is looked up as a channel and
								// replaced on the model itself by that channel's id, before the
								// window attribute is written; the lookup must find a channel,
								// since its result is used without a null check.
								if (modelType2 == 7) {
									//窗帘通道Id
									Channel channel=channelManager.GetChannel(modelEntities.get(i).getWindow());
									
									modelEntities.get(i).setWindow(channel.getChannelId()+"");
								}
								serializer.attribute(null, "open", open ?"true":"false");
								if (!StringTool.getIsNull(modelEntities.get(i).getSpare2())) {
									serializer.attribute(null, "name", "" + modelEntities.get(i).getSpare2());
								}
								
								if (!StringTool.getIsNull(modelEntities.get(i).getGateway())) {
									serializer.attribute(null, "gateway", "" + modelEntities.get(i).getGateway());
								}
								// sceneaddr is also skipped when it holds the text null, in any
								// letter case.
								if (!StringTool.getIsNull(modelEntities.get(i).getSceneaddr()) && !"null".equalsIgnoreCase(modelEntities.get(i).getSceneaddr())) {
									serializer.attribute(null, "sceneaddr", "" + modelEntities.get(i).getSceneaddr());
								}
								
								
								// time is omitted when zero.
								if (modelEntities.get(i).getTime() != 0) {
									serializer.attribute(null, "time", "" + modelEntities.get(i).getTime());
								}
								if(!StringTool.getIsNull(modelEntities.get(i).getWindow())){
									serializer.attribute(null, "window", "" + modelEntities.get(i).getWindow());
								}


								if (modelType2 == 4) {
									
									DebugLog.E_Z("===temps.get(index).windowtype"+modelEntities.get(i).windowtype);
									serializer.attribute(null, "windowType", "" + modelEntities.get(i).windowtype);
								}
								
							
								
								 // Types 2 and 8 write spare3 as ReadDelay, and type 8 also
								 // AddParam; all other types write spare3 as Spare, and types 4,
								 // 9, 10, 11, 12, 13, 17 and 18 also write AddParam.
								 if (modelType2 == 2
								 		 || modelType2 == 8) {
									if (!StringTool.getIsNull(modelEntities.get(i).getSpare3())) {
										serializer.attribute(null, "ReadDelay", "" + modelEntities.get(i).getSpare3());
									}

									if (modelType2 == 8) {
										if (!StringTool.getIsNull(modelEntities.get(i).getAddParam())) {
											serializer.attribute(null, "AddParam", "" + modelEntities.get(i).getAddParam());
										}
									}
								} else {
									if ((modelType2 == 4) 
										 || (modelType2 == 10)
										 || (modelType2 == 11)
										 || (modelType2 == 13)
										 || (modelType2 == 12)
										 || (modelType2 == 17)
										 || (modelType2 == 18)
										 || (modelType2 == 9)
										 ) {
										if (!StringTool.getIsNull(modelEntities.get(i).getAddParam())) {
											serializer.attribute(null, "AddParam", "" + modelEntities.get(i).getAddParam());
										}
									}
									if (!StringTool.getIsNull(modelEntities.get(i).getSpare3())) {
										serializer.attribute(null, "Spare", "" + modelEntities.get(i).getSpare3());
									}
								}
							
						}

						serializer.endTag(null, "Param");
					}
					
					{
						 // ParamList, ParamZiList and ParamSensorList are written for every model
						 // even when their source list is null; a null entry still yields an empty
						 // item element, and address and param are each skipped when empty.
						 serializer.startTag(null, "ParamList");
						 
						 if (modelEntities.get(i).getList() != null ) {
							 for (int j = 0; j < modelEntities.get(i).getList().size(); j++) {
								 
				            	 serializer.startTag(null, "ParamItem");
				            	 ConModelItemEntity diquEntity = modelEntities.get(i).getList().get(j);
				            	 if (diquEntity != null) {
				            		 if (!StringTool.getIsNull(diquEntity.getAddress())) {
				            			 serializer.attribute(null, "address", "" + diquEntity.getAddress());
									}
				            		 if (!StringTool.getIsNull(diquEntity.getParam())) {
				            			 serializer.attribute(null, "param", "" + diquEntity.getParam());
									}
								}
								serializer.endTag(null, "ParamItem");
							}
						}
						 serializer.endTag(null, "ParamList");
					}
					
					{
						 serializer.startTag(null, "ParamZiList");

						 if (modelEntities.get(i).getZilist() != null ) {
							 for (int j = 0; j < modelEntities.get(i).getZilist().size(); j++) {
								 
				            	 serializer.startTag(null, "ParamZiItem");
				            	 
				            	 ConModelItemEntity entity2 = modelEntities.get(i).getZilist().get(j);
				            	 if (entity2 != null) {
				            		 if (!StringTool.getIsNull(entity2.getAddress())) {
				            			 serializer.attribute(null, "address", "" + entity2.getAddress());
									}
				            		 if (!StringTool.getIsNull(entity2.getParam())) {
				            			 serializer.attribute(null, "param", "" + entity2.getParam());
									}
								}
								serializer.endTag(null, "ParamZiItem");
							} 
						}
						 
						 serializer.endTag(null, "ParamZiList");
					}

					{
						 serializer.startTag(null, "ParamSensorList");
						if(modelEntities.get(i).getSensorlist() != null){
							 for (int j = 0; j < modelEntities.get(i).getSensorlist().size(); j++) {
								 
				            	 serializer.startTag(null, "ParamSensorItem");
				            	 
				            	 ConModelItemEntity entity2 = modelEntities.get(i).getSensorlist().get(j);
				            	 if (entity2 != null) {
				            		 if (!StringTool.getIsNull(entity2.getAddress())) {
				            			 serializer.attribute(null, "address", "" + entity2.getAddress());
									}
				            		 if (!StringTool.getIsNull(entity2.getParam())) {
				            			 serializer.attribute(null, "param", "" + entity2.getParam());
									}
								}
								serializer.endTag(null, "ParamSensorItem");
							} 
							}
						
						 serializer.endTag(null, "ParamSensorList");
					}

					// Only type 8 adds equipment items, which carry an address only, and condition
					// items with type and param.
					if (modelType2 == 8) {
						 serializer.startTag(null, "ParamEquipmentList");

						 if (modelEntities.get(i).getChannellist() != null) {
							 for (int j = 0; j < modelEntities.get(i).getChannellist().size(); j++) {
								 
				            	 serializer.startTag(null, "EquipmentItem");
				            	 
				            	 ConModelItemEntity entity2 = modelEntities.get(i).getChannellist().get(j);
				            	 if (entity2 != null) {
				            		 if (!StringTool.getIsNull(entity2.getAddress())) {
				            			 serializer.attribute(null, "address", "" + entity2.getAddress());
									}
								}
								serializer.endTag(null, "EquipmentItem");
							}
						}

						 serializer.endTag(null, "ParamEquipmentList");
					
					
					
						 serializer.startTag(null, "ParamConditionsList");
					
						if (modelEntities.get(i).getTiaojianlist() != null) {
							for (int j = 0; j < modelEntities.get(i).getTiaojianlist().size(); j++) {
								
				            	 serializer.startTag(null, "ConditionsItem");
				            	 
				            	 ConModelTiaojianEntity entity2 = modelEntities.get(i).getTiaojianlist().get(j);
				            	 if (entity2 != null) {
				            		 if (!StringTool.getIsNull(entity2.getType())) {
				            			 serializer.attribute(null, "type", "" + entity2.getType());
									}
				            		 if (!StringTool.getIsNull(entity2.getParam())) {
				            			 serializer.attribute(null, "param", "" + entity2.getParam());
									}
								}
								serializer.endTag(null, "ConditionsItem");
							}
						}

						
						 serializer.endTag(null, "ParamConditionsList");
					}
					
					
					serializer.endTag(null, "ControlMode");
					
				}
			}
			
			

			serializer.endTag(null, "ControlModelList");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	//写入红外转发器 
	public void writeHongwai(XmlSerializer serializer,
			List<hongwai> Hongwai_entities) {
		// Writes InfraredNameList with one InfraredName per entry. channelID, address and
		// positionID are turned into text by concatenation, so null becomes the text null; name is
		// written directly; type, typeNumber and ConfigData come from spare1, spare2 and the
		// config data and are skipped when empty.
		try {
			
			serializer.startTag(null, "InfraredNameList");
			
			if (Hongwai_entities != null && Hongwai_entities.size() > 0) {
				for (int i = 0; i < Hongwai_entities.size(); i++) {
					serializer.startTag(null, "InfraredName");
						serializer.attribute(null, "channelID", ""+Hongwai_entities.get(i).getId());
						serializer.attribute(null, "address", ""+Hongwai_entities.get(i).getAddress());
						serializer.attribute(null, "positionID", ""+Hongwai_entities.get(i).getPositionID());
						serializer.attribute(null, "name", Hongwai_entities.get(i).getPositionName());

						if (!StringTool.getIsNull(Hongwai_entities.get(i).getSpare1())) {
							serializer.attribute(null, "type", Hongwai_entities.get(i).getSpare1());
						}
						if (!StringTool.getIsNull(Hongwai_entities.get(i).getSpare2())) {
							serializer.attribute(null, "typeNumber", Hongwai_entities.get(i).getSpare2());
						}
						
						
						if (!StringTool.getIsNull(Hongwai_entities.get(i).getConfigData())) {
							serializer.attribute(null, "ConfigData", Hongwai_entities.get(i).getConfigData());
						}
					serializer.endTag(null, "InfraredName");
				}
			}
			serializer.endTag(null, "InfraredNameList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	//自己定义红外码
	public void writeHongwaiMaku(XmlSerializer serializer,
			List<HongwaiMakuSQLEntity> Hongwai_entities) {
		// Writes InfraredCodeList with channel id, button code and encoding type per entry, each
		// converted by concatenation; the wrapper appears even for a null list.
		try {
			
			serializer.startTag(null, "InfraredCodeList");
			
			if (Hongwai_entities != null && Hongwai_entities.size() > 0) {
				for (int i = 0; i < Hongwai_entities.size(); i++) {
					serializer.startTag(null, "InfraredCode");
						serializer.attribute(null, "channelID", ""+Hongwai_entities.get(i).getChannelid());
						serializer.attribute(null, "Code", ""+Hongwai_entities.get(i).getButtonCode());
						serializer.attribute(null, "type", ""+Hongwai_entities.get(i).getEncodingType());
					serializer.endTag(null, "InfraredCode");
				}
			}
			serializer.endTag(null, "InfraredCodeList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	//红外映射内容表
	private void writeHongwaiYingshe(XmlSerializer serializer,
		       List<HongwaiYingsheSQLEntity> Hongwai_entities) {
		// Writes InfraredMappingList; MappingButtonCode is passed as returned, while the other
		// three values are converted by concatenation. Any Exception is caught and printed.
		try {
			
		        serializer.startTag(null, "InfraredMappingList");
		        
		        if (Hongwai_entities != null && Hongwai_entities.size() > 0) {
						for (int i = 0; i < Hongwai_entities.size(); i++) {
							 serializer.startTag(null, "InfraredMapping");
			            		serializer.attribute(null, "channelID","" +  Hongwai_entities.get(i).getChannelid());
			            		
			            		serializer.attribute(null, "EncodingType","" +  Hongwai_entities.get(i).getEncodingType());
			            		serializer.attribute(null, "ButtonCode","" +  Hongwai_entities.get(i).getButtonCode());
			            		serializer.attribute(null, "MappingButtonCode", Hongwai_entities.get(i).getMappingButtonCode());
			            		
			            	
							serializer.endTag(null, "InfraredMapping");
						}							
					}
		        
		        serializer.endTag(null, "InfraredMappingList");

		} catch (Exception e) {
		    e.printStackTrace();
		} 
	}

	
	
	//写入背光状态  <BacklightDef model="F"  />
		public void writeBeiguangZhuangtai(XmlSerializer serializer,
				List<ChannelDef> channelDefs) {
			// Writes a BacklightDef element only if at least one channel's type, read as a
			// hexadecimal number, satisfies SensorType.isBeiguang. Its values come from
			// ConfigManager, not from the channels: model falls back to F when the stored state is
			// empty, and SeniorFlag, StartFlag and SleepID are written only when non-zero.
			try {
				if(channelDefs != null && channelDefs.size()>0){
					
					
					
					boolean havaBeiguang=false;
					for (int j = 0; j < channelDefs.size(); j++) {
						// Types are parsed in base 16, so 10E2 is 4322 and 131 is 305; the scan
						// stops at the first match. A type that is not valid hexadecimal throws
						// NumberFormatException, caught below as IllegalArgumentException, so no
						// BacklightDef is written.
						if(SensorType.isBeiguang(Integer.parseInt(channelDefs.get(j).getType(), 16))){
							havaBeiguang=true;
							break;
						}
					}
					
					if(havaBeiguang){
						serializer.startTag(null, "BacklightDef");// <BacklightDef>
						String GetBeiguangState = ConfigManager.GetBeiguangState();
						
						int GetBeiguangGaojiFlag = ConfigManager.GetBeiguangGaojiFlag();
						int GetBeiguangZiQidongFlag = ConfigManager.GetBeiguangZiQidongFlag();
						int GetBeiguangShuiMianID = ConfigManager.GetBeiguangShuiMianID();
						
						//有设备则输入状态
						serializer.attribute(null, "model", StringTool.getIsNull(GetBeiguangState) ? "F":GetBeiguangState);
						
						if (GetBeiguangGaojiFlag != 0) {
							serializer.attribute(null, "SeniorFlag", ""+GetBeiguangGaojiFlag);
						}
						
						if (GetBeiguangZiQidongFlag != 0) {
							serializer.attribute(null, "StartFlag", ""+GetBeiguangZiQidongFlag);
						}
						
						if (GetBeiguangShuiMianID != 0) {
							serializer.attribute(null, "SleepID", ""+GetBeiguangShuiMianID);
						}
						
						
						serializer.endTag(null, "BacklightDef");// </BacklightDef>
					}
					
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	private void writeBeiguangZhuangtai2(XmlSerializer serializer,
			List<BeiguangZhuangtaiEntity> beiguangZhuangtaiEntities) {
		// Writes BacklightStatusList only for a non-empty list, with one StatusDef per non-null
		// entry carrying its pattern number and two state strings.
		try {
			if(beiguangZhuangtaiEntities != null && beiguangZhuangtaiEntities.size()>0){
				serializer.startTag(null, "BacklightStatusList");// <BacklightStatusList>
				for (int i = 0; i < beiguangZhuangtaiEntities.size(); i++) {
					BeiguangZhuangtaiEntity beiguangZhuangtaiEntity = beiguangZhuangtaiEntities.get(i);
					if (beiguangZhuangtaiEntity != null) {
						serializer.startTag(null, "StatusDef");
						{
							
							serializer.attribute(null, "Pattern_mode_num", "" +beiguangZhuangtaiEntity.getPattern_mode_num());
							serializer.attribute(null, "Pattern_mode_state1", beiguangZhuangtaiEntity.getPattern_mode_state1());
							serializer.attribute(null, "Pattern_mode_state2", beiguangZhuangtaiEntity.getPattern_mode_state2());
							
						}
						serializer.endTag(null, "StatusDef");// </StatusDef>
					}
					
				}
				
				serializer.endTag(null, "BacklightStatusList");// </BacklightStatusList>
				
				
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/*
	 * 写入子控制器
	 */
	public void writeSubCof(XmlSerializer serializer,
			List<ControllerDef> controllerDefs) {
		// Writes a SubCof element describing the first controller's connection settings, or
		// nothing. The first controller's address must be exactly 8 characters long, and at least
		// one of the Wi-Fi or server data strings stored in ConfigManager must be non-empty.
		try {
			ControllerDef controllerDef=null;
			if(controllerDefs!= null && controllerDefs.size()>0){
				controllerDef = controllerDefs.get(0);
			}
			
			// Controllers after the first are ignored; an absent first controller or an address of
			// another length ends the method without writing.
			if(controllerDef== null || commonTool.getIsNull(controllerDef.getAddress()) || controllerDef.getAddress().length()!= 8){
				return;
			}
			
			String GetWIFidata = ConfigManager.GetWIFIdata();
			String GetServerdata = ConfigManager.GetServerdata();
			
			if(!commonTool.getIsNull(GetWIFidata) || !commonTool.getIsNull(GetServerdata)){
				
				
				GatewayServerUtil gatewayServerUtil=new GatewayServerUtil();
				// The server data string is parsed into a YunbaIo; a null result still writes
				// SubCof with addr and WifiInfo but none of the server attributes.
				YunbaIo analyticalConfiguration = gatewayServerUtil.analyticalConfiguration(GetServerdata);
				
				
				if (analyticalConfiguration != null) {
					
					// The subscribe topic is always replaced: srv_mode 1 uses the lowercased
					// controller address alone, any other mode puts a fixed prefix before it.
					// Address AB12CD34 with srv_mode 1 gives ab12cd34.
					if (analyticalConfiguration.getSrv_mode() != 1) {
						analyticalConfiguration.setSubscribe_topic("$baidu/iot/general/ed_"+controllerDef.getAddress().toLowerCase());
					}else {
						analyticalConfiguration.setSubscribe_topic(controllerDef.getAddress().toLowerCase());
					}
				}
				
				serializer.startTag(null, "SubCof");
				serializer.attribute(null, "addr", controllerDef.getAddress());
				
				if (!commonTool.getIsNull(GetWIFidata)) {
					serializer.attribute(null, "WifiInfo", GetWIFidata);
				}
				
				if (analyticalConfiguration != null) {
					
					serializer.attribute(null, "Srv_type", analyticalConfiguration.getSrv_mode()+"");
					serializer.attribute(null, "auto_reg", analyticalConfiguration.getAuto_reg()+"");
					
					
					// The remaining string attributes are trimmed and written only when non-empty.
					if (!commonTool.getIsNull(analyticalConfiguration.getServeralias())) {
					serializer.attribute(null, "serveralias", analyticalConfiguration.getServeralias().trim());
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getReg_addr())) {
					serializer.attribute(null, "reg_addr", analyticalConfiguration.getReg_addr().trim());
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getReg_key())) {
						// Both keys pass through JiamiUtil.encryptPassword after trimming before
						// being written; user_key is skipped when that call returns null, while
						// reg_key is written without that check.
						String encryptPassword = JiamiUtil.encryptPassword(analyticalConfiguration.getReg_key().trim());
						
						serializer.attribute(null, "reg_key", encryptPassword);
					}
					if (!commonTool.getIsNull(analyticalConfiguration.getUser_name())) {
					serializer.attribute(null, "user_name", analyticalConfiguration.getUser_name().trim());
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getUser_key())) {
						String user_key = JiamiUtil.encryptPassword(analyticalConfiguration.getUser_key().trim());
						if (user_key!=null) {
							serializer.attribute(null, "user_key", user_key);
						}
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getPublish_topic())) {
					serializer.attribute(null, "publish_topic", analyticalConfiguration.getPublish_topic().trim());
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getSubscribe_topic())) {
					serializer.attribute(null, "subscribe_topic", analyticalConfiguration.getSubscribe_topic().trim());
				}
					if (!commonTool.getIsNull(analyticalConfiguration.getAddr())) {
					serializer.attribute(null, "Srv_addr", analyticalConfiguration.getAddr().trim());
				}

					if (!commonTool.getIsNull(analyticalConfiguration.publicTopic)) {
						serializer.attribute(null, "publicTopic", analyticalConfiguration.publicTopic.trim());
					}
				}
				
				serializer.endTag(null, "SubCof");
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//轮询期tiaojian
	private void writeTiaojianDefs(XmlSerializer serializer,
			List<TiaojianEntity> tiaojianEntities) {
		// Writes ConditionDefList with id, name and parameter data per condition; the list must be
		// non-null, which both callers check before calling.
		try {
			serializer.startTag(null, "ConditionDefList");// <ConditionDefList>
			for (int i = 0; i < tiaojianEntities.size(); i++) {
				TiaojianEntity tiaojianEntity=tiaojianEntities.get(i);
				serializer.startTag(null, "ConditionDef");
				serializer.attribute(null, "id", String.valueOf(tiaojianEntity.getTiaojianId()));
				serializer.attribute(null, "name", tiaojianEntity.getName());
				serializer.attribute(null, "param", tiaojianEntity.getParamData());
				serializer.endTag(null, "ConditionDef");
			}
			serializer.endTag(null, "ConditionDefList");// </ConditionDefList>
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
