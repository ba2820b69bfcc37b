/*
 * Callback delivering an int status, a state string and a command string.
 */
package com.belvira.icontrol.datainterface;

public interface SendDaYinListener {
	void onCharacteristic24Read(int status,String state,String dapicommand);
}
