/*
 * Reads control-model definitions from an XML stream, stores them in the local database, and
 * separately applies gateway WiFi and server settings from a SubCof element. GetAllConModel walks
 * pull-parser events and builds one ConModelEntity per ControlMode element. Nested list tags fill
 * that entity's item, sub-item, equipment, sensor and condition lists. XmlToDatabase takes such a
 * list, calls three delete methods, and turns numeric window and item references into sensor or
 * channel data. It then inserts each model and uses the id from that insert to link the model's
 * child rows. GetAllSubCof merges non-empty SubCof attributes into a YunbaIo and saves it through
 * ConfigManager as a hex string.
 */
package com.belvira.icontrol.dataaccess;

import android.util.Xml;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.ConModelTiaojianEntity;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelTiaojianManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.tools.GatewayServerUtil;
import com.belvira.tuisong.tools.JiamiUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConModelXmlService {

	/**
	 * The database managers are created once per service instance and shared by every
	 * XmlToDatabase call on it.
	 */
	private ControlModelManager controlModelManager = new ControlModelManager();
	private ControlModelItemManager	controlModelItemManager = new ControlModelItemManager();
	private ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
	private ControlModelTiaojianManager controlModelTiaojianManager = new ControlModelTiaojianManager();

	/**
	 * Entries from both the equipment list and the sensor list are written through this one
	 * manager.
	 */
	private ControlModelChanneManager controlModelChanneManager = new ControlModelChanneManager();

	/**
	 * These are lookup managers: XmlToDatabase uses the sensor and channel managers to resolve ids
	 * and addresses.
	 */
	private SensorManager sensorManager = new SensorManager();
	private SceneManager sceneManager = new SceneManager();
	private SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
	private ChannelManager channelManager = new ChannelManager();
	/**
	 * Returns the ControlMode entries found inside ControlModelList. On an XmlPullParserException
	 * or IOException it prints the stack trace and returns the models completed so far. A
	 * ControlMode without a modelId attribute ends parsing at once and that model is dropped.
	 */
	public ArrayList<ConModelEntity> GetAllConModel(InputStream inputStream) {
		ArrayList<ConModelEntity > arrcm = new ArrayList<ConModelEntity >();
		// True between the start and end tags of ControlModelList; tags outside that range are
		// ignored.
		boolean bl = false;
		XmlPullParser parser = Xml.newPullParser();
		// Each of these lists is replaced by a fresh one when its container tag opens, and the
		// same object is set on the current model. Later item tags therefore append straight into
		// the model.
		List<ConModelItemEntity> params = new ArrayList<ConModelItemEntity>();
		List<ConModelItemEntity> zilist = new ArrayList<ConModelItemEntity>();
		List<ConModelItemEntity> channellist = new ArrayList<ConModelItemEntity>();
		List<ConModelItemEntity> sensorlist = new ArrayList<ConModelItemEntity>();
		List<ConModelTiaojianEntity> tiaojianlist = new ArrayList<ConModelTiaojianEntity>();
		ConModelEntity controlmodel = null;
		ConModelItemEntity parament = null;

		try {
			parser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
			int event = parser.getEventType(); 
			// Text and whitespace events have no name, and neither does START_DOCUMENT. The check
			// below skips all of them, so only tag events reach the switch.
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				if (name == null) {

					event = parser.next();
					continue;
				}
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A second ControlModelList start tag throws away the models collected from an
					// earlier one.
					if ("ControlModelList".equalsIgnoreCase(name)) {
						arrcm = new ArrayList<ConModelEntity>();
						bl = true;
					}
					// child tags are only read inside a ControlModelList
					if (bl) {
						if ("ControlMode".equalsIgnoreCase(name)) {
							controlmodel = new ConModelEntity();
							String type = parser.getAttributeValue(null, "type");
							String modelId = parser.getAttributeValue(null, "modelId");
							if(modelId == null){
								return arrcm;
							}
							// Both values default to 1. If type fails to parse, the modelId parse
							// never runs. For example, type="x" with modelId="5" leaves both
							// values at 1.
							int type_int = 1;
							int modelId_int = 1;
							try {
								if(!StringTool.getIsNull(type)){
									type_int = Integer.parseInt(type);
								}else{
									type_int =1;
								}
								
								if(!StringTool.getIsNull(modelId)){
									modelId_int = Integer.parseInt(modelId);
								}else{
									modelId_int = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							controlmodel.setModelType(type_int);
							controlmodel.setControlmodelid(modelId_int);
							
						}

					// Spare3 is first taken from the Spare attribute and may then be replaced. For
					// types 6 and 7 it comes from the open attribute; for types 2 and 8 it comes
					// from ReadDelay.
					if ("Param".equalsIgnoreCase(name)
							&& controlmodel != null) {
						controlmodel.setSpare2(parser.getAttributeValue(null,"name"));
						controlmodel.setSceneaddr(parser.getAttributeValue(null,"sceneaddr"));
						String time = parser.getAttributeValue(null,"time");
						controlmodel.setWindow(parser.getAttributeValue(null,"window"));
						controlmodel.setGateway(parser.getAttributeValue(null,"gateway"));
						controlmodel.setSpare3(parser.getAttributeValue(null,"Spare"));
						// open="false" is stored as "1". Any other value, or no open attribute,
						// stores an empty string.
						if(controlmodel.getModelType() == 6||controlmodel.getModelType() == 7){
							String  value = parser.getAttributeValue(null,"open");
							if("false".equals(value)){
								controlmodel.setSpare3("1");//false是关闭 1是关闭
							}else{
								controlmodel.setSpare3("");
							}
						}
						if (controlmodel.getModelType() == 2
								||controlmodel.getModelType() == 8) {
							controlmodel.setSpare3(parser.getAttributeValue(null,"ReadDelay"));
						}
						// Only the listed model types take AddParam; for every other type it is
						// never read.
						if(controlmodel.getModelType() == 8||controlmodel.getModelType() == 4||controlmodel.getModelType() == 10
								||controlmodel.getModelType() == 11 ||controlmodel.getModelType() == 13||controlmodel.getModelType() == 12
								||controlmodel.getModelType() == 9 
								||controlmodel.getModelType() == 17||controlmodel.getModelType() == 18){
							controlmodel.setAddParam(parser.getAttributeValue(null,"AddParam"));
						}
						// windowtype changes only for "1" or "2"; any other value leaves the field
						// as it was. XmlToDatabase treats 1 and 0 differently when resolving the
						// window.
						if(controlmodel.getModelType() == 4){
							String	windowType = parser.getAttributeValue(null,"windowType");
							if(windowType!=null){
								DebugLog.E_Z("=windowType=="+windowType);
								if("1".equalsIgnoreCase(windowType)){
									controlmodel.windowtype = 1;
								}else if("2".equalsIgnoreCase(windowType)){
									controlmodel.windowtype = 2;
								}
							}
							
						}
							
						// time is parsed with no catch around it. A non-numeric value raises
						// NumberFormatException, which the catch clauses at the end of the method
						// do not handle, so it leaves this method.
						if (!StringTool.getIsNull(time)) {
							controlmodel
									.setTime(Integer.parseInt(time));
						}
						
					}
					if ("ParamList".equalsIgnoreCase(name)
							&& controlmodel != null) {
						params = new ArrayList<ConModelItemEntity>();
						if (controlmodel != null) {
							controlmodel.setList(params);
						}
					}
					// "ParamZiList"
					if ("ParamZiList".equalsIgnoreCase(name)
							&& controlmodel != null) {
						zilist = new ArrayList<ConModelItemEntity>();
						if (controlmodel != null) {
							controlmodel.setZilist(zilist);
						}
					}
					// 渠道控制
					if ("ParamEquipmentList".equalsIgnoreCase(name)
							&& controlmodel != null) {
						channellist = new ArrayList<ConModelItemEntity>();
						if (controlmodel != null) {
							controlmodel.setChannellist(channellist);
						}
					}
					// 读传感器参数
					if ("ParamSensorList".equalsIgnoreCase(name)
							&& controlmodel != null) {
						sensorlist = new ArrayList<ConModelItemEntity>();
						if (controlmodel != null) {
							controlmodel.setSensorlist(sensorlist);
						}
					}
					// 条件控制
					if ("ParamConditionsList".equalsIgnoreCase(name)
							&& controlmodel != null) {
						tiaojianlist = new ArrayList<ConModelTiaojianEntity>();
						if (controlmodel != null) {
							controlmodel.setTiaojianlist(tiaojianlist);
						}
					}
					// Items go into whichever list the latest ParamList start tag created, so they
					// are expected to sit inside that tag.
					if ("ParamItem".equalsIgnoreCase(name)
							&& controlmodel != null) {
						parament = new ConModelItemEntity();
						parament.setAddress(parser.getAttributeValue(null,"address"));
						parament.setParam(parser.getAttributeValue(null,"param"));

						params.add(parament);

					}
					//渠道控制
					if ("EquipmentItem".equalsIgnoreCase(name)
							&& controlmodel != null) {
						parament = new ConModelItemEntity();
						parament.setAddress(parser.getAttributeValue(null,"address"));
						channellist.add(parament);

					}
					//读传感器
					if ("ParamSensorItem".equalsIgnoreCase(name)
							&& controlmodel != null) {
						parament = new ConModelItemEntity();
						parament.setAddress(parser.getAttributeValue(null,"address"));
						parament.setParam(parser.getAttributeValue(null,"param"));
						sensorlist.add(parament);
					}
					//条件
					if ("ConditionsItem".equalsIgnoreCase(name)
							&& controlmodel != null) {
						ConModelTiaojianEntity tiaojian = new ConModelTiaojianEntity();
						tiaojian.setType(parser.getAttributeValue(null,"type"));
						tiaojian.setParam(parser.getAttributeValue(null,"param"));
						tiaojianlist.add(tiaojian);
					}
				
					if ("ParamZiItem".equalsIgnoreCase(name)
							&& controlmodel != null) {
						parament = new ConModelItemEntity();
						parament.setAddress(parser.getAttributeValue(null,"address"));
						parament.setParam(parser.getAttributeValue(null,"param"));

						zilist.add(parament);

					}
					}
					break;
				// A model is added only at its ControlMode end tag. If that end tag is missing,
				// the model is never added.
				case XmlPullParser.END_TAG:
					if (bl) {
					if ("ControlModelList".equalsIgnoreCase(name) ) {
						bl = false;
					} else if ("ControlMode".equalsIgnoreCase(name)
							&& controlmodel != null) {
							arrcm.add(controlmodel);
						
					}
					}
					break;
				}
				event = parser.next(); // 继续获取下一个
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return arrcm;
	}

	/**
	 * When isRedever is true, every model gets Spare1 set to "2" before it is stored. The whole
	 * body runs in one try with an empty catch. An exception ends processing of the remaining
	 * models, while models already inserted stay in the database.
	 */
	public void XmlToDatabase(List<ConModelEntity> list ,boolean isRedever) {
		try {
			controlModelManager.DeleteConModelEntitys();
			controlModelItemManager.DeleteConModelItemEntitys();
			controlModelZiItemManager.DeleteConModelItemEntitys();
			
			for (int j = 0; j < list.size(); j++) {
			 
				ConModelEntity controlmodel = list.get(j);
				if(isRedever){
					controlmodel.setSpare1("2");
				}
				
				// An empty window, one of exactly 8 characters, or one containing '-' is kept
				// unchanged. Anything else is parsed as a numeric id; for example "12" becomes 12.
				// A parse failure is caught, and the window is stored as it is.
				if (!StringTool.getIsNull(controlmodel.getWindow()) && controlmodel.getWindow().length()!=8 && !controlmodel.getWindow().contains("-")) {
					 
					int sensid = 0;
					try {
						sensid = Integer.parseInt(controlmodel.getWindow());
						switch (controlmodel.getModelType()) {
						case 4:
							
							// windowtype 1 always resolves through the sensor table. windowtype 0
							// first searches the list for the first model whose controlmodelid
							// matches the window.
							if(controlmodel.windowtype == 1){
								Sensor sen = sensorManager.GetSensor(sensid);
								// A returned sensor id of 0 counts as not found, and the window
								// then keeps its numeric text.
								if (sen.getSensorId() != 0) {
									controlmodel.setWindow(sen.getAddress());
								}
							}else if(controlmodel.windowtype == 0){
								boolean isHave = false;
								// only the first model with a matching id is checked
								for (int i = 0; i < list.size(); i++) {
									ConModelEntity modelentity = list.get(i);
									if (controlmodel.getWindow().equalsIgnoreCase(""+modelentity.getControlmodelid())) {
										if(modelentity.getModelType() == 2||modelentity.getModelType() == 8){
											isHave = true;
										}
										break;
									}
								}
								if(!isHave){
									Sensor sen = sensorManager.GetSensor(sensid);
									if (sen.getSensorId() != 0) {
										controlmodel.setWindow(sen.getAddress());
									}
								}
							}
							
							break;
						case 2:
							Sensor sen = sensorManager.GetSensor(sensid);
							if (sen.getSensorId() != 0) {
								controlmodel.setWindow(sen.getAddress());
							}
							break;
						// Types 6 and 7 resolve the window through the channel table instead of
						// the sensor table; other types keep the numeric text.
						case 6:
						case 7:
							Channel ch = channelManager.GetChannel(sensid);
							if (ch.getChannelId() != 0) {
								controlmodel.setWindow(ch.getAddress());
							}
							break;
						default:
							break;
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// add_entity2 returns the id of the inserted model row. Every child row written
				// below is linked to the model through that id.
				int id = controlModelManager.add_entity2(controlmodel);
				if (controlmodel.getList() != null) {
					for (int i = 0; i < controlmodel.getList().size(); i++) {
						ConModelItemEntity act = controlmodel.getList().get(i);
						act.setControlmodelid(id);
						if (!StringTool.getIsNull(act.getAddress())) {

							Sensor sensor = null;
							// An 8-character address is looked up as an address, and any other
							// length is parsed as a sensor id. A parse failure leaves sensor null,
							// so that item is skipped.
							if (act.getAddress().length() != 8) {
								try {
									int sensid = Integer.parseInt(act
											.getAddress());
									sensor = sensorManager
											.GetSensor(sensid);
									sensor.setAddress(sensor.getAddress());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
							sensor = sensorManager
									.GetSensor(act
											.getAddress());

							}

							if (sensor != null) {
								if (sensor.getSensorId() != 0) {
									// Spare1 holds the sensor id in decimal and Spare2 holds the
									// sensor type in hex; for example, type 26 is stored as "1a".
									// Items whose sensor id is 0 are not stored.
									act.setSpare1("" + sensor.getSensorId());
									act.setSpare2(Integer.toHexString(sensor
											.getType()));
									int u = controlModelItemManager
											.add_entity(act);
								
									DebugLog.E_Z(id + "-idds--" + u);
								}
							}

						}
					}
				}
				// Sub-items follow the same lookup rules as ParamList items but go to the sub-item
				// table.
				if (controlmodel.getZilist() != null) {
					for (int i = 0; i < controlmodel.getZilist().size(); i++) {
						ConModelItemEntity act = controlmodel.getZilist().get(i);
						act.setControlmodelid(id);
						if (!StringTool.getIsNull(act.getAddress())) {

							Sensor sensor = null;
							if (act.getAddress().length() != 8) {
								try {
									int sensid = Integer.parseInt(act
											.getAddress());
									sensor = sensorManager
											.GetSensor(sensid);
									sensor.setAddress(sensor.getAddress());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
							sensor = sensorManager
									.GetSensor(act
											.getAddress());

							}

							if (sensor != null) {
								if (sensor.getSensorId() != 0) {
									act.setSpare1("" + sensor.getSensorId());
									act.setSpare2(Integer.toHexString(sensor
											.getType()));
									int u = controlModelZiItemManager
											.add_entity(act);
								
									DebugLog.E_Z(id + "-idds--" + u);
								}
							}

						}
					}
				}
				//渠道控制查找
				if (controlmodel.getChannellist() != null) {
					// Equipment entries are resolved against channels, and Spare2 holds the
					// channel type in hex. Entries whose channel id is 0 are not stored.
					for (int i = 0; i < controlmodel.getChannellist().size(); i++) {
						ConModelItemEntity act = controlmodel.getChannellist().get(i);
						act.setControlmodelid(id);
						if (!StringTool.getIsNull(act.getAddress())) {
							Channel channel = null;
							if (act.getAddress().length() != 8) {
								try {
									int sensid = Integer.parseInt(act
											.getAddress());
									channel = channelManager.GetChannel(sensid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								channel = channelManager.GetChannel(act
										.getAddress());
							}

							if (channel != null) {
								if (channel.getChannelId() != 0) {
									act.setSpare1("" + channel.getChannelId());
									act.setSpare2(Integer.toHexString(channel
											.getChannelType()));
									controlModelChanneManager.add_entity(act);
								}
							}

						}
					}
				}
				//传感器查询
				if (controlmodel.getSensorlist() != null) {
					// Sensor-list entries resolve like items. For model type 8, param is replaced
					// with "1" before the row is written.
					for (int i = 0; i < controlmodel.getSensorlist().size(); i++) {
						ConModelItemEntity act = controlmodel.getSensorlist().get(i);
						act.setControlmodelid(id);
						if (!StringTool.getIsNull(act.getAddress())) {
							Sensor sensor = null;
							if (act.getAddress().length() != 8) {
								try {
									int sensid = Integer.parseInt(act.getAddress());
									sensor = sensorManager.GetSensor(sensid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sensor = sensorManager.GetSensor(act
										.getAddress());
							}
							if (sensor != null) {
								if (sensor.getSensorId() != 0) {
									act.setSpare1("" + sensor.getSensorId());
									act.setSpare2(Integer.toHexString(sensor.getType()));
									if(controlmodel.getModelType() == 8){
										act.setParam("1");
									}
									controlModelChanneManager.add_entity(act);
								}
							}

						}
					}
				}
				//条件查询
				if (controlmodel.getTiaojianlist() != null) {
					// Conditions need no lookup; each one is written as parsed, linked to the new
					// model id.
					for (int i = 0; i < controlmodel.getTiaojianlist().size(); i++) {
						ConModelTiaojianEntity act = controlmodel.getTiaojianlist().get(i);
						act.setControlmodelid(id);
						controlModelTiaojianManager.add_entity(act);
						

					}
				}
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Each SubCof tag with a non-empty addr updates the stored WiFi and server settings. Parse and
	 * IO errors only print a stack trace. A non-hex Srv_type or auto_reg raises
	 * NumberFormatException, which leaves this method.
	 */
	public void GetAllSubCof(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new InputStreamReader(inputStream,Appstore.encodingstr));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				if (name == null) {

					event = parser.next();
					continue;
				}
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("SubCof".equalsIgnoreCase(name)) {
						String addr = parser.getAttributeValue(null, "addr");

						String WifiInfo = parser.getAttributeValue(null, "WifiInfo");
						String Srv_type = parser.getAttributeValue(null, "Srv_type");
						String auto_reg = parser.getAttributeValue(null, "auto_reg");
						String serveralias = parser.getAttributeValue(null, "serveralias");
						String reg_addr = parser.getAttributeValue(null, "reg_addr");
						String reg_key = parser.getAttributeValue(null, "reg_key");
						String user_name = parser.getAttributeValue(null, "user_name");
						String user_key = parser.getAttributeValue(null, "user_key");
						
						String publish_topic = parser.getAttributeValue(null, "publish_topic");
						String subscribe_topic = parser.getAttributeValue(null, "subscribe_topic");
						String Srv_addr= parser.getAttributeValue(null, "Srv_addr");
						String publicTopic = parser.getAttributeValue(null, "publicTopic");
						// Both keys are decrypted before the addr check, so decryption runs even
						// for tags that are later ignored.
						if(!commonTool.getIsNull(reg_key)){
							reg_key = JiamiUtil.decryptPassword(reg_key);
						}
						if(!commonTool.getIsNull(user_key)){
							user_key = JiamiUtil.decryptPassword(user_key);
						}
						
						if (!commonTool.getIsNull(addr)) {
							if(!commonTool.getIsNull(WifiInfo)){
								ConfigManager.UpdateWIFIdata(WifiInfo);
								DebugLog.E_Z("WifiInfo=="+WifiInfo);
							}
							
							// Starts from the YunbaIo that getDelYunbaIo returns and overrides
							// only the fields whose attributes are non-empty.
							YunbaIo yunbaIo =  GatewayServerUtil.getDelYunbaIo();
							if (!commonTool.getIsNull(Srv_type)) {
								// Srv_type and auto_reg are read as hexadecimal; for example, "1A"
								// becomes 26.
								yunbaIo.setSrv_mode(Integer.parseInt(Srv_type,16));
							}
							if (!commonTool.getIsNull(auto_reg)) {
								yunbaIo.setAuto_reg(Integer.parseInt(auto_reg,16));
							}
							if (!commonTool.getIsNull(serveralias)) {
								yunbaIo.setServeralias(serveralias);
							}
							if (!commonTool.getIsNull(reg_addr)) {
								yunbaIo.setReg_addr(reg_addr);
							}
							if (!commonTool.getIsNull(reg_key)) {
								yunbaIo.setReg_key(reg_key);
							}
							if (!commonTool.getIsNull(user_name)) {
								yunbaIo.setUser_name(user_name);
							}
							if (!commonTool.getIsNull(user_key)) {
								yunbaIo.setUser_key(user_key);
							}
							if (!commonTool.getIsNull(publish_topic)) {
								yunbaIo.setPublish_topic(publish_topic);
							}
							if (!commonTool.getIsNull(subscribe_topic)) {
								yunbaIo.setSubscribe_topic(subscribe_topic);
							}
							if (!commonTool.getIsNull(Srv_addr)) {
								yunbaIo.setAddr(Srv_addr);
							}
							if (!commonTool.getIsNull(publicTopic)) {
								yunbaIo.publicTopic = publicTopic;
							}
							// The YunbaIo is packed into bytes and stored as a hex string through
							// ConfigManager.
							GatewayServerUtil gatewayServerUtil = new GatewayServerUtil();
							byte[] server = gatewayServerUtil.getbyte(yunbaIo);
							String serverdata = GatewayServerUtil.bytesToHexString(server);
							ConfigManager.UpdateServerdata(serverdata);
							// the server data carries the decrypted keys, so only its length is logged
							DebugLog.E_Z("serverData length=="+(serverdata == null ? 0 : serverdata.length()));	
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Nothing is done on the closing SubCof tag; all the work happens when the tag
					// opens.
					if ("SubCof".equalsIgnoreCase(name)) {
					}
					break;
				}
				event = parser.next(); // 继续获取下一个
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
