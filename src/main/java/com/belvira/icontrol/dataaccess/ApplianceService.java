/*
 * Reads and writes appliance rows in the s_appliance table through the SQLiteHelper obtained at
 * construction, mapping each row to an Equipment. Queries by controller go through d_channel
 * first: they collect the ids of channels of type 4102 and then read the appliances of each
 * channel. Single-value lookups return 0 when no row is found. Several updates and deletes pick
 * rows by Name, so every row sharing that name is affected.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Equipment;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家电的数据库操作类
 */
public class ApplianceService {


    public ApplianceService() {
        // The field below is declared after the constructor, but its null initializer runs before
        // this assignment, so the helper is kept.
        this.helper = SQLiteHelper.getHelper();
    }

    private SQLiteHelper helper = null;

    /**
     * 获取控制器下的所有家电
     */
    public List<Equipment> GetAllEquipments(String controlId) {
        List<Equipment> list = new ArrayList<Equipment>();
        List<Integer> channelIds = new ArrayList<Integer>();// 家电通道ID集合

        String sqlstr = "select ChannelId from d_channel where ControllerId=?" +
                " and ChannelType='4102'";
        // controlId is bound as a parameter. Channel ids are collected first so that this cursor
        // can be replaced by the per-channel queries.
        Cursor cursor = helper.Query(sqlstr, new String[]{controlId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                channelIds.add(cursor.getInt(0));
            }
        }

        for (int i = 0; i < channelIds.size(); i++) {
            sqlstr = "select ChannelId,Name,Temperature,Position,State,EquipmentType from s_appliance where ChannelId="
                    + channelIds.get(i);
            // The one cursor variable is reused: the previous cursor is closed before each new
            // query, and the last one is closed after the loop.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursor = helper.Query(sqlstr, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Equipment equipment = new Equipment();
                    // Columns are found by name with getColumnIndex, so the order of the select
                    // list does not matter. The result is grouped by channel, in the order
                    // d_channel returned the channels.
                    equipment.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    equipment.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    equipment.setTemperature(cursor.getInt(cursor.getColumnIndex("Temperature")));
                    equipment.setEquipmentType(cursor.getInt(cursor.getColumnIndex("EquipmentType")));
                    equipment.setState(cursor.getInt(cursor.getColumnIndex("State")));
                    equipment.setPosition(cursor.getInt(cursor.getColumnIndex("Position")));
                    list.add(equipment);
                }
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return list;
    }

