/*
 * Compares the scenes, areas, channel groups and channels stored on this device with the appliance
 * list that a server returns for a device identifier, and reports what is missing or named
 * differently on the remote side. chaxunShebeiList first fetches the current equipment name
 * through YidajiaGongnengUtil and saves it in shared preferences. chaxun then requests the remote
 * list for that name. AnalysisData builds the local set with getData and removes each remote
 * match. All results reach the caller only through XiaoduChaxunDuibiListener.returnXiaoduDuibi,
 * with codes -1, 0, 1, 2 or 3. getJsonData parses the same appliance format without comparing it,
 * and JiexiDongzuo and getMoshi turn English request and mode keys into Chinese labels.
 */
package com.belvira.tuisong.uixiaoduyinxiang.util;

import android.content.Context;

import com.belvira.R;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.uixiaoduyinxiang.entity.DuibiConfigEntity;
import com.belvira.tuisong.uixiaoduyinxiang.listener.XiaoduChaxunDuibiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and each call builds its own managers, services
 * and maps.
 */
public class XiaoduUtil {

    public static final String TISHIXIAODUHUANYINGYU = "TISHIXIAODUHUANYINGYU";
    public static final String YIJIKONG4 = "707b909b-aa50-e023-b162-e7eb6a0713d3";
    public static final String YIJIKONG4_TEST = "1e9fad69-9493-2181-74f4-02ed78516da7";
    public static final String YIDAJINENG4 = "0df80092-b9f1-cfda-5f67-8c231bfbc1be";
    public static final String YIDAJINENG4_TEST = "c4ef1048-5a9c-ccd9-4a74-04f8e7bf4de5";
    public static final String YIDAJINENG3 = "451b3000-7a94-a174-af9b-db94dbdb48eb";


