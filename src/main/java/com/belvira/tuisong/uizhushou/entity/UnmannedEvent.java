/*
 * Defines event type codes 1 to 8 for unmanned-mode log records and maps each code to a display
 * title.
 */
package com.belvira.tuisong.uizhushou.entity;

public class UnmannedEvent {
    /**
     * 事件类型,取值：
     * 1 无人模式开始
     * 2读取红外
     * 3接收到红外（有人）
     * 4阶段结束（第3个字节为结束时所在阶段）
     * 5无人模式结束
     * 6开关按键
     * 7音箱控制
     * 8红外误触发（无人而触发红外信号）
     */
    public static final int START = 1;
    public static final int READ_INFRARED = 2;
    public static final int RECEIVED_INFRARED_SOMEONE = 3;
    public static final int STAGE_TIMEOUT = 4;
    public static final int END = 5;
    public static final int SWITCH_BUTTIB = 6;//开关按键
    public static final int VOICE_CONTROL = 7;//音箱控制
    public static final int INFRARED_FALSE_TRIGGERING = 8; //红外误触发

    /**
     * Positions 1 to 8 map to titles[position - 1], so getName(4) returns the stage-end title; 0,
     * negative values and anything above 8 return an empty string.
     */
    public static String getName(int position) {
        String str = "";
        String[] titles = new String[]{"开始", "读取红外", "接收红外", "阶段结束", "结束", "开关按键", "音箱控制", "红外误触发"};

        if (position >= 1 && position <= titles.length) {
            str = titles[position - 1];
        }

        return str;
    }
}
