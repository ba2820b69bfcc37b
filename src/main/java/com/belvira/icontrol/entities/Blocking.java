/*
 * Mutable holder for a blocking relation: a string id, name and description, and the channel and
 * sensor items that belong to it.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 屏蔽关系
 */
public class Blocking {
	/**
	 * The id is a String here, while most other entities use int ids; both item classes likewise
	 * hold blockingMatchId as a String.
	 */
	private String id;
	private String name;
	private String description;
	/**
	 * Both lists are null until set and are stored by reference, not copied.
	 */
	private List<BlockingChannelItem> blockingMatchChannelItems;
	private List<BlockingSensorItem> blockingMatchSensorItems;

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

	public List<BlockingChannelItem> getBlockingMatchChannelItems() {
		return blockingMatchChannelItems;
	}

	public void setBlockingMatchChannelItems(List<BlockingChannelItem> blockingMatchChannelItems) {
		this.blockingMatchChannelItems = blockingMatchChannelItems;
	}

	public List<BlockingSensorItem> getBlockingMatchSensorItems() {
		return blockingMatchSensorItems;
	}

	public void setBlockingMatchSensorItems(List<BlockingSensorItem> blockingMatchSensorItems) {
		this.blockingMatchSensorItems = blockingMatchSensorItems;
	}
}
