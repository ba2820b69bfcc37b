/*
 * Stores string key/value settings in the s_config table through the shared SQLiteHelper, with
 * insert, update, delete, an existence check, a full listing and a single-value lookup. Writes
 * return the helper's execSQL result. Reads catch any exception, print it and fall back to false,
 * the list built so far or null. Inserts do not check for an existing key, so a caller can use
 * KeyExist first to choose between AddConfig and UpdateConfig.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Config;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigService {

	private SQLiteHelper helper = null;

	public ConfigService() {
		helper = SQLiteHelper.getHelper();
	}

	public boolean AddConfig(Config config) {

		String sql = "insert into s_config(Key,Value) values(?,?)";
		Object[] bindArgs = { config.getKey(), config.getValue() };

		return helper.execSQL(sql, bindArgs);
	}

	public boolean AddConfig(String key, String value) {

		String sql = "insert into s_config(Key,Value) values(?,?)";
		Object[] bindArgs = { key, value };

		return helper.execSQL(sql, bindArgs);
	}

	public boolean UpdateConfig(String key, String value) {
		String sql = "update s_config set [Value] = ?  where [Key] = ?";
		// The bind order follows the placeholders: the new value first, then the key in the where
		// clause.
		String[] bindArgs = { value, key };

		return helper.execSQL(sql, bindArgs);
	}

	public boolean DeleteConfig(String key) {
		String sql = "delete from  s_config where [Key] = ?";
		Object[] bindArgs = { key };
		return helper.execSQL(sql, bindArgs);
	}

	public boolean KeyExist(String key) {

		String query = "select ConfigId,Key,Value from s_config where Key = ?";
		String[] bindArgs = { key };
		Cursor cursor = null;
		int iReturnValue = 0;

		try {
			cursor = helper.Query(query, bindArgs);
			if (cursor != null) {
				// Any number of matching rows counts as existing; if the query fails, the count
				// stays 0 and the result is false.
				iReturnValue = cursor.getCount();
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return iReturnValue == 0 ? false : true;
	}

	public List<Config> GetAllValue() {

		String query = "select ConfigId,Key,Value from s_config";
		Cursor cursor = null;
		List<Config> lReturnValue = new ArrayList<Config>();

		try {
			cursor = helper.Query(query, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					Config config = new Config();
					// ConfigId is read as a string and parsed; a value that does not parse throws,
					// and the rows gathered before it are still returned.
					config.setId(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("ConfigId"))));
					config.setKey(cursor.getString(cursor.getColumnIndex("Key")));
					config.setValue(cursor.getString(cursor
							.getColumnIndex("Value")));
					lReturnValue.add(config);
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

	public String GetValue(String key) {

		String query = "select ConfigId,Key,Value from s_config where Key = ?";
		String[] bindArgs = { key };
		Cursor cursor = null;
		String value = null;

		try {
			cursor = helper.Query(query, bindArgs);
			if (cursor != null) {

				// If several rows share the key, the value of the last row read wins.
				while (cursor.moveToNext()) {
					value = cursor.getString(cursor.getColumnIndex("Value"));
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

		// An empty stored value is reported as null, so callers cannot tell it apart from a
		// missing key.
		if (value == null || value.equals("")) {
			return null;
		} else {
			return value;
		}
	}

}
