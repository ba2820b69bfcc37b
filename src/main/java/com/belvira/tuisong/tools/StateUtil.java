/*
 * Turns a hex status string reported by a device into display text, picking a decoding by channel
 * type. The short getState overloads fill the missing arguments with null or 0 and pass them to
 * the six-argument getState. That method cleans up the string and then branches into several
 * decoders: the MY_Seguan_Tools case, backlight keys, four-byte groups decoded by getWenkong,
 * getZhinengChuang or getHongwai, the music player, RGB, curtains, and a default on/off or
 * percentage case. getStateByDuolu is a separate path for the twelve-way channel type: it finds
 * the sibling channels through ChannelManager and reports one on/off per channel.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.sql.HongwaiManager;

import java.util.List;

public class StateUtil {

	/**
	 * A bare null literal cannot bind to the int parameter, so this call resolves to the String
	 * channelList overload, which passes 0 as randomCode.
	 */
	public static String getState(Context context, String str, int channelType) {
		return getState(context, str, channelType, null);
	}

	public static String getState(Context context, String str, int channelType, int randomCode) {
		return getState(context, str, channelType, null, null, randomCode);
	}

	public static String getState(Context context, String str, int channelType, String channelList) {
		return getState(context, str, channelType, null, channelList, 0);
	}

	/**
	 * Reverses the byte order of an eight-character hex string, for example "11223344" becomes
	 * "44332211"; strings of any other length come back unchanged.
	 */
	private static String fanzhuan(String bufferStr) {
		if (bufferStr.length() == 8) {
			String[] bufferStrs = new String[4];
			bufferStrs[0] = bufferStr.substring(6);
			bufferStrs[1] = bufferStr.substring(4, 6);
			bufferStrs[2] = bufferStr.substring(2, 4);
			bufferStrs[3] = bufferStr.substring(0, 2);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bufferStrs.length; i++) {
				sb.append(bufferStrs[i]);
			}
			bufferStr = sb.toString();
		}
		return bufferStr;
	}
	/***
	 * 获取设备状态
	 * @bufferStr 返回字符串 
	 * @deviceType 通道类型
	 * ***/
	public static String getState(Context context, String bufferStr, int deviceType, String deviceAddress, String channelList, int randomCode) {
		String state1 = context.getResources().getString(R.string.StrKai);
		String state2 = context.getResources().getString(R.string.StrGuan);
		String state3 = context.getResources().getString(R.string.curtain_button_open);
		String state4 = context.getResources().getString(R.string.curtain_button_close);
		String state5 = context.getResources().getString(R.string.curtain_button_stop);
		String[] curs = new String[] { state1, state2, state3, state4, state5 };
		// 高级状态不处理
		if (!SensorType.isBeiguang(deviceType) && !ChannelType.isHongwaiOrWenkong(deviceType) && deviceType != ChannelType.DENGTOU_OR_CHUANGLIAN && deviceType != ChannelType.MENGHUANCHUANGLIAN && deviceType != ChannelType.CHUANGLIANDIANJI_JUANLIAN && deviceType != SensorType.XUNIKAIGUANLEIXING && deviceType != ChannelType.TONGDAO_YINYUEBOFANGQI && deviceType != ChannelType.TONGDAO_RGB
				&& deviceType != ChannelType.ZIDINGYIXUNISHEBEI && deviceType != ChannelType.CHAFANGYUYINSHEBEI) {
			// Round-tripping through Long drops leading zeros and lowercases the digits, for
			// example "00FF" becomes "ff". This parse sits outside the try block, so non-hex input
			// throws NumberFormatException to the caller.
			bufferStr = Long.toHexString(Long.valueOf(Long.parseLong(bufferStr, 16)));
		}
		String state = bufferStr;
		try {
			bufferStr = TouchuanUtil.jianchaOnNum(bufferStr, 8);
			// Example: "00006500" is reversed to "00650000", so the curtain branch later reads
			// state "00" and windowLight "65".
			if (deviceType == ChannelType.MENGHUANCHUANGLIAN && "0000".equals(bufferStr.substring(0, 4))) {//判断是否为梦幻帘
				bufferStr = fanzhuan(bufferStr);
			}

			// Only the first four hex characters are used; 0xFF means curs[0]. When defs[1] is 0,
			// defs[0] chooses between on and off; otherwise defs {40, 80} gives "色温4000K亮度80%".
			if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(deviceType))) {
				bufferStr = bufferStr.substring(0, 4);
				if (0XFF == Long.parseLong(bufferStr, 16)) {
					return curs[0];
				}
				int[] defs = MY_Seguan_Tools.getstate(bufferStr);
				if (defs[1] == 0) {
					state = defs[0] == 0XFF ? curs[0] : curs[1];
				} else {
					state = "色温" + defs[0] + "00K" + "亮度" + defs[1] + "%";
				}
				return state;
			}

			// Each key reads one character, counted from the right end of bufferStr. For example,
			// "00000101" with three keys gives on, off, on.
			if (SensorType.isBeiguang(deviceType)) {
				int count = BeiguangTypeUtil.GetAnjianNum(deviceType);
				if (SensorType.isNewBeiguang(deviceType)) {
					// 新背光
					DebugLog.E_Z("==state==" + bufferStr);
					// For new backlights, the digits after the first byte are rewritten in octal,
					// so each key gets a digit from 0 to 7; the digit 2 is shown as 睡眠.
					String cc = Integer.toOctalString(Integer.parseInt(bufferStr.substring(2), 16));
					bufferStr = TouchuanUtil.puJianchaNum(cc, 8);
				}
				for (int i = 0; i < count; i++) {
					String tempe = bufferStr.substring(7 - i, 8 - i);
					int sx = Integer.parseInt(tempe, 16);
					String STR = sx == 0 ? curs[1] : curs[0];
					if (SensorType.isNewBeiguang(deviceType)) {
						// 新背光
						if (sx == 2) {
							STR = "睡眠";
						}
					}
					String sf = BeiGuangAnjianUtil.getXuanzeAnjian(deviceType, i + 1);
					state = i == 0 ? sf + STR : state + "," + sf + STR;
				}
				return state;
			}
			else {
				switch (deviceType) {
				case ChannelType.ZIDINGYIXUNISHEBEI:
				case ChannelType.CHAFANGYUYINSHEBEI:
					return state;
				case ChannelType.DENGTOU_OR_THERMOSTAT:
				case ChannelType.FENGJIPANGUAN:
				case ChannelType.FENGJIDUOGONGNENG:
				case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU:
				case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
				case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
				case ChannelType.ZHINENGCHUANG: {
					// str1 is the last byte and str4 the first, so labels are joined in wire order
					// str4..str1.
					String str1 = bufferStr.substring(6);
					String str2 = bufferStr.substring(4, 6);
					String str3 = bufferStr.substring(2, 4);
					String str4 = bufferStr.substring(0, 2);
					// Any byte equal to "22" overrides the combined label and returns curs[1].
					if (ChannelType.isWenkong(deviceType)) {
						state = getWenkong(str4) + getWenkong(str3) + getWenkong(str2) + getWenkong(str1);
						String[] bufferStrs = new String[] { str1, str2, str3, str4 };
						for (int i = 0; i < bufferStrs.length; i++) {
							// 22 为关机
							if ("22".equalsIgnoreCase(bufferStrs[i])) {
								return curs[1];
							}
						}
						return state;
					}
					if (deviceType == ChannelType.ZHINENGCHUANG) {
						return getZhinengChuang(str4) + getZhinengChuang(str3) + getZhinengChuang(str2) + getZhinengChuang(str1);
					}
					state = getHongwai(deviceType, str4, deviceAddress) + getHongwai(deviceType, str3, deviceAddress) + getHongwai(deviceType, str2, deviceAddress)
							+ getHongwai(deviceType, str1, deviceAddress);
					return state;
				}
				case ChannelType.TONGDAO_YINYUEBOFANGQI: {
					String AntiTheft_Array1[] = context.getResources().getStringArray(R.array.bofangqistrs);
					// The decimal value of the whole string is matched against these codes, and
					// the position of the match selects the array entry. For example, "00000068"
					// is 104, which gives bofangqistrs[2].
					int AntiTheft_nAntiTheftStepEx[] = new int[] { 101, 102, 104, 103 };
					long type = Long.parseLong(bufferStr, 16);
					for (int i = 0; i < AntiTheft_nAntiTheftStepEx.length; i++) {
						if (type == AntiTheft_nAntiTheftStepEx[i])
							return AntiTheft_Array1[i];
					}
					return state;
				}
				case ChannelType.TONGDAO_RGB: {
					String modelStr = bufferStr.substring(6, 8);
					String p1 = bufferStr.substring(0, 2);
					String p2 = bufferStr.substring(2, 4);
					String p3 = bufferStr.substring(4, 6);
					// The last byte is the mode. Values 209–239 give "模式" plus (value − 208), for
					// example 0xD3 gives 模式3. Any other non-zero value gives "on" plus the colour
					// "#RRGGBB" taken from the first three bytes, and 0 gives "off".
					int model = Integer.parseInt(modelStr, 16);
					if (model != 0) {
						if (model > 208 && model < 240) {
							model = model - 208;
							return "模式" + model;
						}
						return state1 + "\t-#" + p1 + p2 + p3;
					}
					return state2;
				}
				case ChannelType.CURTAIN_CONTROLLER:
				case ChannelType.DENGTOU_OR_CHUANGLIAN:
				case ChannelType.MENGHUANCHUANGLIAN:
				case ChannelType.CHUANGLIANDIANJI_JUANLIAN: {
					String angle = null;// 带角度label
					if (deviceType == ChannelType.MENGHUANCHUANGLIAN) { // 梦幻帘
						DebugLog.E_Z("=梦幻帘==" + bufferStr);
						// When the second byte is "00" and the first byte is between 101 and 137,
						// the first byte is used as the angle, and state becomes empty so that
						// only the angle is shown.
						state = bufferStr.substring(0, 2);
						String windowLight = bufferStr.substring(2, 4);
						if ("00".equalsIgnoreCase(windowLight)) {
							int c = Integer.parseInt(state, 16);
							if (c >= 101 && c <= 137) {
								windowLight = state;
								state = "";
							}
						}
						// 转角度
						int position = Integer.parseInt(windowLight, 16);
						// Values are capped at 137, and values of 101 or more are shifted down to
						// 0–36, then multiplied by 5. For example, 0x70 = 112 gives 11, which is "
						// 角度55°".
						if (position > 137) {
							position = 137;
						}
						if (position >= 101) {
							position = position - 101;
						}
						angle = " 角度" + (position * 5) + "°";
					} else {
						state = bufferStr.substring(0, 2);
					}
					// FA and FB map to curs[2] and curs[3]. CURTAIN_CONTROLLER shows curs[4] for
					// every other value. The other types round to quarters: below 13 gives 0%,
					// 13–37 gives 25%, up to 100%. For example, "46" = 70 gives 行程75%.
					if ("FA".equalsIgnoreCase(state)) {
						state = curs[2];
					} else if ("FB".equalsIgnoreCase(state)) {
						state = curs[3];
					} else if (deviceType == ChannelType.CURTAIN_CONTROLLER) {
						state = curs[4];
					} else if (!StringTool.getIsNull(state)) {
						// 16进制转10进制
						int position = Integer.parseInt(state, 16);
						if (position < 0)
							position = 0;
						if (position > 100)
							position = 100;
						int percent = 0;
						if (position >= 13) {
							if (position < 38) {
								percent = 25;
							} else if (position < 63) {
								percent = 50;
							} else if (position < 88) {
								percent = 75;
							} else {
								percent = 100;
							}
						}
						state = "行程" + percent + "%";
					}
					if (deviceType == ChannelType.MENGHUANCHUANGLIAN && !StringTool.getIsNull(angle)) {
						state = state + angle;
					}
					return state;
				}
				default: {
					// 开关状态
					if (deviceType != SensorType.XUNIKAIGUANLEIXING) {
						state = bufferStr.substring(0, 2);
					}
					try {
						int sCom = Integer.parseInt(state, 16);
						// 0 and 251 mean off and 255 means on. Other values show a percentage for
						// colour-temperature or dimmer types and plain "on" otherwise. A parse
						// failure leaves the raw substring as the result.
						if (sCom == 0) {
							state = curs[1]; // 0:关 1：开
						} else {
							state = curs[0];
							if (sCom == 251) {
								state = curs[1]; // 0:关 1：开
							} else if (sCom != 255) {
								if (deviceType == ChannelType.COLOR_TEMPERATURE) {
									state = context.getString(R.string.color_temperature) + sCom + "%";
								} else if (ChannelType.isTiaoguang(deviceType)) {
									state = context.getString(R.string.UILiangdu) + sCom + "%";
								}
							}
						}
					} catch (Exception e) {
					}
					return state;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Only TONGDAO_12 is decoded; every other type gets the input string back unchanged.
	 */
	public static String getStateByDuolu(Context context, String bufferStr, int deviceType, String address) {
		String state1 = context.getResources().getString(R.string.StrKai);
		String state2 = context.getResources().getString(R.string.StrGuan);
		String[] curs = new String[] { state1, state2 };
		String state = bufferStr;
		// Padded once here and again inside the loop so that the substrings below always have
		// eight characters to read.
		String fullStr = TouchuanUtil.puJianchaNum(bufferStr, 8);
		if (deviceType == ChannelType.TONGDAO_12) {
			ChannelManager manager = new ChannelManager();
			String baseAddress = StringTool.getIsNull(address) ? TouchuanUtil.puJianchaNum(fullStr, 8) : address;
			try {
				StringBuffer sb = new StringBuffer();
				// 通道地址首位替换为序号，查找同址的各路通道
				for (int i = 0; i < 12; i++) {
					Channel channel = manager.GetChannel((Integer.toHexString(i + 1) + baseAddress.substring(1)).toUpperCase());
					if (channel != null && !StringTool.getIsNull(channel.getAddress()) && channel.getChannelType() == ChannelType.TONGDAO_12) {
						fullStr = TouchuanUtil.puJianchaNum(fullStr, 8);
						// Bytes are listed last-first, so bufferStrs[0] holds the final two hex
						// characters; each is then widened to eight binary digits.
						String[] bufferStrs = new String[] { fullStr.substring(6), fullStr.substring(4, 6), fullStr.substring(2, 4), fullStr.substring(0, 2) };
						for (int k = 0; k < bufferStrs.length; k++) {
							try {
								bufferStrs[k] = TouchuanUtil.puJianchaNum(Integer.toBinaryString(Integer.parseInt(bufferStrs[k], 16)), 8);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 每个字节存4路，每路占2位
						int index = i / 4;
						int bit = i % 4;
						if (bit < 0) {
							bit = 0;
						}
						String bits = bufferStrs[index];
						int end = (4 - bit) * 2;
						// A channel counts as off only when both of its bits are zero; any other
						// pair means on.
						if ("00".equalsIgnoreCase(bits.substring(end - 2, end))) {
							state = curs[1];
						} else {
							state = curs[0];
						}
						if (sb.length() > 0) {
							sb.append(",\n");
						}
						sb.append(channel.getName());
						sb.append(": ");
						sb.append(state);
					}
				}
				// Returns "name: state" lines joined by ",\n", or an empty string if no sibling
				// channel was found.
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return state;
	}

	private static String getWenkong(String bSub) {
		String str = "";
		// 00 and FF give no label, so their positions disappear from the joined text.
		if (("00".equals(bSub) || "FF".equals(bSub))) {
			return "";
		}
		String[] UIwenkongList = YtlAppliction.getInstance().getResources().getStringArray(R.array.UIwenkongList);
		// Each code's position selects the matching entry in UIwenkongList.
		final String[] s = new String[] { "21", "62", "61", "63", "82", "83", "84", "81", "92", "91" };
		for (int k = 0; k < s.length; k++) {
			if (bSub.equalsIgnoreCase(s[k])) {
				str = UIwenkongList[k];
				break;
			}
		}

		if ("22".equals(bSub)) {
			str = "关机";
		}
		if (StringTool.getIsNull(str)) {
			// Codes 0x40–0x50 become 16–32 °C, for example "48" gives 24°C. Other unmatched codes
			// give "", and non-hex input throws to getState's catch.
			int sCom = Integer.parseInt(bSub, 16);
			if (sCom >= 0x40 && sCom <= 0x50) {
				return (sCom - 0x40 + 16) + "°C";
			}
		}

		return str;
	}

	private static String getZhinengChuang(String bufferStr) {
		String str = "";
		if (("00".equals(bufferStr) || "FF".equals(bufferStr))) {
			return "";
		}

		String[] uiRemoteControlList = YtlAppliction.getInstance().getResources().getStringArray(R.array.zhinengchuanglist);
		final int[] s = new int[] { 0xA1, 0xA2, 0xA3, 0xA4, 0xB1, 0xC1, 0xC2, 0xC3, 0xC4, 0xD1, 0xE1, 0xE2, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F,
				0x30, 0x31 };
		for (int k = 0; k < s.length; k++) {
			final int curr = s[k];
			// toHexString gives lowercase digits without padding. Every code here is at least 0x20
			// and so has two digits, and equalsIgnoreCase matches uppercase input.
			if (bufferStr.equalsIgnoreCase(Integer.toHexString(curr))) {
				str = uiRemoteControlList[k];
				break;
			}
		}
		return str;
	}

	private static String getHongwai(int deviceType, String bufferStr, String deviceAddress) {
		String str = "";
		if (("00".equals(bufferStr) || "FF".equals(bufferStr))) {
			return "";
		}

		// Custom names are loaded only when an address is given; without one, raw "红外编码n" labels
		// remain.
		List<hongwai> mylist = null;
		if (!StringTool.getIsNull(deviceAddress)) {
			HongwaiManager m = new HongwaiManager();
			mylist = m.GetHONGwaiByaddr(deviceAddress);
		}
		int sCom = Integer.parseInt(bufferStr, 16);
		String head[] = new String[] { "空调开机", "空调关机", "自动风向", "手动风向", "自动模式", "制冷模式", "除湿模式", "送风模式", "制热模式", "自动风速", "低速风", "中速风", "高速风", "升高温度", "降低温度", "增大风速",
				"减小风速", };
		if (deviceType == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
			// Codes below 32 use a stored name whose positionID equals the decimal code. 32–46
			// become 16–30 °C. Codes of 47 or more index head from 0, clamped to the last entry,
			// for example 0x30 gives 空调关机.
			if (sCom < 32) {
				str = "红外编码" + sCom;
				if (mylist != null) {
					for (int i = 0; i < mylist.size(); i++) {
						if (mylist.get(i) != null) {
							if (mylist.get(i).getPositionID() != null) {
								if (mylist.get(i).getPositionID().equalsIgnoreCase(String.valueOf(sCom))) {
									str = mylist.get(i).getPositionName();
									return str;
								}
							}
						}
					}
				}
			} else if (sCom <= 46) {
				str = (sCom - 32 + 16) + "°C";
			} else {
				int xx = (sCom - 47);
				xx = xx >= head.length ? head.length - 1 : xx;
				str = head[xx];
			}
		} else if (deviceType == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
			String head1[] = new String[] { "门铃", "空调开机", "空调关机", "升高温度", "降低温度", "低速风", "中速风", "高速风", "最小风", "最大风", "强劲风", "自动风", "增大风速", "减小风速", "打开上下摆风", "关闭上下摆风",
					"打开左右摆风", "关闭左右摆风", "自动模式", "制冷模式", "制热模式", "除湿模式", "送风模式", "开电视", "关电视", "电视声音调大", "电视声音调小", "电视静音", "电视取消静音", "电视上一频道", "电视下一频道" };
			// 0x01 is the doorbell. 0x42–0x51 become 16–31 °C. 0x52–0x65 map to head1[3..22].
			// 0x80–0x87 map to entries 23–30. Any other value returns "".
			if (sCom == 0x01) {
				str = head1[0];
			} else if (sCom >= 0x40 && sCom <= 0x41) {
				str = head1[sCom - 0x40 + 1];
			} else if (sCom >= 0x42 && sCom <= 0x51) {
				str = (sCom - 0x42 + 0x10) + "°C";
			} else if (sCom >= 0x52 && sCom <= 0x65) {
				int value = sCom - 0x52;
				str = head1[value + 0x03];
			} else if (sCom >= 0x80 && sCom <= 0x87) {
				int value = sCom - 0x80 + 23;
				str = head1[value >= head1.length ? head1.length - 1 : value];
			}

		} else if (deviceType == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			String[] head2 = { "空调开机", "空调关机", "自动风向", "手动风向", "自动模式", "制冷模式", "除湿模式", "送风模式", "制热模式", "自动风", "低速风", "中速风", "高速风", "升高温度", "降低温度", "增大风速", "减小风速",
					"电视电源", "电视静音", "电视信号源", "电视菜单", "电视上", "电视下", "电视左", "电视右", "电视确定", "电视频道+", "电视频道-", "电视音量+", "电视音量-", "电视返回", "电视退出", "电视节目列表", "电视台号输入",
					"机顶盒电源", "机顶盒静音", "机顶盒信号源", "机顶盒菜单", "机顶盒上", "机顶盒下", "机顶盒左", "机顶盒右", "机顶盒确定", "机顶盒频道+", "机顶盒频道-", "机顶盒音量+", "机顶盒音量-", "机顶盒返回", "机顶盒退出",
					"机顶盒节目列表", "机顶盒台号输入", "投影电源", "投影静音", "投影信号源", "投影菜单", "投影上", "投影下", "投影左", "投影右", "投影确定", "投影频道+", "投影频道-", "投影音量+", "投影音量-", "投影返回",
					"投影退出", "投影退出", "投影睡眠" };
			// 0x20–0x2C become 18–30 °C and 0x2D–0x3D map to head2[0..16]. Each device block then
			// has ten numbered keys followed by seventeen named ones, starting at head2 indices
			// 17, 34 and 51.
			if (sCom < 0x20) {
				str = "红外编码" + sCom;
				if (mylist != null) {
					for (int i = 0; i < mylist.size(); i++) {
						if (mylist.get(i) != null) {
							if (mylist.get(i).getPositionID() != null) {
								if (mylist.get(i).getPositionID().equalsIgnoreCase(String.valueOf(sCom))) {
									str = mylist.get(i).getPositionName();
									return str;
								}
							}
						}
					}
				}
			} else if (sCom >= 0x20 && sCom <= 0x2C) {
				str = (sCom - 0x20 + 18) + "°C";
			} else if (sCom <= 0x3D) {
				str = head2[sCom - 0x2D];
			} else if (sCom >= 0x40 && sCom <= 0x49) {
				str = "电视按键" + (sCom - 0x40);
			} else if (sCom >= 0x4A && sCom <= 0x5A) {
				str = head2[sCom - 0x4A + 17];
			} else if (sCom >= 0x60 && sCom <= 0x69) {
				str = "机顶盒按键" + (sCom - 0x60);
			} else if (sCom >= 0x6A && sCom <= 0x7A) {
				str = head2[sCom - 0x6A + 34];
			} else if (sCom >= 0x80 && sCom <= 0x89) {
				str = "投影仪按键" + (sCom - 0x80);
			} else if (sCom >= 0x8A && sCom <= 0x9A) {
				str = head2[sCom - 0x8A + 51];
			}
		}
		return str;
	}
}
