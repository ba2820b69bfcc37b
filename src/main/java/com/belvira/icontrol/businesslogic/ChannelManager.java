/*
 * Builds channel lists by merging plain channels from ChannelService with channel groups from
 * ChannelGroupManager, then sorting them with ChannelComparator. Most list readers first pass the
 * service's list through putBeiguang. That step drops music-player channels and any backlight
 * channel whose keys are all grouped, and records each remaining backlight channel's free keys in
 * notGroupPassage. Lists are modified in place, so the service must return mutable lists.
 * Single-channel lookup falls back to a group with the same id. Id allocation, net id generation
 * and cleanup-aware deletes sit alongside plain forwarding updates.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.component.ChannelComparator;
import com.belvira.icontrol.dataaccess.ChannelGroupService;
import com.belvira.icontrol.dataaccess.ChannelService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * desc : 通道管理，支持通道组
 * 
 */
public class ChannelManager {

	/**
	 * GetChannelsNotExistArea and GetChannelsNotExistCTArea replace this with a fresh
	 * ChannelService; every other method uses whichever instance is current.
	 */
	private ChannelService channelService = null;
	private ChannelGroupService channelGroupService = null;

	private ChannelGroupManager channelGroupManager;
	
	private HongwaiManager hongwaiMananger;

	private ChannelGroupItemManager channelGroupItemManager;
	
	private YinxiangFenquItemService yinxiangFenquItemService;

	public ChannelManager() {
		channelService = new ChannelService();
		channelGroupService = new ChannelGroupService();
		channelGroupManager = new ChannelGroupManager();
		hongwaiMananger = new HongwaiManager();
		channelGroupItemManager =new ChannelGroupItemManager();
		yinxiangFenquItemService = new YinxiangFenquItemService();
	}

	public List<Channel> GetAllChannelsG() {
		// Only sorts the list: no putBeiguang filtering and no groups are added.
		List<Channel> list = channelService.GetAllChannelG();
		Collections.sort(list, new ChannelComparator());
		return list;
	}

	public List<Channel> GetAllChannels() {
		List<Channel> list = channelService.GetAllChannels();
		putBeiguang(list);
		// Groups are appended after putBeiguang has run, so they are never filtered or annotated;
		// they are then sorted together with the channels.
		List<ChannelGroup> list2 = channelGroupManager.GetAllChannelGroups();
		if (list2.size() > 0) {
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		Collections.sort(list, new ChannelComparator());
		return list;
	}

	public List<Channel> GetAllChannels2() {
		// Same steps as GetAllChannels, but the channel rows come from GetAllChannels2.
		List<Channel> list = channelService.GetAllChannels2();
		putBeiguang(list);
		List<ChannelGroup> list2 = channelGroupManager.GetAllChannelGroups();
		if (list2.size() > 0) {
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		Collections.sort(list, new ChannelComparator());
		
		return list;
	}

	// 过滤音乐通道（类型 4114）
	private void ShaixuanYinyue(List<Channel> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getChannelType() == ChannelType.TONGDAO_YINYUEBOFANGQI) {
				list.remove(i);
				// Stepping back after a removal keeps the loop on the element that shifted into
				// this index, so adjacent music channels are not skipped.
				i--;
			}
		}
	}

