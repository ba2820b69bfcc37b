/*
 * Maps integer channel and device type codes to display names and to yes/no category checks.
 * GetChannelTypes defines an ordered table: GetChannelTypeBySelectIndex reads it by list position,
 * and GetChannelType_String pairs it position for position with a string-array resource. Codes
 * outside that table fall through to a chain of single-code checks. The is… predicates sort a code
 * with switches over the constants. Some of them call each other, or pass the code's hex string to
 * MY_Seguan_Tools or the code to SensorType. Every member is static and the class keeps no mutable
 * state.
 */
package com.belvira.icontrol.entities.common;

import android.content.Context;

import com.belvira.R;
import com.belvira.tools.MY_Seguan_Tools;

/**
 * Only constants and static helpers, so there is nothing to instantiate or share between callers.
 */
public class ChannelType {
	public static final int DOUBLE_PIPE_SIMPLE_LIGHT = 0x1204;//双控灯光
	/**
	 * DOUBLE_PIPE_DIMMER_LIGHT and CURTAIN share the value 0x2002, so any check on one also
	 * matches the other, and a single switch cannot list both as separate cases.
	 */
	public static final int DOUBLE_PIPE_DIMMER_LIGHT = 0x2002;// 双控调光灯光
	public static final int SIMPLE_LIGHT = 0x1001;// 8433普通灯光
	public static final int DIMMER_LIGHT = 0x1005;// 8433调光灯光
	public static final int CURTAIN_CONTROLLER = 0x1007;// 窗帘控制器
	public static final int INFRARED = 0x1006;// 红外设备

	public static final int COLOR_TEMPERATURE = 0x1008;// 8433色温

	public static final int TONGDAO_RGB = 0x1013;// 通道RGB灯带

	public static final int TONGDAO_YINYUEBOFANGQI = 0x1012;// 通道音乐播放器

	/**
	 * 窗帘电机（卷帘）
	 */
	public static final int CHUANGLIANDIANJI_JUANLIAN = 0x1016;

	/**
	 * AIR_BLOWER and DENGTOU_OR_MENJING share the value 0x1002, so isDengguang's false case for
	 * DENGTOU_OR_MENJING also applies to AIR_BLOWER.
	 */
	public static final int AIR_BLOWER = 0x1002;// 排风机

	public static final int SMS = 0x3001;// 煤气开关

	public static final int ZIDINGYIXUNISHEBEI = 0x10E0;// 自定义虚拟设备
	public static final int CHAFANGYUYINSHEBEI = 0x10E1;// 查房语音虚拟设备
	public static final int HONGWAIYUYINSHEBEI = 0x10E2;// 红外语音虚拟设备
	/**
	 * 窗帘/隔断(卷帘)
	 */
	public static final int CURTAIN = 0x2002;// 窗帘/隔断
	/**
	 * 空调（虚拟设备）
	 */
	public static final int AC = 0x2001;// 空调
	/**
	 * 梦幻窗帘
	 */
	public static final int MENGHUANCHUANGLIAN = 0x1014;// 梦幻窗帘

	/**
	 * 灯头
	 */
	public static final int DENGTOU_OR_MENJING = 0x1002;
	/**
	 * 灯头 红外转发
	 */
	public static final int DENGTOU_OR_HONGWAI_ZHUANGFA = 0x1009;

	/**
	 * 红外混合类（将灯光、窗帘、空调、地热、等混合在一个面板上）
	 */
	public static final int DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU = 0x100E;

	/**
	 * 灯头 红外语音面板
	 */
	public static final int DENGTOU_OR_HONGWAI_YUYIN_MAKU = 0x100F;

	/**
	 * 灯头 红外集成面板
	 */
	public static final int DENGTOU_OR_HONGWAI_JICHENG_MAKU = 0x1010;

