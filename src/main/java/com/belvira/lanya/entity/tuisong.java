/*
 * Holds one push command for a device channel: address, serial, channel, offset, states, control
 * logic, start mode and delay. It also holds grouping, condition and per-channel parameter data.
 * getmap flattens the main fields into a string-keyed map. getMapdatas concatenates the
 * channel-to-parameter map into one hex string. setTiaojianStr renders the attached condition list
 * into readable text stored in TiaojianParamStr, and setGonggongflag rewrites state and start mode
 * for the air-conditioner or curtain case. setTuisong copies another instance's command fields
 * onto this one.
 */
package com.belvira.lanya.entity;

import android.content.Context;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tuisong {
	/**
	 * <a> addr </a> 地址 <a> Senid </a> 序列号 <a> channel </a>通道 <a>
	 * Offset </a> y在data中的位移
	 */
	private String addr;// 2
	private String Senid;// 2
	private int channel = 1;// 4
	private int Offset;// 4
	private String Initstate;// 2
	private String Sendata;// 不定长
	private String ctrlogic;// 2
	private String ctrmold = "01";// 2
	private String delay = "0000";// 4
	private String state;// 2
	private String state2; // 2
	public int ChongchuanId = 0;
	public int flag;
	public int serial_id;
	public String state3;

	public int channeltype = 0; // 0 入网，1 情景，2 单调，3 全调

	private ZhixingqiZhuangtaiListener zhixingqiZhuangtaiListener;

	public String getState2() {
		return state2;
	}

	public void setState2(String state2) {
		this.state2 = state2;
	}

	public tuisong() {
	}

	public tuisong(String addr, String senid, int channel, int offset, String initstate, String sendata, String ctrlogic,
			String ctrmold, String delay, String state) {
		super();
		this.addr = addr;
		Senid = senid;
		this.channel = channel;
		Offset = offset;
		Initstate = initstate;
		Sendata = sendata;
		this.ctrlogic = ctrlogic;
		this.ctrmold = ctrmold;
		this.delay = delay;
		this.state = state;
	}

	public tuisong(String addr, String senid, int offset, String initstate, String sendata, String ctrlogic,
			String ctrmold, String state) {
		super();
		this.addr = addr;
		Senid = senid;
		Offset = offset;
		Initstate = initstate;
		Sendata = sendata;
		this.ctrlogic = ctrlogic;
		this.ctrmold = ctrmold;
		this.state = state;
	}

	public tuisong(String addr, String senid, int offset, String initstate, String sendata, String ctrlogic,
			String ctrmold, String state, String state2) {
		super();
		this.addr = addr;
		Senid = senid;
		Offset = offset;
		Initstate = initstate;
		Sendata = sendata;
		this.ctrlogic = ctrlogic;
		this.ctrmold = ctrmold;
		this.state = state;
		this.state2 = state2;
	}

	public ZhixingqiZhuangtaiListener getZhixingqiZhuangtaiListener() {
		return zhixingqiZhuangtaiListener;
	}

	public void setZhixingqiZhuangtaiListener(ZhixingqiZhuangtaiListener zhixingqiZhuangtaiListener) {
		this.zhixingqiZhuangtaiListener = zhixingqiZhuangtaiListener;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getSenid() {
		return Senid;
	}

	public void setSenid(String senid) {
		Senid = senid;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getOffset() {
		return Offset;
	}

	public void setOffset(int offset) {
		Offset = offset;
	}

	public String getInitstate() {
		return Initstate;
	}

	public void setInitstate(String initstate) {
		Initstate = initstate;
	}

	public String getSendata() {
		return Sendata;
	}

	public void setSendata(String sendata) {
		Sendata = sendata;
	}

	public String getCtrlogic() {
		// A null control logic is reported as "01", so getmap and any other caller of this getter
		// never see null here.
		if (ctrlogic == null) {
			return "01";
		}
		return ctrlogic;
	}

	public void setCtrlogic(String ctrlogic) {
		this.ctrlogic = ctrlogic;
	}

	public String getCtrmold() {
		return ctrmold;
	}

	public void setCtrmold(String ctrmold) {
		this.ctrmold = ctrmold;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isQingkong() {
		return isQingkong;
	}

	public void setQingkong(boolean isQingkong) {
		this.isQingkong = isQingkong;
	}

	private boolean isQingkong = false;

	/**
	 * Builds the map from the getters, so a null ctrlogic goes in as "01". The key "state2" is
	 * present only when state2 is non-null, while every other key is always present, possibly with
	 * a null value.
	 */
	public Map<String, Object> getmap() {
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("addr", getAddr());
		objectMap.put("Senid", getSenid());
		objectMap.put("sendata", getSendata());
		objectMap.put("offset", getOffset());
		objectMap.put("Initstate", getInitstate());
		objectMap.put("ctrlogic", getCtrlogic());
		objectMap.put("ctrmold", getCtrmold());
		objectMap.put("delay", getDelay());
		objectMap.put("state", getState());
		objectMap.put("channel", getChannel());
		if (getState2() != null) {
			objectMap.put("state2", getState2());
		}
		return objectMap;
	}

	/**
	 * Copies only the command fields listed here, plus Initialct, Config_type, Control_type_id and
	 * channeltype. The condition list, channel map, mapList, listener, ids, flags and the other
	 * public fields keep this instance's own values. A null argument leaves everything unchanged.
	 */
	public void setTuisong(tuisong tuisong) {
		if (tuisong == null) {
			return;
		}
		addr = tuisong.addr;
		Senid = tuisong.Senid;
		channel = tuisong.channel;
		Offset = tuisong.Offset;
		Initstate = tuisong.Initstate;
		Sendata = tuisong.Sendata;
		ctrlogic = tuisong.ctrlogic;
		ctrmold = tuisong.ctrmold;
		delay = tuisong.delay;
		state = tuisong.state;
		state2 = tuisong.state2;
		Initialct = tuisong.Initialct;
		Config_type = tuisong.Config_type;
		Control_type_id = tuisong.Control_type_id;
		channeltype = tuisong.channeltype;
	}

	@Override
	public String toString() {
		return "tuisong{" +
				"addr='" + addr + '\'' +
				", Senid='" + Senid + '\'' +
				", channel=" + channel +
				", Offset=" + Offset +
				", Initstate='" + Initstate + '\'' +
				", Sendata='" + Sendata + '\'' +
				", ctrlogic='" + ctrlogic + '\'' +
				", ctrmold='" + ctrmold + '\'' +
				", delay='" + delay + '\'' +
				", state='" + state + '\'' +
				", state2='" + state2 + '\'' +
				", ChongchuanId=" + ChongchuanId +
				", flag=" + flag +
				", serial_id=" + serial_id +
				", state3='" + state3 + '\'' +
				", zhixingqiZhuangtaiListener=" + zhixingqiZhuangtaiListener +
				", channeltype=" + channeltype +
				", isQingkong=" + isQingkong +
				", Group_id=" + Group_id +
				", CtArea_id=" + CtArea_id +
				", Initialct='" + Initialct + '\'' +
				", Control_type_id=" + Control_type_id +
				", ChannelName='" + ChannelName + '\'' +
				", chuanglianFlag=" + chuanglianFlag +
				", TiaojianParamStr='" + TiaojianParamStr + '\'' +
				", TiaojianID='" + TiaojianID + '\'' +
				", tuisongTiaojianEntities=" + tuisongTiaojianEntities +
				", Config_type=" + Config_type +
				", map=" + map +
				", mapList=" + mapList +
				", Sendcnt=" + Sendcnt +
				", Sendnum=" + Sendnum +
				", peizhi='" + peizhi + '\'' +
				", iscunzai=" + iscunzai +
				'}';
	}

	// ctrmold启动方式: 1:Turn On最高亮度;2:Turn Off全开;3:Turn Off全关;10:触发模式;11:暂态模式
	/**
	 * 组id
	 */
	public int Group_id;
	/**
	 * 计划所在区域id
	 */
	public int CtArea_id;

	/**
	 * 初始CT值
	 */
	public String Initialct;
	/**
	 * 环境模式id
	 */
	public int Control_type_id;

	/**
	 * 通道名称
	 */
	public String ChannelName;
	/**
	 * 普通窗帘模式 0x00 停止 0x01 关闭 0x02 打开 开关窗帘模式 0x81 打开 0x82 停 0x83 关闭
	 */
	public int chuanglianFlag;

	/**
	 * 条件参数名称 用于显示
	 */
	public String TiaojianParamStr;

	/**
	 * 模糊条件ID
	 */
	public String TiaojianID;

	/**
	 * 周期执行模式-条件
	 */
	private List<TuisongTiaojianEntity> tuisongTiaojianEntities;

	public List<TuisongTiaojianEntity> getTuisongTiaojianEntities() {
		if (tuisongTiaojianEntities != null) {
			// Sorts the stored list itself, in ascending getOrder, on every call. The caller gets
			// the same list object back, and any list passed to the setter is reordered in place.
			Collections.sort(tuisongTiaojianEntities, new Comparator<TuisongTiaojianEntity>() {
				@Override
				public int compare(TuisongTiaojianEntity lhs, TuisongTiaojianEntity rhs) {
					if (lhs.getOrder() > rhs.getOrder()) {
						return 1;
					} else {
						return -1;
					}
				}
			});
		}
		return tuisongTiaojianEntities;
	}

	public void setTuisongTiaojianEntities(List<TuisongTiaojianEntity> tuisongTiaojianEntities) {
		this.tuisongTiaojianEntities = tuisongTiaojianEntities;
	}

	public void addTiaojianEntity(TuisongTiaojianEntity tuisongTiaojianEntity) {
		if (tuisongTiaojianEntities == null) {
			tuisongTiaojianEntities = new ArrayList<TuisongTiaojianEntity>();
		}
		tuisongTiaojianEntities.add(tuisongTiaojianEntity);
	}

	private int Config_type;

	public int getConfig_type() {
		return Config_type;
	}

	public void setConfig_type(int config_type) {
		Config_type = config_type;
	}

	/**
	 * @通道号 下标，1开始,参数值，16进制传值,如02 40
	 */
	private Map<Integer, String> map;

	public Map<Integer, String> getMap() {
		return map;
	}

	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}

	/**
	 * Returns an empty string when the map is null or empty. Otherwise, for each entry, it appends
	 * the channel number in hex followed by that channel's parameter string, in the map's key
	 * iteration order.
	 */
	public String getMapdatas() {
		StringBuffer stringBuffer = new StringBuffer();
		if (map == null || map.size() == 0) {
			return stringBuffer.toString();
		}
		for (int i : map.keySet()) {
			// 通道号
			stringBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(i), 2));
			// 参数值
			stringBuffer.append(map.get(i));
		}
		return stringBuffer.toString();
	}

	/**
	 * 情景中的 集合，灯光所有通道的模糊编码
	 */
	private List<hongwaiBianmaEntity> mapList;

	public List<hongwaiBianmaEntity> getMapList() {
		return mapList;
	}

	public void setMapList(List<hongwaiBianmaEntity> mapList) {
		this.mapList = mapList;
	}

	public void setTiaojianStr() {

		Context context = YtlAppliction.getInstance().getBaseContext();
		// Reads the field directly rather than through the getter, so the conditions are rendered
		// in their stored order and are sorted only if getTuisongTiaojianEntities ran earlier.
		List<TuisongTiaojianEntity> conditionList = this.tuisongTiaojianEntities;
		StringBuffer stringBuilder = new StringBuffer();
		if (conditionList != null) {
			for (int i = 0; i < conditionList.size(); i++) {

				TuisongTiaojianEntity tuisongTiaojianEntity = conditionList.get(i);
				TiaojianItemEntity condition = new TiaojianItemEntity();
				condition.setParam(tuisongTiaojianEntity.getData());
				// The key is parsed as hex, so key "07" gives type 7. A key that is not valid hex
				// throws NumberFormatException. With no key, the type is whatever
				// TiaojianItemEntity starts with.
				if (!StringTool.getIsNull(tuisongTiaojianEntity.getKey())) {
					condition.setType(Integer.parseInt(tuisongTiaojianEntity.getKey(), 16));
				}
				// For type 7, the first four hex characters of the data become spare1 in decimal.
				// For example, data starting "001E" gives spare1 "30", and the text from offset 4
				// onward becomes the param. Data shorter than four characters keeps the whole data
				// as param.
				if (condition.getType() == 7) {
					String data = tuisongTiaojianEntity.getData();
					if (data != null && data.length() >= 4) {
						String start = TouchuanUtil.mySubstring(data, 0, 4);
						condition.setSpare1(Integer.parseInt(start, 16) + "");
						condition.setParam(TouchuanUtil.mySubstring(data, 4, data.length() - 4));
					}
				}
				String tiaojianStr = TiaojianUtil.getTiaojian(condition);

				// A separator goes before every condition except the first: "且" when YuyanUtil
				// reports Chinese, otherwise " and ". A null list leaves TiaojianParamStr as an
				// empty string.
				if (stringBuilder.length() != 0) {
					if (YuyanUtil.GetIsZhong(context)) {
						stringBuilder.append("且");
					} else {
						stringBuilder.append(" and ");
					}
				}
				stringBuilder.append(tiaojianStr);
			}
		}
		TiaojianParamStr = stringBuilder.toString();
	}

	public int Sendcnt; // 暂态模式 发包总个数
	public int Sendnum; // 暂态模式 序列号

	/**
	 * 公共flag
	 */
	public void setGonggongflag(boolean isKongtiao) {
		// Changes nothing unless isKongtiao is true. States F0, F2, F7 and E7, matched
		// case-insensitively, switch the start mode to "03" and the state to "FF". Every other
		// state gets start mode "01", and then FC or EA becomes "FF", FD or EB becomes "00", and
		// anything else keeps its state. For example, state "fd" ends with ctrmold "01" and state
		// "00".
		if (isKongtiao) {
			if ("F0".equalsIgnoreCase(this.state) || "F2".equalsIgnoreCase(this.state)
					|| "F7".equalsIgnoreCase(this.state)
					|| "E7".equalsIgnoreCase(this.state)) {
				// 空调或窗帘关，启动方式选择永久模式
				this.setCtrmold("03");
				this.state = "FF";
			} else {
				this.setCtrmold("01");
				// 窗帘全开，空调开命令转换
				if ("FC".equalsIgnoreCase(this.state)
						|| "EA".equalsIgnoreCase(this.state)) {
					this.state = "FF";
				} else {
					// 窗帘全闭，空调关命令转换
					if ("FD".equalsIgnoreCase(this.state)
							|| "EB".equalsIgnoreCase(this.state)) {
						this.state = "00";
					}
				}
			}
		}
	}

	public String peizhi;

	public boolean iscunzai;
}
