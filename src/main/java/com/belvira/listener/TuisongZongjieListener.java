package com.belvira.listener;

/**
 * Callback invoked when a whole push has finished: true when it succeeded.
 */
public interface TuisongZongjieListener {

    void TuisongZongjie(boolean isSuccess);

}
