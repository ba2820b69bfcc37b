package com.belvira.connect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the controller on 127.0.0.1: answers each {"request":...} datagram whose request_id has an answer set,
 * to the sender (an answer of several datagrams separates them with "||"), and keeps every request it got.
 */
class FakeController implements AutoCloseable {
    final DatagramSocket socket;
    final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    final Map<Integer, String> answers = new ConcurrentHashMap<Integer, String>();
    private final Thread thread;
    private volatile boolean open = true;

    FakeController(int port) throws Exception {
        DatagramSocket s = null;
        for (int i = 0; s == null; i++) {
            try {
                s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (BindException e) { // another test run holds the port for a moment
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
        socket = s;
        socket.setSoTimeout(200);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                while (open) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(in);
                        String text = new String(buf, 0, in.getLength(), StandardCharsets.UTF_8);
                        JSONObject request = JSON.parseObject(text).getJSONObject("request");
                        requests.add(request);
                        String answer = answers.get(request.getIntValue("request_id"));
                        if (answer != null) {
                            for (String part : answer.split("\\|\\|")) { // "||" separates datagrams
                                byte[] out = part.replace("#SERIAL#", "" + request.getIntValue("serial_id"))
                                        .getBytes(StandardCharsets.UTF_8);
                                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // look at open again
                    } catch (Exception e) {
                        if (open) e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    JSONObject request(int id) {
        for (JSONObject r : requests) {
            if (r.getIntValue("request_id") == id) return r;
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        open = false;
        thread.join(2000);
        socket.close();
    }
}
