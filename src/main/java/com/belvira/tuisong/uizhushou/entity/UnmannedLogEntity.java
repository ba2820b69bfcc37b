/*
 * Holds one unmanned-mode log record plus display flags for a list row. ModeConfigUitl sets date,
 * eventType and state on every record, Stage only for event 4, and sensorType and sensorAddress
 * only for events 1, 2, 3, 6 and 8; that parser leaves all other fields at their defaults.
 */
package com.belvira.tuisong.uizhushou.entity;

import java.io.Serializable;

public class UnmannedLogEntity implements Serializable {
    /**
     * The first eight characters of the record line, stored as text without parsing.
     */
    private String date;
    private int eventType;
    private int state;
    private int sensorType;
    private String sensorAddress;
    /**
     * Stays 0 unless the record is a stage-end event.
     */
    private int Stage;
    private String sensorName;
    private String timeStr;
    private boolean showState = false;
    /**
     * Public, unlike the other fields, so it can be set directly without a setter.
     */
    public boolean showJiantou = false;//没数据向上的箭头
    private int uiType;//0:表示文字。1表示状态 2表示数据的进入后出

    public UnmannedLogEntity() {

    }

    /**
     * Sets only uiType; every other field keeps its default.
     */
    public UnmannedLogEntity(int uiType) {
        this.uiType = uiType;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public int getStage() {
        return Stage;
    }

    public void setStage(int stage) {
        Stage = stage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public String getSensorAddress() {
        return sensorAddress;
    }

    public void setSensorAddress(String sensorAddress) {
        this.sensorAddress = sensorAddress;
    }
}
