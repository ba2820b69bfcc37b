/*
 * Holds shared string keys for room and scene ids and names, plus the flag that marks base-address
 * data.
 */
package com.belvira.tuisong.tools;

public class StateStrUtil {
	
	public static final String HOUSEID = "houseID";//房间名称ID
	public static final String HOUSENAME = "houseName";//房间名称
	public static final String CHANGJINGID = "CHANGJINGGONGGONGID";//场景名称ID
	public static final String CHANGJINGNAME = "CHANGJINGGONGGONGNAME";//场景名称
	public static final int BASEFLAG = 0;//数据库中基本地址标识,也就是说不管在哪个地址下都起作用的
}
