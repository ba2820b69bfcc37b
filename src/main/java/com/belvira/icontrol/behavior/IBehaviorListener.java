/*
 * Single-method callback; implementers receive each BehaviorResultBase through notify.
 */
package com.belvira.icontrol.behavior;

/**
 * Behavior 事件监听器，ControlBehavior 把解析出的结果逐个通知给它
 */
public interface IBehaviorListener {

	void notify(BehaviorResultBase result);
}
