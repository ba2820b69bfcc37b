/*
 * Finds devices on a UDP network and sends them one-shot commands. Scan sends a fixed text probe
 * from local port 55556 to port 55555 on a timer and gathers each distinct 43-byte reply into a
 * shared table. The other public methods frame a command through LTSP_CMD, which opens the shared
 * socket and sends it. Each then reads one reply, checks its XOR byte with Xor and its echoed
 * command byte, and closes the socket. All state is static, so overlapping calls would share
 * buffers, the timeout flag and the same bound local port.
 */
package com.example.rak415_scan_config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class RAK415_Scan_Config {

	/**
	 * Table filled by Scan: one 43-byte reply per row, with rows 0 to line-1 in use and up to 100
	 * rows.
	 */
	public static byte[][] Rak415Info;
	/**
	 * Number of timer ticks in the current scan; probes go out on ticks 0 to 4, and the timer
	 * stops at 7.
	 */
	private static volatile int       count         = 0;
	private static Timer     timer         = null;
    private static TimerTask task          = null;
    /**
     * Ends every receive loop; Scan's timer sets it, and the command methods set it once a
     * non-empty reply arrives.
     */
    private static volatile boolean   timeout       = false;
    private static byte[]    RecvBuf       = null;
    private static byte[]    Boardcast     = null;
    /**
     * Count of rows already stored in Rak415Info, so it is also the index for the next new device.
     */
    private static int       line          = 0;
    private static int       searchsrcport = 55556;// 发送端口号
    private static int       searchdesport = 55555;// 接收端口号

    private static DatagramPacket RecvPacket;
    private static DatagramSocket udp_socket;
    private static String         Boardcast_msg = "@LT_WIFI_DEVICE@";
    private static byte[]         empty         = new byte[0];

    private static DatagramPacket BoardCast_data;

    /**
     * 查找设备
     * return byte[100][43]，43字节包含查询到的设备信息
     **/
	public static byte[][] Scan(String IP)
	{
		// With no address, the table from the previous scan is returned unchanged, which is null
		// if no scan has run yet.
		if(IP == null)
			return Rak415Info;
		Rak415Info = new byte[100][43];
		count = 0;
        line = 0;
        timeout = false;

        Boardcast = Boardcast_msg.getBytes();
		BoardCast_data = new DatagramPacket(Boardcast, Boardcast.length);
		try{
			udp_socket = new DatagramSocket(searchsrcport);
			udp_socket.setSoTimeout(1000);
			BoardCast_data.setAddress(InetAddress.getByName(IP));
			BoardCast_data.setPort(searchdesport);
			
			// A timer is created only when none exists; the task below cancels its own timer and
			// clears the field when it finishes.
			if(timer == null){
				timer = new Timer();
				task = new TimerTask(){
					@Override
					public void run(){
						try{
							// Only the first five ticks send, so with a 200 ms period probes go
							// out at about 0, 200, 400, 600 and 800 ms.
							if((IP != null) && (count < 5) && (BoardCast_data != null))
								udp_socket.send(BoardCast_data);
						}catch (IOException e){
							e.printStackTrace();
						}
						count++;
						// At the seventh tick, about 1.2 s after start, timeout ends the receive
						// loop below.
						if(count == 7){
							timeout = true;
							if(timer != null){
								timer.cancel();
								timer = null;
								task.cancel();
								task = null;
							}
							count = 0;
						}
					}
				};
				timer.schedule(task, 0, 200);
			}
		}catch (Exception e1){
			if (udp_socket != null)
				udp_socket.close();
			return Rak415Info;
		}
		
		RecvBuf = new byte[43];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		// The loop also ends when receive throws, for example after the 1000 ms socket timeout
		// with no reply.
		while(timeout == false)
		{
			try{
				udp_socket.receive(RecvPacket);
				boolean find = false;
				// A reply counts as a duplicate when bytes 36 to 41 match a stored row, so
				// repeated answers to the five probes are stored only once.
				for(int i = 0; i < line; i++)
				{
					if ((Rak415Info[i][36] == RecvBuf[36])
							&& (Rak415Info[i][37] == RecvBuf[37])
							&& (Rak415Info[i][38] == RecvBuf[38])
							&& (Rak415Info[i][39] == RecvBuf[39])
							&& (Rak415Info[i][40] == RecvBuf[40])
							&& (Rak415Info[i][41] == RecvBuf[41]))
					{
						find = true;
					}
				}
				if (find == false)
				{
					String data = RecvPacket.getAddress().toString().replace("/", "");
					String[] info = data.split("\\.");
					if (info.length == 4)
					{
						RecvBuf[32] = (byte) Integer.parseInt(info[0]);
						RecvBuf[33] = (byte) Integer.parseInt(info[1]);
						RecvBuf[34] = (byte) Integer.parseInt(info[2]);
						RecvBuf[35] = (byte) Integer.parseInt(info[3]);
						// If 100 rows are already filled, this copy throws; the catch below then
						// ends the scan with the table as it stands.
						for (int i = 0; i < 43; i++)
						{
							Rak415Info[line][i] = RecvBuf[i];
						}
						line += 1;
					}else{
						// A sender address without four dotted parts, such as IPv6, stops the
						// scan.
						break;
					}
				}
				if (line == 0)
				{
					String data = RecvPacket.getAddress().toString().replace("/", "");
					String[] info = data.split("\\.");
					if (info.length == 4)
					{
						RecvBuf[32] = (byte) Integer.parseInt(info[0]);
						RecvBuf[33] = (byte) Integer.parseInt(info[1]);
						RecvBuf[34] = (byte) Integer.parseInt(info[2]);
						RecvBuf[35] = (byte) Integer.parseInt(info[3]);
						for (int i = 0; i < 43; i++)
						{
							Rak415Info[0][i] = RecvBuf[i];
						}
						line += 1;
					}else{
						break;
					}
				}
			}catch (Exception e){
				break;
			}
		}
		udp_socket.close();
		return Rak415Info;
	}
	
    /**
     * 验证用户名和密码
     * @param user
     * @param pwd
     *          用户名与密码	
     * @param IP
     *        	查询主机IP地址
     * @return
     *          true or false
     **/
	public static boolean Certificate(String user, String pwd, String IP)
	{
		timeout = false;
		if (IP != null)
		{
			// The login is sent as command 15 with a text body in the platform default charset.
			String str = "user_name=" + user + "&user_password=" + pwd;
			LTSP_CMD((byte) 15, str.getBytes(), IP);
		} 
		else
			return false;

		RecvBuf = new byte[7];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		boolean temp = false;
		while (timeout == false)
		{
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0) {
					timeout = true;
					// Receiving ends after the first non-empty datagram whether or not it checks
					// out; the 7-byte buffer holds only the start of longer replies.
					temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						// Success needs a valid checksum, command 15 echoed in byte 0 and a zero
						// in byte 4.
						if ((RecvBuf[0] == 15) && (0 == RecvBuf[4])){
							temp = true;
						}else{
							temp = false;
						}
					}
				}
			}catch (Exception e) { break; }
		}
		udp_socket.close();
		return temp;
	}
	
    /**
     * 读取设备版本
	 * @param IP
	 *        查询主机IP地址
     * @return
     *      版本号
     **/
	public static String Get_Version(String IP)
	{
		timeout = false;
		String str = "";
		if (IP != null)
		{
			LTSP_CMD((byte) 6, empty, IP);
		} else
			return str;

		RecvBuf = new byte[100];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		while (timeout == false) {
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0)
				{
					timeout = true;
					boolean temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						if (RecvBuf[0] == 6) {
							// Bytes 2 and 3 hold the reply's length field, low byte first; 15 is
							// subtracted to get the version text length. For example, a field of
							// 0x0020 (32) gives 17 bytes read from offset 21. Both bytes are
							// signed, so values from 0x80 upward come in negative.
							int len = (RecvBuf[3] * 0x100)
									+ RecvBuf[2] - 15;
							// A negative length throws here, and the catch leaves the result as
							// the empty string.
							byte[] b = new byte[len];
							for (int i = 0; i < len; i++) {
								b[i] = RecvBuf[i + 21];
							}
							str = new String(b);
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		udp_socket.close();
		return str;
	}
	
    /**
     * 读取设备配置
     * @param IP
     *        查询主机IP地址
     * @return
     *        配置信息
     **/
	public static String Get_Config(String IP)
	{
		timeout = false;
		String str = "";
		if (IP != null)
		{
			LTSP_CMD((byte) 3, empty, IP);
		} 
		else
			return str;

		RecvBuf = new byte[2000];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		while (timeout == false) {
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0)
				{
					timeout = true;
					boolean temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						if (RecvBuf[0] == 3) {
							// The body sits between the 6-byte header and the trailing checksum
							// byte, so a 107-byte reply gives 100 bytes.
							int len = Packetlen - 7;
							byte[] b = new byte[len];
							System.arraycopy(RecvBuf, 6,b, 0, len);
							// The configuration text is decoded as GB2312, the same charset Config
							// uses to encode it.
							str = new String(b,"gb2312");
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		udp_socket.close();
		return str;
	}
	
    /**
     * 设置设备配置
     * @param config
     * 	      设置配置信息
     * @param IP
     *        发送主机IP地址
     * @return
     *        true or false
     **/
	public static boolean Config(String config, String IP)
	{
		timeout = false;
		if (IP != null)
		{
			try {
				// If GB2312 is not supported, nothing is sent, but the loop below still reads from
				// udp_socket.
				LTSP_CMD((byte) 5, config.getBytes("gb2312"), IP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else 
			return false;
	    
		RecvBuf = new byte[7];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		boolean temp = false;
		while (timeout == false)
		{
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0)
				{
					timeout = true;
					temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						// Any reply with a valid checksum and command byte 5 counts as accepted;
						// other bytes are not checked.
						if (RecvBuf[0] == 5) {
							temp = true;
						}else{
							temp = false;
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		udp_socket.close();
		return temp;
	}
	
    /**
     * 设备找到符合条件的进行重启操作
     * @param IP
     *        IP地址
     * @return
     *        true or false
     **/
	public static boolean Reset(String IP) {
		timeout = false;
		if (IP != null) {
			// Command 1 carries no body, so the packet is just the 6-byte header plus the checksum
			// byte.
			LTSP_CMD((byte) 1, empty, IP);
		} else
			return false;

		RecvBuf = new byte[7];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		boolean temp = false;
		while (timeout == false) {
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0) {
					timeout = true;
					temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						if (RecvBuf[0] == 1) {
							temp = true;
						}else{
							temp = false;
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		udp_socket.close();
		return temp;
	}
	
		
	    /**
	     * 设备找到符合条件的进行重置操作
	     * @param IP
	     *        IP地址
	     * @return
	     *        true or false
	     **/
	public static boolean FACReset(String IP) {
		timeout = false;
		if (IP != null) {
			// Command 2, like Reset, carries no body, and only the echoed command byte decides the
			// result.
			LTSP_CMD((byte) 2, empty, IP);
		} else
			return false;

		RecvBuf = new byte[7];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		boolean temp = false;
		while (timeout == false) {
			try {
				udp_socket.receive(RecvPacket);
				int Packetlen = RecvPacket.getLength();
				if (Packetlen > 0) {
					timeout = true;
					temp = Xor(RecvBuf, Packetlen);
					if (temp == true) {
						if (RecvBuf[0] == 2 ) {
							temp = true;
						}else{
							temp = false;
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		udp_socket.close();
		return temp;
	}

	// 包格式：命令(1) 序号(1) 长度低/高(2) 保留(2) 数据 异或校验(1)
	private static void LTSP_CMD(byte cmd, byte[] data, String IP)
	{
		if (IP != null) {
			// Packet layout: command, sequence 0, body length as low then high byte, two zero
			// bytes, the body, then one XOR byte. A 300-byte body gives length bytes 0x2C and
			// 0x01.
			byte[] RAKSend = new byte[data.length + 6
					+ 1];
			int len;

			RAKSend[0] = cmd;
			RAKSend[1] = 0x00;
			len = data.length & 0x00ff;
			RAKSend[2] = (byte) len;
			len = (data.length >> 8) & 0x00ff;
			RAKSend[3] = (byte) len;
			RAKSend[4] = 0x00;
			RAKSend[5] = 0x00;
			for (int i = 0; i < data.length; i++) {
				RAKSend[i + 6] = data[i];
			}
			// Xor_Sum skips the last byte, which is still zero here, so the checksum covers the
			// header and the body only.
			RAKSend[6 + data.length] = Xor_Sum(RAKSend,
					RAKSend.length);
			try {
				try {
					int temp = searchsrcport;// 定义发送端口
					// This socket stays open for the caller's receive loop, and the caller closes
					// it after reading.
					udp_socket = new DatagramSocket(temp);
					udp_socket.setSoTimeout(2000);
				} catch (SocketException e) {
					e.printStackTrace();
				}

				DatagramPacket senDp = new DatagramPacket(RAKSend,
						RAKSend.length);// 打包udp数据
				InetAddress ipAddr = InetAddress.getByName(IP);// ip地址
				senDp.setAddress(ipAddr);
				senDp.setPort(searchdesport);// 定义接收端口号

				try {
					udp_socket.send(senDp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * XORs buf[0] to buf[len-2] and leaves out the checksum slot at the end.
	 */
	private static byte Xor_Sum(byte[] buf, int len)
	{
		int sum = 0x00;
		for (int i = 0; i < len - 1; i++)
		{
			sum = sum ^ buf[i];
		}
		return (byte) sum;
	}
	
	/**
	 * A reply is valid when the XOR of all but its last byte equals that byte. For bytes 0x05 0x00
	 * 0x05 the XOR is 0x00 ^ 0x05 = 0x05, a match, so it is valid.
	 */
	private static boolean Xor(byte[] buf, int len)
	{
		boolean md = false;
		int sum = 0x00;
		try
		{
			for (int i = 0; i < (len - 1); i++)
			{
				// Sign extension is harmless: the XOR of sign-extended bytes equals the
				// sign-extended XOR, so it still compares equal to the signed last byte.
				sum = sum ^ buf[i];
			}
			// A len of 0 makes this index -1; the exception is caught and the method returns
			// false.
			if (sum == buf[len - 1])
			{
				md = true;
			}
		} 
		catch (Exception e){}
		return md;
	}
}
