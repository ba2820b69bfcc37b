/*
 * Carries the data of one backlight key step through public fields, with no accessors or checks.
 * Along with the channels, the group, the key channel numbers and the mode flag, it carries two
 * listener references, so whoever fills it also picks which callbacks the step uses.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.BeiguangUtilNeibuListener;

/**
 * 实体类说明: 背光按键控制关系的处理过程中传递的数据
 */
public class BeiguangKongzhiEntity {
    //背光回路
    public Channel beiguang;
    //被控回路
    public Channel channel;
    //第二个被控回路
    public Channel channel2;
    //当前按键的通道号
    public int passage;
    //所有按键的通道号
    public int[] keypassages;
    //背光所在的控制组
    public ChannelGroup beiguangzu;
    //新控制组的名称
    public String newname;
    //0 加入被控对象  1 只用背光按键建组
    public int flag;
    public BeiguangTishiTianjiaListener beiguangTishiTianjiaListener;
    public BeiguangUtilNeibuListener beiguangUtilNeibuListener;
}
