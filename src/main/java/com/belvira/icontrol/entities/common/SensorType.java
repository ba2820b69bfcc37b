/*
 * Defines integer codes for sensor kinds and groups them for the setup screens. GetENSensorTypes
 * and the two timer lists hold ordered codes. The select-index methods turn a list position picked
 * in the UI into a code, and throw on a position outside the list. GetSensorType_String goes the
 * other way: it pairs the same list with a string-array resource by position, then falls back to a
 * switch for codes outside the list. The is... predicates test family membership, and the
 * backlight checks are nested so each wider check also accepts every code of the narrower one it
 * calls.
 */
package com.belvira.icontrol.entities.common;

import android.content.Context;

import com.belvira.R;

public class SensorType {
	public static final int ONE_BUTTON_SWITCH_SENSOR = 0x0101; 
	public static final int TWO_BUTTON_SWITCH_SENSOR = 0x0102;
	public static final int FOUR_SWITCH_SENSOR = 0x0103;
	public static final int FOUR_BUTTON_SWITCH_SENSOR = 0x0104;
	/**
	 * Shares 0x0108 with DANJIAN_SENSORS, so equality tests, the predicates and the label lookup
	 * cannot tell the two apart.
	 */
	public static final int EIGHT_BUTTON_SWITCH_SENSOR = 0x0108;
	
	public static final int _2_4G_KAIGUAN = 0x0105;
	public static final int HUJIAO_SENSORS = 0x0106;
	public static final int XUANNIU_SENSORS = 0x0107;
	public static final int DANJIAN_SENSORS = 0x0108;
	public static final int SHUANGJIAN_SENSORS = 0x0109;
	public static final int YUYIN_SENSORS = 0x0601;
	public static final int MENCICHUANGNEW = 0x010a;
	public static final int BEIGUANG_KAIGUAN = 0x0130;
	public static final int BEIGUANG_KAIGUA_BATONGDAO = 0x0131;
	public static final int BEIGUANG_KAIGUA_BATONGDAO_DAN = 0x0132;
	public static final int BEIGUANG_KAIGUA_BATONGDAO_SHUANG = 0x0133;
	public static final int BEIGUANG_KAIGUA_BATONGDAO_SAN = 0x0134;
	public static final int BEIGUANG_KAIGUAN_QITONGDAO = 0x0144;
	//新的
	public static final int BEIGUANG_KAIGUAN_DANJIAN = 0x0150;
	public static final int BEIGUANG_KAIGUAN_SHUANGJIAN = 0x0151;
	public static final int BEIGUANG_KAIGUAN_SANJIAN = 0x0152;
	public static final int BEIGUANG_KAIGUAN_SIJIAN = 0x0153;
	public static final int BEIGUANG_KAIGUAN_LIUJIAN = 0x0154;
	public static final int BEIGUANG_KAIGUAN_BAJIAN = 0x0155;
	public static final int BEIGUANG_KAIGUAN_YUANNIU = 0x0156;
	//改造的
	public static final int BEIGUANG_KAIGUAN_DANJIAN_GAIZAO = 0x0160;
	public static final int BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO = 0x0161;
	public static final int BEIGUANG_KAIGUAN_SANJIAN_GAIZAO = 0x0162;
	public static final int BEIGUANG_KAIGUAN_SIJIAN_GAIZAO = 0x0163;
	public static final int BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO = 0x0164;
	public static final int BEIGUANG_KAIGUAN_BAJIAN_GAIZAO = 0x0165;
	//新的背光弱电版多路路
	public static final int BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA = 0x0180;
	public static final int BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA = 0x0181;
	public static final int BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA = 0x0182;
	public static final int BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA = 0x0183;
	public static final int BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA = 0x0184;
	public static final int BEIGUANG_KAIGUAN_BAJIAN_GAIZAO_JIANHUA = 0x0185;

