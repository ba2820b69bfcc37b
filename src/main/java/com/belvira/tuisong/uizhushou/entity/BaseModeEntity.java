/*
 * Base bean for modes, holding a name, a type and an ID, each with a getter and setter;
 * getUnmannedList sets the ID and type on its subclass but never the name.
 */
package com.belvira.tuisong.uizhushou.entity;

import java.io.Serializable;

public class BaseModeEntity implements Serializable {
    private String ModeName;
    private int ModeType;//模式类型


    private int ModeId;

    public String getModeName() {
        return ModeName;
    }

    public void setModeName(String modeName) {
        ModeName = modeName;
    }

    public int getModeType() {
        return ModeType;
    }

    public void setModeType(int modeType) {
        ModeType = modeType;
    }

    public int getModeId() {
        return ModeId;
    }

    public void setModeId(int modeId) {
        ModeId = modeId;
    }
}
