/*
 * Imports parsed scene definitions into the database through scene, channel item, sensor item and
 * scene parameter services. All scene parameters are deleted first, and default scenes may then be
 * added. Each scene row is written first, followed by its parameter, its channel items and its
 * sensor items, all linked by the scene's id. Item ids are the manager's current maximum plus one,
 * queried before each insert. Any exception ends the import with a log line and leaves rows
 * already written.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.dataaccess.SceneParamService;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.Sensor;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.tools.StringTool;

import java.util.HashMap;
import java.util.List;

public class SceneConverter {

	private Context context = null;
	
	private SceneManager sceneManager = null;
	private SceneChannelItemManager sceneChannelItemManager = null;
	private SceneSensorItemManager sceneSensorItemManager = null;
	private SceneParamService sceneParamService;

	public SceneConverter(Context context) {
		this.context = context;

		sceneManager = new SceneManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		sceneSensorItemManager = new SceneSensorItemManager();
		sceneParamService = new SceneParamService();
	}

	/**
	 * Calls the full overload with rewriteSensor false, so default scenes are never added through
	 * this path.
	 */
	public void XmlToDatabase(List<Scene> list, HashMap<Integer, Boolean> dic) {
		XmlToDatabase(list, dic, false);
	}

	public void XmlToDatabase(List<Scene> list,
			HashMap<Integer, Boolean> dic, boolean rewriteSensor) {
		if (list == null)
			return;

		// Every scene parameter row is removed before importing, whatever the list holds.
		try {
			
			//先删除SceneParam
			sceneParamService.DeleteAllSceneParam();
			
			// add the default scenes only when neither scene 1 nor scene 2 is in the list
			{
				Boolean flag=false;
				for(int i=0;i<list.size();i++)
				{
					if(Integer.parseInt(list.get(i).getId())==1||Integer.parseInt(list.get(i).getId())==2)
					{
						flag=true;
					}
				}
				// Defaults also require rewriteSensor to be true. A scene id that is not a decimal
				// number fails in the check above, before any scene is written.
				if(!flag&&rewriteSensor)
				{
					sceneManager.AddDefaultScene();	
				}
			}
			
			for (int i = 0; i < list.size(); i++) {
				com.belvira.icontrol.entities.Scene scene = new com.belvira.icontrol.entities.Scene();
				{
					// Scene ids are stored as given, with no reassignment.
					scene.setId(Integer.parseInt(list.get(i).getId()));
					scene.setName(list.get(i).getName());	
					scene.setDescription(list.get(i).getDescription());
				}
				if(!StringTool.getIsNull(list.get(i).getAddr()))
				{
					scene.setAddr(list.get(i).getAddr());
				}
				
				// Only "yes" and "no" set display; any other value leaves the entity's default,
				// and a null value ends the import.
				if(list.get(i).getEnabled().equals("yes"))
				{
					scene.setDisplay(true);
				}
				if(list.get(i).getEnabled().equals("no"))
				{
					scene.setDisplay(false);
				}
				scene.setPublicData(list.get(i).getPublicData());
				scene.setBeiguangflag(list.get(i).getBeiguangflag());
				scene.setSpare(list.get(i).getSpare());
				
				sceneManager.AddScene(scene);

				// A parameter attached to the new entity is saved under the scene's id.
				if (scene.getSceneParam() != null) {

					SceneParamEntity sceneParamEntity = scene.getSceneParam();
					sceneParamEntity.setSceneId(scene.getId());
					sceneParamService.AddSceneParam(sceneParamEntity);
				}

				// SceneChannelItem
				if (list.get(i).getChannels() != null) {
					for (int j = 0; j < list.get(i).getChannels().size(); j++) {

						ChannelDefItem channelDefItem = list.get(i)
								.getChannels().get(j);

						SceneChannelItem sceneChannelItem = new SceneChannelItem();
						sceneChannelItem.setItemId(sceneChannelItemManager
								.GetMaxItemId() + 1);
						sceneChannelItem.setSceneId(scene.getId());
						sceneChannelItem.setChannelId(Integer
								.parseInt(channelDefItem.getChannelId()));
						sceneChannelItem.setChannelType(channelDefItem
								.getChannelType());
						sceneChannelItem.setState(channelDefItem.getState());
						sceneChannelItem.setPassage(channelDefItem.subchan);
						// Delays are hexadecimal, so "1E" becomes 30. Spare, State2 and Delay2 are
						// copied only when StringTool.getIsNull does not flag them.
						if(channelDefItem.getDelay()!=null)
						{
							
							sceneChannelItem.setDelay(Integer.parseInt(channelDefItem.getDelay(),16));
						}
						{
							if(!StringTool.getIsNull(channelDefItem.Spare))
								sceneChannelItem.setSpare(channelDefItem.Spare);
							if(!StringTool.getIsNull(channelDefItem.getState2()))
							sceneChannelItem.setState2(channelDefItem.getState2());
							if(!StringTool.getIsNull(channelDefItem.getDelay2()))
							sceneChannelItem.setDelay2(Integer.parseInt(channelDefItem.getDelay2(),16));
						}
						
						

						sceneChannelItemManager
								.AddSceneChannelItem(sceneChannelItem);
					}
				}

				// Sensor

				List<Sensor> sensors = list.get(i).getSensors();
				// The sensor list must exist; a null list ends the import here.
				DebugLog.E_Z(sensors.size()+"-sensors--"+list.get(i).getName());
				for (int j = 0; j < sensors.size(); j++) {
					List<EventLogic> eventLogics = sensors.get(j)
							.getEventLogics();
					int eventLogicsSize = sensors.get(j).getEventLogics().size();
					
					// Sensors with no event logics produce no rows here, unlike the control match
					// import, which writes a bare item for them.
					if (eventLogicsSize>0) {
						for (int h = 0; h < eventLogicsSize; h++) {
							List<Parameter> parameters = eventLogics.get(h).getParameters();

							for (int k = 0; k < parameters.size(); k++) {
								SceneSensorItem sceneSensorItem = new SceneSensorItem();
								sceneSensorItem
										.setItemId(sceneSensorItemManager
												.GetMaxItemId() + 1);
								sceneSensorItem.setSceneId(scene.getId());
								sceneSensorItem.setSensorId(Integer.parseInt(sensors.get(j).getSensorId()));
								sceneSensorItem.setEventLogic(sensors.get(j).getEventLogics().get(h).getValue());
								List<String>Params=parameters.get(k).getParam();
								String param = "";
								// Each parameter's values are joined with pipes and the final pipe
								// is dropped: ["1","2"] becomes "1|2".
								for (int g = 0; g < Params.size(); g++) 
								{
									param = param + Params.get(g) + "|";
								}
								sceneSensorItem.setParam(param.substring(0, param.length() -1 ));	

								if (!StringTool
										.getIsNull(parameters.get(k).getDelay())) {

									// A delay that fails to parse as hexadecimal is ignored, and
									// the item is saved without one.
									try {
										int delay = Integer.parseInt(""
												+ parameters.get(k).getDelay(),
												16);
										sceneSensorItem.setDelay(delay + "");
									} catch (Exception e) {

									}

								}
								
								// The trigger sensor id is parsed as decimal only when a trigger
								// exists and its id is not flagged by StringTool.getIsNull.
								if (parameters.get(k).getTriggerSensor() != null) {
									TriggerSensor triggerSensor = parameters
											.get(k).getTriggerSensor();
									if(!StringTool.getIsNull(triggerSensor.getSensorId()))
									sceneSensorItem
											.setTriggerSensorId(Integer.parseInt(triggerSensor.getSensorId()));
								}
								
								
								sceneSensorItemManager
										.AddSceneSensorItem(sceneSensorItem);
							}
						}
					}
				}

			}

		} catch (Exception e) {
			// Only the message is logged; the caller is not told that the import stopped.
			Log.v("DB", " " + e.getMessage());
		}
	}

	public void DatabaseToXml() {

	}

}
