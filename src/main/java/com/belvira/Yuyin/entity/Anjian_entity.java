/*
 * Models one configured key with its key codes, and expands it into per-key child entries whose
 * circuit lists are built from a key-code-to-channel map. A caller fills in itemEntry, and
 * optionally sensor and Groupid, then calls setAnjianEntities. The children it produces share this
 * entity's Groupid and sensor, carry type_model 2, and each hold a single key code. The scene,
 * area, channel and device-group lists and the Integer-keyed maps have no logic of their own here
 * and are only read and written through their accessors.
 */
package com.belvira.Yuyin.entity;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Anjian_entity {
    public String name;
    public String[] keyCodes;
    /**
     * The two- and three-argument name constructors do not set it beyond the default 0; children
     * made by setAnjianEntities always get 2.
     */
    public int type_model = 0;//配置成几按键  比如 开灯  关灯  开/关
    /**
     * Filled per child by setAnjianEntities with deduplicated circuit entries; the parent's own
     * list is not rebuilt there.
     */
    private List<jianwei_entity> list = new ArrayList<jianwei_entity>();//联动对象列表

    private List<Scene> scenes = new ArrayList<Scene>();
    private List<Area> Areas = new ArrayList<Area>();
    private List<Channel> allChannels = new ArrayList<Channel>();
    private List<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();

    /**
     * When null, setAnjianEntities returns without building anything; otherwise each entry becomes
     * an extra child whose single key code is the entry's param.
     */
    private List<Entrys> itemEntry;//与之关联的条件


    /**
     * Copied into every child that setAnjianEntities creates.
     */
    private int Groupid;  //判断是否有动作序列的  。如果有其中的值就是 它的GroupID 
    /**
     * Stays null until setAnjianEntities gets past its itemEntry check, and is replaced by a new
     * list on each such call.
     */
    private List<Anjian_entity> anjian_entities;

    public List<DeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(List<DeviceGroup> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }

    public int getGroupid() {
        return Groupid;
    }

    public void setGroupid(int groupid) {
        Groupid = groupid;
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    public List<com.belvira.icontrol.entities.Area> getAreas() {
        return Areas;
    }

    public void setAreas(List<Area> areas) {
        Areas = areas;
    }

    public List<Channel> getAllChannels() {
        return allChannels;
    }

    public void setAllChannels(List<Channel> allChannels) {
        this.allChannels = allChannels;
    }

    public List<jianwei_entity> getList() {
        return list;
    }

    public void setList(List<jianwei_entity> list) {
        this.list = list;
    }

    public List<Entrys> getItemEntry() {
        return itemEntry;
    }

    public void setItemEntry(List<Entrys> itemEntry) {
        this.itemEntry = itemEntry;
    }

    public List<Anjian_entity> getAnjian_entities() {
        return anjian_entities;
    }

    public void setAnjian_entities(List<Anjian_entity> anjian_entities) {
        this.anjian_entities = anjian_entities;
    }

    /**
     * These maps start null and are only stored and returned by the accessors below.
     */
    private Map<Integer, List<Channel>> ModuanChannelMap;
    private Map<Integer, List<Scene>> ModuanScenMap;
    private Map<Integer, List<Area>> ModuanAreaMap;
    private Map<Integer, List<DeviceGroup>> ModuanDeviceGroupMap;

    public Map<Integer, List<Channel>> getModuanChannelMap() {
        return ModuanChannelMap;
    }

    public void setModuanChannelMap(Map<Integer, List<Channel>> moduanChannelMap) {
        ModuanChannelMap = moduanChannelMap;
    }

    public Map<Integer, List<Scene>> getModuanScenMap() {
        return ModuanScenMap;
    }

    public void setModuanScenMap(Map<Integer, List<Scene>> moduanScenMap) {
        ModuanScenMap = moduanScenMap;
    }

    public Map<Integer, List<Area>> getModuanAreaMap() {
        return ModuanAreaMap;
    }

    public void setModuanAreaMap(Map<Integer, List<Area>> moduanAreaMap) {
        ModuanAreaMap = moduanAreaMap;
    }

    public Map<Integer, List<DeviceGroup>> getModuanDeviceGroupMap() {
        return ModuanDeviceGroupMap;
    }

    public void setModuanDeviceGroupMap(Map<Integer, List<DeviceGroup>> moduanDeviceGroupMap) {
        ModuanDeviceGroupMap = moduanDeviceGroupMap;
    }

    /**
     * Leaves type_model and Groupid at 0.
     */
    public Anjian_entity(String name, String[] keyCodes) {

        this.name = name;
        this.keyCodes = keyCodes;

    }

    public Anjian_entity(String name, String[] keyCodes, int type_model, int groupid) {

        this.name = name;
        this.keyCodes = keyCodes;
        this.type_model = type_model;
        Groupid = groupid;
    }

    public Anjian_entity(String name, String[] keyCodes, int type_model) {

        this.name = name;
        this.keyCodes = keyCodes;
        this.type_model = type_model;
    }


    //获取 按键配置的回路信息
    public void setAnjianEntities(HashMap<String, List<Channel>> keyChannelMap) {

        // An early return here leaves anjian_entities as it was, even though the key-name children
        // below do not need itemEntry.
        if (getItemEntry() == null)
            return;
        anjian_entities = new ArrayList<Anjian_entity>();//共享回路信息  //开关类型一样
        try {
            // Without a '/' in name the two default labels are used, so at most two key codes get
            // children; e.g. name "开灯/关灯" with keyCodes {A1, A2, A3} yields children 开灯→A1 and
            // 关灯→A2, and A3 gets none.
            String[] names = new String[]{"开电视", "关电视"};
            if (name.contains("/")) {
                names = name.split("/");
            }
            for (int i = 0; i < keyCodes.length; i++) {  //遍历按键  
                if (i < names.length)
                    anjian_entities.add(new Anjian_entity(names[i], new String[]{keyCodes[i]}, 2, getGroupid()));
            }


            if (getItemEntry() != null) {
                for (Entrys entity : getItemEntry()) {
                    anjian_entities.add(new Anjian_entity(entity.getName(), new String[]{entity.getParam()}, 2, getGroupid()));//因为与其关联的条件就是触发条件
                }
            }


            for (Anjian_entity anjian_entity : anjian_entities) {//由于是共享的   所以按键下的回路信息
                //这是一个列表作为回路s
                List<jianwei_entity> jianweies = new ArrayList<jianwei_entity>();
                // Deduplicates circuits within one child by name plus "+" plus id, so the same
                // channel reached through several key codes yields one entry.
                Map<String, jianwei_entity> jianMap = new HashMap<String, jianwei_entity>();
                //就是要将 键位上的回路信息更新  不管是公共的 还是 私有的
                for (int i = 0; i < anjian_entity.keyCodes.length; i++) {
                    String keyCode = anjian_entity.keyCodes[i]; //因为有同样的码 所以就怕有重名
                    if (keyChannelMap != null && keyChannelMap.containsKey(keyCode)) {

                        List<Channel> channels = keyChannelMap.get(keyCode);
                        for (Channel channel : channels) {  //通道还分单类什么的
                            jianwei_entity jian = new jianwei_entity();
                            jian.name = channel.getName();
                            jian.id = channel.getChannelId();
                            try {
                                // When getIsNull reports statestr as empty, the numeric state is
                                // rendered in hex (e.g. 255 becomes "ff"); otherwise the string
                                // form is used. A thrown exception leaves state null.
                                if (StringTool.getIsNull(channel.statestr)) {
                                    jian.state = Integer.toHexString(channel.getState());
                                } else {
                                    jian.state = channel.statestr;
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // The branch is chosen by statestr, as for state; with a string
                                // state, statebuf comes from statesbufstr. On an exception
                                // statebuf keeps the jianwei_entity default.
                                if (StringTool.getIsNull(channel.statestr)) {
                                    jian.statebuf = Integer.toHexString(channel.getStatebuf());
                                } else {
                                    jian.statebuf = channel.statesbufstr;
                                }
                            } catch (Exception e) {
                            }
                            jian.keycode = keyCode;
                            jian.setArr(channel.getAddress());
                            jian.setType(channel.getChannelType() + "");
                            // Flag encodes the circuit kind: 1 for a channel group, 4 for channel
                            // type 2, and 0 otherwise. For a group, the group id replaces the
                            // channel id before the dedup key is built.
                            if (channel instanceof ChannelGroup) {
                                jian.setFlag(1);
                                jian.id = ((ChannelGroup) channel).getChannelGroupId();

                            } else if (channel.getChannelType() == 2) {

                                jian.setFlag(4);
                            } else
                                jian.setFlag(0);

                            if (!jianMap.containsKey(jian.name + "+" + jian.id)) {
                                jianweies.add(jian);
                                jianMap.put(jian.name + "+" + jian.id, jian);
                            } else {
                                jianwei_entity jian1 = jianMap.get(jian.name + "+" + jian.id);
                                if (jian1 == null) continue;

                                String state2 = null;
                                String statebuf2 = null;
                                // Merges a repeat sighting so the entry keeps the first key code's
                                // state in state and the second key code's state in statebuf. E.g.
                                // a channel with state "1" under keyCodes[0] and "0" under
                                // keyCodes[1] ends with state "1" and statebuf "0". Repeats that
                                // match neither pattern leave the first entry unchanged.
                                if (i == 0 && anjian_entity.keyCodes.length > 1 && anjian_entity.keyCodes[1].equalsIgnoreCase(jian1.keycode)) {//打开 状态对称
                                    state2 = jian.state;
                                    statebuf2 = jian1.state;
                                } else if (i == 1 && anjian_entity.keyCodes[0].equalsIgnoreCase(jian1.keycode)) {
                                    state2 = jian1.state;
                                    statebuf2 = jian.state;
                                }
                                if (!StringTool.getIsNull(state2))
                                    jian1.state = state2;
                                if (!StringTool.getIsNull(statebuf2))
                                    jian1.statebuf = statebuf2;
                            }


                        }
                    }
                }
                // Each child shares this entity's sensor reference and gets its freshly built
                // circuit list.
                anjian_entity.sensor = sensor;
                anjian_entity.setList(jianweies);

            }

        } catch (Exception e) {
            // Any failure, e.g. a null keyCodes or a null channel list in the map, stops the
            // expansion and leaves anjian_entities holding only the children added so far.
            e.printStackTrace();
        }

    }

    public Sensor sensor;
    public List<ControlMatch> controlMatchesbuf;

    private int tiaojianflag;//条件的标记


}
