/*
 * Runs a background reconnect loop to the address saved under the PEIZHI_Address preference. It
 * takes the BLE or SPP path based on Appstore.BLEType. For SPP, it registers callbacks that set
 * Bluetoothtools.BluetoothType to 1 on success. The loop checks that shared flag every ten seconds
 * and stops once it is 1 or Clear resets mrun. mrun must be true before start, or the loop is
 * skipped.
 */
package com.belvira.lanya.tools;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;

public class ChonglianUtils extends Thread{


	private BLESPPUtils blesppUtils;

	private BluetoothLeClass bluetoothLeClass;

	/**
	 * Volatile so that a Clear call from another thread is seen by the running loop.
	 */
	public static volatile boolean mrun=false;

	public void run() {
		super.run();
		final Context context= YtlAppliction.getInstance().getApplicationContext();

		String ConnectedMacid = SharedPreferencesTool.getString(context, Bluetoothtools.PEIZHI_Address, "");


		if(Appstore.BLEType==0){
			bluetoothLeClass =new BluetoothLeClass(context);
		}else{
			blesppUtils	=BLESPPUtils.getInstance(context);
			blesppUtils.onCreate();
			blesppUtils.setmOnBluetoothAction(new BLESPPUtils.OnBluetoothAction() {
				/**蓝牙连接成功*/
				@Override
				public void onConnectSuccess(BluetoothDevice device) {
					SharedPreferencesTool.putInt(context, "BLEType", 1);
					Appstore.BLEType=1;
					Bluetoothtools.BluetoothType=1;

					Intent mIntent = new Intent("AMOMCU_CONNECT");
					mIntent.putExtra("CONNECT_STATUC",1);
					context.sendBroadcast(mIntent);
				}
				/**连接失败*/
				@Override
				public void onConnectFailed(String msg) {
					Bluetoothtools.BluetoothType=0;
				}
				/**蓝牙搜索结束*/
				@Override
				public void onFinishFoundDevice() {
				}
				/**蓝牙搜索开始-发现蓝牙设备*/
				@Override
				public void onFoundDevice(BluetoothDevice device) {

				}
				/**收到数据*/
				@Override
				public void onReceiveBytes(byte[] bytes) {
				}
				/**发送数据*/
				@Override
				public void onSendBytes(byte[] bytes) {
				}

			});
		}

		// Retry connecting every 10 seconds until connected or stopped
		while(mrun){
				if(Bluetoothtools.BluetoothType==1){
					mrun=false;
					break;
				}else{
					try {
						sleep(10*1000);
					} catch (InterruptedException interruptedException) {
						// An interrupt ends the thread with an exception instead of quietly
						// stopping the loop.
						throw new RuntimeException(interruptedException);
					}
					// Checked again after the sleep, so a connection made during the wait ends the
					// loop without another connect call.
					if(Bluetoothtools.BluetoothType==1){
						mrun=false;
						break;
					}else{
						if(Appstore.BLEType==0){
							bluetoothLeClass.connect(""+ConnectedMacid,true );
						}else{
							blesppUtils.connect(ConnectedMacid);
						}
					}
				}

		}

	}

	public static void Clear(){
		 mrun=false;
	}
}
