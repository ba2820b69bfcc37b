/*
 * Collects every SmsContentDef element in an XML stream, at any depth and with no enclosing list
 * tag required, as an SmsContentDef with its id and content, reading to the end of the document.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.xmlentities.SmsContentDef;
import com.belvira.state.Appstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsContentXmlService {

	public List<SmsContentDef> getAllSmsContentDefs(InputStream inputStream) {
		List<SmsContentDef> list = new ArrayList<SmsContentDef>();
		SmsContentDef smsContentDef = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new InputStreamReader(inputStream,
					Appstore.encodingstr));
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("SmsContentDef".equalsIgnoreCase(tagName)) {
						smsContentDef = new SmsContentDef();
						// id must be a decimal integer. Otherwise parseInt throws
						// NumberFormatException, which the catches below do not handle.
						smsContentDef.setId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id")));
						smsContentDef.setContent(xmlPullParser
								.getAttributeValue(null, "content"));
						list.add(smsContentDef);
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser and I/O errors are only printed. The defs read before the failure are
			// returned, or an empty list if none were read.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
