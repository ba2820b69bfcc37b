/*
 * Pairs two WenkongqiEntity instances for one grid cell, and openflag picks which one is shown;
 * the pair is fixed by the constructor, while openflag and position are public and mutable.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 温控器(空调)界面的一格, 有未选中(wenkongkai)和选中(wenkongguan)两种显示
 */
public class WenkongqiNewEntity {
    //1 选中(显示 wenkongguan)
    public int openflag;
    //在按键列表中的位置
    public int position;
    private WenkongqiEntity wenkongkai;
    private WenkongqiEntity wenkongguan;

    public WenkongqiNewEntity(int openflag, WenkongqiEntity wenkongkai, WenkongqiEntity wenkongguan) {
        this.openflag = openflag;
        this.wenkongkai = wenkongkai;
        this.wenkongguan = wenkongguan;
    }

    public WenkongqiEntity getWenkongkai() {
        return wenkongkai;
    }

    public WenkongqiEntity getWenkongguan() {
        return wenkongguan;
    }
}
