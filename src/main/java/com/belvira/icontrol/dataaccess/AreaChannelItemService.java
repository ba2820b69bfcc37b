/*
 * Reads and writes the s_area_channel_item rows that tie a channel, and optionally a passage, to
 * an area, through SQLiteHelper. Every list reader builds one AreaChannelItem per cursor row and
 * swallows errors, so a failed query looks the same to the caller as no matching rows. Writers
 * hand bound SQL to helper.execSQL and return its boolean; the clear-all delete goes through
 * ClearData instead. Item ids are not generated here: inserts store the id already set on the
 * item, and GetMaxItemId reports the highest id in use.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域回路项业务类（表 s_area_channel_item）
 */
public class AreaChannelItemService {

	/**
	 * Column list shared by every filtered read; query appends the where clause after it, so these
	 * names must match the getColumnIndex lookups below.
	 */
	private static final String SELECT_ITEM = "select ItemId,AreaId,ChannelId,ChannelType,Passage,Spare from s_area_channel_item";

	private SQLiteHelper helper = null;

	public AreaChannelItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询区域回路项
	 */
	private List<AreaChannelItem> query(String where, String[] selectionArgs) {
		List<AreaChannelItem> listResult = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		try {
			// A null where reads the whole table; otherwise the text is joined with " where ", so
			// where holds only the condition with one ? per selectionArgs entry, e.g. "AreaId = ?"
			// with {"3"}.
			cursor = helper.Query(SELECT_ITEM + (where == null ? "" : " where " + where), selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem entity = new AreaChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					listResult.add(entity);
				}
				// Closed here on the normal path; the finally block only closes a cursor an
				// exception left open, and its isClosed check stops a second close.
				cursor.close();
			}
		} catch (Exception ex) {
			// The error is printed and not rethrown, so the caller gets whatever rows were read
			// before the failure, often none.
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return listResult;
	}

	/**
	 * 获取所有区域项
	 */
	public List<AreaChannelItem> GetAllAreaItems() {
		return query(null, null);
	}

	/**
	 * 获取指定区域内的所有区域项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByArea(int areaId) {
		return query("AreaId = ?", new String[] { String.valueOf(areaId) });
	}

	/**
	 * 获取指定通道的所有区域项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId) {
		return query("ChannelId = ?", new String[] { String.valueOf(channelId) });
	}

	/**
	 * 通过回路号和通道号获取区域项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId, String passage) {
		return query("ChannelId = ? and Passage = ?", new String[] { String.valueOf(channelId), passage });
	}

	/**
	 * 获取指定区域内的区域项，带回路名称和地址，按回路地址排序
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByAreaAndName(int areaId) {
		List<AreaChannelItem> list = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		try {
			// LEFT JOIN keeps area items whose channel has no d_channel row; those get null Name
			// and Address and, under SQLite's ordering of NULL in ASC, sort ahead of the rest. The
			// ChannelId > 0 test drops items with a zero or negative channel id.
			cursor = helper.Query("select ac.*,c.Name,c.Address from s_area_channel_item ac LEFT JOIN d_channel c ON ac.ChannelId=c.ChannelId where ac.AreaId = ? and ac.ChannelId >0 order by c.Address ASC",
					new String[] { String.valueOf(areaId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem entity = new AreaChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					entity.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setChannelAddr(cursor.getString(cursor.getColumnIndex("Address")));
					list.add(entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取通道所在的区域，没有时返回空的区域对象
	 */
	public Area GetAreaByChannel(int channelId) {
		Area area = new Area();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select a.AreaId,a.Name,a.addr from s_area_channel_item ac LEFT JOIN s_area a ON ac.AreaId=a.AreaId where ac.ChannelId = ?",
					new String[] { String.valueOf(channelId) });
			if (cursor != null) {
				// Every matching row overwrites the same Area, so when the channel sits in several
				// areas the last row read wins; with no rows the fresh Area comes back unchanged.
				while (cursor.moveToNext()) {
					area.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					area.setName(cursor.getString(cursor.getColumnIndex("Name")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					// A null addr leaves the Area's existing address in place rather than clearing
					// it.
					if (addr != null) {
						area.setAddr(addr);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return area;
	}

	/**
	 * 最大的项编号，没有时为 0
	 */
	public int GetMaxItemId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(ItemId) as MaxItemId from s_area_channel_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The aggregate yields a single row; if the query throws or returns a null
					// cursor, result keeps its starting 0.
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
	 * 添加区域项
	 */
	public boolean AddAreaChannelItem(AreaChannelItem item) {
		// Array order must follow the column list of the insert below; Spare is not written.
		Object[] obj = new Object[] { item.getItemId(), item.getAreaId(), item.getChannelId(), item.getChannelType(),
				item.getPassage() };
		String sql = "insert into s_area_channel_item(ItemId,AreaId,ChannelId,ChannelType,Passage) values(?,?,?,?,?)";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 删除区域中该通道的区域项
	 */
	public boolean DeleteAreaChannelItem(AreaChannelItem item) {
		// Matches on area and channel only, so every passage of that channel in the area is
		// removed together.
		return helper.execSQL("delete from s_area_channel_item where AreaId = ? and ChannelId = ?",
				new Object[] { item.getAreaId(), item.getChannelId() });
	}

	/**
	 * 删除指定通道的所有区域项
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId) {
		return helper.execSQL("delete from s_area_channel_item where ChannelId = ?", new Object[] { channelId });
	}

	/**
	 * 按回路号和通道号删除区域项
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId, String passage) {
		return helper.execSQL("delete from s_area_channel_item where ChannelId = ? and Passage = ?",
				new Object[] { channelId, passage });
	}

	/**
	 * 删除指定区域内的所有区域项
	 */
	public boolean DeleteAreaChannelItem(int areaId) {
		return helper.execSQL("delete from s_area_channel_item where AreaId = ?", new Object[] { areaId });
	}

	/**
	 * 删除所有区域项
	 */
	public boolean DeleteAreaChannelItem() {
		boolean result;
		try {
			// An exception thrown by ClearData is turned into a false result.
			result = helper.ClearData("delete from s_area_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 将指定通道的区域项更新为新的通道ID，Passage 为空时更新该通道的所有区域项
	 */
	public boolean updateChannelItemByChannelId(AreaChannelItem item, int newChannelId) {
		// When StringTool.getIsNull judges the passage empty, every item on the old channel is
		// moved; otherwise only that passage is. Both branches force ChannelType to 1. Example:
		// channel 7, passage "2", newChannelId 9 changes only rows with ChannelId 7 and Passage
		// "2" to ChannelId 9, ChannelType 1.
		if (StringTool.getIsNull(item.getPassage())) {
			return helper.execSQL("update s_area_channel_item set ChannelId = ?,ChannelType = 1 where ChannelId = ?",
					new Object[] { newChannelId, item.getChannelId() });
		}
		return helper.execSQL("update s_area_channel_item set ChannelId = ?,ChannelType = 1 where ChannelId = ? and Passage = ?",
				new Object[] { newChannelId, item.getChannelId(), item.getPassage() });
	}

	/**
	 * 按项编号更新 Passage
	 */
	public boolean updateChannelItemByPassage(AreaChannelItem item) {
		return helper.execSQL("update s_area_channel_item set Passage = ? where ItemId = ?",
				new Object[] { item.getPassage(), item.getItemId() });
	}
}
