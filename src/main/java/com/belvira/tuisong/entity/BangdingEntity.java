/*
 * Holds three strings with plain getters and setters. Each starts as null and is filled only
 * through its setter, and nothing here checks or formats the values.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 网关绑定的音箱信息(服务器查询结果)
 */
public class BangdingEntity {
    //网关地址
    private String addr;
    //音箱名称
    private String speakername;
    //设备名称
    private String equipmentname;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSpeakername() {
        return speakername;
    }

    public void setSpeakername(String speakername) {
        this.speakername = speakername;
    }

    public String getEquipmentname() {
        return equipmentname;
    }

    public void setEquipmentname(String equipmentname) {
        this.equipmentname = equipmentname;
    }
}
