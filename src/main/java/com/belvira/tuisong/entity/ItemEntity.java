/*
 * Carries a result code, an address and total and current packet counts. The two constructors
 * differ only in whether they set the address, so it stays null unless the four-argument form or
 * setAddress is used.
 */
package com.belvira.tuisong.entity;

/**
 * @Description 回调函数信息的实体类
 */
public class ItemEntity {
    private int Code;
    private String address;
    private int TotalPktnum;
    private int CurrPktnum;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getTotalPktnum() {
        return TotalPktnum;
    }

    public void setTotalPktnum(int totalPktnum) {
        TotalPktnum = totalPktnum;
    }

    public int getCurrPktnum() {
        return CurrPktnum;
    }

    public void setCurrPktnum(int currPktnum) {
        CurrPktnum = currPktnum;
    }

    /**
     * Leaves the address null.
     */
    public ItemEntity(int Code, int TotalPktnum, int CurrPktnum) {
        this.Code = Code;
        this.TotalPktnum = TotalPktnum;
        this.CurrPktnum = CurrPktnum;
    }

    public ItemEntity(int Code, int TotalPktnum, int CurrPktnum,String address) {
        this.Code = Code;
        this.TotalPktnum = TotalPktnum;
        this.CurrPktnum = CurrPktnum;
        this.address=address;
    }

    @Override
    public String toString() {
        return "ItemEntity{" +
                "Code=" + Code +
                ", TotalPktnum=" + TotalPktnum +
                ", CurrPktnum=" + CurrPktnum +
                '}';
    }
}
