/*
 * Callback pair, each passing one string after a characteristic write or read.
 */
package com.belvira.icontrol.datainterface;

public interface SendDataListener {
	void onCharacteristicWrite(String uuid_conw);
	void onCharacteristicRead(String uuid_A1);
}
