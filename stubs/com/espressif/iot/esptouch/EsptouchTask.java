package com.espressif.iot.esptouch;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the EspTouch (SmartConfig) library of Espressif. The real library hides the Wi-Fi
 * name and password in the lengths of a stream of UDP packets, a device protocol that is not
 * rebuilt here. This stand-in sends them plainly in one UDP datagram, again and again, to port
 * SEND_PORT (broadcast, or the MULTICAST group when setPackageBroadcast(false); the configuration
 * value EsptouchIpAddress, when set, names the host instead): [ssid length][ssid][password
 * length][password][bssid length][bssid]; and takes as a device's answer
 * any datagram of at least 10 bytes on REPLY_PORT: 6 bytes BSSID, then 4 bytes IPv4 address.
 */
public class EsptouchTask implements IEsptouchTask {
    private static final int SEND_PORT = 7001;
    private static final int REPLY_PORT = 18266;
    private static final String MULTICAST = "234.100.100.100";
    private static final long TIMEOUT = 58000;
    private static final int SEND_INTERVAL = 100;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private volatile boolean interrupted;
    private boolean broadcast = true;
    private IEsptouchListener listener;
    private DatagramSocket socket;

    /**
     * The EspTouch library keeps this context and, when the task runs, reads the phone's own IP
     * address through it to send to the devices. This stub never uses the context, and nothing in
     * its payload depends on the phone's address.
     */
    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid == null ? new byte[0] : apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        listener = esptouchListener;
    }

    @Override
    public synchronized void interrupt() {
        interrupted = true;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        byte[] payload = buildPayload();
        try {
            synchronized (this) {
                if (interrupted) {
                    throw new InterruptedException();
                }
                socket = new DatagramSocket(REPLY_PORT);
                socket.setBroadcast(true);
                socket.setSoTimeout(SEND_INTERVAL);
            }
            String host = ConfigManager.GetConfigValue("EsptouchIpAddress");
            InetAddress target = InetAddress.getByName(host != null && !host.isEmpty() ? host
                    : broadcast ? "255.255.255.255" : MULTICAST);
            long end = System.currentTimeMillis() + TIMEOUT;
            byte[] buffer = new byte[64];
            while (!interrupted && System.currentTimeMillis() < end
                    && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                socket.send(new DatagramPacket(payload, payload.length, target, SEND_PORT));
                try {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    Result result = parseReply(reply);
                    if (result != null && !contains(results, result)) {
                        results.add(result);
                        if (listener != null) {
                            listener.onEsptouchResultAdded(result);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // nothing this round: send again
                }
            }
        } catch (Exception e) {
            // closed by interrupt, or no network
        } finally {
            synchronized (this) {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            }
        }
        if (results.isEmpty()) {
            results.add(new Result(false, interrupted, null, null));
        }
        return results;
    }

    private byte[] buildPayload() {
        byte[] payload = new byte[3 + apSsid.length + apPassword.length + apBssid.length];
        int i = 0;
        payload[i++] = (byte) apSsid.length;
        System.arraycopy(apSsid, 0, payload, i, apSsid.length);
        i += apSsid.length;
        payload[i++] = (byte) apPassword.length;
        System.arraycopy(apPassword, 0, payload, i, apPassword.length);
        i += apPassword.length;
        payload[i++] = (byte) apBssid.length;
        System.arraycopy(apBssid, 0, payload, i, apBssid.length);
        return payload;
    }

    private static Result parseReply(DatagramPacket reply) {
        if (reply.getLength() < 10) {
            return null;
        }
        byte[] data = reply.getData();
        int offset = reply.getOffset();
        StringBuilder bssid = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            bssid.append(String.format("%02x", data[offset + i] & 0xff));
        }
        try {
            InetAddress address = InetAddress.getByAddress(new byte[]{data[offset + 6], data[offset + 7], data[offset + 8], data[offset + 9]});
            return new Result(true, false, bssid.toString(), address);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean contains(List<IEsptouchResult> results, Result result) {
        for (IEsptouchResult r : results) {
            if (result.getBssid().equals(r.getBssid())) {
                return true;
            }
        }
        return false;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress inetAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.inetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return inetAddress;
        }
    }
}
