/*
 * Weather snapshot in which every value, temperatures and humidity included, is kept as a plain
 * string with no parsing or range check; all fields start null.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

/**
 * 天气
 */
public class TianqiEntity {
    /**
     * 天气信息
     */
    private String tianqixinxi;
    /**
     * 温度
     */
    private String wendu;

    public String getTianqixinxi() {
        return tianqixinxi;
    }

    public void setTianqixinxi(String tianqixinxi) {
        this.tianqixinxi = tianqixinxi;
    }

    public String getWendu() {
        return wendu;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }

    /**
     * The fields behind this and the remaining accessors are declared after the methods, further
     * down.
     */
    public String getZuidiwendu() {
        return zuidiwendu;
    }

    public void setZuidiwendu(String zuidiwendu) {
        this.zuidiwendu = zuidiwendu;
    }

    public String getZuigaowendu() {
        return zuigaowendu;
    }

    public void setZuigaowendu(String zuigaowendu) {
        this.zuigaowendu = zuigaowendu;
    }

    public String getShidu() {
        return shidu;
    }

    public void setShidu(String shidu) {
        this.shidu = shidu;
    }

    public String getKongqizhiliang() {
        return kongqizhiliang;
    }

    public void setKongqizhiliang(String kongqizhiliang) {
        this.kongqizhiliang = kongqizhiliang;
    }

    /**
     * 最低温度
     */
    private String zuidiwendu;

    /**
     * 最高温度
     */
    private String zuigaowendu;
    /**
     * 湿度
     */
    private String shidu;
    /**
     * 空气质量
     */
    private String kongqizhiliang;


}
