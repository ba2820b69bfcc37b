/*
 * Moves a whole device configuration between an XML document and the local database, in both
 * directions. Imports parse each section of the document with a dedicated XML service, empty the
 * configuration tables through ClearAllDataFromDataBase, then hand the parsed lists to converter
 * classes and XML services that write rows. The path-based imports reopen the file once per
 * section, and the byte-array import wraps the same buffer afresh for each section. Exports read
 * the tables through the managers, rebuild the XML entity objects and pass a Configuration to
 * ConfigurationXml; con model references become database ids on export and are turned back into
 * addresses on import. The one piece of state carried between calls is the scene display map,
 * which ClearAllDataFromDataBase fills just before deleting and each scene-writing import passes
 * to SceneConverter.
 */
package com.belvira.icontrol.businesslogic;

import android.content.Context;
import android.util.Xml;

import com.belvira.icontrol.converter.AreaConverter;
import com.belvira.icontrol.converter.BlockingConverter;
import com.belvira.icontrol.converter.ChannelConverter;
import com.belvira.icontrol.converter.ChannelGroupConverter;
import com.belvira.icontrol.converter.ChannelTemplateConverter;
import com.belvira.icontrol.converter.ConfigConverter;
import com.belvira.icontrol.converter.ControlMatchConverter;
import com.belvira.icontrol.converter.ControllerConverter;
import com.belvira.icontrol.converter.DoorSensorConverter;
import com.belvira.icontrol.converter.SceneConverter;
import com.belvira.icontrol.converter.SensorConverter;
import com.belvira.icontrol.converter.TiaojianConverter;
import com.belvira.icontrol.dataaccess.ConModelXmlService;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.dataaccess.HongwaiXmlService;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.dataaccess.SingleKeysetItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.CanshuEntity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ControllerGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleItemEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.Area;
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
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.icontrol.xmlentities.SmsContentDef;
import com.belvira.icontrol.xmlentities.SmsDef;
import com.belvira.icontrol.xmlentities.SmsReceiverDef;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.icontrol.xmlservice.AreaXmlService;
import com.belvira.icontrol.xmlservice.BlockingXmlService;
import com.belvira.icontrol.xmlservice.ChannelGroupXmlService;
import com.belvira.icontrol.xmlservice.ChannelTemplateXmlService;
import com.belvira.icontrol.xmlservice.ChannelXmlService;
import com.belvira.icontrol.xmlservice.ConfigXmlService;
import com.belvira.icontrol.xmlservice.ConfigurationXml;
import com.belvira.icontrol.xmlservice.ControlMatchXmlService;
import com.belvira.icontrol.xmlservice.ControllerXmlService;
import com.belvira.icontrol.xmlservice.DeviceGroupXmlService;
import com.belvira.icontrol.xmlservice.DoorSenserXmlService;
import com.belvira.icontrol.xmlservice.KongzhiquyuZhuangtaiXmlService;
import com.belvira.icontrol.xmlservice.RGBLightModeXmlService;
import com.belvira.icontrol.xmlservice.SceneXmlService;
import com.belvira.icontrol.xmlservice.SensorXmlService;
import com.belvira.icontrol.xmlservice.SingleKeySetXmlService;
import com.belvira.icontrol.xmlservice.SmsContentXmlService;
import com.belvira.icontrol.xmlservice.SmsReceiverXmlService;
import com.belvira.icontrol.xmlservice.SmsXmlService;
import com.belvira.icontrol.xmlservice.TiaojianXmlService;
import com.belvira.icontrol.xmlservice.TouchScreenXmlService;
import com.belvira.icontrol.xmlservice.YinxiangFenquXmlService;
import com.belvira.shengchan.entity.ShengchanXmlEntity;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.Edzk_xml_entity;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelTiaojianManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.entity.TiaoseTiaoguangShezhiEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Holds one instance of each database manager and XML section service, created in the constructor
 * and not reassigned afterwards, except that GetHongwai recreates hongwaiMananger or
 * channelManager when they are null. Apart from the managers and the context, the scene display
 * map and the scene list used to fill it are the only state one call leaves behind for a later
 * one.
 */
public class XmlOrDatabaseOperator
{
	/**
	 * Maps scene id to display flag. It is captured from the scenes present just before
	 * ClearAllDataFromDataBase deletes them, and each import that writes scenes passes it to
	 * SceneConverter. Each ClearAllDataFromDataBase call replaces it with a new map. On an
	 * instance where that method has never run it is still null, for example when putdata is the
	 * first call.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Scenes read by ClearAllDataFromDataBase through GetAllScenes(1). They serve only as the
	 * source for the display map.
	 */
	private List<Scene> list;

	private ControllerManager controllerManager;
	private SensorManager sensorManager = null;
	private ChannelManager channelManager = null;// 通道
	private ChannelGroupManager channelGroupManager = null;// 智能单灯组
	private ChannelGroupItemManager channelGroupItemManager = null;// 智能单灯组子设备
	private ControlMatchManager controlMatchManager = null;// 控制关系
	private ControlMatchChannelItemManager controlMatchChannelItemManager = null;// 控制关系通道项
	private ControlMatchSensorItemManager controlMatchSensorItemManager = null;// 控制关系传感器项
	private SceneManager sceneManager = null;// 情景
	private SceneChannelItemManager sceneChannelItemManager = null;// 情景项
	private SceneSensorItemManager sceneSensorItemManager = null;// 情景传感器
	private AreaManager areaManager = null;// 回路区域
	private CTAreaManager ctareaManager = null;// 区域
	private CTAreaChannelItemManager ctareaChannelItemManager = null;// 区域项
	private AreaChannelItemManager areaChannelItemManager = null;// 回路区域项
	/**
	 * Sensor items of the areas held by areaManager. GetAreas reads them per area, and DelSensor
	 * removes a sensor's rows.
	 */
	private AreaSensorItemManager areaSensorItemManager = null;
	private ConfigManager configManager = null;// 版本
	/**
	 * Supplies the list of channel ids that have templates, and the appliance list for each one,
	 * to getChannelTemplates. Neither wipe method calls it.
	 */
	private ApplianceManager equipmentManager;
	/**
	 * Context given to the constructor. GetShengchanXml and GetShengchanXmlEntity use it for
	 * shared-preference reads and writes, and GetBeiguangZhuangtais uses it for the beiguang
	 * check. The import methods pass their own Context argument to the converters.
	 */
	private Context context;
	private BlockingManager blockingManager;
	private BlockingChannelItemManager blockingMatchChannelItemManager;
	private BlockingSensorItemManager blockingMatchSensorItemManager;
	/**
	 * Shortcut store. Imports call UpdateShortCut1 once their tables are written, and both
	 * DeleteController methods clear it.
	 */
	private ShortCutManager shortCutManager;
	/**
	 * Door channel items per sensor. GetDoorSenserDefs reads them with flag 1 for the open list
	 * and flag 0 for the pull list.
	 */
	private DoorItemService doorItemSerice;
	private HongwaiYingsheManager hongwaiYingsheManager;
	private HongwaiMakuManager hongwaiMakuManager;

	/**
	 * Reads hongwai rows for export in GetHongwai. The wipe methods do not clear this table.
	 */
	private HongwaiManager hongwaiMananger;
	private ControlModelManager controlModelManager;
	private ControlModelItemManager controlModelItemManager;
	private ControlModelZiItemManager controlModelZiItemManager;
	private ControlModelChanneManager controlModelChanneManager;
	private ControlModelTiaojianManager controlModelTiaojianManager;
	/**
	 * Holds the table that updateBeiguangZhuangtai replaces during XmlToDatabaseReset and that
	 * GetBeiguangZhuangtais reads back on export. Neither wipe method touches it.
	 */
	private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
	private TiaojianManager tiaojianManager;
	private TiaojianItemManager tiaojianItemManager;
	private SingleKeysetService singleKeysetService;
	private SingleKeysetItemService singleKeysetItemService;
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	private QuyuZhuangtaiService quyuZhuangtaiService;
	private TouchScreenItemService touchScreenItemService;
	private RGBLightMoshiService rgbLightMoshiService;
	private XuniChuanganqiService xuniChuanganqiService;
	/** 组 **/
	private DeviceGroupService deviceGroupService;
	/** 组通道 **/
	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	/** 组传感器 **/
	private DeviceGroupSensorItemService deviceGroupSensorItemService;

	/**
	 * First records the display flags of the current scenes into map, then empties the
	 * configuration tables through each manager's delete-all call. The controller table,
	 * shortcuts, the beiguang state table, hongwaiMananger's table and the equipment manager are
	 * not called here, and ConfigManager settings keep their values. Imports call this before
	 * writing, so rows from the previous configuration do not remain next to the new ones.
	 */
	public void ClearAllDataFromDataBase()
	{
		// A new map on each call, so flags from an earlier call are dropped. If two scenes share
		// an id, the later scene's flag wins.
		map = new HashMap<Integer, Boolean>();
		// Read before any deletion; once DeleteScene has run, the flags would no longer be
		// available.
		list = sceneManager.GetAllScenes(1);

		for (int i = 0; i < list.size(); i++)
		{
			map.put(list.get(i).getId(), list.get(i).getDisplay());
		}

		sensorManager.DeleteSensor();
		channelManager.DeleteChannel();
		channelGroupManager.DeleteChannelGroup();
		channelGroupItemManager.DeleteChannelGroupItem();
		doorItemSerice.DeleteDoorChannelItem();
		controlMatchManager.DeleteControlMatch();
		controlMatchChannelItemManager.DeleteControlMatchChannel();
		controlMatchSensorItemManager.DeleteControlMatchSensorItem();
		// Uses DeleteScene here, whereas ClearAllDataFromDataBase_scene uses DeleteScene_ALL.
		// Which scenes each call removes is decided inside SceneManager.
		sceneManager.DeleteScene();
		sceneChannelItemManager.DeleteSceneChannelItem();
		sceneSensorItemManager.DeleteSceneSensorItem();
		areaManager.DeleteArea();
		ctareaManager.DeleteArea();
		ctareaChannelItemManager.DeleteAreaChannelItem();
		areaChannelItemManager.DeleteAreaChannelItem();
		areaSensorItemManager.DeleteAreaSensorItem();
		blockingManager.deleteBlockingMatch();
		blockingMatchChannelItemManager.deleteBlockingMatchChannelItem();
		blockingMatchSensorItemManager.deleteBlockingMatchSensorItem();
		// The con model group: main rows plus item, zi item, channel and tiaojian rows. These
		// match the lists that GetConModel attaches on export and that conModelXmlService writes
		// on import.
		controlModelManager.DeleteConModelEntitys();
		controlModelItemManager.DeleteConModelItemEntitys();
		controlModelZiItemManager.DeleteConModelItemEntitys();
		controlModelChanneManager.DeleteConModelItemEntitys();
		controlModelTiaojianManager.DeleteConModelTiaojianEntitys();
		hongwaiMakuManager.delete_all();
		hongwaiYingsheManager.delete_all();
		tiaojianManager.delete_all();
		tiaojianItemManager.delete_all();
		quyuZhuangtaiService.DeleteData();

		xuniChuanganqiService.DeleteData();
		touchScreenItemService.DeleteTouchScreenAll();
		singleKeysetService.DeleteSingleKeySetAll();
		singleKeysetItemService.DeleteSingleKeySetAll();
		rgbLightMoshiService.DeleteRGBLightMoshiEntity();
		yinxiangFenquService.DeleteAll();
		yinxiangFenquItemService.DeleteAll();
		deviceGroupService.DeleteDevicegroup();
		deviceGroupChannelItemService.DeleteDeviceGroupChannelItem();
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItem();

	}

	/**
	 * 清空所有数据，包括全部情景
	 */
	public void ClearAllDataFromDataBase_scene()
	{
		// Makes the same deletions as ClearAllDataFromDataBase, except that scenes go through
		// DeleteScene_ALL and map is not refreshed. A later import on this instance therefore
		// receives the map from the last ClearAllDataFromDataBase call, or null if none ran.
		sensorManager.DeleteSensor();
		channelManager.DeleteChannel();
		channelGroupManager.DeleteChannelGroup();
		channelGroupItemManager.DeleteChannelGroupItem();
		doorItemSerice.DeleteDoorChannelItem();
		controlMatchManager.DeleteControlMatch();
		controlMatchChannelItemManager.DeleteControlMatchChannel();
		controlMatchSensorItemManager.DeleteControlMatchSensorItem();
		sceneManager.DeleteScene_ALL();
		sceneChannelItemManager.DeleteSceneChannelItem();
		sceneSensorItemManager.DeleteSceneSensorItem();
		areaManager.DeleteArea();
		ctareaManager.DeleteArea();
		ctareaChannelItemManager.DeleteAreaChannelItem();
		areaChannelItemManager.DeleteAreaChannelItem();
		areaSensorItemManager.DeleteAreaSensorItem();
		blockingManager.deleteBlockingMatch();
		blockingMatchChannelItemManager.deleteBlockingMatchChannelItem();
		blockingMatchSensorItemManager.deleteBlockingMatchSensorItem();
		controlModelManager.DeleteConModelEntitys();
		controlModelItemManager.DeleteConModelItemEntitys();
		controlModelZiItemManager.DeleteConModelItemEntitys();
		controlModelChanneManager.DeleteConModelItemEntitys();
		controlModelTiaojianManager.DeleteConModelTiaojianEntitys();
		hongwaiMakuManager.delete_all();
		hongwaiYingsheManager.delete_all();
		tiaojianManager.delete_all();
		tiaojianItemManager.delete_all();
		quyuZhuangtaiService.DeleteData();

		xuniChuanganqiService.DeleteData();
		touchScreenItemService.DeleteTouchScreenAll();
		singleKeysetService.DeleteSingleKeySetAll();
		singleKeysetItemService.DeleteSingleKeySetAll();
		rgbLightMoshiService.DeleteRGBLightMoshiEntity();
		yinxiangFenquService.DeleteAll();
		yinxiangFenquItemService.DeleteAll();
		deviceGroupService.DeleteDevicegroup();
		deviceGroupChannelItemService.DeleteDeviceGroupChannelItem();
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItem();
	}
	
	/**
	 * Clears the shortcuts only; controller rows stay in place.
	 */
	public void DeleteController(){
		shortCutManager.delete();
	}

	public void DeleteController_YD()
	{
		// Removes controller rows first, then the shortcuts that point at them.
		controllerManager.DeleteController();
		shortCutManager.delete();
	}
	
	/**
	 * Section parsers. Each getter below passes one stream to one of these services and returns
	 * its result, so a document is parsed once per section.
	 */
	private ControllerXmlService controllerXmlService;
	private SensorXmlService sensorXmlService;
	private ChannelXmlService channelXmlService;
	private ChannelGroupXmlService channelGroupXmlService;
	private ConfigXmlService configXmlService;
	private ControlMatchXmlService controlMatchXmlService;
	private SceneXmlService sceneXmlService;
	/** 组 **/
	private DeviceGroupXmlService deviceGroupXmlService;

	private BlockingXmlService blockingXmlService;
	private AreaXmlService areaXmlService;
	private ChannelTemplateXmlService channelTemplatesService;
	private SmsContentXmlService smsContentXmlService;
	private SmsReceiverXmlService smsReceiverXmlService;
	private SmsXmlService smsXmlService;
	private DoorSenserXmlService doorSensorXmlService;
	private HongwaiXmlService hongwaiXmlService;
	private ConModelXmlService conModelXmlService;
	private TiaojianXmlService tiaojianXmlService;
	private SingleKeySetXmlService singleKeySetXmlService;
	private YinxiangFenquXmlService yinxiangFenquXmlService;
	private TouchScreenXmlService touchScreenXmlService;
	private RGBLightModeXmlService rgbLightModeXmlService;
	private KongzhiquyuZhuangtaiXmlService kongzhiquyuZhuangtaiXmlService;

