/*
 * Keeps the t_beiguang_zhuangtai table, where each row is a BeiguangZhuangtaiEntity with a mode
 * number and four mode-state strings. New ids come from GetMaxId plus one. add_entity writes that
 * id back into the item it stores, so callers can use the item's id afterwards. AddDefault builds
 * four fixed entities and inserts them in list order through add_entity, so on an empty table they
 * get ids 1 to 4. The readers never return null: when nothing matches or the query fails, they
 * return an empty list or an entity with default fields.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class BeiguangZhuangtaiManager {

	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * Builds one entity per row, in the order SQLite returns them. An exception ends the loop
	 * silently, and the rows read before it are still returned.
	 */
	public List<BeiguangZhuangtaiEntity> GetAllList() {
		List<BeiguangZhuangtaiEntity> list = new ArrayList<BeiguangZhuangtaiEntity>();
		int beiguang_zhuangtaiid;

		int pattern_mode_num;
		String pattern_mode_state1;
		String pattern_mode_state2;
		String pattern_mode_state3;
		String pattern_mode_state4;
		Cursor cursor = null;
		try {
			String sql = "select * from t_beiguang_zhuangtai";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					beiguang_zhuangtaiid = cursor.getInt(cursor.getColumnIndex("beiguang_zhuangtaiid"));
					pattern_mode_num = cursor.getInt(cursor.getColumnIndex("pattern_mode_num"));
					pattern_mode_state1 = cursor.getString(cursor.getColumnIndex("pattern_mode_state1"));
					pattern_mode_state2 = cursor.getString(cursor.getColumnIndex("pattern_mode_state2"));
					pattern_mode_state3 = cursor.getString(cursor.getColumnIndex("pattern_mode_state3"));
					pattern_mode_state4 = cursor.getString(cursor.getColumnIndex("pattern_mode_state4"));
					BeiguangZhuangtaiEntity item = new BeiguangZhuangtaiEntity();
					item.setBeiguang_zhuangtaiid(beiguang_zhuangtaiid);
					item.setPattern_mode_num(pattern_mode_num);
					item.setPattern_mode_state1(pattern_mode_state1);
					item.setPattern_mode_state2(pattern_mode_state2);
					item.setPattern_mode_state3(pattern_mode_state3);
					item.setPattern_mode_state4(pattern_mode_state4);
					list.add(item);
				}
				cursor.close();
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The id is set from bgid rather than read from the row, and only when a row matches. With no
	 * match, every field keeps its default. If several rows match, the last row read wins.
	 */
	public BeiguangZhuangtaiEntity GetEntity(int bgid) {
		BeiguangZhuangtaiEntity item = new BeiguangZhuangtaiEntity();

		int pattern_mode_num;
		String pattern_mode_state1;
		String pattern_mode_state2;
		String pattern_mode_state3;
		String pattern_mode_state4;
		Cursor cursor = null;
		try {
			String sql = "select * from t_beiguang_zhuangtai where beiguang_zhuangtaiid = ?";
			// The int is turned into a String because Query takes its selection arguments as a
			// String array.
			cursor = helper.Query(sql, new String[] { String.valueOf(bgid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					pattern_mode_num = cursor.getInt(cursor.getColumnIndex("pattern_mode_num"));
					pattern_mode_state1 = cursor.getString(cursor.getColumnIndex("pattern_mode_state1"));
					pattern_mode_state2 = cursor.getString(cursor.getColumnIndex("pattern_mode_state2"));
					pattern_mode_state3 = cursor.getString(cursor.getColumnIndex("pattern_mode_state3"));
					pattern_mode_state4 = cursor.getString(cursor.getColumnIndex("pattern_mode_state4"));
					item.setBeiguang_zhuangtaiid(bgid);
					item.setPattern_mode_num(pattern_mode_num);
					item.setPattern_mode_state1(pattern_mode_state1);
					item.setPattern_mode_state2(pattern_mode_state2);
					item.setPattern_mode_state3(pattern_mode_state3);
					item.setPattern_mode_state4(pattern_mode_state4);

				}
				cursor.close();
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * Inserts without checking what is already stored, so calling it on a filled table adds four
	 * more rows after the current max id. add_entity sets the stored id on each item in the
	 * returned list.
	 */
	public List<BeiguangZhuangtaiEntity> AddDefault() {
		List<BeiguangZhuangtaiEntity> list = new ArrayList<BeiguangZhuangtaiEntity>();

		BeiguangZhuangtaiEntity item1 = new BeiguangZhuangtaiEntity(1, "0F", "0F");
		list.add(item1);

		BeiguangZhuangtaiEntity item2 = new BeiguangZhuangtaiEntity(0, "0F", "00");
		list.add(item2);

		BeiguangZhuangtaiEntity item3 = new BeiguangZhuangtaiEntity(2, "00", "01");
		list.add(item3);

		BeiguangZhuangtaiEntity item4 = new BeiguangZhuangtaiEntity(3, "01", "01");
		list.add(item4);

		// Each add_entity call reads the max that the previous insert raised, so the ids come out
		// consecutive. For example, a max of 0 gives 1, 2, 3 and 4, in list order.
		for (int i=0;i<list.size();i++) {
			add_entity(list.get(i));
		}

		return list;

	}

	/**
	 * Returns 0 for an empty table or a failed query, so add_entity starts numbering at 1.
	 */
	public int GetMaxId() {
		int id = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(beiguang_zhuangtaiid) as MaxId from t_beiguang_zhuangtai";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return id;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public void delete_all() {
		try {
			String sql;
			sql = "delete from t_beiguang_zhuangtai ";
			helper.execSQL(sql, null);
		} catch (Exception e) {

		}
	}

	public void Update(BeiguangZhuangtaiEntity item) {
		try {
			// The values follow the placeholders: the mode number and four states first, then the
			// id in the where clause.
			Object[] myobjects = new Object[] { item.getPattern_mode_num(), item.getPattern_mode_state1(), item.getPattern_mode_state2(), item.getPattern_mode_state3(), item.getPattern_mode_state4(),
					item.getBeiguang_zhuangtaiid() };
			String sql = "update t_beiguang_zhuangtai set pattern_mode_num = ?,pattern_mode_state1 = ? ,pattern_mode_state2=?,pattern_mode_state3=?,pattern_mode_state4=? where beiguang_zhuangtaiid = ?";

			helper.execSQL(sql, myobjects);
		} catch (Exception e) {

		}
	}

	public int add_entity(BeiguangZhuangtaiEntity item) {// 添加对象记录
		// A max of 4 gives pid 5. The read and the insert are two separate statements.
		int pid = GetMaxId() + 1;
		helper.execSQL("insert into t_beiguang_zhuangtai (pattern_mode_num,pattern_mode_state1,pattern_mode_state2,pattern_mode_state3,pattern_mode_state4,beiguang_zhuangtaiid) values (?,?,?,?,?,?)",
				new Object[] { item.getPattern_mode_num(), item.getPattern_mode_state1(), item.getPattern_mode_state2(), item.getPattern_mode_state3(), item.getPattern_mode_state4(), pid });
		// This runs after the insert, so an exception from execSQL leaves the item's id as it was.
		item.setBeiguang_zhuangtaiid(pid);
		return pid;
	}

	/**
	 * Same statement as delete_all.
	 */
	public void DeleteBeiguangZhuangtaiEntitys() {

		try {

			String sql = "delete from t_beiguang_zhuangtai";

			helper.execSQL(sql, null);

		} catch (Exception e) {

		}
	}

	/**
	 * Matches on the item's id only; its other fields are not used.
	 */
	public void delete_entity(BeiguangZhuangtaiEntity item) {// 删除一个对象记录
		try {
			String sql = "delete from t_beiguang_zhuangtai where beiguang_zhuangtaiid=?";
			helper.execSQL(sql, new Object[] { item.getBeiguang_zhuangtaiid() });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
