package com.belvira.state;

/**
 * 进程内只提示一次的标志。
 */
public class PublicFlag {

	/** 开关公共设置的提示是否已显示 */
	public static boolean isKaiguanGonggongflag = false;

}
