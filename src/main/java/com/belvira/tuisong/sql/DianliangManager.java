/*
 * Keeps t_dianliang rows, each with an integer id, an address, a state and two spare text columns,
 * mapped to dianliang objects through the shared SQLiteHelper. add_entity numbers new rows as
 * GetMaxId plus one and returns that id. Update, select_entity and delete_entity use that id to
 * reach a row, while other calls act on every row with a given address. Readers return an empty
 * list or an empty entity rather than null, and most writes swallow their errors.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.dianliang;

import java.util.ArrayList;
import java.util.List;

public class DianliangManager
{

	private SQLiteHelper helper = SQLiteHelper.getHelper();  

	/**
	 * schId stays 0 if the query fails, so add_entity then starts at id 1.
	 */
	public int GetMaxId()
	{
		Cursor curs = null;
		int schId = 0;
		try
		{
			curs = helper.Query("select max(id) as MaxId from t_dianliang", null);
			if (curs != null)
			{
				while (curs.moveToNext())
				{
					schId = curs.getInt(curs.getColumnIndex("MaxId"));
				}
				curs.close();
			}
		}
		catch (Exception ep)
		{
			ep.printStackTrace();
		}finally{
			if(curs != null && !curs.isClosed()){
				curs.close();
			}
		}
		return schId;
	}
	
	public void delete_all()
	{
		try
		{
			String sql = "delete from t_dianliang ";
			helper.execSQL(sql, null);
		}
		catch (Exception ep)
		{
		}
	}

	/**
	 * Matches on getId() and overwrites address, state, Spare1 and Spare2, nulls included.
	 * Failures are logged, not rethrown.
	 */
	public void Update(dianliang cm)
	{

		try
		{
			String sql = "update t_dianliang set address = ?,"
					+ "state = ? ,Spare1=?,Spare2=? where id = ?";
			Object[] args =
			{ cm.getAddress(), cm.getState(),
					cm.getSpare1(), cm.getSpare2(),cm.getId() };
			helper.execSQL(sql, args);
		}
		catch (Exception ep)
		{
			ep.printStackTrace();
		}

	}

	public ArrayList<dianliang> GetAlldianliangs()
	{
		Cursor cursor = null;
		ArrayList<dianliang> arrayList = new ArrayList<dianliang>();
		try
		{
			// Reads by position, relying on the column order id, address, state, Spare1, Spare2.
			// Errors are dropped silently, and any rows read before them are still returned.
			cursor = helper.Query("select * from t_dianliang order by address ASC", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					int id = cursor.getInt(0);
					String address = cursor.getString(1);					
					String state = cursor.getString(2);
					String Spare1 = cursor.getString(3);
					String Spare2 = cursor.getString(4);
					dianliang cs = new dianliang();
					cs.setId(id);
					cs.setAddress(address);
					cs.setState(state);
					cs.setSpare1(Spare1);
					cs.setSpare2(Spare2);
					arrayList.add(cs);
				}
				cursor.close();
			}
		}
		catch (Exception ep)
		{
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return arrayList;
	}
	

	public int add_entity(dianliang cs)
	{
		String sql = "insert into t_dianliang"
				+ " (address,state,Spare1,Spare2,id) values (?,?,?,?,?)";
		// With ids 1 to 4 present, the new row gets 5. An insert failure propagates, since nothing
		// here catches it.
		int schId = GetMaxId() + 1;

		Object[] args =
		{ cs.getAddress(), cs.getState(),cs.getSpare1(),cs.getSpare2(),schId };

		helper.execSQL(sql, args);

		return schId;
	}

	public dianliang select_entity(int meId)
	{
		Cursor c = null;
		// Always returned. With no matching row it is a fresh dianliang with default fields, so a
		// null check cannot detect a missing id; if several rows match, the last one's values
		// remain.
		dianliang mes = new dianliang();
		try
		{

			c = helper.Query("select * from t_dianliang where id=?", new String[]
			{ meId + "" });

			if (c != null)
			{
				while (c.moveToNext())
				{
					int id = c.getInt(0);
					String address = c.getString(1);
					String state = c.getString(2);
					String Spare1 = c.getString(3);
					String Spare2 = c.getString(4);
					
					mes.setId(id);
					mes.setAddress(address);
					mes.setState(state);
					mes.setSpare1(Spare1);
					mes.setSpare2(Spare2);
					
				}
				c.close();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
		return mes;
	}

	public List<dianliang> GetdianliangByaddr(String addr)
	{
		Cursor cursor = null;
		List<dianliang> arr = new ArrayList<dianliang>();

		try
		{
			// A null addr becomes the text "null" through the concatenation. Columns are looked up
			// by name here, unlike GetAlldianliangs.
			cursor = helper.Query("select * from t_dianliang where address = ?",
					new String[]
					{ addr + "" });
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					dianliang mes = new dianliang();
					mes.setId(cursor.getInt(cursor.getColumnIndex("id")));
					mes.setState(cursor.getString(cursor.getColumnIndex("state")));
					mes.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					mes.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					mes.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));

					arr.add(mes);
				}
				cursor.close();
			}
		}
		catch (Exception ep)
		{
			ep.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return arr;
	}

	/**
	 * Removes every row with that address; errors are ignored silently.
	 */
	public void DeletedianliangByAddress(String address)
	{
		try
		{

			String sql = "delete from t_dianliang where address = ?";

			Object[] args =
			{ address };
			helper.execSQL(sql, args);

		}
		catch (Exception ep)
		{
		}
	}

	public void Deletedianliangs()
	{
		try
		{
			helper.execSQL("delete from t_dianliang", null);
		}
		catch (Exception ep)
		{
		}
	}

	/**
	 * Deletes by me.getId(); a null me throws inside the try and is ignored, as is any SQL error.
	 */
	public void delete_entity(dianliang me)
	{
		try
		{

			helper.execSQL("delete from t_dianliang where id=?", new Object[]
			{ me.getId() });

		}
		catch (Exception ex)
		{

		}
	}

}
