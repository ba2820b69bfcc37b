package com.belvira.listener;

/**
 * Callback of a pass-through (touchuan) exchange with the gateway: returnTouchuan with the reply of a
 * request, requestTouchuan with a pass-through message the gateway sends on its own.
 */
public interface MyTouchuanListener {

    void returnTouchuan(int code, Object object);

    void requestTouchuan(int code, String addr, String data);

}
