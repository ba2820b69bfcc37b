/*
 * Sends datagrams to port 10030 on the broadcast address or a configured host, and after the first
 * send runs a background thread that waits for replies on the same socket. Each reply is copied
 * into a reassembly buffer and checked by JsonCommandBuilder for a complete command. The first
 * complete package goes to the receive listener with the sender's address, which is also kept in
 * HostAddress. A receive timeout (Timeout seconds, applied on each send) or any other receive
 * error clears isrun, which ends the thread; the thread then closes the socket if it is still the
 * current one, and the next send reopens the socket and starts a new thread. getInstance hands out
 * the one shared instance.
 */
package com.belvira.icontrol.communication;

import com.belvira.debug.LogFile;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.UDPTimeoutListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.List;

public class UdpUtil
{
	private MulticastSocket multicastSocket;
	/**
	 * Default destination when SearchIpAddress is empty; the limited broadcast reaches every host
	 * on the local segment.
	 */
	private static String BROARDCAST_ADDRESS = "255.255.255.255";
	private static int PORT = 10030;
	private static UdpUtil instance;
	/**
	 * Size of each receive array; a longer datagram is cut to this length by the receive call.
	 */
	private static int LENGTH = 1024;
	/**
	 * Receive timeout in seconds, multiplied by 1000 and applied on every send, so a new value
	 * takes effect from the next send.
	 */
	private int Timeout = 20;
	private ReceiveDataListener receiveDataListener;
	private ChaxunThread chaxunThread;
	/**
	 * True while a receive thread should keep looping; set by the first send and cleared by a
	 * timeout, a receive error or the thread's exit.
	 */
	private boolean isrun = false;
	/**
	 * Null after each send until a complete reply arrives, then the replying host's address.
	 */
	private String HostAddress;
	/**
	 * Capacity of the reassembly buffer, which is allocated on the first receive.
	 */
	private int bufferLength = 10000000;
	private byte[] buffer;
	private int bufferOffset = 0;
	private UDPTimeoutListener timeoutListener;

	public void setTimeout(int time)
	{
		this.Timeout = time;
	}

	public String getHostAddress()
	{
		return HostAddress;
	}

	public void setHostAddress(String HostAddress)
	{
		this.HostAddress = HostAddress;
	}

	public static UdpUtil getInstance()
	{
		// Creates the instance on the first call and returns that same object afterwards.
		if (instance == null)
		{
			instance = new UdpUtil();
		}
		return instance;
	}

