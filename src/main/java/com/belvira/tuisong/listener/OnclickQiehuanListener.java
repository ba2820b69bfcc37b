/*
 * Callback interface: item passes an untyped object and an int position.
 */
package com.belvira.tuisong.listener;

public interface OnclickQiehuanListener {
    void item(Object ob, int pos);
}
