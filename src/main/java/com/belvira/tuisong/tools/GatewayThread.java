/*
 * Runs one gateway request on its own thread. run picks a builder by request_id, and the builder
 * wraps the request as a JSON command through JsonCommandBuilder. It then sends the command either
 * over UDP through udpUtil to ip, or through IOTConnectBL addressed to addr. Callers must set the
 * request id, payload, uid and listeners before start, because run reads those fields when it
 * starts. Long payloads (1204/2207, 2213, 2211) are split into numbered packets and pushed by
 * runData. runData shares sendnum and runout with the reply listener built in sendData, so a
 * code-9 reply rewinds the cursor and the transfer resends from the packet the reply names.
 */
package com.belvira.tuisong.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.MulticastSocketHelper;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.GJsonRequestBase;
import com.belvira.icontrol.jsonentities.GJsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.GJsonResult;
import com.belvira.icontrol.jsonentities.GJsonResultBase;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.listener.GenxinUIListener;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.listener.UDPTimeoutListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance carries one request. The fields below are its parameters and the progress state of
 * a multi-packet transfer.
 */
public class GatewayThread extends Thread {

    private UdpUtil.ReceiveDataListener receiveDataListener;
    private UDPTimeoutListener timeoutListener;
    private String ip;
    private String addr;
    private String uid = "";
    /**
     * Default request id. If no setData or setTuisong call changes it, run takes the gateway
     * update branch.
     */
    private int request_id = 2207;
    private UdpUtil udpUtil;
    private GenxinUIListener genxinUIListener;
    List<Channel> channels;
    private UDPGengXinGujianListener udpGengXinGujianListener;
    private MulticastSocketHelper multicastSocketHelper;
    private  IOTConnectBL iotConnectBL;
    /**
     * Becomes true when runData leaves its loop. The code-9 handler reads and clears it under
     * sendLock to decide whether a new sending loop must be started.
     */
    private volatile boolean runout = false;
    /**
     * Set by a nonzero, non-9 reply during a 1204 transfer. runData checks it before each packet
     * and stops the transfer.
     */
    private boolean isbreak = false;
    private int sendFlag = 0;//确定发送通道 0自动选择 1远程 2本地
    /**
     * Index into the packet list of the next packet to send. Both the sending loop and the reply
     * listener write it, and the listener may run on another thread.
     */
    private volatile int sendnum = 0;
    /**
     * Guards sendnum and runout together, so that the loop's end check and a rewind from a reply
     * cannot interleave.
     */
    private final Object sendLock = new Object();
    //需要升级的配置
    private String peizhi;

    public UdpUtil getUdpUtil() {
        return udpUtil;
    }

    /**
     * Leaves sendFlag at 0, so Touchuan chooses the channel from configuration.
     */
    public GatewayThread(String addr, String ip) {
        super();
        this.addr = addr;
        this.ip = ip;
        multicastSocketHelper = MulticastSocketHelper.INSTANCE;
        udpUtil = UdpUtil.getInstance();
        iotConnectBL = IOTConnectBL.getInstance();
    }

    /**
     * sendFlag forces the channel for Touchuan only: 1 sends through IOTConnectBL, 2 sends over
     * UDP. Every other request ignores it.
     */
    public GatewayThread(String addr, String ip, int sendFlag) {
        super();
        this.addr = addr;
        this.ip = ip;
        this.sendFlag = sendFlag;
        multicastSocketHelper = MulticastSocketHelper.INSTANCE;
        udpUtil = UdpUtil.getInstance();
        iotConnectBL = IOTConnectBL.getInstance();
    }

