/*
 * Holds one float reading per air-quality measure in a map whose nine keys are fixed in the
 * constructor.
 */
package com.belvira.icontrol.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 空气质量传感器的测量值，按测量项（ch4、co、illuminace、voc、hcho、pm2.5、TEMP、co2、RH）存放，
 * 新建时都为0
 */
public class AirQualitySensor {

	private Map<String, Float> sensorValues;

	public AirQualitySensor() {
		// LinkedHashMap keeps insertion order, so iteration follows the puts below; lookups need
		// these exact keys, case included.
		sensorValues = new LinkedHashMap<String, Float>();
		sensorValues.put("ch4", 0F);
		sensorValues.put("co", 0F);
		sensorValues.put("illuminace", 0F);
		sensorValues.put("voc", 0F);
		sensorValues.put("hcho", 0F);
		sensorValues.put("pm2.5", 0F);
		sensorValues.put("TEMP", 0F);
		sensorValues.put("co2", 0F);
		sensorValues.put("RH", 0F);
	}

	public Map<String, Float> getSensorValues() {
		return sensorValues;
	}
}
