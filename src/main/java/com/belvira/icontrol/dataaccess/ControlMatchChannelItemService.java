/*
 * Manages the items that tie a scene mode (ControlMatchId) to channels, kept in two tables:
 * s_control_match_channel_item, which has a Passage column, and s_control_match_ctarea_item for
 * area items without one. Reads run a query through the shared SQLiteHelper, map each row into a
 * ControlMatchChannelItem and catch exceptions, returning what was gathered so far, false or 0.
 * Inserts take ItemId from the caller, who can look at GetMaxItemId or GetMaxItemId_ctarea for the
 * current highest value. The deletes by match, by channel and of everything clear the area table
 * first and then the channel table, returning only the channel table's result.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ControlMatchChannelItemService {
	/**
	 * Obtained once per instance from SQLiteHelper.getHelper() and used for every query and
	 * statement in this class.
	 */
	private SQLiteHelper helper = null;

	public ControlMatchChannelItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 通过场景模式获取场景模式项目列表
	 * @param controlMatchId 场景模式ID，若不大于0则取所有项目
	 * @return 场景项目列表
	 */
	public List<ControlMatchChannelItem> GetControlMatchChannelItemByMatchId(
			int controlMatchId) {
		String query = "";
		// Built up front even when unused; it is passed only for a positive id, because the
		// all-items queries have no placeholder.
		String[] bindArgs = { String.valueOf(controlMatchId) };
		Cursor cursor = null;
		List<ControlMatchChannelItem> lReturnValue = new ArrayList<ControlMatchChannelItem>();

		try {
			// A positive id limits both queries to one match and selects ItemId; otherwise every
			// item is read and ItemId is left out of the select list, which is why each read of it
			// is guarded by the same test.
			if (controlMatchId > 0)
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ControlMatchId = ?";
			else
				query = "select ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item";

			cursor = helper.Query(query,
					controlMatchId > 0 ? bindArgs : null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					ControlMatchChannelItem item = new ControlMatchChannelItem();
					if (controlMatchId > 0) {
						item.setItemId(cursor.getInt(cursor
								.getColumnIndex("ItemId")));
					}

					item.setControlMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));

					lReturnValue.add(item);
				}
				// The first cursor is closed here because the variable is reused for the area
				// query, and the finally block only sees the last cursor.
				cursor.close();

			}
			// Area items are appended after the channel items in the same list, with no Passage
			// set. For example, a match with two channel items and one area item gives three
			// entries, with the area item last.
			if (controlMatchId > 0)
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_ctarea_item where ControlMatchId = ?";
			else
				query = "select ControlMatchId,ChannelId,ChannelType from s_control_match_ctarea_item";

			cursor = helper.Query(query,
					controlMatchId > 0 ? bindArgs : null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ControlMatchChannelItem item = new ControlMatchChannelItem();
					// ItemId is only selected when querying a single match
					if (controlMatchId > 0) {
						item.setItemId(cursor.getInt(cursor
								.getColumnIndex("ItemId")));
					}
					item.setControlMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));

					lReturnValue.add(item);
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

		return lReturnValue;
	}

	/**
	 * 获取ItemId的最大值
	 */
	public int GetMaxItemId() {
		String query = "select max(ItemId) as MaxItemId from s_control_match_channel_item";
		Cursor cursor = null;
		int iReturnValue = 0;

		try {
			// With ItemIds 1, 2 and 5 the result is 5; if no row is read or the query throws, it
			// stays 0.
			cursor = helper.Query(query, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					iReturnValue = cursor.getInt(cursor
							.getColumnIndex("MaxItemId"));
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

		return iReturnValue;
	}
	
	/**
	 * 获取区域项目ItemId的最大值
	 */
	public int GetMaxItemId_ctarea() {
		// Works like GetMaxItemId but over the area table, so its maximum is computed
		// independently of the channel items.
		String query = "select max(ItemId) as MaxItemId from s_control_match_ctarea_item";
		Cursor cursor = null;
		int iReturnValue = 0;

		try {
			cursor = helper.Query(query, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					iReturnValue = cursor.getInt(cursor
							.getColumnIndex("MaxItemId"));
				}
				cursor.close();
			}

		} catch (Exception e) {
			
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iReturnValue;
	}

	/**
	 * 通道是否已经存在场景项目列表
	 * @param iChannelId
	 *            通道ID
	 * @return 是否存在
	 */
	public boolean ChannelIsExists(int iChannelId) {
		String query = "";
		String[] bindArgs = { String.valueOf(iChannelId) };
		Cursor cursor = null;
		boolean iReturnValue = false;

		try {
			// A channel id of 0 or below returns false without running a query.
			if (iChannelId > 0) {
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_channel_item where ChannelId = ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {
					// The cursor is not closed inside the try; the finally block closes it.
					if (cursor.getCount() > 0) {
						iReturnValue = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iReturnValue;
	}
	
	/**
	 * 区域是否已经存在场景项目列表
	 * @param iChannelId
	 *            通道ID
	 * @return 是否存在
	 */
	public boolean AreaIsExists(int iChannelId) {
		String query = "";
		String[] bindArgs = { String.valueOf(iChannelId) };
		Cursor cursor = null;
		boolean iReturnValue = false;

		try {
			if (iChannelId > 0) {
				// The same check as ChannelIsExists, but against the area table's ChannelId.
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_ctarea_item where ChannelId = ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						iReturnValue = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iReturnValue;
	}

	/**
	 * 通过通道ID获取场景模式项目列表
	 * @param iChannelId
	 *            通道ID
	 * @return 场景列表
	 */
	public List<ControlMatchChannelItem> GetControlMatchChannelItem(
			int iChannelId) {
		String query = "";
		String[] bindArgs = { String.valueOf(iChannelId) };
		Cursor cursor = null;
		List<ControlMatchChannelItem> lReturnValue = new ArrayList<ControlMatchChannelItem>();

		try {
			// A non-positive channel id gives an empty list without running a query.
			if (iChannelId > 0) {
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ChannelId = ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						// Items built here carry ControlMatchId, ChannelId, ChannelType and
						// Passage; ItemId is not read from the row.
						ControlMatchChannelItem item = new ControlMatchChannelItem();
						item.setControlMatchId(cursor.getInt(cursor
								.getColumnIndex("ControlMatchId")));
						item.setChannelId(cursor.getInt(cursor
								.getColumnIndex("ChannelId")));
						item.setChannelType(cursor.getInt(cursor
								.getColumnIndex("ChannelType")));
						item.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));

						lReturnValue.add(item);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return lReturnValue;
	}
	/**
	 * 通过通道ID和场景模式ID获取场景模式项目列表
	 * @param iChannelId
	 *            通道ID
	 * @param matchId
	 *            场景模式ID
	 * @return 场景列表
	 */
	public List<ControlMatchChannelItem> GetControlMatchChannelItem(
			int iChannelId,String matchId) {
		String query = "";
		// The channel id is bound first and matchId second, matching the order of the placeholders
		// in the query.
		String[] bindArgs = { String.valueOf(iChannelId),matchId };
		Cursor cursor = null;
		List<ControlMatchChannelItem> lReturnValue = new ArrayList<ControlMatchChannelItem>();

		try {
			if (iChannelId > 0) {
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ChannelId = ? and ControlMatchId= ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						ControlMatchChannelItem item = new ControlMatchChannelItem();
						item.setControlMatchId(cursor.getInt(cursor
								.getColumnIndex("ControlMatchId")));
						item.setChannelId(cursor.getInt(cursor
								.getColumnIndex("ChannelId")));
						item.setChannelType(cursor.getInt(cursor
								.getColumnIndex("ChannelType")));
						item.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));

						lReturnValue.add(item);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return lReturnValue;
	}
	/**
	 * 通过通道ID和Passage获取场景模式项目列表
	 * @param iChannelId 通道ID
	 * @param passage Passage
	 */
	public List<ControlMatchChannelItem> GetControlMatchChannelItemByPassage(int iChannelId,String passage) {
		String query = "";
		// The bind order matches the placeholders: the channel id, then the passage.
		String[] bindArgs = { String.valueOf(iChannelId),passage };
		Cursor cursor = null;
		List<ControlMatchChannelItem> lReturnValue = new ArrayList<ControlMatchChannelItem>();

		try {
			if (iChannelId > 0) {
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ChannelId = ? and Passage= ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						ControlMatchChannelItem item = new ControlMatchChannelItem();
						item.setControlMatchId(cursor.getInt(cursor
								.getColumnIndex("ControlMatchId")));
						item.setChannelId(cursor.getInt(cursor
								.getColumnIndex("ChannelId")));
						item.setChannelType(cursor.getInt(cursor
								.getColumnIndex("ChannelType")));
						item.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));

						lReturnValue.add(item);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return lReturnValue;
	}

	/**
	 * 通过场景模式获取场景模式项目个数
	 * @param iMatchId 场景模式ID
	 * @return 项目个数
	 */
	public int GetControlMatchChannelCount(int iMatchId) {
		String query = "";

		Cursor cursor = null;
		int iReturnValue = 0;

		try {

			// A non-positive match id gives 0 without a query; only channel items are counted, not
			// area items.
			if (iMatchId > 0) {
				String[] bindArgs = { String.valueOf(iMatchId) };
				query = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_channel_item where ControlMatchId = ?";
				cursor = helper.Query(query, bindArgs);
				if (cursor != null) {

					// The result is the cursor's row count rather than a count(*) query.
					iReturnValue = cursor.getCount();
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iReturnValue;
	}

	/**
	 * 添加一个项目
	 * @param item 项目实体类
	 * @return 添加状态
	 */
	public boolean AddControlMatchChannelItem(ControlMatchChannelItem item) {
		// ItemId comes from the caller and is not generated here; Passage is stored along with it.
		String sql = "insert into s_control_match_channel_item(ItemId,ControlMatchId,ChannelId,ChannelType,Passage) values(?,?,?,?,?)";
		Object[] bindArgs = { item.getItemId(), item.getControlMatchId(),
				item.getChannelId(), item.getChannelType(),item.getPassage() };

		return helper.execSQL(sql, bindArgs);
	}

	public boolean AddControlMatchAreaItem(ControlMatchChannelItem item) {
		// Area rows have no Passage column, so any passage on the item is not stored.
		String sql = "insert into s_control_match_ctarea_item(ItemId,ControlMatchId,ChannelId,ChannelType) values(?,?,?,?)";
		Object[] bindArgs = { item.getItemId(), item.getControlMatchId(),
				item.getChannelId(), item.getChannelType() };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 根据场景模式删除相应模式下的所有项目
	 * @param iMatchId 场景模式ID
	 * @return 删除状态
	 */
	public boolean DeleteControlMatchChannelItem(int iMatchId) {
		// The result of the area delete is ignored; the returned value reflects only the delete on
		// the channel table.
		DeleteControlMatchareaItem(iMatchId);
		String sql = "delete from s_control_match_channel_item where ControlMatchId = ?";
		Object[] bindArgs = { iMatchId };

		return helper.execSQL(sql, bindArgs);
	}

	private boolean DeleteControlMatchareaItem(int iMatchId) {
		String sql = "delete from s_control_match_ctarea_item where ControlMatchId = ?";
		Object[] bindArgs = { iMatchId };
		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 根据通道ID删除所有项目
	 */
	public boolean DeleteControlMatchChannelItemByChannel(int iChannelId) {
		// Area rows for the channel are deleted first and their result is ignored.
		DeleteControlMatchCtareItemByChannel(iChannelId);
		String sql = "delete from s_control_match_channel_item where ChannelId = ?";
		Object[] bindArgs = { iChannelId };

		return helper.execSQL(sql, bindArgs);
	}
	/**
	 * 根据通道ID和Passage删除项目
	 */
	public boolean DeleteControlMatchChannelItemByChannel(int iChannelId,String passage) {
		// Area rows for the channel are removed whatever their passage; only the delete on the
		// channel table is filtered by Passage.
		DeleteControlMatchCtareItemByChannel(iChannelId);
		String sql = "delete from s_control_match_channel_item where ChannelId = ? and Passage =?";
		Object[] bindArgs = { iChannelId,passage };
		return helper.execSQL(sql, bindArgs);
	}
	/**
	 * Shared by both channel deletes; it removes every area row for the channel.
	 */
	private boolean DeleteControlMatchCtareItemByChannel(int iChannelId) {
		String sql = "delete from s_control_match_ctarea_item where ChannelId = ?";
		Object[] bindArgs = { iChannelId };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 删除所有项目
	 */
	public boolean DeleteControlMatchChannel() {
		// Clears the area table first and ignores its result; only the channel table's ClearData
		// result is returned, or false if that call throws.
		DeleteControlMatchCtare();
		boolean dReturnValue = false;
		String sql = "delete from s_control_match_channel_item";

		try {
			dReturnValue = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dReturnValue;
	}

	/**
	 * Clears the whole area table through ClearData and returns false if that call throws.
	 */
	private boolean DeleteControlMatchCtare() {
		boolean dReturnValue = false;
		String sql = "delete from s_control_match_ctarea_item";
		try {
			dReturnValue = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dReturnValue;
	}

	/**
	 * 将指定通道的项目更新为新的通道ID
	 * @param item 通道实体类
	 * @param defID 新通道ID
	 */
	public boolean updateChannelItemByChannelId(ControlMatchChannelItem item,
			int defID) {
		boolean isSuc = false;
		String sql = "";
		Object[] args = null;
		// When getIsNull holds for the item's passage, every row of the old channel moves to
		// defID; otherwise only rows whose Passage matches move. Both branches set ChannelType to
		// 1 and leave the area table untouched. Example: channel 7, passage "A" and defID 3 turn
		// row (7, "A") into (3, "A") with ChannelType 1 and leave (7, "B") as it was.
		if (StringTool.getIsNull(item.getPassage())) {
			sql = "update s_control_match_channel_item set "
					+ "ChannelId=? ,ChannelType=1 where ChannelId =?";
			args = new Object[] { defID, item.getChannelId() };
		} else {
			sql = "update s_control_match_channel_item set "
					+ "ChannelId=? ,ChannelType=1 where ChannelId =? and Passage=?";
			args = new Object[] { defID, item.getChannelId(),
					item.getPassage() };
		}
		isSuc = helper.execSQL(sql, args);
		return isSuc;
	}

	/**
	 * 更新项目的Passage值
	 * @param item 通道实体类
	 */
	public boolean updateChannelItemByPassage(ControlMatchChannelItem item) {
		// Only the row with this ItemId changes, so the item must hold an ItemId read from a query
		// that selects it, such as GetControlMatchChannelItemByMatchId with a positive id.
		String sql = "update s_control_match_channel_item set "
				+ "Passage=? where ItemId =?";
		Object[] args = new Object[] { item.getPassage(), item.getItemId() };
		return helper.execSQL(sql, args);
	}
}
