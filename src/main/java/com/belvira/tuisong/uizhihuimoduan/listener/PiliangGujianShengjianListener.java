/*
 * Callback taking an int type, an int isTrue flag and a gateway entity.
 */
package com.belvira.tuisong.uizhihuimoduan.listener;

import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;

public interface PiliangGujianShengjianListener {
	void updateUI(int type,int isTrue,GatewayEntity gatewayEntity);
}
