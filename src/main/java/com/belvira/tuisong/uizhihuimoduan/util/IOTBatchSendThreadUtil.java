/*
 * Sends one command to many gateways at once, one GatewayPiliangThread per addressed gateway on a
 * pool of 15 threads, and takes the replies back through receiveData, since this object registers
 * itself as each thread's listener. Each batch method except shengjiGujian resets mapdata, which
 * holds reply fragments per gateway address, and the query batches also set sendREQUEST, which
 * requestTouchuan later reads to choose how replies are parsed. Replies are reassembled from
 * numbered packets, parsed, written into the matching GatewayEntity's state, and reported through
 * the listener's updateUI. The firmware upgrade runs on its own thread, Clear can stop its pool,
 * and upgrade progress comes back through GenxinGujian.
 */
package com.belvira.tuisong.uizhihuimoduan.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.jsonentities.GJsonResult;
import com.belvira.icontrol.jsonentities.GJsonResultBase;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ItemEntity;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.UDPGengXinGujianListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayPiliangThread;
import com.belvira.tuisong.tools.GatewayServerUtil;
import com.belvira.tuisong.tools.ShebeiXinhaoUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class IOTBatchSendThreadUtil implements UdpUtil.ReceiveDataListener, UDPGengXinGujianListener {

	/**
	 * The caller's gateway list. Reply handlers change its entities in place and report an
	 * entity's index to the UI as location.
	 */
	private List<GatewayEntity> list;
	/**
	 * Command code of the last query batch started. requestTouchuan passes 1 to jiexiPeizhi when
	 * it exceeds 255, which holds for the three codes set here; its initial 0 gives 0.
	 */
	private int sendREQUEST;
	/**
	 * Maps a gateway address to packet number and payload fragment. One of the batch methods must
	 * have set it before replies arrive, because both reply paths read it without a null check.
	 */
	private Map<String, Map<Integer, String>> mapdata;
	/**
	 * Holds only the upgrade pool, so Clear reaches nothing else; volatile lets Clear on another
	 * thread see the pool stored by shengjiGujian. The other batch methods declare a local pool
	 * with the same name.
	 */
	private volatile ExecutorService fixedThreadPool;
	private PiliangGujianShengjianListener piliangGujianShengjianListener;



	public IOTBatchSendThreadUtil(List<GatewayEntity> list) {
		this.list = list;
	}

	public void setPiliangGujianShengjianListener(PiliangGujianShengjianListener piliangGujianShengjianListener) {
		this.piliangGujianShengjianListener = piliangGujianShengjianListener;
	}




	/**
	 * Sends a 0x9129 request with data "00" to every gateway that has an address, whatever its
	 * state, wrapped by TouchuanUtil.getinfo and sent under request id 0x106d. The call to
	 * shutdown lets queued sends finish while the method returns at once.
	 */
	public void chaxunGujian() {

		mapdata = new ConcurrentHashMap<String, Map<Integer, String>>();
		sendREQUEST = 0x9129;
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(15);
		TouchuanUtil touchuanUtil = new TouchuanUtil();
		for (int i = 0; i < list.size(); i++) {
			if (!StringTool.getIsNull(list.get(i).getAddress())) {

				GatewayPiliangThread gatewayThread = new GatewayPiliangThread(list.get(i).getAddress());
				Request2_4GEntity request2_4GEntity = new Request2_4GEntity(sendREQUEST);
				request2_4GEntity.setTargetID(list.get(i).getAddress());
				request2_4GEntity.setData("00");
				gatewayThread.setReceiveDataListener(this);
				String touchuan=touchuanUtil.getinfo(request2_4GEntity);
				gatewayThread.setData(touchuan,0x106d);
				
				
				fixedThreadPool.execute(gatewayThread);
			}

		}
		fixedThreadPool.shutdown();

	}
	
	
	/**
	 * Sends only to state-4 gateways that already have a stored Request2_4GEntity, and sets that
	 * stored entity's command to 0x5f15. A gateway without one is skipped silently.
	 */
	public void setChaxunRizhi() {
		mapdata = new ConcurrentHashMap<String, Map<Integer, String>>();
		sendREQUEST = 0x5f15;
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(15);
		TouchuanUtil touchuanUtil = new TouchuanUtil();
		for (int i = 0; i < list.size(); i++) {
			if (!StringTool.getIsNull(list.get(i).getAddress()) && list.get(i).getState()==4) {

				GatewayPiliangThread gatewayThread = new GatewayPiliangThread(list.get(i).getAddress());
				Request2_4GEntity request2_4GEntity =list.get(i). getRequest2_4GEntity();
				if (request2_4GEntity!=null) {
					request2_4GEntity.setCmd(sendREQUEST);
					gatewayThread.setReceiveDataListener(this);
					String touchuan=touchuanUtil.getinfo(request2_4GEntity);
					gatewayThread.setData(touchuan,0x106d);
					
					fixedThreadPool.execute(gatewayThread);
				}
				
			}
			
		}
		fixedThreadPool.shutdown();
		
	}
	
	
	
	/**
	 * Works like setChaxunRizhi but with command 0x913b, which also overwrites the command kept in
	 * each gateway's stored entity.
	 */
	public void setChaxunLidianZhinengSuo() {
		mapdata = new ConcurrentHashMap<String, Map<Integer, String>>();
		sendREQUEST = 0x913b;
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(15);
		TouchuanUtil touchuanUtil = new TouchuanUtil();
		for (int i = 0; i < list.size(); i++) {
			if (!StringTool.getIsNull(list.get(i).getAddress()) && list.get(i).getState()==4) {

				GatewayPiliangThread gatewayThread = new GatewayPiliangThread(list.get(i).getAddress());
				Request2_4GEntity request2_4GEntity =list.get(i). getRequest2_4GEntity();
				if (request2_4GEntity!=null) {
					request2_4GEntity.setCmd(sendREQUEST);
					gatewayThread.setReceiveDataListener(this);
					String touchuan=touchuanUtil.getinfo(request2_4GEntity);
					gatewayThread.setData(touchuan,0x106d);
					
					fixedThreadPool.execute(gatewayThread);
				}
				
			}
			
		}
		fixedThreadPool.shutdown();
		
	}
	
	
	/**
	 * 查询系统状态 ,检测网关状态<br>
	 * 
	 */

	public void getXitongZhuangtai() {

		mapdata = new ConcurrentHashMap<String, Map<Integer, String>>();
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(15);
		for (int i = 0; i < list.size(); i++) {
			if (!StringTool.getIsNull(list.get(i).getAddress()) && list.get(i).getState()==4) {

				GatewayPiliangThread gatewayThread = new GatewayPiliangThread(list.get(i).getAddress());
				gatewayThread.setReceiveDataListener(this);
				JSONObject args_value = new JSONObject();
				args_value.put("ref rssi", -82);
				gatewayThread.setData( args_value.toJSONString(), 0x08a9);
				
				fixedThreadPool.execute(gatewayThread);

			}

		}
		fixedThreadPool.shutdown();
	}

	/**
	 * The send loop runs on a new thread so the caller is not blocked. The pool is stored in the
	 * field before that thread starts, so Clear can shut it down while the loop is still queuing,
	 * after which execute throws RejectedExecutionException and the loop stops. Only visible
	 * gateways in state 4 are sent the hex of name under request id 0x04b4.
	 */
	public void shengjiGujian(final byte[] name) {

		final ExecutorService pool = Executors.newFixedThreadPool(15);
		fixedThreadPool = pool;
		Thread starThread = new Thread(new Runnable() {

			@Override
			public void run() {

				long start = System.currentTimeMillis();
				DebugLog.E_W("开始---");
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isshowflag && list.get(i).getState()==4 ) {

						String address = list.get(i).getAddress();
						if (StringTool.getIsNull(address)) {
							continue;
						}
						GatewayPiliangThread gatewayThread = new GatewayPiliangThread(address);
						DebugLog.E_W(address + "终止--0-" + (System.currentTimeMillis() - start));
						Request2_4GEntity request2_4GEntity = new Request2_4GEntity(0x9129);
						request2_4GEntity.setTargetID(address);
						request2_4GEntity.setData("00");
						gatewayThread.setReceiveDataListener(IOTBatchSendThreadUtil.this);
						gatewayThread.setUdpGengXinGujianListener(IOTBatchSendThreadUtil.this);
						String touchuan = TouchuanUtil.bytesToHexString(name);

						gatewayThread.setData(touchuan, 0x04b4);

						DebugLog.E_W(address + "终止--1-" + (System.currentTimeMillis() - start));

						try {
							pool.execute(gatewayThread);
						} catch (RejectedExecutionException e) {
							break;
						}

					}

				}
				DebugLog.E_W("终止---" + (System.currentTimeMillis() - start));

				pool.shutdown();
			}
		});

		starThread.start();
	}

	/**
	 * shutdownNow drops queued upgrade sends and interrupts running ones. It has no effect on the
	 * query batches.
	 */
	public void Clear() {
		if (fixedThreadPool != null) {
			fixedThreadPool.shutdownNow();
		}
	}

	/**
	 * Replies come in two shapes. A reply with no result object is a pushed request: only request
	 * id 0x106d with arguments goes on to requestTouchuan. A reply with a result is handled here
	 * for 0x04b4 (upgrade done) and 0x08a9 (signal data), and any other id is dropped.
	 */
	@Override
	public void receiveData(String data, String comelp) {
		if (StringTool.getIsNull(data)) {
			return;
		}

		GJsonResult result_json = JSON.parseObject(data, GJsonResult.class);
		GJsonResultBase result = result_json.getResult();

		GatewayEntity gatewayEntity = null;
		int location = -1;

		if (result == null) {

			JSONObject json = JSONObject.parseObject(data);
			JSONObject request = json.getJSONObject("request");
			int request_id = request.getIntValue("request_id");

			String from = null;

			if (request.containsKey("from")) {
				from = request.getString("from");

			}

			JSONObject args_value = null;
			if (request_id == 0x106d && request.containsKey("arguments")) {
				args_value = request.getJSONObject("arguments");

				if (args_value != null) {
					int ctrl_field = args_value.getInteger("ctrl_bytes");

					String rssi = args_value.getString("rssi");

					String info = args_value.getString("info");

					requestTouchuan(from, ctrl_field, rssi, info);

				}

			}
			return;

		}

		int request_id = result.getRequest_id();

		String from = null;
		Map<Integer, String> map = null;

		// On upgrade completion the gateway is found by address and set to state 1. If it has a
		// file entity, a firmware report with operation type 2 and an EPC is sent, the gateway is
		// cleared in IOTConnectBL, and the UI is told with type 1, where all other paths use 0.
		if (request_id == 0x04b4) {
			for (int i = 0; i < list.size(); i++) {
				if (StringTool.getIsNull(list.get(i).getAddress())) {
					continue;
				}
				if (list.get(i).getAddress().equals(result.getFrom())) {
					gatewayEntity = list.get(i);
					location = i;
					break;
				}

			}
			if (gatewayEntity != null) {

				gatewayEntity.setState(1);
				if (gatewayEntity.getFileEntity() != null) {

					FirwareEntity fileEntity = gatewayEntity.getFileEntity().getFirwareEntity();
					fileEntity.setOperationType(2);
					fileEntity.setEpc(ShepinBiaoqianUtil.getEPCStr(gatewayEntity.getAddress(), 4));
					ShepinBiaoqianUtil.Shangbao(fileEntity);

				}
				IOTConnectBL.getInstance().ClearOn(gatewayEntity.getAddress());

				if (piliangGujianShengjianListener != null) {
					piliangGujianShengjianListener.updateUI(1, location, gatewayEntity);
				}

			}

			return;
		} else if (request_id == 0x08a9) {

			from = result.getFrom();
			Object object = result.getData();
			// A new fragment map is created the first time an address replies and is stored back
			// into mapdata below.
			if (mapdata.containsKey(from)) {

				map = mapdata.get(from);

			} else {
				map = new ConcurrentHashMap<Integer, String>();
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == null) {
					continue;
				}

				if (from.equals(list.get(i).getAddress())) {
					gatewayEntity = list.get(i);
					location = i;
					break;
				}
			}

			mapdata.put(from, map);
			if (map == null) {
				return;
			}
			String pos_data = (String) object;
			int curr_pktnum = result.getCurr_pktnum();
			// A repeated packet number overwrites its slot, so it does not push the count toward
			// the total.
			map.put(curr_pktnum, pos_data);

			// wait until every packet has arrived
			if (map.size() != result.getTotal_pktnum()) {
				return;
			}

		} else {
			return;
		}

		String data_hex = null;
		StringBuilder stringBuilder = new StringBuilder();

		// Joins the fragments in order 1 to size, so packet numbering must start at 1. For example
		// {1:"AB", 2:"CD"} gives "ABCD". The map stays in mapdata until the next batch resets it.
		for (int i = 0; i < map.size(); i++) {
			stringBuilder.append(map.get(i + 1));
		}
		data_hex = stringBuilder.toString();
		List<SignalEntity> jiexiXinhaoPeizhi = ShebeiXinhaoUtil.jiexiXinhaoPeizhi(data_hex);
		List<SignalEntity> jiexiXinhaoPeizhiError = new ArrayList<SignalEntity>();

		if (gatewayEntity != null) {
			Map<String, Integer> nummap = new HashMap<String, Integer>();
			boolean useFault = false;
			// Entries whose device address equals the gateway's own are skipped. For the other
			// devices only the first entry per address is kept: later duplicates are removed, and
			// i1 is stepped back so the entry that shifts into the slot is checked.
			for (int i1 = 0; i1 < jiexiXinhaoPeizhi.size(); i1++) {
				SignalEntity signalEntity = jiexiXinhaoPeizhi.get(i1);
				if (from.equalsIgnoreCase(signalEntity.getDev_addr())) {
					continue;
				}
				if (nummap.containsKey(signalEntity.getDev_addr())) {
					jiexiXinhaoPeizhi.remove(i1);
					i1--;
				} else {

					nummap.put(signalEntity.getDev_addr(), i1);

					// A fault code other than "00" flags the device as faulty. Otherwise an RSSI
					// below -82, with dev_addr different from addr, flags it as weak; for example
					// -90 is flagged.
					if (!"00".equals(signalEntity.Dev_fault)) {
						useFault = true;
						jiexiXinhaoPeizhiError.add(signalEntity);

						continue;
					}

					if (signalEntity.getRssi() < -82 && !signalEntity.getDev_addr().equals(signalEntity.addr)) {
						jiexiXinhaoPeizhiError.add(signalEntity);
					}

				}

			}

			// State 11 means at least one fault, 12 means only weak signals, and 1 means no
			// flagged devices. The entity's data is then replaced by the flagged list alone.
			if (jiexiXinhaoPeizhiError.size() > 0) {

				if (useFault) {
					gatewayEntity.setState(11);
				} else {
					gatewayEntity.setState(12);
				}

			} else {
				gatewayEntity.setState(1);

			}

			gatewayEntity.setData(jiexiXinhaoPeizhiError);
		}

		// The UI is notified even when no gateway matched, with location -1 and a null entity.
		if (piliangGujianShengjianListener != null) {
			piliangGujianShengjianListener.updateUI(0, location, gatewayEntity);
		}

	}

	/**
	 * Handles one pass-through fragment from a gateway: it stores the fragment, reassembles the
	 * payload when all packets are present, and then acts on the command code.
	 */
	public void requestTouchuan(String from, int ctrl_field, String rssi, String info) {
		Map<Integer, String> map = null;
		if (mapdata.containsKey(from)) {

			map = mapdata.get(from);

		} else {
			map = new ConcurrentHashMap<Integer, String>();
		}
		GatewayEntity gatewayEntity = null;
		int location=-1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null) {
				continue;
			}

			if (from.equals(list.get(i).getAddress())) {
				gatewayEntity = list.get(i);
				location = i;
				break;
			}
		}

		mapdata.put(from, map);
		boolean more_byte = sendREQUEST > 255;

		Request2_4GEntity entity = null;

		// When ctrl_field is 1, the last six characters are cut off before parsing; for example
		// "A1B2C3D4E5" becomes "A1B2". A string of six or fewer characters is kept whole.
		if (ctrl_field == 1 && info.length() > 6) {
			info = info.substring(0, info.length() - 6);
		}
		entity = TouchuanUtil.jiexiPeizhi(info, more_byte ? 1 : 0);

		String data_hex = null;

		// Reply data is collected per packet only when the reply has a packet count and its
		// command is not 0x9126, 0x10 or 0x4C. Otherwise data_hex stays null and each case works
		// from the single reply.
		if (entity.getTotal_pktnum() != 0 && entity.getCmd() != 0x9126 && entity.getCmd() != 0x10 && entity.getCmd() != 0x4C) {
			if (map != null) {

				map.put(entity.getCurr_pktnum(), entity.getData());
				DebugLog.E_Z(entity.getTotal_pktnum() + "---多包解析--" + entity.getCurr_pktnum());

				if (map.size() == entity.getTotal_pktnum()) {

					// 拼包完成

					StringBuffer stringBuffer = new StringBuffer();

					boolean error = false;
					// Unlike receiveData, this check needs every number from 1 to the total to be
					// present. For a total of 2 with packets {1,3} the count matches, but key 2 is
					// missing, so data_hex becomes null.
					for (int i = 0; i < entity.getTotal_pktnum(); i++) {
						if (!map.containsKey(i + 1)) {
							error = true;
							stringBuffer = null;
							break;
						}

						stringBuffer.append(map.get(i + 1));

					}

					if (error) {
						data_hex = null;
					} else {
						data_hex = stringBuffer.toString();
					}

				} else {// 数据还是不完整

					switch (entity.getCmd()) {

					case 0x5f16:

						break;
					}

				}

			}

		}

		switch (entity.getCmd()) {
		case 0x5f16:

			// A single-packet reply keeps its own data. A completed multi-packet reply has its
			// data replaced by the joined hex, which is null if a packet number was missing.
			if (entity.getTotal_pktnum() == 0) {

				setGatewayOnRizhi(gatewayEntity, entity);
				if (piliangGujianShengjianListener != null) {
					piliangGujianShengjianListener.updateUI(0, location, gatewayEntity);
				}
			} else if (map != null && map.size() == entity.getTotal_pktnum()) {

				DebugLog.E_Z(map.size() + "=entity.getCmd()=" + entity.getTotal_pktnum());
				entity.setData(data_hex);

				setGatewayOnRizhi(gatewayEntity, entity);

				if (piliangGujianShengjianListener != null) {
					piliangGujianShengjianListener.updateUI(0, location, gatewayEntity);
				}

			}

			break;

		case 0x912a:

			if (entity.getTotal_pktnum() == 0) {
				data_hex = entity.getData();
			}
			if (entity.getTotal_pktnum() == 0 || map != null && map.size() == entity.getTotal_pktnum()) {
				GatewayServerUtil gatewayServerUtil = new GatewayServerUtil();
				Map<Integer, String> newdata = gatewayServerUtil.jiexiIPSSID(data_hex);
				DebugLog.E_Z("newdata--" + newdata);

				String GatewayID = newdata.get(7);
				String soft_ver = newdata.get(3);


				if (gatewayEntity != null) {
					if (GatewayID != null && GatewayID.length() > 2) {
						GatewayID = GatewayID.substring(GatewayID.length() - 2);
						if (!StringTool.getIsNull(GatewayID)) {
							
							gatewayEntity.setX1flag(Integer.parseInt(GatewayID, 16));

						}
					}

					gatewayEntity.setVer(soft_ver);
					gatewayEntity.setShowlod(0);

					if (!DuibiVerUtil.isup(soft_ver, "4.5.0.0")) {
						gatewayEntity.setState(6);
					}

					if (piliangGujianShengjianListener != null) {
						piliangGujianShengjianListener.updateUI(0, location, gatewayEntity);
					}

				}

			}

			break;

		case 0x913c:

			// No packet-count check is made here, so this applies on every 0x913c reply.
			setGatewayOnZhinengSuo(gatewayEntity, entity);

			if (piliangGujianShengjianListener != null) {
				piliangGujianShengjianListener.updateUI(0, location, gatewayEntity);
			}

			break;

		}

	}

	/**
	 * A result of 0 means state 1, and any other hex value means state 2. A result that is not hex
	 * makes Integer.parseInt throw NumberFormatException. The switch state is 0 only when the
	 * first two data characters are "00".
	 */
	private void setGatewayOnZhinengSuo(GatewayEntity gatewayEntity, Request2_4GEntity entity) {
		if (gatewayEntity == null) {
			return;
		}

		if (entity.getResult() == null) {
			return;
		}

		int result = Integer.parseInt(entity.getResult(), 16);

		if (result == 0) {
			gatewayEntity.setState(1);
		} else {
			gatewayEntity.setState(2);
		}

		String dataString = entity.getData();
		if (!StringTool.getIsNull(dataString)) {
			if ("00".equals(TouchuanUtil.mySubstring(dataString, 0, 2))) {

				gatewayEntity.setKaiguan(0);

			} else {
				gatewayEntity.setKaiguan(1);

			}

		}

	}

	/**
	 * Works like setGatewayOnZhinengSuo, but reads the switch state from the slice mySubstring
	 * takes at (8, 2) instead of (0, 2).
	 */
	private void setGatewayOnRizhi(GatewayEntity gatewayEntity, Request2_4GEntity entity) {
		if (gatewayEntity == null) {

			return;
		}
		if (entity.getResult() == null) {

			return;
		}

		int result = Integer.parseInt(entity.getResult(), 16);

		if (result == 0) {
			gatewayEntity.setState(1);
		} else {
			gatewayEntity.setState(2);
		}

		String dataString = entity.getData();
		if (!StringTool.getIsNull(dataString)) {
			if ("00".equals(TouchuanUtil.mySubstring(dataString, 8, 2))) {

				gatewayEntity.setKaiguan(0);

			} else {
				gatewayEntity.setKaiguan(1);

			}

		}

	}

	/**
	 * Only the first gateway with a matching address is updated. Code 0x1002 moves a gateway from
	 * state 4 to state 3 and leaves any other state alone. Any other code sets progress to
	 * curr*100/total using integer division, so 37 of 120 gives 30, and a total of 0 throws
	 * ArithmeticException.
	 */
	@Override
	public void GenxinGujian(ItemEntity itemEntity) {

		String address = itemEntity.getAddress();

		for (int i = 0; i < list.size(); i++) {
			if (StringTool.getIsNull(list.get(i).getAddress()) || !list.get(i).getAddress().equals(address)) {
				continue;
			}
			GatewayEntity gatewayEntity = list.get(i);
			if (itemEntity.getCode() == 0x1002) {
				if (gatewayEntity.getState() == 4) {
					gatewayEntity.setState(3);
				}
			} else {
				gatewayEntity.setProgressnum(itemEntity.getCurrPktnum() * 100 / itemEntity.getTotalPktnum());
			}
			break;

		}

	}

}
