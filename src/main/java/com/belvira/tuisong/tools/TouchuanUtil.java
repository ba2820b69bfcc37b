/*
 * Builds and parses the hex-text frames exchanged with devices, and turns several reply and report
 * types into readable log messages. getbyte writes an outgoing frame as a length byte followed by
 * the body: net ID, source ID, command code, optional target, channel and config fields, packet
 * counters and hex data. jiexiPeizhi reads the same layout from received hex text and dispatches
 * on the command code. It either fills a Request2_4GEntity or hands off to a message builder that
 * looks up scenes, areas, channel groups, sensors and channels. Other methods encode or decode
 * payload blocks from length-prefixed fields, several closed by a two-byte jiaoYan checksum.
 * Instance parsers share numpozbuf and the result fields maps, peizhis and datas, while
 * HuanjingCanshuGengxin collects multi-packet data in a static buffer.
 */
package com.belvira.tuisong.tools;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.GuzhangItemEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.WangluoEntity;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiItemEntity;
import com.belvira.tuisong.uihongwaiyingshe.entity.HongwaiYingsheEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.HuanjingEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uixitongzhuangtai.entity.HuiluJianceEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static members keep no state apart from configbuffenbao, but the instance parse methods write
 * shared fields. A separate instance per parse, as HuanjingCanshuGengxin uses, keeps those calls
 * from overwriting each other.
 */
public class TouchuanUtil {

    /**
     * Each request code here has a reply code exactly one greater below, for example 91 and 92.
     * getbyte writes a code as one byte when its hex form has at most two digits and as two bytes
     * otherwise, so 91 travels as one byte and 7937 as two.
     */
    public static final int CMD_REQUEST_BOOTLOADEL = 67;
    public static final int CMD_REQUEST_CHAXUNCHUANGANQISTATE = 24327;
    public static final int CMD_REQUEST_CHAXUNFENGJIPANGUAN = 7957;
    public static final int CMD_REQUEST_CHAXUNFUZAIJIANCE = 93;
    public static final int CMD_REQUEST_CHAXUNHUILU = 65;
    public static final int CMD_REQUEST_CHAXUNMAKU = 23;
    public static final int CMD_REQUEST_CHAXUNMOSHI = 24339;
    public static final int CMD_REQUEST_CHAXUNPEIZHI = 24343;
    public static final int CMD_REQUEST_CHAXUNRGB = 7955;
    public static final int CMD_REQUEST_CHAXUNSHEBIXINXI = 85;
    public static final int CMD_REQUEST_CHAXUNSHENGCHANXINXI = 24331;
    public static final int CMD_REQUEST_CHAXUNSHEZHICANSHU = 7963;
    public static final int CMD_REQUEST_CHAXUNTONGDAOZHUANGTAI = 91;
    public static final int CMD_REQUEST_CHAXUNWANGGAUNXITONG = 37161;
    public static final int CMD_REQUEST_CHAXUNWIFIJIEGUO = 24335;
    public static final int CMD_REQUEST_CHAXUNWIFI_FUWUQICONFIG = 37139;
    public static final int CMD_REQUEST_CHAXUNXINHAO = 45;
    public static final int CMD_REQUEST_CHUANGLAINDIANJI = 7937;
    public static final int CMD_REQUEST_CHUANSHUWENJIAN = 24325;
    public static final int CMD_REQUEST_FAXIANYINXIANG = 7953;
    public static final int CMD_REQUEST_FUZHUZHIKONG = 15;
    public static final int CMD_REQUEST_HONGWAISHOUDONGCUNCU = 7941;
    public static final int CMD_REQUEST_HONGWAISHOUDONGCUNCU_TUISONG = 7943;
    public static final int CMD_REQUEST_HONGWAIYINGSHE = 7945;
    public static final int CMD_REQUEST_HONGWAIYINGSHECHAXUN = 7947;
    public static final int CMD_REQUEST_HUILUJIANCE = 24321;
    public static final int CMD_REQUEST_KAIQI_KONGZHIDU_ANCUNCHU = 17;
    public static final int CMD_REQUEST_PEIZHIWENJINDUQU = 36613;
    public static final int CMD_REQUEST_PEIZHIWENJINDUQU_3 = 37157;
    public static final int CMD_REQUEST_PIPEI_YAOKONGQI_ANCUNCHU = 21;
    public static final int CMD_REQUEST_PIPEI_YAOKONGQI_JIEGUO_ANCUNCHU = 27;
    public static final int CMD_REQUEST_QIDONGYUMINGJIEXI = 24337;
    public static final int CMD_REQUEST_QUERYSIGNALSTATUS = 37165;
    public static final int CMD_REQUEST_RIZHI = 24341;
    public static final int CMD_REQUEST_SHANCHU_KONGZHIDU_ANCUNCHU = 19;
    public static final int CMD_REQUEST_SHEZHICHUPINGKAIGUAN = 7961;
    public static final int CMD_REQUEST_SHEZHIFUWUQI = 37123;
    public static final int CMD_REQUEST_SHEZHILEIDA = 7959;
    public static final int CMD_REQUEST_SHEZHIZHUANFA = 7951;
    public static final int CMD_REQUEST_SHEZHIZHUANGTAI = 53;
    public static final int CMD_REQUEST_SMARTSWITCH_CHAXUN_HUANJING = 37147;
    public static final int CMD_REQUEST_SMARTSWITCH_CHAXUN_PEIZHI = 37153;
    public static final int CMD_REQUEST_SMARTSWITCH_HUANJING = 37145;
    public static final int CMD_REQUEST_SMARTSWITCH_PEIZHI = 37151;
    public static final int CMD_REQUEST_TIAOPINWOSHOU = 24561;
    public static final int CMD_REQUEST_TIAOPINZHIXING = 24563;
    public static final int CMD_REQUEST_TUISONGMAKU = 29;
    public static final int CMD_REQUEST_TUISONGPEIZHI = 36611;
    public static final int CMD_REQUEST_TUISONGPEIZHI_3 = 37155;
    public static final int CMD_REQUEST_TUISONGSSID = 77;
    public static final int CMD_REQUEST_WANGUANPEIZHIEAN = 37177;
    public static final int CMD_REQUEST_WANGUANPEIZHIEANCHAXUN = 37175;
    public static final int CMD_REQUEST_WANGUANSCNKAIGUAN = 37171;
    public static final int CMD_REQUEST_WENKONGQI_SHEZHILEIDA = 7965;
    public static final int CMD_REQUEST_WUXIANSHUJUCESHIMINGLING = 24573;
    public static final int CMD_REQUEST_XINHAOCHAXUN = 75;
    public static final int CMD_REQUEST_YUYINKAIGUANYINLIANG = 7939;
    public static final int CMD_REQUEST_ZHINENGSUO = 37179;
    public static final int CMD_REQUEST_ZHIXINGQI_PEIZHIJIESHOU = 36609;
    public static final int CMD_REQUEST_ZHUDONGCHUFASHIJIAN = 24333;
    /**
     * Reply codes mirror the request codes plus one. HUILUXINTIAO, KAIGUAN, KONGZHI,
     * KONGZHI_CESHI, QIYEKONGZHI and WANGGUANDAYIN have no request partner. jiexiPeizhi reads the
     * command field as one byte unless it is called with customcmd 1, so the caller must choose
     * the width that matches the code it expects.
     */
    public static final int CMD_RETURN_BOOTLOADEL = 68;
    public static final int CMD_RETURN_CHAXUNCHUANGANQISTATE = 24328;
    public static final int CMD_RETURN_CHAXUNFENGJIPANGUAN = 7958;
    public static final int CMD_RETURN_CHAXUNFUZAIJIANCE = 94;
    public static final int CMD_RETURN_CHAXUNHUILU = 66;
    public static final int CMD_RETURN_CHAXUNMAKU = 24;
    public static final int CMD_RETURN_CHAXUNMOSHI = 24340;
    public static final int CMD_RETURN_CHAXUNPEIZHI = 24344;
    public static final int CMD_RETURN_CHAXUNRGB = 7956;
    public static final int CMD_RETURN_CHAXUNSHEBIXINXI = 86;
    public static final int CMD_RETURN_CHAXUNSHENGCHANXINXI = 24332;
    public static final int CMD_RETURN_CHAXUNSHEZHICANSHU = 7964;
    public static final int CMD_RETURN_CHAXUNTONGDAOZHUANGTAI = 92;
    public static final int CMD_RETURN_CHAXUNWANGGAUNXITONG = 37162;
    public static final int CMD_RETURN_CHAXUNWIFIJIEGUO = 24336;
    public static final int CMD_RETURN_CHAXUNWIFI_FUWUQICONFIG = 37140;
    public static final int CMD_RETURN_CHAXUNXINHAO = 46;
    public static final int CMD_RETURN_CHUANGLAINDIANJI = 7938;
    public static final int CMD_RETURN_CHUANSHUWENJIAN = 24326;
    public static final int CMD_RETURN_FAXIANYINXIANG = 7954;
    public static final int CMD_RETURN_FUZHUZHIKONG = 16;
    public static final int CMD_RETURN_HONGWAISHOUDONGCUNCU = 7942;
    public static final int CMD_RETURN_HONGWAISHOUDONGCUNCU_TUISONG = 7944;
    public static final int CMD_RETURN_HONGWAIYINGSHE = 7946;
    public static final int CMD_RETURN_HONGWAIYINGSHECHAXUN = 7948;
    public static final int CMD_RETURN_HUILUJIANCE = 24322;
    public static final int CMD_RETURN_HUILUXINTIAO = 73;
    public static final int CMD_RETURN_KAIGUAN = 99;
    public static final int CMD_RETURN_KAIQI_KONGZHIDU_ANCUNCHU = 18;
    public static final int CMD_RETURN_KONGZHI = 37;
    public static final int CMD_RETURN_KONGZHI_CESHI = 33;
    public static final int CMD_RETURN_PEIZHIWENJINDUQU = 36614;
    public static final int CMD_RETURN_PEIZHIWENJINDUQU_3 = 37158;
    public static final int CMD_RETURN_PIPEI_YAOKONGQI_ANCUNCHU = 22;
    public static final int CMD_RETURN_PIPEI_YAOKONGQI_JIEGUO_ANCUNCHU = 28;
    public static final int CMD_RETURN_QIDONGYUMINGJIEXI = 24338;
    public static final int CMD_RETURN_QIYEKONGZHI = 43;
    public static final int CMD_RETURN_QUERYSIGNALSTATUS = 37166;
    public static final int CMD_RETURN_RIZHI = 24342;
    public static final int CMD_RETURN_SHANCHU_KONGZHIDU_ANCUNCHU = 20;
    public static final int CMD_RETURN_SHEZHICHUPINGKAIGUAN = 7962;
    public static final int CMD_RETURN_SHEZHIFUWUQI = 37124;
    public static final int CMD_RETURN_SHEZHILEIDA = 7960;
    public static final int CMD_RETURN_SHEZHIZHUANFA = 7952;
    public static final int CMD_RETURN_SHEZHIZHUANGTAI = 54;
    public static final int CMD_RETURN_SMARTSWITCH_CHAXUN_HUANJING = 37148;
    public static final int CMD_RETURN_SMARTSWITCH_CHAXUN_PEIZHI = 37154;
    public static final int CMD_RETURN_SMARTSWITCH_HUANJING = 37146;
    public static final int CMD_RETURN_SMARTSWITCH_PEIZHI = 37152;
    public static final int CMD_RETURN_TIAOPINWOSHOU = 24562;
    public static final int CMD_RETURN_TIAOPINZHIXING = 24564;
    public static final int CMD_RETURN_TUISONGMAKU = 30;
    public static final int CMD_RETURN_TUISONGPEIZHI = 36612;
    public static final int CMD_RETURN_TUISONGPEIZHI_3 = 37156;
    public static final int CMD_RETURN_TUISONGSSID = 78;
    public static final int CMD_RETURN_WANGGUANDAYIN = 243;
    public static final int CMD_RETURN_WANGUANPEIZHIEAN = 37178;
    public static final int CMD_RETURN_WANGUANPEIZHIEANCHAXUN = 37176;
    public static final int CMD_RETURN_WANGUANSCNKAIGUAN = 37172;
    public static final int CMD_RETURN_WENKONGQI_SHEZHILEIDA = 7966;
    public static final int CMD_RETURN_WUXIANSHUJUCESHIMINGLING = 24574;
    public static final int CMD_RETURN_XINHAOCHAXUN = 76;
    public static final int CMD_RETURN_YUYINKAIGUANYINLIANG = 7940;
    public static final int CMD_RETURN_ZHINENGSUO = 37180;
    public static final int CMD_RETURN_ZHIXINGQI_PEIZHIJIESHOU = 36610;
    public static final int CMD_RETURN_ZHUDONGCHUFASHIJIAN = 24334;

