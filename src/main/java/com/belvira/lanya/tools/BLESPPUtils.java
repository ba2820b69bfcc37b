package com.belvira.lanya.tools;

public class BLESPPUtils {
	public interface OnBluetoothAction {
	}
}
