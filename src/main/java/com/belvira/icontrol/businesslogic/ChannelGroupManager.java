/*
 * Manages channel groups through ChannelGroupService, and on deletion also clears rows in the
 * touch-screen-item and zone-item tables that point at a group. Each manager builds its own five
 * service instances in the constructor. Reads and plain updates are forwarded unchanged. GetMaxId
 * looks at both the channel and the group tables, because ChannelManager.GetChannel resolves
 * channels and groups through the same id.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ChannelGroupItemService;
import com.belvira.icontrol.dataaccess.ChannelGroupService;
import com.belvira.icontrol.dataaccess.ChannelService;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.ChannelGroup;

import java.util.List;

/**
 * 通道分组管理
 * 
 */
public class ChannelGroupManager {
	private ChannelGroupService channelGroupService = null;
	private ChannelGroupItemService channelGroupItemService;
	private ChannelService channelService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	private TouchScreenItemService touchScreenItemService;

	public ChannelGroupManager() {
		channelGroupService = new ChannelGroupService();
		channelGroupItemService = new ChannelGroupItemService();
		channelService = new ChannelService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		touchScreenItemService = new TouchScreenItemService();

	}

	public List<ChannelGroup> GetAllChannelGroups() {
		return channelGroupService.GetAllChannelGroups();
	}

	public List<ChannelGroup> GetChannelGroupsNotExistArea() {
		return channelGroupService.GetChannelGroupsNotExistArea();
	}

	public List<ChannelGroup> GetChannelGroupsNotExisCTArea() {
		return channelGroupService.GetChannelGroupsNotExisCTArea();
	}

	public List<ChannelGroup> GetChannelGroupsByController(int id) {
		return channelGroupService.GetChannelGroupsByController(id);
	}

	public ChannelGroup GetChannelGroup(int id) {
		return channelGroupService.GetChannelGroup(id);
	}

	public ChannelGroup GetChannelGroupbyaddr(String addr) {
		return channelGroupService.GetChannelGroupbyaddr(addr);
	}

	public boolean IsExist(String name) {
		return channelGroupService.IsExist(name);
	}

	/**
	 * Returns the larger of the channel table's maximum id and the group table's; when the two are
	 * equal it returns their sum. For example, 7 and 4 give 7, 5 and 5 give 10, and 0 and 0 give
	 * 0. Each comparison queries both services again, so up to four queries run.
	 */
	public int GetMaxId() {
		if (channelService.GetMaxId() > channelGroupService.GetMaxId()) {
			return channelService.GetMaxId();
		} else if (channelService.GetMaxId() < channelGroupService.GetMaxId()) {
			return channelGroupService.GetMaxId();
		} else {
			return channelService.GetMaxId() + channelGroupService.GetMaxId();
		}
	}

	public boolean AddChannelGroup(ChannelGroup item) {
		return channelGroupService.AddChannelGroup(item);
	}

	public boolean UpdateChannelGroup(ChannelGroup item) {
		return channelGroupService.UpdateChannelGroup(item);
	}

	/**
	 * Uses the two-argument UpdateChannelGroup overload, which takes the group id and the new
	 * controller id.
	 */
	public boolean UpdateChannelGroupByController(int id, int controllerId) {
		return channelGroupService.UpdateChannelGroup(id, controllerId);
	}

	/**
	 * Deletes the group row, then touch-screen items that reference it with reference type 1. The
	 * result is always true, whatever the individual service calls report.
	 */
	public boolean DeleteChannelGroup(int id) {
		channelGroupItemService.GetAllChannelGroupItems(id);
		channelGroupService.DeleteChannelGroup(id);
		touchScreenItemService.DeleteTouchScreenOnrefid(id, 1);

		return true;
	}

	/**
	 * Reference type 1 is the group side here, as in DeleteChannelGroup; DeleteChannel in
	 * ChannelManager passes 0 for a plain channel. The id is the controller's.
	 */
	public boolean DeleteChannelGroupByConID(int id) {
		channelGroupItemService.GetAllChannelGroupItems(id);
		// Zone items that reference the controller's groups are removed before the groups themselves.
		for (ChannelGroup group : channelGroupService.GetChannelGroupsByController(id)) {
			yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(group.getChannelGroupId(), 1);
		}
		// Group rows are removed by controller id only after the loop, because the loop needs
		// GetChannelGroupsByController to still find them.
		channelGroupService.DeleteChannelGroupByCID(id);
		return true;
	}

	/**
	 * The parameterless overload returns the service's own result, unlike the by-id deletes, which
	 * always return true.
	 */
	public boolean DeleteChannelGroup() {
		return channelGroupService.DeleteChannelGroup();
	}
}
