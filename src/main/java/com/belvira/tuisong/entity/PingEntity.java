package com.belvira.tuisong.entity;

import com.belvira.icontrol.entities.Controller;

import java.util.List;
import java.util.Map;

/**
 * 实体类说明: 一组 ping 的结果
 */
public class PingEntity {
    //0 网关(显示名称、IP与地址)  1 只显示IP
    public int type;
    //从手机发起
    public boolean isAPP;
    //发起方的名称
    public String name;
    //目标
    public Controller controller;
    //每次的结果: "id" 序号, "ping" 响应时间
    public List<Map<String, Object>> list;
}
