/*
 * Turns passthrough frame hex strings into readable log text. setData hands a frame to
 * TouchuanUtil.jiexiPeizhi, parses it again with a second argument when isDoubleByte matches the
 * parsed command, and returns the public message and the zhongji count. getYinxiangData cuts a
 * frame into a prefix, a command and a body of 16-character records, each an 8-character address
 * followed by an 8-character state. For each record it looks the address up through the channel,
 * scene, area, channel group and sensor managers and adds one line of text that starts with the
 * frame prefix.
 */
package com.belvira.tuisong.uitools.util;

import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.ArrayList;
import java.util.List;

public class Chuankou24LogUtil {

    //对於透傳協議的數據解析
    /**
     * 对透传的一帧数据进行解析
     * @return 返回 公共信息 和 中继数
     */
    public static String[] setData(String value) {
        // Slot 0 gets the public message and slot 1 the zhongji count as decimal text.
        String str[] = new String[2];
        // Null or empty input returns two empty strings without parsing.
        if (StringTool.getIsNull(value)) {
            return new String[]{"", ""};
        }
        String publicMsg = "";
        Request2_4GEntity listTemp = TouchuanUtil.jiexiPeizhi(value);
        // The first parse is needed to learn the command, and only listed commands are parsed
        // again with the extra argument.
        if (isDoubleByte(listTemp.getCmd())) {
            listTemp = TouchuanUtil.jiexiPeizhi(value,1);
        }
        publicMsg = listTemp.getPublicMsg();
        str[0] = publicMsg;
        str[1] = listTemp.GetZhongjinum()+"";
        return str;
    }

