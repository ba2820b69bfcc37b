package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the vendor cloud's services (with {@link CloudStandIn}, which holds the data and the calls): the
 * answer to each {@code *.action} call, computed from the accounts, projects, control areas, grants, gateways and
 * speakers it holds. Replies are the app's {"code":..,"message":..,"data":..}; code 1 refuses, 15 is a token
 * not issued here, and the codes the app reads for a reason (2 bound elsewhere, 4 not bound, 11 no
 * configuration, 12 name in use) where that is the case. Called with the stand-in's lock held.
 */
final class CloudActions {

    private final CloudStandIn cloud;

    CloudActions(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    byte[] answer(String action, Map<String, String> p, Map<String, byte[]> files) {
        if (!action.endsWith("login.action") && expired(p)) {
            return refuse(15, "token expired, log in again");
        }
        switch (action) {
            case "mobileuser/login.action":
                return login(p);
            case "admin/developers/login.action":
                return developerLogin(p);
            case "mobileuser/Modify_password.action":
                return changePassword(p);
            case "admin/developers/getGrants.action":
                return grants(p);
            case "project/selectproject.action":
                return houses(p);
            case "project/HouseDownload_Id.action":
                return download(p);
            case "file/upconfig.action":
                return upload(p, files);
            case "admin/developers/deletehouse.action":
                return deleteHouse(p);
            case "project/getProjectHouseGateway.action":
                return houseGateways(p);
            case "gateway/Binding.action":
                return bindGateway(p);
            case "gateway/JieBang.action":
                return unbindGateway(p);
            case "gateway/QueryRoomGateway.action":
                return roomGateway(p);
            case "gateway/hujiao.action":
                return callGateway(p);
            case "receiveMsg/receiveMsg.action":
                return gatewayReply(p);
            case "speaker/queryGatewaySpeaker.action":
                return speaker(p);
            case "speaker/BindingToEquipment.action":
                return bindSpeaker(p);
            case "speaker/JieBang.action":
                return unbindSpeaker(p);
            case "speaker/querySpeakerbyArea.action":
                return zoneSpeakers(p);
            case "speaker/JieBangArea.action":
                return unbindZoneSpeaker(p);
            case "admin/developers/selectSpeech.action":
                return speeches(p);
            case "admin/developers/selectHouseSpeech.action":
                return houseSpeech(p);
            case "admin/developers/setSpeech.action":
                return setSpeech(p);
            case "IOT/getConnectArgs.action":
                return connectArgs(p);
            case "developers/deviceControl.action":
                return control(p);
            case "scenes/scenesSwitchs.action":
            case "areas/areasSwitchs.action":
            case "actuatorGroups/groupSwitchs.action":
            case "actuators/getChannelState.action":
                return gatewayControl(action, p);
            case "admin/developers/testData.action":
                return ok("ok", null);
            default:
                return refuse(1, "unknown call");
        }
    }

    // ---- accounts ----

    private byte[] login(Map<String, String> p) {
        CloudStandIn.Account a = byPhone(p.get("phone"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return refuse(1, "wrong phone number or password");
        }
        JSONArray projects = new JSONArray();
        for (CloudStandIn.Project pr : a.projects) {
            JSONObject o = new JSONObject(true);
            o.put("projectname", pr.name);
            o.put("projectid", pr.id);
            o.put("token", pr.token);
            o.put("projectversion", pr.version);
            o.put("killflag", pr.killflag);
            o.put("powerflag", pr.powerflag);
            o.put("runing", pr.runing);
            projects.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("userid", a.userid);
        data.put("token", a.token);
        data.put("projects", projects);
        return ok("login ok", data);
    }

    private byte[] developerLogin(Map<String, String> p) {
        CloudStandIn.Account a = byPhone(p.get("phone"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return refuse(1, "wrong phone number or password");
        }
        JSONObject data = new JSONObject(true);
        data.put("token", a.controlToken);
        return ok("login ok", data);
    }

    private byte[] changePassword(Map<String, String> p) {
        CloudStandIn.Account a = byPhone(p.get("phone"));
        if (a == null || !a.password.equals(p.get("password")) || empty(p.get("Newpassword"))) {
            return refuse(1, "wrong phone number or password");
        }
        a.password = p.get("Newpassword");
        return ok("password changed", null);
    }

    private byte[] grants(Map<String, String> p) {
        CloudStandIn.Account a = byPhone(p.get("phone"));
        if (a == null) {
            return refuse(1, "unknown account");
        }
        JSONArray data = new JSONArray();
        for (int[] g : a.grants) {
            JSONObject o = new JSONObject(true);
            o.put("type", g[1]);
            o.put("projectid", g[0]);
            data.add(o);
        }
        return ok("ok", data);
    }

    // ---- projects and control areas ----

    private byte[] houses(Map<String, String> p) {
        CloudStandIn.Project pr = cloud.project(number(p.get("projectId")));
        if (pr == null || !mayUse(p, pr)) {
            return refuse(1, "unknown project");
        }
        int count = p.containsKey("countid") ? number(p.get("countid")) : pr.houses.size();
        int from = p.containsKey("pagerid") ? number(p.get("pagerid")) * count : 0;
        JSONArray houses = new JSONArray();
        for (int i = Math.max(from, 0); i < pr.houses.size() && i < from + count; i++) {
            CloudStandIn.House h = pr.houses.get(i);
            JSONObject o = new JSONObject(true);
            o.put("houseName", h.name);
            o.put("houseId", String.valueOf(h.id));
            o.put("url", h.city);
            houses.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("houses", houses);
        return ok("ok", data);
    }

    /** The configuration file itself, or a JSON refusal. */
    private byte[] download(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseId")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        if (h.config == null) {
            return refuse(1, "no configuration uploaded for this control area");
        }
        return h.config;
    }

    /**
     * Multipart upload (projectid, userid, houseName URL-encoded, houseid to replace that area, type 2 new area,
     * type 1 rename): keeps the files and answers the area's id. A new area named like another is refused (12);
     * without houseid and type, an area of the same name is overwritten. New areas get the ids after the highest
     * held, from 901 on.
     */
    private byte[] upload(Map<String, String> p, Map<String, byte[]> files) {
        CloudStandIn.Account a = caller(p);
        CloudStandIn.Project pr = cloud.project(number(p.get("projectid")));
        if (a == null || pr == null || pr.owner != a) {
            return refuse(1, "unknown project");
        }
        String name = CloudStandIn.decode(String.valueOf(p.get("houseName")));
        String type = p.get("type");
        CloudStandIn.House named = null;
        for (CloudStandIn.House h : pr.houses) {
            if (h.name.equals(name)) named = h;
        }
        CloudStandIn.House h;
        if (!empty(p.get("houseid"))) {
            h = cloud.house(number(p.get("houseid")));
            if (h == null || h.project != pr) {
                return refuse(1, "unknown control area");
            }
            if (named != null && named != h) {
                return refuse(12, "a control area named " + name + " exists");
            }
        } else if (named != null) {
            if ("2".equals(type)) {
                return refuse(12, "a control area named " + name + " exists");
            }
            h = named;
        } else {
            int id = 900;
            for (CloudStandIn.Account each : cloud.accounts) {
                for (CloudStandIn.Project q : each.projects) {
                    for (CloudStandIn.House x : q.houses) {
                        id = Math.max(id, x.id);
                    }
                }
            }
            h = pr.house(id + 1, name);
        }
        h.name = name;
        h.config = files.get("fileName");
        h.scn = files.get("formData");
        return ok("upload ok", h.id);
    }

    private byte[] deleteHouse(Map<String, String> p) {
        CloudStandIn.Project pr = cloud.project(number(p.get("projectid")));
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (pr == null || !mayUse(p, pr) || h == null || h.project != pr) {
            return refuse(1, "unknown control area");
        }
        pr.houses.remove(h);
        return ok("deleted", null);
    }

    private byte[] houseGateways(Map<String, String> p) {
        CloudStandIn.Project pr = cloud.project(number(p.get("pid")));
        if (pr == null || !mayUse(p, pr)) {
            return refuse(1, "unknown project");
        }
        JSONArray houses = new JSONArray();
        for (CloudStandIn.House h : pr.houses) {
            JSONObject o = new JSONObject(true);
            o.put("houseid", h.id);
            o.put("houseName", h.name);
            o.put("gatewayAddr", h.gateway == null ? "" : h.gateway);
            o.put("equipmentName", h.speaker == null ? "" : h.speaker);
            houses.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("houses", houses);
        return ok("ok", data);
    }

    // ---- gateways ----

    private byte[] bindGateway(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        String address = String.valueOf(p.get("address")).toUpperCase();
        if (h == null || !mayUse(p, h.project) || empty(p.get("address"))) {
            return refuse(1, "unknown control area");
        }
        CloudStandIn.House other = gatewayHouse(address);
        if (other != null && other != h) {
            return refuse(2, "the gateway " + address + " is bound to another control area");
        }
        h.gateway = address;
        return ok("Bound", null);
    }

    private byte[] unbindGateway(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        if (h.gateway == null || !h.gateway.equalsIgnoreCase(p.get("address"))) {
            return refuse(4, "the gateway is not bound to this control area");
        }
        h.gateway = null;
        return ok("Unbound", null);
    }

    private byte[] roomGateway(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        JSONObject o = new JSONObject(true);
        if (h == null || h.gateway == null) {
            o.put("code", 1);
            o.put("message", "no gateway bound");
            o.put("data", "");
        } else {
            o.put("code", 0);
            o.put("message", "ok");
            o.put("type", h.gatewayType);
            o.put("data", h.gateway);
        }
        return bytes(o);
    }

    /** A call to a gateway: taken for a bound gateway, and its reply kept for receiveMsg under the uId. */
    private byte[] callGateway(Map<String, String> p) {
        CloudStandIn.House h = gatewayHouse(p.get("address"));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "the gateway is not registered");
        }
        cloud.gatewayCalls.put(String.valueOf(p.get("uId")), h.gateway);
        return ok("sent", null);
    }

    private byte[] gatewayReply(Map<String, String> p) {
        String address = cloud.gatewayCalls.get(String.valueOf(p.get("uId")));
        if (address == null) {
            return ok("no reply yet", null);
        }
        JSONObject data = new JSONObject(true);
        data.put("from", address);
        data.put("request_id", 1202);
        data.put("code", 0);
        return ok("ok", data);
    }

    // ---- speakers and welcome phrases ----

    private byte[] speaker(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        JSONObject data = new JSONObject(true);
        if (h.speaker != null) {
            data.put("equipmentname", h.speaker);
            data.put("equipmentid", cloud.speakers.get(h.speaker));
        }
        return ok("ok", data);
    }

    private byte[] bindSpeaker(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        String serial = p.get("equipment");
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        if (!cloud.speakers.containsKey(serial)) {
            return refuse(1, "unknown speaker " + serial);
        }
        for (CloudStandIn.Account a : cloud.accounts) {
            for (CloudStandIn.Project q : a.projects) {
                for (CloudStandIn.House x : q.houses) {
                    if (x != h && serial.equals(x.speaker)) {
                        return refuse(2, "the speaker is bound to another control area");
                    }
                }
            }
        }
        h.speaker = serial;
        return ok("Bound", null);
    }

    private byte[] unbindSpeaker(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        if (h.speaker == null || (p.containsKey("equipmentid")
                && number(p.get("equipmentid")) != cloud.speakers.get(h.speaker))) {
            return refuse(1, "no such speaker bound");
        }
        h.speaker = null;
        return ok("Unbound", null);
    }

    /** The speakers bound to the area's zones, each with its zone as areaid "houseid-zone"; the area's gateway. */
    private byte[] zoneSpeakers(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> z : h.zones.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("equipmentid", cloud.speakers.get(z.getValue()));
            o.put("equipmentname", z.getValue());
            o.put("areaid", h.id + "-" + z.getKey());
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        if (h.gateway != null) data.put("addr", h.gateway);
        if (!list.isEmpty()) data.put("speaker", list);
        return ok("ok", data);
    }

    private byte[] unbindZoneSpeaker(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        String areaid = String.valueOf(p.get("areaid"));
        int zone = areaid.startsWith(h.id + "-") ? number(areaid.substring(areaid.indexOf('-') + 1)) : -1;
        String serial = h.zones.get(zone);
        if (serial == null || (p.containsKey("equipmentid")
                && !String.valueOf(cloud.speakers.get(serial)).equals(p.get("equipmentid")))) {
            return refuse(1, "no such speaker bound");
        }
        h.zones.remove(zone);
        return ok("Unbound", null);
    }

    private byte[] speeches(Map<String, String> p) {
        CloudStandIn.Project pr = cloud.project(number(p.get("proid")));
        if (pr == null || !mayUse(p, pr)) {
            return refuse(1, "unknown project");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < pr.speeches.size(); i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", pr.speeches.get(i)[0]);
            o.put("speech", pr.speeches.get(i)[1]);
            o.put("no", i + 1);
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("speech", list);
        return ok("ok", data);
    }

    private byte[] houseSpeech(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        JSONObject data = new JSONObject(true);
        data.put("id", h.speech);
        return ok("ok", data);
    }

    private byte[] setSpeech(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        int id = number(p.get("speechid"));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        boolean known = id == 0;
        for (Object[] s : h.project.speeches) {
            known |= ((Integer) s[0]) == id;
        }
        if (!known) {
            return refuse(1, "unknown welcome phrase");
        }
        h.speech = id;
        return ok("ok", null);
    }

    // ---- remote mode ----

    /** The broker of remote mode: this machine's stand-in address, with the user and key the cloud holds. */
    private byte[] connectArgs(Map<String, String> p) {
        if (caller(p) == null) {
            return refuse(1, "not logged in");
        }
        JSONObject data = new JSONObject(true);
        data.put("iotaddr", CloudStandIn.ip());
        data.put("iotname", cloud.iotUser);
        data.put("iotkey", cloud.iotKey);
        return ok("ok", data);
    }

    /** Remote control of a channel (type 0) or group (type 6) in an area whose configuration was uploaded. */
    private byte[] control(Map<String, String> p) {
        CloudStandIn.House h = cloud.house(number(p.get("houseid")));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "unknown control area");
        }
        if (h.config == null) {
            return refuse(11, "upload the configuration first");
        }
        String key = "6".equals(p.get("type")) ? "group:" + p.get("deviceid")
                : "device:" + p.get("deviceid") + ":" + (p.containsKey("channel") ? p.get("channel") : "1");
        h.states.put(key, String.valueOf(p.get("status")));
        return ok("ok", null);
    }

    /** Scene, area and group switching and the channel states, addressed to the area's gateway (toAddr). */
    private byte[] gatewayControl(String action, Map<String, String> p) {
        CloudStandIn.House h = gatewayHouse(p.get("toAddr"));
        if (h == null || !mayUse(p, h.project)) {
            return refuse(1, "the gateway is not registered");
        }
        if (action.startsWith("scenes/")) {
            h.states.put("scene:" + p.get("sceneId"), "1");
        } else if (action.startsWith("areas/")) {
            h.states.put("area:" + p.get("areaid"), String.valueOf(p.get("state")));
        } else if (action.startsWith("actuatorGroups/")) {
            h.states.put("group:" + p.get("channelGroupId"), String.valueOf(p.get("state")));
        } else {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> e : h.states.entrySet()) {
                String[] k = e.getKey().split(":");
                if (k[0].equals("device")) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", number(k[1]));
                    o.put("channel", number(k[2]));
                    o.put("state", e.getValue());
                    data.add(o);
                }
            }
            return ok("ok", data);
        }
        return ok("ok", null);
    }

