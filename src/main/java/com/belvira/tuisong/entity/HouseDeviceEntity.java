/*
 * Holds one device of a room scene as plain fields set through setters. Only name, status and
 * actType have getters. actType stays a hexadecimal string, so callers parse it themselves.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 房间中的设备(公共场景)
 */
public class HouseDeviceEntity {
    private int id;
    private String name;
    private String type;
    private String status;
    //执行类型(十六进制)
    private String actType;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
