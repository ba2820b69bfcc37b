/*
 * Callback passing an int id together with a tianjiahuilu_entity to implementers.
 */
package com.belvira.tuisong.uizhihuimoduan.listener;

import com.belvira.entity.tianjiahuilu_entity;

public interface XuanzeDanjianMoshiListener {
	void XuanzeDanjian(int id, tianjiahuilu_entity tianjiahuilu_entity);
}
