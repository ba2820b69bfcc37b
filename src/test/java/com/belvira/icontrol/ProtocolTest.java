/*
 * Exercises the app's controller JSON protocol against a ControllerStandIn reached over UDP.
 * SetControllerTime and QueryChannelState send requests through a UdpConnection built by
 * udpToController and read the replies. ControlBL turns a scene run into a request to the stored
 * controller, and DataTools.sendData feeds raw reply text into ControlBehavior's listeners. Each
 * test checks both what the ControllerStandIn recorded (request(id), requests()) and what the app
 * returned. The last group checks JsonCommandBuilder's brace-based framing, including braces
 * inside string values.
 */
package com.belvira.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.TestSupport;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.communication.Command;
import com.belvira.icontrol.communication.CommunicationManager;
import com.belvira.icontrol.communication.UdpConnection;
import com.belvira.icontrol.datainterface.OnSetControllerTimeListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.network.action.QueryChannelState;
import com.belvira.icontrol.network.action.SetControllerTime;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.tools.DataTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ControllerStandIn;

/**
 * The controller JSON protocol as the app speaks it: requests the app sends to a controller (the controller
 * stand-in) and the replies it reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Rebuilt in setUp for every test, so recorded requests, channels and the configuration
     * password never carry over between tests.
     */
    private ControllerStandIn controller;

    @Before
    public void setUp() throws Exception {
        // Shared stores and the link are reset before the ControllerStandIn is built, so
        // singletons from an earlier test cannot point the app at an old controller.
        TestSupport.freshStores();
        TestSupport.freshLink();
        controller = new ControllerStandIn("A1B2C3D4");
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the next setUp can build a new ControllerStandIn.
        controller.close();
    }

    // ---- set the controller's clock (home screen start, network/action/SetControllerTime) ----

    @Test
    public void setTimeSendsTheClockAndReportsTheControllersYes() throws Exception {
        Time time = new Time();
        time.set(30, 15, 9, 5, 2, 2024); // 5 March 2024 09:15:30; Time counts months from 0

        // Connection id 1 to the ControllerStandIn, whose address matches "A1B2C3D4", so it
        // answers and the call returns true.
        boolean ok = new SetControllerTime(YtlAppliction.getInstance(), udpToController(1), "A1B2C3D4", "172168")
                .setControllerTime(time);

        assertTrue(ok);
        // Looks up the recorded request by its request_id; test sceneRunReachesTheController shows
        // this can be null when nothing arrived.
        JSONObject request = controller.request(1003);
        assertEquals(1003, request.getIntValue("request_id"));
        assertEquals("A1B2C3D4", request.getString("to"));
        JSONObject args = request.getJSONObject("arguments");
        assertEquals(2024, args.getIntValue("year"));
        // Time.month was set to 2 above, but the request carries 3, so months go out counted from
        // 1.
        assertEquals(3, args.getIntValue("month"));
        assertEquals(5, args.getIntValue("day"));
        assertEquals(9, args.getIntValue("hour"));
    }

    @Test
    public void setTimeRefusedOrUnansweredIsAFailure() throws Exception {
        controller.configPassword = "654321"; // the app's configuration password is refused (code 4)
        Time time = new Time();
        // The exact time does not matter here; only the refused password decides the result.
        time.setToNow();
        assertFalse(new SetControllerTime(YtlAppliction.getInstance(), udpToController(1), "A1B2C3D4", "172168")
                .setControllerTime(time));

        // a controller of another address: the stand-in keeps the request and does not answer
        assertFalse(new SetControllerTime(YtlAppliction.getInstance(), udpToController(2), "A1B2C3D5", "172168")
                .setControllerTime(time));
    }

    // ---- channel states shown at home (network/action/QueryChannelState) ----

    @Test
    public void channelStateQueryReadsTheControllersList() throws Exception {
        // Channel id 3 on position 1 with state text "0001FF80", which the query below should read
        // as 0xFF80 = 65408.
        channel(3, 1, "0001FF80");
        // A state of "0" must still parse, giving 0.
        channel(4, 2, "0");
        // A reply to another request on the same socket comes first and must be passed over.
        UdpConnection conn = udpToController(6);
        // The socket is opened and given a short 200 ms timeout before Query uses it, so the stray
        // reply to request 1001 is already waiting in it.
        conn.Connect();
        conn.SetSoTimeout(200);
        conn.Send(new Command(new JsonRequestBase(1001, 1, "A1B2C3D4", "172168", null, "null")).getData());

        List<Channel> channels = new QueryChannelState(YtlAppliction.getInstance(), conn, "A1B2C3D4",
                "172168").Query();

        // Index 0 holds request 1001 sent above, so the query's own request is the second one
        // recorded.
        assertEquals(4001, controller.requests().get(1).getIntValue("request_id"));
        assertEquals(2, channels.size());
        assertEquals(3, channels.get(0).getChannelId());
        assertEquals(1, channels.get(0).getPosition());
        assertEquals(0xFF80, channels.get(0).getState()); // only the last four hex digits count
        assertEquals(4, channels.get(1).getChannelId());
        assertEquals(0, channels.get(1).getState());
    }

    /**
     * With no reply, Query yields null rather than an empty list.
     */
    @Test
    public void channelStateQueryWithoutAnswerGivesNothing() throws Exception {
        // a controller of another address: nobody answers
        assertNull(new QueryChannelState(YtlAppliction.getInstance(), udpToController(6), "A1B2C3D5", "172168")
                .Query());
    }

    // ---- a scene run from the home screen turns into request 3003 to the stored controller ----

    @Test
    public void sceneRunReachesTheController() throws Exception {
        // Stores the ControllerStandIn as controller 1, so ControlBL can find its address and send
        // to it.
        TestSupport.storeController(1, controller);

        // Scene 5 is sent; the second argument 1 matches the id the controller was stored under.
        ControlBL.getInstance(YtlAppliction.getInstance()).performSceneByJson(5, 1);

        JSONObject request = controller.request(3003);
        assertNotNull("the controller got no request", request);
        assertEquals(3003, request.getIntValue("request_id"));
        // The scene number travels as a bare integer in "arguments", not as an object.
        assertEquals(5, request.getIntValue("arguments"));
        assertEquals("A1B2C3D4", request.getString("to"));
    }

    // ---- replies coming in from the device (tuisong/tools/DataTools -> ControlBehavior) ----

    @Test
    public void aReplySplitOverTwoChunksIsDeliveredOnceWhole() {
        // Listener results are collected in final lists so the anonymous listener can append to
        // them.
        final List<Boolean> results = new ArrayList<Boolean>();
        final List<String> from = new ArrayList<String>();
        // Registered on the ControlBehavior singleton, which is where replies fed through
        // DataTools.sendData end up.
        ControlBehavior.getInstance(CommunicationManager.getInstance(YtlAppliction.getInstance()))
                .setOnSetTime(new OnSetControllerTimeListener() {
                    @Override
                    public void setControllerTimeComplete(Controller controller, boolean success) {
                        from.add(controller.getAddress());
                        results.add(success);
                    }
                });

        // The first chunk stops in the middle of the "code" key, so no complete package exists yet
        // and no callback may fire.
        DataTools.sendData("{\"result\":{\"request_id\":1003,\"co");
        assertTrue(results.isEmpty());
        // The second chunk completes the package, and exactly one callback follows with code 0
        // read as success.
        DataTools.sendData("de\":0,\"from\":\"A1B2C3D4\"}}");
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals("A1B2C3D4", from.get(0));

        // The same reply with code 2 reaches the listener as a failure.
        DataTools.sendData("{\"result\":{\"request_id\":1003,\"code\":2,\"from\":\"A1B2C3D4\"}}");
        assertEquals(2, results.size());
        assertFalse(results.get(1));
    }

    @Test
    public void firmwareVersionReplyIsKeptInThePreferences() {
        DataTools.sendData("{\"result\":{\"request_id\":1013,\"code\":0,\"from\":\"A1B2C3D4\","
                + "\"data\":{\"firmware_ver\":\"V3.2.1\"}}}");

        // The default null makes the assertion fail if the reply never reached the preferences.
        assertEquals("V3.2.1", SharedPreferencesTool.getString(YtlAppliction.getInstance(), "firmware_ver", null));
    }

    // ---- JSON framing the receive paths rest on ----

    @Test
    public void packagesAreCutAtTheirOwnBraces() {
        // Text before the first brace is skipped, the first package has braces inside a string
        // value, and the trailing "{\"result\":" is incomplete.
        byte[] two = ("noise{\"result\":{\"request_id\":2003,\"data\":\"a}b{c\"}}"
                + "{\"result\":{\"request_id\":1006,\"code\":0}}{\"result\":").getBytes(StandardCharsets.UTF_8);

        List<byte[]> packages = JsonCommandBuilder.getAllPackage(two);

        // Only the two closed packages are returned; the incomplete tail is not.
        assertEquals(2, packages.size());
        // The braces inside "a}b{c" are not counted, so the first package ends at its own closing
        // brace.
        assertEquals("a}b{c", JsonCommandBuilder.getResultPackageArgumentsString(packages.get(0)));
        assertEquals(1006, JsonCommandBuilder.ParseToJsonObject(packages.get(1)).getRequest_id());
        // A "}" inside a string does not close the package; the outer braces balance, so it is
        // full.
        assertTrue(JsonCommandBuilder.packageIsFull("{\"result\":{\"x\":\"}\"}}".getBytes(StandardCharsets.UTF_8)));
        // One closing brace short, so the package is not full.
        assertFalse(JsonCommandBuilder.packageIsFull("{\"result\":{\"x\":\"}\"}".getBytes(StandardCharsets.UTF_8)));
        // A "request" envelope is not a reply, so parsing yields null.
        assertNull(JsonCommandBuilder.ParseToJsonObject("{\"request\":{\"request_id\":4205}}".getBytes(StandardCharsets.UTF_8)));
    }

    // ---- helpers of this test ----

    private UdpConnection udpToController(int id) {
        // Each call builds a new connection with its own id, aimed at the ControllerStandIn's
        // address and fixed port.
        return new UdpConnection(id, controller.ip(), null, ControllerStandIn.PORT);
    }

    /** A channel state the controller holds: {id, channel, state}. */
    private void channel(int id, int channel, String state) {
        // An ordered fastjson object, so the keys keep the order they are put in.
        JSONObject ch = new JSONObject(true);
        ch.put("id", id);
        ch.put("channel", channel);
        ch.put("state", state);
        // Keyed by id, so calling channel again with the same id replaces the earlier entry.
        controller.channels.put(id, ch);
    }

    @Test
    public void aPassThroughFrameWithPacketControlOneLogsOneRelay() {
        // length, net 01, source A1B2C3D4, command 20, target 0A0B0C01, packet control 01
        String[] line = com.belvira.tuisong.uitools.util.Chuankou24LogUtil.setData("0E01A1B2C3D4200A0B0C0101");
        // The second field of the log line holds the packet control value, read as "1".
        assertEquals("1", line[1]);
    }
}
