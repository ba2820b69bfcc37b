/*
 * Reads the channel groups of a configuration stream, each with its identity, type, controller id,
 * virtual address and member channels. Groups are built from the ChannelGroupDef elements inside
 * every ChannelGroupDefList under the root. Their members come from the Channel elements of each
 * ChannelList child.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.state.Appstore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ChannelGroupDef entries of ChannelGroupDefList, the reverse of
 * ConfigurationXml.writeChannelGroupDefs. Each member channel comes back as a ChannelDef holding
 * only its id (refid) and Passage (subchan).
 */
public class ChannelGroupXmlService {

	/**
	 * Every failure is caught and the groups read so far are returned.
	 */
	public List<ChannelGroupDef> GetAllChannelGroups(InputStream inStream) {
		List<ChannelGroupDef> groups = new ArrayList<ChannelGroupDef>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return groups;
			}
			for (XmlNode listNode : rootNode.ChildList) {
				if (!listNode.Name.equalsIgnoreCase("ChannelGroupDefList")) {
					continue;
				}
				for (XmlNode node : listNode.ChildList) {
					if (!node.Name.equalsIgnoreCase("ChannelGroupDef")) {
						continue;
					}
					ChannelGroupDef group = new ChannelGroupDef();
					group.setId(node.Attributes.get("id"));
					group.setName(node.Attributes.get("name"));
					group.setDescription(node.Attributes.get("description"));
					group.setType(node.Attributes.get("type"));
					String controllerId = node.Attributes.get("controllerid");
					// A missing or empty controllerid leaves the controller id unset. Non-numeric
					// text throws and ends the read before this group is added, so only the groups
					// added earlier are returned.
					if (controllerId != null && controllerId.length() > 0) {
						group.setControllerId(Integer.parseInt(controllerId));
					}
					// The virtualaddr attribute goes into the group's address.
					group.setAddr(node.Attributes.get("virtualaddr"));
					groups.add(group);

					for (XmlNode node2 : node.ChildList) {
						if (!node2.Name.equalsIgnoreCase("ChannelList")) {
							continue;
						}
						// A new list is made for each ChannelList, so with several ChannelList
						// children only the last remains on the group; with none, the group keeps
						// whatever channel list ChannelGroupDef starts with.
						List<ChannelDef> channels = new ArrayList<ChannelDef>();
						for (XmlNode node3 : node2.ChildList) {
							if (!node3.Name.equalsIgnoreCase("Channel")) {
								continue;
							}
							ChannelDef channel = new ChannelDef();
							channel.setId(node3.Attributes.get("refid"));
							// subchan is stored in the public Passage field, not through a setter.
							channel.Passage = node3.Attributes.get("subchan");
							channels.add(channel);
						}
						group.setChannels(channels);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取ChannelGroupDef出错 > " + e.getMessage());
		}
		return groups;
	}
}
