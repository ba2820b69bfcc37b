/*
 * Describes one channel or module found by a device search: its address and base address, name,
 * type, state and state title, signal strength text, version, hex fault code and several display
 * flags. Besides plain accessors, getintrssi is the only logic; it turns the stored signal text
 * into an integer that can be compared.
 */
package com.belvira.tuisong.entity;

import com.belvira.tools.StringTool;

public class SearchedChannelEntity {
    private String address;
    private String baseaddress;
    private String name;
    private int type;
    private String state;
    private String rssi;
    private String version;
    private String status;  //故障码 十六进制

    /**
     * The public fields here (expandflag, isopen, istiaodongflag) have no accessors, so callers
     * read and write them directly.
     */
    public int expandflag;

    private int shebeiId;  //设备id
    private boolean isSmartSwitch;
    private boolean isZengqiang;  //是否是增强模块

    private String state_title;
    public boolean isopen; //是否打开
    public boolean istiaodongflag;
    private int  Ext_dev_flag;  // 扩展模块标志

    public int getShebeiId() {
        return shebeiId;
    }

    public void setShebeiId(int shebeiId) {
        this.shebeiId = shebeiId;
    }

    public String getBaseaddress() {
        return baseaddress;
    }

    public void setBaseaddress(String baseaddress) {
        this.baseaddress = baseaddress;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * forward has its own accessors and is not read anywhere else in this class.
     */
    private int forward;

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * Strips the "dBm" suffix and parses the rest, so "-72dBm" gives -72. The value -999 stands
     * for no reading and is returned when StringTool.getIsNull(rssi) is true. Only the exact "dBm"
     * spelling is removed, so text such as "-72dbm", or any other non-numeric remainder, makes
     * Integer.parseInt throw NumberFormatException instead of returning -999.
     */
    public int getintrssi() {
        int i = -999;
        if (!StringTool.getIsNull(rssi)) {
            i = Integer.parseInt(rssi.replace("dBm", ""));
        }
        return i;
    }
    public int getExt_dev_flag() {
        return Ext_dev_flag;
    }

    public void setExt_dev_flag(int ext_dev_flag) {
        Ext_dev_flag = ext_dev_flag;
    }

    public boolean isIschannelState() {
        return ischannelState;
    }

    public void setIschannelState(boolean ischannelState) {
        this.ischannelState = ischannelState;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * These are declared after their accessors, which Java allows; both default to false.
     */
    private boolean ischannelState;
    private boolean ischecked;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSmartSwitch() {
        return isSmartSwitch;
    }

    public void setSmartSwitch(boolean smartSwitch) {
        isSmartSwitch = smartSwitch;
    }

    public boolean isZengqiang() {
        return isZengqiang;
    }

    public void setZengqiang(boolean zengqiang) {
        isZengqiang = zengqiang;
    }

    public String getState_title() {
        return state_title;
    }

    public void setState_title(String state_title) {
        this.state_title = state_title;
    }
}
