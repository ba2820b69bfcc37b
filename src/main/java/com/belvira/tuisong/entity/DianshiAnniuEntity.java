/*
 * Holds one on-screen key. Its label is fixed by the constructor and has no setter, and isfanhui
 * stays false until setIsfanhui is called.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 电视数字键盘的按键
 */
public class DianshiAnniuEntity {
    //按键显示的名称
    private String name;
    //是否是返回键
    private boolean isfanhui;

    public DianshiAnniuEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isIsfanhui() {
        return isfanhui;
    }

    public void setIsfanhui(boolean isfanhui) {
        this.isfanhui = isfanhui;
    }
}
