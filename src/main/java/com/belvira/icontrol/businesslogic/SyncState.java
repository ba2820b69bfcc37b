package com.belvira.icontrol.businesslogic;

/**
 * 同步操作的状态，StateCode 为 0 表示等待中，1 表示成功，大于 1 表示失败
 */
public class SyncState {

	public int StateCode = 0;
}
