/*
 * Holds four separate strings, the project and room ids and their names, with plain getters and
 * setters. Nothing links an id to its name, and each value stays null until it is set.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 配置文件(XML)中记录的项目与房间信息
 */
public class Edzk_xml_entity {
    //项目的网络id
    private String projectId;
    private String projectName;
    //房间的网络id
    private String homeId;
    private String homeName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }
}
