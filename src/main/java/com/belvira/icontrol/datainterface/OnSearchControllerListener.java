/*
 * Receives a controller found by a search, one call per controller.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Controller;

/**
 * 搜索控制器结果
 */
public interface OnSearchControllerListener {
	void searchedController(Controller controller);
}
