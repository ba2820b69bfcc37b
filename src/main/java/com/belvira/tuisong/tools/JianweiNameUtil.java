/*
 * Turns raw key codes and channel status hex strings reported by devices into display text, with
 * labels taken from the Context's string resources. GetName runs a sensor type and key code
 * through a per-type switch, then applies shared overrides and a code-plus-suffix fallback.
 * GetstateName and GetstateName2 read only the last two characters of a status, either as named
 * commands or as a clamped percentage, and hand certain channel types to StateUtil with the full
 * status. ischushizhi flags a subset of those status bytes, and GetNameOnXuni resolves virtual
 * panel states through QuyuZhuangtaiService, while voice codes in GetName go through EntryManager.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.content.res.Resources;

import com.belvira.R;
import com.belvira.Yuyin.SQL.EntryManager;
import com.belvira.Yuyin.entity.Entrys;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;

import java.util.List;

public class JianweiNameUtil {

	private EntryManager entryManager;
	private Context context;
	private QuyuZhuangtaiService quyuZhuangtaiService;
	/**
	 * init runs inside the constructor, so entryManager and quyuZhuangtaiService exist before any
	 * public method can use them.
	 */
	public JianweiNameUtil(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		entryManager = new EntryManager(this.context);
		quyuZhuangtaiService = new QuyuZhuangtaiService();
	}

	// 按传感器类型把按键码翻译成显示名
	public String GetName(int sensortype, String sensorcode) {
		String name = null;

		// When the type is 0 or StringTool.getIsNull reports the code empty, sensorcode is
		// returned unchanged and no resource is read.
		if (sensortype != 0 && !StringTool.getIsNull(sensorcode)) {

			Resources rs = context.getResources();
			String anjian = "按键";
			// The suffix appended to key names depends only on the locale's country: a US country
			// gets " Key", any other country gets the Chinese suffix, whatever the language.
			boolean isEnCountry = context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US");
			String anjianLast = isEnCountry ? " Key" : "键";
			switch (sensortype) {
			// Only "10", "40" and "20" get labels here; other codes leave name null for the
			// fallback below.
			case SensorType.XUANNIU_SENSORS:
				if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_anjian);
				} else if ("40".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_zuoxuan);
				} else if ("20".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_youxuan);
				}
				break;
			// Both two-digit and one-digit forms are accepted, "09"/"9" and "08"/"8".
			case SensorType.WINDOW_CONTACT_SENSOR:
			{
				if ("09".equalsIgnoreCase(sensorcode) || "9".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.curtain_button_close);
				else if ("08".equalsIgnoreCase(sensorcode) || "8".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.UI_tishi_dakai_fenli);
				break;
			}
			// Type 274 treats "10" as open and every other code as close.
			case 274:
				if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_open);
				} else {
					name = rs.getString(R.string.curtain_button_close);
				}
				break;
			// "ff" in any case gives one label and every other code the other, so these types
			// never reach the fallback.
			case SensorType.HONGWAIRENTIGANYING:
			case SensorType.HONGWAIRENTIGANYINGWUYUAN:
			case SensorType.HONGWAILEIDA:
			case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
			case SensorType.INPUT_SWITCH_SENSOR:
			case SensorType.JIAOLIUJIEDIAN_SENSOR:
				if ("ff".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_youren);
				} else {
					name = rs.getString(R.string.UI_tishi_dakai_wuren);
				}
				break;
			case SensorType.SMART_SWITCH:
			{
				String bc = "";
				// Example: "0010" parses to 16 and becomes "10" via toHexString; the puJianchaNum
				// result is split into its first two characters (bc) and the rest, which replaces
				// sensorcode for every later check in this method. If parsing or splitting throws,
				// bc stays empty.
				try {

					if (!StringTool.getIsNull(sensorcode)) {
						sensorcode = TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(sensorcode, 16)), 4);
						bc = sensorcode.substring(0, 2);
						sensorcode = sensorcode.substring(2);
					}
				} catch (Exception e) {
				}
				// bc "00" picks one of three labels by the remaining code; any other bc, including
				// the empty one left by a failed parse, maps "00" and "10" to one label and
				// everything else to the other.
				if ("00".equalsIgnoreCase(bc)) {
					if ("00".equalsIgnoreCase(sensorcode)) {
						name = rs.getString(R.string.UIwangguanchongqi);
					} else if ("10".equalsIgnoreCase(sensorcode)) {
						name = rs.getString(R.string.act_door_sensor_shiled);
					} else {
						name = rs.getString(R.string.act_door_sensor_control);
					}
				} else {
					if ("00".equalsIgnoreCase(sensorcode) || "10".equalsIgnoreCase(sensorcode)) {
						name = rs.getString(R.string.UI_tishi_dakai_wuren);
					} else {
						name = rs.getString(R.string.UI_tishi_dakai_youren);
					}
				}
				break;
			}
			case SensorType.YUYIN_SENSORS:
				// Parsing and reprinting drops leading zeros and lowercases the code, e.g. "0A"
				// becomes "a" and "00" becomes "0", so the "00" override below never fires for
				// this type; a non-hex code keeps its original text.
				try {

					if (!StringTool.getIsNull(sensorcode)) {
						sensorcode = Integer.toHexString(Integer.parseInt(sensorcode, 16));
					}
				} catch (Exception e) {
				}
				Entrys entry = entryManager.GetEntrysByparam(sensorcode);
				// Without a matching entry, name stays null and the overrides and fallback below
				// decide the text.
				if (entry != null) {
					name = entry.getName();
				}
				break;
			// Virtual switch types get no name here, so they end with the code-plus-suffix
			// fallback unless an override applies.
			case SensorType.XUNIKAIGUANLEIXING:
				break;
			// Six-key layouts name codes stepping by 0x20 from "10" to "B0"; "D0" and "F0" are
			// left to the fallback.
			case SensorType.BEIGUANG_KAIGUAN_LIUJIAN:
			case SensorType.BEIGUANG_KAIGUAN_QITONGDAO:
			case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA:
			case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO:
				if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_upper_right);
				} else if ("30".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_lower_right);
				} else if ("50".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UIZhongshangJian);
				} else if ("70".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UIZhongxiaJian);
				} else if ("90".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_upper_left);
				} else if ("B0".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_lower_left);
				}

				break;
			// Eight keys use the full sequence "10" to "F0", the first four under upper_switch
			// labels and the last four under lower_switch labels.
			case SensorType.BEIGUANG_KAIGUAN_BAJIAN:
			case SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO:
			{
				if ("10".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.upper_switch_upper_right);
				else if ("30".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.upper_switch_lower_right);
				else if ("50".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.upper_switch_upper_left);
				else if ("70".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.upper_switch_lower_left);
				else if ("90".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.lower_switch_upper_right);
				else if ("B0".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.lower_switch_lower_right);
				else if ("D0".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.lower_switch_upper_left);
				else if ("F0".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.lower_switch_lower_left);
			}
				break;
			// "FF" in any case gives the close label and all else the other label; this type is
			// also exempt from the "00" override below.
			case SensorType.MENCICHUANGNEW:
				if ("FF".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.curtain_button_close);
				} else {
					name = rs.getString(R.string.UI_tishi_dakai_fenli);
				}
				break;
			// Codes outside the six listed all get the plain key label, so this type never reaches
			// the fallback.
			case SensorType.XUANNIU_ANJIAN:
				if ("50".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_left) + anjianLast;
				} else if ("70".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_left) + anjianLast;
				} else if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_right) + anjianLast;
				} else if ("30".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_right) + anjianLast;
				} else if ("40".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_zuoxuan);
				} else if ("20".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_youxuan);
				} else {
					name = rs.getString(R.string.UI_tishi_dakai_anjian);
				}
				break;
			// Single-key panels name only "10"; other codes fall to the fallback.
			case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
			case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
			case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
				if ("10".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.UI_tishi_dakai_anjian);
				break;
			case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
			case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
			case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
				// "10" gives right, "30" middle, and any other code, known or not, the left label.
				if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.double_switch_setting_right);
				} else if ("30".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.UIZhongJian);
				else

					name = rs.getString(R.string.double_switch_setting_left);
				break;
			// Only "10" is right; every other code, including unknown ones, is left.
			case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
			case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
			case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
				if ("10".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.double_switch_setting_right);
				else
					name = rs.getString(R.string.double_switch_setting_left);
				break;
			// Some codes use fixed Chinese strings instead of resources, e.g. "41" and "21", so
			// those are not localised.
			case SensorType.BEIGUANG_KAIGUAN_YUANNIU:
			{
				if ("40".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_zuoxuan);
				} else if ("20".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.UI_tishi_dakai_youxuan);
				} else if ("41".equalsIgnoreCase(sensorcode)) {
					name = "按下左旋";
				} else if ("21".equalsIgnoreCase(sensorcode)) {
					name = "按下右旋";
				} else if ("90".equalsIgnoreCase(sensorcode)) {
					name = "圆钮" + anjianLast;
				} else if ("50".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_left) + anjianLast;
				} else if ("70".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_left) + anjianLast;
				} else if ("10".equalsIgnoreCase(sensorcode)) {
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_right) + anjianLast;
				} else {
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_right) + anjianLast;
				}
				break;
			}
			default:

				// Timer types get the ui_null label for every code; other unlisted types use the
				// four-key labels, with any code other than "50", "70" and "10" shown as lower
				// right.
				if (SensorType.isDingshiQi(sensortype))
					name = rs.getString(R.string.ui_null);
				else if ("50".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_left) + anjianLast;
				else if ("70".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_left) + anjianLast;
				else if ("10".equalsIgnoreCase(sensorcode))
					name = rs.getString(R.string.switch_double_push_on_delay_off_upper_right) + anjianLast;
				else
					name = rs.getString(R.string.switch_double_push_on_delay_off_lower_right) + anjianLast;
			}

			// These checks run after the switch and replace its result: "00" becomes the UITaiqi
			// label plus suffix for every type except smart switch, infrared and MENCICHUANGNEW
			// (for smart switch the code is by now the trimmed tail), "55" becomes the UIXintiao
			// label, and "AA" in any case is shown as "AA".
			if (sensortype != SensorType.SMART_SWITCH && !SensorType.isHongwai(sensortype) && sensortype != SensorType.MENCICHUANGNEW
					&& "00".equals(sensorcode)) {
				name = rs.getString(R.string.UITaiqi) + anjianLast;

			}

			if ("55".equals(sensorcode)) {
				name = rs.getString(R.string.UIXintiao);
			} else if ("AA".equalsIgnoreCase(sensorcode)) {
				name = "AA";
			}

			// Unrecognised codes show as the code plus suffix, e.g. "C0" on a six-key panel
			// becomes "C0键" outside a US locale.
			if (null == name) {
				name = sensorcode + anjianLast;
			}
			return name;
		}
		return sensorcode;

	}

	// 状态值翻译成显示名
	public String GetstateName(String status, int sensortype) {
		String name = null;
		String fullStatus = status;
		if (!StringTool.getIsNull(status)) {
			Resources rs = context.getResources();
			// Only the last two characters count, e.g. "01FF" is read as "FF"; a one-character "0"
			// is matched explicitly below.
			if (status.length() > 2) {
				status = status.substring(status.length() - 2, status.length());
			}
			// For curtain channels a zero byte gives the stop label instead of close.
			if ("00".equalsIgnoreCase(status) || "0".equalsIgnoreCase(status)) {
				if (ChannelType.isChuangLian(sensortype))
					name = rs.getString(R.string.curtain_button_stop);
				else
					name = rs.getString(R.string.close);
			} else if ("FF".equalsIgnoreCase(status))
				name = rs.getString(R.string.open);
			else if ("FA".equalsIgnoreCase(status))
				name = rs.getString(R.string.curtain_button_open);
			else if ("FB".equalsIgnoreCase(status))
				name = rs.getString(R.string.curtain_button_close);
			else if ("FC".equalsIgnoreCase(status) || "EC".equalsIgnoreCase(status) || "EA".equalsIgnoreCase(status)) {
				name = rs.getString(R.string.UI_tishi_zhuangtai_tiaoliang);
			} else if ("FD".equalsIgnoreCase(status) || "ED".equalsIgnoreCase(status) || "EB".equalsIgnoreCase(status)) {
				name = rs.getString(R.string.UI_tishi_zhuangtai_tiaoan);
			} else if ("F0".equalsIgnoreCase(status))
				name = rs.getString(R.string.UI_tishi_kaiguanqufan);
			else if ("F1".equalsIgnoreCase(status))
				name = "干接点闭合";
			else if ("F2".equalsIgnoreCase(status)) {
				if (ChannelType.isChuangLian(sensortype))
					name = rs.getString(R.string.UIXunhuan);
				else
					name = "闪烁";
			} else if ("F3".equalsIgnoreCase(status))
				name = rs.getString(R.string.curtain_button_open);
			else if ("F4".equalsIgnoreCase(status))
				name = rs.getString(R.string.curtain_button_close);
			else if ("F5".equalsIgnoreCase(status))
				name = "上翻叶";
			else if ("F6".equalsIgnoreCase(status))
				name = "下翻叶";
			else if ("F7".equalsIgnoreCase(status) || "E7".equalsIgnoreCase(status))
				name = rs.getString(R.string.UI_tishi_sewenxunhuan);
			else if ("F8".equalsIgnoreCase(status) || "E8".equalsIgnoreCase(status))
				name = rs.getString(R.string.UI_tishi_sewenzengjia);
			else if ("F9".equalsIgnoreCase(status) || "E9".equalsIgnoreCase(status))
				name = rs.getString(R.string.UI_tishi_sewenjianshao);
			else if ("EF".equalsIgnoreCase(status))
				name = rs.getString(R.string.UI_tishi_budongzuo);
			else if (sensortype != ChannelType.MENGHUANCHUANGLIAN && !ChannelType.isHongwaiOrWenkong(sensortype) && !ChannelType.isYinxiangXuni(sensortype)) {
				// Any other byte is a level for ordinary channels: 0x01–0x64 show as is, 101–200
				// have 100 subtracted (e.g. "96" = 150 gives 50%), and anything above 200 shows
				// 100%. A status like "-1" parses negative and becomes 0; a non-hex status throws
				// NumberFormatException to the caller.
				int percent = Integer.parseInt(status, 16);
				if (percent < 0)
					percent = 0;
				else if (percent > 100) {
					if (percent <= 200)
						percent = percent - 100;
					else
						percent = 100;
				}
				name = rs.getString(R.string.StrTiaojie) + " " + percent + "%";
			}else {
				// Excluded channel types get the full untrimmed status, not the last two
				// characters.
				name = StateUtil.getState(context, fullStatus, sensortype, 1);
			}
		}
		// Logs on every call, including the null name returned for an empty status.
		DebugLog.E_Z(fullStatus+"----name:"+name);
		return name;

	}

	// 状态值翻译成百分比显示(不含打开和关闭)
	public String GetstateName2(String status, int sensortype) {
		String name = null;
		if (!StringTool.getIsNull(status)) {

			// These two kinds get the full status through StateUtil; this set is narrower than in
			// GetstateName, which also routes isYinxiangXuni types.
			if (sensortype == ChannelType.MENGHUANCHUANGLIAN || ChannelType.isHongwaiOrWenkong(sensortype)) {
				name = StateUtil.getState(context, status, sensortype, 1);
			} else {
				// No byte is treated as a command here: "FF" is 255 and shows 100%, "00" shows 0%,
				// "96" shows 50%.
				if (status.length() > 2) {
					status = status.substring(status.length() - 2, status.length());
				}
				int percent = Integer.parseInt(status, 16);
				if (percent < 0)
					percent = 0;
				else if (percent > 100) {
					if (percent <= 200)
						percent = percent - 100;
					else
						percent = 100;
				}
				name = percent + "%";
			}
		}
		return name;

	}

	/**
	 * Returns true when the last two status characters are FC, EC, F7 or E7 for any channel, or F0
	 * for channels accepted by isSeGuang (given the type in hex), COLOR_TEMPERATURE, TONGDAO_RGB
	 * or isTiaoguang; an empty status or any other byte gives false.
	 */
	public boolean ischushizhi(String status, int sensortype) {
		boolean isshezhi = false;
		if (!StringTool.getIsNull(status)) {
			if (status.length() > 2) {
				status = status.substring(status.length() - 2, status.length());
			}
			if ("FC".equalsIgnoreCase(status) || "EC".equalsIgnoreCase(status)) {
				isshezhi = true;
			} else if ("F0".equalsIgnoreCase(status)) {
				if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(sensortype)) || sensortype == ChannelType.COLOR_TEMPERATURE
						|| sensortype == ChannelType.TONGDAO_RGB || ChannelType.isTiaoguang(sensortype))
					isshezhi = true;
			} else if ("F7".equalsIgnoreCase(status) || "E7".equalsIgnoreCase(status)) {
				isshezhi = true;
			}
		}
		return isshezhi;
	}

	// 虚拟面板上传命令的翻译显示
	public String GetNameOnXuni(Sensor mSensor, String state) {
		// mSensor must be non-null. The description's second "-" field (e.g. "b" from "a-b-c")
		// keys the state list; an empty description or one without a second field returns the raw
		// state.
		String quyubiaoshi = mSensor.getDescription();
		if (!StringTool.getIsNull(quyubiaoshi)) {

			String quyu[] = quyubiaoshi.split("-");
			if (quyu.length > 1) {
				List<ZhuangtaiZhiEntity> lists = quyuZhuangtaiService.getItemData(quyu[1]).setUpdate();
				// Each stored state is formatted as hex through puJianchaNum with width 2 and
				// compared case-insensitively with state; the first match's name wins, so
				// duplicate states resolve to the earliest entry.
				for (int i = 0; i < lists.size(); i++) {
					ZhuangtaiZhiEntity entity = lists.get(i);
					String zhuangtai = TouchuanUtil.puJianchaNum(Integer.toHexString(entity.getState()), 2);
					if (zhuangtai.equalsIgnoreCase(state)) {
						return entity.getName();
					}
				}
			}
		}
		return state;

	}

}
