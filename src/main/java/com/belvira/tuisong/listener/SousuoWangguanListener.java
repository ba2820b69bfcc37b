/*
 * Callback interface: sousuoWangguan delivers one Controller to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.icontrol.entities.Controller;

public interface SousuoWangguanListener {
    void sousuoWangguan(Controller controller);
}
