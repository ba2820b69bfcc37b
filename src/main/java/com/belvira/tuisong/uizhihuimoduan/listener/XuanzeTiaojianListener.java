/*
 * Callback passing an int id together with a TiaojianEntity to implementers.
 */
package com.belvira.tuisong.uizhihuimoduan.listener;

import com.belvira.tuisong.entity.TiaojianEntity;

public interface XuanzeTiaojianListener {
	void XuanzeTiaojian(int id,TiaojianEntity tiaojianEntity);
}
