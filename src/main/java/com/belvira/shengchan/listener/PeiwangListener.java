package com.belvira.shengchan.listener;

import com.belvira.shengchan.entity.ShengChanEntity;

/**
 * 配网监听
 */
public interface PeiwangListener {

	/**
	 * 配网结果
	 * @param result 0成功，-1失败
	 * @param entity 设备
	 */
	public void Peiwang(int result, ShengChanEntity entity);
}
