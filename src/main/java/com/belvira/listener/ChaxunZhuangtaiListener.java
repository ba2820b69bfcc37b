package com.belvira.listener;

import java.util.List;

import com.belvira.icontrol.entities.Channel;

/**
 * Callback invoked with the channels whose state a status query returned.
 */
public interface ChaxunZhuangtaiListener {

    void ChaxunZhuangtai(List<Channel> list);

}