	/**
	 * 灯头网关号
	 */
	public static final int DENGTOU_WANGGUAN_0000 = 0x0000;
	/**
	 * The gateway codes 0x0000 to 0x0005 are the set that isWangguanType accepts; 0x0000 is also
	 * the code isDengguang rejects through its type > 0 test.
	 */
	public static final int DENGTOU_WANGGUAN_0001 = 0x0001;
	public static final int DENGTOU_WANGGUAN_0002 = 0x0002;
	public static final int DENGTOU_WANGGUAN_0003 = 0x0003;
	public static final int DENGTOU_WANGGUAN_0004 = 0x0004;
	public static final int DENGTOU_WANGGUAN_0005 = 0x0005;

	public static final int DENGTOU_WANGGUAN_YINXIANG = 0x9998; // 智能音箱

	/**
	 * 灯头
	 */
	public static final int DENGTOU_OR_THERMOSTAT = 0x100A;

	/**
	 * 风机盘管
	 */
	public static final int FENGJIPANGUAN = 0x100B;

	/**
	 * 风机多功能
	 */
	public static final int FENGJIDUOGONGNENG = 0x100C;

	/**
	 * 窗帘及灯头
	 */
	public static final int DENGTOU_OR_CHUANGLIAN = 0x1011;

	/** 智能窗 */
	public static final int ZHINENGCHUANG = 0x1015;

	/**
	 * 简单灯光8819_UP
	 */
	public static final int SIMPLE_LIGHT_NEW = 0x1101;

	/**
	 * 调光灯光8819_UP
	 */
	public static final int DIMMER_LIGHT_NEW = 0x2101;
	/**
	 * 通道数 ——12通道
	 */
	public static final int TONGDAO_12 = 0x1c01; // 12通道
	/**
	 * 调光通道
	 */
	public static final int TONGDAO_TIAOGUANG = 0x2201;

	public static final int DENGTOU_OR_DENGZUO_ZHIXINGQI = 0x1103; // 灯头或灯座执行器

	/**
	 * 干接点执行器
	 */
	public static final int GANJIEDIANZHIXINGQI = 0x1106;

	/**
	 * 插座执行器
	 */
	public static final int CHAZUO_ZHIXINGQI = 0x1102;

	/**
	 * 色温灯光
	 */
	public static final int SE_WEN_2700_6000 = 0x36E1;

	/**
	 * 色温灯
	 */
	public static final int SE_WEN_2700 = 0x36E6;

	/**
	 * 双路色温灯
	 */
	public static final int SE_WEN_2700DUOLU = 0x46E6;

	/**
	 * 色温灯光通道
	 */
	public static final int SE_WEN_CHANNEL = 0x38DE;

	/**
	 * 获取表格中的通道类型
	 */
	public static int[] GetChannelTypes() {
		// A new array is built on each call, so a caller may change its copy without affecting
		// others. The order is the contract: it sets the positions used by
		// GetChannelTypeBySelectIndex and the matching of names to strings in
		// GetChannelType_String, so reordering or inserting entries shifts both.
		int[] channeltype = new int[] {//
		ChannelType.SIMPLE_LIGHT, // 普通灯光
				ChannelType.DIMMER_LIGHT, // 调光灯光
				ChannelType.CURTAIN_CONTROLLER, // 窗帘控制器
				ChannelType.COLOR_TEMPERATURE, // 8433色温

				ChannelType.CHAZUO_ZHIXINGQI, // 插座执行器

				ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI, // 灯头或灯座执行器

				ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA, // 红外转发
				ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU, // 红外混合类（将灯光、窗帘、空调、地热、等混合在一个面板上）
				ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU, // 红外语音面板
				ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU, // 红外集成面板
				ChannelType.AIR_BLOWER, // 排风机

				ChannelType.DENGTOU_OR_THERMOSTAT, // 温控器

				ChannelType.DENGTOU_OR_CHUANGLIAN, // '灯头或窗帘

				ChannelType.GANJIEDIANZHIXINGQI, // 干接点执行器

				ChannelType.MENGHUANCHUANGLIAN, // '梦幻窗帘
				ChannelType.CHUANGLIANDIANJI_JUANLIAN, // '窗帘电机（卷帘）
		};
		// The array has 16 entries, from index 0 (SIMPLE_LIGHT, 0x1001) to index 15
		// (CHUANGLIANDIANJI_JUANLIAN, 0x1016).
		return channeltype;
	}

