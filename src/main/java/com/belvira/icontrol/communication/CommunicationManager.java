/*
 * Routes commands to gateway connections and passes received data to a registered listener.
 * AddConnection registers a connection, gives it four concurrent queues keyed 0 to 3 and starts
 * one ReceiveThread for its id. SendCommand appends to one of those queues, and BeginRun starts
 * the SendThread that takes commands out and writes them through the connection or a Bluetooth
 * helper. Receive threads poll their connection and call notify with message type 2, while the
 * keep-connect thread reports reconnect results with message type 1. AddConnection and Clear
 * replace the shared maps with new ones instead of adding to them in place. The single instance is
 * created on the first getInstance call.
 */
package com.belvira.icontrol.communication;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.state.Appstore;
import com.belvira.tools.MeThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommunicationManager {

	private Context context;
	// 监听器
	private List<ICommunicationListener> listeners;
	// 连接上下文
	private volatile HashMap<Integer, Connection> connectionMap;
	// 命令队列
	private volatile HashMap<Integer, HashMap<Integer, Queue<Command>>> commandMap;
	// 发送线程
	private SendThread sendThread;
	// 接收线程
	private List<ReceiveThread> receiveThreadList;
	// 等待超时线程
	private WaitTimeoutThread waitTimeoutThread;
	// TCP检测线程
	private KeepConnectThread keepConnectThread;
	// 是否处于保持连接模式
	private boolean isKeepConnect = false;
	private BluetoothLeClass mBLE;
	private BLESPPUtils blesppUtils;

	private static CommunicationManager communicationManager;
	private MeThread.on_isokListener isokListener;

	private CommunicationManager() {
		this.connectionMap = new HashMap<Integer, Connection>();
		this.commandMap = new HashMap<Integer, HashMap<Integer, Queue<Command>>>();
		this.listeners = new LinkedList<ICommunicationListener>();
		this.receiveThreadList = new ArrayList<ReceiveThread>();
		// At this point this.context has not been assigned and is still null, so both helpers are
		// requested without a context. SendThread asks for them again later if they are null and a
		// context is set.
		this.mBLE = BluetoothLeClass.getInstance(this.context);
		this.blesppUtils = BLESPPUtils.getInstance(this.context);
	}

	private CommunicationManager(Context context) {
		this.context = context;
		this.connectionMap = new HashMap<Integer, Connection>();
		this.commandMap = new HashMap<Integer, HashMap<Integer, Queue<Command>>>();
		this.listeners = new LinkedList<ICommunicationListener>();
		this.receiveThreadList = new ArrayList<ReceiveThread>();
		this.mBLE = BluetoothLeClass.getInstance(this.context);
		this.blesppUtils = BLESPPUtils.getInstance(this.context);

	}

	/**
	 * After this, SendCommand drops every command until AddConnection runs again. Receive threads
	 * are only flagged to stop and finish their current pass, which may include a 500 ms sleep.
	 * Emptying the list lets a later AddConnection for the same id start a fresh thread.
	 */
	public synchronized void Clear() {
		this.connectionMap = new HashMap<Integer, Connection>();
		this.commandMap = new HashMap<Integer, HashMap<Integer, Queue<Command>>>();
		if (this.receiveThreadList == null) {
			this.receiveThreadList = new ArrayList<ReceiveThread>();
		}

		for (ReceiveThread thread : receiveThreadList) {

			thread.stopWork();

		}

		this.receiveThreadList.clear();
	}

	public void setIsokListener(MeThread.on_isokListener isokListener) {
		this.isokListener = isokListener;
	}

	public void storun(boolean run) {
		DebugLog.E_Z("==接收线程==" + run);
	}

	/**
	 * 添加一个连接上下文
	 * 
	 * @param connection
	 */
	public synchronized void AddConnection(Connection connection) {
		this.isKeepConnect = true;

		HashMap<Integer, Connection> newConnectionMap = new HashMap<Integer, Connection>(this.connectionMap);
		newConnectionMap.put(connection.getId(), connection);
		this.connectionMap = newConnectionMap;

		// Adding an id that already exists replaces its four queues with empty ones, so any
		// commands still pending for it are dropped.
		HashMap<Integer, Queue<Command>> queueTypeMap = new HashMap<Integer, Queue<Command>>();
		queueTypeMap.put(0, (Queue<Command>) new ConcurrentLinkedQueue<Command>());
		queueTypeMap.put(1, (Queue<Command>) new ConcurrentLinkedQueue<Command>());
		queueTypeMap.put(2, (Queue<Command>) new ConcurrentLinkedQueue<Command>());
		queueTypeMap.put(3, (Queue<Command>) new ConcurrentLinkedQueue<Command>());

		HashMap<Integer, HashMap<Integer, Queue<Command>>> newCommandMap = new HashMap<Integer, HashMap<Integer, Queue<Command>>>(this.commandMap);
		newCommandMap.put(connection.getId(), queueTypeMap);
		this.commandMap = newCommandMap;

		// Keeps one receive thread per connection id. A repeated add updates the maps but keeps
		// the thread that is already running.
		boolean isAdded = false;
		for (ReceiveThread r : receiveThreadList) {
			if (r.getConnectionId() == connection.getId()) {
				isAdded = true;
				break;
			}
		}

		if (isAdded) {
			return;
		}

		ReceiveThread receiveThread = new ReceiveThread();
		receiveThread.setConnectionId(connection.getId());
		receiveThread.start();

		this.receiveThreadList.add(receiveThread);

	}

	public Connection GetConnection(int id) {
		if (this.connectionMap.containsKey(id)) {
			return this.connectionMap.get(id);
		}

		return null;
	}

	/**
	 * 断开连接
	 * 
	 * @return
	 */
	public boolean Disconnect() {
		// Each connection is disconnected on its own, so one failure is printed and the rest still
		// run. The result is always true, and the maps and threads stay in place.
		for (Connection connection : this.connectionMap.values()) {
			try {
				connection.Disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return true;
	}

	/**
	 * @param id
	 * @param ip
	 * @param port
	 */
	public void SetIPAndPort(int id, String ip, int port) {
		// An unknown id is ignored. The put stores the same object back under the same key.
		if (this.connectionMap.containsKey(id)) {
			Connection connection = this.connectionMap.get(id);
			connection.setIp(ip);
			connection.setPort(port);
			this.connectionMap.put(id, connection);
		}

	}

	/**
	 * 注册事件
	 * 
	 * @param listener
	 */
	public void RegistListener(ICommunicationListener listener) {
		// Clearing first means at most one listener receives notifications; a new registration
		// replaces the previous one.
		this.listeners.clear();
		this.listeners.add(listener);
	}

	/**
	 * 发送命令
	 * 
	 * @param id
	 * @param queueType
	 * @param commandData
	 */
	public void SendCommand(int id, int queueType, byte[] commandData) {
		// Commands for an unknown id, or for a queue type outside 0 to 3, are dropped without
		// notice. When Appstore.isYuancheng is set, commands for connection id 0 are dropped as
		// well.
		if (this.commandMap != null && this.commandMap.containsKey(id)
				&& this.commandMap.get(id).containsKey(queueType)) {
			Command command = new Command();
			command.setData(commandData);

			if (Appstore.isYuancheng) {
				if (id != 0) {
					this.commandMap.get(id).get(queueType).add(command);
				}
			} else {
				this.commandMap.get(id).get(queueType).add(command);
			}

		}
	}

	/**
	 * 发送一条命令
	 * 
	 * @param id
	 *            对应网关connect节点
	 * @param queueType
	 *            队列种类
	 * @param command
	 *            命令
	 */
	public void SendCommand(int id, int queueType, Command command) {

		System.out.println(id + "+=+" + queueType + ":" + command);

		// This overload keeps the caller's Command as built, including its JSON type, request_id,
		// upid and isstart, which SendThread uses to choose how to send it.
		if (this.commandMap != null) {
			if (this.commandMap.containsKey(id)
					&& this.commandMap.get(id).containsKey(queueType)) {
				if (Appstore.isYuancheng) {
					if (id != 0) {
						this.commandMap.get(id).get(queueType).add(command);
					}
				} else {
					this.commandMap.get(id).get(queueType).add(command);
				}

			}
		} else {
			System.out.println("commandMap is null");
		}

	}

	/**
	 * 启动发送线程
	 */
	public void BeginRun() {
		try {
			this.isKeepConnect = true;

			// Each call creates and starts another SendThread, and every such thread drains the
			// same queues.
			this.sendThread = new SendThread();
			this.sendThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取通信管理
	 * 
	 * @return
	 */
	public static CommunicationManager getInstance() {
		if (communicationManager == null) {
			communicationManager = new CommunicationManager();
		}
		return communicationManager;
	}

	/**
	 * The context is used only when the instance does not exist yet; later calls ignore the
	 * argument.
	 */
	public static CommunicationManager getInstance(Context c) {
		if (communicationManager == null) {
			communicationManager = new CommunicationManager(c);
		}
		return communicationManager;
	}

	/**
	 * 事件通知
	 * 
	 * @param args
	 *            通知内容
	 */
	public void notify(CommunicationArgs args) {
		// Exceptions are caught per listener, so a failing listener does not stop the receive or
		// keep-connect thread that called notify.
		for (ICommunicationListener listener : this.listeners) {
			try {
				listener.notify(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * TCP保持连接线程
	 */
	class KeepConnectThread extends Thread {
		public void run() {
			while (isKeepConnect) {
				try {
					Iterator<?> iterator = connectionMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						Connection connection = (Connection) entry.getValue();
						// 判断是否需要连接
						if (connection.isConnect()) {
							continue;
						}

						if (!commandMap.containsKey(connection.getId())) {
							continue;
						}

						// If one of the queue keys is missing, size() throws. The exception is
						// printed and the code falls through to the reconnect below.
						try {
							if (commandMap.get(connection.getId()).get(0).size() == 0
									&& commandMap.get(connection.getId()).get(1)
											.size() == 0
									&& commandMap.get(connection.getId()).get(2)
											.size() == 0
									&& commandMap.get(connection.getId()).get(3)
											.size() == 0){
								continue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 尝试重新连接并通知结果
						if (connection.Connect()) {
							// The payload is one byte, 1 for a successful connect and 0 for a
							// failure, and both results use message type 1.
							CommunicationArgs args = new CommunicationArgs();
							args.setId(connection.getId());

							args.setData(new byte[] { 1 });
							args.setMessageType(1);

							CommunicationManager.this.notify(args);
						} else {
							CommunicationArgs args = new CommunicationArgs();
							args.setId(connection.getId());

							args.setData(new byte[] { 0 });
							args.setMessageType(1);

							CommunicationManager.this.notify(args);
						}

						// Waits 100 ms after each reconnect attempt and 1 s after each full pass
						// over the connections.
						Thread.sleep(100);
					}

					Thread.sleep(1000);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * TCP检测等待超时线程
	 */
	class WaitTimeoutThread extends Thread {
		public void run() {
			while (isKeepConnect) {
				try {
					Iterator<?> iterator = connectionMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						Connection connection = (Connection) entry.getValue();
						// Called once per second for every connection.
						connection.WaitTimeOut();
					}

					Thread.sleep(1000);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * 接收网关返回数据的线程
	 */
	class ReceiveThread extends Thread {
		public ReceiveThread() {
		}

		/**
		 * Volatile so that a stopWork call from another thread is seen by the loop.
		 */
		private volatile boolean isRun = true;
		private int connectionId;

		public int getConnectionId() {
			return connectionId;
		}

		public void setConnectionId(int connectionId) {
			this.connectionId = connectionId;
		}

		public void stopWork() {
			this.isRun = false;
		}

		public void setrun(boolean rawValue) {
			isRun = rawValue;

		}

		private void createConnection() {
			ControlBL.getInstance().AddInitConnection();
			ControlBL.getInstance().GenerateMap();
		}

		public void run() {
			while (isRun) {
				try {
					// A connection that is missing or down makes the thread wait 500 ms and check
					// again; the thread ends only through stopWork or setrun(false).
					if (!connectionMap.keySet().contains(connectionId)) {
						DebugLog.commu(String.format("接收数据线程没有连接资源(id = %d )",
								connectionId));

						Thread.sleep(500);

						continue;
					}

					Connection connection = connectionMap.get(connectionId);
					if (!connection.isConnect()) {
						DebugLog.commu(String.format("接收数据线程的连接中断(id = %d )",
								connectionId));

						Thread.sleep(500);

						continue;
					}

					// 有消息则处理，没有则Sleep等待
					byte[] receiveData = null;
					DataPacket receivedPacket = null;
					try {
						// A receive error is logged and then handled like an empty read.
						receivedPacket = connection.Receive();
						if (receivedPacket != null) {
							receiveData = receivedPacket.getData();
						}
					} catch (Exception e) {
						e.printStackTrace();

						DebugLog.commu(String.format("接收数据出错(id = %d ) >> %s",
								connection.getId(), e.getMessage()));
					}

					// Both null and zero-length reads lead to a 500 ms wait before the next poll.
					if (receiveData == null) {
						Thread.sleep(500);

						continue;
					}

					if (receiveData.length == 0) {
						Thread.sleep(500);

						continue;
					}

					// Message type 2 carries the received bytes together with the packet's target
					// address.
					CommunicationArgs args = new CommunicationArgs();
					args.setId(connection.getId());
					args.setMessageType(2);
					args.setData(receiveData);
					args.setTargetAddress(receivedPacket.getTargetAddress());

					CommunicationManager.this.notify(args);
				} catch (Exception exception) {
					exception.printStackTrace();
				}

			}

			DebugLog.commu(String.format("接收数据线程已退出(id = %d )", connectionId));
		}
	}

	/**
	 *发送数据给网关的线程 发送线程
	 */
	class SendThread extends Thread {
			public void run() {
				while (isKeepConnect) {
					try {
						Iterator<?> iterator = connectionMap.entrySet()
								.iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							Connection connection = (Connection) entry.getValue();
							Queue<Command> queue1 = new LinkedList<Command>();
							Queue<Command> queue2 = new LinkedList<Command>();
							Queue<Command> queue3 = new LinkedList<Command>();
							Queue<Command> queue4 = new LinkedList<Command>();
							for (Command command : queue1) {
								command.processLifeCycleCount = command.processLifeCycleCount - 1;
								if (command.getProcessLifeCycleCount() == command
										.getLifeCycle()) {
									queue1.remove(command);
								}
							}

							for (Command command : queue2) {
								command.processLifeCycleCount = command.processLifeCycleCount - 1;
								if (command.getProcessLifeCycleCount() == command
										.getLifeCycle()) {
									queue2.remove(command);
								}
							}
							for (Command command : queue3) {
								command.processLifeCycleCount = command.processLifeCycleCount - 1;
								if (command.getProcessLifeCycleCount() == command
										.getLifeCycle()) {
									queue3.remove(command);
								}
							}
							for (Command command : queue4) {
								command.processLifeCycleCount = command.processLifeCycleCount - 1;
								if (command.getProcessLifeCycleCount() == command
										.getLifeCycle()) {
									queue4.remove(command);
								}
							}
							// Keys 0, 1, 2 and 3 map to queue1, queue2, queue3 and queue4 in that
							// order.
							if (commandMap.containsKey(connection.getId())) {
								queue1 = commandMap.get(connection.getId()).get(0);
								queue2 = commandMap.get(connection.getId()).get(1);
								queue3 = commandMap.get(connection.getId()).get(2);
								queue4 = commandMap.get(connection.getId()).get(3);
							}
							if ((queue1 != null)&&(queue1.size()>0)) {

							}
							if ((queue2 != null)&&(queue2.size()>0)) {

							}
							// Commands are sent only from queue type 2 in this loop. At most one
							// command per connection is handled per pass: it is peeked first and
							// polled only once a branch has dealt with it.
							if ((queue3 != null)&&(queue3.size()>0)) {
								Command command3 =queue3.peek();
								if (command3 != null) {
									// The command's upid is stored on the connection before any of
									// the send branches below run.
									connection.up_id = command3.upid;
									// In remote mode, request ids 3002 and 4002 are handed to a
									// new MeThread with a random uuid, the request id as map key,
									// the JSON and byte data, num 0 and the shared isokListener.
									// The command then leaves the queue without going through the
									// connection.
									if(Appstore.isYuancheng&&(command3.request_id==3002||command3.request_id==4002)){
										com.belvira.tools.MeThread meThread = new com.belvira.tools.MeThread();
										meThread.setUuid(UUID.randomUUID() + "");
										meThread.setMapkey(command3.request_id);
										meThread.setJsonData(command3.getJsonData());
										meThread.setData(command3.getData());
										meThread.setNum(0);
										meThread.setIsokListener(isokListener);
										meThread.start();
										queue3.poll();
										continue;
									}
									// When BendType is 2, request 1203 goes straight to
									// connection.Send. Every other command goes over Bluetooth,
									// with a 58 ms pause first when BLEType is 0 and isstart is
									// set.
									if (Appstore.BendType == 2) {
										if(command3.request_id==1203)
										{
											//continuesendcomand
											connection.Send(command3.getData());
											queue3.poll();
											continue;
										}
										if(Appstore.BLEType==0&&command3.isstart==true)
										{
											Thread.sleep(58);
										}

											try {
												// With BLEType 0, the bytes are written as a String
												// through BluetoothLeClass. They go to the gateway
												// characteristic after an extra 50 ms when GWBLEFlag
												// is 1, and to char6 otherwise. Other BLEType values
												// send the raw bytes through BLESPPUtils.
												if(Appstore.BLEType==0){
													
													
													
													if (mBLE == null && context!=null) {
														mBLE =BluetoothLeClass.getInstance(context);

													}
													if (mBLE != null) {

														if(Appstore.GWBLEFlag==1){
															Thread.sleep(50);
															mBLE.writeCharacteristicGatewaySend(new String(command3.getData()));
														}else{
															mBLE.writeCharacteristic_char6(new String(command3.getData()));
														}

													}

												}else {

													if (blesppUtils == null && context!=null) {
														blesppUtils = BLESPPUtils.getInstance(context);
													}

													if (blesppUtils != null) {
														blesppUtils.send(command3.getData());
													}
												}


											} catch (Exception e) {
											}finally
											{
												// Polling in finally removes the command even when
												// the write throws or no helper is available, so a
												// failed Bluetooth send is not retried.
												queue3.poll();
												
											}

									}else
									{
										// If Send throws, poll is skipped and the outer catch
										// prints the error. The command then stays at the head of
										// the queue and is sent again on the next pass.
										connection.Send(command3.getData());
										queue3.poll();
									}
																	
								}
							
								
							}
							
							if ((queue4 != null)&&(queue4.size()>0)) {

							}
						}

						
						// The pause after each pass is 12 ms when BendType is 2 and 100 ms
						// otherwise. With one command per pass, 100 ms limits each connection to
						// about ten commands a second.
						if (Appstore.BendType==2) {
							Thread.sleep(12);
						}else {
							Thread.sleep(100);
						}

					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		}

}
