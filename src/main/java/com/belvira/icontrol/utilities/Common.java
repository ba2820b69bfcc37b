/*
 * Gathers values shared across the app: two-character hex-style codes for panel and switch
 * actions, integer ids for scene and rule patterns and for channel shortcut types, comparison
 * operator codes, event trigger keys, language tags, and a few counters and maps. Most fields are
 * public static and not final, so any code can reassign them and every reader sees the change. The
 * exceptions are the pattern ids, switch keys and event keys, which are final. There are no
 * methods.
 */
package com.belvira.icontrol.utilities;

import java.util.Map;

/**
 * 用来存放一些公共参数定义
 */

public class Common {
    /**
     * 0x10 and 0x11 are the same ints as Parttern_Hongwai_Youren and Parttern_chuanglian below, so
     * these values cannot be told apart from pattern ids by value alone.
     */
    public static int SEWEN_ZHIXINGQI = 0x10;
    public static int SEWEN_QUYU = 0x11;

    /**
     * These are mutable two-character strings, so reassigning one changes it for every user at
     * once.
     */
    public static String CLOSE = "00";
    public static String OPEN = "FF";
    public static String NOT = "F0";

    /**
     * Pattern names here are strings and are separate from the integer Parttern_ ids further down;
     * nothing in this class links a name to its id.
     */
    public static String UP_ON_DOWN_OFF_PATTERN = "UpOnDownOff";
    public static String TRIGGER_ON_DELAY_OFF = "TriggerOnDelayOff";
    ;
    public static String LOOPING_PATTERN = "Looping";//Looping模式
    /**
     * 时间模式的参数
     * */
    public static String TIME_PATT_PARAM = "01";//时间参数段落（单位秒）

    /**
     * progressnumm starts at 1 and the other counters start at 0. As shared statics, they keep
     * whatever value the last writer left, across all callers.
     */
    public static int progressnumm = 1;
    public static int zongnum = 0;
    public static int dynamicIP = 0;

    public static int currentCount = 0;

    /**************************************
     * 微动开关动作操作
     *******************************************************/
    public static String CURTAIN_DOWN_REPEAT = "F4";
    /**
     * Every action code in this block and the next is a distinct two-hex-digit string between E5
     * and FD, and none collides with NOT, MENJIN_CHANGKAI or MENJIN_NULL. A single code therefore
     * matches at most one constant.
     */
    public static String CURTAIN_UP_REPEAT = "F3";
    public static String CURTAIN_NOT = "F2";
    public static String DIMMER_UP = "FC";
    public static String DIMMER_DOWN = "FD";
    public static String DIMMER_UP_5 = "EC";
    public static String DIMMER_DOWN_5 = "ED";

    /**
     * 面板控制协议
     */
    public static String DIMMER_UP_V2 = "EA";
    /**
     * In the CURTAIN_SE triple, each V2 code is the older code with the leading F changed to E: F8
     * becomes E8, F9 becomes E9 and F7 becomes E7.
     */
    public static String DIMMER_DOWN_V2 = "EB";
    public static String CURTAIN_UP = "FA";
    public static String CURTAIN_DOWN = "FB";
    public static String CURTAIN_SE_UP = "F8";
    public static String CURTAIN_SE_DOWN = "F9";
    public static String CURTAIN_SE_NOT = "F7";
    public static String CURTAIN_SE_UP_V2 = "E8";
    public static String CURTAIN_SE_DOWN_V2 = "E9";
    public static String CURTAIN_SE_NOT_V2 = "E7";
    public static String CURTAIN_UPTURN_REPEAT = "F5";
    public static String CURTAIN_DOWNTURN_REPEAT = "F6";
    public static String DIMMER_UP_5_V2 = "E5";
    public static String DIMMER_DOWN_5_V2 = "E6";

    /******************************
     * 面板场景或者联办规则模式顺序(具体模式的规则)********************************
     */
    public static final int Parttern_NULL = 0x00;/*空情景*/
    /**
     * Pattern ids run without gaps from 0x00 to 0x11, then jump to 0x1E through 0x23 for the
     * backlit screen keys. No constant covers 0x12 through 0x1D.
     */
    public static final int Parttern_Looping = 0x01;/*循环模式*/
    public static final int Parttern_UpOn_DownOff = 0x02;/*上开下关模式*/
    public static final int Parttern_TouchOn_LeaveOff = 0x03;/*人体感应离开检查模式*/
    public static final int Parttern_TouchOn_DelayOff = 0x04;/*触摸开关延迟关闭*/
    public static final int Parttern_Infrared_TriggerOn_DelayOff = 0x05;/*人体红外触发开延迟关闭*/
    public static final int Parttern_Window_Contact_OnLoopOn = 0x06;/*门磁开开关循环打开*/
    public static final int Parttern_Window_Contact_OnLoopOff = 0x07;/*门磁关开关循环关闭*/
    public static final int Parttern_Air_Quality_OverOn_UnderOff = 0x08;/*空气质量高开，低关*/
    public static final int Parttern_Union = 0x09;/*联动通道*/
    public static final int Parttern_virtual_Contact_OnLoopOn = 0x0A;/*虚拟门磁开开关循环打开*/
    public static final int Parttern_virtual_Contact_OnLoopOff = 0x0B;/*虚拟门磁关开关循环关闭*/
    public static final int Parttern_UpOff_DownOn = 0x0C; /*上关下开模式*/
    public static final int Parttern_hunhe = 0x0D;/*混合模式*/
    public static final int Parttern_seguang = 0X0E;/*色光模式*/
    public static final int Parttern_Union_left = 0x0F;/*面板指示灯联动*/
    public static final int Parttern_Hongwai_Youren = 0x10;/*红外有人响应*/
    public static final int Parttern_chuanglian = 0x11;//窗帘模式


