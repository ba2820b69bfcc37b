package com.belvira.tuisong.tools;
import android.content.Context;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.uihongwaiyingshe.util.HongwaiYingsheSendUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;
import com.belvira.tuisong.uishebeizu.util.TuisongYingsheTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the ordered list of push entries sent to one channel's device. TuisongFlag and
 * FupeizhiTuisong decide which kinds of entries go into the list, and isgetALL marks a batch
 * configuration.
 */
public class tuisong_tools implements ControlBehavior.topush_Listener, ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener, TuisongChongchuanListener, ZhixingqiZhuangtaiListener {

    private int TuisongFlag = 1;
    private int BeiguangFlag;
    private Context context;
    private List<huilu> list;
    private ChannelManager channelManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private ChannelGroupManager channelGroupManager;
    private int FupeizhiTuisong = 0;
    private boolean isgetALL = false;

    /**
     * Returns null when no channel has the given id. Otherwise the list is never empty. Binding
     * entries come first, and then come config, status, infrared and flag entries, depending on
     * the channel type and the flags.
     */
    public List<tuisong> Gettuisongen(int channelid, Sensor sensor) {
        List<tuisong> list = null;

        Channel channel = channelManager.GetChannel(channelid);
        if (channel != null) {
            list = new ArrayList<tuisong>();
            // This call can change TuisongFlag for this channel, so every later check of it must
            // come after this line.
            setTuisongFlag(channel);

            // With TuisongFlag 1 and FupeizhiTuisong not 0, no binding entries are built at all.
            // Only the config entries further down are added.
            if (TuisongFlag == 0 || FupeizhiTuisong == 0) {
                if (TuisongFlag == 1 || isgetALL) {
                    setInitialstate(channel);
                    // The placeholder entry is added only on a full push or in batch mode, so it
                    // is always the first binding entry.
                    tuisong st = new tuisong(channel.getAddress(), "99", 0, 0, channel.getInitialstate(), "99", "99", "01", "0000", "01");
                    st.ChannelName = channel.getName();
                    list.add(st);
                } else {
                    setYanshi(channel);
                }
                setkongzhiguanxi(channel, sensor, list);

                //如果是背光
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    // Keys are numbered from 1. Each key number is looked up as a string ("1",
                    // "2", ...) to find that key's group binding.
                    int an = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                    for (int i = 0; i < an; i++) {
                        ChannelGroupItem tt = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId(), "" + (i + 1));
                        // An item id of 0 is treated the same as having no binding.
                        if (tt != null && tt.getItemId() != 0) {
                            ChannelGroup cg = channelGroupManager.GetChannelGroup(tt.getChannelGroupId());
                            // list.size() is passed in, so each entry is built with its position
                            // in the list at the time it is added.
                            tuisong at = new tuisong(channel.getAddress(), cg.getAddress(), list.size(), channel.getInitialstate(), "10", "01", "04", "FF");
                            if (!commonTool.getIsNull(tt.getPassage())) {
                                // If the passage is empty, the entry keeps the channel value it
                                // got from its constructor.
                                at.setChannel(Integer.parseInt(tt.getPassage()));
                            }
                            //如果之前Ctrmold是04，这次新添加的是窗帘，Ctrmold标志位要改成20
                            if (SensorType.isBeiguang(channel.getChannelType())) {
                                //如果是窗帘 并且组里面有不止一个数据时
                                if (ChannelType.isChuangLian(cg.getChannelType())) {//当新加的是窗帘  判断组是否包含这个组的情况
                                    List<ChannelGroupItem> cgiList = channelGroupItemManager.GetChannelonGroupsByChannelIDAndGroupID(channel.getChannelId(), tt.getChannelGroupId());
                                    // The curtain pairing logic only runs when this channel has
                                    // more than one key in the same curtain group.
                                    if (cgiList.size() > 1) {
                                        String Ctrmold = getJianweiDanjian(at);
                                        // These four control modes are kept as they are. Any other
                                        // mode is switched to "20" for a curtain group.
                                        if ("F0".equalsIgnoreCase(Ctrmold) || "F2".equalsIgnoreCase(Ctrmold)
                                                || "F7".equalsIgnoreCase(Ctrmold) || "E7".equalsIgnoreCase(Ctrmold)) {

                                        } else {
                                            at.setCtrmold("20");

                                        }

                                        try {
                                            int an2 = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                                            int chuanglian2Anjian = 0;
                                            int start = 0;
                                            //找出兄弟开关的按键数
                                            if (324 == channel.getChannelType()) {
                                                start = 1;
                                                if ((at.getChannel()) % 2 != 0) {
                                                    chuanglian2Anjian = at.getChannel() - 1;
                                                } else {
                                                    chuanglian2Anjian = at.getChannel() + 1;
                                                }
                                            } else {
                                                // For other types, an even key pairs downward and an
                                                // odd key upward. With 4 keys, start is 2: key 1
                                                // pairs with 2, and key 4 pairs with 3. Key 0 or a
                                                // partner above an2 is rejected.
                                                int t = an2 / 2;
                                                start = t;
                                                //偶数
                                                if ((at.getChannel()) % 2 == 0) {
                                                    //则自己是第二路
                                                    chuanglian2Anjian = at.getChannel() - 1;
                                                } else {
                                                    chuanglian2Anjian = at.getChannel() + 1;
                                                }
                                            }

                                            //如果找到了
                                            if (chuanglian2Anjian >= start && chuanglian2Anjian <= an2) {
                                                //判断通道中是否有此通道
                                                for (int ci = 0; ci < cgiList.size(); ci++) {
                                                    // An item with no passage counts as passage 0, so it
                                                    // can never match a partner, since start is at least
                                                    // 1 in both cases.
                                                    int Passage2 = 0;
                                                    if (!StringTool.getIsNull(cgiList.get(ci).getPassage())) {
                                                        Passage2 = Integer.parseInt(cgiList.get(ci).getPassage());
                                                    }

                                                    //有此通道
                                                    if (chuanglian2Anjian == Passage2) {
                                                        // The flag is set only when the partner key is also
                                                        // bound in this same group.
                                                        at.chuanglianFlag = 1;
                                                        break;
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }


                                // Only older backlight types swap "FF" for the configured default.
                                // Newer types push "FF" as it is.
                                if (!SensorType.isNewBeiguang(channel.getChannelType())) {
                                    //推的是FF时,要变成配置页面下的默认开灯状态
                                    if ("FF".equalsIgnoreCase(at.getState())) {
                                        String defaultState = ConfigManager.GetBeiguangState();
                                        if (!StringTool.getIsNull(defaultState)) {
                                            at.setState(ConfigManager.GetBeiguangState());
                                        }
                                    }
                                }
                            }

                            at.ChannelName = channel.getName();
                            at.Control_type_id = cg.getChannelGroupId();
                            list.add(at);
                            //把组地址和passage地址一样
                            cg.setAddress(channel.getAddress());
                            cg.setPassage("" + (i + 1));
                            DebugLog.E_Z("-回路组推送--" + cg.getPassage());
                            //把回路组的定义型替换成本身类型
                            cg.setChannelDefType(cg.getChannelType());
                            cg.setChannelType(channel.getChannelType());
                            cg.setName(channel.getName());
                            cg.setInitialstate(channel.getInitialstate());
                            setkongzhiguanxi(cg, sensor, list);
                        }
                    }
                } else {
                    ChannelGroupItem cgi = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId());
                    if (cgi != null && cgi.getItemId() != 0) {
                        ChannelGroup cg = channelGroupManager.GetChannelGroup(cgi.getChannelGroupId());
                        tuisong at = new tuisong(channel.getAddress(), cg.getAddress(), list.size(), channel.getInitialstate(), "10", "01", "04", "FF");
                        if (!commonTool.getIsNull(cgi.getPassage())) {
                            at.setChannel(Integer.parseInt(cgi.getPassage()));
                        }
                        at.ChannelName = channel.getName();
                        at.Control_type_id = cg.getChannelGroupId();
                        // Unlike the backlight branch, the entry here also carries the group's
                        // channel type.
                        at.channeltype = cg.getChannelType();
                        list.add(at);

                        cg.setAddress(channel.getAddress());
                        cg.setInitialstate(channel.getInitialstate());
                        cg.setName(channel.getName());
                        setkongzhiguanxi(cg, sensor, list);
                    }
                }
                // This must run before the merges, because the merges work on the list as it
                // stands after it.
                SingleKeySetZhihuan(list, channel);
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    if (SensorType.isNewBeiguang(channel.getChannelType())) {
                        // The merge calls return a new list, so the result must be assigned back
                        // to list.
                        list = hebing2Tuisongs(list, channel);
                    } else {
                        list = hebingTuisongs(list, channel);
                    }
                }

                if (ConfigManager.GetisZhihuiModuan()) {
                    list = hebingZhihuiModuan(list, channel);
                }
                // Merging can leave the list empty. In that case the placeholder is added back so
                // the device still gets a binding entry.
                if (list.size() == 0) {
                    tuisong st = new tuisong(channel.getAddress(), "99", 0, 0, channel.getInitialstate(), "99", "99", "01", "0000", "01");
                    st.ChannelName = channel.getName();
                    list.add(st);
                }

            }


            if (TuisongFlag == 1) {
                int sendnum = 0;
                // Only config_type 0 entries are numbered. Three such entries get Sendnum 1, 2 and
                // 3, and each has Sendcnt 3. Entries added after this point are not counted.
                for (int i = 0; i < list.size(); i++) {
                    tuisong tu = list.get(i);
                    if (tu.getConfig_type() == 0) {
                        sendnum++;
                        tu.Sendnum = sendnum;
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    tuisong tu = list.get(i);
                    if (tu.getConfig_type() == 0) {
                        tu.Sendcnt = sendnum;
                    }
                }
                tuisong tt = new tuisong();
                tt.setAddr(channel.getAddress());
                tt.setConfig_type(1);

                //2(送开关传送方式及设备型号)
                if (!commonTool.getIsNull(channel.getPassage())) {
                    tt.setChannel(Integer.parseInt(channel.getPassage()));
                }
                String data1 = "";
                // For these types the parameter byte is always "00". For the rest, the decimal
                // param is turned into hex ("26" becomes "1a"). If it does not parse, the raw
                // string is used.
                if (channel.getChannelType() == 0x1009 || channel.getChannelType() == 0x100e ||
                        channel.getChannelType() == 0x100f || channel.getChannelType() == 0x1010
                        || channel.getChannelType() == 0x10e2 || ChannelType.isWenkong(channel.getChannelType())
                        || SensorType.isBeiguang(channel.getChannelType())) {
                    data1 = "00";
                } else {
                    data1 = channel.getParam();
                    try {
                        if (!StringTool.getIsNull(data1)) {
                            data1 = Integer.toHexString(Integer.parseInt(data1));
                        }
                    } catch (Exception e) {

                    }
                }
                //4（开关初始状态）
                String data2 = channel.getInitialstate();

                //往下推按键状态，如果并没有设置，那么推的是背光的默认配置值
                if (SensorType.isBeiguang(channel.getChannelType()) && !SensorType.isNewBeiguang(channel.getChannelType())) {
                    // "C" is used when no backlight state has been configured.
                    String def = "C";
                    //如果配置中有这个值
                    if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                        def = ConfigManager.GetBeiguangState();
                    }

                    //在平台上 如果初始状态是FF 那要修成CCCCCC或CCCCCCCC或CCCCCCCCCC等等
                    if ("FF".equalsIgnoreCase(data2)) {
                        // An "FF" initial state becomes the default state repeated once for each
                        // key. For example, 3 keys give "CCC" before it goes through puJianchaNum
                        // with 8.
                        String group = "";
                        int n = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                        for (int i = 0; i < n; i++) {
                            group += def;
                        }
                        data2 = TouchuanUtil.puJianchaNum(group, 8);
                    }
                    //非0变成def【默认配置值】
                    StringBuffer sf = new StringBuffer(data2);
                    // Every character that is not "0" becomes the default state, so "1010" with
                    // "C" becomes "C0C0".
                    for (int i = 0; i < sf.length(); i++) {
                        String t = sf.substring(i, i + 1);
                        if (!"0".equalsIgnoreCase(t)) {
                            sf = sf.replace(i, i + 1, def);
                        }
                    }
                    data2 = sf.toString();
                    DebugLog.E_Z("--shangdian--" + data2);
                }
                //5(地址转移地址定型状态)  data6(地址转移地址定型状态长度)
                Map<Integer, String> temp = Tuisong24GTouchuanUtil.getDefaultMaps(context, data2, data1, FupeizhiTuisong);

                //6.背光，推送背光状态
                if (SensorType.isNewBeiguang(channel.getChannelType())) {
                    BeiguangZhuangtaiManager manager = new BeiguangZhuangtaiManager();
                    List<BeiguangZhuangtaiEntity> newlist = manager.GetAllList();
                    // If no backlight states are stored, the manager's defaults are used, so the
                    // status data is always filled.
                    String datastr = Tuisong24GTouchuanUtil.sendBeiguangZhuangtai((newlist == null || newlist.size() == 0) ? manager.AddDefault() : newlist);
                    temp = Tuisong24GTouchuanUtil.sendData(temp, datastr, 7);
                    // New backlight types get the virtual address here when not in batch mode, or
                    // in the batch block below. Either way they get it exactly once. Older
                    // backlight types get it only in batch mode.
                    if (!isgetALL) {
                        //11(背光虚拟地址)
                        String xuniData = BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context, HongwaiYuyinUtil.getSensor(context, channel));
                        xuniData = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuniData);
                        if (!StringTool.getIsNull(xuniData)) {
                            DebugLog.E_Z("data虚拟==" + xuniData);
                            temp = Tuisong24GTouchuanUtil.sendData(temp, xuniData, 6);
                        }
                    }
                } else if (0x1013 == channel.getChannelType() || ChannelType.isTiaoguang(channel.getChannelType())//调光调色
                        || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                    String qiyongData = Tuisong24GTouchuanUtil.sendRGBZhuangtai(channel.getChannelType());
                    if (!StringTool.getIsNull(qiyongData)) {
                        temp = Tuisong24GTouchuanUtil.sendData(temp, qiyongData, 8);
                    }
                }

                //14(调速运行方式固定值保存)
                if (0x100a == (channel.getChannelType()) && !StringTool.getIsNull(channel.getDescription())) {
                    String fixed_value = channel.getDescription();
                    fixed_value = TouchuanUtil.puJianchaNum(fixed_value, 2);
                    temp = Tuisong24GTouchuanUtil.sendData(temp, fixed_value, 13);
                }
                //调光
                boolean isseguang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()));
                // Because this check comes first, a type that is both seguang and tiaoguang only
                // gets this branch.
                if (isseguang) {
                    String defaultDianyuan = ConfigManager.GetMorenzhiDianyuan();
                    if (!StringTool.getIsNull(defaultDianyuan)) {
                        //电压
                        temp = Tuisong24GTouchuanUtil.sendData(temp, TouchuanUtil.puJianchaNum(defaultDianyuan, 8), 9);
                    }
                    String defaultLiangShijian = ConfigManager.GetJianLiangShijian();//渐亮时间
                    String defaultMieShijian = ConfigManager.GetJianMieShijian();//渐灭时间
                    if (!StringTool.getIsNull(defaultLiangShijian) && !StringTool.getIsNull(defaultMieShijian)) {
                        String time = TouchuanUtil.puJianchaNum(defaultLiangShijian, 2) + TouchuanUtil.puJianchaNum(defaultMieShijian, 2);
                        //渐亮和渐灭时间
                        temp = Tuisong24GTouchuanUtil.sendData(temp, time, 10);
                    }
                } else if (ChannelType.isTiaoguang(channel.getChannelType())) {//如果是调色
                    String defaultDianyuan = ConfigManager.GetMorenzhiDianyuan();
                    if (!StringTool.getIsNull(defaultDianyuan) && defaultDianyuan.length() >= 4) {
                        // Only the last two characters are used, read as hex, and values above 100
                        // have 100 taken off. For example, "0096" gives 150, which becomes 50 and
                        // is sent as "32". A tail that is not hex throws out of this method.
                        String t = TouchuanUtil.mySubstring(defaultDianyuan, defaultDianyuan.length() - 2, 2);
                        int ti = Integer.parseInt(t, 16);
                        if (ti > 100) {
                            ti -= 100;
                        }
                        t = Integer.toHexString(ti);
                        //电压
                        temp = Tuisong24GTouchuanUtil.sendData(temp, TouchuanUtil.puJianchaNum(t, 8), 9);
                    }
                    String defaultLiangShijian = ConfigManager.GetJianLiangShijian();//渐亮时间
                    String defaultMieShijian = ConfigManager.GetJianMieShijian();//渐灭时间
                    if (!StringTool.getIsNull(defaultLiangShijian) && !StringTool.getIsNull(defaultMieShijian)) {
                        String time = TouchuanUtil.puJianchaNum(defaultLiangShijian, 2) + TouchuanUtil.puJianchaNum(defaultMieShijian, 2);
                        //渐亮和渐灭时间
                        temp = Tuisong24GTouchuanUtil.sendData(temp, time, 10);
                    }
                } else if (0x1011 == channel.getChannelType() || 0x1016 == channel.getChannelType()) {//窗帘
                    //窗帘推送开闭间隔时间
                    String tinme = channel.getChuangLianParam();
                    DebugLog.E_Z("==datas=" + tinme);
                    if (!StringTool.getIsNull(tinme)) {
                        temp = Tuisong24GTouchuanUtil.sendData(temp, tinme, 12);
                    }
                }

