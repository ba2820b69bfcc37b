/*
 * Writes one fixed default value for each of ten environment keys into SharedPreferences,
 * overwriting whatever is stored. The class keeps no state, so the method can be called any number
 * of times. Each value is a two-digit prefix followed by hex digits passed through
 * HexUtil.jianchaNum with a width. The prefix is 01 for the width-2 entries and 02 for the width-4
 * entries.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;

/**
 * 智能开关的环境参数(时区、经纬度、日出日落偏移、四季、入住状态)
 * 切换或退出项目时恢复为默认值, 以免沿用上一个项目从服务器取得的参数
 * (默认值与 SmartSwitchHuanjingView 中服务器取不到时使用的相同)
 */
public class SmartSwitchHuanjingCanshu {

	public static void setHuanjingCanshu(Context context) {
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_RUZHU_STR, "01" + HexUtil.jianchaNum("01", 2));
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_SHIQU_STR, "01" + HexUtil.jianchaNum(Integer.toHexString(8), 2));
		// Integer.toHexString(11630) is "2d6e", which already has four digits.
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_JIANGDU_STR, "02" + HexUtil.jianchaNum(Integer.toHexString(11630), 4));
		// 3950 gives "f6e", three digits, which is handed to jianchaNum with width 4.
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_WEIDU_STR, "02" + HexUtil.jianchaNum(Integer.toHexString(3950), 4));
		// toHexString of a negative int gives its 32-bit two's complement, so -10 becomes
		// "fffffff6", eight digits, longer than the width of 4 given here.
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_BAITIAN_STR, "02" + HexUtil.jianchaNum(Integer.toHexString(-10), 4));
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_WANSHANG_STR, "02" + HexUtil.jianchaNum(Integer.toHexString(10), 4));
		// The four season values are passed as ready-made hex strings and are not converted from
		// numbers.
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_CHUNJI_STR, "02" + HexUtil.jianchaNum("0204", 4));
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_XIAJI_STR, "02" + HexUtil.jianchaNum("0505", 4));
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_QIUJI_STR, "02" + HexUtil.jianchaNum("0807", 4));
		SharedPreferencesTool.putString(context, SmartSwitchUtil.HUANJING_DONGJI_STR, "02" + HexUtil.jianchaNum("0B07", 4));
	}
}
