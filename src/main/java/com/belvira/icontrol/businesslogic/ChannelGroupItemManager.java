/*
 * Reads, adds and deletes ChannelGroupItem records, each tying a channel id, and optionally a
 * passage string, to a group id. All calls go to the single ChannelGroupItemService created in the
 * constructor. Results, nulls and failures are passed back exactly as the service reports them.
 * Apart from a debug log, only the passage-aware delete and the per-group deduplicating query add
 * logic of their own.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ChannelGroupItemService;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 通道组别管理
 * 
 */
public class ChannelGroupItemManager {

	private ChannelGroupItemService channelGroupItemService = null;

	public ChannelGroupItemManager() {
		channelGroupItemService = new ChannelGroupItemService();
	}

	public List<ChannelGroupItem> GetAllChannelGroupItems(int channelType) {
		return channelGroupItemService.GetAllChannelGroupItems(channelType);
	}

	public List<ChannelGroupItem> GetAllChannelGroupItemsByChannelType(
			int channelType, int channelID) {
		return channelGroupItemService.GetAllChannelGroupItemsByChannelType(
				channelType, channelID);
	}

	public List<ChannelGroupItem> GetAllChannelGroupItemsByNotChannelType(
			int channelType, int channelID) {
		return channelGroupItemService.GetAllChannelGroupItemsByNotChannelType(
				channelType, channelID);
	}

	public boolean AddChannelGroupItem(ChannelGroupItem item) {
		return channelGroupItemService.AddChannelGroupItem(item);
	}

	public ChannelGroupItem GetChannelGroupItem(int id) {
		return channelGroupItemService.GetChannelGroupItem(id);
	}

	/**
	 * Looks up a record by channel id plus passage. ChannelManager.putBeiguang calls this with key
	 * numbers as text ("1", "2", …) and treats a null result or an item id of 0 as "no link".
	 */
	public ChannelGroupItem GetChannelGroupItem(int id, String passage) {
		return channelGroupItemService.GetChannelGroupItem(id, passage);
	}

	public List<ChannelGroupItem> GetChannelonGroups(int id) {
		return channelGroupItemService.GetChannelonGroups(id);
	}

	public List<ChannelGroupItem> GetChannelonGroupsByChannelIDAndGroupID(
			int channelid, int groupid) {
		return channelGroupItemService.GetChannelonGroupsByChannelIDAndGroupID(
				channelid, groupid);
	}

	public boolean DeleteChannelGroupItem(int id) {
		return channelGroupItemService.DeleteChannelGroupItem(id);
	}

	public boolean DeleteChannelIdItem(int channelId) {
		// Logs the channel id before forwarding, so every bulk delete by channel leaves a trace in
		// the debug log.
		DebugLog.E_Z("==channelId==" + channelId);
		return channelGroupItemService.DeleteChannelIdItem(channelId);
	}

	public boolean DeleteChannelGroupItemByChannelIDAndGroupID(int channelid, int groupid) {
		return channelGroupItemService.DeleteChannelGroupItemByChannelIDAndGroupID(channelid, groupid);
	}

	public boolean DeleteChannelGroupItemBychannelid(int channelId,
			String passage) {
		// When StringTool.getIsNull flags the passage, the passage-free overload deletes by
		// channel id alone. Otherwise the passage narrows the delete to that one entry of the
		// channel.
		if (StringTool.getIsNull(passage)) {
			return channelGroupItemService
					.DeleteChannelGroupItemByChannelID(channelId);
		} else {
			return channelGroupItemService.DeleteChannelGroupItemByChannelID(
					channelId, passage);
		}

	}

	public boolean DeleteChannelGroupItem() {
		return channelGroupItemService.DeleteChannelGroupItem();
	}

	public int GetMaxId() {
		return channelGroupItemService.GetMaxId();
	}

	public List<ChannelGroupItem> GetAllChannelGroupItem(int channelType) {
		// 同一组别只取一个
		List<ChannelGroupItem> items = channelGroupItemService
				.GetAllChannelGroupItem(channelType);
		// Keyed by group id, and containsKey keeps only the first item seen for each group. For
		// example, items with groups [3, 1, 3] leave the first group-3 item and the group-1 item.
		HashMap<Integer, ChannelGroupItem> m = new HashMap<Integer, ChannelGroupItem>();
		for (int i = 0; i < items.size(); i++) {
			if (!m.containsKey(items.get(i).getChannelGroupId())) {
				m.put(items.get(i).getChannelGroupId(), items.get(i));
			}
		}
		// The service's list is cleared and refilled instead of building a new one. The caller
		// therefore gets that same list object back, and the service must return a mutable list.
		items.clear();

		// Output order follows HashMap key iteration, not the order in which the service returned
		// the items.
		Iterator<Integer> it = m.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			items.add(m.get(key));
		}
		return items;
	}

	public boolean UpdateChannelGroupByPassage(ChannelGroupItem item) {
		return channelGroupItemService.UpdateChannelGroupByPassage(item);
	}

}
