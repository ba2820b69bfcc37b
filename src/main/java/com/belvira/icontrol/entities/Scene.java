/*
 * Models a scene as a mutable bean. Its stored attributes are id, name, description, display and
 * enabled flags, order, address, public data, beiguangflag, a spare text and a state text. It also
 * holds the scene's channel items, sensor items and parameter object. The setters store the passed
 * references, so the getters return the same list and object the caller supplied. The three public
 * strings have no accessors and are read and written directly.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 场景。channelids、channelidsBystate 和 message 只在界面里使用，不存数据库。
 */
public class Scene {
	private int id;
	private String name;
	private String description;
	private boolean display;
	private boolean enabled;
	/**
	 * A sort position; nothing here keeps it unique among scenes.
	 */
	private int orders;
	private String addr;
	private String publicData;
	private int beiguangflag;
	private String spare;
	private String state;
	/**
	 * Null until set, so callers need a null check before iterating.
	 */
	private List<SceneChannelItem> sceneChannelItems;
	/**
	 * The list is declared with the base item type, so it can also hold DeviceGroupSensorItem
	 * instances.
	 */
	private List<SceneSensorItem> sceneSensorItems;
	private SceneParamEntity sceneParam;
	/**
	 * The three public strings start as null and are not reset by any method here.
	 */
	public String channelids;
	public String channelidsBystate;
	public String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPublicData() {
		return publicData;
	}

	public void setPublicData(String publicData) {
		this.publicData = publicData;
	}

	public int getBeiguangflag() {
		return beiguangflag;
	}

	public void setBeiguangflag(int beiguangflag) {
		this.beiguangflag = beiguangflag;
	}

	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<SceneChannelItem> getSceneChannelItems() {
		return sceneChannelItems;
	}

	public void setSceneChannelItems(List<SceneChannelItem> sceneChannelItems) {
		this.sceneChannelItems = sceneChannelItems;
	}

	public List<SceneSensorItem> getSceneSensorItems() {
		return sceneSensorItems;
	}

	public void setSceneSensorItems(List<SceneSensorItem> sceneSensorItems) {
		this.sceneSensorItems = sceneSensorItems;
	}

	public SceneParamEntity getSceneParam() {
		return sceneParam;
	}

	public void setSceneParam(SceneParamEntity sceneParam) {
		this.sceneParam = sceneParam;
	}
}
