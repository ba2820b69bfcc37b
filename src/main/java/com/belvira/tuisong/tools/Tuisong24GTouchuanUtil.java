/*
 * Encodes device configuration records into hex strings for transparent transmission and decodes
 * them back. tuisongByte turns a tuisong record into one of two forms. A key config is an offset
 * byte, a one-byte length and fixed-width fields. A property config is a 4-byte length, a marker,
 * a version, a body and a 4-char byte-sum checksum. The property body comes from a map of property
 * ID to length-prefixed value, built by getDefaultMaps, getMapsDef, sendData and sendWifiData and
 * serialised by shenchengConfig. jiexuTuisong reverses this, passing property configs to
 * jiexuMapPeizhi on a fresh instance whose recursive parse shares the maps and numpozbuf fields.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.hongwaiBianmaEntity;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangXuniEntity;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tuisong24GTouchuanUtil {

	/**
	 * End position, in hex characters, of the last value read by getStrData. JiexiZiPeizhi reads
	 * it right after that call to find the next entry, so both must run in that order on the same
	 * instance.
	 */
	private int numpozbuf;
	/**
	 * Result of jiexuMapPeizhi. It is replaced with a new map on each non-null call and filled by
	 * JiexiZiPeizhi with property ID mapped to length-plus-data strings.
	 */
	private Map maps = null;
	/**
	 * Property IDs used as map keys and written as the one-byte ID before each value in a property
	 * config; sendData picks the value width from them.
	 */
	public static final int FLAG_WANGGAUNDIZHI = 1;
	public static final int FLAG_SMARTSWITCHDIZHI = 2;
	public static final int FLAG_XINTIAOJIANGE = 3;
	public static final int FLAG_SHANGDIANZHUANGTAI = 4;
	public static final int FLAG_KILLSWITCH = 5;
	public static final int FLAG_BEIGUANGDANJIANXUNHUAN = 6;
	public static final int FLAG_BEIGUANG_ZHUANGTAIPEIZHI = 7;
	public static final int FLAG_RGBDENGGUANMOSHI = 8;
	public static final int FLAG_DIANYUANMORENZHI = 9;
	public static final int FLAG_DIANYUANJIANBIANSHIJIAN = 0xa;
	public static final int FLAG_DEVICEGROUPYINGSHE = 0xb;
	/**
	 * 创联电机属性
	 */
	public static final int FLAG_CHUANGLIANDIANJISHUXING = 12;
	/**
	 * 温控气工作方式
	 */
	public static final int FLAG_WENKONGQIGONGZUOFANGSHI = 13;

	/**
	 * Property ID of the Wi-Fi and server block; sendWifiData stores it under the literal 0x21,
	 * which equals this value.
	 */
	public static final int FLAG_WIFIDATA = 0x21;

	public static String tuisongByte(tuisong t) {
		boolean bz =ConfigManager.GetisZhihuiModuan();//是否按智慧模断生成配置
		StringBuffer sbPeizhi=new StringBuffer();
		String sendData="";
		int len=0;
		// Field width in hex chars. It is reused afterwards as the width of the length prefix: 8
		// for property configs and 2 for key configs.
		int jgcd=8;//id 与senddata的间隔长度
		if(t!=null){
			if(t.getConfig_type()==0){
				//按键配置
				if(t.getOffset()!=0){
				    // Widths in hex chars are senid 8, sendata 8, ctrlogic 2, ctrmold 2, control
				    // type 2, delay 4, state 8 and state2 8. That makes 42 chars or 21 bytes, in
				    // the order jiexuTuisong reads back from position 2 or 10.
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getSenid(), jgcd));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getSendata(), jgcd));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getCtrlogic(), jgcd/4));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getCtrmold(), jgcd/4));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(t.Control_type_id), 2));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getDelay(), jgcd/2));
				    sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getState(), jgcd));
					// A state2 that is empty, the text null, or zeros in 1, 2 or 4 bytes is
					// replaced by FF in the 8-char slot.
					if (!StringTool.getIsNull(t.getState2()) && !"null".equalsIgnoreCase(t.getState2()) && !"00".equals(t.getState2()) && !"00000000".equals(t.getState2()) && !"0000".equals(t.getState2())) {
						sbPeizhi.append(TouchuanUtil.puJianchaNum(t.getState2(), jgcd));
					}else{
						sbPeizhi.append(TouchuanUtil.puJianchaNum("FF", jgcd));
					}
			}
				//按键配置的长度只占1个字节
				jgcd=2;
			}else{//属性配置
				String version=ConfigManager.GetVersion();
				// Property configs start with a 2-byte marker 0001 and a 4-byte version;
				// jiexuMapPeizhi skips both by starting its entries at char 20.
				sbPeizhi.append(TouchuanUtil.puJianchaNum("0001",jgcd/2));
			    sbPeizhi.append(TouchuanUtil.puJianchaNum(version,jgcd));
			    if(t.getConfig_type()==3){
			    	// Each infrared code is written as a one-byte type followed by its stored data
			    	// string, with no length prefix added here.
			    	List<hongwaiBianmaEntity> mapList = t.getMapList();
					for(int i=0;i<mapList.size();i++){
						hongwaiBianmaEntity hentity = mapList.get(i);
						//id +长度+data
						sbPeizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hentity.getType()),2));
						String data = hentity.getData();
						sbPeizhi.append(data);
						DebugLog.E_Z(hentity.getType()+"=红外编码="+data);
					}
			    }else if (t.getConfig_type()==5) {//序列设置
			    	// Sequence settings are included only when the app builds configs in the
			    	// zhihui moduan way; otherwise the body holds just the marker and version.
			    	if (bz&&!StringTool.getIsNull(t.TiaojianParamStr)&&!"null".equalsIgnoreCase(t.TiaojianParamStr)) {
			    		sbPeizhi.append(t.TiaojianParamStr);
			    	}
				}else{
					Map<Integer, String> content = t.getMap();
				    if (content!=null) {
				    	sbPeizhi.append(shenchengConfig(content));
				    }
				}
			}
				
			// len counts bytes, at two hex chars per byte.
			if(sbPeizhi.length()!=0){
				len=sbPeizhi.length()/2;
			}
		}else{
			jgcd=2;
		}
		// Key configs are offset byte, one-byte length and fields, with no checksum. For example,
		// offset 3 with all fields gives 03 then 15 (21 bytes) then 42 chars. Offset 0 leaves the
		// body and length empty.
		if(t!=null&&t.getConfig_type()==0){
			sendData=TouchuanUtil.puJianchaNum(Integer.toHexString(len),jgcd)+sbPeizhi.toString();
			sendData=TouchuanUtil.puJianchaNum(Integer.toHexString(t.getOffset()),2)+sendData;//移动数量
		}else{
			// Property configs, and a null record, get length plus body followed by jiaoYan over
			// those bytes; the checksum is not counted in len.
			sendData=TouchuanUtil.puJianchaNum(Integer.toHexString(len),jgcd)+sbPeizhi.toString();
			sendData+=jiaoYan(TouchuanUtil.hexStringToBytes(sendData));
		}
		return sendData;

	}
	
	/**
	 * Adds every byte as an unsigned value (0..255) and formats the sum as a 4-char hex field. For
	 * example, bytes 01 and FF sum to 0x100. Null input gives null.
	 */
	private static String jiaoYan(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int str = 0;
		for (int i = 0; i < bytes.length; i++) {
			str += bytes[i] & 0xff;
		}
		String str1 = TouchuanUtil.puJianchaNum(""+ Integer.toHexString(str),4);
		return str1;
	}
	
	/**
	 * @Description: 按键配置透传解析
	 * @param peizhi
	 * @param t
	 * @return 
	 *tuisong
	 */
	public static tuisong jiexuTuisong(String peizhi,tuisong t){
		try {
			if (t.getConfig_type()==0) {
				DebugLog.E_Z("控制配置"+peizhi);
				// The first two chars are parsed as a decimal number and decide where the fields
				// start: 19 or more skips 10 chars, otherwise 2.
				int pzd=Integer.parseInt(TouchuanUtil.mySubstring(peizhi, 0, 2));
				if (t.getOffset()!=0) {
					int start=pzd>=19?10:2;
					try {
						int jgcd=8;//id 与senddata的间隔长度
					    String senid=TouchuanUtil.mySubstring(peizhi, start, jgcd);
					    start+=jgcd;
					    String sendata=TouchuanUtil.mySubstring(peizhi, start, jgcd);
					    start+=jgcd;
					    String ctrlogic=TouchuanUtil.mySubstring(peizhi, start, jgcd/4);
					    start+=jgcd/4;
					    String ctrmold=TouchuanUtil.mySubstring(peizhi, start, jgcd/4);
					    start+=jgcd/4;
					    String control_type_id=TouchuanUtil.mySubstring(peizhi, start, 2);
					    start+=2;
					    String delay=TouchuanUtil.mySubstring(peizhi, start, jgcd/2);
					    start+=jgcd/2;
					    String state=TouchuanUtil.mySubstring(peizhi, start, jgcd);
					    start+=jgcd;
					    String state2=TouchuanUtil.mySubstring(peizhi, start, jgcd);
					    t.setSenid(senid);
					    t.setCtrmold(ctrmold);
					    // Round-tripping through Long drops leading zeros, so 0000001A becomes 1a;
					    // senid and ctrmold keep their raw text. A non-hex field throws, is
					    // printed, and leaves t with only the setters that already ran.
					    t.setSendata(Long.toHexString(Long.parseLong(sendata,16)));
					    t.setCtrlogic(Long.toHexString(Long.parseLong(ctrlogic,16)));
					    t.setDelay(Long.toHexString(Long.parseLong(delay,16)));
					    t.setState(Long.toHexString(Long.parseLong(state,16)));
					    if (!StringTool.getIsNull(state2)) {
					    	t.setState2(Long.toHexString(Long.parseLong(state2,16)));
					    }
					    if (!StringTool.getIsNull(control_type_id)) {
					    	 t.Control_type_id = Integer.parseInt(control_type_id,16);
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
					DebugLog.E_Z("-peizhi--"+peizhi);
					// The raw string is always kept on the record. The map is rebuilt only when
					// Sendcnt and Sendnum are both 1, and never for infrared configs (type 3).
					t.peizhi=peizhi;
					//该配置透传发送完毕后再处理
					if (t.Sendcnt==t.Sendnum&&t.Sendcnt==1) {
						DebugLog.E_Z("解析属性配置"+t.peizhi);
						if (t.getConfig_type()!=3) {
							// A new instance is used because jiexuMapPeizhi keeps its progress in
							// the instance fields maps and numpozbuf.
							t.setMap(new Tuisong24GTouchuanUtil().jiexuMapPeizhi(t.peizhi));
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
		
	}
	
	
	/**
	 * @Description: 按键配置透传解析(老的)
	 * @param peizhi
	 * @param t
	 * @return 
	 *tuisong
	 */
	public static tuisong jiexuTuisongOnOld(String peizhi,tuisong t){
		try {
			if (t.getConfig_type()==0) {
				// The old layout has fixed positions and no control-type byte: senid at 10,
				// sendata 18, ctrlogic 26, ctrmold 28, delay 30 and state 34. pzd is the first two
				// chars parsed as decimal.
				int pzd=Integer.parseInt(TouchuanUtil.mySubstring(peizhi, 0, 2));
				if (t.getOffset()!=0) {
					try {
					    String senid=TouchuanUtil.mySubstring(peizhi, 10, 8);
					    String sendata=TouchuanUtil.mySubstring(peizhi, 18, 8);
					    String ctrlogic=TouchuanUtil.mySubstring(peizhi, 26, 2);
					    String ctrmold=TouchuanUtil.mySubstring(peizhi, 28, 2);
					    String delay=TouchuanUtil.mySubstring(peizhi, 30, 4);
					    String state=TouchuanUtil.mySubstring(peizhi, 34, 8);
					    String state2=null;
					    // state2 at 42 is read only when pzd*2 reaches 40, that is pzd of 20 or
					    // more; otherwise t keeps its existing state2.
					    if ((pzd*2)>=40) {
					    	state2=TouchuanUtil.mySubstring(peizhi, 42, 8);
						}
					    t.setSenid(senid);
					    t.setCtrmold(ctrmold);
					    t.setSendata(Long.toHexString(Long.parseLong(sendata,16)));
					    t.setCtrlogic(Long.toHexString(Long.parseLong(ctrlogic,16)));
					    t.setDelay(Long.toHexString(Long.parseLong(delay,16)));
					    t.setState(Long.toHexString(Long.parseLong(state,16)));
					    if (state2!=null) {
					    	t.setState2(Long.toHexString(Long.parseLong(state2,16)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
		
	}

	/**
	 * @Description: 属性配置透传解析
	 * @param peizhi
	 *            配置信息
	 * @return
	 */
	private Map<Integer,String> jiexuMapPeizhi(String peizhi) {
		// Positions follow tuisongByte's property layout: 8 chars of length, a 4-char field at 8,
		// then an 8-char field at 12. Entries start at 20 and the last 4 chars (the checksum) are
		// cut off. A string of 24 chars or fewer returns an empty map.
		if (peizhi == null) {
			return null;
		}else{
			maps = new HashMap();
		}
		String vs =TouchuanUtil.mySubstring(peizhi, 8, 4);
		String id =TouchuanUtil.mySubstring(peizhi, 12, 8);
		if(peizhi.length()>6*4){
			JiexiZiPeizhi(TouchuanUtil.mySubstring(peizhi, 20, peizhi.length()-20-4));
		}
		return maps;
	}

 /**
  * 类型+长度+数据
  * @param peizhi
  * @return
  */
	private String JiexiZiPeizhi(String peizhi) {
		// Reads one entry as type (2 chars), length (4 chars, in bytes) and data, stores type
		// mapped to length plus data, then recurses on the rest. For example, 040006AABBCCDD0000
		// maps key 4 to 0006AABBCCDD0000 and sets numpozbuf to 18. Input of 2 chars or fewer ends
		// the recursion.
		if (peizhi == null || peizhi.length() <= 2) {
			return null;
		}
		String Conf_type =TouchuanUtil.mySubstring(peizhi, 0, 2);
		String Conf_len =getStrData(peizhi, 2, 4,1);
		DebugLog.E_Z(Conf_type+"Conf_type=="+Conf_len);
		// start must be taken from numpozbuf right after getStrData has set it.
		int start=numpozbuf;
		maps.put(Integer.parseInt(Conf_type, 16), Conf_len);
		if(peizhi.length()-start>0){
			String piz=TouchuanUtil.mySubstring(peizhi, start, peizhi.length()-start);
			if (piz.length() > 2) {
				return JiexiZiPeizhi(piz);
			}
		}
		return null;
	}
	/**
	 * 获取String数据，然后截取 mode 0字符串 1 byte数组
	 * @param str
	 * @param start
	 * @param len
	 * @param mode
	 * @return
	 */
	private String getStrData(String str, int start,int len,int mode) {
		// Reads a len-char hex count at start, then count*2 chars of data, and records the end
		// position in numpozbuf. Mode 0 returns the data passed through hexStringToString; any
		// other mode returns count plus data. An empty count leaves numpozbuf at its previous
		// value.
		String s=TouchuanUtil.mySubstring(str, start, len);
		String s2="";
		if (!commonTool.getIsNull(s)) {
			start+=len;
			len=Integer.parseInt(s, 16)*2;
			s2=TouchuanUtil.mySubstring(str, start, len);
			start+=len;
			numpozbuf=start;
		}
		return mode==0?TouchuanUtil.hexStringToString(s2):s+s2;
	}
	
	public static Map<Integer, String> getMapsDef(String id){
		 // Uses 0000 as the default init value.
		 return getMapsDef(id,"0000");
	 }
	/**
	 * sendDatainit 默认为0
	 * @param id
	 * @param sendDatainit
	 * @return
	 */
	public static Map<Integer, String>  getMapsDef(String id,String sendDatainit){
		 Map<Integer, String> mps=new HashMap<>();
			 if (!StringTool.getIsNull(id)) {
				 // Property 4 (FLAG_SHANGDIANZHUANGTAI) holds 6 bytes, an 8-char id plus a 4-char
				 // init value, announced by the 0006 length. An empty id yields an empty map.
				 mps.put(4, "0006"+TouchuanUtil.puJianchaNum(id, 8)+TouchuanUtil.puJianchaNum(sendDatainit, 4));
			}
			return mps;
	 }


	
	/**
	 * 创建和修改数据默认添加的本地属性设置
	 * @param context
	 * @param id
	 * @param sendDatainit
	 * @param type
	 * @return
	 */
	public static Map<Integer, String>  getDefaultMaps(Context context,final String id,String sendDatainit,int type){
		 // Type 0 combines what types 1, 2 and 3 add; any other type, or an empty id, returns an
		 // empty map. Each step continues with the map returned by the previous one.
		 Map<Integer, String> mps=new HashMap<>();
		ConfigManager.GetKillflag();
		// id为空时不添加默认属性
		 if (!StringTool.getIsNull(id)) {
			 ControllerManager cm2=new ControllerManager();
			 SensorManager sm2=new SensorManager();
			switch (type) {
			case 1:
				//控制器网关
				Controller control=cm2.GetDefaultController();
				mps=sendWifiData(mps, control);
				//写网关地址
				if(control!=null&&control.getAddress()!=null&&control.getAddress().length()==8){
					mps=sendData(mps, control.getAddress(), FLAG_WANGGAUNDIZHI);
				}
				break;
			case 2:
				//智能开关地址
				List<Sensor> sse2=sm2.GetAllSensorsByType(SensorType.SMART_SWITCH);
				if(sse2!=null&&sse2.size()>0){
				// Only the first smart switch sensor returned is used.
				mps=sendData(mps, sse2.get(0).getAddress(), FLAG_SMARTSWITCHDIZHI);
				}
				break;
			case 3:
				//上电状态
				mps.put(4, "0006"+TouchuanUtil.puJianchaNum(id, 8)+TouchuanUtil.puJianchaNum(sendDatainit, 4));
				// The kill switch is stored as a 1-byte value, giving 0001FF.
				mps=sendData(mps, "FF", FLAG_KILLSWITCH);
				break;
			case 0:
				mps.put(4, "0006"+TouchuanUtil.puJianchaNum(id, 8)+TouchuanUtil.puJianchaNum(sendDatainit, 4));
				Controller control1=cm2.GetDefaultController();
				//网关地址
				mps=sendWifiData(mps, control1);
				if(control1!=null&&control1.getAddress()!=null&&control1.getAddress().length()==8){
					mps=sendData(mps, control1.getAddress(), FLAG_WANGGAUNDIZHI);
				}
				//智能开关地址
				List<Sensor> sse1=sm2.GetAllSensorsByType(SensorType.SMART_SWITCH);
				if(sse1!=null&&sse1.size()>0){
				mps=sendData(mps, sse1.get(0).getAddress(), FLAG_SMARTSWITCHDIZHI);
				}
				mps=sendData(mps, "FF", FLAG_KILLSWITCH);
				break;
			}
		}
		return mps;
		
	 }
	
	/**
	 * 写入属性数据
	 * @param mps
	 * @param address
	 * @param type 属性ID
	 * @return
	 */
	public static Map<Integer, String>  sendData(Map<Integer, String> mps,String address,int type){
		// A null map is returned as null, and an empty address is written as 00.
		if(mps==null){
			return mps;
		}
		if (StringTool.getIsNull(address)) {
			address = "00";
		}
		switch (type) {
		// Known IDs get a fixed length and width: 4 bytes for addresses, 2 for the heartbeat
		// interval and 1 for the kill switch.
		case FLAG_WANGGAUNDIZHI:
		case FLAG_SMARTSWITCHDIZHI:
			mps.put(type, "0004"+TouchuanUtil.puJianchaNum(address, 8));
			break;
		case FLAG_XINTIAOJIANGE:
			mps.put(type, "0002"+TouchuanUtil.puJianchaNum(address, 4));
			break;
		case FLAG_KILLSWITCH:
			mps.put(type, "0001"+TouchuanUtil.puJianchaNum(address, 2));
			break;
		default:
			// Other IDs take the length from the data, so 0102AB is 3 bytes and is stored as 0003
			// followed by 0102AB. Integer division drops a trailing half byte from the count.
			int len=address.length()/2;
			mps.put(type, TouchuanUtil.puJianchaNum(Integer.toHexString(len), 4)+address);
			break;
		}
		return mps;
		
	}
	
	public static Map<Integer, String>  sendWifiData(Map<Integer, String> mps,Controller control){
		if(mps==null){
			return mps;
		}
		StringBuffer sbPeizhi =new StringBuffer();
		String str= ConfigManager.GetWIFIdata();
		// Both halves default to 000400000000, a length of 0004 followed by four zero bytes, when
		// nothing longer than a bare length is stored.
		String server = "000400000000";
		if (str==null||str.length()<=4) {
			str= "000400000000";
		}
		
		String serverData =ConfigManager.GetServerdata();
		if (serverData!=null&&serverData.length()>4) {
			// control must be non-null whenever server data is configured, because only this
			// branch reads its address.
			String macid = control.getAddress().toLowerCase();
			//程序内 有订阅topic
			GatewayServerUtil ss2 = new GatewayServerUtil();
			YunbaIo tanIo = ss2.analyticalConfiguration(serverData);
			// If the parsed subscribe topic lacks the gateway's lowercase address, the topic is
			// rewritten and the block is re-encoded to hex. srv_mode 1 uses the address alone; any
			// other mode uses a fixed prefix plus ed_ and the address. Otherwise, including when
			// parsing returns null, the stored block is sent unchanged.
			if (tanIo!=null&&!tanIo.getSubscribe_topic().contains(macid)) {
				if (tanIo.getSrv_mode()!=1) {
					tanIo.setSubscribe_topic("$baidu/iot/general/ed_"+macid);
				}else{
					tanIo.setSubscribe_topic(macid);
				}
				server = GatewayServerUtil.bytesToHexString(ss2.getbyte(tanIo));
			}else{
				server = serverData;
			}
		}
		sbPeizhi.append(str);
		sbPeizhi.append(server);
		//长度+data
		int len=sbPeizhi.length()/2;
		mps.put(0x21, TouchuanUtil.puJianchaNum(Integer.toHexString(len), 4)+sbPeizhi.toString());
		return mps;
		
	}
			
	/**
	 * 按 属性ID+数据 生成属性配置
	 * @param mapf
	 * @return
	 */
	private static String shenchengConfig(Map<Integer, String> mapf) {
		// Writes each entry as a one-byte property ID followed by its value unchanged, in the
		// map's iteration order. Values from sendData already start with their own length, which
		// JiexiZiPeizhi relies on when reading back.
		StringBuffer sbPeizhi=new StringBuffer();
		if(mapf!=null&&mapf.size()!=0){
			Iterator<Integer> itf = mapf.keySet().iterator();
			while (itf.hasNext()) {
				Integer key = itf.next();// 属性ID
				sbPeizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(key),2));
				sbPeizhi.append(mapf.get(key));
			}
		}
		return sbPeizhi.toString();
	}
	
	
	
	public static String sendBeiguangXuni(List<BeiguangXuniEntity> bi){
		// Each entity becomes 40 hex chars (20 bytes): param, the constant 02, virtual address,
		// type, extra param, real address, type again and a spare field. An empty or null list
		// gives an empty string.
		if(bi==null||bi.size()==0){
			return "";
		}
		StringBuffer sb=new StringBuffer();
		   for(int k=0;k<bi.size();k++){
			   BeiguangXuniEntity xuni=bi.get(k);
			   String dizhi=xuni.getSceneaddr();
			   String param=xuni.getParam();
			   sb.append(TouchuanUtil.puJianchaNum(param,2));
			   sb.append("02");
			   sb.append(TouchuanUtil.puJianchaNum(dizhi,8));//虚拟地址
			   // The device type byte is 10 when flag is 0; otherwise it repeats param.
			   String s2=xuni.flag==0?"10":param;
			   sb.append(TouchuanUtil.puJianchaNum(s2,2));
			   sb.append(TouchuanUtil.puJianchaNum(xuni.getAddParam(),8));
			   
				String dizhi2=xuni.getSceneaddr();
				// The real address falls back to the virtual one when sceneaddr2 is empty.
				if(!StringTool.getIsNull(xuni.getSceneaddr2())){
					dizhi2=xuni.getSceneaddr2();
				}
			   sb.append(TouchuanUtil.puJianchaNum(dizhi2,8));//真实地址
			   String s3=xuni.flag==0?"10":param;
			   sb.append(TouchuanUtil.puJianchaNum(s3,2));//对应地址的设备类型
			   sb.append(TouchuanUtil.puJianchaNum(xuni.getSpare1(),8));//预留
			   DebugLog.E_Z(xuni.getParam()+"=单键循环虚拟地址="+xuni.getSceneaddr());
		   }
			return sb.toString();
	
	}
	
	
	
	public static String sendBeiguangZhuangtai(List<BeiguangZhuangtaiEntity> bi){
		// Each entity is 5 bytes: the mode number, then states 4, 3, 2 and 1 in that descending
		// order.
		if(bi==null||bi.size()==0){
			return "";
		}
		StringBuffer sb=new StringBuffer();
		  for(int k=0;k<bi.size();k++){
			  BeiguangZhuangtaiEntity xuni=bi.get(k);
			  sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(xuni.getPattern_mode_num()),2));
			  sb.append(TouchuanUtil.puJianchaNum(xuni.getPattern_mode_state4(),2));
			  sb.append(TouchuanUtil.puJianchaNum(xuni.getPattern_mode_state3(),2));
			  sb.append(TouchuanUtil.puJianchaNum(xuni.getPattern_mode_state2(),2));
			  sb.append(TouchuanUtil.puJianchaNum(xuni.getPattern_mode_state1(),2));
			  }
		  return sb.toString();
		 
	
	}
	
	/**
	 * 发送rgb状态 包含幻彩灯
	 * @param id
	 * @return
	 */
	public static String sendRGBZhuangtai( int id){
		 
		 // The channel kind picks which stored mode list is sent: 97 for dimming, 98 for colour
		 // and 99 otherwise.
		 int zikindDimId=0;
			if (ChannelType.isTiaoguang(id)) {
				//调光
				zikindDimId=97;
            }
            else if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(id))){
            	//色光
            	zikindDimId=98;
            }else{
            	//开关
            	zikindDimId=99;
            }
			YtlAppliction.getInstance().getBaseContext();
			RGBLightMoshiService moshiService = new RGBLightMoshiService();
			List<RGBLightMoshiEntity> highOrderModels = moshiService
					.GetAllRGBLightMoshiByChannelId(zikindDimId);
			if(highOrderModels==null||(highOrderModels!=null&&highOrderModels.size()==0)){
			return "";
		     }
			StringBuffer sb=new StringBuffer();
			for(int k=0;k<highOrderModels.size();k++){
			RGBLightMoshiEntity rgbLightMoshiEntity=highOrderModels.get(k);
			// Mode IDs are offset by 0xd0, so mode 2 is sent as d2. The step count covers every
			// dash-separated piece, including pieces shorter than 8 chars that are skipped below.
			int php_id = rgbLightMoshiEntity.getModeId()+0xd0;//模式ID
			String s = rgbLightMoshiEntity.getCofig();
			String[] strms=s.split("-");
			sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(php_id),2));
			sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString((rgbLightMoshiEntity.getType())),2));
			sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(strms.length),2));
			for(int i=0;i<strms.length;i++){
				if((!StringTool.getIsNull(strms[i]))&&strms[i].length()>=8){
					// Dimming sends the chars from position 6 on. Colour keeps chars 4-5 and adds
					// 100 to the value from position 6, so 000000FF gives 00 and 0x163, sent as
					// 00163 in an 8-char slot. Switch sends the whole piece.
					if (zikindDimId==97) {
						sb.append(TouchuanUtil.puJianchaNum(strms[i].substring(6),8));
					}
					else if (zikindDimId==98) {
						String str=strms[i].substring(6);
						int str2=Integer.parseInt(str,16)+100;
						String str3=Integer.toHexString(str2);
						sb.append(TouchuanUtil.puJianchaNum(strms[i].substring(4,6)+str3,8));
						    
					}else{
						//开关
						sb.append(TouchuanUtil.puJianchaNum(strms[i],8));
						    
					}
					// Each kept piece is followed by the mode's delay and close delay, 2 bytes
					// each.
					sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(rgbLightMoshiEntity.getDelay()),4));
				    sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(rgbLightMoshiEntity.getCloseDelay()),4));
				}
			}
			}
			String config = sb.toString();
			DebugLog.E_Z("=RGBconfig=="+config);
			return config;
	
		
	 
	}
	
	
	/**
	 * 解析体验版点位联动的条件
	 * @param str
	 * @return
	 */
	public static List<tuisong> jiexiTiaojianPeizhi(String str){
		
		// Any parse error is printed, and the records built so far are returned.
		List<tuisong> tuisongs=new ArrayList<>();
		try {
			 // Skips 8 chars, then reads a 4-char length and the 8-char trigger id. Blocks follow,
			 // each a 4-char byte length plus its data.
			 int start=8;
			 String confN=TouchuanUtil.mySubstring(str, start, 4);//配置长度
			 start+=4;
			 String senid=TouchuanUtil.mySubstring(str, start, 8);//触发senid
			 start+=8;
			 while (start+4<=str.length()) {
				String confType=TouchuanUtil.mySubstring(str, start, 4);
				start+=4;
				if (!StringTool.getIsNull(confType)) {
			    int len=Integer.parseInt(confType, 16)*2;
			    String confdata=TouchuanUtil.mySubstring(str, start, len);
			    start+=len;
			    //解析触发条件
			    if (!StringTool.getIsNull(confdata)) {
			    	// Within a block come a 1-byte property id, a 4-byte address, a 1-byte count
			    	// (1 when empty) and that many 4-byte addresses. Each address becomes a record
			    	// with the block address as senid and itself as sendata.
			    	int start2=0;
			    	String shuxingid=TouchuanUtil.mySubstring(confdata, start2, 2);
			    	start2+=2;
			    	String padrdress=TouchuanUtil.mySubstring(confdata, start2, 8);
			    	start2+=8;
			    	String sennum=TouchuanUtil.mySubstring(confdata, start2, 2);
			    	int pdressnum=1;
			    	if (!StringTool.getIsNull(sennum)) {
			    		pdressnum=Integer.parseInt(sennum, 16);
			    	}
			    	start2+=2;
					List<tuisong> address=new ArrayList<>();
					for (int i = 0; i < pdressnum; i++) {
						// The address loop stops once the data from the current position cannot
						// hold count times 8 more chars.
						if (!(start2+8*pdressnum<=confdata.length())) {
							break;
						}
						String str2dress=TouchuanUtil.mySubstring(confdata, start2, 8);
						start2+=8;
						tuisong t=new tuisong();
						t.setSenid(padrdress);
						t.setSendata(str2dress);
						address.add(t);
                    }
					// Next come one byte each of control logic, control mode and control type id.
					String cntrlogic=TouchuanUtil.mySubstring(confdata, start2, 2);
					start2+=2;
					String cntrlmold=TouchuanUtil.mySubstring(confdata, start2, 2);
					start2+=2;
					String controltypeid=TouchuanUtil.mySubstring(confdata, start2, 2);
					start2+=2;
					// The rest is a list of length-prefixed parameters. Each holds a byte count of
					// key/length/data condition triples, then a 2-byte delay and two 4-byte
					// states.
					while (start2+2<=confdata.length()) {
						//参数获取：长度+数据
						String cndtnlen=TouchuanUtil.mySubstring(confdata, start2, 2);
						start2+=2;
						if (!StringTool.getIsNull(cndtnlen)) {
							int clen=Integer.parseInt(cndtnlen, 16)*2;
							String cndtndata=TouchuanUtil.mySubstring(confdata, start2, clen);
							start2+=clen;
							//按照参数组装成结构体
							if (!StringTool.getIsNull(cndtndata)&&2<=cndtndata.length()) {
								String cddatakey=TouchuanUtil.mySubstring(cndtndata, 0, 2);
								List<TuisongTiaojianEntity> tt=new ArrayList<>();
								int ddstart=2;
								if (!StringTool.getIsNull(cddatakey)) {
									int cndtnids=Integer.parseInt(cddatakey, 16)*2;
									String cndtndatadata=TouchuanUtil.mySubstring(cndtndata, ddstart, cndtnids);
									ddstart+=cndtnids;
									if (!StringTool.getIsNull(cndtndatadata)) {
										int i2 = 0;
										while (i2+2<=cndtndatadata.length()) {
											String key=TouchuanUtil.mySubstring(cndtndatadata, i2, 2);
											i2+=2;
											String clen2=TouchuanUtil.mySubstring(cndtndatadata, i2, 2);
											i2+=2; 
											if (!StringTool.getIsNull(clen2)) {
												int clen3=Integer.parseInt(clen2, 16)*2;
												String data2=TouchuanUtil.mySubstring(cndtndatadata, i2, clen3);
												i2+=clen3;
												TuisongTiaojianEntity tc=new TuisongTiaojianEntity();
												tc.setKey(key);
												tc.setData(data2);
												tt.add(tc);
											}
                                        }
									}
								}    
                                String ctdelay=TouchuanUtil.mySubstring(cndtndata,ddstart, 4);
                                ddstart+=4;
                                String breathctstate=TouchuanUtil.mySubstring(cndtndata,ddstart, 8);
                                ddstart+=8;
                                String singlectstate=TouchuanUtil.mySubstring(cndtndata,ddstart, 8);
                                // Each parameter emits one record per address, copying that
                                // address's record and sharing the same condition list tt among
                                // them.
                                for (int i = 0; i <address.size(); i++) {
                                	tuisong t=address.get(i);
                                	tuisong t2=new tuisong();
                                	t2.setTuisong(t);
                                	t2.setCtrlogic(cntrlogic);
                                	t2.setCtrmold(cntrlmold);
                                	if (!StringTool.getIsNull(controltypeid)) {
                                		t2.Control_type_id=Integer.parseInt(controltypeid,16);
                                	}
                                	t2.setDelay(ctdelay);
            						t2.setState(breathctstate);
            						t2.setState2(singlectstate);
            						t2.setTuisongTiaojianEntities(tt);
            						tuisongs.add(t2);
								}
                                
								}
							
						}
						
					}
					
				}
				}
				
			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
		
		return tuisongs;
	}
	
	
	
}
