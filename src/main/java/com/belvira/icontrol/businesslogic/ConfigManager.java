/*
 * Reads and writes named string settings through one shared ConfigService, and turns the stored
 * text into typed values. Every getter and setter goes through GetConfigValue or SetConfigValue.
 * Those two methods set up the application context and the service on first use, then look a key
 * up or insert-or-update it. Typed getters mostly treat a missing value as "0" and parse it with
 * Integer.parseInt, and boolean flags read any nonzero number as true. GetWangguanShangbaoflag and
 * UpdataWangguanShangbaoflag pack several digit flags into one stored string and also touch the
 * SendSceneflag, XuniYuyinFlag and GatewayAPIFlag keys.
 */
package com.belvira.icontrol.businesslogic;

import android.content.Context;

import com.belvira.icontrol.dataaccess.ConfigService;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;

public class ConfigManager {
    public final static String PROJECTISRUNING = "PROJECTISRUNING";
    public final static  String PROJECTPUSHFLAG = "PROJECTPUSHFLAG";
    public final static  String TUISONGFLAG = "TUISONGFLAG";
    public final static String TOPIC = "$baidu/iot/general/ed_";
    /**
     * Prefix that GetEanTopic and GetPublicTopic prepend when a topic does not already start with
     * it.
     */
    public final static  String TOPIC2 = "$baidu/iot/general/";

    /**
     * Both fields start null and are filled together by Init. A null context is the test
     * SetConfigValue and GetConfigValue use to decide whether setup is still needed.
     */
    private static Context context = null;
    private static ConfigService configService = null;

    /**
     * Takes the application instance as the context and creates a fresh ConfigService. Running it
     * again would replace both static fields.
     */
    private static void Init() {
        context = YtlAppliction.getInstance();
        configService = new ConfigService();
    }

    /**
     * Upsert: AddConfig is used for a key the service does not yet have, UpdateConfig for an
     * existing one. The service's boolean result is passed straight back.
     */
    public static boolean SetConfigValue(String key, String value) {
        if (context == null) {
            Init();
        }
        if (!configService.KeyExist(key)) {
            return configService.AddConfig(key, value);
        } else {
            return configService.UpdateConfig(key, value);
        }

    }

    /**
     * GetAllValue is called before every lookup and its result is discarded. GetValue's result is
     * returned as is, and callers below treat it as possibly null.
     */
    public static String GetConfigValue(String key) {
        if (context == null) {
            Init();
        }

        configService.GetAllValue();
        return configService.GetValue(key);
    }

    /**
     * Falls back to "000000" when no version has been stored.
     */
    public static String GetVersion() {
        String val = GetConfigValue("version");
        if (val == null)
            val = "000000";
        return val;
    }

    public static String GetConnectPassword() {
        String val = GetConfigValue("ConnectPassword");
        if (val == null)
            val = "";
        return val;
    }

    public static String GetSettingPassword() {
        String val = GetConfigValue("SettingPassword");
        if (val == null)
            val = "";
        return val;
    }

    /**
     * Reads the key written by UpdateSign, which always stores 1. A missing value reads as 0, and
     * stored text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int GetSignId() {
        String val = GetConfigValue("IsDownLoad");
        if (val == null)
            val = "0";
        return Integer.parseInt(val);
    }

    /**
     * Paired with UpdateDataSign on the "IsUpdate" key. A missing value reads as 0.
     */
    public static int GetDataSign() {
        String val = GetConfigValue("IsUpdate");
        if (val == null)
            val = "0";
        return Integer.parseInt(val);
    }


    public static boolean UpdateVersion(String version) {
        DebugLog.E_Z("==版本更新=" + version);
        return SetConfigValue("version", version);
    }

    public static boolean UpdateConnectPassword(String pass) {
        return SetConfigValue("ConnectPassword", pass);
    }

    public static boolean UpdateSettingPassword(String pass) {
        return SetConfigValue("SettingPassword", pass);
    }

