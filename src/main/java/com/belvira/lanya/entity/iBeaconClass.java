package com.belvira.lanya.entity;

import android.bluetooth.BluetoothDevice;

public class iBeaconClass {
	public static class iBeacon {
	}

	public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
		return null;
	}
}
