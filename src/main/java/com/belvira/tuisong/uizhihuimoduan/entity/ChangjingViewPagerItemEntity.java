/*
 * Holds the scene channel items that belong to one condition id within one scene, filtering a copy
 * of the given list in the constructor. The other two constructors leave the item list null.
 */
package com.belvira.tuisong.uizhihuimoduan.entity;

import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class ChangjingViewPagerItemEntity {
	public String name;
	private int TiaojianId; // 条件id
	private int sceneId; // 当前结果id
	
	private List<SceneChannelItem> sceneChannelItems;

	public ChangjingViewPagerItemEntity(int TiaojianId, int sceneId,
			List<SceneChannelItem> list) {
		this.TiaojianId = TiaojianId;
		this.sceneId = sceneId;
		sceneChannelItems=new ArrayList<SceneChannelItem>();
		if(list!=null){
		sceneChannelItems.addAll(list);
		// Removal shifts later items left, so i steps back after each remove to recheck the same
		// index. Items with isbiaoti 1 are always dropped.
		for(int i=0;i<sceneChannelItems.size();i++){
			if(sceneChannelItems.get(i).isbiaoti==1){
				sceneChannelItems.remove(i);
				i--;
				continue;
			}
			// Id 0 keeps only items for which StringTool.getIsNull returns true on spare. Any
			// other id keeps items whose spare equals the id ignoring case, e.g. id 12 keeps "12"
			// and drops "3".
			if(TiaojianId==0){
				if(!StringTool.getIsNull(sceneChannelItems.get(i).getSpare())){
					sceneChannelItems.remove(i);
					i--;
				}
			}else{
				if(!String.valueOf(TiaojianId).equalsIgnoreCase(sceneChannelItems.get(i).getSpare())){
					sceneChannelItems.remove(i);
					i--;
				}
			}
		}
		}
	}

	public ChangjingViewPagerItemEntity(int sceneId) {
		this.sceneId = sceneId;
	}

	public ChangjingViewPagerItemEntity() {
	}

	public int getTiaojianId() {
		return TiaojianId;
	}

	public void setTiaojianId(int tiaojianId) {
		TiaojianId = tiaojianId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public List<SceneChannelItem> getSceneChannelItems() {
		return sceneChannelItems;
	}

	public void setSceneChannelItems(List<SceneChannelItem> sceneChannelItems) {
		this.sceneChannelItems = sceneChannelItems;
	}
}
