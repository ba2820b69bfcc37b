/*
 * Mutable holder for the environment control mode: a power string, a TianqiEntity, string values
 * with getter and setter pairs, two lists, and a set of public int ...flg fields. There is no
 * constructor, so every string and list starts null and every flag starts at 0. No method checks
 * or converts a value, and nothing here links a flag to the string beside it, so callers must keep
 * them in step.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;

import java.util.List;

/**
 * 环境控制模式
 */
public class HuanjingEntity {


    private String L1dianyuan;


    /**
     * Held by reference: getTianqiEntity returns the same object that was passed to the setter.
     */
    private TianqiEntity tianqiEntity;
    private String zhouyeStr;
    private String sijistateStr;
    /**
     * These int flags are public and have no accessors; callers read and write them directly.
     */
    public int zhouyeflg;
    public int sijiflg;
    public int sijistateflg;
    public int jingweiflg;
    public int baitianwanshangflg;
    public int shijianflg;
    public int yourenwurenflg;
    public int shiquflg;
    public int shuimianflg;
    public int ruzhuflg;
    private String yourenwuren;
    /**
     * The getter and setter store and return the same list reference, so a change made by one
     * caller is seen by every holder of this entity.
     */
    private List<ConModelEntity> wurenorshuimianEntitys;

    private String sijiastr;

    private String shuimian;

    private String shijian;

    private String jingweidu;

    private String shiqu;

    private String baitianyewan;

    private String ruzhu;

    public String getL1dianyuan() {
        return L1dianyuan;
    }

    public void setL1dianyuan(String l1dianyuan) {
        L1dianyuan = l1dianyuan;
    }

    public TianqiEntity getTianqiEntity() {
        return tianqiEntity;
    }

    public void setTianqiEntity(TianqiEntity tianqiEntity) {
        this.tianqiEntity = tianqiEntity;
    }

    public String getZhouyeStr() {
        return zhouyeStr;
    }

    public void setZhouyeStr(String zhouyeStr) {
        this.zhouyeStr = zhouyeStr;
    }

    public String getSijistateStr() {
        return sijistateStr;
    }

    public void setSijistateStr(String sijistateStr) {
        this.sijistateStr = sijistateStr;
    }

    public String getYourenwuren() {
        return yourenwuren;
    }

    public void setYourenwuren(String yourenwuren) {
        this.yourenwuren = yourenwuren;
    }

    public String getShuimian() {
        return shuimian;
    }

    public void setShuimian(String shuimian) {
        this.shuimian = shuimian;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getSijiastr() {
        return sijiastr;
    }

    public void setSijiastr(String sijiastr) {
        this.sijiastr = sijiastr;
    }

    public String getJingweidu() {
        return jingweidu;
    }

    public void setJingweidu(String jingweidu) {
        this.jingweidu = jingweidu;
    }

    public String getShiqu() {
        return shiqu;
    }

    public void setShiqu(String shiqu) {
        this.shiqu = shiqu;
    }

    public String getBaitianyewan() {
        return baitianyewan;
    }

    public void setBaitianyewan(String baitianyewan) {
        this.baitianyewan = baitianyewan;
    }

    public String getRuzhu() {
        return ruzhu;
    }

    public void setRuzhu(String ruzhu) {
        this.ruzhu = ruzhu;
    }

    /**
     * The backing fields for these two accessors are declared further down, after the methods.
     */
    public String getRichuTimeStr() {
        return richuTimeStr;
    }

    public void setRichuTimeStr(String richuTimeStr) {
        this.richuTimeStr = richuTimeStr;
    }

    public String getRiluoTimaStr() {
        return riluoTimaStr;
    }

    public void setRiluoTimaStr(String riluoTimaStr) {
        this.riluoTimaStr = riluoTimaStr;
    }

    private String richuTimeStr;
    private String riluoTimaStr;

    public List<ConModelEntity> getWurenorshuimianEntitys() {
        return wurenorshuimianEntitys;
    }

    public void setWurenorshuimianEntitys(List<ConModelEntity> wurenorshuimianEntitys) {
        this.wurenorshuimianEntitys = wurenorshuimianEntitys;
    }

    public List<KongzhiQuyuZhuangtaiEntity> getZhuangtaiEntities() {
        return zhuangtaiEntities;
    }

    public void setZhuangtaiEntities(List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities) {
        this.zhuangtaiEntities = zhuangtaiEntities;
    }

    /**
     * Declared after its accessors; it stays null until setZhuangtaiEntities is called.
     */
    private List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities;
}
