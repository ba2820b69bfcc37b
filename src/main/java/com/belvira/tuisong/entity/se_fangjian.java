/*
 * Plain holder for one colour light device row: an int id, a name, an address and the fangjianid
 * string that links it to a room, with accessors and no checks.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 房间的色光(调色)设备, 对应表 t_se
 * 列: id, name, address, fangjianid
 */
public class se_fangjian {
    /**
     * Row id, 0 until set.
     */
    private int id;
    private String name;
    private String address;
    private String fangjianid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFangjianid() {
        return fangjianid;
    }

    public void setFangjianid(String fangjianid) {
        this.fangjianid = fangjianid;
    }
}
