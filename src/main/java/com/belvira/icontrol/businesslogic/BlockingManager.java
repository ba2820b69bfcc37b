/*
 * Reads and writes blockings across three tables: the header, its channel links and its sensor
 * rows. readBlocking builds one Blocking from all three, and readSensorItems folds the flat sensor
 * rows back into sensor items, event logics and parameters. The get methods collect ids with
 * queryStrings and then call readBlocking for each id. addBlockingMatch does the reverse: it
 * deletes rows under the same id, then inserts the header, one row per channel and one row per
 * parameter. queryStrings is static so the other blocking managers in this package can share it.
 */
package com.belvira.icontrol.businesslogic;

import android.database.Cursor;

import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingChannelItem;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.icontrol.xmlentities.BlockingParameter;
import com.belvira.icontrol.xmlentities.EventLogic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 屏蔽管理（表 s_blocking、s_blocking_match_channel_item、s_blocking_match_sensor_item）
 * 
 * 一个屏蔽由屏蔽回路和屏蔽传感器组成。传感器项的每个事件逻辑参数存为一行，SensorType
 * 为 1 表示公共传感器（只存 refid），为 0 表示本设备的控制传感器。
 */
public class BlockingManager {
	private SQLiteHelper helper = null;

	public BlockingManager() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 查询字符串列（去重），sql 的第一列为结果
	 */
	static List<String> queryStrings(SQLiteHelper helper, String sql, String[] selectionArgs) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = helper.Query(sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String value = cursor.getString(0);
					if (value != null && !result.contains(value)) {
						result.add(value);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor only if the exception path skipped the close inside the try.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 读取一个屏蔽及其回路项和传感器项，没有时返回 null
	 */
	private Blocking readBlocking(String blockingId) {
		Blocking blocking = null;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select Id,Name,Description from s_blocking where Id = ?", new String[] { blockingId });
			if (cursor != null) {
				// If several header rows match, the last one read is kept.
				while (cursor.moveToNext()) {
					blocking = new Blocking();
					blocking.setId(cursor.getString(cursor.getColumnIndex("Id")));
					blocking.setName(cursor.getString(cursor.getColumnIndex("Name")));
					blocking.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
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
		// With no header row, the method returns null before the item tables are queried, so links
		// to a missing header are never read.
		if (blocking == null) {
			return null;
		}

		List<BlockingChannelItem> channelItems = new ArrayList<BlockingChannelItem>();
		for (String channelId : queryStrings(helper,
				"select ChannelId from s_blocking_match_channel_item where BlockingId = ? order by Id", new String[] { blockingId })) {
			BlockingChannelItem item = new BlockingChannelItem();
			item.setBlockingMatchId(blockingId);
			item.setChannelId(channelId);
			channelItems.add(item);
		}
		blocking.setBlockingMatchChannelItems(channelItems);
		blocking.setBlockingMatchSensorItems(readSensorItems(blockingId));
		return blocking;
	}

	/**
	 * 读取屏蔽的传感器项，同一传感器的各行合成一个传感器项，按事件逻辑分组参数
	 */
	private List<BlockingSensorItem> readSensorItems(String blockingId) {
		Map<String, BlockingSensorItem> items = new LinkedHashMap<String, BlockingSensorItem>();
		Map<String, EventLogic> eventLogics = new LinkedHashMap<String, EventLogic>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select SensorId,EventLogic,Param,State,State2,Delay,SensorType from s_blocking_match_sensor_item where BlockingId = ? order by Id",
					new String[] { blockingId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String sensorId = cursor.getString(cursor.getColumnIndex("SensorId"));
					boolean common = cursor.getInt(cursor.getColumnIndex("SensorType")) == 1;
					// The key combines the id and the type. Sensor 7 used both as a control sensor
					// and as a common sensor gives two items, keyed 7/false and 7/true.
					String key = sensorId + "/" + common;
					BlockingSensorItem item = items.get(key);
					if (item == null) {
						item = new BlockingSensorItem();
						item.setBlockingMatchId(blockingId);
						item.setSensorId(sensorId);
						item.setCommonSensor(common);
						item.setEventlogics(new ArrayList<EventLogic>());
						items.put(key, item);
					}

					String eventLogicValue = cursor.getString(cursor.getColumnIndex("EventLogic"));
					String param = cursor.getString(cursor.getColumnIndex("Param"));
					// Rows with both EventLogic and Param null are the placeholder rows
					// addBlockingMatch writes for sensors without parameters. They create the item
					// but add no event logic.
					if (eventLogicValue == null && param == null) {
						continue;
					}

					// Event logics are grouped per sensor item, so two sensors with the same logic
					// value each get their own EventLogic. A null value appears as the text null
					// in the key.
					EventLogic eventLogic = eventLogics.get(key + "/" + eventLogicValue);
					if (eventLogic == null) {
						eventLogic = new EventLogic();
						eventLogic.setValue(eventLogicValue);
						eventLogic.setBlockingParameter(new ArrayList<BlockingParameter>());
						eventLogics.put(key + "/" + eventLogicValue, eventLogic);
						item.getEventlogics().add(eventLogic);
					}

					BlockingParameter parameter = new BlockingParameter();
					parameter.setEventlogicId(eventLogicValue);
					parameter.setParamId(param);
					parameter.setStates(cursor.getString(cursor.getColumnIndex("State")));
					parameter.setStates2(cursor.getString(cursor.getColumnIndex("State2")));
					parameter.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					eventLogic.getBlockingParameter().add(parameter);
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
		// LinkedHashMap keeps the items in the order their first row appeared, which is ascending
		// row Id.
		return new ArrayList<BlockingSensorItem>(items.values());
	}

	/**
	 * 获取所有屏蔽
	 */
	public List<Blocking> getAllBlockingMatchs() {
		List<Blocking> list = new ArrayList<Blocking>();
		for (String id : queryStrings(helper, "select Id from s_blocking order by Id", null)) {
			Blocking blocking = readBlocking(id);
			if (blocking != null) {
				list.add(blocking);
			}
		}
		return list;
	}

	/**
	 * 获取以该设备为控制传感器的屏蔽
	 * 
	 * @param sensorId
	 *            设备（传感器）编号
	 */
	public List<Blocking> getBlocking(String sensorId) {
		List<Blocking> list = new ArrayList<Blocking>();
		// Only SensorType 0 rows match, so a sensor used only as a common sensor finds no
		// blockings.
		for (String id : queryStrings(helper,
				"select BlockingId from s_blocking_match_sensor_item where SensorId = ? and SensorType = 0 order by BlockingId",
				new String[] { sensorId })) {
			Blocking blocking = readBlocking(id);
			if (blocking != null) {
				list.add(blocking);
			}
		}
		return list;
	}

	/**
	 * 获取以该设备为控制传感器的屏蔽中的公共传感器编号
	 */
	public List<Integer> GetBlockingBySensoritemId(int sensorId) {
		List<Integer> list = new ArrayList<Integer>();
		// The subquery picks the blockings this sensor controls; the outer query returns their
		// common sensor ids. Ids that are not integers are printed and skipped.
		for (String id : queryStrings(helper,
				"select SensorId from s_blocking_match_sensor_item where SensorType = 1 and BlockingId in "
						+ "(select BlockingId from s_blocking_match_sensor_item where SensorId = ? and SensorType = 0)",
				new String[] { String.valueOf(sensorId) })) {
			try {
				list.add(Integer.valueOf(id));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 最大的屏蔽编号，没有时为 0
	 */
	public int getMaxId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(Id) as MaxId from s_blocking", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					result = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
	 * 保存屏蔽：同一编号的屏蔽先被替换掉，再写入屏蔽、回路项和传感器项
	 */
	public boolean addBlockingMatch(Blocking blocking) {
		String id = blocking.getId();
		// Deleting everything under the id first turns a save of an existing blocking into a full
		// replace. These delete results do not count toward the returned flag.
		helper.execSQL("delete from s_blocking where Id = ?", new Object[] { id });
		helper.execSQL("delete from s_blocking_match_channel_item where BlockingId = ?", new Object[] { id });
		helper.execSQL("delete from s_blocking_match_sensor_item where BlockingId = ?", new Object[] { id });

		// Each insert result is ANDed in. One failed insert makes the call return false, while the
		// remaining rows are still written.
		boolean result = helper.execSQL("insert into s_blocking(Id,Name,Description) values(?,?,?)",
				new Object[] { id, blocking.getName(), blocking.getDescription() });

		if (blocking.getBlockingMatchChannelItems() != null) {
			for (BlockingChannelItem item : blocking.getBlockingMatchChannelItems()) {
				result &= helper.execSQL("insert into s_blocking_match_channel_item(BlockingId,ChannelId) values(?,?)",
						new Object[] { id, item.getChannelId() });
			}
		}

		if (blocking.getBlockingMatchSensorItems() != null) {
			for (BlockingSensorItem item : blocking.getBlockingMatchSensorItems()) {
				int sensorType = item.isCommonSensor() ? 1 : 0;
				// 该传感器原有的同类项被新项替换
				helper.execSQL("delete from s_blocking_match_sensor_item where BlockingId = ? and SensorId = ? and SensorType = ?",
						new Object[] { id, item.getSensorId(), sensorType });
				boolean hasParameter = false;
				if (item.getEventlogics() != null) {
					for (EventLogic eventLogic : item.getEventlogics()) {
						if (eventLogic.getBlockingParameter() == null) {
							continue;
						}
						for (BlockingParameter parameter : eventLogic.getBlockingParameter()) {
							// A null EventLogic value falls back to the parameter's own eventlogic
							// id.
							String eventLogicValue = eventLogic.getValue() != null ? eventLogic.getValue() : parameter.getEventlogicId();
							result &= helper.execSQL("insert into s_blocking_match_sensor_item(BlockingId,SensorId,EventLogic,Param,State,State2,Delay,SensorType) values(?,?,?,?,?,?,?,?)",
									new Object[] { id, item.getSensorId(), eventLogicValue, parameter.getParamId(), parameter.getStates(),
											parameter.getStates2(), parameter.getDelay(), sensorType });
							hasParameter = true;
						}
					}
				}
				// A sensor with no parameters still gets one row holding only BlockingId, SensorId
				// and SensorType. readSensorItems turns that row back into an item with an empty
				// event logic list.
				if (!hasParameter) {
					result &= helper.execSQL("insert into s_blocking_match_sensor_item(BlockingId,SensorId,SensorType) values(?,?,?)",
							new Object[] { id, item.getSensorId(), sensorType });
				}
			}
		}
		return result;
	}

	/**
	 * 删除所有屏蔽
	 */
	public boolean deleteBlockingMatch() {
		// Clears only s_blocking; the channel and sensor rows are cleared by their own managers.
		boolean result;
		try {
			result = helper.ClearData("delete from s_blocking");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
