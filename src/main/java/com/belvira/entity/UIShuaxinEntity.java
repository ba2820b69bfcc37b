/*
 * Message object for a screen refresh, with public fields set by a constructor or the setters.
 */
package com.belvira.entity;

/**
 * 界面刷新消息：type 表示哪一步，msg 为提示文字，progrssnum 为进度（或信道），state、flag 为附加状态。
 */
public class UIShuaxinEntity {

    public int type;
    public String msg;
    public int progrssnum;
    public int state;
    public int flag;

    /**
     * msg stays null here, and progrssnum, state and flag stay 0 until their setters run.
     */
    public UIShuaxinEntity(int type) {
        this.type = type;
    }

    public UIShuaxinEntity(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public void setProgrssnum(int progrssnum) {
        this.progrssnum = progrssnum;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
