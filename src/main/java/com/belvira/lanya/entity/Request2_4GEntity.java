/*
 * Holds one request or reply frame: network and device IDs, a numeric command code, packet
 * numbering, CRC, payload text, a hex packet-control string and a few configuration strings. Apart
 * from getters and setters with no checks, the class turns the frame into readable text.
 * getPublicMsg joins the source ID, the target ID (when isNotTargetID allows it) and the command
 * name from getCmdStr. getCause maps a cause code to text, and GetZhongjinum takes the low two
 * bits of PacketControl. SourceID, TargetID, Cmd and the packet counters should be set before the
 * first getPublicMsg call, because that call caches the text it builds.
 */
package com.belvira.lanya.entity;

import com.belvira.icontrol.utilities.DebugLog;

public class Request2_4GEntity {
    /**
     * NetID and SourceID start at "FF" and "FFFFFFFF" through the constructor. Every other field
     * starts as null or 0 until a setter runs.
     */
    private String NetID;
    private String SourceID;
    /**
     * Command code passed to both getCmdStr and isNotTargetID, so it decides the command name and
     * whether TargetID appears in the description.
     */
    private int Cmd;
    private String TargetID;
    /**
     * Total_pktnum and Curr_pktnum work as a pair in getPublicMsg. A 0 in either one makes the
     * frame count as a single packet.
     */
    private int Total_pktnum;
    private int Curr_pktnum;
    private int CRC;
    private String Data;
    private int Identifier;
    /**
     * Hex text whose low two bits GetZhongjinum extracts. It is kept as a String and parsed on
     * every call.
     */
    private String PacketControl;
    /**
     * Public and used without accessors. toString does not print it.
     */
    public String Init_state;
    /**
     * publicMsg caches the description built by getPublicMsg, and null means it has not been built
     * yet. result is only stored and printed by toString.
     */
    private String publicMsg, result;
    private int Offset;//偏移地址
    private String Funce;
    private String Config_type;//配置类型
    private String Channel;//通道

    public String getFunce() {
        return Funce;
    }

    public void setFunce(String funce) {
        this.Funce = funce;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    public int getCRC() {
        return CRC;
    }

    public void setCRC(int CRC) {
        this.CRC = CRC;
    }

    public int getIdentifier() {
        return Identifier;
    }

    public void setIdentifier(int identifier) {
        this.Identifier = identifier;
    }

    public String getPacketControl() {
        return PacketControl;
    }

    public void setPacketControl(String packetControl) {
        this.PacketControl = packetControl;
    }

    /**
     * Only the command code is required. TargetID stays null, so it shows as "null" in any
     * description that includes it, until setTargetID is called.
     */
    public Request2_4GEntity(int cmd) {
        this.Cmd = cmd;
        this.NetID = "FF";
        this.SourceID = "FFFFFFFF";
    }

    public String getNetID() {
        return NetID;
    }

    public void setNetID(String netID) {
        this.NetID = netID;
    }

    public String getSourceID() {
        return SourceID;
    }

    public void setSourceID(String sourceID) {
        this.SourceID = sourceID;
    }

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        this.Cmd = cmd;
    }

    public String getTargetID() {
        return TargetID;
    }

    public void setTargetID(String targetID) {
        this.TargetID = targetID;
    }

    public int getTotal_pktnum() {
        return Total_pktnum;
    }

    public void setTotal_pktnum(int total_pktnum) {
        this.Total_pktnum = total_pktnum;
    }

    public int getCurr_pktnum() {
        return Curr_pktnum;
    }

