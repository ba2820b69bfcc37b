/*
 * Reads sensor definitions from an XML stream into SensorDef objects using a pull parser. A
 * SensorDef element becomes an object only after a SensorDefList start tag has been seen. Parsing
 * stops at the SensorDefList end tag, so nothing after it is read. Each element's attributes are
 * copied one by one; a few attributes apply only to certain type codes, and later attributes
 * overwrite earlier ones. Parser and I/O errors are printed, and the list built so far is
 * returned.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Xml;

import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.state.Appstore;
import com.belvira.tools.commonTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SensorXmlService {

	/**
	 * 获取xml里面的传感器信息
	 * 
	 * @param inSteam
	 * @return 传感器列表
	 */
	public List<SensorDef> GetAllSensors(InputStream inSteam) {
		List<SensorDef> sensors = new ArrayList<SensorDef>();
		SensorDef sensor = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new InputStreamReader(inSteam,
					Appstore.encodingstr));
			int eventType = parser.getEventType();
			// flag_built turns on at the SensorDefList start tag and is never turned off. flag_end
			// ends the loop right after the SensorDefList end tag.
			boolean flag_built = false;
			boolean flag_end = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Configurations".equalsIgnoreCase(tagname)) {
					}
					if ("SensorDefList".equalsIgnoreCase(tagname)) {
						sensors = new ArrayList<SensorDef>();
						flag_built = true;
					}
					if (flag_built) {
						if ("SensorDef".equalsIgnoreCase(tagname)) {
							sensor = new SensorDef();
							sensor.setId(parser.getAttributeValue(null, "id"));
							sensor.setName(parser.getAttributeValue(null,
									"name"));
							sensor.setDescription(parser.getAttributeValue(
									null, "description"));
							sensor.setType(parser
									.getAttributeValue(null, "type"));
							sensor.setAddress(parser.getAttributeValue(null,
									"address"));
							// When commonTool.getIsNull reports the model attribute as null, model
							// becomes -1. Any other value must be a decimal integer, or parseInt
							// throws NumberFormatException, which neither catch below handles.
							if (commonTool.getIsNull((parser.getAttributeValue(
									null, "model")))) {
								sensor.setModle(-1);
							} else {
								sensor.setModle(Integer.parseInt(parser
										.getAttributeValue(null, "model")));
							}
							
							if (commonTool.getIsNull((parser.getAttributeValue(
									null, "model1")))) {
								sensor.setModle1(-1);
							} else {
								sensor.setModle1(Integer.parseInt(parser
										.getAttributeValue(null, "model1")));
							}
							
							sensor.setParamOne(parser.getAttributeValue(null,
									"param1"));
							sensor.setParamTwo(parser.getAttributeValue(null,
									"param2"));
							
							//部分传感器类型特有的属性
							if(!commonTool.getIsNull(sensor.getType()) && (Integer.valueOf(sensor.getType(), 16) == 0x0311 || 
									Integer.valueOf(sensor.getType(), 16) == 0x0312 ||
									Integer.valueOf(sensor.getType(), 16) == 0x0315 || 
									Integer.valueOf(sensor.getType(), 16) == 0x0303 ||
									Integer.valueOf(sensor.getType(), 16) == 0x0305 || 
									Integer.valueOf(sensor.getType(), 16) == 0x0301 ||
									Integer.valueOf(sensor.getType(), 16) == 0x0302 ||
									Integer.valueOf(sensor.getType(), 16) == 0x0304 ||
									Integer.valueOf(sensor.getType(), 16) == 0x0306))
							{
								//读取传感器状态  
								if (!commonTool.getIsNull(parser.getAttributeValue(null, "state"))) {
									// This block runs only for the listed type codes. The type
									// attribute is parsed as hexadecimal: for example "0311" gives
									// 0x0311 and matches, while a non-hex type throws
									// NumberFormatException. A state of "enable" (any case)
									// replaces model with -2, and any other non-null state
									// replaces it with -3, overwriting the value read from the
									// model attribute.
									if("enable".equalsIgnoreCase(parser.getAttributeValue(null, "state")))
									{
										//启用状态状态为-2
										sensor.setModle(-2);
									}else
									{
										//其他状态为-3
										sensor.setModle(-3);
									}
									
								}
								
								//网络ID 传感器所在的网络
								if (!commonTool.getIsNull(parser.getAttributeValue(null, "publicId"))) {
									// publicId is only the first source of publicData. publicFlag
									// and publicData below are applied after it and overwrite it
									// when present.
									sensor.setPublicData(parser.getAttributeValue(null, "publicId"));
								}
								
							}
							
							// The controller id setter is called only when the attribute exists.
							// Its value must parse as a decimal int.
							if (parser.getAttributeValue(null, "controllerid") != null) {
								//控制器Id
								sensor.setControllerId(Integer.parseInt(parser
										.getAttributeValue(null, "controllerid")));
							}
							
							//语音列表
							if (parser.getAttributeValue(null, "voicelist") != null) {
								sensor.setVoicelist(parser.getAttributeValue(null, "voicelist"));
							}
							
							//存在publicFlag时公共数据设为1
							if (parser.getAttributeValue(null, "publicFlag") != null) {
								sensor.setPublicData("1");
							}   
							
							if (parser.getAttributeValue(null, "publicData") != null) {
								// publicData is applied last, so it wins over both publicId and
								// publicFlag. For example, publicFlag together with publicData="3"
								// leaves "3".
								sensor.setPublicData(parser.getAttributeValue(null, "publicData"));
								sensor.getTypeOnPublic();
								
							}  
							sensors.add(sensor);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("SensorDefList".equalsIgnoreCase(tagname)) {
						flag_end = true;
					}
					break;
				}
				// This check runs after the switch, so the loop breaks before next() is called and
				// the parser stays on the SensorDefList end tag.
				if (flag_end)
					break;
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only printed. The caller gets whatever sensors were added before the
			// failure, which may be an empty list.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sensors;
	}

}
