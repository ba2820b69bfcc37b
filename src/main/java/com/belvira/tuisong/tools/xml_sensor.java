/*
 * Parses a sensor-definition XML stream with a pull parser into {name, address} pairs. A
 * SensorDefList start tag creates the list. Each SensorDef adds its name and address unless its
 * type is one of nine excluded hex codes, and the SensorDefList end tag returns the list.
 * getStream opens a file path as a FileInputStream for such input.
 */
package com.belvira.tuisong.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class xml_sensor {

	/**
	 * 读取SensorDef的名字和地址,跳过部分类型
	 * 
	 * @param inputStream
	 * @return
	 */
	public static List<String[]> Getkaiguan(InputStream inputStream) {
		List<String[]> data = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(new InputStreamReader(inputStream, "utf-8"));
			int eventType = parser.getEventType();
			data = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("SensorDefList".equalsIgnoreCase(tagName)) {

						data = new ArrayList<String[]>();

					} else if ("SensorDef".equalsIgnoreCase(tagName)) {
						String name = parser.getAttributeValue(null, "name");
						String type = parser.getAttributeValue(null, "type");
						String address = parser
								.getAttributeValue(null, "address");
						// type is parsed as base 16, so the attribute "311" equals 0x311 and that
						// sensor is skipped.
						if( Integer.valueOf(type,16)!=0x311&& Integer.valueOf(type,16)!=0x312
								&& Integer.valueOf(type,16)!=0x315&& Integer.valueOf(type,16)!=0x303
								&& Integer.valueOf(type,16)!=0x305&& Integer.valueOf(type,16)!=0x301
								&& Integer.valueOf(type,16)!=0x302&& Integer.valueOf(type,16)!=0x304
								&& Integer.valueOf(type,16)!=0x306
								){
							String[] xml_type = { 
									name,//名字
									address };
							data.add(xml_type);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if ("SensorDefList".equalsIgnoreCase(tagName)) {
						// Returns at the end of the list; anything after it is not read.
						return data;
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error, the list built so far is returned, or null if no
			// SensorDefList start tag was seen.
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void send() {
		getStream("");
	}

	private InputStream getStream(String filesdir) {
		File ef = new File(filesdir);
		FileInputStream fi = null;
		try {
			// If the file cannot be opened, the exception is printed and null is returned.
			fi = new FileInputStream(ef);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fi;
	}

}
