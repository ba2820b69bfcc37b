/*
 * Opens a TCP link to a device by trying up to three hosts in turn: the URL, then the direct IP,
 * then the remote server when remote credentials are set. The inherited remoteHostType keeps the
 * host that worked, and the socket's streams become the base class's send and receive streams.
 * Send and Receive reset the shared processTimeOutCount when they succeed. WaitTimeOut raises that
 * count and disconnects once it reaches getTimeOutMax(), and an I/O failure clears isConnect.
 * Connect must succeed before Send, Receive or SetSoTimeout, since they use the socket or its
 * streams.
 */
package com.belvira.icontrol.communication;

import android.util.Log;

import com.belvira.icontrol.utilities.Convertor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpConnection extends Connection {
    private Socket socket;

    public TcpConnection(int id, String ip, String url, int port) {
        super(id, ip, url, port);
    }

    /**
     * Returns a connected socket, or null when the connect fails or takes longer than 3000 ms, so
     * callers test for null instead of catching exceptions.
     */
    private Socket createSocketAndConnect(String connIp, int connPort) {
        Socket soc = new Socket();
        try {
            soc.connect(new InetSocketAddress(connIp, port), 3000);  // connect to host with 3 seconds timeout
            Log.d("Communication", String.format("连接成功 %s  %d", connIp, connPort));
        } catch (Exception e) {
            Log.d("Communication", String.format("连接出错 %s  %d", connIp, connPort));
            e.printStackTrace();
            soc = null;
        }
        return soc;
    }

    @Override
    public boolean Connect() {
        boolean result = false;

        // Only ids above zero connect; for any other id Connect returns false and leaves the
        // socket and streams untouched.
        if (getId() > 0) {
            // remoteHostType persists between calls, so a value from 1 to 3 makes the next Connect
            // start at that host again, and a value above 3 wraps back to the URL.
            if (remoteHostType > 3)
                remoteHostType = 1;  // start again from the first host type
            // Example: starting at 1 with a blank url, case 1 is skipped and the type becomes 2.
            // If the direct IP then connects, the loop stops with 2 stored; if all three fail, the
            // type ends at 4.
            while (remoteHostType <= 3) {
                Boolean connOK = false;
                Socket connectedSocket = null;
                switch (remoteHostType) {
                    case 1:
                        if (url != null && url.trim().length() > 0) {
                            connectedSocket = createSocketAndConnect(url, port);
                            if (connectedSocket != null) {
                                socket = connectedSocket;
                                connOK = true;
                            }
                        }
                        break;
                    case 2:
                        connectedSocket = createSocketAndConnect(super.ip, port);
                        if (connectedSocket != null) {
                            socket = connectedSocket;
                            connOK = true;
                        }
                        break;
                    case 3:
                        // The remote server is tried only when both the remote user name and
                        // password are non-empty; otherwise this step is skipped.
                        if (remoteUserName != null && remoteUserName.length() != 0 && remotePwd != null && remotePwd.length() != 0) {
                            connectedSocket = createSocketAndConnect(remoteServerIp, port);
                            if (connectedSocket != null) {
                                socket = connectedSocket;
                                connOK = true;
                            }
                        }
                        break;
                }

                if (connOK) break;

                remoteHostType += 1;
            }

            Log.d("Communication", String.format("连接成功 remoteHostType = %d", remoteHostType));
            Log.d("Communication", String.format("连接成功 存入连接类型 remoteHostType = %d", remoteHostType));

            // isConnect, the timeout counter and a true result are set only when the socket field
            // is non-null. An IOException from getting a stream marks the link as down and returns
            // false.
            try {
                if (socket != null) {
                    if (socket.getInputStream() != null && socket.isConnected()) {
                        setReceiveStream(socket.getInputStream());
                    }
                    if (socket.getOutputStream() != null && socket.isConnected()) {
                        setSendStream(socket.getOutputStream());
                    }

                    this.isConnect = true;
                    // Resetting the counter gives the new link the full number of WaitTimeOut
                    // ticks before it is dropped.
                    this.processTimeOutCount = 0;

                    result = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
                this.isConnect = false;
            }
        }

        return result;
    }

    @Override
    public boolean Send(byte[] sendData) {
        boolean result = false;

        try {
            // The whole array is written and flushed at once. Any IOException marks the link as
            // down and makes Send return false.
            getSendStream().write(sendData);
            getSendStream().flush();
            result = true;
            processTimeOutCount = 0;

            // Packets under 50 bytes are logged as hex, and longer ones only by their length.
            if (sendData.length < 50) {
                Log.v("Communication", String.format("Sended Data    > %s", Convertor.bytesToHexString(sendData, false)));
            } else {
                Log.v("Communication", String.format("Sended Data    > Length = %d", sendData.length));
            }

        } catch (IOException e) {
            e.printStackTrace();
            this.isConnect = false;
        }

        return result;
    }

    @Override
    public DataPacket Receive() {
        if (socket == null)
            return null;

        if (getReceiveStream() == null)
            return null;

        int receivedCount;
        byte[] revData = null;

        try {
            // Reads at most receiveBuffer.length bytes in one call, so one read may hold part of a
            // message or several messages. The bytes are copied out because the buffer is reused.
            receivedCount = getReceiveStream().read(receiveBuffer, 0, receiveBuffer.length);
            Log.d("Communication", String.format("Received Length> %d", receivedCount));

            // When read returns -1 at end of stream, revData stays null and a packet holding null
            // data is returned. Callers must therefore check getData() for null, not only the
            // packet.
            if (receivedCount > 0) {
                this.processTimeOutCount = 0;
                revData = Convertor.bytesToBytes(receiveBuffer, 0, receivedCount);
                if (receivedCount < 50) {
                    Log.d("Communication", String.format("Received Data  > %s", Convertor.bytesToHexString(revData, true)));
                } else {
                    Log.d("Communication", String.format("Received Data  > Length = %d", revData.length));
                }

            }
        } catch (Exception e) {
            Log.d("Communication", String.format("Received Error > %s", e.getMessage()));
            e.printStackTrace();
            this.isConnect = false;
        }

        return new DataPacket(revData);
    }

    @Override
    public boolean WaitTimeOut() {
        boolean result = false;

        // Only a successful Connect, Send or Receive, or Dispose, clears this counter. Example:
        // with a maximum of 3, the third call with no traffic in between returns true.
        processTimeOutCount += 1;
        if (processTimeOutCount >= this.getTimeOutMax()) {
            try {
                // Only an open, connected socket is closed, but true is still returned once the
                // limit is reached.
                if (this.socket != null && this.socket.isConnected() && !this.socket.isClosed()) {
                    Disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.isConnect = false;
            }

            result = true;
        }

        return result;
    }

    @Override
    public void Disconnect() {

        try {
            // isConnect is cleared before the close, so the link reads as down even if close
            // throws.
            isConnect = false;
            this.socket.close();
            this.socket = null;

            Log.d("Communication", "连接挂断");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Dispose() {
        try {
            isConnect = false;
            processTimeOutCount = 0;

            // Disconnect runs only when a socket exists; the stream references are cleared in
            // every case.
            if (socket != null) {
                Disconnect();
            }

            this.setSendStream(null);
            this.setReceiveStream(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSoTimeout(int soTimeoutMills) throws SocketException {
        // The timeout applies to later reads on the input stream set up in Connect.
        socket.setSoTimeout(soTimeoutMills);
    }
}
