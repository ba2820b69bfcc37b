/*
 * Callback interface: dialogClick hands the implementer one untyped object.
 */
package com.belvira.tuisong.listener;

public interface DialogClickListener {
    void dialogClick(Object object);
}
