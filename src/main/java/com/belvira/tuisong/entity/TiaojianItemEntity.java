/*
 * Holds one condition item of a TiaojianEntity: its parent and own ids, a numeric type, hex param
 * text and two spare strings, which TiaojianEntity encodes into and decodes from its paramData
 * string.
 */
package com.belvira.tuisong.entity;

public class TiaojianItemEntity {
    private int TiaojianId;
    private int TiaojianItemId;
    /**
     * Written as the first two hex digits of the item's segment.
     */
    private int Type;
    private String Param;
    /**
     * Decimal text; it is encoded only for types 5, 6 and 7.
     */
    private String Spare1;
    /**
     * Decimal text; when set, it is encoded as two trailing hex digits.
     */
    private String Spare2;

    public int getTiaojianId() {
        return TiaojianId;
    }

    public void setTiaojianId(int tiaojianId) {
        TiaojianId = tiaojianId;
    }

    public int getTiaojianItemId() {
        return TiaojianItemId;
    }

    public void setTiaojianItemId(int tiaojianItemId) {
        TiaojianItemId = tiaojianItemId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getSpare1() {
        return Spare1;
    }

    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }

    @Override
    public String toString() {
        return "TiaojianItemEntity{" +
                "TiaojianId=" + TiaojianId +
                ", TiaojianItemId=" + TiaojianItemId +
                ", Type=" + Type +
                ", Param='" + Param + '\'' +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                '}';
    }
}
