/*
 * Acts as the app-side front for gateway controllers. Each public call looks up a controller's
 * address and passwords from the managers, then sends a command in one of two ways: through the
 * ControlBehavior obtained for the shared CommunicationManager, or, when ConfigManager reports
 * remote mode and a context is present, as JSON or pass-through frames over the gateway UDP and
 * TouchuanBL utilities. Replies come back either through typed callbacks handed to ControlBehavior
 * before each send, or through BehaviorListeners that turn results into OperateResultBase objects
 * and fan them out through notify. Id maps route channel, sensor and scene ids to controllers.
 * WorkTimeoutTask timers report failure when no reply arrives in time.
 */
package com.belvira.icontrol.businesslogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.BehaviorListener;
import com.belvira.icontrol.behavior.BehaviorResultBase;
import com.belvira.icontrol.behavior.CommandBuilder;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.behavior.IBehaviorListener;
import com.belvira.icontrol.communication.CommunicationArgs;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.communication.ICommunicationListener;
import com.belvira.icontrol.communication.UdpConnection;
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
import com.belvira.icontrol.entities.AirQualitySensor;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.HistoryState;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.jsonentities.UnidentifiedEntity;
import com.belvira.icontrol.standard.DataType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.JsonTouchuan;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.ChaxunZhuangtaiListener;
import com.belvira.listener.KaiqiLogListener;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.state.Appstore;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.listener.MRequestListener;
import com.belvira.tuisong.listener.TiaopinListener;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.tools.ChaxunZhixingqiZhuangtaiUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayShebeiUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

/**
 * Held as a process-wide singleton in instance. Whichever getInstance overload runs first decides
 * which constructor builds it, and only the context constructor creates the managers, connections
 * and id maps.
 */
@SuppressLint("UseSparseArrays")
public class ControlBL {
    /**
     * the instance of Businesslogic
     */
    private static ControlBL instance = null;
    /**
     * Named listeners that notify fans every OperateResultBase out to. addListener and
     * removeListener change it under the instance lock, and notify copies its values under that
     * same lock.
     */
    private HashMap<String, IOperateListener> listenerMap = null;
    private OnSearchControllerListener searchControllerListener;
    private OnCallControllerListener onCallControllerListener;
    private OnSearchChannelListener onSearchChannelListener;
    private OnSearchSersorListener OnSearchSersorListener;
    private OnPairChannelListener onPairChannelListener;
    private OnResetWifiListener onResetWifiListener;
    private OnSetControllerIpConfigListener onSetControllerIpconfigListener;
    private OnGetControllerIpConfigListener onGetControllerIpconfigListener;
    private OnGetConfigVersionListener onGetConfigVersionListener;
    private OnUploadConfigListener onUploadConfigListener;
    private OnDownloadConfigListener onDownloadConfigListener;
    private OnSetAccessPasswordListener onSetAccessPasswordListener;
    private OnSetConfigPasswordListener onSetConfigPasswordListener;
    private OnGetControllerTimeListener onGetControllerTimeListener;
    private OnGetcode3Listener onGetcode3Listener;
    private OnSetControllerTimeListener onSetControllerTimeListener;
    /**
     * Updated by the CommunicationManager listener registered in either constructor: a message of
     * type 1 sets it from whether the first data byte equals 1, and every other message type
     * leaves it as it is.
     */
    private boolean isConnect = false;
    private OnErrorListener onErrorListener;
    private CommunicationManager cm = null;
    private OnBack_Q_Listener back_Q_Listener;
    private OnBack_H_Listener back_H_Listener;
    private OnBack_HZ_Listener back_HZ_Listener;
    private OnBack_C_Listener back_C_Listener;
    private OnGetChannelStateListener onGetChannelStateListener;
    /**
     * Map of channel id (key) and controller id (value).
     */
    private HashMap<Integer, Integer> ChannelMap;
    /**
     * Map of sensor id (key) and controller id (value).
     */
    private HashMap<Integer, Integer> SensorMap;
    /**
     * Scene id mapped to an inner map of controller id to scene id, built by GenerateSceneMap from
     * the stored scenes and controllers.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> SceneMap;
    /**
     * Cached controller list read by getController. GenerateSceneMap and the broadcast ByJson
     * methods refill it from controllerManager, and it stays null until one of them has run.
     */
    private List<Controller> controllers;
    /**
     * The managers are created by the context constructor. The no-argument constructor leaves them
     * null, and only the Generate*Map methods create the ones they need on demand.
     */
    private ControllerManager controllerManager;
    private ChannelManager channelManager;
    private AreaManager areaManager;
    private SceneManager sceneManager;
    private SensorManager sensorManager;
    private ChannelGroupManager channelGroupManager;
    private CTAreaManager ctareaManager;

    /**
     * The Q, H, HZ and C callbacks are not called here. They are handed to ControlBehavior right
     * before the area, channel, group and scene commands whose replies go through them.
     */
    public void setBack_HZ_Listener(OnBack_HZ_Listener back_HZ_Listener) {
        this.back_HZ_Listener = back_HZ_Listener;
    }