	/**
	 * Builds the managers and XML services eagerly. ConfigManager is used only through static
	 * calls, so the methods below rely on no other setup step after construction.
	 */
	public XmlOrDatabaseOperator(Context context)
	{
		this.context = context;
		this.sensorManager = new SensorManager();
		channelManager = new ChannelManager();
		this.channelGroupManager = new ChannelGroupManager();
		this.channelGroupItemManager = new ChannelGroupItemManager();
		controlMatchManager = new ControlMatchManager();
		controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		sceneManager = new SceneManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		sceneSensorItemManager = new SceneSensorItemManager();
		areaManager = new AreaManager();
		areaChannelItemManager = new AreaChannelItemManager();
		areaSensorItemManager = new AreaSensorItemManager();
		controllerManager = new ControllerManager();
		hongwaiYingsheManager = new HongwaiYingsheManager();
		hongwaiMakuManager = new HongwaiMakuManager();
		areaXmlService = new AreaXmlService();
		channelGroupXmlService = new ChannelGroupXmlService();
		doorSensorXmlService = new DoorSenserXmlService();
		channelXmlService = new ChannelXmlService();
		configXmlService = new ConfigXmlService();
		controlMatchXmlService = new ControlMatchXmlService();
		blockingXmlService = new BlockingXmlService();
		sceneXmlService = new SceneXmlService();
		deviceGroupXmlService = new DeviceGroupXmlService();
		sensorXmlService = new SensorXmlService();
		controllerXmlService = new ControllerXmlService();
		smsContentXmlService = new SmsContentXmlService();
		smsReceiverXmlService = new SmsReceiverXmlService();
		smsXmlService = new SmsXmlService();
		equipmentManager = new ApplianceManager();
		channelTemplatesService = new ChannelTemplateXmlService();
		tiaojianXmlService = new TiaojianXmlService();
		singleKeySetXmlService = new SingleKeySetXmlService();
		yinxiangFenquXmlService = new YinxiangFenquXmlService();
		touchScreenXmlService = new TouchScreenXmlService();
		rgbLightModeXmlService = new RGBLightModeXmlService();
		blockingManager = new BlockingManager();
		blockingMatchChannelItemManager = new BlockingChannelItemManager();
		blockingMatchSensorItemManager = new BlockingSensorItemManager();
		shortCutManager = new ShortCutManager();
		doorItemSerice = new DoorItemService();
		ctareaManager = new CTAreaManager();
		ctareaChannelItemManager = new CTAreaChannelItemManager();
		hongwaiMananger = new HongwaiManager();
		hongwaiXmlService = new HongwaiXmlService();
		controlModelManager = new ControlModelManager();
		controlModelItemManager = new ControlModelItemManager();
		conModelXmlService = new ConModelXmlService();
		controlModelZiItemManager = new ControlModelZiItemManager();
		controlModelChanneManager = new ControlModelChanneManager();
		controlModelTiaojianManager = new ControlModelTiaojianManager();
		beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
		tiaojianManager = new TiaojianManager();
		tiaojianItemManager = new TiaojianItemManager();
		singleKeysetService = new SingleKeysetService();
		singleKeysetItemService = new SingleKeysetItemService();
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		quyuZhuangtaiService = new QuyuZhuangtaiService();
		kongzhiquyuZhuangtaiXmlService = new KongzhiquyuZhuangtaiXmlService();
		touchScreenItemService = new TouchScreenItemService();
		rgbLightMoshiService = new RGBLightMoshiService();
		xuniChuanganqiService = new XuniChuanganqiService();
		deviceGroupService = new DeviceGroupService();
		deviceGroupChannelItemService = new DeviceGroupChannelItemService();
		deviceGroupSensorItemService = new DeviceGroupSensorItemService();
	}

