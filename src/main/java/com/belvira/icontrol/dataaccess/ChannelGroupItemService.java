/*
 * Manages s_channel_group_item, the rows placing a channel, and optionally a passage, in a channel
 * group. One reader maps rows from an aliased select, and the filters that depend on the group's
 * ChannelType join d_channel_group on ChannelGroupId. Single-item lookups keep the first row
 * through first() and give null when nothing matches. Writers bind values for helper.execSQL; the
 * clear-all delete uses ClearData and turns exceptions into false.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组回路项业务类（表 s_channel_group_item）
 */
public class ChannelGroupItemService {

	/**
	 * The alias i lets callers append a join to d_channel_group g without ambiguous column names,
	 * so conditions must name columns as i.X or g.X.
	 */
	private static final String SELECT_ITEM = "select i.ItemId,i.ChannelGroupId,i.ChannelId,i.Passage,i.Spare from s_channel_group_item i";

	private SQLiteHelper helper = null;

	public ChannelGroupItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询分组回路项，sql 为 SELECT_ITEM 之后的部分
	 */
	private List<ChannelGroupItem> query(String sql, String[] selectionArgs) {
		List<ChannelGroupItem> listResult = new ArrayList<ChannelGroupItem>();
		Cursor cursor = null;
		try {
			// The tail is appended with no separator and must start with a space.
			cursor = helper.Query(SELECT_ITEM + sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChannelGroupItem entity = new ChannelGroupItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setChannelGroupId(cursor.getInt(cursor.getColumnIndex("ChannelGroupId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					listResult.add(entity);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return listResult;
	}

	private ChannelGroupItem first(List<ChannelGroupItem> list) {
		// Returns null for no rows, unlike ChannelGroupService, which returns an empty group; of
		// several matches only the first is kept, and with no ORDER BY which one that is is left
		// to SQLite.
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 获取指定分组的所有回路项
	 */
	public List<ChannelGroupItem> GetAllChannelGroupItems(int channelGroupId) {
		return query(" where i.ChannelGroupId = ?", new String[] { String.valueOf(channelGroupId) });
	}

	/**
	 * 获取指定类型的分组的所有回路项
	 */
	public List<ChannelGroupItem> GetAllChannelGroupItem(int channelType) {
		// An inner join, so items whose group row is missing are left out. Example: channelType 2
		// returns every item of every group whose ChannelType is 2.
		return query(" join d_channel_group g on i.ChannelGroupId = g.ChannelGroupId where g.ChannelType = ?",
				new String[] { String.valueOf(channelType) });
	}

	/**
	 * 获取该回路所在的指定类型分组的回路项
	 */
	public List<ChannelGroupItem> GetAllChannelGroupItemsByChannelType(int channelType, int channelId) {
		return query(" join d_channel_group g on i.ChannelGroupId = g.ChannelGroupId where g.ChannelType = ? and i.ChannelId = ?",
				new String[] { String.valueOf(channelType), String.valueOf(channelId) });
	}

	/**
	 * 获取该回路所在的非指定类型分组的回路项
	 */
	public List<ChannelGroupItem> GetAllChannelGroupItemsByNotChannelType(int channelType, int channelId) {
		// Uses <>, so groups whose ChannelType is NULL fail the test and their items are excluded
		// too.
		return query(" join d_channel_group g on i.ChannelGroupId = g.ChannelGroupId where g.ChannelType <> ? and i.ChannelId = ?",
				new String[] { String.valueOf(channelType), String.valueOf(channelId) });
	}

	/**
	 * 获取指定回路的分组回路项，没有时返回 null
	 */
	public ChannelGroupItem GetChannelGroupItem(int channelId) {
		// A channel can sit in several groups; this returns one of them, while GetChannelonGroups
		// returns all.
		return first(query(" where i.ChannelId = ?", new String[] { String.valueOf(channelId) }));
	}

	/**
	 * 获取指定回路和通道的分组回路项，没有时返回 null
	 */
	public ChannelGroupItem GetChannelGroupItem(int channelId, String passage) {
		return first(query(" where i.ChannelId = ? and i.Passage = ?", new String[] { String.valueOf(channelId), passage }));
	}

	/**
	 * 获取指定回路所在的所有分组回路项
	 */
	public List<ChannelGroupItem> GetChannelonGroups(int channelId) {
		return query(" where i.ChannelId = ?", new String[] { String.valueOf(channelId) });
	}

	/**
	 * 获取指定回路在指定分组中的回路项
	 */
	public List<ChannelGroupItem> GetChannelonGroupsByChannelIDAndGroupID(int channelId, int channelGroupId) {
		return query(" where i.ChannelId = ? and i.ChannelGroupId = ?",
				new String[] { String.valueOf(channelId), String.valueOf(channelGroupId) });
	}

	/**
	 * 最大的项编号，没有时为 0
	 */
	public int GetMaxId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(ItemId) as MaxItemId from s_channel_group_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Reads the MaxItemId alias; a null cursor or an exception leaves 0.
					result = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 添加分组回路项
	 */
	public boolean AddChannelGroupItem(ChannelGroupItem item) {
		// Values follow the insert's column order, Spare included; the caller supplies ItemId.
		Object[] obj = new Object[] { item.getItemId(), item.getChannelGroupId(), item.getChannelId(), item.getPassage(),
				item.getSpare() };
		String sql = "insert into s_channel_group_item(ItemId,ChannelGroupId,ChannelId,Passage,Spare) values(?,?,?,?,?)";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 按项编号更新 Passage
	 */
	public boolean UpdateChannelGroupByPassage(ChannelGroupItem item) {
		return helper.execSQL("update s_channel_group_item set Passage = ? where ItemId = ?",
				new Object[] { item.getPassage(), item.getItemId() });
	}

	/**
	 * 删除指定分组的所有回路项
	 */
	public boolean DeleteChannelGroupItem(int channelGroupId) {
		return helper.execSQL("delete from s_channel_group_item where ChannelGroupId = ?", new Object[] { channelGroupId });
	}

	/**
	 * 删除指定回路的所有分组回路项
	 */
	public boolean DeleteChannelIdItem(int channelId) {
		// Removes the channel from every group in one statement.
		return helper.execSQL("delete from s_channel_group_item where ChannelId = ?", new Object[] { channelId });
	}

	/**
	 * 删除指定回路在指定分组中的回路项
	 */
	public boolean DeleteChannelGroupItemByChannelIDAndGroupID(int channelId, int channelGroupId) {
		return helper.execSQL("delete from s_channel_group_item where ChannelId = ? and ChannelGroupId = ?",
				new Object[] { channelId, channelGroupId });
	}

	/**
	 * 删除指定回路的所有分组回路项
	 */
	public boolean DeleteChannelGroupItemByChannelID(int channelId) {
		return DeleteChannelIdItem(channelId);
	}

	/**
	 * 删除指定回路和通道的分组回路项
	 */
	public boolean DeleteChannelGroupItemByChannelID(int channelId, String passage) {
		// Both channel and passage must match, so other passages of the same channel stay in their
		// groups.
		return helper.execSQL("delete from s_channel_group_item where ChannelId = ? and Passage = ?",
				new Object[] { channelId, passage });
	}

	/**
	 * 删除所有分组回路项
	 */
	public boolean DeleteChannelGroupItem() {
		boolean result;
		try {
			// An exception from ClearData becomes false.
			result = helper.ClearData("delete from s_channel_group_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
