/*
 * Delivers the list of channels returned by a channel state query.
 */
package com.belvira.icontrol.datainterface;

import java.util.List;
import com.belvira.icontrol.entities.Channel;

/**
 * 回路状态查询结果
 */
public interface OnGetChannelStateListener {
	void channelStateResult(List<Channel> channels);
}
