/*
 * Callback interface: setXunze takes position and type ints and returns a boolean.
 */
package com.belvira.tuisong.listener;

public interface XuanZhongListener {
    boolean setXunze(int position, int type);
}