                //背光批量配置时，才用到虚拟地址
                if (isgetALL) {
                    if (SensorType.isBeiguang(channel.getChannelType())) {
                        //11(背光虚拟地址)
                        String xuniData = BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context, HongwaiYuyinUtil.getSensor(context, channel));
                        xuniData = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuniData);
                        if (!StringTool.getIsNull(xuniData)) {
                            DebugLog.E_Z("data虚拟==" + xuniData);
                            temp = Tuisong24GTouchuanUtil.sendData(temp, xuniData, 6);
                        }
                    }
                }

                String data9 = new TuisongYingsheTools().getYingshePeizhi(channel);
                if (!StringTool.getIsNull(data9)) {
                    //5(映射)
                    temp = Tuisong24GTouchuanUtil.sendData(temp, data9, 11);
                }
                tt.setMap(temp);
                tt.ChannelName = channel.getName();
                list.add(tt);
            } else {
                // When it is not a full push, only status entries (config_type 4) are added. The
                // RGB entry is skipped if its data is empty.
                if (SensorType.isNewBeiguang(channel.getChannelType()) && !SensorType.isGaizaoBeiguangJianhua(channel.getChannelType())) {
                    tuisong beiguangzhuangtai = new tuisong();
                    beiguangzhuangtai.setAddr(channel.getAddress());
                    beiguangzhuangtai.setConfig_type(4);
                    Map<Integer, String> cailiao = new HashMap<Integer, String>();
                    BeiguangZhuangtaiManager manager = new BeiguangZhuangtaiManager();
                    List<BeiguangZhuangtaiEntity> newlist = manager.GetAllList();
                    String datastr = Tuisong24GTouchuanUtil.sendBeiguangZhuangtai((newlist == null || newlist.size() == 0) ? manager.AddDefault() : newlist);
                    cailiao = Tuisong24GTouchuanUtil.sendData(cailiao, datastr, 7);
                    beiguangzhuangtai.setMap(cailiao);
                    beiguangzhuangtai.ChannelName = channel.getName();
                    list.add(beiguangzhuangtai);
                } else if (0x1013 == channel.getChannelType() || ChannelType.isTiaoguang(channel.getChannelType())//调光调色
                        || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {//色关
                    tuisong Liangdu = new tuisong();
                    Liangdu.setAddr(channel.getAddress());
                    Liangdu.setConfig_type(4);
                    Map<Integer, String> cailiao = new HashMap<Integer, String>();
                    String qiyongData = Tuisong24GTouchuanUtil.sendRGBZhuangtai(channel.getChannelType());
                    if (!StringTool.getIsNull(qiyongData)) {
                        cailiao = Tuisong24GTouchuanUtil.sendData(cailiao, qiyongData, 8);
                        Liangdu.setMap(cailiao);
                        Liangdu.ChannelName = channel.getName();
                        list.add(Liangdu);
                    }
                }
            }

            // For backlight channels, BeiguangFlag 2 throws away everything built so far. Only the
            // flag 1 entry below is pushed.
            if (SensorType.isBeiguang(channel.getChannelType())) {
                //背光组
                if (BeiguangFlag == 2) {
                    list.clear();
                }
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 1;
                list.add(tt2);
            }

            // These entries go to index 0, so the status query entry (flag 2) is sent before
            // everything else. The two infrared entries go at the end. The version limits are
            // checked through DuibiVerUtil.isup.
            if (0x1010 == channel.getChannelType() && (!DuibiVerUtil.isup(channel.getVersion(), "1.1.0.0") || DuibiVerUtil.isup(channel.getVersion(), "4.5.0.0"))) {
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 2;
                tt2.setZhixingqiZhuangtaiListener(this);
                list.add(0, tt2);

                //红外映射 配置
                tuisong hongwai = new tuisong();
                hongwai.setAddr(channel.getAddress());
                hongwai.ChannelName = channel.getName();
                hongwai.setConfig_type(2);
                Map<Integer, String> hongwaitemp = new HongwaiYingsheSendUtil(context).getHongwaiConfigMap(channel);
                hongwai.setMap(hongwaitemp);
                list.add(hongwai);

                tuisong hongwai2 = new tuisong();
                hongwai2.setAddr(channel.getAddress());
                hongwai2.ChannelName = channel.getName();
                hongwai2.setConfig_type(3);
                List<Map<Integer, String>> hongwaitemp2 = new HongwaiBianmaPeizhiUtil(context, channel).getHongwaiMakuConfigMap(channel);
                hongwai2.setMapList(hongwaitemp2);
                list.add(hongwai2);
            }


            // This is also inserted at index 0. If the 0x1010 case above also applied, this entry
            // ends up in front of that one, so the list starts with two flag 2 entries.
            if ("1".equalsIgnoreCase(channel.getStateFlag())) {
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 2;
                tt2.setZhixingqiZhuangtaiListener(this);
                list.add(0, tt2);
            }

        }
        return list;

    }

}
