/*
 * Holds the settings and live state of one controllable channel in a serializable object, plus
 * helpers that work on its packed string fields. SetState3Data splits a hex statesbufstr into
 * statesbufstr, yanshi2 and state3. The description setters rewrite dash-separated segments that
 * getChuangLianParam reads back by channel type, and putShebeiID and getShebeiId use Param as a
 * dash-separated list indexed by position. setChannel copies most fields from another Channel or
 * ChannelGroup. Equality and hashing rest on channelId alone.
 */
package com.belvira.icontrol.entities;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SignalEntity;
import com.belvira.tuisong.tools.TouchuanUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.belvira.icontrol.entities.common.ChannelType;

public class Channel implements Serializable {

    /**
     * Label constants come in pairs: each Chinese text is followed by a constant of the same name
     * ending in Y that holds the English text.
     */
    public static final String LIJIQINGSAO = "请打扫";
    public static final String LIJIQINGSAOY = "Please Clean";
    public static final String QINGWUDARAO = "请勿打扰";
    public static final String QINGWUDARAOY = "Do Not Disturb";

    /**
     * 0未配对(驱动有效) 1已配对(驱动有效)
     */
    private String pairState;
    private int groupId;
    private int channelId;
    private int controllerId;
    private String name;
    private String description;
    private int channelType;
    private String netid;
    private String address;
    private int state;
    private String Version;
    private String Param;
    private String Passage;
    private String Spare;
    /**
     * A new channel keeps 1 until setPosition is called, and setChannel overwrites it with the
     * source's position.
     */
    private int position = 1;//默认为显示在面板位置
    private boolean shieldState;//屏蔽状态(驱动有效)
    private boolean isMatchSensor;//是否配对主控,false没有配对。true配对
    private int statebuf;
    public String keycode;
    public int TiaojianId;
    public List<String> sensoraddrs;
    /**
     * Stored as the given list reference, and getSignalEntitiesP sorts that same list in place.
     */
    private List<SignalEntity> signalEntities;
    public int xindaoType;
    /**
     * setSignalEntities clears this to 0 when a non-empty list arrives, and nothing in this class
     * sets another value.
     */
    public int errorflag;//设备离线
    public int zhukongflag = 0;//是否是主控
    public int searchflag = 0;
    public int RGBCodeFlag;
    public int RGBMoshiFlag;

    public int Del; //0不用删除从新发请，1为删除

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    private String yanshi2;
    private String state3;
    /**
     * 设备默认类型
     */
    private int channelDefType = 0;
    /**
     * 初始状态：0x00:关
     */
    private String initialstate = "00";
    public String statestr;
    public String statesbufstr;
    private int forward = 0;
    public boolean isshow;

    public String getYanshi2() {
        return yanshi2;
    }

    public void setYanshi2(String yanshi2) {
        this.yanshi2 = yanshi2;
    }

    public String getState3() {
        return state3;
    }

    public void setState3(String state3) {
        this.state3 = state3;
    }

    /**
     * Splits statesbufstr only when it is longer than 8 characters, so null, empty or short
     * strings change nothing. Characters 0 to 7 become the new statesbufstr, 8 to 11 become
     * yanshi2 and 12 to 19 become state3, each parsed as hex and printed back in lower case
     * without leading zeros. For example, "000000FF001E00000064" gives statesbufstr "ff", yanshi2
     * "1e" and state3 "64". The new statesbufstr is at most 8 characters, so a second call does
     * nothing. Non-hex text throws NumberFormatException, which is not caught.
     */
    public void SetState3Data() {
        if (StringTool.getIsNull(this.statesbufstr)) {
            return;
        }
        if (statesbufstr.length() > 8) {
            String StateBuf0 = TouchuanUtil.mySubstring(statesbufstr, 0, 8);
            String yanshi21 = TouchuanUtil.mySubstring(statesbufstr, 8, 4);
            yanshi2 = Integer.toHexString(Integer.parseInt(yanshi21, 16));
            String StateBuf1 = TouchuanUtil.mySubstring(statesbufstr, 12, 8);
            // Long is needed because 8 hex digits can exceed the int range: "FFFFFFFF" is
            // 4294967295.
            state3 = Long.toHexString(Long.parseLong(StateBuf1, 16));
            // For this type, state3 keeps the raw 8 characters with leading zeros and original
            // case, so "00000064" stays as it is.
            if (getChannelType() == ChannelType.MENGHUANCHUANGLIAN) {//梦幻帘保留原始的8个数据位
                DebugLog.E_Z("梦幻帘特殊处理" + StateBuf1);
                state3 = StateBuf1;
            }
            // This is reassigned last because the earlier slices must be taken from the original
            // string.
            statesbufstr = Long.toHexString(Long.parseLong(StateBuf0, 16));
        }
    }

