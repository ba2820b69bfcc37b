/*
 * Keeps a registry of database names in the "Environment" shared preferences, through one static
 * instance. The counter "dbSum" counts entries and "dbNum" numbers new ones. Each "dbNameKeyN"
 * maps to a database name, and that name maps to a location label. The key "db" holds the current
 * database. getInstance must run first with a non-null Context, because every other method reads
 * the static preferences it opens. Other helpers build device-name arrays and comma-joined
 * strings.
 */
package com.belvira.icontrol.xmlentities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.belvira.icontrol.entities.common.ChannelType;

public class Util {
	private static Util util;
	private static SharedPreferences sharedPreferences;

	/**
	 * Only the first call uses its context; later calls return the existing instance and ignore
	 * theirs. The first context must be non-null because getSharedPreferences is called on it.
	 */
	public static Util getInstance(Context context) {
		if (util == null) {
			util = new Util();

			if (context == null) {
				System.out.println("^^^^ context is null");
			} else {
				System.out.println("^^^^ context is not null");
			}

			sharedPreferences = context.getSharedPreferences("Environment",
					Context.MODE_PRIVATE);
		}

		return util;
	}

	/**
	 * When "dbSum" is absent, the defaults are written and this call returns an empty list.
	 * Otherwise each key starting with "dbNameKey" yields one map. For example, dbNameKey1 →
	 * iControl → "default" gives {db_name=iControl, location_name=default, dbNameKey=dbNameKey1}.
	 * The order follows the preferences key set, not the numeric suffix.
	 */
	public List<Map<String, String>> GetDBNameList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int dbNum = sharedPreferences.getInt("dbSum", -1);

		if (dbNum == -1) {
			setDefaultLocation();
		} else {
			Map<String, ?> map = sharedPreferences.getAll();
			Set<String> keySet = map.keySet();

			for (Object key : keySet) {
				String k = key.toString();

				if (k.startsWith("dbNameKey")) {
					Map<String, String> dbName = new HashMap<String, String>();
					String dbNameStr = sharedPreferences.getString(k,
							"iControl");
					String locationName = sharedPreferences.getString(
							dbNameStr, "default");
					dbName.put("db_name", dbNameStr);
					dbName.put("location_name", locationName);
					dbName.put("dbNameKey", k);
					list.add(dbName);
				}
			}
		}

