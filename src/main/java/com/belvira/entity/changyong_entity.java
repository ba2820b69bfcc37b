/*
 * Serializable row model for the frequently-used list: display strings start empty, and it carries
 * on/off and slider state, upper and lower limits, group and address flags and a collapse flag.
 * setdata copies a chosen subset of fields from another row into this one.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 常用
 */
public class changyong_entity implements Serializable {

    /**
     * name, addr and state start as empty strings rather than null, so readers get empty text when
     * they are never set.
     */
    public String name = "";
    public String addr = "";
    public String state = "";
    public boolean isopen = false;
    public boolean isjindutiao = false;
    public boolean iskai = false;
    public int seekBarnum = 0;
    public int curtainState = 0;
    private int id;
    public String Passage;
    private boolean isGroup = false;
    private int addressFlag = 0;
    public int ischaunglian = 0;
    public int istitle = 0;
    private int shangxian;
    private int xiaxian;
    private int se_guang_Type;
    private int qishizhi;
    private int qishitype;
    public boolean isxiaoshi;
    /**
     * Public int flag starting at 0; setdata does not copy it.
     */
    public int kongzhiflag=0;
    public boolean isdengguangmoshi=false;
    public int sewen1_0intnum;
    public boolean issenwen1_0=false;
    public int seekBarnum2=0;

    private boolean isshouqi = false;

    private String publicData;

    public String getPublicData() {
        return publicData;
    }

    public void setPublicData(String publicData) {
        this.publicData = publicData;
    }

    public boolean isIsshouqi() {
        return isshouqi;
    }

    public void setIsshouqi(boolean isshouqi) {
        this.isshouqi = isshouqi;
    }

    /**
     * Sets only the name and the two UI flags; every other field keeps its default.
     */
    public changyong_entity(String name, boolean isopen, boolean isjindutiao) {
        super();
        this.name = name;
        this.isopen = isopen;
        this.isjindutiao = isjindutiao;
    }

    /**
     * isopen and isjindutiao stay false.
     */
    public changyong_entity(String name) {
        this.name = name;
    }

    public changyong_entity() {
        super();
    }


    /**
     * Copies name, isopen, isjindutiao, iskai, seekBarnum, curtainState, id, isGroup, addressFlag,
     * ischaunglian, istitle, shangxian, xiaxian, qishitype and qishizhi. addr, state, Passage,
     * publicData, se_guang_Type, isxiaoshi, kongzhiflag, isdengguangmoshi, sewen1_0intnum,
     * issenwen1_0, seekBarnum2, isshouqi and isquyuflag keep this object's own values.
     */
    public void setdata(changyong_entity entity) {
        this.name = entity.name;
        this.isopen = entity.isopen;
        this.isjindutiao = entity.isjindutiao;
        this.iskai = entity.iskai;
        this.seekBarnum = entity.seekBarnum;
        this.curtainState = entity.curtainState;
        this.id = entity.getId();
        this.isGroup = entity.isGroup();
        this.addressFlag = entity.getAddressFlag();
        this.ischaunglian = entity.ischaunglian;
        this.istitle = entity.istitle;
        this.shangxian = entity.getShangxian();
        this.xiaxian = entity.getXiaxian();
        this.qishitype = entity.getQishitype();
        this.qishizhi = entity.getQishizhi();

    }

    public int getQishitype() {
        return qishitype;
    }

    public void setQishitype(int qishitype) {
        this.qishitype = qishitype;
    }

    public int getQishizhi() {
        return qishizhi;
    }

    public void setQishizhi(int qishizhi) {
        this.qishizhi = qishizhi;
    }

    public int getShangxian() {
        return shangxian;
    }

    public void setShangxian(int shangxian) {
        this.shangxian = shangxian;
    }

    public int getXiaxian() {
        return xiaxian;
    }

    public void setXiaxian(int xiaxian) {
        this.xiaxian = xiaxian;
    }

    public int getSe_guang_Type() {
        return se_guang_Type;
    }

    public void setSe_guang_Type(int se_guang_Type) {
        this.se_guang_Type = se_guang_Type;
    }

    public int getAddressFlag() {
        return addressFlag;
    }

    public void setAddressFlag(int addressFlag) {
        this.addressFlag = addressFlag;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    /**
     * Declared apart from the other fields; setdata does not copy it, and toString does not print
     * it.
     */
    private int isquyuflag;

    public int getIsquyuflag() {
        return isquyuflag;
    }

    public void setIsquyuflag(int isquyuflag) {
        this.isquyuflag = isquyuflag;
    }

    /**
     * Prints most fields. kongzhiflag, isdengguangmoshi, sewen1_0intnum, issenwen1_0, publicData
     * and isquyuflag do not appear in the output.
     */
    @Override
    public String toString() {
        return "changyong_entity{" +
                "name='" + name + '\'' +
                ", addr='" + addr + '\'' +
                ", state='" + state + '\'' +
                ", isopen=" + isopen +
                ", isjindutiao=" + isjindutiao +
                ", iskai=" + iskai +
                ", seekBarnum=" + seekBarnum +
                ", curtainState=" + curtainState +
                ", id=" + id +
                ", isGroup=" + isGroup +
                ", addressFlag=" + addressFlag +
                ", ischaunglian=" + ischaunglian +
                ", istitle=" + istitle +
                ", shangxian=" + shangxian +
                ", xiaxian=" + xiaxian +
                ", se_guang_Type=" + se_guang_Type +
                ", qishizhi=" + qishizhi +
                ", qishitype=" + qishitype +
                ", isxiaoshi=" + isxiaoshi +
                ", isshouqi=" + isshouqi +
                ", seekBarnum2=" + seekBarnum2 +
                ", Passage='" + Passage + '\'' +
                '}';
    }
}
