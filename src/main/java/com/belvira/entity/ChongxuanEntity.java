/*
 * Holds one key's reselection: two state strings and its channels, all plain strings with no
 * checks.
 */
package com.belvira.entity;

/**
 * 重选：一个按键选中的回路状态和通道。
 */
public class ChongxuanEntity {

    /** 状态 */
    private String state;
    /** 第二个状态 */
    private String statebuf;
    /** 通道，多个用 "-" 分开 */
    private String passage;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatebuf() {
        return statebuf;
    }

    public void setStatebuf(String statebuf) {
        this.statebuf = statebuf;
    }

    /**
     * Returned as stored; "1-3-5", for example, names three channels.
     */
    public String getPassage() {
        return passage;
    }

    public void setPassage(String passage) {
        this.passage = passage;
    }
}
