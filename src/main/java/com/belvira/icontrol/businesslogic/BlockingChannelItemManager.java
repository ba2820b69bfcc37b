/*
 * Looks up and deletes rows of the blocking-to-channel link table, through the SQLiteHelper taken
 * when the manager is constructed.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.List;

/**
 * 屏蔽回路项管理（表 s_blocking_match_channel_item）
 */
public class BlockingChannelItemManager {
	private SQLiteHelper helper = null;

	public BlockingChannelItemManager() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取屏蔽该回路的屏蔽编号
	 */
	public List<String> getBlockingMatchChannelItemsByChannelId(String channelId) {
		// Goes through BlockingManager.queryStrings, so a BlockingId linked twice is returned once
		// and null values are skipped.
		return BlockingManager.queryStrings(helper,
				"select BlockingId from s_blocking_match_channel_item where ChannelId = ? order by BlockingId", new String[] { channelId });
	}

	/**
	 * 删除该回路的屏蔽回路项
	 */
	public boolean deleteBlockingByChannelId(int channelId) {
		return helper.execSQL("delete from s_blocking_match_channel_item where ChannelId = ?", new Object[] { channelId });
	}

	/**
	 * 删除所有屏蔽回路项
	 */
	public boolean deleteBlockingMatchChannelItem() {
		boolean result;
		try {
			// Any exception from ClearData is printed and reported as false.
			result = helper.ClearData("delete from s_blocking_match_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