    /**
     * Returns the frame from getbyte as hex text. A frame that fails to encode comes back as an
     * empty array, which bytesToHexString turns into null.
     */
    public String getinfo(Request2_4GEntity  entity){
    	return bytesToHexString(getbyte(entity));
    }

    /**
     * The body is assembled as hex text and converted to bytes once at the end, so every appended
     * piece must have an even number of hex digits. The body is prefixed by a single length byte.
     * For example, a body of 20 bytes gets the prefix 0x14 and gives a 21-byte frame.
     */
    public byte[] getbyte(Request2_4GEntity  entity){
    	try {
			StringBuffer buffer=new StringBuffer();
			buffer.append(jianchaNum(entity.getNetID(),2));
			// Source and target IDs take 8 hex chars (4 bytes). A longer ID keeps its rightmost 8
			// chars, and null becomes zeros.
			buffer.append(jianchaNum(entity.getSourceID()));
			// Integer.toHexString adds no leading zeros, so 45 becomes "2d" and is padded to one
			// byte, while 24339 becomes "5f13" and takes two bytes.
			String cmd=Integer.toHexString(entity.getCmd());
			if(cmd.length()>2){
				buffer.append(jianchaNum(cmd,4));
			}else{
				buffer.append(jianchaNum(cmd,2));
			}
			// Target ID, channel and config type are written only when commonTool.getIsNull says
			// they are set. The receiver must know from the command whether each field is present.
			if(!commonTool.getIsNull(entity.getTargetID())){
				buffer.append(jianchaNum(entity.getTargetID()));
			}
			if(!commonTool.getIsNull(entity.getChannel())){
				buffer.append(jianchaNum(entity.getChannel(),2));
			}
			if(!commonTool.getIsNull(entity.getConfig_type())){
				buffer.append(jianchaNum(entity.getConfig_type(),2));
			}

			// These commands carry a one-byte total/current packet pair that is written even when
			// zero. jianchaNum keeps only the low two hex digits, so a count of 300 (0x12C) is
			// sent as 0x2C.
			switch(entity.getCmd()){
			case CMD_REQUEST_TUISONGSSID:
			case CMD_REQUEST_HONGWAISHOUDONGCUNCU_TUISONG:
			case CMD_REQUEST_HONGWAIYINGSHE:
			case CMD_REQUEST_SHEZHIFUWUQI:
			case CMD_REQUEST_SMARTSWITCH_HUANJING:
			case CMD_REQUEST_SMARTSWITCH_CHAXUN_HUANJING:
			case CMD_REQUEST_TUISONGPEIZHI_3:
			case CMD_REQUEST_WANGUANPEIZHIEAN:
				buffer.append(jianchaNum(Integer.toHexString(entity.getTotal_pktnum()),2));
				buffer.append(jianchaNum(Integer.toHexString(entity.getCurr_pktnum()),2));
				break;
			// This group uses two-byte counters, and each one is left out entirely when it is
			// zero, so a single unsplit request sends neither field.
			case CMD_REQUEST_CHUANSHUWENJIAN:
			case CMD_REQUEST_TUISONGPEIZHI:
			case CMD_REQUEST_PEIZHIWENJINDUQU:
			case CMD_REQUEST_SMARTSWITCH_PEIZHI:
				if(entity.getTotal_pktnum()!=0){
					buffer.append(jianchaNum(Integer.toHexString(entity.getTotal_pktnum()),4));
				}
				if(entity.getCurr_pktnum()!=0){
					buffer.append(jianchaNum(Integer.toHexString(entity.getCurr_pktnum()),4));
				}
				break;
			case CMD_REQUEST_CHAXUNWIFI_FUWUQICONFIG:
				buffer.append("01");
				buffer.append("0000");
				break;
			default:
				break;
			}

			String config_data=entity.getData();
			if(config_data!=null){
				buffer.append(config_data);
			}
			byte[] buffbody=hexStringToBytes(buffer.toString());
			// The length byte counts only the body, not itself. For bodies over 255 bytes only the
			// low two hex digits of the length are kept.
			byte[] buffhead=hexStringToBytes(jianchaNum(""+Integer.toHexString(buffbody.length),2));

			buffbody=getbytes(buffhead, buffbody);

			return buffbody;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];
    }

    /**
     * Parses with a one-byte command field. Codes above 0xFF need the two-argument form with
     * customcmd 1.
     */
    public static Request2_4GEntity jiexiPeizhi(String content){
    	return jiexiPeizhi(content,0);
    }

