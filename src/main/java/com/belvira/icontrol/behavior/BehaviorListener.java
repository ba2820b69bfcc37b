/*
 * Gives abstract listeners two references, set from outside, for use in notify. Both stay null
 * until their setters run, so they must be set before notify relies on them.
 */
package com.belvira.icontrol.behavior;

/**
 * 带有所属 ControlBehavior 和自身引用的监听器，子类在收到结果后可用它们把自己从
 * ControlBehavior 中移除
 */
public abstract class BehaviorListener implements IBehaviorListener {

	// 注册到的 ControlBehavior
	protected ControlBehavior instanceBehavior;
	// 监听器自身
	protected IBehaviorListener instanceListener;

	public void setInstanceBehavior(ControlBehavior instanceBehavior) {
		this.instanceBehavior = instanceBehavior;
	}

	public void setInstanceListener(IBehaviorListener instanceListener) {
		this.instanceListener = instanceListener;
	}

	@Override
	public abstract void notify(BehaviorResultBase result);
}