	private UdpUtil()
	{
		try
		{
			// Opens a socket on a free local port; if this fails the field stays null and the
			// first send creates one.
			multicastSocket = new MulticastSocket();
			isrun = false;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 发送一个udp广播
	 */
	public void sendUdp(String mssage)
	{
		sendUdp(mssage.getBytes());
	}

	public void sendUdp(byte[] mssage)
	{
		// The SearchIpAddress setting can point the broadcast at one host, as for connection 0.
		String searchIp = ConfigManager.GetConfigValue("SearchIpAddress");
		sendUdp(mssage, StringTool.getIsNull(searchIp) ? BROARDCAST_ADDRESS : searchIp);
	}



	/**
	 * Synchronized on the instance, like Close and the thread's exit block, so a send and a close
	 * never touch the socket at once.
	 */
	public synchronized void sendUdp(byte[] mssage, String address)
	{
		if(mssage == null)
		{
			return;
		}
		try
		{
			// Messages containing this marker are also written to the log file together with their
			// destination.
			if (new String(mssage).contains("0FFFFFFFFFFF35"))
			{
				LogFile.tologfile2(address + ":" + new String(mssage));
			}
			
			if(multicastSocket == null || multicastSocket.isClosed())
			{
				multicastSocket = new MulticastSocket();
				// A recreated socket gets a time-to-live of 4 hops.
				multicastSocket.setTimeToLive(4);
			}
			
			HostAddress = null;
			InetAddress destination = InetAddress.getByName(address);
			DatagramPacket packet = new DatagramPacket(mssage, mssage.length, destination, PORT);
			multicastSocket.setSoTimeout(Timeout * 1000);
			multicastSocket.send(packet);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Only one receive thread runs at a time; after a timeout isrun is false again, so the
		// next send starts a fresh thread. The thread is started even when the send itself failed.
		if (!isrun)
		{
			isrun = true;
			chaxunThread = new ChaxunThread();
			chaxunThread.start();
		}
	}

	/**
	 * 接受一个udp广播
	 */
	public void getReceive()
	{
		// Blocks for at most the socket timeout waiting for one datagram, then reports a complete
		// package or ends the loop on error.
		if(multicastSocket == null)
		{
			return;
		}
		byte[] message = new byte[LENGTH];
		DatagramPacket packet = new DatagramPacket(message, message.length);

		try
		{
			multicastSocket.receive(packet);

			String result = null;
			// With renew set to true the offset restarts at 0, so the buffer holds only this
			// datagram; getData returns the whole 1024-byte array, so bufferOffset is 1024 after
			// the copy.
			inputBuffer(packet.getData(), true);
			boolean full = JsonCommandBuilder.packageIsFull(Convertor.bytesToBytes(message, 0, bufferOffset));
			if (full)
			{
				List<byte[]> packageList = JsonCommandBuilder.getAllPackage(Convertor.bytesToBytes(message, 0, bufferOffset));
				// 取第一个完整的命令
				if (packageList != null)
				{
					// Only the first complete package is reported; any further ones in the same
					// datagram are dropped.
					for (byte[] bytes : packageList)
					{
						result = new String(bytes);
						break;
					}
				}
				DebugLog.E_Z("UDP result=="+result);
				InetAddress address = packet.getAddress();

				HostAddress = address.getHostAddress();
				if (receiveDataListener != null)
				{
					receiveDataListener.receiveData(result, address.getHostAddress());
				}
			}
		} catch (SocketTimeoutException e)
		{
			// A timeout ends the receive loop and tells the timeout listener, with a null
			// argument.
			e.printStackTrace();
			isrun = false;
			if (timeoutListener != null)
			{
				timeoutListener.Timeout(null);
			}

		} catch (Exception e)
		{
			// Other errors, such as the socket being closed while blocked in receive, also end the
			// loop but notify no one.
			e.printStackTrace();
			isrun = false;
		}
		DebugLog.E_Z("==isrun=="+isrun);
	}

	/**
	 * 功能：处理接受到的UDP消息
	 */
	public interface ReceiveDataListener
	{
		public void receiveData(String message, String address);
	}

	// 入队
	private void inputBuffer(byte[] data, boolean isRenew)
	{
		// Appends data at bufferOffset, or at 0 when isRenew, and advances the offset by
		// data.length.
		if (buffer == null)
		{
			buffer = new byte[bufferLength];
		}
		if (isRenew)
		{
			bufferOffset = 0;
		}
		for (int i = 0; i < data.length; i++)
		{
			buffer[bufferOffset + i] = data[i];
		}
		bufferOffset += data.length;
	}

	public void setReceiveDataListener(ReceiveDataListener receiveDataListener)
	{
		this.receiveDataListener = receiveDataListener;
	}

	public void setTimeoutListener(UDPTimeoutListener lis)
	{
		timeoutListener = lis;
	}

	class ChaxunThread extends Thread
	{
		@Override
		public void run()
		{
			while (isrun)
			{
				// A closed socket ends the loop at once; each pass otherwise performs one blocking
				// receive.
				if(multicastSocket != null && multicastSocket.isClosed())
				{
					break;
				}
				getReceive();
			}
			DebugLog.E_Z(isrun+"退出线程=");
			synchronized (UdpUtil.this)
			{
				// Only the thread that is still current closes the socket, so an old thread that
				// finishes after a new one has started leaves the new thread's socket open.
				if (chaxunThread == this)
				{
					isrun = false;
					Close();
				}
			}
		}
	}

	public synchronized void Close()
	{
		try
		{
			if (multicastSocket != null)
			{
				multicastSocket.close();
			}
			// Null, not just closed, so the next send creates a new socket.
			multicastSocket = null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
