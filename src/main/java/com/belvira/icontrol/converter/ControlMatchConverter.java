/*
 * Imports parsed control-match definitions into the database through the three managers built in
 * the constructor. XmlToDatabase walks each definition and settles its id. It writes one channel
 * item per channel definition and one sensor item per event-logic parameter, and adds the control
 * match row itself after those items. Every child row carries the settled id as its link. Each
 * item id is the manager's current maximum plus one, so each insert must be visible before the
 * next query. Any exception stops the import at that point and leaves rows already added in place.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.tools.StringTool;

import java.util.List;

public class ControlMatchConverter {

	private Context context=null;
	
	private ControlMatchManager controlMatchManager=null;
	private ControlMatchChannelItemManager controlMatchChannelItemManager=null;
	private ControlMatchSensorItemManager controlMatchSensorItemManager=null;
	public ControlMatchConverter(Context context){
		this.context=context;
		controlMatchManager=new ControlMatchManager();
		controlMatchChannelItemManager=new ControlMatchChannelItemManager();
		controlMatchSensorItemManager=new ControlMatchSensorItemManager();
	}
	
	/**
	 * Ids are parsed as decimal, while the type and delays are parsed as hexadecimal. A malformed
	 * number in any definition ends the whole loop through the catch below.
	 */
	public void XmlToDatabase(List<ControlMatch> list){
		try {
			// Holds the last id handed out by reassignment; ids kept as given do not raise it.
			// Example: ids "0" then "1" become 1 then 2, because the second is not above 1.
			int int_currentId = 0;
			for(int i=0;i<list.size();i++){
				com.belvira.icontrol.entities.ControlMatch controlMatch=new com.belvira.icontrol.entities.ControlMatch();
				int int_id=Integer.parseInt(list.get(i).getId());
				int maxid = int_id;
				// zero ids and ids not above the last reassigned one get a new id
				if(int_id==0||int_id<=int_currentId){
					maxid=int_currentId+1;
					DebugLog.E_Z(i+"-maxid-"+maxid);
					int_currentId = maxid;
				}
				controlMatch.setControlMatchId(maxid);
				controlMatch.setName(list.get(i).getName());
				controlMatch.setDescription(list.get(i).getDescription());
				// Type is hexadecimal text, so "1A" is stored as 26.
				int intType=Integer.valueOf(list.get(i).getType(),16);
				controlMatch.setControlMatchType(intType);
				for(int j=0;j<list.get(i).getChannelDefItems().size();j++){
					ControlMatchChannelItem controlMatchChannelItem=new ControlMatchChannelItem();
					// Channel type 2 items are numbered from the separate GetMaxItemId_ctarea
					// maximum, so the two kinds of channel items keep their own id sequences.
					if(list.get(i).getChannelDefItems().get(j).getChannelType()==2){//直接针对窗帘区域
						controlMatchChannelItem.setItemId(controlMatchChannelItemManager.GetMaxItemId_ctarea() + 1);
					}
					else 
					{
						controlMatchChannelItem.setItemId(controlMatchChannelItemManager.GetMaxItemId() + 1);
					}
					controlMatchChannelItem.setChannelId(Integer.parseInt(list.get(i).getChannelDefItems().get(j).getChannelId()));
					controlMatchChannelItem.setChannelType(list.get(i).getChannelDefItems().get(j).getChannelType());
					controlMatchChannelItem.setControlMatchId(maxid);
					controlMatchChannelItem.setPassage(list.get(i).getChannelDefItems().get(j).subchan);
					controlMatchChannelItemManager.AddControlMatchChannelItem(controlMatchChannelItem);
				}
				
						// Sensors may be absent. When present, each parameter of each event logic
						// becomes its own sensor item. A sensor with no event logics still gets
						// one bare item holding only the match, item and sensor ids.
						if (list.get(i).getSensors() != null) {

							if (list.get(i).getSensors().size() > 0) {
								for (int j = 0; j < list.get(i).getSensors().size(); j++) {
									
											if (list.get(i).getSensors().get(j)
													.getEventLogics().size() > 0) 
											{  //读取多个条件
												for (int h = 0; h < list.get(i).getSensors().get(j).getEventLogics().size(); h++) 
												{
													List<Parameter> parameters = list.get(i).getSensors().get(j).getEventLogics().get(h).getParameters();
													String param = "";
													String state = "";
													String state2 = "";
													for (int k = 0; k < parameters.size(); k++) {
														ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();
														
														controlMatchSensorItem
																.setItemId(controlMatchSensorItemManager
																		.GetMaxItemId() + 1);
														controlMatchSensorItem
																.setControlMatchId(maxid);
														// The sensor's group flag is stored as 1 when set
														// and 0 otherwise.
														if(list.get(i).getSensors().get(j).getSensorGroup()){
															controlMatchSensorItem.setGroupId(1);
														}
														else {
															controlMatchSensorItem.setGroupId(0);
														}
														controlMatchSensorItem
																.setSensorId(Integer
																		.parseInt(list
																				.get(i).getSensors()
																				.get(j).getSensorId()));
														controlMatchSensorItem
																.setEventLogic(list
																		.get(i)
																		.getSensors()
																		.get(j)
																		.getEventLogics()
																		.get(h)
																		.getValue());
														
														
														
														// Delay is set only when given; it is read as
														// hexadecimal and stored as decimal text, so "0A"
														// becomes "10".
														if(list
																.get(i)
																.getSensors()
																.get(j)
																.getEventLogics()
																.get(h).getParameters().get(k).getDelay()!=null)
														{
															int int_delay=Integer.valueOf(list
																	.get(i)
																	.getSensors()
																	.get(j)
																	.getEventLogics()
																	.get(h).getParameters().get(k).getDelay(),16);
															
															controlMatchSensorItem
																.setDelay(int_delay+"");
														}
														// Joins the values with a trailing pipe, restarting
														// at the first value, then drops the last character:
														// ["3","7"] gives "3|7|" and then "3|7".
														for (int g = 0; g < parameters
																.get(k)
																.getParam().size(); g++) {
															param = (g == 0 ? "" : param) + parameters
																	.get(k)
																	.getParam()
																	.get(g)
																	+ "|";
														}
														controlMatchSensorItem.setParam(param.substring(0, param.length() -1 ));
														
														// States are joined the same way, and State is set
														// only when the joined text is not empty.
														for (int g = 0; g < parameters
																.get(k)
																.getState().size(); g++) {
															state = (g == 0 ? "" : state) + parameters
																	.get(k)
																	.getState()
																	.get(g)
																	+ "|";
														}
														
														if(state.length()>0)
														controlMatchSensorItem.setState(
																state.substring(0, state.length() -1 ));
														
														
														// States2 is optional; when present, its values are
														// joined the same way into State2.
														if(parameters.get(k).getStates2()!=null)
														{
															for (int g = 0; g < parameters
																	.get(k)
																	.getStates2().size(); g++) {
																state2 = (g == 0 ? "" : state2) + parameters
																		.get(k)
																		.getStates2()
																		.get(g)
																		+ "|";
															}
															
															if(null!=state2 && state2.length()>0){
																controlMatchSensorItem.setState2(
																		state2.substring(0, state2.length() - 1));
															}
															
														}
														// The trigger sensor id is parsed as decimal only
														// when a trigger sensor exists and
														// StringTool.getIsNull does not flag its id.
														if(parameters.get(k).getTriggerSensor()!=null	&& !StringTool
																.getIsNull(parameters.get(k).getTriggerSensor().getSensorId()))
														{
															controlMatchSensorItem.setTriggerSensorId(Integer.parseInt(parameters.get(k).getTriggerSensor().getSensorId()));
														}
														
														controlMatchSensorItemManager
																.AddControlMatchSensorItem(controlMatchSensorItem);
													}
												}
											} else {
												// Bare item for a sensor without event logics: it
												// has no event logic, param, state or delay.
												ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
												controlMatchSensorItem
														.setControlMatchId(maxid);
												
												controlMatchSensorItem
														.setItemId(controlMatchSensorItemManager
																.GetMaxItemId()+1);
												controlMatchSensorItem
														.setSensorId(Integer.parseInt(list.get(i).getSensors().get(j).getSensorId()));
												controlMatchSensorItemManager
	
														.AddControlMatchSensorItem(controlMatchSensorItem);
											}
							}
						}
					}
					// The match row is added last, after every channel and sensor item that points
					// to maxid.
					controlMatchManager.AddControlMatch(controlMatch);
				}

		} catch (Exception e) {
			// The failure is printed and logged but not rethrown, so the caller cannot tell that
			// the import stopped early.
			e.printStackTrace();
			Log.v("DB", "写入ControlMatch出错 > " + e.getMessage());
		}
	}
	
	public void DatabaseToXml(){
		
	}
}