    public static boolean UpdateSign() {
        return SetConfigValue("IsDownLoad", String.valueOf(1));
    }

    public static boolean UpdateDataSign(int k) {
        return SetConfigValue("IsUpdate", String.valueOf(k));
    }

    public static boolean updateURL(String url) {
        return SetConfigValue("url", url);
    }

    /**
     * Unlike the plain getters below, this one turns a missing value into an empty string.
     */
    public static String getURL() {
        String str_url = null;
        str_url = GetConfigValue("url");
        if (str_url == null) {
            str_url = "";
        }
        return str_url;
    }

    /**
     * Returns the raw stored value, which can be null, with no default applied.
     */
    public static String GetDingshiqi() {
        return GetConfigValue("Dingshiqiaddr");
    }

    public static boolean UpdateDingshiqi(String url) {
        return SetConfigValue("Dingshiqiaddr", url);
    }

    public static String GetWIFIdata() {
        return GetConfigValue("WIFIData");
    }

    public static boolean UpdateWIFIdata(String data) {
        return SetConfigValue("WIFIData", data);
    }

    public static String GetServerdata() {
        return GetConfigValue("Serverdata");
    }

    public static boolean UpdateServerdata(String data) {
        return SetConfigValue("Serverdata", data);
    }

    public static String GetXinzengHuiluFlag() {
        return GetConfigValue("XinzengHuiluFlag");
    }

    public static boolean UpdateXinzengHuiluFlag(String data) {
        return SetConfigValue("XinzengHuiluFlag", data);
    }

    public static String GetAPPVersion() {
        return GetConfigValue("ENYUNXINGBANBEN");
    }

    public static boolean UpdataAPPVersion(String data) {
        return SetConfigValue("ENYUNXINGBANBEN", data);
    }

    public static String GetAPPFuVersion() {
        return GetConfigValue("ENYUNXINGFUBANBEN");
    }

    public static boolean UpdataAPPFuVersion(String data) {
        return SetConfigValue("ENYUNXINGFUBANBEN", data);
    }

    public static String GetKillflag() {
        return GetConfigValue("KILLFLAG");
    }

    public static boolean UpdataKillflag(String data) {
        return SetConfigValue("KILLFLAG", data);
    }

    /**
     * Uses the public TUISONGFLAG constant as its key, so other code can reach the same setting by
     * that name.
     */
    public static String GetTuisongFlag() {
        String lml = GetConfigValue(TUISONGFLAG);
        return lml;
    }

    public static boolean UpdateTuisongFlag(String value) {
        return SetConfigValue(TUISONGFLAG, value);
    }

    public static String GetBeiguangState() {
        return GetConfigValue("BEIGUANGSTATE");
    }

    public static boolean SetBeiguangState(String data) {
        DebugLog.E_Z("--state-"+data);
        return SetConfigValue("BEIGUANGSTATE", data);
    }


    /**
     * Returns one int per character of the stored string, plus one trailing slot holding 1 when
     * IsSendSceneflag is nonzero and 0 otherwise. For a stored "10110010" and a nonzero
     * SendSceneflag, the result is [1,0,1,1,0,0,1,0,1].
     */
    public static int[] GetWangguanShangbaoflag() {
        String value = GetConfigValue("WANGGUANSHANGBAO");
        DebugLog.E_Z("GetWangguanShangbaoflag" + value);
        // When nothing is stored, eight digit slots are used. If StringTool.getIsNull then reports
        // the value as empty, those slots stay 0.
        int len = 8;
        if (value != null) {
            len = value.length();
        }
        int[] getstrValue = new int[len];
        // One more slot than there are digits, so the scene flag always sits at index len.
        int[] getreturnValue = new int[len + 1];
        try {
            if (!StringTool.getIsNull(value)) {
                // The special value "1" fills every digit slot with 1. Because len is the length
                // of "1", that is a single slot, giving [1, sceneFlag].
                if ("1".equalsIgnoreCase(value)) {
                    for (int j = 0; j < len; j++) {
                        getstrValue[j] = 1;
                    }
                } else {
                    // Each character is parsed on its own and must be a digit. For example "0101"
                    // gives 0,1,0,1.
                    for (int j = 0; j < len; j++) {
                        getstrValue[j] = Integer
                                .parseInt(value.substring(j, j + 1));
                    }
                }
            }
            // Digits are copied into the result only after every character has parsed.
            for (int j = 0; j < getstrValue.length; j++) {
                getreturnValue[j] = getstrValue[j];
            }

            // Any nonzero SendSceneflag is reduced to 1.
            int issendsceneflag = 0;
            if (IsSendSceneflag() != 0) {
                issendsceneflag = 1;
            }
            getreturnValue[len] = issendsceneflag;
        } catch (Exception e) {
            // Because the copy comes after parsing, a non-digit character leaves the returned
            // array all zeros, including the scene-flag slot.
            e.printStackTrace();
        }

        return getreturnValue;
    }

