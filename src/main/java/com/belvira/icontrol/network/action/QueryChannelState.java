/*
 * Queries a controller for the state of its channels. Query does this directly over a Connection;
 * Query_YuanCheng starts a background MeThread instead, and reply text reaches r_Yuancheng in
 * pieces. Both paths send request 4001, split the buffered reply into packets with
 * JsonCommandBuilder and keep packets whose request id matches. Each JsonArgsChannelState becomes
 * a Channel whose state is the last four hex digits of its state string. A static area list and a
 * static single-listener list let other code publish refreshed areas to the UI.
 */
package com.belvira.icontrol.network.action;

import android.content.Context;

import com.belvira.icontrol.behavior.JsonCommandBuilder;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.communication.Command;
import com.belvira.icontrol.communication.Connection;
import com.belvira.icontrol.communication.DataPacket;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.OnUiRefreshChannelStateListener;
import com.belvira.tools.MeThread;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 查询控制器的各回路状态
 */
public class QueryChannelState {

	private Context context;
	private Connection conn;

	private String toAddress;
	private String pwd;

	public static List<Channel> channels = new ArrayList<Channel>();

	/**
	 * Accumulates reply text for the remote path across r_Yuancheng calls; Query_YuanCheng resets
	 * it to null before each new request.
	 */
	StringBuilder sb_yuancheng=null;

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

	private ChannelManager channelManager;
	private AreaManager areaManager;

	/**
	 * Static, so shared by all instances; created lazily on first registration and null until
	 * then.
	 */
	private static List<OnUiRefreshChannelStateListener> refreshListeners;

	/**
	 * 远程查询后更新回路的状态
	 */
	private static List<Area> areaList;

	public static List<Area> getAreaList() {
		return areaList;
	}

	/**
	 * Stores the list first, then notifies each listener; an exception from one listener is logged
	 * and does not stop the loop.
	 */
	public static void setAreaList(List<Area> mAreaList) {
		
		areaList = mAreaList;

		if (refreshListeners == null) {

			return;
		}

		for (OnUiRefreshChannelStateListener refreshListener : refreshListeners) {
			try {
				refreshListener.OnRefreshChannelState(areaList);
			} catch (Exception e) {
				DebugLog
						.bl(String.format("%s >> %s >> %s",
								QueryChannelState.class,
								"OnUiRefreshChannelStateListener error", e));
			}
		}
	}

	/**
	 * 注册刷新回路监听器
	 */
	public static void registRefreshListeners(
			OnUiRefreshChannelStateListener refreshListener) {

		if (refreshListeners == null) {

			refreshListeners = new ArrayList<OnUiRefreshChannelStateListener>();
		}
		
		// Clearing before adding keeps at most one listener; registering a second one replaces the
		// first.
		refreshListeners.clear();

		refreshListeners.add(refreshListener);
	}

	/**
	 * 反注册监听器
	 * 
	 * @param refreshListener
	 */
	public static void removeRefreshListeners(
			OnUiRefreshChannelStateListener refreshListener) {

		if (refreshListeners == null) {
			return;
		}

		// Checks membership by identity (==); a listener that was never registered makes the
		// method return without changes.
		boolean isContains = false;

		for (OnUiRefreshChannelStateListener mRefreshListener : refreshListeners) {

			if (mRefreshListener == refreshListener) {
				isContains = true;
				break;
			}
		}

		if (!isContains) {
			return;
		}

		refreshListeners.remove(refreshListener);

	}

