/*
 * Holds one project row: an int id, a name, a city and cityID, the current room id as a string, a
 * default marker and the server project id, all set and read through plain accessors.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 项目, 对应表 t_xiangmu
 * 列: id, name, city, cityID, fangjianid(当前房间id), IsDefault, projectId
 */
public class xiangmu {
    private int id;
    private String name;
    private String city;
    private String cityID;
    private String fangjianid;
    //1 默认项目
    private int IsDefault;
    //服务器上的项目id, 默认项目为 "-1"
    private String projectId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getFangjianid() {
        return fangjianid;
    }

    public void setFangjianid(String fangjianid) {
        this.fangjianid = fangjianid;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    /**
     * Assigns the capitalised field directly, since its name differs from the parameter only in
     * case.
     */
    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Nothing here ties this value to IsDefault; whoever marks the default project must also set
     * this to -1.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
