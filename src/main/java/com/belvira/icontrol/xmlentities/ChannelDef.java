/*
 * Holds one channel of the configuration file; it can be built empty for parsing or copied from a
 * Channel, after which the caller fills in the identifiers. Public fields carry version and
 * parameter text from the Channel and values for the comparison screen.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.Channel;

/**
 * 配置文件中的通道（ChannelDef），type 为十六进制文本，groupId 为专用通道组。
 * message、new_addr、new_message、new_name 和 setnameflag 只在配置比较界面里使用。
 */
public class ChannelDef {
	private String id;
	/**
	 * The only numeric identifier here; the channel's own id is text.
	 */
	private int controllerId;
	private String name;
	private String description;
	private String type;
	private String netId;
	private String address;
	private String stateFlag;
	private String initialstate;
	private String compensation;
	private String maxPosition;
	private String groupId;
	private String matchflag;
	/**
	 * Version, Param, Passage and Spare are public and copied straight from the Channel, so they
	 * can be read or changed without accessors.
	 */
	public String Version;
	public String Param;
	public String Passage;
	public String Spare;
	public String message;
	public String new_addr;
	public String new_message;
	public String new_name;
	public int setnameflag;

	public ChannelDef() {
	}

	/**
	 * 由通道得出，编号、名称和网络ID由调用者设置。没有初始状态时为 "FF"。
	 */
	public ChannelDef(Channel channel) {
		// id, name, netId, maxPosition, groupId and matchflag are not copied and stay null until
		// set.
		this.controllerId = channel.getControllerId();
		this.description = channel.getDescription();
		// Lowercase hex without padding: channel type 10 gives "a" and 255 gives "ff", unlike the
		// uppercase "FF" default for initial state.
		this.type = Integer.toHexString(channel.getChannelType());
		this.address = channel.getAddress();
		this.stateFlag = channel.getStateFlag();
		// Both null and an empty string map to "FF", so the field is never empty after this
		// constructor.
		this.initialstate = channel.getInitialstate() == null || channel.getInitialstate().length() == 0 ? "FF"
				: channel.getInitialstate();
		this.compensation = channel.getCompensation();
		this.Version = channel.getVersion();
		this.Param = channel.getParam();
		this.Passage = channel.getPassage();
		this.Spare = channel.getSpare();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(String stateFlag) {
		this.stateFlag = stateFlag;
	}

	public String getInitialstate() {
		return initialstate;
	}

	public void setInitialstate(String initialstate) {
		this.initialstate = initialstate;
	}

	public String getCompensation() {
		return compensation;
	}

	public void setCompensation(String compensation) {
		this.compensation = compensation;
	}

	public String getMaxPosition() {
		return maxPosition;
	}

	public void setMaxPosition(String maxPosition) {
		this.maxPosition = maxPosition;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMatchflag() {
		return matchflag;
	}

	public void setMatchflag(String matchflag) {
		this.matchflag = matchflag;
	}
}
