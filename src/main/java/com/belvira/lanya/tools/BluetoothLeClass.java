/*
 * Manages a single GATT link. connect closes any previous GATT and opens a new one with
 * mGattCallback. On connect that callback starts service discovery. When discovery succeeds it
 * hands the GATT to the listener, sets Bluetoothtools.BluetoothType to 1 and broadcasts the
 * connected state; on disconnect it resets the type to 0. Notified values go to the communication
 * layer. Writes either look up a characteristic by UUID among the discovered services or use the
 * one saved by setGattCharacteristic_send. The GATT and the send characteristic are static, so
 * they are shared by the getInstance singleton and any instance made with the public constructor.
 */
package com.belvira.lanya.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 BLE（GATT）连接：配置管理器（特征 0000fff6，读写都用它）和网关蓝牙
 * （UUID_Gateway 收数据，UUID_GatewaySend 发数据）。
 * 连接只有一个（mBluetoothGatt 为静态），任何实例都可以断开、关闭它。
 * 收到的数据作为通讯消息（id 99，类型 2）交给 CommunicationManager，
 * 连接状态用广播 "AMOMCU_CONNECT"（CONNECT_STATUC 1连接，0断开）通知，信号强度用 "AMOMCU_RSSI"。
 */
public class BluetoothLeClass {

	private static final String TAG = "BluetoothLeClass";

	/** 网关蓝牙：网关发出数据（订阅） */
	public static String UUID_Gateway = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	/** 网关蓝牙：发送数据到网关 */
	public static String UUID_GatewaySend = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	/** 打开通知的描述符 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Public and static: other classes can read it, and connect or close on any instance replaces
	 * it.
	 */
	public static BluetoothGatt mBluetoothGatt;
	/**
	 * Null until setGattCharacteristic_send is called; while it is null,
	 * writeCharacteristicGatewaySend only logs.
	 */
	private static BluetoothGattCharacteristic gattCharacteristic_send;
	private static BluetoothLeClass instance;

	private Context mContext;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private OnServiceDiscoverListener mOnServiceDiscover;

	/**
	 * 服务发现（连接成功）
	 */
	public interface OnServiceDiscoverListener {
		public void onServiceDiscover(BluetoothGatt gatt);
	}

	/**
	 * 读写特征的结果（读写后由系统回调）
	 */
	public interface OnDataAvailableListener {
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	}

	/**
	 * Unlike getInstance, this does not call initialize; connect calls it later if the adapter is
	 * still missing.
	 */
	public BluetoothLeClass(Context c) {
		mContext = c;
	}

