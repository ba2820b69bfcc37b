/*
 * Callback interface: ReadSCNconfig delivers one SCNconfigEntity to the implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.SCNconfigEntity;

public interface ReadSCNconfigListener {
    void ReadSCNconfig(SCNconfigEntity scNconfigEntity);
}