    /**
     * Reads the layout getbyte writes. Chars 0–1 (the length byte) are skipped, the net ID is at
     * chars 2–3, the source ID at chars 4–11, and the command follows. nums holds the read
     * position in chars, and each branch moves it past the fields it consumes. Exceptions are
     * printed, and the entity is returned as far as it was filled, or null if it was never
     * created.
     */
    public static Request2_4GEntity jiexiPeizhi(String content,int customcmd){
    	Request2_4GEntity  entity=null;
    	try {
    		int cmdleng=2;
    		if(customcmd==1){
    			cmdleng=4;
    		}

    		int nums=0;
    		String netid=mySubstring(content,2,2);
    		String sourceid=mySubstring(content,4,8);
    		String cmds=mySubstring(content,12,cmdleng);

    		// With a one-byte command nums starts at 14, and with a two-byte command at 16. For
    		// example, the target ID of a one-byte-command frame is read from chars 14–21.
    		nums+=12+cmdleng;
    		// mySubstring returns an empty string when content ends before the command field, so
    		// short input returns null here before parseInt can fail.
    		if(commonTool.getIsNull(cmds)){
    			return entity;
    		}
    		int cmd=Integer.parseInt(cmds,16);

    		entity=new Request2_4GEntity(cmd);
			// The last byte of content is stored as packet control for every command that gets
			// this far, in addition to whatever the branches read.
			if(content.length()>2){
				entity.setPacketControl(content.substring(content.length()-2));
			}

			// These report types are handled by their own message builders. Each builder starts at
			// nums, just after the command, and reads its own layout, so no target ID, config type
			// or result is taken here.
			if(cmd==CMD_RETURN_KAIGUAN){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
    			return jixikaiguan(content, nums, entity);
			}else if(cmd==CMD_RETURN_HUILUXINTIAO){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
    			return jixiHuiluxintiao(content, nums, entity);
			}else if(cmd==CMD_RETURN_KONGZHI){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
				return jixiKongzhi(content, nums, entity);
			}else if(cmd==CMD_RETURN_QIYEKONGZHI){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
				return jiexiQiyeKongzhi(content, nums, entity);
			}else if(cmd==CMD_RETURN_WANGGUANDAYIN){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
				return WangguanDayin(content, nums, entity);
			}else if(cmd==CMD_REQUEST_SMARTSWITCH_HUANJING){
				entity.setNetID(netid);
    			entity.setSourceID(sourceid);
				return HuanjingCanshuGengxin(content, nums, entity);
			}

			// Every other reply has a 4-byte target ID right after the command, except codes 18
			// and 20, whose switch branch reads its fields from this position.
			if(cmd!=CMD_RETURN_KAIQI_KONGZHIDU_ANCUNCHU&&cmd!=CMD_RETURN_SHANCHU_KONGZHIDU_ANCUNCHU){
				String targetid=mySubstring(content,nums,8);
				nums+=8;
				entity.setTargetID(targetid);
			}

    		// A one-byte config type follows the target ID for these codes.
    		if(cmd==CMD_REQUEST_ZHIXINGQI_PEIZHIJIESHOU||cmd==CMD_RETURN_TUISONGPEIZHI
    				||cmd==CMD_RETURN_PEIZHIWENJINDUQU
    				||cmd==CMD_RETURN_CHAXUNWIFI_FUWUQICONFIG){
    			String config_type=mySubstring(content,nums,2);
    			nums+=2;
    			entity.setConfig_type(config_type);
    		}

    		// These codes have a one-byte result next. TUISONGPEIZHI matches both checks, so it
    		// reads config type first and then result.
    		if(cmd==CMD_RETURN_TUISONGSSID||cmd==CMD_RETURN_TUISONGPEIZHI||cmd==CMD_RETURN_SMARTSWITCH_HUANJING
    				||cmd==CMD_RETURN_SMARTSWITCH_PEIZHI
    				||cmd==CMD_RETURN_HONGWAIYINGSHE||cmd==CMD_RETURN_TUISONGMAKU){
    			String result=mySubstring(content,nums,2);
    			nums+=2;
    			DebugLog.E_Z("-result--"+result);
    			entity.setResult(result);
    		}

    		entity.setNetID(netid);
			entity.setSourceID(sourceid);

    		switch(cmd){
    		// After the target ID come one unused byte, then channel, initial state, total packets
    		// and current packet (one byte each), and then data up to the end.
    		case CMD_RETURN_FUZHUZHIKONG:{
    			mySubstring(content,nums,2);
    			nums+=2;
    			String channel=mySubstring(content,nums,2);
    			nums+=2;
    			String init_states=mySubstring(content,nums,2);
    			nums+=2;
    			String total_pktnum1=mySubstring(content,nums,2);
    			nums+=2;
    			String curr_pktnum1=mySubstring(content,nums,2);
    			nums+=2;

				// The offset mirrors the current packet number, so "05" sets both offset and
				// curr_pktnum to 5.
				entity.setOffset(Integer.parseInt(curr_pktnum1, 16));

    			String dads12=mySubstring(content,nums,content.length()-nums);

    			try {
    				int total_pktnum12=Integer.parseInt(total_pktnum1, 16);
					entity.setCurr_pktnum(Integer.parseInt(curr_pktnum1, 16));
					entity.setTotal_pktnum(total_pktnum12);
				} catch (Exception e) {
					e.printStackTrace();
				}

				entity.setChannel(channel);
				// Config type is fixed to "10" rather than read from the frame.
				entity.setConfig_type("10");
				entity.setData(dads12);
				entity.Init_state=init_states;
				return entity;
    		}
    		// No target ID was read for these codes, so nums still points just after the command.
    		// What follows is a channel byte, one skipped byte, and then the result byte.
    		case CMD_RETURN_KAIQI_KONGZHIDU_ANCUNCHU:
    		case CMD_RETURN_SHANCHU_KONGZHIDU_ANCUNCHU:{
    			String onoff02=mySubstring(content,nums,2);
				nums+=2;
				mySubstring(content,nums,2);
				nums+=2;
				String result110=mySubstring(content,nums,2);
				DebugLog.E_Z("m-result--"+result110);
				entity.setChannel(onoff02);
				entity.setResult(result110);
				return entity;
    		}
    		// Result byte, then everything after it as data. Like the other data-to-end branches,
    		// this includes the trailing packet control byte.
    		case CMD_RETURN_PIPEI_YAOKONGQI_ANCUNCHU:
    		case CMD_RETURN_PIPEI_YAOKONGQI_JIEGUO_ANCUNCHU:
    		case CMD_RETURN_SHEZHIZHUANGTAI:
    		case CMD_RETURN_CHUANGLAINDIANJI:
    		case CMD_RETURN_YUYINKAIGUANYINLIANG:{
    			String result1=mySubstring(content,nums,2);
    			nums+=2;
    			entity.setResult(result1);
				entity.setData(mySubstring(content,nums,content.length()-nums));
				return entity;
    		}
    		case CMD_RETURN_CHAXUNMAKU:
    		case CMD_RETURN_CHAXUNXINHAO:
    		case CMD_RETURN_CHAXUNHUILU:
    		case CMD_RETURN_CHAXUNTONGDAOZHUANGTAI:
    		case CMD_RETURN_CHAXUNRGB:
    		case CMD_RETURN_CHAXUNFENGJIPANGUAN:
    		case CMD_RETURN_TIAOPINWOSHOU:
    		case CMD_RETURN_TIAOPINZHIXING:{
    			String da0=mySubstring(content,nums,content.length()-nums);
    			DebugLog.E_Z(nums+"==data=="+da0);
    			entity.setData(da0);
    			return entity;
    		}
    		case CMD_RETURN_BOOTLOADEL:
    		case CMD_RETURN_WANGUANSCNKAIGUAN:
    		case CMD_RETURN_WANGUANPEIZHIEAN:
    			entity.setResult(mySubstring(content,nums,2));
				return entity;
    		// These replies have total/current counters before the data. The counter width is 2
    		// bytes (4 chars) by default and 1 byte for the codes selected just below.
    		case CMD_RETURN_XINHAOCHAXUN:
    		case CMD_RETURN_CHAXUNFUZAIJIANCE:
    		case CMD_RETURN_HUILUJIANCE:
    		case CMD_RETURN_CHAXUNMOSHI:
    		case CMD_RETURN_PEIZHIWENJINDUQU:
    		case CMD_RETURN_CHAXUNWIFI_FUWUQICONFIG:
    		case CMD_RETURN_SMARTSWITCH_CHAXUN_HUANJING:
    		case CMD_RETURN_SMARTSWITCH_CHAXUN_PEIZHI:
    		case CMD_RETURN_CHAXUNWANGGAUNXITONG:
    		case CMD_RETURN_QUERYSIGNALSTATUS:{
    			int offsets=4;
    			if(cmd==CMD_RETURN_SMARTSWITCH_CHAXUN_HUANJING||cmd==CMD_RETURN_CHAXUNWANGGAUNXITONG
    					||cmd==CMD_RETURN_QUERYSIGNALSTATUS){
    				offsets=2;
    			}else if(cmd==CMD_RETURN_XINHAOCHAXUN){
    				// XINHAOCHAXUN has an extra byte before its one-byte counters, which is
    				// skipped unread.
    				nums+=2;
    				offsets=2;
    			}

    			// HUILUJIANCE has a channel byte ahead of its counters.
    			if(cmd==CMD_RETURN_HUILUJIANCE){
    				String channel=mySubstring(content,nums,2);
    				nums+=2;
    				entity.setChannel(channel);
    			}

    			String total_pktnums=mySubstring(content,nums,offsets);
    			nums+=offsets;
    			String curr_pktnums=mySubstring(content,nums,offsets);
    			nums+=offsets;
    			String dads1=mySubstring(content,nums,content.length()-nums);

    			// These parses are not inside an inner try. A malformed counter therefore jumps to
    			// the outer catch, and the entity comes back with counters and data unset.
    			int total_pktnum=Integer.parseInt(total_pktnums, 16);
				entity.setCurr_pktnum(Integer.parseInt(curr_pktnums, 16));
				entity.setTotal_pktnum(total_pktnum);
				entity.setData(dads1);
				return entity;
    		}
    		case CMD_RETURN_CHAXUNSHEBIXINXI:{
    			String config_type=mySubstring(content,nums,4);
    			nums+=4;
    			String dads=mySubstring(content,nums,content.length()-nums);
    			entity.setConfig_type(config_type);
    			entity.setData(dads);
    			return entity;
    		}
    		// HONGWAISHOUDONGCUNCU starts with an offset byte, while CHAXUNSHEZHICANSHU has none
    		// and uses offset 0. Only result "00" goes on to read one-byte counters and data. Any
    		// other result returns with just offset and result set.
    		case CMD_RETURN_HONGWAISHOUDONGCUNCU:
    		case CMD_RETURN_CHAXUNSHEZHICANSHU:{
    			String offset="0";
    			if(cmd==CMD_RETURN_HONGWAISHOUDONGCUNCU){
    				offset=mySubstring(content,nums,2);
    				nums+=2;
    			}
    			String result0=mySubstring(content,nums,2);
    			nums+=2;
    			try {
    				entity.setOffset(Integer.parseInt(offset, 16));
    				entity.setResult(result0);
    				if(!"00".equals(result0)){
    					return entity;
    				}
    			} catch (Exception e) {
    			}
    			String times=mySubstring(content,nums,2);
    			nums+=2;
    			String curr_pktnums=mySubstring(content,nums,2);
    			nums+=2;
    			try {
					int total_pktnums=Integer.parseInt(times, 16);
					entity.setCurr_pktnum(Integer.parseInt(curr_pktnums, 16));
					entity.setTotal_pktnum(total_pktnums);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			entity.setData(mySubstring(content,nums,content.length()-nums));
    			return entity;
    		}
    		// Offset and result are read at fixed positions without moving nums. A non-hex offset
    		// leaves both unset without any report.
    		case CMD_RETURN_HONGWAISHOUDONGCUNCU_TUISONG:{
    			String off_d=mySubstring(content,nums,2);
    			String result02=mySubstring(content,nums+2,2);
    			try {
    				entity.setOffset(Integer.parseInt(off_d, 16));
    				entity.setResult(result02);
    			} catch (Exception e) {
    			}
    			return entity;
    		}
    		// This group ends with one-byte total/current counters and data. Three of the codes
    		// first handle a field of their own.
    		case CMD_RETURN_HONGWAIYINGSHECHAXUN:
    		case CMD_RETURN_FAXIANYINXIANG:
    		case CMD_RETURN_CHAXUNCHUANGANQISTATE:
    		case CMD_RETURN_CHAXUNSHENGCHANXINXI:
    		case CMD_RETURN_RIZHI:
    		case CMD_RETURN_CHAXUNPEIZHI:
    		case CMD_RETURN_WANGUANPEIZHIEANCHAXUN:{
    			// For production info, two bytes after the target ID are skipped unread.
    			if(cmd==CMD_RETURN_CHAXUNSHENGCHANXINXI){
    				nums+=4;
    			}else if(cmd==CMD_RETURN_CHAXUNPEIZHI){
    				String funce=mySubstring(content,nums,2);
    				nums+=2;
    				entity.setFunce(funce);
    			}else if(cmd==CMD_RETURN_RIZHI){
    				String funce=mySubstring(content,nums,2);
    				nums+=2;
    				String result03=mySubstring(content,nums,2);
    				nums+=2;
    				entity.setFunce(funce);
    				entity.setResult(result03);
    				if("01".equals(funce)){
    					return entity;
    				}
    			}
    			String total_pktnums=mySubstring(content,nums,2);
    			nums+=2;
    			String curr_pktnums=mySubstring(content,nums,2);
    			nums+=2;
    			try {
					int total_pktnum=Integer.parseInt(total_pktnums, 16);
					entity.setCurr_pktnum(Integer.parseInt(curr_pktnums, 16));
					entity.setTotal_pktnum(total_pktnum);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			entity.setData(mySubstring(content,nums,content.length()-nums));
    			return entity;
    		}
    		// Result byte, then exactly one following byte as data. Anything after that is
    		// ignored.
    		case CMD_RETURN_SHEZHIZHUANFA:
    		case CMD_RETURN_ZHUDONGCHUFASHIJIAN:{
    			String result04=mySubstring(content,nums,2);
    			String dads=mySubstring(content,nums+2,2);
    			entity.setResult(result04);
    			entity.setData(dads);
    			return entity;
    		}
    		case CMD_RETURN_SHEZHILEIDA:
    		case CMD_RETURN_SHEZHICHUPINGKAIGUAN:
    		case CMD_RETURN_WENKONGQI_SHEZHILEIDA:
    		case CMD_RETURN_CHAXUNWIFIJIEGUO:
    		case CMD_RETURN_QIDONGYUMINGJIEXI:
    		case CMD_RETURN_SHEZHIFUWUQI:
    		case CMD_RETURN_ZHINENGSUO:{
    			String result=mySubstring(content,nums,2);
    			nums+=2;
    			String dads0=mySubstring(content,nums,content.length()-nums);
    			entity.setResult(result);
    			entity.setData(dads0);
    			return entity;
    		}
    		// Result byte, then the next two bytes as data.
    		case CMD_RETURN_CHUANSHUWENJIAN:{
    			String result05=mySubstring(content,nums,2);
    			String dads=mySubstring(content,nums+2,4);
    			entity.setResult(result05);
    			entity.setData(dads);
    			return entity;
    		}
    		case CMD_RETURN_WUXIANSHUJUCESHIMINGLING:
    			entity.setData(mySubstring(content,nums,content.length()-nums));
    			return entity;
    		// This request code, when it arrives inbound, has a two-byte packet number right after
    		// the target ID. Only curr_pktnum is set.
    		case CMD_REQUEST_TUISONGPEIZHI:
    			entity.setCurr_pktnum(Integer.parseInt(mySubstring(content,nums,4), 16));
    			return entity;
    		// Reads channel, config type, offset, result and current packet number, one byte each.
    		// No total count or data is read.
    		case CMD_RETURN_TUISONGPEIZHI_3:{
    			String channel=mySubstring(content,nums,2);
    			nums+=2;
    			String configc=mySubstring(content,nums,2);
    			nums+=2;
    			String off_d=mySubstring(content,nums,2);
				nums+=2;
				String result06=mySubstring(content,nums,2);
				nums+=2;
				String curr_pktnum=mySubstring(content,nums,2);
    			DebugLog.E_Z("m-result--"+result06);
    			try {
    				entity.setOffset(Integer.parseInt(off_d, 16));
    				entity.setCurr_pktnum(Integer.parseInt(curr_pktnum, 16));
				} catch (Exception e) {
					e.printStackTrace();
				}
    			entity.setChannel(channel);
    			entity.setConfig_type(configc);
    			entity.setResult(result06);
    			return entity;
    		}
    		// Reads channel, config type, total and current counters (one byte each), then an
    		// offset byte unless the config type is "01" or "11", and then data. With config "02"
    		// the offset is read; with "11" that byte becomes the start of data.
    		case CMD_RETURN_PEIZHIWENJINDUQU_3:{
    			String channel=mySubstring(content,nums,2);
    			nums+=2;
    			String configc=mySubstring(content,nums,2);
    			nums+=2;
    			String total_pktnum02=mySubstring(content,nums,2);
    			nums+=2;
    			String curr_pktnum02=mySubstring(content,nums,2);
    			nums+=2;
    			if(!"01".equalsIgnoreCase(configc)&&!"11".equalsIgnoreCase(configc)){
    				String off_d=mySubstring(content,nums,2);
    				nums+=2;
    				entity.setOffset(Integer.parseInt(off_d, 16));
    			}
    			String dads=mySubstring(content,nums,content.length()-nums);
    			try {
    				int total_pktnum002=Integer.parseInt(total_pktnum02, 16);
    				entity.setCurr_pktnum(Integer.parseInt(curr_pktnum02, 16));
    				entity.setTotal_pktnum(total_pktnum002);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			entity.setChannel(channel);
    			entity.setConfig_type(configc);
    			entity.setData(dads);
    			return entity;
    		}
    		// Unlisted codes come back with the header fields, packet control, and any target,
    		// config type or result read above.
    		default:
    			return entity;
    		}

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return entity;
    }

    /**
     * Builds the publicMsg for a QIYEKONGZHI report. The layout is: the 4-byte target is skipped,
     * then a mode byte, one ignored byte, a parameter length in bytes, and that many parameter
     * bytes. Modes 00, 01 and 02 each add their own verb, and any other mode adds none. The raw
     * parameter hex is appended after a tab only for mode 00.
     */
    private static Request2_4GEntity jiexiQiyeKongzhi(String content,
			int nums, Request2_4GEntity entity) {
		nums+=8;

		String mark=mySubstring(content,nums,2);
		nums+=2;

		mySubstring(content,nums,2);
		nums+=2;

		String length=mySubstring(content,nums,2);
		// The length counts bytes, so "03" reads 6 hex chars of parameters. A non-hex length
		// throws back to jiexiPeizhi, whose catch returns the entity without a message.
		int pamdata_len=Integer.parseInt(length, 16);

		String params=mySubstring(content,nums+2,2*pamdata_len);

		StringBuffer buffer=new StringBuffer();
		buffer.append("器件");
		buffer.append("“"+entity.getSourceID()+"”");

		switch(mark){
		case "00":
			buffer.append("执行");
			break;
		case "01":
			buffer.append("进入");
			break;
		case "02":
			buffer.append("退出");
			break;
		}

		buffer.append("起夜模式控制指令");

		if("00".equalsIgnoreCase(mark)){
			buffer.append("\t");
			buffer.append(params);
		}

		entity.setPublicMsg(buffer.toString());
    	return entity;
	}

	public static String puJianchaNum(String content,int length){
    	return jianchaNum(content, length);
    }

    /**
     * Fits an ID to 8 hex chars, the width of a 4-byte field.
     */
    private String jianchaNum(String content){
    	return jianchaNum(content, 8);
    }

    /**
     * Fits content to exactly length chars. Shorter values get leading zeros, longer ones keep
     * only their rightmost chars, and null or the text "null" becomes all zeros. For example,
     * ("1a", 4) gives "001a" and ("12345", 4) gives "2345". Letter case is left as it is.
     */
    private static String jianchaNum(String content,int length){
    	try {
    		if(content==null||"null".equalsIgnoreCase(content)){
    			content="";
    		}
			int lengths=content.length();
			if(lengths<length){
				for (int i = 0; i < length-lengths; i++) {
					content="0"+content;
				}
			}else if(lengths>length){
				content=content.substring(lengths-length);//去除前面多余的字符，取后面的长度
			}
		} catch (Exception e) {
		}
    	return content;
    }

    /**
     * Works like jianchaNum but pads on the right. An odd-length value first gets one leading zero
     * so it covers whole bytes, and then zeros are appended up to length. For example, ("abc", 8)
     * becomes "0abc" and then "0abc0000". Longer input keeps its rightmost chars.
     */
    public static String jianchaOnNum(String content,int length){
    	try {
    		if(content==null||"null".equalsIgnoreCase(content)){
    			content="";
    		}
			int lengths=content.length();
			if(lengths<length){
				if(lengths%2!=0){
					content="0"+content;
					lengths+=1;
				}
				for (int i = 0; i < length-lengths; i++) {
					content=content+"0";
				}
			}else if(lengths>length){
				content=content.substring(lengths-length);//去除前面多余的字符，取后面的长度
			}
		} catch (Exception e) {
		}
    	return content;
    }

    /**
     * Returns length chars starting at start. The result is empty when content is null or too
     * short, and also when start or length is negative, because that exception is caught and
     * printed. Several parsers use the empty result to detect input that has run out.
     */
    public static String mySubstring(String content,int start,int length){
			String content_="";
			if(content==null){
				return content_;
			}
    	try {
			int lengths=content.length();
			int length_=length+start;
			if(lengths>=length_){
				content_=content.substring(start, length_);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return content_;
    }

    /**
     * Concatenates two arrays. When either one is null, the other is returned itself rather than a
     * copy.
     */
    public byte[] getbytes(byte[] data1,byte[] data2){
    	if(data1==null){
    		return data2;
    	}
    	if(data2==null){
    		return data1;
    	}
    	byte[] data_out=new byte[data1.length+data2.length];
    	System.arraycopy(data1, 0, data_out, 0, data1.length);
    	System.arraycopy(data2, 0, data_out, data1.length, data2.length);
    	return data_out;
    }

	  /**
	   * Checksum: the unsigned sum of all bytes as two big-endian bytes, keeping only the low 16
	   * bits. For example, bytes 01 FF sum to 0x100 and give 01 00. An empty array gives 00 00,
	   * and null gives an empty array.
	   */
	  public static byte[] jiaoYan(byte[] data){
	    	int COMMAND = 0; //校验
	    	try {
	    		if(data==null){
	    			return new byte[0];
	    		}
	    		for (int i = 0; i < data.length; i++) {
	    			int value=(data[i] & 0xff);
	    			COMMAND =COMMAND + value;
				}
	    		return hexStringToBytes(jianchaNum(""+Integer.toHexString(COMMAND), 4));
			} catch (Exception e) {
			}
	    	return new byte[0];
	    }

	/**
	 * Writes two uppercase chars per byte, with a leading zero below 0x10, so {0x0A, 0xFF} becomes
	 * "0AFF". Null or empty input gives null, not an empty string.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		int i=0;
		try {
			for ( i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv.toUpperCase());
			}
		} catch (Exception e) {
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads the text in pairs, high digit first, after uppercasing so lowercase digits work;
	 * "1a0F" becomes {0x1A, 0x0F}. Null or empty input gives null, which several callers test for.
	 */
	public static byte[] hexStringToBytes(String hexString) {//hex字符串转byte值集合
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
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
	 * The index of c in the digit table is its 4-bit value. This relies on callers uppercasing the
	 * text first.
	 */
	private static byte charToByte(char c) {//hex字符转byte值
	    return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Charset used for all text conversion in this class except WangguanDayin.
	 */
	private static String CNAME="UTF-8";

	 /**
	  * Decodes hex text to UTF-8 text. Null is returned as null, and an empty string stays empty
	  * because no bytes are produced.
	  */
	 public static String hexStringToString(String  s) {       //hex字符串转字符串
		 String data=s;
		 	if(s==null){
		 		return data;
		 	}
	        try {
	            byte[] b = hexStringToBytes(s);
	            if(b!=null){
	            	data = new String(b,CNAME);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return data;
	    }

	/**
	 * Reads a field with a one-byte length prefix and returns it decoded as text.
	 */
	private String getStrData(String source,int poz){
		return getStrData( source, poz,2,0);
	}

	/**
	 * End position, in chars, of the last field getStrData read. Parsers read it right after each
	 * call to find the next field, so parses on one instance must not interleave.
	 */
	private int numpozbuf=0;

	//读取长度前缀后的数据，data_type为0时转成字符串，否则连同长度前缀一起返回
	private String getStrData(String source,int poz,int pozlen,int data_type){
		String data="";
		try {
			// The prefix is pozlen chars wide and gives the field size in bytes. For example,
			// source "03414243" at poz 0 with pozlen 2 reads prefix "03" and then 6 chars of data,
			// and numpozbuf becomes 8. An empty prefix, meaning the input ran out, leaves data
			// empty and numpozbuf at its previous value.
			String src0=mySubstring(source, poz, pozlen);
			int pozbu=poz+pozlen;

			if(!commonTool.getIsNull(src0)){
				int key=Integer.parseInt(src0,16)*2;
				data=mySubstring(source, pozbu, key);
				numpozbuf=pozbu+key;
			}

			// Type 0 returns decoded text. Any other type returns the raw hex with its prefix put
			// back, so the example above comes back as "03414243".
			if(data_type==0){
				data=hexStringToString(data);
			}else{
				data=src0+data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Splits the request's hex data into 80-char (40-byte) packets. Each packet is a new entity
	 * with the same command, target, config type, channel and offset, numbered 1..n with total n.
	 * Net and source IDs are not copied. For example, 170 chars give three packets of 80, 80 and
	 * 10. Empty data, null data and a null request all give an empty list.
	 */
	public List<Request2_4GEntity> multiPacket(Request2_4GEntity requestentity){
		List<Request2_4GEntity> listdata=new ArrayList<Request2_4GEntity>();
		try {
			if(requestentity!=null){
				String data_request=requestentity.getData();
				int multi=80;
				int numCycnum=data_request.length()/multi;
				if(data_request.length()%multi>0){
					numCycnum+=1;
				}

				DebugLog.E_Z(numCycnum+"---data.length()---------"+data_request.length());

				for (int i = 0; i <numCycnum; i++) {
					String databy=null;
					int numbu=(i+1)*multi;
					if(numbu>data_request.length()){
						databy=data_request.substring(i*multi);
					}else{
						databy=data_request.substring(i*multi, numbu);
					}
					Request2_4GEntity entity=new Request2_4GEntity(requestentity.getCmd());
					entity.setData(databy);
					entity.setTargetID(requestentity.getTargetID());
					entity.setCurr_pktnum(i+1);
					entity.setTotal_pktnum(numCycnum);
					entity.setConfig_type(requestentity.getConfig_type());
					entity.setChannel(requestentity.getChannel());
					entity.setOffset(requestentity.getOffset());
					listdata.add(entity);
				}
			}
		} catch (Exception e) {
		}
		return listdata;
	}

	/**
	 * Builds the network settings payload. It has a total length byte, a 00 byte, and seven fields
	 * each written as a one-byte length plus UTF-8 bytes: SSID, password, BSSID, IP, gateway, mask
	 * and DNS. It ends with a jiaoYan checksum over everything before it. For example, SSID "ab",
	 * password "1234" and nothing else give a 14-byte body (1+3+5+5), length byte 0x0E, and a
	 * 17-byte result.
	 */
	public String getinfoByTuisongSSID(WangluoEntity entity){
		try {
			String ssid =entity.getSsid();
			String pw =entity.getPwd();
			String bssid =entity.getBssid();
			byte[] buffssid;
			String ip=entity.getIp();
			String gateway=entity.getGateway();
			String mask=entity.getMask();
			String dns=entity.getDns();

			StringBuffer buff=new StringBuffer();
			buff.append(jianchaNum("0", 2));

			byte[] buffbody=hexStringToBytes(buff.toString());

			// SSID and password are required. A null value throws a NullPointerException, which is
			// not caught here because the catch only handles UnsupportedEncodingException.
			byte[] buffssidbu=ssid.getBytes(CNAME);
			// Field lengths count UTF-8 bytes, not characters, and keep only their low byte.
			buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(buffssidbu.length), 2)));
			buffbody=getbytes( buffbody,buffssidbu);

			byte[] buffpwdbu=pw.getBytes(CNAME);
			buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(buffpwdbu.length), 2)));
			buffbody=getbytes( buffbody,buffpwdbu);

			// BSSID, IP, gateway, mask and DNS are optional. An empty one is written as a single
			// zero length byte.
			if(!commonTool.getIsNull(bssid)){
				byte[] bubu=bssid.getBytes(CNAME);
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(bubu.length), 2)));
				buffbody=getbytes( buffbody,bubu);
			}else{
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum("00", 2)));
			}

			if(!commonTool.getIsNull(ip)){
				byte[] bubu=ip.getBytes(CNAME);
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(bubu.length), 2)));
				buffbody=getbytes( buffbody,bubu);
			}else{
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum("00", 2)));
			}

			if(!commonTool.getIsNull(gateway)){
				byte[] bubu=gateway.getBytes(CNAME);
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(bubu.length), 2)));
				buffbody=getbytes( buffbody,bubu);
			}else{
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum("00", 2)));
			}

			if(!commonTool.getIsNull(mask)){
				byte[] bubu=mask.getBytes(CNAME);
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(bubu.length), 2)));
				buffbody=getbytes( buffbody,bubu);
			}else{
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum("00", 2)));
			}

			if(!commonTool.getIsNull(dns)){
				byte[] bubu=dns.getBytes(CNAME);
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum(Integer.toHexString(bubu.length), 2)));
				buffbody=getbytes( buffbody,bubu);
			}else{
				buffbody=getbytes(buffbody,hexStringToBytes(jianchaNum("00", 2)));
			}

			// The total length counts only the body after it and also keeps only its low byte. The
			// checksum below covers this length byte too.
			byte[] buffnum=hexStringToBytes(jianchaNum(Integer.toHexString(buffbody.length), 2));
			buffbody=getbytes(buffnum, buffbody);

			buffssid=buffbody;
			byte[] jio=jiaoYan(buffssid);
			buffssid=getbytes(buffssid, jio);

			String temp=bytesToHexString(buffssid);
			return temp;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Concatenates the config type and each update entry, each fitted to 8 hex chars. For example,
     * type "1" and update ["a"] give "000000010000000a". A null update list leaves only the type,
     * because the exception is printed and swallowed.
     */
    public String actuatorEntersAcceptanceState(String configType,List<String> update){
    	StringBuffer buffer=new StringBuffer();
    	try{
    		buffer.append(jianchaNum(configType));
    		for (int i = 0; i < update.size(); i++) {
    			buffer.append(jianchaNum(update.get(i)));
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		return buffer.toString();
    }

    /**
     * Encodes each map entry as a one-byte key followed by its value hex, in the map's iteration
     * order. The entries get a length prefix of 2 bytes for verrison 1 or 4 bytes otherwise, and
     * then a jiaoYan checksum. For example, verrison 1 with {1: "0A"} gives "0002010A000D". A null
     * or empty map produces only a zero prefix and its zero checksum.
     */
    public String shenchengSmartSwitchConfig(Map<Integer, String> maps,int verrison) {
		byte[] data =null;
		int index = 0;
		try {
			StringBuffer buffer = new StringBuffer();
			if (maps != null && maps.size() != 0) {
				for (Integer key : maps.keySet()) {
					buffer.append(jianchaNum(Integer.toHexString(key),2));
					buffer.append(maps.get(key));
				}
			}
			data=hexStringToBytes(buffer.toString());
			int len = data==null?0:data.length;

			if(verrison==1){
				index=4;
			}else{
				index=8;
			}

			byte[] datalen = hexStringToBytes(jianchaNum(Integer.toHexString(len),
					index));

			data = getbytes(datalen, data);
			data=getbytes(data, jiaoYan(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytesToHexString(data);
	}

    /**
     * Encodes each entry as a two-byte key plus value, behind a two-byte length and with no
     * checksum. For example, {1: "05"} gives "0003000105". A null or empty map makes
     * hexStringToBytes return null, so reading the length throws and the method returns null.
     */
    public String shenchengMoshiConfig(Map<Integer, String> maps) {
		byte[] data =null;
		String data_str=null;
		try {
			StringBuffer buffer = new StringBuffer();
			if (maps != null && maps.size() != 0) {
				for (Integer key : maps.keySet()) {
					buffer.append(jianchaNum(Integer.toHexString(key),4));
					buffer.append(maps.get(key));
				}
			}
			data=hexStringToBytes(buffer.toString());
			int len = data.length;

			String leng=jianchaNum(Integer.toHexString(len),4);

			data = getbytes(hexStringToBytes(leng), data);

			data_str=bytesToHexString(data);
		} catch (Exception e) {
		}
		return data_str;
	}

    /**
     * Parses a dump laid out as a 4-byte message ID, 2-byte device info and 4-byte device type
     * (all read but not stored), then a Wi-Fi block and a server block, each with a two-byte
     * length prefix. analyticalServerconfig fills the YunbaIo from the server block, and
     * jiexiSSIDpwd supplies SSID and password. Both raw blocks, still with their prefixes, go to
     * ConfigManager.UpdateServerdata and UpdateWIFIdata.
     */
    public YunbaIo jiexiWifiandpeizhi(String sourcedata){
    	DebugLog.E_Z("jiexiWifiandpeizhi=="+(sourcedata==null?"null":String.valueOf(sourcedata.length())));
    	if(sourcedata==null){
			return null;
    	}

    	YunbaIo ioo=new YunbaIo();

		try {
			String msg_identifier=mySubstring(sourcedata,0,4*2);

			String device_info=mySubstring(sourcedata,4*2,2*2);

			String device_type=mySubstring(sourcedata,4*2+2*2,4*2);

			// Type 1 keeps the prefix, so the Wi-Fi block, including its prefix, starts at char 20
			// (8+4+8).
			String Wifi_info=getStrData(sourcedata,4*2+2*2+4*2,4,1);

			// The server block starts where the Wi-Fi read ended, taken from numpozbuf, so these
			// two calls must stay in this order.
			String Srv_info=getStrData(sourcedata,numpozbuf,4,1);

			byte[] buff=hexStringToBytes(Srv_info);

			// buff is null when the server block is missing, and then only the Wi-Fi fields are
			// filled.
			if(buff!=null){
				//分析服务器配置
				analyticalServerconfig(ioo, buff);
			}

			//解析wifi数据
			String[] result=jiexiSSIDpwd(Wifi_info);

			// Index 1 holds the SSID and index 2 the password. Both are null when the Wi-Fi block
			// was empty.
			ioo.WifiSSID=result[1];
			ioo.WifiPwd=result[2];

			DebugLog.E_Z("--"+ioo.toString());

			DebugLog.E_Z("Srv_info==="+(Srv_info==null?0:Srv_info.length()));

			DebugLog.E_Z("WiFi_info==="+(Wifi_info==null?0:Wifi_info.length()));

			ConfigManager.UpdateServerdata(Srv_info);
			ConfigManager.UpdateWIFIdata(Wifi_info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ioo;
    }

	//解析WIFI数据
	public String[] jiexiSSIDpwd(String sourcedata){
		// Expects a block as getStrData type 1 returns it: 4 chars of its own length prefix, a
		// mode byte, then SSID and password, each with a one-byte length and decoded as UTF-8. A
		// BSSID is read only if chars remain. Returns [mode, SSID, password, BSSID], with absent
		// entries null.
		String[] datas=new String[4];
		try {
			if(StringTool.getIsNull(sourcedata)){
				return datas;
			}

			int poz=0;

			String information=mySubstring(sourcedata,poz, 4);
			poz+=4;

			String Mode=mySubstring(sourcedata,poz, 2*1);
			poz+=1*2;

			String Ssid=this.getStrData(sourcedata, poz);
			poz=this.numpozbuf;

			String Password=this.getStrData(sourcedata, poz);
			poz=this.numpozbuf;

			if(poz<sourcedata.length()){
				String Bssid=this.getStrData(sourcedata, poz);
				poz=this.numpozbuf;
				datas[3]=Bssid;
				DebugLog.E_Z("-Bssid--"+Bssid);
			}

			DebugLog.E_Z("-Mode--"+Mode);

			DebugLog.E_Z("-Ssid--"+Ssid);

			DebugLog.E_Z("-Password--***");

			datas[0]=Mode;
			datas[1]=Ssid;
			datas[2]=Password;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Decodes a server block: a two-byte length, then that many bytes holding a mode byte, one
	 * skipped byte, and text fields with one-byte length prefixes. Mode 2 has only an address. Any
	 * other mode has an auto-register byte: 0 selects address, user name and user key, and
	 * non-zero selects register key and register address. Subscribe and publish topics follow in
	 * both cases. The bytes after the block are returned, or null when the length exceeds the
	 * data.
	 */
	private  byte[] analyticalServerconfig(YunbaIo io ,byte[] srcdata){
		byte[] buffer=null;
		try {
			byte[] buff=new byte[2];
			if(srcdata.length>=buff.length){
				System.arraycopy(srcdata, 0, buff, 0, buff.length);
				// For example, leading bytes 00 10 give a 16-byte block. The block is turned back
				// into hex so the string field helpers can read it.
				int length=Integer.parseInt(bytesToHexString(buff),16);

				if(srcdata.length>=buff.length+length){
					byte[] buff1=new byte[length];
					System.arraycopy(srcdata, buff.length, buff1, 0, buff1.length);

					String data=bytesToHexString(buff1);

					int poz=0;

					String Srv_mode=mySubstring(data, poz, 2*1);
					poz=poz+2;
					poz=poz+2;

					if(!commonTool.getIsNull(Srv_mode)){
						int mode=Integer.parseInt(Srv_mode,16);
						io.setSrv_mode(mode);

						if(mode!=2){
							String Auto_reg=mySubstring(data, poz, 2);
							poz=poz+2;
							int zie=Integer.parseInt(Auto_reg, 16);
							io.setAuto_reg(zie);

							if(zie==0){
								String Addr_=getStrData(data, poz);
								poz=this.numpozbuf;

								String User_name=getStrData(data, poz);
								poz=this.numpozbuf;

								String User_key=getStrData(data, poz);
								poz=this.numpozbuf;

								io.setAddr(Addr_);
								io.setUser_name(User_name);
								io.setUser_key(User_key);
							}else{
								String Reg_key=getStrData(data, poz);
								poz=this.numpozbuf;

								String Reg_addr=getStrData(data, poz);
								poz=this.numpozbuf;

								io.setReg_key(Reg_key);
								io.setReg_addr(Reg_addr);
							}

							String Subscribe_topic=getStrData(data, poz);
							poz=this.numpozbuf;

							String Publish_topic=getStrData(data, poz);
							poz=this.numpozbuf;

							io.setSubscribe_topic(Subscribe_topic);
							io.setPublish_topic(Publish_topic);
						}else{
							String Addr_=getStrData(data, poz);
							poz=this.numpozbuf;
							io.setAddr(Addr_);
						}
					}

					buffer=new byte[srcdata.length-length-buff.length];
					System.arraycopy(srcdata, length+buff.length, buffer, 0, buffer.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Skips a header of 4 chars (version 1) or 8 chars and leaves out the final 4 chars. This
	 * matches the length prefix and checksum that shenchengSmartSwitchConfig writes for the same
	 * version. A new map is made on every call and filled by SmartSwitchPeizhi. Null input returns
	 * null, and input no longer than header plus trailer gives an empty map.
	 */
	public Map<Integer, String> jiexuSmartSwitchPeizhi(String sourcedata,int version){
		if(sourcedata==null){
			return null;
    	}

		DebugLog.E_Z("=环境配置=="+sourcedata);

		maps=new HashMap<Integer, String>();

		int rongdu=8;
		if(version==1){
			rongdu=4;
		}

		try {
			int poz=0;

			String pam_attr_data=mySubstring(sourcedata,poz, rongdu);
			poz=poz+rongdu;

			if(sourcedata.length()>poz+4){
				SmartSwitchPeizhi(mySubstring(sourcedata,poz, sourcedata.length()-poz-4),version);
			}
		} catch (Exception e) {
		}
		return maps;
    }

    /**
     * Reads one entry: a one-byte ID, then a value with a length prefix of 1 byte (version 1) or 2
     * bytes, stored with its prefix. It then recurses on the rest while more than 2 chars remain,
     * one call per entry. For example, version 1 input "0502AABB" stores key 5 with "02AABB".
     */
    private String SmartSwitchPeizhi(String sourcedata,int versiom){
		try {
    		if (sourcedata != null && sourcedata.length() > 2) {
				int poz=0;

				String pam_id=mySubstring(sourcedata,poz, 2);
				poz=poz+2;

				String Pam_state=this.getStrData(sourcedata,poz,versiom==1?2:4,1);
				poz=this.numpozbuf;

				Integer id=Integer.parseInt(pam_id, 16);

				//这几项参数分多段上报，需要拼接
				if((id==81||id==13||id==14||id==17)&&maps.containsKey(id)){
					String oldata=maps.get(id);
					Pam_state=oldata+Pam_state;
				}
				DebugLog.E_Z(id+"-Srv_info--"+Pam_state);

				// A repeated ID replaces its earlier value, except IDs 81, 13, 14 and 17, whose
				// later segments are appended together with their length prefixes.
				maps.put(id, Pam_state);

				if(sourcedata.length()-poz>0){
					String sou=mySubstring(sourcedata,poz, sourcedata.length()-poz);
					if(sou.length()>2){
						return SmartSwitchPeizhi(sou,versiom);
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
    }

    /**
     * Skips the first 4 chars and lets jixizimoshi fill a new map. Null input throws inside the
     * try and returns an empty map.
     */
    public Map<Integer, String>  jiexuMoshi(String sourcedata){
		try {
			peizhis=new HashMap<Integer, String>();

			String version=mySubstring(sourcedata,0, 4);

			int datalen = sourcedata.length();

			if(datalen>4){
				jixizimoshi(mySubstring(sourcedata,4, datalen-4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return peizhis;
    }

	/**
	 * Result of the latest jiexuSmartSwitchPeizhi call.
	 */
	private Map<Integer, String> maps;
	/**
	 * Result of the latest jiexuMoshi call.
	 */
	private Map<Integer, String> peizhis;
	/**
	 * Result of the latest jiexuGuzhuangPeizhi call.
	 */
	private List<GuzhangItemEntity> datas;

    /**
     * Reads a two-byte ID and a value with a two-byte length prefix, which is kept on the stored
     * value, and then recurses on the rest. For example, "00010002ABCD" stores key 1 with
     * "0002ABCD". A repeated ID keeps its last value.
     */
    private String jixizimoshi(String sourcedata){
		try {
    		if (sourcedata != null && sourcedata.length() > 2) {
				int poz=0;

				String pam_id=mySubstring(sourcedata,poz, 4);
				poz=poz+4;

				String Pam_state=this.getStrData(sourcedata,poz,4,1);
				poz=this.numpozbuf;

				peizhis.put(Integer.parseInt(pam_id, 16), Pam_state);

				if(sourcedata.length()-poz>0){
					String sou=mySubstring(sourcedata,poz, sourcedata.length()-poz);
					if(sou.length()>2){
						return jixizimoshi(sou);
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
    }

    /**
     * Writes byte 01, the 4-byte config version from ConfigManager, and then up to three sections.
     * Each section has a type byte (01, 02, 03), a one-byte size in bytes, and its items, and a
     * section is left out when its list is empty. The result gets a two-byte length prefix and a
     * jiaoYan checksum. With a null entity only 01 and the version remain, giving prefix 0005.
     */
    public String getHongwaiYingsheConfig(HongwaiYingsheEntity entity){
    	byte[] data=null;
    	try {
    		StringBuffer buffer=new StringBuffer();
    		buffer.append("01");
    		buffer.append(jianchaNum(ConfigManager.GetVersion(),8));
    		if(entity!=null){
    			List<HongwaiItemEntity> makuList=entity.getMakuList();
    			StringBuffer makuBuffer=new StringBuffer();
    			if(makuList!=null&&makuList.size()>0){
    				buffer.append("01");
    				for (int i = 0; i < makuList.size(); i++) {
    					HongwaiItemEntity item=makuList.get(i);
    					makuBuffer.append(puJianchaNum(item.getDev_class(),2));
    					makuBuffer.append(puJianchaNum(item.getMapping_Dev_class(),2));
    				}
    				// The size is half the hex length: two bytes per item here and five per item
    				// in section 02. Only its low byte is kept. For example, one item with classes
    				// "1" and "2" adds "01", "02" and "0102".
    				buffer.append(puJianchaNum(Integer.toHexString(makuBuffer.length()==0?0:makuBuffer.length()/2),2));
    				buffer.append(makuBuffer.toString());
    			}

    			List<HongwaiItemEntity> makuAnjianList=entity.getMakuAnjianList();
    			StringBuffer anjianBuffer=new StringBuffer();
    			if(makuAnjianList!=null&&makuAnjianList.size()>0){
    				buffer.append("02");
    				for (int i = 0; i < makuAnjianList.size(); i++) {
    					HongwaiItemEntity item=makuAnjianList.get(i);
    					anjianBuffer.append(puJianchaNum(item.getButton_code(),2));
    					anjianBuffer.append(puJianchaNum(item.getMapping_Button_code3(),2));
    					anjianBuffer.append(puJianchaNum(item.getMapping_Button_code2(),2));
    					anjianBuffer.append(puJianchaNum(item.getMapping_Button_code1(),2));
    					anjianBuffer.append(puJianchaNum(item.getMapping_Button_code0(),2));
    				}
    				buffer.append(puJianchaNum(Integer.toHexString(anjianBuffer.length()==0?0:anjianBuffer.length()/2),2));
    				buffer.append(anjianBuffer.toString());
    			}

    			List<HongwaiItemEntity> zidingyiList=entity.getZidingyiList();
    			StringBuffer zidingyiBuffer=new StringBuffer();
    			if(zidingyiList!=null&&zidingyiList.size()>0){
    				buffer.append("03");
    				for (int i = 0; i < zidingyiList.size(); i++) {
    					HongwaiItemEntity item=zidingyiList.get(i);
    					zidingyiBuffer.append(puJianchaNum(item.getPosition(),2));
    					zidingyiBuffer.append(puJianchaNum(item.getMapping_Button_code(),2));
    				}
    				buffer.append(puJianchaNum(Integer.toHexString(zidingyiBuffer.length()==0?0:zidingyiBuffer.length()/2),2));
    				buffer.append(zidingyiBuffer.toString());
    			}
    		}
    		data=hexStringToBytes(buffer.toString());
    		data=getbytes(hexStringToBytes(jianchaNum(Integer.toHexString(data!=null?data.length:0),4)),data);
    		data=getbytes(data,jiaoYan(data));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bytesToHexString(data);
    }

    /**
     * Reads a 4-byte length from the first 8 chars, skips 2 bytes and then 4 more, and then reads
     * sections of a type byte, a one-byte length and items. Type 01 items are two bytes, 02 items
     * five bytes and 03 items two bytes. The entity is returned as filled when an error occurs or
     * a length field is missing.
     */
    public HongwaiYingsheEntity getHongwaiYingsheEntity(String content){
    	HongwaiYingsheEntity entity=new HongwaiYingsheEntity();
    	try {
    		int nums=0;
    		String lengths=mySubstring(content,nums,8);
    		nums+=8;
    		mySubstring(content,nums,4);
    		nums+=4;
    		mySubstring(content,nums,8);
    		nums+=8;

    		int total;
    		try {
    			total=Integer.parseInt(lengths,16);
    		} catch (Exception e) {
    			e.printStackTrace();
    			total=0;
    		}

    		// Compares a char position with twice the byte total, and nums already includes the 20
    		// header chars. For example, a total of 0x20 keeps the loop going while nums+2 is
    		// below 64.
    		while(nums+2<total*2){
    			String type=mySubstring(content,nums,2);
    			nums+=2;
    			String len=mySubstring(content,nums,2);
    			nums+=2;
    			if(StringTool.getIsNull(len)){
    				return entity;
    			}
    			int datalen=Integer.parseInt(len,16)*2;
    			String body=mySubstring(content,nums,datalen);
    			nums+=datalen;

    			// A repeated section type replaces the list set for it earlier. For an unknown
    			// type the list is not stored: one empty item is added to it, and the position
    			// then jumps past the body.
    			List<HongwaiItemEntity> list=new ArrayList<HongwaiItemEntity>();
    			if("01".equalsIgnoreCase(type)){
    				entity.setMakuList(list);
    			}else if("02".equalsIgnoreCase(type)){
    				entity.setMakuAnjianList(list);
    			}else if("03".equalsIgnoreCase(type)){
    				entity.setZidingyiList(list);
    			}

    			int poz=0;
    			while(poz<body.length()){
    				HongwaiItemEntity item=new HongwaiItemEntity();
    				if("01".equalsIgnoreCase(type)){
    					String dev_class=mySubstring(body,poz,2);
    					poz+=2;
    					String mapping_dev_class=mySubstring(body,poz,2);
    					poz+=2;
    					item.setDev_class(dev_class);
    					item.setMapping_Dev_class(mapping_dev_class);
    				}else if("02".equalsIgnoreCase(type)){
    					String button_code=mySubstring(body,poz,2);
    					poz+=2;
    					String code3=mySubstring(body,poz,2);
    					poz+=2;
    					String code2=mySubstring(body,poz,2);
    					poz+=2;
    					String code1=mySubstring(body,poz,2);
    					poz+=2;
    					String code0=mySubstring(body,poz,2);
    					poz+=2;
    					item.setButton_code(button_code);
    					item.setMapping_Button_code3(code3);
    					item.setMapping_Button_code2(code2);
    					item.setMapping_Button_code1(code1);
    					item.setMapping_Button_code0(code0);
    				}else if("03".equalsIgnoreCase(type)){
    					String position=mySubstring(body,poz,2);
    					poz+=2;
    					String mapping_button_code=mySubstring(body,poz,2);
    					poz+=2;
    					item.setPosition(position);
    					item.setMapping_Button_code(mapping_button_code);
    				}else{
    					//未知类型，跳出本段
    					poz+=999999;
    				}
    				list.add(item);
    			}
    		}
    		return entity;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return entity;
    }

    /**
     * Produces the same three sections without type bytes, version, length prefix or checksum.
     * Each non-empty list becomes the value under key 1, 2 or 3: a one-byte section size followed
     * by the items.
     */
    public Map<Integer, String> getHongwaiYingsheConfigByMap(HongwaiYingsheEntity entity){
    	Map<Integer, String> map=new HashMap<Integer, String>();
    	if(entity!=null){
    		StringBuffer buffer=new StringBuffer();
    		List<HongwaiItemEntity> makuList=entity.getMakuList();
    		StringBuffer makuBuffer=new StringBuffer();
    		if(makuList!=null&&makuList.size()>0){
    			for (int i = 0; i < makuList.size(); i++) {
    				HongwaiItemEntity item=makuList.get(i);
    				makuBuffer.append(puJianchaNum(item.getDev_class(),2));
    				makuBuffer.append(puJianchaNum(item.getMapping_Dev_class(),2));
    			}
    			buffer.append(puJianchaNum(Integer.toHexString(makuBuffer.length()==0?0:makuBuffer.length()/2),2))
    					.append(makuBuffer.toString());
    			map.put(1, buffer.toString());
    		}

    		List<HongwaiItemEntity> makuAnjianList=entity.getMakuAnjianList();
    		StringBuffer anjianOut=new StringBuffer();
    		StringBuffer anjianBuffer=new StringBuffer();
    		if(makuAnjianList!=null&&makuAnjianList.size()>0){
    			for (int i = 0; i < makuAnjianList.size(); i++) {
    				HongwaiItemEntity item=makuAnjianList.get(i);
    				anjianBuffer.append(puJianchaNum(item.getButton_code(),2));
    				anjianBuffer.append(puJianchaNum(item.getMapping_Button_code3(),2));
    				anjianBuffer.append(puJianchaNum(item.getMapping_Button_code2(),2));
    				anjianBuffer.append(puJianchaNum(item.getMapping_Button_code1(),2));
    				anjianBuffer.append(puJianchaNum(item.getMapping_Button_code0(),2));
    			}
    			anjianOut.append(puJianchaNum(Integer.toHexString(anjianBuffer.length()==0?0:anjianBuffer.length()/2),2))
    					.append(anjianBuffer.toString());
    			map.put(2, anjianOut.toString());
    		}

    		List<HongwaiItemEntity> zidingyiList=entity.getZidingyiList();
    		StringBuffer zidingyiOut=new StringBuffer();
    		StringBuffer zidingyiBuffer=new StringBuffer();
    		if(zidingyiList!=null&&zidingyiList.size()>0){
    			for (int i = 0; i < zidingyiList.size(); i++) {
    				HongwaiItemEntity item=zidingyiList.get(i);
    				// Position is held as decimal text and written as one hex byte, so "12" is
    				// sent as "0C". A non-numeric position throws out of this method, since there
    				// is no catch here.
    				zidingyiBuffer.append(puJianchaNum(Integer.toHexString(Integer.parseInt(item.getPosition())),2));
    				zidingyiBuffer.append(puJianchaNum(item.getMapping_Button_code(),2));
    			}
    			zidingyiOut.append(puJianchaNum(Integer.toHexString(zidingyiBuffer.length()!=0?zidingyiBuffer.length()/2:0),2))
    					.append(zidingyiBuffer.toString());
    			map.put(3, zidingyiOut.toString());
    		}
    	}
    	return map;
    }

    /**
     * Skips the first and last 4 chars and lets JiexiGuzhangPeizhi read the middle into a new
     * list. Input of 8 chars or fewer gives an empty list, and null returns null.
     */
    public List<GuzhangItemEntity> jiexuGuzhuangPeizhi(String sourcedata){
    	if(sourcedata==null){
    		return null;
    	}
    	datas=new ArrayList<GuzhangItemEntity>();
    	try {
    		mySubstring(sourcedata,0,4);
    		if(sourcedata.length()>8){
    			JiexiGuzhangPeizhi(mySubstring(sourcedata,4,sourcedata.length()-4-4));
    		}
    	} catch (Exception e) {
    	}
    	return datas;
    }

    /**
     * Reads a one-byte ID and a value with a one-byte prefix kept on the value. Each entry is
     * appended in input order, duplicates included, and the method recurses while more than 2
     * chars remain.
     */
    private String JiexiGuzhangPeizhi(String sourcedata){
    	try {
    		if (sourcedata != null && sourcedata.length() > 2) {
    			int poz=0;
    			String pam_id=mySubstring(sourcedata,poz,2);
    			poz=poz+2;

    			String Pam_state=this.getStrData(sourcedata,poz,2,1);
    			poz=this.numpozbuf;

    			DebugLog.E_Z("-Srv_info--"+Pam_state);

    			datas.add(new GuzhangItemEntity(Integer.parseInt(pam_id, 16), Pam_state));

    			if(sourcedata.length()-poz>0){
    				String sou=mySubstring(sourcedata,poz, sourcedata.length()-poz);
    				if(sou.length()>2){
    					return JiexiGuzhangPeizhi(sou);
    				}
    			}
    		}
    	} catch (Exception e) {
    	}
    	return null;
    }

    /**
     * Skips 2 bytes, reads a 4-byte config version, a relay status byte and a load fault byte, and
     * then reads blocks of a type byte, a two-byte length and a body. content must not be null,
     * because its length is read outside any catch.
     */
    public static HuiluJianceEntity setHuiluJianceEntity(String content){
    	HuiluJianceEntity entity=new HuiluJianceEntity();
    	DebugLog.E_Z("=data="+content);
    	mySubstring(content,0,4);
    	String config_ver=mySubstring(content,4,8);
    	String relay_status=mySubstring(content,12,2);
    	String load_fault=mySubstring(content,14,2);
    	List<String> sensorerrList=new ArrayList<String>();
    	List<String> infolists=new ArrayList<String>();
    	entity.setConfig_ver(config_ver);
    	entity.setRelay_status(relay_status);
    	entity.setLoad_fault(load_fault);
    	entity.setSensorerrList(sensorerrList);
    	entity.setInfolists(infolists);

    	int nums=16;
    	// Blocks are read only while a full 6-char header remains.
    	while(content.length()-nums>=6){
    		String type=mySubstring(content,nums,2);
    		nums+=2;
    		String len=mySubstring(content,nums,4);
    		nums+=4;
    		int datalen=Integer.parseInt(len,16)*2;
    		String body;
    		// A body longer than the remaining data counts as empty and nums stays at the body
    		// start, so the next header is read from there.
    		if(content.length()-nums>=datalen){
    			body=mySubstring(content,nums,datalen);
    			nums+=datalen;
    		}else{
    			body="";
    		}
    		if(!StringTool.getIsNull(body)){
    			if("01".equalsIgnoreCase(type)){
    				// Type 01 bodies are 4-byte sensor IDs. Leftover chars shorter than an ID are
    				// dropped, so a 10-byte body yields two IDs.
    				for (int poz = 0; body.length()-poz>=8; poz+=8) {
    					sensorerrList.add(mySubstring(body,poz,8));
    				}
    				continue;
    			}
    			int poz=0;
    			// Other bodies hold items of an ID byte, a length byte and that many value bytes,
    			// and only the IDs are kept. For example, "0102AABB0300" records IDs 01 and 03.
    			while(body.length()-poz>=4){
    				String id=mySubstring(body,poz,2);
    				poz+=2;
    				String itemlen=mySubstring(body,poz,2);
    				poz+=2;
    				infolists.add(id);
    				try {
    					int skip=Integer.parseInt(itemlen,16);
    					if(skip!=0){
    						poz+=skip*2;
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    	return entity;
    }

	  /**
	   * Collects environment data across packets. It is static, so every instance and every device
	   * shares one buffer.
	   */
	  private static String configbuffenbao="";

	  /**
	   * Skips the 4-byte target, reads one-byte total and current counters, and drops the frame's
	   * last 3 bytes, including the packet control byte. Packet 1 restarts the buffer and later
	   * packets append to it, so packets must arrive in order from 1. When current equals total,
	   * the joined data is parsed with jiexuSmartSwitchPeizhi version 1 and summarized in
	   * publicMsg. Earlier packets get only the device label.
	   */
	  private static Request2_4GEntity HuanjingCanshuGengxin(String content,int nums,Request2_4GEntity entity){
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("器件");
	        buffer.append("“"+entity.getSourceID()+"”");

	        nums=nums+8;
	        String total_pktnum=mySubstring(content, nums,2);
	        int zero=2;
	        nums=nums+zero;

	        String curr_pktnum=mySubstring(content, nums,2);
	        nums=nums+zero;

	        content=mySubstring(content, nums,content.length()-nums-3*2);
	        int total_pktnum0=Integer.parseInt(total_pktnum, 16);
	        int curr_pktnum0=Integer.parseInt(curr_pktnum, 16);

	        //分包拼接环境参数
	        if(curr_pktnum0==1){
	        	configbuffenbao=content;
	        }else{
	        	configbuffenbao+=content;
	        }

	        entity.setCurr_pktnum(curr_pktnum0);
			entity.setTotal_pktnum(total_pktnum0);

			if(total_pktnum0==curr_pktnum0){
				String shenchengdata = configbuffenbao;

				buffer.append("发送更新环境参数命令：\n");
		    	TouchuanUtil jieming = new TouchuanUtil();
		        // A fresh instance is used because jiexuSmartSwitchPeizhi keeps its map in
		        // instance fields.
		        Map<Integer,String> m= jieming.jiexuSmartSwitchPeizhi(shenchengdata,1);
		        HuanjingEntity curr = SmartSwitchUtil.getSijiStr(YtlAppliction.getInstance().getBaseContext(),m);
		        buffer.append("昼夜");
		        buffer.append("：");
		        buffer.append(curr.getZhouyeStr());
		        buffer.append("\n");

		        buffer.append("四季");
		        buffer.append("：");
		        buffer.append(curr.getSijistateStr());
		        buffer.append("\n");

		        if(!StringTool.getIsNull(curr.getRichuTimeStr())){
		        	buffer.append("日出时间");
		        	buffer.append("：");
		        	buffer.append(curr.getRichuTimeStr());
		        	buffer.append("\n");
		        }

		        if(!StringTool.getIsNull(curr.getRiluoTimaStr())){
		        	buffer.append("日落时间");
		        	buffer.append("：");
		        	buffer.append(curr.getRiluoTimaStr());
		        	buffer.append("\n");
		        }

		        buffer.append("入住状态");
		        buffer.append("：");
		        buffer.append(curr.getRuzhu());
		        buffer.append("\n");

		        List<ConModelEntity> wurenorshuimianEntitys = curr.getWurenorshuimianEntitys();
		        if(wurenorshuimianEntitys!=null){
		        	for (int i = 0; i <wurenorshuimianEntitys.size(); i++) {
		        		ConModelEntity entity_model = wurenorshuimianEntitys.get(i);
		        		buffer.append(entity_model.getSpare2());
		        		buffer.append("：");
		        		buffer.append(entity_model.state);
		        		buffer.append("\n");
		        	}
		        }

		        List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities = curr.getZhuangtaiEntities();
		        if(zhuangtaiEntities!=null){
		        	for (int i = 0; i < zhuangtaiEntities.size(); i++) {
		        		KongzhiQuyuZhuangtaiEntity type = zhuangtaiEntities.get(i);
		        		buffer.append(type.getName());
		        		buffer.append("：");
		        		buffer.append(type.getStateStr());
		        		buffer.append("\n");
		        	}
		        }
			}

	    	entity.setPublicMsg(buffer.toString());
	    	return entity;
		}

	  /**
	   * Decodes the bytes between the command and the last 3 bytes with the platform default
	   * charset, not CNAME. An empty payload makes hexStringToBytes return null and the String
	   * constructor throw, which jiexiPeizhi catches.
	   */
	  private  static Request2_4GEntity WangguanDayin(String content,int nums,Request2_4GEntity entity){
		  StringBuffer buffer = new StringBuffer();
		  buffer.append("器件");
		  buffer.append("“"+entity.getSourceID()+"”");

		  byte[] buff = hexStringToBytes(mySubstring(content, nums,content.length()-nums-3*2));
		  buffer.append(new String(buff));
		  entity.setPublicMsg(buffer.toString());
		  return entity;
	  }

	/**
	 * Reads records of a 4-byte ID, one skipped byte and one state byte while more than 8 chars
	 * remain. The state bytes are joined and the last ID becomes the target. The channel found for
	 * that target supplies the label and the type that StateUtil renders the state with; type
	 * 0x1001 is used when no channel is found.
	 */
	private static Request2_4GEntity jixiKongzhi(String content, int nums,
			Request2_4GEntity entity) {
		StringBuffer buffer = new StringBuffer();

        while ((content.length() - nums) > 8) {
            String id = mySubstring(content, nums, 8);
            nums = nums + 8;
            mySubstring(content, nums, 2);
            nums = nums + 2;
            String zhuangtai = mySubstring(content, nums, 2);
            nums = nums + 2;
            buffer.append(zhuangtai);
            entity.setTargetID(id);
        }
        // Fewer than 4 state bytes are padded on the right with zeros, and more than 4 keep only
        // the last 4. For example, one record with state "32" gives "32000000".
        int xiabiao = 8 - buffer.toString().length();
        if(xiabiao>0){
	        for (int i = 0; i < xiabiao; i++) {
	            buffer.append("0");
			}
        }
        String onoff=puJianchaNum(buffer.toString(), 8);
        ChannelManager manager = new ChannelManager();
        Channel channel = manager.GetChannel(entity.getTargetID());

        buffer = new StringBuffer();
        buffer.append("器件");
        buffer.append("“"+entity.getSourceID()+"”");
        buffer.append("到");

        if(channel == null || StringTool.getIsNull(channel.getName())){
        	buffer.append(entity.getTargetID());
        }else{
        	buffer.append(channel.getName());
        }
        buffer.append("执行控制指令，其中状态：");

        int types=0;
        if(channel!=null){
        	types=channel.getChannelType();
        }else{
        	types=0x1001;
        }

        boolean isSeguang=MY_Seguan_Tools.isSeGuang(Integer.toHexString(types));
        boolean canput=true;

        if(isSeguang){
        	String[] ptr=new String[2];
        	int[] prt=new int[2];

        	ptr[0]=onoff.substring(0,2);
        	ptr[1]=onoff.substring(2,4);

        	for (int i = 0; i < ptr.length; i++) {
        		prt[i]=Integer.parseInt(ptr[i], 16);
			}

        	// For types isSeGuang accepts, a first byte of FF appends a fixed word and skips
        	// StateUtil. Otherwise a first byte above 100 swaps the first two bytes, and a zero
        	// second byte with a non-zero first byte sets the second byte to 82. Both tests use
        	// the original values, so "C8000000" becomes "00C80000" and then "C8820000".
        	if((prt[0])!=0xff){
	        	if(prt[0]>100){
	        		onoff=ptr[1]+ptr[0]+onoff.substring(4,8);
	        	}
	        	if(prt[1]==0&&prt[0]!=0){
	        		onoff=ptr[0]+"82"+onoff.substring(4,8);
	        	}
        	}else{
        		buffer.append("开");
        		canput=false;
        	}
        }

        DebugLog.E_Z("Debug=="+onoff);
        if(canput){
        	buffer.append(StateUtil.getState(YtlAppliction.getInstance(), onoff, types));
        }
        entity.setPublicMsg(buffer.toString());
    	return entity;
	}

	//解析开关上报
	private static Request2_4GEntity jixikaiguan(String content, int nums,
			Request2_4GEntity entity) {
		StringBuffer buffer = new StringBuffer();
	 	// Reads a 2-byte device type and then an address whose width depends on that type. Type
	 	// 0x0121 has a 4-byte status and a 4-byte device ID. For it, the message names the first
	 	// match for the source ID among scene, area, channel group and sensor, checked in that
	 	// order. Other types name the signal through JianweiNameUtil and add battery, state,
	 	// illuminance or version fields depending on the type.
	 	String motor_type= mySubstring(content, nums,4);
        nums = nums + 4;

        int cmds= Integer.parseInt(motor_type, 16);
        int lengthmax=2;
        // Types 0x0122, 0x0202 and 0x0601 have a 4-byte address, and all other types a 1-byte one.
        if(cmds==0x0122
        		||cmds==0x0202
        		||cmds==0x0601){
        	lengthmax=8;
        }

        String addr = mySubstring(content, nums,lengthmax);
        nums = nums + lengthmax;

        buffer.append("器件");

        if(cmds==0x0121){
        	String status=mySubstring(content, nums,8);

        	String devs= mySubstring(content, nums+8,8);
        	buffer.append("“"+devs+"”");

        	YtlAppliction.getInstance().getBaseContext();
        	AreaManager areamanage = new AreaManager();
        	SceneManager sceneManager = new SceneManager();
        	ChannelGroupManager channelGroupManager=new ChannelGroupManager();
        	SensorManager scenemanager=new SensorManager();
        	SceneSensorItemManager sensiterm = new SceneSensorItemManager();

        	// Each lookup runs only when the earlier ones found nothing with a name. A channel
        	// group match also replaces cmds with the group's channel type, which StateUtil uses
        	// for the status below.
        	List<Scene> scens = sceneManager.GetSceneByaddr2(entity.getSourceID());

			if(scens!=null&&scens.size()>0){
				buffer.append("发送场景控制指令，");
				buffer.append("场景：");
				buffer.append(scens.get(0).getName());
			}else{
				boolean isfound=false;

				Area area = areamanage.GetAreaByaddr(entity.getSourceID());
				if(area != null && !StringTool.getIsNull(area.getName())){
					buffer.append("发送区域控制指令，");
					buffer.append("区域：");
					buffer.append(area.getName());
					isfound=true;
				}

				if(!isfound){
					ChannelGroup changroup = channelGroupManager.GetChannelGroupbyaddr(entity.getSourceID());
					if(changroup != null && !StringTool.getIsNull(changroup.getName())){
						buffer.append("发送回路组控制指令，");
						buffer.append("回路组：");
						buffer.append(changroup.getName());
						cmds=changroup.getChannelType();
						isfound=true;
					}
				}

				boolean ispublicKaiguang=false;
				boolean txb=false;
				boolean startbytime=false;

				if(!isfound){
					Sensor senceobj = scenemanager.GetSensor(entity.getSourceID());

					if(senceobj != null && !StringTool.getIsNull(senceobj.getName())){
						// A sensor with a public type is labelled as a public switch and gets no
						// action text. Type 289 is labelled as a virtual sensor. Anything else is
						// labelled as a timer, and type 801 also names the scene it starts.
						if(senceobj.getPublicType()!=-1){
							ispublicKaiguang=true;
							buffer.append("公共开关：");
						}else if(289==senceobj.getType()){
							txb=true;
							buffer.append("虚拟传感器：");
						}else{
							buffer.append("启动定时器：");
							if(801==senceobj.getType()){
								startbytime=true;
							}
						}

						buffer.append(senceobj.getName());

						// The scene is taken from the first scene-sensor item whose hex param
						// equals the address value. A parse failure or a null scene is printed and
						// skipped.
						if(startbytime){
							List<SceneSensorItem> listss =sensiterm.GetAllSceneSensorsBySensorId(senceobj.getSensorId());
							try {
								for (int i = 0; i < listss.size(); i++) {
									int sdator = Integer.parseInt(addr, 16);
									int param = Integer.parseInt(listss.get(i).getParam(), 16);
									if(sdator == param){
										Scene scene =sceneManager.GetScene(listss.get(i).getSceneId());
										buffer.append(" 启动：场景 ");
										buffer.append(scene.getName());
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The text after the first "-" in the description is the ID passed to
						// QuyuZhuangtaiService. The state whose one-byte hex value equals the
						// address is named as the signal sent.
						if(txb){
							String des = senceobj.getDescription();
							if(!StringTool.getIsNull(des)){
								String[] data = des.split("-");
								String id = data[1];
								List<ZhuangtaiZhiEntity> datas = new QuyuZhuangtaiService().getItemData(id).setUpdate();
								for (int i = 0; i < datas.size(); i++) {
									String strzhuangtai = puJianchaNum(Integer.toHexString(datas.get(i).getState()), 2);
									if(addr.equalsIgnoreCase(strzhuangtai) ){
										buffer.append("\t");
										buffer.append("发送：");
										buffer.append(datas.get(i).getName());
										buffer.append("信号");
										break;
									}
								}
							}
						}

						isfound=true;
					}
				}

				if(!isfound){
                    buffer.append("发送虚拟开关指令，");
                    buffer.append("其中地址：");
                    buffer.append(entity.getSourceID());
				}

				// Timer and virtual sensor messages get no action text. Other messages show the
				// 4-byte status rendered by StateUtil under cmds, unless the sensor is a public
				// switch.
				if(!txb&&!startbytime){
		            DebugLog.E_Z(cmds+"=Status=="+status);
		            if(!ispublicKaiguang){
		            	buffer.append(" 动作：");
		            	buffer.append(StateUtil.getState(YtlAppliction.getInstance(),status, cmds));
		            }
				}
			}
        }else{
        	buffer.append("“"+entity.getSourceID()+"”");

        	int lengthcmd=2;

        	// Type 0x0202 gets no signal name; its illuminance is shown further down.
        	if(cmds!=0x0202){
        		String cmdtypr0 = new JianweiNameUtil(YtlAppliction.getInstance()).GetName(cmds, addr);
        		buffer.append("发送");
        		buffer.append(cmdtypr0);
        		buffer.append("信号");
        	}

        	// && binds tighter than ||, so battery fields are read for 0x010C in every case, and
        	// otherwise only for types where isHongwai and isBeiguang are both false and that are
        	// not 0x0202, 0x0122 or 0x0601. The first value is shown in mV, and when it is not
        	// greater than the second, the low-battery text is added.
        	if(cmds==0x010C||!SensorType.isHongwai(cmds)&&!SensorType.isBeiguang(cmds)
        			&&cmds!=0x0202&&cmds!=0x0122&&cmds!=0x0601){
        		String dianliang=mySubstring(content, nums, 4);
        		nums = nums + 4;
        		String dianliang0=mySubstring(content, nums, 4);
        		nums = nums + 4;
        		boolean highpower=Integer.parseInt(dianliang, 16)>Integer.parseInt(dianliang0, 16);
        		buffer.append(" 电量信息:");
        		buffer.append(Integer.parseInt(dianliang, 16)+"mv");
        		buffer.append(highpower?"":"\t低电量");
        	}

        	// Type 0x010A and isHongwai types have a state byte, and the value 01 adds a note.
        	if(cmds==0x010A||(SensorType.isHongwai(cmds))){
        		String zhuangtai1 = mySubstring(content, nums, 2);
        		nums = nums + 2;
        		if ("01".equals(zhuangtai1)) {
        			buffer.append(" 状态:发送相反命令");
        		}
        	}

        	// Skips 4 bytes for isBeiguang types and 1 byte for the others.
        	if(SensorType.isBeiguang(cmds)){
        		lengthcmd=8;
        	}else{
        		lengthcmd=2;
        	}
        	nums = nums + lengthcmd;

        	// Stepping back 2 chars cancels the 1-byte skip above when lengthcmd was 2. Two 2-byte
        	// fields are then skipped, the voltage and its comparison value are read, and one more
        	// byte is skipped. The 4-byte address is shown as illuminance in lux.
        	if(cmds==0x0202){
        		int susp=4;
        		nums = nums - 2;
        		nums = nums + susp;
        		nums = nums + susp;

        		String buyfinterface=mySubstring(content, nums, susp);
        		nums = nums + susp;

        		String buyfinterface0=mySubstring(content, nums, susp);
        		nums = nums + susp;

        		boolean lowengh=Integer.parseInt(buyfinterface, 16)>Integer.parseInt(buyfinterface0, 16);
        		nums = nums + 2;

        		if(!StringTool.getIsNull(addr)){
        			buffer.append(" 照度:");
        			buffer.append(Long.parseLong(addr, 16)+" lux\t");
        		}

        		buffer.append(" 电量信息:");
        		buffer.append((Integer.parseInt(buyfinterface, 16))+"mv");
        		buffer.append(lowengh?"":"\t低电量");
        	}

        	if(SensorType.isBeiguang(cmds)){
        		nums = nums + 2;
        	}

        	// Four zero chars mean no version is present. Otherwise each hex char is shown as one
        	// part, so "1203" appears as V1.2.0.3.
        	if(!"0000".equals(mySubstring(content, nums, 4))){
        		String verbu=mySubstring(content, nums, 1);
        		String verbu1=mySubstring(content, nums+1, 1);
        		String verbu2=mySubstring(content, nums+2, 1);
        		String verbu3=mySubstring(content, nums+3, 1);
        		buffer.append(" 固件版本:");
        		buffer.append("V"+verbu+"."+verbu1+"."+verbu2+"."+verbu3);
        	}
        }

        entity.setPublicMsg(buffer.toString());
    	return entity;
	}

	//解析回路心跳包
	private static Request2_4GEntity jixiHuiluxintiao(String content, int nums,
			Request2_4GEntity entity) {
		// Reads a 2-byte device type, a cause byte and a 4-byte status. Type 7169 is labelled
		// through its main device from DuoTongdaoUtil, using the device address, or a fixed label
		// when it has no name, and its status is rendered by getStateByDuolu. Cause 8 is worded as
		// sent, with status added only for types isWangguanType rejects. Any other cause is worded
		// as received and followed by the new status.
		StringBuffer buffer = new StringBuffer();
		String motor_type= mySubstring(content, nums,4);
        nums = nums + 4;

		String casestr=mySubstring(content, nums,2);
		nums+=2;

		String Status = mySubstring(content, nums, 8);
        nums = nums + 8;

        int cmds= Integer.parseInt(motor_type, 16);

        buffer.append("器件");

        if(7169 == cmds){
			Channel channel =new Channel();
			channel.setAddress(entity.getSourceID());
			channel.setChannelType(cmds);
			Channel zhucl=DuoTongdaoUtil.getZhuShebei(channel);
			if(StringTool.getIsNull(zhucl.getName())){
				buffer.append("“多路执行器”");
			}else{
				buffer.append("“"+zhucl.getAddress()+"”");
			}
		}else{
			buffer.append("“"+entity.getSourceID()+"”");
        }

        int intz = 0;
        if(casestr == null){
        	intz = 0;
        }else{
        	intz = Integer.parseInt(casestr, 16);
        }

        if(intz == 8){
        	buffer.append("发送");
        	buffer.append(entity.getCause(intz));
        	buffer.append("指令");

        	if(!ChannelType.isWangguanType(cmds)){
        		buffer.append("\t设备状态");
        		if(7169 == cmds){
        			buffer.append(StateUtil.getStateByDuolu(YtlAppliction.getInstance(), Status, Integer.parseInt(motor_type, 16),entity.getSourceID()));
        		}else{
        			buffer.append(StateUtil.getState(YtlAppliction.getInstance(), Status, Integer.parseInt(motor_type, 16),2));
        		}
        	}
        }else{
        	buffer.append("收到");
        	buffer.append(entity.getCause(intz));
        	buffer.append("指令，设备状态改变为：");
        	DebugLog.E_Z("Debug=="+Status);

        	if(7169 == cmds){
        		buffer.append(StateUtil.getStateByDuolu(YtlAppliction.getInstance(), Status, Integer.parseInt(motor_type, 16),entity.getSourceID()));
        	}else{
        		buffer.append(StateUtil.getState(YtlAppliction.getInstance(), Status, Integer.parseInt(motor_type, 16),2));
        	}
        }

        entity.setPublicMsg(buffer.toString());
    	return entity;
	}
}
