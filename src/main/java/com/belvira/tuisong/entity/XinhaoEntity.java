/*
 * Holds a device's signal readings: a name, an address, its own RSSI and its RSSI to the gateway,
 * both kept as int dBm values with no range check.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 设备的信号强度
 */
public class XinhaoEntity {
    private String name;
    //设备地址, "1" 表示传感器
    private String addr;
    //设备信号强度(dBm)
    private int rssi;
    //到网关的信号强度(dBm)
    private int towangguanrssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Reads 0 until set, because int fields start at zero.
     */
    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getTowangguanrssi() {
        return towangguanrssi;
    }

    public void setTowangguanrssi(int towangguanrssi) {
        this.towangguanrssi = towangguanrssi;
    }
}
