/*
 * Reads and writes area records in the s_area table and the area-to-sensor links in v_area_sensor,
 * all through one SQLiteHelper fetched when the service is built. Query methods open a cursor,
 * copy its rows into Area objects, nested maps or chanxunEntity items, and close the cursor on the
 * normal path and again in finally, so a failure part way through still releases it. Exceptions
 * are printed, and the partly filled or default result is returned. Write methods turn an Area
 * into positional parameters and return whatever boolean the helper's execSQL or ClearData
 * reports. No state besides the helper is kept between calls, so the methods need no particular
 * call order.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tuisong.entity.chanxunEntity;
import com.belvira.tuisong.tools.XuniKaiguanTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域业务类
 */
public class AreaService {

    /**
     * Set once in the constructor and used by every query and write below; no method reassigns it.
     */
    private SQLiteHelper helper = null;

    public AreaService() {
        helper = SQLiteHelper.getHelper();
    }

    /**
     * 获取所有区域
     *
     * @return 区域列表
     */
    public List<Area> GetAllAreas() {
        // Rows are added in the order of the Orders column, so callers get areas sorted by Orders
        // ascending; an empty table or a failed query gives an empty list, never null.
        List<Area> listArea = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            String sql = "select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,addr from s_area order by Orders";
            cursor = helper.Query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Area area = new Area();
                    area.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    area.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    area.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    // Display is stored as an integer flag, and only 1 and 0 are mapped. Any other
                    // stored value leaves the Area's own default for display unchanged.
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
                        area.setDisplay(true);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
                        area.setDisplay(false);
                    }
                    area.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
                    area.setCtAreatype(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
                    area.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));
                    // A NULL addr column is skipped, so the Area keeps its default address instead
                    // of being set to null.
                    String addr = cursor.getString(cursor.getColumnIndex("addr"));
                    if (addr != null) {
                        area.setAddr(addr);
                    }

                    listArea.add(area);
                }
                // Closing here covers the normal path. The finally block closes again only when an
                // exception left the cursor open, and the isClosed check stops a second close.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listArea;
    }

    /**
     * 获取指定ID的区域
     *
     * @param id 区域ID
     * @return Area
     */
    public Area GetArea(int id) {
        // The Area is created before the query, so an unknown id or a failed query returns a
        // default Area rather than null. Callers must check its fields to tell a miss from a hit.
        Area area = new Area();
        Cursor cursor = null;
        try {
            String sql = "select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,addr from s_area where AreaId = ?";
            String[] selectionArgs = { String.valueOf(id) };
            cursor = helper.Query(sql, selectionArgs);
            if (cursor != null) {
                // The id is bound as text, so 3 becomes "3". If more than one row matched, each
                // pass overwrites the same Area and the last row wins.
                while (cursor.moveToNext()) {

                    area.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    area.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    area.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
                        area.setDisplay(true);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
                        area.setDisplay(false);

                    }
                    area.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
                    area.setCtAreatype(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
                    area.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));
                    String addr = cursor.getString(cursor.getColumnIndex("addr"));
                    if (addr != null) {
                        area.setAddr(addr);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return area;
    }

    /**
     * 获取指定地址的区域
     *
     * @param addr 区域地址
     * @return Area
     */
    public Area GetAreaByaddr(String addr) {
        // As in GetArea, an address that matches nothing returns a fresh default Area, not null.
        Area area = new Area();
        Cursor cursor = null;
        try {
            String sql = "select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,addr from s_area where addr = ?";
            String[] selectionArgs = { addr };
            cursor = helper.Query(sql, selectionArgs);
            if (cursor != null) {
                // The query does not force addr to be unique, so when several areas share an
                // address, the fields of the last row returned are the ones kept.
                while (cursor.moveToNext()) {

                    area.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    area.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    area.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
                        area.setDisplay(true);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
                        area.setDisplay(false);
                    }
                    area.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
                    area.setCtAreatype(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
                    area.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));
                    // A separate local keeps the parameter addr apart from the stored column value
                    // read here.
                    String addrTemp = cursor.getString(cursor.getColumnIndex("addr"));
                    if (addrTemp != null) {
                        area.setAddr(addrTemp);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return area;
    }

    /**
     * 区域名称是否存在
     *
     * @param name 名称
     * @return 存在为true
     */
    public boolean AreaContainAreaName(String name) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // A null or empty name returns false without touching the database.
            if (name != null && name.length() > 0) {
                String sql = "select AreaId,Name,Description,Display,Orders from s_area where Name = ?";
                String[] selectionArgs = { name };
                cursor = helper.Query(sql, selectionArgs);
                if (cursor != null) {
                    // Only the row count matters here; the selected columns are never read.
                    if (cursor.getCount() > 0) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取最大的区域ID
     *
     * @return ID
     */
    public int GetMaxId() {
        // Starts at 0, so a failed query returns 0.
        int id = 0;
        Cursor cursor = null;
        try {
            // Even on an empty table, max() yields one row whose value is NULL, and that row is
            // still read into id. With stored ids 1, 4 and 9, the method returns 9.
            String sql = "select max(AreaId) as MaxId from s_area";
            cursor = helper.Query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndex("MaxId"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * 获取最大的排序号
     *
     * @return 排序号
     */
    public int GetMaxOrders() {
        int order = 0;
        Cursor cursor = null;
        try {
            // Same pattern as GetMaxId but over Orders; stored orders 0, 2 and 5 give 5.
            String sql = "select max(Orders) as MaxOrder from s_area";
            cursor = helper.Query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    order = cursor.getInt(cursor.getColumnIndex("MaxOrder"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return order;
    }

    /**
     * 添加一个区域Area
     *
     * @param area 区域
     * @return 成功为true;失败为false
     */
    public boolean AddArea(Area area) {
        int display = 0;
        // The boolean is flattened to 1 or 0, which matches how the readers above map Display
        // back.
        if (area.getDisplay()) {
            display = 1;
        }
        String sql = "insert into s_area(AreaId,Name,Description,Display,Orders,CtAreatype,initialct,addr) values(?,?,?,?,?,?,?,?)";
        // The array order must follow the column list one for one. AreaId is written explicitly
        // from the Area, so the caller decides the key.
        Object[] values = {area.getAreaId(),area.getName(), area.getDescription(), display, area.getOrders(),
            area.getCtAreatype(),area.getInitialct(),area.getAddr()};
        return helper.execSQL(sql, values);
    }

    /**
     * 修改或更新Area
     *
     * @param area
     * @return 成功为true;失败为false
     */
    public boolean UpdateArea(Area area) {
        int display = 0;
        if (area.getDisplay()) {
            display = 1;
        }
        String sql = "update s_area set Name = ?,Description = ?, Display = ?, Orders = ?,CtAreatype = ?,initialct= ?,addr= ? where AreaId = ?";
        // AreaId comes last because it binds to the where placeholder, after the seven set
        // placeholders. Every column except AreaId is overwritten from the Area.
        Object[] values = {area.getName(), area.getDescription(), display, area.getOrders(),
            area.getCtAreatype(),area.getInitialct(),area.getAddr(),area.getAreaId()};
        return helper.execSQL(sql, values);
    }

    /**
     * 删除Area
     *
     * @param id 区域ID
     * @return 成功为true;失败为false
     */
    public boolean DeleteArea(int id) {
        String sql = "delete from s_area where AreaId = ?";
        // Only rows of s_area with this AreaId are deleted; this statement changes no other table.
        Object[] values = {id };
        return helper.execSQL(sql, values);
    }

    /**
     * 删除所有区域
     * 
     * @return 成功为true;失败为false
     */
    public boolean DeleteArea() {
        boolean result;
        try {
            String sql = "delete from s_area";
            // This overload runs a statement with no parameters through ClearData rather than
            // execSQL, and it turns any exception into false.
            result = helper.ClearData(sql);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 判断是否存在
     * 
     * @param sensorId 传感器Id
     * @param param 传感器参数
     * @param state 状态
     * @return 是为true
     */
    public boolean SensorIsExistArea(int sensorId, String param, String state) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // All three values are bound as text, so sensorId 12 becomes "12". Param and State are
            // compared with =, and any matching row makes the result true.
            String sql = "select * from v_area_sensor where SensorId = ? and Param = ? and State = ?";
            String[] selectionArgs = { String.valueOf(sensorId), param, state };
            cursor = helper.Query(sql, selectionArgs);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each close is guarded by isClosed, so closing here and again in finally never closes
            // the cursor twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取所有触发传感器
     * 
     * @param areaId 区域ID
     * @return 返回传感器MAP key:SensorId;
     *         value:传感器参数MAP(key:Param;value:状态)
     */
    public HashMap<Integer, HashMap<String, String>> GetSensors(int areaId) {
        // The outer key is SensorId. The inner map collects each Param of that sensor with its
        // State, for the given area only.
        HashMap<Integer, HashMap<String, String>> mapSensors = new HashMap<Integer, HashMap<String, String>>();

        String[] selectionArgs = { String.valueOf(areaId) };
        Cursor cursor = null;
        HashMap<String, String> mapSensor;
        try {
            cursor = helper.Query("select * from v_area_sensor where AreaId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("SensorId"));
                    // The inner map is reused for a sensor already seen and is put into the outer
                    // map only the first time, so rows for the same sensor merge. For example,
                    // rows (5,"a","1") and (5,"b","0") give {5: {a:"1", b:"0"}}. A repeated Param
                    // for the same sensor keeps the later State.
                    if (mapSensors.containsKey(id)) {
                        mapSensor = mapSensors.get(id);
                    } else {
                        mapSensor = new HashMap<String, String>();
                    }
                    mapSensor.put(cursor.getString(cursor.getColumnIndex("Param")),
                        cursor.getString(cursor.getColumnIndex("State")));
                    if (!mapSensors.containsKey(id)) {
                        mapSensors.put(id, mapSensor);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mapSensors;
    }

    /**
     * 获取所有触发传感器
     * 
     * @param sensorId 传感器id
     * @return 返回MAP key:Param;
     *         value:MAP(key:TriggerSensorId;value:区域列表)
     */
    public HashMap<String, Map<Integer, List<Area>>> GetSensorsMapByTiaojian(int sensorId) {
        HashMap<String, Map<Integer, List<Area>>> mapParamTriggerIdListArea = new HashMap<String, Map<Integer, List<Area>>>();

        // The sensor id is bound as text, for example 8 becomes "8", and filters on a_s.SensorId.
        String[] selectionArgs = { String.valueOf(sensorId) };
        Cursor cursor = null;
        Map<Integer, List<Area>> mapTriggerSensorIdListReturnArea;
        List<Area> arrayListTriggerSensorIdRerturnArea;
        try {
            // The LEFT JOIN adds the area's Name and addr from s_area. A link row whose AreaId has
            // no s_area row still appears, just without those two values.
            cursor = helper
                .Query(
                    "select a_s.*,s.Name,s.addr from v_area_sensor a_s LEFT JOIN s_area s ON a_s.AreaId=s.AreaId where a_s.SensorId= ?",
                    selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int AreaId = cursor.getInt(cursor.getColumnIndex("AreaId"));
                    String AreaName = cursor.getString(cursor.getColumnIndex("Name"));
                    String AreaAddr = cursor.getString(cursor.getColumnIndex("addr"));
                    String param = cursor.getString(cursor.getColumnIndex("Param"));
                    String tiaojian = cursor.getString(cursor.getColumnIndex("State"));
                    int TriggerSensorId = cursor.getInt(cursor.getColumnIndex("TriggerSensorId"));

                    // Builds a two-level index: Param first, then TriggerSensorId, with each leaf
                    // a list of areas. Rows (area 2, param "p", trigger 7) and (area 3, "p", 7)
                    // end as {"p": {7: [area 2, area 3]}}.
                    if (!mapParamTriggerIdListArea.containsKey(param)) {
                        mapTriggerSensorIdListReturnArea = new HashMap<Integer, List<Area>>();
                    } else {
                        mapTriggerSensorIdListReturnArea = mapParamTriggerIdListArea.get(param);
                        if (mapTriggerSensorIdListReturnArea == null) {
                            mapTriggerSensorIdListReturnArea = new HashMap<Integer, List<Area>>();
                        }
                    }
                    // Putting the map back on every row changes nothing for an existing key, but
                    // it is what registers a newly created inner map.
                    mapParamTriggerIdListArea.put(param, mapTriggerSensorIdListReturnArea);

                    if (mapTriggerSensorIdListReturnArea.containsKey(TriggerSensorId)) {
                        arrayListTriggerSensorIdRerturnArea = mapTriggerSensorIdListReturnArea.get(TriggerSensorId);
                    } else {
                        arrayListTriggerSensorIdRerturnArea = new ArrayList<Area>();
                    }

                    // Only non-null lists are ever stored, so every row adds exactly one Area.
                    // Putting the list back registers new lists the same way the outer map is
                    // filled.
                    if (arrayListTriggerSensorIdRerturnArea != null) {
                        Area areaBean = new Area();
                        areaBean.setAreaId(AreaId);
                        areaBean.setName(AreaName);
                        areaBean.setAddr(AreaAddr);
                        areaBean.message = tiaojian;//用message 作为条件参数
                        arrayListTriggerSensorIdRerturnArea.add(areaBean);
                        mapTriggerSensorIdListReturnArea.put(TriggerSensorId, arrayListTriggerSensorIdRerturnArea);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mapParamTriggerIdListArea;
    }

    /**
     * 统计通道所关联的区域条目数
     * 
     * @param triggersensorid 通道ID(ChannelId)
     * @param areaid 传感器ID(SensorId)，为-1时不按传感器过滤
     * @return 条目数
     */
    public int getStateNum(int triggersensorid, int areaid) {
        int num = 0;
        Cursor cursor = null;
        try {
            // This counts joined rows, not distinct channel items. An item whose area matches
            // three sensor rows counts as 3.
            String sql = "SELECT ic.* FROM s_area_channel_item ic LEFT JOIN v_area_sensor s ON ic.AreaId=s.AreaId WHERE ic.ChannelId=?";
            String[] selectionArgs = { String.valueOf(triggersensorid) };
            // Passing -1 skips the sensor filter. Any other value appends a second placeholder, so
            // the argument array is rebuilt with the channel id first and the sensor id second;
            // (5, 3) binds "5" then "3".
            if (areaid != -1) {
                sql += " and SensorId = ?";
                String[] selectionArgsa = { String.valueOf(triggersensorid), String.valueOf(areaid) };
                selectionArgs = selectionArgsa;
            }
            cursor = helper.Query(sql, selectionArgs);
            if (cursor != null) {

                // Rows are counted by walking the cursor rather than with getCount. The cursor is
                // closed only by the finally block.
                while (cursor.moveToNext()) {
                    num++;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return num;
    }

    /**
     * 根据传感器ID获取关联的通道信息
     * 
     * @param sensorId 传感器ID
     * @return chanxunEntity列表
     */
    public List<chanxunEntity> GetSensorsBysnesorid(int sensorId) {

        // Returned even when the query throws, so a failure gives an empty list rather than null.
        List<chanxunEntity> sensorentitys = new ArrayList<chanxunEntity>();

        String[] selectionArgs = { String.valueOf(sensorId) };
        Cursor cursor = null;
        try {
            // The joins fill each result with the area's sensor condition and the channel's
            // details. Filtering on s.SensorId in WHERE drops rows where the sensor join found no
            // match, so only areas linked to this sensor remain.
            cursor = helper
                .Query(
                    "SELECT ic.AreaId,s.State,s.Param,s.EventLogic,s.SensorId,c.Address,c.ChannelType,c.Name AS ChannelName FROM s_area_channel_item ic LEFT JOIN v_area_sensor s ON ic.AreaId=s.AreaId  LEFT JOIN d_channel c ON ic.ChannelId=c.ChannelId WHERE s.SensorId=? ",
                    selectionArgs);

            while (cursor.moveToNext()) {

                String param = cursor.getString(cursor.getColumnIndex("Param"));
                String eventLogic = cursor.getString(cursor.getColumnIndex("EventLogic"));
                String state = cursor.getString(cursor.getColumnIndex("State"));
                String ChannelName = cursor.getString(cursor.getColumnIndex("ChannelName"));
                int ChannelType = cursor.getInt(cursor.getColumnIndex("ChannelType"));
                String ChannelAddress = cursor.getString(cursor.getColumnIndex("Address"));
                int AreaId = cursor.getInt(cursor.getColumnIndex("AreaId"));// Channel状态与Channel关联其他信息 放到chanxunEntity
                // Each row becomes one entity with SceneId fixed at 0. It carries the condition
                // fields plus the channel's name, type and address, but the channel id itself is
                // not copied.
                chanxunEntity sensort = new chanxunEntity();
                sensort.param = param;
                sensort.eventLogic = eventLogic;
                sensort.state = state;
                sensort.ChannelName = ChannelName;
                sensort.ChannelType = ChannelType;
                sensort.ChannelAddress = ChannelAddress;
                sensort.AreaId = AreaId;
                sensort.SceneId = 0;
                sensorentitys.add(sensort);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sensorentitys;
    }

    /**
     * 获取所有区域
     * 
     * @return 区域Map;key:区域ID，value:名称
     */
    public Map<String, String> GetAllAreasMap() {
        // Keys are the decimal text of AreaId, so 7 becomes "7". Areas with a null name are left
        // out, and the map has no ordering.
        Map<String, String> mapScene = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            String sql = "select AreaId,Name from s_area";
            cursor = helper.Query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("AreaId"));
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    if (name != null) {
                        mapScene.put("" + id, name);
                    }

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mapScene;
    }

    /**
     * 修改或更新Area地址
     *
     * @param area 区域
     * @return 成功为true;失败为false
     */
    public boolean UpdateAreaByaddr(Area area) {
        // Only addr changes; the area's other columns stay as they are.
        String sql = "update s_area set addr= ? where AreaId = ?";
        Object[] values = {area.getAddr(), area.getAreaId()};
        return helper.execSQL(sql, values);
    }

    /**
     * Inserts through AddArea an area with id 1, display on, order 0, an empty description and a
     * fixed name. CtAreatype and initialct are left at the Area defaults. The boolean from AddArea
     * is discarded, so the caller cannot tell whether the insert succeeded.
     */
    public void AddDefaultArea() {
        Area area = new Area();
        area.setAreaId(1);
        area.setName("所有灯");
        area.setDescription("");
        area.setOrders(0);
        area.setDisplay(true);
        // The virtual address is turned into text by concatenating it with an empty string before
        // it is stored as addr.
        area.setAddr(""+XuniKaiguanTools.getVirtualAddr());
        this.AddArea(area);
    }

    /**
     * 根据传感器ID获取区域集合
     * 
     * @param sensorId 传感器ID
     * @return 返回MAP key:Param;
     *         value:区域列表(状态按十六进制解析)
     */
    public HashMap<String, List<Area>> GetSensorsOnSensorId(int sensorId) {

        // Groups areas by Param for the given sensor. Each Area carries only its id and, when the
        // State value can be parsed, that value.
        HashMap<String, List<Area>> mapSensors = new HashMap<String, List<Area>>();

        String[] selectionArgs = { String.valueOf(sensorId) };
        Cursor cursor = null;

        try {
            cursor = helper.Query("select * from v_area_sensor where SensorId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("AreaId"));
                    String param = cursor.getString(cursor.getColumnIndex("Param"));
                    String state = cursor.getString(cursor.getColumnIndex("State"));

                    List<Area> mapSensor;
                    if (mapSensors.containsKey(param)) {
                        mapSensor = mapSensors.get(param);
                    } else {
                        mapSensor = new ArrayList<Area>();
                    }

                    Area area = new Area();
                    area.setAreaId(id);
                    mapSensor.add(area);
                    try {
                        // State is parsed as hexadecimal, so "FF" gives 255 and "1a" gives 26. The
                        // area is already in the list at this point, so a null or non-hex state
                        // still keeps the area, with its default state.
                        int color = Integer.parseInt(state, 16);
                        area.setState(color);
                    } catch (Exception e) {
                        // 状态不是十六进制时保持默认值
                    }
                    // Putting the list on every row registers a newly created list; for an
                    // existing param it stores the same list again.
                    mapSensors.put(param, mapSensor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mapSensors;
    }
}
