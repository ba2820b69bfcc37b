/*
 * Collects every SmsReceiverDef element in an XML stream, wherever it appears, as an
 * SmsReceiverDef with its id and number, reading until the end of the document.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.xmlentities.SmsReceiverDef;
import com.belvira.state.Appstore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsReceiverXmlService {

	public List<SmsReceiverDef> getAllSmsReceiverDefs(InputStream inputStream) {
		List<SmsReceiverDef> list = new ArrayList<SmsReceiverDef>();
		SmsReceiverDef smsReceiverDef = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new InputStreamReader(inputStream,
					Appstore.encodingstr));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("SmsReceiverDef".equalsIgnoreCase(tagName)) {
						smsReceiverDef = new SmsReceiverDef();
						// A missing or non-decimal id makes parseInt throw NumberFormatException,
						// which is not among the exceptions caught below.
						smsReceiverDef.setId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id")));
						smsReceiverDef.setNumber(xmlPullParser
								.getAttributeValue(null, "number"));
						list.add(smsReceiverDef);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser and I/O errors are only printed. The receivers added before the failure are
			// still returned, or an empty list if none were.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
