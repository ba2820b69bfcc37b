/*
 * Converts on/off device groups between XML, in-memory DeviceGroup objects and the database.
 * GetAllDeviceGroups reads groups from an OnOffDeviceGroupList element, including their channel
 * lists and controlling sensors. writeDeviceGroups emits the same element layout through a
 * caller-supplied XmlSerializer. XmlToDatabase calls the delete methods of the three data-access
 * services and then inserts each group with its channel and sensor items. Channel delays travel as
 * hexadecimal text in both directions, and each sensor Param becomes its own DeviceGroupSensorItem
 * when read and is regrouped by sensor id and event logic when written.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.XuniKaiguanTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DeviceGroupXmlService {
	/**
	 * These data-access helpers are used only by XmlToDatabase; each instance of this class
	 * creates its own.
	 */
	private DeviceGroupService deviceGroupService = new DeviceGroupService();
	private DeviceGroupChannelItemService deviceGroupChannelItemService = new DeviceGroupChannelItemService();
	private DeviceGroupSensorItemService deviceGroupSensorItemService = new DeviceGroupSensorItemService();

	/**
	 * Tags are matched regardless of case, and only after an OnOffDeviceGroupList start tag has
	 * been seen. Parsing returns as soon as that list closes. Child lists are attached to the most
	 * recently created group, so channel and sensor elements must sit inside their
	 * OnOffDeviceGroup.
	 */
	public List<DeviceGroup> GetAllDeviceGroups(InputStream inputStream) {
		List<DeviceGroup> devicegroups = new ArrayList<DeviceGroup>();
		List<DeviceGroupChannelItem> deviceGroupChannelItems1 = null;
		List<DeviceGroupChannelItem> deviceGroupChannelItems2 = null;
		List<DeviceGroupSensorItem> deviceGroupSensorItems = null;
		// isOnoffList gates all group parsing. isStateOnChannelList chooses which channel list a
		// Channel joins; it starts true, so channels before any list tag target the on-list and
		// are dropped while that list is still null.
		boolean isOnoffList = false;
		boolean isStateOnChannelList = true;
		DeviceGroup deviceGroup = null;
		DeviceGroupSensorItem deviceGroupSensorItem = null;
		DeviceGroupSensorItem deviceGroupSensorItem2 = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new InputStreamReader(inputStream,
					Appstore.encodingstr));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("OnOffDeviceGroupList"
							.equalsIgnoreCase(tagName)) {
						isOnoffList = true;
					}
					if (isOnoffList) {
						if ("OnOffDeviceGroup"
								.equalsIgnoreCase(tagName)) {
							deviceGroup = new DeviceGroup();
							deviceGroup
									.setDevicegroupId(Integer
											.parseInt(xmlPullParser
													.getAttributeValue(null,
															"id")));
							deviceGroup.setName(xmlPullParser.getAttributeValue(
									null, "name"));
							deviceGroup.setAddr(xmlPullParser.getAttributeValue(
									null, "addr"));
							String defaultstate = xmlPullParser
									.getAttributeValue(null, "defaultstate");
							// Only defaultstate FF, in any letter case, marks the group enabled;
							// 00, any other value or a missing attribute means disabled.
							deviceGroup.setEnabled("FF"
									.equalsIgnoreCase(defaultstate) ? true : false);
							devicegroups.add(deviceGroup);
						}
						if ("StateOnChannelList"
								.equalsIgnoreCase(tagName)) {
							deviceGroupChannelItems1 = new ArrayList<DeviceGroupChannelItem>();
							isStateOnChannelList = true;
						}
						if ("StateOffChannelList"
								.equalsIgnoreCase(tagName)) {
							deviceGroupChannelItems2 = new ArrayList<DeviceGroupChannelItem>();
							isStateOnChannelList = false;
						}
						if ("Channel".equalsIgnoreCase(tagName)
								|| "ChannelGroup"
										.equalsIgnoreCase(tagName)) {
							
							String passage = xmlPullParser.getAttributeValue(
									null, "refid");
							String state = xmlPullParser.getAttributeValue(
									null, "state");
							String delayStr = xmlPullParser.getAttributeValue(
									null, "delay");

							String subchan = xmlPullParser.getAttributeValue(
									null, "subchan");
							int delay = 0;

							// A missing delay leaves 0. Otherwise the text is read in base 16,
							// e.g. delay="1e" becomes 30, matching the hex that writeDeviceGroups
							// writes.
							if (delayStr != null) {
								// 延时以十六进制保存
								delay = Integer.parseInt(delayStr, 16);
							}
							DeviceGroupChannelItem deviceGroupChannelItem = new DeviceGroupChannelItem();
							// Channel type 1 marks a ChannelGroup element and 0 a plain Channel;
							// the writer uses the same codes to choose the element name.
							if ("ChannelGroup".equalsIgnoreCase(tagName)) {
								deviceGroupChannelItem.setChannelType(1);
							} else {
								deviceGroupChannelItem.setChannelType(0);
							}

							// refid is parsed as decimal; when it is absent, setChannelId is not
							// called.
							if (passage != null)
								deviceGroupChannelItem.setChannelId(Integer
										.parseInt(passage));
							deviceGroupChannelItem.setState(state);
							deviceGroupChannelItem.setDelay(delay);
							if (subchan != null)
								deviceGroupChannelItem.setPassage(subchan);
							// The flag set by the latest StateOn or StateOff list tag routes the
							// item; if the target list is still null, the item is dropped.
							if (isStateOnChannelList) {
								if (deviceGroupChannelItems1 != null)
									deviceGroupChannelItems1
											.add(deviceGroupChannelItem);
							} else {
								if (deviceGroupChannelItems2 != null)
									deviceGroupChannelItems2
											.add(deviceGroupChannelItem);
							}

						}
						
						if ("ControllingSensors"
								.equalsIgnoreCase(tagName)) {
							deviceGroupSensorItems = new ArrayList<DeviceGroupSensorItem>();
						}
						// Sensor and Eventlogic only fill a template item; output rows are made
						// per Param. For example, a Sensor with refid 5 and two Params yields two
						// items, both with sensor id 5 and the same event logic, each with its own
						// param, state and delay.
						if ("Sensor".equalsIgnoreCase(tagName)) {
							String Result = xmlPullParser.getAttributeValue(
									null, "refid");
							deviceGroupSensorItem = new DeviceGroupSensorItem();
							deviceGroupSensorItem.setSensorId(Integer
									.parseInt(Result));
						}
						if ("Eventlogic"
								.equalsIgnoreCase(tagName)) {
							String Result = xmlPullParser.getAttributeValue(
									null, "value");
							if (deviceGroupSensorItem != null) {
								deviceGroupSensorItem.setEventLogic(Result);
							}
						}
						if ("Param".equalsIgnoreCase(tagName)) {
							String Result = xmlPullParser.getAttributeValue(
									null, "value");
							// A fresh item is made for each Param and copies sensor id and event
							// logic from the current Sensor template, so those elements must come
							// before the Param in document order.
							deviceGroupSensorItem2 = new DeviceGroupSensorItem();
							deviceGroupSensorItem2.setParam(Result);
							if (deviceGroupSensorItem != null) {
								deviceGroupSensorItem2
										.setSensorId(deviceGroupSensorItem
												.getSensorId());
								deviceGroupSensorItem2
										.setEventLogic(deviceGroupSensorItem
												.getEventLogic());
							}

						}
						if ("State".equalsIgnoreCase(tagName)) {
							String Result = xmlPullParser.getAttributeValue(
									null, "value");
							if (deviceGroupSensorItem2 != null) {
								deviceGroupSensorItem2.setState(Result);
								// ConditionId becomes the trigger sensor id, parsed as decimal,
								// only when StringTool.getIsNull reports it present.
								String ConditionId = xmlPullParser
										.getAttributeValue(null, "ConditionId");

								if (!StringTool.getIsNull(ConditionId)) {
									deviceGroupSensorItem2
											.setTriggerSensorId(Integer
													.parseInt(ConditionId));
								}
							}
						}
						// This delay is kept as text, unlike the hex-parsed channel delays.
						if ("Delay".equalsIgnoreCase(tagName)) {
							String Result = xmlPullParser.getAttributeValue(
									null, "value");
							if (deviceGroupSensorItem2 != null) {
								deviceGroupSensorItem2.setDelay(Result);
							}
						}
					}
					break;
				// Collected lists are handed to the current group when their elements close, not
				// when they open.
				case XmlPullParser.END_TAG:
					if ("StateOnChannelList"
							.equalsIgnoreCase(tagName)) {

						if (deviceGroup != null)
							deviceGroup
									.setDeviceGroupChannelItemList(deviceGroupChannelItems1);
					}
					if ("StateOffChannelList"
							.equalsIgnoreCase(tagName)) {
						
						// The off-list is passed through AddDeviceGroupChannelItemList rather than
						// the setter used for the on-list.
						if (deviceGroup != null)
							deviceGroup
									.AddDeviceGroupChannelItemList(deviceGroupChannelItems2);
					}
					// The Param row is added when its element closes, so nested State and Delay
					// values are already applied. This relies on a ControllingSensors start tag
					// having created deviceGroupSensorItems and on a Sensor having been seen.
					if ("Param".equalsIgnoreCase(tagName)) {
						if (deviceGroupSensorItem != null && deviceGroupSensorItem2!=null) {
							deviceGroupSensorItems.add(deviceGroupSensorItem2);
						}
					}
					if ("ControllingSensors"
							.equalsIgnoreCase(tagName)) {
						
						if (deviceGroup != null)
							deviceGroup
									.setDeviceGroupSensorItemList(deviceGroupSensorItems);
					}
					if ("OnOffDeviceGroupList"
							.equalsIgnoreCase(tagName)) {
						// Returning here stops reading at the end of the group list, even if the
						// stream holds more XML.
						return devicegroups;
					}

					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return devicegroups;
	}

	/**
	 * Writes one OnOffDeviceGroupList element into a serializer the caller has already started;
	 * document start and end are left to the caller. IOException and the serializer's argument and
	 * state exceptions are caught and printed.
	 */
	public void writeDeviceGroups(XmlSerializer serializer,
			List<DeviceGroup> deviceGroups) {
		try {
			serializer.startTag(null, "OnOffDeviceGroupList");
			for (int j = 0; j < deviceGroups.size(); j++) {
				DeviceGroup deviceGroup = deviceGroups.get(j);
				serializer.startTag(null, "OnOffDeviceGroup");
				serializer.attribute(null, "id", "" + deviceGroup.getDevicegroupId());
				serializer.attribute(null, "addr", deviceGroup.getAddr());
				serializer.attribute(null, "name", deviceGroup.getName());
				// Enabled groups are written as FF and others as 00, which round-trips through the
				// parser's FF check.
				String defaultstate="00";
				if(deviceGroup.getEnabled()){
					defaultstate="FF";
				}
				serializer.attribute(null, "defaultstate", defaultstate);

				// Both the StateOn and StateOff lists are written from this single item list. The
				// on-list uses getState and getDelay and the off-list uses getState2 and
				// getDelay2, while refid, type and subchan are shared. Every group's list must be
				// non-null.
				List<DeviceGroupChannelItem> deviceGroupChannelItems = deviceGroup.getDeviceGroupChannelItemList();
				serializer.startTag(null, "StateOnChannelList");
				for (int k = 0; k < deviceGroupChannelItems.size(); k++) {
					DeviceGroupChannelItem deviceGroupChannelItem = deviceGroupChannelItems
							.get(k);
					// Items whose channel type is neither 0 nor 1 produce no element.
					if (deviceGroupChannelItems.get(k).getChannelType() == 0) {
						serializer.startTag(null, "Channel");
						serializer.attribute(null, "refid", ""
								+ deviceGroupChannelItem.getChannelId());
						// state and subchan are omitted when StringTool.getIsNull reports them
						// empty, and delay is omitted when it is 0.
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getState())) {
							serializer.attribute(null, "state",
									deviceGroupChannelItem.getState());
						}
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getPassage())) {
							serializer.attribute(null, "subchan",
									deviceGroupChannelItem.getPassage());
						}
						if (deviceGroupChannelItem.getDelay() != 0) {
							// Delay is written as lowercase hex, e.g. 30 becomes 1e, which the
							// parser reads back with radix 16.
							serializer.attribute(null, "delay", Integer.toHexString(deviceGroupChannelItem.getDelay()));
						}

						serializer.endTag(null, "Channel");
					}
					if (deviceGroupChannelItems.get(k).getChannelType() == 1) {
						serializer.startTag(null, "ChannelGroup");
						serializer.attribute(null, "refid", ""
								+ deviceGroupChannelItem.getChannelId());
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getState())) {
							serializer.attribute(null, "state",
									deviceGroupChannelItem.getState());
						}
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getPassage())) {
							serializer.attribute(null, "subchan",
									deviceGroupChannelItem.getPassage());
						}
						if (deviceGroupChannelItem.getDelay() != 0) {
							serializer.attribute(null, "delay", Integer.toHexString(deviceGroupChannelItem.getDelay()));
						}

						serializer.endTag(null, "ChannelGroup");
					}
				}
				serializer.endTag(null, "StateOnChannelList");
				
				serializer.startTag(null, "StateOffChannelList");
				for (int k = 0; k < deviceGroupChannelItems.size(); k++) {
					DeviceGroupChannelItem deviceGroupChannelItem = deviceGroupChannelItems
							.get(k);
					if (deviceGroupChannelItems.get(k).getChannelType() == 0) {
						serializer.startTag(null, "Channel");
						serializer.attribute(null, "refid", ""
								+ deviceGroupChannelItem.getChannelId());
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getState2())) {
							serializer.attribute(null, "state",
									deviceGroupChannelItem.getState2());
						}
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getPassage())) {
							serializer.attribute(null, "subchan",
									deviceGroupChannelItem.getPassage());
						}
						// The off-list delay comes from getDelay2 and is likewise omitted at 0.
						if (deviceGroupChannelItem.getDelay2() != 0) {
							serializer.attribute(null, "delay", Integer.toHexString(deviceGroupChannelItem.getDelay2()));
						}

						serializer.endTag(null, "Channel");
					}
					if (deviceGroupChannelItems.get(k).getChannelType() == 1) {
						serializer.startTag(null, "ChannelGroup");
						serializer.attribute(null, "refid", ""
								+ deviceGroupChannelItem.getChannelId());
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getState2())) {
							serializer.attribute(null, "state",
									deviceGroupChannelItem.getState2());
						}
						if (!StringTool.getIsNull(deviceGroupChannelItem
								.getPassage())) {
							serializer.attribute(null, "subchan",
									deviceGroupChannelItem.getPassage());
						}
						if (deviceGroupChannelItem.getDelay2() != 0) {
							serializer.attribute(null, "delay", Integer.toHexString(deviceGroupChannelItem.getDelay2()));
						}

						serializer.endTag(null, "ChannelGroup");
					}
				}
				serializer.endTag(null, "StateOffChannelList");

				serializer.startTag(null, "ControllingSensors");
				List<DeviceGroupSensorItem> deviceGroupSensorItems = deviceGroup.getDeviceGroupSensorItemList();
				if (deviceGroupSensorItems != null) {
					// 按 传感器Id-事件逻辑 分组
					Map<String, List<DeviceGroupSensorItem>> map = new HashMap<String, List<DeviceGroupSensorItem>>();
					for (int k = 0; k < deviceGroupSensorItems.size(); k++) {
						DeviceGroupSensorItem deviceGroupSensorItem = deviceGroupSensorItems
								.get(k);
						String p = deviceGroupSensorItem.getSensorId() + "-"
								+ deviceGroupSensorItem.getEventLogic();
						List<DeviceGroupSensorItem> list = new ArrayList<DeviceGroupSensorItem>();
						if (map.containsKey(p)) {
							list = map.get(p);
						}
						list.add(deviceGroupSensorItem);
						map.put(p, list);
					}
					// HashMap keys have no defined order, so Sensor elements may come out in a
					// different order from the item list.
					Iterator<String> iter = map.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						List<DeviceGroupSensorItem> value = map.get(key);
						if (value != null && value.size() > 0) {
							// The first item of each group supplies the refid and the Eventlogic
							// value for the whole Sensor element.
							DeviceGroupSensorItem deviceGroupSensorItem = value.get(0);
							serializer.startTag(null, "Sensor");
							serializer.attribute(null, "refid", ""
									+ deviceGroupSensorItem.getSensorId());
							serializer.startTag(null, "Eventlogic");
							serializer.attribute(null, "value",
									deviceGroupSensorItem.getEventLogic());
							for (int i = 0; i < value.size(); i++) {
								DeviceGroupSensorItem deviceGroupSensorItem2 = value
										.get(i);
								// Items missing a param or a state are skipped, so a group whose
								// items all lack them produces a Sensor with an empty Eventlogic.
								if(deviceGroupSensorItem2.getParam()!=null&&deviceGroupSensorItem2.getState()!=null){
								serializer.startTag(null, "Param");
								serializer.attribute(null, "value", ""
										+ deviceGroupSensorItem2.getParam());
								serializer.startTag(null, "State");
								serializer.attribute(null, "value",
										deviceGroupSensorItem2.getState());

								// A trigger sensor id of 0 means none, and then no ConditionId
								// attribute is written.
								if (deviceGroupSensorItem2.getTriggerSensorId() != 0) {
									serializer.attribute(
											null,
											"ConditionId",
											String.valueOf(deviceGroupSensorItem2
													.getTriggerSensorId()));
								}
								serializer.endTag(null, "State");
								if (!StringTool.getIsNull(deviceGroupSensorItem2
										.getDelay())) {
									serializer.startTag(null,
											"Delay");
									serializer.attribute(null, "value",
											deviceGroupSensorItem2.getDelay());
									serializer.endTag(null, "Delay");
								}
								serializer.endTag(null, "Param");
								}
							}
							serializer.endTag(null, "Eventlogic");
							serializer.endTag(null, "Sensor");

						}

					}
				}
				serializer.endTag(null, "ControllingSensors");
				serializer.endTag(null, "OnOffDeviceGroup");
			}
			serializer.endTag(null, "OnOffDeviceGroupList");

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces stored device groups with the given list. The three services' delete methods run
	 * first, then each group is inserted before its channel and sensor items. When isHole is true,
	 * each group's addr is overwritten by XuniKaiguanTools.getVirtualAddr before insertion.
	 */
	public void XmlToDatabase(List<DeviceGroup> deviceGroups, boolean isHole) {
		deviceGroupService.DeleteDevicegroup();
		deviceGroupSensorItemService.DeleteDeviceGroupSensorItem();
		deviceGroupChannelItemService.DeleteDeviceGroupChannelItem();
		for (int j = 0; j < deviceGroups.size(); j++) {
			DeviceGroup deviceGroup = deviceGroups.get(j);
			if (isHole) {
				deviceGroup.setAddr(XuniKaiguanTools.getVirtualAddr());
			}
			deviceGroupService.AddDevicegroup(deviceGroup);

			int itemId = 0;
			// Item ids continue from the current maximum, read once per group. With a maximum of
			// 12 and three channel items, the ids are 13, 14 and 15. Reading the maximum again for
			// the next group continues the numbering as long as GetMaxItemId sees the rows just
			// added.
			itemId = deviceGroupChannelItemService.GetMaxItemId();
			for (int k = 0; k < deviceGroup.getDeviceGroupChannelItemList().size(); k++) {
				DeviceGroupChannelItem deviceGroupChannelItem = deviceGroup
						.getDeviceGroupChannelItemList().get(k);
				// Each item is tied to its group through the group id taken from the XML.
				deviceGroupChannelItem.setDevicegroupId(deviceGroup
						.getDevicegroupId());
				deviceGroupChannelItem.setItemId(itemId + k + 1);
				deviceGroupChannelItemService
						.AddDeviceGroupChannelItem(deviceGroupChannelItem);
			}
			// This second maximum is only logged.
			int itemId2 = deviceGroupChannelItemService.GetMaxItemId();
			DebugLog.E_Z("-GetMaxItemId--"+itemId2);
			itemId = 0;
			// Sensor items are numbered the same way from the sensor service's maximum. The
			// group's sensor item list must be non-null, and GetAllDeviceGroups sets it only when
			// a ControllingSensors element closes for that group.
			itemId = deviceGroupSensorItemService.GetMaxItemId();
			for (int k = 0; k < deviceGroup.getDeviceGroupSensorItemList()
					.size(); k++) {
				DeviceGroupSensorItem deviceGroupSensorItem = deviceGroup
						.getDeviceGroupSensorItemList().get(k);
				deviceGroupSensorItem.setDevicegroupId(deviceGroup
						.getDevicegroupId());
				deviceGroupSensorItem.setItemId(itemId + k + 1);
				deviceGroupSensorItemService
						.AddDeviceGroupSensorItem(deviceGroupSensorItem);
			}
		}
	}
}
