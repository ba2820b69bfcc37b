package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the devices behind the Bluetooth configuration manager (controller 99): their side of the
 * pass-through requests (4100) and the print lines (1014) that the manager carries between them and the app. The
 * devices are the records the manager holds ({@link ControllerStandIn#device}); what they answer is computed from
 * the fields a record holds:
 * <ul>
 * <li>"rssi": how the manager hears the device (e.g. "-40dBm"), passed up with each of its frames;</li>
 * <li>"signal": how the device hears the manager, in dBm (e.g. -60), its answer to a signal query (2D);</li>
 * <li>"print": the line it prints while printing is on (1014 "ON" naming it);</li>
 * <li>"boot": true from a boot request (43) until it has a whole image; "image": the image packets (5F05) it
 * took, joined as hex text once the last came;</li>
 * <li>"modes": the SmartSwitch's mode slots as its configuration (911F) left them, by mode type and slot id (hex
 * text), each slot's data ("" once the mode is off); a mode type without slots (01 timer, 10 device list) keeps
 * its whole body.</li>
 * <li>"ip", "name", "version" (dotted numbers), "password", "mac", "scn" (true: on), "typeFlag" (a number): a
 * gateway's system data, what it answers to a system query (9129), each field it holds.</li>
 * </ul>
 * The app's frame (arguments.Info, hex text): LEN NET SRC(4) CMD (1 byte, 2 when it begins with 1F, 5F, 8F, 90 or
 * 91) TARGET(4) data. The manager acknowledges a request that asks for it (ack 1) once the device named TARGET took
 * it: a device it holds, or every device (FFFFFFFF); one out of reach gets no result. The device named TARGET
 * answers LEN FF ADDR(4) CMD+1 FFFFFFFF payload, which the manager passes up as
 * {"request":{"request_id":4100,"arguments":{"ctr_bytes":1,"rssi":...,"info":frame and three bytes}}}.
 * Image packets go to the first device of a batch; every device in boot mode takes them, and after the last one
 * each answers for itself.
 */
public final class PassThrough {

    /** The three bytes the manager appends to a device's frame (with ctr_bytes 1 the app drops them). */
    private static final String TAIL = "C43300";

    /**
     * What the devices were sent, in order: "boot ADDR", "signal ADDR", "image ADDR n/total", "print ADDR",
     * "modes ADDR n/total", "system ADDR".
     */
    public final List<String> heard = new CopyOnWriteArrayList<String>();

    private final Map<String, JSONObject> devices;
    /** The image packets each device took, by number. */
    private final Map<String, Map<Integer, String>> packets = new ConcurrentHashMap<String, Map<Integer, String>>();
    /** The SmartSwitch configuration each device is taking, its packets so far joined. */
    private final Map<String, String> configs = new ConcurrentHashMap<String, String>();

    PassThrough(Map<String, JSONObject> devices) {
        this.devices = devices;
    }

