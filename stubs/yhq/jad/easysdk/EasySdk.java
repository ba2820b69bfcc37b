package yhq.jad.easysdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * Stands in for the Wi-Fi module vendor's EasySdk (yhq.jad.easysdk), whose native library sends
 * the Wi-Fi password to a module in configuration mode and picks up the module's answer. That
 * radio encoding is the module's own and is not rebuilt here: this stand-in broadcasts the payload
 * as it is, in one UDP datagram every SEND_INTERVAL ms, to SEND_PORT, and keeps the last datagram
 * received on REPLY_PORT for chek_data / chek_ip. The callers poll those two until a reply comes.
 */
public class EasySdk {
    private static final int SEND_PORT = 49999;
    private static final int REPLY_PORT = 49998;
    private static final int SEND_INTERVAL = 100;

    private volatile boolean running;
    private DatagramSocket sendSocket;
    private DatagramSocket replySocket;
    private byte[] lastData;
    private String lastIp = "";

    /**
     * Starts sending the first len bytes of data until Stop.
     */
    public synchronized void Start(byte[] data, int len) {
        Stop();
        final byte[] payload = Arrays.copyOf(data, Math.min(len, data.length));
        running = true;
        lastData = null;
        lastIp = "";
        try {
            sendSocket = new DatagramSocket();
            sendSocket.setBroadcast(true);
            replySocket = new DatagramSocket(REPLY_PORT);
        } catch (SocketException e) {
            running = false;
            closeSockets();
            return;
        }
        final DatagramSocket sender = sendSocket;
        final DatagramSocket receiver = replySocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress broadcast = InetAddress.getByName("255.255.255.255");
                    while (running) {
                        sender.send(new DatagramPacket(payload, payload.length, broadcast, SEND_PORT));
                        Thread.sleep(SEND_INTERVAL);
                    }
                } catch (Exception e) {
                    // socket closed by Stop, or no network
                }
            }
        }, "EasySdk-send").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                try {
                    while (running) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        receiver.receive(packet);
                        synchronized (EasySdk.this) {
                            lastData = Arrays.copyOf(packet.getData(), packet.getLength());
                            lastIp = packet.getAddress().getHostAddress();
                        }
                    }
                } catch (Exception e) {
                    // socket closed by Stop
                }
            }
        }, "EasySdk-receive").start();
    }

    /**
     * The reply received since the last call, or null when none came.
     */
    public synchronized byte[] chek_data() {
        byte[] data = lastData;
        lastData = null;
        return data;
    }

    /**
     * Address of the device that sent the last reply ("" before any).
     */
    public synchronized String chek_ip() {
        return lastIp;
    }

    public synchronized void Stop() {
        running = false;
        closeSockets();
    }

    private void closeSockets() {
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
        if (replySocket != null) {
            replySocket.close();
            replySocket = null;
        }
    }
}
