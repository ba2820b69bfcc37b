/*
 * Holds four strings, a network SSID with its password and a phone value with its password. The
 * plain getters and setters do no checks, so any field stays null until it is set.
 */
package com.belvira.shengchan.entity;

public class ShengchanXmlEntity {
    private String SSID;
    private String SSIDPwd;
    private String phone;
    private String phonePwd;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getSSIDPwd() {
        return SSIDPwd;
    }

    public void setSSIDPwd(String SSIDPwd) {
        this.SSIDPwd = SSIDPwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhonePwd() {
        return phonePwd;
    }

    public void setPhonePwd(String phonePwd) {
        this.phonePwd = phonePwd;
    }
}
