/*
 * Callback interface: ChaxunShebeionList delivers one Controller to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.icontrol.entities.Controller;

public interface GatewayShebeionListListener {
    void ChaxunShebeionList(Controller controller);
}