	/**
	 * 根据下拉列表中的位置返回整数型的通道类型
	 * 
	 * @throws Exception
	 */
	public static int GetChannelTypeBySelectIndex(int index) throws Exception {
		// Builds a fresh table on each call and reads one element from it.
		int[] channeltypes = GetChannelTypes();
		// Valid positions run from 0 to 15; for example index 2 gives CURTAIN_CONTROLLER (0x1007).
		if (0 <= index && index < channeltypes.length)
			return channeltypes[index];
		// A negative index or one of 16 or more ends here instead of raising an array index error.
		throw new Exception("Channel type index out of range");
	}

	// 下拉列表中的通道类型与字符串数组按位置一一对应
	public static String GetChannelType_String(Context context, int channelType) {
		// The loop uses the same index i for types and descs, so the string array
		// setup_add_channel_actuator_h is expected to follow GetChannelTypes entry for entry. With
		// more strings than table entries, types[i] would go past the end of the array.
		int[] types = GetChannelTypes();
		String[] descs = context.getResources().getStringArray(
				R.array.setup_add_channel_actuator_h);
		// A code in the table returns the string at its position. For example, DIMMER_LIGHT at
		// index 1 returns descs[1].
		for (int i = 0; i < descs.length; i++) {
			if (channelType == types[i])
				return descs[i];
		}
		// These checks run only when the table loop found no match; the _NEW codes are not in the
		// table, so they get their name here.
		if (channelType == ChannelType.SIMPLE_LIGHT_NEW
				|| channelType == ChannelType.SIMPLE_LIGHT) {
			return context.getResources().getString(
					R.string.channel_controller);
		}

		if (channelType == ChannelType.DIMMER_LIGHT_NEW
				|| channelType == ChannelType.DIMMER_LIGHT)
			return context.getResources().getString(
					R.string.dimmer_channel_controller);

		if (channelType == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
			return context.getResources().getString(
					R.string.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU);
		}
		if (channelType == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
			return context.getResources().getString(
					R.string.DENGTOU_OR_HONGWAI_YUYIN_MAKU);
		}

		if (channelType == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
			return context.getResources().getString(
					R.string.DENGTOU_OR_HONGWAI_JICHENG_MAKU);
		}
		if (channelType == ChannelType.MENGHUANCHUANGLIAN) {
			return context.getResources().getString(
					R.string.MENGHUANCHUANGLIAN);
		}
		if (channelType == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
			return context.getResources().getString(
					R.string.UIChuanglianJuanlian);
		}
		if (channelType == ChannelType.DENGTOU_WANGGUAN_0001) {
			return context.getResources().getString(
					R.string.UIZhinengKongzhiqi);
		}

		if (channelType == ChannelType.DENGTOU_WANGGUAN_0002) {
			return context.getResources().getString(R.string.UIYianWangguan);
		}

		if (channelType == ChannelType.DENGTOU_WANGGUAN_0003) {
			return context.getResources().getString(R.string.UIYianWangguanxin);
		}

		if (channelType == ChannelType.DENGTOU_WANGGUAN_0004) {
			return context.getResources()
					.getString(R.string.UIYidajiaWangguan);
		}
		
		if (channelType == ChannelType.DENGTOU_WANGGUAN_0005) {
            return context.getResources().getString(R.string.UIWangluZhuanfaqi);
        }
		
		// The bare hex codes below have no named constant and are matched by value only; the
		// trailing notes are the existing labels.
		if (channelType == 0x0122) {
            return context.getResources().getString(R.string.UISmartSwitch);
        }

		
		if (channelType == ChannelType.DENGTOU_WANGGUAN_YINXIANG) {
			return context.getResources().getString(
					R.string.UIZhinengYinxiang);
		}
		
		if (channelType == 0x0130) { // 背光开关
			return context.getResources()
					.getString(R.string.UIBeiguangkaiguan);
		}

		if (channelType == 0x0131) { // 背光开关8
			return context.getResources()
					.getString(R.string.UIBeiGuangKaiguan8);
		}

		if (channelType == 0x0132) { // 背光开关单键
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanDanjian);
		}
		
