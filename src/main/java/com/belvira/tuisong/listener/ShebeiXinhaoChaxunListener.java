/*
 * Callback interface: returnChaxunShebei delivers a list of SignalEntity objects to the
 * implementer.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.SignalEntity;
import java.util.List;

public interface ShebeiXinhaoChaxunListener {
    void returnChaxunShebei(List<SignalEntity> list);
}
