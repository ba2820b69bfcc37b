/*
 * Reads and writes rows of the t_fangjian table as fangjian objects, all through the one
 * SQLiteHelper obtained at construction. Every row read assumes select * returns columns in the
 * order id, name, houseid, xiangmuid, url, version, servers_version, datetime, path, flag, read by
 * position 0 to 9. New ids are not generated by the database: add_entity and addall first read
 * max(id) through GetMaxId and number new rows upward from it. Single-row lookups always return a
 * new fangjian, filled from the last matching row or left at its defaults when nothing matches.
 * Several list queries also drop rows whose path is null or empty.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.fangjian;

import java.util.ArrayList;
import java.util.List;

public class FangjianManager
{
	
    /**
     * Shared helper that every query, update and transaction in this class goes through.
     */
    private SQLiteHelper helper;
    
    /**
     * Takes the helper from the SQLiteHelper.getHelper() factory, so every manager instance uses
     * what that call returns.
     */
    public FangjianManager()
    {
    	helper = SQLiteHelper.getHelper();
    }
    /**
     * Returns the largest id in the table, used as the base for new ids. MaxId starts at 0 and
     * stays 0 if the query throws, since the exception is caught and ignored, so the first
     * inserted id then becomes 1.
     */
    public int GetMaxId()
    {
    	int MaxId = 0;
    	Cursor cursor=null;
    	try
    	{
    		cursor = helper.Query("select max(id) as MaxId from t_fangjian",null);
	    	if (cursor!=null) 
	    	{
	    		// The aggregate yields one row, so the loop body runs at most once.
	    		while (cursor.moveToNext()) 
	    		{
	    			MaxId = cursor.getInt(cursor
	                        .getColumnIndex("MaxId"));
	    		}
	    		cursor.close();
	    	}
    	}catch (Exception e) {
		} finally {
			// The cursor may already be closed on the normal path, so it is closed here only if
			// still open, which covers the case where reading threw first.
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}
    	return MaxId;
    }
    /**
     * Counts rows whose houseid is not NULL, because COUNT(column) skips NULLs. Unlike GetMaxId,
     * an exception from the query is not caught here and reaches the caller.
     */
    @SuppressLint("Range")
	public int GetCOUNTId(){
    	int GetCOUNTId = 0;
    	Cursor cursor=null;
    	cursor = helper.Query("SELECT COUNT(houseid) as Mcount FROM t_fangjian",null);
    	if (cursor!=null) {
    		while (cursor.moveToNext()) {
    			GetCOUNTId = cursor.getInt(cursor
                        .getColumnIndex("Mcount"));
    		}
    		cursor.close();
    	}
    	return GetCOUNTId;
    }
    /**
     * Removes every row with no condition.
     */
    public void delete_all()
    {
    	helper.execSQL("delete from t_fangjian ", null);
    }
    /**
     * Binding null to "is ?" makes the condition datetime IS NULL, so only rows whose datetime is
     * NULL are deleted.
     */
    public void delete_all_BYtime()
    {
    	helper.execSQL("delete from t_fangjian where datetime is ?", new Object[]
    	{ null});
    }
    /**
     * Overwrites all nine data columns of the row whose id equals State.getId(). When no row has
     * that id, nothing changes and no error is raised.
     */
    public void UpdateFangjian(fangjian State)
    {
    	helper.execSQL("update t_fangjian set name = ?,houseid= ?, xiangmuid = ? ,url=? , version=?,servers_version=?,datetime=?,path=?,flag=? where id = ?",
                new Object[]
                { State.getName(), State.getHouseid(),State.getXiangmuid(),
    			 State.getUrl(), State.getVersion(),State.getServers_version(),State.getDatetime(),State.getPath(),State.getFlag(), State.getId() });
    }
    /**
     * Changes only datetime and path, on every row that shares the given houseid, not just the
     * first one.
     */
    public void UpdateFangjianByHouseid(fangjian State)
    {
    	helper.execSQL("update t_fangjian set datetime=?,path=? where houseid = ?",
    			new Object[]{State.getDatetime(),State.getPath(),State.getHouseid()});
    }
    /**
     * Builds one fangjian per row, in the order the cursor returns them. Returns an empty list if
     * the cursor is null or the table is empty.
     */
    public ArrayList<fangjian> select_all()
    {
    	Cursor cursor = helper.Query("select * from t_fangjian",
                null);
    	ArrayList<fangjian> areaid = new ArrayList<>();
    	int id;
		String name;
		String houseid;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if (cursor != null)
		{

			while (cursor.moveToNext())
			{
				id = cursor.getInt(0);
				name = cursor.getString(1);
				houseid = cursor.getString(2);
				xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);
				fangjian New_State = new fangjian();
				New_State.setId(id);
				New_State.setName(name);
				New_State.setHouseid(houseid);
				New_State.setXiangmuid(xiangmuid);
				New_State.setUrl(url);
				New_State.setDatetime(datetime);
				New_State.setVersion(version);
				New_State.setServers_version(servers_version);
				New_State.setPath(path);
				New_State.setFlag(flag);
				areaid.add(New_State);
    		}
			cursor.close();
    	 }
			return areaid;
    }
    /**
     * Returns one page of rows for a project. Example: pageSize 20 and pageIndex 2 give LIMIT 20
     * OFFSET 40, which is rows 41 to 60 of the filtered result. pageIndex counts from 0.
     */
    public ArrayList<fangjian> select_pager(int pageSize, int pageIndex, String xiangmuid)
	{
		// "path != ?" bound to "null" excludes rows whose path is the text null. Rows whose path
		// is SQL NULL also drop out, because a comparison with NULL is not true.
		Cursor cursor = helper.Query("SELECT * FROM t_fangjian WHERE xiangmuid=? and path != ? LIMIT ? OFFSET ?",
				new String[]{xiangmuid,"null", pageSize + "", (pageSize * pageIndex) + ""});
		ArrayList<fangjian> fjLists = new ArrayList<>();
		int id;
		String names;
		String houseids;
		String xiangmuids;
		String urls;
		String versions;
		String servers_versions;
		String datetimes;
		String paths;
		int flags;
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				id = cursor.getInt(0);
				names = cursor.getString(1);
				houseids = cursor.getString(2);
				xiangmuids = cursor.getString(3);
				urls = cursor.getString(4);
				versions = cursor.getString(5);
				servers_versions = cursor.getString(6);
				datetimes = cursor.getString(7);
				paths = cursor.getString(8);
				flags = cursor.getInt(9);
				// Empty paths are removed after LIMIT has been applied, so a page can hold fewer
				// than pageSize entries even when more rows follow.
				if (null != paths && !paths.equals(""))
				{
					fangjian libEntity = new fangjian();
					libEntity.setId(id);
					libEntity.setName(names);
					libEntity.setHouseid(houseids);
					libEntity.setXiangmuid(xiangmuids);
					libEntity.setUrl(urls);
					libEntity.setDatetime(datetimes);
					libEntity.setVersion(versions);
					libEntity.setServers_version(servers_versions);
					libEntity.setPath(paths);
					libEntity.setFlag(flags);
					fjLists.add(libEntity);
				}
			}
			cursor.close();
		}
		return fjLists;
    }
    /**
     * Synchronized on this instance so that two callers on the same manager cannot read the same
     * max id and insert the same new id. Example: with max id 7 the row is inserted with id 8 and
     * 8 is returned.
     */
    public synchronized int add_entity(fangjian entity)
    {	DebugLog.E_Z("新增记录"+entity.getName());
    	int maxid=0;
    	maxid=GetMaxId();
        helper.execSQL("insert into t_fangjian (name,xiangmuid,houseid,url,version,servers_version,datetime,path,flag,id) values (?,?,?,?,?,?,?,?,?,?)", new Object[]
        { entity.getName(),entity.getXiangmuid(),entity.getHouseid(),
        		  entity.getUrl(),entity.getVersion(),entity.getServers_version(),
        		  entity.getDatetime(),entity.getPath(),entity.getFlag(),maxid+1});
        return maxid+1;
    }
    /**
     * Inserts a batch inside a single transaction, numbering ids from the current max. Example:
     * max id 7 and three entries give ids 8, 9 and 10. If any insert throws,
     * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch.
     */
    public void addall(List<fangjian> maplist)
    {
    	int maxid=0;
    	maxid=GetMaxId();	
    	
    	SQLiteDatabase database = helper.getDb();
    	database.beginTransaction();	
    	SQLiteStatement statement = null; 	
    	try {
    	// This statement lists id first, so the bind positions below differ from the column order
    	// used in add_entity.
    	statement=database.compileStatement("insert into t_fangjian (id,name,xiangmuid,houseid,url,version,servers_version,datetime,path,flag) values (?,?,?,?,?,?,?,?,?,?)");
    	for (int i = 0; i < maplist.size(); i++) // 多条数据批量操作
    	{  
    		 statement.bindLong(1,maxid+i+1);   
             // A null field is left unbound, and an unbound parameter inserts as NULL.
             if(maplist.get(i).getName()!=null){
            	 statement.bindString(2,maplist.get(i).getName());  
             }
             if(maplist.get(i).getXiangmuid()!=null){
            	 statement.bindString(3,maplist.get(i).getXiangmuid()); 
             }
             if(maplist.get(i).getHouseid()!=null){
            	 statement.bindString(4, maplist.get(i).getHouseid());
             }
             if(maplist.get(i).getUrl()!=null){
            	 statement.bindString(5, maplist.get(i).getUrl());
             }
             if(maplist.get(i).getVersion()!=null){
            	 statement.bindString(6, maplist.get(i).getVersion());
             }
            if(maplist.get(i).getServers_version()!=null){
            	 statement.bindString(7, maplist.get(i).getServers_version());
             }
            if(maplist.get(i).getDatetime()!=null){
            	 statement.bindString(8, maplist.get(i).getDatetime());
             }
            if(maplist.get(i).getPath()!=null){
            	 statement.bindString(9, maplist.get(i).getPath());
             }
            statement.bindLong(10, maplist.get(i).getFlag());
            statement.execute();
            // Clearing bindings after each row matters because fields are bound only when
            // non-null. Without it, a null field would keep the value bound for the previous
            // entry.
            statement.clearBindings();  			
    	} 	
    	database.setTransactionSuccessful();
    	} finally {
    		if (statement != null) {
    			statement.close();
    		}
    		// Ending the transaction in finally commits or rolls back even when an insert throws,
    		// and the statement is closed before that.
    		database.endTransaction();
    	}
    	// Closes the handle returned by getDb, and runs only if the loop completed without an
    	// exception.
    	database.close();
    }
    /**
     * Looks up a row by id. The parameter id is reused to hold the value read back. With no match,
     * the returned fangjian keeps its default field values instead of being null.
     */
    public fangjian select_entity(int id)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where id=?",
                new String[]
                { "" + id });
    	fangjian areaid = new fangjian();
    	String name;
		String houseid;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if(cursor!=null)
    	{
	    	while (cursor.moveToNext())
	    	{
	    		id=cursor.getInt(0);
	    		name = cursor.getString(1);
	    		houseid = cursor.getString(2);
	    		xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);
				areaid.setId(id);
				areaid.setName(name);
				areaid.setHouseid(houseid);
				areaid.setXiangmuid(xiangmuid);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(path);
				areaid.setFlag(flag);
	    	}
	    	cursor.close();
    	}
    	return areaid;
    }
    /**
     * Matches on both name and houseid. Concatenating with "" turns a null name into the text
     * null, which then only matches a row named null. If several rows match, the last one read
     * wins.
     */
    public fangjian select_By_name_Houseid(fangjian entity)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where name= ? and houseid=?",
                new String[]
                { "" + entity.getName(),entity.getHouseid() });
    	int id;
    	fangjian areaid = new fangjian();
    	String name;
		String houseid;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if(cursor!=null)
    	{
	    	while (cursor.moveToNext())
	    	{
	    		id=cursor.getInt(0);
	    		name = cursor.getString(1);
	    		houseid = cursor.getString(2);
	    		xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);
				areaid.setId(id);
				areaid.setName(name);
				areaid.setHouseid(houseid);
				areaid.setXiangmuid(xiangmuid);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(path);
				areaid.setFlag(flag);
	    	}
	    	cursor.close();
    	}
    	return areaid;
    }
    //select_By_Houseid
    public fangjian select_By_Houseid(String houseid)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where houseid=?",
                new String[]
                { houseid });
    	int id;
    	fangjian areaid = new fangjian();
    	String name;
		String houseids;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if(cursor!=null)
    	{
	    	while (cursor.moveToNext())
	    	{
	    		id=cursor.getInt(0);
	    		name = cursor.getString(1);
	    		houseids = cursor.getString(2);
	    		xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);
				areaid.setId(id);
				areaid.setName(name);
				areaid.setHouseid(houseids);
				areaid.setXiangmuid(xiangmuid);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(path);
				areaid.setFlag(flag);
	    	}
	    	cursor.close();
    	}
    	return areaid;
    }
    //通过名称取房间
    public fangjian select_By_name(String name)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where name= ? ",
                new String[]
                { "" + name });
    	int id;
    	fangjian areaid = new fangjian();
    	String names;
		String houseid;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if(cursor!=null)
    	{
	    	while (cursor.moveToNext())
	    	{
	    		id=cursor.getInt(0);
	    		names = cursor.getString(1);
	    		houseid = cursor.getString(2);
	    		xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);
				areaid.setId(id);
				areaid.setName(names);
				areaid.setHouseid(houseid);
				areaid.setXiangmuid(xiangmuid);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(path);
				areaid.setFlag(flag);
	    	}
	    	cursor.close();
    	}
    	return areaid;
    }
    //通过路径取房间
    public fangjian select_By_path(String path)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where path= ? ",
                new String[]
                { "" + path });
    	int id;
    	fangjian areaid = new fangjian();
    	String names;
		String houseid;
		String xiangmuid;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String paths;
    	int flag;
    	if(cursor!=null)
    	{
	    	while (cursor.moveToNext())
	    	{
	    		id=cursor.getInt(0);
	    		names = cursor.getString(1);
	    		houseid = cursor.getString(2);
	    		xiangmuid = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		paths = cursor.getString(8);
				flag=cursor.getInt(9);
				areaid.setId(id);
				areaid.setName(names);
				areaid.setHouseid(houseid);
				areaid.setXiangmuid(xiangmuid);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(paths);
				areaid.setFlag(flag);
	    	}
	    	cursor.close();
    	}
    	return areaid;
    }
    //通过项目id取出路径不为空的房间
    public ArrayList<fangjian> select_xiangmu(String xiangmuid)
    {
    	Cursor cursor = helper.Query("select * from t_fangjian where xiangmuid=?",
                new String[]
                { "" + xiangmuid });
    	ArrayList<fangjian> result=new ArrayList<>();
    	int id;
    	
    	String names;
		String houseid;
		String xiangmuids;
    	String url;
    	String version;
    	String servers_version;
    	String datetime;
    	String path;
    	int flag;
    	if (cursor!=null) 
    	{
    		while (cursor.moveToNext()) {
	    		id=cursor.getInt(0);
	    		names = cursor.getString(1);
	    		houseid = cursor.getString(2);
	    		xiangmuids = cursor.getString(3);
	    		url = cursor.getString(4);
	    		version = cursor.getString(5);
	    		servers_version = cursor.getString(6);
	    		datetime = cursor.getString(7);
	    		path = cursor.getString(8);
				flag=cursor.getInt(9);				
				// Rows with no usable path are skipped rather than returned with an empty path.
				if(null!=path&&!path.equals("")){
					fangjian areaid = new fangjian();
					areaid.setId(id);
					areaid.setName(names);
					areaid.setHouseid(houseid);
					areaid.setXiangmuid(xiangmuids);
					areaid.setUrl(url);
					areaid.setDatetime(datetime);
					areaid.setVersion(version);
					areaid.setServers_version(servers_version);
					areaid.setPath(path);
					areaid.setFlag(flag);
					result.add(areaid);
				}			    		
    		}
    		cursor.close();
		}
    	return result;
    }
    //取出flag不为0的房间
	public ArrayList<fangjian> select_xiangmuBYflag()
	{
		Cursor cursor = helper.Query("select * from t_fangjian where flag!=?",
				new String[]
						{"0"});
		ArrayList<fangjian> result = new ArrayList<>();
		int id;

		String names;
		String houseid;
		String xiangmuids;
		String url;
		String version;
		String servers_version;
		String datetime;
		String path;
		int flag;
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				id = cursor.getInt(0);
				names = cursor.getString(1);
				houseid = cursor.getString(2);
				xiangmuids = cursor.getString(3);
				url = cursor.getString(4);
				version = cursor.getString(5);
				servers_version = cursor.getString(6);
				datetime = cursor.getString(7);
				path = cursor.getString(8);
				flag = cursor.getInt(9);
				fangjian areaid = new fangjian();
				areaid.setId(id);
				areaid.setName(names);
				areaid.setHouseid(houseid);
				areaid.setXiangmuid(xiangmuids);
				areaid.setUrl(url);
				areaid.setDatetime(datetime);
				areaid.setVersion(version);
				areaid.setServers_version(servers_version);
				areaid.setPath(path);
				areaid.setFlag(flag);
				result.add(areaid);
			}
			cursor.close();
		}
		return result;
	}
    /**
     * Deletes by the entity's id only, ignoring its other fields. Any exception is caught and
     * dropped, so the caller cannot tell whether the delete failed.
     */
    public void delete_entity(fangjian entity)
    {
    	try {
    		helper.execSQL("delete from t_fangjian where id=?", new Object[]
                    { entity.getId()});
		}catch (Exception e) {
		}
    	
    }
    /**
     * Removes every row of the given project. As in delete_entity, failures are swallowed
     * silently.
     */
    public void delete_Byxiangmuid(String xiangmuid)
    {
		try {
			helper.execSQL("delete from t_fangjian where xiangmuid=?", new Object[]
                    { xiangmuid});

		}
		catch (Exception e) {
		}
    }
}
