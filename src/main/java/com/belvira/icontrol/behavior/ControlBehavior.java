/*
 * Turns app calls into controller commands and routes the replies back to callbacks. Outgoing
 * requests take one of three forms: binary frames built from a CommandBuilder header plus hex
 * arguments, JSON requests handed to the CommunicationManager, or JSON text that BluetoothSend
 * passes on, split into 20-character parts when Appstore.BLEType is 0. Incoming data reaches
 * msgQueue through ControlListener and, in remote mode, through is_ok. A thread started by the
 * constructor calls rundata every 5 ms; rundata appends the bytes to the shared buffer, waits
 * until a whole JSON package is present, and sends each parsed result by request_id to
 * processResultByJson or, for 2001, to the download reassembly. Several fields carry state from a
 * request to its reply: the last channel list, scene and area states for the 300x replies, the
 * download maps and counters, and the firmware packet list walked by a Timer.
 */
package com.belvira.icontrol.behavior;

import android.text.format.Time;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.communication.Command;
import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.communication.ICommunicationListener;
import com.belvira.icontrol.dataaccess.ControllerService;
import com.belvira.icontrol.datainterface.EmptyConfigurationListener;
import com.belvira.icontrol.datainterface.GetUnmannedRecognitionFunctionListener;
import com.belvira.icontrol.datainterface.OnBack_C_Listener;
import com.belvira.icontrol.datainterface.OnBack_HZ_Listener;
import com.belvira.icontrol.datainterface.OnBack_H_Listener;
import com.belvira.icontrol.datainterface.OnBack_Q_Listener;
import com.belvira.icontrol.datainterface.OnCallControllerListener;
import com.belvira.icontrol.datainterface.OnDownloadConfigListener;
import com.belvira.icontrol.datainterface.OnErrorListener;
import com.belvira.icontrol.datainterface.OnGetChannelStateListener;
import com.belvira.icontrol.datainterface.OnGetConfigVersionListener;
import com.belvira.icontrol.datainterface.OnGetControllerIpConfigListener;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnGetSensorState_Listener;
import com.belvira.icontrol.datainterface.OnPairChannelListener;
import com.belvira.icontrol.datainterface.OnResetWifiListener;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.datainterface.OnSetAccessPasswordListener;
import com.belvira.icontrol.datainterface.OnSetConfigPasswordListener;
import com.belvira.icontrol.datainterface.OnSetControllerIpConfigListener;
import com.belvira.icontrol.datainterface.OnSetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.datainterface.SendDaYinListener;
import com.belvira.icontrol.datainterface.SendDataListener;
import com.belvira.icontrol.datainterface.SetUnmannedRecognitionFunctionListener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.entities.entities_sensor_state;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.jsonentities.JsonArgsChannelDebug;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState_CT;
import com.belvira.icontrol.jsonentities.JsonArgsController;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.jsonentities.JsonArgsPairChannel;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.jsonentities.JsonArgsSensorState;
import com.belvira.icontrol.jsonentities.JsonArgsTime;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.jsonentities.UnidentifiedEntity;
import com.belvira.icontrol.standard.DataType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.JsonRequestBaseB;
import com.belvira.lanya.entity.JsonRequestBaseC;
import com.belvira.lanya.entity.JsonSearchChannel;
import com.belvira.lanya.entity.JsonTouchuan;
import com.belvira.lanya.entity.Jsonchannel;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.KaiqiLogListener;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MeThread;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.listener.TiaopinListener;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.tools.Crc16Util;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.TuisongReadTools;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements Runnable through run(), a second drain loop over msgQueue, and
 * MeThread.on_isokListener through is_ok, which receives bytes handed over by cm and by the
 * MeThread workers that uploadConfigFile starts in remote mode.
 */
public class ControlBehavior implements Runnable, MeThread.on_isokListener {
	/**
	 * Capacity of the receive buffer in bytes. It is allocated in the constructor, and again by
	 * resetBuffer if buffer is null; inputBuffer drops any single chunk larger than this.
	 */
	private int bufferLength = 10000000;
	private byte[] buffer;
	/**
	 * Number of valid bytes at the front of buffer. It goes back to 0 when a chunk starts a new
	 * command, when a chunk would overflow, in resetBuffer, and after ProcessConfigFileData or
	 * ProcessFileData has reported a frame.
	 */
	private int bufferOffset = 0;
	private char startFlag = '{';
	private char endFlag = '}';
	/**
	 * Every outgoing command passes through this manager, and ControlListener is registered on it
	 * to receive incoming data.
	 */
	private CommunicationManager cm;

	// 关联的事件监听器
	private List<IBehaviorListener> listeners;
	/**
	 * Called by processResultOfError when splitting or dispatching a buffered JSON package throws
	 * in rundata or run.
	 */
	private OnErrorListener onErrorListener;
	private OnSearchControllerListener onSearchController;
	private OnSearchChannelListener onSearchChannel;
	private OnPairChannelListener onPairChannel;
	private OnResetWifiListener onResetWifi;
	private OnSetControllerIpConfigListener onSetIpconfig;
	private OnGetControllerIpConfigListener onGetIpconfig;
	private OnGetConfigVersionListener onGetConfigVersion;
	private OnUploadConfigListener onUploadConfig;
	private OnDownloadConfigListener onDownloadConfig;
	private OnSetAccessPasswordListener onSetAccessPwd;
	private OnSetConfigPasswordListener onSetConfigPwd;
	private OnGetControllerTimeListener onGetTime;
	private OnSetControllerTimeListener onSetTime;
	private OnGetChannelStateListener onGetChannelState;
	private OnCallControllerListener onCallController;
	/**
	 * Receives the outcome of a 2007 reply: searchedSersorFail when the reply has no data or does
	 * not parse, searchedSersor otherwise.
	 */
	private ControlBL.OnSearchSersorListener OnSearchSersorListener;

	private lanyadiubao_Listener lanyadiubao_Listener;
	private setyunbaio_Listener setyunbaio_Listener;
	private getyunbaio_Listener getyunbaio_Listener;
	private topush_Listener topush_Listener;
	private OnSetControllerDidianListener OnSetControllerDidianListener;
	private OngetControllerDidianListener OngetControllerDidianListener;
	private OpenChucunListener openChucunListener;
	private CloseChucunListener closeChucunListener;
	/**
	 * Receives 3004 replies together with areaState_Q, the arguments of the last setAreaState
	 * call.
	 */
	private OnBack_Q_Listener back_Q_Listener;

	/**
	 * Receives 3002 replies with channelList_H, the list sent by the last network-path
	 * setChannelState or setChannelState2.
	 */
	private OnBack_H_Listener back_H_Listener;
	/**
	 * Receives 3005 replies with areaState_HZ from the last setGroupState call.
	 */
	private OnBack_HZ_Listener back_HZ_Listener;
	/**
	 * Receives 3003 replies with sceneId_C from the last performScene call that takes a request
	 * id.
	 */
	private OnBack_C_Listener back_C_Listener;

	public void setBack_Q_Listener(OnBack_Q_Listener back_Q_Listener) {
		this.back_Q_Listener = back_Q_Listener;
	}

	public void setBack_H_Listener(OnBack_H_Listener back_H_Listener) {
		this.back_H_Listener = back_H_Listener;
	}

	public void setBack_HZ_Listener(OnBack_HZ_Listener back_HZ_Listener) {
		this.back_HZ_Listener = back_HZ_Listener;
	}

	public void setBack_C_Listener(OnBack_C_Listener back_C_Listener) {
		this.back_C_Listener = back_C_Listener;
	}

	/**
	 * Gets the code of a 1002 reply whose code is not 0; a reply with code 0 goes to
	 * processReturnTime instead.
	 */
	private ControlBL.OnGetcode3Listener onGetcode3Listener;

	public void setOnGetcode3Listener(ControlBL.OnGetcode3Listener onGetcode3Listener) {
		this.onGetcode3Listener = onGetcode3Listener;
	}

	/**
	 * Receives the one-entry list that processReturnSensorState builds from a 4007 reply, together
	 * with the replying address.
	 */
	private OnGetSensorState_Listener OnGetSensorStateListener;

	public void setOnGetSensorStateListener(
			OnGetSensorState_Listener onGetSensorStateListener) {
		OnGetSensorStateListener = onGetSensorStateListener;
	}

	public void setOnSetControllerDidianListener(
			OnSetControllerDidianListener onSetControllerDidianListener) {
		OnSetControllerDidianListener = onSetControllerDidianListener;
	}

	/**
	 * Works as the setter for OngetControllerDidianListener, the receiver of parsed 1011 location
	 * replies, even though its name lacks the set prefix.
	 */
	public void OngetControllerDidianListener(
			OngetControllerDidianListener ongetControllerDidianListener) {
		OngetControllerDidianListener = ongetControllerDidianListener;
	}
	/**
	 * Receivers for replies to the JsonRequestBaseB and JsonRequestBaseC requests further down.
	 * Each is called from the case in processResultByJson that matches its request id, with the
	 * reply's code (or its next field) and raw data object, and is skipped while null.
	 */
	private ActuatorEntersAcceptanceStateLinsener actuatorEntersAcceptanceStateLinsener;
	private TransferProfileLinsener transferProfileLinsener;
	private ReadConfigurationFilesLinsener readConfigurationFilesLinsener;
	private QueryCurrentsystemStatusLinsener queryCurrentsystemStatusLinsener;
	private TriggeringSystemStateStatementLinsener triggeringSystemStateStatementLinsener;
	private QueryPrimaryNodeLinsener queryPrimaryNodeLinsener;
	private QueryForwardingDeviceLinsener queryForwardingDeviceLinsener;
	private ClearStorageSwitchLinsener clearStorageSwitchLinsener;
	private QuerySignalQualityLinsener querySignalQualityLinsener;
	private QueryServerInformationLinsener queryServerInformationLinsener;
	private SettingupServerInformationLinsener settingupServerInformationLinsener;
	private QueryControlUnitStatusLinsener queryControlUnitStatusLinsener;
	private GetSpeechCodingLinstener getSpeechCodingLinstener;
	private MatchingRemoteControllerLinsener matchingRemoteControllerLinsener;
	private QueryRemoteControllerMatchingLinsener queryRemoteControllerMatchingLinsener;
	private SetUnmannedRecognitionFunctionListener setUnmannedRecognitionFunctionListener;
	private GetUnmannedRecognitionFunctionListener getUnmannedRecognitionFunctionListener;
	private EmptyConfigurationListener emptyConfigurationListener;
	private setUpEquipmentListener setUpEquipmentListener;
	private QueryDeviceListListener queryDeviceListListener;
	private SetScheduledTasksListListener setScheduledTasksListListener;
	private QueryScheduledTasksListListener queryScheduledTasksListListener;
	/**
	 * Static. The constructor assigns it and nothing shown sets it back to null, so once an
	 * instance exists setControlListener leaves cm and the registration unchanged.
	 */
	private static ControlListener controlListener;
	/**
	 * Producers are ControlListener and addmsgQueue; the consumer is rundata on threadMessage.
	 * run() and the outer catch in rundata may replace it with a fresh queue, which drops whatever
	 * was still pending.
	 */
	private Queue<CommunicationArgs> msgQueue;
	private Queue<CommunicationArgs> msgQueue_yuancheng;
	private Thread threadMessage;
	/**
	 * The single instance, created by the first getInstance call.
	 */
	private static ControlBehavior instance;
	/**
	 * Copy of the last data passed to the list overload of uploadConfigFile in local mode; a later
	 * call with null data sends this copy again.
	 */
	private byte[] configFileData;
	/**
	 * Firmware upgrade packets in send order: index 0 is the header packet and the rest are file
	 * chunks. sendItem walks it by sendnum, and a failed 1016 reply sets it to null, which stops
	 * the timer chain.
	 */
	private List<byte[]> sendlist;