    /**
     * The 9th character (index 8) is stored as XuniYuyinFlag and the 10th (index 9) as
     * GatewayAPIFlag. Shorter strings reset those to 0. For example "1111111110" sets
     * XuniYuyinFlag 1 and GatewayAPIFlag 0. The whole string is still saved, so a 10-character
     * value later yields ten digit slots from GetWangguanShangbaoflag. A null argument throws at
     * data.length(). A non-digit 10th character throws only after XuniYuyinFlag has already been
     * written.
     */
    public static boolean UpdataWangguanShangbaoflag(String data) {
        int isXuniYuyinFlag = 0;
        if ((data.length()) >= 9) {
            isXuniYuyinFlag = Integer.parseInt(data.substring(8, 9));
        }
        SetXuniYuyinFlag(isXuniYuyinFlag);
        int isGatewayAPIFlag = 0;
        if ((data.length()) >= 10) {
            isGatewayAPIFlag = Integer.parseInt(data.substring(9, 10));
        }
        SetGatewayAPIFlag(isGatewayAPIFlag);
        return SetConfigValue("WANGGUANSHANGBAO", data);
    }

    public static String GetKillQianfeiflag() {
        return GetConfigValue("KILLFLAGQIANFEI");
    }

    public static boolean UpdataKillQianfeiflag(String data) {
        return SetConfigValue("KILLFLAGQIANFEI", data);
    }

