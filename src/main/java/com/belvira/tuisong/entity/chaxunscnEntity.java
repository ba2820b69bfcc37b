package com.belvira.tuisong.entity;

/**
 * 实体类说明: 查询到的附近 SCN 设备
 */
public class chaxunscnEntity {
    public String addr;
    public String name;
    //列表中是否选中
    public boolean click;
}
