/*
 * Appends push entries (tuisong) to the caller's list and returns that same list. Both methods
 * return at once for a channel that is not lighting or whose name is one of four fixed room-status
 * names. Area 1, scene 1 and scene 2 are each processed only when their channel-item list is
 * non-null and empty. Then one entry is added per sensor bound to that area or scene, skipping the
 * sensor whose address matches msensor, followed by one entry for the area or scene itself. If
 * that area or scene's address is blank, one is generated and stored first. Each entry's index is
 * the list size at creation, so indexes continue from the caller's entries.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.StringTool;

import java.util.List;

/**
 * 为灯光回路补充与区域1、场景1(全亮)、场景2(全灭)的推送关系
 * 对应区域或场景尚未关联回路时新增
 */
public class TuisongTianjiaQuyuChangjingUtil {
    /**
     * The list is modified in place. mChannel supplies the target address, initial state and
     * channel type copied into every new entry.
     */
    public static List<tuisong> suoyouDengArea(Context context,List<tuisong> mTuisongs,Channel mChannel,Sensor msensor){

        if(!ChannelType.isDengguang(mChannel.getChannelType())){
            return mTuisongs;
        }
        // Names are matched ignoring case, so "please clean" is skipped as well.
        if("请勿打扰".equalsIgnoreCase(mChannel.getName())
                ||"Do Not Disturb".equalsIgnoreCase(mChannel.getName())
                ||"请打扫".equalsIgnoreCase(mChannel.getName())
                ||"Please Clean".equalsIgnoreCase(mChannel.getName())){
            return mTuisongs;
        }
        AreaChannelItemManager areaChannelItemManager =  new AreaChannelItemManager();
        AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
        SensorManager sensorManager = new SensorManager();
        AreaManager areaManager = new AreaManager();

        List<AreaChannelItem> listArea = areaChannelItemManager.GetAllAreaChannelItemByArea(1);
        // A null list adds nothing. Only a non-null, empty list, meaning area 1 has no channels
        // yet, triggers the additions.
        if(listArea != null&&listArea.size() == 0){
            List<AreaSensorItem> listAreaSensor = areaSensorItemManager.GetAllAreaSensorsByArea(1);
            if(listAreaSensor != null){
                for (AreaSensorItem mAreaSensorItem : listAreaSensor){

                    // If GetSensor finds no sensor, the entry is still added, with an empty sensor
                    // address.
                    String mSenAddr = "";
                    Sensor mSensor_ = sensorManager.GetSensor(mAreaSensorItem.getSensorId());
                    if(mSensor_ != null){
                        if(msensor != null){
                            // Skips the sensor being configured, compared by address ignoring
                            // case, so it gets no duplicate entry for area 1.
                            if(mSensor_.getAddress().equalsIgnoreCase(msensor.getAddress())){
                                continue;
                            }
                        }
                       mSenAddr = mSensor_.getAddress();
                    }
                    // Sensor entries copy the item's param, event logic and state, with "03" where
                    // scene entries use "02".
                    tuisong mTuisong = new tuisong(mChannel.getAddress(), mSenAddr, mTuisongs.size(),
                            mChannel.getInitialstate(),mAreaSensorItem.getParam(),mAreaSensorItem.getEventLogic(),"03",mAreaSensorItem.getState());
                            mTuisong.channeltype = mChannel.getChannelType();
                            // Tags the entry with the item's area id, which is area 1 given the
                            // query above.
                            mTuisong.Control_type_id = mAreaSensorItem.getAreaId();
                    mTuisongs.add(mTuisong);
                }
            }
            // When area 1 has no address, a virtual address is generated and saved on area 1, so
            // later calls reuse it. Control_type_id is area 1's id.
            Area mArea = areaManager.GetArea(1);
            String addr = mArea.getAddr();
            if(StringTool.getIsNull(addr)){
                addr = XuniKaiguanTools.getVirtualAddr();
                mArea.setAddr(addr);
                areaManager.UpdateArea(mArea);
            }
            // Added after the sensor entries, so its index is the largest. Its fixed values
            // replace the item-derived ones used for sensor entries. Example: with two sensors
            // added to an empty list, the indexes are 0 and 1, and this entry gets 2.
            tuisong mTuisong =  new tuisong(mChannel.getAddress(), addr, mTuisongs.size(),
                    mChannel.getInitialstate(),"10","01","03","FF");
            mTuisong.channeltype = mChannel.getChannelType();
            mTuisong.Control_type_id = mArea.getAreaId();
            mTuisongs.add(mTuisong);
        }

        return mTuisongs;
    }

