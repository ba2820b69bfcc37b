/*
 * Serializable list item that can stand for a channel, channel group, scene or area, together with
 * the UI state flags a list row needs. Its colour is picked from the LogEntity palette by
 * putColor. typestr is filled on demand by setTypeStr from flag and, for channels, type.
 */
package com.belvira.entity;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uitools.entity.LogEntity;

import java.io.Serializable;

/**
 * 排序类
 */
public class PaiXu_entity implements Serializable {

    public String name;
    public int id;
    public String address;
    public int type;
    public boolean isChannel;
    public Channel channel;
    /**
     * Selects the label resource in setTypeStr: 0 and 1 use the channel type, 2, 3 and 4 use fixed
     * strings, and any other value leaves typestr unset.
     */
    public int flag;
    public String typestr;
    public int zid;
    public boolean isopen = false;
    public boolean isjindutiao = false;

    public boolean checkedFlag = false;
    public boolean iskai = false;
    public boolean isEan = false;
    public boolean isJikong = false;
    public int seekBarnum = 0;
    public boolean isGroup = false;
    public int uiid;
    public int addressFlag = 0;
    public int TypeFlag;
    public String Passage;
    public String params;
    public String paramNames;
    public String PublicData;

    public int getInfraredtype() {
        return infraredtype;
    }

    public void setInfraredtype(int infraredtype) {
        this.infraredtype = infraredtype;
    }

    /**
     * Private with accessors, unlike most fields here, which callers read and write directly.
     */
    private int infraredtype;
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    /**
     * Wraps the index around the palette. With a palette of length 8, i=10 gives 10 % 8 = 2. The
     * index is expected to be non-negative.
     */
    public void putColor(int i) {
        if (i < LogEntity.LOG_COLORS.length) {
            this.color = LogEntity.LOG_COLORS[i];
        } else {
            int temp = i % LogEntity.LOG_COLORS.length;
            this.color = LogEntity.LOG_COLORS[temp];
        }
    }


    /**
     * Leaves every field at its default; callers assign the public fields directly.
     */
    public PaiXu_entity() {
        super();
    }

    /****
     *
     * @param name 名字
     * @param address 地址
     */
    public PaiXu_entity(String name, String address) {
        super();
        this.name = name;
        this.address = address;
    }

    /***
     *
     * @param name 名字
     * @param address 地址
     * @param color 颜色
     */
    public PaiXu_entity(String name, String address, int color) {
        super();
        this.name = name;
        this.address = address;
        this.color = color;
    }

    @Override
    public String toString() {
        return "PaiXu_entity{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", address='" + address + '\'' +
                ", type=" + type +
                ", isChannel=" + isChannel +
                ", channel=" + channel +
                ", flag=" + flag +
                ", typestr='" + typestr + '\'' +
                ", zid=" + zid +
                ", isopen=" + isopen +
                ", isjindutiao=" + isjindutiao +
                ", checkedFlag=" + checkedFlag +
                ", iskai=" + iskai +
                ", isEan=" + isEan +
                ", isJikong=" + isJikong +
                ", seekBarnum=" + seekBarnum +
                ", isGroup=" + isGroup +
                ", addressFlag=" + addressFlag +
                ", TypeFlag=" + TypeFlag +
                ", Passage='" + Passage + '\'' +
                ", PublicData='" + PublicData + '\'' +
                ", color=" + color +
                ", infraredtype=" + infraredtype +
                ", params='" + params + '\'' +
                ", paramNames='" + paramNames + '\'' +
                '}';
    }

    /**
     * 设置设备Str
     */
    public void setTypeStr() {
        //动态设置
        if (StringTool.getIsNull(typestr)) {
            // Uses the application context from the YtlAppliction singleton, so it can be called
            // without an Activity at hand.
            Context context = YtlAppliction.getInstance().getApplicationContext();
            switch (flag) {
                case 4://设备组
                    typestr = context.getString(R.string.UIShebeizu);
                    break;
                case 3://场景
                    typestr = context.getString(R.string.act_main_scene);
                    break;
                case 2://区域
                    typestr = context.getString(R.string.area);
                    break;
                case 0://通道
                case 1://通道
                    // Flags 0 and 1 share this branch; the label comes from ChannelType using the
                    // type field.
                    typestr = ChannelType.GetChannelType_String(context,type);
                    break;
            }
        }
    }
}
