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
		
		// The isHongwai check runs before the type codes, so it takes precedence over them.
		if (SensorType.isHongwai(type)) {

			// Arrays.asList gives a fixed-size list, so callers must not add to or remove from
			// these results.
			list = Arrays.asList(data_hongwaijiance);

		} else if (type == 263)
		{
			list = Arrays.asList(data_switcn1);

		} else if (type == 270)
		{
			list = Arrays.asList(data_switcn2);

		} else {

			int panelCount; // 按键个数
			switch (type) {

				case 264:

				case 306:
				case 336:
				case 352:
					panelCount = 1;
					break;
				case 265:
				case 307:
				case 337:
				case 353:
					panelCount = 2;
					break;
				case 308:
				case 338:
				case 354:
					panelCount = 3;
					break;
				case 324:
				case 388:
				case 340:
				case 356:
					panelCount = 6;
					break;
				case 341:
				case 357:
				case 305:
					panelCount = 8;
					break;
				default:
					// Unlisted types get the first four codes. panelCount must stay at most 8, the
					// length of data_switcn.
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
