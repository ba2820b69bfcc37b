/*
 * Uploads the locally stored device list to a gateway and reads the gateway's list back to
 * compare. To upload, getbyte packs sensors, channels and an optional extension block into a
 * length-prefixed, checksummed packet. sendData turns it into hex, cuts it into numbered
 * 90-character chunks and sends them one at a time, with returnsetUpEquipment moving to the next
 * chunk on each success. To query, QueryDevice resets the chunk map, returntQueryDevice collects
 * the chunks and checks the checksum, and analyticalConfiguration parses the result for
 * ContrastCfg and getYichangData. Upload state (flag, sendid, sendlist) and query state
 * (getyunbamap, outitmflag) live in fields, so only one upload and one query should run at a time.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.listener.GatewayShebeionListListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the upload and query callbacks itself, so the results of sendList, QueryDevice and the
 * completion notice all come back to the methods below.
 */
public class GatewayShebeiUtil implements ControlBehavior.setUpEquipmentListener, ControlBehavior.QueryDeviceListListener {
	private Context context;
	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private ControllerManager controllerManager;
	private SceneSensorItemManager sceneSensorItemManager;
	private SceneManager sceneManager;
	private ControlBL controlBL;
	
	public GatewayShebeiUtil(Context context){
		this.context = context;
		channelManager = new ChannelManager();
		sensorManager = new SensorManager();
		controllerManager = new ControllerManager();
		sceneSensorItemManager = new SceneSensorItemManager();
		sceneManager = new SceneManager();
		// Every manager is created per instance, while ControlBL is the shared instance that
		// carries the local (non-remote) requests.
		controlBL = ControlBL.getInstance(context);
	}
	
	/**
	 * 获取上传数据包
	 * @return
	 */
	public byte[] getbyte(){
		// Flag 0 builds the full list: sensors, then channels, then the extension block when that
		// mode is on.
		return getbyte(0);
	}
	
