/*
 * Encodes the stored sensors, actuators and their control-match, area and scene links into a
 * length-prefixed byte image that ends in a 16-bit sum. It also decodes such an image back into
 * SensorDef, ChannelDef, ControlMatch, Scene and Area objects and hands them to a
 * ReadSCNconfigListener. getbyte and analyticalConfiguration use the same section order: header,
 * sensor records, channel records, per-channel push records, then two mode blocks. getbyteByFu and
 * analyticalConfigurationByFu do the same for a smaller image that holds WiFi and server settings.
 * The builders share jianchaNum for fixed-width hex fields, hexStringToBytes and getbytes for
 * assembly, and jiaoYan for the checksum; the parsers fill instance fields that setEntity gathers
 * into one SCNconfigEntity. The static methods check flags and versions, show a confirmation
 * dialog, optionally query the gateway, and then start a push through tuisong_tools.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TuisongFupeizhiListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.YT;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.SCNconfigEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.listener.ReadSCNconfigListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的配置
 */
public class SCNConfigNewUtil {
	/**
	 * Used by the parsers to read string resources for the default sensor, actuator, scene and
	 * area names.
	 */
	private Context context;

	/**
	 * The managers below are created once in the constructor and queried each time an image is
	 * built; the area and scene managers are also written to when a virtual address is assigned.
	 */
	private AreaChannelItemManager areaChannelItemManager;

	private AreaSensorItemManager areaSensorItemManager;

	private SceneChannelItemManager SceneChannelItemManager;

	private SceneSensorItemManager SceneSensorItemManager;

	private SensorManager SensorManager;


	private ControlMatchManager controlMatchManager;

	private SceneManager sceneManager;

	private AreaManager areaManager;

	private ChannelManager channelManager;

	private ControllerManager controllerManager;
	
	private FangjianManager fangjianManager;
	
	private XiangmuManager xiangmuManager;
	
	private ControlModelManager controlModelManager;
	
	private ControlModelItemManager controlModelItemManager;
	
	/**
	 * Receives the parsed SCNconfigEntity; when it is null the parsers still fill the fields, but
	 * setEntity is never called.
	 */
	private ReadSCNconfigListener readSCNconfigListener;
	/**
	 * Rebuilt by setEntity at the end of each parse; it holds references to the current result
	 * fields, not copies of them.
	 */
	private SCNconfigEntity entity;
    /**
     * Configuration version from the parsed header, kept as 8 uppercase hex digits.
     */
    private String cfgver;
    /**
     * Gateway address from the parsed header; analyticalUnidentified copies it into the type 1
     * mode entity, so the header must be read before that block.
     */
    private String gwaddr;
    private String GW_func_flag;
    /**
     * Home id from the header as 8 hex digits; getbyte writes the project id into this position.
     */
    private String HomeId;
    /**
     * 序号 
     */
    private int numpozbuf = 0;
    /**
     * 解析的传感器
     */
    private Map<String, SensorDef> analyticalSensor;
    /**
     * 解析的执行器
     */
    private List<ChannelDef> analyticalChannel;
    /**
     * 开关反馈配置
     */
    private Map<String, List<String>> kaiguanconfig;
    /**
     * 开关控制
     */
    private Map<String,Integer> kaiguanconfigbykey;
    
    /**
     * Parsed control matches, scenes and areas, keyed by the index byte of each push record;
     * analyticalJilu merges every record that has the same index into one object.
     */
    private Map<Integer, ControlMatch> controlMatchMap;
	private Map<Integer, Scene> sceneMap;
	private Map<Integer, Area> areaMap;
	//控制模式
	private List<ConModelEntity> conModelEntities;
	//云吧配置
	private YunbaIo yunbaIo;

	/**
	 * Items of the first control model of type 1; getbyteBySersor reads them to set each sensor's
	 * flag byte.
	 */
	private ArrayList<ConModelItemEntity> conModelItemEntities;

