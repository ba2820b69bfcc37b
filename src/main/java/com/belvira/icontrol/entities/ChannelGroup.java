/*
 * Represents a group of channels as a Channel. Its own channelGroupId, controllerId, name,
 * description and channelType fields hide Channel's same-named fields, and the overridden
 * accessors return the group's values. setChannelGroup fills both sets of fields: setChannel
 * writes the inherited ones first, then the group ones are copied when the source is itself a
 * group.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class ChannelGroup extends Channel {

    private int channelGroupId = 0;
    private int controllerId;
    private String name;
    private String description;
    private int channelType;
    /**
     * Member channels, stored and returned as the same list reference.
     */
    private List<Channel> channels;


    public int getChannelGroupId() {
        return channelGroupId;
    }

    @Override
    public int getControllerId() {
        return controllerId;
    }

    @Override
    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public void setChannelGroupId(int channelGroupId) {
        this.channelGroupId = channelGroupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getChannelType() {
        return channelType;
    }

    @Override
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "ChannelGroup{" +
                "channelGroupId=" + channelGroupId +
                ", controllerId=" + controllerId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", channelType=" + channelType +
                ", channels=" + channels +
                ", keycode='" + keycode + '\'' +
                ", version='" + version + '\'' +
                ", statestr='" + statestr + '\'' +
                ", statesbufstr='" + statesbufstr + '\'' +
                ", sensoraddrs=" + sensoraddrs +
                ", errorflag=" + errorflag +
                ", zhukongflag=" + zhukongflag +
                ", isshow=" + isshow +
                '}';
    }

    /**
     * A null source is ignored. For a plain Channel source only the inherited fields change, and
     * the fields read by this class's overridden getters keep their values.
     */
    public void setChannelGroup(Channel channel) {
        if (null == channel)
            return;

        this.setChannel(channel);

        if (channel instanceof ChannelGroup) {
            channelGroupId = ((ChannelGroup) channel).getChannelGroupId();
            name = ((ChannelGroup) channel).getName();
            channelType = ((ChannelGroup) channel).getChannelType();
            description = ((ChannelGroup) channel).description;
            controllerId = ((ChannelGroup) channel).controllerId;
            statestr = ((ChannelGroup) channel).statestr;
            statesbufstr = ((ChannelGroup) channel).statesbufstr;
            notGroupPassage = ((ChannelGroup) channel).notGroupPassage;
            // Runs after setChannel copied the group id into the inherited channelId. The copy's
            // equals and hashCode then work on 0, so any two groups copied this way compare equal.
            super.setChannelId(0);
        }
    }
}
