/*
 * Parameters of one scene: third-party and report parameters, a type, a state, and public name,
 * address and item data fields. putMap stores a map keyed by integer and lifts its entry 1 into
 * ThirdPartyParam.
 */
package com.belvira.icontrol.entities;

import com.belvira.tools.StringTool;

import java.util.Map;

public class SceneParamEntity {//场景参数类

	private int SceneId;
	private String ThirdPartyParam;
	private String ReportParam;
	private int type;
	public String addr;
	public String sceneName;
	public String itemData;
	public Map<Integer, String> stringMap;
	private String State;
	private String Spare1;
	private String Spare2;
	
	
	public int getSceneId() {
		return SceneId;
	}
	public void setSceneId(int sceneId) {
		SceneId = sceneId;
	}
	public String getThirdPartyParam() {
		return ThirdPartyParam;
	}
	public void setThirdPartyParam(String thirdPartyParam) {
		ThirdPartyParam = thirdPartyParam;
	}
	public String getReportParam() {
		return ReportParam;
	}
	public void setReportParam(String reportParam) {
		ReportParam = reportParam;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getSpare1() {
		return Spare1;
	}
	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}
	public String getSpare2() {
		return Spare2;
	}
	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}
	/**
	 * A null map returns at once and leaves stringMap and ThirdPartyParam unchanged. Otherwise the
	 * passed map itself is kept, not a copy. Its entry 1 replaces ThirdPartyParam unless
	 * StringTool.getIsNull flags that entry, in which case the earlier value stays.
	 */
	public void putMap(Map<Integer, String> map) {
		if (map == null) {
			return;
		}
		stringMap=map;
		String param=map.get(Integer.valueOf(1));
		if (!StringTool.getIsNull(param)) {
			ThirdPartyParam = param;
		}
	}
	
	
	
}
