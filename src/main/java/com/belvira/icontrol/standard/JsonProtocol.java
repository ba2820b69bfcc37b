/*
 * Holds the constant vocabulary of a JSON message protocol: endpoint address strings, the protocol
 * version, configuration version numbers, action and answer codes, request codes grouped into
 * numeric bands, and channel state strings. The class has no methods or state, and other code
 * reads these public static final values to fill and match message fields. Several values repeat
 * across groups (for example the int 4001 and the string "FFFFFFFF"), so what a value means
 * depends on which field carries it.
 */
package com.belvira.icontrol.standard;

/**
 * 智能泛协议
 */
public class JsonProtocol {

	        //地址
			public static final String STR_ADDR_SERVER = "00000000";
			/**
			 * Each address is eight characters long. The broadcast address is the same string as
			 * STR_CHANNEL_STATE_ON, and the server address is the same string as
			 * STR_CHANNEL_STATE_OFF.
			 */
			public static final String STR_ADDR_ANDROID = "AAAAAAAA";
			public static final String STR_ADDR_IOS = "BBBBBBBB";
			public static final String STR_ADDR_WINDOWS = "CCCCCCCC";
			public static final String STR_ADDR_WINDOWS_PHONE = "DDDDDDDD";
			public static final String STR_ADDR_BROADCAST = "FFFFFFFF";
			
			//协议版本
	        public static final int INT_PROTOCOL_VERSION = 1;
	        
	        //配置版本
	        public static final int INT_CONF_VER_AND_EMPTY = 2018;//空配置
	        /**
	         * The configuration version numbers are not declared in ascending order, and some
	         * share values with request codes: 1203 is also INT_REQUEST_GET_SOUSUO_KONGZHIQI and
	         * 4001 is also INT_REQUEST_GET_CHANNEL_STATE.
	         */
	        public static final int INT_CONF_VER_AND_1014 = 1014;
	        public static final int INT_CONF_VER_AND_1015 = 1015;
	        public static final int INT_CONF_VER_AND_1016 = 1016;
	        public static final int INT_CONF_VER_AND_1017 = 1017;
	        public static final int INT_CONF_VER_AND_2014 = 2014;
	        public static final int INT_CONF_VER_AND_2015 = 2015;
	        public static final int INT_CONF_VER_AND_2016 = 2016;
	        public static final int INT_CONF_VER_AND_2021 = 2021;
	        public static final int INT_CONF_VER_AND_2024 = 2024;
	        public static final int INT_CONF_VER_AND_2025 = 2025;
	        public static final int INT_CONF_VER_AND_2026 = 2026;
	        public static final int INT_CONF_VER_AND_2028 = 2028;
	        public static final int INT_CONF_VER_AND_2029 = 2029;
	        public static final int INT_CONF_VER_AND_2030 = 2030;
	        public static final int INT_CONF_VER_AND_2032 = 2032;
	    public static final int INT_CONF_VER_AND_4001 = 4001;
	    public static final int INT_CONF_VER_AND_4002 = 4002;
	    public static final int INT_CONF_VER_AND_4100 = 4100;
	    public static final int INT_CONF_VER_AND_2100 = 2100;
	    public static final int INT_CONF_VER_AND_2102 = 2102;
	    public static final int INT_CONF_VER_AND_2103 = 2103;
	    public static final int INT_CONF_VER_AND_2104 = 2104;
	    public static final int INT_CONF_VER_AND_2105 = 2105;
	    public static final int INT_CONF_VER_AND_2106 = 2106;
	    public static final int INT_CONF_VER_AND_2107 = 2107;
	    public static final int INT_CONF_VER_AND_2108 = 2108;
	    public static final int INT_CONF_VER_AND_2110 = 2110;
	    public static final int INT_CONF_VER_AND_2112 = 2112;
	    public static final int INT_CONF_VER_AND_2114 = 2114;
	    public static final int INT_CONF_VER_AND_2115 = 2115;
	    public static final int INT_CONF_VER_AND_2116 = 2116;
	    public static final int INT_CONF_VER_AND_2117 = 2117;
	    public static final int INT_CONF_VER_AND_2118 = 2118;
	    public static final int INT_CONF_VER_AND_2120 = 2120;
	    public static final int INT_CONF_VER_AND_2122 = 2122;
	    public static final int INT_CONF_VER_AND_2124 = 2124;
	    
