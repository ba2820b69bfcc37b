/*
 * Two callbacks: one carries a found channel, the other signals the search completed.
 */
package com.belvira.icontrol.datainterface;

import com.belvira.icontrol.entities.Channel;

/**
 * 搜索回路结果
 */
public interface OnSearchChannelListener {
	void searchedChannel(Channel channel);

	void searchIsComplete();
}