    public static int GetBeiguangZiQidongFlag() {
        String val = GetConfigValue("IsBeiGuanQidong");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean updateBeiguangZiQidongFlag(int data) {
        return SetConfigValue("IsBeiGuanQidong", String.valueOf(data));
    }

    public static int GetBeiguangGaojiFlag() {
        String val = GetConfigValue("BeiguangGaoji");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean updateBeiguangGaojiFlag(int data) {
        return SetConfigValue("BeiguangGaoji", String.valueOf(data));
    }

    public static int GetBeiguangShuiMianID() {
        String val = GetConfigValue("ShuiMianID");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean SetBeiguangShuiMianID(int data) {
        return SetConfigValue("ShuiMianID", String.valueOf(data));
    }

    /**
     * Reads the "phone2" preference straight from the context field without calling Init. The
     * context passed is whatever an earlier accessor left, possibly null. An empty string is the
     * default.
     */
    public static String GetUUIDStr() {
        String val = SharedPreferencesTool.getString(context,
                "phone2", "");
        return val;
    }

    public static String GetIOTKey() {
        String val = GetConfigValue("IOTKey");
        return val;
    }

    /**
     * String.valueOf on a null String yields the text "null", so a null argument is stored as that
     * four-letter string. The same holds for SetIOTName and SetIOTAddr.
     */
    public static boolean SetIOTKey(String data) {
        return SetConfigValue("IOTKey", String.valueOf(data));
    }

    public static String GetIOTName() {
        String val = GetConfigValue("IOTName");
        return val;
    }

    public static boolean SetIOTName(String data) {
        return SetConfigValue("IOTName", String.valueOf(data));
    }

    public static String GetIOTAddr() {
        String val = GetConfigValue("IOTAddr");
        return val;
    }

    public static boolean SetIOTAddr(String data) {
        return SetConfigValue("IOTAddr", String.valueOf(data));
    }

    /**
     * True when either isYuancheng or isUDP is nonzero. GetisYuanchengOnly below checks only the
     * first key.
     */
    public static boolean GetisYuancheng() {
        String val = GetConfigValue("isYuancheng");
        if (val == null) val = "0";
        int isyuancheng = Integer.parseInt(val);
        String vals = GetConfigValue("isUDP");
        if (vals == null) vals = "0";
        int isudp = Integer.parseInt(vals);

        if (isyuancheng != 0 || isudp != 0) {
            return true;
        }
        return false;
    }

    public static boolean GetisYuanchengOnly() {
        String val = GetConfigValue("isYuancheng");
        if (val == null) val = "0";
        int isyuancheng = Integer.parseInt(val);
        if (isyuancheng != 0) {
            return true;
        }
        return false;
    }

    public static boolean SetYuancheng(boolean data) {
        return SetConfigValue("isYuancheng", data ? "1" : "0");
    }

    /**
     * The setter and the getter share the key "PiliangFALG". Changing the spelling in only one
     * place would make stored values unreadable.
     */
    public static boolean SetPiliangFLAG(boolean data) {
        return SetConfigValue("PiliangFALG", data ? "1" : "0");
    }

    public static boolean GetPiliangFLAG() {
        String val = GetConfigValue("PiliangFALG");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }


    public static boolean GetisUDP() {
        String val = GetConfigValue("isUDP");
        if (val == null) val = "0";
        int isyuancheng = Integer.parseInt(val);
        if (isyuancheng != 0) {
            return true;
        }
        return false;
    }

    public static boolean SetisUDP(boolean data) {
        return SetConfigValue("isUDP", data ? "1" : "0");
    }

    public static String GetPowerflag() {
        return GetConfigValue("POWERFLAG");
    }

    public static boolean UpdataPowerflag(String data) {
        return SetConfigValue("POWERFLAG", data);
    }

    /**
     * An empty or missing topic becomes "ean_test1", and the TOPIC2 prefix is then added unless
     * already present. A stored "abc" comes back as TOPIC2 + "abc", and a value that already
     * starts with TOPIC2 is returned unchanged.
     */
    public static String GetEanTopic() {
        String val = GetConfigValue("EanTopic");
        if(StringTool.getIsNull(val)){
            val="ean_test1";
        }
        if(!StringTool.getIsNull(val)  && !val.startsWith(TOPIC2)){
            val = TOPIC2 + val;
        }
        return val;
    }

    public static boolean UpdataEanTopic(String data) {
        return SetConfigValue("EanTopic", data);
    }

    /**
     * Same pattern as the other boolean flags: the setter writes only "1" or "0", and the getter
     * treats any nonzero integer as true.
     */
    public static boolean GetisEan() {
        String val = GetConfigValue("isEan");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean UpdataisEan(boolean data) {
        return SetConfigValue("isEan", data ? "1" : "0");
    }

    public static boolean GetisJikong() {
        String val = GetConfigValue("isJikong");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean UpdataisJikong(boolean data) {
        return SetConfigValue("isJikong", data ? "1" : "0");
    }

    /**
     * The returned topic is built from "pub_" plus the "projectId" preference read through the
     * given context. Only flag 0 adds the TOPIC2 prefix. With projectId "42", flag 1 returns
     * "pub_42" and flag 0 returns TOPIC2 + "pub_42".
     */
    public static String GetPublicTopic(Context context2, int flag) {
        GetConfigValue("PublicTopic");
        String vals = "pub_" + SharedPreferencesTool.getString(context2, "projectId", "");
        if (flag == 0) {
            if (!StringTool.getIsNull(vals) && !vals.startsWith(TOPIC2)) {
                vals = TOPIC2 + vals;
            }
        }
        return vals;
    }

    public static boolean UpdataPublicTopic(String data) {
        return SetConfigValue("PublicTopic", data);
    }

    public static boolean GetisBeiguanWenziFlag() {
        String val = GetConfigValue("BeiguanWenziFlag");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean UpdataBeiguanWenziFlag(boolean data) {
        return SetConfigValue("BeiguanWenziFlag", data ? "1" : "0");
    }

    public static boolean GetisJianceTongWang() {
        String val = GetConfigValue("isJianceTongWang");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean SetJianceTongWang(boolean data) {
        return SetConfigValue("isJianceTongWang", data ? "1" : "0");
    }

    public static boolean GetisZhihuiModuan() {
        String val = GetConfigValue("isZhihuiModuan");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean SetZhihuiModuan(boolean data) {
        return SetConfigValue("isZhihuiModuan", data ? "1" : "0");
    }

    /**
     * Integer settings like this one return the stored number as is, with 0 when missing.
     * Non-numeric text makes Integer.parseInt throw.
     */
    public static int GetFuwuqiFlag() {
        String val = GetConfigValue("FuwuqiFlag");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean updateFuwuqiFlag(int data) {
        return SetConfigValue("FuwuqiFlag", String.valueOf(data));
    }

    public static int GetFuwuqiType() {
        String val = GetConfigValue("FuwuqiType");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean updateFuwuqiType(int data) {
        return SetConfigValue("FuwuqiType", String.valueOf(data));
    }

    public static String GetJianLiangShijian() {
        String val = GetConfigValue("JianLiangShijian");
        return val;
    }

    public static boolean SetJianLiangShijian(String data) {
        return SetConfigValue("JianLiangShijian", data);
    }

    public static String GetJianMieShijian() {
        String val = GetConfigValue("JianMieShijian");
        return val;
    }

    public static boolean SetJianMieShijian(String data) {
        return SetConfigValue("JianMieShijian", data);
    }

    public static String GetMorenzhiDianyuan() {
        String val = GetConfigValue("MorenzhiDianyuan");
        return val;
    }

    public static boolean SetMorenzhiDianyuan(String data) {
        return SetConfigValue("MorenzhiDianyuan", data);
    }

    public static boolean GetisJikongIOT() {
        String val = GetConfigValue("isJikongIOT");
        if (val == null) val = "0";
        int ispiliang = Integer.parseInt(val);

        if (ispiliang != 0) {
            return true;
        }
        return false;
    }

    public static boolean SetisJikongIOT(boolean data) {
        return SetConfigValue("isJikongIOT", data ? "1" : "0");
    }

    public static int GetisXuniYuancheng() {
        String val = GetConfigValue("isXuniYuancheng");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean SetisXuniYuancheng(int data) {
        return SetConfigValue("isXuniYuancheng", String.valueOf(data));
    }

    public static int GetXuniYuyinFlag() {
        String val = GetConfigValue("XuniYuyinFlag");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean SetXuniYuyinFlag(int data) {
        return SetConfigValue("XuniYuyinFlag", String.valueOf(data));
    }

    public static int GetisGatewayAPIFlag() {
        String val = GetConfigValue("GatewayAPIFlag");
        if (val == null) val = "0";
        return Integer.parseInt(val);
    }

    public static boolean SetGatewayAPIFlag(int data) {
        return SetConfigValue("GatewayAPIFlag", String.valueOf(data));
    }

    /**
     * Anything StringTool.getIsNull flags counts as 0. The result feeds the trailing slot of
     * GetWangguanShangbaoflag.
     */
    public static int IsSendSceneflag() {
        String val = GetConfigValue("SendSceneflag");
        if (StringTool.getIsNull(val)) {
            val = "0";
        }
        return Integer.parseInt(val);
    }

    /**
     * Stores the raw string. IsSendSceneflag parses it as an integer later, so a non-numeric value
     * throws at read time rather than here.
     */
    public static boolean SetSendSceneflag(String data) {
        return SetConfigValue("SendSceneflag", data);
    }
}
