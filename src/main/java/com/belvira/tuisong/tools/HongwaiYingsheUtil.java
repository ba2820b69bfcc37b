/*
 * Converts between infrared button IDs and the labels shown to the user, in both directions. A
 * label is either a device type or a device-type label joined by "-" to a key name. GetStrData
 * reads a hex ID and sorts it into a device type, a manually stored position or a range of keys
 * for each device type. GetData parses such a label back to a number and returns "0"-based
 * defaults when nothing matches. Both look up key names through GetStateByName, using string
 * arrays from resources, and read manual position names from HongwaiManager.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.sql.HongwaiManager;

import java.util.List;

/**
 * 红外遥控器 映射
 */
public class HongwaiYingsheUtil {

    /**
     * 根据按钮ID获取按钮映射字段
     *
     * @param addr     地址
     * @param flag     0 设备类型 其余 阵列按钮
     * @param PositionID 按钮ID(十六进制)
     * @return
     */
    public static String GetStrData(Context context, String addr, int flag, String PositionID) {
        // An ID that no branch below claims is returned as its raw text, for example flag 0 with
        // ID "09", or an ID of 0xa0 or more.
        String StrItem = PositionID;
        if (StringTool.getIsNull(PositionID) || "00".equalsIgnoreCase(PositionID))//PositionID为空或0直接显示空
            return context.getResources().getString(R.string.ui_null);
        // The ID is hex, so "1A" gives 26.
        int flag_key = Integer.parseInt(PositionID,16);
        String str_kongtiao = context.getResources().getString(R.string.StrKongtiao);
        String str_dianshi = context.getResources().getString(R.string.StrDianshi);
        String str_touyiyi = context.getResources().getString(R.string.StrTouyingyi);
        String str_jidinghe = context.getResources().getString(R.string.StrJiDingHe);
        String str_shoudong = context.getResources().getString(R.string.StrShouDongCunchu);
        if (flag == 0) {//设备类型
            if (flag_key == 1) {
                StrItem = str_kongtiao;
            } else if (flag_key == 2) {
                StrItem = str_dianshi;
            } else if (flag_key == 3) {
                StrItem = str_jidinghe;
            } else if (flag_key == 4) {
                StrItem = str_touyiyi;
            } else if (flag_key == 5) {
                StrItem = str_shoudong;
            }
        } else {//阵列按钮
            HongwaiManager hongwaiManager = new HongwaiManager();
            String[] kongtiaoNames = context.getResources().getStringArray(R.array.UIkongtiao_state);
            String[] dianshiNames = context.getResources().getStringArray(R.array.UIdianshi_state);
            String[] jidinghe_statesNames = context.getResources().getStringArray(R.array.UIjidinghe_state);
            String[] touyinyyiNames = context.getResources().getStringArray(R.array.UItouying_state);
            String[] kongtiaoKeys = context.getResources().getStringArray(R.array.UIkongtiao);
            String[] dianshiKeys = context.getResources().getStringArray(R.array.UIdianshi);
            String[] touyingyiKeys = context.getResources().getStringArray(R.array.UItouying);
            DebugLog.E_Z("state==" + flag_key);
            String state = Integer.toHexString(flag_key);
            // Below 0x20 the ID names a manually stored position, and the label comes from the
            // record's position name, or the unnamed text plus the decimal number.
            if (flag_key < 0x20) {//手动存储----以ID为准
                String string = context.getResources().getString(R.string.unnamed);
                String positionName = string + flag_key;
                // The lookup uses the decimal form, so ID "1A" is looked up as "26", and the
                // default label ends in "26".
                hongwai positionentity = hongwaiManager.GetHONGwaiByaddrAndPositionID(addr, flag_key + "");
                if (positionentity != null && positionentity.getId() != 0) {
                    positionName = positionentity.getPositionName();
                }
                StrItem = str_shoudong + "-" + positionName;
            } else if (flag_key < 0x40) {//空调
                StrItem = str_kongtiao + "-" + GetStateByName(state, kongtiaoNames, kongtiaoKeys);
            } else if (flag_key < 0x60) {//电视
                StrItem = str_dianshi + "-" + GetStateByName(state, dianshiNames, dianshiKeys);
            } else if (flag_key < 0x80) {//机顶盒
                // Set-top box IDs are resolved with the TV companion array, here and in GetData.
                StrItem = str_jidinghe + "-" + GetStateByName(state, jidinghe_statesNames, dianshiKeys);
            } else if (flag_key < 0xa0) {//投影仪
                StrItem = str_touyiyi + "-" + GetStateByName(state, touyinyyiNames, touyingyiKeys);
            }
        }

        return StrItem;
    }


