/*
 * Reads and writes se_fangjian records in the t_se table through the shared SQLiteHelper. Rows are
 * mapped by column position as id, name, address and fangjianid, so the table's column order must
 * match those indexes. New ids come from GetMaxId plus one, read just before each insert, and
 * insertBySql adds a batch in one transaction on the connection the helper last stored. Lookups
 * and deletes by address upper-case the argument first, and single-row lookups return an empty
 * entity when nothing matches.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvira.tuisong.entity.se_fangjian;

import java.util.ArrayList;
import java.util.List;

public class SeManager {

	private SQLiteHelper helper = SQLiteHelper.getHelper();

	@SuppressLint("Range")
	public int GetMaxId() {
		Cursor cursor = null;
		int maxId = 0;
		try {
			cursor = helper.Query("select max(id) as MaxId from t_se", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The aggregate yields one row; if the query fails maxId stays 0, so the next
					// id handed out becomes 1.
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();

		}
		return maxId;
	}
	
	public void delete_all() {
		try {
			helper.execSQL("delete from t_se ", null);
		} catch (Exception ex) {
		}
	}

	public void Updatese_fangjian(se_fangjian sd) {
		try {
			// Arguments follow the placeholder order: name, address, fangjianid, then id for the
			// WHERE clause.
			Object args[] = { sd.getName(), sd.getAddress(),
					sd.getFangjianid(), sd.getId(), };
			helper.execSQL("update t_se set name = ?,address = ? ,fangjianid=? where id = ?", args);

		} catch (Exception e) {
		}
	}

	// 查询所有
	public ArrayList<se_fangjian> select_all() {
		Cursor c = null;
		ArrayList<se_fangjian> ss = new ArrayList<se_fangjian>();
		try {
			c = helper.Query("select * from t_se", null);
			if (c != null) {
				while (c.moveToNext()) {
					// Columns are read by position, so select * must return id, name, address and
					// fangjianid in that order.
					int id = c.getInt(0);
					String name = c.getString(1);
					String address = c.getString(2);
					String fangjianid = c.getString(3);
					se_fangjian S = new se_fangjian();
					S.setId(id);
					S.setName(name);
					S.setAddress(address);
					S.setFangjianid(fangjianid);

					ss.add(S);
				}
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return ss;
	}

	/* 添加数据 */
	public void add_entity(se_fangjian s) {
		// The new id is max(id) + 1, e.g. with a largest id of 7 the inserted row gets 8.
		int maxId = GetMaxId();
		try {
			helper.execSQL("insert into t_se (name,address,fangjianid,id) values (?,?,?,?)",					
					new Object[] {
							s.getName(), s.getAddress(), s.getFangjianid(), maxId + 1  });
		} catch (Exception ex) {

		}
	}

	public boolean insertBySql(List<se_fangjian> ls_info) {
		// GetMaxId also runs Query, which stores a connection in the helper; getDb below relies on
		// that to return a usable database.
		int maxId = GetMaxId();
		boolean ret = false;
		// A null or empty list returns false without touching the database.
		if (helper != null && ls_info != null && ls_info.size() > 0) {
			SQLiteDatabase db = null;
			SQLiteStatement stat = null;
			try {
				db = helper.getDb();
				stat = db.compileStatement("insert into t_se (id,name,address,fangjianid) values (?,?,?,?)");
				db.beginTransaction();
				for (int i = 0; i < ls_info.size(); i++) {
					se_fangjian s = ls_info.get(i);
					// Ids continue from the max, e.g. a max of 7 and three items give ids 8, 9 and
					// 10.
					stat.bindLong(1, maxId + 1 + i);
					// Concatenating with "" turns a null field into the text "null" instead of
					// binding SQL NULL.
					stat.bindString(2, "" + s.getName());
					stat.bindString(3, ""
							+ s.getAddress());
					stat.bindString(4, ""
							+ s.getFangjianid());
					if (stat.executeInsert() < 0) {
						// Returning here still runs finally, which ends the transaction without
						// setTransactionSuccessful, so the whole batch is rolled back.
						return false;
					}
				}
				db.setTransactionSuccessful();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (stat != null) {
						stat.close();
					}
					if (db != null) {
						db.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public se_fangjian select_entity(int id) {
		Cursor c = null;
		// A new empty entity is returned when no row matches; if several rows match, the last
		// one's values are kept.
		se_fangjian s = new se_fangjian();
		try {
			c = helper.Query("select * from t_se where id=?", new String[] { "" + id });
			if (c != null) {
				while (c.moveToNext()) {
					int id_g = c.getInt(0);
					String name = c.getString(1);
					String address = c.getString(2);
					String fangjianid = c.getString(3);
					s.setId(id_g);
					s.setName(name);
					s.setAddress(address);
					s.setFangjianid(fangjianid);
				}
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return s;
	}

	public se_fangjian select_By_address(String address) {
		Cursor c = null;
		se_fangjian s = new se_fangjian();
		if (address == null)
			return s;
		// Only rows whose stored address equals the upper-cased argument are found.
		address = address.toUpperCase();
		try {
			c = helper.Query("select * from t_se where address= ? ", new String[] { "" + address });
			if (c != null) {
				while (c.moveToNext()) {
					int id_g = c.getInt(0);
					String name = c.getString(1);
					String address_g = c.getString(2);
					String fangjianid = c.getString(3);
					s.setId(id_g);
					s.setName(name);
					s.setAddress(address_g);
					s.setFangjianid(fangjianid);
				}
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();

		}
		return s;
	}

	/* 根据id删除数据 */
	
	public void delete_entity(se_fangjian s) {
		try {
			helper.execSQL("delete from t_se where id=?", new Object[] { s.getId() });
		} catch (Exception ex) {
		}
	}

	public void delete_Byfangjianid(String fangjianid) {
		try {
			helper.execSQL("delete from t_se where fangjianid=?", new Object[] { fangjianid });
		} catch (Exception ex) {
		}

	}
	public void delete_By_address(String address) {
		if (address == null)
			return;
		// Upper-cased as in select_By_address; there is no try here, but execSQL catches
		// SQLException itself.
		address = address.toUpperCase();
		helper.execSQL("delete from t_se where address=?",
				new Object[] { ""+address });

	}
}