	/**
	 * Wraps the array in a new ByteArrayInputStream so that parsing starts at its first byte.
	 * Every byte[] overload in this class does the same, which lets XmlToDatabase(byte[]) parse
	 * one buffer once per section without rewinding anything.
	 */
	private List<ControllerDef> GetXmlControllerDefs(byte[] inputStream, Context context)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return controllerXmlService.GetControllers(stream, context);
	}

	/**
	 * Passes the stream through unchanged. The caller must supply a fresh stream for each section,
	 * as the path-based imports do with getStream.
	 */
	private List<ControllerDef> GetXmlControllerDefs(InputStream inputStream, Context context)
	{
		return controllerXmlService.GetControllers(inputStream, context);
	}
	//获取网关掉电自恢复信息
	public Edzk_xml_entity GetEDZK(InputStream inputStream){
		return controllerXmlService.GetEDZK(inputStream);
	}

	/**
	 * The imports store the URL read here with ConfigManager.updateURL. The export methods later
	 * use the stored URL as the namespace for ConfigurationXml.
	 */
	private String getXMLUrl(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return controllerXmlService.getUrl(stream);
	}

	private String getXMLUrl(InputStream inputStream)
	{
		return controllerXmlService.getUrl(inputStream);
	}

	private List<SensorDef> GetXmlSensorDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return sensorXmlService.GetAllSensors(stream);
	}

	private List<SensorDef> GetXmlSensorDefs(InputStream inputStream)
	{
		return sensorXmlService.GetAllSensors(inputStream);
	}

	private List<ChannelDef> GetXmlChannelDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return channelXmlService.GetAllChannels(stream);
	}

	private List<ChannelDef> GetXmlChannelDefs(InputStream inputStream)
	{
		return channelXmlService.GetAllChannels(inputStream);
	}

	private List<ChannelGroupDef> GetXmlChannelGroupDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return channelGroupXmlService.GetAllChannelGroups(stream);
	}

	private List<DoorSenserDef> GetXmlDoorSenserDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return doorSensorXmlService.GetAllDoorSensors(stream);
	}

	private List<DoorSenserDef> GetXmlDoorSenserDefs(InputStream stream)
	{
		return doorSensorXmlService.GetAllDoorSensors(stream);
	}

	private List<ChannelGroupDef> GetXmlChannelGroupDefs(InputStream inputStream)
	{
		return channelGroupXmlService.GetAllChannelGroups(inputStream);
	}

	private List<ChannelTemplates> GetXmlChannelTemplates(InputStream inputStream)
	{
		return channelTemplatesService.getAllChannelTemplates(inputStream);
	}

	private List<SmsContentDef> getXmlSmsContentDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return smsContentXmlService.getAllSmsContentDefs(stream);
	}

	private List<SmsContentDef> getXmlSmsContentDefs(InputStream inputStream)
	{
		return smsContentXmlService.getAllSmsContentDefs(inputStream);
	}

	private List<SmsReceiverDef> getXmlSmsReceiverDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return smsReceiverXmlService.getAllSmsReceiverDefs(stream);
	}

	private List<SmsReceiverDef> getXmlSmsReceiverDefs(InputStream inputStream)
	{
		return smsReceiverXmlService.getAllSmsReceiverDefs(inputStream);
	}

	private List<SmsDef> getXmlSmsDefs(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return smsXmlService.getSmsDefs(stream);
	}

	private List<SmsDef> getXmlSmsDefs(InputStream inputStream)
	{
		return smsXmlService.getSmsDefs(inputStream);
	}

	private List<ControlMatch> GetXmlControlMatch(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return controlMatchXmlService.GetAllControlMatchs(stream);
	}

	private List<ControlMatch> GetXmlControlMatch(InputStream inputStream)
	{
		return controlMatchXmlService.GetAllControlMatchs(inputStream);
	}

	private List<Blocking> GetXmlBlocking(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return blockingXmlService.GetAllBlockings(stream);
	}

	private List<Blocking> GetXmlBlocking(InputStream inputStream)
	{
		return blockingXmlService.GetAllBlockings(inputStream);
	}

	private List<com.belvira.icontrol.xmlentities.Scene> GetXmlScenes(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return this.sceneXmlService.GetAllScenes(stream);
	}

	private List<com.belvira.icontrol.xmlentities.Scene> GetXmlScenes(InputStream inputStream)
	{
		return this.sceneXmlService.GetAllScenes(inputStream);
	}

	private List<DeviceGroup> GetXmlDeviceGroups(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return this.deviceGroupXmlService.GetAllDeviceGroups(stream);
	}

	private List<DeviceGroup> GetXmlDeviceGroups(InputStream inputStream)
	{
		return this.deviceGroupXmlService.GetAllDeviceGroups(inputStream);
	}

	private List<Area> GetXmlAreas(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return areaXmlService.GetAllAreas(stream);
	}

	/**
	 * CT areas come from the same document as plain areas, through a separate AreaXmlService call.
	 * AreaConverter.XmlToDatabaseByCT writes them, together with the channel definitions.
	 */
	private List<Area> GetAllCTAreas(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return areaXmlService.GetAllCTAreas(stream);
	}

	private List<Area> GetXmlAreas(InputStream inputStream)
	{
		return areaXmlService.GetAllAreas(inputStream);
	}

	private List<Area> GetXmlCTAreas(InputStream inputStream)
	{
		return areaXmlService.GetAllCTAreas(inputStream);
	}

	private String GetXmlVersion(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return configXmlService.GetVersion(stream);
	}

	private String GetXmlVersion(InputStream inputStream)
	{
		return configXmlService.GetVersion(inputStream);
	}

	/**
	 * Returns the single state string that XmlToDatabaseReset stores with
	 * ConfigManager.SetBeiguangState. GetBeiguangStates reads the per-row list from the same
	 * document.
	 */
	private String GetBeiguangState(InputStream inputStream)
	{
		return configXmlService.GetBeiguangState(inputStream);
	}
	
	private  List<BeiguangZhuangtaiEntity> GetBeiguangStates(InputStream inputStream)
	{
		return configXmlService.GetBeiguangStates(inputStream);
	}

	private List<ChannelTemplates> GetXmlChannelTemplates(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return channelTemplatesService.getAllChannelTemplates(stream);
	}

	/**
	 * Imports a document held in memory. It wipes the tables first, parses each section from the
	 * array, replaces the controller rows, then writes sensors, channels, groups, door sensors,
	 * templates, control matches, areas, scenes, version, blocking and hongwai data. The
	 * controller argument may be null. When it is given, it is written as the controller unless
	 * its address matches the stored default, in which case the stored default record is used. Con
	 * models, tiaojian and the other lists handled by XmlToDatabaseReset are not read here.
	 */
	public void XmlToDatabase(Context context, byte[] inputStream, Controller controller)
	{
		// Runs before parsing, so map holds the display flags of the scenes that existed before
		// the import; sceneConverter receives it near the end.
		this.ClearAllDataFromDataBase();
		List<ControllerDef> controllerDefs = this.GetXmlControllerDefs(inputStream, context);
		List<SensorDef> sensorDefs = this.GetXmlSensorDefs(inputStream);
		List<ChannelDef> channelDefs = this.GetXmlChannelDefs(inputStream);
		List<ChannelGroupDef> channelGroupDefs = this.GetXmlChannelGroupDefs(inputStream);
		List<DoorSenserDef> doorSenserDefs = this.GetXmlDoorSenserDefs(inputStream);
		List<ChannelTemplates> channelTemplates = this.GetXmlChannelTemplates(inputStream);
		List<ControlMatch> controlMatches = this.GetXmlControlMatch(inputStream);
		List<Blocking> blockings = this.GetXmlBlocking(inputStream);
		List<com.belvira.icontrol.xmlentities.Scene> scenes = this.GetXmlScenes(inputStream);
		List<Area> areas = this.GetXmlAreas(inputStream);
		List<Area> ctareas = this.GetAllCTAreas(inputStream);
		List<hongwai> hongwais = GetAllHongwai(inputStream);
		List<HongwaiYingsheSQLEntity> hongwaiyingshes = GetAllHongwaiYingshe(inputStream);
		String version = this.GetXmlVersion(inputStream);

		ControllerConverter controllerConverter = new ControllerConverter(context);
		// Stored before the controllers are rewritten. The URL comes from the same array as every
		// other section.
		ConfigManager.updateURL(this.getXMLUrl(inputStream));
		Controller oldController = this.controllerManager.GetDefaultController();// xml里面的网关信息不一定对，需要先拿默认网关，拿mac地址，如果重复了，再用默认的
		// The default controller is read first because this call removes controller rows, and the
		// old record is still needed for the address comparison.
		this.controllerManager.DeleteController();
		if (controller == null)
			controllerConverter.XmlToDatabase(controllerDefs, oldController);
		else
		{
			// The empty branch keeps the caller's controller when there is no stored default, when
			// the default has no address, or when the addresses differ. Example: caller address X
			// and stored default address X, so the stored record replaces the argument; with a
			// stored address Y, the argument is used as given.
			if (oldController == null || oldController.getAddress() == null || !oldController.getAddress().equals(controller.getAddress()))
			{
			} else
			{
				controller = oldController;//如果mac一样，就用默认的
			}
			controllerConverter.XmlToDatabase(controllerDefs, controller);
		}

		List<Controller> controllers = this.controllerManager.GetAllControllers();
		// Read again after conversion and used without a null check, so ControllerConverter must
		// leave a default controller behind.
		int controllerId = this.controllerManager.GetDefaultController().getControllerId();
		SensorConverter sensorConverter = new SensorConverter(context);
		// The last argument is 0 here, while the path-based imports pass 1.
		sensorConverter.XmlToDatabase(sensorDefs, controllers, controllerId,0);
		ChannelConverter channelConverter = new ChannelConverter(context);
		// Channels are written before groups because the group converter takes the
		// ChannelGroupItem list that this call returns.
		List<ChannelGroupItem> channelGroupItem = channelConverter.XmlToDatabase(channelDefs, controllers, controllerId);
		ChannelGroupConverter channelGroupConverter = new ChannelGroupConverter(context);
		channelGroupConverter.XmlToDatabase(channelGroupDefs, channelGroupItem, controllers, controllerId);
		
		DoorSensorConverter doorSensorConverter = new DoorSensorConverter(context);
		doorSensorConverter.XmlToDatabase(doorSenserDefs);
		ChannelTemplateConverter channelTemplatesConverter = new ChannelTemplateConverter(context);
		channelTemplatesConverter.XmlToDatabase(channelTemplates);
		ControlMatchConverter controlMatchConverter = new ControlMatchConverter(context);
		controlMatchConverter.XmlToDatabase(controlMatches);
		AreaConverter areaConverter = new AreaConverter(context);
		areaConverter.XmlToDatabase(areas);
		// CT areas take the parsed channel definitions as well as their own list, so they are
		// converted after channelDefs is parsed.
		areaConverter.XmlToDatabaseByCT(ctareas, channelDefs);
		SceneConverter sceneConverter = new SceneConverter(context);
		sceneConverter.XmlToDatabase(scenes, map);
		ConfigConverter configConverter = new ConfigConverter(context);
		configConverter.XmlToDatabase(version);
		BlockingConverter blockingConverter = new BlockingConverter(context);
		blockingConverter.XmlToDatabase(blockings);
		hongwaiXmlService.XmlToDatabase(hongwais);
		hongwaiXmlService.XmlToDatabaseByHongwaiYingshe(hongwaiyingshes);
		// Shortcuts are refreshed only after all the tables above have been rewritten.
		shortCutManager.UpdateShortCut1();
	}

	/**
	 * Opens a file for one parse. On any failure the exception is printed and null is returned.
	 * Only XmlToDatabaseResetfor checks for null; the other callers hand the result straight to a
	 * parser.
	 */
	public InputStream getStream(String path)
	{
		File file = new File(path);
		InputStream instream = null;
		try
		{
			instream = new FileInputStream(file);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return instream;
	}

	/**
	 * 解析xml对象
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public Configuration getXmltoConfiguration(Context context, String path)
	{
		// Parses the file into a Configuration without touching the database. Each section reads
		// from its own stream opened on the same path, because a stream consumed by one parser is
		// not rewound for the next.
		Configuration xmldefs = new Configuration();
		// Fixed namespace; the URL stored in the document is not read here.
		xmldefs.setNamespace("http://www.vendor.example");
		InputStream inputStream = this.getStream(path);
		xmldefs.setVersion(this.GetXmlVersion(inputStream));
		xmldefs.setControllerDefs(this.GetXmlControllerDefs(this.getStream(path), context));
		xmldefs.setScenes(this.GetXmlScenes(this.getStream(path)));
		xmldefs.setSensorDefs(this.GetXmlSensorDefs(this.getStream(path)));
		xmldefs.setChannelDefs(this.GetXmlChannelDefs(this.getStream(path)));
		xmldefs.setChannelGroupDefs(this.GetXmlChannelGroupDefs(this.getStream(path)));
		xmldefs.setChannelTemplates(this.GetXmlChannelTemplates(this.getStream(path)));
		xmldefs.setControlMatchs(this.GetXmlControlMatch(this.getStream(path)));
		xmldefs.setBlockingMatchs(this.GetXmlBlocking(this.getStream(path)));
		xmldefs.setAreas(this.GetXmlAreas(this.getStream(path)));
		xmldefs.setCtareas(this.GetXmlCTAreas(this.getStream(path)));
		xmldefs.setSmsContentDefs(this.getXmlSmsContentDefs(this.getStream(path)));
		xmldefs.setSmsReceiverDefs(this.getXmlSmsReceiverDefs(this.getStream(path)));
		xmldefs.setSmsDefs(this.getXmlSmsDefs(this.getStream(path)));
		// The hongwai, con model, yingshe and maku lists are parsed into locals and then set. Door
		// sensors, device groups, tiaojian and the remaining sections are not parsed by this
		// method.
		List<hongwai> hongwais = this.GetAllHongwai(this.getStream(path));
		ArrayList<ConModelEntity> conModelEntities = this.GetAllConModel(this.getStream(path));
		List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntities = this.GetAllHongwaiYingshe(this.getStream(path));
		List<HongwaiMakuSQLEntity> hongwaiMakuSQLEntities = this.GetAllHongwaiMaku(this.getStream(path));
		xmldefs.setHongwai_entities(hongwais);
		xmldefs.setConModelEntities(conModelEntities);
		xmldefs.setHongwaiYingsheSQLEntities(hongwaiYingsheSQLEntities);
		xmldefs.setHongwaiMakuSQLEntities(hongwaiMakuSQLEntities);

		return xmldefs;
	}

	/**
	 * 导入场景
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public boolean XmlToDatabaseReset(Context context, String path)
	{
		// Delegates with iswangguan and isxuni false and no CanshuEntity. The cast selects the
		// CanshuEntity overload, which then passes isshengchan as false.
		return XmlToDatabaseReset(context, path, false, false,(CanshuEntity)null);
	}

	/**
	 * 导入场景xml
	 * 
	 * @param context
	 * @param path
	 * @param iswangguan
	 *            是否网关 否则 ed档案
	 * @return
	 */
	public boolean XmlToDatabaseReset(Context context, String path, boolean iswangguan)
	{
		// Same as the two-argument form, but passes on the caller's iswangguan.
		return XmlToDatabaseReset(context, path, iswangguan, false,(CanshuEntity)null);
	}

	/**
	 * 生产模式
	 * 
	 * @param context
	 * @param path
	 * @param iswangguan
	 * @param isxuni
	 * @param isshengchan
	 * @return
	 */
	public boolean XmlToDatabaseReset(Context context, String path, boolean iswangguan, boolean isxuni, boolean isshengchan)
	{
		// Production import with no CanshuEntity, so the new-configuration branches of the full
		// method are skipped.
		return XmlToDatabaseReset(context, path, iswangguan, isxuni,isshengchan,null);
	}

	public boolean XmlToDatabaseReset(Context context, String path, boolean iswangguan, boolean isxuni, CanshuEntity canshuEntity)
	{
		// Passes isshengchan as false, so ProductionEntity attributes are not read.
		return XmlToDatabaseReset(context, path, iswangguan, isxuni, false,canshuEntity);
	}
	
	/**
	 * 导入场景
	 * 
	 * @param context
	 * @param path
	 * @param iswangguan
	 * @param isxuni
	 * @param isshengchan
	 * @return
	 */
	public boolean XmlToDatabaseReset(Context context, String path, boolean iswangguan, boolean isxuni, boolean isshengchan,CanshuEntity canshuEntity)
	{
		// Full import, in this order: reset the beiguang flags; parse every section, storing
		// version, beiguang state and the beiguang table along the way; readdress for isxuni; map
		// con model ids to addresses; wipe the tables; update the default controller; write the
		// sections back so that each comes after the rows it depends on. Apart from ConfigManager
		// values, shared preferences and the beiguang table, the database stays untouched until
		// every section has been parsed.
		ConfigManager.SetBeiguangShuiMianID(0);
		ConfigManager.updateBeiguangGaojiFlag(0);
		ConfigManager.updateBeiguangZiQidongFlag(0);
		List<ControllerDef> controllerDefs = this.GetXmlControllerDefs(this.getStream(path), context);// 控制器
		ConfigManager.UpdateVersion(this.GetXmlVersion(this.getStream(path)));// 版本信息
		ConfigManager.SetBeiguangState(this.GetBeiguangState(this.getStream(path)));// 背光状态
		// Replaces the beiguang table now, before the wipe. ClearAllDataFromDataBase does not
		// touch that table, so these rows survive to the end of the import.
		this.updateBeiguangZhuangtai(this.GetBeiguangStates(this.getStream(path)));// 背光状态
		List<com.belvira.icontrol.xmlentities.Scene> scenes = this.GetXmlScenes(this.getStream(path));// 场景
		// Device groups are parsed here but written last, through deviceGroupXmlService with the
		// isxuni flag.
		List<DeviceGroup> deviceGroups = GetXmlDeviceGroups(this.getStream(path));// 组
		List<SensorDef> sensorDefs = GetXmlSensorDefs(this.getStream(path));// 传感器
		List<ChannelDef> channelDefs = GetXmlChannelDefs(this.getStream(path)); // 通道
		List<TiaojianEntity> tiaojianEntities = GetXmlTiaojianDefs(this.getStream(path));
		List<ChannelGroupDef> channelGroupDefs = GetXmlChannelGroupDefs(this.getStream(path));// 智能单灯组
		List<ChannelTemplates> channelTemplates = GetXmlChannelTemplates(this.getStream(path));// 通道设备项
		List<ControlMatch> controlMatches = GetXmlControlMatch(this.getStream(path));// 控制关系
		List<Blocking> blockings = GetXmlBlocking(this.getStream(path));// 场景联锁
		List<Area> areas = GetXmlAreas(this.getStream(path));// 回路区域
		List<Area> ctareas = GetXmlCTAreas(this.getStream(path));// 区域
		this.getXmlSmsContentDefs(this.getStream(path));// 门禁
		this.getXmlSmsReceiverDefs(this.getStream(path));// 门禁
		this.getXmlSmsDefs(this.getStream(path));// 门禁
		List<SingleKeySetEntity> singleKeySetEntities = GetxmlSingleKeySetEntity(this.getStream(path));
		List<YinxiangFenquEntity> yinxiangFenquEntities = GetxmlYinxiangFenquEntity(this.getStream(path));
		List<TouchScreenItemEntity> touchScreenItemEntities = GetxmlTouchScreenEntity(this.getStream(path));
		List<hongwai> hongwais = this.GetAllHongwai(this.getStream(path));
		List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntities = this.GetAllHongwaiYingshe(this.getStream(path));
		List<HongwaiMakuSQLEntity> hongwaiMakuSQLEntities = this.GetAllHongwaiMaku(this.getStream(path));
		List<RGBLightMoshiEntity> rgbLightMoshiEntities = this.GetRGBLightMoshixmls(this.getStream(path));
		// Production files may carry SSID, SPWD, Phone and PPWD attributes. GetShengchanXml copies
		// any non-empty ones into shared preferences.
		if (isshengchan)
		{
			this.GetShengchanXml(this.getStream(path));
		}
		// 调色调光xml
		GetTiaoseTiaoguangXml(this.getStream(path));

		// Virtual mode, first pass over sensors: drop dingshiqi sensors that carry publicData,
		// then give each virtual-switch sensor a new address. This runs before the con models are
		// parsed and mapped, so their id references pick up the new addresses.
		if (isxuni)// 生成虚拟地址
		{
			for (int i = 0; i < sensorDefs.size(); i++)
			{
				// Types are stored as hex strings, so "1a" parses to 26 before the SensorType
				// checks.
				int type = Integer.parseInt(sensorDefs.get(i).getType(), 16);
				if (SensorType.isDingshiQi(type))
				{
					if (!StringTool.getIsNull(sensorDefs.get(i).getPublicData()))
					{
						// Decrementing i after the removal makes the loop revisit the index that
						// the next sensor moved into; without it, that sensor would be skipped.
						sensorDefs.remove(i);
						i--;
					}
				}
			}

			for (int i = 0; i < sensorDefs.size(); i++)
			{
				int type = Integer.parseInt(sensorDefs.get(i).getType(), 16);
				if (type == SensorType.XUNIKAIGUANLEIXING)
				{
					// One getVirtualAddr call per sensor; the address from the document is
					// replaced.
					String xuendizhi = XuniKaiguanTools.getVirtualAddr();
					sensorDefs.get(i).setAddress(xuendizhi);
				}
			}
		}

		// Parsed after the sensor pass. setConModelEntities turns sensor and channel ids in
		// windows and item lists into the addresses now held by sensorDefs and channelDefs. A
		// virtual switch referenced by id therefore ends up with its new address, and the id of a
		// removed dingshiqi sensor is left as written.
		ArrayList<ConModelEntity> conModelEntities = this.GetAllConModel(this.getStream(path));
		setConModelEntities(conModelEntities, sensorDefs, channelDefs);

		// Area states and virtual sensors are parsed before the wipe, like the other sections, and
		// written at the end.
		List<KongzhiQuyuZhuangtaiEntity> quyuZhuangtaiEntities = this.getQuyuZhuangtais(this.getStream(path)); // 区域状态
		List<XuniChuanganqiEntity> xuniChuanganqiEntities = this.GetXuniChuanganqis(this.getStream(path));// 虚拟传感器
		// The tables are emptied only now. The call also rebuilds map from the scenes that are
		// about to be deleted, and SceneConverter receives that map.
		ClearAllDataFromDataBase();
		ConfigManager.UpdateServerdata("");// 还原主服务数据
		ConfigManager.UpdateWIFIdata("");// 还原WiFi数据
		ConfigManager.UpdateXinzengHuiluFlag("T");// 默认开启设备搜索中自动添加回路
		ConfigManager.SetJianceTongWang(true);//默认开启检测手机通网状态

		ControllerConverter controllerConverter = new ControllerConverter(context);
		InputStream inputStream = this.getStream(path);
		// Read from the document. It is cleared below in virtual mode and for new configurations,
		// and it is stored with UpdateDingshiqi after the tiaojian rows are written.
		String dingshiqi = controllerXmlService.getDingshiqi(inputStream);
		if (isxuni)// 生成虚拟地址
		{
			// Each area gets a fresh virtual address from its own getVirtualAddr call.
			if (areas != null)
			{
				for (int i = 0; i < areas.size(); i++)
				{
					areas.get(i).setAddr(XuniKaiguanTools.getVirtualAddr() + "");
				}
			}

			// Readdresses scenes and rewrites the con model strings that refer to them, one scene
			// at a time.
			if (scenes != null)
			{
				for (int i = 0; i < scenes.size(); i++)
				{
					// Only scenes whose publicData is empty are readdressed. xuendizhi replaces
					// the scene address. When the description is exactly 8 characters, a second
					// address dizhi replaces the description too; otherwise dizhi stays empty.
					if (StringTool.getIsNull(scenes.get(i).getPublicData()))
					{
						String xuendizhi = XuniKaiguanTools.getVirtualAddr();
						String bytes = scenes.get(i).getDescription();
						String dizhi = "";
						if (!StringTool.getIsNull(bytes) && bytes.length() == 8)
						{
							dizhi = XuniKaiguanTools.getVirtualAddr();
						}
						if (conModelEntities != null)
						{
							for (int j = 0; j < conModelEntities.size(); j++)
							{
								String sceneaddr = conModelEntities.get(j).getSceneaddr();
								if (!StringTool.getIsNull(sceneaddr))
								{
									// Example: sceneaddr "S1-K-D1", where S1 is this scene's
									// address and D1 its 8-character description, becomes
									// xuendizhi-K-dizhi. Matching ignores case. split drops
									// trailing empty parts, so "S1-" is rejoined as a single part.
									String[] sceneaddrs = sceneaddr.split("-");
									for (int x = 0; x < sceneaddrs.length; x++)
									{
										if (sceneaddrs[x] != null && sceneaddrs[x].equalsIgnoreCase(scenes.get(i).getAddr()))
											sceneaddrs[x] = xuendizhi;
										else if (sceneaddrs[x] != null && sceneaddrs[x].equalsIgnoreCase(bytes))
										{
											// A part equal to a non-null description that is not 8
											// characters long is replaced by the empty dizhi.
											sceneaddrs[x] = dizhi;
										}
									}
									// Rejoins the parts with dashes. Because the check is on the
									// buffer's length, an empty first part makes the next part
									// start without a dash: ["", "B"] becomes "B".
									StringBuffer buffer = new StringBuffer();
									for (int x = 0; x < sceneaddrs.length; x++)
									{
										if (buffer.length() == 0)
											buffer.append(sceneaddrs[x]);
										else
											buffer.append("-" + sceneaddrs[x]);
									}
									String s = buffer.toString();
									conModelEntities.get(j).setSceneaddr(s);
								}
								// Windows get the same replacement as sceneaddr, with the same
								// split and rejoin behaviour.
								String window = conModelEntities.get(j).getWindow();
								if (!StringTool.getIsNull(window))
								{
									String[] windows = window.split("-");
									for (int x = 0; x < windows.length; x++)
									{
										if (windows[x] != null && windows[x].equalsIgnoreCase(scenes.get(i).getAddr()))
											windows[x] = xuendizhi;
										else if (windows[x] != null && windows[x].equalsIgnoreCase(bytes))
										{
											windows[x] = dizhi;
										}
									}
									StringBuffer buffer = new StringBuffer();
									for (int x = 0; x < windows.length; x++)
									{
										if (buffer.length() == 0)
											buffer.append(windows[x]);
										else
											buffer.append("-" + windows[x]);
									}
									String s = buffer.toString();
									conModelEntities.get(j).setWindow(s);
								}

								// Model types 10 and 12 hold a scene address in addParam. It is
								// switched to xuendizhi only on an exact, case-insensitive match
								// with the old scene address.
								if (conModelEntities.get(j).getModelType() == 10 //
										|| conModelEntities.get(j).getModelType() == 12)
								{
									String startvalue = conModelEntities.get(j).getAddParam();
									if (!StringTool.getIsNull(startvalue) && startvalue.equalsIgnoreCase(scenes.get(i).getAddr()))
										conModelEntities.get(j).setAddParam(xuendizhi);
								}
							}
						}
						// The scene address is changed only after every con model has been
						// scanned, because the comparisons above use the old address.
						scenes.get(i).setAddr(xuendizhi + "");
						if (!StringTool.getIsNull(dizhi))
							scenes.get(i).setDescription(dizhi);
					}
				}
			}

			// Channel groups and single key sets get fresh addresses. References to them are not
			// rewritten in this method.
			if (channelGroupDefs != null)
			{
				for (int i = 0; i < channelGroupDefs.size(); i++)
				{
					channelGroupDefs.get(i).setAddr(XuniKaiguanTools.getVirtualAddr() + "");
				}
			}

			if (singleKeySetEntities != null)
			{
				for (int i = 0; i < singleKeySetEntities.size(); i++)
				{
					singleKeySetEntities.get(i).setAddress(XuniKaiguanTools.getVirtualAddr() + "");
				}
			}

			// Virtual mode clears the stateFlag of every parsed channel before the channels are
			// written.
			for (int i = 0; i < channelDefs.size(); i++)
			{
				channelDefs.get(i).setStateFlag("");
			}

			for (int i = 0; i < sensorDefs.size(); i++)
			{
				SensorDef sensorDef = sensorDefs.get(i);
				int sensortype = Integer.parseInt(sensorDef.getType(), 16);
				if (sensortype == SensorType.DUODIAN_MOMENT_SENSOR)// 还需要关联一个函数
				{
					// New address for a DUODIAN_MOMENT_SENSOR. Because of the break, only the
					// first con model of type 17 whose window equals the old address follows it.
					String tmp = XuniKaiguanTools.getVirtualAddr();
					for (int j = 0; j < conModelEntities.size(); j++)
					{
						ConModelEntity conModelEntity = conModelEntities.get(j);
						if (conModelEntity.getModelType() == 17 && conModelEntity.getWindow().equalsIgnoreCase(sensorDef.getAddress()))
						{
							conModelEntity.setWindow(tmp);
							break;
						}
					}
					sensorDef.setAddress(tmp);
				}
			}
			// Virtual imports never store the dingshiqi value from the document.
			dingshiqi = "";
		} else
		{
			// GetAllSubCof runs only outside virtual mode, and after the wipe.
			this.GetAllSubCof(this.getStream(path));// 传感器net
		}

		// A new configuration also stores an empty dingshiqi.
		if (canshuEntity != null && canshuEntity.isIsxinjian())
		{
			dingshiqi = "";
		}

		ConfigManager.updateURL(this.getXMLUrl(this.getStream(path)));// url地址

		// GetGateway picks the gateway definition from the parsed controllers. The result may be
		// null, which the else-if branch below allows for.
		ControllerDef controllerDef = controllerConverter.GetGateway(controllerDefs);// 网关信息
		// The existing default controller is updated in place. Neither wipe method deletes
		// controllers, and the result is used without a null check, so a default must already
		// exist.
		Controller controller = this.controllerManager.GetDefaultController();
		controller.setStatus("0");
		// && binds tighter than ||, so this reads as (new configuration) or virtual mode. Both
		// cases take the address from the PEIZHI_Address preference, which has a built-in default,
		// and clear the password and description.
		if (canshuEntity != null && canshuEntity.isIsxinjian() || isxuni)
		{
			controller.setAddress(SharedPreferencesTool.getString(context, "PEIZHI_Address", "10:CE:A9:F7:24:4C"));
			controller.setSettingPassword("");
			controller.setDescription("");
		} else if (controllerDef != null && !commonTool.getIsNull(controllerDef.getAddress()) && controllerDef.getAddress().length() == 8)
		{
			// An address from the document is used only when it is 8 characters long; it is copied
			// together with the IP address, and the password and description stay as stored.
			controller.setAddress(controllerDef.getAddress());
			controller.setIpAddress(controllerDef.getIpAddress());
		} else
		{
			// No usable gateway in the document: the stored address is kept, and the password and
			// description are cleared.
			controller.setSettingPassword("");
			controller.setDescription("");
		}
		this.controllerManager.UpdateController(controller);
		List<Controller> controllers = this.controllerManager.GetAllControllers();
		int controllerId = this.controllerManager.GetDefaultController().getControllerId(); // 获取网关id

		// 传感器
		SensorConverter sensorConverter = new SensorConverter(context);
		// Sensors are written first, with the default controller id and flag 1. Templates, control
		// matches and tiaojian rows follow before the channels.
		sensorConverter.XmlToDatabase(sensorDefs, controllers, controllerId,1);

		ChannelTemplateConverter channelTemplatesConverter = new ChannelTemplateConverter(context);
		channelTemplatesConverter.XmlToDatabase(channelTemplates);

		ControlMatchConverter controlMatchConverter = new ControlMatchConverter(context);
		controlMatchConverter.XmlToDatabase(controlMatches);

		TiaojianConverter tiaojianConverter = new TiaojianConverter(context);
		tiaojianConverter.XmlToDatabase(tiaojianEntities);

		// Stored after the tiaojian rows; it is empty for virtual and new-configuration imports.
		ConfigManager.UpdateDingshiqi(dingshiqi);

		ChannelConverter channelConverter = new ChannelConverter(context);
		// Channel conversion returns the ChannelGroupItem rows that the group converter links to
		// their groups, so groups must follow channels.
		List<ChannelGroupItem> channelGroupItem = channelConverter.XmlToDatabase(channelDefs, controllers, controllerId);
		ChannelGroupConverter channelGroupConverter = new ChannelGroupConverter(context);
		channelGroupConverter.XmlToDatabase(channelGroupDefs, channelGroupItem, controllers, controllerId);

		AreaConverter areaConverter = new AreaConverter(context);
		DebugLog.E_Z((canshuEntity != null && canshuEntity.isIsxinjian())+"==新建配置中的区域信息==="+areas.size());
		// A new configuration writes an empty area list through the two-argument XmlToDatabase;
		// the areas parsed from the file are dropped.
		if (canshuEntity != null && canshuEntity.isIsxinjian())
		{
			areas.clear();
			areaConverter.XmlToDatabase(areas,true);
		} else
		{
			areaConverter.XmlToDatabase(areas);// 回路区域
		}
		
		areaConverter.XmlToDatabaseByCT(ctareas, channelDefs);// 区域

		SceneConverter sceneConverter = new SceneConverter(context);
		// Receives the map rebuilt by the wipe above.
		sceneConverter.XmlToDatabase(scenes, map);// 场景

		BlockingConverter blockingConverter = new BlockingConverter(context);
		blockingConverter.XmlToDatabase(blockings);// 场景联锁
		// The remaining services also receive isxuni. Con models are written after the shortcut
		// refresh.
		singleKeySetXmlService.XmlToDatabase(singleKeySetEntities, isxuni);
		hongwaiXmlService.XmlToDatabase(hongwais);// 红外
		hongwaiXmlService.XmlToDatabaseByHongwaiYingshe(hongwaiYingsheSQLEntities);// 红外对应

		hongwaiXmlService.XmlToDatabaseByHongwaiMaku(hongwaiMakuSQLEntities);// 红外码库
		shortCutManager.UpdateShortCut1();
		conModelXmlService.XmlToDatabase(conModelEntities, isxuni);
		yinxiangFenquXmlService.XmlToDatabase(yinxiangFenquEntities, isxuni);
		kongzhiquyuZhuangtaiXmlService.XmlToDatabase(quyuZhuangtaiEntities, isxuni);
		touchScreenXmlService.XmlToDatabase(touchScreenItemEntities, isxuni);
		rgbLightModeXmlService.XmlToDatabase(rgbLightMoshiEntities, isxuni);
		kongzhiquyuZhuangtaiXmlService.XmlToDatabaseOnXuni(xuniChuanganqiEntities, isxuni);
		deviceGroupXmlService.XmlToDatabase(deviceGroups, isxuni);// 组
		// The result is always true when the method returns normally.
		return true;
	}

	/**
	 * Reads the RGB mode list from the document; XmlToDatabaseReset writes it back through the
	 * same service with the isxuni flag.
	 */
	private List<RGBLightMoshiEntity> GetRGBLightMoshixmls(InputStream inputstream)
	{
		return rgbLightModeXmlService.GetRGBLightModelists(inputstream);
	}

	/**
	 * Touch-screen items parsed here are written back by touchScreenXmlService at the end of
	 * XmlToDatabaseReset.
	 */
	private List<TouchScreenItemEntity> GetxmlTouchScreenEntity(InputStream inputstream)
	{
		return touchScreenXmlService.GetTouchScreenItems(inputstream);
	}

	/**
	 * 生产相关
	 */
	private void GetShengchanXml(InputStream inputstream)
	{
		// Pull-parses the document for ProductionEntity tags. Each non-empty attribute overwrites
		// one shared-preference key: SSID to SSID, SPWD to PSK, Phone to phone2, PPWD to
		// password2. Empty or missing attributes leave the stored value. GetShengchanXmlEntity
		// reads the same keys back on export.
		try
		{
			XmlPullParser xmlParser = Xml.newPullParser();
			// Decoded with Appstore.encodingstr, the same charset DatabaseToXml uses to encode
			// exported XML.
			InputStreamReader isr = new InputStreamReader(inputstream, Appstore.encodingstr);
			xmlParser.setInput(isr);
			int eventType = xmlParser.getEventType();
			// next() is called before the event is examined, so the initial START_DOCUMENT never
			// reaches the switch. Nameless events such as text are skipped, and because continue
			// re-tests the loop condition, END_DOCUMENT still ends the loop.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlParser.next();
				String nodeName = xmlParser.getName();
				if (nodeName == null)
				{
					continue;
				}
				switch (eventType)
				{
				// 文档开始事件
				case XmlPullParser.START_DOCUMENT:
				{

				}
					break;
				// 标签开始事件
				case XmlPullParser.START_TAG:
				{
					// The tag name is matched ignoring case. If several ProductionEntity tags
					// appear, later ones overwrite the values of earlier ones.
					if ("ProductionEntity".equalsIgnoreCase(nodeName))
					{
						String SSID = xmlParser.getAttributeValue(null, "SSID");
						String SPWD = xmlParser.getAttributeValue(null, "SPWD");
						String Phone = xmlParser.getAttributeValue(null, "Phone");
						String PPWD = xmlParser.getAttributeValue(null, "PPWD");
						if (!StringTool.getIsNull(SSID))
						{
							SharedPreferencesTool.putString(context, "SSID", SSID);
						}
						if (!StringTool.getIsNull(SPWD))
						{
							SharedPreferencesTool.putString(context, "PSK", SPWD);
						}
						if (!StringTool.getIsNull(Phone))
						{
							SharedPreferencesTool.putString(context, "phone2", Phone);
						}
						if (!StringTool.getIsNull(PPWD))
						{
							SharedPreferencesTool.putString(context, "password2", PPWD);
						}
					}
				}
					break;
				// 标签结束事件
				case XmlPullParser.END_TAG:

				{

				}
				// END_TAG falls through to default, which only breaks.
				default:
					break;
				}
			}

		} catch (XmlPullParserException e)
		{
			// Parse and read errors are printed. Preferences written before the error are kept.
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取调色调光的 设置的初始值 渐亮时间 渐灭时间
	 */
	private void GetTiaoseTiaoguangXml(InputStream inputstream)
	{
		// Runs the same pull loop as GetShengchanXml, for ToneEntity tags. Unlike there, a missing
		// or empty attribute resets its ConfigManager value to an empty string, so all three
		// values are rewritten whenever the tag is present. Without the tag they keep their
		// previous values. GetConfiguration exports the same three values in a
		// TiaoseTiaoguangShezhiEntity.
		try
		{
			XmlPullParser xmlParser = Xml.newPullParser();
			InputStreamReader isr = new InputStreamReader(inputstream, Appstore.encodingstr);
			xmlParser.setInput(isr);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlParser.next();
				String nodeName = xmlParser.getName();
				if (nodeName == null)
				{
					continue;
				}
				switch (eventType)
				{
				// 文档开始事件
				case XmlPullParser.START_DOCUMENT:
				{

				}
					break;
				// 标签开始事件
				case XmlPullParser.START_TAG:
				{
					if ("ToneEntity".equalsIgnoreCase(nodeName))
					{

						// Attribute names are matched with the null namespace. A tag that lacks
						// one of them yields null, which takes the reset branch.
						String InitialValue = xmlParser.getAttributeValue(null, "InitialValue");
						String VignettingTime = xmlParser.getAttributeValue(null, "VignettingTime");
						String EvanescentTime = xmlParser.getAttributeValue(null, "EvanescentTime");
						if (!StringTool.getIsNull(InitialValue))
							ConfigManager.SetMorenzhiDianyuan(InitialValue);
						else
							ConfigManager.SetMorenzhiDianyuan("");
						if (!StringTool.getIsNull(VignettingTime))
							ConfigManager.SetJianLiangShijian(VignettingTime);
						else
							ConfigManager.SetJianLiangShijian("");
						if (!StringTool.getIsNull(EvanescentTime))
							ConfigManager.SetJianMieShijian(EvanescentTime);
						else
							ConfigManager.SetJianMieShijian("");
					}
				}
					break;
				// 标签结束事件
				case XmlPullParser.END_TAG:

				{

				}
				default:
					break;
				}
			}

		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 区域状态xml
	 * 
	 * @param inputStream
	 * @return
	 */
	private List<KongzhiQuyuZhuangtaiEntity> getQuyuZhuangtais(InputStream inputStream)
	{
		// Area states come from KongzhiquyuZhuangtaiXmlService, which also writes them back with
		// the isxuni flag.
		return kongzhiquyuZhuangtaiXmlService.GetKongzhiquyuZhuangtais(inputStream);
	}

	/**
	 * 虚拟传感器xml
	 * 
	 * @param inputStream
	 * @return
	 */
	private List<XuniChuanganqiEntity> GetXuniChuanganqis(InputStream inputStream)
	{
		// Virtual sensors come from the same service as the area states and are written by its
		// XmlToDatabaseOnXuni.
		return kongzhiquyuZhuangtaiXmlService.GetXuniChuanganqis(inputStream);
	}

	/**
	 * 单键协同 获取
	 * 
	 * @param stream
	 * @return
	 */
	private List<SingleKeySetEntity> GetxmlSingleKeySetEntity(InputStream stream)
	{
		// Single key sets parsed here get new virtual addresses in virtual mode before they are
		// written.
		return singleKeySetXmlService.GetAllSingleKeySetEntity(stream);
	}

	/**
	 * 条件 获取
	 * 
	 * @param stream
	 * @return
	 */
	public List<TiaojianEntity> GetXmlTiaojianDefs(InputStream stream)
	{
		// Public, unlike the other section getters, so callers outside the import methods can
		// parse tiaojian entities from a stream.
		return tiaojianXmlService.GetAllTiaojians(stream);
	}

	/**
	 * 音响分区
	 * 
	 * @param stream
	 * @return
	 */
	private List<YinxiangFenquEntity> GetxmlYinxiangFenquEntity(InputStream stream)
	{
		// Parsed partitions are written back by yinxiangFenquXmlService with the isxuni flag.
		return yinxiangFenquXmlService.GetAllYinxiangFenquEntity(stream);
	}

	/**
	 * 更新数据
	 */
	private void updateBeiguangZhuangtai(List<BeiguangZhuangtaiEntity> list)
	{
		// Replaces the whole table: delete everything, then insert each entity in list order. A
		// null list leaves the table empty.
		beiguangZhuangtaiManager.delete_all();
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				BeiguangZhuangtaiEntity entity = list.get(i);
				beiguangZhuangtaiManager.add_entity(entity);
			}
		}
	}

	/**
	 * 清  传感器
	 * @param sensor
	 */
	private void DelSensor(Sensor sensor)
	{
		// Deletes one sensor, then its rows in control matches, areas, scenes and door items,
		// looked up by sensor id.
		int sensorId = sensor.getSensorId();
		sensorManager.DeleteSensor(sensorId);

		// 控制关系 传感器
		List<ControlMatchSensorItem> items = controlMatchSensorItemManager.GetControlMatchSensorItem(sensorId);
		if (items.size() > 0)
		{
			// Compares the number of this sensor's items with the number getControlMatchId returns
			// for the control match of the first item. Only when they are equal are that match and
			// its channel items deleted. Other matches that the sensor belongs to are not checked
			// here.
			int len = controlMatchSensorItemManager.getControlMatchId(String.valueOf(items.get(0).getControlMatchId()));
			if (items.size() == len)
			{
				controlMatchManager.DeleteControlMatch(items.get(0).getControlMatchId());
				controlMatchChannelItemManager.DeleteControlMatchChannelItem(items.get(0).getControlMatchId());
			}
		}

		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
		areaSensorItemManager.DeleteAreaSensorItemBySensor(sensorId);
		sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensorId);
		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
		doorItemSerice.DeleteDoorChannelItem(sensorId);
	}

	/**
	 * 把联网数据中的传感器、通道编号换成地址
	 * 
	 * @param conModelEntities
	 * @param sensorDefs 传感器
	 * @param channelDefs 通道
	 */
	private void setConModelEntities(ArrayList<ConModelEntity> conModelEntities, List<SensorDef> sensorDefs, List<ChannelDef> channelDefs)
	{

		// Turns database ids in an exported document back into addresses, the reverse of
		// GetConModel. A window is treated as an id only if it is non-empty, not 8 characters long
		// and free of dashes; 8-character windows are taken as addresses already, and dashed
		// windows as address lists. Ids with no match stay unchanged. Example: a type 2 model with
		// window "12" and a sensor definition whose id is "12" gets that sensor's address as its
		// window.
		for (int i = 0; i < conModelEntities.size(); i++)
		{
			ConModelEntity conModelEntity = conModelEntities.get(i);
			if (!StringTool.getIsNull(conModelEntity.getWindow()) //
					&& conModelEntity.getWindow().length() != 8 && !conModelEntity.getWindow().contains("-"))
			{
				try
				{
					int type = conModelEntity.getModelType();
					// Type 2 windows hold sensor ids.
					if (type == 2)
					{
						for (int j = 0; j < sensorDefs.size(); j++)
						{
							if (conModelEntity.getWindow().equalsIgnoreCase(sensorDefs.get(j).getId()))
							{
								conModelEntity.setWindow(sensorDefs.get(j).getAddress());
								break;
							}
						}
					} else if (type == 4)
					{
						// Type 4 uses windowtype, as set by GetConModel: 1 means a sensor id, and
						// 0 may name another con model. Other windowtype values, such as the 2
						// that GetConModel sets for short windows, are left as written.
						if (conModelEntity.windowtype == 1)
						{
							for (int j = 0; j < sensorDefs.size(); j++)
							{
								if (conModelEntity.getWindow().equalsIgnoreCase(sensorDefs.get(j).getId()))
								{
									conModelEntity.setWindow(sensorDefs.get(j).getAddress());
									break;
								}
							}
						} else if (conModelEntity.windowtype == 0)
						{

							// For windowtype 0: if the window equals another model's
							// controlmodelid and that model is of type 2 or 8, the window is kept
							// as a model id. Otherwise, including when no model matches, it is
							// looked up as a sensor id.
							boolean isContinu = false;
							for (int j = 0; j < conModelEntities.size(); j++)
							{
								ConModelEntity tmpEntity = conModelEntities.get(j);
								if (conModelEntity.getWindow().equalsIgnoreCase(tmpEntity.getControlmodelid() + ""))
								{
									if (tmpEntity.getModelType() == 2//
											|| tmpEntity.getModelType() == 8//
									)
										isContinu = true;
									else
										isContinu = false;
									break;
								}
							}
							if (isContinu == false)
							{
								for (int j = 0; j < sensorDefs.size(); j++)
								{
									if (conModelEntity.getWindow().equalsIgnoreCase(sensorDefs.get(j).getId()))
									{
										conModelEntity.setWindow(sensorDefs.get(j).getAddress());
										break;
									}
								}
							}
						}
					} else if (type == 6 || type == 7)
					{
						// Types 6 and 7 hold channel ids and resolve against channelDefs.
						for (int j = 0; j < channelDefs.size(); j++)
						{
							if (conModelEntity.getWindow().equalsIgnoreCase(channelDefs.get(j).getId()))
							{
								conModelEntity.setWindow(channelDefs.get(j).getAddress());
								break;
							}
						}
					}
				} catch (Exception e)
				{
					// A failure while converting one model's window is printed, and that model's
					// item lists are still converted below.
					e.printStackTrace();
				}
			}
			if (conModelEntity.getList() != null)
				for (int j = 0; j < conModelEntity.getList().size(); j++)
				{
					// The list, zi list and sensor list hold sensor ids; the channel list holds
					// channel ids. Each item with a non-empty address takes the address of the
					// first definition whose id matches it, ignoring case.
					ConModelItemEntity conModelItemEntity = conModelEntity.getList().get(j);
					/**
					 *sgd和网关的列表中命令如果是传感器、通道、解码器，需要转换
					 */

					if (!StringTool.getIsNull(conModelItemEntity.getAddress()))
					{
						for (int h = 0; h < sensorDefs.size(); h++)
						{
							if (conModelItemEntity.getAddress().equalsIgnoreCase(sensorDefs.get(h).getId()))
							{
								conModelItemEntity.setAddress(sensorDefs.get(h).getAddress());
								break;
							}
						}
					}
				}
			if (conModelEntity.getZilist() != null)
				for (int j = 0; j < conModelEntity.getZilist().size(); j++)
				{
					ConModelItemEntity conModelItemEntity = conModelEntity.getZilist().get(j);

					if (!StringTool.getIsNull(conModelItemEntity.getAddress()))
					{
						for (int h = 0; h < sensorDefs.size(); h++)
						{
							if (conModelItemEntity.getAddress().equalsIgnoreCase(sensorDefs.get(h).getId()))
							{
								conModelItemEntity.setAddress(sensorDefs.get(h).getAddress());
								break;
							}
						}
					}
				}
			// Channel items resolve against channelDefs rather than sensorDefs.
			if (conModelEntity.getChannellist() != null)
				for (int j = 0; j < conModelEntity.getChannellist().size(); j++)
				{
					ConModelItemEntity conModelItemEntity = conModelEntity.getChannellist().get(j);

					if (!StringTool.getIsNull(conModelItemEntity.getAddress()))
					{
						for (int h = 0; h < channelDefs.size(); h++)
						{
							if (conModelItemEntity.getAddress().equalsIgnoreCase(channelDefs.get(h).getId()))
							{
								conModelItemEntity.setAddress(channelDefs.get(h).getAddress());
								break;
							}
						}
					}
				}
			if (conModelEntity.getSensorlist() != null)
				for (int j = 0; j < conModelEntity.getSensorlist().size(); j++)
				{
					ConModelItemEntity conModelItemEntity = conModelEntity.getSensorlist().get(j);

					if (!StringTool.getIsNull(conModelItemEntity.getAddress()))
					{
						for (int h = 0; h < sensorDefs.size(); h++)
						{
							if (conModelItemEntity.getAddress().equalsIgnoreCase(sensorDefs.get(h).getId()))
							{
								conModelItemEntity.setAddress(sensorDefs.get(h).getAddress());
								break;
							}
						}
					}
				}
		}
	}

	// 红外
	private List<hongwai> GetAllHongwai(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return hongwaiXmlService.GetAllHongwai(stream);
	}

	private List<hongwai> GetAllHongwai(InputStream inputstream)
	{
		return hongwaiXmlService.GetAllHongwai(inputstream);
	}

	// 红外对应
	private List<HongwaiYingsheSQLEntity> GetAllHongwaiYingshe(InputStream inputstream)
	{
		return hongwaiXmlService.GetAllHongwaiYingshe(inputstream);
	}

	private List<HongwaiYingsheSQLEntity> GetAllHongwaiYingshe(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return hongwaiXmlService.GetAllHongwaiYingshe(stream);
	}

	// 红外码库
	private List<HongwaiMakuSQLEntity> GetAllHongwaiMaku(InputStream inputstream)
	{
		return hongwaiXmlService.GetAllHongwaiMaku(inputstream);
	}

	@SuppressWarnings("unused")
	private List<HongwaiMakuSQLEntity> GetAllHongwaiMaku(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return hongwaiXmlService.GetAllHongwaiMaku(stream);
	}

	/**
	 * 导出Xml文档
	 */
	public byte[] saveToXml(Context context, OutputStream outputStream)
	{
		// Exports without an edzk entity, so the result is always null and the XML goes only to
		// outputStream.
		return saveToXml(context, outputStream, null);
	}

	/**
	 * 导出Xml文档
	 * 
	 * @param context
	 * @param outputStream
	 * @param edzk_xml_entity
	 *            ed
	 * @return
	 */
	public byte[] saveToXml(Context context, OutputStream outputStream, Edzk_xml_entity edzk_xml_entity)
	{
		// The namespace comes from the stored URL that the imports set from the document. Bytes
		// are returned only when an edzk entity is given. In that case the string returned by
		// writeXml is encoded with the platform default charset, unlike DatabaseToXml, which uses
		// Appstore.encodingstr. Without an edzk entity, null is returned.
		byte[] bytes = null;
		String namespace = ConfigManager.getURL();
		ConfigurationXml service = new ConfigurationXml(namespace);
		if (edzk_xml_entity != null)
		{
			// Index 1 selects the ConfigManager.GetVersion branch of GetConfiguration.
			String configXml = service.writeXml(GetConfiguration(context, 1), outputStream, edzk_xml_entity);
			if (configXml != null)
				bytes = configXml.getBytes();
		} else
		{
			service.writeXml(GetConfiguration(context, 1), outputStream);
		}
		return bytes;
	}

	/**
	 * 导出Xml文档 生产模式
	 */
	public byte[] saveToXmlOnShengchan(Context context, OutputStream outputStream)
	{
		// Production export: the Configuration includes a ShengchanXmlEntity built from shared
		// preferences. Always returns null.
		String namespace = ConfigManager.getURL();
		ConfigurationXml service = new ConfigurationXml(namespace);
		service.writeXml(GetConfiguration(context, 1, true), outputStream);

		return null;
	}

	/**
	 * 导出指定配置
	 * 
	 * @param context
	 * @param outputStream
	 * @param edzk_xml_entity
	 * @param configuration
	 * @return
	 */
	public byte[] saveToXml(Context context, OutputStream outputStream, Edzk_xml_entity edzk_xml_entity, Configuration configuration)
	{

		// Writes a Configuration supplied by the caller instead of one read from the database.
		// Always returns null.
		String namespace = ConfigManager.getURL();
		ConfigurationXml service = new ConfigurationXml(namespace);
		if (edzk_xml_entity != null)
		{
			service.writeXml(configuration, outputStream, edzk_xml_entity);
		} else
		{
			service.writeXml(configuration, outputStream);
		}

		return null;
	}

	/**
	 * 导出Xml文档
	 * 
	 * @param context
	 * @param edzk_xml_entity ed值
	 * @return
	 */
	public byte[] DatabaseToXml(Context context, Edzk_xml_entity edzk_xml_entity)
	{
		// Builds the configuration with index 0 and returns the XML encoded in
		// Appstore.encodingstr. If that charset is unsupported, the exception is printed and null
		// is returned. A null edzk entity is passed straight on to writeXml.
		String namespace = ConfigManager.getURL();
		ConfigurationXml service = new ConfigurationXml(namespace);
		byte[] bytes = null;
		String configXml = service.writeXml(GetConfiguration(context, 0), edzk_xml_entity);
		try
		{
			bytes = configXml.getBytes(Appstore.encodingstr);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return bytes;
	}

	public byte[] DatabaseToXmlclear()
	{
		// Writes a configuration that has the current version and every list it sets empty.
		// Encoding and failure handling match DatabaseToXml.
		String namespace = ConfigManager.getURL();
		ConfigurationXml service = new ConfigurationXml(namespace);
		byte[] bytes = null;
		String configXml = service.writeXml(GetConfigurationClear());
		try
		{
			bytes = configXml.getBytes(Appstore.encodingstr);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return bytes;
	}

	private Configuration GetConfigurationClear()
	{
		// Uses the same namespace as GetConfiguration and sets each list to a new empty ArrayList
		// rather than leaving it unset. The tone settings and the production entity are not set.
		Configuration configuration = new Configuration();
		configuration.setNamespace("http://www.vendor.example");
		configuration.setVersion(GetVersion());
		configuration.setControllerDefs(new ArrayList<ControllerDef>());
		configuration.setSensorDefs(new ArrayList<SensorDef>());
		configuration.setChannelDefs(new ArrayList<ChannelDef>());
		configuration.setChannelGroupDefs(new ArrayList<ChannelGroupDef>());
		configuration.setChannelTemplates(new ArrayList<ChannelTemplates>());
		configuration.setControlMatchs(new ArrayList<ControlMatch>());
		configuration.setScenes(new ArrayList<com.belvira.icontrol.xmlentities.Scene>());
		configuration.setAreas(new ArrayList<Area>());
		configuration.setDoorDefs(new ArrayList<DoorSenserDef>());
		configuration.setCtareas(new ArrayList<Area>());
		configuration.setDeviceGroups(new ArrayList<DeviceGroup>());

		configuration.setTiaojianEntities(new ArrayList<TiaojianEntity>());
		configuration.setBlockingMatchs(new ArrayList<Blocking>());
		configuration.setHongwai_entities(new ArrayList<hongwai>());
		configuration.setConModelEntities(new ArrayList<ConModelEntity>());
		configuration.setHongwaiYingsheSQLEntities(new ArrayList<HongwaiYingsheSQLEntity>());
		configuration.setHongwaiMakuSQLEntities(new ArrayList<HongwaiMakuSQLEntity>());
		configuration.setBeiguangZhuangtaiEntities(new ArrayList<BeiguangZhuangtaiEntity>());
		configuration.setSingleKeySetEntities(new ArrayList<SingleKeySetEntity>());
		configuration.setKongzhiQuyuZhuangtaiEntities(new ArrayList<KongzhiQuyuZhuangtaiEntity>());
		configuration.setYinxiangFenquEntities(new ArrayList<YinxiangFenquEntity>());
		configuration.setTouchScreenItemEntities(new ArrayList<TouchScreenItemEntity>());
		configuration.setRgbLightMoshiEntityList(new ArrayList<RGBLightMoshiEntity>());
		configuration.setXuniChuanganqiEntities(new ArrayList<XuniChuanganqiEntity>());
		return configuration;
	}

	/**
	 * 导出Xml文档
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public byte[] DatabaseToXml(Context context)
	{
		return DatabaseToXml(context, null);
	}

	/**
	 * 导出场景xml
	 * 
	 * @param context
	 * @param index
	 *            0 原始导出配置文件 其他 导出场景
	 * @return
	 */
	private Configuration GetConfiguration(Context context, int index)
	{
		// Delegates with isshengchan false, so no production data is attached.
		return GetConfiguration(context, index, false);
	}

	private Configuration GetConfiguration(Context context, int index, boolean isshengchan)
	{
		// Builds the export from the database. Sensors, channels, groups, scenes and areas carry
		// their database ids as XML ids, and GetConModel turns con model references into those
		// ids, which setConModelEntities maps back to addresses on the next import.
		Configuration configuration = new Configuration();
		configuration.setNamespace("http://www.vendor.example");
		// Both branches end in ConfigManager.GetVersion, because GetVersion only wraps it, so
		// index does not change the version that is written.
		if (index == 0)
			configuration.setVersion(GetVersion());
		else
			configuration.setVersion(ConfigManager.GetVersion());
		configuration.setControllerDefs(getControllerDefs(context));
		configuration.setSensorDefs(getSensorDefs(context));
		configuration.setChannelDefs(GetChannelDefs(context));
		configuration.setTiaojianEntities(GetTiaojianDefs());// 条件
		configuration.setChannelGroupDefs(GetChannelGroupDefs(context));
		configuration.setDoorDefs(GetDoorSenserDefs(context));
		configuration.setChannelTemplates(getChannelTemplates(context));
		configuration.setControlMatchs(GetControlMatchs(context));
		configuration.setBlockingMatchs(GetBlockingMatchs(context));
		configuration.setScenes(GetScenes(context));
		configuration.setAreas(GetAreas(context));
		configuration.setCtareas(GetCTAreas(context));
		configuration.setHongwai_entities(GetHongwai(context));
		configuration.setConModelEntities(GetConModel());
		configuration.setHongwaiYingsheSQLEntities(GetHongwaiYingShe());
		configuration.setHongwaiMakuSQLEntities(GetHongwaiMaku());
		// Null when no new-style beiguang is present; ConfigurationXml receives that null.
		configuration.setBeiguangZhuangtaiEntities(GetBeiguangZhuangtais());
		configuration.setSingleKeySetEntities(GetSingleKeySetEntity());
		configuration.setKongzhiQuyuZhuangtaiEntities(GetKongzhiquyuZhuangtais());// 区域状态
		configuration.setYinxiangFenquEntities(GetYinxiangFenquEntitys());// 音响分区
		configuration.setTouchScreenItemEntities(GetTouchScreenEntitys());// 触屏状态
		configuration.setRgbLightMoshiEntityList(GetRGBLightMoshiEntitys());// RGB灯模式
		configuration.setXuniChuanganqiEntities(GetXuniChuanganqiEntitys());// 虚拟传感器状态
		// Exports the three tone values that GetTiaoseTiaoguangXml stores on import.
		TiaoseTiaoguangShezhiEntity shezhiEntity = new TiaoseTiaoguangShezhiEntity();
		shezhiEntity.setChushizhi(ConfigManager.GetMorenzhiDianyuan());//初始设置的电源状态
		shezhiEntity.setJianlianShijian(ConfigManager.GetJianLiangShijian());//渐亮时间
		shezhiEntity.setJianmieShijian(ConfigManager.GetJianMieShijian());//渐灭时间
		configuration.setTiaoseTiaoguangShezhiEntity(shezhiEntity);//色度设置
		configuration.setDeviceGroups(getDeviceGroups());	//组
		// Production data is attached only on the saveToXmlOnShengchan path.
		if (isshengchan)
		{
			configuration.setShengchanXmlEntity(GetShengchanXmlEntity());//生产
		}
		return configuration;
	}

	private List<DeviceGroup> getDeviceGroups()
	{
		// Each group gets its channel and sensor item lists from the item services, keyed by
		// devicegroupId. The entities in the list returned by the service are modified in place.
		List<DeviceGroup> list = this.deviceGroupService.GetAllDevicegroups(0);
		for (int i = 0; i < list.size(); i++)
		{
			DeviceGroup entity = list.get(i);
			
			List<DeviceGroupChannelItem> itemList = this.deviceGroupChannelItemService
					.GetAllDeviceGroupChannelItems(entity.getDevicegroupId());
			List<DeviceGroupSensorItem> sensorItemList = this.deviceGroupSensorItemService
					.GetAllSceneSensors(entity.getDevicegroupId());
			
			entity.setDeviceGroupChannelItemList(itemList);
			entity.setDeviceGroupSensorItemList(sensorItemList);
		}
				
		return list;
	}

	private List<TouchScreenItemEntity> GetTouchScreenEntitys()
	{
		// Touch-screen items are exported as stored, with no id or address mapping.
		return touchScreenItemService.GetAllTouchScreenItemEntity();
	}

	private List<RGBLightMoshiEntity> GetRGBLightMoshiEntitys()
	{
		// RGB modes are exported as stored; importing them back passes through
		// rgbLightModeXmlService with the isxuni flag.
		return rgbLightMoshiService.GetAllRGBLightMoshi();
	}

	private List<XuniChuanganqiEntity> GetXuniChuanganqiEntitys()
	{
		// Virtual sensor rows are exported as stored; on import they return through
		// XmlToDatabaseOnXuni.
		return xuniChuanganqiService.getAllData();
	}

	private ShengchanXmlEntity GetShengchanXmlEntity()
	{
		// Reads back the preference keys that GetShengchanXml writes; a missing key becomes an
		// empty string.
		ShengchanXmlEntity shengchanXmlEntity = new ShengchanXmlEntity();
		String SSID = SharedPreferencesTool.getString(context, "SSID", "");//SSID
		String PSK = SharedPreferencesTool.getString(context, "PSK", "");//SSID密码
		String phone2 = SharedPreferencesTool.getString(context, "phone2", "");//手机号
		String password2 = SharedPreferencesTool.getString(context, "password2", "");//手机号 密码
		shengchanXmlEntity.setSSID(SSID);
		shengchanXmlEntity.setSSIDPwd(PSK);
		shengchanXmlEntity.setPhone(phone2);
		shengchanXmlEntity.setPhonePwd(password2);
		return shengchanXmlEntity;
	}

	private List<KongzhiQuyuZhuangtaiEntity> GetKongzhiquyuZhuangtais()
	{
		// Area states are exported as stored and re-imported through
		// kongzhiquyuZhuangtaiXmlService.
		return quyuZhuangtaiService.getAllData();
	}

	private List<TiaojianEntity> GetTiaojianDefs()
	{
		// Each tiaojian entity gets its item rows attached, keyed by tiaojianId.
		List<TiaojianEntity> list = tiaojianManager.GetAllData();

		for (int i = 0; i < list.size(); i++)
		{
			TiaojianEntity entity = list.get(i);
			entity.setTiaojianItemEntities(tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(entity.getTiaojianId()));
		}

		return list;
	}

	/**
	 * Exports the hongwai rows that have a position name, with each row's id set to the id of the
	 * channel found by its address. Rows on TONGDAO_12, TONGDAO_TIAOGUANG or isSeGuangDuolu
	 * channels are dropped when DuoTongdaoUtil.getXulieFlag returns 1 for their position; all
	 * other named rows are kept.
	 */
	private List<hongwai> GetHongwai(Context context)
	{
		if (hongwaiMananger == null)
			hongwaiMananger = new HongwaiManager();
		if (channelManager == null)
			channelManager = new ChannelManager();
		List<hongwai> list = new ArrayList<hongwai>();
		List<hongwai> list_hongwai = hongwaiMananger.GetAllHONGwais();
		for (int i = 0; i < list_hongwai.size(); i++)
		{
			if (!StringTool.getIsNull(list_hongwai.get(i).getPositionName()))
			{
				Channel channel = channelManager.GetChannel(list_hongwai.get(i).getAddress());
				// The id is set on the row object returned by the manager before the filter
				// decides whether to keep the row.
				list_hongwai.get(i).setId(channel.getChannelId());
				
				boolean isduolu = false;
				if (ChannelType.TONGDAO_12 == channel.getChannelType() //
						|| ChannelType.TONGDAO_TIAOGUANG == channel.getChannelType()//
						|| MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))//
						)
				{
					
					int positionId = 0;
					// An empty positionID counts as position 0.
					if(!StringTool.getIsNull(list_hongwai.get(i).getPositionID())){
						positionId = Integer.parseInt(list_hongwai.get(i).getPositionID());
					}
					if(DuoTongdaoUtil.getXulieFlag(context, channel, positionId)==1){//当前是多路
						isduolu = true;
					}
				}
				//添加
				if (!isduolu)
				{
					list.add(list_hongwai.get(i));
				}
			}
		}
		return list;
	}

	private String GetVersion()
	{
		// Reads the version that the last import stored through ConfigManager.UpdateVersion or
		// ConfigConverter.
		return ConfigManager.GetVersion();
	}

	private List<SensorDef> getSensorDefs(Context context)
	{
		List<SensorDef> list = new ArrayList<SensorDef>();
		// The type is written as lowercase hex, the reverse of the parse done on import: 26
		// becomes "1a". The sensor id goes out as a string of the database id.
		List<Sensor> sensors = sensorManager.GetAllSensors(1);
		for (int i = 0; i < sensors.size(); i++)
		{
			SensorDef sensorDef = new SensorDef();
			sensorDef.setId(String.valueOf(sensors.get(i).getSensorId()));
			sensorDef.setControllerId(sensors.get(i).getControllerId());
			sensorDef.setName(sensors.get(i).getName());
			sensorDef.setDescription(sensors.get(i).getDescription());
			sensorDef.setType(Integer.toHexString(sensors.get(i).getType()));
			sensorDef.setAddress(sensors.get(i).getAddress());
			sensorDef.setModle(sensors.get(i).getModle());
			sensorDef.setModle1(sensors.get(i).getModle1());
			sensorDef.setParamOne(sensors.get(i).getParam1());
			sensorDef.setParamTwo(sensors.get(i).getParam2());
			sensorDef.setPublicData(sensors.get(i).getPublicData());
			// Called after setPublicData, once every other field is filled.
			sensorDef.putPublicType();
			
			list.add(sensorDef);
		}
		
		return list;
	}

	private List<ControllerDef> getControllerDefs(Context context)
	{
		List<ControllerDef> list = new ArrayList<ControllerDef>();
		
		// Every stored controller is exported, not only the default; the password field takes the
		// connect password.
		List<Controller> controllers = controllerManager.GetAllControllers();
		for (Controller controller : controllers)
		{
			ControllerDef controllerDef = new ControllerDef();
			controllerDef.setControllerId(controller.getControllerId());
			controllerDef.setName(controller.getName());
			controllerDef.setDescription(controller.getDescription());
			controllerDef.setDefault(controller.getDefault());
			controllerDef.setIpAddress(controller.getIpAddress());
			controllerDef.setPassword(controller.getConnectPassword());
			controllerDef.setPort(controller.getPort());
			controllerDef.setAddress(controller.getAddress());
			list.add(controllerDef);
		}

		return list;
	}

	private List<ChannelDef> GetChannelDefs(Context context)
	{
		// Exports channels in two passes: channels outside any channel group first, then grouped
		// channels together with their groupId. An empty initial state is written as "FF".
		List<ChannelDef> list = new ArrayList<ChannelDef>();
		List<Channel> channelsNoGroupId = this.channelManager.GetAllChannelNotContainChannelGroup();
		List<Channel> channelsContainGroupId = this.channelManager.GetAllChannelContainChannelGroup();
		for (int i = 0; i < channelsNoGroupId.size(); i++)
		{
			ChannelDef channelDef = new ChannelDef();
			channelDef.setId(String.valueOf(channelsNoGroupId.get(i).getChannelId()));
			channelDef.setControllerId(channelsNoGroupId.get(i).getControllerId());
			channelDef.setName(channelsNoGroupId.get(i).getName());
			channelDef.setDescription(channelsNoGroupId.get(i).getDescription());
			channelDef.setType(Integer.toHexString(channelsNoGroupId.get(i).getChannelType()));
			channelDef.setNetId(channelsNoGroupId.get(i).getNetid());
			channelDef.setAddress(channelsNoGroupId.get(i).getAddress());
			channelDef.setStateFlag(channelsNoGroupId.get(i).getStateFlag());
			if(commonTool.getIsNull(channelsNoGroupId.get(i).getInitialstate())){
				channelDef.setInitialstate("FF");
			}else{
				channelDef.setInitialstate(channelsNoGroupId.get(i).getInitialstate());
			}	
			
			//变频专用
			if(!commonTool.getIsNull( channelsNoGroupId.get(i).getCompensation())){
				channelDef.setCompensation(channelsNoGroupId.get(i).getCompensation());
			}
			//保存最大功率
			if(!commonTool.getIsNull( channelsNoGroupId.get(i).getDescription())
					&&( channelsNoGroupId.get(i).getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
					||channelsNoGroupId.get(i).getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU)){
				// For the two DENGTOU_OR_HONGWAI types, a non-empty description is moved into
				// MaxPosition and the description is written empty. Grouped channels do not get
				// this move.
				channelDef.setMaxPosition(channelsNoGroupId.get(i).getDescription());
				channelDef.setDescription("");
			}
			channelDef.Version = channelsNoGroupId.get(i).getVersion();
			channelDef.Param = channelsNoGroupId.get(i).getParam();
			channelDef.Passage = channelsNoGroupId.get(i).getPassage();
			channelDef.Spare = channelsNoGroupId.get(i).getSpare();
			list.add(channelDef);
		}
		
		if (channelsContainGroupId != null && channelsContainGroupId.size() > 0)
		{
			for (int i = 0; i < channelsContainGroupId.size(); i++)
			{
				ChannelDef channelDef = new ChannelDef();
				channelDef.setId(String.valueOf(channelsContainGroupId.get(i).getChannelId()));
				channelDef.setControllerId(channelsContainGroupId.get(i).getControllerId());
				channelDef.setName(channelsContainGroupId.get(i).getName());
				channelDef.setDescription(channelsContainGroupId.get(i).getDescription());
				channelDef.setType(Integer.toHexString(channelsContainGroupId.get(i).getChannelType()));
				channelDef.setNetId(channelsContainGroupId.get(i).getNetid());
				channelDef.setAddress(channelsContainGroupId.get(i).getAddress());
				channelDef.setGroupId(String.valueOf(channelsContainGroupId.get(i).getGroupId()));
				if(commonTool.getIsNull(channelsContainGroupId.get(i).getInitialstate())){
					channelDef.setInitialstate("FF");
				}else{
					channelDef.setInitialstate(channelsContainGroupId.get(i).getInitialstate());
				}
				
				if(!commonTool.getIsNull( channelsContainGroupId.get(i).getCompensation())){
					channelDef.setCompensation(channelsContainGroupId.get(i).getCompensation());
				}
				
				channelDef.Version = channelsContainGroupId.get(i).getVersion();
				channelDef.Param = channelsContainGroupId.get(i).getParam();
				channelDef.Passage = channelsContainGroupId.get(i).getPassage();
				channelDef.Spare = channelsContainGroupId.get(i).getSpare();

				// 这些类型的通道，地址已在列表中时不再重复添加
				int type = channelsContainGroupId.get(i).getChannelType();
				boolean isshow = true;// 是否显示
				// Grouped channels of beiguang, TONGDAO_12, TONGDAO_TIAOGUANG or isSeGuangDuolu
				// types are written once per address. If any channel already in the list, from
				// either pass, has the same address ignoring case, this one is skipped; grouped
				// channels of other types are always added.
				if (SensorType.isBeiguang(type) //
				|| ChannelType.TONGDAO_12 == channelsContainGroupId.get(i).getChannelType() //
				|| ChannelType.TONGDAO_TIAOGUANG == channelsContainGroupId.get(i).getChannelType() //
				|| MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(type))
				)
				{
					// 已经添加进list的
					for (int j = 0; j < list.size(); j++)
					{
						if (channelDef.getAddress() != null && channelDef.getAddress().equalsIgnoreCase(list.get(j).getAddress()))
						{
							isshow = false;
							break;
						}
					}
				}
				if (isshow)
					list.add(channelDef);
			}
		}
		return list;
	}

	private List<ChannelGroupDef> GetChannelGroupDefs(Context context)
	{
		List<ChannelGroupDef> list = new ArrayList<ChannelGroupDef>();
		// Each group is exported with its child channels. The children take their fields from the
		// channel rows, so a group item whose channel lookup finds nothing depends on what
		// GetChannel returns.
		List<ChannelGroup> channelGroups = this.channelGroupManager.GetAllChannelGroups();
		for (int i = 0; i < channelGroups.size(); i++)
		{
			ChannelGroupDef channelGroupDef = new ChannelGroupDef();
			channelGroupDef.setId(String.valueOf(channelGroups.get(i).getChannelGroupId()));
			channelGroupDef.setName(channelGroups.get(i).getName());
			channelGroupDef.setDescription(channelGroups.get(i).getDescription());
			channelGroupDef.setType(Integer.toHexString(channelGroups.get(i).getChannelType()));
			channelGroupDef.setControllerId(channelGroups.get(i).getControllerId());
			channelGroupDef.setAddr(channelGroups.get(i).getAddress());
			// Child definitions come from the group's items; each child's passage is taken from
			// the item rather than from the channel row.
			List<ChannelGroupItem> items = this.channelGroupItemManager.GetAllChannelGroupItems(channelGroups.get(i).getChannelGroupId());
			List<ChannelDef> channelDefs = new ArrayList<ChannelDef>();
			for (int j = 0; j < items.size(); j++)
			{
				Channel channel = this.channelManager.GetChannel(items.get(j).getChannelId());
				ChannelDef childChannelDef = new ChannelDef();
				childChannelDef.setId(String.valueOf(channel.getChannelId()));
				childChannelDef.setName(channel.getName());
				childChannelDef.setDescription(channel.getDescription());
				childChannelDef.setType(Integer.toHexString(channel.getChannelType()));
				childChannelDef.Passage = items.get(j).getPassage();
				childChannelDef.setNetId(channel.getNetid());
				childChannelDef.setAddress(channel.getAddress());
				childChannelDef.setControllerId(channel.getControllerId());
				channelDefs.add(childChannelDef);
			}
			channelGroupDef.setChannels(channelDefs);
			list.add(channelGroupDef);
		}
		return list;
	}

	private List<DoorSenserDef> GetDoorSenserDefs(Context context) // 门禁传感器
	{
		List<DoorSenserDef> list = new ArrayList<DoorSenserDef>();
		// Door sensors are exported with a fixed param and optState, plus their open and pull
		// channel lists.
		List<Sensor> doorSenserDefs = this.sensorManager.GetAllDoorSensor();
		if (doorSenserDefs != null && doorSenserDefs.size() > 0)
		{
			for (int i = 0; i < doorSenserDefs.size(); i++)
			{
				DoorSenserDef senserDef = new DoorSenserDef();
				senserDef.setId(String.valueOf(doorSenserDefs.get(i).getSensorId()));
				senserDef.setName(doorSenserDefs.get(i).getName());
				senserDef.setDescription(doorSenserDefs.get(i).getDescription());
				senserDef.setType(Integer.toHexString(doorSenserDefs.get(i).getType()));
				senserDef.setControllerId(doorSenserDefs.get(i).getControllerId());
				senserDef.setParam("10");// 硬开 10
				senserDef.setOptState(true);// 开 true
				senserDef.setAddress(doorSenserDefs.get(i).getAddress());

				// Flag 1 gives the open list and flag 0 the pull list. Each state is stored as
				// hex, so "FF" becomes 255.
				List<DoorChannelItem> openDoorItem = this.doorItemSerice.GetAllDoorChannelItems(doorSenserDefs.get(i).getSensorId(), 1);
				if (openDoorItem != null && openDoorItem.size() > 0)
				{
					List<ControllerGroup> controllerOpenGroups = new ArrayList<ControllerGroup>();
					for (int j = 0; j < openDoorItem.size(); j++)
					{
						ControllerGroup controllerGroup = new ControllerGroup();
						controllerGroup.setChannelId(openDoorItem.get(j).getChannelId());
						controllerGroup.setChannelDefType(openDoorItem.get(j).getChannelDefType());
						controllerGroup.setState(Integer.parseInt(openDoorItem.get(j).getState(), 16));

						controllerOpenGroups.add(controllerGroup);
					}
					senserDef.setChannels(controllerOpenGroups);
				}

				List<DoorChannelItem> pullDoorItems = this.doorItemSerice.GetAllDoorChannelItems(doorSenserDefs.get(i).getSensorId(), 0);
				if (pullDoorItems != null && pullDoorItems.size() > 0)
				{
					List<ControllerGroup> controllerPullGroups = new ArrayList<ControllerGroup>();
					for (int j = 0; j < pullDoorItems.size(); j++)
					{
						ControllerGroup controllerGroup = new ControllerGroup();
						controllerGroup.setChannelId(pullDoorItems.get(j).getChannelId());
						controllerGroup.setChannelDefType(pullDoorItems.get(j).getChannelDefType());
						controllerGroup.setState(Integer.parseInt(pullDoorItems.get(j).getState(), 16));

						controllerPullGroups.add(controllerGroup);
					}
					senserDef.setPullChannels(controllerPullGroups);
				}

				list.add(senserDef);
			}
		}
		return list;
	}

	private List<ChannelTemplates> getChannelTemplates(Context context)
	{
		List<ChannelTemplates> list = new ArrayList<ChannelTemplates>();
		// One template per channel id from the equipment manager, carrying that channel's
		// appliance list. The id is the channel id as a string.
		List<Integer> idList = this.equipmentManager.getEquipmentsforChannelList();
		for (int i = 0; i < idList.size(); i++)
		{
			ChannelTemplates equipmentDef = new ChannelTemplates();
			equipmentDef.setId(String.valueOf(idList.get(i)));
			List<com.belvira.icontrol.entities.Equipment> appliance = this.equipmentManager.GetEquipmentsforChannelId(String.valueOf(idList.get(i)));
			equipmentDef.setAppliance(appliance);
			list.add(equipmentDef);
		}
		return list;
	}

	private List<Blocking> GetBlockingMatchs(Context context)
	{
		List<Blocking> list = new ArrayList<Blocking>();
		// The initial empty list is replaced by the manager's list, which is returned as it comes.
		list = blockingManager.getAllBlockingMatchs();
		return list;
	}

	private List<ControlMatch> GetControlMatchs(Context context)
	{
		List<ControlMatch> list = new ArrayList<ControlMatch>();
		// The whole loop shares one try. An unexpected exception on any match stops the export at
		// that point and returns the matches built so far.
		try
		{
			List<com.belvira.icontrol.entities.ControlMatch> controlMatches = this.controlMatchManager.GetAllControlMatchs();
			for (int i = 0; i < controlMatches.size(); i++)
			{
				// The id is written as a string of the database id, and the type as lowercase hex,
				// e.g. 16 becomes "10".
				ControlMatch controlMatch = new ControlMatch();
				controlMatch.setId(String.valueOf(controlMatches.get(i).getControlMatchId()));
				controlMatch.setName(controlMatches.get(i).getName());
				controlMatch.setDescription(controlMatches.get(i).getDescription());
				controlMatch.setType(Integer.toHexString(controlMatches.get(i).getControlMatchType()));

				List<ChannelDefItem> channelItems = new ArrayList<ChannelDefItem>();
				List<ControlMatchChannelItem> controlMatchChannelItems = this.controlMatchChannelItemManager.GetControlMatchChannelItemsByMatchId(controlMatches.get(i).getControlMatchId());
				for (int j = 0; j < controlMatchChannelItems.size(); j++)
				{
					ChannelDefItem channelItem = new ChannelDefItem();
					channelItem.setChannelId(String.valueOf(controlMatchChannelItems.get(j).getChannelId()));
					channelItem.setChannelType(controlMatchChannelItems.get(j).getChannelType());
					channelItem.subchan = controlMatchChannelItems.get(j).getPassage();
					channelItems.add(channelItem);
				}
				controlMatch.setChannelDefItems(channelItems);
				List<com.belvira.icontrol.xmlentities.Sensor> sensors = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
				List<ControlMatchSensorItem> controlMatchSensorItems = this.controlMatchSensorItemManager.GetAllControlMatchSensorsByMatchId(controlMatches.get(i).getControlMatchId());
				for (int j = 0; j < controlMatchSensorItems.size(); j++)
				{
					ControlMatchSensorItem sensorItem = controlMatchSensorItems.get(j);
					com.belvira.icontrol.xmlentities.Sensor sensor = new com.belvira.icontrol.xmlentities.Sensor();
					sensor.setSensorId(String.valueOf(controlMatchSensorItems.get(j).getSensorId()));
					// groupId 1 marks a sensor group; any other value does not.
					if (controlMatchSensorItems.get(j).getGroupId() == 1)
					{
						/**
						 * 是否传感器组
						 */
						sensor.setSensorGroup(true);
					} else
					{
						sensor.setSensorGroup(false);
					}
					List<EventLogic> eventLogics = new ArrayList<EventLogic>();
					EventLogic eventLogic = new EventLogic();
					eventLogic.setValue(controlMatchSensorItems.get(j).getEventLogic());
					String s = controlMatchSensorItems.get(j).getParam();
					// Params are split on a literal bar, which needs escaping because | means
					// alternation in a regex. "01|02" gives ["01","02"], and a null param gives no
					// params.
					String[] values = s != null ? s.split("\\|") : new String[0];
					List<Parameter> parameters = new ArrayList<Parameter>();
					Parameter parameter = new Parameter();
					List<String> params = new ArrayList<String>();
					for (int k = 0; k < values.length; k++)
					{
						params.add(values[k]);
					}
					if (controlMatchSensorItems.get(j).getDelay() != null)
					{
						// The stored delay is decimal and is written as hex, so "20" becomes "14".
						// A null or non-numeric delay is written as "0".
						try
						{
							parameter.setDelay(Integer.toHexString(Integer.parseInt(controlMatchSensorItems.get(j).getDelay())));
						} catch (NumberFormatException e)
						{
							parameter.setDelay("0");
						}
					} else
					{
						parameter.setDelay("0");
					}
					parameter.setParam(params);
					// States are set only when the state string is non-empty, and the second-route
					// states are read only in that case, when they are non-null.
					if (controlMatchSensorItems.get(j).getState() != null && controlMatchSensorItems.get(j).getState().length() > 0)
					{
						String ss = controlMatchSensorItems.get(j).getState();
						String[] sstates = ss.split("\\|");
						List<String> states = new ArrayList<String>();
						for (int k = 0; k < sstates.length; k++)
						{
							states.add(sstates[k]);
						}
						parameter.setState(states);

						//第二路状态
						if (controlMatchSensorItems.get(j).getState2() != null)
						{
							// Split the same way as the first-route states; "00|FF" gives
							// ["00","FF"].
							ss = controlMatchSensorItems.get(j).getState2();
							String[] sstates2 = null;
							sstates2 = ss.split("\\|");

							List<String> list2 = new ArrayList<String>();
							for (int k = 0; k < sstates2.length; k++)
							{
								list2.add(sstates2[k]);
							}
							parameter.setStates2(list2);
						}
					}

					// A trigger sensor is written only for a non-zero id.
					if (sensorItem.getTriggerSensorId() != 0)
					{
						TriggerSensor triggerSensor = new TriggerSensor();
						triggerSensor.setSensorId("" + sensorItem.getTriggerSensorId());
						parameter.setTriggerSensor(triggerSensor);
					}

					parameters.add(parameter);
					eventLogic.setParameters(parameters);
					eventLogics.add(eventLogic);
					sensor.setEventLogics(eventLogics);
					sensors.add(sensor);
				}
				controlMatch.setSensors(sensors);
				list.add(controlMatch);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("^^^^controlMatchs size is " + list.size());
		return list;
	}

	private List<com.belvira.icontrol.xmlentities.Scene> GetScenes(Context context)
	{
		// Exports scenes from GetAllScenes(3) with their channel and sensor items. display maps to
		// enabled "yes" or "no", and the address and publicData are copied as stored.
		List<com.belvira.icontrol.xmlentities.Scene> list = new ArrayList<com.belvira.icontrol.xmlentities.Scene>();
		List<com.belvira.icontrol.entities.Scene> scenes = this.sceneManager.GetAllScenes(3);
		for (int i = 0; i < scenes.size(); i++)
		{
			com.belvira.icontrol.xmlentities.Scene scene = new com.belvira.icontrol.xmlentities.Scene();
			scene.setId(String.valueOf(scenes.get(i).getId()));
			scene.setName(scenes.get(i).getName());
			scene.setDescription(scenes.get(i).getDescription());
			scene.setAddr(scenes.get(i).getAddr());
			scene.setPublicData(scenes.get(i).getPublicData());
			if (scenes.get(i).getDisplay())
				scene.setEnabled("yes");
			else
				scene.setEnabled("no");
			scene.setBeiguangflag(scenes.get(i).getBeiguangflag());
			scene.setSpare(scenes.get(i).getSpare());
			scene.setSceneParam(scenes.get(i).getSceneParam());

			List<SceneChannelItem> sceneChannelItems = this.sceneChannelItemManager.GetAllSceneChannelItems(scenes.get(i).getId());
			List<ChannelDefItem> channelItems = new ArrayList<ChannelDefItem>();
			for (int j = 0; j < sceneChannelItems.size(); j++)
			{
				ChannelDefItem channelItem = new ChannelDefItem();
				channelItem.setChannelId(String.valueOf(sceneChannelItems.get(j).getChannelId()));
				channelItem.setChannelType(sceneChannelItems.get(j).getChannelType());
				channelItem.setState(sceneChannelItems.get(j).getState());
				// Positive delays are written in hex, e.g. 100 becomes "64"; zero or negative
				// delays are written as "0". delay2 follows the same rule.
				if (sceneChannelItems.get(j).getDelay() > 0)
				{
					int v = Integer.parseInt(String.valueOf(sceneChannelItems.get(j).getDelay()));

					channelItem.setDelay(Integer.toHexString(v));
				} else
					channelItem.setDelay("0");
				channelItem.Spare = sceneChannelItems.get(j).getSpare();
				channelItem.subchan = sceneChannelItems.get(j).getPassage();

				channelItem.setState2(sceneChannelItems.get(j).getState2());
				if (sceneChannelItems.get(j).getDelay2() > 0)
				{
					int v = Integer.parseInt(String.valueOf(sceneChannelItems.get(j).getDelay2()));

					channelItem.setDelay2(Integer.toHexString(v));
				} else
					channelItem.setDelay2("0");
				channelItems.add(channelItem);

			}

			scene.setChannels(channelItems);

			List<SceneSensorItem> sceneSensorItems = this.sceneSensorItemManager.GetAllSceneSensors(scenes.get(i).getId());

			List<com.belvira.icontrol.xmlentities.Sensor> sensors = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
			for (int j = 0; j < sceneSensorItems.size(); j++)
			{
				com.belvira.icontrol.xmlentities.Sensor sensor = new com.belvira.icontrol.xmlentities.Sensor();
				sensor.setSensorId(String.valueOf(sceneSensorItems.get(j).getSensorId()));
				List<EventLogic> eventLogics = new ArrayList<EventLogic>();
				EventLogic eventLogic = new EventLogic();
				eventLogic.setValue(sceneSensorItems.get(j).getEventLogic());
				// values stays null for a null param, which gives an empty param list.
				String[] values = null;
				if (sceneSensorItems.get(j).getParam() != null)
				{
					String s = sceneSensorItems.get(j).getParam();
					values = s.split("\\|");
				}

				List<Parameter> parameters = new ArrayList<Parameter>();
				Parameter parameter = new Parameter();
				List<String> params = new ArrayList<String>();
				if (values != null)
				{
					for (int k = 0; k < values.length; k++)
					{
						params.add(values[k]);
					}
				}

				if (sceneSensorItems.get(j).getTriggerSensorId() > 0)
				{
					TriggerSensor triggerSensor = new TriggerSensor();
					triggerSensor.setSensorId("" + sceneSensorItems.get(j).getTriggerSensorId());
					parameter.setTriggerSensor(triggerSensor);
				}

				parameter.setParam(params);
				parameters.add(parameter);
				eventLogic.setParameters(parameters);
				eventLogics.add(eventLogic);
				sensor.setEventLogics(eventLogics);
				// The delay is set after the parameter is already in eventLogics; this still
				// reaches the output because the list holds the same object. A non-numeric delay
				// is swallowed by the empty catch, and the delay is left unset.
				try
				{
					if (sceneSensorItems.get(j).getDelay() != null)
					{
						parameter.setDelay(Integer.toHexString(Integer.parseInt(sceneSensorItems.get(j).getDelay())));
					} else
					{
						parameter.setDelay("0");
					}

				} catch (Exception e)
				{
				}

				sensors.add(sensor);
			}
			scene.setSensors(sensors);
			list.add(scene);
		}
		return list;
	}

	private List<Area> GetAreas(Context context)
	{
		// Exports loop areas with their channel and sensor items. display maps to "yes" or "no",
		// and the address and initialct are copied as stored.
		List<Area> list = new ArrayList<Area>();
		List<com.belvira.icontrol.entities.Area> areas = this.areaManager.GetAllAreas();
		// The bound stops one short of the list's end, so the last area returned by GetAllAreas is
		// not exported. An empty list gives a bound of -1 and no iterations.
		for (int i = 0; i < (areas.size() - 1); i++)
		{
			Area area = new Area();
			area.setId(String.valueOf(areas.get(i).getAreaId()));
			area.setName(areas.get(i).getName());
			area.setDescription(areas.get(i).getDescription());
			area.setAddr(areas.get(i).getAddr());
			area.setInitialct(areas.get(i).getInitialct());
			if (areas.get(i).getDisplay())
				area.setDisplay("yes");
			else
				area.setDisplay("no");

			List<ChannelDefItem> channelItems = new ArrayList<ChannelDefItem>();
			List<AreaChannelItem> channel_item = this.areaChannelItemManager.GetAllAreaChannelItemByArea(areas.get(i).getAreaId());

			for (int j = 0; j < channel_item.size(); j++)
			{
				ChannelDefItem channelDefItem = new ChannelDefItem();
				// Channel ids are written as absolute values, so a stored -7 is exported as 7.
				channelDefItem.setChannelId(String.valueOf(Math.abs(channel_item.get(j).getChannelId())));
				channelDefItem.setChannelType(channel_item.get(j).getChannelType());
				channelDefItem.subchan = channel_item.get(j).getPassage();
				channelItems.add(channelDefItem);
			}
			area.setChannels(channelItems);

			List<com.belvira.icontrol.xmlentities.Sensor> sensors = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
			List<AreaSensorItem> sensor_item = this.areaSensorItemManager.GetAllAreaSensorsByArea(areas.get(i).getAreaId());
			for (int k = 0; k < sensor_item.size(); k++)
			{
				com.belvira.icontrol.xmlentities.Sensor sensor = new com.belvira.icontrol.xmlentities.Sensor();
				sensor.setSensorId(String.valueOf(sensor_item.get(k).getSensorId()));
				List<EventLogic> eventLogics = new ArrayList<EventLogic>();
				EventLogic eventLogic = new EventLogic();
				boolean sender = false;
				// An event logic of "G1" is exported as "01" with a single "00" param and state,
				// and the stored state goes into the delay field instead.
				if ("G1".equals(sensor_item.get(k).getEventLogic()))
				{
					eventLogic.setValue("01");
					sender = true;
				} else
				{
					eventLogic.setValue(sensor_item.get(k).getEventLogic());
				}
				List<Parameter> parameters = new ArrayList<Parameter>();
				Parameter parameter = new Parameter();
				List<String> params = new ArrayList<String>();
				if (sender)
				{
					params.add("00");
					parameter.setDelay(sensor_item.get(k).getState());
				} else
				{
					// For other event logics, the stored param is split on bars the same way as in
					// GetControlMatchs.
					String s = sensor_item.get(k).getParam();
					String[] values = s.split("\\|");

					for (int y = 0; y < values.length; y++)
					{
						params.add(values[y]);
					}
				}

				parameter.setParam(params);
				// A null state is set to "00" on the item object itself before it is split.
				if (sensor_item.get(k).getState() == null)
				{
					sensor_item.get(k).setState("00");
				}
				List<String> states = new ArrayList<String>();
				if (sender)
				{
					states.add("00");
				} else
				{
					String s = sensor_item.get(k).getState();
					String[] values = s.split("\\|");

					for (int y = 0; y < values.length; y++)
					{
						states.add(values[y]);
					}
				}
				parameter.setState(states);
				if (sensor_item.get(k).getTriggerSensorId() != 0)
				{
					TriggerSensor triggerSensor = new TriggerSensor();
					triggerSensor.setSensorId("" + sensor_item.get(k).getTriggerSensorId());
					parameter.setTriggerSensor(triggerSensor);
				}

				parameters.add(parameter);

				eventLogic.setParameters(parameters);
				eventLogics.add(eventLogic);
				sensor.setEventLogics(eventLogics);
				sensors.add(sensor);
			}
			area.setSensors(sensors);
			list.add(area);
		}
		return list;
	}

	/**
	 * 获取区域信息
	 * 
	 * @param context
	 * @return list 区域的信息
	 */
	private List<Area> GetCTAreas(Context context)
	{
		// Uses the same loop bound as GetAreas, so the last CT area is left out. CT areas export
		// only channel ids and types: no address, sub-channel or sensors.
		List<Area> list = new ArrayList<Area>();

		List<com.belvira.icontrol.entities.Area> areas = this.ctareaManager.GetAllAreas();
		for (int i = 0; i < (areas.size() - 1); i++)
		{
			Area area = new Area();
			area.setId(String.valueOf(areas.get(i).getAreaId()));
			area.setName(areas.get(i).getName());
			area.setInitialct(areas.get(i).getInitialct());
			area.setDescription(areas.get(i).getDescription());
			if (areas.get(i).getDisplay())
				area.setDisplay("yes");
			else
				area.setDisplay("no");
			List<ChannelDefItem> channelItems = new ArrayList<ChannelDefItem>();
			List<AreaChannelItem> channel_item = this.ctareaChannelItemManager.GetAllAreaChannelItemByArea(areas.get(i).getAreaId());

			for (int j = 0; j < channel_item.size(); j++)
			{
				ChannelDefItem channelDefItem = new ChannelDefItem();
				channelDefItem.setChannelId(String.valueOf(channel_item.get(j).getChannelId()));
				channelDefItem.setChannelType(channel_item.get(j).getChannelType());
				channelItems.add(channelDefItem);
			}
			area.setChannels(channelItems);
			list.add(area);
		}
		return list;
	}

	public byte[] PathtoByte(Context context, String path)
	{
		// Reads the whole file in 1024-byte chunks. A missing file gives an empty array, and a
		// read error gives the bytes read so far. Both exceptions are printed, and the stream is
		// closed in finally either way.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		InputStream is = null;
		try
		{
			is = new FileInputStream(path);

			int len;
			while ((len = is.read(buf)) != -1)
			{
				baos.write(buf, 0, len);
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return baos.toByteArray();
	}

	public byte[] XmlToDatabaseResetfor(Context context, String path)
	{
		// Rewrites a document rather than importing it. It parses scenes, sensors, channels,
		// groups, templates, control matches, blocking, areas and door sensors, points each of
		// these sensors, channels, groups and door sensors at the current default controller, and
		// substitutes the controllers from the database. It returns the document re-serialized in
		// Appstore.encodingstr, and the stored URL is the only saved change. Returns null if the
		// file cannot be opened.
		InputStream in = getStream(path);
		// The first stream serves as both the null check and the source of the scenes.
		if (in == null)
			return null;
		List<com.belvira.icontrol.xmlentities.Scene> scenes = this.GetXmlScenes(in);
		List<SensorDef> sensorDefs = this.GetXmlSensorDefs(this.getStream(path));
		List<ChannelDef> channelDefs = this.GetXmlChannelDefs(this.getStream(path));
		List<ChannelGroupDef> channelGroupDefs = this.GetXmlChannelGroupDefs(this.getStream(path));
		List<ChannelTemplates> channelTemplates = this.GetXmlChannelTemplates(this.getStream(path));
		List<ControlMatch> controlMatches = this.GetXmlControlMatch(this.getStream(path));
		List<Blocking> blockings = this.GetXmlBlocking(this.getStream(path));
		List<Area> areas = this.GetXmlAreas(this.getStream(path));

		List<DoorSenserDef> doorSenserDefs = this.GetXmlDoorSenserDefs(this.getStream(path));

		com.belvira.icontrol.entities.Controller controller = this.controllerManager.GetDefaultController();
		int controllerId = controller.getControllerId();
		for (SensorDef sensorDef : sensorDefs)
		{
			sensorDef.setControllerId(controllerId);
		}
		for (ChannelDef channelDef : channelDefs)
		{
			channelDef.setControllerId(controllerId);
		}
		for (ChannelGroupDef channelGroupDef : channelGroupDefs)
		{
			channelGroupDef.setControllerId(controllerId);
		}
		for (DoorSenserDef senserDef : doorSenserDefs)
		{
			senserDef.setControllerId(controllerId);
		}
		// The same URL is stored in ConfigManager and used as the namespace of the writer below.
		String url = this.getXMLUrl(this.getStream(path));
		String version = this.GetXmlVersion(this.getStream(path));
		ConfigManager.updateURL(url);
		// Sections not listed here, such as CT areas, hongwai and con models, are not set on this
		// Configuration.
		Configuration configuration = new Configuration();
		configuration.setNamespace("http://www.vendor.example");
		configuration.setVersion(version);
		configuration.setControllerDefs(this.getControllerDefs(context));
		configuration.setSensorDefs(sensorDefs);
		configuration.setChannelDefs(channelDefs);
		configuration.setChannelGroupDefs(channelGroupDefs);
		configuration.setDoorDefs(doorSenserDefs);
		configuration.setChannelTemplates(channelTemplates);
		configuration.setControlMatchs(controlMatches);
		configuration.setBlockingMatchs(blockings);
		configuration.setScenes(scenes);
		configuration.setAreas(areas);
		ConfigurationXml service = new ConfigurationXml(url);
		String configXml = service.writeXml(configuration);
		byte[] b = null;
		try
		{
			b = configXml.getBytes(Appstore.encodingstr);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 刷新场景专用导入：先删除所有数据，再导入此xml文件
	 * 
	 * @param context
	 * @param path
	 */
	public boolean XmlToDatabaseResets(Context context, String path)
	{
		// Wipes first, which refreshes map, then imports sensors, channels, groups, templates,
		// control matches, areas, scenes, blocking, URL, version and hongwai data. Controllers are
		// not touched, so the existing default controller must be present.
		ClearAllDataFromDataBase();
		List<com.belvira.icontrol.xmlentities.Scene> scenes = this.GetXmlScenes(this.getStream(path));
		List<SensorDef> sensorDefs = this.GetXmlSensorDefs(this.getStream(path));
		List<ChannelDef> channelDefs = this.GetXmlChannelDefs(this.getStream(path));
		List<ChannelGroupDef> channelGroupDefs = this.GetXmlChannelGroupDefs(this.getStream(path));
		List<ChannelTemplates> channelTemplates = this.GetXmlChannelTemplates(this.getStream(path));
		List<ControlMatch> controlMatches = this.GetXmlControlMatch(this.getStream(path));
		List<Blocking> blockings = this.GetXmlBlocking(this.getStream(path));
		List<Area> areas = this.GetXmlAreas(this.getStream(path));

		new ControllerConverter(context);
		this.GetXmlDoorSenserDefs(this.getStream(path));
		String url = this.getXMLUrl(this.getStream(path));
		String version = this.GetXmlVersion(this.getStream(path));
		List<hongwai> hongwais = GetAllHongwai(this.getStream(path));
		List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntities = GetAllHongwaiYingshe(this.getStream(path));
		ConfigManager.updateURL(url);
		ConfigManager.UpdateVersion(version);

		List<Controller> controllers = this.controllerManager.GetAllControllers();
		int controllerId = this.controllerManager.GetDefaultController().getControllerId(); // 获取网关id
		SensorConverter sensorConverter = new SensorConverter(context);
		sensorConverter.XmlToDatabase(sensorDefs, controllers, controllerId,1);

		ChannelConverter channelConverter = new ChannelConverter(context);
		List<ChannelGroupItem> channelGroupItem = channelConverter.XmlToDatabase(channelDefs, controllers, controllerId);
		ChannelGroupConverter channelGroupConverter = new ChannelGroupConverter(context);
		channelGroupConverter.XmlToDatabase(channelGroupDefs, channelGroupItem, controllers, controllerId);
		ChannelTemplateConverter channelTemplatesConverter = new ChannelTemplateConverter(context);
		channelTemplatesConverter.XmlToDatabase(channelTemplates);
		ControlMatchConverter controlMatchConverter = new ControlMatchConverter(context);
		controlMatchConverter.XmlToDatabase(controlMatches);
		AreaConverter areaConverter = new AreaConverter(context);
		areaConverter.XmlToDatabase(areas);
		SceneConverter sceneConverter = new SceneConverter(context);
		sceneConverter.XmlToDatabase(scenes, map);
		BlockingConverter blockingConverter = new BlockingConverter(context);
		blockingConverter.XmlToDatabase(blockings);
		hongwaiXmlService.XmlToDatabase(hongwais);// 红外
		hongwaiXmlService.XmlToDatabaseByHongwaiYingshe(hongwaiYingsheSQLEntities);// 红外对应
		shortCutManager.UpdateShortCut1();
		return true;
	}

	/**
	 * Merges a parsed Configuration into the database without wiping; controllers stay as they
	 * are. Sensors, channels, scenes and blocking are always passed on; groups, templates, control
	 * matches, areas, CT areas, version, con models and tiaojian are passed on only when non-null.
	 * map is whatever the last wipe on this instance left, or null if none ran.
	 */
	public void putdata(Context context, Configuration configuration)
	{
		/* 处理数据库 */
		// 控制器不能动

		/* 传感器 通道 区域 场景 控制关系 智能单灯 联锁*/
		List<Controller> controllers = this.controllerManager.GetAllControllers();
		int controllerId = this.controllerManager.GetDefaultController().getControllerId(); // 获取网关id
		SensorConverter sensorConverter = new SensorConverter(context);
		// Sensors go through XmlToDatabase2 here, while the other imports use XmlToDatabase.
		sensorConverter.XmlToDatabase2(configuration.getSensorDefs(), controllers, controllerId,1);

		ChannelConverter channelConverter = new ChannelConverter(context);
		List<ChannelGroupItem> channelGroupItem = channelConverter.XmlToDatabase(configuration.getChannelDefs(), controllers, controllerId);
		if (configuration.getChannelGroupDefs() != null)
		{
			ChannelGroupConverter channelGroupConverter = new ChannelGroupConverter(context);
			channelGroupConverter.XmlToDatabase(configuration.getChannelGroupDefs(), channelGroupItem, controllers, controllerId);
		}
		if (configuration.getChannelTemplates() != null)
		{
			ChannelTemplateConverter channelTemplatesConverter = new ChannelTemplateConverter(context);
			channelTemplatesConverter.XmlToDatabase(configuration.getChannelTemplates());
		}

		if (configuration.getControlMatchs() != null)
		{
			ControlMatchConverter controlMatchConverter = new ControlMatchConverter(context);
			controlMatchConverter.XmlToDatabase(configuration.getControlMatchs());
		}
		AreaConverter areaConverter = new AreaConverter(context);
		if (configuration.getAreas() != null)
		{
			areaConverter.XmlToDatabase(configuration.getAreas());
		}
		if (configuration.getCtareas() != null)
		{
			areaConverter.XmlToDatabaseByCT(configuration.getCtareas(), configuration.getChannelDefs());
		}

		SceneConverter sceneConverter = new SceneConverter(context);
		sceneConverter.XmlToDatabase(configuration.getScenes(), map);
		BlockingConverter blockingConverter = new BlockingConverter(context);
		blockingConverter.XmlToDatabase(configuration.getBlockingMatchs());

		/* 版本号  */
		if (configuration.getVersion() != null)
		{
			ConfigManager.UpdateVersion(configuration.getVersion());
		}

		/* 联网 */
		if (configuration.getConModelEntities() != null)
		{
			// Passed with isxuni false, like tiaojian below, since no virtual readdressing happens
			// on this path.
			conModelXmlService.XmlToDatabase(configuration.getConModelEntities(), false);
		}

		if (configuration.getTiaojianEntities() != null)
			tiaojianXmlService.XmlToDatabase(configuration.getTiaojianEntities(), false);
	}

	/**
	 * 联网
	 * 
	 * @return
	 */
	private ArrayList<ConModelEntity> GetConModel()
	{
		// Prepares con models for export by turning addresses into database ids, the reverse of
		// setConModelEntities. An empty or "null" gateway becomes "00000000". Windows are
		// converted by model type: type 2 to a sensor id; type 4 to a sensor id with windowtype 1,
		// or left as written with windowtype 2 when shorter than 8 characters; type 6 to a channel
		// id. A lookup that returns id 0 leaves the window unchanged.
		ArrayList<ConModelEntity> list = controlModelManager.GetAllConModelEntitys();
		for (int i = 0; i < list.size(); i++)
		{
			ConModelEntity conModelEntity = list.get(i);

			String gateway = conModelEntity.getGateway();
			if (StringTool.getIsNull(gateway) || "null".equalsIgnoreCase(gateway))
				gateway = "00000000";
			conModelEntity.setGateway(gateway);
			if (!StringTool.getIsNull(conModelEntity.getWindow()))
			{
				switch (conModelEntity.getModelType())
				{
				case 2:
					Sensor sensor = this.sensorManager.GetSensor(conModelEntity.getWindow());
					if (sensor.getSensorId() != 0)
					{
						conModelEntity.setWindow(sensor.getSensorId() + "");
					}
					break;
				case 4:
					if (conModelEntity.getWindow().length() < 8)
					{
						conModelEntity.windowtype = 2;
					} else
					{
						sensor = this.sensorManager.GetSensor(conModelEntity.getWindow());
						if (sensor.getSensorId() != 0)
						{
							conModelEntity.windowtype = 1;
							conModelEntity.setWindow(sensor.getSensorId() + "");
						}
					}
					break;
				case 6:
					Channel channel = this.channelManager.GetChannel(conModelEntity.getWindow());
					if (channel.getChannelId() != 0)
					{
						conModelEntity.setWindow(channel.getChannelId() + "");
					}
					break;
				}
			}
			ArrayList<ConModelItemEntity> itemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());

			for (int j = 0; j < itemEntities.size(); j++)
			{
				try
				{
					ConModelItemEntity conModelItemEntity = itemEntities.get(j);
					// An item with no address but a numeric spare1 shorter than 8 characters is
					// first resolved, through that database id, to a sensor address. The address
					// is then turned into a sensor id like any other item's; unlike the window, it
					// is replaced without checking for id 0.
					if (conModelItemEntity.getSpare1() != null && //
					StringTool.getIsNull(conModelItemEntity.getAddress()) && //
							conModelItemEntity.getSpare1().length() < 8)
					{
						int databaseAddress = Integer.parseInt(conModelItemEntity.getSpare1());
						Sensor sensorTmp = sensorManager.GetSensor(databaseAddress);
						conModelItemEntity.setAddress(sensorTmp.getAddress());
					}

					Sensor sensor = this.sensorManager.GetSensor(conModelItemEntity.getAddress());
					conModelItemEntity.setAddress(sensor.getSensorId() + "");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			conModelEntity.setList(itemEntities);

			// Raw list; each item is cast to ConModelItemEntity as it is read.
			List zilist = controlModelZiItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
			for (int j = 0; j < zilist.size(); j++)
			{
				try
				{
					ConModelItemEntity conModelItemEntity = (ConModelItemEntity) zilist.get(j);
					if (conModelItemEntity.getSpare1() != null && //
					StringTool.getIsNull(conModelItemEntity.getAddress()) && //
							conModelItemEntity.getSpare1().length() < 8)
					{
						int databaseAddress = Integer.parseInt(conModelItemEntity.getSpare1());
						Sensor sensorTmp = sensorManager.GetSensor(databaseAddress);
						conModelItemEntity.setAddress(sensorTmp.getAddress());
					}

					Sensor sensor = this.sensorManager.GetSensor(conModelItemEntity.getAddress());
					conModelItemEntity.setAddress(sensor.getSensorId() + "");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			conModelEntity.setZilist(zilist);
			conModelEntity.setChannellist(controlModelChanneManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid()));
			// setZengqaingSensors runs before the sensor list below is read and converted.
			conModelEntity.setZengqaingSensors();
			List<ConModelItemEntity> channellist = conModelEntity.getChannellist();
			for (int j = 0; j < channellist.size(); j++)
			{
				try
				{
					ConModelItemEntity conModelItemEntity = channellist.get(j);
					if (conModelItemEntity.getSpare1() != null && //
					StringTool.getIsNull(conModelItemEntity.getAddress()) && //
							conModelItemEntity.getSpare1().length() < 8)
					{
						int databaseAddress = Integer.parseInt(conModelItemEntity.getSpare1());
						Channel channeltmp = channelManager.GetChannel(databaseAddress);
						conModelItemEntity.setAddress(channeltmp.getAddress());
					}
					// Channel items resolve through channelManager instead of sensorManager, using
					// the same spare1 fallback.
					Channel channel = this.channelManager.GetChannel(conModelItemEntity.getAddress());
					conModelItemEntity.setAddress(channel.getChannelId() + "");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			for (int j = 0; j < conModelEntity.getSensorlist().size(); j++)
			{
				try
				{
					ConModelItemEntity conModelItemEntity = conModelEntity.getSensorlist().get(j);
					if (conModelItemEntity.getSpare1() != null && //
					StringTool.getIsNull(conModelItemEntity.getAddress()) && //
							conModelItemEntity.getSpare1().length() < 8)
					{
						int databaseAddress = Integer.parseInt(conModelItemEntity.getSpare1());
						Sensor sensortmp = sensorManager.GetSensor(databaseAddress);
						conModelItemEntity.setAddress(sensortmp.getAddress());
					}
					Sensor sensor = this.sensorManager.GetSensor(conModelItemEntity.getAddress());
					conModelItemEntity.setAddress(sensor.getSensorId() + "");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			conModelEntity.setTiaojianlist(controlModelTiaojianManager.GetAllConModelTiaojianEntitysBycontrolmodelid(conModelEntity.getControlmodelid()));

		}

		return list;
	}

	@SuppressWarnings("unused")
	private ArrayList<ConModelEntity> GetAllConModel(byte[] inputStream)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(inputStream);
		return conModelXmlService.GetAllConModel(stream);
	}

	/**
	 * Public so that callers outside the import methods can read con models from a stream.
	 */
	public ArrayList<ConModelEntity> GetAllConModel(InputStream inputStream)
	{
		return conModelXmlService.GetAllConModel(inputStream);
	}

	private void GetAllSubCof(InputStream inputStream)
	{
		// Called by XmlToDatabaseReset only outside virtual mode, after the wipe.
		conModelXmlService.GetAllSubCof(inputStream);
	}

	/**
	 * 红外对应表 获取
	 * 
	 * @return
	 */
	private List<HongwaiYingsheSQLEntity> GetHongwaiYingShe()
	{
		// Hongwai mappings are exported as stored and re-imported through
		// XmlToDatabaseByHongwaiYingshe.
		return hongwaiYingsheManager.GetAllData();
	}

	/**
	 * 获取红外码库
	 * 
	 * @return
	 */
	private List<HongwaiMakuSQLEntity> GetHongwaiMaku()
	{
		// Maku rows are exported as stored; the size is only logged.
		List<HongwaiMakuSQLEntity> arrayList = hongwaiMakuManager.GetAllData();
		DebugLog.E_Z("=arrayList==" + arrayList.size());
		return arrayList;
	}

	/**
	 * 获取背光
	 * 
	 * @return
	 */
	private List<BeiguangZhuangtaiEntity> GetBeiguangZhuangtais()
	{
		// Returns null when BeiguangTypeUtil.IsNewBeiguangExistence is false, so no beiguang rows
		// are exported in that case.
		if (!BeiguangTypeUtil.IsNewBeiguangExistence(context))
		{
			return null;
		}
		List<BeiguangZhuangtaiEntity> arrayList = beiguangZhuangtaiManager.GetAllList();
		DebugLog.E_Z("=arrayList==" + arrayList.size());
		return arrayList;
	}

	/**
	 * Attaches item rows to each single key set. When items exist and spare1 is empty, spare1 is
	 * filled from the entity's own list with the id of a type 10 entry; since the loop does not
	 * break, the last such entry wins.
	 */
	private List<SingleKeySetEntity> GetSingleKeySetEntity()
	{
		List<SingleKeySetEntity> arrayList = singleKeysetService.GetAllSingleKeySetEntity();
		for (int i = 0; i < arrayList.size(); i++)
		{
			SingleKeySetEntity entity = arrayList.get(i);
			List<SingleKeySetItemEntity> itemEntities = singleKeysetItemService.GetSingleKeySetItemEntity(entity.getSingleKeySetId());
			if (itemEntities.size() > 0 && StringTool.getIsNull(entity.getSpare1()))
			{
				List itemEntities2 = entity.getList();
				for (int j = 0; j < itemEntities2.size(); j++)
					if (((SingleItemEntity) itemEntities2.get(j)).getType() == 10)
					{
						entity.setSpare1(((SingleItemEntity) itemEntities2.get(j)).getId() + "");
					}

			}
			entity.setSingleKeySetItemEntities(itemEntities);
		}
		return arrayList;
	}

	/**
	 * Exports each partition's items, dropping items whose referent no longer exists: reftype 0
	 * refers to a channel, 1 to a channel group, 2 to an area and 3 to a scene, and a null result
	 * or id 0 drops the item. Channel and group items also get the referent's channel type. Items
	 * with any other reftype are kept unchecked.
	 */
	private List<YinxiangFenquEntity> GetYinxiangFenquEntitys()
	{
		List<YinxiangFenquEntity> arrayList = yinxiangFenquService.GetAllYinxiangFenquEntity();
		for (int i = 0; i < arrayList.size(); i++)
		{

			YinxiangFenquEntity entity = arrayList.get(i);
			List<YinxiangFenquItemEntity> itemEntities = yinxiangFenquItemService.GetYinxiangFenquItemEntity(entity.getFenquId());
			for (int j = 0; j < itemEntities.size(); j++)
			{
				YinxiangFenquItemEntity itemEntity = itemEntities.get(j);

				if (itemEntity.getReftype() == 0)
				{
					Channel channeltmp = channelManager.GetChannel(itemEntity.getRefid());
					if (channeltmp == null || channeltmp.getChannelId() == 0)
					{
						// remove(Object) takes the item out by equals, and j-- keeps the next item
						// from being skipped.
						itemEntities.remove(itemEntity);
						j--;
						continue;
					}
					itemEntity.channeltype = channeltmp.getChannelType();
				} else if (itemEntity.getReftype() == 1)
				{
					ChannelGroup group = channelGroupManager.GetChannelGroup(itemEntity.getRefid());
					if (group == null || group.getChannelGroupId() == 0)
					{
						itemEntities.remove(itemEntity);
						j--;
						continue;
					}
					itemEntity.channeltype = group.getChannelType();
				} else if (itemEntity.getReftype() == 2)
				{
					com.belvira.icontrol.entities.Area area = areaManager.GetArea(itemEntity.getRefid());
					if (area == null || area.getAreaId() == 0)
					{
						itemEntities.remove(itemEntity);
						j--;
						continue;
					}
				} else if (itemEntity.getReftype() == 3)
				{
					Scene scene = sceneManager.GetScene(itemEntity.getRefid());
					if (scene == null || scene.getId() == 0)
					{
						itemEntities.remove(itemEntity);
						j--;
						continue;
					}
				}
			}
			entity.setYinxiangFenquItemEntities(itemEntities);
		}
		return arrayList;
	}
}
