/*
 * A worker thread that sends configuration to the gateway at addr through IOTConnectBL, with the
 * work chosen by request_id. For 1204 and 2207, peizhi is cut into numbered JSON packets and
 * streamed by runData, which sends the packet at index sendnum, advances it, and pauses between
 * packets. The reply listener handles loss reports (code 9) by rewinding sendnum, and restarts
 * runData itself if the loop has already finished. sendLock and runout coordinate these two
 * threads. Progress goes to udpGengXinGujianListener as 4097 before each packet and 4098 after a
 * final 5 s wait. For 2217 and 4205, a single request is sent. The setters must be called before
 * start().
 */
package com.belvira.tuisong.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.jsonentities.GJsonRequestBase;
import com.belvira.icontrol.jsonentities.GJsonRequestBaseLong;
import com.belvira.icontrol.jsonentities.GJsonResult;
import com.belvira.icontrol.jsonentities.GJsonResultBase;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.listener.UDPTimeoutListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;

import java.util.ArrayList;
import java.util.List;

public class GatewayPiliangThread extends Thread {
    /**
     * Selects the work in run(): 1204/2207 stream peizhi in packets, 2217 sends one JSON request,
     * 4205 sends a passthrough. The default is 2207.
     */
    private int request_id = 2207;
    private String peizhi;
    private UdpUtil.ReceiveDataListener receiveDataListener;
    //判断是否发送完成
    private volatile boolean runout = false;
    /**
     * Index of the next packet to send. Both the send loop and the reply callback change it under
     * sendLock.
     */
    private volatile int sendnum;
    private final Object sendLock = new Object();
    /**
     * isbreak is set by a failing 1204 reply, and iscatch by an interrupt or a cleared batch flag.
     * Either stops the send loop, and iscatch also skips the final wait and 4098 report.
     */
    private boolean isbreak = false;
    private boolean iscatch = false;
    private IOTConnectBL iotConnectBL;
    private String addr;
    private UDPTimeoutListener timeoutListener;
    private UDPGengXinGujianListener udpGengXinGujianListener;

    /**
     * Only stores the address; the connection is made later, in run().
     */
    public GatewayPiliangThread(String addr) {
        this.addr = addr;
        DebugLog.E_Z(getName() + "启动新线程" + addr);
    }

    public void setData(String peizhi, int id) {
        this.peizhi = peizhi;
        this.request_id = id;
    }
    public void setData(int id) {
        this.request_id = id;
    }

    public void setData(String peizhi, String addr, int id) {
        this.peizhi = peizhi;
        this.addr = addr;
        this.request_id = id;
    }

