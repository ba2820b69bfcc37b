/*
 * Holds one sensor-matching item: ids, logic, state and delay strings. It also packs and unpacks
 * state2 as three fixed-width parts: State20 in 8 characters, yanshi2 in 4 and delay in 8.
 * putState3Data builds that string. SetState3Data splits it, returns the first part and stores the
 * other two in the public yanshi2 and state3 fields.
 */
package com.belvira.icontrol.entities;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

public class ControlMatchSensorItem {
	private  int sensorId;
	private  int itemId;
	private  int controlMatchId;
	private  int groupId;
	private  String eventLogic;
	private  String param;
	private  String state;
	private  String delay;
	private  int triggerSensorId;
	private  String triggerSensorState;
	public String sensorAddr;
	private String state2;


	public String getState2() {
		return state2;
	}

	public void setState2(String state2) {
		this.state2 = state2;
	}

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getControlMatchId() {
		return controlMatchId;
	}
	public void setControlMatchId(int controlMatchId) {
		this.controlMatchId = controlMatchId;
	}
	public int getSensorId() {
		return sensorId;
	}
	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getEventLogic() {
		return eventLogic;
	}
	public void setEventLogic(String eventLogic) {
		this.eventLogic = eventLogic;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	public int getTriggerSensorId() {
		return triggerSensorId;
	}
	public void setTriggerSensorId(int triggerSensorId) {
		this.triggerSensorId = triggerSensorId;
	}
	public String getDelay() {
		return delay;
	}
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public String getTriggerSensorState() {
		return triggerSensorState;
	}
	public void setTriggerSensorState(String triggerSensorState) {
		this.triggerSensorState = triggerSensorState;
	}
	@Override
	public String toString() {
		return "ControlMatchSensorItem{" +
				"itemId=" + itemId +
				", controlMatchId=" + controlMatchId +
				", sensorId=" + sensorId +
				", groupId=" + groupId +
				", eventLogic='" + eventLogic + '\'' +
				", param='" + param + '\'' +
				", state='" + state + '\'' +
				", state2='" + state2 + '\'' +
				", delay='" + delay + '\'' +
				", triggerSensorId=" + triggerSensorId +
				", triggerSensorState='" + triggerSensorState + '\'' +
				", sensorAddr='" + sensorAddr + '\'' +
				'}';
	}

	public String state3;
	public String yanshi2;

	/**
	 * Acts only when ConfigManager.GetisZhihuiModuan() is true and delay is not empty; otherwise
	 * neither state nor state2 changes. A current state2 of "25" or empty is packed as "FF", which
	 * SetState3Data maps back to "25". state is stored in every acting call, but state2 is
	 * repacked only for states other than F0, F2, F7 and E7.
	 */
	public void putState3Data(String delay,String yanshi2,String state){
		if(ConfigManager.GetisZhihuiModuan()&&!StringTool.getIsNull(delay)){
			String State20 = this.getState2();
			if ("25".equalsIgnoreCase(State20) || StringTool.getIsNull(State20)) {
				State20 = "FF";
			}
			String state3str = TouchuanUtil.puJianchaNum(State20, 8) +//State20
					TouchuanUtil.puJianchaNum(yanshi2, 4) +//延时2
					TouchuanUtil.puJianchaNum(delay, 8);//延时
			if (!"F0".equalsIgnoreCase(state) && !"F2".equalsIgnoreCase(state)
					&& !"F7".equalsIgnoreCase(state) && !"E7".equalsIgnoreCase(state)) {
				  setState2(state3str);
			}
			setState(state);
		}
	}

	/**
	 * A null state2 is first stored as "". Anything shorter than 8 characters is returned without
	 * touching yanshi2 or state3. Otherwise characters 8 to 11 go to yanshi2 and 12 to 19 to
	 * state3 as raw text. The first 8 are returned as upper-case hex without leading zeros, with
	 * "FF" turned into "25": "000000FF001E00000064" returns "25", and a first part "0000000A"
	 * returns "A".
	 */
	public String SetState3Data() {
			if (StringTool.getIsNull(this.state2)) {
				this.state2 = "";
			}
			//拆分后的结果只返回，不写回state2
			String state2 = this.state2;
			if (StringTool.getIsNull(state2) || this.state2.length() < 8) return state2;
			String state3 = TouchuanUtil.mySubstring(this.state2, 0, 8);

			yanshi2 = TouchuanUtil.mySubstring(this.state2, 8, 4);
			this.state3 = TouchuanUtil.mySubstring(this.state2, 12, 8);
			state2 = Long.toHexString(Long.parseLong(state3, 16));
			if (state2 != null) {
				state2 = state2.toUpperCase();
			}
			if ("FF".equalsIgnoreCase(state2)) {
				state2 = "25";
			}

		return state2;
	}

}
