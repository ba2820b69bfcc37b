/*
 * Holds shared, mutable Bluetooth state and a preference key used across classes.
 */
package com.belvira.lanya.tools;

public class Bluetoothtools {
	public static final String PEIZHI_Address = "PEIZHI_Address";

	public static int ShowsStyle = 0;

	public static int RSSI = 0;

	public static int BluetoothType = 0;

	public static int errnum = 0;
}
