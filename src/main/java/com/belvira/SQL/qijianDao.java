/*
 * Reads and writes changyong_entity rows in the qijian table through OpenHelperDB, opening a
 * database for each call and closing it before returning. The entity's address flag is stored as
 * text in the number column and parsed back to an int when read.
 */
package com.belvira.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvira.entity.changyong_entity;

import java.util.ArrayList;

public class qijianDao {

	Context context;

	private OpenHelperDB helper;
	
	public qijianDao(Context context){
		this.context=context;
		helper=new OpenHelperDB(context);
	}

	public void delete_allqijian(){
		SQLiteDatabase db=helper.getWritableDatabase();
		String sql="delete from qijian ";
		db.execSQL(sql);
		db.close();
	}
	public ArrayList<changyong_entity> select_allqijian(){
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c=db.rawQuery("select * from qijian", null);
		ArrayList<changyong_entity> le=new ArrayList<changyong_entity>();
		while(c.moveToNext()){
			int id=c.getInt(0);
			String name=c.getString(1);
			String number=c.getString(2);
			int addressFlag=0;
			try {
				// A number that is null or not a valid int leaves the flag at 0 instead of failing
				// the whole read; for example "12" gives 12 and "abc" gives 0.
				addressFlag=Integer.valueOf(number);
			} catch (Exception e) {
			}
			
			changyong_entity ue=new changyong_entity();
			ue.setId(id);
			ue.setAddressFlag(addressFlag);
			ue.name=name;
			le.add(ue);
		}
		c.close();
		db.close();
		return le;
	}
	public void add_entity(changyong_entity entity){
		SQLiteDatabase db=helper.getWritableDatabase();
		String sql="insert into qijian (id,name,number) values (?,?,?)";
		// The id is inserted as given, so adding an entity whose id already exists violates the
		// primary key and execSQL throws.
		db.execSQL(sql,new Object[]{entity.getId(),entity.name,""+entity.getAddressFlag()});
		db.close();
	}
	
	public void delete_entity(changyong_entity entity){
		SQLiteDatabase db=helper.getWritableDatabase();
		String sql="delete from qijian where id=?";
		db.execSQL(sql,new Object[]{entity.getId()});
		db.close();
	}
}