    /**
     * 根据按钮映射字段获取按钮ID
     *
     * @param addr     地址
     * @param mStr     按钮映射字段
     * @return 按钮ID
     */
    public static int GetData(Context context, String addr, String mStr) {
        // Anything unmatched leaves Data as "0", so the result is 0.
        String Data = "0";
        String[] kongtiaoNames = context.getResources().getStringArray(R.array.UIkongtiao_state);
        String[] dianshiNames = context.getResources().getStringArray(R.array.UIdianshi_state);
        String[] jidinghe_statesNames = context.getResources().getStringArray(R.array.UIjidinghe_state);
        String[] touyinyyiNames = context.getResources().getStringArray(R.array.UItouying_state);
        String[] kongtiaoKeys = context.getResources().getStringArray(R.array.UIkongtiao);
        String[] dianshiKeys = context.getResources().getStringArray(R.array.UIdianshi);
        String[] touyingyiKeys = context.getResources().getStringArray(R.array.UItouying);
        String str_kongtiao = context.getResources().getString(R.string.StrKongtiao);
        String str_dianshi = context.getResources().getString(R.string.StrDianshi);
        String str_touyiyi = context.getResources().getString(R.string.StrTouyingyi);
        String str_jidinghe = context.getResources().getString(R.string.StrJiDingHe);
        String str_shoudong = context.getResources().getString(R.string.StrShouDongCunchu);
        if (mStr.contains("-")) {//阵列映射
            String[] arrStr_State = mStr.split("-");
            int len=arrStr_State.length;
            if(len>1) {
                // Everything after the first "-" is kept, so a key or position name that itself
                // holds "-" stays whole.
                mStr = mStr.substring(arrStr_State[0].length() + 1);
                if (str_kongtiao.equalsIgnoreCase(arrStr_State[0]))
                    Data = GetStateByName(mStr, kongtiaoKeys, kongtiaoNames);
                else if (str_dianshi.equalsIgnoreCase(arrStr_State[0]))
                    Data = GetStateByName(mStr, dianshiKeys, dianshiNames);
                else if (str_touyiyi.equalsIgnoreCase(arrStr_State[0]))
                    Data = GetStateByName(mStr, touyingyiKeys, touyinyyiNames);
                else if (str_jidinghe.equalsIgnoreCase(arrStr_State[0]))
                    Data = GetStateByName(mStr, dianshiKeys, jidinghe_statesNames);
                else if (str_shoudong.equalsIgnoreCase(arrStr_State[0])) {
                    String positionId = null;
                    HongwaiManager hongwaiManager = new HongwaiManager();
                    List<hongwai> hongwaimapsList = hongwaiManager.GetHONGwaiByaddr(addr);
                    for (int i = 0; i < hongwaimapsList.size(); i++) {
                        if (mStr.equals(hongwaimapsList.get(i).getPositionName())) {
                            positionId = hongwaimapsList.get(i).getPositionID();
                            break;
                        }
                    }
                    // With no record by that name, a label made of the unnamed text and a number
                    // gives the number itself, so "unnamed26" gives "26".
                    if (positionId == null) {
                        String string = context.getResources().getString(R.string.unnamed);
                        if (mStr.contains(string)) {
                            positionId = mStr.replace(string, "");
                        }
                    }
                    if (positionId != null) {
                        // The position ID is decimal, converted to hex, then parsed as hex at the
                        // end; "26" becomes "1a" and 26 is returned, which matches the 0x1A that
                        // GetStrData started from.
                        Data = Integer.toHexString(Integer.parseInt(positionId));
                    }
                }
            }
        } else {//设备类型
            // A label without "-" matches a device type code from 1 to 5.
            if (str_kongtiao.equalsIgnoreCase(mStr))
                Data = "01";
            else if (str_dianshi.equalsIgnoreCase(mStr))
                Data = "02";
            else if (str_jidinghe.equalsIgnoreCase(mStr))
                Data = "03";
            else if (str_touyiyi.equalsIgnoreCase(mStr))
                Data = "04";
            else if (str_shoudong.equalsIgnoreCase(mStr))
                Data = "05";
        }
        // A failed key lookup leaves Data as an empty string, which maps to 0 here.
        return Integer.parseInt(StringTool.getIsNull(Data) ? "0" : Data, 16);
    }

    /**
     * Finds the first entry of stateNames equal to mStr, ignoring case, and returns the entry at
     * the same index of stateKeys; it returns an empty string for empty input, no match or an
     * index past the end of stateKeys.
     */
    private static String GetStateByName(String mStr, String[] stateNames, String[] stateKeys) {
        String state = "";
        if (StringTool.getIsNull(mStr))
            return state;
        int len = stateNames.length;
        for (int j = 0; j < len; j++) {
            if (mStr.equalsIgnoreCase(stateNames[j])) {
                if (j < stateKeys.length)
                    state = stateKeys[j];
                break;
            }
        }
        return state;
    }
}
