/*
 * Holds the current-state values of one unmanned mode, filled by ModeConfigUitl from a fixed-width
 * hex item made of five two-character fields followed by one four-character field.
 */
package com.belvira.tuisong.uizhushou.entity;

import java.io.Serializable;

/**
 * 当前详情
 */

public class UnmannedCurrentEntity implements Serializable {

    private int readDelay;//读取红外间隔（s）
    private int timeoutVal;//阶段超时时间（s）
    /**
     * state and runningState are separate fields, read from offsets 4 and 6 of the item.
     */
    private int state;//状态
    private int runningState;//运行状态
    private int currentStage;//当前阶段
    /**
     * Read from four hex characters, the only two-byte field; every other field here comes from
     * two.
     */
    private int timeRemaining;// 阶段剩余时间（s）

    public int getReadDelay() {
        return readDelay;
    }

    public void setReadDelay(int readDelay) {
        this.readDelay = readDelay;
    }

    public int getTimeoutVal() {
        return timeoutVal;
    }

    public void setTimeoutVal(int timeoutVal) {
        this.timeoutVal = timeoutVal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRunningState() {
        return runningState;
    }

    public void setRunningState(int runningState) {
        this.runningState = runningState;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(int currentStage) {
        this.currentStage = currentStage;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
