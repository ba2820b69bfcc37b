/*
 * Removes a channel and then the records in other managers and services that still refer to it,
 * such as groups, areas, blocking entries, control matches, scenes and appliances. DeleteChannel
 * picks a path by address. A ten-character address ending in "01" or "02" deletes both sibling
 * channels that share its first eight characters and cleans their links inline. Any other address
 * takes the single-channel path, which also clears Hongwai records and ends in DeleteChannelId. A
 * channel's group is read before its rows are deleted, because later steps still need the group
 * ID.
 */
package com.belvira.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ApplianceManager;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.CTAreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;

import java.util.List;

public class DeleteChannelUtil {
    /**
     * Returns the value taken at the start from ControlModelUtil.isXiugai, forced to false unless
     * isSmartSwitch is true. This value is computed before any deletion runs, and nothing later
     * changes it.
     */
    public static boolean DeleteChannel(Context context, Channel channel) {
        DebugLog.E_Z("==删除回路==");
        boolean isChange;
        ChannelManager channelManager = new ChannelManager();
        ApplianceManager applianceManager = new ApplianceManager();
        ChannelGroupManager channelGroupManager = new ChannelGroupManager();
        ChannelGroupItemManager channelGroupItemManager = new ChannelGroupItemManager();
        ControlBL controlBL = ControlBL.getInstance(context);
        AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
        CTAreaChannelItemManager ctAreaChannelItemManager = new CTAreaChannelItemManager();
        BlockingChannelItemManager blockingChannelItemManager = new BlockingChannelItemManager();
        ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        ControlMatchManager controlMatchManager = new ControlMatchManager();
        ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
        HongwaiYingsheManager hongwaiYingsheManager = new HongwaiYingsheManager();
        HongwaiMakuManager hongwaiMakuManager = new HongwaiMakuManager();
        HongwaiManager hongwaiManager = new HongwaiManager();
        DeviceGroupChannelItemService deviceGroupChannelItemService = new DeviceGroupChannelItemService();
        int channelid = channel.getChannelId();
        isChange = ControlModelUtil.isXiugai(context, 4, channelid, true);
        if (!ControlModelUtil.isSmartSwitch(context)) {
            isChange = false;
        }
        String address = channel.getAddress();
        // A channel without an address returns here before any record is removed, even though
        // isChange may already be true.
        if (address == null) {
            return isChange;
        }
        List<ControlMatchChannelItem> controlMatchChannelItemList;
        // Paired case: for "AB12CD3402" (10 characters, ends in "02") the prefix "AB12CD34" yields
        // the siblings "AB12CD3401" and "AB12CD3402". Both are deleted, whichever one was passed
        // in. Other lengths or endings fall through to the single-channel path.
        if (address.length() == 10) {
            if (address.toUpperCase().endsWith("01") || address.toUpperCase().endsWith("02")) {
                String address0 = address.substring(0, 8);
                Channel channel0 = channelManager.GetChannel(address0 + "01");
                Channel channel1 = channelManager.GetChannel(address0 + "02");
                int id0 = channel0.getChannelId();
                int id1 = channel1.getChannelId();
                // Both groups are read before DeleteChannelGroup runs, because their group IDs
                // drive the controlBL cleanup further down.
                ChannelGroup channelGroup0 = channelGroupManager.GetChannelGroup(id0);
                ChannelGroup channelGroup1 = channelGroupManager.GetChannelGroup(id1);
                channelManager.DeleteChannel(id0);
                applianceManager.deleteEquipment(String.valueOf(id0));
                channelGroupManager.DeleteChannelGroup(id0);
                deviceGroupChannelItemService.DeleteDeviceGroupChannelItemByChannel(id0);
                channelManager.DeleteChannel(id1);
                applianceManager.deleteEquipment(String.valueOf(id1));
                channelGroupManager.DeleteChannelGroup(id1);
                deviceGroupChannelItemService.DeleteDeviceGroupChannelItemByChannel(id1);

                // A group ID above 0 means the channel sits in a group, so every member channel of
                // that group is dropped from controlBL; otherwise only the channel itself is
                // dropped.
                if (channelGroup0.getChannelGroupId() > 0) {
                    List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(channelGroup0.getChannelGroupId());
                    for (ChannelGroupItem channelGroupItem : channelGroupItems) {
                        controlBL.deleteChannel(channelGroupItem.getChannelId());
                    }
                } else {
                    controlBL.deleteChannel(id0);
                }
                if (channelGroup1.getChannelGroupId() > 0) {
                    List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(channelGroup1.getChannelGroupId());
                    for (ChannelGroupItem channelGroupItem : channelGroupItems) {
                        controlBL.deleteChannel(channelGroupItem.getChannelId());
                    }
                } else {
                    controlBL.deleteChannel(id1);
                }

                areaChannelItemManager.DeleteAreaChannelItemByChannel(id0);
                ctAreaChannelItemManager.DeleteAreaChannelItemByChannel(id0);
                blockingChannelItemManager.deleteBlockingByChannelId(id0);
                areaChannelItemManager.DeleteAreaChannelItemByChannel(id1);
                ctAreaChannelItemManager.DeleteAreaChannelItemByChannel(id1);
                blockingChannelItemManager.deleteBlockingByChannelId(id1);


                // A control match whose channel count is exactly 1 belongs to this channel alone,
                // so the match and its sensor items are deleted; matches shared with other
                // channels are kept. The count is checked before the channel's match links are
                // removed a few lines below.
                controlMatchChannelItemList = controlMatchChannelItemManager.GetControlMatchChannelItem(id0);
                for (int i = 0; i < controlMatchChannelItemList.size(); i++) {
                    ControlMatchChannelItem controlMatchChannelItem = controlMatchChannelItemList.get(i);
                    if (controlMatchChannelItemManager.GetControlMatchChannelCount(controlMatchChannelItem.getControlMatchId()) == 1) {
                        controlMatchManager.DeleteControlMatch(controlMatchChannelItem.getControlMatchId());
                        controlMatchSensorItemManager.DeleteControlMatchSensorItem(controlMatchChannelItem.getControlMatchId());
                    }
                }
                sceneChannelItemManager.DeleteSceneChannelItemByChannel(id0);
                controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(id0);


                // Same single-member rule for the second sibling.
                controlMatchChannelItemList = controlMatchChannelItemManager.GetControlMatchChannelItem(id1);
                for (int i = 0; i < controlMatchChannelItemList.size(); i++) {
                    ControlMatchChannelItem controlMatchChannelItem = controlMatchChannelItemList.get(i);
                    if (controlMatchChannelItemManager.GetControlMatchChannelCount(controlMatchChannelItem.getControlMatchId()) == 1) {
                        controlMatchManager.DeleteControlMatch(controlMatchChannelItem.getControlMatchId());
                        controlMatchSensorItemManager.DeleteControlMatchSensorItem(controlMatchChannelItem.getControlMatchId());
                    }
                }
                sceneChannelItemManager.DeleteSceneChannelItemByChannel(id1);
                controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(id1);

                // The paired path returns here, so the Hongwai cleanup, the group-item removal and
                // DeleteChannelId of the single path do not run for these two channels.
                return isChange;
            }
        }
        // Reloaded by ID before DeleteChannel so its stored address is still at hand for
        // DeleteHongwaiByAddress. That call is skipped when no channel is found or
        // StringTool.getIsNull flags the address.
        Channel channel0 = channelManager.GetChannel(channelid);
        channelManager.DeleteChannel(channelid);
        hongwaiYingsheManager.deleteByChannel(channelid);
        hongwaiMakuManager.deleteByChannel(channelid);
        if (channel0 != null && !StringTool.getIsNull(channel0.getAddress()))
            hongwaiManager.DeleteHongwaiByAddress(channel0.getAddress());
        applianceManager.deleteEquipment(String.valueOf(channelid));
        // Read before DeleteChannelGroup for the same reason as in the paired path: its group ID
        // decides the controlBL cleanup below.
        ChannelGroup channelGroup0 = channelGroupManager.GetChannelGroup(channelid);
        channelGroupManager.DeleteChannelGroup(channelid);
        // For channels that SensorType.isBeiguang accepts, or of type 304, the channel's
        // group-item rows are collected and then deleted. Each group left with no items afterwards
        // is deleted, and its group ID is passed through DeleteChannelId. For example, a channel
        // that is the only item of group 7 removes group 7, while a group with other members
        // stays.
        if (SensorType.isBeiguang(channel.getChannelType()) || channel.getChannelType() == 304) {
            List<ChannelGroupItem> channelGroupItemList = channelGroupItemManager.GetAllChannelGroupItem(channelid);
            channelGroupItemManager.DeleteChannelIdItem(channelid);
            for (int i = 0; i < channelGroupItemList.size(); i++) {
                List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(channelGroupItemList.get(i).getChannelGroupId());
                if (channelGroupItems == null || channelGroupItems.size() == 0) {
                    channelGroupManager.DeleteChannelGroup(channelGroupItemList.get(i).getChannelGroupId());
                    DeleteChannelId(context, channelGroupItemList.get(i).getChannelGroupId());
                }
            }
        }
        channelGroupItemManager.DeleteChannelGroupItemBychannelid(channelid, null);

        // Same group rule as the paired path: all members of the channel's group leave controlBL,
        // or just this channel when it has no group.
        if (channelGroup0.getChannelGroupId() > 0) {
            List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(channelGroup0.getChannelGroupId());
            for (ChannelGroupItem channelGroupItem : channelGroupItems) {
                controlBL.deleteChannel(channelGroupItem.getChannelId());
            }
        } else {
            controlBL.deleteChannel(channelid);
        }
        // Last step: clears the references to channelid held in the link tables handled by
        // DeleteChannelId.
        DeleteChannelId(context, channelid);
        return isChange;
    }


