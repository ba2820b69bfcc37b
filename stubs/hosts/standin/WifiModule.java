package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the Wi-Fi module of a gateway waiting for one-key set-up (SmartConfigActivity), in the exchange
 * of the EspTouch stand-in under stubs/: on UDP port {@link #PORT} of its address it takes the network to join,
 * [ssid length][ssid][password length][password][bssid length][bssid], keeps it, and answers the sender with its
 * own BSSID (6 bytes) and its IPv4 address (4 bytes). The app reaches it when the configuration value
 * EsptouchIpAddress names {@link #ip()}.
 * <pre>
 *   WifiModule module = new WifiModule("18fe34010203", 0);   // at ControllerStandIn.ip(0)
 *   module.ssid / module.password / module.apBssid           // the network it was given (null before)
 *   module.close();
 * </pre>
 */
public final class WifiModule implements AutoCloseable {

    /** The port the set-up datagrams go to. */
    public static final int PORT = 7001;

    /** Its BSSID, 12 hex digits. */
    public final String bssid;
    /** The network it was given: name, password, the access point's BSSID (hex); null until then. */
    public volatile String ssid;
    public volatile String password;
    public volatile String apBssid;

    private final String ip;
    private final DatagramSocket socket;

    /** The module with this BSSID at {@code ControllerStandIn.ip(n)}. */
    public WifiModule(String bssid, int n) throws Exception {
        this.bssid = bssid;
        this.ip = ControllerStandIn.ip(n);
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), PORT));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(in);
                        if (!take(buf, in.getLength())) continue;
                        byte[] out = answer();
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "stand-in module " + bssid);
        t.setDaemon(true);
        t.start();
    }

    public String ip() {
        return ip;
    }

    /** Keeps the network a datagram names; false when it is not one. */
    private boolean take(byte[] b, int length) {
        int i = 0;
        String[] parts = new String[3];
        for (int p = 0; p < 3; p++) {
            if (i >= length || i + 1 + (b[i] & 0xFF) > length) return false;
            int n = b[i] & 0xFF;
            if (p < 2) {
                parts[p] = new String(b, i + 1, n, StandardCharsets.UTF_8);
            } else {
                StringBuilder hex = new StringBuilder();
                for (int k = 0; k < n; k++) hex.append(String.format("%02x", b[i + 1 + k] & 0xFF));
                parts[p] = hex.toString();
            }
            i += 1 + n;
        }
        ssid = parts[0];
        password = parts[1];
        apBssid = parts[2];
        return true;
    }

    /** Its BSSID, then its IPv4 address. */
    private byte[] answer() throws Exception {
        byte[] out = new byte[10];
        for (int k = 0; k < 6; k++) out[k] = (byte) Integer.parseInt(bssid.substring(2 * k, 2 * k + 2), 16);
        System.arraycopy(InetAddress.getByName(ip).getAddress(), 0, out, 6, 4);
        return out;
    }

    @Override
    public void close() {
        socket.close();
    }
}
