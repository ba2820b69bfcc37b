package com.belvira.Activity;

import android.view.View;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen turns one sensor's buttons into control matches. It sorts the chosen channels by
 * type and adds one match per kind to the caller's list.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener
{
	/**
	 * A value of 15 swaps the param set and the state mapping in every kind of match below.
	 */
	private int model;
	private Sensor sensor;
	/**
	 * These three values are copied as state2 onto the sensor items, one per param, and default to
	 * "0".
	 */
	private String seGuang_zhi_1 = "0";
	private String seGuang_zhi_2 = "0";
	private String seGuang_zhi_3 = "0";
	private boolean select = false;

	/**
	 * Sorts the channels into their kinds and builds the control matches for each kind.
	 */
	private void setControllerMactch(List<ControlMatch> temp,
			String buttonTemp, List<Channel> controlList, int height) {
		boolean loadChanel = false;
		// A null or empty list adds nothing to temp and leaves select unchanged.
		loadChanel = (controlList == null || controlList.size()==0) ? false : true;
		if(loadChanel)
		{
			List<Channel> cList=new ArrayList<Channel>();
			List<Channel> tiaoguangChannel = new ArrayList<Channel>();
			List<Channel> chuangLianChannel = new ArrayList<Channel>();
			List<Channel> specialChannel = new ArrayList<Channel>();
			List<Channel> power = new ArrayList<Channel>();
			List<Channel> spe_trigger = new ArrayList<Channel>();
			List<Channel> doorkong = new ArrayList<Channel>();
			List<Channel> Controller = new ArrayList<Channel>();
			List<Channel> beiguangChannel = new ArrayList<Channel>();
				for(Channel obj:controlList)
				{
					// The flag turns true as soon as any channel is seen, whatever its kind.
					select = true;
					// Groups and plain channels are sorted by different rules. Only plain channels
					// route type 2 to dimming, 4098 to the special list and beiguang types to
					// their own list. Groups with those types fall to the on/off list.
					if(obj instanceof ChannelGroup)
					{
						ChannelGroup group=(ChannelGroup)obj;
						// A group of type 8194 is caught here, so it joins the curtain list before
						// the on/off type test below.
						if(group.getChannelType()==8194)
						{
							chuangLianChannel.add(obj);
						}else if (group.getChannelType() == 4097
								|| group.getChannelType() == 4353
								|| group.getChannelType() == 4612
								|| group.getChannelType() == 12289
								|| group.getChannelType() == 8194
								|| group.getChannelType() == 4354
								|| group.getChannelType() == 4355) {
									cList.add(obj);
						} else if (ChannelType.isTiaoguang(group.getChannelType())
								|| group.getChannelType() == 4104
								|| group.getChannelType() == 4115 ||MY_Seguan_Tools.isSeGuang(Integer.toHexString(group.getChannelType()))) {
									
									tiaoguangChannel.add(obj);
								} else if (ChannelType.isChuangLian(group.getChannelType())) {
									chuangLianChannel.add(obj);
								} else if (group.getChannelType() == 4105) {
									power.add(obj);
								} else if (group.getChannelType() == 4110
										|| group.getChannelType() == 4111
										|| group.getChannelType() == 4117) {
									doorkong.add(obj);
								} else if (group.getChannelType() == 4112
										|| group.getChannelType() == 4322) {
									spe_trigger.add(obj);
								} else if (ChannelType.isWenkong(group
												.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(group.getChannelType())) {
									Controller.add(obj);
								} else
									cList.add(obj);
								}else{
									if (obj.getChannelType() == 4097
											|| obj.getChannelType() == 4353
											|| obj.getChannelType() == 4612
											|| obj.getChannelType() == 12289
											|| obj.getChannelType() == 4354
											|| obj.getChannelType() == 4355)
									{
										cList.add(obj);
									} else if (ChannelType.isTiaoguang(obj.getChannelType())
											|| obj.getChannelType() == 4104
											|| obj.getChannelType() == 4115
											|| MY_Seguan_Tools.isSeGuang(Integer.toHexString(obj.getChannelType()))
											|| obj.getChannelType() == 2) {
										tiaoguangChannel.add(obj);
									} else if (ChannelType.isChuangLian(obj.getChannelType())) {
										chuangLianChannel.add(obj);
									} else if (obj.getChannelType() == 4105) {
										power.add(obj);
									} else if (obj.getChannelType() == 4110
											|| obj.getChannelType() == 4111
											|| obj.getChannelType() == 4117) {
										doorkong.add(obj);
									} else if (obj.getChannelType() == 4112
											|| obj.getChannelType() == 4322) {
										spe_trigger.add(obj);
									} else if (ChannelType.isWenkong(obj.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(obj.getChannelType())) {
										Controller.add(obj);
									}else if(obj.getChannelType() == 4098){
										specialChannel.add(obj);
									}else if(SensorType.isBeiguang(obj.getChannelType())){
										beiguangChannel.add(obj);
									} else
									cList.add(obj);
								}
						}
					// Channels that match no other kind land here and share one on/off match of
					// type 16385.
					int state3ChannelSize=cList.size();
					if(state3ChannelSize > 0)
					{
						ControlMatch controlMatch=new ControlMatch();
						controlMatch.setName("");
						controlMatch.setControlMatchType(16385);
						temp.add(controlMatch);
						String state3uString=""; 
						String state3Yanshi = ""; 
						String statestr="";
						for(Channel channel:cList)
						{
							if(channel instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
								item.setChannelType(1);
								controlMatch.getMatchItemList().addChannel(item);
							}else
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(channel.getChannelId());
								// A plain channel of type 2 keeps type 2. Every other plain
								// channel is reported as 0 and a group as 1.
								if (channel.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelType(0);
								}
								item.setPassage(channel.getPassage());
								controlMatch.getMatchItemList().addChannel(item);
							}
							// If several channels carry a state3, the last one in list order wins.
							// State3, yanshi2 and statestr always come together from that same
							// channel.
							if (!StringTool.getIsNull(channel.getState3())) {
								state3Yanshi = channel.getYanshi2();
								statestr=channel.statestr;
								state3uString = channel.getState3();
							}
							
						}
						// The button name picks the event params. G1 gives "10", G2 gives "30" and
						// G3 gives "50" and "70". When model is 15 the pairs swap, so G1 gives
						// "50", G2 gives "70" and G3 gives "10" and "30". The name is compared
						// ignoring case.
						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						// Any other button name leaves ret null. This returns from the whole
						// method, so every later kind is skipped. The match already added to temp
						// keeps its channels but gets no sensor items.
						if(ret == null)
							return;
						// When model is 15, "50" and "70" are NOT and "10" is OPEN. Otherwise
						// "10", "30" and "50" are OPEN. "70" is CLOSE in the other branch, and
						// "30" is CLOSE when model is 15. Example: model 15 with G3 gives two
						// items. "10" is OPEN with state2 seGuang_zhi_1, and "30" is CLOSE with no
						// state2.
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
							// On/off, beiguang, curtain and special matches always use event logic
							// "01". Only dimming varies.
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.OPEN);
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								// state2 is set for three params per branch only. When model is
								// 15, "30" gets none. Otherwise "70" gets none.
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								// The trigger sensor id is set only when model is 15 and height is
								// positive. A height of 0 or less leaves it unset.
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								// State3 data goes only on the params whose state is NOT. That is
								// "50" and "70" when model is 15, and "10" and "30" otherwise,
								// except in the special-channel match.
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
								
							}else{
								if (str.equalsIgnoreCase("10")
										|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.OPEN);

								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.OPEN);
								
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}
							// Every sensor item is written with group id 0.
							controlMatchSensorItem.setGroupId(0);
							controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
						
					}
					if(beiguangChannel.size()>0)
					{
						ControlMatch controlMatch=new ControlMatch();
						controlMatch.setName("");
						controlMatch.setControlMatchType(16385);
						temp.add(controlMatch);
						String state3uString=""; 
						String yanshi = ""; 
						String statestr="";
						for(Channel channel:beiguangChannel)
						{
							
							if(channel instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
								item.setChannelType(1);
								controlMatch.getMatchItemList().addChannel(item);
							}else
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(channel.getChannelId());
								if (channel.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									// Beiguang items keep their real channel type instead of 0,
									// which is how they differ from the on/off list.
									item.setChannelType(channel.getChannelType());
								}
								item.setPassage(channel.getPassage());
								controlMatch.getMatchItemList().addChannel(item);
							}
							if (!StringTool.getIsNull(channel.getState3())) {
								yanshi = channel.getYanshi2();
								statestr=channel.statestr;
								state3uString = channel.getState3();
							}
							
						}
						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.OPEN);
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
								
							}else{
								if (str.equalsIgnoreCase("10")
										|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.OPEN);

								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.OPEN);
								
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
								
							}
							controlMatchSensorItem.setGroupId(0);
							controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
						
					}
					// Dimming channels form one match of type 16388.
					if(tiaoguangChannel.size()>0)
					{
						ControlMatch ctrlMatch=new ControlMatch();
						ctrlMatch.setName("");
						ctrlMatch.setControlMatchType(16388);
						temp.add(ctrlMatch);
						String yanshi = ""; 
						String statestr="";
						String state3uString="";
						for(Channel obj:tiaoguangChannel)
						{
							ControlMatchChannelItem item=new ControlMatchChannelItem();
							// A channel id of 0 is taken to mean a group. The cast requires such
							// an entry to be a ChannelGroup.
							if(obj.getChannelId()==0)
							{
								item.setChannelId(((ChannelGroup) obj).getChannelGroupId());
								item.setChannelType(1);
							}else{
								if (item.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelId(obj.getChannelId());
									item.setChannelType(obj.getChannelType());
								}
							}
							if (!StringTool.getIsNull(obj.getState3())) {
								yanshi = obj.getYanshi2();
								statestr=obj.statestr;
								state3uString = obj.getState3();
							}
							ctrlMatch.getMatchItemList().addChannel(item);
						}
						String ret[]=null;

						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}

						if(ret == null)
							return;
						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(ctrlMatch.getControlMatchId());
							controlMatchSensorItem.setParam(str);
							if(model == 15)
							{
								// Event logic is "02" on the dimming params, which are "10" and
								// "30" when model is 15. Every other param uses "01".
								if(str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setEventLogic("02");
								else
									controlMatchSensorItem.setEventLogic("01");
								
								// A public type other than -1 overrides the choice above with
								// "01". This must stay after it.
								if(sensor.getPublicType() !=-1)
								{
									controlMatchSensorItem.setEventLogic("01");
								}
								if(str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
								if(str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
							}else{
								// Outside model 15 the dimming params are "50" and "70", so they
								// take "02" here.
								if(str.equalsIgnoreCase("50") || str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setEventLogic("02");
								else
									controlMatchSensorItem.setEventLogic("01");
								if(sensor.getPublicType() !=-1)
								{
									controlMatchSensorItem.setEventLogic("01");
								}
								if(str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_UP));
								if(str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(setTState(Common.DIMMER_DOWN));
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.NOT);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											yanshi,statestr);
							}
							controlMatchSensorItem.setGroupId(0);
							ctrlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
					
					}
					// Curtain channels form one match of type 16387. A group item keeps the
					// group's own channel type rather than 1.
					if(chuangLianChannel.size()>0)
					{
						ControlMatch switchMatch=new ControlMatch();
						switchMatch.setName("");
						switchMatch.setControlMatchType(16387);
						temp.add(switchMatch);
						String yanshi = ""; 
						String state3uString="";
						String statestr="";
						for(Channel channel:chuangLianChannel)
						{
							
							ControlMatchChannelItem item=new ControlMatchChannelItem();
							if(channel instanceof ChannelGroup)
							{
								ChannelGroup group=(ChannelGroup)channel;
								item.setChannelId(group.getChannelGroupId());
								item.setChannelType(group.getChannelType());
								// State3 is read in both branches, so groups and channels feed the
								// same last-wins values.
								if (!StringTool.getIsNull(channel.getState3())) {
									yanshi = channel.getYanshi2();
									statestr=channel.statestr;
									state3uString = channel.getState3();
								}
								switchMatch.getMatchItemList().addChannel(item);
							}else
							{
								if(channel.getChannelId()==0)
								{
									item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
									item.setChannelType(1);
								}else{
									item.setChannelId(channel.getChannelId());
									item.setChannelType(channel.getChannelType());
								}
								if (!StringTool.getIsNull(channel.getState3())) {
									yanshi = channel.getYanshi2();
									statestr=channel.statestr;
									state3uString = channel.getState3();
								}
								switchMatch.getMatchItemList().addChannel(item);
							}
							
						}
						String ret[]=null;

						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;

						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(switchMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);

							if(model == 15)
							{
								// Curtain params map to CURTAIN_UP, CURTAIN_DOWN and CURTAIN_NOT
								// in the same pattern that on/off uses for OPEN, CLOSE and NOT.
								if(str.equalsIgnoreCase("10") )
									controlMatchSensorItem.setState(Common.CURTAIN_UP);
								if (str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CURTAIN_NOT);
								
								if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str
										.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("70"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								if (str.equalsIgnoreCase("50")|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString, yanshi, statestr);
								
							}else{
								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.CURTAIN_UP);
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CURTAIN_DOWN);
								if (str.equalsIgnoreCase("10")|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CURTAIN_NOT);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10")|| str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString, yanshi, statestr);
							}

							controlMatchSensorItem.setGroupId(0);
							switchMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}

					}
					// Power, door, controller and trigger lists are handed to the overload with
					// their own numeric argument. Door and trigger both pass 1. The matches in
					// temp follow this call order: on/off, beiguang, dimming, curtain, these four,
					// then special.
					setControllerMactch(temp, power, buttonTemp, sensor, 0, height);
					setControllerMactch(temp, doorkong, buttonTemp, sensor, 1, height);
					setControllerMactch(temp, Controller, buttonTemp, sensor, 2, height);
					setControllerMactch(temp, spe_trigger, buttonTemp, sensor, 1, height);
					// Special channels get an on/off match of type 16385. When model is 15 no
					// state2 is set here. Outside model 15, params "10", "30" and "50" all map to
					// MENJIN_CHANGKAI.
					if(specialChannel.size()>0)
					{
						ControlMatch mScenceMatch=new ControlMatch();
						mScenceMatch.setName("");
						mScenceMatch.setControlMatchType(16385);
						temp.add(mScenceMatch);
						String state3Yanshi = ""; 
						String statestr="";
						String state3uString="";
						for(Channel obj:specialChannel)
						{
							
							if(obj instanceof ChannelGroup)
							{
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(((ChannelGroup) obj).getChannelGroupId());
								item.setChannelType(1);
								mScenceMatch.getMatchItemList().addChannel(item);
							}else
							{
								// Unlike the on/off list, special channel items get no passage.
								ControlMatchChannelItem item=new ControlMatchChannelItem();
								item.setChannelId(obj.getChannelId());
								if (obj.getChannelType() == 2) {
									item.setChannelType(2);
								} else {
									item.setChannelType(0);
								}
								mScenceMatch.getMatchItemList().addChannel(item);
							}
							if (!StringTool.getIsNull(obj.getState3())) {
								state3Yanshi = obj.getYanshi2();
								statestr=obj.statestr;
								state3uString = obj.getState3();
							}

						}

						String ret[]=null;
						if(buttonTemp.equalsIgnoreCase("G1"))
						{
							ret = new String[] { "10" };
							if(model == 15)
								ret = new String[] { "50" };
						}
						if(buttonTemp.equalsIgnoreCase("G2"))
						{
							ret = new String[] { "30" };
							if(model == 15)
								ret = new String[] { "70" };
						}
						if(buttonTemp.equalsIgnoreCase("G3"))
						{
							ret = new String[] { "50", "70" };
							if(model == 15)
								ret = new String[] { "10", "30" };
						}
						if(ret == null)
							return;

						for(String str:ret)
						{
							ControlMatchSensorItem controlMatchSensorItem=new ControlMatchSensorItem();
							controlMatchSensorItem.setSensorId(sensor.getSensorId());
							controlMatchSensorItem.setControlMatchId(mScenceMatch.getControlMatchId());
							controlMatchSensorItem.setEventLogic("01");
							controlMatchSensorItem.setParam(str);
							
							if(model == 15)
							{
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.NOT);
								if (str.equalsIgnoreCase("10"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.CLOSE);
								if (height > 0)
									controlMatchSensorItem.setTriggerSensorId(height);
								if (str.equalsIgnoreCase("50")
										|| str.equalsIgnoreCase("70"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}else{
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("50"))
									controlMatchSensorItem.setState(Common.MENJIN_CHANGKAI);
								if (str.equalsIgnoreCase("70"))
									controlMatchSensorItem.setState(Common.CLOSE);
								
								if (str.equals("50"))
									controlMatchSensorItem.setState2(seGuang_zhi_1);
								else if (str.equals("10"))
									controlMatchSensorItem.setState2(seGuang_zhi_2);
								else if (str.equals("30"))
									controlMatchSensorItem.setState2(seGuang_zhi_3);
								
								if (str.equalsIgnoreCase("10") || str.equalsIgnoreCase("30"))
									controlMatchSensorItem.putState3Data(state3uString,
											state3Yanshi,statestr);
								
							}
							controlMatchSensorItem.setGroupId(0);
							mScenceMatch.getMatchItemList().addSensor(controlMatchSensorItem);
						}
					}
				}
	}
}
