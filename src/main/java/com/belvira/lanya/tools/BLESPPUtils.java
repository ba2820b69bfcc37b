/*
 * Holds one process-wide classic Bluetooth serial link. onCreate must run first to fetch the
 * adapter and register the discovery receiver. connect then opens an RFCOMM socket on a background
 * thread and starts a ReadThread, which hands incoming bytes to the listener and the communication
 * layer until the stream ends. The socket, output stream and reader are shared fields, replaced on
 * each connect and cleared by onDisConnect; onDestroy undoes onCreate.
 */
package com.belvira.lanya.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.utilities.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙串口（SPP，RFCOMM）连接配置管理器。
 * 搜索、连接的结果回调 OnBluetoothAction；收到的数据回调 onReceiveBytes，
 * 同时作为通讯消息（id 99，类型 2）交给 CommunicationManager。
 * 连接状态用广播 "AMOMCU_SPP_CONNECT"（CONNECT_STATUC 1连接，0断开）通知。
 */
public class BLESPPUtils {

	/** 串口服务 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Lazily created singleton; getInstance gives it the application context.
	 */
	private static BLESPPUtils instance;

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private OnBluetoothAction mOnBluetoothAction;
	private BluetoothSocket mSocket;
	private OutputStream mOutputStream;
	private ReadThread mReadThread;
	/**
	 * Keeps the receiver from being registered or unregistered twice.
	 */
	private boolean isRegister = false;

	/**
	 * 蓝牙操作的回调
	 */
	public interface OnBluetoothAction {
		/** 蓝牙搜索开始-发现蓝牙设备 */
		void onFoundDevice(BluetoothDevice device);

		/** 蓝牙连接成功 */
		void onConnectSuccess(BluetoothDevice device);

		/** 连接失败 */
		void onConnectFailed(String msg);

		/** 蓝牙搜索结束 */
		void onFinishFoundDevice();

		/** 发送数据 */
		void onSendBytes(byte[] bytes);

		/** 收到数据 */
		void onReceiveBytes(byte[] bytes);
	}

	private BLESPPUtils(Context context) {
		mContext = context;
	}

	/**
	 * 通讯用的实例；context 为空且还没有实例时返回 null
	 */
	public static BLESPPUtils getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				return null;
			}
			// The application context is stored, so the singleton does not keep the caller's
			// activity alive.
			instance = new BLESPPUtils(context.getApplicationContext());
		}
		return instance;
	}

	public void setmOnBluetoothAction(OnBluetoothAction onBluetoothAction) {
		mOnBluetoothAction = onBluetoothAction;
	}

	/**
	 * Discovery results are forwarded only when a listener is set; a found broadcast without a
	 * device is dropped.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (mOnBluetoothAction != null && device != null) {
					mOnBluetoothAction.onFoundDevice(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (mOnBluetoothAction != null) {
					mOnBluetoothAction.onFinishFoundDevice();
				}
			}
		}
	};

	/**
	 * 初始化：取得蓝牙适配器，注册搜索的广播
	 */
	public void onCreate() {
		// The adapter can be null on a device without Bluetooth; startDiscovery and connect check
		// for that.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!isRegister) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			mContext.registerReceiver(mReceiver, filter);
			isRegister = true;
		}
	}

	/**
	 * 断开连接，注销广播
	 */
	public void onDestroy() {
		onDisConnect();
		if (isRegister) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			isRegister = false;
		}
	}

	/**
	 * A scan already running is cancelled first, so each call starts a fresh discovery.
	 */
	public void startDiscovery() {
		if (mBluetoothAdapter == null) {
			return;
		}
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mBluetoothAdapter.startDiscovery();
	}

	public void connect(String address) {
		// A missing adapter or a missing or malformed address fails at once through
		// onConnectFailed, with the address (possibly null) as the message.
		if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			if (mOnBluetoothAction != null) {
				mOnBluetoothAction.onConnectFailed(address);
			}
			return;
		}
		connect(mBluetoothAdapter.getRemoteDevice(address));
	}

	/**
	 * 在后台线程连接，结果回调 onConnectSuccess / onConnectFailed
	 */
	public void connect(final BluetoothDevice device) {
		// socket.connect blocks, so the whole connect runs on a new thread, and its callbacks
		// arrive on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any earlier link is closed first so that only one socket is live.
				onDisConnect();
				try {
					if (mBluetoothAdapter != null) {
						// An ongoing scan is stopped before the blocking connect.
						mBluetoothAdapter.cancelDiscovery();
					}
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					mSocket = socket;
					mOutputStream = socket.getOutputStream();
					mReadThread = new ReadThread(socket.getInputStream());
					mReadThread.start();
				} catch (Exception e) {
					DebugLog.E_DPID("SPP connect failed: " + e.getMessage());
					// On any failure the half-built state is cleared and the device address goes
					// to onConnectFailed.
					onDisConnect();
					if (mOnBluetoothAction != null) {
						mOnBluetoothAction.onConnectFailed(device.getAddress());
					}
					return;
				}
				// The connected broadcast goes out before the onConnectSuccess callback.
				sendConnect(1);
				if (mOnBluetoothAction != null) {
					mOnBluetoothAction.onConnectSuccess(device);
				}
			}
		}).start();
	}

	/**
	 * 断开当前连接
	 */
	public void onDisConnect() {
		if (mReadThread != null) {
			// Clearing isRun before the socket closes makes the reader exit without a disconnect
			// broadcast. As a result, state 0 is only broadcast when the remote side drops.
			mReadThread.isRun = false;
			mReadThread = null;
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
			mOutputStream = null;
		}
	}

	/**
	 * Data is dropped silently when not connected. On a write failure the error is only printed
	 * and onSendBytes is not called.
	 */
	public void send(byte[] bytes) {
		if (mOutputStream == null) {
			return;
		}
		try {
			mOutputStream.write(bytes);
			mOutputStream.flush();
			if (mOnBluetoothAction != null) {
				mOnBluetoothAction.onSendBytes(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receivers read the state from the extra CONNECT_STATUC: 1 after a successful connect, 0
	 * after a remote drop.
	 */
	private void sendConnect(int state) {
		Intent intent = new Intent("AMOMCU_SPP_CONNECT");
		intent.putExtra("CONNECT_STATUC", state);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 读串口数据，连接断开时发送断开的广播
	 */
	private class ReadThread extends Thread {
		private InputStream inputStream;
		private boolean isRun = true;

		ReadThread(InputStream inputStream) {
			this.inputStream = inputStream;
		}

		@Override
		public void run() {
			// One read returns at most 1024 bytes, so a longer message arrives as several chunks.
			byte[] buffer = new byte[1024];
			while (isRun) {
				try {
					int len = inputStream.read(buffer);
					if (len < 0) {
						break;
					}
					if (len == 0) {
						continue;
					}
					// Only the bytes actually read are copied, because the buffer is reused; a
					// 20-byte read gives a 20-byte array.
					byte[] data = Arrays.copyOf(buffer, len);
					if (mOnBluetoothAction != null) {
						mOnBluetoothAction.onReceiveBytes(data);
					}
					// Each chunk also becomes a message with id 99 and type 2 for
					// CommunicationManager.
					CommunicationArgs args = new CommunicationArgs();
					args.setId(99);
					args.setMessageType(2);
					args.setData(data);
					CommunicationManager.getInstance(mContext).notify(args);
				} catch (IOException e) {
					break;
				}
			}
			// isRun is still true only when the stream ended or failed by itself, not after
			// onDisConnect.
			if (isRun) {
				// 对方断开
				Bluetoothtools.BluetoothType = 0;
				sendConnect(0);
			}
		}
	}
}
