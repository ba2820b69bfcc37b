/*
 * Reads and writes the t_devicegroup table through one shared SQLiteHelper, copying its ten
 * columns to and from DeviceGroup entities, and reads the sensor link table
 * s_devicegroup_sensor_item and the view v_Devicegroup_sensor to group module links by sensor and
 * parameter. Every query method follows the same path: run a parameterized query, walk the cursor,
 * build new entities, close the cursor, and repeat the close in finally if it is still open.
 * Exceptions are only printed, so callers get whatever was collected before the failure. Write
 * methods pass an Object[] whose order must match the ? placeholders and return the result of
 * helper.execSQL.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @ClassName: DeviceGroupService
* @Description: 模块数据访问服务类
*
 */
public class DeviceGroupService {

	/**
	 * Set once in the constructor from SQLiteHelper.getHelper(); every query and update in this
	 * class goes through it.
	 */
	private SQLiteHelper helper = null;
	private Context context=YtlAppliction.getInstance().getApplicationContext();

	public DeviceGroupService() {
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * Returns every row of t_devicegroup, then drops rows by sortType. With sortType 3 all rows
	 * are kept; with sortType 1 only rows whose Beiguangflag is 2 are dropped.
	 */
	@SuppressLint("Range")
	public List<DeviceGroup> GetAllDevicegroups(int sortType) {
		List<DeviceGroup> lst = new ArrayList<DeviceGroup>();
		Cursor cursor = null;
		try {
			cursor = helper.Query(
					"select DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from t_devicegroup",
					null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					DeviceGroup group = new DeviceGroup();
					cursor.getInt(cursor
							.getColumnIndex("DevicegroupId"));
					group.setDevicegroupId(cursor.getInt(cursor
							.getColumnIndex("DevicegroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("Name")));

					// A NULL Description becomes an empty string here. The single-row and by-name
					// lookups below pass NULL through unchanged.
					if (cursor.getString(cursor
							.getColumnIndex("Description")) != null) {
						group.setDescription(cursor
								.getString(cursor
										.getColumnIndex("Description")));
					} else {
						group.setDescription("");
					}
					// Only 0 and 1 are mapped. Any other stored value leaves the entity's default
					// Display untouched, and the same holds for Enabled below.
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						group.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						group.setDisplay(false);
					}

					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						group.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						group.setEnabled(false);
					}

					group.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					group.setPublicData(cursor.getString(cursor
							.getColumnIndex("PublicData")));
					String sAddr = cursor.getString(cursor
							.getColumnIndex("addr"));
					// A NULL addr column leaves the entity's own default in place instead of
					// setting null.
					if (sAddr != null)
						group.setAddr(sAddr);

					int Beiguangflag = cursor.getInt(cursor
							.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor
							.getColumnIndex("Spare"));
					group.setBeiguangflag(Beiguangflag);
					group.setSpare(Spare);
					
					// && binds tighter than ||, so a row is skipped when sortType is 0 and
					// StringTool.getIsNull rejects its PublicData as null, when sortType is 2 and
					// getIsNull accepts it as null, or when sortType is anything but 3 and
					// Beiguangflag is 2. Example: sortType 0, PublicData "x", Beiguangflag 0 is
					// skipped by the first clause.
					if(sortType==0&&!StringTool.getIsNull(group.getPublicData())||sortType==2&&StringTool.getIsNull(group.getPublicData())||sortType!=3&&group.getBeiguangflag()==2){
						continue;
					}
					lst.add(group);
				}
				// Closes the cursor on the normal path. The finally block checks isClosed, so it
				// only closes when an exception interrupted the loop.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed()) 
				cursor.close();
		}
		return lst;
	}
	
	/**
	 * 获取已经显示了的模块
	 * @param sortType 按PublicData筛选的类型
	 * @return 模块列表
	 */
	@SuppressLint("Range")
	public List<DeviceGroup> GetDevicegroups(int sortType) {
		// Only rows with Display = 1 are read. Unlike GetAllDevicegroups, the sortType filter here
		// looks only at PublicData and never drops a row for its Beiguangflag, and sortType 3
		// behaves like sortType 1.
		List<DeviceGroup> lst = new ArrayList<DeviceGroup>();
		Cursor cursor = null;
		try {
			cursor = helper
					.Query("select DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from t_devicegroup where Display = 1",
							null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					DeviceGroup group = new DeviceGroup();
					group.setDevicegroupId(cursor.getInt(cursor
							.getColumnIndex("DevicegroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("Name")));

					if (cursor.getString(cursor
							.getColumnIndex("Description")) != null) {
						group.setDescription(cursor
								.getString(cursor
										.getColumnIndex("Description")));
					} else {
						group.setDescription("");
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						group.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						group.setDisplay(false);
					}

					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						group.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						group.setEnabled(false);
					}

					group.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					group.setPublicData(cursor.getString(cursor
							.getColumnIndex("PublicData")));
					
					// The filter runs before addr, Beiguangflag and Spare are read, so skipped
					// rows never have those columns copied.
					if(sortType==0&&!StringTool.getIsNull(group.getPublicData())||sortType==2&&StringTool.getIsNull(group.getPublicData())){
						continue;
					}
					String sAddr = cursor.getString(cursor
							.getColumnIndex("addr"));
					if (sAddr != null)
						group.setAddr(sAddr);

					int Beiguangflag = cursor.getInt(cursor
							.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor
							.getColumnIndex("Spare"));
					group.setBeiguangflag(Beiguangflag);
					group.setSpare(Spare);
					lst.add(group);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return lst;
	}

	/**
	 * 根据主键获取一个Tab模块
	 * @param DevicegroupId
	 * @return 一个Tab模块
	 */
	@SuppressLint("Range")
	public DeviceGroup GetDevicegroup(int DevicegroupId) {
		Cursor cursor = null;
		// Created before the query, so a missing id still returns a non-null entity with default
		// fields rather than null.
		DeviceGroup group = new DeviceGroup();
		try {
			cursor = helper
					.Query("select DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from t_devicegroup where DevicegroupId = ?",
							new String[] { String.valueOf(DevicegroupId) });
			if (null != cursor) {
				// Each matching row overwrites the same entity, so if more than one row matched,
				// the last one would win.
				while (cursor.moveToNext()) {
					group.setDevicegroupId(cursor.getInt(cursor
							.getColumnIndex("DevicegroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					// Description is copied as-is and may be null.
					group.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						group.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						group.setDisplay(false);
					}

					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						group.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						group.setEnabled(false);
					}

					group.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					group.setPublicData(cursor.getString(cursor
							.getColumnIndex("PublicData")));
					String sAddr = cursor.getString(cursor
							.getColumnIndex("addr"));
					if (sAddr != null)
						group.setAddr(sAddr);

					int Beiguangflag = cursor.getInt(cursor
							.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor
							.getColumnIndex("Spare"));
					group.setBeiguangflag(Beiguangflag);
					group.setSpare(Spare);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return group;
	}

	/**
	 * 根据名称获取全部重复Tab模块
	 * @param Name
	 * @return Tab模块列表
	 */
	@SuppressLint("Range")
	public List<DeviceGroup> GetDevicegroup(String Name) {
		// Exact match on Name. The result can hold several rows or none; an empty list means no
		// match or a failed query.
		List<DeviceGroup> groups = new ArrayList<DeviceGroup>();
		Cursor cursor = null;
		try {
			cursor = helper
					.Query("select DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from t_devicegroup where Name = ?",
							new String[] { Name });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					DeviceGroup group = new DeviceGroup();
					group.setDevicegroupId(cursor.getInt(cursor
							.getColumnIndex("DevicegroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					group.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						group.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						group.setDisplay(false);
					}

					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						group.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						group.setEnabled(false);
					}

					group.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					group.setPublicData(cursor.getString(cursor
							.getColumnIndex("PublicData")));
					String sAddr = cursor.getString(cursor
							.getColumnIndex("addr"));
					if (sAddr != null)
						group.setAddr(sAddr);

					int Beiguangflag = cursor.getInt(cursor
							.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor
							.getColumnIndex("Spare"));
					group.setBeiguangflag(Beiguangflag);
					group.setSpare(Spare);
					groups.add(group);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return groups;
	}

	/**
	 * 获取Tab模块的最大id
	 * @return Tab模块的最大id
	 */
	@SuppressLint("Range")
	public int GetMaxId() {
		Cursor cursor = null;
		// Returned unchanged if the query fails or the cursor is null.
		int max = 0;
		try {
			// An aggregate max() always yields one row; on an empty table its value is NULL.
			cursor = helper.Query(
					"select max(DevicegroupId) as MaxId from t_devicegroup",
					null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					max = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return max;
	}
	

	/**
	 * 根据Tab模块实体，添加一个Tab模块
	 * @param group,Tab模块实体
	 * @return true成功,false 失败
	 */
	public boolean AddDevicegroup(DeviceGroup group) {
		// Booleans are stored as 1 or 0, the only values the read methods map back to true or
		// false.
		int Enabled = 0;
		if (group.getEnabled() == true) {
			Enabled = 1;
		}
		int Display = 0;
		if (group.getDisplay() == true) {
			Display = 1;
		}
		// The order of this array must match the column list in the insert below. DevicegroupId is
		// inserted explicitly, so the caller must supply the id, for example from GetMaxId.
		Object[] arrayOfObject = new Object[] {
				group.getDevicegroupId() /* 0 */, group.getName(), /* 1 */
				group.getDescription(), /* 2 */Enabled, /* 3 */Display, /* 4 */
				group.getOrders(), /* 5 */group.getAddr(), /* 6 */
				group.getPublicData(), /* 7 */group.getBeiguangflag(), /* 8 */
				group.getSpare() };/* 9 */
		String sql = "insert into t_devicegroup(DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare) values(?,?,?,?,?,?,?,?,?,?)";
		return helper.execSQL(sql, arrayOfObject);
	}

	/**
	 * 根据Tab模块实体，修改一个Tab模块
	 * @param group,Tab模块实体
	 * @return true成功,false 失败
	 */
	public boolean UpdateDevicegroup(DeviceGroup group) {
		int Enabled = 0;
		if (group.getEnabled() == true) {
			Enabled = 1;
		}
		int Display = 0;
		if (group.getDisplay() == true) {
			Display = 1;
		}
		// DevicegroupId comes last because it fills the where placeholder after the nine set
		// columns.
		Object[] oParams = { group.getName(), group.getDescription(), Enabled,
				Display, group.getOrders(), group.getAddr(),
				group.getPublicData(), group.getBeiguangflag(),
				group.getSpare(), group.getDevicegroupId() };
		String sql = "update t_devicegroup set Name = ?, Description = ?, Enabled = ?,Display = ?, Orders = ? ,addr=?,PublicData=?,Beiguangflag=?,Spare=? where DevicegroupId = ?";
		return helper.execSQL(sql, oParams);
	}

	/**
	 * 根据Id,设置Tab模块是否显示
	 * @param DevicegroupId
	 * @param Display ,显示为1,不显示为0
	 * @return true成功,false 失败
	 */
	public boolean UpdateDisplay(int DevicegroupId, int Display) {

		// Display is written exactly as given. The readers map only 1 and 0, and GetDevicegroups
		// selects only rows equal to 1.
		Object[] oParams = { Display, DevicegroupId };
		String sql = "update t_devicegroup set Display = ? where DevicegroupId = ?";

		return helper.execSQL(sql, oParams);
	}

	/**
	 * 根据主键id，删除一个Tab模块
	 * @param DevicegroupId
	 * @return true成功,false 失败
	 */
	public boolean DeleteDevicegroup(int DevicegroupId) {
		Object[] oParams = { DevicegroupId };
		String sql = "delete from t_devicegroup where DevicegroupId = ?";
		return helper.execSQL(sql, oParams);
	}

	/**
	 * 删除全部模块
	 * @return true成功,false 失败
	 */
	public boolean DeleteDevicegroup() {
		// Returns false both when ClearData reports failure and when it throws.
		boolean delz = true;
		try {
			delz = helper.ClearData("delete from t_devicegroup");
		} catch (Exception e) {
			e.printStackTrace();
			delz = false;
		}
		return delz;
	}
	
	/**
	 * 删除除id为1和2以外的全部模块
	 * @return true成功,false 失败
	 */
	public boolean DeleteDevicegroup_ALL() {
		boolean delz = true;
		try {
			// Keeps the rows with DevicegroupId 1 and 2 and removes every other module row.
			delz = helper.ClearData("delete from t_devicegroup where DevicegroupId != 1 and DevicegroupId !=2");
		} catch (Exception e) {
			e.printStackTrace();
			delz = false;
		}
		return delz;
	}
	
	/**
	 * 根据传感器id和参数,查找是否有关联的模块
	 * @param scenid 传感器id
	 * @param param 参数
	 * @return true存在,false 不存在
	 */
	public boolean SensorIsExistDevicegroup(int scenid,String param) {
		// Uses the view v_Devicegroup_sensor and tests only getCount, so no row is read. Any
		// exception leaves the result false.
		boolean exist = false;
		Cursor cursor = null;
		try {
			cursor= helper
					.Query("select * from v_Devicegroup_sensor where SensorId = ? and Param = ?",
							new String[] { String.valueOf(scenid),param });
			if (null != cursor) {
				if(cursor.getCount()>0)
					exist=true;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return exist;
	}

	/**
	 * 根据Tab模块主键，修改模块地址
	 * @param group,Tab模块
	 */
	public void UpdateDevicegroupByaddr(DeviceGroup group) {

		Object[] oParams = { group.getAddr(), group.getDevicegroupId() };

		String sql = "update t_devicegroup set  addr = ? where DevicegroupId = ?";
		// The boolean from execSQL is discarded, so the caller cannot tell whether the address was
		// written.
		helper.execSQL(sql, oParams);
	}

	/**
	 * 根据地址获取Tab模块
	 * @param addr 模块地址
	 * @return Tab模块列表
	 */
	@SuppressLint("Range")
	public List<DeviceGroup> GetDevicegroupByaddr2(String addr) {
		Cursor cursor = null;
		// Same column mapping as the by-name lookup, matched on addr instead. Description may be
		// null here too.
		List<DeviceGroup> list = new ArrayList<DeviceGroup>();
		try {
			cursor = helper
					.Query("select DevicegroupId,Name,Description,Enabled,Display,Orders,addr,PublicData,Beiguangflag,Spare from t_devicegroup where addr = ?",
							new String[] { addr });

			if (null != cursor) {
				while (cursor.moveToNext()) {
					DeviceGroup group = new DeviceGroup();
					group.setDevicegroupId(cursor.getInt(cursor
							.getColumnIndex("DevicegroupId")));
					group.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					group.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						group.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						group.setDisplay(false);
					}

					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						group.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						group.setEnabled(false);
					}

					group.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					group.setPublicData(cursor.getString(cursor
							.getColumnIndex("PublicData")));
					String sAddr = cursor.getString(cursor
							.getColumnIndex("addr"));
					if (sAddr != null)
						group.setAddr(sAddr);

					int Beiguangflag = cursor.getInt(cursor
							.getColumnIndex("Beiguangflag"));
					String Spare = cursor.getString(cursor
							.getColumnIndex("Spare"));
					group.setBeiguangflag(Beiguangflag);
					group.setSpare(Spare);
					list.add(group);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return list;
	}
	/**
	 * 根据模块主键获得全部传感器
	 * @param DevicegroupId
	 * @return 传感器id到(参数,状态)的映射
	 */
	@SuppressLint("Range")
	public HashMap<Integer, HashMap<String, String>> GetSensors(
			int DevicegroupId) {
		// Builds SensorId → (Param → State). Example: rows (5,"on","1"), (5,"off","0") and
		// (7,"on","1") give {5:{on:"1", off:"0"}, 7:{on:"1"}}. A repeated Param for the same
		// sensor is overwritten by the later row.
		HashMap<Integer,  HashMap<String, String>> maps = new HashMap<Integer,  HashMap<String, String>>();
		String gowherez[] = { String.valueOf(DevicegroupId) };
		Cursor cursor = null;
		try {
			cursor = helper.Query(
					"select * from s_devicegroup_sensor_item where DevicegroupId = ?",
					gowherez);
			if (null != cursor) {
				HashMap<String, String> maps2;
				while (cursor.moveToNext()) {
					int sensorId = cursor.getInt(cursor
							.getColumnIndex("SensorId"));
					// Reuses the inner map already stored for this sensor. Because it is the same
					// object, later puts show up in the outer map without storing it again.
					if(maps.containsKey(sensorId))
					{
						maps2=maps.get(sensorId);
					}
					else
					{
						maps2=new HashMap<String, String>();
					}
					maps2.put(
							cursor.getString(cursor.getColumnIndex("Param")),
							cursor.getString(cursor.getColumnIndex("State")));
					// Stores the inner map only when it was newly created, on the sensor's first
					// row.
					if(!maps.containsKey(sensorId))
						maps.put(sensorId, maps2);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return maps;
	}
	/**
	 * 根据传感器id,按参数和触发传感器id分组获得关联的模块
	 * @param SensorId
	 * @return 参数 -> 触发传感器id -> 模块列表
	 */
	@SuppressLint("Range")
	public HashMap<String, Map<Integer, List<DeviceGroup>>> GetSensorsMapByTiaojian(int SensorId) {
		// Builds Param → TriggerSensorId → modules for one SensorId. Each module carries only its
		// id, name, addr and state. Example: rows (group 3, "temp", trigger 9) and (group 4,
		// "temp", 9) give {"temp":{9:[3, 4]}}.
		HashMap<String, Map<Integer, List<DeviceGroup>>> maps = new HashMap<String, Map<Integer, List<DeviceGroup>>>();
		String gowherez[] = { String.valueOf(SensorId) };
		Cursor cursor = null;
		try {
			cursor = helper
					.Query("select a_s.*,s.Name,s.addr from s_devicegroup_sensor_item a_s LEFT JOIN t_devicegroup s ON a_s.DevicegroupId=s.DevicegroupId where a_s.SensorId= ?",
							gowherez);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int DevicegroupId = cursor.getInt(cursor
							.getColumnIndex("DevicegroupId"));
					String Name = cursor.getString(cursor
							.getColumnIndex("Name"));
					String Addr = cursor.getString(cursor
							.getColumnIndex("addr"));
					String Param = cursor.getString(cursor
							.getColumnIndex("Param"));
					String State = cursor.getString(cursor
							.getColumnIndex("State"));
					int TriggerSensorId = cursor.getInt(cursor
							.getColumnIndex("TriggerSensorId"));
					Map<Integer, List<DeviceGroup>> mapsensor;
					// Covers both a missing key and a key mapped to null by creating a fresh inner
					// map.
					if (!maps.containsKey(Param)) {
						mapsensor = new HashMap<Integer, List<DeviceGroup>>();
					} else {
						mapsensor = maps.get(Param);
					  if(mapsensor==null)
						  mapsensor = new HashMap<Integer, List<DeviceGroup>>();
					}
					// Putting the map back on every row is harmless for existing keys, because it
					// is the same object.
					maps.put(Param, mapsensor);
					List<DeviceGroup> groups;
					if (mapsensor.containsKey(TriggerSensorId)) {
						groups = mapsensor.get(TriggerSensorId);
					} else {
						groups = new ArrayList<DeviceGroup>();
					}
					 // groups is always non-null here, since it is either fetched from a list
					 // stored by this loop or newly created.
					 if(groups!=null)
					 {
							DeviceGroup group = new DeviceGroup();
							group.setDevicegroupId(DevicegroupId);
							group.setName(Name);
							group.setAddr(Addr);
							group.setState(State);
							groups.add(group);
							// Stores the list under TriggerSensorId. For an existing list this is
							// the same object, so rows accumulate in it.
							mapsensor.put(TriggerSensorId, groups);
					 }
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return maps;
	}
	/**
	 * 根据传感器id,获得受影响的模块
	 * @param SensorId
	 * @return 参数到模块列表的映射
	 */
	@SuppressLint("Range")
	public HashMap<String, List<DeviceGroup>> GetSensorsOnSensorId(int SensorId) {
		// Builds Param → modules for one SensorId from the link table alone. Each module has only
		// its id and state set; name and addr are not loaded.
		HashMap<String, List<DeviceGroup>> maps = new HashMap<String, List<DeviceGroup>>();
		String gowherez[] = { String.valueOf(SensorId) };
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from s_devicegroup_sensor_item where SensorId = ?", gowherez);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int DevicegroupId = cursor.getInt(cursor.getColumnIndex("DevicegroupId"));
					String Param = cursor.getString(cursor.getColumnIndex("Param"));
					String state = cursor.getString(cursor.getColumnIndex("State"));
					List<DeviceGroup> mapsensor;
					if (maps.containsKey(Param)) {
						mapsensor = maps.get(Param);
					} else {
						mapsensor = new ArrayList<DeviceGroup>();
					}
					DeviceGroup devicegroup = new DeviceGroup();
					devicegroup.setDevicegroupId(DevicegroupId);
					// The entity is added before its state is set. Since the list holds the same
					// object, the state set next still shows in the result.
					mapsensor.add(devicegroup);
					
					// Any exception from setState is ignored, and the module stays in the list
					// without a state.
					try {
						devicegroup.setState(state);
					} catch (Exception e) {
						
					}
					// Re-storing an existing list is a no-op; for a new Param it adds the new list
					// to the map.
					maps.put(Param, mapsensor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		return maps;
	}
}
