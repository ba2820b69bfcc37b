/*
 * Stores and reads rows of the t_controlmodel table, turning each row into a ConModelEntity and
 * back. Writes go through helper.execSQL with bound arguments. Reads go through helper.Query and
 * copy cursor columns by fixed position (0 to 8), with AddParam looked up by name. add_entity and
 * add_entity2 pick new ids by calling GetMaxId, so ids grow from the current maximum rather than
 * being assigned by the database. Most update and delete methods catch any exception and ignore
 * it, so callers get no signal of failure.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.ConModelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Range lint is suppressed because getColumnIndex results are passed straight into cursor getters
 * without checking for -1.
 */
@SuppressLint("Range")
public class ControlModelManager {
	/**
	 * Database access object shared through SQLiteHelper.getHelper(); every query and statement in
	 * this class goes through it.
	 */
	private SQLiteHelper helper;
	private ControlModelItemManager controlModelItemManager;

	public ControlModelManager() {
		helper = SQLiteHelper.getHelper();
		controlModelItemManager = new ControlModelItemManager();
	}

	/**
	 * Returns the id written into controlmodelid, so callers can link child rows to it. Example:
	 * if the largest stored id is 7, the new row gets 8 and 8 is returned. Exceptions from execSQL
	 * are not caught here.
	 */
	public int add_entity(ConModelEntity model) {
		int max = GetMaxId() + 1;
		helper.execSQL("insert into t_controlmodel (controlmodelid,modelType,sceneaddr,gateway,window,time,Spare1,Spare2,Spare3,AddParam) values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { max, model.getModelType(), model.getSceneaddr(), model.getGateway(), model.getWindow(), model.getTime(), model.getSpare1(), model.getSpare2(), model.getSpare3(), model.getAddParam() });
		return max;
	}

	public int add_entity2(ConModelEntity model) {
		// Keeps the caller's own id unless a row already uses it. Example: the model carries id 5,
		// a row with id 5 exists and the maximum is 9, so the row is written with id 10 and 10 is
		// returned.
		int max = model.getControlmodelid();
		List<ConModelEntity> modelEntities = GetAllConModelEntitysByID(model.getControlmodelid());
		if (modelEntities != null && modelEntities.size() > 0) {
			max = GetMaxId() + 1;
		}
		helper.execSQL("insert into t_controlmodel (controlmodelid,modelType,sceneaddr,gateway,window,time,Spare1,Spare2,Spare3,AddParam) values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { max, model.getModelType(), model.getSceneaddr(), model.getGateway(), model.getWindow(), model.getTime(), model.getSpare1(), model.getSpare2(), model.getSpare3(), model.getAddParam() });
		return max;
	}

	/**
	 * Returns the largest controlmodelid. If the query throws or returns no cursor, id stays 0, so
	 * add_entity would then assign 1.
	 */
	public int GetMaxId() {
		Cursor cursor = null;
		int id = 0;
		try {
			cursor = helper.Query("select max(controlmodelid) as MaxId from t_controlmodel", null);
			if (cursor != null) {
				// The aggregate query yields at most one row, so the loop body runs at most once.
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				// Closed here on success; the finally block closes it if an exception skipped this
				// line.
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

	/**
	 * The type is bound as a string, e.g. 3 becomes "3". modelType is set from the argument rather
	 * than read from column 1, since every matched row has that value.
	 */
	public ArrayList<ConModelEntity> GetAllConModelEntitysBy(int type) {
		ArrayList<ConModelEntity> models = new ArrayList<ConModelEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel where modelType=?", new String[] { type + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodelid = cursor.getInt(0);
					String sceneaddr = cursor.getString(2);
					String gateway = cursor.getString(3);
					String window = cursor.getString(4);
					int time = cursor.getInt(5);
					String spare1 = cursor.getString(6);
					String spare2 = cursor.getString(7);
					String spare3 = cursor.getString(8);
					// AddParam is read by column name while the other fields use fixed positions;
					// a null value leaves the entity's own default in place.
					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));
					ConModelEntity modelEntity = new ConModelEntity();
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setModelType(type);
					modelEntity.setSceneaddr(sceneaddr);
					modelEntity.setGateway(gateway);
					modelEntity.setWindow(window);
					modelEntity.setTime(time);
					modelEntity.setSpare1(spare1);
					modelEntity.setSpare2(spare2);
					modelEntity.setSpare3(spare3);
					if (AddParam != null) {
						modelEntity.setAddParam(AddParam);
					}
					models.add(modelEntity);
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
		return models;
	}

	/**
	 * Column 4 is not read; the entity's window is set from the argument. A null window is bound
	 * as the text "null" because of the string concatenation.
	 */
	public ArrayList<ConModelEntity> GetAllConModelEntitysByWindow(String window) {
		ArrayList<ConModelEntity> models = new ArrayList<ConModelEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel where window=?", new String[] { "" + window });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodelid = cursor.getInt(0);
					String sceneaddr = cursor.getString(2);
					int modelType = cursor.getInt(1);
					String gateway = cursor.getString(3);
					int time = cursor.getInt(5);
					String spare1 = cursor.getString(6);
					String spare2 = cursor.getString(7);
					String spare3 = cursor.getString(8);
					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));
					ConModelEntity modelEntity = new ConModelEntity();
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setModelType(modelType);
					modelEntity.setSceneaddr(sceneaddr);
					modelEntity.setGateway(gateway);
					modelEntity.setWindow(window);
					modelEntity.setTime(time);
					modelEntity.setSpare1(spare1);
					modelEntity.setSpare2(spare2);
					modelEntity.setSpare3(spare3);
					if (AddParam != null) {
						modelEntity.setAddParam(AddParam);
					}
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
	 * AddParam is never read from the cursor; every returned entity gets the argument value, and
	 * only when it is not null.
	 */
	public ArrayList<ConModelEntity> GetAllConModelEntitysByAddParam(String AddParam) {
		ArrayList<ConModelEntity> models = new ArrayList<ConModelEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel where AddParam=?", new String[] { "" + AddParam });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodelid = cursor.getInt(0);
					int modelType = cursor.getInt(1);
					String sceneaddr = cursor.getString(2);
					String gateway = cursor.getString(3);
					String window = cursor.getString(4);
					int time = cursor.getInt(5);
					String spare1 = cursor.getString(6);
					String spare2 = cursor.getString(7);
					String spare3 = cursor.getString(8);
					ConModelEntity modelEntity = new ConModelEntity();
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setModelType(modelType);
					modelEntity.setSceneaddr(sceneaddr);
					modelEntity.setGateway(gateway);
					modelEntity.setWindow(window);
					modelEntity.setTime(time);
					modelEntity.setSpare1(spare1);
					modelEntity.setSpare2(spare2);
					modelEntity.setSpare3(spare3);
					if (AddParam != null) {
						modelEntity.setAddParam(AddParam);
					}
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

	// Counts the rows whose name (stored in Spare2) equals the given value
	public int Getcount_Name(String Spare2) {
		Cursor cursor = null;
		try {
			cursor = helper.Query("SELECT Spare2 from t_controlmodel where Spare2=? ", new String[] { Spare2 + "" });
			if (cursor != null) {
				int count = cursor.getCount();
				cursor.close();
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Removes every row of the table; runs the same statement as delete_all.
	 */
	public void DeleteConModelEntitys() {
		try {
			helper.execSQL("delete from t_controlmodel", null);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除一条情景模式记录
	 * 
	 * @param controlModelId
	 *            要删除的情景模式（按其ID删除）
	 *
	 */
	public void delete_entity(ConModelEntity controlModelId) {
		// Only the entity's id is used. A null entity throws inside the try, so the call does
		// nothing.
		try {
			helper.execSQL("delete from t_controlmodel where controlmodelid=?", new Object[] { controlModelId.getControlmodelid() });
		} catch (Exception e) {
		}
	}

	/**
	 * 根据模式类型删除记录
	 * 
	 * @param modelType
	 *            模式类型
	 */
	public void delete_entityBymodelType(int modelType) {
		try {
			helper.execSQL("delete from t_controlmodel where modelType=?", new Object[] { modelType });
		} catch (Exception e) {
		}
	}

	public void delete_all() {
		try {
			helper.execSQL("delete from t_controlmodel ", null);
		} catch (Exception e) {
		}
	}

	/**
	 * 修改记录
	 * 
	 * @param model
	 *            控制模式实例
	 */
	public void Update(ConModelEntity model) {
		// Logs the entity, then overwrites all nine data columns of the row with the same
		// controlmodelid; if no row has that id, nothing changes.
		DebugLog.E_Z(model.toString());
		try {
			helper.execSQL(
					"update t_controlmodel set modelType=?, sceneaddr = ?,gateway = ? ,window=?,time=?,Spare1=?,Spare2=?,Spare3=?,AddParam = ? where controlmodelid = ?",
					new Object[] { model.getModelType(), model.getSceneaddr(), model.getGateway(), model.getWindow(), model.getTime(), model.getSpare1(), model.getSpare2(), model.getSpare3(), model.getAddParam(), model.getControlmodelid() });
		} catch (Exception e) {
		}
	}

	/**
	 * Changes only AddParam of one row, leaving the other columns as stored.
	 */
	public void UpdateByAddParam(int controlmodelid_, String AddParam) {
		try {
			helper.execSQL("update t_controlmodel set AddParam=? where controlmodelid = ?", new Object[] { AddParam, controlmodelid_ });
		} catch (Exception e) {
		}
	}

	/**
	 * The name lives in Spare2, the same column Getcount_Name counts on.
	 */
	public void UpdateByName(int controlmodelid_, String Name) {
		try {
			helper.execSQL("update t_controlmodel set Spare2=? where controlmodelid = ?", new Object[] { Name, controlmodelid_ });
		} catch (Exception e) {
		}
	}

	public void UpdateBySpare3(int controlmodelid_, String Spare3) {
		try {
			helper.execSQL("update t_controlmodel set Spare3=? where controlmodelid = ?", new Object[] { Spare3, controlmodelid_ });
		} catch (Exception e) {
		}
	}

	// Replaces window with window_ for sensor models
	public void UpdateByWindowBySensor(String window, String window_) {
		try {
			// The first argument is the value to match and the second is the new value: ("A", "B")
			// changes window A to B, but only on rows whose modelType is 2 or 4.
			helper.execSQL("update t_controlmodel set window=? where window = ? and modelType in (2,4)", new Object[] { window_, window });
		} catch (Exception e) {
		}
	}

	// Replaces window with window_ for channel models
	public void UpdateByWindowByChannel(String window, String window_) {
		try {
			// Same replacement as UpdateByWindowBySensor but limited to modelType 6 or 7, so rows
			// of other types keep the old window.
			helper.execSQL("update t_controlmodel set window=? where window = ? and modelType in (6,7)", new Object[] { window_, window });
		} catch (Exception e) {
		}
	}

	public ArrayList<ConModelEntity> GetAllConModelEntitys() {
		ArrayList<ConModelEntity> models = new ArrayList<ConModelEntity>();
		Cursor cursor = null;
		try {
			// Rows come back sorted by modelType ascending; rows with the same type have no
			// ordering set by the query.
			cursor = helper.Query("select * from t_controlmodel order by modelType ASC", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodelid = cursor.getInt(0);
					int modelType = cursor.getInt(1);
					String sceneaddr = cursor.getString(2);
					String gateway = cursor.getString(3);
					String window = cursor.getString(4);
					int time = cursor.getInt(5);
					String spare1 = cursor.getString(6);
					String spare2 = cursor.getString(7);
					String spare3 = cursor.getString(8);
					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));
					ConModelEntity modelEntity = new ConModelEntity();
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setModelType(modelType);
					modelEntity.setSceneaddr(sceneaddr);
					modelEntity.setGateway(gateway);
					modelEntity.setWindow(window);
					modelEntity.setTime(time);
					modelEntity.setSpare1(spare1);
					modelEntity.setSpare2(spare2);
					modelEntity.setSpare3(spare3);
					if (AddParam != null) {
						modelEntity.setAddParam(AddParam);
					}
					models.add(modelEntity);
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
		return models;
	}

	/**
	 * Returns a list, not a single entity, and never null; add_entity2 treats a non-empty result
	 * as "id already taken".
	 */
	public ArrayList<ConModelEntity> GetAllConModelEntitysByID(int controlmodelid_) {
		ArrayList<ConModelEntity> models = new ArrayList<ConModelEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_controlmodel where controlmodelid=?", new String[] { "" + controlmodelid_ });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodelid = cursor.getInt(0);
					int modelType = cursor.getInt(1);
					String sceneaddr = cursor.getString(2);
					String gateway = cursor.getString(3);
					String window = cursor.getString(4);
					int time = cursor.getInt(5);
					String spare1 = cursor.getString(6);
					String spare2 = cursor.getString(7);
					String spare3 = cursor.getString(8);
					String AddParam = cursor.getString(cursor.getColumnIndex("AddParam"));
					ConModelEntity modelEntity = new ConModelEntity();
					modelEntity.setControlmodelid(controlmodelid);
					modelEntity.setModelType(modelType);
					modelEntity.setSceneaddr(sceneaddr);
					modelEntity.setGateway(gateway);
					modelEntity.setWindow(window);
					modelEntity.setTime(time);
					modelEntity.setSpare1(spare1);
					modelEntity.setSpare2(spare2);
					modelEntity.setSpare3(spare3);
					if (AddParam != null) {
						modelEntity.setAddParam(AddParam);
					}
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
}
