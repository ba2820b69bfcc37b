package com.belvira.tuisong.uikongzhimoshi.listener;

/**
 * 选择框点击监听
 */
public interface CheckBoxClickListener {

	/**
	 * 点击选择框
	 * @param obj 点击的数据
	 */
	public void CheckBocClick(Object obj);
}
