/*
 * Builds command packets for devices reached through ControlBL's pass-through send and routes each
 * device reply to the listener registered for that command. Each public request method sets
 * sendREQUEST to a command number, fills a Request2_4GEntity, encodes it with TouchuanUtil.getinfo
 * and hands it to ControlBL.touchuanSend with this object as the callback; most of them then
 * replace returnmap with an empty map. Replies come back through requestTouchuan, which parses
 * them with TouchuanUtil.jiexiPeizhi, gathers multi-packet data in returnmap by packet number and
 * dispatches on the reply command. Long payloads are split by multiPacket into requestlist, and
 * returnTouchuan (or, in ShengjiHongwaiMaku with SendACK other than 1, a 60 ms timer) moves
 * requestPosition forward so sendNext can send the rest. The current command, packet list,
 * position, timers and listener fields all live on one shared instance, so starting a new request
 * changes how later replies and send callbacks are read.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.listener.ChaxunJidianqiListener;
import com.belvira.tuisong.listener.ChuangLianShezhiListener;
import com.belvira.tuisong.listener.EanGetListener;
import com.belvira.tuisong.listener.EanSetListener;
import com.belvira.tuisong.listener.FaxianShebeiListener;
import com.belvira.tuisong.listener.HongwaiBianmaChaxunListener;
import com.belvira.tuisong.listener.HongwaiBianmaTuisongListener;
import com.belvira.tuisong.listener.HongwaiMakuTuisongListener;
import com.belvira.tuisong.listener.HongwaiYaokongPipeiJieguoListener;
import com.belvira.tuisong.listener.HongwaiYaokongPipeiListener;
import com.belvira.tuisong.listener.HongwaiYingsheChaxunListener;
import com.belvira.tuisong.listener.HongwaiYingsheTuisongListener;
import com.belvira.tuisong.listener.HuiluJianceListener;
import com.belvira.tuisong.listener.ShebeiXinhaoChaxunListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.listener.WangguanSCNListener;
import com.belvira.tuisong.listener.YinliangShezhiListener;
import com.belvira.tuisong.listener.ZhuanfaShezhiListener;
import com.belvira.tuisong.uiduotongdao.entity.ChuPingEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunPeizhixiListener;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunWangguanXitongListener;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchListener;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryChannelStateListener;
import com.belvira.tuisong.uikongzhimoshi.listener.QueryRGBChannelStateListener;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchListener;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uikongzhimoshi.listener.XinhaoQiangduListener;
import com.belvira.tuisong.uikongzhimoshi.listener.XitongxinxiListener;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the callback to every touchuanSend call: ControlBL reports the send result through
 * returnTouchuan and device data through requestTouchuan.
 */
public class TouchuanBL<T> implements MyTouchuanListener {
	private Context context;
	private ChaxunPeizhixiListener chaxunPeizhixiListener;//查询设备配置信息
	private ChuangLianShezhiListener chuangLianShezhiListener;//设置窗帘
	private YinliangShezhiListener yinliangShezhiListener;//设置音量
	private ChaxunJidianqiListener chaxunJidianqiListener; // 查询继电器组
	private HongwaiBianmaChaxunListener bianmaChaxunListener; //红外编码查询
	private HongwaiBianmaTuisongListener hongwaiBianmaTuisongListener; //红外编码推送
	private HongwaiYingsheTuisongListener tuisongHongwaiYingsheListener;//推送红外映射
	private HongwaiYingsheChaxunListener hongwaiYingsheChaxunListener; //查询红外映射
	private XitongxinxiListener xitongxinxiListener;
	private XinhaoQiangduListener xinhaoQiangduListener;
	private ChaxunWangguanXitongListener chaxunWangguanXitongListener;
	private ShebeiXinhaoChaxunListener shebeiXinhaoChaxunListener;
	private HongwaiYaokongPipeiListener hongwaiYaokongPipeiListener; //红外遥控对码
	private HongwaiYaokongPipeiJieguoListener hongwaiYaokongPipeiJieguoListener; //红外遥控对码结果
	private ChaxunWangguanWifiFuwuqiXinxiListener chaxunWangguanWifiFuwuqiXinxiListener;
	private HuiluJianceListener huiluJianceListener;//回路检测
	private ControlBehavior.QuerySignalQualityLinsener querySignalQualityLinsener;//信号质量查询回调
	private PiliangGujianShengjianListener piliangGujianShengjianListener;//批量固件升级
	private HongwaiMakuTuisongListener hongwaiMakuTuisongListener;
	private QueryChannelStateListener	queryChannelStateListener;			//查询开关灯
	private QueryRGBChannelStateListener queryRGBChannelStateListener;//rgb查询
	private ControlBehavior.OpenChucunListener openChucunListener;
	private ControlBehavior.CloseChucunListener closeChucunListener;
	private GetSmartSwitchListener getSmartSwitchListener;//读取智慧开关一体化参数
	private SetSmartSwitchListener setSmartSwitchListener;//设置智慧开关一体化参数
	private TuisongChongchuanListener tuisongChongchuanListener;//推送重传策略
	private SetSmartSwitchHuanjingListener setSmartSwitchHuanjingListener;//环境推送
	private GetSmartSwitchHuanjingListener getSmartSwitchHuanjingListener;//查询环境推送
	private WangguanSCNListener wangguanSCNListener;
	private ZhuanfaShezhiListener zhuanfaShezhiListener;
	private FaxianShebeiListener faxianShebeiListener;
	private ShezhiZhuangtaiListener shezhiZhuangtaiListener;
	/**
	 * Packets still to be sent for a split request; position 0 is sent by the request method and
	 * the rest by sendNext. ToPush sets it to null for config type 0, and returnTouchuan tests
	 * that null.
	 */
	private List<Request2_4GEntity> requestlist=null;
	/**
	 * Index into requestlist of the packet sent last; sendNext always sends
	 * requestlist.get(requestPosition), so it is raised before each call.
	 */
	private int requestPosition;
	private ControlBehavior.topush_Listener topush_listener;
	private EanSetListener eanSetListener;
	private EanGetListener eanGetListener;
	private ControlBehavior.ActuatorEntersAcceptanceStateLinsener actuatorEntersAcceptanceStateLinsener;//强制进入接收状态
	private ControlBehavior.QueryRemoteControllerMatchingLinsener queryRemoteControllerMatchingLinsener;//查询遥控器配对
	private ControlBehavior.QueryControlUnitStatusLinsener queryControlUnitStatusLinsener;//查询控制器状态
	private ControlBehavior.TransferProfileLinsener transferProfileLinsener;//传配置文件
	private ControlBehavior.ReadConfigurationFilesLinsener readConfigurationFilesLinsener;//读配置文件
	
	/**
	 * Command number of the most recent request. requestTouchuan reads replies against it (the
	 * jiexiPeizhi flag) and returnTouchuan decides from it whether to send the next packet, so it
	 * must be set before touchuanSend is called.
	 */
	private int sendREQUEST=0;
	/**
	 * Lazily created shared instance; see getInstance.
	 */
	private static TouchuanBL instance;
	/**
	 * Acknowledge mode passed to touchuanSend for ShengjiHongwaiMaku packets. Value 1 means each
	 * packet waits for returnTouchuan; any other value starts the 60 ms sendTimer. clearTimer()
	 * puts it back to 1.
	 */
	private int sendAck=1;
	/**
	 * Runs every 60 ms while ShengjiHongwaiMaku sends without waiting, raising requestPosition and
	 * calling sendNext until the last packet has gone.
	 */
	private Timer sendTimer=null;//轮训定时器
	/**
	 * One-shot timer started by sendNext after the last packet in non-waiting mode; after 5000 ms
	 * it calls clearTimer() to stop sendTimer and restore sendAck.
	 */
	private Timer clearTimer=null;//清除数据定时器
	
	/**
	 * The first call fixes the Context; later calls return the same object and ignore their
	 * argument. No locking is used, so the first call should happen on one thread.
	 */
	public static TouchuanBL getInstance(Context context) {
		if (instance == null)
			instance = new TouchuanBL(context);
		return instance;
	}

	/**
	 * Public, so callers can also build extra instances that keep their own command state and
	 * listeners apart from the shared one.
	 */
	public TouchuanBL(Context context) {
		this.context = context;
	}
	/**
	 * Reply payloads keyed by packet number (curr_pktnum) for the request in progress. Request
	 * methods replace it with an empty map after sending, and reply cases set it to null once all
	 * packets have arrived, so later packets of that reply are not gathered.
	 */
	private Map<Integer,String> returnmap =null;
	
