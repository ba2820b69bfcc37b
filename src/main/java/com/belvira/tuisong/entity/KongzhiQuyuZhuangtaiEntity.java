/*
 * Holds one configurable area state and converts it to and from a hex-text configuration frame
 * that begins with 51 and a byte length. The state is a list of selectable values with labels, the
 * current value, an update mode and mode-specific link data. putUpdate and setUpdate translate
 * between the dash-joined update_data/update_names strings and ZhuangtaiZhiEntity lists, and
 * getStateStr uses setUpdate to turn the current value into its label. getPeizhi encodes the id,
 * current value, mode, a block chosen by update_mode from spare1 and AddParam, and a permission
 * byte, resolving sensors, room models, conditions and channels through the manager classes.
 * setPeizhi reads the same layout back, and flag and spare2 decide id shifting and the final
 * permission byte.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.FangjianUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class KongzhiQuyuZhuangtaiEntity implements Serializable {


	/**
	 * Area state id, written as four hex digits; when flag is nonzero an id below 255 is moved
	 * into the high byte, so 5 becomes 0x500.
	 */
	private int quyuzhuangtaiId;

	private String name;
	
	
	/**
	 * Current value as text; setUpdate rewrites it through puJianchaNum with width 2, and
	 * getStateStr parses it as a decimal int to find the matching entry.
	 */
	private String state;
	
	/**
	 * Two-character mode code; it picks the entry type in setUpdate and the extra block that
	 * getPeizhi writes and setPeizhi reads or skips.
	 */
	private String update_mode;
	
	/**
	 * Dash-separated values matched by index with update_names; each piece must parse as a decimal
	 * int in setUpdate.
	 */
	private String update_data;
	
	private String update_names;
	/**
	 * Hex parameter text: in mode 03 characters 2 to 17 hold two 8-digit hex lux values, in mode
	 * 06 a one-byte parameter type followed by length-prefixed parameters.
	 */
	private String AddParam;

	/**
	 * Nonzero marks the global category: ids below 255 are shifted, spare1 is taken from parsed
	 * frames, and the permission byte depends on spare2.
	 */
	private int flag;

	/**
	 * Mode-dependent link: either an already encoded block, which is written as is once long
	 * enough, or a short decimal sensor or channel id or hex room id that getPeizhi resolves.
	 */
	private String spare1;

	private String spare2;
	public String getAddParam() {
		return AddParam;
	}

	public void setAddParam(String addParam) {
		AddParam = addParam;
	}
	public int getQuyuzhuangtaiId() {
		return quyuzhuangtaiId;
	}

	public void setQuyuzhuangtaiId(int quyuzhuangtaiId) {
		this.quyuzhuangtaiId = quyuzhuangtaiId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUpdate_mode() {
		return update_mode;
	}

	public void setUpdate_mode(String update_mode) {
		this.update_mode = update_mode;
	}

	public String getUpdate_data() {
		return update_data;
	}

	public void setUpdate_data(String update_data) {
		this.update_data = update_data;
	}



	public int getFlag() {
		return flag;
	}



	public void setFlag(int flag) {
		this.flag = flag;
	}



	public String getSpare1() {
		return spare1;
	}



	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}



	public String getUpdate_names() {
		return update_names;
	}



	public void setUpdate_names(String update_names) {
		this.update_names = update_names;
	}

	/**
	 * Labels each name with a lux value read from AddParam: when AddParam has at least 18
	 * characters, hex digits 2 to 9 give bgx1 and 10 to 17 give bgx2. The first name gets bgx2 and
	 * every later one bgx1, so A-B with bgx1=100 and bgx2=50 becomes A(50lux)-B(100lux). A shorter
	 * AddParam leaves both at 0, and without names the raw update_names is appended.
	 */
	public String getUpdate_namesZhaodu(){
		StringBuilder strBuild = new StringBuilder();
		String spare= getUpdate_names();
		String[] namess = null;
		if (!StringTool.getIsNull(spare)) {
			namess = spare.split("-");
		}
		String addpera = getAddParam();
		int bgx1=0;
		int bgx2=0;
		if(!StringTool.getIsNull(addpera)&&addpera.length()>=18){
			String str1 =TouchuanUtil.mySubstring(addpera, 2, 8);
			String str2 =TouchuanUtil.mySubstring(addpera, 10, 8);
			bgx1= Integer.parseInt(str1, 16);
			bgx2= Integer.parseInt(str2, 16);
		}
		if(namess!=null) {
			for (int k = 0; k < namess.length; k++) {
				if (strBuild.length()!=0) {
					strBuild.append("-");
				}
				strBuild.append(namess[k]);
				if(k==0){
					strBuild.append("("+bgx2+"lux)");
				}else {
					strBuild.append("("+bgx1+"lux)");
				}

			}
		}else {
			strBuild.append(spare);
		}
		return strBuild.toString();
	}



	@Override
	public String toString() {
		return "KongzhiQuyuZhuangtaiEntity{" +
				"quyuzhuangtaiId=" + quyuzhuangtaiId +
				", name='" + name + '\'' +
				", state='" + state + '\'' +
				", update_mode='" + update_mode + '\'' +
				", update_data='" + update_data + '\'' +
				", update_names='" + update_names + '\'' +
				", flag=" + flag +
				", spare1='" + spare1 + '\'' +
				", spare2='" + spare2 + '\'' +
				'}';
	}



	/**
	 * Stores a value list back into the dash-joined fields, states into update_data and names into
	 * update_names in the same order; a null or empty list changes nothing. In mode 01 spare1 also
	 * receives the first state, so update_mode must be set before this call.
	 */
	public void putUpdate(List<ZhuangtaiZhiEntity> list){
		if (list!=null&&list.size()!=0) {
			StringBuffer bufferDate = new StringBuffer();
			for (ZhuangtaiZhiEntity entity : list) {
				if (bufferDate.length()!=0) {
					bufferDate.append("-");
				}
				bufferDate.append(entity.getState());
			}

			StringBuffer bufferName = new StringBuffer();
			for (ZhuangtaiZhiEntity entity : list) {
				if (bufferName.length()!=0) {
					bufferName.append("-");
				}
				bufferName.append(entity.getName());
			}

			if("01".equals(getUpdate_mode())&&list.size()>0){
				setSpare1(list.get(0).getState()+"");
			}

			setUpdate_data(bufferDate.toString());
			setUpdate_names(bufferName.toString());
		}
	}

	/**
	 * Uses s=1, which adds lux suffixes to the labels in mode 03.
	 */
	public List<ZhuangtaiZhiEntity> setUpdate(){
		return setUpdate(1);
	}

	/**
	 * Rebuilds the entry list from update_data, taking each label by index from update_names, or
	 * 状态 plus the index when names are missing or too few. Modes 01/03 give type 1, 02/05/07 give
	 * 2, 04 gives 3, anything else 0. An entry is current when its value equals state after both
	 * pass through puJianchaNum with width 2, which also overwrites the state field. A parse error
	 * stops the loop and returns the entries built so far.
	 */
	public List<ZhuangtaiZhiEntity> setUpdate(int s){
		List<ZhuangtaiZhiEntity> list = new ArrayList<>();
		if (!StringTool.getIsNull(update_data)) {
			String[] dates = update_data.split("-");
			String[] namess = null;
			if (!StringTool.getIsNull(update_names)) {
				namess = update_names.split("-");
			}

			try {

				//设置状态的类型。
				int type = 0;
				if ("01".equalsIgnoreCase(update_mode)||"03".equalsIgnoreCase(update_mode)){
					type=1;
				}else if ("02".equalsIgnoreCase(update_mode)){
					type=2;
				}else if ("04".equalsIgnoreCase(update_mode)){
					type=3;
				}else if ("05".equalsIgnoreCase(update_mode)||"07".equalsIgnoreCase(update_mode)){
					type=2;
				}
				int uptype = type;
				int bgx1=0;
				int bgx2=0;
				// Lux values are read only when s is 1 in mode 03, from the same positions as
				// getUpdate_namesZhaodu, so getStateStr(0) yields plain labels.
				if(s==1&&"03".equalsIgnoreCase(update_mode)) {
					String addpera = getAddParam();
					if (!StringTool.getIsNull(addpera)&&addpera.length()>=18) {
						String str1 =TouchuanUtil.mySubstring(addpera, 2, 8);
						String str2 =TouchuanUtil.mySubstring(addpera, 10, 8);
						bgx1= Integer.parseInt(str1, 16);
						bgx2= Integer.parseInt(str2, 16);
					}
				}
				for (int l = 0; l < dates.length; l++) {
					String names="状态"+l;
					String temp = dates[l];
					if (namess != null) {
						if (l < namess.length) {
							names = namess[l];
							if (s==1&&"03".equalsIgnoreCase(update_mode)){
								if(l==0){
									names = names+"("+bgx2+"lux)";
								}else {
									names = names+"("+bgx1+"lux)";
								}
							}
						}
					}
					boolean dangqianzhuangtai=false;
					if (state!=null){
						state = TouchuanUtil.puJianchaNum(state, 2);
						temp = TouchuanUtil.puJianchaNum(temp, 2);
						dangqianzhuangtai = state.equals(temp);
					}
					list.add(new ZhuangtaiZhiEntity(names,Integer.parseInt(temp), dangqianzhuangtai?1:0, uptype));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getStateStr(){
		return getStateStr(1);
	}

	/**
	 * Returns the label of the first entry whose value equals state parsed as a decimal int, else
	 * state itself; update_data 1-2, update_names Off-On and state 2 give On. Because setUpdate
	 * runs first, state has already passed through puJianchaNum when it is parsed.
	 */
	public String getStateStr(int s){
		String res =state;
		List<ZhuangtaiZhiEntity> list = setUpdate(s);
		for (int i = 0; i < list.size(); i++) {
			if (Integer.parseInt(state) == list.get(i).getState()) {
				res = list.get(i).getName();
				break;
			}
		}
		return res;
	}

	/**
	 * Builds the hex frame: 51, a length byte counting the rest, then id (4 digits), a value
	 * length byte, the value, the mode, a mode-specific block and a permission byte. setPeizhi
	 * must read these parts in the same order and widths.
	 */
	public String getPeizhi(){
		StringBuffer mBuffer = new StringBuffer();
		int id = quyuzhuangtaiId;
		if (flag!=0){
			//全局分类
			if (quyuzhuangtaiId<255){
				// A small id moves into the high byte, so 3 becomes 0x300; ids of 255 or more are
				// kept.
				id = quyuzhuangtaiId<<8;
			}
		}
		TiaojianManager tiaojianManager = new TiaojianManager();
		mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(id), 4));
		String type = TouchuanUtil.puJianchaNum(getUpdate_mode(),2);
		if(StringTool.getIsNull(type)){
			//TODO 类型为空的时候的处理方式需要考虑
			type="00";
		}
		String status = TouchuanUtil.puJianchaNum(state,2);
		if ("01".equalsIgnoreCase(type)){
			// Mode 01 carries a four-byte value; the other modes use one byte.
			status = TouchuanUtil.puJianchaNum(state,8);
		}


		// Byte count rounded up for an odd digit count: 3 digits give 2 bytes.
		int len = status.length()/2+(0==status.length()%2?0:1);
		mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(len), 2));
		mBuffer.append(status);
		mBuffer.append(type);
		if (("01".equalsIgnoreCase(type)||"03".equalsIgnoreCase(type))&&!StringTool.getIsNull(getSpare1())){
			//智慧模块信息
			if (spare1!=null&&spare1.length()>=14){
				mBuffer.append(spare1);
			}else {
				int sensorId = 0;
				if (spare1!=null&&spare1.length()<=6){
					sensorId = Integer.parseInt(spare1);
				}
				SensorManager sensorManager=  new SensorManager();
				Sensor sensor = sensorManager.GetSensor(sensorId);
				if (sensor!=null&& sensor.getSensorId()!=0){
					mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()), 4));
					mBuffer.append(TouchuanUtil.puJianchaNum(sensor.getAddress(), 8));
					mBuffer.append("09");
				}
				// Mode 03 follows the looked-up sensor block with the raw AddParam; a ready spare1
				// is written without AddParam.
				if ("03".equalsIgnoreCase(type)){
					mBuffer.append(AddParam);
				}
			}
		}else if("05".equalsIgnoreCase(type)&&!StringTool.getIsNull(getSpare1())){
			//场景;
				if (spare1!=null&&spare1.length()>=6){
					mBuffer.append(spare1);
				}else {
					int roomid = 0;
					if (spare1!=null&&spare1.length()<=4){
						roomid = Integer.parseInt(spare1,16);
					}
					ControlModelManager controlModelManager = new ControlModelManager();
					ArrayList<ConModelEntity> modelEntity = controlModelManager.GetAllConModelEntitysByID(roomid);
					if (modelEntity != null&&modelEntity.size()>0) {
						ConModelEntity roomModelEntity = modelEntity.get(0);
						if (roomModelEntity!=null){
							mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(roomModelEntity.getModelType()),2));
						}else {
							mBuffer.append("0C");
						}
						mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(roomid),4));
					}

				}
		}else if("06".equalsIgnoreCase(type)&&!StringTool.getIsNull(getSpare1())){
			//智慧模块高级功能
			if (spare1!=null&&spare1.length()>=14){
				mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(spare1.length()/2), 2));
				mBuffer.append(spare1);
			}else {
				StringBuilder mBodyBuffer = new StringBuilder();
				int sensorId = 0;
				if (spare1!=null&&spare1.length()<=6){
					sensorId = Integer.parseInt(spare1);
				}
				SensorManager sensorManager=  new SensorManager();
				Sensor sensor = sensorManager.GetSensor(sensorId);
				if (sensor!=null&& sensor.getSensorId()!=0){
					mBodyBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(sensor.getType()), 4));
					mBodyBuffer.append(TouchuanUtil.puJianchaNum(sensor.getAddress(), 8));
					mBodyBuffer.append("09");
				}
				StringBuilder zhihuiBuffer = new StringBuilder();
				zhihuiBuffer.append("04");
					//智慧模块条件类型
				DebugLog.E_Z("=AddParam=="+AddParam);
					// Walks AddParam as length-prefixed parameters: a length byte L, then L bytes
					// taken as tempx. The loop ends when fewer than 2 characters remain or a
					// length is empty.
					int start = 2;//跳过参数类型
					while(AddParam.length()-start>=2) {
						String aParamLnl = null;
						aParamLnl = TouchuanUtil.mySubstring(AddParam, start, 2);
						start +=2;
						if (StringTool.getIsNull(aParamLnl)){
							break;
						}
						int filelenth = Integer.parseInt(aParamLnl, 16);
						String tempx = TouchuanUtil.mySubstring(AddParam, start, filelenth*2);
						start+=(filelenth*2);
						String aTiaoJianLnl = null;
						StringBuilder hzhxBuilder = new StringBuilder();
						StringBuilder hzhxBuilderTiaojian = new StringBuilder();
						aTiaoJianLnl= TouchuanUtil.mySubstring(tempx, 0, 2);
						int bhx = 0;
						int tiaojianLnl;
						// The first byte of tempx is the condition section size N, and its N bytes
						// are pairs of number and status. Each status is looked up as a hex
						// condition id and replaced by the TiaojianUtil.getParamStr text.
						if (!StringTool.getIsNull(aTiaoJianLnl) && (tiaojianLnl = Integer.parseInt(aTiaoJianLnl, 16)) != 0) {
							String strShuliang = TouchuanUtil.mySubstring(tempx, 2, tiaojianLnl * 2);
							if (!"00".equalsIgnoreCase(strShuliang)) {
								while (strShuliang.length() - bhx >= 2) {
									String aBeanHao = null;
									aBeanHao = TouchuanUtil.mySubstring(strShuliang, bhx, 2);
									bhx += 2;
									if (StringTool.getIsNull(aBeanHao)) {
										break;
									}
									String bStatus = TouchuanUtil.mySubstring(strShuliang, bhx, 2);
									bhx += 2;
									if (StringTool.getIsNull(bStatus)) {
										break;
									}
									hzhxBuilderTiaojian.append(TiaojianUtil.getParamStr(null, "" + tiaojianManager.GetTiaojianEntitysByTiaojianId(Integer.parseInt(bStatus, 16)).getTiaojianId()));
								}
							}
							// Skips the whole condition section so the rest of tempx is copied
							// unchanged.
							bhx = 2 + tiaojianLnl * 2;//条件个数不计入到长度中
						} else {
							bhx = 2;
						}
						// Each parameter is rebuilt as converted-condition byte count, conditions
						// and remainder, then prefixed with its new byte length. For example
						// AddParam 01 03 00AABB gives N=0 and rebuilt 00AABB, so 03 00AABB is
						// appended.
						hzhxBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hzhxBuilderTiaojian.length() / 2), 2));
						hzhxBuilder.append(hzhxBuilderTiaojian);
						hzhxBuilder.append(TouchuanUtil.mySubstring(tempx, bhx, tempx.length() - bhx));
						zhihuiBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(hzhxBuilder.length() / 2), 2));
						zhihuiBuffer.append(hzhxBuilder);

				}
				mBodyBuffer.append(zhihuiBuffer);

				mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(mBodyBuffer.length()/2), 2));
				mBuffer.append(mBodyBuffer);
			}
		}else if("07".equalsIgnoreCase(type)&&!StringTool.getIsNull(getSpare1())){
			//电器联动
			ChannelManager channelManager = new ChannelManager();
			Channel channel = null;
			// Twelve or more characters hold a 4-digit hex channel type and an 8-digit address,
			// and id 0x99 lets the built Channel pass the nonzero id check below. Shorter text is
			// a decimal channel id looked up by ChannelManager.
			if (spare1!=null&&spare1.length()>=12){
				channel = new Channel();
				channel.setAddress(spare1.substring(4,12));
				channel.setChannelType(Integer.parseInt(spare1.substring(0,4),16));
				channel.setChannelId(0x99);
			}else {
				int channelId = 0;
				if (spare1!=null&&spare1.length()<=6){
					channelId = Integer.parseInt(spare1);
				}
				channel = channelManager.GetChannel(channelId);
			}
			if (channel!=null&&channel.getChannelId()!=0){
				String chuanganqi ="00";
				String daohang= "00";
				String zhihui= "00";
				// Picks three bytes by channel type: thermostat 00/22/01, curtain 01/02/03, color
				// light, dimmer or type 0x1013 01/01/03, any other 00/00/00.
				if (ChannelType.isWenkong(channel.getChannelType())){
					//温控的话
					chuanganqi = "00";
					daohang= "22";
					zhihui= "01";
				}else if (ChannelType.isChuangLian(channel.getChannelType())) {
					chuanganqi = "01";
					daohang= "02";
					zhihui= "03";
				}else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))||ChannelType.isTiaoguang(channel.getChannelType())|| 0x1013 ==channel.getChannelType()){
					chuanganqi = "01";
					daohang= "01";
					zhihui= "03";
				}

				StringBuilder zhihuiBuffer = new StringBuilder();
				zhihuiBuffer.append(chuanganqi);
				zhihuiBuffer.append("01");
				zhihuiBuffer.append(daohang);
				zhihuiBuffer.append(zhihui);
				StringBuilder mChannelBuffer = new StringBuilder();
				// Type, address, 02, 00 and a length byte for the four linkage bytes make 13
				// bytes, the 26 characters setPeizhi skips in mode 07.
				mChannelBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(channel.getChannelType()), 4));
				mChannelBuffer.append(TouchuanUtil.puJianchaNum(channel.getAddress(), 8));
				mChannelBuffer.append("02"); //通道联动
				mChannelBuffer.append("00");
				mChannelBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(zhihuiBuffer.length()/2), 2));
				mChannelBuffer.append(zhihuiBuffer);

				mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(mChannelBuffer.length()/2), 2));
				mBuffer.append(mChannelBuffer);
			}
		}else if("02".equalsIgnoreCase(type)){
			//天气
			mBuffer.append("1072");
			try {
				byte[] myname = "weather".getBytes("UTF-8");
				mBuffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(myname.length), 2));//长度
				mBuffer.append(TouchuanUtil.bytesToHexString(myname));//名称
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Permission byte: 00 outside the global category, otherwise 11 when isGonggongQuanxian
		// holds and 01 when it does not.
		if (flag==0){
			mBuffer.append("00");
		}else {
			if (!isGonggongQuanxian()) {
				mBuffer.append("01");
			}else {
				mBuffer.append("11");
			}
		}
		DebugLog.E_Z("spare1="+spare1);
		// The length counts mBuffer only: a 12-character body is 6 bytes, written as
		// toHexString(6) padded to two digits.
		String result = "51"+TouchuanUtil.puJianchaNum(Integer.toHexString(mBuffer.length()/2), 2);
		DebugLog.E_Z(name+"-状态配置-"+result+ mBuffer.toString());
		return result+ mBuffer.toString();
	}

	/**
	 * Parses a frame from getPeizhi: skips 51 and its length (4 characters), reads id, value
	 * length byte, value and mode, then reads or skips the mode block by its fixed or prefixed
	 * width. Empty input changes nothing, and update_data and update_names are never touched.
	 */
	public void setPeizhi(String peizhi){
		if (StringTool.getIsNull(peizhi)){
			return;
		}
		int mstart = 4;
		quyuzhuangtaiId=Integer.parseInt(TouchuanUtil.mySubstring(peizhi,mstart,4),16);mstart+=4;
		int len=2*Integer.parseInt(TouchuanUtil.mySubstring(peizhi,mstart,2),16);mstart+=2;
		state=TouchuanUtil.mySubstring(peizhi,mstart,len);mstart+=len;
		update_mode=TouchuanUtil.mySubstring(peizhi,mstart,2);mstart+=2;
		String spare = "";
		if ("01".equalsIgnoreCase(update_mode)){
			spare = TouchuanUtil.mySubstring(peizhi,mstart,14);mstart+=14;
		}
		if ("03".equalsIgnoreCase(update_mode)){
			// Takes 44 characters, which getPeizhi later writes back as a ready spare1.
			spare = TouchuanUtil.mySubstring(peizhi,mstart,(4+5*8));mstart+=44;
		}
		if ("05".equalsIgnoreCase(update_mode)){
			spare = TouchuanUtil.mySubstring(peizhi,mstart,6);mstart+=6;
		}
		if ("06".equalsIgnoreCase(update_mode)){
			String speaealen = TouchuanUtil.mySubstring(peizhi,mstart,2);mstart+=2;
			if (!StringTool.getIsNull(speaealen)){
				int plen = Integer.parseInt(speaealen,16)*2;
				spare = TouchuanUtil.mySubstring(peizhi,mstart,plen);mstart+=plen;
			}
		}
		if ("07".equalsIgnoreCase(update_mode)){
			mstart+=2;
			// Skips the block's length byte, keeps the 12-character type and address, and advances
			// past all 13 bytes of the block.
			spare = TouchuanUtil.mySubstring(peizhi,mstart,12);mstart+=26;
		}
		if ("02".equalsIgnoreCase(update_mode)){
			// Weather block: "1072", length byte and 7-byte name = 20 characters.
			mstart+=20;
		}
		// The flag byte is read only when the flag field is 0, and only into a local; the field
		// itself is never changed here.
		int mFlag = flag;
		if (mFlag==0){
			mFlag = Integer.parseInt(TouchuanUtil.mySubstring(peizhi,mstart,2),16);mstart+=2;
		}
		// With a nonzero flag the id is shifted as in getPeizhi, so 0x0005 becomes 0x500, and the
		// block text becomes spare1 for getPeizhi to reuse; with flag 0 spare1 keeps its value.
		if (mFlag!=0){
			//全局分类
			if (quyuzhuangtaiId<255){
				quyuzhuangtaiId = quyuzhuangtaiId<<8;
			}
			if ("01".equalsIgnoreCase(update_mode)||"03".equalsIgnoreCase(update_mode)||"05".equalsIgnoreCase(update_mode)||"06".equalsIgnoreCase(update_mode)||"07".equalsIgnoreCase(update_mode)){
				spare1 = spare;
			}
		}
	}

	/**
	 * Outside the global category every state counts as public; inside it only when spare2 equals
	 * the house id of the record from FangjianUtil.GETF(), and a null record or null spare2 gives
	 * false.
	 */
	public boolean isGonggongQuanxian(){
		if (flag!=0) {
			fangjian houseinfo = FangjianUtil.GETF();
			return houseinfo != null && spare2 != null && spare2.equals(houseinfo.getHouseid());
		}
		return true;
	}


	/**
	 * Wraps mString with the length byte in front: total byte length, 51, the id shifted as in
	 * getPeizhi, 00, the byte length of mString rounded up, then mString. For example mString 0A0B
	 * gives length 02 and a 14-character buffer, so the prefix is length 7.
	 */
	public String getXuniChuanganqiPeizhi(String mString){
		String id = quyuzhuangtaiId+"";
		if (flag!=0){
			//全局分类
			if (quyuzhuangtaiId<255){
				id = (quyuzhuangtaiId<<8)+"";
			}
		}
		id = TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(id)), 4);
		String lenStr = TouchuanUtil.puJianchaNum(Integer.toHexString((mString.length()/2+mString.length()%2)), 2);
		StringBuilder mBuffer = new StringBuilder();
		mBuffer.append("51");
		mBuffer.append(id);
		mBuffer.append("00");
		mBuffer.append(lenStr);
		mBuffer.append(mString);
		String lenS = TouchuanUtil.puJianchaNum(Integer.toHexString(mBuffer.length()/2), 2);
		return lenS+mBuffer;
	}
}
