/*
 * Holds the per-controller connection state that subclasses use. It stores the endpoint, the
 * connect flag, a 64 KB receive buffer, remote host settings, a timeout counter and stream
 * handles. The base class opens nothing and sends nothing. Connect, Send, Receive, WaitTimeOut,
 * Disconnect, Dispose and SetSoTimeout are all abstract, so each transport supplies its own I/O
 * and timeout rules.
 */
package com.belvira.icontrol.communication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * 连接上下文
 * 
 * Base of UdpConnection and TcpConnection. CommunicationManager keeps one per controller id.
 */
public abstract class Connection {

	// 连接编号（控制器编号）
	protected int id;
	// 控制器地址
	protected String ip;
	// 域名
	protected String url;
	// 端口
	protected int port;
	// 是否已连接
	protected boolean isConnect = false;
	// 接收缓冲
	protected byte[] receiveBuffer = new byte[65536];

	// 远程主机类型：1 域名，2 IP，3 远程服务器
	protected int remoteHostType = 1;
	protected String remoteUserName;
	protected String remotePwd;
	protected String remoteServerIp;

	// 等待超时计数
	protected int processTimeOutCount = 0;
	// 超时上限（次）
	private int timeOutMax = 30;

	// 当前发送命令的上传编号
	public int up_id;

	// 连接密码命令
	private byte[] password;

	private OutputStream sendStream;
	private InputStream receiveStream;

	/**
	 * Only stores the endpoint; isConnect starts false and no socket or stream is opened here.
	 */
	public Connection(int id, String ip, String url, int port) {
		this.id = id;
		this.ip = ip;
		this.url = url;
		this.port = port;
	}

	public int getId() {
		return id;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isConnect() {
		return isConnect;
	}

	/**
	 * Stores the array reference as given.
	 */
	public void setPassword(byte[] password) {
		this.password = password;
	}

	public OutputStream getSendStream() {
		return sendStream;
	}

	public void setSendStream(OutputStream sendStream) {
		this.sendStream = sendStream;
	}

	public InputStream getReceiveStream() {
		return receiveStream;
	}

	public void setReceiveStream(InputStream receiveStream) {
		this.receiveStream = receiveStream;
	}

	/**
	 * Always 30: the field is private and has no setter.
	 */
	public int getTimeOutMax() {
		return timeOutMax;
	}

	/**
	 * 建立连接
	 */
	public abstract boolean Connect();

	/**
	 * 发送数据
	 */
	public abstract boolean Send(byte[] sendData);

	/**
	 * 接收数据
	 */
	public abstract DataPacket Receive();

	/**
	 * 等待超时，超时返回true
	 */
	public abstract boolean WaitTimeOut();

	/**
	 * 断开连接
	 */
	public abstract void Disconnect();

	/**
	 * 释放资源
	 */
	public abstract void Dispose();

	/**
	 * 设置接收超时
	 */
	public abstract void SetSoTimeout(int soTimeoutMills) throws SocketException;
}
