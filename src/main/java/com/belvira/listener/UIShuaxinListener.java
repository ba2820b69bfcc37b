/*
 * Callback interface whose single method is handed a UIShuaxinEntity instance.
 */
package com.belvira.listener;

import com.belvira.entity.UIShuaxinEntity;

public interface UIShuaxinListener {

    void shuaxinUI(UIShuaxinEntity uiShuaxinEntity);

}
