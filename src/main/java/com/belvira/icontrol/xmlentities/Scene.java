/*
 * Holds one scene of the configuration: identity text, an enabled flag kept as text, an address,
 * public data, a beiguangflag number, a spare string, a SceneParamEntity, and the channel items
 * and sensor references in the scene. Unlike the other holders here, channels and sensors start as
 * empty lists, so callers can add to getChannels() or getSensors() at once without a null check. A
 * setter replaces the list, and passing null brings back the null case. The public fields sit
 * outside the accessors and are read and written directly.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.SceneParamEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件中的场景（Scene）。enabled 为 "yes" 或 "no"。
 * message、new_message、new_name、statebuf 和 setnameflag 只在配置比较界面里使用。
 */
public class Scene {
	private String id;
	private String name;
	private String description;
	private String enabled;
	private String addr;
	private String publicData;
	/**
	 * Stored as an int with no range check; it is 0 when unset.
	 */
	private int beiguangflag;
	private String spare;
	private SceneParamEntity sceneParam;
	/**
	 * Created once for each instance, and the getter returns this same list, so additions made
	 * through it are kept.
	 */
	private List<ChannelDefItem> channels = new ArrayList<ChannelDefItem>();
	private List<Sensor> sensors = new ArrayList<Sensor>();
	public String message;
	public String new_message;
	public String new_name;
	public String statebuf;
	public int setnameflag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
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

	public SceneParamEntity getSceneParam() {
		return sceneParam;
	}

	public void setSceneParam(SceneParamEntity sceneParam) {
		this.sceneParam = sceneParam;
	}

	public List<ChannelDefItem> getChannels() {
		return channels;
	}

	public void setChannels(List<ChannelDefItem> channels) {
		this.channels = channels;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}
}
