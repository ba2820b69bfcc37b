/*
 * Immutable pair: the constructor sets type and data, and there are no setters.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 故障配置的一项(参数号与状态数据)
 */
public class GuzhangItemEntity {
    private int type;
    private String data;

    public GuzhangItemEntity(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
