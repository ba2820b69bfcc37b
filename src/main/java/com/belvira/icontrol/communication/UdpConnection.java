package com.belvira.icontrol.communication;

import com.belvira.icontrol.utilities.Convertor;
import com.belvira.icontrol.utilities.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpConnection extends Connection
{
	private DatagramSocket socket;

	private int localPort = 10099;
	
	private int recevWaitTimeout = 500;
		
	public UdpConnection(int connectionId, String connectionIP, String url, int connectionPort)
	{
		super(connectionId, connectionIP, url, connectionPort);
	}

	@Override
	public boolean Connect()
	{
		try
		{
			// The broadcast case binds the fixed localPort, so if that port is already bound the
			// constructor throws and Connect returns false.
			if (super.ip.equalsIgnoreCase("255.255.255.255"))
			{
				this.socket = new DatagramSocket(localPort);
				this.socket.setBroadcast(true);
				DebugLog.E_Z(" 创建了一个新的UDP连接(广播)。id >> " + String.valueOf(this.id));
			}
			else
			{
				this.socket = new DatagramSocket();
				DebugLog.E_Z(" 创建了一个新的UDP连接。id >> " + String.valueOf(this.id));
			}
			
			this.isConnect = true;

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			this.isConnect = false;

			return false;
		}
	}

	@Override
	public boolean Send(byte[] sendData)
	{
		try
		{
			// The target name is resolved on every send.
			DatagramPacket packet = new DatagramPacket(sendData, 0, sendData.length,
			        InetAddress.getByName(super.ip), super.port);
			this.socket.send(packet);

			DebugLog.E_Z(String.format("udp send ( id = %d ) (%s)>> %s",this.id, new String(sendData), super.ip));

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public DataPacket Receive()
	{
		try
		{
			DatagramPacket revPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			// Blocks until a datagram arrives or the timeout set by SetSoTimeout runs out. A
			// datagram longer than receiveBuffer is cut to the buffer's length.
			this.socket.receive(revPacket);
			int receivedCount = revPacket.getLength();
			byte[] revData = Convertor.bytesToBytes(receiveBuffer, 0, receivedCount);

			// The packet carries the sender's address and port, which tells which device answered
			// a broadcast.
			DataPacket dataPacket = new DataPacket(revData, new InetSocketAddress(revPacket.getAddress(), revPacket.getPort()));
			DebugLog.commu(String.format("udp recev (id = %d ) >> %s",this.id, new String(revData)) + revPacket.getAddress());
			
			return dataPacket;
		}
		catch (Exception e)
		{
			DebugLog.commu(String.format("udp recev (id = %d ) >> error",this.id));
			e.printStackTrace();
		}

		// Failures, timeouts included, return null here, whereas TcpConnection returns a packet
		// with null data.
		return null;
	}

	@Override
	public boolean WaitTimeOut()
	{
		// There is no idle limit for UDP, so callers never see this link time out.
		return false;
	}

	@Override
	public void Disconnect()
	{
		this.isConnect = false;

		if (this.socket != null)
		{
			this.socket.close();
			if (this.socket.isConnected())
				this.socket.disconnect();
		}
	}

	@Override
	public void Dispose()
	{
		this.Disconnect();
	}

	@Override
	public void SetSoTimeout(int soTimeoutMills) throws SocketException
	{
		this.socket.setSoTimeout(soTimeoutMills);
	}
}
