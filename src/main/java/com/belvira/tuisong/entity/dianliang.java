/*
 * Plain holder for one row of the switch power table: an int id, an address, a state and two spare
 * strings, each only stored and returned by accessors.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 开关电量, 对应表 t_dianliang
 * 列: id, address, state, Spare1, Spare2
 */
public class dianliang {
    private int id;
    private String address;
    private String state;
    private String Spare1;
    private String Spare2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpare1() {
        return Spare1;
    }

    /**
     * Assigns the capitalised field directly, since its name differs from the parameter only in
     * case.
     */
    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }
}
