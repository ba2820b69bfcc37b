package com.belvira.lanya.tools;

import android.content.Context;

public class BluetoothLeClass {
	public BluetoothLeClass(Context c) {
	}
	public interface OnServiceDiscoverListener {
	}
	public interface OnDataAvailableListener {
	}
}
