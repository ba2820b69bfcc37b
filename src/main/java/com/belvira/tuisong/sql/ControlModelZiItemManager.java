/*
 * Stores and reads rows of t_controlmodelzi_item through the shared SQLiteHelper. Each row holds
 * an integer id, a controlmodelid, an address, a param and three spare text columns. Readers turn
 * each cursor row into a ConModelItemEntity, filling getControlmodel_item_id from the id column,
 * and return a list that is empty rather than null. add_entity takes the highest existing id plus
 * one from GetMaxId instead of letting the database assign it. Other writes and deletes catch
 * their own errors, but add_entity lets a failing insert reach its caller.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.ConModelItemEntity;

import java.util.ArrayList;

public class ControlModelZiItemManager{
	
	/**
	 * Taken from SQLiteHelper.getHelper() when the manager is built; every query and statement in
	 * this class goes through it.
	 */
	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * max() yields a single row. maxid starts at 0, so a failed query returns 0 and add_entity
	 * then numbers from 1.
	 */
	public int GetMaxId() {
		Cursor cursor  = null;
		int maxid = 0;
		try {
			cursor = helper.Query("select max(controlmodel_zi_item_id) as MaxId from t_controlmodelzi_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				// Closed before returning; the finally block sees isClosed() and skips a second
				// close.
				cursor.close();
				return maxid;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return maxid;
	}

	/**
	 * Empties the table through helper.ClearData rather than execSQL; any exception is swallowed
	 * without logging.
	 */
	public void delete_all() {
		try {
			String sql = "delete from t_controlmodelzi_item ";
			helper.ClearData(sql);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rows are matched by getControlmodel_item_id, which the readers fill from
	 * controlmodel_zi_item_id; every other column is overwritten, nulls included. Errors are
	 * logged and not rethrown.
	 */
	public void Update(ConModelItemEntity cm) {
		try {
			String sql = "update t_controlmodelzi_item set controlmodelid=?, "
					+ "address = ?,param = ? ,Spare1=?,Spare2=?,Spare3=? "
					+ "where controlmodel_zi_item_id = ?";
			Object[] args = { cm.getControlmodelid(),cm.getAddress(), cm.getParam(),
					cm.getSpare1(),cm.getSpare2(),cm.getSpare3(),cm.getControlmodel_item_id()};
			helper.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the address of every row whose address equals the old value, so one call can move
	 * several items. Errors are ignored silently.
	 */
	public void UpdateByAddr(String address, String newAdd) {
		try {
			String sql = "update t_controlmodelzi_item set address = ? "
					+ "where address = ?";
			Object[] args = { newAdd, address};
			helper.execSQL(sql, args);
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Returns an empty list when the table is empty or the query fails; the failure is logged.
	 */
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitys() {
		Cursor cursor  = null;
		ArrayList<ConModelItemEntity> arrayList = new ArrayList<ConModelItemEntity>();
		try {
			cursor = helper.Query("select * from t_controlmodelzi_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Columns are read by position, so this relies on the table order id,
					// controlmodelid, address, param, Spare1, Spare2, Spare3; the other two
					// readers repeat this mapping.
					int controlmodel_zi_item_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelItemEntity cs = new ConModelItemEntity();
					
					cs.setControlmodel_item_id(controlmodel_zi_item_id);
					cs.setControlmodelid(controlmodelid);
					cs.setAddress(address);
					cs.setParam(param);
					cs.setSpare1(Spare1);
					cs.setSpare2(Spare2);
					cs.setSpare3(Spare3);
					arrayList.add(cs);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return arrayList;
	}
	
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBycontrolmodelid(int id) {
		Cursor cursor  = null;
		ArrayList<ConModelItemEntity> arrayList = new ArrayList<ConModelItemEntity>();
		try {
			// The int is passed as a string argument, so 5 becomes "5".
			cursor = helper.Query("select * from t_controlmodelzi_item where controlmodelid=?", new String[]{""+id});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_zi_item_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelItemEntity cs = new ConModelItemEntity();
					
					cs.setControlmodel_item_id(controlmodel_zi_item_id);
					cs.setControlmodelid(controlmodelid);
					cs.setAddress(address);
					cs.setParam(param);
					cs.setSpare1(Spare1);
					cs.setSpare2(Spare2);
					cs.setSpare3(Spare3);
					arrayList.add(cs);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return arrayList;
	}
	
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBySpare1(String spare1) {
		Cursor cursor  = null;
		ArrayList<ConModelItemEntity> arrayList = new ArrayList<ConModelItemEntity>();
		// Unlike the other readers, a failure here is swallowed without a stack trace, and any
		// rows read before it are still returned.
		try {
			// Concatenating with "" turns a null spare1 into the text "null", so a null argument
			// matches only rows whose Spare1 holds that text.
			cursor = helper.Query("select * from t_controlmodelzi_item where Spare1=?", new String[]{""+spare1});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_zi_item_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelItemEntity cs = new ConModelItemEntity();
					
					cs.setControlmodel_item_id(controlmodel_zi_item_id);
					cs.setControlmodelid(controlmodelid);
					cs.setAddress(address);
					cs.setParam(param);
					cs.setSpare1(Spare1);
					cs.setSpare2(Spare2);
					cs.setSpare3(Spare3);
					arrayList.add(cs);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return arrayList;
	}
	
	public int add_entity(ConModelItemEntity cs) {
        String sql = "insert into "
                + "t_controlmodelzi_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_zi_item_id) "
                + "values (?,?,?,?,?,?,?)";
        
        // With ids 3 and 7 stored, GetMaxId returns 7 and the new row gets 8. The insert names its
        // columns, so their order in the table does not matter here.
        int controlmodel_zi_item_id = GetMaxId() + 1;

        Object[] args = {cs.getControlmodelid(),cs.getAddress(), cs.getParam(),
        		cs.getSpare1(),cs.getSpare2(),cs.getSpare3(),controlmodel_zi_item_id};

        helper.execSQL(sql, args);
        // Returns the assigned id so the caller can address the new row later.
        return controlmodel_zi_item_id;
	}

	/**
	 * Same effect as delete_all, but through execSQL with no arguments; errors are ignored.
	 */
	public void DeleteConModelItemEntitys() {
		try {
			helper.execSQL("delete from t_controlmodelzi_item", null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes every item with the given controlmodelid, not a single row;
	 * delete_entityBycontrolmodel_zi_item_id removes one item.
	 */
	public void delete_entity(int controlmodelid)
	{
		try{
			helper.execSQL("delete from t_controlmodelzi_item where controlmodelid=?",new Object[]{controlmodelid});
		}catch(Exception e)
		{
			
		}
	}
	
	public void delete_entityBycontrolmodel_zi_item_id(int controlmodel_zi_item_id)
	{
		try{
			helper.execSQL("delete from t_controlmodelzi_item where controlmodel_zi_item_id=?",new Object[]{controlmodel_zi_item_id});
		}catch(Exception e)
		{
			
		}
	}
	
	public void DeleteConModelItemEntitysBySpare1(String spare1) {
		try {
			helper.execSQL("delete from t_controlmodelzi_item where Spare1= ?", new Object[]{spare1});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both conditions must hold, so rows with the same Spare1 but a different Spare2 are kept.
	 */
	public void DeleteConModelItemEntitysBySpare1AndSpare2(String spare1,String spare2) {
		try {
			helper.execSQL("delete from t_controlmodelzi_item where Spare1= ? and Spare2 = ?", new Object[]{spare1,spare2});
		} catch (Exception e) {
		}
	}
}
