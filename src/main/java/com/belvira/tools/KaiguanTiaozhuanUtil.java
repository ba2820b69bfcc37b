/*
 * Turns a stored sensor into the Intent that opens its settings screen, or shows a dialog and
 * yields no Intent when the device cannot be handled. gettoKaiguanTiaozhuan first handles the
 * special and unrecognized types, then works out a mode number k, either from the sensor's stored
 * modle value or, when that is outside 1..17, by inspecting its control matches, scene memberships
 * and area memberships through PandingMoshi or PandingMoshiOnLiujian. OpenChildActivityBySensor
 * then picks the target activity and extras from the sensor type together with k. The class holds
 * no fields, so nothing carries over between calls, but PandingMoshi can write a changed pattern
 * back to the sensor store.
 */
package com.belvira.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.belvira.Activity.ActChupingKaiguan;
import com.belvira.Activity.ActDoorSensor;
import com.belvira.Activity.ActFour_SwitchSetting;
import com.belvira.Activity.ActFour_Switch_LRSetting;
import com.belvira.Activity.ActInfraredSetting;
import com.belvira.Activity.ActSwitchDoubleSetting;
import com.belvira.Activity.ActSwitchDoubleUnion;
import com.belvira.Activity.ActSwitchDoubleUnionLeft;
import com.belvira.Activity.ActSwitchDoubleUpOnDownOff;
import com.belvira.Activity.ActSwitchSingleSetting;
import com.belvira.Activity.ActSwitchSingleUpOnDownOff;
import com.belvira.Activity.ActTiaoseTiaoguang;
import com.belvira.Activity.ActWindowContactSetting;
import com.belvira.Activity.ActXuanNiu;
import com.belvira.Activity.ActYuyin;
import com.belvira.Activity.KaiguanShezhiActivity;
import com.belvira.Activity.kongzhi_xuanzekongzhimoshi_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.tools.TianjiaShebeiUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers only; callers either launch directly through toKaiguanTiaozhuan or take the
 * Intent from gettoKaiguanTiaozhuan and start it themselves.
 */
