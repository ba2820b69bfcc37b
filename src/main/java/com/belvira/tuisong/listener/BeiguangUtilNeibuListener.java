/*
 * Callback interface: toChuanDi passes an int type and an untyped object.
 */
package com.belvira.tuisong.listener;

public interface BeiguangUtilNeibuListener {
    void toChuanDi(int type, Object object);
}
