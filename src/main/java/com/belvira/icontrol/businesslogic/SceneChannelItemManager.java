/*
 * Business layer over SceneChannelItemService for the channel items that belong to scenes. Nearly
 * every method forwards its arguments and returns the service's result. Two methods add their own
 * logic. The String-spare delete chooses between the one- and two-argument service deletes based
 * on the spare. The scene-wide delay update wraps the scene id and delay in a new item before
 * passing it on.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.SceneChannelItemService;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.tools.StringTool;

import java.util.List;

/**
 * 分组设备表业务层
 */
public class SceneChannelItemManager
{

    /**
     * Created in the constructor; every method here goes through it.
     */
    private SceneChannelItemService sceneChannelItemService = null;

    public SceneChannelItemManager()
    {
        sceneChannelItemService = new SceneChannelItemService();
    }

    /**
     * GroupManager calls this with scene ids, so the id selects the items of one scene.
     */
    public List<SceneChannelItem> GetAllSceneChannelItems(int id)
    {
        return sceneChannelItemService.GetAllSceneChannelItems(id);
    }

    public List<SceneChannelItem> getAllSceneChannelItemsByChannelId(int id)
    {
        return sceneChannelItemService.GetAllSceneChannelItemsByChannelId(id);
    }

    /**
     * The spare is forwarded as given, with no null-style check, unlike the String-spare delete.
     */
    public List<SceneChannelItem> getAllSceneChannelItemsByChannelId(int id, String spare)
    {
        return sceneChannelItemService.GetAllSceneChannelItemsByChannelId(id, spare);
    }

    public int GetMaxItemId()
    {
        return sceneChannelItemService.GetMaxItemId();
    }

    public boolean AddSceneChannelItem(SceneChannelItem sceneChannelItem)
    {
        return sceneChannelItemService.AddSceneChannelItem(sceneChannelItem);
    }

    public boolean DeleteSceneChannelItem(SceneChannelItem sceneChannelItem)
    {
        return sceneChannelItemService.DeleteSceneChannelItem(sceneChannelItem);
    }

    public boolean DeleteSceneChannelItemByChannel(int channelID)
    {
        return sceneChannelItemService.DeleteSceneChannelItemByChannel(channelID);
    }

    /**
     * When StringTool.getIsNull flags the spare, this falls back to the one-argument service
     * delete, so an empty spare never reaches the two-argument query; otherwise both channel id
     * and spare are passed.
     */
    public boolean DeleteSceneChannelItemByChannel(int channelID, String spare)
    {
        if (StringTool.getIsNull(spare))
            return sceneChannelItemService.DeleteSceneChannelItemByChannel(channelID);
        else
            return sceneChannelItemService.DeleteSceneChannelItemByChannel(channelID, spare);

    }

    /**
     * The int spare goes straight to the service, with no fallback like the String overload.
     */
    public boolean DeleteSceneChannelItemByChannel(int channelID, int spare)
    {
        return sceneChannelItemService.DeleteSceneChannelItemByChannel(channelID, spare);
    }

    public boolean DeleteSceneChannelItemBySpare(String spare)
    {
        return sceneChannelItemService.DeleteSceneChannelItemBySpare(spare);
    }

    public boolean DeleteSceneChannelItem(int id)
    {
        return sceneChannelItemService.DeleteSceneChannelItem(id);
    }

    public boolean DeleteSceneChannelItem()
    {
        return sceneChannelItemService.DeleteSceneChannelItem();
    }

    public boolean updateSceneChannelItem(SceneChannelItem item)
    {
        return sceneChannelItemService.updateSceneChannelItem(item);
    }

    public boolean updateSceneChannelItemByPassage(SceneChannelItem item)
    {
        return sceneChannelItemService.updateSceneChannelItemByPassage(item);
    }

    public boolean updateSceneChannelItemByState(SceneChannelItem item)
    {
        return sceneChannelItemService.updateSceneChannelItemByState(item);
    }

    /**
     * Only the scene id and delay are set on the temporary item, and the other fields keep
     * whatever a new SceneChannelItem holds; the service gets this item to update by scene.
     */
    public boolean updateSceneChannelItemBySceneid(int sceneID, int delay)
    {
        SceneChannelItem item = new SceneChannelItem();
        item.setSceneId(sceneID);
        item.setDelay(delay);
        return sceneChannelItemService.updateSceneChannelItemBySceneid(item);
    }

    public List<SceneChannelItem> GetAllSceneChannelItemsAndName(int id)
    {
        return sceneChannelItemService.GetAllSceneChannelItemsAndName(id);
    }

    /**
     * Returns the Scene the service finds for this id, not a list of items.
     */
    public Scene GetSceneByChannel(int id)
    {
        return sceneChannelItemService.GetSceneByChannel(id);
    }

    public List<SceneChannelItem> GetAllSceneChannelItemsANDchannelID(int id, int channelID)
    {
        return sceneChannelItemService.GetAllSceneChannelItemsANDchannelID(id, channelID);
    }

    /**
     * The spare is forwarded without the null-style check used by the String-spare delete.
     */
    public List<SceneChannelItem> GetAllSceneChannelItemsANDchannelID(int id, int channelID, String spare)
    {
        return sceneChannelItemService.GetAllSceneChannelItemsANDchannelID(id, channelID, spare);
    }

    /**
     * The item and a separate id are passed to the service together; this class uses neither of
     * them itself.
     */
    public boolean updateSceneChannelItemByChannelId(SceneChannelItem item, int id)
    {
        return sceneChannelItemService.updateSceneChannelItemByChannelId(item, id);
    }

}