	/**
	 * The _Di timer codes are the base codes plus 0x10: 0x0302 and 0x0312, 0x0301 and 0x0311,
	 * 0x0305 and 0x0315.
	 */
	public static final int TIME_INTERVAL_SENSOR= 0x0302; //时间段触发的定时器
	public static final int TIME_INTERVAL_SENSOR_Di = 0x0312; //时间段触发的定时器
	public static final int CLOCKING_SENSOR = 0x0303;
	public static final int WEEK_CYCLE_SENSOR = 0x0305; //周期 星期
	public static final int WEEK_CYCLE_SENSOR_Di = 0x0315; //周期 星期
	public static final int INTEGER_POINT_SENSOR = 0x0306;//整点触发的定时器
	public static final int MONTH_CYCLE_SENSOR = 0x0304; //月周期触发器
   public static final int CHUPINGKAIGUAN =0x010f;  //除平开关
   public static final int CHUPINGKAIGUAN_JICHANEG =0x0115;  //除平开关机床
	//人体感应器红外雷达人体感应器
	public static final int HONGWAIRENTIGANYING = 0x010b;
	//人体感应器红外雷达人体感应器无源
	public static final int HONGWAIRENTIGANYINGWUYUAN = 0x010c;
	//人体感应器红外雷达
	public static final int HONGWAILEIDA = 0x010d;
   //选轮开关
	public static final int XUANNIU_ANJIAN = 0x010e;

	//多点动作传感器
	public static final int DUODIAN_MOMENT_SENSOR=0x0321;

	//自能动作传感器
	public static final int MOMENT_SENSOR_Di=0x0311;

	
	//功能传感器
	public static final int MOMENT_SENSOR = 0x0301;
	public static final int INPUT_SWITCH_SENSOR = 0x0502;
	public static final int JIAOLIUJIEDIAN_SENSOR = 0x0503;
	public static final int ILL_SENSOR_INDOOR = 0x0211;
	public static final int ILL_SENSOR_OUTDOOR = 0x0213;

	
	//开关传感器
	public static final int ZHAODU_CHUANGANQI = 0x0202;
	public static final int AIR_SWITCH = 0x0401;
	/**
	 * Same value as DOOR_SENSORS, 0x0112, so GetSensorType_String gives the door-sensor label for
	 * this code too.
	 */
	public static final int KEY_CARD_SENSOR = 0x0112;
	public static final int XU_NI_SENSOR=0x0120;
	/**
	 * Same value as ZHAODU_CHUANGANQI, 0x0202, which is listed in GetENSensorTypes.
	 */
	public static final int LIGHT_SENSOR = 0x0202;
	public static final int TEMPERATURE_SENSOR = 0x0201;
	/**
	 * Alias of TEMPERATURE_SENSOR; both are 0x0201.
	 */
	public static final int TEMP_SENSOR = 0x0201;
	public static final int AIR_QUALITY_SENSOR = 0x0501;


