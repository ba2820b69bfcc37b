/*
 * Keeps a cache of channel states as strings, keyed by channel id, and uses it to set the state of
 * channels when areas are loaded. The single lazily built instance registers a listener with
 * ControlBL. On each queryUnitStateResult, the listener reloads the channel list and copies in the
 * states of the channels present in the result. RefreshAreas and QueryAllState read fresh areas
 * from AreaManager and set each cached channel's state, clamped by channel type.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.datainterface.OnGetChannelStateListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备状态查询
 */
public class DeviceStateManager implements OnGetChannelStateListener
{
    /**
     * Created on the first GetInstance call and returned by every later call.
     */
    private static DeviceStateManager instance; // 设备状态查询实例
    private ChannelManager channelManager = new ChannelManager(); // 设备表
    private AreaManager areaManager = new AreaManager(); // 区域表
    private ControlBL controlBL = ControlBL.getInstance();
    /**
     * Loaded during field initialization, before the constructor body runs, so InitImage seeds the
     * cache from the channels stored at that moment; the listener replaces the list on each
     * result.
     */
    private List<Channel> channelISO = channelManager.GetAllChannels(); // 设备列表
    /**
     * Maps channel id to the last known state string; InitImage and the listener add entries, and
     * nothing here removes them.
     */
    private HashMap<Integer, String> channelImage = new HashMap<Integer, String>(); // 设备状态列表

    private DeviceStateManager()
    {
        // Relies on the field initializers having already run, so channelISO is loaded when the
        // cache is seeded.
        InitImage();
        // Registered under a fixed key; results of any other operation type are ignored.
        controlBL.addListener("DeviceStateManager", new IOperateListener()
        {
            @Override
            public void notify(OperateResultBase result)
            {
                if (result.getType() == OperateType.queryUnitStateResult)
                {
                    // Unchecked cast: the result data is taken as a map from channel id to state
                    // string.
                    Map<Integer, String> data = (Map<Integer, String>) result.getData();
                    StringBuilder sbInfo = new StringBuilder();
                    channelISO = channelManager.GetAllChannels();
                    for (int i = 0; i < channelISO.size(); i++)
                    {
                        int channelID = channelISO.get(i).getChannelId();
                        // Channels missing from the result keep their previous cached state, and
                        // result ids that are not stored channels are dropped.
                        if (data.containsKey(channelID))
                        {
                            channelImage.put(channelID, data.get(channelID));
                            sbInfo.append(String.format("(%d) > %s,", channelID, data.get(channelID)));
                        }
                    }
                    DebugLog.ui(sbInfo.toString());
                }
            }
        });
    }

    @Override
    public void channelStateResult(List<Channel> channels)
    {

    }

    /**
     * 创建设备状态查询实例
     */
    public static DeviceStateManager GetInstance()
    {
        if (instance == null)
            instance = new DeviceStateManager();
        return instance;
    }

    /**
     * 设备状态初始化为0000
     */
    private void InitImage()
    {
        for (Channel channel : channelISO)
        {
            // Every known channel starts as "0000", which RefreshAreas parses to state 0.
            channelImage.put(channel.getChannelId(), "0000");
        }
    }

    /**
     * 获取所有区域的设备状态并输出日志
     */
    public List<Area> QueryAllState()
    {
        // States come from the cache through RefreshAreas; this method only adds one log entry of
        // id, name and state per channel.
        List<Area> areas = RefreshAreas();
        StringBuilder sbInfo = new StringBuilder();
        for (Area area : areas)
        {
            for (Channel channelISOTemp : area.getChannels())
            {
                sbInfo.append(
                        String.format("(%d)%s > %d,", channelISOTemp.getChannelId(), channelISOTemp.getName(), channelISOTemp.getState()));
            }
        }
        DebugLog.ui(sbInfo.toString());
        return areas;
    }

    /**
     * 用缓存的设备状态刷新各区域的设备
     */
    public List<Area> RefreshAreas()
    {
        // Areas are reloaded on every call, so the cached states are applied to fresh Channel
        // objects each time.
        List<Area> areas = areaManager.GetAllAreas();
        for (Area area : areas)
        {
            List<Channel> areaChannelList = area.getChannels();
            for (Channel channel : areaChannelList)
            {
                if (channelImage.containsKey(channel.getChannelId()))
                {
                    String value = channelImage.get(channel.getChannelId());
                    // Dimming and color-temperature channels take the parsed value capped at 100:
                    // "0150" becomes 100 and "0042" becomes 42.
                    if (ChannelType.isTiaoguang(channel.getChannelType())
                            || channel.getChannelType() == ChannelType.COLOR_TEMPERATURE)
                    {
                        // Integer.parseInt throws NumberFormatException if the cached string is
                        // not a decimal integer.
                        int brightness = Integer.parseInt(value);
                        if (brightness > 100)
                            brightness = 100;
                        channel.setState(brightness);
                    }

                    // Simple-light and SMS channels are on/off: any value above 1 becomes 1, so
                    // "0100" gives 1. Channels of other types keep the state AreaManager loaded.
                    if (channel.getChannelType() == ChannelType.SIMPLE_LIGHT
                            || channel.getChannelType() == ChannelType.SMS)
                    {
                        int brightness = Integer.parseInt(value);
                        if (brightness > 1)
                            brightness = 1;
                        channel.setState(brightness);
                    }
                }
            }
            // Sets back the same list object that the loop changed.
            area.setChannels(areaChannelList);
        }
        return areas;
    }
}
