/*
 * Receives an area-control reply: the area's channel state, the controller, a result code and
 * serial id.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;

/**
 * 控制区域（3004）的返回
 */
public interface OnBack_Q_Listener {
	void Back_Q_(JsonArgsChannelState areaState, Controller controller, int result, int serial_id);
}