    /**
     * request_id selects the branch that run takes.
     */
    public void setData(String peizhi, int request) {
        this.peizhi = peizhi;
        this.request_id = request;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Changes only the request id and keeps the earlier payload and address.
     */
    public void setData(int request) {
        this.request_id = request;
    }

    /**
     * Replaces target and payload together, so one thread object can be reconfigured before it is
     * started.
     */
    public void setData(String peizhi, String addr, String ip, int request) {
        this.peizhi = peizhi;
        this.addr = addr;
        this.ip = ip;
        this.request_id = request;
    }


    /**
     * Request 1203 carries no destination. sendUdp is called without an ip and waits 6 for a
     * reply.
     */
    private void Sousuo() {
        GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(1203, "null");
        byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
        try {
            udpUtil.setTimeout(6);
            udpUtil.setTimeoutListener(timeoutListener);
            udpUtil.setReceiveDataListener(receiveDataListener);
            udpUtil.sendUdp(SendData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request 1202 is addressed to addr and sent directly to ip over UDP.
     */
    private void Hujiao() {
        GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(1202, "null");
        gJsonRequestBase.setTo(addr);
        byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
        try {
            udpUtil.setTimeout(6);
            udpUtil.setTimeoutListener(timeoutListener);
            udpUtil.setReceiveDataListener(receiveDataListener);
            udpUtil.sendUdp(SendData, ip);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends request 2210 with report switches. The first five array entries are mandatory, and
     * entries 5 to 7 are added only when the array is long enough; for example, the six-entry
     * debug array adds area_state_rpt but not weather_req or gw_heartbeat.
     */
    private void SetShangBao(int[] shangbaoflag) {
        GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(2210, "null");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("heartbeat_rpt", shangbaoflag[0]);
            jsonObject.put("snsr_param_rpt", shangbaoflag[1]);
            jsonObject.put("chan_state_rpt", shangbaoflag[2]);
            jsonObject.put("rf_dat_trans", shangbaoflag[3]);
            jsonObject.put("dev_fault_info", shangbaoflag[4]);
            if (shangbaoflag.length > 5) {
                jsonObject.put("area_state_rpt", shangbaoflag[5]);
            }
            if (shangbaoflag.length > 6) {
                jsonObject.put("weather_req", shangbaoflag[6]);
            }
            if (shangbaoflag.length > 7) {
                jsonObject.put("gw_heartbeat", shangbaoflag[7]);
            }
            // Any nonzero scene setting is sent as 1.
            if (ConfigManager.IsSendSceneflag() != 0) {
                jsonObject.put("scene_rpt", 1);
            } else {
                jsonObject.put("scene_rpt", 0);
            }

            gJsonRequestBase.setArguments(jsonObject);
            gJsonRequestBase.setTo(addr);
            byte[] sendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            // In remote-only mode the command goes through IOTConnectBL. Otherwise it goes over
            // UDP with a timeout of 20.
            if (ConfigManager.GetisYuanchengOnly() && iotConnectBL != null) {
                iotConnectBL.setReceiveDataListener(receiveDataListener);
                iotConnectBL.SendData(addr, new String(sendData));
            } else {
                udpUtil.setTimeout(20);
                udpUtil.setTimeoutListener(timeoutListener);
                udpUtil.setReceiveDataListener(receiveDataListener);
                udpUtil.sendUdp(sendData, ip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends through the multicast helper asynchronously. A reply is passed to rdl as a string
     * together with the target ip, and an IOException is reported as Timeout(null).
     */
    private void newudpsend(byte[] data, String ip, int timeout, UDPTimeoutListener ust, UdpUtil.ReceiveDataListener rdl) {
        multicastSocketHelper.sendAndReceiveAsync(ip, data, timeout, new MulticastSocketHelper.MulticastCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                if (rdl != null)
                    rdl.receiveData(new String(bytes), ip);
            }

            @Override
            public void onFailure(IOException e) {
                if (ust != null)
                    ust.Timeout(null);
            }
        });
    }

    /***
     * 更新设备网关配置（按768字节分包发送大数据）
     * */
    private void gengxinSCNPeizhi(String addr, String peizhi, String ip, String uid) {
        long startTime = System.currentTimeMillis();
        byte[] info = peizhi.getBytes();
        //求出总包数
        int numbers = info.length / 768;
        // Rounds the packet count up. For example, 2000 bytes gives 2 full packets plus a 464-byte
        // remainder, so numbers is 3.
        if (info.length % 768 > 0) {
            numbers = numbers + 1;
        }
        // Installs this thread's listeners before any packet goes out, so replies reach its
        // callbacks.
        udpUtil.setReceiveDataListener(receiveDataListener);
        udpUtil.setTimeoutListener(timeoutListener);
        List<byte[]> sendlist = new ArrayList<>();
        // For 1204, peizhi is a hex string. A header packet is placed in front of the data
        // packets: dataLen is the decoded byte count (characters / 2), and the CRC16 is computed
        // over the decoded bytes. Each header field is padded by puJianchaNum to 8, 4, 4, 8, 8 and
        // 8 hex digits.
        if (request_id == 1204) {
            int dataLen = peizhi.length() / 2;
            String dlen = TouchuanUtil.puJianchaNum(Long.toHexString(dataLen), 8);
            long crc = Crc16Util.encode(TouchuanUtil.hexStringToBytes(peizhi));
            String checka = TouchuanUtil.puJianchaNum(Long.toHexString(crc), 8);
            String firsthead = TouchuanUtil.puJianchaNum(Integer.toHexString(16), 8) +
                    TouchuanUtil.puJianchaNum(Integer.toHexString(4), 4) +
                    TouchuanUtil.puJianchaNum("1", 4) +
                    TouchuanUtil.puJianchaNum("0", 8) +
                    dlen +
                    checka;
            GJsonRequestBaseLong gJsonRequestBaseLong = new GJsonRequestBaseLong(request_id, "null");
            gJsonRequestBaseLong.setTo(addr);
            gJsonRequestBaseLong.setArguments(firsthead);
            // The header counts as packet 1 of numbers + 1.
            gJsonRequestBaseLong.setTotal_pktnum(numbers + 1);
            gJsonRequestBaseLong.setCurr_pktnum(1);
            gJsonRequestBaseLong.setUid(uid);
            sendlist.add(JsonCommandBuilder.BuildToBytesG(gJsonRequestBaseLong));
        }
        // The last slice takes only what is left. With 2000 bytes, j = 2 gives 3*768 = 2304 >
        // 2000, so its length is 2000 - 1536 = 464.
        for (int j = 0; j < numbers; j++) {
            byte[] geshi = null;
            try {
                if ((j + 1) * 768 > info.length) {
                    geshi = Convertor.bytesToBytes(info, j * 768, info.length - j * 768);
                } else {
                    geshi = Convertor.bytesToBytes(info, j * 768, 768);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A slice that failed is left out of the list.
            if (geshi != null) {
                String temp = new String(geshi);
                GJsonRequestBaseLong gJsonRequestBaseLong = new GJsonRequestBaseLong(request_id, "null");
                gJsonRequestBaseLong.setTo(addr);
                gJsonRequestBaseLong.setArguments(temp);
                gJsonRequestBaseLong.setTotal_pktnum(numbers);
                gJsonRequestBaseLong.setCurr_pktnum(j + 1);
                gJsonRequestBaseLong.setUid(uid);
                // The header occupies packet 1, so data packet j is numbered j + 2 out of numbers
                // + 1.
                if (request_id == 1204) {
                    gJsonRequestBaseLong.setTotal_pktnum(numbers + 1);
                    gJsonRequestBaseLong.setCurr_pktnum(j + 2);
                }
                sendlist.add(JsonCommandBuilder.BuildToBytesG(gJsonRequestBaseLong));
            }
        }
        DebugLog.E_Z("总sendlist=" + sendlist.size());

        sendData(sendlist, addr, receiveDataListener);
    }

    /**
     * Chooses the transport once: IOTConnectBL in remote-only mode, otherwise UDP. It then wraps
     * rdl in a listener that reads each reply as a GJsonResult before forwarding it.
     */
    private void sendData(final List<byte[]> sendlist, final String addr, final UdpUtil.ReceiveDataListener rdl) {
        boolean isIOT = false;
        if (ConfigManager.GetisYuanchengOnly() && iotConnectBL != null) {
            isIOT = true;
        }
        isbreak = false;
        final boolean finalIsIOT = isIOT;
        UdpUtil.ReceiveDataListener newRDL = new UdpUtil.ReceiveDataListener() {
            @Override
            public void receiveData(String data, String ip) {
                GJsonResult jrr = JSON.parseObject(data, GJsonResult.class);
                GJsonResultBase result = jrr.getResult();
                // Replies without a result object are passed straight to the caller's listener.
                if (result == null) {
                    if (rdl != null)
                        rdl.receiveData(data, ip);
                } else if (result.getCode() == 9) {
                    DebugLog.E_Z("--丢包############--");
                    try {
                        // For example, data 3 sets sendnum to 2, so the third packet (index 2) is
                        // sent next.
                        int n = (Integer) result.getData();
                        boolean restart;
                        // If the loop is still running it picks up the rewound sendnum. If it has
                        // already finished (runout), the listener clears runout and starts a new
                        // loop itself, on the thread that delivered the reply.
                        synchronized (sendLock) {
                            sendnum = n - 1;
                            restart = runout;
                            if (restart)
                                runout = false;
                        }
                        if (restart) {
                            runData(addr, sendlist, finalIsIOT, this);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // During a 1204 transfer, any other nonzero code stops the sending loop. The
                    // reply is still forwarded.
                    if (request_id == 1204) {
                        if (result.getCode() != 0) {//发送停止
                            sendnum = 0;
                            isbreak = true;
                        }
                    }
                    if (rdl != null)
                        rdl.receiveData(data, ip);
                }
            }
        };
        // Starts every transfer from the first packet.
        sendnum = 0;
        if (isIOT) {
            iotConnectBL.setReceiveDataListener(newRDL);
            // This overload hands runData the outer receiveDataListener. The reply handling above
            // is already installed on IOTConnectBL.
            runData(addr, sendlist, true);
        } else {
            udpUtil.setReceiveDataListener(newRDL);
            runData(addr, sendlist, false, newRDL);
        }
    }

    /**
     * Forwards to the four-argument form with the thread's own listener.
     */
    private void runData(String addr, List<byte[]> sendlist, boolean isiot) {
        runData(addr, sendlist, isiot, receiveDataListener);
    }

    /**
     * Sends sendlist[sendnum] repeatedly until sendnum reaches the list size. The first packet
     * goes out at once, and later ones wait 150 ms over UDP or 250 ms over IOT.
     */
    private void runData(String addr, List<byte[]> sendlist, boolean isiot, UdpUtil.ReceiveDataListener rdl) {
        runout = false;
        while (true) {
            int cur;
            synchronized (sendLock) {
                cur = sendnum;
                // The end check and the runout flag are set in one critical section, which pairs
                // with the code-9 handler's check.
                if (cur >= sendlist.size()) {
                    runout = true;
                    break;
                }
            }
            if (cur != 0) {
                long sleeptime = 150;
                if (isiot) {
                    sleeptime = 250;
                }
                try {
                    Thread.sleep(sleeptime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked after the pause, so a stop reply that arrives while the loop sleeps prevents
            // the next packet.
            if (isbreak) {
                break;
            }
            // Reports progress as an ItemEntity with tag 4097, the total packet count and the
            // index about to be sent.
            if (udpGengXinGujianListener != null) {
                int status = sendlist == null ? 0 : sendlist.size();
                ItemEntity itemEntity = new ItemEntity(4097, status, cur, addr);
                udpGengXinGujianListener.GenxinGujian(itemEntity);
            }
            // The percentage uses the index before sending. With 10 packets, cur = 5 gives 50, and
            // the last packet (cur = 9) reports 99.
            if (request_id == 2207 && genxinUIListener != null) {
                int num = (cur * 100) / sendlist.size();
                if (cur == sendlist.size() - 1) {
                    num = 99;
                }
                if (num >= 100) {
                    num = 99;
                }
                genxinUIListener.gengxinUI(num);
            }
            if (isiot) {
                if (iotConnectBL != null) {
                    iotConnectBL.SendData(addr, new String(sendlist.get(cur)));
                }
            } else {
                if (udpUtil != null) {
                    // Each packet waits up to 25 for a UDP reply.
                    udpUtil.setTimeout(25);
                    udpUtil.setTimeoutListener(timeoutListener);
                    udpUtil.sendUdp(sendlist.get(cur), ip);
                }
            }
            // Advances only if no reply rewound sendnum during the send. Otherwise the rewound
            // index is kept.
            synchronized (sendLock) {
                if (sendnum == cur)
                    sendnum = cur + 1;
            }
        }
        // Also reached after an isbreak stop, so a later code-9 reply can restart the transfer.
        runout = true;
    }

    /**
     * Sends request 2206 with a numeric type. The type is 1 unless peizhi is shorter than 4
     * characters and parses as an integer; for example, "2" gives 2 and "ab" keeps 1.
     */
    private void duquSCNpeizhi(String addr, String ip) {
        int leixing = 1;
        if (!StringTool.getIsNull(peizhi)) {
            if (peizhi.length() < 4) {
                try {
                    leixing = Integer.parseInt(peizhi);
                } catch (Exception e) {
                }
            }
        }
        GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(2206, leixing);
        gJsonRequestBase.setTo(addr);
        byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
        // With remote access enabled, sendFlag gets 1 (UDP) unless remote-only mode is on, in
        // which case it gets 0 (IOT). Otherwise the command goes over UDP.
        if (ConfigManager.GetisYuancheng() && iotConnectBL != null) {
            boolean b = !ConfigManager.GetisYuanchengOnly();
            sendFlag(SendData, b ? 1 : 0);
        } else {
            udpUtil.setReceiveDataListener(receiveDataListener);
            udpUtil.setTimeoutListener(timeoutListener);
            udpUtil.setTimeout(20);
            udpUtil.sendUdp(SendData, ip);
        }
    }

    /**
     * The listener setters only store values. They must be called before start, because sends
     * install the stored listeners.
     */
    public void setReceiveDataListener(UdpUtil.ReceiveDataListener receiveDataListener) {
        this.receiveDataListener = receiveDataListener;
    }

    public void setTimeoutListener(UDPTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public void setGenxinUIListener(GenxinUIListener genxinUIListener) {
        this.genxinUIListener = genxinUIListener;
    }


    public void setUdpGengXinGujianListener(UDPGengXinGujianListener udpGengXinGujianListener) {
        this.udpGengXinGujianListener = udpGengXinGujianListener;
    }

    /**
     * Dispatches on request_id. An id that matches no branch makes the thread end without sending.
     */
    @Override
    public void run() {
        if (request_id == 2201) {
            sendIOTData();
        } else if (request_id == 2202) {
            sendIOTData();
        } else if (request_id == 2216) {
            sendIOTData();
        } else if (request_id == 2217) {
            sendIOTData();
        } else if (request_id == 1203) {//广播
            Sousuo();
        } else if (request_id == 1202) {//呼叫网关
            Hujiao();
        } else if (request_id == 3201 || request_id == 3203) {//控制命令
            Kongzhi();
        }else if (request_id == 3202) {//查询通道状态
            ChaxunZhuangtai();
        }else if (request_id == 3204) {
            sendIOTData();
        }else if (request_id == 3205) {
            sendIOTData();
        } else if (request_id == 2209) {//查询网关状态
            ChaxunWangguanZhuangtai();
        } else if (request_id == 4214) {
            sendIOTData();
        } else if (request_id == 1204 || request_id == 2207) {//网关更新
            DebugLog.E_Z(addr + "==peizhi==" + peizhi);
            // Both the address and the payload must be present. All packets of one update share a
            // fresh serial id as their uid.
            if (!StringTool.getIsNull(addr) && !StringTool.getIsNull(peizhi)) {
                long templong = GJsonRequestBase.getNewSerialId();
                String uid = "" + templong;
                gengxinSCNPeizhi(addr, peizhi, ip, uid);
            }
            return;
        } else if (request_id == 2212) {
            sendIOTData();
        } else if (request_id == 2204 || request_id == 2205) {
            sendIOTData();
        } else if (request_id == 2206) {//读取网关配置
            if (!StringTool.getIsNull(addr)) {
                duquSCNpeizhi(addr, ip);
            }
        } else if (request_id == 2210) {//设置网关是否上报功能
            // The debug build turns on the first six report switches regardless of configuration.
            if (Appstore.isDebug) {
                SetShangBao(new int[]{1, 1, 1, 1, 1, 1});
            } else {
                SetShangBao(ConfigManager.GetWangguanShangbaoflag());
            }

        } else if (request_id == 2211) {//推送通道列表
            if (!StringTool.getIsNull(addr)) {
                GatewayPushList(addr, channels);
            }
        } else if (request_id == 2213) {//分包发送长数据
            sendLong();
        } else if (request_id == 4205) {//透传
            Touchuan();
        }
    }

    /**
     * Splits peizhi into 90-byte packets that share one fresh uid. For example, 200 bytes gives 3
     * packets of 90, 90 and 20 bytes. Nothing is sent when peizhi is empty.
     */
    private void sendLong() {
        if (!StringTool.getIsNull(peizhi)) {
            byte[] info = peizhi.getBytes();
            //求出总包数
            int numbers = info.length / 90;
            if (peizhi.length() % 90 > 0) {
                numbers = numbers + 1;
            }
            long templong = GJsonRequestBase.getNewSerialId();
            String uid = "" + templong;
            List<byte[]> sendlist = new ArrayList<>();
            for (int j = 0; j < numbers; j++) {
                byte[] geshi = null;
                try {
                    if ((j + 1) * 90 > info.length) {
                        geshi = Convertor.bytesToBytes(info, j * 90, info.length - j * 90);
                    } else {
                        geshi = Convertor.bytesToBytes(info, j * 90, 90);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (geshi != null) {
                    String temp = new String(geshi);
                    GJsonRequestBaseLong gJsonRequestBaseLong = new GJsonRequestBaseLong(request_id, "null");
                    gJsonRequestBaseLong.setTo(addr);
                    gJsonRequestBaseLong.setUid(uid);
                    gJsonRequestBaseLong.setArguments(temp);
                    gJsonRequestBaseLong.setTotal_pktnum(numbers);
                    gJsonRequestBaseLong.setCurr_pktnum(j + 1);
                    sendlist.add(JsonCommandBuilder.BuildToBytesG(gJsonRequestBaseLong));
                }
            }
            DebugLog.E_Z("总sendlist=" + sendlist.size());
            sendData(sendlist, addr, receiveDataListener);
        }
    }


    /**
     * Groups channels into JSON arrays of {addr, type in hex}, starting a new array when an entry
     * would push the combined JSON length to 512 or more. Each array becomes one 2211 packet
     * numbered i + 1 of the array count, and all packets share a uid.
     */
    private void GatewayPushList(String addr, List<Channel> channels) {
        try {
            // An empty or missing channel list sends nothing.
            if (channels == null || channels.size() == 0) {
                return;
            }
            JSONArray jsonArray = new JSONArray();
            List<String> arraylist = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addr", channel.getAddress());
                jsonObject.put("type", Integer.toHexString(channel.getChannelType()));
                // Measures the new entry plus the array built so far. An array of 480 characters
                // plus a 40-character entry gives 520, so the array is flushed and the entry
                // starts a new one.
                int now = jsonObject.toJSONString().length() + jsonArray.toJSONString().length();
                if (now < 512) {
                    jsonArray.add(jsonObject);
                } else {
                    arraylist.add(jsonArray.toJSONString());
                    jsonArray = new JSONArray();
                    jsonArray.add(jsonObject);
                }
            }
            // Keeps the last, partly filled array.
            if (jsonArray.size() > 0) {
                arraylist.add(jsonArray.toJSONString());
            }
            List<byte[]> sendlist = new ArrayList<>();
            if (!StringTool.getIsNull(addr)) {
                long templong = GJsonRequestBase.getNewSerialId();
                String uid = "" + templong;
                int maxpacketnum = arraylist.size();
                for (int i = 0; i < arraylist.size(); i++) {
                    String temp = arraylist.get(i);
                    if (temp != null) {
                        JSONArray jsonArraytemp = JSON.parseArray(temp);
                        GJsonRequestBaseLong gJsonRequestBaseLong = new GJsonRequestBaseLong(2211, addr, "null");
                        gJsonRequestBaseLong.setArguments(jsonArraytemp);
                        gJsonRequestBaseLong.setTotal_pktnum(maxpacketnum);
                        gJsonRequestBaseLong.setCurr_pktnum(i + 1);
                        gJsonRequestBaseLong.setUid(uid);
                        sendlist.add(JsonCommandBuilder.BuildToBytesG(gJsonRequestBaseLong));
                    }
                }
                // Packets are built but sent only when remote access is enabled and the IOT helper
                // exists. sendData then still picks UDP unless remote-only mode is on.
                if (!ConfigManager.GetisYuancheng() || iotConnectBL == null) {
                    return;
                }
                sendData(sendlist, addr, receiveDataListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets both the request id and the channel list read by the 2211 branch.
     */
    public void setTuisong(int request, List<Channel> channels) {
        this.request_id = request;
        this.channels = channels;
    }

    /**
     * Wraps peizhi as passthrough info with txtype 1, txretries 3 and ctrl_bytes 0. The result is
     * sent only if remote access, virtual remote mode or a forced sendFlag applies and the IOT
     * helper exists.
     */
    public void Touchuan() {
        if (!StringTool.getIsNull(addr) && !StringTool.getIsNull(peizhi)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txtype", 1);
            jsonObject.put("txretries", 3);
            jsonObject.put("ctrl_bytes", 0);
            jsonObject.put("info", peizhi);
            GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(4205, "null");
            gJsonRequestBase.setTo(addr);
            gJsonRequestBase.setArguments(jsonObject);
            byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            // A nonzero sendFlag counts as remote access even when configuration has it off.
            boolean isyuancheng = ConfigManager.GetisYuancheng();
            if (sendFlag != 0) {
                isyuancheng = true;
            }
            int isxuniyuancheng = ConfigManager.GetisXuniYuancheng();
            boolean sendiot = isyuancheng || isxuniyuancheng > 0;
            if (sendiot && iotConnectBL != null) {
                // Default channel: UDP (1) unless remote-only mode is on. A forced sendFlag, or
                // else a virtual remote mode of 1 or 2, replaces it; 1 picks IOT and 2 picks UDP.
                boolean b = !ConfigManager.GetisYuanchengOnly();
                int flag = b ? 1 : 0;
                if (sendFlag != 0) {
                    switch (sendFlag) {
                        case 1:
                            flag = 0;
                            break;
                        case 2:
                            flag = 1;
                            break;
                    }
                } else {
                    switch (isxuniyuancheng) {
                        case 1:
                            flag = 0;
                            break;
                        case 2:
                            flag = 1;
                            break;
                    }
                }
                sendFlag(SendData, flag);
            }

        }
    }

    /**
     * peizhi must be a single JSON object. Request 3203 sends the object itself, and 3201 sends it
     * wrapped in a one-element array. Nothing is sent unless remote access is enabled.
     */
    private void Kongzhi() {
        if (!StringTool.getIsNull(addr) && !StringTool.getIsNull(peizhi)) {
            try {

                JSONObject jsonObject = JSONObject.parseObject(peizhi);
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(jsonObject);
                GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(request_id, "null");
                gJsonRequestBase.setTo(addr);
                if (request_id == 3203) {
                    gJsonRequestBase.setArguments(jsonObject);
                }else{
                    gJsonRequestBase.setArguments(jsonArray);
                }
                byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
                if (ConfigManager.GetisYuancheng() && iotConnectBL != null) {
                    boolean b = !ConfigManager.GetisYuanchengOnly();
                    sendFlag(SendData, b ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * peizhi is parsed as a JSON array and sent as the arguments. A parse failure is caught and
     * nothing is sent.
     */
    private void ChaxunZhuangtai() {
        if (!StringTool.getIsNull(addr) && !StringTool.getIsNull(peizhi)) {
            try {
                JSONArray jsonArray = JSONArray.parseArray(peizhi);
                GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(request_id, "null");
                gJsonRequestBase.setTo(addr);
                gJsonRequestBase.setArguments(jsonArray);
                byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
                if (ConfigManager.GetisYuancheng() && iotConnectBL != null) {
                    boolean b = !ConfigManager.GetisYuanchengOnly();
                    sendFlag(SendData, b ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the gateway status query with no arguments, only when remote access is enabled and
     * addr is set.
     */
    private void ChaxunWangguanZhuangtai() {
        if (StringTool.getIsNull(addr)) {
            return;
        }
        try {
            GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(request_id, "null");
            gJsonRequestBase.setTo(addr);
            byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            if (ConfigManager.GetisYuancheng() && iotConnectBL != null) {
                boolean b = !ConfigManager.GetisYuanchengOnly();
                sendFlag(SendData, b ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Handles the plain IOT-style requests. Request 2202 renames pkall, pkcur and Info to
     * total_pktnum, curr_pktnum and dev_list. Requests 2205, 4214, 3204 and 3205 pass the peizhi
     * object with the uid set by setUid. Other ids send no arguments.
     */
    private void sendIOTData() {
        if (StringTool.getIsNull(addr)) {
            return;
        }
        try {
            GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(request_id, "null");
            gJsonRequestBase.setTo(addr);
            if (request_id == 2202) {
                if (!StringTool.getIsNull(peizhi)) {
                    JSONObject jsonObject = JSONObject.parseObject(peizhi);
                    JSONObject jsonObjecttemp = new JSONObject();
                    jsonObjecttemp.put("total_pktnum", jsonObject.getIntValue("pkall"));
                    jsonObjecttemp.put("curr_pktnum", jsonObject.getIntValue("pkcur"));
                    jsonObjecttemp.put("dev_list", jsonObject.getString("Info"));
                    gJsonRequestBase.setArguments(jsonObjecttemp);
                }
            } else if (request_id == 2205 || request_id == 4214 || request_id == 3204 || request_id == 3205) {
                if (!StringTool.getIsNull(peizhi)) {
                    JSONObject jsonObject = JSONObject.parseObject(peizhi);
                    if (!StringTool.getIsNull(uid)) {
                        gJsonRequestBase.setUid(uid);
                    }
                    gJsonRequestBase.setArguments(jsonObject);
                }

            }

            byte[] SendData = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            boolean isyuancheng = ConfigManager.GetisYuancheng();
            int isxuniyuancheng = ConfigManager.GetisXuniYuancheng();
            // Chooses the channel as Touchuan does, but without the sendFlag override. Virtual
            // remote mode 1 forces IOT, and 2 forces UDP.
            boolean isiot = isyuancheng || isxuniyuancheng > 0;
            if (isiot && iotConnectBL != null) {
                boolean b = !ConfigManager.GetisYuanchengOnly();
                int flag = b ? 1 : 0;
                switch (isxuniyuancheng) {
                    case 1:
                        flag = 0;
                        break;
                    case 2:
                        flag = 1;
                        break;
                }
                sendFlag(SendData, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 1 sends over UDP to ip with a timeout of 20. Any other value sends through IOTConnectBL
     * to addr. Listeners are installed again each time, so this thread's callbacks receive the
     * reply.
     */
    private void sendFlag(byte[] SendData, int flag) {
        if (flag == 1) {
            if (udpUtil != null) {
                udpUtil.setTimeout(20);
                udpUtil.setTimeoutListener(timeoutListener);
                udpUtil.setReceiveDataListener(receiveDataListener);
                udpUtil.sendUdp(SendData, ip);
            }
        } else {
            if (iotConnectBL != null) {
                iotConnectBL.setReceiveDataListener(receiveDataListener);
                iotConnectBL.SendData(addr, new String(SendData));
            }
        }
    }


}
