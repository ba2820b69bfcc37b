/*
 * Sends one string as a single UDP datagram to a fixed host and port, using a new socket for each
 * call and closing it afterwards. Nothing is received, and errors are printed to standard error
 * instead of being thrown.
 */
package com.belvira.icontrol.communication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPSender {

    private String targetIp;
    private int targetPort;
    private int timeout;

    public UDPSender(String targetIp, int targetPort, int timeout) {
        this.targetIp = targetIp;
        this.targetPort = targetPort;
        this.timeout = timeout;
    }

    public void sendData(String data) {
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            // getBytes uses the platform's default charset, so the bytes on the wire depend on
            // that setting.
            byte[] buffer = data.getBytes();
            InetAddress address = InetAddress.getByName(targetIp);
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, targetPort);

            socket.send(packet);

            System.out.println("Data sent to " + targetIp + ":" + targetPort + ": " + data);
        } catch (SocketException ex) {
            System.err.println("Socket error: " + ex.getMessage());
        } catch (UnknownHostException ex) {
            System.err.println("Unknown host: " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("IO error: " + ex.getMessage());
        } finally {
            // The finally block closes the socket both after a successful send and after every
            // caught error.
            if (socket != null) {
                socket.close();
            }
        }
    }

}
