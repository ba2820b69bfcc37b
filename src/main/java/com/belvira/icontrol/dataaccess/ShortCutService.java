/*
 * Reads and writes the s_short_cut table through the shared SQLiteHelper, turning rows into
 * ShortCut objects. A row is picked out by ObjectId together with ObjectType, and the type names
 * the source table the id refers to: 0 and 3 point at d_channel, 1 at s_scene, 2 at s_area and 4
 * at d_channel_group. The Update...ShortCut methods delete shortcuts whose source row is gone. The
 * Update...ShortCutName methods copy current names from those tables. Every write returns whatever
 * helper.execSQL reports.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortCutService
{
	/**
	 * Obtained once in the constructor; every query and write in this class goes through this one
	 * helper.
	 */
	private SQLiteHelper helper = null;
	
	public ShortCutService()
	{
		helper = SQLiteHelper.getHelper();
	}
	
	public List<ShortCut> GetAllShortCuts()
	{
		// Rows arrive sorted by Orders. If anything throws, the stack trace is printed and the
		// rows read so far are returned, so callers always get a list and never null.
		List<ShortCut> shortcutlist= new ArrayList<ShortCut>();
		Cursor cursor = null;
		try 
		{
			String sql = "select [ObjectId],[ObjectName],[ObjectType],[Orders] from [s_short_cut] order by [orders]";
			cursor = helper.Query(sql, null);
			if (cursor != null) 
			{
				while (cursor.moveToNext()) 
				{
					ShortCut shortcut = new ShortCut();
					shortcut.setObjectId(cursor.getInt(cursor.getColumnIndex("ObjectId")));
					shortcut.setObjectName(cursor.getString(cursor.getColumnIndex("ObjectName")));
					shortcut.setObjectType(cursor.getInt(cursor.getColumnIndex("ObjectType")));
					shortcut.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					shortcutlist.add(shortcut);
				}
				// Closing and nulling here lets the finally block skip the cursor on the normal
				// path; the finally block only closes a cursor that an exception left open.
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return shortcutlist;
	}
	
	/**
	 * Matches on ObjectId alone, so when rows of several types share one id, each row overwrites
	 * the same object and the last row read wins. With no match, a blank ShortCut is returned
	 * rather than null.
	 */
	public ShortCut GetShortCut(int objectid)
	{
		ShortCut shortcut = new ShortCut();
		Cursor cursor = null;
		try 
		{
			String sql = "select [ObjectId],[ObjectName],[ObjectType],[Orders] from [s_short_cut] where [ObjectId] = ?";
			cursor = helper.Query(sql, new String[]{String.valueOf(objectid)});
			if (cursor != null) 
			{
				while (cursor.moveToNext()) 
				{
					shortcut.setObjectId(cursor.getInt(cursor.getColumnIndex("ObjectId")));
					shortcut.setObjectName(cursor.getString(cursor.getColumnIndex("ObjectName")));
					shortcut.setObjectType(cursor.getInt(cursor.getColumnIndex("ObjectType")));
					shortcut.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return shortcut;
	}
	
	/**
	 * Narrows the lookup to one type: objectid 5 with objecttype 1 returns the scene shortcut even
	 * when channel 5 also has a shortcut.
	 */
	public ShortCut GetShortCut(int objectid,int objecttype)
	{
		ShortCut shortcut = new ShortCut();
		Cursor cursor = null;
		try 
		{
			String sql = "select [ObjectId],[ObjectName],[ObjectType],[Orders] from [s_short_cut] where [ObjectId] = ? and ObjectType = ?";
			cursor = helper.Query(sql, new String[]{String.valueOf(objectid),String.valueOf(objecttype)});
			if (cursor != null) 
			{
				while (cursor.moveToNext()) 
				{
					shortcut.setObjectId(cursor.getInt(cursor.getColumnIndex("ObjectId")));
					shortcut.setObjectName(cursor.getString(cursor.getColumnIndex("ObjectName")));
					shortcut.setObjectType(cursor.getInt(cursor.getColumnIndex("ObjectType")));
					shortcut.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return shortcut;
	}
	
	public boolean AddShortCut(ShortCut shortcut)
	{
		// Values bind in column order: ObjectId, ObjectName, ObjectType, Orders.
		String sql = "insert into [s_short_cut]([ObjectId],[ObjectName],[ObjectType],[Orders]) values(?,?,?,?)";
		Object strparams[] = new Object[4];
		strparams[0] = shortcut.getObjectId();
		strparams[1] = shortcut.getObjectName();
		strparams[2] = shortcut.getObjectType();
		strparams[3] = shortcut.getOrders();
		return helper.execSQL(sql, strparams);
	}
	
	public boolean DeleteShortCut(ShortCut shortcut)
	{
		// ObjectType is not part of the condition, so this removes shortcuts of every type that
		// carry this ObjectId.
		String sql = "delete from [s_short_cut] where [ObjectId] = ?";
		Object strparams[] = new Object[1];
		strparams[0] = shortcut.getObjectId();
		return helper.execSQL(sql, strparams);
	}
	
	public boolean UpdateAreaShortCut()
	{
		// Drops area shortcuts (type 2) whose ObjectId no longer appears as an AreaId in s_area.
		// The sibling methods below do the same for their own type and table.
		String sql = "delete from [s_short_cut] where [ObjectType] = 2 and [ObjectId] not in (select [AreaId] from [s_area])";
		return helper.execSQL(sql, null);
	}
	
	public boolean UpdateChannelShortCut()
	{
		String sql = "delete from [s_short_cut] where [ObjectType] = 0 and [ObjectId] not in (select [ChannelId] from [d_channel])";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateSceneShortCut()
	{
		String sql = "delete from s_short_cut where ObjectType = 1 and ObjectId not in (select SceneId from s_scene)";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateDimmerChannelShortCut()
	{
		// Type 3 is checked against d_channel, the same table used for type 0.
		String sql = "delete from [s_short_cut] where [ObjectType] = 3" +
				" and [ObjectId] not in (select [ChannelId] from [d_channel])";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateChannelGroupShortCut()
	{
		String sql = "delete from [s_short_cut] where [ObjectType] = 4" +
				" and [ObjectId] not in (select [ChannelGroupId] from [d_channel_group])";
		return helper.execSQL(sql, null);
	}
	
	public boolean UpdateChannelGroupShortCutName()
	{
		// The correlated subquery looks up each row's name by that row's own ObjectId. A type 4
		// row with no match in d_channel_group gets a NULL name, so calling
		// UpdateChannelGroupShortCut first removes such rows before renaming.
		String sql = "update s_short_cut set ObjectName = " +
				"(select Name from d_channel_group where ChannelGroupId =ObjectId ) " +
				"where ObjectType = 4";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateDimmerChannelShortCutName()
	{
		String sql = "update s_short_cut set ObjectName = " +
				"(select Name from d_channel where ChannelId =ObjectId ) " +
				"where ObjectType = 3";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateAreaShortCutName()
	{
		String sql = "update s_short_cut set ObjectName = " +
				"(select Name from s_area where AreaId =ObjectId ) " +
				"where ObjectType = 2";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateChannelShortCutName()
	{
		String sql = "update s_short_cut set ObjectName = " +
				"(select Name from d_channel where ChannelId =ObjectId ) " +
				"where ObjectType = 0";
		return helper.execSQL(sql, null);
	}
	public boolean UpdateSceneShortCutName()
	{
		String sql = "update s_short_cut set ObjectName = " +
				"(select Name from s_scene where SceneId =ObjectId ) " +
				"where ObjectType = 1";
		return helper.execSQL(sql, null);
	} 
	public boolean deleteSceneShortCut()
	{
		// Removes every scene shortcut, whether or not the scene still exists in s_scene.
		String sql = "delete from s_short_cut where ObjectType = 1";
		return helper.execSQL(sql, null);
	} 
	public boolean deleteAreaShortCut()
	{
		String sql = "delete from s_short_cut where ObjectType = 2";
		return helper.execSQL(sql, null);
	} 
	/**
	 * Changes the type of every light row (type 0 or 3) with this ObjectId, not just one row.
	 */
	public boolean updateShortType(ShortCut shortcut)
	{
		// Parameters bind in statement order: the new type first, then the ObjectId.
		Object[] obj ={shortcut.getObjectType(),shortcut.getObjectId()};
		String sql = "update s_short_cut set ObjectType = ? where ObjectId = ? and ObjectType in (0, 3)";
		return helper.execSQL(sql,obj);
	}
	public boolean delete(){
		// Empties the table for all types.
		String sql="delete from s_short_cut";
		return helper.execSQL(sql,null);
	}
}
