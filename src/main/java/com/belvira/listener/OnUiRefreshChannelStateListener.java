package com.belvira.listener;

import java.util.List;

import com.belvira.icontrol.entities.Area;

/**
 * Callback invoked with the areas whose channel states were refreshed.
 */
public interface OnUiRefreshChannelStateListener {

    void OnRefreshChannelState(List<Area> areaList);

}
