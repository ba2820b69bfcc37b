package com.belvira.tuisong.uikongzhimoshi.listener;

import com.belvira.tuisong.uikongzhimoshi.entity.UIXuanzeShuxingEntity;

/**
 * 选择属性
 * 
 */
public interface XuanzeShuxingListener {

	/**
	 * 选择属性后的回调
	 * @param uiXuanzeShuxingEntity
	 */
	public void itemXuanzeShuxing(UIXuanzeShuxingEntity uiXuanzeShuxingEntity);

}
