/*
 * Reads and writes rows of the s_devicegroup_channel_item table, each linking a device group to a
 * channel with states, delays, a channel type, a Passage and a Spare value. Every method goes
 * through the one SQLiteHelper taken in the constructor. Queries bind their filter values as text,
 * walk the cursor row by row and map each column onto a DeviceGroupChannelItem or DeviceGroup.
 * Writes return the helper's boolean result. The channel lookups LEFT JOIN t_devicegroup to add
 * the group's addr.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupChannelItemService {

	/**
	 * Shared by every method below; it is set once in the constructor, so an instance can be used
	 * as soon as it is built.
	 */
	private SQLiteHelper helper = null;

	public DeviceGroupChannelItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取所有的网关包条目
	 */
	@SuppressLint("Range")
	public List<DeviceGroupChannelItem> GetAllDeviceGroupChannelItems(int devicegroupId) {
		// The config flag is read once per call, before the query, so every row of one result list
		// is filtered by the same setting.
		boolean isZhihuiModuan = ConfigManager.GetisZhihuiModuan();
		Cursor cuser = null;
		String sql = "select * from s_devicegroup_channel_item where DevicegroupId = ?";
		List<DeviceGroupChannelItem> modelList = new ArrayList<DeviceGroupChannelItem>();
		try {
			String[] selectionArgs = new String[] { String.valueOf(devicegroupId) };
			cuser = helper.Query(sql, selectionArgs);
			// On a null cursor the loop is skipped and an empty, non-null list is returned;
			// callers never receive null.
			if (cuser != null) {
				while (cuser.moveToNext()) {
					DeviceGroupChannelItem devicegroupItem = new DeviceGroupChannelItem();
					devicegroupItem.setItemId(cuser.getInt(cuser
							.getColumnIndex("ItemId")));
					devicegroupItem.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));
					devicegroupItem.setChannelId(cuser.getInt(cuser
							.getColumnIndex("ChannelId")));
					devicegroupItem.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					devicegroupItem.setDelay2(cuser.getInt(cuser.getColumnIndex("Delay2")));
					devicegroupItem.setState2(cuser.getString(cuser.getColumnIndex("State2")));
					devicegroupItem.setDelay(cuser.getInt(cuser.getColumnIndex("Delay")));

					devicegroupItem.setChannelType(cuser.getInt(cuser
							.getColumnIndex("ChannelType")));
					devicegroupItem.setPassage(cuser.getString(cuser.getColumnIndex("Passage")));
					devicegroupItem.setSpare(cuser.getString(cuser.getColumnIndex("Spare")));
					// With the flag on, every row is kept. Example: rows with Spare null, "NULL"
					// and "x" give three items with the flag on, and only the first two with it
					// off.
					if(isZhihuiModuan){
						modelList.add(devicegroupItem);
					}else{
						// 非智慧模块时只保留 Spare 为空的条目
						if(StringTool.getIsNull(devicegroupItem.getSpare())||"null".equalsIgnoreCase(devicegroupItem.getSpare())){
							modelList.add(devicegroupItem);
						}
					}
				}
				// Closed here on the normal path; the finally block covers the exception path, and
				// its isClosed check keeps the cursor from being closed a second time.
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return modelList;
	}

	/**
	 * 获取所有的网关包条目
	 */
	@SuppressLint("Range")
	public List<DeviceGroupChannelItem> GetAllDeviceGroupChannelItemsByChannelId(int ChannelId) {
		Cursor cuser = null;
		// The LEFT JOIN keeps items whose DevicegroupId has no t_devicegroup row; addr is then
		// null for those rows.
		String sql = "select sc.ItemId,sc.DevicegroupId,sc.ChannelId,sc.State,sc.Delay,sc.State2,sc.Delay2,sc.ChannelType,a.addr,sc.Passage,sc.Spare"
				+ " from s_devicegroup_channel_item sc "
				+ "LEFT JOIN t_devicegroup a ON sc.DevicegroupId=a.DevicegroupId"
				+ " where sc.ChannelId = ?";
		List<DeviceGroupChannelItem> modelList = new ArrayList<DeviceGroupChannelItem>();
		try {
			String[] selectionArgs = new String[] { String.valueOf(ChannelId) };
			cuser = helper.Query(sql, selectionArgs);
			if (cuser != null) {
				while (cuser.moveToNext()) {
					DeviceGroupChannelItem devicegroupItem = new DeviceGroupChannelItem();
					devicegroupItem.setItemId(cuser.getInt(cuser
							.getColumnIndex("ItemId")));
					devicegroupItem.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));
					devicegroupItem.setChannelId(cuser.getInt(cuser
							.getColumnIndex("ChannelId")));
					devicegroupItem.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					devicegroupItem.setDelay(cuser.getInt(cuser.getColumnIndex("Delay")));
					devicegroupItem.setDelay2(cuser.getInt(cuser.getColumnIndex("Delay2")));
					devicegroupItem.setState2(cuser.getString(cuser.getColumnIndex("State2")));
					devicegroupItem.setChannelType(cuser.getInt(cuser.getColumnIndex("ChannelType")));
					devicegroupItem.setPassage(cuser.getString(cuser.getColumnIndex("Passage")));
					devicegroupItem.setSpare(cuser.getString(cuser.getColumnIndex("Spare")));
					String addr = cuser.getString(cuser.getColumnIndex("addr"));
					// The null check leaves ChannelAddr at whatever default DeviceGroupChannelItem
					// has when the join found no group.
					if(null != addr){
						devicegroupItem.setChannelAddr(addr);
					}
					
					// Unlike the lookup by device group, no Spare filter is applied here, whatever
					// the config flag says.
					modelList.add(devicegroupItem);
				}
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return modelList;
	}

	/**
	 * 获取所有的网关包条目
	 */
	@SuppressLint("Range")
	public List<DeviceGroupChannelItem> GetAllDeviceGroupChannelItemsByChannelId(int ChannelId,String passage) {
		Cursor cuser = null;
		String sql = "select sc.ItemId,sc.DevicegroupId,sc.ChannelId,sc.State,sc.Delay,sc.State2,sc.Delay2,sc.ChannelType,a.addr,sc.Passage,sc.Spare"
				+ " from s_devicegroup_channel_item sc "
				+ "LEFT JOIN t_devicegroup a ON sc.DevicegroupId=a.DevicegroupId"
				+ " where sc.ChannelId = ?";
			// The clause and the argument array below must change together so placeholders and
			// values line up. Example: ChannelId 5 with passage "2" binds {"5","2"}; with passage
			// null only {"5"} is bound and rows of every Passage come back.
			sql+=passage==null?"":" and Passage = ?";
		List<DeviceGroupChannelItem> modelList = new ArrayList<DeviceGroupChannelItem>();
		try {
			String[] selectionArgs =new String[] { String.valueOf(ChannelId) };
			if(passage!=null){
				selectionArgs= new String[] { String.valueOf(ChannelId), passage };
			}
			cuser = helper.Query(sql, selectionArgs);
			if (cuser != null) {
				while (cuser.moveToNext()) {
					DeviceGroupChannelItem devicegroupItem = new DeviceGroupChannelItem();
					devicegroupItem.setItemId(cuser.getInt(cuser
							.getColumnIndex("ItemId")));
					devicegroupItem.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));
					devicegroupItem.setChannelId(cuser.getInt(cuser
							.getColumnIndex("ChannelId")));
					devicegroupItem.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					devicegroupItem.setDelay(cuser.getInt(cuser.getColumnIndex("Delay")));
					devicegroupItem.setDelay2(cuser.getInt(cuser.getColumnIndex("Delay2")));
					devicegroupItem.setState2(cuser.getString(cuser.getColumnIndex("State2")));
					devicegroupItem.setChannelType(cuser.getInt(cuser.getColumnIndex("ChannelType")));
					devicegroupItem.setPassage(cuser.getString(cuser.getColumnIndex("Passage")));
					devicegroupItem.setSpare(cuser.getString(cuser.getColumnIndex("Spare")));
					String addr = cuser.getString(cuser.getColumnIndex("addr"));
					if(null != addr){
						devicegroupItem.setChannelAddr(addr);
					}
					modelList.add(devicegroupItem);
				}
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return modelList;
	}

	/***
	 * 查询网关表中的最大项
	 */
	@SuppressLint("Range")
	public int GetMaxItemId() {
		Cursor cuser = null;
		// max() over the table yields exactly one row, so the loop body runs once; 0 is returned
		// only when Query gives back a null cursor.
		String sql = "select max(ItemId) as MaxItemId from s_devicegroup_channel_item";

		int MaxItemId = 0;
		cuser = helper.Query(sql, null);
		if (cuser != null) {
			while (cuser.moveToNext()) {
				MaxItemId = cuser.getInt(cuser.getColumnIndex("MaxItemId"));
			}
			cuser.close();
		}

		return MaxItemId;
	}

	/**
	 * 添加网关包条目
	 */
	public boolean AddDeviceGroupChannelItem(DeviceGroupChannelItem model) {
		// ItemId comes from the caller and is not generated here. The ten columns, the ten
		// placeholders and the ten bindArgs entries must stay in the same order.
		String sql = "insert into s_devicegroup_channel_item("
				+ "ItemId,DevicegroupId,ChannelId,State,Delay,State2,Delay2,ChannelType,Passage,Spare) values(?,?,?,?,?,?,?,?,?,?)";

		Object[] bindArgs = new Object[] { model.getItemId(),
				model.getDevicegroupId(), model.getChannelId(),
				model.getState(), model.getDelay(),model.getState2(),model.getDelay2(),
				model.getChannelType(),model.getPassage(),model.getSpare() };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 删除网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItem(DeviceGroupChannelItem model) {
		String sql = "delete from s_devicegroup_channel_item where ItemId = ?";

		// Only ItemId is used; every other field of the model is ignored.
		Object[] bindArgs = new Object[] { model.getItemId() };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 删除网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItemByChannel(int ChannelId) {
		// Removes every item of the channel, whatever its Passage or device group.
		DebugLog.E_Z(ChannelId+"DeleteDeviceGroupChannelItemByChannel==");
		String sql = "delete from s_devicegroup_channel_item where ChannelId = ?";

		Object[] bindArgs = new Object[] { ChannelId };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 删除网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItemByChannel(int ChannelId,String value) {
		DebugLog.E_Z(ChannelId+"DeleteDeviceGroupChannelItemByChannelandPassage=="+value);
		// A null value binds as SQL NULL, and "Passage = NULL" never matches, so no row is deleted
		// in that case.
		String sql = "delete from s_devicegroup_channel_item where ChannelId = ? and Passage =?";
		Object[] bindArgs = new Object[] { ChannelId,value };
		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 删除网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItemByChannel(int ChannelId,int devicegroupId) {
		// Narrows the delete to one channel inside one device group; other groups that use the
		// same channel keep their rows.
		String sql = "delete from s_devicegroup_channel_item where ChannelId = ? and DevicegroupId =?";
		Object[] bindArgs = new Object[] { ChannelId,devicegroupId };
		return helper.execSQL(sql, bindArgs);
	}
	/**
	 * 删除网关的网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItem(int devicegroupId) {
		String sql = "delete from s_devicegroup_channel_item where DevicegroupId = ?";

		Object[] bindArgs = new Object[] { devicegroupId };

		return helper.execSQL(sql, bindArgs);
	}
	/**
	 * 删除网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItemBySpare(String spare) {
		// As with Passage above, a null spare matches no row, because SQL equality with NULL is
		// never true.
		String sql = "delete from s_devicegroup_channel_item where Spare = ?";

		Object[] bindArgs = new Object[] { spare };

		return helper.execSQL(sql, bindArgs);
	}
	/**
	 * 删除所有的网关包条目
	 */
	public boolean DeleteDeviceGroupChannelItem() {
		String sql = "delete from s_devicegroup_channel_item";
		boolean flag = false;
		try {
			// This goes through ClearData rather than execSQL. An exception from it is caught and
			// reported as false.
			flag = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新网关包条目(延时时间）
	 */
	public boolean updateDeviceGroupChannelItem(DeviceGroupChannelItem model) {
		// Only Delay is written; Delay2 and the other columns keep their stored values.
		String sql = "update s_devicegroup_channel_item set Delay=? where ItemId =?";

		Object[] bindArgs = new Object[] { model.getDelay(), model.getItemId() };

		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 更新网关包条目(通道）
	 */
	public boolean updateDeviceGroupChannelItemByPassage(DeviceGroupChannelItem model) {
		String sql = "update s_devicegroup_channel_item set Passage=? where ItemId =?";
		Object[] bindArgs = new Object[] { model.getPassage(), model.getItemId() };
		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 更新网关包条目(状态）
	 */
	public boolean updateDeviceGroupChannelItemByState(DeviceGroupChannelItem model) {
		// State and State2 are always written together. A null on the model overwrites the stored
		// value with NULL.
		String sql = "update s_devicegroup_channel_item set State=?,State2 = ? where ItemId =?";
		Object[] bindArgs = new Object[] { model.getState(), model.getState2(), model.getItemId() };
		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 更新网关包条目(延时时间）
	 */
	public boolean updateDeviceGroupChannelItemByDevicegroupid(DeviceGroupChannelItem model) {
		// Sets one Delay on every item of the model's device group, across all its channels.
		String sql = "update s_devicegroup_channel_item set Delay=? where DevicegroupId =?";
		Object[] bindArgs = new Object[] { model.getDelay(), model.getDevicegroupId() };
		return helper.execSQL(sql, bindArgs);
	}

	/**
	 * 根据输入的channelId获取网关内容
	 */
	@SuppressLint("Range")
	public DeviceGroup GetDevicegroupByChannel(int channelId) {
		Cursor cuser = null;
		String sql = "select a.DevicegroupId,a.addr,a.Name,sc.State,sc.State2 from s_devicegroup_channel_item sc "
				+ " LEFT JOIN t_devicegroup a ON sc.DevicegroupId=a.DevicegroupId"
				+ " where sc.ChannelId = ?";
		// A fresh DeviceGroup is returned even when no row matches, so callers get an object with
		// unset fields rather than null.
		DeviceGroup model = new DeviceGroup();
		try {
			String[] selectionArgs = new String[] { String.valueOf(channelId) };
			cuser = helper.Query(sql, selectionArgs);
			if (cuser != null) {
				// Every matching row overwrites the same model, so when a channel sits in several
				// groups the last row the cursor yields wins. The SQL has no ORDER BY, so which
				// row that is depends on SQLite.
				while (cuser.moveToNext()) {
					model.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));

					model.setName(cuser.getString(cuser
							.getColumnIndex("Name")));
					model.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					model.setState2(cuser.getString(cuser
							.getColumnIndex("State2")));
					String addr = cuser.getString(cuser.getColumnIndex("addr"));
					// When no t_devicegroup row joins, addr is null and the model's address is
					// left as it was.
					if(null != addr){
						model.setAddr(addr);
					}
				}
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return model;
	}

	/**
	 * 根据devicegroupId和channelId 获取所有的网关包条目
	 */
	@SuppressLint("Range")
	public List<DeviceGroupChannelItem> GetAllDeviceGroupChannelItemsANDchannelID(int devicegroupId,int channelId) {
		Cursor cuser = null;
		// Unlike GetAllDeviceGroupChannelItems, this returns rows without the Spare filter or the
		// config flag.
		String sql = "select * from s_devicegroup_channel_item where DevicegroupId = ? and ChannelId = ?";
		List<DeviceGroupChannelItem> modelList = new ArrayList<DeviceGroupChannelItem>();
		try {
			String[] selectionArgs = new String[] { String.valueOf(devicegroupId), String.valueOf(channelId) };
			cuser = helper.Query(sql, selectionArgs);
			if (cuser != null) {
				while (cuser.moveToNext()) {
					DeviceGroupChannelItem devicegroupItem = new DeviceGroupChannelItem();
					devicegroupItem.setItemId(cuser.getInt(cuser
							.getColumnIndex("ItemId")));
					devicegroupItem.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));
					devicegroupItem.setChannelId(cuser.getInt(cuser
							.getColumnIndex("ChannelId")));
					devicegroupItem.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					devicegroupItem.setDelay(cuser.getInt(cuser.getColumnIndex("Delay")));
					devicegroupItem.setDelay2(cuser.getInt(cuser.getColumnIndex("Delay2")));
					devicegroupItem.setState2(cuser.getString(cuser.getColumnIndex("State2")));

					devicegroupItem.setChannelType(cuser.getInt(cuser.getColumnIndex("ChannelType")));
					devicegroupItem.setPassage(cuser.getString(cuser.getColumnIndex("Passage")));
					devicegroupItem.setSpare(cuser.getString(cuser.getColumnIndex("Spare")));
					modelList.add(devicegroupItem);
				}
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return modelList;
	}

	/**
	 * 根据devicegroupId、channelId和passage 获取所有的网关包条目
	 */
	@SuppressLint("Range")
	public List<DeviceGroupChannelItem> GetAllDeviceGroupChannelItemsANDchannelID(int devicegroupId,int channelId,String passage) {
		Cursor cuser = null;
		String sql = "select * from s_devicegroup_channel_item where DevicegroupId = ? and ChannelId = ? and Passage = ?";
		List<DeviceGroupChannelItem> modelList = new ArrayList<DeviceGroupChannelItem>();
		try {
			// String.valueOf turns a null passage into the text "null", so the query then matches
			// only rows whose Passage holds those four characters, not rows where it is SQL NULL.
			String[] selectionArgs = new String[] { String.valueOf(devicegroupId), String.valueOf(channelId),String.valueOf(passage) };
			cuser = helper.Query(sql, selectionArgs);
			if (cuser != null) {
				while (cuser.moveToNext()) {
					DeviceGroupChannelItem devicegroupItem = new DeviceGroupChannelItem();
					devicegroupItem.setItemId(cuser.getInt(cuser
							.getColumnIndex("ItemId")));
					devicegroupItem.setDevicegroupId(cuser.getInt(cuser
							.getColumnIndex("DevicegroupId")));
					devicegroupItem.setChannelId(cuser.getInt(cuser
							.getColumnIndex("ChannelId")));
					devicegroupItem.setState(cuser.getString(cuser
							.getColumnIndex("State")));
					devicegroupItem.setDelay(cuser.getInt(cuser.getColumnIndex("Delay")));
					devicegroupItem.setDelay2(cuser.getInt(cuser.getColumnIndex("Delay2")));
					devicegroupItem.setState2(cuser.getString(cuser.getColumnIndex("State2")));

					devicegroupItem.setChannelType(cuser.getInt(cuser.getColumnIndex("ChannelType")));
					devicegroupItem.setPassage(cuser.getString(cuser.getColumnIndex("Passage")));
					devicegroupItem.setSpare(cuser.getString(cuser.getColumnIndex("Spare")));
					modelList.add(devicegroupItem);
				}
				cuser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cuser != null && !cuser.isClosed()) {
				cuser.close();
			}
		}
		return modelList;
	}
	/**
	 * 更新网关包条目(设备）
	 */
	public boolean updateDeviceGroupChannelItemByChannelId(DeviceGroupChannelItem model, int channeId) {
		String sql  = "";
		Object[] bindArgs=null;
		// model.getChannelId() is the channel being replaced and channeId is the new one. An empty
		// Passage moves every item on the old channel; otherwise only items with that Passage
		// move. Example: model channel 7 with Passage "2" and channeId 9 changes rows with
		// ChannelId 7 and Passage "2" to ChannelId 9 and sets ChannelType to 1.
		if(StringTool.getIsNull(model.getPassage())){
			sql = "update s_devicegroup_channel_item set ChannelId =?,ChannelType=1 where ChannelId =?";
			bindArgs = new Object[] { channeId, model.getChannelId()};
		}else{
			sql = "update s_devicegroup_channel_item set ChannelId =?,ChannelType=1 where ChannelId =? and Passage=?";
			bindArgs = new Object[] { channeId,
					model.getChannelId(),model.getPassage()};
		}
		return helper.execSQL(sql, bindArgs);
	}
}
