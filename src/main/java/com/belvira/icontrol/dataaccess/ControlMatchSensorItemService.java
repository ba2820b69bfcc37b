/*
 * Reads and writes rows of the s_control_match_sensor_item table, each linking a control match to
 * a sensor with its event logic, Param, two states, delay and trigger sensor. Every method goes
 * through the helper taken in the constructor. Queries bind String arrays (or null) and build a
 * ControlMatchSensorItem from each row column by column. Inserts, updates and deletes pass Object
 * arrays to execSQL and return its boolean. The list-returning queries catch exceptions, print
 * them and return whatever they collected, so callers get an empty or short list rather than an
 * error.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ControlMatchSensorItemService
{
	/**
	 * Set once in the constructor and used by every method without a null check, so getHelper must
	 * return a usable helper before any method is called.
	 */
	private SQLiteHelper	helper	= null;

	public ControlMatchSensorItemService()
	{
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 得到所有的控制匹配从器
	 * 
	 * @param controlMatchId
	 */
	public List<ControlMatchSensorItem> GetAllControlMatchSensorsByMatchId(int controlMatchId)
	{
		// Builds one item per row whose ControlMatchId equals the argument, or per row of the
		// whole table when the argument is zero or negative. Results are ordered by Param
		// descending either way. If reading fails part way, the exception is printed and the rows
		// read so far are returned.
		List<ControlMatchSensorItem> controlMatchSensorItemList = new ArrayList<ControlMatchSensorItem>();
		Cursor cursor = null;
		try
		{
			String[] param = new String[1];
			param[0] = String.valueOf(controlMatchId);

			// The all-rows query selects no ItemId column, so the same test is repeated before
			// ItemId is read. For example, with 0 every row is read without ItemId and setItemId
			// is never called on it.
			if (controlMatchId > 0)// 查询一个
			{
				cursor = helper.Query("select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item where ControlMatchId = ? order  by  Param  desc", param);
			}
			else
			// 查询全部
				cursor = helper.Query("select ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item order  by  Param  desc", null);

			// 循环返回值
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();

					// Must stay in step with the query choice above: in the all-rows result
					// getColumnIndex would return -1 for ItemId.
					if (controlMatchId > 0)
						controlMatchSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					controlMatchSensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlMatchSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					controlMatchSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					controlMatchSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					controlMatchSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					controlMatchSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					controlMatchSensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					controlMatchSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					controlMatchSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					controlMatchSensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));
					controlMatchSensorItemList.add(controlMatchSensorItem);
				}
				// Closing here and checking isClosed in finally means the cursor is closed exactly
				// once, whether the loop finishes or throws.
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return controlMatchSensorItemList;
	}

	/**
	 * 得到最大的ItemId
	 * 
	 * @return
	 */
	public int GetMaxItemId()
	{
		int MaxItemId = 0;
		// The max aggregate comes back as one row, so the loop runs once; for example, ItemIds 3,
		// 7 and 5 give 7. There is no try block here, so a failing query reaches the caller. The
		// insert below binds the item's own ItemId rather than leaving it to the table.
		Cursor cursor = helper.Query("select max(ItemId) as MaxItemId from s_control_match_sensor_item", null);

		// 循环返回值
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MaxItemId = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return MaxItemId;
	}

	/**
	 * 根据传感器ID得到item
	 * 
	 * @param sensorId
	 */
	public List<ControlMatchSensorItem> GetControlMatchSensorItem(int sensorId)
	{
		// Collects every row for one sensor across all control matches, ordered by Param
		// descending. Unlike the match query, ItemId is always selected and read.
		List<ControlMatchSensorItem> controlMatchSensorItemList = new ArrayList<ControlMatchSensorItem>();
		Cursor cursor = null;
		try
		{
			String[] param = new String[1];
			param[0] = String.valueOf(sensorId);

			cursor = helper.Query("select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item where SensorId = ? order  by  Param  desc", param);

			// 循环返回值
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();

					controlMatchSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					controlMatchSensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlMatchSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					controlMatchSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					controlMatchSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					controlMatchSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					controlMatchSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					controlMatchSensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					controlMatchSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					controlMatchSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					controlMatchSensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));
					controlMatchSensorItemList.add(controlMatchSensorItem);
				}
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return controlMatchSensorItemList;
	}

	/**
	 * 得到一个
	 * 
	 * @param sensorId
	 */
	public List<ControlMatchSensorItem> GetControlMatchSensorItem(int sensorId, String param)
	{
		List<ControlMatchSensorItem> controlMatchSensorItemList = new ArrayList<ControlMatchSensorItem>();
		Cursor cursor = null;
		try
		{
			String[] param2 = new String[2];
			param2[0] = String.valueOf(sensorId);
			// The caller's Param string is bound as the second placeholder and must equal the
			// stored Param exactly. All returned rows then share one Param, so the ORDER BY does
			// not fix their relative order.
			param2[1] = param;

			cursor = helper.Query("select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item where SensorId = ? and Param =? order  by  Param  desc", param2);

			// 循环返回值
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();

					controlMatchSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					controlMatchSensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlMatchSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					controlMatchSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					controlMatchSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					controlMatchSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					controlMatchSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					controlMatchSensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					controlMatchSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					controlMatchSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					controlMatchSensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));
					controlMatchSensorItemList.add(controlMatchSensorItem);
				}
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return controlMatchSensorItemList;
	}

	/**
	 * 得到所有有状态二的item
	 */
	public List<ControlMatchSensorItem> GetControlMatchSensorItemAllOnState2()
	{
		List<ControlMatchSensorItem> controlMatchSensorItemList = new ArrayList<ControlMatchSensorItem>();
		Cursor cursor = null;
		try
		{
			// An empty array binds nothing, because this query has no placeholders.
			String[] param = new String[0];
			// length(State2) > 8 keeps rows whose State2 has at least nine characters: a
			// nine-character State2 is returned and an eight-character one is not. A NULL State2
			// is dropped because length(NULL) is NULL. No ORDER BY is given, so the list order is
			// not fixed.
			cursor = helper.Query("select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item where length(State2) >8", param);

			// 循环返回值
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();

					controlMatchSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					controlMatchSensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlMatchSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					controlMatchSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					controlMatchSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					controlMatchSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					controlMatchSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					controlMatchSensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					controlMatchSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					controlMatchSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					controlMatchSensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));

					controlMatchSensorItemList.add(controlMatchSensorItem);
				}
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return controlMatchSensorItemList;
	}

	/**
	 * 得到一个控制匹配的item数量
	 * 
	 * @param controlMatchId
	 */
	public int GetControlMatchSensorItemCount(int controlMatchId)
	{
		int count = 0;
		Cursor cursor = null;

		try
		{
			// Zero or negative ids skip the query and return 0, whereas
			// GetAllControlMatchSensorsByMatchId treats them as "all rows".
			if (controlMatchId > 0)
			{
				String[] param = new String[1];
				param[0] = String.valueOf(controlMatchId);

				cursor = helper.Query("select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState from s_control_match_sensor_item where ControlMatchId = ? order  by  Param  desc", param);

				if (cursor != null)
				{
					// getCount gives the number of matching rows; the full column list is fetched
					// only to be counted.
					count = cursor.getCount();
					cursor.close();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return count;

	}

	/**
	 * 增加控制匹配从器
	 * 
	 * @param controlMatchSensorItem
	 * @return
	 */
	public boolean AddControlMatchSensorItem(ControlMatchSensorItem controlMatchSensorItem)
	{
		// The eleven values must stay in the same order as the column list of the insert. Swapping
		// two getters would store their values in each other's columns.
		Object[] param = new Object[] { controlMatchSensorItem.getItemId(), controlMatchSensorItem.getControlMatchId(), controlMatchSensorItem.getSensorId(),
				controlMatchSensorItem.getGroupId(), controlMatchSensorItem.getEventLogic(), controlMatchSensorItem.getParam(), controlMatchSensorItem.getState(), controlMatchSensorItem.getState2(), controlMatchSensorItem.getDelay(), controlMatchSensorItem.getTriggerSensorId(),
				controlMatchSensorItem.getTriggerSensorState() };
		return helper.execSQL("insert into s_control_match_sensor_item(ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState) values(?,?,?,?,?,?,?,?,?,?,?)", param);
	}

	/**
	 * 把使用该触发传感器的item的TriggerSensorId置为0
	 * 
	 * @param TriggerSensorId
	 * @return
	 */
	public boolean UpdateSensorItemByTriggerSensorId(int TriggerSensorId)
	{
		// Both values are bound as strings. Every row whose TriggerSensorId equals the argument is
		// reset; for example, with 12, all items triggered by sensor 12 get TriggerSensorId 0 and
		// keep their other columns.
		Object[] param = new Object[] { "0", String.valueOf(TriggerSensorId) };
		return helper.execSQL("update  s_control_match_sensor_item set TriggerSensorId = ? where TriggerSensorId=?", param);
	}

	/**
	 * 通过ItemId更新一个控制器的状态
	 * 
	 * @param controlMatchSensorItem
	 * @return
	 */
	public boolean UpdateSensorItemByState(ControlMatchSensorItem controlMatchSensorItem)
	{
		// Only State, State2 and Delay are written. The item's ItemId is bound last to match the
		// WHERE placeholder and picks the row, so it must hold the stored id.
		Object[] param = new Object[] { controlMatchSensorItem.getState(), controlMatchSensorItem.getState2(), controlMatchSensorItem.getDelay(), controlMatchSensorItem.getItemId() };
		return helper.execSQL("update  s_control_match_sensor_item set State = ?,State2 = ?,Delay = ? where ItemId=?", param);
	}

	/**
	 * 删除控制匹配从器
	 * 
	 * @param controlMatchSensorItem
	 * @return
	 */
	public boolean DeleteCotrolMatchSensorItem(ControlMatchSensorItem controlMatchSensorItem)
	{
		// Matches on ControlMatchId and SensorId only. Every Param variant of that sensor in the
		// match is removed, and the item's ItemId and Param are not used.
		Object[] param = new Object[] { controlMatchSensorItem.getControlMatchId(), controlMatchSensorItem.getSensorId() };
		return helper.execSQL("delete from s_control_match_sensor_item where ControlMatchId = ? and SensorId = ?", param);
	}

	/**
	 * 通过传感器ID删除控制器
	 * 
	 * @param SensorId
	 * @return
	 */
	public boolean DeleteControlMatchSensorItemBySensor(int SensorId)
	{
		// Removes the sensor's rows from every control match at once.
		Object[] param = new Object[] { SensorId };
		return helper.execSQL("delete from s_control_match_sensor_item where SensorId = ?", param);
	}

	/**
	 * 删除一个传感器的item
	 * 
	 * @param controlMatchId
	 * @param sensorId
	 * @return
	 */
	public boolean DeleteControlMatchSensorItemBySensor(int controlMatchId, int sensorId)
	{
		// Runs the same statement as DeleteCotrolMatchSensorItem, but takes the two ids directly
		// instead of from an item.
		Object[] param = new Object[] { controlMatchId, sensorId };
		return helper.execSQL("delete from s_control_match_sensor_item where ControlMatchId = ? and SensorId = ?", param);
	}

	/**
	 * 删除一个传感器的item
	 * 
	 * @param controlMatchId
	 * @param sensorId
	 * @param param
	 * @return
	 */
	public boolean DeleteControlMatchSensorItemBySensor(int controlMatchId, int sensorId, String param)
	{
		// Adding Param limits the delete to rows of that match and sensor with that exact Param,
		// leaving the sensor's other Param values in place.
		Object[] param2 = new Object[] { controlMatchId, sensorId, param };
		return helper.execSQL("delete from s_control_match_sensor_item where ControlMatchId = ? and SensorId = ? and Param = ?", param2);
	}

	/**
	 * 删除所有控制匹配从器
	 * 
	 * @param controlMatchId
	 * @return
	 */
	public boolean DeleteControlMatchSensorItem(int controlMatchId)
	{
		// Removes every item of one control match. Ids of zero or below are bound as given; they
		// are not widened to the whole table.
		Object[] param = new Object[] { controlMatchId };
		return helper.execSQL("delete from s_control_match_sensor_item where ControlMatchId = ?", param);
	}

	/**
	 * 清除表中所有内容
	 * 
	 * @return
	 */
	public boolean DeleteControlMatchSensorItem()
	{
		boolean flag = false;
		try
		{
			// Goes through ClearData rather than execSQL and binds no arguments. An exception is
			// printed and leaves flag false.
			flag = helper.ClearData("delete from s_control_match_sensor_item");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return flag;
	}

	/*
	 * 得到该ControlMatchId所有条目的ControlMatchId之和
	 */
	public int getControlMatchId(String ControlMatchId)
	{
		// There is no try block here, so a failing query propagates to the caller.
		int MatchId = 0;

		String[] reportAccoutMounthArray = new String[1];
		reportAccoutMounthArray[0] = ControlMatchId;
		// Every summed row has the same ControlMatchId, so the result is that id times the row
		// count; for example, "4" with three matching rows gives 12.
		Cursor cursor = helper.Query("select sum(ControlMatchId) as Sum from s_control_match_sensor_item where ControlMatchId = ?", reportAccoutMounthArray);
		if (cursor != null)
		{
			// moveToFirst reads the single aggregate row; if it returns false, MatchId stays 0.
			if (cursor.moveToFirst())
				MatchId = cursor.getInt(cursor.getColumnIndex("Sum"));
			cursor.close();
		}
		return MatchId;
	}
}
