/*
 * Imports parsed XML area definitions into the database as area rows, together with the area's
 * channel-link rows and sensor-logic rows. XmlToDatabase makes sure the area with the reserved
 * name matched below comes first and is written as area id 1. Other areas get ids one above the
 * current maximum, and each area is stored only after its channel and sensor items.
 * XmlToDatabaseByCT instead uses the XML ids and works through the CT managers, deriving each
 * area's CT type from its channels.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.CTAreaChannelItemManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.tools.StringTool;

import java.util.List;

public class AreaConverter {

	private Context context = null;
    private AreaManager areaManager = null;
    private CTAreaManager ctareaManager;
    private CTAreaChannelItemManager ctAreaChannelItemManager;
    private AreaChannelItemManager areaChannelItemManager = null;
    private AreaSensorItemManager areaSensorItemManager = null;

    public AreaConverter(Context context) {
    	this.context = context;
        this.areaManager = new AreaManager();
        this.ctareaManager = new CTAreaManager();
        this.ctAreaChannelItemManager = new CTAreaChannelItemManager();
        this.areaChannelItemManager = new AreaChannelItemManager();
        this.areaSensorItemManager = new AreaSensorItemManager();
    }

    /**
     * Passes false for isAddDefaultArea, though the flag is still forced to true inside when no
     * area carries the reserved name.
     */
    public void XmlToDatabase(List<Area> areas) {
    	XmlToDatabase(areas,false);
    }
    
    public void XmlToDatabase(List<Area> areas,boolean isAddDefaultArea) {
    
        // One try covers the whole import, so the first exception stops all remaining areas while
        // rows already written stay in the database.
        try {
        	/**
        	 * 初始区域有多种可能是没有东西但是、只有个所有区域的的特殊、或者是其他的名字区域、但是还有所有区域
        	 * 首先判断区域里面是么有所有区域、如果没有再加上所有区域
        	 */
        	 boolean isHaveAll = false;
        	 // Moves the first area with the reserved name to index 0. For [A, B, X], add(0, X)
        	 // gives [X, A, B, X] and remove(3) drops the old copy, leaving [X, A, B].
        	 for (int i = 0; i < areas.size(); i++) {
        		 if ("所有灯".equalsIgnoreCase(areas.get(i).getName())) {
        			 areas.add(0,areas.get(i));
        			 areas.remove(i+1);
        			 isHaveAll = true;
        			 break;
				}
			}
        	 
        	 if (!isHaveAll) {
        		 isAddDefaultArea = true;
			}
        	 
        	 DebugLog.E_Z("---isAddDefaultArea--"+isAddDefaultArea);
        	 
        	 if (isAddDefaultArea) {

        		 // The default row is added before the loop, so the GetMaxId calls below already
        		 // count it.
        		 areaManager.AddDefaultArea();
			}
        	 
            for (int i = 0; i < areas.size(); i++) {
                com.belvira.icontrol.entities.Area area = new com.belvira.icontrol.entities.Area();
                // Each id is one above the current maximum. The area is stored only at the end of
                // its iteration, so the next area sees it and gets the next number. The
                // reserved-name area is pinned to id 1.
                area.setAreaId(areaManager.GetMaxId() + 1);
                if ("所有灯".equalsIgnoreCase(areas.get(i).getName())) {
                	area.setAreaId(1);
				}
                area.setName(areas.get(i).getName());
                area.setInitialct(areas.get(i).getInitialct());
                area.setDescription(areas.get(i).getDescription());

                // Only the exact values "yes" and "no" set the flag; anything else leaves the
                // entity default. A null display throws and ends the import.
                if (areas.get(i).getDisplay().equals("yes")) {
                	area.setDisplay(true);
				}

                if (areas.get(i).getDisplay().equals("no")) {
                	area.setDisplay(false);
				}
                
                if(!(StringTool.getIsNull(areas.get(i).getAddr()))){
               	 area.setAddr(areas.get(i).getAddr());
                }
                // Orders follow list position after the move above, so the reserved-name area gets
                // order 1.
                area.setOrders(i + 1);

                if (areas.get(i).getChannels() != null) {
                    for (int j = 0; j < areas.get(i).getChannels().size(); j++) {

                        AreaChannelItem item = new AreaChannelItem();
                        // Item ids come from the stored maximum plus one, so each
                        // AddAreaChannelItem must be persisted before the next item asks for the
                        // maximum.
                        item.setItemId(areaChannelItemManager.GetMaxItemId() + 1);
                        item.setAreaId(area.getAreaId());
                        item.setChannelId(Integer.parseInt(areas.get(i).getChannels().get(j).getChannelId()));
                        // Entries with channel id 0 produce no row. A non-numeric id throws and
                        // ends the import.
                        if (item.getChannelId() != 0) {
                            item.setChannelType(areas.get(i).getChannels().get(j).getChannelType());
                            item.setPassage(areas.get(i).getChannels().get(j).subchan);
                            areaChannelItemManager.AddAreaChannelItem(item);
                        }

                    }
                }

                if (!(areas.get(i) == null || areas.get(i).getSensors() == null)) {
                    for (int j = 0; j < areas.get(i).getSensors().size(); j++) {
                        for (int s = 0; s < areas.get(i).getSensors().get(j).getEventLogics().size(); s++) {
                            List<Parameter> parameters = areas.get(i).getSensors().get(j).getEventLogics().get(s).getParameters();

                            // One sensor row is written per parameter, for each event logic of
                            // each sensor, all linked to the current area id.
                            for (int z = 0; z < parameters.size(); z++) {
                                AreaSensorItem item = new AreaSensorItem();
                                item.setItemId(areaSensorItemManager.GetMaxItemId() + 1);
                                item.setAreaId(area.getAreaId());
                                item.setSensorId(Integer.parseInt(areas.get(i).getSensors().get(j).getSensorId()));
                                item.setEventLogic(areas.get(i).getSensors().get(j).getEventLogics().get(s).getValue());
                                String param = "";
                                List param1 = parameters.get(z).getParam();
                                // Values are joined with a trailing separator that is cut off
                                // below, so ["1", "2"] gives "1|2|" and then "1|2".
                                for (int p = 0; p < param1.size(); p++) {
                                    param = (param + param1.get(p)) + "|";
                                }

                                String state = "";
                                List state1 = parameters.get(z).getState();
                                for (int p = 0; p < state1.size(); p++) {
                                    state = (state + state1.get(p)) + "|";
                                }

                                // Each parameter needs at least one param and one state value;
                                // with an empty list the text is "", substring(0, -1) throws, and
                                // the outer catch ends the import.
                                item.setParam(param.substring(0, param.length() - 1));
                                item.setState(state.substring(0, state.length() - 1));

                                // The delay override applies only when a delay is present and the
                                // event logic value is "01". It replaces the joined param and
                                // state built above.
                                if(parameters.get(z).getDelay() != null &&
                                parameters.get(z).getDelay().length()>0 && 
                                "01".equalsIgnoreCase(areas.get(i).getSensors().get(j).getEventLogics().get(s).getValue())){
	                                item.setEventLogic("G1");//这里我们自己把类型变成了G1，当处理时候判断如果时这个就重新赋值逻辑和值
	                                item.setParam("G1");
	                                item.setState(parameters.get(z).getDelay());
                                }
                              //这里为了加入关联传感器
                                if(parameters.get(z).getTriggerSensor() != null && !StringTool.getIsNull(parameters.get(z).getTriggerSensor().getSensorId())){
                                    // The trigger sensor id is set only when a trigger with a
                                    // non-blank id exists; otherwise the item keeps its default.
                                    item.setTriggerSensorId(Integer.parseInt(parameters.get(z).getTriggerSensor().getSensorId()));
                                 }

                                areaSensorItemManager.AddAreaSensorItem(item);
                            }

                        }
                    }
                }

                // When the default row was created earlier, the area with id 1 overwrites it
                // instead of being inserted a second time.
                if (area.getAreaId() == 1 && isAddDefaultArea) {
        			areaManager.UpdateArea(area);
				}else {
					areaManager.AddArea(area);
				}
            }
        } catch (Exception e) {
            Log.v("DB", "写入Area出错 > " + e.getMessage());
        }
    }
    
    public void DatabaseToXml() {
    }

	/**
	 * Unlike XmlToDatabase, this path does no reordering and adds no default area, and every row
	 * goes through the CT managers.
	 */
	public void XmlToDatabaseByCT(List<Area> mAreas, List<ChannelDef> channelDefs) {
		try {
            for (int i = 0; i < mAreas.size(); i++) {
            	com.belvira.icontrol.entities.Area area = new com.belvira.icontrol.entities.Area();
                // The area id is taken from the XML as given, so duplicate ids reach AddArea
                // unchanged.
                area.setAreaId(Integer.parseInt(mAreas.get(i).getId()));
                area.setName(mAreas.get(i).getName());
                area.setInitialct(mAreas.get(i).getInitialct());
                area.setDescription(mAreas.get(i).getDescription());
                if (mAreas.get(i).getDisplay().equals("yes")) {
                	area.setDisplay(true);
                	}
                if (mAreas.get(i).getDisplay().equals("no")) {
                	area.setDisplay(false);
                	}
                area.setOrders(i + 1);
                String areatype = null;
                if (mAreas.get(i).getChannels() != null) {
                    for (int j = 0; j < mAreas.get(i).getChannels().size(); j++) {
                        AreaChannelItem item = new AreaChannelItem();
                        // Item ids are derived per item from the CT item table's maximum, which
                        // relies on each add being stored before the next lookup.
                        item.setItemId(ctAreaChannelItemManager.GetMaxItemId() + 1);
                        item.setAreaId(area.getAreaId());
                        item.setChannelId(Integer.parseInt(mAreas.get(i).getChannels().get(j).getChannelId()));
                        item.setChannelType(mAreas.get(i).getChannels().get(j).getChannelType());
                        // Only the first channel whose id matches a ChannelDef sets the area type;
                        // later channels are not looked up once it is found.
                        if (areatype == null) {
                        	for (int k = 0; k < channelDefs.size(); k++) {
                        		if (mAreas.get(i).getChannels().get(j).getChannelId().equals(channelDefs.get(k).getId()))
                        		{
                        			areatype = channelDefs.get(k).getType();
                        			break;
                        		}
                        	}
                        }
                        ctAreaChannelItemManager.AddAreaChannelItem(item);
                    }
                }
                if ((mAreas.get(i).getChannels() != null) && (mAreas.get(i).getChannels().size() > 0) && (areatype != null))
                {
                	// The matched type is read as hex, so a type "1A" stores 26.
                	area.setCtAreatype(Integer.parseInt(areatype, 16));
                }
                else
                {
                	// This fallback is used when the area has no channels or none of them matches
                	// a ChannelDef.
                	area.setCtAreatype(ChannelType.SE_WEN_CHANNEL);
                }
                ctareaManager.AddArea(area);
            }
        } catch (Exception e) {
            Log.v("DB", "写入Area出错 > " + e.getMessage());
        }
	}
}