    /**
     * Splits txt into chunks of at most 768 bytes, one packet each, numbered from 1. A chunk ends
     * on a character boundary, so a multi-byte character that would straddle two chunks goes
     * whole into the next one. For 1600 single-byte characters, 1600/768 = 2 with 64 left over,
     * so num = 3. All packets share serid as uid.
     */
    private void gengxinSCNPeizhi(String address, String txt, String serid) {
        // On Android the default charset is UTF-8, which chunkEnd's continuation-byte test relies
        // on.
        byte[] b = txt.getBytes();
        int num = 0;
        // This counting pass walks the same boundaries as the building loops, so num equals the
        // number of data packets. An empty txt gives num 0.
        for (int end = 0; end < b.length; num++)
            end = chunkEnd(b, end);

        List<byte[]> sendlist = new ArrayList<>();
        if (request_id == 1204) {
            //延时数据
            String datalen = TouchuanUtil.puJianchaNum(Long.toHexString(txt.length() / 2), 8);
            String crc = TouchuanUtil.puJianchaNum(Long.toHexString(Crc16Util.encode(TouchuanUtil.hexStringToBytes(txt))), 8);
            String cf = TouchuanUtil.puJianchaNum(Integer.toHexString(4), 4);
            String cf0 = TouchuanUtil.puJianchaNum("1", 4);
            String cf1 = TouchuanUtil.puJianchaNum("0", 8);
            String version = TouchuanUtil.puJianchaNum(Integer.toHexString(0x10), 8);
            // The header argument is version, cf, cf0, cf1, datalen and crc, concatenated in that
            // order.
            String yantui = version + cf + cf0 + cf1 + datalen + crc;

            GJsonRequestBaseLong gJsonRequestBase = new GJsonRequestBaseLong(request_id, "null");
            gJsonRequestBase.setTo(address);
            gJsonRequestBase.setArguments(yantui);
            // The header is packet 1 of num + 1.
            gJsonRequestBase.setTotal_pktnum(num + 1);
            gJsonRequestBase.setCurr_pktnum(1);
            gJsonRequestBase.setUid(serid);
            gJsonRequestBase.putFrom_srv();
            byte[] by1 = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            sendlist.add(by1);
            int start = 0;
            for (int i = 0; i < num; i++) {
                byte[] bytes = null;
                try {
                    int end = chunkEnd(b, start);
                    bytes = Convertor.bytesToBytes(b, start, end - start);
                    start = end;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (bytes != null) {
                        String arguments = new String(bytes);
                        gJsonRequestBase = new GJsonRequestBaseLong(request_id, "null");
                        gJsonRequestBase.setTo(address);
                        gJsonRequestBase.setArguments(arguments);
                        gJsonRequestBase.setTotal_pktnum(num);
                        gJsonRequestBase.setCurr_pktnum(i + 1);
                        gJsonRequestBase.setUid(serid);
                        gJsonRequestBase.putFrom_srv();
                        // Data packets shift to 2..num+1 behind the header. For num 3: header 1/4,
                        // then chunks 2/4, 3/4 and 4/4.
                        if (request_id == 1204) {
                            //首包为延时数据，后续包号顺延一位
                            gJsonRequestBase.setTotal_pktnum(num + 1);
                            gJsonRequestBase.setCurr_pktnum(i + 2);
                        }
                        byte[] by = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
                        sendlist.add(by);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            }
        } else {
            int start = 0;
            for (int i = 0; i < num; i++) {
                byte[] bytes = null;
                try {
                    int end = chunkEnd(b, start);
                    bytes = Convertor.bytesToBytes(b, start, end - start);
                    start = end;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (bytes != null) {
                        String arguments = new String(bytes);
                        GJsonRequestBaseLong gJsonRequestBase = new GJsonRequestBaseLong(request_id, "null");
                        gJsonRequestBase.setTo(address);
                        gJsonRequestBase.setArguments(arguments);
                        gJsonRequestBase.setTotal_pktnum(num);
                        gJsonRequestBase.setCurr_pktnum(i + 1);
                        gJsonRequestBase.setUid(serid);
                        gJsonRequestBase.putFrom_srv();
                        if (request_id == 1204) {
                            gJsonRequestBase.setTotal_pktnum(num + 1);
                            gJsonRequestBase.setCurr_pktnum(i + 2);
                        }
                        byte[] by = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
                        sendlist.add(by);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            }
        }
        DebugLog.E_Z(address + "==" + getName() + "总sendlist=" + sendlist.size());
        //发送命令
        sendData(sendlist,address,receiveDataListener);
        //等待发送5s
        if (!iscatch){
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt here ends the thread with an exception, and 4098 is not reported.
                throw new RuntimeException(e);
            }
            if (udpGengXinGujianListener!=null)
                udpGengXinGujianListener.GenxinGujian(new ItemEntity(4098,sendlist.size(),sendnum,address));
        }
    }

    /**
     * The end of the chunk that starts at start: 768 bytes on, or the end of b, moved back to the
     * first byte of a UTF-8 character. A chunk ending inside a 3-byte character ends before it.
     */
    private static int chunkEnd(byte[] b, int start) {
        // For start 0 in 1600 bytes, end is 768; if b[768] is a continuation byte (10xxxxxx), end
        // steps back to the lead byte of that character.
        int end = Math.min(start + 768, b.length);
        while (end < b.length && (b[end] & 0xC0) == 0x80)
            end--;
        return end;
    }

    private void sendData(List<byte[]> sendlist, String ip, UdpUtil.ReceiveDataListener receiveDataListener) {
        // True when ConfigManager reports remote-only mode and a connection exists. It is used
        // only for restarts from the callback, where it picks 250 ms versus 150 ms pacing.
        boolean issendiot = com.belvira.icontrol.businesslogic.ConfigManager.GetisYuanchengOnly() && iotConnectBL!=null;
        isbreak=false;
        // Wraps the caller's listener: code-9 replies are handled here and not forwarded, and
        // every other reply is passed on.
        UdpUtil.ReceiveDataListener ts = new UdpUtil.ReceiveDataListener() {
            @Override
            public void receiveData(String result, String from) {
                GJsonResult gJsonResult = JSON.parseObject(result, GJsonResult.class);
                GJsonResultBase resultBase = gJsonResult.getResult();
                if (resultBase != null) {
                    // data is the 1-based number of the packet to resend: data 3 sets sendnum to
                    // 2, so the third packet goes next. runout is read and cleared under the lock,
                    // so a single reply restarts the finished loop; a running loop simply picks up
                    // the rewound index.
                    if (resultBase.getCode() == 9) {
                        try {
                            int num = (Integer) resultBase.getData();
                            boolean restart;
                            synchronized (sendLock) {
                                sendnum = num - 1;
                                restart = runout;
                                if (restart)
                                    runout = false;
                            }
                            DebugLog.E_Z(getName() + ":" + ip + "--丢包############--" + (num - 1));
                            if (restart) {
                                runData(ip, sendlist, issendiot);
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        // For 1204, any nonzero code other than 9 zeroes sendnum and sets isbreak,
                        // so the loop stops at its next check. The reply is still forwarded.
                        if (request_id == 1204) {
                            if (resultBase.getCode() != 0) {
                                sendnum = 0;
                                isbreak = true;
                            }
                        }
                        if (receiveDataListener != null)
                            receiveDataListener.receiveData(result, from);
                    }
                } else {
                    if (receiveDataListener != null)
                        receiveDataListener.receiveData(result, from);
                }

            }
        };
        // Sending starts at index 0. The wrapper is registered for ip before the first packet, so
        // no reply misses it.
        sendnum = 0;
        iotConnectBL.setReceiveDataOnMapListener(ip, ts);
        runData(ip, sendlist, true);

    }

    private void runData(String ip, List<byte[]> sendlist, boolean isiot) {
        runout = false;
        while (true) {
            int cur;
            synchronized (sendLock) {
                // The index is read under the lock, and when it is past the end, runout is set
                // inside the same lock, so the callback sees both values together.
                cur = sendnum;
                if (cur >= sendlist.size()) {
                    runout = true;
                    break;
                }
            }
            // Packet 0 goes without delay; each later packet waits 250 ms, or 150 ms when isiot is
            // false.
            if (cur != 0) {
                long timeout = 250;
                if (!isiot)
                    timeout = 150;
                try {
                    sleep(timeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    iscatch = true;
                }
            }
            // A false ConfigManager.GetPiliangFLAG aborts the run in the same way as an interrupt.
            if (!ConfigManager.GetPiliangFLAG())
                iscatch=true;
            if (isbreak || iscatch)
                break;
            // Reports 4097 with the total and the index about to be sent.
            if (udpGengXinGujianListener!=null)
                udpGengXinGujianListener.GenxinGujian(new ItemEntity(4097,sendlist==null?0:sendlist.size(),cur,ip));
            DebugLog.E_Z(getName() +" "+ ip + "发包-" + cur);
            if (iotConnectBL!=null)
                iotConnectBL.SendData(ip, ip, new String(sendlist.get(cur)));

            // Advances only when the callback has not rewound the index since it was read; a
            // rewound value is kept.
            synchronized (sendLock) {
                if (sendnum == cur)
                    sendnum = cur + 1;
            }
        }
        // Also set after a break, so a later code-9 reply restarts sending.
        runout = true;
    }

    public void setReceiveDataListener(UdpUtil.ReceiveDataListener receiveDataListener) {
        this.receiveDataListener = receiveDataListener;
    }
    public void setTimeoutListener(UDPTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public void setUdpGengXinGujianListener(UDPGengXinGujianListener udpGengXinGujianListener) {
        this.udpGengXinGujianListener = udpGengXinGujianListener;
    }


    @Override
    public void run() {
      // Gets the shared IOTConnectBL once and creates the node for addr when isRun reports it is
      // not running.
      if (iotConnectBL==null){
          iotConnectBL = IOTConnectBL.getInstance();
          //判断是否连接
          if (!iotConnectBL.isRun(addr))
              iotConnectBL.creatConnectNodeMap(null, addr, null);
      }
        // Request ids other than these four do nothing.
        if (request_id == 1204 || request_id == 2207) {
            if (!StringTool.getIsNull(addr) && !StringTool.getIsNull(peizhi)) {
                // One serial id per run, set as uid on every packet.
                String serid = "" + GJsonRequestBase.getNewSerialId();
                gengxinSCNPeizhi(addr, peizhi, serid);
            }
        } else if (request_id == 2217) {
            sendIOTData();
        } else if (request_id == 4205) {
            Touchuan();
        }
        DebugLog.E_Z("-线程结束-" + getName());
    }

    private void sendIOTData() {
        if (StringTool.getIsNull(addr))
            return;
        try {
            GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(request_id, "null");
            gJsonRequestBase.setTo(addr);
            // These ids send peizhi parsed as a JSON object, and 2202 maps it to packet fields;
            // any other id sends the request without arguments. A parse error is caught below, and
            // nothing is sent.
            switch (request_id) {
                case 2217:
                case 4214:
                case 3204:
                case 3205:
                    if (!StringTool.getIsNull(peizhi))
                        gJsonRequestBase.setArguments(JSONObject.parseObject(peizhi));
                    break;
                case 2202:
                    if (!StringTool.getIsNull(peizhi)) {
                        JSONObject jsonObject = JSONObject.parseObject(peizhi);
                        JSONObject arg = new JSONObject();
                        // Maps pkall, pkcur and Info onto total_pktnum, curr_pktnum and dev_list.
                        arg.put("total_pktnum", jsonObject.getIntValue("pkall"));
                        arg.put("curr_pktnum", jsonObject.getIntValue("pkcur"));
                        arg.put("dev_list", jsonObject.getString("Info"));
                        gJsonRequestBase.setArguments(arg);
                    }
                    break;

            }
            gJsonRequestBase.putFrom_srv();
            byte[] by = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
            sendFlag(by, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 透传
     */
    public void Touchuan() {

        // Needs addr and peizhi. It sends only when iotConnectBL is set, which run() does, so a
        // call before the thread runs sends nothing.
        if (StringTool.getIsNull(addr) || StringTool.getIsNull(peizhi))
            return;
        JSONObject jsonObject = new JSONObject();
        //类型
        jsonObject.put("txtype", 1);
        //重发次数
        jsonObject.put("txretries", 3);
        jsonObject.put("ctrl_bytes", 0);
        jsonObject.put("info", peizhi);

        GJsonRequestBase gJsonRequestBase = new GJsonRequestBase(4205, "null");
        gJsonRequestBase.setTo(addr);
        gJsonRequestBase.setArguments(jsonObject);
        gJsonRequestBase.putFrom_srv();
        byte[] by = JsonCommandBuilder.BuildToBytesG(gJsonRequestBase);
        if (iotConnectBL != null) {
            sendFlag(by, 0);
        }
    }

    private void sendFlag(byte[] by, int flag) {
        String iotid = addr;
        if (iotConnectBL != null) {
            // The caller's listener is registered for addr before sending, so the reply reaches it
            // directly, with no packet-loss handling.
            iotConnectBL.setReceiveDataOnMapListener(iotid, receiveDataListener);
            iotConnectBL.SendData(iotid, iotid, new String(by));
        }
    }
}
