/*
 * Builds the gateway configuration as one hex string and parses such a string back into editable
 * definitions. getPeizhi writes a length field, a flag and the version, then a series of tagged
 * sections filled by the get... helpers. Every length is a byte count, which is half the number of
 * hex characters. A check value computed by jiaoYan ends the string. jiexiPeizhi walks the same
 * layout in order: it splits off the device list and the two-way-control block, builds ChannelDef
 * and SensorDef entries, then passes the remaining bytes through jiexiControlstr, kongzhipeizhi or
 * jieximoduanPeizhi and setJiexiData. Those methods fill the parse-result fields that jiexiPeizhi
 * resets on each call.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.xmlentities.Area;
import com.belvira.icontrol.xmlentities.ChannelDef;
import com.belvira.icontrol.xmlentities.ChannelDefItem;
import com.belvira.icontrol.xmlentities.ChannelGroupDef;
import com.belvira.icontrol.xmlentities.ControlMatch;
import com.belvira.icontrol.xmlentities.EventLogic;
import com.belvira.icontrol.xmlentities.Parameter;
import com.belvira.icontrol.xmlentities.Scene;
import com.belvira.icontrol.xmlentities.SensorDef;
import com.belvira.icontrol.xmlentities.TriggerSensor;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.SCNconfigEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XiangmuManager;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网关 SCN20 配置数据的生成与解析
 */
public class GatewaySCN20PeizhiUtil {
	
	// 涉及相关类参数
	private Context context;
	/**
	 * Helper objects are created once in the constructor and kept for the life of this instance;
	 * gatewayShebeiUtil both produces the device-list bytes and parses them back in jiexiPeizhi.
	 */
	private GatewayShebeiUtil gatewayShebeiUtil;
	private SmartSwitchUtil smartSwitchUtil;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;
	private ChannelGroupItemManager channelGroupItemManager;
	private SensorManager sensorManager;
	private SceneManager sceneManager;
	private ControllerManager controllerManager;
	private SceneSensorItemManager sceneSensorItemManager;
	private TouchScreenItemService touchScreenItemService;
	private QuyuZhuangtaiService quyuZhuangtaiService;

	/**
	 * Every manager and service is created eagerly here. The context is kept because later methods
	 * read string resources and shared preferences and pass it on to smartSwitchUtil and
	 * tuisong_tools.
	 */
	public GatewaySCN20PeizhiUtil(Context context) {
		this.context = context;
		gatewayShebeiUtil = new GatewayShebeiUtil(context);
		smartSwitchUtil = new SmartSwitchUtil(context);
		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		channelGroupItemManager = new ChannelGroupItemManager();
		sensorManager = new SensorManager();
		sceneManager = new SceneManager();
		controllerManager = new ControllerManager();
		sceneSensorItemManager = new SceneSensorItemManager();
		quyuZhuangtaiService = new QuyuZhuangtaiService();
		touchScreenItemService = new TouchScreenItemService();
	}

	/**
	 * 获取配置数据
	 */
	public String getPeizhi() {
		// Holds hex characters only, so every later length is length()/2: two hex characters make
		// one byte.
		StringBuffer peizhi = new StringBuffer();

		String str = "";

		// 头部标识 + 版本
		peizhi.append(TouchuanUtil.puJianchaNum("0001", 4));// flag=0001
		peizhi.append(TouchuanUtil.puJianchaNum(ConfigManager.GetVersion(), 8));// 版本

		// 设备列表 //01
		String liebiao = getLiebiao();
		// Section tag 01 goes in front of the length-prefixed device list. getLiebiao returns
		// "00000000" when it has no data, so the tag is always followed by a length field.
		str = "01" + liebiao;

		peizhi.append(str);
		// 双控配置 //02
		String smartSwitchPeizhi = getSmartSwitchPeizhi();
		// getSmartSwitchPeizhi has already removed the trailing check value from the
		// two-way-control data, so only tag 02 is added here.
		str = "02" + smartSwitchPeizhi;
		peizhi.append(str);

		// 回路（每项自带 03 标识）
		String huilu_peizhi = getHuiluPeizhi();
		// No outer tag or length is added here: getHuiluPeizhi returns zero or more complete
		// "03"+length+content entries, one per address, or an empty string.
		peizhi.append(huilu_peizhi);
		
		// 区域状态//04
		String quyuzhuangtai = getZhuangtai();
		str = "04" + quyuzhuangtai;
		peizhi.append(str);
		
		
		// 音乐播放器 //05
		String yinyue_peizhi = getYinYueBofangqi();
		str = "05" + yinyue_peizhi;
		peizhi.append(str);
		
		// 触屏配置（每项自带 06 标识）
		String chupingKaiguanPeizhi = getChupingPeizhi();
		DebugLog.E_Z("==ChupingKaiguanPeizhi=="+chupingKaiguanPeizhi);
		// Touch screens are written like loops: each one carries its own 06 tag and 8-wide length,
		// so nothing wraps the whole group.
		peizhi.append(chupingKaiguanPeizhi);

		
		//虚拟设备配置 //07
		String xuniPeizhi = getXuniPeizhi();
		DebugLog.E_Z("=XuniPeizhi=" + xuniPeizhi);
		// Sections 04, 05, 07, 08, 0A and 0B are always written, even when empty, because each
		// helper returns at least a zero length field.
		str = "07" + xuniPeizhi;
		peizhi.append(str);
		
		//虚拟音响配置 //08
		String xuniYinxiangPeizhi = getXuniYinxiangPeizhi();
		DebugLog.E_Z("=XuniYinxiangPeizhi=" + xuniYinxiangPeizhi);
		str = "08" + xuniYinxiangPeizhi;
		peizhi.append(str);
		
		//网关API //09+长度(8)+01+token长度(4)+token
		if(ConfigManager.GetisGatewayAPIFlag()==1) {
			// Section 09 is optional. It appears only when the API flag is 1 and a token is
			// stored, so a parser must not expect it at a fixed position.
			String token = SharedPreferencesTool.getString(context, "token", "");
			if(! StringTool.getIsNull(token)){
				
				String token_hex = null;
				try {
					// UTF-8 is a charset every Java platform must support, so the catch only
					// converts the checked exception and is not reached in practice.
					token_hex = TouchuanUtil.bytesToHexString(token.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				
				int token_len_int = token_hex.length();
				StringBuilder token_sb  = new StringBuilder();
				// Inner item: "01", the token's byte count at width 4, then the token bytes. For
				// token "abc" the hex is six characters, so the count is 3 and the item is 2+4+6 =
				// 12 characters.
				token_sb.append("01").append(TouchuanUtil.puJianchaNum(Integer.toHexString(token_len_int/2), 4)).append(token_hex);
				
				// The 8-wide length counts the bytes of the whole inner item. In the "abc" example
				// that is 12/2 = 6.
				String gatewayapistr = TouchuanUtil.puJianchaNum(Integer.toHexString(token_sb.length()/2), 8)+token_sb.toString();
				
				DebugLog.E_Z("gatewayapistr:"+gatewayapistr);
				
				str = "09" + gatewayapistr;
				peizhi.append(str);
			}
		}
		
		//虚拟红外配置 //0A
		String xuniHongwaiPeizhi = getXuniHongwaiPeizhi();
		DebugLog.E_Z("=XuniHongwaiPeizhi=" + xuniHongwaiPeizhi);
		str = "0A" + xuniHongwaiPeizhi;
		peizhi.append(str);
		
		//场景上报 //0B
		String changjingShangbao = getChangjingShangbao();
		DebugLog.E_Z("=changjingShangbao="+changjingShangbao);
		str = "0B" + changjingShangbao;
		peizhi.append(str);

		// 校验值
		String str_peizhi = TouchuanUtil.puJianchaNum(
				Integer.toHexString(peizhi.length() / 2), 8) + peizhi.toString();
		// The 8-wide total length counts every byte from the flag through section 0B, but not
		// itself or the check value. jiaYan then runs over the length plus body. jiexiPeizhi drops
		// the final four hex characters as this check value.
		byte[] jiaoyan = TouchuanUtil.jiaoYan(TouchuanUtil
				.hexStringToBytes(str_peizhi));
		DebugLog.E_Z("==jiaoyan peizhi==" + TouchuanUtil.bytesToHexString(jiaoyan));
		str_peizhi += TouchuanUtil.bytesToHexString(jiaoyan);

		DebugLog.E_Z(str_peizhi.length() + "=peizhi--" + str_peizhi);
		// The returned string is hex text: the total length, the body, then the check value.
		return str_peizhi;
	}


	/**
	 * 虚拟设备配置：内容长度(8)+{传感器地址+内容长度(4)+按键状态配置}
	 * @return
	 */
	private String getXuniPeizhi() {
		// One record per virtual-switch sensor: the sensor address, then the item byte count at
		// width 4, then the item bytes. The whole list is returned behind an 8-wide byte count.
		StringBuilder peizhi = new StringBuilder();
		
		List<Sensor> sensor_list = sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
		
		for(int i=0;i<sensor_list.size();i++){
			StringBuilder itemByte = new StringBuilder();
			
			Sensor sensor = sensor_list.get(i);
			String desc = sensor.getDescription();
			// A sensor whose description is missing still produces its address with a zero length.
			// Otherwise the description must contain a "-": the part after the first "-" is the
			// area id, and without a "-" des_str[1] throws out of getPeizhi.
			if(!StringTool.getIsNull(desc)){
				String[] des_str = desc.split("-");
				String quyuId = des_str[1];
				KongzhiQuyuZhuangtaiEntity quyuEntity = quyuZhuangtaiService.getItemData(quyuId);
				
				// Each state value that the area entity reports becomes one state entry. The order
				// of entries follows the list that setUpdate returns.
				List<ZhuangtaiZhiEntity> zhuangtaizhiEntities = quyuEntity.setUpdate();
				
				for(int j=0;j< zhuangtaizhiEntities.size();j++){
					ZhuangtaiZhiEntity zhiEntity = zhuangtaizhiEntities.get(j);
					// The state is written as one byte, in hex at width 2.
					itemByte.append(TouchuanUtil.puJianchaNum(Integer.toHexString(zhiEntity.getState()), 2));
					
					// The four-byte word depends only on position: entries 0, 2, 4 and so on get
					// "000000FF", and entries 1, 3, 5 and so on get "00000000".
					if(j%2==0){
						itemByte.append("000000FF");
					}else{
						itemByte.append("00000000");
					}
					
					// The sub-block starts with a "00" byte, followed by the area's sensor
					// configuration for this state. If that configuration is 6 hex characters, the
					// sub-block is 8 characters and its width-2 length is 4.
					StringBuilder chuanganqi_sb = new StringBuilder();
					chuanganqi_sb.append("00");
					chuanganqi_sb.append(quyuEntity.getXuniChuanganqiPeizhi(TouchuanUtil.puJianchaNum(Integer.toHexString(zhiEntity.getState()), 2)));
					
					itemByte.append(TouchuanUtil.puJianchaNum(Integer.toHexString(chuanganqi_sb.length()/2), 2));
					itemByte.append(chuanganqi_sb);

				}
				
				
			}
			// The address is written exactly as stored, with no width applied, so its length is
			// whatever the sensor record holds.
			peizhi.append(sensor.getAddress());
			int item_len = itemByte.length()/2;
			peizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(item_len), 4));
			peizhi.append(itemByte);
		}
		
		String sensor_str = peizhi.toString();
		int sensor_len = sensor_str.length()/2;		
        // An empty sensor list gives only the length field, carrying a value of zero.
        return TouchuanUtil.puJianchaNum(Integer.toHexString(sensor_len), 8)+sensor_str ;
	}
	
