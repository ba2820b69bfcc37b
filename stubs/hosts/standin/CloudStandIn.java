package standin;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.SharedPreferencesTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the vendor cloud: the HTTP services "ConfigureServer", "edService" and "duserver" whose
 * {@code *.action} calls the app makes (login, projects and control areas ("houses"), configuration upload and
 * download, grants, gateway and speaker binding, welcome phrases, remote control, the connection arguments of
 * remote mode). It listens on the loopback address of the system property {@code standinIp} (default 127.0.0.1),
 * on a port of its own, and answers from the data a test gives it; the answers are in {@link CloudActions}.
 * <p>
 * Usage:
 * <pre>
 * CloudStandIn cloud = new CloudStandIn();                  // started
 * CloudStandIn.Account a = cloud.account("13800000000", "secret").userid("77").token("tk");
 * CloudStandIn.Project p = a.project(12, "Villa").token("t12");
 * p.house(501, "Hall").config(xmlBytes);                   // a control area with its configuration
 * a.grant(12, 2);                                          // grant type 2 (firmware) on project 12
 * cloud.speaker("XD0042", 9);                               // a speaker it knows: serial, equipment id
 * cloud.house(501).zoneSpeaker(1, "XD0042");                // bound to speaker zone 1 of that area
 * cloud.pointApp(context);                                 // TIAOSHIFUWUQI = base(), server type 2
 * ...
 * CloudStandIn.Call c = cloud.call("file/upconfig.action", 5000);   // what it received, waiting up to 5 s
 * cloud.house(901).config                                  // what the app uploaded (new areas get 901, 902 ..)
 * cloud.close();
 * </pre>
 * Remote mode's connection arguments name the broker at {@link #ip()} (the app adds port 1883) with the user
 * {@link #iotUser} and key {@link #iotKey}: the broker stand-in is to accept those.
 * Tokens: each account holds a user token and a control token, each project a token; a call carrying a token
 * that is none of these is answered with code 15 (token expired). A call with no token is taken for the
 * account its userid names, or, with none, is served from the project or area ids it names; a call naming an
 * account reaches only that account's projects. An unknown call, account, project or area is refused with
 * code 1; the logins and the grants find the account by phone.
 */
public final class CloudStandIn implements AutoCloseable {

    /** The loopback address the stand-ins use: the system property standinIp, else 127.0.0.1. */
    public static String ip() {
        return System.getProperty("standinIp", "127.0.0.1");
    }

    /** The user and key remote mode's connection arguments hand out for the broker on {@link #ip()}, port 1883. */
    public volatile String iotUser = "belvira-app";
    public volatile String iotKey = "standin-iot-key";

    final List<Account> accounts = new ArrayList<Account>();
    /** Speakers the cloud knows: serial number to equipment id. */
    final Map<String, Integer> speakers = new LinkedHashMap<String, Integer>();
    /** Gateway calls (hujiao) taken: uId to gateway address; receiveMsg answers them. */
    final Map<String, String> gatewayCalls = new LinkedHashMap<String, String>();
    private final List<Call> calls = new ArrayList<Call>();
    private final HttpServer server;
    private final CloudActions actions = new CloudActions(this);

    public CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(ip(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The ConfigureServer address the app is given; it derives edService and duserver from it. */
    public String base() {
        return "http://" + ip() + ":" + port() + "/ConfigureServer/";
    }

    /** Points the app at this cloud as its own debug-server setting does. */
    public CloudStandIn pointApp(Context context) {
        SharedPreferencesTool.putString(context, "TIAOSHIFUWUQI", base());
        ConfigManager.updateFuwuqiType(2);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- data a test fills ----

    /** An account (the mobile user and the developer login share phone and password). */
    public synchronized Account account(String phone, String password) {
        Account a = new Account(phone, password, String.valueOf(accounts.size() + 1));
        accounts.add(a);
        return a;
    }

    /** A speaker (equipment) the cloud knows, by serial number, with its equipment id. */
    public synchronized CloudStandIn speaker(String serial, int equipmentId) {
        speakers.put(serial, equipmentId);
        return this;
    }

    /** The project of that id, whoever holds it; null when none. */
    public synchronized Project project(int id) {
        for (Account a : accounts) {
            for (Project p : a.projects) {
                if (p.id == id) return p;
            }
        }
        return null;
    }

    /** The control area of that id, in whichever project; null when none. */
    public synchronized House house(int id) {
        for (Account a : accounts) {
            for (Project p : a.projects) {
                for (House h : p.houses) {
                    if (h.id == id) return h;
                }
            }
        }
        return null;
    }

    public final class Account {
        public final String phone;
        public volatile String password;
        public volatile String userid;
        public volatile String token;
        public volatile String controlToken;
        public final List<Project> projects = new ArrayList<Project>();
        /** Grants as {projectid, type}. */
        public final List<int[]> grants = new ArrayList<int[]>();

        Account(String phone, String password, String userid) {
            this.phone = phone;
            this.password = password;
            this.userid = userid;
            this.token = "user-" + userid;
            this.controlToken = "control-" + userid;
        }

        public Account userid(String userid) {
            this.userid = userid;
            return this;
        }

        public Account token(String token) {
            this.token = token;
            return this;
        }

        public Account controlToken(String controlToken) {
            this.controlToken = controlToken;
            return this;
        }

        public Project project(int id, String name) {
            synchronized (CloudStandIn.this) {
                Project p = new Project(this, id, name);
                projects.add(p);
                return p;
            }
        }

        public Account grant(int projectid, int type) {
            synchronized (CloudStandIn.this) {
                grants.add(new int[] {projectid, type});
                return this;
            }
        }
    }

    public final class Project {
        public final Account owner;
        public final int id;
        public volatile String name;
        public volatile String token;
        public volatile String version = "1";
        public volatile int killflag;
        /** 0: the project has no remote right. */
        public volatile int powerflag = 1;
        /** "1": selectable only with a grant. */
        public volatile String runing = "0";
        public final List<House> houses = new ArrayList<House>();
        /** Welcome phrases as {id, text}; "no" is the place in the list. */
        public final List<Object[]> speeches = new ArrayList<Object[]>();

        Project(Account owner, int id, String name) {
            this.owner = owner;
            this.id = id;
            this.name = name;
            this.token = "project-" + id;
        }

        public Project token(String token) {
            this.token = token;
            return this;
        }

        public Project powerflag(int powerflag) {
            this.powerflag = powerflag;
            return this;
        }

        public House house(int id, String name) {
            synchronized (CloudStandIn.this) {
                House h = new House(this, id, name);
                houses.add(h);
                return h;
            }
        }

        public Project speech(int id, String text) {
            synchronized (CloudStandIn.this) {
                speeches.add(new Object[] {id, text});
                return this;
            }
        }
    }

    /** A control area of a project, with what was uploaded for it and what is bound to it. */
    public final class House {
        public final Project project;
        public final int id;
        public volatile String name;
        /** Shown by the app as the area's place ("url"). */
        public volatile String city = "";
        /** The configuration XML (upload field "fileName") and the SCN20 configuration ("formData"). */
        public volatile byte[] config;
        public volatile byte[] scn;
        public volatile String gateway;
        /** 1: a new gateway, anything else an old one. */
        public volatile int gatewayType = 1;
        public volatile String speaker;
        /** Speakers bound to the area's speaker zones: zone number to serial (the cloud's areaid "houseid-zone"). */
        public final Map<Integer, String> zones = new LinkedHashMap<Integer, String>();
        public volatile int speech;
        /** Remote control: "device:&lt;id&gt;:&lt;channel&gt;", "group:&lt;id&gt;", "area:&lt;id&gt;", "scene:&lt;id&gt;" to state. */
        public final Map<String, String> states = new LinkedHashMap<String, String>();

        House(Project project, int id, String name) {
            this.project = project;
            this.id = id;
            this.name = name;
        }

        public House config(byte[] config) {
            this.config = config;
            return this;
        }

        public House city(String city) {
            this.city = city;
            return this;
        }

        public House gateway(String address) {
            this.gateway = address;
            return this;
        }

        public House zoneSpeaker(int zone, String serial) {
            synchronized (CloudStandIn.this) {
                zones.put(zone, serial);
                return this;
            }
        }

        public String state(String key) {
            synchronized (CloudStandIn.this) {
                return states.get(key);
            }
        }
    }

    // ---- what it received ----

    /** One call: the body is kept byte for byte as ISO-8859-1 text; params are the query's and the form's. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(String method, String path, String query, String body, Map<String, String> params,
                Map<String, byte[]> files) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = params;
            this.files = files;
        }

        /** The path with its query, e.g. "/ConfigureServer/mobileuser/login.action?phone=..". */
        public String uri() {
            return query == null ? path : path + "?" + query;
        }

        @Override
        public String toString() {
            return method + " " + uri() + (body.isEmpty() ? "" : " " + body);
        }
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The first call whose path ends with {@code action}, waiting up to {@code millis}; null when none came. */
    public Call call(String action, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (calls) {
            while (true) {
                for (Call c : calls) {
                    if (c.path.endsWith(action)) return c;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                calls.wait(left);
            }
        }
    }

    public void forget() {
        synchronized (calls) {
            calls.clear();
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        byte[] in;
        try (InputStream is = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            is.transferTo(b);
            in = b.toByteArray();
        }
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        form(query, params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(in, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(in, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
        }
        Call call = new Call(ex.getRequestMethod(), path, query, new String(in, StandardCharsets.ISO_8859_1),
                params, files);
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
        byte[] out;
        synchronized (this) {
            out = actions.answer(action(path), params, files);
        }
        ex.getResponseHeaders().add("Content-Type", out.length > 0 && out[0] == '{'
                ? "application/json;charset=UTF-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** "/ConfigureServer/mobileuser/login.action" gives "mobileuser/login.action"; another service gives "". */
    private static String action(String path) {
        for (String service : new String[] {"/ConfigureServer/", "/edService/", "/duserver/"}) {
            if (path.startsWith(service)) return path.substring(service.length());
        }
        return "";
    }

    /** Adds the fields of a query or form; the first value of a name stays. */
    private static void form(String text, Map<String, String> params) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body: text fields to params, parts with a file name to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = "--" + boundary;
        int at = text.indexOf(mark);
        while (at >= 0) {
            int start = at + mark.length();
            if (text.startsWith("--", start)) break;
            int next = text.indexOf(mark, start);
            if (next < 0) break;
            String part = text.substring(start + 2, next - 2); // past the CRLF after the mark, before the CRLF ending it
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                String name = m.find() ? m.group(1) : "";
                if (head.contains("filename=")) {
                    files.put(name, content);
                } else {
                    params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }
}
