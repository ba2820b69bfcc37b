/*
 * Builds one ChannelDef for each ChannelDef element in every ChannelDefList under the root of a
 * configuration stream, copying attributes straight into fields. Few defaults apply: address falls
 * back to an empty string, and controllerid is parsed only when present. The parameter comes from
 * BacklightMode when that attribute exists and from Param otherwise.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.state.Appstore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ChannelDef entries of ChannelDefList, the reverse of ConfigurationXml.writeChannelDefs.
 */
public class ChannelXmlService {

	/**
	 * Every failure is caught and the channels read so far are returned.
	 */
	public List<ChannelDef> GetAllChannels(InputStream inStream) {
		List<ChannelDef> channels = new ArrayList<ChannelDef>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return channels;
			}
			for (XmlNode listNode : rootNode.ChildList) {
				if (!listNode.Name.equalsIgnoreCase("ChannelDefList")) {
					continue;
				}
				for (XmlNode node : listNode.ChildList) {
					if (!node.Name.equalsIgnoreCase("ChannelDef")) {
						continue;
					}
					ChannelDef channel = new ChannelDef();
					channel.setId(node.Attributes.get("id"));
					channel.setName(node.Attributes.get("name"));
					channel.setDescription(node.Attributes.get("description"));
					channel.setType(node.Attributes.get("type"));
					// netid has no fallback, unlike address below.
					channel.setNetId(node.Attributes.get("netid"));
					// The writer leaves out netid and address for a channel without an address.
					channel.setAddress(node.Attributes.containsKey("address") ? node.Attributes.get("address") : "");
					channel.setGroupId(node.Attributes.get("group"));
					String controllerId = node.Attributes.get("controllerid");
					// A missing or empty controllerid keeps the default. Text that is not a number
					// throws, and because the channel is added last, it is left out of the result.
					if (controllerId != null && controllerId.length() > 0) {
						channel.setControllerId(Integer.parseInt(controllerId));
					}
					channel.setInitialstate(node.Attributes.get("initialstate"));
					channel.setStateFlag(node.Attributes.get("StateFlag"));
					channel.setCompensation(node.Attributes.get("compensation"));
					channel.setMaxPosition(node.Attributes.get("MaxPosition"));
					channel.setMatchflag(node.Attributes.get("Matchflag"));
					// Backlight channels carry their parameter as BacklightMode, the others as Param.
					if (node.Attributes.containsKey("BacklightMode")) {
						channel.Param = node.Attributes.get("BacklightMode");
					} else {
						channel.Param = node.Attributes.get("Param");
					}
					// The BaseID attribute lands in the public Spare field.
					channel.Spare = node.Attributes.get("BaseID");
					channels.add(channel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取ChannelDef出错 > " + e.getMessage());
		}
		return channels;
	}
}