	// 单例
	private ControlBehavior(CommunicationManager cm) {
		// Requires a non-null cm: the null check guards only the is_ok registration, and
		// RegistListener is called on cm directly. The buffer, listener list and queues are
		// created before threadMessage starts because rundata reads them at once.
		this.cm = cm;
		if (cm != null) {
			cm.setIsokListener(this);
		}
		controlListener = new ControlListener();
		this.cm.RegistListener(controlListener);

		buffer = new byte[bufferLength];
		listeners = new ArrayList<IBehaviorListener>();
		// This starts as a ConcurrentLinkedQueue. addmsgQueue and ControlListener also create a
		// ConcurrentLinkedQueue when the field is null.
		msgQueue = new ConcurrentLinkedQueue<CommunicationArgs>();
		msgQueue_yuancheng=new LinkedList<CommunicationArgs>();
		// Used by updatetime and is_ok to find stored controllers by address.
		controllerService=new ControllerService();
		// The started loop drains msgQueue through rundata(), which, unlike run(), also hands on
		// the devices' pass-through requests and print lines.
		threadMessage = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops until the thread is interrupted while sleeping; the 5 ms pause keeps an
				// empty queue from spinning the CPU.
				while (true) {
					rundata();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		threadMessage.start();
	}

	private SendDataListener sendDataListener;

	/**
	 * Stores a listener that sees every outgoing BLE part (onCharacteristicWrite in BluetoothSend)
	 * and every incoming message text (onCharacteristicRead in rundata), then sends jsontext with
	 * request id 9999. The listener stays in place for all later traffic until replaced.
	 */
	public void setData(String jsontext,SendDataListener sendDataListener){
		this.sendDataListener=sendDataListener;
		BluetoothSend(jsontext,9999);
	}
	
	private MyTouchuanListener myTouchuanListener;

	public void setTopush_Listener(topush_Listener topush_Listener) {
		this.topush_Listener = topush_Listener;
	}

	public void setGetyunbaio_Listener(
			getyunbaio_Listener getyunbaio_Listener) {
		this.getyunbaio_Listener = getyunbaio_Listener;
	}

	public void setSetyunbaio_Listener(
			setyunbaio_Listener setyunbaio_Listener) {
		this.setyunbaio_Listener = setyunbaio_Listener;
	}

	public void setResult_yunbaListener(
			lanyadiubao_Listener lanyadiubao_Listener) {
		this.lanyadiubao_Listener = lanyadiubao_Listener;
	}

	public void setOpenChucunListener(OpenChucunListener openChucunListener) {
		this.openChucunListener = openChucunListener;
	}

	public void setCloseChucunListener(CloseChucunListener closeChucunListener) {
		this.closeChucunListener = closeChucunListener;
	}

	/**
	 * 为cm赋值
	 * 
	 * @param cm
	 */
	public void setControlListener(CommunicationManager cm) {
		// Registers a new ControlListener only when the static controlListener is null; otherwise
		// the call and the cm passed in are ignored. A null cm in that branch still creates the
		// listener but registers it nowhere.
		if (controlListener == null) {
			controlListener = new ControlListener();
			if (cm != null) {
				this.cm = cm;
				this.cm.RegistListener(controlListener);
			}

		}
	}

	/**
	 * 获取单例
	 * 
	 * @param cm
	 * @return
	 */
	public static ControlBehavior getInstance(CommunicationManager cm) {
		// The first call builds the instance around cm. Later calls keep the existing instance and
		// only pass cm to setControlListener, whose exceptions are printed rather than thrown.
		if (instance == null) {
			instance = new ControlBehavior(cm);
		} else {
			try {
				instance.setControlListener(cm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public void addListener(IBehaviorListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IBehaviorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Removes by position; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeListener(int index) {
		listeners.remove(index);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	public OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		this.onErrorListener = errorListener;
	}

	public OnSearchControllerListener getOnSearchController() {
		return onSearchController;
	}

	public void setOnSearchController(
			OnSearchControllerListener onSearchController) {
		this.onSearchController = onSearchController;
	}

	public OnSearchChannelListener getOnSearchChannel() {
		return onSearchChannel;
	}

	public void setOnSearchChannel(OnSearchChannelListener onSearchChannel) {
		this.onSearchChannel = onSearchChannel;
	}

	public OnPairChannelListener getOnPairChannel() {
		return onPairChannel;
	}

	public void setOnPairChannel(OnPairChannelListener onPairChannel) {
		this.onPairChannel = onPairChannel;
	}

	public OnResetWifiListener getOnResetWifi() {
		return onResetWifi;
	}

	public void setOnResetWifi(OnResetWifiListener onResetWifi) {
		this.onResetWifi = onResetWifi;
	}

	public OnSetControllerIpConfigListener getOnSetIpconfig() {
		return onSetIpconfig;
	}

	public void setOnSetIpconfig(OnSetControllerIpConfigListener onSetIpconfig) {
		this.onSetIpconfig = onSetIpconfig;
	}

	public OnGetControllerIpConfigListener getOnGetIpconfig() {
		return onGetIpconfig;
	}

	public void setOnGetIpconfig(OnGetControllerIpConfigListener onGetIpconfig) {
		this.onGetIpconfig = onGetIpconfig;
	}

	public OnGetConfigVersionListener getOnGetConfigVersion() {
		return onGetConfigVersion;
	}

	public void setOnGetConfigVersion(
			OnGetConfigVersionListener onGetConfigVersion) {
		this.onGetConfigVersion = onGetConfigVersion;
	}

	public OnUploadConfigListener getOnUploadConfig() {
		return onUploadConfig;
	}

	public void setOnUploadConfig(OnUploadConfigListener onUploadConfig) {
		this.onUploadConfig = onUploadConfig;
	}

	public OnDownloadConfigListener getOnDownloadConfig() {
		return onDownloadConfig;
	}

	public void setOnDownloadConfig(OnDownloadConfigListener onDownloadConfig) {
		this.onDownloadConfig = onDownloadConfig;
	}

	public OnSetAccessPasswordListener getOnSetAccessPwd() {
		return onSetAccessPwd;
	}

	public void setOnSetAccessPwd(OnSetAccessPasswordListener onSetAccessPwd) {
		this.onSetAccessPwd = onSetAccessPwd;
	}

	public OnSetConfigPasswordListener getOnSetConfigPwd() {
		return onSetConfigPwd;
	}

	public void setOnSetConfigPwd(OnSetConfigPasswordListener onSetConfigPwd) {
		this.onSetConfigPwd = onSetConfigPwd;
	}

	public OnGetControllerTimeListener getOnGetTime() {
		return onGetTime;
	}

	public void setOnGetTime(OnGetControllerTimeListener onGetTime) {
		this.onGetTime = onGetTime;
	}

	public OnSetControllerTimeListener getOnSetTime() {
		return onSetTime;
	}

	public void setOnSetTime(OnSetControllerTimeListener onSetTime) {
		this.onSetTime = onSetTime;
	}

	public OnGetChannelStateListener getOnGetChannelState() {
		return onGetChannelState;
	}

	public void setOnGetChannelState(
			OnGetChannelStateListener onGetChannelState) {
		this.onGetChannelState = onGetChannelState;
	}

	public OnCallControllerListener getOnCallController() {
		return onCallController;
	}

	public void setOnCallController(OnCallControllerListener onCallController) {
		this.onCallController = onCallController;
	}

	public ControlBL.OnSearchSersorListener getOnSearchSersorListener() {
		return OnSearchSersorListener;
	}

	public void setOnSearchSersorListener(
			ControlBL.OnSearchSersorListener onSearchSersorListener) {
		OnSearchSersorListener = onSearchSersorListener;
	}

	/**
	 * Public and also settable through the setter; receives the parsed fields of a 1013 version
	 * reply, or nulls when the reply data cannot be read.
	 */
	public QueryVersionListener queryVersionListener;

	public void setQueryVersionListener(QueryVersionListener forvest) {
		queryVersionListener = forvest;
	}

	/**
	 * 把原始的字节流存放入缓冲区
	 * 
	 * @param rawData
	 * @param isNewCommand
	 *            是否是新命令
	 */
	private void inputBuffer(byte[] rawData, boolean isNewCommand) {
		// Appends rawData at bufferOffset, or at 0 when isNewCommand is set. If the chunk does not
		// fit in the space left, everything held so far is discarded and the chunk is written from
		// 0: with 9,999,990 bytes held and a 20-byte chunk, only 10 bytes are free, so the offset
		// becomes 0 and the buffer then holds just those 20 bytes. A chunk longer than the whole
		// buffer is dropped and leaves the offset at 0.
		if (isNewCommand) {
			bufferOffset = 0;
		}

		if (rawData.length > buffer.length - bufferOffset) {
			bufferOffset = 0;
			if (rawData.length > buffer.length) {
				return;
			}
		}

		for (int i = 0; i < rawData.length; i++) {
			buffer[bufferOffset + i] = rawData[i];
		}
		bufferOffset += rawData.length;
	}

	/**
	 * Queues a message for rundata; is_ok uses it for remote-mode data. A null queue is recreated
	 * first.
	 */
	public void addmsgQueue(CommunicationArgs carg) {
		if (msgQueue == null)
			msgQueue = new ConcurrentLinkedQueue<CommunicationArgs>();
		msgQueue.offer(carg);
	}

	/**
	 * 处理错误
	 */
	private void processResultOfError() {
		// Signals a parse failure to the error listener if one is set; the failing data itself is
		// not passed on.
		OnErrorListener listener = getOnErrorListener();
		if (listener == null) {
			return;
		}

		listener.error();
	}

	/**
	 * 复位buffer
	 */
	public void resetBuffer() {
		// Marks the buffer empty by zeroing the offset; old bytes stay in the array until the next
		// chunk overwrites them. BluetoothSend calls this before each split send, so a partial
		// reply held at that moment is lost.
		if (buffer == null) {
			DebugLog.E_Z("--buffer is null--");
			buffer = new byte[bufferLength];
		}
		bufferOffset = 0;
	}

	/**
	 * 通过JSON结构处理返回的结果并调用对应的回调接口
	 * 
	 * @param id
	 * @param result
	 * @param rawData
	 * @param msg
	 */
	private void processResultByJson(int id, JsonResultBase result,
			byte[] rawData, CommunicationArgs msg) {

		// Routes one parsed reply by its request_id to the matching handler or listener. Most
		// cases do nothing when their listener is null, and unknown ids fall to default and are
		// ignored. Where a callback needs the replying controller, a new Controller holding only
		// result.getFrom() as its address is built, so callers match replies by address. id is the
		// message id of the CommunicationArgs, which some handlers treat as a controller id.
		switch (result.getRequest_id()) {
		case 1001:
			// A controller answered the search: it is reported first, then its stored record gets
			// a fresh update time through updatetime.
			processSearchReturnController(id, result, msg);

			updatetime(result.getFrom());

			break;

		case 1002:
			// A nonzero code goes to onGetcode3Listener; only a reply with code 0 has its time
			// arguments parsed.
			if (result.getCode() != 0) {
				if (onGetcode3Listener != null) {
					onGetcode3Listener.Getcode3(result.getCode());
				}

			} else {
				processReturnTime(id, result, msg);
			}
			break;

		case 1003:
			if (onSetTime != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				onSetTime.setControllerTimeComplete(controller,
						result.getCode() == 0);
			}

			break;

		case 1004:
			processReturnIpconfig(id, result, msg);
			break;

		case 1005:
			if (onSetIpconfig != null) {
				onSetIpconfig.SetControllerIpConfigSuccess(result.getCode());
			}
			break;

		case 1006:
			if (onResetWifi != null) {
				onResetWifi.ResetComplete();
			}
			break;

		case 1007:
			break;

		case 1008:
			if (onSetAccessPwd != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				onSetAccessPwd.setAccessPasswordComplete(controller,
						result.getCode() == 0);
			}
			break;

		case 1009:
			if (onSetConfigPwd != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				onSetConfigPwd.setConfigPasswordComplete(controller,
						result.getCode() == 0);
			}
			break;

		case 1010:
			processCallController(id, result, msg);
			break;

		case 1203:
			// 搜索网关
			DebugLog.E_Z(result.getFrom());
			break;

		case 1011:
			// 获取网关位置信息
			if (OngetControllerDidianListener != null) {
				// Like the 1001, 1002 and 1004 handlers, this reads its arguments from
				// msg.getData(), the whole received message, while the 2004, 2007 and 4007
				// handlers use the single split package.
				String str = JsonCommandBuilder
						.getResultPackageArgumentsString(msg.getData());
				DebugLog.E_Z("=======" + str);

				JsonArgsweizhi_Controller controller = JSON.parseObject(str,
						JsonArgsweizhi_Controller.class);
				DebugLog.E_Z(controller.getTimezone() + "======111======"
						+ controller.getCountry());
				OngetControllerDidianListener.isok_getControllerDidian(
						result.getCode(), controller);
			}
			break;

		case 1012:
			if (OnSetControllerDidianListener != null) {
				OnSetControllerDidianListener.isok(result.getCode());
			}
			break;

		case 1013:

			String firmware_ver;
			String log_function_state;
			String bluetooth_modul_ver;
			String rf_modul_ver;
			try {
				// A missing data field or one of another type throws. The catch then reports the
				// code to the listener with no version data.
				JSONObject jsonObject = (JSONObject) result.getData();
				// firmware_ver must be present; the other three keys are optional and become null
				// when absent.
				firmware_ver = jsonObject.getString("firmware_ver");
				DebugLog.E_Z("======firmware_ver====" + firmware_ver);
				if (jsonObject.containsKey("log_function_state")) {
					log_function_state = jsonObject
							.getString("log_function_state");
				} else {
					log_function_state = null;
				}
				if (jsonObject.containsKey("Bluetooth_modul_ver")) {
					bluetooth_modul_ver = jsonObject
							.getString("Bluetooth_modul_ver");
				} else {
					bluetooth_modul_ver = null;
				}
				if (jsonObject.containsKey("rf_modul_ver")) {
					rf_modul_ver = jsonObject.getString("rf_modul_ver");
				} else {
					rf_modul_ver = null;
				}

				// The firmware version is saved to shared preferences before the listener hears of
				// it, and only while the application instance exists.
				if (YtlAppliction.getInstance() != null) {
					SharedPreferencesTool.putString(YtlAppliction.getInstance()
							.getApplicationContext(), "firmware_ver",
							firmware_ver);
				}

				if (queryVersionListener != null)
					queryVersionListener.ReturnVersion(result.getCode(),
							firmware_ver, log_function_state,
							bluetooth_modul_ver, rf_modul_ver);
			} catch (Exception e) {
				e.printStackTrace();
				if (queryVersionListener != null)
					queryVersionListener.ReturnVersion(result.getCode(), null, null, null, null);
			}

			break;

		case 1014:// 开启日志
			if (kaiqiLogListener != null) {
				kaiqiLogListener.returnLogData(result.getCode(),
						result.getData());
			}
			break;
		case 1016:// 返回网关固件的升级结果

			// Code 0 reports completion as ItemEntity(0, 0, 0). Code 12 carries a packet number in
			// data; since curr_pktnum counts from 1 and index 0 holds packet 1, num - 1 is its
			// list index. With num 5 and 10 queued packets, sendnum becomes 4, the pending timer
			// is cancelled and sendItem resends sendlist[4] and continues from there; a number at
			// or past the list size is ignored. Any other code nulls sendlist, which ends the
			// timer chain, and reports 4098.
			if (result.getCode() == 0) {
				if (udpGengXinGujianListener != null) {
					udpGengXinGujianListener.GenxinGujian(new ItemEntity(
							0, 0, 0));
				}
			} else if (result.getCode() == 12) {
				int num = (Integer) result.getData();
				if (sendlist != null && num < sendlist.size()) {
					sendnum = num - 1;
					if (timer != null)
						timer.cancel();
					sendItem(cm);
				}
			} else {
				sendlist = null;
				if (udpGengXinGujianListener != null) {
					udpGengXinGujianListener.GenxinGujian(new ItemEntity(
							4098, 0, 0));
				}
			}

			break;
		case 1017:// 调频返回
			if (tiaopinListener != null) {
				tiaopinListener.resultEntity(result);
			}
			break;

		// A code 12 reply carries a packet number; one less than it is stored in is_code12_update
		// under the message id, which the list overload of uploadConfigFile compares with each
		// controller id before sending and then stops that controller's loop. Data 7 stores 6 and
		// calls update_12(id, 6). The map exists only after a local-mode upload has started, so
		// code 12 before that is ignored; other nonzero codes go to uploadFail.
		case 2002:// 上传配置
			DebugLog.E_DPID(result.getFrom() + "==========" + result.getCode());

			if (result.getCode() != 0) {
				System.out.println("上传出错，错误码： " + result.getCode());
				if (result.getCode() == 12) {
					if (result.getData() != null && is_code12_update != null) {
						int pack_num = (Integer) result.getData() - 1;
						is_code12_update.put(id, pack_num);
						DebugLog.E_DPID(result.getData() + "=================");
						if (onUploadConfig != null)
							onUploadConfig.update_12(id, pack_num);
					}
				} else if (onUploadConfig != null) {
					onUploadConfig.uploadFail(result.getFrom(),
							result.getCode());

				}

			}
			if (result.getCode() == 0) {
				if (onUploadConfig != null) {
					onUploadConfig.uploadComplete(result.getFrom());
				}

			}
			break;

		case 2003:// 获取当前配置信息版本号
			if (onGetConfigVersion != null) {
				onGetConfigVersion.getConfigVersion(result.getData()
						.toString(), result.getFrom());
			}
			break;

		case 2004:// 搜索通道
			processSearchReturnChannel(id, result, rawData, msg);
			break;

		// PairSuccess gets null rather than a Channel. For 2005 any nonzero code is reported as
		// PairFailure, while the forced pairing below reports only success.
		case 2005:// 配对新设备
			if (result.getCode() == 0 && onPairChannel != null) {
				onPairChannel.PairSuccess(null);
			} else if (onPairChannel != null) {
				onPairChannel.PairFailure();
			}
			break;

		case 2006:// 强制配对通道
			if (result.getCode() == 0) {
				if (onPairChannel != null) {
					onPairChannel.PairSuccess(null);
				}
			}
			break;

		case 3001:// debug回复，无需处理
			break;

		// channelList_H is set only by the network branch of setChannelState and setChannelState2;
		// the Bluetooth branch leaves it as it was, so the list passed here belongs to the last
		// network request, or is null if none was made.
		case 3002:// 通道状态设置回复
			if (back_H_Listener != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				back_H_Listener.Back_H_(channelList_H, controller,
						result.getCode(), result.getSerial_id());
			}
			break;

		case 3003:// 情景执行回复
			if (back_C_Listener != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				back_C_Listener.Back_C_(sceneId_C, controller,
						result.getCode(), result.getSerial_id());
			}

			break;

		case 3004:// 区域状态设置回复
			if (back_Q_Listener != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				back_Q_Listener.Back_Q_(areaState_Q, controller,
						result.getCode(), result.getSerial_id());
			}
			break;

		case 3005:// 灯光分组设置回复
			if (back_HZ_Listener != null) {
				Controller controller = new Controller();
				controller.setAddress(result.getFrom());
				back_HZ_Listener.Back_HZ_(areaState_HZ, controller,
						result.getCode(), result.getSerial_id());
			}
			break;
		case 4007:
			processReturnSensorState(result, rawData);
			break;

		case 4100:// 透传回复
			if (myTouchuanListener != null) {
				myTouchuanListener.returnTouchuan(result.getCode(),
						result.getData());
			}
			break;
		case 2007:// 搜索执行器返回
			if (OnSearchSersorListener == null) {
				return;
			}
			// No data means the search ended without a result; the listener is told and the method
			// returns.
			if (result.getData() == null) {
				if (OnSearchSersorListener != null) {
					OnSearchSersorListener.searchedSersorFail();
					return;
				}
			}

			String sss = JsonCommandBuilder
					.getResultPackageArgumentsString(rawData);

			// The Bluetooth reply is one object, the other path an array of which only the first
			// element is reported; both carry the type in hex.
			if (Appstore.BendType == 2) {
				JsonArgsSearchResultChannel sersor = JSON.parseObject(sss,
						JsonArgsSearchResultChannel.class);

				if (sersor == null) {
					OnSearchSersorListener.searchedSersorFail();
					return;
				}
				int type = -1;
				String voice = null;
				String state = null;
				try {
					// The type arrives as hex text, so "0A" gives 10. If parsing throws, type
					// becomes -1 and state null, while voice keeps any value already set; voice is
					// read only for the YUYIN_SENSORS type.
					type = Integer.parseInt(sersor.getType(), 16);
					if (type == SensorType.YUYIN_SENSORS) {
						voice = sersor.getVoicelist();
					}
					if (!commonTool.getIsNull(sersor.getState())) {
						state = sersor.getState();
					}

				} catch (Exception e) {
					type = -1;
					state = null;
				}
				int rssi = 0;
				if (!StringTool.getIsNull(sersor.getRssi())) {
					try {
						// A dBm suffix in any case is stripped before parsing: "-65dBm" becomes
						// "-65" and gives -65. Text that still does not parse leaves rssi at 0.
						rssi = Integer.parseInt(sersor.getRssi().toLowerCase().replace("dbm", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				OnSearchSersorListener.searchedSersor(sersor.getAddr(), type,
						voice, state,sersor.getVersion(), sersor,rssi);
				
			} else {

				List<JsonArgsSearchResultChannel> sersorlist = JSON.parseArray(
						sss, JsonArgsSearchResultChannel.class);

				if (sersorlist == null) {
					OnSearchSersorListener.searchedSersorFail();
					return;
				}
				int type = -1;
				String voice = null;
				String state = null;
				try {
					type = Integer.parseInt(sersorlist.get(0).getType(), 16);
					if (type == SensorType.YUYIN_SENSORS) {
						voice = sersorlist.get(0).getVoicelist();
					}
					if (!commonTool.getIsNull(sersorlist.get(0).getState())) {
						state = sersorlist.get(0).getState();
					}

				} catch (Exception e) {
					type = -1;
					state = null;
				}

				// Only the first array element is reported, and rssi is passed as 0 on this path.
				OnSearchSersorListener.searchedSersor(
						sersorlist.get(0).getAddr(), type, voice, state,
						sersorlist.get(0).getVersion(), sersorlist.get(0),0);
			}
			break;
		case 2009:
			if (topush_Listener != null)
				topush_Listener.result(result.getFrom(), result.getCode(),
						result.getData(), result.getSerial_id());

			break;
		case 2011:
			if (openChucunListener != null) {
				openChucunListener.resultOpenChucun(result.getCode(),
						result.getData());
			}
			break;
		case 2013:
			if (closeChucunListener != null) {
				closeChucunListener.resultCloseChucun(result.getCode(),
						result.getData());
			}
			break;
		case 2014:
			if (getSpeechCodingLinstener != null) {
				getSpeechCodingLinstener.ReturnGetCoding(result.getCode(),
						result.getData());
			}
			break;
		case 2020:
			if (setyunbaio_Listener != null) {
				setyunbaio_Listener.result_setyunba(result.getFrom(),
						result.getCode());
			}
			break;

		case 2021:
			if (setyunbaio_Listener != null) {
				int querenCode = 0;
				if (result.getData() != null) {
					try {
						// The confirmation code is the hex text under "result", so "1F" gives 31.
						// It stays 0 when data is null, the key is missing or the text does not
						// parse.
						querenCode = Integer.parseInt(
								((JSONObject) result.getData())
										.getString("result"), 16);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				setyunbaio_Listener.result_querenYunba(querenCode);
			}
			break;

		case 2022:

			if (getyunbaio_Listener != null) {
				getyunbaio_Listener.result_getyunba(result.getFrom(),
						result.getCode(), result.getData());
			}
			break;
		case 2024:
			if (setUpEquipmentListener != null) {
				setUpEquipmentListener.returnsetUpEquipment(result.getCode());
			}
			break;

		case 2025:

			if (setUpEquipmentListener != null) {
				// Here the fallback is -1 rather than 0: it stays -1 when data is null or "result"
				// is missing or unparsable, while "0A" would give 10.
				int seccode = -1;
				try {
					if (result.getData() != null) {
						seccode = Integer.parseInt(
								((JSONObject) result.getData())
										.getString("result"), 16);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				setUpEquipmentListener.returnSEcomplete(seccode);
			}
			break;
		case 2026:
			if (queryDeviceListListener != null) {
				queryDeviceListListener.returntQueryDevice(result.getCode(), result.getData());
			}
			break;
		case 2028:// 设置任务列表的反馈
			if (setScheduledTasksListListener != null) {
				setScheduledTasksListListener.returntSetScheduledTasks(result.getCode(), result.getData());
			}
			break;
		case 2030://查询任务列表
			if (queryScheduledTasksListListener != null) {
				queryScheduledTasksListListener.returntQueryScheduledTasks(result.getCode(), result.getData());
			}
			break;
		case 2029://设置任务列表的反馈的结果
			
			if(setScheduledTasksListListener!=null){
				setScheduledTasksListListener.returnSTaskeEcomplete(result.getCode());
			}
			
			break;
			
		case 2118://查询服务器信息

			if(queryServerInformationLinsener!=null){
				queryServerInformationLinsener.returnQueryServerInformation(result.getCode(), result.getData());

			}
			
			
			break;
        case 2106://查询设备当前系统状态
        	
        	if(queryCurrentsystemStatusLinsener!=null){
        		
        		queryCurrentsystemStatusLinsener.returnQueryCurren(result.getCode(), result.getData());
        	}
        	
        	break;
        // 2107 passes the reply's next field where 2106 passes its code.
        case 2107:

        	
        	if(queryCurrentsystemStatusLinsener!=null){
        		
        		queryCurrentsystemStatusLinsener.returnErrorCurren(result.getNext(), result.getData());
        	}
        	
        	
        	
			break;

        case 2104://读取配置文件
        	
        	if(readConfigurationFilesLinsener!=null){
        		
        		readConfigurationFilesLinsener.returnReadConfig(result.getCode(), result.getData());
        	}
        	
			break;
        case 2105:
        	
        	if(readConfigurationFilesLinsener!=null){
        		
        		readConfigurationFilesLinsener.returnJinxing(result.getCode(), result.getData());
        	}
        	
			break;
        	
        case 2100:
        	
        	
        	if(actuatorEntersAcceptanceStateLinsener!=null){
        		
        		actuatorEntersAcceptanceStateLinsener.returnActuatorEnters(result.getCode(), result.getData());
        	}
			break;

        case 2102:
        	
        	if(transferProfileLinsener!=null){
        		transferProfileLinsener.returnTransferProfile(result.getCode(), result.getData());
        	}

			break;

        case 2103://待确认
        	
        	if(transferProfileLinsener!=null){
        		transferProfileLinsener.returnQuren(result.getCode(), result.getData());
        	}
			break;
        case 2108:
        	
        	if(triggeringSystemStateStatementLinsener!=null){
        		
        		triggeringSystemStateStatementLinsener.returnTriggeringSystem(result.getCode(), result.getData());
        	}
			break;
        case 2110://查询主节点设备
        	
        	if(queryPrimaryNodeLinsener!=null){
        		queryPrimaryNodeLinsener.returnQueryPrimaryNode(result.getCode(), result.getData());
        	}
			break;
        case 2112://查询转发设备详情
        	
        	if(queryForwardingDeviceLinsener!=null){
        		
        		queryForwardingDeviceLinsener.returnQueryForwardingDevice(result.getCode(), result.getNext(), result.getData());
        	}
       
			break;

        // 2114 and 2115 share one callback; the request id passed along tells the two replies
        // apart.
        case 2114:
        	
        case 2115:
        	
        	if(clearStorageSwitchLinsener!=null){
        		
        		clearStorageSwitchLinsener.returnClearStorageSwitch(result.getCode(), result.getRequest_id(),result.getData());
        	}
			break;

            //查询无线信号强度
        	
        case 2116:
        	
        	
        // 2116 and 2117 both land here and are again told apart by the request id argument.
        case 2117:
        	if(querySignalQualityLinsener!=null){
        		querySignalQualityLinsener.returnQuerySignalQuality(result.getCode(), result.getNext(),result.getData(),result.getRequest_id());
        		
        		}
			break;

        	
        	
        case 2120:// 设置服务器信息
        	
        	if(settingupServerInformationLinsener!=null){
        		
        		settingupServerInformationLinsener.returnSettingupServerInformation(result.getCode(), result.getData());
        	}
			
		break;

        case 4001://查询设备状态
        	
        	if(queryControlUnitStatusLinsener!=null){
        		queryControlUnitStatusLinsener.returnQueryControlUnitStatus(result.getCode(), result.getData());
        	}

        	
			break;
        case 2122:
        	
        	if(setUnmannedRecognitionFunctionListener!=null){
        		setUnmannedRecognitionFunctionListener.returnSetUnmanned(result.getCode(), result.getFrom(), result.getData());
        	}
        	
			break;

        	
        case 2124://查询网关无人识别功能
             
        	if(getUnmannedRecognitionFunctionListener!=null){
        		
        		getUnmannedRecognitionFunctionListener.returnGetUnmanned(result.getCode(), result.getFrom(), result.getData());
        	}
        	
        	
        	break;

        case 2125:
        	
        	if(getUnmannedRecognitionFunctionListener!=null){
        		
        	
        		// Like 2107, 2125 passes next instead of code.
        		getUnmannedRecognitionFunctionListener.returnGetUnmannedByAC(result.getNext(), result.getFrom(), result.getData());
        	}
        	
			break;
        	
        case 2015:
        	
        	if(matchingRemoteControllerLinsener!=null){
        		matchingRemoteControllerLinsener.returnMatchingRemoteController(result.getCode(), result.getData());
        	}
        	
			break;
        case 2016:
        	
        	if(queryRemoteControllerMatchingLinsener!=null){
        		queryRemoteControllerMatchingLinsener.returnQueryRemoteControllerMatching(result.getCode(), result.getNext(), result.getData());
        	}
        	
			break;
        case 2018:
        	
        	if(emptyConfigurationListener!=null){
        		emptyConfigurationListener.returnEmptyconfig(result.getCode(), result.getData());

        		
        	}
			break;

        case 2032:
        	
        	// 2032 reports the 4099 marker to the firmware listener with zero counts.
        	if(udpGengXinGujianListener!=null){
        		
        		udpGengXinGujianListener.GenxinGujian(new ItemEntity(4099, 0, 0));
        	}
			break;

        case 5001:

              // Resends the last split BLE request once: BluetoothSend saved it when
              // Appstore.BLEType was 0, and clearing it afterwards means a repeated 5001 sends
              // nothing until another split send has happened.
              if(this.jsonbuffstr!=null){
                  BluetoothSend(this.jsonbuffstr,this.jsonRequest_idbuf);
                  this.jsonbuffstr=null;
              }



			break;
		default:
			break;
		}
	}

	/**
	 * 主控回调
	 * 
	 * @param id
	 * @param result
	 * @param msg
	 */
	private void processCallController(int id, JsonResultBase result,
			CommunicationArgs msg) {
		// Only a reply with code 0 reaches the listener; other codes are dropped silently.
		if (onCallController == null) {
			return;
		}

		if (result == null) {
			return;
		}

		if (result.getCode() == 0) {
			onCallController.success(result.getFrom());
		}
	}

	/**
	 * 查询控制器IP地址的返回结果回调
	 * 
	 * @param id
	 * @param result
	 * @param msg
	 */
	private void processReturnIpconfig(int id, JsonResultBase result,
			CommunicationArgs msg) {
		if (onGetIpconfig == null) {
			return;
		}

		// An empty or unparsable argument part ends the handling quietly, without a callback.
		String sss = JsonCommandBuilder
				.getResultPackageArgumentsString(msg.getData());
		JsonArgsIpconfig ipconfig = JSON.parseObject(sss,
				JsonArgsIpconfig.class);
		if (ipconfig == null) {
			return;
		}

		Controller controller = new Controller();
		controller.setAddress(result.getFrom());
		onGetIpconfig.getControllerIpconfigSuccess(controller, ipconfig);
	}

	/**
	 * 获取控制器时间结果回调
	 * 
	 * @param id
	 * @param result
	 * @param msg
	 */
	private void processReturnTime(int id, JsonResultBase result,
			CommunicationArgs msg) {
		if (onGetTime == null) {
			return;
		}

		String sss = JsonCommandBuilder
				.getResultPackageArgumentsString(msg.getData());
		JsonArgsTime time = JSON.parseObject(sss, JsonArgsTime.class);
		if (time == null) {
			return;
		}

		// The parsed fields are copied into an android.text.format.Time one by one, without any
		// conversion or normalisation.
		Time t = new Time();
		t.year = time.getYear();
		t.month = time.getMonth();
		t.monthDay = time.getDay();
		t.hour = time.getHour();
		t.minute = time.getMinute();
		t.second = time.getSecond();
		onGetTime.getControllerTimeSuccess(t);
	}

	/**
	 * Stop markers for the local-mode upload: message id to the packet index taken from a code 12
	 * reply. The list overload of uploadConfigFile creates a fresh map on each call, which clears
	 * earlier markers.
	 */
	private Map<Integer, Integer> is_code12_update;

	/**
	 * 搜索通道的返回结果
	 * 
	 * @param id
	 * @param result
	 * @param rawData
	 * @param msg
	 */
	private void processSearchReturnChannel(int id, JsonResultBase result,
			byte[] rawData, CommunicationArgs msg) {

		// Turns one 2004 reply package into a Channel and reports it when its type passes the
		// filter at the end. The Bluetooth reply (Appstore.BendType 2) is parsed as
		// JsonArgsSearchResultChannel and fills more fields; the other path uses
		// JsonSearchChannel. A reply with no data first reports searchIsComplete and then still
		// goes on through the parsing below.
		DebugLog.E_Z("#################" + new String(rawData));

		if (onSearchChannel == null) {
			return;
		}

		if (result.getData() == null) {
			if (onSearchChannel != null) {
				onSearchChannel.searchIsComplete();
			}
		}

		String json = JsonCommandBuilder
				.getResultPackageArgumentsString(rawData);
		Channel channel = null;

		JsonArgsSearchResultChannel channelArguments = null;

		if (Appstore.BendType == 2) {
			if (json != null) {
				channelArguments = JSON.parseObject(json,
						JsonArgsSearchResultChannel.class);
			}

			if (channelArguments != null) {				
				DebugLog.E_Z(channelArguments.getAddr() + "==="
						+ channelArguments.getType());

				channel = new Channel();

				channel.setAddress(channelArguments.getAddr());
				// The type is hex text, so "1A" becomes 26; a non-hex type throws out of this
				// method to rundata's catch, which clears the buffer and calls
				// processResultOfError.
				channel.setChannelType(Integer.parseInt(
						channelArguments.getType(), 16));

				channel.setRssiStr(channelArguments.getRssi());
				if (channelArguments.getExt_dev_flag() != null) {
					channel.setExt_dev_flag(Integer.parseInt(
							channelArguments.getExt_dev_flag(), 16));
				}

				try {
					// Only the two low bits of forward are kept, so 6 becomes 2. The try lets a
					// missing forward value pass without ending the parse.
					channel.setForward(channelArguments.getForward() & 0x03);
				} catch (Exception e) {
					e.printStackTrace();
				}

				channel.version = channelArguments.getVersion();
				// For these two types an empty status or "0" is replaced by a default description,
				// "20" for DENGTOU_OR_HONGWAI_JICHENG_MAKU and "6" for the other; any other status
				// is stored as received.
				if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
					if (commonTool.getIsNull(channelArguments.getStatus())
							|| "0".equalsIgnoreCase(channelArguments
									.getStatus())) {
						if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
							channel.setDescription("20");
						} else {
							channel.setDescription("6");
						}

					} else {
						channel.setDescription(channelArguments.getStatus());
					}
				}

				// Type 4 gets the "6" default only when status is empty; a "0" status is kept as
				// is, unlike the two types above.
				if (channel.getChannelType() == 4) {
					if (commonTool.getIsNull(channelArguments.getStatus())) {
						channel.setDescription("6");

					} else {
						channel.setDescription(channelArguments.getStatus());
					}
				}

			}
		} else {
			// The non-Bluetooth package fills no ext_dev_flag or forward fields and has no type 4
			// default.
			JsonSearchChannel channelzieng = null;
			channelzieng = JSON.parseObject(json, JsonSearchChannel.class);

			if (channelzieng != null) {
				DebugLog.E_Z(channelzieng.getAddr() + "==="
						+ channelzieng.getType());

				channel = new Channel();

				channel.setAddress(channelzieng.getAddr());
				channel.setChannelType(Integer
						.parseInt(channelzieng.getType(), 16));

				channel.version = channelzieng.getVersion();
				channel.setRssiStr(channelzieng.getRssi());
				if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
						|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
					if (commonTool.getIsNull(channelzieng.getStatus())
							|| "0".equalsIgnoreCase(channelzieng.getStatus())) {
						if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
							channel.setDescription("20");
						} else {
							channel.setDescription("6");
						}

					} else {
						channel.setDescription(channelzieng.getStatus());
					}
				}
			}
		}

		if (channel == null) {
			return;
		}
		
		DebugLog.bh(channel.getChannelType() + "搜索到执行器 > "
				+ channel.getAddress());
		// 过滤添加的类型：只添加指定的设备类型
		if (ChannelType.isChannelType(channel.getChannelType())
				|| ChannelType.isWangguanType(channel.getChannelType())
				|| SensorType.isGaizaoBeiguang((channel.getChannelType()))
				|| 290 == channel.getChannelType()
				|| 267 == channel.getChannelType()
				|| 268 == channel.getChannelType()
				|| 269 == channel.getChannelType()
				|| 271 == channel.getChannelType()
				|| 277 == channel.getChannelType()
		) {
			onSearchChannel.searchedChannel(channel);
		}
	}

	/**
	 * Builds a Controller from a 1001 reply: address from the reply's from field, name and
	 * firmware from its arguments, and IP and port from the sender's socket address when the
	 * message has one.
	 */
	private void processSearchReturnController(int id, JsonResultBase result,
			CommunicationArgs msg) {
		if (onSearchController == null) {
			return;
		}

		String sss = JsonCommandBuilder
				.getResultPackageArgumentsString(msg.getData());
		JsonArgsController controllerResult = JSON.parseObject(sss,
				JsonArgsController.class);
		if (controllerResult == null) {
			return;
		}

		Controller controller = new Controller();
		controller.setAddress(result.getFrom());
		controller.setName(controllerResult.getName());
		controller.setFirmwareVersion(controllerResult.getFirmware_ver());

		if (msg.getTargetAddress() != null) {
			controller.setIpAddress(msg.getTargetAddress().getAddress()
					.toString().split("/")[1]);
			controller.setPort(msg.getTargetAddress().getPort());
		}

		onSearchController.searchedController(controller);
	}

	/**
	 * Packets of the current config download already joined in number order; downloadConfigFile
	 * clears it.
	 */
	List<JsonResultBaseLong> downloadConfigList = new ArrayList<JsonResultBaseLong>();

	private List<JsonArgsChannelState> channelList_H;

	/**
	 * Packets that arrived ahead of a gap, keyed by their number as decimal text.
	 */
	Map<String, JsonResultBaseLong> resultMap = new HashMap<String, JsonResultBaseLong>();
	/**
	 * Highest packet number appended to downloadConfigList so far; 0 before the first.
	 */
	int packNum = 0;
	/**
	 * 0 while no missing packet has been asked for, otherwise the number last requested through
	 * download_Lack, so each gap is asked for once. download_upload and every appended packet set
	 * it back to 0.
	 */
	int isduandian = 0;
	/**
	 * Arguments of the last JSON scene, area and group requests, handed back to the 3003, 3004 and
	 * 3005 reply listeners.
	 */
	private int sceneId_C = 0;
	private JsonArgsChannelState areaState_Q;
	private JsonArgsChannelState areaState_HZ;

	/**
	 * 下载配置后返回的JSON结构数据
	 * 
	 * @param id
	 * @param rawData
	 * @param msg
	 * @param result
	 */
	private void processDownloadConfigFileByJson(int id, byte[] rawData,
			CommunicationArgs msg, JsonResultBase result) {
		// Reassembles a 2001 config download from numbered packets whose data fields are hex text.
		// Codes 3 and 4 end the download with download_error. packet_num 0 means the whole file
		// came in one packet; otherwise packets are held until contiguous, and once packNum
		// reaches packet_count the joined hex is decoded and passed to downloadComplete with the
		// reply's from address and the sender IP without its slash.
		if (onDownloadConfig == null) {
			return;
		}
		if ((result.getCode() == 3) || (result.getCode() == 4)) {
			onDownloadConfig.download_error(id, result.getCode());
			return;
		}
		JsonResultBaseLong resultBaseLong = JsonCommandBuilder
				.ParseToJsonObjectLong(rawData);
		if (resultBaseLong == null) {
			return;
		}
		Common.currentCount = 0;

		// Single-packet case: any earlier partial list is dropped and this packet alone makes up
		// the file.
		if (resultBaseLong.getPacket_num() == 0) {
			downloadConfigList.clear();
			downloadConfigList.add(resultBaseLong);
			StringBuilder sb = new StringBuilder();
			for (JsonResultBaseLong temp : downloadConfigList) {
				if (temp.getData() != null) {
					sb.append(temp.getData().toString());
				} else {
					System.out.println("^^^^^pak data is null");
				}
			}
			byte[] datas = Convertor.hexStringToBytes(sb.toString());
			try {
				DebugLog.bh(new String(datas, Appstore.encodingstr));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Appstore.is_show_new = "0";

			String from;
			if (msg.getTargetAddress() != null) {
				from = msg.getTargetAddress().getAddress().toString();
				if (from.contains("/")) {
					DebugLog.E_Z("*****************出现/**********************");

					from = from.replace("/", "");
				}
			} else {
				from = "";
			}
			onDownloadConfig.downloadComplete(datas, result.getFrom(), from);

		} else {
			DebugLog.E_Z("======" + resultBaseLong.getPacket_num());
			// A repeated packet number keeps the first copy.
			if (!resultMap.containsKey(String.valueOf(resultBaseLong
					.getPacket_num()))) {
				resultMap.put(String.valueOf(resultBaseLong.getPacket_num()),
						resultBaseLong);
			}

			// 按包序号把连续的包加入下载列表
			while (resultMap.containsKey(String.valueOf(packNum + 1))) {
				// Packets are appended in number order for as long as the next one is held.
				isduandian = 0;
				downloadConfigList.add(resultMap.get(String.valueOf(packNum + 1)));
				packNum++;
			}

			// Example: packNum 2 with packet 4 held; when packet 3 arrives the loop above appends
			// 3 and 4 and packNum becomes 4, then this loop removes keys 4 down to 1, so only
			// packets past the next gap stay in the map.
			for (int i = packNum; i > 0; i--) {
				if (resultMap.containsKey(String.valueOf(i))) {
					resultMap.remove(String.valueOf(i));
				}
			}

			// Still short of packet_count: if this packet lies past a gap, the first missing
			// number is asked for once. With packNum 2 and packet 4 arriving, download_Lack gets
			// 3.
			if (packNum < resultBaseLong.getPacket_count()) {
				if (packNum < resultBaseLong.getPacket_num()) {
					// After 10 re-requests counted by download_upload, gaps are no longer reported
					// and the progress update below is skipped as well.
					if (Appstore.DOW_num >= 10) {
						return;
					}
					if (isduandian == 0) {
						isduandian = packNum + 1;
						onDownloadConfig.download_Lack(id, isduandian,
								resultBaseLong.getSerial_id());
						Log.d("DownloadConfig", "==========hhhhhhh==========" + isduandian);
					}
				}
				// Progress is packNum out of packet_count, so 3 of 12 gives 25; setprogressnum
				// never moves it backwards.
				setprogressnum(packNum, resultBaseLong.getPacket_count());
				return;
			}

			StringBuilder sb = new StringBuilder();
			for (JsonResultBaseLong temp : downloadConfigList) {
				sb.append(temp.getData().toString());
			}

			byte[] datas = Convertor.hexStringToBytes(sb.toString());
			try {
				DebugLog.bh(new String(datas, Appstore.encodingstr));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Appstore.is_show_new = "0";
			// Appstore.istankuan, set true by downloadConfigFile, is cleared only on this
			// multi-packet completion path.
			Appstore.istankuan = false;
			String from;
			if (msg.getTargetAddress() != null) {
				from = msg.getTargetAddress().getAddress().toString();
				if (from.contains("/")) {
					from = from.replace("/", "");
				}
			} else {
				from = "";
			}
			onDownloadConfig.downloadComplete(datas, result.getFrom(), from);
		}
	}

	/**
	 * Copies length bytes starting at start into a new array; a range past the end of srcData
	 * throws ArrayIndexOutOfBoundsException, so callers check lengths first.
	 */
	private byte[] getAvailableData(byte[] srcData, int start, int length) {
		int offset = start;
		int count = length;

		byte[] target = new byte[count];
		int index = 0;

		for (int i = 0; i < count; i++) {
			index = i + offset;
			target[i] = srcData[index];
		}

		return target;
	}

	/**
	 * Reads a config-file frame: bytes 4 to 7 hold the payload length low byte first, and the
	 * payload starts at offset 8. Bytes 04 02 00 00, read from index 7 down to 4, give "00000204",
	 * which is 516. The frame is reported only when that many bytes follow the header, and a
	 * length above 7FFFFFFF makes parseInt throw.
	 */
	private void ProcessConfigFileData(byte[] receivedData) {
		if (receivedData.length <= 8) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 7; i >= 4; i--) {
			sb.append(String.format("%02x", receivedData[i]));
		}
		String hex = sb.toString();
		int dataLength = Integer.parseInt(hex, 16);
		if (dataLength < 0 || dataLength > receivedData.length - 8) {
			return;
		}

		Log.d("Behavior", "配置文件数据包长度是完整的");
		byte currentDatagramType = receivedData[2];
		byte currentFunctionType = receivedData[3];

		byte[] responseData = this.getAvailableData(receivedData, 8,
				dataLength);
		BehaviorResultBase resultBase = new BehaviorResultBase();
		resultBase.setDataType(DataType.ConfigFile);
		resultBase.setSuccess(true);
		resultBase.setData(responseData);
		resultBase.setCurrentDatagramType(currentDatagramType);
		resultBase.setCurrentFunctionType(currentFunctionType);
		this.notify(resultBase);
		// The buffer is emptied after the report so that the frame is not parsed a second time.
		bufferOffset = 0;

		try {
			// 处理Data
			String data = new String(responseData, Appstore.encodingstr);
			System.out.println(data);
			Log.d("Behavior", "Receive config > " + data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 历史数据 处理通用的文件数据包
	 * 
	 * @param receivedData
	 */
	private void ProcessFileData(byte[] receivedData) {
		// Same layout as ProcessConfigFileData except that the payload starts at the offset held
		// in byte 1, read unsigned so that a byte of -128 becomes 128. The payload is reported as
		// sensor history and the buffer is emptied.
		int dataBeginIndex = 0;
		if (receivedData.length <= 8) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 7; i >= 4; i--) {
			sb.append(String.format("%02x", receivedData[i]));
		}
		String hex = sb.toString();
		int dataLength = Integer.parseInt(hex, 16);

		dataBeginIndex = receivedData[1];
		if (dataBeginIndex < 0) {
			dataBeginIndex = 256 + dataBeginIndex;
		}

		Log.d("Behavior", "计算通用文件数据包长度是否完整......");
		if (dataLength < 0 || dataLength > receivedData.length - dataBeginIndex) {
			return;
		}

		byte currentDatagramType = receivedData[2];
		byte currentFunctionType = receivedData[3];

		Log.d("Behavior", "通用文件数据包长度是完整的");
		byte[] responseData = this.getAvailableData(receivedData,
				dataBeginIndex, dataLength);
		BehaviorResultBase resultBase = new BehaviorResultBase();
		resultBase.setDataType(DataType.SmsOfSensorHistoryState);
		resultBase.setSuccess(true);
		resultBase.setData(responseData);
		resultBase.setCurrentDatagramType(currentDatagramType);
		resultBase.setCurrentFunctionType(currentFunctionType);
		Log.d("Behavior", "通知Behavior消息处理器");
		this.notify(resultBase);

		// 重置接收数据缓存位标志
		bufferOffset = 0;
	}

	/**
	 * Reports a 0x20 frame as DataType.Config; content bytes 0 and 1 (frame bytes 4 and 5) are
	 * reported as the response datagram and function types, so the frame needs at least 6 bytes.
	 */
	private void ProcessConfigResult(int id, int functionId, byte[] receivedData) {
		byte currentDatagramType = receivedData[2];
		byte[] contentData = this.getContentData(receivedData);

		BehaviorResultBase resultBase = new BehaviorResultBase();
		resultBase.setSuccess(true);
		resultBase.setId(id);
		resultBase.setDataType(DataType.Config);
		resultBase.setCurrentDatagramType(currentDatagramType);
		resultBase.setCurrentFunctionType(functionId);
		resultBase.setResponseDatagramType(contentData[0]);
		resultBase.setResponseFunctionType(contentData[1]);
		resultBase.setData(contentData);
		this.notify(resultBase);
	}

	/**
	 * Walks binary frames that start with 0x55, with byte 1 as the frame length read unsigned and
	 * bytes 2 and 3 as datagram and function types. Each whole frame goes to callProcessFunction,
	 * except config and history files (0x20 with function 9 or 0x17), which take the rest of the
	 * data and end the walk. The next frame is found by scanning for 0x55 after the current one,
	 * and a frame cut short is cached through inputBuffer.
	 */
	private void ProcessResult(int id, byte[] receivedData) {
		int position = 0; // 指令开始标记位
		int dataBeginIndex = 0;

		dataBeginIndex = receivedData[1];
		if (dataBeginIndex < 0) {
			dataBeginIndex = 256 + dataBeginIndex;
		}

		while (true) {
			// Stops once the frame would reach past the data: a length of 10 at position 0 with 8
			// bytes received ends the walk.
			if (position + dataBeginIndex > receivedData.length) {
				return;
			}

			byte[] onePackData = this.getAvailableData(receivedData, position,
					dataBeginIndex);
			byte currentDatagramType = onePackData[2];
			byte currentFunctionType = onePackData[3];

			// 接收到的数据是配置文件
			if (currentDatagramType == 0x20 && currentFunctionType == 9) {
				int configLength = receivedData.length - position;
				byte[] configData = this.getAvailableData(receivedData,
						position, configLength);
				ProcessConfigFileData(configData);
				return;
			}

			// 接收到的数据是历史数据文件
			if (currentDatagramType == 0x20 && currentFunctionType == 0x17) {
				int configLength = receivedData.length - position;
				byte[] configData = this.getAvailableData(receivedData,
						position, configLength);
				ProcessFileData(configData);
				return;
			}

			callProcessFunction(id, onePackData);

			int beginIndex = searchStartFlagIndex(receivedData,
					position + dataBeginIndex);
			if (beginIndex < 0) { // 没有找到开始标志位，直接跳出循环
				return;
			}

			// 数据包头字段不全，缓存该数据包
			if ((beginIndex + 4) > receivedData.length) {
				inputBuffer(this.getAvailableData(receivedData, beginIndex,
						receivedData.length - beginIndex), true);
				return;
			}

			dataBeginIndex = receivedData[beginIndex + 1];
			if (dataBeginIndex < 0) {
				dataBeginIndex = 256 + dataBeginIndex;
			}

			if ((beginIndex + dataBeginIndex) > receivedData.length) {
				inputBuffer(this.getAvailableData(receivedData, beginIndex,
						receivedData.length - beginIndex), true);
				return;
			}

			// 重新设置参数，继续循环
			position = beginIndex;
			// Each step also writes everything from the new position into the buffer from offset
			// 0, so the buffer holds the unread tail.
			if (position < receivedData.length) {
				inputBuffer(this.getAvailableData(receivedData, position,
						receivedData.length - position), true);
			}
		}
	}

	/**
	 * 搜索起始标志位的下标，找到第一个0x55即结束搜索并返回标志位的下标
	 * 
	 * @param receivedData
	 * @param start
	 * @return
	 */
	private int searchStartFlagIndex(byte[] receivedData, int start) {
		// A start at or past the end of the array returns -1 without scanning.
		for (int i = start; i < receivedData.length; i++) {
			if (receivedData[i] == 0x55) {
				return i; // 找到就返回
			}
		}

		// 没有找到起始标记位
		return -1;
	}

	/**
	 * Routes one frame by its datagram type in byte 2; type 0x08 and unknown types are ignored.
	 * Any exception from a handler, such as a frame too short for its fields, is printed so that
	 * the walk can go on.
	 */
	private void callProcessFunction(int id, byte[] onePackageData) {
		try {
			Log.d("Behavior", String.format("转换为消息的数据 >%s",
					Convertor.bytesToHexString(onePackageData, false)));

			byte currentDatagramType = onePackageData[2];
			byte currentFunctionType = onePackageData[3];

			switch (currentDatagramType) {
			case (byte) 0x08:
				break;

			case (byte) 0x10:
				ProcessDataResult(id, currentFunctionType, onePackageData);
				break;

			case (byte) 0x20:
				ProcessConfigResult(id, currentFunctionType, onePackageData);
				break;

			case (byte) 0x21:
				ProcessAnswerResult(id, currentFunctionType, onePackageData);
				break;

			case (byte) 0x22:
				ProcessVerifyResult(id, currentFunctionType, onePackageData);
				break;

			case (byte) 0x23:
				// 预留，目前不处理其他控制器的告警功能
				ProcessWarningResult(id, currentFunctionType, onePackageData);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理验证结果
	 * 
	 * @param id
	 * @param functionType
	 * @param onePackageData
	 */
	private void ProcessVerifyResult(int id, int functionType,
			byte[] onePackageData) {
		// Only function type 0x22 is handled. A 3-byte content reports a Verify result carrying
		// content bytes 0 and 1 as response types, with success when the third byte is 0; a 1-byte
		// content reports an Answer with success when that byte is 0. Other lengths produce
		// nothing.
		byte currentDatagramType = onePackageData[2]; // DatagramType
		byte[] contentData = this.getContentData(onePackageData);

		if (functionType == 0x22) {
			if (contentData.length == 3) {
				if (contentData[2] == 0x00) { // Result == 0x00 验证通过
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Verify);
					resultBase.setSuccess(true);
					resultBase.setId(id);
					resultBase.setCurrentDatagramType(currentDatagramType);
					resultBase.setCurrentFunctionType(functionType);
					resultBase.setResponseDatagramType(contentData[0]);
					resultBase.setResponseFunctionType(contentData[1]);
					this.notify(resultBase);
				} else { // 验证不通过
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Verify);
					resultBase.setId(id);
					resultBase.setSuccess(false);
					resultBase.setCurrentDatagramType(currentDatagramType);
					resultBase.setCurrentFunctionType(functionType);
					resultBase.setResponseDatagramType(contentData[0]);
					resultBase.setResponseFunctionType(contentData[1]);
					this.notify(resultBase);
				}
			}

			if (contentData.length == 1) {
				if (contentData[0] == 0x00) { // Result == 0x00 正确应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setSuccess(true);
					resultBase.setId(id);
					resultBase.setCurrentDatagramType(currentDatagramType);
					resultBase.setCurrentFunctionType(functionType);
					resultBase.setResponseDatagramType(0x00);
					resultBase.setResponseFunctionType(0x00);
					this.notify(resultBase);
				} else { // 错误应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setId(id);
					resultBase.setSuccess(false);
					resultBase.setCurrentDatagramType(currentDatagramType);
					resultBase.setCurrentFunctionType(functionType);
					resultBase.setResponseDatagramType(0x00);
					resultBase.setResponseFunctionType(0x00);
					this.notify(resultBase);
				}
			}
		}
	}

	/**
	 * 处理接到下位机的响应结果
	 * 
	 * @param id
	 * @param functionType
	 * @param onePackageData
	 */
	private void ProcessAnswerResult(int id, int functionType,
			byte[] onePackageData) {
		// Only function type 0x00 is handled, with the same 3-byte and 1-byte content forms as
		// ProcessVerifyResult, but both reported as DataType.Answer and without the current types.
		byte[] contentData = this.getContentData(onePackageData);
		Log.d("Password", "ControlBehavior Id>" + id);
		Log.d("Password", "ControlBehavior FunctionType>" + functionType);
		if (functionType == 0x00) {
			if (contentData.length == 3) {
				Log.d("Answer",
						String.format(
								"Behavior long data   DatagramType  > %02X ,  FunctionType > %02X, Result > %02X",
								contentData[0], contentData[1], contentData[2]));

				if (contentData[2] == 0x00) { // Result == 0x00 正确应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setSuccess(true);
					resultBase.setId(id);
					resultBase.setResponseDatagramType(contentData[0]);
					resultBase.setResponseFunctionType(contentData[1]);
					this.notify(resultBase);
				} else { // 错误应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setId(id);
					resultBase.setSuccess(false);
					resultBase.setResponseDatagramType(contentData[0]);
					resultBase.setResponseFunctionType(contentData[1]);
					this.notify(resultBase);
				}
			}

			if (contentData.length == 1) {
				Log.d("Answer",
						String.format("Behavior short data   Result > %02X",
								contentData[0]));

				if (contentData[0] == 0x00) { // Result == 0x00 正确应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setSuccess(true);
					resultBase.setId(id);
					resultBase.setResponseDatagramType(0x00);
					resultBase.setResponseFunctionType(0x00);
					this.notify(resultBase);
				} else { // 错误应答
					BehaviorResultBase resultBase = new BehaviorResultBase();
					resultBase.setDataType(DataType.Answer);
					resultBase.setId(id);
					resultBase.setSuccess(false);
					resultBase.setResponseDatagramType(0x00);
					resultBase.setResponseFunctionType(0x00);
					this.notify(resultBase);
				}
			}
		}
	}

	/**
	 * 处理告警信息
	 * 
	 * @param id
	 * @param functionType
	 * @param onePackageData
	 */
	private void ProcessWarningResult(int id, int functionType,
			byte[] onePackageData) {

	}

	/**
	 * Maps the function type of a 0x10 frame to a DataType and reports the content; at most one
	 * branch matches. The channel state frame (0x02) drops five header bytes, the others four.
	 */
	private void ProcessDataResult(int id, int functionType,
			byte[] onePackageData) {
		byte currentDatagramType = onePackageData[2]; // DatagramType
		byte[] contentData;

		// 接收到下位机的通道状态数据
		if (functionType == 0x02) {
			contentData = this.getChannelStateData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.MultiUnitState);

			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 获取到单个控制单元状态
		if (functionType == 0x01) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.MultiUnitState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 返回的传感器屏蔽状态的结果
		if (functionType == 0x07) {
			Log.d("Password", "Behavior>"
					+ Convertor.bytesToHexString(onePackageData, false));
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.SensorShieldState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 返回的传感器状态数据
		if (functionType == 0x09) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.SmsOfSensorState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 传感器历史数据返回
		if (functionType == 0x0A) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.SmsOfSensorHistoryState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 传感器状态返回
		if (functionType == 0x05) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.SensorState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 空气质量传感器返回
		if (functionType == 0x0E) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.AirQuality);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}

		// 返回通道屏蔽状态数据
		if (functionType == 0x0C) {
			contentData = this.getContentData(onePackageData);
			BehaviorResultBase resultBase = new BehaviorResultBase();
			resultBase.setSuccess(true);
			resultBase.setData(contentData);
			resultBase.setId(id);
			resultBase.setDataType(DataType.ChannelShieldState);
			resultBase.setCurrentDatagramType(currentDatagramType);
			resultBase.setCurrentFunctionType(functionType);
			this.notify(resultBase);
		}
	}

	/**
	 * 通知消息处理器
	 * 
	 * @param resultBase
	 */
	private void notify(BehaviorResultBase resultBase) {
		// Hands the result to each listener in list order; an exception in one listener is logged
		// and the remaining listeners still receive the result.
		for (int i = 0; i < listeners.size(); i++) {
			try {
				IBehaviorListener listener = listeners.get(i);
				listener.notify(resultBase);
			} catch (Exception e) {
				Log.d("Behavior",
						String.format("Behavior event notify error : %s",
								e.getLocalizedMessage()));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Content is everything after the 4-byte header; an array shorter than 4 bytes throws
	 * NegativeArraySizeException.
	 */
	private byte[] getContentData(byte[] receivedData) {
		byte[] contentData = new byte[receivedData.length - 4];
		for (int i = 0; i < contentData.length; i++) {
			contentData[i] = receivedData[i + 4];
		}

		return contentData;
	}

	/**
	 * Like getContentData but skips 5 bytes, for the channel state frame.
	 */
	private byte[] getChannelStateData(byte[] recevedData) {
		byte[] contentData = new byte[recevedData.length - 5];
		for (int i = 0; i < contentData.length; i++) {
			contentData[i] = recevedData[i + 5];
		}

		return contentData;
	}

	/**
	 * 改变设备所在区域状态
	 * 
	 * @param id
	 * @param regionId
	 *            区域ID
	 * @param stateValue
	 *            状态值
	 * @return
	 */
	public boolean changeAreaState(int id, int regionId, int stateValue) {
		// Builds a binary frame from a CommandBuilder header and hex arguments. The third header
		// value, 0x07, equals 4 plus the 3 argument bytes, and the fixed-size commands below
		// follow the same sum when their values fit their hex widths. Region 3 with state 0x1F
		// sends "03001F". true is returned whatever happens to the send.
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x03, 0x07);
		String arguments = String.format("%02X%04X", regionId, stateValue);
		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));

		return true;
	}

	/**
	 * 改变执行器控制单元的状态
	 * 
	 * @param id
	 * @param unitId
	 *            执行器控制单元的ID
	 * @param stateValue
	 *            执行器状态值
	 * @return
	 */
	public boolean changeUnitState(int id, int unitId, int stateValue) {
		// Same frame shape as changeAreaState with function byte 0x00 and a unit id: unit 2 with
		// state 0x0100 sends "020100".
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x00, 0x07);
		String arguments = String.format("%02X%04X", unitId, stateValue);

		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));

		return true;
	}

	/**
	 * 逐个改变执行器的状态
	 * 
	 * @param id
	 * @param unitIds
	 * @param stateValue
	 * @return
	 */
	public boolean changeUnitState(int id, int[] unitIds, int stateValue) {
		// Sends one frame per unit with the same id and state value; nothing is checked between
		// sends and true is returned regardless.
		for (int unitId : unitIds) {
			changeUnitState(id, unitId, stateValue);
		}
		return true;
	}

	/**
	 * 情景模式
	 * 
	 * @param id
	 * @param sceneId
	 * @return
	 */
	public boolean performScene(int id, int sceneId) {
		// The scene id takes one byte, so scene 12 is sent as "0C".
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x01, 0x05);
		String arguments = String.format("%02X", sceneId);

		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));

		return true;
	}

	/**
	 * 重启控制器
	 * 
	 * @param id
	 *            控制器ID
	 * @return
	 */
	public boolean restartController(int id) {
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x02, 0x04);

		byte[] message = Convertor.hexStringToBytes(stateHeader);

		cm.SendCommand(id, 1, message);

		return true;
	}

	/**
	 * 定时任务屏蔽状态
	 * 
	 * @param id
	 *            控制器ID
	 * @param taskId
	 *            定时任务ID
	 * @param isEnable
	 *            ture 开启 false 关闭
	 * @return
	 */
	public boolean changeTaskState(int id, int taskId, boolean isEnable) {
		// changeTaskState, triggerTask and setSensorState share this header and differ only in
		// their two argument bytes; enabling sends 00 as the second byte, disabling sends FF.
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x04, 0x06);

		String arguments = String.format("%02X%02X", taskId,
				isEnable ? 0x00 : 0xFF);

		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 触发定时任务
	 * 
	 * @param id
	 *            控制器ID
	 * @param taskId
	 *            定时任务ID
	 * @return
	 */
	public boolean triggerTask(int id, int taskId) {
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x04, 0x06);

		// Same frame as changeTaskState with AA as the second byte.
		String arguments = String.format("%02X%02X", taskId, 0xAA);

		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 设置传感器屏蔽状态
	 * 
	 * @param id
	 *            控制器ID
	 * @param sensorId
	 *            传感器ID
	 * @param shieldStateValue
	 *            屏蔽状态值
	 * @return
	 */
	public boolean setSensorState(int id, int sensorId, int shieldStateValue) {
		String stateHeader = CommandBuilder.buildHeader(0x08, 0x04, 0x06);

		String arguments = String.format("%02X%02X", sensorId, shieldStateValue);

		cm.SendCommand(id, 2, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 查询传感器状态
	 * 
	 * @param id
	 *            控制器ID
	 * @return
	 */
	public boolean querySensorState(int id) {
		String stateHeader = CommandBuilder.buildHeader(0x10, 0x04, 0x0A);
		// Six zero argument bytes, which with the 4 header bytes give the 0x0A in the header.
		String arguments = "000000000000";

		cm.SendCommand(id, 3, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 查询传感器屏蔽状态
	 * 
	 * @param id
	 *            控制器ID
	 * @param sensorId
	 *            传感器ID
	 * @return
	 */
	public boolean querySensorShieldState(int id, int sensorId) {
		String stateHeader = CommandBuilder.buildHeader(0x10, 0x06, 0x05);
		String arguments = String.format("%02X", sensorId);

		cm.SendCommand(id, 3, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 查询通道屏蔽状态
	 * 
	 * @param id
	 * @param channelId
	 * @return
	 */
	public boolean queryChannelShieldState(int id, int channelId) {
		String stateHeader = CommandBuilder.buildHeader(0x10, 0x0B, 0x08);
		// The channel id fills four bytes, so 26 is sent as "0000001A".
		String arguments = String.format("%08X", channelId);

		cm.SendCommand(id, 3, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	public boolean getUnitState(int id, int unitId) {
		String stateHeader = CommandBuilder.buildHeader(0x10, 0x00, 0x05);
		String arguments = String.format("%02X", unitId);

		cm.SendCommand(id, 3, CommandBuilder.Build(stateHeader, arguments));
		return true;
	}

	/**
	 * 获取控制器全部控制单元状态
	 * 
	 * @param id
	 * @return
	 */
	public boolean getAllUnitState(int id) {
		String stateHeader = CommandBuilder.buildHeader(0x10, 0x00, 0x05);
		// Same frame as getUnitState with 00 in place of a unit id.
		String arguments = "00";

		cm.SendCommand(id, 3, CommandBuilder.Build(stateHeader, arguments));

		return true;
	}

	/**
	 * 写配置到遥控器
	 * 
	 * @param id
	 *            接收数据对象ID
	 * @param configData
	 *            配置数据
	 * @return
	 */
	public boolean writeConfigDataToRemote(int id, byte[] configData) {
		// Writes a config file to the device: the header gets a 4-byte length, passed through
		// Convertor.hToL, ahead of the data. Files under 5120 bytes go in one command; larger ones
		// go in 1024-byte pieces where only the first carries the header, so 5200 bytes become
		// five full pieces and one of 80.
		String headerStr = CommandBuilder.buildHeader(0x20, 0x08, 0x08);
		String lengthStr = Convertor
				.hToL(String.format("%08x", configData.length));
		headerStr += lengthStr;

		final int packSize = 1024;
		int readCount = 0;
		if (configData.length < 5120) {
			cm.SendCommand(id, 1,
					CommandBuilder.Build(headerStr, configData));
		} else {
			for (int i = 0; i < configData.length;) {
				if (i + packSize > configData.length) {
					readCount = configData.length - i;
				} else {
					readCount = packSize;
				}

				byte[] readBytes = new byte[readCount];
				for (int k = 0; k < readCount; k++) {
					readBytes[k] = configData[i + k];
				}

				if (i == 0) {
					cm.SendCommand(id, 1,
							CommandBuilder.Build(headerStr, readBytes));
				} else {
					cm.SendCommand(id, 1, readBytes);
				}

				i = i + readCount;
			}
		}
		return true;
	}

	/**
	 * 校准主控制器时间
	 * 
	 * @param id
	 * @param time
	 * @return
	 */
	public boolean setControllerTime(int id, Time time) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x00, 0x0A);
		// Android's Time counts months from 0, hence the +1, so month 0 is sent as 01; only the
		// last two digits of the year are sent.
		String argumentsStr = String.format("%02X%02X%02X%02X%02X%02X", time.year % 100,
				time.month + 1, time.monthDay, time.hour, time.minute,
				time.second);
		cm.SendCommand(id, 1,
				CommandBuilder.Build(headerStr, argumentsStr));
		return true;
	}

	/**
	 * 获取主控当前时间
	 * 
	 * @param id
	 * @return
	 */
	public boolean getControllerTime(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x01, 0x04);
		cm.SendCommand(id, 2, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 读取配置文件
	 * 
	 * @param id
	 * @return
	 */
	public boolean readConfigDataFromRemote(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x07, 0x04);
		cm.SendCommand(id, 1, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 主控复位
	 * 
	 * @param id
	 * @return
	 */
	public boolean resetController(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x03, 0x04);
		cm.SendCommand(id, 1, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 删除设备
	 * 
	 * @param id
	 * @param channelIds
	 * @return
	 */
	public boolean deleteChannel(int id, int[] channelIds) {
		// The header length grows by one per channel id, each sent as one byte, so three ids give
		// 4 + 3 = 7.
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0B,
				4 + channelIds.length);
		StringBuilder argumentsStr = new StringBuilder();

		for (int v : channelIds) {
			argumentsStr.append(String.format("%02X", v));
		}

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr,
				argumentsStr.toString()));
		return true;
	}

	/**
	 * 删除传感器
	 * 
	 * @param id
	 * @param sensorIds
	 * @return
	 */
	public boolean deleteSensor(int id, int sensorIds) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0C, 0x05);

		String argumentsStr = String.format("%02X", sensorIds);

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, "" + argumentsStr));
		return true;
	}

	/**
	 * 备份数据
	 * 
	 * @param id
	 * @return
	 */
	public boolean backupData(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0D, 0x04);
		cm.SendCommand(id, 1, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 数据备份
	 * 
	 * @param id
	 * @return
	 */
	public boolean dataBackup(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0E, 0x04);
		cm.SendCommand(id, 1, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 设置连接密码
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public boolean setConnectPassword(int id, String password) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0F, 0x0C);
		// Sends "00" plus the password bytes in the platform charset, without padding; the 0x0C
		// header length matches a 6-byte password.
		byte[] argumentsByte = ("00" + password).getBytes();

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumentsByte));
		return true;
	}

	/**
	 * 设置配置密码
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public boolean setSettingPassword(int id, String password) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x10, 0x0C);
		byte[] argumentsByte = ("00" + password).getBytes();

		// Shorter results are padded with zero bytes to 8: password "1234" gives "001234", 6
		// bytes, plus two zeros. Longer ones are sent unchanged.
		if (argumentsByte.length < 8) {
			byte[] arguments = new byte[8];
			for (int i = 0; i < argumentsByte.length; i++) {
				arguments[i] = argumentsByte[i];
			}

			argumentsByte = arguments;
		}

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumentsByte));
		return true;
	}

	/**
	 * 校验配置文件版本号
	 * 
	 * @param id
	 * @param version
	 * @return
	 */
	public boolean checkConfigDataVersion(int id, String version) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x0A, 0x08);
		String lengthStr;
		// Left-pads version with '0' to 8 characters, so "1A3" becomes "000001A3", before passing
		// it through Convertor.hToL; longer strings are kept whole.
		if (version.length() < 8) {
			lengthStr = version;
			for (int i = 0; i < 8 - version.length(); i++) {
				lengthStr = "0" + lengthStr;
			}
		} else {
			lengthStr = version;
		}

		lengthStr = Convertor.hToL(lengthStr);
		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, lengthStr));
		return true;
	}

	/**
	 * 验证连接密码
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public boolean checkConnectPassword(int id, String password) {
		String headerStr = CommandBuilder.buildHeader(0x22, 0x00, 0x0C);
		byte[] validData = ("00" + password).getBytes();

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, validData));
		return true;
	}

	/**
	 * 验证配置密码
	 * 
	 * @param id
	 * @param password
	 * @return
	 */
	public boolean checkSettingPassword(int id, String password) {
		String headerStr = CommandBuilder.buildHeader(0x22, 0x01, 0x0C);
		byte[] argumentsByte = ("00" + password).getBytes();

		// Same zero padding to 8 bytes as setSettingPassword.
		if (argumentsByte.length < 8) {
			byte[] arguments = new byte[8];
			for (int i = 0; i < argumentsByte.length; i++) {
				arguments[i] = argumentsByte[i];
			}

			argumentsByte = arguments;
		}

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumentsByte));
		return true;
	}

