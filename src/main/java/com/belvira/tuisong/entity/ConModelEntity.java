/*
 * Holds one control-model record and converts parts of it to and from hex strings. modelType
 * decides which conversions apply: type 10 reads two '#'-separated values from AddParam, type 0x0b
 * maps the condition id kept in window to a parameter string, and types 0x0b, 0x0d and 0x0e encode
 * time and list as a sensor frame. AddParam carries several encodings (the '#' pair, an area-state
 * record, a run of timer entries), and nothing here records which one it holds.
 * setZengqaingSensors has to run after channellist and tiaojianlist are filled, because it moves
 * entries out of them into sensorlist and chufalist.
 */
package com.belvira.tuisong.entity;

import android.content.Context;

import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.DingshiqiDuodianEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.List;

public class ConModelEntity {
	private int controlmodelid;
	/**
	 * Selects behaviour below: 10 for getQichuangid and getxiaoshuiAddr; 0x0b (11) for
	 * getTiaojianStr and for the extra time block in getShijianStr; 0x0b, 0x0d and 0x0e for
	 * getShijianStr at all.
	 */
	private int modelType;
	private String sceneaddr;
	private String gateway;
	/**
	 * For type 0x0b this holds a condition id as decimal text, written by setTiaojianStr and read
	 * by getTiaojianStr.
	 */
	private String window;
	/**
	 * Written into the sensor frame as hex by getShijianStr, and read back by setShijianStr from
	 * characters 4 to 7.
	 */
	private int time;
	private String Spare1;
	private String Spare2;
	private String Spare3;
	private String AddParam;
	private List<ConModelItemEntity> list;
	private List<ConModelItemEntity> zilist;//子控制
	/**
	 * setZengqaingSensors moves entries with a non-empty param out of this list, so after that
	 * call it holds only parameterless channels.
	 */
	private List<ConModelItemEntity> channellist;
	private List<ConModelTiaojianEntity> tiaojianlist;//条件
	
	private List<ConModelItemEntity> sensorlist;//传感器列表
	private List<ConModelTiaojianEntity> chufalist;//触发条件列表
	public List<Sensor> sensors;
	public String state;
	public int windowtype = 0;

	
	public List<ConModelItemEntity> getSensorlist() {
		return sensorlist;
	}

	public void setSensorlist(List<ConModelItemEntity> sensorlist) {
		this.sensorlist = sensorlist;
	}

	public List<ConModelTiaojianEntity> getChufalist() {
		return chufalist;
	}

	public void setChufalist(List<ConModelTiaojianEntity> chufalist) {
		this.chufalist = chufalist;
	}

	public String getAddParam() {
		return AddParam;
	}

	public void setAddParam(String addParam) {
		AddParam = addParam;
	}

	public List<ConModelItemEntity> getChannellist() {
		return channellist;
	}

	public void setChannellist(List<ConModelItemEntity> channellist) {
		this.channellist = channellist;
	}

	public List<ConModelTiaojianEntity> getTiaojianlist() {
		return tiaojianlist;
	}

	public void setTiaojianlist(List<ConModelTiaojianEntity> tiaojianlist) {
		this.tiaojianlist = tiaojianlist;
	}

	public List<ConModelItemEntity> getZilist() {
		return zilist;
	}

	public void setZilist(List<ConModelItemEntity> zilist) {
		this.zilist = zilist;
	}

	public List<ConModelItemEntity> getList() {
		return list;
	}

	public void setList(List<ConModelItemEntity> list) {
		this.list = list;
	}