	public QueryChannelState(Context ctx, Connection conn, String toAddress,
			String pwd) {
		this.context = ctx;
		this.conn = conn;
		this.toAddress = toAddress;
		this.pwd = pwd;

		channelManager = new ChannelManager();
		areaManager = new AreaManager();
	}
	
	
	public void Query_YuanCheng(){
		
		sb_yuancheng=null;
		// Same request as Query builds; the arguments are the literal string "null", not a null
		// reference.
		JsonRequestBase ir =new  JsonRequestBase(4001,1,toAddress,pwd,null,"null");
		
		  //更新状态
		MeThread mt=new MeThread();
		// The thread receives the request, this instance, the request id 4001 as map key and a
		// fresh UUID before it starts.
		mt.setUuid(UUID.randomUUID() +"");
		mt.setMapkey(ir.getRequest_id());
		mt.setJsonData(ir);
		mt.setChannelState(this);
		mt.start();
	}
	/**
	 * Appends each chunk to sb_yuancheng and returns null until JsonCommandBuilder.packageIsFull
	 * accepts the trimmed buffer; only then does parsing start. The while loop runs at most once,
	 * either breaking to parsing or returning null. The buffer is kept after a full parse, so
	 * later chunks append to it until Query_YuanCheng resets it.
	 */
	public List<Channel> r_Yuancheng(String txt){
		while(true){
			if(sb_yuancheng==null){
				sb_yuancheng=new StringBuilder();
			}
			sb_yuancheng.append(txt);
			boolean isFull=JsonCommandBuilder.packageIsFull(sb_yuancheng.toString().trim().getBytes());
			if(isFull){
				break;
			}
			return null;
			
			
		}
		
		if(sb_yuancheng==null){
			return null;
		}
		
		List<byte[]> packs = JsonCommandBuilder.getAllPackage(sb_yuancheng
				.toString().getBytes());

		List<Channel> channels = new ArrayList<Channel>();

		JsonResultBase result = null;

		List<JsonArgsChannelState> channelStates = null;

		Channel channel = null;

		// 逐包处理
		for (byte[] br : packs) {

			/**
			 * 转成JsonResult对象
			 */
			result = JsonCommandBuilder.ParseToJsonObject(br);

			// Compares against the literal 4001 because no request object is in scope here;
			// packets for other requests in the buffer are skipped.
			if (result.getRequest_id() != 4001) {

				continue;
			}

			/**
			 * data为null表示查询有错误
			 */
			if (result.getData() == null) {
				// A result with null data ends parsing, but channels collected from earlier
				// packets are still returned.
				break;
			}

			/**
			 * 逐包解析JsonArgsChannelState对象，并转成Channel对象
			 */
			channelStates = JsonCommandBuilder
					.ParseToJsonObjectListByJsonResultBase(result,
							JsonArgsChannelState.class);

			DebugLog.ui("查询回路状态 >>还原为JSON 状态对象列表");

			for (JsonArgsChannelState channelState : channelStates) {
				channel = new Channel();
				channel.setChannelId(channelState.getId());
				channel.setPosition(channelState.getChannel());

				String xxx = channelState.getState();

				// Only the last four hex digits count: "0001000F" becomes "000F" and parses to 15;
				// shorter strings are parsed whole. Non-hex text throws NumberFormatException.
				if (xxx.length() > 4) {
					xxx = xxx.substring(xxx.length() - 4, xxx.length());
				}

				channel.setState(Integer.parseInt(xxx, 16));

				channels.add(channel);
			}
		}		
		
		return channels;
		
	}

	
	/**
	 * 查询控制器回路状态，并返回查询结果，未接收到数据时，返回空（null）。
	 * 
	 * @throws Exception
	 */
	public List<Channel> Query() throws Exception {

		/**
		 * 如果没有连接上，则创建连接（同时设置SoTimeOut）
		 */
		boolean opened = false;
		// Remembers whether this call opened the connection, so a failed send closes only a
		// connection it opened. The 200 ms read timeout is set only on a connection opened here.
		if (!conn.isConnect()) {
			conn.Connect();
			opened = true;
			conn.SetSoTimeout(200);
		}

		/**
		 * 建立命令并发送命令
		 */

		JsonRequestBase ir =new  JsonRequestBase(4001,1,toAddress,pwd,null,"null");
		
		Command command = new Command(ir);

		try {
			conn.Send(command.getData());

			DebugLog.ui("查询回路状态 >>发送查询指令...");
			
			

		} catch (Exception e) {

			if (opened) {
				conn.Disconnect();
			}
			throw e;
		}

		/**
		 * 接收返回的数据，成功，则转换为回路的列表
		 */
		StringBuilder receiveBuilder = null;

		DataPacket receivePacket = null;
		
		
		
		// Reads until Receive returns null or throws; a read timeout ends the loop through the
		// catch, which is the usual way the reply ends. The finally block disconnects even when
		// the connection was already open before the call.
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
			DebugLog.bl("独立socket数据接收完毕");

		} finally {

			/**
			 * 关闭连接
			 */
			conn.Disconnect();
		}

		// Null means nothing was received, as opposed to an empty list when packets arrived but
		// none matched.
		if (receiveBuilder == null) {
			return null;
		}

		DebugLog.ui("查询回路状态 >>接收到原始数据");

		List<byte[]> packs = JsonCommandBuilder.getAllPackage(receiveBuilder
				.toString().getBytes());

		List<Channel> channels = new ArrayList<Channel>();

		JsonResultBase result = null;

		List<JsonArgsChannelState> channelStates = null;

		Channel channel = null;

		// 逐包处理
		for (byte[] br : packs) {

			/**
			 * 转成JsonResult对象
			 */
			result = JsonCommandBuilder.ParseToJsonObject(br);

			// Keeps only replies to request 4001; other packets in the buffer are skipped.
			if (result.getRequest_id() != ir.getRequest_id()) {

				continue;
			}

			/**
			 * data为null表示查询有错误
			 */
			if (result.getData() == null) {
				break;
			}

			/**
			 * 逐包解析JsonArgsChannelState对象，并转成Channel对象
			 */
			channelStates = JsonCommandBuilder
					.ParseToJsonObjectListByJsonResultBase(result,
							JsonArgsChannelState.class);

			DebugLog.ui("查询回路状态 >>还原为JSON 状态对象列表");

			for (JsonArgsChannelState channelState : channelStates) {
				channel = new Channel();
				channel.setChannelId(channelState.getId());
				channel.setPosition(channelState.getChannel());

				String xxx = channelState.getState();

				// Same last-four-digit rule as r_Yuancheng; e.g. "12" stays "12" and parses to 18.
				if (xxx.length() > 4) {
					xxx = xxx.substring(xxx.length() - 4, xxx.length());
				}

				channel.setState(Integer.parseInt(xxx, 16));

				channels.add(channel);
			}
		}

		DebugLog.ui("查询回路状态 >>转换为回路列表");

		return channels;
	}

}
