/*
 * For a channel of one specific channel type, adds a sensor at the same address and stores a
 * control match in which that sensor's conditions drive the channel. saveServer looks the channel
 * up again by address, saves the new sensor first and then passes it to createControlMatchs, so
 * the items built there carry the sensor id just assigned. getChannel and getSensor resolve the
 * pairing the other way, each matching on the shared address.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatch;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;

public class HongwaiYuyinUtil {

	/** 为回路新建对应的传感器，并保存联动 */
	public static void saveServer(Context context, Channel channel) {
		if (channel == null || channel.getAddress() == null) {
			return;
		}

		ControlMatchManager controlMatchManager = new ControlMatchManager();
		ChannelManager channelMan = new ChannelManager();
		SensorManager sensorManager = new SensorManager();

		// The channel is read back by address, so type and controller come from the stored record
		// and not from the caller's object.
		Channel channelDelete = channelMan.GetChannel(channel.getAddress());
		if (StringTool.getIsNull(channelDelete.getAddress())) {
			return;// 回路未找到
		}
		// Channels of any other type return here, and no sensor or control match is written.
		if (channelDelete.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
            return;
		}

		// The new sensor id is the current maximum plus one; with a maximum of 7 the sensor gets
		// id 8.
		int gpmaxid = sensorManager.GetMaxId();
		Sensor sensor = new Sensor();
		sensor.setAddress(channelDelete.getAddress());
		sensor.setControllerId(channelDelete.getControllerId());

		sensor.setName(channelDelete.getName() + "(" + context.getResources().getString(R.string.UIYuyinstr) + ")");
		sensor.setType(SensorType.YUYIN_SENSORS);
		sensor.setDescription("03020002");
		sensor.setSensorId((gpmaxid + 1));
		sensorManager.AddSensor(sensor);

		// 更新联动
		controlMatchManager.UpdateComplexControlMatchBySensor(createControlMatchs(channelDelete,
				sensor));
	}
	
	

	// 创建控制关联
	private static List<ControlMatch> createControlMatchs(Channel channel, Sensor sensor) {
		// The list always holds exactly one control match, which carries both the channel item and
		// the sensor items.
		List<ControlMatch> list = new ArrayList<ControlMatch>();

		// 联动
		ControlMatch controlMatch = new ControlMatch();
		controlMatch.setName(""); 
		controlMatch.setControlMatchType(0x4001);
		list.add(controlMatch);

		// 受控回路
		ControlMatchChannelItem controlMatchChannelItem = new ControlMatchChannelItem();

		// A channel id of 0 is treated as a channel group, so the cast requires the object to be a
		// ChannelGroup; its group id is stored with channel type 1.
		if (channel.getChannelId() == 0) {// 回路组
			controlMatchChannelItem.setChannelId(((ChannelGroup) channel).getChannelGroupId());
			controlMatchChannelItem.setChannelType(1);
		} else {
			controlMatchChannelItem.setChannelId(channel.getChannelId());
			controlMatchChannelItem.setChannelType(channel.getChannelType());
		}
		controlMatch.getMatchItemList().addChannel(controlMatchChannelItem);

		// 条件
		
		String[] param = new String[] {
				"03000035",
				"03000036",
				"0300002F",
				"03000030",

				"0300006E",
				"0300006F",
				"03000070",
				"03000071",
				"03000072",
				"03000073"

		};
		// Each state is paired by index with the param at the same position, so both arrays must
		// keep the same length (ten each).
		String[] state = new String[] { "FF", "00", "80", "81",
				"82", "83", "84", "85",
				"86", "87" };

		// One sensor condition is added per param/state pair, all with event logic "01" and group
		// 0.
		for (int i = 0; i < param.length; i++) {
			ControlMatchSensorItem controlMatchSensorItem = new ControlMatchSensorItem();

			controlMatchSensorItem.setSensorId(sensor.getSensorId());
			controlMatchSensorItem.setControlMatchId(controlMatch.getControlMatchId());
			controlMatchSensorItem.setEventLogic("01");
			controlMatchSensorItem.setParam(param[i]);
			controlMatchSensorItem.setState(state[i]);
			controlMatchSensorItem.setGroupId(0);

			controlMatch.getMatchItemList().addSensor(controlMatchSensorItem);
		}

		return list;
	}
 
	/** 获取一个对应的 .回路 */
	public static Channel getChannel(Context context, Sensor sensor) {
		// A null sensor or one without an address yields null and no lookup is made.
		if (sensor == null || StringTool.getIsNull(sensor.getAddress())) {
			return null;
		}
		ChannelManager channelMan = new ChannelManager();
		Channel channel = channelMan.GetChannel(sensor.getAddress());

		return channel;
	}

	/**
	 * 回路查找对应的传感器，参数无效时返回null
	 */
	public static Sensor getSensor(Context context, Channel channel) {
		// Returns null for a null channel or an empty address; otherwise returns whatever the
		// sensor manager finds for that address.
		if (channel == null || StringTool.getIsNull(channel.getAddress())) {
			return null;
		}

		SensorManager sensorMan = new SensorManager();
		Sensor sensor = sensorMan.GetSensor(channel.getAddress());

		return sensor;
	}

}
