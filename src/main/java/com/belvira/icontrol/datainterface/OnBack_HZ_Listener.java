/*
 * Receives a group-control reply with the group's channel state, the controller, a result code and
 * serial id.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;

/**
 * 控制分组（3005）的返回
 */
public interface OnBack_HZ_Listener {
	void Back_HZ_(JsonArgsChannelState groupState, Controller controller, int result, int serial_id);
}