    public void setBack_C_Listener(OnBack_C_Listener back_C_Listener) {
        this.back_C_Listener = back_C_Listener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public void setBack_H_Listener(OnBack_H_Listener back_H_Listener) {
        this.back_H_Listener = back_H_Listener;
    }

    public void setBack_Q_Listener(OnBack_Q_Listener back_Q_Listener) {
        this.back_Q_Listener = back_Q_Listener;
    }

    private List<SyncState> syncStateList;

    /**
     * Builds a minimal instance: the id maps and sync list start empty, no managers are created
     * and nowcontext stays null. Calls that read controllerManager or channelManager therefore
     * depend on state that only the context constructor sets up. It still registers the
     * connection-state listener and starts the manager.
     */
    private ControlBL() {
        listenerMap = new HashMap<String, IOperateListener>();
        cm = CommunicationManager.getInstance();
        ChannelMap = new HashMap<Integer, Integer>();
        SensorMap = new HashMap<Integer, Integer>();
        SceneMap = new HashMap<Integer, HashMap<Integer, Integer>>();
        syncStateList = new ArrayList<SyncState>();
        cm.RegistListener(new ICommunicationListener() {
            @Override
            public void notify(CommunicationArgs args) {
                switch (args.getMessageType()) {
                // connection state message
                case 1:
                    ControlBL.this.isConnect = args.getData()[0] == 1 ? true : false;
                    break;
                default:
                    break;
                }
            }
        });
        cm.BeginRun();
    }

    /**
     * ControlBL
     *
     */
    private ControlBL(Context context) {
        // nowcontext is set first because AddInitConnection returns early without it. The managers
        // are created before AddInitConnection and GenerateMap run, since both read stored
        // controllers, channels, sensors and scenes through them.
        nowcontext = context;
        listenerMap = new HashMap<String, IOperateListener>();
        cm = CommunicationManager.getInstance(context);
        controllerManager = new ControllerManager();
        channelManager = new ChannelManager();
        areaManager = new AreaManager();
        sceneManager = new SceneManager();
        sensorManager = new SensorManager();
        channelGroupManager = new ChannelGroupManager();
        SensorMap = new HashMap<Integer, Integer>();
        ChannelMap = new HashMap<Integer, Integer>();
        ctareaManager = new CTAreaManager();
        SceneMap = new HashMap<Integer, HashMap<Integer, Integer>>();
        syncStateList = new ArrayList<>();
        AddInitConnection();
        GenerateMap();
        cm.RegistListener(new ICommunicationListener() {
            @Override
            public void notify(CommunicationArgs args) {
                switch (args.getMessageType()) {
                    // connection state message
                    case 1:
                        ControlBL.this.isConnect = args.getData()[0] == 1 ? true : false;
                        break;
                    default:
                        break;
                }
            }
        });
        cm.BeginRun();
    }


    /**
     * 设置控制器查询版本号监听
     *
     * @param queryVersionListener
     */
    public void setQueryVersionListener(
            ControlBehavior.QueryVersionListener queryVersionListener) {
        this.queryVersionListener = queryVersionListener;
    }

    /**
     * Hands the raw data and its listener straight to ControlBehavior; this method has no remote
     * route.
     */
    public void sendData(String Data, SendDataListener sendDataListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setData(Data, sendDataListener);
    }
    /**
     * Passes its second argument on as the state, with type 0 (rf24), no filter text and no print
     * listener.
     */
    public void sendLanyaDate(List<String> list, int type, KaiqiLogListener kaiqiLogListener) {
        sendLanyaDate(list, type, 0,null, kaiqiLogListener,null);
    }
    /**
     * In remote mode with a context, builds a JSON request and sends it over a new GatewayUDPUtil
     * with command code 0x0C85. Otherwise only datas, state and the log listener go to
     * ControlBehavior, so type, geshaidatas and sendDaYinListener take effect on the remote route
     * only.
     */
    public void sendLanyaDate(List<String> datas, int state, int type, String geshaidatas, KaiqiLogListener kaiqiLogListener, SendDaYinListener sendDaYinListener) {
        if (ConfigManager.GetisYuancheng() && nowcontext != null) {
            GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
            String val = "";
            String typeVal = "";
            // State 1 maps to off, 2 to keepalive, and anything else, including 0, to on. Type 1
            // selects debug and every other value rf24. Example: state 2, type 0, datas ["A1"]
            // gives {"type":"rf24","state":"keepalive","filter_addr":[{"addr":"A1"}]}.
            switch (state) {
                case 1:
                    val = "off";
                    break;
                case 2:
                    val = "keepalive";
                    break;
                default:
                    val = "on";
                    break;
            }
            switch (type) {
                case 1:
                    typeVal = "debug";
                    break;
                default:
                    typeVal = "rf24";
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", typeVal);
            jsonObject.put("state", val);
            // Debug requests carry the filter text and never the address list. rf24 requests add
            // filter_addr only when datas is non-empty, so null or empty datas sends no filter key
            // at all.
            if (type == 1) {
                jsonObject.put("filter_flag", geshaidatas);
            } else if (datas != null && datas.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                // The array is attached before it is filled. The JSONObject holds the array object
                // itself, so the entries added below appear in the serialized text.
                jsonObject.put("filter_addr", jsonArray);
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject addjsonObject = new JSONObject();
                    addjsonObject.put("addr", datas.get(i));
                    jsonArray.add(addjsonObject);
                }
            }
            String json = jsonObject.toString();
            udpUtil.setKaiqiLogListener(kaiqiLogListener);
            udpUtil.setSendDaYinListener(sendDaYinListener);
            udpUtil.SendData(json, 0x0C85, false);

        } else {
            ControlBehavior cb = ControlBehavior.getInstance(cm);
            cb.sendLanyaDate(datas, state, kaiqiLogListener);
        }
    }

    /**
     * Remote mode with a context sets the listener on a GatewayUDPUtil created here; otherwise the
     * listener goes to ControlBehavior.
     */
    public void setSendDaYinListener(SendDaYinListener sendDaYinListener) {
        if (ConfigManager.GetisYuancheng() && nowcontext != null) {
            GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
            udpUtil.setSendDaYinListener(sendDaYinListener);
        } else {
            ControlBehavior cb = ControlBehavior.getInstance(cm);
            cb.setSendDaYinListener(sendDaYinListener);
        }
    }
    /**
     * 设置控制器查询版本号监听
     */
    public ControlBehavior.QueryVersionListener queryVersionListener;

    /**
     * @param onGetcode3Listener the onGetcode3Listener to set
     */
    public void setOnGetcode3Listener(OnGetcode3Listener onGetcode3Listener) {
        this.onGetcode3Listener = onGetcode3Listener;
    }

    /**
     * @param onErrorListener the onErrorListener to set
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public OnSearchSersorListener getOnSearchSersorListener() {
        return OnSearchSersorListener;
    }

    public void setOnSearchSersorListener(OnSearchSersorListener onSearchSersorListener) {
        OnSearchSersorListener = onSearchSersorListener;
    }

    /**
     * Stored here and handed to ControlBehavior by setweizhi_controller.
     */
    private ControlBehavior.OnSetControllerDidianListener OnSetControllerDidianListener;

    public void setOnSetControllerDidianListener(ControlBehavior.OnSetControllerDidianListener onSetControllerDidianListener) {
        OnSetControllerDidianListener = onSetControllerDidianListener;
    }

    private ControlBehavior.OngetControllerDidianListener OngetControllerDidianListener;

    /**
     * Stores the listener that getweizhi_controller passes to ControlBehavior.
     */
    public void OngetControllerDidianListener(ControlBehavior.OngetControllerDidianListener ongetControllerDidianListener) {
        OngetControllerDidianListener = ongetControllerDidianListener;
    }

    /**
     * @param task
     * @param timeout in msec
     */
    public void startTimeoutTimer(TimerTask task, int timeout) {
        Log.d("ControlBL", "启动超时Timer......");
        Timer timer = new Timer();
        ((WorkTimeoutTask) task).timer = timer;
        timer.schedule(task, timeout);
        Log.d("ControlBL",
                String.format("已启动超时Timer > %s", ((WorkTimeoutTask)task).timeoutOperateType.toString()));
    }

    /**
     * Watchdog for one request. The reply listener sets IsCancel, and when the timer fires the
     * task either returns quietly or reports a failed result of its type to every named listener.
     */
    class WorkTimeoutTask extends TimerTask {
        public OperateType timeoutOperateType;
        /**
         * Set to true by the reply listener once a matching answer arrives, turning the later run
         * into a no-op.
         */
        public boolean IsCancel;
        public Timer timer;

        public WorkTimeoutTask(OperateType type) {
            this.timeoutOperateType = type;
            this.IsCancel = false;
        }

        @Override
        public void run() {
            // Cancelling its own timer ends that Timer's thread after this run, since each timer
            // from startTimeoutTimer carries a single task.
            if (timer != null) {
                timer.cancel();
            }
            if (IsCancel) {
                return;
            } else {
                Log.d("ControlBL", String.format("构建超时消息  >  %s", this.timeoutOperateType));
                // A timeout result carries success false, no data and the operation type, so
                // listeners match it to the request by type alone.
                OperateResultBase resultBase = new OperateResultBase();
                resultBase.setSuccess(false);
                resultBase.setType(timeoutOperateType);
                ControlBL.this.notify(resultBase);
            }
        }
    }

    /**
     * Builds the connect-password frame. The header comes from CommandBuilder with the arguments
     * 0x0022, 0 and 0x0c. The body is the password prefixed with the two characters "00", encoded
     * with the platform default charset.
     */
    public byte[] GenerateConnectPasswordCommand(String password) {
        byte[] header = Convertor.hexStringToBytes(CommandBuilder.buildHeader(0x0022, 00, 0x0c));
        byte[] passwordbuff = null;
        password = "00" + password;
        passwordbuff = password.getBytes();
        return CommandBuilder.Build(header, passwordbuff);
    }

    /**
     * Registers a UDP connection for one controller id with the CommunicationManager, and connects
     * at once when autoConnect is set. Construction or connect failures are printed and swallowed,
     * so the caller gets no signal that the connection is absent.
     */
    public void AddConnection(int controllerId, String ip, String url, int port,
            String connectPassword, boolean autoConnect) {
        try {
            UdpConnection connection = new UdpConnection(controllerId, ip, url, port);
            cm.AddConnection(connection);
            if (autoConnect) connection.Connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down every existing connection first; a failure there is logged and the rebuild
     * continues. Without a context it stops after the teardown, leaving no connections at all.
     */
    public void AddInitConnection() {
        try {
            cm.Disconnect();
            cm.Clear();
        } catch (Exception e) {
            DebugLog.E_Z(String
                    .format("初始化连接信息   挂断原有连接出错 %s", e.getMessage()));
        }
        if (nowcontext == null) {
            return;
        }
        ControllerManager controllerManager = new ControllerManager();
        List<Controller> controls = controllerManager.GetAllControllers();
        DebugLog.E_Z("====controls.size()=====" + controls.size());
        String url = ConfigManager.getURL();
        // Connection 0 carries controller search and call; the SearchIpAddress setting can point it away from broadcast.
        String searchIp = ConfigManager.GetConfigValue("SearchIpAddress");
        AddConnection(0, StringTool.getIsNull(searchIp) ? "255.255.255.255" : searchIp, url, 10010, "", true);
        // Each stored controller gets its own connection on its saved address and port, and its
        // RemoteHostTypeOfController setting is written as "1" first. Example: controller id 3
        // writes the key RemoteHostTypeOfController3.
        for (Controller controller : controls) {
            ConfigManager.SetConfigValue(String.format("RemoteHostTypeOfController%d",
                    controller.getControllerId()), "1");
            AddConnection(controller.getControllerId(), controller.getIpAddress(), url,
                    controller.getPort(), controller.getConnectPassword(), true);
        }
    }

    /**
     * Linear search of the cached controllers list that returns null when no id matches. The list
     * must already have been filled, otherwise the loop throws NullPointerException.
     */
    private Controller getController(int id) {
        for (Controller controller : controllers) {
            if (controller.getControllerId() == id) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Drops all connections, then stores the frame from GenerateConnectPasswordCommand on that
     * controller's connection. Nothing reconnects here.
     */
    public void SetConnectionPassword(int controllerId, String connectPassword) {
        cm.Disconnect();
        cm.GetConnection(controllerId).setPassword(
                GenerateConnectPasswordCommand(connectPassword));
    }

    /**
     * get instance of ControlBL
     *
     * @return ControlBL this instance
     */
    public static ControlBL getInstance(String controllername, int state) {
        // Both arguments are ignored; this behaves exactly like getInstance().
        if (instance == null) {
            instance = new ControlBL();
        }
        return instance;
    }

    /**
     * get instance of ControlBL
     *
     * @return ControlBL this instance
     */
    public static ControlBL getInstance() {
        // Creates the instance with the no-argument constructor if none exists; this path never
        // supplies a context.
        if (instance == null) {
            instance = new ControlBL();
        }
        return instance;
    }

    /**
     * Context read by every remote-mode branch. When it is null, those branches fall back to
     * ControlBehavior or return early.
     */
    public Context nowcontext;

    public static ControlBL getInstance(Context context) {
        // The first call builds the full context instance. If the no-argument constructor built it
        // earlier, only nowcontext is filled in: the managers stay null and no connections or maps
        // are rebuilt. An existing context is never replaced.
        if (instance == null) {
            instance = new ControlBL(context);
        } else if (instance.nowcontext == null) {
            instance.nowcontext = context;
        }
        return instance;
    }

    /**
     * Adds entries to the existing maps without clearing them, so ids removed from storage keep
     * their old routes until the instance is rebuilt.
     */
    public void GenerateMap() {
        GenerateSensorMap();
        GenerateChannelMap();
        GenerateSceneMap();
    }

    /**
     * Each sensor id maps to its controller id. A later sensor with the same id overwrites the
     * earlier entry.
     */
    private void GenerateSensorMap() {
        if (sensorManager == null) {
            sensorManager = new SensorManager();
        }
        List<Sensor> sensors = sensorManager.GetAllSensors();
        for (Sensor sensor : sensors) {
            SensorMap.put(sensor.getSensorId(), sensor.getControllerId());
        }
    }

    /**
     * Groups are keyed by group id and plain channels by channel id in the same map. A group id
     * equal to a channel id therefore shares one key, and the later list item wins.
     */
    private void GenerateChannelMap() {
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        List<Channel> channels = channelManager.GetAllChannels();
        for (int i = 0; i < channels.size(); i++) {
            Channel t_channel = channels.get(i);
            if (t_channel instanceof ChannelGroup) {
                ChannelMap.put(((ChannelGroup)t_channel).getChannelGroupId(), channels
                        .get(i).getControllerId());
            } else {
                ChannelMap.put(t_channel.getChannelId(), channels.get(i)
                        .getControllerId());
            }
        }
    }

    /**
     * Reads scenes from GetAllScenes(1) and refreshes the controllers cache. Scenes above id 2 map
     * the controller of each member channel to the scene id, and scene 1 maps every controller to
     * 1. Any other id, including 2, maps every controller to 2 and is stored under key 2. Example:
     * scene 5 with channels on controllers 1 and 3 gives {1:5, 3:5} under key 5.
     */
    private void GenerateSceneMap() {
        if (sceneManager == null) {
            sceneManager = new SceneManager();
        }
        if (controllerManager == null) {
            controllerManager = new ControllerManager();
        }
        List<Scene> Scenes = sceneManager.GetAllScenes(1);
        controllers = controllerManager.GetAllControllers();
        for (int s = 0; s < Scenes.size(); s++) {
            List<SceneChannelItem> T_channelItems = Scenes.get(s)
                    .getSceneChannelItems();
            HashMap<Integer, Integer> SceneMap2 = new HashMap<Integer, Integer>();
            if (Scenes.get(s).getId() > 2) {
                for (int i = 0; i < T_channelItems.size(); i++) {
                    SceneChannelItem channelItem = T_channelItems.get(i);
                    SceneMap2.put(channelManager.GetChannel(
                            channelItem.getChannelId()).getControllerId(), Scenes.get(s)
                            .getId());
                }
                SceneMap.put(Scenes.get(s).getId(), SceneMap2);
            } else if (Scenes.get(s).getId() == 1) {
                for (int i = 0; i < controllers.size(); i++) {
                    SceneMap2.put(controllers.get(i).getControllerId(), 1);
                    SceneMap2.put(controllers.get(i).getControllerId(), 1);
                }
                SceneMap.put(1, SceneMap2);
            } else {
                for (int i = 0; i < controllers.size(); i++) {
                    SceneMap2.put(controllers.get(i).getControllerId(), 2);
                    SceneMap2.put(controllers.get(i).getControllerId(), 2);
                }
                SceneMap.put(2, SceneMap2);
            }
        }
    }

    /**
     * Moves an existing connection to a new address and port through the CommunicationManager.
     */
    public void setIpAndPort(int controllerId, String Ip, int port) {
        cm.SetIPAndPort(controllerId, Ip, port);
    }

    /**
     * change group state through the virtual switch of the group.
     *
     * @param groupId   id of the group
     * @param state     state of the group
     * @param eachState the state in which each channel is permuted
     * @return the result of DO
     */
    public boolean changeGroupState(int groupId, int state, int eachState) {

        ChannelGroup channelGroup = null;
        // Loads the stored group and records the requested state on that object. It then sends the
        // group's address with the state as lowercase hex text through virtualSwitchControl; for
        // example, state 10 becomes "a". The call does not wait for a reply and always returns
        // true.
        channelGroup = this.channelGroupManager.GetChannelGroup(groupId);
        channelGroup.setChannelGroupId(groupId);
        channelGroup.setState(state);
        JsonXunikaiguan xunigruop = new JsonXunikaiguan(channelGroup.getAddress());
        xunigruop.setState(Integer.toHexString(state));
        virtualSwitchControl(xunigruop);
        return true;
    }

    public boolean changeAreaState(int areaId, int state, int value) {
        // Collects each controller that holds a channel of the area, once per controller id,
        // skipping controllers without an address. It then sends one setAreaState per controller,
        // with the Q callback set first. Channels of type 2 stand for a CT area and are resolved
        // through setcontrollerid. Example: channels on controllers 1, 1 and 4 send two commands.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setBack_Q_Listener(back_Q_Listener);
        Area area = areaManager.GetArea(areaId);
        area.setState(state);
        Channel channel;
        Map<Integer, Controller> ccc = new HashMap<Integer, Controller>();
        for (int i = 0; i < area.getChannels().size(); i++) {
            channel = area.getChannels().get(i);
            if(channel.getChannelType()==2){
                ccc=setcontrollerid(channel.getChannelId(),ccc);
            }else{
                if(!ccc.containsKey(channel.getControllerId())){
                    Controller controller = controllerManager.GetController(channel.getControllerId());
                    if(controller!=null && !commonTool.getIsNull(controller.getAddress())){
                        ccc.put(channel.getControllerId(), controller);
                    }
                }
            }
        }
        for (Integer key : ccc.keySet()) {
            Controller con = ccc.get(key);
            cb.setAreaState(con.getControllerId(), con.getAddress(), con.getConnectPassword(), area, value);
        }
        return true;
    }

    /**
     * Determine controller id containing channels in the specified area and Get these controllers.
     * @param CTareaId the id of the area
     * @param ccc
     * @return
     */
    private Map<Integer,Controller> setcontrollerid(int CTareaId,Map<Integer,Controller> ccc){
        // A negative id is looked up by its absolute value, so -7 and 7 resolve to the same CT
        // area. An unknown area adds nothing and returns the map unchanged.
        Area ctarea = ctareaManager.GetArea(Math.abs(CTareaId));
        if (ctarea != null) {
            Channel channel;
            for (int i = 0; i < ctarea.getChannels().size(); i++) {
                channel = ctarea.getChannels().get(i);
                // The map passed in is filled and returned, so entries added here merge with those
                // the caller has already collected.
                if(!ccc.containsKey(channel.getControllerId())){
                    Controller controller = controllerManager.GetController(channel.getControllerId());
                    if(controller!=null && !commonTool.getIsNull(controller.getAddress())){
                        ccc.put(channel.getControllerId(), controller);
                    }
                }
            }
        }
        return ccc;
    }

    // Queries the CT area state on each controller holding its channels.
    public boolean changeCTAreaState(int CTareaId, int value) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        Area ctarea = ctareaManager.GetArea(CTareaId);
        // The value is stored only on the loaded area object. What goes out to each controller is
        // a state query for that area.
        ctarea.setState(value);
        Channel channel;
        Map<Integer, Controller> ccc = new HashMap<Integer, Controller>();
        for (int i = 0; i < ctarea.getChannels().size(); i++) {
            channel = ctarea.getChannels().get(i);
            if(!ccc.containsKey(channel.getControllerId())){
                Controller controller = controllerManager.GetController(channel.getControllerId());
                if(controller!=null && !commonTool.getIsNull(controller.getAddress()))
                    ccc.put(channel.getControllerId(), controller);
            }
        }
        for (Integer key : ccc.keySet()) {
            Controller con = ccc.get(key);
            cb.getCTareaState(con.getControllerId(), con.getAddress(), con.getConnectPassword(), ctarea);
        }
        return true;
    }

    /**
     * add Listener
     *
     * @param listenerName specified name of listener
     * @param listener     listener to add
     */
    public synchronized void addListener(String listenerName, IOperateListener listener) {
        if (listenerMap == null) {
            return;
        }
        if (listenerMap.entrySet().contains(listenerName)) {
            listenerMap.remove(listenerName);
        }
        // HashMap.put replaces any entry under the same name, so a second add with that name keeps
        // only the newer listener.
        listenerMap.put(listenerName, listener);
    }

    /**
     * remove Listener
     *
     * @param listenerName listenerName to remove
     */
    public synchronized void removeListener(String listenerName) {
        if (listenerMap == null) {
            return;
        }
        listenerMap.remove(listenerName);
    }

    public int getListenerCount() {
        if (listenerMap == null) {
            return 0;
        }
        return listenerMap.size();
    }

    /**
     * change state of a channel
     *
     * @param channelId channel id of channel
     * @param mode1     position of channel
     * @param state     state of channel
     * @param value     mode of change
     * @return the result of DO
     */
    public boolean changeUnitStates(int channelId, int mode1, int state, int value) {
        // Registers a one-shot listener that waits for a MultiUnitState result, converts its bytes
        // with getUnitStateMap and reports changeUnitStateResult. It then sends the change via
        // setChannelStateByJson with value as the state argument and mode1 as the channel
        // position. Only channels present in ChannelMap are sent; for any other id the listener
        // stays registered until some MultiUnitState result arrives.
        ControlBehavior behavior = ControlBehavior.getInstance(cm);

        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.MultiUnitState) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                if (result.isSuccess()) {
                    opResult.setSuccess(true);
                    opResult.setData(getUnitStateMap(result.getData()));
                } else {
                    opResult.setSuccess(false);
                    opResult.setData(null);
                }
                opResult.setType(OperateType.changeUnitStateResult);
                ControlBL.this.notify(opResult);
                behavior.removeListener(this);
            }
        };
        // The listener is told its behavior and itself before it is added, and it removes itself
        // from that behavior after its first matching result.
        listener.setInstanceBehavior(behavior);
        listener.setInstanceListener(listener);
        behavior.addListener(listener);
        if (ChannelMap.containsKey(channelId)) {
            Channel channel = new Channel();
            channel.setChannelId(channelId);
            channel.setState(state);
            channel.setPosition(mode1);
            channel.setControllerId(ChannelMap.get(channelId));
            setChannelStateByJson(channel, value);
        }
        return true;
    }

    public boolean changeUnitState(int channelId, String passage, int state, int value) {
        GatewayUDPUtil udpUtil = null;
        // The remote route applies when remote mode is set, a context exists and
        // Appstore.isYuancheng is false. It then sends a control JSON through
        // GatewayUDPUtil.Kongzhi instead of calling setChannelStateByJson.
        if (ConfigManager.GetisYuancheng()) {
            if (nowcontext != null && !Appstore.isYuancheng) {
                udpUtil = new GatewayUDPUtil(nowcontext,false);
            }
        }
        if (ChannelMap.containsKey(channelId)) {
            System.out.println("oooo bao han");
            Channel channel = new Channel();
            channel.setChannelId(channelId);
            channel.setState(state);
            channel.setPassage(passage);
            channel.setControllerId(ChannelMap.get(channelId));
            if (udpUtil != null) {
                // For a mapped channel, the stored channel replaces the one just built, and only
                // its address is read for the JSON.
                channel = channelManager.GetChannel(channelId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addr", channel.getAddress());
                // The channel key holds the passage as an integer, or the string "1" when passage
                // is empty. A non-numeric passage throws NumberFormatException here, outside any
                // try block. The state goes out as hex text shaped by TouchuanUtil.puJianchaNum
                // with 8; for example, 255 starts as "ff".
                jsonObject.put("channel", !StringTool.getIsNull(passage) ? Integer.parseInt(passage) : "1");
                jsonObject.put("state", TouchuanUtil.puJianchaNum(Integer.toHexString(state), 8));
                String data = jsonObject.toJSONString();
                DebugLog.E_Z("data==" + data);
                udpUtil.Kongzhi(data);
            } else {
                setChannelStateByJson(channel, value);
            }
        } else {
            // Unmapped ids fall back to the stored channel, or to a blank channel on the default
            // controller. Any exception in this branch, including a bad passage, is printed and
            // swallowed, and the method still returns true.
            try {
                System.out.println("oooo bu bao han");
                if (channelManager != null) {
                    Channel channel = channelManager.GetChannel(channelId);
                    if (channel == null) {
                        channel = new Channel();
                        channel.setControllerId(controllerManager.GetDefaultController()
                                .getControllerId());
                    }
                    channel.setState(state);
                    channel.setPassage(passage);
                    if (udpUtil != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("addr", channel.getAddress());
                        jsonObject.put("channel", !StringTool.getIsNull(passage) ? Integer.parseInt(passage) : "1");
                        jsonObject.put("state", TouchuanUtil.puJianchaNum(Integer.toHexString(state), 8));
                        String data = jsonObject.toJSONString();
                        DebugLog.E_Z("data=11=" + data);
                        udpUtil.Kongzhi(data);
                    } else {
                        setChannelStateByJson(channel, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean changeUnitState(int channelId, int state, int value) {
        // Uses passage "1".
        return changeUnitState(channelId, "1", state, value);

    }

    /**
     * debug state of a channel
     *
     * @param address    address of channel
     * @param position   position to debug
     * @param state      state to debug
     * @param controller controller of the channel
     * @return the result of DO
     */
    public boolean debugChannel(String address, int position, int state, Controller controller) {
        // Builds a transient channel that carries only address, position and state, and sends it
        // through debugChannelByJson via the given controller. The method always returns true.
        Channel channel = new Channel();
        channel.setAddress(address);
        channel.setPosition(position);
        channel.setState(state);
        debugChannelByJson(channel, controller);

        return true;
    }

    /**
     * Perform a scene
     *
     * @param sceneId id of scene
     * @param value   mode of change
     * @return the result of DO
     */
    public boolean performScene(int sceneId, int value) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Delegates to performSceneByJson, which sends the scene to every stored controller. No
        // result listener is registered here; replies go through the C callback set there.
        performSceneByJson(sceneId, value);

        return true;
    }

    /**
     * trigger a task
     *
     * @param taskId id of task
     * @return the result of DO
     */
    public boolean triggerTask(int taskId) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Reports every Answer result as success true, with data 0 for a positive answer and 0xff
        // otherwise, then removes its listener.
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.changeTaskStateResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        // The trigger is always sent with controller id 1, whichever controller holds the task.
        cb.triggerTask(1, taskId);
        return true;
    }

    /**
     * get channel state as a Map
     *
     * @param data Did information response
     * @return state of channel
     */
    private Map<Integer, String> getUnitStateMap(byte[] data) {
        // Reads 3-byte records: the channel id as an unsigned byte, then two state bytes as four
        // lowercase hex digits. Example: {0x05, 0x01, 0xFF} gives 5 -> "01ff". The length must be
        // a multiple of 3, or the last record reads past the end and throws
        // ArrayIndexOutOfBoundsException. A repeated id keeps its last state.
        Map<Integer, String> stateMap = new HashMap<Integer, String>();
        int channelid;
        String state;
        for (int i = 0; i < data.length; i = i + 3) {

            channelid = data[i] & 0xff;
            state = "";
            state = String.format("%02x%02x", data[i + 1], data[i + 2]);
            stateMap.put(channelid, state);
            Log.d("ControlBL", "channel:" + channelid + " 状态:" + state);
        }
        return stateMap;

    }

    /**
     * get sensor state as a Map
     *
     * @param data Did information response
     * @return state of sensor
     */
    private Map<Integer, Integer> getSensorStateMap(byte[] data) {
        Map<Integer, Integer> stateMap = new HashMap<Integer, Integer>();
        // Reads 2-byte records of sensor id and state. Formatting a byte with %02x yields its
        // two's-complement hex, so -1 gives "ff". A state byte of 0x00 maps to 0 and 0xFF to 1;
        // any other value leaves that sensor out of the map. The id is the signed byte, so ids
        // above 127 come out negative.
        for (int i = 0; i < data.length; i = i + 2) {
            int sensorid = data[i];
            int sensorstate;
            if (data[i + 1] < 0)
                data[i + 1] += 256;
            String t_sensorstate = String.format("%02x", data[i + 1]);
            if (t_sensorstate.equalsIgnoreCase("00")) {
                sensorstate = 0;
                stateMap.put(sensorid, sensorstate);
            } else if (t_sensorstate.equalsIgnoreCase("FF")) {
                sensorstate = 1;
                stateMap.put(sensorid, sensorstate);
            }
        }
        return stateMap;
    }

    /**
     * get channel state as a list of maps
     *
     * @param data Did information response
     * @return state of channel
     */
    private List<Map<String, Integer>> getChannelStateMap(byte[] data) {
        List<Map<String, Integer>> state = new ArrayList<Map<String, Integer>>();
        int channelid;
        int states;
        // Reads 5-byte records: the first three bytes are skipped, byte 3 is the id and byte 4 the
        // state. Each record becomes a map with "Id" and, for 0x00 or 0xFF, "state" as 0 or 1;
        // other states leave only "Id". Example: {x, x, x, 0x02, 0xFF} gives {Id:2, state:1}.
        for (int i = 0; i < data.length; i = i + 5) {
            Map<String, Integer> stateMap = new HashMap<String, Integer>();
            channelid = data[i + 3];
            states = 0;
            stateMap.put("Id", channelid);
            if (data[i + 4] < 0)
                data[i + 4] += 256;
            String t_states = String.format("%02x", data[i + 4]);
            if (t_states.equalsIgnoreCase("00")) {
                states = 0;
                stateMap.put("state", states);
            } else if (t_states.equalsIgnoreCase("FF")) {
                states = 1;
                stateMap.put("state", states);
            }
            state.add(stateMap);
        }
        return state;

    }

    /**
     * get state of specified channel
     *
     * @param channelId
     * @return the result of DO
     */
    public boolean getUnitState(int channelId) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Uses the same one-shot MultiUnitState listener as changeUnitStates, but reports
        // queryUnitStateResult. The query goes to the mapped controller with a null address and
        // that controller's connect password, so getController must find the id in the cached
        // list.
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.MultiUnitState) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                if (result.isSuccess()) {
                    opResult.setSuccess(true);
                    opResult.setData(getUnitStateMap(result.getData()));
                } else {
                    opResult.setSuccess(false);
                    opResult.setData(null);
                }
                opResult.setType(OperateType.queryUnitStateResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        if (ChannelMap.containsKey(channelId)) {
            Channel channel = new Channel();
            channel.setChannelId(channelId);
            cb.getChannelState(ChannelMap.get(channelId), null, this.getController(
                    ChannelMap.get(channelId)).getConnectPassword(),channel);
        }
        return true;

    }

    /**
     * get status of all channel
     *
     * @return the result of DO
     */
    public boolean getAllUnitState() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);

        // Sends a channel-state query to every stored controller, setting the same callback logic
        // before each send. A reply maps each channel id to its state as decimal text; for
        // example, state 1 becomes "1". An empty reply is reported as failure with null data.
        List<Controller> controllers = controllerManager.GetAllControllers();
        for (int i = 0; i < controllers.size(); i++) {

            cb.setOnGetChannelState(new OnGetChannelStateListener() {

                @Override
                public void channelStateResult(List<Channel> channels) {
                    OperateResultBase opResult = new OperateResultBase();
                    if (channels.size() > 0) {
                        opResult.setSuccess(true);
                        Map<Integer, String> t_channels = new HashMap<Integer, String>();
                        for (int j = 0; j < channels.size(); j++) {
                            Channel channel = channels.get(j);
                            String channelstate=""+channel.getState();
                            t_channels.put(channel.getChannelId(),channelstate);
                        }
                        opResult.setData(t_channels);
                    } else {
                        opResult.setSuccess(false);
                        opResult.setData(null);
                    }
                    opResult.setType(OperateType.queryUnitStateResult);
                    ControlBL.this.notify(opResult);

                }
            });
            cb.getChannelState(controllers.get(i).getControllerId(), controllers.get(i)
                    .getAddress(), controllers.get(i).getConnectPassword(),null);
        }
        return true;
    }

    /**
     * read configure data from remote
     *
     * @return the result of DO
     */
    public boolean readConfigDataFromRemote() {
        OperateType type2 = OperateType.readConfigFileResult;
        // Arms a 15-second timeout, then listens for a ConfigFile result whose current datagram
        // type is 0x20 and function 0x09. A matching reply cancels the timeout and reports the raw
        // bytes.
        final WorkTimeoutTask task = new WorkTimeoutTask(type2);
        startTimeoutTimer(task, 15000);
        final ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listenerConfigFile = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.ConfigFile) {
                    return;
                }
                if (result.getCurrentDatagramType() != 0x20
                        || result.getCurrentFunctionType() != 0x09)
                    return;
                task.IsCancel = true;
                OperateResultBase resultConfigFile = new OperateResultBase();
                resultConfigFile.setData(result.getData());
                resultConfigFile.setType(OperateType.readConfigFileResult);
                resultConfigFile.setSuccess(true);
                ControlBL.this.notify(resultConfigFile);

                Log.d("ControlBL",
                        String.format("开始移除下载配置文件监听器...... Listener count %d", cb.getListenerCount()));
                cb.removeListener(this);
                Log.d("ControlBL",
                        String.format("已经移除下载配置文件监听器     Listener count %d", cb.getListenerCount()));
            }
        };
        listenerConfigFile.setInstanceBehavior(cb);
        listenerConfigFile.setInstanceListener(listenerConfigFile);
        cb.addListener(listenerConfigFile);
        List<Controller> allControllers = controllerManager.GetAllControllers();
        // Only the first controller flagged default is downloaded. If none is flagged, nothing is
        // sent and the timeout later reports failure.
        for (int i = 0; i < allControllers.size(); i++) {
            if (!allControllers.get(i).getDefault()) {
                continue;
            }
            downloadConfigFileByJson(allControllers.get(i).getControllerId());
            break;
        }
        return true;
    }

