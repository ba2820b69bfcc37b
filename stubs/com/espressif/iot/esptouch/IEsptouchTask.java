package com.espressif.iot.esptouch;

import java.util.List;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif: one run that hands the Wi-Fi name
 * and password to devices waiting to be configured.
 */
public interface IEsptouchTask {
    void interrupt();

    /**
     * Blocks until expectTaskResultCount devices have answered (all that answer in time when it is
     * 0 or less), the time is up, or interrupt is called.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void setEsptouchListener(IEsptouchListener esptouchListener);

    void setPackageBroadcast(boolean broadcast);
}
