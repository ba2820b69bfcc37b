/*
 * Parses a configuration stream into Area objects for either the plain area list or the
 * color-temperature area list. Both use one reader that differs only in the list element name and
 * in whether sensors are read. readAreas finds every matching list under the root and builds one
 * Area per child with fresh channel and sensor lists. It hands each ChannelList child to
 * readChannels and, for plain areas, each ControllingSensors child to readSensors. readSensors
 * walks the Sensor, Eventlogic, Param and State levels to build nested Sensor, EventLogic and
 * Parameter objects. Each Area is added to the result before its children are read, so a failure
 * midway still returns that partly filled area.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDefItem;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads AreaList/Area and CtAreaDefList/CtAreaDef, the reverse of ConfigurationXml.writeAreas and
 * writeCTAreas. Channel items get type 0 (Channel), 1 (ChannelGroup) or 2 (CtArea).
 */
public class AreaXmlService {

	/**
	 * The areas of AreaList with their channels and controlling sensors. Every failure is caught
	 * and the areas read so far are returned.
	 */
	public List<Area> GetAllAreas(InputStream inStream) {
		return readAreas(inStream, "AreaList", true);
	}

	/**
	 * The color-temperature areas of CtAreaDefList with their channels.
	 */
	public List<Area> GetAllCTAreas(InputStream inStream) {
		// Passes withSensors as false, so ControllingSensors children are ignored and every area's
		// sensor list stays empty.
		return readAreas(inStream, "CtAreaDefList", false);
	}

	/**
	 * Catches every exception, so a bad stream yields an empty or partial list instead of an
	 * exception; a null root gives an empty list.
	 */
	private List<Area> readAreas(InputStream inStream, String listName, boolean withSensors) {
		List<Area> areas = new ArrayList<Area>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return areas;
			}
			// Every root child named listName is read, case-insensitively, so two such lists merge
			// into one result.
			for (XmlNode listNode : rootNode.ChildList) {
				if (!listNode.Name.equalsIgnoreCase(listName)) {
					continue;
				}
				// Children are not filtered by name here, unlike the other readers, so any element
				// inside the list becomes an Area.
				for (XmlNode node : listNode.ChildList) {
					Area area = new Area();
					area.setId(node.Attributes.get("id"));
					area.setName(node.Attributes.get("name"));
					area.setDescription(node.Attributes.get("description"));
					// A missing display attribute becomes an empty string, while the other
					// attributes are stored exactly as get returns them.
					area.setDisplay(node.Attributes.containsKey("display") ? node.Attributes.get("display") : "");
					area.setInitialct(node.Attributes.get("initialct"));
					area.setAddr(node.Attributes.get("virtualaddr"));
					area.setChannels(new ArrayList<ChannelDefItem>());
					area.setSensors(new ArrayList<Sensor>());
					areas.add(area);

					// Several ChannelList or ControllingSensors children all append to the same
					// two lists.
					for (XmlNode node2 : node.ChildList) {
						if (node2.Name.equalsIgnoreCase("ChannelList")) {
							readChannels(node2, area);
						}
						if (withSensors && node2.Name.equalsIgnoreCase("ControllingSensors")) {
							readSensors(node2, area);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取Area出错 > " + e.getMessage());
		}
		return areas;
	}

	private void readChannels(XmlNode listNode, Area area) {
		for (XmlNode node : listNode.ChildList) {
			// ChannelGroup nodes get the ChannelGroupDefItem subtype, while Channel and CtArea
			// share the base class and differ only by type number.
			ChannelDefItem channel;
			if (node.Name.equalsIgnoreCase("Channel")) {
				channel = new ChannelDefItem();
				channel.setChannelType(0);
				// Only plain channels carry subchan; group and CtArea items leave it unset.
				channel.subchan = node.Attributes.get("subchan");
			} else if (node.Name.equalsIgnoreCase("ChannelGroup")) {
				channel = new ChannelGroupDefItem();
				channel.setChannelType(1);
			} else if (node.Name.equalsIgnoreCase("CtArea")) {
				channel = new ChannelDefItem();
				channel.setChannelType(2);
			} else {
				// Elements with any other name are skipped without adding an item.
				continue;
			}
			channel.setChannelId(node.Attributes.get("refid"));
			area.getChannels().add(channel);
		}
	}

	/**
	 * Sensor/Eventlogic/Param: the Param attributes value1, value2 ... are the parameter values,
	 * each State child adds a state (its ConditionId is the trigger sensor) and a delay child
	 * sets the delay.
	 */
	private void readSensors(XmlNode listNode, Area area) {
		for (XmlNode node : listNode.ChildList) {
			if (!node.Name.equalsIgnoreCase("Sensor")) {
				continue;
			}
			Sensor sensor = new Sensor();
			sensor.setSensorId(node.Attributes.get("refid"));
			sensor.setEventLogics(new ArrayList<EventLogic>());
			// The sensor is attached before its Eventlogic children are read, so a failure below
			// leaves it partly filled in the area.
			area.getSensors().add(sensor);

			for (XmlNode node2 : node.ChildList) {
				if (!"Eventlogic".equalsIgnoreCase(node2.Name)) {
					continue;
				}
				EventLogic eventLogic = new EventLogic();
				eventLogic.setValue(node2.Attributes.get("value"));
				eventLogic.setParameters(new ArrayList<Parameter>());
				sensor.getEventLogics().add(eventLogic);

				for (XmlNode node3 : node2.ChildList) {
					if (!"Param".equalsIgnoreCase(node3.Name)) {
						continue;
					}
					Parameter param = new Parameter();
					List<String> values = new ArrayList<String>();
					// Reads value1, value2 … in order and stops at the first missing index, so
					// with value1 and value3 but no value2 only value1 is kept.
					for (int i = 1; node3.Attributes.containsKey("value" + i); i++) {
						values.add(node3.Attributes.get("value" + i));
					}
					param.setParam(values);
					List<String> states = new ArrayList<String>();
					// The list is attached before it is filled, so the states added below appear
					// in the Parameter.
					param.setState(states);
					for (XmlNode node4 : node3.ChildList) {
						if ("State".equalsIgnoreCase(node4.Name)) {
							states.add(node4.Attributes.get("value"));
							// Each State with a non-empty ConditionId replaces the trigger sensor,
							// so only the last one is kept; a State without it still adds its
							// value.
							String conditionId = node4.Attributes.get("ConditionId");
							if (!StringTool.getIsNull(conditionId)) {
								TriggerSensor triggerSensor = new TriggerSensor();
								triggerSensor.setSensorId(conditionId);
								param.setTriggerSensor(triggerSensor);
							}
						}
						if ("delay".equalsIgnoreCase(node4.Name)) {
							// A later delay child overwrites an earlier one.
							param.setDelay(node4.Attributes.get("value"));
						}
					}
					eventLogic.getParameters().add(param);
				}
			}
		}
	}
}
