/*
 * Holds one sensor record as plain bean properties and converts its schedule between a JSON form
 * and a packed 32-bit hex string kept in param1. setDingshiConf reads the JSON keys type, time,
 * day and sun, picks a SensorType constant and writes the packed fields into param1.
 * getDingshiqiConf reads type and param1 back into the same JSON keys. The two share type and
 * param1, so type must match the layout in param1 before decoding. PublicData feeds getPublicAddr
 * and getPublicType, and type also picks the icon in getTypeImage.
 */
package com.belvira.icontrol.entities;

import com.belvira.R;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Sensor implements Serializable {
	private int sensorId;
	private int controllerId;
	private String name;
	private String description;
	private int type;
	private String address;
	private int modle=-1;
	
	private int modle1=-1;

	
	private String param1;
	private String param2;
	private boolean state;
	private String stateValue;
	private String StateFlag;
	private String Version;
	private String Spare;
	private boolean shieldState;
	private int SensorPattern=0;
	/**
	 * Expected as text, a "-", then a number; it is split again on every call to getPublicAddr and
	 * getPublicType.
	 */
	private String PublicData;
	public boolean isZengqiang;
	
	
	public int getModle() {
		return modle;
	}

	public void setModle(int modle) {
		this.modle = modle;
	}

	public String getStateFlag() {
		return StateFlag;
	}

	public void setStateFlag(String stateFlag) {
		StateFlag = stateFlag;
	}
	
	
	
	public String getPublicData() {
		return PublicData;
	}
	
	/**
	 * Returns the part of PublicData before the first "-" when that part is exactly eight
	 * characters, and address otherwise; for example "12345678-3" gives "12345678", while "1234-3"
	 * gives address.
	 */
	public String getPublicAddr()
	{
		String publicAddr=address;
		if(!StringTool.getIsNull(PublicData)&&PublicData.contains("-"))
		{
		String ss[]=	PublicData.split("-");
		if(ss[0].length()==8)
		{
			publicAddr=ss[0];
		}
		}
		return publicAddr;
	}
	
	/**
	 * Parses the part after the first "-" as a decimal int, so "12345678-3" gives 3; it returns -1
	 * when PublicData is empty or has no "-", and a non-numeric part throws NumberFormatException.
	 */
	public int getPublicType()
	{
		int publicType=-1;
		if(!StringTool.getIsNull(PublicData)&&PublicData.contains("-"))
		{
		String ss[]=	PublicData.split("-");
		publicType=Integer.parseInt(ss[1]);
		}
		return publicType;
	}


	public void setPublicData(String publicData) {
		PublicData = publicData;
	}


	public int getModle1() {
		return modle1;
	}

	public void setModle1(int modle) {
		this.modle1 = modle;
	}

	public int getSensorPattern() {
		return SensorPattern;
	}

	public void setSensorPattern(int sensorPattern) {
		SensorPattern = sensorPattern;
	}

	public boolean getShieldState() {
		return shieldState;
	}

	public void setShieldState(boolean shieldState) {
		this.shieldState = shieldState;
	}

	public String getStateValue() {
		return stateValue;
	}

	public void setStateValue(String stateValue) {
		this.stateValue = stateValue;
	}

	public boolean getState() {
		return state;
	}


	public void setState(boolean state) {
		this.state = state;
	}


	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	
	
	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getSpare() {
		return Spare;
	}

	public void setSpare(String spare) {
		Spare = spare;
	}

	/**
	 * Leaves out StateFlag, Version, Spare, PublicData and isZengqiang.
	 */
	@Override
	public String toString() {
		return "Sensor{" +
				"sensorId=" + sensorId +
				", controllerId=" + controllerId +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				", type=" + type +
				", address='" + address + '\'' +
				", modle=" + modle +
				", modle1=" + modle1 +
				", param1='" + param1 + '\'' +
				", param2='" + param2 + '\'' +
				", state=" + state +
				", stateValue='" + stateValue + '\'' +
				", shieldState=" + shieldState +
				", SensorPattern=" + SensorPattern +
				'}';
	}

	/**
	 * Parses the timer configuration JSON into type and param1.
	 * @param dingshiConf
	 * @throws JSONException
	 */
	public void setDingshiConf(String dingshiConf) throws JSONException {
		// An empty config leaves type and param1 unchanged; otherwise type is always overwritten,
		// and param1 is overwritten in every branch except a MOMENT time that DateUtil cannot
		// parse.
		if(!StringTool.getIsNull(dingshiConf))
		{
			JSONObject oConf=new JSONObject(dingshiConf);
			String Time="";
			String day="";
			String sun="";
			
			// A missing type key, or any value other than "week" or "day" (such as "once"), gives
			// MOMENT_SENSOR.
			int _type=SensorType.MOMENT_SENSOR;
			if(!oConf.isNull("type"))
			{
				String _typeStr=oConf.getString("type");
				if("week".equals(_typeStr))
				{
					_type=SensorType.WEEK_CYCLE_SENSOR;
				}else if("day".equals(_typeStr))
				{
					_type=SensorType.TIME_INTERVAL_SENSOR;
				}else
				{
					_type=SensorType.MOMENT_SENSOR;
				}
			}
			
			if(!oConf.isNull("time"))
			{
				Time=oConf.getString("time");
			}
			
			if(!oConf.isNull("day"))
			{
				day=oConf.getString("day");
			}
			int S=0;
			int P=0;
			// A sun entry switches each base type to its _Di variant and supplies S, the index of
			// the prefix in rb, ra, sb, sa, and P, the hex number after the colon; "sa:1e" gives
			// S=3 and P=30, and an unknown prefix leaves S at 0.
			if(!oConf.isNull("sun"))
			{
				sun=oConf.getString("sun");
				String s[]=sun.split(":");
				int smyType=_type;
				switch(_type)
				{
				case SensorType.TIME_INTERVAL_SENSOR:
					smyType=SensorType.TIME_INTERVAL_SENSOR_Di;
					break;
				case SensorType.MOMENT_SENSOR:
					smyType=SensorType.MOMENT_SENSOR_Di;
					break;	
				case SensorType.WEEK_CYCLE_SENSOR:
					smyType=SensorType.WEEK_CYCLE_SENSOR_Di;
					break;
				}
				String[] ns= new String[]{"rb","ra","sb","sa"}; 
				for(int i=0;i<ns.length;i++)
				{
					if(s[0].equalsIgnoreCase(ns[i]))
					{
						S=i;
						break;
					}
				}
				// Without a colon P stays 0; a non-hex suffix throws NumberFormatException out of
				// this method.
				if(s.length>1)
				{
					P= Integer.parseInt(s[1], 16);
				}
				
				_type=smyType;
			}
			
			type=_type;
			
			switch(type)
			{
			case SensorType.MOMENT_SENSOR:
			case SensorType.MOMENT_SENSOR_Di:
				
				Date date= DateUtil.string2DateShifen(Time);
				if(date!=null)
				{
					
					// Non-_Di times are stored as seconds of local wall-clock time: the epoch
					// value plus the zone's raw offset and the DST offset at that date, so a zone
					// at UTC+8 with no DST adds 28800 seconds.
					long dstZoneOffset= TimeZone.getDefault().getRawOffset();
					Calendar c=Calendar.getInstance();
					c.setTime(date);
					long dstDaylightOffset= c.get(Calendar.DST_OFFSET);
					
					if(type==SensorType.MOMENT_SENSOR_Di)
					{
							
						// The 12+4+5+2+9 bit widths add up to 32 and match the slices
						// getDingshiqiConf reads at offsets 0, 12, 16, 21 and 23; MONTH is
						// Calendar's zero-based month, which fits in 4 bits and is passed back
						// unchanged on decode.
						StringBuffer sb=new StringBuffer();
						sb.append(TouchuanUtil.puJianchaNum(Long.toBinaryString(c.get(Calendar.YEAR)), 12));
						sb.append(TouchuanUtil.puJianchaNum(Long.toBinaryString(c.get(Calendar.MONTH)), 4));
						sb.append(TouchuanUtil.puJianchaNum(Long.toBinaryString(c.get(Calendar.DATE)), 5));
						sb.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(S), 2));
						sb.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(P), 9));
						param1 =TouchuanUtil.puJianchaNum( Long.toHexString(Long.parseLong(sb.toString(),2)),8);
					}else
					{
						param1=TouchuanUtil.puJianchaNum(Long.toHexString(  (c.getTime().getTime()+dstZoneOffset+dstDaylightOffset)/1000),8);
					}
				}
				break;
				case SensorType.WEEK_CYCLE_SENSOR:
				case SensorType.WEEK_CYCLE_SENSOR_Di:
					StringBuffer sbTime=new StringBuffer();
					// Seven day flags, then 14 filler positions, then 11 time bits, 32 in all, so
					// the time lands at offset 21, where getDingshiqiConf reads it.
					StringBuffer binaryDay=new StringBuffer( TouchuanUtil.puJianchaNum("", 7));
					
					// day must be a comma-separated list of integers; an empty day string makes
					// parseInt throw NumberFormatException.
					String[] days=day.split(",");
					for(int i=0;i<days.length;i++)
					{
						// Each listed day d from 1 to 6 sets the character at index 6-d, and 7 is
						// first mapped to 0 so it sets the last character; "1,7" sets indexes 5
						// and 6.
						int tempDay=Integer.parseInt(days[i]);
						
						if(tempDay==7)
							tempDay=0;
						
						// mark the selected weekday bit
						binaryDay=	binaryDay.replace(binaryDay.length()-1-tempDay, binaryDay.length()-tempDay, "1");
					}
					
					sbTime.append(binaryDay);
					  
					sbTime.append(TouchuanUtil.puJianchaNum("", 14));
					if(type==SensorType.WEEK_CYCLE_SENSOR_Di)
					{
						sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(S), 2));
						sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(P), 9));
					 
					} else
					{
							// Hour takes 5 bits and minute 6, and they are appended only when time
							// splits into exactly two parts.
							String[] s=Time.split(":");
							if(s.length==2)
							{ 
								sbTime.append(TouchuanUtil.puJianchaNum( Integer.toBinaryString(Integer.parseInt(s[0])),5));
								sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(Integer.parseInt(s[1])),6));
							  
							}
					}
					
					param1=TouchuanUtil.puJianchaNum( Long.toHexString(Long.parseLong(sbTime.toString(),2)),8);
					break;
					
				case SensorType.TIME_INTERVAL_SENSOR:
				case SensorType.TIME_INTERVAL_SENSOR_Di:
					
					// Only 11 bits are built here, and widening to 32 on decode puts them at
					// offsets 21 to 31. If time is not in h:m form, sbTime stays empty and
					// Long.parseLong throws NumberFormatException.
					sbTime=new StringBuffer();
					if(type==SensorType.TIME_INTERVAL_SENSOR_Di)
					{
						sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(S), 2));
						sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(P), 9));
					}else
					{
						String[] s=Time.split(":");
						if(s.length==2)
						{ 
							sbTime.append(TouchuanUtil.puJianchaNum( Integer.toBinaryString(Integer.parseInt(s[0])),5));
							sbTime.append(TouchuanUtil.puJianchaNum(Integer.toBinaryString(Integer.parseInt(s[1])),6));
						}
					}
					 
					param1=TouchuanUtil.puJianchaNum( Long.toHexString(Long.parseLong(sbTime.toString(),2)),8);
					break;
			}
		}
	}
	
	/**
	 * Rebuilds the JSON that setDingshiConf accepts from type and param1. It returns an empty
	 * object when param1 is empty or when parsing throws, since the exception is caught and
	 * printed before any key is added.
	 */
	public JSONObject getDingshiqiConf()
	{
		JSONObject oConf=new JSONObject();
		
		try {
			String sunNames[]=new String[]{"rb","ra","sb","sa"}; 
			
			if(commonTool.getIsNull(param1))
			{
				return oConf;
			}
			
			// param1 is read as hex and widened to a 32-character binary string so that fixed
			// offsets can be sliced from it.
			String param1Binary=TouchuanUtil.puJianchaNum(Long.toBinaryString(Long.valueOf( Long.parseLong(param1, 16))), 32);
			// Types outside the three cases keep "once" with an empty time; setDingshiConf maps
			// "once" back to MOMENT_SENSOR.
			String _type="once";
			String time="";
			String day="";
			String sun="";
			 
			
			switch(type)
			{
			case SensorType.MOMENT_SENSOR_Di:
			case SensorType.MOMENT_SENSOR:
				Calendar cTime=Calendar.getInstance();
				 
				if(type==SensorType.MOMENT_SENSOR_Di)
				{
					int year=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 0, 12),2);
					int Month=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 12, 4),2);
					int date=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 16, 5),2);
					String s8=TouchuanUtil.mySubstring(param1Binary, 21, 2);
					int s9=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 23, 9),2);
					
					// P is treated as minutes after midnight, so P=90 gives 1:30; sun is rebuilt
					// as the prefix plus lower-case hex, so S=3 and P=30 give "sa:1e".
					cTime.set(year, Month, date, s9/60, s9%60);
					
					time=DateUtil.date2str(cTime.getTime());
					sun=sunNames[Integer.parseInt(s8, 2)]+":"+Integer.toHexString(s9);
					
				}else
				{
					// Undoes the encoding offset in two steps: the first subtraction finds a
					// nearby instant, and that instant's DST offset is then subtracted as well.
					long dstZoneOffset= TimeZone.getDefault().getRawOffset();
					cTime.setTimeInMillis((Long.parseLong(param1, 16)*1000)-dstZoneOffset);
					long dstDaylightOffset= cTime.get(Calendar.DST_OFFSET);
					
					DebugLog.E_Z( dstZoneOffset+"xiashiling--"+dstDaylightOffset);
					cTime.setTimeInMillis((Long.parseLong(param1, 16)*1000)-dstZoneOffset-dstDaylightOffset);
					
					time=DateUtil.startDate2Shifenstr(cTime.getTime());
				}
				break;
			
			case SensorType.TIME_INTERVAL_SENSOR:
			case SensorType.TIME_INTERVAL_SENSOR_Di:
				_type="day";
				if(type==SensorType.TIME_INTERVAL_SENSOR_Di)
				{
					String s8=TouchuanUtil.mySubstring(param1Binary, 21, 2);
					int s9=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 23, 9),2);
					
					// Hours and minutes are not zero-padded, so P=65 gives "1:5", which
					// setDingshiConf still parses.
					time=s9/60+":"+s9%60;
					sun=sunNames[Integer.parseInt(s8, 2)]+":"+Integer.toHexString(s9);
				}else
				{
				String s4=TouchuanUtil.mySubstring(param1Binary, 21, 5);
				int s5=Integer.parseInt(s4,2);
				String s6=TouchuanUtil.mySubstring(param1Binary, 26, 6);
				int s7=Integer.parseInt(s6,2);
				 
				time=s5+":"+s7;
				}
				break;
			case SensorType.WEEK_CYCLE_SENSOR:
			case SensorType.WEEK_CYCLE_SENSOR_Di:
				_type="week";
				String s3=TouchuanUtil.mySubstring(param1Binary, 0, 7);
				// Walks the seven flags from the last character back, so i is the day number and 0
				// is reported as 7; flags at indexes 5 and 6 give "7,1".
				for(int i=0;i<s3.length();i++)
				{
					String s=	TouchuanUtil.mySubstring(s3, s3.length()-1-i, 1);
					if("1".equals(s))
					{
						if(day.length()!=0)
						{
							day+=",";
						}
						day+=i==0?7:i;
					}
				}
				if(type==SensorType.WEEK_CYCLE_SENSOR_Di)
				{
					String s8=TouchuanUtil.mySubstring(param1Binary, 21, 2);
					int s9=Integer.parseInt(TouchuanUtil.mySubstring(param1Binary, 23, 9),2);
					
					time=s9/60+":"+s9%60;
					sun=sunNames[Integer.parseInt(s8, 2)]+":"+Integer.toHexString(s9);
					
				} else
				{//前七位为周期，后面有数据
					String s4=TouchuanUtil.mySubstring(param1Binary, 21, 5);
					int s5=Integer.parseInt(s4,2);
					String s6=TouchuanUtil.mySubstring(param1Binary, 26, 6);
					int s7=Integer.parseInt(s6,2);
					 
					time=s5+":"+s7;
				}
				break;
			}
			oConf.put("type", _type);
			oConf.put("time", time);
			
			if(!StringTool.getIsNull(day))
			{
				oConf.put("day", day);
			}
			if(!StringTool.getIsNull(sun))
			{
				oConf.put("sun", sun);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oConf;
	}

	/**
	 * Type 289 and MENCICHUANGNEW have fixed drawables; other types use SensorType.isHongwai to
	 * choose between two more.
	 */
	public int getTypeImage() {
		int imgId=0;
		switch(type)
		{
			case 289://定时器
				imgId=R.drawable.casual_clock;
				break;
			case SensorType.MENCICHUANGNEW://门磁/窗磁
				imgId=R.drawable.mencichuang;
				break;
			default :
				if(SensorType.isHongwai(type))
				{
					imgId=R.drawable.hongwairenti;
				}else
				{
					imgId=R.drawable.e2_4;
				}
				break;
		}
		return imgId;
	}

}
