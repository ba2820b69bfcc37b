/*
 * Carries one infrared appliance as the server returns it: its id, name, bot id and group name.
 * All four are strings that stay null until set.
 */
package com.belvira.entity;

/**
 * 小度红外虚拟设备：服务器返回的一个红外家电。
 */
public class HongwaiXuniShebeiEntity {

    /**
     * No field is checked or trimmed, so an empty or null id passes through unchanged.
     */
    private String applianceId;
    private String applianceName;
    private String botId;
    private String groupName;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
