/*
 * Keeps one boolean flag per YindaoType in SharedPreferences, keyed by the enum constant's name,
 * and can reset every flag to false.
 */
package com.belvira.newui;

import android.content.Context;

import com.belvira.tools.SharedPreferencesTool;

/**
 * 新手引导
 */
public class YindaoInit {


    public enum YindaoType{
        LIGHTS_SWITCHS_TYPE,//灯以及渠道开关
        SELECT_AREA_TYPE,//选择区域页
        SCENE_SETTINGS_TYPE,//场景设置页
        AREA_SETTINGS_TYPE,//区域设置页
        ONLY_SWITCH_TYPE,//单开关
        EAN_TYPE,//热能监控
        QICHUANG_MOSHI_TYPE,//起床模式
        SUIXINKONG_TYPE,
        ;


    }

    public static boolean getYindaoflag(Context context, YindaoType yindaoType) {
        // Defaults to false when nothing has been stored yet, so a type that was never set reads
        // as false.
        return SharedPreferencesTool.getBoolean(context, yindaoType.name(), false) ;
    }

    public static void setYindaoflag(Context context, YindaoType yindaoType, boolean flag){
        // The key is the constant's name, so renaming a constant means flags saved under the old
        // name are no longer read.
        SharedPreferencesTool.putBoolean(context, yindaoType.name(), flag);
    }

    /**
     * 重置所有页面flag
     *
     * @param context
     */
    public static void ResetAllflag(Context context) {
        // Walks every enum constant, so a newly added constant is included in the reset without
        // changes here.
        for (int i =0;i<YindaoType.values().length;i++){
            setYindaoflag(context, YindaoType.values()[i], false);
        }
    }

   
}
