/*
 * Splits a hex parameter string into a list of hex values, skipping its first two characters.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.ArrayList;
import java.util.List;

//===分析 Param 到 listString
public class ModelItemParamUtil {
	
	/**
	 * 从第2位开始 每8位十六进制解析出一个值 补足至少2位
	 * 
	 * @param param 十六进制参数字符串
	 * @return
	 */
	public static List<String> setParam(String param){

		List<String> items = new ArrayList<String>();
		if(StringTool.getIsNull(param)){
			return items;
		}

		int i;
		// Only full 8-digit groups after position 2 are read; a shorter tail is ignored. Example:
		// "01000000FF0000000A" yields values from "000000FF" and "0000000A".
		for(i=2; param.length() - i - 8 >= 0; i+=8) {
			String hexRemainTemp = TouchuanUtil.mySubstring(param,i,8);
			if(StringTool.getIsNull(hexRemainTemp)){
				continue;
			}
			items.add(TouchuanUtil.puJianchaNum(Long.toHexString(Long.parseLong(hexRemainTemp,16)), 2));
		}

		return items;
	}
}
