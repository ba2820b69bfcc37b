/*
 * Lists the key codes a panel type can report, in the same hex form that JianweiNameUtil.GetName
 * translates. Infrared, rotary and rotary-with-keys types get fixed lists, checked in that order;
 * every other type takes the first N codes of the eight-key sequence, with N set by key count.
 */
package com.belvira.tuisong.tools;

import com.belvira.icontrol.entities.common.SensorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KaiguanAnniuUtil {
	
	public static List<String> getAnniuStrs(int type){
		List<String> list = new ArrayList<String>();
		String[] data_switcn = { "10", "30", "50", "70", "90", "B0", "D0", "F0" };
		String[] data_hongwaijiance = { "FF", "00" };
		String[] data_switcn1 = { "10", "40", "20" };
		String[] data_switcn2 = { "10", "30", "50", "70", "40", "20" };
		
		if (SensorType.isHongwai(type)) {

			// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add to
			// or remove from the lists of these three branches, unlike the ArrayList filled for
			// the rest.
			list = Arrays.asList(data_hongwaijiance);

		} else if (type == SensorType.XUANNIU_SENSORS)
		{
			list = Arrays.asList(data_switcn1);

		} else if (type == SensorType.XUANNIU_ANJIAN)
		{
			list = Arrays.asList(data_switcn2);

		} else {

			int panelCount; // 按键个数
			// Case 264 falls through to the one-key group, and unlisted types get four keys, "10"
			// to "70"; a three-key panel gets "10", "30", "50".
			switch (type) {

				case 264:

				case SensorType.BEIGUANG_KAIGUA_BATONGDAO_DAN:
				case SensorType.BEIGUANG_KAIGUAN_DANJIAN:
				case SensorType.BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
					panelCount = 1;
					break;
				case SensorType.SHUANGJIAN_SENSORS:
				case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
				case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN:
				case SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
					panelCount = 2;
					break;
				case SensorType.BEIGUANG_KAIGUA_BATONGDAO_SAN:
				case SensorType.BEIGUANG_KAIGUAN_SANJIAN:
				case SensorType.BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
					panelCount = 3;
					break;
				case SensorType.BEIGUANG_KAIGUAN_QITONGDAO:
				case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA:
				case SensorType.BEIGUANG_KAIGUAN_LIUJIAN:
				case SensorType.BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO:
					panelCount = 6;
					break;
				case SensorType.BEIGUANG_KAIGUAN_BAJIAN:
				case SensorType.BEIGUANG_KAIGUAN_BAJIAN_GAIZAO:
				case SensorType.BEIGUANG_KAIGUA_BATONGDAO:
					panelCount = 8;
					break;
				default:
					panelCount = 4;
					break;
			}
			for (int i = 0; i < panelCount; i++) {
				list.add(data_switcn[i]);
			}

		}
		
		return list;
		
	}

}
