/*
 * Pairs a house id and name with the list of HouseDeviceEntity items in that house; the setter
 * stores the caller's list reference, so later changes to that list show through.
 */
package com.belvira.tuisong.entity;

import java.util.List;

/**
 * 实体类说明: 公共场景中的一个房间和它的设备
 */
public class SceneHouseEntity {
    private String houseid;
    private String housename;
    private List<HouseDeviceEntity> houseDeviceEntityList;

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getHousename() {
        return housename;
    }

    public void setHousename(String housename) {
        this.housename = housename;
    }

    public List<HouseDeviceEntity> getHouseDeviceEntityList() {
        return houseDeviceEntityList;
    }

    public void setHouseDeviceEntityList(List<HouseDeviceEntity> houseDeviceEntityList) {
        this.houseDeviceEntityList = houseDeviceEntityList;
    }
}
