/*
 * Receives a channel-control reply carrying a list of channel states, the controller, a result
 * code and serial id.
 */
package com.belvira.icontrol.datainterface;

import java.util.List;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;

/**
 * 控制回路（3002）的返回
 */
public interface OnBack_H_Listener {
	void Back_H_(List<JsonArgsChannelState> channelStates, Controller controller, int result, int serial_id);
}
