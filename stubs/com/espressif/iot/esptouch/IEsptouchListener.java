package com.espressif.iot.esptouch;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif: told of each device as soon as it
 * has answered, while the run goes on.
 */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
