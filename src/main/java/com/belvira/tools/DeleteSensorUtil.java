/*
 * Removes a sensor's control-mode records from three managers, each matched on the same pair of
 * spare fields.
 */
package com.belvira.tools;

import com.belvira.icontrol.entities.Sensor;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;

public class DeleteSensorUtil {
    public static void DeleteOnControlMode(Sensor sensor) {
        int sensorid = sensor.getSensorId();
        ControlModelItemManager controlModelItemManager = new ControlModelItemManager();
        ControlModelChanneManager controlModelChannerManager = new ControlModelChanneManager();
        ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
        // The key pair is the sensor ID in decimal and its type as lowercase hex with no padding;
        // for example, ID 12 with type 26 gives "12" and "1a".
        controlModelZiItemManager.DeleteConModelItemEntitysBySpare1AndSpare2(String.valueOf(sensorid), Integer.toHexString(sensor.getType()));
        controlModelItemManager.DeleteConModelItemEntitysBySpare1AndSpare2(String.valueOf(sensorid), Integer.toHexString(sensor.getType()));
        controlModelChannerManager.DeleteConModelItemEntitysBySpare1AndSpare2(String.valueOf(sensorid), Integer.toHexString(sensor.getType()));
    }
}