    // ---- who is asking ----

    /** A token was given that this cloud never issued. */
    private boolean expired(Map<String, String> p) {
        String token = p.get("token");
        return !empty(token) && byToken(token) == null;
    }

    /** The account of the token given, else of the userid given; null when the call names neither. */
    private CloudStandIn.Account caller(Map<String, String> p) {
        if (!empty(p.get("token"))) return byToken(p.get("token"));
        for (CloudStandIn.Account a : cloud.accounts) {
            if (a.userid.equals(p.get("userid"))) return a;
        }
        return null;
    }

    /** A call naming an account may use only that account's projects; one naming none is served. */
    private boolean mayUse(Map<String, String> p, CloudStandIn.Project pr) {
        CloudStandIn.Account a = caller(p);
        return a == null ? empty(p.get("token")) && empty(p.get("userid")) : pr.owner == a;
    }

    private CloudStandIn.Account byPhone(String phone) {
        for (CloudStandIn.Account a : cloud.accounts) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    private CloudStandIn.Account byToken(String token) {
        for (CloudStandIn.Account a : cloud.accounts) {
            if (token.equals(a.token) || token.equals(a.controlToken)) return a;
            for (CloudStandIn.Project pr : a.projects) {
                if (token.equals(pr.token)) return a;
            }
        }
        return null;
    }

    private CloudStandIn.House gatewayHouse(String address) {
        for (CloudStandIn.Account a : cloud.accounts) {
            for (CloudStandIn.Project pr : a.projects) {
                for (CloudStandIn.House h : pr.houses) {
                    if (h.gateway != null && h.gateway.equalsIgnoreCase(address)) return h;
                }
            }
        }
        return null;
    }

    // ---- replies ----

    private static byte[] ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("message", message);
        if (data != null) o.put("data", data);
        return bytes(o);
    }

    private static byte[] refuse(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return bytes(o);
    }

    private static byte[] bytes(JSONObject o) {
        return JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
