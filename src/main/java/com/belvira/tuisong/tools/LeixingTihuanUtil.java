/*
 * Changes a channel's device type to a new one and rewrites or removes the stored records tied to
 * it so that they fit the new type. Tihuan first sorts the old and new types into a shared
 * category. When both types fall into one category, it re-types the channel and drops it from
 * mixed groups. For the broad lighting category it also remaps state codes in control matches,
 * scenes and device groups through getState. When no category is shared, it either strips the
 * links of a channel that is becoming a sensor, or re-types the sensor at the channel's address
 * and adds, trims or deletes its backlight channel.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.TouchScreenItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DeleteChannelUtil;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.sql.SeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods; Tihuan builds fresh manager and service objects on every call, so
 * nothing is shared between calls.
 */
public class LeixingTihuanUtil {

    /**
     * Returns the category it chose: 0 on/off, 1 dimming, 2 color tube, 3 curtain, 4 other
     * lighting, or -1 when the two types share none. On -1 the channel-to-sensor or sensor branch
     * runs instead. c is changed in place and saved in the category branch and in the
     * channel-to-sensor branch.
     */
    public static int Tihuan(Channel c, int leixing) {
        Context context = YtlAppliction.getInstance().getApplicationContext();
        ChannelManager cm = new ChannelManager();
        SensorManager sm = new SensorManager();
        ChannelGroupItemManager cgim = new ChannelGroupItemManager();
        ChannelGroupManager cgm = new ChannelGroupManager();
        HongwaiYingsheManager hym = new HongwaiYingsheManager();
        HongwaiMakuManager hmm = new HongwaiMakuManager();
        HongwaiManager hm = new HongwaiManager();
        DeviceGroupChannelItemService dgcis = new DeviceGroupChannelItemService();
        DeviceGroupSensorItemService dgss = new DeviceGroupSensorItemService();
        AreaChannelItemManager acim = new AreaChannelItemManager();
        ControlMatchChannelItemManager cmcim = new ControlMatchChannelItemManager();
        ControlMatchManager cmm = new ControlMatchManager();
        ControlMatchSensorItemManager cmsim = new ControlMatchSensorItemManager();
        SceneChannelItemManager scim = new SceneChannelItemManager();
        TouchScreenItemService tssi = new TouchScreenItemService();
        YinxiangFenquItemService yxitf = new YinxiangFenquItemService();
        SeManager sem = new SeManager();
        AreaSensorItemManager asim = new AreaSensorItemManager();
        SceneSensorItemManager ssim = new SceneSensorItemManager();

        // The checks run in order and the first match wins, so a pair that is both on/off and
        // lighting gets 0, not 4. Unlike the others, the color check takes each type as a hex
        // string.
        int lx = -1;
        boolean is_tongduan = ChannelType.isTongduan(c.getChannelType());
        if (is_tongduan && ChannelType.isTongduan(leixing))// 都是通断
        {
            lx = 0;
        } else if (ChannelType.isTiaoguang(c.getChannelType()) && ChannelType.isTiaoguang(leixing))// 都是调光
        {
            lx = 1;
        } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(c.getChannelType())) && MY_Seguan_Tools.isSeGuang(Integer.toHexString(leixing))) //都是色管
        {
            lx = 2;
        } else if (ChannelType.isChuangLian(c.getChannelType()) && ChannelType.isChuangLian(leixing))// 都是窗帘
        {
            lx = 3;
        }
        else if (ChannelType.isDengguang(c.getChannelType()) && ChannelType.isDengguang(leixing)) {
            // Category 4 also needs both types to be channel types and neither to be backlight,
            // and 277 or 271 on either side leaves lx at -1.
            if (ChannelType.isChannelType(c.getChannelType()) && ChannelType.isChannelType(leixing) && !SensorType.isBeiguang(c.getChannelType()) && !SensorType.isBeiguang(leixing)) {
                // 类型 277 和 271 不参与替换
                if (277 != c.getChannelType() && 271 != c.getChannelType() && 277 != leixing && 271 != leixing) {
                    lx = 4;
                }
            }
        }
        if (lx != -1) {
            // Counts, for each group holding c, the members other than c that are not backlight.
            // The map keeps each group id once, so a group listed twice in cgis is counted only
            // once.
            List<ChannelGroupItem> cgis = cgim.GetChannelonGroups(c.getChannelId());
            Map<Integer, Integer> nums = new HashMap<Integer, Integer>();
            for (int i = 0; i < cgis.size(); i++) {
                ChannelGroupItem cgi = cgis.get(i);
                if (!nums.containsKey(cgi.getChannelGroupId())) {
                    List<ChannelGroupItem> _items = cgim.GetAllChannelGroupItems(cgi.getChannelGroupId());
                    int num = 0;
                    for (int j = 0; j < _items.size(); j++) {
                        int cid = _items.get(j).getChannelId();
                        Channel _c = cm.GetChannel(cid);
                        if (_c.getChannelId() != c.getChannelId()) {
                            if (!SensorType.isBeiguang(_c.getChannelType())) {
                                num++;
                            }
                        }
                    }
                    nums.put(cgi.getChannelGroupId(), num);
                }
            }
            // A group whose only non-backlight member is c is re-typed along with c, while c is
            // removed from any other group so that group keeps its one type. hmcg ends as the last
            // re-typed group met in the map's iteration order.
            ChannelGroup hmcg = null;
            for (int gid : nums.keySet()) {
                int num = nums.get(gid);
                if (num == 0) {
                    ChannelGroup cg = cgm.GetChannelGroup(gid);
                    cg.setChannelType(leixing);
                    cgm.UpdateChannelGroup(cg);
                    hmcg = cg;
                } else {
                    cgim.DeleteChannelGroupItemByChannelIDAndGroupID(c.getChannelId(), gid);
                }
            }
            c.setChannelType(leixing);
            // Converts the stored initial state to the new type's form; for example, a dimming
            // level of 50 becomes "2896" for a color type (see getState).
            c.setInitialstate(getState(leixing, c.getInitialstate()));
            cm.UpdateChannel(c);
            // Only category 4 remaps linked records; for 0 to 3 only the groups and the channel
            // itself are written.
            if (lx == 4) {
                int did = c.getChannelId();
                // If c was re-typed together with a group, linked records are looked up by that
                // group's id instead of c's id.
                if (hmcg != null) {
                    did = hmcg.getChannelGroupId();
                }
                //计算转换的值
                List<ControlMatchChannelItem> cmcis = cmcim.GetControlMatchChannelItem(did);
                // Index 0 replaces any of FC, FA or FF, index 1 replaces any of FD, FB, 00 or 0,
                // and index 2 is the event logic written with either. On/off keeps FF/00 with
                // logic 01, dimming and color use FC/FD with 02, and curtain uses FA/FB with 02.
                String[] stateList = {"FF", "00", "01"};
                if (ChannelType.isTiaoguang(leixing) || MY_Seguan_Tools.isSeGuang(Integer.toHexString(leixing))) {
                    stateList = new String[]{"FC", "FD", "02"};
                } else if (ChannelType.isChuangLian(leixing)) {
                    stateList = new String[]{"FA", "FB", "02"};
                }
                for (int i = 0; i < cmcis.size(); i++) {
                    ControlMatchChannelItem controlitem = cmcis.get(i);
                    List<ControlMatchSensorItem> cmsi = cmsim.GetAllControlMatchSensorsByMatchId(controlitem.getControlMatchId());
                    for (int k = 0; k < cmsi.size(); k++) {
                        ControlMatchSensorItem cmsitem = cmsi.get(k);
                        // Example: with a dimming target, a sensor item in state FF becomes FC
                        // with logic 02. F2, F7, E7, F0 and any other code keep their state and
                        // logic, but every item is still written back.
                        if ("FC".equalsIgnoreCase(cmsitem.getState()) || "FA".equalsIgnoreCase(cmsitem.getState()) || "FF".equalsIgnoreCase(cmsitem.getState())) {
                            cmsitem.setState(stateList[0]);
                            cmsitem.setEventLogic(stateList[2]);
                        } else if ("FD".equalsIgnoreCase(cmsitem.getState()) || "FB".equalsIgnoreCase(cmsitem.getState()) || "00".equalsIgnoreCase(cmsitem.getState()) || "0".equalsIgnoreCase(cmsitem.getState())) {
                            cmsitem.setState(stateList[1]);
                            cmsitem.setEventLogic(stateList[2]);
                        } else if ("F2".equalsIgnoreCase(cmsitem.getState()) || "F7".equalsIgnoreCase(cmsitem.getState()) || "E7".equalsIgnoreCase(cmsitem.getState())) {

                        } else if ("F0".equalsIgnoreCase(cmsitem.getState())) {

                        }
                        cmsim.UpdateSensorItemByState(cmsitem);
                    }
                }
                //情景处理
                List<SceneChannelItem> scis = scim.getAllSceneChannelItemsByChannelId(did);
                for (int i = 0; i < scis.size(); i++) {
                    SceneChannelItem sci = scis.get(i);
                    sci.setState(getState(leixing, sci.getState()));
                    scim.updateSceneChannelItemByState(sci);
                }
                //设备组处理
                List<DeviceGroupChannelItem> cais = dgcis.GetAllDeviceGroupChannelItemsByChannelId(did);
                for (int k = 0; k < cais.size(); k++) {
                    DeviceGroupChannelItem cai = cais.get(k);
                    String state1 = cai.getState();
                    String state2 = cai.getState2();
                    state1 = getState(leixing, state1);
                    cai.setState(state1);
                    // Both state fields are converted with the same target type.
                    cai.setState2(getState(leixing, state2));
                    dgcis.updateDeviceGroupChannelItemByState(cai);
                }
            }
        } else {
            // A non-backlight channel whose new type shares no category is handled as turning into
            // a sensor. Its infrared, device group, channel group, area, scene, control match,
            // single key, touch screen and audio zone records go before the type is saved.
            if (!SensorType.isBeiguang(c.getChannelType()) && ChannelType.isChannelType(c.getChannelType()))//通道变传感器
            {
                int did = c.getChannelId();
                hym.deleteByChannel(did);
                hmm.deleteByChannel(did);
                // Infrared entries are removed by the channel's address, not by its id.
                hm.DeleteHongwaiByAddress(c.getAddress());
                dgcis.DeleteDeviceGroupChannelItemByChannel(did);
                cgim.DeleteChannelGroupItemBychannelid(did, null);
                acim.DeleteAreaChannelItemByChannel(did);
                //控制器匹配处理
                List<ControlMatchChannelItem> cmcis = cmcim.GetControlMatchChannelItem(did);
                // A control match whose only channel is this one is deleted together with its
                // sensor items. The count has to be read before the channel's match items are
                // deleted below, or it would already be 0.
                for (int i = 0; i < cmcis.size(); i++) {
                    ControlMatchChannelItem cmci = cmcis.get(i);
                    int num = cmcim.GetControlMatchChannelCount(cmci.getControlMatchId());
                    if (num == 1) {
                        cmm.DeleteControlMatch(cmci.getControlMatchId());
                        cmsim.DeleteControlMatchSensorItem(cmci.getControlMatchId());
                    }
                }
                //情景处理
                scim.DeleteSceneChannelItemByChannel(did);
                //控制器匹配处理
                cmcim.DeleteControlMatchChannelItemByChannel(did);
                SingleKeySetUtil.DeleteSingleKeySetOnChannel(context, 0, did);
                tssi.DeleteTouchScreenOnrefid(did, 0);
                yxitf.DeleteFenqurefidIdAndrefType(0, did);
                // The type is saved only after the cleanup, and the initial state is left as it
                // was.
                c.setChannelType(leixing);
                cm.UpdateChannel(c);
            } else {
                // Here c is a backlight channel or not a channel type, so the sensor sharing its
                // address decides the path.
                Sensor s = sm.GetSensor(c.getAddress());
                if (SensorType.isBeiguang(s.getType())) {
                    // ds[i] is the state code for key i+1, so ds[2] = "50" is key 3; the eight
                    // entries cover up to eight keys.
                    String[] ds = new String[]{"10", "30", "50", "70", "90", "B0", "D0", "F0"};
                    // The channel at the same address holds the channel-side records of the
                    // backlight panel.
                    Channel related = cm.GetChannel(c.getAddress());
                    if (SensorType.isBeiguang(leixing)) {
                        // num1 is the new key count and num2 the old one; both sensor and paired
                        // channel take the new type before any trimming.
                        int num1 = BeiguangTypeUtil.GetAnjianNum(leixing);
                        int num2 = BeiguangTypeUtil.GetAnjianNum(s.getType());
                        s.setType(leixing);
                        sm.UpdateSensor(s);
                        related.setChannelType(leixing);
                        cm.UpdateChannel(related);
                        // Only a drop in key count trims records, and a rise keeps everything.
                        // Example: going from 4 keys to 2 deletes channel-side items with passage
                        // 3 or 4, and sensor-side items for ds[2] "50" and ds[3] "70".
                        if (num1 < num2) {
                            List<ChannelGroupItem> cgis = cgim.GetChannelonGroups(related.getChannelId());
                            for (int i = 0; i < cgis.size(); i++) {
                                ChannelGroupItem item = cgis.get(i);
                                // Items with an empty passage are kept, and a passage that is not
                                // a decimal number throws NumberFormatException.
                                if (!StringTool.getIsNull(item.getPassage())) {
                                    int ps = Integer.parseInt(item.getPassage());
                                    if (ps > num1) {
                                        cgim.DeleteChannelGroupItemBychannelid(item.getChannelId(), item.getPassage());
                                    }
                                }
                            }

//控制器匹配的传感器数量发生变化
                            for (int i = num1; i < num2; i++) {
                                List<ControlMatchSensorItem> cmsis = cmsim.GetControlMatchSensorItem(s.getSensorId(), ds[i]);
                                for (int j = 0; j < cmsis.size(); j++) {
                                    cmsim.DeleteCotrolMatchSensorItem(cmsis.get(j));
                                }
                            }

                            List<SceneChannelItem> scis = scim.getAllSceneChannelItemsByChannelId(related.getChannelId());
                            for (int i = 0; i < scis.size(); i++) {
                                SceneChannelItem item = scis.get(i);
                                if (!StringTool.getIsNull(item.getPassage())) {
                                    int ps = Integer.parseInt(item.getPassage());
                                    if (ps > num1) {
                                        scim.DeleteSceneChannelItem(item);
                                    }
                                }
                            }
                            for (int i = num1; i < num2; i++) {
                                ssim.DeleteSceneSensorItemByParam2(s.getSensorId() + "", ds[i]);
                            }
                            List<AreaChannelItem> cisi = acim.GetAllAreaChannelItemByChannel(related.getChannelId());
                            for (int i = 0; i < cisi.size(); i++) {
                                AreaChannelItem item = cisi.get(i);
                                if (!StringTool.getIsNull(item.getPassage())) {
                                    int ps = Integer.parseInt(item.getPassage());
                                    if (ps > num1) {
                                        acim.DeleteAreaChannelItem(item);
                                    }
                                }
                            }
                            for (int i = num1; i < num2; i++) {
                                List<AreaSensorItem> ais = asim.GetAreaSensorsBySensorIdandParam(s.getSensorId(), ds[i]);
                                for (int j = 0; j < ais.size(); j++) {
                                    asim.DeleteAreaSensorItem(ais.get(j));
                                }
                            }
                            List<DeviceGroupChannelItem> cais = dgcis.GetAllDeviceGroupChannelItemsByChannelId(related.getChannelId());
                            for (int i = 0; i < cais.size(); i++) {
                                DeviceGroupChannelItem item = cais.get(i);
                                if (!StringTool.getIsNull(item.getPassage())) {
                                    int ps = Integer.parseInt(item.getPassage());
                                    if (ps > num1) {
                                        DebugLog.E_Z(item.getPassage() + "=Passage==" + item.getItemId());
                                        dgcis.DeleteDeviceGroupChannelItem(item);
                                    }
                                }
                            }
                            for (int i = num1; i < num2; i++) {
                                dgss.DeleteDeviceGroupSensorItemByParam2(s.getSensorId() + "", ds[i]);
                            }
                        }
                    } else {
                        // A backlight sensor moving to a non-backlight type has only its paired
                        // channel deleted here.
                        DeleteChannelUtil.DeleteChannel(context, related);
                    }
                } else {
                    if (SensorType.isBeiguang(leixing)) {
                        // A sensor gaining a backlight type gets a paired channel at its address,
                        // copying its controller, name and address, with an id one above the
                        // current maximum.
                        Channel newC = new Channel();
                        String nId = "";
                        nId = cm.GetNetId();
                        newC.setChannelId(cm.GetMaxId() + 1);
                        newC.setControllerId(s.getControllerId());
                        newC.setName(s.getName());
                        newC.setAddress(s.getAddress());
                        newC.setNetid(nId);
                        newC.setDescription("");
                        // The starting state comes from BeiguangTypeUtil for the new type.
                        newC.setInitialstate(BeiguangTypeUtil.DefaultShangDian(leixing, false));
                        newC.setChannelType(leixing);
                        cm.AddChannel(newC);
                        s.setType(leixing);
                        sm.UpdateSensor(s);
                    } else {
                        // No channel record changes here; only the sensor's type is saved.
                        DebugLog.E_Z(c.getAddress() + "sensor==" + s.toString());
                        s.setType(leixing);
                        sm.UpdateSensor(s);
                    }
                }
            }
        }
        // The caller gets -1 for every cross-category change, whichever branch handled it.
        return lx;
    }

    /**
     * Maps a hex state string to the form used by the target type, and each branch sets st, so the
     * empty start value is never returned. oldstate2 must parse as hex unless it is a curtain's
     * 00, 0 or FF, or Long.parseLong throws NumberFormatException. Long.toHexString gives
     * lowercase with no padding, so 5 yields "5".
     */
    private static String getState(int leixing, String oldstate2) {
        String st = "";
        if (ChannelType.isChuangLian(leixing)) {
            // For a curtain, 00 or 0 maps to FB, FF maps to FA, and values up to 100 pass through.
            if ("00".equalsIgnoreCase(oldstate2) || "0".equalsIgnoreCase(oldstate2)) {
                st = "FB";
            } else if ("FF".equalsIgnoreCase(oldstate2)) {
                st = "FA";
            } else {
                Long lh = Long.parseLong(oldstate2, 16);
                if (lh <= 100) {
                    st = oldstate2;
                } else {
                    // A four-character value is read as a prefix byte and a level. Example: "2896"
                    // takes 0x96 = 150, drops 100 to 50 and gives "32". Other lengths above 100
                    // become FA.
                    if (oldstate2.length() != 4) {
                        st = "FA";
                    } else {
                        Long d = Long.parseLong(oldstate2.substring(2), 16);
                        if (d > 100) {
                            d = d - 100;
                        }
                        st = Long.toHexString(d);
                    }
                }
            }
        } else if (ChannelType.isTiaoguang(leixing)) {
            Long lh = Long.parseLong(oldstate2, 16);
            // For dimming, values up to 100 and FF pass through. Other high values follow the same
            // four-character rule, so "283C" gives 60, written "3c", and other lengths become FF.
            if (lh > 100 && 255 != lh) {
                if (oldstate2.length() != 4) {
                    st = "FF";
                } else {
                    Long d = Long.parseLong(oldstate2.substring(2), 16);
                    if (d > 100) {
                        d = d - 100;
                    }
                    st = Long.toHexString(d);
                }
            } else {
                st = oldstate2;
            }
        } else {
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(leixing))) {
                Long lh = Long.parseLong(oldstate2, 16);
                // For color, 0 and FF pass through, a level above 100 becomes FF, and a level up
                // to 100 is written as 28 plus level+100. So "32" (50) gives "2896", the form the
                // curtain and dimming branches decode.
                if (255 != lh && 0 != lh) {
                    if (lh > 100) {
                        st = "FF";
                    } else {
                        st = "28" + Long.toHexString(lh + 100);
                    }
                } else {
                    st = oldstate2;
                }
            } else {
                // Any other type keeps a zero state as given and turns every nonzero value into
                // FF.
                Long lh = Long.parseLong(oldstate2, 16);
                if (lh == 0) {
                    st = oldstate2;
                } else {
                    st = "FF";
                }
            }
        }
        return st;
    }

    /**
     * Returns the display name of a type from the channel table for channel types and from the
     * sensor table otherwise, so the numeric start value of s is always replaced.
     */
    public static String getLeixingStr(int leixing) {
        String s = "" + leixing;
        Context context = YtlAppliction.getInstance().getApplicationContext();
        if (ChannelType.isChannelType(leixing)) {
            s = ChannelType.GetChannelType_String(context, leixing);

        } else {
            s = SensorType.GetSensorType_String(context, leixing);
        }
        return s;
    }

}
