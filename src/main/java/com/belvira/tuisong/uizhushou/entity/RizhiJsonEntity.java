/*
 * Holds five values, two day counters, two packet counters and a log string, with a no-argument
 * constructor and one that sets all five; unlike the other entities it does not implement
 * Serializable.
 */
package com.belvira.tuisong.uizhushou.entity;

public class RizhiJsonEntity {
    private int total_days;
    private int day;
    private int total_pktnum;
    private int curr_pktnum;
    private String log;

    public int getTotal_days() {
        return total_days;
    }

    public void setTotal_days(int total_days) {
        this.total_days = total_days;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotal_pktnum() {
        return total_pktnum;
    }

    public void setTotal_pktnum(int total_pktnum) {
        this.total_pktnum = total_pktnum;
    }

    public int getCurr_pktnum() {
        return curr_pktnum;
    }

    public void setCurr_pktnum(int curr_pktnum) {
        this.curr_pktnum = curr_pktnum;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public RizhiJsonEntity() {
    }

    /**
     * Arguments are taken in field declaration order, so swapping the two day ints or the two
     * packet ints compiles silently but stores wrong values.
     */
    public RizhiJsonEntity(int total_days, int day, int total_pktnum, int curr_pktnum, String log) {
        this.total_days = total_days;
        this.day = day;
        this.total_pktnum = total_pktnum;
        this.curr_pktnum = curr_pktnum;
        this.log = log;
    }
}
