/*
 * Parses an XML stream into a list of ControlMatch objects: each match holds a channel list and
 * controlling sensors, each sensor holds event logics, each event logic holds parameters, and each
 * parameter holds state lists, a delay and a trigger sensor. One loop walks the parser events.
 * Start tags create the current object for each level in a local variable, and end tags attach
 * that object to its parent. Only tags between ControlMatchList start and end are handled, and an
 * AreaList or SceneList tag ends parsing early. The two fields keep their values between calls on
 * the same instance.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;
import android.util.Xml;

import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDefItem;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//解析控制关联
public class ControlMatchXmlService {
	/**
	 * Set true by a TriggerSensor start tag and reset to false by each Param start tag; while it
	 * is true, State values go to the current trigger sensor instead of the parameter's state
	 * lists.
	 */
	public boolean sensor_state_type = false;
	/**
	 * True between SensorGroup start and end tags; while it is set, new sensors are flagged as
	 * group members and Delay end tags take the group branch.
	 */
	private boolean contain_sensor_group = false;

	// 开始解析
	public List<ControlMatch> GetAllControlMatchs(InputStream inStream) {
		// Returned even after a parse error, holding only the matches whose end tag was reached.
		List<ControlMatch> controlmatches = new ArrayList<ControlMatch>();
		boolean isInControlMatchList = false;
		ControlMatch controlmatch = null;
		List<ChannelDefItem> channeldefitems = null;
		ChannelDefItem channeldefitem = null;
		List<Sensor> sensors = null;
		EventLogic eventlogic = null;
		Sensor sensor = null;
		Parameter parameter = null;

		String delay = null;
		List<String> state = null;
		List<String> states2 = null;
		String state_values = null;
		String state_values2 = null;
		TriggerSensor triggerSensor = null;

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			// The reader's charset comes from Appstore.encodingstr; setup errors land in the catch
			// blocks below.
			parser.setInput(new InputStreamReader(inStream, Appstore.encodingstr)); // 设置输入流
																					// 并指明编码方式

			int eventType = parser.getEventType();

			List<EventLogic> eventlogics = null;
			List<Parameter> parameters = null;

			while (eventType != XmlPullParser.END_DOCUMENT) // 判断是否解析到文档结束符
			{
				// getName is null for text and document events, so they are skipped here and never
				// reach the switch; all values are read from attributes, never from element text.
				String name = parser.getName();
				if (null == name) {
					eventType = parser.next();
					continue;
				}

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
					if ("ControlMatchList".equalsIgnoreCase(name)) { // 判断开始标签元素是否是ControlMatchList
						controlmatches = new ArrayList<ControlMatch>(); // 如果是新建list<ControlMatch>
						isInControlMatchList = true;
					}
					if (isInControlMatchList) {
						// This test ignores case, like the other tag checks and the
						// matching end-tag check.
						if ("ControlMatch".equalsIgnoreCase(name)) // 判断开始标签元素是否是ControlMatch
						{
							// Attributes missing from the tag are passed on as null.
							controlmatch = new ControlMatch(); // 如果是新建ControlMatch
							controlmatch.setId(parser.getAttributeValue(null, "id")); // 为ControlMatch设置属性id
							controlmatch.setName(parser.getAttributeValue(null, "name")); // 为ControlMatch设置属性name
							controlmatch.setDescription(parser.getAttributeValue(null, "description")); // 为ControlMatch设置属性description
							controlmatch.setType(parser.getAttributeValue(null, "type")); // 为ControlMatch设置属性type

						} else if ("ChannelList".equalsIgnoreCase(name)) {
							channeldefitems = new ArrayList<ChannelDefItem>();
						} else if ("Channel".equalsIgnoreCase(name)) // 判断开始标签元素是否是Channel
						{
							channeldefitem = new ChannelDefItem(); // 如果是新建Channel
							channeldefitem.setChannelId(parser.getAttributeValue(null, "refid")); // 设置属性refid
							channeldefitem.subchan = parser.getAttributeValue(null, "subchan"); // 设置属性subchan
							// Type code 0 marks a Channel, 1 a ChannelGroup and 2 a CtArea; the
							// end-tag branches add all three kinds to the same channel list.
							channeldefitem.setChannelType(0); // 设置属性type
						} else if ("ChannelGroup".equalsIgnoreCase(name)) {
							channeldefitem = new ChannelGroupDefItem(); // 如果是新建ChannelGroup
							channeldefitem.setChannelId(parser.getAttributeValue(null, "refid")); // 设置属性refid
							channeldefitem.setChannelType(1); // 设置属性type
						} else if ("CtArea".equalsIgnoreCase(name)) {
							channeldefitem = new ChannelDefItem(); // 如果是新建CtArea
							channeldefitem.setChannelId(parser.getAttributeValue(null, "refid")); // 设置属性refid
							channeldefitem.setChannelType(2); // 设置属性type

						}

						// These checks are separate ifs, not an else chain, so each tag name is
						// tested against every case below.
						if ("ControllingSensors".equalsIgnoreCase(parser.getName())) {
							sensors = new ArrayList<Sensor>();
						}

						if ("Sensor".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是Sensor
						{
							sensor = new Sensor(); // 如果是新建Sensor
							sensor.setSensorId(parser.getAttributeValue(null, "refid")); // 设置属性refid
							if (contain_sensor_group)
								sensor.setSensorGroup(true);

							// Each Sensor gets its own event logic list; Eventlogic end tags
							// append to it only while a sensor is open.
							eventlogics = new ArrayList<EventLogic>();
						}

						if ("SensorGroup".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是SensorGroup
						{
							contain_sensor_group = true;

						}

						if ("Eventlogic".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是Eventlogic
						{
							eventlogic = new EventLogic(); // 如果是新建Eventlogic
							eventlogic.setValue(parser.getAttributeValue(null, "value")); // 设置属性

							parameters = new ArrayList<Parameter>();
						}

						if ("Param".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是Param
						{
							parameter = new Parameter(); // 如果是新建Param

							List<String> param = new ArrayList<String>();
							// Attribute values are collected by position in document order, not by
							// name: for example, a Param with attributes a="1" and b="2" yields
							// ["1","2"].
							for (int i = 0; i < parser.getAttributeCount(); i++)

							{
								param.add(parser.getAttributeValue(i));
							}
							parameter.setParam(param);

							// Each Param gets fresh state lists, which State end tags fill.
							state = new ArrayList<String>();
							states2 = new ArrayList<String>();

							sensor_state_type = false;
						}

						if ("State".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是State
						{
							// Outside trigger mode, value and value2 are held until the State end
							// tag adds them to the lists.
							if (sensor_state_type) {
								triggerSensor.setState(parser.getAttributeValue(null, "value"));
							} else {
								state_values = parser.getAttributeValue(null, "value");
								state_values2 = parser.getAttributeValue(null, "value2");
							}

							// A ConditionId attribute creates a new trigger sensor and attaches it
							// at once to the open parameter.
							String ConditionId = parser.getAttributeValue(null, "ConditionId");
							if (!StringTool.getIsNull(ConditionId)) {
								triggerSensor = new TriggerSensor();
								triggerSensor.setSensorId(ConditionId);
								if (parameter != null)
									parameter.setTriggerSensor(triggerSensor);
							}

						}

						if ("Delay".equalsIgnoreCase(parser.getName())) // 判断开始标签元素是否是Delay
						{
							// Read only inside an event logic or a sensor group; otherwise delay
							// keeps the last value read.
							if (eventlogic != null)
								delay = parser.getAttributeValue(null, "value");
							if (contain_sensor_group)
								delay = parser.getAttributeValue(null, "value");

						}

						if ("TriggerSensor".equalsIgnoreCase(name)) // 判断开始标签元素是否是TriggerSensor
						{
							triggerSensor = new TriggerSensor();
							triggerSensor.setSensorId(parser.getAttributeValue(null, "refid")); // 设置属性refid
							sensor_state_type = true;
						}

					}

					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
					if (isInControlMatchList) {
						if ("ControlMatchList".equalsIgnoreCase(name)) // 判断结束标签元素是否是ControlMatchList
						{
							isInControlMatchList = false;
							break;
						}
						if ("ControlMatch".equalsIgnoreCase(name)) // 判断结束标签元素是否是ControlMatch
						{
							// A match is added only on its end tag, so one left open when parsing
							// stops is not returned.
							controlmatches.add(controlmatch); // 将ControlMatch元素添加到list<ControlMatch>中
																// （集合）
						} else if ("Channel".equalsIgnoreCase(name) && channeldefitem != null) // 判断结束标签元素是否是Channel
						{
							channeldefitems.add(channeldefitem); // 将Channel元素添加到list<Channel>集合中
							channeldefitem = null;
						} else if ("ChannelGroup".equalsIgnoreCase(name) && channeldefitem != null) {
							channeldefitems.add(channeldefitem); // 将ChannelGroup元素添加到list<Channel>集合中
							channeldefitem = null;
						} else if ("CtArea".equalsIgnoreCase(name) && channeldefitem != null) {
							channeldefitems.add(channeldefitem); // 将CtArea元素添加到list<Channel>集合中
							channeldefitem = null;
						} else if ("ChannelList".equalsIgnoreCase(name) && channeldefitems != null) {
							// The match takes this list object itself; a new list is created only
							// at the next ChannelList start.
							controlmatch.setChannelDefItems(channeldefitems);
						}
						else if ("ControllingSensors".equalsIgnoreCase(name) && controlmatch != null) {
							controlmatch.setSensors(sensors);

						}

						if ("SensorGroup".equalsIgnoreCase(name)) // 判断结束标签元素是否是SensorGroup
						{
							contain_sensor_group = false;

						}
						if ("Sensor".equalsIgnoreCase(name) && sensors != null) // 判断结束标签元素是否是Sensor
						{

							// The sensor gets its event logic list, and clearing it afterwards
							// makes later Eventlogic end tags outside a sensor do nothing.
							sensor.setEventLogics(eventlogics);
							sensors.add(sensor);

							sensor = null;
						}

						if ("Eventlogic".equalsIgnoreCase(name) && sensor != null) // 判断结束标签元素是否是Eventlogic
						{

							eventlogic.setParameters(parameters);
							eventlogics.add(eventlogic);
							eventlogic = null;
						}

						if ("Param".equalsIgnoreCase(name) && parameter != null) // 判断结束标签元素是否是Param
						{
							parameter.setState(state);
							parameter.setStates2(states2);
							parameters.add(parameter);
							parameter = null;
						}

						if ("State".equalsIgnoreCase(name) && state_values != null) // 判断结束标签元素是否是State
						{

							if (!sensor_state_type) {
								// Both lists grow in step, so index i of state and of states2
								// comes from the same State tag; a missing value2 adds null.
								state.add(state_values);
								states2.add(state_values2);
							}
						}

						if ("Delay".equalsIgnoreCase(name)) // 判断结束标签元素是否是Delay
						{
							if (contain_sensor_group && delay.length() > 0) {
								// Inside a group, the delay goes to the first parameter of the
								// first event logic of the last sensor added: with sensors [s1,
								// s2], it lands on s2's event logic 0, parameter 0.
								List<EventLogic> event_logics = sensors.get(sensors.size() - 1).getEventLogics();

								event_logics.get(0).getParameters().get(0).setDelay(delay);

							} else if (delay != null)
								parameter.setDelay(delay);

						}
						if ("TriggerSensor".equalsIgnoreCase(name)) // 判断结束标签元素是否是TriggerSensor
						{
							if (triggerSensor != null) {
								// On its end tag the trigger sensor is attached to the open
								// parameter, replacing any one set earlier from a ConditionId.
								parameter.setTriggerSensor(triggerSensor);
							}

						}

					}

					break;
				default: {
				}
					break;
				}
				// This runs after the switch for both start and end tags, so the first AreaList or
				// SceneList tag returns the matches completed so far.
				if ("AreaList".equalsIgnoreCase(name) || "SceneList".equalsIgnoreCase(name)) // 判断标签元素是否是AreaList或SceneList
				{
					return controlmatches;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}

		} catch (XmlPullParserException e) {
			// Errors are only logged, and the method falls through to return the partial list.
			e.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdControlMatch \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		}

		return controlmatches;
	}
}
