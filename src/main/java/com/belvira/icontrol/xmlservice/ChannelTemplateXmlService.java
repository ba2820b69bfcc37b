/*
 * Reads channel templates from a configuration stream. Each ChannelTemplate becomes a
 * ChannelTemplates keyed by its channelid, and each Appliance child becomes an Equipment tied to
 * that channel. Numbers pass through parseInt, so missing attributes read as 0.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.entities.Equipment;
import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.ChannelTemplates;
import com.belvira.state.Appstore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ChannelTemplate entries of ChannelTemplateList, the reverse of
 * ConfigurationXml.writeChannelTemplates. Each Appliance becomes an Equipment of the template's
 * channel.
 */
public class ChannelTemplateXmlService {

	/**
	 * Every failure is caught and the templates read so far are returned.
	 */
	public List<ChannelTemplates> getAllChannelTemplates(InputStream inStream) {
		List<ChannelTemplates> templates = new ArrayList<ChannelTemplates>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return templates;
			}
			for (XmlNode listNode : rootNode.ChildList) {
				if (!listNode.Name.equalsIgnoreCase("ChannelTemplateList")) {
					continue;
				}
				for (XmlNode node : listNode.ChildList) {
					if (!node.Name.equalsIgnoreCase("ChannelTemplate")) {
						continue;
					}
					ChannelTemplates template = new ChannelTemplates();
					// The channel id stays text on the template and is parsed again for every
					// appliance.
					template.setId(node.Attributes.get("channelid"));
					List<Equipment> appliances = new ArrayList<Equipment>();
					for (XmlNode node2 : node.ChildList) {
						if (!node2.Name.equalsIgnoreCase("Appliance")) {
							continue;
						}
						Equipment equipment = new Equipment();
						equipment.setId(parseInt(node2.Attributes.get("id")));
						// A missing channelid gives every appliance channel 0, and non-numeric
						// text throws and stops the whole read.
						equipment.setChannelId(parseInt(template.getId()));
						equipment.setEquipmentType(parseInt(node2.Attributes.get("type")));
						equipment.setPosition(parseInt(node2.Attributes.get("position")));
						equipment.setName(node2.Attributes.get("name"));
						appliances.add(equipment);
					}
					// The template is added only after all its appliances, so a parse failure
					// inside leaves this template out entirely.
					template.setAppliance(appliances);
					templates.add(template);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取ChannelTemplate出错 > " + e.getMessage());
		}
		return templates;
	}

	/**
	 * A missing number reads as 0.
	 */
	private int parseInt(String value) {
		// Both null and empty give 0, so a missing attribute reads the same as an explicit 0;
		// other non-numeric text such as "12a" still throws NumberFormatException.
		if (value == null || value.length() == 0) {
			return 0;
		}
		return Integer.parseInt(value);
	}
}
