/*
 * Callback interface: toFankuan passes an int type and an untyped object.
 */
package com.belvira.tuisong.listener;

public interface BeiguangTishiTianjiaListener {
    void toFankuan(int type, Object obj);
}
