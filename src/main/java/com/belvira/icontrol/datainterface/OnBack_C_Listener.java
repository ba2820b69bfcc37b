/*
 * Receives the scene-execution reply: scene id, controller, result code and serial id.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;

/**
 * 执行场景（3003）的返回
 */
public interface OnBack_C_Listener {
	void Back_C_(int sceneId, Controller controller, int result, int serial_id);
}
