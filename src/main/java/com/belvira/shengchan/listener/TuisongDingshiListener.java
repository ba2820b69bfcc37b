package com.belvira.shengchan.listener;

import com.belvira.shengchan.entity.ShengChanEntity;

/**
 * 推送阶段监听
 */
public interface TuisongDingshiListener {

	/**
	 * 推送阶段
	 * @param result 阶段
	 * @param entity 设备
	 */
	public void TuisongJieduan(int result, ShengChanEntity entity);
}