    /**
     * set the time of all controllers
     *
     * @param time
     * @return the result of DO
     */
    public boolean setControllerTime(Time time) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Sends the time to every stored controller. The listener removes itself after the first
        // matching Answer, one whose response types are 0x20/0x00 or 0x00/0x00, so replies from
        // later controllers are not reported. Data is 0 for a positive answer and 0xff otherwise.
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getResponseDatagramType() == 0x20 && result
                        .getResponseFunctionType() == 0x00) || (result
                        .getResponseDatagramType() == 0x00 && result
                        .getResponseFunctionType() == 0x00))) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.setControllerTimeResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        List<Controller> controllers = controllerManager.GetAllControllers();
        for (int i = 0; i < controllers.size(); i++) {
            cb.setControllerTime(controllers.get(i).getControllerId(), time);
        }
        return true;
    }

    /**
     * set the state of a sensor
     *
     * @param sensorId
     * @param state
     * @return the result of DO
     */
    public boolean setSensorState(int sensorId, int state) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getResponseDatagramType() == 0x08 && result
                        .getResponseFunctionType() == 0x04) || (result
                        .getResponseDatagramType() == 0x00 && result
                        .getResponseFunctionType() == 0x00))) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.queryControllerTimeResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        // Routes the command to the sensor's controller from SensorMap. An unmapped id sends
        // nothing and leaves the listener waiting; matching answers carry response types 0x08/0x04
        // or 0x00/0x00.
        if (SensorMap.containsKey(sensorId)) {
            cb.setSensorState(SensorMap.get(sensorId), sensorId, state);
        }
        return true;
    }

    /**
     * check connect password of gateway
     *
     * @param controllerId
     * @param password
     * @return the result of DO
     */
    public boolean checkConnectPassword(int controllerId, String password) {

        return true;
    }

    /**
     * check setting password of gateway
     *
     * @param controllerId
     * @param password
     * @return the result of DO
     */
    public boolean checkSettingPassword(int controllerId, String password) {

        return true;
    }

    /**
     * check config file version
     *
     * @param version
     * @return the result of DO
     */
    public boolean checkConfigDataVersion(String version) {

        return true;
    }

    /**
     * backup data
     *
     * @param controllerId id of controller
     * @return the result of DO
     */
    public boolean backupData(int controllerId) {

        return false;
    }

    /**
     * backup data of all controller
     *
     * @return the result of DO
     */
    public boolean backupData() {

        return false;
    }

    /**
     * set connect password of controller
     *
     * @param controllerId controller id
     * @param password
     * @return the result of DO
     */
    public boolean setConnectPassword(int controllerId, String password) {
        // Arms a 3-second timeout, then waits for an Answer whose current types are 0x20/0x0f or
        // 0x00/0x00. The first match cancels the timeout and reports the answer id with data 0 or
        // 0xff.
        WorkTimeoutTask task = new WorkTimeoutTask(OperateType.setConnectPasswordResult);
        startTimeoutTimer(task, 3000);
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getCurrentDatagramType() == 0x20 && result
                        .getCurrentFunctionType() == 0x0f) || (result
                        .getCurrentDatagramType() == 0x00 && result
                        .getCurrentFunctionType() == 0x00)))
                    return;
                task.IsCancel = true;
                OperateResultBase resultPassword = new OperateResultBase();
                resultPassword.setSuccess(true);
                resultPassword.setData(result.isSuccess() ? 0 : 0xff);
                resultPassword.setId(result.getId());
                resultPassword.setType(OperateType.setConnectPasswordResult);
                ControlBL.this.notify(resultPassword);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        // The current passwords come from the cached controllers list, so an id missing from it
        // throws before anything is sent, while the timeout timer is already running.
        cb.setControllerAccessPassword(controllerId, null,
                getController(controllerId).getConnectPassword(),
                getController(controllerId).getSettingPassword(), password);
        return true;

    }

    /**
     * Runs a blocking three-step sequence on the caller's thread, with controllerIndex as the step
     * counter. Step 1 checks the connect password, step 2 checks the setting password, and step 3
     * sets the new connect password. It returns false for an unknown id, a user cancel or a failed
     * set, and true once step 3 succeeds. Any exception is logged and rethrown as a plain
     * Exception carrying the original message.
     */
    public boolean SyncSetConnectPasswordToSingleController(int controllerId, String password,
            ITransferConfig config) throws Exception {
        Log.d("ControlBL", String.format("调用同步更改接入密码方法 > 单个控制器"));
        Controller controller = controllerManager.GetController(controllerId);
        if (controller == null) {
            return false;
        }
        boolean bResult = false;
        Log.d("ControlBL", String.format("Controller  Name > %s  Id > %d IP > %s  Port > %d",
                controller.getName(),
                controller.getControllerId(), controller.getIpAddress(),
                controller.getPort()));
        // The setting password is cleared on the loaded controller object before checking, so step
        // 2 starts from null and a correct value can only arrive through the callback.
        controller.setSettingPassword(null);

        int controllerIndex = 1;
        String version;
        boolean isForceUpdate = false;
        while (controllerIndex <= 3) {
            try {
                // The firmware version is read again on every pass. A null version, or a number
                // below 282816, marks a forced update, which skips step 2. A non-numeric version
                // throws NumberFormatException, which ends the method through the catch below.
                version = SyncQueryFirmwareVersion(controller.getControllerId());
                if (version == null || Integer.parseInt(version) < 282816) {
                    isForceUpdate = true;
                } else {
                    isForceUpdate = false;
                }
                if(controllerIndex == 1){
                    boolean bConnectPasswordResult = SyncCheckConnectPassword(controller.getControllerId(), controller.getConnectPassword());
                    if (!bConnectPasswordResult){
                        // Get connect password from user and change the connect password;
                        TransferParameters args = new TransferParameters();
                        args.setControllerId(controller.getControllerId());
                        args.setControllerName(controller.getName());

                        config.OnConnectPasswordError(args);
                        while (args.isWait()) {
                            Thread.sleep(500);
                        }
                        if (!args.IsContinue()) {
                            return false;
                        } else {
                            controller.setConnectPassword(args.getConnectPassword());
                            continue;
                        }
                    } else {
                        // After step 1 passes, control falls straight into the step 2 check in the
                        // same pass.
                        controllerIndex ++;
                    }
                }
                if(controllerIndex == 2){
                    if(isForceUpdate) {
                        controllerIndex ++;
                        continue;
                    }
                    else{
                        boolean bSettingPasswordResult = SyncCheckSettingPassword(controller.getControllerId(), controller.getSettingPassword());
                        if(!bSettingPasswordResult){
                            // Get setting password from user and change the setting password;
                            TransferParameters args = new TransferParameters();
                            args.setControllerId(controller.getControllerId());
                            args.setControllerName(controller.getName());

                            config.OnSettingPasswordError(args);
                            while (args.isWait()) {
                                Thread.sleep(500);
                            }
                            if (!args.IsContinue()) {
                                return false;
                            } else {
                                controller.setSettingPassword(args.getSettingPassword());
                                continue;
                            }
                        }else
                            controllerIndex ++;
                    }
                }
                if(controllerIndex == 3){
                    bResult = SyncSetConnectPassword(controller.getControllerId(), password);
                    if(!bResult){
                        return false;
                    } else
                        controllerIndex ++;
                }
            } catch (Exception e) {
                Log.d("ControlBL", String.format("修改单个控制器接入密码出错 %s", e.getMessage()));
                throw new Exception(String.format("YTL change connect password error > %s", e.getMessage()));
            }
        }

        // The loop only ends with controllerIndex above 3, which happens after step 3 succeeds.
        return controllerIndex > 3;
    }

    /**
     * Runs the same check-then-set sequence for each stored controller, with step 3 setting the
     * setting password, and returns the controllers that did not complete. A failed set leaves
     * that controller in the result and moves on to the next one. A user cancel stops the whole
     * run, leaving that controller and all later ones in the result. Exceptions are logged and
     * rethrown with the message prefixed.
     */
    public List<Controller> SyncSetSettingPasswordToAllController(String password,
            ITransferConfig config) throws Exception {
        Log.d("ControlBL", String.format("调用同步更改配置密码方法 > 所有控制器"));
        List<Controller> controllers = this.controllerManager.GetAllControllers();
        for (Controller controller : controllers) {
            Log.d("ControlBL", String.format("Controller  Name > %s  Id > %d IP > %s  Port > %d",
                    controller.getName(),
                    controller.getControllerId(), controller.getIpAddress(),
                    controller.getPort()));
            // Stored setting passwords are cleared on the loaded objects before any check runs.
            controller.setSettingPassword(null);
        }
        // Controllers whose setting password was not changed
        List<Controller> remainingControllers = new ArrayList<Controller>();
        remainingControllers.addAll(controllers);
        // An empty controller list throws NullPointerException with a message instead of returning
        // an empty result.
        if(controllers == null || controllers.size() == 0){
            throw new NullPointerException("Controller list is empty!");
        }
        try {
            for (Controller controller : controllers) {
                String version;
                boolean bResult = false;
                boolean isForceUpdate = false;
                boolean isCancelled = false;

                int controllerIndex = 1;
                while (controllerIndex <= 3) {

                    version = SyncQueryFirmwareVersion(controller.getControllerId());
                    if (version == null || Integer.parseInt(version) < 282816) {
                        isForceUpdate = true;
                    } else {
                        isForceUpdate = false;
                    }
                    if(controllerIndex == 1){
                        boolean bConnectPasswordResult = SyncCheckConnectPassword(controller.getControllerId(), controller.getConnectPassword());
                        if (!bConnectPasswordResult){
                            // Get connect password from user and change the connect password;
                            TransferParameters args = new TransferParameters();
                            args.setControllerId(controller.getControllerId());
                            args.setControllerName(controller.getName());

                            config.OnConnectPasswordError(args);
                            while (args.isWait()) {
                                Thread.sleep(500);
                            }
                            if (!args.IsContinue()) {
                                isCancelled = true;
                                break;
                            }
                            else {
                                controller.setConnectPassword(args.getConnectPassword());
                                continue;
                            }
                        }
                        // Unlike the single-controller method, a forced update here jumps from
                        // step 1 straight to step 3 within the same pass.
                        controllerIndex ++;
                        if(isForceUpdate)
                            controllerIndex ++;
                    }
                    if(controllerIndex == 2){
                        if(isForceUpdate) {
                            controllerIndex ++;
                            continue;
                        }
                        else{
                            boolean bSettingPasswordResult = SyncCheckSettingPassword(controller.getControllerId(), controller.getSettingPassword());
                            if(!bSettingPasswordResult){
                                // Get setting password from user and change the setting password;
                                TransferParameters args = new TransferParameters();
                                args.setControllerId(controller.getControllerId());
                                args.setControllerName(controller.getName());

                                config.OnSettingPasswordError(args);
                                while (args.isWait()) {
                                    Thread.sleep(500);
                                }
                                if (!args.IsContinue()) {
                                    isCancelled = true;
                                    break;
                                }
                                else {
                                    controller.setSettingPassword(args.getSettingPassword());
                                    continue;
                                }
                            }else
                                controllerIndex ++;
                        }
                    }
                    if(controllerIndex == 3){
                        bResult = SyncSetSettingPassword(controller.getControllerId(), password);
                        if(bResult)
                            controllerIndex ++;
                        else
                            break;
                    }
                }
                // A controller leaves the result list only when all three steps finished. remove
                // matches it because both lists hold the same objects.
                if (controllerIndex > 3) {
                    remainingControllers.remove(controller);
                }
                if (isCancelled) {
                    break;
                }
            }


        } catch (Exception e) {
            Log.d("ControlBL", String.format("修改所有控制器配置密码出错 %s", e.getMessage()));
            throw new Exception(String.format("YTL change setting password error > %s", e.getMessage()));
        }
        return remainingControllers;
    }

    public boolean SyncRecoverData(int controllerId) throws Exception {
        return false;
    }

    public boolean RecoverData(){
        return true;
    }

    public boolean RecoverData(int controllerId){
        return true;
    }

    public boolean SyncBackupData(int controllerId) throws Exception{
        return false;
    }

    public boolean SyncCheckConnectPassword(int controllerId, String connectPassword) throws Exception {
        return true;
    }

    /**
     * Polls every 500 ms until another thread sets syncState.StateCode above zero, then returns
     * whether that code is 1. When the elapsed total reaches the timeout, it removes the listener
     * from the behavior and throws TimeoutException. Example: a timeout of 3000 allows six polls,
     * so a result set after 3.2 s is missed. Code 2 or higher returns false.
     */
    private boolean waitingResult(ControlBehavior cb, IBehaviorListener listener, int timeout, SyncState syncState) throws Exception {
        int totalTime = 0;
        while (true) {
            Thread.sleep(500);
            totalTime += 500;
            if (syncState.StateCode > 0) {
                break;
            }
            if (totalTime >= timeout) {
                cb.removeListener(listener);
                throw new TimeoutException("YTL operate timeout");
            }
        }
        return syncState.StateCode == 1;
    }

    /**
     * set the setting password of gateway
     *
     * @param controllerId
     * @param password
     * @return the result of DO
     */
    public boolean setSettingPassword(int controllerId, String password) {
        // Follows the same pattern as setConnectPassword, but with function 0x10. The answer's
        // current types also tell the firmware generation: 0x00/0x00 marks the result with version
        // false, and 0x20/0x10 with version true. Data is 0 when the answer is positive and 0xff
        // otherwise.
        WorkTimeoutTask task = new WorkTimeoutTask(OperateType.setSettingPasswordResult);
        startTimeoutTimer(task, 3000);
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getCurrentDatagramType() == 0x20 && result
                        .getCurrentFunctionType() == 0x10) || (result
                        .getCurrentDatagramType() == 0x00 && result
                        .getCurrentFunctionType() == 0x00)))
                    return;
                task.IsCancel = true;
                OperateResultBase resultPassword = new OperateResultBase();
                if (result.getCurrentDatagramType() == 0x00
                        && result.getCurrentFunctionType() == 0x00) {
                    // 老版本
                    resultPassword.setVersion(false);
                } else {
                    // 新版本
                    resultPassword.setVersion(true);
                }
                resultPassword.setId(result.getId());
                resultPassword.setSuccess(true);
                resultPassword.setData(!result.isSuccess() ? 0xff : 0);
                resultPassword.setType(OperateType.setSettingPasswordResult);
                ControlBL.this.notify(resultPassword);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        cb.setSettingPassword(controllerId, password);
        return true;
    }

    public boolean SyncSetSettingPassword(int controllerId, String password) throws Exception {
        return false;
    }

    public boolean SyncCheckSettingPassword(int controllerId, String password) throws Exception{
        return true;
    }

    public boolean SyncSetConnectPassword(int controllerId, String password) throws Exception {
        return false;
    }

    public String SyncQueryFirmwareVersion(int controllerId) throws Exception{
        return null;
    }

    public AirQualitySensor SyncQuerySingleAirQuality(Sensor sensor) throws Exception {
        return null;
    }

    /**
     * query version of config file
     *
     * @return the result of DO
     */
    public boolean queryConfigurationVersion() {
        Log.d("ControlBL", "异步查询配置文件版本============>");
        // Arms a 3-second timeout and asks the default controller, passing no address. A Config
        // result with types 0x20/0x12 cancels the timeout and reports the raw version bytes under
        // queryConfigVersionResult.
        final OperateType operateType = OperateType.queryConfigVersionResult;
        final WorkTimeoutTask task = new WorkTimeoutTask(operateType);
        startTimeoutTimer(task, 3000);
        final ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Config) {
                    return;
                }
                if (result.getCurrentDatagramType() != 0x20
                        || result.getCurrentFunctionType() != 0x12)
                    return;
                task.IsCancel = true;
                Log.d(
                        "ControlBL",
                        String.format("异步返回的配置文件版本号 > %s",
                                Convertor.bytesToHexString(result.getData(), false)));
                OperateResultBase resultVersion = new OperateResultBase();
                resultVersion.setData(result.getData());
                resultVersion.setType(OperateType.queryConfigVersionResult);
                ControlBL.this.notify(resultVersion);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        Controller defaultController = controllerManager.GetDefaultController();
        cb.getConfigVersion(defaultController.getControllerId(), null,
                defaultController.getConnectPassword());
        return true;
    }

    /**
     * query the version of firmware
     */
    public boolean queryFirmwareVersion() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        controllerManager.GetDefaultController();
        // Sends a controller search with id 0 and sets no callback here. SearchControllerByJson is
        // the variant that sets searchControllerListener first.
        cb.searchController(0);
        return true;
    }

    /**
     * notify all registered listeners of a result
     *
     * @param result
     */
    private void notify(OperateResultBase result) {
        // Every registered listener gets the result. An exception from one is logged and the rest
        // are still called. This runs on whatever thread delivers the result, which for timeouts
        // is the Timer thread. Iteration is over a copy of the listeners taken under the lock
        // that guards adding and removing names.
        List<IOperateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<IOperateListener>(listenerMap.values());
        }
        for (IOperateListener listener : listeners) {
            try {
                listener.notify(result);
            } catch (Exception e) {
                Log.d("ControlBL", String.format("ControlBL event notify error : %s", e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    /**
     * get sensor values as a Map of sensor id (key) and value (value)
     *
     * @param data Did information response
     * @return values of sensor
     */
    public HashMap<Integer, Integer> getSensorMap(byte[] data) {
        // Drops the first two bytes, then reads 8-byte records with the sensor id at offset 7. A
        // negative byte is made unsigned by reparsing its hex text. An id unknown to sensorManager
        // maps to 0. A tail shorter than 8 bytes throws ArrayIndexOutOfBoundsException, and data
        // shorter than two bytes throws NegativeArraySizeException.
        byte[] stateData = new byte[data.length - 2];
        for (int i = 0; i < stateData.length; i++) {
            stateData[i] = data[i + 2];
        }
        Log.d("Password", "State>>" + Convertor.bytesToHexString(stateData, false));
        HashMap<Integer, Integer> sensorMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < stateData.length; i += 8) {
            byte sensorId = stateData[i + 7];
            Sensor sensor = sensorManager.GetSensor(sensorId);
            int value;
            if (sensor != null) {
                // Type 513 reads offset 2 and inverts it onto the range 0..40 in integer math.
                // Example: raw 0x80 = 128 gives (255 - 128) * 40 / 255 = 19. Raw 0 stays 0, and
                // 255 gives 0.
                if (sensor.getType() == 513) {
                    byte raw = stateData[i + 2];
                    if (raw < 0) {
                        value = Integer.valueOf(Convertor.bytesToHexString2(stateData[i + 2], false), 16);
                    } else {
                        value = raw;
                    }
                    if (value != 0) {
                        value = (255 - value) * 40 / 255;
                    }
                } else {
                    // Other types use offset 3 as a flag: 10 reads offset 1 and 11 reads offset 2.
                    // Indoor illuminance scales raw by 510/255 for flag 10 (100 gives 200) and by
                    // 1020/255 for flag 11 (100 gives 400). Outdoor uses raw * 116 + 300 and raw *
                    // 232 + 600, so raw 2 gives 532 and 1064. Any other sensor type or flag
                    // reports the flag itself.
                    byte flag = stateData[i + 3];
                    if (flag == 10) {
                        if (sensor.getType() == SensorType.ILL_SENSOR_INDOOR) {
                            int raw = stateData[i + 1];
                            if (raw < 0) {
                                raw = Integer.valueOf(Convertor.bytesToHexString2(stateData[i + 1], false), 16);
                            }
                            value = raw * 510 / 255;
                        } else if (sensor.getType() == SensorType.ILL_SENSOR_OUTDOOR) {
                            int raw = stateData[i + 1];
                            if (raw < 0) {
                                raw = Integer.valueOf(Convertor.bytesToHexString2(stateData[i + 1], false), 16);
                            }
                            value = raw * 116 + 300;
                        } else {
                            value = flag;
                        }
                    } else if (flag == 11) {
                        if (sensor.getType() == SensorType.ILL_SENSOR_INDOOR) {
                            int raw = stateData[i + 2];
                            if (raw < 0) {
                                raw = Integer.valueOf(Convertor.bytesToHexString2(stateData[i + 2], false), 16);
                            }
                            value = raw * 1020 / 255;
                        } else if (sensor.getType() == SensorType.ILL_SENSOR_OUTDOOR) {
                            int raw = stateData[i + 2];
                            if (raw < 0) {
                                raw = Integer.valueOf(Convertor.bytesToHexString2(stateData[i + 2], false), 16);
                            }
                            value = raw * 232 + 600;
                        } else {
                            value = flag;
                        }
                    } else {
                        value = flag;
                    }
                }
            } else {
                value = 0;
            }
            sensorMap.put((int) sensorId, value);
        }
        return sensorMap;
    }

    /**
     * parse historical states of a sensor
     *
     * @param data text records separated by line breaks
     * @return list of historical states
     */
    private List<HistoryState> getHistoryState(byte[] data) {
        // Decodes with Appstore.encodingstr and splits on CRLF. Each line gets a space before its
        // first "id" unless that is at the start, then is split on tabs. Field 0 is the date, and
        // word 3 of field 1 is split on ':' with its second part as the state. Example: "D\tw0 w1
        // w2 s:1" gives date D and state 1. Empty data gives an empty list. A line without these
        // parts throws ArrayIndexOutOfBoundsException out of the method, since only an unsupported
        // charset is caught.
        List<HistoryState> states = new ArrayList<HistoryState>();
        try {
            if (data.length > 0) {
                String text = new String(data, Appstore.encodingstr);
                Log.d("ControlBL", String.format("HistoryState > %s", text));
                String[] lines = text.split("\r\n");
                Log.d("ControlBL", "将传感器历史状态拆分成单条式的行记录");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    int index = line.indexOf("id");
                    if (index > 0) {
                        line = String.format("%s %s", line.substring(0, index), line.substring(index));
                    }
                    Log.d("ControlBL", String.format("插入空格后的单行传感器记录：%s", line));
                    String[] fields = line.split("\t");
                    String date = fields[0];
                    String stateField = fields[1].split(" ")[3];
                    HistoryState state = new HistoryState();
                    state.setDate(date);
                    state.setState(stateField.split(":")[1]);
                    states.add(state);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return states;
    }

    /**
     * Returns one entry per air-quality sensor, in storage order. A query that throws is replaced
     * by a fresh AirQualitySensor, so the list size always matches the count of such sensors.
     */
    public List<AirQualitySensor> SyncQueryAllAirQuality() throws Exception {
        List<AirQualitySensor> airQualitySensors = new ArrayList<AirQualitySensor>();
        for (Sensor sensor : sensorManager.GetAllSensors()) {
            if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
                try {
                    airQualitySensors.add(SyncQuerySingleAirQuality(sensor));
                } catch (Exception e) {
                    airQualitySensors.add(new AirQualitySensor());
                }
            }
        }
        return airQualitySensors;
    }

    /**
     * Reads the first four bytes as one big-endian number through hex text, and empty data gives
     * 1. A first byte of 0x80 or more makes the eight hex digits exceed int range, so
     * Integer.parseInt throws. One to three bytes throw ArrayIndexOutOfBoundsException.
     */
    private int getAirQualityid(byte[] data) {
        if (data.length == 0) {
            return 1;
        }
        return Integer.parseInt(String.format("%02x%02x%02x%02x", data[0], data[1], data[2], data[3]), 16);
    }

    /**
     * parse air quality values: each 4-byte item holds a 2-byte value and the count of decimal places
     *
     * @param data
     * @return values keyed by measured quantity
     */
    private Map<String, Float> getAirQualityValuesMap(byte[] data) {
        // Starts from the defaults of a new AirQualitySensor and skips bytes 0 to 3. Each later
        // 4-byte item is a big-endian value, a decimal count and one byte that is not read. item =
        // index / 4 runs from 1 to 9 and fills ch4 through RH in that order. Example at index 4:
        // 0x01 0x2C 0x01 gives 300 / 10 = 30.0 for ch4. A partial last item or items past 9 are
        // ignored, and a zero or negative decimal count leaves the value whole.
        Map<String, Float> sensorValues = new AirQualitySensor().getSensorValues();
        if (data.length == 0) {
            return sensorValues;
        }
        int next;
        for (int index = 4; index < data.length; index = next) {
            next = index + 4;
            if (next > data.length) {
                break;
            }
            int item = index / 4;
            if (item > 9) {
                break;
            }
            float value = Integer.parseInt(String.format("%02x%02x", data[index], data[index + 1]), 16);
            for (int decimals = data[index + 2]; decimals > 0; decimals--) {
                value /= 10.0F;
            }
            switch (item) {
                case 1:
                    sensorValues.put("ch4", value);
                    break;
                case 2:
                    sensorValues.put("co", value);
                    break;
                case 3:
                    sensorValues.put("illuminace", value);
                    break;
                case 4:
                    sensorValues.put("voc", value);
                    break;
                case 5:
                    sensorValues.put("hcho", value);
                    break;
                case 6:
                    sensorValues.put("pm2.5", value);
                    break;
                case 7:
                    sensorValues.put("TEMP", value);
                    break;
                case 8:
                    sensorValues.put("co2", value);
                    break;
                case 9:
                    sensorValues.put("RH", value);
                    break;
                default:
                    break;
            }
        }
        return sensorValues;
    }

    /**
     * query shielding state of channel
     *
     * @param channelId
     * @param value
     * @return the result of DO
     */
    public boolean queryChannelShieldState(int channelId, int value) {

        return true;
    }

    /**
     * query state of sensor
     *
     * @return the result of DO
     */
    public boolean querySensorState() {

        return true;
    }

    /**
     * query shielding state of sensor
     *
     * @param sensorId sensor id
     * @param value    mode value
     * @return the result of DO
     */
    public boolean querySensorShieldState(int sensorId, int value) {

        return true;
    }

    /**
     * query mode of sms state
     */
    public boolean querySmsOfSensorState(int sensorId) {

        return true;
    }

    /**
     * query historical state of sensor
     *
     * @return the result of DO
     */
    public boolean querySmsOfSensorStateOfHistory(int sensorId) {

        return true;
    }

    /**
     * change mode of sms state in channel
     *
     * @param value
     * @return the result of DO
     */
    public boolean changeSmsOfSensorState(int sensorId, int value) {

        return true;
    }

    /**
     * change state of a task
     *
     * @param taskId
     * @param isLoop
     * @return the result of DO
     */
    public boolean changeTaskState(int taskId, boolean isLoop) {

        return true;
    }

    public boolean getControllerTime() {

        return true;
    }

    public boolean resetController() {
        return true;
    }

    public boolean resetController(int controllerId) {
        return true;
    }

    public boolean restartController() {
        return true;
    }

    public boolean restartController(int controllerId) {
        return true;
    }

    /**
     * delete a channel
     */
    public boolean deleteChannel(final int channelId) {
        // Sends the delete to the channel's controller from ChannelMap. The Answer filter accepts
        // current types 0x20/0x0b or 0x00/0x00 and reports data 0 or 0xff. An unmapped id sends
        // nothing, and the listener stays registered until a matching answer arrives. ChannelMap
        // itself is left unchanged.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getCurrentDatagramType() == 0x20 && result
                        .getCurrentFunctionType() == 0x0b) || (result
                        .getCurrentDatagramType() == 0x00 && result
                        .getCurrentFunctionType() == 0x00))) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.deleteChannelResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        if (ChannelMap.containsKey(channelId)) {
            cb.deleteChannel(ChannelMap.get(channelId), new int[]{channelId});
        }
        return true;
    }

    /**
     * delete a channel
     */
    public boolean deleteChannel(final int[] channelIds) {
        // Sends one delete per mapped id, each to its own controller, but a single listener
        // reports only the first matching answer and then removes itself. Unmapped ids are skipped
        // without any report.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }

                if (!((result.getCurrentDatagramType() == 0x20 && result
                        .getCurrentFunctionType() == 0x0b) || (result
                        .getCurrentDatagramType() == 0x00 && result
                        .getCurrentFunctionType() == 0x00))) {
                    return;
                }
                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.deleteChannelResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        for (int i = 0; i < channelIds.length; i++) {
            if (ChannelMap.containsKey(channelIds[i])) {
                cb.deleteChannel(ChannelMap.get(channelIds[i]),
                        new int[]{channelIds[i]});
            }
        }
        return true;
    }


    /**
     * delete a sensor
     */
    public boolean deleteSensor(final int sensorId) {
        // Follows the same pattern for sensors, with function 0x0c and routing by SensorMap;
        // SensorMap is left unchanged afterwards.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        BehaviorListener listener = new BehaviorListener() {
            @Override
            public void notify(BehaviorResultBase result) {
                if (result.getDataType() != DataType.Answer) {
                    return;
                }
                if (!((result.getCurrentDatagramType() == 0x20 && result
                        .getCurrentFunctionType() == 0x0c) || (result
                        .getCurrentDatagramType() == 0x00 && result
                        .getCurrentFunctionType() == 0x00))) {
                    return;
                }

                OperateResultBase opResult = new OperateResultBase();
                opResult.setSuccess(true);
                opResult.setData(result.isSuccess() ? 0 : 0xff);
                opResult.setType(OperateType.deleteSensorResult);
                ControlBL.this.notify(opResult);
                cb.removeListener(this);
            }
        };
        listener.setInstanceBehavior(cb);
        listener.setInstanceListener(listener);
        cb.addListener(listener);
        if (SensorMap.containsKey(sensorId)) {
            cb.deleteSensor(SensorMap.get(sensorId), sensorId);

        }
        return true;
    }

    /**
     * Callback for sensor search results. The remote route calls it from the parsed UDP reply, and
     * the local route hands it to ControlBehavior.
     */
    public interface OnSearchSersorListener {
        public void searchedSersor(String addr, int type, String version, String voltage,
                                   String capacity, JsonArgsSearchResultChannel channel,
                                   int xinhao);

        public void searchedSersorFail();

    }

    public void searchSersorByJson(int controllerId2) {
        // Uses type 0.
        searchSersorByJson(controllerId2, 0);
    }

    public void searchSersorByJson(int controllerId2, int type) {
        // The remote route has the same conditions as changeUnitState. The type goes out as hex
        // text shaped by puJianchaNum with 4, under command 0x089D, and the reply is parsed here.
        if (ConfigManager.GetisYuancheng() && nowcontext != null && !Appstore.isYuancheng) {
            GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));
            String data = jsonObject.toJSONString();
            DebugLog.E_Z("data==" + data);
            udpUtil.setmRequestListener(new MRequestListener() {

                @Override
                public void returnData(int successSate, Object jsonBean) {
                    // With no listener set, the reply is dropped.
                    if (OnSearchSersorListener == null) {
                        return;
                    }
                    if (successSate == 0) {
                        try {
                            JSONArray addrJsonArray = (JSONArray) jsonBean;
                            // Only the first element is reported. A null or empty array reports
                            // nothing at all, neither a result nor a failure.
                            if (addrJsonArray != null && addrJsonArray.size() > 0) {
                                JSONObject jsonObject = addrJsonArray.getJSONObject(0);
                                if (jsonObject == null) {
                                    OnSearchSersorListener.searchedSersorFail();
                                    return;
                                }
                                String version = "", addr = "", holdTime = "";
                                String state = null, voicelist = null;
                                int type;
                                int xinhao = 0;
                                try {
                                    String type2 = "";
                                    if (jsonObject.containsKey("type")) {
                                        type2 = jsonObject.getString("type");
                                    }
                                    if (jsonObject.containsKey("voicelist")) {
                                        voicelist = jsonObject.getString("voicelist");
                                    }
                                    if (jsonObject.containsKey("state")) {
                                        state = jsonObject.getString("state");
                                    }
                                    if (jsonObject.containsKey("addr")) {
                                        addr = jsonObject.getString("addr");
                                    }
                                    if (jsonObject.containsKey("version")) {
                                        version = jsonObject.getString("version");
                                    }
                                    if (jsonObject.containsKey("hold_time")) {
                                        holdTime = jsonObject.getString("hold_time");
                                    }
                                    // volt overrides state when both keys exist. The type is
                                    // parsed as hex, so "10b" gives 267. Any exception in this
                                    // block leaves type -1, while fields read before the failure
                                    // keep their values.
                                    if (jsonObject.containsKey("volt")) {
                                        state = jsonObject.getString("volt");
                                    }
                                    type = Integer.parseInt(type2, 16);
                                } catch (Exception e) {
                                    type = -1;
                                }

                                // rssi text such as "-60dBm" is lower-cased and stripped of "dbm"
                                // to give -60; unparsable text leaves 0.
                                if (jsonObject.containsKey("rssi")) {
                                    try {
                                        xinhao = Integer.parseInt(jsonObject.getString("rssi").toLowerCase()
                                                .replace("dbm", ""));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                JsonArgsSearchResultChannel channel = new JsonArgsSearchResultChannel();
                                channel.setAddr(addr);
                                channel.setHold_time(holdTime);
                                // The arguments go in this order: address, type, voicelist, state
                                // or volt, version, the channel with address and hold time, and
                                // the signal value.
                                OnSearchSersorListener.searchedSersor(addr, type, voicelist, state,
                                        version, channel, xinhao);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnSearchSersorListener.searchedSersorFail();
                    }
                }
            });
            udpUtil.sendData(data, 0x089D);
        } else {
            // The type 0 sends the literal text "null". Every exception on this route, including a
            // missing controller, is reported as a failed search.
            try {
                ControlBehavior cb = ControlBehavior.getInstance(cm);
                cb.setOnSearchSersorListener(OnSearchSersorListener);
                Controller controller = controllerManager.GetController(controllerId2);
                cb.searchSersor(controllerId2, controller.getAddress(),
                        controller.getConnectPassword(), controller.getSettingPassword(),
                        type == 0 ? "null" : TouchuanUtil.puJianchaNum(Integer.toHexString(type), 4));
            } catch (Exception e) {
                if (OnSearchSersorListener != null) {
                    OnSearchSersorListener.searchedSersorFail();
                }
            }
        }
    }

    /**
     * debug a channel
     *
     * @param channel    channel to debug, with its address and state
     * @param controller controller to send through
     */
    public void debugChannelByJson(Channel channel, Controller controller) {
        // The remote route (remote mode, a context, and Appstore.isYuancheng false) builds a
        // Request2_4GEntity with 33, with the channel address as target. Its data is "01" followed
        // by the state shaped by puJianchaNum to 8, and it is sent through touchuanSend. Otherwise
        // the given controller's id, address and connect password carry the command.
        if (ConfigManager.GetisYuancheng()) {
            if (nowcontext != null && !Appstore.isYuancheng) {
                TouchuanUtil touchuanUtil = new TouchuanUtil();
                Request2_4GEntity request2_4GEntity = new Request2_4GEntity(33);
                request2_4GEntity.setTargetID(channel.getAddress());
                request2_4GEntity.setData("01" + TouchuanUtil.puJianchaNum(
                        Integer.toHexString(channel.getState()), 8));
                touchuanSend(touchuanUtil.getinfo(request2_4GEntity), null);
                return;
            }
        }
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        Controller defaultController = controller;
        cb.debugChannelState(defaultController.getControllerId(),
                defaultController.getAddress(),
                defaultController.getConnectPassword(),
                channel);
    }

    /**
     * change the state of the channel defined in argument
     *
     * @param channel
     * @param state
     */
    public void setChannelStateByJson(Channel channel, int state) {
        // The remote route sends Request2_4GEntity 37 to the channel address. Its data is the
        // passage number followed by the channel's own state rather than the state argument, each
        // as hex text shaped to 2 by puJianchaNum.
        if (ConfigManager.GetisYuancheng()) {
            if (nowcontext != null && !Appstore.isYuancheng) {
                int ton = 1;
                // A non-numeric passage is printed and ignored, leaving passage 1.
                if (!StringTool.getIsNull(channel.getPassage())) {
                    try {
                        ton = Integer.parseInt(channel.getPassage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TouchuanUtil touchuanUtil = new TouchuanUtil();
                Request2_4GEntity request2_4GEntity = new Request2_4GEntity(37);
                request2_4GEntity.setTargetID(channel.getAddress());
                request2_4GEntity.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(ton), 2) + TouchuanUtil.puJianchaNum(
                        Integer.toHexString(channel.getState()), 2));
                touchuanSend(touchuanUtil.getinfo(request2_4GEntity), null);
                return;
            }
        }

        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // With Appstore.BendType 2, a channel without an address gets the stored channel's
        // address. Other modes send whatever address the channel carries.
        if (Appstore.BendType == 2) {
            if (commonTool.getIsNull(channel.getAddress())) {
                // 三口网关直接操作配置文件，可能出现 channel里没有地址
                channel.setAddress(channelManager.GetChannel(channel.getChannelId()).getAddress());
            }
        }
        // The controller comes from the channel's controller id, and the H callback is set before
        // the send. The state argument travels separately from the channel's own state, together
        // with the passage number, which defaults to 1.
        Controller defaultController = controllerManager.GetController(channel.getControllerId());
        cb.setBack_H_Listener(back_H_Listener);
        int ton = 1;
        if (!StringTool.getIsNull(channel.getPassage())) {
            try {
                ton = Integer.parseInt(channel.getPassage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cb.setChannelState(channel.getControllerId(),
                defaultController.getAddress(),
                defaultController.getConnectPassword(),
                channel, state, ton);
    }

    /**
     * change the state of the channel defined in argument
     * 
     * @param channel
     * @param state
     */
    public void setChannelState2(Channel channel, int state) {
        // Passes straight through to ControlBehavior, with no controller lookup and no remote
        // route.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setChannelState2(channel, state);
    }

    /**
     * change the state of the area defined in argument
     * 
     * @param area
     * @param state
     */
    public void setAreaStateByJson(Area area, int state) {
        // Sends the area command to every stored controller, unlike changeAreaState, which targets
        // only those holding the area's channels. It also refreshes the controllers cache.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        controllers = controllerManager.GetAllControllers();
        cb.setBack_Q_Listener(back_Q_Listener);
        for (int i = 0; i < controllers.size(); i++) {
            cb.setAreaState(controllers.get(i).getControllerId(), controllers.get(i)
                    .getAddress(), controllers.get(i).getConnectPassword(), area, state);
        }
    }

    /**
     * change the state of the group defined in argument
     * 
     * @param group
     * @param state
     */
    public void setGroupStateByJson(ChannelGroup group, int state) {
        // Broadcasts the group command to every stored controller with the HZ callback set first,
        // and refreshes the controllers cache.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setBack_HZ_Listener(back_HZ_Listener);
        controllers = controllerManager.GetAllControllers();
        for (int i = 0; i < controllers.size(); i++) {
            cb.setGroupState(controllers.get(i).getControllerId(), controllers.get(i)
                    .getAddress(), controllers.get(i).getConnectPassword(), group, state);
        }
    }

    /**
     * perform a scene
     * 
     * @param sceneId
     * @param state
     */
    public void performSceneByJson(int sceneId, int state) {
        // Broadcasts the scene to every stored controller with the C callback set first. SceneMap
        // is not consulted, so controllers outside the scene's entry still receive it.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        controllers = controllerManager.GetAllControllers();
        cb.setBack_C_Listener(back_C_Listener);
        for (int i = 0; i < controllers.size(); i++) {
            cb.performScene(controllers.get(i).getControllerId(),
                    controllers.get(i).getAddress(),
                    controllers.get(i).getConnectPassword(), sceneId, state);
        }
    }

    public void getAllChannelStates() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Queries every controller but installs a callback that does nothing with the results.
        cb.setOnGetChannelState(new OnGetChannelStateListener() {

            @Override
            public void channelStateResult(List<Channel> channels) {
            }
        });
        controllers = controllerManager.GetAllControllers();
        for (int i = 0; i < controllers.size(); i++) {
            cb.getChannelState(controllers.get(i).getControllerId(), controllers.get(i)
                    .getAddress(), controllers.get(i).getConnectPassword(),null);
        }
    }

    public void topush(int KaiguanID, ControlBehavior.topush_Listener topush_Listener) {
        // Looks up the switch's channel and then its controller. An unknown channel, or a null
        // controller, sends nothing and never calls the listener.
        Channel channel = channelManager.GetChannel(KaiguanID);
        if (channel != null) {
            ControlBehavior cb = ControlBehavior.getInstance(cm);
            cb.setTopush_Listener(topush_Listener);
            Controller controller = controllerManager.GetController(channel
                    .getControllerId());
            if (controller != null)
                cb.topush(controller.getControllerId(), controller.getAddress(),
                        controller.getConnectPassword(), channel.getAddress());
        }
    }

    public void topush(tuisong tuisongEntity, int mode, ControlBehavior.topush_Listener topush_Listener) {
        topush(tuisongEntity, 0, mode, topush_Listener, null);
    }

    public void topush(tuisong tuisongEntity, int touchuanMode, int mode, ControlBehavior.topush_Listener topush_Listener,
                       TuisongChongchuanListener tuisongChongchuanListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setTopush_Listener(topush_Listener);
        if (nowcontext == null) {
            cb.topush(tuisongEntity, mode);
            return;
        }
        boolean isup = DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4");
        // Pass-through mode is forced to 1 by the Zhihui setting or by config types 2, 3 and 4.
        // Example: touchuanMode 0 with config type 3 becomes 1.
        if (touchuanMode != 1 && ConfigManager.GetisZhihuiModuan()) {
            touchuanMode = 1;
        }
        if (touchuanMode != 1 && (tuisongEntity.getConfig_type() == 2 || tuisongEntity.getConfig_type() == 3
                || tuisongEntity.getConfig_type() == 4)) {
            touchuanMode = 1;
        }
        if (tuisongEntity.flag == 1) {
            GatewayShebeiUtil shebeiUtil = new GatewayShebeiUtil(nowcontext);
            shebeiUtil.setListener(topush_Listener);
            shebeiUtil.sendTuisongList(tuisongEntity);
        } else if (tuisongEntity.flag == 2) {
            ChaxunZhixingqiZhuangtaiUtil zhuangtaiUtil = new ChaxunZhixingqiZhuangtaiUtil(nowcontext);
            zhuangtaiUtil.setZhixingqiZhuangtaiListener(tuisongEntity.getZhixingqiZhuangtaiListener());
            // Flag 2 reports only through the entity's own state listener; topush_Listener is not
            // called on this route.
            zhuangtaiUtil.chaxun(tuisongEntity.getAddr(), 2);
            DebugLog.E_Z("查询回路状态==");
        } else if (isup && touchuanMode == 1) {
            TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
            touchuanBL.setTopush_listener(topush_Listener);
            touchuanBL.setTuisongChongchuanListener(tuisongChongchuanListener);
            touchuanBL.ToPush(tuisongEntity);
        } else {
            cb.topush(tuisongEntity, mode);
        }
    }

    public void OpenCunchu(String addr, int type, ControlBehavior.OpenChucunListener openChucunListener) {
        // The same firmware_ver check as in topush picks TouchuanBL or ControlBehavior, and the
        // second argument is fixed at 1 on every route. The listener is set on ControlBehavior
        // even when TouchuanBL sends.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOpenChucunListener(openChucunListener);
        if (nowcontext == null) {
            cb.OpenCunchu(addr, 1, type);
            return;
        }
        if (DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
            TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
            touchuanBL.setOpenChucunListener(openChucunListener);
            touchuanBL.OpenCunchu(addr, 1, type);
        } else {
            cb.OpenCunchu(addr, 1, type);
        }
    }

    public void CloseCunchu(String addr, int type, ControlBehavior.CloseChucunListener closeChucunListener) {
        // Mirrors OpenCunchu, with the close listener and close calls.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setCloseChucunListener(closeChucunListener);
        if (nowcontext == null) {
            cb.CloseCunchu(addr, 1, type);
            return;
        }
        if (DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
            TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
            touchuanBL.setCloseChucunListener(closeChucunListener);
            touchuanBL.CloseCunchu(addr, 1, type);
        } else {
            cb.CloseCunchu(addr, 1, type);
        }
    }

    public void getYunbaIo(String addr, ControlBehavior.getyunbaio_Listener getyunbaio_Listener) {
        // Remote mode with a context reads through a new GatewayUDPUtil and returns. Unlike the
        // control methods, this route does not depend on Appstore.isYuancheng.
        if (ConfigManager.GetisYuancheng() && nowcontext != null) {
            GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
            udpUtil.getYunbaIo(addr, getyunbaio_Listener);
            return;
        }
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setGetyunbaio_Listener(getyunbaio_Listener);
        cb.getYunbaIo(addr);
    }

    public void setYunbaIo(Map<String, Object> yunbaIo, ControlBehavior.setyunbaio_Listener setyunbaio_Listener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setSetyunbaio_Listener(setyunbaio_Listener);
        cb.setYunbaIo(yunbaIo);
    }

    public void QueryVersion() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryVersionListener(queryVersionListener);
        cb.QueryVersion();
    }

    public void SearchControllerByJson() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // Hands the stored search listener to ControlBehavior, then searches with id 0, the
        // connection that AddInitConnection points at the broadcast address or at SearchIpAddress.
        cb.setOnSearchController(searchControllerListener);
        cb.searchController(0);
    }

    public void callControllerByJson(String ip) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnCallController(onCallControllerListener);
        cb.callController(ip);
    }

    public void setweizhi_controller(int controllerid,
                                     JsonArgsweizhi_Controller jsonArgsweizhicontroller) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // This method and the ByJson methods below hand their stored callback to ControlBehavior
        // first. They then send with the controller's address and passwords from
        // controllerManager.
        Controller controller = controllerManager.GetController(controllerid);
        cb.setOnSetControllerDidianListener(OnSetControllerDidianListener);
        cb.setweizhi_controller(controllerid, controller.getAddress(),
                controller.getConnectPassword(), jsonArgsweizhicontroller);
    }

    public void getweizhi_controller(int controllerid) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        Controller controller = controllerManager.GetController(controllerid);
        cb.OngetControllerDidianListener(OngetControllerDidianListener);
        cb.getweizhi_controller(controllerid, controller.getAddress(), controller.getConnectPassword());
    }

    public void getControllerTimeByJson(int controllerid) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnGetTime(onGetControllerTimeListener);
        // Also passes onGetcode3Listener. The variant below takes a Controller object and sets
        // only the time callback.
        cb.setOnGetcode3Listener(onGetcode3Listener);
        Controller controller = controllerManager.GetController(controllerid);
        cb.getControllerTime(controllerid, controller.getAddress(), controller.getConnectPassword());

    }

    public void getControllerTimeByJson2(Controller controller) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnGetTime(onGetControllerTimeListener);
        cb.getControllerTime(controller.getControllerId(), controller.getAddress(), controller.getConnectPassword());
    }

    public void setControllerTimeByJson(int controllerid, Time t) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnSetTime(onSetControllerTimeListener);
        Controller controller = controllerManager.GetController(controllerid);
        cb.setControllerTime(controllerid, controller.getAddress(), controller.getConnectPassword(),
                controller.getSettingPassword(), t);
    }

    public void getControllerIpconfigByJson(int controllerid) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnGetIpconfig(onGetControllerIpconfigListener);
        Controller controller = controllerManager.GetController(controllerid);
        cb.getControllerIpconfig(controllerid, controller.getAddress(), controller.getConnectPassword(),
                controller.getSettingPassword());
    }

    public void setControllerIpconfigByJson(int controllerId, String sscId,
                                            JsonArgsNetworkAddress jsonArgsNetworkAddress) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnSetIpconfig(onSetControllerIpconfigListener);
        Controller controller = controllerManager.GetController(controllerId);
        cb.setControllerIpconfig_2(controllerId, controller.getAddress(),
                controller.getConnectPassword(), controller.getSettingPassword(), sscId,
                jsonArgsNetworkAddress);
    }

    public void resetControllerWIFIByJson(int controllerId) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnResetWifi(onResetWifiListener);
        Controller controller = controllerManager.GetController(controllerId);
        cb.resetControllerWifi(controllerId, controller.getAddress(),
                controller.getConnectPassword());
    }

    public void setControllerAccessPasswordByJson(int controllerId, String password) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnSetAccessPwd(onSetAccessPasswordListener);
        Controller controller = controllerManager.GetController(controllerId);
        cb.setControllerAccessPassword(controllerId, controller.getAddress(), controller.getConnectPassword(),
                controller.getSettingPassword(), password);
    }

    public void setControllerConfigPasswordByJson(int controllerId, String password) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnSetConfigPwd(onSetConfigPasswordListener);
        Controller controller = controllerManager.GetController(controllerId);
        cb.setControllerConfigPassword(controllerId, controller.getAddress(), controller.getConnectPassword(),
                controller.getSettingPassword(), password);
    }

    public void getAllSensorStates(String ip, OnGetSensorState_Listener onGetSensorState_Listener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        // A null listener leaves ControlBehavior's sensor-state callback as it was instead of
        // replacing it.
        if (onGetSensorState_Listener != null) {
            cb.setOnGetSensorStateListener(onGetSensorState_Listener);
        }
        cb.geSensorState(ip);
    }

    public void download_upload(int controllerId, int up, int start, int end) {
        // Resets Common.currentCount and marks Appstore.ifFree false before the transfer. With up
        // 1 the controller address comes before "00000001"; any other value swaps them, placing
        // "00000001" in the address slot.
        Common.currentCount = 0;
        Appstore.ifFree = false;
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnErrorListener(onErrorListener);
        Controller c;
        c = controllerManager.GetController(controllerId);
        if (up == 1) {
            cb.download_upload(controllerId, c.getAddress(), c.getConnectPassword(), "00000001", start, end);
        } else {
            cb.download_upload(controllerId, "00000001", c.getConnectPassword(), c.getAddress(), start, end);
        }
    }

    public void downloadConfigFileByJson(int controllerid) {
        // Resets shared transfer state first: ifFree becomes false, currentCount becomes 0, and
        // resetBuffer clears the ControlBehavior buffer. Only then does it set the download and
        // error callbacks and start.
        Appstore.ifFree = false;
        Common.currentCount = 0;
        resetBuffer();
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnDownloadConfig(onDownloadConfigListener);
        cb.setOnErrorListener(onErrorListener);
        Controller c = controllerManager.GetController(controllerid);
        cb.downloadConfigFile(controllerid, c.getAddress(), c.getConnectPassword());
    }

    public void downloadConfigFileByJson(Controller controller) {
        // Controller-object variant; unlike the id variant, it leaves Common.currentCount
        // unchanged.
        Appstore.ifFree = false;
        resetBuffer();
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnDownloadConfig(onDownloadConfigListener);
        cb.setOnErrorListener(onErrorListener);
        cb.downloadConfigFile(controller.getControllerId(), controller.getAddress(),
                controller.getConnectPassword());
    }

    public void uploadConfigFileByJson(List<Controller> controllers, byte[] dataBuffer, int index,
                                       int buffLen) {
        // Marks ifFree false, then passes the controllers and buffer arguments straight to
        // ControlBehavior with no lookup.
        Appstore.ifFree = false;
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnUploadConfig(onUploadConfigListener);
        cb.setOnErrorListener(onErrorListener);
        cb.uploadConfigFile(controllers, dataBuffer, index, buffLen);
    }

    public void getConfigVersionByJson(int controllerid) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnGetConfigVersion(onGetConfigVersionListener);
        Controller c = controllerManager.GetController(controllerid);
        cb.getConfigVersion(controllerid, c.getAddress(), c.getConnectPassword());
    }


    public void searchChannelByJson(int controllerid, int shard) {
        // The remote route sends {"slots": shard} under command 0x089C and parses each result into
        // a Channel. The local route hands the listener to ControlBehavior and reports completion
        // if anything there throws.
        if (ConfigManager.GetisYuancheng() && nowcontext != null && !Appstore.isYuancheng) {
            GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("slots", shard);
            String data = jsonObject.toJSONString();
            udpUtil.setmRequestListener(new MRequestListener() {

                @Override
                public void returnData(int successSate, Object jsonBean) {
                    try {
                        if (onSearchChannelListener == null) {
                            return;
                        }
                        if (successSate == 0) {
                            JSONArray addrJsonArray = (JSONArray) jsonBean;
                            // A null array ends the search after 1300 ms on a new Timer thread,
                            // and a non-zero status ends it at once. A non-empty list only reports
                            // channels and does not call searchIsComplete here.
                            if (addrJsonArray == null) {
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        onSearchChannelListener.searchIsComplete();
                                    }
                                }, 1300);
                                return;
                            }
                            if (addrJsonArray != null && addrJsonArray.size() > 0) {
                                for (int i = 0; i < addrJsonArray.size(); i++) {
                                    JSONObject jsonObject = addrJsonArray.getJSONObject(i);
                                    String type = "", addr = "", version = "", statestr = "", wifi = "", ext_dev_flag = "";
                                    int forward = 0;
                                    if (jsonObject.containsKey("type")) {
                                        type = jsonObject.getString("type");
                                    }
                                    if (jsonObject.containsKey("addr")) {
                                        addr = jsonObject.getString("addr");
                                    }
                                    if (jsonObject.containsKey("version")) {
                                        version = jsonObject.getString("version");
                                    }
                                    if (jsonObject.containsKey("Ext_dev_flag")) {
                                        ext_dev_flag = jsonObject.getString("Ext_dev_flag");
                                    }
                                    if (jsonObject.containsKey("status")) {
                                        statestr = jsonObject.getString("status");
                                    }
                                    if (jsonObject.containsKey("forward")) {
                                        forward = jsonObject.getInteger("forward");
                                    }
                                    if (jsonObject.containsKey("rssi")) {
                                        try {
                                            wifi = jsonObject.getString("rssi");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // type is hex, so "10b" is 267. An empty type throws
                                    // NumberFormatException, which the outer catch prints,
                                    // dropping that item and every later one.
                                    int channeltype = Integer.parseInt(type, 16);
                                    Channel channel = new Channel();
                                    channel.setAddress(addr);
                                    channel.setChannelType(channeltype);
                                    channel.setRssiStr(wifi);
                                    if (!StringTool.getIsNull(ext_dev_flag)) {
                                        channel.setExt_dev_flag(Integer.parseInt(ext_dev_flag, 16));
                                    }
                                    // Only the low two bits of forward are kept; for example, 7
                                    // gives 3.
                                    int forwardmode = forward & 3;
                                    try {
                                        channel.setForward(forwardmode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    channel.version = version;
                                    // For the two DENGTOU_OR_HONGWAI types, a status other than
                                    // empty or "0" becomes the description. Otherwise the
                                    // description defaults to "20" for JICHENG_MAKU and "6" for
                                    // the other type. DENGTOU_WANGGUAN_0004 takes the status when
                                    // present, else "6".
                                    if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                                            || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                                        if (!commonTool.getIsNull(statestr) && !"0".equalsIgnoreCase(statestr)) {
                                            channel.setDescription(statestr);
                                        }
                                        else {
                                            //添加窗帘触点 获取触点状态
                                            if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                                                channel.setDescription("20");
                                            } else {
                                                channel.setDescription("6");
                                            }
                                        }
                                    }
                                    if (channel.getChannelType() == ChannelType.DENGTOU_WANGGUAN_0004) {
                                        if (commonTool.getIsNull(statestr)) {
                                            channel.setDescription("6");
                                        } else {
                                            channel.setDescription(statestr);
                                        }
                                    }
                                    // Only recognised channel, gateway or backlight types, or one
                                    // of the listed codes, reach the listener; everything else is
                                    // dropped.
                                    if (ChannelType.isChannelType(channel.getChannelType())
                                            || ChannelType.isWangguanType(channel.getChannelType())
                                            || SensorType.isGaizaoBeiguang(channel.getChannelType())
                                            || channel.getChannelType() == 0x122
                                            || channel.getChannelType() == 0x10B
                                            || channel.getChannelType() == 0x10C
                                            || channel.getChannelType() == 0x10D
                                            || channel.getChannelType() == 0x10F
                                            || channel.getChannelType() == 0x115) {
                                        onSearchChannelListener.searchedChannel(channel);
                                    }
                                }
                            }
                        } else {
                            onSearchChannelListener.searchIsComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            udpUtil.sendData(data, 0x089C);
        } else {
            try {
                ControlBehavior cb = ControlBehavior.getInstance(cm);
                cb.setOnSearchChannel(onSearchChannelListener);
                Controller c = controllerManager.GetController(controllerid);
                cb.searchChannel(controllerid, c.getAddress(), c.getConnectPassword(),
                        c.getSettingPassword(), shard);
            } catch (Exception e) {
                if (onSearchChannelListener != null) {
                    onSearchChannelListener.searchIsComplete();
                }
            }
        }
    }

    public void pairChannelByJson(int controllerid, Channel channel) {
        // Any exception, including from the controller lookup, is swallowed without notifying any
        // listener.
        try {
            ControlBehavior cb = ControlBehavior.getInstance(cm);
            cb.setOnPairChannel(onPairChannelListener);
            cb.setOnErrorListener(onErrorListener);
            Controller c = controllerManager.GetController(controllerid);
            cb.pairNewChannel(controllerid, c.getAddress(), c.getConnectPassword(),
                    c.getSettingPassword(), channel);
        } catch (Exception e) {
        }
    }

    public void forcePairChannelByJson(int controllerid, Channel channel) {
        // Unlike pairChannelByJson, exceptions propagate here and no error listener is set.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setOnPairChannel(onPairChannelListener);
        Controller c = controllerManager.GetController(controllerid);
        cb.forcePairChannel(controllerid, c.getAddress(), c.getConnectPassword(),
                c.getSettingPassword(), channel);
    }

    public OnSearchControllerListener getSearchControllerListener() {
        return searchControllerListener;
    }

    public void setSearchControllerListener(OnSearchControllerListener searchControllerListener) {
        this.searchControllerListener = searchControllerListener;
    }

    public OnSearchChannelListener getOnSearchChannelListener() {
        return onSearchChannelListener;
    }

    public void setOnSearchChannelListener(OnSearchChannelListener onSearchChannelListener) {
        this.onSearchChannelListener = onSearchChannelListener;
    }

    public OnPairChannelListener getOnPairChannelListener() {
        return onPairChannelListener;
    }

    /**
     * Writes the same field as setOnPairChannelListener below.
     */
    public void setPairChannelListener(OnPairChannelListener pairChannelListener) {
        onPairChannelListener = pairChannelListener;
    }

    public OnResetWifiListener getOnResetWifiListener() {
        return onResetWifiListener;
    }

    public void setOnResetWifiListener(OnResetWifiListener onResetWifiListener) {
        this.onResetWifiListener = onResetWifiListener;
    }

    public OnSetControllerIpConfigListener getOnSetControllerIpconfigListener() {
        return onSetControllerIpconfigListener;
    }

    public void setOnSetControllerIpconfigListener(
            OnSetControllerIpConfigListener onSetControllerIpconfigListener) {
        this.onSetControllerIpconfigListener = onSetControllerIpconfigListener;
    }

    public OnGetControllerIpConfigListener getOnGetControllerIpconfigListener() {
        return onGetControllerIpconfigListener;
    }

    public void setOnGetControllerIpconfigListener(
            OnGetControllerIpConfigListener onGetControllerIpconfigListener) {
        this.onGetControllerIpconfigListener = onGetControllerIpconfigListener;
    }

    public OnGetConfigVersionListener getOnGetConfigVersionListener() {
        return onGetConfigVersionListener;
    }

    public void setOnGetConfigVersionListener(
            OnGetConfigVersionListener onGetConfigVersionListener) {
        this.onGetConfigVersionListener = onGetConfigVersionListener;
    }

    public OnUploadConfigListener getOnUploadConfigListener() {
        return onUploadConfigListener;
    }

    public void setOnUploadConfigListener(OnUploadConfigListener onUploadConfigListener) {
        this.onUploadConfigListener = onUploadConfigListener;
    }

    public OnDownloadConfigListener getOnDownloadConfigListener() {
        return onDownloadConfigListener;
    }

    public void setOnDownloadConfigListener(OnDownloadConfigListener onDownloadConfigListener2) {
        onDownloadConfigListener = onDownloadConfigListener2;
    }

    public OnSetAccessPasswordListener getOnSetAccessPasswordListener() {
        return onSetAccessPasswordListener;
    }

    public void setOnSetAccessPasswordListener(
            OnSetAccessPasswordListener onSetAccessPasswordListener) {
        this.onSetAccessPasswordListener = onSetAccessPasswordListener;
    }

    public OnSetConfigPasswordListener getOnSetConfigPasswordListener() {
        return onSetConfigPasswordListener;
    }

    public void setOnSetConfigPasswordListener(
            OnSetConfigPasswordListener onSetConfigPasswordListener) {
        this.onSetConfigPasswordListener = onSetConfigPasswordListener;
    }

    public OnGetControllerTimeListener getOnGetControllerTimeListener() {
        return onGetControllerTimeListener;
    }

    public void setOnGetControllerTimeListener(
            OnGetControllerTimeListener onGetControllerTimeListener) {
        this.onGetControllerTimeListener = onGetControllerTimeListener;
    }

    public OnSetControllerTimeListener getOnSetControllerTimeListener() {
        return onSetControllerTimeListener;
    }

    public void setOnSetControllerTimeListener(
            OnSetControllerTimeListener onSetControllerTimeListener) {
        this.onSetControllerTimeListener = onSetControllerTimeListener;
    }

    public OnGetChannelStateListener getOnGetChannelStateListener() {
        return onGetChannelStateListener;
    }

    public void setOnGetChannelStateListener(
            OnGetChannelStateListener onGetChannelStateListener) {
        this.onGetChannelStateListener = onGetChannelStateListener;
    }

    public void setOnPairChannelListener(OnPairChannelListener onPairChannelListener) {
        this.onPairChannelListener = onPairChannelListener;
    }

    public OnCallControllerListener getOnCallControllerListener() {
        return onCallControllerListener;
    }

    public void setOnCallControllerListener(OnCallControllerListener onCallControllerListener) {
        this.onCallControllerListener = onCallControllerListener;
    }

    public void resetBuffer() {
        // Clears the ControlBehavior transfer buffer; both config download methods call this
        // first.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.resetBuffer();
    }

    public void getSpeechCoding(String zhucicode, ControlBehavior.GetSpeechCodingLinstener GetSpeechCodingLinstener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setGetSpeechCodingLinstener(GetSpeechCodingLinstener);
        cb.getSpeechCoding(zhucicode);
    }

    public void actuatorEntersAcceptanceState(String addr, List<String> zhucicode, ControlBehavior.ActuatorEntersAcceptanceStateLinsener ActuatorEntersAcceptanceStateLinsener) {
        // Shorthand with mode 0, which always uses ControlBehavior.
        actuatorEntersAcceptanceState(addr, zhucicode, 0, ActuatorEntersAcceptanceStateLinsener);
    }

    public void actuatorEntersAcceptanceState(String from, List<String> zhucicode, int mode, ControlBehavior.ActuatorEntersAcceptanceStateLinsener ActuatorEntersAcceptanceStateLinsener) {
        // Mode 1 with a context chooses TouchuanBL or ControlBehavior by the same firmware_ver
        // check as topush; any other mode, or no context, uses ControlBehavior. The listener is
        // set on ControlBehavior on every route.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setActuatorEntersAcceptanceStateLinsener(ActuatorEntersAcceptanceStateLinsener);
        if (mode == 1) {
            if (nowcontext == null) {
                cb.actuatorEntersAcceptanceState(from, zhucicode);
            } else {
                if (DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
                    TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
                    touchuanBL.setActuatorEntersAcceptanceStateLinsener(ActuatorEntersAcceptanceStateLinsener);
                    touchuanBL.actuatorEntersAcceptanceState(from, zhucicode);
                } else {
                    cb.actuatorEntersAcceptanceState(from, zhucicode);
                }
            }
        } else {
            cb.actuatorEntersAcceptanceState(from, zhucicode);
        }
    }

    public void transferProfile(byte[] datas, ControlBehavior.TransferProfileLinsener TransferProfileLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setTransferProfileLinsener(TransferProfileLinsener);
        cb.transferProfile(datas);
    }

    public void sendTransferProfile(byte[] datas, int addressCodes, int position, ControlBehavior.TransferProfileLinsener TransferProfileLinsener) {
        // Shorthand with mode 0, which always uses ControlBehavior.
        sendTransferProfile(datas, addressCodes, position, 0, TransferProfileLinsener);
    }

    public void sendTransferProfile(byte[] datas, int addressCodes, int position, int mode, ControlBehavior.TransferProfileLinsener TransferProfileLinsener) {
        // Routes by mode and firmware version exactly as actuatorEntersAcceptanceState does.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setTransferProfileLinsener(TransferProfileLinsener);
        if (mode == 1) {
            if (nowcontext == null) {
                cb.sendTransferProfile(datas, addressCodes, position);
            } else {
                if (DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
                    TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
                    touchuanBL.setTransferProfileLinsener(TransferProfileLinsener);
                    touchuanBL.sendTransferProfile(datas, addressCodes, position);
                } else {
                    cb.sendTransferProfile(datas, addressCodes, position);
                }
            }
        } else {
            cb.sendTransferProfile(datas, addressCodes, position);
        }
    }

    public void ReadConfigurationFiles(String Address, int mode, ControlBehavior.ReadConfigurationFilesLinsener ReadConfigurationFilesLinsener) {
        // Passes its mode argument on as the position and uses mode 0, so the read always goes
        // through ControlBehavior.
        ReadConfigurationFiles(Address, mode, 0, ReadConfigurationFilesLinsener);
    }

    public void ReadConfigurationFiles(String from, int position, int mode, ControlBehavior.ReadConfigurationFilesLinsener ReadConfigurationFilesLinsener) {
        // Routes by mode and firmware version exactly as actuatorEntersAcceptanceState does.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setReadConfigurationFilesLinsener(ReadConfigurationFilesLinsener);
        if (mode == 1) {
            if (nowcontext == null) {
                cb.ReadConfigurationFiles(from, position);
            } else {
                if (DuibiVerUtil.isup(SharedPreferencesTool.getString(nowcontext, "firmware_ver", "2.0.0.4"), "2.0.0.4")) {
                    TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
                    touchuanBL.setReadConfigurationFilesLinsener(ReadConfigurationFilesLinsener);
                    touchuanBL.ReadConfigurationFiles(from, position);
                } else {
                    cb.ReadConfigurationFiles(from, position);
                }
            }
        } else {
            cb.ReadConfigurationFiles(from, position);
        }
    }

    public void QueryCurrentsystemStatus(String addr, int address, ControlBehavior.QueryCurrentsystemStatusLinsener QueryCurrentsystemStatusLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryCurrentsystemStatusLinsener(QueryCurrentsystemStatusLinsener);
        cb.QueryCurrentsystemStatus(addr, address);
    }

    public void TriggeringSystemStateStatement(String id, ControlBehavior.TriggeringSystemStateStatementLinsener TriggeringSystemStateStatementLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setTriggeringSystemStateStatementLinsener(TriggeringSystemStateStatementLinsener);
        cb.TriggeringSystemStateStatement(id);
    }

    public void virtualSwitchControl(JsonXunikaiguan xunikaiguan) {
        // The remote route (remote mode, a context, and Appstore.isYuancheng false) sends the JSON
        // from putJsonStr through Kongzhi with 1. Otherwise ControlBehavior sends the object.
        if (ConfigManager.GetisYuancheng()) {
            if (nowcontext != null && !Appstore.isYuancheng) {
                GatewayUDPUtil udpUtil = new GatewayUDPUtil(nowcontext, false);
                udpUtil.Kongzhi(xunikaiguan.putJsonStr(), 1);
                return;
            }
        }
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.virtualSwitchControl(xunikaiguan);

    }

    public void QueryPrimaryNode(ControlBehavior.QueryPrimaryNodeLinsener QueryPrimaryNodeLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryPrimaryNodeLinsener(QueryPrimaryNodeLinsener);
        cb.QueryPrimaryNode();
    }

    public void QueryForwardingDevice(String addr, ControlBehavior.QueryForwardingDeviceLinsener QueryForwardingDeviceLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryForwardingDeviceLinsener(QueryForwardingDeviceLinsener);
        cb.QueryForwardingDevice(addr);
    }

    public void ClearStorageSwitch(String addr, int position, ControlBehavior.ClearStorageSwitchLinsener ClearStorageSwitchLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setClearStorageSwitchLinsener(ClearStorageSwitchLinsener);
        cb.ClearStorageSwitch(addr, position);
    }

    public void QuerySignalQuality(String addr, ControlBehavior.QuerySignalQualityLinsener QuerySignalQualityLinsener, int mode) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQuerySignalQualityLinsener(QuerySignalQualityLinsener);
        cb.QuerySignalQuality(addr, mode);
    }

    public void QueryServerInformation(String addr, ControlBehavior.QueryServerInformationLinsener QueryServerInformationLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryServerInformationLinsener(QueryServerInformationLinsener);
        cb.QueryServerInformation(addr);
    }

    public void SettingupServerInformation(String id, String domainName, ControlBehavior.SettingupServerInformationLinsener SettingupServerInformationLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setSettingupServerInformationLinsener(SettingupServerInformationLinsener);
        cb.SettingupServerInformation(id, domainName);
    }

    public void QueryControlUnitStatus(String id, final ControlBehavior.QueryControlUnitStatusLinsener QueryControlUnitStatusLinsener) {

        if (ConfigManager.GetisYuancheng()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addr", id);
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(jsonObject);
            new GatewayUDPUtil(nowcontext).Chaxun(jsonArray.toJSONString(), new ChaxunZhuangtaiListener() {

                @Override
                public void ChaxunZhuangtai(List<Channel> channels) {
                    if (channels != null && channels.size() > 0) {
                        Channel channel = channels.get(0);
                        if (QueryControlUnitStatusLinsener != null) {
                            if (channel.getChannelType() != 0) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("addr", channel.getAddress());
                                jsonObject.put("state", channel.statestr);
                                jsonObject.put("Spe_fun", StringTool.getIsNull(channel.getSpare()) ? "00" : channel.getSpare());
                                jsonObject.put("type", Integer.toHexString(channel.getChannelType()));
                                jsonObject.put("version", StringTool.getIsNull(channel.version) ? "V0.0.0.0" : channel.version);
                                QueryControlUnitStatusLinsener.returnQueryControlUnitStatus(0, jsonObject);
                            } else {
                                QueryControlUnitStatusLinsener.returnQueryControlUnitStatus(8, null);
                            }
                        }
                    }
                }
            });
            return;
        }
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryControlUnitStatusLinsener(QueryControlUnitStatusLinsener);
        cb.QueryControlUnitStatus(id);
    }

    public void searchWangguan() {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.searchWangguan();
    }

    public void matchingRemoteController(HongwaiNew jsonArgsRemoteControler, ControlBehavior.MatchingRemoteControllerLinsener MatchingRemoteControllerLinsener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setMatchingRemoteControllerLinsener(MatchingRemoteControllerLinsener);
        cb.matchingRemoteController(jsonArgsRemoteControler);
    }

    public void queryRemoteControllerMatching(HongwaiNew jsonArgsRemoteControler, ControlBehavior.QueryRemoteControllerMatchingLinsener QueryRemoteControllerMatchingLinsener) {
        // Always answered through TouchuanBL with the address and device class, whatever the
        // connection mode.
        TouchuanBL touchuanBL = TouchuanBL.getInstance(nowcontext);
        touchuanBL.GetYaokongMaku(jsonArgsRemoteControler.getAddr(), jsonArgsRemoteControler.getDev_class(), QueryRemoteControllerMatchingLinsener);
    }
    private SetUnmannedRecognitionFunctionListener setUnmannedRecognitionFunctionListener;

    public void setUnmannedRecognitionFunction(UnidentifiedEntity HongwaiNew) {
        // Uses the listener from setSetUnmannedRecognitionFunctionListener, which is set on
        // ControlBehavior before each call.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setSetUnmannedRecognitionFunctionListener(setUnmannedRecognitionFunctionListener);
        cb.setUnmannedRecognitionFunction(HongwaiNew);
    }

    public void setSetUnmannedRecognitionFunctionListener(SetUnmannedRecognitionFunctionListener setUnmannedRecognitionFunctionListener) {
        this.setUnmannedRecognitionFunctionListener = setUnmannedRecognitionFunctionListener;
    }

    private GetUnmannedRecognitionFunctionListener getUnmannedRecognitionFunctionListener;

    public void queryUnmannedRecognitionFunctio(String addr) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setGetUnmannedRecognitionFunctionListener(getUnmannedRecognitionFunctionListener);
        cb.queryUnmannedRecognitionFunctio(addr);
    }

    public void setGetUnmannedRecognitionFunctionListener(GetUnmannedRecognitionFunctionListener getUnmannedRecognitionFunctionListener) {
        this.getUnmannedRecognitionFunctionListener = getUnmannedRecognitionFunctionListener;
    }

    private EmptyConfigurationListener emptyConfigurationListener;

    public void emptyConfiguration(String addr, int type) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setEmptyConfigurationListener(emptyConfigurationListener);
        cb.emptyConfiguration(addr, type);
    }

    public void emptyConfiguration(String addr) {
        // Uses type 0.
        emptyConfiguration(addr, 0);
    }

    public void setEmptyConfigurationListener(EmptyConfigurationListener emptyConfigurationListener) {
        this.emptyConfigurationListener = emptyConfigurationListener;
    }

    public void setUpEquipment(Map cScenario, ControlBehavior.setUpEquipmentListener mSetUpEquipmentListener) {
        // This method and those below pass their listener to ControlBehavior and send, with no
        // remote route and no controller lookup.
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setSetUpEquipmentListener(mSetUpEquipmentListener);
        cb.setUpEquipment(cScenario);
    }

    public void QueryDevice(String addr, final ControlBehavior.QueryDeviceListListener QueryDeviceListListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryDeviceListListener(QueryDeviceListListener);
        cb.QueryDevice(addr);

    }

    public void SetScheduledTasks(Map cScenario, final ControlBehavior.SetScheduledTasksListListener SetScheduledTasksListListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setSetScheduledTasksListListener(SetScheduledTasksListListener);
        cb.SetScheduledTasks(cScenario);
    }

    public void QueryScheduledTasks(String addr, final ControlBehavior.QueryScheduledTasksListListener QueryScheduledTasksListListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setQueryScheduledTasksListListener(QueryScheduledTasksListListener);
        cb.QueryScheduledTasks(addr);

    }

    /**
     * 发送透传命令
     *
     * @param message    透传的命令
     * @param controller
     * @param noreset    retry count
     * @param mode
     * @param listener
     */
    public void touchuanSend(String message, Controller controller, int noreset, int mode, MyTouchuanListener listener) {
        // Remote mode with a context sends through GatewayUDPUtil.Touchuan with the controller and
        // listener, and does not use noreset or mode. Otherwise the message is wrapped in
        // JsonTouchuan with noreset as its retry count and sent with mode. This route does not
        // depend on Appstore.isYuancheng.
        boolean isyuancheng = ConfigManager.GetisYuancheng();
        DebugLog.E_Z("send:" + message);
        if (isyuancheng) {
            if (nowcontext != null) {
                GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(nowcontext, false);
                gatewayUDPUtil.Touchuan(message, controller, listener);
                return;
            }
        }
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.setMyTouchuanListener(listener);
        JsonTouchuan xunigruop = new JsonTouchuan(message);
        xunigruop.setRetries(noreset);
        cb.touchuanSend(xunigruop, mode);

    }

    public void touchuanSend(String message, Controller controller, int noreset, MyTouchuanListener listener) {
        // Uses mode 1; the overloads below that omit noreset use three retries, and those that
        // omit the controller pass null.
        touchuanSend(message, controller, noreset, 1, listener);
    }

    public void touchuanSend(String message, MyTouchuanListener listener) {
        touchuanSend(message, null, 3, listener);
    }

    public void touchuanSend(String message, Controller controller, MyTouchuanListener listener) {
        touchuanSend(message, controller, 3, listener);
    }

    public void touchuanSend(String message, int noreset, MyTouchuanListener listener) {
        touchuanSend(message, null, noreset, listener);
    }

    public void touchuanSend(String message, int noreset, int mode, MyTouchuanListener listener) {
        touchuanSend(message, null, noreset, mode, listener);
    }
    public void sendWenjianDate(FirwareFileEntity firwareFileEntity, final UDPGengXinGujianListener udpGengXinGujianListener) {
        ControlBehavior cb = ControlBehavior.getInstance(cm);
        cb.sendWenjianDate(firwareFileEntity, udpGengXinGujianListener);

    }

    public void tiaopin(final int ii, final int zhongxinxiaoqu, TiaopinListener Tiaopinlistener) {
        // Sends through the default controller; any exception is swallowed without calling the
        // listener.
        try {
            ControlBehavior cb = ControlBehavior.getInstance(cm);
            Controller c = controllerManager.GetDefaultController();
            cb.setTiaopinListener(Tiaopinlistener);
            cb.tiaopin(c.getControllerId(), c.getAddress(), c.getConnectPassword(), c.getSettingPassword(), ii, zhongxinxiaoqu);
        } catch (Exception e) {
        }
    }

    /**
     * Callback that receives a single int code, passed to ControlBehavior by
     * getControllerTimeByJson.
     */
    public interface OnGetcode3Listener {
        public void Getcode3(int TochangCode);
    }

}
