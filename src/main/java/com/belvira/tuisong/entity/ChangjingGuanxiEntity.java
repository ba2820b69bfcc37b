package com.belvira.tuisong.entity;

/**
 * 场景关系积木数据
 * 与回路关系(HuiluGuanxiEntity)的数据相同, 场景关系界面用 setType 自己指定类型:
 * 1 开关  2 定时器  3 工作模式
 */
public class ChangjingGuanxiEntity extends HuiluGuanxiEntity {

    public ChangjingGuanxiEntity() {
    }

    /**
     * 标题行
     */
    public ChangjingGuanxiEntity(int biaotiFlag, int type) {
        super(biaotiFlag, type);
    }
}
