/*
 * Encodes the local timer sensors into a length-prefixed binary configuration, sends it to a
 * device as hex, and can read it back to compare with the local list. isSmartSwitch selects one of
 * two paths for both sending and querying. The smart-switch path goes through TouchuanBL under key
 * 1 with no checksum. The ControlBL path appends a two-byte checksum and splits the hex into
 * 90-character packets, each sent from the success callback of the previous one. Replies arrive
 * through the implemented listener methods, which set the default controller's status and report
 * results to the GatewayShebeiListener.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.tools.SCNConfigNewUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchListener;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间触发器 接口实现方法
 */
public class DingshiqiUtil implements ControlBehavior.SetScheduledTasksListListener, ControlBehavior.QueryScheduledTasksListListener, GetSmartSwitchListener,SetSmartSwitchListener {

	private SensorManager sensorManager;
	private ControllerManager controllerManager;
	private ControlBL controlBL;
	
	/**
	 * False by default, which selects the ControlBL path. It must be set before sendUPList or
	 * QueryScheduledTasks, because both read it.
	 */
	private boolean isSmartSwitch=false;
	
	/**
	 * oldSend fills this packet queue, and sendid indexes the packet awaiting acknowledgement.
	 * sendUPList resets both fields before each send.
	 */
	private List<Map<String, Object>> sendlist;
	private int sendid = 0;
	private Context context;
	
    /**
     * Set to true once every queued packet has been acknowledged; codeSetting is its only reader.
     */
    boolean issendSetyunba=false;
    /**
     * Query reply fragments keyed by their 1-based pkcur. outitmflag makes sure a completed reply
     * is decoded only once per query.
     */
    private Map<Integer, String> getyunbamap = new HashMap<Integer, String>();
    boolean outitmflag = false;


	private GatewayShebeiListener gatewayShebeiListener;

