/*
 * Callback interface: returnYaokongPipeiJieguo delivers an int state and a message string.
 */
package com.belvira.tuisong.listener;

public interface HongwaiYaokongPipeiJieguoListener {
    void returnYaokongPipeiJieguo(int state, String message);
}