    /** What the devices send up for a print switch (1014) or a pass-through request (4100). */
    List<JSONObject> answer(JSONObject request) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject args = request.getJSONObject("arguments");
        if (args == null) return out;
        if (request.getIntValue("request_id") == 1014) { // printing on: the devices named print their lines
            for (int n = 1; "ON".equals(args.getString("state")) && args.containsKey("addr" + n); n++) {
                JSONObject d = devices.get(args.getString("addr" + n));
                if (d == null || !d.containsKey("print")) continue;
                heard.add("print " + d.getString("addr"));
                JSONObject line = new JSONObject(true);
                line.put("request_id", 1015);
                line.put("info", frame(d.getString("addr") + "F3" + hex(d.getString("print"))) + TAIL);
                line.put("rssi", d.getString("rssi"));
                JSONObject result = new JSONObject();
                result.put("result", line);
                out.add(result);
            }
            return out;
        }
        String info = args.getString("Info");
        if (info == null || info.length() < 22) return out;
        info = info.toUpperCase();
        int at = info.substring(12, 14).matches("1F|5F|8F|90|91") ? 16 : 14;
        String cmd = info.substring(12, at);
        String target = info.substring(at, at + 8);
        String data = info.substring(at + 8);
        JSONObject d = devices.get(target);
        if (d == null) return out; // nobody answers
        if (cmd.equals("43")) { // boot mode
            heard.add("boot " + target);
            d.put("boot", true);
            packets.put(target, new TreeMap<Integer, String>());
            out.add(up(d, "44", "00"));
        } else if (cmd.equals("2D")) { // signal: the device's reading as a signed byte
            heard.add("signal " + target);
            out.add(up(d, "2E", d.containsKey("signal") ? String.format("%02X", d.getIntValue("signal") & 0xFF) : ""));
        } else if (cmd.equals("5F05") && data.length() >= 8) { // image packet: total(2) current(2) data
            int total = Integer.parseInt(data.substring(0, 4), 16);
            int current = Integer.parseInt(data.substring(4, 8), 16);
            heard.add("image " + target + " " + current + "/" + total);
            for (JSONObject b : devices.values()) {
                if (b.getBooleanValue("boot") && packets.containsKey(b.getString("addr"))) {
                    packets.get(b.getString("addr")).put(current, data.substring(8));
                }
            }
            if (current < total) return out;
            for (JSONObject b : devices.values()) { // each device in boot mode: done, or resend from a gap
                if (!b.getBooleanValue("boot")) continue;
                Map<Integer, String> got = packets.get(b.getString("addr"));
                StringBuilder image = new StringBuilder();
                int gap = 0;
                for (int n = 1; n <= total && gap == 0; n++) {
                    if (got.containsKey(n)) image.append(got.get(n));
                    else gap = n;
                }
                if (gap != 0) {
                    out.add(up(b, "5F06", String.format("04%04X", gap)));
                    continue;
                }
                b.put("image", image.toString());
                b.remove("boot");
                out.add(up(b, "5F06", "000000"));
            }
        } else if (cmd.equals("911F") && data.length() >= 8) { // SmartSwitch configuration: total(2) current(2) part
            int total = Integer.parseInt(data.substring(0, 4), 16);
            int current = Integer.parseInt(data.substring(4, 8), 16);
            heard.add("modes " + target + " " + current + "/" + total);
            String c = (current == 1 || !configs.containsKey(target) ? "" : configs.get(target)) + data.substring(8);
            configs.put(target, c);
            if (current < total) return out;
            configs.remove(target);
            // LEN(4), entries of mode type(1) LEN(2) body, then the sum of the bytes before it (2); a mode's body
            // is its slots, id(2) LEN(2) data
            boolean ok = c.length() >= 12 && sum(c.substring(0, c.length() - 4)).equals(c.substring(c.length() - 4));
            JSONObject modes = d.containsKey("modes") ? d.getJSONObject("modes") : new JSONObject(true);
            for (int p = 8, end; ok && p + 6 <= c.length() - 4; p = end) {
                String type = c.substring(p, p + 2);
                end = p + 6 + 2 * Integer.parseInt(c.substring(p + 2, p + 6), 16);
                if (type.matches("01|10")) {
                    modes.put(type, c.substring(p + 6, end));
                    continue;
                }
                JSONObject slots = modes.containsKey(type) ? modes.getJSONObject(type) : new JSONObject(true);
                for (int s = p + 6, n; s + 8 <= end; s += 8 + n) {
                    n = 2 * Integer.parseInt(c.substring(s + 4, s + 8), 16);
                    slots.put(c.substring(s, s + 4), c.substring(s + 8, s + 8 + n));
                }
                modes.put(type, slots);
            }
            if (ok) d.put("modes", modes);
            out.add(up(d, "9120", ok ? "00" : "01")); // result: 00 taken, else the check failed
        } else if (cmd.equals("9129")) { // gateway system: LEN(2), fields key(1) LEN(2) value, the sum (2)
            heard.add("system " + target);
            String[] keys = { "ip", "name", "version", "password", "mac", "scn", "typeFlag" };
            StringBuilder fields = new StringBuilder();
            for (int k = 1; k <= keys.length; k++) {
                if (!d.containsKey(keys[k - 1])) continue;
                String v = k == 3 ? version(d.getString("version")) : k == 6 ? (d.getBooleanValue("scn") ? "01" : "00")
                        : k == 7 ? String.format("%02X", d.getIntValue("typeFlag")) : hex(d.getString(keys[k - 1]));
                fields.append(String.format("%02X%04X", k, v.length() / 2)).append(v);
            }
            String c = String.format("%04X", fields.length() / 2) + fields;
            c += sum(c);
            int total = (c.length() + 199) / 200; // packets of up to 100 bytes: total(1) current(1) part
            for (int n = 1; n <= total; n++) {
                String part = c.substring(200 * (n - 1), Math.min(c.length(), 200 * n));
                out.add(up(d, "912A", String.format("%02X%02X", total, n) + part));
            }
        }
        return out;
    }

    /**
     * Whether the devices a pass-through request names took it: TARGET is FFFFFFFF or a device it holds. The
     * acceptance state (8F01) has no TARGET: the devices it lists, after its config type (1) and version (4).
     */
    boolean reached(JSONObject request) {
        String info = request.getJSONObject("arguments").getString("Info");
        if (info == null || info.length() < 24) return false; // it names no device
        info = info.toUpperCase();
        int at = info.substring(12, 14).matches("1F|5F|8F|90|91") ? 16 : 14;
        if (!info.startsWith("8F01", 12)) {
            return info.startsWith("FFFFFFFF", at) || devices.containsKey(info.substring(at, at + 8));
        }
        boolean held = info.length() >= 34;
        for (int i = 26; i + 8 <= info.length(); i += 8) held &= devices.containsKey(info.substring(i, i + 8));
        return held;
    }

    /** A device's answer, passed up by the manager as a request. */
    private static JSONObject up(JSONObject device, String cmd, String payload) {
        JSONObject args = new JSONObject(true);
        args.put("ctr_bytes", 1);
        args.put("rssi", device.getString("rssi"));
        args.put("info", frame(device.getString("addr") + cmd + "FFFFFFFF" + payload) + TAIL);
        JSONObject request = new JSONObject(true);
        request.put("request_id", 4100);
        request.put("arguments", args);
        JSONObject out = new JSONObject();
        out.put("request", request);
        return out;
    }

    /** LEN FF and the rest, LEN counting the bytes after itself. */
    private static String frame(String rest) {
        return String.format("%02X", rest.length() / 2 + 1) + "FF" + rest;
    }

    /** The sum of the bytes of hex text, as two bytes. */
    static String sum(String hex) {
        int sum = 0;
        for (int i = 0; i + 2 <= hex.length(); i += 2) sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        return String.format("%04X", sum & 0xFFFF);
    }

    /** A dotted version ("1.2", "V1.0") as four bytes, one a number, missing ones 0. */
    private static String version(String dotted) {
        StringBuilder b = new StringBuilder();
        for (String part : dotted.replaceAll("^\\D+", "").split("\\D+")) {
            if (b.length() < 8 && !part.isEmpty()) b.append(String.format("%02X", Integer.parseInt(part) & 0xFF));
        }
        while (b.length() < 8) b.append("00");
        return b.toString();
    }

    private static String hex(String text) {
        StringBuilder b = new StringBuilder();
        for (byte x : text.getBytes(StandardCharsets.UTF_8)) b.append(String.format("%02X", x & 0xFF));
        return b.toString();
    }
}