	/**
	 * 设置当前用户是否初始化为智能开关
	 * 
	 * @param isSmartSwitch
	 */
	public void setSmartSwitch(boolean isSmartSwitch){
		this.isSmartSwitch=isSmartSwitch;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DingshiqiUtil(Context context) {
		this.context = context;
		sensorManager = new SensorManager();
		controllerManager = new ControllerManager();
		controlBL = ControlBL.getInstance(context);
	
	}

	/**
	 * 时间触发器中的 配置信息 为byte 数组
	 * 
	 * @param isAll
	 *            true全部byte false 只有配置信息 byte 函数使用
	 * @return
	 */
	public byte[] getbyte(boolean isAll) {
		return getbyte(isAll,null);

	}
	/**
	 * 时间触发器中的 配置信息 为byte 数组
	 * 
	 * @param isAll true全部byte false 只有配置信息 byte 函数使用
	 * @param sensors 要发送的设备列表
	 * @return
	 */
	public byte[] getbyte(boolean isAll,List<Sensor> sensors) {
		// A null list means every timer sensor that SensorManager reports is encoded.
		if(sensors==null){
			sensors= sensorManager.GetAllTimerSensor();
		}
		
		//===存放初始值
		byte[] peizhi = new byte[0];
		try {
			StringBuffer str = new StringBuffer();
			// hexStringToBytes("") returns null, so peizhi starts as null; getbytes treats a null
			// operand as empty.
			peizhi = hexStringToBytes(str.toString());
			for (int i = 0; i < sensors.size(); i++) {
				Sensor sensor = sensors.get(i);

				byte[] peizhisensor = getbyteBySersor(sensor);
				// Sensors whose encoding fails are left out entirely rather than written as
				// zero-length records.
				if (peizhisensor == null || peizhisensor.length == 0) {
					continue;
				}

				//====连接配置
				peizhi = getbytes(peizhi, 
						getbytes(//===长度+配置|||||||配置
						hexStringToBytes(//===配置长度转成2位
								jianchaNum("" + Integer.toHexString(peizhisensor.length), 2)
								)//传入配置长度
								,peizhisensor//传入配置
								)//配置===长度+配置
				);
				
			}

			//===前面连接长度转成4位
			peizhi=getbytes(//===长度+配置
					hexStringToBytes(//====长度转成4位
							jianchaNum("" + Integer.toHexString((peizhi==null?0:peizhi.length)),4)
							)//配置长度
					,peizhi//配置
					);
			//===是否带校验和
			if(isAll==false){
				return peizhi;
			}
			
			byte[] jiaoyanhe=  jiaoYan(peizhi);
			
			DebugLog.E_Z("=="+"jiaoyan=="+bytesToHexString(jiaoyanhe));
		
		  peizhi=getbytes(peizhi, //===配置
				jiaoyanhe//校验和	
				);
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure while encoding yields an empty array instead of a partial configuration.
			return new byte[0];
		}
		return peizhi;

	}

	/**
	 * byte 转成 Controller
	 * 
	 * @param hexStr
	 * @return
	 */
	public Controller analyticalConfiguration(String hexStr) {

		Controller controller = new Controller();
		try {
			int startid = 0;
			// Expected layout: a two-byte block length followed by that many record bytes.
			// Anything after the block, such as a checksum, is ignored, which lets jiexupeizhi
			// pass the checksummed string unchanged.
			byte[] pacAll = hexStringToBytes(hexStr);
			//===解析配置 长度
			byte[] sensorlengthbyte = new byte[2];
			System.arraycopy(pacAll, 0, sensorlengthbyte, 0, sensorlengthbyte.length);
			
			startid+=sensorlengthbyte.length;
			String sensorlengthstr = bytesToHexString(sensorlengthbyte);
			if (!StringTool.getIsNull(sensorlengthstr)) {
			//====解析配置
				byte[] sensorbyte = new byte[Integer.parseInt(sensorlengthstr,16)];
				System.arraycopy(pacAll, startid, sensorbyte, 0, sensorbyte.length);
				 analyticalSensors(sensorbyte, controller);//===解析单个 配置
			}
		} catch (Exception e) {
			// On an exception the Controller keeps whatever sensors were decoded before the error.
			e.printStackTrace();
		}
		return controller;
	}

	/**
	 * 计算校验和 所有字节之和 转成2个字节
	 * 
	 * @param sources
	 * @return
	 */
	private byte[] jiaoYan(byte[] sources) {
		if (sources == null) {
			return new byte[0];
		}
		int sousum = 0;
		for (int i = 0; i < sources.length; i++) {
			// Masking with 0xFF adds each byte as unsigned 0..255 instead of as a negative number.
			int souint = (((int) sources[i]) & 0xFF);
			sousum+=souint;
		}
		// Keeping the last 4 hex digits makes this the sum modulo 65536. Example: FF FF 02 sums to
		// 0x200, giving bytes 02 00, and a sum of 0x10005 gives 00 05.
		return hexStringToBytes(
				jianchaNum(""+Integer.toHexString(sousum),4)
				);//同jianchaNum()校验
	}

	private final static String mHexStr = "0123456789ABCDEF";

	/**
	 * 把byte数组转换成16进制的字符串形式
	 * 
	 * @param b
	 * @return
	 */
	public static String bytesToHexString(byte[] b) {

		// A null or empty input returns null rather than an empty string. Each byte becomes
		// exactly two uppercase digits.
		StringBuilder sb = new StringBuilder("");
		if (b != null && b.length > 0) {
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex.toUpperCase());
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 把16进制的字符串转换成byte数组
	 * 
	 * @param hex
	 * @return
	 */
	public static byte[] hexStringToBytes(String hex) {
		// Null or empty input returns null. An odd final digit is dropped because len is length/2,
		// so "ABC" gives the single byte 0xAB.
		if (hex == null || hex.equals("")) {
			return null;
		}

		hex = hex.toUpperCase();
		int len = (hex.length() / 2);
		char[] hexs = hex.toCharArray();
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			bytes[i] = (byte) (charToByte(hexs[pos]) << 4 | charToByte(hexs[pos + 1]));
		}
		return bytes;
	}

	private static byte charToByte(char c) {
		// The digit's value is its index in mHexStr; the caller upper-cases the input first so
		// lowercase digits also map.
		return (byte) mHexStr.indexOf(c);
	}

	private String jianchaNum(String str) {
		// The default width is 8 hex digits (4 bytes), used for both params and the address.
		return jianchaNum(str, 8);
	}

	private String jianchaNum(String str, int length) {
		// Null or the literal "null" becomes empty, so it is padded to all zeros.
		if (str == null || "null".equalsIgnoreCase(str)) {
			str = "";
		}
		int strlen = str.length();
		// Pads with zeros on the left or keeps the rightmost digits. With width 4, "1a" becomes
		// "001a" and "12345" becomes "2345".
		if (strlen < length) {
			for (int j = 0; j < length - strlen; j++) {
				str = "0" + str;
			}
		} else if (strlen > length) {
			str = str.substring(strlen - length);
		}
		return str;
	}

	/**
	 * @param d1
	 * @param d2
	 * 
	 * @return 组和2个byte 数组
	 */
	private byte[] getbytes(byte[] d1, byte[] d2) {
		// When one side is null the other array itself is returned, not a copy. Two nulls give
		// null.
		if (d1 == null) {
			return d2;
		}
		if (d2 == null) {
			return d1;
		}
		byte[] d3 = new byte[d1.length + d2.length];
		System.arraycopy(d1, 0, d3, 0, d1.length);
		System.arraycopy(d2, 0, d3, d1.length, d2.length);
		return d3;
	}

	/**
	 * 
	 * @param sensor
	 * @return 单个配置的byte 数组
	 */
	private byte[] getbyteBySersor(Sensor sensor) {
		try {
			DebugLog.E_Z("==="+sensor.toString());
			StringBuffer str = new StringBuffer();

			// Record layout in hex digits: type 4, param1 8, param2 8, mode flag 2, address 8,
			// public-data flag 2, which is 32 digits or 16 bytes.
			str.append(jianchaNum(Integer.toHexString(sensor.getType()), 4));// 设备类型

			str.append(jianchaNum(sensor.getParam1()));
			str.append(jianchaNum(sensor.getParam2()));
			DebugLog.E_Z(sensor.getModle()+"--"+jianchaNum((sensor.getModle()==-2?"1":"0"), 2));
			// The mode flag is 01 only for mode -2 and 00 for any other mode.
			str.append(jianchaNum((sensor.getModle()==-2?"1":"0"), 2));
			str.append(jianchaNum(sensor.getAddress()));
			// The public-data flag is 00 when StringTool.getIsNull reports the public data as
			// absent, otherwise 01.
			str.append(jianchaNum((StringTool.getIsNull(sensor.getPublicData())?"0":"1"), 2));
			
			return hexStringToBytes(str.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * 
	 * @param sensorb
	 *            byte形式的 配置
	 * @param controller
	 *            解析的配置最终对象
	 */
	private void analyticalSensors(byte[] sensorb, Controller controller) {
		List<Sensor> sensors = controller != null ? controller.getSensors(): null;
		if (sensors == null) {
			sensors = new ArrayList<Sensor>();// 一个智能模块上面存在的 所有申请设备（相同设备无重复 设备根据 地址判断 可为0）
		}
			
		byte[] sensorlengthbyte = new byte[1];// 长度字节
		int startid = 0;
		// A remaining slice of 0 or 1 bytes ends the recursion.
		if (sensorb.length > sensorlengthbyte.length) {
			System.arraycopy(sensorb, 0, sensorlengthbyte, 0, sensorlengthbyte.length);
			startid += sensorlengthbyte.length;
			int length = Integer.parseInt(bytesToHexString(sensorlengthbyte), 16);
			DebugLog.E_Z("-sensorlength-"+length);
			if (sensorb.length >= (startid - sensorlengthbyte.length + length)) {

				byte[] sensorbyte = new byte[length];// 长度字节
				System.arraycopy(sensorb, startid, sensorbyte, 0, sensorbyte.length);
				startid += sensorbyte.length;
				String sensorstr = bytesToHexString(sensorbyte);
				
				DebugLog.E_Z("0-sensorstr-"+sensorstr);
				
				// Field offsets here mirror the layout written by getbyteBySersor.
				int startPostion = 0;
				int length2 = 4;
				String sensortype = mySubstring(sensorstr, startPostion, length2);
				startPostion = startPostion + length2;

				String param1 = mySubstring(sensorstr, startPostion, 8);
				startPostion = startPostion + 8;

				String param2 = mySubstring(sensorstr, startPostion, 8);
				startPostion = startPostion + 8;
				
				String type = mySubstring(sensorstr, startPostion, 2);
				startPostion = startPostion + 2;
				
				String sensoraddr = mySubstring(sensorstr, startPostion, 8);
				
				// The public-data flag follows the 8-digit address, so it is read at
				// startPostion+8.
				String  isapp= mySubstring(sensorstr, startPostion+8, 2);
				
				DebugLog.E_Z(sensoraddr+"=addr="+sensortype);
				Sensor sensor = new Sensor();
				if (!StringTool.getIsNull(sensortype)) {
					sensor.setType(Integer.parseInt(sensortype, 16));
				}
				if (!StringTool.getIsNull(sensoraddr)) {
					sensor.setAddress(sensoraddr);
				}
				if (!StringTool.getIsNull(param1)) {
					sensor.setParam1(param1);
				}
				if (!StringTool.getIsNull(param2)) {
					sensor.setParam2(param2);
				}
				if (!StringTool.getIsNull(type)) {
					// The mode digits are parsed as decimal. "01" maps to -2 and any other value
					// to -3, so local modes other than -2 come back as -3.
					sensor.setModle(Integer.parseInt(type)==1?-2:-3);
				}
				if ((!StringTool.getIsNull(isapp)) &&(!"00".equalsIgnoreCase(isapp))) {
					// A flag of "00" leaves public data unset; any other flag is stored as its
					// decimal value, so "01" becomes "1".
					sensor.setPublicData("" + Integer.parseInt(isapp, 16));
				}
				sensors.add(sensor);
	
			
				// The list is read from the controller at each level (or created), the sensor is
				// added, and the list is stored back, so records accumulate in order.
				controller.setSensors(sensors);
				
			
				
				
				byte[] keepbyte = new byte[sensorb.length - startid];// 剩余未解析的配置
				System.arraycopy(sensorb, startid, keepbyte, 0, keepbyte.length);
				// Recurses on the bytes after this record, decoding one record per call.
				analyticalSensors(keepbyte, controller);
			
			}
			
			
		}

	}

	private String mySubstring(String sensorstr,int start,int length) {

		String sensortype = "";
		try {
			// Returns "" when the string is null or too short, so absent trailing fields are
			// skipped by the getIsNull checks in analyticalSensors.
			if (sensorstr != null && sensorstr.length() >= length + start) {
				sensortype = sensorstr.substring(start, length + start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sensortype;

	}


	/**
	 * 发送时间触发器 没有设备 信息
	 * @param addr 设备地址
	 */
	public void sendUPList(String addr) {
		sendUPList(addr, null);
	}
	/**
	 * 发送时间触发器
	 * @param addr 设备地址
	 * @param sensors 要发送的选中列表 可为null =空
	 */
	public void sendUPList(String addr,List<Sensor> sensors) {
		// An address that StringTool.getIsNull rejects sends nothing and produces no listener
		// callback.
		if (StringTool.getIsNull(addr)) {
			return;
		}
		
		// Resetting the queue and index means callbacks from this send start at the first packet.
		sendlist = new ArrayList<Map<String, Object>>();
		sendid = 0;
		if(isSmartSwitch){
			 // The smart-switch payload carries no checksum, which is why jiexupeizhi skips
			 // verification for replies on this path.
			 String str =SCNConfigNewUtil.bytesToHexString(getbyte(false, sensors));
			 DebugLog.E_Z("str==="+str);
			 smartSwitchSend(addr,str );
		}else {
			 // The ControlBL payload includes the two-byte checksum that jiexupeizhi checks when
			 // the reply comes back.
			 oldSend(addr, SCNConfigNewUtil.bytesToHexString( getbyte(true, sensors)));
		}
		
	}
	
	public String getPeizhi(){
		// Same hex as the smart-switch payload: all timer sensors, with no checksum.
		return SCNConfigNewUtil.bytesToHexString(getbyte(false));
	}

	/**
	 * 智能开关 发数据
	 * @param addr
	 * @param str
	 */
	private void smartSwitchSend(String addr,String str ) {
		Map<Integer, String> cmdMap = new HashMap<Integer, String>();
		// Key 1 carries the whole payload; GetSmartSwitchConfig queries the same key.
		cmdMap.put(1, str);//===实际发送的数据 一个字符串
		String config=new TouchuanUtil().shenchengSmartSwitchConfig(cmdMap, 0);
		TouchuanBL<Object> touchuanBL = new TouchuanBL<Object>(context);
		// The result comes back through returnSetSmartSwitchConfig and then codeSetting.
		touchuanBL.setSetSmartSwitchListener(this);
		touchuanBL.SetSmartSwitchConfig(addr, config);
	}
	
	
	private void oldSend(String addr, String info) {
		// The packet count is the hex length divided by 90, rounded up, with a minimum of 1.
		// Example: 200 characters give 3 packets covering 0-90, 90-180 and 180-200.
		int pkall = 1;
		if (info != null && info.length() > 0) {
			if (info.length() % 90 != 0) {
				pkall = (info.length() / 90) + 1;
			} else {
				pkall = info.length() / 90;
				DebugLog.E_Z("--"+"正好"+"--");
			}
		}

		for (int x = 0; x < pkall; x++) {
			Map<String, Object> cmd = new HashMap<String, Object>();
			cmd.put("addr", addr);
			cmd.put("pkall", pkall);
			String peizhi = "";
			// The last packet takes whatever remains, which may be shorter than 90 characters.
			if (x == pkall - 1) {
				peizhi = info.substring(x * 90, info.length());
			} else {
				peizhi = info.substring(x * 90, (x + 1) * 90);
			}
			cmd.put("pkcur", x + 1);
			cmd.put("Info", peizhi);
			sendlist.add(cmd);
		}
		
		if (sendlist.size() == 0) {
			return;
		}
		// Only the first packet is sent here; returntSetScheduledTasks sends each later one after
		// the previous succeeds.
		controlBL.SetScheduledTasks(sendlist.get(sendid), this);
	}
	
	

	/**
	 * 监听设备声网发送情况
	 * 
	 * @param shebeiListener
	 */
	public void setGatewayShebeiListener(GatewayShebeiListener shebeiListener) {
		gatewayShebeiListener = shebeiListener;
	}


	@Override
	public void returntSetScheduledTasks(int code, Object response) {
		if(code==0){
			sendid ++;
			// Packets go strictly in order, one in flight at a time.
			if (sendid < sendlist.size()) {
				DebugLog.E_Z("--"+"sendid-"+sendid);
				controlBL.SetScheduledTasks(sendlist.get(sendid), this);
	         }else {
	        	 // All packets have been accepted; the final outcome arrives separately through
	        	 // returnSTaskeEcomplete.
	        	 issendSetyunba=true;
	         }
			
		}else {
			// A non-zero code stops the remaining packets and reports failure as (1, 0).
			if (gatewayShebeiListener!=null) {
				gatewayShebeiListener.sendShebei(1, 0);
			}
	     }
	}

	
	@Override
	public void returnSTaskeEcomplete(int code){
		codeSetting(code);
	}

	

	private void codeSetting(int code) {
		// On success the default controller's status is set to "0", the same value jiexupeizhi
		// sets when the device matches the local sensors, and the listener gets (0, 0). Any
		// non-zero code reports (1, 0) in either branch.
		if(code==0){
			
			Controller controller=  controllerManager.GetDefaultController();
			controller.setStatus("0");
			controllerManager.UpdateController(controller);
			
			if (gatewayShebeiListener!=null) {
				gatewayShebeiListener.sendShebei(0, 0);
			}
				
		}else {
			  if(issendSetyunba){
				  if (gatewayShebeiListener!=null) {
						gatewayShebeiListener.sendShebei(1, 0);
					}
	        	 
	          }else {
	        	 
	        	 if (gatewayShebeiListener!=null) {
						gatewayShebeiListener.sendShebei(1, 0);
					}
	          }
	    }
	}

	//---------查询-----------------
	public void QueryScheduledTasks(String addr) {
		// Clearing the fragments first keeps parts of an earlier reply out of this query.
		getyunbamap.clear();
		outitmflag = false;
		if(isSmartSwitch){
			smartSwitchChaxun(addr);
		}else {
			controlBL.QueryScheduledTasks(addr, this);
		}
		
	}

   //---------review-----------------
	@Override
	public void returntQueryScheduledTasks(int code, Object response) {
		 if(code==0){
	          try {

	        	  // The reply must be a JSONObject with addr, pkall, pkcur and info. A failed cast
	        	  // or a missing number throws, which is caught below, and no listener call is
	        	  // made.
	        	  JSONObject jsonObject =  (JSONObject)response;
        	      jsonObject.getString("addr");
	              int pkall = jsonObject.getInteger("pkall");
	              int pkcur =jsonObject.getInteger("pkcur");
	              String pkinfo = jsonObject.getString("info");
	             
	              DebugLog.E_Z("-Info--"+pkinfo);
	              // A repeated fragment keeps its first copy.
	              if (!getyunbamap.containsKey(pkcur)) {
	            	  getyunbamap.put(pkcur, pkinfo);
				}
	            //===判断 是否全部么有 是返回
	              if (pkall==getyunbamap.size()) {
	            	  StringBuffer allsb = new StringBuffer();
	            	  // Fragments are joined in pkcur order, whatever order they arrived in.
	            	  for (int i = 1; i <= pkall; i++) {
						if (getyunbamap.containsKey(i)) {
							allsb.append(getyunbamap.get(i));
						}
					}
	            	  // Stays set until a failed query callback or a new query clears it.
	            	  if(!outitmflag){//====防止又被调一遍
	            		  outitmflag=true;
	            		  jiexupeizhi(allsb.toString(),false);
	            	  }
					
	              }else {
	            	  
					  // The last fragment has arrived but earlier ones are missing, which is
					  // reported as (2, 0).
					  if (pkall==pkcur) {
						  if (gatewayShebeiListener!=null) {
								gatewayShebeiListener.ChaxunShebei(2, 0);
							}
					  }
					
	              }
	              
	              
	          }catch (Exception e) {
				e.printStackTrace();
			}
	          
	        }else {
	        	   outitmflag = false;
	        	   //===失败
	        	   if (gatewayShebeiListener!=null) {
	        		   gatewayShebeiListener.ChaxunShebei(1, 0);
	        	   }
	        	  
	        	   
	          }
	}

	private void jiexupeizhi(String pacinfo,boolean isYScheck) {
		String Info = pacinfo.toString();
	  	
	  	if (!isYScheck) {
	  		
			// Example: the empty configuration 0000 plus checksum 0000 splits into "0000" and
			// "0000"; the bytes 00 00 sum to 0, giving "0000", so the checksum matches.
			boolean jiaoyanok = false;
			if (Info != null && Info.length() > 4) {
				String jiaoyan = Info.substring(Info.length()-4, Info.length());
				Info = Info.substring(0, Info.length()-4);
				if (Info != null && !"".equalsIgnoreCase(Info)) {
					byte[] zifu = hexStringToBytes(Info);
					zifu = jiaoYan(zifu);
					String zifustr = bytesToHexString(zifu);
					if (jiaoyan != null &&jiaoyan.equalsIgnoreCase(zifustr)) {
						jiaoyanok = true;
					}
				}
			}
			
			// Parsing below uses the full string including the checksum; analyticalConfiguration
			// ignores the bytes after the length-prefixed block.
			Info = pacinfo.toString();
			isYScheck=jiaoyanok;
		}
  	
		// A true argument, as passed by the smart-switch path, skips verification because that
		// payload has no checksum.
		if (isYScheck) {
			boolean cha=true;
			Controller controller= analyticalConfiguration(pacinfo.toString());
			
			cha=ContrastCfg(controller);
			
			Controller defaultController = controllerManager.GetDefaultController();
			if (cha) {
				// Status "1" means the device configuration differs from the local timer sensors,
				// and "0" means they match.
				defaultController.setStatus("1");
			}else {
				defaultController.setStatus("0");
			}
			controllerManager.UpdateController(defaultController);
			
			if (gatewayShebeiListener!=null) {
				gatewayShebeiListener.ChaxunShebei(0, cha);
			}
		}else {
			if (gatewayShebeiListener!=null) {
				// A checksum mismatch is reported as (3, 0), and the controller status is left
				// unchanged.
				gatewayShebeiListener.ChaxunShebei(3, 0);
			}
		}
		
	}

	private void UpdataCfg(Controller controller){
		if (controller==null) {
			return;
		}

		if (controller.getSensors()==null||controller.getSensors().size()<=0) {
			return;
		}
		List<Sensor> sensors = controller.getSensors();
		for (int i = 0; i < sensors.size(); i++) {
			Sensor sensor = sensors.get(i);
			Sensor sensor2= sensorManager.GetSensor(sensor.getAddress());
			if (sensor2==null||sensor2.getSensorId()==0) {
				continue;
			}
			sensor2.setModle(sensor.getModle());
			sensor2.setParam1(sensor.getParam1());
			sensor2.setParam2(sensor.getParam2());
			sensorManager.UpdateSensor(sensor2);
		}
		
		
	}

	private boolean ContrastCfg(Controller controller){
		boolean cha = false;
		if (controller==null) {
			// A null controller counts as differing.
			return true;
		}
		List<Sensor> timerSensor = sensorManager.GetAllTimerSensor();
		// A different sensor count counts as differing without comparing the fields.
		if (controller.getSensors()==null||timerSensor.size()!=controller.getSensors().size()) {
			cha =true;
		}
		if (!cha) {
			for (int i = 0; i < controller.getSensors().size(); i++) {
				Sensor sensor = controller.getSensors().get(i);
				
				boolean isfind=false;
				// 只比较第一个地址相同的设备
				for (int j = 0; j < timerSensor.size(); j++) {
					// Sensors are matched by address, ignoring case. Params are compared after
					// padding to 8 digits, so "1A" equals "0000001a".
					if (sensor.getAddress().equalsIgnoreCase(timerSensor.get(j).getAddress())) {
						isfind = sensor.getType()==timerSensor.get(j).getType()&&
								jianchaNum(sensor.getParam1()).equalsIgnoreCase(jianchaNum(timerSensor.get(j).getParam1()))&&
								jianchaNum(sensor.getParam2()).equalsIgnoreCase(jianchaNum(timerSensor.get(j).getParam2()))&&
								sensor.getModle()==timerSensor.get(j).getModle();
						break;
					}
				}
				// A decoded sensor with no local sensor at the same address, or with any field
				// different, marks the whole configuration as differing.
				if (!isfind) {
					cha=true;
					break;
				}
			
			}
			
		}
		return cha;
	}

	private void smartSwitchChaxun(String addr) {
		TouchuanBL<Object> touchuanBL = new TouchuanBL<Object>(context);
		List<Integer> parm= new ArrayList<Integer>();
		// Requests only key 1, the key smartSwitchSend writes. The reply arrives in
		// returnGetSmartSwitchConfig.
		parm.add(1);
		touchuanBL.setGetSmartSwitchListener(this);
		touchuanBL.GetSmartSwitchConfig(addr, parm);
	}

	
	@Override
	public void returnGetSmartSwitchConfig(Map<Integer, String> cmdMap) {
		// A null or empty map, or one without key 1, produces no listener callback.
		if(cmdMap!=null&&cmdMap.size()>0){
			if (cmdMap.containsKey(1)) {
				String string = cmdMap.get(1);
				DebugLog.E_Z("--"+"cofig-"+string);
				// Passes true so the checksum check is skipped.
				jiexupeizhi(string,true);
			}
		}
		
	}


	@Override
	public void returnSetSmartSwitchConfig(int code) {
		// Handled the same way as the completion callback on the ControlBL path.
		codeSetting(code);
	}
	
	
}
