/*
 * Business layer for scenes that reads scene rows through SceneService. The loading methods attach
 * each scene's channel items and sensor items, fetched from their own managers by scene id. The
 * other methods pass their arguments straight to SceneService and return its result, with no extra
 * checks.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.SceneService;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;

import java.util.HashMap;
import java.util.List;

/**
 * 分组业务层
 */
public class GroupManager
{

    /**
     * Built in the constructor, so each GroupManager has its own service and item managers.
     */
    private SceneService sceneService = null;
    private SceneChannelItemManager sceneChannelItemManager = null;
    private SceneSensorItemManager sceneSensorItemManager = null;

    public GroupManager()
    {
        sceneService = new SceneService();
        sceneChannelItemManager = new SceneChannelItemManager();
        sceneSensorItemManager = new SceneSensorItemManager();
    }

    /**
     * Makes two extra queries per scene, one for channel items and one for sensor items, both
     * keyed by that scene's id.
     */
    public List<Scene> GetAllScenes()
    {
        List<Scene> allScene = sceneService.GetAllScenes(0);
        for (int i = 0; i < allScene.size(); i++)
        {
            List<SceneChannelItem> dtcs = sceneChannelItemManager.GetAllSceneChannelItems(allScene.get(i).getId());
            allScene.get(i).setSceneChannelItems(dtcs);
            List<SceneSensorItem> dtcs1 = sceneSensorItemManager.GetAllSceneSensors(allScene.get(i).getId());
            allScene.get(i).setSceneSensorItems(dtcs1);
        }

        return allScene;
    }

    /**
     * Same per-scene loading as GetAllScenes, applied to the list from the service's GetScenes
     * query; both pass 0.
     */
    public List<Scene> GetScenes()
    {
        List<Scene> allScene = sceneService.GetScenes(0);
        for (int i = 0; i < allScene.size(); i++)
        {
            List<SceneChannelItem> dtcs = sceneChannelItemManager.GetAllSceneChannelItems(allScene.get(i).getId());
            allScene.get(i).setSceneChannelItems(dtcs);
            List<SceneSensorItem> dtcs1 = sceneSensorItemManager.GetAllSceneSensors(allScene.get(i).getId());
            allScene.get(i).setSceneSensorItems(dtcs1);
        }
        return allScene;
    }

    public boolean UpdateDisplay(int id, int display)
    {
        return sceneService.UpdateDisplay(id, display);
    }

    /**
     * Items are loaded by the id argument, not by an id read back from the scene, and the scene is
     * used right away, so this relies on the service returning a non-null scene.
     */
    public Scene GetScene(int id)
    {
        Scene scene = sceneService.GetScene(id);
        List<SceneChannelItem> items = sceneChannelItemManager.GetAllSceneChannelItems(id);
        List<SceneSensorItem> sensorItens = sceneSensorItemManager.GetAllSceneSensors(id);
        scene.setSceneSensorItems(sensorItens);
        scene.setSceneChannelItems(items);
        return scene;
    }

    /**
     * Takes the controller id as a String and returns the scenes without their channel or sensor
     * items.
     */
    public List<Scene> GetScene(String controllerId)
    {
        return sceneService.GetScene(controllerId);
    }

    public int GetMaxId()
    {
        return sceneService.GetMaxId();
    }

    public boolean AddScene(Scene scene)
    {
        return sceneService.AddScene(scene);
    }

    public boolean UpdateScene(Scene scene)
    {
        return sceneService.UpdateScene(scene);
    }

    public boolean DeleteScene(int id)
    {
        return sceneService.DeleteScene(id);
    }

    public boolean DeleteScene()
    {
        return sceneService.DeleteScene();
    }

    public void AddDefaultScene()
    {
        sceneService.AddDefaultScene();
    }

    /**
     * The answer comes entirely from the service, given the id and data string.
     */
    public boolean SensorIsExistScene(int id, String data)
    {
        return sceneService.SensorIsExistScene(id, data);
    }

    /**
     * Returns the service's map, keyed by Integer, of string-to-string maps for the given id.
     */
    public HashMap<Integer, HashMap<String, String>> GetSensors(int id)
    {
        return sceneService.GetSensors(id);
    }
}
