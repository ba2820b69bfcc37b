/*
 * Assembles scene objects from several data services and keeps linked records in step when scenes
 * are added or removed. The read methods fetch scenes from SceneService and then attach channel
 * items, sensor items and a scene parameter to each scene by its id, so every list load makes
 * several extra lookups per scene. AddScene writes one zone item per existing zone before it saves
 * the scene. DeleteScene by id removes zone items, touch-screen items and the parameter before it
 * removes the scene row. GetstateName turns a hex state string into a localized label, using the
 * application context read when the manager is created.
 */
package com.belvira.icontrol.businesslogic;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.component.SceneComparator;
import com.belvira.icontrol.dataaccess.SceneParamService;
import com.belvira.icontrol.dataaccess.SceneService;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.chanxunEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneManager {
    private SceneService sceneService =null;
    private  SceneChannelItemManager sceneChannelItemManager =null;
    private  SceneSensorItemManager sceneSensorItemManager = null;
    private ChannelManager channelManager = new ChannelManager();
    
    private YinxiangFenquService yinxiangFenquService = new YinxiangFenquService();
    private YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
    private TouchScreenItemService touchScreenItemService = new TouchScreenItemService();
    private SceneParamService sceneParamService = new SceneParamService();
    /**
     * Taken from the application singleton when the manager is built; GetstateName and
     * GetScenesByname read string resources through it.
     */
    private Context context =YtlAppliction.getInstance().getApplicationContext();
    public SceneManager(){
    	sceneService = new SceneService();
    	sceneChannelItemManager = new SceneChannelItemManager();
    	sceneSensorItemManager = new SceneSensorItemManager();
    }
    /**
     * Each scene of the given type gets its channel items, sensor items and parameter attached,
     * and the list is then sorted with SceneComparator. If sorting throws, the trace is printed
     * and the filled but unsorted list is still returned.
     */
    public List<Scene> GetAllScenes(int type)
    {
    	List<Scene> scenes = sceneService.GetAllScenes(type);
        for (int i = 0; i < scenes.size(); i++)
        {
        	Scene sc=scenes.get(i);
        	sc.setSceneChannelItems(sceneChannelItemManager.GetAllSceneChannelItems(sc.getId()));
        	sc.setSceneSensorItems(sceneSensorItemManager.GetAllSceneSensors(sc.getId()));
        	sc.setSceneParam(sceneParamService.GetSceneParam(sc.getId()));
        }
        try {
        	 Collections.sort(scenes, new SceneComparator());
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        return scenes;
    }
    public List<Scene> GetAllScenes()
    {
    	List<Scene> scenes = GetAllScenes(0);
        return scenes;
    }
    public List<Scene> GetScenes(){
    	return GetScenes(0);
    }
    /**
     * Fills scenes the same way as GetAllScenes(int) but reads them through sceneService.GetScenes
     * and does not sort, so the order is whatever the service returns.
     */
    public List<Scene> GetScenes(int type)
    {
    	List<Scene> scenes = sceneService.GetScenes(type);
        for (int i = 0; i < scenes.size(); i++)
        {
        	Scene sc=scenes.get(i);
        	sc.setSceneChannelItems(sceneChannelItemManager.GetAllSceneChannelItems(sc.getId()));
        	sc.setSceneSensorItems(sceneSensorItemManager.GetAllSceneSensors(sc.getId()));
         	sc.setSceneParam(sceneParamService.GetSceneParam(sc.getId()));
        }
        return scenes;
    }
    public boolean UpdateDisplay(int id,int display){
        return sceneService.UpdateDisplay(id, display);
    }
    /**
     * The id must exist, because setSceneSensorItems is called on the returned scene with no null
     * check; the scene is filled in place before it is returned.
     */
    public  Scene GetScene(int id)
    {
        Scene scene = sceneService.GetScene(id);
        List<SceneChannelItem> items = sceneChannelItemManager.GetAllSceneChannelItems(id);
        scene.setSceneSensorItems(sceneSensorItemManager.GetAllSceneSensors(id));
        scene.setSceneChannelItems(items);
        scene.setSceneParam(sceneParamService.GetSceneParam(scene.getId()));
        return scene;
    }
    /**
     * A name can match several scenes; only the scene parameter is attached, not channel or sensor
     * items.
     */
    public List<Scene> GetScene(String name)
    {
        List<Scene> scenes = sceneService.GetScene(name);
        for (int i = 0; i < scenes.size(); i++)
        {
        	Scene sc=scenes.get(i);
        	sc.setSceneParam(sceneParamService.GetSceneParam(sc.getId()));
        }
        return scenes;
    }
    public int GetMaxId()
    {
        return sceneService.GetMaxId();
    }
    /**
     * Before saving, adds one zone item per zone. Each item refers to this scene with reftype 3
     * and uses the scene name as its alias. The scene id must already be set, because the items
     * copy it. Zone item ids continue from the current maximum, so a maximum of 10 and three zones
     * give 11, 12 and 13. These items are written before sceneService.AddScene runs, whatever that
     * call then returns.
     */
    public boolean AddScene(Scene scene)
    {
    	List<YinxiangFenquEntity> yinxiangfenqulist = yinxiangFenquService.GetAllYinxiangFenquEntity();
    	int  maxfenquitemid = yinxiangFenquItemService.GetMaxId();
			for (int j = 0; j < yinxiangfenqulist.size(); j++) {
				YinxiangFenquItemEntity  fenquitem = new YinxiangFenquItemEntity();
				fenquitem.setRefid(scene.getId());
				fenquitem.setReftype(3);
				fenquitem.setAlias(scene.getName());
				fenquitem.setFenquId(yinxiangfenqulist.get(j).getFenquId());
				maxfenquitemid = maxfenquitemid + 1;
				fenquitem.setFenquItemId(maxfenquitemid);
				yinxiangFenquItemService.AddYinxiangFenquItemEntity(fenquitem);
			}
    	
        return sceneService.AddScene(scene);
    }
    public boolean UpdateScene(Scene scene)
    {
        return sceneService.UpdateScene(scene);
    }
    /**
     * Removes the records tied to the scene first: zone items with reftype 3, touch-screen items
     * with type 2, and the scene parameter. The boolean returned reflects only the deletion of the
     * scene row.
     */
    public boolean DeleteScene(int id)
    {
    	yinxiangFenquItemService.DeleteFenqurefidIdAndrefType(3, id);
    	touchScreenItemService.DeleteTouchScreenOnrefid(id, 2);
    	sceneParamService.DeleteSceneParam(id);
    	return sceneService.DeleteScene(id);
    }
    public boolean DeleteScene()
    {
    	// All scene parameters are cleared before the scenes themselves are deleted;
    	// DeleteScene_ALL below clears them the same way.
    	sceneParamService.DeleteAllSceneParam();
        return sceneService.DeleteScene();
    }
    public boolean DeleteScene_ALL()
    {
    	sceneParamService.DeleteAllSceneParam();
        return sceneService.DeleteScene_ALL();
    }
   
    public void AddDefaultScene()
    {
    	 sceneService.AddDefaultScene();
    }
    public boolean SensorIsExistScene(int sensorid ,String sensorParam){
    	return sceneService.SensorIsExistScene(sensorid, sensorParam);
    }
    
    public HashMap<Integer, HashMap<String, String>> GetSensors(int sensorid)
    {
    	return  sceneService.GetSensors(sensorid);
    }
    
    public HashMap<String, List<Scene>> GetSensorsOnSensorId(int SensorId)
    {
    	return  sceneService.GetSensorsOnSensorId(SensorId);
    }
    
    /**
     * Adds two counts: one for this sensor together with the quankai value, and one for the
     * quankai value alone.
     */
    public int getStateNum(int sensorid,int quankai){
    	return sceneService.getStateNum(sensorid,quankai)+sceneService.getStateNumByQuankai(quankai);
    }
     
    /**
     * Builds display text for type 1 scenes. channelids joins the channel addresses with no
     * separator, channelidsBystate joins the states the same way, and message holds one localized
     * line per channel with its name and state label. A null item list leaves all three as empty
     * strings.
     */
    public List<Scene> GetScenesByname(){
    	List<Scene> scenes = sceneService.GetScenes(1);
    	
    	for (int i=0;i<scenes.size();i++) {
    		List<SceneChannelItem> items = sceneChannelItemManager.GetAllSceneChannelItemsAndName(scenes.get(i).getId());
			
			StringBuffer sb =new StringBuffer();
			StringBuffer sb1 =new StringBuffer();	
			StringBuffer sb2 =new StringBuffer();	
				if(items!=null){				
					for (int j=0;j<items.size();j++) {
						sb.append(items.get(j).getChannelAddr());
						sb1.append(items.get(j).getState());
							
						// GetstateName can return null, and a null label is appended as the text
						// "null".
						String statenme = GetstateName(items.get(j).getState());						
						sb2.append(context.getResources().getString(R.string.actuator)+"“"+items.get(j).getName()+"”"+context.getResources().getString(R.string.StrChufa)+ " "+statenme+"\n");
					}
				}
			scenes.get(i).channelids = sb.toString();
			scenes.get(i).channelidsBystate = sb1.toString();
			scenes.get(i).message = sb2.toString();
    	
         	scenes.get(i).setSceneParam(sceneParamService.GetSceneParam(scenes.get(i).getId()));
		}
    	
    	return scenes;
    }
    
    /**
     * Handles sensor ids 1 and 2 specially when no scene channel item is bound to that id. Each
     * row from GetSensorsBysnesorid2 is paired with every lighting channel, and the state is set
     * to "FF" for id 1 and "00" for id 2. For example, 2 rows and 3 lighting channels yield 6
     * entries. Any other id, or an id that has items, goes straight to GetSensorsBysnesorid.
     */
    public List<chanxunEntity> GetSensorsBysnesorid(int sensorid){
    	if (sensorid>0&&sensorid<=2) {
			List<SceneChannelItem> selectsceneItems=sceneChannelItemManager.getAllSceneChannelItemsByChannelId(sensorid);
			if (selectsceneItems==null||selectsceneItems.size()==0) {
				List<Channel> selectChannels = channelManager.GetAllChannels();
				List<chanxunEntity> sensors = sceneService.GetSensorsBysnesorid2(sensorid);
				List<chanxunEntity> chanxunEntitys = new ArrayList<chanxunEntity>();
				for (chanxunEntity chanxunsenser : sensors) {
					for (Channel chanel : selectChannels) {
						if (ChannelType.isDengguang(chanel.getChannelType())) {
							chanxunEntity chanx = new chanxunEntity();
							chanx.SceneId = chanxunsenser.SceneId;
							chanx.param = chanxunsenser.param;
							chanx.Delay = chanxunsenser.Delay;
							chanx.eventLogic = chanxunsenser.eventLogic;					
							chanx.type = chanxunsenser.type;	
							chanx.state = sensorid==1?"FF":"00";
							chanx.ChannelName = chanel.getName();
							chanx.ChannelType = chanel.getChannelType();
							chanx.ChannelAddress = chanel.getAddress();
							chanxunEntitys.add(chanx);
						}
					}
				}
				return chanxunEntitys;
			}
		}
    	return sceneService.GetSensorsBysnesorid(sensorid);
    }
        
    //获取所有场景的键值对
    public Map<String, String> GetAllScenesMap(){
        return  sceneService.GetAllScenesMap();
    }
    
    
    
    /**
     * Maps a hex state code to a localized label and returns null when StringTool reports the
     * input as null or empty. Fixed codes select fixed labels. Other codes are read as a hex
     * percentage.
     */
    public String GetstateName(String state){
    	if (StringTool.getIsNull(state)) {
			return null;
		}
    	// Only the last two characters are kept, so "01FF" is read as "FF" and labelled open.
    	if(state.length()>2){
			state = state.substring(state.length()-2, state.length());
		}
    	if("00".equalsIgnoreCase(state)||"0".equalsIgnoreCase(state)){
			return context.getResources().getString(R.string.close);			
		}else if("FF".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.open);			
		}else if("FA".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.curtain_button_open);	
		}else if("FB".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.curtain_button_close);		
		}else if("FC".equalsIgnoreCase(state)||"EC".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_zhuangtai_tiaoliang);		
		}else if("FD".equalsIgnoreCase(state)||"ED".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_zhuangtai_tiaoan);		
		}else if("F0".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_kaiguanqufan);		
		}else if("F7".equalsIgnoreCase(state)||"E7".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_sewenxunhuan);		
		}else if("F8".equalsIgnoreCase(state)||"E8".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_sewenzengjia);		
		}else if("F9".equalsIgnoreCase(state)||"E9".equalsIgnoreCase(state)){		
			return context.getResources().getString(R.string.UI_tishi_sewenjianshao);		
		}else {
			// After the trim the code has at most two characters, so every code not matched above
			// is parsed here; text that is not hex makes parseInt throw NumberFormatException.
			if (state.length()<4) {
				int parseInt = Integer.parseInt(state, 16);
				if (parseInt<0) {
					parseInt=0;
				}else if (parseInt>100&&parseInt<=200) {
					parseInt=parseInt-100;
				}else if (parseInt>200) {
					parseInt=100;
				}
				return context.getResources().getString(R.string.StrTiaojie)+" "+parseInt+"%";
			}
		
		}
		return null;
    }

	public void UpdateSceneByaddr(Scene scene) {
		sceneService.UpdateSceneByaddr(scene);
	}
	/**
	 * Looks the scene up by scene id, the same way GetScene(int) does, but attaches only the scene
	 * parameter.
	 */
	public Scene GetSceneByaddr(int sceneId) {
		Scene scene = sceneService.GetScene(sceneId);
        scene.setSceneParam(sceneParamService.GetSceneParam(scene.getId()));
        return scene;
	}
	
	public List<Scene> GetSceneByaddr2(String sceneaddr) {
		// A null address returns an empty list without querying; GetSceneByPublicData below treats
		// null the same way.
		if (sceneaddr==null) {
			return new ArrayList<Scene>();
		}
		List<Scene> scenes = sceneService.GetSceneByaddr2(sceneaddr);
        for (int i = 0; i < scenes.size(); i++)
        {
        	Scene sc=scenes.get(i);
        	sc.setSceneParam(sceneParamService.GetSceneParam(sc.getId()));
        }
        return scenes;
	}
	  public List<Scene> GetSceneByPublicData(String publicData) {
		    if (publicData==null) {
				return new ArrayList<Scene>();
			}
			List<Scene> scenes = sceneService.GetSceneByPublicData(publicData);
	        for (int i = 0; i < scenes.size(); i++)
	        {
	        	Scene sc=scenes.get(i);
	        	sc.setSceneParam(sceneParamService.GetSceneParam(sc.getId()));
	        }
	        return scenes;
		}
	
	public HashMap<String, Map<Integer, List<Scene>>> GetSensorsMapByTiaojian(int sensorid)
    {
    	return  sceneService.GetSensorsMapByTiaojian(sensorid);
    }
}
