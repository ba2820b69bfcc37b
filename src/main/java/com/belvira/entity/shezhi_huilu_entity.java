/*
 * Serializable holder for one channel's name and long-press flag.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 设置界面的一个回路
 */
public class shezhi_huilu_entity implements Serializable {
	public String	name		= "";
	public boolean	islongclick	= false;	// 是否长按（显示操作按钮）
}