	    /**
	     * This 1202 to 1204 block is declared after the 2100-series values, so declaration order
	     * says nothing about numeric order here.
	     */
	    public static final int INT_CONF_VER_AND_1202 = 1202;
	    public static final int INT_CONF_VER_AND_1203 = 1203;
	    public static final int INT_CONF_VER_AND_1204 = 1204;
	    
	    public static final int INT_CONF_VER_AND_2125= 2125;
	    
	    //行为代码
	    public static final int INT_ACT_CODE_NOT_ANSWER = 0;//请求，不回复
	    /**
	     * Action codes and answer codes both use 0 and 1, so a bare 0 or 1 can only be read by
	     * knowing which message field holds it.
	     */
	    public static final int INT_ACT_CODE_NEED_ANSWER = 1;//请求，要回复
	    
	    //应答代码
	    public static final int INT_ANSWER_CODE_OK = 0;//成功
	    public static final int INT_ANSWER_CODE_FAIL = 1;//失败
	    
	    //请求代码（1000-2000用户配置功能）
	    public static final int INT_REQUEST_SEARCH_CONTROLLER = 1001;//搜索控制器
	    public static final int INT_REQUEST_GET_TIME = 1002;//获取时间
	    public static final int INT_REQUEST_SET_TIME = 1003;//校准时间
	    public static final int INT_REQUEST_GET_IPCONFIG = 1004;//获得绑定IP
	    public static final int INT_REQUEST_SET_IPCONFIG = 1005;//设置绑定IP
	    public static final int INT_REQUEST_RESET_WIFI = 1006;//恢复出厂设置
	    public static final int INT_REQUEST_SET_WIFI_CONFIG = 1007;//设置Wifi
	    public static final int INT_REQUEST_SET_ACCESS_PWD = 1008;//设置外部密码
	    public static final int INT_REQUEST_SET_CONFIG_PWD = 1009;//设置配置密码
	    public static final int INT_REQUEST_CALL_CONTROLLER = 1010;//呼叫控制器
	    public static final int INT_REQUEST_GET_DIDIAN_CONTROLLER = 1011;//获得滴滴控制器
	    public static final int INT_REQUEST_DIDIAN_CONTROLLER = 1012;//设置滴滴控制器
	    public static final int INT_REQUEST_1013 = 1013;
	    /**
	     * This is the same int as INT_CONF_VER_AND_1203, so one switch statement cannot use both
	     * constants as case labels; Java rejects duplicate case values at compile time.
	     */
	    public static final int INT_REQUEST_GET_SOUSUO_KONGZHIQI = 1203;//搜索控制器
	   
