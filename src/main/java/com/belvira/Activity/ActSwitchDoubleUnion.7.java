package com.belvira.Activity;
import android.view.View;
import android.widget.CheckBox;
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
 * 双控联动
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements
		View.OnClickListener {

	private Sensor sensor;
	private CheckBox tiaoguangCB;
	/**
	 * All three default to "0". seGuang_zhi_1 goes with param "50", seGuang_zhi_2 with "10" and
	 * seGuang_zhi_3 with "30"; "70" gets no state2.
	 */
	private String seGuang_zhi_1 = "0";
	private String seGuang_zhi_2 = "0";
	private String seGuang_zhi_3 = "0";
	private boolean select = false;

	/**
	 * Builds the match entries for one group code by sorting the chosen channels into buckets. It
	 * adds one ControlMatch per bucket, and each gets one sensor item per param.
	 */
	private void setControllerMactch(List<ControlMatch> controlMatchs, String groupCode,
			List<Channel> duomeiti, int triggerSensorId) {
		// Null or empty input returns before anything is added to controlMatchs.
		if(duomeiti == null||duomeiti.size()==0){
			return;
		}
		List<Channel> enums = new ArrayList<Channel>();
		// 窗帘索引
		List<Channel> curatains = new ArrayList<Channel>();
		// 调光索引
		List<Channel> dimmers = new ArrayList<Channel>();
		// 门禁索引
		List<Channel> doors = new ArrayList<Channel>();

		List<Channel> fuguang = new ArrayList<Channel>();
		List<Channel> qiengao = new ArrayList<Channel>();
		List<Channel> XinFeng = new ArrayList<Channel>();
		List<Channel> WeiFang = new ArrayList<Channel>();
		List<Channel> beiguangs = new ArrayList<Channel>();

		// Classification is first match wins. Each check ends in continue, so the order of the
		// checks decides where a type that passes two tests lands. Anything unmatched falls to
		// enums.
		for (Channel ch : duomeiti) {
			// Set on the first channel and never cleared here, so it only records that a non-empty
			// list was seen.
			select = true;
			// Groups are tested against a shorter list, so a group never reaches doors or
			// beiguangs. Type 8194 goes to curatains before any other test, and type 2 counts as a
			// dimmer only for plain channels.
			if (ch instanceof ChannelGroup) {
				ChannelGroup cg = (ChannelGroup) ch;
				if (cg.getChannelType() == 8194) {
					curatains.add(ch);
					continue;
				}
				if (cg.getChannelType() == 4097
						|| cg.getChannelType() == 4353
						|| cg.getChannelType() == 4612
						|| cg.getChannelType() == 12289
						|| cg.getChannelType() == 4354
						|| cg.getChannelType() == 4355) {
					enums.add(ch);
					continue;
				}
				if (ChannelType.isTiaoguang(cg.getChannelType())
						|| cg.getChannelType() == 4104
						|| cg.getChannelType() == 4115
						|| MY_Seguan_Tools.isSeGuang(Integer
								.toHexString(cg.getChannelType()))) {
					dimmers.add(ch);
					continue;
				}
				if (ChannelType.isChuangLian(ch.getChannelType())) {
					curatains.add(ch);
					continue;
				}
				if (cg.getChannelType() == 4105) {
					fuguang.add(ch);
					continue;
				}
				if (cg.getChannelType() == 4110
						|| cg.getChannelType() == 4111
						|| cg.getChannelType() == 4117) {
					qiengao.add(ch);
					continue;
				}
				if (cg.getChannelType() == 4112
						|| cg.getChannelType() == 4322) {
					WeiFang.add(ch);
					continue;
				}
				if (ChannelType.isWenkong(cg.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(cg.getChannelType())) {
					XinFeng.add(ch);
					continue;
				}
				
				enums.add(ch);
				
			} else {
				if (ch.getChannelType() == 4097
						|| ch.getChannelType() == 4353
						|| ch.getChannelType() == 4612
						|| ch.getChannelType() == 12289
						|| ch.getChannelType() == 4354
						|| ch.getChannelType() == 4355) {
					enums.add(ch);
					continue;
				}
				if (ChannelType.isTiaoguang(ch.getChannelType())
						|| ch.getChannelType() == 4104
						|| ch.getChannelType() == 4115
						|| MY_Seguan_Tools.isSeGuang(Integer
								.toHexString(ch.getChannelType()))
						|| ch.getChannelType() == 2) {
					dimmers.add(ch);
					continue;
				}
				if (ChannelType.isChuangLian(ch.getChannelType())) {
					curatains.add(ch);
					continue;
				}
				if (ch.getChannelType() == 4105) {
					fuguang.add(ch);
					continue;
				}
				if (ch.getChannelType() == 4110
						|| ch.getChannelType() == 4111
						|| ch.getChannelType() == 4117) {
					qiengao.add(ch);
					continue;
				}
				if (ch.getChannelType() == 4112
						|| ch.getChannelType() == 4322) {
					WeiFang.add(ch);
					continue;
				}
				if (ChannelType.isWenkong(ch.getChannelType())||ChannelType.isYinxiangXuniOnYuyin(ch.getChannelType())) {
					XinFeng.add(ch);
					continue;
				}
				if(ch.getChannelType() == 4098){
					doors.add(ch);
					continue;
				}
				if(SensorType.isBeiguang(ch.getChannelType())){
					beiguangs.add(ch);
					continue;
				}
				enums.add(ch);
			
			}
		}

		if (enums.size() > 0) {
			// Each non-empty bucket adds exactly one ControlMatch, in the order enums, beiguangs,
			// dimmers, curatains, doors. The overload then handles the rest.
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			// Type 16385 is shared by the enums, beiguangs and doors matches, while dimmers use
			// 16388 and curatains use 16387.
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);

			for (Channel ch : enums) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						cmi.setChannelType(0);
					}
					cmi.setPassage(ch.getPassage());
					cm.getMatchItemList().addChannel(cmi);
				}
				// When several channels carry state3, the last one in list order wins. The three
				// values are sent only with the "10" and "30" sensor items.
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}
			String[] paramOn_offs = null;
			// G1 yields param "10", G2 yields "30" and G3 yields the pair "50" and "70". The else
			// only matters when none of the three match, since the later ifs overwrite it. Every
			// bucket below repeats this same mapping.
			if (groupCode.equalsIgnoreCase("G1")) {
				paramOn_offs = new String[] { "10" };
			} else {
				paramOn_offs = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramOn_offs = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramOn_offs = new String[] { "50", "70" };
			}
			// Returning here leaves the whole method, not just this block. For a group code other
			// than G1, G2 or G3 (compared ignoring case), the match just added keeps its channels
			// but gets no sensor items. No later bucket is then processed, and neither are the
			// four overload calls at the end.
			if (paramOn_offs == null) {
				return;
			}
			for (String param : paramOn_offs) {

				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.OPEN);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}

				// Zero or a negative value means no trigger sensor, and the item is left without
				// one.
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}
		if(beiguangs.size()>0){
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);

			for (Channel ch : beiguangs) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						// Unlike the enums block, which sends 0 for plain channels, this keeps the
						// channel's own type.
						cmi.setChannelType(ch.getChannelType());
					}
					cmi.setPassage(ch.getPassage());
					cm.getMatchItemList().addChannel(cmi);
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}
			String[] paramOn_offs = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramOn_offs = new String[] { "10" };
			} else {
				paramOn_offs = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramOn_offs = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramOn_offs = new String[] { "50", "70" };
			}
			if (paramOn_offs == null) {
				return;
			}
			for (String param : paramOn_offs) {

				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.OPEN);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}

				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		if (dimmers.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16388);

			controlMatchs.add(cm);
			for (Channel ch : dimmers) {
				ControlMatchChannelItem cmi = new ControlMatchChannelItem();
				if (ch.getChannelId() == 0) {
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
				}else {
					if(cmi.getChannelType()==0x02){
						cmi.setChannelType(2);
					}else{
						cmi.setChannelId(ch.getChannelId());
						cmi.setChannelType(ch.getChannelType());
					}		
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
				cm.getMatchItemList().addChannel(cmi);
			}

			String[] paramDimmers = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramDimmers = new String[] { "10" };
			} else {
				paramDimmers = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramDimmers = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramDimmers = new String[] { "50", "70" };
			}

			if (paramDimmers == null) {
				return;
			}
			for (String param : paramDimmers) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				if (param.equalsIgnoreCase("50")
						|| param.equalsIgnoreCase("70")) {
					// Only dimmers use event logic "02", and only for the "50" and "70" items;
					// every other block sends "01" throughout.
					cs.setEventLogic("02");
				} else {
					cs.setEventLogic("01");
				}
				// This comes after the 50/70 choice, so a sensor whose public type is not -1
				// always gets event logic "01", even for "50" and "70".
				if (sensor.getPublicType() != -1) {
					cs.setEventLogic("01");
				}
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(setTState(Common.DIMMER_UP));
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(setTState(Common.DIMMER_DOWN));
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		if (curatains.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16387);
			controlMatchs.add(cm);
			for (Channel ch : curatains) {
				ControlMatchChannelItem cmi = new ControlMatchChannelItem();
				if (ch instanceof ChannelGroup) {
					ChannelGroup cg = (ChannelGroup) ch;
					cmi.setChannelId(cg.getChannelGroupId());
					// Curtain groups send their own channel type rather than the 1 used for groups
					// in the other blocks.
					cmi.setChannelType(cg.getChannelType());
					if (!StringTool.getIsNull(ch.getState3())) {
						xiaoshi = ch.getYanshi2();
						anmo = ch.statestr;
						zhouqi = ch.getState3();
					}
					cm.getMatchItemList().addChannel(cmi);
				} else {
					if (ch.getChannelId() == 0) {
						cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
						cmi.setChannelType(1);
					} else {
						cmi.setChannelId(ch.getChannelId());
						cmi.setChannelType(ch.getChannelType());
					}
					if (!StringTool.getIsNull(ch.getState3())) {
						xiaoshi = ch.getYanshi2();
						anmo = ch.statestr;
						zhouqi = ch.getState3();
					}
					cm.getMatchItemList().addChannel(cmi);
				}
				
			}

			String[] paramCurtains = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramCurtains = new String[] { "10" };
			} else {
				paramCurtains = null;
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramCurtains = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramCurtains = new String[] { "50", "70" };
			}
			if (paramCurtains == null) {
				return;
			}
			for (String param : paramCurtains) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.CURTAIN_UP);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CURTAIN_DOWN);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.CURTAIN_NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}

		if (doors.size() > 0) {
			ControlMatch cm = new ControlMatch();
			String anmo = "";
			String xiaoshi = "";
			String zhouqi = "";
			cm.setName("");
			cm.setControlMatchType(16385);
			controlMatchs.add(cm);
			for (Channel ch : doors) {
				if (ch instanceof ChannelGroup) {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					cmi.setChannelId(((ChannelGroup) ch).getChannelGroupId());
					cmi.setChannelType(1);
					cm.getMatchItemList().addChannel(cmi);
				} else {
					ControlMatchChannelItem cmi = new ControlMatchChannelItem();
					// Door items carry no passage, unlike the items built for enums and beiguangs.
					cmi.setChannelId(ch.getChannelId());
					if (ch.getChannelType() == 2) {
						cmi.setChannelType(2);
					} else {
						cmi.setChannelType(0);
					}
					cm.getMatchItemList().addChannel(cmi);
				}
				if (!StringTool.getIsNull(ch.getState3())) {
					xiaoshi = ch.getYanshi2();
					anmo = ch.statestr;
					zhouqi = ch.getState3();
				}
			}

			String[] paramDoors = null;
			if (groupCode.equalsIgnoreCase("G1")) {
				paramDoors = new String[] { "10" };
			}
			if (groupCode.equalsIgnoreCase("G2")) {
				paramDoors = new String[] { "30" };
			}
			if (groupCode.equalsIgnoreCase("G3")) {
				paramDoors = new String[] { "50", "70" };
			}

			if (paramDoors == null) {
				return;
			}
			for (String param : paramDoors) {
				ControlMatchSensorItem cs = new ControlMatchSensorItem();
				cs.setSensorId(sensor.getSensorId());
				cs.setControlMatchId(cm.getControlMatchId());
				cs.setEventLogic("01");
				cs.setParam(param);
				if (param.equalsIgnoreCase("50")) {
					cs.setState(Common.MENJIN_CHANGKAI);
				}
				if (param.equalsIgnoreCase("70")) {
					cs.setState(Common.CLOSE);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.setState(Common.NOT);
				}
				if (param.equals("50")) {
					cs.setState2(seGuang_zhi_1);
				} else if (param.equals("10")) {
					cs.setState2(seGuang_zhi_2);
				} else if (param.equals("30")) {
					cs.setState2(seGuang_zhi_3);
				}
				if (triggerSensorId > 0) {
					cs.setTriggerSensorId(triggerSensorId);
				}
				if (param.equalsIgnoreCase("10")
						|| param.equalsIgnoreCase("30")) {
					cs.putState3Data(zhouqi, xiaoshi, anmo);
				}
				cs.setGroupId(0);
				cm.getMatchItemList().addSensor(cs);
			}
		}
		// The remaining four buckets go through the overload, which is reached only if no earlier
		// block returned. Each call passes 1 and the same trigger sensor.
		setControllerMactch(controlMatchs, fuguang, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, qiengao, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, XinFeng, groupCode, sensor, 1, triggerSensorId);
		setControllerMactch(controlMatchs, WeiFang, groupCode, sensor, 1, triggerSensorId);
	}

	/**
	 * Maps a dimmer or curtain state to its V2 form when tiaoguangCB is unchecked. With the box
	 * checked, or for a value not in states, s comes back unchanged. The two arrays pair by index,
	 * so an entry added to one needs its partner at the same index in the other.
	 */
	private String setTState(String s) {
		String[] states = new String[] { Common.DIMMER_UP,
				Common.DIMMER_DOWN, Common.CURTAIN_SE_NOT,
				Common.CURTAIN_SE_UP, Common.CURTAIN_SE_DOWN };

		String[] statesV2 = new String[] { Common.DIMMER_UP_V2,
				Common.DIMMER_DOWN_V2, Common.CURTAIN_SE_NOT_V2,
				Common.CURTAIN_SE_UP_V2, Common.CURTAIN_SE_DOWN_V2 };
		if (!tiaoguangCB.isChecked()) {
			for (int i = 0; i < states.length; i++) {
				if (states[i].equals(s)) {
					s = statesV2[i];
					break;
				}
			}
		}
		return s;

	}
}
