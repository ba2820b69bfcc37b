/*
 * Reports a pairing attempt: the paired channel on success, or a bare failure call.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Channel;

/**
 * 回路配对结果
 */
public interface OnPairChannelListener {
	void PairSuccess(Channel channel);

	void PairFailure();
}