	    //请求代码（2000-3000Json交互数据）
	    public static final int INT_REQUEST_DOWNLOAD_CONFIG = 2001;//下载配置
	    public static final int INT_REQUEST_UPLOAD_CONFIG = 2002;//上传配置
	    public static final int INT_REQUEST_GET_CONFIG_VERSION = 2003;//获取配置版本
	    public static final int INT_REQUEST_SEARCH_CHANNEL = 2004;//搜索通道
	    public static final int INT_REQUEST_PAIR_CHANNEL = 2005;//配对通道
	    public static final int INT_REQUEST_HAND_PAIR_CHANNEL = 2006;//手动配对通道
	    public static final int INT_REQUEST_SERSOR_SEARCH_CHANNEL = 2007;//传感器搜索通道
	    public static final int INT_REQUEST_DUANDIAN_DOWNLOAD_OR_UPLOAD = 2008;//断点下载或上传
	    public static final int INT_REQUEST_PUSH = 2009;//推送关联设备
	    /**
	     * Codes in this block are named only by their number or by a short label, and 2011 and
	     * 2013 fall between the download and push codes numerically.
	     */
	    public static final int INT_REQUEST_2011= 2011;
	    public static final int INT_REQUEST_2013= 2013;
	    public static final int INT_REQUEST_SETYUNBAIO= 2020;
	    public static final int INT_REQUEST_GETYUNBAIO= 2022;
	    public static final int INT_REQUEST_SET_SHANGBAO = 2210;//上报   
	    public static final int INT_REQUEST_GET_2212= 2212;
	    public static final int INT_REQUEST_GET_2205= 2205;
	    public static final int INT_REQUEST_GET_DUQUSCN20PEIZHI= 2206;//查询SCN20 配置参数 
	    public static final int INT_REQUEST_GET_GENGXINSCN20PEIZHI= 2207;//更新SCN20 配置参数
	    public static final int INT_REQUEST_GET_2209= 2209;
	    public static final int INT_REQUEST_GET_2217= 2217;
	    public static final int INT_REQUEST_GET_2213= 2213;
	    public static final int INT_REQUEST_GET_2216= 2216;
	    public static final int INT_REQUEST_GET_2201= 2201;
	    public static final int INT_REQUEST_GET_2202= 2202;
	    
	    public static final int INT_REQUEST_GET_2211= 2211;
	    public static final int INT_REQUEST_GET_2204= 2204;
	    /**
	     * Codes 3201 to 3205 and 4205 to 4214 are declared under the 2000 to 3000 heading even
	     * though their values lie outside it, so that band cannot be used to classify them.
	     */
	    public static final int INT_REQUEST_GET_3201= 3201;
	    public static final int INT_REQUEST_GET_3202= 3202;
	    public static final int INT_REQUEST_GET_3203= 3203;
	    public static final int INT_REQUEST_GET_4208= 4208;
	    public static final int INT_REQUEST_GET_4205= 4205;
	    public static final int INT_REQUEST_GET_4212= 4212;
	    public static final int INT_REQUEST_GET_4214= 4214;
	    public static final int INT_REQUEST_GET_3204= 3204;
	    public static final int INT_REQUEST_GET_3205= 3205;

	  //请求代码（新的请求在这里属于滴滴指令）
	    public static final int INT_REQUEST_GET_CHANNEL_STATE = 4001;//获取全部通道状态
	    public static final int INT_REQUEST_GET_ELECTRIC = 4007;//电量上报、读取设备
	    
	  //请求代码（3000-4000滴滴控制指令）
	    public static final int INT_REQUEST_SET_CHANNEL_STATE = 3002;//通道控制
	    public static final int INT_REQUEST_SET_AREA_STATE = 3004;//区域控制
	    public static final int INT_REQUEST_SET_CTAREA = 3006;//CT通道控制
	    public static final int INT_REQUEST_SET_GROUP_STATE = 3005;//组控制
	    public static final int INT_REQUEST_PERFORM_SCENE = 3003;//执行情景
	    
	  //请求代码（5000-6000 透传）
	    public static final int INT_REQUEST_5001= 5001;//透传 
	  //请求代码（新的请求在这里属于滴滴指令）
	    public static final int INT_REQUEST_DEBUG_CHANNEL_STATE = 3001;//调式通道状态
	    
	    
	    
	   //通道状态
	    public static final String STR_CHANNEL_STATE_ON = "FFFFFFFF";//开（情景控制关）
	    /**
	     * OFF reuses the server address string and ON reuses the broadcast address string. A state
	     * field and an address field holding the same text can only be told apart by which field
	     * they sit in.
	     */
	    public static final String STR_CHANNEL_STATE_OFF = "00000000";//关（情景控制开）
	    
		
}
