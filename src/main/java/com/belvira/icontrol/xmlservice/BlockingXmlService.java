/*
 * Turns the BlockingList of a configuration stream into Blocking objects, each holding channel
 * items and sensor items that all carry the blocking's id. GetAllBlockings walks the Blocking
 * elements and sorts their children by list name. ChannelList gives channel items. SensorList
 * gives sensor items marked common with an empty event logic list. ControllingSensors gives items
 * marked not common, whose event logics come from readEventLogics. That helper builds one
 * BlockingParameter per Param element, tagged with the value of its Eventlogic.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.entities.Blocking;
import com.belvira.icontrol.entities.BlockingChannelItem;
import com.belvira.icontrol.entities.BlockingSensorItem;
import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.BlockingParameter;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.state.Appstore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads BlockingList/Blocking, the reverse of ConfigurationXml.writeBlockingMatchs. SensorList
 * entries are common sensors; ControllingSensors entries carry their event logic.
 */
public class BlockingXmlService {

	/**
	 * Every failure is caught and the blockings read so far are returned.
	 */
	public List<Blocking> GetAllBlockings(InputStream inStream) {
		List<Blocking> blockings = new ArrayList<Blocking>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return blockings;
			}
			for (XmlNode listNode : rootNode.ChildList) {
				if (!listNode.Name.equalsIgnoreCase("BlockingList")) {
					continue;
				}
				for (XmlNode node : listNode.ChildList) {
					if (!node.Name.equalsIgnoreCase("Blocking")) {
						continue;
					}
					Blocking blocking = new Blocking();
					// Kept in a local so every channel and sensor item below can be stamped with
					// the id of its owning blocking.
					String blockingId = node.Attributes.get("id");
					blocking.setId(blockingId);
					blocking.setName(node.Attributes.get("name"));
					blocking.setDescription(node.Attributes.get("description"));
					List<BlockingChannelItem> channelItems = new ArrayList<BlockingChannelItem>();
					List<BlockingSensorItem> sensorItems = new ArrayList<BlockingSensorItem>();
					// The lists are attached and the blocking is added to the result before its
					// children are read, so an exception partway leaves a partial blocking in the
					// returned list.
					blocking.setBlockingMatchChannelItems(channelItems);
					blocking.setBlockingMatchSensorItems(sensorItems);
					blockings.add(blocking);

					for (XmlNode node2 : node.ChildList) {
						if (node2.Name.equalsIgnoreCase("ChannelList")) {
							// ChannelList children are taken whatever their element name, and only
							// refid is read.
							for (XmlNode node3 : node2.ChildList) {
								BlockingChannelItem item = new BlockingChannelItem();
								item.setBlockingMatchId(blockingId);
								item.setChannelId(node3.Attributes.get("refid"));
								channelItems.add(item);
							}
						} else if (node2.Name.equalsIgnoreCase("SensorList")) {
							for (XmlNode node3 : node2.ChildList) {
								BlockingSensorItem item = new BlockingSensorItem();
								item.setBlockingMatchId(blockingId);
								item.setSensorId(node3.Attributes.get("refid"));
								item.setCommonSensor(true);
								// Common sensors get an empty event logic list, not null.
								item.setEventlogics(new ArrayList<EventLogic>());
								sensorItems.add(item);
							}
						} else if (node2.Name.equalsIgnoreCase("ControllingSensors")) {
							for (XmlNode node3 : node2.ChildList) {
								BlockingSensorItem item = new BlockingSensorItem();
								item.setBlockingMatchId(blockingId);
								item.setSensorId(node3.Attributes.get("refid"));
								item.setCommonSensor(false);
								item.setEventlogics(readEventLogics(node3));
								sensorItems.add(item);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取Blocking出错 > " + e.getMessage());
		}
		return blockings;
	}

	/**
	 * Eventlogic(value)/Param(value1) with State(value, value2) and delay(value) children.
	 */
	private List<EventLogic> readEventLogics(XmlNode sensorNode) {
		List<EventLogic> eventLogics = new ArrayList<EventLogic>();
		for (XmlNode node : sensorNode.ChildList) {
			if (!"Eventlogic".equalsIgnoreCase(node.Name)) {
				continue;
			}
			EventLogic eventLogic = new EventLogic();
			eventLogic.setValue(node.Attributes.get("value"));
			List<BlockingParameter> parameters = new ArrayList<BlockingParameter>();
			eventLogic.setBlockingParameter(parameters);
			eventLogics.add(eventLogic);

			for (XmlNode node2 : node.ChildList) {
				if (!"Param".equalsIgnoreCase(node2.Name)) {
					continue;
				}
				BlockingParameter parameter = new BlockingParameter();
				// Copies the logic number into each parameter so the parameter can be matched to
				// its Eventlogic on its own.
				parameter.setEventlogicId(eventLogic.getValue());
				// Only value1 is read, so any later valueN attributes on Param are ignored, unlike
				// the area reader, which collects them all.
				parameter.setParamId(node2.Attributes.get("value1"));
				for (XmlNode node3 : node2.ChildList) {
					if ("State".equalsIgnoreCase(node3.Name)) {
						// Each State child overwrites both states and states2, so the last State
						// wins.
						parameter.setStates(node3.Attributes.get("value"));
						parameter.setStates2(node3.Attributes.get("value2"));
					}
					if ("delay".equalsIgnoreCase(node3.Name)) {
						// Likewise, the last delay child wins.
						parameter.setDelay(node3.Attributes.get("value"));
					}
				}
				parameters.add(parameter);
			}
		}
		return eventLogics;
	}
}
