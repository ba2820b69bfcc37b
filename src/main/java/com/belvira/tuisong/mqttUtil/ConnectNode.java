/*
 * Runs an MQTT client on its own thread: run() calls init() to build a Paho client for port 1883,
 * connect it and subscribe to one topic, then loops every 10 ms draining two queues. Paho's
 * callback thread queues incoming messages through onRecv, and the loop hands them to the
 * subclass's handleMsg on this thread. sendPublish queues outgoing messages, which the loop
 * publishes while fewer than 80 deliveries are pending. mConnectState is shared between the
 * callbacks and the loop and drives reconnection: after a failure the loop waits, closes the
 * client and calls init again. Clear() disconnects the client and stops the loop.
 */
package com.belvira.tuisong.mqttUtil;

import androidx.annotation.NonNull;

import com.belvira.debug.LogFile;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.tuisong.listener.IOTConnectListener;

import java.util.LinkedList;
import java.util.Queue;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public abstract class ConnectNode extends Thread {
   private LogUtil logUtil=new LogUtil();

	/**
	 * These are the values of mConnectState: -1 after a failure, 1 once the client is usable, and
	 * 0 before init and after Clear.
	 */
	private final int STATE_FAILED = -1;
	private final int STATE_READY = 1;
	private final int STATE_NONE = 0;
	/**
	 * Paho callback threads write this field and the run loop reads it, hence volatile.
	 */
	public volatile int mConnectState = STATE_NONE;
	private volatile boolean mRun = true;
	/**
	 * Chooses MqttAsyncClient over MqttClient in init, publish, subscribe, run and Clear; nothing
	 * here changes it from true.
	 */
	private boolean USE_ASYNC = true;
	private MqttClient mMqtt = null;
	private MqttAsyncClient mMqttAsync = null;
	private final int QOS = 0;
	/**
	 * Passed to setMaxInflight and also used by run() to stop publishing once this many deliveries
	 * are pending.
	 */
	private final int MAX_INFLIGHT = 80;

	private String mMqttServerIp;
	private String mUserName = null;
	private String mUserPassword = null;
	private String mClientId;
	private String mSubscribeTopic;
	/**
	 * Each entry is {topic, payload}, and each access synchronizes on the queue itself because
	 * LinkedList is not thread-safe and other threads add to it.
	 */
	private volatile Queue<String[]> mSendQueue = new LinkedList<String[]>();
	private volatile Queue<String[]> mRecvQueue = new LinkedList<String[]>();
	private IOTConnectListener iotConnectListener;
	/**
	 * Uses the built-in broker host and credentials; a null or empty topic means no subscription
	 * is made.
	 */
	public ConnectNode(String clientId, final String subscribeTopic) {
		mClientId = clientId;
		mSubscribeTopic = subscribeTopic;
		mMqttServerIp = "your-instance-id.mqtt.iot.gz.baidubce.com";
		mUserName = "your-instance-id/your-username";
		mUserPassword = "your-password";
	}

	/**
	 * Leaves mUserName null, so init connects without credentials.
	 */
	public ConnectNode(String mClientId, final String subscribeTopic, String mqttServerUrl) {

		this.mClientId = mClientId;
		mSubscribeTopic = subscribeTopic;
		mMqttServerIp = mqttServerUrl;
	}
	/**
	 * Logs the user name and server but masks the password.
	 */
	public ConnectNode(String mClientId, final String subscribeTopic, String mqttServerUrl, String userName, String password) {

		this.mClientId = mClientId;
		mSubscribeTopic = subscribeTopic;
		mMqttServerIp = mqttServerUrl;
		this.mUserName = userName;
		this.mUserPassword = password;
		DebugLog.E_Z(userName+"=="+"mUserPassword=="+"****");
		DebugLog.E_Z(mqttServerUrl+"=="+"mMqttServerIp==" );
	}

	private void init() {
		try {
			DebugLog.E_Z(mClientId+"=mClientId==="+mSubscribeTopic);
			if (USE_ASYNC) {
				mMqttAsync = new MqttAsyncClient("tcp://" + mMqttServerIp+":"+"1883", mClientId, null);
			} else {
				mMqtt = new MqttClient("tcp://" + mMqttServerIp+":"+"1883", mClientId, null);
			}
			MqttConnectOptions con = new MqttConnectOptions();
			if (mUserName != null) {
				con.setUserName(mUserName);
				// The password must be non-null whenever a user name is set; otherwise toCharArray
				// throws and the attempt ends in onError.
				con.setPassword(mUserPassword.toCharArray());
			}
			// A clean session drops the subscription on the broker, which is why the topic is
			// subscribed again after every successful connect.
			con.setCleanSession(true);
			// 设置心跳包的发送间隔时间
			con.setKeepAliveInterval(30);
			con.setMaxInflight(MAX_INFLIGHT);
			info(" Connecting to broker: " + mMqttServerIp);

			MqttCallback mqCallBack = new MqttCallback() {
				@Override
				public void connectionLost(@NonNull Throwable throwable) {
					// Only flags the failure; the run loop sees STATE_FAILED and rebuilds the
					// client.
					mConnectState = STATE_FAILED;
					info("connectionLost " + throwable.getMessage());
					DebugLog.E_Z("connectionLost " + throwable.getMessage());
				}

				@Override
				public void messageArrived(String arg0, MqttMessage arg1) throws Exception {
					// Decodes the payload as UTF-8 and queues it through onRecv, so handleMsg runs
					// on the node thread and not on the Paho callback thread.
					String msg = new String(arg1.getPayload(), "UTF-8");
					LogFile.tologfile2(arg0+"msg=="+msg);
					onRecv(arg0, msg);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					if (!USE_ASYNC)
						return;
					// Logs only deliveries that finished with an error; successful ones are
					// ignored.
					if (token.isComplete() && token.getException() != null) {
						try {
							info("delivery failed : " + token.getTopics() + "|"
									+ new String(token.getMessage().getPayload(), "UTF-8"));
							token.getException().printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			if (USE_ASYNC){

				// Set before the connect call; onFailure or an exception below switches it to
				// STATE_FAILED.
				mConnectState = STATE_READY;
				mMqttAsync.setCallback(mqCallBack);
				// waitForCompletion blocks init until the connect attempt resolves, so run() sees
				// a settled state when it starts the queue loops.
				mMqttAsync.connect(con, null, new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {

						info("Connection successful");
						DebugLog.E_Z("Connection successful");
						mConnectState = STATE_READY;
						Appstore.isIOT=true;
						if(iotConnectListener!=null){
							// Code 0 reports a successful connection; onError reports 1 or 2.
							iotConnectListener.iotConnect(0);
						}
						if (mSubscribeTopic != null && !mSubscribeTopic.equals("")) {
							subscribe(mSubscribeTopic, 0);
						}
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken,
										  Throwable exception) {
						DebugLog.E_Z("==断开链接=="+String.valueOf(exception.getCause() != null ? exception.getCause() : exception));
						LogFile.tologfile2("onFailure："+String.valueOf(exception.getCause() != null ? exception.getCause() : exception));
						mConnectState = STATE_FAILED;
					}

				}).waitForCompletion();
			} else {
				mMqtt.setCallback(mqCallBack);
				mMqtt.connect(con);
				mConnectState = STATE_READY;
				if (mSubscribeTopic != null && !mSubscribeTopic.equals("")) {
					subscribe(mSubscribeTopic, 0);
				}
			}

		} catch (Exception e) {
			error(e.getMessage());
			onError();
		}
		DebugLog.E_Z(mClientId+mRun+"init=="+this.getName());
	}

	/**
	 * Reports code 1 the first time Appstore.refresh_psw is 0 and sets that flag to 1; later
	 * errors report 2 until the flag is reset elsewhere. With no listener set, only the state and
	 * Appstore.isIOT change.
	 */
	private void onError() {
		mConnectState = STATE_FAILED;
		Appstore.isIOT=false;
		if(iotConnectListener!=null){


			if (Appstore.refresh_psw == 0) {
				Appstore.refresh_psw=1;
				iotConnectListener.iotConnect(1);
			}else{
				iotConnectListener.iotConnect(2);
			}

		}
	}

	// 发送消息
	public void sendPublish(String topic, String msg) {
		// Only queues the message; the run loop publishes it later, so a caller on any thread
		// never blocks on the network.
		synchronized (mSendQueue) {
			mSendQueue.add(new String[] { topic, msg });
		}
	}

	/**
	 * Returns true once the client has accepted the message, not once delivery finishes, since the
	 * async result is only logged. Returns false if the client threw.
	 */
	private synchronized boolean publish(String topic, String msg, int qos) {
		try {
			long arg0 = System.currentTimeMillis();
			MqttMessage message = new MqttMessage(msg.getBytes("UTF-8"));
			message.setQos(qos);
			DebugLog.E_W(topic+"---publish--"+msg);
			if (USE_ASYNC){
				final String finalTopic = topic;
				final String finalMsg = msg;
				// The send time is passed as the token's user context.
				mMqttAsync.publish(topic, message, new Long(arg0), new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						LogFile.tologfile2(finalTopic+"publish=="+ finalMsg);

					}

					@Override
					public void onFailure(IMqttToken asyncActionToken,
										  Throwable exception) {
						LogFile.tologfile2(finalTopic+"发送失败");
					}
				});
			} else
				mMqtt.publish(topic, message);
			return true;
		} catch (Exception e) {
			error("publish failed: " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * In async mode it reports 0 or 1 to iotSubscribe; exceptions thrown while requesting the
	 * subscription are swallowed.
	 */
	private void subscribe(String topic, int qos) {
		try {
			int[] Qos  = { qos };
			String[] topic1 = { topic };
			DebugLog.E_Z(topic+"---订阅--"+qos);
			if (USE_ASYNC){
				try {
					mMqttAsync.subscribe(topic1, Qos,new MqttDefaultFilePersistence(), new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							if(iotConnectListener!=null){
								iotConnectListener.iotSubscribe(0,"");
							}
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken,
											  Throwable exception) {
							if(iotConnectListener!=null){
								iotConnectListener.iotSubscribe(1,"");
							}

						}
					});
				} catch (Exception e) {
				}
			}

			else
				mMqtt.subscribe(topic1, Qos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Paho callback thread; null messages are dropped and the rest wait in mRecvQueue
	 * for the run loop.
	 */
	protected void onRecv(String address, String msg) {
		if (msg == null)
			return;
			synchronized (mRecvQueue) {
				DebugLog.E_Z(address+"IOTmsg="+msg);
				mRecvQueue.add(new String[] { address, msg });
			}
	}

	/**
	 * Each pass recovers if the state is failed, waits 10 s if it is not ready, drains received
	 * then queued outgoing messages, and sleeps 10 ms. Any exception that reaches the outer catch,
	 * including an interrupt during sleep, ends the thread.
	 */
	@Override
	public void run() {
		try {
			mRun = true;
			init();

			while (mRun) {
				// Reconnects only when the client exists and reports disconnected: it waits 3 s,
				// closes the old client and calls init again.
				if (mConnectState == 	STATE_FAILED) {
					Appstore.isIOT=false;
					if (USE_ASYNC) {
						if (mMqttAsync != null && !mMqttAsync.isConnected()) {
							sleep(3 * 1000);
							try {
								if (mMqttAsync != null) {
									try {
										if (mMqttAsync.isConnected())
											mMqttAsync.disconnect();
									} catch (Exception e) {
										e.printStackTrace();
									}
									mMqttAsync.close();
									mMqttAsync = null;
								}
								// Clear may have stopped the node during the wait; in that case no
								// new client is built.
								if (mRun)
									init();
								continue;
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
					} else {
						if (mMqtt != null && !mMqtt.isConnected()) {
							// The blocking client waits 10 s before each retry instead of 3 s.
							sleep(10 * 1000);
							try {
								if (mMqtt != null) {
									try {
										if (mMqtt.isConnected())
											mMqtt.disconnect();
									} catch (Exception e) {
										e.printStackTrace();
									}
									mMqtt.close();
									mMqtt = null;
								}
								if (mRun)
									init();
								continue;
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
					}
				}
				// Covers STATE_NONE and a failed state with no client to rebuild: the loop checks
				// again after 10 s.
				if (mConnectState != STATE_READY) {
					sleep(10 * 1000);
					continue;
				}
				String[] recv = null;
				// Polls under the lock but calls handleMsg outside it, so onRecv is not blocked
				// while a message is handled.
				while (mConnectState == STATE_READY) {
					synchronized (mRecvQueue) {
						if (mRecvQueue.isEmpty())
							break;
						recv = mRecvQueue.poll();
					}
					if(recv[1].startsWith("Q")){

					}
					info("Recv|" + recv[0] + " " + recv[1]);
					handleMsg(recv[0], recv[1]);
				}

				String[] sd = null;
				while (mConnectState == STATE_READY) {
					synchronized (mSendQueue) {
						if (mSendQueue.isEmpty())
							break;
					}
					if (USE_ASYNC) {
						// Example: with 80 deliveries pending, 80 - 80 = 0, so sending pauses
						// until the next pass.
						if (MAX_INFLIGHT
								- mMqttAsync.getPendingDeliveryTokens().length <= 0)
							break;
					} else {
						if (MAX_INFLIGHT - mMqtt.getPendingDeliveryTokens().length <= 0)
							break;
					}
					// The message is peeked, not removed, so one whose publish fails while
					// disconnected stays queued for after the reconnect.
					synchronized (mSendQueue) {
						sd = mSendQueue.peek();
					}
					if (sd == null)
						break;
					if (!publish(sd[0], sd[1], QOS)) {
						// A message that fails while the client is still connected is dropped so
						// it cannot block the queue.
						if (USE_ASYNC ? mMqttAsync.isConnected() : mMqtt.isConnected()) {
							synchronized (mSendQueue) {
								mSendQueue.poll();
							}
						}
						break;
					}
					info("Send | " + sd[0] + " | " + sd[1]);
					synchronized (mSendQueue) {
						mSendQueue.poll();
					}
				}
				// This pause stops the loop from spinning when both queues are empty.
				sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.E_Z(mClientId+"ConnetNode 结束---"+this.getName());
	}

	/**
	 * Prefixes each log line with the client id.
	 */
	private void info(String out) {

		logUtil.info(mClientId + "|" + out);
	}

	private void error(String out) {
		logUtil.error(mClientId + "|" + out);
	}

	public abstract void handleMsg(String topic, String msg);

	/**
	 * Unsubscribes, waits for the disconnect to finish and closes the client. The finally block
	 * sets mRun false even if closing threw, so run() exits after its current pass.
	 */
	public void Clear() {
		try {
			String mSubscribeTopic = this.mSubscribeTopic;
			if (USE_ASYNC) {
				if (mMqttAsync != null && mMqttAsync.isConnected()) {
					if (mSubscribeTopic != null && !mSubscribeTopic.equals(""))
						mMqttAsync.unsubscribe(mSubscribeTopic);
					mMqttAsync.disconnect().waitForCompletion();
				}
				if (mMqttAsync != null)
					mMqttAsync.close();
			} else {
				if (mMqtt != null && mMqtt.isConnected()) {
					if (mSubscribeTopic != null && !mSubscribeTopic.equals(""))
						mMqtt.unsubscribe(mSubscribeTopic);
					mMqtt.disconnect();
				}
				if (mMqtt != null)
					mMqtt.close();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}finally {
			mConnectState = STATE_NONE;
			mRun = false;
			Appstore.isIOT=false;
			DebugLog.E_Z(mRun+"清理"+this.getName());
		}
	}




	public  void setIotConnectListener(IOTConnectListener iotConnectListener) {
		this.iotConnectListener=iotConnectListener;
	}

	/**
	 * Setting it to false stops run() at its next loop check; it does not close the client.
	 */
	public void setmRun(boolean mRun) {
		this.mRun = mRun;
	}

	public boolean ismRun() {
		return mRun;
	}
}
