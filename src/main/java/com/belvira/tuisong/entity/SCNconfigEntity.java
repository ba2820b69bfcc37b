/*
 * Groups the results of parsing a configuration: the channel list, control-model and condition
 * lists, sensors keyed by string, switch settings, and areas, scenes, channel groups and control
 * matches keyed by integer. It also holds a YunbaIo instance and the configuration version string.
 * It has only public fields and no logic, so callers fill and read them directly and any of them
 * stays null until set.
 */
package com.belvira.tuisong.entity;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;

import java.util.List;
import java.util.Map;

public class SCNconfigEntity {
    public List<ChannelDef> analyticalChannel;      //解析文件出来的所有通道数据
    public List<ConModelEntity> conModelEntities;
    public Map<String,SensorDef> analyticalSensor;

    public List<TiaojianEntity> tiaojianEntities;

    public Map<String,Integer> kaiguanconfigbykey;

    public Map<String,List<String>> kaiguanconfig;
    public Map<Integer,Area> areaMap;
    public YunbaIo yunbaIo;

    public Map<Integer, Scene> sceneMap;

    public Map<Integer, ChannelGroupDef> channelGroupDefMap;

    public Map<Integer, ControlMatch>  controlMatchMap;

    public String cfgver;


}