		return list;
	}

	/**
	 * Seeds one entry: both counters become 1 and the current database is "iControl".
	 */
	public void setDefaultLocation() {
		Editor editor = sharedPreferences.edit();
		editor.putString("db", "iControl");
		editor.putInt("dbNum", 1);
		editor.putInt("dbSum", 1);
		editor.putString("dbNameKey1", "iControl");
		editor.putString("iControl", "default");
		editor.commit();
	}

	/**
	 * After the defaults (dbNum 1, dbSum 1), this writes dbNameKey2 → iControl2 → name and sets
	 * both counters to 2. Only dbSum drops on delete, so indexes are not reused. Without defaults,
	 * -1 becomes 0 and the keys end in 0.
	 */
	public void AddLocation(String name) {
		Editor editor = sharedPreferences.edit();
		int dbnum = sharedPreferences.getInt("dbNum", -1);
		int dbSum = sharedPreferences.getInt("dbSum", -1);
		dbnum++;
		dbSum++;
		editor.putInt("dbNum", dbnum);
		editor.putInt("dbSum", dbSum);
		String key = "dbNameKey" + String.valueOf(dbnum);
		String value = "iControl" + String.valueOf(dbnum);
		editor.putString(key, value);
		editor.putString(value, name);
		editor.commit();
	}

	/**
	 * Turns the key into a database name (or "iControl" if missing) and replaces only that name's
	 * location label.
	 */
	public void updateLocation(String key, String name) {
		Editor editor = sharedPreferences.edit();
		String value = sharedPreferences.getString(key, "iControl");
		editor.putString(value, name);
		editor.commit();
	}

	public void setDBName(String name) {
		Editor editor = sharedPreferences.edit();
		editor.putString("db", name);
		editor.commit();
	}

	public String getDBName() {
		String db = sharedPreferences.getString("db", "iControl");
		return db;
	}

	/**
	 * The value is read before the removals, because it is needed to delete both entries and the
	 * database file. Only dbSum is decremented.
	 */
	public void deleteDBName(Context context, String key) {
		Editor editor = sharedPreferences.edit();
		String value = sharedPreferences.getString(key, null);
		editor.remove(key);
		editor.remove(value);

		int dbNum = sharedPreferences.getInt("dbSum", -1);
		editor.putInt("dbSum", dbNum - 1);
		editor.commit();
		context.deleteDatabase(value);
	}

	/**
	 * Defaults to 0 here, unlike the -1 sentinel GetDBNameList uses to detect a first run.
	 */
	public int getDBSum() {
		return sharedPreferences.getInt("dbSum", 0);
	}

	/**
	 * Removes entries from the caller's channelList in place. The returned array lists channel
	 * names first, then sensor names.
	 */
	public String[] getDeviceNameArray(List<Channel> channelList,
			List<Sensor> sensorList) {
		int i = 0;

		// Drop channels of type 4102 before collecting names
		for (i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).getChannelType() == ChannelType.INFRARED) {
				channelList.remove(i);
				// Stepping back keeps the next element, which shifted into slot i, from being
				// skipped. For example, [X(infrared), Y] removes X at 0, i goes to -1 and then to
				// 0, so Y is checked.
				i--;
			}
		}

		int len = channelList.size() + sensorList.size();
		String[] names = new String[len];

		for (i = 0; i < channelList.size(); i++) {
			names[i] = channelList.get(i).getName();
		}

		for (i = 0; i < sensorList.size(); i++) {
			// Offset by the filtered channel count, so sensor names follow the channels.
			names[i + channelList.size()] = sensorList.get(i).getName();
		}

		return names;
	}

	/**
	 * ["3","7"] gives "3,7"; an empty list gives "".
	 */
	public String getShieldDeviceString(List<String> shieldList) {
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < shieldList.size(); i++) {
			if (i != 0) {
				stringBuilder.append(",");
			}

			stringBuilder.append(shieldList.get(i));
		}

		return stringBuilder.toString();
	}

	/**
	 * Finds the blocking ids for this sensor and gathers their sensor ids without repeats, in
	 * first-seen order. Each id is resolved through SensorManager.GetSensor and the names are
	 * joined with commas. A non-numeric id makes Integer.valueOf throw NumberFormatException.
	 */
	private String getBlockSensorNames(Context context, int sensorListId) {
		SensorManager sensorManager = new SensorManager();
		List<Sensor> list = new ArrayList<Sensor>();
		BlockingSensorItemManager blockSensorM = new BlockingSensorItemManager();
		List<String> blockSensorIdList = new ArrayList<String>();
		List<String> allBlockSensorId = new ArrayList<String>();

		blockSensorIdList = blockSensorM.getBlockingMatchSensorItemsBySensorId(String.valueOf(sensorListId));

		for (int i = 0; i < blockSensorIdList.size(); i++) {
			List<String> channelList = blockSensorM
					.getAllBlockingMatchSensorsByblockingID(blockSensorIdList
							.get(i));

			// A null result for a blocking id is skipped instead of iterated.
			if (channelList != null) {
				for (int k = 0; k < channelList.size(); k++) {
					boolean flag = true;
					String str = channelList.get(k);

					// Skip sensor ids that were already collected
					for (int j = 0; j < allBlockSensorId.size(); j++) {
						if (str.equals(allBlockSensorId.get(j))) {
							flag = false;

							break;
						}
					}

					if (flag) {
						allBlockSensorId.add(str);
					}
				}
			}
		}

		for (int i = 0; i < allBlockSensorId.size(); i++) {
			int sensorId = Integer.valueOf(allBlockSensorId.get(i)).intValue();
			list.add(sensorManager.GetSensor(sensorId));
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				builder.append(",");
			}

			builder.append(list.get(i).getName());
		}

		return builder.toString();
	}
}