    /**
     * Deletes references to channelId from device groups, areas, CT areas, blocking entries,
     * control matches, scenes, single-key sets, touch-screen items and YinxiangFenqu items. It
     * never deletes the channel row itself. DeleteChannel calls it last, and also passes it the
     * IDs of emptied groups.
     */
    public static void DeleteChannelId(Context context, int channelId) {

        AreaChannelItemManager areaChannelItemManager = new AreaChannelItemManager();
        CTAreaChannelItemManager ctAreaChannelItemManager = new CTAreaChannelItemManager();
        BlockingChannelItemManager blockingChannelItemManager = new BlockingChannelItemManager();
        ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        ControlMatchManager controlMatchManager = new ControlMatchManager();
        ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
        DeviceGroupChannelItemService deviceGroupChannelItemService = new DeviceGroupChannelItemService();
        TouchScreenItemService touchScreenItemService = new TouchScreenItemService();
        YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
        deviceGroupChannelItemService.DeleteDeviceGroupChannelItemByChannel(channelId);
        areaChannelItemManager.DeleteAreaChannelItemByChannel(channelId);
        ctAreaChannelItemManager.DeleteAreaChannelItemByChannel(channelId);
        blockingChannelItemManager.deleteBlockingByChannelId(channelId);
        List<ControlMatchChannelItem> controlMatchChannelItemList = controlMatchChannelItemManager.GetControlMatchChannelItem(channelId);

        // Only matches whose sole channel is channelId are deleted, together with their sensor
        // items. The match links themselves go afterwards in
        // DeleteControlMatchChannelItemByChannel.
        for (int i = 0; i < controlMatchChannelItemList.size(); i++) {
            ControlMatchChannelItem controlMatchChannelItem = controlMatchChannelItemList.get(i);
            if (controlMatchChannelItemManager.GetControlMatchChannelCount(controlMatchChannelItem.getControlMatchId()) == 1) {
                controlMatchManager.DeleteControlMatch(controlMatchChannelItem.getControlMatchId());
                controlMatchSensorItemManager.DeleteControlMatchSensorItem(controlMatchChannelItem.getControlMatchId());
            }
        }
        sceneChannelItemManager.DeleteSceneChannelItemByChannel(channelId);
        controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(channelId);

        // The constant 0 and channelId sit in a different argument position in each of these three
        // calls, so each order is specific to its method and must be kept as written.
        SingleKeySetUtil.DeleteSingleKeySetOnChannel(context, 0, channelId);
        touchScreenItemService.DeleteTouchScreenOnrefid(channelId, 0);
        yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(0, channelId);
    }
}