public class KaiguanTiaozhuanUtil {
	/**
	 * Starts the screen only when an Intent was built; when the resolver returns null it has
	 * already shown a dialog or toast, or has nothing to open.
	 */
	public static void toKaiguanTiaozhuan(Context context,
			com.belvira.icontrol.entities.Sensor sensor, int i) {
		Intent intent = gettoKaiguanTiaozhuan(context, sensor, i);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * The int i is passed through unchanged as the "type" extra of every settings screen except
	 * the touch-switch and virtual-switch screens, which only receive the address. The branches
	 * are tried in order, so a type matched by an earlier branch never reaches the mode
	 * calculation.
	 */
	public static Intent gettoKaiguanTiaozhuan(Context context,
			com.belvira.icontrol.entities.Sensor sensor, int i) {
		// Stays empty if the package lookup below throws, so the dialog then shows a blank
		// version.
		String versionName = "";
		ControllerManager controllerManager = new ControllerManager();
		SensorManager sensorManager = new SensorManager();
		Intent intent = new Intent();
		// Evaluated for every sensor before any branch, so a controller lookup by the sensor's
		// controller id always happens first.
		DebugLog.E_DPID(sensor.getControllerId() + "============"
				+ controllerManager.GetController(sensor.getControllerId())
						.getAddress());
		// Both touch-switch variants bypass all mode logic and the isKaiguan check, and their
		// screen receives only the device address.
		if (SensorType.CHUPINGKAIGUAN == sensor.getType() || SensorType.CHUPINGKAIGUAN_JICHANEG == sensor.getType()) {
			intent.putExtra("deviceAddress", sensor.getAddress());
			intent.setClass(context, ActChupingKaiguan.class);
			return intent;
		} else if (SensorType.XUNIKAIGUANLEIXING == sensor.getType()) {
			intent.putExtra("deviceAddress", sensor.getAddress());
			intent.setClass(context, KaiguanShezhiActivity.class);
			return intent;
		} else if (!TianjiaShebeiUtil.isKaiguan(sensor.getType())) {
			try {
				PackageInfo packageInfo = YtlAppliction
						.getInstance()
						.getPackageManager()
						.getPackageInfo(
								YtlAppliction.getInstance().getPackageName(), 0);
				// Prefixing with "" turns a null versionName into the text "null" rather than
				// failing.
				versionName = "" + packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Language is chosen by YuyanUtil.GetIsZhong; for a type of 0x10A the message ends
			// with the device type "10a", since toHexString gives lowercase without a prefix.
			commonTool
					.showDialog(
							context,
							YuyanUtil.GetIsZhong(context) ? ("系统无法识别此类型设备，当前系统版本为："
									+ versionName + "，您可能需要升级更高系统。\n设备类型为“"
									+ Integer.toHexString(sensor.getType()) + "”")
									: ("The system cannot recognize this type of device. The current system version is: "
											+ versionName
											+ ", you may need to upgrade a higher system. \n the device type is ”"
											+ Integer.toHexString(sensor
													.getType()) + "“"));
			return null;
		} else if (sensor.getType() == SensorType.XU_NI_SENSOR
				&& !commonTool.Updata_fri(controllerManager.GetController(
						sensor.getControllerId()).getFirmwareVersion())) {
			// Reached only for XU_NI_SENSOR when commonTool.Updata_fri rejects the controller's
			// firmware version; the one-argument dialog replaces the settings screen.
			commonTool.showDialog(context);
			return null;
		} else {
			// Looks the sensor up again by id only to log its stored modle; the routing below uses
			// the passed-in sensor object.
			DebugLog.E_Z("saomiao modle="
					+ sensorManager.GetSensor(sensor.getSensorId()).getModle()
					+ "!!!!!!");
			// Virtual sensors that passed the firmware check go straight to
			// ActWindowContactSetting with the "on loop on" control text, without computing k.
			if (sensor.getType() == SensorType.XU_NI_SENSOR) {
				intent.putExtra("id", sensor.getSensorId());
				intent.putExtra("type", i);
				intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
				intent.putExtra("deviceName", sensor.getName());
				// The boolean extras are only added in these two cases, so the receiving screen
				// sees them as absent otherwise.
				if ((sensor.getModle() == 11)) {
					intent.putExtra("modle", false);
				}
				if ((sensor.getModle1() == 2)) {
					intent.putExtra("modle1", false);
				}
				intent.putExtra("deviceAddress", sensor.getAddress());
				intent.putExtra("deviceType",
						context.getString(R.string.xu_ni_contact));
				intent.putExtra("dooWindowType", 3);
				intent.putExtra("controlType",
						context.getString(R.string.xuni_on_loop_on));
				intent.setClass(context, ActWindowContactSetting.class);
				return intent;
			} else if (sensor.getType() == SensorType.YUYIN_SENSORS) {
				// Voice switches likewise skip mode detection and always open ActYuyin.
				intent.putExtra("id", sensor.getSensorId());
				intent.putExtra("type", i);
				intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
				intent.putExtra("deviceName", sensor.getName());
				intent.putExtra("deviceAddress", sensor.getAddress());
				intent.putExtra("deviceType",
						context.getString(R.string.UI_yuyinkaiguan));
				intent.setClass(context, ActYuyin.class);
				return intent;
			} else {
				// k defaults to 0, which every typed switch group below treats as "no mode yet"
				// and sends to the mode-choice screen.
				Intent intent1 = null;
				int k = 0;
				// A stored modle from 1 to 17 is translated directly; anything else, including 0
				// and negatives, falls back to inspecting the sensor's bindings.
				if (0 < sensor.getModle() && sensor.getModle() <= 17) {
					int modle = sensor.getModle();
					// The numbering of modle and of k differ, so most values are remapped: 1 gives
					// 2, 2 gives 1, 3 and 13 give 9, 4 gives -2, 12 gives 2, and 5, 6, 7 rotate to
					// 6, 7, 5. Modle 8 leaves k at 0.
					switch (modle) {
					case 1:
						k = 2;
						break;
					case 2:
						k = 1;
						break;
					case 4:
						k = -2;
						break;
					case 5:
						k = 6;
						break;
					case 6:
						k = 7;
						break;
					case 7:
						k = 5;
						break;
					case 8:
						break;
					case 3:
						k = 9;
						break;
					case 13:
						k = 9;
						break;
					case 10:
						k = 10;
						break;
					case 11:
						k = 11;
						break;
					case 12:
						k = 2;
						break;
					case 15:
						k = 15;
						break;
					// Covers 9, 14, 16 and 17, which keep their own value; 14 is forced again
					// later in OpenChildActivityBySensor.
					default:
						k = sensor.getModle();
						break;
					}
				} else {
					// The seven-channel backlit switch is judged per parameter by
					// PandingMoshiOnLiujian; every other type uses PandingMoshi.
					if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN_QITONGDAO) {
						k = PandingMoshiOnLiujian(context, sensor, k,
								sensorManager);
					} else {
						k = PandingMoshi(context, sensor, k, sensorManager);
					}
				}
				// May still return null, for example for a window contact or a k that the type's
				// switch does not accept.
				intent1 = OpenChildActivityBySensor(context, sensor, k, i);
				return intent1;
			}
		}

	}

	/**
	 * Derives a mode for the seven-channel backlit switch from how each of its eight parameter
	 * codes is bound. The incoming int i is not read; k always starts at 0, and 0 is returned when
	 * no code has any binding.
	 */
	private static int PandingMoshiOnLiujian(Context context,
			com.belvira.icontrol.entities.Sensor sensor, int i,
			SensorManager sensorManager) {
		int k = 0;
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
		// The eight codes are checked in this order, and moshis[n] records the result for cmds[n].
		String[] cmds = { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		// Starts at 1 per code, but every code is reassigned in the loop, so the initial values
		// never reach the sums.
		int[] moshis = { 1, 1, 1, 1, 1, 1, 1, 1 };

		// Priority per code: a control-match state wins, then any scene item, then an area
		// parameter. "F0" or "F2" counts as 1, any other non-empty value as 2, a scene item as 1,
		// and no binding at all as 0.
		for (int i1 = 0; i1 < cmds.length; i1++) {
			String scmds = controlMatchManager
					.GetControlMatchStateBysnesoridAndParam(
							sensor.getSensorId(), cmds[i1]);
			// Only an empty control-match state lets the scene and area tables decide this code.
			if (StringTool.getIsNull(scmds)) {
				List<SceneSensorItem> list = sceneSensorItemManager
						.GetAllSceneSensorsBySensorIdByParam(
								sensor.getSensorId(), cmds[i1]);
				// A non-empty scene list marks the code as 1 regardless of the scene's contents.
				if (list == null || list.size() == 0) {
					String areaPara = areaSensorItemManager
							.GetAreaSensorsBySensorIdAndParam(
									sensor.getSensorId(), cmds[i1]);
					if (StringTool.getIsNull(areaPara)) {
						moshis[i1] = 0;
					} else {
						// Comparison ignores case, so "f2" also yields 1.
						if ("F0".equalsIgnoreCase(areaPara)
								|| "F2".equalsIgnoreCase(areaPara)) {
							moshis[i1] = 1;
						} else {
							moshis[i1] = 2;
						}
					}
				} else {
					// Scene membership alone yields 1 without looking at areas.
					moshis[i1] = 1;
				}
			} else {
				// The same F0/F2 rule is applied to the control-match state itself.
				if ("F0".equalsIgnoreCase(scmds)
						|| "F2".equalsIgnoreCase(scmds)) {
					moshis[i1] = 1;
				} else {
					moshis[i1] = 2;
				}

			}
		}
		// Logging only; the sums below do not depend on it.
		for (int i1 = 0; i1 < moshis.length; i1++) {
			DebugLog.E_Z(i1 + "moshis[i]===" + moshis[i1]);
		}
		// yi and er can each range from 0 to 4, while san can reach 8, so san values above 4 fall
		// through the "< 4" and "== 4" tests into the else arms.
		int yi = 0;
		int er = 0;
		int san = 0;

		// first two entries, next two entries, remaining four entries
		for (int i1 = 0; i1 < moshis.length; i1++) {
			if (i1 < 2) {
				yi += moshis[i1];
			} else if (i1 < 4) {
				er += moshis[i1];
			} else {
				san += moshis[i1];
			}
		}
		// Trace: all eight codes bound as "F0" gives moshis all 1, so yi 2, er 2, san 4; yi and er
		// are in 1..3 but san is not, so k becomes 34. Codes 2,2,2,2,0,0,0,0 give yi 4, er 4, san
		// 0, which lands on k 1.
		if (yi + er + san > 0) {
			// Only this exact combination, or the two fall-back arms, produce 1; a sum of 4 can
			// come from four 1s or two 2s alike.
			if (yi == 4 && er == 4 && san == 4) {
				k = 1;
			} else if (yi > 0 && yi < 4) {
				if (er > 0 && er < 4) {
					if (san > 0 && san < 4) {
						k = 2;
					} else {
						k = 34;
					}
				} else if (san > 0 && san < 4) {
					k = 35;
				} else if (san == 4 && er == 4) {
					k = 32;
				} else {
					k = 2;
				}
			} else if (yi == 4) {
				if (san == 4) {
					k = 31;
				} else if (san > 0 && san < 4) {
					if (er == 4) {
						k = 30;
					} else {
						k = 33;
					}
				} else if (er > 0 && er < 4) {
					k = 33;
				} else {
					k = 1;
				}
			} else if (er > 0 && er < 4) {
				if (san > 0 && san < 4) {
					k = 33;
				} else if (san == 4) {
					k = 31;
				} else {
					k = 2;
				}
			} else if (er == 4) {
				if (san > 0 && san < 4) {
					k = 30;
				} else {
					k = 1;
				}
			} else {
				k = 2;
			}
		}
		// A result of 0 leads OpenChildActivityBySensor to the mode-choice screen unless the
		// sensor's modle is non-zero and not -1.
		return k;
	}

	/**
	 * The incoming k is overwritten at once, so the result depends only on the sensor type, its
	 * control pattern and its scene and area memberships. It can also reset a stored pattern of 9
	 * back to 0 and save the sensor.
	 */
	private static int PandingMoshi(Context context,
			com.belvira.icontrol.entities.Sensor sensor, int k,
			SensorManager sensorManager) {
		ControlMatchManager controlMatchManager = new ControlMatchManager();

		// These types get fixed modes without consulting control matches; 8 and 5 are then matched
		// by the type-specific switches in OpenChildActivityBySensor.
		if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
			k = 8;
		} else if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || sensor.getType() == SensorType.EXIST_SENSORS
				|| sensor.getType() == SensorType.INPUT_SWITCH_SENSOR) {
			k = 5;
		} else {
			// For every other type, the control pattern stored for the sensor's address decides
			// the starting mode.
			k = controlMatchManager.getControlPatternBySensor(sensor
					.getAddress());
		}

		// Pattern 2 is refined by the first scene (from GetAllScenes(1)) that contains the sensor:
		// 15 when that scene binds code "50" or "70", otherwise 9; with no such scene k stays 2.
		if (2 == k) {

			SceneManager sceneManager = new SceneManager();
			for (Scene s1 : sceneManager.GetAllScenes(1)) {
				HashMap<Integer, HashMap<String, String>> hashMap = sceneManager
						.GetSensors(s1.getId()); // 获取场景中的传感器
				if (hashMap.containsKey(sensor.getSensorId())) {
					HashMap<String, String> devicehhh = hashMap.get(sensor
							.getSensorId());
					if (devicehhh.containsKey("50")
							|| devicehhh.containsKey("70")) {
						k = 15;
					} else {
						k = 9;
					}
					// Only the first matching scene is examined, even if later scenes bind "50" or
					// "70".
					break;
				}

			}
		}
		// Pattern 1 becomes 9 when some area holds at least one parameter for this sensor. Since 2
		// was turned into 9 or 15 above, this block never sees a refined value.
		if (1 == k) {
			AreaManager areaManager = new AreaManager();

			for (Area s1 : areaManager.GetAllAreas()) {
				HashMap<Integer, HashMap<String, String>> hashMap = areaManager
						.GetSensors(s1.getAreaId());
				if (hashMap.containsKey(sensor.getSensorId())) {
					HashMap<String, String> devicehhh = hashMap.get(sensor
							.getSensorId());
					// An area that lists the sensor with an empty map does not count, and the scan
					// continues.
					if (devicehhh.size() > 0) {
						k = 9;
						break;
					}
				}
			}
		}
		// With no pattern, scene membership gives -2, non-empty area membership gives -3, and both
		// give 9. Example: in one scene and one area, kk is true when the area loop runs, so k
		// ends at 9.
		if (0 == k) {
			SceneManager sceneManager = new SceneManager();
			boolean kk = false;
			// This scan also ignores which codes the scene binds; any membership counts.
			for (Scene s1 : sceneManager.GetAllScenes(1)) {
				HashMap<Integer, HashMap<String, String>> hashMap = sceneManager
						.GetSensors(s1.getId()); // 获取场景中的传感器
				if (hashMap.containsKey(sensor.getSensorId())) {
					k = -2;
					kk = true;
					break;
				}
			}
			// The area scan runs even after a scene match, because a scene plus area combination
			// overrides -2 with 9.
			AreaManager areaManager = new AreaManager();

			for (Area s1 : areaManager.GetAllAreas()) {
				HashMap<Integer, HashMap<String, String>> hashMap = areaManager
						.GetSensors(s1.getAreaId());
				if (hashMap.containsKey(sensor.getSensorId())) {
					HashMap<String, String> devicehhh = hashMap.get(sensor
							.getSensorId());
					if (devicehhh.size() > 0) {
						// kk records the scene result, since k has already been changed to -2 by
						// then.
						if (kk) {
							k = 9;
						} else {
							k = -3;
						}
						break;
					}
				}
			}

		}
		// Runs last, so a sensor whose stored pattern is 9 but that now has no pattern and no
		// scene or area binding is saved back with pattern 0.
		if (sensor.getSensorPattern() == 9 && k == 0) {
			sensor.setSensorPattern(0);
			sensorManager.UpdateSensor(sensor);
		}
		return k;
	}

