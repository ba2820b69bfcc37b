/*
 * Callback interface: TuisongWanbi passes an int result and a list of huilu.
 */
package com.belvira.tuisong.listener;

import com.belvira.tuisong.entity.huilu;
import java.util.List;

public interface IOTTuisongListener {
    void TuisongWanbi(int result, List<huilu> failList);
}
