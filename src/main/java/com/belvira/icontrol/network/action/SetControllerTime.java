/*
 * Sends request 1003, carrying a JsonArgsTime built from an Android Time, to a controller and
 * reports whether it answered with code 0. The call connects if needed, sends, and reads until
 * Receive returns null or the 2000 ms timeout fires. It then disconnects and checks the first
 * packet whose request id matches.
 */
package com.belvira.icontrol.network.action;

import android.content.Context;
import android.text.format.Time;

import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.communication.Command;
import com.belvira.icontrol.communication.Connection;
import com.belvira.icontrol.communication.DataPacket;
import com.belvira.icontrol.jsonentities.JsonArgsTime;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;

import java.util.List;

public class SetControllerTime {
	private Context context;
	private Connection conn;

	private String toAddress;
	private String pwd;

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getPassword() {
		return pwd;
	}

	public void setPassword(String pwd) {
		this.pwd = pwd;
	}

	public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	public SetControllerTime(Context context, Connection conn,
			String toAddress,String pwd) {
		this.context = context;
		this.conn = conn;
		this.toAddress = toAddress;
		this.pwd = pwd;
	}
	
	/**
	 * 设置控制器时间，控制器回复成功时返回true，否则返回false。
	 * 
	 * @throws Exception
	 */
	public boolean setControllerTime(  Time time) throws Exception {

		/**
		 * 如果没有连接上，则创建连接（同时设置SoTimeOut）
		 */
		boolean opened = false;
		// The 2-second timeout is set only on a connection opened here; a failed send closes it
		// only in that case.
		if (!conn.isConnect()) {
			conn.Connect();
			opened = true;
			conn.SetSoTimeout(2000);
		}

		/**
		 * 建立命令并发送命令
		 */
		
		
		JsonRequestBase ir =new  JsonRequestBase(1003,1,toAddress,pwd,pwd,new JsonArgsTime(time));
		
		Command command = new Command(ir);

		try {
			conn.Send(command.getData());

		} catch (Exception e) {

			if (opened) {
				conn.Disconnect();
			}
			throw e;
		}

		/**
		 * 接收返回的数据
		 */
		StringBuilder receiveBuilder = null;

		DataPacket receivePacket = null;

		// The empty catch treats a read timeout as the end of the reply; the finally disconnects
		// whether or not this call opened the connection.
		try {

			while (true) {
				receivePacket = conn.Receive();

				if (receivePacket == null) {
					break;
				}

				if (receiveBuilder == null) {

					receiveBuilder = new StringBuilder();
				}

				receiveBuilder.append(new String(receivePacket.getData()));
			}

		} catch (Exception e) {
			/**
			 * 等待超时（查询结束）， SoTimeOut 是设置的，防止无限等待接收数据，无法响应其他操作。
			 */

		} finally {

			/**
			 * 关闭连接
			 */
			conn.Disconnect();
		}

		// Receiving no data at all counts as failure.
		if (receiveBuilder == null) {
			return false;
		}

		

		List<byte[]> packs = JsonCommandBuilder.getAllPackage(receiveBuilder
				.toString().getBytes());

		JsonResultBase result = null;


		// 逐包处理
		for (byte[] br : packs) {

			/**
			 * 转成JsonResult对象，看其Code是否为成功返回值
			 */
			result = JsonCommandBuilder.ParseToJsonObject(br);
			
			if(result.getRequest_id()!=ir.getRequest_id()){
				continue;
			}

			
			// Only the first matching packet decides: code 0 gives true, any other code false, and
			// later packets are not examined.
			return result.getCode()==0?true:false;
		}

		// Reached when no packet carries request id 1003.
		return false;
	}

}