    public int getStatebuf() {
        return statebuf;
    }

    public void setStatebuf(int statebuf) {
        this.statebuf = statebuf;
    }

    private int Ext_dev_flag;

    /**
     * 背光灯补偿 0-100
     */
    private String compensation;

    public String getCompensation() {
        return compensation;
    }

    public void setCompensation(String compensation) {
        this.compensation = compensation;
    }

    public String getInitialstate() {
        return initialstate;
    }

    public void setInitialstate(String initialstate) {
        this.initialstate = initialstate;
    }

    private String rssiStr;

    public int getChannelDefType() {
        return channelDefType;
    }

    public void setChannelDefType(int channelDefType) {
        this.channelDefType = channelDefType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getShieldState() {
        return shieldState;
    }

    public void setShieldState(boolean shieldState) {
        this.shieldState = shieldState;
    }

    public int getControllerId() {
        return controllerId;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public boolean getIsMatchSensor() {
        return isMatchSensor;
    }

    public void setIsMatchSensor(boolean isMatchSensor) {
        this.isMatchSensor = isMatchSensor;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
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

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getNetid() {
        return netid;
    }

    public void setNetid(String netid) {
        this.netid = netid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPairState() {
        return pairState;
    }

    public void setPairState(String pairState) {
        this.pairState = pairState;
    }

    public int getExt_dev_flag() {
        return Ext_dev_flag;
    }

    public void setExt_dev_flag(int ext_dev_flag) {
        Ext_dev_flag = ext_dev_flag;
    }

    public int getForward() {
        return forward;
    }

    public String getRssiStr() {
        return rssiStr;
    }

    public void setRssiStr(String rssiStr) {
        this.rssiStr = rssiStr;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    /**
     * This is true only after setChannel copied from a ChannelGroup. Copying from a plain Channel
     * resets it to false.
     */
    public boolean isGroup() {
        return isGroup;
    }

    private boolean isGroup = false;

    /**
     * A null source is ignored. For a ChannelGroup source, groupId and channelId both take its
     * channelGroupId, name and channelType come through the group's overridden getters, and
     * isGroup becomes true. Otherwise those four fields are copied directly. Lists such as
     * notGroupPassage are shared by reference. keycode, Version, Param, Spare, rssiStr, forward,
     * signalEntities and errorflag are not copied and keep their current values.
     */
    public void setChannel(Channel channel) {
        if (null == channel)
            return;
        if (channel instanceof ChannelGroup) {
            groupId = ((ChannelGroup) channel).getChannelGroupId();
            channelId = ((ChannelGroup) channel).getChannelGroupId();
            name = ((ChannelGroup) channel).getName();
            channelType = ((ChannelGroup) channel).getChannelType();
            isGroup = true;
        } else {
            groupId = channel.groupId;
            channelId = channel.channelId;
            name = channel.name;
            channelType = channel.channelType;
            isGroup = false;
        }
        // These reads use Channel's own fields even for a ChannelGroup source, whose
        // getControllerId and getDescription return separate values.
        controllerId = channel.controllerId;
        description = channel.description;
        netid = channel.netid;
        address = channel.address;
        state = channel.state;
        pairState = channel.pairState;
        isMatchSensor = channel.isMatchSensor;
        shieldState = channel.shieldState;
        position = channel.position;
        channelDefType = channel.channelDefType;
        initialstate = channel.initialstate;
        compensation = channel.compensation;
        statebuf = channel.statebuf;
        statestr = channel.statestr;
        statesbufstr = channel.statesbufstr;
        Passage = channel.getPassage();
        notGroupPassage = channel.notGroupPassage;
        yanshi2 = channel.yanshi2;
        state3 = channel.state3;
        StateFlag = channel.getStateFlag();


    }


    private String StateFlag;

    public String getStateFlag() {
        return StateFlag;
    }

    public void setStateFlag(String stateFlag) {
        StateFlag = stateFlag;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getPassage() {
        return Passage;
    }

    public void setPassage(String passage) {
        Passage = passage;
    }

    public String getSpare() {
        return Spare;
    }

    public void setSpare(String spare) {
        Spare = spare;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "groupId=" + groupId +
                ", channelId=" + channelId +
                ", controllerId=" + controllerId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", channelType=" + channelType +
                ", netid='" + netid + '\'' +
                ", address='" + address + '\'' +
                ", state=" + state +
                ", pairState='" + pairState + '\'' +
                ", isMatchSensor=" + isMatchSensor +
                ", shieldState=" + shieldState +
                ", position=" + position +
                ", statebuf=" + statebuf +
                ", keycode='" + keycode + '\'' +
                ", yanshi2='" + yanshi2 + '\'' +
                ", state3='" + state3 + '\'' +
                ", channelDefType=" + channelDefType +
                ", initialstate='" + initialstate + '\'' +
                ", compensation='" + compensation + '\'' +
                ", forward=" + forward +
                ", rssiStr='" + rssiStr + '\'' +
                ", Version='" + Version + '\'' +
                ", Param='" + Param + '\'' +
                ", Passage='" + Passage + '\'' +
                ", Spare='" + Spare + '\'' +
                ", pushed_ret=" + pushed_ret +
                ", version='" + version + '\'' +
                ", statestr='" + statestr + '\'' +
                ", statesbufstr='" + statesbufstr + '\'' +
                ", TiaojianId=" + TiaojianId +
                ", sensoraddrs=" + sensoraddrs +
                ", signalEntities=" + signalEntities +
                ", errorflag=" + errorflag +
                ", zhukongflag=" + zhukongflag +
                ", isshow=" + isshow +
                ", notGroupPassage=" + notGroupPassage +
                ", Del=" + Del +
                ", checkBox=" + checkBox +
                '}';
    }

    public int pushed_ret = -1;
    public String version;

    /**
     * Matches any Channel, a ChannelGroup included, with the same channelId, and ignores all other
     * fields and the runtime class. This keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && ((Channel) o).getChannelId() == channelId;

    }

    @Override
    public int hashCode() {
        return channelId;
    }

    public List<SignalEntity> getSignalEntities() {

        return signalEntities;
    }

    public void setSignalEntities(List<SignalEntity> signalEntities) {
        this.signalEntities = signalEntities;
        if (signalEntities != null && signalEntities.size() > 0)
            this.errorflag = 0;
    }

    /**
     * Sorts signalEntities in place by getRssi, highest first, and returns the same list; rssi
     * values -70, -50, -90 come back as -50, -70, -90. Any exception, such as the
     * NullPointerException for a null list, is swallowed and the list is returned in whatever
     * order it has.
     */
    public List<SignalEntity> getSignalEntitiesP() {
        try{
            Collections.sort(signalEntities, new Comparator<SignalEntity>() {
                @Override
                public int compare(SignalEntity rssi, SignalEntity rssi2) {
                    if(rssi.getRssi() > rssi2.getRssi()) {
                        return -1;
                    }else if(rssi.getRssi() < rssi2.getRssi()) {
                        return 1;
                    }else {
                        // Equal values return 0, so the stable Collections.sort keeps those
                        // entries in their current relative order.
                        return 0;
                    }
                }
            });
        }catch (Exception e){
            return signalEntities;
        }
        return signalEntities;
    }

    //修改描述中第orders段的值，各段以"-"分隔
    public void setChuanglianZhuanfa(int orders, int val) {
        int i;
        // An empty or null description becomes val alone, whatever orders is: orders 2 with val 5
        // yields "5".
        if (description == null || "".equals(description)) {
            description = val + "";
            return;
        }
        String[] desp = description.split("-");
        // An orders value past the last segment changes nothing. For example, "1-0-2" with orders
        // 1 and val 5 gives "1-5-2".
        if (desp.length >= (orders + 1)) {
            desp[orders] = val + "";
        }
        // split drops trailing empty segments, and a leading empty segment adds no separator, so
        // "-3-" comes back as "3".
        StringBuilder despbuf = new StringBuilder();
        for (i = 0; i < desp.length; i++) {
            if (despbuf.length() != 0)
                despbuf.append("-");
            despbuf.append(desp[i]);

        }
        description = despbuf.toString();
        DebugLog.E_Z("description@" + description);

    }

    /**
     * Writes fangxiang into segment 1 and ting into segment 2. An empty or null description
     * becomes "0-fangxiang-ting", so (1, 0) gives "0-1-0". Fewer than three segments are only
     * rebuilt, and later segments are kept: "2-0-0-9" with (1, 1) gives "2-1-1-9".
     */
    public void setChuanglianFangxiangAndQiting(int fangxiang, int ting) {
        int i;
        if (description == null || "".equals(description)) {
            description = "0" + "-" + fangxiang + "-" + ting;
            return;
        }
        String[] desp = description.split("-");
        if (desp.length >= 3) {
            desp[1] = fangxiang + "";
            desp[2] = ting + "";
        }
        StringBuilder despbuf = new StringBuilder();
        for (i = 0; i < desp.length; i++) {
            if (despbuf.length() != 0)
                despbuf.append("-");
            despbuf.append(desp[i]);

        }
        description = despbuf.toString();
        DebugLog.E_Z("description@@" + description);
    }

    /**
     * Passes the leading description segments through puJianchaNum with width 2 and joins them
     * without separators. DENGTOU_OR_CHUANGLIAN needs and uses three segments, and
     * CHUANGLIANDIANJI_JUANLIAN needs and uses two. Too few segments or any other type gives "".
     * The check reads the channelType field, not getChannelType.
     */
    public String getChuangLianParam() {
        if (description == null)
            return "";
        String[] desp = description.split("-");
        StringBuilder stringBuilder = new StringBuilder();
        int i;
        if (channelType == ChannelType.DENGTOU_OR_CHUANGLIAN) {
            if (desp.length >= 3) {

                for (i = 0; i < 3; i++) {
                    stringBuilder.append(TouchuanUtil.puJianchaNum(desp[i], 2));
                }
                return stringBuilder.toString();

            } else
                return "";

        } else if (channelType == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
            if (desp.length >= 2) {

                for (i = 0; i < 2; i++) {
                    stringBuilder.append(TouchuanUtil.puJianchaNum(desp[i], 2));
                }
                return stringBuilder.toString();

            } else
                return "";
        } else
            return "";
    }


    public String newAddress;
    public boolean checkBox;
    public List<Integer> notGroupPassage;//系统内 不应该加入 回路组

    /**
     * A null Param first becomes "0-0". A pos inside the list replaces that segment. Any larger
     * pos appends one segment at the end, so "0-0" with pos 5 and "A" gives "0-0-A", and
     * getShebeiId then finds "A" at 2, not 5.
     */
    public void putShebeiID(String shebeiid, int pos) {
        if (Param == null)
            Param = "0-0";//预防放空
        int i;
        boolean add = true;
        String[] param = Param.split("-");
        if (pos < param.length) {
            param[pos] = shebeiid;
            add = false;
        }
        StringBuilder paramBuf = new StringBuilder();
        for (i = 0; i < param.length; i++) {
            if (paramBuf.length() != 0)
                paramBuf.append("-");
            paramBuf.append(param[i]);

        }
        if (add) {
            paramBuf.append("-");
            paramBuf.append(shebeiid);
        }
        Param = paramBuf.toString();
    }

    /**
     * Returns "" when StringTool.getIsNull reports Param as unset or pos is at or past the segment
     * count. "3-7" with pos 1 gives "7".
     */
    public String getShebeiId(int pos) {
        if (!StringTool.getIsNull(this.Param)) {
            String[] datas = Param.split("-");
            if (pos < datas.length)
                return datas[pos];
        }
        return "";
    }

}
