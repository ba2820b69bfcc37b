/*
 * Describes one name clash found while importing a configuration. Each setter copies the name,
 * plus one key taken from a different definition type, and sets Typeid. Channels, sensors and
 * channel groups use the address, while scenes and areas use a numeric id. Only the sensor and
 * area setters write Chongtutype; the others leave its earlier value.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;

/**
 * 实体类说明: 导入配置时名称冲突的一项
 * Typeid: 0 回路  1 传感器  2 控制组  4 场景  5 区域
 */
public class Chongtu_entity {
    public int id;
    public String name;
    public String address;
    //设备类型(十进制)
    public int type;
    public int Typeid;
    //0 已处理  非0 仍冲突
    public int Chongtutype;

    public void setchannelDef(ChannelDef channelDef) {
        Typeid = 0;
        name = channelDef.getName();
        address = channelDef.getAddress();
    }

    public void setSensorDef(SensorDef sensorDef, boolean ischongtu) {
        Typeid = 1;
        name = sensorDef.getName();
        address = sensorDef.getAddress();
        Chongtutype = ischongtu ? 1 : 0;
    }

    public void setChannelGroupDef(ChannelGroupDef channelGroupDef) {
        Typeid = 2;
        name = channelGroupDef.getName();
        address = channelGroupDef.getAddr();
    }

    public void setScene(Scene scene) {
        Typeid = 4;
        id = toInt(scene.getId());
        name = scene.getName();
    }

    public void setArea(Area area, boolean ischongtu) {
        Typeid = 5;
        id = toInt(area.getId());
        name = area.getName();
        Chongtutype = ischongtu ? 1 : 0;
    }

    private static int toInt(String id) {
        // Ids that are not numeric, or are null, become 0. For example, "12" gives 12 and "A3"
        // gives 0.
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
