/*
 * Holds one control link of a sensor switch, with every field public and set directly. getkey
 * builds a dash-joined key from these fields for comparison with the switch configuration read
 * from the gateway.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 传感器(开关)关联的控制: 控制关系、场景或区域中的一项
 * 用 getkey() 与网关读出的开关配置比较
 */
public class chanxunEntity {
    public String param;
    public String eventLogic;
    public String state;
    public String state2;
    //传感器类型
    public int type;
    //延时(秒, 十进制)
    public String Delay;
    public String ChannelName;
    public int ChannelType;
    public String ChannelAddress;
    public String Passage;
    //场景id, 非0 表示场景中的一项
    public int SceneId;
    //区域id, 非0 表示区域中的一项
    public int AreaId;

    /**
     * 与 SCNConfigNewUtil 读出的开关配置同格式的键:
     * 逻辑类型(01 控制关系  02 场景  03 区域)-参数-事件逻辑-延时-状态-回路地址
     */
    public String getkey() {
        // SceneId is checked first, so an item with both SceneId and AreaId nonzero gets 02.
        String logic = "01";
        if (SceneId != 0) {
            logic = "02";
        } else if (AreaId != 0) {
            logic = "03";
        }
        // A null param gives an empty part; only six leading zeros are cut, so 12345678 stays
        // whole.
        String paramPart = param == null ? "" : param;
        // 如 "00000010" 为 "10"
        if (paramPart.startsWith("000000")) {
            paramPart = paramPart.substring(6);
        }
        String eventPart = eventLogic == null ? "" : eventLogic;
        if (eventPart.length() == 1) {
            eventPart = "0" + eventPart;
        }
        // 场景和区域不带延时; 延时不为0时写成 4 位十进制, 如 30 秒为 "0030"
        String delayPart = "0000";
        if ("01".equals(logic)) {
            try {
                // A null or non-numeric Delay throws and is caught, leaving 0000; a value of 12345
                // stays five digits.
                int delay = Integer.parseInt(Delay.trim());
                if (delay != 0) {
                    delayPart = String.format("%04d", delay);
                }
            } catch (Exception ex) {
            }
        }
        // 状态写成不带前导0的大写十六进制, 0 为 "00"
        String statePart = state;
        try {
            // A null state fails parsing and shows as null in the key.
            statePart = Integer.toHexString(Integer.parseInt(state, 16)).toUpperCase();
            if ("0".equals(statePart)) {
                statePart = "00";
            }
        } catch (Exception ex) {
        }
        // Example: SceneId 0, AreaId 0, param 00000010, eventLogic 1, Delay 30, state 0A and
        // ChannelAddress AB12 give 01-10-01-0030-A-AB12.
        return logic + "-" + paramPart + "-" + eventPart + "-" + delayPart + "-" + statePart + "-" + ChannelAddress;
    }
}