    /**
     * Handles scene 1 and then scene 2 independently, so one call may add entries for both, either
     * or neither.
     */
    public static List<tuisong> quanKaiQuanGuan(Context context,List<tuisong> mTuisongs,Channel mChannel,Sensor msensor){
        if(!ChannelType.isDengguang(mChannel.getChannelType())){
            return mTuisongs;
        }
        if("请勿打扰".equalsIgnoreCase(mChannel.getName())
                ||"Do Not Disturb".equalsIgnoreCase(mChannel.getName())
                ||"请打扫".equalsIgnoreCase(mChannel.getName())
                ||"Please Clean".equalsIgnoreCase(mChannel.getName())){
            return mTuisongs;
        }
        SceneChannelItemManager sceneChannelItemManager = new SceneChannelItemManager();
        SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();
        SensorManager sensorManager = new SensorManager();
        SceneManager sceneManager = new SceneManager();

        List<SceneChannelItem> listSC = sceneChannelItemManager.GetAllSceneChannelItems(1);
        // As with area 1, only an empty, non-null list for scene 1 leads to new entries.
        if(listSC != null&&listSC.size() == 0){
            //全亮
            List<SceneSensorItem> listSceneSensor = sceneSensorItemManager.GetAllSceneSensors(1);
            if(listSceneSensor != null){
                for (SceneSensorItem mSceneSensorItem : listSceneSensor){
                    String mSenAddr = "";
                    Sensor mSensor_ = sensorManager.GetSensor(mSceneSensorItem.getSensorId());
                    if(mSensor_ != null){
                        if(msensor != null){
                            if(mSensor_.getAddress().equalsIgnoreCase(msensor.getAddress())){
                                continue;
                            }
                        }
                        mSenAddr = mSensor_.getAddress();
                    }
                    // Scene 1 sensor entries take param and event logic from the item but always
                    // end with "FF", unlike area entries, which copy the item's state.
                    tuisong mTuisong = new tuisong(mChannel.getAddress(), mSenAddr, mTuisongs.size(),
                            mChannel.getInitialstate(),mSceneSensorItem.getParam(),mSceneSensorItem.getEventLogic(),"02","FF");
                            mTuisong.channeltype = mChannel.getChannelType();
                            // Sensor entries take Control_type_id from the scene item, while the
                            // scene's own entry below uses mScene.getId().
                            mTuisong.Control_type_id = mSceneSensorItem.getSceneId();
                    mTuisongs.add(mTuisong);
                }
            }

            Scene mScene = sceneManager.GetScene(1);
            String addr = mScene.getAddr();
            // A blank scene address is replaced by a virtual one and saved through
            // UpdateSceneByaddr, so later calls reuse it.
            if(StringTool.getIsNull(addr)){
                addr = XuniKaiguanTools.getVirtualAddr();
                mScene.setAddr(addr);
                sceneManager.UpdateSceneByaddr(mScene);
            }
            tuisong mTuisong =  new tuisong(mChannel.getAddress(), addr, mTuisongs.size(),
                    mChannel.getInitialstate(),"10","01","02","FF");
            mTuisong.channeltype = mChannel.getChannelType();
            mTuisong.Control_type_id = mScene.getId();
            mTuisongs.add(mTuisong);
        }
        // Queried after scene 1's entries are appended, and checked whether or not scene 1 added
        // anything.
        List<SceneChannelItem> listSC1 = sceneChannelItemManager.GetAllSceneChannelItems(2);

        if(listSC1 != null&&listSC1.size() == 0){
            //全灭
            List<SceneSensorItem> listSceneSensor = sceneSensorItemManager.GetAllSceneSensors(2);
            if(listSceneSensor != null){
                for (SceneSensorItem mSceneSensorItem : listSceneSensor){
                    String mSenAddr = "";
                    Sensor mSensor_ = sensorManager.GetSensor(mSceneSensorItem.getSensorId());
                    if(mSensor_ != null){
                        if(msensor != null){
                            if(mSensor_.getAddress().equalsIgnoreCase(msensor.getAddress())){
                                continue;
                            }
                        }
                        mSenAddr = mSensor_.getAddress();
                    }
                    // Scene 2 entries end with "00" where scene 1 entries end with "FF"; the other
                    // fields match.
                    tuisong mTuisong = new tuisong(mChannel.getAddress(), mSenAddr, mTuisongs.size(),
                            mChannel.getInitialstate(),mSceneSensorItem.getParam(),mSceneSensorItem.getEventLogic(),"02","00");
                            mTuisong.channeltype = mChannel.getChannelType();
                            mTuisong.Control_type_id = mSceneSensorItem.getSceneId();
                    mTuisongs.add(mTuisong);
                }
            }
            Scene mScene = sceneManager.GetScene(2);
            String addr = mScene.getAddr();
            if(StringTool.getIsNull(addr)){
                addr = XuniKaiguanTools.getVirtualAddr();
                mScene.setAddr(addr);
                sceneManager.UpdateSceneByaddr(mScene);
            }
            // Example: if scenes 1 and 2 are both empty and each has one non-matching sensor, a
            // call on an empty list yields four entries indexed 0 to 3.
            tuisong mTuisong =  new tuisong(mChannel.getAddress(), addr, mTuisongs.size(),
                    mChannel.getInitialstate(),"10","01","02","00");
            mTuisong.channeltype = mChannel.getChannelType();
            mTuisong.Control_type_id = mScene.getId();
            mTuisongs.add(mTuisong);
        }
        return mTuisongs;
    }
}
