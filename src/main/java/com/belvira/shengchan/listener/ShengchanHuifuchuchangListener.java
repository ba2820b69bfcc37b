package com.belvira.shengchan.listener;

import com.belvira.shengchan.entity.ShengChanEntity;

/**
 * 恢复出厂监听
 */
public interface ShengchanHuifuchuchangListener {

	/**
	 * 恢复出厂结果
	 * @param flag 0成功，1、-1失败
	 * @param entity 设备
	 */
	public void HuifuChuchang(int flag, ShengChanEntity entity);
}
