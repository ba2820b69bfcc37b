package com.belvira.listener;

/**
 * Callback invoked when a push of the additional configuration has finished.
 */
public interface TuisongFupeizhiListener {

    void tuisongWancheng(Object object);

}
