package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.state.Appstore;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the version of the configuration (root attribute "version") and the backlight settings
 * (BacklightDef, BacklightStatusList) from the configuration XML.
 */
public class ConfigXmlService {

	/**
	 * The version attribute of the root element, or null when it cannot be read.
	 */
	public String GetVersion(InputStream inStream) {
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode != null) {
				return rootNode.Attributes.get("version");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取版本出错 > " + e.getMessage());
		}
		return null;
	}

	/**
	 * The model attribute of the first BacklightDef child of the root, or null when there is none.
	 */
	public String GetBeiguangState(InputStream inStream) {
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode != null) {
				for (XmlNode node : rootNode.ChildList) {
					if (node.Name.equalsIgnoreCase("BacklightDef")) {
						return node.Attributes.get("model");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取背光状态出错 > " + e.getMessage());
		}
		return null;
	}

	/**
	 * The StatusDef entries of BacklightStatusList, in document order. Empty when there is none.
	 */
	public List<BeiguangZhuangtaiEntity> GetBeiguangStates(InputStream inStream) {
		List<BeiguangZhuangtaiEntity> list = new ArrayList<BeiguangZhuangtaiEntity>();
		try {
			XmlNode rootNode = new XmlHelper().getRootXmlNode(inStream, Appstore.encodingstr);
			if (rootNode == null) {
				return list;
			}
			for (XmlNode node : rootNode.ChildList) {
				if (!node.Name.equalsIgnoreCase("BacklightStatusList")) {
					continue;
				}
				for (XmlNode node2 : node.ChildList) {
					if (!node2.Name.equalsIgnoreCase("StatusDef")) {
						continue;
					}
					BeiguangZhuangtaiEntity entity = new BeiguangZhuangtaiEntity();
					String num = node2.Attributes.get("Pattern_mode_num");
					if (num != null) {
						entity.setPattern_mode_num(Integer.parseInt(num));
					}
					entity.setPattern_mode_state1(node2.Attributes.get("Pattern_mode_state1"));
					entity.setPattern_mode_state2(node2.Attributes.get("Pattern_mode_state2"));
					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "读取背光状态出错 > " + e.getMessage());
		}
		return list;
	}
}