    /**
     * Same mapping as GetAllEquipments, but over every s_appliance row with no channel filter.
     */
    public List<Equipment> GetAllsEquipments() {
        List<Equipment> list = new ArrayList<Equipment>();
        String sqlstr = "select ChannelId,Name,Temperature,Position,State,EquipmentType from s_appliance";
        Cursor cursor = helper.Query(sqlstr, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Equipment equipment = new Equipment();
                equipment.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                equipment.setName(cursor.getString(cursor.getColumnIndex("Name")));
                equipment.setTemperature(cursor.getInt(cursor.getColumnIndex("Temperature")));
                equipment.setEquipmentType(cursor.getInt(cursor.getColumnIndex("EquipmentType")));
                equipment.setState(cursor.getInt(cursor.getColumnIndex("State")));
                equipment.setPosition(cursor.getInt(cursor.getColumnIndex("Position")));
                list.add(equipment);
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return list;
    }

    /**
     * 向数据库插入家电信息
     */
    public boolean AddEquipment(Equipment equipment) {
        String sqlstr = "insert into s_appliance(ChannelId,Name,Temperature,Position,State,EquipmentType) values(?,?,?,?,?,?)";
        // Values must follow the column list, which puts Position before State.
        Object[] values = new Object[]{equipment.getChannelId(), equipment.getName(), equipment.getTemperature(), equipment.getPosition(), equipment.getState(), equipment.getEquipmentType()};
        return helper.execSQL(sqlstr, values);
    }

    /**
     * 更新数据库里面的家电显示名
     *
     * @param oldName 原名称
     * @param newName 新名称
     */
    public boolean UpdateDisplay(String oldName, String newName) {
        // Every row with the old name is renamed, since Name is the only key used.
        String sqlstr = "update s_appliance set Name = ? where Name = ?";
        Object[] values = new Object[]{newName, oldName};
        return helper.execSQL(sqlstr, values);
    }

    public boolean updateTemperature(Equipment equipment) {
        // The row is found by the equipment's name, not its ChannelId, and the temperature is
        // passed as text.
        String sqlstr = "update s_appliance set Temperature =? where name= ?";
        String[] tmpa = new String[]{String.valueOf(equipment.getTemperature()), equipment.getName()};
        return helper.execSQL(sqlstr, tmpa);
    }

    public List<Integer> getEquipmentsforChannelList() {
        List<Integer> Equipments = new ArrayList<Integer>();
        // Returns the ids of all channels of type 4102 in ascending order, whatever their
        // controller.
        String sqlstr = "select ChannelId from d_channel where ChannelType=4102 order by ChannelId";
        Cursor cursor = helper.Query(sqlstr, null);
        if (cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
                index = cursor.getInt(cursor.getColumnIndex("ChannelId"));
                Equipments.add(index);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return Equipments;
    }

    /**
     * Returns all appliances on one channel; channelId is appended as text into the where clause.
     */
    public List<Equipment> GetEquipmentsforChannelId(String channelId) {
        List<Equipment> list = new ArrayList<Equipment>();

        String sqlstr = "select ChannelId,Name,Temperature,Position,State,EquipmentType from s_appliance where ChannelId="
                + channelId;

        Cursor cursor = helper.Query(sqlstr, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                Equipment equipment = new Equipment();

                equipment.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                equipment.setName(cursor.getString(cursor.getColumnIndex("Name")));
                equipment.setTemperature(cursor.getInt(cursor.getColumnIndex("Temperature")));
                equipment.setEquipmentType(cursor.getInt(cursor.getColumnIndex("EquipmentType")));
                equipment.setPosition(cursor.getInt(cursor.getColumnIndex("Position")));
                equipment.setState(cursor.getInt(cursor.getColumnIndex("State")));
                list.add(equipment);
            }
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return list;
    }

    /**
     * Removes every appliance on the given channel.
     */
    public boolean deleteEquipment(String channed) {
        String sqlstr = "delete from s_appliance where ChannelId= "
                + channed;
        return helper.execSQL(sqlstr, null);
    }

    public ArrayList<HashMap<String, Integer>> getAllPosition(int channelId) {
        ArrayList<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
        // Each map has the keys Position and EquipmentType, and the list is sorted by ascending
        // Position; for example, rows at positions 3 and 1 come back as 1, then 3.
        String sqlstr = "select Position ,EquipmentType from s_appliance where ChannelId =" + channelId + " order by Position";
        Cursor cursor = helper.Query(sqlstr, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("Position", cursor.getInt(cursor.getColumnIndex("Position")));
                map.put("EquipmentType", cursor.getInt(cursor.getColumnIndex("EquipmentType")));
                list.add(map);
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return list;
    }


    public boolean deleteEquipment(Equipment equipment) {
        // Only the Equipment's name is used, so all rows with that name are deleted.
        String sqlstr = "delete from s_appliance where Name= ?";
        return helper.execSQL(sqlstr, new Object[]{equipment.getName()});
    }

    public boolean deleteAllEquipment() {
        String sqlstr = "delete from s_appliance";
        return helper.execSQL(sqlstr, null);

    }

    public int getControllerId(int ChannelId) {
        String sqlstr = "select ControllerId from d_channel where ChannelId="
                + ChannelId;

        Cursor cursor = helper.Query(sqlstr, null);
        // 0 is returned when the channel has no row or the query gives no cursor, so that case
        // looks the same as a stored id of 0.
        int controller_id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            controller_id = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return controller_id;
    }

    public int getState(String name) {
        String sqlstr = "select State from s_appliance where Name= ?";

        Cursor cursor = helper.Query(sqlstr, new String[]{name});
        // As in getControllerId, 0 means either no row or a stored State of 0, and only the first
        // row with the name is read.
        int controller_id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            controller_id = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return controller_id;
    }

    public int getPosition(String name) {
        String sqlstr = "select Position from s_appliance where Name= ?";

        Cursor cursor = helper.Query(sqlstr, new String[]{name});
        // Same pattern for Position: the first row with the name wins, and 0 covers no match.
        int controller_id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            controller_id = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return controller_id;
    }

    public int updateState(int state, String name) {
        // state is written into the SQL text while name is bound; the result of execSQL is dropped
        // and the method always returns 0.
        String sqlstr = "update s_appliance set State =" + state + "" + " where name= ?";
        helper.execSQL(sqlstr, new Object[]{name});
        return 0;
    }
}