	/**
	 * 虚拟音响配置：内容长度(8)+{通道类型(4)+地址+内容长度(4)+01+VoiceId长度(4)+VoiceId}
	 * @return
	 */
	private String getXuniYinxiangPeizhi() {
		
		StringBuilder peizhi =  new StringBuilder();
		// When the virtual-voice flag is not 1, the loop is skipped and only a zero length field
		// is returned.
		if(ConfigManager.GetXuniYuyinFlag()==1){
			XiangmuManager xiangmuManager = new XiangmuManager();
			FangjianManager fangjianManager = new FangjianManager(); 
			xiangmuManager.select_ByDefault();
			List<Channel> mp3_channels = channelManager.GetChannels(ChannelType.CHAFANGYUYINSHEBEI);
			List<Channel> dini_channels = channelManager.GetChannels(ChannelType.ZIDINGYIXUNISHEBEI);
			// Custom virtual channels are appended after the MP3 voice channels, so on the wire
			// all MP3 entries come first.
			mp3_channels.addAll(dini_channels);
			for(int i=0;i<mp3_channels.size();i++){
				Channel channel = mp3_channels.get(i);
				// Each entry: the channel type at width 4, the raw address, and a width-4 byte
				// length followed by the VoiceId item.
				peizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(channel.getChannelType()), 4)); //设备类型
				peizhi.append(channel.getAddress()); // 地址
				String description = channel.getDescription();
				int voiceid = 0;
				// The description must be a decimal integer. A missing description means VoiceId
				// 0, and non-numeric text throws NumberFormatException out of getPeizhi.
				if(!StringTool.getIsNull(description)){
					voiceid = Integer.parseInt(description);
				}
				// The id is written back as decimal text, so a description of "007" is sent as
				// "7". The bytes sent are the ASCII digits.
				String hex_str = String.valueOf(voiceid);
				
				byte[] hex_bytes= null;
				try {
					hex_bytes = hex_str.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				StringBuilder voiceIdBuilder = new StringBuilder();
				 
				// VoiceId item: tag "01", the digit count at width 4, then the digits. Description
				// "12" gives 2 bytes, so the item is 2+4+4 = 10 characters, which is a length of
				// 5.
				voiceIdBuilder.append("01"); //VoiceId
				voiceIdBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hex_bytes.length), 4)); //VoiceId
				voiceIdBuilder.append(TouchuanUtil.bytesToHexString(hex_bytes));
				
				peizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(voiceIdBuilder.length()/2), 4)); //VoiceId
				peizhi.append(voiceIdBuilder.toString());
				
			}			
		}
		// The outer 8-wide length covers every entry written above.
		String yinxiang_peizhi = peizhi.toString();
		int yinxiang_len = yinxiang_peizhi.length()/2;		
		return  TouchuanUtil.puJianchaNum(Integer.toHexString(yinxiang_len), 8)+yinxiang_peizhi ;
	}
	
	/**
	 * 虚拟红外配置：内容长度(8)+{通道类型(4)+地址+内容长度(4)+01 红外编号+02 红外编码}
	 * @return
	 */
	
	private String getXuniHongwaiPeizhi() {
		// Only infrared voice channels are written. Each one has the type at width 4, the raw
		// address, and a width-4 length in front of the parameter block.
		StringBuilder peizhi = new StringBuilder();
		//ir_id
		List<Channel> channels = channelManager.GetChannels(ChannelType.HONGWAIYUYINSHEBEI);
		
		for(int i=0;i<channels.size();i++){
			Channel channel = channels.get(i);
			// The builder length before this channel is recorded so that the type and address
			// already appended can be cut away with setLength when the channel is skipped.
			int itemStart = peizhi.length();
			peizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(channel.getChannelType()), 4)); //设备类型
			peizhi.append(channel.getAddress()); // 地址
			
			String irId = channel.getDescription();
			int irIdInt = 0;
			
			if(!StringTool.getIsNull(irId))
				irIdInt = Integer.parseInt(irId);
			
			// As in the speaker section, the IR id is re-rendered as decimal text. A missing
			// description gives "0", and non-numeric text throws NumberFormatException.
			String hex_str = String.valueOf(irIdInt);
			
			try {
				byte[] hex_bytes = hex_str.getBytes("UTF-8");
			
				//ir_code
				String irCode = channel.getParam();
				// A channel with no param is dropped completely, and the next channel starts where
				// this one began.
				if(irCode==null) {
					peizhi.setLength(itemStart);
					continue;
				}
				String[] irCode_codes = irCode.split("-");
				// String.split never returns null, but a param made only of "-" characters splits
				// to zero parts. Such a channel is dropped the same way.
				if(irCode_codes==null||irCode_codes.length==0) {
					peizhi.setLength(itemStart);
					continue;
				}
				
				StringBuilder irCodeBuilder = new StringBuilder();
				byte[] irCode_bytes= null;
				
				// Each code part is written as its byte count at width 2, then its UTF-8 bytes.
				// Only the first two "-" parts are used, and any further parts are ignored.
				irCode_bytes = irCode_codes[0].getBytes("UTF-8");
				irCodeBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(irCode_bytes.length), 2)); //ir_code
				irCodeBuilder.append(TouchuanUtil.bytesToHexString(irCode_bytes));
				
				if(irCode_codes.length>=2){
					irCode_bytes = irCode_codes[1].getBytes("UTF-8");
					irCodeBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(irCode_bytes.length), 2)); //ir_code
					irCodeBuilder.append(TouchuanUtil.bytesToHexString(irCode_bytes));
				}
				
				StringBuilder hongwaiParamBuilder = new StringBuilder();
				
				// Parameter block: tag 01 for the IR id (width-4 length plus digits), then tag 02
				// for the IR code (width-4 length plus the part list).
				hongwaiParamBuilder.append("01"); //IRID
				hongwaiParamBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hex_bytes.length), 4));
				hongwaiParamBuilder.append(TouchuanUtil.bytesToHexString(hex_bytes));
				
				hongwaiParamBuilder.append("02"); //IRCode
				hongwaiParamBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(irCodeBuilder.length()/2), 4));
				hongwaiParamBuilder.append(irCodeBuilder);
				
				// The item length counts the bytes of the 01 and 02 fields together, and it sits
				// between the address and those fields.
				peizhi.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hongwaiParamBuilder.length()/2), 4));
				peizhi.append(hongwaiParamBuilder.toString());
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		
		// The whole list is returned behind an 8-wide byte count. With no usable channel, only the
		// length field remains.
		String hongwai_peizhi = peizhi.toString();
		int hongwai_len = hongwai_peizhi.length()/2;		
		return  TouchuanUtil.puJianchaNum(Integer.toHexString(hongwai_len), 8)+hongwai_peizhi ;
	}
	/**
	 * 场景上报：内容长度(8)+{场景地址(8)+内容长度(4)+01 名称+02 通道上报列表+03 传感器上报列表}
	 * 
	 * @return
	 */
	public String getChangjingShangbao() {
		// Scenes without a SceneParam are left out entirely. getItemScenePeizhi relies on that,
		// because it reads the param without a null check.
		StringBuilder changjingSb = new StringBuilder();
		List<com.belvira.icontrol.entities.Scene> scenes = sceneManager.GetAllScenes();

		for (int i = 0; i < scenes.size(); i++) {
			com.belvira.icontrol.entities.Scene scene = scenes.get(i);
			if (scene.getSceneParam() != null) {
				String changjingItemPeizhi = getItemScenePeizhi(scene);
				changjingSb.append(changjingItemPeizhi);
			}
		}

		// 列表长度
		String changjingshangbao_str = changjingSb.toString();
		// The 8-wide length counts the bytes of all scene items. jiexiChangjingShengbaoPeizhi
		// skips this field before it reads the items.
		int changjing_len = changjingshangbao_str.length() / 2;

		return TouchuanUtil.puJianchaNum(Integer.toHexString(changjing_len), 8)
				+ changjingshangbao_str;
	}

	/**
	 * One scene item: the scene address at width 8 and the byte length at width 4. Then three
	 * fields, each a tag and a width-4 length: 01 name, 02 channel list, 03 sensor list.
	 */
	public String getItemScenePeizhi(com.belvira.icontrol.entities.Scene scene) {
		StringBuilder changjingSb = new StringBuilder();
		SceneParamEntity changjingParam = scene.getSceneParam();

		byte[] sceneNameByte = new byte[0];
		try {
			// The name bytes come from getThirdPartyParam. When it is missing, or conversion
			// fails, field 01 is sent with a zero length and no data.
			if (!StringTool.getIsNull(changjingParam.getThirdPartyParam())) {
				sceneNameByte = changjingParam.getThirdPartyParam().getBytes(
						"UTF-8");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 通道配置
		String tongdaopeizhi_str = getChangjingChannelpeizhis(scene);
		// 传感器配置
		String chuanganqi_str = getChangjingSensorpeizhis(scene);

		StringBuilder sceneItemBuilder = new StringBuilder();
		sceneItemBuilder.append("01");
		sceneItemBuilder.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(sceneNameByte.length), 4));
		sceneItemBuilder.append(TouchuanUtil.bytesToHexString(sceneNameByte));

		// Channels
		sceneItemBuilder.append("02");
		// The 02 and 03 lengths are byte counts of the lists, so an empty list still writes its
		// tag and a zero length.
		sceneItemBuilder.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(tongdaopeizhi_str.length() / 2), 4));
		sceneItemBuilder.append(tongdaopeizhi_str);

		// Sensors
		sceneItemBuilder.append("03");
		sceneItemBuilder.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(chuanganqi_str.length() / 2), 4));
		sceneItemBuilder.append(chuanganqi_str);

		// The outer length covers the three tagged fields, not the address or the length itself.
		changjingSb.append(TouchuanUtil.puJianchaNum(scene.getAddr(), 8));
		changjingSb.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(sceneItemBuilder.length() / 2), 4));

		changjingSb.append(sceneItemBuilder);

		return changjingSb.toString();
	}

	/**
	 * 传感器上报列表：地址（8）+参数数量（2）+参数（8）
	 * 
	 * @param scene
	 * @return
	 */
	private String getChangjingSensorpeizhis(com.belvira.icontrol.entities.Scene scene) {
		StringBuilder sensorpeizhiBuilder = new StringBuilder();
		// GetSensors maps a sensor id to that sensor's parameter map. Iteration follows HashMap
		// order, so the order of sensors on the wire is not fixed.
		HashMap<Integer, HashMap<String, String>> sensorIds = sceneManager
				.GetSensors(scene.getId());

		for (Integer id : sensorIds.keySet()) {
			Sensor sensor = sensorManager.GetSensor(id);
			// Ids that resolve to no sensor, or to sensor id 0, are skipped and produce no bytes.
			if (sensor == null || sensor.getSensorId() == 0)
				continue;

			// The parameter map is read again using the sensor's own id, not the loop key.
			HashMap<String, String> params = sensorIds.get(sensor.getSensorId());

			sensorpeizhiBuilder
					.append(TouchuanUtil.puJianchaNum(sensor.getAddress(), 8)); // 地址
			// Each sensor record: the address at width 8, the parameter count at width 2, then
			// each parameter at width 8.
			sensorpeizhiBuilder.append(TouchuanUtil.puJianchaNum(Integer
					.toHexString(params.size()), 2));

			// Only the keys of the parameter map are written. The values are not used.
			for (String param : params.keySet()) {
				sensorpeizhiBuilder.append(TouchuanUtil
						.puJianchaNum(param, 8));
			}
		}

		return sensorpeizhiBuilder.toString();
	}

	/**
	 * 通道上报列表：设备类型(4)+设备地址（8）
	 * 
	 * @param scene
	 * @return
	 */
	private String getChangjingChannelpeizhis(com.belvira.icontrol.entities.Scene scene) {
		// Only scene channels whose type appears in the report parameter are listed, each as the
		// type at width 4 and the address at width 8.
		StringBuilder channelpeizhiBuilder = new StringBuilder();
		if (scene.getSceneParam() == null)
			return channelpeizhiBuilder.toString();
		SceneParamEntity changjingParam = scene.getSceneParam();

		// With no report parameter, or no channel items, the list is empty and the caller writes a
		// zero length.
		if (!StringTool.getIsNull(changjingParam.getReportParam())) {
			// 需要上报的通道类型
			String[] changjingparam_Channels = changjingParam.getReportParam()
					.split("-");
			List<SceneChannelItem> channelItems = scene.getSceneChannelItems();
			if (channelItems != null) {
				for (int i = 0; i < channelItems.size(); i++) {
					SceneChannelItem sceneChannelItem = channelItems.get(i);
					Channel channel = channelManager
							.GetChannel(sceneChannelItem.getChannelId());

					// 查看 channel 类型是否需要上报
					boolean flag = false;
					// Each "-" part is a hex channel type: "1001-0A" selects types 0x1001 and
					// 0x0A. Empty parts are skipped, and the first match ends the search.
					for (int j = 0; j < changjingparam_Channels.length; j++) {
						if (StringTool.getIsNull(changjingparam_Channels[j]))
							continue;

						// A part that is not valid hex throws NumberFormatException out of the
						// scene section.
						int channelType = Integer.parseInt(
								changjingparam_Channels[j], 16);

						if (channel.getChannelType() == channelType) {
							flag = true;
							break;
						}
					}
					if (flag) {
						channelpeizhiBuilder.append(TouchuanUtil
								.puJianchaNum(Integer.toHexString(channel
										.getChannelType()), 4)); // 设备类型
						channelpeizhiBuilder.append(TouchuanUtil.puJianchaNum(
								channel.getAddress(), 8)); // 设备地址
					}
				}
			}
		}

		return channelpeizhiBuilder.toString();
	}

	/**
	 * 解析场景上报配置
	 * 
	 * @param peizhi
	 */
	public List<SceneParamEntity> jiexiChangjingShengbaoPeizhi(String peizhi) {
		// Reverses getChangjingShangbao at the top level only: each item becomes a
		// SceneParamEntity holding the address and the raw tagged fields, which are not decoded.
		List<SceneParamEntity> sceneParamEntities = new ArrayList<SceneParamEntity>();
		if (StringTool.getIsNull(peizhi))
			return sceneParamEntities;

		int index = 0;

		// The result is discarded, so this only steps past the 8-character list length.
		TouchuanUtil.mySubstring(peizhi, index, 8);
		index += 8;

		while (true) {
			// The loop ends when 8 or fewer characters remain, which is not enough for another
			// address and length.
			if (peizhi.length() - index <= 8)
				break;

			String sceneAddr = TouchuanUtil.mySubstring(peizhi, index, 8);// 场景地址
			index += 8;
			String neirongLenStr = TouchuanUtil.mySubstring(peizhi, index, 4);
			index += 4;
			if (StringTool.getIsNull(neirongLenStr))
				break;

			// The length is in bytes, so it is doubled to get hex characters: "0005" means 10
			// characters of content.
			int neirongLen = Integer.parseInt(neirongLenStr, 16) * 2;

			String neirong_data = TouchuanUtil.mySubstring(peizhi, index,
					neirongLen);
			index += neirongLen;

			SceneParamEntity sceneParamEntity = new SceneParamEntity();
			sceneParamEntity.addr = sceneAddr;
			sceneParamEntity.itemData = neirong_data;

			sceneParamEntities.add(sceneParamEntity);
		}

		return sceneParamEntities;
	}

	/**
	 * 解析场景上报配置params
	 * 
	 * @param peizhi
	 * @return
	 */
	private Map<Integer, String> getChangjingParamMap(String peizhi) {
		// Decodes scene-item fields laid out as type (2) + length (4) + content. Type 1 is decoded
		// as UTF-8 text, types 2 and 3 are kept as hex, and any other type is dropped.
		Map<Integer, String> paramMap = new HashMap<Integer, String>();
		if (StringTool.getIsNull(peizhi))
			return paramMap;

		int index = 0;

		// The first four characters are skipped without being read as data.
		TouchuanUtil.mySubstring(peizhi, index, 4);
		index += 4;
		while (true) {
			if (peizhi.length() - index <= 2)
				break;

			String type = TouchuanUtil.mySubstring(peizhi, index, 2);
			index += 2;
			String contentLenStr = TouchuanUtil.mySubstring(peizhi, index, 4);
			index += 4;
			if (StringTool.getIsNull(contentLenStr))
				break;

			// The length is in bytes and is doubled to count characters. If a type appears twice,
			// the later content replaces the earlier one in the map.
			int contentLen = Integer.parseInt(contentLenStr, 16) * 2;

			String content_data = TouchuanUtil.mySubstring(peizhi, index,
					contentLen);
			index += contentLen;

			int type_int = Integer.parseInt(type, 16);
			if (type_int == 1) {
				try {
					paramMap.put(type_int, new String(TouchuanUtil
							.hexStringToBytes(content_data), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			} else if (type_int == 2) {
				paramMap.put(type_int, content_data);
			} else if (type_int == 3) {
				paramMap.put(type_int, content_data);
			}
		}

		return paramMap;
	}

	/**
	 * 触屏配置：每个触屏 06+内容长度(8)+{触屏地址(8)+01+触屏配置}
	 */
	private String getChupingPeizhi() {

		// Regular touch-switch sensors come first, followed by the second touch-switch type.
		StringBuilder chupingBuilder = new StringBuilder();
		List<Sensor> sendorList = sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN);
		sendorList.addAll(sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN_JICHANEG));
		
		for (int i = 0; i < sendorList.size(); i++) {
			Sensor sen = sendorList.get(i);
			StringBuilder contentBuilder = new StringBuilder();
			// Each entry is "06", an 8-wide byte length, then the touch-screen address at width 8,
			// type id "01" and the item configuration.
			String sensorid = sen.getAddress();

			// 触屏地址
			contentBuilder.append(TouchuanUtil.puJianchaNum(sensorid, 8));
			// TypeID
			contentBuilder.append("01");
			// Mode 1 leaves out the item's own check value, because the whole configuration gets a
			// single check value at the end of getPeizhi.
			String chupingItemPeizhi = getChupingItemPeizhi(sen,1);
			contentBuilder.append(chupingItemPeizhi);

			// 容量
			int contentLen = contentBuilder.length();
			// The length counts the address, the "01" and the item configuration. For an item of
			// 100 characters that is (8+2+100)/2 = 55 bytes.
			chupingBuilder.append("06").append(
					TouchuanUtil.puJianchaNum(Integer.toHexString(contentLen
							/ 2), 8)); // 长度

			chupingBuilder.append(contentBuilder);
		}

		return chupingBuilder.toString();
	}

	/**
	 * 触屏配置（包含校验值）
	 * 
	 * @param sen
	 * @return
	 */
	public String getChupingItemPeizhi(Sensor sen) {
		// Mode 0 appends a check value at width 4, which gives a self-contained item that can be
		// sent for one touch screen by itself.
		return getChupingItemPeizhi(sen,0);
	}
	/**
	 * 触屏配置：长度(8)+{0001+版本(8)+01 网关地址+02 POE地址+10 按键配置}
	 * 
	 * @param sen
	 * @return mode 0：包含crc 其他：不包含crc
	 */
	public String getChupingItemPeizhi(Sensor sen, int mode) {
		// Assembles flag "0001", the version, then field 01 (gateway address), field 02 (POE
		// address) and field 10 (key configuration). The result is an 8-wide length and the
		// content, plus a check value only in mode 0.
		StringBuilder peizhiBuilder = new StringBuilder();
		StringBuilder contentBuilder = new StringBuilder();
		
		// 配置版本信息
		contentBuilder.append("0001");
		contentBuilder.append(TouchuanUtil.puJianchaNum(ConfigManager
				.GetVersion(), 8));
		// The default controller must exist, because its address is read without a null check.
		String userGatewayApi = controllerManager.GetDefaultController().getAddress();
		
		// Only an address of exactly 8 characters is sent. For "1A2B3C4D" field 01 has length 4
		// followed by the address, and any other value gives length 0 with no data.
		if (StringTool.getIsNull(userGatewayApi) || userGatewayApi.length() != 8) {
			userGatewayApi = "";
		}
		//网关地址
		int APIParamLen = userGatewayApi.length();
		// TypeId
		contentBuilder.append("01");
		// paramLen
		contentBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(APIParamLen / 2), 4));
		// param
		if(APIParamLen>0)
			contentBuilder.append(TouchuanUtil.puJianchaNum(userGatewayApi, 8));

		List<Sensor> sendorList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		//poe地址
		// TypeId
		contentBuilder.append("02");
		// Field 02 takes the first SMART_SWITCH sensor's address with a fixed length of 4. With no
		// such sensor, the length is 0000 and no data follows.
		if(sendorList.size()>0){
			String poeAddress = sendorList.get(0).getAddress();
			contentBuilder.append("0004");
			// param
			contentBuilder.append(TouchuanUtil.puJianchaNum(poeAddress, 8));
		}else{
			contentBuilder.append("0000");
		}
		
		// 子按键
		contentBuilder.append("10");
		int chupingKey = 5;
		StringBuilder chupingKeyConfigBytes = new StringBuilder();
		for (int j = 0; j < chupingKey; j++) {
			
			int type = 1;
			switch (j) {
			case 0:
				type = 2;
				break;
			case 1:
				type = 1;
				break;
			case 2:
				type = 3;
				break;
			case 3:
				type = 4;
				break;
			case 4:
				type = 5;
				break;
			}
			
			// The items are looked up by the sensor's database id together with the slot's type. A
			// slot with no items still writes a zero length.
			List<TouchScreenItemEntity> items = touchScreenItemService.GetTouchScreenItemEntityOnType(sen.getSensorId(), type);
			
			StringBuilder content_Builder = new StringBuilder();
			
			for(int i=0;i<items.size();i++){
				TouchScreenItemEntity item = items.get(i);
				
				StringBuilder configBuilder = new StringBuilder();
				
				byte[] nameBytes = new byte[0];
				// Reference type 0 (a channel) writes "00", the type at width 4 and the address at
				// width 8. Type 1 (a group) writes "01" and the same fields. Type 2 (a scene)
				// writes only its address at width 8. Any other type writes nothing before the
				// name.
				switch (item.getReftype()) {
				case 0: // 通道回路
					Channel channel = channelManager.GetChannel(item
							.getRefid());
					// ConfigType
					configBuilder.append("00");
					// ChannelType
					configBuilder.append(TouchuanUtil.puJianchaNum(Integer
							.toHexString(channel.getChannelType()), 4));
					// ChannelId
					configBuilder.append(TouchuanUtil.puJianchaNum(channel
							.getAddress(), 8));

					try {
						nameBytes = channel.getName().getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 1: // 群组
					ChannelGroup group = channelGroupManager
							.GetChannelGroup(item.getRefid());
					
					// ConfigType
					configBuilder.append("01");
					// ChannelType
					configBuilder.append(TouchuanUtil.puJianchaNum(Integer
							.toHexString(group.getChannelType()), 4));
					// ChannelId
					configBuilder.append(TouchuanUtil.puJianchaNum(group
							.getAddress(), 8));
					

					try {
						nameBytes = group.getName().getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case 2: // 场景
					com.belvira.icontrol.entities.Scene scene = sceneManager.GetScene(item.getRefid());

					// 场景地址
					configBuilder.append(TouchuanUtil.puJianchaNum(scene
							.getAddr(), 8));

					try {
						nameBytes = scene.getName().getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}

				// The name is written as its byte count at width 2, then its UTF-8 bytes. A
				// reference type with no case gives a zero count.
				int nameLen = nameBytes.length;
				// CstName
				configBuilder.append(TouchuanUtil.puJianchaNum(Integer
						.toHexString(nameLen), 2));
				configBuilder.append(TouchuanUtil
						.bytesToHexString(nameBytes));
				
				// Only groups add the member count at width 2 and each member channel's address at
				// width 8, after the name.
				if (item.getReftype()==1) {
					List<ChannelGroupItem> groupItems = channelGroupItemManager
							.GetAllChannelGroupItems(item.getRefid());
					configBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(groupItems.size()), 2));
					for (int k=0;k<groupItems.size();k++) {
						ChannelGroupItem groupItem = groupItems.get(k);
						Channel groupchannel = channelManager
								.GetChannel(groupItem.getChannelId());
						configBuilder.append(TouchuanUtil
								.puJianchaNum(groupchannel.getAddress(),
										8));
					}
				}

				
				// Each item is written as its byte count at width 2, then the item. The slot then
				// gets a width-4 count of all its items.
				content_Builder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(configBuilder.length()/2), 2));
				content_Builder.append(configBuilder);
			}
			
			chupingKeyConfigBytes.append(TouchuanUtil.puJianchaNum(Integer.toHexString(content_Builder.length()/2), 4));
			chupingKeyConfigBytes.append(content_Builder);
		}

		// 子按键配置
		contentBuilder.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(chupingKeyConfigBytes.length()/2), 4));
		// The key-configuration length at width 4 covers all five slots.
		contentBuilder.append(chupingKeyConfigBytes);

		// 长度 + 内容
		peizhiBuilder.append(TouchuanUtil.puJianchaNum(Integer
				.toHexString(contentBuilder.length()/2), 8));
		// The 8-wide length covers everything from "0001" through field 10, but not itself.
		peizhiBuilder.append(contentBuilder);
		
		String jiaoyanStr = "";
		// The check value is computed over the length field plus the content, and it is added only
		// in mode 0.
		if (mode == 0) {
			byte[] jiaoyan = TouchuanUtil.jiaoYan(TouchuanUtil
					.hexStringToBytes(peizhiBuilder.toString()));
			jiaoyanStr = TouchuanUtil.puJianchaNum(TouchuanUtil
					.bytesToHexString(jiaoyan), 4);
		}
		return peizhiBuilder.toString() + jiaoyanStr;
	}

	/**
	 * 获取设备列表配置
	 */
	private String getLiebiao() {

		// The bytes from getbyte are re-framed as an 8-wide byte count plus content.
		byte[] liebiaoBytes = gatewayShebeiUtil.getbyte();
		String liebiao = TouchuanUtil.bytesToHexString(liebiaoBytes);

		// Two bytes (four hex characters) are removed from each end. A string of 20 characters
		// keeps its middle 12, which becomes a count of 6.
		if (!StringTool.getIsNull(liebiao) && liebiao.length() >= 8) {
			liebiao = liebiao.substring(4,
					liebiao.length() - 4);
		} else {
			liebiao = null;
		}
		
		String str = "";
		// When nothing is left, the section carries the length field "00000000" and no content.
		if (!StringTool.getIsNull(liebiao)) {
			str = TouchuanUtil.puJianchaNum(
					Integer.toHexString(liebiao.length() / 2), 8)
					+ liebiao;
		} else {
			str = "00000000";
		}

		DebugLog.E_Z("---设备列表--"+str);
		return str;
	}
	
	/**
	 * 双控配置（去掉末尾校验值）
	 * @return
	 */
	private String getSmartSwitchPeizhi(){
		// The trailing four hex characters of the full two-way-control data are removed, which
		// matches the method comment's check value. When that data is missing, "00000000" is
		// returned.
		String smartSwitchPeizhi = smartSwitchUtil.getALLpeizhi(context);
		if(!StringTool.getIsNull(smartSwitchPeizhi)){
			// A non-empty value shorter than four characters is returned unchanged.
			if(smartSwitchPeizhi.length()>=4)
				smartSwitchPeizhi = smartSwitchPeizhi.substring(0,smartSwitchPeizhi.length()-4);
		}else{
			smartSwitchPeizhi = "00000000";
		}
		
		DebugLog.E_Z("SmartSwitchPeizhi:"+smartSwitchPeizhi);
		return smartSwitchPeizhi;
	}
	/**
	 * Replaced on every getHuiluPeizhi call; it holds the object built from the current channel
	 * list.
	 */
	private tuisong_tools tuisong_tools;
	/**
	 * 回路配置：每个地址 03+长度(8)+内容
	 * @return
	 */
	private String getHuiluPeizhi() {
		
		// Stays empty if any step below throws, so the loop section then adds no 03 entries at
		// all.
		String resultStr = "";
		try{
		
			//构造回路信息
			List<huilu> hulu_list = new ArrayList<huilu>();
			
			// Each channel becomes a huilu with its name, address, id and type. The type is stored
			// as decimal text, not hex.
			for(Channel channel:channelManager.GetAllChannelsG()) {
				huilu hui = new huilu();
				hui.setName(channel.getName());
				hui.setDizhi(channel.getAddress());
				hui.setLeixing(channel.getChannelType()+"");
				hui.setId(channel.getChannelId());
				
				hulu_list.add(hui);
			}
			
			// The loop-flag setting is forced to "T" only while tuisong_tools is built. The
			// finally block restores the earlier value even if construction throws, unless that
			// value was already "T" (case ignored).
			String xinzenghuiluFlag = ConfigManager.GetXinzengHuiluFlag();
			ConfigManager.UpdateXinzengHuiluFlag("T");
			try {
				tuisong_tools = new tuisong_tools(context, hulu_list);
			} finally {
			
				if(!"T".equalsIgnoreCase(xinzenghuiluFlag)) {
					ConfigManager.UpdateXinzengHuiluFlag(xinzenghuiluFlag);
				}
			}
			
			List<tuisong> tuisongs = tuisong_tools.getAlltuisongs();
			//地址：TouchuanUtil.puJianchaNum(addr,8)
			//普通配置：01 data
			//联动配置：10 DataLen+data
			//仅联动配置：11 data
			//开1配置 ：20 data
			//开2配置：21 data
			
			Map<String,String[]> datas = new HashMap<String,String[]>();
			
			// This flag is shared across all addresses. Once any entry has config type 5, every
			// address below is written with tag 11 instead of 10.
			boolean onlylianxi = false;
			for(int i=0;i<tuisongs.size();i++) {
				
				tuisong ts = tuisongs.get(i);
				// Entries are skipped when they have no address, or when they have config type 0,
				// offset 0 and isQingkong false.
				if(StringTool.getIsNull(ts.getAddr())||(ts.getConfig_type()==0&&ts.getOffset()==0&&!ts.isQingkong())) continue;
				// Entries whose flag field is not zero are also skipped.
				if(ts.flag!=0) continue;
				
				
				// Each address has four slots: [0] ordinary data (tag 01), [1] linkage data (tag
				// 10/11), [2] open-1 data (tag 20) and [3] open-2 data (tag 21).
				String[] tempstrs;
				if(datas.containsKey(ts.getAddr())){
					tempstrs = datas.get(ts.getAddr());
				}else{
					tempstrs = new String[4];
				}
				
				// For config type 0, the full tuisongByte output of every entry for the address is
				// joined in turn. The last four characters are not trimmed.
				if(ts.getConfig_type()==0){ //双控配置，多条
					String old_data = tempstrs[1];
					String new_data = Tuisong24GTouchuanUtil.tuisongByte(ts);
					
					if(!StringTool.getIsNull(old_data)) new_data = old_data+new_data;
					
					tempstrs[1] = new_data;
				}else{
					
					// For the other types, the last four characters are trimmed and the slot is
					// overwritten, so the last entry for an address and type wins.
					String new_data = Tuisong24GTouchuanUtil.tuisongByte(ts);
					
					if(!StringTool.getIsNull(new_data)&&new_data.length()>=4) 
						new_data = new_data.substring(0, new_data.length()-4);
					
					if(ts.getConfig_type()==2){  //开1 
						tempstrs[2] = new_data;
					}else if(ts.getConfig_type()==3){ //开2
						tempstrs[3] = new_data;
					}else if(ts.getConfig_type()==5){ //仅仅联动
						tempstrs[1] = new_data;
						onlylianxi = true;
					}else{
						tempstrs[0] = new_data;
					}
				}
				datas.put(ts.getAddr(), tempstrs);
			}
			
			StringBuffer sBuffer = new StringBuffer();
			Set<String> Quyuset = datas.keySet();
			for(String addr:Quyuset){
				
				String[] tempstrs = datas.get(addr);
				StringBuffer tempsf = new StringBuffer();
				
			    tempsf.append(TouchuanUtil.puJianchaNum(addr, 8));
			    
			    // Each address is written as its address at width 8, then 01 and its data, or
			    // "00000000" when slot 0 is empty.
			    tempsf.append("01").append(StringTool.getIsNull(tempstrs[0])?"00000000":tempstrs[0]);
			    
			    if(onlylianxi) tempsf.append("11");
			    else tempsf.append("10");
			    
			    // The linkage length is the byte count of slot 1 at width 8: 12 characters of data
			    // give 6.
			    int templen = StringTool.getIsNull(tempstrs[1])?0:tempstrs[1].length()/2;
			    String len = TouchuanUtil.puJianchaNum(Integer.toHexString(templen), 8);
			    // In only-linkage mode with data present, the length field is dropped and "11" is
			    // followed by the data directly. With no data, "11" is followed by "00000000".
			    if(onlylianxi&&templen!=0) len = "";
			    
			    tempsf.append(len+(StringTool.getIsNull(tempstrs[1])?"":tempstrs[1]));
			  
			    
			    // Tags 20 and 21 are written only when there is data, and they carry no length
			    // field.
			    if(!StringTool.getIsNull(tempstrs[2]))
			    	tempsf.append("20").append(tempstrs[2]);
			    if(!StringTool.getIsNull(tempstrs[3]))
			    	tempsf.append("21").append(tempstrs[3]);
			    
			    
			    // Each address becomes 03 + byte length(8) + content, and addresses come out in
			    // HashMap order. Any exception returns no 03 entries instead.
			    sBuffer.append("03"+TouchuanUtil.puJianchaNum(Integer.toHexString(tempsf.length()/2), 8)+tempsf.toString());
			}
			
			resultStr = sBuffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * 区域状态
	 * @return
	 */
	private String getZhuangtai() {
		
		// Concatenates the configuration string of each area state, in the order getAllData
		// returns them.
		StringBuffer sBuffer = new StringBuffer();
		List<KongzhiQuyuZhuangtaiEntity> qulist = quyuZhuangtaiService.getAllData();
		for(KongzhiQuyuZhuangtaiEntity entity:qulist){
			sBuffer.append(entity.getPeizhi());
		}
		
		long len = sBuffer.length()/2;
		// The 8-wide byte count is inserted in front. An empty list gives only the length field,
		// carrying a value of zero.
		sBuffer.insert(0, TouchuanUtil.puJianchaNum(Long.toHexString(len),8));
		return sBuffer.toString();
	}

	/**
	 * 音乐播放器配置
	 * @return
	 */
	private String getYinYueBofangqi() {
		
		String yinyueAddr = "";
		// Only the first music-player channel is used, and its description is sent as raw hex.
		List<Channel> channels = channelManager.GetChannelsByType(ChannelType.TONGDAO_YINYUEBOFANGQI);
		if(channels!=null&&channels.size()>0){
			yinyueAddr = channels.get(0).getDescription();
		}
		if(yinyueAddr==null){
			yinyueAddr = "";
		}
		// Half the description length is used as the byte count, rounded down. "A1B2" gives 2, and
		// a missing description gives 0 with no data.
		int yinyueLen = yinyueAddr.length()/2;
		yinyueAddr = TouchuanUtil.puJianchaNum(Integer.toHexString(yinyueLen),8)+yinyueAddr;
		
		return yinyueAddr;
	}

	/**
	 * 解析配置数据
	 * 
	 * @param peizhiStr
	 */
	public SCNconfigEntity jiexiPeizhi(String peizhiStr) {
		// Returns an empty entity for missing input. On any exception the result fields are never
		// assigned, so the caller gets an entity without cfgver or lists.
		SCNconfigEntity scNconfigEntity = new SCNconfigEntity();
		if (StringTool.getIsNull(peizhiStr))
			return scNconfigEntity;


		// All parse-result fields are replaced here, before any parsing. setJiexiData and
		// setChannelGroupMaps read and fill these fields, so they must not be called before this
		// method.
		controlMatchMap = new HashMap<Integer,ControlMatch>();
		sceneMap = new HashMap<Integer,Scene>();
		areaMap = new HashMap<Integer,Area>();
		channelGroupDefMap= new HashMap<Integer,ChannelGroupDef>();
		analyticalSensor = new HashMap<String, SensorDef>();
		analyticalChannel = new ArrayList<ChannelDef>();
		conModelEntities = new ArrayList<ConModelEntity>();
		tiaojianEntities= new ArrayList<TiaojianEntity>();
		yunbaIo = new YunbaIo();


		try {
			int index = 0;

			//头部（跳过）
			String headStr = TouchuanUtil.mySubstring(peizhiStr, index, 8);
			// The total length and the flag are both read and discarded, and the version that
			// follows becomes cfgver.
			index += 8;
			headStr = TouchuanUtil.mySubstring(peizhiStr, index, 4);
			index += 4;
			//版本
			String version = TouchuanUtil.mySubstring(peizhiStr, index, 8);
			index += 8;
			//跳过 01 标识
			index += 2;

			//设备信息列表
			String sebeiLiebiao = getStrData(peizhiStr, index, 8);
			//跳过 02 标识
			index += sebeiLiebiao.length() + 2;

			//双控配置
			String shuangkongConfig = getStrData(peizhiStr, index, 8);
			// getStrData returns the length field together with its content, so adding its length
			// skips the whole section. The extra 2 skips the 02 tag. Everything after the control
			// section, except the final four check characters, goes to conStr.
			index += shuangkongConfig.length();

			//除双控外部分
			String conStr = TouchuanUtil.mySubstring(peizhiStr, index, peizhiStr.length()-index-4);//移除crc校验
	

			// The first four characters of the 8-character length are removed, which leaves the
			// last four length characters followed by the content for analyticalConfiguration.
			String config = null;
			if(sebeiLiebiao.length()>=8){
				config = sebeiLiebiao.substring(4);
			}else
				config = sebeiLiebiao;

			Controller controller = gatewayShebeiUtil.analyticalConfiguration(config);
			
			if(controller.getChannels()!=null){
				for(int j = 0;j<controller.getChannels().size();j++){
					// Channel ids count up from 1 in device-list order. Each channel first gets
					// the actuator resource name plus its id and net id "0".
					int id = analyticalChannel.size()+1;
					ChannelDef channel = new ChannelDef(controller.getChannels().get(j));
					analyticalChannel.add(channel);
					channel.setId(id+"");
					channel.setName(context.getResources().getString(R.string.actuator)+id);
					channel.setNetId("0");
					// When a stored channel at the same address has a name, its name, net id and
					// spare value replace the defaults.
					if(channelManager.ChannelIsExist(controller.getChannels().get(j).getAddress())){
						Channel ch = channelManager.GetChannel(controller.getChannels().get(j).getAddress());
						if(ch!=null&&ch.getName()!=null){
							channel.setName(ch.getName());
							channel.setNetId(ch.getNetid());
							channel.Spare = ch.getSpare();
						}
					}
				}				
			}
			String gatewayAddr = null;
			if(controller.getSensors()!=null){
				for(int j = 0;j<controller.getSensors().size();j++){
					// Sensors are keyed by address with ids j+1. If an address appears twice, the
					// later one replaces the earlier one.
					SensorDef sen = new SensorDef(controller.getSensors().get(j));
					int id = j+1;
					sen.setId(id+"");
					sen.setName(SensorType.GetSensorType_String(context, controller.getSensors().get(j).getType())+id);
					analyticalSensor.put(controller.getSensors().get(j).getAddress(), sen);
					
							
					// The last SMART_SWITCH sensor in the list decides the gateway address, which
					// is stored in upper case.
					if(controller.getSensors().get(j).getType()==SensorType.SMART_SWITCH){
						gatewayAddr = controller.getSensors().get(j).getAddress().toUpperCase();
					}
				}
			}
			
			//双控配置
			conModelEntities = smartSwitchUtil.jiexiAllPeizhi(shuangkongConfig);
			for(int i=0;i<conModelEntities.size();i++){
				
				// Every parsed two-way-control model is given the gateway address, but only when a
				// SMART_SWITCH sensor was found.
				if(!StringTool.getIsNull(gatewayAddr))
					conModelEntities.get(i).setGateway(gatewayAddr);
				
				if(conModelEntities.get(i).getModelType()==1&&conModelEntities.get(i).sensors!=null){
					for(int w = 0;w<conModelEntities.get(i).sensors.size();w++){
						Sensor sensor = conModelEntities.get(i).sensors.get(w);
						
						// Timer sensors from model type 1 are added after the device sensors.
						// Their id is one more than the current map size, so they continue the
						// numbering.
						int id = analyticalSensor.size()+1;
						SensorDef sen = new SensorDef(sensor);
						sen.setId(id+"");
						sen.setName("定时器"+id);
						DebugLog.E_Z("定时器--"+sen.toString());
						analyticalSensor.put(""+sensor.getAddress(), sen);
					}
				}
			}
			
			// This must run after the channel and sensor maps are filled, because control entries
			// look up channels by address and check whether each sensor address is known.
			jiexiControlstr(conStr);
			// Runs last, because it rewrites scene, area and control-match channel lists that
			// jiexiControlstr has just built.
			setChannelGroupMaps();
			
			scNconfigEntity.analyticalChannel = analyticalChannel;
			scNconfigEntity.analyticalSensor = analyticalSensor;
			scNconfigEntity.areaMap = areaMap;
			scNconfigEntity.sceneMap = sceneMap;
			scNconfigEntity.controlMatchMap = controlMatchMap;
			scNconfigEntity.conModelEntities = conModelEntities;
			scNconfigEntity.channelGroupDefMap = channelGroupDefMap;
			scNconfigEntity.tiaojianEntities = tiaojianEntities;
			scNconfigEntity.yunbaIo = yunbaIo;
			
			scNconfigEntity.cfgver = version;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return scNconfigEntity;
	}
	
	/**
	 * For each channel group, its members are copied into ChannelDef entries. Then every scene,
	 * area and control match is checked so that a full set of members can be replaced by one group
	 * reference.
	 */
	private void setChannelGroupMaps(){
		 Set<Integer> keys = channelGroupDefMap.keySet();
    	 for(int keyIn:keys){
    		 ChannelGroupDef groupDef = channelGroupDefMap.get(keyIn);
    		 
    		 List<ChannelDef> channelDefs = new ArrayList<ChannelDef>();
    		 List<ChannelDefItem> channelDefItems = groupDef.getChannelDefItems();
    		 
    		 // Each member keeps its channel id, its type as hex text, the owning group id and its
    		 // sub-channel as Passage.
    		 for(int i=0;i<channelDefItems.size();i++){
    			 ChannelDef channelDef = new ChannelDef();
    			 ChannelDefItem channelDefItem = channelDefItems.get(i);
    			 channelDef.setId(channelDefItem.getChannelId());
    			 channelDef.setType(Integer.toHexString(channelDefItem.getChannelType()));
    			 channelDef.setGroupId(keyIn+"");
    			 channelDef.Passage = channelDefItem.subchan;
    			 channelDefs.add(channelDef);
    		 }
    		 groupDef.setChannels(channelDefs);
    		 
    		 // Groups are handled in HashMap key order, so a list already reduced by one group is
    		 // then checked against the next group.
    		 for(int key:sceneMap.keySet()){
    			 List<ChannelDefItem> itemchannelDefItems = sceneMap.get(key).getChannels();
    			 duibiList(itemchannelDefItems,channelDefItems,keyIn);
    		 }
    		 for(int key:areaMap.keySet()){
    			 List<ChannelDefItem> itemchannelDefItems = areaMap.get(key).getChannels();
    			 duibiList(itemchannelDefItems,channelDefItems,keyIn);
    		 }
    		 
    		 for(int key:controlMatchMap.keySet()){
    			 List<ChannelDefItem> itemchannelDefItems = controlMatchMap.get(key).getChannelDefItems();
    			 duibiList(itemchannelDefItems,channelDefItems,keyIn);
    		 }
    		 
    	 }
	}

	/**
	 * 将区域/场景/按键动作中属于该群组的通道移除，并以群组项代替
	 * @param itemchannelDefItems
	 * @param channelDefItems
	 * @param groupid
	 */
	private void duibiList(List<ChannelDefItem> itemchannelDefItems,List<ChannelDefItem> channelDefItems,Integer groupid){
		// With either list missing, nothing changes. Otherwise matched members are removed from
		// the item list, and the outcome decides whether they are put back or replaced by one
		// group item.
		if(itemchannelDefItems==null||channelDefItems==null){
			return;
		}
		boolean flag = false;
		int itemsize = 0;
		List<ChannelDefItem> removedItems = new ArrayList<ChannelDefItem>();
		
		// These defaults are kept when no member provides a value. stateStr stays "FF" when every
		// matched member is a backlight type.
		String delay = "00";
		String stateStr = "FF";
		String xiangshuOpen = "00";
		
		 for(int jj=0;jj<itemchannelDefItems.size();jj++){
			 ChannelDefItem channelDefItem = itemchannelDefItems.get(jj);
			 for(int k=0;k<channelDefItems.size();k++){
				 ChannelDefItem channelDefItem_ = channelDefItems.get(k);
				 // Channel ids are compared with case ignored. An item without a sub-channel
				 // matches a member with any sub-channel.
				 if(channelDefItem.getChannelId().equalsIgnoreCase(channelDefItem_.getChannelId())
				&&(channelDefItem.subchan==null||channelDefItem.subchan.equalsIgnoreCase(channelDefItem_.subchan))){
					 if(!SensorType.isBeiguang(channelDefItem_.getChannelType()))
					 stateStr = channelDefItem.getState();
					 delay = channelDefItem.getDelay();
					 // After a removal, jj is decreased so the element that moved into this index
					 // is checked next.
					 removedItems.add(itemchannelDefItems.remove(jj));
		        	 jj--;
		        	 itemsize++;
		        	 // A match breaks out to the next item until the number of matches equals the
		        	 // group size. Then flag is set.
		        	 if(itemsize!=channelDefItems.size())
		        	 break;
		        	 flag = true;
		        	 break;
				 }else if(itemsize==channelDefItems.size()){
					 flag = true;
	        		 break;
				 }
			 }
		 }
		 // The group item uses the group id as its channel id and type 1. It takes the state and
		 // delay of the last matched member.
		 if(flag){
			 ChannelDefItem channelDefItem = new ChannelDefItem();
        	 channelDefItem.setChannelId(groupid+"");
        	 channelDefItem.setChannelType(1);
        	 // A state of "0" is turned into "00" here, and any other state is kept.
        	 channelDefItem.setState(("0".equalsIgnoreCase(stateStr)||"00".equalsIgnoreCase(stateStr))?xiangshuOpen:stateStr);
        	 channelDefItem.setDelay(delay);
        	 itemchannelDefItems.add(channelDefItem);
		 }else{
			 // When the group is only partly matched, the removed items are added back at the end
			 // of the list, so their original order is not kept.
			 itemchannelDefItems.addAll(removedItems);
		 }
	}
	/**
	 * Parse results shared by the parsing methods. jiexiPeizhi creates them fresh, setJiexiData
	 * fills them, and setChannelGroupMaps reorganises them.
	 */
	private Map<Integer,Area> areaMap;
	private Map<Integer,Scene> sceneMap;
	private Map<Integer,ControlMatch> controlMatchMap;
	private Map<Integer,ChannelGroupDef> channelGroupDefMap;
	private Map<String, SensorDef> analyticalSensor;
	private List<ChannelDef> analyticalChannel;
	private List<ConModelEntity> conModelEntities;
	private List<TiaojianEntity> tiaojianEntities;
	private YunbaIo yunbaIo;
	
	
	
	/**
	 * Reads one entry per device: a 2-character tag, an 8-character byte length, then a body. The
	 * body holds the device address, a base-configuration block and a control block. Any exception
	 * stops all remaining entries.
	 */
	private void jiexiControlstr(String mystr){
		if(StringTool.getIsNull(mystr))return ;
		try {
			int index = 0;
			while (true) {				
				if (mystr.length() - index <= 2)
					break;
				// 跳过标识，读取内容长度（8）
				index += 2;
				String addr_string = null;
				addr_string = TouchuanUtil.mySubstring(mystr, index, 8);	
				if (StringTool.getIsNull(addr_string))
					break;
				// The eight characters read into addr_string are used as the body's byte count,
				// not as an address.
				int addr_int = Integer.parseInt(addr_string, 16);

				index += 8;
				String messBody_str = TouchuanUtil.mySubstring(mystr, index, addr_int*2);
				index += messBody_str.length();
				
				//设备地址
				String addr = TouchuanUtil.mySubstring(messBody_str, 0, 8);
				ChannelDef channel=null;
				// Finds the ChannelDef with the same address. If several match, the last one wins.
				// If none matches, channel stays null and using it later throws, which ends the
				// loop.
				for(int i=0;i<analyticalChannel.size();i++){
					if(addr.equalsIgnoreCase(analyticalChannel.get(i).getAddress())){
						channel = analyticalChannel.get(i);
					}
					if(channel!=null){
						DebugLog.E_Z(channel.getId()+"--channel-"+channel.getAddress());
					}
				}
				// After the address, one 2-character tag is skipped, then the base configuration's
				// 8-wide byte length and its content are read.
				int index_ = 8;
				TouchuanUtil.mySubstring(messBody_str, index_, 2);
				index_+=2;
				//基础配置长度
				String len_str = TouchuanUtil.mySubstring(messBody_str, index_, 8);
				index_+=8;
				int len_str_int = Integer.parseInt(len_str, 16);
				
				String contentstr = TouchuanUtil.mySubstring(messBody_str, index_, len_str_int*2);
				
				index_ += contentstr.length();
				
				//指令 开关类型
				String type2 = TouchuanUtil.mySubstring(messBody_str, index_, 2);
				index_+=2;
				//控制配置
				len_str = TouchuanUtil.mySubstring(messBody_str, index_, 8);
				index_+=8;
				len_str_int = Integer.parseInt(len_str, 16);
				String kongzhiContentstr = TouchuanUtil.mySubstring(messBody_str, index_, len_str_int*2);
				
				DebugLog.E_Z(addr+"=type2="+type2+"=控制配置="+kongzhiContentstr);
				
				// Type "11" uses the module layout parsed by jieximoduanPeizhi. Every other type
				// is read as the fixed records of kongzhipeizhi.
				if("11".equalsIgnoreCase(type2)){//模块
					this.jieximoduanPeizhi(kongzhiContentstr,channel);
				}else
				kongzhipeizhi(kongzhiContentstr,channel);
				
				//基础配置
				int index_M = 0;
				DebugLog.E_Z(addr+"=基础配置="+contentstr);
				// The base configuration's first 12 characters are skipped, and the rest is read
				// as entries of type (2), byte length (4) and data.
				index_M = 12;
				while(true){
					if(contentstr.length()-index_M<=2) break;
					
					String typeida = TouchuanUtil.mySubstring(contentstr, index_M, 2);
					index_M+=2;
					//长度
					String typeidalen = TouchuanUtil.mySubstring(contentstr, index_M, 4);
					index_M+=4;
					int typeidalenint = 0;
					if(!StringTool.getIsNull(typeidalen))
						typeidalenint = Integer.parseInt(typeidalen, 16);
					typeidalenint = typeidalenint*2;
					
					String typeidastr = TouchuanUtil.mySubstring(contentstr, index_M, typeidalenint);
					index_M+=typeidalenint;
					
					if(!StringTool.getIsNull(typeida)){
						int typeidint = Integer.parseInt(typeida, 16);
						// Type 4 has 8 characters of initial state, optionally followed by a
						// parameter. "0000000105" gives state 1 and parameter "5", which is kept
						// only for curtain-type or DENGTOU_OR_HONGWAI_JICHENG_MAKU channels.
						if(typeidint==4){
							String flag = null;
							if(typeidastr.length()>8){
								flag = typeidastr.substring(8);
							}else{
								flag = "";
							}
							long typeidastrstr = Long.parseLong(typeidastr.substring(0, 8), 16);
							
							// With no parameter characters, parsing fails and is only logged, so
							// the parameter stays as an empty string.
							try {
								flag = ""+Integer.parseInt(flag, 16);
							} catch (Exception e) {
								e.printStackTrace();
							}	
							//窗帘类参数
						    if(!StringTool.getIsNull(channel.getType())){
						    	int type_typeint = Integer.parseInt(channel.getType(), 16);
						    	if(ChannelType.isChuangLian(type_typeint)||type_typeint == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU){
						    		channel.Param = flag;
						    	}
						    }
						    
							// A zero state is stored as "00". Otherwise the state is stored as
							// hex, widened to 8 for backlight or TONGDAO_12 channels.
							if(typeidastrstr==0){
								channel.setInitialstate("00");
							}else {
								channel.setInitialstate(Long.toHexString(typeidastrstr));
								if (!StringTool.getIsNull(channel.getType())){
								  int channelType = Integer.parseInt(channel.getType(), 16);
								  if(SensorType.isBeiguang(channelType)||ChannelType.TONGDAO_12 == channelType)
									channel.setInitialstate(TouchuanUtil.puJianchaNum(channel.getInitialstate(), 8));
								}
							}
						}else if(typeidint==33){
							if(yunbaIo!=null){
								try{
									// Type 33 holds a WiFi block and a server block, each a
									// width-4 byte length plus data, stored on yunbaIo. Lengths 2
									// and 3 put the server length at character 8 and its data at
									// character 12. Any failure leaves yunbaIo unchanged.
									int wifidata_len = Integer.parseInt(TouchuanUtil.mySubstring(typeidastr, 0, 4), 16)*2;
									String wifidata = TouchuanUtil.mySubstring(typeidastr, 4, wifidata_len);
									
									int serverdata_len = Integer.parseInt(TouchuanUtil.mySubstring(typeidastr, wifidata_len+4, 4), 16)*2;
									String serverdata = TouchuanUtil.mySubstring(typeidastr, wifidata_len+8, serverdata_len);
									
									yunbaIo.wifidata = wifidata;
									yunbaIo.serverdata = serverdata;
								}catch(Exception ex){
									
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Module layout, starting at character 12. Each group has a 4-character marker, a key-action
	 * list, trigger, config-type and control-type bytes, and an execution list. Every execution
	 * item is joined with every key action before it goes to setJiexiData.
	 */
	private void jieximoduanPeizhi(String config,ChannelDef channel){
		int index_M = 12;
		while(true){
			if(config.length()-index_M<=4) break;
			
			//标识
			TouchuanUtil.mySubstring(config, index_M, 4);
			index_M+=4;
			//按键动作列表长度
			String typeidalen = TouchuanUtil.mySubstring(config, index_M, 2);
			index_M+=2;
			int typeidalenint = 0;
			if(!StringTool.getIsNull(typeidalen))
				typeidalenint = Integer.parseInt(typeidalen, 16);
			typeidalenint = typeidalenint*2;
			String type1contentstr = TouchuanUtil.mySubstring(config, index_M, typeidalenint);
			index_M+=typeidalenint;
			
			List<tuisong> tuisongs = new ArrayList<tuisong>();
			//按键动作列表解析
			int indexs = 0;
			while(true){
				// Key actions: an address of 8, a count of 2, then that many 8-character data
				// words, which all share the address. A count of "00" adds nothing for that
				// address.
				if(type1contentstr.length()-indexs>8){
					//通道地址
					String type1_channelid = null;
					type1_channelid = TouchuanUtil.mySubstring(type1contentstr, indexs, 8);
					indexs+=8;
					//状态数量
					int statecount = 1;
					// When the count field is missing, one data word is assumed.
					String type1_statecountstr = TouchuanUtil.mySubstring(type1contentstr, indexs, 2);
					indexs+=2;
					if(!StringTool.getIsNull(type1_statecountstr)){				
						statecount = Integer.parseInt(type1_statecountstr, 16);
					}
					for(int j=0;j<statecount;j++){
						//数据
						String type1_sendata = TouchuanUtil.mySubstring(type1contentstr, indexs, 8);
						indexs+=8;
						
						tuisong ts = new tuisong();
						ts.setSenid(type1_channelid);
						ts.setSendata(type1_sendata);
						
						tuisongs.add(ts);
					}
				}else{
					break;
				}
			}
			
			//触发方式 flag
			String flag = TouchuanUtil.mySubstring(config, index_M, 2);
			index_M+=2;
			//配置类型
			String ctr_config_type = TouchuanUtil.mySubstring(config, index_M, 2);
			index_M+=2;
			//控制类型
			String temp_type = TouchuanUtil.mySubstring(config, index_M, 2);
			index_M+=2;
			//执行列表长度
			typeidalen = TouchuanUtil.mySubstring(config, index_M, 2);
			// The execution list length is also one byte. Each item in it has a condition block, a
			// 4-character delay, an 8-character state and an optional second state.
			index_M+=2;
			typeidalenint = 0;
			if(!StringTool.getIsNull(typeidalen))
				typeidalenint = Integer.parseInt(typeidalen, 16);
			typeidalenint = typeidalenint*2;
			String type2contentstr = TouchuanUtil.mySubstring(config, index_M, typeidalenint);
			index_M+=typeidalenint;
			
			indexs = 0;
			while(true){
				if(type2contentstr.length()-indexs>2){
					//条件长度
					String flagcontentlen = TouchuanUtil.mySubstring(type2contentstr, indexs, 2);
					// The condition block has a one-byte length, then entries of key (2), one-byte
					// length and data, parsed by the loop below.
					indexs+=2;
					int flagcontentlenint = 0;
					if(!StringTool.getIsNull(flagcontentlen))
						flagcontentlenint = Integer.parseInt(flagcontentlen, 16);
					flagcontentlenint = flagcontentlenint*2;
					
					String flagstr = TouchuanUtil.mySubstring(type2contentstr, indexs, flagcontentlenint);
					indexs += flagcontentlenint;
					
					//按键条件转换
					tuisong tuisong_ts = new tuisong();
					
					
					int indexs_flag=0;
					while(true){
						if(flagstr.length()-indexs_flag>2){
							
							String key = TouchuanUtil.mySubstring(flagstr, indexs_flag, 2);
							indexs_flag+=2;
							String contentlen = TouchuanUtil.mySubstring(flagstr, indexs_flag, 2);
							indexs_flag+=2;
							int contentlen_int = 0;
							if(!StringTool.getIsNull(contentlen))
								contentlen_int = Integer.parseInt(contentlen, 16);
							contentlen_int = contentlen_int*2;

							String contentstr = TouchuanUtil.mySubstring(flagstr, indexs_flag, contentlen_int);
							indexs_flag+=contentlen_int;
							
							TuisongTiaojianEntity tuisongTiaojianEntity = new TuisongTiaojianEntity();
							tuisongTiaojianEntity.setKey(key);
							tuisongTiaojianEntity.setData(contentstr);
							// Condition order numbers start at 1 and count up in the order the
							// conditions appear.
							int topSize = tuisong_ts.getTuisongTiaojianEntities()==null?1:tuisong_ts.getTuisongTiaojianEntities().size()+1;
							tuisongTiaojianEntity.setOrder(topSize);
							
							tuisong_ts.addTiaojianEntity(tuisongTiaojianEntity);
							
						}else break;
					}
					
					// The delay and first state are read even when too few characters remain, in
					// which case mySubstring decides what is returned.
					String delay = TouchuanUtil.mySubstring(type2contentstr, indexs, 4);
					indexs+=4;
					String state1 = TouchuanUtil.mySubstring(type2contentstr, indexs, 8);
					indexs+=8;
					String state2 = null;
					// The second state is read only when at least 8 characters are left.
					if(type2contentstr.length()-indexs>=8){
						state2 = TouchuanUtil.mySubstring(type2contentstr, indexs, 8); 
						indexs+=8;
					}
					
					// The same tuisong object is reused for every key action, with address and
					// data overwritten each time. Each action shares this item's conditions, delay
					// and states.
					for(int ji=0;ji<tuisongs.size();ji++){
						tuisong tuisong__ = tuisongs.get(ji);
						tuisong_ts.setSenid(tuisong__.getSenid());
						tuisong_ts.setSendata(tuisong__.getSendata());
						
						tuisong_ts.setCtrmold(flag);
						tuisong_ts.setConfig_type(Integer.parseInt(ctr_config_type, 16));
						tuisong_ts.Control_type_id = Integer.parseInt(temp_type, 16);
						tuisong_ts.setDelay(delay);
						tuisong_ts.setState(state1);
						tuisong_ts.setState2(state2);

						setJiexiData(tuisong_ts,channel);
					}
					
				}else{
					break;
				}
			}
			
		}
	}
	
	/**
	 * 解析控制配置，单条：标识(2)+类型(2)+传感器地址(8)+数据(8)+触发方式(2)+配置类型(2)+控制类型(2)+延时(4)+状态(8)+状态2(8)
	 * @param config
	 */
	private void kongzhipeizhi(String config,ChannelDef channel){
			// Fixed records of 46 characters: a skipped tag of 2, type 2, sensor 8, data 8,
			// trigger 2, config type 2, control type 2, delay 4, state 8, state 2 8. Parsing stops
			// when 4 or fewer characters remain.
			int indexs = 0;
			while(true){
				if(config.length()-indexs>4){
					
					tuisong tuisong_ts = new tuisong();
					
					indexs+=2;
					String itemType = TouchuanUtil.mySubstring(config, indexs, 2);
					indexs+=2;
					
					// The type is parsed and the value is thrown away, so text that is not hex
					// throws here and ends the whole control section.
					if(!StringTool.getIsNull(itemType))
						Integer.parseInt(itemType, 16);
					
					String sensorid = TouchuanUtil.mySubstring(config, indexs, 8);
					indexs+=8;
					String value = TouchuanUtil.mySubstring(config, indexs, 8);
					indexs+=8;
					//触发方式 flag
					String flag = TouchuanUtil.mySubstring(config, indexs, 2);
					indexs+=2;
					String ctr_config_type = TouchuanUtil.mySubstring(config, indexs, 2);
					indexs+=2;
					String temp_type = TouchuanUtil.mySubstring(config, indexs, 2);
					indexs+=2;
					String delay = TouchuanUtil.mySubstring(config, indexs, 4);
					indexs+=4;
					String state1 = TouchuanUtil.mySubstring(config, indexs, 8);
					indexs+=8;
					String state2 = TouchuanUtil.mySubstring(config, indexs, 8);
					indexs+=8;
					

					
					tuisong_ts.setSenid(sensorid);
					tuisong_ts.setSendata(value);
					
					tuisong_ts.setCtrmold(flag);
					tuisong_ts.setConfig_type(Integer.parseInt(ctr_config_type, 16));
					tuisong_ts.Control_type_id = Integer.parseInt(temp_type, 16);
					tuisong_ts.setDelay(delay);
					tuisong_ts.setState(state1);
					tuisong_ts.setState2(state2);
					
					setJiexiData(tuisong_ts,channel);
				}else{
					break;
				}
			}
	}
	
	/**
	 * Turns one trigger record into channel items and sensor triggers on a key action, scene, area
	 * or channel group. Which one is chosen depends on the config type, and the control type
	 * becomes that entry's map key.
	 */
	private void setJiexiData(tuisong tuisong,ChannelDef channel){
		String sensorid = tuisong.getSenid();
		String value = tuisong.getSendata();
		String flag = tuisong.getCtrmold();
		// The config and control types are re-rendered as width-2 hex so they can be compared as
		// strings such as "01" below.
		String ctr_config_type = TouchuanUtil.puJianchaNum( Integer.toHexString(tuisong.getConfig_type()),2);
		String temp_type = TouchuanUtil.puJianchaNum(Integer.toHexString(tuisong.Control_type_id),2);
		String delay = tuisong.getDelay();
		String state1 = tuisong.getState();
		String state2 = tuisong.getState2();

		tuisong.setTiaojianStr();
		
		List<TuisongTiaojianEntity> tuisongTiaojianEntities = tuisong.getTuisongTiaojianEntities();
		
		TiaojianEntity tiaojianEntity = null;
		// Records that have conditions share one TiaojianEntity per distinct parameter string
		// (case ignored). A new entity gets the next id, one more than the list size.
		if(tuisongTiaojianEntities!=null&&tuisongTiaojianEntities.size()>0){//条件
			
			//存在则获取，不存在则添加
			for(int i=0;i<tiaojianEntities.size();i++){
				TiaojianEntity ti= tiaojianEntities.get(i);
				if(StringTool.getIsNull(ti.paramName)) continue;
				if(ti.paramName.equalsIgnoreCase(tuisong.TiaojianParamStr)){
					tiaojianEntity = ti;
					break;
				}
			}
			if(tiaojianEntity==null){
				tiaojianEntity = new TiaojianEntity();
				tiaojianEntity.paramName = tuisong.TiaojianParamStr;
				tiaojianEntity.putTuisongTiaojianEntities(tuisongTiaojianEntities);
				tiaojianEntity.setTiaojianId(tiaojianEntities.size()+1);
				tiaojianEntities.add(tiaojianEntity);
			}
			
		}
		
		try{
		// A data value starting with six zeros keeps only its last byte: "000000A5" becomes "A5".
		if(value.startsWith("000000"))
			value = value.substring(6);
		}catch(Exception ex){
			
		}
		
		// state1 转换失败时 state2 保持原值
		try{
			if(state1!=null){
				// States are normalised through an integer: "0000000A" becomes "A", and an
				// all-zero state becomes "00".
				state1 = Integer.toHexString(Integer.parseInt(state1, 16))+"";
				
				if("0".equalsIgnoreCase(state1))
					state1 = "00";
				state1 = state1.toUpperCase();
			}
			
			if(state2!=null){
				try{
					state2 = ""+Integer.toHexString(Integer.parseInt(state2, 16));	
					
					if("0".equalsIgnoreCase(state2))
						state2 = "00";
					state2 = state2.toUpperCase();
					// A second state that normalises to "FF" is cleared to null, so no second
					// state is recorded.
					if("FF".equalsIgnoreCase(state2))
						state2 = null;
				}catch(Exception ex){
				
				}
			}
		}catch(Exception ex){
			
		}
			
		// A sensor counts as new when its address is not in the parsed sensor map. A key action is
		// built only for known sensors, and scenes, areas and groups take a new sensor's address
		// as their own.
		boolean isnewchuanganqi = !analyticalSensor.containsKey(sensorid);
		
        try{
        int ctrmoldid = Integer.parseInt(temp_type, 16);
        
        
        List<ChannelDefItem> channelDefItems=new ArrayList<ChannelDefItem>();
        List<com.belvira.icontrol.xmlentities.Sensor> sensorItems = null;
        Scene scene = new Scene();
        Area area = new Area();
        ChannelGroupDef channelGroup = new ChannelGroupDef();
        ControlMatch controlMatch = new ControlMatch();
        int canshu = 0;
        if("01".equalsIgnoreCase(ctr_config_type)){//按键动作
        	if(!isnewchuanganqi){
        	   controlMatch.setId(ctrmoldid+"");
        	   controlMatch.setType("4001");
        	   
        	   // Key-action type is 4001 by default, 4004 for states FC/FD/EC/ED and 4003 for
        	   // FA/FB. These are set on a fresh object that is replaced when the map already
        	   // holds this id.
        	   if("FC".equalsIgnoreCase(state1)||"FD".equalsIgnoreCase(state1)
        			   ||"EC".equalsIgnoreCase(state1)||"ED".equalsIgnoreCase(state1)){
        		   controlMatch.setType("4004");
        	   }
        	   if("FA".equalsIgnoreCase(state1)||"FB".equalsIgnoreCase(state1)){
        		   controlMatch.setType("4003");
        	   }
        	   
        	   controlMatch.setName("");
        	   canshu=1;
        	   if(controlMatchMap.containsKey(ctrmoldid)){
        		    controlMatch = controlMatchMap.get(ctrmoldid);
       			    channelDefItems = controlMatch.getChannelDefItems();
       			    sensorItems = controlMatch.getSensors();
        	   }else{
        		   channelDefItems = new ArrayList<ChannelDefItem>();
        		   sensorItems = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
        	   }
        	}else{
        		// Key actions from unknown sensors get canshu 0. Their items go into a throw-away
        		// list and nothing is stored in any map.
        		canshu=0;
        	}
        }else if("02".equalsIgnoreCase(ctr_config_type)){//场景
        	// Scenes are named from the scene resource plus the id and enabled. An existing scene
        	// with the same id is reused and keeps its name.
        	canshu=2;
        	scene.setId(ctrmoldid+"");
        	scene.setName(context.getResources().getString(R.string.act_main_scene)+ctrmoldid);
        	scene.setEnabled("yes");
        	if(sceneMap.containsKey(ctrmoldid)){
        		scene = sceneMap.get(ctrmoldid);
        		channelDefItems = scene.getChannels();
   			    sensorItems = scene.getSensors();
        	}else{
        		channelDefItems = new ArrayList<ChannelDefItem>();
        		sensorItems = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
        	}
        	if(isnewchuanganqi){
        		scene.setAddr(sensorid);
        	}
        }else if("03".equalsIgnoreCase(ctr_config_type)){//区域
        	canshu=3;
        	area.setId(ctrmoldid+"");
        	
        	// Area id 1 gets a fixed name, and other areas get the area resource plus the id.
        	if(ctrmoldid==1)
        		area.setName("所有灯");
        	else
        	area.setName(context.getResources().getString(R.string.area)+ctrmoldid);
        	area.setDisplay("yes");
        	if(areaMap.containsKey(ctrmoldid)){
        		area = areaMap.get(ctrmoldid);
        		channelDefItems = area.getChannels();
   			    sensorItems = area.getSensors();
        	}else{
        		channelDefItems = new ArrayList<ChannelDefItem>();
        		sensorItems = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
        	}
			if(isnewchuanganqi){
				area.setAddr(sensorid);
    		}
        }else{ //自定义
        	// Every other config type becomes a channel group keyed by the control type. A group
        	// is reused when the id is already present.
        	canshu=4;
           if(channelGroupDefMap.containsKey(ctrmoldid)){
        	    channelGroup = channelGroupDefMap.get(ctrmoldid);
        	    channelDefItems = channelGroup.getChannelDefItems();
       			sensorItems = channelGroup.getChSensors();
       		}else{
       			channelDefItems = new ArrayList<ChannelDefItem>();
      			sensorItems = new ArrayList<com.belvira.icontrol.xmlentities.Sensor>();
        	}
        	
        	channelGroup.setId(ctrmoldid+"");
        	
        	channelGroup.setName(context.getResources().getString(R.string.UIkongzhizu)+ctrmoldid);

        	// Groups of backlight or TONGDAO_12 channels get type "1001" only if they have no type
        	// yet. Other groups take the channel's type every time.
        	int channel_type = Integer.parseInt(channel.getType(),16);
        	if(SensorType.isBeiguang(channel_type)||ChannelType.TONGDAO_12 == channel_type)
        	{
        		if(channelGroup.getType()==null)
           		 	channelGroup.setType("1001");
        	}else{
        		channelGroup.setType(channel.getType());
        	}
        	if(isnewchuanganqi){
        		channelGroup.setAddr(sensorid);
        	}
        }
        
        // 是否需要添加通道项
        boolean flag_ = true;
        // flag_ controls whether items are added for this channel. When the list already has this
        // channel's address, a non-backlight channel adds nothing.
        if(channelDefItems!=null){
        	for(int i=0;i<channelDefItems.size();i++){
        		
        if(channel!=null&&channel.getAddress()!=null&&channel.getAddress().equalsIgnoreCase(channelDefItems.get(i).Addr)){		
        	if(SensorType.isBeiguang(Integer.parseInt(channel.getType(), 16))){//背光
        		
        		try {
        			flag_ = false;
					if(!StringTool.getIsNull(delay)){
						int delay_int = Integer.parseInt(delay, 16);
						if(delay_int != 0){
							// For backlight channels at an existing address, items are added only
							// when the delay is non-zero and, as hex, differs from that item's
							// delay. A later matching item can still clear the flag again.
							if(Integer.toHexString(delay_int).equalsIgnoreCase(channelDefItems.get(i).getDelay())){
								break;
							}
							flag_ = true;
						}
					}
					
				} catch (Exception e) {
					flag_ = false;
					e.printStackTrace();
				}
        		
        		
        	}else{
        		flag_ = false;
        		break;
        	}		
        }
        	}
        }
      
        if(flag_){
        	int channel_typeres = Integer.parseInt(channel.getType(),16);
        	
        	// Backlight channels are split into sub-channels: 8 of them, or 12 for TONGDAO_12,
        	// each taken from the state word.
        	if(SensorType.isBeiguang(channel_typeres)){//背光
        		int datanum = 8;
        		if(ChannelType.TONGDAO_12 == channel_typeres){
        			datanum=12;
        		}
        		String dataBinary = TouchuanUtil.puJianchaNum(state1, 8);
        		if(SensorType.isNewBeiguang(channel_typeres))
       	         {
       	             try
       	             {
       	            	// For new-style backlights the hex state becomes octal digits, so "1FF"
       	            	// (511) becomes "777" and then is widened to 8 characters.
       	            	dataBinary=Integer.toOctalString(Integer.parseInt(dataBinary, 16));
       	             dataBinary=TouchuanUtil.puJianchaNum(dataBinary, 8);
       	             }
       	             catch (Exception e)
       	             {
       	                 e.printStackTrace();
       	             }
       	         }
        		
        		for(int iii=0;iii<datanum;iii++){
        		ChannelDefItem item = new ChannelDefItem();
        		
        		String stateString ="FF";
        		// For TONGDAO_12, sub-channel values come from DuoTongdaoUtil. "01" is skipped,
        		// "10" and "11" give "FF", and any other value gives "00".
        		if (ChannelType.TONGDAO_12 == channel_typeres) {
        			int passage = iii + 1;
        			stateString = DuoTongdaoUtil.getChannelState(state1, passage);
					if ("01".equalsIgnoreCase(stateString))
						continue;
					
					if("10".equalsIgnoreCase(stateString))
						stateString = "11";
					
					item.subchan = ""+passage;
					stateString = "11".equalsIgnoreCase(stateString) ? "FF" : "00";
				}else if(SensorType.isNewBeiguang(channel_typeres)) {
					 
					 // For new-style backlights, each octal digit is one sub-channel, numbered
					 // from the right: digit 0 is sub-channel 8. A digit of 7 is skipped.
					 String testsubchan = TouchuanUtil.mySubstring(dataBinary, iii, 1);
					 if("7".equalsIgnoreCase(testsubchan)) continue;
					 
					 item.subchan = ""+(datanum-iii);
					 stateString = testsubchan;
		        }else{
		        	 
				 // For other backlights, hex digits are used the same way. "D" is skipped and "E"
				 // is sent as "C".
				 String testsubchan = TouchuanUtil.mySubstring(dataBinary, iii, 1);
				 if("D".equalsIgnoreCase(testsubchan)) continue;
				 if("E".equalsIgnoreCase(testsubchan))
					 testsubchan = "C";
				 item.subchan = ""+(datanum-iii);
					 
				 stateString = testsubchan;
		        }

        		item.setChannelId(ctrmoldid+"");
        		item.Addr = channel.getAddress();
        		item.setChannelId(channel.getId());
        		// The channel type is stored only for group items. Key actions, scenes and areas
        		// store 0.
        		if(canshu==4)
        		item.setChannelType(channel_typeres);
        		else{
        		item.setChannelType(0);
        		}
        		if(canshu==2){
        			item.setState(stateString);
        			try {
    					if(!StringTool.getIsNull(delay)){
    						int delay_int = Integer.parseInt(delay, 16);
    						// Scene items take the delay only when it is non-zero and the sensor
    						// is not one of the isAC types.
    						if(delay_int != 0&&!isAC(sensorid)){
    							item.setDelay(Integer.toHexString(delay_int));
    						}
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        		}
        		
        		//检测重复性
        		boolean isneeditem = true;
        		// A sub-channel item is not added again when an item with the same address and
        		// sub-channel already exists.
        		for(int checki=0;checki<channelDefItems.size();checki++){
        			ChannelDefItem checkitem = channelDefItems.get(checki);

        			if(checkitem.Addr!=null&&checkitem.Addr.equalsIgnoreCase(item.Addr)&&
        					checkitem.subchan.equalsIgnoreCase(item.subchan)){
        				isneeditem = false;
        				break;
        			}
        				
        		}
        		
        		// New items carry the condition id in Spare, which links them to their
        		// TiaojianEntity.
        		if(isneeditem){
        			if(tiaojianEntity!=null){
        				item.Spare = tiaojianEntity.getTiaojianId()+"";
        			}
        		
        		channelDefItems.add(item);
        		}
        		
        		
        	}
        	}else{
        		// A non-backlight channel gives one item with the raw delay. It gets the state and
        		// condition id only in scenes.
        		ChannelDefItem item = new ChannelDefItem();
        		item.setChannelId(ctrmoldid+"");
        		item.Addr = channel.getAddress();
        		item.setChannelId(channel.getId());
        		item.setDelay(delay);
        		if(canshu==4){
        		item.setChannelType(channel_typeres);}
        		else{
            		item.setChannelType(0);
            		}
        		if(canshu==2){
        			item.setState(state1);
        			if(tiaojianEntity!=null){
        				item.Spare = tiaojianEntity.getTiaojianId()+"";
        			}
        		}
        		channelDefItems.add(item);
        	}

	        // The updated list is attached back to whichever entity was chosen above.
	        if(canshu==1){
	        	controlMatch.setChannelDefItems(channelDefItems);
	        }else if(canshu==2){
	        	scene.setChannels(channelDefItems);
	        }else if(canshu==3){
	        	area.setChannels(channelDefItems);
	        }else if(canshu==4){
	        	channelGroup.setChannelDefItems(channelDefItems);
	        }
        }
        
       // Trigger sensors are recorded only for known sensor addresses. An existing trigger is
       // reused when its address, first trigger value and first parameter all match.
       if(!isnewchuanganqi){
       	// 查找相同地址、触发方式和数据的传感器
       	com.belvira.icontrol.xmlentities.Sensor sensorItem = null;
       	if(sensorItems!=null){
       		for(int i = 0;i<sensorItems.size();i++){
       		 com.belvira.icontrol.xmlentities.Sensor sensor = sensorItems.get(i);
       		 if(sensorid!=null&&sensorid.equalsIgnoreCase(sensor.Addr)){
       			String sensor_flag = sensor.getEventLogics().get(0).getValue();
       			String sensor_value = sensor.getEventLogics().get(0).getParameters().get(0).getParam().get(0);

       			if(flag.equalsIgnoreCase(sensor_flag)
       					&&value.equalsIgnoreCase(sensor_value)){
       				sensorItem = sensor;
       				break;
       			}
       		 }
       		}
       	}
       
       int channel_type = Integer.parseInt(channel.getType(),16);
       if(sensorItem==null){
       SensorDef sensorDef = analyticalSensor.containsKey(sensorid)?analyticalSensor.get(sensorid):null;
       com.belvira.icontrol.xmlentities.Sensor sensor=  new com.belvira.icontrol.xmlentities.Sensor();
       List<EventLogic> logics = new ArrayList<EventLogic>();
       EventLogic logic = new EventLogic();
       logic.setValue(flag);
       Parameter param = new Parameter();
       		
       List<String> params = new ArrayList<String>();
       params.add(value);
       param.setParam(params);
   		    List<String> states = new ArrayList<String>();
			List<String> states2 = new ArrayList<String>();
			String stateTwo;
			
       		// For backlights, the trigger state is taken from this channel's items. The last item
       		// checked decides "00" or "FF", and an "E" digit (or "10" on TONGDAO_12) gives "F0"
       		// and stops the search.
       		if(SensorType.isBeiguang(channel_type)){ //背光 按通道状态取 FF/00，存在保持状态时为 F0
       			String stateBinary = TouchuanUtil.puJianchaNum(state1, 8);
       			String tempstr = state1;
       			
       			for(int ji = 0;ji<channelDefItems.size();ji++){
       				      				
       				if(channelDefItems.get(ji).getChannelId()!=null&&!channelDefItems.get(ji).getChannelId().equalsIgnoreCase(channel.getId()))
       					continue;
       				
       				int subchan_int = 1;
       				if(!StringTool.getIsNull(channelDefItems.get(ji).subchan)){
       					subchan_int = Integer.parseInt(channelDefItems.get(ji).subchan);
       				}
       				if(ChannelType.TONGDAO_12 == channel_type){
       					String stateString = DuoTongdaoUtil.getChannelState(stateBinary, subchan_int);
       					if ("10".equalsIgnoreCase(stateString)) {
       						tempstr = "F0";
       						break;
       					}
       					tempstr = "00".equalsIgnoreCase(stateString) ? "00" : "FF";
       				}else{
       					// A sub-channel n reads character 8-n of the widened state, so sub-channel
       					// 1 is the last character.
       					String subState = TouchuanUtil.mySubstring(stateBinary,8-subchan_int,1);
       					if("E".equalsIgnoreCase(subState)){
       						tempstr = "F0";
       						break;
       					}
	       				tempstr = "0".equalsIgnoreCase(subState)?"00":"FF";
       				}
       			}
       			state1 = tempstr;
       			stateTwo = null;
       		}else{
       			stateTwo = state2;
       		}
       		states.add(state1);
			if(stateTwo!=null) states2.add(stateTwo);
       		
       		TriggerSensor triggerSensor = new  TriggerSensor();
       		// The trigger's sensor id is the condition id, or an empty string when the record has
       		// no conditions.
       		triggerSensor.setSensorId("");
       		if(tiaojianEntity!=null){
       			triggerSensor.setSensorId(tiaojianEntity.getTiaojianId()+"");
       		}
       				
       		
       		param.setTriggerSensor(triggerSensor);
       				
       		List<Parameter> listparams = new ArrayList<Parameter>();
       		boolean isneedadddelay = true;
       		
       		try {
       			// For scenes, the parameter delay is kept only for isAC sensors, which is the
       			// opposite of the scene item delay above.
       			if(canshu==2&&!isAC(sensorid)){
       				isneedadddelay = false;
       			}
					if(isneedadddelay&&!StringTool.getIsNull(delay)){
						int delay_int = Integer.parseInt(delay, 16);
						if(delay_int != 0)
						param.setDelay(Integer.toHexString(delay_int));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
       		
       		param.setState(states);
       		param.setStates2(states2);
			listparams.add(param);
       		logic.setParameters(listparams);
       		logics.add(logic);
       		sensor.setEventLogics(logics);
       		// The sensor itself keeps the raw four-character delay, and it gets a sensor id only
       		// when the address is in the parsed sensor map.
       		sensor.setDelay(delay);
        			sensor.Addr = sensorid;
        			if(sensorDef!=null)
        			sensor.setSensorId(sensorDef.getId());

        			// With no list to add to, the new trigger is only logged.
        			if(sensorItems!=null){
        				sensorItems.add(sensor);
        				if(canshu==1){
        					controlMatch.setSensors(sensorItems);
        				}else if(canshu==2){
        					scene.setSensors(sensorItems);
        				}else if(canshu==3){
    				   	   area.setSensors(sensorItems);
        				}else if(canshu==4){
     					   channelGroup.setChSensors(sensorItems);
     				   }
        				
        			}else{
        				DebugLog.E_Z(sensorid+"==Sensor_add="+delay+state1);
        			}
        					
        		}else{//已存在的传感器只更新第一个状态
        			// Only non-backlight key actions replace the existing trigger's states, and
        			// they do so with the single first state.
        			if(canshu==1&&!SensorType.isBeiguang(channel_type)){
        				List<String> states = new ArrayList<String>();
        				states.add(state1);
        				sensorItem.getEventLogics().get(0).getParameters().get(0).setState(states);
        				
        			}
        		}
        		
        	}
       
      
        
        // The entity is stored or stored again under the control type id. canshu 0 stores nothing.
        if(canshu==1){//按键动作
        	controlMatchMap.put(ctrmoldid, controlMatch);
        }else if(canshu==2){//场景
        	sceneMap.put(ctrmoldid, scene);
        }else if(canshu==3){//区域
        	areaMap.put(ctrmoldid, area);
        }else if(canshu==4){//自定义
        	DebugLog.E_Z(ctrmoldid+"- channelGroup--"+channelGroup.getAddr());
        	channelGroupDefMap.put(ctrmoldid, channelGroup);
        }
        
        
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
	}
	
	/**
	 * Returns true only for the four sensor types listed below. An unknown address, or a missing
	 * type, gives false.
	 */
	private boolean isAC(String addr){
		boolean re = false;
		SensorDef sen = null;
		if(analyticalSensor.containsKey(addr)){
			
			sen = analyticalSensor.get(addr);
			
		}
		if(sen!=null){
			// The sensor type is stored as hex text and parsed with radix 16 before it is
			// compared.
			int sen_type = StringTool.getIsNull(sen.getType())?0:Integer.parseInt(sen.getType(), 16);
			if(sen_type==SensorType.HONGWAIRENTIGANYING||sen_type==SensorType.HONGWAIRENTIGANYINGWUYUAN||sen_type==SensorType.MENCICHUANGNEW||sen_type==SensorType.JIAOLIUJIEDIAN_SENSOR)
				re = true;
		}
		return re;
	}
	
	/**
	 * Reads a length field of datalength characters, then that many bytes of content. Both are
	 * returned together, so the caller can skip the section by the returned length.
	 */
	private String getStrData(String messBody_str,int indexs,int datalength){
		String back = "";
		try{
			
			String len_str = TouchuanUtil.mySubstring(messBody_str, indexs, datalength);
			indexs+=datalength;
			if(!StringTool.getIsNull(len_str))
				back = TouchuanUtil.mySubstring(messBody_str, indexs, Integer.parseInt(len_str, 16)*2);
			
			// For "0003" followed by "A1B2C3", the result is "0003A1B2C3". If the length is not
			// hex, the parse throws and an empty string is returned.
			back = len_str+back;
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return back;
	}

}
