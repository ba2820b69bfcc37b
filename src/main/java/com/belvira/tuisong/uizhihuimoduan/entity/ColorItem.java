/*
 * Pairs a name, color value and hex text with a scene entity.
 */
package com.belvira.tuisong.uizhihuimoduan.entity;

public class ColorItem{

	public String name;
	private ChangjingViewPagerItemEntity entity;
	public int color;
	public String hex;

	public ChangjingViewPagerItemEntity getEntity() {
		return entity;
	}

	/**
	 * Copies the name at call time, so entity must be non-null.
	 */
	public void setEntity(ChangjingViewPagerItemEntity entity) {
		this.entity = entity;
		this.entity.name=this.name;
	}

	public ColorItem(String name) {
		this.name = name;
	}

	public ColorItem() {

	}
}
