package com.belvira.icontrol.converter;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;

/**
 * Stores the configuration version read from the XML.
 */
public class ConfigConverter {
	private Context context = null;

	public ConfigConverter(Context context) {
		this.context = context;
	}

	/**
	 * A null version (none in the XML) leaves the stored version unchanged.
	 */
	public void XmlToDatabase(String version) {
		if (version == null) {
			return;
		}
		ConfigManager.UpdateVersion(version);
	}
}
