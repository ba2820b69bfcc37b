package com.belvira.tuisong.tools;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges push entries that share a sender and data into one entry per key, with one status digit
 * per channel. The three methods differ in digit width: octal, hex, or a two-character field.
 */
public class tuisong_tools implements ControlBehavior.topush_Listener,
		ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener, TuisongChongchuanListener, ZhixingqiZhuangtaiListener {
	private SensorManager SensorManager;
	private SceneManager sceneManager;
	private ControlMatchManager controlMatchManager;
	private List<huilu> list;
	private int TuisongFlag = 1;


	/**
	 * 翻译（合并）推送信息，状态按八进制逐通道合并
	 */
	private List<tuisong> hebing2Tuisongs(List<tuisong> list,
										  Channel selectedChannel) {
		Map<String, tuisong> map = new HashMap<String, tuisong>();
		DebugLog.E_Z("==hebing2Tuisongs=====" + list.size());

		// 控制模式为10的推送不合并，按状态单独保存
		Map<String, tuisong> map10 = new HashMap<String, tuisong>();

		for (int i = 0; i < list.size(); i++) {
			tuisong td = list.get(i);
			if (td == null || td.getSenid() == null
					|| td.getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(td.getSenid()))
				continue;
			if (td.TiaojianParamStr == null) {
				td.TiaojianParamStr = "";
			}
			// Entries merge per sender, data and condition string; case is ignored for sender and
			// data.
			String key = td.getSenid().toUpperCase()
					+ td.getSendata().toUpperCase()
					+ td.TiaojianParamStr;

			if ("10".equalsIgnoreCase(td.getCtrmold())) {
				// Mode 10 entries are kept one per key and state. A later entry with the same key
				// and state replaces the earlier one.
				map10.put(key + td.getState(), td);
				continue;
			}

			// 取状态低两位作为默认位置状态
			String danweizhinengstate = "1";
			if (!StringTool.getIsNull(td.getState())) {
				// Only the last two hex digits count. A value of 0 to 7 fits one octal digit and
				// becomes the default; otherwise the default stays 1.
				String low = td.getState().length() >= 2
						? td.getState().substring(td.getState().length() - 2)
						: td.getState();
				int lowState = Integer.parseInt(low, 16);
				if (lowState < 8) {
					danweizhinengstate = lowState == 0 ? "0" : String.valueOf(lowState);
				}
			}

			// For these channel types in mode 02, any state above 8 other than FA or FB is treated
			// as FA.
			if ("02".equalsIgnoreCase(td.getCtrmold())
					&& (td.channeltype == 4113 || td.channeltype == 4118
					|| td.channeltype == 4116)
					&& !"FA".equalsIgnoreCase(td.getState())
					&& !"FB".equalsIgnoreCase(td.getState())
					&& Integer.parseInt(td.getState(), 16) > 8) {
				td.setState("FA");
			}

			// 场景带背光时亮度为2
			int beiguang = 1;
			if ("F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())
					|| "FA".equalsIgnoreCase(td.getState())
					|| "FB".equalsIgnoreCase(td.getState())) {
				// Only the first scene found for the sender decides; backlight flag 1 raises the
				// level to 2.
				List<Scene> scenes = sceneManager.GetSceneByaddr2(td.getSenid());
				if (scenes != null && scenes.size() > 0) {
					Scene scene = scenes.get(0);
					if (scene != null && scene.getBeiguangflag() == 1) {
						beiguang = 2;
					}
				}
			}

			if ("F0".equalsIgnoreCase(td.getState())
					|| "F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())) {
				// 关闭/开启/停止
				danweizhinengstate = "6";
			} else if ("FA".equalsIgnoreCase(td.getState())) {
				// 单控上行
				String danjian = getJianweiDanjian(td);
				// When the matched state for this channel is an off/on/stop code, the position
				// takes the backlight level whatever the channel's parity.
				if ("F0".equalsIgnoreCase(danjian)
						|| "F2".equalsIgnoreCase(danjian)
						|| "F7".equalsIgnoreCase(danjian)
						|| "E7".equalsIgnoreCase(danjian)) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else if (td.getChannel() % 2 != 0) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FB".equalsIgnoreCase(td.getState())) {
				// 单控下行
				String danjian = getJianweiDanjian(td);
				if (!"F0".equalsIgnoreCase(danjian)
						&& !"F2".equalsIgnoreCase(danjian)
						&& !"F7".equalsIgnoreCase(danjian)
						&& !"E7".equalsIgnoreCase(danjian)
						&& td.getChannel() % 2 == 0) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FC".equalsIgnoreCase(td.getState())
					|| "EC".equalsIgnoreCase(td.getState())
					|| "EA".equalsIgnoreCase(td.getState())
					|| "E5".equalsIgnoreCase(td.getState())) {
				// 单控上行按钮
				danweizhinengstate = Integer.toHexString(beiguang);
			} else if ("FD".equalsIgnoreCase(td.getState())
					|| "ED".equalsIgnoreCase(td.getState())
					|| "EB".equalsIgnoreCase(td.getState())
					|| "E6".equalsIgnoreCase(td.getState())) {
				// 单控下行按钮
				danweizhinengstate = "0";
			} else if ("F8".equalsIgnoreCase(td.getState())
					|| "E8".equalsIgnoreCase(td.getState())) {
				// 单控上行限位
				danweizhinengstate = Integer.toHexString(beiguang);
			} else if ("F9".equalsIgnoreCase(td.getState())
					|| "E9".equalsIgnoreCase(td.getState())) {
				// 单控下行限位
				danweizhinengstate = "0";
			}

			// Control mode 20 overrides every state rule above: odd channels take the backlight
			// level, even channels take 0.
			if ("20".equalsIgnoreCase(td.getCtrmold())) {
				danweizhinengstate = td.getChannel() % 2 == 0 ? "0" : Integer.toHexString(beiguang);
			}

			// 执行器状态
			String zhixingqizhuangtaiStr;
			if (!StringTool.getIsNull(td.getState2())
					&& !"null".equalsIgnoreCase(td.getState2())) {
				zhixingqizhuangtaiStr = td.getState2().substring(td.getState2().length() - 1);
				// A channel holds one octal digit, so a last hex digit of 8 to F is clamped to 1.
				// With no state2, the digit is 7.
				if (Integer.parseInt(zhixingqizhuangtaiStr, 16) > 7) {
					zhixingqizhuangtaiStr = "1";
				}
			} else {
				zhixingqizhuangtaiStr = "7";
			}

			int chennelid = td.getChannel();
			String current = "";
			if (ConfigManager.GetisZhihuiModuan()) {
				try {
					if (!StringTool.getIsNull(td.getState2())
							&& td.getState2().length() > 8) {
						td.state3 = td.getState2().substring(8);
						// state3 is state2 after its first 8 characters: a 4-character prefix,
						// then a reading parsed as hex.
						String prefix = td.state3.substring(0, 4);
						long kai = Long.parseLong(td.state3.substring(4), 16);
						// Any non-zero reading becomes 1, except 251, 253, 237 and 249, which
						// become 0. These are hex FB, FD, ED and F9, the downward codes below.
						if (kai != 0) {
							if (kai != 251 && kai != 253 && kai != 237
									&& kai != 249) {
								kai = 1;
							} else {
								kai = 0;
							}
						}
						StringBuffer sb = new StringBuffer("77777777");
						if (map.containsKey(key)) {
							tuisong merged = map.get(key);
							if (merged != null) {
								if (!StringTool.getIsNull(merged.state3)
										&& merged.state3.length() > 12) {
									// A merged state3 is "00FFFFFF" plus the 4-character prefix
									// plus the bitmap, so the bitmap starts at index 12. It is
									// unpacked into octal digits before this channel's digit is
									// set.
									String keyState = merged.state3.substring(12);
									sb = new StringBuffer(Integer.toOctalString(Integer.parseInt(keyState, 16)));
								}
							}
						}
						// Channel n sets the n-th octal digit from the right, so channel 3 with
						// kai 0 turns 77777777 into 77777077. Channel 0 leaves the bitmap
						// unchanged.
						if (chennelid != 0)
							sb.replace(sb.length() - chennelid,
									sb.length() - chennelid + 1, String.valueOf(kai));
						td.state3 = "00FFFFFF"
								+ prefix
								+ TouchuanUtil.puJianchaNum(Integer
								.toHexString(Integer.parseInt(
										sb.toString(), 8)), 8);
						current = td.state3;
						DebugLog.E_Z("state3==" + td.state3);
					}
				} catch (Exception e) {
					// A malformed state2 is only logged; current stays empty and the merge below
					// still runs.
					e.printStackTrace();
				}
			}

			// The first entry for a key becomes the merged record, with every digit at 7. Later
			// entries with that key add only their channel digits and any fresh state3, and the
			// record keeps the first entry's other fields.
			if (!map.containsKey(key)) {
				td.setState(Integer.toHexString(Integer.parseInt("77777777", 8)));
				td.setState2(Integer.toHexString(Integer.parseInt("77777777", 8)));
			} else {
				td = map.get(key);
				if (!StringTool.getIsNull(current)) {
					td.state3 = current;
				}
			}

			// 主状态翻译
			String octal = Integer.toOctalString(Integer.parseInt(td.getState(), 16));
			if (!StringTool.getIsNull(octal) && !"null".equalsIgnoreCase(octal)) {
				StringBuffer sb = new StringBuffer(octal);
				if (chennelid != 0)
					sb.replace(sb.length() - chennelid,
							sb.length() - chennelid + 1, danweizhinengstate);
				td.setState(Integer.toHexString(Integer.parseInt(sb.toString(), 8)));
			}

			// 执行器状态翻译
			String octal2 = Integer.toOctalString(Integer.parseInt(td.getState2(), 16));
			if (!StringTool.getIsNull(octal2) && !"null".equalsIgnoreCase(octal2)) {
				StringBuffer sb = new StringBuffer(octal2);
				if (chennelid != 0)
					sb.replace(sb.length() - chennelid,
							sb.length() - chennelid + 1, zhixingqizhuangtaiStr);
				td.setState2(Integer.toHexString(Integer.parseInt(sb.toString(), 8)));
			}

			map.put(key, td);
		}

		// The input list is emptied and refilled as the result, so the caller's list is changed in
		// place.
		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			// The initial-state entry uses senid 99, which the merge loop skips, so feeding the
			// result back in does not merge it.
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		// HashMap iteration gives merged entries in no defined order.
		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			if ("77777777".equalsIgnoreCase(tu.getState2()))
				tu.setState2(null);
			list.add(tu);
		}

		for (String key : map10.keySet()) {
			tuisong tu = map10.get(key);
			tu.setOffset(list.size());
			list.add(tu);
		}

		// 初始化触摸屏状态
		if (TuisongFlag == 1) {
			tuisong ts = new tuisong();
			ts.setAddr(selectedChannel.getAddress());
			ts.ChannelName = selectedChannel.getName();
			ts.setConfig_type(1);
			ts.flag = 2;
			// 推送终端执行器状态监听
			ts.setZhixingqiZhuangtaiListener(this);
			// It is inserted at index 0 after offsets were set, so every other entry's offset is
			// one less than its index in the returned list.
			list.add(0, ts);
		}

		return list;
	}

	private String getJianweiDanjian(tuisong td) {

		String state = "";
		Sensor mSen = SensorManager.GetSensor(td.getAddr());
		if (mSen != null && mSen.getSensorId() != 0) {
			String[] ss = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
			int chechnelid = td.getChannel();
			// Channels 1 to 8 map to parameters 10, 30 … F0. A missing sensor, a sensor id of 0,
			// or a channel above 8 gives an empty string, which matches none of the codes tested
			// by callers.
			if ((chechnelid - 1) < ss.length)
				state = controlMatchManager
						.GetControlMatchStateBysnesoridAndParam(
								mSen.getSensorId(), ss[chechnelid - 1]);
		}

		return state;
	}

	/**
	 * 翻译（合并）推送信息
	 */
	private List<tuisong> hebingTuisongs(List<tuisong> list,
										 Channel selectedChannel) {
		Map<String, tuisong> map = new HashMap<String, tuisong>();

		// 背光水面场景
		int beiguangid = ConfigManager.GetBeiguangShuiMianID();
		Scene scene = sceneManager.GetScene(beiguangid);

		// 有联动的通道
		Map<Integer, tuisong> liandongmap = new HashMap<>();
		// Linked channels are collected first so the FA and FB rules see them whatever the list
		// order. The last linked entry on a channel wins.
		for (int i = 0; i < list.size(); i++) {
			tuisong td = list.get(i);
			if (td.chuanglianFlag == 1) {
				liandongmap.put(td.getChannel(), td);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSenid() == null
					|| list.get(i).getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(list.get(i).getSenid()))
				continue;
			String key = list.get(i).getSenid().toUpperCase()
					+ list.get(i).getSendata().toUpperCase()
					+ list.get(i).getDelay();

			tuisong td = list.get(i);

			String danweizhinengstate = td.getState().substring(td.getState().length() - 1);

			// 背光亮度
			int backlight = 12;
			// The default level 12 is hex c, and a non-zero configured level replaces it. Only
			// levels 1 to 15 keep one hex character per channel.
			if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
				int state2 = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
				if (state2 != 0)
					backlight = state2;
			}

			// A state code alone is not enough; it must come with a match on the backlight scene
			// or with control mode 02.
			if (("F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())
					|| "FA".equalsIgnoreCase(td.getState())
					|| "FB".equalsIgnoreCase(td.getState()))
					&& (scene != null
					&& scene.getAddr() != null
					&& td.getSenid().equalsIgnoreCase(scene.getAddr())
					|| "02".equalsIgnoreCase(td.getCtrmold()))) {
				backlight = 1;
			}

			String curtainstate = "0";
			if ("F0".equalsIgnoreCase(td.getState())
					|| "F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())) {
				// 关闭/开启/停止
				danweizhinengstate = "E";
			} else if ("FA".equalsIgnoreCase(td.getState())) {
				// 单控上行
				if (!liandongmap.containsKey(td.getChannel())) {
					danweizhinengstate = Integer.toHexString(backlight);
				} else if (324 == selectedChannel.getChannelType()) {
					if (td.getChannel() % 2 == 0)
						danweizhinengstate = Integer.toHexString(backlight);
					else
						danweizhinengstate = "0";
				} else if (td.getChannel() % 2 != 0) {
					danweizhinengstate = Integer.toHexString(backlight);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FB".equalsIgnoreCase(td.getState())) {
				// 单控下行
				if (liandongmap.containsKey(td.getChannel())) {
					if (324 == selectedChannel.getChannelType()) {
						if (td.getChannel() % 2 != 0)
							danweizhinengstate = Integer.toHexString(backlight);
						else
							danweizhinengstate = "0";
					} else if (td.getChannel() % 2 == 0) {
						danweizhinengstate = Integer.toHexString(backlight);
					} else {
						danweizhinengstate = "0";
					}
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FC".equalsIgnoreCase(td.getState())
					|| "EC".equalsIgnoreCase(td.getState())
					|| "EA".equalsIgnoreCase(td.getState())
					|| "E5".equalsIgnoreCase(td.getState())) {
				// 单控上行按钮
				danweizhinengstate = Integer.toHexString(backlight);
			} else if ("FD".equalsIgnoreCase(td.getState())
					|| "ED".equalsIgnoreCase(td.getState())
					|| "EB".equalsIgnoreCase(td.getState())
					|| "E6".equalsIgnoreCase(td.getState())) {
				// 单控下行按钮
				danweizhinengstate = "0";
			} else if ("F8".equalsIgnoreCase(td.getState())
					|| "E8".equalsIgnoreCase(td.getState())) {
				// 单控上行限位
				danweizhinengstate = Integer.toHexString(backlight);
			} else if ("F9".equalsIgnoreCase(td.getState())
					|| "E9".equalsIgnoreCase(td.getState())) {
				// 单控下行限位
				danweizhinengstate = "0";
			}

			// 窗帘单控按通道单双号决定
			if ("20".equalsIgnoreCase(td.getCtrmold())) {
				if (324 == selectedChannel.getChannelType()) {
					if (td.getChannel() % 2 == 0)
						curtainstate = Integer.toHexString(backlight);
				} else if (td.getChannel() % 2 != 0) {
					curtainstate = Integer.toHexString(backlight);
				}
				danweizhinengstate = curtainstate;
			}

			// 执行器状态
			String zhixingqizhuangtaiStr = !StringTool.getIsNull(td.getState2())
					&& !"null".equalsIgnoreCase(td.getState2())
					? td.getState2().substring(td.getState2().length() - 1) : "D";

			int chennelid = td.getChannel();
			if (!map.containsKey(key)) {
				// Here each channel is one hex character, not octal: channel 2 with level c turns
				// DDDDDDDD into DDDDDDcD.
				td.setState("DDDDDDDD");
				td.setState2("DDDDDDDD");
			} else {
				td = map.get(key);
			}

			String str = "";
			// 主状态翻译
			{
				str = td.getState();
				if (!StringTool.getIsNull(str) && !"null".equalsIgnoreCase(str)) {
					StringBuffer sb = new StringBuffer(str);
					// 更改位置状态
					int chechnelid = chennelid;
					if (chechnelid != 0)
						sb.replace(sb.length() - chechnelid,
								sb.length() - chechnelid + 1, danweizhinengstate);
					str = sb.toString();
					td.setState(str);
				}
			}

			// 执行器状态翻译
			{
				str = td.getState2();
				if (!StringTool.getIsNull(str) && !"null".equalsIgnoreCase(str)) {
					StringBuffer sb = new StringBuffer(str);
					// 更改位置状态
					int chechnelid = chennelid;
					if (chechnelid != 0)
						sb.replace(sb.length() - chechnelid,
								sb.length() - chechnelid + 1, zhixingqizhuangtaiStr);
					str = sb.toString();
					td.setState2(str);
				}
			}

			map.put(key, td);
		}

		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			// DDDDDDDD means every channel kept the default D, so no actuator state is pushed.
			if ("DDDDDDDD".equalsIgnoreCase(tu.getState2()))
				tu.setState2(null);
			list.add(tu);
		}

		// 初始化触摸屏状态
		if (TuisongFlag == 1) {
			tuisong ts = new tuisong();
			ts.setAddr(selectedChannel.getAddress());
			ts.ChannelName = selectedChannel.getName();
			ts.setConfig_type(1);
			ts.flag = 2;
			// 推送终端执行器状态监听
			ts.setZhixingqiZhuangtaiListener(this);
			list.add(0, ts);
		}

		return list;
	}

	private List<tuisong> hebingTuisongsBy12(List<tuisong> list,
											 Channel selectedChannel) {
		Map<String, tuisong> map = new HashMap<String, tuisong>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSenid() == null
					|| list.get(i).getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(list.get(i).getSenid()))
				continue;
			String key = list.get(i).getSenid().toUpperCase()
					+ list.get(i).getSendata().toUpperCase()
					+ list.get(i).getDelay();

			tuisong td = list.get(i);

			String backlightstate2 = TouchuanUtil.puJianchaNum(td.getState(), 2);

			String danweizhinengstate = "00";

			// 翻译位置状态
			if ("F0".equalsIgnoreCase(backlightstate2)
					|| "F2".equalsIgnoreCase(backlightstate2)
					|| "F7".equalsIgnoreCase(backlightstate2)
					|| "E7".equalsIgnoreCase(backlightstate2)) {
				// Off/on/stop codes become 10, 00 stays 00, and any other code becomes 11.
				danweizhinengstate = "10";
			} else if (!"00".equalsIgnoreCase(backlightstate2)) {
				danweizhinengstate = "11";
			}

			int chennelid = td.getChannel();
			if (!map.containsKey(key)) {
				// Each channel here takes a two-character value; a new key starts from 00555555.
				td.setState("00555555");
			} else {
				td = map.get(key);
			}

			// 主状态翻译
			td.setState(DuoTongdaoUtil.setHeBingTihuan(td.getState(),
					chennelid, danweizhinengstate));

			map.put(key, td);
		}

		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		// This variant adds no touch-screen entry and leaves state2 unchanged.
		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			list.add(tu);
		}

		return list;
	}

}