	/**
	 * Loads the control-model items once at construction, so model changes made later are not seen
	 * by this instance.
	 */
	public SCNConfigNewUtil(Context context) {
		this.context = context;

		areaChannelItemManager = new AreaChannelItemManager();

		areaSensorItemManager = new AreaSensorItemManager();

		SceneChannelItemManager = new SceneChannelItemManager();

		SceneSensorItemManager = new SceneSensorItemManager();

		SensorManager = new SensorManager();

		controlMatchManager = new ControlMatchManager();

		sceneManager = new SceneManager();

		areaManager = new AreaManager();

		channelManager = new ChannelManager();

		controllerManager = new ControllerManager();
		
		fangjianManager = new FangjianManager();
		
		xiangmuManager = new XiangmuManager();
		
		controlModelManager = new ControlModelManager();
		
		controlModelItemManager = new ControlModelItemManager();
		// Only the first model returned is used; if the list is null or empty,
		// conModelItemEntities stays null and every sensor gets flag 0.
		ArrayList<ConModelEntity> conModelEntities =controlModelManager.GetAllConModelEntitysBy(1);
		if (conModelEntities!=null&&conModelEntities.size()>0) {
			conModelItemEntities = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntities.get(0).getControlmodelid());
		}
	}
	
	 /**
	  * Written as 4 hex digits, giving the 2-byte format field that analyticalConfiguration reads
	  * after the total length.
	  */
	 public static final String FormatVer="0002";
	 
	 /**
	  * 获取配置字节
	  */
	 public byte[] getbyte()
	 {
		 // Builds the image in this order: 4-byte total length, 2-byte format, 4-byte version,
		 // 4-byte controller address, one zero byte, 4-byte project id. Then come the sensor,
		 // channel, push and mode sections, each behind its own length, and finally a 2-byte
		 // checksum. Any exception yields an empty array.
		 try {
			 StringBuffer sb=new StringBuffer();
			 sb.append(jianchaNum(FormatVer,4));
			 String ver="";
			 // Versions longer than 8 characters lose their first 8, and the result is padded or
			 // cut to 8; for example, 123456789ABC becomes 9ABC and is written as 00009ABC.
			 if (!commonTool.getIsNull(ConfigManager.GetVersion())&&ConfigManager.GetVersion().length()>8) {
	 			ver=ConfigManager.GetVersion().substring(8);
	 		}else {
	 			ver=ConfigManager.GetVersion();
	 		}
			 DebugLog.E_Z("====ver==="+ver);
			 sb.append(jianchaNum(ver));
			 String contrl_addr=controllerManager.GetDefaultController().getAddress();
			 // An address of any other length is replaced by eight zeros, so the field stays
			 // exactly 4 bytes.
			 if (contrl_addr.length()!= 8) {
				 contrl_addr="00000000";
			 }
			 sb.append(jianchaNum(contrl_addr));
			 // A single zero byte in the position that analyticalConfiguration reads as
			 // GW_func_flag.
			 sb.append(jianchaNum("0",2));
			 // The project id is the house id of the default project's room; it stays 0 if either
			 // record or the field is missing. The decimal text is written as hex digits, so id 25
			 // becomes bytes 00 00 00 25.
			 int xiangmu_id = 0;
	 			xiangmu xi = xiangmuManager.select_ByDefault();
	 			fangjian f=null;
	 			if (xi!=null&&!commonTool.getIsNull(xi.getFangjianid())) {
	 				f = fangjianManager.select_entity(Integer.parseInt(xi.getFangjianid()));
	 				if (f!=null&&!StringTool.getIsNull(f.getHouseid())) {
	 					xiangmu_id = Integer.parseInt(f.getHouseid());
	 				}
	 			}
			 sb.append(jianchaNum(xiangmu_id+""));
			 // The header so far is 15 bytes; the total length is prepended only at the very end,
			 // once every section is known.
			 byte[] bytes=hexStringToBytes(sb.toString());
			 //传感器-看看传感器有多少
			 List<Sensor> sensors= SensorManager.GetNotContainTimeSensor();
			 byte[] bytebuf = null;
			 // Records are joined in list order; each already carries its own 1-byte length, so
			 // the parser can step from one to the next.
			 for (int i = 0; i < sensors.size(); i++) {
				 byte[] sonbyte=getbyteBySersor(sensors.get(i));
				 if (bytebuf==null) {
					 bytebuf=sonbyte;
				}else {
					bytebuf=getbytes(bytebuf, sonbyte);
				}
				}
			 int sensorlength = 0;
			 if (bytebuf!=null) {
				 sensorlength=bytebuf.length;
			}
    		 // The section length counts only record bytes, as 4 hex digits; two 9-byte sensor
    		 // records give 0012. With no sensors bytebuf is null, and getbytes appends only the
    		 // length.
    		 String sensorlengthHex=jianchaNum(Integer.toHexString(sensorlength),4);
    		 bytes = getbytes(bytes, getbytes(hexStringToBytes(sensorlengthHex), bytebuf));
			 // This channel list fixes the order of both the channel records and the push blocks
			 // below.
			 List<Channel> channels=channelManager.GetAllChannels2();
			 bytebuf=null;
			 for(Channel channel:channels){
				 // No extra bytes are passed, so each channel record's length covers only its 12
				 // fixed bytes.
				 byte[] sonbyte =getbyteByChannel(channel,null);
				 if (bytebuf==null) {
					 bytebuf=sonbyte;
				}else {
					bytebuf=getbytes(bytebuf, sonbyte);
				}
				}
			int channellength = 0;
			if (bytebuf == null) {
				channellength = 0;
			} else {
				channellength = bytebuf.length;
			}
			DebugLog.E_Z(jianchaNum(Integer.toHexString(channellength)) + "-channellength--" + channellength);
			String channellengthHex = jianchaNum(Integer.toHexString(channellength),4);
			bytes = getbytes(bytes, getbytes(hexStringToBytes(channellengthHex), bytebuf));
			 bytebuf=null;
		 	// Each push block is a 2-byte length, the channel's 4-byte address, and then that
		 	// channel's push records.
		 	for (Channel channel : channels) {
		 		byte[] chanloca = hexStringToBytes(jianchaNum(channel.getAddress()));
				// Collects this channel's control-match, area and scene links in a fixed order;
				// see Gettuisongen.
				List<tuisong> tuisongentitys = Gettuisongen(channel.getChannelId());
				byte[] tuisongbyte = null;
				for (int i = 0; i < tuisongentitys.size(); i++) {
					byte[] d = getbyteByTuisong(tuisongentitys.get(i));
					if (tuisongbyte == null) {
						tuisongbyte = d;
					} else {
						tuisongbyte = getbytes(tuisongbyte, d);
					}
				}
				chanloca = getbytes(chanloca, tuisongbyte);
				String chanlocaLength = jianchaNum(Integer.toHexString(chanloca == null ? 0 : chanloca.length),4);
				// The block length counts the address plus the records. One record of 19 bytes
				// (length byte plus 18) gives 23, written as 0017; a channel without records gives
				// 0004.
				chanloca = getbytes(hexStringToBytes(chanlocaLength), chanloca);
				bytebuf = getbytes(bytebuf, chanloca);
			}
		 //推送配置总长
    		 String tuisonglengthHex=jianchaNum(Integer.toHexString(bytebuf==null?0:bytebuf.length),8);
			 bytes = getbytes(bytes, getbytes(hexStringToBytes(tuisonglengthHex), bytebuf));
			 //其他------未识别
				byte[] wistr = wurenByte();
				byte[] restr = qiyiByte();
				wistr = getbytes(wistr, restr);
				String otherlengthHex = jianchaNum(Integer.toHexString(wistr == null ? 0 : wistr.length),8);
				bytes = getbytes(bytes, getbytes(hexStringToBytes(otherlengthHex), wistr));
			 //发送配置总长
    		 String totallengthHex=jianchaNum(Integer.toHexString(bytes.length),8);
			 bytes = getbytes(hexStringToBytes(totallengthHex), bytes);
			 //校验
				byte[] jiaoyan = jiaoYan(bytes);
				DebugLog.E_Z("==jiaoyan==" + bytesToHexString(jiaoyan));
			 bytes = getbytes(bytes, jiaoyan);
			 return bytes;
		}
	 catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {}; 
	 }
	 
	
	 /**
	  * 6.无人模式：LenC+配置内容C
	  * @return
	  */
	
		public byte[] wurenByte() {
			// Writes only a zero length byte; analyticalUnidentified reads this as an empty block
			// and still turns it into a model entity of type 1.
			byte[] wistr = hexStringToBytes(jianchaNum(Integer.toHexString(0),2));
			wistr = getbytes(wistr, null);
			return wistr;
		}
		/**
		 * 7.有什么配置
		 */
		public byte[] qiyiByte()
		{
			// Two zero bytes: the 2-byte length that analyticalNightUp expects, with no content
			// after it.
			byte[] wistr=hexStringToBytes(jianchaNum(Integer.toHexString(0),4));wistr=getbytes(wistr, null);
			return wistr;
		}

	/**
	 * 8.校验
	 */
	private byte[] jiaoYan(byte[] bytes) {
		// A null image yields an empty checksum.
		if (bytes==null) {
			return new byte[] {};
		}
		// Sums the bytes as unsigned values; jianchaNum keeps the last 4 hex digits, so the
		// checksum is the low 16 bits. For example, FF and 02 sum to 0x101 and give 01 01, and a
		// sum of 0x1FFFF keeps FFFF.
		int count=0;
		for (int i = 0; i < bytes.length; i++) {
			count+=bytes[i] & 0xff;
		}
		byte[] jiaoyan=hexStringToBytes(jianchaNum(""+Integer.toHexString(count),4));
		return jiaoyan;
	}

	 /**
	  * 1.传感器
	  * 范围：00-FFFF
	  * @param sensor
	  * @return
	  */
	private byte[] getbyteBySersor(Sensor sensor) {
	
		 try {
    		 // The record body is address (4 bytes), type (2), model (1) and flag (1), plus 4 more
    		 // bytes for voice sensors. A 1-byte length is prefixed, so a plain sensor yields 08
    		 // followed by 8 bytes. These are the offsets that analyticalSensors reads.
    		 StringBuffer sb=new StringBuffer();
    		 sb.append(jianchaNum(sensor.getAddress()));
    		 sb.append(jianchaNum(Integer.toHexString(sensor.getType()),4));
    		 sb.append(jianchaNum(Integer.toHexString(sensor.getModle()),2));
			boolean b = false;
			// The flag is 1 when any loaded control-model item names this sensor's id in spare1;
			// items with an empty spare1 are skipped.
			if (conModelItemEntities != null) {
				for (int i = 0; i < conModelItemEntities.size(); i++) {
					if (!StringTool.getIsNull(conModelItemEntities.get(i).getSpare1()) && Integer.parseInt(conModelItemEntities.get(i).getSpare1()) == sensor.getSensorId()) {
						b = true;
						break;
					}
				}
			}
    		sb.append(jianchaNum(Integer.toHexString(b?1:0),2));
			// Only voice sensors carry the extra 4 bytes; the description is used as hex digits,
			// and a fixed value is written when it is empty.
			if (SensorType.YUYIN_SENSORS == sensor.getType()) {
				if (StringTool.getIsNull(sensor.getDescription())) {
					// 先默认
					sb.append(jianchaNum("03020001"));
				} else {
					sb.append(jianchaNum(sensor.getDescription()));
				}
			}
    		 byte[] bytes=hexStringToBytes(sb.toString());
    		 byte[] length=hexStringToBytes(jianchaNum(Integer.toHexString(bytes.length),2));
    		  bytes=getbytes(length, bytes);
    		 return bytes;
		}
		 catch (Exception e) {
				e.printStackTrace();
			}
		return new byte[] {};
	}
	
	
	 /**
	  * 获取byte
	  * 范围：00-FFFF
	  * @param channel
	  * @return
	  */
	private byte[] getbyteByChannel(Channel channel,byte[] otherbyte)
	{
		 try {
			 // includ counts the extra bytes appended after the fixed body and is added into the
			 // length byte.
			 if (otherbyte==null) {
				otherbyte=new byte[] {}; 
			}
			int includ = 0;
			if (otherbyte != null) {
				includ = otherbyte.length;
			}
			//地址0-4
    		 StringBuffer sb=new StringBuffer();
    		 // The body is address (4 bytes), type (2), initial state (4), group id (1) and a zero
    		 // byte that the parser reads as the length of optional extra data. That makes 12
    		 // bytes, so the prefix is 0C when no extra bytes are given.
    		 sb.append(jianchaNum(channel.getAddress()));
    		 sb.append(jianchaNum(Integer.toHexString(channel.getChannelType()),4));
    		 sb.append(jianchaNum(channel.getInitialstate(),8));
    		 sb.append(jianchaNum(channel.getGroupId()+"",2));
    		 sb.append(jianchaNum("00", 2));
    		 
    		 byte[] bytes=hexStringToBytes(sb.toString());
    		 byte[] length=hexStringToBytes(jianchaNum(Integer.toHexString(bytes.length+includ),2));
    		  bytes=getbytes(length, bytes);
			bytes = getbytes(bytes, otherbyte);
    		 return bytes;
		}
		 catch (Exception e) {
			e.printStackTrace();
	}
		return new byte[] {};
	}
	
	 /**
	  * 获取byte
	  * 范围：00-FFFF
	  * @param entity
	  * @return
	  */
	private byte[] getbyteByTuisong(tuisong entity)
	{
		 try {
			//地址0-4
    		 StringBuffer sb=new StringBuffer();
    		 // Fields in order: a 1-byte value from getChannel, 4-byte sensor address, 4-byte
    		 // parameter, event logic (1), logic type (1), id (1), delay (2) and state (4).
    		 // analyticalJilu reads them back at hex offsets 2, 4, 12, 20, 22, 24, 26 and 30.
    		 sb.append(jianchaNum(entity.getChannel()+"", 2));
    		 sb.append(jianchaNum(entity.getSenid()));
    		 sb.append(jianchaNum(entity.getSendata()));
    		 sb.append(jianchaNum(entity.getCtrlogic(), 2));
    		 sb.append(jianchaNum(entity.getCtrmold(), 2));
    		 sb.append(jianchaNum(entity.Control_type_id+"",2));
    		 sb.append(jianchaNum(entity.getDelay(), 4));
    		 sb.append(jianchaNum(entity.getState()));
			// State2 adds 4 bytes only for dimmable, colour-temperature, colour-light and type-0
			// channels, with a fixed default when it is empty. A record is therefore 18 or 22
			// bytes after its length byte, and analyticalJilu uses this to decide whether state2
			// is present.
			if (ChannelType.isTiaoguang(entity.channeltype) ||entity.channeltype == ChannelType.COLOR_TEMPERATURE || entity.channeltype == 0||MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.channeltype))) {
    			if (!StringTool.getIsNull(entity.getState2())) {
    				sb.append(jianchaNum(entity.getState2()));
				}else {
					sb.append(jianchaNum("000000FF"));
				}
    		 }
    		 byte[] bytes=hexStringToBytes(sb.toString());
    		 // The length byte counts the body only, for example 12 for 18 bytes.
    		 byte[] length=hexStringToBytes(jianchaNum(Integer.toHexString(bytes.length),2));
    		  bytes=getbytes(length, bytes);
    		 return bytes;
		}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}
	
	 /**
     * 将byte数组转为16进制字符串
     * @param src byte[]
     * @return 16进制字符串,为空时返回null
     */
    public static String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        // Returns null, not an empty string, for null or empty input.
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            // Masking with 0xFF avoids sign extension, and single digits get a leading zero, so
            // each byte is exactly two uppercase characters.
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
     * 十六进制字符串转字节
     * @param hexString
     * @return
     */
    public static byte[] hexStringToBytes(String hexString) {   
        // Null or empty input returns null, which getbytes treats as nothing to append.
        if (hexString == null || hexString.equals("")) {   
            return null;   
        }   
        // Upper-casing lets charToByte find lower-case digits in its upper-case table.
        hexString = hexString.toUpperCase();   
        // An odd trailing character is dropped because the length is halved with integer division;
        // for example, ABC gives the single byte AB.
        int length = hexString.length() / 2;   
        char[] hexChars = hexString.toCharArray();   
        byte[] d = new byte[length];   
        for (int i = 0; i < length; i++) {   
            int pos = i * 2;   
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));   
        }   
        return d;   
    }  
    /**
     * 转字
     * @param c
     * @return
     */
    private static byte charToByte(char c) {   
        // Returns the character's position in the upper-case digit table; callers upper-case the
        // text first.
        return (byte) "0123456789ABCDEF".indexOf(c);   
        } 
    
	/**
	 * 检查值,如果给出值大小大于8或小于8将做对应处理
	 */
	private String jianchaNum(String str)
	{
		// Fixed at 8 hex digits, which is a 4-byte field.
		return jianchaNum(str, 8);
	}
	 
	/**
	 * 检查值,如果给出值大小大于num或小于num将做对应处理
	 */
	private String jianchaNum(String str,int num)
	{
		// Null or the text null is treated as empty, so the whole field is padded with zeros.
		if (str==null||"null".equalsIgnoreCase(str)) {
		 	str="";
		}
		// Shorter text is left-padded with zeros, and longer text keeps only its rightmost num
		// characters. jianchaNum("1A3",4) gives 01A3, and a 9-character value with num 8 loses its
		// first character.
		int jiance_base=str.length();
		if (jiance_base<num) {
			for (int i = 0; i < num-jiance_base; i++) {
				str="0"+str;
			}
		}else if (jiance_base>num) {
			str=str.substring(jiance_base-num);
		}
		return str;
	}
	private byte[] getbytes(byte[] data1,byte[] data2)
	{
		
		// If either side is null, the other array itself is returned, so two nulls give null;
		// otherwise a new array holds data1 followed by data2.
		if (data1==null) {
			return data2;
		}else if (data2==null) {
			return data1;
		}
		byte[] data = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, data, 0, data1.length);
		System.arraycopy(data2, 0, data, data1.length, data2.length);
		return data;
	}
	
	
	/**
	 * 查询该执行器关联的推送信息
	 * @param channelid
	 */
	private List<tuisong> Gettuisongen(int channelid)
	{
		// Passes no sensor to exclude, so every linked sensor is included.
		return Gettuisongen(channelid,null);
	}
	/**
	 * 查询该执行器关联的推送信息
	 * @param channelid
	 * @param thissor 要排除的传感器,可为空
	 */
	private List<tuisong> Gettuisongen(int channelid,Sensor thissor)
	{
		// Returns null for an unknown channel id. Otherwise the list is built in this order:
		// control-match records, area trigger records, area own-address records, scene trigger
		// records, scene own-address records. Rows whose sensor has the same address as thissor
		// are skipped.
		Channel channel= channelManager.GetChannel(channelid);
		if (channel!=null) {
			List<tuisong> tuisongens=new ArrayList<tuisong>();
			/*******控制匹配包含该执行器 则添加关联**************** */
			List<HashMap<String, String>> controls = controlMatchManager.get_controlAil_sensor(channelid);
			if (controls != null && controls.size() > 0) {
				for (int i = 0; i < controls.size(); i++) {
					HashMap<String, String> ss = controls.get(i);
					String SensorId = ss.get("SensorId");
					String param = ss.get("param");
					String sensorAddress="";
					try {
						// A missing or unparsable sensor leaves the address empty; a sensor that
						// matches thissor's address skips the row entirely.
						Sensor sensor = SensorManager.GetSensor(Integer.parseInt(SensorId));
						if (sensor!=null) {
							if (thissor!=null&&sensor.getAddress().equalsIgnoreCase(thissor.getAddress())) {
								continue;
							}
							sensorAddress=sensor.getAddress();
						}
					} catch (Exception e) {
					}
					
					String EventLogic = ss.get("EventLogic");
					String state = ss.get("state");
					String state2 = ss.get("state2");
					String delay = ss.get("Delay");
					String ControlMatchId=ss.get("ControlMatchId");
					try {
						state=String.format("%08X", state);
					} catch (Exception e) {
					}
					// There are three cases. If state or state2 is missing, a record without
					// state2 is made, but only when state is present. A state2 of 25 also gives a
					// record without state2. Any other state2 is converted per channel type and
					// written.
					if (commonTool.getIsNull(state) || commonTool.getIsNull(state2)) {
						if (!commonTool.getIsNull(state)) {
							 tuisong tuisongen=new tuisong(channel.getAddress(),sensorAddress,i,channel.getInitialstate(),param, EventLogic,"01",state);
							 tuisongen.channeltype=channel.getChannelType();
							 try {
								 if (!commonTool.getIsNull(delay)) {
									 // The stored delay is decimal and is written as hex; for
									 // example, 30 becomes 1e, which getbyteByTuisong pads to
									 // 001e.
									 tuisongen.setDelay(Integer.toHexString(Integer.parseInt(delay)));
								 }
							 } catch (Exception e) {
							 }
							if (!StringTool.getIsNull(ControlMatchId)) {
								 // The control-match id becomes the 1-byte id field of the record.
								 tuisongen.Control_type_id=Integer.parseInt(ControlMatchId);
							}
							 tuisongens.add(tuisongen);
						 }
					 }else {
						 if ("25".equalsIgnoreCase(state2)) {
							 tuisong tuisongen=new tuisong(channel.getAddress(),sensorAddress,i,channel.getInitialstate(),param, EventLogic,"01",state);
							 tuisongen.channeltype=channel.getChannelType();
							 try {
								 if (!commonTool.getIsNull(delay)) {
									 tuisongen.setDelay(Integer.toHexString(Integer.parseInt(delay)));
								 }
							 } catch (Exception e) {
							 }
							if (!StringTool.getIsNull(ControlMatchId)) {
								 tuisongen.Control_type_id=Integer.parseInt(ControlMatchId);
							}
							 tuisongens.add(tuisongen);
						}else {
							 try {
								 //灯光处理,0x1001/0x1101不转换
								 if (channel.getChannelType()!=ChannelType.SIMPLE_LIGHT&&channel.getChannelType()!=ChannelType.SIMPLE_LIGHT_NEW) {
									 if (ChannelType.isTiaoguang(channel.getChannelType())) {
										if (state2!=null&&!"null".equals(state2)) {
											// For dimmable channels, the hex after the first two
											// characters is used, less 100 when it is above 100.
											// For example, 016E gives 110, then 10, written as a.
											if (state2.length()>2) {
												int val=Integer.parseInt(state2.substring(2), 16);
												if (val>100) {
													val=val-100;
												}
													state2=Integer.toHexString(val);
											}
										}
									 }else if (channel.getChannelType()==ChannelType.COLOR_TEMPERATURE) {
										 if (state2!=null&&!"null".equals(state2)) {
												if (state2.length()>2) {
													// For colour temperature, the first hex byte v is
													// mapped by |v - 35| * 100 / 30 with integer
													// division; for example, 41 (65) gives 100, written
													// as 64.
													int val=Integer.parseInt(state2.substring(0,2), 16);
													state2=Integer.toHexString(Math.abs(val-35)*100/30);
												}
											}
										}else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
											// 色光不做转换
									}
								 }
							 } catch (Exception e) {
								 e.printStackTrace();
							 }
							 tuisong tuisongen=new tuisong(channel.getAddress(),sensorAddress,i,channel.getInitialstate(),param, EventLogic,"01",state,state2);
							 tuisongen.channeltype=channel.getChannelType();
							 try {
								 if (!commonTool.getIsNull(delay)) {
									 tuisongen.setDelay(Integer.toHexString(Integer.parseInt(delay)));
								 }
							 } catch (Exception e) {
							 }
							if (!StringTool.getIsNull(ControlMatchId)) {
								 tuisongen.Control_type_id=Integer.parseInt(ControlMatchId);
							}
							 tuisongens.add(tuisongen);
						 }
					 }
				}
			}
			
			/***********当区域包含该执行器,则添加关联*****************/
			List<AreaChannelItem> areaChannelItems= areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId());
			if (areaChannelItems!=null) {
				for (AreaChannelItem areaChannelItem : areaChannelItems) {
					List<AreaSensorItem> areaSensorItems= areaSensorItemManager.GetAllAreaSensorsByArea(areaChannelItem.getAreaId());
					if (areaSensorItems==null) {
						continue;
					}
					for (AreaSensorItem asi : areaSensorItems) {
						String sensorAddress="";
						Sensor sensor=SensorManager.GetSensor(asi.getSensorId());
						if (sensor != null) {
							if (thissor!=null&&sensor.getAddress().equalsIgnoreCase(thissor.getAddress())) {
								continue;
							}
							sensorAddress = sensor.getAddress();
						}
						DebugLog.E_DPID(asi.getState()+"==asi.getState()=="+asi.getEventLogic());
						if (!commonTool.getIsNull(asi.getState())) {
							try {
								// For this channel type a zero area state becomes FF before the
								// record is built; the AreaSensorItem object itself is changed.
								if (channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA&&Integer.parseInt(asi.getState(), 16)==0) {
									asi.setState("FF");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Area trigger records use logic type 03 and the current list size as
							// the index argument; the area id becomes the id field.
							tuisong tuisongen=new tuisong(channel.getAddress(),sensorAddress,tuisongens.size(),channel.getInitialstate(),asi.getParam(),asi.getEventLogic(), "03", asi.getState());
							tuisongen.channeltype=channel.getChannelType();
							// With event logic G1 on any other channel type, the area state
							// becomes the delay, the parameter and state are zeroed, and event
							// logic 01 is used.
							if ("G1".equalsIgnoreCase(asi.getEventLogic())&&channel.getChannelType()!=ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
								tuisongen.setDelay(asi.getState());
								tuisongen.setCtrlogic("01");
								tuisongen.setSendata("00");
								tuisongen.setState("00");
							}
							tuisongen.Control_type_id=asi.getAreaId();
							tuisongens.add(tuisongen);
						}
					}
				}
			}
			// A second pass over the same area items adds one record per area, using the area's
			// own address as the sensor address, parameter 10, event logic 01 and state FF.
			List<AreaChannelItem> areaChannelItemAreaChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId());
			if (areaChannelItemAreaChannelItems != null) {
				for (int j = 0; j < areaChannelItemAreaChannelItems.size(); j++) {
					String address = areaChannelItemAreaChannelItems.get(j).getChannelAddr();
					// An area without an address gets a new virtual address, which is saved to the
					// area table at once, so building an image can change stored data.
					if (StringTool.getIsNull(address)) {
						address = XuniKaiguanTools.getVirtualAddr();
						com.belvira.icontrol.entities.Area a = new com.belvira.icontrol.entities.Area();
						a.setAreaId(areaChannelItemAreaChannelItems.get(j).getAreaId());
						a.setAddr(address);
						areaManager.UpdateAreaByaddr(a);
					}
					tuisong tuisongen = new tuisong(channel.getAddress(),address,tuisongens.size(),channel.getInitialstate(),"10","01", "03", "FF");
					tuisongen.channeltype=channel.getChannelType();
					tuisongen.Control_type_id=areaChannelItemAreaChannelItems.get(j).getAreaId();
					tuisongens.add(tuisongen);
				}
			}
			
			/*************当情景包含该执行器,则添加关联*******************/
			List<SceneChannelItem> sceneChannelItems= SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
			if (sceneChannelItems!=null) {
				for (SceneChannelItem sceneChannelItem : sceneChannelItems) {
					List<SceneSensorItem> sceneSensorItems= SceneSensorItemManager.GetAllSceneSensors(sceneChannelItem.getSceneId());
					if (sceneSensorItems==null) {
						continue;
					}
					for (SceneSensorItem ssi : sceneSensorItems) {
						String sensorAddress="";
						Sensor sensor=SensorManager.GetSensor(ssi.getSensorId());
						if (sensor != null) {
							if (thissor!=null&&sensor.getAddress().equalsIgnoreCase(thissor.getAddress())) {
								continue;
							}
							sensorAddress = sensor.getAddress();
						}
						if (!commonTool.getIsNull(sceneChannelItem.getState())) {
							tuisong tuisongen=new tuisong(channel.getAddress(),sensorAddress,tuisongens.size(),channel.getInitialstate(),ssi.getParam(),ssi.getEventLogic(), "02", sceneChannelItem.getState());
							tuisongen.channeltype=channel.getChannelType();
							try {
								 if (!commonTool.getIsNull(ssi.getDelay())) {
									 tuisongen.setDelay(Integer.toHexString(Integer.parseInt(ssi.getDelay())));
								 }
							 } catch (Exception e) {
							 }
							tuisongen.Control_type_id=sceneChannelItem.getSceneId();
							tuisongens.add(tuisongen);
						}
					}
				}
			}
			// As with areas, each scene gets one extra record keyed by its own address, with a
			// virtual address assigned and saved when it has none; the state is the scene item's
			// state.
			List<SceneChannelItem> sceneChannelScenes = SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
			if (sceneChannelScenes != null) {
				for (int j = 0; j < sceneChannelScenes.size(); j++) {
					String address = sceneChannelScenes.get(j).getChannelAddr();
					if (StringTool.getIsNull(address)) {
						address = XuniKaiguanTools.getVirtualAddr();
						com.belvira.icontrol.entities.Scene a = new com.belvira.icontrol.entities.Scene();
						a.setId(sceneChannelScenes.get(j).getSceneId());
						a.setAddr(address);
						sceneManager.UpdateSceneByaddr(a);
					}
					tuisong tuisongen = new tuisong(channel.getAddress(),address,tuisongens.size(),channel.getInitialstate(),"10","01", "02", sceneChannelScenes.get(j).getState());
					tuisongen.channeltype=channel.getChannelType();
					tuisongen.Control_type_id=sceneChannelScenes.get(j).getSceneId();
					tuisongens.add(tuisongen);
				}
			}
			
			int length = tuisongens.size();
			return tuisongens;
		}
		return null;
	}
	

    
    public void setReadSCNconfigListener(ReadSCNconfigListener listener)
    {
    	// Must be set before parsing, since the entity is built only when a listener is present.
    	readSCNconfigListener = listener;
    }
  //————————————————————————————解析配置————————————————————————————
    /**
     * 解析配置 
     * @param SCNconfig
     */
	public void analyticalConfiguration(String SCNconfig) {
		//初始化结构体
		controlMatchMap = new HashMap<>();
		// All result containers are replaced at the start of each parse, so an entity handed out
		// earlier keeps its own objects.
		sceneMap = new HashMap<>();
		areaMap = new HashMap<>();
		analyticalSensor = new HashMap<String, SensorDef>();
		analyticalChannel = new ArrayList<ChannelDef>();
		kaiguanconfig = new HashMap<>();
		kaiguanconfigbykey = new HashMap<>();
		conModelEntities = new ArrayList<ConModelEntity>();
		yunbaIo = new YunbaIo();
		
		
		cfgver = null;
		// Reads the header at fixed offsets that mirror getbyte: length 4 bytes, format 2, version
		// 4, gateway 4, flag 1, home id 4. Otherlen tracks the current byte offset. The input must
		// be at least this long, or arraycopy throws.
		byte[] byconfig = hexStringToBytes(SCNconfig);
		int Otherlen = 0;
		byte[] cfgLength = new byte[4];
		System.arraycopy(byconfig, Otherlen, cfgLength, 0, cfgLength.length);
		DebugLog.E_Z("cfgLength==" + bytesToHexString(cfgLength));
		Otherlen += cfgLength.length;

		byte[] FormatVer = new byte[2];
		System.arraycopy(byconfig, Otherlen, FormatVer, 0, FormatVer.length);
		DebugLog.E_Z("FormatVer==" + bytesToHexString(FormatVer));
		Otherlen += FormatVer.length;

		byte[] cfgver = new byte[4];
		System.arraycopy(byconfig, Otherlen, cfgver, 0, cfgver.length);
		DebugLog.E_Z("cfgver==" + bytesToHexString(cfgver));
		this.cfgver = bytesToHexString(cfgver);
		Otherlen += cfgver.length;

		byte[] gwaddr = new byte[4];
		System.arraycopy(byconfig, Otherlen, gwaddr, 0, gwaddr.length);
		DebugLog.E_Z("gwaddr==" + bytesToHexString(gwaddr));
		this.gwaddr = bytesToHexString(gwaddr);
		Otherlen += gwaddr.length;

		byte[] GW_func_flag = new byte[1];
		System.arraycopy(byconfig, Otherlen, GW_func_flag, 0, GW_func_flag.length);
		DebugLog.E_Z("GW_func_flag==" + bytesToHexString(GW_func_flag));
		this.GW_func_flag = bytesToHexString(GW_func_flag);
		Otherlen += GW_func_flag.length;

		byte[] HomeId = new byte[4];
		System.arraycopy(byconfig, Otherlen, HomeId, 0, HomeId.length);
		DebugLog.E_Z("HomeId==" + bytesToHexString(HomeId));
		this.HomeId = bytesToHexString(HomeId);
		Otherlen += HomeId.length;

		// 传感器
		byte[] Senlen = new byte[2];
		System.arraycopy(byconfig, Otherlen, Senlen, 0, Senlen.length);
		Otherlen += Senlen.length;
		String senstr = bytesToHexString(Senlen);
		// The sensor section length is 2 bytes (0012 means 18 bytes of records); the section is
		// decoded only when the length check passes.
		int senleng = Integer.parseInt(senstr, 16);
		if (byconfig.length >= Otherlen - Senlen.length + senleng) {
			byte[] senbyte = new byte[senleng];
			System.arraycopy(byconfig, Otherlen, senbyte, 0, senleng);
			analyticalSensors(senbyte);
			Otherlen += senleng;
		}
		// 通道
		byte[] Senlens = new byte[2];
		System.arraycopy(byconfig, Otherlen, Senlens, 0, Senlens.length);
		Otherlen += Senlens.length;
		String senstrs = bytesToHexString(Senlens);
		int sensleng = Integer.parseInt(senstrs, 16);
		if (byconfig.length >= Otherlen - Senlens.length + sensleng) {
			byte[] chanbyte = new byte[sensleng];
			System.arraycopy(byconfig, Otherlen, chanbyte, 0, chanbyte.length);
			analyticalChannels(chanbyte);
			Otherlen += sensleng;
		}
		// 追溯推送信息
		byte[] tuisonglen = new byte[4];
		System.arraycopy(byconfig, Otherlen, tuisonglen, 0, tuisonglen.length);
		Otherlen += tuisonglen.length;
		String tuisongstr = bytesToHexString(tuisonglen);
		// The push section has a 4-byte length and is decoded after the channels, because its
		// records attach to channels already in analyticalChannel and look up sensors in
		// analyticalSensor.
		int tuisbyteleng = Integer.parseInt(tuisongstr, 16);
		if (byconfig.length >= Otherlen - tuisonglen.length + tuisbyteleng) {
			byte[] chanjlbyte = new byte[tuisbyteleng];
			System.arraycopy(byconfig, Otherlen, chanjlbyte, 0, tuisbyteleng);
			analyticalChanneljilu(chanjlbyte);
			Otherlen += tuisbyteleng;
		}
		// 其他的配置
		DebugLog.E_Z(byconfig.length + "Otherlen==" + Otherlen);
		byte[] OtherStrLen = new byte[4];
		System.arraycopy(byconfig, Otherlen, OtherStrLen, 0, OtherStrLen.length);
		Otherlen += OtherStrLen.length;
		String OtherStr = bytesToHexString(OtherStrLen);
		// The mode section holds the unattended-mode block followed by the night-up block; the
		// second is read only from the bytes the first leaves.
		int Ohterendleng = Integer.parseInt(OtherStr, 16);
		if (byconfig.length >= Otherlen - OtherStrLen.length + Ohterendleng) {
			byte[] chanjlbyte = new byte[Ohterendleng];
			System.arraycopy(byconfig, Otherlen, chanjlbyte, 0, chanjlbyte.length);
			byte[] qita = analyticalUnidentified(chanjlbyte);
			if (qita != null && qita.length > 0) {
				qita= analyticalNightUp(qita);
			}
		}
		// The entity is assembled only when a listener is set; otherwise the results stay in the
		// fields.
		if (readSCNconfigListener != null) {
			setEntity();
			readSCNconfigListener.ReadSCNconfig(this.entity);
		}
	}

    private void analyticalSensors(byte[] senbyte) {
		// Decodes one length-prefixed record and recurses on the rest, so records are taken in
		// image order; the walk stops when fewer bytes remain than the next length claims.
		if (senbyte.length >= 1) {
			// 一个对应长度的传感器
			byte[] senlen = new byte[1];
			System.arraycopy(senbyte, 0, senlen, 0, senlen.length);
			String senleng = bytesToHexString(senlen);
			int senlen1 = Integer.parseInt(senleng, 16);
			if (senbyte.length >= senlen1 + 1) {
				byte[] oneSensor = new byte[senlen1];
				System.arraycopy(senbyte, senlen.length, oneSensor, 0, oneSensor.length);
				String one = bytesToHexString(oneSensor);
				// 得到的地址
				String addr = mySubstring(one, 0, 8);
				String type = mySubstring(one, 8, 4);
				String modle = mySubstring(one, 12, 2);
				//语音逻辑
				String yuyin_flag = mySubstring(one, 14, 2);
				int yuyin = 0;
				SensorDef sdef = new SensorDef();
				try {
					// The flag byte written by getbyteBySersor is kept as sensor_spcl_func;
					// analyticalUnidentified later picks sensors whose value is 1.
					yuyin = Integer.parseInt(yuyin_flag, 16);
					sdef.setSensor_spcl_func(yuyin);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//语音列表
				try {
					// A voice list exists only in longer records; mySubstring returns empty for
					// shorter ones, and eight zeros are not stored.
					String Voicelistha = mySubstring(one, 16, 8);
					if (!StringTool.getIsNull(Voicelistha) && !"00000000".equals(Voicelistha)) {
						sdef.setVoicelist(Voicelistha);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ids are 1-based in decode order, and the default name appends that number; a
				// locally known sensor at the same address lends its name instead.
				int i = analyticalSensor.size() + 1;
				analyticalSensor.put(addr, sdef);
				//赋值
				sdef.setId(i+"");
				sdef.setName(context.getResources().getString(R.string.sensor) + i);
				if (SensorManager.SensorIsExist(addr)) {
					Sensor sr=SensorManager.GetSensor(addr);
					if (sr!=null&&sr.getName()!=null) {
						sdef.setName(sr.getName());
					}
				}
				sdef.setAddress(addr);
				sdef.setType(type);
				sdef.setModle(Integer.parseInt(modle, 16));
				DebugLog.E_Z(addr + "=addr=" + type + "-=-" + modle);
				byte[] byt1 = new byte[senbyte.length - senlen.length - senlen1];
				System.arraycopy(senbyte, senlen.length + senlen1, byt1, 0, byt1.length);
				analyticalSensors(byt1);
			}
		}
	}
    /**
     * 解析执行器
     * @param senbyte
     */
    private void analyticalChannels(byte[] senbyte) {
		// The same recursive walk as analyticalSensors, applied to 1-byte-length channel records.
		if (senbyte.length >= 1) {
			// 一个对应长度的执行器
			byte[] senlen = new byte[1];
			System.arraycopy(senbyte, 0, senlen, 0, senlen.length);
			String senleng = bytesToHexString(senlen);
			int senlen1 = Integer.parseInt(senleng, 16);
			if (senbyte.length >= senlen1 + 1) {
				byte[] oneSensor = new byte[senlen1];
				System.arraycopy(senbyte, senlen.length, oneSensor, 0, oneSensor.length);
				String one = bytesToHexString(oneSensor);
				// 地址 0-4
				String addr = mySubstring(one, 0, 8);
				String type = mySubstring(one, 8, 4);
				String initialstate = mySubstring(one, 12, 8);
				String groupid = mySubstring(one, 20, 2);
				String otherlen = mySubstring(one, 22, 2);
				int otherlen1 = Integer.parseInt(otherlen, 16);
				if (otherlen1 != 0) {
					String other = mySubstring(one, 24, 8);
				}
				ChannelDef cedf = new ChannelDef();
				int i = analyticalChannel.size() + 1;
				analyticalChannel.add(cedf);
				cedf.setId(i + "");
				cedf.setName(context.getResources().getString(R.string.actuator) + i);
				if (channelManager.ChannelIsExist(addr)) {
					Channel sr=channelManager.GetChannel(addr);
					if (sr!=null&&sr.getName()!=null) {
						cedf.setName(sr.getName());
					}
				}
				cedf.setAddress(addr);
				cedf.setType(type);
				// Net id and controller id are fixed values for every decoded channel.
				cedf.setNetId("23");
				cedf.setControllerId(99);
				cedf.setGroupId(Integer.parseInt(groupid, 16)+"");
				if (initialstate != null) {
					// The initial state is rewritten without leading zeros in lower case; for
					// example, 000000FF becomes ff.
					cedf.setInitialstate(Integer.toHexString(Integer.parseInt(initialstate, 16)));
				}
				byte[] byt1 = new byte[senbyte.length - senlen.length - senlen1];
				System.arraycopy(senbyte, senlen.length + senlen1, byt1, 0, byt1.length);
				analyticalChannels(byt1);
			}
		}
	}
    
    
    /**
     * 执行器的追溯信息
     * @param senbyte
     */
    private void analyticalChanneljilu(byte[] senbyte) {
		// Walks 2-byte-length push blocks. Each block starts with a channel address, and the rest
		// is passed to analyticalJilu for every decoded channel with that address. Blocks whose
		// address matches no decoded channel add nothing.
		if (senbyte.length >= 2) {
			// 一个对应长度的执行器记录
			byte[] senlen = new byte[2];
			System.arraycopy(senbyte, 0, senlen, 0, senlen.length);
			String senleng = bytesToHexString(senlen);
			int senlen1 = Integer.parseInt(senleng, 16);
			if (senbyte.length >= senlen1 + 2) {
				byte[] oneSensor = new byte[senlen1];
				System.arraycopy(senbyte, senlen.length, oneSensor, 0, oneSensor.length);
				String one = bytesToHexString(oneSensor);
				// 得到的地址
				String addr = mySubstring(one, 0, 8);
				// Everything after the 8 address characters is the record list for that channel.
				String addrjiul = mySubstring(one, 8, one.length() - addr.length());
				if (analyticalChannel != null) {
					for (int i = 0; i < analyticalChannel.size(); i++) {
						if (addr != null && addr.equalsIgnoreCase(analyticalChannel.get(i).getAddress())) {
							analyticalJilu(addrjiul, analyticalChannel.get(i));
						}
					}
				}
				byte[] byt1 = new byte[senbyte.length - senlen.length - senlen1];
				System.arraycopy(senbyte, senlen.length + senlen1, byt1, 0, byt1.length);
				analyticalChanneljilu(byt1);
			}
		}
	}
    
    private void analyticalJilu(String addrjiul, ChannelDef aChannelRef) {
		try {
			//取长度
			String CHAN_CTRL_KEM = mySubstring(addrjiul, 0, 2);
			if (CHAN_CTRL_KEM == null || "".equals(CHAN_CTRL_KEM)) {
				CHAN_CTRL_KEM = "0";
			}
			// An empty length field counts as 0, which means state2 is never read for that record.
			Integer conflen = Integer.parseInt(CHAN_CTRL_KEM, 16);
			DebugLog.E_Z("chanconflen==" + CHAN_CTRL_KEM);
			String CHAN_CTRL_MATCHreg1 = mySubstring(addrjiul, 2, 2);
			// 传感器地址
			String Sensor_addr = mySubstring(addrjiul, 4, 8);
			// sensor_param
			String Sensor_param = mySubstring(addrjiul, 12, 8);
			try {
				// A parameter with six leading zeros keeps only its last two digits; for example,
				// 00000010 becomes 10.
				if (Sensor_param.startsWith("000000")) {
					Sensor_param=Sensor_param.substring(6);
				}
			} catch (Exception e) {
			}
			DebugLog.E_Z("-Sensor_param--" + Sensor_param);
			// Event_logic
			String Event_logic = mySubstring(addrjiul, 20, 2);
			// logic_type
			String logic_type = mySubstring(addrjiul, 22, 2);
			// CtlMatchIndex
			String CtlMatchIndex = mySubstring(addrjiul, 24, 2);
			// Delay
			String Delay = mySubstring(addrjiul, 26, 4);
			DebugLog.E_Z("-Delay--" + Delay);
			// 原始的延时(16进制)
			String originalDelay = Delay;
			// State
			String State = mySubstring(addrjiul, 30, 8);
			DebugLog.E_Z("-State--" + State);
			try {
				// The state loses its leading zeros and is upper-cased, for example 000000FF to
				// FF, and zero is written as 00.
				State = "" + Integer.toHexString(Integer.parseInt(State, 16));
				if ("0".equalsIgnoreCase(State)) {
					State="00";
				}
				State=State.toUpperCase();
			} catch (Exception e) {
			}
			
			String State2=null;
			int indentlenstartint=38;
			// The length byte counts the record bytes after itself. 18 bytes (36 characters)
			// leaves nothing past offset 38, so the next record starts there; 22 bytes adds state2
			// and moves the next record to offset 46.
			if (indentlenstartint< conflen*2) {
				State2=mySubstring(addrjiul, 38, 8);
				try {
					State2 = "" + Integer.toHexString(Integer.parseInt(State2, 16));
					if ("0".equalsIgnoreCase(State2)) {
						State2="00";
					}
					State2=State2.toUpperCase();
				} catch (Exception e) {
				}
				indentlenstartint=46;
			}
			boolean senIsExit=true;
			// Only sensors decoded from the sensor section count as known; unknown addresses are
			// taken below as the scene's or area's own address.
			if (!analyticalSensor.containsKey(Sensor_addr)) {
				senIsExit=false;
			}
			
			
			if (senIsExit) {
				if (kaiguanconfig == null) {
					kaiguanconfig = new HashMap<String, List<String>>();
				}
				if (kaiguanconfigbykey == null) {
					kaiguanconfigbykey = new HashMap<String, Integer>();
				}
				try {
					// For the key string, scene and area records use delay 0000. Others turn the
					// hex delay into zero-padded decimal, so 001E becomes 0030. A zero delay keeps
					// its original text.
					if ("02".equals(logic_type) || "03".equals(logic_type)) {
						Delay="0000";
					}else if (!StringTool.getIsNull(Delay)) {
						int delayValue = Integer.parseInt(Delay, 16);
						if (delayValue != 0) {
							String delayStr = delayValue+"";
							int padCount = 4-delayStr.length();
							for (int i = 0; i < padCount; i++) {
								delayStr="0"+delayStr;
							}
							Delay = delayStr;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The key joins logic type, parameter, event logic, delay, state and channel
				// address with hyphens; each record of a sensor is appended to that sensor's list.
				String ver=logic_type+"-"+Sensor_param+"-"+Event_logic+"-"+Delay+"-"+State+"-"+aChannelRef.getAddress();
				DebugLog.E_Z("-ver--" + ver);
				List<String> vers=null;
				if (kaiguanconfig.containsKey(Sensor_addr)) {
					vers=kaiguanconfig.get(Sensor_addr);
				}else {
					vers=new ArrayList<String>();
				}
				vers.add(ver);
				kaiguanconfig.put(Sensor_addr, vers);
				// Scene and area keys remember their index; control-match records are left out of
				// this map.
				if (!"01".equalsIgnoreCase(logic_type)) {
					kaiguanconfigbykey.put(ver, Integer.parseInt(CtlMatchIndex, 16));
				}
			}
			if (aChannelRef!=null) {
				try {
					// Records with the same index and logic type are merged into one control
					// match, scene or area, taken from its map when it already exists.
					int index=Integer.parseInt(CtlMatchIndex, 16);
					Scene thisscene=new Scene();
					Area thisArea=new Area();
					ControlMatch thisConmatch=new ControlMatch();
					// 0没找到 1 灯 2 情景 3 区域
					int thisflag=0;
					List<ChannelDefItem> chanitems = null;
					List<com.belvira.icontrol.xmlentities.Sensor> sensrs = null;
					if ("01".equalsIgnoreCase(logic_type)) {
						if (senIsExit) {
							thisflag = 1;
							thisConmatch.setId(index+"");
							// The type follows the state: FC, FD, EC and ED give 4004, FA and FB
							// give 4003, and any other state gives 4001.
							thisConmatch.setType("4001");
							if ("FC".equalsIgnoreCase(State)||"FD".equalsIgnoreCase(State)||"EC".equalsIgnoreCase(State)||"ED".equalsIgnoreCase(State)) {
								thisConmatch.setType("4004");
							}
							if ("FA".equalsIgnoreCase(State)||"FB".equalsIgnoreCase(State)) {
								thisConmatch.setType("4003");
							}
							thisConmatch.setName("");
							if (controlMatchMap.containsKey(index)) {
								thisConmatch=controlMatchMap.get(index);
								chanitems=thisConmatch.getChannelDefItems();
								sensrs=thisConmatch.getSensors();
							}else {
								chanitems=new ArrayList<>();
								sensrs=new ArrayList<>();
							}
						}
					}else if ("02".equalsIgnoreCase(logic_type)) {
						thisflag=2;
						thisscene.setId(index+"");
						thisscene.setName(context.getResources().getString(R.string.act_main_scene) + index);
						thisscene.setEnabled("yes");
						if (sceneMap.containsKey(index)) {
							thisscene=sceneMap.get(index);
							chanitems=thisscene.getChannels();
							sensrs=thisscene.getSensors();
						}else {
							chanitems=new ArrayList<>();
							sensrs=new ArrayList<>();
						}
						// A scene record whose sensor is unknown supplies the scene's own address;
						// area records do the same below.
						if (!senIsExit) {
							thisscene.setAddr(Sensor_addr);
						}
					}else {
						thisflag=3;
						thisArea.setId(index+"");
						thisArea.setName(context.getResources().getString(R.string.area) + index);
						thisArea.setDisplay("yes");
						if (areaMap.containsKey(index)) {
							thisArea=areaMap.get(index);
							chanitems=thisArea.getChannels();
							sensrs=thisArea.getSensors();
						}else {
							chanitems=new ArrayList<>();
							sensrs=new ArrayList<>();
						}
						if (!senIsExit) {
							thisArea.setAddr(Sensor_addr);
						}
					}
					boolean ischannelexit=false;
					// A channel is added once per object, matched by address; only scene items
					// record the state.
					for (int i = 0; i < chanitems.size(); i++) {
						if (aChannelRef != null && aChannelRef.getAddress() != null&&aChannelRef.getAddress().equalsIgnoreCase(chanitems.get(i).Addr)) {
							ischannelexit=true;
							break;
						}
					}
					if (!ischannelexit) {
						//灯
						ChannelDefItem cd1=new ChannelDefItem();
						cd1.setChannelId(index+"");
						cd1.Addr=aChannelRef.getAddress();
						cd1.setChannelId(aChannelRef.getId());
						cd1.setChannelType(0);
						chanitems.add(cd1);
						switch (thisflag) {
						case 1:
							thisConmatch.setChannelDefItems(chanitems);
							break;
						case 2:
							cd1.setState(State);
							thisscene.setChannels(chanitems);
							break;
						case 3:
							thisArea.setChannels(chanitems);
							break;
						}
					}
					//将触发传感器加入
					if (senIsExit) {
						// The trigger sensor is added unless the object already holds the same
						// address with the same event logic and parameter, so records for several
						// channels share one sensor entry.
						boolean issenexit=true;
						for (int i = 0; i < sensrs.size(); i++) {
							com.belvira.icontrol.xmlentities.Sensor sor=sensrs.get(i);
							if (Sensor_addr != null&&Sensor_addr.equalsIgnoreCase(sor.Addr)) {
								// Only the first event logic and first parameter of an existing
								// sensor are compared, which is the shape this method builds.
								String Event_logicread=sor.getEventLogics().get(0).getValue();
								List<String> Sensor_paramreadS = sor.getEventLogics().get(0).getParameters().get(0).getParam();
								String Sensor_paramread=Sensor_paramreadS.get(0);
								if (Event_logic.equalsIgnoreCase(Event_logicread)&&Sensor_param.equalsIgnoreCase(Sensor_paramread)) {
									issenexit=false;
									break;
								}
							}
						}
						if (issenexit) {
							SensorDef thisSorRef=null;
							if (analyticalSensor.containsKey(Sensor_addr)) {
								thisSorRef=analyticalSensor.get(Sensor_addr);
							}
							com.belvira.icontrol.xmlentities.Sensor sorr=new com.belvira.icontrol.xmlentities.Sensor();
							List<EventLogic>  loigcslist=new ArrayList<>();
							EventLogic logics=new EventLogic();
							logics.setValue(Event_logic);
							Parameter para=new Parameter();
							List<String>  pss=new ArrayList<>();
							pss.add(Sensor_param);
							para.setParam(pss);
							List<String>  Sts=new ArrayList<>();
							List<String>  Sts2=new ArrayList<>();
							Sts.add(State);
							if (State2!=null) {
								Sts2.add(State2);
							}
							TriggerSensor tis=new TriggerSensor();
							tis.setSensorId("");
							para.setTriggerSensor(tis);	
							List<Parameter> paras=new ArrayList<>();
							try {
								// The parameter's delay is the raw hex delay without leading zeros
								// and is left unset when it is zero; the sensor itself keeps the
								// raw text.
								if (!StringTool.getIsNull(originalDelay)) {
									int ide=Integer.parseInt(originalDelay,16);
									if (ide!=0) {
										para.setDelay(Integer.toHexString(ide));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							para.setState(Sts);
							para.setStates2(Sts2);
							paras.add(para);
							logics.setParameters(paras);
							loigcslist.add(logics);
							sorr.setEventLogics(loigcslist);
							sorr.setDelay(originalDelay);
							sorr.Addr=Sensor_addr;
							if (thisSorRef!=null) {
								sorr.setSensorId(thisSorRef.getId());
							}
							sensrs.add(sorr);
							
							switch (thisflag) {
							case 1:
								thisConmatch.setSensors(sensrs);
								break;
							case 2:
								thisscene.setSensors(sensrs);
								break;
							case 3:
								thisArea.setSensors(sensrs);
								break;
							}
						}
					}
					// 0没找到 1 灯 2 情景 3 区域
					switch (thisflag) {
					case 1:
						controlMatchMap.put(index, thisConmatch);
						break;
					case 2:
						sceneMap.put(index, thisscene);
						break;
					case 3:
						areaMap.put(index, thisArea);
						break;
					}



					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Characters past this record are parsed as further records for the same channel.
			if (addrjiul.length()> indentlenstartint) {
				String addrjiul2 = mySubstring(addrjiul, indentlenstartint, addrjiul.length() - indentlenstartint);
				analyticalJilu(addrjiul2, aChannelRef);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 解析其他配置
     */
    private byte[] analyticalUnidentified(byte[] oterstr) {
		// Reads a 1-byte-length block and returns the bytes after it, or null when the input is
		// too short. Even an empty block produces a type 1 model entity with the gateway address.
		// Its items are every flagged sensor of the listed switch types; a flagged
		// SensorType.MENCICHUANGNEW sensor sets the window field.
		byte[] wistrlen = new byte[1];
		if (oterstr.length >= wistrlen.length) {
			System.arraycopy(oterstr, 0, wistrlen, 0, wistrlen.length);
			String wistrstr = bytesToHexString(wistrlen);
			int wistrendleng = Integer.parseInt(wistrstr, 16);
			if (oterstr.length >= wistrlen.length + wistrendleng) {
				ConModelEntity cme = new ConModelEntity();
				cme.setModelType(1);
				byte[] chanjlbyte1 = new byte[wistrendleng];
				System.arraycopy(oterstr, wistrlen.length, chanjlbyte1, 0, chanjlbyte1.length);
				// 存成16进制
				cme.setSceneaddr(mySubstring(bytesToHexString(chanjlbyte1), 0, 8));
				cme.setGateway(this.gwaddr);
				List<ConModelItemEntity> items = new ArrayList<ConModelItemEntity>();
				for (String key : analyticalSensor.keySet()) {
					SensorDef sen = analyticalSensor.get(key);
					if (sen.getSensor_spcl_func() == 1) {
						if (StringTool.getIsNull(sen.getType())) {
							continue;
						}
						int tt = Integer.parseInt(sen.getType(), 16);
						if (tt == SensorType.MENCICHUANGNEW) {
							cme.setWindow(sen.getAddress());
						} else if (tt == SensorType._2_4G_KAIGUAN || tt == SensorType.BEIGUANG_KAIGUAN || tt == SensorType.BEIGUANG_KAIGUA_BATONGDAO || tt == SensorType.BEIGUANG_KAIGUAN_SIJIAN || tt == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO || tt == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA
								|| tt == SensorType.BEIGUANG_KAIGUAN_YUANNIU) {
							ConModelItemEntity ee = new ConModelItemEntity();
							ee.setAddress(sen.getAddress());
							items.add(ee);
						}
					}
				}
				cme.setList(items);
				conModelEntities.add(cme);
				byte[] chanjlbyte2 = new byte[oterstr.length - chanjlbyte1.length - wistrlen.length];
				System.arraycopy(oterstr, chanjlbyte1.length + wistrlen.length, chanjlbyte2, 0, chanjlbyte2.length);
				return chanjlbyte2;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
    /**
     * 夜起模式
     * @param oterstr
     * @return
     */
    private byte[] analyticalNightUp(byte[] oterstr) {
		// Reads a 2-byte-length block holding a 4-byte scene address, a 1-byte count, and that
		// many pairs of 4-byte address and 4-byte parameter, stored as a type 2 model entity.
		// Returns the bytes after the block, or null when it is too short.
		byte[] wistrlen = new byte[2];
		if (oterstr.length >= wistrlen.length) {
			System.arraycopy(oterstr, 0, wistrlen, 0, wistrlen.length);
			String wistrstr = bytesToHexString(wistrlen);
			int wistrendleng = Integer.parseInt(wistrstr, 16);
			if (oterstr.length >= wistrlen.length + wistrendleng) {
				byte[] chanjlbyte1 = new byte[wistrendleng];
				System.arraycopy(oterstr, wistrlen.length, chanjlbyte1, 0, chanjlbyte1.length);
				String str = bytesToHexString(chanjlbyte1);
				ConModelEntity cme = new ConModelEntity();
				cme.setModelType(2);
				cme.setSceneaddr(mySubstring(str,0,8));
				String countlenstr = mySubstring(str,8,2);
				if (StringTool.getIsNull(countlenstr)) {
					countlenstr="0";
				}
				int countlen=Integer.parseInt(countlenstr, 16);
				List<ConModelItemEntity> list=new ArrayList<ConModelItemEntity>();
				int oerend=10;
				// Items are read at hex offsets 10, 26, 42 and so on, 16 characters each; missing
				// characters give empty strings rather than an error.
				for (int i = 0; i < countlen; i++) {
					String itemaddr=mySubstring(str,oerend,8);
					oerend+=8;
					String itemparam=mySubstring(str,oerend,8);
					oerend+=8;
					ConModelItemEntity cie=new ConModelItemEntity();
					cie.setAddress(itemaddr);
					cie.setParam(itemparam);
					list.add(cie);
				}
				cme.setList(list);
				conModelEntities.add(cme);
				byte[] chanjlbyte2 = new byte[oterstr.length - chanjlbyte1.length - wistrlen.length];
				System.arraycopy(oterstr, chanjlbyte1.length + wistrlen.length, chanjlbyte2, 0, chanjlbyte2.length);
				return chanjlbyte2;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * WIFI配置
	 * @param oterstr
	 * @return
	 */
    private byte[] analyticalWIFIconfig(byte[] oterstr) {
		// Reads a 2-byte-length WiFi block into yunbaIo and returns the bytes after it. Offsets in
		// the block are in hex characters: mode at 0, SSID length at 2, SSID from 4, then the
		// password length and password, then an optional BSSID length and BSSID.
		byte[] wistrlen = new byte[2];
		byte[] chanjlbyte2=null;
		if (oterstr.length >= wistrlen.length) {
			System.arraycopy(oterstr, 0, wistrlen, 0, wistrlen.length);
			String wistrstr = bytesToHexString(wistrlen);
			int wistrendleng = Integer.parseInt(wistrstr, 16);
			if (oterstr.length >= wistrlen.length + wistrendleng) {
				byte[] chanjlbyte1 = new byte[wistrendleng];
				System.arraycopy(oterstr, wistrlen.length, chanjlbyte1, 0, chanjlbyte1.length);
				String str=bytesToHexString(chanjlbyte1);
				DebugLog.E_Z(wistrendleng+"wifi 配置内容 ");
				if (commonTool.getIsNull(str)) {
					return null;
				}
				String ssisemode=mySubstring(str, 0, 2);
				if (!commonTool.getIsNull(ssisemode)) {
					int wifimode=Integer.parseInt(ssisemode,16);
					yunbaIo.WifiMode = wifimode;
				}
				int relen=4;
				//SSID
				ssisemode=mySubstring(str, 2, 2);
				if (!commonTool.getIsNull(ssisemode)) {
					int wifimode=Integer.parseInt(ssisemode,16);
					// Lengths are byte counts, so a length of 5 takes 10 hex characters; the SSID
					// and password stay as hex text.
					ssisemode=mySubstring(str, relen, wifimode*2);
					relen=relen+wifimode*2;
					yunbaIo.WifiSSID = ssisemode;
				}
				//WIFI密码长度(一个字节)，占用两个字符
				ssisemode=mySubstring(str, relen, 2);
				relen+=2;
				if (!commonTool.getIsNull(ssisemode)) {
					int wifimode=Integer.parseInt(ssisemode,16);
					ssisemode=mySubstring(str, relen, wifimode*2);
					relen=relen+wifimode*2;
					yunbaIo.WifiPwd = ssisemode;
				}
				//SSID_BSSID
				if (str.length()-2-relen>0) {
					ssisemode=mySubstring(str, relen, 2);
					relen+=2;
					if (!commonTool.getIsNull(ssisemode)) {
						int wifimode=Integer.parseInt(ssisemode,16);
						if (str.length()-wifimode*2-relen>=0) {
							ssisemode=mySubstring(str, relen, wifimode*2);
							yunbaIo.WifiBSSID = ssisemode;
						}
					}
				}
				
				
				//完成解析
				chanjlbyte2 = new byte[oterstr.length - chanjlbyte1.length - wistrlen.length];
				System.arraycopy(oterstr, chanjlbyte1.length + wistrlen.length, chanjlbyte2, 0, chanjlbyte2.length);
				//存储配置
				byte[] wifidatabuf=getbytes(wistrlen, chanjlbyte1);
				String wifistr = bytesToHexString(wifidatabuf);
				yunbaIo.wifidata = wifistr;
			}
		}
		return chanjlbyte2;
	}
    /**
     * 服务器配置
     * @param oterstr
     * @return
     */
    private byte[] analyticalServerconfig(byte[] oterstr) {
		// Reads a 2-byte-length server block into yunbaIo and returns the bytes after it. The mode
		// byte is at 0. For modes other than 2, an auto-registration byte at 4 picks either
		// address, user name and user key, or registration key and address; subscribe and publish
		// topics follow. Mode 2 holds only an address at 4.
		byte[] wistrlen = new byte[2];
		byte[] chanjlbyte2=null;
		if (oterstr.length >= wistrlen.length) {
			System.arraycopy(oterstr, 0, wistrlen, 0, wistrlen.length);
			String wistrstr = bytesToHexString(wistrlen);
			int wistrendleng = Integer.parseInt(wistrstr, 16);
			if (oterstr.length >= wistrlen.length + wistrendleng) {
				byte[] chanjlbyte1 = new byte[wistrendleng];
				System.arraycopy(oterstr, wistrlen.length, chanjlbyte1, 0, chanjlbyte1.length);
				String str=bytesToHexString(chanjlbyte1);
				if (commonTool.getIsNull(str)) {
					return null;
				}
				String ssisemode=mySubstring(str, 0, 2);
				String ssisemode1=mySubstring(str, 2, 2);
				int wifimode=0;
				int relen=4;
				if (!commonTool.getIsNull(ssisemode)) {
					wifimode=Integer.parseInt(ssisemode,16);
					yunbaIo.setSrv_mode(wifimode);
					if (wifimode!=2) {
						//自动注册
						wifimode=Integer.parseInt(mySubstring(str, 4, 2),16);
						relen+=2;
						yunbaIo.setAuto_reg(wifimode);
						if (wifimode==0) {
							// Each getStrData call leaves the next offset in numpozbuf, so the
							// calls must run in this order.
							ssisemode=getStrData(str, relen);
							wifimode=this.numpozbuf;
							//地址
							yunbaIo.setAddr(ssisemode);
							ssisemode=getStrData(str, wifimode);
							wifimode=this.numpozbuf;
							//user name用戶
							yunbaIo.setUser_name(ssisemode);
							ssisemode=getStrData(str, wifimode);
							wifimode=this.numpozbuf;
							//user key  用戶秘鑰
							yunbaIo.setUser_key(ssisemode);
						}else {
							ssisemode=getStrData(str, relen);
							wifimode=this.numpozbuf;
							//Reg Key
							yunbaIo.setReg_key(ssisemode);
							ssisemode=getStrData(str, wifimode);
							wifimode=this.numpozbuf;
							//Reg Addr
							yunbaIo.setReg_addr(ssisemode);
						}
						//訂閲
						ssisemode=getStrData(str, wifimode);
						wifimode=this.numpozbuf;
						//Subscribe Topic 
						yunbaIo.setSubscribe_topic(ssisemode);
						ssisemode=getStrData(str, wifimode);
						wifimode=this.numpozbuf;
						//Publish Topic  发布
						yunbaIo.setPublish_topic(ssisemode);
					}else {
						//模式2只有地址
						ssisemode=getStrData(str, 4);
						wifimode=this.numpozbuf;
						//Addr
						yunbaIo.setAddr(ssisemode);
					}
				}
				//完成解析
				chanjlbyte2 = new byte[oterstr.length - chanjlbyte1.length - wistrlen.length];
				System.arraycopy(oterstr, chanjlbyte1.length + wistrlen.length, chanjlbyte2, 0, chanjlbyte2.length);
				//存储配置
				byte[] wifidatabuf=getbytes(wistrlen, chanjlbyte1);
				str = bytesToHexString(wifidatabuf);
				yunbaIo.serverdata = str;
				DebugLog.E_Z("-serverData--" + (str == null ? 0 : str.length()));
			}
		}
		return chanjlbyte2;
	}
    
    /**
	 * 拿含序号的字节
	 * @param str
	 * @return
	 */
	private String getStrData(String str,int buf)
	{
		// Reads a 1-byte length (2 hex characters) at buf and decodes the text that follows it.
		return getStrData(str, buf,2,0);
	}
	/**
	 * 拿含序号的字节
	 * @param str
	 * @return
	 */
	private String getStrData(String str,int buf,int hex,int isZhuanString)
	{
		// For example, at buf 6 with length byte 03, six hex characters from offset 8 are decoded
		// with the platform default charset, and numpozbuf becomes 14. When the length field is
		// missing, empty text is returned and numpozbuf is left as it was.
		int nbuf=0,sbuf=buf+hex;
		String hexd=mySubstring(str, buf, hex);
		if (!commonTool.getIsNull(hexd)) {
			int d=Integer.parseInt(hexd,16);
			nbuf=d*2;
			hexd=mySubstring(str,sbuf, nbuf);
			sbuf=sbuf+nbuf;
			this.numpozbuf=sbuf;
			// An isZhuanString of 0 decodes the bytes to text; any other value returns the hex
			// unchanged.
			if (isZhuanString==0&&hexd!=null) {
				byte[] byt=hexStringToBytes(hexd);
				if (byt!=null) {
			        hexd=new String(byt);
				}
			}
			return hexd;
		}else {
			hexd="";
		}
		return hexd;
	}
    
    /**
	 * 截取
	 * @param str
	 * @return
	 */
	private String mySubstring(String str,int index,int length)
	{
		// Returns an empty string instead of throwing when the text is null or too short, which
		// lets the parsers read optional trailing fields.
		String endStr="";
		try {
			if (str!=null&&str.length()>=index+length) {
				endStr=str.substring(index, index+length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endStr;
	}

	private void setEntity()
	{
		// Copies references to the current result fields into a new entity; gwaddr, HomeId and
		// GW_func_flag are not included.
		entity = new SCNconfigEntity();
		entity.controlMatchMap = controlMatchMap;
		entity.sceneMap = sceneMap;
		entity.areaMap = areaMap;
		entity.analyticalSensor = analyticalSensor;
		entity.analyticalChannel = analyticalChannel;
		entity.kaiguanconfig = kaiguanconfig;
		entity.kaiguanconfigbykey = kaiguanconfigbykey;
		//版本
		entity.cfgver = cfgver;
		
		entity.conModelEntities = conModelEntities;
		
		entity.yunbaIo = yunbaIo;
	}
    
    
    //————————————————————————————生成配置————————————————————————————––––––
   public byte[] getbyteByFu()
   {
    		 // Builds the smaller image: format (2 bytes), version (4 bytes), the WiFi block and
    		 // the server block, then a 4-byte length prefix and a 2-byte checksum, as in getbyte.
    		 // A fixed default block is used when stored WiFi data is missing or at most 4
    		 // characters long, and for the server when none is stored.
    		 try {
    			 StringBuffer sb=new StringBuffer();
    			 sb.append(jianchaNum(FormatVer,4));
    			 String ver="";
    			 if (!commonTool.getIsNull(ConfigManager.GetVersion())&&ConfigManager.GetVersion().length()>8) {
      	 			ver=ConfigManager.GetVersion().substring(8);
      	 		}else {
      	 			ver=ConfigManager.GetVersion();
      	 		}
    			 DebugLog.E_Z("====ver==="+ver);
    			 sb.append(jianchaNum(ver));
    			 String wifidat=ConfigManager.GetWIFIdata();
    			 if (wifidat==null||wifidat.length()<=4) {
    				 wifidat="000400000000";
    			}
    			 sb.append(wifidat);
    			 String serverdat="000400000000";
    			 String serverConfig=ConfigManager.GetServerdata();
    			 // Stored server data is decoded. If its subscribe topic lacks the lower-cased
    			 // controller address, the topic is rebuilt around that address (bare for server
    			 // mode 1, with a fixed prefix otherwise) and re-encoded; otherwise the stored hex
    			 // is copied as is.
    			 if (serverConfig!=null&&serverConfig.length()>4) {
    				 //修复网关
    				 String b_addr=controllerManager.GetDefaultController().getAddress().toLowerCase();
    				GatewayServerUtil gts=new GatewayServerUtil();
					YunbaIo yunba = gts.analyticalConfiguration(serverConfig);
					if (yunba!=null&&!yunba.getSubscribe_topic().contains(b_addr)) {
						if (yunba.getSrv_mode()!=1) {
							yunba.setSubscribe_topic("$baidu/iot/general/ed_" + b_addr);
						}else {
							yunba.setSubscribe_topic(b_addr);
						}
						serverdat=GatewayServerUtil.bytesToHexString(gts.getbyte(yunba));
					}else {
						serverdat=serverConfig;
					}
    				 
    			}
    			 sb.append(serverdat);
    			 byte[] bytes=hexStringToBytes(sb.toString());
    			//发送配置总长
				 String totallengthHex=jianchaNum(Integer.toHexString(bytes.length),8);
				 bytes = getbytes(hexStringToBytes(totallengthHex), bytes);
				 //校验
					byte[] jiaoyan = jiaoYan(bytes);
					DebugLog.E_Z("==jiaoyan==" + bytesToHexString(jiaoyan));
				 bytes = getbytes(bytes, jiaoyan);
				 return bytes;
			}
		 catch (Exception e) {
				e.printStackTrace();
			}
		return new byte[] {}; 
   }
   
   /**
    * 解析配置 
    * @param cfg
    */
   public void analyticalConfigurationByFu(String cfg) {
	   // Only yunbaIo and cfgver are reset; the other fields handed to the listener keep whatever
	   // an earlier analyticalConfiguration left, or null.
	   yunbaIo = new YunbaIo();
	   cfgver = null;
	   byte[] byconfig = hexStringToBytes(cfg);
	   int Otherlen = 0;
	   byte[] cfgLength = new byte[4];
	   System.arraycopy(byconfig, Otherlen, cfgLength, 0, cfgLength.length);
	   DebugLog.E_Z("cfgLength==" + bytesToHexString(cfgLength));
	   Otherlen += cfgLength.length;
	   
	   byte[] FormatVer = new byte[2];
	   System.arraycopy(byconfig, Otherlen, FormatVer, 0, FormatVer.length);
	   DebugLog.E_Z("FormatVer==" + bytesToHexString(FormatVer));
	   Otherlen += FormatVer.length;
	   
	   byte[] cfgver = new byte[4];
	   System.arraycopy(byconfig, Otherlen, cfgver, 0, cfgver.length);
	   DebugLog.E_Z("cfgver==" + bytesToHexString(cfgver));
	   this.cfgver = bytesToHexString(cfgver);
	   
	   Otherlen += cfgver.length;
	   // Everything after the version goes to the WiFi parser, and its remainder goes to the
	   // server parser; bytes after the server block, such as the checksum, are left unread.
	   byte[] wifi = new byte[byconfig.length-Otherlen];
	   System.arraycopy(byconfig, Otherlen, wifi, 0, wifi.length);
	   byte[] qita = analyticalWIFIconfig(wifi);
	   if (qita!=null&& qita.length>0) {
		   qita=analyticalServerconfig(qita);
	   }
	   
	   if (readSCNconfigListener != null) {
		   setEntity();
		   readSCNconfigListener.ReadSCNconfig(this.entity);
	   }
   }
   
    public static void tishiTuisongFuPeizhi(final Context context,final TuisongFupeizhiListener tuisongFupeizhiListener)
    {
    	// Result 1 is reported at once when YT.getTiaoshiProjectId is true, when the flag or
    	// version check ends the flow, or when there are no channels; result 0 is reported when
    	// the dialog is cancelled.
    	if (YT.getTiaoshiProjectId(context)) {
    		if (tuisongFupeizhiListener!=null) {
				tuisongFupeizhiListener.tuisongWancheng(1);
			}
    		return;
		}
    	SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
    	// A PROJECTPUSHFLAG of 1 ends the check with result 1. Otherwise the dialog is shown only
    	// if DuibiVerUtil.isup accepts the stored firmware version against the fixed one.
    	boolean faflag=!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"));
    	if (faflag) {
			// 判断版本是否真的需要
    		faflag=DuibiVerUtil.isup(SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4"), "2.0.0.4");
		}
    	if (!faflag) {
    		if (tuisongFupeizhiListener!=null) {
				tuisongFupeizhiListener.tuisongWancheng(1);
			}
    		return;
		}
    	ChannelManager sm = new ChannelManager();
    	List<Channel> modelitems = sm.GetAllChannelsG();
    	if (modelitems.size()==0) {
    		if (tuisongFupeizhiListener!=null) {
				tuisongFupeizhiListener.tuisongWancheng(1);
			}
    		return;
		}
    	final ShowView showView = new ShowView(context);
    	String content="It is detected that your device needs push configuration. Confirm to push ?";
    	// The prompt is in Chinese when YuyanUtil.GetIsZhong is true, and in English otherwise.
    	boolean iszh=YuyanUtil.GetIsZhong(context);
    	if (iszh) {
    		content="检测到您的设备需要推送配置，确定前去推送？";
		}
		 //弹窗
		  final tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, content, 5);
		  view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
				@Override
				public void queding() {
					// Confirming continues to TixingShangchuan only while the dialog is still
					// present; cancelling dismisses it and reports 0.
					if (showView!=null&&showView.dlg!=null) {
						showView.dlg.dismiss();
						TixingShangchuan(context,tuisongFupeizhiListener);
					}
				}
				
				@Override
				public void quxiao() {
					if (showView!=null&&showView.dlg!=null) {
						showView.dlg.dismiss();
					}
					if (tuisongFupeizhiListener!=null) {
						tuisongFupeizhiListener.tuisongWancheng(0);
					}
				}
			});
		  showView.showDialog(view, false);
    }
    
    
    private static void TixingShangchuan(final Context context,final TuisongFupeizhiListener tuisongFupeizhiListener)
    {
    	boolean faflag = SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
		if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
			faflag=true;
		}
		if (faflag) {
			// 判断版本是否真的需要
			String firmware_ver = SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4");
			if (!StringTool.getIsNull(firmware_ver)) {
				if (firmware_ver.contains("v")) {
					firmware_ver = firmware_ver.replace("v", "");
				}
				if (firmware_ver.contains("V")) {
					firmware_ver = firmware_ver.replace("V", "");
				}
				if (!DuibiVerUtil.isup(firmware_ver, "1.1.0.0")) {
					faflag = false;
				} else if (!DuibiVerUtil.isup(firmware_ver, "1.1.1.1")) {
					faflag = true;
				}
			}

		}
		// Proceeding queries the gateway first; declining reports 0.
		if (faflag) {
			//先检测网关
			chaxunWIFIfuwuqi(context,tuisongFupeizhiListener);
		}else {
			if (tuisongFupeizhiListener!=null) {
				tuisongFupeizhiListener.tuisongWancheng(0);
			}
		}
    }
    
    
    /**
	 * 去查询无线模块服务器配置
	 */
	private static void chaxunWIFIfuwuqi(final Context _context,final TuisongFupeizhiListener tuisongFupeizhiListener) {
		// When GatewayPeizhiUtil asks for a fresh query, the push waits for its answer, whatever
		// type or data comes back; otherwise the push starts at once.
		GatewayPeizhiUtil gptil = new GatewayPeizhiUtil(_context);
		if (gptil.isGengxinChaxun()) {
			gptil.setGatewayPeizhiListener(new GatewayPeizhiUtil.GatewayPeizhiListener() {

				@Override
				public void returnGatewayPeizhi(int type, YunbaIo yunbaio) {
					sendTuisong(_context,tuisongFupeizhiListener);
				}
			});
			gptil.chaxunWIFIfuwuqi();
		} else {
			sendTuisong(_context,tuisongFupeizhiListener);
		}
	}
    
    
    private static void sendTuisong(Context _context,final TuisongFupeizhiListener tuisongFupeizhiListener)
    {
    	//灯
    	ChannelManager mu=new ChannelManager();
    	// Every channel except the music-player, virtual-audio and IR-voice types is listed as a
    	// huilu with its name, address, id and type.
    	List<Channel> channels= mu.GetAllChannelsG();
    	List<huilu> huilus=new ArrayList<huilu>();
    	for (int i = 0; i < channels.size(); i++) {
    		huilu hl=new huilu();
    		if (ChannelType.TONGDAO_YINYUEBOFANGQI==channels.get(i).getChannelType()) {
    			continue;
    		}
    		if (ChannelType.isYinxiangXuni(channels.get(i).getChannelType())) {
				continue;
			}
			if (ChannelType.HONGWAIYUYINSHEBEI==channels.get(i).getChannelType()) {
				continue;
			}
    		hl.setName(channels.get(i).getName());
    		hl.setDizhi(channels.get(i).getAddress());
    		hl.setId(channels.get(i).getChannelId());
    		hl.setLeixing(channels.get(i).getChannelType()+"");
    		huilus.add(hl);
    	}
    	
    	tuisong_tools mtc;
    	// A PROJECTPUSHFLAG of 1 selects the list-only constructor and sets the SCN flag;
    	// otherwise a constructor with two extra arguments of 1 is used and the flag is cleared.
    	if ("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
    		mtc = new tuisong_tools(_context, huilus);
    		mtc.setSCNFupeizhiflag(true);
		}else {
			mtc= new tuisong_tools(_context, 1,1, huilus);
			mtc.setSCNFupeizhiflag(false);
		}
		
		// The caller always receives 1 when pushing ends, whether or not it succeeded.
		mtc.setTuisongZongjieListener(new TuisongZongjieListener() {
			@Override
			public void TuisongZongjie(boolean isok) {
				if (tuisongFupeizhiListener!=null) {
					tuisongFupeizhiListener.tuisongWancheng(1); 
					
				}
			}
		});
		mtc.tuisong();
	}
    
}
