/*
 * Holds one whole configuration as a plain mutable bean with no logic of its own: each field is an
 * independent list or object that other code fills through the setters and reads back through the
 * getters. No constructor is declared, so all fields start as null until their setter runs.
 * Setters store the caller's reference and getters return it, so a list is shared by whoever set
 * it and whoever reads it.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.shengchan.entity.ShengchanXmlEntity;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.uiduotongdao.entity.TiaoseTiaoguangShezhiEntity;

import java.util.List;

/**
 * No field has an initial value, so a reader must handle null for any section whose setter was
 * never called.
 */
public class Configuration {
	/**
	 * Version and namespace are stored and returned as given, with no parsing or validation.
	 */
	private String version;
	private String namespace;
	private List<ControllerDef> controllerDefs;
	private List<Area> areas;
	private List<Scene> scenes;
	private List<ControlMatch> controlMatchs;
	private List<ChannelGroupDef> channelGroupDefs;
	private List<ChannelDef> channelDefs;
	private List<SensorDef> sensorDefs;
	private List<SmsDef> smsDefs;
	private List<DoorSenserDef> doorDefs;
	private List<SmsContentDef> smsContentDefs;
	private List<SmsReceiverDef> smsReceiverDefs;
	private List<ChannelTemplates> channelTemplates;
	/**
	 * Kept apart from controlMatchs: a different element type in its own list.
	 */
	private List<Blocking> blockingMatchs;
	private List<hongwai> hongwai_entities;
	private List<DeviceGroup> deviceGroups;
	/**
	 * Although the name reads like a method, this is the single-key settings list; two setters
	 * write it and getGetSingleKeySetEntity reads it.
	 */
	private List<SingleKeySetEntity> getSingleKeySetEntity;
	private List<TouchScreenItemEntity> touchScreenItemEntities;
	private List<RGBLightMoshiEntity> rgbLightMoshiEntityList;
	private List<BeiguangZhuangtaiEntity> beiguangZhuangtaiEntities ;
	private List<ConModelEntity> conModelEntities;
	private List<HongwaiMakuSQLEntity >hongwaiMakuSQLEntities;
	private List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntities ;
	/**
	 * Same element type as areas but a separate list; setting one leaves the other unchanged.
	 */
	private List<Area> ctareas;
	private List<TiaojianEntity> tiaojianEntities;
	/**
	 * A single object rather than a list, so it is null when absent instead of empty.
	 */
	private ShengchanXmlEntity shengchanXmlEntity;//生产专用xml
	/**
	 * Also a single object, not a list.
	 */
	private TiaoseTiaoguangShezhiEntity tiaoseTiaoguangShezhiEntity;
	private List<XuniChuanganqiEntity> xuniChuanganqiEntities;
	private List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntities;
	private List<YinxiangFenquEntity> yinxiangFenquEntities;
	/**
	 * Does exactly what setSingleKeySetEntities does, so whichever of the two is called last
	 * decides the stored list.
	 */
	public void setGetSingleKeySetEntity(List<SingleKeySetEntity> getSingleKeySetEntity) {
		this.getSingleKeySetEntity = getSingleKeySetEntity;
	}

