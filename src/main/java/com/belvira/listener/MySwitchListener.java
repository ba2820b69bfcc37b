package com.belvira.listener;

/**
 * Callback of a dialog or picker: queding with the chosen value, quxiao when it is cancelled.
 */
public interface MySwitchListener {

    void queding(Object object);

    void quxiao();

}
