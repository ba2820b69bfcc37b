/*
 * Creates and deletes virtual channels linked to a speaker partition, where the partition id is
 * stored as text in the channel description. Type 0 maps to channel type 4320, type 1 to 4321 and
 * any other value to 4322. AddXuniShebei adds at most one channel of a type for each partition.
 * RemoveXuniShebei deletes 4320 and 4321 channels but never 4322 ones.
 * ConfigManager.GetXuniYuyinFlag() must return 1 for any of this to run, except when creating type
 * 2.
 */
package com.belvira.tuisong.uixiaoduyinxiang.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DeleteChannelUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;

import java.util.List;

public class YinxiangXuniShebeiUtil {

    /**
     * Returns the newly saved channel. It returns null when the flag check fails or when a
     * matching channel already exists.
     */
    public static Channel AddXuniShebei(int yinxiangFenquId, int type) {

        Channel channelEntity = null;
        int yinxiangFlag = ConfigManager.GetXuniYuyinFlag();
        int channeltype = 0;
        if (type == 0) {
            channeltype = 4320;
        } else if (type == 1) {
            channeltype = 4321;
        } else {
            channeltype = 4322;
        }

        if (yinxiangFlag != 1 && type != 2) {
            return channelEntity;
        }

        // 查询主控
        ControllerManager controllerManager = new ControllerManager();
        Controller controller = controllerManager.GetDefaultController();

        // 查询通道
        ChannelManager channelManager = new ChannelManager();
        YinxiangFenquService yinxiangFenquService = new YinxiangFenquService();

        List<Channel> channelEntityList =  channelManager.GetChannels(channeltype);
        // 为 true 时表示尚不存在，需要新建
        boolean exist = true;

        // 查询语音虚拟设备是否已存在
        for (int i = 0; i < channelEntityList.size(); i++) {
            Channel equipmentEntity = channelEntityList.get(i);
            // With partition 0, any existing channel of this type counts as a match; otherwise the
            // description must equal the partition id exactly.
            if (yinxiangFenquId != 0
                    && !String.valueOf(yinxiangFenquId).equals(
                    equipmentEntity.getDescription())) {
                continue;
            }
            exist = false;
        }

        if (exist) {
            channelEntity = new Channel();
            String string = "";
            if (type == 0) {
                string = "语音";
            } else if (type == 1) {
                string = "查房";
            } else {
                string = "红外";
            }
            if (yinxiangFenquId == 0) {
                channelEntity.setName(string + "虚拟设备");
            } else {
                channelEntity.setName(yinxiangFenquService
                        .GetYinxiangFenquEntity(yinxiangFenquId)
                        .getName()
                        + "-" + string);
            }

            // The new channel gets a virtual address, the default controller's id, the next id
            // after the current maximum and the manager's net id before it is saved.
            String virtualAddr = XuniKaiguanTools.getVirtualAddr();
            channelEntity.setAddress(virtualAddr);

            channelEntity.setDescription(yinxiangFenquId + "");
            channelEntity.setChannelType(channeltype);
            channelEntity.setControllerId(controller.getControllerId());
            channelEntity.setChannelId(channelManager.GetMaxId() + 1);
            channelEntity.setNetid(channelManager.GetNetId());
            channelManager.AddChannel(channelEntity);
        }
        return channelEntity;

    }


    /**
     * Deletes the 4320 and 4321 channels whose description matches yinxiangFqId, or every such
     * channel when the id is 0, and does nothing unless the flag is 1.
     */
    public static void RemoveXuniShebei(int yinxiangFqId) {
        int yinxiangFlag = ConfigManager.GetXuniYuyinFlag();


        if (yinxiangFlag != 1) {
            return;
        }

        ChannelManager channelManager = new ChannelManager();

        List<Channel> channelEntityList = channelManager.GetChannels(4320);
        List<Channel> channelEntityList1 = channelManager.GetChannels(4321);

        Context context = YtlAppliction.getInstance().getApplicationContext();

        channelEntityList.addAll(channelEntityList1);
        for (int i = 0; i < channelEntityList.size(); i++) {
            Channel equipmentEntity = channelEntityList.get(i);
            if (yinxiangFqId != 0
                    && !String.valueOf(yinxiangFqId).equals(
                    equipmentEntity.getDescription())) {
                continue;
            }

            DeleteChannelUtil.DeleteChannel(context, equipmentEntity);

        }
    }

}