	/**
	 * 查询警告信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryAlert(int id) {
		String headerStr = CommandBuilder.buildHeader(0x23, 0x00, 0x04);

		cm.SendCommand(id, 2, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 查询当前配置文件版本号
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryConfigVersion(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x11, 0x04);

		cm.SendCommand(id, 2, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 查询当前固件版本号
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryFirmwareVersion(int id) {
		String headerStr = CommandBuilder.buildHeader(0x20, 0x13, 0x04);

		cm.SendCommand(id, 2, Convertor.hexStringToBytes(headerStr));
		return true;
	}

	/**
	 * 设置传感器状态
	 * 
	 * @param id
	 * @param sensorId
	 * @param status
	 * @return
	 */
	public boolean changeSmsOfSensorState(int id, int sensorId, int status) {
		String headerStr = CommandBuilder.buildHeader(0x08, 0x05, 0x09);
		// The sensor id takes four bytes and the status one, so sensor 26 with status 1 sends
		// "0000001A01".
		String argumentsStr = String.format("%08X%02X", sensorId, status);

		cm.SendCommand(id, 0, CommandBuilder.Build(headerStr, argumentsStr));
		return true;
	}

	/**
	 * 查询传感器的当前状态
	 * 
	 * @param id
	 * @param sensorId
	 * @return
	 */
	public boolean querySmsOfSensorState(int id, int sensorId) {
		String headerStr = CommandBuilder.buildHeader(0x10, 0x08, 0x08);
		String argumeStr = String.format("%08X", sensorId);

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumeStr));
		return true;
	}

	/**
	 * 查询传感器的历史状态
	 * 
	 * @param id
	 * @param sensorId
	 * @return
	 */
	public boolean querySmsOfSensorStateOfHistory(int id, int sensorId) {
		String headerStr = CommandBuilder.buildHeader(0x10, 0x0A, 0x08);
		String argumeStr = String.format("%08X", sensorId);

		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumeStr));
		return true;
	}

	public boolean queryAirData(int id, int sensorId) {
		String headerStr = CommandBuilder.buildHeader(0x10, 0x0D, 0x08);
		String argumeStr = String.format("%08X", sensorId);
		cm.SendCommand(id, 1, CommandBuilder.Build(headerStr, argumeStr));
		return true;
	}

	/**
	 * JSON search request 1001; each answering controller reaches processSearchReturnController.
	 */
	public boolean searchController(int id) {
		JsonRequestBase request = new JsonRequestBase(1001, 1, "null");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * Sent with message id 0 to the given address; only a reply with code 0 reaches
	 * onCallController.
	 */
	public boolean callController(String address) {
		JsonRequestBase request = new JsonRequestBase(1010, 1, "null");
		request.setTo(address);
		cm.SendCommand(0, 2, new Command(request));
		return true;
	}

	public boolean getConfigVersion(int id, String from, String to) {
		JsonRequestBase request = new JsonRequestBase(2003, 1, from, to, null,
				"null");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean getControllerTime(int id, String from, String to) {
		JsonRequestBase request = new JsonRequestBase(1002, 1, from, to, null,
				"null");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean setControllerTime(int id, String from, String to, String key,
			Time time) {
		JsonArgsTime arguments = new JsonArgsTime(time);
		JsonRequestBase request = new JsonRequestBase(1003, 1, from, to, key,
				arguments);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean getControllerIpconfig(int id, String from, String to,
			String key) {
		JsonRequestBase request = new JsonRequestBase(1004, 1, from, to, null,
				"null");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean setControllerIpconfig(int id, String from, String to,
			String key, String name, JsonArgsNetworkAddress address) {
		JsonArgsIpconfig arguments = new JsonArgsIpconfig(name, address);
		JsonRequestBase request = new JsonRequestBase(1005, 1, from, to, key,
				arguments);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * Same as setControllerIpconfig except that from is replaced by the fixed value "00000001".
	 */
	public boolean setControllerIpconfig_2(int id, String from, String to,
			String key, String name, JsonArgsNetworkAddress address) {
		JsonArgsIpconfig arguments = new JsonArgsIpconfig(name, address);
		JsonRequestBase request = new JsonRequestBase(1005, 1, from, to, key,
				arguments);
		request.setFrom("00000001");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean resetControllerWifi(int id, String from, String to) {
		JsonRequestBase request = new JsonRequestBase(1006, 1, from, to, null,
				"null");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean setControllerWifiConfig(int id, String from, String to,
			String wifiConfig) {
		JsonRequestBase request = new JsonRequestBase(1007, 1, from, to, null,
				wifiConfig);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean setControllerAccessPassword(int id, String from, String to,
			String key, String password) {
		JsonRequestBase request = new JsonRequestBase(1008, 1, from, to, key,
				password);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	public boolean setControllerConfigPassword(int id, String from, String to,
			String key, String password) {
		JsonRequestBase request = new JsonRequestBase(1009, 1, from, to, key,
				password);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * 下载配置文件
	 * 
	 * @param id
	 * @param from
	 * @param to
	 * @return
	 */
	public boolean downloadConfigFile(int id, String from, String to) {
		// Clears the collected packets, packNum and Appstore.DOW_num before asking for the file
		// with 2001, so packets from an earlier download cannot mix in; Appstore.istankuan stays
		// true until a multi-packet download completes.
		Appstore.istankuan = true;
		resultMap.clear();
		downloadConfigList.clear();
		packNum = 0;
		JsonRequestBase request = new JsonRequestBase(2001, 1, from, to, null,
				"null");
		Appstore.DOW_num = 0;
		DebugLog.E_Z("===========" + id);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

    /**
     *
     * 查询固件版本，蓝牙下用到
     * @return
     */
	public boolean QueryVersion() {

		// Sends 1013 only in Bluetooth mode (Appstore.BendType 2); in other modes nothing is sent,
		// yet true is returned.
		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(1013, 1, "null");
			String buff = new String(JsonCommandBuilder.BuildToBytes(request));

			LogFile.tologfile2("查询固件版本："+buff,1);

			BluetoothSend(buff, request.getRequest_id());

		}

		return true;
	}

	// 通道推送
	public boolean topush(int id, String from, String to, String infoPre) {
		// Bluetooth mode sends infoPre as the whole request argument; otherwise a 2009 JSON
		// request goes to controller id with from and to.
		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(2009, 1, infoPre);
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());

		} else {
			JsonRequestBase request = new JsonRequestBase(2009, 1, from, to,
					null, infoPre);
			DebugLog.E_Z("actuatoradd: " + infoPre);
			cm.SendCommand(id, 2, new Command(request));
		}
		return true;

	}
	/**
	 * Returns false only for a null entity; outside Bluetooth mode nothing is sent and true is
	 * returned.
	 */
	public boolean topush(tuisong entity,int moshiList) {
		
		if (entity == null) {
			return false;
		}
		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(moshiList, 2009, 1, entity.getmap());
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());

		}

		return true;
	}
	
	
	// 开启存储
	public boolean OpenCunchu(String address, int type, int enable) {

		// type is sent under "channel" and enable under "offset"; nothing is sent outside
		// Bluetooth mode. The reply arrives as 2011.
		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(2011, 1, address);
			JSONObject arguments = new JSONObject();
			arguments.put("addr", address);
			arguments.put("channel", type);
			arguments.put("offset", enable);
			request.setArguments(arguments);
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());

		}

		return true;
	}

	// 关闭存储
	public boolean CloseCunchu(String address, int type, int enable) {
		// Same arguments as OpenCunchu under request 2013; the reply goes to closeChucunListener.
		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(2013, 1, address);
			JSONObject arguments = new JSONObject();
			arguments.put("addr", address);
			arguments.put("channel", type);
			arguments.put("offset", enable);
			request.setArguments(arguments);
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());

		}

		return true;
	}
	
	
	/**
	 * 查询设备详情
	 * @param to
	 * @return
	 */
	
	public boolean geSensorState(String to){
		// Sent over Bluetooth whatever the mode; the 4007 reply is parsed by
		// processReturnSensorState.
		JsonRequestBaseB request = new JsonRequestBaseB(4007, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
		return true;
	}

    /**
     * 下载
     * @param id
     * @param from
     * @param to
     * @param key
     * @param num
     * @param serialid
     * @return
     */
	public boolean download_upload(int id, String from, String to, String key,
			int num, int serialid) {
		// Asks for packet num again with 2008 and counts the retry in Appstore.DOW_num, which the
		// reassembly stops honouring at 10. It resets isduandian so that the next gap can be
		// requested, and sends key in place of from.
		Appstore.DOW_num++;
		isduandian = 0;
		JsonRequestBase request = new JsonRequestBase(2008, 1, from, to, null,
				num);
		request.setFrom(key);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	// 设置网关位置
	public boolean setweizhi_controller(int id, String from, String to,
			JsonArgsweizhi_Controller controller) {
		JsonRequestBase request = new JsonRequestBase(1012, 1, from, to, null,
				controller);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	// 查询网关位置
	public boolean getweizhi_controller(int id, String from, String to) {
		JsonRequestBase request = new JsonRequestBase(1011, 1, from, to, null,
				"nul");
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * 云巴推送
	 * 
	 * @param map
	 * @return
	 */
	public boolean setYunbaIo(Map<String, Object> map) {
		// Sends 2020 over Bluetooth with the map as its arguments when map is not null. The set
		// reply comes back as 2020 and a confirmation as 2021.
		JsonRequestBaseC request = new JsonRequestBaseC(2020, 1, "null");
		if (map != null) {
			request.setArguments(map);
		}

		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
		return true;
	}

	public boolean getYunbaIo(String addr) {
		JsonRequestBaseC request = new JsonRequestBaseC(2022, 1, addr);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
		return true;
	}

	/**
	 * 上传配置文件到多个主控制器
	 * 
	 * @param controllerList
	 *            控制器列表
	 * @param configData
	 *            配置文件数据，为null时使用上次的配置数据
	 * @param totalPackets
	 *            开始发送的包序号
	 * @param packnum
	 * @return
	 */
	public boolean uploadConfigFile(List<Controller> controllerList,
			byte[] configData, int totalPackets, int packnum) {

		// In remote mode each controller gets its own MeThread carrying the data under key 2002,
		// and replies come back through is_ok. Otherwise the data is cut into 512-byte packets
		// sent in order to each controller with a 100 ms pause per packet, so the call blocks for
		// the whole upload; totalPackets is the 0-based index to resume from. A code 12 reply
		// recorded in is_code12_update stops the loop for that controller.
		Appstore.istankuan = true;
		if (Appstore.isYuancheng) {
			for (Controller controller : controllerList) {
				MeThread meThread = new MeThread();
				meThread.setUuid(UUID.randomUUID() + "");
				meThread.setMapkey(2002);
				meThread.setController(controller);
				meThread.setData(configData);
				meThread.setNum(0);
				meThread.setIsokListener(ControlBehavior.this);
				meThread.start();
			}
		} else {
			is_code12_update = new HashMap<Integer, Integer>();

			// configData may be null only after an earlier local call stored data here; with
			// neither, configData.length throws.
			if (configData != null) {
				this.configFileData = configData;
			} else {
				configData = this.configFileData;
			}


			// Ceiling division: 1300 bytes give 2 full packets plus one of 276, so 3.
			int totalPackets2 = configData.length / 512;
			if (configData.length % 512 > 0) {
				totalPackets2++;
			}
			int k = 0;
			// When resuming, the progress count starts from the current percentage of
			// Common.zongnum so that the bar continues instead of dropping: 40 percent of 50 gives
			// k = 20.
			if (totalPackets != 0)
				k = Common.progressnumm * Common.zongnum / 100;
			for (Controller controller : controllerList) {
				int t = -1;
				for (int i = totalPackets; i < totalPackets2;) {
					byte[] data = null;
					// currentPacket counts from 1, so resuming at index 1 of 3 sends packets 2 and
					// 3.
					int currentPacket = i + 1;
					if (currentPacket * 512 > configData.length) {
						try {
							data = Convertor.bytesToBytes(configData, i * 512,
									configData.length - i * 512);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							data = Convertor.bytesToBytes(configData, i * 512,
									512);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (data != null) {
						JsonRequestBaseLong request = new JsonRequestBaseLong(
								2002, 1, controller.getAddress(),
								controller.getConnectPassword(),
								controller.getSettingPassword() == null ? controller
										.getConnectPassword()
										: controller.getSettingPassword(),
								(new String(data)), totalPackets2,
								currentPacket);

						if (t == -1) {
							if (packnum != 0) {
								t = packnum;
							}
						} else {
							Common.currentCount = 0;
						}

						if (is_code12_update != null)
							if (is_code12_update.containsKey(controller
									.getControllerId())) {
								System.out.println("****** tingzhi00 " + i);
								break;
							}

						k++;
						setprogressnum(k, 0);
						cm.SendCommand(controller.getControllerId(), 2,
								new Command(request, currentPacket));

						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A chunk that could not be copied ends the whole upload with false,
						// including for controllers not yet reached.
						return false;
					}
					i++;
				}
			}
		}return true;
	}

	/**
	 * Sets Common.progressnumm as a percentage that never drops. With packsize 0 the total is
	 * Common.zongnum, forced to 1 when it is 0 so the division cannot fail; k 3 with zongnum 12
	 * gives 25, but if progress already stood at 40 it stays 40.
	 */
	private void setprogressnum(int k, int packsize) {
		int progressnumm = Common.progressnumm;
		if (packsize == 0) {
			if (Common.zongnum == 0) {
				Common.zongnum = 1;
			}
			Common.progressnumm = k * 100 / Common.zongnum;
		} else {
			Common.progressnumm = k * 100 / packsize;
		}
		if (progressnumm > Common.progressnumm) {
			Common.progressnumm = progressnumm;
		}
	}

	/**
	 * 上传配置文件到主控制器
	 * 
	 * @param id
	 *            控制器id
	 * @param from
	 *            发送人地址
	 * @param to
	 *            接收人地址
	 * @param key
	 * @param configData
	 *            配置文件数据
	 * @return
	 */
	public boolean uploadConfigFile(int id, String from, String to, String key,
			byte[] configData) {
		// Same 512-byte packets as the list overload, but to a single controller, always from the
		// first packet, without resume, stop markers or progress updates.
		int totalPackets = configData.length / 512;
		if (configData.length % 512 > 0) {
			totalPackets++;
		}

		for (int i = 0; i < totalPackets; i++) {
			byte[] data = null;
			int currentPacket = i + 1;
			if (currentPacket * 512 > configData.length) {
				try {
					data = Convertor.bytesToBytes(configData, i * 512,
							configData.length - i * 512);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					data = Convertor.bytesToBytes(configData, i * 512, 512);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (data != null) {
				JsonRequestBaseLong request = new JsonRequestBaseLong(2002, 1,
						from, to, key, (new String(data)), totalPackets,
						currentPacket);
				cm.SendCommand(id, 2, new Command(request));
				Common.currentCount = 0;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Bluetooth mode sends only the type; otherwise a 2004 request goes to id. Both replies come
	 * back as 2004 to processSearchReturnChannel.
	 */
	public boolean searchChannel(int id, String from, String to, String key,
			int type) {
		if (Appstore.BendType == 2) {

			JsonRequestBaseB requestb = new JsonRequestBaseB(2004, 1,
					Integer.valueOf(type));
			BluetoothSend(
					new String(JsonCommandBuilder.BuildToBytes(requestb)),
					requestb.getRequest_id());
		} else {
			JsonRequestBase request = new JsonRequestBase(2004, 1, from, to,
					key, Integer.valueOf(type));
			cm.SendCommand(id, 2, new Command(request));
		}

		return true;
	}

	// 查询执行器
	public boolean searchSersor(int id, String from, String to, String key,
			String type) {

		// Bluetooth mode sends the type as the argument; the network branch sends the text "null"
		// instead and replaces from with "00000001".
		if (Appstore.BendType == 2) {

			JsonRequestBaseB recenttask = new JsonRequestBaseB(2007, 1, type);
			BluetoothSend(
					new String(JsonCommandBuilder.BuildToBytes(recenttask)),
					recenttask.getRequest_id());

		} else {
			JsonRequestBase request = new JsonRequestBase(2007, 1, from, to,
					key, "null");
			request.setFrom("00000001");
			cm.SendCommand(id, 2, new Command(request));
		}
		return true;
	}

	/**
	 * Addresses not exactly 8 characters long are cut to their first 8, so "0A1B2C3D04" is sent as
	 * "0A1B2C3D"; an address shorter than 8 makes substring throw.
	 */
	public boolean pairNewChannel(int id, String from, String to, String key,
			Channel channel) {

		JsonRequestBase request = new JsonRequestBase(
				2005,
				1,
				from,
				to,
				key,
				new JsonArgsPairChannel(
						(channel.getAddress().length() == 8 ? channel
								.getAddress() : channel.getAddress()
								.substring(0, 8)), channel.getPosition(),
						channel.getChannelId()));
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	// 强制配对通道
	public boolean forcePairChannel(int id, String from, String to,
			String token, Channel channel) {

		// Unlike pairNewChannel the address is sent without trimming, and token goes where the key
		// would.
		JsonRequestBase request = new JsonRequestBase(2006, 1, from, to, token,
				new JsonArgsPairChannel(channel.getAddress(), channel
						.getPosition(), channel.getChannelId()));
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * 通道状态修改
	 */
	public boolean debugChannelState(int id, String from, String to,
			Channel channel) {

		if (Appstore.BendType == 2) {
			JsonRequestBaseB request = new JsonRequestBaseB(3001, 1,
					new Jsonchannel(channel.getAddress(), channel.getState(),
							channel.getPosition()));
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());
		} else {
			JsonArgsChannelDebug arguments = new JsonArgsChannelDebug(
					channel.getAddress(), channel.getPosition(),
					channel.getState());
			JsonRequestBase request = new JsonRequestBase(3001, 1, from, to,
					null, arguments);
			cm.SendCommand(id, 2, new Command(request));
		}
		return true;
	}

	/**
	 * 设置通道状态
	 */
	public boolean setChannelState(int id, String from, String to,
			Channel channel, int state, int oldstate) {
		// Bluetooth mode without remote control sends the channel's address, current state and
		// oldstate directly. Otherwise a one-entry list of channel id, oldstate and channel state
		// is sent and kept in channelList_H for the 3002 reply.
		DebugLog.E_DPID("#################" + id);
		if (Appstore.BendType == 2 && !Appstore.isYuancheng) {
			JsonRequestBaseB request = new JsonRequestBaseB(3002, 1,
					new Jsonchannel(channel.getAddress(), channel.getState(),
							oldstate));
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());
		} else {

			List<JsonArgsChannelState> list = new ArrayList<JsonArgsChannelState>();
			JsonArgsChannelState arguments = new JsonArgsChannelState(
					channel.getChannelId(), oldstate, channel.getState());
			list.add(arguments);
			JsonRequestBase request = new JsonRequestBase(3002, 1, from, to,
					null, list);
			channelList_H = list;
			cm.SendCommand(id, 2, new Command(request));
		}
		return true;
	}

	/**
	 * 设置通道状态
	 */
	public boolean setChannelState2(Channel channel, int state) {

		// Here state is the channel number and channel.statestr the state. The network branch
		// sends to message id 99 with fixed from and to values instead of a chosen controller.
		DebugLog.E_Z("=Appstore.isYuancheng=" + Appstore.isYuancheng);
		if (Appstore.BendType == 2 && !Appstore.isYuancheng) {

			Jsonchannel jsonchannel = new Jsonchannel();
			jsonchannel.setState(channel.statestr);
			jsonchannel.setChannel(state);
			jsonchannel.setAddr(channel.getAddress());
			JsonRequestBaseB request = new JsonRequestBaseB(3002, 1,
					jsonchannel);
			BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
					request.getRequest_id());
		} else {

			List<JsonArgsChannelState> list = new ArrayList<JsonArgsChannelState>();
			JsonArgsChannelState arguments = new JsonArgsChannelState(
					channel.getChannelId(), state, channel.statestr);

			arguments.setAddr(channel.getAddress());

			list.add(arguments);
			JsonRequestBase request = new JsonRequestBase(3002, 1,
					"FFFFFFFF", "172168", null, list);
			channelList_H = list;
			cm.SendCommand(99, 2, new Command(request));
		}
		return true;
	}

	/**
	 * 执行情景
	 */
	public boolean performScene(int id, String from, String to, int sceneId,
			int request_id) {

		// sceneId_C keeps the scene so that the 3003 reply can be reported with it.
		JsonRequestBase request = new JsonRequestBase(3003, 1, from, to, null,
				sceneId);
		sceneId_C = sceneId;
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * 设置灯光分组状态
	 */
	public boolean setGroupState(int id, String from, String to,
			ChannelGroup group, int oldstartte) {
		// The arguments are kept in areaState_HZ so that the 3005 reply can be reported with them.
		JsonArgsChannelState arguments = new JsonArgsChannelState(
				group.getChannelGroupId(), group.getState());
		JsonRequestBase request = new JsonRequestBase(3005, 1, from, to, null,
				arguments);
		areaState_HZ = arguments;
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	// 区域状态
	public boolean setAreaState(int id, String from, String to, Area area,
			int oldstartte) {

		JsonArgsChannelState arguments = new JsonArgsChannelState(
				area.getAreaId(), area.getState());
		JsonRequestBase request = new JsonRequestBase(3004, 1, from, to, null,
				arguments);
		areaState_Q = arguments;
		cm.SendCommand(id, 2, new Command(request));

		return true;
	}

	/**
	 * A null channel sends the text "null" as the argument in place of a channel id.
	 */
	public boolean getChannelState(int id, String from, String to,
			Channel channel) {
		JsonRequestBase request = new JsonRequestBase(4001,
				1,
				from,
				to,
				null,
				channel == null ? "null" : Integer.valueOf(channel
						.getChannelId()));

		cm.SendCommand(id, 2, new Command(request));

		return true;
	}

	/**
	 * to is overwritten with from before sending, so the request goes to the from address.
	 */
	public boolean getCTareaState(int id, String from, String to, Area area) {
		JsonArgsChannelState_CT sarguments = new JsonArgsChannelState_CT(
				area.getAreaId(), area.getState());
		JsonRequestBase request = new JsonRequestBase(3006, 1, from, to, null,
				sarguments);
		request.setTo(from);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	/**
	 * 解析JSON的数据
	 */
	@Override
	public void run() {
		// A second drain loop over msgQueue that loops without end once started. Unlike rundata,
		// only a message containing {"result" starts a new buffer, only the first non-2001 result
		// in a complete buffer is dispatched, and pass-through requests and print lines are not
		// handled.
		try {
			DebugLog.E_Z("-------bufferOffset----------" + bufferOffset);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		while (true) {
			try {
				if (msgQueue == null) {
					msgQueue = new LinkedList<CommunicationArgs>();
				}

				if (msgQueue.isEmpty()) {
					Thread.sleep(5);
					continue;
				}

				CommunicationArgs msg = null;
				try {
					if (msgQueue.size() > 0) {
						msg = msgQueue.poll();
					}
					if (msg == null) {
						Thread.sleep(5);
						continue;
					}
					if (new String(msg.getData()).contains("{\"result\"")) {
						inputBuffer(msg.getData(), true);
					} else {
						inputBuffer(msg.getData(), false);
					}
				} catch (Exception e) {
					DebugLog.E_Z("=-----msgQueue---error----="+msgQueue);
					e.printStackTrace();
					if (msgQueue.size() > 0) {
						CommunicationArgs msg0 = null;
						msg0 = msgQueue.remove();
						if (msg0 != null) {
							if (new String(msg0.getData()).contains("\"result\"")) {
								inputBuffer(msg0.getData(), true);
							} else {
								inputBuffer(msg0.getData(), false);
							}
						}
						Thread.sleep(5);
					}
					continue;
				}

				// 数据包不完整时继续接收
				try {
					// packageIsFull decides whether the bytes gathered so far form whole JSON
					// packages; if not, the loop waits for the next chunk without clearing
					// anything.
					boolean IsPackageFull = JsonCommandBuilder
							.packageIsFull(Convertor.bytesToBytes(
									buffer, 0, bufferOffset));
					if (!IsPackageFull) {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					List<byte[]> jsonDataList = JsonCommandBuilder
							.getAllPackage(Convertor.bytesToBytes(buffer, 0,
									bufferOffset));
					for (byte[] jsonData : jsonDataList) {

						JsonResultBase result = JsonCommandBuilder
								.ParseToJsonObject(jsonData);
						if (result == null) {
							continue;
						}

						// 非下载配置的消息只处理第一条
						if (result.getRequest_id() != 2001) {
							DebugLog.E_Z("Request_id+"
									+ result.getRequest_id() + "====="
									+ result.getCode() + "====="
									+ result.getSerial_id());
							processResultByJson(msg.getId(), result, jsonData,
									msg);
							// The break skips any later packages in the same buffer, which
							// resetBuffer then discards.
							break;
						}

						// 2001是下载配置文件的返回消息
						processDownloadConfigFileByJson(msg.getId(),
								jsonData, msg, result);
					}

					resetBuffer();
				} catch (Exception e) {

					resetBuffer();
					DebugLog.bh(String.format("分包JSON出错 >> %s",
							e.getMessage()));
					e.printStackTrace();
					processResultOfError();
					continue;
				}

				Thread.sleep(5);
			} catch (Exception ex) {
				ex.printStackTrace();
				resetBuffer();
				// After an unexpected error the buffer is cleared and the queue replaced by a new
				// LinkedList, dropping pending messages.
				msgQueue = new LinkedList<CommunicationArgs>();
			}
		}
	}

	/**
	 * Drains msgQueue on threadMessage until the queue is empty or one complete buffer has been
	 * handled; it returns after each complete buffer and the thread calls it again 5 ms later.
	 * Each message's text first goes to sendDataListener. Text containing "result" or "request"
	 * starts a new buffer; other text is appended as the continuation of a split package. Each
	 * whole package then goes to lanyaDayin and is handled as a pass-through request, as 2001
	 * download data, or by processResultByJson.
	 */
	public synchronized void rundata() {
		try {
			if (msgQueue == null) {
				msgQueue = new LinkedList<CommunicationArgs>();
			}

			while (true) {
				if (msgQueue.isEmpty()) {
					return;
				}

				CommunicationArgs msg;
				String data;
				try {
					msg = msgQueue.poll();
					if (msg == null) {
						return;
					}
					data=new String(msg.getData());
					if(sendDataListener!=null){
						sendDataListener.onCharacteristicRead(data);
					}
					if (data.contains("\"result\"")||data.contains("\"request\"")) {
						inputBuffer(msg.getData(), true);
					} else {
						inputBuffer(msg.getData(), false);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// After a failure the buffer is cleared and the message now at the head of the
					// queue is removed as well; remove() throws on an empty queue, which the inner
					// catch absorbs.
					try {
						if(msgQueue!=null)
						msgQueue.remove();
					} catch (Exception e) {
						e.printStackTrace();
					}
					resetBuffer();
					LogFile.tologfile2("error code 1");
					continue;
				}

				try {
					boolean IsPackageFull = JsonCommandBuilder
							.packageIsFull(Convertor.bytesToBytes(
									buffer, 0, bufferOffset));
					LogFile.tologfile2(bufferOffset+"==接收数据==="+IsPackageFull+"=="+data,2);
					// An incomplete package keeps its bytes, and the next queued chunk is appended
					// to them.
					if (!IsPackageFull) {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					List<byte[]> jsonDataList = JsonCommandBuilder
							.getAllPackage(Convertor.bytesToBytes(buffer, 0,
									bufferOffset));
					for (byte[] jsonData : jsonDataList) {

						DebugLog.E_Z("--onePackageData--"+new String(jsonData));


						lanyaDayin(jsonData);

						JsonResultBase result = JsonCommandBuilder
								.ParseToJsonObject(jsonData);
						if (result == null) {
							
							// 不是结果包时按透传请求处理
							try {
								JSONObject jsonObject = JSON
										.parseObject(JsonCommandBuilder
												.ParseToJsonString(jsonData));
								if(jsonObject==null)
									continue;
								JSONObject request = jsonObject
										.getJSONObject("request");
								if(request==null)
									continue;
								JSONObject arguments = request
										.getJSONObject("arguments");

								if(arguments==null)
									continue;

								// ctr_bytes defaults to 1 when missing or null; rssi and info are
								// passed as text and are null when absent.
								int type = 1;
								if (arguments.containsKey("ctr_bytes")) {
									Integer ctrBytes = arguments.getInteger("ctr_bytes");
									if (ctrBytes != null) {
										type = ctrBytes;
									}
								}

								String rssi = arguments.getString("rssi");
								String info = arguments.getString("info");
								
								DebugLog.E_Z(type+"info=="+info);
								if(myTouchuanListener!=null)
								myTouchuanListener.requestTouchuan(type, rssi,info);
							} catch (Exception e) {
								e.printStackTrace();
							}
							continue;
						}

						// 2001是下载配置文件的返回消息
						if (result.getRequest_id() == 2001) {
							processDownloadConfigFileByJson(msg.getId(),
									jsonData, msg, result);
							continue;
						}

						processResultByJson(msg.getId(), result, jsonData,
								msg);
					}
					

					resetBuffer();
					return;
					
				} catch (Exception e) {

					resetBuffer();
					DebugLog.bh(String.format("分包JSON出错 >> %s",
							e.getMessage()));
					e.printStackTrace();
					processResultOfError();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetBuffer();
			// On an outer failure the queue is replaced by a fresh ConcurrentLinkedQueue, dropping
			// pending messages.
			msgQueue = new ConcurrentLinkedQueue<CommunicationArgs>();
		}
	}

	/**
	 * Receives the request_id, info and rssi of result packages while Appstore.PeizhiFlag is 1.
	 */
	private SendDaYinListener sendDaYinListener;
	public void setSendDaYinListener(SendDaYinListener sendDaYinListener1) {
		this.sendDaYinListener = sendDaYinListener1;
	}
	
	/**
	 * Runs only while Appstore.PeizhiFlag is 1. A package with a result object passes its
	 * request_id, info and optional rssi to sendDaYinListener; packages without one are skipped. A
	 * package that does not parse as an object throws into rundata's catch, which clears the
	 * buffer and calls processResultOfError.
	 */
	private void lanyaDayin(byte[] rawData){
		
		if (Appstore.PeizhiFlag != 1) {
			return;
		}
		
		String jsonObject =   JsonCommandBuilder.ParseToJsonString(rawData);
		
		
		JSONObject result = JSONObject.parseObject(jsonObject).getJSONObject("result");
		if(result!=null){
			DebugLog.E_Z("=result=="+result.toString());
			int request_id=result.getIntValue("request_id");
			String srcdata=result.getString("info");
			String rssi=null;
			if(result.containsKey("rssi")){
				rssi=result.getString("rssi");
			}
			
			if(this.sendDaYinListener!=null){
				this.sendDaYinListener.onCharacteristic24Read(request_id, srcdata,rssi);
			}
		}
		
	}


	/**
	 * 处理返回的传感器状态
	 * 
	 * @param resultBase
	 * @param receivedData
	 */
	private void processReturnSensorState(JsonResultBase resultBase,
			byte[] receivedData) {

		// Builds a one-entry list from a 4007 reply. When the hex state text is longer than 4
		// characters, the first four are parsed into setDianliang and setOver(true) is called if
		// they exceed the value of the rest, so "01F40190" gives 500 against 400. The full text is
		// stored with setElectricity whenever present, and the list is reported even when state is
		// null.
		JsonArgsSensorState sss = JSON.parseObject(
				JsonCommandBuilder.getResultPackageArgumentsString(receivedData),
				JsonArgsSensorState.class);

		if (sss == null) {
			return;
		}

		List<entities_sensor_state> list = new ArrayList<entities_sensor_state>();
		entities_sensor_state entity_sensor_state = new entities_sensor_state();
        if(sss.getState()!=null){
        	try {
        		if(sss.getState().length()>4){

                	entity_sensor_state.setDianliang(Integer.parseInt(sss.getState().substring(0, 4), 16));
                  if(Integer.parseInt(sss.getState().substring(0, 4), 16)>Integer.parseInt(sss.getState().substring(4), 16)){
                  	entity_sensor_state.setOver(true);
                  }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	entity_sensor_state.setElectricity(sss.getState());

        }
		list.add(entity_sensor_state);

		if (OnGetSensorStateListener != null) {
			OnGetSensorStateListener.SensorStateResult(list,resultBase.getFrom());
		}
	}
	private ControllerService controllerService;
	/**
	 * Stamps the stored controller with the current time in milliseconds, as text, when one with a
	 * non-empty address is found for the given address.
	 */
	private void updatetime(String to) {
		Controller controller =controllerService.GetControllerByAddress(to);
		if (controller!= null
				&& !commonTool.getIsNull(controller.getAddress())) {
			controller.setUpdatetime(System.currentTimeMillis() + "");

			controllerService.UpdateControllerUpdatetime(controller);
		}
	}

	/**
	 * Only in remote mode. The message id comes from the controller with this address, or 0 if
	 * none is found. It is queued on msgQueue, which rundata drains.
	 */
	@Override
	public void is_ok(byte[] bytes, String addr) {
		Log.e("ceshi", "======" + addr);

		if (Appstore.isYuancheng) {

			CommunicationArgs msg = new CommunicationArgs();
			msg.setData(bytes);
			Controller controller = controllerService.GetControllerByAddress(addr);
			if (controller != null) {
				msg.setId(controller.getControllerId());
			} else {
				msg.setId(0);
			}
			addmsgQueue(msg);
		}
	}

	/**
	 * 通过蓝牙发送JSON字符串，BLE方式按20字节分包发送
	 * 
	 * @param jsonbuffstr
	 * @param jsonRequest_idbuf
	 */
	private void BluetoothSend(String jsonbuffstr, int jsonRequest_idbuf) {
		// With Appstore.BLEType 0 the text is split into 20-character parts, counted in characters
		// rather than bytes; a 45-character string gives 45 / 20 + 1 = 3 parts of 20, 20 and 5.
		// Only the first part is flagged isstart, each goes to message id 99, and the whole text
		// and request id are kept for a 5001 resend. Other BLE types send the text in one command.
		if (Appstore.BLEType == 0) {
			DebugLog.E_DPID("==" + jsonbuffstr);
			// Clearing the buffer here throws away any reply bytes held so far, so the reply to
			// this request is gathered from an empty buffer.
			resetBuffer();
			int packCount;
			if (jsonbuffstr.length() > 0) {
				packCount = jsonbuffstr.length() / 20 + 1;
			} else {
				packCount = 1;
			}
			for (int i = 0; i < packCount; i++) {
				String part;
				if (i == packCount - 1) {
					part = jsonbuffstr.substring(i * 20, jsonbuffstr.length());
				} else {
					part = jsonbuffstr.substring(i * 20, (i + 1) * 20);
				}
				Command command = new Command(part, jsonRequest_idbuf);
				if (i == 0) {
					command.isstart = true;
				} else {
					command.isstart = false;
				}
				if (sendDataListener != null) {
					sendDataListener.onCharacteristicWrite(part);
				}
				cm.SendCommand(99, 2, command);
			}
			this.jsonbuffstr = jsonbuffstr;
			this.jsonRequest_idbuf = jsonRequest_idbuf;
		} else {
			cm.SendCommand(99, 2, new Command(jsonbuffstr, jsonRequest_idbuf));
		}
	}

	/**
	 * The 2014 reply goes to getSpeechCodingLinstener.
	 */
	public boolean getSpeechCoding(String addr) {
		JsonRequestBaseB request = new JsonRequestBaseB(2014, 1, "" + addr);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
		return true;
	}

	public void setGetSpeechCodingLinstener(GetSpeechCodingLinstener getSpeechCodingLinstener) {
		this.getSpeechCodingLinstener = getSpeechCodingLinstener;
	}

	/**
	 * The version and address list go under "ver" and "addr"; the 2100 reply goes to
	 * actuatorEntersAcceptanceStateLinsener.
	 */
	public boolean actuatorEntersAcceptanceState(String ver, List<String> addrList) {
		JsonRequestBaseC request = new JsonRequestBaseC(2100, 1, null);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("ver", ver);
		arguments.put("addr", addrList);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
		return true;
	}

	public void setActuatorEntersAcceptanceStateLinsener(ActuatorEntersAcceptanceStateLinsener actuatorEntersAcceptanceStateLinsener) {
		this.actuatorEntersAcceptanceStateLinsener = actuatorEntersAcceptanceStateLinsener;
	}

	/**
	 * 按48字节分包传输配置文件
	 * 
	 * @param profileData
	 * @return
	 */
	public boolean transferProfile(byte[] profileData) {
		// Sends the profile in 48-byte pieces through sendTransferProfile, with pkall as the total
		// and pkcur counting from 1, pausing 300 ms after each; 100 bytes give pieces of 48, 48
		// and 4 with pkall 3. The call blocks for the whole transfer and returns false as soon as
		// a piece cannot be copied.
		int totalPackets = profileData.length / 48;
		if (profileData.length % 48 > 0) {
			totalPackets++;
		}

		for (int i = 0; i < totalPackets; i++) {
			byte[] data = null;
			int currentPacket = i + 1;
			try {
				if (currentPacket * 48 > profileData.length) {
					data = Convertor.bytesToBytes(profileData, i * 48,
							profileData.length - i * 48);
				} else {
					data = Convertor.bytesToBytes(profileData, i * 48, 48);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data == null) {
				return false;
			}
			sendTransferProfile(data, totalPackets, currentPacket);
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Each piece is sent as hex text under "cfg"; 2102 replies go to returnTransferProfile and
	 * 2103 replies to returnQuren.
	 */
	public void sendTransferProfile(byte[] data, int pkall, int pkcur) {
		JsonRequestBaseC request = new JsonRequestBaseC(2102, 1, null);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("cfg", TuisongReadTools.bytesToHexString(data));
		arguments.put("pkall", pkall);
		arguments.put("pkcur", pkcur);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setTransferProfileLinsener(TransferProfileLinsener transferProfileLinsener) {
		this.transferProfileLinsener = transferProfileLinsener;
	}

	/**
	 * Replies 2104 and 2105 both go to readConfigurationFilesLinsener, through returnReadConfig
	 * and returnJinxing.
	 */
	public void ReadConfigurationFiles(String addr, int pkt_num) {
		JsonRequestBaseB request = new JsonRequestBaseB(2104, 1, null);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("pkt_num", pkt_num);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setReadConfigurationFilesLinsener(ReadConfigurationFilesLinsener readConfigurationFilesLinsener) {
		this.readConfigurationFilesLinsener = readConfigurationFilesLinsener;
	}

	/**
	 * 2106 replies pass their code to returnQueryCurren; 2107 replies pass next to
	 * returnErrorCurren.
	 */
	public void QueryCurrentsystemStatus(String addr, int info_type) {
		JsonRequestBaseC request = new JsonRequestBaseC(2106, 1, addr);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("info_type", info_type);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryCurrentsystemStatusLinsener(QueryCurrentsystemStatusLinsener queryCurrentsystemStatusLinsener) {
		this.queryCurrentsystemStatusLinsener = queryCurrentsystemStatusLinsener;
	}

	public void TriggeringSystemStateStatement(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(2108, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setTriggeringSystemStateStatementLinsener(TriggeringSystemStateStatementLinsener triggeringSystemStateStatementLinsener) {
		this.triggeringSystemStateStatementLinsener = triggeringSystemStateStatementLinsener;
	}

	/**
	 * Bluetooth mode without remote control sends 4002 through BluetoothSend; otherwise it goes as
	 * a JSON request to message id 99.
	 */
	public void virtualSwitchControl(JsonXunikaiguan xunikaiguan) {
		if (Appstore.BendType == 2 && !Appstore.isYuancheng) {
			JsonRequestBaseC request = new JsonRequestBaseC(4002, 1, xunikaiguan);
			String buff = new String(JsonCommandBuilder.BuildToBytes(request));
			DebugLog.E_Z("-str--" + buff);
			BluetoothSend(buff, request.getRequest_id());
		} else {
			JsonRequestBase request = new JsonRequestBase(4002, 1, xunikaiguan);
			cm.SendCommand(99, 2, new Command(request));
		}
	}

	public void QueryPrimaryNode() {
		JsonRequestBaseC request = new JsonRequestBaseC(2110, 1, "null");
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryPrimaryNodeLinsener(QueryPrimaryNodeLinsener queryPrimaryNodeLinsener) {
		this.queryPrimaryNodeLinsener = queryPrimaryNodeLinsener;
	}

	public void QueryForwardingDevice(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(2112, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryForwardingDeviceLinsener(QueryForwardingDeviceLinsener queryForwardingDeviceLinsener) {
		this.queryForwardingDeviceLinsener = queryForwardingDeviceLinsener;
	}

	/**
	 * cmd is passed through as given; the reply arrives as 2114 or 2115 and reaches the listener
	 * with its request id.
	 */
	public void ClearStorageSwitch(String addr, int cmd) {
		JsonRequestBaseC request = new JsonRequestBaseC(2114, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("cmd", cmd);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setClearStorageSwitchLinsener(ClearStorageSwitchLinsener clearStorageSwitchLinsener) {
		this.clearStorageSwitchLinsener = clearStorageSwitchLinsener;
	}

	/**
	 * The reply arrives as 2116 or 2117 and reaches querySignalQualityLinsener with its next field
	 * and request id.
	 */
	public void QuerySignalQuality(String addr, int Rssi_type) {
		JsonRequestBaseC request = new JsonRequestBaseC(2116, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("Rssi_type", Rssi_type);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQuerySignalQualityLinsener(QuerySignalQualityLinsener querySignalQualityLinsener) {
		this.querySignalQualityLinsener = querySignalQualityLinsener;
	}

	public void QueryServerInformation(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(2118, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryServerInformationLinsener(QueryServerInformationLinsener queryServerInformationLinsener) {
		this.queryServerInformationLinsener = queryServerInformationLinsener;
	}

	public void SettingupServerInformation(String addr, String alias) {
		JsonRequestBaseC request = new JsonRequestBaseC(2120, 1, addr);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("alias", alias);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setSettingupServerInformationLinsener(SettingupServerInformationLinsener settingupServerInformationLinsener) {
		this.settingupServerInformationLinsener = settingupServerInformationLinsener;
	}

	/**
	 * Replies to this and to getChannelState both arrive as 4001 and go to
	 * queryControlUnitStatusLinsener.
	 */
	public void QueryControlUnitStatus(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(4001, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryControlUnitStatusLinsener(QueryControlUnitStatusLinsener queryControlUnitStatusLinsener) {
		this.queryControlUnitStatusLinsener = queryControlUnitStatusLinsener;
	}

	// 搜索网关
	public boolean searchWangguan() {
		// Sent to message id 99; the 1203 reply is only logged in processResultByJson.
		JsonRequestBase request = new JsonRequestBase(1203, 1, "null");
		cm.SendCommand(99, 2, new Command(request, 1203));
		return true;
	}

	/**
	 * The 2015 reply goes to matchingRemoteControllerLinsener.
	 */
	public void matchingRemoteController(HongwaiNew hongwai) {
		JsonRequestBaseC request = new JsonRequestBaseC(2015, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", hongwai.getAddr());
		arguments.put("match_method", hongwai.getMatch_method());
		arguments.put("Dev_class", hongwai.getDev_class());
		arguments.put("Dev_code", hongwai.getDev_code());
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setMatchingRemoteControllerLinsener(MatchingRemoteControllerLinsener matchingRemoteControllerLinsener) {
		this.matchingRemoteControllerLinsener = matchingRemoteControllerLinsener;
	}

	public void queryRemoteControllerMatching(HongwaiNew hongwai) {
		JsonRequestBaseC request = new JsonRequestBaseC(2016, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", hongwai.getAddr());
		arguments.put("Dev_class", hongwai.getDev_class());
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryRemoteControllerMatchingLinsener(QueryRemoteControllerMatchingLinsener queryRemoteControllerMatchingLinsener) {
		this.queryRemoteControllerMatchingLinsener = queryRemoteControllerMatchingLinsener;
	}

	// 设置网关无人识别功能
	public void setUnmannedRecognitionFunction(UnidentifiedEntity entity) {
		// flag and GW are always sent; MC, AC, VS and time only when flag is 1. The 2122 reply
		// goes to setUnmannedRecognitionFunctionListener.
		JsonRequestBaseC request = new JsonRequestBaseC(2122, 1, entity);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("flag", entity.getFlag());
		arguments.put("GW", entity.getGW());
		if (entity.getFlag() == 1) {
			arguments.put("MC", entity.getMC());
			arguments.put("AC", entity.getAC());
			arguments.put("VS", entity.getVS());
			arguments.put("time", entity.getTime());
		}
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setSetUnmannedRecognitionFunctionListener(SetUnmannedRecognitionFunctionListener setUnmannedRecognitionFunctionListener) {
		this.setUnmannedRecognitionFunctionListener = setUnmannedRecognitionFunctionListener;
	}

	// 查询网关无人识别功能
	public void queryUnmannedRecognitionFunctio(String to) {
		// 2124 replies report their code and 2125 replies their next field, both to
		// getUnmannedRecognitionFunctionListener.
		JsonRequestBaseC request = new JsonRequestBaseC(2124, 1, to);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setGetUnmannedRecognitionFunctionListener(GetUnmannedRecognitionFunctionListener getUnmannedRecognitionFunctionListener) {
		this.getUnmannedRecognitionFunctionListener = getUnmannedRecognitionFunctionListener;
	}

	/**
	 * The 2018 reply goes to emptyConfigurationListener.
	 */
	public void emptyConfiguration(String addr, int flag) {
		JsonRequestBaseC request = new JsonRequestBaseC(2018, 1, addr);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", addr);
		arguments.put("flag", flag);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setEmptyConfigurationListener(EmptyConfigurationListener emptyConfigurationListener) {
		this.emptyConfigurationListener = emptyConfigurationListener;
	}

	public void setSetUpEquipmentListener(setUpEquipmentListener setUpEquipmentListener1) {
		setUpEquipmentListener = setUpEquipmentListener1;
	}

	/**
	 * The 2024 reply reports its code; a 2025 reply carries a hex result that processResultByJson
	 * parses before calling returnSEcomplete.
	 */
	public void setUpEquipment(Map map) {
		JsonRequestBaseC request = new JsonRequestBaseC(2024, 1, "null");
		if (map != null) {
			request.setArguments(map);
		}
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryDeviceListListener(QueryDeviceListListener queryDeviceListListener) {
		this.queryDeviceListListener = queryDeviceListListener;
	}

	// 查询设备
	public void QueryDevice(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(2026, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", to);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setSetScheduledTasksListListener(SetScheduledTasksListListener setScheduledTasksListListener) {
		this.setScheduledTasksListListener = setScheduledTasksListListener;
	}

	// 设置任务列表
	public void SetScheduledTasks(Map map) {
		// Replies 2028 with data and 2029 with a code both go to setScheduledTasksListListener.
		JsonRequestBaseC request = new JsonRequestBaseC(2028, 1, "null");
		if (map != null) {
			request.setArguments(map);
		}
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	public void setQueryScheduledTasksListListener(QueryScheduledTasksListListener queryScheduledTasksListListener) {
		this.queryScheduledTasksListListener = queryScheduledTasksListListener;
	}

	// 查询任务列表
	public void QueryScheduledTasks(String to) {
		JsonRequestBaseC request = new JsonRequestBaseC(2030, 1, "null");
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("addr", to);
		request.setArguments(arguments);
		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(request)),
				request.getRequest_id());
	}

	/**
	 * Sends a 4100 pass-through request; the value from getCrt_bytes goes under "ctr_bytes" and
	 * info under "Info". The reply code and data reach myTouchuanListener, and incoming
	 * pass-through requests reach its requestTouchuan from rundata.
	 */
	public void touchuanSend(JsonTouchuan jsonTouchuan, int ack) {
		JsonRequestBaseC entity = new JsonRequestBaseC(4100, 1, "null");

		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("type", jsonTouchuan.getType());
		arguments.put("retries", jsonTouchuan.getRetries());
		arguments.put("ctr_bytes", jsonTouchuan.getCrt_bytes());
		arguments.put("Info", jsonTouchuan.getInfo());
		entity.setArguments(arguments);
		entity.setAck(ack);

		BluetoothSend(new String(JsonCommandBuilder.BuildToBytes(entity)),
				entity.getRequest_id());
	}

	public void setMyTouchuanListener(MyTouchuanListener monTouchuanListener) {
		this.myTouchuanListener = monTouchuanListener;
	}

	private KaiqiLogListener kaiqiLogListener;

	/**
	 * 开启或关闭日志
	 */
	public boolean sendLanyaDate(List<String> list, int isOpen,
			KaiqiLogListener monLogListener) {
		// Stores monLogListener for the 1014 reply, then sends a hand-built request. isOpen 0
		// sends "ON" and adds the addresses as addr1, addr2 and so on; any other value sends "OFF"
		// with no addresses.
		this.kaiqiLogListener = monLogListener;
		JSONObject jsonObject = new JSONObject();
		JSONObject request = new JSONObject();
		JSONObject arguments = new JSONObject();
		jsonObject.put("request", request);
		request.put("request_id", 1014);
		request.put("ack", 1);
		request.put("arguments", arguments);
		arguments.put("state", isOpen == 0 ? "ON" : "OFF");
		if (isOpen == 0 && list != null) {
			for (int i = 0; i < list.size(); i++) {
				arguments.put("addr" + (i + 1), list.get(i));
			}
		}

		BluetoothSend(jsonObject.toJSONString(), request.getIntValue("request_id"));

		return true;
	}

	/**
	 * Last text and request id split by BluetoothSend, kept for the 5001 resend.
	 */
	private int jsonRequest_idbuf;
	private String jsonbuffstr;
	/**
	 * Receives firmware upgrade progress as ItemEntity values: 4097 after each timed send, 0 for a
	 * code 0 reply, 4098 for another failing code and 4099 for a 2032 reply.
	 */
	private UDPGengXinGujianListener udpGengXinGujianListener;

    /**
     * 升级网关固件
     * @param bt
     * @param listener
     * @return
     */

	public boolean sendWenjianDate(FirwareFileEntity bt, UDPGengXinGujianListener listener) {
		udpGengXinGujianListener = listener;

		String wenjianStr = TouchuanUtil.bytesToHexString(bt.getFilebytes());
		byte[] strbyte = wenjianStr.getBytes();
		int size = strbyte.length / 768;
		if (wenjianStr.length() % 768 > 0) {
			size++;
		}

		sendlist = new ArrayList<byte[]>();

		String lenth = TouchuanUtil.puJianchaNum(
				Long.toHexString(wenjianStr.length() / 2), 8);
		long jiaoyan = Crc16Util.encode(TouchuanUtil
				.hexStringToBytes(wenjianStr));

		String crcbuf = TouchuanUtil.puJianchaNum(Long.toHexString(jiaoyan), 8);
		String maodian_size = TouchuanUtil.puJianchaNum(
				Integer.toHexString(0x04), 4);
		String pork_type = TouchuanUtil.puJianchaNum("1", 4);
		String fsize = TouchuanUtil.puJianchaNum("0", 8);

		String jsonstr = TouchuanUtil.puJianchaNum(
				Integer.toHexString(0x10), 8) + maodian_size + pork_type
				+ fsize + lenth + crcbuf;

		byte[] bb = getjsonData(jsonstr, size + 1, 1);
		sendlist.add(bb);

		for (int i = 0; i < size;) {
			byte[] data = null;
			int currentPacket = i + 1;
			if (currentPacket * 768 > strbyte.length) {
				try {
					data = Convertor.bytesToBytes(strbyte, i * 768,
							strbyte.length - i * 768);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					data = Convertor.bytesToBytes(strbyte, i * 768, 768);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (data != null) {
				bb = getjsonData(new String(data), size + 1, currentPacket + 1);
				sendlist.add(bb);
			}
			i++;
		}
		sendnum = 0;
		sendItem(cm);
		return true;
	}

	private int sendnum = 0;
	Timer timer;

	/**
	 * Sends sendlist[sendnum] and schedules the next one, 800 ms after the header and 150 ms after
	 * each chunk. Each call cancels the previous timer, so a resend after a code 12 reply replaces
	 * the running chain. The timer task reports 4097 with the list size and new index after each
	 * send, and stops after the last item or once sendlist is null.
	 */
	private void sendItem(final CommunicationManager cm) {
		cm.SendCommand(99, 2, sendlist.get(sendnum));
		long delaytiem = sendnum == 0 ? 800 : 150;
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (sendlist != null && sendnum + 1 < sendlist.size()) {
					sendnum++;

					sendItem(cm);

					if (udpGengXinGujianListener != null) {

						udpGengXinGujianListener.GenxinGujian(new ItemEntity(
								4097,
								sendlist == null ? 0 : sendlist.size(), sendnum));
					}
				}

			}
		}, delaytiem);
	}

	/**
	 * Wraps one chunk in a 1016 request with total_pktnum and curr_pktnum and returns its bytes in
	 * the platform charset.
	 */
	private byte[] getjsonData(String wenjianstr, int pack, int num) {

		JSONObject json = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		JSONObject arguments = new JSONObject();
		json.put("request", jsonObject);
		jsonObject.put("request_id", 1016);
		jsonObject.put("ack", 1);
		jsonObject.put("arguments", arguments);
		arguments.put("file", wenjianstr);
		arguments.put("total_pktnum", pack);
		arguments.put("curr_pktnum", num);
		return json.toJSONString().getBytes();

	}

	// 调频
	public boolean tiaopin(int id, String from, String to, String key, int rfdepths, int new_channel_num) {

		// rfdepths goes under "cmd" and new_channel_num under "rf_channel_num"; the whole 1017
		// reply is handed to tiaopinListener.
		JsonRequestBase request = new JsonRequestBase(1017, 1, from, to, key, null);
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("cmd", rfdepths);
		arguments.put("rf_channel_num", new_channel_num);
		request.setArguments(arguments);
		cm.SendCommand(id, 2, new Command(request));
		return true;
	}

	private TiaopinListener tiaopinListener;

	public void setTiaopinListener(TiaopinListener tiaopinListener) {
		this.tiaopinListener = tiaopinListener;
	}

	/**
	 * This and the callback interfaces below are each called from the processResultByJson case for
	 * their request, with the code or next field and the raw data of the reply.
	 */
	public interface QueryScheduledTasksListListener {
		void returntQueryScheduledTasks(int code, Object data);
	}

	public interface SetScheduledTasksListListener {
		void returnSTaskeEcomplete(int code);

		void returntSetScheduledTasks(int code, Object data);
	}

	public interface QueryDeviceListListener {
		void returntQueryDevice(int code, Object data);
	}

	public interface setUpEquipmentListener {
		void returnSEcomplete(int code);

		void returnsetUpEquipment(int code);
	}

	public interface QueryRemoteControllerMatchingLinsener {
		void returnQueryRemoteControllerMatching(int code, int next, Object data);
	}

	public interface MatchingRemoteControllerLinsener {
		void returnMatchingRemoteController(int code, Object data);
	}

	public interface QueryControlUnitStatusLinsener {
		void returnQueryControlUnitStatus(int code, Object data);
	}

	public interface SettingupServerInformationLinsener {
		void returnSettingupServerInformation(int code, Object data);
	}

	public interface QueryServerInformationLinsener {
		void returnQueryServerInformation(int code, Object data);
	}

	public interface QuerySignalQualityLinsener {
		void returnQuerySignalQuality(int code, int next, Object data, int requestId);
	}

	public interface ClearStorageSwitchLinsener {
		void returnClearStorageSwitch(int code, int requestId, Object data);
	}

	public interface QueryForwardingDeviceLinsener {
		void returnQueryForwardingDevice(int code, int next, Object data);
	}

	public interface QueryPrimaryNodeLinsener {
		void returnQueryPrimaryNode(int code, Object data);
	}

	public interface TriggeringSystemStateStatementLinsener {
		void returnTriggeringSystem(int code, Object data);
	}

	public interface QueryCurrentsystemStatusLinsener {
		void returnErrorCurren(int next, Object data);

		void returnQueryCurren(int code, Object data);
	}

	public interface ReadConfigurationFilesLinsener {
		void returnJinxing(int code, Object data);

		void returnReadConfig(int code, Object data);
	}

	public interface TransferProfileLinsener {
		void returnQuren(int code, Object data);

		void returnTransferProfile(int code, Object data);
	}

	public interface ActuatorEntersAcceptanceStateLinsener {
		void returnActuatorEnters(int code, Object data);
	}

	public interface GetSpeechCodingLinstener {
		void ReturnGetCoding(int code, Object data);
	}

	/**
	 * 接收通讯层的数据并放入消息队列
	 */
	private class ControlListener implements ICommunicationListener {
		/**
		 * Messages of type 1 are dropped; every other message is queued for rundata, and a null
		 * queue is recreated first.
		 */
		@Override
		public void notify(CommunicationArgs args) {
			if (args.getMessageType() == 1) {
				return;
			}
			if (msgQueue == null)
				msgQueue = new ConcurrentLinkedQueue<CommunicationArgs>();
			msgQueue.offer(args);
		}
	}

	/**
	 * 版本号查询结果接口
	 */
	public interface QueryVersionListener {
		/**
		 * 查询到的版本号
		 */
		public void ReturnVersion(int errcode, Object data, String logState,
				String bluetooth_modul_ver, String rf_modul_ver);
	}

	/**
	 * 控制器地址获取接口类
	 * 
	 */
	public interface OngetControllerDidianListener {

		/**
		 * 成功获取位置信息
		 * 
		 * @param errcode
		 *            = 0为成功，其他为失败
		 * @param location
		 *            返回位置信息
		 */
		public void isok_getControllerDidian(int errcode,
				JsonArgsweizhi_Controller location);
	}

	/**
	 * 控制器地址设置接口类
	 * 
	 */
	public interface OnSetControllerDidianListener {
		/**
		 * 成功返回
		 * 
		 * @param errcode
		 *            = 0为成功，其他为失败
		 */
		public void isok(int errcode);
	}

	/**
	 * Gets the code and data of a 2013 reply.
	 */
	public interface CloseChucunListener {

		public void resultCloseChucun(int code, Object obj);
	}

	/**
	 * Gets the code and data of a 2011 reply.
	 */
	public interface OpenChucunListener {

		public void resultOpenChucun(int code, Object obj);
	}

	/**
	 * Set through setResult_yunbaListener.
	 */
	public interface lanyadiubao_Listener {
		public void result_yunba(int errorcode, Object object);
	}

	/**
	 * result_setyunba gets 2020 replies; result_querenYunba gets the hex result of a 2021 reply,
	 * or 0 when it cannot be read.
	 */
	public interface setyunbaio_Listener {
		public void result_querenYunba(int errorcode);

		public void result_setyunba(String from, int code);
	}

	/**
	 * Gets 2022 replies with their from address, code and data.
	 */
	public interface getyunbaio_Listener {
		public void result_getyunba(String from, int errorcode, Object object);
	}

	/**
	 * Gets 2009 replies with their from address, code, data and serial id.
	 */
	public interface topush_Listener {

		public void result(String from, int code, Object obj, int serial_id);
	}
}
