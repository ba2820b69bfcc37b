/*
 * Maps s_entry rows to Entrys objects and back, running its SQL through the shared MYSQLiteHelper
 * singleton. Reads copy each column by name, turn the isopen text "1" into true, and replace a
 * null Spare1 or Spare2 with an empty string. Writes store isopen as "1" or "0". A failed query is
 * printed and yields an empty list, a blank Entrys or 0, and the write methods pass on the
 * helper's boolean. addall depends on GetMaxId both for fresh ids and for the database handle that
 * the helper caches.
 */
package com.belvira.Yuyin.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvira.Yuyin.entity.Entrys;

import java.util.ArrayList;
import java.util.List;

public class EntryService {

	private Context context = null;
	private MYSQLiteHelper helper = null;

	public EntryService(Context context) {
		this.context = context;
		// The helper is one instance for the whole process, so every EntryService reads and writes
		// through the same SQLiteService.
		helper = MYSQLiteHelper.getHelper();
	}
	/**
	 * 得到全部数据
	 */
	public List<Entrys> GetAllEntrys()
	{
		// An empty table or a failed query returns an empty list, never null.
		List<Entrys> lst = new ArrayList<Entrys>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from s_entry", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Entrys entrys = new Entrys();
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					String isopen=cursor.getString(cursor.getColumnIndex("isopen"));
						// Only a stored "1" (in any case) marks the entry open; null, "0" or any
						// other text leaves isopen at the Entrys default.
						if(isopen!=null){
							if("1".equalsIgnoreCase(isopen))
								entrys.setIsopen(true);
						}
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					if(cursor.getString(cursor.getColumnIndex("Spare1"))!=null){
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					}else{
						entrys.setSpare1("");
					} 
					if(cursor.getString(cursor.getColumnIndex("Spare2"))!=null){
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					}else{
						entrys.setSpare2("");
					}
					lst.add(entrys);
				}
				// Closing here and again in finally does no harm, because the finally block checks
				// isClosed first and so only acts when a column read threw partway through.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return lst;
	}

	public void addall(List<Entrys> ets){

		// New ids continue from the current maximum EntryId. For example, with a maximum of 7 and
		// three entries, the rows get ids 8, 9 and 10.
		int year =GetMaxId();
		// getDb returns the handle cached by the helper's last execSQL, Query or ClearData call,
		// and the GetMaxId query just above sets it, so these two lines must stay in this order.
		SQLiteDatabase db=helper.getDb();
		// All inserts run in one transaction, so either the whole list is stored or, if any
		// exception occurs, none of it is.
		db.beginTransaction();
		//手动设置开始事务
		try {
		SQLiteStatement stat=db.compileStatement("insert into s_entry(EntryId,Name,Myid,Groupid,param,isopen,version,Spare1,Spare2) values(?,?,?,?,?,?,?,?,?)");
		try {
		for(int i=0;i<ets.size();i++){
			Entrys et=ets.get(i);
			stat.bindLong(1, year+1+i);

			// bindString rejects null, so a null name, param or version throws and rolls back the
			// whole batch.
			stat.bindString(2,et.getName());
			stat.bindLong(3,et.getMyid());
			stat.bindLong(4,et.getGroupid());
			stat.bindString(5,et.getParam());
			stat.bindString(6,et.isIsopen()?"1":"0");
			stat.bindString(7,et.getVersion());
			// The spare columns are bound only when set, and clearBindings at the end of each pass
			// makes an unset one insert as NULL rather than reuse the previous entry's value.
			if(et.getSpare1()!=null)
			stat.bindString(8,et.getSpare1());
			if(et.getSpare2()!=null)
			stat.bindString(9,et.getSpare2());
			stat.execute();
			stat.clearBindings();
			//清除原有的操作
		}
		} finally {
			// The compiled statement is released before the transaction ends, even when an insert
			// throws.
			stat.close();
		}
		
		
		db.setTransactionSuccessful();
		//设置事务处理成功，不设置会自动回滚不提交
		} finally {
		db.endTransaction();
		}
		//处理完成

	}

	/*
	 * 根据version得到产品的数据
	 */
	public List<Entrys> GetEntrysBYversion(String version)
	{
		// Uses the same mapping as GetAllEntrys, limited to rows whose version equals the
		// argument.
		List<Entrys> lst = new ArrayList<Entrys>();
		Cursor cursor = null;
		try {
			// Matching is exact text equality, so "1.0" and "1.00" count as different versions.
			cursor = helper.Query("select * from s_entry where version=?", new String[]{version});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Entrys entrys = new Entrys();
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					String isopen=cursor.getString(cursor.getColumnIndex("isopen"));
						if(isopen!=null){
							if("1".equalsIgnoreCase(isopen))
								entrys.setIsopen(true);
						}
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					if(cursor.getString(cursor.getColumnIndex("Spare1"))!=null){
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					}else{
						entrys.setSpare1("");
					} 
					if(cursor.getString(cursor.getColumnIndex("Spare2"))!=null){
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					}else{
						entrys.setSpare2("");
					}
					lst.add(entrys);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return lst;
	}
	/*
	 * 根据id获取该数据
	 */
	public Entrys GetEntrys(int entryId)
	{
		// A blank Entrys, not null, is returned when no row matches or the query fails, so callers
		// must inspect its fields to detect a miss.
		Entrys entrys = new Entrys();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from s_entry where EntryId=?", new String[]{String.valueOf(entryId)});
			if (cursor != null)
			{
				// If several rows matched, each pass would overwrite the fields and the last row
				// read would be kept.
				while (cursor.moveToNext())
				{
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					String isopen=cursor.getString(cursor.getColumnIndex("isopen"));
						if(isopen!=null){
							if("1".equalsIgnoreCase(isopen))
								entrys.setIsopen(true);
						}
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					if(cursor.getString(cursor.getColumnIndex("Spare1"))!=null){
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					}else{
						entrys.setSpare1("");
					} 
					if(cursor.getString(cursor.getColumnIndex("Spare2"))!=null){
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					}else{
						entrys.setSpare2("");
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return entrys;
	}
	public int GetMaxId()
	{
		int maxid = 0;
		Cursor cursor = null;
		try {
			// An empty table gives one NULL row that is read as 0, and a failed query also leaves
			// 0, so addall then starts numbering at 1.
			cursor = helper.Query("select max(EntryId) as MaxId from s_entry" , null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return maxid;
	}
	public boolean EntryIsExist(String version)
	{
		boolean rules = false;
		Cursor cursor = null;
		try {
			String[] params = {version};
			// A null or empty version skips the query and reports false.
			if(version != null && version.length() > 0)
			{
				cursor = helper.Query("select * from s_entry where version = ?", params);
				if (cursor != null)
				{
					// Only the row count is used: any row with that version makes the result true.
					if(cursor.getCount() > 0)
					{
						rules = true;
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return rules;
	}
	public boolean AddEntry(Entrys entrys)
	{
		// Nulls in param and the spare fields are replaced on the passed object itself, so the
		// caller sees these empty strings afterwards.
		if(entrys.getParam()==null){
			entrys.setParam("");
		}
		if(entrys.getSpare1()==null){
			entrys.setSpare1("");
		}
		if(entrys.getSpare2()==null){
			entrys.setSpare2("");
		}
		// The caller's EntryId is inserted as given, with no fresh id assigned as in addall. The
		// order of values here must match the column list in the statement below.
		Object[] params = {entrys.getEntryId(), entrys.getName(), entrys.getMyid(),entrys.getGroupid(),entrys.getParam(), entrys.isIsopen()?"1":"0",entrys.getVersion(),entrys.getSpare1(),entrys.getSpare2()};
		boolean rule = helper.execSQL("insert into s_entry(EntryId,Name,Myid,Groupid,param,isopen,version,Spare1,Spare2) values(?,?,?,?,?,?,?,?,?)", params);
		return rule;
	}
	public boolean UpdateEntry(Entrys entrys)
	{
		// EntryId comes last because it fills the where clause. Null spare fields are bound as
		// they are, without the empty-string replacement that AddEntry does.
		Object[] params = {entrys.getName(),entrys.getMyid(),entrys.getGroupid(),entrys.getParam(), entrys.isIsopen()?"1":"0",entrys.getVersion(),entrys.getSpare1(),entrys.getSpare2(), entrys.getEntryId()};
		// An update that matches no EntryId still returns true, since execSQL reports no row
		// count.
		boolean rule = helper.execSQL("update s_entry set Name = ?,Myid=?,Groupid=?,param=?,isopen=?,version=?,Spare1=?,Spare2=? where EntryId = ?", params);
		return rule;
	}
	public boolean DeleteEntry(int entryId)
	{
		boolean rule = false;

		Object[] params = {entryId};
		// True means only that the statement ran, so deleting a missing id also returns true.
		rule = helper.execSQL("delete from s_entry where EntryId = ?", params);
		return rule;
	}
	public boolean DeleteEntry()
	{
        boolean rule = false;
		
		try {
			// Removes every row. The try/catch is needed here because ClearData, unlike execSQL,
			// does not catch SQL errors itself.
			rule  = helper.ClearData("delete from s_entry");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rule;
	}
	/**
	 * 根据param得到该条目
	 */
	public Entrys GetEntrysByparam(String param) {
		// As with GetEntrys, a miss yields a blank Entrys, and when several rows share the param
		// the last one read wins.
		Entrys entrys = new Entrys();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from s_entry where param=?", new String[]{param});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					String isopen=cursor.getString(cursor.getColumnIndex("isopen"));
						if(isopen!=null){
							if("1".equalsIgnoreCase(isopen))
								entrys.setIsopen(true);
						}
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					if(cursor.getString(cursor.getColumnIndex("Spare1"))!=null){
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					}else{
						entrys.setSpare1("");
					} 
					if(cursor.getString(cursor.getColumnIndex("Spare2"))!=null){
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					}else{
						entrys.setSpare2("");
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return entrys;
	}
}