	public List<Channel> GetAllChannels3() {
		// Unlike GetAllChannels2, this skips putBeiguang, so music-player channels and fully
		// grouped backlight channels stay in the result.
		List<Channel> list = channelService.GetAllChannels2();
		List<ChannelGroup> list2 = channelGroupManager.GetAllChannelGroups();
		if (list2.size() > 0) {
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		Collections.sort(list, new ChannelComparator());

		return list;
	}
	public List<Channel> GetAllChannelNotContainChannelGroup() {
		List<Channel> list = channelService.GetAllChannels();

		return list;
	}

	public List<Channel> GetAllChannelContainChannelGroup() {
		List<Channel> list = channelService.GetAllChannelsInGroup();

		return list;
	}

	public List<Channel> GetChannels(int conid) {
		List<Channel> list = channelService.GetChannels(conid);
		Collections.sort(list, new ChannelComparator());
		return list;
	}

	public List<Channel> GetChannels(int channelType, int conid) {
		return GetChannels(0, channelType, conid);

	}

	/**
	 * 按通道类型和控制器取通道，类型 7169 与 4097 互相包含对方的非背光通道
	 * 
	 * @param groupid
	 *            正在编辑的组id，用于背光按键筛选
	 * @param channelType
	 * @param conid
	 * @return
	 */
	public List<Channel> GetChannels(int groupid, int channelType, int conid) {

		List<Channel> list = channelService.GetChannels(channelType, conid);

		// Each of these two types also pulls in the other type's channels on the same controller,
		// minus backlight ones. Backlight channels therefore come only from the requested type's
		// own query.
		if (7169 == channelType) {
			List<Channel> list2 = channelService
					.GetChannels(4097, conid);

			for (int i = 0; i < list2.size(); i++) {
				if (!SensorType.isBeiguang(list2.get(i).getChannelType())) {
					list.add(list2.get(i));
				}
			}
		} else if (4097 == channelType) {
			List<Channel> list2 = channelService
					.GetChannels(7169, conid);
			for (int i = 0; i < list2.size(); i++) {
				if (!SensorType.isBeiguang(list2.get(i).getChannelType())) {
					list.add(list2.get(i));
				}
			}
		}

		// 设置背光通道
		putBeiguang(list, groupid);
		// 设置多通道通道
		if (7169 == channelType
				|| 4097 == channelType) {
			// Only these two types get the DuoTongdaoUtil step, run on the merged list with the
			// application context and the flag false.
			DuoTongdaoUtil.setAllChannels(YtlAppliction.getInstance()
					.getApplicationContext(), list, false);
		}

		Collections.sort(list, new ChannelComparator());
		return list;
	}

	public List<Channel> GetChannelsByType(int type) {
		List<Channel> list = channelService.GetChannelsByType(type);
		Collections.sort(list, new ChannelComparator());
		return list;
	}

	/**
	 * 获取所有的通道，不含组
	 * 
	 * @return List<Channel>
	 */
	public List<Channel> GetChannelsNoGroup() {
		List<Channel> list = channelService.GetChannels();
		Collections.sort(list, new ChannelComparator());
		return list;
	}

	public List<Channel> GetChannels() {
		List<Channel> list = channelService.GetChannels();
		putBeiguang(list);
		List<ChannelGroup> list2 = channelGroupManager.GetAllChannelGroups();
		if (list2.size() > 0) {
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		Collections.sort(list, new ChannelComparator());
		return list;
	}
	
	public List<Channel> GetChannelsNotExistArea() {
		// Replaces the shared service field before reading, which also affects later calls on this
		// manager.
		channelService = new ChannelService();
		List<Channel> list = channelService.GetChannelsNotExistArea();
		putBeiguang(list);

		List<ChannelGroup> list2 = channelGroupManager
				.GetChannelGroupsNotExistArea();
		if (list2.size() > 0) { 
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		// Returned unsorted, unlike GetAllChannels.
		return list;
	}

	public List<Channel> GetChannelsNotExistCTArea() {
		channelService = new ChannelService();
		// No putBeiguang and no sort here, so music-player and backlight channels come back as
		// stored.
		List<Channel> list = channelService.GetChannelsNotExistCTArea();

		List<ChannelGroup> list2 = channelGroupManager
				.GetChannelGroupsNotExisCTArea();
		if (list2.size() > 0) { 
			for (ChannelGroup channelGroup : list2) {
				list.add(channelGroup);
			}
		}
		return list;

	}

	public Channel GetChannel(int id) {
		Channel item = channelService.GetChannel(id);
		// A channel id of 0 marks that no channel row matched, and the same id is then looked up
		// as a group. The service must therefore return a non-null item even when nothing is
		// found.
		if (item.getChannelId() == 0) {
			item = channelGroupManager.GetChannelGroup(id);
		}
		return item;
	}

	public Channel GetChannel(String name) {
		return channelService.GetChannel(name);
	}

	public boolean ChannelIsExist(String name) {
		return channelService.ChannelIsExist(name);
	}
	public boolean ChannelContainChannelName(String name) {
		return channelService.ChannelContainChannelName(name);
	}
	public Channel ChannelgetChannelName(String name) {
		return channelService.ChannelgetChannelName(name);
	}

	/*
	 * 得到通道列表
	 */
	public List<Channel> GetChannelsByController(int conid) {
		return channelService.GetChannelsByController2(conid);
	}

	/*
	 * 得到最大ID
	 */
	public int GetMaxId() {
		// Same rule as ChannelGroupManager.GetMaxId: the larger maximum wins, and equal maxima are
		// summed (5 and 5 give 10).
		if (channelService.GetMaxId() > channelGroupService.GetMaxId()) {
			return channelService.GetMaxId();
		} else if (channelService.GetMaxId() < channelGroupService.GetMaxId()) {
			return channelGroupService.GetMaxId();
		} else {
			return channelService.GetMaxId() + channelGroupService.GetMaxId();
		}
	}

	/**
	 * @Description: 生成一个netid 如果有通道存在且其netid不为0，则使用第一个通道的netid。否则随机生成
	 * @return String
	 */
	public String GetNetId() {
		List<Channel> list = channelService
				.GetAllChannelsContainsGroupOfChannels2();
		String netid;
		if (list.size() > 0) {
			Channel c = list.get(0);
			// The first channel's netid is reused unless it equals "0" (case-insensitive), and
			// getNetid must not return null.
			if (!c.getNetid().equalsIgnoreCase("0")) {
				netid = c.getNetid() + "";
			} else {
				// nextInt(254) gives 0 to 253, written as lowercase hex without padding; for
				// example, 10 gives "a" and 253 gives "fd".
				netid = Integer.toHexString((new Random()).nextInt(254));
			}
		} else {
			// With no channels at all, the net id is random in the same way.
			netid = Integer.toHexString((new Random()).nextInt(254));
		}
		return netid;

	}

	public boolean AddChannel(Channel item) {
		return channelService.AddChannel(item);
	}

	public boolean UpdateChannel(Channel item) {
		return channelService.UpdateChannel(item);
	}

	public boolean UpdateChannelConID(int conid, int channelid) {
		return channelService.UpdateChannelConID(conid, channelid);
	}

	public boolean UpdateChannelByConI(int conid, int channelid) {
		return channelService.UpdateChannelConI(conid, channelid);
	}

	public boolean UpdateChannelConID(int conid, String channelnum) {
		return channelService.UpdateChannelConID(conid, channelnum);
	}

	public boolean DeleteChannel(int id) {

		// Zone-item references are cleared before the channel row is deleted. Only the channel
		// delete's result is returned.
		yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(0, id);
		
		return channelService.DeleteChannel(id);
	}

	public boolean DeleteChannel() {

		// Every HongwaiManager record is removed before all channels are deleted; the Hongwai
		// result is not checked.
		hongwaiMananger.DeleteHongWais();
		return channelService.DeleteChannel();
	}

	public boolean UpdateChannelBY_compensation(Channel item) {
		return channelService.UpdateChannelBY_compensation(item);
	}

	public Map<String, String> GetAllChannelsMap() {
		return channelService.GetAllChannelsMap();
	}

	public int GetCount() {
		return channelService.GetCount();
	}

	public List<Channel> GetAllChannelsBYAddr() {
		return channelService.GetAllChannelsBYAddr();
	}

	public boolean UpdateChannelByParam(Channel item) {
		return channelService.UpdateChannelByParam(item);
	}

	public boolean UpdateChannelByDescription(Channel item) {
		return channelService.UpdateChannelByDescription(item);
	}

	public boolean UpdateChannelByShangDian(Channel item) {
		return channelService.UpdateChannelByShangDian(item);
	}


	/**
	 * 设置背光通道未关联组别的按键，移除没有可用按键的背光通道
	 * @param list
	 * @param usefulGroup 有用的组别，一般是正在编辑的组id
	 */
	public void putBeiguang(List<Channel> list, int usefulGroup) {
		// Music-player channels are removed first, so they are never examined for keys.
		ShaixuanYinyue(list);

		for (int i = 0; i < list.size(); i++) {
			Channel c = list.get(i);
			if (SensorType.isBeiguang(c.getChannelType())) {
				// 去掉没关联的按键
				int anjian = BeiguangTypeUtil.GetAnjianNum(c.getChannelType());

				List<Integer> nopassage = new ArrayList<Integer>();
				for (int j = 0; j < anjian; j++) {
					ChannelGroupItem item = channelGroupItemManager
							.GetChannelGroupItem(c.getChannelId(), ""
									+ (j + 1));
					// A key counts as free when no group item links it, or when the item returned
					// has id 0.
					if (item == null || item.getItemId() == 0) {
						nopassage.add(j + 1);
					} else {
						// A key linked to usefulGroup also counts as free. For example, with three
						// keys where key 1 is in group 5, key 2 in group 8 and key 3 is unlinked,
						// usefulGroup 5 gives [1, 3] and usefulGroup 0 gives [3].
						if(usefulGroup>0&&item.getChannelGroupId()==usefulGroup){
							nopassage.add(j + 1);
						}
					}
				}

				c.notGroupPassage = nopassage;

				if (nopassage.size() == 0) {
					// 没有未关联的按键
					list.remove(c);
					i--;
				}

			}
		}

	}
	public void putBeiguang(List<Channel> list) {
		// Group 0 never satisfies the usefulGroup > 0 test, so only unlinked keys count as free.
		putBeiguang(list, 0);
	}

	public List<Channel> GetChannelsByBaseID(Channel channel) {
		return channelService.GetChannelsByBaseID(channel);
	}
	
	public List<Channel> GetChannelsByBaseOnRGBID(Channel channel) {
		return channelService.GetChannelsByBaseOnRGBID(channel);
	}

}
