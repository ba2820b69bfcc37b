/*
 * Writes XML channel-group definitions as group rows and adds a membership row for each listed
 * channel that has no stored item yet. A group is assigned to its controller when that controller
 * is in the given list, otherwise to the master controller. Membership is looked up by channel id
 * and passage, so existing items stay unchanged.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.tools.StringTool;

import java.util.List;

public class ChannelGroupConverter{
	
	private Context context = null;
    private ChannelGroupManager channelGroupManager = null;
    private ChannelGroupItemManager channelGroupItemManager = null;
    private ChannelManager channelManager = null;
    
    public ChannelGroupConverter(Context context)
    {
    	this.context = context;
    	
    	this.channelGroupManager = new ChannelGroupManager();
    	this.channelGroupItemManager = new ChannelGroupItemManager();
    	this.channelManager = new ChannelManager();
    }
    
    public void DatabaseToXml() {
    }
    
    /**
     * The group is stored before its channel items. Any exception ends the whole import, and
     * groups already written stay.
     */
    public void XmlToDatabase(List<ChannelGroupDef> channelGroupDefs, List<ChannelGroupItem> channelGroupItems, List<Controller> mControllers, int masterControllerId) {
        try {
            for (int i = 0; i < channelGroupDefs.size(); i++) {
            	ChannelGroup channelGroup = new ChannelGroup();
                
                boolean hasController = false;
                for (Controller controller : mControllers) {
                	if (channelGroupDefs.get(i).getControllerId() == controller.getControllerId()) {
                		hasController = true;
                		break;
                	}
                }
                
                if (hasController) {
                	channelGroup.setControllerId(channelGroupDefs.get(i).getControllerId());
                }
                else {
                	channelGroup.setControllerId(masterControllerId);
                }
                
                // Ids are parsed as decimal while the type below is parsed as hex, so a type "10"
                // stores 16.
                channelGroup.setChannelGroupId(Integer.parseInt(channelGroupDefs.get(i).getId()));
                channelGroup.setName(channelGroupDefs.get(i).getName());
                channelGroup.setDescription(channelGroupDefs.get(i).getDescription());
                channelGroup.setChannelType(Integer.valueOf(channelGroupDefs.get(i).getType(), 16));
                channelGroup.setAddress(channelGroupDefs.get(i).getAddr());
                
                channelGroupManager.AddChannelGroup(channelGroup);
                
                if ((channelGroupDefs.get(i).getChannels() != null))
                {   
                	for (int j = 0; j < channelGroupDefs.get(i).getChannels().size(); j++)
                    {
                        String channelId = channelGroupDefs.get(i).getChannels().get(j).getId();
                        // Blank channel ids are skipped; a non-numeric one throws and ends the
                        // import.
                        if(StringTool.getIsNull(channelId)){
                        	continue;
                        }
                        int channelIdInt = Integer.parseInt(channelId);
                        ChannelGroupItem item = channelGroupItemManager.GetChannelGroupItem(channelIdInt, channelGroupDefs.get(i).getChannels().get(j).Passage);
                        
                        // A null result or an item id of 0 both count as no existing item for this
                        // channel and passage.
                        if (item == null || item.getItemId() == 0) {
                        	// The maximum is read again for each new item, so each
                        	// AddChannelGroupItem must be stored before the next lookup to keep
                        	// ids unique.
                        	int maxItemId = channelGroupItemManager.GetMaxId();
                        	item = new ChannelGroupItem();
                        	item.setChannelId(channelIdInt);
                        	item.setChannelGroupId(Integer.parseInt(channelGroupDefs.get(i).getId()));
                        	item.setPassage(channelGroupDefs.get(i).getChannels().get(j).Passage);
                        	item.setItemId(maxItemId + 1);
                        	channelGroupItemManager.AddChannelGroupItem(item);
						}
                    }
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Log.v("DB", "写入Channel Group出错 > " + e.getMessage());
        }
    }
}
