package com.belvira.shengchan.listener;

import com.belvira.shengchan.entity.ShengChanEntity;

/**
 * 远程呼叫监听
 */
public interface YuanchengHujiaoListener {

	/**
	 * 呼叫结果
	 * @param result 结果
	 * @param entity 设备
	 */
	public void returnHujiao(int result, ShengChanEntity entity);
}