	/**
	 * 通讯用的实例；context 为空且还没有实例时返回 null
	 */
	public static BluetoothLeClass getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				return null;
			}
			instance = new BluetoothLeClass(context.getApplicationContext());
			// If initialize fails, the instance is still kept, and connect tries initialize again.
			instance.initialize();
		}
		return instance;
	}

	public static void setGattCharacteristic_send(BluetoothGattCharacteristic characteristic) {
		gattCharacteristic_send = characteristic;
	}

	public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscover = l;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				DebugLog.E_DPID(TAG + " Connected to GATT server");
				// The connected broadcast is not sent here; it waits until onServicesDiscovered
				// succeeds.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				DebugLog.E_DPID(TAG + " Disconnected from GATT server");
				// The type is reset and 0 is broadcast, but the GATT object is not closed here.
				Bluetoothtools.BluetoothType = 0;
				sendConnect(0);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is only logged; no connected broadcast is sent and BluetoothType
			// is left as it was.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (mOnServiceDiscover != null) {
					mOnServiceDiscover.onServiceDiscover(gatt);
				}
				// The listener runs before the type is set and the connected broadcast goes out.
				Bluetoothtools.BluetoothType = 1;
				sendConnect(1);
			} else {
				DebugLog.E_DPID(TAG + " onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// 通知的数据交给通讯层，由 ControlBehavior 拼包解析
			byte[] data = characteristic.getValue();
			// Null or empty values are dropped; each non-empty notification becomes one message
			// with id 99 and type 2.
			if (data == null || data.length == 0) {
				return;
			}
			CommunicationArgs args = new CommunicationArgs();
			args.setId(99);
			args.setMessageType(2);
			args.setData(data);
			CommunicationManager.getInstance(mContext).notify(args);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// The signal strength is stored in Bluetoothtools.RSSI and broadcast under the extra
			// RSSI; status is not checked.
			Bluetoothtools.RSSI = rssi;
			Intent intent = new Intent("AMOMCU_RSSI");
			intent.putExtra("RSSI", rssi);
			mContext.sendBroadcast(intent);
		}
	};

	private void sendConnect(int state) {
		Intent intent = new Intent("AMOMCU_CONNECT");
		intent.putExtra("CONNECT_STATUC", state);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 取得蓝牙适配器
	 * @return 没有蓝牙时为 false
	 */
	public boolean initialize() {
		// The manager is fetched only once, while the adapter is read again on every call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				DebugLog.E_DPID(TAG + " Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			DebugLog.E_DPID(TAG + " Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public boolean connect(final String address) {
		return connect(address, false);
	}

	/**
	 * 连接，结果由服务发现回调和广播通知
	 * @param address 蓝牙地址
	 * @param autoConnect 设备可用时自动连接
	 * @return 是否开始连接
	 */
	public boolean connect(final String address, boolean autoConnect) {
		// Initializes lazily, so an instance built with the constructor can still connect.
		if (mBluetoothAdapter == null && !initialize()) {
			return false;
		}
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			DebugLog.E_DPID(TAG + " unspecified address.");
			return false;
		}
		// Only one GATT at a time: the old one is closed and cleared before a new connection
		// starts.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Returns at once; true only means the attempt started, and the outcome arrives through
		// mGattCallback.
		mBluetoothGatt = device.connectGatt(mContext, autoConnect, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt == null) {
			return;
		}
		// The GATT object is kept after disconnect; close releases it and clears the static field.
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		// With the static field null, every later read, write or notification call is a no-op
		// until the next connect.
		mBluetoothGatt = null;
	}

	/**
	 * 界面关闭时，不再回调该界面的监听
	 */
	public void onDestroy() {
		// Only the service listener is dropped; the connection and the GATT callback stay active.
		mOnServiceDiscover = null;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			return;
		}
		// Does nothing without a GATT; the result comes back asynchronously through the GATT
		// callback.
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * 打开（关闭）特征的通知，同时写描述符
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// The local setting alone does not tell the device. Writing the client characteristic
		// configuration descriptor switches notifications on or off remotely. A characteristic
		// without that descriptor gets only the local setting.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			// Null when not connected; findCharacteristic checks for this.
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	/**
	 * 写到配置管理器（特征 0000fff6，没有时用网关的发送特征 UUID_GatewaySend）
	 */
	public void writeCharacteristic_char6(String value) {
		// Uses the gateway send characteristic when the configuration-manager one is absent. The
		// string is sent as bytes in the platform default charset.
		BluetoothGattCharacteristic characteristic = findCharacteristic(BluetoothActivity.UUID_CHAR6);
		if (characteristic == null) {
			characteristic = findCharacteristic(UUID_GatewaySend);
		}
		if (characteristic == null) {
			DebugLog.E_DPID(TAG + " char6 not found");
			return;
		}
		characteristic.setValue(value.getBytes());
		writeCharacteristic(characteristic);
	}

	/**
	 * 写到网关蓝牙的发送特征（服务发现时由 setGattCharacteristic_send 保存）
	 */
	public void writeCharacteristicGatewaySend(String value) {
		if (gattCharacteristic_send == null) {
			DebugLog.E_DPID(TAG + " gateway send characteristic not found");
			return;
		}
		gattCharacteristic_send.setValue(value.getBytes());
		writeCharacteristic(gattCharacteristic_send);
	}

	/**
	 * Linear search of every service; the first match wins. UUID.toString is lowercase, so the
	 * uuid argument must be lowercase to match.
	 */
	private BluetoothGattCharacteristic findCharacteristic(String uuid) {
		List<BluetoothGattService> services = getSupportedGattServices();
		if (services == null) {
			return null;
		}
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if (characteristic.getUuid().toString().equals(uuid)) {
					return characteristic;
				}
			}
		}
		return null;
	}
}
