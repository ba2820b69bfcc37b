package com.belvira.icontrol.xmlentities;

/**
 * 控制关系、场景中的通道组引用（ChannelGroup），channelType 为 1
 */
public class ChannelGroupDefItem extends ChannelDefItem {
}