	public byte[] getbyte(int flag){
		// Packet layout: 2-byte body length, 1-byte sensor count, 6 bytes per sensor (2 type + 4
		// address), then with flag not 1 a 1-byte channel count with 6 bytes per channel, then an
		// optional extension block, then a 2-byte checksum.
		List<Channel> channelList = channelManager.GetAllChannelsG();
		List<Sensor> sensorList = sensorManager
				.GetNotContainTimeSensor();
		List<Sensor> allsensorList = new ArrayList<Sensor>();
		try {
			for (int i = 0; i < sensorList.size(); i++) {
				// With flag 1 a sensor is kept only when the auto-start setting is non-zero and
				// its type is a backlight (beiguang) type. All other sensors are skipped before
				// the public-type test.
				if(flag == 1 && (ConfigManager.GetBeiguangZiQidongFlag()==0 || !SensorType.isBeiguang(sensorList.get(i).getType()))){
					continue;//自启动关闭 直接pass。  不是分级 pass
				}
				int n = sensorList.get(i).getPublicType();
				DebugLog.E_Z(sensorList.get(i).getName() + "==publictype=" + n);
				// Sensors with public type 0 are never uploaded. ContrastCfg and getYichangData
				// apply the same filter, so the counts they compare stay in step with this packet.
				if (n == 0)
					continue;
				allsensorList.add(sensorList.get(i));
			}
			for (int i = 0; i < channelList.size(); i++) {
				Channel channel = channelList.get(i);
				// Removing in place and stepping i back keeps the next element from being skipped.
				// These channel types are dropped here, in ContrastCfg and in getYichangData
				// alike.
				if (ChannelType.isYinxiangXuni(channel.getChannelType()) ||  4322 == channel.getChannelType()) {
					channelList.remove(i);
					i--;
				}
			}
			String startNum = "";
			byte[] tempbytes = null;
			// startNum is empty, so hexStringToBytes returns null and getbytes returns only the
			// count byte. The count is cut to its last two hex digits, so 256 sensors would be
			// sent as 00.
			byte[] addbytes = getbytes(hexStringToBytes(startNum),hexStringToBytes(jianchaNum(Integer.toHexString(allsensorList.size()),2)));
			for(int i = 0 ; i< allsensorList.size();i++){
				byte[] tempbytes1 = getbyteBySersor(allsensorList.get(i));
				if(tempbytes==null){
					tempbytes = tempbytes1;
				}else{
					tempbytes = getbytes(tempbytes, tempbytes1);
				}
			}
			// With no sensors tempbytes stays null and getbytes returns the count byte alone, for
			// example a single 00.
			byte[] sensorBytes = getbytes(addbytes,tempbytes);
			
			byte[] channelBytes = sensorBytes;
			// The push variant (flag 1) leaves out the channel section entirely, count byte
			// included.
			if(flag != 1){
				byte[] addbytes2 = getbytes(sensorBytes,hexStringToBytes(jianchaNum(Integer.toHexString(channelList == null?0:channelList.size()),2)));
				byte[] tempbytes2 = null;
				for(Channel channel : channelList){
					byte[] tempbytes3 = getbyteByChannel(channel,null);
					if(tempbytes2 == null){
						tempbytes2 = tempbytes3;
					}else{
						tempbytes2 = getbytes(tempbytes2, tempbytes3);
					}
				}
				channelBytes = getbytes(addbytes2,tempbytes2);
			}
			
			// The extension block is written as hex text, not bytes, and gets a 2-byte length
			// prefix at the end. Sensors with empty public data or a public type other than -1 or
			// 1 add nothing to it.
			if(ConfigManager.GetisJikong()){
				StringBuilder sb = new StringBuilder();
				for(int j = 0 ; j < allsensorList.size();j++){
					Sensor sensor = allsensorList.get(j);
					if(StringTool.getIsNull(sensor.getPublicData()))continue;
					switch (sensor.getPublicType()) {
					case -1://场景
						// Scene groups are visited in the map's own key order, so their order in
						// the packet is not fixed.
						HashMap<String, List<Scene>> sceneMap = sceneManager.GetSensorsOnSensorId(sensor.getSensorId());
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()),4));
						sb.append(TouchuanUtil.puJianchaNum(sensor.getAddress(),8));
						StringBuilder sb3 = new StringBuilder();
						for (String key : sceneMap.keySet()) {
							List<Scene> sceneList = sceneMap.get(key);
							
							if(sceneList!=null)
							for(int p = 0 ; p < sceneList.size();p++){
								Scene scene = sceneList.get(p);
								Scene sceneData = sceneManager.GetScene(scene.getId());
								// Each listed scene gets its address from the stored scene, and
								// scenes whose stored public data is empty are removed from the
								// list before it is counted and written.
								scene.setAddr(sceneData.getAddr());
								if(StringTool.getIsNull(sceneData.getPublicData())){
									sceneList.remove(p);
									p--;
								}
							}
							int number = sceneList == null ? 0 :sceneList.size();
							sb3.append(TouchuanUtil.puJianchaNum(key,2));
							// Each group is written as key, a 00 resource id, the scene count,
							// then per scene its address, type 10 and the FF data field.
							sb3.append("00");//资源id
							sb3.append(TouchuanUtil.puJianchaNum(Integer.toHexString(number),2));
							if(sceneList!=null)
							for(int k = 0 ; k < sceneList.size();k++){
								sb3.append(TouchuanUtil.puJianchaNum(sceneList.get(k).getAddr(),8));
								sb3.append(TouchuanUtil.puJianchaNum("10",2));//设备类型
								sb3.append(TouchuanUtil.puJianchaNum("FF",8));//数据
							}
						}
						// The length byte counts the bytes of sb3 plus the 4 bytes of the 00000001
						// written just after it. For example, 20 hex characters of scene data give
						// 10 + 4 = 14, written as 0e.
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sb3.length()/2+4),2));//原始数据
						sb.append("00000001");
						sb.append(sb3);
						break;
					// Switch-type sensors list one entry per button name for their type. Each
					// entry carries the public address string as its on/off state.
					case 1:
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()),4));
						sb.append(TouchuanUtil.puJianchaNum(sensor.getAddress(),8));
						StringBuilder sb2 = new StringBuilder();
						List<String> anniu = KaiguanAnniuUtil.getAnniuStrs(sensor.getType());
						sb2.append("00000001");//按钮个数   已灭代表0 未灭代表1
						String isO = sensor.getPublicAddr();
						for(int i = 0 ; i < anniu.size();i++){
							sb2.append(TouchuanUtil.puJianchaNum(anniu.get(i),2));//按钮名称
							sb2.append("01");//可操作
							sb2.append("01");
							sb2.append(isO);//按钮状态1 亮 0灭
							sb2.append(TouchuanUtil.puJianchaNum(anniu.get(i),2));
							sb2.append(TouchuanUtil.puJianchaNum("FF",8));
						}
						// Unlike the scene case, this length byte covers all of sb2, including its
						// leading 00000001.
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sb2.length()/2),2));//原始数据
						sb.append(sb2.toString());
						break;
					}
					
				}
				// The 2-byte prefix counts the bytes of the whole extension text, that is, hex
				// characters divided by 2.
				String json = TouchuanUtil.puJianchaNum(Integer.toHexString(sb.length()/2),4)+sb.toString();
				channelBytes = getbytes(channelBytes, hexStringToBytes(json));
				DebugLog.E_Z("扩展=="+json);
				
			}
			

			// The prefix counts the body bytes only, so a body of 8 bytes becomes 0008 followed by
			// the body. The checksum appended next covers this prefix as well.
			byte[] code = getbytes(hexStringToBytes(jianchaNum(""+ Integer.toHexString(channelBytes.length), 4)), channelBytes);
			byte[] jiaoyanbytes = jiaoYan(code);
			DebugLog.E_Z("==jiaoyan=="+bytesToHexString(jiaoyanbytes));
			return 
					getbytes(
							code, 
							jiaoyanbytes
							);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while building the packet yields an empty array, not a partial packet.
		return new byte[0];
		
	}
	
	/**
	 * 解析的Controller对象包含：传感器列表，通道列表
	 * @return
	 */
	public Controller analyticalConfiguration(String config){
		// Reads the layout written by getbyte: the first 2 bytes (the length prefix) are skipped,
		// then the sensor count and sensors, the channel count and channels, and then an optional
		// extension section.
		Controller controller=new Controller();
		byte[] data = null;
		data =  hexStringToBytes(config);
		
		byte[] true_IdChars = new byte[2];
		System.arraycopy(data, 0, true_IdChars, 0, true_IdChars.length);
		int index = 0 + true_IdChars.length;
		
		byte[] len_Sensor = new byte[1];
		System.arraycopy(data, index, len_Sensor, 0, len_Sensor.length);
		String	  true_IdChar = bytesToHexString(len_Sensor);
		index = index + len_Sensor.length;
		
		int	  count_Sensor = Integer.parseInt(true_IdChar, 16);
		// An empty list is set only when the count is 0. If the count is non-zero but there are
		// too few bytes, the sensors are left as the Controller holds them.
		if(count_Sensor==0){
			controller.setSensors(new ArrayList<Sensor>());
		}
		byte[] true_IdChars_Sensor = new byte[count_Sensor * 6];
		// The sensor block is parsed only when all count × 6 bytes are present. For example, count
		// 2 needs 12 bytes after the count byte.
		if (data.length >= (index + true_IdChars_Sensor.length)) {
			byte[] true_Sensor = new byte[true_IdChars_Sensor.length];
			System.arraycopy(data, index, true_Sensor, 0, true_IdChars_Sensor.length);
			index = index + true_IdChars_Sensor.length;
			true_IdChars_Sensor = true_Sensor;
			analyticalSensors(true_IdChars_Sensor, controller);
		}

		byte[] len_Channel = new byte[1];
		System.arraycopy(data, index, len_Channel, 0, len_Channel.length);
		true_IdChar = bytesToHexString(len_Channel);
		index = index + len_Channel.length;
		int count_Channel = Integer.parseInt(true_IdChar, 16);
		
		if(count_Channel==0){
			controller.setChannels(new ArrayList<Channel>());
		}
		
		
		byte[] true_IdChars_Channel = new byte[count_Channel * 6];
		if (data.length >= (index + true_IdChars_Channel.length)) {
			byte[] true_Channel = new byte[true_IdChars_Channel.length];
			System.arraycopy(data, index, true_Channel, 0, true_IdChars_Channel.length);
			index = index + true_IdChars_Channel.length;
			true_IdChars_Channel = true_Channel;
			analyticalChannels(true_IdChars_Channel, controller);
		}
		
		// Reads a 2-byte length and, if that many bytes remain, only the first 2-byte type and
		// 4-byte address of the extension. The first local sensor with that address, matched
		// without regard to case, is marked with public data 1.
		if(data.length>=index+2){
			byte[] len_Nums = new byte[2];
			System.arraycopy(data, index, len_Nums, 0, len_Nums.length);
			true_IdChar = bytesToHexString(len_Nums);
			index = index + len_Nums.length;
			int count_Nums = Integer.parseInt(true_IdChar, 16);
			List<Sensor> sensorList = controller.getSensors();
			if(data.length>=index+count_Nums){
				byte[] true_IdChars_Nums = new byte[count_Nums];
				System.arraycopy(data, index, true_IdChars_Nums, 0, true_IdChars_Nums.length);
				String result = bytesToHexString(true_IdChars_Nums);

				String type = mySubstring(result, 0, 4);
				String addr = mySubstring(result, 4, 8);
				for(int in=0;in<sensorList.size();in++){
					Sensor sensor = sensorList.get(in);
					if(sensor.getAddress().equalsIgnoreCase(addr)){
					sensor.setPublicData("1");
						break;
					}
				}			
			}
			
		}
		return controller;
	}
	
	
	/**
	 * 字节数组计算校验和
	 * 
	 * @param b
	 * @return
	 */
	private byte[] jiaoYan(byte[] b) {
		// Adds all bytes as unsigned values and keeps the last 4 hex digits. For example, FF and
		// 02 sum to 0x101, giving 01 01. A sum above 0xFFFF wraps, because jianchaNum keeps only
		// the low digits.
		if (b == null) {
			return new byte[0];
		}
		int sum = 0;
		for (int i = 0; i < b.length; i++) {
			sum += b[i] & 0xFF;
		}
		
		return hexStringToBytes(jianchaNum(""+
				Integer.toHexString(sum), 4));
	}
	
	/**
	 *检查编号，不足j位补0，超出时取后j位
	 */
	private String jianchaNum(String num, int j) {
		// null and the text "null" both count as empty, so they come back as j zeros.
		if (num == null || "null".equalsIgnoreCase(num)) {
			num = "";
		}
		int length = num.length();
		// Pads on the left or keeps the rightmost j characters. For example, "1a3" with j = 2
		// gives "a3", and "7" with j = 4 gives "0007".
		if (length < j) {
			for (int i = 0; i < j - length; i++) {
				num = "0" + num;
			}
		} else if (length > j) {
			num = num.substring(length - j);
		}
		return num;
	}
	
	
	
	  
	/**
	 * Writes each byte as two upper-case hex digits, so 0x0A becomes 0A. A null or empty array
	 * gives null, not "".
	 */
	public static String bytesToHexString(byte[] src)
	  {
	    StringBuilder stringBuilder = new StringBuilder("");
	    if ((src == null) || (src.length <= 0)) {
	      return null;
	    }
	    for (int i = 0; i < src.length; i++)
	    {
	      int v = src[i] & 0xFF;
	      String hv = Integer.toHexString(v);
	      if (hv.length() < 2) {
	        stringBuilder.append(0);
	      }
	      stringBuilder.append(hv.toUpperCase());
	    }
	    return stringBuilder.toString();
	  }
	  
    /**
     * A null or empty string gives null. With an odd length the last character is ignored, because
     * the byte count is length / 2.
     */
    public static byte[] hexStringToBytes(String hexString)
	  {
	    if ((hexString == null) || (hexString.equals(""))) {
	      return null;
	    }
	    hexString = hexString.toUpperCase();
	    int length = hexString.length() / 2;
	    char[] hexChars = hexString.toCharArray();
	    byte[] d = new byte[length];
	    for (int i = 0; i < length; i++)
	    {
	      int pos = i * 2;
	      d[i] = ((byte)(charToByte(hexChars[pos]) << 4 | charToByte(hexChars[(pos + 1)])));
	    }
	    return d;
	  }
	  
    /**
     * Maps one upper-case hex digit to its value. Input is upper-cased first, so lower-case digits
     * also work.
     */
    private static byte charToByte(char c)
    {
      return (byte)"0123456789ABCDEF".indexOf(c);
    }

	/**
	 *检查编号，不足8位补0
	 */
	private String jianchaNum(String num) {
		// Defaults to 8 digits, the width of a 4-byte device address.
		return jianchaNum(num, 8);
	}
	
	/**
	 * byte数组合并算法
	 * @param bs1
	 * @param bs2
	 * @return
	 */
	private byte[] getbytes(byte[] bs1 , byte[] bs2){
		// A null side is treated as empty and the other array is returned as is, without copying.
		// Two nulls give null.
		if(bs1==null){
			return bs2;
		}else if(bs2==null){
			return bs1;
		}
		byte[] tempbytes = new byte[bs1.length+bs2.length];
		System.arraycopy(bs1, 0, tempbytes, 0, bs1.length);
		System.arraycopy(bs2, 0, tempbytes, bs1.length, bs2.length);
		return tempbytes;
	}
	
	/**
	 * Produces 6 bytes: the channel type padded or cut to 4 hex digits, then the address padded or
	 * cut to 8, followed by by (empty when null).
	 */
	private byte[] getbyteByChannel(Channel channel,byte[] by){
		try {
			byte[] tempBytes = null;
			if(by == null){
				by = new byte[0];
			}
			int servicenumber = by.length;
			tempBytes = getbytes(hexStringToBytes(new StringBuffer()
			.append(jianchaNum(Integer.toHexString(channel.getChannelType()), 4))//终端类型
			.append(jianchaNum(channel.getAddress())).toString()), by);
			return tempBytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new byte[0];
	}
	
	/**
	 * The same 6-byte type-plus-address encoding is used for sensors, so analyticalSensors can
	 * read both back with the same split.
	 */
	private byte[] getbyteBySersor(Sensor sensor){
		try {
			byte[] tbyte =  hexStringToBytes(new StringBuffer()
			.append(jianchaNum(Integer.toHexString(sensor.getType()), 4))//终端类型
			.append(jianchaNum(sensor.getAddress())).toString());
			return tbyte;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new byte[0];
	}
	
	/**
	 * 根据控制参数解析传感器
	 * @param sensorData
	 */
	private void analyticalSensors(byte[] sensorData,Controller _controller){
		// Each call consumes one 6-byte record, adds it to the controller's list and recurses on
		// the rest. Fewer than 6 leftover bytes end the recursion and are ignored.
		List<Sensor> sensorList = null;
		if(_controller!=null){
			sensorList = _controller.getSensors();
		}
		if(sensorList==null){
			sensorList = new ArrayList<Sensor>();
		}
		if(sensorData.length>=6){
			byte[] sensor = new byte[6];
			System.arraycopy(sensorData, 0, sensor, 0, 6);
			String result = bytesToHexString(sensor);
			// Hex offsets 0–4 are the type and 4–12 are the address. For example, 010100A1B2C3
			// gives type 0x0101 = 257 and address 00A1B2C3.
			String type = mySubstring(result, 0, 4);
			String addr = mySubstring(result, 4, 8);
			DebugLog.E_Z(addr+"=addr="+type);
			Sensor _sensor = new Sensor();
			if(!StringTool.getIsNull(type)){
				_sensor.setType(Integer.parseInt(type, 16));
			}
			if(!StringTool.getIsNull(addr)){
				_sensor.setAddress(addr);
			}
			
			sensorList.add(_sensor);
			_controller.setSensors(sensorList);
			
			byte[] data2 = new byte[sensorData.length-6];
			System.arraycopy(sensorData, 6, data2, 0, sensorData.length-6);
			analyticalSensors(data2, _controller);
		}
	}
	
	/**
	 * 根据控制参数解析通道
	 * @param channelData
	 */
	private void analyticalChannels(byte[] channelData,Controller _controller){
		// Mirrors analyticalSensors, with one 6-byte record per call, but builds Channel objects
		// in the controller's channel list.
		List<Channel> channelList = null;
		if(_controller!=null){
			channelList = _controller.getChannels();
		}
		if(channelList==null){
			channelList = new ArrayList<Channel>();
		}
		if(channelData.length>=6){
			byte[] _channel = new byte[6];
			System.arraycopy(channelData, 0, _channel, 0, 6);
			String result = bytesToHexString(_channel);
			String tempstr = mySubstring(result, 0, 4);
			String addr = mySubstring(result, 4, 8);
			DebugLog.E_Z(tempstr+"==channel=="+addr);
			Channel channel = new Channel();
			if(!StringTool.getIsNull(addr)){
				channel.setAddress(addr);
			}
			if(!StringTool.getIsNull(tempstr)){
				channel.setChannelType(Integer.parseInt(tempstr, 16));
			}
			
			channelList.add(channel);
			_controller.setChannels(channelList);
			byte[] data2 = new byte[channelData.length-6];
			System.arraycopy(channelData, 6, data2, 0, channelData.length-6);
			analyticalChannels(data2, _controller);
		}
	}
	
	/**
	 * The second argument is a start offset and the third a length, not an end index. If the
	 * string is too short, "" is returned instead of an exception.
	 */
	private String mySubstring(String start ,int a ,int end){
		String result = "";
		if(start!=null){
			try {
				if(start.length()>=a+end)
					result = start.substring(a, a+end);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 发送主机设备列表
	 */
	public void sendUPList(){
		// The upload is skipped silently unless the default controller has an address of exactly 8
		// characters.
		Controller controller = controllerManager.GetDefaultController();
		if(controller == null|| StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length()!=8){
			return ;
		}
		sendData(controller.getAddress(),0);
		
	}
	
	/**
	 * 0 for a full device-list upload, 1 for a push upload. returnSEcomplete reads it to decide
	 * which listener hears of success.
	 */
	private int flag ;
	
	/**
	 * Stores the push target before sending, because returnSEcomplete later reports its address to
	 * listener.
	 */
	public void sendTuisongList(tuisong t){
		if(t == null )return;
		this.tuisong = t;
		sendData(t.getAddr(),1);
		
	}
	/**
	 * sendid is the index of the chunk now in flight in sendlist. Both are reset by each sendData
	 * call.
	 */
	private int sendid = 0;
	private List<Map<String,Object>> sendlist;
	
	private void sendData(String addr,int flag){
		// Builds every chunk first, then sends only the first. The rest go out one by one from
		// returnsetUpEquipment.
		this.flag = flag;
		sendlist = new ArrayList<Map<String,Object>>();
		sendid = 0;
		String dataStr = SCNConfigNewUtil.bytesToHexString(getbyte(flag));
		DebugLog.E_Z("设备列表" + dataStr);
		int length = 1;
		if(dataStr!=null&&dataStr.length()>0){
			// Uses 90 hex characters, that is 45 bytes, per chunk. For example, 200 characters
			// give 200/90 + 1 = 3 chunks (0–90, 90–180, 180–200), while 180 characters give 3,
			// reduced to 2 by the next check.
			length = (dataStr.length()/90)+1;
		}
		if(dataStr.length()%90==0&&length>1){
			length--;
		}
		for(int n = 0; n < length ; n ++){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("addr", addr);
			params.put("pkall", length);
			String Info;
			if(n==length-1){
				Info = dataStr.substring(n*90 , dataStr.length());
			}else{
				Info = dataStr.substring(n*90,(n+1)*90);
			}
			// Chunk numbers start at 1. pkall is repeated in every chunk so that the receiver can
			// tell when it has them all.
			params.put("pkcur", n+1);
			params.put("Info", Info);
			sendlist.add(params);
		}
		
		sendList();
		
	}
	
	private void sendList(){
		// In remote mode the chunk goes over UDP as JSON with command 2202, without the addr
		// field. Otherwise the whole map, addr included, is passed to ControlBL.
		if(ConfigManager.GetisYuancheng()){
			GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
			gatewayUDPUtil.setSetUpEquipmentListener(this);
			
			JSONObject params_item_up = new JSONObject();
			Map<String,Object> item = sendlist.get(sendid);
			params_item_up.put("Info", item.get("Info"));
			params_item_up.put("pkcur", item.get("pkcur"));
			params_item_up.put("pkall",item.get("pkall"));
			gatewayUDPUtil.SendData(params_item_up.toJSONString(), 2202, false);
		}else{
			DebugLog.E_Z("######");
			controlBL.setUpEquipment(sendlist.get(sendid), GatewayShebeiUtil.this);
		}
	}
	
	/**
	 * A success code sends the next chunk. After the last one it sets issendSetyunba and waits for
	 * returnSEcomplete. Any other code stops the upload and reports failure 1 to
	 * gatewayShebeiListener.
	 */
	@Override
	public void returnsetUpEquipment(int code) {
		if(code==0){
			sendid++;
			if(sendid<sendlist.size()){
				sendList();
			}else{
				issendSetyunba = true;
			}
		}else{
			if(gatewayShebeiListener!=null)
				gatewayShebeiListener.sendShebei(1, 0);
		}
	}
	/**
	 * Set once every chunk has been accepted. It is reset only when the object is created.
	 */
	boolean issendSetyunba = false;
	/**
	 * On success a full upload (flag not 1) sets the default controller's status to 0, stores it
	 * and reports 0, while a push upload reports to listener. On failure both report:
	 * sendShebei(1, 0) and, if a push target was ever set, listener.
	 */
	@Override
	public void returnSEcomplete(int code) {
		DebugLog.E_Z("code==="+code);
		if(code==0){
			if(flag!=1){
				Controller controller = controllerManager.GetDefaultController();
				controller.setStatus("0");
				controllerManager.UpdateController(controller);
				if(gatewayShebeiListener!=null)
					gatewayShebeiListener.sendShebei(0, 0);
			}else{
				if(listener!=null){
					listener.result(tuisong.getAddr(), 0, tuisong.getAddr(), 0);
				}
			}
		}else{
			
			if(issendSetyunba){
				if(gatewayShebeiListener!=null)
					gatewayShebeiListener.sendShebei(1, 0);
			}else{
				if(gatewayShebeiListener!=null)
					gatewayShebeiListener.sendShebei(1, 0);
			}
			if(listener!=null && tuisong!=null){
				listener.result(tuisong.getAddr(), 0, tuisong.getAddr(), 0);
			}
		}
	}
	
	public void QueryDevice(){
		// Like sendUPList, it needs a default controller with an 8-character address.
		Controller controller = controllerManager.GetDefaultController();
		
		if(controller == null|| StringTool.getIsNull(controller.getAddress()) || controller.getAddress().length()!=8){
			return;
		}
		
		// Clears the chunks and the done flag before the request, so replies from an earlier query
		// are not mixed into this one.
		getyunbamap = new HashMap<Integer, String>();
		outitmflag = false;
		if(ConfigManager.GetisYuancheng()){
			GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
			gatewayUDPUtil.setQueryDeviceListListener(this);
			gatewayUDPUtil.SendData(null, 2201, false);
		}else{
			controlBL.QueryDevice(controller.getAddress(), this);
		}
		
	}
	
	/**
	 * Maps each 1-based chunk number to its hex text while a query reply is being reassembled.
	 */
	private Map<Integer,String> getyunbamap = new HashMap<Integer, String>();
	/**
	 * Set once the chunks of a query have been joined and handled, so later duplicate replies do
	 * not handle them again. It is cleared on errors.
	 */
	boolean outitmflag = false;
	/**
	 * Codes sent to gatewayShebeiListener.ChaxunShebei: 0 means parsed and compared, 2 means the
	 * last-numbered chunk came but some are missing, 3 means bad data or checksum, and 1 means the
	 * request failed.
	 */
	@Override
	public void returntQueryDevice(int code,Object data) {
		if(code==0){
			try {
				JSONObject parameters = (JSONObject) data;
				parameters.getString("addr");
				int pkall = parameters.getInteger("pkall");
				int pkcur = parameters.getInteger("pkcur");
				// The chunk text is read under the key info. A repeated chunk number keeps the
				// first text received.
				String Info = parameters.getString("info");
				DebugLog.E_Z("-Info--"+Info);
				if(!getyunbamap.containsKey(pkcur)){
					getyunbamap.put(pkcur, Info);
				}
				
				// The reply counts as complete when the number of distinct chunk numbers equals
				// pkall. The chunks are then joined in order 1..pkall.
				if(pkall==getyunbamap.size()){
					StringBuffer sb = new StringBuffer();
					for(int n = 1 ;n <= pkall;n++){
						if(getyunbamap.containsKey(n))
						sb.append(getyunbamap.get(n));
					}
					if(!outitmflag){
						boolean isb = false;
						outitmflag = true;
						String dataString = sb.toString();
						if(dataString != null && dataString.length()>4){
							// The last 4 hex characters are the checksum. It must match jiaoYan
							// over all earlier bytes, length prefix included, as getbyte computes
							// it. Text of 4 characters or fewer is rejected.
							String jianyan = dataString.substring(dataString.length()-4, dataString.length());
							String jianyancontent = dataString.substring(0, dataString.length()-4);
							if(jianyancontent==null||"".equalsIgnoreCase(jianyancontent)){
								isb = false;
							}else{
								byte[] jianyanbyte = jiaoYan(hexStringToBytes(jianyancontent));
								if(jianyan!=null && jianyan.equalsIgnoreCase(bytesToHexString(jianyanbyte))){
									isb = true;
								}else{
									isb = false;
								}
							}
						}else{
							isb = false;
						}
						if(isb){
							// The full text is parsed, checksum included. The default controller's
							// status becomes 1 when ContrastCfg finds a difference and 0 when it
							// does not.
							Controller controller = analyticalConfiguration(sb.toString());
							boolean ContrastCfg_result = ContrastCfg(controller);
							Controller controller2 = controllerManager.GetDefaultController();
							if(ContrastCfg_result){
								controller2.setStatus("1");
							}else{
								controller2.setStatus("0");
							}
							controllerManager.UpdateController(controller2);
							if(gatewayShebeionListListener!=null){
								gatewayShebeionListListener.ChaxunShebeionList(controller);
							}
							if(gatewayShebeiListener!=null)
								gatewayShebeiListener.ChaxunShebei(0, ContrastCfg_result);
						}else{
							if(gatewayShebeiListener!=null)
								gatewayShebeiListener.ChaxunShebei(3, 0);//返回数据有问题
						}
						
					}
				}else{
					if(pkall==pkcur){
						if(gatewayShebeiListener!=null)
							gatewayShebeiListener.ChaxunShebei(2, 0);//还有数据
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				outitmflag = false;
				if(gatewayShebeiListener!=null)
					gatewayShebeiListener.ChaxunShebei(3, 0);//返回数据有问题
			}
			
		}else{
			outitmflag = false;
			if(gatewayShebeiListener!=null)
				gatewayShebeiListener.ChaxunShebei(1, 0);//查询失败
		}
	}
	
	private GatewayShebeiListener gatewayShebeiListener;
	/**
	 * Receives the upload result (sendShebei) and the query result (ChaxunShebei). Every call site
	 * checks for null first.
	 */
	public void setGatewayShebeiListener(GatewayShebeiListener gatewayShebeiListener){
		this.gatewayShebeiListener = gatewayShebeiListener;
	}
	
	private GatewayShebeionListListener gatewayShebeionListListener;
	/**
	 * Receives the parsed Controller after a query whose checksum matched.
	 */
	public void setGatewayShebeionListListener(GatewayShebeionListListener gatewayShebeionListListener){
		this.gatewayShebeionListListener = gatewayShebeionListListener;
	}

	/**
	 * 比较主机返回配置与本地配置
	 * @return 不一致时返回true
	 */
	public boolean ContrastCfg(Controller _controller){
		// Returns true when the gateway list differs from the local one, and also when the given
		// controller is null. Local sensors with public type 0 and the filtered channel types are
		// dropped first, to match what getbyte uploads.
		boolean result = true;
		if(_controller!=null){
			List<Channel> channelList = channelManager.GetAllChannelsG();
			List<Sensor> sensorList = sensorManager.GetNotContainTimeSensor();
			for(int i = 0 ; i < sensorList.size();i++){
				Sensor sensor = sensorList.get(i);
				if(sensor.getPublicType()==0){
					sensorList.remove(sensor);
					i--;
				}
			}
			boolean isDifferent;
			// A missing list or a different count on either side already counts as a difference,
			// and the per-item checks below are then skipped.
			if(_controller.getSensors()!=null && sensorList.size()==_controller.getSensors().size()){
				isDifferent = false;
			}else{
				isDifferent = true;
			}
			if(_controller.getChannels()!=null){
				for (int i = 0; i < channelList.size(); i++) {
					Channel channel = channelList.get(i);

					if (ChannelType.isYinxiangXuni(channel.getChannelType()) || 4322 == channel.getChannelType()) {
						channelList.remove(i);
						i--;
					}
				}
				if(channelList.size()!=_controller.getChannels().size()){
					isDifferent = true;
				}
			}else{
				isDifferent = true;
			}
			if(!isDifferent){
				//比较传感器
				for(int _s = 0 ; _s < _controller.getSensors().size();_s++){
					Sensor _sensor = _controller.getSensors().get(_s);
					
					boolean isp = true;
					for(int s = 0 ; s < sensorList.size();s++){
						Sensor csensor = sensorList.get(s);
						if(_sensor.getAddress().equalsIgnoreCase(csensor.getAddress())){
							if(_sensor.getType()==csensor.getType()){
								isp = false;
							}
							break;
						}
					}
					if(isp){
						isDifferent = true;
						break;
					}
				}
			}
			//比较通道
			if(!isDifferent){
				// Channels are checked the same way. The first mismatch returns true at once.
				for(int _s = 0 ; _s < _controller.getChannels().size();_s++){
					Channel _sensor = _controller.getChannels().get(_s);
					
					boolean isp = true;
					for(int s = 0 ; s < channelList.size();s++){
						Channel csensor = channelList.get(s);
						if(_sensor.getAddress().equalsIgnoreCase(csensor.getAddress())){
							if(_sensor.getChannelType()==csensor.getChannelType()){
								isp = false;
							}
							break;
						}
					}
					if(isp){
						return result;
					}
				}
			}
			result = isDifferent;
		}
		
		return result;
	}
	
	
	/**
	 * Builds one row per device for a comparison view. Gateway entries are keyed as upper-case
	 * address, a dash and the decimal type, for example 00A1B2C3-257, with the value being their
	 * list index.
	 */
	public ArrayList<Map<String, Object>> getYichangData(Controller controller) {
		ArrayList<Map<String, Object>> yichangDatalist = new ArrayList<Map<String, Object>>();
		if (controller != null) {
			List<Channel> channelList = channelManager.GetAllChannelsG();
			List<Sensor> sensorList = sensorManager.GetNotContainTimeSensor();
			Map<String, Integer> channelpdmalist = new HashMap<String, Integer>();
			Map<String, Integer> sensorpdmalist = new HashMap<String, Integer>();
			if (controller.getChannels() != null) {
				for (int c = 0; c < controller.getChannels().size(); c++) {
					Channel channel = controller.getChannels().get(c);
					channelpdmalist.put(channel.getAddress().toUpperCase()
							+ "-" + channel.getChannelType(), c);
				}
			}

			if (controller.getSensors() != null) {
				for (int s = 0; s < controller.getSensors().size(); s++) {
					Sensor sensor = controller.getSensors().get(s);
					sensorpdmalist.put(
							sensor.getAddress().toUpperCase() + "-"
									+ sensor.getType(), s);
				}
			}

			for (int i = 0; i < channelList.size(); i++) {
				Channel channel = channelList.get(i);
				if (ChannelType.isYinxiangXuni(channel.getChannelType()) || 4322 == channel.getChannelType()) {// 虚拟通道过滤掉
					continue;
				}
				String temp = channel.getAddress().toUpperCase() + "-"
						+ channel.getChannelType();
				Map<String, Object> data = new HashMap<String, Object>();
				DebugLog.E_Z("---"+temp);
				// A local channel found on the gateway removes its key and fills both the old and
				// new columns. A local-only channel shows the ui_null text as the old name and has
				// no address or message entries.
				if (channelpdmalist.containsKey(temp)) {
					channelpdmalist.remove(temp);
					data.put("name", channel.getName());
					data.put("address", channel.getAddress());
					data.put("message", ChannelType.GetChannelType_String(context,
							channel.getChannelType()));
					data.put("new_name", channel.getName());
					data.put("new_addr", channel.getAddress());
					data.put(
							"new_message",
							ChannelType.GetChannelType_String(context,
									channel.getChannelType()));

				} else {
					data.put("name", context.getResources()
							.getString(R.string.ui_null));
					data.put("new_name", channel.getName());
					data.put("new_addr", channel.getAddress());
					data.put(
							"new_message",
							ChannelType.GetChannelType_String(context,
									channel.getChannelType()));
				}
				yichangDatalist.add(data);
			}
			// The keys still left belong to gateway-only channels. They show their address as the
			// name and ui_null as the new name. Duplicate gateway keys keep only the last index,
			// so they give a single row.
			for (String c : channelpdmalist.keySet()) {
				int value = channelpdmalist.get(c);
				if (value >= 0 && value < controller.getChannels().size()) {
					Channel channel = controller.getChannels().get(value);
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("name", channel.getAddress());
					data.put("address", channel.getAddress());
					data.put("message", ChannelType.GetChannelType_String(context,
							channel.getChannelType()));
					data.put("new_name", context.getResources()
							.getString(R.string.ui_null));
					yichangDatalist.add(data);
				}
			}

			// Sensors follow the same pattern as channels. Only those with a non-zero public type
			// are listed, matching the upload filter.
			for (int x = 0; x < sensorList.size(); x++) {

				Sensor sensor = sensorList.get(x);
					int n = sensor.getPublicType();
					DebugLog.E_Z(sensor.getName() + "==publictype=" + n);
					if (n == 0)
						continue;
					String temp = sensor.getAddress().toUpperCase() + "-"
							+ sensor.getType();
					Map<String, Object> data = new HashMap<String, Object>();
					if (sensorpdmalist.containsKey(temp)) {// 比对有
						sensorpdmalist.remove(temp);
						data.put("name", sensor.getName());
						data.put("address", sensor.getAddress());
						data.put("message", SensorType.GetSensorType_String(context,
								sensor.getType()));
						data.put("new_name", sensor.getName());
						data.put("new_addr", sensor.getAddress());
						data.put("new_message",
								SensorType.GetSensorType_String(context, sensor.getType()));

					} else {
						data.put("name", context.getResources()
								.getString(R.string.ui_null));
						data.put("new_name", sensor.getName());
						data.put("new_addr", sensor.getAddress());
						data.put("new_message",
								SensorType.GetSensorType_String(context, sensor.getType()));
					}
					yichangDatalist.add(data);
			}
			// The gateway sensors still left after matching become rows with no local counterpart.
			for (String s : sensorpdmalist.keySet()) {
				int value = sensorpdmalist.get(s);
				if (value >= 0 && value < controller.getSensors().size()) {
					Sensor sensor = controller.getSensors().get(value);
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("name", sensor.getAddress());
					data.put("address", sensor.getAddress());
					data.put("message", SensorType.GetSensorType_String(context,
							sensor.getType()));
					data.put("new_name", context.getResources()
							.getString(R.string.ui_null));
					yichangDatalist.add(data);
				}
			}

		}
		return yichangDatalist;
	}
	/**
	 * Told of push upload outcomes through result, using the address of the stored push target.
	 */
	private ControlBehavior.topush_Listener listener;
	public void setListener( ControlBehavior.topush_Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * The push target set by sendTuisongList. It is kept after the upload, so later failures also
	 * report its address.
	 */
	private tuisong tuisong;
}