	public int getControlmodelid() {
		return controlmodelid;
	}
	public void setControlmodelid(int controlmodelid) {
		this.controlmodelid = controlmodelid;
	}
	public int getModelType() {
		return modelType;
	}
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
	public String getSceneaddr() {
		return sceneaddr;
	}
	public void setSceneaddr(String sceneaddr) {
		this.sceneaddr = sceneaddr;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	public String getWindow() {
		return window;
	}
	public void setWindow(String window) {
		this.window = window;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getSpare1() {
		return Spare1;
	}
	public void setSpare1(String spare1) {
		this.Spare1 = spare1;
	}
	public String getSpare2() {
		return Spare2;
	}
	public void setSpare2(String spare2) {
		this.Spare2 = spare2;
	}
	public String getSpare3() {
		return Spare3;
	}
	public void setSpare3(String spare3) {
		this.Spare3 = spare3;
	}
	/**
	 * 把带参数的通道移到传感器列表，把类型大于0x30的条件移到触发条件列表
	 */
	public void setZengqaingSensors(){
		setZengqaingSensors(null);
	}
	/**
	 * The context only switches sensor lookup on and is not used otherwise; without it, entries
	 * move to sensorlist unchanged.
	 */
	public void setZengqaingSensors(Context context){
		SensorManager sen = null;
		if(context != null){
			sen = new SensorManager();
		}
		if(channellist != null){
			sensorlist = new ArrayList<ConModelItemEntity>();
			// Removing at i shifts the next entry down into slot i, so i-- makes the loop look at
			// that slot again. For [a, b(param), c(param)], b is removed at i=1, i drops to 0 and
			// then rises to 1, which is now c. sensorlist is rebuilt on each call, and a second
			// call finds no param entries left, so it ends up empty.
			for (int i = 0;i<channellist.size();i++) {
				if(!StringTool.getIsNull(channellist.get(i).getParam())){
					ConModelItemEntity enty = channellist.get(i);
					channellist.remove(i);
					i--;
					// A lookup happens only while Spare2 is empty, so an entry that already
					// carries a type keeps it. Spare1 then gets the sensor's address and Spare2
					// its type in hex; a missing sensor or sensor id 0 leaves both untouched.
					if(sen != null && StringTool.getIsNull(enty.getSpare2())){
						//普通传感器
						Sensor  sensor = sen.GetSensor(enty.getAddress());
						if(sensor != null && sensor.getSensorId() != 0){
							enty.setSpare1(sensor.getAddress()+"");
							enty.setSpare2(Integer.toHexString(sensor.getType()));
						}
					}
					sensorlist.add(enty);
				}
			}
		}
		if(tiaojianlist != null){
			chufalist = new ArrayList<ConModelTiaojianEntity>();
			for (int i = 0;i<tiaojianlist.size();i++) {
				ConModelTiaojianEntity enty = tiaojianlist.get(i);
				// The type is hex text, so "31" (0x31) moves to chufalist while "30" stays. A null
				// or non-hex type throws NumberFormatException and stops the split partway.
				int type = Integer.parseInt(enty.getType(),16);
				if(type > 0x30){
					tiaojianlist.remove(enty);
					chufalist.add(enty);
					i--;
				}
			}
		}
	}
	
	/**
	 * Only for type 10. AddParam "A#B" gives "B"; "A#" splits into one part and gives "", as does
	 * any AddParam without '#'.
	 */
	public String getQichuangid(){
		if(10 == modelType && !StringTool.getIsNull(AddParam)){
			if(AddParam.contains("#")){
				String[] str = AddParam.split("#");
				DebugLog.E_Z(AddParam+"="+"AddParam=="+str.length);
				if(str.length > 1){
					return str[1];
				}
			}
		}
		return "";
	}
	/**
	 * Returns the first '#' part for type 10, so "A#B" gives "A"; with no '#', the whole AddParam
	 * comes back.
	 */
	public String getxiaoshuiAddr(){
		if(10 == modelType && !StringTool.getIsNull(AddParam)){
			String[] str = AddParam.split("#");
			if(str.length > 0){
				return str[0];
			}
		}
		return "";
	}
	

	@Override
	public String toString(){
		return "ConModelEntity{" +
				"controlmodelid=" + controlmodelid +
				", modelType=" + modelType +
				", sceneaddr='" + sceneaddr + '\'' +
				", gateway='" + gateway + '\'' +
				", window='" + window + '\'' +
				", time=" + time +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				", Spare3='" + Spare3 + '\'' +
				", AddParam='" + AddParam + '\'' +
				", list=" + list +
				", zilist=" + zilist +
				", channellist=" + channellist +
				", tiaojianlist=" + tiaojianlist +
				", sensorlist=" + sensorlist +
				", chufalist=" + chufalist +
				", sensors=" + sensors +
				", state='" + state + '\'' +
				", windowtype=" + windowtype +
				'}';
	}

	/**
	 * window内存的是条件Id，这里转成条件参数字符串
	 */
	public String getTiaojianStr(Context context){
		String str = "";
		if(modelType == 0x0b){
			// Type 0x0b defaults to "00". That default stays when window is empty, not a number or
			// 0, or when it maps to an empty parameter string. Every other type gets "".
			str = "00";
			int num = 0;
			if(!StringTool.getIsNull(window)){
				try{
					num = Integer.parseInt(window);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if(num != 0){
				String paramStr = TiaojianUtil.getParamStr(context,String.valueOf(num));
				if(!StringTool.getIsNull(paramStr)){
					str = paramStr;
				}
			}
		}
		return str;
	}

	/**
	 * 按条件参数字符串查找条件，把条件Id存到window内
	 */
	@SuppressWarnings("unchecked")
	public void setTiaojianStr(Context context,String hex){
		// Tries every stored condition in order, building each one's parameter string and
		// comparing it without regard to case. The first match wins; no match, or an empty hex,
		// leaves window as it was.
		if(!StringTool.getIsNull(hex)){
			TiaojianManager tjMana = new TiaojianManager();
			List<TiaojianEntity> list = tjMana.GetAllData();
			for (int i = 0;i<list.size();i++) {
				String str = TiaojianUtil.getParamStr(context,list.get(i).getTiaojianId()+"");
				if(str != null && str.equalsIgnoreCase(hex)){
					window = String.valueOf(list.get(i).getTiaojianId());
					break;
				}
			}
		}
	}

	@SuppressWarnings("unused")
	public String getShijianStr(Context context) {
		StringBuffer str = new StringBuffer();
		// Other types get an empty frame and skip all sensor lookups.
		if(modelType != 0x0b && modelType != 0x0d && modelType != 0x0e){
			return str.toString();
		}
		SensorManager sen = new SensorManager();
		String shijian = Integer.toHexString(time);
		shijian = TouchuanUtil.puJianchaNum(shijian, 4);
		StringBuffer shijcon = new StringBuffer();
		StringBuffer shijBuffer = new StringBuffer();
		if(list != null){
			for (int i = 0;i<list.size();i++) {
				ConModelItemEntity enty = list.get(i);
				String type;
				// Each item's 4-digit type comes from Spare2 when set. Otherwise it comes from the
				// sensor found by Spare1 read as a decimal id, or else by address, and is the
				// fixed "0105" when no sensor or a type of 0 is found.
				if (StringTool.getIsNull(enty.getSpare2())) {
					Sensor sensor = null;
					if (!StringTool.getIsNull(enty.getSpare1())) {
						sensor = sen.GetSensor(Integer.parseInt(enty.getSpare1()));
					}else if (enty.getAddress() != null) {
						sensor = sen.GetSensor(enty.getAddress());
					}
					if(sensor != null && sensor.getType() != 0){
						type = Integer.toHexString(sensor.getType());
						type = TouchuanUtil.puJianchaNum(type, 4);
					}else{
						type = "0105";
					}
				} else {
					type = TouchuanUtil.puJianchaNum(enty.getSpare2(), 4);
				}
				DebugLog.E_Z(enty.getSpare1()+"====="+enty.getSpare2());
				shijcon.append(type);
				// Each item adds its type, its 8-digit address and its param, or "00" when it has
				// none.
				String partid = TouchuanUtil.puJianchaNum(enty.getAddress(), 8);
				shijcon.append(partid);
				if(StringTool.getIsNull(enty.getParam())){
					shijcon.append(TouchuanUtil.puJianchaNum("00", 2));
				}else{
					shijcon.append(enty.getParam());
				}
			}
		}
		// This counts bytes of item data, not items. One item with Spare2 "0105", address
		// "0A0B0C0D" and no param is 14 characters, so the count is 7.
		String shiJianshu = Integer.toHexString(shijcon.length()/2);
		shijBuffer.append(TouchuanUtil.puJianchaNum(shiJianshu, 2));
		shijBuffer.append(shijcon);

		// endStr is the byte length of shijBuffer plus the time. In the example, shijBuffer is the
		// count byte plus 7 bytes, 8 in all, and the time is 2 bytes, giving 10.
		String endStr = TouchuanUtil.puJianchaNum(Integer.toHexString(shijBuffer.length()/2+shijian.length()/2), 2);
		// The length byte counts what follows it: the "00" byte and shijBuffer, plus for type 11
		// the endStr byte and the time, which only that type appends.
		str.append(TouchuanUtil.puJianchaNum(Integer.toHexString((modelType == 11 ? (endStr.length()+2)/2+shijian.length()/2 : 1)+shijBuffer.length()/2), 2));
		// With the example, type 11 gets a leading length of 12 (the 00 byte, endStr, two time
		// bytes and 8 from shijBuffer) and other types get 9.
		str.append("00");
		if(modelType == 11){
			str.append(endStr);
			str.append(shijian);
		}
		str.append(shijBuffer);
		DebugLog.E_Z("shijianstr=="+str.toString());
		return str.toString();
	}

	/**
	 * 解析时间帧数据，设置time和list
	 */
	@SuppressWarnings("unused")
	public void setShijianStr(Context context,String str){
		if(StringTool.getIsNull(str)){
			return;
		}
		String shuju = str;
		// Time is read as hex from characters 4 to 7; item records start at character 10.
		String timeStr = TouchuanUtil.mySubstring(shuju, 4, 4);
		if(!StringTool.getIsNull(timeStr)){
			time = Integer.parseInt(timeStr,16);
		}
		int weizhi = 10;
		SensorManager sen = new SensorManager();
		list = new ArrayList<ConModelItemEntity>();
		while(true){
			// Each record skips its 4-character type, takes an 8-character device id, then reads a
			// count byte n followed by n*8 hex characters. param keeps the count byte together
			// with the data, so n = 1 gives a 10-character param. The loop ends once the text is
			// no longer than the position after the skipped type.
			weizhi+=4;
			if(shuju.length() <= weizhi){
				return;
			}
			String shebeiId = TouchuanUtil.mySubstring(shuju, weizhi, 8);
			weizhi+=8;
			if(shuju.length() >= weizhi+2){
				String zhi = TouchuanUtil.mySubstring(shuju, weizhi, 2);
				int num = 0;
				if(!StringTool.getIsNull(zhi)){
					num = Integer.parseInt(zhi,16);
				}
				num = num*8;
				zhi = TouchuanUtil.mySubstring(shuju, weizhi, 2+num);
				weizhi+=2+num;

				Sensor sensor = sen.GetSensor(shebeiId);
				ConModelItemEntity enty = new ConModelItemEntity();
				enty.setParam(zhi);
				enty.setAddress(shebeiId);
				// Spare1 gets the sensor id and Spare2 its type in hex, which are the forms
				// getShijianStr reads back.
				enty.setSpare1(String.valueOf(sensor.getSensorId()));
				enty.setSpare2(Integer.toHexString(sensor.getType()));
				list.add(enty);
			}
		}
	}
	
	
	
	/**
	 * 获取场景的状态名称（区域名称-状态名称）
	 */
	public String getZhuangtaiName(Context context){
		int quyuid = 0;//区域id
		int zhuangtaiid = 0;//状态id
		if(!StringTool.getIsNull(AddParam)){
			String shenqiuState = AddParam;
			// The leading two characters are skipped, and the value read here is not used.
			TouchuanUtil.mySubstring(shenqiuState, 0, 2);
			int weizhi = 2;
			// Each record is a tag byte, a count byte and that many bytes of data. When the data
			// is longer than 4 characters, it holds a 4-digit area id, a state length byte and the
			// state id, and the last such record wins. For AddParam "06510400030102" the data is
			// "00030102", giving area 3 and state 2.
			while(shenqiuState.length() - weizhi >= 2){
				TouchuanUtil.mySubstring(shenqiuState, weizhi, 2);
				weizhi+=2;
				String shuju;
				int shujCount = Integer.parseInt(TouchuanUtil.mySubstring(shenqiuState, weizhi, 2),16);
				weizhi+=2;
				shujCount = shujCount *2;
				shuju = TouchuanUtil.mySubstring(shenqiuState, weizhi, shujCount);
				weizhi += shujCount;
				if(shuju.length() > 4){//内容
					String quyu = TouchuanUtil.mySubstring(shuju, 0, 4);
					String zhuangtai = TouchuanUtil.mySubstring(shuju, 4+2, Integer.parseInt(TouchuanUtil.mySubstring(shuju, 4, 2),16)*2);
					quyuid = Integer.parseInt(quyu,16);
					zhuangtaiid = Integer.parseInt(zhuangtai,16);
				}
			}
			// The area record's state list is searched for the state id, and the "area-state"
			// names come back only on a match; otherwise the result is "".
			KongzhiQuyuZhuangtaiEntity quyuentity = new QuyuZhuangtaiService().getItemData(String.valueOf(quyuid));
			List<ZhuangtaiZhiEntity> list = quyuentity.setUpdate();
			for (int i = 0;i<list.size();i++) {
				if(zhuangtaiid == list.get(i).getState()){
					return quyuentity.getName()+"-"+list.get(i).getName();
				}
			}
			
		}
		return "";
	}

	/**
	 * id is decimal "area-state", such as "3-2". AddParam is assigned only at the end, so it stays
	 * unchanged for an id without '-', an unknown area, or any parse failure, including "3-" with
	 * no state part.
	 */
	public void setZhuangtaiId(Context context,String id){
		if(!StringTool.getIsNull(id)){
			QuyuZhuangtaiService service = new QuyuZhuangtaiService();
			if(id.contains("-")){//场景状态的判断
				String[] ids = id.split("-");
				int quyuid = 0;
				int zhuangtaiid = 0;
				try{
					quyuid = Integer.parseInt(ids[0]);
					zhuangtaiid = Integer.parseInt(ids[1]);
					KongzhiQuyuZhuangtaiEntity entity = service.getItemData(String.valueOf(quyuid));
					if(entity == null || entity.getQuyuzhuangtaiId() == 0){
						return;
					}

					StringBuffer sb = new StringBuffer();
					sb.append("51");
					// States of 256 and above take two bytes, so the inner length grows from 04 to
					// 05 and the state's own length byte from 01 to 02.
					if(zhuangtaiid >= 256){
						sb.append("05");
					}else{
						sb.append("04");
					}
					sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(quyuid), 4));
					if(zhuangtaiid >= 256){
						sb.append("02");
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(zhuangtaiid),4));
					}else{
						sb.append("01");
						sb.append(TouchuanUtil.puJianchaNum(Integer.toHexString(zhuangtaiid),2));
					}

					// The whole record gets a leading byte count. Area 3 and state 2 give "51 04
					// 0003 01 02", which is 6 bytes, so AddParam becomes "06510400030102", the
					// form getZhuangtaiName parses.
					AddParam = TouchuanUtil.puJianchaNum(Integer.toHexString(sb.length()/2), 2)+sb.toString();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Replaces AddParam with every entry's configuration string joined in list order, so an empty
	 * list leaves it as ""; getDuoDianList splits it back.
	 */
	public void setDuodianList(List<DingshiqiDuodianEntity> list){
		StringBuilder sb = new StringBuilder();
		for (int i = 0;i<list.size();i++) {
			sb.append(list.get(i).getDingshiPeizhi());
		}
		AddParam = sb.toString();
	}
	
	public List<DingshiqiDuodianEntity> getDuoDianList(){
		List<DingshiqiDuodianEntity> list = new ArrayList<DingshiqiDuodianEntity>();
		if(AddParam ==null || AddParam.length() <=0){
			return list;
		}
		int weizhi = 0;
		// Each entry starts with a byte count n and spans 2+2n characters, including that byte,
		// which stays in the text handed to putDingshiPeizhi. "02AABB03CCDDEE" yields "02AABB" and
		// "03CCDDEE". Parsing stops when the count byte read comes back empty.
		while(AddParam.length() -weizhi >0){
			String shuju = TouchuanUtil.mySubstring(AddParam, weizhi, 2);
			if(StringTool.getIsNull(shuju)){
				return list;
			}
			int num = Integer.parseInt(shuju, 16);
			shuju = TouchuanUtil.mySubstring(AddParam, weizhi, 2+num*2);
			if(shuju != null && shuju.length()>0){
				DingshiqiDuodianEntity entity = new DingshiqiDuodianEntity();
				entity.putDingshiPeizhi(shuju);
				list.add(entity);
			}
			weizhi+= (2+num*2);
		}
		return list;
	}


}