    public static final int Parttern_Beiguang_zuodanjian = 0x1E;/*背光屏做单键值*/
    public static final int Parttern_Beiguang_zhongdanjian = 0x1F;/*背光屏中单键值*/
    public static final int Parttern_Beiguang_youdanjian = 0x20;/*背光屏右单键值*/
    public static final int Parttern_Beiguang_zuozhongdanjian = 0x21;/*背光屏做和中单键值*/
    public static final int Parttern_Beiguang_youzhongdanjian = 0x22;/*背光屏右和中单键值*/
    public static final int Parttern_Beiguang_zuoyoudanjian = 0x23;/*背光屏做和右单键值*/
    /**
     * 0xFFFFFFFF is stored in an int as -1. A check such as id > Parttern_chuanglian therefore
     * treats this catch-all as smaller than every other pattern id.
     */
    public static final int Parttern_Other = 0xFFFFFFFF;/*还未处理的情景*/


    /*****************************
     * 智能域控制器通道状态定义==
     **************************************************************/
    public static int SCENE_SHORT_CUT = 1;
    /**
     * Shortcut types take the values 0 through 9 plus 15. Because SWITCH_LIGHTING_SHORT_CUT is 0,
     * an int field left at Java's default value reads as this type.
     */
    public static int AREA_SHORT_CUT = 2;
    public static int DIMMER_LIGHTING_SHORT_CUT = 3;
    public static int SWITCH_LIGHTING_SHORT_CUT = 0;
    public static int CURTAIN_SHORT_CUT = 4;
    public static int COLOR_SHORT_CUT = 5;
    public static int GROUP_SHORT_CUT = 6;
    public static int GROUP_SHORT_CUT2 = 7;
    public static int SWITCH_DOUBLE_SHORT_CUT = 8;
    public static int SWITCH_DOUBLE_SHORT_CUT2 = 9;
    public static int CURTAIN_CHUANGLIAN = 15;

    //两控开关键值
    public static final String SWITCH_KEY_1 = "10";
    /**
     * Key values do not follow key order: keys 1 to 4 step by 20 from "10" to "70", while keys 5
     * to 8 take "15", "37", "17" and "35".
     */
    public static final String SWITCH_KEY_2 = "30";
    public static final String SWITCH_KEY_3 = "50";
    public static final String SWITCH_KEY_4 = "70";
    public static final String SWITCH_KEY_5 = "15";
    public static final String SWITCH_KEY_6 = "37";
    public static final String SWITCH_KEY_7 = "17";
    public static final String SWITCH_KEY_8 = "35";
    /**********************************************
     * 属性方面相等大于小于，，，，，==============================
     *************/
    public static String MARE = "21";//大于
    /**
     * Comparison codes are consecutive strings from "21" to "29". The names that combine two
     * operators, such as MARE_EQUAL_LESS, take "26" through "29".
     */
    public static String MARE_EQUAL = "22";//大于等于
    public static String EQUAL = "23";
    public static String LESS_EQUAL = "24";
    public static String LESS = "25";
    public static String MARE_EQUAL_LESS_EQUAL = "26";
    public static String MARE_EQUAL_LESS = "27";
    public static String MARE_LESS_EQUAL = "28";
    public static String MARE_LESS = "29";

    /***********************
     * 情景模式下单， 相应的键值 =============================
     *********************************************************************************/
    public static final String EVENTLOGIC_TOUCH_SHORT = "01";
    /**
     * Event keys skip "05" through "07", so EVENTLOGIC_EXTERNAL_INPUT is "08" rather than the next
     * value after EVENTLOGIC_Infrared.
     */
    public static final String EVENTLOGIC_TOUCH_LONG = "02";
    public static final String EVENTLOGIC_WINDOW_CONTACT = "03";
    public static final String EVENTLOGIC_Infrared = "04";
    public static final String EVENTLOGIC_EXTERNAL_INPUT = "08";

    /*************************************************
     * 添加多语言支持***************************
     *
     *****************************/
    public static String LANGUAGE_ZH = "zh";
    public static String LANGUAGE_EN = "en";

    /*****************************
     * 门禁窗帘类型 ===========================**************************************************
     */
    public static String MENJIN_CHANGKAI = "F1";
    public static String MENJIN_NULL = "EF";

    /**
     * Both maps stay null until code elsewhere assigns them, so calling a method on either before
     * that throws NullPointerException.
     */
    public static Map<String, String> bakStates;

    public static Map<String, String> bakState;
}