	/**
	 * Every Intent built here carries the same five base extras; the type then picks the activity,
	 * and in switch-based groups an unlisted k either falls back to a default settings screen or
	 * yields null.
	 */
	private static Intent OpenChildActivityBySensor(Context context,
			com.belvira.icontrol.entities.Sensor sensor, int k, int type) {
		ControllerManager controllerManager = new ControllerManager();
		Intent intent = new Intent();
		// Put before the type check, so these extras are present whatever activity is chosen; a
		// null return discards them.
		intent.putExtra("id", sensor.getSensorId());
		intent.putExtra("type", type);
		intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
		intent.putExtra("deviceName", sensor.getName());
		intent.putExtra("deviceAddress", sensor.getAddress());
		// Modle 14 overrides any computed k, so for the generic switch group it always opens the
		// colour and brightness screen.
		if (sensor.getModle() == 14) {
			k = 14;
		}

		// Types are tested in sequence; the first match returns, and any type not listed ends in a
		// toast and null.
		int type2 = sensor.getType();
		if (type2 == SensorType.WINDOW_CONTACT_SENSOR) {
			// this type has no settings screen; null is returned and the caller starts nothing
			return null;
		} else if (type2 == SensorType.FOUR_BUTTON_SWITCH_SENSOR) {

			intent.putExtra("deviceType", context
					.getString(R.string.double_rocker_switch));

			// Modes 0, 1, 2, 9, -2, -3 and 15 are handled; any other k, such as 5 or 34, opens the
			// double settings screen.
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 1:
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			case 2:
				// Within mode 2, modle 12 and 13 add mutually exclusive flags to the same
				// up-on/down-off screen.
				if (sensor.getModle() == 12) {
					intent.putExtra("isxiakaishangguan", true);
				} else if (sensor.getModle() == 13) {
					intent.putExtra("ishunhe", true);
				}
				intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
				break;
			case 9:
				intent.setClass(context, ActSwitchDoubleUnion.class);
				break;

			// Same screen as mode 1, told through the "setScene" extra that the sensor is bound
			// only through a scene.
			case -2:
				intent.putExtra("setScene", "setScene");
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			case -3:
				intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
				break;
			case 15:
				intent.setClass(context, ActSwitchDoubleUnionLeft.class);
				intent.putExtra("model", 15);

				break;
			// Unlisted modes still open a screen here, unlike the groups further down that return
			// null.
			default:
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			}

			return intent;
		} else if (type2 == SensorType.TWO_BUTTON_SWITCH_SENSOR) {

			intent.putExtra("deviceType", context
					.getString(R.string.single_rocker_switch));

			// Single rocker switches have no union screens, so 9 and 15 fall to the single
			// settings default.
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 1:
				intent.setClass(context, ActSwitchSingleSetting.class);
				break;
			case 2:
				intent.setClass(context, ActSwitchSingleUpOnDownOff.class);
				break;

			case -2:
				intent.putExtra("setScene", "setScene");
				intent.setClass(context, ActSwitchSingleSetting.class);
				break;
			case -3:
				intent.setClass(context, ActSwitchSingleUpOnDownOff.class);
				break;
			default:
				intent.setClass(context, ActSwitchSingleSetting.class);
				break;
			}