    /**
     * Builds the local comparison set for one cuid. When the cuid has a partition, only that
     * partition's items are loaded. Otherwise every channel, group and area is loaded, along with
     * the scenes returned by GetAllScenes(1). The lists are then filtered into string-keyed maps
     * whose keys must match the third segment of a remote applianceId.
     */
    public static DuibiConfigEntity getData(Context context, String cuid) {

        DuibiConfigEntity yinxiangConfigEntity = new DuibiConfigEntity();

        // 查询分区
        YinxiangFenquService yinxiangFenquService = new YinxiangFenquService();
        // The result is dereferenced on the next check, so the service must return an entity even
        // for an unknown cuid; a fenquId of 0 selects the load-everything branch.
        YinxiangFenquEntity yinxiangFenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(cuid);

        ChannelManager channelManager = new ChannelManager();
        ChannelGroupManager channelGroupManager = new ChannelGroupManager();
        AreaManager areaManager = new AreaManager();
        SceneManager sceneManager = new SceneManager();

        List<Channel> channelEntityList = new ArrayList<Channel>();
        List<ChannelGroup> channelGroupEntityList = new ArrayList<ChannelGroup>();
        List<Area> areaEntityList = new ArrayList<Area>();
        List<Scene> sceneEntityList = new ArrayList<Scene>();
        if (yinxiangFenquEntity.getFenquId() != 0) { // 分区

            // 查询分区下的条目
            YinxiangFenquItemService yinxiangFenquItemService = new YinxiangFenquItemService();
            List<YinxiangFenquItemEntity> yinxiangFenquItemEntityList = yinxiangFenquItemService
                    .GetYinxiangFenquItemEntity(yinxiangFenquEntity.getFenquId());

            // Each item's reftype selects the manager: 0 for a channel, 1 for a group, 2 for an
            // area and 3 for a scene. Items with any other reftype are silently ignored.
            for (int i = 0; i < yinxiangFenquItemEntityList.size(); i++) {
                YinxiangFenquItemEntity yinxiangFenquItemEntity = yinxiangFenquItemEntityList
                        .get(i);

                int reftype = yinxiangFenquItemEntity.getReftype();
                if (reftype == 0)// 单个设备
                {
                    Channel channelEntity = channelManager.GetChannel(yinxiangFenquItemEntity
                            .getRefid());

                    // A non-empty alias replaces the name only on the object in hand, and nothing
                    // here saves it, so the comparison uses the partition's alias rather than the
                    // stored name.
                    if (!StringTool.getIsNull(yinxiangFenquItemEntity.getAlias())) {
                        channelEntity.setName(yinxiangFenquItemEntity.getAlias());
                    }

                    channelEntityList.add(channelEntity);
                } else if (reftype == 1)// 分组
                {
                    ChannelGroup channelGroupEntity = channelGroupManager
                            .GetChannelGroup(yinxiangFenquItemEntity.getRefid());

                    if (!StringTool.getIsNull(yinxiangFenquItemEntity.getAlias())) {
                        channelGroupEntity.setName(yinxiangFenquItemEntity.getAlias());
                    }

                    channelGroupEntityList.add(channelGroupEntity);
                } else if (reftype == 2)// 区域
                {
                    Area areaEntity = areaManager.GetArea(yinxiangFenquItemEntity.getRefid());

                    if (!StringTool.getIsNull(yinxiangFenquItemEntity.getAlias())) {
                        areaEntity.setName(yinxiangFenquItemEntity.getAlias());
                    }

                    areaEntityList.add(areaEntity);
                } else if (reftype == 3)// 情景
                {
                    Scene sceneEntity = sceneManager.GetScene(yinxiangFenquItemEntity.getRefid());

                    if (!StringTool.getIsNull(yinxiangFenquItemEntity.getAlias())) {
                        sceneEntity.setName(yinxiangFenquItemEntity.getAlias());
                    }

                    sceneEntityList.add(sceneEntity);
                }
            }

        } else {
            // 查询全部
            channelEntityList = channelManager.GetAllChannels();
            channelGroupEntityList = channelGroupManager.GetAllChannelGroups();
            areaEntityList = areaManager.GetAllAreas();
            sceneEntityList = sceneManager.GetAllScenes(1);
        }

        // The maps are keyed by strings because AnalysisData looks them up with the raw text taken
        // from the remote applianceId.
        Map<String, Scene> sceneEntityMap = new HashMap<String, Scene>();
        Map<String, Area> areaEntityMap = new HashMap<String, Area>();
        Map<String, ChannelGroup> channelGroupEntityMap = new HashMap<String, ChannelGroup>();
        Map<String, Channel> channelEntityMap = new HashMap<String, Channel>();

        // 名称包含以下字样的情景不参与对比
        String[] exceptStrings = new String[]{
                "白天欢迎模式", "晚上欢迎模式", "冬天离店模式", "夏天离店模式"
        };
        // The flag is reset to true for each scene before the name check, so a value left over
        // from the previous scene never carries into the next one.
        boolean add = false;
        for (int i = 0; i < sceneEntityList.size(); i++) {
            Scene sceneEntity = sceneEntityList.get(i);


            // A scene without publicData is keyed by its numeric id and dropped if its name
            // contains any of the listed phrases. A scene with publicData is keyed by getAddr and
            // is never filtered. For example, a plain scene with id 12 gets the key "12".
            if (StringTool.getIsNull(sceneEntity.getPublicData())) {
                add = true;
                for (int j = 0; j < exceptStrings.length; j++) {
                    if (sceneEntity.getName().contains(exceptStrings[j])) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    sceneEntityMap.put(String.valueOf(sceneEntity.getId()), sceneEntity);
                }
            } else {
                sceneEntityMap.put(sceneEntity.getAddr(), sceneEntity);
            }
        }

        for (int i = 0; i < areaEntityList.size(); i++) {
            Area areaEntity = areaEntityList.get(i);
            // Areas with id -1 are left out. When two areas share an id, the later one replaces
            // the earlier one in the map.
            if (areaEntity.getAreaId() != -1) {
                areaEntityMap.put(String.valueOf(areaEntity.getAreaId()), areaEntity);
            }
        }

        // 名称包含以下字样的分组不参与对比
        String[] exceptString = new String[]{
                "插座", "交流接触器", "受控电源"
        };
        boolean add2 = false;
        for (int i = 0; i < channelGroupEntityList.size(); i++) {
            ChannelGroup channelGroupEntity = channelGroupEntityList.get(i);
            // Groups are filtered only by name. Any group whose name contains one of the listed
            // words is excluded, and a later group with the same id overwrites an earlier one.
            add2 = true;
            for (int j = 0; j < exceptString.length; j++) {
                if (channelGroupEntity.getName().contains(exceptString[j])) {
                    add2 = false;
                    break;
                }
            }
            if (add2) {
                channelGroupEntityMap.put(String.valueOf(channelGroupEntity.getChannelGroupId()), channelGroupEntity);
            }
        }

        // 名称包含以下字样的设备不参与对比
        String[] exceptString2 = new String[]{
                "插座", "交流接触器", "受控电源"
        };
        boolean add3 = false;
        for (int i = 0; i < channelEntityList.size(); i++) {
            Channel channelEntity = channelEntityList.get(i);
            // Channels of the Beiguang sensor type, the speaker-virtual type, or type 4322 (the
            // type AddXuniShebei creates for type 2) are skipped before any other check.
            if (SensorType.isBeiguang(channelEntity.getChannelType()) || ChannelType.isYinxiangXuni(channelEntity.getChannelType())
                    || 4322 == channelEntity.getChannelType()) {
                continue;
            }
            // Channel id 0 is ignored. The containsKey test keeps the first channel seen for an
            // id, unlike the group and area maps, where the last one wins.
            if (channelEntity.getChannelId() != 0
                    && !channelEntityMap.containsKey(String.valueOf(channelEntity.getChannelId()))) {
                add3 = true;
                for (int j = 0; j < exceptString2.length; j++) {
                    if (channelEntity.getName().contains(exceptString2[j])) {
                        add3 = false;
                        break;
                    }
                }
                if (add3) {
                    channelEntityMap.put(String.valueOf(channelEntity.getChannelId()), channelEntity);
                }
            }
        }

        yinxiangConfigEntity.setAreaMap(areaEntityMap);
        yinxiangConfigEntity.setSceneMap(sceneEntityMap);
        yinxiangConfigEntity.setChannelGroupMap(channelGroupEntityMap);
        yinxiangConfigEntity.setChannelMap(channelEntityMap);

        return yinxiangConfigEntity;

    }

