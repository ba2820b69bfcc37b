/*
 * Reads and writes rows of the d_sensor table through the SQLiteHelper in the helper field,
 * turning each row into a Sensor. Read methods build a SQL string, with type codes either
 * formatted in as literals or bound as ? placeholders from a String array. They run it with
 * helper.Query, walk the cursor and copy the columns into Sensor setters. Write methods pass an
 * Object array to helper.execSQL and return its boolean. Read methods print and swallow errors, so
 * callers get an empty list, an unfilled Sensor, 0 or false instead of an exception.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds only the helper reference; every read method opens and closes its own cursor
 * within the call, so no cursor is left open between calls.
 */
public class SensorService
{        
    /**
     * Database access object, set once in the constructor and used by every query and write below.
     */
    private SQLiteHelper   helper = null;
	//定义--实例化数据访问类
	public SensorService()
	{
		// Fetched once from SQLiteHelper.getHelper() and kept for the life of this instance.
		this.helper = SQLiteHelper.getHelper();
	}
	
    //传感器操作
	public List<Sensor> GetAllSensors() {
		// Delegates with 0, which takes the branch that leaves out SensorType 289.
		return GetAllSensors(0);
	}
	//获得所有的传感器数据
	public List<Sensor> GetAllSensors(int i)
	{	
		// A new list is built on each call. A null cursor or a failing query gives an empty list.
		// A failure partway through the rows gives the sensors read before the error.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
        Cursor cursor = null;
		try
		{     
			String sql = "";
			// Only i == 0 filters; any other value, negatives included, selects every row. For i =
			// 0 the format yields " where SensorType not in (289)".
			if(i == 0)
				sql = "select * from d_sensor" + String.format(" where SensorType not in (%d)", 289);
			else
				sql = "select * from d_sensor";
			// Null arguments, because the filter is written into the SQL as literals and there are
			// no ? placeholders to bind.
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				// moveToNext starts before the first row, so the loop visits every row and stops
				// when it returns false; an empty result leaves the list empty.
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					// Description, Param1 and Param2 are turned from SQL NULL into empty strings,
					// so callers can use them without null checks; Name and Address are copied as
					// they are and may be null.
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                   
                    // These four columns are read in their own try. If one fails, the error is
                    // printed and the sensor is still added to the list, keeping whichever of the
                    // four setters ran before the failure.
                    try
                    {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				// Normal-path close; the finally block closes again only if an exception skipped
				// this line.
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			// The isClosed check keeps finally from closing a cursor the normal path has already
			// closed.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}

	//获得去掉定时器传感器不同的其他传感器
	public List<Sensor> GetNotContainTimeSensor()
	{	
		// Same row mapping as GetAllSensors, but excludes eleven SensorType codes: the ten that
		// GetAllTimerSensor selects, plus 289.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
		Cursor cursor = null;	    
		try
		{     
			// String.format needs one argument per %d. A %d with no value throws, and the catch
			// below then returns an empty list; an extra value with no %d is silently ignored.
			// Edit the placeholders and the values together.
			String sql = "select * from d_sensor" + String.format(" where SensorType not in (%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d)", 769, 770, 771, 772, 773, 774, 785, 786, 789, 289, 801);
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				// Closed here on the normal path; finally handles the case where the loop threw
				// before reaching this line.
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}
    
	public List<Sensor> GetAllDoorSensor()
	{	
		// Returns sensors whose SensorType is 274; an in-list with one value behaves like
		// SensorType = 274.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
		Cursor cursor = null;	    
		try
		{     
			String sql = "select * from d_sensor" + String.format(" where SensorType in (%d)", 274);
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
			// The cursor is closed here as well as in finally. The isClosed checks keep the second
			// attempt from calling close again.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}
	
	public List<Sensor> GetAll24Sensor()
	{	
		// Same mapping and cleanup as GetAllDoorSensor, with the single type code 261.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
		Cursor cursor = null;	    
		try
		{     
			String sql = "select * from d_sensor" + String.format(" where SensorType in (%d)", 261);
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}
	
	//获得定时传感控制器器数据
	public List<Sensor> GetAllTimerSensor()
	{	
		// Selects the ten codes 769 to 774, 785, 786, 789 and 801. GetAllNotContainTimeSensors
		// excludes exactly this set, and GetNotContainTimeSensor excludes it together with 289.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
		Cursor cursor = null;	    
		try
		{     
			String sql = "select * from d_sensor" + String.format(" where SensorType in (%d,%d,%d,%d,%d,%d,%d,%d,%d,%d)", 769, 770, 771, 772, 773, 774, 785, 786, 789, 801);
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					// Columns are read in a different order from the other mappers, but each goes
					// to the same setter, so the Sensor built is the same.
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
                    
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}

	//获得所有不是定时的传感器设备      根据控制器ID - 防止列表加载同一控制器的定时设备，
	public List<Sensor> GetAllNotContainTimeSensors(int controllerId)
	{	
		// Combines a bound ControllerId filter with a literal exclusion of the ten codes in
		// GetAllTimerSensor. Unlike GetNotContainTimeSensor, type 289 is not excluded here.
		List<Sensor> liSensors = new ArrayList<Sensor>();	
		Cursor cursor = null;	    
		try
		{     
			// String.format only acts on %d, so the ? passes through unchanged. The result is "...
			// where ControllerId = ? and (SensorType not in
			// (769,770,771,772,773,774,785,786,789,801))".
			String sql = "select * from d_sensor" + String.format(" where ControllerId = ?" + " and (SensorType not in (%d,%d,%d,%d,%d,%d,%d,%d,%d,%d))", 769, 770, 771, 772, 773, 774, 785, 786, 789, 801);
			// helper.Query takes String arguments, so the id is converted, e.g. controllerId 5 is
			// bound as "5".
			String[] args = { String.valueOf(controllerId) };
			cursor = helper.Query(sql, args);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();										
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}
	
	//获得指定的传感器数据
	public Sensor GetSensor(int sensorId)
	{
		// Created before the query and returned even when no row matches, so the result is never
		// null; a caller cannot detect a miss by testing for null.
		Sensor conSensor = new Sensor();
		Cursor cursor = null;
		try
		{      
            String[] args = { String.valueOf(sensorId) };
			cursor = helper.Query("select * from d_sensor where SensorId = ?", args);
			if (cursor != null)
			{
				// If several rows match, each overwrites the same object, so the last row read
				// wins.
				while (cursor.moveToNext())
				{														
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
                    conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
                    conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return conSensor;
	}

	//获得传感器控制器的数据
	public Sensor GetSensor(String strSensorAddress)
	{
		// Returns the unfilled Sensor at once for a null address, without querying.
		Sensor conSensor = new Sensor();
        if (strSensorAddress == null)
            return conSensor;
		Cursor cursor = null;
		try
		{
            // Upper-cased to match how AddSensor, AddSensor2 and UpdateSensor store Address, so
            // "ab12" finds a row saved as "AB12".
            String[] args = { strSensorAddress.toUpperCase() };
			cursor = helper.Query("select * from d_sensor where Address = ?", args);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{														
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));  
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
                    conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
                    conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
                    try
                   {
	                    conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
	                    conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
	                    conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
	                    conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
                   } catch (Exception ext)
                   {
                	   ext.printStackTrace();
                   }
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return conSensor;
	}

	//获得传感器数据中的最大标识
	public int GetMaxId()
	{
		// Stays 0 when the cursor is null or the query throws.
		int iMaxIndex = 0;
		Cursor cursor = null;
		try
		{                        
			// The max aggregate returns exactly one row even on an empty table, where MaxId is SQL
			// NULL, so the loop body runs once.
			cursor = helper.Query("select max(SensorId) as MaxId from d_sensor", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{															
					iMaxIndex = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();                
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return iMaxIndex;
	}

	//根据传感器Id是否包送存在
	public boolean SensorIsExistById(int sensorId)
	{
		// Tests only for existence, via the cursor's row count; the selected columns are never
		// read.
		boolean isSSenor = false;
		Cursor cursor = null;
		try
		{
			String[] args = { String.valueOf(sensorId) };
			// Negative ids return false without a query; 0 and above are looked up.
			if (sensorId >= 0)
			{
				cursor = helper.Query("select SensorId,ControllerId,Name,Description,SensorType,Address,Param1,Param2 from d_sensor where SensorId = ?", args);
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						isSSenor = true;
					}
					cursor.close();
				}
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return isSSenor;
	}

	//根据传感器地址是否存在
	public boolean SensorIsExist(String strSensorAddr)
	{
		boolean isSSenor = false;
		Cursor cursor = null;
		try
		{
			// The address is upper-cased as in GetSensor(String), so a lowercase argument still
			// matches an upper-cased stored address.
			String[] args = { strSensorAddr.toUpperCase() };
			// An empty address returns false without running the query.
			if (strSensorAddr != null && strSensorAddr.length() > 0)
			{
				cursor = helper.Query("select SensorId,ControllerId,Name,Description,SensorType,Address,Param1,Param2 from d_sensor where Address = ?", args);
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						isSSenor = true;
					}
					cursor.close();
				}
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return isSSenor;
	}

	//根据传感器名称是否存在
	public boolean SensorContainSensorName(String name)
	{
		boolean isSSenor = false;
		Cursor cursor = null;
		try
		{
			// A null or empty name returns false with no query. The name is compared as given,
			// with no upper-casing, unlike the address checks.
			if (name != null && name.length() > 0)
			{
				String[] args = { name };
				cursor = helper.Query("select SensorId,ControllerId,Name,Description,SensorType,Address,Param1,Param2 from d_sensor where Name = ?", args);
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						isSSenor = true;
					}
					cursor.close();
				}
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return isSSenor;
	}
	
	//添加传感器控制器
	public boolean AddSensor2(Sensor sensor)
	{
		// These null checks write empty strings back into the caller's Sensor, so the argument
		// object is changed. The Address default also keeps toUpperCase below from running on
		// null.
		if (sensor.getAddress() == null)
		{
			sensor.setAddress("");
		}
		if (sensor.getParam1() == null)
		{
			sensor.setParam1("");
		}
		if (sensor.getParam2() == null)
		{
			sensor.setParam2("");
		}

		// Eleven values, in the order of the column list in the insert. SensorPattern is included,
		// but Version, Spare, PublicData and StateFlag are not written. Description is passed as
		// it is and may be null.
		Object[] args = { sensor.getSensorId(),
				sensor.getControllerId(),
				sensor.getName(),
				sensor.getDescription(),
				sensor.getType(),
				sensor.getAddress().toUpperCase(),
				sensor.getModle(),
				sensor.getParam1(),
				sensor.getParam2(),
                sensor.getSensorPattern(),
				sensor.getModle1() };

        // Returns whatever helper.execSQL reports; nothing in this method catches an exception it
        // throws.
        return helper.execSQL("insert into d_sensor(SensorId,ControllerId,Name,Description,SensorType,Address,modle,Param1,Param2,SensorPattern,modle1) values(?,?,?,?,?,?,?,?,?,?,?)", args);
	}
	
	public boolean AddSensor(Sensor sensor)
	{
		// Applies the same null defaults and upper-cased Address as AddSensor2.
		if (sensor.getAddress() == null)
		{
			sensor.setAddress("");
		}
		if (sensor.getParam1() == null)
		{
			sensor.setParam1("");
		}
		if (sensor.getParam2() == null)
		{
			sensor.setParam2("");
		}

		// Fourteen values matching the insert's column list. SensorPattern is not part of this
		// insert, while Version, Spare, PublicData and StateFlag are.
		Object[] args = { sensor.getSensorId(),
				sensor.getControllerId(),
				sensor.getName(),
				sensor.getDescription(),
				sensor.getType(),
				sensor.getAddress().toUpperCase(),
				sensor.getModle(),
				sensor.getParam1(),
				sensor.getParam2(),
				sensor.getModle1(),
				sensor.getVersion(),
				sensor.getSpare(),
				sensor.getPublicData(),
				sensor.getStateFlag()};

        return helper.execSQL("insert into d_sensor(SensorId,ControllerId,Name,Description,SensorType,Address,modle,Param1,Param2,modle1,Version,Spare,PublicData,StateFlag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
	}
    
    /**
     * Address is upper-cased when present, like the inserts. A null Address is written as NULL,
     * whereas the inserts first replace a null Address with an empty string.
     */
    public boolean UpdateSensor(Sensor sensor)
    {
        // The argument order follows the SET list, with SensorId last for the WHERE clause. Every
        // column is overwritten, so the sensor must come from a query that read them all.
        Object[] args = { sensor.getControllerId(), 
                sensor.getName(),
                sensor.getDescription(),
                sensor.getType(),
                sensor.getAddress() == null ? null : sensor.getAddress().toUpperCase(),
                sensor.getModle(),
                sensor.getParam1(), 
                sensor.getParam2(),
                sensor.getSensorPattern(),
                sensor.getModle1(),
                sensor.getVersion(),
                sensor.getSpare(),
                sensor.getPublicData(),
                sensor.getStateFlag(),
                sensor.getSensorId() };

		// Logs the modle value before the update runs.
		DebugLog.E_Z("BUG====" + sensor.getModle());
		return helper.execSQL("update d_sensor set ControllerId = ?,Name = ?,Description = ?,SensorType = ?,Address = ?,modle=?,Param1 = ?,Param2 = ?,SensorPattern=?,modle1=?," +
				"Version = ?, Spare = ?,PublicData = ?,StateFlag = ? where SensorId = ?",args);
    }
    
    //根据设备ID修改设备名称
    public boolean UpdateSensor(int sensorId, String sensorName)
    {
        // Values follow placeholder order: the new name for SET first, then the id for WHERE.
        Object[] args = { sensorName, sensorId };

        return helper.execSQL("update d_sensor set Name = ? where SensorId = ?", args);
    }
    
    /**
     * Reassigns every sensor whose ControllerId is oldControllerId. With two int arguments,
     * overload resolution picks this method over UpdateSensor(int, String), so UpdateSensor(3, 7)
     * moves controller 3's sensors to controller 7.
     */
    public boolean UpdateSensor(int oldControllerId, int newControllerId)
    {
        // newControllerId comes first because the SET placeholder comes before the WHERE
        // placeholder; swapping them would move the sensors in the opposite direction.
        Object[] args = { newControllerId, oldControllerId };

        return helper.execSQL("update d_sensor set ControllerId = ? where ControllerId = ?", args);
    }
    
    public boolean DeleteSensor(int sensorId)
    {
        // Removes every row whose SensorId equals the argument; the boolean comes from execSQL.
        Object[] args = { sensorId };

        return helper.execSQL("delete from d_sensor where SensorId = ?", args);
    }
    
    public boolean DeleteSensor()
    {
    	// Empties the whole table through helper.ClearData. If that throws, the error is printed
    	// and false is returned.
    	boolean result = false;
    	try {
    		result = helper.ClearData("delete from d_sensor");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
		return result;
    }
    
    public Map<String, String> GetAllSensorsMap()
    {
        // Maps Address to Name for every row. Rows with a null Address or Name are skipped, and
        // when two rows share an Address, the one read later replaces the earlier entry.
        Map<String, String> sensorsMap = new HashMap<String, String>();        
        Cursor cursor = null;
		try
		{
			// Only the two columns the map needs are selected.
			cursor = helper.Query("select Name,Address from d_sensor", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{																						
	                String address = cursor.getString(cursor.getColumnIndex("Address"));
	                String name = cursor.getString(cursor.getColumnIndex("Name"));
	                if (address != null && name != null)
	                    sensorsMap.put(address, name);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

        return sensorsMap;
    }
    
    public int GetCount() {
    	// Counts rows by selecting each SensorId and taking the cursor's size. Returns 0 when the
    	// cursor is null or the query throws.
    	int iCount = 0;
        Cursor cursor = null;
		try
		{
			String sql = "SELECT  SensorId  FROM  d_sensor";
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				iCount = cursor.getCount();
				cursor.close();
            }
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return iCount;
    }

    /**
     * 根据类型获取传感器信息
     */
	public List<Sensor> GetAllSensorsByType(int iSensorType) {
		// Same mapping as GetAllSensors, filtered to one SensorType that is bound as an argument
		// rather than formatted into the SQL.
		List<Sensor> liSensors = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			// The type becomes a string through concatenation, e.g. 7 is bound as "7".
			cursor = helper.Query("select * from d_sensor where SensorType=?", new String[]{"" + iSensorType});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor conSensor = new Sensor();
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					try {
						conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
						conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
						conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
						conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
					} catch (Exception ext) {
						ext.printStackTrace();
					}
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}

	/**
	 * 根据名称获取传感器
	 */
	public Sensor GetSensorByName(String strSensorName) {
		// Like GetSensor(int), returns a non-null Sensor even when nothing matches. If several
		// rows share the name, the last one read fills the object.
		Sensor conSensor = new Sensor();
		Cursor cursor = null;
		try {
			String[] args = { strSensorName };
			cursor = helper.Query("select * from d_sensor where Name = ?", args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
					try {
						conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
						conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
						conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
						conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
					} catch (Exception ext) {
						ext.printStackTrace();
					}
				}
				cursor.close();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		
		return conSensor;
	}

	//获得指定类型的传感器数据
	public List<Sensor> GetAllBeiguangNewSensors()
	{
		// Selects nineteen SensorType codes in three runs: 336 to 342, 352 to 357 and 384 to 389.
		List<Sensor> liSensors = new ArrayList<Sensor>();
		Cursor cursor = null;
		try
		{
			// The format string has nineteen %d, one for each value; keep the two lists in step
			// when changing the set.
			String sql = "select * from d_sensor" + String.format(" where SensorType in (%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d)",
						336, 337, 338, 339, 340, 341, 342, 352, 353, 354, 355, 356, 357, 384, 385, 386, 387, 388, 389);
			// An empty argument array is passed instead of null; the SQL has no ? placeholders, so
			// nothing is bound either way.
			String[] args = new String[0];
			cursor = helper.Query(sql, args);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Sensor conSensor = new Sensor();
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					}
					else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					}
					else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					}
					else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					try
					{
						conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
						conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
						conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
						conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
					} catch (Exception ext)
					{
						ext.printStackTrace();
					}
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
		finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}

	//根据地址的一部分查找地址结尾相同的传感器
	public List<Sensor> GetSensorsByBaseID(Sensor mSensor) {
		// Finds sensors whose Address ends with the piece that TouchuanUtil.mySubstring(address,
		// 1, 7) takes from mSensor's address.
		List<Sensor> liSensors = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			String sql = "select * from d_sensor where  Address LIKE ?";
			// The pattern has a leading % but no trailing one, so it anchors at the end. If the
			// piece were "X", the pattern "%X" would match "AX" and "X" but not "XA". A % or _
			// inside the piece would also act as a wildcard.
			String[] args = { "%" + TouchuanUtil.mySubstring(mSensor.getAddress(), 1, 7) };

			cursor = helper.Query(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor conSensor = new Sensor();
					conSensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					conSensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					conSensor.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						conSensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						conSensor.setDescription("");
					}
					conSensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					conSensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					conSensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));
					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						conSensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						conSensor.setParam1("");
					}
					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						conSensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						conSensor.setParam2("");
					}
					conSensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					conSensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					try {
						conSensor.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
						conSensor.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
						conSensor.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
						conSensor.setStateFlag(cursor.getString(cursor.getColumnIndex("StateFlag")));
					} catch (Exception ext) {
						ext.printStackTrace();
					}
					liSensors.add(conSensor);
				}
				cursor.close();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return liSensors;
	}
}
