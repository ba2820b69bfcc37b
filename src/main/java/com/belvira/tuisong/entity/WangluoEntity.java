/*
 * Holds a gateway's WIFI settings, filled only through the constructors; rf_modul_ver is the only
 * field with a setter, so the network values of an instance are fixed once it is built.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 网关的网络(WIFI)设置
 */
public class WangluoEntity {
    private String ssid;
    private String pwd;
    private String bssid;
    private String ip;
    private String gateway;
    private String mask;
    private String dns;
    //无线模块版本
    private String rf_modul_ver;

    /**
     * Short form that takes only SSID and password; bssid, ip, gateway, mask and dns stay null.
     */
    public WangluoEntity(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    /**
     * Full form that also takes BSSID, ip, gateway and mask.
     */
    public WangluoEntity(String ssid, String pwd, String bssid, String ip, String gateway, String mask) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.bssid = bssid;
        this.ip = ip;
        this.gateway = gateway;
        this.mask = mask;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getBssid() {
        return bssid;
    }

    public String getIp() {
        return ip;
    }

    public String getGateway() {
        return gateway;
    }

    public String getMask() {
        return mask;
    }

    public String getDns() {
        return dns;
    }

    public String getRf_modul_ver() {
        return rf_modul_ver;
    }

    /**
     * Set after construction, independently of the network values.
     */
    public void setRf_modul_ver(String rf_modul_ver) {
        this.rf_modul_ver = rf_modul_ver;
    }
}