	/**
	 * Sends command 37139 to soureid with no payload. Its reply is case 37140 in requestTouchuan,
	 * where the gathered packets are parsed with jiexiWifiandpeizhi and passed to
	 * chaxunWangguanWifiFuwuqiXinxiListener.
	 */
	public void ChaxunWangguanWifiFuwuqiXinxi(String soureid){
		sendREQUEST = 37139;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//强制进入接收状态
	public void actuatorEntersAcceptanceState(String targetID,List<String> data){
		// targetID is passed only to TouchuanUtil.actuatorEntersAcceptanceState, which builds the
		// payload; the request's own target id is not set here. The send result reaches
		// actuatorEntersAcceptanceStateLinsener from returnTouchuan (case 36609), not from a
		// device reply.
		sendREQUEST = 36609;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		String data1=touchuanUtil.actuatorEntersAcceptanceState(targetID,data);
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setConfig_type("01");
		request24GEntity2.setData(data1);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	//传配置
	public void sendTransferProfile(byte[] data,int cnt,int num){
		// Sends one caller-chosen packet of a profile to the broadcast target FFFFFFFF, with cnt
		// as the total and num as this packet's number; the bytes are turned into a hex string
		// first. The caller steps through the packets itself, because 36611 is not in
		// returnTouchuan's auto-send list; returnTouchuan only reports returnTransferProfile, and
		// device replies arrive as case 36612.
		sendREQUEST = 36611;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID("FFFFFFFF");
		request24GEntity2.setConfig_type("01");
		request24GEntity2.setTotal_pktnum(cnt);
		request24GEntity2.setCurr_pktnum(num);
		request24GEntity2.setData(TouchuanUtil.bytesToHexString(data));
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	
	//读配置
	public void ReadConfigurationFiles(String targetID,int num){
		// A total packet count of 0 is sent as 1. The replies (case 36614) are passed one packet
		// at a time to readConfigurationFilesLinsener with their packet numbers, so the caller
		// joins them.
		sendREQUEST = 36613;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setConfig_type("01");
		if (num==0) {
			num=1;
		}
		request24GEntity2.setTotal_pktnum(num);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	/**
	 * chanel is written as a decimal string while value is turned into hex and given width 2 by
	 * puJianchaNum, e.g. chanel 12 becomes "12" and value 26 becomes "1a". The reply is case 18,
	 * where the result byte is parsed as hex into a JSON object.
	 */
	public void OpenCunchu(String soureid,int chanel,int value){
		sendREQUEST = 17;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		request24GEntity2.setChannel(""+chanel);
		request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(value), 2));
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	/**
	 * Same layout as OpenCunchu but with command 19; the reply is case 20 and goes to
	 * closeChucunListener.
	 */
	public void CloseCunchu(String soureid,int chanel,int value){
		sendREQUEST = 19;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		request24GEntity2.setChannel(""+chanel);
		request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(value), 2));
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//设置智慧开关一体化参数 
	public void SetSmartSwitchConfig(String soureid,String datastring){
		//封装数据
		sendREQUEST = 37151;
		// datastring is used as the payload as given. multiPacket splits it, only the first piece
		// is sent here, and returnTouchuan sends the others because 37151 is in its auto-send
		// list. If multiPacket returns an empty list nothing is sent, but returnmap is still
		// reset. The result arrives as case 37152.
		DebugLog.E_Z("请求id=="+sendREQUEST+"=="+datastring);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		request24GEntity2.setData(datastring);
		//如果超过一包，处理多包
		requestlist=touchuanUtil.multiPacket(request24GEntity2);
		requestPosition=0;
		if (requestlist.size()>0) {
			String info=touchuanUtil.getinfo(requestlist.get(requestPosition));
			ControlBL.getInstance(context).touchuanSend(info, this);
		}
		returnmap = new HashMap<Integer,String>();
	}
	//查询智慧开关一体化参数 
	public void GetSmartSwitchConfig(String soureid,List<Integer> datastring){
		//封装数据
		sendREQUEST = 37153;
		// Payload is a count followed by one item per list entry, each as Integer.toHexString
		// passed through puJianchaNum with width 2; the list [1, 16] gives the parts "2", "1" and
		// "10" before padding. A null list sends "00". The reply (37154) is gathered across
		// packets and decoded with jiexuSmartSwitchPeizhi(data, 0).
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		ControlBL instance=ControlBL.getInstance(context);
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		StringBuffer sb=new StringBuffer();
		if (datastring!=null) {
			sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(datastring.size()), 2));
			for (int i = 0; i < datastring.size(); i++) {
				sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(datastring.get(i)), 2));
			}
		}else{
			sb.append("00");
		}
		request24GEntity2.setData(sb.toString());
		String info=touchuanUtil.getinfo(request24GEntity2);
		instance.touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//设置智慧开关一体化环境推送推送参数 
	public void SetSmartSwitchHuanjingConfig(String soureid,String datastring){
		//封装数据
		sendREQUEST = 37145;
		// Split and sent the same way as SetSmartSwitchConfig; 37145 is also in returnTouchuan's
		// auto-send list, and the result arrives as case 37146.
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		request24GEntity2.setData(datastring);
		//如果超过一包，处理多包
		requestlist=touchuanUtil.multiPacket(request24GEntity2);
		requestPosition=0;
		if (requestlist.size()>0) {
			String info=touchuanUtil.getinfo(requestlist.get(requestPosition));
			ControlBL.getInstance(context).touchuanSend(info, this);
		}
		returnmap = new HashMap<Integer,String>();
	}
	
	
	//查询智慧开关一体化环境推送推送参数 
	public void GetSmartSwitchHuanjingConfig(String soureid,List<Integer> datastring){
		//封装数据
		sendREQUEST = 37147;
		// Same layout as GetSmartSwitchConfig, except that the count and items are written as
		// decimal strings (entry 16 gives "16", not "10"). The gathered reply 37148 is decoded
		// with jiexuSmartSwitchPeizhi(data, 1).
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		ControlBL instance=ControlBL.getInstance(context);
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(soureid);
		StringBuffer sb=new StringBuffer();
		if (datastring!=null) {
			sb.append(TouchuanUtil.puJianchaNum(datastring.size()+"", 2));
			for (int i = 0; i < datastring.size(); i++) {
				sb.append(TouchuanUtil.puJianchaNum(datastring.get(i)+"", 2));
			}
		}else{
			sb.append("00");
		}
		request24GEntity2.setData(sb.toString());
		String info=touchuanUtil.getinfo(request24GEntity2);
		instance.touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	
	//读取配置
	public void GetParameters(String sourceid,int channel){
		// Payload always starts with "00"; channel 0 adds "00", and any other channel adds "01"
		// and then the hex channel, e.g. channel 3 gives "00", "01" and "3" padded to width 2.
		// This method logs nothing and its reply, 7964, goes to shezhiZhuangtaiListener.
		sendREQUEST = 7963;
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		ControlBL instance=ControlBL.getInstance(context);
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(sourceid);
		StringBuilder sb=new StringBuilder();
		sb.append("00");
		if (channel==0) {
			sb.append("00");
		}else{
			sb.append("01");
			sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(channel), 2));
		}
		request24GEntity2.setData(sb.toString());
		instance.touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
		returnmap = new HashMap<Integer,String>();
	}
	
	//设置推送
	public void ToPush(tuisong tuisongSend){
		// config_type is mapped to a type code: 1, 4 and 6 become "01", 2 becomes "20", 3 becomes
		// "21", 5 becomes "11", and anything else, including 0, stays "10". A channel of 0 is sent
		// as channel 1.
		sendREQUEST = 37155;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		int config_type=tuisongSend.getConfig_type();
		String Type="10";
		switch (config_type) {
		case 1:
		case 4:
		case 6:
			Type="01";
			break;
		case 2:
			Type="20";
			break;
		case 3:
			Type="21";
			break;
		case 5:
			Type="11";
			break;
		}
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(tuisongSend.getAddr());
		request24GEntity2.setChannel(TouchuanUtil.puJianchaNum(Integer.toHexString((tuisongSend.getChannel()==0?1:tuisongSend.getChannel())),2));
		request24GEntity2.setConfig_type(Type);
		String pString="";
		// Type 6 builds its payload from a Sensor carrying only the address and Control_type_id,
		// using GatewaySCN20PeizhiUtil. All other types encode the tuisong object with
		// Tuisong24GTouchuanUtil.tuisongByte.
		if (tuisongSend.getConfig_type()==6) {
			GatewaySCN20PeizhiUtil gwu=new GatewaySCN20PeizhiUtil(context);
			Sensor sensor=new Sensor();
			sensor.setAddress(tuisongSend.getAddr());
			sensor.setSensorId(tuisongSend.Control_type_id);
			pString=gwu.getChupingItemPeizhi(sensor);
		}else{
			pString=Tuisong24GTouchuanUtil.tuisongByte(tuisongSend);
		}
		DebugLog.E_Z(tuisongSend.getConfig_type()+"-##-"+pString);
		String data=pString;
		request24GEntity2.setData(data);
		//类型0按调用方给定的包序号单包发送，其余类型自动分包
		if (tuisongSend.getConfig_type()==0) {
			DebugLog.E_Z(tuisongSend.Sendcnt+"uisong.Sendnum"+tuisongSend.Sendnum);
			// requestlist is set to null so that returnTouchuan, finding no list, calls
			// tuisongChongchuanListener.returnSendOut() once this single packet has been sent.
			request24GEntity2.setCurr_pktnum(tuisongSend.Sendnum);
			request24GEntity2.setTotal_pktnum(tuisongSend.Sendcnt);
			requestlist=null;
		}else{
			//如果超过一包，处理多包
			requestlist=touchuanUtil.multiPacket(request24GEntity2);
			requestPosition=0;
			if (requestlist.size()>0) {
				request24GEntity2=requestlist.get(requestPosition);
			}
		}
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	
	//读取推送配置
	public void GetTuisongPeizhi(tuisong tuisongSend){
		// The type mapping here covers only 1, 2, 3 and 5; config types 4 and 6, which ToPush
		// sends as "01", are queried here as "10". The reply 37158 is not gathered but passed one
		// packet at a time with its packet numbers to chaxunPeizhixiListener.
		sendREQUEST = 37157;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		ControlBL instance=ControlBL.getInstance(context);
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(tuisongSend.getAddr());
		request24GEntity2.setChannel(TouchuanUtil.puJianchaNum(Integer.toHexString((tuisongSend.getChannel()==0?1:tuisongSend.getChannel())),2));
		String Type="10";
		switch (tuisongSend.getConfig_type()) {
		case 1:
			Type="01";
			break;
		case 2:
			Type="20";
			break;
		case 3:
			Type="21";
			break;
		case 5:
			Type="11";
			break;
		}
		request24GEntity2.setConfig_type(Type);
		DebugLog.E_Z("--"+tuisongSend.toString());
		String info=touchuanUtil.getinfo(request24GEntity2);
		instance.touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	//读取推送配置 老版模块
	public void GetTuisongPeizhiOnOld(tuisong tuisongSend){
		// Fixed three-part payload: "01", the channel in hex (0 sent as 1) and "FF". The reply is
		// case 16, which is also kept out of returnmap gathering.
		sendREQUEST = 15;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(tuisongSend.getAddr());
		StringBuilder sb=new StringBuilder();
		sb.append("01");
		sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString((tuisongSend.getChannel()==0?1:tuisongSend.getChannel())),2));
		sb.append("FF");
		request24GEntity2.setData(sb.toString());
		DebugLog.E_Z("--"+tuisongSend.toString());
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL instance=ControlBL.getInstance(context);
		instance.touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//查询系统信息
	public void Chxunxitongxinxi(String targetID){
		// No payload; the reply, case 86, passes its config type and data to xitongxinxiListener
		// unchanged.
		sendREQUEST = 85;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	// 查询信号强度
	public void ChxunXinhaoQiangdu(String targetID){
		// No payload; the reply, case 46, is turned into two signal values, and the wifi argument
		// that ControlBL passes to requestTouchuan supplies the second of them.
		sendREQUEST = 45;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	//查询网关系统信息
	public void ChaxunWangguanXitong(String targetID){
		// Payload "00"; the reply 37162 is gathered and then parsed with
		// GatewayServerUtil.jiexiIPSSID.
		sendREQUEST = 37161;
		DebugLog.E_Z("透传指令=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setData("00");
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	//查询设备状态信号
	public void ChaxunShebeizhuangtaiXinhao(String targetID){
	// No payload; the reply 37166 is gathered across packets and parsed into a list of
	// SignalEntity.
	sendREQUEST = 37165;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}

	//查询设备状态、信号值+智能锁
	public void chaxunShebeiZhinengsuo(String targetID,boolean needLuyou,boolean needYOffOn){
	// Payload is "00" when needLuyou is false, whatever needYOffOn is; otherwise "0101" or "0100"
	// depending on needYOffOn. The reply, 37180, goes to shezhiZhuangtaiListener.
	sendREQUEST = 37179;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		String data="00";
		if (needLuyou) {
			if (needYOffOn) {
				data="0101";
			}else{
				data="0100";
			}
		}
		request24GEntity2.setData(data);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	

	
	
	// 查询设备信号
	public void ChaxunShebeiXinhao(String targetID){
		// Payload "01". Its reply, case 76, is kept out of gathering; each packet goes to
		// querySignalQualityLinsener on its own with a flag telling whether more follow.
		sendREQUEST = 75;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setData("01");
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	
	
	// 红外遥控器配对
	public void HongwaiYaokongPipei(int type,String targetID,int indexid,String bianma1,String bianma2,String keycode){
		// Payload: "00" when type is 0 and "01" otherwise, then indexid as a decimal string (not
		// hex), bianma1 and bianma2 each at width 2, then keycode appended as given. The reply,
		// case 22, parses its result as hex.
		sendREQUEST = 21;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		StringBuilder sb=new StringBuilder();
		sb.append(type==0?"00":"01");
		sb.append(TouchuanUtil.puJianchaNum(indexid+"", 2));
		sb.append(TouchuanUtil.puJianchaNum(bianma1, 2));
		sb.append(TouchuanUtil.puJianchaNum(bianma2, 2));
		sb.append(keycode);
		request24GEntity2.setData(sb.toString());
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//红外遥控器配对（普通）
		public void HongwaiYaokongPipei(String targetID,int type,String bianma1,String bianma2){
			// The int argument named type here becomes indexid of the full method, while that
			// method's type is fixed at 0 and keycode at "0000".
			HongwaiYaokongPipei(0,targetID,type,bianma1,bianma2,"0000");
		}

	//红外遥控器配对结果查询
	public void ChauxnpipeiJieguo(String targetID,int indexid,String bianma1,String bianma2){
		// Payload: indexid as decimal, the fixed "0000", then bianma1 and bianma2 each at width 2.
		// The reply is case 28.
		sendREQUEST = 27;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		String data=TouchuanUtil.puJianchaNum(indexid+"", 2)+"0000"+TouchuanUtil.puJianchaNum(bianma1, 2)+TouchuanUtil.puJianchaNum(bianma2, 2);
		request24GEntity2.setData(data);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//设置窗帘电机
	public void setChuanglianDianji(String sourid,String type,String item,String value){
		// type, item and value are strings that are only given width 2 each, not converted, so the
		// caller supplies them already in hex. The reply 7938 parses its result as hex.
		sendREQUEST = 7937;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(sourid);
		String data=TouchuanUtil.puJianchaNum(type, 2)+TouchuanUtil.puJianchaNum(item, 2)+TouchuanUtil.puJianchaNum(value, 2);
		request24GEntity2.setData(data);
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//设置语音音量
		public void setYuyinYinliang(String sourid,String type,int value){
			// value is written in decimal, so 15 becomes "15" rather than "0f". The reply is case
			// 7940.
			sendREQUEST = 7939;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourid);
			String data=TouchuanUtil.puJianchaNum(type, 2)+TouchuanUtil.puJianchaNum(value+"", 2);
			request24GEntity2.setData(data);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询开关状态
		public void QueryChannelState(String sourid){
			// No payload; the reply, case 92, passes its data string to queryChannelStateListener.
			sendREQUEST = 91;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourid);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		//查询rgb配置状态
		public void QueryRGBChannelState(String sourid,int type,int index){
			// Payload is "0" + type + "0" + index in decimal, e.g. type 1, index 2 gives "0102";
			// any value of 10 or more adds a character (type 10, index 2 gives "01002"). Its reply
			// 7956 shares queryRGBChannelStateListener with 7958.
			sendREQUEST = 7955;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourid);
			request24GEntity2.setData("0"+type+"0"+index);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询风机调速状态
		public void QueryFengjiChannelState(String sourid,int type,int index){
			// Same payload rule as QueryRGBChannelState; its reply 7958 is also sent to
			// queryRGBChannelStateListener.
			sendREQUEST = 7957;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourid);
			request24GEntity2.setData("0"+type+"0"+index);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询控制器状态
		public void QueryControlUnitStatus(String targetID){
			// No payload; the reply, case 66, is cut into state, Spe_fun, type and version fields
			// for queryControlUnitStatusLinsener.
			sendREQUEST = 65;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(targetID);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}

		//推送红外映射
		public void TuiSongHongwaiYingshe(String targetID,String data,HongwaiYingsheTuisongListener hongwaiMakuTuisongListener){
			// Registers the listener for this call, then splits data and sends the first piece;
			// 7945 is in returnTouchuan's auto-send list. The reply 7946 parses its result in
			// decimal, unlike most replies here, which use hex.
			sendREQUEST = 7945;
			this.tuisongHongwaiYingsheListener = hongwaiMakuTuisongListener;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(targetID);
			request24GEntity2.setData(data);
			//如果超过一包，处理多包
			requestlist=touchuanUtil.multiPacket(request24GEntity2);
			requestPosition=0;
			if (requestlist.size()>0) {
				String info=touchuanUtil.getinfo(requestlist.get(requestPosition));
				ControlBL.getInstance(context).touchuanSend(info, this);
			}
			returnmap = new HashMap<Integer,String>();
		}
		
		//查询红外映射
		public void ChaxunHongwaiYingshe(String targetID,HongwaiYingsheChaxunListener hongwaiMakuTuisongListener){
			// The listener passed in replaces the stored one. The reply, case 7948, passes the
			// parsed entity unchanged.
			sendREQUEST = 7947;
			this.hongwaiYingsheChaxunListener = hongwaiMakuTuisongListener;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(targetID);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
	//查询手动学习设备编码
	public void ChaxunHongwaiShoudongxuexiPeizhi(String targetID,int indexid,HongwaiBianmaChaxunListener bianmaChaxunListener){
		// indexid is sent in hex at width 2; the reply, case 7942, goes to bianmaChaxunListener.
		sendREQUEST = 7941;
		this.bianmaChaxunListener = bianmaChaxunListener;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(indexid), 2));
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//推送手动学习设备编码（hongwai）
	public void TuisongHongwaiPeizhi(String targetID,int indexid,String data,HongwaiBianmaTuisongListener bianmaTuisongListener){
		// The channel is set to Integer.toHexString(indexid) without padding, so 10 becomes "a".
		// The payload is split and sent packet by packet through returnTouchuan (7943 is in its
		// list), and each reply 7944 goes to the listener.
		sendREQUEST = 7943;
		this.hongwaiBianmaTuisongListener = bianmaTuisongListener;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setChannel(Integer.toHexString(indexid));
		request24GEntity2.setData(data);
		//如果超过一包，处理多包
		requestlist=touchuanUtil.multiPacket(request24GEntity2);
		requestPosition=0;
		if (requestlist.size()>0) {
			String info=touchuanUtil.getinfo(requestlist.get(requestPosition));
			ControlBL.getInstance(context).touchuanSend(info, this);
		}
		returnmap = new HashMap<Integer,String>();
	}
	
	
	//获取遥控唯一码
	public void GetYaokongMaku(String targetID,int indexid,ControlBehavior.QueryRemoteControllerMatchingLinsener queryRemoteControllerMatchingLinsener){
		// indexid is sent in hex at width 2; the reply, case 24, passes the whole parsed entity to
		// the listener registered here.
		this.queryRemoteControllerMatchingLinsener=queryRemoteControllerMatchingLinsener;
		sendREQUEST = 23;
		DebugLog.E_Z("请求id=="+sendREQUEST);
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(indexid), 2));
		String info=touchuanUtil.getinfo(request24GEntity2);
		ControlBL.getInstance(context).touchuanSend(info, this);
		returnmap = new HashMap<Integer,String>();
	}
	//直推遥控唯一码
		public void setHongwaiMakuTuisongListener(
				HongwaiMakuTuisongListener hongwaiMakuTuisongListener) {
			// Registered separately because HongwaiTuisongMakus takes no listener; used by reply
			// case 30.
			this.hongwaiMakuTuisongListener = hongwaiMakuTuisongListener;
		}
		//直推遥控唯一码
		public void HongwaiTuisongMakus(String targetID,int code,String maku){
			// Payload is code in hex at width 2 followed by maku at width 4; maku is not
			// converted, so it must already be hex.
			sendREQUEST = 29;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(targetID);
			String data=TouchuanUtil.puJianchaNum(Integer.toHexString(code),2)+TouchuanUtil.puJianchaNum(maku,4);
			request24GEntity2.setData(data);
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询继电器组
		public void ChaxunJidianqi(String soureid,ChaxunJidianqiListener chaxunJidianqiListener){
			// No payload; the reply, case 94, is gathered across packets and shares
			// chaxunJidianqiListener with chanxunMoshi's reply 24340.
			sendREQUEST = 93;
			this.chaxunJidianqiListener = chaxunJidianqiListener;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询回路检测
		public void ChaxunHuiluJiance(String sourid,int huiluGroup,HuiluJianceListener huiluJianceListener){
			// Packets of reply 24322 are passed one by one to returnHuiluJianceItem while they are
			// still being gathered, and the joined data goes to returnHuiluJiance once all have
			// arrived.
			sendREQUEST = 24321;
			this.huiluJianceListener=huiluJianceListener;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourid);
			String hex = Integer.toHexString(huiluGroup);
			if (!StringTool.getIsNull(hex)) {
				//取最后一个字节，不足两位补0
				if (hex.length() < 2) {
					hex = "0" + hex;
				}
				// Keeps only the last two hex digits: 5 becomes "5", then "05"; 300 becomes "12c",
				// then "2c"; -1 becomes "ffffffff", then "ff".
				hex=hex.substring(hex.length() - 2);
			}
			request24GEntity2.setData("01"+hex);
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * Any type other than 0 sends "01". Sent through the touchuanSend overload that also takes
		 * a Controller, built here from soureid alone. The reply is case 37172.
		 */
		public void SendWangguanSCN(String soureid,int type,WangguanSCNListener wangguanSCNListener){
			sendREQUEST = 37171;
			this.wangguanSCNListener = wangguanSCNListener;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity r24gE=new Request2_4GEntity(sendREQUEST);
			r24gE.setTargetID(soureid);
			if (type==0) {
				r24gE.setData("00");
			}else{
				r24gE.setData("01");
			}
			Controller cc=new Controller();
			cc.setAddress(soureid);
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(r24gE),cc, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * Split like the other long payloads, with the first piece sent through the Controller
		 * overload. 37177 is in returnTouchuan's auto-send list, and each reply 37178 goes to
		 * eanSetListener.
		 */
		public void SendWangguanPeizhiEan(Controller controller,String data,EanSetListener listener){
			this.eanSetListener=listener;
			sendREQUEST = 37177;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity r24gE=new Request2_4GEntity(sendREQUEST);
			r24gE.setTargetID(controller.getAddress());
			r24gE.setData(data);
			//如果超过一包，处理多包
			requestlist=touchuanUtil.multiPacket(r24gE);
			requestPosition=0;
			if (requestlist.size()>0) {
				r24gE=requestlist.get(requestPosition);
			}
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(r24gE),controller, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * No payload; the reply 37176 is gathered, and the joined data is put back into the entity
		 * before it reaches eanGetListener.
		 */
		public void GetWangguanPeizhiEan(Controller controller,EanGetListener listener){
			sendREQUEST = 37175;
			this.eanGetListener=listener;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(controller.getAddress());
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2),controller, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		
		
		/**
		 * Restores waiting mode and stops the polling timer; the clearTimer field itself is
		 * neither cancelled nor cleared, because this method is also what that timer runs.
		 */
		public void clearTimer(){
			sendAck=1;
			if (sendTimer!=null) {
				sendTimer.cancel();
				sendTimer=null;
			}
		}
		//升级红外码库：首包为data，其后为data2分包
		public void ShengjiHongwaiMaku(String soureid,String data,String data2,int timeout,int SendACK,EanSetListener eanSetListener){
			// Stores SendACK in the shared sendAck, which sendNext and returnTouchuan also read,
			// so it applies to every later packet of this transfer.
			this.eanSetListener=eanSetListener;
			sendAck=SendACK;
			sendREQUEST = 24325;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity r24gE=new Request2_4GEntity(sendREQUEST);
			r24gE.setTargetID(soureid);
			r24gE.setData(data2);
			//如果超过一包，处理多包
			requestlist=touchuanUtil.multiPacket(r24gE);
			// A second entity carrying data becomes the header packet at index 0, ahead of the
			// pieces of data2.
			r24gE=new Request2_4GEntity(sendREQUEST);
			r24gE.setTargetID(soureid);
			r24gE.setData(data);
			requestlist.add(0, r24gE);
			// Renumbers every packet, because multiPacket numbered only the data2 pieces: if data2
			// splits into 3, the list has 4 entries numbered 1 to 4, each with total 4.
			int toalPkt = requestlist.size();
			for (int i = 0; i < requestlist.size(); i++) {
				requestlist.get(i).setCurr_pktnum(i+1);
				requestlist.get(i).setTotal_pktnum(toalPkt);
			}
			requestPosition=0;
			if (requestlist.size()>0) {
				r24gE=requestlist.get(requestPosition);
			}
			// The first packet goes out with the caller's timeout and ack mode through the
			// four-argument overload; sendNext later passes 2 in that position for this command.
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(r24gE), timeout, sendAck, this);
			// Only the non-waiting path starts a timer; with sendAck 1, returnTouchuan moves to
			// the next packet after each send, since 24325 is in its list.
			if (sendAck!=1) {
				//不等待回复，定时轮发后续包
				if (clearTimer!=null) {
					clearTimer.cancel();
				}
				if (sendTimer!=null) {
					sendTimer.cancel();
				}
				// The first tick comes 60 ms after the header packet; cancelling the earlier
				// timers first keeps a second transfer from running the same list twice.
				sendTimer=new Timer();
				sendTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Reads the shared list and position from the timer thread without
						// locking; it stops moving forward once the last index has been sent,
						// leaving the shutdown to clearTimer.
						if (requestlist!=null&&requestPosition+1<requestlist.size()) {
							requestPosition++;
							sendNext();
						}
					}
				}, 60, 60);
			}
			
			returnmap = new HashMap<Integer,String>();
		}
		
		
		
		//进入boot
		public void JinruBooT(String soureid,int type,int subtype){
			// type and subtype are each written in hex at width 2. returnmap is not reset here,
			// unlike most requests, and the reply 68 goes to shezhiZhuangtaiListener.
			sendREQUEST = 67;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 2)+TouchuanUtil.puJianchaNum(Integer.toHexString(subtype), 2));
			ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
		}
		
		
		
		//设置转发
		public void SetZhuanfa(int channel,int type,String soureid,ZhuanfaShezhiListener zhuanfaShezhiListener){
			// Channel 0 sends "00"; any other channel sends "010" followed by type in decimal, so
			// type 3 gives "0103" and type 12 gives "01012". The reply 7952 parses its result as
			// hex.
			this.zhuanfaShezhiListener=zhuanfaShezhiListener;
			sendREQUEST = 7951;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			ControlBL cb=ControlBL.getInstance(context);
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			request24GEntity2.setData((channel==0?"00":("010"+type)));
			cb.touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
			returnmap = new HashMap<Integer,String>();
		}
		//发现音箱
		public void faxianYinxiang(String soureid,FaxianShebeiListener faxianShebeiListener){
			// The payload is the fixed value 0x1012 written as hex at width 4. The reply 7954 is
			// gathered and only reported once every packet has arrived.
			this.faxianShebeiListener=faxianShebeiListener;
			sendREQUEST =7953;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			ControlBL cb=ControlBL.getInstance(context);
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(0x1012), 4));
			cb.touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
			returnmap = new HashMap<Integer,String>();
		}
		
		//设置设备保存状态
		public void SetShezhiZhuangtai(String soureid,String type){
			// type is sent as the raw payload string; the reply 54 goes to
			// shezhiZhuangtaiListener, which is set with the setter below.
			sendREQUEST = 53;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			request24GEntity2.setData(type);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//设置设备保存状态监听
		public void setShezhiZhuangtaiListener(
				ShezhiZhuangtaiListener shezhiZhuangtaiListener) {
			// This listener is shared by many replies (54, 68, 7960 and more), and setChaxunRizhi
			// and GetChaxunWangguanPeizhi also replace it, so the latest one registered receives
			// all of them.
			this.shezhiZhuangtaiListener = shezhiZhuangtaiListener;
		}
		
		//查询传感器状态
		public void ChaxunChuanganqiState(String soureid,int type,Sensor sensor){
			// sensor is only used for types 1 and 2, so it may be null for type 0; types other
			// than 0, 1 and 2 send just the type byte. The reply 24328 is gathered before it is
			// reported.
			sendREQUEST = 24327;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			switch (type) {
			case 0:// 所有传感器
				
				break;
			case 1:// 设备类型
				stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()),4));
				break;
			case 2:// 根据设备地址
				stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()),4));
				stringBuffer.append(TouchuanUtil.puJianchaNum(sensor.getAddress(),8));
				break;
			}
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		
		
		//查询生产信息
		public void ChaxunShengchanxinxi(String soureid,int type){
			// Payload is type in hex at width 2; the reply 24332 is gathered and then passed to
			// shezhiZhuangtaiListener with the joined data.
			sendREQUEST = 24331;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//主动触发设置
		public void ZhudongChufaEntity(String soureid,int type){
			// Payload is type in hex at width 2; the reply 24334 goes straight to
			// shezhiZhuangtaiListener.
			sendREQUEST = 24333;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//设置雷达
		public void ShezhiLeida(String soureid,int type,int chuangId,String data){
			// Only type 1 adds chuangId (hex, width 2) and the raw data string; every other type
			// sends just the type byte. The reply is 7960.
			sendREQUEST = 7959;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			if (type==1) {
				stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(chuangId),2));
				stringBuffer.append(data);
			}
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//设置温控器
		public void ShezhiWenkongqi(String soureid,int type,int order,String data){
			// Same layout as ShezhiLeida, with order in place of chuangId; the reply is 7966.
			sendREQUEST = 7965;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			if (type==1) {
				stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(order),2));
				stringBuffer.append(data);
			}
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * Type 1 adds "01", "01" and the entity's strData; any other type adds "00" and does not
		 * touch data, which may then be null. The reply is 7962.
		 */
		public void ShezhiChupingkaiguan(String soureid,int type,ChuPingEntity data){
			sendREQUEST = 7961;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type),2));
			if (type==1) {
				stringBuffer.append("01");
				stringBuffer.append("01");
				stringBuffer.append(data.getStrData());
			}else{
				stringBuffer.append("00");
			}
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//性能检测
		public void xingnengjiance(String soureid,int jiaquanR,int jiaquanV,int jiaquanI,int huiluCnt){
			// Field order is jiaquanR (width 2), "0000", jiaquanI (width 4) and then jiaquanV
			// (width 4), which differs from the parameter order. One byte per loop follows,
			// starting at 0x13: huiluCnt 3 appends "13", "14" and "15".
			sendREQUEST = 24573;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(soureid);
			StringBuffer stringBuffer=new StringBuffer(TouchuanUtil.puJianchaNum(Integer.toHexString(jiaquanR), 2)+"0000"+
			TouchuanUtil.puJianchaNum(Integer.toHexString(jiaquanI), 4)+
			TouchuanUtil.puJianchaNum(Integer.toHexString(jiaquanV), 4));
			for (int i = 0; i < huiluCnt; i++) {
				stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(0x13+i), 2));		
			}
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			// Sent through the overload that takes an extra int, here 3; the reply 24574 goes to
			// shezhiZhuangtaiListener.
			ControlBL.getInstance(context).touchuanSend(info, 3,this);
			returnmap = new HashMap<Integer,String>();
		}
		//域名解析
		public void Yumingjiexi(String sourceid,int htType){
			// htType is sent in hex at width 2; the reply 24338 goes to shezhiZhuangtaiListener.
			sendREQUEST = 24337;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(htType), 2));
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询模式
		public void chanxunMoshi(String sourceid,int type,ChaxunJidianqiListener chaxunJidianqi){
			// Replaces chaxunJidianqiListener, which ChaxunJidianqi also uses; the reply 24340 is
			// handled by the same gathering case as 94. Sent through the Controller overload, with
			// the Controller built from sourceid.
			chaxunJidianqiListener=chaxunJidianqi;
			sendREQUEST = 24339;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			request24GEntity2.setData(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 2));
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL instance=ControlBL.getInstance(context);
			Controller cc=new Controller();
			cc.setAddress(sourceid);
			instance.touchuanSend(info,cc, this);
			returnmap = new HashMap<Integer,String>();
		}
		//查询wifi结果
		public void ChaxunWifiJieguo(String sourceid){
			// No payload; the reply 24336 goes to shezhiZhuangtaiListener.
			sendREQUEST =24335;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}

		//查询日志
		public void setChaxunRizhi(String sourceid,int type,int deviceid,ShezhiZhuangtaiListener shezhiZhuangtaiListener){
			// Type 1 adds two "01" fields, an item of "0003", "01", "01" and deviceid in hex, then
			// a check value that jiaoYan computes over the item's bytes alone. Other types send
			// just the type byte.
			sendREQUEST = 24341;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			this.shezhiZhuangtaiListener=shezhiZhuangtaiListener;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			StringBuffer stringBuffer=new StringBuffer().append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 2));
			if (type==1) {
				stringBuffer=stringBuffer.append("01");
				stringBuffer=stringBuffer.append("01");
				StringBuffer item=new StringBuffer();
				item.append("0003");
				item.append("01");
				item.append("01");
				item.append(TouchuanUtil.puJianchaNum(Integer.toHexString(deviceid), 2));
				//追加校验字节
				byte[] checkByte = TouchuanUtil.jiaoYan(TouchuanUtil.hexStringToBytes(item.toString()));
				stringBuffer.append(item);
				stringBuffer.append(TouchuanUtil.bytesToHexString(checkByte));
			}
			DebugLog.E_Z("data:"+stringBuffer.toString());
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		//设置iot
		public void setYunbaIot(String sourceid,String data){
			// Split with multiPacket; 37123 is in returnTouchuan's auto-send list, so the pieces
			// after the first follow each send callback. The reply 37124 goes to
			// shezhiZhuangtaiListener.
			sendREQUEST = 37123;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			request24GEntity2.setData(data);
			requestlist=touchuanUtil.multiPacket(request24GEntity2);
			requestPosition=0;
			if (requestlist.size()>0) {
				request24GEntity2=requestlist.get(requestPosition);
			}
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		
		//查询网关配置
		public void GetChaxunWangguanPeizhi(String sourceid,int type,ShezhiZhuangtaiListener shezhiZhuangtaiListener){
			// Payload is type in hex at width 2; the reply 24344 is gathered before
			// shezhiZhuangtaiListener receives the joined data.
			sendREQUEST = 24343;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			this.shezhiZhuangtaiListener=shezhiZhuangtaiListener;
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(type), 2));
			DebugLog.E_Z("data:"+stringBuffer.toString());
			request24GEntity2.setData(stringBuffer.toString());
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * Sends the fixed payload "0100000000" with command 33.
		 */
		public void ceshiChannel(String sourceid){
			sendREQUEST = 33;
			DebugLog.E_Z("请求id=="+sendREQUEST);
			TouchuanUtil touchuanUtil=new TouchuanUtil();
			Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
			request24GEntity2.setTargetID(sourceid);
			request24GEntity2.setData("0100000000");
			String info=touchuanUtil.getinfo(request24GEntity2);
			ControlBL.getInstance(context).touchuanSend(info, this);
			returnmap = new HashMap<Integer,String>();
		}
		
		/**
		 * Called by ControlBL after a send finishes. For the commands in the list it moves to the
		 * next packet of requestlist until the last one has gone. When ToPush has set requestlist
		 * to null, it instead reports returnSendOut for 37155. Three commands report their send
		 * status directly.
		 */
		@Override
		public void returnTouchuan(int statu, Object entity) {
			//多包发送：上一包发送完成后继续发送下一包
			if(sendREQUEST==7943||
					sendREQUEST==24325||
					sendREQUEST==37123||
					sendREQUEST==37145||
					sendREQUEST==37151||
					sendREQUEST==37155||
					sendREQUEST==7945||
					sendREQUEST==37177
					) {
                
                        // Every callback sends at most one more packet, so an N-packet list needs
                        // N-1 further callbacks; if the list has been replaced by a newer request,
                        // the position counts through the new list.
                        if (requestlist != null) {
                                if (requestPosition + 1 < requestlist.size()) {
                                        requestPosition++;
                                        sendNext();
                                }
                        } else {
                        	if(sendREQUEST==37155){
                        		if (tuisongChongchuanListener!=null) {
                            		tuisongChongchuanListener.returnSendOut();
								}
                        	}
                                
                        }
                
		}
		// For these three commands the caller learns only that the send finished; 36611 and 36613
		// report 0 no matter what statu says.
		switch (sendREQUEST) {
		case 36609:
			if (actuatorEntersAcceptanceStateLinsener!=null) {
				actuatorEntersAcceptanceStateLinsener.returnActuatorEnters(statu, entity);
			}
			break;
		case 36611:
			if (transferProfileLinsener!=null) {
				transferProfileLinsener.returnTransferProfile(0, sendREQUEST);
			}
			break;	
		case 36613:
			if (readConfigurationFilesLinsener!=null) {
				readConfigurationFilesLinsener.returnReadConfig(0, null);
			}
			break;	
		}
		
	}
	
	/**
	 * 发送下一条信息
	 */
	private void sendNext(){
		// statu defaults to 3 and is 2 for 24325; it is passed as the third argument of
		// touchuanSend for every packet after the first.
		TouchuanUtil touchuanUtil = new TouchuanUtil();
		int statu = 3;
		try {
			if (sendREQUEST==24325) {
				statu=2;
				if (sendAck==1) {
					// In waiting mode, packets of 24325 pause before each send:
					// Appstore.GUJIANSHENGJIYANSHI milliseconds when Appstore.BLEType is 1,
					// otherwise 100 ms. This blocks the thread that called returnTouchuan.
					if (Appstore.BLEType==1) {
						Thread.sleep(Appstore.GUJIANSHENGJIYANSHI);
					}else{
						Thread.sleep(100);
					}
					
				}
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (piliangGujianShengjianListener != null) {
			// Progress is the share already passed: position 3 in a list of 10 gives 3 * 100 / 10
			// = 30, with the label "4/10".
			int proess = requestPosition * 100 / requestlist.size();
			
			GatewayEntity gatewayEntity=new GatewayEntity();
			gatewayEntity.setEquipmentName((requestPosition + 1)+"/"+requestlist.size());
			piliangGujianShengjianListener.updateUI(0, proess, gatewayEntity);
		}
		DebugLog.E_Z((requestPosition + 1)+"/"+requestlist.size());
        // Sends the packet at the current position; the caller must have raised requestPosition
        // first, because the same index is never sent twice on its own.
        ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(requestlist.get(requestPosition)),statu, sendAck, this);
        if (sendAck != 1) {
        	// After the last packet in non-waiting mode, clearTimer ends the polling 5000 ms
        	// later, so a resend request (result 04 in 24326) that arrives during that window can
        	// still move the position back.
        	if(requestPosition+1 == requestlist.size()){
        		if (clearTimer!=null) {
    				clearTimer.cancel();
    			}
        		clearTimer = new Timer();
        		clearTimer.schedule(new TimerTask() {
        			
        			@Override
        			public void run() {
        				clearTimer();
        			}
        		}, 5000);
        	}
        }
	
	}	
	/**
	 * 设置批量固件升级监听
	 * 
	 * @param piliangGujianShengjianListener
	 */
	public void setPiliangGujianShengjianListener(
			PiliangGujianShengjianListener piliangGujianShengjianListener) {
		// Receives progress from sendNext and from resend handling in requestTouchuan.
		this.piliangGujianShengjianListener = piliangGujianShengjianListener;
	}
	/**
	 * 处理设备返回数据
	 */	
	
	@Override
	public void requestTouchuan(int statu, String wifi, String addr) {
		// When statu is 1, the last 6 characters of addr are removed before parsing, e.g. a
		// 20-character reply keeps its first 14; shorter strings are left as they are.
		if (statu==1&&addr.length()>6) {
			addr = addr.substring(0, addr.length() - 6);
		}
		DebugLog.E_Z(statu+"--sendREQUEST--"+sendREQUEST);
		// The second argument is 1 when the current command is above 255, i.e. does not fit in one
		// byte, and 0 otherwise, so the reply is read in the format of the request that was last
		// sent.
		Request2_4GEntity request24gEntity=TouchuanUtil.jiexiPeizhi(addr,sendREQUEST>255?1:0);
		// data stays null unless all packets of a multi-packet reply have been gathered. Replies
		// 37158, 16 and 76 are not gathered, because their handlers report each packet on its own.
		String data=null;
		//多包数据按包序号缓存，收齐后拼接
		if(request24gEntity.getTotal_pktnum()!=0&&request24gEntity.getCmd()!=37158&&
				request24gEntity.getCmd()!=16
				&&request24gEntity.getCmd()!=76
				){
			// If returnmap is null, because an earlier reply finished it or no request has reset
			// it, the packet is dropped and data stays null.
			if (returnmap != null) {
				returnmap.put(request24gEntity.getCurr_pktnum(), request24gEntity.getData());
				DebugLog.E_Z(request24gEntity.getTotal_pktnum()+"---多包解析--"+request24gEntity.getCurr_pktnum());
				// A repeated packet number overwrites its entry and does not raise the size.
				// Example: total 3 arriving as 2, 1, 3 finishes on the third, giving data = d1 +
				// d2 + d3.
				if (returnmap.size() == request24gEntity.getTotal_pktnum()) {
					StringBuffer sb=new StringBuffer();
					// Joins in packet-number order from 1 to total; if a key is missing, for
					// instance numbers 0, 1, 2 against a total of 3, sb becomes null and data
					// stays null even though the count matched.
					for (int i = 1; i <= request24gEntity.getTotal_pktnum(); i++) {
						if (returnmap.containsKey(i)) {
							sb.append(returnmap.get(i));
						}else{
							sb=null;
							break;
						}
					}
					if (sb!=null) {
						data=sb.toString();
					}
				}else {
					// Only reply 24322 is reported packet by packet while it is still incomplete.
					if (request24gEntity.getCmd()==24322) {
						if (huiluJianceListener!=null) {
							huiluJianceListener.returnHuiluJianceItem(request24gEntity);
						}
					}
				}
			}
			
		}
		switch (request24gEntity.getCmd()) {
		// Reply to GetTuisongPeizhiOnOld: config type "01" maps to 1 and anything else to 0.
		// Init_state, when present, is given width 8, and each packet is reported with its own
		// numbers.
		case 16:
			if (chaxunPeizhixiListener != null) {
				DebugLog.E_Z(request24gEntity.getOffset()+"直推-peizhi--"+request24gEntity.getData());
				tuisong tuisongReceiver=new tuisong();
				tuisongReceiver.setAddr(request24gEntity.getSourceID());
				tuisongReceiver.setConfig_type("01".equals(request24gEntity.getConfig_type())?1:0);
				tuisongReceiver.setOffset(request24gEntity.getOffset());
				tuisong jieguo=Tuisong24GTouchuanUtil.jiexuTuisongOnOld(request24gEntity.getData(), tuisongReceiver);
				if (!StringTool.getIsNull(request24gEntity.Init_state)) {
					jieguo.setInitstate(TouchuanUtil.puJianchaNum(request24gEntity.Init_state, 8));
				}
				jieguo.Sendnum=request24gEntity.getCurr_pktnum();
				jieguo.Sendcnt=request24gEntity.getTotal_pktnum();
				chaxunPeizhixiListener.returnChaxunPeizhi(jieguo);
			}
			break;
		// The hex result byte is parsed into the JSON "result" field; a non-hex result throws
		// NumberFormatException, which the JSONException catch does not handle.
		case 18:
			if (openChucunListener != null) {
				JSONObject js=new JSONObject();
				try {
					js.put("addr", request24gEntity.getSourceID());
					js.put("result", Integer.parseInt(request24gEntity.getResult(), 16));
					openChucunListener.resultOpenChucun(0, js);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 20:
			if (closeChucunListener != null) {
				JSONObject js=new JSONObject();
				try {
					js.put("addr", request24gEntity.getSourceID());
					js.put("result", Integer.parseInt(request24gEntity.getResult(), 16));
					closeChucunListener.resultCloseChucun(0, js);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Result parsed as hex, e.g. "0a" gives 10, and passed with the data string.
		case 22:
			DebugLog.E_Z(request24gEntity.getResult()+"=getResult="+request24gEntity.getData());
			if (hongwaiYaokongPipeiListener != null) {
				hongwaiYaokongPipeiListener.returnYaokongPipei(Integer.parseInt(request24gEntity.getResult(), 16), request24gEntity.getData());
			}
			break;
		// Passes the parsed entity with two fixed zeros.
		case 24:
			if (queryRemoteControllerMatchingLinsener != null) {
				queryRemoteControllerMatchingLinsener.returnQueryRemoteControllerMatching(0, 0, request24gEntity);
			}
			break;
		case 28:
			DebugLog.E_Z(request24gEntity.getResult()+"=getResult="+request24gEntity.getData());
			if (hongwaiYaokongPipeiJieguoListener != null) {
				hongwaiYaokongPipeiJieguoListener.returnYaokongPipeiJieguo(Integer.parseInt(request24gEntity.getResult(), 16), request24gEntity.getData());
			}
			break;
		case 30:
			if (hongwaiMakuTuisongListener != null) {
				hongwaiMakuTuisongListener.tuisongHongwaiMaku(request24gEntity);
			}
			break;
		// Both values default to -88. The device value is the first two characters of the data,
		// read by HexUtil.getInteger. The wifi value is parsed in decimal after "DBM" is removed,
		// so "-60dBm" gives -60.
		case 46:
			if (xinhaoQiangduListener != null) {
				String da = request24gEntity.getData();
				int sign=-88;
				int fw=-88;
				
				//是否有值
				if (!StringTool.getIsNull(da)) {
					if (da.length()>=2) {
						da = da.substring(0, 2);
					}
					da=da.toUpperCase();
					if (da.contains("DBM")) {
						da=da.replace("DBM", "");
					}
					sign=HexUtil.getInteger(da);
				}
				if (!StringTool.getIsNull(wifi)) {
					wifi=wifi.toUpperCase();
					if (wifi.contains("DBM")) {
						wifi=wifi.replace("DBM", "");
					}
					fw=Integer.parseInt(wifi);
				}
				xinhaoQiangduListener.returnXinhaoQiangdu(request24gEntity.getSourceID(),sign,fw );
			}
			break;
		// Replies that need no further decoding all go to the one shezhiZhuangtaiListener as
		// parsed entities.
		case 54:
		case 68:
		case 7960:
		case 7962:
		case 7964:
		case 7966:
		case 24334:
		case 24336:
		case 24338:
		case 24562:
		case 24564:
		case 24574:
		case 37124:
		case 37180:
			if (shezhiZhuangtaiListener != null) {
				shezhiZhuangtaiListener.returnShezhiZhuangtai(request24gEntity);
			}
			break;
		// Fields are cut in a row from the data: 8 characters of state, 2 of Spe_fun, 4 of type
		// and 4 of version, starting at 0, 8, 10 and 14. Any exception while cutting is caught,
		// and then the listener is not called.
		case 66:
			{
				com.alibaba.fastjson.JSONObject js=new com.alibaba.fastjson.JSONObject();
				DebugLog.E_Z("entity.getData()--"+request24gEntity.getData());
				try {
					String stateData=request24gEntity.getData();
					String state=TouchuanUtil.mySubstring(stateData, 0, 8);
					String speFun=TouchuanUtil.mySubstring(stateData, 8, 2);
					String type=TouchuanUtil.mySubstring(stateData, 10, 4);
					String version=TouchuanUtil.mySubstring(stateData, 14, 4);
					js.put("addr", request24gEntity.getSourceID());
					js.put("state", state);
					js.put("Spe_fun", speFun);
					js.put("type", type);
					js.put("version", version);
					if (queryControlUnitStatusLinsener!=null) {
						queryControlUnitStatusLinsener.returnQueryControlUnitStatus(0, js);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Not gathered; next is 0 on the packet whose number equals the total and 1 on every
		// other, so 2 of 3 gives 1 and 3 of 3 gives 0.
		case 76:
			{
				SignalEntity signalEntity=ShebeiXinhaoUtil.jiexiXinhaoBySensorPeizhi(request24gEntity.getData());
				com.alibaba.fastjson.JSONObject js=new com.alibaba.fastjson.JSONObject();
				js.put("addr", signalEntity.getDev_addr());
				js.put("D_class", signalEntity.getDev_sign());
				js.put("avg_f", signalEntity.getFw_avg_rssi());
				js.put("avg_r", signalEntity.getAvg_rssi());
				js.put("fw_dev", request24gEntity.getSourceID());
				int next=request24gEntity.getCurr_pktnum()==request24gEntity.getTotal_pktnum()?0:1;
				DebugLog.E_Z("next=="+next);
				if (querySignalQualityLinsener!=null) {
					querySignalQualityLinsener.returnQuerySignalQuality(0, next, js,0);
				}
			}
			break;
		case 86:
			if (xitongxinxiListener != null) {
				xitongxinxiListener.returnXitongxinxi(request24gEntity.getConfig_type(), request24gEntity.getData());
			}
			break;
		case 92:
			if (queryChannelStateListener != null) {
				queryChannelStateListener.returnQueryChannelState(request24gEntity.getData());
			}
			break;
		// If the map is complete, returnmap is cleared and the joined data is delivered; otherwise
		// returnChaxunJidianqiItem(0) marks a packet. A reply with total 0 and an empty map also
		// counts as complete and delivers null.
		case 94:
		case 24340:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				if (chaxunJidianqiListener!=null) {
					chaxunJidianqiListener.returnChaxunJidianqi(data);
				}
			}else if (chaxunJidianqiListener!=null) {
				chaxunJidianqiListener.returnChaxunJidianqiItem(0);
			}
			break;
		case 7938:
			if (chuangLianShezhiListener != null) {
				chuangLianShezhiListener.returnChuanglianShezhi(Integer.parseInt(request24gEntity.getResult(), 16), request24gEntity.getData());
			}
			break;
		case 7940:
			if (yinliangShezhiListener != null) {
				yinliangShezhiListener.returnYinliangShezhi(Integer.parseInt(request24gEntity.getResult(), 16), request24gEntity.getData());
			}
			break;
		case 7942:
			if(bianmaChaxunListener!=null){
				bianmaChaxunListener.chaxunHongwaiBianma(request24gEntity);
			}
			break;
		case 7944:
			if(hongwaiBianmaTuisongListener!=null){
				hongwaiBianmaTuisongListener.tuisongHongwaiBianma(request24gEntity);
			}
			break;
		case 7946:
			if(tuisongHongwaiYingsheListener!=null){
				tuisongHongwaiYingsheListener.tuisongHongwaiYingshezhi(Integer.parseInt(request24gEntity.getResult()));
			}
			break;
		case 7948:
			if(hongwaiYingsheChaxunListener!=null){
				hongwaiYingsheChaxunListener.tuisongHongwaiYingshezhi(request24gEntity);
			}
			break;
		case 7952:
			DebugLog.E_Z("=====result======="+request24gEntity.getResult());
			if(zhuanfaShezhiListener!=null){
				zhuanfaShezhiListener.returnZhuanfaShehzhi(Integer.parseInt(request24gEntity.getResult(), 16), request24gEntity.getData());
			}
			break;
		// Reports only once every packet is in, with the joined data put into the entity;
		// incomplete packets are not reported.
		case 7954:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				DebugLog.E_Z(returnmap.size()+"=entity.getCmd()="+request24gEntity.getTotal_pktnum());
				returnmap=null;
				if (faxianShebeiListener!=null) {
					request24gEntity.setData(data);
					faxianShebeiListener.returnFaxianShebei(request24gEntity);
				}
			}
			break;
		case 7956:
		case 7958:
			if (queryRGBChannelStateListener != null) {
				queryRGBChannelStateListener.returnQueryRGBChannelState(request24gEntity.getData());
			}
			break;
		// Completes a loop-check reply; the packets before it were reported one by one during
		// gathering.
		case 24322:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				if (huiluJianceListener!=null) {
					huiluJianceListener.returnHuiluJiance(request24gEntity, data);
				}
			}
			break;
		case 24326:
			//结果04：设备要求从指定包序号重发
			if ("04".equalsIgnoreCase(request24gEntity.getResult())) {
				// The data field is read as a hex packet number and the position is set two lower,
				// floored at 0, because the next move raises it by 1 before sending: data "05"
				// gives 3, then 4, which is the packet numbered 5. Data "00" sets position 0 and
				// stops there.
				if (!StringTool.getIsNull(request24gEntity.getData())) {
					requestPosition=Integer.parseInt(request24gEntity.getData(), 16);
					DebugLog.E_Z("==entity.getData()=="+request24gEntity.getData());
					if (requestlist!=null&&requestPosition<=requestlist.size()) {
						if (requestPosition>0) {
							requestPosition=requestPosition-2;
							DebugLog.E_Z("==requestPosition=="+requestPosition);
							if (requestPosition<0) {
								requestPosition=0;
							}
							if (piliangGujianShengjianListener != null) {
								int proess = requestPosition * 100 / requestlist.size();
								GatewayEntity gatewayEntity=new GatewayEntity();
								gatewayEntity.setEquipmentName((requestPosition + 1)+"/"+requestlist.size());
								piliangGujianShengjianListener.updateUI(0, proess, gatewayEntity);
							}
						}
					}
				}
				break;
			}
			// Any result other than "04" is passed to eanSetListener, which ShengjiHongwaiMaku and
			// SendWangguanPeizhiEan both set.
			if (eanSetListener!=null) {
				eanSetListener.returnSetEan(request24gEntity);
			}
			break;
		case 24328:
		case 24332:
		case 24342:
		case 24344:
			// A 24342 reply with no packet total is passed on as it stands; when ungathered, data
			// would be null here.
			if (request24gEntity.getCmd()==24342&&request24gEntity.getTotal_pktnum()==0) {
				if (shezhiZhuangtaiListener!=null) {
					shezhiZhuangtaiListener.returnShezhiZhuangtai(request24gEntity);
				}
				break;
			}
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				DebugLog.E_Z(returnmap.size()+"=entity.getCmd()="+request24gEntity.getTotal_pktnum());
				returnmap=null;
				if (shezhiZhuangtaiListener!=null) {
					request24gEntity.setData(data);
					shezhiZhuangtaiListener.returnShezhiZhuangtai(request24gEntity);
				}
			}
			break;
		// Needs a result in the reply; it is parsed as hex into the JSON passed to returnQuren.
		case 36612:
			if (transferProfileLinsener!=null&&request24gEntity.getResult()!=null) {
				JSONObject js=new JSONObject();
				try {
					js.put("addr", request24gEntity.getSourceID());
					js.put("result", Integer.parseInt(request24gEntity.getResult(), 16));
					transferProfileLinsener.returnQuren(0, js);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Each packet is passed on with its total and number under "pkall" and "pkcur", and its
		// raw data under "cfg".
		case 36614:
			if (readConfigurationFilesLinsener!=null) {
				JSONObject js=new JSONObject();
				try {
					js.put("addr", request24gEntity.getSourceID());
					js.put("pkall", request24gEntity.getTotal_pktnum());
					js.put("pkcur", request24gEntity.getCurr_pktnum());
					js.put("cfg", request24gEntity.getData());
					readConfigurationFilesLinsener.returnJinxing(0, js);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Code 0 when the gathered data is non-null and 1 otherwise, with the parsed object in
		// both cases.
		case 37140:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				YunbaIo jsj = new TouchuanUtil().jiexiWifiandpeizhi(data);
				if (chaxunWangguanWifiFuwuqiXinxiListener != null) {
					chaxunWangguanWifiFuwuqiXinxiListener.returnChaxunWangguanWifiFuwuqiXinxi(data!=null?0:1, jsj);
				}
			}
			break;
		// The result, parsed as hex, is the only value reported.
		case 37146:
			if (setSmartSwitchHuanjingListener!=null) {
				setSmartSwitchHuanjingListener.returnSetSmartSwitchHuanjingConfig(Integer.parseInt(request24gEntity.getResult(), 16));
			}
			break;
		// Gathered data is decoded with mode 1, against mode 0 for reply 37154.
		case 37148:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				Map<Integer,String> map=new TouchuanUtil().jiexuSmartSwitchPeizhi(data, 1);
				if (getSmartSwitchHuanjingListener!=null) {
					getSmartSwitchHuanjingListener.returnGetSmartSwitchHuanjingConfig(map);
				}
			}
			break;
		case 37152:
			if (setSmartSwitchListener!=null) {
				setSmartSwitchListener.returnSetSmartSwitchConfig(Integer.parseInt(request24gEntity.getResult(), 16));
			}
			break;
		case 37154:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				Map<Integer,String> map=new TouchuanUtil().jiexuSmartSwitchPeizhi(data, 0);
				if (getSmartSwitchListener!=null) {
					getSmartSwitchListener.returnGetSmartSwitchConfig(map);
				}
			}
			break;
		case 37156:
			{
				// Result 4 is reported as a resend request with the packet number and a flag that
				// is 1 for config type "01"; any other result goes to topush_listener with the raw
				// config type.
				int result = Integer.parseInt(request24gEntity.getResult(), 16);
				int isType01 = "01".equals(request24gEntity.getConfig_type()) ? 1 : 0;
				if (result==4) {//4，需要重传
					if (tuisongChongchuanListener!=null) {
						tuisongChongchuanListener.returnChongchuan(request24gEntity.getSourceID(),request24gEntity.getCurr_pktnum(),isType01);
					}
				}else{
					if (topush_listener != null) {
						topush_listener.result(request24gEntity.getSourceID(),result,request24gEntity.getConfig_type(),0);
					}
				}
			}
			break;
		// Turns the type code back into an int, the reverse of ToPush: "01" to 1, "10" to 0, "20"
		// to 2, "21" to 3, "11" to 5. Types 4 and 6 therefore come back as 1, and an unknown code
		// leaves the tuisong default.
		case 37158:
			if (chaxunPeizhixiListener != null) {
				tuisong tuisongReceiver=new tuisong();
				tuisongReceiver.setAddr(request24gEntity.getSourceID());
				if ("01".equals(request24gEntity.getConfig_type())) {
					tuisongReceiver.setConfig_type(1);
				}else if ("10".equals(request24gEntity.getConfig_type())) {
					tuisongReceiver.setConfig_type(0);
				}else if ("20".equals(request24gEntity.getConfig_type())) {
					tuisongReceiver.setConfig_type(2);
				}else if ("21".equals(request24gEntity.getConfig_type())) {
					tuisongReceiver.setConfig_type(3);
				}else if ("11".equals(request24gEntity.getConfig_type())) {
					tuisongReceiver.setConfig_type(5);
				}
				tuisongReceiver.setOffset(request24gEntity.getOffset());
				tuisong jieguo=Tuisong24GTouchuanUtil.jiexuTuisong(request24gEntity.getData(), tuisongReceiver);
				jieguo.Sendnum=request24gEntity.getCurr_pktnum();
				jieguo.Sendcnt=request24gEntity.getTotal_pktnum();
				chaxunPeizhixiListener.returnChaxunPeizhi(jieguo);
			}
			break;
		// The gathered data is parsed into a map and reported with the source id.
		case 37162:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				GatewayServerUtil gatewayServerUtil=new GatewayServerUtil();
				if (chaxunWangguanXitongListener!=null) {
					Map map=gatewayServerUtil.jiexiIPSSID(data);
					DebugLog.E_Z("newdata--"+map);
					chaxunWangguanXitongListener.returnChaxunFankui(request24gEntity.getSourceID(), map);
				}
			}
			break;
		// The gathered data is parsed into a list of SignalEntity.
		case 37166:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				returnmap=null;
				List<SignalEntity> list=ShebeiXinhaoUtil.jiexiXinhaoPeizhi(data);
				if (shebeiXinhaoChaxunListener!=null) {
					shebeiXinhaoChaxunListener.returnChaxunShebei(list);
				}
			}
			break;
		case 37172:
			if (wangguanSCNListener != null) {
				wangguanSCNListener.returnWangguanSCN(request24gEntity);
			}
			break;
		// Like 7954: the joined data replaces the entity's data before it is reported.
		case 37176:
			if (returnmap!=null&&returnmap.size()==request24gEntity.getTotal_pktnum()) {
				DebugLog.E_Z(returnmap.size()+"=entity.getCmd()="+request24gEntity.getTotal_pktnum());
				returnmap=null;
				if (eanGetListener!=null) {
					request24gEntity.setData(data);
					eanGetListener.returnGetEan(request24gEntity);
				}
			}
			break;
		case 37178:
			if (eanSetListener!=null) {
				eanSetListener.returnSetEan(request24gEntity);
			}
			break;
		
		default:
			break;
		}
		
	}

	/**
	 * Used only by reply 37140; ChaxunWangguanWifiFuwuqiXinxi registers nothing itself, so this
	 * must be set first.
	 */
	public void setChaxunWangguanWifiFuwuqiXinxiListener(ChaxunWangguanWifiFuwuqiXinxiListener chaxunWangguanWifiFuwuqiXinxiListener){
		this.chaxunWangguanWifiFuwuqiXinxiListener = chaxunWangguanWifiFuwuqiXinxiListener;
	}

	public void setActuatorEntersAcceptanceStateLinsener(ControlBehavior.ActuatorEntersAcceptanceStateLinsener actuatorEntersAcceptanceStateLinsener) {
		this.actuatorEntersAcceptanceStateLinsener = actuatorEntersAcceptanceStateLinsener;
	}

	public void setTransferProfileLinsener(ControlBehavior.TransferProfileLinsener transferProfileLinsener) {
		this.transferProfileLinsener = transferProfileLinsener;
	}

	public void setReadConfigurationFilesLinsener(ControlBehavior.ReadConfigurationFilesLinsener readConfigurationFilesLinsener) {
		this.readConfigurationFilesLinsener = readConfigurationFilesLinsener;
	}

	public void setOpenChucunListener(
			ControlBehavior.OpenChucunListener openChucunListener) {
		this.openChucunListener = openChucunListener;
	}

	public void setCloseChucunListener(
			ControlBehavior.CloseChucunListener closeChucunListener) {
		this.closeChucunListener = closeChucunListener;
	}

	public void setGetSmartSwitchListener(
			GetSmartSwitchListener getSmartSwitchListener) {
		this.getSmartSwitchListener = getSmartSwitchListener;
	}

	public void setSetSmartSwitchListener(
			SetSmartSwitchListener setSmartSwitchListener) {
		this.setSmartSwitchListener = setSmartSwitchListener;
	}

	public void setGetSmartSwitchHuanjingListener(
			GetSmartSwitchHuanjingListener getSmartSwitchHuanjingListener) {
		this.getSmartSwitchHuanjingListener = getSmartSwitchHuanjingListener;
	}

	public void setSetSmartSwitchHuanjingListener(
			SetSmartSwitchHuanjingListener setSmartSwitchHuanjingListener) {
		this.setSmartSwitchHuanjingListener = setSmartSwitchHuanjingListener;
	}

	/**
	 * Receives results of ToPush (reply 37156) other than code 4.
	 */
	public void setTopush_listener(ControlBehavior.topush_Listener topush_listener) {
		this.topush_listener = topush_listener;
	}

	/**
	 * Receives both resend requests from reply 37156 and the returnSendOut call made when
	 * single-packet ToPush sends finish.
	 */
	public void setTuisongChongchuanListener(
			TuisongChongchuanListener tuisongChongchuanListener) {
		this.tuisongChongchuanListener = tuisongChongchuanListener;
	}

	/**
	 * Shared by replies 16 and 37158, so both the new and the older query report through it.
	 */
	public void setChaxunPeizhixiListener(
			ChaxunPeizhixiListener chaxunPeizhixiListener) {
		this.chaxunPeizhixiListener=chaxunPeizhixiListener;
		
	}

	public void setXitongxinxiListener(XitongxinxiListener xitongxinxiListener) {
		this.xitongxinxiListener = xitongxinxiListener;
	}

	public void setXinhaoQiangduListener(XinhaoQiangduListener xinhaoQiangduListener) {
		this.xinhaoQiangduListener = xinhaoQiangduListener;
	}

	public void setChaxunWangguanXitongListener(
			ChaxunWangguanXitongListener chaxunWangguanXitongListener) {
		this.chaxunWangguanXitongListener = chaxunWangguanXitongListener;
	}

	public void setShebeiXinhaoChaxunListener(ShebeiXinhaoChaxunListener shebeiXinhaoChaxunListener) {
		this.shebeiXinhaoChaxunListener = shebeiXinhaoChaxunListener;
	}

	/**
	 * Receives each packet of reply 76 along with its more-to-come flag.
	 */
	public void setQuerySignalQualityLinsener(
			final ControlBehavior.QuerySignalQualityLinsener querySignalQualityLinsener) {
		this.querySignalQualityLinsener = querySignalQualityLinsener;
	}

	public void setHongwaiYaokongPipeiListener(
			HongwaiYaokongPipeiListener hongwaiYaokongPipeiListener) {
		this.hongwaiYaokongPipeiListener = hongwaiYaokongPipeiListener;
	}

	public void setHongwaiYaokongPipeiJieguoListener(
			HongwaiYaokongPipeiJieguoListener hongwaiYaokongPipeiJieguoListener) {
		this.hongwaiYaokongPipeiJieguoListener = hongwaiYaokongPipeiJieguoListener;
	}

	public void setChuangLianShezhiListener(
			ChuangLianShezhiListener chuangLianShezhiListener) {
		this.chuangLianShezhiListener = chuangLianShezhiListener;
	}

	public void setYinliangShezhiListener(
			YinliangShezhiListener yinliangShezhiListener) {
		this.yinliangShezhiListener = yinliangShezhiListener;
	}

	public void setQueryChannelStateListener(
			QueryChannelStateListener queryChannelStateListener) {
		this.queryChannelStateListener = queryChannelStateListener;
	}

	public void setQueryControlUnitStatusLinsener(
			ControlBehavior.QueryControlUnitStatusLinsener queryControlUnitStatusLinsener) {
		this.queryControlUnitStatusLinsener = queryControlUnitStatusLinsener;
	}

	public void setQueryRGBChannelStateListener(
			QueryRGBChannelStateListener queryRGBChannelStateListener) {
		this.queryRGBChannelStateListener = queryRGBChannelStateListener;
	}
	
	/**
	 * pinlve is given width 8 as is, while fasong and jiange are converted to hex at width 4.
	 * returnmap is not reset, and the reply 24562 goes to shezhiZhuangtaiListener.
	 */
	public void tiaopinWoshou(String targetID,String pinlve,int fasong,int jiange){
		sendREQUEST = 24561;
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID(targetID);
		request24GEntity2.setData(
				TouchuanUtil.puJianchaNum(pinlve, 8)+
				TouchuanUtil.puJianchaNum(Integer.toHexString(fasong), 4)+
				TouchuanUtil.puJianchaNum(Integer.toHexString(jiange), 4));
		ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
	}
	
	/**
	 * Sent to the broadcast target FFFFFFFF with the real target id carried in the payload,
	 * followed by delay in hex at width 4; the reply is 24564.
	 */
	public void tiaopinZhixing(String targetID,int delay){
		sendREQUEST = 24563;
		TouchuanUtil touchuanUtil=new TouchuanUtil();
		Request2_4GEntity request24GEntity2=new Request2_4GEntity(sendREQUEST);
		request24GEntity2.setTargetID("FFFFFFFF");
		request24GEntity2.setData(
				TouchuanUtil.puJianchaNum(targetID, 8)+
				TouchuanUtil.puJianchaNum(Integer.toHexString(delay), 4));
		ControlBL.getInstance(context).touchuanSend(touchuanUtil.getinfo(request24GEntity2), this);
	}

	/**
	 * Callback for reply 37140: code 0 when gathered data was present, 1 otherwise, with the
	 * object parsed by jiexiWifiandpeizhi.
	 */
	public interface ChaxunWangguanWifiFuwuqiXinxiListener{
		public abstract void returnChaxunWangguanWifiFuwuqiXinxi(int code,Object data);
	}
}
