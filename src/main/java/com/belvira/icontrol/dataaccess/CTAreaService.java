/*
 * Keeps two related tables: the s_ctarea area rows and the s_ctarea_channel_item rows that link
 * channels to those areas. Each table has one private reader that appends a caller-supplied tail
 * to a fixed select and maps the rows, and queryInt serves both max-id lookups. Writers bind
 * values for helper.execSQL, while the clear-all deletes use ClearData and turn exceptions into
 * false.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 中控区域（色温区域）业务类，表 s_ctarea 及其回路项表 s_ctarea_channel_item
 */
public class CTAreaService {

	private static final String SELECT_AREA = "select AreaId,Name,Description,Display,CtAreatype,initialct,Orders from s_ctarea";

	private static final String SELECT_ITEM = "select ItemId,AreaId,ChannelId,ChannelType from s_ctarea_channel_item";

	private SQLiteHelper helper = null;

	public CTAreaService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询中控区域，sql 为 SELECT_AREA 之后的部分
	 */
	private List<Area> queryAreas(String sql, String[] selectionArgs) {
		List<Area> listArea = new ArrayList<Area>();
		Cursor cursor = null;
		try {
			// The tail is appended with no separator, so every caller starts it with a space, e.g.
			// " where AreaId = ?".
			cursor = helper.Query(SELECT_AREA + sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Area area = new Area();
					area.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					area.setName(cursor.getString(cursor.getColumnIndex("Name")));
					area.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					// Display is stored as an integer; only 1 reads back as true, any other value
					// as false.
					area.setDisplay(cursor.getInt(cursor.getColumnIndex("Display")) == 1);
					area.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					area.setCtAreatype(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
					area.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));
					listArea.add(area);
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
		return listArea;
	}

	/**
	 * 查询单个整数值（max 等），没有时为 0
	 */
	private int queryInt(String sql) {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Reads column 0 by position, so the alias in the SQL does not matter; if the
					// query throws or the cursor is null, result stays 0.
					result = cursor.getInt(0);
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
		return result;
	}

	/**
	 * 获取所有中控区域，按 Orders 排序
	 */
	public List<Area> GetAllAreas() {
		return queryAreas(" order by Orders", null);
	}

	/**
	 * 获取指定ID的中控区域，没有时返回空的区域对象
	 */
	public Area GetArea(int id) {
		List<Area> list = queryAreas(" where AreaId = ?", new String[] { String.valueOf(id) });
		// A missing id yields a new, unfilled Area instead of null, so callers cannot detect
		// absence with a null check.
		return list.size() == 0 ? new Area() : list.get(0);
	}

	/**
	 * 中控区域名称是否存在
	 */
	public boolean AreaContainAreaName(String name) {
		// Null or empty names return false without querying.
		if (name == null || name.length() == 0) {
			return false;
		}
		return queryAreas(" where Name = ?", new String[] { name }).size() > 0;
	}

	/**
	 * 获取最大的中控区域ID
	 */
	public int GetMaxId() {
		return queryInt("select max(AreaId) as MaxId from s_ctarea");
	}

	/**
	 * 添加中控区域
	 */
	public boolean AddArea(Area area) {
		String sql = "insert into s_ctarea(AreaId,Name,Description,Display,Orders,CtAreatype,initialct) values(?,?,?,?,?,?,?)";
		// Display is written as 1 or 0 to match the == 1 test in queryAreas; the values follow the
		// insert's column order.
		Object[] values = { area.getAreaId(), area.getName(), area.getDescription(), area.getDisplay() ? 1 : 0,
				area.getOrders(), area.getCtAreatype(), area.getInitialct() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 修改中控区域
	 */
	public boolean UpdateArea(Area area) {
		String sql = "update s_ctarea set Name = ?,Description = ?,Display = ?,Orders = ?,CtAreatype = ?,initialct = ? where AreaId = ?";
		// AreaId comes last because it fills the WHERE placeholder; the id itself is never
		// changed.
		Object[] values = { area.getName(), area.getDescription(), area.getDisplay() ? 1 : 0, area.getOrders(),
				area.getCtAreatype(), area.getInitialct(), area.getAreaId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 只修改中控区域的初始色温
	 */
	public boolean UpdateAreaByinitialct(Area area) {
		String sql = "update s_ctarea set initialct = ? where AreaId = ?";
		Object[] values = { area.getInitialct(), area.getAreaId() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 删除中控区域
	 */
	public boolean DeleteArea(int id) {
		// Removes only the s_ctarea row; the area's rows in s_ctarea_channel_item stay until
		// DeleteAreaChannelItemByArea runs.
		return helper.execSQL("delete from s_ctarea where AreaId = ?", new Object[] { id });
	}

	/**
	 * 删除所有中控区域
	 */
	public boolean DeleteArea() {
		boolean result;
		try {
			// An exception from ClearData becomes false.
			result = helper.ClearData("delete from s_ctarea");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 按条件查询中控区域回路项，sql 为 SELECT_ITEM 之后的部分
	 */
	private List<AreaChannelItem> queryItems(String sql, String[] selectionArgs) {
		List<AreaChannelItem> listResult = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		try {
			// Same tail rule as queryAreas; Passage is not selected, so it is never set on these
			// items.
			cursor = helper.Query(SELECT_ITEM + sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem entity = new AreaChannelItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					entity.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					entity.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					listResult.add(entity);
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
		return listResult;
	}

	/**
	 * 获取中控区域内的所有回路项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByArea(int areaId) {
		return queryItems(" where AreaId = ?", new String[] { String.valueOf(areaId) });
	}

	/**
	 * 获取指定回路的所有中控区域回路项
	 */
	public List<AreaChannelItem> GetAllAreaChannelItemByChannel(int channelId) {
		return queryItems(" where ChannelId = ?", new String[] { String.valueOf(channelId) });
	}

	/**
	 * 最大的中控区域回路项编号
	 */
	public int GetMaxItemId() {
		// Goes through queryInt, so a failed query returns 0.
		return queryInt("select max(ItemId) as MaxItemId from s_ctarea_channel_item");
	}

	/**
	 * 添加中控区域回路项
	 */
	public boolean AddAreaChannelItem(AreaChannelItem item) {
		String sql = "insert into s_ctarea_channel_item(ItemId,AreaId,ChannelId,ChannelType) values(?,?,?,?)";
		Object[] values = { item.getItemId(), item.getAreaId(), item.getChannelId(), item.getChannelType() };
		return helper.execSQL(sql, values);
	}

	/**
	 * 删除中控区域内的所有回路项
	 */
	public boolean DeleteAreaChannelItemByArea(int areaId) {
		return helper.execSQL("delete from s_ctarea_channel_item where AreaId = ?", new Object[] { areaId });
	}

	/**
	 * 删除指定回路的所有中控区域回路项
	 */
	public boolean DeleteAreaChannelItemByChannel(int channelId) {
		return helper.execSQL("delete from s_ctarea_channel_item where ChannelId = ?", new Object[] { channelId });
	}

	/**
	 * 删除所有中控区域回路项
	 */
	public boolean DeleteAreaChannelItem() {
		boolean result;
		try {
			result = helper.ClearData("delete from s_ctarea_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
