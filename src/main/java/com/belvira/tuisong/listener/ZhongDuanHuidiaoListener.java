/*
 * Callback interface: jixunzhixing passes a single int flag to the implementer.
 */
package com.belvira.tuisong.listener;

public interface ZhongDuanHuidiaoListener {
    void jixunzhixing(int flag);
}
