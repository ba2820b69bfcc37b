package com.espressif.iot.esptouch;

import java.net.InetAddress;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif: what one configuration run found,
 * one device per result. A run that found nothing gives a single result that is not a success (and
 * cancelled when the run was interrupted).
 */
public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
