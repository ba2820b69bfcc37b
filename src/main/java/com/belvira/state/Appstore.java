package com.belvira.state;

import java.util.HashMap;
import java.util.Map;

import android.os.Environment;

/**
 * 全局状态：程序运行中各界面共用的静态标志和常量。
 * The values live for the process only; what must survive a restart is kept in SharedPreferences by
 * the callers.
 */
public class Appstore {

	/** 编码：与控制器交换的文本、配置 XML 的字符集 */
	public static String encodingstr = "UTF-8";

	/** 是否远程（云通信）控制 */
	public static boolean isYuancheng = false;
	/** 远程 IOT（MQTT）是否已连接 */
	public static boolean isIOT = false;
	/** 登录后服务器给的 token，远程请求带上 */
	public static String token = "";
	/** 远程连接刷新密码标志：0 未刷新，1 已刷新 */
	public static int refresh_psw = 0;

	/** 本地通信方式：2 为蓝牙，其他为局域网 */
	public static int BendType = 0;
	/** 蓝牙类型：0 为 BLE（BluetoothLeClass），1 为 SPP（BLESPPUtils） */
	public static int BLEType = 0;
	/** 网关蓝牙配网：1 时数据走网关发送通道 */
	public static int GWBLEFlag = 0;
	/** 蓝牙固件升级每包之间的延时（毫秒） */
	public static long GUJIANSHENGJIYANSHI = 100;

	/** 配置日志标志：1 时转发日志 */
	public static int PeizhiFlag = 0;
	/** IOT 日志标志 */
	public static int PeizhiIOTFlag = 0;
	/** 调试：网关上报功能全部打开 */
	public static boolean isDebug = false;

	/** 控制器地址对应的 ip */
	public static Map<String, String> ControlIPMap = new HashMap<String, String>();
	/** 控制器地址对应的配置版本（与本地不同的） */
	public static Map<String, String> map_banben = new HashMap<String, String>();

	/** 下载配置时补包次数 */
	public static int DOW_num = 0;
	/** 正在下载配置（不弹新配置提示） */
	public static boolean istankuan = false;
	/** 正在弹框 */
	public static boolean istankuang = false;
	/** 新配置提示："0" 时可以提示，否则为已提示的控制器地址 */
	public static String is_show_new = "0";
	/** 标题提示图标状态：0 正常，1 有新配置，2 不再提示 */
	public static int model = 0;

	/** 通信空闲 */
	public static boolean ifFree = true;
	/** 是否搜索控制器 ip */
	public static boolean ifSearchIp = true;
	public static boolean isdianji = false;
	public static boolean jianchaFlag = false;
	/** 灯光界面当前房间 */
	public static int Dengguangfangjiannum = 0;

	/** 服务器地址：由配置的 Server 项或设置里保存的 "Server" 给出 */
	public static String IP_Server = "";
	/** 对时服务器：由配置的 NtpServer 项给出 */
	public static String Time_Server = "";

	/** 云巴 */
	public static String YUNBA_name = "yunba";
	public static String YUNBA_APPKEY = "YOUR_YUNBA_APPKEY";

	/** 配置文件存放目录 */
	public static String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belvira";

	/** 是否更新（有修改未推送） */
	public static boolean isgengxin_changjing = false;
	public static boolean isgengxin_dengguang = false;
	public static boolean isgengxin_dingshiqi = false;
	public static boolean isgengxin_faangjian = false;
	public static boolean isgengxin_qunzu = false;
	public static boolean isgengxin_saomiao = false;
	public static boolean isgengxin_shebeizu = false;
	public static boolean isgengxin_shouye_dengguang = false;
	public static boolean isgengxin_tiaojian = false;
	public static boolean isgengxin_zhu = false;
	public static boolean isgengxin_zhuangtai = false;

	/**
	 * 下载（上传）配置完成：本地配置与控制器一致，修改标志全部清除。
	 */
	public static void xiazaipeizhi() {
		isgengxin_changjing = false;
		isgengxin_dengguang = false;
		isgengxin_dingshiqi = false;
		isgengxin_qunzu = false;
		isgengxin_saomiao = false;
		isgengxin_shebeizu = false;
		isgengxin_tiaojian = false;
		isgengxin_zhu = false;
	}
}
