/*
 * Writes a parsed list of blocking entries to the database one at a time through the blocking
 * manager. A null list is ignored.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.entities.Blocking;

import java.util.List;

public class BlockingConverter{
	
	private Context context = null;
    private BlockingManager blockingMatchManager = null;
    private BlockingChannelItemManager blockingMatchChannelItemManager = null;
    private BlockingSensorItemManager blockingMatchSensorItemManager = null;
    
    public BlockingConverter(Context context)
    {
    	this.context = context;
    	
    	blockingMatchManager = new BlockingManager();
    	blockingMatchChannelItemManager = new BlockingChannelItemManager();
    	blockingMatchSensorItemManager = new BlockingSensorItemManager();
    }
    
    public void DatabaseToXml() {
    	
    }
    
    public void XmlToDatabase(List<Blocking> blockingMatch) {
    	// A null list is treated as nothing to import rather than an error.
    	if (blockingMatch == null) {
    		return;
    	}
    	
        // The first failing entry stops the loop and is only logged, while entries before it
        // remain stored.
        try {
            for (int i = 0; i < blockingMatch.size(); i++) {
            	blockingMatchManager.addBlockingMatch(blockingMatch.get(i));
            }
        } catch (Exception e) {
            Log.v("DB", "写入ControlMatch出错 > " + e.getMessage());
        }
    }
}
