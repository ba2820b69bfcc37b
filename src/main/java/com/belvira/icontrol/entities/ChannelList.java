/*
 * Keeps an ordered list of ControlMatchChannelItem and refuses any add whose channel id and
 * passage both equal an existing item's. containByChannelId carries that test, with samePassage
 * handling null passages. remove uses the same key but drops only the first match, while
 * removeById drops every item of a channel whatever its passage.
 */
package com.belvira.icontrol.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds ControlMatchChannelItem rows. No two rows match on channel id and passage.
 */
public class ChannelList {

	private List<ControlMatchChannelItem> listChannel;

	public ChannelList() {
		super();
		listChannel = new ArrayList<ControlMatchChannelItem>();
	}

	/**
	 * Returns the backing list itself, so changes made through it bypass the duplicate check in
	 * add.
	 */
	public Collection<ControlMatchChannelItem> getAll() {
		return listChannel;
	}

	/**
	 * For a duplicate, returns false and leaves the list unchanged.
	 */
	public boolean add(ControlMatchChannelItem controlMatchChannelItem) {
		// Example: adding channel 4 with passage "2" fails if 4/"2" is present, but 4/"3" or
		// 4/null is accepted.
		if (containByChannelId(controlMatchChannelItem.getChannelId(), controlMatchChannelItem.getPassage())) {
			return false;
		}
		return listChannel.add(controlMatchChannelItem);
	}

	/**
	 * 按照通道ID和路数来判断，只删除第一个
	 */
	public boolean remove(ControlMatchChannelItem controlMatchChannelItem) {
		ControlMatchChannelItem controlMatchChannel = null;
		Iterator<ControlMatchChannelItem> it = listChannel.iterator();
		while (it.hasNext()) {
			controlMatchChannel = it.next();
			if (controlMatchChannel.getChannelId() == controlMatchChannelItem.getChannelId()
					&& samePassage(controlMatchChannel.getPassage(), controlMatchChannelItem.getPassage())) {
				break;
			}
			// Reset so that, when the loop ends without a match, the variable is null rather than
			// the last item checked.
			controlMatchChannel = null;
		}
		if (controlMatchChannel == null) {
			return false;
		}
		// List.remove(Object) drops the first element that equals the found item.
		listChannel.remove(controlMatchChannel);
		return true;
	}

	/**
	 * 删除这个通道的所有项
	 */
	public boolean removeById(Channel channel) {
		// Matches are gathered first and removed afterwards, because removing from listChannel
		// inside the for-each loop would throw ConcurrentModificationException.
		List<ControlMatchChannelItem> deleteList = new ArrayList<ControlMatchChannelItem>();
		for (ControlMatchChannelItem item : listChannel) {
			if (item.getChannelId() == channel.getChannelId()) {
				deleteList.add(item);
			}
		}

		if (deleteList.size() == 0) {
			return false;
		}

		for (ControlMatchChannelItem item : deleteList) {
			listChannel.remove(item);
		}

		return true;
	}

	public boolean clear() {
		listChannel.clear();
		return true;
	}

	public int size() {
		return listChannel.size();
	}

	/**
	 * 按照通道ID和路数来判断
	 */
	public boolean containByChannelId(int channelId, String passage) {
		for (ControlMatchChannelItem item : listChannel) {
			if (item.getChannelId() == channelId && samePassage(item.getPassage(), passage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * null matches only null; otherwise String.equals decides, so case and spacing must agree
	 * exactly.
	 */
	private boolean samePassage(String passage1, String passage2) {
		if (passage1 == null) {
			return passage2 == null;
		}
		return passage1.equals(passage2);
	}
}
