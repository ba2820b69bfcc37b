/*
 * Holds a house's name, id and gateway plus four string-keyed lookup maps, and turns a device
 * address into a Channel, Scene, Sensor or ChannelGroup. Each lookup builds a new object on every
 * call. When the matching map holds the key, the value is read into the object: actor, sensor and
 * group values are split on "&&" into a name and a hex type code, while scene values are used
 * whole as the name. When the map is null or lacks the key, the object comes back without those
 * fields filled in.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;

import java.io.Serializable;
import java.util.Map;

/**
 * 房间对象
 *
 */
public class FangjianEntity implements Serializable{
    private String houseName;
    private String houseId;
    private String gateway;
    /**
     * Keyed by device address, with values in the form "name&&hexType" as read by getChannel.
     */
    private Map<String, String> actormap;
    private Map<String, String> scenemap;
    private Map<String, String> sensormap;
    private Map<String, String> groupmap;
    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
    /**
     * Name and address default to devNo, so an unmapped device still has both set. For example, a
     * value of "Lamp&&1A" gives the name "Lamp" and channel type 26. A value with no "&&" throws
     * ArrayIndexOutOfBoundsException, and a second part that is not hex throws
     * NumberFormatException.
     */
    public Channel getChannel(String devNo){
        Channel c=new Channel();
        c.setName(devNo);
        c.setAddress(devNo);
        if(actormap!=null&&actormap.containsKey(devNo)){
            String ctrstr=actormap.get(devNo);
            String ctrarr[]= ctrstr.split("&&");
            c.setAddress(devNo);
            c.setName(ctrarr[0]);
            c.setChannelType(Integer.parseInt(ctrarr[1], 16));
        }
        return c;
    }

    /**
     * The address is set only on a hit, so an unknown id returns a Scene with neither address nor
     * name set.
     */
    public Scene getScene(String sceneId) {
        Scene scene=new Scene();
        if(scenemap!=null&&scenemap.containsKey(sceneId)){
            String str=scenemap.get(sceneId);
            scene.setAddr(sceneId);
            scene.setName(str);
        }
        return scene;
    }

    /**
     * Uses the same "name&&hexType" parsing as getChannel, but an unmapped key leaves the address
     * and name unset instead of defaulting them to the key.
     */
    public Sensor getSensor(String sensor) {
        Sensor sensors=new Sensor();
        if(sensormap!=null&&sensormap.containsKey(sensor)){
            String str=sensormap.get(sensor);
            String ctrarr[]= str.split("&&");
            sensors.setAddress(sensor);
            sensors.setName(ctrarr[0]);
            sensors.setType(Integer.parseInt(ctrarr[1],16));
        }
        return sensors;
    }

    /**
     * Parses like getSensor, so "Group&&0B" gives the name "Group" and channel type 11.
     */
    public ChannelGroup getChannelGroup(String tunripdev) {
        ChannelGroup groups=new ChannelGroup();
        if(groupmap!=null&&groupmap.containsKey(tunripdev)){
            String ctrstr=groupmap.get(tunripdev);
            String ctrarr[]= ctrstr.split("&&");
            groups.setAddress(tunripdev);
            groups.setName(ctrarr[0]);
            groups.setChannelType(Integer.parseInt(ctrarr[1], 16));
        }
        return groups;
    }

    public Map<String, String> getActormap() {
        return actormap;
    }

    public void setActormap(Map<String, String> actormap) {
        this.actormap = actormap;
    }

    public Map<String, String> getGroupmap() {
        return groupmap;
    }

    public void setGroupmap(Map<String, String> groupmap) {
        this.groupmap = groupmap;
    }

    public Map<String, String> getScenemap() {
        return scenemap;
    }

    public void setScenemap(Map<String, String> scenemap) {
        this.scenemap = scenemap;
    }

    public Map<String, String> getSensormap() {
        return sensormap;
    }

    public void setSensormap(Map<String, String> sensormap) {
        this.sensormap = sensormap;
    }
}