    /**
     * Parses a remote appliance array into a fresh DuibiConfigEntity. Each applianceId must split
     * on "-" into exactly three parts: the middle part picks the category and the last part is the
     * id. A null array returns an entity whose maps were never set. Integer.parseInt throws
     * NumberFormatException on a non-numeric id, and that exception propagates out of this method.
     */
    public static DuibiConfigEntity getJsonData(JSONArray jsonArray) throws JSONException {
        DuibiConfigEntity configEntity = new DuibiConfigEntity();
        if (jsonArray != null) {
            configEntity.setChannelMap(new HashMap<String, Channel>());
            configEntity.setChannelGroupMap(new HashMap<String, ChannelGroup>());
            configEntity.setSceneMap(new HashMap<String, Scene>());
            configEntity.setAreaMap(new HashMap<String, Area>());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String applianceId = jsonObject1.getString("applianceId");
                String applianceName = jsonObject1.getString("applianceName");
                if (!StringTool.getIsNull(applianceId) && applianceId.contains("-")) {
                    String[] applianceIds = applianceId.split("-");
                    if (applianceIds.length == 3) {
                        if ("1".equalsIgnoreCase(applianceIds[1])) {
                            // Parsing drops leading zeros, so the applianceId "x-1-007" is stored
                            // under the key "7".
                            int id = Integer.parseInt(applianceIds[2]);
                            Scene sceneEntity = new Scene();
                            sceneEntity.setId(id);
                            sceneEntity.setName(applianceName);
                            configEntity.getSceneMap().put(String.valueOf(id), sceneEntity);
                        } else if ("100".equals(applianceIds[1])) {
                            Scene sceneEntity = new Scene();
                            sceneEntity.setId(100);
                            sceneEntity.setName(applianceName);
                            sceneEntity.setPublicData(applianceIds[2]);
                            configEntity.getSceneMap().put(applianceIds[2], sceneEntity);
                        } else if ("2".equalsIgnoreCase(applianceIds[1])) {
                            int id = Integer.parseInt(applianceIds[2]);
                            Area areaEntity = new Area();
                            areaEntity.setAreaId(id);
                            areaEntity.setName(applianceName);
                            configEntity.getAreaMap().put(String.valueOf(id), areaEntity);
                        } else if ("30".equalsIgnoreCase(applianceIds[1]) || "35".equalsIgnoreCase(applianceIds[1])) {
                            int id = Integer.parseInt(applianceIds[2]);
                            ChannelGroup channelGroupEntity = new ChannelGroup();
                            channelGroupEntity.setChannelGroupId(id);
                            channelGroupEntity.setName(applianceName);
                            configEntity.getChannelGroupMap().put(String.valueOf(id), channelGroupEntity);
                        } else {
                            // A channel id of six or more characters is skipped. Any middle value
                            // other than 1, 100, 2, 30 or 35 is treated as a channel.
                            if (applianceIds[2] == null || applianceIds[2].length() < 6) {
                                int id = Integer.parseInt(applianceIds[2]);
                                if (configEntity.getChannelMap().containsKey(String.valueOf(id))) {
                                    Channel channelEntity = configEntity.getChannelMap().get(String.valueOf(id));
                                    String channelName = channelEntity.getName();
                                    // Duplicate channel ids are merged by name. For example, with
                                    // id 5 named "台灯", a later "灯" is already contained and leaves
                                    // the name unchanged, while a later "吊灯" turns it into
                                    // "台灯、吊灯".
                                    if (!channelName.contains(applianceName)) {
                                        channelEntity.setName(channelName + "、" + applianceName);
                                    }
                                } else {
                                    Channel channelEntity = new Channel();
                                    channelEntity.setChannelId(id);
                                    channelEntity.setName(applianceName);
                                    configEntity.getChannelMap().put(String.valueOf(id), channelEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
        return configEntity;
    }

    /**
     * Starts the asynchronous comparison. If the lookup returns no result or an empty equipment
     * name, the listener receives -1 with null and no server request is made.
     */
    public static void chaxunShebeiList(final Context context, final XiaoduChaxunDuibiListener listener) {
        // 查询当前设备的控制对象
        YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(context);
        yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
            @Override
            public void ChaxunQuyuYinxiang(int ret, ChuaxunEntity result) {
                if (result == null || StringTool.getIsNull(result.equipmentname)) {
                    if (listener != null) {
                        listener.returnXiaoduDuibi(-1, null);
                    }
                } else {
                    // The equipment name is saved before the server request, so it is stored even
                    // if that request later fails.
                    SharedPreferencesTool.putString(context, "equipmentname", result.equipmentname);
                    chaxun(context, listener, result.equipmentname);
                }
            }
        });
        // The callback is registered above before this call starts the lookup, so the result
        // cannot arrive with no listener set.
        yidajiaGongnengUtil.chaxunJK();
    }

    /**
     * Requests the remote appliance list for cuid from the configured server base URL, with the
     * progress box hidden. The outcome is mapped onto listener codes: 1 for no data, a network
     * error or any exception; 2 with the server message when errno is non-zero; and otherwise
     * whatever AnalysisData reports.
     */
    private static void chaxun(final Context context, final XiaoduChaxunDuibiListener listener, final String cuid) {
        String basestr = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        String url = basestr + "admin/developers/getBaiduDevice.action";
        url += "?cuid=" + cuid;
        MYhttptools myhttptools = new MYhttptools(context, url);
        myhttptools.setIsshowBOX(false);
        myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject obj, MYProgrssDialog prossDialog) {
                try {
                    // A response that lacks errno, or has it set to null, produces no listener
                    // call at all.
                    if (!obj.isNull("errno")) {
                        int errno = obj.getInt("errno");
                        if (errno == 0) {
                            if (!obj.isNull("data")) {
                                AnalysisData(context, cuid, obj, listener);
                            } else if (listener != null) {
                                listener.returnXiaoduDuibi(1, null);
                            }
                            String errmsg = obj.optString("errmsg");
                        } else {
                            String errmsg = obj.getString("errmsg");
                            // Only the text after the first full-width colon is kept, so a message
                            // "X：Y" is passed on as "Y".
                            if (errmsg.contains("：")) {
                                errmsg = errmsg.split("：", 2)[1];
                            }
                            if (listener != null) {
                                listener.returnXiaoduDuibi(2, errmsg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.returnXiaoduDuibi(1, null);
                    }
                }
            }

        });
        myhttptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object msg, int erro) {
                if (listener != null) {
                    listener.returnXiaoduDuibi(1, null);
                }
            }
        });
        myhttptools.begin();
    }

    /**
     * Removes from copies of the local maps every remote entry whose category, raw id key and name
     * (compared ignoring case) all match. Whatever is left exists only locally or has a different
     * name remotely. Code 0 returns the full local configEntity; code 3 returns a message that
     * lists the leftovers.
     */
    private static void AnalysisData(Context context,
                                     String cuid, JSONObject obj, XiaoduChaxunDuibiListener listener) throws JSONException {
        JSONArray jsonArray = obj.getJSONArray("data");
        if (jsonArray != null) {

            DuibiConfigEntity configEntity = getData(context, cuid);

            // The maps are copied so that the removals leave configEntity whole for the code-0
            // callback.
            Map<String, Scene> sceneMap = new HashMap<String, Scene>();
            Map<String, Area> areaMap = new HashMap<String, Area>();
            Map<String, ChannelGroup> channelGroupMap = new HashMap<String, ChannelGroup>();
            Map<String, Channel> channelMap = new HashMap<String, Channel>();

            sceneMap.putAll(configEntity.getSceneMap());
            areaMap.putAll(configEntity.getAreaMap());
            channelGroupMap.putAll(configEntity.getChannelGroupMap());
            channelMap.putAll(configEntity.getChannelMap());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String applianceId = jsonObject1.getString("applianceId");
                String applianceName = jsonObject1.getString("applianceName");
                if (!StringTool.getIsNull(applianceId) && applianceId.contains("-")) {
                    String[] applianceIds = applianceId.split("-");
                    if (applianceIds.length == 3) {
                        // The raw third segment is used as the key, without the numeric parse that
                        // getJsonData performs, so a remote "007" does not match the local key
                        // "7".
                        String id = applianceIds[2];
                        // Types 1 and 100 both check the scene map, because getData keys
                        // public-data scenes by address and plain scenes by id in that same map.
                        if ("1".equalsIgnoreCase(applianceIds[1]) || "100".equalsIgnoreCase(applianceIds[1])) {
                            if (sceneMap.containsKey(id)) {
                                Scene sceneEntity = sceneMap.get(id);
                                if (sceneEntity != null && sceneEntity.getName().equalsIgnoreCase(applianceName)) {
                                    sceneMap.remove(id);
                                }
                            }
                        } else if ("2".equalsIgnoreCase(applianceIds[1])) {
                            if (areaMap.containsKey(id)) {
                                Area areaEntity = areaMap.get(id);
                                if (areaEntity != null && areaEntity.getName().equalsIgnoreCase(applianceName)) {
                                    areaMap.remove(id);
                                }
                            }
                        } else if ("30".equalsIgnoreCase(applianceIds[1]) || "35".equalsIgnoreCase(applianceIds[1])) {
                            if (channelGroupMap.containsKey(id)) {
                                ChannelGroup channelGroupEntity = channelGroupMap.get(id);
                                if (channelGroupEntity != null && channelGroupEntity.getName().equalsIgnoreCase(applianceName)) {
                                    channelGroupMap.remove(id);
                                }
                            }
                        } else {
                            if (channelMap.containsKey(id)) {
                                Channel channelEntity = channelMap.get(id);
                                if (channelEntity != null && channelEntity.getName().equalsIgnoreCase(applianceName)) {
                                    channelMap.remove(id);
                                }
                            }
                        }
                    }
                }

            }

            // Each leftover is quoted with “” and followed by a category label from resources;
            // channels get no label. Every entry ends with "、", and the order within each category
            // follows HashMap iteration order.
            StringBuffer buffer = new StringBuffer();
            if (sceneMap.size() > 0) {
                Iterator<String> iterator = sceneMap.keySet().iterator();
                while (iterator.hasNext()) {
                    buffer.append("“" + sceneMap.get(iterator.next()).getName() + "”（" + context.getString(R.string.act_main_scene) + "）、");
                }
            }

            if (areaMap.size() > 0) {
                Iterator<String> iterator = areaMap.keySet().iterator();
                while (iterator.hasNext()) {
                    buffer.append("“" + areaMap.get(iterator.next()).getName() + "”（" + context.getString(R.string.area) + "）、");
                }
            }

            if (channelGroupMap.size() > 0) {
                Iterator<String> iterator = channelGroupMap.keySet().iterator();
                while (iterator.hasNext()) {
                    buffer.append("“" + channelGroupMap.get(iterator.next()).getName() + "”" + context.getString(R.string.UI_zuStr) + "、");
                }
            }

            if (channelMap.size() > 0) {
                Iterator<String> iterator = channelMap.keySet().iterator();
                while (iterator.hasNext()) {
                    buffer.append("“" + channelMap.get(iterator.next()).getName() + "”、");
                }
            }

            // An empty buffer means every local entry found a matching remote entry.
            if (buffer.length() == 0) {
                if (listener != null) {
                    listener.returnXiaoduDuibi(0, configEntity);
                }

            } else {
                if (listener != null) {
                    // The trailing "、" of the last entry stays in place directly before the fixed
                    // suffix text.
                    listener.returnXiaoduDuibi(3, buffer.toString() + "未更新到小度音箱");
                }

            }

        }

    }

    /**
     * Looks the request name up in two parallel arrays, where key[i] maps to value[i], so both
     * arrays must keep the same length and order. An unknown name is returned unchanged, and a
     * null argument throws NullPointerException at the first equals call.
     */
    public static String JiexiDongzuo(String json) {
        String[] key = new String[]{
                "DiscoverAppliancesRequest",
                "TurnOnRequest", "TurnOffRequest", "PauseRequest",
                "TimingTurnOnRequest", "TimingTurnOffRequest", "IncrementTVChannelRequest",
                "DecrementTVChannelRequest", "ReturnTVChannelRequest", "IncrementVolumeRequest",
                "DecrementVolumeRequest", "SetVolumeRequest", "SetVolumeMuteRequest",
                "IncrementFanSpeedRequest", "DecrementFanSpeedRequest", "SetFanSpeedRequest",
                "IncrementTemperatureRequest", "DecrementTemperatureRequest"};
        String[] value = new String[]{
                "发现设备",
                "打开", "关闭", "暂停",
                "延时打开", "延时关闭", "观看下一个电视频道",
                "观看上一个电视频道", "返回上一个观看频道", "增大音量",
                "减小音量", "音量调节", "静音",
                "加大风速", "减小风速", "设置风速",
                "升高温度", "降低温度"
        };
        for (int i = 0; i < key.length; i++) {
            if (json.equals(key[i])) {
                return value[i];
            }
        }
        return json;
    }

    /**
     * Works the same way as JiexiDongzuo, but a matched label gets "模式" appended, while an
     * unmatched key is returned unchanged without that suffix.
     */
    public static String getMoshi(String json) {
        String[] key = new String[]{
                "COOL",
                "HEAT", "AUTO", "FAN",
                "DEHUMIDIFICATION", "SLEEP", "CLEAN",
                "NAI", "NO_WIND_FEELING", "NO_UP_WIND_FEELING",
                "NO_DOWN_WIND_FEELING", "UP_DOWN_SWING", "LEFT_RIGHT_SWING"};
        String[] value = new String[]{
                "制冷",
                "制热", "自动", "送风",
                "除湿", "睡眠", "净化",
                "负离子", "无感风", "上无感风",
                "下无感风", "上下摆风", "左右摆风"
        };
        for (int i = 0; i < key.length; i++) {
            if (json.equals(key[i])) {
                return value[i] + "模式";
            }
        }
        return json;
    }

}