		if (channelType == 0x0133) { // 背光开关双键
            return context.getResources().getString(
                    R.string.UIBeiGuangKaiguanShuangjian);
        }
		
		if (channelType == 0x0134) { // 背光开关三键
            return context.getResources().getString(
                    R.string.UIBeiGuangKaiguanSanjian);
        }
		
		if (channelType == 0x0144) { // 背光开关六键
            return context.getResources().getString(
                    R.string.UIBeiGuangKaiguanLiujian);
        }
		
		if (channelType == ChannelType.TONGDAO_12) {
            return context.getResources().getString(
                    R.string.UIDuoLuTongduanZhixingqi);
        }
		
		if (channelType == 0x0106) { // 呼叫主机
            return context.getResources().getString(
                    R.string.title_hujiao_kongzhiqi);
        }
		
		if (channelType == 0x010C) { // 红外无源控制器
			return context.getResources().getString(R.string.UIHongwaiWuyuan);
		}
		if (channelType == 0x010B) { // 红外人体
			return context.getResources().getString(R.string.UIhongwairenti);
		}
		if (channelType == 0x0150) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Danjian);
		}
		if (channelType == 0x0151) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Shuangjian);
		}
		if (channelType == 0x0152) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Sanjian);
		}
		if (channelType == 0x0153) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Sijian);
		}
		if (channelType == 0x0154) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Liujian);
		}
		if (channelType == 0x0155) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_BAjian);
		}
		if (channelType == 0x0156) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanXin_Yuanniu);
		}
		if (channelType == 0x0160) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Danjian);
		}
		if (channelType == 0x0161) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Shuangjian);
		}
		if (channelType == 0x0162) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Sanjian);
		}
		if (channelType == 0x0163) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Sijian);
		}
		if (channelType == 0x0164) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Liujian);
		}
		if (channelType == 0x0165) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_BAjian);
		}
		if (channelType == 0x0180) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Danjian_Jianhua);
		}
		if (channelType == 0x0181) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Shuangjian_Jianhua);
		}
		if (channelType == 0x0182) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Sanjian_Jianhua);
		}
		if (channelType == 0x0183) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Sijian_Jianhua);
		}
		if (channelType == 0x0184) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_Liujian_Jianhua);
		}
		if (channelType == 0x0185) {
			return context.getResources().getString(
					R.string.UIBeiGuangKaiguanGaizao_BAjian_Jianhua);
		}
		if (channelType == 0x0202) { // 照度传感器
			return context.getResources().getString(
					R.string.UIIlluminance_sensor);
		}
		if (channelType == 0x010E) { // 旋钮
			return context.getResources().getString(R.string.UIXuanniu);
		}
		if (channelType == 0x010D) { // 雷达
			return context.getResources().getString(R.string.UIleida);
		}
		
		// This branch calls context.getString directly, while the others go through
		// getResources(); both read the same resource string.
		if (channelType == 0x0115) { // 新触屏开关
            return context.getString(R.string.UIChupingkaiguan);
        }
		if (channelType == 0x010F) { // 旧触屏开关
	            return context.getResources().getString(R.string.UIChupingkaiguan_jiu);
	        }

		if (channelType == ChannelType.TONGDAO_YINYUEBOFANGQI) {
			return context.getResources()
					.getString(R.string.UIYinyueBofangqi);
		}
		if (channelType == ChannelType.TONGDAO_RGB) {
			return context.getResources().getString(R.string.UIRGBdengdai);
		}

		if (channelType == ChannelType.FENGJIPANGUAN) {
			return context.getResources()
					.getString(R.string.UIwenkongqifengji);
		}

		if (channelType == ChannelType.FENGJIDUOGONGNENG) {
			return context.getResources().getString(
					R.string.UIwenkongqifengjiDuogongneng);
		}

		if (channelType == ChannelType.ZHINENGCHUANG) {
			return context.getResources().getString(R.string.UIzhinengchuang);
		}

		if (channelType == ChannelType.TONGDAO_TIAOGUANG) {
			return context.getResources().getString(R.string.UIDuolutiaoguang);
		}
		
		// The three virtual-device codes return fixed literals instead of resource strings, so
		// they are not localised.
		if (channelType == ChannelType.ZIDINGYIXUNISHEBEI) {
            return "语音虚拟设备";
        }
		
		if (channelType == ChannelType.CHAFANGYUYINSHEBEI) {
            return "查房虚拟设备";
        }
		
		if (channelType == ChannelType.HONGWAIYUYINSHEBEI) {
            return "红外虚拟设备";
        }
		
		// Last lookup: the code goes in as a lowercase hex string without leading zeros, for
		// example 0x36E1 becomes "36e1", and MY_Seguan_Tools both decides whether it matches and
		// supplies the name.
		if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType))) {
            return MY_Seguan_Tools.getTypeStr(Integer.toHexString(channelType));
        }
		// An empty string means no branch matched; callers get no null and no exception for
		// unknown codes.
		return "";

	}

	/**
	 * 是否是灯光
	 */
	public static boolean isDengguang(int type) {
		// The listed cases exclude named device codes before the general rule below. The three
		// separate false groups give the same result, so their grouping does not change the
		// outcome.
		switch (type) {
		case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA:
		case ChannelType.FENGJIPANGUAN:
			return false;
		case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
		case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
		case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU:
		case ChannelType.DENGTOU_OR_CHUANGLIAN:
		case ChannelType.ZHINENGCHUANG:

			return false;
		case ChannelType.FENGJIDUOGONGNENG:
			return false;
		case ChannelType.DENGTOU_OR_THERMOSTAT:
			return false;
		// Because AIR_BLOWER has the same value, it also returns false here.
		case ChannelType.DENGTOU_OR_MENJING:
			return false;
		case ChannelType.CHUANGLIANDIANJI_JUANLIAN:
		case ChannelType.MENGHUANCHUANGLIAN:
		case ChannelType.CURTAIN_CONTROLLER:
			return false;

		default:
			break;
		}
		// Any other positive code counts as a light unless it is a virtual device. For example
		// 0x1001 gives true, 0x10E0 gives false, and 0 or a negative value gives false.
		if (type > 0) {
			if (isYinxiangXuni(type))

			{
				return false;
			}
			return true;
		}
		return false;

	}

	/**
	 * True only for the four codes listed: MENGHUANCHUANGLIAN, DENGTOU_OR_CHUANGLIAN,
	 * CHUANGLIANDIANJI_JUANLIAN and CURTAIN_CONTROLLER. CURTAIN (0x2002) is not among them.
	 */
	public static boolean isChuangLian(int type) {
		switch (type) {
		case ChannelType.MENGHUANCHUANGLIAN:
		case ChannelType.DENGTOU_OR_CHUANGLIAN:
		case ChannelType.CHUANGLIANDIANJI_JUANLIAN:
		case ChannelType.CURTAIN_CONTROLLER:
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * True for exactly FENGJIPANGUAN, FENGJIDUOGONGNENG and DENGTOU_OR_THERMOSTAT;
	 * isHongwaiOrWenkong repeats these three codes, so both methods need to change together.
	 */
	public static boolean isWenkong(int type) {
		switch (type) {
		case ChannelType.FENGJIPANGUAN:
		case ChannelType.FENGJIDUOGONGNENG:
		case ChannelType.DENGTOU_OR_THERMOSTAT:
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * The four DENGTOU_OR_HONGWAI_* codes plus the virtual device HONGWAIYUYINSHEBEI; the same
	 * five codes appear again in isHongwaiOrWenkong.
	 */
	public static boolean isHongwai(int type) {
		switch (type) {
			case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA:
			case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU:
			case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
			case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
			case ChannelType.HONGWAIYUYINSHEBEI:
				return true;
			default:
				break;
		}
		return false;
		
	}
	
	/**
	 * Gives the same answer as isHongwai(type) || isWenkong(type), with the eight cases written
	 * out; adding a code to either method without adding it here would make them disagree.
	 */
	public static boolean isHongwaiOrWenkong(int type) {
		switch (type) {
		case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA:
		case ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU:
		case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
		case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
		case ChannelType.FENGJIPANGUAN:
		case ChannelType.FENGJIDUOGONGNENG:
		case ChannelType.DENGTOU_OR_THERMOSTAT:
		case ChannelType.HONGWAIYUYINSHEBEI:
			return true;
		default:
			break;
		}
		return false;
		
	}

	/**
	 * Three checks in order: the hex-string test in MY_Seguan_Tools, then the fixed list, then
	 * SensorType.isGaizaoBeiguang; the first one to match returns true.
	 */
	public static boolean isShanshuo(int index) {
		
		// The hex string has no 0x prefix and no leading zeros, for example 0x1101 gives "1101".
		if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(index))){
			return true;
		}
		switch (index) {
		case ChannelType.SIMPLE_LIGHT:
		case ChannelType.DIMMER_LIGHT:
		case ChannelType.COLOR_TEMPERATURE:
		case ChannelType.TONGDAO_RGB:
		case ChannelType.SIMPLE_LIGHT_NEW:
		case ChannelType.DIMMER_LIGHT_NEW:
		case ChannelType.TONGDAO_TIAOGUANG:
		case ChannelType.TONGDAO_12:
		case ChannelType.GANJIEDIANZHIXINGQI:
			return true;

		default:
			break;
		}

		// Reached only for codes that neither earlier check accepted.
		if(SensorType.isGaizaoBeiguang(index)){
			return true;
		}
		return false;
	}

	/**
	 * Builds its answer through a cascade, where each later check runs only while index_isChannel
	 * is still false, so the order affects which helpers are called but not the final result.
	 */
	public static boolean isChannelType(int index) {

		boolean index_isChannel = false;
		// Every entry in the dropdown table counts as a channel type.
		int[] cTypes = GetChannelTypes();
		for (int i = 0; i < cTypes.length; i++) {
			if (cTypes[i] == index) {
				index_isChannel = true;
				break;
			}
		}
		// Codes outside the table are passed to MY_Seguan_Tools as a hex string, as in isShanshuo.
		if (!index_isChannel) {
			if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(index))){
				index_isChannel = true;
			}
		}

		// Several cases here, such as DIMMER_LIGHT and SIMPLE_LIGHT, are already in the table;
		// they can only be reached if the table changes.
		if (!index_isChannel) {
			switch (index) {
			case ChannelType.DIMMER_LIGHT:
			case ChannelType.SIMPLE_LIGHT_NEW:
			case ChannelType.DIMMER_LIGHT_NEW:
			case ChannelType.SIMPLE_LIGHT:
			case ChannelType.TONGDAO_RGB:
			case ChannelType.ZHINENGCHUANG:
			// DOUBLE_PIPE_DIMMER_LIGHT also matches CURTAIN, since both are 0x2002.
			case ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT:
			case ChannelType.DOUBLE_PIPE_DIMMER_LIGHT:
			case ChannelType.DENGTOU_OR_MENJING:
			case ChannelType.TONGDAO_12:
			case ChannelType.TONGDAO_TIAOGUANG:
				index_isChannel = true;
				break;
			}
		}
		// Adds the dimming codes through isTiaoguang; all three are already covered above, so this
		// check changes no result on its own.
		if (!index_isChannel) {
			if (isTiaoguang(index)) {
				index_isChannel = true;
			}
		}
		
		// Adds the infrared and climate codes, including HONGWAIYUYINSHEBEI, which is in no
		// earlier list.
		if (!index_isChannel) {
			if (isHongwaiOrWenkong(index)) {
				index_isChannel = true;
			}
		}
		
		// For example 0x0150 is in no earlier list, so it becomes a channel here unless
		// MY_Seguan_Tools already accepted "150".
		if(!index_isChannel){
            // 各类背光开关也按通道处理
            switch (index) {
                case 0x0130: // 背光开关
                case 0x0131: // 背光开关8
                case 0x0132: // 背光开关单键
                case 0x0133: // 背光开关双键
                case 0x0134: // 背光开关三键
                case 0x0144: // 背光开关六键
                    index_isChannel = true;
                    break;
                
                case 0x0150: // 新背光开关
                case 0x0151:
                case 0x0152:
                case 0x0153:
                case 0x0154:
                case 0x0155:
                case 0x0156:
        			index_isChannel = true;
        			break;

                case 0x0160: // 改造背光开关
                case 0x0161:
                case 0x0162:
                case 0x0163:
                case 0x0164:
                case 0x0165:
                case 0x0180: // 改造背光开关（简化）
                case 0x0181:
                case 0x0182:
                case 0x0183:
                case 0x0184:
                case 0x0185:
                    index_isChannel = true;
                    break;
					
                default:
                    break;
            }
		}
		return index_isChannel;
	}

	/**
	 * True for exactly DIMMER_LIGHT, DIMMER_LIGHT_NEW and TONGDAO_TIAOGUANG; isChannelType depends
	 * on it.
	 */
	public static boolean isTiaoguang(int index) {
		switch (index) {
		case ChannelType.DIMMER_LIGHT:
		case ChannelType.DIMMER_LIGHT_NEW:
		case ChannelType.TONGDAO_TIAOGUANG:
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * True for exactly SIMPLE_LIGHT, SIMPLE_LIGHT_NEW and TONGDAO_12. Unlike isShanshuo, it does
	 * not consult MY_Seguan_Tools.
	 */
	public static boolean isTongduan(int index) {
		switch (index) {
		case ChannelType.SIMPLE_LIGHT:
		case ChannelType.SIMPLE_LIGHT_NEW:
		case ChannelType.TONGDAO_12:
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * 判断是否为网关
	 */
	public static boolean isWangguanType(int index) {
		// Accepts only the six values 0x0000 to 0x0005. DENGTOU_WANGGUAN_YINXIANG (0x9998) is not
		// included, although GetChannelType_String gives it a name.
		switch (index) {
		case ChannelType.DENGTOU_WANGGUAN_0000: // 0000
		case ChannelType.DENGTOU_WANGGUAN_0001: // 0001
		case ChannelType.DENGTOU_WANGGUAN_0002: // 0002
		case ChannelType.DENGTOU_WANGGUAN_0003: // 0003
		case ChannelType.DENGTOU_WANGGUAN_0004: // 0004
		case ChannelType.DENGTOU_WANGGUAN_0005: // 0005
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * The three virtual device codes 0x10E0, 0x10E1 and 0x10E2; isDengguang uses this check to
	 * turn positive codes back to false.
	 */
	public static boolean isYinxiangXuni(int index) {
		switch (index) {
		case ChannelType.ZIDINGYIXUNISHEBEI:
		case ChannelType.CHAFANGYUYINSHEBEI:
		case ChannelType.HONGWAIYUYINSHEBEI:
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Same as isYinxiangXuni but without HONGWAIYUYINSHEBEI, so 0x10E2 returns false here and true
	 * there.
	 */
	public static boolean isYinxiangXuniOnYuyin(int index) {
		switch (index) {
		case ChannelType.ZIDINGYIXUNISHEBEI:
		case ChannelType.CHAFANGYUYINSHEBEI:
			return true;
		default:
			break;
		}
		return false;
	}
}