    public void setCurr_pktnum(int curr_pktnum) {
        this.Curr_pktnum = curr_pktnum;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getConfig_type() {
        return Config_type;
    }

    public void setConfig_type(String config_type) {
        this.Config_type = config_type;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offSet) {
        this.Offset = offSet;
    }

    /**
     * Builds the description once, then hides it on every packet of a multi-packet transfer except
     * the last. A value given to setPublicMsg is returned as it is, with no building.
     */
    public String getPublicMsg() {
        // Built only while the cache is empty, so later changes to SourceID, TargetID or Cmd do
        // not change the text. Calling setPublicMsg(null) forces a rebuild.
        if (publicMsg == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("器件");
            sb.append("“" + getSourceID() + "”");
            // The target part is added only when isNotTargetID returns true. For example, Cmd 0x25
            // adds "到" plus the target ID, while Cmd 0x06 leaves it out.
            if (isNotTargetID(getCmd())) {
                sb.append("到");
                sb.append(getTargetID());
            }
            // The command name comes from getCmdStr, so an unknown code shows as its lowercase hex
            // digits, for example "60".
            sb.append("执行").append(getCmdStr(getCmd())).append("指令");
            publicMsg = sb.toString();
        }
        // 多包传输时，只有最后一包返回描述
        if (!(Total_pktnum != 0 && Curr_pktnum != 0 && Total_pktnum != Curr_pktnum)) {
            // Reached when either counter is 0 or both are equal. With Total_pktnum 3, Curr_pktnum
            // 3 the text is returned. With 3 and 2 the else branch returns empty text, although
            // the cache above was still filled.
            return publicMsg;
        } else {
            return "";
        }
    }

    public void setPublicMsg(String publicMsg) {
        this.publicMsg = publicMsg;
    }

    /**
     * Returns false, meaning the target ID is left out, for 0x05–0x08, 0x23–0x24, 0x27–0x2E and
     * the even codes 0x02, 0x04, 0x0A, 0x12 and 0x14. Every other code returns true. For example,
     * 0x0C is even but not listed, so it returns true.
     */
    private boolean isNotTargetID(int cmd) {
        if (((cmd >= 0x05 && cmd <= 0x08) || (cmd >= 0x23 && cmd <= 0x24) || (cmd >= 0x27 && cmd <= 0x2e))) {
            return false;
        } else if (cmd % 2 == 0) {
            switch (cmd) {
                case 0x02:
                case 0x04:
                case 0x0A:
                case 0x12:
                case 0x14:
                    return false;
            }
        }
        // Also reached by even codes that match no case, because the switch has no default.
        return true;
    }

    /**
     * Maps a numeric cause code to text. Codes 0–4, 6–9, 0x10 and 0x11 have their own text.
     * Decimal 10–15, 5 and any other value get the default.
     */
    public String getCause(int code) {
        Integer.toHexString(code);
        String pre = "直控";
        String cause = pre;
        // 0x10 and 0x11 are 16 and 17, so a code of 10 does not match them and falls to the
        // default.
        switch (code) {
            case 0:
                cause = "上电重启";
                break;
            case 1:
                cause = "看门狗重启";
                break;
            case 2:
                cause = "连续上电";
                break;
            case 3:
                cause = "主机控制";
                break;
            case 4:
                cause = "辅助控制";
                break;
            case 6:
                cause = "回路测试";
                break;
            case 7:
                cause = "特殊指令控制";
                break;
            case 8:
                cause = "心跳";
                break;
            case 9:
                cause = "延时控制";
                break;
            case 0x10:
                cause = "超过10分钟未收到任何数据";
                break;
            case 0x11:
                cause = "模块初始化";
                break;
            default:
                cause = pre;
                break;
        }
        return cause;
    }

    /**
     * Returns the command name for a code by picking a table from the code's range and using an
     * offset from the range start as the index. A code that matches no range, or whose index is
     * past its table's end, returns Integer.toHexString of the code (lowercase, no padding). All
     * nine tables are rebuilt on every call.
     */
    public String getCmdStr(int cmd) {
        // Default result for codes that no branch below replaces.
        String cmdStr = Integer.toHexString(cmd);
        // Index is cmd - 1, with entries for 0x01 to 0x1E in order, 30 in all.
        String[] cmdStrs = new String[]{
                "控制单元配置",        //0x01
                "回复控制单元配置",      //0x02
                "删除控制单元配置",      //0x03
                "回复删除控制单元配置",  //0x04
                "搜索控制单元",        //0x05
                "回复搜索控制单元",      //0x06
                "删除所有控制单元辅助控制信息", //0x07
                "回复删除所有控制单元辅助控制信息",//0x08
                "设置调光/调色类型控制单元色温参数",   //0x09
                "回复设置调光/调色类型控制单元色温参数",  //0x0A
                "推送直控", //0x0B
                "回复推送直控",//0x0C
                "推送辅助控制",//0x0D
                "回复推送辅助控制",//0x0E
                "查询直控/辅助控制的配置",//0x0F
                "查询直控/辅助控制的配置",//0x10
                "开启红外转发存储模式", //0x11
                "回复开启红外转发存储模式", //0x12
                "删除红外转发存储内容", //0x13
                "回复删除红外转发存储内容", //0x14
                "匹配遥控器",//0x15
                "回复匹配遥控器",//0x16
                "查询遥控器匹配设备代码",//0x17
                "回复查询遥控器匹配设备代码", //0x18
                "恢复设备到出厂状态", //0x19
                "回复恢复设备到出厂状态", //0x1A
                "获取遥控器匹配结果",//0x1B
                "回复获取遥控器匹配结果",//0x1C
                "推送遥控器设备码",//0x1D
                "回复推送遥控器设备码"//0x1E
        };
        // Index is cmd - 0x1F01, with 26 entries for 0x1F01 to 0x1F1A.
        String[] cmdStrs1 = new String[]{
                "设置窗帘电机（上下）限位",//0x1F01
                "回复设置窗帘电机（上下）限位",//0x1F02
                "设置/查询语音开关音量",//0x1F03
                "回复设置/查询语音开关音量",//0x1F04
                "查询红外转发手动存储遥控器按键信息",//0x1F05
                "回复查询红外转发手动存储遥控器按键信息",//0x1F06
                "推送红外转发手动存储遥控器按键信息",//0x1F07
                "回复推送红外转发手动存储遥控器按键信息",//0x1F08
                "推送红外转发映射信息",//0x1F09
                "回复推送红外转发映射信息",//0x1F0A
                "查询红外转发映射信息",//0x1F0B
                "回复查询红外转发映射信息",//0x1F0C
                "设置/查询负载检测功能状态",//0x1F0D
                "回复设置/查询负载检测功能状态",//0x1F0E
                "设置/查询转发功能状态",//0x1F0F
                "回复设置/查询转发功能状态",//0x1F10
                "发现其它设备",//0x1F11
                "回复发现其它设备",//0x1F12
                "设置/查询RGB灯带控制器功能模式",//0x1F13
                "回复设置/查询RGB灯带控制器功能模式",//0x1F14
                "设置/查询风机盘管控制器功能模式",//0x1F15
                "回复设置/查询风机盘管控制器功能模式",//0x1F16
                "设置/查询雷达参数",//0x1F17
                "回复设置/查询雷达参数",//0x1F18
                "设置/查询智能触摸面板参数",//0x1F19
                "回复设置/查询智能触摸面板参数"//0x1F1A
        };
        // Index is cmd - 0x21. The branch below admits 0x21 through 0x2F.
        String[] cmdStrs2 = new String[]{
                "控制单元调试",//0x21
                "回复控制单元调试",//0x22
                "控制1",//0x23
                "回复控制1",//0x24
                "控制",//0x25
                "回复控制",//0x26
                "全开/全关控制",//0x27
                "回复全开/全关控制",//0x28
                "特殊指令控制",//0x29   Special_Cmd
                "回复特殊指令控制",//0x2A  Special_Cmd_ack
                "起夜模式控制",//0x2B
                "回复起夜模式控制",//0x2C
                "查询当前信号质量",//0x2D
                "回复查询当前信号质量",//0x2E
                "刷新killswitch",//0x2F
                "回复刷新killswitch"//0x30
        };
        // Index is cmd - 0x31, with six entries for 0x31 to 0x36.
        String[] cmdStrs3 = new String[]{
                "进入欢迎模式",//0x31
                "回复进入欢迎模式",//0x32
                "检测多路执行器有效通道",//0x33
                "回复检测多路执行器有效通道",//0x34
                "设置自定义区域状态命令",//0x35
                "回复设置自定义区域状态命令"//0x36
        };
        // Index is cmd - 0x41, with 28 entries for 0x41 to 0x5C.
        String[] cmdStrs4 = new String[]{
                "查询控制单元状态",//0x41
                "回复查询控制单元状态",//0x42
                "进入bootloader模式",//0x43
                "回复进入bootloader模式",//0x44
                "更新控制单元固件",//0x45
                "回复更新控制单元固件",//0x46
                "查询语音开关语音列表信息",//0x47
                "回复查询语音开关语音列表信息",//0x48
                "控制单元状态（心跳）信息",//0x49
                "回复控制单元状态（心跳）信息",//0x4A
                "查询控制单元相关设备信号质量",//0x4B
                "回复查询控制单元相关设备信号质量",//0x4C
                "推送SSID和密码",//0x4D
                "回复推送SSID和密码",//0x4E
                "查询网络接口信息",//0x4F
                "回复查询网络接口信息",//0x50
                "设置网络接口信息",//0x51
                "回复设置网络接口信息",//0x52
                "查询设备系统信息",//0x53
                "回复查询设备系统信息",//0x54
                "校时请求",//0x55
                "回复校时请求",//0x56
                "系统相关状态信息",//0x57
                "回复系统相关状态信息",//0x58
                "查询(多通道)回路通道有效状态",//0x59
                "回复查询(多通道)回路通道有效状态",//0x5A
                "查询负载、继电器检测记录",//0x5B
                "回复查询负载、继电器检测记录",//0x5C
        };
        // Index is cmd - 0x5F01, with eight entries for 0x5F01 to 0x5F08.
        String[] cmdStrs5 = new String[]{
                "回路检测",//0x5F01
                "回复回路检测",//0x5F02
                "查询继电器过零点延时参数",//0x5F03
                "回复查询继电器过零点延时参数",//0x5F04
                "传送文件", //0x5F05
                "回复传送文件", //0x5F06
                "查询传感器信息", //0x5F07
                "回复查询传感器信息",//0x5F08
        };
        // Index is cmd - 0x71, with four entries for 0x71 to 0x74.
        String[] cmdStrs6 = new String[]{
                "执行器进入配置文件接收模式", //0x71
                "回复执行器进入配置文件接收模式", //0x72
                "传输配置文件到执行器", //0x73
                "回复传输配置文件到执行器", //0x74
        };
        // Index is cmd - 0x91, with six entries for 0x91 to 0x96.
        String[] cmdStrs7 = new String[]{
                "查询已存传感器信息", //0x91
                "回复查询已存传感器信息", //0x92
                "添加传感器", //0x93
                "回复添加传感器", //0x94
                "删除传感器", //0x95
                "回复删除传感器",//0x96
        };
        // Index is cmd - 0x9101, with 58 entries in request/reply pairs covering 0x9101 to 0x913A.
        String[] cmdStrs8 = new String[]{
                "查询服务器信息",
                "回复查询服务器信息",
                "设置服务器信息",
                "回复设置服务器信息",
                "查询无人识别功能配置信息",
                "回复查询无人识别功能配置信息",
                "设置无人识别功能配置信息",
                "回复设置无人识别功能配置信息",
                "查询设备列表",
                "回复查询设备列表",
                "设置设备列表",
                "回复设置设备列表",
                "查询定时任务",
                "回复查询定时任务",
                "设置定时任务",
                "回复设置定时任务",
                "查询wifi信号强度",
                "回复查询wifi信号强度",
                "查询WIFI和服务器信息",
                "回复查询WIFI和服务器信息",
                "设置WIFI和服务器信息",
                "回复设置WIFI和服务器信息",
                "请求环境参数",
                "回复请求环境参数",
                "更新环境参数",
                "回复更新环境参数",
                "查询环境参数",
                "回复查询环境参数",
                "请求控制模式配置",
                "回复请求控制模式配置",
                "更新控制模式配置",
                "回复更新控制模式配置",
                "查询控制模式配置",
                "回复查询控制模式配置",
                "推送回路配置",
                "回复推送回路配置",
                "查询回路配置",
                "回复查询回路配置",
                "网关SSID恢复握手确认",
                "回复网关SSID恢复握手确认",
                "查询网关系统信息",
                "回复查询网关系统信息",
                "替换指定设备",
                "回复替换指定设备",
                "查询设备信号及状态",
                "回复查询设备信号及状态",
                "设备替换请求",
                "回复设备替换请求",
                "网关数据上报过滤设置",
                "回复网关数据上报过滤设置",
                "网关SCN功能开/关设置",
                "回复网关SCN功能开/关设置",
                "网关SCN功能开/关状态查询",
                "回复网关SCN功能开/关状态查询",
                "查询易安服务器及设备信息",
                "回复查询易安服务器及设备信息",
                "设置易安服务器及设备信息",
                "回复设置易安服务器及设备信息"
        };
        // Here the clamp matters. cmd 0 or any negative code gives index 0 and so the first name.
        // cmd 30 (0x1E) gives index 29, the last entry. 31 and 32 match no branch and stay "1f"
        // and "20".
        if (cmd < 31) {
            int index = cmd - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs[index];
            }
        } else if (cmd > 0x1F00 && cmd < 8191) {
            int index = cmd - 0x1F00 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs1.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs1[index];
            }
        } else if (cmd > 32 && cmd < 48) {
            int index = cmd - 32 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs2.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs2[index];
            }
        } else if (cmd > 48 && cmd <= 54) {
            int index = cmd - 48 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs3.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs3[index];
            }
        } else if (cmd > 64 && cmd < 95) {
            int index = cmd - 64 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs4.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs4[index];
            }
        } else if (cmd > 0x5F00 && cmd < 24575) {
            int index = cmd - 0x5F00 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs5.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs5[index];
            }
        } else if (cmd > 112 && cmd < 127) {
            int index = cmd - 112 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs6.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs6[index];
            }
        } else if (cmd > 144 && cmd < 159) {
            int index = cmd - 144 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs7.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs7[index];
            }
        } else if (cmd > 0x9100 && cmd < 37375) {
            int index = cmd - 0x9100 - 1;
            if (index <= 0) index = 0;
            if (index >= cmdStrs8.length) {
                cmdStr = "" + Integer.toHexString(cmd);
            } else {
                cmdStr = cmdStrs8[index];
            }
        }
        // Codes between the ranges, for example 0x60 or 0x80, keep the hex default.
        return cmdStr;
    }

    // 取PacketControl二进制的低两位
    public int GetZhongjinum() {
        // PacketControl is read as hex. For example, "0E" is 14, binary 1110, whose last two
        // digits "10" give 2. Values 0 and 1 produce a single binary digit, which is used as it
        // is. Text that is not hex, or is above 0x7FFFFFFF, makes parseInt throw; that is caught
        // and returns 0.
        int curin = 0;
        // A null PacketControl returns 0. Signed hex text is accepted: "-1" parses to -1, whose
        // 32-bit binary ends in "11", so the result is 3.
        if (PacketControl != null) {
            // Logs the raw value on every call that has a non-null PacketControl.
            DebugLog.E_Z("--PacketControl-" + PacketControl);
            try {
                int exception_no_data = Integer.parseInt(PacketControl, 16);
                String water = Integer.toBinaryString(exception_no_data);
                if (water.length() >= 2) {
                    water = water.substring(water.length() - 2);
                }
                curin = Integer.parseInt(water, 2);
            } catch (Exception e) {
                e.printStackTrace();
                curin = 0;
            }
        } else {
            curin = 0;
        }
        return curin;
    }

    /**
     * Prints the frame fields and result. publicMsg, Init_state, Offset, Funce, Config_type and
     * Channel are not included.
     */
    @Override
    public String toString() {
        return "Request2_4GEntity{" +
                "NetID='" + NetID + '\'' +
                ", SourceID='" + SourceID + '\'' +
                ", Cmd=" + Cmd +
                ", TargetID='" + TargetID + '\'' +
                ", Total_pktnum=" + Total_pktnum +
                ", Curr_pktnum=" + Curr_pktnum +
                ", Data='" + Data + '\'' +
                ", CRC=" + CRC +
                ", Identifier=" + Identifier +
                ", PacketControl='" + PacketControl + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
