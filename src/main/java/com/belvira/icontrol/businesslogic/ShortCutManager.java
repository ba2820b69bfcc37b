package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.dataaccess.ShortCutService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ShortCut;

import java.util.List;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Thin business layer over ShortCutService. Each manager builds its own service instance in the
 * constructor.
 */
public class ShortCutManager {

	private ShortCutService shortCutService = null;

	public ShortCutManager() {
		shortCutService = new ShortCutService();
	}

	/**
	 * 获取所有快捷方式列表
	 * 
	 * @return
	 */
	public List<ShortCut> GetAllShortCuts() {
		return shortCutService.GetAllShortCuts();
	}

	/**
	 * 根据Id获取快捷方式信息
	 * 
	 * @param shortcutId
	 * @return
	 */
	public ShortCut GetShortCut(int shortcutId) {
		return shortCutService.GetShortCut(shortcutId);
	}

	/**
	 * 会对应对象Id返回对应快捷方式
	 * 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public ShortCut GetShortCut(int objectId, int objectType) {
		return shortCutService.GetShortCut(objectId, objectType);
	}

	/**
	 * 添加快捷方式
	 * 
	 * @param shortcut
	 * @return
	 */
	public boolean AddShortCut(ShortCut shortcut) {
		return shortCutService.AddShortCut(shortcut);
	}

	/**
	 * 删除快捷方式
	 * 
	 * @param shortcut
	 * @return
	 */
	public boolean DeleteShortCut(ShortCut shortcut) {
		return shortCutService.DeleteShortCut(shortcut);
	}

	public boolean updateShortType(ShortCut shortCut) {

		return shortCutService.updateShortType(shortCut);
	}
	public boolean delete(){
		return shortCutService.delete();
	}
	// 按回路类型修正快捷方式的对象类型
	public void updateChannelShortType(){
		ChannelManager channelManager = new ChannelManager();
		List<Channel> list = channelManager.GetAllChannels();
		List<ShortCut> allShortCuts = GetAllShortCuts();
		for (ShortCut shortCut : allShortCuts) {
			for (Channel channel : list) {
				// A shortcut matches a channel by object id. Channel type 4097 sets object type 0
				// and 4101 sets 3; other types are left as they are. Each match is written at
				// once, to the light rows (object type 0 or 3) of that id only, so a shortcut
				// matching several channels is written more than once.
				if (shortCut.getObjectId()==channel.getChannelId()) {
					if (channel.getChannelType()==ChannelType.SIMPLE_LIGHT) {
						shortCut.setObjectType(0);
						updateShortType(shortCut);			
					}
					if (channel.getChannelType()==ChannelType.DIMMER_LIGHT) {
						shortCut.setObjectType(3);
						updateShortType(shortCut);			
					}
					
				}
			}
			
		}

	}

	/**
	 * 从数据库中更新快捷方式
	 */
	public boolean UpdateShortCut() {
		// The service results are not checked, so this always returns true.
		shortCutService.UpdateAreaShortCut();
		shortCutService.UpdateChannelShortCut();
		shortCutService.UpdateSceneShortCut();
		shortCutService.UpdateAreaShortCutName();
		shortCutService.UpdateChannelShortCutName();
		shortCutService.UpdateSceneShortCutName();
		shortCutService.UpdateChannelGroupShortCut();
		shortCutService.UpdateChannelGroupShortCutName();
		shortCutService.UpdateDimmerChannelShortCut();
		shortCutService.UpdateDimmerChannelShortCutName();
		return true;
	}
	public boolean UpdateShortCut1() {
		// Scene and area shortcuts are deleted first so the Update calls below rebuild them.
		// updateChannelShortType runs last so it sees the rebuilt rows.
		shortCutService.deleteSceneShortCut();
		shortCutService.deleteAreaShortCut();
		
		shortCutService.UpdateAreaShortCut();
		shortCutService.UpdateChannelShortCut();
		shortCutService.UpdateSceneShortCut();
		shortCutService.UpdateAreaShortCutName();
		shortCutService.UpdateChannelShortCutName();
		shortCutService.UpdateSceneShortCutName();
		shortCutService.UpdateChannelGroupShortCut();
		shortCutService.UpdateChannelGroupShortCutName();
		shortCutService.UpdateDimmerChannelShortCut();
		shortCutService.UpdateDimmerChannelShortCutName();
		updateChannelShortType();
		return true;
	}	
}
