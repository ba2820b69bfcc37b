package com.belvira.listener;

/**
 * Callback invoked with the result of a setting.
 */
public interface ShezhiListener {

    void Shezhireturn(Object object);

}