	public static final int OCCUPANCY_SENSOR = 0x0111;
    public static final int WINDOW_CONTACT_SENSOR = 0x0110;
    public static final int DOOR_SENSORS = 0x0112;
    public static final int EXIST_SENSORS = 0x0113;
    public static final int ENOCEAN_OCCUPANCY_SENSOR = 0x0114;
    public static final int XUNIKAIGUANLEIXING=0x0121;//虚拟开关
    public static final int SMART_SWITCH=0x0122;//智能开关
    
	
	/**
	 * 根据传感器类型获取传感器的显示名称
	 */
	public static String GetSensorType_String(Context context, int type)
	{
		// Labels are matched to codes by position, so entry i names sensorTypes[i]. The resource
		// must keep the order of GetENSensorTypes and have no more entries than its twelve codes,
		// or sensorTypes[i] goes out of bounds.
		String[] SensorType_String=context.getResources().getStringArray(R.array.setup_add_sensor_s);
		int[] sensorTypes=GetENSensorTypes();
		for(int i=0; i<SensorType_String.length; i++)
		{
			// For 0x0107, index 1 matches and the second label is returned. A code missing from
			// the list, such as 0x0106, runs the whole loop and drops to the switch below.
			if(type==sensorTypes[i])
				return SensorType_String[i];
		}
		
		// Codes not found by position get their label from a single string resource each, chosen
		// by exact code.
		switch (type) {
		 case CHUPINGKAIGUAN:
			 return context.getResources().getString(R.string.UIChupingkaiguan_jiu);
		case CHUPINGKAIGUAN_JICHANEG:
			 return context.getResources().getString(R.string.UIChupingkaiguan);
		case HONGWAIRENTIGANYINGWUYUAN:
			 return context.getResources().getString(R.string.UIHongwaiWuyuan);
		case HONGWAILEIDA:
			 return context.getString(R.string.UIleida);
		case HUJIAO_SENSORS:
			 return context.getResources().getString(R.string.title_hujiao_kongzhiqi);
		case BEIGUANG_KAIGUAN_QITONGDAO:
			 return  context.getResources().getString(R.string.UIBeiGuangKaiguanLiujian);

		case DOOR_SENSORS:
			 return context.getResources().getString(R.string.door_sensors);
		case XUANNIU_ANJIAN:
			 return context.getResources().getString(R.string.UIXuanniu);
		case LIGHT_SENSOR:
			 return context.getResources().getString(R.string.UIIlluminance_sensor);//光照传感器

		case XUNIKAIGUANLEIXING:return context.getResources().getString(R.string.xu_ni_contact);
			
		case YUYIN_SENSORS:return context.getResources().getString(R.string.UI_yuyinkaiguan);
		case SMART_SWITCH:return context.getResources().getString(R.string.UISmartSwitch);
		case BEIGUANG_KAIGUA_BATONGDAO_DAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanDanjian);
		case BEIGUANG_KAIGUA_BATONGDAO_SHUANG:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanShuangjian);
		case BEIGUANG_KAIGUA_BATONGDAO_SAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanSanjian);
		case BEIGUANG_KAIGUA_BATONGDAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguan8);
			case BEIGUANG_KAIGUAN_DANJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Danjian);
			case BEIGUANG_KAIGUAN_SHUANGJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Shuangjian);
			case BEIGUANG_KAIGUAN_SANJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Sanjian);
			case BEIGUANG_KAIGUAN_SIJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Sijian);
			case BEIGUANG_KAIGUAN_LIUJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Liujian);
			case BEIGUANG_KAIGUAN_BAJIAN:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_BAjian);
			case BEIGUANG_KAIGUAN_YUANNIU:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanXin_Yuanniu);
			//***************改造****************
			case BEIGUANG_KAIGUAN_DANJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Danjian);
			case BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Shuangjian);
			case BEIGUANG_KAIGUAN_SANJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sanjian);
			case BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian);
			case BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Liujian);
			case BEIGUANG_KAIGUAN_BAJIAN_GAIZAO:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_BAjian);
			//*************************改造多路路***********************
			case BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Danjian_Jianhua);
			case BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Shuangjian_Jianhua);
			case BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sanjian_Jianhua);
			case BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua);
			case BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_Liujian_Jianhua);
			case BEIGUANG_KAIGUAN_BAJIAN_GAIZAO_JIANHUA:
				return context.getResources().getString(R.string.UIBeiGuangKaiguanGaizao_BAjian_Jianhua);
			// Unknown codes give an empty string rather than null or an exception.
			default:
			 return "";
		}
	}
	
	
	
	/**
	 * 判断传感器类型是否包含在传感器类型数组中
	 */
	public static boolean   includedIn(int sensorType)
	{
		// Linear scan of the twelve program-switch codes that stops at the first match. A code
		// known only to the switch in GetSensorType_String, like 0x0106, gives false.
		int[] SensorType=GetENSensorTypes();
		boolean isOk= false;
		for(int i=0; i<SensorType.length; i++)
		{
			if(sensorType==SensorType[i])
			{
				isOk=true;
				break;
			}
		}
		
		return isOk;
	}
	/**
	 * 判断是否是调光开关
	 */
	public static boolean isBeiguang(int sensorType)
	
	{
		// BEIGUANG_KAIGUAN, 0x0130, is not among the accepted codes. The last term delegates to
		// isNewBeiguang, which in turn covers the 0x015x, 0x016x and 0x018x backlight codes.
		return  BEIGUANG_KAIGUA_BATONGDAO== sensorType
         ||BEIGUANG_KAIGUA_BATONGDAO_DAN== sensorType
				||BEIGUANG_KAIGUA_BATONGDAO_SHUANG== sensorType
				||BEIGUANG_KAIGUA_BATONGDAO_SAN== sensorType
				||BEIGUANG_KAIGUAN_QITONGDAO == sensorType
				|| isNewBeiguang(sensorType);

	}

	/**
	 * Accepts 0x0150 to 0x0156, and through isGaizaoBeiguang also every modified and simplified
	 * code, so true here does not mean the code lies in the 0x015x range.
	 */
	public static boolean isNewBeiguang(int sensorType){
		return  BEIGUANG_KAIGUAN_DANJIAN== sensorType
				||BEIGUANG_KAIGUAN_SHUANGJIAN== sensorType
				||BEIGUANG_KAIGUAN_SANJIAN== sensorType
				||BEIGUANG_KAIGUAN_SIJIAN== sensorType
				||BEIGUANG_KAIGUAN_LIUJIAN== sensorType
				||BEIGUANG_KAIGUAN_BAJIAN== sensorType
				||BEIGUANG_KAIGUAN_YUANNIU== sensorType
				||isGaizaoBeiguang(sensorType);
	}

	/**
	 * Accepts 0x0160 to 0x0165, plus 0x0180 to 0x0185 from isGaizaoBeiguangJianhua.
	 */
	public static boolean isGaizaoBeiguang(int sensorType){
		return  BEIGUANG_KAIGUAN_DANJIAN_GAIZAO== sensorType
				||BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO== sensorType
				||BEIGUANG_KAIGUAN_SANJIAN_GAIZAO== sensorType
				||BEIGUANG_KAIGUAN_SIJIAN_GAIZAO== sensorType
				||BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO== sensorType
				||BEIGUANG_KAIGUAN_BAJIAN_GAIZAO== sensorType
				||isGaizaoBeiguangJianhua(sensorType);
	}

	/**
	 * 判断是否是定时器类型
	 */
	public static boolean isDingshiQi(int sensorType){
		// Covers all ten timer codes, including CLOCKING_SENSOR, MONTH_CYCLE_SENSOR,
		// INTEGER_POINT_SENSOR and DUODIAN_MOMENT_SENSOR, which neither timer list offers for
		// selection.
		return  MOMENT_SENSOR== sensorType
				||TIME_INTERVAL_SENSOR== sensorType
				||CLOCKING_SENSOR== sensorType
				||MONTH_CYCLE_SENSOR== sensorType
				||WEEK_CYCLE_SENSOR== sensorType
				||INTEGER_POINT_SENSOR== sensorType
				||MOMENT_SENSOR_Di== sensorType
				||TIME_INTERVAL_SENSOR_Di== sensorType
				||WEEK_CYCLE_SENSOR_Di== sensorType
				||DUODIAN_MOMENT_SENSOR== sensorType;
	}

	public  static boolean isGaizaoBeiguangJianhua(int sensorType){
		// The innermost backlight set, 0x0180 to 0x0185, with no further delegation.
		return  BEIGUANG_KAIGUAN_DANJIAN_GAIZAO_JIANHUA== sensorType
				||BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA== sensorType
				||BEIGUANG_KAIGUAN_SANJIAN_GAIZAO_JIANHUA== sensorType
				||BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA== sensorType
				||BEIGUANG_KAIGUAN_LIUJIAN_GAIZAO_JIANHUA== sensorType
				||BEIGUANG_KAIGUAN_BAJIAN_GAIZAO_JIANHUA== sensorType;
	}

	public static boolean isGaizao4luduolu(int sensorType) {
		// True only for the two-key and four-key simplified codes, 0x0181 and 0x0183.
		return BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO_JIANHUA == sensorType ||
				BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA == sensorType;
	}

	/**
	 * 判断是否是红外类传感器
	 */
	public static boolean isHongwai(int sensorType) {
		// Besides the three infrared codes, also accepts the 0x0502 and 0x0503 input codes.
		return HONGWAIRENTIGANYING == sensorType
				|| INPUT_SWITCH_SENSOR == sensorType
				|| JIAOLIUJIEDIAN_SENSOR == sensorType
				|| HONGWAIRENTIGANYINGWUYUAN == sensorType
				|| HONGWAILEIDA == sensorType;
	}

	/**
	 * 获取定时器所用传感器类型
	 */
	public static int[] GetENTimerTypes()
	{
		// Position in this array is the selection index used by GetTimerTypeBySelectIndex, so
		// reordering entries changes what each index maps to. A new array is built on every call,
		// so a caller that changes it does not affect later calls.
		int[] EnOceanSensorTypes=
			{
			SensorType.MOMENT_SENSOR,

				SensorType.TIME_INTERVAL_SENSOR,
				SensorType.WEEK_CYCLE_SENSOR,
			};
		return EnOceanSensorTypes;
	}

	public static int[] GetENTimer_Di_Types()
	{
		// Matches GetENTimerTypes position for position with the _Di codes, so index n picks the
		// same kind of timer in both lists.
		int[] timer_Di_OceanSensorTypes=
				{
						SensorType.MOMENT_SENSOR_Di,
						SensorType.TIME_INTERVAL_SENSOR_Di,
						SensorType.WEEK_CYCLE_SENSOR_Di,
				};
		return timer_Di_OceanSensorTypes;
	}
	/**
	 * 根据传感器选择的序号获取传感器类型
	 */
	public static int GetTimerTypeBySelectIndex(int selectIndex) throws Exception
	{
		int[] SensorType=GetENTimerTypes();
		// The valid range is 0 to 2. For example, index 2 gives WEEK_CYCLE_SENSOR 0x0305, while -1
		// or 3 throws a checked Exception instead of reaching the array access.
		if(selectIndex<0 || selectIndex >=SensorType.length)
			throw new Exception("Sensor type index out of range");
		
		return SensorType[selectIndex];	
	}

	public static int GetTimerType_Di_BySelectIndex(int selectIndex) throws Exception
	{
		int[] SensorType=GetENTimer_Di_Types();
		// Same 0 to 2 bounds as the plain timer list; for example, index 1 gives
		// TIME_INTERVAL_SENSOR_Di 0x0312.
		if(selectIndex<0 || selectIndex >=SensorType.length)
			throw new Exception("Sensor type index out of range");

		return SensorType[selectIndex];
	}



	/**
	 * 获取程序控制开关所用传感器类型
	 */
	public static int[] GetENSensorTypes()
	{
		// This order is shared by GetSensorTypeBySelectIndex, includedIn and the label array in
		// GetSensorType_String. An entry added or moved here must be matched in the
		// setup_add_sensor_s resource.
		int[] EnOceanSensorTypes=
			{
		        _2_4G_KAIGUAN,
		        XUANNIU_SENSORS,
		        DANJIAN_SENSORS,
		        SHUANGJIAN_SENSORS,
				JIAOLIUJIEDIAN_SENSOR,
				YUYIN_SENSORS,
				MENCICHUANGNEW,
				BEIGUANG_KAIGUAN,
				HONGWAIRENTIGANYING,
				ZHAODU_CHUANGANQI,
				XUANNIU_ANJIAN,
				CHUPINGKAIGUAN,

			};
		return EnOceanSensorTypes;
	}
	/**
	 * 根据传感器选择的序号获取传感器类型
	 */
	public static int GetSensorTypeBySelectIndex(int selectIndex) throws Exception
	{
		int[] SensorType=GetENSensorTypes();
		// The valid range is 0 to 11. For example, index 4 returns JIAOLIUJIEDIAN_SENSOR 0x0503,
		// and index 12 throws.
		if(selectIndex<0 || selectIndex >=SensorType.length)
			throw new Exception("Sensor type index out of range");
		
		return SensorType[selectIndex];	
	}

}
