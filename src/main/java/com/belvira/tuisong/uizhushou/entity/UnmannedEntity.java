/*
 * Adds to the base mode fields the parsed contents of one mode block: the current detail comes
 * from an item typed "01" and the log list from any other item type. Both stay null until such an
 * item is parsed, so callers must check them.
 */
package com.belvira.tuisong.uizhushou.entity;

import java.io.Serializable;
import java.util.List;

public class UnmannedEntity extends BaseModeEntity implements Serializable {

    /**
     * Multiple and houseName are not set by getUnmannedList.
     */
    private boolean Multiple;//是否多人多阶段
    private String houseName;
    private UnmannedCurrentEntity unmannedCurrentEntity;
    private List<UnmannedLogEntity> list;


    public boolean isMultiple() {
        return Multiple;
    }

    public void setMultiple(boolean multiple) {
        Multiple = multiple;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public UnmannedCurrentEntity getUnmannedCurrentEntity() {
        return unmannedCurrentEntity;
    }

    public void setUnmannedCurrentEntity(UnmannedCurrentEntity unmannedCurrentEntity) {
        this.unmannedCurrentEntity = unmannedCurrentEntity;
    }

    public List<UnmannedLogEntity> getList() {
        return list;
    }

    public void setList(List<UnmannedLogEntity> list) {
        this.list = list;
    }
}
