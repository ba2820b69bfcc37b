package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the controller (gateway) of a site on the LAN: the device the app finds, configures and controls.
 * The same class, made at another address, is the Bluetooth configuration manager (controller 99, which the app
 * reaches over UDP like a controller, its requests cut into 20-character pieces) or a second gateway. It answers
 * the JSON the app sends, computing each answer from what it holds and what it was sent:
 * <ul>
 * <li>the "icontrol" dialect on UDP port 10010, {"request":{...}} answered by {"result":{...}} to the sender;</li>
 * <li>the "gateway" dialect on UDP port 10030, and the same over MQTT once it is given a {@link Broker}: it then
 * listens on the topic the app publishes to for its address and answers on the topic a request names
 * (from_srv).</li>
 * </ul>
 * A request whose "to" names another controller (not FFFFFFFF, not this address, not a device it holds) is kept
 * but not answered; one whose password differs from the one held is answered with code 3 (4: the configuration
 * password). Request ids it does not know are kept and not answered.
 *
 * <p>Usage. The addresses are loopback ones: {@code ip(0)} is the system property {@code standinIp} (default
 * 127.0.0.1), {@code ip(n)} the address n further on; each test run takes its own (-DstandinIp=127.0.9.1).
 * <pre>
 *   ControllerStandIn controller = new ControllerStandIn("A1B2C3D4");      // ip(0): 10010 and 10030
 *   ControllerStandIn manager = new ControllerStandIn("1B:36:4B:CA:E5:0B", 1); // ip(1): store it as controller 99
 *   ControllerStandIn gateway = new ControllerStandIn("0A0B0C0D", 2);      // another gateway at ip(2)
 *   controller.name = "Hall"; controller.password = "172168";            // what search and password check use
 *   controller.device("0A0B0C01", 0x1001, "L1").put("status", "1");     // heard by 2004, answers 4001, 3202
 *   controller.sensor("00E1E2E3", 0x105, "1.2");                        // found by the next 2007
 *   controller.configuration(xmlBytes);                                   // what 2001 hands out
 *   controller.time(2024, 3, 5, 9, 15, 30);                               // what 1002 answers
 *   gateway.broker(broker);                                                // remote mode over MQTT
 *   JSONObject sent = controller.request(1003);                           // latest 1003, waiting up to 3 s
 *   controller.channels / devices / areas / groups / scenes / deviceLists / configuration() / time()   // what it holds now
 *   controller.forget();  controller.close();
 * </pre>
 */
public class ControllerStandIn implements AutoCloseable {

    /** The port of the "icontrol" dialect. */
    public static final int PORT = 10010;
    /** The port of the "gateway" dialect. */
    public static final int GATEWAY_PORT = 10030;

    /** Bytes of the configuration file per 2001 packet. */
    private static final int PACKET = 512;
    /** Characters of gateway data per 2206 packet (the app reads the gateway dialect into 1024 bytes). */
    private static final int GATEWAY_PACKET = 512;

    public final String address;
    public volatile String name = "Controller";
    public volatile String firmware = "V1.0";
    public volatile String password = "172168";
    public volatile String configPassword = "172168";

    /** Channels by id, as control (3002) and pairing (2005/2006) left them: {id, channel, state, addr}. */
    public final Map<Integer, JSONObject> channels = new ConcurrentSkipListMap<Integer, JSONObject>();
    /** Devices it hears, by address: {addr, type (hex), version, state, ...}. */
    public final Map<String, JSONObject> devices = new ConcurrentSkipListMap<String, JSONObject>();
    /** The devices' side of printing (1014) and pass-through (4100), when it is the configuration manager. */
    public final PassThrough passThrough = new PassThrough(devices);
    /** Area (3004, 3006) and group (3005) states by id, as hex text. */
    public final Map<Integer, String> areas = new ConcurrentHashMap<Integer, String>();
    public final Map<Integer, String> groups = new ConcurrentHashMap<Integer, String>();
    /** Scenes performed (3003), in order. */
    public final List<Integer> scenes = new CopyOnWriteArrayList<Integer>();
    /** The gateway's report flags (2210 sets, 2209 reads). */
    public final JSONObject reports = new JSONObject();
    /** The gateway's SCN push switch, which its status query (2216) reports. */
    public volatile boolean scn;
    /** Whole uploads of the gateway dialect by request id (2207 configuration, 1204 firmware, 2211 list...). */
    public final Map<Integer, String> uploads = new ConcurrentHashMap<Integer, String>();
    /** Device lists by the address they were sent for (2024: itself or a device it holds; 2202: itself), as hex. */
    public final Map<String, String> deviceLists = new ConcurrentHashMap<String, String>();

