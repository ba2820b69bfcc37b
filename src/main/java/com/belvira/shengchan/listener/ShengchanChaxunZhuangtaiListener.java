package com.belvira.shengchan.listener;

import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;

/**
 * 查询状态监听
 */
public interface ShengchanChaxunZhuangtaiListener {

	/**
	 * 查询结果
	 * @param result 0成功，1、-1失败
	 * @param entity 设备
	 * @param statetaientity 查询到的状态
	 */
	public void ChaxunZhuangtai(int result, ShengChanEntity entity, ZhixingqiZhuangtaientity statetaientity);
}
