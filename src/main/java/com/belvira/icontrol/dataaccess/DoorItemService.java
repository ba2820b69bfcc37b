/*
 * Reads and writes s_door_channel_item rows that tie a door to channel entries, through the shared
 * SQLiteHelper taken in the constructor. query builds every read from a fixed column list plus a
 * required filter, ordered by ItemId, and maps each row to a DoorChannelItem. Inserts and deletes
 * bind values into parameterised statements and return the helper's result. Read failures are
 * printed and give an empty or partial list, or 0 for the maximum id.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 门磁联动回路项业务类（表 s_door_channel_item）
 * 
 * OperationType 为 1 的是联动回路，为 0 的是屏蔽回路；ChannelDefType 为 0 是通道，1 是组合码。
 */
public class DoorItemService {

	/**
	 * Column names here must match those looked up in query.
	 */
	private static final String SELECT_ITEM = "select ItemId,DoorId,OperationType,ChannelDefType,ChannelId,State,DoorName,Address,Delay,ChannelType from s_door_channel_item";

	private SQLiteHelper helper = null;

	public DoorItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询门磁回路项
	 */
	private List<DoorChannelItem> query(String where, String[] selectionArgs) {
		List<DoorChannelItem> listResult = new ArrayList<DoorChannelItem>();
		Cursor cursor = null;
		try {
			// where is required: a null is concatenated as the word null, which matches no rows,
			// so the result is an empty list.
			cursor = helper.Query(SELECT_ITEM + " where " + where + " order by ItemId", selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DoorChannelItem entity = new DoorChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setDoorId(cursor.getInt(cursor.getColumnIndex("DoorId")));
					// OperationType is stored as the item's channelOptType, and DoorName below
					// becomes its name.
					entity.setChannelOptType(cursor.getInt(cursor.getColumnIndex("OperationType")));
					entity.setChannelDefType(cursor.getInt(cursor.getColumnIndex("ChannelDefType")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setName(cursor.getString(cursor.getColumnIndex("DoorName")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setDelay(cursor.getInt(cursor.getColumnIndex("Delay")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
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

	/**
	 * 获取指定回路的所有门磁回路项
	 */
	public List<DoorChannelItem> GetAllDoorChannelItems(int channelId) {
		return query("ChannelId = ?", new String[] { String.valueOf(channelId) });
	}

	/**
	 * 获取门磁指定操作类型的回路项
	 * 
	 * @param doorId 门磁（传感器）编号
	 * @param channelOptType 1 联动回路，0 屏蔽回路
	 */
	public List<DoorChannelItem> GetAllDoorChannelItems(int doorId, int channelOptType) {
		// Both ints are bound as strings, e.g. door 3 with type 1 gives {"3", "1"}.
		return query("DoorId = ? and OperationType = ?", new String[] { String.valueOf(doorId), String.valueOf(channelOptType) });
	}

	/**
	 * 最大的项编号，没有时为 0
	 */
	public int GetMaxItemId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(ItemId) as MaxItemId from s_door_channel_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The last row read wins; result stays 0 when the cursor is null or the query
					// throws.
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
	 * 添加门磁回路项。DoorName 和 Address 列不能为空，未设置时存空串。
	 */
	public boolean AddDoorChannelItem(DoorChannelItem item) {
		// Array order must match the column list in the insert below; a null name or address is
		// replaced by an empty string before binding.
		Object[] obj = new Object[] { item.getItemId(), item.getDoorId(), item.getChannelOptType(), item.getChannelDefType(),
				item.getChannelId(), item.getState(), item.getName() == null ? "" : item.getName(),
				item.getAddress() == null ? "" : item.getAddress(), item.getDelay(), item.getChannelType() };
		String sql = "insert into s_door_channel_item(ItemId,DoorId,OperationType,ChannelDefType,ChannelId,State,DoorName,Address,Delay,ChannelType) values(?,?,?,?,?,?,?,?,?,?)";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 删除门磁的所有回路项
	 */
	public boolean DeleteDoorChannelItem(int doorId) {
		// Removes every item of the door, whatever its operation type.
		return helper.execSQL("delete from s_door_channel_item where DoorId = ?", new Object[] { doorId });
	}

	/**
	 * 删除指定回路的所有门磁回路项
	 */
	public boolean DeleteDoorChannelItemByChannel(int channelId) {
		return helper.execSQL("delete from s_door_channel_item where ChannelId = ?", new Object[] { channelId });
	}

	/**
	 * 删除所有门磁回路项
	 */
	public boolean DeleteDoorChannelItem() {
		boolean result;
		try {
			// A thrown failure is turned into false.
			result = helper.ClearData("delete from s_door_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
