/*
 * Callback interface that passes a single int state to gengxinUI.
 */
package com.belvira.tuisong.listener;

public interface GenxinUIListener {
    void gengxinUI(int state);
}
