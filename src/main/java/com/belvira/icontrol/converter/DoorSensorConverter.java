/*
 * Writes door sensor definitions into door channel rows through a DoorItemService. Each channel of
 * a definition becomes a row with operation type 1 and its state written as hexadecimal text. Each
 * pull channel becomes a row with type 0 and state "00". Item ids continue from the service's
 * maximum id, which is read once before the loop and then counted up locally.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.entities.ControllerGroup;
import com.belvira.icontrol.entities.DoorChannelItem;
import com.belvira.icontrol.xmlentities.DoorSenserDef;

import java.util.List;

public class DoorSensorConverter {

	private Context context=null;
	
	private DoorItemService doorItemSerice=null;
	
	public DoorSensorConverter(Context context){
		this.context=context;
		
		doorItemSerice=new DoorItemService();
	}
	
	 /**
	  * A null list is ignored. A door id that is not a decimal number ends the import through the
	  * catch, keeping rows already added.
	  */
	 public void XmlToDatabase(List<DoorSenserDef> doorSenserDefs) {
		   if (null != doorSenserDefs) {

		    try {
		    	
		    	System.out.println("^^^^doorSenserDefs 00: " + doorSenserDefs.size());

		    	// Read once, so ids are then numbered locally: with a maximum of 7 and three rows,
		    	// the new ids are 8, 9 and 10.
		    	int index = doorItemSerice.GetMaxItemId();
		    	
		    	for (int i = 0; i < doorSenserDefs.size(); i++) {
		    		// One object serves every row of this door. Each add writes its fields as they
		    		// stand at that moment: the door id stays fixed, while item, channel, state
		    		// and type are overwritten per row.
		    		DoorChannelItem doorChannelItem = new DoorChannelItem();

		    		doorChannelItem.setDoorId(Integer.parseInt(doorSenserDefs
		    				.get(i).getId()));

		    		if (doorSenserDefs.get(i).getChannels() != null && doorSenserDefs.get(i).getChannels().size() > 0) {
		    			doorChannelItem.setChannelOptType(1);
		    			for (int j = 0; j < doorSenserDefs.get(i).getChannels()
		    					.size(); j++) {
		    				index += 1;
		    				System.out.println("^^^^^^index: " + index);
		    				doorChannelItem
		    						.setItemId(index);
		    				System.out.println("^^^^^^doorChannelItem.setItemId: " + doorChannelItem.getItemId());
		    						doorChannelItem
		    						.setChannelId(doorSenserDefs.get(i).getChannels()
		    								.get(j).getChannelId());
		    						doorChannelItem
		    						.setState(Integer.toHexString(doorSenserDefs
		    								.get(i).getChannels().get(j).getState()));
		    						doorChannelItem.setChannelDefType(doorSenserDefs.get(i)
                                                .getChannels().get(j).getChannelDefType());
		    						doorItemSerice.AddDoorChannelItem(doorChannelItem);
		    			}
		    		}
		    		if (doorSenserDefs.get(i).getPullChannels() != null && doorSenserDefs.get(i).getPullChannels().size() > 0) {
		    			doorChannelItem.setChannelOptType(0);
		    			for (int j = 0; j < doorSenserDefs.get(i).getPullChannels()
		    					.size(); j++) {
		    				index += 1;
		    				System.out.println("^^^^^^00 index: " + index);
		    				doorChannelItem
		    						.setItemId(index);
		    				System.out.println("^^^^^^00 doorChannelItem.setItemId: " + doorChannelItem.getItemId());
		    						doorChannelItem
		    						.setChannelId(doorSenserDefs.get(i).getPullChannels()
		    								.get(j).getChannelId());
		    						doorChannelItem
		    						.setState("00");
		    						doorChannelItem.setChannelDefType(doorSenserDefs.get(i)
		    								.getPullChannels().get(j).getChannelDefType());
		    						doorItemSerice.AddDoorChannelItem(doorChannelItem);
		    			}
		    		}
		    	}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	Log.v("DB", "写入DoorSensor出错 > " + e.getMessage());
		    }
		   }
		  }

		  public void DatabaseToXml() {
		  }

}
