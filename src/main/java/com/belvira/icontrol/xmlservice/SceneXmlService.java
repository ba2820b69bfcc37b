/*
 * Builds Scene objects from scene XML, which XmlHelper loads whole into an XmlNode tree instead of
 * reading it event by event. The first SceneList child of the root supplies the scenes, and each
 * child of that list becomes one Scene with its attributes copied in. ChannelList children add
 * channel, channel-group and control-area entries. ControllingSensors children add sensors, nested
 * as Sensor, Eventlogic and Param. Any exception ends parsing and returns the scenes collected up
 * to that point.
 */
package com.belvira.icontrol.xmlservice;

import android.util.Log;

import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.XmlHelper;
import com.belvira.icontrol.utilities.XmlNode;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDefItem;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SceneXmlService {
	public boolean sensor_state_type = false;
	public boolean isContainSensorGroup = false;

	public SceneXmlService() {
	}

	public List<Scene> GetAllScenes(InputStream inStream) {
		List<Scene> scenes = new ArrayList<Scene>();
		try {
			XmlHelper helper = new XmlHelper();
			XmlNode rootNode = helper.getRootXmlNode(inStream,Appstore.encodingstr);
			// A null root means the stream gave no document, so an empty list is returned.
			if (rootNode == null) {
				scenes = new ArrayList<Scene>();
				return scenes;
			}
			XmlNode sceneNodes = null;
			// Only the first SceneList is used. If there is none, sceneNodes stays null, the loop
			// below throws, and the outer catch returns an empty list.
			for (Iterator<XmlNode> it = rootNode.ChildList.iterator(); it
					.hasNext();) {
				XmlNode node = it.next();
				if (node.Name.equalsIgnoreCase("SceneList")) {
					sceneNodes = node;
					break;
				}
			}

			// Every child of SceneList is read as a scene, whatever its element name.
			for (Iterator<XmlNode> it = sceneNodes.ChildList.iterator(); it
					.hasNext();) {
				XmlNode node = it.next();
				Scene scene = new Scene();
				scene.setId(node.Attributes.get("id"));
				scene.setName(node.Attributes.get("name"));
				scene.setDescription(node.Attributes.get("description"));
				scene.setEnabled(node.Attributes.get("enabled"));
				String virtualaddr = node.Attributes.get("virtualaddr");
				if (virtualaddr != null) {
					scene.setAddr(virtualaddr);
				}
				boolean publicId = node.Attributes.containsKey("publicId");
				if (publicId) {
					scene.setPublicData(node.Attributes.get("publicId"));
				}
				// Beiguangflag must be a decimal integer when present; a bad value throws and ends
				// the whole parse.
				boolean breathingLamp = node.Attributes
						.containsKey("Beiguangflag");
				if (breathingLamp) {
					scene.setBeiguangflag(Integer.parseInt(node.Attributes
							.get("Beiguangflag")));
				}
				//XMl里面添加第三方话命令
				SceneParamEntity entity = new SceneParamEntity();
						
				boolean hasThirdPartyParam = node.Attributes
						.containsKey("ThirdPartyParam");
				boolean hasReportParam = node.Attributes
						.containsKey("ReportParam");
				if (hasThirdPartyParam) {
					entity.setThirdPartyParam(node.Attributes	.get("ThirdPartyParam"));
				}
				if (hasReportParam) {
					entity.setReportParam(node.Attributes	.get("ReportParam"));
				}
				 // The param entity is attached only when at least one of the two values is
				 // non-empty; otherwise the scene keeps its default param.
				 boolean isth =  !StringTool.getIsNull(entity.getThirdPartyParam());
				 boolean isre =  !StringTool.getIsNull(entity.getReportParam());
					
				 if(isth||isre)
				 {
				 scene.setSceneParam(entity);
				 }
				
				
				// The scene is added before its children are read, so if a child throws, the scene
				// stays in the result with only the entries read up to that point.
				scenes.add(scene);

				for (Iterator<XmlNode> it2 = node.ChildList.iterator(); it2
						.hasNext();) {
					XmlNode node2 = it2.next();

					if (node2.Name.equalsIgnoreCase("ChannelList")) {
						for (Iterator<XmlNode> it3 = node2.ChildList.iterator(); it3
								.hasNext();) {
							XmlNode node3 = it3.next();

							if (node3.Name.equalsIgnoreCase("Channel")) {
								ChannelDefItem channel = new ChannelDefItem();

								// Each of these conditionals yields the attribute value, or null
								// when the attribute is absent.
								channel.setChannelId(null != node3.Attributes
										.get("refid") ? node3.Attributes
										.get("refid") : null);
								channel.setState(null != node3.Attributes
										.get("state") ? node3.Attributes
										.get("state") : null);

								channel.setDelay(null != node3.Attributes
										.get("delay") ? node3.Attributes
										.get("delay") : null);
								// Only single channels carry subchan; the ChannelGroup branch
								// below does not set it.
								channel.subchan = null != node3.Attributes
										.get("subchan") ? node3.Attributes
										.get("subchan") : null;
								// The ConditionId attribute is kept in the Spare field.
								channel.Spare = null != node3.Attributes
										.get("ConditionId") ? node3.Attributes
										.get("ConditionId") : null;
								;
								channel.setState2(null != node3.Attributes
										.get("state2") ? node3.Attributes
										.get("state2") : null);

								channel.setDelay2(null != node3.Attributes
										.get("delay2") ? node3.Attributes
										.get("delay2") : null);
								// Channel type 0 is a single channel, 1 a channel group and 2 a
								// control area.
								channel.setChannelType(0);
								scene.getChannels().add(channel);
							}

							if (node3.Name.equalsIgnoreCase("ChannelGroup")) {
								// Groups use the ChannelGroupDefItem subtype but go into the same
								// channel list as single channels.
								ChannelDefItem channel = new ChannelGroupDefItem();

								channel.setChannelId(null != node3.Attributes
										.get("refid") ? node3.Attributes
										.get("refid") : null);
								channel.setState(null != node3.Attributes
										.get("state") ? node3.Attributes
										.get("state") : null);
								channel.setDelay(null != node3.Attributes
										.get("delay") ? node3.Attributes
										.get("delay") : null);
								channel.Spare = null != node3.Attributes
										.get("ConditionId") ? node3.Attributes
										.get("ConditionId") : null;
								;
								channel.setState2(null != node3.Attributes
										.get("state2") ? node3.Attributes
										.get("state2") : null);

								channel.setDelay2(null != node3.Attributes
										.get("delay2") ? node3.Attributes
										.get("delay2") : null);
								channel.setChannelType(1);
								scene.getChannels().add(channel);
							}

							if (node3.Name.equalsIgnoreCase("CtArea")) {
								ChannelDefItem channel = new ChannelDefItem();
								channel.setChannelId(node3.Attributes
										.containsKey("refid") ? node3.Attributes
										.get("refid") : null);
								channel.setState(node3.Attributes
										.containsKey("state") ? node3.Attributes
										.get("state") : null);
								channel.setDelay(node3.Attributes
										.containsKey("delay") ? node3.Attributes
										.get("delay") : null);

								channel.setState2(node3.Attributes
										.containsKey("state2") ? node3.Attributes
										.get("state2") : null);

								channel.setDelay2(node3.Attributes
										.containsKey("delay2") ? node3.Attributes
										.get("delay2") : null);

								channel.setChannelType(2);

								// Control-area ids are stored as negative numbers: refid "5" and
								// "-5" both become "-5", and "0" stays "0". A missing or
								// non-numeric refid throws and ends the whole parse.
								channel.setChannelId(""
										+ -Math.abs(Integer.parseInt(channel
												.getChannelId())));

								scene.getChannels().add(channel);

							}

						}
					}
					if (node2.Name.equalsIgnoreCase("ControllingSensors")) {
						for (Iterator<XmlNode> it3 = node2.ChildList.iterator(); it3
								.hasNext();) {
							XmlNode node3 = it3.next();

							if (node3.Name.equalsIgnoreCase("Sensor")) {
								Sensor sensor = new Sensor();
								sensor.setSensorId(node3.Attributes
										.containsKey("refid") ? node3.Attributes
										.get("refid") : null);

								// The list is created before the children are read, so a sensor
								// with no Eventlogic children still has an empty, non-null list.
								sensor.setEventLogics(new ArrayList<EventLogic>());

								scene.getSensors().add(sensor);

								for (Iterator<XmlNode> it4 = node3.ChildList
										.iterator(); it4.hasNext();) {
									XmlNode node4 = it4.next();
									if ("Eventlogic".equalsIgnoreCase(node4.Name)) {
										EventLogic eventLogic = new EventLogic();
										eventLogic.setValue(node4.Attributes
												.containsKey("value") ? node4.Attributes
												.get("value") : null);

										// Likewise, an event logic with no Param children keeps an
										// empty parameter list.
										eventLogic
												.setParameters(new ArrayList<Parameter>());
										sensor.getEventLogics().add(eventLogic);

										for (Iterator<XmlNode> it5 = node4.ChildList
												.iterator(); it5.hasNext();) {
											XmlNode node5 = it5
													.next();

											if ("Param"
													.equalsIgnoreCase(node5.Name)) {
												Parameter param = new Parameter();
												eventLogic.getParameters()
														.add(param);

												// A non-empty ConditionId becomes the parameter's
												// trigger sensor and is left out of the value list
												// below.
												if (node5.Attributes
														.containsKey("ConditionId")) {
													String ID = node5.Attributes
															.get("ConditionId");
													DebugLog.E_Z("ConditionId=="
															+ ID);

													if (!StringTool.getIsNull(ID)
															&& ID != null) {
														TriggerSensor triggerSensor = new TriggerSensor();
														triggerSensor
																.setSensorId(ID);
														param.setTriggerSensor(triggerSensor);

													}
												}

												List<String> tmp_param = new ArrayList<String>();
												param.setParam(tmp_param);
												// Only Delay children are read; if there are
												// several, the last one's value is kept.
												for (Iterator<XmlNode> it6 = node5.ChildList
														.iterator(); it6
														.hasNext();) {
													XmlNode node6 = it6
															.next();

													if ("Delay".equalsIgnoreCase(node6.Name)) {
														param.setDelay(node6.Attributes
																.containsKey("value") ? node6.Attributes
																.get("value")
																: null);
													}
												}
												// Every other attribute value is appended in the
												// order the Attributes key set returns the keys.
												for (Iterator<String> it6 = node5.Attributes
														.keySet().iterator(); it6
														.hasNext();) {
													String key = it6
															.next();
													if ("ConditionId"
															.equals(key)) {
														continue;
													}
													tmp_param.add(node5.Attributes
															.get(key));
												}
											}
										}
									}
								}
							}
						}
					}

				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdScene \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("DB", "\ufffd\ufffd\ufffd\ufffdScene \ufffd\ufffd\ufffd\ufffd > " + e.getMessage());
		} catch (Throwable e) {
		}

		// Every failure ends here with the scenes added before it, including a Throwable caught
		// above without any log.
		return scenes;
	}
}
