package com.belvira.listener;

import java.util.List;

import com.belvira.icontrol.entities.Channel;

/**
 * Asks the owner to refresh; it returns the channels it refreshed.
 */
public interface ShuaxinListener {

    List<Channel> shuaxin();

}
