/*
 * Counts the control relations each lighting channel already has, and checks whether adding more
 * would pass MAXNUM. init fills map with a count for every channel by calling Gettuisongen. That
 * method sums counts from the control-match, area and scene managers, passing the constructor's
 * sensor id or -1. bigRun reads the cached counts for one channel, a scene's channels or an
 * area-related set; it computes and caches any missing id and shows a toast when a limit would be
 * passed. UpdataNum shifts the cached counts after a relation is saved or removed, so later checks
 * see the change without querying again.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.jichuActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuisongGuanxi {
    private Context context;

    private ChannelManager channelManager;
    private AreaManager areaManager;
    private SceneManager sceneManager;
    private SceneChannelItemManager sceneChannelItemManager;
    private AreaChannelItemManager areaChannelItemManager;
    private ControlMatchManager controlMatchManager;


    /**
     * Without a sensor, every count query below passes -1 as the sensor id.
     */
    public TuisongGuanxi(Context context) {
        init(context,null);
    }

    public TuisongGuanxi(Context context,Sensor mSensor) {
        init(context,mSensor);
    }

    private void init(Context context,Sensor mSensor){
        // mSensor must be set before the loop below, because Gettuisongen reads it for each
        // channel.
        this.mSensor = mSensor;
        this.context = context;
        channelManager = new ChannelManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        controlMatchManager = new ControlMatchManager();
        areaManager = new AreaManager();
        sceneManager = new SceneManager();

        // Rebuilt on each construction, so counts reflect the stored data at that moment. After
        // that they change only through bigRun's lazy fills and UpdataNum.
        map = new HashMap<>();
        List<Channel> Allchannel = channelManager.GetAllChannels();
        for (Channel mChannel : Allchannel){
            int renshu = Gettuisongen(mChannel.getChannelId());
            map.put(mChannel.getChannelId(),renshu);
        }
    }

    /**
     * Checks room for exactly one new relation.
     */
    public boolean bigRun(int canshu,int TYPE){
        return bigRun(canshu,TYPE,1);
    }

    /**
     * @return true 符合设置;false 不符合
    则该回路(区域|场景)控制关系已达上限，请重试
     */
    public boolean bigRun(int canshu,int TYPE,int num){
        // TYPE 0 treats canshu as a channel id and 1 as a scene id; any other value is passed to
        // the area-channel lookup. flag stays true unless some channel would exceed the limit.
        boolean flag = true;
        if(TYPE == 0){             //回路
            int rs = 0;
            // map is assigned in init by both constructors, so rs is left at 0 only if the cache
            // was never built.
            if(map != null){
                if(map.containsKey(canshu)){
                    rs = map.get(canshu);
                }else {
                    rs = Gettuisongen(canshu);
                    map.put(canshu,rs);
                }
            }
            // The limit is inclusive: rs 79 with num 1 sums to 80 and passes, while rs 80 with num
            // 1 gives 81 and fails.
            if((rs+num)>MAXNUM){
                flag = false;
            }else {
                DebugLog.E_Z("========"+rs+num);
            }
            if(!flag){
                jichuActivity.showToast(context, "该回路控制关系已达上限，请重试");
            }
        }else if(TYPE == 1){         //场景对应的回路

            // Scenes 1 and 2 switch every light, so each channel from GetAllChannels is checked
            // rather than the scene's own items.
            if(canshu == 1||canshu == 2){   //场景1 和 场景2 都是全亮全灭 要全部判定
                List<Channel> Allchannel = channelManager.GetAllChannels();
                for (Channel mChannel : Allchannel){
                    int rs = 0;
                    if(map != null){
                        if(map.containsKey(mChannel.getChannelId())){
                            rs = map.get(mChannel.getChannelId());
                        }else {
                            rs = Gettuisongen(mChannel.getChannelId());
                            map.put(mChannel.getChannelId(),rs);
                        }
                    }
                    if((rs+num)>MAXNUM){
                        flag = false;
                        // Stops at the first channel over the limit, so one toast is shown and
                        // later channels are neither looked up nor cached.
                        break;
                    }
                }
                if(!flag){
                    jichuActivity.showToast(context, "该场景控制关系已达上限，请重试");
                }

            }else {
                List<SceneChannelItem> Allscenechannel = sceneChannelItemManager.GetAllSceneChannelItems(canshu);
                for (SceneChannelItem mChannelItem : Allscenechannel){
                    int rs = 0;
                    if(map != null){
                        if(map.containsKey(mChannelItem.getChannelId())){
                            rs = map.get(mChannelItem.getChannelId());
                        }else {
                            rs = Gettuisongen(mChannelItem.getChannelId());
                            map.put(mChannelItem.getChannelId(),rs);
                        }
                    }
                    if((rs+num)>MAXNUM){
                        flag = false;
                        break;
                    }
                }
                if(!flag){
                    jichuActivity.showToast(context, "该场景控制关系已达上限，请重试");
                }
            }
        }else {     //区域对应的回路
            // Each item returned for canshu by GetAllAreaChannelItemByChannel has its channel
            // checked the same way as a scene item.
            List<AreaChannelItem> AllarC = areaChannelItemManager.GetAllAreaChannelItemByChannel(canshu);
            for (AreaChannelItem mAreaChannelItem : AllarC){
                int rs = 0;
                if(map != null){
                    if(map.containsKey(mAreaChannelItem.getChannelId())){
                        rs = map.get(mAreaChannelItem.getChannelId());
                    }else {
                        rs = Gettuisongen(mAreaChannelItem.getChannelId());
                        map.put(mAreaChannelItem.getChannelId(),rs);
                    }
                }
                if((rs+num)>MAXNUM){
                    flag = false;
                    break;
                }
            }
            if(!flag){
                jichuActivity.showToast(context, "该区域控制关系已达上限，请重试");
            }
        }
        return flag;
    }

    /**
     * 编辑关系成功 或 删除关系成功 手动更新Map
     * @param isadd true 增加  false 减少
     */
    public void UpdataNum(int canshu,int TYPE,int num,boolean isadd){
        // Only ids already cached are changed; an uncached id is skipped and read fresh by
        // Gettuisongen when bigRun next meets it. Example: cached 10, num 3, isadd false stores 7.
        if(TYPE == 0){             //回路
            if(map != null && map.containsKey(canshu)){
                int rs = map.get(canshu);
                map.put(canshu,isadd?rs+num:rs-num);
            }
        }else if(TYPE == 1){         //场景对应的回路
            // Mirrors bigRun: for scenes 1 and 2 every channel's cached count is adjusted.
            if(canshu == 1||canshu == 2){   //场景1 和 场景2 都是全亮全灭 要全部判定
                List<Channel> Allchannel = channelManager.GetAllChannels();
                for (Channel mChannel : Allchannel){
                    if(map != null && map.containsKey(mChannel.getChannelId())){
                        int rs = map.get(mChannel.getChannelId());
                        map.put(mChannel.getChannelId(),isadd?rs+num:rs-num);
                    }
                }

            }else {
                List<SceneChannelItem> Allscenechannel = sceneChannelItemManager.GetAllSceneChannelItems(canshu);
                for (SceneChannelItem mChannelItem : Allscenechannel){
                    if(map != null && map.containsKey(mChannelItem.getChannelId())){
                        int rs = map.get(mChannelItem.getChannelId());
                        map.put(mChannelItem.getChannelId(),isadd?rs+num:rs-num);
                    }
                }
            }
        }else {     //区域对应的回路
            List<AreaChannelItem> AllarC = areaChannelItemManager.GetAllAreaChannelItemByChannel(canshu);
            for (AreaChannelItem mAreaChannelItem : AllarC){
                if(map != null && map.containsKey(mAreaChannelItem.getChannelId())){
                    int rs = map.get(mAreaChannelItem.getChannelId());
                    map.put(mAreaChannelItem.getChannelId(),isadd?rs+num:rs-num);
                }
            }
        }
    }

    private final String TYPE0 = "TYPE0";
    private final String TYPE1 = "TYPE1";
    private final String TYPE2 = "TYPE2";


    /**
     * 统计回路已有的控制关系数量，背光类型按 8 个折算为 1 个
     */
    public int Gettuisongen(int canshu){
        // Stays 0 when GetChannel finds no channel for canshu.
        int rs = 0;
        Channel mChannel = channelManager.GetChannel(canshu);
        if (mChannel != null ){
                if(SensorType.isBeiguang(mChannel.getChannelType())){
                    // Backlight relations are summed across the three managers, and the total is
                    // then counted as one per eight.
                    int a= controlMatchManager.GetStatenumByBeiguang(canshu,mSensor ==null?-1:mSensor.getSensorId())+
                            areaManager.getStateNum(canshu,mSensor ==null?-1:mSensor.getSensorId())+
                            sceneManager.getStateNum(canshu,mSensor ==null?-1:mSensor.getSensorId());
                    try {
                        // Integer division drops the remainder: a total of 17 yields 2, and
                        // anything under 8 yields 0.
                        rs = a/8;
                    }catch (Exception e){

                    }


                }else {
                    // Other channel types use controlMatchManager.getStateNum instead of
                    // GetStatenumByBeiguang, and the sum is not scaled.
                    rs = controlMatchManager.getStateNum(canshu,mSensor ==null?-1:mSensor.getSensorId())+
                            areaManager.getStateNum(canshu,mSensor ==null?-1:mSensor.getSensorId())+
                            sceneManager.getStateNum(canshu,mSensor ==null?-1:mSensor.getSensorId());
            }

        }
        return rs;
    }


    /**
     * Maps channel id to cached relation count. init fills it for all channels, and bigRun adds
     * any other id on first lookup.
     */
    private Map<Integer, Integer> map;
    private Sensor mSensor = null;
    /**
     * Per-channel ceiling that bigRun compares rs + num against.
     */
    public static final int MAXNUM = 80;
}