    private final String ip;
    private final DatagramSocket controllerSocket;
    private final DatagramSocket gatewaySocket;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    private final Map<SocketAddress, StringBuilder> pieces = new ConcurrentHashMap<SocketAddress, StringBuilder>();
    private final ConcurrentLinkedQueue<JSONObject> sensors = new ConcurrentLinkedQueue<JSONObject>();
    private final Map<Integer, Map<Integer, Object>> packets = new ConcurrentHashMap<Integer, Map<Integer, Object>>();
    private volatile byte[] configuration;
    private volatile JSONObject time;
    private volatile JSONObject location = new JSONObject();
    private volatile MqttClient mqtt;
    private volatile ExecutorService mqttAnswers;

    /** The controller with this address at {@code ip(0)}. */
    public ControllerStandIn(String address) throws Exception {
        this(address, 0);
    }

    /** A controller, configuration manager or gateway with this address at {@code ip(n)}. */
    public ControllerStandIn(String address, int n) throws Exception {
        this.address = address;
        this.ip = ip(n);
        Calendar now = Calendar.getInstance();
        time(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        controllerSocket = bind(ip, PORT);
        gatewaySocket = bind(ip, GATEWAY_PORT);
        listen(controllerSocket, false);
        listen(gatewaySocket, true);
    }

    /** The loopback address n places after the system property standinIp (default 127.0.0.1). */
    public static String ip(int n) {
        String base = System.getProperty("standinIp", "127.0.0.1");
        int dot = base.lastIndexOf('.');
        return base.substring(0, dot + 1) + (Integer.parseInt(base.substring(dot + 1)) + n);
    }

    /** This stand-in's address on the network. */
    public String ip() {
        return ip;
    }

    /** A device this controller hears; the record returned may be given more fields (status, rssi...). */
    public JSONObject device(String addr, int type, String version) {
        JSONObject d = new JSONObject(true);
        d.put("addr", addr);
        d.put("type", Integer.toHexString(type).toUpperCase());
        d.put("version", version);
        d.put("state", "00000000");
        devices.put(addr, d);
        return d;
    }

    /** A sensor (switch) that the next sensor search (2007) finds, each one once. */
    public JSONObject sensor(String addr, int type, String version) {
        JSONObject s = new JSONObject(true);
        s.put("addr", addr);
        s.put("type", Integer.toHexString(type).toUpperCase());
        s.put("version", version);
        sensors.add(s);
        return s;
    }

    public void configuration(byte[] file) {
        configuration = file;
    }

    /** The configuration file it holds (put by a test or uploaded with 2002), or null. */
    public byte[] configuration() {
        return configuration;
    }

    public void time(int year, int month, int day, int hour, int minute, int second) {
        JSONObject t = new JSONObject(true);
        t.put("year", year);
        t.put("month", month);
        t.put("day", day);
        t.put("hour", hour);
        t.put("minute", minute);
        t.put("second", second);
        time = t;
    }

    /** The clock as last set: {year, month, day, hour, minute, second}. */
    public JSONObject time() {
        return time;
    }

    /** Every request received so far, oldest first (the "request" objects). */
    public List<JSONObject> requests() {
        return new ArrayList<JSONObject>(requests);
    }

    /** The latest request with this id, waiting up to 3 s for one; null if none came. */
    public JSONObject request(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getIntValue("request_id") == id) return requests.get(i);
            }
            if (System.currentTimeMillis() > end) return null;
            Thread.sleep(20);
        }
    }

    /** Forgets the requests received so far. */
    public void forget() {
        requests.clear();
    }

    /**
     * Remote mode: connects to the broker with its user and key, listens on the topic the app publishes to for this
     * address and answers the gateway dialect on the topic each request names.
     */
    public void broker(Broker broker) throws Exception {
        mqttAnswers = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in " + address + " mqtt");
                t.setDaemon(true);
                return t;
            }
        });
        MqttClient client = new MqttClient("tcp://" + broker.host() + ":" + Broker.PORT, "standin_" + address,
                new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setUserName(broker.user == null ? "standin" : broker.user);
        options.setPassword((broker.key == null ? "standin" : broker.key).toCharArray());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                mqttAnswers.execute(new Runnable() {
                    @Override
                    public void run() {
                        answerOverMqtt(text);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect(options);
        client.subscribe("$baidu/iot/general/ed_" + address.toLowerCase(), 0);
        mqtt = client;
    }

    @Override
    public void close() throws Exception {
        controllerSocket.close();
        gatewaySocket.close();
        MqttClient client = mqtt;
        if (client != null) {
            mqttAnswers.shutdownNow();
            if (client.isConnected()) client.disconnect();
            client.close();
        }
    }

    // ---- transport ----

    private static DatagramSocket bind(String ip, int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), port));
            } catch (BindException e) { // a stand-in of the test before may hold it for a moment
                if (i == 50) throw new BindException(ip + ":" + port + " " + e.getMessage());
                Thread.sleep(100);
            }
        }
    }

    private void listen(final DatagramSocket socket, final boolean gateway) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[65536];
                while (!socket.isClosed()) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(in);
                        JSONObject request = whole(in.getSocketAddress(),
                                new String(buf, 0, in.getLength(), StandardCharsets.UTF_8));
                        if (request == null) continue;
                        requests.add(request);
                        for (JSONObject answer : gateway ? answerGateway(request) : answerController(request)) {
                            byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                        }
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "stand-in " + address + (gateway ? " gateway" : ""));
        t.setDaemon(true);
        t.start();
    }

    /**
     * Joins the pieces a sender cuts a request into (the Bluetooth-style sender writes 20 characters at a time)
     * until its braces balance; the request object, or null while it is not whole or is no JSON request.
     */
    private JSONObject whole(SocketAddress from, String text) {
        StringBuilder pending = pieces.get(from);
        if (pending == null) {
            pending = new StringBuilder();
            pieces.put(from, pending);
        }
        if (pending.length() == 0 && !text.trim().startsWith("{")) return null; // a binary frame
        pending.append(text);
        if (!balanced(pending) && pending.length() < 65536) return null;
        String json = pending.toString();
        pending.setLength(0);
        try {
            return JSON.parseObject(json).getJSONObject("request");
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean balanced(CharSequence s) {
        int depth = 0;
        boolean inString = false;
        boolean escape = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (escape) escape = false;
                else if (c == '\\') escape = true;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            }
        }
        return depth == 0;
    }

    private void answerOverMqtt(String text) {
        try {
            JSONObject request = JSON.parseObject(text).getJSONObject("request");
            if (request == null) return;
            requests.add(request);
            String topic = request.getString("from_srv");
            for (JSONObject answer : answerGateway(request)) {
                if (topic != null) mqtt.publish(topic, answer.toJSONString().getBytes(StandardCharsets.UTF_8), 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a request's "to" is this controller (or everyone, or a device it speaks for). */
    private boolean forMe(JSONObject request) {
        String to = request.getString("to");
        return to == null || to.isEmpty() || "FFFFFFFF".equalsIgnoreCase(to) || "null".equals(to) || address.equalsIgnoreCase(to)
                || devices.containsKey(to);
    }

    // ---- the "icontrol" dialect (port 10010) ----

    private List<JSONObject> answerController(JSONObject request) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (!forMe(request)) return out;
        int id = request.getIntValue("request_id");
        Object args = request.get("arguments");
        String pwd = request.getString("password");
        String conf = request.getString("conf_pwd");
        if (pwd != null && !pwd.equals(password)) {
            out.add(result(request, 3, null));
            return out;
        }
        if (conf != null && !conf.equals(configPassword)) {
            out.add(result(request, 4, null));
            return out;
        }
        switch (id) {
            case 1001: // search: who it is
            case 1203: {
                JSONObject data = new JSONObject(true);
                data.put("name", name);
                data.put("firmware_ver", firmware);
                out.add(result(request, 0, data));
                break;
            }
            case 1002:
                out.add(result(request, 0, time));
                break;
            case 1003: {
                JSONObject t = (JSONObject) args;
                time(t.getIntValue("year"), t.getIntValue("month"), t.getIntValue("day"), t.getIntValue("hour"),
                        t.getIntValue("minute"), t.getIntValue("second"));
                out.add(result(request, 0, null));
                break;
            }
            case 1006:
            case 1007:
            case 1010: // call: it answers when it is the one called
                out.add(result(request, 0, null));
                break;
            case 1008:
                password = String.valueOf(args);
                out.add(result(request, 0, null));
                break;
            case 1009:
                configPassword = String.valueOf(args);
                out.add(result(request, 0, null));
                break;
            case 1011:
                out.add(result(request, 0, location));
                break;
            case 1012:
                location = (JSONObject) args;
                out.add(result(request, 0, null));
                break;
            case 1013: {
                JSONObject data = new JSONObject(true);
                data.put("firmware_ver", firmware);
                out.add(result(request, 0, data));
                break;
            }
            case 1014: // printing on/off, pass-through to a device: the devices it holds answer after it
            case 4100: // (a pass-through is acknowledged once the device it names took it)
                if (id == 1014 || request.getIntValue("ack") == 1 && passThrough.reached(request)) {
                    out.add(result(request, 0, null));
                }
                out.addAll(passThrough.answer(request));
                break;
            case 2001: // download: the configuration in packets of hex text
                out.addAll(download(request, 0));
                break;
            case 2008: // a packet of the download asked again
                out.addAll(download(request, ((Number) args).intValue()));
                break;
            case 2002:
                out.addAll(upload(request));
                break;
            case 2003:
                out.add(result(request, 0, configVersion()));
                break;
            case 2004: // channel search: each device heard, then the end (no data)
                for (JSONObject d : devices.values()) {
                    out.add(result(request, 0, d));
                }
                out.add(result(request, 0, null));
                break;
            case 2005:
            case 2006: {
                JSONObject pair = (JSONObject) args;
                JSONObject d = devices.get(pair.getString("addr"));
                if (d == null) {
                    out.add(result(request, 1, null));
                    break;
                }
                JSONObject ch = new JSONObject(true);
                ch.put("id", pair.getIntValue("id"));
                ch.put("channel", pair.getIntValue("channel"));
                ch.put("state", d.getString("state"));
                ch.put("addr", d.getString("addr"));
                channels.put(pair.getIntValue("id"), ch);
                out.add(result(request, 0, null));
                break;
            }
            case 2007: { // sensor search: the next sensor not yet found
                JSONObject s = sensors.poll();
                if (s == null) {
                    out.add(result(request, 0, null));
                } else {
                    JSONArray found = new JSONArray();
                    found.add(s);
                    out.add(result(request, 0, found));
                }
                break;
            }
            case 2009:
                out.add(result(request, 0, null));
                break;
            case 2024: { // a device list in packets, each acknowledged; after the last one its sum is checked (2025)
                JSONObject part = (JSONObject) args;
                String to = part.getString("addr");
                if (!address.equalsIgnoreCase(to) && !devices.containsKey(to)) {
                    out.add(result(request, 1, null));
                    break;
                }
                out.add(result(request, 0, null));
                String list = joined(2024, part.getIntValue("pkcur"), part.getIntValue("pkall"), part.getString("Info"));
                if (list == null) break;
                deviceLists.put(to, list);
                int body = Math.max(0, list.length() - 4);
                JSONObject check = new JSONObject();
                check.put("result", PassThrough.sum(list.substring(0, body)).equalsIgnoreCase(list.substring(body)) ? "00" : "01");
                JSONObject end = result(request, 0, check);
                end.getJSONObject("result").put("request_id", 2025);
                out.add(end);
                break;
            }
            case 2014: { // a voice panel's command list: the panel answers with the version it holds
                JSONObject d = devices.get(String.valueOf(args));
                if (d != null && d.containsKey("voicelist")) {
                    JSONObject data = new JSONObject(true);
                    data.put("voicelist", d.getString("voicelist"));
                    out.add(result(request, 0, data, d.getString("addr")));
                }
                break;
            }
            case 2018: { // clear a device's configuration: the device answers
                JSONObject d = devices.get(((JSONObject) args).getString("addr"));
                if (d != null) {
                    d.put("state", "00000000");
                    out.add(result(request, 0, null, d.getString("addr")));
                } else if (address.equalsIgnoreCase(((JSONObject) args).getString("addr"))) { // itself
                    configuration = null;
                    out.add(result(request, 0, null));
                }
                break;
            }
            case 3001:
            case 3002: { // control: each channel takes its state
                JSONArray list = items(args);
                for (int i = 0; i < list.size(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    JSONObject ch = channels.get(c.getIntValue("id"));
                    if (ch == null) {
                        ch = new JSONObject(true);
                        ch.put("id", c.getIntValue("id"));
                        channels.put(c.getIntValue("id"), ch);
                    }
                    ch.put("channel", c.getIntValue("channel"));
                    ch.put("state", c.getString("state"));
                    String addr = c.containsKey("addr") ? c.getString("addr") : ch.getString("addr");
                    if (addr != null) {
                        ch.put("addr", addr);
                        if (devices.containsKey(addr)) devices.get(addr).put("state", c.getString("state"));
                    }
                }
                out.add(result(request, 0, null));
                break;
            }
            case 3003:
                scenes.add(((Number) args).intValue());
                out.add(result(request, 0, null));
                break;
            case 3004:
            case 3006:
                areas.put(((JSONObject) args).getIntValue("id"), ((JSONObject) args).getString("state"));
                out.add(result(request, 0, null));
                break;
            case 3005:
                groups.put(((JSONObject) args).getIntValue("id"), ((JSONObject) args).getString("state"));
                out.add(result(request, 0, null));
                break;
            case 4001: { // a device's state (its address as argument), else the channels' states
                if (args instanceof String && devices.containsKey(args)) {
                    JSONObject d = devices.get(args);
                    out.add(result(request, 0, d, d.getString("addr")));
                } else if (args instanceof String && ((String) args).matches("[0-9A-Fa-f]{8}")) {
                    break; // no such device: nobody answers
                } else {
                    JSONArray states = new JSONArray();
                    for (JSONObject ch : channels.values()) {
                        if (!(args instanceof Number) || ch.getIntValue("id") == ((Number) args).intValue()) {
                            states.add(ch);
                        }
                    }
                    out.add(result(request, 0, states));
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    private JSONObject result(JSONObject request, int code, Object data) {
        return result(request, code, data, address);
    }

    private JSONObject result(JSONObject request, int code, Object data, String from) {
        JSONObject r = new JSONObject(true);
        r.put("request_id", request.getIntValue("request_id"));
        r.put("code", code);
        r.put("from", from);
        r.put("serial_id", request.getIntValue("serial_id"));
        if (data != null) r.put("data", data);
        JSONObject out = new JSONObject();
        out.put("result", r);
        return out;
    }

    /** Control's arguments, a list or one item alone, as a list (of both dialects). */
    private static JSONArray items(Object args) {
        JSONArray list = args instanceof JSONArray ? (JSONArray) args : new JSONArray();
        if (args instanceof JSONObject) list.add(args);
        return list;
    }

    /** The configuration as 2001 packets (packet_num 0 when it fits one), or only packet {@code only}. */
    private List<JSONObject> download(JSONObject request, int only) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        byte[] file = configuration == null ? new byte[0] : configuration;
        int count = Math.max(1, (file.length + PACKET - 1) / PACKET);
        for (int n = 1; n <= count; n++) {
            if (only != 0 && n != only) continue;
            StringBuilder hex = new StringBuilder();
            for (int i = (n - 1) * PACKET; i < Math.min(file.length, n * PACKET); i++) {
                hex.append(String.format("%02X", file[i] & 0xFF));
            }
            JSONObject r = result(request, 0, hex.toString());
            r.getJSONObject("result").put("request_id", 2001);
            r.getJSONObject("result").put("packet_num", count == 1 ? 0 : n);
            r.getJSONObject("result").put("packet_count", count);
            out.add(r);
        }
        return out;
    }

    /** A 2002 packet: kept; after the last one the whole file replaces the configuration, or a gap is asked. */
    private List<JSONObject> upload(JSONObject request) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        int count = request.getIntValue("packet_count");
        int num = request.getIntValue("packet_num");
        Map<Integer, Object> got = kept(2002, num);
        got.put(num, request.getString("arguments"));
        if (num < count) return out;
        StringBuilder file = new StringBuilder();
        for (int n = 1; n <= count; n++) {
            if (!got.containsKey(n)) { // code 12: send again from packet n
                out.add(result(request, 12, n));
                return out;
            }
            file.append(got.get(n));
        }
        packets.remove(2002);
        configuration = file.toString().getBytes(StandardCharsets.UTF_8);
        out.add(result(request, 0, null));
        return out;
    }

    private Map<Integer, Object> kept(int requestId, int num) {
        Map<Integer, Object> got = packets.get(requestId);
        if (got == null || num == 1) {
            got = new TreeMap<Integer, Object>();
            packets.put(requestId, got);
        }
        return got;
    }

    /** Keeps packet cur of a list sent in order; once the last one (cur == all) came, the pieces joined, else null. */
    private String joined(int requestId, int cur, int all, Object piece) {
        Map<Integer, Object> got = kept(requestId, cur);
        got.put(cur, piece);
        if (cur < all) return null;
        packets.remove(requestId);
        StringBuilder whole = new StringBuilder();
        for (Object p : got.values()) whole.append(p);
        return whole.toString();
    }

    /** The last 8 characters of the version attribute of the configuration's root element. */
    private String configVersion() {
        if (configuration == null) return "";
        String xml = new String(configuration, StandardCharsets.UTF_8).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*<[^>]*?\\bversion=\"([^\"]*)\"").matcher(xml);
        if (!m.find()) return "";
        String v = m.group(1);
        return v.length() > 8 ? v.substring(v.length() - 8) : v;
    }

    // ---- the "gateway" dialect (port 10030 and MQTT) ----

    private List<JSONObject> answerGateway(JSONObject request) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (!forMe(request)) return out;
        int id = request.getIntValue("request_id");
        Object args = request.get("arguments");
        switch (id) {
            case 1203: { // search: who it is
                JSONObject data = new JSONObject(true);
                data.put("firmware_ver", firmware);
                out.add(gresult(request, 0, data));
                break;
            }
            case 1202: // call
            case 4205: // pass-through to a device
                out.add(gresult(request, 0, null));
                break;
            case 3201:
            case 3203: { // control: each device takes its state
                JSONArray list = items(args);
                for (int i = 0; i < list.size(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    JSONObject d = devices.get(c.getString("addr"));
                    if (d == null) {
                        d = new JSONObject(true);
                        d.put("addr", c.getString("addr"));
                        devices.put(c.getString("addr"), d);
                    }
                    d.put("state", c.getString("state"));
                }
                out.add(gresult(request, 0, null));
                break;
            }
            case 3202: { // channel state of the devices asked (all when none is named)
                JSONArray asked = args instanceof JSONArray ? (JSONArray) args : new JSONArray();
                JSONArray states = new JSONArray();
                for (JSONObject d : devices.values()) {
                    boolean wanted = asked.isEmpty();
                    for (int i = 0; i < asked.size(); i++) {
                        wanted |= d.getString("addr").equalsIgnoreCase(asked.getJSONObject(i).getString("addr"));
                    }
                    if (wanted) states.add(d);
                }
                out.add(gresult(request, 0, states));
                break;
            }
            case 2209:
                out.add(gresult(request, 0, reports));
                break;
            case 2202: { // a device list in packets: answered after the last one
                JSONObject part = (JSONObject) args;
                String list = joined(2202, part.getIntValue("curr_pktnum"), part.getIntValue("total_pktnum"),
                        part.getString("dev_list"));
                if (list == null) break;
                deviceLists.put(address, list);
                out.add(gresult(request, 0, null));
                break;
            }
            case 2216: { // status query: its IP (record 1) and SCN switch (record 6), framed by two bytes each side
                JSONObject r = gresult(request, 0, "0000" + record(1, ip.getBytes(StandardCharsets.UTF_8))
                        + record(6, new byte[] {(byte) (scn ? 1 : 0)}) + "0000");
                r.getJSONObject("result").put("total_pktnum", 1);
                r.getJSONObject("result").put("curr_pktnum", 1);
                out.add(r);
                break;
            }
            case 2210:
                reports.putAll((JSONObject) args);
                out.add(gresult(request, 0, null));
                break;
            case 1204:
            case 2207:
            case 2211:
            case 2213: { // packets of a long upload: answered after the last one
                int total = request.getIntValue("total_pktnum");
                int num = request.getIntValue("curr_pktnum");
                Map<Integer, Object> got = kept(id, num);
                got.put(num, args);
                if (num < total) break;
                StringBuilder whole = new StringBuilder();
                JSONArray list = new JSONArray();
                for (int n = 1; n <= total; n++) {
                    if (!got.containsKey(n)) { // code 9: send again from packet n
                        out.add(gresult(request, 9, n));
                        return out;
                    }
                    if (got.get(n) instanceof JSONArray) list.addAll((JSONArray) got.get(n));
                    else whole.append(got.get(n));
                }
                packets.remove(id);
                uploads.put(id, id == 2211 ? list.toJSONString() : whole.toString());
                out.add(gresult(request, 0, null));
                break;
            }
            case 2206: { // read back the configuration written with 2207, from the packet asked
                String data = uploads.containsKey(2207) ? uploads.get(2207) : "";
                int total = Math.max(1, (data.length() + GATEWAY_PACKET - 1) / GATEWAY_PACKET);
                int from = args instanceof Number && ((Number) args).intValue() > 1 ? ((Number) args).intValue() : 1;
                for (int n = from; n <= total; n++) {
                    JSONObject r = gresult(request, 0,
                            data.substring((n - 1) * GATEWAY_PACKET, Math.min(data.length(), n * GATEWAY_PACKET)));
                    r.getJSONObject("result").put("total_pktnum", total);
                    r.getJSONObject("result").put("curr_pktnum", n);
                    out.add(r);
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /** A record of the gateway's status as hex: key byte, two-byte length, the bytes. */
    private static String record(int key, byte[] value) {
        StringBuilder hex = new StringBuilder(String.format("%02X%04X", key, value.length));
        for (byte b : value) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    private JSONObject gresult(JSONObject request, int code, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("request_id", request.getIntValue("request_id"));
        r.put("code", code);
        r.put("from", address);
        r.put("uid", request.getString("uid"));
        if (data != null) r.put("data", data);
        JSONObject out = new JSONObject();
        out.put("result", r);
        return out;
    }
}
