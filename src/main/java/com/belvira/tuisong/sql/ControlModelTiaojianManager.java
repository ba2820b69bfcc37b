/*
 * Stores and reads rows of t_controlmodel_tiaojian, each held as a ConModelTiaojianEntity linked
 * to a t_controlmodel row through controlmodelid. add_entity gives each row its own id,
 * controlmodel_tiaojian_id, taken as GetMaxId() + 1. All three read methods copy the cursor's
 * columns 0 to 6 by position. Rows can be deleted by parent id, by their own id, or all at once.
 * Apart from add_entity, every statement runs inside a try that ignores exceptions.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.ConModelTiaojianEntity;

import java.util.ArrayList;

public class ControlModelTiaojianManager {
	/**
	 * Database access object obtained from SQLiteHelper.getHelper() and used for every statement
	 * here.
	 */
	private SQLiteHelper helper;

	public ControlModelTiaojianManager() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * The new id is bound last because controlmodel_tiaojian_id is last in the column list.
	 * controlmodelid comes from the caller and should name an existing t_controlmodel row.
	 * Example: if the maximum is 12, the row gets id 13 and 13 is returned.
	 */
	public int add_entity(ConModelTiaojianEntity model) {
		int max = GetMaxId() + 1;
		helper.execSQL("insert into t_controlmodel_tiaojian (controlmodelid,type,param,Spare1,Spare2,Spare3,controlmodel_tiaojian_id) values (?,?,?,?,?,?,?)",
				new Object[] { model.getControlmodelid(), model.getType(), model.getParam(), model.getSpare1(), model.getSpare2(), model.getSpare3(), max });
		return max;
	}

	// 获取数据表中的最大主键id
	public int GetMaxId() {
		Cursor cursor = null;
		// Stays 0 when the query fails, which makes add_entity assign 1.
		int id = 0;
		try {
			cursor = helper.Query("select max(controlmodel_tiaojian_id) as MaxId from t_controlmodel_tiaojian", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
		return id;
	}

	public void DeleteConModelTiaojianEntitys() {
		try {
			helper.execSQL("delete from t_controlmodel_tiaojian", null);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns every row linked to one parent id, in the order the query returns them; the list is
	 * empty, never null, when nothing matches or the query fails.
	 */
	public ArrayList<ConModelTiaojianEntity> GetAllConModelTiaojianEntitysBycontrolmodelid(int controlmodelid_) {
		ArrayList<ConModelTiaojianEntity> models = new ArrayList<ConModelTiaojianEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel_tiaojian where controlmodelid=?", new String[] { controlmodelid_ + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Reads by position, so the table's physical column order must start with
					// controlmodel_tiaojian_id followed by controlmodelid; insert and update name
					// their columns, so they do not depend on this order.
					int controlmodel_tiaojian_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String type = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelTiaojianEntity modelEntity = new ConModelTiaojianEntity();
					modelEntity.setControlmodel_tiaojian_id(controlmodel_tiaojian_id);
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setType(type);
					modelEntity.setParam(param);
					modelEntity.setSpare1(Spare1);
					modelEntity.setSpare2(Spare2);
					modelEntity.setSpare3(Spare3);
					models.add(modelEntity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return models;
	}

	public ArrayList<ConModelTiaojianEntity> GetAllConModelTiaojianEntitys() {
		ArrayList<ConModelTiaojianEntity> models = new ArrayList<ConModelTiaojianEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel_tiaojian", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_tiaojian_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String type = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelTiaojianEntity modelEntity = new ConModelTiaojianEntity();
					modelEntity.setControlmodel_tiaojian_id(controlmodel_tiaojian_id);
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setType(type);
					modelEntity.setParam(param);
					modelEntity.setSpare1(Spare1);
					modelEntity.setSpare2(Spare2);
					modelEntity.setSpare3(Spare3);
					models.add(modelEntity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return models;
	}

	public ArrayList<ConModelTiaojianEntity> GetAllConModelTiaojianEntitysBySpare1(String Spare1) {
		ArrayList<ConModelTiaojianEntity> models = new ArrayList<ConModelTiaojianEntity>();
		Cursor cursor = null;
		try {
			// A null Spare1 is bound as the text "null" through concatenation and matches only
			// rows storing that text.
			cursor = helper.Query("select * from t_controlmodel_tiaojian where Spare1=?", new String[] { Spare1 + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_tiaojian_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String type = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1_ = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelTiaojianEntity modelEntity = new ConModelTiaojianEntity();
					modelEntity.setControlmodel_tiaojian_id(controlmodel_tiaojian_id);
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setType(type);
					modelEntity.setParam(param);
					modelEntity.setSpare1(Spare1_);
					modelEntity.setSpare2(Spare2);
					modelEntity.setSpare3(Spare3);
					models.add(modelEntity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return models;
	}

	/**
	 * Matches on controlmodel_tiaojian_id, so an update can also move the row to another parent by
	 * changing controlmodelid.
	 */
	public void Update(ConModelTiaojianEntity model) {
		try {
			helper.execSQL(
					"update t_controlmodel_tiaojian set controlmodelid=?, type = ?,param = ? ,Spare1=?,Spare2=?,Spare3=? where controlmodel_tiaojian_id = ?",
					new Object[] { model.getControlmodelid(), model.getType(), model.getParam(), model.getSpare1(), model.getSpare2(), model.getSpare3(), model.getControlmodel_tiaojian_id() });
		} catch (Exception e) {
		}
	}

	/**
	 * 根据情景模式ID删除记录
	 * 
	 * @param controlModelId
	 *            情景模式ID
	 */
	public void delete_entity(int controlModelId) {
		try {
			helper.execSQL("delete from t_controlmodel_tiaojian where controlmodelid=?", new Object[] { controlModelId });
		} catch (Exception e) {
		}
	}

	/**
	 * 根据条件ID删除一条记录
	 * 
	 * @param controlModelId
	 *            条件记录ID
	 */
	public void delete_entityBycontrolmodel_tiaojian_id(int controlModelId) {
		try {
			helper.execSQL("delete from t_controlmodel_tiaojian where controlmodel_tiaojian_id=?", new Object[] { controlModelId });
		} catch (Exception e) {
		}
	}

	public void delete_all() {
		try {
			// Uses helper.ClearData instead of execSQL; the statement still removes every row.
			helper.ClearData("delete from t_controlmodel_tiaojian ");
		} catch (Exception e) {
		}
	}
}