    /**
     * 判断 cmd 的十六进制是否为 1F、5F、90、91 之一
     * @return 是则返回true
     */
    public static boolean isDoubleByte(int cmd) {

        // Integer.toHexString gives lowercase text with no leading zeros, so equalsIgnoreCase is
        // what lets 0x1F ("1f") match. A value such as 0x0F becomes "f" and matches nothing, and
        // negative ints give eight digits that never match.
        String[] strs = new String[] { "1F", "5F", "90" ,"91"};
        int i = 0;
        boolean flag = false;
        String cmdstr = Integer.toHexString(cmd);

        for (i = 0; i < strs.length; i++) {
            if (strs[i].equalsIgnoreCase(cmdstr)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 透传日志解析
     */
    public static List<String> getYinxiangData(String result){
        // New manager instances are created on each call and are used only to look up names and
        // types by address.
        ChannelManager yxMgr = new ChannelManager();
        AreaManager areaMgr = new AreaManager();
        SceneManager sceneMgr = new SceneManager();
        ChannelGroupManager channelGroupMgr = new ChannelGroupManager();
        SensorManager sensorMgr = new SensorManager();
        List<String> list = new ArrayList<>();
        String state = "";
        String cmd = "", addr = "";
        // The prefix is taken from offset 0, the command from offset 2 and the record body from
        // offset 8, and the prefix is put at the start of every output line.
        String prefix = TouchuanUtil.mySubstring(result, 0, 2);
        cmd = TouchuanUtil.mySubstring(result, 2, 4);
        TouchuanUtil.mySubstring(result, 6, 2);
        String mResult=TouchuanUtil.mySubstring(result, 8, result.length()-8);
        int b = 0;
        // The loop runs while at least 16 characters remain, so a 40-character body yields two
        // records and the last 8 characters are ignored.
        while (mResult.length() - b - 16 >= 0) {
            boolean isSensor = false, isArea = false, isTimerSensor = false;
            addr = TouchuanUtil.mySubstring(mResult, b, 8);
            b+=8;
            state = TouchuanUtil.mySubstring(mResult, b, 8);
            b+=8;
            StringBuffer sb = new StringBuffer();
            String sb1 = "";
            // 4097 is the same value as the 0x1001 used below when no channel matches, so
            // StateUtil gets that type unless a lookup supplies another.
            int type = 4097;
            boolean isKai = false;
            // The comparison is case-sensitive, so the command text must be uppercase to reach
            // this branch.
            if ("0C81".equals(cmd)) {
                sb.append("到");
                //回路
                Channel channel = yxMgr.GetChannel(addr);
                // A channel id of 0 counts as not found, and the raw address is written instead of
                // a name.
                if (channel.getChannelId() != 0) {
                    type = channel.getChannelType();
                    sb.append(channel.getName());
                } else {
                    type = 0x1001;
                    sb.append(addr);
                }
                sb.append( "执行控制指令，其中状态：");
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(type))) {
                    //色温灯状态转换
                    String[] mStr = new String[2];
                    // The first two state bytes are read as hex, and mNum keeps these original
                    // values even after state is rewritten below.
                    mStr[0] = state.substring(0, 2);
                    mStr[1] = state.substring(2, 4);
                    int[] mNum = new int[mStr.length];

                    for (int i = 0; i < mStr.length; i++) {
                        mNum[i] = Integer.parseInt(mStr[i], 16);
                    }
                    // A first byte of 0xFF sets isKai, which appends a fixed word and skips the
                    // StateUtil text.
                    if (mNum[0] == 0xFF) {
                        isKai = true;
                        sb.append("开");
                    } else {
                        //如果是颜色转场，改变的DD时，颜色取出来作为状态显示
                        if (mNum[0] > 100) {
                            state = mStr[1] + mStr[0] + state.substring(4, 8);
                        }
                        // For "50000000" the state becomes "50820000". For "C8000000" the swap
                        // gives "00C80000", but this check still sees the original bytes (0 and
                        // 200), so the state is overwritten to "C8820000".
                        if(mNum[1] == 0){
                            if(mNum[0] != 0){
                                state =mStr[0] + "82" + state.substring(4, 8);
                            }
                        }
                    }
                }
                DebugLog.E_Z("Debug=="+state);
                if(!isKai){
                    sb.append( StateUtil.getState(YtlAppliction.getInstance(), state, type));
                }
                sb1 =  sb.toString();
                list.add(prefix+sb1);
            } else {
                //查询是这个addr是回路、回路组、区域、情景、传感器、公共传感器需要单独定义
                List<Scene> scenelist = sceneMgr.GetSceneByaddr2(addr);
                if (scenelist != null && scenelist.size() > 0) {
                    sb.append("发送场景控制指令，");
                    sb.append("场景：");
                    // A scene match adds only the scene name, because the action text below
                    // belongs to the other branch.
                    sb.append(scenelist.get(0).getName());
                } else {
                    //查询是否是区域地址
                    Area area = areaMgr.GetAreaByaddr(addr);
                    if (area != null) {
                        // An area whose name is empty counts as no match, and the search goes on.
                        if (!StringTool.getIsNull(area.getName())) {
                            isArea = true;
                            sb.append("发送区域控制指令，");
                            sb.append("区域：");
                            sb.append(area.getName());
                        }
                    }
                    if (!isArea) {
                        ChannelGroup cg = channelGroupMgr.GetChannelGroupbyaddr(addr);
                        if (cg != null) {
                            if (!StringTool.getIsNull(cg.getName())) {
                                sb.append( "发送回路组控制指令，");
                                sb.append("回路组：");
                                sb.append(cg.getName());
                                // The group's channel type replaces the default, so the action
                                // text is decoded for that type.
                                type = cg.getChannelType();
                                isArea = true;
                            }

                        }

                    }

                    if(!isArea){

                        Sensor sensor = sensorMgr.GetSensor(addr);
                        if (sensor != null) {
                            if (!StringTool.getIsNull(sensor.getName())) {
                                // publicType is checked first, so the type checks apply only when
                                // publicType is -1.
                                if(sensor.getPublicType() != -1){
                                    //公共事件
                                    sb.append( "公共开关：");
                                }else if(0x0121 == (sensor.getType())){
                                    //虚拟传感器
                                    isSensor = true;
                                    sb.append( "虚拟传感器：");
                                }else{
                                    sb.append("启动定时器：");
                                    // Only this exact type sets isTimerSensor, while other types
                                    // just get the timer label.
                                    if(0x0321 == (sensor.getType())){
                                        isTimerSensor = true;
                                    }
                                }
                                sb.append(sensor.getName());

                                isArea = true;

                            }


                        }
                    }
                    // When no lookup matched, the raw address is written.
                    if(!isArea){
                        //虚拟开关
                        sb.append( "发送虚拟开关指令，");
                        sb.append("其中地址：");
                        sb.append(addr);
                    }
                    // Sensors flagged by isSensor or isTimerSensor get no action text, and every
                    // other lookup outcome has the state decoded for the type chosen above.
                    if (!isSensor&&!isTimerSensor) {
                        sb.append(" 动作：");
                        sb.append( StateUtil.getState(YtlAppliction.getInstance(), state, type));
                    }
                }
                sb1 =  sb.toString();
                list.add(prefix+sb1);
            }


        }
        return list;
    }

}
