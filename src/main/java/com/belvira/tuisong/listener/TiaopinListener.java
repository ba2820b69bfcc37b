/*
 * Callback interface that receives a JsonResultBase result through resultEntity.
 */
package com.belvira.tuisong.listener;

import com.belvira.icontrol.jsonentities.JsonResultBase;

public interface TiaopinListener {
    void resultEntity(JsonResultBase obj);
}
