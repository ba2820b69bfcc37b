/*
 * Holds one display line of the log: device name, time, a color resource id, the message, a raw
 * message, RSSI text, error and show flags, an address and a forward count. Most members are plain
 * getters and setters, but getIntRssi and setZhuanfaNum turn text into numbers. LOG_COLORS is a
 * fixed table of ten color resource ids.
 */
package com.belvira.tuisong.uitools.entity;

import com.belvira.R;
import com.belvira.tools.StringTool;

public class LogEntity {
    /**
     * These are resource ids, not color values, so a reader must resolve them through getResources
     * before use.
     */
    public static final int[] LOG_COLORS = new int[]{
            R.color.lanse,
            R.color.confirm,
            R.color.lvse,
            R.color.error_stroke_color,
            R.color.slateblue,
            R.color.mediumturquoise,
            R.color.info,
            R.color.crimson,
            R.color.xiaji,
            R.color.primary,
    };
    //设备名称
    private String name;
    //时间
    private String time;
    //颜色
    private int color;
    //内容
    private String msg;

    /**
     * Stored and returned unchanged, separate from msg.
     */
    private String yuanmsg;
    //rssiTV输出话框内容
    private String rssi;

    private int errorflag;

    private int showflag;

    private String addr;

    private int ZhuanfaNum;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getShowflag() {
        return showflag;
    }

    public void setShowflag(int showflag) {
        this.showflag = showflag;
    }

    public int getErrorflag() {
        return errorflag;
    }

    public void setErrorflag(int errorflag) {
        this.errorflag = errorflag;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * The text is parsed only if it contains "dBm", so "-70dBm" becomes "-70" and then -70. Null
     * text or text without "dBm" gives 0. Text such as "-70 dBm" keeps a space after the replace,
     * and Integer.parseInt then throws NumberFormatException.
     */
    public int getIntRssi() {
        int n = 0;
        if(rssi!=null&&rssi.contains("dBm")){
            n =  Integer.parseInt(rssi.replace("dBm",""));
        }
        return n;
    }

    public int getZhuanfaNum() {
        return ZhuanfaNum;
    }

    /**
     * The count is parsed as hexadecimal, so "0A" gives 10 and "1F" gives 31. Input that
     * StringTool.getIsNull treats as empty leaves the earlier value (0 by default), and non-hex
     * text throws NumberFormatException.
     */
    public void setZhuanfaNum(String zhuanfaNum) {
        if(!StringTool.getIsNull(zhuanfaNum)){
            this.ZhuanfaNum = Integer.parseInt(zhuanfaNum,16);
        }
    }

    public String getYuanmsg() {
        return yuanmsg;
    }

    public void setYuanmsg(String yuanmsg) {
        this.yuanmsg = yuanmsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Prints every field, ZhuanfaNum included as its parsed decimal value.
        return "LogEntity{" +
                "name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", color=" + color +
                ", msg='" + msg + '\'' +
                ", yuanmsg='" + yuanmsg + '\'' +
                ", rssi='" + rssi + '\'' +
                ", errorflag=" + errorflag +
                ", showflag=" + showflag +
                ", addr='" + addr + '\'' +
                ", ZhuanfaNum=" + ZhuanfaNum +
                '}';
    }
}
