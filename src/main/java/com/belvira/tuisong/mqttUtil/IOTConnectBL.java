/*
 * Keeps MQTT connection nodes to a cloud IoT endpoint in a lazily created singleton: one default
 * ConnectNode, plus ConnectNodes in a map keyed by an address string. creatConnectNode and
 * creatConnectNodeMap read the endpoint address, name and key from ConfigManager, falling back to
 * the class constants for empty values, then start a node whose incoming messages go to the
 * matching ReceiveDataListener. Both SendData variants publish to the topic prefix plus "ed_" plus
 * the lower-cased device uid. Clear and ClearOn stop nodes and drop their per-address listeners.
 */
package com.belvira.tuisong.mqttUtil;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.IOTConnectListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IOTConnectBL {
    /**
     * Per-address listeners for map nodes. The map is created on the first
     * setReceiveDataOnMapListener call and set back to null by Clear.
     */
    private Map<String, UdpUtil.ReceiveDataListener> receiveDataMapListener;
    /**
     * Listener for the default node. It is read when each message arrives, so it can be set before
     * or after the node is created.
     */
    private UdpUtil.ReceiveDataListener receiveDataListener;

    private static IOTConnectBL instance;

    /**
     * Creates the instance on the first call with a plain null check and returns that same object
     * afterwards.
     */
    public static IOTConnectBL getInstance() {
        if (instance == null) {
            instance = new IOTConnectBL();
        }
        return instance;
    }

    private IOTConnectBL() {
    }

    /**
     * The default node. It is null until creatConnectNode runs (directly or from SendData) and is
     * reset to null by Clear.
     */
    private ConnectNode connectNode;
    /**
     * Map nodes keyed by address. The map is created lazily in creatConnectNodeMap and set to null
     * by Clear.
     */
    private Map<String, ConnectNode> connectNodeMap;
    /**
     * Prefix shared by the default subscribe topics and by every publish topic.
     */
    public static final String BAIDUQIANZHUI = "$baidu/iot/general/";
    /**
     * Fallbacks used when ConfigManager returns an empty address, key or name.
     */
    public static final String IOTADDR = "your-instance.mqtt.iot.gz.baidubce.com";
    public static final String IOTKEY = "YOUR_IOT_KEY";
    public static final String IOTNAME = "your-instance/your-user";

    /**
     * 初始化MQTT
     *
     * @param subscribeTopic 订阅主题
     */
    public void creatConnectNode(String subscribeTopic, IOTConnectListener iotConnectListener) {
        // A running node is reused and the listener gets state 0 at once, the same value
        // SendData's callback treats as connected.
        if (connectNode != null && connectNode.ismRun()) {
            if (iotConnectListener != null) {
                iotConnectListener.iotConnect(0);
            }
            return;
        }
        String clientid = ConfigManager.GetUUIDStr();
        // An empty topic defaults to the prefix plus the UUID. For example, UUID "abc" gives
        // "$baidu/iot/general/abc".
        if (StringTool.getIsNull(subscribeTopic)) {
            subscribeTopic = IOTConnectBL.BAIDUQIANZHUI + clientid;
        }
        String iotaddr = ConfigManager.GetIOTAddr();
        String iotkey = ConfigManager.GetIOTKey();
        String iotname = ConfigManager.GetIOTName();
        if (StringTool.getIsNull(iotaddr)) {
            iotaddr = IOTADDR;
        }
        if (StringTool.getIsNull(iotname)) {
            iotname = IOTNAME;
        }
        if (StringTool.getIsNull(iotkey)) {
            iotkey = IOTKEY;
        }
        // The current millis are appended to the client id, so repeated creations from the same
        // UUID get distinct ids, e.g. "abc_123".
        connectNode = new ConnectNode(clientid + "_" + System.currentTimeMillis(), subscribeTopic, iotaddr, iotname, iotkey) {
            @Override
            public void handleMsg(String topic, String msg) {
                if (receiveDataListener != null) {
                    receiveDataListener.receiveData(msg, null);
                }
            }
        };
        // The listener is attached before start(), so the node already holds it when it begins
        // connecting.
        connectNode.setIotConnectListener(iotConnectListener);
        connectNode.start();
    }

    /**
     * 判断连接状态
     */
    public boolean isRun() {
        // Returns false when no default node exists yet.
        if (connectNode != null) {
            return connectNode.ismRun();
        } else {
            return false;
        }
    }

    /**
     * 消息发送
     */
    public void SendData(final String devuid, final String msg) {
        if (connectNode != null) {
            // Forces the run flag to true before publishing, so isRun and the reuse check in
            // creatConnectNode report the node as running afterwards.
            connectNode.setmRun(true);
            // For example, devuid "AB12" gives the topic "$baidu/iot/general/ed_ab12".
            String topic = IOTConnectBL.BAIDUQIANZHUI + "ed_" + devuid.toLowerCase();
            connectNode.sendPublish(topic, msg);
        } else {
            String topic = IOTConnectBL.BAIDUQIANZHUI + "ed_" + devuid.toLowerCase();
            // With no node yet, the publish waits until the connect callback reports state 0; any
            // other state is only logged. The callback reads the connectNode field when it runs.
            IOTConnectListener iotConnectListener = new IOTConnectListener() {
                @Override
                public void iotConnect(int state) {
                    DebugLog.E_Z("--flag==" + state);
                    if (state == 0) {
                        connectNode.sendPublish(topic, msg);
                    }
                }

                @Override
                public void iotSubscribe(int state, String msg) {

                }
            };
            // A null topic makes creatConnectNode use the default prefix-plus-UUID topic.
            creatConnectNode(null, iotConnectListener);
        }
    }

    public void setReceiveDataListener(UdpUtil.ReceiveDataListener mListenerPs) {
        this.receiveDataListener = mListenerPs;
    }

    /**
     * 断开连接清理资源
     */
    public void Clear() {
        // Stops the default node and every map node and empties the per-address listener map;
        // receiveDataListener is kept.
        if (connectNode != null) {
            connectNode.Clear();
        }
        connectNode = null;
        if (connectNodeMap != null) {
            for (String adr : connectNodeMap.keySet()) {
                ConnectNode connectNode = connectNodeMap.get(adr);
                if (connectNode != null) {
                    connectNode.Clear();
                }
            }
            // Setting the map to null makes the next creatConnectNodeMap build a fresh map.
            connectNodeMap.clear();
            connectNodeMap = null;
        }
        if (receiveDataMapListener != null) {
            receiveDataMapListener.clear();
            receiveDataMapListener = null;
        }
    }

    /**
     * Replaces any listener already stored for addr. Nodes look listeners up per message, so
     * registration order does not matter. ConcurrentHashMap throws NullPointerException for a null
     * addr or listener.
     */
    public void setReceiveDataOnMapListener(String addr, UdpUtil.ReceiveDataListener mListenerPs) {
        if (receiveDataMapListener == null) {
            receiveDataMapListener = new ConcurrentHashMap<>();
        }
        receiveDataMapListener.put(addr, mListenerPs);
    }

    /**
     * The address-keyed form of creatConnectNode: a running node for addr is reused; otherwise a
     * new node is built and replaces any stored one.
     */
    public void creatConnectNodeMap(String subscribeTopic, String addr, IOTConnectListener iotConnectListener) {
        ConnectNode connectNode = null;
        if (connectNodeMap != null) {
            if (connectNodeMap.containsKey(addr)) {
                connectNode = connectNodeMap.get(addr);
            }
        } else {
            connectNodeMap = new ConcurrentHashMap<>();
        }
        if (connectNode != null && connectNode.ismRun()) {
            if (iotConnectListener != null) {
                iotConnectListener.iotConnect(0);
            }
            return;
        }


        String clientid = ConfigManager.GetUUIDStr();
        if (StringTool.getIsNull(subscribeTopic)) {
            subscribeTopic = IOTConnectBL.BAIDUQIANZHUI + clientid;
        }
        String iotaddr = ConfigManager.GetIOTAddr();
        String iotkey = ConfigManager.GetIOTKey();
        String iotname = ConfigManager.GetIOTName();
        if (StringTool.getIsNull(iotaddr)) {
            iotaddr = IOTADDR;
        }
        if (StringTool.getIsNull(iotname)) {
            iotname = IOTNAME;
        }
        if (StringTool.getIsNull(iotkey)) {
            iotkey = IOTKEY;
        }
        // The client id gets "_" plus addr, and the lower-cased addr is appended directly to the
        // topic. For example, "$baidu/iot/general/abc" with addr "Dev1" becomes
        // "$baidu/iot/general/abcdev1".
        connectNode = new ConnectNode(clientid + "_" + System.currentTimeMillis() + "_" + addr, subscribeTopic + addr.toLowerCase(), iotaddr, iotname, iotkey) {
            @Override
            public void handleMsg(String topic, String msg) {
                // The listener is looked up by addr for each message, so after ClearOn removes it,
                // messages for that address are dropped.
                if (IOTConnectBL.this.receiveDataMapListener != null) {
                    if (IOTConnectBL.this.receiveDataMapListener.containsKey(addr)) {
                        UdpUtil.ReceiveDataListener mlistener = IOTConnectBL.this.receiveDataMapListener.get(addr);
                        if (mlistener != null) {
                            mlistener.receiveData(msg, null);
                        }
                    }
                }
            }
        };
        connectNode.setIotConnectListener(iotConnectListener);
        connectNode.start();
        // The node is stored right after start(), so the map can hold a node that is still
        // connecting.
        connectNodeMap.put(addr, connectNode);
    }

    /**
     * 判断连接状态
     */
    public boolean isRun(String addr) {
        // An empty addr returns false without a lookup.
        if (!StringTool.getIsNull(addr)) {
            if (connectNodeMap != null && connectNodeMap.containsKey(addr)) {
                ConnectNode connectNode = connectNodeMap.get(addr);
                if (connectNode != null) {
                    return connectNode.ismRun();
                }
            }
        }
        return false;
    }

    /**
     * 断开连接清理资源
     */
    public void ClearOn(String addr) {
        // Only the given address is stopped and forgotten; other addresses are untouched. An
        // unknown addr changes nothing.
        if (connectNodeMap != null && connectNodeMap.containsKey(addr)) {
            ConnectNode connectNode = connectNodeMap.get(addr);
            if (connectNode != null) {
                connectNode.Clear();
            }
            connectNodeMap.remove(addr);
        }
        if (receiveDataMapListener != null) {
            if (receiveDataMapListener.containsKey(addr)) {
                receiveDataMapListener.remove(addr);
            }
        }
    }

    /**
     * 消息发送
     */
    public void SendData(String addr, final String devuid, final String msg) {
        // Publishes only if a node already exists for addr. Unlike the single-node SendData, no
        // connection is created here, so the message is dropped when no node exists.
        ConnectNode connectNode1 = null;
        if (connectNodeMap != null && connectNodeMap.containsKey(addr)) {
            connectNode1 = connectNodeMap.get(addr);
        }
        if (connectNode1 != null) {
            connectNode1.setmRun(true);
            String topic = IOTConnectBL.BAIDUQIANZHUI + "ed_" + devuid.toLowerCase();
            connectNode1.sendPublish(topic, msg);
        }
    }
}
