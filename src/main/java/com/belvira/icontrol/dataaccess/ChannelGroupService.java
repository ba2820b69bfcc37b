/*
 * Reads and writes channel groups in d_channel_group, each tied to a controller and carrying a
 * name, description, type and address. A single reader maps rows from a fixed select plus a
 * caller-supplied tail, and single-row lookups go through first(), which gives an empty
 * ChannelGroup rather than null. Two readers exclude groups already used by area or CT-area
 * channel items through NOT IN subqueries. Writers bind values for helper.execSQL; deleting all
 * rows uses ClearData.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 回路分组业务类（表 d_channel_group）
 */
public class ChannelGroupService {

	private static final String SELECT_GROUP = "select ChannelGroupId,ControllerId,Name,Description,ChannelType,Address from d_channel_group";

	private SQLiteHelper helper = null;

	public ChannelGroupService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询分组，sql 为 SELECT_GROUP 之后的部分
	 */
	private List<ChannelGroup> query(String sql, String[] selectionArgs) {
		List<ChannelGroup> results = new ArrayList<ChannelGroup>();
		Cursor cur = null;
		try {
			// The tail must start with a space, as in " order by ChannelGroupId".
			cur = helper.Query(SELECT_GROUP + sql, selectionArgs);
			if (cur != null) {
				while (cur.moveToNext()) {
					ChannelGroup group = new ChannelGroup();
					group.setChannelGroupId(cur.getInt(cur.getColumnIndex("ChannelGroupId")));
					group.setControllerId(cur.getInt(cur.getColumnIndex("ControllerId")));
					group.setName(cur.getString(cur.getColumnIndex("Name")));
					group.setDescription(cur.getString(cur.getColumnIndex("Description")));
					group.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					group.setAddress(cur.getString(cur.getColumnIndex("Address")));
					results.add(group);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return results;
	}

	private ChannelGroup first(List<ChannelGroup> list) {
		// When nothing matches, a newly built ChannelGroup with unset fields is returned, so
		// absence cannot be detected by a null check.
		return list.size() == 0 ? new ChannelGroup() : list.get(0);
	}

	/**
	 * 获取所有分组
	 */
	public List<ChannelGroup> GetAllChannelGroups() {
		return query(" order by ChannelGroupId", null);
	}

	/**
	 * 获取不在区域内的分组（区域1除外）
	 */
	public List<ChannelGroup> GetChannelGroupsNotExistArea() {
		// A group is dropped if its id appears as ChannelId in any area item outside area 1; items
		// in area 1 do not exclude it. Example: group 5 with an item row (AreaId 1, ChannelId 5)
		// is still listed, but a row (AreaId 3, ChannelId 5) hides it.
		return query(" where ChannelGroupId not in (select ChannelId from s_area_channel_item where AreaId != 1) order by ChannelGroupId", null);
	}

	/**
	 * 获取不在中控区域内的分组
	 */
	public List<ChannelGroup> GetChannelGroupsNotExisCTArea() {
		// Here every row of s_ctarea_channel_item counts, with no area exempt.
		return query(" where ChannelGroupId not in (select ChannelId from s_ctarea_channel_item) order by ChannelGroupId", null);
	}

	/**
	 * 获取指定控制器的分组
	 */
	public List<ChannelGroup> GetChannelGroupsByController(int controllerId) {
		return query(" where ControllerId = ? order by ChannelGroupId", new String[] { String.valueOf(controllerId) });
	}

	/**
	 * 获取指定ID的分组，没有时返回空的分组对象
	 */
	public ChannelGroup GetChannelGroup(int channelGroupId) {
		return first(query(" where ChannelGroupId = ?", new String[] { String.valueOf(channelGroupId) }));
	}

	/**
	 * 获取指定地址的分组，没有时返回空的分组对象
	 */
	public ChannelGroup GetChannelGroupbyaddr(String addr) {
		return first(query(" where Address = ?", new String[] { addr }));
	}

	/**
	 * 分组名称是否存在
	 */
	public boolean IsExist(String name) {
		// Exact match on Name; any existing row with that name counts, whatever its id.
		return query(" where Name = ?", new String[] { name }).size() > 0;
	}

	/**
	 * 最大的分组ID，没有时为 0
	 */
	public int GetMaxId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(ChannelGroupId) as MaxId from d_channel_group", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A null cursor or an exception leaves result at 0.
					result = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
	 * 添加分组
	 */
	public boolean AddChannelGroup(ChannelGroup item) {
		Object[] obj = new Object[] { item.getChannelGroupId(), item.getControllerId(), item.getName(),
				item.getDescription(), item.getChannelType(), item.getAddress() };
		String sql = "insert into d_channel_group(ChannelGroupId,ControllerId,Name,Description,ChannelType,Address) values(?,?,?,?,?,?)";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 修改分组
	 */
	public boolean UpdateChannelGroup(ChannelGroup item) {
		Object[] obj = new Object[] { item.getControllerId(), item.getName(), item.getDescription(),
				item.getChannelType(), item.getAddress(), item.getChannelGroupId() };
		// ChannelGroupId comes last to fill the WHERE placeholder; all five other columns are
		// overwritten.
		String sql = "update d_channel_group set ControllerId = ?,Name = ?,Description = ?,ChannelType = ?,Address = ? where ChannelGroupId = ?";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 修改分组所属的控制器
	 */
	public boolean UpdateChannelGroup(int channelGroupId, int controllerId) {
		// Only ControllerId changes; the array puts controllerId first, the reverse of the
		// parameter order, to match the SQL placeholders.
		return helper.execSQL("update d_channel_group set ControllerId = ? where ChannelGroupId = ?",
				new Object[] { controllerId, channelGroupId });
	}

	/**
	 * 删除指定分组
	 */
	public boolean DeleteChannelGroup(int channelGroupId) {
		// Only the group row is removed; its rows in s_channel_group_item are left for a separate
		// delete.
		return helper.execSQL("delete from d_channel_group where ChannelGroupId = ?", new Object[] { channelGroupId });
	}

	/**
	 * 删除指定控制器的所有分组
	 */
	public boolean DeleteChannelGroupByCID(int controllerId) {
		// Removes every group of that controller in one statement.
		return helper.execSQL("delete from d_channel_group where ControllerId = ?", new Object[] { controllerId });
	}

	/**
	 * 删除所有分组
	 */
	public boolean DeleteChannelGroup() {
		boolean result;
		try {
			result = helper.ClearData("delete from d_channel_group");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
