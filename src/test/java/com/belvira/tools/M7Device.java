package com.belvira.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
 * Plays a controller on 127.0.0.1 (a free port): keeps every {"request":...} datagram it gets and answers
 * those whose request_id has an answer set, to the sender ("#SERIAL#" becomes the request's serial_id).
 */
class M7Device implements AutoCloseable {
    private final DatagramSocket socket;
    final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    final Map<Integer, String> answers = new ConcurrentHashMap<Integer, String>();
    private final Thread thread;
    private volatile boolean open = true;

    M7Device() throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        socket.setSoTimeout(100);
        thread = new Thread(() -> {
            byte[] buf = new byte[16384];
            StringBuilder pending = new StringBuilder();
            while (open) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                    // Bluetooth-style senders cut a request into 20-byte pieces: join them until the braces close
                    pending.append(new String(buf, 0, in.getLength(), StandardCharsets.UTF_8));
                    String text = pending.toString();
                    if (text.chars().filter(ch -> ch == '{').count() != text.chars().filter(ch -> ch == '}').count()) continue;
                    pending.setLength(0);
                    JSONObject request = JSON.parseObject(text).getJSONObject("request");
                    if (request == null) continue;
                    requests.add(request);
                    String answer = answers.get(request.getIntValue("request_id"));
                    if (answer != null) {
                        byte[] out = answer.replace("#SERIAL#", "" + request.getIntValue("serial_id"))
                                .getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    }
                } catch (SocketTimeoutException e) {
                    // look at open again
                } catch (Exception e) {
                    if (open) e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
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
