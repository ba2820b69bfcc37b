/*
 * Wraps the list of changed channels for one replacement run. The list is null until
 * setDuotongTihuanItemEntities is called, and the getter returns that same list.
 */
package com.belvira.tuisong.entity;

import java.util.List;

/**
 * 实体类说明: 多通道设备的通道替换结果
 */
public class DuotongTihuanEntity {
    //通道号有变化的回路
    private List<DuotongTihuanItemEntity> duotongTihuanItemEntities;

    public List<DuotongTihuanItemEntity> getDuotongTihuanItemEntities() {
        return duotongTihuanItemEntities;
    }

    public void setDuotongTihuanItemEntities(List<DuotongTihuanItemEntity> duotongTihuanItemEntities) {
        this.duotongTihuanItemEntities = duotongTihuanItemEntities;
    }
}
