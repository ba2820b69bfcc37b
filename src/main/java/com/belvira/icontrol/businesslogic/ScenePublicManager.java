/*
 * Wraps ScenePublicService for public scene records and passes most calls straight through.
 * AddScene is the one method that adds a step: it assigns an id when the scene has none.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ScenePublicService;
import com.belvira.icontrol.entities.Scene;

import java.util.List;

public class ScenePublicManager {
    private ScenePublicService sceneService =null;
    public ScenePublicManager(){
    	sceneService = new ScenePublicService();
    }
    public List<Scene> GetAllScenes()
    {
    	List<Scene> scenes = sceneService.GetAllScenes();
        return scenes;
    }
    
    public  Scene GetScene(int id)
    {
        Scene scene = sceneService.GetScene(id);
        return scene;
    }
    
    public  Scene GetSceneonPublicData(String publicData)
    {
        Scene scene = sceneService.GetSceneonPublicData(publicData);
        return scene;
    }
 
    public void UpdateScene(Scene scene)
    {
    	sceneService.UpdateScene(scene);
    }
    
    
    public int GetMaxId()
    {
        return sceneService.GetMaxId();
    }
    public boolean AddScene(Scene scene)
    {
    	// An id of 0 counts as unassigned and becomes the current maximum plus one, so a maximum
    	// of 7 gives 8. The scene object is changed in place before it is saved.
    	if (scene.getId()==0) {
    		int maxid = sceneService.GetMaxId()+1;
    		scene.setId(maxid);
    	}
        return sceneService.AddScene(scene);
    }
    public boolean DeleteScene()
    {
        return sceneService.DeleteScene();
    }
    public boolean DeleteOnScenePublicData(String publicData)
    {
        return sceneService.DeleteOnScenePublicData(publicData);
    }
}
