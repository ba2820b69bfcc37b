/*
 * Converts a gateway's Ean configuration between device lists and the XML text it is sent as.
 * getPeizhi builds the XML from the stored topic and the given devices, and can hex-encode its
 * UTF-8 bytes. jiexiPeizhi decodes such hex back into an EanEntity.
 */
package com.belvira.tuisong.uiean.util;

import android.util.Xml;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiean.entity.EanEntity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 网关的Ean配置：订阅的topic和设备列表组成的xml，
 * 推送给网关时转为UTF-8字节的十六进制字符串。
 * 格式：&lt;Ean topic="..."&gt;&lt;Sensor address="..." type="(十六进制)"/&gt;...&lt;/Ean&gt;
 */
public class EanPeizhiUtil {

	/**
	 * 生成配置
	 * @param list 设备
	 * @param ishex true返回十六进制（推送给网关），false返回xml
	 * @return
	 */
	public static String getPeizhi(List<Sensor> list, boolean ishex) {
		// Stays "" if serialization fails, so that case returns an empty xml string or the hex
		// form of zero bytes.
		String xml = "";
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startTag(null, "Ean");
			String topic = ConfigManager.GetEanTopic();
			// The topic comes from ConfigManager, not from the list. A null topic is written as an
			// empty attribute.
			serializer.attribute(null, "topic", topic == null ? "" : topic);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Sensor sensor = list.get(i);
					serializer.startTag(null, "Sensor");
					serializer.attribute(null, "address", sensor.getAddress() + "");
					// The type is written in lowercase hex without padding; for example, 26
					// becomes "1a". jiexiPeizhi reads it back with radix 16.
					serializer.attribute(null, "type", Integer.toHexString(sensor.getType()));
					serializer.endTag(null, "Sensor");
				}
			}
			serializer.endTag(null, "Ean");
			// endDocument flushes the serializer, so the writer holds the complete text only after
			// this call.
			serializer.endDocument();
			xml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!ishex) {
			return xml;
		}
		try {
			return TouchuanUtil.bytesToHexString(xml.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解析网关返回的配置（十六进制）
	 * @param data 数据
	 * @return topic为null表示网关中没有配置
	 */
	public static EanEntity jiexiPeizhi(String data) {
		EanEntity eanEntity = new EanEntity();
		List<Sensor> sensors = new ArrayList<Sensor>();
		// The sensor list is set before parsing, so the result never has a null list.
		eanEntity.setSensors(sensors);
		try {
			String xml = new String(TouchuanUtil.hexStringToBytes(data), "UTF-8");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Tag names are matched ignoring case. The topic stays null if there is no Ean
					// tag or it has no topic attribute.
					if ("Ean".equalsIgnoreCase(parser.getName())) {
						eanEntity.setTopic(parser.getAttributeValue(null, "topic"));
					} else if ("Sensor".equalsIgnoreCase(parser.getName())) {
						Sensor sensor = new Sensor();
						sensor.setAddress(parser.getAttributeValue(null, "address"));
						String type = parser.getAttributeValue(null, "type");
						// A sensor with a missing or empty type keeps the default type of a new
						// Sensor.
						if (type != null && type.length() > 0) {
							sensor.setType(Integer.parseInt(type, 16));
						}
						sensors.add(sensor);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any error, such as bad hex, bad UTF-8, malformed XML or a non-hex type, the
			// result is reset to topic null and an empty list. That is the same shape as "no
			// configuration", so sensors parsed before the error are dropped.
			eanEntity.setTopic(null);
			sensors.clear();
		}
		return eanEntity;
	}
}
