/*
 * Keeps the channel and sensor entries matched to a control in a ChannelList and a SensorList,
 * both created in the constructor. Every method forwards to one of these two lists, so they are
 * the only state. Callers add or remove single entries, test whether an entry is present, clear
 * one or both lists, or compare a whole collection against the stored channels or sensors.
 */
package com.belvira.icontrol.entities;

import java.util.Collection;

/**
 * 通道与传感器匹配项的集合
 */
public class MatchItemList {

    /**
     * Public, so callers can also reach the lists directly and bypass the wrapper methods.
     */
    public ChannelList channelList;
    public SensorList sensorList;

    public MatchItemList() {
        channelList = new ChannelList();
        sensorList = new SensorList();
    }

    public boolean addChannel(ControlMatchChannelItem controlMatchChannelItem) {
        return channelList.add(controlMatchChannelItem);
    }

    public boolean removeChannel(ControlMatchChannelItem controlMatchChannelItem) {
        return channelList.remove(controlMatchChannelItem);
    }

    public boolean removeChannel(Channel channel) {
        return channelList.removeById(channel);
    }

    public boolean addSensor(ControlMatchSensorItem controlMatchSensorItem) {
        // SensorList.add returns an int; zero or more counts as success and a negative value as
        // failure.
        return sensorList.add(controlMatchSensorItem) >= 0;
    }

    public boolean removeSensor(ControlMatchSensorItem controlMatchSensorItem) {
        return sensorList.remove(controlMatchSensorItem);
    }

    public boolean removeSensor(int sensorItemId) {
        return sensorList.removeBySenserId(sensorItemId);
    }

    /**
     * Sizes must match first, so a list of 2 sensors against a collection of 3 returns false
     * without looking at any item. With equal sizes, each item of the collection must be found in
     * sensorList by all attributes. Only that one direction is checked, so a collection that
     * repeats one stored item still passes.
     */
    public boolean equalsSensor(Collection<ControlMatchSensorItem> collection) {
        if (collection.size() != sensorList.size()) {
            return false;
        } else {
            boolean allSensorContain = true;
            for (ControlMatchSensorItem item : collection) {
                if (!sensorList.containByAllAttribute(item)) {
                    allSensorContain = false;
                    break;
                }
            }
            return allSensorContain;
        }
    }

    /**
     * Same size-then-containment test as equalsSensor, but a channel counts as present on channel
     * id plus passage only, so items that differ in other fields still match.
     */
    public boolean equalsChannel(Collection<ControlMatchChannelItem> collection) {
        if (channelList.size() != collection.size()) {
            return false;
        } else {
            boolean allChannelContain = true;
            for (ControlMatchChannelItem item : collection) {
                if (!channelList.containByChannelId(item.getChannelId(), item.getPassage())) {
                    allChannelContain = false;
                    break;
                }
            }
            return allChannelContain;
        }
    }

    /**
     * Returns true in every case and ignores what the two clear calls report, unlike clearChannel
     * and clearSensor, which pass the list's result back.
     */
    public boolean clearAll() {
        channelList.clear();
        sensorList.clear();
        return true;
    }

    public boolean clearChannel() {
        return channelList.clear();
    }

    public boolean clearSensor() {
        return sensorList.clear();
    }

    public boolean containSensorByAllAttribute(ControlMatchSensorItem sensor) {
        return sensorList.containByAllAttribute(sensor);
    }

    public boolean containSensorByAllAttribute(int SensorId, String EventLogic, String Param, String State) {
        // Builds a temporary item from the four values so the same all-attribute comparison as the
        // one-argument overload can be reused. All other fields of the temporary item keep their
        // defaults.
        ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
        controlMatchSensorItem.setSensorId(SensorId);
        controlMatchSensorItem.setEventLogic(EventLogic);
        controlMatchSensorItem.setParam(Param);
        controlMatchSensorItem.setState(State);
        return sensorList.containByAllAttribute(controlMatchSensorItem);
    }

    public boolean containSensorById(int SensorId) {
        return sensorList.containBySensenId(SensorId);
    }

    public boolean containChannelById(int channelId, String passage) {
        return channelList.containByChannelId(channelId, passage);
    }

    public Collection<ControlMatchSensorItem> getAllSensor() {
        return sensorList.getAll();
    }

    public Collection<ControlMatchChannelItem> getAllChannel() {
        return channelList.getAll();
    }

    @Override
    public String toString() {
        return "MatchItemList{" +
                "channelList=" + channelList +
                ", sensorList=" + sensorList +
                '}';
    }
}