	/**
	 * Returns the stored list itself, so adding or removing through it changes this configuration.
	 */
	public List<DeviceGroup> getDeviceGroups() {
		return deviceGroups;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes the caller makes to that
	 * list show up here.
	 */
	public void setDeviceGroups(List<DeviceGroup> deviceGroups) {
		this.deviceGroups = deviceGroups;
	}

	public List<XuniChuanganqiEntity> getXuniChuanganqiEntities() {
		return xuniChuanganqiEntities;
	}

	public void setXuniChuanganqiEntities(List<XuniChuanganqiEntity> xuniChuanganqiEntities) {
		this.xuniChuanganqiEntities = xuniChuanganqiEntities;
	}

	public TiaoseTiaoguangShezhiEntity getTiaoseTiaoguangShezhiEntity() {
		return tiaoseTiaoguangShezhiEntity;
	}

	public void setTiaoseTiaoguangShezhiEntity(TiaoseTiaoguangShezhiEntity tiaoseTiaoguangShezhiEntity) {
		this.tiaoseTiaoguangShezhiEntity = tiaoseTiaoguangShezhiEntity;
	}

	public ShengchanXmlEntity getShengchanXmlEntity() {
		return shengchanXmlEntity;
	}

	public void setShengchanXmlEntity(ShengchanXmlEntity shengchanXmlEntity) {
		this.shengchanXmlEntity = shengchanXmlEntity;
	}

	public List<TiaojianEntity> getTiaojianEntities() {
		return tiaojianEntities;
	}

	public void setTiaojianEntities(List<TiaojianEntity> tiaojianEntities) {
		this.tiaojianEntities = tiaojianEntities;
	}

	public List<HongwaiYingsheSQLEntity> getHongwaiYingsheSQLEntities() {
		return hongwaiYingsheSQLEntities;
	}

	public void setHongwaiYingsheSQLEntities(List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntities) {
		this.hongwaiYingsheSQLEntities = hongwaiYingsheSQLEntities;
	}

	public List<HongwaiMakuSQLEntity> getHongwaiMakuSQLEntities() {
		return hongwaiMakuSQLEntities;
	}

	public void setHongwaiMakuSQLEntities(List<HongwaiMakuSQLEntity> hongwaiMakuSQLEntities) {
		this.hongwaiMakuSQLEntities = hongwaiMakuSQLEntities;
	}

	public List<ConModelEntity> getConModelEntities() {
		return conModelEntities;
	}

	public void setConModelEntities(List<ConModelEntity> conModelEntities) {
		this.conModelEntities = conModelEntities;
	}

	public List<BeiguangZhuangtaiEntity> getBeiguangZhuangtaiEntities() {
		return beiguangZhuangtaiEntities;
	}

	public void setBeiguangZhuangtaiEntities(List<BeiguangZhuangtaiEntity> beiguangZhuangtaiEntities) {
		this.beiguangZhuangtaiEntities = beiguangZhuangtaiEntities;
	}

	public List<RGBLightMoshiEntity> getRgbLightMoshiEntityList() {
		return rgbLightMoshiEntityList;
	}

	public void setRgbLightMoshiEntityList(List<RGBLightMoshiEntity> rgbLightMoshiEntityList) {
		this.rgbLightMoshiEntityList = rgbLightMoshiEntityList;
	}

	public List<TouchScreenItemEntity> getTouchScreenItemEntities() {
		return touchScreenItemEntities;
	}

	public void setTouchScreenItemEntities(List<TouchScreenItemEntity> touchScreenItemEntities) {
		this.touchScreenItemEntities = touchScreenItemEntities;
	}

	/**
	 * Reads the second Area list, not the one returned by getAreas.
	 */
	public List<Area> getCtareas() {
		return ctareas;
	}

	public void setCtareas(List<Area> ctareas) {
		this.ctareas = ctareas;
	}

	/**
	 * The element type is DoorSenserDef, spelled as declared.
	 */
	public List<DoorSenserDef> getDoorDefs() {
		return doorDefs;
	}

	public void setDoorDefs(List<DoorSenserDef> doorDefs) {
		this.doorDefs = doorDefs;
	}

	public List<SensorDef> getSensorDefs() {
		return sensorDefs;
	}

	public void setSensorDefs(List<SensorDef> sensorDefs) {
		this.sensorDefs = sensorDefs;
	}

	public List<ChannelDef> getChannelDefs() {
		return channelDefs;
	}

	public void setChannelDefs(List<ChannelDef> channelDefs) {
		this.channelDefs = channelDefs;
	}

	public List<ChannelGroupDef> getChannelGroupDefs() {
		return channelGroupDefs;
	}

	public void setChannelGroupDefs(List<ChannelGroupDef> channelGroupDefs) {
		this.channelGroupDefs = channelGroupDefs;
	}

	/**
	 * Returns the ControlMatch list, separate from the Blocking list returned by
	 * getBlockingMatchs.
	 */
	public List<ControlMatch> getControlMatchs() {
		return controlMatchs;
	}

	public void setControlMatchs(List<ControlMatch> controlMatchs) {
		this.controlMatchs = controlMatchs;
	}

	public List<Scene> getScenes() {
		return scenes;
	}

	public void setScenes(List<Scene> scenes) {
		this.scenes = scenes;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	/**
	 * Null until setVersion is called.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public List<ControllerDef> getControllerDefs() {
		return controllerDefs;
	}

	public void setControllerDefs(List<ControllerDef> controllerDefs) {
		this.controllerDefs = controllerDefs;
	}

	public List<SmsDef> getSmsDefs() {
		return smsDefs;
	}

	public void setSmsDefs(List<SmsDef> smsDefs) {
		this.smsDefs = smsDefs;
	}

	public List<SmsContentDef> getSmsContentDefs() {
		return smsContentDefs;
	}

	public void setSmsContentDefs(List<SmsContentDef> smsContentDefs) {
		this.smsContentDefs = smsContentDefs;
	}

	public List<SmsReceiverDef> getSmsReceiverDefs() {
		return smsReceiverDefs;
	}

	public void setSmsReceiverDefs(List<SmsReceiverDef> smsReceiverDefs) {
		this.smsReceiverDefs = smsReceiverDefs;
	}

	public List<ChannelTemplates> getChannelTemplates() {
		return channelTemplates;
	}

	public void setChannelTemplates(List<ChannelTemplates> channelTemplates) {
		this.channelTemplates = channelTemplates;
	}

	public List<Blocking> getBlockingMatchs() {
		return blockingMatchs;
	}

	public void setBlockingMatchs(List<Blocking> blockingMatchs) {
		this.blockingMatchs = blockingMatchs;
	}

	/**
	 * The getter name keeps the underscore of the field, and the element type is the lower-case
	 * class hongwai.
	 */
	public List<hongwai> getHongwai_entities() {
		return hongwai_entities;
	}

	public void setHongwai_entities(List<hongwai> hongwai_entities) {
		this.hongwai_entities = hongwai_entities;
	}
	/**
	 * Second setter for the same field as setGetSingleKeySetEntity; either one replaces the whole
	 * list.
	 */
	public void setSingleKeySetEntities(List<SingleKeySetEntity> getSingleKeySetEntity) {
		this.getSingleKeySetEntity = getSingleKeySetEntity;
	}

	/**
	 * The only getter for the single-key settings list written by both setters above.
	 */
	public List<SingleKeySetEntity> getGetSingleKeySetEntity() {
		return getSingleKeySetEntity;
	}
	/**
	 * Null until setYinxiangFenquEntities runs, like every other section.
	 */
	public List<YinxiangFenquEntity> getYinxiangFenquEntities() {
		return yinxiangFenquEntities;
	}

	public void setYinxiangFenquEntities(List<YinxiangFenquEntity> yinxiangFenquEntities) {
		this.yinxiangFenquEntities = yinxiangFenquEntities;
	}

	/**
	 * Returns the stored list reference unchanged, the same as every other getter here.
	 */
	public List<KongzhiQuyuZhuangtaiEntity> getKongzhiQuyuZhuangtaiEntities() {
		return kongzhiQuyuZhuangtaiEntities;
	}

	public void setKongzhiQuyuZhuangtaiEntities(List<KongzhiQuyuZhuangtaiEntity> kongzhiQuyuZhuangtaiEntities) {
		this.kongzhiQuyuZhuangtaiEntities = kongzhiQuyuZhuangtaiEntities;
	}
}
