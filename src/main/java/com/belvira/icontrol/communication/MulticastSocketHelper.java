package com.belvira.icontrol.communication;

import com.belvira.icontrol.utilities.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * MulticastSocketHelper is a singleton class that helps with multicast socket communication.
 * It uses an ExecutorService to manage a pool of threads for handling tasks.
 */
public enum MulticastSocketHelper {
    /**
     * The single enum constant makes one process-wide instance, so the thread pool and
     * currentSocket are shared by every caller.
     */
    INSTANCE;  // 枚举单例实例

    private static final int BUFFER_SIZE = 1024;  // 数据包大小常量
    /**
     * Async requests always use this port; only sendAndReceive lets the caller choose one.
     */
    private static int PORT = 10030;  // UDP 端口号

    private MulticastSocket currentSocket;  // 存储当前Socket以便清理
    /**
     * A cached pool starts a new thread when none is idle, so concurrent async requests run in
     * parallel.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();  // 创建线程池

    public ExecutorService getExecutorService() {
        return executorService;  // 提供ExecutorService实例访问
    }

    /**
     * 异步发送和接收数据包。
     * @param address 组播地址
     * @param dataToSend 要发送的数据
     * @param timeout 超时时间（秒）
     * @param callback 收到数据或发生错误时的回调
     */
    public void sendAndReceiveAsync(final String address, final byte[] dataToSend, final int timeout, final MulticastCallback callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this pool thread until a reply arrives, the timeout expires or the
                    // socket is closed.
                    byte[] receivedData = sendAndReceive(address, PORT, dataToSend, timeout);
                    callback.onSuccess(receivedData);  // 通过回调返回接收到的数据
                } catch (IOException e) {
                    // Timeouts also arrive here, wrapped as "Request timed out". Runtime
                    // exceptions are not caught.
                    callback.onFailure(e);  // 如果发生错误，通过回调通知
                }
            }
        });
    }

    /**
     * 同步发送和接收数据包。
     * @param address 组播地址
     * @param port 端口号
     * @param dataToSend 要发送的数据
     * @param timeout 超时时间（秒）
     * @return 收到的数据
     * @throws IOException 如果发生I/O错误
     */
    public byte[] sendAndReceive(String address, int port, byte[] dataToSend, int timeout) throws IOException {
        MulticastSocket multicastSocket = null;
        try {
            DebugLog.E_Z(address+"Udp send=" + new String(dataToSend));  // 调试日志

            multicastSocket = new MulticastSocket(port);  // 创建组播Socket
            // Converts seconds to milliseconds, e.g. 3 becomes 3000. A timeout of 0 disables the
            // limit, so receive can block indefinitely.
            int timeoutMillis = timeout * 1000;  // 超时时间转换为毫秒
            multicastSocket.setSoTimeout(timeoutMillis);
            // Stored so that cancelTimeout can close it from another thread, which makes the
            // blocked receive throw an IOException.
            currentSocket = multicastSocket;  // 保存当前Socket以便稍后关闭
            InetAddress groupAddress = InetAddress.getByName(address);  // 获取组播地址

            // 发送数据包
            DatagramPacket outPacket = new DatagramPacket(dataToSend, dataToSend.length, groupAddress, port);
            multicastSocket.send(outPacket);

            // 准备接收数据包
            byte[] buffer = new byte[BUFFER_SIZE];
            DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
            // Takes only the first datagram. Bytes beyond BUFFER_SIZE are dropped.
            multicastSocket.receive(inPacket);

            // Copies exactly the received length, so no leftover buffer bytes reach the caller.
            byte[] receivedData = new byte[inPacket.getLength()];
            System.arraycopy(inPacket.getData(), inPacket.getOffset(), receivedData, 0, inPacket.getLength());

            return receivedData;  // 返回接收到的数据
        } catch (SocketTimeoutException e) {
            throw new IOException("Request timed out", e);  // 如果超时，抛出I/O异常
        } finally {
            if (multicastSocket != null) {
                multicastSocket.close();  // 确保Socket被关闭
                currentSocket = null;
            }
        }
    }

    /**
     * 关闭当前Socket。
     */
    public void cancelTimeout() {
        if (null != currentSocket) {
            currentSocket.close();  // 如果Socket存在，则关闭
            currentSocket = null;
        }
    }

    /**
     * 安全关闭ExecutorService并释放资源。
     */
    public void shutdown() {
        executorService.shutdown();  // 关闭线程池
        try {
            // The executor is never recreated, so any sendAndReceiveAsync call made after shutdown
            // is rejected.
            if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
                executorService.shutdownNow();  // 强制关闭线程池
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();  // 如果等待被中断，则强制关闭线程池
        }
    }

    /**
     * 回调接口，用于处理异步操作的结果。
     */
    public interface MulticastCallback {
        void onSuccess(byte[] data);  // 接收到数据时调用
        void onFailure(IOException e);  // 发生错误时调用
    }
}
