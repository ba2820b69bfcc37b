/*
 * One thermostat key: name and state code go in through the constructor, while the public display
 * fields imageid, textcolorflag, isxuanze and xuanze are read and written directly by callers.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 温控器(空调)的一个按键: 名称、发送的状态码、图标
 */
public class WenkongqiEntity {
    private String name;
    //状态码(十六进制), 如 "21" 开机
    private String state;
    //背景标识
    private int bgflag;
    //图标
    public int imageid;
    //文字颜色 0 默认  1 未选中  2 选中
    public int textcolorflag;
    public boolean isxuanze;
    //1 已选中
    public int xuanze;

    /**
     * imageid stays 0 with this constructor.
     */
    public WenkongqiEntity(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public WenkongqiEntity(String name, String state, int imageid) {
        this.name = name;
        this.state = state;
        this.imageid = imageid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    /**
     * Of name and state, only state can change after construction.
     */
    public void setState(String state) {
        this.state = state;
    }

    public int getBgflag() {
        return bgflag;
    }

    public void setBgflag(int bgflag) {
        this.bgflag = bgflag;
    }
}
