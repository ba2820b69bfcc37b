/*
 * Reads and maintains linkage records in a SQLite database: rows of s_control_match, plus the
 * views that join each match to sensors and to single channels, channel groups or areas. Each
 * method gets a cursor from the shared SQLiteHelper, copies its rows into entity objects, string
 * maps or nested maps, and closes the cursor in finally, so the results stay usable afterwards.
 * Methods that read several views reuse one cursor variable and close each result before running
 * the next query. Exceptions are printed and swallowed, so callers get empty or partial
 * collections, 0, null or false instead. Write methods return the helper's boolean unchanged.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;
import android.util.Log;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchDataEntites;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.chanxunEntity;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.entities.common.ChannelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlMatchService {
	/**
	 * Database access used by every method; it is set from SQLiteHelper.getHelper() in the
	 * constructor and is never reassigned in this class.
	 */
	private SQLiteHelper helper = null;

	public ControlMatchService() {
		this.helper = SQLiteHelper.getHelper();
	}

	/**
	 * Returns one ControlMatch per row of s_control_match, in the order SQLite yields them. An
	 * empty table, a null cursor or an exception gives an empty list, never null.
	 */
	public List<ControlMatch> GetAllControlMatchs() {
		List<ControlMatch> list = new ArrayList<ControlMatch>();
		Cursor cursor = null;
		try {
			String sql = "select ControlMatchId,Name,Description,ControlMatchType from s_control_match";
			cursor = this.helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ControlMatch controlMatch = new ControlMatch();
					controlMatch.setControlMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					controlMatch.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					controlMatch.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					controlMatch.setControlMatchType(cursor.getInt(cursor
							.getColumnIndex("ControlMatchType")));
					list.add(controlMatch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on success and on failure alike. The isClosed test keeps an already closed
			// cursor from being closed a second time.
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Looks up one match by id. The ControlMatch is created before the query and filled by each
	 * matching row, so an unknown id returns that unfilled object rather than null.
	 * getControlMatchComplexItem relies on this when it reads ControlMatchType without a null
	 * check.
	 */
	public ControlMatch GetControlMatch(int controlMatchId) {
		ControlMatch controlMatch = new ControlMatch();
		Cursor cursor = null;
		try {
			String sql = "select ControlMatchId,Name,Description,ControlMatchType from s_control_match where ControlMatchId = ?";
			String[] args = { String.valueOf(controlMatchId) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				// If several rows shared the id, the loop would leave the values of the last one.
				while (cursor.moveToNext()) {
					controlMatch.setControlMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					controlMatch.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					controlMatch.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					controlMatch.setControlMatchType(cursor.getInt(cursor
							.getColumnIndex("ControlMatchType")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return controlMatch;
	}

	/**
	 * Uses the same column mapping as GetAllControlMatchs, limited by a bound ControlMatchType
	 * parameter. The int is passed as its decimal text, so type 2 binds as "2".
	 */
	public List<ControlMatch> GetControlMatchsByType(int controlMatchType) {
		List<ControlMatch> list = new ArrayList<ControlMatch>();
		Cursor cursor = null;
		try {
			String sql = "select ControlMatchId,Name,Description,ControlMatchType from s_control_match where ControlMatchType = ?";
			String[] args = { String.valueOf(controlMatchType) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ControlMatch controlMatch = new ControlMatch();
					controlMatch.setControlMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					controlMatch.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					controlMatch.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					controlMatch.setControlMatchType(cursor.getInt(cursor
							.getColumnIndex("ControlMatchType")));
					list.add(controlMatch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Returns the largest ControlMatchId. It is 0 when no row is read or the query fails.
	 * AddControlMatch writes whatever id it is given, so a new id has to be chosen outside that
	 * method; this gives the current maximum.
	 */
	public int GetMaxId() {

		int maxId = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(ControlMatchId) as MaxId from s_control_match";
			cursor = this.helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return maxId;
	}

	/**
	 * Inserts with the id taken from the object rather than one generated by the database. The
	 * four values bind in the same order as the column list.
	 */
	public boolean AddControlMatch(ControlMatch pControlMatch) {
		String sql = "insert into s_control_match(ControlMatchId,Name,Description,ControlMatchType) values(?,?,?,?)";
		Object[] args = { pControlMatch.getControlMatchId(),
				pControlMatch.getName(), pControlMatch.getDescription(),
				pControlMatch.getControlMatchType() };
		return this.helper.execSQL(sql, args);
	}

	/**
	 * The id sits last in the args array because it binds to the WHERE placeholder, which follows
	 * the three SET placeholders.
	 */
	public boolean UpdateControlMatch(ControlMatch pControlMatch) {
		String sql = "update s_control_match set Name = ?,Description = ?, ControlMatchType = ? where ControlMatchId = ?";
		Object[] args = { pControlMatch.getName(),
				pControlMatch.getDescription(),
				pControlMatch.getControlMatchType(),
				pControlMatch.getControlMatchId() };
		return this.helper.execSQL(sql, args);
	}

	/**
	 * Deletes only the s_control_match row. Rows in the two item tables that point at it are not
	 * touched by this statement; DeleteNotReferenceControlMatch removes them.
	 */
	public boolean DeleteControlMatch(int controlMatchId) {
		Object[] args = { controlMatchId };
		return this.helper.execSQL(
				"delete from s_control_match where ControlMatchId = ?", args);
	}

	/**
	 * Runs four cleanup deletes in order, counts those the helper reports as successful, and
	 * returns true only when all four do. A match survives the first two deletes only if its id
	 * appears in both the channel item table and the sensor item table. Example: match 3 has
	 * channel items but no sensor item, so the second delete removes it and the fourth then
	 * removes its channel items. An exception stops the remaining deletes and the method returns
	 * false.
	 */
	public boolean DeleteNotReferenceControlMatch() {
		int num = 0;
		try {
			if (this.helper
					.execSQL(
							"delete from s_control_match where ControlMatchId not in (select ControlMatchId from s_control_match_channel_item)",
							null)) {
				num++;
			}
			if (this.helper
					.execSQL(
							"delete from s_control_match where ControlMatchId not in (select ControlMatchId from s_control_match_sensor_item)",
							null)) {
				num++;
			}
			// These two deletes must follow the match deletes above. Otherwise items belonging to
			// matches just removed would stay until the next call.
			if (this.helper
					.execSQL(
							"delete from s_control_match_sensor_item where ControlMatchId not in (select ControlMatchId from s_control_match)",
							null)) {
				num++;
			}
			if (this.helper
					.execSQL(
							"delete from s_control_match_channel_item where ControlMatchId not in (select ControlMatchId from s_control_match)",
							null)) {
				num++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (4 == num) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears every row of s_control_match through the helper's ClearData, leaving the item tables
	 * alone. An exception gives false.
	 */
	public boolean DeleteControlMatch() {
		try {
			return this.helper.ClearData("delete from s_control_match");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Builds one flat list from three views, appended in this order: sensor-to-channel rows,
	 * sensor-to-group rows, then sensor-to-area rows. Each view is sorted by match id, then target
	 * id, then sensor id. For every row it calls GetControlMatch to get the match type, which runs
	 * one extra query per row while the view's cursor is still open. An exception in any section
	 * skips the rest and returns the rows gathered so far.
	 */
	public List<ControlMatchDataEntites> getControlMatchComplexItem() {
		List<ControlMatchDataEntites> list = new ArrayList<ControlMatchDataEntites>();
		Cursor cursor = null;
		try {
			// The first two sections share this flag, so column names are logged only once, from
			// whichever of the two views first yields a row. The area section never logs column
			// names.
			boolean isoutputcolum = false;
			String sql = "select * from v_control_match_channel_sensor order by ControlMatchId,ChannelId,SensorId";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (!isoutputcolum) {
						General.OutputDatabaseColumeName(cursor);
						isoutputcolum = true;
					}
					General.OutputDatabaseData(cursor);
					ControlMatchDataEntites controldata = new ControlMatchDataEntites();
					// 设置传感器相关数据
					controldata.setSensorId(cursor.getInt(cursor
							.getColumnIndex("SensorId")));
					controldata.setSensorAddress(cursor.getString(cursor
							.getColumnIndex("SensorAddress")));
					controldata.setSensorType(cursor.getInt(cursor
							.getColumnIndex("SensorType")));
					controldata.setSensorName(cursor.getString(cursor
							.getColumnIndex("SensorName")));

					// 设置灯光相关数据
					controldata.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					controldata.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));
					controldata.setChannelAddress(cursor.getString(cursor
							.getColumnIndex("ChannelAddress")));
					controldata.setChannelName(cursor.getString(cursor
							.getColumnIndex("ChannelName")));
					controldata.setNetId(cursor.getInt(cursor
							.getColumnIndex("Netid")));
					// Event Logic

					controldata.setEventLogic(cursor.getString(cursor
							.getColumnIndex("EventLogic")));
					controldata.setParam(cursor.getString(cursor
							.getColumnIndex("Param")));
					controldata.setState(cursor.getString(cursor
							.getColumnIndex("State")));
					controldata.setState2(cursor.getString(cursor
							.getColumnIndex("State2")));
					// The match id is read into a local because it feeds both the entity and the
					// GetControlMatch lookup. An id missing from s_control_match gets the type of
					// an unfilled ControlMatch.
					int matchid = cursor.getInt(cursor
							.getColumnIndex("ControlMatchId"));
					int matchType = this.GetControlMatch(matchid)
							.getControlMatchType();
					controldata.setMatchId(matchid);
					controldata.setMatchType(matchType);
					controldata.setGroupId(cursor.getInt(cursor
							.getColumnIndex("GroupId")));
					controldata.setDelay(cursor.getInt(cursor
							.getColumnIndex("Delay")));
					// Records separately whether Delay is SQL NULL. Only this first section sets
					// isnulldelay; group and area rows keep the entity's default.
					controldata.isnulldelay = cursor.isNull(cursor
							.getColumnIndex("Delay"));
					controldata.setTriggerSensorId(cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId")));
					controldata.setTriggerSensorState(cursor.getInt(cursor
							.getColumnIndex("TriggerSensorState")));
					controldata.setParam1(cursor.getString(cursor
							.getColumnIndex("Param1")));
					controldata.setParam2(cursor.getString(cursor
							.getColumnIndex("Param2")));
					controldata.setPassage(cursor.getString(cursor
							.getColumnIndex("MPassage")));
					list.add(controldata);
				}
			}
			// The group view is sorted by ChannelGroupId where the channel view used ChannelId.
			String sql1 = "select * from v_control_match_channel_group_sensor order by ControlMatchId,ChannelGroupId,SensorId";
			// Closes the channel result before the variable is reused. finally only closes
			// whatever cursor the variable holds at the end, so without this the first result
			// would stay open.
			if (cursor != null) cursor.close();
			cursor = helper.Query(sql1, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (!isoutputcolum) {
						General.OutputDatabaseColumeName(cursor);
						isoutputcolum = true;
					}
					General.OutputDatabaseData(cursor);
					ControlMatchDataEntites controldata = new ControlMatchDataEntites();
					// 设置传感器相关数据
					controldata.setSensorId(cursor.getInt(cursor
							.getColumnIndex("SensorId")));
					controldata.setSensorAddress(cursor.getString(cursor
							.getColumnIndex("SensorAddress")));
					controldata.setSensorType(cursor.getInt(cursor
							.getColumnIndex("SensorType")));
					controldata.setSensorName(cursor.getString(cursor
							.getColumnIndex("SensorName")));

					// 设置灯光相关数据
					controldata.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					// Group rows reuse the channel fields: the ChannelGroupId read just above goes
					// into ChannelId. No address, net id or MPassage is read for groups.
					controldata.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));
					controldata.setChannelName(cursor.getString(cursor
							.getColumnIndex("ChannelName")));

					// Event Logic

					controldata.setEventLogic(cursor.getString(cursor
							.getColumnIndex("EventLogic")));
					controldata.setParam(cursor.getString(cursor
							.getColumnIndex("Param")));
					controldata.setState(cursor.getString(cursor
							.getColumnIndex("State")));
					controldata.setState2(cursor.getString(cursor
							.getColumnIndex("State2")));
					controldata.setMatchId(cursor.getInt(cursor
							.getColumnIndex("ControlMatchId")));
					// Each group row also costs one GetControlMatch query to fetch its match type.
					int matchType = this.GetControlMatch(
							controldata.getMatchId()).getControlMatchType();
					controldata.setMatchType(matchType);
					controldata.setGroupId(cursor.getInt(cursor
							.getColumnIndex("GroupId")));
					controldata.setDelay(cursor.getInt(cursor
							.getColumnIndex("Delay")));
					controldata.setTriggerSensorId(cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId")));
					controldata.setTriggerSensorState(cursor.getInt(cursor
							.getColumnIndex("TriggerSensorState")));
					controldata.setParam1(cursor.getString(cursor
							.getColumnIndex("Param1")));
					controldata.setParam2(cursor.getString(cursor
							.getColumnIndex("Param2")));
					list.add(controldata);
				}
				// 区域（仅在群组查询有结果游标时查询）
				String sqlScene = "select * from v_control_match_ctarea_sensor order by ControlMatchId,AreaId,SensorId";
				// No null check is needed here, because this code runs only inside the branch
				// where the group cursor is non-null.
				cursor.close();
				cursor = helper.Query(sqlScene, null);
				if (cursor != null) {

					while (cursor.moveToNext()) {

						General.OutputDatabaseData(cursor);
						ControlMatchDataEntites controldata = new ControlMatchDataEntites();
						// 设置传感器相关数据
						controldata.setSensorId(cursor.getInt(cursor
								.getColumnIndex("SensorId")));
						controldata.setSensorAddress(cursor.getString(cursor
								.getColumnIndex("SensorAddress")));
						controldata.setSensorType(cursor.getInt(cursor
								.getColumnIndex("SensorType")));
						controldata.setSensorName(cursor.getString(cursor
								.getColumnIndex("SensorName")));

						// 设置灯光相关数据
						controldata.setChannelId((-cursor.getInt(cursor
								.getColumnIndex("AreaId"))));
						// The AreaId read just above is stored negated, so area 5 becomes
						// ChannelId -5, and the type is fixed at 2. Area rows read no State2 and
						// no passage.
						controldata.setChannelType(2);
						controldata.setChannelName(cursor.getString(cursor
								.getColumnIndex("ChannelName")));

						// Event Logic

						controldata.setEventLogic(cursor.getString(cursor
								.getColumnIndex("EventLogic")));
						controldata.setParam(cursor.getString(cursor
								.getColumnIndex("Param")));
						controldata.setState(cursor.getString(cursor
								.getColumnIndex("State")));

						controldata.setMatchId(cursor.getInt(cursor
								.getColumnIndex("ControlMatchId")));
						// The match type comes from s_control_match, as in the other two sections.
						int matchType = this.GetControlMatch(
								controldata.getMatchId()).getControlMatchType();
						controldata.setMatchType(matchType);
						controldata.setGroupId(cursor.getInt(cursor
								.getColumnIndex("GroupId")));
						controldata.setDelay(cursor.getInt(cursor
								.getColumnIndex("Delay")));
						controldata.setTriggerSensorId(cursor.getInt(cursor
								.getColumnIndex("TriggerSensorId")));
						controldata.setTriggerSensorState(cursor.getInt(cursor
								.getColumnIndex("TriggerSensorState")));
						controldata.setParam1(cursor.getString(cursor
								.getColumnIndex("Param1")));
						controldata.setParam2(cursor.getString(cursor
								.getColumnIndex("Param2")));
						list.add(controldata);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/*
	 * 按传感器ID和参数分组获取联动的灯光、群组和区域数据
	 */
	public HashMap<Integer, HashMap<String, List<Channel>>> GetControlMatchChannelItem() {
		// Returns SensorId → Param → list of targets that the sensor drives under that Param
		// value. The lists are filled from the channel, group and area views, in that order. Rows
		// with the same SensorId and Param share one list: a sensor linked to two channels and one
		// group with Param "1" gets a three-element list. No ORDER BY is used, so list order
		// follows SQLite's return order.
		HashMap<Integer, HashMap<String, List<Channel>>> map = new HashMap<Integer, HashMap<String, List<Channel>>>();
		Cursor cursor = null;
		try {
			String sql = "select * from v_control_match_channel_sensor";
			cursor = this.helper.Query(sql, null);
			if (cursor != null) {
				boolean isoutputcolum = false;
				while (cursor.moveToNext()) {
					if (!isoutputcolum) {
						General.OutputDatabaseColumeName(cursor);
						isoutputcolum = true;
					}
					General.OutputDatabaseData(cursor);
					String channelMapKey = null;

					// This is the outer key. The first row seen for a sensor creates and registers
					// its inner map, and later rows, including group and area rows, add to that
					// same map.
					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					HashMap<String, List<Channel>> sensorMap = null;

					if (map.containsKey(mapKey)) {
						sensorMap = map.get(mapKey);
					} else {
						sensorMap = new HashMap<String, List<Channel>>();
						map.put(mapKey, sensorMap);
					}

					// The inner key is the Param text exactly as stored, so "1" and "01" get
					// separate lists. A null Param is a valid HashMap key, so all such rows share
					// one list.
					channelMapKey = cursor.getString(cursor
							.getColumnIndex("Param"));
					List<Channel> channelList = null;
					if (sensorMap.containsKey(channelMapKey)) {
						channelList = sensorMap.get(channelMapKey);
					} else {
						channelList = new ArrayList<Channel>();
						sensorMap.put(channelMapKey, channelList);
					}

					Channel channel = new Channel();
					channel.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					channel.setName(cursor.getString(cursor
							.getColumnIndex("ChannelName")));
					channel.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));
					channel.setAddress(cursor.getString(cursor
							.getColumnIndex("ChannelAddress")));
					// 通道
					channel.setPassage(cursor.getString(cursor
							.getColumnIndex("MPassage")));

					// State is read as hex text. The raw text is kept in statestr, and its value,
					// e.g. "1F" → 31, goes to setState. Text that does not parse leaves the
					// numeric state unset but keeps statestr.
					if (cursor.getString(cursor.getColumnIndex("State")) != null) {
						channel.statestr = cursor.getString(cursor
								.getColumnIndex("State"));
						try {
							channel.setState(Integer.parseInt(
									cursor.getString(cursor
											.getColumnIndex("State")), 16));
						} catch (Exception e) {

						}
					}
					if (cursor.getString(cursor.getColumnIndex("State2")) != null) {
						channel.statesbufstr = cursor.getString(cursor
								.getColumnIndex("State2"));
					}
					// TiaojianId takes TriggerSensorId exactly as read.
					channel.TiaojianId = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));
					
					// For the two named ChannelType constants, or a type whose hex text
					// MY_Seguan_Tools.isSeGuangDuolu accepts, the display name is rebuilt by
					// DuoTongdaoUtil from the passage number. For example, type 18 is tested as
					// "12".
					if (   
							ChannelType.TONGDAO_12 == channel
									.getChannelType()
							|| ChannelType.TONGDAO_TIAOGUANG == channel
									.getChannelType()
							|| MY_Seguan_Tools.isSeGuangDuolu(Integer
									.toHexString(channel.getChannelType()))) {

						if (!StringTool.getIsNull(channel.getPassage())) {

							// A passage that is not decimal text throws here. The outer catch then
							// ends the whole method, which returns the map with only the rows
							// gathered so far.
							int passage = Integer.parseInt(channel
									.getPassage());
							
							String Name = DuoTongdaoUtil.getXulieName(
									YtlAppliction.getInstance()
											.getApplicationContext(), channel,
									passage);
							channel.setName(Name);
						}
					}

					// The channel is added after any name change, so the list holds the final
					// display name.
					channelList.add(channel);
				}
			}
			// 群组
			String sql1 = "select * from v_control_match_channel_group_sensor";
			// The channel cursor is closed before the group view is queried into the same
			// variable.
			if (cursor != null) cursor.close();
			cursor = helper.Query(sql1, null);
			if (cursor != null) {
				boolean isoutputcolum = false;
				while (cursor.moveToNext()) {
					if (!isoutputcolum) {
						General.OutputDatabaseColumeName(cursor);
						isoutputcolum = true;
					}
					General.OutputDatabaseData(cursor);
					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					// 通道集合
					HashMap<String, List<Channel>> maplist;
					if (map.containsKey(mapKey))
						maplist = map.get(mapKey);
					else {
						maplist = new HashMap<String, List<Channel>>();
						map.put(mapKey, maplist);
					}

					// 判断值是否为同一个
					String value = cursor.getString(cursor
							.getColumnIndex("Param"));
					// The raw List type lets ChannelGroup objects go into lists the map declares
					// as List<Channel>. A channel and a group with the same SensorId and Param
					// land in one list, so a list may hold both types.
					List channelGroupList = null;
					if (maplist.containsKey(value)) {
						channelGroupList = (List) maplist.get(value);
					} else {
						channelGroupList = new ArrayList<ChannelGroup>();
						maplist.put(value, channelGroupList);
					}

					ChannelGroup group = new ChannelGroup();
					group.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("ChannelName")));
					group.setChannelType(cursor.getInt(cursor
							.getColumnIndex("ChannelType")));
					if (cursor.getString(cursor.getColumnIndex("State")) != null) {
						group.statestr = cursor.getString(cursor
								.getColumnIndex("State"));
						try {
							int key = Integer.parseInt(cursor.getString(cursor
									.getColumnIndex("State")), 16);
							group.setState(key);
						} catch (Exception e) {
							// A State that does not parse is printed and the group is still added,
							// with statestr set and the numeric state left as it was.
							e.printStackTrace();
						}
					}
					if (cursor.getString(cursor.getColumnIndex("State2")) != null) {
						group.statesbufstr = cursor.getString(cursor
								.getColumnIndex("State2"));
					}
					group.TiaojianId = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));
					channelGroupList.add(group);
				}
			}
			// 区域
			String sqlScene = "select * from v_control_match_ctarea_sensor";
			// Reached even when the group query returned null, unlike the area step in
			// getControlMatchComplexItem.
			if (cursor != null) cursor.close();
			cursor = helper.Query(sqlScene, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {

					General.OutputDatabaseData(cursor);
					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					// 通道集合
					HashMap<String, List<Channel>> maplist;
					if (map.containsKey(mapKey))
						maplist = map
								.get(mapKey);
					else {
						maplist = new HashMap<String, List<Channel>>();
						map.put(mapKey, maplist);
					}

					// 判断值是否为同一个
					String value = cursor.getString(cursor
							.getColumnIndex("Param"));
					List<Channel> channelList = null;
					if (maplist.containsKey(value)) {
						channelList = maplist.get(value);

					} else {
						channelList = new ArrayList<Channel>();
						maplist.put(value, channelList);
					}

					// Area rows put AreaId into ChannelId without negating it, unlike
					// getControlMatchComplexItem. ChannelType is fixed at 2.
					Channel channel = new Channel();
					channel.setChannelId(cursor.getInt(cursor
							.getColumnIndex("AreaId")));
					channel.setName(cursor.getString(cursor
							.getColumnIndex("ChannelName")));
					channel.setChannelType(2);
					// Unlike the channel and group sections, this parse has no local try. A State
					// that is not hex text ends the method through the outer catch.
					if (cursor.getString(cursor.getColumnIndex("State")) != null) {
						channel.setState(Integer.parseInt(cursor
								.getString(cursor.getColumnIndex("State")), 16));
					}

					channelList.add(channel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return map;
	}

	/*
	 * 按传感器ID返回 Param 到传感器信息的映射
	 */
	public HashMap<Integer, HashMap<String, Sensor>> GenerateSensorMap(
			int channelId) {
		// For one channel id, maps SensorId → Param → a Sensor built from that row. Each sensor
		// and Param pair keeps one Sensor: when several rows share both, the later row replaces
		// the earlier one. Group and area linkages are not read.
		HashMap<Integer, HashMap<String, Sensor>> map = new HashMap<Integer, HashMap<String, Sensor>>();
		Cursor cursor = null;

		try {
			String sql = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,ChannelId,ChannelName,ChannelType,Netid,ChannelAddress,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_sensor where ChannelId = ?";
			String[] args = { String.valueOf(channelId) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					// Each row is logged under tag "DB" as its column values joined by two spaces;
					// a null column appears as "null".
					StringBuilder sb = new StringBuilder();
					for (String colname : cursor.getColumnNames()) {
						String value = cursor.getString(cursor
								.getColumnIndex(colname));

						sb.append(value + "  ");
					}
					Log.v("DB", sb.toString());
					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));

					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					// 传感器信息
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor
							.getColumnIndex("SensorId")));
					sensor.setName(cursor.getString(cursor
							.getColumnIndex("SensorName")));
					sensor.setType(sensorType);
					sensor.setAddress(cursor.getString(cursor
							.getColumnIndex("SensorAddress")));
					sensor.setParam1(cursor.getString(cursor
							.getColumnIndex("Param1")));
					sensor.setParam2(cursor.getString(cursor
							.getColumnIndex("Param2")));
					HashMap<String, Sensor> sensorMap = null;
					if (map.get(mapKey) != null) {
						sensorMap = map.get(mapKey);
					} else {
						sensorMap = new HashMap<String, Sensor>();
					}

					// 判断值是否为同一个
					String value = cursor.getString(cursor
							.getColumnIndex("Param"));

					sensorMap.put(value, sensor);
					// This put runs for every row. For an existing key it stores the same inner
					// map again; for a new key it registers the map just created.
					map.put(mapKey, sensorMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return map;
	}

	/*
	 * 按传感器ID返回参数、状态、传感器类型等信息
	 */
	public HashMap<Integer, List<HashMap<String, String>>> GetState(
			int channelId) {
		// Returns, per SensorId, one string map per linkage row for the given id. Rows come first
		// from the channel view matched on ChannelId, then from the group view matched on
		// ChannelGroupId with the same number. The keys are "param", "state", "state2", "type",
		// "EventLogic", "Delay" and "TriggerSensorId". "ControlMatchId" is added when not null,
		// and "Passage" is added for channel rows only, when not empty.
		HashMap<Integer, List<HashMap<String, String>>> map = new HashMap<Integer, List<HashMap<String, String>>>();
		Cursor cursor = null;

		try {
			String sql = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState,ChannelId,ChannelName,ChannelType,Netid,ChannelAddress,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2,MPassage from v_control_match_channel_sensor where ChannelId = ?";
			String[] args = { String.valueOf(channelId) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					// A list for a new sensor is created here but put into the map only after this
					// row's entry has been added below.
					List<HashMap<String, String>> list = null;
					if (map.containsKey(mapKey)) {
						list = map.get(mapKey);
					} else {
						list = new ArrayList<HashMap<String, String>>();
					}

					// 传感器信息
					HashMap<String, String> stateMap = new HashMap<String, String>();
					String param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String state = cursor.getString(cursor
							.getColumnIndex("State"));
					String state2 = cursor.getString(cursor
							.getColumnIndex("State2"));
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					String eventLogic = cursor.getString(cursor
							.getColumnIndex("EventLogic"));
					String Delay = cursor.getString(cursor
							.getColumnIndex("Delay"));
					String ControlmatchId = cursor.getString(cursor
							.getColumnIndex("ControlMatchId"));
					String Passage = cursor.getString(cursor
							.getColumnIndex("MPassage"));
					int TriggerSensorId = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));

					stateMap.put("param", param);
					stateMap.put("state", state);
					stateMap.put("state2", state2);
					// The sensor type is stored as decimal text, e.g. 3 becomes "3", so callers
					// parse it back if they need the number.
					stateMap.put("type", String.valueOf(sensorType));
					stateMap.put("EventLogic", eventLogic);
					stateMap.put("Delay", Delay);
					// Passage不为空时才放入map
					if (!StringTool.getIsNull(Passage)) {
						stateMap.put("Passage", Passage);
					}
					if (ControlmatchId != null) {
						stateMap.put("ControlMatchId", ControlmatchId);
					}
					stateMap.put("TriggerSensorId",
							String.valueOf(TriggerSensorId));
					list.add(stateMap);
					if (!map.containsKey(mapKey)) {
						map.put(mapKey, list);
					}
				}
			}
			String sql1 = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,State2,Delay,TriggerSensorId,TriggerSensorState,ChannelGroupId,ChannelName,ChannelType,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_group_sensor where ChannelGroupId = ?";

			if (cursor != null) cursor.close();
			// args still holds channelId as text, so here the number is compared with
			// ChannelGroupId: channel 5 and group 5 both add entries to the result.
			cursor = this.helper.Query(sql1, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					List<HashMap<String, String>> list = null;
					if (map.containsKey(mapKey)) {
						list = map.get(mapKey);
					} else {
						list = new ArrayList<HashMap<String, String>>();
					}

					// 传感器信息
					HashMap<String, String> stateMap = new HashMap<String, String>();
					String param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String state = cursor.getString(cursor
							.getColumnIndex("State"));
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					String state2 = cursor.getString(cursor
							.getColumnIndex("State2"));

					String eventLogic = cursor.getString(cursor
							.getColumnIndex("EventLogic"));
					String Delay = cursor.getString(cursor
							.getColumnIndex("Delay"));
					String ControlmatchId = cursor.getString(cursor
							.getColumnIndex("ControlMatchId"));

					int TriggerSensorId = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));
					stateMap.put("param", param);
					stateMap.put("state", state);
					stateMap.put("state2", state2);
					stateMap.put("type", String.valueOf(sensorType));
					stateMap.put("EventLogic", eventLogic);
					stateMap.put("Delay", Delay);
					if (ControlmatchId != null) {
						stateMap.put("ControlMatchId", ControlmatchId);
					}
					stateMap.put("TriggerSensorId",
							String.valueOf(TriggerSensorId));
					// Group entries never carry "Passage", because that column is not selected
					// from the group view.
					list.add(stateMap);
					if (!map.containsKey(mapKey)) {
						map.put(mapKey, list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return map;
	}

	/*
	 * 按传感器ID返回参数、状态、传感器类型
	 */
	public HashMap<Integer, List<HashMap<String, String>>> GetState() {
		// This variant takes no id and reads every row of both views. Each map keeps only "param",
		// "state" and "type". Rows are grouped by SensorId, and within each list channel rows come
		// before group rows.
		HashMap<Integer, List<HashMap<String, String>>> map = new HashMap<Integer, List<HashMap<String, String>>>();
		Cursor cursor = null;

		try {
			String sql = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,ChannelId,ChannelName,ChannelType,Netid,ChannelAddress,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_sensor";
			cursor = this.helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					List<HashMap<String, String>> list = null;
					if (map.containsKey(mapKey)) {
						list = map.get(mapKey);
					} else {
						list = new ArrayList<HashMap<String, String>>();
					}

					// 传感器信息
					HashMap<String, String> stateMap = new HashMap<String, String>();
					String param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String state = cursor.getString(cursor
							.getColumnIndex("State"));
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					stateMap.put("param", param);
					stateMap.put("state", state);
					stateMap.put("type", String.valueOf(sensorType));
					list.add(stateMap);
					if (!map.containsKey(mapKey)) {
						map.put(mapKey, list);
					}
				}
			}
			// Selects every column of the group view, but only SensorId, Param, State and
			// SensorType are read.
			String sql1 = "select * from v_control_match_channel_group_sensor";

			if (cursor != null) cursor.close();
			cursor = this.helper.Query(sql1, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int mapKey = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					List<HashMap<String, String>> list = null;
					if (map.containsKey(mapKey)) {
						list = map.get(mapKey);
					} else {
						list = new ArrayList<HashMap<String, String>>();
					}

					// 传感器信息
					HashMap<String, String> stateMap = new HashMap<String, String>();
					String param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String state = cursor.getString(cursor
							.getColumnIndex("State"));
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					stateMap.put("param", param);
					stateMap.put("state", state);
					stateMap.put("type", String.valueOf(sensorType));
					list.add(stateMap);
					if (!map.containsKey(mapKey)) {
						map.put(mapKey, list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return map;
	}

	/*
	 * 传感器对应配置中是否存在联动
	 */
	public boolean SensorIsExistControlMatch(int sensorId, String param,
			String state) {
		// True when the channel view or the group view has at least one row with this SensorId,
		// Param and State. The same three values bind in that order to both queries.
		boolean isExist = false;
		Cursor cursor = null;
		try {

			String sql = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,ChannelId,ChannelName,ChannelType,Netid,ChannelAddress,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_sensor where SensorId = ? and Param = ? and State = ?";
			String[] args = { String.valueOf(sensorId), param, state };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				// getCount gives the number of matching rows without stepping through them.
				if (cursor.getCount() > 0) {
					isExist = true;
				} else {
					isExist = false;
				}
			} else {
				isExist = false;
			}
			String sql1 = "select ControlMatchId,[Type],GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,ChannelGroupId,ChannelName,ChannelType,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_group_sensor where SensorId = ? and Param=? and State = ?";
			if (cursor != null) cursor.close();
			cursor = this.helper.Query(sql1, args);
			// This second result can only set isExist to true, never back to false, so the result
			// is the OR of the two views.
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return isExist;
	}

	// 获取单个灯光的状态个数
	public int GetStatenum(int channnelid, int sensorid) {
		// Counts rows in the channel view for one channel; a sensorid of -1 means no sensor
		// filter. Example: channel 7 with sensorid -1 counts every row of channel 7, while
		// sensorid 4 counts only rows whose SensorId is 4. Group and area linkages are not
		// counted.
		int num = 0;
		Cursor cursor = null;
		try {
			String sql = "select ChannelId from v_control_match_channel_sensor where ChannelId = ?";
			String[] args = { String.valueOf(channnelid) };
			// The args array is replaced rather than extended, so its two values match the two
			// placeholders in the extended SQL.
			if (sensorid != -1) {
				sql += " and SensorId = ?";
				String[] agrs = { String.valueOf(channnelid), String.valueOf(sensorid) };
				args = agrs;
			}
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					num++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return num;
	}

	// 获取单个灯光的状态不重复的个数
	public int GetStatenumByBeiguang(int channnelid, int sensorid) {
		// Uses the same filters as GetStatenum but counts distinct Param values: rows with Params
		// "1", "1" and "2" give 2.
		int num = 0;
		Cursor cursor = null;
		try {
			String sql = "SELECT DISTINCT Param FROM  v_control_match_channel_sensor where ChannelId = ?";
			String[] args = { String.valueOf(channnelid) };
			if (sensorid != -1) {
				sql += " and SensorId = ?";
				String[] agrs = { String.valueOf(channnelid), String.valueOf(sensorid) };
				args = agrs;
			}
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					num++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return num;
	}

	/*
	 * 获取某传感器关联的所有联动灯光数据
	 */
	public List<chanxunEntity> GetControlMatchItemBysnesorid(int sensorid) {
		// Returns one chanxunEntity per channel-view row for the sensor, with the id bound as
		// decimal text. Group and area linkages are not included, and rows keep the view's order.
		List<chanxunEntity> list = new ArrayList<chanxunEntity>();
		Cursor cursor = null;
		try {
			String sql = "select * from v_control_match_channel_sensor where SensorId = ?";
			String[] str = new String[] { "" + sensorid };
			cursor = this.helper.Query(sql, str);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					chanxunEntity chan = new chanxunEntity();
					String param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String eventLogic = cursor.getString(cursor
							.getColumnIndex("EventLogic"));
					String state = cursor.getString(cursor
							.getColumnIndex("State"));
					String state2 = cursor.getString(cursor
							.getColumnIndex("State2"));
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					String delay = cursor.getString(cursor
							.getColumnIndex("Delay"));
					String ChannelName = cursor.getString(cursor
							.getColumnIndex("ChannelName"));
					int channelType = cursor.getInt(cursor
							.getColumnIndex("ChannelType"));
					String ChannelAddress = cursor.getString(cursor
							.getColumnIndex("ChannelAddress"));
					String Passage = cursor.getString(cursor
							.getColumnIndex("MPassage"));
					// Only these fields are copied; ids, group, trigger and address of the sensor
					// itself are left at the entity's defaults.
					chan.param = param;
					chan.eventLogic = eventLogic;
					chan.state = state;
					chan.state2 = state2;
					chan.type = sensorType;
					chan.Delay = delay;
					
					chan.ChannelName = ChannelName;
					chan.ChannelType = channelType;
					chan.ChannelAddress = ChannelAddress;
					chan.Passage = Passage;

					list.add(chan);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Returns a Sensor for each channel-view row of the channel whose SensorType equals
	 * SensorType.MENCICHUANGNEW and whose Delay is not judged null by StringTool.getIsNull and is
	 * neither "0" nor "00". Delay "05" is kept; "00" is not. There is no duplicate check, so a
	 * sensor linked by several qualifying rows appears several times.
	 */
	public List<Sensor> GenerateSensorListByMenci(int channelId) {
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;

		try {
			String sql = "select ControlMatchId,Type,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,ChannelId,ChannelName,ChannelType,Netid,ChannelAddress,SensorId,SensorName,SensorType,SensorAddress,Param1,Param2 from v_control_match_channel_sensor where ChannelId = ? ";
			String[] args = { String.valueOf(channelId) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					StringBuilder sb = new StringBuilder();
					for (String colname : cursor.getColumnNames()) {
						String value = cursor.getString(cursor
								.getColumnIndex(colname));

						sb.append(value + "  ");
					}
					// Every row is logged before filtering, including rows that are then skipped.
					Log.v("DB", sb.toString());

					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					String Delay = cursor.getString(cursor
							.getColumnIndex("Delay"));
					// Delay is compared as text, so only the exact strings "0" and "00" count as
					// zero; "000" passes.
					if (sensorType == SensorType.MENCICHUANGNEW) {
						if (!StringTool.getIsNull(Delay) && !"0".equals(Delay)
								&& !"00".equals(Delay)) {

							// 传感器信息
							Sensor sensor = new Sensor();
							sensor.setSensorId(cursor.getInt(cursor
									.getColumnIndex("SensorId")));
							sensor.setName(cursor.getString(cursor
									.getColumnIndex("SensorName")));
							sensor.setType(sensorType);
							sensor.setAddress(cursor.getString(cursor
									.getColumnIndex("SensorAddress")));
							sensor.setParam1(cursor.getString(cursor
									.getColumnIndex("Param1")));
							sensor.setParam2(cursor.getString(cursor
									.getColumnIndex("Param2")));

							list.add(sensor);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return list;
	}

	// 获取单个灯光关联的传感器地址
	public List<String> GenerateSensorList(int channelId) {
		// Collects distinct sensor addresses related to a channel from three sources: direct
		// linkages in the channel view, sensors of areas listed with the channel in
		// s_area_channel_item, and sensors of scenes listed with it in s_scene_channel_item. In
		// every source, sensors whose type is one of the nine SensorType constants tested below
		// are skipped. List.contains removes duplicates, so the list keeps the order in which
		// addresses are first seen.
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String sql = "select SensorType,SensorAddress from v_control_match_channel_sensor where ChannelId = ? ";
			String[] args = { String.valueOf(channelId) };
			cursor = this.helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					StringBuilder sb = new StringBuilder();
					for (String colname : cursor.getColumnNames()) {
						String value = cursor.getString(cursor
								.getColumnIndex(colname));

						sb.append(value + "  ");
					}

					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					// The empty branch skips these types; only sensors of other types contribute
					// their address.
					if(sensorType==SensorType.MOMENT_SENSOR||sensorType==SensorType.TIME_INTERVAL_SENSOR||sensorType==SensorType.CLOCKING_SENSOR||sensorType==SensorType.MONTH_CYCLE_SENSOR||sensorType==SensorType.WEEK_CYCLE_SENSOR||
							sensorType==SensorType.INTEGER_POINT_SENSOR||sensorType==SensorType.MOMENT_SENSOR_Di||sensorType==SensorType.TIME_INTERVAL_SENSOR_Di||sensorType==SensorType.WEEK_CYCLE_SENSOR_Di){
						
					}else{
						String SensorAddress = cursor.getString(cursor
								.getColumnIndex("SensorAddress"));
						if (SensorAddress != null) {
							if (!list.contains(SensorAddress)) {
								list.add(SensorAddress);
							}
						}
					}

				}
			}
			// The LEFT JOINs keep an area item that has no sensor, which yields a row with a null
			// Address that the null check below drops. args still carries the channel id.
			String sql1 = "SELECT s.Address,s.SensorType FROM s_area_channel_item ic LEFT JOIN v_area_sensor ss ON ic.AreaId=ss.AreaId LEFT JOIN d_sensor s ON ss.SensorId=s.SensorId WHERE ic.ChannelId=?";
			if (cursor != null) cursor.close();
			cursor = this.helper.Query(sql1, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					if(sensorType==SensorType.MOMENT_SENSOR||sensorType==SensorType.TIME_INTERVAL_SENSOR||sensorType==SensorType.CLOCKING_SENSOR||sensorType==SensorType.MONTH_CYCLE_SENSOR||sensorType==SensorType.WEEK_CYCLE_SENSOR||
							sensorType==SensorType.INTEGER_POINT_SENSOR||sensorType==SensorType.MOMENT_SENSOR_Di||sensorType==SensorType.TIME_INTERVAL_SENSOR_Di||sensorType==SensorType.WEEK_CYCLE_SENSOR_Di){
						
					}else{
					String AreaAddress = cursor.getString(cursor
							.getColumnIndex("Address"));
					if (AreaAddress != null) {
						if (!list.contains(AreaAddress)) {
							list.add(AreaAddress);
						}
					}
					}
				}
			}

			// Scenes follow the same pattern through v_scene_sensor. An address already taken from
			// the channel view or an area is not added again.
			String sql2 = "SELECT s.Address,s.SensorType  FROM s_scene_channel_item ic LEFT JOIN v_scene_sensor ss ON ic.SceneId=ss.SceneId  LEFT JOIN d_sensor s ON ss.SensorId=s.SensorId WHERE ic.ChannelId=? ";
			if (cursor != null) cursor.close();
			cursor = this.helper.Query(sql2, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int sensorType = cursor.getInt(cursor
							.getColumnIndex("SensorType"));
					if(sensorType==SensorType.MOMENT_SENSOR||sensorType==SensorType.TIME_INTERVAL_SENSOR||sensorType==SensorType.CLOCKING_SENSOR||sensorType==SensorType.MONTH_CYCLE_SENSOR||sensorType==SensorType.WEEK_CYCLE_SENSOR||
							sensorType==SensorType.INTEGER_POINT_SENSOR||sensorType==SensorType.MOMENT_SENSOR_Di||sensorType==SensorType.TIME_INTERVAL_SENSOR_Di||sensorType==SensorType.WEEK_CYCLE_SENSOR_Di){
						
					}else{
					String SceneAddress = cursor.getString(cursor
							.getColumnIndex("Address"));
					if (SceneAddress != null) {
						if (!list.contains(SceneAddress)) {
							list.add(SceneAddress);
						}
					}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return list;
	}

	/**
	 * 获取联动比较项状态
	 */
	public String GetControlMatchStateBysnesoridAndParam(int sensorid,
			String param) {
		// Returns the first non-empty State among channel-view rows for this sensor and Param. The
		// group view is searched only when none is found there, and the result is null when
		// neither view has one. No ORDER BY is given, so "first" follows SQLite's return order.
		String state = null;
		Cursor cursor = null;
		try {

			String sql = "select * from v_control_match_channel_sensor where SensorId = ? and Param = ?";
			cursor = this.helper.Query(
					sql,
					new String[] { "" + sensorid, param });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String status = cursor.getString(cursor
							.getColumnIndex("State"));
					if (!StringTool.getIsNull(status)) {

						state=status;
						break;
					}
				}
			}
			// The group view is read only when the channel view gave nothing.
			if (state == null) {
				// 群组
				String sql1 = "select * from v_control_match_channel_group_sensor where SensorId = ? and Param = ?";
				if (cursor != null) cursor.close();
				cursor = helper.Query(sql1, new String[] { "" + sensorid,param });
				if (cursor != null) {

					while (cursor.moveToNext()) {
						String status = cursor.getString(cursor
								.getColumnIndex("State"));
						if (!StringTool.getIsNull(status)) {

							state=status;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return state;
	}

	/**
	 * Applies the same fallback to TriggerSensorId: the first non-zero value from the channel
	 * view, otherwise from the group view, otherwise 0. A stored 0 looks the same as having no
	 * matching row.
	 */
	public int GetControlMatchTiaojianIDBysnesoridAndParam(int sensorid,
			String param) {
		int tiaojianId = 0;
		Cursor cursor = null;
		try {

			String sql = "select TriggerSensorId from v_control_match_channel_sensor where SensorId = ? and Param = ?";
			cursor = this.helper
					.Query(sql,
							new String[] { ""
									+ sensorid, param });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int tiaojian = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));
					if (tiaojian != 0) {
						tiaojianId = tiaojian;
						break;
					}
				}
			}
			// A zero here covers both "no channel row" and "only zero triggers", and either case
			// sends the lookup on to the group view.
			if (tiaojianId == 0) {
				// 群组
				String sql1 = "select TriggerSensorId from v_control_match_channel_group_sensor where SensorId = ? and Param = ?";
				if (cursor != null) cursor.close();
				cursor = helper
						.Query(sql1,
								new String[] { ""
										+ sensorid,param });
				if (cursor != null) {

					while (cursor.moveToNext()) {
						int tiaojian = cursor.getInt(cursor
								.getColumnIndex("TriggerSensorId"));
						if (tiaojian != 0) {
							tiaojianId = tiaojian;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}
		return tiaojianId;
	}

}
