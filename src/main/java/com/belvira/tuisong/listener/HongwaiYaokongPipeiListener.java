/*
 * Callback interface: returnYaokongPipei delivers an int state and a data string.
 */
package com.belvira.tuisong.listener;

public interface HongwaiYaokongPipeiListener {
    void returnYaokongPipei(int state, String data);
}
