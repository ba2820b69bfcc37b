/*
 * Turns XML channel definitions into stored channel rows and gathers, without storing them, the
 * channel-group membership items the definitions request. Each channel is assigned to its own
 * controller when that controller is in the given list, otherwise to the master controller. The
 * membership items are returned with consecutive ids so the caller can store them.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.tools.commonTool;

import java.util.ArrayList;
import java.util.List;

public class ChannelConverter{
	
	private Context context = null;
    private ChannelManager channelManager = null;
    private ChannelGroupItemManager channelGroupItemManager = null;
    
    public ChannelConverter(Context context)
    {
    	this.context = context;
    	
    	this.channelManager = new ChannelManager();
    	this.channelGroupItemManager = new ChannelGroupItemManager();
    }
    
    public void DatabaseToXml() {
    }
    
    /**
     * Returns the group items in input order; an exception partway through returns the items
     * collected so far.
     */
    public List<ChannelGroupItem> XmlToDatabase(List<ChannelDef> channelDefs, List<Controller> mControllers, int masterControllerId) {
    	List<ChannelGroupItem> rtnList = new ArrayList<ChannelGroupItem>();
    	int count = 0;
    	int maxItemId = 0;
    	
        try {
            for (int i = 0; i < channelDefs.size(); i++) {
                Channel channel = new Channel();
                // Definitions whose id is not an integer are skipped alone, with no channel row
                // and no group item.
                try {
                	channel.setChannelId(Integer.parseInt(channelDefs.get(i).getId()));
				} catch (Exception e) {
					continue;
				}
                
                boolean hasController = false;
                for (Controller controller : mControllers) {
                	// Controller ids not found in mControllers fall back to masterControllerId
                	// below.
                	if (channelDefs.get(i).getControllerId() == controller.getControllerId()) {
                		hasController = true;
                		break;
                	}
                }
                
                if (hasController) {
                	channel.setControllerId(channelDefs.get(i).getControllerId());
                }
                else {
                	channel.setControllerId(masterControllerId);
                }
                
                channel.setName(channelDefs.get(i).getName());
                channel.setInitialstate(channelDefs.get(i).getInitialstate());
                channel.setDescription(channelDefs.get(i).getDescription());
                // The type text is parsed as hex, so "1A" becomes 26; a bad value throws into the
                // outer catch and ends the loop.
                channel.setChannelType(Integer.valueOf(channelDefs.get(i).getType(), 16));
                channel.setNetid(channelDefs.get(i).getNetId());
                channel.setAddress(channelDefs.get(i).getAddress());
                
                if (!(commonTool.getIsNull(channelDefs.get(i).getStateFlag()))) {
                	channel.setStateFlag(channelDefs.get(i).getStateFlag());
				}
                
                if (!(commonTool.getIsNull(channelDefs.get(i).Param))) {
                	channel.setParam(channelDefs.get(i).Param);
				}
                
                if (!(commonTool.getIsNull(channelDefs.get(i).Spare))) {
                	channel.setSpare(channelDefs.get(i).Spare);
				}
                // A blank compensation is stored as "0", so every channel row gets a value.
                if (commonTool.getIsNull(channelDefs.get(i).getCompensation())) {
                	channel.setCompensation("0");
				}else {
					channel.setCompensation(channelDefs.get(i).getCompensation());
				}
                
                if(!(commonTool.getIsNull(channelDefs.get(i).getMaxPosition()))){
                	try {
                		channel.setDescription(channelDefs.get(i).getMaxPosition());
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
                
                channelManager.AddChannel(channel);
                
                // Channels for which SensorType.isBeiguang is true are stored but get no group
                // item.
                if (SensorType.isBeiguang(channel.getChannelType())) {
				} else {
					if (channelDefs.get(i).getGroupId() != null && channelDefs.get(i).getGroupId().length() > 0) {// 如果有指定专用通道组
						
						ChannelGroupItem item = new ChannelGroupItem();
						// Only the first item reads the stored maximum; later ones count up
						// locally because nothing is stored here. If GetMaxId returns 7, the items
						// get ids 8, 9, 10.
						if (count == 0) {
							maxItemId = this.channelGroupItemManager.GetMaxId() + 1;
						} else {
							maxItemId = maxItemId + 1;
						}
						item.setItemId(maxItemId);
						item.setChannelGroupId(Integer.parseInt(channelDefs.get(i).getGroupId()));
						item.setChannelId(channel.getChannelId());
						rtnList.add(item);
						count++;
					}
				}
            }
        } catch (Exception e) {
            Log.v("DB", "写入Channel出错 > " + e.getMessage());
        }
		return rtnList;
    }
}
