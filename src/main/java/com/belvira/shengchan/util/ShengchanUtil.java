/*
 * Runs a three-stage setup for one ShengChanEntity, with each stage started by the reply to the
 * one before it. DuishiAndTuisong sends an environment config to the device. The config reply
 * triggers upload of a timer sensor, and that reply triggers a push that binds the entity's
 * channel to the sensor. The push result ends the sequence. Progress reaches
 * TuisongDingshiListener.TuisongJieduan as 1, 2 or 3, or as -1 when a stage gets no reply within 8
 * seconds. The entity and the current timeout Timer live in fields shared by all stages, so a
 * second DuishiAndTuisong call before the first finishes replaces the entity that later callbacks
 * report.
 */
package com.belvira.shengchan.util;

import android.content.Context;

import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.lanya.entity.tuisong;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.TuisongDingshiListener;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.util.DingshiqiUtil;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ShengchanUtil implements SetSmartSwitchHuanjingListener, GatewayShebeiListener, ControlBehavior.topush_Listener{


	private Context context;
	private TouchuanBL touchuanBL;
	private ControlBL controlBL;
	private ShengChanEntity entity;
	private TuisongDingshiListener tuisongDingshiListener;
	/**
	 * Timeout of the stage in flight. Each chaoshi call replaces it, so callbacks can cancel only
	 * the most recent one.
	 */
	private Timer timer;
	private SensorManager sensorManager;
	private ControllerManager controllerManager;
	private ControlMatchManager controlMatchManager;
	
	public ShengchanUtil(Context context){
		this.context = context;
		touchuanBL = TouchuanBL.getInstance(context);
		controlBL = ControlBL.getInstance(context);
		sensorManager = new SensorManager();
		controllerManager = new ControllerManager();
		controlMatchManager = new ControlMatchManager();
	}
	
	public void DuishiAndTuisong(ShengChanEntity entity){
		this.entity = entity;
		Map<Integer, String> params = new HashMap<Integer, String>();
		TouchuanUtil msgTemplateUtil = new TouchuanUtil();
		// Each setting falls back to a default when nothing was saved. The prefix 01, 02 or 04
		// goes with jianchaNum width 2, 4 or 8, the same pairing used for the time value in slot
		// 1.
		String shiqu  = SharedPreferencesTool.getString(context,"HUANJING_SHIQU_STR", "01" + HexUtil.jianchaNum(""+Integer.toHexString(8), 2)) ;
		String jiangdu  = SharedPreferencesTool.getString(context,"HUANJING_JIANGDU_STR", "02" + HexUtil.jianchaNum(""+Integer.toHexString(11630), 4));
		String weidu  = SharedPreferencesTool.getString(context,"HUANJING_WEIDU_STR", "02" + HexUtil.jianchaNum(""+Integer.toHexString(3950), 4));
		String baitian  = SharedPreferencesTool.getString(context,"HUANJING_BAITIAN_STR", "02" + HexUtil.jianchaNum(""+Integer.toHexString(-10), 4));
		String wanshang = SharedPreferencesTool.getString(context,"HUANJING_WANSHANG_STR", "02" + HexUtil.jianchaNum(""+Integer.toHexString(10), 4));
		String chunji = SharedPreferencesTool.getString(context,"HUANJING_CHUNJI_STR", "02" + HexUtil.jianchaNum("0204", 4));
		String xiaji = SharedPreferencesTool.getString(context,"HUANJING_XIAJI_STR", "02" + HexUtil.jianchaNum("0505", 4));
		String qiuji = SharedPreferencesTool.getString(context,"HUANJING_QIUJI_STR", "02" + HexUtil.jianchaNum("0807", 4));
		String dongji = SharedPreferencesTool.getString(context,"HUANJING_DONGJI_STR", "02" + HexUtil.jianchaNum("0B07", 4));
		
		// Slots are identified by their Integer key, so the put order (9 before 8) makes no
		// difference to the HashMap.
		params.put(2, shiqu);
		params.put(3, jiangdu);
		params.put(4, weidu);
		params.put(5, baitian);
		params.put(6, wanshang);
		params.put(7,chunji );
		params.put(9,qiuji);
		params.put(8,xiaji);
		params.put(10,dongji);
		// Slot 1 carries getTime(1) minus 11, in hex; getTime(1) is today's local midnight in
		// epoch seconds.
		params.put(1, "04" + HexUtil.jianchaNum(Long.toHexString(getTime(1)-11), 8));
		String string = msgTemplateUtil.shenchengSmartSwitchConfig(params, 1);
		// The listener is set before sending so that the config reply, which starts the next
		// stage, reaches this instance.
		touchuanBL.setSetSmartSwitchHuanjingListener(this);
		touchuanBL.SetSmartSwitchHuanjingConfig(entity.getAddr(), string);
		
		chaoshi();
	}
	
	/**
	 * Schedules a one-shot 8000 ms timeout that reports -1 with the current entity. The task
	 * cancels its own Timer so the timer thread ends after firing.
	 */
	private void chaoshi(){
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				t.cancel();
				DebugLog.E_Z("---超时---");
				if(tuisongDingshiListener != null)
					tuisongDingshiListener.TuisongJieduan(-1, entity);
			}
		}, 8000);
	}
	
	/**
	 * Reuses or creates the timer sensor tied to the entity's channel, stamps it with getTime(0),
	 * and uploads it to the device. The next stage starts when sendShebei answers.
	 */
	private void sendDingshiqi(){
		
		List<HashMap<String, String>> sensors = controlMatchManager.get_controlAil_sensor(entity.getChannel().getChannelId(), 1);
		Sensor newSensor =  null;
 		// Only the first sensor linked to the channel whose name starts with test is reused. The
 		// loop stops at that sensor.
 		for (int i = 0 ;i < sensors.size(); i++){
        	String SensorId = sensors.get(i).get("SensorId");
        	Sensor sen = sensorManager.GetSensor(Integer.parseInt(SensorId));
        	if(sen.getName().startsWith("test")){
        		newSensor = sen;
        		break;
        	}
		}
 		
 		if(newSensor == null){
 			newSensor = new Sensor();
 		}
 		
 		// Param1 holds getTime(0) in hex. For example, 1700006400 seconds becomes 65540a00.
 		newSensor.setParam1(Long.toHexString(getTime(0)));
 		newSensor.setParam2("0");
 		newSensor.setModle(-2);
 		
 		// A sensor id of 0 sends the sensor down the create branch. A reused sensor with a nonzero
 		// id is only updated.
 		if(newSensor.getSensorId() != 0){
 			
 			sensorManager.UpdateSensor(newSensor);
 			
 		}else{
 			
 			newSensor.setAddress(XuniKaiguanTools.getVirtualAddr());
			int maxId = sensorManager.GetMaxId();
			// The name repeats the test prefix that the lookup above matches. A later call for the
			// same channel can therefore find and update this sensor instead of adding another.
			newSensor.setName("test" + newSensor.getParam1());
			newSensor.setType(SensorType.MOMENT_SENSOR);
			int def_ControllerId = controllerManager.GetDefaultController().getControllerId();
			newSensor.setControllerId(def_ControllerId);
			// A new id is the current maximum plus one.
			newSensor.setSensorId(maxId + 1);
			sensorManager.AddSensor(newSensor);
			
			// Links the new sensor to the entity's channel in one control match, with event logic
			// 01, the time-pattern parameter, state ff (Integer.toHexString(0xff)) and group 0.
			ControlMatch controlMatch = new ControlMatch();
			ControlMatchChannelItem channelItem = new ControlMatchChannelItem();
			channelItem.setChannelId(entity.getChannel().getChannelId());
			channelItem.setChannelType(entity.getChannel().getChannelType());
			controlMatch.getMatchItemList().addChannel(channelItem);
			ControlMatchSensorItem item = new ControlMatchSensorItem();
			item.setSensorId(newSensor.getSensorId());
			item.setControlMatchId(controlMatch.getControlMatchId());
			item.setEventLogic("01");
			item.setParam(Common.TIME_PATT_PARAM);
			item.setState(Integer.toHexString(0x000000ff));
			item.setGroupId(0);
			controlMatch.getMatchItemList().addSensor(item);
			controlMatchManager.UpdateComplexControlMatchBySensor(controlMatch);
 		}
 		// The sensor address is kept on the entity because tuisongHuilu needs it for the push.
 		entity.sensorAddr = newSensor.getAddress();
 		List<Sensor> sensors1 = new ArrayList<>();
 		sensors1.add(newSensor);
 		DingshiqiUtil dingshiqiUtil = new DingshiqiUtil(context);
		dingshiqiUtil.setSmartSwitch(true);
		// The listener is set before sendUPList so that its reply arrives at sendShebei.
		dingshiqiUtil.setGatewayShebeiListener(this);
		dingshiqiUtil.sendUPList(entity.getAddr(), sensors1);
		
		chaoshi();
	}
	
	/**
	 * Final stage: pushes a binding from the channel's address to the sensor address saved by
	 * sendDingshiqi, with this object receiving result.
	 */
	private void tuisongHuilu(){
		Channel channel = entity.getChannel();
		tuisong push = new tuisong(channel.getAddress(), entity.sensorAddr, 0, "00", "01", "01", "01", "FF");
		controlBL.topush(push, 0, 123, this, null);
		
		chaoshi();
	}
	
	/**
	 * Returns today's local midnight in epoch seconds. With devidF 0 the zone and daylight offsets
	 * are added, giving the epoch of 00:00 UTC on the local date. For example, at UTC+8 without
	 * DST, midnight X ms gives X/1000 + 28800. Any other devidF returns X/1000.
	 */
	private long getTime(int devidF){
 		/* 获取当前时区的偏移量。单位是毫秒。 */
 		long zoneOffset = TimeZone.getDefault().getRawOffset();
 		/* 获取日历对象。 */
 		
 		Calendar aCalendar = Calendar.getInstance();
 		// The DST offset is read before the time fields change, so it applies to the current
 		// moment, not to midnight.
 		long dstOffset = aCalendar.get(Calendar.DST_OFFSET);
 		aCalendar.set(Calendar.HOUR_OF_DAY, 0);
 		aCalendar.set(Calendar.MINUTE, 0);
 		aCalendar.set(Calendar.SECOND, 0);
 		long dqsj = aCalendar.getTime().getTime() + zoneOffset +dstOffset ;
 		long lingshi = aCalendar.getTime().getTime();
 		long sd = 0;
 		if(devidF == 0){
 			sd = dqsj;
 		}else{
 			sd = lingshi;
 		}
 		return (sd/1000);
     }
	
	public void setTuisongDingshiListener(TuisongDingshiListener tuisongDingshiListener) {
		this.tuisongDingshiListener = tuisongDingshiListener;
	}

	/**
	 * No stage of this sequence depends on this callback.
	 */
	@Override
	public void ChaxunShebei(int errorCode, Object data) {
		
	}

	@Override
	public void returnSetSmartSwitchHuanjingConfig(int errorCode) {
		// Stage 1 is done: stop its timeout, report 1, then start the sensor upload.
		if(timer != null){
			timer.cancel();
		}
		if(tuisongDingshiListener != null)
			tuisongDingshiListener.TuisongJieduan(1, entity);
		
		sendDingshiqi();
	}

	@Override
	public void sendShebei(int errorCode, Object data) {
		// Stage 2 is done: stop its timeout, report 2, then start the push.
		if(timer != null){
			timer.cancel();
		}
		if(tuisongDingshiListener != null)
			tuisongDingshiListener.TuisongJieduan(2, entity);
		
		tuisongHuilu();
		
	}

	@Override
	public void result(final String address, int flag, Object obj, int type) {
		// The push result ends the sequence: stop the timeout and report 3, with no further stage
		// started.
		if(timer != null){
			timer.cancel();
		}
		if(tuisongDingshiListener != null)
			tuisongDingshiListener.TuisongJieduan(3, entity);
		
	}
}
