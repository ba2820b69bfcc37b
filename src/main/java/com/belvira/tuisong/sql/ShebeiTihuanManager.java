/*
 * Stores ShebeiTihuan records in the t_shebei_tihuan table through the shared SQLiteHelper
 * singleton. Every read maps columns by position as id, address, state, fangjianid, Spare1 and
 * Spare2, so the table layout must keep that order. add_entity assigns ids as GetMaxId plus one
 * and returns the new id, while updates and deletes pick rows by id, address or fangjianid. Errors
 * are swallowed, so a failed read yields an empty list or an empty entity and a failed write
 * leaves the table unchanged.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.ShebeiTihuan;

import java.util.ArrayList;

public class ShebeiTihuanManager {

    private SQLiteHelper helper = SQLiteHelper.getHelper();

    public int GetMaxId() {
        Cursor cursor = null;
        int maxId = 0;
        try {
            // The aggregate yields one row; if the query fails maxId stays 0, making the next id
            // 1.
            cursor = helper.Query("select max(id) as MaxId from t_shebei_tihuan", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return maxId;
    }

    /**
     * Runs the same statement as DeleteShebeiTihuans; both empty the whole table.
     */
    public void delete_all() {
        try {
            helper.execSQL("delete from t_shebei_tihuan ", null);
        } catch (Exception e) {
        }
    }

    public void Update(ShebeiTihuan sd) {
        try {
            // Order matches the placeholders: address, state, fangjianid, Spare1, Spare2, then id
            // for the WHERE clause.
            Object args[] = {sd.getAddress(), sd.getState(),
                    sd.getFangjianid(),
                    sd.getSpare1(),
                    sd.getSpare2(),
                    sd.getId(),};
            String sql = "update t_shebei_tihuan set address = ?,state = ? ,fangjianid=?,Spare1=?,Spare2=? where id = ?";
            helper.execSQL(sql, args);
        } catch (Exception e) {
        }
    }

    /**
     * 读取所有的设备
     */
    public ArrayList<ShebeiTihuan> GetAllShebeiTihuans() {
        Cursor c = null;
        ArrayList<ShebeiTihuan> shebeiTihuans = new ArrayList<>();
        // Exceptions are swallowed without logging, so a failure partway through the read returns
        // the rows collected so far.
        try {
            // Rows come back sorted by address in ascending order.
            String sql = "select * from t_shebei_tihuan order by address ASC";
            c = helper.Query(sql, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // Indexes assume the column order id, address, state, fangjianid, Spare1,
                    // Spare2.
                    int id = c.getInt(0);
                    String address = c.getString(1);
                    String state = c.getString(2);
                    String fangjianid = c.getString(3);
                    String Spare1 = c.getString(4);
                    String Spare2 = c.getString(5);
                    ShebeiTihuan shebeiTihuan = new ShebeiTihuan();
                    shebeiTihuan.setId(id);
                    shebeiTihuan.setAddress(address);
                    shebeiTihuan.setState(state);
                    shebeiTihuan.setFangjianid(fangjianid);
                    shebeiTihuan.setSpare1(Spare1);
                    shebeiTihuan.setSpare2(Spare2);
                    shebeiTihuans.add(shebeiTihuan);
                }
                c.close();
            }
        } catch (Exception e) {

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return shebeiTihuans;
    }

    /**
     * 根据设备的address读取单个设备
     */
    public ShebeiTihuan GetShebeiTihuansByAddress(String addressid) {
        Cursor c = null;
        // The address is matched exactly, without the upper-casing SeManager applies; no match
        // returns this empty entity, and several matches leave the last one's values.
        ShebeiTihuan shebeiTihuans = new ShebeiTihuan();

        try {
            String sql = "select * from t_shebei_tihuan where address = ?";
            c = helper.Query(sql, new String[]{addressid});
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    String address = c.getString(1);
                    String state = c.getString(2);
                    String fangjianid = c.getString(3);
                    String Spare1 = c.getString(4);
                    String Spare2 = c.getString(5);
                    shebeiTihuans.setId(id);
                    shebeiTihuans.setAddress(address);
                    shebeiTihuans.setState(state);
                    shebeiTihuans.setFangjianid(fangjianid);
                    shebeiTihuans.setSpare1(Spare1);
                    shebeiTihuans.setSpare2(Spare2);
                }
                c.close();
            }
        } catch (Exception e) {

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return shebeiTihuans;
    }

    /**
     * 根据设备的address和fangjianid读取单个设备
     */
    public ShebeiTihuan GetShebeiTihuansByAddressforFangjianid(String addressid, int fangjianid) {
        Cursor c = null;
        ShebeiTihuan shebeiTihuans = new ShebeiTihuan();
        try {
            String sql = "select * from t_shebei_tihuan where address = ? and fangjianid = ?";
            // fangjianid is turned into text because rawQuery takes only String arguments.
            c = helper.Query(sql, new String[]{addressid, fangjianid + ""});
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    String address = c.getString(1);
                    String state = c.getString(2);
                    String fangjianids = c.getString(3);
                    String Spare1 = c.getString(4);
                    String Spare2 = c.getString(5);
                    shebeiTihuans.setId(id);
                    shebeiTihuans.setAddress(address);
                    shebeiTihuans.setState(state);
                    shebeiTihuans.setFangjianid(fangjianids);
                    shebeiTihuans.setSpare1(Spare1);
                    shebeiTihuans.setSpare2(Spare2);
                }
                c.close();
            }
        } catch (Exception e) {

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return shebeiTihuans;
    }

    /* 添加数据 */
    public int add_entity(ShebeiTihuan s) {
        // The id is read before the insert, e.g. a largest id of 4 gives 5, and that value is
        // returned whatever execSQL reports; s must be non-null since nothing here catches
        // exceptions.
        int maxId = GetMaxId();
        helper.execSQL("insert into t_shebei_tihuan (address,state,fangjianid,Spare1,Spare2,id) values (?,?,?,?,?,?)",
                new Object[]{
                        s.getAddress(),
                        s.getState(),
                        s.getFangjianid(),
                        s.getSpare1(),
                        s.getSpare2(),
                        maxId + 1
                });
        return maxId + 1;
    }


    /**
     * 根据address删除单个设备
     */
    public void DeleteShebeiTihuanByAddress(String address) {
        try {
            Object[] agrs = new Object[]{
                    address
            };
            helper.execSQL("delete from t_shebei_tihuan where address = ?", agrs);
        } catch (Exception ex) {
        }
    }

    /**
     * 删除所有设备
     */
    public void DeleteShebeiTihuans() {
        try {
            helper.execSQL("delete from t_shebei_tihuan", null);
        } catch (Exception ex) {
        }
    }

    /* 根据id删除数据 */
    public void delete_entity(ShebeiTihuan s) {
        try {
            // Only the id of s is read; its other fields play no part in the delete.
            helper.execSQL("delete from t_shebei_tihuan where id=?", new Object[]{s.getId()});
        } catch (Exception ex) {

        }
    }

    /* 根据fangjian id删除数据 */
    public void delete_entityByfangjianid(int fangjianid) {
        try {
            helper.execSQL("delete from t_shebei_tihuan where fangjianid=?", new Object[]{fangjianid});
        } catch (Exception ex) {

        }
    }
}