			return intent;
		} else if (type2 == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN) {

			// Only 0, 1 and 2 are valid for this type; the deviceType extra is set per case so a
			// null result carries no leftover extra.
			switch (k) {
			case 0:
				intent.putExtra("deviceType", ChannelType.GetChannelType_String(
						context, sensor.getType()));
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 1:
				intent.putExtra("deviceType", ChannelType.GetChannelType_String(
						context, sensor.getType()));
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			case 2:
				intent.putExtra("deviceType", ChannelType.GetChannelType_String(
						context, sensor.getType()));
				intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
				break;
			// Any other mode, for example 9, gives null and so nothing is started.
			default:
				intent = null;
				break;
			}
			return intent;
		} else if (type2 == SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN || type2 == SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG || type2 == SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN
				|| type2 == SensorType.BEIGUANG_KAIGUAN_DANJIAN || type2 == SensorType.BEIGUANG_KAIGUAN_SANJIAN
				|| type2 == SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO || type2 == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO || type2 == SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO) {

			// These backlit variants ignore k entirely and always open the double settings screen.
			intent.putExtra("deviceType", ChannelType.GetChannelType_String(
					context, sensor.getType()));
			intent.setClass(context, ActSwitchDoubleSetting.class);
			return intent;
		} else if (type2 == SensorType.FOUR_SWITCH_SENSOR) {

			intent.putExtra("deviceType", context
					.getString(R.string.four_switch));

			// Same mode set as the four-button switch, but with the four-switch screens and no
			// default screen.
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 1:
				intent.setClass(context, ActFour_SwitchSetting.class);
				break;
			case 2:
				intent.setClass(context, ActFour_Switch_LRSetting.class);
				break;
			case 9:
				intent.setClass(context, ActSwitchDoubleUnion.class);
				break;

			case -2:
				intent.putExtra("setScene", "setScene");
				intent.setClass(context, ActFour_SwitchSetting.class);
				break;
			case -3:
				intent.setClass(context, ActFour_Switch_LRSetting.class);
				break;
			case 15:
				intent.setClass(context, ActSwitchDoubleUnionLeft.class);
				intent.putExtra("model", 15);

				break;
			// Modes outside the listed set return null.
			default:
				intent = null;
				break;
			}
			return intent;
		} else if (type2 == SensorType.XUANNIU_SENSORS) {

			intent.putExtra("deviceType",
					context.getString(R.string.title_xuanniu_kongzhiqi));
			intent.setClass(context, ActXuanNiu.class);
			return intent;

		} else if (type2 == 264) {
			intent.putExtra("deviceType",
					context.getString(R.string.title_danjian_kongzhiqi));
			intent.setClass(context, ActXuanNiu.class);
			return intent;

		} else if (type2 == SensorType.SHUANGJIAN_SENSORS) {
			intent.putExtra("deviceType",
					context.getString(R.string.title_shuangjian_kongzhiqi));
			intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
			return intent;

		} else if (type2 == SensorType.HUJIAO_SENSORS) {

			intent.putExtra("deviceType", ChannelType.GetChannelType_String(
					context, sensor.getType()));
			intent.setClass(context, ActXuanNiu.class);
			return intent;

		} else if (type2 == 274) {
			intent.putExtra("deviceType", context.getString(R.string.door_sensors));
			// Uses the default controller's id rather than the sensor's own controller.
			intent.putExtra("controllerId", controllerManager.GetDefaultController().getControllerId());
			intent.setClass(context, ActDoorSensor.class);
			return intent;

		} else if (type2 == SensorType.XU_NI_SENSOR) {
			intent.putExtra("deviceType", context
					.getString(R.string.xu_ni_contact));
			intent.putExtra("dooWindowType", 3);
			// Only 0, 10 and 11 lead to a screen; in practice modle 10 and 11 map to those k
			// values in the caller.
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 10:
				intent.putExtra("controlType",
						context.getString(R.string.xuni_on_loop_on));
				intent.setClass(context, ActWindowContactSetting.class);
				break;
			case 11:
				intent.putExtra("controlType",
						context.getString(R.string.xuni_on_loop_off));
				intent.setClass(context, ActWindowContactSetting.class);
				break;
			// Any other k returns null.
			default:
				intent = null;
				break;
			}
			return intent;
		} else if (type2 == SensorType.XUANNIU_ANJIAN || type2 == SensorType.BEIGUANG_KAIGUAN_QITONGDAO || type2 == SensorType.BEIGUANG_KAIGUAN_LIUJIAN
				|| type2 == SensorType.BEIGUANG_KAIGUAN_BAJIAN || type2 == SensorType.BEIGUANG_KAIGUAN_YUANNIU || type2 == SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO
				|| type2 == SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO || type2 == SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA || type2 == SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO_JIANHUA) {

			// For these multi-key switches a usable stored modle takes precedence over k: modle 5
			// opens KaiguanShezhiActivity with typeModel 5 even if k is 34.
			intent.putExtra("deviceType", ChannelType.GetChannelType_String(
					context, sensor.getType()));
			// Modle 0 and -1 both count as "not set" and defer to k.
			if(sensor.getModle()!=0&&sensor.getModle()!=-1){
				intent.putExtra("typeModel", sensor.getModle());
				intent.setClass(context, KaiguanShezhiActivity.class);
			}else{
				// k of -1 or 0 means no mode could be derived, so the user is asked to choose one;
				// any other k, including 30 to 35 from PandingMoshiOnLiujian, becomes the
				// typeModel extra.
				if(k==-1||k==0){
					intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);
				}else{
					intent.putExtra("typeModel", k);
					intent.setClass(context, KaiguanShezhiActivity.class);
				}
			}
			return intent;
		} else if (type2 == SensorType.EXIST_SENSORS) {
			intent.putExtra("deviceType",
					context.getString(R.string.exist_sensors));
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 5:
				intent.setClass(context, ActInfraredSetting.class);
				break;

			// Presence sensors reach this only with k 0 or 5; any other value returns null.
			default:
				intent = null;
				break;
			}
			return intent;
		} else if (type2 == 514) {
			// No deviceType extra is added for this type, only the base extras.
			intent.setClass(context, KaiguanShezhiActivity.class);
			return intent;
		} else if (type2 == SensorType.MENCICHUANGNEW || type2 == SensorType.HONGWAIRENTIGANYING || type2 == SensorType.HONGWAIRENTIGANYINGWUYUAN
				|| type2 == SensorType.HONGWAILEIDA || type2 == SensorType.SMART_SWITCH || type2 == SensorType.INPUT_SWITCH_SENSOR
				|| type2 == SensorType.JIAOLIUJIEDIAN_SENSOR) {
			context.getString(R.string.jiaoliu_sensors);

			if (SensorType.MENCICHUANGNEW == type2) {
				context.getString(R.string.UIMencichuang);
			}
			// Infrared and smart switch types use dedicated labels; all others in this group use
			// the generic label from SensorType.GetSensorType_String.
			intent.putExtra("deviceType", SensorType.HONGWAIRENTIGANYING == type2 ? context
					.getResources().getString(R.string.UIhongwairenti)
					: SensorType.SMART_SWITCH == type2 ? context
							.getResources().getString(
									R.string.UISmartSwitch)
							: SensorType
									.GetSensorType_String(context, type2));

			// Only scene-only binding (-2) changes this screen, by passing model 16; every other k
			// opens the same screen without it.
			if (k == -2) {
				intent.putExtra("model", 16);
			}
			intent.setClass(context, ActInfraredSetting.class);

			return intent;
		} else if (type2 == SensorType._2_4G_KAIGUAN || type2 == SensorType.BEIGUANG_KAIGUAN || type2 == SensorType.BEIGUANG_KAIGUA_BATONGDAO
				|| type2 == SensorType.BEIGUANG_KAIGUAN_SIJIAN || type2 == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO || type2 == SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA) {
			context.getString(R.string._2_4G_KAIGUAN_Str);
			// Two variants get their own label strings; the remaining types in this group share
			// the generic sensor-type label.
			String deviceType = "";
			if (SensorType.BEIGUANG_KAIGUAN == type2) {
				deviceType = context
						.getString(R.string.UIBeiguangkaiguan);
			} else if (SensorType.BEIGUANG_KAIGUA_BATONGDAO == type2) {
				deviceType = context
						.getString(R.string.UIBeiGuangKaiguan8);
			} else {
				deviceType = SensorType.GetSensorType_String(context, type2);
			}
			intent.putExtra("deviceType", deviceType);
			// This generic switch group accepts the widest set of modes, including 14 for colour
			// and brightness and 17 for KaiguanShezhiActivity.
			switch (k) {
			case 0:
				intent.setClass(context, kongzhi_xuanzekongzhimoshi_Activity.class);

				break;
			case 9:
				intent.setClass(context, ActSwitchDoubleUnion.class);
				break;
			case 1:
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			case 2:
				if (sensor.getModle() == 12) {
					intent.putExtra("isxiakaishangguan", true);
				} else if (sensor.getModle() == 13) {
					intent.putExtra("ishunhe", true);
				}
				intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
				break;
			case -3:
				intent.setClass(context, ActSwitchDoubleUpOnDownOff.class);
				break;
			case 15:
				intent.setClass(context, ActSwitchDoubleUnionLeft.class);
				intent.putExtra("model", 15);

				break;
			case -2:
				intent.putExtra("setScene", "setScene");
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			// Also reached whenever modle is 14, because that forces k to 14 at the top of this
			// method.
			case 14:
				intent.setClass(context, ActTiaoseTiaoguang.class);
				break;

			// Here the typeModel extra is fixed at 17 instead of being taken from modle.
			case 17:
				intent.setClass(context, KaiguanShezhiActivity.class);
				intent.putExtra("typeModel", 17);
				break;
			// Unlisted modes such as 5, 6 or 7 fall back to the double settings screen.
			default:
				intent.setClass(context, ActSwitchDoubleSetting.class);
				break;
			}

			return intent;
		} else {
			// Unsupported types only get a short toast; the method then falls through to return
			// null.
			Toast.makeText(context, R.string.act_setup_no_channel,
					Toast.LENGTH_SHORT).show();
		}
		// Reached only from the toast branch, because every other branch returns inside its own
		// block.
		return null;
	}
}
